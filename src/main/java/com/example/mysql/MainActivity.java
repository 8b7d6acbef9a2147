/*
 * Login screen that requires a server URL in CGlobals.url and accepts either user and password or
 * a PIN. It posts them to validar_usuario.php; a non-empty JSON reply with id_usuario stores the
 * credentials in shared preferences, sets CGlobals.usuario and opens Principal. The configuration
 * button opens configuration directly when no URL is set. Otherwise validarConfig checks the typed
 * password against a fixed value and then against a field of the licence from
 * obtener_licencia.php, after that licence is decrypted and its CRC checked. On each start
 * recuperarPreferencias reloads the saved credentials into the fields.
 */
package com.example.mysql;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {

    Button btnIngresar;
    Button btnConfiguracion;
    EditText txtUsuario;
    EditText txtPassword;
    EditText txtPin;
    String usuario;
    String password;
    String pin;
    TextView txtVersion;
    TelephonyManager tm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        getSupportActionBar().hide();

        try {
            // The package versionName is shown on screen; if the lookup fails, the label is simply
            // left unset.
            PackageInfo pInfo = getApplicationContext().getPackageManager().getPackageInfo(getPackageName(), 0);
            String version = pInfo.versionName;
            txtVersion = (TextView) findViewById(R.id.txtVersionAppPrincipal);
            txtVersion.setText("GaslightPos " + version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        txtUsuario = (EditText) findViewById(R.id.txtUsuario);
        txtPassword = (EditText) findViewById(R.id.txtPassword);
        txtPin = (EditText) findViewById(R.id.txtPin);
        btnIngresar = (Button) findViewById(R.id.btnIngresar);
        btnConfiguracion = (Button) findViewById(R.id.btnConfiguracion);
        txtPin = (EditText) findViewById(R.id.txtPin);
        // The PIN field accepts digits only and is masked like a password.
        txtPin.setInputType(InputType.TYPE_CLASS_NUMBER);
        txtPin.setTransformationMethod(PasswordTransformationMethod.getInstance());

        // Prefills user and password from the last successful login.
        recuperarPreferencias();

        btnIngresar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                usuario     = txtUsuario.getText().toString();
                password    = txtPassword.getText().toString();
                pin         = txtPin.getText().toString();

                // An empty server URL blocks login, since every request URL is built from it.
                if(CGlobals.url.equals(""))
                {
                    Toast.makeText(MainActivity.this, "La url del servidor esta vacia...Favor de verificar la configuracion.", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Se acepta usuario y password completos, o en su defecto un pin distinto de "0"
                if(usuario.isEmpty() || password.isEmpty())
                {
                    if( (pin.isEmpty() || pin.equals("0"))) {
                        Toast.makeText(MainActivity.this, "Ingresa los datos completos", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }

                System.out.println("Hola: "+CGlobals.url + "validar_usuario.php");

                validarUsuario(CGlobals.url + "validar_usuario.php");
            }
        });

        btnConfiguracion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With no URL configured, the configuration screen opens without any password
                // check.
                if(CGlobals.url.equals(""))
                {
                    Intent intent = new Intent(getApplicationContext(), configuracion.class);
                    startActivity(intent);
                    finish();
                }
                else
                {
                    // The login password field doubles as the configuration password.
                    validarConfig(txtPassword.getText().toString());
                }
            }
        });
    }

    private void validarConfig(String password)
    {
        // A typed password equal to this fixed value opens configuration without contacting the
        // server.
        if(password.equals("<CONFIG_PASSWORD>"))
        {
            Intent intent = new Intent(getApplicationContext(), configuracion.class);
            startActivity(intent);
            finish();
        }
        else
        {
            StringRequest stringRequest = new StringRequest(Request.Method.POST, CGlobals.url + "obtener_licencia.php",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try
                            {
                                JSONObject jsonObject = new JSONObject(response);

                                // Only estatus 0 is processed; any other status, and each failed
                                // check below, ends without any message to the user.
                                if(jsonObject.getInt("estatus") == 0)
                                {
                                    CXXTEA xxtea                    = new CXXTEA();
                                    CCrc32 crc32                    = new CCrc32();
                                    String dato_crc                 = "";
                                    String dato_ale                 = "";
                                    int l_res                       = 0;

                                    xxtea.dato_entrada  = jsonObject.getString("respuesta");
                                    xxtea.key           = CGlobals.xxtea_llave;
                                    // Decrypt reads dato_entrada and key and leaves its output in
                                    // dato_salida; a nonzero return stops the check.
                                    l_res = xxtea.Decrypt();

                                    if(l_res != 0)
                                    {
                                        return;
                                    }

                                    dato_ale = xxtea.dato_salida;

                                    // Se descarta cada quinto caracter (relleno) del dato descifrado
                                    for(int i = 0; i < dato_ale.length(); i++)
                                    {
                                        // Indexes 0, 5, 10 and so on are dropped: from
                                        // "abcdefghijk" this keeps "bcdeghij".
                                        if((i % 5) != 0)
                                        {
                                            dato_crc = dato_crc + dato_ale.substring(i, i+1);
                                        }
                                    }

                                    // The first "==" separates the payload from its checksum;
                                    // without it the licence is rejected.
                                    int dato_index = dato_crc.indexOf("==");

                                    if(dato_index == -1)
                                    {
                                        return;
                                    }

                                    String dato = dato_crc.substring(0, dato_index);
                                    // Skips the two separator characters so that s_crc_org starts
                                    // right after them.
                                    dato_index = dato_index + 2;

                                    String s_crc_org = dato_crc.substring(dato_index);

                                    // The checksum is recomputed over the payload joined with "##"
                                    // and CGlobals.crc_codigo, and it must equal the transmitted
                                    // text exactly.
                                    dato_crc = dato +"##"+ CGlobals.crc_codigo;
                                    String s_crc_cal = crc32.Calcula(dato_crc);

                                    if(!s_crc_cal.equals(s_crc_org))
                                    {
                                        return;
                                    }

                                    String dato_salida = dato;

                                    // The payload is split on "&" and its tenth field is compared
                                    // with the typed password, so the payload needs at least ten
                                    // fields.
                                    String[] datos = dato_salida.split("&");

                                    if(!datos[9].equals(password))
                                    {
                                        Toast.makeText(MainActivity.this,"Contraseña config incorrecta",Toast.LENGTH_LONG).show();
                                    }
                                    else
                                    {

                                        Intent intent = new Intent(getApplicationContext(), configuracion.class);
                                        startActivity(intent);
                                        finish();
                                    }
                                }

                            }
                            catch (JSONException e)
                            {
                                e.printStackTrace();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            System.out.println("hola2");
                            Toast.makeText(MainActivity.this,"Error al obtener respuesta del servidor: " + CGlobals.url + "obtener_licencia.php", Toast.LENGTH_SHORT).show();
                        }
                    })
            {
                protected Map<String,String> getParams () throws AuthFailureError {
                    Map<String,String> parametros = new HashMap<String, String>();

                    return parametros;
                }
            };

            RequestQueue requestQueue = CGlobals.cola(this);
            requestQueue.add(stringRequest);
        }
    }

    /**
     * Posts the credentials to url; a non-empty reply must be JSON with id_usuario, while an empty
     * reply or one without that key counts as a wrong login.
     */
    private void validarUsuario(String url){
            System.out.println("url:"+url);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
        new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                System.out.println("response: "+response);

                if(!response.isEmpty()){
                    JSONObject jobj = new JSONObject();
                    try {
                        jobj = new JSONObject(response);
                        // The field usuario is overwritten with the server's id_usuario, so that
                        // id, not the typed name, is saved to preferences and put in
                        // CGlobals.usuario.
                        usuario = jobj.getString("id_usuario");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(MainActivity.this, "Usuario o contraseña incorrecta", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    guardarPreferencias();

                    Intent intent = new Intent(getApplicationContext(), Principal.class);
                    CGlobals.usuario = usuario;
                    startActivity(intent);
                    finish();
                }else{
                    Toast.makeText(MainActivity.this, "Usuario o contraseña incorrecta", Toast.LENGTH_SHORT).show();
                }
            }
        },
        new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                System.out.println("hola1: " + error.getMessage());
                Toast.makeText(MainActivity.this,"Error al obtener respuesta del servidor: " + url, Toast.LENGTH_SHORT).show();
            }
        })
        {
            // Volley calls getParams when it builds the request body, after onClick has read
            // usuario, password and pin from the fields.
            protected Map<String,String> getParams () throws AuthFailureError {
                Map<String,String> parametros = new HashMap<String, String>();
                parametros.put("usuario",usuario);
                parametros.put("password",password);
                parametros.put("pin",pin);
                return parametros;
            }
        };

        RequestQueue requestQueue = CGlobals.cola(this);
        requestQueue.add(stringRequest);
    }

    /**
     * commit writes synchronously; sesion is set to true, but only usuario and password are read
     * back at start.
     */
    private void guardarPreferencias() {
        SharedPreferences preferences = getSharedPreferences("preferenciasLogin", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("usuario", usuario);
        editor.putString("password", password);
        editor.putBoolean("sesion", true);
        editor.commit();
    }

    /**
     * Missing keys fill the fields with empty text.
     */
    private void recuperarPreferencias() {
        SharedPreferences preferences = getSharedPreferences("preferenciasLogin", Context.MODE_PRIVATE);
        txtUsuario.setText(preferences.getString("usuario", ""));
        txtPassword.setText(preferences.getString("password", ""));
    }

    /**
     * Back closes the login screen instead of going to another one.
     */
    public void onBackPressed(){
        this.finish();
    }
}
