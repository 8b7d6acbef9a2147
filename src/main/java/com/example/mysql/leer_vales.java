/*
 * Lets an operator pay a pending sale with vouchers. It shows the sale's first concept from
 * CGlobals.conceptos and collects voucher codes from a keypad, an embedded camera scanner or an
 * external scan intent. Accepted input goes to obtener_vale, which posts it to validar_vale.php
 * and, on success, appends it to lista_vales if it is new and from the same client, then updates
 * the redeemed and remaining totals. ingresar_vale joins the codes with "|" and, after a
 * confirmation dialog when the vouchers fall short, canjear_vales posts them with the sale id to
 * canjear_vale.php. A successful redeem passes the transaction and pump ids to BackGroundService
 * and closes the screen; a refused one returns to Principal.
 */
package com.example.mysql;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.graphics.Typeface;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.mysql.background.BackGroundService;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.ResultPoint;
import com.google.zxing.client.android.BeepManager;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.journeyapps.barcodescanner.DefaultDecoderFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the numeric keypad buttons and as the torch listener, so the
 * flash button label follows the real torch state.
 */
public class leer_vales extends AppCompatActivity  implements View.OnClickListener, DecoratedBarcodeView.TorchListener {

    /**
     * Cell widgets are reassigned for each cell built in cargar_conceptos; monto_canjeado and
     * monto_restante are the labels refreshed after each accepted voucher.
     */
    TextView txtIdProducto, txtNombreProducto, txtCantidad, txtPrecio, txtMonto, monto_canjeado,monto_restante;
    TableRow fila;
    TableLayout tabla;
    TextView txt_num_vale;
    /**
     * id_venta is the sale id taken from the displayed concept and sent with the redeem request.
     */
    String montoX = "0.0";
    String id_venta = "";
    /**
     * monto_v is the sale total, monto_c the running sum of accepted vouchers, and monto_r is
     * monto_v minus monto_c; monto_r is set only when a voucher is accepted, so it stays 0.0 until
     * then.
     */
    Double monto_v = 0.0, monto_c = 0.0,monto_r=0.0;
    /**
     * Accepted voucher codes in entry order; this joined list is what canjear_vales sends.
     */
    ArrayList<String> lista_vales =  new ArrayList<>();
    /**
     * Parallel to lista_vales: the client id of each accepted voucher. Because obtener_vale
     * refuses a voucher from another client, every entry holds the same id.
     */
    ArrayList<Integer> lista_vales_cliente = new ArrayList<>();
    /**
     * Pump id, first read from the launch intent and possibly replaced by the concept's value; it
     * is forwarded to BackGroundService after a redeem.
     */
    int id_bomba=0;
    /**
     * Holds the camera preview; its visibility is always changed together with barcodeView pause
     * or resume.
     */
    RelativeLayout containerCodigo;
    private DecoratedBarcodeView barcodeView;
    private BeepManager beepManager;
    private String lastText;
    Button btnCodigo;
    private static BarcodeResult rawResult;
    private static String barcodeImagePath;
    Button switchFlashlightButton;
    /**
     * Shared by continuous decoding, set in onCreate, and by single decoding in triggerScan.
     */
    private BarcodeCallback callback = new BarcodeCallback() {
        @Override
        public void barcodeResult(BarcodeResult result){
            if(result.getText() != null) {
                if(result.getText() == lastText){

                }
            }

            String barcode = result.getText();

            // The decoded text is shown in the same label the keypad writes to, so the operator
            // sees which code is being validated.
            txt_num_vale.setText(barcode);
            lastText = result.getText();
            beepManager.playBeepSoundAndVibrate();
            // Hiding and pausing right after a hit stops continuous decoding from reporting the
            // same code again while its request is in flight; codigo_click reopens the scanner.
            containerCodigo.setVisibility(View.GONE);
            barcodeView.pause();
            // Unlike the external-scan path, this text goes to the server without the digit check
            // of valida_vale.
            obtener_vale(barcode);


        }

        @Override
        public void possibleResultPoints(List<ResultPoint> resultPoints) {
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leer_vales);
        getSupportActionBar().hide();
        //mantiene la aplicación en forma vertical
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Read before cargar_conceptos runs, so a nonzero id_bomba on the concept overrides this
        // extra.
        id_bomba = getIntent().getIntExtra("id_bomba", 0);
        // Must follow setContentView because it looks up the table and total labels by id.
        cargar_conceptos();
        txt_num_vale = (TextView) findViewById(R.id.lbltag);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        containerCodigo = (RelativeLayout) findViewById(R.id.ContainerCodigo);
        barcodeView =  (DecoratedBarcodeView) findViewById(R.id.barcodeView);
        switchFlashlightButton = (Button) findViewById(R.id.switch_flashlight);
        barcodeView.setTorchListener(this);

        // Only frames in these formats are decoded by the factory installed below.
        Collection<BarcodeFormat> formats  = Arrays.asList(
                BarcodeFormat.AZTEC,
                BarcodeFormat.CODABAR,
                BarcodeFormat.CODE_39,
                BarcodeFormat.CODE_93,
                BarcodeFormat.CODE_128,
                BarcodeFormat.DATA_MATRIX,
                BarcodeFormat.EAN_8,
                BarcodeFormat.EAN_13,
                BarcodeFormat.ITF,
                BarcodeFormat.MAXICODE,
                BarcodeFormat.PDF_417,
                BarcodeFormat.QR_CODE,
                BarcodeFormat.RSS_14,
                BarcodeFormat.RSS_EXPANDED,
                BarcodeFormat.UPC_A,
                BarcodeFormat.UPC_E,
                BarcodeFormat.UPC_EAN_EXTENSION
        );
        barcodeView.getBarcodeView().setDecoderFactory(new DefaultDecoderFactory(formats));
        // Lets extras on the launching intent configure the scanner view.
        barcodeView.initializeFromIntent(getIntent());
        // Registers continuous decoding now; frames are only decoded while barcodeView is resumed,
        // by onResume or codigo_click.
        barcodeView.decodeContinuous(callback);
        barcodeView.setStatusText("");

        beepManager = new BeepManager(this);

        // The scanner stays hidden until codigo_click opens it.
        containerCodigo.setVisibility(View.GONE);

    }

