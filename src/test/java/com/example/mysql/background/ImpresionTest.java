package com.example.mysql.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.example.mysql.CGlobals;
import com.example.mysql.Espera;
import com.example.mysql.MainActivity;
import com.example.mysql.R;
import com.example.mysql.error_licencia;
import com.google.gson.JsonObject;
import com.mazenrashed.printooth.Printooth;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.UUID;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import stationserver.StationServer;

@RunWith(RobolectricTestRunner.class)
public class ImpresionTest {

    StationServer server;

    @After
    public void parar() {
        if (server != null) server.stop();
    }

    void servidor() throws Exception {
        server = StationServer.start(0);
        CGlobals.url = "http://127.0.0.1:" + server.port() + "/";
    }

    /** Pairs a printer and reads, on its own thread, what reaches its RFCOMM socket. */
    static FutureTask<String> impresora() throws Exception {
        BluetoothAdapter adaptador = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adaptador).setEnabled(true);
        Printooth.INSTANCE.setPrinter("IposPrinter", "00:11:22:33:44:55");
        final BluetoothSocket socket = adaptador.getRemoteDevice("00:11:22:33:44:55")
                .createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
        FutureTask<String> recibido = new FutureTask<>(() ->
                new String(shadowOf(socket).getOutputStreamSink().readAllBytes(), Charset.forName("IBM437")));
        new Thread(recibido).start();
        return recibido;
    }

    static String imprimir(String metodo, int id) throws Exception {
        FutureTask<String> recibido = impresora();
        impresionTrasaccion servicio = Robolectric.buildService(impresionTrasaccion.class).create().get();
        Method m = metodo.startsWith("consultar")
                ? impresionTrasaccion.class.getDeclaredMethod(metodo, int.class)
                : impresionTrasaccion.class.getDeclaredMethod(metodo);
        m.setAccessible(true);
        if (metodo.startsWith("consultar")) m.invoke(servicio, id);
        else m.invoke(servicio);
        return recibido.get(30, TimeUnit.SECONDS);
    }

    @Test
    public void licenciaRechazadaOSinUrlCierranLaSesion() throws Exception {
        servidor();
        Context ctx = RuntimeEnvironment.getApplication();
        String[][] casos = {{CGlobals.url, error_licencia.class.getName()}, {"", MainActivity.class.getName()}};
        for (String[] caso : casos) {
            CGlobals.url = caso[0];
            ctx.getSharedPreferences("preferenciasLogin", Context.MODE_PRIVATE).edit().putBoolean("sesion", true).commit();
            CGlobals.proceso_impresion = 1;
            Robolectric.buildService(impresionTrasaccion.class).create().get().onHandleIntent(new Intent());
            Intent abierta = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(caso[1], abierta.getComponent().getClassName());
            if (!caso[0].isEmpty()) {
                error_licencia aviso = Robolectric.buildActivity(error_licencia.class, abierta).setup().get();
                assertEquals("El servidor contesto con un codigo de error",
                        ((TextView) aviso.findViewById(R.id.txtError)).getText().toString());
                aviso.findViewById(R.id.btnCancelar3).performClick();
                assertEquals(MainActivity.class.getName(), shadowOf(aviso).getNextStartedActivity().getComponent().getClassName());
            }
            assertTrue(ctx.getSharedPreferences("preferenciasLogin", Context.MODE_PRIVATE).getAll().isEmpty());
            assertEquals(0, CGlobals.proceso_impresion);
        }
    }

    @Test
    public void imprimeUnaVezLaPeticionDeTicketRemoto() throws Exception {
        servidor();
        String ticket = imprimir("obtener_ticket_imprimir", 0);
        assertTrue(ticket.contains("TRANSACCION WEB"));
        assertTrue(ticket.contains("ORIGINAL"));
        assertTrue(ticket.contains("Tag      :04A1B2C3"));
        Espera.hasta(() -> !pendiente("obtener_ticket_imprimir.php").contains("903"));
    }

    @Test
    public void imprimeUnaVezLaTransaccionTerminadaConSusCodigos() throws Exception {
        servidor();
        transaccion(0).addProperty("impreso", 0);
        CGlobals.logo = 0;
        CGlobals.imprime_qr = 1;
        CGlobals.imprime_cb = 1;
        String ticket = imprimir("obtener_fin_transaccion", 0);
        assertTrue(ticket.contains("ORIGINAL"));
        assertTrue(ticket.contains("Transacción:901"));
        assertEquals("barcode and QR images", 2, ticket.split("\u001Dv0\u0000", -1).length - 1);
        Espera.hasta(() -> pendiente("obtener_fin_transaccion_bt.php").contains("\"estatus\":1"));
    }

    JsonObject transaccion(int i) throws Exception {
        Field db = StationServer.class.getDeclaredField("db");
        db.setAccessible(true);
        return ((JsonObject) db.get(server)).getAsJsonArray("transacciones").get(i).getAsJsonObject();
    }

    String pendiente(String endpoint) {
        try (InputStream in = new URL(CGlobals.url + endpoint + "?id_aplicacion=0").openStream()) {
            return new String(in.readAllBytes());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Test
    public void laReimpresionSaleComoCopiaConLasFormasDePagoAlineadas() throws Exception {
        servidor();
        transaccion(2).addProperty("impreso", 1);            // no remote ticket waits: the reprint request of 901 comes
        JsonObject venta = transaccion(0);
        JsonObject efectivo = venta.getAsJsonArray("formas_pago").get(0).getAsJsonObject();
        JsonObject tarjeta = efectivo.deepCopy();
        tarjeta.addProperty("forma_pago", "Tarjeta de credito empresa");
        venta.getAsJsonArray("formas_pago").add(tarjeta);

        String ticket = imprimir("obtener_ticket_imprimir", 0);
        assertTrue(ticket.contains("COPIA"));
        assertTrue(ticket.contains("\nEfectivo " + " ".repeat(18) + "$ 674.70\n"));
        assertTrue(ticket.contains("\nTarjeta de credito empresa $ 674.70\n"));
        Espera.hasta(() -> pendiente("obtener_ticket_imprimir.php").contains("\"estatus\":1"));
    }

    @Test
    public void backGroundImpresionImprimeLasLineasMarcadas() throws Exception {
        FutureTask<String> recibido = impresora();
        CGlobals.logo = 2;
        Intent intent = new Intent().putExtra("tipo", "venta").putStringArrayListExtra("impresion", new ArrayList<>(Arrays.asList(
                "LGOGL", "<BC>ESTACION\n", "<BL>Total\n", "<NC>Gracias\n", "Posición\n", "barq_t123", "barc_t456")));
        Robolectric.buildService(BackGroundImpresion.class, intent).create().get().onHandleIntent(intent);
        String b = recibido.get(30, TimeUnit.SECONDS);

        assertTrue(b.contains("\u001Ba\u0001\u001BE\u0001\u001Bt\u0000ESTACION\n"));
        assertTrue(b.contains("\u001Ba\u0000\u001BE\u0001\u001Bt\u0000Total\n"));
        assertTrue(b.contains("\u001Ba\u0001\u001BE\u0000\u001Bt\u0000Gracias\n"));
        assertTrue(b.contains("Posición\n"));
        assertTrue(b.contains("t456\n"));
        assertEquals("logo, QR and barcode images", 3, b.split("\u001Dv0\u0000", -1).length - 1);
    }

    @Test
    public void backGroundImpresionSinTipoImprimeTodoYMarcaLaTransaccion() throws Exception {
        servidor();
        transaccion(0).addProperty("impreso", 0);
        FutureTask<String> recibido = impresora();
        Intent intent = new Intent().putExtra("id_transaccion", 901).putStringArrayListExtra("impresion",
                new ArrayList<>(Arrays.asList("<NC>Gracias\n", "barq_t901", "barc_Café")));
        Robolectric.buildService(BackGroundImpresion.class, intent).create().get().onHandleIntent(intent);
        String b = recibido.get(30, TimeUnit.SECONDS);

        assertTrue(b.contains("Gracias\n"));
        assertTrue(b.contains("Café\n"));
        assertEquals("the QR image; Code 128 has no é", 1, b.split("\u001Dv0\u0000", -1).length - 1);
        Espera.hasta(() -> pendiente("obtener_fin_transaccion_bt.php").contains("\"estatus\":1"));
    }
}
