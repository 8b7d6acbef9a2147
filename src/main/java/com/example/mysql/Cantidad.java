/*
 * Takes a quantity for one shop product, limited to the stock passed in by the caller, through a
 * six-digit keypad. On OK it either adds a Concepto to the shared CGlobals.conceptos list and goes
 * back to the screen named by origen, or, for a tag purchase, forwards every incoming extra plus
 * the quantity to odometro. Cancel goes back without changes. Each exit closes this screen.
 */
package com.example.mysql;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.example.mysql.databinding.ActivityCantidadBinding;

/**
 * Quantity keypad for the shop product that Perifericos sends, at most its stock. Adds a clase-0
 * Concepto and returns to the screen of origen, or sends a tag purchase (command 130) on through
 * odometro.
 */
public class Cantidad extends AppCompatActivity {
    /**
     * Every field below is filled once in onCreate from the intent extras and read by aceptar and
     * regresar.
     */
    ActivityCantidadBinding binding;
    String origen = "";
    /**
     * A missing int extra leaves its field at 0, so an absent existencia_producto rejects every
     * quantity.
     */
    int id_cliente = 0, id_bomba = 0, id_producto = 0, existencia = 0, id_isla = 0, id_turno = 0;
    String nombre_producto = "";
    double precio = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityCantidadBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        getSupportActionBar().hide();
        origen = getIntent().getStringExtra("origen");
        id_cliente = getIntent().getIntExtra("id_cliente", 0);
        id_bomba = getIntent().getIntExtra("id_bomba", 0);
        id_producto = getIntent().getIntExtra("id_producto", 0);
        nombre_producto = getIntent().getStringExtra("nombre_producto");
        precio = getIntent().getDoubleExtra("precio_producto", 0);
        existencia = getIntent().getIntExtra("existencia_producto", 0);
        id_isla = getIntent().getIntExtra("id_isla", 0);
        id_turno = getIntent().getIntExtra("id_turno", 0);
        // For example, nombre "Aceite", precio 85.0 and existencia 4 shows "Aceite $85.0
        // (existencia 4)".
        binding.txtEncabezado.setText(nombre_producto + " $" + precio + " (existencia " + existencia + ")");
        binding.lblCantidad.setText("");
        Button[] digitos = {binding.btn0, binding.btn1, binding.btn2, binding.btn3, binding.btn4, binding.btn5,
                binding.btn6, binding.btn7, binding.btn8, binding.btn9};
        // Button d types digit d; the loop index gives each listener its own copy of the digit
        // text.
        for (int d = 0; d < 10; d++) {
            final String digito = String.valueOf(d);
            digitos[d].setOnClickListener(v -> teclear(digito));
        }
        binding.btnC.setOnClickListener(v -> binding.lblCantidad.setText(""));
        binding.btnOK.setOnClickListener(v -> aceptar());
        // Both OK buttons run the same acceptance.
        binding.btnOK2.setOnClickListener(v -> aceptar());
        binding.btnCancelar.setOnClickListener(v -> regresar());
    }

    void teclear(String digito) {
        String cadena = binding.lblCantidad.getText().toString();
        // At most 6 digits are kept, so the largest value is 999999 and parseInt in aceptar cannot
        // overflow an int.
        if (cadena.length() < 6) binding.lblCantidad.setText(cadena + digito);
    }

    void aceptar() {
        String cadena = binding.lblCantidad.getText().toString();
        int cantidad = cadena.isEmpty() ? 0 : Integer.parseInt(cadena);
        // The checks run in order: first an empty or zero quantity, then the stock limit, and only
        // then a valid quantity is used.
        if (cantidad == 0) {
            Toast.makeText(this, "Ingresa cantidad", Toast.LENGTH_SHORT).show();
        } else if (cantidad > existencia) {
            Toast.makeText(this, "La cantidad excede la existencia: " + existencia, Toast.LENGTH_SHORT).show();
        } else if (origen.equals("transaccion_periferico")) {
            // odometro asks for the NIP and the reference that the tag requires, then sends Proceso
            // these extras (command 130); a purchase has no odometer.
            Intent i = new Intent(this, odometro.class);
            // Copies all incoming extras first, so the puts below replace id_producto and
            // id_turno, and later screens see the quantity and ids in these forms.
            i.putExtras(getIntent());
            // A purchase has no odometer reading, so "0" is sent in its place.
            i.putExtra("par_odometro", "0");
            i.putExtra("id_producto", String.valueOf(id_producto));
            i.putExtra("par_id_cliente", String.valueOf(id_cliente));
            i.putExtra("cantidad", String.valueOf(cantidad));
            i.putExtra("id_turno", id_turno);
            startActivity(i);
            finish();
        } else {
            Concepto c = new Concepto();
            c.id_producto = id_producto;
            c.producto = nombre_producto;
            c.precio = precio;
            c.cantidad = cantidad;
            // For example, 3 units at 25.5 give a monto of 76.5.
            c.monto = cantidad * precio;
            c.id_isla = id_isla;
            c.id_turno = id_turno;
            c.id_bomba = id_bomba;
            c.clase = 0;
            // The line goes into the list shared with the other sale screens; Principal clears
            // this list each time it opens.
            CGlobals.conceptos.add(c);
            regresar();
        }
    }

    /**
     * Back to the screen of origen, as Perifericos.cancelar does.
     */
    void regresar() {
        Intent i;
        switch (origen) {
            case "venta": i = new Intent(this, venta.class); break;
            case "factura": i = new Intent(this, factura.class); break;
            case "factura_ticket": i = new Intent(this, factura_ticket.class); break;
            default: i = new Intent(this, Principal.class);
        }
        // Only the client and the pump go back; the screen of origen reads its lines from
        // CGlobals.conceptos.
        i.putExtra("id_cliente", id_cliente);
        i.putExtra("id_bomba", id_bomba);
        startActivity(i);
        // This screen is closed, so Back from the screen of origen does not return to it.
        finish();
    }
}
