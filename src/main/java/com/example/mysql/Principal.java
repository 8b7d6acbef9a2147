/*
 * Builds the main menu. On opening, it clears the shared sale lists, shows each module button
 * whose CGlobals switch is nonzero, and starts the ticket-printing service once per login. It then
 * asks the server for the licence; leer_licencia decrypts and checks it, and its fields overwrite
 * 25 switches before the buttons are shown again. Each button opens its module with an origen
 * extra and closes the menu. The transaction button first reads a tag by NFC or by camera scan,
 * and that flow opens Proceso.
 */
package com.example.mysql;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.mysql.background.BackGroundService;
import com.example.mysql.background.impresionTrasaccion;
import com.example.mysql.databinding.ActivityPrincipalBinding;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Menu. Shows the module buttons whose switch is on, takes the switches from the licence when the
 * server grants it, starts the background ticket printing once and opens each module.
 */
public class Principal extends AppCompatActivity implements View.OnClickListener {

    ActivityPrincipalBinding binding;
    NfcAdapter nfcAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityPrincipalBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getSupportActionBar().hide();

        // The menu is the starting point of every operation, so the lines and payment methods left
        // from a previous sale are dropped here.
        CGlobals.conceptos.clear();
        CGlobals.Formas_pago.clear();
        binding.txtVersionApp.setText("GaslightPos " + BuildConfig.VERSION_NAME);

        Button[] botones = {binding.btnVentas, binding.btnFacturas, binding.btnTransaccion, binding.btnInvTanques,
                binding.btnInvTanques3, binding.btnPreliquidacion, binding.btnCorteTurno, binding.btnJarreos,
                binding.btnVales, binding.btnPreset, binding.btnPuntos, binding.btnTicketRifa, binding.btnCerrarSesion};
        for (Button boton : botones) boton.setOnClickListener(this);
        // Buttons are shown from the switches already in memory right away, because the licence
        // request below answers asynchronously and may change them.
        mostrar_botones();
        obtener_licencia();

