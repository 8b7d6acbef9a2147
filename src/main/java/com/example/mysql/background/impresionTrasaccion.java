/*
 * Polls a server for transactions waiting to be printed and prints them as receipts on a paired
 * Bluetooth printer. onHandleIntent first runs valida_licencia, which checks this device's ID
 * against an encrypted list from the server; on failure it clears the saved login and opens an
 * error screen. Otherwise it loops while CGlobals.proceso_impresion is 1, calling
 * obtener_fin_transaccion and then obtener_ticket_imprimir. Each fetches one pending transaction
 * and routes it by tipo to a consultar_ticket_* method. Those methods build a list of marked-up
 * strings, print it through getSomePrintables, then post the transaction id to a marcar_*
 * endpoint.
 */
package com.example.mysql.background;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.provider.Settings;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.mysql.ApiService;
import com.example.mysql.CCrc32;
import com.example.mysql.CGlobals;
import com.example.mysql.CXXTEA;
import com.example.mysql.Estructura.CResponse;
import com.example.mysql.MainActivity;
import com.example.mysql.R;
import com.example.mysql.error_licencia;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Writer;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;
import com.google.zxing.qrcode.QRCodeWriter;
import com.mazenrashed.printooth.Printooth;
import com.mazenrashed.printooth.data.printable.ImagePrintable;
import com.mazenrashed.printooth.data.printable.Printable;
import com.mazenrashed.printooth.data.printable.TextPrintable;
import com.mazenrashed.printooth.data.printer.DefaultPrinter;
import com.mazenrashed.printooth.utilities.Printing;

import java.io.File;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Runs on the IntentService worker thread, so the blocking Retrofit execute() calls and
 * Thread.sleep pauses do not block the UI thread. A single intent keeps that thread busy for as
 * long as the polling loop runs.
 */
public class impresionTrasaccion extends IntentService {

