/*
 * Drives the login screen MainActivity against a StationServer started for each test. ingresar
 * fills in user, password and PIN, taps the login button, and then waits either for an expected
 * toast or for a new screen to start. One test checks that a wrong password saves no session, and
 * that both a password login and a PIN login open Principal and set CGlobals.usuario. The other
 * checks that an empty server URL blocks login but still lets the settings button open
 * configuracion, while with a URL the settings stay closed.
 */
package com.example.mysql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stationserver.StationServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    StationServer server;

    @Before
    public void servidor() throws Exception {
        server = StationServer.start(0);
        CGlobals.url = "http://127.0.0.1:" + server.port() + "/";
    }

    @After
    public void parar() {
        server.stop();
    }

    /**
     * When respuestaEsperada is given, it waits for that toast and returns whatever screen was
     * started, or null if none was. When it is null, it waits until some screen has started. A
     * null return therefore means the message appeared and no navigation happened.
     */
    static Intent ingresar(String usuario, String password, String pin, String respuestaEsperada) {
        MainActivity login = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.txtUsuario)).setText(usuario);
        ((EditText) login.findViewById(R.id.txtPassword)).setText(password);
        ((EditText) login.findViewById(R.id.txtPin)).setText(pin);
        // Clears earlier toasts so the wait cannot match a message left over from a previous call.
        ShadowToast.reset();
        login.findViewById(R.id.btnIngresar).performClick();
        if (respuestaEsperada != null) {
            Espera.hasta(() -> respuestaEsperada.equals(ShadowToast.getTextOfLatestToast()));
            return shadowOf(login).getNextStartedActivity();
        }
        Espera.hasta(() -> shadowOf(login).peekNextStartedActivity() != null);
        return shadowOf(login).getNextStartedActivity();
    }

    @Test
    public void passwordIncorrectaRechazadaYPasswordOPinAbrenElMenu() {
        Context ctx = RuntimeEnvironment.getApplication();
        assertNull(ingresar("cajero", "mala", "", "Usuario o contraseña incorrecta"));
        // A rejected login must leave the login preferences file with no entries at all.
        assertTrue(ctx.getSharedPreferences("preferenciasLogin", Context.MODE_PRIVATE).getAll().isEmpty());

        assertEquals(Principal.class.getName(), ingresar("cajero", "1234", "", null).getComponent().getClassName());
        assertEquals("7", CGlobals.usuario);
        assertTrue(ctx.getSharedPreferences("preferenciasLogin", Context.MODE_PRIVATE).getBoolean("sesion", false));

        assertEquals(Principal.class.getName(), ingresar("", "", "8888", null).getComponent().getClassName());
        assertEquals("8", CGlobals.usuario);
    }

    @Test
    public void sinUrlNoIngresaYLosAjustesSoloAbrenDirectoSinUrl() {
        String url = CGlobals.url;
        // The real URL is saved and put back later in this test, since CGlobals.url is static and
        // the second half needs it.
        CGlobals.url = "";
        assertNull(ingresar("cajero", "1234", "", "La url del servidor esta vacia...Favor de verificar la configuracion."));
        MainActivity login = Robolectric.buildActivity(MainActivity.class).setup().get();
        login.findViewById(R.id.btnConfiguracion).performClick();
        assertEquals(configuracion.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());

        CGlobals.url = url;
        MainActivity conUrl = Robolectric.buildActivity(MainActivity.class).setup().get();
        conUrl.findViewById(R.id.btnConfiguracion).performClick();
        // There is nothing positive to wait for when the screen correctly stays closed, so this
        // waits a fixed two seconds. That gives a late reply time to open settings before the null
        // check.
        long fin = System.currentTimeMillis() + 2000;
        Espera.hasta(() -> System.currentTimeMillis() > fin);
        assertNull("licence refused: settings stay closed", shadowOf(conUrl).getNextStartedActivity());
    }
}
