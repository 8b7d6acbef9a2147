package com.example.mysql;

//este es un display del producto que se quiere comprar que se coloca despues de dar click
public class Concepto {
    /**
     * Plain mutable record of one sale line, collected in CGlobals.conceptos.
     */
    public int id_venta;
    public int id_turno;
    public int id_bomba;
    public int id_isla;
    public int id_producto;
    public String producto;                                                                     //nombre del producto que se quiere comprar
    public double precio;                                                                       //unitario del producto o precio (precio del producto que se quiere comprar con incremento si lo hay)
    public double cantidad;                                                                     //ya sea la cantidad de litros o piezas del producto
    /**
     * For example, cantidad 10 at precio 22.5 gives monto 225. Nothing recomputes this field when
     * cantidad or precio change.
     */
    public double monto;                                                                        //(al ingresar un valor en cantidad se hace un calculo de cantidad x precio unitario)
    public int clase;                                                                           // No. es caja, 1 si es gasolina
    /**
     * A value of 0 means no transaction is linked to this line.
     */
    public int id_transaccion = 0;                                                              // ID de transaccion de donde se lee el precio (Solo se usa en las islas)
    public int tiempo_ticket = 0;
}