    /**
     * Submit handler: refuses an empty voucher list, otherwise joins the codes and either redeems
     * at once or asks for confirmation first.
     */
    public void ingresar_vale(View view) {

        TextView txtTag = (TextView) findViewById(R.id.lbltag);
        String txt_recibo = txtTag.getText().toString();

        if(lista_vales.size() == 0 ){
            Toast.makeText(this, "Ingresa Vales", Toast.LENGTH_LONG).show();
        }else {

            String aux = "";

            // Joins with "|" and no leading separator, e.g. ["123", "456"] becomes "123|456".
            for (int x = 0; x< lista_vales.size(); x++){
                if(x == 0){
                    aux += ""+ lista_vales.get(x);
                }else{
                    aux += "|"+ lista_vales.get(x);
                }
            }

            // A positive remainder means the vouchers do not cover the sale, so the operator must
            // confirm; zero or negative, where vouchers match or exceed the total, redeems
            // directly. Example: sale 500.0 with vouchers 150.5 and 200.0 gives monto_r 149.5,
            // shown as "$ 149.50".
            if (monto_r > 0){
                eleccion("La cantidad de vales no cubre la venta total.\n Restan: "+String.format("$ %,.2f", monto_r)+" \n ¿Desea continuar?",aux);
            }else{
                canjear_vales(aux);
            }

        }



    }

    /**
     * Validates whatever is typed in the label, then closes the scanner and hides the soft
     * keyboard so the result toast and totals are visible.
     */
    public void validar_vale(View view){

        String cadena = "";
        cadena = txt_num_vale.getText().toString();

        obtener_vale(cadena);

        containerCodigo.setVisibility(View.GONE);
        barcodeView.pause();

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(txt_num_vale.getWindowToken(), 0);
    }

