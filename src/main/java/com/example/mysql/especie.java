/*
 * Chooses how a dispensing is specified and forwards the sale data to the next screen. onCreate
 * copies each incoming extra into fields. When par_fijo_control is "1" or "2", it forwards
 * straight to odometro without waiting for input; otherwise three buttons route to volumen,
 * volumen again, or odometro/Proceso. Each forward route sets an "especie" code ("1", "2" or "3"),
 * and most relay the same fields the screen received. Every navigation, including back and cancel
 * to Principal, calls finish(), so this screen is not kept behind its successor.
 */
package com.example.mysql;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

public class especie extends AppCompatActivity {
    Button btnVolumen;
    Button btnMonto;
    Button btnLleno;
    /**
     * These fields hold the extras read in onCreate and are read again later by the click
     * listeners. The initial String values are replaced by getStringExtra, which yields null for
     * any absent key.
     */
    String par_odometro = "";
    String par_nip = "";
    String par_referencia = "";
    String par_fijo_control = "";
    String par_fijo_cantidad = "";
    String par_producto_control = "";
    String par_producto_id = "";
    String par_monto_max = "";
    String par_volumen_max = "";
    /**
     * Integer extras fall back to 0 when the caller does not set them.
     */
    int bomba = 0;
    String id_producto = "";
    String id_tag = "";
    /**
     * Only the value 1 matters here: it selects the "9999" cantidad on the fill-up route, and any
     * other value gives "999".
     */
    int extendido = 0;
    int id_chofer = 0;
    /**
     * Becomes "1" when absent or empty. The value "preset" sends the fill-up button to Proceso
     * instead of odometro.
     */
    String origen = "";
    int par_periferico_control = 0;
    int par_capacidad_tanque = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_especie);
        getSupportActionBar().hide();

        par_odometro = getIntent().getStringExtra("par_odometro");
        par_nip = getIntent().getStringExtra("par_nip");
        par_referencia = getIntent().getStringExtra("par_referencia");
        par_fijo_control = getIntent().getStringExtra("par_fijo_control");
        par_fijo_cantidad = getIntent().getStringExtra("par_fijo_cantidad");
        par_producto_control = getIntent().getStringExtra("par_producto_control");
        par_producto_id = getIntent().getStringExtra("par_producto_id");
        par_monto_max = getIntent().getStringExtra("par_monto_max");
        par_volumen_max = getIntent().getStringExtra("par_volumen_max");
        bomba = getIntent().getIntExtra("bomba", 0);
        id_producto = getIntent().getStringExtra("id_producto");
        id_tag = getIntent().getStringExtra("id_tag");
        extendido = getIntent().getIntExtra("extendido", 0);
        id_chofer = getIntent().getIntExtra("id_chofer", 0);
        origen = getIntent().getStringExtra("origen");
        par_periferico_control = getIntent().getIntExtra("par_periferico_control", 0);
        par_capacidad_tanque = getIntent().getIntExtra("par_capacidad_tanque", 0);

        // TextUtils.isEmpty covers both null and "", so from here on origen is non-null and the
        // equals call in the fill-up listener always has a value.
        if (TextUtils.isEmpty(origen)) {
            origen = "1";
        }
        System.out.println("origen de llamada::::" + origen);
        // par_fijo_control must be present, as equals is called on it directly. A value of "1"
        // skips the choice: odometro gets especie equal to that value and cantidad taken from
        // par_fijo_cantidad.
        if (par_fijo_control.equals("1")) {
            Intent pantalla = new Intent(getApplicationContext(), odometro.class);
            pantalla.putExtra("par_odometro", par_odometro);
            pantalla.putExtra("par_nip", par_nip);
            pantalla.putExtra("par_referencia", par_referencia);
            pantalla.putExtra("par_fijo_control", par_fijo_control);
            pantalla.putExtra("par_fijo_cantidad", par_fijo_cantidad);
            pantalla.putExtra("par_producto_control", par_producto_control);
            pantalla.putExtra("par_producto_id", par_producto_id);
            pantalla.putExtra("par_monto_max", par_monto_max);
            pantalla.putExtra("par_volumen_max", par_volumen_max);
            pantalla.putExtra("bomba", bomba);
            pantalla.putExtra("id_producto", id_producto);
            pantalla.putExtra("especie", "1");
            pantalla.putExtra("cantidad", par_fijo_cantidad);
            pantalla.putExtra("id_tag", id_tag);
            pantalla.putExtra("id_chofer", id_chofer);
            pantalla.putExtra("par_periferico_control", par_periferico_control);
            pantalla.putExtra("par_capacidad_tanque", par_capacidad_tanque);
            pantalla.putExtra("origen", origen);

            startActivity(pantalla);
            // finish() does not leave onCreate, so the button lookup and listeners below are still
            // set up on the closing activity. The "1" and "2" checks are exclusive, so at most one
            // forward starts.
            finish();
        }

        // Same forward as the "1" case; only especie differs, carrying "2".
        if (par_fijo_control.equals("2")) {
            Intent pantalla = new Intent(getApplicationContext(), odometro.class);
            pantalla.putExtra("par_odometro", par_odometro);
            pantalla.putExtra("par_nip", par_nip);
            pantalla.putExtra("par_referencia", par_referencia);
            pantalla.putExtra("par_fijo_control", par_fijo_control);
            pantalla.putExtra("par_fijo_cantidad", par_fijo_cantidad);
            pantalla.putExtra("par_producto_control", par_producto_control);
            pantalla.putExtra("par_producto_id", par_producto_id);
            pantalla.putExtra("par_monto_max", par_monto_max);
            pantalla.putExtra("par_volumen_max", par_volumen_max);
            pantalla.putExtra("bomba", bomba);
            pantalla.putExtra("id_producto", id_producto);
            pantalla.putExtra("especie", "2");
            pantalla.putExtra("cantidad", par_fijo_cantidad);
            pantalla.putExtra("id_tag", id_tag);
            pantalla.putExtra("id_chofer", id_chofer);
            pantalla.putExtra("par_periferico_control", par_periferico_control);
            pantalla.putExtra("par_capacidad_tanque", par_capacidad_tanque);
            pantalla.putExtra("origen", origen);

            startActivity(pantalla);
            finish();
        }

        // The buttons are looked up only after the fixed-amount checks, from the activity_especie
        // layout set above.
        btnVolumen = (Button)findViewById(R.id.btnVolumen);
        btnMonto = (Button)findViewById(R.id.btnMonto);
        btnLleno = (Button)findViewById(R.id.btnLleno);

        // Volume choice: opens volumen with especie "1" and no cantidad extra, unlike the fixed
        // and fill-up routes.
        btnVolumen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent pantalla = new Intent(getApplicationContext(), volumen.class);
                pantalla.putExtra("par_odometro", par_odometro);
                pantalla.putExtra("par_nip", par_nip);
                pantalla.putExtra("par_referencia", par_referencia);
                pantalla.putExtra("par_fijo_control", par_fijo_control);
                pantalla.putExtra("par_fijo_cantidad", par_fijo_cantidad);
                pantalla.putExtra("par_producto_control", par_producto_control);
                pantalla.putExtra("par_producto_id", par_producto_id);
                pantalla.putExtra("par_monto_max", par_monto_max);
                pantalla.putExtra("par_volumen_max", par_volumen_max);
                pantalla.putExtra("bomba", bomba);
                pantalla.putExtra("id_producto", id_producto);
                pantalla.putExtra("id_tag", id_tag);
                pantalla.putExtra("especie", "1");
                pantalla.putExtra("id_chofer", id_chofer);
                pantalla.putExtra("origen", origen);
                pantalla.putExtra("par_periferico_control", par_periferico_control);
                pantalla.putExtra("par_capacidad_tanque", par_capacidad_tanque);

                startActivity(pantalla);
                finish();
            }
        });

        // Sends the same screen and extras as the volume button; only especie differs, carrying
        // "2".
        btnMonto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent pantalla = new Intent(getApplicationContext(), volumen.class);
                pantalla.putExtra("par_odometro", par_odometro);
                pantalla.putExtra("par_nip", par_nip);
                pantalla.putExtra("par_referencia", par_referencia);
                pantalla.putExtra("par_fijo_control", par_fijo_control);
                pantalla.putExtra("par_fijo_cantidad", par_fijo_cantidad);
                pantalla.putExtra("par_producto_control", par_producto_control);
                pantalla.putExtra("par_producto_id", par_producto_id);
                pantalla.putExtra("par_monto_max", par_monto_max);
                pantalla.putExtra("par_volumen_max", par_volumen_max);
                pantalla.putExtra("bomba", bomba);
                pantalla.putExtra("id_producto", id_producto);
                pantalla.putExtra("id_tag", id_tag);
                pantalla.putExtra("especie", "2");
                pantalla.putExtra("id_chofer", id_chofer);
                pantalla.putExtra("origen", origen);
                pantalla.putExtra("par_periferico_control", par_periferico_control);
                pantalla.putExtra("par_capacidad_tanque", par_capacidad_tanque);

                startActivity(pantalla);
                finish();
            }
        });

        // Fill-up choice: the destination depends on origen as it stands when the button is
        // pressed.
        btnLleno.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent pantalla;

                // Any origen other than "preset" goes to odometro with especie "3" and a fixed
                // cantidad instead of one entered by the user.
                if (!origen.equals("preset")) {
                    pantalla = new Intent(getApplicationContext(), odometro.class);
                    pantalla.putExtra("par_odometro", par_odometro);
                    pantalla.putExtra("par_nip", par_nip);
                    pantalla.putExtra("par_referencia", par_referencia);
                    pantalla.putExtra("par_fijo_control", par_fijo_control);
                    pantalla.putExtra("par_fijo_cantidad", par_fijo_cantidad);
                    pantalla.putExtra("par_producto_control", par_producto_control);
                    pantalla.putExtra("par_producto_id", par_producto_id);
                    pantalla.putExtra("par_monto_max", par_monto_max);
                    pantalla.putExtra("par_volumen_max", par_volumen_max);
                    pantalla.putExtra("bomba", bomba);
                    pantalla.putExtra("id_producto", id_producto);
                    pantalla.putExtra("id_tag", id_tag);
                    pantalla.putExtra("id_chofer", id_chofer);
                    pantalla.putExtra("especie", "3");
                    pantalla.putExtra("origen", origen);

                    // extendido == 1 gives "9999" and anything else gives "999"; for example,
                    // extendido 0 sends "999".
                    if (extendido == 1) {
                        pantalla.putExtra("cantidad", "9999");
                    } else {
                        pantalla.putExtra("cantidad", "999");
                    }

                    pantalla.putExtra("par_periferico_control", par_periferico_control);
                    pantalla.putExtra("par_capacidad_tanque", par_capacidad_tanque);
                } else {
                    // From preset, the flow goes straight to Proceso with only bomba, id_producto
                    // and id_chofer, plus a fixed especie "1", cantidad "400" and origen "preset".
                    // The par_ extras and id_tag are not passed.
                    pantalla = new Intent(getApplicationContext(), Proceso.class);
                    pantalla.putExtra("bomba", bomba);
                    pantalla.putExtra("id_producto", id_producto);
                    pantalla.putExtra("especie", "1");
                    pantalla.putExtra("cantidad", "400");
                    pantalla.putExtra("origen", "preset");
                    pantalla.putExtra("id_chofer", id_chofer);
                }

                // One startActivity call serves both branches, because pantalla is assigned in
                // each.
                startActivity(pantalla);
                finish();
            }
        });
    }
    /**
     * Back does not return to the previous activity; it opens Principal and closes this one.
     */
    @Override
    public void onBackPressed() {
        Intent cancelar = new Intent(this, Principal.class);
        startActivity(cancelar);
        finish();
    }

    /**
     * Behaves the same as back. It takes the clicked View, the form a layout onClick attribute
     * needs.
     */
    public void cancelar(View v){
        Intent cancelar = new Intent(getApplicationContext(), Principal.class);
        startActivity(cancelar);
        finish();

    }

}
