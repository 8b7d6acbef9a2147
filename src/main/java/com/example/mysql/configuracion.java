/*
 * Settings screen that loads saved options from the "preferenciasConfig" SharedPreferences into
 * the static CGlobals fields and the form in onCreate. On aceptar it validates the form, writes
 * the values back to CGlobals and the same preferences, and opens MainActivity. Switch options are
 * kept as ints, 1 for checked and 0 for unchecked. Printer pairing goes through Printooth:
 * vincular launches its ScanningActivity with request code 115 and onActivityResult reports the
 * outcome, while desvincular removes the paired printer. The barcode and QR handlers keep those
 * two options from both being on, and back is ignored, so the screen is left through aceptar.
 */
package com.example.mysql;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.mazenrashed.printooth.Printooth;
import com.mazenrashed.printooth.ui.ScanningActivity;

import java.io.File;
import java.io.IOException;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

public class configuracion extends AppCompatActivity {
    EditText txtUrl;
    Switch swCodigoBarras,swImprimeQR,swImprimeBluetooth,swNfcEnable,swMultiforma;
    EditText Edi;
    TextView txtImpresora;
    TextView txtBombas;
    EditText txtIdApp;
    EditText txtTicketTime,txtFacturaTime;
    /**
     * Logo picker; its selected position is what gets stored as the logo index, so the order of
     * the opciones list defines what a saved value means.
     */
    Spinner spinner;
    // Variables  para capturar la direccion de la imagen
    String rutaImagen;




    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_configuracion);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getSupportActionBar().hide();
        // Every key falls back to 0 or an empty string when absent, so on first launch the
        // switches load unchecked and the numeric fields show 0.
        SharedPreferences preferencias = getSharedPreferences("preferenciasConfig", Context.MODE_PRIVATE);
        CGlobals.imprime_cb= preferencias.getInt("imprimeCB", 0);
        CGlobals.imprime_qr= preferencias.getInt("imprimeQR", 0);
        CGlobals.swNfcEnable= preferencias.getInt("swNfcEnable", 0);
        CGlobals.imprime_bluetooth= preferencias.getInt("imprimeBluetooth", 0);
        CGlobals.url= preferencias.getString("url", "");
        CGlobals.id_aplicacion= preferencias.getInt("id_aplicacion", 0);
        CGlobals.logo= preferencias.getInt("logo", 0);
        CGlobals.bombas_muestra= preferencias.getString("bombas_muestra", "");
        CGlobals.swMultiforma= preferencias.getInt("swMultiforma", 0);
        CGlobals.TicketTime= preferencias.getInt("tiempo_ticket", 0);
        CGlobals.FacturaTime= preferencias.getInt("tiempo_factura", 0);
        CGlobals.ruta_logo= preferencias.getString("ruta_logo", "");
        txtUrl = (EditText) findViewById(R.id.txtUrl);
        swCodigoBarras = (Switch) findViewById(R.id.swCodigoBarras);
        swImprimeQR = (Switch) findViewById(R.id.swimprimeQR);
        swNfcEnable = (Switch) findViewById(R.id.swNfcEnable);
        swImprimeBluetooth = (Switch) findViewById(R.id.swImprimeBluetooth);
        swMultiforma = (Switch) findViewById(R.id.swMultiforma);
        txtImpresora= (TextView) findViewById(R.id.txtNombreImpresora);
        txtIdApp= (EditText) findViewById(R.id.txtIdAplicacion);
        spinner= (Spinner) findViewById(R.id.cmbLogo);
        txtBombas= (EditText) findViewById(R.id.txtBombasMuestra);
        txtTicketTime= (EditText) findViewById(R.id.txtTicketTime);
        txtFacturaTime= (EditText) findViewById(R.id.txtFacturaTime);
        txtUrl.setText(CGlobals.url);
        txtBombas.setText(CGlobals.bombas_muestra);
        swNfcEnable.setChecked(CGlobals.swNfcEnable==1);
        swImprimeQR.setChecked(CGlobals.imprime_qr==1);
        swCodigoBarras.setChecked(CGlobals.imprime_cb==1);
        swImprimeBluetooth.setChecked(CGlobals.imprime_bluetooth==1);
        swMultiforma.setChecked(CGlobals.swMultiforma==1);
        txtIdApp.setText(String.valueOf(CGlobals.id_aplicacion));
        // getPairedPrinter is only called after hasPairedPrinter confirms a printer; otherwise the
        // label keeps its layout text.
        if(Printooth.INSTANCE.hasPairedPrinter()){
            txtImpresora.setText(Printooth.INSTANCE.getPairedPrinter().getName());
        }
        txtTicketTime.setText(String.valueOf(CGlobals.TicketTime));
        txtFacturaTime.setText(String.valueOf(CGlobals.FacturaTime));
        //Evitar que el teclado se muestre al abrir la pantalla
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Sixteen entries, indexes 0 to 15; index 15 is "Otro", which aceptar treats as a custom
        // logo with a file path. Reordering or inserting entries changes what stored indexes refer
        // to.
        String opciones [] = {"Sin Logo","Gaslight","Pemex","Pemex2","G500","G5002","Mobil","BP","BP2","Gulf"
        ,"Shell","Shell2","Avia","Valero","Petroblue","Otro"};
        ArrayAdapter<String> adapter = new ArrayAdapter<>(
                this,android.R.layout.simple_spinner_item,opciones
        );
        spinner.setAdapter(adapter);
        // Restores the saved logo by position, e.g. a stored 2 selects "Pemex".
        spinner.setSelection(CGlobals.logo);


    }

    /**
     * Accept handler: checks the pump list, Bluetooth pairing, app id and both times in that
     * order, returning with a toast at the first failure; only when all pass are the text and time
     * values copied to CGlobals, persisted and MainActivity started.
     */
    public void aceptar(View view) throws IOException {
        Switch swCodigoBarras=(Switch)findViewById(R.id.swCodigoBarras);
        Switch swImprimeQR=(Switch)findViewById(R.id.swimprimeQR);
        Switch swImprimeBluetooth=(Switch)findViewById(R.id.swImprimeBluetooth);
        Switch swNfcEnable=(Switch)findViewById(R.id.swNfcEnable);
        Switch swMultiforma=(Switch)findViewById(R.id.swMultiforma);
        EditText txtServidor  = (EditText)findViewById(R.id.txtUrl);
        EditText txtIdAplicacion  = (EditText)findViewById(R.id.txtIdAplicacion);
        EditText txtBomb= (EditText)findViewById(R.id.txtBombasMuestra);
        EditText txtTicketTime= (EditText)findViewById(R.id.txtTicketTime);
        EditText txtFacturaTime= (EditText)findViewById(R.id.txtFacturaTime);



        // Only a warning: execution continues and both flags are saved as 1. The codigo_barras and
        // codigo_qr handlers normally keep this state from arising.
        if(swCodigoBarras.isChecked()  && swImprimeQR.isChecked()){
            Toast toast1 =Toast.makeText(getApplicationContext(),"No se puede tener habilitados QR y Codigo de barras",Toast.LENGTH_LONG);
            toast1.show();
        }
        // These flags change in CGlobals before any validation below, while the preferences are
        // written only after every check passes, so an early return leaves them changed in memory
        // but not saved.
        if(swCodigoBarras.isChecked()){
            CGlobals.imprime_cb = 1;
        }else{
            CGlobals.imprime_cb = 0;
        }
        if(swNfcEnable.isChecked()){
            CGlobals.swNfcEnable = 1;
        }else{
            CGlobals.swNfcEnable = 0;
        }
        if(swImprimeQR.isChecked()){
            CGlobals.imprime_qr = 1;
        }else {
            CGlobals.imprime_qr = 0;
        }
        if(swImprimeBluetooth.isChecked()){
            CGlobals.imprime_bluetooth = 1;
        }else {
            CGlobals.imprime_bluetooth = 0;
        }
        if(swMultiforma.isChecked()){
            CGlobals.swMultiforma = 1;
        }else {
            CGlobals.swMultiforma = 0;
        }
        //validamos el campo de bombas a mostrar
        if(!txtBomb.getText().toString().equals("")){
            String array_bombas[] = txtBomb.getText().toString().split(",");
            for(String bomba:array_bombas){
                try{
                    Integer.valueOf(bomba);
                }catch (Exception ex){
                    Toast toast1 =Toast.makeText(getApplicationContext(), "El campo para las bombas a mostrar no es valido", Toast.LENGTH_SHORT);
                    toast1.show();
                    return;
                }
            }
        }

        // Bluetooth printing can only be enabled once a printer has been paired through vincular.
        if(swImprimeBluetooth.isChecked() && !Printooth.INSTANCE.hasPairedPrinter()){
            Toast toast1 =Toast.makeText(getApplicationContext(),"Para impresion Bluetooth se requiere vincule una impresora",Toast.LENGTH_LONG);
            toast1.show();
            return;
        }
        //validamos el id de la aplicacion
        int id_aplicacion = 0;
        // An empty field throws NumberFormatException and gets the "valid id" message; "0" parses
        // but is rejected separately; negative numbers pass.
        try{
            id_aplicacion  =  Integer.valueOf(txtIdAplicacion.getText().toString());
            if(id_aplicacion==0){
                Toast toast1 =Toast.makeText(getApplicationContext(),"El id aplicacion no puede ser 0",Toast.LENGTH_LONG);
                toast1.show();
                return;
            }
        }catch (NumberFormatException e){
            Toast toast1 =Toast.makeText(getApplicationContext(),"Se requiere una id aplicacion valido",Toast.LENGTH_LONG);
            toast1.show();
            return;
        }
        //Verificamos el tiempo para imprimir ticket
        int tiempo_ticket = 0;
        // Any int is accepted for both times, including 0 and negatives; only empty or non-numeric
        // text is rejected.
        try{
            tiempo_ticket  =  Integer.valueOf(txtTicketTime.getText().toString());
        }catch (NumberFormatException e){
            Toast toast1 =Toast.makeText(getApplicationContext(),"Se requiere un tiempo valido",Toast.LENGTH_LONG);
            toast1.show();
            return;
        }
        //Verificamos el tiempo para imprimir factura
        int tiempo_factura = 0;
        try{
            tiempo_factura  =  Integer.valueOf(txtFacturaTime.getText().toString());
        }catch (NumberFormatException e){
            Toast toast1 =Toast.makeText(getApplicationContext(),"Se requiere un tiempo valido",Toast.LENGTH_LONG);
            toast1.show();
            return;
        }
        //guardamos los tiempo
        CGlobals.TicketTime = tiempo_ticket;
        CGlobals.FacturaTime = tiempo_factura;
        //guardamos el logo seleccionado
        CGlobals.logo = spinner.getSelectedItemPosition();
        // Position 15 is "Otro": crearImagen sets rutaImagen to logo.jpg in the app's external
        // Downloads directory and that path becomes ruta_logo. For any other logo, ruta_logo keeps
        // its previous value and is saved again unchanged.
        if(CGlobals.logo==15){
            crearImagen();
            CGlobals.ruta_logo = rutaImagen;
        }
        CGlobals.bombas_muestra = txtBomb.getText().toString();
        CGlobals.url = txtServidor.getText().toString();
        CGlobals.id_aplicacion=id_aplicacion;
        // Same preferences file and keys that onCreate reads, so the two lists must stay in step.
        SharedPreferences preferencias=getSharedPreferences("preferenciasConfig", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=preferencias.edit();
        editor.putInt("imprimeCB",CGlobals.imprime_cb);
        editor.putInt("imprimeQR",CGlobals.imprime_qr);
        editor.putInt("swNfcEnable",CGlobals.swNfcEnable);
        editor.putInt("swMultiforma",CGlobals.swMultiforma);
        editor.putInt("imprimeBluetooth",CGlobals.imprime_bluetooth);
        editor.putInt("id_aplicacion",CGlobals.id_aplicacion);
        editor.putString("url",CGlobals.url);
        editor.putString("bombas_muestra",CGlobals.bombas_muestra);
        editor.putInt("logo",CGlobals.logo);
        editor.putString("ruta_logo",CGlobals.ruta_logo);
        editor.putInt("tiempo_ticket",CGlobals.TicketTime);
        editor.putInt("tiempo_factura",CGlobals.FacturaTime);
        // commit writes synchronously, so the values are stored before MainActivity starts.
        editor.commit();
        Intent intent=new Intent(getApplicationContext(),MainActivity.class);
        startActivity(intent);
        finish();
    }
    /**
     * The printer label is cleared in both branches; only the toast differs.
     */
    public void desvincular(View view){
        if(Printooth.INSTANCE.hasPairedPrinter()){
            Printooth.INSTANCE.removeCurrentPrinter();
            Toast toast1 =Toast.makeText(this, "Impresora desvinculada", Toast.LENGTH_LONG);
            toast1.show();
        }else{
            Toast toast1 =Toast.makeText(this, "No se tiene impresora vinculada", Toast.LENGTH_LONG);
            toast1.show();
        }
        txtImpresora.setText("");
    }
    /**
     * Any existing pairing is dropped first, so cancelling the scan leaves no printer paired.
     * Request code 115 must match the check in onActivityResult.
     */
    public void vincular(View view){
        if(Printooth.INSTANCE.hasPairedPrinter()) {
            Printooth.INSTANCE.removeCurrentPrinter();
        }
        startActivityForResult(new Intent(this, ScanningActivity.class), 115);
    }
    //metodo para crear la imagen
    private File crearImagen() throws IOException {
        // Only builds the path string; no file is created or written here. The path lands in
        // rutaImagen as a side effect, which aceptar reads right after the call.
        String nombreImagen = "logo.jpg";
        File directorio = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        rutaImagen =  directorio.toString() + "/" + nombreImagen;
        return  directorio;
    }
    public void obtener_imei(View view){
        String SerialNumber = getMacAddress();
        Toast toast1 =Toast.makeText(this, SerialNumber, Toast.LENGTH_LONG);
        toast1.show();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Another request code or a cancelled scan shows the not-paired message and leaves the
        // label untouched.
        if ((requestCode == 115) && (resultCode == RESULT_OK)) {
            Toast toast1 =Toast.makeText(this, "Impresora vinculada", Toast.LENGTH_LONG);
            toast1.show();
            // RESULT_OK from the scanner is taken to mean a printer is now paired, so
            // getPairedPrinter is read without a hasPairedPrinter check.
            txtImpresora.setText(Printooth.INSTANCE.getPairedPrinter().getName());
        } else {
            Toast toast1 =Toast.makeText(this, "Impresora NO vinculada", Toast.LENGTH_LONG);
            toast1.show();

        }

    }
    /**
     * Turning barcode on while QR is on switches QR off, keeping the two options mutually
     * exclusive; codigo_qr does the reverse.
     */
    public void codigo_barras(View view){
        Switch swCodigoBarras=(Switch)findViewById(R.id.swCodigoBarras);
        Switch swImprimeQR=(Switch)findViewById(R.id.swimprimeQR);
        if(swCodigoBarras.isChecked() && swImprimeQR.isChecked()){
            swImprimeQR.setChecked(false);
        }

    }
    public void codigo_qr(View view){
        Switch swCodigoBarras=(Switch)findViewById(R.id.swCodigoBarras);
        Switch swImprimeQR=(Switch)findViewById(R.id.swimprimeQR);
        if(swImprimeQR.isChecked() && swCodigoBarras.isChecked()){
            swCodigoBarras.setChecked(false);
        }


    }
     /**
      * Looks for the interface named wlan0 and formats its hardware address as colon-separated
      * lowercase hex. If wlan0 has no address, is not found, or any exception is thrown,
      * Settings.Secure.ANDROID_ID is returned instead.
      */
     public String getMacAddress() {
         try {
             List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
             for (NetworkInterface nif : all) {
                 if (!nif.getName().equalsIgnoreCase("wlan0")) continue;

                 byte[] macBytes = nif.getHardwareAddress();
                 if (macBytes == null) {
                     String imei= Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
                     return imei;
                 }

                 StringBuilder res1 = new StringBuilder();
                 for (byte b : macBytes) {
                     // b & 0xFF turns the signed byte into 0..255 first; toHexString does not pad,
                     // so bytes 0x02 and 0x1A give "2:1a:".
                     res1.append(Integer.toHexString(b & 0xFF) + ":");
                 }

                 // Drops the trailing colon, e.g. "2:1a:" becomes "2:1a"; an empty address skips
                 // this and returns an empty string.
                 if (res1.length() > 0) {
                     res1.deleteCharAt(res1.length() - 1);
                 }
                 return res1.toString();
             }
         } catch (Exception ex) {
         }
         String imei= Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
         return imei;
     }
    /**
     * Back is disabled so the screen can only be left through aceptar.
     */
    @Override
    public void onBackPressed() {
    }

}
