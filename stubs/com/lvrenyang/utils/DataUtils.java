/*
 * Stand-in for com.lvrenyang.utils.DataUtils of the printer SDK (not served by any registry):
 * just the two byte helpers the app calls, joining byte arrays and copying a range of bytes.
 */
package com.lvrenyang.utils;

public class DataUtils {

    /** Joins the arrays, in order, into one new array. */
    public static byte[] byteArraysToBytes(byte[][] data) {
        int length = 0;
        for (byte[] part : data) {
            length += part.length;
        }
        byte[] out = new byte[length];
        int pos = 0;
        for (byte[] part : data) {
            System.arraycopy(part, 0, out, pos, part.length);
            pos += part.length;
        }
        return out;
    }

    /** Copies length bytes of src from srcPos into dst at dstPos. */
    public static void copyBytes(byte[] src, int srcPos, byte[] dst, int dstPos, int length) {
        System.arraycopy(src, srcPos, dst, dstPos, length);
    }
}
