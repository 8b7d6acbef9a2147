/*
 * Shows the sale lines held in CGlobals.conceptos as a table with a header row and sums their
 * amounts into monto_total. On accept, it packs the product ids and quantities of clase 0 lines
 * into "<"-terminated strings and hands them, with the sale, island, shift and total, to asignar.
 * cargar_conceptos must run in onCreate before accept is pressed, because it sets monto_total and
 * may replace id_bomba. Other buttons lead to Perifericos, bombas and Principal.
 * CGlobals.Formas_pago is cleared each time the screen opens.
 */
package com.example.mysql;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class venta extends AppCompatActivity {

    Button btnAceptar;
    Button btnBombas;
    Button btnPerifericos;

    TableLayout tabla;
    /**
     * fila and the TextView fields below are reused for every cell that cargar_conceptos creates.
     * After it finishes, they refer to the last row built.
     */
    TableRow fila;

    TextView txtIdProducto;
    TextView txtNombreProducto;
    TextView txtCantidad;
    TextView txtPrecio;
    TextView txtMonto;

    int id_bomba;
    /**
     * Accumulated row by row in cargar_conceptos and sent to asignar on accept.
     */
    double monto_total;

    /**
     * Taken from the intent, passed on to asignar and bombas, and checked in mostrar_botones.
     */
    int consignacion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_venta);

        getSupportActionBar().hide();

        // The activity is locked to portrait whatever the device rotation.
        setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        id_bomba = 0;
        // Reset before cargar_conceptos runs, because that method only adds to the total.
        monto_total = 0;

        consignacion = 0;

        id_bomba = getIntent().getIntExtra("id_bomba", 0);
        consignacion = getIntent().getIntExtra("consignacion", 0);
        // Logs the received consignacion value to standard output.
        System.out.println("consignacion::::::" + consignacion);

        // May overwrite the id_bomba read above with the id_bomba of a concept that carries one.
        cargar_conceptos();

        CGlobals.Formas_pago.clear();

        // This is the same view that mostrar_botones shows or hides, found by the same id.
        btnPerifericos = (Button) findViewById(R.id.btnProductosFacturar);
        mostrar_botones();

        btnPerifericos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getApplicationContext(), Perifericos.class);
                intent.putExtra("id_bomba", id_bomba);
                // The "venta" origin tells Perifericos which screen it was opened from.
                intent.putExtra("origen", "venta");
                startActivity(intent);
                finish();

            }
        });

        btnAceptar = (Button) findViewById(R.id.btnAceptarFactura);
        btnAceptar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int id_venta = 0;
                int id_isla = 0;
                String conceptos_id = "";
                String conceptos_cantidades = "";
                int id_turno = 0;

                TableLayout tabla = (TableLayout)findViewById(R.id.tableLayoutFactura);

                // The header row is always present, so a count of 1 or less means there are no
                // concept rows.
                if (tabla.getChildCount() <= 1) {

                    Toast.makeText(venta.this, "No se han agregado conceptos.", Toast.LENGTH_LONG).show();
                    return;

                }

                // id_venta keeps the last non-zero value found, while id_isla and id_turno take
                // the values from the last concept in the list.
                for (Concepto concepto : CGlobals.conceptos) {

                    if (concepto.id_venta != 0) {
                        id_venta = concepto.id_venta;
                    }

                    // Only clase 0 concepts go into the strings. Each value is followed by "<", so
                    // two such concepts give two "<"-terminated entries.
                    if(concepto.clase == 0) {
                        conceptos_id = conceptos_id + concepto.id_producto + "<";
                        conceptos_cantidades = conceptos_cantidades + concepto.cantidad + "<";
                    }

                    id_isla = concepto.id_isla;
                    id_turno = concepto.id_turno;

                }

                Intent intent = new Intent(getApplicationContext(), asignar.class);
                intent.putExtra("id_venta", id_venta);
                intent.putExtra("id_isla", id_isla);
                intent.putExtra("conceptos_id", conceptos_id);
                intent.putExtra("conceptos_cantidades", conceptos_cantidades);
                intent.putExtra("id_turno", id_turno);
                intent.putExtra("origen", "venta");
                intent.putExtra("id_bomba", id_bomba);
                intent.putExtra("consignacion", consignacion);
                // The total covers every concept shown in the table, not only those of clase 0.
                intent.putExtra("monto_total", monto_total);
                startActivity(intent);
                finish();

            }
        });

    }

    public void cancelar(View vista) {

        Intent cancelar = new Intent(venta.this, Principal.class);
        startActivity(cancelar);
        finish();

    }

    /**
     * Opens the bombas screen with origen "venta" and the current consignacion, then closes this
     * one.
     */
    public void bombas(View vista) {

        Intent bombas = new Intent(venta.this, com.example.mysql.bombas.class);
        bombas.putExtra("origen", "venta");
        bombas.putExtra("consignacion", consignacion);
        startActivity(bombas);
        finish();

    }

    /**
     * Rebuilds the table from scratch from CGlobals.conceptos, so calling it again replaces the
     * rows but adds the amounts to monto_total again.
     */
    public void cargar_conceptos() {

        //Declaración del TableLayout y TableRow
        tabla = (TableLayout)findViewById(R.id.tableLayoutFactura);

        //Elimina todos los TableRow de la tabla
        tabla.removeAllViews();

        //Crea los parámetros para los TextView
        TableRow.LayoutParams layoutFila = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT,
                TableRow.LayoutParams.WRAP_CONTENT, 1);

        // A width of 0 with weight 1 on each column splits the row into five equal columns.
        TableRow.LayoutParams layoutIdProducto = new TableRow.LayoutParams(0,
                TableRow.LayoutParams.WRAP_CONTENT, 1);

        TableRow.LayoutParams layoutNombreProducto = new TableRow.LayoutParams(0,
                TableRow.LayoutParams.WRAP_CONTENT, 1);

        TableRow.LayoutParams layoutCantidad = new TableRow.LayoutParams(0,
                TableRow.LayoutParams.WRAP_CONTENT, 1);

        TableRow.LayoutParams layoutPrecio = new TableRow.LayoutParams(0,
                TableRow.LayoutParams.WRAP_CONTENT, 1);

        TableRow.LayoutParams layoutMonto = new TableRow.LayoutParams(0,
                TableRow.LayoutParams.WRAP_CONTENT, 1);

        // Starting at -1 makes the first pass build the header, so n concepts produce n + 1 rows.
        for(int x = -1; x < CGlobals.conceptos.size(); x++){

            //Crea un nuevo objeto TableRow y establece sus propiedades
            fila = new TableRow(this);
            fila.setLayoutParams(layoutFila);

            if (x == -1) {

                //Asigna valores a la tabla
                txtIdProducto = new TextView(this);
                txtIdProducto.setText("Id");
                txtIdProducto.setGravity(Gravity.LEFT);
                txtIdProducto.setLayoutParams(layoutIdProducto);
                txtIdProducto.setTypeface(txtIdProducto.getTypeface(), Typeface.BOLD);
                fila.addView(txtIdProducto);

                txtNombreProducto = new TextView(this);
                txtNombreProducto.setText("Producto");
                txtNombreProducto.setGravity(Gravity.LEFT);
                txtNombreProducto.setLayoutParams(layoutNombreProducto);
                txtNombreProducto.setTypeface(txtNombreProducto.getTypeface(), Typeface.BOLD);
                fila.addView(txtNombreProducto);

                txtCantidad = new TextView(this);
                txtCantidad.setText("Cantidad");
                txtCantidad.setGravity(Gravity.RIGHT);
                txtCantidad.setLayoutParams(layoutCantidad);
                txtCantidad.setTypeface(txtCantidad.getTypeface(), Typeface.BOLD);
                fila.addView(txtCantidad);

                txtPrecio = new TextView(this);
                txtPrecio.setText("Precio");
                txtPrecio.setGravity(Gravity.RIGHT);
                txtPrecio.setLayoutParams(layoutPrecio);
                txtPrecio.setTypeface(txtPrecio.getTypeface(), Typeface.BOLD);
                fila.addView(txtPrecio);

                txtMonto = new TextView(this);
                txtMonto.setText("Monto");
                txtMonto.setGravity(Gravity.RIGHT);
                txtMonto.setLayoutParams(layoutMonto);
                txtMonto.setTypeface(txtMonto.getTypeface(), Typeface.BOLD);
                fila.addView(txtMonto);

                tabla.addView(fila);

            } else {


                //Asigna valores a la tabla
                txtIdProducto = new TextView(this);
                // Data cells use the same gravity as their header cells: ids and names on the
                // left, numbers on the right.
                txtIdProducto.setText(String.valueOf(CGlobals.conceptos.get(x).id_producto));
                txtIdProducto.setGravity(Gravity.LEFT);
                txtIdProducto.setLayoutParams(layoutIdProducto);
                fila.addView(txtIdProducto);

                txtNombreProducto = new TextView(this);
                txtNombreProducto.setText(CGlobals.conceptos.get(x).producto);
                txtNombreProducto.setGravity(Gravity.LEFT);
                txtNombreProducto.setLayoutParams(layoutNombreProducto);
                fila.addView(txtNombreProducto);

                txtCantidad = new TextView(this);
                txtCantidad.setText(String.valueOf(CGlobals.conceptos.get(x).cantidad));
                txtCantidad.setGravity(Gravity.RIGHT);
                txtCantidad.setLayoutParams(layoutCantidad);
                fila.addView(txtCantidad);

                txtPrecio = new TextView(this);
                txtPrecio.setText(String.valueOf(CGlobals.conceptos.get(x).precio));
                txtPrecio.setGravity(Gravity.RIGHT);
                txtPrecio.setLayoutParams(layoutPrecio);
                fila.addView(txtPrecio);

                txtMonto = new TextView(this);
                txtMonto.setText(String.valueOf(CGlobals.conceptos.get(x).monto));
                txtMonto.setGravity(Gravity.RIGHT);
                txtMonto.setLayoutParams(layoutMonto);
                fila.addView(txtMonto);

                // For concepts with monto 10 and 15, the total becomes 25 when added to the 0 set
                // in onCreate.
                monto_total = monto_total + (CGlobals.conceptos.get(x).monto);

                tabla.addView(fila);

                // Any clase 1 concept hides the bombas button. INVISIBLE keeps the space it takes
                // up in the layout.
                if (CGlobals.conceptos.get(x).clase == 1) {

                    btnBombas = (Button) findViewById(R.id.btnBombasFacturar);
                    btnBombas.setVisibility(View.INVISIBLE);

                }

                // When several concepts carry an id_bomba, the last non-zero one wins.
                if (CGlobals.conceptos.get(x).id_bomba != 0) {
                    id_bomba = CGlobals.conceptos.get(x).id_bomba;

                }

            }

        }

    }

    /**
     * The button's visibility is only set when consignacion is 0; otherwise it keeps its layout
     * default. CGlobals.VentaProductos equal to 0 hides it, and any other value shows it.
     */
    private void mostrar_botones() {

        Button btnProductos = (Button) findViewById(R.id.btnProductosFacturar);

        if (consignacion == 0) {

            if (CGlobals.VentaProductos == 0) {

                btnProductos.setVisibility(View.INVISIBLE);

            } else {

                btnProductos.setVisibility(View.VISIBLE);

            }

        }

    }

    @Override
    public void onBackPressed() {
        // Back leaves the sale and goes to Principal, the same as cancelar.
        Intent cancelar = new Intent(venta.this, Principal.class);
        startActivity(cancelar);
        finish();
    }

}
