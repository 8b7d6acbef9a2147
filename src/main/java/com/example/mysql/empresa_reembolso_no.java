/*
 * Lists the refund companies that obtener_empresas_reembolso_no_facturables.php returns as buttons
 * and passes the sale or invoice data on to the next step. onCreate copies the Intent extras into
 * fields and queues a POST with no parameters. The response callback either builds one button per
 * company, using the company id as the view id, or, if the list is empty, moves on at once with
 * company "0". onClick reads the id from the tapped button and sends everything to Proceso for
 * venta or uso_cfdi for factura. On the venta path a tap skips any amount screen and sets the
 * payment method to a fixed value.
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

/**
 * Back is not overridden here, so it keeps the default of finishing this activity and returning to
 * whatever is below it.
 */
public class empresa_reembolso_no extends AppCompatActivity implements View.OnClickListener {
    //componentes de la vista
    LinearLayout contenedor;
    //variables globales
    int id_venta = 0;
    /**
     * Together with id_venta, every field down to monto_total is read once in onCreate and then
     * only forwarded; no method here changes them. monto_total is the only amount this screen
     * receives.
     */
    int id_isla = 0;
    String conceptos_id = "";
    String conceptos_cantidades = "";
    String conceptos_montos = "";
    String forma_pago = "";
    String banco = "";
    String cuenta = "";
    int id_turno = 0;
    int id_cliente = 0;
    String origen = "";
    int id_bomba = 0;
    double monto_total = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_empresa_reembolso_no);

        //ocultar barra de titulo
        getSupportActionBar().hide();

        //recibir datos
        origen = getIntent().getStringExtra("origen");
        // A missing int or double extra falls back to 0, while a missing String extra makes its
        // field null instead of "".
        id_venta = getIntent().getIntExtra("id_venta",0);
        id_isla = getIntent().getIntExtra("id_isla", 0);
        conceptos_id = getIntent().getStringExtra("conceptos_id");
        conceptos_cantidades = getIntent().getStringExtra("conceptos_cantidades");
        conceptos_montos = getIntent().getStringExtra("conceptos_montos");
        forma_pago = getIntent().getStringExtra("forma_pago");
        banco = getIntent().getStringExtra("banco");
        cuenta = getIntent().getStringExtra("cuenta");
        id_turno = getIntent().getIntExtra("id_turno", 0);
        id_cliente = getIntent().getIntExtra("id_cliente",0);
        id_bomba = getIntent().getIntExtra("id_bomba",0);
        monto_total = getIntent().getDoubleExtra("monto_total",0);

        StringRequest request = new StringRequest(Request.Method.POST,
                CGlobals.url + "obtener_empresas_reembolso_no_facturables.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                // Printed before parsing, so a body that is not JSON still appears in the log.
                System.out.println("respuesta obtener empresas----"+response);
                // Looked up in the callback, which Volley runs on the main thread, so buttons can
                // be added here.
                contenedor = (LinearLayout)findViewById(R.id.linearEmpresasNo);
                try{
                    //tomar respuesta
                    JSONObject object = new JSONObject(response);

                    //verificar el tipo de estatus
                    if (object.getInt("estatus") != 0)
                    {
                        // A non-zero estatus shows the server message and builds no buttons;
                        // cancel is still available.
                        Toast.makeText(empresa_reembolso_no.this, object.getString("estatus_mensaje"), Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        //tomar respuesta
                        JSONArray resultado = new JSONArray(object.getString("respuesta"));

                        // No origin is sent, so the list is the same for every origen. An empty
                        // list means there is nothing to choose, so the user goes straight on with
                        // id_empresa_reembolso as the String "0".
                        if (resultado.length() == 0)
                        {
                            // Unlike the click path below, this Intent keeps the forma_pago that
                            // came in rather than the fixed value.
                            if (origen.equals("venta"))
                            {
                                Intent ven_proceso = new Intent(getApplicationContext(), Proceso.class);
                                ven_proceso.putExtra("tipo","venta");
                                ven_proceso.putExtra("id_venta", id_venta);
                                ven_proceso.putExtra("id_isla", id_isla);
                                ven_proceso.putExtra("conceptos_id", conceptos_id);
                                ven_proceso.putExtra("conceptos_cantidades", conceptos_cantidades);
                                ven_proceso.putExtra("conceptos_montos", conceptos_montos);
                                ven_proceso.putExtra("forma_pago", forma_pago);
                                ven_proceso.putExtra("banco", banco);
                                ven_proceso.putExtra("cuenta", cuenta);
                                ven_proceso.putExtra("id_turno", id_turno);
                                ven_proceso.putExtra("origen", origen);
                                ven_proceso.putExtra("id_cliente", id_cliente);
                                ven_proceso.putExtra("id_empresa_reembolso", "0");
                                ven_proceso.putExtra("monto_total", monto_total);
                                startActivity(ven_proceso);
                                finish();
                            }
                            // Only factura is matched here, not factura_ticket, and uso_cfdi
                            // receives tipo "venta" even on this factura path.
                            if (origen.equals("factura"))
                            {
                                Intent ven_proceso = new Intent(getApplicationContext(), uso_cfdi.class);
                                ven_proceso.putExtra("tipo","venta");
                                ven_proceso.putExtra("id_venta", id_venta);
                                ven_proceso.putExtra("id_isla", id_isla);
                                ven_proceso.putExtra("conceptos_id", conceptos_id);
                                ven_proceso.putExtra("conceptos_cantidades", conceptos_cantidades);
                                ven_proceso.putExtra("conceptos_montos", conceptos_montos);
                                ven_proceso.putExtra("forma_pago", forma_pago);
                                ven_proceso.putExtra("banco", banco);
                                ven_proceso.putExtra("cuenta", cuenta);
                                ven_proceso.putExtra("id_turno", id_turno);
                                ven_proceso.putExtra("id_cliente", id_cliente);
                                ven_proceso.putExtra("id_bomba", id_bomba);
                                ven_proceso.putExtra("origen", origen);
                                ven_proceso.putExtra("id_empresa_reembolso", "0");
                                ven_proceso.putExtra("monto_total", monto_total);
                                startActivity(ven_proceso);
                                // finish() drops this screen so it is not left behind uso_cfdi.
                                finish();
                            }
                        }

                        // Runs zero times on an empty list, so the jumps above never mix with
                        // button building. Example: companies 5 and 9 give two full-width buttons
                        // with ids 5 and 9.
                        for (int i = 0 ; i < resultado.length(); i++)
                        {
                            Drawable img = getResources().getDrawable(R.drawable.botton_gaslight);
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            layoutParams.setMargins(10,0,10,10);

                            //tomar datos
                            JSONObject objeto = resultado.getJSONObject(i);
                            //generacion de botones
                            Button button = new Button(getApplicationContext());
                            button.setText(objeto.getString("nombre"));
                            // The company id doubles as the view id that onClick reads back;
                            // duplicate ids in the response would make their buttons act the same.
                            button.setId(objeto.getInt("id_empresa_reembolso"));
                            button.setBackground(img);
                            button.setTextColor(Color.WHITE);
                            button.setLayoutParams(layoutParams);

                            //agregar vista
                            contenedor.addView(button);

                            //evento clic
                            button.setOnClickListener(empresa_reembolso_no.this);
                        }

                    }
                }catch (JSONException e) {
                    // A body that is not valid JSON is logged and shown, leaving the screen empty.
                    e.printStackTrace();
                    Toast.makeText(empresa_reembolso_no.this, "Error respuesta recibida no identificada", Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                //mensaje de error cuando no funciona
                Toast.makeText(empresa_reembolso_no.this, error.toString(), Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                //envio de parametos a php
                Map<String, String> parametros = new HashMap<String, String>();
                // The map is empty, so the POST carries no form fields and the answer cannot
                // depend on this sale.
                return parametros;
            }
        };

        //solicitar respuesta al servidor
        RequestQueue requestQueue = CGlobals.cola(this);
        // The request is asynchronous; the screen shows no buttons until the response arrives.
        requestQueue.add(request);

    }

    //regresar a pantalla de venta
    public void cancelar(View view)
    {
        // Goes back to venta with id_bomba, or to factura with id_cliente and id_bomba; any other
        // origen matches neither branch and the tap does nothing.
        if (origen.equals("venta"))
        {
            Intent can = new Intent(getApplicationContext(), venta.class);
            can.putExtra("id_bomba",id_bomba);
            startActivity(can);
            finish();
        }

        if (origen.equals("factura"))
        {
            Intent can = new Intent(getApplicationContext(), factura.class);
            can.putExtra("id_cliente",id_cliente);
            can.putExtra("id_bomba",id_bomba);
            startActivity(can);
            finish();
        }
    }

    /**
     * Only the generated company buttons register this listener here, so the view id is a company
     * id.
     */
    @Override
    public void onClick(View v) {

        //obtener id de la empresa
        int id_empresa_reembolso = v.getId();

        //dependiendo el tipo de origen se elegira la ventana
        if (origen.equals("venta"))
        {
            // For venta a tap goes straight to Proceso, with no amount screen in between.
            Intent venta_proceso = new Intent(getApplicationContext(), Proceso.class);
            venta_proceso.putExtra("tipo","venta");
            venta_proceso.putExtra("id_venta", id_venta);
            venta_proceso.putExtra("id_isla", id_isla);
            venta_proceso.putExtra("conceptos_id", conceptos_id);
            venta_proceso.putExtra("conceptos_cantidades", conceptos_cantidades);
            venta_proceso.putExtra("conceptos_montos", conceptos_montos);
            // The forma_pago field received in onCreate is ignored on this path.
            venta_proceso.putExtra("forma_pago", "Vales de Gasolina");//forma de pago fija
            venta_proceso.putExtra("banco", banco);
            venta_proceso.putExtra("cuenta", cuenta);
            venta_proceso.putExtra("id_turno", id_turno);
            venta_proceso.putExtra("origen", origen);
            venta_proceso.putExtra("id_cliente", id_cliente);
            // Sent as an int, unlike the String "0" used when the list is empty.
            venta_proceso.putExtra("id_empresa_reembolso", id_empresa_reembolso);
            venta_proceso.putExtra("monto_total",monto_total);
            startActivity(venta_proceso);
            finish();

        }
        // Checked separately from the venta branch; after that branch finishes, this one cannot
        // also match.
        if (origen.equals("factura"))
        {
            Intent factura_cfdi = new Intent(getApplicationContext(), uso_cfdi.class);
            // As on the empty-list path, uso_cfdi gets tipo "venta" here too.
            factura_cfdi.putExtra("tipo","venta");
            factura_cfdi.putExtra("id_venta", id_venta);
            factura_cfdi.putExtra("id_isla", id_isla);
            factura_cfdi.putExtra("conceptos_id", conceptos_id);
            factura_cfdi.putExtra("conceptos_cantidades", conceptos_cantidades);
            factura_cfdi.putExtra("conceptos_montos", conceptos_montos);
            factura_cfdi.putExtra("forma_pago", forma_pago);
            factura_cfdi.putExtra("banco", banco);
            factura_cfdi.putExtra("cuenta", cuenta);
            factura_cfdi.putExtra("id_turno", id_turno);
            factura_cfdi.putExtra("id_cliente", id_cliente);
            factura_cfdi.putExtra("id_bomba", id_bomba);
            factura_cfdi.putExtra("origen", origen);
            factura_cfdi.putExtra("id_empresa_reembolso", id_empresa_reembolso);
            factura_cfdi.putExtra("monto_total", monto_total);
            startActivity(factura_cfdi);
            finish();
        }

    }
}
