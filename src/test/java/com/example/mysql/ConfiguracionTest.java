/*
 * Tests the configuracion screen by typing into its fields and clicking its buttons. ajustes()
 * builds a fresh screen filled with a URL, an application id, a pump list, a ticket time, a fixed
 * invoice time of 60 and the Bluetooth switch. A save is judged by two effects: the start of
 * MainActivity and the values in preferenciasConfig. A refused save starts nothing and leaves the
 * preferences empty. The printer test pairs a fake device through Robolectric's Bluetooth shadows
 * and runs the scanning activity itself.
 */
package com.example.mysql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.mazenrashed.printooth.ui.ScanningActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ConfiguracionTest {

    static configuracion ajustes(String url, String id, String bombas, String ticket, boolean bluetooth) {
        configuracion c = Robolectric.buildActivity(configuracion.class).setup().get();
        ((EditText) c.findViewById(R.id.txtUrl)).setText(url);
        ((EditText) c.findViewById(R.id.txtIdAplicacion)).setText(id);
        ((EditText) c.findViewById(R.id.txtBombasMuestra)).setText(bombas);
        ((EditText) c.findViewById(R.id.txtTicketTime)).setText(ticket);
        ((EditText) c.findViewById(R.id.txtFacturaTime)).setText("60");
        ((Switch) c.findViewById(R.id.swImprimeBluetooth)).setChecked(bluetooth);
        return c;
    }

    @Test
    public void guardaLosAjustes() {
        configuracion c = ajustes("http://127.0.0.1:8080/", "3", "1,2", "30", false);
        ((Switch) c.findViewById(R.id.swimprimeQR)).setChecked(true);
        // performClick, unlike setChecked, runs the switch's click handler, which is what turns
        // the QR switch off.
        c.findViewById(R.id.swCodigoBarras).performClick();
        assertFalse("barcode and QR exclude each other", ((Switch) c.findViewById(R.id.swimprimeQR)).isChecked());
        ((Switch) c.findViewById(R.id.swMultiforma)).setChecked(true);
        c.findViewById(R.id.btnAceptarConfiguracion).performClick();
        // A successful save moves on to MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(c).getNextStartedActivity().getComponent().getClassName());

        SharedPreferences guardado = c.getSharedPreferences("preferenciasConfig", Context.MODE_PRIVATE);
        assertEquals("http://127.0.0.1:8080/", guardado.getString("url", ""));
        assertEquals(3, guardado.getInt("id_aplicacion", 0));
        assertEquals("1,2", guardado.getString("bombas_muestra", ""));
        assertEquals(30, guardado.getInt("tiempo_ticket", 0));
        assertEquals(60, guardado.getInt("tiempo_factura", 0));
        // Switch states are stored as ints: the checked multiforma switch gives 1, and the barcode
        // switch clicked on above is stored as imprimeCB 1.
        assertEquals(1, guardado.getInt("swMultiforma", 0));
        assertEquals(1, guardado.getInt("imprimeCB", 0));
    }

    @Test
    public void ajustesInvalidosNoSeGuardan() {
        // Each row breaks one field: application id 0, a pump list containing a non-number, and a
        // ticket time that is not a number.
        String[][] casos = {{"0", "1,2", "30"}, {"3", "1,x", "30"}, {"3", "1,2", "pronto"}};
        for (String[] caso : casos) {
            configuracion c = ajustes("http://127.0.0.1:8080/", caso[0], caso[1], caso[2], false);
            c.findViewById(R.id.btnAceptarConfiguracion).performClick();
            // A refused save starts no activity.
            assertNull(shadowOf(c).getNextStartedActivity());
        }
        // Every field is valid here, but Bluetooth printing is on with no printer chosen.
        configuracion c = ajustes("http://127.0.0.1:8080/", "3", "1,2", "30", true);
        c.findViewById(R.id.btnAceptarConfiguracion).performClick();
        assertNull("Bluetooth printing needs a paired printer", shadowOf(c).getNextStartedActivity());
        // None of the four attempts wrote anything, because the preferences are still empty.
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("preferenciasConfig", Context.MODE_PRIVATE).getAll().isEmpty());
    }

    @Test
    public void vinculaYDesvinculaUnaImpresora() {
        BluetoothAdapter adaptador = BluetoothAdapter.getDefaultAdapter();
        // The adapter is enabled and the device is reported as bonded, so the scanning list can
        // offer it as its first row.
        shadowOf(adaptador).setEnabled(true);
        BluetoothDevice impresora = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(impresora).setName("IposPrinter");
        shadowOf(adaptador).setBondedDevices(Collections.singleton(impresora));

        configuracion c = Robolectric.buildActivity(configuracion.class).setup().get();
        c.findViewById(R.id.button).performClick();
        // The button opens the printer scan screen for a result; its intent is reused to build
        // that screen and to deliver the result back.
        Intent busqueda = shadowOf(c).getNextStartedActivityForResult().intent;
        ScanningActivity lista = Robolectric.buildActivity(ScanningActivity.class, busqueda).setup().get();
        // The list is taken as the first child of the content frame.
        ListView vista = (ListView) ((ViewGroup) lista.findViewById(android.R.id.content)).getChildAt(0);
        vista.performItemClick(null, 0, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(lista).getResultCode());
        // The result carries no data, so the printer name shown cannot come from the result
        // intent.
        shadowOf(c).receiveResult(busqueda, Activity.RESULT_OK, null);
        assertEquals("IposPrinter", ((TextView) c.findViewById(R.id.txtNombreImpresora)).getText().toString());


        // The second button must clear the printer name that is shown.
        c.findViewById(R.id.button2).performClick();
        assertEquals("", ((TextView) c.findViewById(R.id.txtNombreImpresora)).getText().toString());
    }
}
