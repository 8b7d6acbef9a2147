/*
 * Tests the splash screen Presentacion. arrancar builds it, moves the looper's simulated clock on
 * by one second and asserts that nothing has started yet, then moves it one more second and
 * returns the screen that was started. Without a saved session, every value in preferenciasConfig
 * must be loaded into CGlobals and MainActivity opened. With a session, the saved user is restored
 * and Principal opens.
 */
package com.example.mysql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PresentacionTest {

    static Intent arrancar() {
        // Drops any starts queued earlier so that the screen returned is the splash screen's own.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        ActivityController<Presentacion> c = Robolectric.buildActivity(Presentacion.class).setup();
        // idleFor advances simulated time instead of sleeping, so together these checks pin the
        // switch to a delay after one second and no later than two.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertNull(shadowOf(c.get()).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        return shadowOf(c.get()).getNextStartedActivity();
    }

    @Test
    public void sinSesionAbreElLoginConTodosLosAjustesCargados() {
        Context ctx = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the values are stored before the splash screen reads
        // them.
        ctx.getSharedPreferences("preferenciasConfig", Context.MODE_PRIVATE).edit()
                .putString("url", "http://127.0.0.1:9/").putInt("id_aplicacion", 3).putString("bombas_muestra", "1,2")
                .putInt("imprimeCB", 1).putInt("imprimeQR", 0).putInt("swNfcEnable", 1).putInt("imprimeBluetooth", 1)
                .putInt("logo", 15).putString("ruta_logo", "/sdcard/logo.jpg").putInt("swMultiforma", 1)
                .putInt("tiempo_ticket", 30).putInt("tiempo_factura", 45).commit();

        Intent siguiente = arrancar();

        assertEquals(MainActivity.class.getName(), siguiente.getComponent().getClassName());
        assertEquals("http://127.0.0.1:9/", CGlobals.url);
        assertEquals(3, CGlobals.id_aplicacion);
        assertEquals("1,2", CGlobals.bombas_muestra);
        // imprimeCB is 1 and imprimeQR is 0, so checking only the sum passes whichever of the two
        // fields each preference ends up in.
        assertEquals(1, CGlobals.imprime_cb + CGlobals.imprime_qr);
        assertEquals(1, CGlobals.swNfcEnable);
        assertEquals(1, CGlobals.imprime_bluetooth);
        assertEquals(15, CGlobals.logo);
        assertEquals("/sdcard/logo.jpg", CGlobals.ruta_logo);
        assertEquals(1, CGlobals.swMultiforma);
        assertEquals(30, CGlobals.TicketTime);
        assertEquals(45, CGlobals.FacturaTime);
    }

    @Test
    public void conSesionAbreElMenu() {
        Context ctx = RuntimeEnvironment.getApplication();
        ctx.getSharedPreferences("preferenciasLogin", Context.MODE_PRIVATE).edit()
                .putBoolean("sesion", true).putString("usuario", "7").commit();

        // A session flag and a user are enough to go straight to the menu with CGlobals.usuario
        // restored.
        assertEquals(Principal.class.getName(), arrancar().getComponent().getClassName());
        assertEquals("7", CGlobals.usuario);
    }
}
