/*
 * Scans a code with ZXing and checks an identifier taken from it with a mod-97 test.
 * onActivityResult accepts either a 41-character text with 't' at index 7 or a 15-character text
 * starting with 't'. It takes the 15-character identifier, drops the leading 't' and passes the
 * remaining digits to valida_webId. Only a failed check or an exception produces a message.
 */
package com.example.mysql;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

public class conceptos_factura extends AppCompatActivity {
    String id_cliente="0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conceptos_factura);
        getSupportActionBar().hide();
        // getStringExtra returns null if id_cliente was not passed as a String.
        id_cliente=getIntent().getStringExtra("id_cliente");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
        IntentResult intentResult= IntentIntegrator.parseActivityResult(requestCode,resultCode,data);
        if(intentResult !=null){
            try {
                if(intentResult.getContents() ==null )
                    Toast.makeText(this,"ERRor al escanear",Toast.LENGTH_SHORT).show();
                else
                {
                    String cadena=intentResult.getContents();
                    String webId="";
                    // The 41-character shape yields the 15 characters at indexes 7 through 21, so
                    // both accepted shapes give a 15-character webId starting with 't'.
                    if(cadena.length()==41 && cadena.charAt(7)=='t')
                        webId = cadena.substring(7,22);
                    if(cadena.length()==15 && cadena.charAt(0)=='t')
                        webId = cadena;
                    // If neither shape matched, webId is empty and substring(1) throws; the catch
                    // below reports this as a scan error.
                    String codigo=webId.substring(1);
                    if(!valida_webId(codigo))
                        Toast.makeText(this,"Codigo verificador incorrecto",Toast.LENGTH_LONG).show();

                }

            }
            catch (Exception ex)
            {
                // Also catches NumberFormatException from valida_webId when the digits after 't'
                // are not numeric or overflow a long.
                Toast.makeText(this,"Error al escanear "+ex.getMessage(),Toast.LENGTH_SHORT).show();
            }
        }
    }

    public void escanear(View view) {
        new IntentIntegrator(this).initiateScan();
    }

    public void cancelar(View view)
    {
        Intent intent=new Intent(getApplicationContext(), Principal.class);
        startActivity(intent);
        finish();
    }

    // Inserta "89" tras los tres primeros dígitos y comprueba que el resto módulo 97 sea 1
    public boolean valida_webId(String webId)
    {
        // For example, codigo 12345678901234 becomes 123 + 89 + 45678901234 = 1238945678901234
        // before the modulo; the input needs at least three characters or substring throws.
        String linea1=webId.substring(0,3);
        String linea2=webId.substring(3);
        String codigo_completo=linea1+"89"+linea2;
        // The 14 digits from a 15-character webId plus the two inserted digits make 16 digits,
        // which fits in a long.
        Long codigo=Long.parseLong(codigo_completo);
        if(codigo%97==1)
            return true;
        else
            return false;
    }

}
