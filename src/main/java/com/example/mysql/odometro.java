package com.example.mysql;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Asks for the odometer, the NIP and the reference, each only when its par_odometro, par_nip or
 * par_referencia extra is "1", and the driver's NIP when a driver was chosen, then sends the tag's
 * transaction, or its shop purchase (origen "transaccion_periferico"), to Proceso.
 */
public class odometro extends AppCompatActivity {
    EditText txtOdometro, txtNip, txtReferencia, txtNipChofer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_odometro);
        getSupportActionBar().hide();

        txtOdometro = mostrar(R.id.txtOdometro, pide("par_odometro"));
        txtNip = mostrar(R.id.txtNip, pide("par_nip"));
        txtReferencia = mostrar(R.id.txtReferencia, pide("par_referencia"));
        txtNipChofer = mostrar(R.id.txtNipChofer, getIntent().getIntExtra("id_chofer", 0) != 0);
    }

    private boolean pide(String parametro) {
        return "1".equals(getIntent().getStringExtra(parametro));
    }

    private EditText mostrar(int id, boolean visible) {
        EditText campo = findViewById(id);
        campo.setVisibility(visible ? View.VISIBLE : View.GONE);
        return campo;
    }

    public void aceptar(View view) {
        for (EditText campo : new EditText[]{txtOdometro, txtNip, txtReferencia, txtNipChofer}) {
            if (campo.getVisibility() == View.VISIBLE && campo.getText().toString().isEmpty()) {
                Toast.makeText(this, "Ingresa " + campo.getHint(), Toast.LENGTH_SHORT).show();
                return;
            }
        }
        // id_tag, id_producto, especie, cantidad, bomba, id_chofer and par_capacidad_tanque go on
        // as received.
        Intent intent = new Intent(getApplicationContext(), Proceso.class);
        intent.putExtras(getIntent());
        if (!"transaccion_periferico".equals(getIntent().getStringExtra("origen"))) intent.putExtra("origen", "transaccion");
        intent.putExtra("odometro", txtOdometro.getText().toString());
        intent.putExtra("nip", txtNip.getText().toString());
        intent.putExtra("nip_chofer", txtNipChofer.getText().toString());
        intent.putExtra("referencia", txtReferencia.getText().toString());
        startActivity(intent);
        finish();
    }

    public void cancelar(View view) {
        startActivity(new Intent(getApplicationContext(), Principal.class));
        finish();
    }
}
