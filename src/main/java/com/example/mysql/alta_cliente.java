/*
 * Collects a client's fiscal data (RFC, business name, email, postal code and tax regime) for a
 * new or an existing client, and saves it through a web service. onCreate starts loading the
 * tax-regime list. Only when that succeeds does Init read the remaining extras and, for
 * "actualiza", fetch the client to fill the form. aceptar validates the inputs and calls
 * serializar_cliente, which posts them and, with the returned client id, moves on to Proceso for a
 * sale or to tipo_facturacion for an invoice. All three requests expect JSON whose "estatus" is 0
 * on success, with the payload in "respuesta" and an error text in "estatus_mensaje".
 */
package com.example.mysql;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.mysql.Adapters.AdapterRegimenFiscal;
import com.example.mysql.Estructura.RegimenFiscal;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class alta_cliente extends AppCompatActivity {
    String origen ="";
    String tipo = "";
    /**
     * Stays 0 for a new client; serializar_cliente sends it as it is and then overwrites it with
     * the id the server returns.
     */
    int id_cliente = 0;
    int id_venta = 0;
    int id_isla = 0;
    String conceptos_id = "";
    String conceptos_cantidades = "";
    String forma_pago = "";
    String banco = "";
    String cuenta = "";
    int id_turno = 0;
    int id_empresa_reembolso = 0;
    int id_bomba = 0;
    String rfc = "";
    String razon_social = "";
    String email = "";
    String codigo_postal = "";
    String regimen_fiscal = "";
    /**
     * Read from the intent only when origen is "venta", then passed on to Proceso.
     */
    double monto_total = 0.0;
    private ProgressDialog pDialog;
    private Spinner estados;
    public AdapterRegimenFiscal adapter;
    public AutoCompleteTextView combo_regimen_fiscal;
    /**
     * Filled once per successful regime load; findRegimenFiscal searches it to map a stored regime
     * id to its description.
     */
    public   ArrayList<RegimenFiscal> regimenFiscalArrayList;
    /**
     * The regime whose id is sent on save; it is set by a dropdown pick or by findRegimenFiscal,
     * and it is separate from the text shown in the field.
     */
    public RegimenFiscal  regimenFiscalSelected;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alta_cliente);
        getSupportActionBar().hide();
        origen = getIntent().getStringExtra("origen");
        tipo   = getIntent().getStringExtra("tipo");
        combo_regimen_fiscal = (AutoCompleteTextView) findViewById(R.id.combo_regimen_fiscal);
        // TYPE_NULL stops the field from taking typed input, so its text comes from the dropdown
        // list.
        combo_regimen_fiscal.setInputType(InputType.TYPE_NULL);
        regimenFiscalArrayList = new ArrayList<RegimenFiscal>();
        // Init runs from this request's success handler rather than here, so an existing client's
        // regime id is looked up only after the list has loaded.
        obtener_regimen_fiscal(this);
        // Keeps the soft keyboard from opening on its own when the screen gets focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /**
     * Called only after the regime list loads. For "actualiza" the client is fetched
     * asynchronously, for "nuevo" the id is reset to 0, and any other tipo leaves it unchanged.
     */
    public void Init( ){
        if (tipo.equals("actualiza")){
            id_cliente = getIntent().getIntExtra( "id_cliente" , 0 );
            obtener_cliente(id_cliente);
        }

        if (tipo.equals("nuevo")){
            id_cliente = 0;
        }
        // The sale context is read only when coming from a sale; for other origins these fields
        // keep their defaults.
        if (origen.equals("venta")){
            id_venta = getIntent().getIntExtra( "id_venta" , 0 );
            id_isla = getIntent().getIntExtra( "id_isla" , 0 );
            conceptos_id = getIntent().getStringExtra( "conceptos_id" );
            conceptos_cantidades = getIntent().getStringExtra( "conceptos_cantidades" );
            forma_pago = getIntent().getStringExtra( "forma_pago" );
            banco = getIntent().getStringExtra( "banco" );
            cuenta = getIntent().getStringExtra( "cuenta" );
            id_turno = getIntent().getIntExtra( "id_turno" , 0 );
            id_empresa_reembolso = getIntent().getIntExtra( "id_empresa_reembolso" , 0 );
            id_bomba  = getIntent().getIntExtra( "id_bomba" , 0 );
            monto_total =  getIntent().getDoubleExtra( "monto_total" , 0 );
        }
    }

    public void aceptar( View view ){
        System.out.println("aceptar");
        EditText txtRfc = (EditText) findViewById(R.id.txtRfc);
        EditText txtRazonSocial = (EditText) findViewById(R.id.txtRazonSocial);
        EditText txtEmail = (EditText) findViewById(R.id.txtCorreo);
        EditText txtCodigoPostal = (EditText) findViewById(R.id.txtCodigoPostal);
        // The combo is read as a plain EditText here, because only its text matters for the check
        // below.
        EditText comboRegimenFiscal = (EditText) findViewById(R.id.combo_regimen_fiscal);
        rfc = txtRfc.getText().toString();
        // Upper-casing happens before the length check and before the value is posted, so a
        // lower-case entry is saved in capitals.
        rfc = rfc.toUpperCase();
        razon_social = txtRazonSocial.getText().toString();
        email = txtEmail.getText().toString();
        codigo_postal = txtCodigoPostal.getText().toString();
        regimen_fiscal = comboRegimenFiscal.getText().toString();

        // A 12- or 13-character RFC passes; 11 or 14 characters show the toast and stop the save.
        if ( (rfc.length( ) != 13) &&  (rfc.length( ) != 12) ){
            Toast.makeText(this, "Longitud incorrecta del RFC" ,Toast.LENGTH_SHORT).show();
            return;
        }

        if (razon_social.length( ) == 0){
            Toast.makeText(this, "Ingresa alguna razon social" ,Toast.LENGTH_SHORT).show();
            return;
        }

        // With the empty case already handled, this requires at least 10 characters: 9 fails and
        // 10 passes.
        if (razon_social.length( ) <= 9){
            Toast.makeText(this, "La razón social debe contener minimo 10 caracteres" ,Toast.LENGTH_SHORT).show();
            return;
        }

        if (codigo_postal.length( ) !=5){
            Toast.makeText(this, "Longitud incorrecta del codigo postal" ,Toast.LENGTH_SHORT).show();
            return;
        }
        // Only checks that the field shows text; the value saved is the id from
        // regimenFiscalSelected, not this text.
        if (regimen_fiscal.length( ) ==0){
            Toast.makeText(this, "Ingrese algun Regimen Fiscal" ,Toast.LENGTH_SHORT).show();
            return;
        }
        // The length check has already passed, so this parse rejects non-digits: "12a45" has 5
        // characters but fails Integer.valueOf.
        try {
            Integer.valueOf(codigo_postal).intValue();
        }catch (Exception e){
            Toast.makeText(this, "Valor incorrecto del codigo postal" ,Toast.LENGTH_SHORT).show();
            return;
        }
        // Reached only when every check passes; each failed check shows one toast and returns, so
        // only the first problem is reported.
        serializar_cliente();
    }



    //boton cancelar
    public void cancelar(View view){
        // Leaves toward the screen named by origen: the sale screen gets the pump id back, and any
        // other origin goes to Principal.
        if (origen.equals("venta")){
            Intent i = new Intent(getApplicationContext(), venta.class);
            i.putExtra("id_bomba", id_bomba);
            startActivity(i);
            finish();
        }else{
            Intent i = new Intent(getApplicationContext(), Principal.class);
            startActivity(i);
            finish();
        }

    }



    public void obtener_regimen_fiscal(final Context context ){
        // The dialog cannot be cancelled by the user, so the response must close it; success, a
        // non-zero status, a parse failure and a network error each dismiss it.
        pDialog = new ProgressDialog(context);
        pDialog.setMessage("Cargando...");
        pDialog.setIndeterminate(true);
        pDialog.setCancelable(false);
        pDialog.show();


        StringRequest stringRequest = new StringRequest(Request.Method.POST, CGlobals.url + "obtener_regimen_fiscal.php" ,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int codigo = jsonObject.getInt("estatus");
                            if (codigo ==0 ){
                                // "respuesta" holds the list as JSON; each element becomes a
                                // RegimenFiscal with its string id and description, appended in
                                // server order.
                                JSONArray jsonArray = new JSONArray(jsonObject.getString("respuesta"));
                                for(int i = 0; i < jsonArray.length(); i++){
                                    RegimenFiscal regimenFiscal = new RegimenFiscal();
                                    JSONObject object = jsonArray.getJSONObject(i);
                                    regimenFiscal.setId(object.getString("id"));
                                    regimenFiscal.setDescripcion(object.getString("descripcion"));
                                    regimenFiscalArrayList.add(regimenFiscal);
                                }

                                // The adapter is built only after the list is complete, so the
                                // dropdown shows every loaded regime.
                                adapter = new AdapterRegimenFiscal(context, R.layout.item_regimen_fiscal, regimenFiscalArrayList);
                                combo_regimen_fiscal.setAdapter(adapter);


                                if (pDialog.isShowing()) {
                                    pDialog.cancel();
                                    pDialog.dismiss();
                                }

                                System.out.println("regimenFiscalArrayList: " + regimenFiscalArrayList.size());

                                combo_regimen_fiscal.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        // Takes the item from the adapter by position rather than
                                        // from the list, so the pick matches what the dropdown
                                        // displayed.
                                        regimenFiscalSelected = (RegimenFiscal) parent.getAdapter().getItem(position);
                                    }
                                });

                                Init();
                            } else {
                                // On failure Init is not called, so the client is not fetched and
                                // the sale extras are not read.
                                pDialog.dismiss();
                                Toast.makeText(alta_cliente.this, jsonObject.getString("estatus_mensaje"), Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace(); // aqui salta que no pudo leer el json
                            pDialog.dismiss();
                            Toast.makeText(alta_cliente.this, "Error respuesta recibida no identificada", Toast.LENGTH_LONG).show();
                        }
                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        pDialog.dismiss();
                        Toast.makeText(alta_cliente.this, volleyError.toString(), Toast.LENGTH_LONG).show();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // The regime list request sends no parameters.
                Map< String, String > parametros = new HashMap<>();

                return parametros;
            }
        };
        // Responses are delivered on the main thread, which is why the handlers above can update
        // views directly.
        RequestQueue requestQueue = CGlobals.cola(this);
        requestQueue.add(stringRequest);
    }




    /**
     * Fills the form for an existing client. It runs from Init after the regime list has loaded,
     * so findRegimenFiscal can match the stored id.
     */
    public   void  obtener_cliente( final int id_cliente ){
        StringRequest stringRequest = new StringRequest(Request.Method.POST, CGlobals.url + "obtener_cliente.php" ,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response) {
                        System.out.println( "response cliente: "  + response );
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            EditText txtRfc = (EditText) findViewById(R.id.txtRfc);
                            EditText txtRazonSocial = (EditText) findViewById(R.id.txtRazonSocial);
                            EditText txtEmail = (EditText) findViewById(R.id.txtCorreo);
                            EditText txtCodigoPostal = (EditText) findViewById(R.id.txtCodigoPostal);
                            EditText combo_regimen_fiscal = (EditText) findViewById(R.id.combo_regimen_fiscal);


                            int codigo = jsonObject.getInt("estatus");
                            if (codigo ==0 ){

                                JSONObject jsonCliente = new JSONObject(jsonObject.getString("respuesta"));
                                // Each key must be present in the client object; a missing one
                                // throws, and the catch only prints the trace, leaving the later
                                // fields unfilled.
                                txtRfc.setText( jsonCliente.getString( "rfc" ) );
                                txtRazonSocial.setText( jsonCliente.getString( "razon_social" ) );
                                txtEmail.setText( jsonCliente.getString( "email" ) );
                                txtCodigoPostal.setText( jsonCliente.getString( "codigo_postal" ) );
                                // Shows the description, not the id, without filtering the list, so every
                                // regime stays offered. findRegimenFiscal also marks that regimen as
                                // selected, so saving without a new pick keeps the client's regimen.
                                ((AutoCompleteTextView) combo_regimen_fiscal).setText(findRegimenFiscal(jsonCliente.getString( "regimen_fiscal" )), false);
                            }else{
                                // A non-zero status shows the server message and leaves the screen
                                // the same way cancelar does.
                                Toast.makeText(alta_cliente.this, jsonObject.getString("estatus_mensaje"), Toast.LENGTH_LONG).show();
                                if (origen.equals("venta")){
                                    Intent i = new Intent(getApplicationContext(), venta.class);
                                    i.putExtra("id_bomba", id_bomba);
                                    startActivity(i);
                                    finish();
                                }else{
                                    Intent i = new Intent(getApplicationContext(), Principal.class);
                                    startActivity(i);
                                    finish();
                                }
                            }
                        }catch ( JSONException e ){
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener()
                {
                    // A network error is not reported; the form simply stays empty.
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map< String, String > parametros = new HashMap<>();
                // The id is sent as decimal text, so 42 becomes "42".
                parametros.put("id_cliente", String.valueOf(id_cliente));
                return parametros;
            }
        };
        RequestQueue requestQueue = CGlobals.cola(this);
        requestQueue.add(stringRequest);
    }





    /**
     * Linear search by exact string id. On a match it records the regime as selected and returns
     * its description; with no match it returns "" and leaves regimenFiscalSelected as it was.
     * Example: a client stored with regime id "X" and a list whose third item has id "X" yields
     * that item's description and selects it.
     */
    public String findRegimenFiscal(String id){
        System.out.println("regimenFiscalArrayList.size(): " + regimenFiscalArrayList.size());
        for (int i=0; i<regimenFiscalArrayList.size(); i++){
            System.out.println("id: " + id);
            System.out.println("regimenFiscalArrayList.get(i): " + regimenFiscalArrayList.get(i).getId());
            if (regimenFiscalArrayList.get(i).getId().equals(id)){
                regimenFiscalSelected = regimenFiscalArrayList.get(i);
                return regimenFiscalArrayList.get(i).getDescripcion();
            }
        }
        return  "";

    }





    public   void  serializar_cliente(){

        StringRequest stringRequest = new StringRequest(Request.Method.POST, CGlobals.url + "serializar_cliente.php" ,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response) {
                        System.out.println( "response serializar: " + response );
                        String resp = "";
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int codigo = jsonObject.getInt("estatus");
                            if (codigo == 0) {

                                resp = jsonObject.getString("respuesta");
                                // "respuesta" carries the saved client's id as text; storing it
                                // lets a new client continue to the next screen with its assigned
                                // id.
                                id_cliente = Integer.valueOf(resp);
                                if (origen.equals("venta")) {

                                    Intent i = new Intent(getApplicationContext(), Proceso.class);
                                    i.putExtra("id_cliente", id_cliente);
                                    i.putExtra("id_venta", id_venta);
                                    i.putExtra("id_isla", id_isla);
                                    i.putExtra("conceptos_id", conceptos_id);
                                    i.putExtra("conceptos_cantidades", conceptos_cantidades);
                                    i.putExtra("id_turno", id_turno);
                                    i.putExtra("origen", origen);
                                    i.putExtra("id_bomba", id_bomba);
                                    // Proceso gets a fixed "Por definir" payment form, an empty
                                    // bank and account, and the reimbursement company as the
                                    // String "0" rather than the values Init read, plus tipo
                                    // "actualiza".
                                    i.putExtra("forma_pago", "Por definir");
                                    i.putExtra("banco", "");
                                    i.putExtra("cuenta", "");
                                    i.putExtra("id_empresa_reembolso", "0");
                                    i.putExtra("tipo", "actualiza");
                                    i.putExtra("monto_total", monto_total);
                                    startActivity(i);
                                    finish();
                                }
                                // For any origin other than "venta" or "factura", the screen stays
                                // open after a successful save.
                                if ( origen.equals("factura") ){

                                    Intent i = new Intent(getApplicationContext(), tipo_facturacion.class);
                                    i.putExtra("id_cliente", id_cliente);
                                    startActivity(i);
                                    finish();

                                }
                            } else {
                                // A non-zero status keeps the form filled, so the user can correct
                                // it and press accept again.
                                Toast.makeText(alta_cliente.this, jsonObject.getString("estatus_mensaje"), Toast.LENGTH_LONG).show();
                            }
                        }catch ( JSONException e ){
                            Toast.makeText(alta_cliente.this, "Error respuesta recibida no identificada", Toast.LENGTH_LONG).show();
                        }
                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        Toast.makeText(alta_cliente.this, volleyError.toString(), Toast.LENGTH_LONG).show();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map< String, String > parametros = new HashMap<>();
                parametros.put("id_cliente", String.valueOf(id_cliente ));
                parametros.put("rfc", rfc);
                parametros.put("razon_social", razon_social);
                parametros.put("email", email);
                parametros.put("codigo_postal", codigo_postal);
                System.out.println("regimenFiscalSelected.getId(): " + regimenFiscalSelected.getId());
                parametros.put("regimen_fiscal", regimenFiscalSelected.getId() );

                return parametros;
            }
        };
        RequestQueue requestQueue = CGlobals.cola(this);
        requestQueue.add(stringRequest);
    }



    /**
     * Hides the soft keyboard from whichever view has focus; with no focused view there is nothing
     * to hide.
     */
    private void cerrarTeclado() {
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

        }
    }



    @Override
    public void onBackPressed() {
        Intent cancelar = new Intent(this, Principal.class);
        startActivity(cancelar);
        finish();
    }

}
