/*
 * Carries the three values copied by ItemAutorizacionModel.getAppModel, fixed at construction
 * since there are no setters. It writes them under the same key names as that model's constants.
 */
package com.brarorix.almacen.db;

import org.json.JSONException;
import org.json.JSONObject;

public class ItemAutorizacionSincAppModel extends BaseAppModel {
    private int idItemAutorizacion;
    private double cantidadEntregada;
    private String notaAlmacenista;

    public ItemAutorizacionSincAppModel(int idItemAutorizacion, double cantidadEntregada, String notaAlmacenista) {
        this.idItemAutorizacion = idItemAutorizacion;
        this.cantidadEntregada = cantidadEntregada;
        this.notaAlmacenista = notaAlmacenista;
    }

    public int getIdItemAutorizacion() {
        return idItemAutorizacion;
    }

    public double getCantidadEntregada() {
        return cantidadEntregada;
    }

    public String getNotaAlmacenista() {
        return notaAlmacenista;
    }

    @Override
    public void exportarAJson(JSONObject json) throws JSONException {
        json.put("IdItemAutorizacion", getIdItemAutorizacion());
        json.put("CantidadEntregada", getCantidadEntregada());
        // With org.json, put with a null note removes the key, so a null NotaAlmacenista leaves
        // the output with only the id and CantidadEntregada.
        json.put("NotaAlmacenista", getNotaAlmacenista());
    }
}
