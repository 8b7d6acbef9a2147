/*
 * Declares the HTTP GET endpoints the app calls on its PHP server through Retrofit, which builds
 * the implementation from these annotations. Each method returns an unexecuted Call that the
 * caller runs with execute or enqueue, and each path is resolved against the base URL of the
 * Retrofit instance that creates the interface. Almost every endpoint is parsed into the CResponse
 * envelope; getBombas alone is parsed straight into a list.
 */
package com.example.mysql;

import com.example.mysql.Estructura.CBombaItem;
import com.example.mysql.Estructura.CResponse;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ApiService {

    @GET("obtener_licencia.php")
    Call<CResponse> getLic();

    @GET("obtener_inventario_tanques.php")
    Call<CResponse> getInventario();

    @GET("obtener_transaccion_comando.php")
    Call<CResponse> getTransaccion(@Query("secuencia") int id_secuencia, @Query("id_aplicacion") int id_aplicacion);

    @GET("obtener_respuesta_transaccion_puntos.php")
    Call<CResponse> getTransaccionPuntos(@Query("secuencia") int id_secuencia, @Query("id_aplicacion") int id_aplicacion);

    @GET("obtener_respuesta_transaccion_manual.php")
    Call<CResponse> getTransaccionManual(@Query("secuencia") int id_secuencia, @Query("id_aplicacion") int id_aplicacion);

    @GET("obtener_respuesta_inicio_transaccion.php")
    Call<CResponse> getTransaccionInicio(@Query("secuencia") int id_secuencia, @Query("id_aplicacion") int id_aplicacion);

    /**
     * Only the application id is sent here, with no secuencia, unlike the transaction calls above.
     */
    @GET("obtener_fin_transaccion.php")
    Call<CResponse> getEndTransaccion(@Query("id_aplicacion") int id_aplicacion);

    @GET("obtener_fin_transaccion_bt.php")
    Call<CResponse> getEndTransaccionBT(@Query("id_aplicacion") int id_aplicacion);

    @GET("obtener_factura_comando.php")
    Call<CResponse> getFactura(@Query("secuencia") int id_secuencia, @Query("id_aplicacion") int id_aplicacion);

    @GET("obtener_ticket_transaccion.php")
    Call<CResponse> getTicketTransaccion(@Query("id_bomba") int id_bomba);

    @GET("obtener_ticket_transaccion_id.php")
    Call<CResponse> getTicketTransaccionId(@Query("id_transaccion") int id_transaccion);

    @GET("obtener_ticket_transaccion_id_remota.php")
    Call<CResponse> getTicketTransaccionIdRemota(@Query("id_transaccion") int id_transaccion);

    @GET("obtener_corte_turno.php")
    Call<CResponse> getTurnoCorte(@Query("secuencia") int secuencia, @Query("id_aplicacion") int id_aplicacion);

    @GET("obtener_corte_turno_parcial.php")
    Call<CResponse> getTurnoCorteParcial();

    /**
     * The invoice id is sent as text, unlike the int ids of the other endpoints.
     */
    @GET("obtener_factura.php")
    Call<CResponse> getFactura_ticket(@Query("id_factura") String id_factura);

    @GET("obtener_ticket_jarreo.php")
    Call<CResponse> getTicketJarreo(@Query("secuencia") int id_secuencia, @Query("id_aplicacion") int id_aplicacion);

    @GET("obtener_preliquidacion.php")
    Call<CResponse> getPreliquidacion(@Query("usuario") String usuario);

    @GET("obtener_ticket_rifa.php")
    Call<CResponse> getTicketRifa(@Query("secuencia") int secuencia, @Query("id_aplicacion") int id_aplicacion);

    /**
     * Parsed as a list of CBombaItem, so the body is expected to be an array rather than the
     * CResponse envelope.
     */
    @GET("obtener_bombas.php")
    Call<List<CBombaItem>> getBombas();

    @GET("obtener_ticket_imprimir.php")
    Call<CResponse> getTicketImprimir(@Query("id_aplicacion") int id_aplicacion);

    @GET("obtener_ticket_transaccion_pg.php")
    Call<CResponse> getTicket(@Query("secuencia") int secuencia, @Query("id_aplicacion") int id_aplicacion);
}
