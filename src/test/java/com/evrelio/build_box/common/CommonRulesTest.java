/*
 * Checks the static helpers of the common package against fixed inputs: frame packing, hex
 * conversion both ways, zero padding, binary text and the ping guard.
 */
package com.evrelio.build_box.common;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.List;

import org.junit.jupiter.api.Test;

class CommonRulesTest {

    @Test
    void sendPackMessageFramesCommandObjectLengthAndData() {
        // For "0A05" and "1234": byte 0A, two zero bytes, byte 05, a two-byte data length 00 02,
        // then data 12 34.
        assertEquals(List.of((byte) 0x0A, (byte) 0, (byte) 0, (byte) 0x05, (byte) 0, (byte) 2, (byte) 0x12, (byte) 0x34),
                MessageParsing.sendPackMessage("0A05", "1234"));
        // An odd trailing hex digit is dropped.
        assertEquals(List.of((byte) 0x30, (byte) 0, (byte) 0, (byte) 0x01, (byte) 0, (byte) 1, (byte) 0xAB),
                MessageParsing.sendPackMessage("3001", "AB5"));
    }

    @Test
    void messageConvertGoesBothWaysAboveSevenF() {
        // Lower- and upper-case digits both parse; FF and 80 need the byte casts because they
        // exceed the signed byte range.
        byte[] bytes = MessageConvert.hexStr2Bytes("0aFF80");
        assertArrayEquals(new byte[] {0x0A, (byte) 0xFF, (byte) 0x80}, bytes);
        assertEquals("0AFF80", MessageConvert.byte2HexStr(bytes, 3));
        // With len 2 only the first two bytes are formatted.
        assertEquals("0AFF", MessageConvert.byte2HexStr(bytes, 2));
    }

    @Test
    void numberUtilPadsCountsAndDecodes() {
        // The text is padded on the left to the width; input already longer comes back unchanged.
        assertEquals("0000001A", NumberUtil.lpadStringZero(8, "1A"));
        assertEquals("123", NumberUtil.lpadStringZero(2, "123"));
        assertEquals("0007", NumberUtil.lpadNumberZero(4, 7));
        assertEquals("12", NumberUtil.lpadNumberZero(1, 12));
        assertEquals(5, NumberUtil.n2("8", 2));
        assertEquals(3, NumberUtil.n2("1", 2));
        // 15 written as eight binary digits.
        assertEquals("00001111", NumberUtil.decimalToBinary(15, 8));
        // The 24 binary digits, three bytes, give one character.
        assertEquals("中", NumberUtil.binarToCh("111001001011100010101101"));
    }

    @Test
    void pingRefusesEmptyAndLoopbackNamesWithoutAProbe() {
        // Loopback by number or by name returns false, as null and empty do.
        assertFalse(Ping.ping(null));
        assertFalse(Ping.ping(""));
        assertFalse(Ping.ping("127.0.0.1"));
        assertFalse(Ping.ping("localhost"));
    }
}
