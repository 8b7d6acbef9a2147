/*
 * Lets the user choose between a total and a partial shift cut, showing each button only when its
 * CGlobals flag is nonzero. Either choice opens corte_turno_confirmacion with tipo "total" or
 * "parcial" in a fresh task, while cancelar returns to Principal.
 */
package com.example.mysql;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

public class Tipo_corte_turno extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tipo_corte_turno);
        mostrar_botones();
    }

    public void corteTurno(View view){
        Intent intent = new Intent(getApplicationContext(), corte_turno_confirmacion.class);
        intent.putExtra("tipo", "total");
        // Clearing the task means that pressing back on the confirmation screen cannot return here
        // or to earlier screens.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    public void corteParcial(View view){
        Intent intent = new Intent(getApplicationContext(), corte_turno_confirmacion.class);
        intent.putExtra("tipo", "parcial");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    public void cancelar(View view){
        Intent cancelar=new Intent(this,Principal.class);
        startActivity(cancelar);
        finish();
    }

    private void mostrar_botones(){
        Button btnCorteTurnoTotal=(Button)findViewById(R.id.btnCorteTurnoTotal);
        Button btnCorteTurnoParcial=(Button)findViewById(R.id.btnCorteTurnoParcial);
        if(CGlobals.CorteTurno==0){
            // INVISIBLE keeps the button's space in the layout, so the other button does not shift
            // when one is hidden.
            btnCorteTurnoTotal.setVisibility(View.INVISIBLE);
        } else {
            btnCorteTurnoTotal.setVisibility(View.VISIBLE);
        }
        if(CGlobals.CorteTurnoParcial==0){
            btnCorteTurnoParcial.setVisibility(View.INVISIBLE);
        } else {
            btnCorteTurnoParcial.setVisibility(View.VISIBLE);
        }
    }

}
