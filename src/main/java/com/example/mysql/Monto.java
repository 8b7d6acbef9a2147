/*
 * Activity with an on-screen keypad where the cashier enters one payment amount for a sale or an
 * invoice. onCreate reads the sale context from the launching Intent, shows the remaining amount
 * and routes every keypad button to onClick. onClick builds the typed amount as text in
 * lblCantidad, with state kept across clicks in inicio and cont. On "Aceptar" it adds the amount
 * to monto_acumulado and, for a sale, stores a Formas_pago in the shared list
 * CGlobals.Formas_pago. It then returns to FormaPago while the total is not yet covered, or moves
 * on to Proceso once it is, directly or after the ticket dialog in withCancelButtonListener.
 */
package com.example.mysql;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import cn.pedant.SweetAlert.SweetAlertDialog;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.ArrayList;

public class Monto extends AppCompatActivity implements View.OnClickListener {
    /**
     * All thirteen buttons share this activity as their click listener, and onClick tells them
     * apart by their visible text rather than by their id, so a button's label decides what it
     * does.
     */
    Button btn0, btn1, btn2, btn3, btn4, btn5, btn6, btn7, btn8, btn9, btnp, btnOK, btnC;
    TextView monto, etiqueta;
    /**
     * monto_total is the sale total, and monto_acumulado is the sum accepted so far, including
     * earlier payment forms whose running sum arrives through the Intent. monto_restante is only
     * shown on screen and in a warning.
     */
    double monto_total = 0, monto_acumulado = 0, monto_restante = 0;
    /**
     * cont gates the decimal point: the point key works only while cont is 0. Because cont starts
     * at 1, a point can be typed only after C has been pressed.
     */
    int cont = 1,id_producto=0;

    String nombre_producto="";
    double precio=0;
    int existencia=0,id_isla=0,id_turno=0;
    String origen="";
    int id_cliente=0,id_bomba=0, id_venta = 0;

    /**
     * These three strings are read from the Intent and passed unchanged to the next screen.
     */
    String conceptos_id="",conceptos_cantidades="",conceptos_montos="";
    String forma_descripcion="";
    int editable=0;
    String banco="";
    String cuenta="";
    int id_empresa_rembolso=0;

