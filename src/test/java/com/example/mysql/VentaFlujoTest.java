/*
 * Runs pump sales from the pump grid through venta, asignar, FormaPago and Monto to Proceso. It
 * then reads back what was recorded over the station's PHP endpoints with respuesta().
 * CGlobals.conceptos holds the sale lines, with the pump's fuel sale at index 0 and shop products
 * after it. The tests clear or check it between sales. servicio() gives the Intent that Proceso
 * started, whose "secuencia" extra transaccion() resolves in two lookups. Other CGlobals values
 * change the flow: url, PreguntaImprimeTicket and bombas_muestra.
 */
package com.example.mysql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.example.mysql.background.BackGroundService;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.util.Locale;

/** Pump sale (job A5) and client (A6): menu Ventas to command 111 at the stand-in and its ticket. */
public class VentaFlujoTest extends Flujo {

    /** bombas (origen venta) → pump → venta → asignar. */
    asignar hastaAsignar(int bomba) throws Exception {
        // "origen" venta makes a pump click open that pump's pending sale.
        bombas b = abrir(bombas.class, new Intent().putExtra("origen", "venta"));
        // The button id is looked up by name. For pump 1 the format gives "btnBomba01", so pumps
        // above 99 would not match the two-digit ids.
        View boton = b.findViewById(b.getResources().getIdentifier(String.format("btnBomba%02d", bomba), "id", b.getPackageName()));
        // The buttons show only after the pump states load, so the click waits for visibility.
        esperar(() -> boton.getVisibility() == View.VISIBLE);
        boton.performClick();
        // abrir's result is assigned to the screen type this step expects, so a different next
        // screen fails here.
        venta v = abrir(siguiente());
        // Accepting without adding products passes only the pump's own sale to asignar.
        v.findViewById(R.id.btnAceptarFactura).performClick();
        return abrir(siguiente());
    }

    /** The transaction that command 111 (sent by Proceso, read back by BackGroundService) created. */
    JSONObject transaccion(Intent servicio) throws Exception {
        // The first lookup maps the service's secuencia to an id_transaccion. The second fetches
        // the full ticket, whose sections arrive as JSON strings inside the reply. A missing
        // secuencia extra would be sent as 0.
        JSONObject r = respuesta("obtener_ticket_transaccion_pg.php?secuencia=" + servicio.getIntExtra("secuencia", 0) + "&id_aplicacion=3");
        return respuesta("obtener_ticket_transaccion_id.php?id_transaccion=" + r.getInt("id_transaccion"));
    }

    @Test
    public void salePumpOneGeneralPublicCash() throws Exception {
        // The default locale writes 449.8 as 449,8. The checks on conceptos and on the "449.80"
        // total show the amounts are not affected by it.
        Locale.setDefault(new Locale("es", "ES"));                      // a decimal comma: 449,8
        asignar a = hastaAsignar(1);
        // Index 0 holds pump 1's pending sale, 501, for 449.8.
        assertEquals(449.8, CGlobals.conceptos.get(0).monto, 0.001);
        assertEquals(501, CGlobals.conceptos.get(0).id_venta);
        a.findViewById(R.id.btnPublicoGral).performClick();
        FormaPago f = abrir(siguiente());
        // pulsar presses the payment form with id 1.
        pulsar(f, 1);                                    // 01 Efectivo
        Monto m = abrir(siguiente());
        m.findViewById(R.id.btnOK).performClick();       // the amount shown: the whole sale
        abrir(siguiente());                             // Proceso sends command 111
        Intent s = servicio();
        // tipo "venta" is the kind of job Proceso hands the background service for a sale.
        assertEquals("venta", s.getStringExtra("tipo"));
        JSONObject t = transaccion(s);
        assertEquals(501, new JSONObject(t.getString("venta")).getInt("id_venta"));
        JSONArray fp = new JSONArray(t.getString("formas_pago_list"));
        assertEquals(1, fp.length());
        assertEquals("Efectivo", fp.getJSONObject(0).getString("forma_pago"));
        assertEquals("449.80", new JSONObject(t.getString("totales")).getString("total"));
        // Once the sale is recorded, pump 1's ticket endpoint reports estatus 1, so the sale can
        // no longer be taken from the grid.
        assertEquals(1, respuesta("obtener_ticket_transaccion.php?id_bomba=1").getInt("estatus"));   // pump 1's sale closed

        // The printer sink is set up before the service runs, so the ticket bytes are captured.
        ByteArrayOutputStream impreso = impresora();
        // The service is built with the same Intent Proceso started and driven by hand with
        // onStartCommand. startId 1 is its first start.
        BackGroundService servicio = Robolectric.buildService(BackGroundService.class, s).create().get();
        servicio.onStartCommand(s, 0, 1);
        // After recording, the service opens confirmacion. The message starts with the new
        // transaction's id, read from the ticket data.
        Intent c = siguiente();
        assertEquals(confirmacion.class.getName(), c.getComponent().getClassName());
        // The message is passed as the assertion text, so a failure shows what was actually
        // received.
        assertTrue(c.getStringExtra("mensaje"), c.getStringExtra("mensaje").startsWith("Venta registrada, transaccion " + new JSONObject(t.getString("transaccion")).getInt("id_transaccion")));
        // Printing ends after the confirmation, so the test waits for the product name before
        // checking the sale line.
        esperar(() -> impreso.toString().contains("MAGNA"));                  // the ticket reached the printer
        assertTrue(impreso.toString(), impreso.toString().contains("Venta      :501"));
    }

