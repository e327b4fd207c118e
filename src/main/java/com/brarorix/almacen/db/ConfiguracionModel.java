/*
 * One key/value setting plus three in-memory flags, modificado, nuevo and borrar.
 * ConfiguracionesModel sets the flags and ConfiguracionController reads them to choose between
 * update, insert and delete for the row. Only clave and valor are declared as database fields and
 * exchanged with JSON; the flags never leave memory.
 */
package com.brarorix.almacen.db;

import com.brarorix.almacen.utils.ConvHelper;

import org.json.JSONObject;

public class ConfiguracionModel extends BaseModel {
    private static final String CAMPO_CLAVE = "Clave";
    private static final String CAMPO_VALOR = "Valor";

    private String clave;
    private String valor;
    /**
     * The flags start as false, so a row loaded from the table counts as existing and unchanged
     * until ConfiguracionesModel flags it.
     */
    private boolean modificado;
    private boolean nuevo;
    private boolean borrar;

    @Override
    protected DbCampo[] getDbCampos() {
        return new DbCampo[] {
                new DbCampo(CAMPO_CLAVE, DbTipoCampo.String),
                new DbCampo(CAMPO_VALOR, DbTipoCampo.String)
        };
    }

    @Override
    public void setCampo(String campo, Object valor) {
        // Any other name is ignored.
        if (campo.equals(CAMPO_CLAVE)) setClave(ConvHelper.toStr(valor));
        else if (campo.equals(CAMPO_VALOR)) setValor(ConvHelper.toStr(valor));
    }

    @Override
    public void importarDesdeJson(JSONObject json) throws Exception {
        // Both keys must be present; if Valor is missing, the exception is thrown after clave has
        // already been replaced.
        setClave(json.getString(CAMPO_CLAVE));
        setValor(json.getString(CAMPO_VALOR));
    }

    @Override
    public void exportarAJson(JSONObject json) throws Exception {
        json.put(CAMPO_CLAVE, getClave());
        json.put(CAMPO_VALOR, getValor());
    }

    public String getClave() {
        return clave;
    }

    public void setClave(String clave) {
        this.clave = clave;
    }

    public String getValor() {
        return valor;
    }

    public void setValor(String valor) {
        this.valor = valor;
    }

    public boolean isModificado() {
        return modificado;
    }

    public void setModificado(boolean modificado) {
        this.modificado = modificado;
    }

    public boolean isNuevo() {
        return nuevo;
    }

    public void setNuevo(boolean nuevo) {
        this.nuevo = nuevo;
    }

    public boolean isBorrar() {
        return borrar;
    }

    public void setBorrar(boolean borrar) {
        this.borrar = borrar;
    }
}
