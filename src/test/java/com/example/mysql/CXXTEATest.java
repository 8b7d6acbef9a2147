/*
 * Checks the CXXTEA wrapper against fixed Base64 ciphertexts for two keys and checks that
 * decrypting restores the text. It also checks that a foreign key or non-Base64 input makes
 * Decrypt return 1 instead of 0.
 */
package com.example.mysql;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CXXTEATest {

    // Ciphertexts computed by an independent XXTEA implementation (npm xxtea-node 1.1.5).
    @Test
    public void cifraComoXxteaYDescifraDeVuelta() {
        CXXTEA x = new CXXTEA();
        x.dato_entrada = "Hola";
        x.key = "0123456789abcdef";
        assertEquals(0, x.Encrypt());
        assertEquals("XK3x6/8yLnI=", x.dato_salida);

        x.dato_entrada = "Hola mundo 123|venta|";
        x.key = CGlobals.xxtea_llave;
        assertEquals(0, x.Encrypt());
        assertEquals("7CE7OyGOKreqS9DuGqqU5vzotf7fLHHGhgySmA==", x.dato_salida);

        // The ciphertext becomes the next input and the key stays the same, so Decrypt must
        // restore the original text.
        x.dato_entrada = x.dato_salida;
        assertEquals(0, x.Decrypt());
        assertEquals("Hola mundo 123|venta|", x.dato_salida);
    }

    @Test
    public void rechazaCifradoAjenoOMalFormado() {
        CXXTEA x = new CXXTEA();
        // The key differs from the one that produced the ciphertext, so decryption must be
        // refused.
        x.key = "otra llave";
        x.dato_entrada = "7CE7OyGOKreqS9DuGqqU5vzotf7fLHHGhgySmA==";
        assertEquals(1, x.Decrypt());
        x.dato_entrada = "no es base64 !!";
        assertEquals(1, x.Decrypt());
    }
}
