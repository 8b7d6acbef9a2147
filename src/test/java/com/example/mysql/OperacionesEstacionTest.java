/*
 * Runs station operations end to end through FlujoEstacion's helpers. A screen is opened from an
 * intent, the screen the app starts next is checked against the expected class, and the
 * BackGroundService run it triggers is executed in place, so the test can assert the confirmacion
 * message and the printed lines. Within a test the steps depend on each other: earlier sales
 * change the state of the pumps, and the sale and transaction numbers the server hands out later.
 * Printer output is captured with impresora before the step that prints.
 */
package com.example.mysql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.android.volley.NetworkDispatcher;
import com.example.mysql.background.BackGroundService;

import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Jarreo, vouchers, shift close, reports, copies, points and raffle (issue 8). */
@RunWith(RobolectricTestRunner.class)
public class OperacionesEstacionTest extends FlujoEstacion {

    /** Opens bombas as the menu does and taps pump n once the stand-in lists it. */
    <T extends Activity> T bomba(String origen, int n, Class<T> pantalla) throws Exception {
        // origen tells bombas which flow the chosen pump leads to. b.boton(n) exists before the
        // server replies but stays hidden until pump n is listed, so the wait on VISIBLE comes
        // before the click.
        bombas b = abrir(bombas.class, new Intent().putExtra("origen", origen));
        View boton = b.boton(n);
        cumple(() -> boton.getVisibility() == View.VISIBLE);
        boton.performClick();
        return siguiente(pantalla);
    }

    /** Menu Jarreos → pump → tipos_jarreo: jarreo and autojarreo on pump 1, a consignment on pump 2 (107). */
    @Test
    public void jarreoAutojarreoAndConsignment() throws Exception {
        // Chained assignment sets all three jarreo options to 1 so that each button is available.
        CGlobals.Jarreo = CGlobals.AutoJarreo = CGlobals.Consignacion = 1;
        bomba("jarreos", 1, tipos_jarreo.class).findViewById(R.id.btnJarreo).performClick();
        siguiente(Proceso.class);
        assertEquals("JARREO de la venta 501 en bomba 1", mensaje());

        // A preset sale on pump 1 (product 1, quantity 30) is run through Proceso so the pump
        // dispenses again before the autojarreo; only the run matters, so the message is not
        // checked.
        abrir(Proceso.class, new Intent().putExtra("origen", "preset").putExtra("id_producto", "1")
                .putExtra("especie", "1").putExtra("cantidad", "30").putExtra("bomba", 1));
        mensaje();   // pump 1 dispenses again
        bomba("jarreos", 1, tipos_jarreo.class).findViewById(R.id.btnAutoJarreo).performClick();
        siguiente(Proceso.class);
        assertEquals("AUTOJARREO de la venta 503 en bomba 1", mensaje());

        bomba("jarreos", 2, tipos_jarreo.class).findViewById(R.id.btnConsignacion).performClick();
        clientes_consignacion clientes = siguiente(clientes_consignacion.class);
        // 21 is the row id of the consignment client, which appears once the client list has
        // loaded.
        cumple(() -> clientes.findViewById(21) != null);
        clientes.findViewById(21).performClick();
        TransaccionConsignacionActivity t = siguiente(TransaccionConsignacionActivity.class);
        // Accepting with an empty transaction field must start nothing and show the toast; nada
        // idles the looper before checking that no screen was started.
        t.aceptar(null);
        assertTrue(nada());
        assertEquals("Ingresa la Transacción", ShadowToast.getTextOfLatestToast());
        escribir(t, R.id.txtTransacionPemex, "778899");
        t.aceptar(null);
        siguiente(Proceso.class);
        assertEquals("CONSIGNACION de la venta 502 en bomba 2", mensaje());
        // The ticket lines include the transaction number typed in above.
        assertTrue(impresion.toString().contains("Trans. Pemex: 778899"));
    }

