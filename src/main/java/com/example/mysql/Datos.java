/*
 * Shows the vehicle and available amount for a customer tag, then passes the tag's fueling
 * parameters on to the next step of the transaction. onCreate copies the launching intent's extras
 * into fields and calls cargar_datos to fill the labels. aceptar forwards the parameters to driver
 * selection when the customer has drivers, or otherwise to pump selection. cancelar returns to
 * Principal.
 */
package com.example.mysql;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class Datos extends AppCompatActivity {


    /**
     * The par_ strings are parameters received from the previous screen. The limit and control
     * values among them are forwarded by aceptar. Marca, modelo, placa and numero_economico are
     * only displayed, and descripcion and saldo are only stored.
     */
    String par_odometro =""; String par_nip =""; String par_referencia="";
    String par_fijo_control =""; String par_fijo_cantidad="";String par_producto_control = ""; String par_producto_id="";String par_monto_max="";
    String par_volumen_max="";String par_descripcion =""; String par_marca =""; String par_modelo="";String par_placa = "";
    String par_numero_economico = "";String par_saldo ="";String id_tag="";
    int par_id_cliente =0;int par_periferico_control=0;int par_capacidad_tanque=0;int res_original=0;
    int par_solo_periferico = 0;
    /**
     * cuantos_choferes decides where aceptar goes next: any value above 0 leads to driver
     * selection.
     */
    int cuantos_choferes=0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_datos);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getSupportActionBar().hide(); //ocultar el titulo del activity


        // String extras missing from the intent become null here, replacing the empty-string
        // defaults. Integer extras fall back to 0.
        par_odometro = getIntent().getStringExtra("par_odometro");
        par_nip = getIntent().getStringExtra("par_nip");
        par_referencia = getIntent().getStringExtra("par_referencia");
        par_fijo_control = getIntent().getStringExtra("par_fijo_control");
        par_fijo_cantidad = getIntent().getStringExtra("par_fijo_cantidad");
        par_producto_control = getIntent().getStringExtra("par_producto_control");
        par_producto_id= getIntent().getStringExtra("par_producto_id");
        par_monto_max= getIntent().getStringExtra("par_monto_max");
        par_volumen_max= getIntent().getStringExtra("par_volumen_max");
        par_descripcion = getIntent().getStringExtra("par_descripcion");
        par_marca = getIntent().getStringExtra("par_marca");
        par_modelo = getIntent().getStringExtra("par_modelo");
        par_placa = getIntent().getStringExtra("par_placa");
        par_numero_economico = getIntent().getStringExtra("par_numero_economico");
        par_saldo = getIntent().getStringExtra("par_saldo");
        id_tag = getIntent().getStringExtra("id_tag");
        par_id_cliente = getIntent().getIntExtra("par_id_cliente",0);
        cuantos_choferes = getIntent().getIntExtra("cuantos_choferes",0);
        par_periferico_control = getIntent().getIntExtra("par_periferico_control",0);
        par_capacidad_tanque = getIntent().getIntExtra("par_capacidad_tanque",0);
        par_solo_periferico = getIntent().getIntExtra("par_solo_periferico",0);
        res_original = getIntent().getIntExtra("res_original",0);


        // Runs after every field has been loaded, because the labels are filled from those fields.
        cargar_datos();


    }//fin oncreate()


    private void cargar_datos(){


        TextView textMarca = findViewById(R.id.txtMarca);
        TextView textModelo = findViewById(R.id.txtModelo);
        TextView textPlaca = findViewById(R.id.txtPlaca);
        TextView textEconomico = findViewById(R.id.txtEcomomico);
        TextView textDisponible = findViewById(R.id.txtSaldo);

        // The "available" figure shown is par_monto_max, not par_saldo. It is parsed as a double
        // and formatted with grouping separators and two decimals, so "1500" shows as "1,500.00"
        // (the separators follow the device locale). A null or non-numeric value makes
        // Double.valueOf throw.
        String dispomible = String.format("%,.2f", Double.valueOf(par_monto_max));

        textMarca.setText(par_marca );
        textModelo.setText(par_modelo );
        textPlaca.setText(par_placa );
        textEconomico.setText(par_numero_economico );
        textDisponible.setText(dispomible );


    }//fin cargar_datos


    public void cancelar(View view){

        // Cancelling drops the gathered parameters and goes back to Principal, finishing this
        // screen.
        Intent intent = new Intent(getApplicationContext(), Principal.class);

        startActivity(intent);
        finish();


    }//fin cancelar

    public void aceptar(View view){

        // Both branches send the same extras, with origen fixed to "transaccion", and differ only
        // in the target activity. The displayed vehicle details and par_saldo are not forwarded.
        if (cuantos_choferes > 0) {
            Intent intent = new Intent(getApplicationContext(), obtner_choferes.class);
            intent.putExtra("par_odometro", par_odometro);
            intent.putExtra("par_nip", par_nip);
            intent.putExtra("par_referencia", par_referencia);
            intent.putExtra("par_fijo_control", par_fijo_control);
            intent.putExtra("par_fijo_cantidad", par_fijo_cantidad);
            intent.putExtra("par_producto_control", par_producto_control);
            intent.putExtra("par_producto_id", par_producto_id);
            intent.putExtra("par_monto_max", par_monto_max);
            intent.putExtra("par_volumen_max", par_volumen_max);
            intent.putExtra("origen", "transaccion");
            intent.putExtra("id_tag", id_tag);
            intent.putExtra("par_id_cliente", par_id_cliente);
            intent.putExtra("par_periferico_control", par_periferico_control);
            intent.putExtra("par_capacidad_tanque", par_capacidad_tanque);
            intent.putExtra("par_solo_periferico", par_solo_periferico);
            intent.putExtra("res_original", res_original);
            startActivity(intent);
            finish();
        }else {
            Intent intent = new Intent(getApplicationContext(), bombas.class);
            intent.putExtra("par_odometro", par_odometro);
            intent.putExtra("par_nip", par_nip);
            intent.putExtra("par_referencia", par_referencia);
            intent.putExtra("par_fijo_control", par_fijo_control);
            intent.putExtra("par_fijo_cantidad", par_fijo_cantidad);
            intent.putExtra("par_producto_control", par_producto_control);
            intent.putExtra("par_producto_id", par_producto_id);
            intent.putExtra("par_monto_max", par_monto_max);
            intent.putExtra("par_volumen_max", par_volumen_max);
            intent.putExtra("origen", "transaccion");
            intent.putExtra("id_tag", id_tag);
            intent.putExtra("par_id_cliente", par_id_cliente);
            intent.putExtra("par_periferico_control", par_periferico_control);
            intent.putExtra("par_capacidad_tanque", par_capacidad_tanque);
            intent.putExtra("par_solo_periferico", par_solo_periferico);
            intent.putExtra("res_original", res_original);
            startActivity(intent);
            finish();
        }




    }//fin aceptar


}
