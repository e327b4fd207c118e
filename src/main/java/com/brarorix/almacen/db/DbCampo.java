/*
 * Immutable pair of a column name and its DbTipoCampo, set once in the constructor and only read
 * afterwards.
 */
package com.brarorix.almacen.db;

public class DbCampo {
    private String nombre;
    private DbTipoCampo tipo;

    public DbCampo(String nombre, DbTipoCampo tipo) {
        this.nombre         = nombre;
        this.tipo           = tipo;
    }

    public String getNombre() {
        return nombre;
    }

    public DbTipoCampo getTipo() {
        return tipo;
    }
}
