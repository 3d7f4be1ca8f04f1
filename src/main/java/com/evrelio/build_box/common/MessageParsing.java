/*
 * Packs a four-hex-digit command pattern and a hex data string into the byte frame that the TCP
 * client writes to a device.
 */
package com.evrelio.build_box.common;

import java.util.ArrayList;
import java.util.List;

public class MessageParsing {
    /*
     * 	命令 数据
     * */
    public static List<Byte> sendPackMessage(String pattern,String data){
        List<Byte> lb = new ArrayList<>();
        String vcmd = pattern.substring(0,2);
        String obj = pattern.substring(2,4);
        // Counts whole digit pairs, so odd-length data drops its last digit; e.g. pattern "0127"
        // with data "0A0B" gives 0x01, 0x00, 0x00, the first byte converted from "27", 0x00, 0x02,
        // 0x0A, 0x0B.
        int length = data.length()/2;
        String lengthStr = NumberUtil.lpadStringZero(4,Integer.toHexString(length));
        lb.add((byte) Integer.parseInt(vcmd,16));
        lb.add((byte) 0);
        byte[] objb = MessageConvert.hexStr2Bytes(obj);
        lb.add((byte) 0);
        lb.add(objb[0]);
        lb.add((byte) Integer.parseInt(lengthStr.substring(0, 2),16));
        lb.add((byte) Integer.parseInt(lengthStr.substring(2, 4),16));
        for(int i =0;i<length;i++){
                lb.add((byte) Integer.parseInt(data.substring(2*i, 2*(i+1)),16));
        }
        return lb;
    }
}
