/*
 * Walks the invoicing screens from the client lookup to the printed invoice, using Flujo's helpers
 * to open each started screen and to read the intents sent to services. codigo() builds ticket
 * codes with a valid check pair, so the tests can type or scan them. pagarYFacturar() finishes
 * every invoice the same way, through payment form, uso CFDI, Proceso, BackGroundService and the
 * confirmation, and returns the print job. The tests set CGlobals fields such as FacturaTime and
 * ImprimeQRG500 directly; these decide the age limit and the QR decoding that factura_ticket
 * applies.
 */
package com.example.mysql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.example.mysql.background.BackGroundImpresion;
import com.example.mysql.background.BackGroundService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;

/** Invoicing (jobs A7, A8): a pump sale (command 101) and tickets (command 106), to the printed invoice. */
public class FacturaFlujoTest extends Flujo {

    /** A ticket code as the ticket prints it: t, copy digit, two digits, the transaction, check digits. */
    static String codigo(int copia, int id) {
        // base is the copy digit, then 01, then the id padded to nine digits: codigo(0, 901) gives
        // 001000000901, twelve digits.
        String base = copia + "01" + String.format("%09d", id);
        // 89 is inserted after the first three digits and the number is shifted two places as if
        // the check were 00; the 16 digits stay well inside a long.
        long n = Long.parseLong(base.substring(0, 3) + "89" + base.substring(3)) * 100;
        // The pair makes n plus the check leave remainder 1 modulo 97. Adding 97 keeps the value
        // non-negative: a remainder of 0 gives 01 and a remainder of 1 gives 00. The finished code
        // has 15 characters.
        return "t" + base + String.format("%02d", (1 - n % 97 + 97) % 97);
    }

    /** From the payment screen: the payment form (28: with a refund company), the uso CFDI, Proceso; then what BackGroundService hands BackGroundImpresion. */
    Intent pagarYFacturar(int forma, String uso) throws Exception {
        // Each screen is opened from the intent the previous one started, so these calls must
        // follow the app's screen order.
        FormaPago f = abrir(siguiente());
        pulsar(f, forma);
        if (forma == 28) pulsar(abrir(siguiente()), 1);      // empresa_reembolso: VALES DEL CENTRO
        uso_cfdi u = abrir(siguiente());
        // The uso CFDI entry is picked by its code followed by the separator.
        pulsar(u, uso + " - ");
        abrir(siguiente());                                   // Proceso sends the command
        Intent s = servicio();
        // Running the service with the intent Proceso sent makes it start the confirmation and
        // send a print job; these are the two intents read next.
        Robolectric.buildService(BackGroundService.class, s).create().get().onStartCommand(s, 0, 1);
        Intent c = siguiente();
        assertEquals(confirmacion.class.getName(), c.getComponent().getClassName());
        // The message is also the assertion text, so a failure shows what the app reported.
        assertTrue(c.getStringExtra("mensaje"), c.getStringExtra("mensaje").startsWith("Factura A-121"));
        Intent imprimir = servicio();
        assertEquals(BackGroundImpresion.class.getName(), imprimir.getComponent().getClassName());
        assertEquals("factura", imprimir.getStringExtra("tipo"));
        return imprimir;
    }

    @Test
    public void invoicePumpSaleForExistingClient() throws Exception {
        cliente c = abrir(cliente.class, new Intent().putExtra("origen", "factura"));
        ((TextView) c.findViewById(R.id.txtIdCliente)).setText("LOPEZ");
        c.findViewById(R.id.btnBuscarClientes).performClick();
        // Picks client 3 from the search results, the client that the invoice must carry.
        pulsar(c, 3);
        alta_cliente alta = abrir(siguiente());
        // Confirming before the form shows the client's data would send an empty form.
        esperar(() -> ((TextView) alta.findViewById(R.id.txtRazonSocial)).length() > 0);
        alta.findViewById(R.id.btnOK4).performClick();
        tipo_facturacion t = abrir(siguiente());
        t.findViewById(R.id.btnBuscarClientes).performClick();   // by pump
        bombas b = abrir(siguiente());
        esperar(() -> b.findViewById(R.id.btnBomba01).getVisibility() == View.VISIBLE);
        b.findViewById(R.id.btnBomba01).performClick();
        factura f = abrir(siguiente());
        assertEquals(3, f.id_cliente);
        f.findViewById(R.id.btnAceptarFactura).performClick();
        Intent imprimir = pagarYFacturar(1, "G03");
        // The print job is a list of lines; joining them lets a check span line breaks, as the
        // client block does.
        String lineas = String.join("", imprimir.getStringArrayListExtra("impresion"));
        assertTrue(lineas, lineas.contains("Cliente: 3\nJUAN LOPEZ PEREZ") && lineas.contains("Uso CFDI: G03 Gastos en general"));
        assertTrue(lineas.contains("MAGNA") && lineas.contains("<BL>TOTAL    $ 449.80") && lineas.contains("barq_https://"));
        ByteArrayOutputStream impreso = impresora();                     // BackGroundImpresion prints them, the QR as an image
        // Starting the print service writes the job to the stream captured by impresora().
        Robolectric.buildService(BackGroundImpresion.class, imprimir).create().get().onStartCommand(imprimir, 0, 1);
        esperar(() -> impreso.toString().contains("Facture con su ticket"));
        // The GS v 0 sequence is the raster image command that carries the QR.
        assertTrue(impreso.toString(), impreso.toString().contains("Uso CFDI: G03") && impreso.toString().contains("\u001Dv0"));
        // After printing, the server's ticket lookup for pump 1 must answer estatus 1.
        assertEquals(1, respuesta("obtener_ticket_transaccion.php?id_bomba=1").getInt("estatus"));
    }

