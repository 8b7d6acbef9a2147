/*
 * Shows the invoice lines held in CGlobals.conceptos as a table and sends their summary to the
 * payment screen. onCreate reads id_cliente and id_bomba, then builds the table once: a header
 * plus one row per concept. While building it, the code totals the amounts and hides buttons
 * according to the concepts and CGlobals.FacturaProductos. The accept button rejects a table
 * holding only the header; otherwise it folds the concepts into '<'-terminated id and quantity
 * strings for FormaPago. Other handlers pass id_cliente, and for Perifericos id_bomba, to the
 * bombas and Perifericos screens, and every navigation finishes this activity.
 */
package com.example.mysql;

import android.content.Intent;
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

public class factura extends AppCompatActivity {
    TextView txtIdProducto;
    TextView txtNombreProducto;
    TextView txtCantidad;
    TextView txtPrecio;
    TextView txtMonto;
    TableRow fila;
    TableLayout tabla;
    Button btnAceptar;
    Button btnBombas;
    Button btnPerifericos;
    /**
     * Starts from the intent, but cargar_conceptos overwrites it with the last concept whose
     * id_bomba is nonzero.
     */
    int id_bomba = 0;
    int id_cliente = 0;
    /**
     * Summed in cargar_conceptos and never reset, so it holds one pass's total because that method
     * runs once per activity.
     */
    double monto_total = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_factura);
        getSupportActionBar().hide();

        id_cliente = getIntent().getIntExtra("id_cliente",0);
        id_bomba = getIntent().getIntExtra("id_bomba",0);

        // Must run before the accept handler is used, since it fills the table that handler
        // counts. It also sets the monto_total and id_bomba values the later handlers send.
        cargar_conceptos();

        btnAceptar = (Button)findViewById(R.id.btnAceptarFactura);
        btnAceptar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TableLayout tabla = (TableLayout) findViewById(R.id.tableLayoutFactura);

                // Row 0 is always the header from cargar_conceptos, so a count of 1 or less means
                // no concepts. In that case the toast shows and nothing is sent.
                if (tabla.getChildCount() <= 1) {
                    Toast.makeText(factura.this, "No se han agregado conceptos.", Toast.LENGTH_LONG).show();
                    return;
                } else {
                    int id_venta = 0;
                    int id_isla = 0;
                    String conceptos_id = "";
                    String conceptos_cantidades = "";
                    int id_turno = 0;
                    //...................................preparamos informacion para enviarla a la pantalla de formas de pago
                    for (Concepto objeto : CGlobals.conceptos) {
                        if (objeto.id_venta != 0) {
                            id_venta = objeto.id_venta;
                        }
                        // Only clase 0 concepts enter the id and quantity lists, each value
                        // followed by '<', so ids 5 and 7 give "5<7<". Both strings list the same
                        // concepts in the same order, so position pairs each id with its quantity.
                        if (objeto.clase == 0){
                            conceptos_id = conceptos_id + String.valueOf(objeto.id_producto) + '<';
                            conceptos_cantidades = conceptos_cantidades + String.valueOf(objeto.cantidad) + '<';
                        }
                        id_isla = objeto.id_isla;
                        id_turno = objeto.id_turno;
                    }
                    //............................................damos por concluida la factura y pasamos a forma de pago
                    Intent pagar = new Intent(getApplicationContext(), FormaPago.class);
                    pagar.putExtra("id_venta", id_venta);
                    pagar.putExtra("id_isla", id_isla);
                    pagar.putExtra("conceptos_id", conceptos_id);
                    pagar.putExtra("conceptos_cantidades", conceptos_cantidades);
                    pagar.putExtra("id_turno", id_turno);
                    pagar.putExtra("origen", "factura");
                    pagar.putExtra("id_cliente", id_cliente);
                    pagar.putExtra("id_bomba", id_bomba);
                    // monto_total includes every concept, clase 1 included, while the two lists
                    // above hold only clase 0.
                    pagar.putExtra("monto_total", monto_total);

                    startActivity(pagar);
                    finish();
                }
            }
        });

        mostrar_botones();
    }

    private void cargar_conceptos() {
        tabla = (TableLayout) findViewById(R.id.tableLayoutFactura);
        //-----------------borra filas previas
        tabla.removeAllViews();
        // params gives the row full width. The five column params have zero width and weight 1, so
        // the columns share the row equally.
        TableRow.LayoutParams params = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT, 1.0f);
        TableRow.LayoutParams params1 = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 1.0f);
        TableRow.LayoutParams params2 = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 1.0f);
        TableRow.LayoutParams params3 = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 1.0f);
        TableRow.LayoutParams params4 = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 1.0f);
        TableRow.LayoutParams params5 = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 1.0f);

        // i starts at -1 so the first pass builds the header row before the concepts at index 0
        // onward. With no concepts, the table holds only the header, which the accept check relies
        // on.
        for (int i = -1; i < CGlobals.conceptos.size(); i++) {
            fila = new TableRow(this);
            fila.setLayoutParams(params);
            if (i == -1) {
                //-----------------------------------------creo Encabezado
                txtIdProducto = new TextView(this);
                txtIdProducto.setText("Id");
                txtIdProducto.setGravity(Gravity.CENTER);
                txtIdProducto.setLayoutParams(params1);
                txtIdProducto.setTypeface(txtIdProducto.getTypeface(), Typeface.BOLD);
                fila.addView(txtIdProducto);

                txtNombreProducto = new TextView(this);
                txtNombreProducto.setText("Producto");
                txtNombreProducto.setGravity(Gravity.CENTER);
                txtNombreProducto.setLayoutParams(params2);
                txtNombreProducto.setTypeface(txtNombreProducto.getTypeface(), Typeface.BOLD);
                fila.addView(txtNombreProducto);

                txtCantidad = new TextView(this);
                txtCantidad.setText("Cantidad");
                txtCantidad.setGravity(Gravity.CENTER);
                txtCantidad.setLayoutParams(params3);
                txtCantidad.setTypeface(txtCantidad.getTypeface(), Typeface.BOLD);
                fila.addView(txtCantidad);

                txtPrecio = new TextView(this);
                txtPrecio.setText("Precio");
                txtPrecio.setGravity(Gravity.CENTER);
                txtPrecio.setLayoutParams(params4);
                txtPrecio.setTypeface(txtPrecio.getTypeface(), Typeface.BOLD);
                fila.addView(txtPrecio);

                txtMonto = new TextView(this);
                txtMonto.setText("Monto");
                txtMonto.setGravity(Gravity.CENTER);
                txtMonto.setLayoutParams(params5);
                txtMonto.setTypeface(txtMonto.getTypeface(), Typeface.BOLD);
                fila.addView(txtMonto);

                tabla.addView(fila);

            } else {

                txtIdProducto = new TextView(this);
                txtIdProducto.setText(String.valueOf(CGlobals.conceptos.get(i).id_producto));
                txtIdProducto.setGravity(Gravity.CENTER);
                txtIdProducto.setLayoutParams(params1);
                fila.addView(txtIdProducto);

                txtNombreProducto = new TextView(this);
                txtNombreProducto.setText(CGlobals.conceptos.get(i).producto);
                txtNombreProducto.setGravity(Gravity.CENTER);
                txtNombreProducto.setLayoutParams(params2);
                fila.addView(txtNombreProducto);

                txtCantidad = new TextView(this);
                txtCantidad.setText(String.valueOf(CGlobals.conceptos.get(i).cantidad));
                txtCantidad.setGravity(Gravity.CENTER);
                txtCantidad.setLayoutParams(params3);
                fila.addView(txtCantidad);

                txtPrecio = new TextView(this);
                txtPrecio.setText(String.valueOf(CGlobals.conceptos.get(i).precio));
                txtPrecio.setGravity(Gravity.CENTER);
                txtPrecio.setLayoutParams(params4);
                fila.addView(txtPrecio);

                txtMonto = new TextView(this);
                txtMonto.setText(String.valueOf(CGlobals.conceptos.get(i).monto));
                txtMonto.setGravity(Gravity.CENTER);
                txtMonto.setLayoutParams(params5);
                fila.addView(txtMonto);

                // Each concept's monto is added as its row is built; two concepts of 100 and 50
                // leave monto_total at 150.
                monto_total += CGlobals.conceptos.get(i).monto;
                tabla.addView(fila);

                //------------------------------si es producto esconde la opcion de facturar bombas
                if (CGlobals.conceptos.get(i).clase == 1){
                    btnBombas = (Button)findViewById(R.id.btnBombasFacturar);
                    btnBombas.setVisibility(View.INVISIBLE);
                }
                //------------------------------si es una bomba recibe el parametro
                if (CGlobals.conceptos.get(i).id_bomba != 0){
                    id_bomba = CGlobals.conceptos.get(i).id_bomba;
                }
            }
        }
    }
    /**
     * Opens bombas tagged with origen "factura" and the client id, then finishes this screen. A
     * later factura instance rebuilds its table from CGlobals.conceptos.
     */
    public void bombas(View v){
        Intent bomba = new Intent(this, bombas.class);
        bomba.putExtra("origen","factura");
        bomba.putExtra("id_cliente",id_cliente);
        startActivity(bomba);
        finish();
    }
    public void cancelar(View v){
        Intent pantalla = new Intent(this, Principal.class);
        startActivity(pantalla);
        finish();
    }

    /**
     * Sends id_bomba as possibly replaced by cargar_conceptos, along with the client and origen
     * "factura".
     */
    public void perifericos(View v){
        Intent perifericos = new Intent(getApplicationContext(), Perifericos.class);
        perifericos.putExtra("id_bomba", id_bomba);
        perifericos.putExtra("origen", "factura");
        perifericos.putExtra("id_cliente", id_cliente);
        perifericos.putExtra("id_bomba",id_bomba);

        startActivity(perifericos);
        finish();
    }


    /**
     * A CGlobals.FacturaProductos value of 0 hides the products button; any other value shows it.
     */
    private void mostrar_botones() {
        Button botonProductos = findViewById(R.id.btnProductosFacturar);
        if (CGlobals.FacturaProductos == 0){
            botonProductos.setVisibility(View.INVISIBLE);
        }else{
            botonProductos.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Back opens Principal instead of the previous screen and finishes this one;
     * CGlobals.conceptos is not touched here.
     */
    @Override
    public void onBackPressed() {
        Intent cancelar = new Intent(this, Principal.class);
        startActivity(cancelar);
        finish();
    }
}
