/*
 * Lets the user choose how to bill a customer: by pump, which opens bombas with origen "factura",
 * or by ticket, which opens factura_ticket. Both pass on the id_cliente extra received here.
 * Options switched off in CGlobals are hidden when the screen is created.
 */
package com.example.mysql;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

public class tipo_facturacion extends AppCompatActivity {

    int id_cliente = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tipo_facturacion);
        getSupportActionBar().hide();

        // 0 when the launching intent has no id_cliente.
        id_cliente = getIntent().getIntExtra("id_cliente", 0);
        mostrar_botones();
    }

    /**
     * Opening the next screen finishes this one, so Back does not return here.
     */
    public void bombas(View view) {
        final Intent bombas = new Intent(getApplicationContext(), bombas.class);
        bombas.putExtra("id_cliente", id_cliente);
        bombas.putExtra("origen", "factura");
        startActivity(bombas);
        finish();
    }

    public void ticket(View view) {
        final Intent ticket = new Intent(getApplicationContext(), factura_ticket.class);
        ticket.putExtra("id_cliente", id_cliente);
        startActivity(ticket);
        finish();
    }

    public void cancelar(View view) {
        final Intent cancelar = new Intent(getApplicationContext(), Principal.class);
        startActivity(cancelar);
        finish();
    }

    private void mostrar_botones() {
        Button btnFacturarBombas = (Button) findViewById(R.id.btnBuscarClientes);
        Button btnFacturarTickets = (Button) findViewById(R.id.btnBuscarClientes2);

        // A flag of 0 hides the option and any other value shows it. INVISIBLE keeps the button's
        // space in the layout, unlike GONE.
        if (CGlobals.FacturaBombas == 0) {
            btnFacturarBombas.setVisibility(View.INVISIBLE);
        }
        else {
            btnFacturarBombas.setVisibility(View.VISIBLE);
        }

        if (CGlobals.FacturaTickets == 0) {
            btnFacturarTickets.setVisibility(View.INVISIBLE);
        }
        else {
            btnFacturarTickets.setVisibility(View.VISIBLE);
        }

    }


}