    /** Menu Vales → pump 2 → two vouchers of one client (typed, scanned) redeemed; others refused. */
    @Test
    public void vouchersRedeemedAgainstThePumpSale() throws Exception {
        leer_vales v = bomba("vales", 2, leer_vales.class);
        escribir(v, R.id.lbltag, "1001");
        v.findViewById(R.id.btnAgregar).performClick();
        // Voucher 1001 is worth 200, so the total reads $200.0 after the first lookup.
        cumple(() -> texto(v, R.id.lblcantidad_canjeada).equals("Monto vales: $200.0"));
        // Counts Volley NetworkDispatcher threads now; if each lookup created its own request
        // queue, the later count would be higher.
        long hilos = Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
        for (String otro : new String[]{"1001", "1003"}) {   // repeated, and of another client
            escribir(v, R.id.lbltag, otro);
            v.findViewById(R.id.btnAgregar).performClick();
            // A rejected voucher clears the tag field, which is the only sign to wait for. After
            // the repeated 1001 and the other client's 1003, the total is still $200.0.
            cumple(() -> texto(v, R.id.lbltag).isEmpty());
        }
        assertEquals("Monto vales: $200.0", texto(v, R.id.lblcantidad_canjeada));
        assertEquals(hilos, Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count());   // no new queue per lookup
        Button linterna = v.findViewById(R.id.switch_flashlight);
        // Each tap flips the flashlight button text, starting from off: APAGAR, then PRENDER
        // FLASH, then APAGAR again.
        for (String texto : new String[]{"APAGAR", "PRENDER FLASH", "APAGAR"}) {
            linterna.performClick();
            assertEquals(texto, linterna.getText().toString());
        }

        v.findViewById(R.id.btnEscaneo).performClick();
        // The scanner is an activity started for a result; the code comes back under SCAN_RESULT.
        // Voucher 1002 adds 300, which takes the total from 200 to 500.
        Intent escaneo = shadowOf(v).getNextStartedActivityForResult().intent;
        shadowOf(v).receiveResult(escaneo, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "1002"));
        cumple(() -> texto(v, R.id.lblcantidad_canjeada).equals("Monto vales: $500.0"));

