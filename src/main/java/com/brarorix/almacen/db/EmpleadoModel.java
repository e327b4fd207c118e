/*
 * Carries one employee as Cedula and Nombre, filled from database rows through setCampo or from
 * JSON, which also carries a Borrado flag. Borrado has no column in getDbCampos;
 * EmpleadoController's batch add reads it to choose between deleting and upserting the row.
 */
package com.brarorix.almacen.db;

import com.brarorix.almacen.utils.ConvHelper;

import org.json.JSONObject;

public class EmpleadoModel extends BaseModel {

    private static final String CAMPO_CEDULA = "Cedula";
    private static final String CAMPO_NOMBRE = "Nombre";

    private String cedula;
    private String nombre;
    private boolean borrado;

    public String getCedula() {
        return cedula;
    }

    public void setCedula(String cedula) {
        this.cedula = cedula;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public boolean isBorrado() {
        return borrado;
    }

    public void setBorrado(boolean borrado) {
        this.borrado = borrado;
    }

    @Override
    protected DbCampo[] getDbCampos() {
        return new DbCampo[] {
                new DbCampo(CAMPO_CEDULA, DbTipoCampo.String),
                new DbCampo(CAMPO_NOMBRE, DbTipoCampo.String)
        };
    }

    @Override
    public void setCampo(String nombreCampo, Object valor) {
        // Names other than the two columns are ignored.
        switch (nombreCampo) {
            case CAMPO_CEDULA:
                setCedula(ConvHelper.toStr(valor));
                break;
            case CAMPO_NOMBRE:
                setNombre(ConvHelper.toStr(valor));
                break;
        }
    }

    @Override
    public void importarDesdeJson(JSONObject json) throws Exception {
        setCedula(json.getString(CAMPO_CEDULA));
        setNombre(json.getString(CAMPO_NOMBRE));
        // Borrado is read with getBoolean, so a JSON object without that key fails the import
        // after cedula and nombre are already set.
        setBorrado(json.getBoolean("Borrado"));
    }

    @Override
    public void exportarAJson(JSONObject json) throws Exception {
        json.put(CAMPO_CEDULA, getCedula());
        json.put(CAMPO_NOMBRE, getNombre());
        json.put("Borrado", isBorrado());
    }
}
