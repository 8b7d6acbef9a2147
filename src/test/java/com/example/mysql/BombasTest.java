/*
 * Drives the pump and shop screens from end to end, using helpers inherited from Flujo that open a
 * screen from an intent and return the intent it started next. The first test follows a tag
 * purchase from Perifericos through the pump choice, the quantity and the NIP entry to the
 * confirmation message. The second test posts a command over HTTP and checks how BackGroundService
 * answers a sequence handled under another type.
 */
package com.example.mysql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.example.mysql.background.BackGroundService;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/** bombas2 and Cantidad's tag purchase, and BackGroundService's refusal. */
public class BombasTest extends Flujo {

    /** bombas, or the pump screen that i names, then a tap on the pump. */
    Intent tocar(Intent i, int bomba) throws Exception {
        // An intent without a component opens the default pump screen, bombas.
        if (i.getComponent() == null) i.setClass(RuntimeEnvironment.getApplication(), bombas.class);
        bombas b = abrir(i);
        // The button id is looked up by name with two digits, so pump 1 resolves to btnBomba01 and
        // pump 12 to btnBomba12.
        View boton = b.findViewById(b.getResources().getIdentifier(String.format("btnBomba%02d", bomba), "id", b.getPackageName()));
        // The click waits until the button is visible; esperar keeps the app running until that
        // check holds.
        esperar(() -> boton.getVisibility() == View.VISIBLE);
        boton.performClick();
        return siguiente();
    }

    /**
     * The comparison is by class name, since a started intent carries only the component name.
     */
    static void es(Class<?> pantalla, Intent i) { assertEquals(pantalla.getName(), i.getComponent().getClassName()); }

    /** Perifericos with no pump asks bombas2 for one; a tag purchase goes on through odometro (NIP) to command 130. */
    @Test
    public void shopProductPumpAndTagPurchase() throws Exception {
        abrir(Perifericos.class, new Intent().putExtra("origen", "transaccion_periferico").putExtra("id_cliente", 2)
                .putExtra("id_tag", "04A1B2C3").putExtra("par_nip", "1").putExtra("par_referencia", "0").putExtra("par_odometro", "1"));
        Intent i = siguiente();
        es(bombas2.class, i);
        i = tocar(i, 1);
        es(Perifericos.class, i);
        assertEquals(1, i.getIntExtra("id_bomba", 0));
        assertEquals(2, i.getIntExtra("id_cliente", 0));
        // The tag and the parameters are put back on the intent before the screen is reopened, so
        // the test does not depend on the pump screen passing them on.
        Perifericos p = abrir(i.putExtra("id_tag", "04A1B2C3").putExtra("par_nip", "1").putExtra("par_referencia", "0"));
        pulsar(p, 102);                                      // ADITIVO GASOLINA 350ML, 5 in stock at 89.50
        Cantidad q = abrir(siguiente());
        // A quantity of 2 at 89.50 gives the 179.00 that the confirmation reports below.
        q.binding.btn2.performClick();
        q.binding.btnOK.performClick();
        odometro o = abrir(siguiente());
        // Only the NIP is typed, because the odometer field has to be hidden on this path.
        assertEquals(View.GONE, o.findViewById(R.id.txtOdometro).getVisibility());
        ((TextView) o.findViewById(R.id.txtNip)).setText("1234");
        o.aceptar(null);
        abrir(siguiente());                                  // Proceso
        Intent s = servicio();
        assertEquals("transaccion_periferico", s.getStringExtra("tipo"));
        // The service runs with the intent Proceso sent it, and the screen it starts must be the
        // confirmation.
        Intent c = servicio(s);
        es(confirmacion.class, c);
        assertEquals("Compra registrada, transaccion 904 por $ 179.00", c.getStringExtra("mensaje"));
        // The list of purchased concepts is expected to be empty once the purchase is registered.
        assertTrue(CGlobals.conceptos.isEmpty());
    }

    Intent servicio(Intent i) throws Exception {
        // create() followed by a direct onStartCommand with start id 1 runs the service
        // synchronously inside the test.
        Robolectric.buildService(BackGroundService.class, i).create().get().onStartCommand(i, 0, 1);
        return siguiente();
    }

    /** A reply read for another command than the one it answers is refused, and the refusal shows its message. */
    @Test
    public void backgroundServiceRefusal() throws Exception {
        // Inserts command 102 for application 3 directly on the server, so the sequence number
        // returned belongs to a 102 command.
        HttpURLConnection c = (HttpURLConnection) new URL(CGlobals.url + "insertar_comando.php").openConnection();
        c.setDoOutput(true);
        try (OutputStream os = c.getOutputStream()) {
            os.write(("id_aplicacion=3&req=" + URLEncoder.encode("102|04A1B2C3|7|", "UTF-8")).getBytes());
        }
        // The reply's respuesta field carries the new command's sequence number.
        int secuencia = new JSONObject(new String(c.getInputStream().readAllBytes())).getInt("respuesta");
        // The service is asked to handle that sequence as tipo rifa, and the confirmation must
        // carry the refusal that names the sequence.
        Intent m = servicio(new Intent().putExtra("tipo", "rifa").putExtra("secuencia", secuencia));
        es(confirmacion.class, m);
        assertEquals("No existe el comando " + secuencia, m.getStringExtra("mensaje"));
    }
}