    /**
     * aux_entrada counts the navigations this instance has started; the sale branch in onClick
     * runs only while it is still 0.
     */
    int aux_entrada;
    /**
     * inicio stays 0 until the first click completes. While it is 0, typed keys ignore the
     * prefilled text, so the first digit replaces the amount instead of extending it.
     */
    int inicio;
    int respuesta_pregunta = 0;
    /**
     * aux_p holds the largest payment form after the final tally in onClick. The dialog buttons
     * read it later, so it must be set before withCancelButtonListener runs.
     */
    Formas_pago aux_p;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_monto);
        inicio = 0;
        getSupportActionBar().hide();

        // Missing int and double extras fall back to 0, and missing string extras come back null.
        // origen is later compared with equals in onClick and cancelar, so the caller is expected
        // to supply it.
        id_venta = getIntent().getIntExtra("id_venta",0);
        conceptos_id = getIntent().getStringExtra("conceptos_id");
        conceptos_cantidades = getIntent().getStringExtra("conceptos_cantidades");
        conceptos_montos = getIntent().getStringExtra("conceptos_montos");
        forma_descripcion = getIntent().getStringExtra("forma_descripcion");
        id_producto=getIntent().getIntExtra("id_producto",0);
        editable=getIntent().getIntExtra("editable",0);
        nombre_producto=getIntent().getStringExtra("nombre_producto");
        precio=getIntent().getDoubleExtra("precio_producto",0);
        monto_total=getIntent().getDoubleExtra("monto_total", 0);
        monto_acumulado=getIntent().getDoubleExtra("monto_acumulado", 0);
        monto_restante=getIntent().getDoubleExtra("monto_restante", 0);

        id_isla=getIntent().getIntExtra("id_isla", 0);
        id_turno=getIntent().getIntExtra("id_turno", 0);
        origen=getIntent().getStringExtra("origen");
        id_cliente=getIntent().getIntExtra("id_cliente", 0);
        id_bomba=getIntent().getIntExtra("id_bomba", 0);

        banco = getIntent().getStringExtra("banco");
        cuenta = getIntent().getStringExtra("cuenta");
        id_empresa_rembolso = getIntent().getIntExtra("id_empresa_rembolso",0);

        btn0 = (Button) findViewById(R.id.btn0);
        btn1 = (Button) findViewById(R.id.btn1);
        btn2 = (Button) findViewById(R.id.btn2);
        btn3 = (Button) findViewById(R.id.btn3);
        btn4 = (Button) findViewById(R.id.btn4);
        btn5 = (Button) findViewById(R.id.btn5);
        btn6 = (Button) findViewById(R.id.btn6);
        btn7 = (Button) findViewById(R.id.btn7);
        btn8 = (Button) findViewById(R.id.btn8);
        btn9 = (Button) findViewById(R.id.btn9);
        btnp = (Button) findViewById(R.id.btnp);
        btnOK = (Button) findViewById(R.id.btnOK);
        btnC = (Button) findViewById(R.id.btnC);
        btn0.setOnClickListener(this);
        btn1.setOnClickListener(this);
        btn2.setOnClickListener(this);
        btn3.setOnClickListener(this);
        btn4.setOnClickListener(this);
        btn5.setOnClickListener(this);
        btn6.setOnClickListener(this);
        btn7.setOnClickListener(this);
        btn8.setOnClickListener(this);
        btn9.setOnClickListener(this);
        btnp.setOnClickListener(this);
        btnOK.setOnClickListener(this);
        btnC.setOnClickListener(this);
        monto = (TextView)findViewById(R.id.lblCantidad);
        etiqueta = (TextView)findViewById(R.id.txtEncabezado);

        // The remaining amount is rounded to two decimals for display, for example 123.456 becomes
        // 12345.6, rounds to 12346 and shows as 123.46. Accepting this prefilled value unchanged
        // pays exactly the remainder.
        monto.setText(String.valueOf(Math.round((monto_restante)*100.0)/100.0));
        // The header text changes only in multi-form mode, the same flag that enables typing on
        // the keypad.
        if(CGlobals.swMultiforma==1){
            etiqueta.setText("Introduzca el monto a pagar....");
        }

        aux_entrada = 0;

    }
    public void onClick(View view){
    //aqui verificamos que boton fue seleccionado
    //si es c borramos el texto
    //si es  numero lo metemos al textview
    //convertimos a cadena el texto
        Button boton = (Button) findViewById(view.getId());
        String opc = boton.getText().toString();
        // The field is looked up again here, so the TextView used below is always the one
        // currently in the layout.
        monto = (TextView)findViewById(R.id.lblCantidad);
        String cadena = "";

        // On the first click, typing starts from an empty string. For example, with "150.0" shown,
        // pressing 5 gives "5", not "150.05".
        if(inicio == 0){
            cadena = "";
        }else{
            cadena =  monto.getText().toString();
        }

        // limite de 9 caracteres, salvo para borrar
        if(cadena.length() >= 9 && !opc.equals("C") && !opc.equals("Aceptar"))
            return;

        // A lone "0", such as the one left by C, is dropped so the next digit replaces it: "0"
        // followed by 7 gives "7" rather than "07".
        if(cadena.equals("0"))
            cadena = "";

        switch (opc){
            // C resets the display to "0" and sets cont to 0, which re-enables the decimal point
            // for the new number.
            case "C":
                if(CGlobals.swMultiforma==1) {
                    monto.setText("0");
                    cont = 0;
                }
            break;

            // At most one point per number: after it is typed, cont goes back to 1 until the next
            // C.
            case ".":
                if(cont == 0) {
                    if(CGlobals.swMultiforma==1) {
                        cadena = cadena + ".";
                        monto.setText(cadena);
                        cont = 1;
                    }
                }
            break;

            // A zero is appended only when something is already typed, so no leading zero is
            // entered.
            case "0":
                if(cadena != "") {
                    if (CGlobals.swMultiforma == 1) {
                        cadena = cadena + "0";
                        monto.setText(cadena);
                    }
                }
            break;

            // Every digit key, like the point and C, acts only when CGlobals.swMultiforma is 1. In
            // any other mode the prefilled amount cannot be edited, only accepted.
            case "1":
                if(CGlobals.swMultiforma==1) {
                    cadena = cadena + "1";
                    monto.setText(cadena);
                }
            break;

            case "2":
                if(CGlobals.swMultiforma==1) {
                    cadena = cadena + "2";
                    monto.setText(cadena);
                }
            break;

            case "3":
                if(CGlobals.swMultiforma==1) {
                    cadena = cadena + "3";
                    monto.setText(cadena);
                }
            break;

            case "4":
                if(CGlobals.swMultiforma==1) {
                    cadena = cadena + "4";
                    monto.setText(cadena);
                }
            break;

            case "5":
                if(CGlobals.swMultiforma==1) {
                    cadena = cadena + "5";
                    monto.setText(cadena);
                }
            break;
            case "6":
                if(CGlobals.swMultiforma==1) {
                    cadena = cadena + "6";
                    monto.setText(cadena);
                }
            break;

            case "7":
                if(CGlobals.swMultiforma==1) {
                    cadena = cadena + "7";
                    monto.setText(cadena);
                }
            break;

            case "8":
                if(CGlobals.swMultiforma==1) {
                    cadena = cadena + "8";
                    monto.setText(cadena);
                }
            break;

            case "9":
                if(CGlobals.swMultiforma==1) {
                    cadena = cadena + "9";
                    monto.setText(cadena);
                }
            break;
        }

        //comprobamos el boton de aceptar monto
        if(opc.equals("Aceptar")) {

            // On a first-click Aceptar the typed string was emptied above, so the displayed text
            // is read back, letting the prefilled remaining amount be accepted as it stands.
            if(inicio == 0)
                cadena = monto.getText().toString();

            // Rejects empty, "0" and a bare ".". Strings such as "12." or ".5" still parse, to
            // 12.0 and 0.5.
            if(!cadena.equals("0") && !cadena.equals("") && !cadena.equals(".")) {
                double cantidad_seleccionada = Double.valueOf(cadena);

                // Values below 0.01, such as "0.005", reach the else branch and show the
                // minimum-amount toast without changing any state.
                if(cantidad_seleccionada > 0) {
                    if (cantidad_seleccionada >= 0.01) {
                        // US symbols make the formatter always write a dot, so parseDouble can
                        // read the text back on any device locale. For example, 0.1 + 0.2 =
                        // 0.30000000000000004 is formatted as "0.3", which keeps the comparisons
                        // with monto_total at two decimals. If parsing fails, monto_acumulado
                        // keeps its previous value.
                        DecimalFormat formater = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));
                        try {
                            monto_acumulado = Double.parseDouble(formater.format(monto_acumulado + cantidad_seleccionada));
                        } catch (Exception x) {
                            System.out.println("Error _::" + x.getMessage());
                        }
                        if (origen.equals("venta")) {
                            if(aux_entrada == 0) {
                                // Partial payment: with a total of 300, an accumulated 100 and 150
                                // entered, the sum is 250, which is below 300. The 150 is recorded
                                // and FormaPago opens with monto_acumulado 250 so another form can
                                // be chosen.
                                if (monto_acumulado < monto_total) {

                                    Formas_pago forma_pago = new Formas_pago();
                                    forma_pago.forma_pago = forma_descripcion;
                                    forma_pago.banco = banco;
                                    forma_pago.cuenta = cuenta;
                                    forma_pago.id_emp_rem = id_empresa_rembolso;
                                    forma_pago.monto = cantidad_seleccionada;

                                    // CGlobals.Formas_pago outlives this activity and is the only
                                    // record of the partial payments made in earlier visits to
                                    // this screen.
                                    CGlobals.Formas_pago.add(forma_pago);

                                    Toast.makeText(this, "Monto no cubre totalidad de la venta, seleccione otra forma de pago", Toast.LENGTH_LONG).show();
                                    Intent intent = new Intent(getApplicationContext(), FormaPago.class);
                                    intent.putExtra("id_venta", id_venta);
                                    intent.putExtra("id_isla", id_isla);
                                    intent.putExtra("conceptos_id", conceptos_id);
                                    intent.putExtra("conceptos_cantidades", conceptos_cantidades);
                                    intent.putExtra("conceptos_montos", conceptos_montos);
                                    intent.putExtra("id_turno", id_turno);
                                    intent.putExtra("origen", origen);
                                    intent.putExtra("id_bomba", id_bomba);
                                    intent.putExtra("monto_total", monto_total);
                                    intent.putExtra("id_cliente", id_cliente);
                                    intent.putExtra("monto_acumulado", monto_acumulado);
                                    intent.putExtra("indicador_2_vuelta", 1);

                                    aux_entrada++;
                                    startActivity(intent);
                                    finish();
                                    // Returning here skips the invoice checks below and the update
                                    // of inicio, because the activity is already finishing.
                                    return;
                                } else if (monto_acumulado > monto_total) {
                                    // Overpayment: nothing is recorded, and the activity restarts
                                    // with its original Intent. The new instance reads
                                    // monto_acumulado from the extras again, so the rejected
                                    // amount is not kept.
                                    Toast.makeText(this, "La cantidad ingresada es mayor al monto total de la venta, restan: " + (Math.round((monto_restante) * 100.0) / 100.0), Toast.LENGTH_LONG).show();
                                    aux_entrada++;
                                    finish();
                                    startActivity(getIntent());
                                } else {

                                    // Exact coverage: the last payment form is recorded before the
                                    // whole list is tallied.
                                    Formas_pago forma_pago = new Formas_pago();
                                    forma_pago.forma_pago = forma_descripcion;
                                    forma_pago.banco = banco;
                                    forma_pago.cuenta = cuenta;
                                    forma_pago.id_emp_rem = id_empresa_rembolso;
                                    forma_pago.monto = cantidad_seleccionada;

                                    CGlobals.Formas_pago.add(forma_pago);

                                    String cad_forma_pago = "", cad_monto = "", cad_banco = "", cad_cuenta = "", cad_emp_rem = "";
                                    double aux = 0;
                                    aux_p = new Formas_pago();

                                    //sumar los efectivos
                                    //eliminar los efectivos
                                    double monto_efectivo = 0;
                                    // All "Efectivo" entries are merged into one that is placed at
                                    // the end of the list. For example, Efectivo 100, Tarjeta 50,
                                    // Efectivo 150 becomes Tarjeta 50, Efectivo 250. The list is
                                    // replaced only when the cash sum is above 0.
                                    ArrayList<Formas_pago> Formas_pago_aux = new ArrayList<>();
                                    for (Formas_pago pago: CGlobals.Formas_pago) {
                                        if (pago.forma_pago.equals("Efectivo")) {
                                            monto_efectivo = monto_efectivo + pago.monto;
                                        }else
                                            Formas_pago_aux.add(pago);
                                    }
                                    if(monto_efectivo > 0) {
                                        CGlobals.Formas_pago = Formas_pago_aux;
                                        forma_pago = new Formas_pago();
                                        forma_pago.forma_pago = "Efectivo";
                                        forma_pago.banco = "";
                                        forma_pago.cuenta = "";
                                        forma_pago.id_emp_rem = 0;
                                        forma_pago.monto = monto_efectivo;
                                        CGlobals.Formas_pago.add(forma_pago);
                                    }


                                    // aux_p ends up as the entry with the largest amount. The
                                    // strict > keeps the first of equal maxima, so Tarjeta 50,
                                    // Efectivo 250 selects Efectivo.
                                    for (Formas_pago forma_pago_2 : CGlobals.Formas_pago) {

                                        if (forma_pago_2.monto > aux) {
                                            aux = forma_pago_2.monto;
                                            aux_p = forma_pago_2;
                                        }

                                        // Each field is joined with a trailing "<", for example
                                        // "Tarjeta<Efectivo<".
                                        cad_forma_pago = cad_forma_pago + forma_pago_2.forma_pago + "<";
                                        cad_monto = cad_monto + forma_pago_2.monto + "<";
                                        cad_banco = cad_banco + forma_pago_2.banco + "<";
                                        cad_cuenta = cad_cuenta + forma_pago_2.cuenta + "<";
                                        cad_emp_rem = cad_emp_rem + forma_pago_2.id_emp_rem + "<";
                                    }
                                    // When CGlobals.PreguntaImprimeTicket is 0, Proceso opens
                                    // directly with imprime_ticket 0; otherwise the dialog
                                    // decides. In both paths only aux_p's form, bank, account and
                                    // refund company are sent, the last under the key
                                    // "id_empresa_reembolso".
                                    if (CGlobals.PreguntaImprimeTicket == 0) {
                                        Intent intent = new Intent(getApplicationContext(), Proceso.class);
                                        intent.putExtra("id_venta", id_venta);
                                        intent.putExtra("id_isla", id_isla);
                                        intent.putExtra("conceptos_id", conceptos_id);
                                        intent.putExtra("conceptos_cantidades", conceptos_cantidades);
                                        intent.putExtra("conceptos_montos", conceptos_montos);
                                        intent.putExtra("forma_pago", aux_p.forma_pago);
                                        intent.putExtra("id_turno", id_turno);
                                        intent.putExtra("banco", aux_p.banco);
                                        intent.putExtra("cuenta", aux_p.cuenta);
                                        intent.putExtra("origen", origen);
                                        intent.putExtra("id_cliente", id_cliente);
                                        intent.putExtra("id_empresa_reembolso", aux_p.id_emp_rem);
                                        intent.putExtra("imprime_ticket", 0);

                                        startActivity(intent);
                                        aux_entrada++;
                                        finish();
                                    } else {
                                        withCancelButtonListener();
                                    }
                                }
                            }
                        }
                        // The invoice origins skip the payment list entirely and send only the
                        // client and pump ids, so the amount accepted here does not leave this
                        // screen. These checks do not depend on aux_entrada.
                        if (origen.equals("factura")) {

                            Intent intent = new Intent(getApplicationContext(), factura.class);
                            intent.putExtra("id_cliente", id_cliente);
                            intent.putExtra("id_bomba", id_bomba);
                            startActivity(intent);
                            finish();
                        }
                        if (origen.equals("factura_ticket")) {

                            Intent intent = new Intent(getApplicationContext(), factura_ticket.class);
                            intent.putExtra("id_cliente", id_cliente);
                            intent.putExtra("id_bomba", id_bomba);
                            startActivity(intent);
                            finish();
                        }
                    } else {
                        Toast.makeText(this, "No puedes ingresar una cantidad menor a 0.01", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }else{
                    Toast.makeText(this, "Ingresa cantidad", Toast.LENGTH_SHORT).show();
                    return;
                }
            }else{
                Toast.makeText(this,"Ingresa cantidad",Toast.LENGTH_SHORT).show();
                return;
            }
        }

        // Set after every click that did not return early, so later keys append to the displayed
        // text instead of replacing it.
        inicio = 1;
    }
    /**
     * Returns to the screen that matches origen, passing only the pump id, plus the client id for
     * the invoice screens. CGlobals.Formas_pago is left as it is, and an origen that matches none
     * of the three does nothing.
     */
    public void cancelar(View v){
        if(origen.equals("venta")){
            Intent intent = new Intent(getApplicationContext(), venta.class);
            intent.putExtra("id_bomba",id_bomba);
            startActivity(intent);
            finish();
        }
        if(origen.equals("factura")){
            Intent intent = new Intent(getApplicationContext(), factura.class);
            intent.putExtra("id_cliente",id_cliente);
            intent.putExtra("id_bomba",id_bomba);
            startActivity(intent);
            finish();
        }
        if(origen.equals("factura_ticket")){
            Intent intent = new Intent(getApplicationContext(), factura_ticket.class);
            intent.putExtra("id_cliente",id_cliente);
            intent.putExtra("id_bomba",id_bomba);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Back always goes to Principal and finishes this screen, instead of returning to
        // whichever screen opened it.
        Intent cancelar = new Intent(this, Principal.class);
        startActivity(cancelar);
        finish();
    }
    public void withCancelButtonListener() {
        // Asks whether to print the ticket. The cancel listener only closes the dialog, while the
        // "No" and "Si" buttons both open Proceso with the same extras as the direct path in
        // onClick, differing only in the imprime_ticket value they send.
        new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                .setTitleText("Ticket")
                .setContentText("¿Deseas Imprimir el Ticket?")
                .showCancelButton(true)
                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismissWithAnimation();
                    }
                })
                .setCancelButton("No", new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        Intent intent = new Intent(getApplicationContext(), Proceso.class);
                        intent.putExtra("id_venta", id_venta);
                        intent.putExtra("id_isla", id_isla);
                        intent.putExtra("conceptos_id", conceptos_id);
                        intent.putExtra("conceptos_cantidades", conceptos_cantidades);
                        intent.putExtra("conceptos_montos", conceptos_montos);
                        intent.putExtra("forma_pago", aux_p.forma_pago);
                        intent.putExtra("id_turno", id_turno);
                        intent.putExtra("banco", aux_p.banco);
                        intent.putExtra("cuenta", aux_p.cuenta);
                        intent.putExtra("origen", origen);
                        intent.putExtra("id_cliente", id_cliente);
                        intent.putExtra("id_empresa_reembolso", aux_p.id_emp_rem);
                        intent.putExtra("imprime_ticket", 1);


                        startActivity(intent);
                        aux_entrada++;
                        finish();
                    }
                })
                .setConfirmButton("Si", new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        Intent intent = new Intent(getApplicationContext(), Proceso.class);
                        intent.putExtra("id_venta", id_venta);
                        intent.putExtra("id_isla", id_isla);
                        intent.putExtra("conceptos_id", conceptos_id);
                        intent.putExtra("conceptos_cantidades", conceptos_cantidades);
                        intent.putExtra("conceptos_montos", conceptos_montos);
                        intent.putExtra("forma_pago", aux_p.forma_pago);
                        intent.putExtra("id_turno", id_turno);
                        intent.putExtra("banco", aux_p.banco);
                        intent.putExtra("cuenta", aux_p.cuenta);
                        intent.putExtra("origen", origen);
                        intent.putExtra("id_cliente", id_cliente);
                        intent.putExtra("id_empresa_reembolso", aux_p.id_emp_rem);
                        intent.putExtra("imprime_ticket", 0);

                        startActivity(intent);
                        aux_entrada++;
                        finish();
                    }
                })
                .show();
    }

}
