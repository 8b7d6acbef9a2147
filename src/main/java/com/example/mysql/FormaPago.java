/*
 * Shows the payment methods returned by the server as a column of buttons and, when one is tapped,
 * forwards the sale or invoice context it received to the next screen. onCreate copies the Intent
 * extras into fields and then posts to obtener_formas_pago.php. The response builds one button for
 * each allowed method and records that method in formas_pago. onClick gets the tapped method back
 * from the button id and looks up its editable flag and description in formas_pago. It then picks
 * the next activity from the method id, that flag and origen. Every path that navigates also
 * finishes this screen.
 */
package com.example.mysql;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.mysql.Estructura.FormaPagoItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the click listener of every generated button, so all method taps arrive in
 * onClick.
 */
public class FormaPago extends AppCompatActivity implements View.OnClickListener{
    LinearLayout contenedor;
    int id_venta = 0;
    int id_isla  = 0;
    String conceptos_id         = "";
    String conceptos_cantidades = "";
    String conceptos_montos     = "";
    int id_turno = 0;
    String origen = "";
    int id_cliente = 0;
    int id_bomba = 0;
    String transacciones = "";
    /**
     * monto_total is the full amount due and monto_acumulado is what earlier payment steps already
     * covered; their difference goes forward as monto_restante.
     */
    double monto_total;
    double monto_acumulado;
    /**
     * A value of 1 marks a further payment pass: the title changes and methods 1000 and 99 are
     * hidden.
     */
    int indicador_2_vuelta = 0;

