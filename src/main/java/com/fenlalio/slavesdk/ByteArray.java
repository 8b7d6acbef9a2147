/*
 * Static byte helpers: they turn a list into an array, render bytes as uppercase hex, and split
 * data at a delimiter sequence.
 */
package com.fenlalio.slavesdk;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

class ByteArray {

    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    static byte[] toByteArray(List<Byte> list) {
        byte[] bytes = new byte[list.size()];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = list.get(i);
        }
        return bytes;
    }

    static String bytesToHex(byte[] bytes) {
        char[] chars = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // Each byte gives two characters, high nibble first, so 0x3A becomes "3A"; masking
            // with 0x0F keeps negative bytes within the table.
            chars[i * 2] = HEX[(bytes[i] >> 4) & 0x0F];
            chars[i * 2 + 1] = HEX[bytes[i] & 0x0F];
        }
        return new String(chars);
    }

    /**
     * Splits data at each delimiter; empty data gives an empty list.
     */
    static ArrayList<byte[]> split(byte[] delimiter, byte[] data) {
        ArrayList<byte[]> parts = new ArrayList<>();
        int start = 0;
        // After a match, i jumps past the delimiter so matches never overlap. Splitting "a;b;" on
        // ";" gives [a, b], because a trailing empty part is dropped by the check below, while
        // ";a" gives an empty first part and then a.
        for (int i = 0; i <= data.length - delimiter.length; i++) {
            if (Arrays.equals(Arrays.copyOfRange(data, i, i + delimiter.length), delimiter)) {
                parts.add(Arrays.copyOfRange(data, start, i));
                start = i + delimiter.length;
                i = start - 1;
            }
        }
        if (start < data.length) {
            parts.add(Arrays.copyOfRange(data, start, data.length));
        }
        return parts;
    }
}
