/*
 * Lets the user pick a driver for a customer, then goes on to the pump screen. onCreate copies the
 * transaction settings from the launching intent into fields and POSTs the customer id to
 * obtener_choferes.php. It fills the linear_choferes container with one button per driver
 * returned. A search posts the typed criterio with the same customer id and rebuilds the list the
 * same way. Each driver button's view id is the driver's id, so the shared onClick reads it back
 * and forwards it, with the settings read in onCreate, to bombas, then closes this screen.
 */
package com.example.mysql;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.mysql.Adapters.AdapterChoferes;
import com.example.mysql.Estructura.Choferes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class obtner_choferes extends AppCompatActivity implements View.OnClickListener {
    String origen = "";
    String tipo = "";
    /**
     * Customer id sent as id_cliente with both driver requests and forwarded as par_id_cliente. It
     * is 0 when the launching intent has no par_id_cliente.
     */
    int l_id_cliente = 0;

    /**
     * These fields are filled from string extras in onCreate. getStringExtra returns null for a
     * missing key, so the "" defaults become null for any extra the caller did not supply.
     */
    String par_odometro = "";
    String par_nip = "";
    String par_referencia = "";
    String par_fijo_control = "";
    String par_fijo_cantidad = "";
    String par_producto_control = "";
    String par_producto_id = "";
    String par_monto_max = "";
    String par_volumen_max = "";
    String par_descripcion = "";
    String par_marca = "";
    String par_modelo = "";
    String par_placa = "";
    String par_numero_economico = "";
    String par_saldo = "";
    String id_tag = "";
    int par_periferico_control = 0;
    int par_capacidad_tanque = 0;
    int res_original = 0;
    int par_solo_periferico = 0;
    /**
     * Set from the clicked button's id in onClick, just before it is put into the next intent.
     */
    int id_chofer = 0;
    private ProgressDialog pDialog;
    LinearLayout contenedor;
    public AutoCompleteTextView combo_choferes;
    public Choferes choferesSelected;
    public AdapterChoferes adapter;
    private Spinner estados;

    public ArrayList<Choferes> ChoferesArrayList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choferes);
        getSupportActionBar().hide();

        // origen is read here, but onClick forwards the fixed value "transaccion" rather than this
        // field.
        origen = getIntent().getStringExtra("origen");

        l_id_cliente = getIntent().getIntExtra("par_id_cliente", 0);

        par_odometro = getIntent().getStringExtra("par_odometro");
        par_nip = getIntent().getStringExtra("par_nip");
        par_referencia = getIntent().getStringExtra("par_referencia");
        par_fijo_control = getIntent().getStringExtra("par_fijo_control");
        par_fijo_cantidad = getIntent().getStringExtra("par_fijo_cantidad");
        par_producto_control = getIntent().getStringExtra("par_producto_control");
        par_producto_id = getIntent().getStringExtra("par_producto_id");
        par_monto_max = getIntent().getStringExtra("par_monto_max");
        par_volumen_max = getIntent().getStringExtra("par_volumen_max");
        id_tag = getIntent().getStringExtra("id_tag");
        par_periferico_control = getIntent().getIntExtra("par_periferico_control",0);
        par_capacidad_tanque = getIntent().getIntExtra("par_capacidad_tanque",0);
        par_solo_periferico = getIntent().getIntExtra("par_solo_periferico",0);
        res_original = getIntent().getIntExtra("res_original",0);

        //---mantiene el teclado oculto al inicio
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // The first load runs once per creation and sends no criterio; a search later replaces its
        // buttons.
        obtener_choferes_cliente(this);
    }

    /**
     * The request is only queued here. Volley runs onResponse later on the main thread, which is
     * why it can touch views directly.
     */
    public void obtener_choferes_cliente(final Context ctx)
    {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, CGlobals.url + "obtener_choferes.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        contenedor = findViewById(R.id.linear_choferes);
                        // Clearing first means a later response replaces the buttons instead of
                        // appending to them.
                        contenedor.removeAllViews();

                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // The reply must be an object whose estatus is 0 on success. Any other
                            // value shows the server's estatus_mensaje and leaves the container
                            // empty, since it was cleared above.
                            int estatus = jsonObject.getInt("estatus");
                            if (estatus != 0)
                            {
                                Toast.makeText(obtner_choferes.this, jsonObject.getString("estatus_mensaje"), Toast.LENGTH_SHORT).show();
                            } else
                            {
                                // getString turns an array value into its JSON text, so respuesta
                                // parses whether the server sends it as an array or as a string
                                // holding one.
                                JSONArray jsonArray = new JSONArray(jsonObject.getString("respuesta"));
                                for (int i = 0; i < jsonArray.length(); i++)
                                {
                                    // A fresh Drawable for each button, because one Drawable
                                    // instance keeps bounds and state for a single view.
                                    Drawable d = getResources().getDrawable(R.drawable.boton_cliente);
                                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                    params.setMargins(10, 0, 10, 10);
                                    JSONObject obj = jsonArray.getJSONObject(i);
                                    Button btn = new Button(getApplicationContext());
                                    String descripcion = obj.getString("descripcion");
                                    // Example: a row {"id":12,"descripcion":"Norte"} gives the
                                    // label "12-Norte" and view id 12; clicking that button later
                                    // sends id_chofer 12.
                                    btn.setText(obj.getString("id") + "-" + descripcion);
                                    // The view id is the only link from a button back to its
                                    // driver; onClick reads nothing else from the row.
                                    btn.setId(obj.getInt("id"));
                                    btn.setBackground(d);
                                    btn.setTextColor(Color.BLACK);
                                    btn.setLayoutParams(params);
                                    contenedor.addView(btn);
                                    btn.setOnClickListener(obtner_choferes.this);
                                }
                            }

                        } catch (JSONException e) {
                            // A parse failure stops the loop. Buttons already added stay, and the
                            // user sees a message.
                            e.printStackTrace();
                            Toast.makeText(obtner_choferes.this, "Error respuesta recibida no identificada", Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or HTTP failures only show Volley's error text; the container keeps
                // whatever it held before.
                Toast.makeText(obtner_choferes.this, error.toString(), Toast.LENGTH_SHORT).show();

            }
        }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> parametros = new HashMap<>();
                parametros.put("id_cliente", String.valueOf(l_id_cliente));

                return parametros;
            }
        };
        // Nothing is sent until the request is added to the queue that CGlobals.cola returns.
        CGlobals.cola(this).add(stringRequest);
    }
    /**
     * Goes to Principal and finishes, so Back from there does not return to this list.
     */
    public void cancelar(View view) {
        final Intent cancelar = new Intent(getApplicationContext(), Principal.class);
        startActivity(cancelar);
        finish();
    }


    public void buscar_choferes_busqueda(View view) {
        final TextView txtCriterio = (TextView) findViewById(R.id.txtIdChoferBusqueda);
        // The text is read once, at tap time. getParams sends this final copy even if the field
        // changes while the request is pending.
        final String criterio = txtCriterio.getText().toString();


        StringRequest stringRequest = new StringRequest(Request.Method.POST, CGlobals.url + "obtener_choferes.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Hides the keyboard when results arrive so it does not cover the rebuilt
                        // list.
                        cerrarTeclado();
                        contenedor = findViewById(R.id.linear_choferes);
                        // Same parsing and button building as obtener_choferes_cliente; each
                        // search result replaces the previous list.
                        contenedor.removeAllViews();
                        try {

                            JSONObject jsonObject = new JSONObject(response);
                            int estatus = jsonObject.getInt("estatus");
                            if (estatus != 0) {
                                Toast.makeText(obtner_choferes.this, jsonObject.getString("estatus_mensaje"), Toast.LENGTH_SHORT).show();
                            } else {
                                JSONArray jsonArray = new JSONArray(jsonObject.getString("respuesta"));
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    Drawable d = getResources().getDrawable(R.drawable.boton_cliente);
                                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                    params.setMargins(10, 0, 10, 10);
                                    JSONObject obj = jsonArray.getJSONObject(i);
                                    Button btn = new Button(getApplicationContext());
                                    String descripcion = obj.getString("descripcion");
                                    btn.setText(obj.getString("id") + "-" + descripcion);
                                    btn.setId(obj.getInt("id"));
                                    btn.setBackground(d);
                                    btn.setTextColor(Color.BLACK);
                                    btn.setLayoutParams(params);
                                    contenedor.addView(btn);
                                    btn.setOnClickListener(obtner_choferes.this);
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(obtner_choferes.this, "Error respuesta recibida no identificada", Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(obtner_choferes.this, error.toString(), Toast.LENGTH_SHORT).show();

            }
        }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> parametros = new HashMap<>();
                // An empty search field is sent as an empty criterio string rather than left out.
                parametros.put("criterio", criterio);
                parametros.put("id_cliente", String.valueOf(l_id_cliente));

                return parametros;
            }
        };
        CGlobals.cola(this).add(stringRequest);
    }


    private void cerrarTeclado(){
        // getCurrentFocus is null when no view has focus. In that case there is no window token to
        // hide the keyboard from, so nothing is done.
        View view = this.getCurrentFocus();
        if (view != null){
            InputMethodManager imm =(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }


    @Override
    public void onClick(View view) {
        // The id set on the button in onResponse is the driver id.
        id_chofer = view.getId();

        // Each value read in onCreate goes on under the same key, except origen, which is fixed to
        // "transaccion".
        final Intent bombas = new Intent(getApplicationContext(), bombas.class);
        bombas.putExtra("par_odometro", par_odometro);
        bombas.putExtra("par_nip", par_nip);
        bombas.putExtra("par_referencia", par_referencia);
        bombas.putExtra("par_fijo_control", par_fijo_control);
        bombas.putExtra("par_fijo_cantidad", par_fijo_cantidad);
        bombas.putExtra("par_producto_control", par_producto_control);
        bombas.putExtra("par_producto_id", par_producto_id);
        bombas.putExtra("par_monto_max", par_monto_max);
        bombas.putExtra("par_volumen_max", par_volumen_max);
        bombas.putExtra("par_id_cliente", l_id_cliente);
        bombas.putExtra("origen", "transaccion");
        bombas.putExtra("id_tag",id_tag);
        // id_chofer and the other int settings go as int extras, so the receiver has to read them
        // with getIntExtra.
        bombas.putExtra("id_chofer",id_chofer);
        bombas.putExtra("par_periferico_control", par_periferico_control);
        bombas.putExtra("par_capacidad_tanque", par_capacidad_tanque);
        bombas.putExtra("par_solo_periferico", par_solo_periferico);

        bombas.putExtra("res_original", res_original);
        startActivity(bombas);
        // finish removes this screen, so Back from bombas does not return to the driver list.
        finish();


    }
}
