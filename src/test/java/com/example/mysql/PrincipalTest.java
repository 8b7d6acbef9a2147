/*
 * Tests the main menu Principal with no server, since the URL is empty. Each module button shows
 * only when its CGlobals switch is 1 and opens its own screen with the expected origen extra. The
 * transaction button reads a tag by camera or NFC, and logout clears the saved session.
 * sinSwitches zeroes every switch before each test because the fields are static and shared across
 * tests. Opening the menu also clears CGlobals.conceptos and starts impresionTrasaccion.
 */
package com.example.mysql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.view.View;

import com.example.mysql.background.BackGroundService;
import com.example.mysql.background.impresionTrasaccion;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNfcAdapter;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
public class PrincipalTest {

    /**
     * The twelve buttons whose visibility depends on switches.
     */
    static final int[] BOTONES = {R.id.btnVentas, R.id.btnFacturas, R.id.btnTransaccion, R.id.btnInvTanques,
            R.id.btnInvTanques3, R.id.btnPreliquidacion, R.id.btnCorteTurno, R.id.btnJarreos, R.id.btnVales,
            R.id.btnPreset, R.id.btnPuntos, R.id.btnTicketRifa};

    @Before
    public void sinSwitches() {
        CGlobals.url = "";
        CGlobals.proceso_impresion = 0;
        CGlobals.swNfcEnable = 0;
        CGlobals.PrincipalVenta = CGlobals.PrincipalFactura = CGlobals.PrincipalTransaccion = 0;
        CGlobals.PrincipalInventarioTanques = CGlobals.PrincipalCopiaTickets = CGlobals.PrincipalPreliquidacion = 0;
        CGlobals.CorteTurno = CGlobals.CorteTurnoParcial = CGlobals.Jarreos = CGlobals.PrincipalVales = 0;
        CGlobals.PrincipalPreset = CGlobals.PrincipalPuntos = CGlobals.TicketRifa = 0;
    }

    static Principal menu() {
        return Robolectric.buildActivity(Principal.class).setup().get();
    }

    @Test
    public void muestraSoloLosModulosConSwitchYCadaUnoAbreSuPantalla() {
        // A concept is added first so the test can show that opening the menu empties the list.
        CGlobals.conceptos.add(new Concepto());
        Principal menu = menu();
        for (int id : BOTONES) assertEquals(View.GONE, menu.findViewById(id).getVisibility());
        assertEquals(0, CGlobals.conceptos.size());
        assertEquals(impresionTrasaccion.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());

        // With only the partial close switched on, btnCorteTurno still shows and the other modules
        // stay hidden.
        CGlobals.CorteTurnoParcial = 1;
        menu = menu();
        assertEquals(View.VISIBLE, menu.findViewById(R.id.btnCorteTurno).getVisibility());
        assertEquals(View.GONE, menu.findViewById(R.id.btnVentas).getVisibility());

        CGlobals.PrincipalVenta = CGlobals.PrincipalFactura = CGlobals.PrincipalTransaccion = 1;
        CGlobals.PrincipalInventarioTanques = CGlobals.PrincipalCopiaTickets = CGlobals.PrincipalPreliquidacion = 1;
        CGlobals.Jarreos = CGlobals.PrincipalVales = CGlobals.PrincipalPreset = CGlobals.PrincipalPuntos = CGlobals.TicketRifa = 1;
        menu = menu();
        for (int id : BOTONES) assertEquals(View.VISIBLE, menu.findViewById(id).getVisibility());
        // This is the third menu opened in this test, yet no further service was started, so
        // impresionTrasaccion ran only on the first one.
        assertNull("impresionTrasaccion starts once", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());

        // Each row holds a button, the simple name of the screen it must open, and the expected
        // origen, which is null for screens that take none.
        Object[][] destinos = {
                {R.id.btnVentas, "bombas", "venta"}, {R.id.btnFacturas, "cliente", "factura"},
                {R.id.btnPreset, "bombas", "preset"}, {R.id.btnJarreos, "bombas", "jarreos"},
                {R.id.btnVales, "bombas", "vales"}, {R.id.btnCorteTurno, "Tipo_corte_turno", null},
                {R.id.btnPreliquidacion, "Confirmacion_preliquidacion", null}, {R.id.btnInvTanques3, "bombas", "copia"},
                {R.id.btnPuntos, "cliente", "puntos"}, {R.id.btnTicketRifa, "bombas", "rifa"}};
        for (Object[] d : destinos) {
            // A fresh menu for each button means getNextStartedActivity can only return the screen
            // that button opened.
            menu = menu();
            menu.findViewById((Integer) d[0]).performClick();
            Intent abierta = shadowOf(menu).getNextStartedActivity();
            assertEquals("com.example.mysql." + d[1], abierta.getComponent().getClassName());
            assertEquals(d[2], abierta.getStringExtra("origen"));
        }
        // This button starts no screen; it starts BackGroundService with tipo inventario.
        menu.findViewById(R.id.btnInvTanques).performClick();
        Intent inventario = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(BackGroundService.class.getName(), inventario.getComponent().getClassName());
        assertEquals("inventario", inventario.getStringExtra("tipo"));
    }

