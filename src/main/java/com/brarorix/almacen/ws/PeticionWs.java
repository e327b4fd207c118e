package com.brarorix.almacen.ws;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base for one web service call: a url plus method name, a JSON payload and the reply. Subclasses
 * supply the method name and interpret the result.
 */
public abstract class PeticionWs {

    private String url; // URL del servidor
    private JSONObject datos; // Se compone por un encabezado (Clave) y un contenido (Datos)
    private JSONObject respuesta; // Respuesta del servicio
    private String error; // Mensaje de error, si el valor es nulo entonces no hubo error

    public PeticionWs(String url) {
        this.url = url;
    }

    public String getUrl() {
        return this.url;
    }

    /**
     * A base of "srv/ws" and the method "PingPost" give "srv/ws/PingPost". A trailing slash is not
     * doubled.
     */
    public String getUrlMetodo() {
        String url = getUrl();
        // A null url yields "/" followed by the method name.
        if(url == null) url = "";
        if(!url.endsWith("/")) {
            url += "/";
        }
        url += getNombreMetodo();
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public JSONObject getDatos() {
        return datos;
    }

    public void setDatos(JSONObject datos) {
        this.datos = datos;
    }

    public JSONObject getRespuesta() {
        return respuesta;
    }

    public void setRespuesta(JSONObject respuesta) {
        this.respuesta = respuesta;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    /**
     * An empty message also counts as no error.
     */
    public boolean isOk() {
        return getError() == null || getError().length() == 0;
    }

    public String getDatosString() {
        return datos == null ? null : this.datos.toString();
    }

    /**
     * Reply text that is not a JSON object leaves respuesta unset, skips procesarResultado and is
     * stored as the error.
     */
    public void setRespuestaString(String datosJson) {
        try {
            setRespuesta(new JSONObject(datosJson));
            procesarResultado(); // Una vez seteada la respuesta procesarla para obtener el resultado
        } catch (JSONException e) {
            e.printStackTrace();
            setError(e.getMessage());
        }
    }

    /**
     * Returns null when the reply has no Datos object.
     */
    public JSONObject getDatosRespuesta() {
        try {
            return getRespuesta().getJSONObject("Datos");
        } catch (JSONException e) {
            return null;
        }
    }

    protected abstract void procesarResultado(); // LOGICA PARA IDENTIFICAR SI HUBO O NO ERROR
    protected abstract String getNombreMetodo(); // NOMBRE DEL METODO QUE SE INVOCA EN EL WS

}
