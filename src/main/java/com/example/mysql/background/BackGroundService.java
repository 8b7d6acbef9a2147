/*
 * Handles one request per intent for the operation named by the "tipo" extra. consultar polls the
 * matching endpoint once per second until it answers with estatus 0 or the CGlobals.TicketTime
 * deadline passes; invoices then need a second call for their ticket. With a successful reply, a
 * started transaction opens Datos with the reply's fields, a reply with "impresion" lines goes to
 * BackGroundImpresion, and a reply carrying a transaction id goes to the inherited ticket queries.
 * Every other outcome, including errors, ends on confirmacion with a message.
 */
package com.example.mysql.background;

import android.content.Intent;

import com.example.mysql.ApiService;
import com.example.mysql.CGlobals;
import com.example.mysql.Datos;
import com.example.mysql.Estructura.CResponse;
import com.example.mysql.confirmacion;
import com.google.gson.GsonBuilder;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Waits for the result of what Proceso, leer_vales, transacciones_copia and the shift screens
 * asked for (extra "tipo"): asks its endpoint every second until estatus 0 or CGlobals.TicketTime
 * seconds, prints what the reply holds and shows its message on confirmacion. The ticket of a
 * transaction is printed by impresionTrasaccion's ticket code.
 */
public class BackGroundService extends impresionTrasaccion {

    @Override
    protected void onHandleIntent(Intent intent) {
        String tipo = intent.getStringExtra("tipo");
        // Secuencia and id_transaccion default to 0 when the caller does not send them; which one
        // is used depends on tipo in consultar.
        int secuencia = intent.getIntExtra("secuencia", 0);
        int id_transaccion = intent.getIntExtra("id_transaccion", 0);
        String mensaje;
        try {
            // The lenient Gson lets replies that are not strictly valid JSON still be converted
            // into CResponse.
            ApiService client = new Retrofit.Builder().baseUrl(CGlobals.url)
                    .addConverterFactory(GsonConverterFactory.create(new GsonBuilder().setLenient().create()))
                    .build().create(ApiService.class);
            CResponse r = consultar(client, tipo, secuencia, id_transaccion);
            // For invoices the first reply only carries id_factura, so a second call fetches the
            // invoice ticket; if that call returns no body, the timeout message is shown.
            if ((tipo.equals("factura") || tipo.equals("factura_ticket")) && r != null && r.estatus == 0)
                r = client.getFactura_ticket(new JSONObject(r.respuesta).getString("id_factura")).execute().body();
            // null means no reply body arrived before the deadline.
            if (r == null) {
                mensaje = "Tiempo de espera agotado";
            } else if (r.estatus != 0) {
                mensaje = r.estatus_mensaje;
            } else {
                JSONObject res = new JSONObject(r.respuesta);
                if (tipo.equals("transaccion_inicio")) {
                    Intent datos = new Intent(this, Datos.class);
                    // Integer values are passed as int extras; every other value, such as
                    // decimals, booleans or nested objects, is passed as its text.
                    for (Iterator<String> k = res.keys(); k.hasNext(); ) {
                        String key = k.next();
                        Object v = res.get(key);
                        if (v instanceof Integer) datos.putExtra(key, (int) v);
                        else datos.putExtra(key, String.valueOf(v));
                    }
                    datos.putExtra("id_tag", intent.getStringExtra("id_tag"));
                    datos.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(datos);
                    // Returns here so a started transaction goes straight to Datos and no
                    // confirmacion screen is shown.
                    return;
                }
                if (res.has("impresion")) {
                    JSONArray lineas = res.getJSONArray("impresion");
                    ArrayList<String> impresion = new ArrayList<>();
                    for (int i = 0; i < lineas.length(); i++) impresion.add(lineas.getString(i));
                    Intent imprimir = new Intent(this, BackGroundImpresion.class);
                    imprimir.putStringArrayListExtra("impresion", impresion);
                    // Both invoice types print under the single type "factura".
                    imprimir.putExtra("tipo", tipo.startsWith("factura") ? "factura" : tipo);
                    startService(imprimir);
                } else if (res.optInt("id_transaccion", id_transaccion) != 0) {
                    id_transaccion = res.optInt("id_transaccion", id_transaccion);
                    if (tipo.equals("copia_transaccion_remota")) consultar_ticket_transaccion_remota(id_transaccion);
                    else consultar_ticket_transaccion(id_transaccion);
                }
                // The reply's own "mensaje" is preferred, and estatus_mensaje is used when it is
                // missing.
                mensaje = res.optString("mensaje", r.estatus_mensaje);
            }
        } catch (Exception e) {
            mensaje = "Error: " + e.getMessage();
        }
        Intent confirmar = new Intent(this, confirmacion.class);
        confirmar.putExtra("mensaje", mensaje);
        // A service has no activity task of its own, so starting an activity from it needs
        // FLAG_ACTIVITY_NEW_TASK.
        confirmar.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(confirmar);
    }

    /**
     * Asks the endpoint of tipo every second until estatus 0 or CGlobals.TicketTime seconds.
     */
    private CResponse consultar(ApiService client, String tipo, int secuencia, int id_transaccion) throws Exception {
        // The deadline is fixed before the first request; for example, a TicketTime of 30 allows
        // about 30 tries plus the time the requests themselves take.
        long fin = System.currentTimeMillis() + CGlobals.TicketTime * 1000L;
        int app = CGlobals.id_aplicacion;
        CResponse r;
        while (true) {
            Call<CResponse> call;
            switch (tipo) {
                case "venta": call = client.getTicket(secuencia, app); break;
                case "factura": case "factura_ticket": call = client.getFactura(secuencia, app); break;
                case "transaccion_inicio": call = client.getTransaccionInicio(secuencia, app); break;
                case "transaccion": case "preset": call = client.getTransaccion(secuencia, app); break;
                case "transaccion_periferico": call = client.getTransaccionManual(secuencia, app); break;
                case "puntos": call = client.getTransaccionPuntos(secuencia, app); break;
                case "jarreo": case "autojarreo": case "consignacion": call = client.getTicketJarreo(secuencia, app); break;
                case "rifa": call = client.getTicketRifa(secuencia, app); break;
                case "corte_turno": call = client.getTurnoCorte(secuencia, app); break;
                case "corte_turno_parcial": call = client.getTurnoCorteParcial(); break;
                case "preliquidacion": call = client.getPreliquidacion(CGlobals.usuario); break;
                case "copia_transaccion_remota": call = client.getTicketTransaccionIdRemota(id_transaccion); break;
                case "inventario": call = client.getInventario(); break;
                // Any other tipo, including "copia", asks for a ticket by id_transaccion.
                default: call = client.getTicketTransaccionId(id_transaccion);
            }
            r = call.execute().body();
            // At least one request is always made. At the deadline the last reply is returned even
            // with a nonzero estatus, or null when it had no body.
            if ((r != null && r.estatus == 0) || System.currentTimeMillis() >= fin) return r;
            // An interruption during the wait throws out of the loop to the caller's catch.
            Thread.sleep(1000);
        }
    }
}
