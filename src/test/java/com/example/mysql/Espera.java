package com.example.mysql;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Runs the main looper (Volley replies, callbacks) until a condition holds, 15 s at most. */
public final class Espera {

    public static void hasta(BooleanSupplier listo) {
        long fin = System.currentTimeMillis() + 15000;
        while (!listo.getAsBoolean()) {
            assertTrue("tiempo agotado", System.currentTimeMillis() < fin);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
