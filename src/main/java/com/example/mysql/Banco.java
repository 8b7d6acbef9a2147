/*
 * Shows one button per bank fetched from the server and, once a bank is tapped, carries the
 * payment in progress on to the Cuenta screen with the bank name added. onCreate copies the sale
 * context from the launching intent into fields, then posts to obtener_bancos.php on the shared
 * Volley queue. The response listener builds the buttons, and onClick reads the fields back into
 * the next intent. cancelar returns to whichever screen origen names, while the back button always
 * goes to Principal.
 */
package com.example.mysql;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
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

public class Banco extends AppCompatActivity implements  View.OnClickListener  {

    /**
     * Set only when the bank response arrives, so it is null before then.
     */
    LinearLayout contenedor;
    /**
     * Sale context received from the caller and passed on unchanged to Cuenta; int and double
     * extras fall back to 0 when absent, while string extras stay null.
     */
    int id_venta = 0;
    int id_isla = 0;
    String conceptos_id = "";
    String conceptos_cantidades = "";
    String conceptos_montos = "";
    String forma_pago = "";
    int id_turno = 0;
    String origen = "";
    int id_cliente= 0;
    int id_bomba = 0;
    String transacciones = "";
    double monto_total = 0;
    double monto_acumulado = 0;
    double monto_restante = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_banco);
        getSupportActionBar().hide();
        id_venta = getIntent().getIntExtra("id_venta", 0);
        id_isla = getIntent().getIntExtra("id_isla", 0);
        conceptos_id = getIntent().getStringExtra("conceptos_id");
        conceptos_cantidades = getIntent().getStringExtra("conceptos_cantidades");
        conceptos_montos = getIntent().getStringExtra("conceptos_montos");
        forma_pago = getIntent().getStringExtra("forma_pago");
        id_turno = getIntent().getIntExtra("id_turno", 0);
        origen = getIntent().getStringExtra("origen");
        id_cliente = getIntent().getIntExtra("id_cliente", 0);
        id_bomba = getIntent().getIntExtra("id_bomba", 0);
        transacciones = getIntent().getStringExtra("transacciones");
        monto_total = getIntent().getDoubleExtra("monto_total", 0);
        monto_acumulado = getIntent().getDoubleExtra("monto_acumulado", 0);
        monto_restante = getIntent().getDoubleExtra("monto_restante", 0);

        // Recupera los bancos de la Base de Datos
        StringRequest stringRequest = new StringRequest(Request.Method.POST, CGlobals.url + "obtener_bancos.php",
                new Response.Listener<String>() {
                    // Volley calls this on the main thread, which is why it can look up and add
                    // views directly.
                    @Override
                    public void onResponse(String response) {

                        contenedor = findViewById(R.id.linear3);

                        try {

                            JSONObject jsonObject = new JSONObject(response);

                            // A non-zero estatus means the server refused the request; its
                            // estatus_mensaje is shown and no buttons are drawn.
                            if (jsonObject.getInt("estatus") != 0) {

                                Toast.makeText(Banco.this, jsonObject.getString("estatus_mensaje"), Toast.LENGTH_SHORT).show();
                            }
                            else {

                                // respuesta holds the array as a JSON string, so it is read as
                                // text and parsed a second time; an empty array leaves the
                                // container with no buttons.
                                JSONArray jsonArray = new JSONArray(jsonObject.getString("respuesta"));
                                // Ids start at 1 and rise by one per bank, so three banks get ids
                                // 1, 2 and 3; onClick uses these ids to find the tapped button.
                                int cont = 1;

                                for(int i = 0; i < jsonArray.length(); i++)
                                {
                                    // Loaded inside the loop so each button gets its own Drawable
                                    // object instead of all buttons sharing one.
                                    Drawable background = getResources().getDrawable(R.drawable.botton_gaslight);
                                    LinearLayout.LayoutParams boton;
                                    boton = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                    boton.setMargins(10, 0, 10, 10);

                                    JSONObject boton_value = jsonArray.getJSONObject(i);

                                    Button button = new Button(getApplicationContext());             //definir un identificador por medio de boton creado automaticamente
                                    button.setText(boton_value.getString("nombre"));
                                    int buttonId = cont;
                                    button.setId(buttonId);
                                    button.setBackground(background);
                                    button.setTextColor(Color.WHITE);
                                    button.setLayoutParams(boton);
                                    contenedor.addView(button);                              //necesario para dibujar el boton
                                    button.setOnClickListener(Banco.this);                   //para poder enganchar el evento onClick del boton
                                    cont++;
                                }
                            }
                        }
                        catch (JSONException e) {
                            // A missing key or malformed JSON stops the loop where it failed;
                            // buttons already added stay on screen.
                            e.printStackTrace();
                            Toast.makeText(Banco.this, "Error respuesta recibida no identificada", Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP errors only show the Volley error text, and the screen stays
                // without bank buttons.
                Toast.makeText(Banco.this, error.toString(), Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // No form fields are sent with this POST.
                Map<String,String> parametros = new HashMap<String, String>();
                return parametros;
            }
        };
        // Queued on the app-wide queue from CGlobals, so the response arrives after onCreate has
        // returned.
        CGlobals.cola(this).add(stringRequest);
    }

    @Override
    public void onClick(View view)
    {
        // The tapped view's id is looked up again to read its text, which is the bank name
        // forwarded as the banco extra.
        Button button = findViewById(view.getId());
        String banco = button.getText().toString();
        Intent banco_lbl = new Intent(getApplicationContext(), Cuenta.class);
        banco_lbl.putExtra("id_venta", id_venta);
        banco_lbl.putExtra("id_isla", id_isla);
        banco_lbl.putExtra("conceptos_id", conceptos_id);
        banco_lbl.putExtra("monto_total", monto_total);
        banco_lbl.putExtra("monto_acumulado", monto_acumulado);
        banco_lbl.putExtra("monto_restante", monto_restante);
        banco_lbl.putExtra("conceptos_cantidades", conceptos_cantidades);
        banco_lbl.putExtra("conceptos_montos", conceptos_montos);
        banco_lbl.putExtra("forma_pago", forma_pago);
        banco_lbl.putExtra("banco", banco);
        banco_lbl.putExtra("id_turno", id_turno);
        banco_lbl.putExtra("origen", origen);
        banco_lbl.putExtra("id_cliente", id_cliente);
        banco_lbl.putExtra("id_bomba", id_bomba);
        banco_lbl.putExtra("transacciones", transacciones);
        // finish removes this screen, so going back from Cuenta does not return to the bank list.
        startActivity(banco_lbl);
        finish();
    }



    /**
     * The three checks are independent; an origen other than venta, factura or factura_ticket
     * leaves the user on this screen. Only id_bomba, plus id_cliente for the invoice screens, is
     * sent back, so the amounts gathered so far are not carried.
     */
    public void cancelar(View view)
    {
        if(origen.equals("venta"))
        {
            Intent cancelar = new Intent(getApplicationContext(), venta.class);
            cancelar.putExtra("id_bomba", id_bomba);
            startActivity(cancelar);
            finish();
        }

        if(origen.equals("factura"))
        {
            Intent cancelar = new Intent(getApplicationContext(), factura.class);
            cancelar.putExtra("id_cliente", id_cliente);
            cancelar.putExtra("id_bomba", id_bomba);
            startActivity(cancelar);
            finish();
        }

        if(origen.equals("factura_ticket"))
        {
            Intent cancelar = new Intent(getApplicationContext(), factura_ticket.class);
            cancelar.putExtra("id_cliente", id_cliente);
            cancelar.putExtra("id_bomba", id_bomba);
            startActivity(cancelar);
            finish();
        }


    }

    @Override
    public void onBackPressed()
    {
        // Unlike cancelar, back ignores origen and always returns to Principal.
        Intent cancelar = new Intent(this, Principal.class);
        startActivity(cancelar);
        finish();
    }

}
