/*
 * Keeps session state in one lazily created shared instance. It holds the signed-in user, the
 * selected bodega and the user's bodega list, plus the current authorization with its items and
 * lots. Callers set and read these as plain fields. borrarUsuario and borrarAutorizacion each
 * reset their own group to null without touching the other.
 */
package com.brarorix.almacen.utils;

import com.brarorix.almacen.db.BodegaModel;
import com.brarorix.almacen.db.ItemAutorizacionLoteModel;
import com.brarorix.almacen.db.ItemAutorizacionModel;
import com.brarorix.almacen.db.TipoAutorizacion;
import com.brarorix.almacen.db.UsuarioModel;

import java.util.List;

public class SesionHelper {

    private static SesionHelper instancia;

    /**
     * Created on the first call, and later calls return that same object, so every caller shares
     * one session.
     */
    public static SesionHelper getInstancia() {
        if(instancia == null) instancia = new SesionHelper();
        return instancia;
    }

    private SesionHelper() {}

    //
    // CONFIGURACION
    //
    private UsuarioModel usuario; // usuario autenticado
    private BodegaModel bodega; // bodega seleccionada
    private List<BodegaModel> bodegasUsuario; // lista de las bodegas que tiene el usuario

    public UsuarioModel getUsuario() {
        return usuario;
    }

    public void setUsuario(UsuarioModel usuario) {
        this.usuario = usuario;
    }

    public List<BodegaModel> getBodegasUsuario() {
        return bodegasUsuario;
    }

    public void setBodegasUsuario(List<BodegaModel> bodegasUsuario) {
        this.bodegasUsuario = bodegasUsuario;
    }

    public BodegaModel getBodega() {
        return bodega;
    }

    public void setBodega(BodegaModel bodega) {
        this.bodega = bodega;
    }

    /**
     * Clears only the user group. The authorization fields stay as they are, and
     * borrarAutorizacion clears those.
     */
    public void borrarUsuario() {
        setUsuario(null);
        setBodega(null);
        setBodegasUsuario(null);
    }


    //
    // AUTORIZACION
    //
    private TipoAutorizacion autorizacion;
    private List<ItemAutorizacionModel> items;
    private List<ItemAutorizacionLoteModel> lotes;

    /**
     * Clears the authorization together with its items and lots, so no stale list outlives its
     * authorization.
     */
    public void borrarAutorizacion() {
        setAutorizacion(null);
        setItems(null);
        setLotes(null);
    }

    /**
     * Returns 0 when no authorization is set, so callers can treat 0 as "none" without a null
     * check.
     */
    public int getIdAutorizacion() {
        return getAutorizacion() == null ? 0 : getAutorizacion().getId();
    }

    public TipoAutorizacion getAutorizacion() {
        return autorizacion;
    }

    public void setAutorizacion(TipoAutorizacion autorizacion) {
        this.autorizacion = autorizacion;
    }

    public List<ItemAutorizacionModel> getItems() {
        return items;
    }

    public void setItems(List<ItemAutorizacionModel> items) {
        this.items = items;
    }

    public List<ItemAutorizacionLoteModel> getLotes() {
        return lotes;
    }

    public void setLotes(List<ItemAutorizacionLoteModel> lotes) {
        this.lotes = lotes;
    }

}
