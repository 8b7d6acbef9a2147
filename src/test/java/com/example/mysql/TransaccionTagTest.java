/*
 * Drives the tag dispatch and preset screens end to end. Each test opens a screen with the intent
 * extras an earlier screen would pass, then follows the activity each screen starts next. The
 * tag's limits travel as par_* extras, mostly strings used as "0"/"1" flags or amounts. Later
 * screens read them to hide fields, refuse amounts, skip the amount screen or carry data back on
 * cancel. Dispatch and preset flows end at Proceso and are judged by the exact text mensaje()
 * returns. That text carries the litres, price and sale number the server data gives for the
 * chosen pump and product.
 */
package com.example.mysql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Tag fuelling, tag shop purchase and preset (issue 7). */
@RunWith(RobolectricTestRunner.class)
public class TransaccionTagTest extends FlujoEstacion {

    /** Menu Transacción's tag read → Datos → driver → pump → product → 20 L → odometer and NIPs → 103. */
    @Test
    public void tagFuellingWithDriverOdometerAndNip() throws Exception {
        // The menu entry is simulated by the "origen" value "transaccion_inicio" and the tag id
        // that was read. The Intent that ejecutar() hands back is the one checked next.
        abrir(Proceso.class, new Intent().putExtra("origen", "transaccion_inicio").putExtra("id_tag", "04A1B2C3"));
        Intent datos = ejecutar();
        // The tag lookup must route to Datos, the vehicle data screen, before any driver or pump
        // is chosen.
        assertEquals(Datos.class.getName(), datos.getComponent().getClassName());
        Datos d = abrir(Datos.class, datos);
        // KENWORTH is the brand of the vehicle linked to tag 04A1B2C3. It proves Datos was filled
        // from the tag and not left blank.
        assertEquals("KENWORTH", texto(d, R.id.txtMarca));
        d.aceptar(null);

        // siguiente(type) takes the screen that was started next, so the order of the calls must
        // follow the app's own screen order.
        obtner_choferes choferes = siguiente(obtner_choferes.class);
        LinearLayout lista = choferes.findViewById(R.id.linear_choferes);
        // The driver rows appear only after a reply arrives, so the count is awaited before any
        // click. The tag data holds two drivers.
        cumple(() -> lista.getChildCount() == 2);
        // findViewById(1) looks a row up by the numeric view id the screen gave it, not by its
        // position in the list.
        lista.findViewById(1).performClick();

        bombas b = siguiente(bombas.class);
        // The pump buttons become visible only once the pump list has loaded. Clicking earlier
        // would hit an invisible button.
        cumple(() -> b.findViewById(R.id.btnBomba04).getVisibility() == View.VISIBLE);
        b.findViewById(R.id.btnBomba04).performClick();
        // carburante(null) picks the fuel branch of TransaccionTipo. Passing null stands in for
        // the clicked View the handler would receive.
        siguiente(TransaccionTipo.class).carburante(null);

        producto p = siguiente(producto.class);
        LinearLayout productos = p.findViewById(R.id.linear_Productos);
        cumple(() -> productos.getChildCount() == 1);   // the tag allows only its third product
        productos.getChildAt(0).performClick();
        // Choosing Volumen sends the flow to the volumen screen, where the amount is typed in
        // litres.
        siguiente(especie.class).findViewById(R.id.btnVolumen).performClick();

        volumen v = siguiente(volumen.class);
        escribir(v, R.id.txtCantidad, "20");
        v.aceptar(null);
        odometro o = siguiente(odometro.class);
        // This tag does not ask for a reference, so txtReferencia stays hidden. The odometer and
        // both NIPs are still required and filled in.
        assertEquals(View.GONE, o.findViewById(R.id.txtReferencia).getVisibility());
        escribir(o, R.id.txtOdometro, "120600");
        escribir(o, R.id.txtNip, "1234");
        escribir(o, R.id.txtNipChofer, "4321");
        o.aceptar(null);

        siguiente(Proceso.class);
        // The 20 typed at volumen comes back as 20.000 L. $477.80 / 20 = $23.89 per litre of
        // DIESEL.
        assertEquals("Despacho autorizado en bomba 4: 20.000 L DIESEL $ 477.80", mensaje());
    }

    /** volumen refuses more than the tag allows; odometro refuses a missing NIP that the tag asks. */
    @Test
    public void amountsAndDataTheTagRequiresAreChecked() throws Exception {
        // The limits are string extras, as the tag data carries them. especie "1" is the volume
        // kind, so only par_volumen_max applies to the typed 251.
        volumen v = abrir(volumen.class, new Intent().putExtra("especie", "1").putExtra("origen", "transaccion")
                .putExtra("par_volumen_max", "250").putExtra("par_monto_max", "3000"));
        // 251 is the smallest whole amount over the 250 maximum. It checks that the limit itself
        // is allowed and anything above it is not.
        escribir(v, R.id.txtCantidad, "251");
        v.aceptar(null);
        // The refusal is checked two ways: nada() must hold, and the toast must quote the 250
        // taken from par_volumen_max.
        assertTrue(nada());
        assertEquals("La cantidad excede el máximo de 250", ShadowToast.getTextOfLatestToast());

        // par_odometro "0" hides the odometer field, and par_nip "1" makes the NIP mandatory.
        // Accepting with the NIP left empty must be stopped.
        odometro o = abrir(odometro.class, new Intent().putExtra("par_odometro", "0").putExtra("par_nip", "1")
                .putExtra("par_referencia", "0"));
        assertEquals(View.GONE, o.findViewById(R.id.txtOdometro).getVisibility());
        o.aceptar(null);
        assertTrue(nada());
        assertEquals("Ingresa NIP", ShadowToast.getTextOfLatestToast());
    }

