/*
 * Shows the text passed in the "error" extra and leaves only by a button that reopens
 * MainActivity, because back is disabled.
 */
package com.example.mysql;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class error_licencia extends AppCompatActivity {
    String mensaje = "";//RECIBIR EL MENSAJE
    TextView txtMensaje;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_error_licencia);
        getSupportActionBar().hide();

        //tomar mensaje pasado a esta clase
        mensaje= getIntent().getStringExtra("error");
        txtMensaje = (TextView)findViewById(R.id.txtError);
        txtMensaje.setText(mensaje);
    }

    //REGRESAR A LA PANTALLA MAIN ACTIVITY
    public void regresar(View view)
    {
        // This button is the only way out, since onBackPressed does nothing; MainActivity is
        // started and this screen finished.
        Intent inten = new Intent(getApplicationContext(), MainActivity.class);
        startActivity(inten);
        finish();

    }

    //boton atras deshabilitado
    @Override
    public void onBackPressed() {

    }
}