    @Test
    public void transaccionLeeElTagPorCamaraOPorNfc() {
        Principal menu = menu();
        menu.findViewById(R.id.btnTransaccion).performClick();
        // The camera scan comes back as an activity result, and its SCAN_RESULT is passed to
        // Proceso unchanged as id_tag.
        Intent escaneo = shadowOf(menu).getNextStartedActivityForResult().intent;
        Intent leido = new Intent().putExtra("SCAN_RESULT", "TAG-0042");
        shadowOf(menu).receiveResult(escaneo, Activity.RESULT_OK, leido);
        assertProceso(shadowOf(menu).getNextStartedActivity(), "TAG-0042");

        CGlobals.swNfcEnable = 1;
        // Both the hardware flag and the package feature are set so that the menu can get an NFC
        // adapter.
        ShadowNfcAdapter.setNfcHardwareExists(true);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        menu = menu();
        NfcAdapter nfc = NfcAdapter.getDefaultAdapter(menu);
        shadowOf(nfc).setEnabled(true);
        menu.findViewById(R.id.btnTransaccion).performClick();
        // A mock tag with id bytes 04 A1 7F; the menu turns them into the uppercase hex "04A17F".
        Tag tag = ReflectionHelpers.callStaticMethod(Tag.class, "createMockTag",
                ClassParameter.from(byte[].class, new byte[]{0x04, (byte) 0xA1, 0x7F}),
                ClassParameter.from(int[].class, new int[0]), ClassParameter.from(Bundle[].class, new Bundle[0]),
                ClassParameter.from(long.class, 0L));
        shadowOf(nfc).dispatchTagDiscovered(tag);
        assertProceso(shadowOf(menu).getNextStartedActivity(), "04A17F");
    }

    static void assertProceso(Intent i, String tag) {
        assertEquals(Proceso.class.getName(), i.getComponent().getClassName());
        assertEquals("transaccion_inicio", i.getStringExtra("origen"));
        assertEquals(tag, i.getStringExtra("id_tag"));
    }

    @Test
    public void cerrarSesionVuelveAlLoginSinSesion() {
        Context ctx = RuntimeEnvironment.getApplication();
        // The session is stored as true first, so the false read after logout shows that logout
        // cleared it.
        ctx.getSharedPreferences("preferenciasLogin", Context.MODE_PRIVATE).edit().putBoolean("sesion", true).commit();
        Principal menu = menu();
        menu.findViewById(R.id.btnCerrarSesion).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        assertFalse(ctx.getSharedPreferences("preferenciasLogin", Context.MODE_PRIVATE).getBoolean("sesion", false));
        assertEquals(0, CGlobals.proceso_impresion);
    }
}
