/*
 * Shows a choice screen in a fueling transaction and relays the data it was started with to the
 * next screen. onCreate copies the incoming extras into fields. Each button then builds a new
 * intent from those fields, starts the next activity and finishes this one. The fuel button goes
 * to producto and the peripheral button goes to Perifericos, and the two use different key names
 * for the client and the pump. cancelar instead returns to bombas with everything this screen
 * received.
 */
package com.example.mysql;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

public class TransaccionTipo extends AppCompatActivity {
    Button btnCancelar;
    String origen ="";
    int id_cliente = 0;
    int bomba = 0;
    int consignacion = 0;
    int vales = 0;
    int puntos = 0;
    /**
     * A missing string extra replaces these "" defaults with null, because getStringExtra returns
     * null for an absent key; a missing int extra falls back to the 0 given in onCreate.
     */
    String   par_odometro = "";
    String   par_nip = "";
    String   par_referencia = "";
    String   par_fijo_control = "";
    String   par_fijo_cantidad = "";
    String   par_producto_control = "";
    String   par_producto_id = "";
    String   par_monto_max = "";
    String   par_volumen_max = "";
    String id_tag = "";
    int aux_entrada =0;
    /**
     * Nothing in this class assigns extendido after its declaration, so both buttons send it as 0.
     */
    int extendido = 0;
    int id_chofer = 0;
    int par_periferico_control = 0;
    int par_capacidad_tanque = 0;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaccion_tipo);
        getSupportActionBar().hide();

        origen = getIntent().getStringExtra("origen");
        // The client id arrives under "par_id_cliente", the same key carburante sends on, while
        // periferico renames it.
        id_cliente  = getIntent().getIntExtra("par_id_cliente",0);
        bomba = getIntent().getIntExtra("bomba",0);
        consignacion = getIntent().getIntExtra("consignacion",0);
        vales = getIntent().getIntExtra("vales",0);
        puntos = getIntent().getIntExtra("puntos",0);
        id_chofer = getIntent().getIntExtra("id_chofer",0);
        par_odometro = getIntent().getStringExtra( "par_odometro" );
        par_nip = getIntent().getStringExtra(  "par_nip" );
        par_referencia = getIntent().getStringExtra( "par_referencia" );
        par_fijo_control = getIntent().getStringExtra( "par_fijo_control" );
        par_fijo_cantidad = getIntent().getStringExtra(  "par_fijo_cantidad" );
        par_producto_control = getIntent().getStringExtra( "par_producto_control" );
        par_producto_id = getIntent().getStringExtra(  "par_producto_id" );
        par_monto_max = getIntent().getStringExtra(  "par_monto_max" );
        par_volumen_max = getIntent().getStringExtra(  "par_volumen_max" );
        id_tag = getIntent().getStringExtra(  "id_tag" );
        par_periferico_control = getIntent().getIntExtra("par_periferico_control",0);
        par_capacidad_tanque = getIntent().getIntExtra("par_capacidad_tanque",0);

    }

    //boton cancelar
    public void cancelar(View view){
        // Returns to bombas with the tag's data it received, and id_cliente sent as the string "0".
        Intent  i = new Intent( getApplicationContext(), bombas.class );
        // Copying every received extra first lets the two puts below overwrite "origen" and
        // "id_cliente", because a later putExtra replaces a copied value with the same key.
        i.putExtras(getIntent());
        i.putExtra("origen","transaccion");
        i.putExtra("id_cliente", "0" );
        startActivity(i);
        finish();
    }

    //boton para ir a la pantalla de producto
    public void carburante ( View view ) {
        Intent  i = new Intent( getApplicationContext(), producto.class );
        i.putExtra("par_odometro", par_odometro );
        i.putExtra("par_nip", par_nip  );
        i.putExtra("par_referencia", par_referencia  );
        i.putExtra("par_fijo_control", par_fijo_control  );
        i.putExtra("par_fijo_cantidad", par_fijo_cantidad  );
        i.putExtra("par_producto_control", par_producto_control  );
        i.putExtra("par_producto_id", par_producto_id  );
        i.putExtra("par_monto_max", par_monto_max  );
        i.putExtra("par_volumen_max", par_volumen_max  );
        // producto receives the client as "par_id_cliente" and the pump as "bomba", the same keys
        // this screen reads.
        i.putExtra("par_id_cliente",id_cliente );
        i.putExtra("bomba",bomba );
        i.putExtra( "id_tag" , id_tag );
        i.putExtra( "extendido" , extendido );
        i.putExtra( "id_chofer" , id_chofer );
        i.putExtra( "par_periferico_control" , par_periferico_control );
        i.putExtra( "par_capacidad_tanque" , par_capacidad_tanque );
        i.putExtra("origen","transaccion");
        startActivity(i);
        // Finishing after startActivity drops this screen from the back stack, so Back from
        // producto does not return here.
        finish();
    }

    public void periferico ( View view ) {
        Intent  i = new Intent( getApplicationContext(), Perifericos.class );
        i.putExtra("par_odometro", par_odometro );
        i.putExtra("par_nip", par_nip  );
        i.putExtra("par_referencia", par_referencia  );
        i.putExtra("par_fijo_control", par_fijo_control  );
        i.putExtra("par_fijo_cantidad", par_fijo_cantidad  );
        i.putExtra("par_producto_control", par_producto_control  );
        i.putExtra("par_producto_id", par_producto_id  );
        i.putExtra("par_monto_max", par_monto_max  );
        i.putExtra("par_volumen_max", par_volumen_max  );
        // Perifericos receives the client as "id_cliente" and the pump as "id_bomba", unlike
        // carburante, so the two destinations must read different keys.
        i.putExtra("id_cliente",id_cliente );
        i.putExtra("id_bomba",bomba );
        i.putExtra( "id_tag" , id_tag );
        i.putExtra( "extendido" , extendido );
        i.putExtra( "id_chofer" , id_chofer );
        // The "transaccion_periferico" origin tells this path apart from carburante's
        // "transaccion".
        i.putExtra("origen","transaccion_periferico");
        i.putExtra("par_periferico_control", par_periferico_control  );
        i.putExtra("par_capacidad_tanque", par_capacidad_tanque  );
        startActivity(i);
        finish();
    }

}