    /**
     * Returns 0 when every character parses as an integer and 1 at the first one that does not,
     * e.g. "12A4" gives 1 at "A". An empty string passes with 0, which is why onActivityResult
     * checks for empty first.
     */
    private int valida_vale(String id_vale) {

        //valida si el ticket solo contiene numeros
        for(int i = 0; i < id_vale.length(); i++){
            String caracter = id_vale.substring(i,i+1);
            try {
                //prueba si el caracter es un numero
                int NumeroCaracter = Integer.valueOf(caracter).intValue();
            }catch (NumberFormatException ex){
                return 1;
            }
        }
        return 0;

    }

    /**
     * Starts the external scanner; its result comes back through onActivityResult.
     */
    public void escanear(View view) {
        IntentIntegrator intent = new IntentIntegrator(this);
        intent.initiateScan();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // parseActivityResult returns null for request codes not started by IntentIntegrator, so
        // unrelated activity results fall through untouched.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);

        //Obtenemos el resultado del escaneo
        if(result!=null)
        {
            String id_vale = "";
            // Null contents means the scan was cancelled or produced nothing.
            if(result.getContents() != null)
            {
                id_vale = result.getContents();

                if (id_vale.equals("")) {
                    Toast.makeText(this, "Ingresa vale", Toast.LENGTH_LONG).show();
                    return;
                } else if (valida_vale(id_vale) == 1) {
                    Toast.makeText(this, "Formato del Vale incorrecto", Toast.LENGTH_LONG).show();
                    return;
                } else {
                    txt_num_vale = (TextView) findViewById(R.id.lbltag);
                    txt_num_vale.setText(id_vale);
                    obtener_vale(id_vale);
                }

            }
            else //Si no se obtuvo contenido, mostramos un mensaje de error
            {
                Toast.makeText(this, "Error al escanear", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Builds the header row plus one row for the first concept and takes the sale total, sale id
     * and pump id from it. Precondition: CGlobals.conceptos has at least one entry, or get(0)
     * throws IndexOutOfBoundsException.
     */
    public void cargar_conceptos(){

        tabla=(TableLayout)findViewById(R.id.tableLayoutFactura);
        // Clearing first keeps repeated calls from stacking duplicate rows.
        tabla.removeAllViews();

        TableRow.LayoutParams layoutFila = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT, 1.0f);
        // Width 0 with weight 1.0 gives the five columns equal shares of the row width.
        TableRow.LayoutParams layoutIdProducto = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 1.0f);
        TableRow.LayoutParams layoutNombreProducto = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 1.0f );
        TableRow.LayoutParams layoutCantidad = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 1.0f);
        TableRow.LayoutParams layoutPrecio = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 1.0f);
        TableRow.LayoutParams layoutMonto = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 1.0f);

        //fila de encabezado (i == -1) y el primer concepto (i == 0)
        for(int i = -1; i < 1; i++){
            fila = new TableRow(this);
            fila.setLayoutParams(layoutFila);

            if (i==-1){
                //Creamos el id del nuevo TextView --->
                txtIdProducto = new TextView(this);
                txtIdProducto.setText("Id");
                txtIdProducto.setGravity( Gravity.LEFT);
                txtIdProducto.setLayoutParams(layoutIdProducto);
                txtIdProducto.setTypeface(txtIdProducto.getTypeface(), Typeface.BOLD);
                //establecemos el id en la primera columna de la tabla --->
                fila.addView(txtIdProducto);//Añadimos el TextView a la fila
                /*------------------------------------------------------------*/
                txtNombreProducto = new TextView(this);
                txtNombreProducto.setText("Producto");
                txtNombreProducto.setGravity( Gravity.LEFT);
                txtNombreProducto.setLayoutParams(layoutNombreProducto);
                txtNombreProducto.setTypeface(txtNombreProducto.getTypeface(), Typeface.BOLD);
                fila.addView(txtNombreProducto);//Añadimos el TextView a la fila
                /*------------------------------------------------------------*/
                txtCantidad = new TextView(this);
                txtCantidad.setText("Cantidad");
                txtCantidad.setGravity(Gravity.RIGHT);
                txtCantidad.setLayoutParams(layoutCantidad);
                txtCantidad.setTypeface(txtCantidad.getTypeface(), Typeface.BOLD);
                fila.addView(txtCantidad);
                /*-----------------------------------------------------------*/
                txtPrecio = new TextView(this);
                txtPrecio.setText("Precio");
                txtPrecio.setGravity(Gravity.RIGHT);
                txtPrecio.setLayoutParams(layoutPrecio);
                txtPrecio.setTypeface(txtPrecio.getTypeface(), Typeface.BOLD);
                fila.addView(txtPrecio);
                /*-----------------------------------------------------------*/
                txtMonto = new TextView(this);
                txtMonto.setText("Monto");
                txtMonto.setGravity(Gravity.RIGHT);
                txtMonto.setLayoutParams(layoutMonto);
                txtMonto.setTypeface(txtMonto.getTypeface(), Typeface.BOLD);
                fila.addView(txtMonto);
                /*------------------------------------------------------------*/
                tabla.addView(fila);
            }else{
                //Creamos el id del nuevo TextView --->
                txtIdProducto = new TextView(this);
                // Only index 0 reaches this branch, so later concepts are neither shown nor
                // counted in monto_v.
                txtIdProducto.setText(String.valueOf(CGlobals.conceptos.get(i).id_producto));
                txtIdProducto.setGravity( Gravity.LEFT);
                txtIdProducto.setLayoutParams(layoutIdProducto);
                //establecemos el id en la primera columna de la tabla --->
                fila.addView(txtIdProducto);//Añadimos el TextView a la fila
                /*------------------------------------------------------------*/
                txtNombreProducto = new TextView(this);
                txtNombreProducto.setText(CGlobals.conceptos.get(i).producto);
                txtNombreProducto.setGravity( Gravity.LEFT);
                txtNombreProducto.setLayoutParams(layoutNombreProducto);
                fila.addView(txtNombreProducto);//Añadimos el TextView a la fila
                /*------------------------------------------------------------*/
                txtCantidad = new TextView(this);
                txtCantidad.setText(String.valueOf(CGlobals.conceptos.get(i).cantidad));
                txtCantidad.setGravity(Gravity.RIGHT);
                txtCantidad.setLayoutParams(layoutCantidad);
                fila.addView(txtCantidad);
                /*-----------------------------------------------------------*/
                txtPrecio = new TextView(this);
                txtPrecio.setText(String.valueOf(CGlobals.conceptos.get(i).precio));
                txtPrecio.setGravity(Gravity.RIGHT);
                txtPrecio.setLayoutParams(layoutPrecio);
                fila.addView(txtPrecio);
                /*-----------------------------------------------------------*/
                txtMonto = new TextView(this);
                txtMonto.setText(String.valueOf(CGlobals.conceptos.get(i).monto));
                txtMonto.setGravity(Gravity.RIGHT);
                txtMonto.setLayoutParams(layoutMonto);
                fila.addView(txtMonto);
                /*------------------------------------------------------------*/
                tabla.addView(fila);

                montoX = String.valueOf(CGlobals.conceptos.get(i).monto);
                // These values feed the remaining-amount arithmetic in obtener_vale and the
                // id_venta parameter of canjear_vales.
                monto_v =  CGlobals.conceptos.get(i).monto;
                id_venta = String.valueOf(CGlobals.conceptos.get(i).id_venta);

                int clase = CGlobals.conceptos.get(i).clase;
                // Zero means the concept carries no pump, so the value from the launch intent is
                // kept.
                if(CGlobals.conceptos.get(i).id_bomba != 0){
                    id_bomba = CGlobals.conceptos.get(i).id_bomba;
                }

            }

        }
        //se le asignar el texto al textview cantidad_venta
        TextView monto_venta = (TextView) findViewById(R.id.lblmonto_venta);
        // Shows the raw double, e.g. 500.0 as "$500.0"; the remainder starts equal to the full
        // total because no voucher has been accepted yet.
        monto_venta.setText("Monto de la venta: $" + monto_v);
        monto_restante = (TextView) findViewById(R.id.lblcantidad_restante);
        monto_restante.setText("Monto restante: $" + monto_v);



    }


    /**
     * Leaves without redeeming: opens Principal and finishes, discarding the collected vouchers.
     */
    public void cancelar(View view) {
        //Se le indica cual es el activity que se va estar utilizando
        Intent cancelar = new Intent(this, Principal.class);
        //se le ejecuta
        startActivity(cancelar);
        finish();
    }

    //sobrecarga de este metodo indicar especificamente que este activity es el hadler del evento
    @Override
    public void onBackPressed(){
        // Back behaves like cancelar, opening Principal instead of just popping this screen.
        Intent cancelar = new Intent(this, Principal.class);
        startActivity(cancelar);

        // Esta activity murió.
        this.finish();
    }

    @Override
    public void onClick(View view) {
        // The clicked view is looked up again by id and cast to Button, so this listener expects
        // Buttons with unique ids whose label selects the action.
        Button btnSeleccionado = (Button) findViewById(view.getId());
        String opc = btnSeleccionado.getText().toString();

        String cadena = "";
        cadena = txt_num_vale.getText().toString();

        // Digits append to the label, "C" clears it, "Ok" submits and blanks the local copy, and
        // any other label does nothing.
        switch (opc) {
            case "0":
                cadena += "0";
                txt_num_vale.setText(cadena);
                break;

            case "1":
                cadena += "1";
                txt_num_vale.setText(cadena);
                break;

            case "2":
                cadena += "2";
                txt_num_vale.setText(cadena);
                break;

            case "3":
                cadena += "3";
                txt_num_vale.setText(cadena);
                break;

            case "4":
                cadena += "4";
                txt_num_vale.setText(cadena);
                break;

            case "5":
                cadena += "5";
                txt_num_vale.setText(cadena);
                break;

            case "6":
                cadena += "6";
                txt_num_vale.setText(cadena);
                break;

            case "7":
                cadena += "7";
                txt_num_vale.setText(cadena);
                break;

            case "8":
                cadena += "8";
                txt_num_vale.setText(cadena);
                break;

            case "9":
                cadena += "9";
                txt_num_vale.setText(cadena);
                break;
            case "C":
                txt_num_vale.setText("");
                cadena = "";
                break;
            case "Ok":
                obtener_vale(cadena);
                // Blanking here keeps the length check below from submitting the same code a
                // second time.
                cadena = "";
                break;

            default:
                break;
        }
        // A code reaching exactly 15 characters is submitted without pressing Ok, e.g. on its 15th
        // digit; the label is cleared by the server reply handler, not here.
        if(cadena.length() == 15) {
            obtener_vale(cadena);
        }
    }

    /**
     * Posts one code for validation. Volley delivers the reply later on the main thread, so lists
     * and labels change only inside the listeners, never before this method returns.
     */
    private void obtener_vale(String vale){

        StringRequest stringRequest = new StringRequest(Request.Method.POST, CGlobals.url+"validar_vale.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            System.out.println("respuesta servicio:::::" + response);

                            if (jsonObject.getInt("estatus") == 0) {

                                // Expects "respuesta" as amount and client id joined by "-", e.g.
                                // "150.5-42" gives monto_vale 150.5 and id_cliente 42.
                                String resp_serv[] = jsonObject.getString("respuesta").split("-");

                                double monto_vale = Double.parseDouble(resp_serv[0]);
                                int id_cliente = Integer.parseInt(resp_serv[1]);

                                int repetidos = 0;
                                int indice_cliente = 0;

                                // With an empty list indice_cliente stays 0, so the first voucher
                                // always passes. Afterwards indexOf gives 0 for the shared client
                                // and -1 for any other, which the check below refuses.
                                if(lista_vales_cliente.size() != 0) {
                                    indice_cliente = lista_vales_cliente.indexOf(id_cliente);
                                }

                                if(indice_cliente != 0){
                                    Toast toast1 =Toast.makeText(getApplicationContext(), "No se pueden Agregar Vales de Diferentes Clientes" , Toast.LENGTH_SHORT);
                                    toast1.show();
                                    txt_num_vale.setText("");
                                }else {

                                    // Duplicates are detected locally, only after the server has
                                    // already validated the code again.
                                    for (int x = 0; x < lista_vales.size(); x++) {
                                        if (vale.equals(lista_vales.get(x))) {
                                            repetidos = repetidos + 1;
                                        }
                                    }

                                    if (repetidos > 0) {
                                        Toast toast1 = Toast.makeText(getApplicationContext(), "El vale ya esta en la lista", Toast.LENGTH_SHORT);
                                        toast1.show();
                                    } else {
                                        lista_vales.add(vale);
                                        lista_vales_cliente.add(id_cliente);
                                        // Example: total 500.0, then vouchers of 150.5 and 200.0
                                        // give monto_c 350.5 and monto_r 149.5.
                                        monto_c = monto_c + monto_vale;
                                        monto_canjeado = (TextView) findViewById(R.id.lblcantidad_canjeada);
                                        monto_canjeado.setText("Monto vales: $" + monto_c);
                                        monto_r = monto_v - monto_c;
                                        monto_restante = (TextView) findViewById(R.id.lblcantidad_restante);
                                        // Two decimals with grouping separators from the default
                                        // locale, unlike the unformatted "Monto vales" label
                                        // above.
                                        String monto_res = String.format("$ %,.2f", monto_r);
                                        monto_restante.setText("Monto restante:" + monto_res);
                                    }

                                    txt_num_vale.setText("");
                                }

                            } else {
                                // A nonzero estatus shows the server's estatus_mensaje and clears
                                // the input; the list is unchanged.
                                Toast.makeText(leer_vales.this, "No se pudo validar vale, " + jsonObject.getString("estatus_mensaje"), Toast.LENGTH_SHORT).show();
                                txt_num_vale.setText("");
                            }

                        } catch (JSONException e) {
                            // A malformed reply is only logged; the typed code stays in the label.
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or HTTP failure: only a toast, with no change to the list or totals.
                Toast.makeText(leer_vales.this, error.toString(), Toast.LENGTH_SHORT).show();
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> parametros = new HashMap<String, String>();
                parametros.put("barcode", String.valueOf(vale));
                parametros.put("id_aplicacion", String.valueOf(CGlobals.id_aplicacion));

                return parametros;
            }
        };


        // Queued on the shared request queue returned by CGlobals.cola.
        CGlobals.cola(this).add(stringRequest);

    }

    /**
     * The parameter shadows the lista_vales field; it is the "|"-joined string, and getParams
     * below captures this string rather than the list.
     */
    private void canjear_vales(String lista_vales){
        StringRequest stringRequest = new StringRequest(Request.Method.POST, CGlobals.url+"canjear_vale.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);

                            // estatus 0 means the redeem went through and "respuesta" holds the
                            // integer transaction id.
                            int codigo = jsonObject.getInt("estatus");

                            if (codigo == 0)
                            {
                                int id_transaccion = jsonObject.getInt("respuesta");
                                Intent intent = new Intent(leer_vales.this, BackGroundService.class);
                                intent.putExtra("tipo", "ticket_transaccion");
                                intent.putExtra("id_transaccion",id_transaccion);
                                intent.putExtra("id_bomba",id_bomba);

                                // The service receives the transaction and pump ids, and this
                                // screen closes without opening Principal itself.
                                startService(intent);
                                finish();

                            } else {

                                Toast.makeText(leer_vales.this, "No se pudo canjear vales, " + jsonObject.getString("estatus_mensaje"), Toast.LENGTH_SHORT).show();

                                Intent inten = new Intent(getApplicationContext(), Principal.class);
                                // NEW_TASK is set because the activity is started from the
                                // application context rather than this activity.
                                inten.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(inten);
                                finish();

                            }

                        } catch (JSONException e) {
                            // A malformed reply leaves the screen open with its vouchers kept, so
                            // the operator can submit again.
                            Toast.makeText(leer_vales.this, "No se pudo canjear vales, "+e.getMessage(), Toast.LENGTH_SHORT).show();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(leer_vales.this, error.toString(), Toast.LENGTH_SHORT).show();
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> parametros = new HashMap<String, String>();

                parametros.put("lst_vales", String.valueOf(lista_vales));
                // id_venta comes from cargar_conceptos; the sale and the voucher string travel in
                // one request.
                parametros.put("id_venta", String.valueOf(id_venta));
                parametros.put("id_aplicacion", String.valueOf(CGlobals.id_aplicacion));

                return parametros;
            }
        };

        // 50 s for the one attempt, so a slow redeem reply still reaches onResponse instead of the
        // error listener; a redeem is never sent twice.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        CGlobals.cola(this).add(stringRequest);

    }

    /**
     * Short toast helper, used by the dialog's "No" branch.
     */
    public void mensaje(String cadena){
        Toast.makeText(this,cadena,Toast.LENGTH_SHORT).show();
    }

    /**
     * Asks whether to redeem anyway when the vouchers fall short; lista_vales is the joined string
     * built in ingresar_vale.
     */
    public void eleccion(String cadena, final String lista_vales){

        AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
        //El mensaje del dialogbox
        alertbox.setMessage(cadena);
        //para poder especificar los botones de si,no,etc. y se le incorpora el listener
        alertbox.setPositiveButton("Si", new DialogInterface.OnClickListener() {
            //se debe de utilizar el aparametro de origen para determinar que tecla fue la pulsada, para este caso no se utilizara, aunque viene como parametro
            @Override
            public void onClick(DialogInterface arg0, int arg1) {

                // Redeems with the string built before the dialog opened.
                canjear_vales(lista_vales);

            }
        });

        alertbox.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {

                // Declining keeps the list and totals, so more vouchers can still be added.
                mensaje("Continúa ingresando vales..");

            }
        });

        //Despliega el dialogo
        alertbox.show();
    }

    /**
     * Toggles the scanner: showing the container resumes the camera, hiding it pauses the camera.
     */
    public void codigo_click(View view) {
        if (containerCodigo.getVisibility() == View.GONE){
            containerCodigo.setVisibility(View.VISIBLE);
            barcodeView.resume();
        }else{
            containerCodigo.setVisibility(View.GONE);
            barcodeView.pause();
        }
    }

    private boolean hasFlash(){
        return getApplicationContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }

    /**
     * The button label is the torch state: "PRENDER FLASH" means off, so a press turns the torch
     * on, and any other label turns it off.
     */
    public void switchFlashlight(View view) {
        if("PRENDER FLASH".equals(switchFlashlightButton.getText())){
            barcodeView.setTorchOn();
        }else{
            barcodeView.setTorchOff();
        }
    }

    @Override
    public void onTorchOn() {
        // The label changes only here and in onTorchOff, after the scanner reports the torch
        // change, so it never runs ahead of the real state.
        switchFlashlightButton.setText("APAGAR");
    }

    @Override
    public void onTorchOff() {
        switchFlashlightButton.setText("PRENDER FLASH");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The camera must be resumed and paused with the activity's lifecycle so it is released
        // while the activity is paused.
        barcodeView.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        barcodeView.pause();
    }

    public void triggerScan(View view) {
        // Decodes one code with the same callback used for continuous scanning.
        barcodeView.decodeSingle(callback);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The scanner view gets the key first; only keys it does not consume reach the default
        // handling.
        return barcodeView.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }
}
