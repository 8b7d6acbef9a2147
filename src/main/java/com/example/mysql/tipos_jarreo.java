/*
 * Offers three options for one pump. jarreo and autojarreo open Proceso with origen set to that
 * word, and consignacion opens clientes_consignacion. Each of them passes on the id_bomba received
 * here. Cancel returns to bombas with origen "jarreos". Flags in CGlobals decide which options
 * show when the screen is created.
 */
package com.example.mysql;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

public class tipos_jarreo extends AppCompatActivity {
    /**
     * 0 when the launching intent has no id_bomba.
     */
    int id_bomba = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tipos_jarreo);
        getSupportActionBar().hide();

        id_bomba = getIntent().getIntExtra("id_bomba", 0);
        mostrar_botones();
    }

    public void cancelar(View view) {
        final Intent cancelar = new Intent(getApplicationContext(), bombas.class);
        cancelar.putExtra("origen", "jarreos");
        // Here id_cliente goes as the String "0", not as an int extra.
        cancelar.putExtra("id_cliente", "0");

        startActivity(cancelar);
        finish();
    }

    public void jarreo(View view) {
        // jarreo and autojarreo differ only in the origen value Proceso receives.
        final Intent jarreo = new Intent(getApplicationContext(), Proceso.class);
        jarreo.putExtra("origen", "jarreo");
        jarreo.putExtra("id_bomba", id_bomba);
        startActivity(jarreo);
        finish();
    }

    public void autojarreo(View view) {
        final Intent autojarreo = new Intent(getApplicationContext(), Proceso.class);
        autojarreo.putExtra("origen", "autojarreo");
        autojarreo.putExtra("id_bomba", id_bomba);
        startActivity(autojarreo);
        finish();
    }

    public void consignacion(View view) {
        final Intent consignacion = new Intent(getApplicationContext(), clientes_consignacion.class);
        consignacion.putExtra("id_bomba", id_bomba);
        startActivity(consignacion);
        // As with the other options, finishing keeps Back from returning to this screen.
        finish();
    }

    private void mostrar_botones() {
        Button btnJarreo = (Button) findViewById(R.id.btnJarreo);
        Button btnAutoJarreo = (Button) findViewById(R.id.btnAutoJarreo);
        Button btnConsignacion = (Button) findViewById(R.id.btnConsignacion);

        // Each option follows its own CGlobals flag: 0 hides it, any other value shows it, and
        // hidden buttons keep their space in the layout.
        if (CGlobals.Jarreo == 0) {
            btnJarreo.setVisibility(View.INVISIBLE);
        }
        else {
            btnJarreo.setVisibility(View.VISIBLE);
        }

        if (CGlobals.AutoJarreo == 0) {
            btnAutoJarreo.setVisibility(View.INVISIBLE);
        }
        else {
            btnAutoJarreo.setVisibility(View.VISIBLE);
        }

        if (CGlobals.Consignacion == 0) {
            btnConsignacion.setVisibility(View.INVISIBLE);
        }
        else {
            btnConsignacion.setVisibility(View.VISIBLE);
        }

    }
}
