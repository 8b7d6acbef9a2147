package com.example.mysql.Estructura;

/**
 * Plain holder of one driver as obtener_choferes.php lists it.
 */
public class Choferes {
    public int id;
    public String descripcion;
}