        ByteArrayOutputStream impreso = impresora();
        v.findViewById(R.id.btnVentas).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // peek leaves the service intent queued, so mensaje can still take and run it after its
        // transaction id has been checked.
        cumple(() -> shadowOf(app).peekNextStartedService() != null);
        assertEquals(904, shadowOf(app).peekNextStartedService().getIntExtra("id_transaccion", 0));   // the sale's new transaction
        assertEquals("OK", mensaje());
        // The printer bytes arrive on impresora's copy thread, so the check polls until the
        // ticket's sale line shows up.
        cumple(() -> impreso.toString().contains("Venta      :502"));   // its ticket reached the printer
    }

    /** Menu Corte: total refused while a pump has a sale, done (200) once all are idle; partial. */
    @Test
    public void shiftClose() throws Exception {
        CGlobals.CorteTurno = CGlobals.CorteTurnoParcial = 1;
        Tipo_corte_turno tipo = abrir(Tipo_corte_turno.class, new Intent());
        tipo.findViewById(R.id.btnCorteTurnoTotal).performClick();
        corte_turno_confirmacion total = siguiente(corte_turno_confirmacion.class);
        // While a pump still holds a sale, the total close hides the confirm button and shows this
        // error.
        cumple(() -> total.findViewById(R.id.btnConfirmar).getVisibility() == View.INVISIBLE);
        assertEquals("Estado incorrecto de la bomba", texto(total, R.id.txtErrorDescripcion));

        // A jarreo on pumps 1 and 2 through Proceso leaves both idle, which the total close later
        // in this test needs.
        for (int n = 1; n <= 2; n++) {
            abrir(Proceso.class, new Intent().putExtra("origen", "jarreo").putExtra("id_bomba", n));
            mensaje();
        }
        abrir(Tipo_corte_turno.class, new Intent()).findViewById(R.id.btnCorteTurnoParcial).performClick();
        siguiente(corte_turno_confirmacion.class).findViewById(R.id.btnConfirmar).performClick();
        assertEquals("CORTE DE TURNO PARCIAL turno 12: 2 transacciones, $ 4,258.20", mensaje());

        abrir(Tipo_corte_turno.class, new Intent()).findViewById(R.id.btnCorteTurnoTotal).performClick();
        corte_turno_confirmacion listo = siguiente(corte_turno_confirmacion.class);
        // The pump check is asynchronous, so the test waits for the Correcto header before
        // confirming.
        cumple(() -> texto(listo, R.id.txtErrorEncabezado).equals("Correcto"));
        listo.findViewById(R.id.btnConfirmar).performClick();
        siguiente(Proceso.class);
        assertEquals("CORTE DE TURNO turno 12: 2 transacciones, $ 4,258.20", mensaje());
    }

    /** Pre-liquidation and tank inventory reports. */
    @Test
    public void reports() throws Exception {
        abrir(Confirmacion_preliquidacion.class, new Intent()).findViewById(R.id.btnConfirmarPreliquidacion).performClick();
        assertEquals("PRELIQUIDACION turno 12: 2 transacciones, $ 4,258.20", mensaje());
        // Starts the inventory run directly, with the same tipo extra that the menu's
        // btnInvTanques button sends.
        app.startService(new Intent(app, BackGroundService.class).putExtra("tipo", "inventario"));
        assertEquals("Inventario de 3 tanques", mensaje());
        assertTrue(impresion.toString().contains("MAGNA"));
    }

    /** Menu Copia → pump 1 → a local copy printed, and a remote copy printed and marked. */
    @Test
    public void ticketCopies() throws Exception {
        transacciones_copia copia = bomba("copia", 1, transacciones_copia.class);
        LinearLayout lista = copia.findViewById(R.id.linear3);
        // The list holds two copies: row 0 is local and prints sale 480, and row 1 is the remote
        // ticket.
        cumple(() -> lista.getChildCount() == 2);
        ByteArrayOutputStream impreso = impresora();
        lista.getChildAt(0).performClick();
        assertEquals("OK", mensaje());
        cumple(() -> impreso.toString().contains("Venta      :480"));

        // Before the remote copy, the server reports ticket 903 as pending for application 3.
        assertEquals("903", respuesta("obtener_ticket_imprimir.php?id_aplicacion=3").getString("id_transaccion"));
        lista.getChildAt(1).performClick();
        assertEquals("copia_transaccion_remota", shadowOf(app).peekNextStartedService().getStringExtra("tipo"));
        assertEquals("OK", mensaje());
        // Marking the ticket happens asynchronously, so this polls up to 100 times, 20 ms apart,
        // until the pending transaction is gone; the server then answers "No existe".
        for (int k = 0; k < 100 && respuesta("obtener_ticket_imprimir.php?id_aplicacion=3").has("id_transaccion"); k++) Thread.sleep(20);
        assertEquals("No existe", respuesta("obtener_ticket_imprimir.php?id_aplicacion=3").getString("estatus_mensaje"));
    }

    /** Menu Puntos → client 3 → pump 1's sale (113); menu Rifa → pump 1 (115). */
    @Test
    public void pointsAndRaffle() throws Exception {
        // With origen puntos, searching LOPEZ and tapping client row 3 leads to bombas, and then
        // to Proceso for pump 1's sale.
        cliente c = abrir(cliente.class, new Intent().putExtra("origen", "puntos"));
        escribir(c, R.id.txtIdCliente, "LOPEZ");
        c.findViewById(R.id.btnBuscarClientes).performClick();
        pulsar(c, 3);
        bombas b = siguiente(bombas.class);
        cumple(() -> b.boton(1).getVisibility() == View.VISIBLE);
        b.boton(1).performClick();
        siguiente(Proceso.class);
        assertEquals("Se acumularon 44 puntos, total 164", mensaje());
        bomba("rifa", 1, Proceso.class);
        assertEquals("Boleto de rifa 3001", mensaje());
        // contains here is on the list itself, so one printed line must equal "barc_R3001"
        // exactly.
        assertTrue(impresion.contains("barc_R3001"));
    }
}
