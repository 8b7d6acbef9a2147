/*
 * Collects an account number typed on an on-screen keypad and passes it, with the sale or invoice
 * data received from the previous screen, on to the next step. onCreate copies the launching
 * intent's extras into fields. seleccion handles every keypad button: it builds the number, clears
 * it, or on "Aceptar" picks the next screen from origen and forma_pago and forwards the stored
 * fields. cancelar returns to the screen named by origen, and the back key always goes to
 * Principal.
 */
package com.example.mysql;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class Cuenta extends AppCompatActivity {

    /**
     * Sale and payment state from the launching screen. onCreate overwrites these defaults, and
     * seleccion copies them into the next screen's intent unchanged.
     */
    int id_venta = 0;
    int id_isla = 0;
    String conceptos_id = "";
    String conceptos_cantidades = "";
    String forma_pago = "";
    String banco = "";
    int id_turno = 0;
    String origen = "";
    int id_cliente = 0;
    int id_bomba = 0;
    String transacciones = "";
    /**
     * The three amounts are only carried along here. This screen never reads or recalculates them.
     */
    double monto_total = 0;
    double monto_acumulado = 0;
    double monto_restante = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_cuenta);
        getSupportActionBar().hide(); //ocultar el titulo del activity

        // Numeric extras fall back to 0 when the key is absent. String extras have no default, so
        // a missing key leaves the field null instead of the empty initial value.
        id_venta = getIntent().getIntExtra("id_venta",0);
        id_isla =   getIntent().getIntExtra("id_isla",0);
        conceptos_id = getIntent().getStringExtra("conceptos_id");
        conceptos_cantidades = getIntent().getStringExtra("conceptos_cantidades");
        forma_pago = getIntent().getStringExtra("forma_pago");
        banco = getIntent().getStringExtra("banco");
        id_turno =getIntent().getIntExtra("id_turno",0);
        origen = getIntent().getStringExtra("origen");
        id_cliente = getIntent().getIntExtra("id_cliente",0);
        id_bomba = getIntent().getIntExtra("id_bomba",0);
        transacciones = getIntent().getStringExtra("transacciones");
        monto_total = getIntent().getDoubleExtra("monto_total",0);
        monto_acumulado = getIntent().getDoubleExtra("monto_acumulado",0);
        monto_restante = getIntent().getDoubleExtra("monto_restante",0);


    }





    //imprimir numeros
    public void seleccion(View view){

        // One click handler serves every keypad button. The pressed button's own label selects the
        // action: "C" clears the entry, "Aceptar" submits it, and any other label is appended as
        // typed text.
        Button btn = findViewById(view.getId());
        String opc = btn.getText().toString();
        TextView txtCuenta = findViewById(R.id.lblCantidad);

        if (opc.equals("C")){
            txtCuenta.setText("");
            return;
        }
        // Submitting needs at least four characters. If it passes, origen picks a branch. Each
        // branch starts the next activity and finishes this one, so the account screen is not left
        // on the back stack.
        if (opc.equals("Aceptar")){

            // For example, "123" shows the toast and stays here, while "1234" or any longer entry
            // goes on to routing.
            if (txtCuenta.getText().toString().length()<4) {
                Toast.makeText(this,"Ingresa cuenta 4 digitos", Toast.LENGTH_LONG).show();
                return;
            }

            // In a sale, credit or debit card payments go to empresa_reembolso to choose a
            // reimbursing company. Every other payment form goes straight to Monto with
            // id_empresa_reembolso fixed at "0".
            if (origen.equals(("venta"))){
                if (forma_pago.equals("Tarjeta de crédito") || forma_pago.equals("Tarjeta de débito")){
                    Intent intent = new Intent(getApplicationContext(), empresa_reembolso.class);
                    intent.putExtra("tipo", "venta");
                    intent.putExtra("id_venta",id_venta);
                    intent.putExtra("id_isla",id_isla);
                    intent.putExtra("conceptos_id",conceptos_id);
                    intent.putExtra("conceptos_cantidades",conceptos_cantidades);
                    intent.putExtra("forma_pago",forma_pago);
                    intent.putExtra("banco",banco);
                    intent.putExtra("cuenta",txtCuenta.getText().toString());
                    intent.putExtra("id_turno",id_turno);
                    intent.putExtra("origen", origen);
                    intent.putExtra("id_cliente", id_cliente);
                    intent.putExtra("monto_total",monto_total);
                    intent.putExtra("monto_acumulado",monto_acumulado);
                    intent.putExtra("monto_restante",monto_restante);
                    startActivity(intent);
                    finish();
                }else{
                    Intent intent = new Intent(getApplicationContext(), Monto.class);
                    intent.putExtra("monto_total",monto_total);
                    intent.putExtra("monto_acumulado",monto_acumulado);
                    intent.putExtra("monto_restante",monto_restante);
                    intent.putExtra("id_venta",id_venta);
                    intent.putExtra("origen","venta");
                    intent.putExtra("id_cliente",id_cliente);
                    intent.putExtra("id_isla",id_isla);
                    intent.putExtra("conceptos_id",conceptos_id);
                    intent.putExtra("conceptos_cantidades",conceptos_cantidades);
                    // Monto receives the payment form under the key forma_descripcion, not
                    // forma_pago as the other screens do.
                    intent.putExtra("forma_descripcion",forma_pago);
                    intent.putExtra("id_turno",id_turno);
                    intent.putExtra("banco",banco);
                    intent.putExtra("cuenta",txtCuenta.getText().toString());
                    intent.putExtra("origen", origen);
                    intent.putExtra("id_cliente", id_cliente);
                    intent.putExtra("id_empresa_reembolso","0");
                    startActivity(intent);
                    finish();
                }

            }//venta

            // An invoice card payment also goes to empresa_reembolso with tipo "venta". It adds
            // id_bomba but carries only monto_total, not the accumulated or remaining amounts.
            // Non-card invoice payments go to uso_cfdi with id_empresa_reembolso "0".
            if (origen.equals(("factura"))){
                if (forma_pago.equals("Tarjeta de crédito") || forma_pago.equals("Tarjeta de débito")){
                    Intent intent = new Intent(getApplicationContext(), empresa_reembolso.class);
                    intent.putExtra("tipo", "venta");
                    intent.putExtra("id_venta",id_venta);
                    intent.putExtra("id_isla",id_isla);
                    intent.putExtra("conceptos_id",conceptos_id);
                    intent.putExtra("conceptos_cantidades",conceptos_cantidades);
                    intent.putExtra("forma_pago",forma_pago);
                    intent.putExtra("banco",banco);
                    intent.putExtra("cuenta",txtCuenta.getText().toString());
                    intent.putExtra("id_turno",id_turno);
                    intent.putExtra("id_cliente", id_cliente);
                    intent.putExtra("id_bomba", id_bomba);
                    intent.putExtra("origen", origen);
                    intent.putExtra("monto_total",monto_total);
                    startActivity(intent);
                    finish();
                }else{
                    Intent intent = new Intent(getApplicationContext(), uso_cfdi.class);
                    intent.putExtra("id_venta",id_venta);
                    intent.putExtra("id_isla",id_isla);
                    intent.putExtra("conceptos_id",conceptos_id);
                    intent.putExtra("conceptos_cantidades",conceptos_cantidades);
                    intent.putExtra("forma_pago",forma_pago);
                    intent.putExtra("id_turno",id_turno);
                    intent.putExtra("banco",banco);
                    intent.putExtra("cuenta",txtCuenta.getText().toString());
                    intent.putExtra("origen", origen);
                    intent.putExtra("id_cliente", id_cliente);
                    intent.putExtra("id_bomba", id_bomba);
                    intent.putExtra("id_empresa_reembolso","0");
                    intent.putExtra("monto_total",monto_total);
                    startActivity(intent);
                    finish();
                }

            }//factura
            // A ticket-based invoice goes to uso_cfdi whatever the payment form. This is the only
            // branch that forwards transacciones.
            if (origen.equals(("factura_ticket"))){

                Intent intent = new Intent(getApplicationContext(), uso_cfdi.class);
                intent.putExtra("id_venta",id_venta);
                intent.putExtra("id_isla",id_isla);
                intent.putExtra("conceptos_id",conceptos_id);
                intent.putExtra("conceptos_cantidades",conceptos_cantidades);
                intent.putExtra("forma_pago",forma_pago);
                intent.putExtra("id_turno",id_turno);
                intent.putExtra("banco",banco);
                intent.putExtra("cuenta",txtCuenta.getText().toString());
                intent.putExtra("origen", origen);
                intent.putExtra("id_cliente", id_cliente);
                intent.putExtra("id_bomba", id_bomba);
                intent.putExtra("id_empresa_reembolso","0");
                intent.putExtra("transacciones",transacciones);
                intent.putExtra("monto_total",monto_total);
                startActivity(intent);
                finish();

            }//factura_ticket
            // The return keeps the word "Aceptar" from being appended to the account text when
            // origen matches none of the three branches.
            return;
        }//fin aceptar

        // Entry is capped at 16 characters. With 16 already shown, further digit presses are
        // ignored, while "C" and "Aceptar" still work because they are handled above.
        if (txtCuenta.getText().toString().length()>=16) return;
        txtCuenta.setText(txtCuenta.getText().toString() + opc);
    }//fin imprimir numeros


    //cancelar captura de cuenta
    public void cancelar(View view){

        // Cancelling returns to the screen that matches origen. Only the two invoice screens get
        // id_cliente back. If origen is none of the three values, nothing happens and this screen
        // stays open.
        if (origen.equals(("venta"))){
            Intent intent = new Intent(getApplicationContext(), venta.class);
            startActivity(intent);
            finish();
        }

        if (origen.equals(("factura"))){
            Intent intent = new Intent(getApplicationContext(), factura.class);
            intent.putExtra("id_cliente", id_cliente);

            startActivity(intent);
            finish();
        }
        if (origen.equals(("factura_ticket"))){
            Intent intent = new Intent(getApplicationContext(), factura_ticket.class);
            intent.putExtra("id_cliente", id_cliente);
            startActivity(intent);
            finish();
        }
    }//fin cancelar

    @Override
    public void onBackPressed() {

        // Back does not return to the previous screen. It starts Principal and closes this one, so
        // the entered account number is discarded.
        Intent cancelar = new Intent(this, Principal.class);
        startActivity(cancelar);
        finish();
    }

}