    /** One ticket typed, one scanned and a shop product, for a new client, paid by debit card, with a 4-character uso CFDI. */
    @Test
    public void invoiceTicketsForNewClient() throws Exception {
        CGlobals.FacturaTime = 0;                             // no age limit
        cliente c = abrir(cliente.class, new Intent().putExtra("origen", "factura"));
        c.findViewById(R.id.btnBuscarClientes2).performClick();
        alta_cliente alta = abrir(siguiente());
        // The wait is needed because findRegimenFiscal looks up code 626 in this list.
        esperar(() -> alta.regimenFiscalArrayList.size() > 0);
        ((TextView) alta.findViewById(R.id.txtRfc)).setText("PAMC850505QW1");
        ((TextView) alta.findViewById(R.id.txtRazonSocial)).setText("CARLOS PALMA MORA");
        ((TextView) alta.findViewById(R.id.txtCodigoPostal)).setText("20000");
        alta.combo_regimen_fiscal.setText(alta.findRegimenFiscal("626"));
        alta.findViewById(R.id.btnOK4).performClick();
        tipo_facturacion t = abrir(siguiente());
        t.findViewById(R.id.btnBuscarClientes2).performClick();  // by tickets
        factura_ticket ft = abrir(siguiente());
        assertEquals(View.VISIBLE, ft.findViewById(R.id.btnProductosFacturar).getVisibility());
        ((TextView) ft.findViewById(R.id.txtTicket)).setText(codigo(0, 901));
        ft.findViewById(R.id.btnAgregarTicket).performClick();
        // Adding a ticket starts a new factura_ticket screen, and the test continues on that
        // screen.
        ft = abrir(siguiente());
        ft.findViewById(R.id.btnEscanear).performClick();
        // The started scanner intent is answered with a SCAN_RESULT extra that holds ticket 902's
        // code.
        shadowOf(ft).receiveResult(siguiente(), Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", codigo(0, 902)));
        ft = abrir(siguiente());
        ft.findViewById(R.id.btnProductosFacturar).performClick();
        Perifericos p = abrir(siguiente());
        pulsar(p, 104);                                       // ANTICONGELANTE 1L, 110.00
        Cantidad q = abrir(siguiente());
        // Quantity 1 of the 110.00 product.
        q.binding.btn1.performClick();
        q.binding.btnOK.performClick();
        ft = abrir(siguiente());
        // Two tickets plus the product make three concepts.
        assertEquals(3, CGlobals.conceptos.size());
        ft.findViewById(R.id.btnAceptarFactura).performClick();
        // Payment form 28 passes through the refund company screen, and CP01 checks that a
        // four-character code is handled.
        String lineas = String.join("", pagarYFacturar(28, "CP01").getStringArrayListExtra("impresion"));
        assertTrue(lineas, lineas.contains("Cliente: 5\nCARLOS PALMA MORA") && lineas.contains("Uso CFDI: CP01 Pagos\nForma de pago: Tarjeta de debito"));
        assertTrue(lineas.contains("Tickets: [901, 902]") && lineas.contains("ANTICONGELANTE 1L") && lineas.contains("<BL>TOTAL    $ 1,409.45"));
    }

    /** A wrong check digit, a copy, codes that are not numbers and a repeated code are refused; a ticket past the limit shows the error screen. */
    @Test
    public void ticketCodesRefused() throws Exception {
        // The limit is one more than the value the server reports for ticket 901, so 901 passes
        // and the older 902 does not.
        CGlobals.FacturaTime = respuesta("validar_transaccion.php?id_transaccion=901").getInt("tiempo_factura") + 1;
        factura_ticket ft = abrir(factura_ticket.class, new Intent().putExtra("id_cliente", 2));
        String bueno = codigo(0, 901);
        // The first case raises the last check digit by one, wrapping 9 to 0, so only the check
        // fails.
        String[][] casos = {{bueno.substring(0, 14) + (char) ('0' + (bueno.charAt(14) - '0' + 1) % 10), "Codigo verificador incorrecto"},
                {codigo(1, 901), "El ticket es una copia, no se puede facturar "},
                {"t0010000009x123", "Numero de ticket invalido"}, {"-" + "x".repeat(40), "Numero de ticket invalido"},
                {"A".repeat(21), "Ticket invalido"}};                 // not Base64, with QR decoding on
        // QR decoding is on only for the refused cases and is turned off before the accepted ones.
        CGlobals.ImprimeQRG500 = 1;
        for (String[] caso : casos) {
            ft.validar(caso[0]);
            assertEquals(caso[1], ShadowToast.getTextOfLatestToast());
        }
        CGlobals.ImprimeQRG500 = 0;
        // The valid code sits at offset 7 of a 41-character string (7 + 15 + 19), and accepting it
        // starts a new screen.
        ft.validar("-".repeat(7) + bueno + "-".repeat(19));   // 41 characters carrying the printed webId
        ft = abrir(siguiente());
        // The same code a second time is refused as a duplicate, and the screen stays open.
        ft.validar(bueno);
        assertEquals("Ticket ya esta en la lista", ShadowToast.getTextOfLatestToast());
        ft.validar(codigo(0, 902));                           // 15 days older than 901: past the limit
        Intent e = siguiente();
        assertEquals(error.class.getName(), e.getComponent().getClassName());
        assertEquals("El tiempo para Facturar expiró", e.getStringExtra("error"));
        // Only ticket 901 remains in the concepts list, because the expired ticket was not added.
        assertEquals(1, CGlobals.conceptos.size());
        // Nothing was started after the error screen.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
