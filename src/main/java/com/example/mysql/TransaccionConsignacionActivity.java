/*
 * Collects a transaction number for a consignment on a given pump and client, then forwards it to
 * Proceso with origen "consignacion", which builds command 107 with letter N.
 */
package com.example.mysql;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class TransaccionConsignacionActivity extends AppCompatActivity {
    int id_bomba=0;
    String transaccion_pemex="";
    int id_cliente=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaccion_consignacion);
        // Both default to 0 when absent and are passed on unchanged.
        id_bomba=getIntent().getIntExtra("id_bomba",0);
        id_cliente=getIntent().getIntExtra("id_cliente",0);
    }

    public void aceptar(View view) {
        TextView txtCriterio=(TextView)findViewById(R.id.txtTransacionPemex);
        transaccion_pemex = txtCriterio.getText().toString();
        // Empty input and "0" are rejected with a toast and the screen stays open. Any other text,
        // including non-numeric text, is forwarded as typed.
        if(!transaccion_pemex.equals("0") && !transaccion_pemex.equals("")) {
            Intent intent = new Intent(getApplicationContext(), Proceso.class);
            intent.putExtra("transaccion_pemex", transaccion_pemex);
            intent.putExtra("id_bomba", id_bomba);
            intent.putExtra("origen", "consignacion");
            intent.putExtra("id_cliente",id_cliente);
            startActivity(intent);
            finish();
        } else {
            Toast.makeText(this,"Ingresa la Transacción",Toast.LENGTH_SHORT).show();
        }
    }

    public void cancelar(View view) {
        Intent intent = new Intent(getApplicationContext(), Principal.class);
        startActivity(intent);
        finish();
    }

}
