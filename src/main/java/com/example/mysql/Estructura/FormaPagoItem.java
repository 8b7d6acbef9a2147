/*
 * Plain data holder with two string fields and two int fields.
 */
package com.example.mysql.Estructura;

public class FormaPagoItem {
    public String id;
    public String descripcion;
    public int editable;
    public int id_componente;
}
