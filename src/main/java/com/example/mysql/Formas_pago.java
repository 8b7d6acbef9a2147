/*
 * Plain data holder for one payment: method name, id_emp_rem, amount, bank and account.
 */
package com.example.mysql;

public class Formas_pago {
    public String forma_pago;
    public int id_emp_rem;
    public double monto;
    public String banco;
    public String cuenta;
}
