package com.evrelio.build_box.common;

import java.util.HexFormat;

public class MessageConvert {

    /**
     * Each pair of hex digits becomes one byte: "0A05" gives 0A 05.
     */
    public static byte[] hexStr2Bytes(String src) {
        byte[] bytes = new byte[src.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(src.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    /**
     * The hex text of the first len bytes, two upper-case digits a byte, no separators.
     */
    public static String byte2HexStr(byte[] b, int len) {
        return HexFormat.of().withUpperCase().formatHex(b, 0, len);
    }
}
