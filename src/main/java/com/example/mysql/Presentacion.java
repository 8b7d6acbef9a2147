/*
 * Splash screen that waits two seconds and then loads the saved login and configuration
 * preferences into CGlobals. It opens Principal when the stored session flag is true and
 * MainActivity otherwise.
 */
package com.example.mysql;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

public class Presentacion extends AppCompatActivity {

    ProgressBar progressBar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_presentacion);

        progressBar = (ProgressBar)findViewById(R.id.progressBar);
        progressBar.setVisibility(View.VISIBLE);

        // Locks the splash to portrait while the delay runs.
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getSupportActionBar().hide();

        // The Runnable runs on the main thread after 2000 ms, so the globals are only filled once
        // the delay ends.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                SharedPreferences protector = Presentacion.this.getSharedPreferences("preferenciasLogin", Context.MODE_PRIVATE);
                SharedPreferences protectorConfig = Presentacion.this.getSharedPreferences("preferenciasConfig", Context.MODE_PRIVATE);
                // A missing "sesion" key counts as logged out.
                boolean logeado = protector.getBoolean("sesion", false);

                // Missing keys fall back to empty strings or 0, so a first launch leaves every
                // global at those defaults.
                CGlobals.usuario = protector.getString("usuario","");

                CGlobals.imprime_cb = protectorConfig.getInt("imprimeCB", 0);
                CGlobals.imprime_qr = protectorConfig.getInt("imprimeQR", 0);
                CGlobals.swNfcEnable = protectorConfig.getInt("swNfcEnable", 0);
                CGlobals.imprime_bluetooth = protectorConfig.getInt("imprimeBluetooth", 0);
                // Base address that other screens prepend to script names, such as the pump
                // product request in Perifericos.
                CGlobals.url = protectorConfig.getString("url", "");
                CGlobals.id_aplicacion = protectorConfig.getInt("id_aplicacion", 0);
                CGlobals.logo = protectorConfig.getInt("logo", 0);
                CGlobals.bombas_muestra = protectorConfig.getString("bombas_muestra", "");
                CGlobals.swMultiforma = protectorConfig.getInt("swMultiforma", 0);
                CGlobals.TicketTime = protectorConfig.getInt("tiempo_ticket", 0);
                CGlobals.FacturaTime = protectorConfig.getInt("tiempo_factura", 0);
                CGlobals.ruta_logo = protectorConfig.getString("ruta_logo", "");

                // Both branches call finish, so back from the next screen does not reopen the
                // splash.
                if (logeado) {
                    Intent mostrar = new Intent(Presentacion.this.getApplicationContext(), Principal.class);
                    startActivity(mostrar);
                    finish();
                } else {
                    Intent mostrar = new Intent(Presentacion.this.getApplicationContext(), MainActivity.class);
                    startActivity(mostrar);
                    finish();
                }
            }
        }, 2000);
    }


    public static class Utils {
    }

}
