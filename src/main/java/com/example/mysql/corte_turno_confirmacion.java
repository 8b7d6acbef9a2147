/*
 * Confirmation screen for a shift close whose kind arrives in the "tipo" extra. For "total" it
 * posts to obtener_bombas.php through the CGlobals request queue and shows the confirm button once
 * every pump reports estado 3; confirming then opens Proceso with origen "corte_turno". For
 * "parcial", confirming starts BackGroundService with tipo "corte_turno_parcial". Cancel returns
 * to Principal.
 */
package com.example.mysql;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.mysql.background.BackGroundService;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class corte_turno_confirmacion extends AppCompatActivity {
    String tipo="";
    TextView txtMensaje,txtEncabezado;
    Button btnConfirmacion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_corte_turno_confirmacion);
        getSupportActionBar().hide();
        //recuperamos el tipo de turno
        tipo = getIntent().getStringExtra("tipo");
        txtEncabezado = (TextView)findViewById(R.id.txtErrorEncabezado);
        txtMensaje  = (TextView)findViewById(R.id.txtErrorDescripcion);
        btnConfirmacion = (Button)findViewById(R.id.btnConfirmar);
        // Any value other than "total" gets the partial message, but confirmar acts only on
        // "total" or "parcial", so other values make confirm do nothing.
        if (tipo.equals("total")){
            txtEncabezado.setText("");
            txtMensaje.setText("Se enviará a realizar el corte de turno ");
            // CGlobals.url is used as a plain prefix, so it must end with "/" for the file name to
            // form a valid path.
            String URL = CGlobals.url + "obtener_bombas.php";
            validar_bombas(URL);
        }else{
            txtEncabezado.setText("");
            txtMensaje.setText("Se enviará a realizar el corte de turno Parcial ");

        }
    }
    public void confirmar(View view){
        if(tipo.equals("total")){
            Intent intent = new Intent(getApplicationContext(),Proceso.class);
            intent.putExtra("origen","corte_turno");
            startActivity(intent);
            finish();
        }
        // The activity stays open after starting the service; only the total path calls finish.
        if(tipo.equals("parcial")){
            Intent intent = new Intent(this, BackGroundService.class);
            intent.putExtra("tipo", "corte_turno_parcial");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startService(intent);
        }

    }

    public void cancelar(View view){
        Intent intent = new Intent(this,Principal.class);
        startActivity(intent);
        finish();
    }
    /**
     * The first pump whose estado is not 3 sets the error text, hides the confirm button and stops
     * the loop. An empty array matches neither branch, so the screen stays as onCreate left it.
     * Malformed JSON is only printed as a stack trace; network errors show the Volley error text
     * in a toast.
     */
    public void validar_bombas(final String URL) {
        StringRequest stringRequest= new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // Expects a top-level JSON array of objects with an int estado, e.g.
                    // [{"estado":3},{"estado":3}] passes and [{"estado":3},{"estado":1}] fails at
                    // the second entry.
                    JSONArray dataArray = new JSONArray(response);
                    for (int i = 0; i < dataArray.length(); i++) {
                        int estado = dataArray.getJSONObject(i).getInt("estado");
                        if(estado!=3) {
                            txtEncabezado.setText("Error");
                            txtMensaje.setText("Estado incorrecto de la bomba");
                            btnConfirmacion.setVisibility(View.INVISIBLE);
                            return;
                        }
                    }
                    if (dataArray.length() > 0) {
                        txtEncabezado.setText("Correcto");
                        txtEncabezado.setTextColor(Color.BLACK);
                        txtMensaje.setText("Todas las bombas estan en el estado correcto");
                        txtMensaje.setTextColor(Color.GREEN);
                        btnConfirmacion.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast toast1 =Toast.makeText(corte_turno_confirmacion.this, error.toString(), Toast.LENGTH_SHORT);
                toast1.show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // The POST carries no form parameters.
                Map<String, String> parametros = new HashMap<String, String>();
                return parametros;
            }
        };
        RequestQueue requestQueue = CGlobals.cola(this);
        requestQueue.add(stringRequest);
    }

}