    /**
     * Holds the methods from the last server response that got a button; onClick searches it by id
     * string to recover editable and descripcion.
     */
    ArrayList<FormaPagoItem> formas_pago = new ArrayList<FormaPagoItem>();
    TextView titulo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_forma_pago);
        getSupportActionBar().hide();

        // Integer extras fall back to 0 and double extras to 0.0 when absent, but string extras
        // come back null; origen and conceptos_id are later dereferenced with equals and length,
        // so callers must supply them.
        id_venta    = getIntent().getIntExtra("id_venta", 0);
        id_isla     = getIntent().getIntExtra("id_isla", 0);
        conceptos_id         = getIntent().getStringExtra("conceptos_id");
        monto_total          = getIntent().getDoubleExtra("monto_total", 0);
        monto_acumulado      = getIntent().getDoubleExtra("monto_acumulado", 0);
        conceptos_cantidades = getIntent().getStringExtra("conceptos_cantidades");
        conceptos_montos     = getIntent().getStringExtra("conceptos_montos");
        id_turno = getIntent().getIntExtra("id_turno", 0);
        origen = getIntent().getStringExtra("origen");
        id_cliente = getIntent().getIntExtra("id_cliente",0);
        id_bomba = getIntent().getIntExtra("id_bomba",0);
        transacciones = getIntent().getStringExtra("transacciones");
        indicador_2_vuelta = getIntent().getIntExtra("indicador_2_vuelta", 0);

        // Volley delivers the response on the main thread after onCreate has returned, so the
        // buttons appear only once the server answers.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, CGlobals.url + "obtener_formas_pago.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        // contenedor is assigned only here, when a response arrives.
                        contenedor  = (LinearLayout) findViewById(R.id.linear2);

                        try{
                            JSONObject jsonObject = new JSONObject(response);

                            // A nonzero estatus shows the server's message, and no buttons are
                            // built.
                            if(jsonObject.getInt("estatus") != 0)
                            {
                                Toast.makeText(FormaPago.this,jsonObject.getString("estatus_mensaje"),Toast.LENGTH_SHORT).show();
                            }
                            else
                            {
                                // respuesta is read as text and parsed again as a JSON array of
                                // method objects.
                                JSONArray jsonArray = new JSONArray(jsonObject.getString("respuesta"));

                                // Cleared before refilling so that onClick only matches entries
                                // from this response.
                                formas_pago.clear();

                                for (int i = 0; i < jsonArray.length(); i++){

                                    // A fresh drawable and fresh layout params are made for each
                                    // button: full width, with 10 px side and bottom margins.
                                    Drawable d = getResources().getDrawable(R.drawable.botton_gaslight);
                                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                            LinearLayout.LayoutParams.MATCH_PARENT,
                                            LinearLayout.LayoutParams.WRAP_CONTENT);
                                    params.setMargins(10, 0, 10, 10);

                                    JSONObject obj = jsonArray.getJSONObject(i);

                                    // Together the four nested conditions hide id 1000 when origen
                                    // is factura or factura_ticket, and hide ids 1000 and 99 when
                                    // indicador_2_vuelta is 1; with origen venta and indicador 0,
                                    // every returned method gets a button.
                                    if (origen.equals("factura") == false || (origen.equals("factura")  && obj.getInt("id") != 1000))  //Para factura dejamos solo las formas de pago autorizadas para factura
                                    {
                                        if (origen.equals("factura_ticket") == false || (origen.equals("factura_ticket")  && obj.getInt("id") != 1000))  //Para factura dejamos solo las formas de pago autorizadas para factura
                                        {
                                            if((!(indicador_2_vuelta == 1 && obj.getInt("id")==1000))) { //Si se llama mediante cobro lenta venta

                                                if((!(indicador_2_vuelta == 1 && obj.getInt("id")==99))) { //Si se llama mediante cobro lenta venta
                                                    Button btn = new Button(getApplicationContext());
                                                    btn.setText(obj.getString("id") + " - " + obj.getString("descripcion"));
                                                    // The button id carries the numeric method id, which
                                                    // is the only link onClick has back to the method.
                                                    btn.setId(obj.getInt("id"));
                                                    btn.setBackground(d);
                                                    btn.setTextColor(Color.WHITE);
                                                    btn.setLayoutParams(params);

                                                    contenedor.addView(btn);
                                                    btn.setOnClickListener(FormaPago.this);

                                                    // Only methods that got a button are recorded, so a
                                                    // hidden method can never be matched in onClick.
                                                    FormaPagoItem forma_pago = new FormaPagoItem();
                                                    forma_pago.id = obj.getString("id");
                                                    forma_pago.descripcion = obj.getString("descripcion");
                                                    // In onClick, for methods other than 1000, a nonzero
                                                    // editable routes to Banco and 0 takes the direct
                                                    // path.
                                                    forma_pago.editable = obj.getInt("editable");
                                                    formas_pago.add(forma_pago);
                                                }
                                            }
                                        }
                                    }
                                }
                                // The title distinguishes a first choice from a later pass of a
                                // split payment.
                                titulo = findViewById(R.id.textView5);
                                if(indicador_2_vuelta == 1)
                                {
                                    titulo.setText("Siguiente Forma de Pago");
                                }
                                else
                                {
                                    titulo.setText("Forma de Pago");
                                }
                            }
                        }
                        catch (JSONException e){
                            e.printStackTrace();
                            Toast.makeText(FormaPago.this, "Error respuesta recibida no identificada", Toast.LENGTH_LONG).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(FormaPago.this,error.toString(), Toast.LENGTH_SHORT).show();
                    }
                })
        {
            // No form fields are sent; filtering by origen and by pass is done on the client
            // above.
            protected Map<String,String> getParams () throws AuthFailureError {
                Map<String,String> parametros = new HashMap<>();
                return parametros;
            }
        };

        RequestQueue requestQueue = CGlobals.cola(this);
        requestQueue.add(stringRequest);
    }

    @Override
    public void onClick(View v) {
        // The view id is the numeric method id set when the button was built.
        int id_forma_pago = v.getId();
        // The id is left-padded with zeros to at least two characters before comparison: 4 becomes
        // "04", 28 stays "28" and 1000 stays "1000".
        String id_forma = String.format("%2s",id_forma_pago).replace(' ', '0');
        int editable = 0;
        String forma = "";
        String forma_descripcion = "";

        // If nothing matches, forma stays empty and editable stays 0, which leads into the final
        // else branch; with duplicate ids the last match wins.
        for(FormaPagoItem forma_pago : formas_pago) {
            if (String.valueOf(forma_pago.id).equals(id_forma)) {
                editable = forma_pago.editable;
                forma = forma_pago.id;
                forma_descripcion = forma_pago.descripcion;
            }
        }
        System.out.println("forma de pago ::::::" + forma + "-----" + forma_descripcion);
        System.out.println("Forma de pago:" + forma);
        System.out.println("editable:" + editable);

        // Method 1000 only proceeds from a sale; from any other origen the tap does nothing.
        if (forma.equals("1000")) {
            if (origen.equals("venta")) {
                // A sale with a non-empty conceptos_id is refused for this method, and the screen
                // stays open.
                if (conceptos_id.length() > 0)
                {
                    Toast.makeText(this, "No se puede realizar ya que no se admiten perifericos para esta forma de pago", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The description sent forward is fixed text rather than the server's descripcion,
                // and no monto_acumulado is passed.
                Intent intent = new Intent(getApplicationContext(), empresa_reembolso_no.class);

                intent.putExtra("id_venta", id_venta);
                intent.putExtra("id_isla", id_isla);
                intent.putExtra("conceptos_id", conceptos_id);
                intent.putExtra("conceptos_cantidades", conceptos_cantidades);
                intent.putExtra("conceptos_montos", conceptos_montos);
                intent.putExtra("forma_pago", "Vales de Gasolina");
                intent.putExtra("id_turno", id_turno);
                intent.putExtra("banco", "");
                intent.putExtra("cuenta", "");
                intent.putExtra("origen", origen);
                intent.putExtra("id_cliente",id_cliente);
                intent.putExtra("monto_total", monto_total);
                startActivity(intent);
                finish();
            }
        }
        else if( forma.equals("04") || forma.equals("28")) {
            if (editable == 0) {
                Intent intent = new Intent(getApplicationContext(), empresa_reembolso.class);

                intent.putExtra("id_venta", id_venta);
                intent.putExtra("monto_total", monto_total);
                intent.putExtra("monto_acumulado", monto_acumulado);
                // The remaining amount is derived here: with monto_total 500 and monto_acumulado
                // 200, the next screen receives 300.
                intent.putExtra("monto_restante", monto_total - monto_acumulado);
                intent.putExtra("id_isla", id_isla);
                intent.putExtra("conceptos_id", conceptos_id);
                intent.putExtra("conceptos_cantidades", conceptos_cantidades);
                intent.putExtra("conceptos_montos", conceptos_montos);
                intent.putExtra("forma_pago", forma_descripcion);
                intent.putExtra("id_turno", id_turno);
                intent.putExtra("banco", "");
                intent.putExtra("cuenta", "");
                intent.putExtra("origen", origen);
                intent.putExtra("id_cliente", id_cliente);
                intent.putExtra("transacciones", transacciones);
                startActivity(intent);
                finish();
            } else {
                // Unlike the empresa_reembolso path, Banco also receives id_bomba.
                Intent intent = new Intent(getApplicationContext(), Banco.class);

                intent.putExtra("id_venta", id_venta);
                intent.putExtra("id_isla", id_isla);
                intent.putExtra("conceptos_id", conceptos_id);
                intent.putExtra("conceptos_cantidades", conceptos_cantidades);
                intent.putExtra("conceptos_montos", conceptos_montos);
                intent.putExtra("monto_total", monto_total);
                intent.putExtra("monto_acumulado", monto_acumulado);
                intent.putExtra("monto_restante", monto_total - monto_acumulado);
                intent.putExtra("forma_pago", forma_descripcion);
                intent.putExtra("id_turno", id_turno);
                intent.putExtra("origen", origen);
                intent.putExtra("id_cliente", id_cliente);
                intent.putExtra("id_bomba", id_bomba);
                intent.putExtra("transacciones", transacciones);
                startActivity(intent);
                finish();
            }
        }
        else{
            // For every other method, editable 0 routes by origen and any nonzero value goes to
            // Banco.
            if (editable == 0) {
                if(origen.equals("venta"))
                    {
                        if(forma.equals("99"))   //Si es 99 vamos al proceso para ir a cobrar directamente la lenta
                        {
                            Intent intent = new Intent(getApplicationContext(), Proceso.class);    //Proceso
                            intent.putExtra("id_venta", id_venta);
                            intent.putExtra("id_isla", id_isla);
                            intent.putExtra("conceptos_id", conceptos_id);
                            intent.putExtra("conceptos_cantidades", conceptos_cantidades);
                            intent.putExtra("conceptos_montos", conceptos_montos);
                            intent.putExtra("forma_pago", forma_descripcion);
                            intent.putExtra("id_turno", id_turno);
                            intent.putExtra("banco", "");
                            intent.putExtra("cuenta", "");
                            intent.putExtra("origen", origen);
                            intent.putExtra("id_cliente", id_cliente);
                            intent.putExtra("id_empresa_reembolso", "0");
                            intent.putExtra("monto_total", monto_total);
                            startActivity(intent);
                            finish();
                        }
                        else
                        {
                            // Monto receives the description under the key forma_descripcion,
                            // while the other targets receive it as forma_pago.
                            Intent intent = new Intent(getApplicationContext(), Monto.class);

                            intent.putExtra("monto_total", monto_total);
                            intent.putExtra("monto_acumulado", monto_acumulado);
                            intent.putExtra("monto_restante", monto_total - monto_acumulado);
                            intent.putExtra("id_venta", id_venta);
                            intent.putExtra("origen", origen);
                            intent.putExtra("id_cliente",id_cliente);
                            intent.putExtra("id_isla", id_isla);
                            intent.putExtra("conceptos_id", conceptos_id);
                            intent.putExtra("conceptos_cantidades", conceptos_cantidades);
                            intent.putExtra("conceptos_montos", conceptos_montos);
                            intent.putExtra("forma_descripcion", forma_descripcion);
                            intent.putExtra("id_turno", id_turno);
                            intent.putExtra("banco", "");
                            intent.putExtra("cuenta", "");
                            intent.putExtra("origen", origen);
                            intent.putExtra("id_cliente", id_cliente);
                            intent.putExtra("id_empresa_reembolso", "0");
                            startActivity(intent);
                            finish();
                        }
                    }
                // Invoices skip the amount screen and continue to uso_cfdi; an origen that is none
                // of venta, factura or factura_ticket leaves the tap without effect.
                if (origen.equals("factura") || origen.equals("factura_ticket")) {
                    Intent intent = new Intent(getApplicationContext(), uso_cfdi.class);

                    intent.putExtra("id_venta", id_venta);
                    intent.putExtra("id_isla", id_isla);
                    intent.putExtra("conceptos_id", conceptos_id);
                    intent.putExtra("conceptos_cantidades", conceptos_cantidades);
                    intent.putExtra("conceptos_montos", conceptos_montos);
                    intent.putExtra("forma_pago", forma_descripcion);
                    intent.putExtra("id_turno", id_turno);
                    intent.putExtra("banco", "");
                    intent.putExtra("cuenta", "");
                    intent.putExtra("origen", origen);
                    intent.putExtra("id_cliente", id_cliente);
                    intent.putExtra("id_bomba", id_bomba);
                    intent.putExtra("id_empresa_reembolso", "0");
                    intent.putExtra("transacciones", transacciones);
                    intent.putExtra("monto_total", monto_total);
                    startActivity(intent);
                    finish();
                }
            }  //if editable
            else{
                // The editable path sends the same amounts as the 04 and 28 Banco path, so Banco
                // receives the remaining balance either way.
                Intent intent = new Intent(getApplicationContext(), Banco.class);

                intent.putExtra("id_venta", id_venta);
                intent.putExtra("id_isla", id_isla);
                intent.putExtra("conceptos_id", conceptos_id);
                intent.putExtra("conceptos_cantidades", conceptos_cantidades);
                intent.putExtra("conceptos_montos", conceptos_montos);
                intent.putExtra("forma_pago", forma_descripcion);
                intent.putExtra("id_turno", id_turno);
                intent.putExtra("origen", origen);
                intent.putExtra("id_cliente", id_cliente);
                intent.putExtra("id_bomba", id_bomba);
                intent.putExtra("transacciones", transacciones);
                intent.putExtra("monto_total", monto_total);
                intent.putExtra("monto_acumulado", monto_acumulado);
                intent.putExtra("monto_restante", monto_total - monto_acumulado);
                startActivity(intent);
                finish();
            }
        }
    }

    /**
     * Returns to the screen that matches origen, passing back the pump and, for invoices, the
     * client; an unrecognised origen leaves this screen open.
     */
    public void cancelar(View v)
    {
        if (origen.equals("venta"))
        {
            Intent intent = new Intent(getApplicationContext(), venta.class);
            intent.putExtra("id_bomba",id_bomba);
            startActivity(intent);
            finish();
        }
        if (origen.equals("factura"))
        {
            Intent intent = new Intent(getApplicationContext(), factura.class);
            intent.putExtra("id_cliente",id_cliente);
            intent.putExtra("id_bomba", id_bomba);
            startActivity(intent);
            finish();
        }
        if (origen.equals("factura_ticket"))
        {
            Intent intent = new Intent(getApplicationContext(), factura_ticket.class);
            intent.putExtra("id_cliente",id_cliente);
            intent.putExtra("id_bomba", id_bomba);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Back always goes to Principal rather than to the previous screen, which drops the payment
     * choice.
     */
    public void onBackPressed(){
        Intent cancelar = new Intent( this, Principal.class);
        startActivity(cancelar);
        finish();
    }
}