        // proceso_impresion works as a once-per-login flag: it is set before the service starts,
        // so reopening the menu does not start it again, and logout sets it back to 0.
        if (CGlobals.proceso_impresion == 0) {
            CGlobals.proceso_impresion = 1;
            startService(new Intent(getApplicationContext(), impresionTrasaccion.class));
        }
    }

    private void mostrar_botones() {
        mostrar(binding.btnVentas, CGlobals.PrincipalVenta);
        mostrar(binding.btnFacturas, CGlobals.PrincipalFactura);
        mostrar(binding.btnTransaccion, CGlobals.PrincipalTransaccion);
        mostrar(binding.btnInvTanques, CGlobals.PrincipalInventarioTanques);
        mostrar(binding.btnInvTanques3, CGlobals.PrincipalCopiaTickets);
        mostrar(binding.btnPreliquidacion, CGlobals.PrincipalPreliquidacion);
        // Either shift-close switch is enough; for example, 0 for the full close and 1 for the
        // partial close adds to 1, so the button is shown.
        mostrar(binding.btnCorteTurno, CGlobals.CorteTurno + CGlobals.CorteTurnoParcial);
        mostrar(binding.btnJarreos, CGlobals.Jarreos);
        mostrar(binding.btnVales, CGlobals.PrincipalVales);
        mostrar(binding.btnPreset, CGlobals.PrincipalPreset);
        mostrar(binding.btnPuntos, CGlobals.PrincipalPuntos);
        mostrar(binding.btnTicketRifa, CGlobals.TicketRifa);
    }

    private void mostrar(View boton, int sw) {
        // Any nonzero value shows the button; GONE also removes its space from the layout.
        boton.setVisibility(sw != 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * The licence is checked as MainActivity.validarConfig checks it; its fields 10 to 34 are the
     * switches from PrincipalVenta to TransaccionPeriferico. A refused or broken licence leaves the
     * switches as they are.
     */
    private void obtener_licencia() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, CGlobals.url + "obtener_licencia.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // A nonzero estatus leaves the current switches and buttons unchanged.
                            if (jsonObject.getInt("estatus") != 0) return;
                            String[] datos = leer_licencia(jsonObject.getString("respuesta"));
                            // Fields 10 to 34 are needed, so at least 35 fields; String.split
                            // drops trailing empty fields, so empty fields at the end also fail
                            // this check.
                            if (datos == null || datos.length < 35) return;
                            int[] sw = new int[25];
                            // All 25 values are parsed before any switch is assigned, so a single
                            // non-numeric field throws before any change, and the switches keep
                            // their old values.
                            for (int i = 0; i < 25; i++) sw[i] = Integer.parseInt(datos[10 + i].trim());
                            CGlobals.PrincipalVenta = sw[0];
                            CGlobals.PrincipalFactura = sw[1];
                            CGlobals.PrincipalTransaccion = sw[2];
                            CGlobals.PrincipalInventarioTanques = sw[3];
                            CGlobals.PrincipalCopiaTickets = sw[4];
                            CGlobals.PrincipalPreliquidacion = sw[5];
                            CGlobals.VentaProductos = sw[6];
                            CGlobals.AsignarCliente = sw[7];
                            CGlobals.ClienteNuevo = sw[8];
                            CGlobals.FacturaBombas = sw[9];
                            CGlobals.FacturaTickets = sw[10];
                            CGlobals.FacturaProductos = sw[11];
                            CGlobals.CorteTurno = sw[12];
                            CGlobals.CorteTurnoParcial = sw[13];
                            CGlobals.Jarreos = sw[14];
                            CGlobals.Jarreo = sw[15];
                            CGlobals.AutoJarreo = sw[16];
                            CGlobals.Consignacion = sw[17];
                            CGlobals.PrincipalVales = sw[18];
                            CGlobals.PrincipalPreset = sw[19];
                            CGlobals.PrincipalPuntos = sw[20];
                            CGlobals.TicketRifa = sw[21];
                            CGlobals.PreguntaImprimeTicket = sw[22];
                            CGlobals.ImprimeQRG500 = sw[23];
                            CGlobals.TransaccionPeriferico = sw[24];
                            // Volley delivers the response on the main thread, so the buttons can
                            // be updated here directly.
                            mostrar_botones();
                        } catch (JSONException | NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(Principal.this, "Error al obtener respuesta del servidor: " + CGlobals.url + "obtener_licencia.php", Toast.LENGTH_SHORT).show();
                    }
                });
        // The request runs on the shared queue that CGlobals.cola provides.
        CGlobals.cola(this).add(stringRequest);
    }

    /** Decrypts the licence, drops every fifth character and checks its CRC; null when it fails. */
    static String[] leer_licencia(String respuesta) {
        // Uses the same key as the licence check in MainActivity, so both screens read the same
        // format.
        CXXTEA xxtea = new CXXTEA();
        xxtea.dato_entrada = respuesta;
        xxtea.key = CGlobals.xxtea_llave;
        if (xxtea.Decrypt() != 0) return null;
        String dato_ale = xxtea.dato_salida;
        StringBuilder dato_crc = new StringBuilder();
        for (int i = 0; i < dato_ale.length(); i++) {
            // Characters at positions 0, 5, 10 and so on are dropped; for example, "xabcdyefgh"
            // becomes "abcdefgh".
            if ((i % 5) != 0) dato_crc.append(dato_ale.charAt(i));
        }
        // The first "==" separates the data from its CRC text, so the data itself cannot contain
        // "==".
        int dato_index = dato_crc.indexOf("==");
        if (dato_index == -1) return null;
        String dato = dato_crc.substring(0, dato_index);
        String s_crc_org = dato_crc.substring(dato_index + 2);
        // The CRC is computed over the data joined with "##" and crc_codigo, and compared as text
        // with the part after "==".
        if (!new CCrc32().Calcula(dato + "##" + CGlobals.crc_codigo).equals(s_crc_org)) return null;
        // Fields are separated by "&"; the caller reads the switches by their position.
        return dato.split("&");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Each module is told through its origen extra which flow to run, so the same screen, such
        // as bombas or cliente, serves several buttons.
        if (id == R.id.btnVentas) abrir(bombas.class, "venta");
        else if (id == R.id.btnFacturas) abrir(cliente.class, "factura");
        else if (id == R.id.btnTransaccion) leer_tag();
        else if (id == R.id.btnPreset) abrir(bombas.class, "preset");
        else if (id == R.id.btnJarreos) abrir(bombas.class, "jarreos");
        else if (id == R.id.btnVales) abrir(bombas.class, "vales");
        else if (id == R.id.btnCorteTurno) abrir(Tipo_corte_turno.class, null);
        else if (id == R.id.btnPreliquidacion) abrir(Confirmacion_preliquidacion.class, null);
        else if (id == R.id.btnInvTanques3) abrir(bombas.class, "copia");
        else if (id == R.id.btnPuntos) abrir(cliente.class, "puntos");
        else if (id == R.id.btnTicketRifa) abrir(bombas.class, "rifa");
        else if (id == R.id.btnInvTanques) {
            // Tank inventory does not open a screen: the background service polls and prints it,
            // and the menu stays open.
            Intent intent = new Intent(getApplicationContext(), BackGroundService.class);
            intent.putExtra("tipo", "inventario");
            startService(intent);
        } else if (id == R.id.btnCerrarSesion) {
            // commit writes the cleared login preferences at once, before the login screen opens
            // and reads them.
            getSharedPreferences("preferenciasLogin", Context.MODE_PRIVATE).edit().clear().commit();
            CGlobals.usuario = "";
            // Resetting the flag lets the next login start the printing service again.
            CGlobals.proceso_impresion = 0;
            abrir(MainActivity.class, null);
        }
    }

    private void abrir(Class<?> pantalla, String origen) {
        Intent intent = new Intent(getApplicationContext(), pantalla);
        if (origen != null) intent.putExtra("origen", origen);
        startActivity(intent);
        // The menu is finished on every navigation; screens come back to it by starting Principal
        // again, as Cantidad.regresar does.
        finish();
    }

    /** The tag is read by NFC when swNfcEnable is 1, else scanned with the camera. */
    private void leer_tag() {
        if (CGlobals.swNfcEnable == 1) {
            nfcAdapter = NfcAdapter.getDefaultAdapter(this);
            if (nfcAdapter == null || !nfcAdapter.isEnabled()) {
                Toast.makeText(this, "NFC no disponible", Toast.LENGTH_SHORT).show();
                return;
            }
            Toast.makeText(this, "Acerque el tag", Toast.LENGTH_SHORT).show();
            // Reader mode keeps this activity in the foreground as the reader while it is on, and
            // the flags accept NFC-A, B, F and V tags.
            nfcAdapter.enableReaderMode(this, new NfcAdapter.ReaderCallback() {
                @Override
                public void onTagDiscovered(final Tag tag) {
                    // The reader callback does not arrive on the main thread, so the rest is
                    // posted to it before starting an activity.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            StringBuilder id_tag = new StringBuilder();
                            // Each byte of the tag id becomes two uppercase hex digits; for
                            // example, 0x04, 0xA1 gives "04A1".
                            for (byte b : tag.getId()) id_tag.append(String.format("%02X", b));
                            // Reader mode is switched off after the first tag, so one tap starts
                            // one transaction.
                            nfcAdapter.disableReaderMode(Principal.this);
                            iniciar_transaccion(id_tag.toString());
                        }
                    });
                }
            }, NfcAdapter.FLAG_READER_NFC_A | NfcAdapter.FLAG_READER_NFC_B | NfcAdapter.FLAG_READER_NFC_F
                    | NfcAdapter.FLAG_READER_NFC_V, null);
        } else {
            // The scan result comes back through onActivityResult.
            new IntentIntegrator(this).initiateScan();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // parseActivityResult returns null for results that are not from the scanner, and a
        // cancelled scan has null contents; both cases, and an empty code, are ignored.
        IntentResult intentResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (intentResult != null && intentResult.getContents() != null && !intentResult.getContents().equals("")) {
            iniciar_transaccion(intentResult.getContents());
        }
    }

    private void iniciar_transaccion(String id_tag) {
        Intent intent = new Intent(getApplicationContext(), Proceso.class);
        intent.putExtra("origen", "transaccion_inicio");
        // The tag id, from NFC hex or from the scanned code, is passed on as text unchanged.
        intent.putExtra("id_tag", id_tag);
        startActivity(intent);
        finish();
    }
}
