/*
 * Robolectric flow tests build on this: each test gets a fresh StationServer, and CGlobals is
 * pointed at it and reset, because its fields are static and would otherwise carry over from
 * earlier tests. Every waiting helper goes through esperar, which runs the main looper between
 * short sleeps so replies that arrive on other threads can reach the UI. siguiente and servicio
 * poll for the next started activity or service, and the two pulsar overloads wait for a view
 * before clicking it. abrir builds a fully set-up activity from an intent, impresora captures the
 * bytes sent to a paired printer, and respuesta queries the server directly.
 */
package com.example.mysql;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import com.mazenrashed.printooth.Printooth;

import stationserver.StationServer;

/** Drives the screens as a user does, against the station server stand-in started in-process. */
@RunWith(RobolectricTestRunner.class)
public abstract class Flujo {
    /**
     * Started in iniciar and stopped in detener, so no server state survives from one test to the
     * next.
     */
    StationServer server;

    @Before
    public void iniciar() throws Exception {
        // The URL is built from whatever port port() reports, not from the 0 passed in.
        server = StationServer.start(0);
        // The trailing slash is required because respuesta and the app append endpoint names such
        // as obtener_ticket_imprimir.php straight onto this string.
        CGlobals.url = "http://127.0.0.1:" + server.port() + "/";
        CGlobals.id_aplicacion = 3;
        CGlobals.usuario = "7";
        CGlobals.TicketTime = 0;
        CGlobals.bombas_muestra = "";
        // These are static lists, so they are cleared in place; entries left by an earlier test
        // would otherwise show up in this one.
        CGlobals.conceptos.clear();
        CGlobals.Formas_pago.clear();
        CGlobals.swMultiforma = 1;
        CGlobals.PreguntaImprimeTicket = 0;
        CGlobals.VentaProductos = 1;
        CGlobals.AsignarCliente = 1;
        CGlobals.ClienteNuevo = 1;
        CGlobals.FacturaProductos = 1;
        CGlobals.FacturaTime = 7;
    }

    @After
    public void detener() { server.stop(); }

    /**
     * Tries listo up to 1000 times with 10 ms sleeps, about ten seconds in all, running queued
     * main-thread work on each pass. On timeout it returns without failing, so each caller asserts
     * the condition itself. The last idle runs work that was posted by the step that made listo
     * true.
     */
    static void esperar(BooleanSupplier listo) throws InterruptedException {
        for (int k = 0; k < 1000 && !listo.getAsBoolean(); k++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @SuppressWarnings("unchecked")
    static <T extends Activity> T abrir(Intent i) throws ClassNotFoundException {
        // Looks up the activity class by the name in the intent's component, so the test opens
        // whichever screen the app really started. Because the cast is unchecked, a wrong T only
        // fails where the caller uses the result.
        return (T) Robolectric.buildActivity((Class<T>) Class.forName(i.getComponent().getClassName()), i).setup().get();
    }

    static <T extends Activity> T abrir(Class<T> c, Intent i) {
        // setClass forces the target to c but keeps the captured intent's extras, which is how the
        // tests pass on what the previous screen sent.
        return Robolectric.buildActivity(c, i.setClass(RuntimeEnvironment.getApplication(), c)).setup().get();
    }

    /** The screen started next, waiting for the server's reply when there is one. */
    static Intent siguiente() throws InterruptedException {
        // getNextStartedActivity removes the intent it returns, so the lambda stores it in this
        // one-element array rather than asking twice.
        Intent[] i = new Intent[1];
        esperar(() -> (i[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertNotNull("no screen opened", i[0]);
        return i[0];
    }

    /** A button built from the server's list (its id is the row's id), once it is there. */
    static void pulsar(Activity a, int id) throws InterruptedException {
        // The ids are row ids that the screen assigns when the server's list arrives, so
        // findViewById returns null until then.
        esperar(() -> a.findViewById(id) != null);
        a.findViewById(id).performClick();
    }

    /**
     * Does for started services what siguiente does for activities, and also consumes the intent
     * it returns.
     */
    static Intent servicio() throws InterruptedException {
        Intent[] i = new Intent[1];
        esperar(() -> (i[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null);
        assertNotNull("no service started", i[0]);
        return i[0];
    }

    /** The view under v whose text starts with texto (a row the screen built from a list), or null. */
    static View buscar(View v, String texto) {
        // Searches depth first, visiting children in order, so when several rows match, the first
        // one in layout order is returned.
        if (v instanceof TextView && ((TextView) v).getText().toString().startsWith(texto)) return v;
        for (int k = 0; v instanceof ViewGroup && k < ((ViewGroup) v).getChildCount(); k++) {
            View r = buscar(((ViewGroup) v).getChildAt(k), texto);
            if (r != null) return r;
        }
        return null;
    }

    static void pulsar(Activity a, String texto) throws InterruptedException {
        // Searching from the decor view covers the whole window. The search runs again after the
        // wait because esperar does not hand back the view it found.
        View raiz = a.getWindow().getDecorView();
        esperar(() -> buscar(raiz, texto) != null);
        buscar(raiz, texto).performClick();
    }

    /** Pairs a printer and collects what is sent to it over its RFCOMM socket. */
    static ByteArrayOutputStream impresora() throws Exception {
        Printooth.INSTANCE.setPrinter("PT-210", "00:11:22:33:44:55");
        // Without this grant the app would not be allowed to open the Bluetooth connection to the
        // printer.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        // getOutputStreamSink gives back, as an InputStream, whatever the app writes to the shadow
        // socket for this device and service UUID.
        InputStream sink = shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55")
                .createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"))).getOutputStreamSink();
        ByteArrayOutputStream recibido = new ByteArrayOutputStream();
        // transferTo blocks until the sink is closed, so it runs on its own thread, and callers
        // poll the buffer's toString. Any error ends the copy without a trace.
        new Thread(() -> {
            try { sink.transferTo(recibido); } catch (Exception e) { }
        }).start();
        return recibido;
    }

    /**
     * Reads the endpoint over plain HTTP, outside the app. When estatus is 0, the useful payload
     * is a JSON string held in respuesta, so it is parsed a second time. For any other estatus the
     * whole envelope is returned, which lets callers read estatus_mensaje, such as "No existe".
     */
    JSONObject respuesta(String endpoint) throws Exception {
        try (InputStream in = new URL(CGlobals.url + endpoint).openStream()) {
            JSONObject o = new JSONObject(new String(in.readAllBytes(), "UTF-8"));
            return o.getInt("estatus") == 0 ? new JSONObject(o.getString("respuesta")) : o;
        }
    }
}
