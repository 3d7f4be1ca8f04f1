import com.evrelio.build_box.common.MinaCabinetBean;
import com.evrelio.build_box.tcp.NettyClient;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends one command to a cabinet, first as a one-shot call, then in a session.
 * Arguments: IP COMMAND DATA, for example 127.0.0.2 0A05 1234.
 */
public class CabinetExample {

    public static void main(String[] args) {
        String ip = args[0], command = args[1], data = args[2];
        MinaCabinetBean cabinet = MinaCabinetBean.getInstance();

        Map<String, Object> resultMap = new HashMap<>();
        cabinet.connectionAndCommand(ip, command, data, resultMap);
        System.out.println("one-shot: " + resultMap);

        Map<String, Object> session = new HashMap<>();
        cabinet.connection(ip, session);
        System.out.println("session status: " + session.get("status"));
        NettyClient client = (NettyClient) session.get("connection");
        System.out.println("session reply: " + cabinet.command(client, ip, command, data));
        cabinet.close(client, ip);
    }
}
