/*
 * Carries the subset of an authorization sent when a delivery is synced from the app: receiver id
 * and name, delivery date, signature data, the almacenista fields and the state.
 * AutorizacionModel.getAppModel builds one through the constructor. The class offers only getters,
 * and exportarAJson writes the fields into a JSONObject supplied by the caller.
 */
package com.brarorix.almacen.db;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Objeto para sincronizar la entrega de una autorización por medio de la app.
 * Este objeto se serializa a json
 */

public class AutorizacionSincAppModel extends BaseAppModel {

    private int idAutorizacion;
    private String cedulaRecibe;
    private String nombreRecibe;
    /**
     * Signature content, filled from the authorization's Base64 firma string.
     */
    private String datosArchivoFirma;
    /**
     * Always null: the constructor sets it that way and no setter exists.
     */
    private String archivoFirma;
    private String fechaEntregado;

    private String cedulaAlmacenista;
    private String nombreAlmacenista;
    private String estado;

    // Campos del json enviado
    private static final String CAMPO_IDAUTORIZACION = "IdAutorizacion";
    private static final String CAMPO_CEDULARECIBE = "CedulaRecibe";
    private static final String CAMPO_NOMBRERECIBE = "NombreRecibe";
    private static final String CAMPO_DATOSARCHIVOFIRMA = "DatosArchivoFirma";
    private static final String CAMPO_ARCHIVOFIRMA = "ArchivoFirma";
    private static final String CAMPO_FECHAENTREGADO = "FechaEntregado";
    private static final String CAMPO_CEDULAALMACENISTA = "CedulaAlmacenista";
    private static final String CAMPO_NOMBREALMACENISTA = "NombreAlmacenista";
    private static final String CAMPO_ESTADO = "Estado";

    /**
     * Parameter order differs from field order: fechaEntregado comes before datosArchivoFirma.
     * Both are Strings, so callers must keep this order exactly.
     */
    public AutorizacionSincAppModel(int idAutorizacion, String cedulaRecibe, String nombreRecibe, String fechaEntregado, String datosArchivoFirma, String cedulaAlmacenista, String nombreAlmacenista, String estado) {
        this.idAutorizacion = idAutorizacion;
        this.cedulaRecibe = cedulaRecibe;
        this.nombreRecibe = nombreRecibe;
        this.datosArchivoFirma = datosArchivoFirma;
        this.fechaEntregado = fechaEntregado;

        this.cedulaAlmacenista = cedulaAlmacenista;
        this.nombreAlmacenista = nombreAlmacenista;
        this.archivoFirma = null;
        this.estado = estado;
    }

    public int getIdAutorizacion() {
        return idAutorizacion;
    }

    public String getCedulaRecibe() {
        return cedulaRecibe;
    }

    public String getNombreRecibe() {
        return nombreRecibe;
    }

    public String getArchivoFirma() {
        return archivoFirma;
    }

    public String getDatosArchivoFirma() {
        return datosArchivoFirma;
    }

    public String getFechaEntregado() {
        return fechaEntregado;
    }

    public String getCedulaAlmacenista() {
        return cedulaAlmacenista;
    }

    public String getNombreAlmacenista() {
        return nombreAlmacenista;
    }

    public String getEstado() {
        return estado;
    }

    @Override
    public void exportarAJson(JSONObject json) throws JSONException {
        // org.json drops a key when put receives null. ArchivoFirma therefore never appears in the
        // output, and any other null String field is left out as well.
        json.put(CAMPO_IDAUTORIZACION, getIdAutorizacion());
        json.put(CAMPO_CEDULARECIBE, getCedulaRecibe());
        json.put(CAMPO_NOMBRERECIBE, getNombreRecibe());
        json.put(CAMPO_DATOSARCHIVOFIRMA, getDatosArchivoFirma());
        json.put(CAMPO_ARCHIVOFIRMA, getArchivoFirma());
        json.put(CAMPO_FECHAENTREGADO, getFechaEntregado());

        json.put(CAMPO_NOMBREALMACENISTA, getNombreAlmacenista());
        json.put(CAMPO_CEDULAALMACENISTA, getCedulaAlmacenista());
        json.put(CAMPO_ESTADO, getEstado());
    }
}
