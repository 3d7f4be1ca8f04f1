/*
 * String helpers for binary and hex text: fixed-width binary, zero padding, a repeated-division
 * count, repetition and decoding 8-bit groups as UTF-8.
 */
package com.evrelio.build_box.common;

import java.nio.charset.Charset;

public class NumberUtil {


    //十进制转二进制
    public static String decimalToBinary(Integer data,int length) {
        StringBuilder stringBuilder = new StringBuilder();
        // Takes the low length bits, most significant first; decimalToBinary(15, 8) gives
        // "00001111".
        for (int i = length - 1; i >= 0; i--) {
            stringBuilder.append( (data >>> i) & 1 );
        }
        return stringBuilder.toString();
    }

    //补零
    public static String lpadNumberZero(Integer size,Integer data){
        // The size is only a minimum width, so lpadNumberZero(1, 12) still gives "12".
        return String.format("%0"+ size + "d",data);
    }
    //补0
    public static String lpadStringZero(Integer size,String data) {
        // Pads on the left to size, e.g. (8, "1A") gives "0000001A"; longer data comes back
        // unchanged.
        int len = size - data.length();
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < len; i++) {
            result.append("0");
        }
        result.append(data);
        return result.toString();
    }
    // 反复以m整除，返回 2*整除次数+1
    public static int n2(String num,int m) {
        int n = 0; // 整除次数
        int A =  Integer.parseInt(num),B;
        // For "27" with m 3 the quotients run 9, 3, 1, so n is 2 and 5 is returned; an m of 0
        // throws ArithmeticException.
        while((B = A/m ) != 1 ){
            if( B < 1) {
                // A value below m jumps to m, so "2" with m 3 counts one step and returns 3.
                B = m;
            }
            A = B;
            n++;
        }
        return 2*n+1;
    }
    // 将object重复拼接size次
    private static String repeat(Integer size,Object object){
        StringBuilder stringBuilder = new StringBuilder();
        while (size > 0){
            size--;
            stringBuilder.append(object);
        }
        return stringBuilder.toString();
    }
    // 二进制转中文
    public static String binarToCh(String two){
        String[] binaryArr = new String[two.length()/8];
        // The input length must be a multiple of 8; otherwise the last substring throws.
        for(int i = 0;i<two.length();i=i+8){
            binaryArr[i/8] = two.substring(i, i+8);
            System.out.println("第"+i+"~"+(i+8)+"位，"+"binaryArr["+(i/8)+"]="+binaryArr[i/8]);
        }
        byte[] bytes = new byte[binaryArr.length];
        for (int i=0;i<binaryArr.length;i++) {
            bytes[i] = (byte) Integer.parseInt(binaryArr[i], 2);
        }
        String string = new String(bytes,Charset.forName("UTF-8"));
        System.out.println("2进制还原成中文："+string);
        return  string;
    }
    public static void main(String[] args){
        System.out.println(lpadNumberZero(1,12));
        System.out.println(lpadStringZero(8,"1A"));
        System.out.println(Integer.parseInt("0F",16));
        System.out.println(decimalToBinary(15,8));
        System.out.println(repeat(8,2));
        System.out.println(repeat(4,"12"));
    }
}
