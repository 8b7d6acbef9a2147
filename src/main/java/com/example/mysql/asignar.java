/*
 * Lets the user decide whether a sale is billed to the general public or to a client, carrying the
 * sale's context along. onCreate reads the sale data from the intent, and mostrar_botones shows or
 * hides the two buttons. pg goes to FormaPago, and cliente goes to the ordinary or the consignment
 * client list. Both pass the same sale fields, with the client id as the String "0".
 */
package com.example.mysql;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

public class asignar extends AppCompatActivity {
    String origen ="";
    int id_cliente = 0;
    int id_bomba = 0;
    int id_venta = 0;
    int id_isla = 0;
    String conceptos_id = "";
    String conceptos_cantidades = "";
    int id_turno = 0;
    int consignacion = 0;
    double monto_total = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_asignar);
        getSupportActionBar().hide();

        id_venta = getIntent().getIntExtra( "id_venta", 0 );
        monto_total = getIntent().getDoubleExtra( "monto_total", 0 );
        id_isla = getIntent().getIntExtra( "id_isla", 0 );
        id_turno = getIntent().getIntExtra( "id_turno", 0 );
        conceptos_id = getIntent().getStringExtra( "conceptos_id" );
        conceptos_cantidades = getIntent().getStringExtra( "conceptos_cantidades" );
        origen = getIntent().getStringExtra( "origen" );
        id_cliente = getIntent().getIntExtra( "id_cliente", 0 );
        id_bomba = getIntent().getIntExtra( "id_bomba", 0 );
        // Defaults to 0, meaning an ordinary sale whose client button is governed only by
        // CGlobals.AsignarCliente.
        consignacion = getIntent().getIntExtra("consignacion",0);
        mostrar_botones();
    }

    //boton de publico general ir a pantalla de forma de pago
    public void pg( View view ){
        Intent  i = new Intent( getApplicationContext(), FormaPago.class );
        i.putExtra( "id_venta", id_venta );
        i.putExtra( "id_isla", id_isla );
        i.putExtra( "conceptos_id", conceptos_id );
        i.putExtra( "conceptos_cantidades", conceptos_cantidades );
        i.putExtra( "id_turno", id_turno );
        i.putExtra( "origen", origen );
        i.putExtra( "id_bomba", id_bomba );
        i.putExtra("monto_total",monto_total);
        // Sent as a String, not as an int like the id_cliente this screen read.
        i.putExtra("id_cliente", "0" );
        startActivity(i);
        finish();
    }


    //boton de cliente ir a pantalla seleccionar cliente
    public void cliente( View view ){
        // Any non-zero consignacion opens the consignment client list, while mostrar_botones
        // reacts only to the value 1.
        if (consignacion==0) {
            Intent i = new Intent(getApplicationContext(), cliente.class);
            i.putExtra("id_venta", id_venta);
            i.putExtra("id_isla", id_isla);
            i.putExtra("conceptos_id", conceptos_id);
            i.putExtra("conceptos_cantidades", conceptos_cantidades);
            i.putExtra("id_turno", id_turno);
            i.putExtra("origen", origen);
            i.putExtra("id_bomba", id_bomba);
            i.putExtra("monto_total", monto_total);
            i.putExtra("id_cliente", "0");
            startActivity(i);

        } else {
            Intent i = new Intent(getApplicationContext(), clientes_consignacion.class);
            i.putExtra("id_venta", id_venta);
            i.putExtra("id_isla", id_isla);
            i.putExtra("conceptos_id", conceptos_id);
            i.putExtra("conceptos_cantidades", conceptos_cantidades);
            i.putExtra("id_turno", id_turno);
            i.putExtra("origen", origen);
            i.putExtra("monto_total", monto_total);
            i.putExtra("id_bomba", id_bomba);
            i.putExtra("id_cliente", "0");
            startActivity(i);
        }
        // Runs after either branch, so this screen leaves the back stack whichever list was
        // opened.
        finish();

    }

    /**
     * Handles only the "venta" and "factura" origins; for any other origin the button does nothing
     * and the screen stays.
     */
    public void cancelar( View view ){
        if (origen.equals("venta")) {
            Intent i = new Intent(getApplicationContext(), venta.class);
            i.putExtra("id_bomba", id_bomba);
            startActivity(i);
            finish();
        }
        if (origen.equals("factura")) {
            Intent i = new Intent(getApplicationContext(), factura.class);
            i.putExtra("id_cliente", id_cliente);
            i.putExtra("id_bomba", id_bomba);
            startActivity(i);
            finish();
        }
    }

    /**
     * Order matters: the consignment block runs last, so it can show the client button even when
     * CGlobals.AsignarCliente is 0. Example: AsignarCliente 0 with consignacion 1 shows the client
     * button and hides the public-general one, while AsignarCliente 0 with consignacion 0 hides
     * the client button and leaves the public-general button as the layout set it.
     */
    private void mostrar_botones(){

        Button btnCliente      = (Button) findViewById(R.id.btnCliente);
        Button btnPublicoGral  = (Button) findViewById(R.id.btnPublicoGral);

        if (CGlobals.AsignarCliente == 0) {
            // INVISIBLE keeps the button's space in the layout, unlike GONE.
            btnCliente.setVisibility(View.INVISIBLE);
        }   else {
            btnCliente.setVisibility(View.VISIBLE);
        }

        if (consignacion == 1) {
            btnPublicoGral.setVisibility(View.INVISIBLE);
            btnCliente.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onBackPressed() {
        // Back always returns to Principal, dropping the sale flow whatever the origen.
        Intent cancelar = new Intent(this, Principal.class);
        startActivity(cancelar);
        finish();
    }
}
