/*
 * Holds one warehouse row (numeric id, code and description) and moves it between field-by-field
 * loading and JSON. The three name constants are reused as column names in getDbCampos, as switch
 * labels in setCampo and as JSON keys, so changing one constant changes all three mappings at
 * once.
 */
package com.brarorix.almacen.db;

import com.brarorix.almacen.utils.ConvHelper;

import org.json.JSONObject;

public class BodegaModel extends BaseModel {
    public static final String CAMPO_IDBODEGA       = "IdBodega";
    public static final String CAMPO_CODIGOBODEGA   = "CodigoBodega";
    public static final String CAMPO_DESCRIPCION    = "Descripcion";

    private int IdBodega;
    private String codigoBodega;
    private String descripcion;

    public int getIdBodega() {
        return IdBodega;
    }

    public void setIdBodega(int idBodega) {
        IdBodega = idBodega;
    }

    public String getCodigoBodega() {
        return codigoBodega;
    }

    public void setCodigoBodega(String codigoBodega) {
        this.codigoBodega = codigoBodega;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    @Override
    protected DbCampo[] getDbCampos() {
        // A new array is built on every call, listing the fields with their types in the order id,
        // code, description.
        return new DbCampo[] {
                new DbCampo(CAMPO_IDBODEGA, DbTipoCampo.Integer),
                new DbCampo(CAMPO_CODIGOBODEGA, DbTipoCampo.String),
                new DbCampo(CAMPO_DESCRIPCION, DbTipoCampo.String),
        };
    }

    @Override
    public void setCampo(String campo, Object valor) {
        // Values pass through ConvHelper conversion before reaching the setters; a field name
        // matching no constant falls through the switch and changes nothing.
        switch(campo) {
            case CAMPO_IDBODEGA: {
                setIdBodega(ConvHelper.toInt(valor));
                break;
            }
            case CAMPO_CODIGOBODEGA: {
                setCodigoBodega(ConvHelper.toStr(valor));
                break;
            }
            case CAMPO_DESCRIPCION: {
                setDescripcion(ConvHelper.toStr(valor));
                break;
            }
        }
    }

    @Override
    public void importarDesdeJson(JSONObject json) throws Exception {
        // All three keys are required: JSONObject.getInt and getString throw when a key is missing
        // or cannot be converted. The setters run in order, so if, say, Descripcion is missing,
        // the id and code have already been overwritten when the exception leaves.
        setIdBodega(json.getInt(CAMPO_IDBODEGA));
        setCodigoBodega(json.getString(CAMPO_CODIGOBODEGA));
        setDescripcion(json.getString(CAMPO_DESCRIPCION));
    }

    @Override
    public void exportarAJson(JSONObject json) throws Exception {
        // JSONObject.put with a null value removes the key, so a null code or description is left
        // out of the output instead of being written as null.
        json.put(CAMPO_IDBODEGA, getIdBodega());
        json.put(CAMPO_CODIGOBODEGA, getCodigoBodega());
        json.put(CAMPO_DESCRIPCION, getDescripcion());
    }
}
