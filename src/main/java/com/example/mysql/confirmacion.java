/*
 * Shows the text passed in the "mensaje" Intent extra and, on accept, opens Principal; the back
 * button does nothing, so accept is the way out.
 */
package com.example.mysql;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class confirmacion extends AppCompatActivity {
TextView  txtMensaje;
String mensaje="";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirmacion);
        getSupportActionBar().hide();
        Intent i =getIntent();
        mensaje=i.getStringExtra("mensaje");
        txtMensaje=(TextView)findViewById(R.id.txtMensaje);
        txtMensaje.setText(mensaje);


    }
    /**
     * Principal is started without finish, so this screen stays beneath it on the back stack.
     */
    public void aceptar(View view){
        Intent inten =new Intent(getApplicationContext(),Principal.class);
        startActivity(inten);
    }
    @Override
    public void onBackPressed() {
    }
}
