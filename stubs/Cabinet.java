// Stand-in for the build box cabinet, a device that is not rebuilt here: it lets the project's
// code run on this machine. Run with `java stubs/Cabinet.java`.
// No arguments: listens on TCP port 6000 on all local addresses and answers each frame it reads
// by sending the same bytes back, until stopped.
// `report HOST HEX`: sends one UDP datagram holding HEX's bytes to HOST:9000 and exits.

import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HexFormat;

public class Cabinet {

    public static void main(String[] args) throws Exception {
        if (args.length == 3 && "report".equals(args[0])) {
            byte[] bytes = HexFormat.of().parseHex(args[2]);
            try (DatagramSocket socket = new DatagramSocket()) {
                socket.send(new DatagramPacket(bytes, bytes.length, InetAddress.getByName(args[1]), 9000));
            }
            System.out.println("report sent to " + args[1] + ":9000");
            return;
        }
        try (ServerSocket server = new ServerSocket(6000)) {
            System.out.println("cabinet stand-in listening on TCP port 6000");
            while (true) {
                Socket socket = server.accept();
                new Thread(() -> echo(socket)).start();
            }
        }
    }

    private static void echo(Socket socket) {
        try (socket; InputStream in = socket.getInputStream(); OutputStream out = socket.getOutputStream()) {
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) > 0) {
                System.out.println(socket.getInetAddress().getHostAddress() + " frame "
                        + HexFormat.of().withUpperCase().formatHex(buffer, 0, read));
                out.write(buffer, 0, read);
                out.flush();
            }
        } catch (Exception e) {
            System.out.println("connection ended: " + e);
        }
    }
}
