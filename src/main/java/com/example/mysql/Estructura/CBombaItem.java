/*
 * Plain data holder with a single public int field, id_bomba.
 */
package com.example.mysql.Estructura;

public class CBombaItem {
    public int id_bomba;
}
