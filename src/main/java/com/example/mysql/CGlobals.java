package com.example.mysql;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;

/**
 * Process-wide static state shared by all screens. Android clears it whenever the process is
 * recreated, so each value must be set again before it is read.
 */
public class CGlobals {

    /**
     * Endpoint names are appended directly, as in url + "obtener_bancos.php", so this value must
     * end with the path separator.
     */
    public static String url = "";                                                                   //ip del servidor base de datos
    /**
     * Every screen reads and changes this one shared list.
     */
    public static ArrayList<Concepto> conceptos = new ArrayList<Concepto>();                   //lista de productos que se colocara en la tabla venta que se genera cuando se hacen las ventas
    public static ArrayList<Formas_pago> Formas_pago = new ArrayList<Formas_pago>();           //lista de formas de pago
    public static String crc_codigo = "CRC_CODE_PLACEHOLDER";
    public static String xxtea_llave = "XXTEA_KEY_PLACEHOLDER";                                       //llave de encriptacion del api
    /**
     * Switch fields below start at 0 and keep that value until something assigns them.
     */
    public static int imprime_qr = 0;
    public static int imprime_cb = 0;
    public static int swNfcEnable = 0;
    public static int swMultiforma = 0;
    public static int imprime_bluetooth = 0;
    public static int proceso_impresion = 0;
    public static int id_aplicacion = 0;
    public static int TicketTime = 0;
    public static int FacturaTime = 0;
    public static int PrincipalVenta = 0;
    public static int PrincipalFactura = 0;
    public static int PrincipalTransaccion = 0;
    public static int PrincipalInventarioTanques = 0;
    public static int PrincipalCopiaTickets = 0;
    public static int PrincipalPreliquidacion = 0;
    public static int VentaProductos = 0;
    public static int AsignarCliente = 0;
    public static int ClienteNuevo = 0;
    public static int FacturaBombas = 0;
    public static int FacturaTickets = 0;
    public static int FacturaProductos = 0;
    public static int CorteTurno = 0;
    public static int CorteTurnoParcial = 0;
    public static int Jarreos = 0;
    public static int Jarreo = 0;
    public static int AutoJarreo = 0;
    public static int Consignacion = 0;
    public static int PrincipalVales = 0;
    public static int PrincipalPreset = 0;
    public static int PrincipalPuntos = 0;
    public static int TicketRifa = 0;
    public static int PreguntaImprimeTicket = 0;
    public static int ImprimeQRG500 = 0;
    public static int TransaccionPeriferico = 0;
    public static int logo = 0;
    public static String ruta_logo = "";
    public static String usuario = "";
    public static String bombas_muestra = "";

    /**
     * The app's one request queue, on the application context. A queue made per request starts
     * dispatcher threads that are never stopped.
     */
    private static RequestQueue cola;

    public static RequestQueue cola(Context context) {
        if (cola == null) cola = Volley.newRequestQueue(context.getApplicationContext());
        return cola;
    }
}
