/*
 * Shows one button per peripheral product that the server lists for the pump in id_bomba, then
 * hands the chosen product and every received extra to Cantidad. onCreate copies the intent extras
 * into fields. When no pump is set outside the "factura_ticket" flow, it sends the user to bombas2
 * instead. Otherwise it POSTs id_bomba through the shared Volley queue, and the reply both adds
 * buttons to contenedor and fills the perifericos list. onClick matches the tapped view id against
 * id_producto in that list, cancelar goes back to the screen named by origen, and the back key
 * always goes to Principal.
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
import com.example.mysql.Estructura.PerifericoItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Perifericos extends AppCompatActivity implements View.OnClickListener {

    /**
     * Vertical layout that receives one generated button per product in the server reply.
     */
    LinearLayout contenedor;


    /**
     * These fields hold copies of the starting intent's extras, and onClick or cancelar pass them
     * on unchanged; int extras fall back to 0, while getStringExtra yields null for a missing key,
     * replacing the initial empty strings.
     */
    int id_bomba=0;
    String origen="";
    int id_cliente=0;
    String par_odometro="";
    String par_nip = "";
    String par_referencia = "";
    String par_fijo_control = "";
    String par_fijo_cantidad = "";
    String par_producto_control = "";
    String par_producto_id = "";
    String par_monto_max = "";
    String par_volumen_max = "";
    String especie = "";
    String id_tag = "";
    int id_chofer=0;

    /**
     * Sent as the odometro extra in onClick; no code here assigns it, so it goes out as 0.
     */
    int odometro=0;

    /**
     * Products from the latest successful reply, kept in the same order as the buttons so onClick
     * can look them up by id_producto.
     */
    ArrayList<PerifericoItem> perifericos = new ArrayList<PerifericoItem>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_perifericos);

        getSupportActionBar().hide();

        id_bomba = getIntent().getIntExtra("id_bomba",0);
        origen = getIntent().getStringExtra("origen");
        id_cliente = getIntent().getIntExtra("id_cliente",0);
        contenedor = (LinearLayout) findViewById(R.id.linear);
        par_odometro = getIntent().getStringExtra("par_odometro");
        par_nip = getIntent().getStringExtra("par_nip");
        par_referencia = getIntent().getStringExtra("par_referencia");
        par_fijo_control = getIntent().getStringExtra("par_fijo_control");
        par_fijo_cantidad = getIntent().getStringExtra("par_fijo_cantidad");
        par_producto_control=getIntent().getStringExtra("par_producto_control");
        par_producto_id = getIntent().getStringExtra("par_producto_id");
        par_monto_max = getIntent().getStringExtra("par_monto_max");
        par_volumen_max = getIntent().getStringExtra("par_volumen_max");
        especie = getIntent().getStringExtra("especie");
        id_tag = getIntent().getStringExtra("id_tag");
        id_chofer =  getIntent().getIntExtra("id_chofer",0);

        // With id_bomba 0 and origen "venta", the user is redirected to pick a pump in bombas2;
        // with id_bomba 0 and origen "factura_ticket", the request still runs and posts id_bomba
        // as "0".
        if(id_bomba==0 && !origen.equals("factura_ticket"))
        {
            Intent intent=new Intent(getApplicationContext(),bombas2.class);
            intent.putExtra("origen",origen);
            intent.putExtra("id_cliente",id_cliente);
            startActivity(intent);
            finish();
        }else{
            // The reply is a JSON object: a non-zero estatus means failure and estatus_mensaje is
            // shown, while 0 means respuesta holds the product array.
            StringRequest requestPerifericos=new StringRequest(Request.Method.POST, CGlobals.url+"obtener_perifericos_isla.php",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                JSONObject object=new JSONObject(response);
                                if(object.getInt("estatus")!=0){
                                    Toast.makeText(Perifericos.this,object.getString("estatus_mensaje"), Toast.LENGTH_SHORT).show();
                                }else{
                                    // respuesta is read with getString and parsed again as an
                                    // array from its text form.
                                    JSONArray array=new JSONArray(object.getString("respuesta"));
                                    // Clearing keeps onClick lookups limited to this reply's
                                    // products.
                                    perifericos.clear();
                                    for (int i = 0; i < array.length(); i++) {
                                        //para diseno de vista
                                        Drawable d= getResources().getDrawable(R.drawable.botton_gaslight);
                                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                        params.setMargins(10,0,10,10);
                                        JSONObject item = array.getJSONObject(i);
                                        Button btn=new Button(getApplicationContext());
                                        btn.setText(item.getString("nombre"));
                                        // The view id is the product id, which is how onClick
                                        // finds the matching PerifericoItem without a separate
                                        // map.
                                        btn.setId(item.getInt("id_producto"));
                                        btn.setBackground(d);
                                        btn.setTextColor(Color.WHITE);
                                        btn.setLayoutParams(params);
                                        contenedor.addView(btn);
                                        // Every generated button shares the activity as its
                                        // listener, so onClick tells them apart only by view id.
                                        btn.setOnClickListener(Perifericos.this);

                                        // Stored alongside the button so the stock, price, island
                                        // and shift values are available when it is tapped.
                                        PerifericoItem periferico = new PerifericoItem();
                                        periferico.id_producto = item.getInt("id_producto");
                                        periferico.nombre = item.getString("nombre");
                                        periferico.existencia = item.getInt("existencia");
                                        periferico.precio = item.getDouble("precio");
                                        periferico.id_isla = item.getInt("id_isla");
                                        periferico.id_turno = item.getInt("id_turno");

                                        perifericos.add(periferico);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(Perifericos.this, "Error respuesta recibida no identificada", Toast.LENGTH_LONG).show();
                            }
                            //para diseno de vista
                            Drawable d= getResources().getDrawable(R.drawable.boton_cancelar);
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                            params.setMargins(10,0,10,10);
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network or HTTP failures only show Volley's error text, and no buttons are
                    // added.
                    Toast.makeText(Perifericos.this,error.toString(),Toast.LENGTH_SHORT).show();
                }
            }){
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    // id_bomba is the only form field sent, as a decimal string.
                    Map<String,String> parametros=new HashMap<String,String>();
                    parametros.put("id_bomba",String.valueOf(id_bomba));
                    return parametros;
                }
            };
            // CGlobals.cola supplies the queue that the request is added to.
            RequestQueue requestQueue= CGlobals.cola(this);
            requestQueue.add(requestPerifericos);
        }


    }


    @Override
    public void onClick(View view) {

        // These defaults reach Cantidad unchanged if no stored product matches the tapped id.
        String nombre_producto="";
        int id_producto=0;
        double precio=0.00;
        int existencia=0;
        int id_isla=0;
        int id_turno = 0;


        Button button=(Button)findViewById(view.getId());
        // The id was set from id_producto when the button was built, so it is the product key.
        id_producto=view.getId();

        // There is no break, so if two items share an id_producto, the last one in the list
        // supplies the values.
        for (PerifericoItem periferico:perifericos) {
            if(periferico.id_producto==id_producto){
                nombre_producto=periferico.nombre;
                precio=periferico.precio;
                existencia=periferico.existencia;
                id_isla=periferico.id_isla;
                id_turno = periferico.id_turno;
            }
        }

        // Cantidad receives the product details plus every value this screen was given, so the
        // later steps keep the full context.
        Intent intent=new Intent(getApplicationContext(), Cantidad.class);
        intent.putExtra("nombre_producto",nombre_producto);
        intent.putExtra("id_producto",id_producto);
        intent.putExtra("precio_producto",precio);
        intent.putExtra("existencia_producto",existencia);
        intent.putExtra("id_isla",id_isla);
        intent.putExtra("id_turno",id_turno);
        intent.putExtra("origen",origen);
        intent.putExtra("id_cliente",id_cliente);
        intent.putExtra("id_bomba",id_bomba);

        intent.putExtra("par_odometro",par_odometro);
        intent.putExtra("par_nip",par_nip);
        intent.putExtra("par_referencia",par_referencia);
        intent.putExtra("par_fijo_control",par_fijo_control);
        intent.putExtra("par_fijo_cantidad", par_fijo_cantidad);
        intent.putExtra("par_producto_control", par_producto_control);
        intent.putExtra("par_producto_id", par_producto_id);
        intent.putExtra("par_monto_max", par_monto_max);
        intent.putExtra("par_volumen_max", par_volumen_max);
        // The pump id also goes under "bomba", and id_producto is put again with the same value,
        // so both key names carry the data.
        intent.putExtra("bomba",id_bomba);
        intent.putExtra("id_producto",id_producto);
        intent.putExtra("especie",especie);

        // The quantity starts at 0 and the reference starts empty for the next screen.
        intent.putExtra("cantidad",0);
        intent.putExtra("odometro",odometro);
        intent.putExtra("referencia","");
        intent.putExtra("id_tag",id_tag);
        intent.putExtra("id_chofer",id_chofer);

        startActivity(intent);
        // Finishing removes this screen, so back from Cantidad does not return to a stale product
        // list.
        finish();
    }

    public void cancelar(View view) {

        // Each origin is checked independently; an origin matching none of the four values leaves
        // the user on this screen.
        if(origen.equals("venta")) {
            Intent cancelar=new Intent(getApplicationContext(),venta.class);
            cancelar.putExtra("id_bomba",id_bomba);
            startActivity(cancelar);
            finish();
        }

        if(origen.equals("factura")) {
            Intent cancelar=new Intent(getApplicationContext(),factura.class);
            cancelar.putExtra("id_cliente",id_cliente);
            cancelar.putExtra("id_bomba",id_bomba);
            startActivity(cancelar);
            finish();
        }

        if(origen.equals("factura_ticket")) {
            Intent cancelar=new Intent(getApplicationContext(),factura_ticket.class);
            cancelar.putExtra("id_cliente",id_cliente);
            cancelar.putExtra("id_bomba",id_bomba);
            startActivity(cancelar);
            finish();
        }

        // Returns to Principal without extras, unlike the other branches, which pass the pump and
        // client ids.
        if(origen.equals("transaccion_periferico")) {
            Intent cancelar=new Intent(getApplicationContext(),Principal.class);
            startActivity(cancelar);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Back ignores origen and always opens Principal, closing this screen.
        Intent cancelar=new Intent(this,Principal.class);
        startActivity(cancelar);
        finish();
    }

}
