/*
 * Lets the user find a client by typing or scanning an identifier, then hands the chosen client to
 * the next screen that suits the caller. The launching Intent's "origen" extra ("venta", "factura"
 * or "puntos") decides which buttons show, where a picked client goes and where cancel returns.
 * For "venta", onCreate reads the sale context from the Intent and passes it on unchanged.
 * buscar_clientes posts the search text to the server and renders one button per match, using the
 * client id as the button's view id so onClick can recover it. Scanning fills the search field and
 * then runs the same search.
 */
package com.example.mysql;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.zxing.ResultPoint;
import com.google.zxing.client.android.BeepManager;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class cliente extends AppCompatActivity implements View.OnClickListener {
    TextView txtIdCliente;
    LinearLayout contenedor;
    /**
     * Sale context copied from the launching Intent only when origen is "venta"; for other origins
     * these fields keep their defaults (0 or empty) and are passed on only by the venta branch of
     * onClick.
     */
    int id_venta=0;
    int id_isla=0;
    String conceptos_id="";
    String conceptos_cantidades="";
    int id_turno=0;
    /**
     * Route selector set from the Intent in onCreate; onCreate, mostrar_botones, onClick and
     * cancelar all call equals on it, so the extra must be present or those calls throw
     * NullPointerException.
     */
    String origen="";
    int id_bomba=0;
    double monto_total=0;
    RelativeLayout containerCodigo;
    private DecoratedBarcodeView barcodeView;
    private BeepManager beepManager;
    private String lastText;
    private static BarcodeResult rawResult;
    private static String barcodeImagePath;


    /**
     * Embedded-scanner callback: it copies the decoded text into the search field, remembers it in
     * lastText, beeps and vibrates, then hides the scanner container and pauses the preview; it
     * does not start a search itself.
     */
    private final BarcodeCallback callback = new BarcodeCallback() {
        @Override
        public void barcodeResult(BarcodeResult result) {
            if(result.getText() == null || result.getText().equals(lastText)) {
            }
            String barcode = result.getText();
            txtIdCliente.setText(barcode);

            lastText = result.getText();
            beepManager.playBeepSoundAndVibrate();

            containerCodigo.setVisibility(View.GONE);
            barcodeView.pause();
        }

        @Override
        public void possibleResultPoints(List<ResultPoint> resultPoints) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cliente);
        txtIdCliente= (TextView) findViewById(R.id.txtIdCliente);
        getSupportActionBar().hide();
        origen=getIntent().getStringExtra("origen");

        // Only the venta flow carries sale data; the int and double extras default to 0 when
        // absent, while the two concept strings become null if missing.
        if(origen.equals("venta"))
        {
            id_venta=getIntent().getIntExtra("id_venta",0);
            id_isla=getIntent().getIntExtra("id_isla",0);
            conceptos_id=getIntent().getStringExtra("conceptos_id");
            conceptos_cantidades=getIntent().getStringExtra("conceptos_cantidades");
            id_turno=getIntent().getIntExtra("id_turno",0);
            id_bomba=getIntent().getIntExtra("id_bomba",0);
            monto_total=getIntent().getDoubleExtra("monto_total",0);
        }

        // mostrar_botones reads origen, so it must run after origen has been read above.
        mostrar_botones();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    private void cerrarTeclado(){
        // Oculta el teclado si alguna vista tiene el foco
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Searches for clients matching the current text of txtIdCliente; both the search button and
     * onActivityResult after a scan call it, so whatever the field holds at call time is the
     * criterion.
     */
    public void buscar_clientes(View view)
    {

        final TextView txtCriterio= (TextView) findViewById(R.id.txtIdCliente);
        // Captured in finals because Volley calls getParams later, on its own schedule; the
        // request therefore sends the values as they were when this method ran.
        final String criterio=txtCriterio.getText().toString();
        final String origen=this.origen;
        StringRequest stringRequest = new StringRequest(Request.Method.POST, CGlobals.url+"obtener_clientes.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        cerrarTeclado();
                        contenedor= (LinearLayout) findViewById(R.id.linear_clientes);
                        // Cleared first so a repeated search replaces the previous result buttons
                        // rather than appending to them.
                        contenedor.removeAllViews();
                        try {

                            JSONObject jsonObject=new JSONObject(response);

                            // Any non-zero estatus is treated as a server-side error, and its
                            // estatus_mensaje is shown instead of results.
                            if(jsonObject.getInt("estatus")!=0)
                                Toast.makeText(cliente.this,jsonObject.getString("estatus_mensaje"),Toast.LENGTH_SHORT).show();
                            else{
                                // respuesta holds the array as a JSON-encoded string, so it is
                                // read with getString and parsed a second time.
                                JSONArray jsonArray=new JSONArray(jsonObject.getString("respuesta"));
                                for(int i=0;i<jsonArray.length();i++)
                                {
                                    Drawable d =getResources().getDrawable( R.drawable.boton_cliente);
                                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                            LinearLayout.LayoutParams.MATCH_PARENT,
                                            LinearLayout.LayoutParams.WRAP_CONTENT
                                    );
                                    params.setMargins(10,0,10,10);
                                    JSONObject obj=jsonArray.getJSONObject(i);
                                    Button btn=new Button(getApplicationContext());
                                    String razon_social=obj.getString("razon_social");
                                    String tipo="";
                                    switch(obj.getInt("tipo"))
                                    {
                                        case 1:
                                            tipo="DEBITO";
                                            break;
                                        case 2:
                                            tipo="CREDITO";
                                            break;
                                        case 3:
                                            tipo="CONTADO";
                                            break;
                                        default:
                                            tipo="No Identificado";
                                    }


                                    // Label format is id - rfc-razon_social-tipo; for example, a
                                    // row with id_cliente 15, rfc ABC, razon_social Gas and tipo 2
                                    // shows "15 - ABC-Gas-CREDITO".
                                    btn.setText(obj.getString("id_cliente")+ " - "+ obj.getString("rfc")+"-"+razon_social +"-"+tipo);
                                    // The client id becomes the button's view id; onClick relies
                                    // on this to know which client was tapped, so id_cliente must
                                    // be an integer.
                                    btn.setId(obj.getInt("id_cliente"));
                                    btn.setBackground(d);
                                    btn.setTextColor(Color.BLACK);
                                    btn.setLayoutParams(params);
                                    contenedor.addView(btn);
                                    btn.setOnClickListener(cliente.this);
                                }
                            }

                        } catch (JSONException e) {
                            // Reached on a malformed body or a row missing any key read above;
                            // buttons added for earlier rows stay on screen.
                            e.printStackTrace();
                            Toast.makeText(cliente.this, "Error respuesta recibida no identificada", Toast.LENGTH_LONG).show();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // Network or HTTP failures are only shown as a toast; the previous results stay,
                // because clearing happens only in onResponse.
                Toast.makeText(cliente.this,error.toString(),Toast.LENGTH_SHORT).show();
            }
        }){

            @Override
            protected Map<String,String> getParams() throws AuthFailureError {
                Map<String ,String> parametros=new HashMap<>();
                parametros.put("criterio",criterio);
                parametros.put("origen",origen);

                return parametros;
            }
        };


        // The request runs asynchronously on the queue from CGlobals.cola, so this method returns
        // before any result appears.
        RequestQueue requestQueue= CGlobals.cola(this);
        requestQueue.add(stringRequest);
    }

    @Override
    public void onClick(View view) {

        // The view id is the id_cliente that buscar_clientes assigned when it built the result
        // buttons.
        int id_cliente = view.getId();

        // Each branch starts the next screen and then finishes this one; if origen is not one of
        // the three handled values, a tap does nothing.
        if(origen.equals("venta"))
        {

            Intent intent=new Intent(getApplicationContext(), alta_cliente.class);
            intent.putExtra("id_cliente",id_cliente);
            intent.putExtra("id_venta",id_venta);
            intent.putExtra("id_isla",id_isla);
            intent.putExtra("conceptos_id",conceptos_id);
            intent.putExtra("conceptos_cantidades",conceptos_cantidades);
            intent.putExtra("id_turno",id_turno);
            intent.putExtra("origen",origen);
            intent.putExtra("id_bomba",id_bomba);
            // forma_pago, banco, cuenta and id_empresa_reembolso are sent as fixed values, with
            // tipo actualiza, alongside the sale context read in onCreate.
            intent.putExtra("forma_pago","Por definir");
            intent.putExtra("banco","");
            intent.putExtra("cuenta","");
            intent.putExtra("id_empresa_reembolso","0");
            intent.putExtra("tipo","actualiza");
            intent.putExtra("monto_total",monto_total);
            startActivity(intent);
            finish();
        }


        if(origen.equals("factura"))
        {
            Intent intent=new Intent(getApplicationContext(), alta_cliente.class);
            intent.putExtra("id_cliente",id_cliente);
            intent.putExtra("origen",origen);
            intent.putExtra("tipo","actualiza");
            startActivity(intent);
            finish();
        }

        // The puntos flow skips the client form and goes straight to bombas, sending only the
        // client id and origen.
        if(origen.equals("puntos"))
        {

            Intent intent=new Intent(getApplicationContext(), bombas.class);
            intent.putExtra("id_cliente",id_cliente);
            intent.putExtra("origen",origen);
            startActivity(intent);
            finish();
        }



    }

    /**
     * Returns to the screen that matches origen: venta goes back to venta with its pump id, while
     * factura and puntos go to Principal; any other value leaves this screen open.
     */
    public void cancelar(View view) {



        if(origen.equals("venta")) {
            Intent intent = new Intent(getApplicationContext(), venta.class);
            intent.putExtra("id_bomba", id_bomba);
            startActivity(intent);
            finish();

        }
        if(origen.equals("factura"))
        {
            Intent intent = new Intent(getApplicationContext(),Principal.class);
            startActivity(intent);
            finish();
        }

        if(origen.equals("puntos"))
        {
            Intent intent = new Intent(getApplicationContext(),Principal.class);
            startActivity(intent);
            finish();
        }

    }

    public void agregar_nuevo(View view)
    {

        // The new-client form gets the sale context with origen and "nuevo".
        Intent intent=new Intent(getApplicationContext(),alta_cliente.class);
        // putExtras must come first: the putExtra calls after it overwrite any origen or tipo
        // carried in the incoming Intent, so an incoming tipo of actualiza, for example, becomes
        // nuevo.
        intent.putExtras(getIntent());
        intent.putExtra("origen",origen);
        intent.putExtra("tipo","nuevo");
        startActivity(intent);
        finish();
    }

    private void mostrar_botones()
    {
        Button btnNuevoCliente= (Button) findViewById(R.id.btnBuscarClientes2);
        Button btnEscaneaClientes= (Button) findViewById(R.id.btnEscaneaClientes);
        Button btnBuscarClientes= (Button) findViewById(R.id.btnBuscarClientes);
        // The new-client button is hidden when CGlobals.ClienteNuevo is 0; INVISIBLE keeps the
        // button's space in the layout, unlike GONE.
        if(CGlobals.ClienteNuevo==0)
            btnNuevoCliente.setVisibility(View.INVISIBLE);
        else
            btnNuevoCliente.setVisibility(View.VISIBLE);

        // The scan button is shown only in the puntos flow.
        if(origen.equals("puntos")) {
            btnEscaneaClientes.setVisibility(View.VISIBLE);
        }
        else
        {
            btnEscaneaClientes.setVisibility(View.INVISIBLE);
            View view_instance = (View) findViewById(R.id.btnBuscarClientes);
            ViewGroup.LayoutParams params = view_instance.getLayoutParams();
            // With the scan button hidden, the search button gets a fixed width of 670;
            // LayoutParams widths are in pixels, so its on-screen size varies with screen density.
            params.width = 670;
            view_instance.setLayoutParams(params);
        }



    }

    public void escanear(View view)
    {
        // Opens the ZXing scan screen; the decoded text comes back through onActivityResult.
        new IntentIntegrator(this).initiateScan();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
        // parseActivityResult returns null for results that did not come from the scanner, and
        // those are ignored.
        IntentResult intentResult= IntentIntegrator.parseActivityResult(requestCode,resultCode,data);
        if(intentResult!=null)
        {
            if(intentResult.getContents() !=null)
            {
                String id_tag=intentResult.getContents();
                if(id_tag.equals(""))
                    Toast.makeText(this,"Ingresa tag",Toast.LENGTH_LONG).show();
                else {
                    // The field must be set before calling buscar_clientes, which reads its
                    // criterion from txtIdCliente; buscar_clientes does not use the view argument.
                    txtIdCliente.setText(id_tag);
                    buscar_clientes(txtIdCliente);
                }
            }
            else
                Toast.makeText(this,"Error al escanear",Toast.LENGTH_SHORT).show();
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // Back always goes to Principal whatever the origen, unlike cancelar, which sends the
        // venta flow back to venta.
        Intent cancelar = new Intent(this, Principal.class);
        startActivity(cancelar);
        finish();
    }
}
