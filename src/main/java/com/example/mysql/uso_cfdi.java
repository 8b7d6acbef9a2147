/*
 * Step in the sale and invoice flow that lets the user pick a CFDI use code. It receives the sale
 * details as intent extras, fetches the list of codes from the server, and shows one button per
 * code. Tapping a button forwards every received value, plus the chosen code, to Proceso with tipo
 * "venta". The cancel button goes back to factura or factura_ticket depending on origen, while the
 * Back key always goes to Principal.
 */
package com.example.mysql;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class uso_cfdi extends AppCompatActivity implements View.OnClickListener {

    /**
     * Filled in the response handler with one button per use code.
     */
    LinearLayout contenedor;
    int id_venta;
    int id_isla;
    String conceptos_id;
    String conceptos_cantidades;
    String conceptos_montos;
    String forma_pago;
    String banco;
    String cuenta;
    int id_turno;
    String origen;

    int id_cliente;
    /**
     * Only cancelar uses this; it is not forwarded to Proceso.
     */
    int id_bomba;
    int id_empresa_reembolso;

    /**
     * transacciones and monto_total are passed through to Proceso unchanged.
     */
    String transacciones;
    double monto_total;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_uso_cfdi);

        getSupportActionBar().hide();
        // These defaults are overwritten just below. getStringExtra returns null for a missing
        // extra, so the string fields can still end up null.
        id_venta = 0;
        id_isla = 0;
        conceptos_id = "";
        conceptos_cantidades = "";
        conceptos_montos = "";
        forma_pago = "";
        banco = "";
        cuenta = "";
        id_turno = 0;
        origen = "";

        id_cliente = 0;
        id_bomba = 0;
        id_empresa_reembolso = 0;

        transacciones = "";
        monto_total = 0.0;

        id_venta = getIntent().getIntExtra("id_venta", 0);
        id_isla = getIntent().getIntExtra("id_isla", 0);
        conceptos_id = getIntent().getStringExtra("conceptos_id");
        conceptos_cantidades = getIntent().getStringExtra("conceptos_cantidades");
        conceptos_montos = getIntent().getStringExtra("conceptos_montos");
        forma_pago = getIntent().getStringExtra("forma_pago");
        banco = getIntent().getStringExtra("banco");
        cuenta = getIntent().getStringExtra("cuenta");
        id_turno = getIntent().getIntExtra("id_turno", 0);
        id_cliente = getIntent().getIntExtra("id_cliente", 0);
        id_bomba = getIntent().getIntExtra("id_bomba", 0);
        // Forwarded to Proceso along with the other sale values.
        id_empresa_reembolso = getIntent().getIntExtra("id_empresa_reembolso", 0);

        // Decides where cancelar returns to.
        origen = getIntent().getStringExtra("origen");

        transacciones = getIntent().getStringExtra("transacciones");
        // Defaults to 0 when the caller sent no "monto_total".
        monto_total = getIntent().getDoubleExtra("monto_total", 0);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, CGlobals.url + "obtener_uso_cfdi.php",
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        // Looked up only when a reply arrives, since that is the first point where
                        // buttons are added to it.
                        contenedor = (LinearLayout)findViewById(R.id.linear_uso);

                        JSONObject jsonObject;

                        try {
                            jsonObject = new JSONObject(response);

                            // A non-zero estatus shows the server's message and leaves the list
                            // empty.
                            if(jsonObject.getInt("estatus")!= 0){
                                Toast.makeText(uso_cfdi.this, jsonObject.getString("estatus_mensaje"), Toast.LENGTH_SHORT).show();
                            }else{
                                // "respuesta" is an array encoded as a string inside the outer
                                // object, so it is parsed again.
                                JSONArray jsonArray = new JSONArray(jsonObject.getString("respuesta"));
                                // Numbering starts at 1 and goes up by one per row, giving each
                                // button a distinct view id for onClick to look up.
                                int cont = 1;

                                for(int x = 0; x < jsonArray.length(); x++){

                                    // A fresh Drawable is loaded for each button instead of
                                    // sharing one instance.
                                    Drawable d = getResources().getDrawable(R.drawable.botton_gaslight);

                                    LinearLayout.LayoutParams param= new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                                    param.setMargins(10,0,10,10);
                                    jsonObject = jsonArray.getJSONObject(x);

                                    Button btn = new Button(getApplicationContext());
                                    // onClick reads the code back from the text before " - ", so
                                    // "CP01 - texto" yields "CP01".
                                    btn.setText(jsonObject.getString("id") + " - " + jsonObject.getString("descripcion"));
                                    btn.setId(cont);
                                    btn.setBackground(d);
                                    // White text on this screen's button background.
                                    btn.setTextColor(Color.WHITE);
                                    btn.setLayoutParams(param);
                                    contenedor.addView(btn);
                                    btn.setOnClickListener(uso_cfdi.this);

                                    cont++;

                                }
                            }

                        } catch (JSONException e) {
                            // A malformed response leaves the list empty, with a message.
                            e.printStackTrace();
                            Toast.makeText(uso_cfdi.this, "Error respuesta recibida no identificada", Toast.LENGTH_LONG).show();
                        }

                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(uso_cfdi.this, error.toString(), Toast.LENGTH_SHORT).show();
                    }
                }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                //Creating map to send parameters...
                Map<String, String> parametros = new HashMap<String, String>();
                // The map is empty, so the POST carries no form fields and the server returns the
                // same list every time.
                return parametros;
            }
        };

        //Esto es necesario para ejecutar nuestra solicitud al servidor.
        CGlobals.cola(this).add(stringRequest);

    }

    @Override
    public void onClick(View v) {

        // The tapped view's id is the counter value assigned when the list was built.
        int id = v.getId();
        Button btn = (Button)findViewById(id);

        String uso_cfdi = "";

        // Only the code before the first " - " is kept; "CP01 - texto" becomes "CP01".
        uso_cfdi = btn.getText().toString().split(" - ")[0];

        // Every sale extra received in onCreate is passed on, plus the chosen code, except
        // id_bomba.
        Intent intent = new Intent(getApplicationContext(), Proceso.class);
        intent.putExtra("tipo", "venta");
        intent.putExtra("id_venta", id_venta);
        intent.putExtra("id_isla", id_isla);
        intent.putExtra("conceptos_id", conceptos_id);
        intent.putExtra("conceptos_cantidades", conceptos_cantidades);
        intent.putExtra("conceptos_montos", conceptos_montos);
        intent.putExtra("forma_pago", forma_pago);
        intent.putExtra("banco", banco);
        intent.putExtra("cuenta", cuenta);
        intent.putExtra("id_turno", id_turno);
        intent.putExtra("uso_cfdi", uso_cfdi);
        intent.putExtra("origen", origen);
        intent.putExtra("id_cliente", id_cliente);
        intent.putExtra("id_empresa_reembolso", id_empresa_reembolso);

        intent.putExtra("transacciones", transacciones);
        intent.putExtra("monto_total", monto_total);

        // Finishing here means Back from Proceso does not land on this selection screen.
        startActivity(intent);
        finish();

    }

    public void cancelar(View vista) {

        // Returns to the screen named by origen, passing id_cliente and id_bomba back to it. If
        // origen matches neither value, the button does nothing.
        if (origen.equals("factura")) {

            Intent intent = new Intent(getApplicationContext(), factura.class);
            intent.putExtra("id_cliente", id_cliente);
            intent.putExtra("id_bomba", id_bomba);
            startActivity(intent);
            finish();

        }

        if (origen.equals("factura_ticket")) {

            Intent intent = new Intent(getApplicationContext(), factura_ticket.class);
            intent.putExtra("id_cliente", id_cliente);
            intent.putExtra("id_bomba", id_bomba);
            startActivity(intent);
            finish();

        }

    }

    @Override
    public void onBackPressed() {
        // Back always leads to Principal, whatever origen is, unlike cancelar.
        Intent cancelar = new Intent(uso_cfdi.this, Principal.class);
        startActivity(cancelar);
        finish();
    }

}
