/*
 * Encrypts and decrypts strings with XXTEA over 32-bit little-endian words. Callers set key and
 * dato_entrada, call Encrypt or Decrypt, then read dato_salida and the 0/1 status. On encryption,
 * toInts packs the text plus a trailing length word, cifra mixes the words in place with the four
 * key words from llave, and toBytes turns them into Base64. On decryption, the same steps run in
 * reverse, and toBytes uses the length word to check the result and trim the zero padding. The
 * three fields are shared state, so one instance should not be used by two callers at once.
 */
package com.example.mysql;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * XXTEA (corrected block TEA) on strings. Encrypt takes the UTF-8 text of dato_entrada, stores its
 * length in an extra last word and leaves the ciphertext in dato_salida as Base64; Decrypt undoes
 * it. The key is the UTF-8 text of key, cut or zero-filled to 16 bytes. Both return 0 when done,
 * 1 when the input cannot be used.
 */
public class CXXTEA {

    /**
     * Input of the next call: plain text for Encrypt, Base64 for Decrypt.
     */
    public String dato_entrada = "";
    /**
     * Only written when a call returns 0, or set to "" for empty input; on a return of 1 it keeps
     * its previous value.
     */
    public String dato_salida = "";
    public String key = "";

    /**
     * cifra adds this once per round, and descifra starts from rondas times it and subtracts it
     * per round, so the int overflow in both directions wraps to the same values.
     */
    private static final int DELTA = 0x9E3779B9;

    public int Encrypt() {
        try {
            byte[] datos = dato_entrada.getBytes(StandardCharsets.UTF_8);
            if (datos.length == 0) {
                dato_salida = "";
                return 0;
            }
            // The extra length word means there are always at least two words; for example "hello"
            // gives 5 bytes, 2 data words and a third word holding 5.
            int[] v = toInts(datos, true);
            cifra(v, llave());
            // NO_WRAP keeps the Base64 on one line, with no line breaks, so it can travel as a
            // single field.
            dato_salida = Base64.encodeToString(toBytes(v, false), Base64.NO_WRAP);
            return 0;
        } catch (RuntimeException e) {
            return 1;
        }
    }

    public int Decrypt() {
        try {
            // Malformed Base64 makes decode throw IllegalArgumentException, which the catch below
            // turns into status 1.
            byte[] datos = Base64.decode(dato_entrada, Base64.DEFAULT);
            if (datos.length == 0) {
                dato_salida = "";
                return 0;
            }
            // The input must hold whole words and at least two of them: one data word plus the
            // length word that Encrypt always adds.
            if (datos.length % 4 != 0 || datos.length < 8) return 1;
            int[] v = toInts(datos, false);
            descifra(v, llave());
            byte[] claro = toBytes(v, true);
            // toBytes returns null when the stored length does not fit the decrypted words, which
            // is how a wrong key or damaged text is rejected.
            if (claro == null) return 1;
            dato_salida = new String(claro, StandardCharsets.UTF_8);
            return 0;
        } catch (RuntimeException e) {
            return 1;
        }
    }

    /**
     * Takes the first 16 UTF-8 bytes of key, zero-filling a shorter key, and packs them as four
     * little-endian words.
     */
    private int[] llave() {
        byte[] k = new byte[16];
        byte[] texto = key.getBytes(StandardCharsets.UTF_8);
        System.arraycopy(texto, 0, k, 0, Math.min(16, texto.length));
        return toInts(k, false);
    }

    private static int mx(int sum, int y, int z, int p, int e, int[] k) {
        // (p & 3) ^ e picks one of the four key words, so the key word used changes both with the
        // position and with each round's sum.
        return ((z >>> 5 ^ y << 2) + (y >>> 3 ^ z << 4)) ^ ((sum ^ y) + (k[(p & 3) ^ e] ^ z));
    }

    private static void cifra(int[] v, int[] k) {
        // More rounds for short inputs: 2 words get 6 + 26 = 32 rounds, 3 words get 6 + 17 = 23
        // rounds.
        int n = v.length, rondas = 6 + 52 / n, sum = 0, z = v[n - 1], y;
        while (rondas-- > 0) {
            sum += DELTA;
            int e = (sum >>> 2) & 3;
            for (int p = 0; p < n; p++) {
                y = v[(p + 1) % n];
                // Each word is updated from its already updated left neighbour z and its
                // not-yet-updated right neighbour y, wrapping around at the ends.
                z = v[p] += mx(sum, y, z, p, e, k);
            }
        }
    }

    private static void descifra(int[] v, int[] k) {
        // The sum starts where encryption ended, after rondas additions of DELTA, and the words
        // are walked from last to first so every addition is undone in reverse order.
        int n = v.length, rondas = 6 + 52 / n, sum = rondas * DELTA, y = v[0], z;
        while (rondas-- > 0) {
            int e = (sum >>> 2) & 3;
            for (int p = n - 1; p >= 0; p--) {
                z = v[(p + n - 1) % n];
                y = v[p] -= mx(sum, y, z, p, e, k);
            }
            sum -= DELTA;
        }
    }

    /** Little-endian words; with largo, one more word holding the byte count. */
    private static int[] toInts(byte[] b, boolean largo) {
        int n = (b.length + 3) / 4;
        int[] v = new int[largo ? n + 1 : n];
        // Byte i goes into word i/4 at bit 8*(i%4); for example, byte 5 lands in word 1, bits 8 to
        // 15.
        for (int i = 0; i < b.length; i++) v[i >>> 2] |= (b[i] & 0xFF) << ((i & 3) << 3);
        if (largo) v[n] = b.length;
        return v;
    }

    private static byte[] toBytes(int[] v, boolean largo) {
        int n = v.length << 2;
        if (largo) {
            int m = v[v.length - 1];
            n -= 4;
            // n is now the byte count of the data words. A stored length more than 3 below it
            // would mean a whole padding word, and one above it would point past the data; for
            // "hello" n is 8 and the length 5 is accepted.
            if (m < n - 3 || m > n) return null;
            n = m;
        }
        byte[] b = new byte[n];
        // This is the reverse of the packing in toInts; when largo is set, the bytes after the
        // stored length (the zero padding) are not copied.
        for (int i = 0; i < n; i++) b[i] = (byte) (v[i >>> 2] >>> ((i & 3) << 3));
        return b;
    }
}
