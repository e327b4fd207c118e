/*
 * Carries the three values copied by ItemAutorizacionLoteModel.getAppModel, fixed at construction
 * since there are no setters. It writes them to JSON under the key names that
 * ItemAutorizacionLoteModel uses.
 */
package com.brarorix.almacen.db;

import org.json.JSONException;
import org.json.JSONObject;

public class ItemAutorizacionLoteSincAppModel extends BaseAppModel {
    private int idItemAutorizacion;
    private int idLote;
    private double cantidadEntregada;

    public ItemAutorizacionLoteSincAppModel(int idItemAutorizacion, int idLote, double cantidadEntregada) {
        this.idItemAutorizacion = idItemAutorizacion;
        this.idLote = idLote;
        this.cantidadEntregada = cantidadEntregada;
    }

    public int getIdItemAutorizacion() {
        return idItemAutorizacion;
    }

    public int getIdLote() {
        return idLote;
    }

    public double getCantidadEntregada() {
        return cantidadEntregada;
    }

    @Override
    public void exportarAJson(JSONObject json) throws JSONException {
        // These keys are string literals that match ItemAutorizacionLoteModel's constants rather
        // than sharing them. Example: (7, 3, 2.5) exports
        // {"IdItemAutorizacion":7,"IdLote":3,"CantidadEntregada":2.5}.
        json.put("IdItemAutorizacion", getIdItemAutorizacion());
        json.put("IdLote", getIdLote());
        json.put("CantidadEntregada", getCantidadEntregada());
    }
}
