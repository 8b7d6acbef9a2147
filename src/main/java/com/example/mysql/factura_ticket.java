/*
 * Builds an invoice from fuel tickets and product concepts held in the shared list
 * CGlobals.conceptos. The activity shows that list as a table, and it accepts tickets typed into
 * txtTicket or read by a barcode scan. validar parses a ticket code into a transaction id, and
 * valida_transaccion asks the server to confirm that id. When the server confirms it, the concept
 * is appended to the shared list and the activity restarts itself so the table is rebuilt. aceptar
 * flattens the list into comma-terminated strings and hands them, with the client id and the
 * total, to FormaPago.
 */
package com.example.mysql;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class factura_ticket extends AppCompatActivity {

    /**
     * Client being invoiced, read from the launching intent; it defaults to 0 when the extra is
     * absent, and it is forwarded to every screen this one opens.
     */
    int id_cliente = 0;
    /**
     * Scratch views, reassigned for every cell built in cargar_conceptos; they hold no state
     * between rows.
     */
    TextView txtIdProducto, txtNombreProducto, txtCantidad, txtMonto, txtPrecio;
    TableLayout tabla;
    TableRow fila;
    EditText txtTicket;
    /**
     * Running sum of the amounts of every listed concept, built up in cargar_conceptos and sent to
     * FormaPago as monto_total.
     */
    double monto_total = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_factura_ticket);
        getSupportActionBar().hide();

        id_cliente = getIntent().getIntExtra("id_cliente",0);

        txtTicket = findViewById(R.id.txtTicket);

        // The table must be filled before the activity accepts input, because aceptar treats a
        // table with only its header row as empty.
        cargar_conceptos();
        mostrar_botones();
    }

    /**
     * Rebuilds the table from CGlobals.conceptos and adds each amount onto monto_total without
     * first setting it to zero.
     */
    private void cargar_conceptos(){
        tabla = (TableLayout) findViewById(R.id.tableLayoutFactura);
        tabla.removeAllViews();

        TableRow.LayoutParams layoutFila = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT,
                TableRow.LayoutParams.WRAP_CONTENT,
                1.0f);

        TableRow.LayoutParams layoutConcepto = new TableRow.LayoutParams(0,
                TableRow.LayoutParams.WRAP_CONTENT,
                1.0f);

        TableRow.LayoutParams layoutMonto = new TableRow.LayoutParams(0,
                TableRow.LayoutParams.WRAP_CONTENT,
                1.0f);

        // The loop starts at -1 so the first pass adds the bold header row; passes 0 to size-1 add
        // one row per concept, so an empty list still leaves the header.
        for(int x=-1; x<CGlobals.conceptos.size();x++) {
            fila = new TableRow(this);
            fila.setLayoutParams(layoutFila);

            if (x==-1) {
                txtIdProducto = new TextView(this);
                txtIdProducto.setText("Concepto");
                txtIdProducto.setGravity(Gravity.CENTER);
                txtIdProducto.setLayoutParams(layoutConcepto);
                txtIdProducto.setTypeface(txtIdProducto.getTypeface(), Typeface.BOLD);
                fila.addView(txtIdProducto);

                txtNombreProducto = new TextView(this);
                txtNombreProducto.setText("Monto");
                txtNombreProducto.setGravity(Gravity.CENTER);
                txtNombreProducto.setLayoutParams(layoutMonto);
                txtNombreProducto.setTypeface(txtNombreProducto.getTypeface(), Typeface.BOLD);
                fila.addView(txtNombreProducto);

                tabla.addView(fila);
            }
            else {
                // A nonzero id_transaccion marks a ticket concept, labelled by its transaction
                // number; any other concept is labelled with its producto value.
                if (CGlobals.conceptos.get(x).id_transaccion != 0){
                    txtIdProducto = new TextView(this);
                    txtIdProducto.setText("Transaccion " + CGlobals.conceptos.get(x).id_transaccion);
                    txtIdProducto.setGravity(Gravity.CENTER);
                    txtIdProducto.setLayoutParams(layoutConcepto);

                    fila.addView(txtIdProducto);
                }
                else{
                    txtIdProducto = new TextView(this);
                    txtIdProducto.setText(String.valueOf(CGlobals.conceptos.get(x).producto));
                    txtIdProducto.setGravity(Gravity.CENTER);
                    txtIdProducto.setLayoutParams(layoutConcepto);

                    fila.addView(txtIdProducto);
                }

                txtMonto = new TextView(this);
                txtMonto.setText(String.valueOf(CGlobals.conceptos.get(x).monto));
                txtMonto.setGravity(Gravity.CENTER);
                txtMonto.setLayoutParams(layoutMonto);
                fila.addView(txtMonto);

                monto_total += CGlobals.conceptos.get(x).monto;

                tabla.addView(fila);
            }
        }
    }

    public void agregar_ticket(View v){
        validar(txtTicket.getText().toString());
    }

    /**
     * Launches the ZXing scanner; its result comes back through onActivityResult, which passes the
     * contents to validar.
     */
    public void escanear(View v){
        IntentIntegrator intentIntegrator = new IntentIntegrator(factura_ticket.this);
        intentIntegrator.initiateScan();
    }

    public void perifericos(View v){
        Intent intent = new Intent(getApplicationContext(), Perifericos.class);
        // id_bomba is sent as the string "0" and origen names this screen, so Perifericos receives
        // both along with the client id.
        intent.putExtra("id_bomba","0");
        intent.putExtra("origen","factura_ticket");
        intent.putExtra("id_cliente",id_cliente);
        startActivity(intent);
        finish();
    }

    public void aceptar(View v){
        String conceptos_id = "";
        String conceptos_cantidades = "";
        String conceptos_montos = "";
        String transacciones = "";

        TableLayout tabla = (TableLayout) findViewById(R.id.tableLayoutFactura);
        // A child count of 1 means only the header row exists, so at least one concept must be
        // listed before payment.
        if (tabla.getChildCount() <= 1){
            Toast.makeText(this,"No se han agregado conceptos.",Toast.LENGTH_LONG).show();
            return;
        }

        // Ticket concepts contribute only their transaction id, while product concepts contribute
        // id, quantity and amount to three parallel lists in the same order. For example, one
        // ticket 1234 and one product with id 5, quantity 2 and amount 30.0 give "1234," and "5,",
        // "2,", "30.0,".
        for(Concepto c : CGlobals.conceptos) {
            if (c.id_transaccion != 0){
                transacciones = transacciones + c.id_transaccion + ",";
            }
            else {
                conceptos_id = conceptos_id + c.id_producto + ",";
                conceptos_cantidades = conceptos_cantidades + c.cantidad + ",";
                conceptos_montos = conceptos_montos + c.monto + ",";
            }
        }

        Intent intent = new Intent(getApplicationContext(), FormaPago.class);
        intent.putExtra("transacciones",transacciones);
        intent.putExtra("conceptos_id",conceptos_id);
        intent.putExtra("conceptos_cantidades",conceptos_cantidades);
        intent.putExtra("conceptos_montos",conceptos_montos);
        intent.putExtra("id_cliente",id_cliente);
        intent.putExtra("origen","factura_ticket");
        intent.putExtra("monto_total",monto_total);
        startActivity(intent);
        finish();
    }

    public void cancelar(View v){
        Intent cancelar = new Intent(this, Principal.class);
        startActivity(cancelar);
        finish();
    }

    /**
     * Reduces a typed or scanned code to a transaction id, then rejects it if it is zero or
     * already listed. Three formats are tried in turn: an "a" prefix followed by the id, a
     * 15-character "t" webId, or a 41-character string with a webId embedded at offset 7.
     */
    public void validar(String cadena){
        int id_transaccion=0;

        if (cadena.length()==0){
            Toast.makeText(this,"Longitud incorrecta de la cadena",Toast.LENGTH_SHORT).show();
            txtTicket.setText("");
            return;
        }

        // The raw text is the default; it is replaced only when it looks like Base64, is longer
        // than 20 characters, and the QR mode flag is 1.
        String ticketSeleccion = cadena;
        if (validaCadena(cadena)){
            if (cadena.length()>20){
                if (CGlobals.ImprimeQRG500 == 1){
                    String datos = Base64Decode(cadena);
                    // The decoded payload is split on '|' and its fourth field is taken as the
                    // ticket code; with fewer than four fields the raw text is kept.
                    String[] data = datos.split("\\|");
                    if (data.length > 3) {
                        ticketSeleccion=data[3];
                    }
                }
            }
        }

        if (ticketSeleccion.charAt(0)=='a') {
            try {
                if (ticketSeleccion.length()<=1){
                    Toast.makeText(this, "Longitud incorrecta de la cadena", Toast.LENGTH_SHORT).show();
                    txtTicket.setText("");
                    return;
                }
                // Everything after the "a" must parse as an integer; for example "a1234" gives
                // 1234. A non-numeric tail ends in the "Transaccion incorrecta" message.
                id_transaccion = Integer.valueOf(ticketSeleccion.substring(1));
            } catch (Exception e) {
                Toast.makeText(this, "Transaccion incorrecta", Toast.LENGTH_SHORT).show();
                txtTicket.setText("");
                return;
            }
        }

        if (ticketSeleccion.charAt(0)=='t') {
            // A webId is "t" plus 14 digits. In "t01234567890123", index 1 is the copy digit,
            // indices 4 to 12 are the transaction id, and the last two digits take part in the
            // check.
            if (ticketSeleccion.length() != 15) {
                Toast.makeText(this, "Longitud incorrecta del webId", Toast.LENGTH_SHORT).show();
                txtTicket.setText("");
                return;
            }

            if (!TextUtils.isDigitsOnly(ticketSeleccion.substring(1))) {
                Toast.makeText(this, "Numero de ticket invalido", Toast.LENGTH_SHORT).show();
                txtTicket.setText("");
                return;
            }
            // The check number is made from digits 1 to 3, the literal "89", then digits 4 onward,
            // and it must leave remainder 1 when divided by 97. For "t01234567890123" this is
            // 128934567890123 once the leading zero is dropped.
            Long codigo_ver = Long.parseLong(ticketSeleccion.substring(1, 4) + "89" + ticketSeleccion.substring(4));

            if (codigo_ver % 97 != 1) {
                Toast.makeText(this, "Codigo verificador incorrecto", Toast.LENGTH_SHORT).show();
                txtTicket.setText("");
                return;
            }

            // The digit at index 1 must be 0; any larger value marks a reprinted copy, which is
            // refused.
            if (Integer.valueOf(ticketSeleccion.substring(1, 2)) > 0) {
                Toast.makeText(this, "El ticket es una copia, no se puede facturar ", Toast.LENGTH_SHORT).show();
                txtTicket.setText("");
                return;
            }

            try {
                // The transaction id is taken from the text between index 4 and the last two check
                // digits; for "t01234567890123" that is 345678901, which fits in an int.
                id_transaccion = Integer.valueOf(ticketSeleccion.substring(4, ticketSeleccion.length() - 2));
            } catch (Exception e) {
                Toast.makeText(this, "Numero de ticket invalido", Toast.LENGTH_SHORT).show();
                txtTicket.setText("");
                return;
            }
        }

        // This fallback runs only when neither prefix produced an id. It applies the same webId
        // checks to characters 7 to 21 of the raw input, not to the decoded text.
        if (id_transaccion==0) {
            if (cadena.length() == 41) {
                String webId = cadena.substring(7, 7 + 15);
                if (webId.length() != 15) {
                    Toast.makeText(this, "Longitud incorrecta del webId", Toast.LENGTH_SHORT).show();
                    txtTicket.setText("");
                    return;
                }

                if (!TextUtils.isDigitsOnly(webId.substring(1))) {
                    Toast.makeText(this, "Numero de ticket invalido", Toast.LENGTH_SHORT).show();
                    txtTicket.setText("");
                    return;
                }
                Long codigo_ver = Long.parseLong(webId.substring(1, 4) + "89" + webId.substring(4));

                if (codigo_ver % 97 != 1) {
                    Toast.makeText(this, "Codigo verificador incorrecto", Toast.LENGTH_SHORT).show();
                    txtTicket.setText("");
                    return;
                }

                if (Integer.valueOf(webId.substring(1, 2)) > 0) {
                    Toast.makeText(this, "El ticket es una copia, no se puede facturar ", Toast.LENGTH_SHORT).show();
                    txtTicket.setText("");
                    return;
                }

                try {
                    id_transaccion = Integer.valueOf(webId.substring(4, webId.length() - 2));
                } catch (Exception e) {
                    Toast.makeText(this, "Numero de ticket invalido", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
        }

        // An id of 0 means no format matched; "a0" also ends here, because 0 is treated as no
        // ticket.
        if (id_transaccion==0) {
            Toast.makeText(this, "Ticket invalido", Toast.LENGTH_SHORT).show();
            return;
        }

        // Verificar si el ticket ya esta en la lista
        for(Concepto c:CGlobals.conceptos){
            // A transaction may appear only once on an invoice, so a repeat is rejected before any
            // server call.
            if (c.id_transaccion == id_transaccion){
                Toast.makeText(this, "Ticket ya esta en la lista", Toast.LENGTH_SHORT).show();
                return;
            }
        }

        valida_transaccion(id_transaccion);
    }

    /**
     * Posts the id to validar_transaccion.php. An estatus of 0 carries the transaction as a JSON
     * string in "respuesta", which is parsed a second time; any other estatus shows the server's
     * estatus_mensaje.
     */
    private void valida_transaccion(int id_transaccion){
        RequestQueue requestQueue = CGlobals.cola(this);
        String URL = CGlobals.url + "validar_transaccion.php";

        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int codigo = jsonObject.getInt("estatus");
                    if (codigo == 0 ){
                        String transaccion = jsonObject.getString("respuesta");
                        JSONObject jsonTransaccion = new JSONObject(transaccion);

                        Concepto concepto = new Concepto();
                        concepto.id_transaccion = jsonTransaccion.getInt("id_transaccion");
                        concepto.monto = jsonTransaccion.getDouble("monto");

                        int tiempo_ticket = jsonTransaccion.getInt("tiempo_factura");
                        // The age limit applies only when FacturaTime is positive. A ticket whose
                        // tiempo_factura exceeds it opens the error screen and is never added to
                        // the list.
                        if (CGlobals.FacturaTime>0) {
                            if (tiempo_ticket > CGlobals.FacturaTime) {
                                Intent intent = new Intent(getApplicationContext(), error.class);
                                intent.putExtra("error", "El tiempo para Facturar expiró");
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                                return;
                            }
                        }

                        CGlobals.conceptos.add(concepto);
                        txtTicket.setText("");

                        cargar_conceptos();

                        // Because the list is shared in CGlobals, restarting this activity with
                        // the same client id shows the added ticket in a fresh instance, and
                        // finish removes the old one.
                        Intent intent = new Intent(factura_ticket.this, factura_ticket.class);
                        intent.putExtra("id_cliente",id_cliente);
                        startActivity(intent);
                        finish();
                    }
                    else{
                        Toast.makeText(factura_ticket.this, jsonObject.getString("estatus_mensaje"), Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    Toast.makeText(factura_ticket.this, "Error respuesta recibida no identificada", Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(factura_ticket.this, error.toString(), Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String,String> getParams() throws AuthFailureError {
                // Volley calls this while building the form-encoded POST body, so the id captured
                // from the argument is sent as the single field id_transaccion.
                Map<String,String> parametros = new HashMap<>();
                parametros.put("id_transaccion", String.valueOf(id_transaccion));
                return parametros;
            }
        };

        requestQueue.add(stringRequest);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            super.onActivityResult(requestCode, resultCode, data);
            // parseActivityResult returns null for results not produced by the scanner; those go
            // to the else branch.
            IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

            if (result != null) {
                // Null contents mean the scan ended without a code, for example when the user
                // backs out of the scanner.
                if (result.getContents() == null) {
                    Toast.makeText(this, "Error al escanear", Toast.LENGTH_SHORT).show();
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    validar(result.getContents());
                }
            } else {
                super.onActivityResult(requestCode, resultCode, data);
            }
        }
        catch(Exception e)
        {
            // Any exception raised while handling the result, including one thrown inside validar,
            // is caught here and shown instead of crashing the activity.
            Toast.makeText(factura_ticket.this,"Error al escanerar " + e.getMessage(),Toast.LENGTH_LONG).show();
        }
    }

    /**
     * When FacturaProductos is 0, INVISIBLE hides the product button but keeps its space in the
     * layout.
     */
    private void mostrar_botones()
    {
        Button btnProductosFacturar = (Button)findViewById(R.id.btnProductosFacturar);

        if (CGlobals.FacturaProductos==0)
        {
            btnProductosFacturar.setVisibility(View.INVISIBLE);
        }
        else btnProductosFacturar.setVisibility(View.VISIBLE);

    }

    /**
     * An UnsupportedEncodingException or text that is not valid Base64 leaves the array empty,
     * so the result is "". The bytes are turned into text with the platform default charset.
     */
    private String Base64Decode(String base64EncodedData) {
        byte[] valueDecoded = new byte[0];
        try {
            valueDecoded = Base64.decode(base64EncodedData.getBytes("UTF-8"), Base64.DEFAULT);
        } catch (UnsupportedEncodingException | IllegalArgumentException ex) {
        }
        return new String(valueDecoded);
    }

    /**
     * Accepts only letters, digits, '+' and '/' followed by at most two '=' signs. The empty
     * string also matches, and so does a plain ticket code such as "t01234567890123".
     */
    public static final boolean validaCadena(String target) {
        return Pattern.compile("^[a-zA-Z0-9\\+/]*={0,2}$").matcher(target).matches();
    }
    @Override
    public void onBackPressed(){
        Intent cancelar = new Intent(this, Principal.class);
        startActivity(cancelar);
        finish();
    }
}
