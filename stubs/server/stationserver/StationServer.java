/*
 * Stand-in for the station's PHP server (the one the app reaches at CGlobals.url). The real server
 * drives the pumps and is not rebuilt: this plain stand-in answers every endpoint the app calls,
 * from the seed data file next to it (stubs/server/stationserver/seed.json) and the state the
 * app's own requests build up. It listens on 127.0.0.1; the licence endpoint always refuses.
 * Commands 103 and 130 carry PINs and come ciphered as Proceso.cifrar leaves them.
 *
 * Start: mvn -q -B test-compile exec:java -Dexec.classpathScope=test
 *            -Dexec.mainClass=stationserver.StationServer -Dport=8080
 * Settings: system properties port (or the first argument) and seed (path of the seed file).
 */
package stationserver;

import com.example.mysql.CCrc32;
import com.example.mysql.CGlobals;
import com.example.mysql.CXXTEA;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

public class StationServer implements HttpHandler {

    /** A refusal: answered with estatus 1 and this message. */
    static class Fallo extends RuntimeException {
        Fallo(String mensaje) { super(mensaje); }
    }

    static final DateTimeFormatter FECHA = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final String RAYA = "--------------------------------\n";
    /** Fields each command code carries in its req, the code included (see Proceso). */
    static final Map<Integer, Integer> CAMPOS = Map.ofEntries(Map.entry(111, 26), Map.entry(101, 27),
            Map.entry(102, 3), Map.entry(103, 13), Map.entry(106, 11), Map.entry(107, 5), Map.entry(112, 6),
            Map.entry(113, 4), Map.entry(115, 5), Map.entry(130, 13), Map.entry(200, 2));

    final HttpServer http;
    final JsonObject db;
    /** Carried-out commands by secuencia: codigo, id_aplicacion, estatus, mensaje, respuesta. */
    final Map<Integer, JsonObject> comandos = new HashMap<>();
    int secuencia = 0;

