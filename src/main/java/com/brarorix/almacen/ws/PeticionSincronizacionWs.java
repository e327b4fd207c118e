/*
 * Asks GetSincronizacionWS for the changes for one bodega, optionally limited to those since a
 * given date. Callers read the Datos object of the reply through getDatosRespuesta.
 */
package com.brarorix.almacen.ws;

import org.json.JSONException;
import org.json.JSONObject;

public class PeticionSincronizacionWs extends PeticionSincronizacion {

    private String desdeFecha;
    private int idBodega;

    public PeticionSincronizacionWs(String url, String desdeFecha, int idBodega) {
        super(url);
        this.desdeFecha = desdeFecha;
        this.idBodega = idBodega;
    }

    @Override
    protected void prepararDatos(JSONObject datos) {
        // A null or empty date leaves DesdeFecha out of the body entirely.
        if(desdeFecha != null && desdeFecha.length() > 0) {
            try {
                datos.put("DesdeFecha", desdeFecha);
            } catch (JSONException e) {}
        }
        try {
            datos.put("IdBodega", getIdBodega());
        } catch (JSONException e) {}
    }

    /**
     * Nothing to derive here: success rests only on the base error check.
     */
    @Override
    protected void procesarResultado() {
    }

    @Override
    protected String getNombreMetodo() {
        return "GetSincronizacionWS";
    }

    public String getDesdeFecha() {
        return desdeFecha;
    }

    public void setDesdeFecha(String desdeFecha) {
        this.desdeFecha = desdeFecha;
    }

    public int getIdBodega() {
        return idBodega;
    }

    public void setIdBodega(int idBodega) {
        this.idBodega = idBodega;
    }
}
