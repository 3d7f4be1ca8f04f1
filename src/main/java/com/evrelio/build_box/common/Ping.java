/*
 * Checks whether a host answers within 3000 ms. Null, empty and loopback names count as
 * unreachable without a probe, and an I/O error during lookup or probing gives false.
 */
package com.evrelio.build_box.common;

import java.io.IOException;
import java.net.InetAddress;

public class Ping {
    public static boolean ping(String ipAddress) {
        int timeOut = 3000;
        if (ipAddress == null || ipAddress.equals("") || ipAddress.equals("127.0.0.1") || ipAddress.equals("localhost")) {
            System.out.println(1);
            return false;
        }
        boolean status = false;// 当返回值是true时，说明host是可用的，false则不可。
        try {
            status = InetAddress.getByName(ipAddress).isReachable(timeOut);
        } catch (IOException e) {
            return status;
        }
        return status;
    }
}
