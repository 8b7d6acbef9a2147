package com.example.mysql.Estructura;

/**
 * One tax regime from obtener_regimen_fiscal.php; the combo shows its description.
 */
public class RegimenFiscal {
    private String id;
    private String descripcion;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getDescripcion() { return descripcion; }
    public void setDescripcion(String descripcion) { this.descripcion = descripcion; }

    @Override
    public String toString() { return descripcion; }
}
