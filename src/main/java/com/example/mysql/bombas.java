/*
 * Shows a grid of 32 pump buttons, all hidden at first, and reveals only those that getBombas
 * returns with an id from 1 to 32, kept to the comma list in CGlobals.bombas_muestra when that
 * list is not empty. A tap calls seleccionar, which opens the next screen for the "origen" extra.
 * For sale origins it goes through cargar_venta instead, which fetches the pump's pending ticket,
 * appends its lines to the shared CGlobals.conceptos list and only then opens the next screen.
 * Subclasses swap the layout through vista and the tap handling through seleccionar.
 */
package com.example.mysql;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.example.mysql.Estructura.CBombaItem;
import com.example.mysql.Estructura.CResponse;
import com.example.mysql.databinding.ActivityBombasBinding;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Pump grid: shows the pumps obtener_bombas.php lists (only those in CGlobals.bombas_muestra when
 * it is set); a tap on pump N goes on to the screen that "origen" names.
 */
public class bombas extends AppCompatActivity {
    /**
     * Read once in onCreate from the "origen" extra; seleccionar and cargar_venta both branch on
     * it.
     */
    String origen = "";
    /**
     * Defaults to 0 when the extra is absent; it is passed on to factura and to Proceso for
     * puntos.
     */
    int id_cliente = 0;
    ApiService client;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // vista() runs before any findViewById, so a layout returned by a subclass must carry the
        // same ids: txtEncabezado, btnCancelar and btnBomba01 to btnBomba32.
        setContentView(vista());
        getSupportActionBar().hide();
        origen = getIntent().getStringExtra("origen");
        id_cliente = getIntent().getIntExtra("id_cliente", 0);
        ((TextView) findViewById(R.id.txtEncabezado)).setText("Bombas - " + origen);
        findViewById(R.id.btnCancelar).setOnClickListener(v -> cancelar());
        // Every button starts hidden, so only pumps the server lists become visible and tappable.
        for (int n = 1; n <= 32; n++) boton(n).setVisibility(View.INVISIBLE);
        // The callback executor makes onResponse and onFailure run on the main thread, which the
        // view changes and Toasts inside them need.
        client = new Retrofit.Builder().baseUrl(CGlobals.url).addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(this::runOnUiThread).build().create(ApiService.class);
        client.getBombas().enqueue(new Callback<List<CBombaItem>>() {
            @Override
            public void onResponse(Call<List<CBombaItem>> call, Response<List<CBombaItem>> response) {
                // Spaces are removed before splitting, so "1, 3,5" gives ["1","3","5"]; an empty
                // setting gives [""], which matches no pump, hence the isEmpty test below.
                List<String> muestra = Arrays.asList(CGlobals.bombas_muestra.replace(" ", "").split(","));
                if (response.body() == null) return;
                for (CBombaItem item : response.body()) {
                    // Only ids 1 to 32 have a button, since boton builds names btnBomba01 to
                    // btnBomba32.
                    if (item.id_bomba < 1 || item.id_bomba > 32) continue;
                    if (!CGlobals.bombas_muestra.isEmpty() && !muestra.contains(String.valueOf(item.id_bomba))) continue;
                    // Copied into a final local so that each listener keeps its own pump number.
                    final int n = item.id_bomba;
                    boton(n).setVisibility(View.VISIBLE);
                    boton(n).setOnClickListener(v -> seleccionar(n));
                }
            }

            @Override
            public void onFailure(Call<List<CBombaItem>> call, Throwable t) {
                Toast.makeText(bombas.this, t.toString(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    protected View vista() {
        return ActivityBombasBinding.inflate(getLayoutInflater()).getRoot();
    }

    /**
     * Finds the button by resource name at runtime: n = 7 gives "btnBomba07", because %02d pads
     * single digits with a zero.
     */
    View boton(int n) {
        return findViewById(getResources().getIdentifier(String.format("btnBomba%02d", n), "id", getPackageName()));
    }

    /**
     * What a tap on pump n does for each origen.
     */
    protected void seleccionar(int n) {
        Intent i;
        // venta, vales, factura and puntos must load the pending sale first, so they return here
        // and let cargar_venta start the next screen once the reply arrives; the other listed
        // origins build an Intent and fall through to startActivity, and any other value does
        // nothing.
        switch (origen) {
            case "venta":
            case "vales":
            case "factura":
            case "puntos":
                cargar_venta(n);
                return;
            case "transaccion":
                i = new Intent(this, TransaccionTipo.class);
                // Copies every extra this screen received, origen and id_cliente included, before
                // adding the pump.
                i.putExtras(getIntent());
                i.putExtra("bomba", n);
                break;
            case "preset":
                i = new Intent(this, producto.class);
                // Every par_* flag is set to "0", so later screens that ask for a field only when
                // its flag is "1" skip them; a preset carries an empty id_tag.
                for (String par : new String[]{"par_odometro", "par_nip", "par_referencia", "par_fijo_control", "par_fijo_cantidad",
                        "par_producto_control", "par_producto_id", "par_monto_max", "par_volumen_max"})
                    i.putExtra(par, "0");
                i.putExtra("id_tag", "");
                i.putExtra("origen", "preset");
                i.putExtra("bomba", n);
                break;
            case "jarreos":
                i = new Intent(this, tipos_jarreo.class);
                i.putExtra("id_bomba", n);
                break;
            case "copia":
                i = new Intent(this, transacciones_copia.class);
                i.putExtra("id_bomba", n);
                break;
            case "rifa":
                i = new Intent(this, Proceso.class);
                i.putExtra("origen", "rifa");
                i.putExtra("id_bomba", n);
                break;
            default:
                return;
        }
        startActivity(i);
        finish();
    }

    /**
     * The pump's pending sale becomes clase-1 lines of CGlobals.conceptos; then the next screen.
     */
    void cargar_venta(final int n) {
        // An estatus of 0 means the pump has a pending sale; a null body or any other estatus
        // shows the "no pending sale" message and stays on this screen.
        client.getTicketTransaccion(n).enqueue(new Callback<CResponse>() {
            @Override
            public void onResponse(Call<CResponse> call, Response<CResponse> response) {
                CResponse r = response.body();
                if (r == null || r.estatus != 0) {
                    Toast.makeText(bombas.this, "La bomba " + n + " no tiene venta pendiente", Toast.LENGTH_LONG).show();
                    return;
                }
                int id_venta;
                try {
                    // respuesta is JSON text whose venta, transaccion and detalles fields are
                    // themselves JSON strings, which is why each one is parsed again from
                    // getString.
                    JSONObject ticket = new JSONObject(r.respuesta);
                    JSONObject venta = new JSONObject(ticket.getString("venta"));
                    JSONObject transaccion = new JSONObject(ticket.getString("transaccion"));
                    JSONArray detalles = new JSONArray(ticket.getString("detalles"));
                    id_venta = venta.getInt("id_venta");
                    // One clase-1 Concepto is made per detail line; all of them share the sale's
                    // id_venta, shift, island and transaction, while precio, volumen and monto
                    // come from the line itself.
                    for (int d = 0; d < detalles.length(); d++) {
                        JSONObject detalle = detalles.getJSONObject(d);
                        Concepto c = new Concepto();
                        c.clase = 1;
                        c.id_venta = id_venta;
                        c.id_turno = venta.getInt("id_turno");
                        c.id_isla = venta.getInt("id_isla");
                        c.id_bomba = n;
                        c.id_transaccion = transaccion.getInt("id_transaccion");
                        c.id_producto = detalle.getInt("id_producto");
                        c.producto = detalle.getString("nombre");
                        c.precio = detalle.getDouble("precio");
                        c.cantidad = detalle.getDouble("volumen");
                        c.monto = detalle.getDouble("monto");
                        // Each line is appended as soon as it is parsed, so lines added before a
                        // parse error stay in CGlobals.conceptos.
                        CGlobals.conceptos.add(c);
                    }
                } catch (Exception e) {
                    Toast.makeText(bombas.this, "Venta no identificada: " + e.getMessage(), Toast.LENGTH_LONG).show();
                    return;
                }
                Intent i;
                // The last else covers "puntos", the only other origen that reaches cargar_venta.
                if (origen.equals("venta")) {
                    i = new Intent(bombas.this, venta.class);
                    // consignacion is forwarded from this screen's own extras, with 0 when it is
                    // absent.
                    i.putExtra("consignacion", getIntent().getIntExtra("consignacion", 0));
                } else if (origen.equals("vales")) {
                    i = new Intent(bombas.this, leer_vales.class);
                } else if (origen.equals("factura")) {
                    i = new Intent(bombas.this, factura.class);
                    i.putExtra("id_cliente", id_cliente);
                } else {
                    i = new Intent(bombas.this, Proceso.class);
                    i.putExtra("origen", "puntos");
                    i.putExtra("id_cliente", id_cliente);
                    i.putExtra("id_venta", id_venta);
                }
                i.putExtra("id_bomba", n);
                startActivity(i);
                finish();
            }

            @Override
            public void onFailure(Call<CResponse> call, Throwable t) {
                Toast.makeText(bombas.this, t.toString(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Both the cancel button and Back open Principal and close this screen, rather than returning
     * to whichever screen opened it.
     */
    public void cancelar() {
        startActivity(new Intent(this, Principal.class));
        finish();
    }

    @Override
    public void onBackPressed() {
        cancelar();
    }
}
