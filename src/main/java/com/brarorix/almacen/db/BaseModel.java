package com.brarorix.almacen.db;

import org.json.JSONObject;

/**
 * Esta clase es la base para los modelos a guardar en la base de datos local.
 */
public abstract class BaseModel {

    /*** Obtiene la lista de campos de la base de datos */
    protected abstract DbCampo [] getDbCampos();

    /**
     * Receives the values read by cursorAModelo: Integer, Double or String, depending on the
     * declared field type.
     */
    public abstract void setCampo(String nombreCampo, Object valor);

    /*** Convierte un json a un modelo de datos */
    public abstract void importarDesdeJson(JSONObject json) throws Exception;

    /*** Convierte un modelo de datos a un json */
    public JSONObject exportarAJson() throws Exception {
        // Always starts from a new empty object, so each call yields an independent JSON object.
        JSONObject json = new JSONObject();
        exportarAJson(json);
        return json;
    }

    /*** Convierte un modelo de datos a un json */
    public abstract void exportarAJson(JSONObject json) throws Exception;




}
