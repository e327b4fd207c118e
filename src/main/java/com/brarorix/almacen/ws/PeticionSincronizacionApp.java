/*
 * Uploads locally collected sync data, together with the device id, to GetSincronizacionApp.
 * Success needs both the base isOk check and Ok set to true in the reply.
 */
package com.brarorix.almacen.ws;

import org.json.JSONException;
import org.json.JSONObject;

public class PeticionSincronizacionApp extends PeticionSincronizacion {

    private String dispositivo;
    private JSONObject datosSinc;
    private boolean ok;
    private boolean noUsado;

    public PeticionSincronizacionApp(String wsUrl, String dispositivo) {
        super(wsUrl);
        this.dispositivo = dispositivo;
    }

    @Override
    protected void prepararDatos(JSONObject datos) {
        // With no dispositivo the body carries only Clave, and Datos is left out as well.
        if(dispositivo != null && dispositivo.length() > 0) {
            try {
                datos.put("Dispositivo", dispositivo);
                datos.put("Datos", datosSinc);
            } catch (JSONException e) {}
        }
    }

    @Override
    protected void procesarResultado() {
        try {
            // If Ok is missing or cannot be read as a boolean, ok stays false, so the request
            // reports failure.
            ok = getRespuesta().getBoolean("Ok");
        }
        catch (Exception ignored) {}
    }

    @Override
    protected String getNombreMetodo() {
        return "GetSincronizacionApp";
    }

    @Override
    public boolean isOk() {
        return super.isOk() && ok;
    }

    public String getDispositivo() {
        return dispositivo;
    }

    public void setDispositivo(String dispositivo) {
        this.dispositivo = dispositivo;
    }

    public JSONObject getDatosSinc() {
        return datosSinc;
    }

    public void setDatosSinc(JSONObject datosSinc) {
        this.datosSinc = datosSinc;
    }

    public boolean isNoUsado() {
        return noUsado;
    }

    /**
     * Marks a request that was never sent. isOk then depends only on the base error check, so
     * callers treat it as a success without marking anything.
     */
    public void setNoUsado() {
        this.ok = true;
        this.noUsado = true;
    }
}
