package stationserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The station server stand-in's state rules, through real HTTP as the app calls it. */
public class StationServerTest {

    StationServer server;

    @Before public void start() throws IOException { server = StationServer.start(0); }

    @After public void stop() { server.stop(); }

    String call(String endpoint, String... form) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + "/" + endpoint).openConnection();
        StringBuilder body = new StringBuilder();
        for (int k = 0; k < form.length; k += 2)
            body.append(k == 0 ? "" : "&").append(form[k]).append('=').append(URLEncoder.encode(form[k + 1], StandardCharsets.UTF_8));
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        try (OutputStream os = c.getOutputStream()) { os.write(body.toString().getBytes(StandardCharsets.UTF_8)); }
        try (InputStream in = c.getInputStream()) { return new String(in.readAllBytes(), StandardCharsets.UTF_8); }
    }

    JsonObject json(String endpoint, String... form) throws IOException {
        return new JsonParser().parse(call(endpoint, form)).getAsJsonObject();
    }

    JsonObject respuesta(JsonObject sobre) {
        assertEquals(sobre.toString(), 0, sobre.get("estatus").getAsInt());
        return new JsonParser().parse(sobre.get("respuesta").getAsString()).getAsJsonObject();
    }

    /** Command 111 as Proceso builds it: pump sale 501 plus two shop products 101. */
    static final String VENTA = "111|0|0|501|0|0|0|0|||0|12|1|101<|2.0<|0|Efectivo|||Efectivo<|739.8<|<|<|0<|0|7|";

    @Test
    public void saleClosesPendingSaleAndItsTicketIsOfferedUntilMarked() throws IOException {
        assertTrue(call("obtener_bombas.php").contains("{\"id_bomba\":1,\"estado\":1}"));
        String sec = json("insertar_comando.php", "req", VENTA, "id_aplicacion", "3").get("respuesta").getAsString();
        String id = respuesta(json("obtener_ticket_transaccion_pg.php?secuencia=" + sec + "&id_aplicacion=3")).get("id_transaccion").getAsString();

        assertTrue(call("obtener_bombas.php").contains("{\"id_bomba\":1,\"estado\":3}"));
        assertNotEquals(0, json("obtener_ticket_transaccion.php?id_bomba=1").get("estatus").getAsInt());
        assertTrue(call("obtener_perifericos_isla.php", "id_bomba", "1").contains("\\\"existencia\\\":10"));
        JsonObject ticket = respuesta(json("obtener_ticket_transaccion_id.php?id_transaccion=" + id));
        assertEquals("739.80", new JsonParser().parse(ticket.get("totales").getAsString()).getAsJsonObject().get("total").getAsString());

        assertEquals(id, respuesta(json("obtener_fin_transaccion_bt.php?id_aplicacion=3")).get("id_transaccion").getAsString());
        json("marcar_transaccion_ticket.php", "id_transaccion", id);
        assertEquals("No existe", json("obtener_fin_transaccion_bt.php?id_aplicacion=3").get("estatus_mensaje").getAsString());

        String otra = json("insertar_comando.php", "req", VENTA, "id_aplicacion", "3").get("respuesta").getAsString();
        assertNotEquals(0, json("obtener_ticket_transaccion_pg.php?secuencia=" + otra + "&id_aplicacion=3").get("estatus").getAsInt());
    }

    @Test
    public void voucherIsRedeemedOnlyOnce() throws IOException {
        assertEquals("200.00-3", json("validar_vale.php", "barcode", "1001", "id_aplicacion", "3").get("respuesta").getAsString());
        JsonObject canje = json("canjear_vale.php", "lst_vales", "1001|1002", "id_venta", "502", "id_aplicacion", "3");
        assertEquals(0, canje.get("estatus").getAsInt());
        assertNotEquals(0, json("validar_vale.php", "barcode", "1001", "id_aplicacion", "3").get("estatus").getAsInt());
        assertNotEquals(0, json("canjear_vale.php", "lst_vales", "1001", "id_venta", "501", "id_aplicacion", "3").get("estatus").getAsInt());
    }

    @Test
    public void savedClientIsFoundBySearch() throws IOException {
        String id = json("serializar_cliente.php", "id_cliente", "0", "rfc", "GOMA900101AB1", "razon_social", "ANA GOMEZ",
                "email", "ana@correo.example", "codigo_postal", "37000", "regimen_fiscal", "612").get("respuesta").getAsString();
        assertTrue(json("obtener_clientes.php", "criterio", "gomez", "origen", "venta").get("respuesta").getAsString().contains("\"id_cliente\":" + id));
        assertEquals("GOMA900101AB1", respuesta(json("obtener_cliente.php", "id_cliente", id)).get("rfc").getAsString());
    }

    @Test
    public void malformedCommandsAndTheLicenceAreRefused() throws IOException {
        for (String req : new String[] {"", "111|0|0|501|", "999|1|", "112|x|1|20|3|7|"})
            assertNotEquals(req, 0, json("insertar_comando.php", "req", req, "id_aplicacion", "3").get("estatus").getAsInt());
        assertNotEquals(0, json("obtener_licencia.php").get("estatus").getAsInt());
    }
}
