package com.evrelio.build_box.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.evrelio.build_box.tcp.NettyClient;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Against a listener on 127.0.0.2:6000 that answers each read with the same bytes.
 */
class MinaCabinetBeanTest {

    /**
     * Closing it after all tests makes a pending accept throw, and the loop then ends because
     * isClosed is true.
     */
    private static ServerSocket cabinet;
    /**
     * Rises on each accept and falls when that echo thread ends, after the peer closes or the read
     * fails.
     */
    private static final AtomicInteger openConnections = new AtomicInteger();

    @BeforeAll
    static void openCabinet() throws Exception {
        cabinet = new ServerSocket(6000, 50, InetAddress.getByName("127.0.0.2"));
        Thread accepter = new Thread(() -> {
            while (!cabinet.isClosed()) {
                try {
                    Socket socket = cabinet.accept();
                    openConnections.incrementAndGet();
                    new Thread(() -> {
                        // Try-with-resources closes the socket once read returns -1 or throws, so
                        // the counter drops only after the client side has gone.
                        try (socket; InputStream in = socket.getInputStream(); OutputStream out = socket.getOutputStream()) {
                            byte[] buffer = new byte[1024];
                            for (int read; (read = in.read(buffer)) > 0; ) {
                                out.write(buffer, 0, read);
                            }
                        } catch (Exception ignored) {
                        } finally {
                            openConnections.decrementAndGet();
                        }
                    }).start();
                } catch (Exception ignored) {
                }
            }
        });
        accepter.setDaemon(true);
        accepter.start();
    }

    @AfterAll
    static void closeCabinet() throws Exception {
        cabinet.close();
    }

    private static Map<String, Object> oneShot(String ip, String command) {
        Map<String, Object> resultMap = new HashMap<>();
        // Data is always "1234", which fixes the expected reply.
        MinaCabinetBean.getInstance().connectionAndCommand(ip, command, "1234", resultMap);
        return resultMap;
    }

    @Test
    void oneShotCommandGivesTheReplyHex() {
        Map<String, Object> resultMap = oneShot("127.0.0.2", "0A05");
        assertEquals(200, resultMap.get("status"));
        // The echo returns the packed frame unchanged: 0A 00 00 05 00 02 12 34.
        assertEquals("0A00000500021234", resultMap.get("resultMap"));
    }

    @Test
    void oneShotCommandFailsWhenPingOrConnectFails() {
        assertEquals(401, oneShot("127.0.0.1", "0A05").get("status"));
        assertEquals(401, oneShot("127.0.0.3", "0A05").get("status"));
    }

    @Test
    void failedOneShotCommandClosesItsConnection() throws Exception {
        // A pattern shorter than four digits fails after the connection is made.
        assertEquals(401, oneShot("127.0.0.2", "0A").get("status"));
        // Waits up to about 2 seconds, 200 times 10 ms, for the echo thread to see the close.
        for (int i = 0; i < 200 && openConnections.get() > 0; i++) {
            Thread.sleep(10);
        }
        assertEquals(0, openConnections.get());
    }

    @Test
    void concurrentCallsForOneIpRunOnlyOne() throws Exception {
        List<Map<String, Object>> results = List.of(new HashMap<>(), new HashMap<>());
        List<Thread> calls = new ArrayList<>();
        // The ip's lock is the first string stored for it, here the shared literal. Holding it
        // keeps every call that passed the busy check waiting at the lock.
        synchronized ("127.0.0.2") {
            for (Map<String, Object> resultMap : results) {
                Thread call = new Thread(() -> MinaCabinetBean.getInstance().connectionAndCommand("127.0.0.2", "0A05", "1234", resultMap));
                call.start();
                calls.add(call);
            }
            for (Thread call : calls) {
                // Each call must be blocked on the lock or already finished before it is released,
                // so both have met the busy check while the other was still pending.
                while (call.getState() != Thread.State.BLOCKED && call.getState() != Thread.State.TERMINATED) {
                    Thread.sleep(1);
                }
            }
        }
        for (Thread call : calls) {
            call.join();
        }
        // A call turned away stores no status, so counting maps with a status key counts the calls
        // that ran.
        assertEquals(1, results.stream().filter(resultMap -> resultMap.containsKey("status")).count());
    }

    @Test
    void command0030StoresNoReply() {
        // Command 0030 still reports 200 but stores no reply entry.
        Map<String, Object> resultMap = oneShot("127.0.0.2", "0030");
        assertEquals(200, resultMap.get("status"));
        assertFalse(resultMap.containsKey("resultMap"));
    }

    @Test
    void sessionCommandsUntilClosed() {
        MinaCabinetBean bean = MinaCabinetBean.getInstance();
        Map<String, Object> session = new HashMap<>();
        bean.connection("127.0.0.2", session);
        assertEquals(200, session.get("status"));
        NettyClient client = (NettyClient) session.get("connection");
        assertNotNull(client);
        assertEquals("0A00000500021234", bean.command(client, "127.0.0.2", "0A05", "1234"));
        bean.close(client, "127.0.0.2");
        // After close the same client yields null instead of a reply.
        assertNull(bean.command(client, "127.0.0.2", "0A05", "1234"));
    }

    @Test
    void sessionFailsWhenConnectFails() {
        Map<String, Object> session = new HashMap<>();
        MinaCabinetBean.getInstance().connection("127.0.0.3", session);
        // A failed session connect reports 444, not the one-shot 401, and leaves no connection
        // entry.
        assertEquals(444, session.get("status"));
        assertNull(session.get("connection"));
    }
}
