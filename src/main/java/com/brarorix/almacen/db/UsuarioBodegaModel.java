/*
 * Holds one user-to-warehouse link and moves it between database rows and JSON, using the same two
 * column-name constants as keys for both.
 */
package com.brarorix.almacen.db;

import com.brarorix.almacen.utils.ConvHelper;

import org.json.JSONObject;

public class UsuarioBodegaModel extends BaseModel {

    private static final String CAMPO_NOMBREUSUARIO = "NombreUsuario";
    private static final String CAMPO_IDBODEGA = "IdBodega";

    private String nombreUsuario;
    private int idBodega;

    public String getNombreUsuario() {
        return nombreUsuario;
    }

    public void setNombreUsuario(String nombreUsuario) {
        this.nombreUsuario = nombreUsuario;
    }

    public int getIdBodega() {
        return idBodega;
    }

    public void setIdBodega(int idBodega) {
        this.idBodega = idBodega;
    }

    /**
     * Declares the columns and their types to BaseModel. The names match the select list in
     * UsuarioBodegaController.
     */
    @Override
    protected DbCampo[] getDbCampos() {
        return new DbCampo[] {
                new DbCampo(CAMPO_NOMBREUSUARIO, DbTipoCampo.String),
                new DbCampo(CAMPO_IDBODEGA, DbTipoCampo.Integer)
        };
    }

    /**
     * Assigns a value by column name after ConvHelper conversion. A name not listed falls through
     * the switch and is ignored.
     */
    @Override
    public void setCampo(String campo, Object valor) {
        switch (campo) {
            case CAMPO_IDBODEGA -> setIdBodega(ConvHelper.toInt(valor));
            case CAMPO_NOMBREUSUARIO -> setNombreUsuario(ConvHelper.toStr(valor));
        }
    }

    /**
     * Both keys are required: org.json getString and getInt throw if either is missing or can't be
     * converted.
     */
    @Override
    public void importarDesdeJson(JSONObject obj) throws Exception {
        setNombreUsuario(obj.getString(CAMPO_NOMBREUSUARIO));
        setIdBodega(obj.getInt(CAMPO_IDBODEGA));
    }

    @Override
    public void exportarAJson(JSONObject obj) throws Exception {
        obj.put(CAMPO_IDBODEGA, getIdBodega());
        obj.put(CAMPO_NOMBREUSUARIO, getNombreUsuario());
    }


}
