/*
 * Two static helpers that parse hexadecimal text, one into a byte array and one into an int.
 */
package com.belbelor.belbelor.utils;

import java.nio.ByteBuffer;

public class Utils {

    /**
     * 把16进制字符串转成字节数组
     */
    public static byte[] hexStr2Byte(String hexStr) {
        // Each loop pass consumes two characters (the loop increment plus ++i) and gives one byte,
        // e.g. "0aff" yields {0x0a, (byte) 0xff}; an odd-length string makes charAt throw, and a
        // non-hex character makes parseInt throw.
        ByteBuffer buffer = ByteBuffer.allocate(hexStr.length() / 2);
        for (int i = 0; i < hexStr.length(); i++) {
            char high = hexStr.charAt(i);
            char low = hexStr.charAt(++i);
            String s = high + "" + low;
            int n = Integer.parseInt(s, 16);
            buffer.put((byte) n);
        }
        return buffer.array();
    }

    /**
     * 把16进制字符串转换成Int，失败返回-1
     */
    public static int str2Int(String str) {
        // Example: "1A" returns 26, while text that is not hex, or null, prints the trace and
        // returns -1.
        int value = -1;
        try {
            value = Integer.parseInt(str, 16);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }
}