    /**
     * The name passed to super is the name IntentService gives its worker thread.
     */
    public impresionTrasaccion(){
        super("impresionTrasaccion");
    }
    @Override
    protected void onHandleIntent(Intent intent) {
        // valida_licencia returns 0 when the device is listed, or when no URL is set after it has
        // already stopped polling. It returns 101 on a request exception, 102 when the device ID
        // is not in the list and 103 on a non-zero server status. It returns 1 for decrypt, format
        // or checksum failures, which fall to the default message below.
        int l_res=valida_licencia();
        if( l_res!=0 )
        {
            String mensaje_error="";
            switch( l_res )
            {
                case 101: mensaje_error="Error al consumir servicio liga >"+CGlobals.url+"<"+" es posible que no se tenga conexión con el servidor."; break;
                case 102:
                    // For 102 the device's own ID is shown, the same value valida_licencia
                    // compared against the list, so it can be passed on for registration.
                    String androidId = getMacAddress();
                    mensaje_error="Este dispositivo no se encuentra registrado en la licencia. Favor de validarlo con el administrador "+"\nID:\n"+androidId;
                    break;
                case 103: mensaje_error="El servidor contesto con un codigo de error"; break;
                default: mensaje_error="Error no identificado"; break;
            }


            // Clearing the flag first means the polling loop below is skipped. commit() writes the
            // cleared preferences synchronously, so the login is gone before the error screen
            // opens.
            CGlobals.proceso_impresion=0;
            SharedPreferences preferences = getSharedPreferences("preferenciasLogin", Context.MODE_PRIVATE);
            preferences.edit().clear().commit();
            Intent inten = new Intent(getApplicationContext(), error_licencia.class);
            inten.putExtra("error",mensaje_error);
            // FLAG_ACTIVITY_NEW_TASK is required when an activity is started from a service
            // context rather than from an activity.
            inten.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(inten);
            return;
        }

        // Nothing inside the loop changes CGlobals.proceso_impresion, so it runs until that shared
        // flag holds another value. With Bluetooth printing on, one pass takes at least 10
        // seconds: 4 s in each fetch plus the 2 s pause here. Otherwise a pass takes 2 seconds.
        while( CGlobals.proceso_impresion==1 )
        {

            // Transactions are fetched only while CGlobals.imprime_bluetooth is 1; otherwise the
            // loop just idles.
            if( CGlobals.imprime_bluetooth==1 )
            {
                // Both fetches run in this order on each pass, and each prints at most one
                // transaction.
                obtener_fin_transaccion();
                obtener_ticket_imprimir();
            }
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Asks getEndTransaccionBT, with CGlobals.id_aplicacion, for one transaction ready to print.
     * tipo 1 is printed by consultar_ticket_transaccion and tipo 2 by
     * consultar_ticket_transaccion_remota2; any other tipo is ignored. Always returns 0, and
     * errors surface only as toasts.
     */
    private int obtener_fin_transaccion(){

        // Lenient Gson accepts slightly malformed JSON in the server reply instead of failing the
        // conversion.
        Gson gson = new GsonBuilder()
                .setLenient()
                .create();

        Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl(CGlobals.url)
                .addConverterFactory(GsonConverterFactory.create(gson));

        Retrofit retrofit = builder.build();

        ApiService client = retrofit.create(ApiService.class);

        try
        {

            Call<CResponse> callFC = client.getEndTransaccionBT(CGlobals.id_aplicacion);
            // execute() blocks this worker thread until the response arrives. If body() is null,
            // the field access below throws and lands in the catch.
            Response<CResponse> result = callFC.execute();
            CResponse respuesta = result.body();

            System.out.println("Respuesta transacciones: "+respuesta.estatus);
            if( respuesta.estatus==0 )
            {
                // respuesta.respuesta is itself a JSON string whose id_transaccion and tipo arrive
                // as text, hence getString followed by Integer.valueOf. A non-numeric value throws
                // NumberFormatException and is reported by the catch.
                JSONObject jsonTransaccion = new JSONObject(respuesta.respuesta);

                int id_tran=Integer.valueOf(jsonTransaccion.getString("id_transaccion"));
                int tipo=Integer.valueOf(jsonTransaccion.getString("tipo"));

                if( tipo==1 )consultar_ticket_transaccion(id_tran);
                if( tipo==2 )consultar_ticket_transaccion_remota2(id_tran);

            }else if( !respuesta.estatus_mensaje.equals("No existe") )
            {
                // A status message of exactly "No existe" means nothing is pending and produces no
                // toast; any other non-zero status is shown.
                Toast.makeText(this, "Error: "+respuesta.estatus_mensaje, Toast.LENGTH_SHORT).show();
            }
        }catch( Exception e )
        {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }


        // This 4-second pause comes on top of the 2-second pause in onHandleIntent between polls.
        try {
            Thread.sleep(4000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Same request pattern as obtener_fin_transaccion but through getTicketImprimir. Here tipo 1
     * goes to consultar_ticket_transaccion2, which prints one ticket with its payment-method
     * breakdown, while tipo 2 shares the remote ticket path.
     */
    private int obtener_ticket_imprimir(){

        Gson gson = new GsonBuilder()
                .setLenient()
                .create();

        Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl(CGlobals.url)
                .addConverterFactory(GsonConverterFactory.create(gson));

        Retrofit retrofit = builder.build();

        ApiService client = retrofit.create(ApiService.class);

        try
        {

            Call<CResponse> callFC = client.getTicketImprimir(CGlobals.id_aplicacion);
            Response<CResponse> result = callFC.execute();
            CResponse respuesta = result.body();

            System.out.println("Respuesta transacciones 1: "+respuesta.estatus);
            if( respuesta.estatus==0 )
            {
                JSONObject jsonTransaccion = new JSONObject(respuesta.respuesta);

                int id_tran=Integer.valueOf(jsonTransaccion.getString("id_transaccion"));
                int tipo=Integer.valueOf(jsonTransaccion.getString("tipo"));

                if( tipo==1 )consultar_ticket_transaccion2(id_tran);
                if( tipo==2 )consultar_ticket_transaccion_remota2(id_tran);

            }else if( !respuesta.estatus_mensaje.equals("No existe") )
            {
                Toast.makeText(this, "Error: "+respuesta.estatus_mensaje, Toast.LENGTH_SHORT).show();
            }
        }catch( Exception e )
        {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }


        try {
            Thread.sleep(4000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Fetches a remote transaction with getTicketTransaccionIdRemota and prints it ticket_copia +
     * 1 times, all copies joined into one print job. Returns 1 on every path, including after a
     * successful print.
     */
    int consultar_ticket_transaccion_remota(int id_transaccion){
            Gson gson = new GsonBuilder()
                    .setLenient()
                    .create();
            Retrofit.Builder builder = new Retrofit.Builder()
                    .baseUrl(CGlobals.url)
                    .addConverterFactory(GsonConverterFactory.create(gson));

            Retrofit retrofit = builder.build();

            ApiService client = retrofit.create(ApiService.class);

            try
            {
                Call<CResponse> callFC = client.getTicketTransaccionIdRemota(id_transaccion);
                Response<CResponse> result = callFC.execute();
                CResponse respuesta = result.body();
                if( respuesta.estatus==0 )
                {


                    // Each entry becomes one printable. A few fixed strings and prefixes are
                    // layout markers that getSomePrintables decodes instead of printing.
                    ArrayList<String> impresion= new ArrayList();


                    // The ticket's sections arrive as nested JSON strings, so each one is parsed
                    // again from getString rather than read with getJSONObject.
                    JSONObject ticket = new JSONObject(respuesta.respuesta);
                    JSONObject jsonEstacion = new JSONObject(ticket.getString("estacion"));
                    JSONObject jsonTransaccion = new JSONObject(ticket.getString("transaccion"));
                    JSONObject jsonVenta = new JSONObject(ticket.getString("venta"));
                    JSONObject jsonTotales = new JSONObject(ticket.getString("totales"));
                    JSONArray jsonArrayDetalles = new JSONArray(ticket.getString("detalles"));

                    System.out.println("Respuesta :::"+ticket);
                    System.out.println("Respuesta jsonEstacion:::"+jsonEstacion);
                    System.out.println("Respuesta jsonTransaccion:::"+jsonTransaccion);
                    System.out.println("Respuesta jsonVenta:::"+jsonVenta);
                    System.out.println("Respuesta jsonTotales:::"+jsonTotales);
                    System.out.println("Respuesta jsonArrayDetalles:::"+jsonArrayDetalles);

                    // ticket_copia counts extra copies: the loop below runs while j <=
                    // ticket_copia, so 0 prints one ticket and 2 prints three.
                    int ticket_copia=jsonTransaccion.getInt("ticket_copia");
                    int ticket_firma=jsonTransaccion.getInt("ticket_firma");
                    int id_tran=Integer.valueOf(jsonTransaccion.getString("id_transaccion"));
                    int id_bomb=Integer.valueOf(jsonVenta.getString("id_bomba"));
                    // impreso seeds copia: 0 labels the first pass ORIGINAL and anything else
                    // labels it COPIA. copia is set to 1 at the end of each pass, so later passes
                    // always say COPIA.
                    int copia=Integer.valueOf(jsonTransaccion.getString("impreso"));
                    for(int j=0;j<=ticket_copia;j++)
                    {

                        // "LGOGL" is never printed as text; getSomePrintables replaces it with the
                        // logo selected by CGlobals.logo.
                        String cadena="LGOGL";
                        impresion.add(cadena);
                        cadena="";
                        cadena+=jsonEstacion.getString("nombre_comercial")+"\n";
                        cadena+=jsonEstacion.getString("tipo")+" "+jsonEstacion.getString("id_estacion")+"\n";
                        cadena+="RFC: "+jsonEstacion.getString("rfc")+"\n";
                        cadena+="Per. CRE:"+jsonEstacion.getString("numeroCRE")+"\n";
                        // The 32 dashes match the 32-character line that the column widths further
                        // down also add up to.
                        cadena+="--------------------------------\n";
                        impresion.add(cadena);

                        // getSomePrintables strips the "<BC>" prefix and prints the rest bold and
                        // centred.
                        cadena="<BC>TRANSACCION WEB\n";
                        impresion.add(cadena);

                        JSONArray jsonEncabezado = new JSONArray(ticket.getString("encabezado"));
                        JSONArray jsonPie = new JSONArray(ticket.getString("pie"));

                        cadena="";
                        // Each element of encabezado is an object whose "linea" field becomes one
                        // header line. An empty array still adds an empty string entry.
                        for(int i = 0; i < jsonEncabezado.length(); i++) {

                            JSONObject linea = jsonEncabezado.getJSONObject(i);
                            cadena+=linea.getString("linea")+"\n";
                        }
                        impresion.add(cadena);

                        cadena="";
                        cadena+="--------------------------------\n";
                        cadena+="Cliente  :"+jsonTransaccion.getString("id_cliente")+"\n";
                        cadena+="Empresa  :"+jsonTransaccion.getString("razon_social")+"\n";
                        cadena+="Vehiculo :"+jsonTransaccion.getString("id_vehiculo")+"\n";
                        cadena+="Placa    :"+jsonTransaccion.getString("placa")+"\n";
                        cadena+="Modelo   :"+jsonTransaccion.getString("modelo")+"\n";
                        cadena+="Num Eco  :"+jsonTransaccion.getString("numero_economico")+"\n";
                        cadena+="Conductor:"+jsonTransaccion.getString("conductor")+"\n";
                        cadena+="Tag      :"+jsonTransaccion.getString("id_tag")+"\n";
                        cadena+="Ref      :"+jsonTransaccion.getString("referencia")+"\n";
                        cadena+="Odometro :"+jsonTransaccion.getString("odometro")+"\n";

                        Double odom= Double.valueOf(jsonTransaccion.getString("odometro"));
                        Double volu=0.0;
                        for(int i = 0; i < jsonArrayDetalles.length(); i++) {

                            JSONObject detalle = jsonArrayDetalles.getJSONObject(i);

                            volu= Double.valueOf(detalle.getString("volumen"));

                        }

                        cadena+="--------------------------------\n";

                        impresion.add(cadena);

                        if( copia==0 )
                            cadena="<BC>ORIGINAL\n";
                        else {
                            cadena="<BC>COPIA\n";
                            copia=1;
                        }
                        impresion.add(cadena);

                        cadena="--------------------------------\n\n";
                        impresion.add(cadena);

                        cadena="";
                        String codigo=obtener_codigo(id_bomb,id_tran,copia);

                        cadena+="Fecha Compra:"+jsonVenta.getString("fecha_venta")+"\n";
                        cadena+="Fecha Imp   :"+jsonVenta.getString("fecha_actual")+"\n";
                        cadena+="Ticket      :"+jsonTransaccion.getString("id_transaccion")+"\n";
                        // "%2s" right-aligns to width 2 and the replace turns the padding spaces
                        // into zeros, so island "3" prints as "03". A value longer than two
                        // characters is kept whole.
                        String isl=String.format("%2s", jsonVenta.getString("id_isla")).replace(' ', '0');
                        String bomb=String.format("%2s", jsonVenta.getString("id_bomba")).replace(' ', '0');
                        cadena+="Isla        :"+isl+"\n";
                        cadena+="Bomba       :"+bomb+"\n";
                        cadena+="Venta       :"+jsonVenta.getString("id_venta")+"\n";
                        cadena+="Control rmto:"+jsonTransaccion.getString("ws_transaccion")+"\n";
                        cadena+="\n\n";
                        cadena+="PRODUCTO\n";
                        cadena+="  CANTIDAD   PRECIO        TOTAL\n";
                        cadena+="--------------------------------\n";

                        for(int i = 0; i < jsonArrayDetalles.length(); i++) {

                            JSONObject detalle = jsonArrayDetalles.getJSONObject(i);

                            String producto=detalle.getString("nombre");
                            String clave_unidad=detalle.getString("clave_unidad");
                            Double volumen= Double.valueOf(detalle.getString("volumen"));
                            Double precio = Double.valueOf(detalle.getString("precio"));
                            Double monto =  Double.valueOf(detalle.getString("monto"));
                            // Product names are cut to 30 characters so the name line fits the
                            // 32-character width.
                            if( producto.length()>30 )
                            {
                                try {
                                    producto = producto.substring(0,30);
                                }catch (Exception e )
                                {
                                    Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
                                    return 1;
                                }

                            }

                            try {
                                // Volume, price and amount are right-aligned into 10, 9 and 13
                                // characters, which add up to the 32-character line. For example,
                                // a price of 23.5 becomes "$ 23.50" and gets two leading spaces to
                                // reach 9. The grouping separator comes from the default locale,
                                // and a value wider than its field pushes the rest of the line to
                                // the right.
                                String vol=String.format("%,.2f", volumen);
                                String pre=String.format("$ %,.2f", precio);
                                String mon=String.format("$ %,.2f", monto);
                                // The unit key is appended after the number, so it counts toward
                                // the 10-character volume column.
                                vol=String.format("%1$10s", vol+clave_unidad).replace(' ', ' ');;
                                pre=String.format("%1$9s", pre).replace(' ', ' ');;
                                mon=String.format("%1$13s", mon).replace(' ', ' ');;
                                producto=String.format("%-30s", producto);
                                cadena+=producto+"\n";
                                cadena+=vol+pre+mon+"\n";
                            }
                            catch (Exception e )
                            {
                                Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
                                return 1;

                            }

                        }
                        cadena+="\n";

                        // Totals use the same 10/9/13 split as the detail rows, ordered subtotal,
                        // IVA, total, to line up under the header printed below.
                        Double iva= Double.valueOf(jsonTotales.getString("iva"));
                        Double subtotal= Double.valueOf(jsonTotales.getString("subtotal"));
                        Double total= Double.valueOf(jsonTotales.getString("total"));
                        String iva_muestra=String.format("$ %,.2f",iva);
                        String subtotal_muestra=String.format("$ %,.2f",subtotal);
                        String total_muestra=String.format("$ %,.2f",total);

                        iva_muestra=String.format("%1$9s", iva_muestra).replace(' ', ' ');
                        subtotal_muestra=String.format("%1$10s", subtotal_muestra).replace(' ', ' ');
                        total_muestra=String.format("%1$13s", total_muestra).replace(' ', ' ');

                        cadena+="\n  SUBTOTAL      IVA        TOTAL\n";
                        cadena+="--------------------------------\n";
                        cadena+=subtotal_muestra+iva_muestra+total_muestra+"\n";
                        cadena+="    \n";


                        impresion.add(cadena);

                        // When ticket_firma is 1, the ticket gets four blank lines and a rule to
                        // sign on, followed by a bold centred caption.
                        if( ticket_firma==1)
                        {
                            cadena="\n\n\n\n"+"________________________________\n";

                            impresion.add(cadena);

                            cadena="<BC>Firma\n";

                            impresion.add(cadena);
                        }

                        cadena="";
                        for(int i = 0; i < jsonPie.length(); i++) {

                            JSONObject linea = jsonPie.getJSONObject(i);
                            cadena+=linea.getString("linea")+"\n";
                        }
                        impresion.add(cadena);
                        // Set after the footer so every pass after the first prints as COPIA.
                        copia=1;

                        cadena="\n  \n";
                        impresion.add(cadena);

                    }

                    Printing printing=null;
                    // Printooth.INSTANCE is the library's singleton. Without a paired printer
                    // nothing is printed and the transaction is not marked as printed.
                    if(Printooth.INSTANCE.hasPairedPrinter()) printing = Printooth.INSTANCE.printer();
                    else { Toast.makeText(getApplicationContext(),"printing==null",Toast.LENGTH_SHORT).show(); return 1; }
                    printing.print(getSomePrintables(impresion));

                    // The transaction is marked only after the print job has been handed to the
                    // printer.
                    marcar_transaccion_remota_impresa(String.valueOf(id_tran));

                }
                else
                {
                    // Any non-zero status stops here without printing.
                    Toast.makeText(this, "ERROR XDDD", Toast.LENGTH_SHORT).show();;
                    return 1;
                }

            }catch( Exception e )
            {
                Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
                return 1;
            }

            return 1;
    }

    /**
     * Remote ticket printer used by both polling methods for tipo 2. It prints ticket_copia + 1
     * passes like consultar_ticket_transaccion_remota and also adds a fuel-efficiency line. It has
     * no inner try blocks, so a formatting exception goes to the outer catch. Every path returns
     * 1.
     */
    private int consultar_ticket_transaccion_remota2(int id_transaccion){

        // Shared empty string used to reset cadena between sections.
        String vacio="";
        Gson gson = new GsonBuilder()
                .setLenient()
                .create();
        Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl(CGlobals.url)
                .addConverterFactory(GsonConverterFactory.create(gson));

        Retrofit retrofit = builder.build();

        ApiService client = retrofit.create(ApiService.class);

        try
        {
            Call<CResponse> callFC = client.getTicketTransaccionIdRemota(id_transaccion);
            Response<CResponse> result = callFC.execute();
            CResponse respuesta = result.body();
            if( respuesta.estatus==0 )
            {


                ArrayList<String> impresion= new ArrayList();


                JSONObject ticket = new JSONObject(respuesta.respuesta);
                JSONObject jsonEstacion = new JSONObject(ticket.getString("estacion"));
                JSONObject jsonTransaccion = new JSONObject(ticket.getString("transaccion"));
                JSONObject jsonVenta = new JSONObject(ticket.getString("venta"));
                JSONObject jsonTotales = new JSONObject(ticket.getString("totales"));
                JSONArray jsonArrayDetalles = new JSONArray(ticket.getString("detalles"));

                int ticket_copia=jsonTransaccion.getInt("ticket_copia");
                int ticket_firma=jsonTransaccion.getInt("ticket_firma");
                int id_tran=Integer.valueOf(jsonTransaccion.getString("id_transaccion"));
                int id_bomb=Integer.valueOf(jsonVenta.getString("id_bomba"));
                int copia=Integer.valueOf(jsonTransaccion.getString("impreso"));
                // Running sum of the detail volumes, used as the divisor for the Km/L figure.
                Double volu=0.0;
                for(int j=0;j<=ticket_copia;j++)
                {

                    String cadena="LGOGL";
                    impresion.add(cadena);
                    cadena=vacio;
                    cadena+=jsonEstacion.getString("nombre_comercial")+"\n";
                    cadena+=jsonEstacion.getString("tipo")+" "+jsonEstacion.getString("id_estacion")+"\n";
                    cadena+="RFC: "+jsonEstacion.getString("rfc")+"\n";
                    cadena+="Per. CRE:"+jsonEstacion.getString("numeroCRE")+"\n";
                    cadena+="--------------------------------\n";
                    impresion.add(cadena);

                    cadena="<BC>TRANSACCION WEB\n";
                    impresion.add(cadena);

                    JSONArray jsonEncabezado = new JSONArray(ticket.getString("encabezado"));
                    JSONArray jsonPie = new JSONArray(ticket.getString("pie"));

                    cadena=vacio;
                    for(int i = 0; i < jsonEncabezado.length(); i++) {

                        JSONObject linea = jsonEncabezado.getJSONObject(i);
                        cadena+=linea.getString("linea")+"\n";
                    }
                    impresion.add(cadena);

                    cadena=vacio;
                    cadena+="--------------------------------\n";
                    cadena+="Cliente  :"+jsonTransaccion.getString("id_cliente")+"\n";
                    cadena+="Empresa  :"+jsonTransaccion.getString("razon_social")+"\n";
                    cadena+="Vehiculo :"+jsonTransaccion.getString("id_vehiculo")+"\n";
                    cadena+="Placa    :"+jsonTransaccion.getString("placa")+"\n";
                    cadena+="Modelo   :"+jsonTransaccion.getString("modelo")+"\n";
                    cadena+="Num Eco  :"+jsonTransaccion.getString("numero_economico")+"\n";
                    cadena+="Conductor:"+jsonTransaccion.getString("conductor")+"\n";
                    cadena+="Tag      :"+jsonTransaccion.getString("id_tag")+"\n";
                    cadena+="Ref      :"+jsonTransaccion.getString("referencia")+"\n";
                    cadena+="Odometro :"+jsonTransaccion.getString("odometro")+"\n";

                    // Efficiency uses odometro_diferencia, while the Odometro line above shows the
                    // absolute odometro reading.
                    Double odom= Double.valueOf(jsonTransaccion.getString("odometro_diferencia"));


                    for(int i = 0; i < jsonArrayDetalles.length(); i++) {

                        JSONObject detalle = jsonArrayDetalles.getJSONObject(i);

                        volu+= Double.valueOf(detalle.getString("volumen"));

                    }

                    // Only a positive distance produces the line. Example: a difference of 350
                    // with detail volumes 20 and 15 on the first pass gives 350 / 35 = 10.000000
                    // Km/L, printed with six decimals.
                    if( odom>0){
                        Double x= Double.valueOf(odom/volu);
                        String rendimiento = String.format("%,.6f",x);
                        cadena+="Ren :"+rendimiento+"Km/L\n";
                    }

                    cadena+="--------------------------------\n";

                    impresion.add(cadena);

                    if( copia==0 )
                        cadena="<BC>ORIGINAL\n";
                    else {
                        cadena="<BC>COPIA\n";
                        copia=1;
                    }
                    impresion.add(cadena);

                    cadena="--------------------------------\n\n";
                    impresion.add(cadena);

                    cadena=vacio;
                    String codigo=obtener_codigo(id_bomb,id_tran,copia);

                    cadena+="Fecha Compra:"+jsonVenta.getString("fecha_venta")+"\n";
                    cadena+="Fecha Imp   :"+jsonVenta.getString("fecha_actual")+"\n";
                    cadena+="Ticket      :"+jsonTransaccion.getString("id_transaccion")+"\n";
                    String isl=String.format("%2s", jsonVenta.getString("id_isla")).replace(' ', '0');
                    String bomb=String.format("%2s", jsonVenta.getString("id_bomba")).replace(' ', '0');
                    cadena+="Isla        :"+isl+"\n";
                    cadena+="Bomba       :"+bomb+"\n";
                    cadena+="Venta       :"+jsonVenta.getString("id_venta")+"\n";
                    cadena+="Control rmto:"+jsonTransaccion.getString("ws_transaccion")+"\n";
                    cadena+="\n\n";
                    cadena+="PRODUCTO\n";
                    cadena+="  CANTIDAD   PRECIO        TOTAL\n";
                    cadena+="--------------------------------\n";

                    for(int i = 0; i < jsonArrayDetalles.length(); i++) {

                        JSONObject detalle = jsonArrayDetalles.getJSONObject(i);

                        String producto=detalle.getString("nombre");
                        String clave_unidad=detalle.getString("clave_unidad");
                        Double volumen= Double.valueOf(detalle.getString("volumen"));
                        Double precio = Double.valueOf(detalle.getString("precio"));
                        Double monto =  Double.valueOf(detalle.getString("monto"));
                        if( producto.length()>30 )
                        {
                            producto = producto.substring(0,30);
                        }

                        String vol=String.format("%,.2f", volumen);
                        String pre=String.format("$ %,.2f", precio);
                        String mon=String.format("$ %,.2f", monto);
                        vol=String.format("%1$10s", vol+clave_unidad).replace(' ', ' ');;
                        pre=String.format("%1$9s", pre).replace(' ', ' ');;
                        mon=String.format("%1$13s", mon).replace(' ', ' ');;
                        producto=String.format("%-30s", producto);
                        cadena+=producto+"\n";
                        cadena+=vol+pre+mon+"\n";

                    }
                    cadena+="\n";

                    Double iva= Double.valueOf(jsonTotales.getString("iva"));
                    Double subtotal= Double.valueOf(jsonTotales.getString("subtotal"));
                    Double total= Double.valueOf(jsonTotales.getString("total"));
                    String iva_muestra=String.format("$ %,.2f",iva);
                    String subtotal_muestra=String.format("$ %,.2f",subtotal);
                    String total_muestra=String.format("$ %,.2f",total);

                    iva_muestra=String.format("%1$9s", iva_muestra).replace(' ', ' ');
                    subtotal_muestra=String.format("%1$10s", subtotal_muestra).replace(' ', ' ');
                    total_muestra=String.format("%1$13s", total_muestra).replace(' ', ' ');

                    cadena+="\n  SUBTOTAL      IVA        TOTAL\n";
                    cadena+="--------------------------------\n";
                    cadena+=subtotal_muestra+iva_muestra+total_muestra+"\n";
                    cadena+="    \n";


                    impresion.add(cadena);

                    if( ticket_firma==1)
                    {
                        cadena="\n\n\n\n"+"________________________________\n";

                        impresion.add(cadena);

                        cadena="<BC>Firma\n";

                        impresion.add(cadena);
                    }

                    cadena=vacio;
                    for(int i = 0; i < jsonPie.length(); i++) {

                        JSONObject linea = jsonPie.getJSONObject(i);
                        cadena+=linea.getString("linea")+"\n";
                    }
                    impresion.add(cadena);
                    copia=1;

                    cadena="\n  \n";
                    impresion.add(cadena);



                }

                Printing printing=null;
                if(Printooth.INSTANCE.hasPairedPrinter()) printing = Printooth.INSTANCE.printer();
                else { Toast.makeText(getApplicationContext(),"printing==null",Toast.LENGTH_SHORT).show(); return 1; }
                printing.print(getSomePrintables(impresion));

                marcar_transaccion_remota_impresa(String.valueOf(id_tran));

            }
            else
            {
                // Here a non-zero status only shows a toast and falls through to the final return
                // 1.
                Toast.makeText(this, "ERROR XDDD", Toast.LENGTH_SHORT).show();;

            }

        }catch( Exception e )
        {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();

        }

        return 1;
    }

    /**
     * Posts the printed transaction's id as form field id_transaccion to
     * marcar_transaccion_ticket.php through the Volley queue from CGlobals.cola. Both listeners
     * are empty, so the server's answer and any network error are ignored. The method returns
     * before the request completes.
     */
    private void marcar_transaccion_impresa(final String id_transaccion){

        StringRequest stringRequest = new StringRequest(Request.Method.POST, CGlobals.url+"marcar_transaccion_ticket.php",
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) { }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) { }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley sends this map as the form-encoded POST body.
                Map<String, String> parametros = new HashMap<>();

                parametros.put("id_transaccion",String.valueOf(id_transaccion));
                return parametros;
            }
        };

        CGlobals.cola(this).add(stringRequest);

    }

    /**
     * Same as marcar_transaccion_impresa but for remote transactions; it posts to
     * marcar_transaccion_remota_ticket.php, and results and errors are likewise ignored.
     */
    private void marcar_transaccion_remota_impresa(final String id_transaccion){

        StringRequest stringRequest = new StringRequest(Request.Method.POST, CGlobals.url+"marcar_transaccion_remota_ticket.php",
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) { }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) { }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> parametros = new HashMap<>();

                parametros.put("id_transaccion",String.valueOf(id_transaccion));
                return parametros;
            }
        };

        CGlobals.cola(this).add(stringRequest);

    }

    /**
     * Converts the string list into Printooth printables in order. "LGOGL" becomes the logo,
     * "barq_" and "barc_" become QR and Code 128 images, and "<BC>", "<BL>" and "<NC>" give
     * bold-centred, bold and centred text. Any other string is printed as plain text.
     */
    private ArrayList<Printable> getSomePrintables(ArrayList<String> impresion) {

        String cadena,cadena_corta;
        ArrayList<Printable> al = new ArrayList<>();
        for (int i=0;i<impresion.size();i++)
        {
            cadena=impresion.get(i);
            if( cadena.equals("LGOGL") )
            {
                Bitmap bm=null;
                // Values 1 to 14 pick bundled drawables and 15 loads the image file at
                // CGlobals.ruta_logo. 0 or any other value leaves bm null.
                switch( CGlobals.logo )
                {
                    case 1: bm= BitmapFactory.decodeResource(getResources(), R.drawable.glogo); break;
                    case 2: bm= BitmapFactory.decodeResource(getResources(), R.drawable.pemex); break;
                    case 3: bm= BitmapFactory.decodeResource(getResources(), R.drawable.pemexdos); break;
                    case 4: bm= BitmapFactory.decodeResource(getResources(), R.drawable.g500); break;
                    case 5: bm= BitmapFactory.decodeResource(getResources(), R.drawable.g500dos); break;
                    case 6: bm= BitmapFactory.decodeResource(getResources(), R.drawable.mobil); break;
                    case 7: bm= BitmapFactory.decodeResource(getResources(), R.drawable.bp); break;
                    case 8: bm= BitmapFactory.decodeResource(getResources(), R.drawable.bpdos); break;
                    case 9: bm= BitmapFactory.decodeResource(getResources(), R.drawable.gulf); break;
                    case 10: bm= BitmapFactory.decodeResource(getResources(), R.drawable.shell); break;
                    case 11: bm= BitmapFactory.decodeResource(getResources(), R.drawable.shelldos); break;
                    case 12: bm= BitmapFactory.decodeResource(getResources(), R.drawable.avia); break;
                    case 13: bm= BitmapFactory.decodeResource(getResources(), R.drawable.valero); break;
                    case 14: bm= BitmapFactory.decodeResource(getResources(), R.drawable.petroblue); break;
                    case 15:
                        // new File(path, "") resolves to the path itself, so the whole ruta_logo
                        // path is decoded. decodeFile returns null when it cannot read an image
                        // there.
                        File TEMP_PHOTO_FILE= new File(CGlobals.ruta_logo, "");
                        bm = BitmapFactory.decodeFile(TEMP_PHOTO_FILE.getAbsolutePath());

                        break;
                }
                // A logo that is turned off, missing or undecodable is skipped rather than failing
                // the ticket.
                if( CGlobals.logo!=0 && bm!=null )al.add(new ImagePrintable.Builder(bm).setAlignment(DefaultPrinter.Companion.getALIGNMENT_CENTER()).setNewLinesAfter(1).build());
            }else
            {


                // Requiring a length above 5 keeps the substring in range, and means a bare
                // "barq_" or "barc_" with no data falls through to plain text.
                if (cadena.length() > 5) {
                    cadena_corta = cadena.substring(0, 5);
                    if (cadena_corta.equals("barq_")) {
                        cadena_corta = cadena.substring(5, cadena.length());
                        // The QR payload is everything after the prefix, so "barq_t00300001234515"
                        // encodes "t00300001234515".
                        Bitmap image = encodeAsBitmap(cadena_corta);
                        al.add(new ImagePrintable.Builder(image).setAlignment(DefaultPrinter.Companion.getALIGNMENT_CENTER()).build());
                        continue;
                    }
                    if (cadena_corta.equals("barc_")) {
                        cadena_corta = cadena.substring(5, cadena.length());
                        // The Code 128 image is followed by the same text, centred beneath it.
                        Bitmap image = bitmapBarcode(cadena_corta);
                        al.add(new ImagePrintable.Builder(image).setAlignment(DefaultPrinter.Companion.getALIGNMENT_CENTER()).build());
                        al.add(new TextPrintable.Builder().setText(cadena_corta).setAlignment(DefaultPrinter.Companion.getALIGNMENT_CENTER()).setNewLinesAfter(1).build());
                        continue;
                    }
                }

                // A length above 4 means a tag must carry at least one character; the tag itself
                // is stripped before printing.
                if (cadena.length() > 4) {
                    cadena_corta = cadena.substring(0, 4);
                    if (cadena_corta.equals("<BC>")) {
                        cadena_corta = cadena.substring(4, cadena.length());
                        al.add(new TextPrintable.Builder().setText(cadena_corta).setAlignment(DefaultPrinter.Companion.getALIGNMENT_CENTER()).setEmphasizedMode(DefaultPrinter.Companion.getEMPHASIZED_MODE_BOLD()).build());
                        continue;
                    }
                    if (cadena_corta.equals("<BL>")) {
                        cadena_corta = cadena.substring(4, cadena.length());
                        al.add(new TextPrintable.Builder().setText(cadena_corta).setEmphasizedMode(DefaultPrinter.Companion.getEMPHASIZED_MODE_BOLD()).build());
                        continue;
                    }
                    if (cadena_corta.equals("<NC>")) {
                        cadena_corta = cadena.substring(4, cadena.length());
                        al.add(new TextPrintable.Builder().setText(cadena_corta).setAlignment(DefaultPrinter.Companion.getALIGNMENT_CENTER()).build());
                        continue;
                    }

                }

                // Unmarked strings are sent with the PC437 character code; the tagged lines above
                // set no character code.
                al.add(new TextPrintable.Builder().setText( cadena ).setCharacterCode(DefaultPrinter.Companion.getCHARCODE_PC437()).build());
            }

        }
        // Two trailing newlines end the job with blank paper after the last entry.
        al.add(new TextPrintable.Builder().setText("\n\n").build());
        return al;
    }
    /**
     * Builds the ticket's numeric reference: copia, the pump as two digits and the transaction as
     * nine digits, followed by two check digits. Example: copia 0, pump 3 and transaction 12345
     * give "0"+"03"+"000012345". The check number 389000012345 times 100 mod 97 is 83, so the
     * check digits are 98 - 83 = 15. The result is "00300001234515".
     */
    private String obtener_codigo(int ticket_id_pump,int ticket_id_transaccion,int copia )
    {
        String id_bomba=String.valueOf(ticket_id_pump);
        String id_transaccion=String.valueOf(ticket_id_transaccion);
        // Zero padding comes from the format width plus the replace. A pump above 99 or a
        // transaction longer than nine digits keeps its full length, so the code grows.
        id_bomba=String.format("%1$2s", id_bomba).replace(' ', '0');
        id_transaccion=String.format("%1$9s", id_transaccion).replace(' ', '0');

        // "89" is part of the checked number only, not of the returned code. parseLong drops the
        // leading zero when copia is 0. With at most 14 digits, multiplying by 100 still fits in a
        // long.
        Long code_verif=Long.parseLong(copia+id_bomba+"89"+id_transaccion);
        // The remainder lies in 0..96, so the check value ranges from 2 to 98. Padding only
        // changes single-digit results, such as 2 becoming "02".
        Long digitos_verificador=98-((code_verif*100) % 97) % 97;
        String digitos=String.valueOf(digitos_verificador);
        digitos=String.format("%1$2s", digitos).replace(' ', '0');

        return copia+id_bomba+id_transaccion+digitos;
    }

    /**
     * Renders text as a 250 by 250 QR image by copying each BitMatrix cell into a black or white
     * pixel. Returns null if ZXing cannot encode the text.
     */
    Bitmap encodeAsBitmap(String texto){
        Writer writer=new QRCodeWriter();
        try {
            int width=250,height=250;
            // Filling pixel by pixel means 62,500 setPixel calls at this size.
            BitMatrix bm=writer.encode(texto, BarcodeFormat.QR_CODE,width,height);
            Bitmap mBitmap= Bitmap.createBitmap(width,height, Bitmap.Config.ARGB_8888);
            for (int i=0;i<width;i++){
                for (int j=0;j<height;j++){
                    mBitmap.setPixel(i,j,bm.get(i,j)?Color.BLACK:Color.WHITE);
                }
            }
            return mBitmap;
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same pixel copy for a 350 by 50 Code 128 barcode. Returns the bitmap as drawn, or null on
     * WriterException.
     */
    Bitmap bitmapBarcode(String texto){
        Writer writer=new Code128Writer();
        try {
            int width=350,height=50;
            BitMatrix bm=writer.encode(texto, BarcodeFormat.CODE_128,width,height);
            Bitmap mBitmap= Bitmap.createBitmap(width,height, Bitmap.Config.ARGB_8888);
            for (int i=0;i<width;i++){
                for (int j=0;j<height;j++){
                    mBitmap.setPixel(i,j,bm.get(i,j)?Color.BLACK:Color.WHITE);
                }
            }
            Bitmap img= Bitmap.createScaledBitmap(mBitmap, width, height, false);
            return mBitmap;
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Checks that this device is licensed. It fetches getLic with 60-second timeouts, decrypts the
     * reply, removes padding characters, verifies a CRC32, and then looks for this device's ID in
     * a comma-separated list. onHandleIntent maps the return codes to messages.
     */
    private int valida_licencia()
    {
        // Retrofit's baseUrl rejects an empty URL, so this case is handled before any client is
        // built. It clears the saved login and opens MainActivity as a new task.
        if( CGlobals.url.equals("") )
        {
            SharedPreferences preferences = getSharedPreferences("preferenciasLogin", Context.MODE_PRIVATE);
            preferences.edit().clear().commit();

            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            // Nothing to check or poll without a server: the polling loop does not start.
            CGlobals.proceso_impresion=0;
            return 0;
        }


        Gson gson = new GsonBuilder()
                .setLenient()
                .create();

        // Only this request uses a custom OkHttpClient with 60-second timeouts; the ticket
        // requests use Retrofit's default client.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .readTimeout(60, TimeUnit.SECONDS)
                .connectTimeout(60, TimeUnit.SECONDS)
                .build();

        Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl(CGlobals.url)
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create(gson));

        Retrofit retrofit = builder.build();

        ApiService client = retrofit.create(ApiService.class);

        try
        {
            Call<CResponse> callFC = client.getLic();
            Response<CResponse> result = callFC.execute();
            CResponse respuesta = result.body();

            if( respuesta.estatus==0 )
            {
                String imei;

               CXXTEA xxtea =new CXXTEA();
                int estatus;

                CCrc32 crc32=new CCrc32();
                String dato_salida;
                String s_crc_org,s_crc_cal,dato_cod;
                String dato="", dato_crc="", dato_ale;

                String[] lista;
                int i,dato_index;

                // Decrypts the server payload with the key in CGlobals.xxtea_llave. A non-zero
                // status from Decrypt returns 1; the plaintext is read from dato_salida.
                xxtea.dato_entrada=respuesta.respuesta;
                xxtea.key=CGlobals.xxtea_llave;

                estatus=xxtea.Decrypt();

                if( estatus!=0 ) return 1;

                // every fifth character (index multiple of 5) is padding and is skipped
                dato_ale=xxtea.dato_salida;
                // Example: plaintext "abcdefghijk" drops indices 0, 5 and 10 and leaves
                // "bcdeghij".
                for( i=0;i<dato_ale.length();i++ )
                {
                    if(  i%(5)!=0 ) dato_crc+=dato_ale.substring(i,i+1);
                }

                // The first "==" separates the data from its checksum text, and a payload without
                // it is rejected with 1. For example, "A&B==1F2E" gives data "A&B" and stored
                // checksum "1F2E".
                dato_index=dato_crc.indexOf("==");
                if( dato_index==-1 ) return 1;

                dato=dato_crc.substring(0,dato_index);
                dato_index+=2;
                s_crc_org=dato_crc.substring(dato_index,dato_crc.length());

                // The checksum covers the data joined with "##" and CGlobals.crc_codigo. It is
                // compared by exact string equality, so the stored text must match
                // CCrc32.Calcula's output character for character.
                dato_cod=dato+"##"+CGlobals.crc_codigo;
                s_crc_cal=crc32.Calcula(dato_cod);

                if( !s_crc_cal.equals(s_crc_org) ) return 1;

                dato_salida=dato;
                // The data is split on '&', and the field at index 69 is split on commas with each
                // entry compared to this device's ID. Fewer than 70 fields throws
                // ArrayIndexOutOfBoundsException, which the catch reports as 101.
                lista=dato_salida.split("&");
                dato_salida=lista[69];
                lista=dato_salida.split(",");
                // getMacAddress yields the wlan0 MAC as lower-case hex without per-byte zero
                // padding, or ANDROID_ID, so list entries must use that same form to match.
                imei= this.getMacAddress();
                for( i=0;i<lista.length;i++ )
                {
                    if( imei.equals(lista[i]) == true ) return 0;
                }

                return 102;
            }
            else
            {
                // A non-zero status from the license service is reported as 103.
                Toast.makeText(this, "Error al consumir servicio: "+respuesta.estatus, Toast.LENGTH_SHORT).show();
                return 103;
            }

        }catch( Exception e )
        {
            // Any exception here, including a null body, a network failure or a malformed payload,
            // is reported as 101.
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
            return 101;
        }

    }
    /**
     * Posts the given string as field "req", together with CGlobals.id_aplicacion, to
     * insertar_comando.php. Unlike the marcar_* posts, a Volley error is shown as a toast.
     */
    private void insertar_comando(final String request) {

        StringRequest stringRequest = new StringRequest(Request.Method.POST, CGlobals.url+"insertar_comando.php",
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) { }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(impresionTrasaccion.this, error.toString(), Toast.LENGTH_SHORT).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> parametros = new HashMap<>();
                parametros.put("req",request);
                parametros.put("id_aplicacion", String.valueOf(CGlobals.id_aplicacion));
                return parametros;
            }
        };

        CGlobals.cola(this).add(stringRequest);

    }


    /**
     * Prints a local transaction ticket_copia + 1 times in one print job. If id_cliente equals
     * id_pg, the ticket is tipo 1: company name only, plus the WebId line and optional barcodes on
     * the original. Otherwise it is tipo 2 with vehicle, driver, odometer, efficiency and optional
     * balance. Returns 1 on every path.
     */
    int consultar_ticket_transaccion(int id_transaccion ){

        // Key names held in variables because they are read in several places below.
        String campo_cliente="id_cliente",campo_transaccion="id_transaccion",campo_linea="linea";
        Gson gson = new GsonBuilder()
                .setLenient()
                .create();
        Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl(CGlobals.url)
                .addConverterFactory(GsonConverterFactory.create(gson));

        Retrofit retrofit = builder.build();

        ApiService client = retrofit.create(ApiService.class);

        try
        {
            Call<CResponse> callFC = client.getTicketTransaccionId(id_transaccion);
            Response<CResponse> result = callFC.execute();
            CResponse respuesta = result.body();
            if( respuesta.estatus==0 )
            {
                ArrayList<String> impresion= new ArrayList();
                JSONObject ticket = new JSONObject(respuesta.respuesta);
                JSONObject jsonEstacion = new JSONObject(ticket.getString("estacion"));
                JSONObject jsonTransaccion = new JSONObject(ticket.getString("transaccion"));
                JSONObject jsonVenta = new JSONObject(ticket.getString("venta"));
                JSONObject jsonTotales = new JSONObject(ticket.getString("totales"));
                JSONArray jsonArrayDetalles = new JSONArray(ticket.getString("detalles"));


                // Running sum of the detail volumes, used as the divisor for the Km/L figure in
                // the tipo 2 block.
                Double volu=0.0;
                int ticket_copia=jsonTransaccion.getInt("ticket_copia");
                int ticket_firma=jsonTransaccion.getInt("ticket_firma");
                int id_tran=Integer.valueOf(jsonTransaccion.getString("id_transaccion"));
                int id_bomb=Integer.valueOf(jsonVenta.getString("id_bomba"));
                int copia=Integer.valueOf(jsonTransaccion.getString("impreso"));
                // A muestra_saldo_ticket value above 0 adds the customer's saldo line to the tipo
                // 2 block.
                int muestra_saldo_cliente=Integer.valueOf(jsonTransaccion.getString("muestra_saldo_ticket"));
                for(int j=0;j<=ticket_copia;j++)     {

                    String cadena="LGOGL";
                    impresion.add(cadena);
                    cadena="";
                    cadena+=jsonEstacion.getString("nombre_comercial")+"\n";
                    cadena+=jsonEstacion.getString("tipo")+" "+jsonEstacion.getString("id_estacion")+"\n";
                    cadena+="RFC: "+jsonEstacion.getString("rfc")+"\n";
                    cadena+="Per. CRE:"+jsonEstacion.getString("numeroCRE")+"\n";
                    // On local tickets a line of spaces, not a dashed rule, closes the station
                    // block.
                    cadena+="     \n";
                    impresion.add(cadena);

                    JSONArray jsonEncabezado = new JSONArray(ticket.getString("encabezado"));
                    JSONArray jsonPie = new JSONArray(ticket.getString("pie"));

                    cadena="";
                    for(int i = 0; i < jsonEncabezado.length(); i++) {

                        JSONObject linea = jsonEncabezado.getJSONObject(i);
                        cadena+=linea.getString("linea")+"\n";
                    }
                    impresion.add(cadena);

                    int tipo=1;
                    cadena="";

                    // getInt compares the two ids numerically, so numeric strings work too. The
                    // local tipo set here is separate from the tipo that routed the transaction to
                    // this method.
                    if( jsonTransaccion.getInt(campo_cliente)!=jsonTransaccion.getInt("id_pg") )        {
                        tipo=2;
                        cadena+="--------------------------------\n";
                        cadena+="Cliente  :"+jsonTransaccion.getString(campo_cliente)+" - "+jsonTransaccion.getString("tipo_cliente")+" - "+"\n";
                        cadena+="Empresa  :"+jsonTransaccion.getString("razon_social")+"\n";
                        cadena+="Vehiculo :"+jsonTransaccion.getString("id_vehiculo")+"\n";
                        cadena+="Placa    :"+jsonTransaccion.getString("placa")+"\n";
                        cadena+="Modelo   :"+jsonTransaccion.getString("modelo")+"\n";
                        cadena+="Num Eco  :"+jsonTransaccion.getString("numero_economico")+"\n";
                        // When id_chofer is 0 the free-text conductor field is printed; otherwise
                        // the driver's nombre is printed.
                        if( jsonTransaccion.getInt("id_chofer")==0 )cadena+="Conductor:"+jsonTransaccion.getString("conductor")+"\n";
                        else cadena+="Conductor:"+jsonTransaccion.getString("nombre")+"\n";
                        cadena+="Tag      :"+jsonTransaccion.getString("id_tag")+"\n";
                        cadena+="Ref      :"+jsonTransaccion.getString("referencia")+"\n";
                        cadena+="Odometro :"+jsonTransaccion.getString("odometro")+"\n";
                        // Same Km/L computation as consultar_ticket_transaccion_remota2, printed
                        // only when the difference is positive.
                        Double odom= Double.valueOf(jsonTransaccion.getString("odometro_diferencia"));
                        for(int i = 0; i < jsonArrayDetalles.length(); i++) {
                            JSONObject detalle = jsonArrayDetalles.getJSONObject(i);
                            volu+= Double.valueOf(detalle.getString("volumen"));
                        }
                        if( odom>0){
                            Double x= Double.valueOf(odom/volu);
                            String rendimiento = String.format("%,.6f",x);
                            cadena+="Ren :"+rendimiento+"Km/L\n";
                        }
                        // saldo is printed exactly as received, without number formatting.
                        if( muestra_saldo_cliente>0 )cadena+="Saldo    :"+jsonTransaccion.getString("saldo")+"\n";
                    }
                    else {
                        tipo=1;
                        cadena+="   \n";
                        cadena+="Empresa  :"+jsonTransaccion.getString("razon_social")+"\n";
                    }

                    cadena+="--------------------------------\n";
                    // Unlike the remote tickets, the ORIGINAL/COPIA label is part of the same text
                    // block and is centred by leading spaces rather than a "<BC>" tag.
                    if( copia==0 )
                        cadena+="           ORIGINAL\n";
                    else {
                        cadena+="           COPIA\n";
                        copia=1;
                    }

                    cadena+="--------------------------------\n\n";

                    // The code is built with the current copia, so on an original it starts with
                    // 0. It is printed only when copia is 0.
                    String codigo=obtener_codigo(id_bomb,id_tran,copia);
                    cadena+="Fecha Vta  :"+jsonVenta.getString("fecha_venta")+"\n";
                    cadena+="Fecha Imp  :"+jsonVenta.getString("fecha_actual")+"\n";
                    cadena+="Turno      :"+jsonVenta.getString("id_turno")+"\n";
                    cadena+="Transacción:"+jsonTransaccion.getString(campo_transaccion)+"\n";
                    // WebId is "t" followed by the 14-digit code, for example "t00300001234515";
                    // the barcodes below encode the same string.
                    if( copia==0 && tipo==1 )cadena+="WebId      :t"+codigo+"\n";

                    cadena+="Venta      :"+jsonVenta.getString("id_venta")+"\n";
                    String isl=String.format("%2s", jsonVenta.getString("id_isla")).replace(' ', '0');
                    String bomb=String.format("%2s", jsonVenta.getString("id_bomba")).replace(' ', '0');
                    String pos=String.format("%2s", jsonVenta.getString("id_posicion")).replace(' ', '0');


                    cadena+="Isla       :"+isl+"\n";
                    cadena+="Bomba      :"+bomb+"\n";
                    cadena+="Posición   :"+pos+"\n";
                    cadena+="Forma Pago :"+jsonTransaccion.getString("forma_pago")+"\n";
                    cadena+="\n\n";
                    cadena+="PRODUCTO\n";
                    cadena+="  CANTIDAD   PRECIO        TOTAL\n";
                    cadena+="--------------------------------\n";
                    for(int i = 0; i < jsonArrayDetalles.length(); i++) {
                        JSONObject detalle = jsonArrayDetalles.getJSONObject(i);
                        String producto=detalle.getString("nombre");
                        String clave_unidad=detalle.getString("clave_unidad");
                        Double volumen= Double.valueOf(detalle.getString("volumen"));
                        Double precio = Double.valueOf(detalle.getString("precio"));
                        Double monto =  Double.valueOf(detalle.getString("monto"));
                        if( producto.length()>30 )
                        {
                            producto = producto.substring(0,30);
                        }
                        try
                        {
                            // Local tickets show volume with three decimals, so 35.1 becomes
                            // "35.100" before the unit key is appended.
                            String vol=String.format("%,.3f", volumen);
                            String pre=String.format("$ %,.2f", precio);
                            String mon=String.format("$ %,.2f", monto);
                            vol=String.format("%1$10s", vol+clave_unidad).replace(' ', ' ');;
                            pre=String.format("%1$9s", pre).replace(' ', ' ');;
                            mon=String.format("%1$13s", mon).replace(' ', ' ');;
                            producto=String.format("%-30s", producto);

                            cadena+=producto+"\n";
                            cadena+=vol+pre+mon+"\n";
                        }
                        catch (Exception e )
                        {
                            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
                            return 1;

                        }

                    }
                    cadena+="\n";
                    Double iva= Double.valueOf(jsonTotales.getString("iva"));
                    Double subtotal= Double.valueOf(jsonTotales.getString("subtotal"));
                    Double total= Double.valueOf(jsonTotales.getString("total"));
                    String iva_muestra=String.format("$ %,.2f",iva);
                    String subtotal_muestra=String.format("$ %,.2f",subtotal);
                    String total_muestra=String.format("$ %,.2f",total);

                    iva_muestra=String.format("%1$9s", iva_muestra).replace(' ', ' ');
                    subtotal_muestra=String.format("%1$10s", subtotal_muestra).replace(' ', ' ');
                    total_muestra=String.format("%1$13s", total_muestra).replace(' ', ' ');

                    cadena+="\n  SUBTOTAL      IVA        TOTAL\n";
                    cadena+="--------------------------------\n";
                    cadena+=subtotal_muestra+iva_muestra+total_muestra+"\n";
                    cadena+="    \n";
                    // Closes the block with two dots and the signed-in user from CGlobals.usuario.
                    cadena+=".."+CGlobals.usuario+" \n";

                    impresion.add(cadena);

                    // Both ifs must hold, so barcodes appear only on the original pass of a tipo 1
                    // ticket, and only when CGlobals.imprime_cb or imprime_qr is 1.
                    // getSomePrintables strips the prefix and encodes "t"+codigo.
                    if( copia==0 ) if( CGlobals.imprime_cb==1 && tipo==1 ) {
                        cadena= "barc_t"+codigo;
                        impresion.add(cadena);
                    }

                    if( copia==0 ) if( CGlobals.imprime_qr==1 && tipo==1 ){
                        cadena="barq_t"+codigo;
                        impresion.add(cadena);
                    }

                    if( ticket_firma==1)
                    {
                        cadena="\n\n\n\n"+"________________________________\n";
                        impresion.add(cadena);
                        cadena="<BC>Firma\n";
                        impresion.add(cadena);
                    }
                    cadena="";
                    for(int i = 0; i < jsonPie.length(); i++) {
                        JSONObject linea = jsonPie.getJSONObject(i);
                        cadena+=linea.getString(campo_linea)+"\n";
                    }
                    impresion.add(cadena);
                    // After the first pass, every further copy prints as COPIA without WebId or
                    // barcodes.
                    copia=1;
                    cadena="\n  \n";
                    impresion.add(cadena);
                }

                Printing printing=null;
                if(Printooth.INSTANCE.hasPairedPrinter()) printing = Printooth.INSTANCE.printer();
                else { Toast.makeText(getApplicationContext(),"printing==null",Toast.LENGTH_SHORT).show(); return 1; }

                printing.print(getSomePrintables(impresion));
                // Local transactions are marked through marcar_transaccion_impresa and remote ones
                // through marcar_transaccion_remota_impresa.
                marcar_transaccion_impresa(String.valueOf(id_tran));

            }
            else
            {
                Toast.makeText(this, "ERROR XDDD", Toast.LENGTH_SHORT).show();;
                return 1;
            }
        }catch( Exception e )
        {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
            return 1;
        }
        return 1;
    }
    /**
     * Builds one ticket for a local transaction, with no copy loop, and lists every entry of
     * formas_pago_list with amount, bank, account and emp_rem fields. The customer block,
     * reference code, barcodes and totals follow consultar_ticket_transaccion. Returns 1 on every
     * path.
     */
    private int consultar_ticket_transaccion2(int id_transaccion ){
        String campo_linea="linea";
        Gson gson = new GsonBuilder()
                .setLenient()
                .create();
        Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl(CGlobals.url)
                .addConverterFactory(GsonConverterFactory.create(gson));
        Retrofit retrofit = builder.build();

        ApiService client = retrofit.create(ApiService.class);

        try
        {
            Call<CResponse> callFC = client.getTicketTransaccionId(id_transaccion);
            Response<CResponse> result = callFC.execute();
            CResponse respuesta = result.body();
            if( respuesta.estatus==0 )
            {
                ArrayList<String> impresion= new ArrayList();

                JSONObject ticket = new JSONObject(respuesta.respuesta);
                JSONObject jsonEstacion = new JSONObject(ticket.getString("estacion"));
                JSONObject jsonTransaccion = new JSONObject(ticket.getString("transaccion"));
                JSONObject jsonVenta = new JSONObject(ticket.getString("venta"));
                JSONObject jsonTotales = new JSONObject(ticket.getString("totales"));
                JSONArray jsonArrayDetalles = new JSONArray(ticket.getString("detalles"));
                // formas_pago_list is parsed up front, so a missing key makes the whole ticket
                // fail through the catch.
                JSONArray jsonArrayFormasPago = new JSONArray(ticket.getString("formas_pago_list"));


                Double volu=0.0;
                int ticket_copia=jsonTransaccion.getInt("ticket_copia");
                int ticket_firma=jsonTransaccion.getInt("ticket_firma");
                int id_tran=Integer.valueOf(jsonTransaccion.getString("id_transaccion"));
                int id_bomb=Integer.valueOf(jsonVenta.getString("id_bomba"));
                int copia=Integer.valueOf(jsonTransaccion.getString("impreso"));
                int muestra_saldo_cliente=Integer.valueOf(jsonTransaccion.getString("muestra_saldo_ticket"));

                // The single ticket starts with the logo marker and station block, the same way
                // each pass of consultar_ticket_transaccion does.
                String cadena="LGOGL";
                impresion.add(cadena);
                cadena="";
                cadena+=jsonEstacion.getString("nombre_comercial")+"\n";
                cadena+=jsonEstacion.getString("tipo")+" "+jsonEstacion.getString("id_estacion")+"\n";
                cadena+="RFC: "+jsonEstacion.getString("rfc")+"\n";
                cadena+="Per. CRE: "+jsonEstacion.getString("numeroCRE")+"\n";
                cadena+="     \n";
                impresion.add(cadena);

                JSONArray jsonEncabezado = new JSONArray(ticket.getString("encabezado"));
                JSONArray jsonPie = new JSONArray(ticket.getString("pie"));

                cadena="";
                for(int i = 0; i < jsonEncabezado.length(); i++) {

                    JSONObject linea = jsonEncabezado.getJSONObject(i);
                    cadena+=linea.getString("linea")+"\n";
                }
                impresion.add(cadena);

                int tipo=1;
                cadena="";

                // Same branch as consultar_ticket_transaccion with the cases in the other order:
                // equal ids give the short tipo 1 block. This version always prints the free-text
                // conductor field.
                if( jsonTransaccion.getInt("id_cliente")==jsonTransaccion.getInt("id_pg") )        {
                    tipo=1;
                    cadena+="   \n";
                    cadena+="Empresa  :"+jsonTransaccion.getString("razon_social")+"\n";
                }
                else {
                    tipo=2;
                    cadena+="--------------------------------\n";
                    cadena+="Cliente  :"+jsonTransaccion.getString("id_cliente")+" - "+jsonTransaccion.getString("tipo_cliente")+" - "+"\n";
                    cadena+="Empresa  :"+jsonTransaccion.getString("razon_social")+"\n";
                    cadena+="Vehiculo :"+jsonTransaccion.getString("id_vehiculo")+"\n";
                    cadena+="Placa    :"+jsonTransaccion.getString("placa")+"\n";
                    cadena+="Modelo   :"+jsonTransaccion.getString("modelo")+"\n";
                    cadena+="Num Eco  :"+jsonTransaccion.getString("numero_economico")+"\n";
                    cadena+="Conductor:"+jsonTransaccion.getString("conductor")+"\n";
                    cadena+="Tag      :"+jsonTransaccion.getString("id_tag")+"\n";
                    cadena+="Ref      :"+jsonTransaccion.getString("referencia")+"\n";
                    cadena+="Odometro :"+jsonTransaccion.getString("odometro")+"\n";
                    Double odom= Double.valueOf(jsonTransaccion.getString("odometro_diferencia"));
                    for(int i = 0; i < jsonArrayDetalles.length(); i++) {
                        JSONObject detalle = jsonArrayDetalles.getJSONObject(i);
                        volu+= Double.valueOf(detalle.getString("volumen"));
                    }
                    if( odom>0){
                        Double x= Double.valueOf(odom/volu);
                        String rendimiento = String.format("%,.6f",x);
                        cadena+="Ren :"+rendimiento+"Km/L\n";
                    }
                    if( muestra_saldo_cliente>0 )cadena+="Saldo    :"+jsonTransaccion.getString("saldo")+"\n";
                }

                cadena+="--------------------------------\n";
                if( copia==0 )
                    cadena+="           ORIGINAL\n";
                else {
                    cadena+="           COPIA\n";
                    copia=1;
                }

                cadena+="--------------------------------\n\n";

                // copia is not forced to 0, so an already printed transaction (impreso non-zero)
                // gets COPIA and no WebId or barcodes.
                String codigo=obtener_codigo(id_bomb,id_tran,copia);
                cadena+="Fecha Vta  :"+jsonVenta.getString("fecha_venta")+"\n";
                cadena+="Fecha Imp  :"+jsonVenta.getString("fecha_actual")+"\n";
                cadena+="Turno      :"+jsonVenta.getString("id_turno")+"\n";
                cadena+="Transacción:"+jsonTransaccion.getString("id_transaccion")+"\n";
                if( copia==0 && tipo==1 )cadena+="WebId      :t"+codigo+"\n";

                cadena+="Venta      :"+jsonVenta.getString("id_venta")+"\n";
                String isl=String.format("%2s", jsonVenta.getString("id_isla")).replace(' ', '0');
                String bomb=String.format("%2s", jsonVenta.getString("id_bomba")).replace(' ', '0');
                String pos=String.format("%2s", jsonVenta.getString("id_posicion")).replace(' ', '0');


                cadena+="Isla       :"+isl+"\n";
                cadena+="Bomba      :"+bomb+"\n";
                cadena+="Posición   :"+pos+"\n";
                cadena+="Forma Pago :\n";
                for(int i = 0; i < jsonArrayFormasPago.length(); i++) {
                    JSONObject formaPago = jsonArrayFormasPago.getJSONObject(i);
                    String forma_pago=formaPago.getString("forma_pago");
                    Double monto= Double.valueOf(formaPago.getString("monto"));
                    String banco=formaPago.getString("banco");
                    String cuenta=formaPago.getString("cuenta");
                    String emp_rem=formaPago.getString("emp_rem");
                    String mon=String.format("$ %,.2f", monto);
                    int tam_fp=forma_pago.length();
                    int tam_mon=mon.length();
                    int espacios=0;
                    // Pads the amount so the name, one space and the amount span about 34
                    // characters. Example: an 8-character method name and "$ 500.00" (8) give 34 -
                    // 16 = 18 spaces, so the amount is right-aligned in 26. For names of 34 or
                    // more characters, 34 is subtracted from the length and 32 is used as the
                    // target.
                    if( tam_fp<34 )
                    {
                        espacios=34-(tam_fp+tam_mon);
                    }else
                    {
                        tam_fp-=34;
                        espacios=32-(tam_fp+tam_mon);
                    }

                    // Math.max keeps the width from dropping below the amount's own length. A
                    // negative width would otherwise produce a format such as "%1$-3s", which the
                    // formatter reads as a left-justify flag.
                    mon=String.format("%1$"+(Math.max(espacios,0)+tam_mon)+"s", mon);
                    cadena+=forma_pago+" ";
                    cadena+=mon+"\n";
                    // Bank and account share one line wrapped in asterisks, and an empty value
                    // leaves its part out. emp_rem goes on its own indented line.
                    if( banco.length()>0) {
                        cadena+="*"+banco+"  ";
                    }
                    if( cuenta.length()>0) {
                        cadena+=cuenta+"*\n";
                    }
                    if( emp_rem.length()>0) {
                        cadena+="         -"+emp_rem+"\n";
                    }
                }
                cadena+="\n\n";
                cadena+="PRODUCTO\n";
                cadena+="  CANTIDAD   PRECIO        TOTAL\n";
                cadena+="--------------------------------\n";
                for(int i = 0; i < jsonArrayDetalles.length(); i++) {
                    JSONObject detalle = jsonArrayDetalles.getJSONObject(i);
                    String producto=detalle.getString("nombre");
                    String clave_unidad=detalle.getString("clave_unidad");
                    Double volumen= Double.valueOf(detalle.getString("volumen"));
                    Double precio = Double.valueOf(detalle.getString("precio"));
                    Double monto =  Double.valueOf(detalle.getString("monto"));
                    if( producto.length()>30 )
                    {
                        producto = producto.substring(0,30);
                    }

                    String vol=String.format("%,.3f", volumen);
                    String pre=String.format("$ %,.2f", precio);
                    String mon=String.format("$ %,.2f", monto);
                    vol=String.format("%1$10s", vol+clave_unidad).replace(' ', ' ');;
                    pre=String.format("%1$9s", pre).replace(' ', ' ');;
                    mon=String.format("%1$13s", mon).replace(' ', ' ');;
                    producto=String.format("%-30s", producto);

                    cadena+=producto+"\n";
                    cadena+=vol+pre+mon+"\n";

                }
                cadena+="\n";
                Double iva= Double.valueOf(jsonTotales.getString("iva"));
                Double subtotal= Double.valueOf(jsonTotales.getString("subtotal"));
                Double total= Double.valueOf(jsonTotales.getString("total"));
                String iva_muestra=String.format("$ %,.2f",iva);
                String subtotal_muestra=String.format("$ %,.2f",subtotal);
                String total_muestra=String.format("$ %,.2f",total);

                iva_muestra=String.format("%1$9s", iva_muestra).replace(' ', ' ');
                subtotal_muestra=String.format("%1$10s", subtotal_muestra).replace(' ', ' ');
                total_muestra=String.format("%1$13s", total_muestra).replace(' ', ' ');

                cadena+="\n  SUBTOTAL      IVA        TOTAL\n";
                cadena+="--------------------------------\n";
                cadena+=subtotal_muestra+iva_muestra+total_muestra+"\n";
                cadena+="    \n";


                impresion.add(cadena);
                if( copia==0 ) if( CGlobals.imprime_cb==1 && tipo==1 ) {
                    cadena= "barc_t"+codigo;
                    impresion.add(cadena);
                }

                if( copia==0 ) if( CGlobals.imprime_qr==1 && tipo==1 ){
                    cadena="barq_t"+codigo;
                    impresion.add(cadena);
                }
                if( ticket_firma==1)
                {
                    cadena="\n\n\n\n"+"________________________________\n";

                    impresion.add(cadena);

                    cadena="<BC>Firma\n";

                    impresion.add(cadena);
                }

                cadena="";
                for(int i = 0; i < jsonPie.length(); i++) {

                    JSONObject linea = jsonPie.getJSONObject(i);
                    cadena+=linea.getString(campo_linea)+"\n";
                }
                impresion.add(cadena);
                cadena="\n  \n";
                impresion.add(cadena);

                Printing printing=null;
                if(Printooth.INSTANCE.hasPairedPrinter()) printing = Printooth.INSTANCE.printer();
                else { Toast.makeText(getApplicationContext(),"printing==null",Toast.LENGTH_SHORT).show(); return 1; }

                printing.print(getSomePrintables(impresion));
                marcar_transaccion_impresa(String.valueOf(id_tran));

            }
            else
            {
                Toast.makeText(this, "ERROR XDDD", Toast.LENGTH_SHORT).show();;
                return 1;
            }
        }catch( Exception e )
        {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
            return 1;
        }
        return 1;
    }

    /**
     * Returns the wlan0 hardware address as colon-separated lower-case hex with no per-byte zero
     * padding; bytes 02, 00 and 0A give "2:0:a". Falls back to Settings.Secure.ANDROID_ID when
     * there is no wlan0 interface, its address is null, or enumeration throws.
     */
    public String getMacAddress() {
        try {
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                // Only the interface named wlan0 counts, compared case-insensitively.
                if (!nif.getName().equalsIgnoreCase("wlan0")) continue;
                byte[] macBytes = nif.getHardwareAddress();
                if (macBytes == null) {
                    String imei = Settings.Secure.getString(getContentResolver(),
                            Settings.Secure.ANDROID_ID);
                    return imei;
                }

                StringBuilder res1 = new StringBuilder();
                for (byte b : macBytes) {
                    // b & 0xFF turns the signed byte into 0..255 before hex conversion, so 0xFA
                    // gives "fa" rather than a negative value.
                    res1.append(Integer.toHexString(b & 0xFF) + ":");
                }

                if (res1.length() > 0) {
                    // Removes the trailing colon left by the loop.
                    res1.deleteCharAt(res1.length() - 1);
                }
                return res1.toString();
            }
        } catch (Exception ex) {
        }
        String imei = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);
        return imei;
    }
}
