/*
 * Takes the quantity to dispense and checks it before passing it on. The amount must parse as a
 * positive number, and unless origen is "preset" it must not exceed the maximum for its especie. A
 * preset sends only its own fields to Proceso; any other origen forwards all received extras to
 * odometro, with cantidad added on top.
 */
package com.example.mysql;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Captures the amount to dispense: litres for especie "1", pesos for especie "2". A tag's amount
 * stays within par_volumen_max or par_monto_max and goes on to odometro with every extra received;
 * a preset goes straight to Proceso.
 */
public class volumen extends AppCompatActivity {
    String especie = "";
    String origen = "";
    EditText txtCantidad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_volumen);
        getSupportActionBar().hide();

        especie = getIntent().getStringExtra("especie");
        origen = getIntent().getStringExtra("origen");
        txtCantidad = findViewById(R.id.txtCantidad);
        // Only especie "1" means litres; any other value shows "Pesos".
        txtCantidad.setHint(especie.equals("1") ? "Litros" : "Pesos");
    }

    public void aceptar(View view) {
        String cantidad = txtCantidad.getText().toString();
        // Chosen by especie: litres are checked against par_volumen_max and pesos against
        // par_monto_max; a preset never reads it.
        String maximo = getIntent().getStringExtra(especie.equals("1") ? "par_volumen_max" : "par_monto_max");
        // An empty field is caught before parseDouble runs, and zero or negative amounts are
        // rejected as well.
        if (cantidad.isEmpty() || Double.parseDouble(cantidad) <= 0) {
            Toast.makeText(this, "Ingresa la cantidad", Toast.LENGTH_SHORT).show();
            return;
        }
        // Example: with par_monto_max "500", typing 600 is rejected, while 500 passes because only
        // a strictly greater amount fails.
        if (!origen.equals("preset") && Double.parseDouble(cantidad) > Double.parseDouble(maximo)) {
            Toast.makeText(this, "La cantidad excede el máximo de " + maximo, Toast.LENGTH_SHORT).show();
            return;
        }

        Intent pantalla;
        if (origen.equals("preset")) {
            pantalla = new Intent(getApplicationContext(), Proceso.class);
            pantalla.putExtra("origen", "preset");
            pantalla.putExtra("id_producto", getIntent().getStringExtra("id_producto"));
            pantalla.putExtra("especie", especie);
            pantalla.putExtra("bomba", getIntent().getIntExtra("bomba", 0));
        } else {
            pantalla = new Intent(getApplicationContext(), odometro.class);
            pantalla.putExtras(getIntent());
        }
        // Sent as the raw typed text, not as the parsed number.
        pantalla.putExtra("cantidad", cantidad);
        startActivity(pantalla);
        finish();
    }

    public void cancelar(View view) {
        startActivity(new Intent(getApplicationContext(), Principal.class));
        finish();
    }
}
