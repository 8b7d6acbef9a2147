/*
 * Turns a request from another screen into one pipe-delimited command string and posts it to the
 * server's insertar_comando.php endpoint. onCreate reads the "origen" extra and copies the extras
 * that origin needs into fields. It then builds a string that starts with a numeric command code,
 * followed by positional fields that each end in "|"; the two transaction origins pass this string
 * through cifrar first. insertar_comando sends it with Volley. On a zero estatus it hands the
 * returned sequence number and the origin to BackGroundService, except for a venta with
 * imprime_ticket set, which returns to Principal. The fields carry state from onCreate into the
 * response callback, which reads origen, imprime_ticket and tran_id_tag.
 */
package com.example.mysql;

import android.content.Intent;
import android.os.Bundle;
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
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class Proceso extends AppCompatActivity {
    // origen venta
    String  proceso="";
    /**
     * Holders for the intent extras. Each origin fills only its own subset, and the rest keep
     * these defaults, which is why tran_id_tag reaches BackGroundService as an empty string for
     * origins that never read id_tag.
     */
    int     id_venta=0;
    int     id_isla=0;
    String  conceptos_id="";
    String  conceptos_cantidades="";
    String  conceptos_montos="";
    String  forma_pago="";
    String  banco="";
    String  cuenta="";
    int     id_turno=0;
    String uso_cfdi="";
    String  origen="";
    int     id_cliente=0;
    int     id_empresa_reembolso=0;
    int     id_chofer=0;
    int     id_producto=0;
    String  tran_id_tag="";
    String  tran_id_producto="";
    String  tran_odometro="";
    String  tran_especie="";
    String  tran_cantidad="";
    String  tran_nip="";
    String  tran_nip_chofer="";
    String  tran_referencia="";
    String  tran_id_cliente="";
    String  tran_id_vehiculo="";
    int     tran_bomba=0;
    String  transacciones="";
    String  transaccion_pemex="";
    int     bomba_jarreo=0;
    int     cliente_consignacion=0;

    /**
     * Payment lists built in the venta branch hold one entry per CGlobals.Formas_pago item, each
     * followed by "<", so two payments A and B give "A<B<". The five strings stay aligned by
     * index, so the nth entry of each describes the same payment.
     */
    String  lista_formas_pago="";
    String  lista_montos_fp="";
    String  lista_bancos_fp="";
    String  lista_cuentas_fp="";
    String  lista_emp_rem_fp="";

    /**
     * Serves as the amount of the fallback payment in venta and as the one-entry amount list in
     * factura. It is concatenated through Double.toString, so 150 is sent as "150.0".
     */
    double  monto_total=0;
    /**
     * Only venta reads this: a nonzero value makes a successful response return to Principal
     * instead of starting BackGroundService.
     */
    int     imprime_ticket=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_proceso);
        getSupportActionBar().hide();
        // origen is required. A missing extra leaves it null and the string switch then throws
        // NullPointerException, while a value matching no case builds and sends nothing.
        origen=getIntent().getStringExtra("origen");
        switch(origen){
            case "venta":
                id_venta=getIntent().getIntExtra("id_venta",0);
                id_isla=getIntent().getIntExtra("id_isla",0);
                conceptos_id=getIntent().getStringExtra("conceptos_id");
                conceptos_cantidades=getIntent().getStringExtra("conceptos_cantidades");
                conceptos_montos=getIntent().getStringExtra("conceptos_montos");
                forma_pago=getIntent().getStringExtra("forma_pago");
                banco=getIntent().getStringExtra("banco");
                cuenta=getIntent().getStringExtra("cuenta");
                id_turno=getIntent().getIntExtra("id_turno",0);
                id_cliente=getIntent().getIntExtra("id_cliente",0);
                id_empresa_reembolso=getIntent().getIntExtra("id_empresa_reembolso",0);
                monto_total=getIntent().getDoubleExtra("monto_total",0);
                imprime_ticket=getIntent().getIntExtra("imprime_ticket",0);
                // Guarantees at least one payment entry: when the shared CGlobals.Formas_pago list
                // is empty, the single payment from the extras is added with the whole monto_total
                // as its amount. The added item stays in that shared list after this screen
                // closes.
                if(CGlobals.Formas_pago.size()==0){
                    Formas_pago forma_pago_item = new Formas_pago();
                    forma_pago_item.forma_pago=forma_pago;
                    forma_pago_item.banco=banco;
                    forma_pago_item.cuenta=cuenta;
                    forma_pago_item.id_emp_rem=id_empresa_reembolso;
                    forma_pago_item.monto=monto_total;
                    CGlobals.Formas_pago.add(forma_pago_item);
                }
                // Flattens the payment list into five parallel "<"-terminated strings; one entry
                // with amount 150.0 makes lista_montos_fp "150.0<". Because the fields are
                // appended to, this relies on them starting empty, so it runs once per onCreate.
                for(Formas_pago FP:CGlobals.Formas_pago){
                    lista_formas_pago+=FP.forma_pago+"<";
                    lista_montos_fp+=FP.monto+"<";
                    lista_bancos_fp+=FP.banco+"<";
                    lista_cuentas_fp+=FP.cuenta+"<";
                    lista_emp_rem_fp+=FP.id_emp_rem+"<";
                }

                // Command 111 carries no field names, only positions, so every field below must
                // keep its order and its trailing "|" even when empty; the two bare "|" lines send
                // empty values. After the single-payment fields come the full payment lists, then
                // contacto, and the user comes last.
                String req="111|";
                req+=id_cliente+"|";            // par_id_cliente
                req+="0|";                      // par_id_cliente_vale
                req+=id_venta+"|";              // par_identificador_venta
                req+="0|";                      // par_reenviar
                req+="0|";                      // par_obtenerticket
                req+="0|";                      // par_p_inicial
                req+="0|";                      // par_p_final
                req+="|";                       // par_identificador_odometro
                req+="|";                       // par_eliminar
                req+="0|";                       // borrador
                req+=id_turno+"|";  // par_id_turno
                req+=id_isla+"|";               // par_id_isla
                req+=conceptos_id+'|';          // lista_conceptos
                req+=conceptos_cantidades+'|';  // lista_cantidades
                req+=id_empresa_reembolso+"|";  // par_id_empresa  pp_caja
                req+=forma_pago+'|';            // par_forma_pago  pp_caja
                req+=banco+'|';                 // par_banco       pp_caja
                req+=cuenta+'|';                // par_cuenta      pp_caja
                req+=lista_formas_pago+'|';     // par_formas_pago
                req+=lista_montos_fp+'|';       // par_montos_fp
                req+=lista_bancos_fp+'|';       // par_bancos_fp
                req+=lista_cuentas_fp+'|';      // par_cuentas_fp
                req+=lista_emp_rem_fp + '|';    // par_id_empresa_reembolso
                // contacto
                req+="0|";                       // contacto
                req+=CGlobals.usuario+"|";                      // pp_usuario
                // The request is queued asynchronously, and onCreate returns right after queuing
                // it; the outcome arrives in the Volley listeners.
                insertar_comando(req);
                break;
            //--------------------------------------------------------------------------------------
            case "factura":
                id_venta=getIntent().getIntExtra("id_venta",0);
                id_isla=getIntent().getIntExtra("id_isla",0);
                conceptos_id=getIntent().getStringExtra("conceptos_id");
                conceptos_cantidades=getIntent().getStringExtra("conceptos_cantidades");
                conceptos_montos=getIntent().getStringExtra("conceptos_montos");
                forma_pago=getIntent().getStringExtra("forma_pago");
                banco=getIntent().getStringExtra("banco");
                cuenta=getIntent().getStringExtra("cuenta");
                id_turno=getIntent().getIntExtra("id_turno",0);
                uso_cfdi=getIntent().getStringExtra("uso_cfdi");
                id_cliente=getIntent().getIntExtra("id_cliente",0);
                id_empresa_reembolso=getIntent().getIntExtra("id_empresa_reembolso",0);
                monto_total=getIntent().getDoubleExtra("monto_total",0);
                // Command 101 follows the venta layout up to cuenta, then adds uso_cfdi and the
                // user. Instead of the shared payment list it sends the single payment as
                // one-entry lists, so after cuenta the field order differs from 111.
                req="101|";
                req+=id_cliente+"|";            // par_id_cliente
                req+="0|";                      // par_id_cliente_vale
                req+=id_venta+"|";              // par_identificador_venta
                req+="0|";                      // par_reenviar
                req+="0|";                      // par_obtenerticket
                req+="0|";                      // par_p_inicial
                req+="0|";                      // par_p_final
                req+="|";                       // par_identificador_odometro
                req+="|";                       // par_eliminar
                req+="0|";                       // borrador
                req+=id_turno+"|";              // par_id_turno
                req+=id_isla+"|";               // par_id_isla
                req+=conceptos_id+'|';          // lista_conceptos
                req+=conceptos_cantidades+'|';  // lista_cantidades
                req+=id_empresa_reembolso+"|"; // par_id_empresa  pp_caja
                req+=forma_pago+'|';            // par_forma_pago  pp_caja
                req+=banco+'|';                 // par_banco       pp_caja
                req+=cuenta+'|';                // par_cuenta      pp_caja
                req+=uso_cfdi+'|';              // uso_cfdi
                req+=CGlobals.usuario+"|";      // pp_usuario
                // Each value is closed with "<|", giving the same shape as a one-element payment
                // list, for example "150.0<|" for the amount; contacto follows last.
                req+=forma_pago+"<|";
                req+=monto_total+"<|";
                req+=banco+"<|";
                req+=cuenta+"<|";
                req+=id_empresa_reembolso+"<|";
                req+="0|";                       // contacto
                insertar_comando(req);
                break;
            case "transaccion_inicio":
                // envia tag para obtener datos del cliente
                tran_id_tag=getIntent().getStringExtra("id_tag");
                // Command 102 carries only the tag and the user, and unlike 103 and 130 it is sent
                // without passing through cifrar.
                req="102|";
                req+=tran_id_tag+'|';
                req+=CGlobals.usuario+"|";
                insertar_comando(req);
                break;
            case "transaccion":
                // envia informacion de transaccion a servidor
                tran_id_tag=getIntent().getStringExtra("id_tag");
                tran_id_producto=getIntent().getStringExtra("id_producto");
                tran_odometro=getIntent().getStringExtra("odometro");
                tran_especie=getIntent().getStringExtra("especie");
                tran_cantidad=getIntent().getStringExtra("cantidad");
                tran_nip=getIntent().getStringExtra("nip");
                tran_nip_chofer=getIntent().getStringExtra("nip_chofer");
                tran_referencia=getIntent().getStringExtra("referencia");
                tran_bomba=getIntent().getIntExtra("bomba",0);
                id_chofer=getIntent().getIntExtra("id_chofer",0);
                // Held in a local because only this origin sends it; it defaults to 0 when the
                // caller omits it.
                int par_capacidad_tanque=getIntent().getIntExtra("par_capacidad_tanque", 0);
                // Command 103 carries the nip fields and goes through cifrar before sending.
                // id_chofer sits between referencia and nip_chofer, so that position has to be
                // kept.
                req="103|";
                req+=tran_id_tag+'|';       // id_tag
                req+=tran_id_producto+'|';  // texto;
                req+=tran_odometro+'|';     //texto;
                req+=tran_especie+'|';      // texto;
                req+=tran_cantidad+'|';     // texto;
                req+=tran_nip+'|';          // texto;
                req+=tran_referencia+'|';   //texto;
                req+=id_chofer+"|";
                req+=tran_nip_chofer+'|';   //texto;
                req+=tran_bomba+"|";
                req+=par_capacidad_tanque+"|";
                req+= CGlobals.usuario+"|";
                // When encryption fails cifrar returns "", and that empty string is what gets
                // posted.
                req=cifrar(req);
                insertar_comando(req);
                break;
            //--------------------------------------------------------------------------------------
            case "factura_ticket":  // envia la informacion de los tickets para facturar
                id_venta=getIntent().getIntExtra("id_venta",0);
                id_isla=getIntent().getIntExtra("id_isla",0);
                conceptos_id=getIntent().getStringExtra("conceptos_id");
                conceptos_cantidades=getIntent().getStringExtra("conceptos_cantidades");
                conceptos_montos=getIntent().getStringExtra("conceptos_montos");
                forma_pago=getIntent().getStringExtra("forma_pago");
                banco=getIntent().getStringExtra("banco");
                cuenta=getIntent().getStringExtra("cuenta");
                id_turno=getIntent().getIntExtra("id_turno",0);
                uso_cfdi=getIntent().getStringExtra("uso_cfdi");
                id_cliente=getIntent().getIntExtra("id_cliente",0);
                id_empresa_reembolso=getIntent().getIntExtra("id_empresa_reembolso",0);
                transacciones=getIntent().getStringExtra("transacciones");
                // With no extra concepts the amount list is cleared too, so an empty
                // lista_conceptos is never paired with leftover amounts. conceptos_id must be
                // non-null here, or equals throws.
                if(conceptos_id.equals("")){
                    conceptos_montos="";
                }
                // Command 106 sends the ticket list in transacciones exactly as the caller built
                // it, followed by any extra concepts with their quantities and amounts.
                req="106|";
                req+=id_cliente+"|";            // par_id_cliente
                req+=forma_pago+'|';            // par_forma_pago
                req+=banco+'|';                 // par_banco
                req+=cuenta+'|';                // par_cuenta
                req+=uso_cfdi+'|';              // uso_cdfi
                req+=transacciones+'|';         // transacciones
                req+=conceptos_id+'|';          // lista_conceptos
                req+=conceptos_cantidades+'|';  // lista_cantidades
                req+=conceptos_montos+'|';      // lista_montos
                req+=CGlobals.usuario+"|";      // usuario
                insertar_comando(req);
                break;
            //--------------------------------------------------------------------------------------
            case "corte_turno":
                // envia la informacion para efectuar un corte de turno
                // id_usuario
                req="200|";
                // Command 200 carries nothing but the user.
                req+=CGlobals.usuario+"|";
                insertar_comando(req);
                break;
            //--------------------------------------------------------------------------------------
            case "jarreo":
                // envia la informacion para efectuar una operacion de jarreo
                bomba_jarreo=getIntent().getIntExtra("id_bomba",0);
                // Command 107 is shared by jarreo, autojarreo and consignacion. The third field
                // selects the operation (J, A or N), and the fourth is the client, which is 0 when
                // none applies.
                req="107|";
                req+=bomba_jarreo+"|";
                req+="J|";
                req+="0|";
                req+=CGlobals.usuario+"|";
                insertar_comando(req);
                break;
            //--------------------------------------------------------------------------------------
            case "autojarreo":
                // envia la informacion para efectuar una operacion de autojarreo
                bomba_jarreo=getIntent().getIntExtra("id_bomba",0);
                req="107|";
                req+=bomba_jarreo+"|";
                req+="A|";
                req+="0|";
                req+=CGlobals.usuario+"|";
                insertar_comando(req);
                break;
            //--------------------------------------------------------------------------------------
            case "consignacion":
                // envia la informacion para efectuar una operacion de consignacion
                bomba_jarreo=getIntent().getIntExtra("id_bomba",0);
                cliente_consignacion=getIntent().getIntExtra("id_cliente",0);
                transaccion_pemex=getIntent().getStringExtra("transaccion_pemex");
                // Consignacion is the only 107 variant that sends a real client id, and it appends
                // transaccion_pemex after the user, so it has one field more than J and A.
                req="107|";
                req+=bomba_jarreo+"|";
                req+="N|";
                req+=cliente_consignacion+"|";
                req+=CGlobals.usuario+"|";
                req+=transaccion_pemex+'|';
                insertar_comando(req);
                break;
            //--------------------------------------------------------------------------------------
            case "preset":
                // envia la informacion para efectuar una operacion de preset
                tran_id_producto=getIntent().getStringExtra("id_producto");
                tran_especie=getIntent().getStringExtra("especie");
                tran_cantidad=getIntent().getStringExtra("cantidad");
                tran_bomba=getIntent().getIntExtra("bomba",0);
                // Command 112 forwards product, especie and cantidad exactly as the caller
                // formatted them; nothing here parses or checks them.
                req="112|";
                req+=tran_id_producto+'|';
                req+=tran_especie+'|';
                req+=tran_cantidad+'|';
                req+=tran_bomba+"|";
                req+=CGlobals.usuario+"|";
                insertar_comando(req);
                break;
            //--------------------------------------------------------------------------------------
            case "puntos":
                // envia la informacion de los tickets para acumular puntos
                id_venta=getIntent().getIntExtra("id_venta",0);
                id_cliente=getIntent().getIntExtra("id_cliente",0);
                // Command 113 sends only the client, the sale and the user.
                req="113|";
                req+=id_cliente+"|";            // par_id_cliente
                req+=id_venta+"|";
                req+=CGlobals.usuario+"|";      // usuario
                insertar_comando(req);
                break;
            //--------------------------------------------------------------------------------------
            case "rifa":
                // envia la informacion para efectuar una operacion de rifa
                bomba_jarreo=getIntent().getIntExtra("id_bomba",0);
                // Command 115 reuses the 107 layout with operation letter D and client 0.
                req="115|";
                req+=bomba_jarreo+"|";
                req+="D|";
                req+="0|";
                req+=CGlobals.usuario+"|";
                insertar_comando(req);
                break;
            //--------------------------------------------------------------------------------------
            case "transaccion_periferico":
                // envia informacion de transaccion a servidor desde periferico
                tran_id_tag=getIntent().getStringExtra("id_tag");
                tran_id_producto=getIntent().getStringExtra("id_producto");
                tran_id_cliente=getIntent().getStringExtra("par_id_cliente");
                tran_cantidad=getIntent().getStringExtra("cantidad");
                tran_nip=getIntent().getStringExtra("nip");
                tran_nip_chofer=getIntent().getStringExtra("nip_chofer");
                tran_referencia=getIntent().getStringExtra("referencia");
                tran_bomba=getIntent().getIntExtra("bomba",0);
                id_chofer=getIntent().getIntExtra("id_chofer",0);
                // Read through getExtras() with an "" default, so a missing id_vehiculo becomes an
                // empty field. The other string extras have no default, and a missing one is
                // concatenated as the text "null".
                tran_id_vehiculo=getIntent().getExtras().getString("id_vehiculo","");
                id_turno=getIntent().getIntExtra("id_turno",0);
                // Command 130 differs from 103: it adds the client and vehicle ids and the shift,
                // drops odometro, especie and tank capacity, and is likewise passed through
                // cifrar.
                req="130|";
                req+=tran_id_tag+'|';       //texto
                req+=tran_id_cliente+'|';   //texto
                req+=tran_id_vehiculo+'|';  //texto
                req+=tran_id_producto+'|';  //texto
                req+=tran_cantidad+'|';     //texto;
                req+=tran_nip+'|';          //texto;
                req+=tran_referencia+'|';   //texto;
                req+=id_chofer+"|";
                req+=tran_nip_chofer+'|';   //texto;
                req+=tran_bomba+"|";
                req+=id_turno+"|";
                req+=CGlobals.usuario+"|";
                req=cifrar(req);
                insertar_comando(req);
                break;
        }
    }


    /**
     * Appends "==" plus a CRC32 computed over the command joined with "##" and
     * CGlobals.crc_codigo, so the check value depends on a code that is not itself sent. It then
     * interleaves random digits 0 to 8 (nextInt(9)) and XXTEA-encrypts the result with
     * CGlobals.xxtea_llave. It returns dato_salida, or "" when Encrypt reports a nonzero status.
     */
    private String cifrar(String cadena){
        String dato_entrada=cadena;
        Random random = new Random();
        CXXTEA xxtea = new CXXTEA();
        CCrc32 crc32 = new CCrc32();
        String dato_cod=dato_entrada+"##"+CGlobals.crc_codigo;
        String dato_crc=dato_entrada+"=="+crc32.Calcula(dato_cod);
        String dato_ale=String.valueOf(random.nextInt(9)); // inserta un caracter aleatorio al inicio
        // A digit goes before the first character and after every fourth one: "ABCDEFGH" becomes
        // r+"ABCD"+r+"EFGH"+r, where each r is random, so 8 characters yield 11. A length not
        // divisible by 4 gets no trailing digit.
        for(int i=0;i<dato_crc.length();i++){
            dato_ale+=dato_crc.substring(i, i+1);
            if(((i+1)%4)==0){
                dato_ale += random.nextInt(9);
            }
        }
        // ------------- ENCRIPTA CON XXTEA ------------------------
        xxtea.dato_entrada = dato_ale;              // dato de entrada para cifrar
        xxtea.key = CGlobals.xxtea_llave;
        if(xxtea.Encrypt() != 0) {
            return "";
        }
        return xxtea.dato_salida;
    }

    /**
     * Posts the command as form field req together with CGlobals.id_aplicacion through the shared
     * Volley queue. Volley runs both listeners on the main thread, so they can show toasts and
     * start activities directly.
     */
    private void insertar_comando(String request){

        StringRequest stringRequest = new StringRequest(Request.Method.POST, CGlobals.url + "insertar_comando.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // The reply must be JSON with an estatus field. A value of 0 means
                            // accepted, with respuesta holding the sequence number as text; any
                            // other value is shown to the user from estatus_mensaje.
                            int codigo=jsonObject.getInt("estatus");
                            if (codigo == 0) {
                                String secuencia=jsonObject.getString("respuesta");
                                int id_secuencia=Integer.valueOf(secuencia);
                                if(origen.equals("venta")){
                                    // Only a venta can skip the background step: a nonzero
                                    // imprime_ticket goes straight back to Principal and finishes
                                    // this activity. Otherwise, as for every other origin, the
                                    // sequence number, the origin as tipo and the tag go to
                                    // BackGroundService.
                                    if(imprime_ticket==0) {
                                        Intent i = new Intent(Proceso.this, BackGroundService.class);
                                        i.putExtra("secuencia",id_secuencia);
                                        i.putExtra("tipo",origen);
                                        i.putExtra("id_tag", tran_id_tag);
                                        startService(i);
                                    } else {
                                        Intent cancelar = new Intent(getApplicationContext(), Principal.class);
                                        startActivity(cancelar);
                                        finish();
                                    }
                                } else {
                                    // This activity is not finished on this path, so it stays open
                                    // on its layout while the service runs.
                                    Intent i = new Intent(Proceso.this, BackGroundService.class);
                                    i.putExtra("secuencia",id_secuencia);
                                    i.putExtra("tipo",origen);
                                    i.putExtra("id_tag", tran_id_tag);
                                    startService(i);
                                }
                            } else {
                                Toast.makeText(Proceso.this,jsonObject.getString("estatus_mensaje"),Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            // A body that is not JSON or lacks estatus ends up here, and the only
                            // effect is a toast.
                            e.printStackTrace();
                            Toast.makeText(Proceso.this, "Error respuesta recibida no identificada", Toast.LENGTH_LONG).show();
                        }
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network and HTTP failures are only shown as a toast, and the screen
                        // stays open.
                        Toast.makeText(Proceso.this, error.toString(), Toast.LENGTH_SHORT).show();
                    }
                }) {
            @Override
            protected Map<String,String> getParams() throws AuthFailureError {
                // parametros del comando a insertar

                Map<String,String> parametros = new HashMap<String, String>();

                // Volley calls getParams while building the POST body, so request is captured from
                // the enclosing insertar_comando call.
                parametros.put("req",request);
                parametros.put("id_aplicacion",String.valueOf(CGlobals.id_aplicacion));
                return parametros;
            }
        };
        // Adding request to request queue
        CGlobals.cola(this).add(stringRequest);

    }
}
