/*
 * Lists consignment clients as soon as the screen opens and sends the tapped client to one of two
 * transaction screens. onCreate posts an empty form to obtener_clientes_consignacion.php and adds
 * one button per row, using the row id as the view id and ending the label with the consignacion
 * value. onClick recovers both from the tapped button: the id from getId, and the type by parsing
 * the last dash-separated part of the label. The pump id received in the Intent goes to whichever
 * screen opens next, including tipos_jarreo on cancel.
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
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class clientes_consignacion extends AppCompatActivity implements View.OnClickListener {
    LinearLayout contenedor;
    /**
     * Pump id from the launching Intent, 0 if absent; passed unchanged to every next screen.
     */
    int id_bomba=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clientes_consignacion);
        getSupportActionBar().hide();
        id_bomba=getIntent().getIntExtra("id_bomba",0);
        // The list loads once, in onCreate; there is no search criterion, so getParams returns an
        // empty map.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, CGlobals.url+"obtener_clientes_consignacion.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        System.out.println("::::::::::::::"+response);
                        contenedor= (LinearLayout) findViewById(R.id.linearConsignacion);
                        try {
                            JSONObject jsonObject=new JSONObject(response);
                            // A non-zero estatus shows the server's message and leaves the list
                            // empty.
                            if(jsonObject.getInt("estatus")!=0)
                                Toast.makeText(clientes_consignacion.this,jsonObject.getString("estatus_mensaje"),Toast.LENGTH_SHORT).show();
                            else{
                                // respuesta is an array encoded as a string, so it is parsed a
                                // second time.
                                JSONArray jsonArray=new JSONArray(jsonObject.getString("respuesta"));
                                for(int i=0;i<jsonArray.length();i++)
                                {
                                    Drawable d =getResources().getDrawable( R.drawable.botton_gaslight);
                                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                            LinearLayout.LayoutParams.MATCH_PARENT,
                                            LinearLayout.LayoutParams.WRAP_CONTENT
                                    );
                                    params.setMargins(10,0,10,10);
                                    JSONObject obj=jsonArray.getJSONObject(i);
                                    Button btn=new Button(getApplicationContext());
                                    // The label must end with the consignacion value, because
                                    // onClick parses it back out of the text; for example, id 7,
                                    // razon_social Norte and consignacion 1 give "7 - Norte - 1".
                                    btn.setText(obj.getString("id")+ " - "+ obj.getString("razon_social") +" - "+obj.getString("consignacion"));
                                    // The row id becomes the view id, which onClick reads back as
                                    // id_cliente.
                                    btn.setId(obj.getInt("id"));
                                    btn.setBackground(d);
                                    btn.setTextColor(Color.WHITE);
                                    btn.setLayoutParams(params);
                                    contenedor.addView(btn);
                                    btn.setOnClickListener(clientes_consignacion.this);
                                }
                            }

                        } catch (JSONException e) {
                            // Reached on a malformed body or a missing key; rows already added
                            // stay on screen.
                            e.printStackTrace();
                            Toast.makeText(clientes_consignacion.this, "Error respuesta recibida no identificada", Toast.LENGTH_LONG).show();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                Toast.makeText(clientes_consignacion.this,error.toString(),Toast.LENGTH_SHORT).show();
            }
        })
        {
            @Override
            protected Map<String,String> getParams() throws AuthFailureError {
                Map<String ,String> parametros=new HashMap<>();

                return parametros;
            }
        };


        RequestQueue requestQueue= CGlobals.cola(this);
        requestQueue.add(stringRequest);
    }

    public void cancelar(View view) {

        Intent intentJ=new Intent(getApplicationContext(), tipos_jarreo.class);
        intentJ.putExtra("id_bomba",id_bomba);

        startActivity(intentJ);
        finish();
    }


    @Override
    public void onClick(View view) {

        int id_cliente = view.getId();
        Intent intent;
        Button b=(Button)view;
        // El tipo de consignación es el último campo del texto del botón
        String lista[] = b.getText().toString().split("-");
        // For example, "7 - Norte - 1" splits into "7 ", " Norte " and " 1", and the trimmed last
        // part "1" is the type; a dash inside razon_social does not change which part comes last.
        String tipo_consignacion=lista[lista.length-1].trim();
        // parseInt throws NumberFormatException if consignacion is not an integer, and nothing
        // here catches it.
        int tipo_consignacion1=Integer.parseInt(tipo_consignacion);
        System.out.println("tipo consigna ::::::--->>>"+tipo_consignacion+"<<<<--");
        // Type 1 goes to Proceso with origen consignacion; every other value goes to
        // TransaccionConsignacionActivity with origen consignacion_pemex.
        if(tipo_consignacion1!=1)
        {

            intent=new Intent(getApplicationContext(), TransaccionConsignacionActivity.class);
            intent.putExtra("id_bomba",id_bomba);
            intent.putExtra("origen","consignacion_pemex");
            intent.putExtra("id_cliente",id_cliente);
            startActivity(intent);
        }else {
            System.out.println("tipo consignawwwww ::::::"+tipo_consignacion);
            intent=new Intent(getApplicationContext(), Proceso.class);
            intent.putExtra("id_bomba",id_bomba);
            intent.putExtra("origen","consignacion");
            intent.putExtra("id_cliente",id_cliente);
            startActivity(intent);
        }

        // Both branches finish this screen after starting the next one.
        finish();

    }
}
