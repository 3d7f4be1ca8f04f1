/*
 * Starts the application on a daemon thread with UDP port 9001, sends a three-byte datagram from a
 * local socket, and checks that the registered message callback receives the sender address and
 * the bytes as upper-case hex.
 */
package com.evrelio.build_box;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.evrelio.build_box.config.CallbackConfig;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

class BuildBoxApplicationTest {

	@Test
	void startedServiceHandsEachReportToTheCallback() throws Exception {
		BlockingQueue<String> reports = new LinkedBlockingQueue<>();
		// The callback joins ip and message with one space, the form the last assertion compares
		// against.
		CallbackConfig.setMessageCallback((ip, message) -> reports.add(ip + " " + message));
		Thread service = new Thread(() -> BuildBoxApplication.main(new String[] {"--netty.udp.port=9001"}));
		// As a daemon thread the running service doesn't keep the JVM alive once the test ends.
		service.setDaemon(true);
		service.start();

		byte[] report = {0x0A, 0x00, (byte) 0xFF};
		String received = null;
		try (DatagramSocket socket = new DatagramSocket()) {
			// Sent again until the server is bound and the callback has the report.
			for (int i = 0; i < 60 && received == null; i++) {
				socket.send(new DatagramPacket(report, report.length, InetAddress.getByName("127.0.0.1"), 9001));
				// Each poll waits up to 500 ms, so the 60 tries allow about 30 seconds.
				received = reports.poll(500, TimeUnit.MILLISECONDS);
			}
		}
		assertNotNull(received);
		assertEquals("127.0.0.1 0A00FF", received);
	}
}