    /** Two shop products (stock checked), half by card with bank and account, the rest in cash. */
    @Test
    public void splitPaymentCardAndCashWithShopProducts() throws Exception {
        bombas b = abrir(bombas.class, new Intent().putExtra("origen", "venta"));
        esperar(() -> b.findViewById(R.id.btnBomba02).getVisibility() == View.VISIBLE);
        b.findViewById(R.id.btnBomba02).performClick();
        venta v = abrir(siguiente());
        v.findViewById(R.id.btnProductosFacturar).performClick();
        Perifericos p = abrir(siguiente());
        pulsar(p, 101);                                   // ACEITE MULTIGRADO 1L, 12 in stock at 145.00
        Cantidad q = abrir(siguiente());
        // The quantity is typed on the keypad, 2 then 0, giving 20 against a stock of 12.
        q.binding.btn2.performClick();
        q.binding.btn0.performClick();
        q.binding.btnOK.performClick();                   // 20 > stock: refused, stays
        assertEquals("La cantidad excede la existencia: 12", ShadowToast.getTextOfLatestToast());
        // No next screen is started while the amount exceeds the stock.
        assertNull(shadowOf(q).getNextStartedActivity());
        // C clears the 20 before typing 2, which fits the stock.
        q.binding.btnC.performClick();
        q.binding.btn2.performClick();
        q.binding.btnOK.performClick();
        v = abrir(siguiente());
        // The shop line is index 1 after the pump sale: 2 × 145.00 = 290.0.
        assertEquals(290.0, CGlobals.conceptos.get(1).monto, 0.001);
        v.findViewById(R.id.btnAceptarFactura).performClick();
        asignar a = abrir(siguiente());
        a.findViewById(R.id.btnPublicoGral).performClick();
        FormaPago f = abrir(siguiente());
        pulsar(f, 4);                                     // 04 Tarjeta de credito
        Banco banco = abrir(siguiente());
        pulsar(banco, 1);                                 // BANAMEX
        Cuenta cuenta = abrir(siguiente());
        // Only three digits, 4, 3 and 2, are typed before Aceptar, so the account must be refused.
        for (int id : new int[]{R.id.btnCuenta4, R.id.btnCuenta3, R.id.btnCuenta2, R.id.btnCuentaAceptar})
            cuenta.findViewById(id).performClick();       // three digits: refused
        assertEquals("Ingresa cuenta 4 digitos", ShadowToast.getTextOfLatestToast());
        // The fourth digit completes the account as 4321, which the card payment stores.
        cuenta.findViewById(R.id.btnCuenta1).performClick();
        cuenta.findViewById(R.id.btnCuentaAceptar).performClick();
        Monto m = abrir(siguiente());
        // $500 is paid by card, less than the total, so the payment-form screen comes back for the
        // rest.
        for (int id : new int[]{R.id.btn5, R.id.btn0, R.id.btn0, R.id.btnOK}) m.findViewById(id).performClick();
        f = abrir(siguiente());                          // the rest with another payment form
        pulsar(f, 1);
        m = abrir(siguiente());
        // The remainder shown is 1138.10 − 500 = 638.1, printed without a trailing zero.
        assertEquals("638.1", ((TextView) m.findViewById(R.id.lblCantidad)).getText().toString());
        // 700 is over the 638.1 remainder and must be refused.
        for (int id : new int[]{R.id.btn7, R.id.btn0, R.id.btn0, R.id.btnOK}) m.findViewById(id).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("La cantidad ingresada es mayor"));
        m = abrir(siguiente());                          // over the remainder: the same screen again
        // After C the keys spell 638.100000, ten characters. The tenth is dropped at the
        // nine-character limit, and 638.10000 still equals the remainder.
        for (int id : new int[]{R.id.btnC, R.id.btn6, R.id.btn3, R.id.btn8, R.id.btnp, R.id.btn1, R.id.btn0, R.id.btn0, R.id.btn0, R.id.btn0, R.id.btn0, R.id.btnOK})
            m.findViewById(id).performClick();           // nine characters at most, then Aceptar still works
        abrir(siguiente());
        JSONObject t = transaccion(servicio());
        JSONArray fp = new JSONArray(t.getString("formas_pago_list"));
        assertEquals("Tarjeta de credito", fp.getJSONObject(0).getString("forma_pago"));
        // Amounts come back with two decimals, so 500 is stored as "500.00".
        assertEquals("500.00", fp.getJSONObject(0).getString("monto"));
        assertEquals("BANAMEX", fp.getJSONObject(0).getString("banco"));
        assertEquals("4321", fp.getJSONObject(0).getString("cuenta"));
        assertEquals("Efectivo", fp.getJSONObject(1).getString("forma_pago"));
        assertEquals("638.10", fp.getJSONObject(1).getString("monto"));
        JSONArray det = new JSONArray(t.getString("detalles"));
        // Two detail lines are stored: the pump's fuel and the oil. The oil's volumen is its
        // quantity, 2.
        assertEquals(2, det.length());
        assertEquals(2.0, det.getJSONObject(1).getDouble("volumen"), 0);
        // 1138.10 = 500.00 + 638.10. With 290.00 of oil, pump 2's fuel sale comes to 848.10.
        assertEquals("1138.10", new JSONObject(t.getString("totales")).getString("total"));
    }

    /** A client found by search, and a new client created during a sale: both keep the sale. */
    @Test
    public void clientSalesKeepThePumpSale() throws Exception {
        asignar a = hastaAsignar(1);
        a.findViewById(R.id.btnCliente).performClick();
        cliente c = abrir(siguiente());
        c.findViewById(R.id.btnBuscarClientes2).performClick();          // new client
        alta_cliente alta = abrir(siguiente());
        // The regime list loads after opening, and the form cannot be completed before it arrives.
        esperar(() -> alta.regimenFiscalArrayList.size() > 0);
        ((TextView) alta.findViewById(R.id.txtRfc)).setText("goma900101ab1");
        ((TextView) alta.findViewById(R.id.txtRazonSocial)).setText("ANA GOMEZ MARTINEZ");
        ((TextView) alta.findViewById(R.id.txtCodigoPostal)).setText("44100");
        regimen(alta, 1);                                                // 612
        // Saving the new client goes straight to Proceso with pump 1's sale.
        alta.findViewById(R.id.btnOK4).performClick();
        abrir(siguiente());                                          // Proceso
        JSONObject t = transaccion(servicio());
        // Creating a client during a sale keeps that sale, 501, and attaches the new client, id 5.
        assertEquals(501, new JSONObject(t.getString("venta")).getInt("id_venta"));
        assertEquals(5, new JSONObject(t.getString("transaccion")).getInt("id_cliente"));

        CGlobals.conceptos.clear();                                      // as the menu does
        // Pump 2's pending sale is 502. conceptos was cleared, so index 0 is this pump's sale
        // again.
        a = hastaAsignar(2);
        a.findViewById(R.id.btnCliente).performClick();
        c = abrir(siguiente());
        ((TextView) c.findViewById(R.id.txtIdCliente)).setText("GOMA900101AB1");
        // The RFC was typed in lower case at creation. This search uses upper case and still lists
        // client 5.
        c.findViewById(R.id.btnBuscarClientes).performClick();
        pulsar(c, 5);                                                    // the new client is found
        alta_cliente alta2 = abrir(siguiente());
        // The form fills from the found client's data after opening, so the test waits for the
        // name before editing.
        esperar(() -> ((TextView) alta2.findViewById(R.id.txtRazonSocial)).length() > 0);
        regimen(alta2, 3);                                               // 626 in place of 612
        alta2.findViewById(R.id.btnOK4).performClick();
        abrir(siguiente());
        t = transaccion(servicio());
        assertEquals(502, new JSONObject(t.getString("venta")).getInt("id_venta"));
        assertEquals(5, new JSONObject(t.getString("transaccion")).getInt("id_cliente"));
        // This path never reaches FormaPago, so the recorded payment form is "Por definir".
        assertEquals("Por definir", new JSONArray(t.getString("formas_pago_list")).getJSONObject(0).getString("forma_pago"));
        // Saving the found client with another position updates the stored regime to 626.
        assertEquals("626", respuesta("obtener_cliente.php?id_cliente=5").getString("regimen_fiscal"));

        c.findViewById(R.id.btnBuscarClientes2).performClick();         // the server is gone at the save
        alta_cliente alta3 = abrir(siguiente());
        ((TextView) alta3.findViewById(R.id.txtRfc)).setText("PERA900101AB1");
        ((TextView) alta3.findViewById(R.id.txtRazonSocial)).setText("ANA PEREZ RUIZ");
        ((TextView) alta3.findViewById(R.id.txtCodigoPostal)).setText("44100");
        regimen(alta3, 1);
        // Port 1 on the loopback address is expected to refuse connections, so the next request
        // fails.
        CGlobals.url = "http://127.0.0.1:1/";
        alta3.findViewById(R.id.btnOK4).performClick();
        // The first failure must bring exactly one toast. The second failure is then told apart by
        // the count of 2.
        esperar(() -> ShadowToast.shownToastCount() == 1);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("NoConnectionError"));
        c.findViewById(R.id.btnBuscarClientes2).performClick();         // and at the regime list: its dialog goes
        abrir(siguiente());
        esperar(() -> ShadowToast.shownToastCount() == 2);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("NoConnectionError"));
        // The latest dialog must be dismissed after the failure, not left showing over the form.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** A tap on the regime's dropdown icon lists all four regimes of the stand-in; picks the one at posicion. */
    static void regimen(alta_cliente alta, int posicion) throws Exception {
        // The adapter is set only once the regimes arrive, so the icon click waits for it.
        esperar(() -> alta.combo_regimen_fiscal.getAdapter() != null);
        alta.findViewById(R.id.text_input_end_icon).performClick();
        esperar(alta.combo_regimen_fiscal::isPopupShowing);
        assertTrue(alta.combo_regimen_fiscal.isPopupShowing());
        // Four entries must be listed, so the position passed in must be between 0 and 3.
        assertEquals(4, alta.combo_regimen_fiscal.getAdapter().getCount());
        alta.combo_regimen_fiscal.setListSelection(posicion);
        // setListSelection only highlights an entry; performCompletion commits it as if it were
        // tapped.
        alta.combo_regimen_fiscal.performCompletion();
    }

    /** Vouchers of a non-invoiceable refund company as the payment form. */
    @Test
    public void salePaidWithRefundCompanyVouchers() throws Exception {
        asignar a = hastaAsignar(1);
        a.findViewById(R.id.btnPublicoGral).performClick();
        FormaPago f = abrir(siguiente());
        pulsar(f, 1000);                                 // Vales de Gasolina
        empresa_reembolso_no e = abrir(siguiente());
        pulsar(e, 3);                                    // TARJETA DESPENSA
        // After the company is chosen, the flow goes straight to Proceso with no Monto screen.
        abrir(siguiente());
        JSONObject fp = new JSONArray(transaccion(servicio()).getString("formas_pago_list")).getJSONObject(0);
        assertEquals("Vales de Gasolina", fp.getString("forma_pago"));
        assertEquals("TARJETA DESPENSA", fp.getString("emp_rem"));
        // The vouchers cover the whole sale, 449.80.
        assertEquals("449.80", fp.getString("monto"));
    }

    /** With PreguntaImprimeTicket, "No" records the sale and goes back to the menu with no ticket. */
    @Test
    public void printQuestionNo() throws Exception {
        // Setting the flag to 1 makes Monto ask about printing before recording.
        CGlobals.PreguntaImprimeTicket = 1;
        asignar a = hastaAsignar(1);
        a.findViewById(R.id.btnPublicoGral).performClick();
        FormaPago f = abrir(siguiente());
        pulsar(f, 1);
        Monto m = abrir(siguiente());
        m.findViewById(R.id.btnOK).performClick();
        // The dialog's cancel button is the "No" answer.
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.cancel_button).performClick();
        Proceso p = abrir(siguiente());
        // After recording, Proceso returns to Principal instead of waiting on a ticket.
        assertEquals(Principal.class.getName(), siguiente().getComponent().getClassName());
        // No service is started, so nothing goes to the printer.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        // The sale is still closed even though no ticket was printed.
        assertEquals(1, respuesta("obtener_ticket_transaccion.php?id_bomba=1").getInt("estatus"));
    }

    /** The grid shows only the pumps of bombas_muestra; a pump with no pending sale says so and stays. */
    @Test
    public void pumpGridFilterAndNoPendingSale() throws Exception {
        // The comma list names the pumps to show; pumps 2 and 4 must stay hidden.
        CGlobals.bombas_muestra = "1,3";
        bombas b = abrir(bombas.class, new Intent().putExtra("origen", "venta"));
        esperar(() -> b.findViewById(R.id.btnBomba03).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, b.findViewById(R.id.btnBomba01).getVisibility());
        assertEquals(View.INVISIBLE, b.findViewById(R.id.btnBomba02).getVisibility());
        assertEquals(View.INVISIBLE, b.findViewById(R.id.btnBomba04).getVisibility());
        b.findViewById(R.id.btnBomba03).performClick();
        // The pending-sale check answers after a reply arrives, so the toast is awaited.
        esperar(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("La bomba 3 no tiene venta pendiente", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(b).getNextStartedActivity());
        // A pump with no pending sale adds no line to conceptos.
        assertTrue(CGlobals.conceptos.isEmpty());
    }
}
