/*
 * Shows the fuel products of the chosen pump as buttons and passes the user's pick on to the
 * especie screen. onCreate copies the transaction settings from the intent. When
 * par_producto_control is "1", it derives three per-position switches from par_producto_id. It
 * then POSTs the pump number to obtener_productos_carburantes.php. The reply is a JSON array; a
 * row becomes a button only if no switch turns off its position and its id_bomba matches the pump.
 * Clicking a button forwards its product id with the settings to especie; cancel and Back both go
 * to Principal.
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

public class producto extends AppCompatActivity implements View.OnClickListener {
    String origen = "";
    LinearLayout contenedor;
    String par_odometro = "";
    String par_nip = "";
    String par_referencia = "";
    String par_fijo_control = "";
    String par_fijo_cantidad = "";
    String par_producto_control = "";
    String par_producto_id = "";
    String par_monto_max = "";
    String par_volumen_max = "";
    /**
     * Pump number from the bomba extra. It is sent to the server and compared with each row's
     * id_bomba.
     */
    int bomba = 0;
    String id_tag = "";
    int extendido =0;
    Button btnProd1;
    Button btnProd2;
    Button btnProd3;
    /**
     * Switches for the first three positions of the reply: "0" hides that row, any other value
     * keeps it. They stay "1" unless par_producto_control is "1".
     */
    String prod1 ="1";
    String prod2 ="1";
    String prod3 ="1";

    int id_chofer = 0;
    int par_periferico_control = 0;
    int par_capacidad_tanque = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_producto);
        getSupportActionBar().hide();

        par_odometro = getIntent().getStringExtra("par_odometro");
        par_nip = getIntent().getStringExtra("par_nip");
        par_referencia = getIntent().getStringExtra("par_referencia");
        par_fijo_control = getIntent().getStringExtra("par_fijo_control");
        par_fijo_cantidad = getIntent().getStringExtra("par_fijo_cantidad");
        par_producto_control = getIntent().getStringExtra("par_producto_control");
        par_producto_id = getIntent().getStringExtra("par_producto_id");
        par_monto_max = getIntent().getStringExtra("par_monto_max");
        par_volumen_max = getIntent().getStringExtra("par_volumen_max");
        bomba = getIntent().getIntExtra("bomba", 0);
        id_tag = getIntent().getStringExtra("id_tag");
        extendido = getIntent().getIntExtra("extendido", 0);
        id_chofer = getIntent().getIntExtra("id_chofer",0);

        origen = getIntent().getStringExtra("origen");
        par_periferico_control = getIntent().getIntExtra("par_periferico_control",0);
        par_capacidad_tanque = getIntent().getIntExtra("par_capacidad_tanque",0);

        System.out.println("origen_producto:::::" + origen);
        // When control is "1", par_producto_id must have at least three characters, and each
        // character is the switch for one position. Example: "101" gives prod1 "1", prod2 "0" and
        // prod3 "1", so the second row is skipped.
        if(par_producto_control.equals("1")) {
            prod1 = par_producto_id.substring(0, 1);
            prod2 = par_producto_id.substring(1, 2);
            prod3 = par_producto_id.substring(2, 3);
        }

        System.out.println("bomba_producto:::::" + bomba);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, CGlobals.url + "obtener_productos_carburantes.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Unlike the driver screen, the container is not cleared before buttons
                        // are added.
                        contenedor = findViewById(R.id.linear_Productos);
                        try {
                            System.out.println("id_producto:"+response);
                            System.out.println("id_producto1:"+prod1);
                            System.out.println("id_producto2:"+prod2);
                            System.out.println("id_producto3:"+prod3);
                            // The reply is a bare JSON array, not wrapped in an estatus object.
                            // Any reply that is not an array throws and reaches the catch below.
                            JSONArray jsonArray = new JSONArray(response);
                            int cont=1;
                            // Only indexes 0, 1 and 2 are checked against the switches; rows from
                            // index 3 on always go on to the pump check. The switches match
                            // positions in the reply, not product ids.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                if (i == 0 && prod1.equals("0")) {
                                    System.out.println("id_producto1-:"+prod1);
                                } else {
                                    if (i == 1 && prod2.equals("0"))
                                    {
                                        System.out.println("id_producto2-:"+prod2);
                                    } else {
                                        if (i == 2 && prod3.equals("0"))
                                        {
                                            System.out.println("id_producto3-:"+prod3);
                                        } else {
                                            Drawable d = getResources().getDrawable(R.drawable.botton_gaslight);
                                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                            params.setMargins(10, 0, 10, 10);

                                            JSONObject obj = jsonArray.getJSONObject(i);

                                        //---seleccionando solo los productos de la bomba seleccionada
                                          int productoBomba = obj.getInt("id_bomba");
                                          // Rows for other pumps are dropped here, on top of the
                                          // pump number already sent to the server.
                                          if(productoBomba == bomba)
                                          {
                                              Button btn = new Button(getApplicationContext());
                                              btn.setText(obj.getString("nombre"));
                                              // The view id is the product id, which onClick reads
                                              // back.
                                              btn.setId(obj.getInt("id_producto"));
                                              btn.setBackground(d);
                                              btn.setTextColor(Color.WHITE);
                                              btn.setLayoutParams(params);
                                              contenedor.addView(btn);
                                              btn.setOnClickListener(producto.this);
                                              System.out.println("producto ---" + obj.getInt("id_producto"));
                                              cont++;
                                          }
                                        }
                                    }
                                }
                            }

                        } catch (JSONException e) {
                            // A parse failure keeps the buttons already added and shows a
                            // message.
                            e.printStackTrace();
                            Toast.makeText(producto.this, "Error respuesta recibida no identificada", Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(producto.this, error.toString(), Toast.LENGTH_SHORT).show();

            }
        }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> parametros = new HashMap<>();
                // The pump number goes as a form field; with no bomba extra it is 0.
                parametros.put("id_bomba", String.valueOf(bomba));

                return parametros;
            }
        };
        CGlobals.cola(this).add(stringRequest);
    }

    @Override
    public void onClick(View v) {
        Button btnTemp = producto.this.findViewById(v.getId());
        // The product id travels as a String extra, while bomba and id_chofer stay ints, so
        // especie must read each with the matching getter.
        String id_producto = String.valueOf(v.getId());
        System.out.println("on click id producto:"+id_producto);
        final Intent especie = new Intent(getApplicationContext(), especie.class);
        especie.putExtra("par_odometro", par_odometro);
        especie.putExtra("par_nip", par_nip);
        especie.putExtra("par_referencia", par_referencia);
        especie.putExtra("par_fijo_control", par_fijo_control);
        especie.putExtra("par_fijo_cantidad", par_fijo_cantidad);
        especie.putExtra("par_producto_control", par_producto_control);
        especie.putExtra("par_producto_id", par_producto_id);
        especie.putExtra("par_monto_max", par_monto_max);
        especie.putExtra("par_volumen_max", par_volumen_max);
        especie.putExtra("bomba", bomba);
        especie.putExtra("id_producto", id_producto);
        especie.putExtra("id_tag",id_tag);
        especie.putExtra("extendido", extendido);
        especie.putExtra("id_chofer", id_chofer);
        // origen is passed on exactly as it was received, so later screens still see how the flow
        // started.
        especie.putExtra("origen", origen);
        especie.putExtra("par_periferico_control", par_periferico_control);
        especie.putExtra("par_capacidad_tanque", par_capacidad_tanque);

        startActivity(especie);
        // Finishing here keeps Back on especie from returning to this list.
        finish();
    }
    public void cancelar(View view) {
        final Intent cancelar = new Intent(getApplicationContext(), Principal.class);
        startActivity(cancelar);
        finish();
    }

    @Override
    public void onBackPressed(){
        final Intent cancelar = new Intent(this, Principal.class);
        startActivity(cancelar);
        finish();
    }

}
