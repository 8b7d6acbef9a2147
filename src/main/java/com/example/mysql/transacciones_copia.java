/*
 * Fetches the transactions recorded for id_bomba from the server and shows each one as a button.
 * When a button is tapped, it starts BackGroundService to make a copy of that transaction, asking
 * for a local or a remote copy according to the type letter at the start of the button's text. The
 * response handler builds the buttons, and onClick later reads the type and id back out of those
 * buttons' text, so both rely on the same " - " separated layout. Cancelling returns to Principal.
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
import com.example.mysql.background.BackGroundService;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class transacciones_copia extends AppCompatActivity implements View.OnClickListener {


    /**
     * Set inside the response handler rather than in onCreate, and holds the transaction buttons
     * built from the server reply.
     */
    LinearLayout contenedor;
    int id_bomba;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transacciones_copia);

        getSupportActionBar().hide();

        // Defaults to 0 when the caller passed no "id_bomba" extra; the request below still sends
        // it.
        id_bomba = getIntent().getIntExtra("id_bomba", 0);

        // POST to CGlobals.url plus the script name. Volley calls onResponse and onErrorResponse
        // on the main thread, so they may touch views directly.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, CGlobals.url + "obtener_transacciones_copia.php",
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        contenedor = (LinearLayout)findViewById(R.id.linear3);

                        JSONObject jsonObject;

                        try {
                            jsonObject = new JSONObject(response);

                            // Any non-zero estatus counts as a server-side failure: its message is
                            // shown and no buttons are added.
                            if (jsonObject.getInt("estatus") != 0) {
                                Toast.makeText(transacciones_copia.this, jsonObject.getString("estatus_mensaje"), Toast.LENGTH_SHORT).show();
                            }
                            else {

                                // "respuesta" holds the array as a JSON string, so it is parsed a
                                // second time.
                                JSONArray jsonArray = new JSONArray(jsonObject.getString("respuesta"));

                                for(int x = 0; x < jsonArray.length(); x++){

                                    Drawable d = getResources().getDrawable(R.drawable.boton_cliente);

                                    LinearLayout.LayoutParams param= new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                                    param.setMargins(10,0,10,10);
                                    jsonObject = jsonArray.getJSONObject(x);

                                    Button btn = new Button(getApplicationContext());
                                    // The text layout "tipo - id_transaccion - fecha - $monto" is
                                    // what onClick splits apart again, with the type at index 0
                                    // and the id at index 1.
                                    btn.setText(jsonObject.getString("tipo") + " - " + jsonObject.getString("id_transaccion") + " - " + jsonObject.getString("fecha") + " - $" + jsonObject.getString("monto"));
                                    // The button's view id is the row's "registro", which lets
                                    // onClick find this button again with findViewById.
                                    btn.setId(jsonObject.getInt("registro"));
                                    btn.setBackground(d);
                                    btn.setTextColor(Color.BLACK);
                                    btn.setLayoutParams(param);
                                    contenedor.addView(btn);
                                    btn.setOnClickListener(transacciones_copia.this);

                                }

                            }

                        } catch (JSONException e) {
                            // A malformed response leaves the list empty or partial, and the
                            // user is told.
                            e.printStackTrace();
                            Toast.makeText(transacciones_copia.this, "Error respuesta recibida no identificada", Toast.LENGTH_LONG).show();
                        }

                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(transacciones_copia.this, error.toString(), Toast.LENGTH_SHORT).show();
                    }
                }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                //Creating map to send parameters...
                Map<String, String> parametros = new HashMap<String, String>();
                // Volley form parameters are strings, so the int is converted. A missing extra
                // sends "0".
                parametros.put("id_bomba", String.valueOf(id_bomba));
                return parametros;
            }
        };

        //Esto es necesario para ejecutar nuestra solicitud al servidor.
        CGlobals.cola(this).add(stringRequest);

    }

    /**
     * Opens Principal and finishes this activity, so Back from there does not return to this list.
     */
    public void cancelar(View vista) {

        Intent intent = new Intent(getApplicationContext(), Principal.class);
        startActivity(intent);
        finish();

    }


    @Override
    public void onClick(View v) {
        int id_registro = v.getId();
        Button transaccion_seleccionada = (Button)findViewById(id_registro);
        // For a button whose text starts "L - 25 - ", the split gives "L" at index 0 and "25" at
        // index 1.
        String [] transaccion = transaccion_seleccionada.getText().toString().split(" - ");

        // Integer.valueOf throws NumberFormatException if the second field is not a whole number.
        int id_transaccion = Integer.valueOf(transaccion[1]);

        // Type "L" asks the service for a local copy of the transaction.
        if (transaccion[0].equals("L")) {

            Intent serviceIntent = new Intent(this, BackGroundService.class);
            serviceIntent.putExtra("tipo", "copia_transaccion_local");
            serviceIntent.putExtra("id_transaccion", id_transaccion);

            startService(serviceIntent);

        }

        // Type "R" asks for a remote copy. Any other type starts no service at all.
        if (transaccion[0].equals("R")) {

            Intent serviceIntent = new Intent(this, BackGroundService.class);
            serviceIntent.putExtra("tipo", "copia_transaccion_remota");
            serviceIntent.putExtra("id_transaccion", id_transaccion);

            startService(serviceIntent);

        }

        Toast.makeText(this,  "", Toast.LENGTH_LONG).show();

    }


}