    /** Lleno and a tag's fixed amount skip the amount screen; the reference the tag asks goes with 103. */
    @Test
    public void llenoAndFixedAmount() throws Exception {
        // One Intent serves both cases. par_fijo_control "2" with par_fijo_cantidad "300" means a
        // fixed amount, so especie must not wait for a choice.
        Intent tag = new Intent().putExtra("origen", "transaccion").putExtra("bomba", 4).putExtra("id_producto", "1")
                .putExtra("id_tag", "04D4E5F6").putExtra("par_odometro", "0").putExtra("par_nip", "0").putExtra("par_referencia", "1")
                .putExtra("par_fijo_control", "2").putExtra("par_fijo_cantidad", "300").putExtra("par_capacidad_tanque", 80);
        abrir(especie.class, tag);
        // With a fixed amount, especie starts odometro at once. It forwards the control as especie
        // "2" and the 300 as cantidad, skipping the amount screen.
        Intent fijo = siguiente();
        assertEquals(odometro.class.getName(), fijo.getComponent().getClassName());
        assertEquals("2", fijo.getStringExtra("especie"));
        assertEquals("300", fijo.getStringExtra("cantidad"));

        // putExtra changes the same Intent and returns it. Only par_fijo_control becomes "0", so
        // the kind buttons show and Lleno can be pressed.
        abrir(especie.class, tag.putExtra("par_fijo_control", "0")).findViewById(R.id.btnLleno).performClick();
        odometro o = siguiente(odometro.class);
        // par_nip "0" hides the NIP field, while par_referencia "1" makes the reference the value
        // to type.
        assertEquals(View.GONE, o.findViewById(R.id.txtNip).getVisibility());
        escribir(o, R.id.txtReferencia, "OC-77");
        o.aceptar(null);
        siguiente(Proceso.class);
        // 1,000.00 / 44.464 ≈ $22.49 per litre. That is the same MAGNA price as the preset's 200 /
        // 8.893, and the volume stays below the 80 L tank capacity passed in.
        assertEquals("Despacho autorizado en bomba 4: 44.464 L MAGNA $ 1,000.00", mensaje());   // within the tag's $1,000
    }

    /** Menu Preset → pump 3 → MAGNA → Monto → 200 pesos → command 112; menu Vales then pays that sale. */
    @Test
    public void presetOf200PesosThenPaidWithAVoucher() throws Exception {
        // "origen" preset makes the pump grid lead to the product list rather than a pending sale.
        bombas b = abrir(bombas.class, new Intent().putExtra("origen", "preset"));
        cumple(() -> b.findViewById(R.id.btnBomba03).getVisibility() == View.VISIBLE);
        b.findViewById(R.id.btnBomba03).performClick();
        producto p = siguiente(producto.class);
        // The product row with view id 1 exists only after the products load, so it is awaited
        // before the click.
        cumple(() -> p.findViewById(1) != null);
        p.findViewById(1).performClick();
        siguiente(especie.class).findViewById(R.id.btnMonto).performClick();
        volumen v = siguiente(volumen.class);
        escribir(v, R.id.txtCantidad, "200");
        v.aceptar(null);
        siguiente(Proceso.class);
        // 200 / 22.49 ≈ 8.893 L of MAGNA. Venta 503 is the sale the preset creates on pump 3,
        // which the voucher flow then settles.
        assertEquals("Preset en bomba 3: MAGNA 8.893 L $ 200.00, venta 503", mensaje());

        bombas vales = abrir(bombas.class, new Intent().putExtra("origen", "vales"));   // the preset is pump 3's sale
        cumple(() -> vales.findViewById(R.id.btnBomba03).getVisibility() == View.VISIBLE);
        vales.findViewById(R.id.btnBomba03).performClick();
        leer_vales l = siguiente(leer_vales.class);
        // Voucher 1001 is typed into the tag field and added. The running total must reach $200.0,
        // the preset's full amount.
        escribir(l, R.id.lbltag, "1001");
        l.findViewById(R.id.btnAgregar).performClick();
        // The label shows the total as a plain double, hence "$200.0" with one decimal.
        cumple(() -> texto(l, R.id.lblcantidad_canjeada).equals("Monto vales: $200.0"));
        l.findViewById(R.id.btnVentas).performClick();   // $200 covers the sale, so no question
        assertEquals("OK", mensaje());
    }

    /** TransaccionTipo's cancel hands bombas the tag's data, so the next pump can go on. */
    @Test
    public void cancelKeepsTheTagData() throws Exception {
        // cancelar(null) is called right after opening, so whatever bombas receives comes only
        // from this Intent's extras.
        abrir(TransaccionTipo.class, new Intent().putExtra("origen", "transaccion").putExtra("bomba", 1)
                .putExtra("id_tag", "04D4E5F6").putExtra("par_id_cliente", 4).putExtra("par_monto_max", "1000")).cancelar(null);
        bombas b = siguiente(bombas.class);
        // The getters must match the types put in: par_id_cliente as an int, the others as
        // strings. A mismatched type would yield the default or null and fail these checks.
        assertEquals("04D4E5F6", b.getIntent().getStringExtra("id_tag"));
        assertEquals(4, b.getIntent().getIntExtra("par_id_cliente", 0));
        assertEquals("1000", b.getIntent().getStringExtra("par_monto_max"));
    }
}
