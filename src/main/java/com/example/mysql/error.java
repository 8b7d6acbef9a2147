package com.example.mysql;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows the message from the "error" extra, as error_licencia does; regresar goes back to the
 * screen that opened it.
 */
public class error extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_error_licencia);
        getSupportActionBar().hide();
        ((TextView) findViewById(R.id.txtError)).setText(getIntent().getStringExtra("error"));
    }

    public void regresar(View view) {
        finish();
    }
}
