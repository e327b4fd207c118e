package com.brarorix.almacen.db;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base de los modelos que se exportan a json para la sincronización por medio de la app
 */

public abstract class BaseAppModel {


    /***
     * Escribe los datos del modelo en el JSONObject indicado
     * @throws JSONException
     */
    public abstract void exportarAJson(JSONObject json) throws JSONException;

}
