/*
 * Plain data holder: an int estatus plus two string fields.
 */
package com.example.mysql.Estructura;

public class CResponse {
    public int estatus;
    public String estatus_mensaje;
    public String respuesta;
}