    StationServer(int port, String seed) throws IOException {
        db = new JsonParser().parse(new String(Files.readAllBytes(Paths.get(seed)), StandardCharsets.UTF_8)).getAsJsonObject();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this);
        http.start();
    }

    public static StationServer start(int port) throws IOException {
        return new StationServer(port, System.getProperty("seed", "stubs/server/stationserver/seed.json"));
    }

    public int port() { return http.getAddress().getPort(); }

    public void stop() { http.stop(0); }

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("port", "8080"));
        StationServer s = start(port);
        System.out.println("Station server stand-in at http://127.0.0.1:" + s.port() + "/ (Ctrl+C stops it)");
    }

    // ------------------------------------------------------------------ HTTP

    @Override
    public void handle(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        campos(ex.getRequestURI().getRawQuery(), p);
        campos(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
        String path = ex.getRequestURI().getPath();
        String nombre = path.substring(path.lastIndexOf('/') + 1);
        String cuerpo;
        int codigo = 200;
        synchronized (this) {
            try {
                cuerpo = atender(nombre, p);
                if (cuerpo == null) { codigo = 404; cuerpo = sobre(1, "No existe " + nombre, ""); }
            } catch (Fallo f) {
                cuerpo = sobre(1, f.getMessage(), "");
            } catch (RuntimeException e) {
                cuerpo = sobre(2, "Solicitud mal formada: " + e.getMessage(), "");
            }
        }
        System.out.println(ex.getRequestMethod() + " " + nombre + " " + p + " -> " + cuerpo);
        byte[] b = cuerpo.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(codigo, b.length == 0 ? -1 : b.length);
        try (OutputStream os = ex.getResponseBody()) { if (b.length > 0) os.write(b); }
    }

    static void campos(String texto, Map<String, String> p) {
        if (texto == null || texto.isEmpty()) return;
        for (String par : texto.split("&")) {
            int i = par.indexOf('=');
            if (i < 0) continue;
            p.put(URLDecoder.decode(par.substring(0, i), StandardCharsets.UTF_8),
                  URLDecoder.decode(par.substring(i + 1), StandardCharsets.UTF_8));
        }
    }

    static String sobre(int estatus, String mensaje, String respuesta) {
        JsonObject o = new JsonObject();
        o.addProperty("estatus", estatus);
        o.addProperty("estatus_mensaje", mensaje);
        o.addProperty("respuesta", respuesta);
        return o.toString();
    }

    static String ok(Object respuesta) { return sobre(0, "OK", String.valueOf(respuesta)); }

    String atender(String nombre, Map<String, String> p) {
        switch (nombre) {
            case "validar_usuario.php": return validarUsuario(p);
            case "obtener_licencia.php": throw new Fallo("Licencia no valida para este servidor");
            case "insertar_comando.php": return ok(insertarComando(p.get("req"), entero(p, "id_aplicacion")));
            case "obtener_bombas.php": {
                JsonArray a = new JsonArray();
                for (JsonObject b : lista("bombas")) a.add(obj("id_bomba", i(b, "id_bomba"), "estado", pendiente(i(b, "id_bomba")) == null ? 3 : 1));
                return a.toString();
            }
            case "obtener_perifericos_isla.php": {   // id_bomba 0 (invoice of tickets): every island's products
                int isla = entero(p, "id_bomba") == 0 ? 0 : i(bomba(entero(p, "id_bomba")), "id_isla");
                JsonArray a = new JsonArray();
                for (JsonObject x : lista("perifericos"))
                    if (isla == 0 || i(x, "id_isla") == isla) a.add(obj("nombre", s(x, "nombre"), "id_producto", i(x, "id_producto"),
                            "existencia", i(x, "existencia"), "precio", d(x, "precio"), "id_isla", i(x, "id_isla"), "id_turno", i(db, "turno")));
                return ok(a);
            }
            case "obtener_productos_carburantes.php": {
                JsonArray a = new JsonArray();
                JsonObject b = buscar("bombas", "id_bomba", p.getOrDefault("id_bomba", ""));
                if (b != null) for (JsonElement id : b.getAsJsonArray("productos"))
                    a.add(obj("id_bomba", i(b, "id_bomba"), "nombre", s(producto(id.getAsInt()), "nombre"), "id_producto", id.getAsInt()));
                return a.toString();
            }
            case "obtener_formas_pago.php": return ok(db.get("formas_pago"));
            case "obtener_bancos.php": return ok(db.get("bancos"));
            case "obtener_uso_cfdi.php": return ok(db.get("uso_cfdi"));
            case "obtener_regimen_fiscal.php": return ok(db.get("regimen_fiscal"));
            case "obtener_clientes.php": {
                String c = p.getOrDefault("criterio", "").trim().toUpperCase(Locale.ROOT);
                JsonArray a = new JsonArray();
                for (JsonObject x : lista("clientes"))
                    if (s(x, "id_cliente").equals(c) || s(x, "rfc").toUpperCase(Locale.ROOT).contains(c) || s(x, "razon_social").toUpperCase(Locale.ROOT).contains(c))
                        a.add(obj("id_cliente", i(x, "id_cliente"), "rfc", s(x, "rfc"), "razon_social", s(x, "razon_social"), "tipo", i(x, "tipo")));
                return ok(a);
            }
            case "obtener_cliente.php": {
                JsonObject x = necesita("clientes", "id_cliente", p.get("id_cliente"), "Cliente no encontrado");
                return ok(obj("rfc", s(x, "rfc"), "razon_social", s(x, "razon_social"), "email", s(x, "email"),
                        "codigo_postal", s(x, "codigo_postal"), "regimen_fiscal", s(x, "regimen_fiscal")));
            }
            case "serializar_cliente.php": return ok(serializarCliente(p));
            case "obtener_clientes_consignacion.php": return ok(db.get("clientes_consignacion"));
            case "obtener_empresas_reembolso_facturables.php": return ok(empresas(1));
            case "obtener_empresas_reembolso_no_facturables.php": return ok(empresas(0));
            case "obtener_choferes.php": {
                int cliente = entero(p, "id_cliente");
                String c = p.getOrDefault("criterio", "").trim().toUpperCase(Locale.ROOT);
                JsonArray a = new JsonArray();
                for (JsonObject x : lista("choferes"))
                    if (i(x, "id_cliente") == cliente && (s(x, "id").equals(c) || s(x, "descripcion").contains(c)))
                        a.add(obj("id", i(x, "id"), "descripcion", s(x, "descripcion")));
                return ok(a);
            }
            case "validar_transaccion.php": {
                JsonObject t = transaccion(p.get("id_transaccion"), "L");
                if (!s(t, "id_factura").isEmpty()) throw new Fallo("La transaccion ya fue facturada");
                long dias = Duration.between(LocalDateTime.parse(s(t, "fecha"), FECHA), LocalDateTime.now()).toDays();
                return ok(obj("id_transaccion", i(t, "id_transaccion"), "monto", d(t, "total"), "tiempo_factura", dias));
            }
            case "validar_vale.php": {
                JsonObject v = vale(p.get("barcode"));
                return ok(texto(d(v, "monto")) + "-" + i(v, "id_cliente"));
            }
            case "canjear_vale.php": return ok(canjearVales(p.getOrDefault("lst_vales", ""), entero(p, "id_venta"), entero(p, "id_aplicacion")));
            case "obtener_transacciones_copia.php": {
                int bomba = entero(p, "id_bomba"), registro = 0;
                JsonArray a = new JsonArray();
                for (JsonObject t : lista("transacciones"))
                    if (i(t, "id_bomba") == bomba && !s(t, "clase").matches("[JAN]"))
                        a.add(obj("tipo", s(t, "tipo"), "id_transaccion", i(t, "id_transaccion"), "fecha", s(t, "fecha"),
                                "monto", texto(d(t, "total")), "registro", ++registro));
                return ok(a);
            }
            case "marcar_transaccion_ticket.php": return ok(marcar(p.get("id_transaccion"), "L"));
            case "marcar_transaccion_remota_ticket.php": return ok(marcar(p.get("id_transaccion"), "R"));
            case "obtener_fin_transaccion_bt.php": case "obtener_fin_transaccion.php": return porImprimir("L", entero(p, "id_aplicacion"));
            case "obtener_ticket_imprimir.php": {   // unprinted remote tickets, then reprint requests
                try {
                    return porImprimir("R", entero(p, "id_aplicacion"));
                } catch (Fallo ninguna) {
                    for (JsonObject r : lista("solicitudes"))
                        return ok(obj("id_transaccion", s(r, "id_transaccion"), "tipo", s(r, "tipo").equals("L") ? "1" : "2"));
                    throw ninguna;
                }
            }
            case "obtener_ticket_transaccion_id.php": return ok(ticket(transaccion(p.get("id_transaccion"), "L")));
            case "obtener_ticket_transaccion_id_remota.php": return ok(ticket(transaccion(p.get("id_transaccion"), "R")));
            case "obtener_ticket_transaccion.php": {
                JsonObject v = pendiente(entero(p, "id_bomba"));
                if (v == null) throw new Fallo("La bomba no tiene venta pendiente");
                JsonObject b = bomba(i(v, "id_bomba"));
                JsonArray det = new JsonArray();
                det.add(lineaCombustible(producto(i(v, "id_producto")), d(v, "volumen"), d(v, "monto")));
                return ok(ticket(obj("id_transaccion", 0, "id_venta", i(v, "id_venta"), "id_bomba", i(b, "id_bomba"), "id_isla", i(b, "id_isla"),
                        "id_posicion", i(b, "id_posicion"), "id_turno", i(db, "turno"), "fecha", ahora(), "id_cliente", i(db, "id_pg"),
                        "impreso", 0, "detalles", det, "formas_pago", new JsonArray(), "total", d(v, "monto"))));
            }
            // Results of the commands, read by BackGroundService by the secuencia that insertar_comando gave.
            case "obtener_ticket_transaccion_pg.php": return resultado(p, 111);
            case "obtener_factura_comando.php": return resultado(p, 101, 106);
            case "obtener_respuesta_inicio_transaccion.php": return resultado(p, 102);
            case "obtener_transaccion_comando.php": return resultado(p, 103, 112);
            case "obtener_respuesta_transaccion_manual.php": return resultado(p, 130);
            case "obtener_respuesta_transaccion_puntos.php": return resultado(p, 113);
            case "obtener_ticket_jarreo.php": return resultado(p, 107);
            case "obtener_ticket_rifa.php": return resultado(p, 115);
            case "obtener_corte_turno.php": return resultado(p, 200);
            case "obtener_corte_turno_parcial.php": return ok(resumen("CORTE DE TURNO PARCIAL", null));
            case "obtener_preliquidacion.php": return ok(resumen("PRELIQUIDACION", p.getOrDefault("usuario", "")));
            case "obtener_factura.php": {
                JsonObject f = necesita("facturas", "id_factura", p.get("id_factura"), "Factura no encontrada");
                return ok(obj("mensaje", "Factura " + s(f, "serie") + "-" + s(f, "id_factura"), "impresion", f.get("impresion")));
            }
            case "obtener_inventario_tanques.php": {
                JsonArray imp = encabezadoImpresion("INVENTARIO DE TANQUES");
                String lineas = "";
                for (JsonObject t : lista("tanques"))
                    lineas += "Tanque " + i(t, "id_tanque") + " " + s(producto(i(t, "id_producto")), "nombre") + "\n"
                            + String.format(Locale.US, "  %,.3f L de %,d L (%.1f%%)\n", d(t, "volumen"), i(t, "capacidad"), 100 * d(t, "volumen") / d(t, "capacidad"));
                imp.add(lineas + RAYA);
                return ok(obj("mensaje", "Inventario de " + lista("tanques").size() + " tanques", "impresion", imp));
            }
            default: return null;
        }
    }

    // ------------------------------------------------------------------ endpoints with state

    /** Bare reply: {"id_usuario":..} for user and password, or for a PIN; an empty body when wrong. */
    String validarUsuario(Map<String, String> p) {
        String usuario = p.getOrDefault("usuario", ""), password = p.getOrDefault("password", ""), pin = p.getOrDefault("pin", "");
        for (JsonObject u : lista("usuarios"))
            if ((!usuario.isEmpty() && usuario.equals(s(u, "usuario")) && password.equals(s(u, "password")))
                    || (!pin.isEmpty() && !pin.equals("0") && pin.equals(s(u, "pin"))))
                return obj("id_usuario", s(u, "id_usuario")).toString();
        return "";
    }

    int serializarCliente(Map<String, String> p) {
        int id = entero(p, "id_cliente");
        String rfc = p.getOrDefault("rfc", "").trim().toUpperCase(Locale.ROOT), razon = p.getOrDefault("razon_social", "").trim();
        if (!rfc.matches("[A-Z&Ñ]{3,4}\\d{6}[A-Z0-9]{3}")) throw new Fallo("RFC no valido");
        if (razon.isEmpty()) throw new Fallo("Falta la razon social");
        necesita("regimen_fiscal", "id", p.get("regimen_fiscal"), "Regimen fiscal no valido");
        JsonObject c;
        if (id == 0) {
            c = obj("id_cliente", siguiente("clientes", "id_cliente"), "tipo", 3, "puntos", 0);
            db.getAsJsonArray("clientes").add(c);
        } else c = necesita("clientes", "id_cliente", String.valueOf(id), "Cliente no encontrado");
        put(c, "rfc", rfc);
        put(c, "razon_social", razon);
        put(c, "email", p.getOrDefault("email", ""));
        put(c, "codigo_postal", p.getOrDefault("codigo_postal", ""));
        put(c, "regimen_fiscal", p.get("regimen_fiscal"));
        return i(c, "id_cliente");
    }

    JsonArray empresas(int facturable) {
        JsonArray a = new JsonArray();
        for (JsonObject e : lista("empresas_reembolso"))
            if (i(e, "facturable") == facturable) a.add(obj("id_empresa_reembolso", i(e, "id_empresa_reembolso"), "nombre", s(e, "nombre")));
        return a;
    }

    JsonObject vale(String codigo) {
        JsonObject v = necesita("vales", "codigo", codigo, "El vale " + codigo + " no existe");
        if (i(v, "canjeado") != 0) throw new Fallo("El vale " + codigo + " ya fue canjeado");
        return v;
    }

    /** Pays the pump's pending sale with the vouchers (all of one client), each usable once. */
    int canjearVales(String lst, int idVenta, int idAplicacion) {
        List<JsonObject> vales = new ArrayList<>();
        double suma = 0;
        for (String c : lst.split("\\|")) {
            JsonObject v = vale(c.trim());
            if (vales.contains(v)) throw new Fallo("El vale " + c + " esta repetido");
            if (!vales.isEmpty() && i(v, "id_cliente") != i(vales.get(0), "id_cliente")) throw new Fallo("Vales de diferentes clientes");
            vales.add(v);
            suma += d(v, "monto");
        }
        JsonObject venta = ventaPendiente(idVenta);
        double total = d(venta, "monto");
        JsonArray formas = new JsonArray();
        formas.add(forma("Vales de Gasolina", Math.min(suma, total), "", "", ""));
        if (suma < total) formas.add(forma("Efectivo", total - suma, "", "", ""));
        for (JsonObject v : vales) put(v, "canjeado", 1);
        return i(cerrarVenta(venta, new ArrayList<>(), i(vales.get(0), "id_cliente"), formas, "", idAplicacion), "id_transaccion");
    }

    String marcar(String id, String tipo) {
        JsonObject t = transaccion(id, tipo);
        put(t, "impreso", 1);
        lista("solicitudes").stream().filter(r -> s(r, "id_transaccion").equals(id) && s(r, "tipo").equals(tipo))
                .findFirst().ifPresent(db.getAsJsonArray("solicitudes")::remove);
        return s(t, "id_transaccion");
    }

    /** The oldest finished transaction (tipo L local, R remote) of this terminal that was not printed. */
    String porImprimir(String tipo, int idAplicacion) {
        for (JsonObject t : lista("transacciones"))
            if (s(t, "tipo").equals(tipo) && i(t, "impreso") == 0 && (i(t, "id_aplicacion") == idAplicacion || i(t, "id_aplicacion") == 0))
                return ok(obj("id_transaccion", s(t, "id_transaccion"), "tipo", tipo.equals("L") ? "1" : "2"));
        throw new Fallo("No existe");
    }

    String resultado(Map<String, String> p, Integer... codigos) {
        JsonObject c = comandos.get(entero(p, "secuencia"));
        if (c == null || !List.of(codigos).contains(i(c, "codigo")) || i(c, "id_aplicacion") != entero(p, "id_aplicacion"))
            throw new Fallo("No existe el comando " + p.get("secuencia"));
        return sobre(i(c, "estatus"), s(c, "mensaje"), c.get("respuesta").toString());
    }

    // ------------------------------------------------------------------ insertar_comando.php

    /** Parses Proceso's req, carries it out and keeps its result under a new secuencia. */
    int insertarComando(String req, int idAplicacion) {
        if (req == null || req.isEmpty()) throw new Fallo("Comando vacio");
        boolean cifrado = !req.contains("|");
        if (cifrado) req = descifrar(req);
        String[] f = req.split("\\|", -1);
        int codigo = Integer.parseInt(f[0]);
        if ((codigo == 103 || codigo == 130) && !cifrado) throw new Fallo("Comando " + codigo + " sin cifrar");
        Integer campos = CAMPOS.get(codigo);
        if (campos == null) throw new Fallo("Comando desconocido " + codigo);
        if (f.length < campos || (codigo == 107 && f[2].equals("N") && f.length < 6)) throw new Fallo("Comando " + codigo + " incompleto");
        JsonObject c = obj("codigo", codigo, "id_aplicacion", idAplicacion, "estatus", 0, "mensaje", "OK");
        JsonObject r;
        try {
            r = ejecutar(codigo, f, idAplicacion);
        } catch (Fallo e) {
            put(c, "estatus", 1);
            put(c, "mensaje", e.getMessage());
            r = new JsonObject();
        }
        c.add("respuesta", r);
        comandos.put(++secuencia, c);
        return secuencia;
    }

    /** Undoes Proceso.cifrar: XXTEA with the app's key, a filler digit every fifth character, then "==" and the CRC. */
    static String descifrar(String req) {
        CXXTEA xxtea = new CXXTEA();
        xxtea.dato_entrada = req;
        xxtea.key = CGlobals.xxtea_llave;
        if (xxtea.Decrypt() != 0) throw new Fallo("Comando ilegible");
        StringBuilder d = new StringBuilder();
        for (int i = 0; i < xxtea.dato_salida.length(); i++) if (i % 5 != 0) d.append(xxtea.dato_salida.charAt(i));
        int k = d.lastIndexOf("==");
        if (k < 0 || !new CCrc32().Calcula(d.substring(0, k) + "##" + CGlobals.crc_codigo).equals(d.substring(k + 2)))
            throw new Fallo("Comando ilegible");
        return d.substring(0, k);
    }

    JsonObject ejecutar(int codigo, String[] f, int app) {
        switch (codigo) {
            case 111: case 101: {   // pump / shop sale, and its invoice
                int n = codigo == 111 ? 19 : 21;
                int idCliente = Integer.parseInt(f[1]), idVenta = Integer.parseInt(f[3]);
                String usuario = f[codigo == 111 ? 25 : 20];
                List<JsonObject> lineas = lineasPerifericos(f[13], f[14]);
                JsonArray formas = formas(f[n], f[n + 1], f[n + 2], f[n + 3], f[n + 4]);
                int idIsla = Integer.parseInt(f[12]);
                JsonObject venta = idVenta == 0 ? null : ventaPendiente(idVenta);
                if (venta == null && lineas.isEmpty()) throw new Fallo("Venta sin conceptos");
                if (codigo == 101) {
                    cliente(idCliente);
                    necesita("uso_cfdi", "id", f[19], "Uso CFDI no valido");
                }
                JsonObject t = cerrarVenta(venta, lineas, idCliente, formas, usuario, app);
                if (venta == null) put(t, "id_isla", idIsla);
                if (codigo == 111)
                    return obj("mensaje", "Venta registrada, transaccion " + s(t, "id_transaccion") + " por " + pesos(d(t, "total")), "id_transaccion", i(t, "id_transaccion"));
                put(t, "impreso", 1);
                return factura(List.of(t), new ArrayList<>(), idCliente, f[19], f[16], usuario);
            }
            case 106: {   // invoice of tickets, plus shop products
                int idCliente = Integer.parseInt(f[1]);
                List<JsonObject> tickets = new ArrayList<>();
                for (String id : f[6].split("[<,]"))
                    if (!id.isEmpty()) tickets.add(transaccion(id, "L"));
                List<JsonObject> lineas = lineasPerifericos(f[7], f[8]);
                cliente(idCliente);
                necesita("uso_cfdi", "id", f[5], "Uso CFDI no valido");
                if (tickets.isEmpty() && lineas.isEmpty()) throw new Fallo("Factura sin conceptos");
                for (JsonObject t : tickets)
                    if (!s(t, "id_factura").isEmpty()) throw new Fallo("La transaccion " + s(t, "id_transaccion") + " ya fue facturada");
                descontar(lineas);
                return factura(tickets, lineas, idCliente, f[5], f[2], f[10]);
            }
            case 102: {   // tag read: the vehicle and its limits, for Datos
                JsonObject tag = tag(f[1]);
                return obj("mensaje", "Tag " + f[1] + ": " + s(tag, "descripcion"), "par_odometro", s(tag, "pide_odometro"), "par_nip", s(tag, "pide_nip"),
                        "par_referencia", s(tag, "pide_referencia"), "par_fijo_control", s(tag, "fijo_control"), "par_fijo_cantidad", s(tag, "fijo_cantidad"),
                        "par_producto_control", s(tag, "producto_control"), "par_producto_id", s(tag, "producto_id"),
                        "par_monto_max", texto(disponible(tag)), "par_volumen_max", s(tag, "volumen_max"), "par_descripcion", s(tag, "descripcion"),
                        "par_marca", s(tag, "marca"), "par_modelo", s(tag, "modelo"), "par_placa", s(tag, "placa"),
                        "par_numero_economico", s(tag, "numero_economico"), "par_saldo", texto(d(tag, "saldo")), "par_id_cliente", i(tag, "id_cliente"),
                        "cuantos_choferes", contar("choferes", x -> i(x, "id_cliente") == i(tag, "id_cliente")),
                        "par_periferico_control", i(tag, "periferico_control"), "par_capacidad_tanque", i(tag, "capacidad_tanque"),
                        "par_solo_periferico", i(tag, "solo_periferico"), "res_original", 0);
            }
            case 103: {   // tag fuelling
                int idProducto = Integer.parseInt(f[2]), idChofer = Integer.parseInt(f[8]), idBomba = Integer.parseInt(f[10]);
                double cantidad = Double.parseDouble(f[5]);
                JsonObject tag = tag(f[1]), b = bomba(idBomba), p = producto(idProducto);
                JsonArray prods = b.getAsJsonArray("productos");
                int pos = -1;
                for (int k = 0; k < prods.size(); k++) if (prods.get(k).getAsInt() == idProducto) pos = k;
                if (pos < 0) throw new Fallo("La bomba " + idBomba + " no despacha " + s(p, "nombre"));
                if (s(tag, "producto_control").equals("1") && (pos > 2 || s(tag, "producto_id").charAt(pos) != '1'))
                    throw new Fallo("Producto no autorizado para el tag");
                if (pendiente(idBomba) != null) throw new Fallo("La bomba " + idBomba + " esta ocupada");
                validarTag(tag, f[6], f[7], idChofer, f[9]);
                double odometro = 0, diferencia = 0;
                if (i(tag, "pide_odometro") == 1) {
                    odometro = Double.parseDouble(f[3]);
                    diferencia = odometro - d(tag, "odometro");
                    if (diferencia <= 0) throw new Fallo("El odometro debe ser mayor a " + s(tag, "odometro"));
                }
                double volumen = f[4].equals("2") ? cantidad / d(p, "precio")
                        : f[4].equals("3") ? Math.min(Math.min(i(tag, "capacidad_tanque") > 0 ? i(tag, "capacidad_tanque") : cantidad, d(tag, "volumen_max")),
                                Math.floor(disponible(tag) / d(p, "precio") * 1000) / 1000) : cantidad;   // Lleno: what the tank and the limits allow
                volumen = Math.round(volumen * 1000) / 1000.0;
                double monto = Math.round(volumen * d(p, "precio") * 100) / 100.0;
                if (volumen <= 0) throw new Fallo("Cantidad no valida");
                if (volumen > d(tag, "volumen_max")) throw new Fallo("Excede el volumen maximo del tag (" + s(tag, "volumen_max") + " L)");
                JsonArray det = new JsonArray();
                det.add(lineaCombustible(p, volumen, monto));
                JsonObject t = ventaTag(tag, b, det, monto, idChofer, f[7], f[12], app);
                if (odometro > 0) {
                    put(t, "odometro", texto(odometro));
                    put(t, "odometro_diferencia", texto(diferencia));
                    put(tag, "odometro", odometro);
                }
                tanque(idProducto, -volumen);
                return obj("mensaje", "Despacho autorizado en bomba " + idBomba + ": " + String.format(Locale.US, "%.3f L ", volumen) + s(p, "nombre") + " " + pesos(monto),
                        "id_transaccion", i(t, "id_transaccion"));
            }
            case 130: {   // tag purchase of a shop product
                int idChofer = Integer.parseInt(f[8]), idBomba = Integer.parseInt(f[10]);
                JsonObject tag = tag(f[1]), b = bomba(idBomba);
                List<JsonObject> lineas = lineasPerifericos(f[4], f[5]);
                if (lineas.isEmpty()) throw new Fallo("Sin producto");
                if (Integer.parseInt(f[11]) != i(db, "turno")) throw new Fallo("Turno no valido: " + f[11]);
                if (i(tag, "periferico_control") != 1) throw new Fallo("El tag no puede comprar productos");
                for (JsonObject l : lineas)
                    if (i(periferico(i(l, "id_producto")), "id_isla") != i(b, "id_isla")) throw new Fallo("Producto de otra isla");
                validarTag(tag, f[6], f[7], idChofer, f[9]);
                JsonArray det = new JsonArray();
                double monto = 0;
                for (JsonObject l : lineas) { det.add(l); monto += d(l, "monto"); }
                JsonObject t = ventaTag(tag, b, det, monto, idChofer, f[7], f[12], app);
                descontar(lineas);
                return obj("mensaje", "Compra registrada, transaccion " + s(t, "id_transaccion") + " por " + pesos(monto), "id_transaccion", i(t, "id_transaccion"));
            }
            case 107: {   // jarreo (J), autojarreo (A), consignment (N) of the pump's pending sale
                int idBomba = Integer.parseInt(f[1]), idCliente = Integer.parseInt(f[3]);
                String tipo = f[2];
                if (!tipo.matches("[JAN]")) throw new Fallo("Tipo de jarreo no valido: " + tipo);
                JsonObject venta = pendiente(idBomba);
                if (venta == null) throw new Fallo("La bomba " + idBomba + " no tiene venta pendiente");
                String titulo = tipo.equals("J") ? "JARREO" : tipo.equals("A") ? "AUTOJARREO" : "CONSIGNACION";
                String extra = "";
                if (tipo.equals("N")) {
                    JsonObject c = necesita("clientes_consignacion", "id", f[3], "Cliente de consignacion no encontrado");
                    if (i(c, "consignacion") != 1 && f[5].trim().isEmpty()) throw new Fallo("Falta la transaccion Pemex");
                    extra = "Cliente: " + s(c, "id") + " " + s(c, "razon_social") + "\n" + (f[5].isEmpty() || f[5].equals("null") ? "" : "Trans. Pemex: " + f[5] + "\n");
                } else tanque(i(venta, "id_producto"), d(venta, "volumen"));   // the fuel goes back to its tank
                put(venta, "pendiente", 0);
                JsonObject b = bomba(idBomba);
                JsonArray det = new JsonArray();
                det.add(lineaCombustible(producto(i(venta, "id_producto")), d(venta, "volumen"), d(venta, "monto")));
                JsonObject t = nuevaTransaccion(tipo, b, i(venta, "id_venta"), idCliente, det, new JsonArray(), f[4], app);
                put(t, "impreso", 1);
                JsonArray imp = encabezadoImpresion(titulo);
                imp.add("Bomba: " + idBomba + "\nVenta: " + s(venta, "id_venta") + "\n" + extra + s(producto(i(venta, "id_producto")), "nombre")
                        + String.format(Locale.US, "\nVolumen: %.3f L\nImporte: %s\n", d(venta, "volumen"), pesos(d(venta, "monto"))) + RAYA);
                return obj("mensaje", titulo + " de la venta " + s(venta, "id_venta") + " en bomba " + idBomba, "impresion", imp);
            }
            case 112: {   // preset: authorises the pump; what it dispenses becomes its pending sale
                int idProducto = Integer.parseInt(f[1]), idBomba = Integer.parseInt(f[4]);
                double cantidad = Double.parseDouble(f[3]);
                JsonObject b = bomba(idBomba), p = producto(idProducto);
                boolean despacha = false;
                for (JsonElement e : b.getAsJsonArray("productos")) despacha |= e.getAsInt() == idProducto;
                if (!despacha) throw new Fallo("La bomba " + idBomba + " no despacha " + s(p, "nombre"));
                if (pendiente(idBomba) != null) throw new Fallo("La bomba " + idBomba + " esta ocupada");
                double volumen = f[2].equals("2") ? cantidad / d(p, "precio") : f[2].equals("3") ? 40 : cantidad;
                volumen = Math.round(volumen * 1000) / 1000.0;
                if (volumen <= 0) throw new Fallo("Cantidad no valida");
                double monto = Math.round(volumen * d(p, "precio") * 100) / 100.0;
                JsonObject v = obj("id_venta", siguienteVenta(), "id_bomba", idBomba, "id_producto", idProducto, "volumen", volumen,
                        "precio", d(p, "precio"), "monto", monto, "pendiente", 1);
                db.getAsJsonArray("ventas").add(v);
                tanque(idProducto, -volumen);
                return obj("mensaje", "Preset en bomba " + idBomba + ": " + s(p, "nombre") + String.format(Locale.US, " %.3f L ", volumen)
                        + pesos(monto) + ", venta " + s(v, "id_venta"));
            }
            case 113: {   // points for a sale, once per sale
                int idCliente = Integer.parseInt(f[1]), idVenta = Integer.parseInt(f[2]);
                JsonObject c = cliente(idCliente);
                if (idCliente == i(db, "id_pg")) throw new Fallo("Publico en general no acumula puntos");
                double monto = -1;
                for (JsonObject v : lista("ventas")) if (i(v, "id_venta") == idVenta) monto = d(v, "monto");
                for (JsonObject t : lista("transacciones")) if (i(t, "id_venta") == idVenta && s(t, "clase").matches("[VT]")) monto = d(t, "total");
                if (monto < 0) throw new Fallo("Venta " + idVenta + " no encontrada");
                for (JsonElement e : db.getAsJsonArray("puntos_ventas"))
                    if (e.getAsInt() == idVenta) throw new Fallo("La venta " + idVenta + " ya acumulo puntos");
                db.getAsJsonArray("puntos_ventas").add(idVenta);
                int puntos = (int) (monto / 10);
                put(c, "puntos", i(c, "puntos") + puntos);
                JsonArray imp = encabezadoImpresion("PUNTOS");
                imp.add("Cliente: " + idCliente + " " + s(c, "razon_social") + "\nVenta: " + idVenta + "\nImporte: " + pesos(monto)
                        + "\nPuntos ganados: " + puntos + "\nPuntos acumulados: " + s(c, "puntos") + "\n" + RAYA);
                return obj("mensaje", "Se acumularon " + puntos + " puntos, total " + s(c, "puntos"), "impresion", imp);
            }
            case 115: {   // raffle ticket for the pump's last sale, one per sale
                int idBomba = Integer.parseInt(f[1]);
                bomba(idBomba);
                JsonObject t = null;
                for (JsonObject x : lista("transacciones"))
                    if (i(x, "id_bomba") == idBomba && s(x, "clase").matches("[VT]") && i(x, "id_turno") == i(db, "turno")) t = x;
                if (t == null || i(t, "folio_rifa") != 0) throw new Fallo("No hay venta para boleto de rifa en la bomba " + idBomba);
                int folio = i(db, "folio_rifa") + 1;
                put(db, "folio_rifa", folio);
                put(t, "folio_rifa", folio);
                JsonArray imp = encabezadoImpresion("BOLETO PARA RIFA");
                imp.add("Folio: " + folio + "\nTransaccion: " + s(t, "id_transaccion") + "\nBomba: " + idBomba + "\nImporte: " + pesos(d(t, "total")) + "\nFecha: " + ahora() + "\n");
                imp.add("barc_R" + folio);
                return obj("mensaje", "Boleto de rifa " + folio, "impresion", imp);
            }
            case 200: {   // shift close: summary of the shift, then the next shift opens
                for (JsonObject b : lista("bombas"))
                    if (pendiente(i(b, "id_bomba")) != null) throw new Fallo("La bomba " + s(b, "id_bomba") + " tiene venta pendiente");
                JsonObject r = resumen("CORTE DE TURNO", null);
                put(db, "turno", i(db, "turno") + 1);
                return r;
            }
        }
        throw new Fallo("Comando desconocido " + codigo);
    }

    // ------------------------------------------------------------------ sales, transactions, invoices

    JsonObject ventaPendiente(int idVenta) {
        JsonObject v = buscar("ventas", "id_venta", String.valueOf(idVenta));
        if (v == null || i(v, "pendiente") != 1) throw new Fallo("La venta " + idVenta + " no esta pendiente");
        return v;
    }

    JsonObject pendiente(int idBomba) {
        for (JsonObject v : lista("ventas")) if (i(v, "id_bomba") == idBomba && i(v, "pendiente") == 1) return v;
        return null;
    }

    /** Closes the pending sale (may be null: shop products only) into a new local transaction. */
    JsonObject cerrarVenta(JsonObject venta, List<JsonObject> lineas, int idCliente, JsonArray formas, String usuario, int app) {
        cliente(idCliente);
        JsonArray det = new JsonArray();
        if (venta != null) det.add(lineaCombustible(producto(i(venta, "id_producto")), d(venta, "volumen"), d(venta, "monto")));
        for (JsonObject l : lineas) det.add(l);
        descontar(lineas);
        JsonObject b = venta == null ? new JsonObject() : bomba(i(venta, "id_bomba"));
        if (venta != null) put(venta, "pendiente", 0);
        return nuevaTransaccion("V", b, venta == null ? siguienteVenta() : i(venta, "id_venta"), idCliente, det, formas, usuario, app);
    }

    JsonObject nuevaTransaccion(String clase, JsonObject b, int idVenta, int idCliente, JsonArray det, JsonArray formas, String usuario, int app) {
        double total = 0;
        for (JsonElement e : det) total += d(e.getAsJsonObject(), "monto");
        JsonObject t = obj("id_transaccion", siguiente("transacciones", "id_transaccion"), "tipo", "L", "clase", clase, "id_venta", idVenta,
                "id_bomba", i(b, "id_bomba"), "id_isla", i(b, "id_isla"), "id_posicion", i(b, "id_posicion"), "id_turno", i(db, "turno"),
                "fecha", ahora(), "id_cliente", idCliente == 0 ? i(db, "id_pg") : idCliente, "usuario", usuario, "id_aplicacion", app,
                "impreso", 0, "id_factura", "", "detalles", det, "formas_pago", formas, "total", Math.round(total * 100) / 100.0);
        db.getAsJsonArray("transacciones").add(t);
        return t;
    }

    JsonObject ventaTag(JsonObject tag, JsonObject b, JsonArray det, double monto, int idChofer, String referencia, String usuario, int app) {
        if (monto > disponible(tag)) throw new Fallo("Excede el monto disponible del tag (" + pesos(disponible(tag)) + ")");
        JsonObject c = cliente(i(tag, "id_cliente"));
        JsonArray formas = new JsonArray();
        formas.add(forma(i(c, "tipo") == 2 ? "Credito" : "Monedero", monto, "", "", ""));
        put(tag, "saldo", Math.round((d(tag, "saldo") - monto) * 100) / 100.0);
        JsonObject t = nuevaTransaccion("T", b, siguienteVenta(), i(tag, "id_cliente"), det, formas, usuario, app);
        put(t, "id_tag", s(tag, "id_tag"));
        put(t, "id_chofer", idChofer);
        put(t, "referencia", referencia);
        return t;
    }

    void validarTag(JsonObject tag, String nip, String referencia, int idChofer, String nipChofer) {
        if (i(tag, "pide_nip") == 1 && !nip.equals(s(tag, "nip"))) throw new Fallo("NIP incorrecto");
        if (i(tag, "pide_referencia") == 1 && referencia.trim().isEmpty()) throw new Fallo("Falta la referencia");
        if (idChofer != 0) {
            JsonObject ch = necesita("choferes", "id", String.valueOf(idChofer), "Chofer no encontrado");
            if (i(ch, "id_cliente") != i(tag, "id_cliente")) throw new Fallo("El chofer no pertenece al cliente");
            if (!s(ch, "nip").isEmpty() && !s(ch, "nip").equals(nipChofer)) throw new Fallo("NIP de chofer incorrecto");
        }
    }

    double disponible(JsonObject tag) { return Math.min(d(tag, "monto_max"), d(tag, "saldo")); }

    JsonObject factura(List<JsonObject> tickets, List<JsonObject> lineas, int idCliente, String usoCfdi, String formaPago, String usuario) {
        JsonObject c = cliente(idCliente);
        int folio = i(db, "folio_factura") + 1;
        put(db, "folio_factura", folio);
        JsonArray det = new JsonArray();
        List<Integer> ids = new ArrayList<>();
        for (JsonObject t : tickets) {
            put(t, "id_factura", String.valueOf(folio));
            ids.add(i(t, "id_transaccion"));
            for (JsonElement e : t.getAsJsonArray("detalles")) det.add(e);
        }
        for (JsonObject l : lineas) det.add(l);
        double total = 0;
        JsonArray imp = encabezadoImpresion("FACTURA A-" + folio);
        String cuerpo = "Fecha: " + ahora() + "\nCliente: " + idCliente + "\n" + s(c, "razon_social") + "\nRFC: " + s(c, "rfc")
                + "\nUso CFDI: " + usoCfdi + " " + s(buscar("uso_cfdi", "id", usoCfdi), "descripcion") + "\nForma de pago: " + formaPago
                + "\nTickets: " + ids + "\n" + RAYA;
        for (JsonElement e : det) {
            JsonObject l = e.getAsJsonObject();
            total += d(l, "monto");
            cuerpo += s(l, "nombre") + "\n" + String.format(Locale.US, "%10.3f %9.2f %11s\n", d(l, "volumen"), d(l, "precio"), pesos(d(l, "monto")));
        }
        total = Math.round(total * 100) / 100.0;
        imp.add(cuerpo + RAYA + "SUBTOTAL " + pesos(total / 1.16) + "\nIVA      " + pesos(total - total / 1.16) + "\n");
        imp.add("<BL>TOTAL    " + pesos(total) + "\n");
        String uuid = UUID.nameUUIDFromBytes(("A-" + folio).getBytes(StandardCharsets.UTF_8)).toString().toUpperCase(Locale.ROOT);
        imp.add("<NC>Folio fiscal:\n" + uuid + "\n");
        imp.add("barq_https://verificacfdi.facturaelectronica.sat.gob.mx/default.aspx?id=" + uuid + "&re=" + s(db.getAsJsonObject("estacion"), "rfc")
                + "&rr=" + s(c, "rfc") + "&tt=" + String.format(Locale.US, "%.2f", total));
        for (JsonObject x : lista("pie")) imp.add("<NC>" + s(x, "linea") + "\n");
        db.getAsJsonArray("facturas").add(obj("id_factura", String.valueOf(folio), "serie", "A", "id_cliente", idCliente, "uso_cfdi", usoCfdi,
                "forma_pago", formaPago, "usuario", usuario, "total", total, "fecha", ahora(), "impresion", imp));
        return obj("mensaje", "Factura A-" + folio + " por " + pesos(total), "id_factura", String.valueOf(folio));
    }

    /** The shift's sales (of one user, when given) by product and payment form, and its jarreos. */
    JsonObject resumen(String titulo, String usuario) {
        int turno = i(db, "turno"), n = 0, jarreos = 0;
        double total = 0, volJarreo = 0;
        Map<String, double[]> productos = new LinkedHashMap<>();
        Map<String, Double> formas = new LinkedHashMap<>();
        for (JsonObject t : lista("transacciones")) {
            if (i(t, "id_turno") != turno || (usuario != null && !usuario.equals(s(t, "usuario")))) continue;
            for (JsonElement e : t.getAsJsonArray("detalles")) {
                JsonObject l = e.getAsJsonObject();
                if (!s(t, "clase").matches("[VT]")) { jarreos++; volJarreo += d(l, "volumen"); continue; }
                double[] a = productos.computeIfAbsent(s(l, "nombre"), k -> new double[2]);
                a[0] += d(l, "volumen");
                a[1] += d(l, "monto");
            }
            if (!s(t, "clase").matches("[VT]")) continue;
            n++;
            total += d(t, "total");
            for (JsonElement e : t.getAsJsonArray("formas_pago"))
                formas.merge(s(e.getAsJsonObject(), "forma_pago"), d(e.getAsJsonObject(), "monto"), Double::sum);
        }
        JsonArray imp = encabezadoImpresion(titulo);
        String cuerpo = "Turno: " + turno + "\nFecha: " + ahora() + "\n" + (usuario == null ? "" : "Usuario: " + usuario + "\n")
                + "Transacciones: " + n + "\n" + RAYA + "PRODUCTO\n          CANTIDAD       IMPORTE\n";
        for (Map.Entry<String, double[]> e : productos.entrySet())
            cuerpo += e.getKey() + "\n" + String.format(Locale.US, "%18.3f %13s\n", e.getValue()[0], pesos(e.getValue()[1]));
        cuerpo += RAYA + "FORMAS DE PAGO\n";
        for (Map.Entry<String, Double> e : formas.entrySet())
            cuerpo += e.getKey() + "\n" + String.format(Locale.US, "%32s\n", pesos(e.getValue()));
        cuerpo += RAYA + String.format(Locale.US, "Jarreos: %d  %.3f L\n", jarreos, volJarreo);
        imp.add(cuerpo);
        imp.add("<BL>TOTAL " + pesos(total) + "\n");
        return obj("mensaje", titulo + " turno " + turno + ": " + n + " transacciones, " + pesos(total), "impresion", imp);
    }

    /** The ticket object that impresionTrasaccion prints: each part is a JSON text. */
    JsonObject ticket(JsonObject t) {
        JsonObject c = buscar("clientes", "id_cliente", s(t, "id_cliente"));
        JsonObject tag = buscar("tags", "id_tag", s(t, "id_tag"));
        JsonObject chofer = buscar("choferes", "id", s(t, "id_chofer"));
        String formas = "";
        for (JsonElement e : t.getAsJsonArray("formas_pago")) formas += (formas.isEmpty() ? "" : ", ") + s(e.getAsJsonObject(), "forma_pago");
        int tipo = i(c, "tipo");
        JsonObject tr = obj("id_transaccion", i(t, "id_transaccion"), "id_cliente", i(t, "id_cliente"), "id_pg", i(db, "id_pg"),
                "tipo_cliente", tipo == 1 ? "DEBITO" : tipo == 2 ? "CREDITO" : "CONTADO", "razon_social", s(c, "razon_social"),
                "id_vehiculo", s(tag, "id_vehiculo"), "placa", s(tag, "placa"), "modelo", s(tag, "modelo"), "numero_economico", s(tag, "numero_economico"),
                "conductor", s(tag, "conductor"), "id_chofer", i(t, "id_chofer"), "nombre", s(chofer, "descripcion"), "id_tag", s(t, "id_tag"),
                "referencia", s(t, "referencia"), "odometro", t.has("odometro") ? s(t, "odometro") : "0",
                "odometro_diferencia", t.has("odometro_diferencia") ? s(t, "odometro_diferencia") : "0", "saldo", texto(d(tag, "saldo")),
                "muestra_saldo_ticket", tag == null ? 0 : 1, "ticket_copia", 0, "ticket_firma", tipo == 2 ? 1 : 0, "impreso", i(t, "impreso"),
                "forma_pago", formas, "ws_transaccion", s(t, "ws_transaccion"));
        JsonObject venta = obj("id_venta", i(t, "id_venta"), "id_bomba", i(t, "id_bomba"), "id_isla", i(t, "id_isla"), "id_posicion", i(t, "id_posicion"),
                "id_turno", i(t, "id_turno"), "fecha_venta", s(t, "fecha"), "fecha_actual", ahora());
        double total = d(t, "total");
        JsonObject totales = obj("subtotal", texto(total / 1.16), "iva", texto(total - total / 1.16), "total", texto(total));
        JsonArray fp = new JsonArray();
        for (JsonElement e : t.getAsJsonArray("formas_pago")) {
            JsonObject x = e.getAsJsonObject().deepCopy();
            put(x, "monto", texto(d(x, "monto")));
            fp.add(x);
        }
        return obj("estacion", db.get("estacion").toString(), "transaccion", tr.toString(), "venta", venta.toString(), "totales", totales.toString(),
                "detalles", t.get("detalles").toString(), "formas_pago_list", fp.toString(), "encabezado", db.get("encabezado").toString(),
                "pie", db.get("pie").toString());
    }

    JsonArray encabezadoImpresion(String titulo) {
        JsonObject e = db.getAsJsonObject("estacion");
        JsonArray imp = new JsonArray();
        imp.add("LGOGL");
        imp.add(s(e, "nombre_comercial") + "\n" + s(e, "tipo") + " " + s(e, "id_estacion") + "\nRFC: " + s(e, "rfc") + "\n");
        imp.add("<BC>" + titulo + "\n");
        return imp;
    }

    // ------------------------------------------------------------------ lines and lookups

    JsonObject lineaCombustible(JsonObject p, double volumen, double monto) {
        return obj("id_producto", i(p, "id_producto"), "nombre", s(p, "nombre"), "clave_unidad", s(p, "clave_unidad"),
                "volumen", volumen, "precio", d(p, "precio"), "monto", monto);
    }

    /** Shop lines from the "<" or "," separated ids and quantities, checked against the stock. */
    List<JsonObject> lineasPerifericos(String ids, String cantidades) {
        String[] a = ids.split("[<,]"), q = cantidades.split("[<,]");
        List<JsonObject> r = new ArrayList<>();
        Map<Integer, Double> pedido = new HashMap<>();
        for (int k = 0; k < a.length; k++) {
            if (a[k].isEmpty()) continue;
            if (k >= q.length) throw new Fallo("Faltan cantidades de los conceptos");
            JsonObject p = periferico(Integer.parseInt(a[k]));
            double cantidad = Double.parseDouble(q[k]);
            if (cantidad <= 0 || pedido.merge(i(p, "id_producto"), cantidad, Double::sum) > d(p, "existencia"))
                throw new Fallo("Sin existencia suficiente de " + s(p, "nombre"));
            r.add(obj("id_producto", i(p, "id_producto"), "nombre", s(p, "nombre"), "clave_unidad", "H87", "volumen", cantidad,
                    "precio", d(p, "precio"), "monto", Math.round(cantidad * d(p, "precio") * 100) / 100.0));
        }
        return r;
    }

    void descontar(List<JsonObject> lineas) {
        for (JsonObject l : lineas) {
            JsonObject p = periferico(i(l, "id_producto"));
            put(p, "existencia", i(p, "existencia") - (int) d(l, "volumen"));
        }
    }

    JsonArray formas(String formas, String montos, String bancos, String cuentas, String empresas) {
        String[] f = formas.split("<"), m = montos.split("<"), b = bancos.split("<", -1), c = cuentas.split("<", -1), e = empresas.split("<", -1);
        JsonArray r = new JsonArray();
        for (int k = 0; k < f.length; k++) {
            if (f[k].isEmpty()) continue;
            int emp = k < e.length && !e[k].isEmpty() ? Integer.parseInt(e[k]) : 0;
            r.add(forma(f[k], Double.parseDouble(m[k]), k < b.length ? b[k] : "", k < c.length ? c[k] : "",
                    emp == 0 ? "" : s(necesita("empresas_reembolso", "id_empresa_reembolso", e[k], "Empresa de reembolso no encontrada"), "nombre")));
        }
        return r;
    }

    static JsonObject forma(String forma, double monto, String banco, String cuenta, String emp) {
        return obj("forma_pago", forma, "monto", Math.round(monto * 100) / 100.0, "banco", banco, "cuenta", cuenta, "emp_rem", emp);
    }

    void tanque(int idProducto, double volumen) {
        JsonObject t = necesita("tanques", "id_producto", String.valueOf(idProducto), "Tanque no encontrado");
        put(t, "volumen", Math.round((d(t, "volumen") + volumen) * 1000) / 1000.0);
    }

    JsonObject bomba(int id) { return necesita("bombas", "id_bomba", String.valueOf(id), "Bomba " + id + " no encontrada"); }
    JsonObject producto(int id) { return necesita("productos", "id_producto", String.valueOf(id), "Producto " + id + " no encontrado"); }
    JsonObject periferico(int id) { return necesita("perifericos", "id_producto", String.valueOf(id), "Producto " + id + " no encontrado"); }
    JsonObject cliente(int id) { return necesita("clientes", "id_cliente", String.valueOf(id == 0 ? i(db, "id_pg") : id), "Cliente " + id + " no encontrado"); }
    JsonObject tag(String id) { return necesita("tags", "id_tag", id, "Tag " + id + " no registrado"); }

    JsonObject transaccion(String id, String tipo) {
        JsonObject t = buscar("transacciones", "id_transaccion", id);
        if (t == null || !s(t, "tipo").equals(tipo)) throw new Fallo("Transaccion " + id + " no encontrada");
        return t;
    }

    int siguienteVenta() {
        int max = 0;
        for (JsonObject v : lista("ventas")) max = Math.max(max, i(v, "id_venta"));
        for (JsonObject t : lista("transacciones")) max = Math.max(max, i(t, "id_venta"));
        return max + 1;
    }

    int siguiente(String lista, String campo) {
        int max = 0;
        for (JsonObject x : lista(lista)) max = Math.max(max, i(x, campo));
        return max + 1;
    }

    int contar(String lista, Predicate<JsonObject> filtro) {
        int n = 0;
        for (JsonObject x : lista(lista)) if (filtro.test(x)) n++;
        return n;
    }

    List<JsonObject> lista(String nombre) {
        if (!db.has(nombre)) db.add(nombre, new JsonArray());
        List<JsonObject> r = new ArrayList<>();
        for (JsonElement e : db.getAsJsonArray(nombre)) r.add(e.getAsJsonObject());
        return r;
    }

    JsonObject buscar(String lista, String campo, String valor) {
        if (valor == null) return null;
        for (JsonObject x : lista(lista)) if (s(x, campo).equals(valor.trim())) return x;
        return null;
    }

    JsonObject necesita(String lista, String campo, String valor, String mensaje) {
        JsonObject x = buscar(lista, campo, valor);
        if (x == null) throw new Fallo(mensaje);
        return x;
    }

    // ------------------------------------------------------------------ small helpers

    static String s(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static int i(JsonObject o, String k) { String v = s(o, k); return v.isEmpty() ? 0 : (int) Double.parseDouble(v); }

    static double d(JsonObject o, String k) { String v = s(o, k); return v.isEmpty() ? 0 : Double.parseDouble(v); }

    static int entero(Map<String, String> p, String k) { String v = p.getOrDefault(k, "0").trim(); return v.isEmpty() ? 0 : Integer.parseInt(v); }

    static String texto(double x) { return String.format(Locale.US, "%.2f", x); }

    static String pesos(double x) { return String.format(Locale.US, "$ %,.2f", x); }

    static String ahora() { return LocalDateTime.now().format(FECHA); }

    static void put(JsonObject o, String k, Object v) {
        if (v instanceof JsonElement) o.add(k, (JsonElement) v);
        else if (v instanceof Number) o.addProperty(k, (Number) v);
        else o.addProperty(k, String.valueOf(v));
    }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int k = 0; k < kv.length; k += 2) put(o, (String) kv[k], kv[k + 1]);
        return o;
    }
}
