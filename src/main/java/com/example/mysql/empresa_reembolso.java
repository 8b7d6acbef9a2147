/*
 * Lists the refund companies that obtener_empresas_reembolso_facturables.php returns, one button
 * each, and passes the sale or invoice data from the incoming Intent on to the next screen.
 * onCreate copies every extra into fields and queues a POST with no parameters. The response
 * callback then does one of two things: it builds buttons whose view ids are the company ids, or,
 * if the list is empty, it moves on at once with company "0". onClick reads the tapped id back
 * from the view and packs the fields into an Intent for Monto or uso_cfdi. The fields are set
 * before the request is queued, so they are filled by the time any callback reads them.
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
 * origen picks the route. "venta" continues the sale; "factura" and "factura_ticket" go to CFDI
 * use selection. Any other value makes every branch below do nothing.
 */
public class empresa_reembolso extends AppCompatActivity implements View.OnClickListener {
    //componentes de la vista
    LinearLayout contenedor;

    //variables globales
    int id_venta = 0;
    /**
     * Together with id_venta, every field down to transacciones is read once in onCreate and then
     * only copied into outgoing Intents; no method in this class changes them later.
     */
    int id_isla = 0;
    String conceptos_id = "";
    String conceptos_cantidades = "";
    String conceptos_montos = "";
    String forma_pago = "";
    String banco = "";
    int id_turno = 0;
    String origen = "";
    int id_cliente = 0;
    int id_bomba = 0;
    String cuenta = "";
    String transacciones = "";
    //variable para monto
    double monto_total = 0;
    /**
     * monto_acumulado and monto_restante are only forwarded on the venta path to Monto; the
     * factura paths forward monto_total alone.
     */
    double monto_acumulado = 0;
    double monto_restante = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_empresa_reembolso);

        //ocultar barra de titulo
        getSupportActionBar().hide();

        //tomar todos los datos pasados a esta activiity
        id_venta = getIntent().getIntExtra("id_venta",0);
        id_isla = getIntent().getIntExtra("id_isla", 0);
        // A missing int or double extra falls back to 0, but a missing String extra leaves its
        // field null rather than the "" it starts with.
        conceptos_id = getIntent().getStringExtra("conceptos_id");
        conceptos_cantidades = getIntent().getStringExtra("conceptos_cantidades");
        conceptos_montos = getIntent().getStringExtra("conceptos_montos");
        forma_pago = getIntent().getStringExtra("forma_pago");
        monto_total = getIntent().getDoubleExtra("monto_total",0);
        monto_acumulado = getIntent().getDoubleExtra("monto_acumulado",0);
        monto_restante = getIntent().getDoubleExtra("monto_restante",0);
        banco = getIntent().getStringExtra("banco");
        cuenta = getIntent().getStringExtra("cuenta");
        id_turno = getIntent().getIntExtra("id_turno", 0);
        // origen chooses every route in this class and is compared with exact, case-sensitive
        // equals.
        origen = getIntent().getStringExtra("origen");
        id_cliente = getIntent().getIntExtra("id_cliente",0);
        id_bomba = getIntent().getIntExtra("id_bomba",0);
        transacciones = getIntent().getStringExtra("transacciones");

        //volley
        StringRequest request = new StringRequest(Request.Method.POST, CGlobals.url+"obtener_empresas_reembolso_facturables.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Looked up inside the callback, which Volley delivers on the main thread, so
                // buttons can be added to it directly.
                contenedor = (LinearLayout)findViewById(R.id.linearEmpresas);

                try{
                    //tomar respuesta en php
                    System.out.println("respuesta obtener empresas----"+response);
                    // A body that is not JSON throws here and ends in the catch, leaving the
                    // screen without buttons but with a message.
                    JSONObject object = new JSONObject(response);

                    //verificar el estatus
                    if (object.getInt("estatus") != 0)
                    {
                        // A non-zero estatus shows the server's message and builds no buttons; the
                        // user can still cancel or press back.
                        Toast.makeText(empresa_reembolso.this, object.getString("estatus_mensaje"), Toast.LENGTH_SHORT).show();
                    }
                    else//cuando salga todo bien
                    {
                        //obtener respuesta
                        JSONArray resultado = new JSONArray(object.getString("respuesta"));
                        //verificar si no hay empresas de acuerdo al origen
                        if (resultado.length() == 0)
                        {
                            // The request sends no origin, so the same list comes back whatever
                            // origen is; only the next step depends on it. With no company to
                            // choose, the user is sent on as if none applied.
                            if (origen.equals("venta"))
                            {
                                Intent ven_proceso = new Intent(getApplicationContext(), Proceso.class);
                                ven_proceso.putExtra("tipo","venta");
                                ven_proceso.putExtra("id_venta",id_venta);
                                ven_proceso.putExtra("id_isla", id_isla);
                                ven_proceso.putExtra("conceptos_id", conceptos_id);
                                ven_proceso.putExtra("conceptos_cantidades", conceptos_cantidades);
                                ven_proceso.putExtra("forma_pago", forma_pago);
                                ven_proceso.putExtra("banco", banco);
                                ven_proceso.putExtra("cuenta", cuenta);
                                ven_proceso.putExtra("id_turno", id_turno);
                                ven_proceso.putExtra("origen", origen);
                                ven_proceso.putExtra("id_cliente", id_cliente);
                                // Here the company is the String "0", while onClick puts the
                                // tapped id as an int under the same key.
                                ven_proceso.putExtra("id_empresa_reembolso", "0");//sin empresa
                                startActivity(ven_proceso);
                                // finish() after startActivity removes this selection screen, so
                                // it is not left behind the next one.
                                finish();
                            }
                            // factura_ticket takes the same path as factura; unlike the venta
                            // jump, this Intent also carries conceptos_montos, id_bomba,
                            // monto_total and transacciones.
                            if (origen.equals("factura") || origen.equals("factura_ticket"))
                            {
                                Intent ven_proceso = new Intent(getApplicationContext(), uso_cfdi.class);
                                ven_proceso.putExtra("tipo","factura");
                                ven_proceso.putExtra("id_venta",id_venta);
                                ven_proceso.putExtra("id_isla", id_isla);
                                ven_proceso.putExtra("conceptos_id", conceptos_id);
                                ven_proceso.putExtra("conceptos_cantidades", conceptos_cantidades);
                                ven_proceso.putExtra("conceptos_montos", conceptos_montos);
                                ven_proceso.putExtra("forma_pago", forma_pago);
                                ven_proceso.putExtra("banco", banco);
                                ven_proceso.putExtra("cuenta", cuenta);
                                ven_proceso.putExtra("id_turno", id_turno);
                                ven_proceso.putExtra("id_cliente", id_cliente);
                                ven_proceso.putExtra("id_bomba",id_bomba);
                                ven_proceso.putExtra("origen", origen);
                                ven_proceso.putExtra("id_empresa_reembolso", "0");//sin empresa
                                ven_proceso.putExtra("monto_total",monto_total);
                                ven_proceso.putExtra("transacciones", transacciones);
                                startActivity(ven_proceso);
                                finish();
                            }
                        }

                        // On an empty list this loop runs zero times, so the jumps above and the
                        // buttons never both happen. Example: a list with companies 3 and 7 gives
                        // two buttons with ids 3 and 7, stacked in response order.
                        for (int i = 0; i < resultado.length(); i++)
                        {
                            Drawable img = getResources().getDrawable(R.drawable.botton_gaslight);
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            // setMargins takes raw pixels: 10 on the left, right and bottom space
                            // the full-width buttons apart.
                            layoutParams.setMargins(10,0,10,10);

                            JSONObject objeto = resultado.getJSONObject(i);

                            Button button = new Button(getApplicationContext());
                            button.setText(objeto.getString("nombre"));
                            // The company id becomes the view id that onClick reads back with
                            // getId(), so two companies with the same id would give buttons that
                            // onClick cannot tell apart.
                            button.setId(objeto.getInt("id_empresa_reembolso"));
                            button.setBackground(img);
                            button.setTextColor(Color.WHITE);
                            button.setLayoutParams(layoutParams);

                            contenedor.addView(button);

                            //evento click
                            button.setOnClickListener(empresa_reembolso.this);
                        }
                    }
                }catch (JSONException e) {
                    // Parse errors are logged and shown.
                    e.printStackTrace();
                    Toast.makeText(empresa_reembolso.this, "Error respuesta recibida no identificada", Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                //mensaje de error cuando no funciona
                Toast.makeText(empresa_reembolso.this, error.toString(), Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                //envio de parametos a php
                Map<String, String> parametros = new HashMap<String, String>();
                // The map is empty, so the POST sends no form fields and the list cannot depend on
                // this sale or client.
                return parametros;
            }
        };

        //solicitud de respuesta al servidor
        RequestQueue requestQueue = CGlobals.cola(this);
        // The request runs asynchronously, so onCreate returns before any button exists.
        requestQueue.add(request);
    }

    /**
     * In this class only the generated company buttons register this listener, so v.getId() is a
     * company id.
     */
    @Override
    public void onClick(View v) {

        //obtener id del boton
        int id_empresa_rembolso = v.getId();

        if (origen.equals("venta"))
        {
            // The venta path goes to Monto with all three amounts. Its keys are
            // id_empresa_rembolso and forma_descripcion, not the id_empresa_reembolso and
            // forma_pago used on the other paths, and they must match what Monto reads.
            Intent venta_monto = new Intent(getApplicationContext(), Monto.class);
            venta_monto.putExtra("monto_total",monto_total);
            venta_monto.putExtra("monto_acumulado",monto_acumulado);
            venta_monto.putExtra("monto_restante",monto_restante);
            venta_monto.putExtra("id_empresa_rembolso",id_empresa_rembolso);
            venta_monto.putExtra("id_venta",id_venta);
            venta_monto.putExtra("origen",origen);
            venta_monto.putExtra("id_cliente",id_cliente);
            venta_monto.putExtra("id_isla",id_isla);
            venta_monto.putExtra("conceptos_id",conceptos_id);
            venta_monto.putExtra("conceptos_cantidades",conceptos_cantidades);
            venta_monto.putExtra("forma_descripcion",forma_pago);
            venta_monto.putExtra("id_turno",id_turno);
            venta_monto.putExtra("banco",banco);
            venta_monto.putExtra("cuenta",cuenta);
            // origen and id_cliente are put a second time with the same values, which only
            // overwrites them.
            venta_monto.putExtra("origen",origen);
            venta_monto.putExtra("id_cliente",id_cliente);
            startActivity(venta_monto);
            finish();

        }

        // Tested separately from the venta check; after that branch starts Monto and finishes,
        // this check still runs but cannot match.
        if (origen.equals("factura") || origen.equals("factura_ticket"))
        {
            Intent ven_proceso = new Intent(getApplicationContext(), uso_cfdi.class);
            ven_proceso.putExtra("tipo","factura");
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
            // The tapped id is sent as an int here, unlike the String "0" sent when the list is
            // empty.
            ven_proceso.putExtra("id_empresa_reembolso", id_empresa_rembolso);
            ven_proceso.putExtra("monto_total",monto_total);
            ven_proceso.putExtra("transacciones", transacciones);
            startActivity(ven_proceso);
            finish();
        }
    }

    //pantalla atras
    public void cancelar(View view){
        // Returns to the screen named by origen and carries only what that screen gets here:
        // id_bomba for venta, and id_cliente plus id_bomba for factura. With origen factura_ticket
        // neither branch matches, so the tap leaves this screen as it is.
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
     * Back does not return to the previous screen: it opens Principal and finishes this one, so
     * the carried-in sale data is no longer passed on.
     */
    @Override
    public void onBackPressed() {
        //pantalla principal
        Intent can = new Intent(this, Principal.class);
        startActivity(can);
        finish();
    }
}
