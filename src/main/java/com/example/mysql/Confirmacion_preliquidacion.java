/*
 * Asks the user to confirm a pre-settlement: confirmar hands the job to BackGroundService with
 * tipo preliquidacion, while cancelar goes back to Principal.
 */
package com.example.mysql;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.example.mysql.background.BackGroundService;

public class Confirmacion_preliquidacion extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirmacion_preliquidacion);

    }

    public void confirmar(View view)
    {
        // The screen is not finished here, so it stays open while the service runs.
        Intent confirmar = new Intent(this, BackGroundService.class);
        confirmar.putExtra("tipo", "preliquidacion");
        confirmar.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startService(confirmar);
    }

    public void cancelar(View view)
    {
        // finish drops this screen so it is not left under Principal.
        Intent cancelar = new Intent(this, Principal.class);
        startActivity(cancelar);
        finish();
    }

    // El boton atras queda deshabilitado en esta pantalla
    @Override
    public void onBackPressed()
    {

    }
}
