/*
 * Plain data holder: one string, four int ids or counts and a double precio.
 */
package com.example.mysql.Estructura;

public class PerifericoItem {
    public String nombre;
    public int id_producto;
    public int existencia;
    public double precio;
    public int id_isla, id_turno;
}
