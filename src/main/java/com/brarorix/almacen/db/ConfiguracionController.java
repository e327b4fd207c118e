package com.brarorix.almacen.db;

import android.content.Context;

import java.util.List;

public class ConfiguracionController extends BaseController<ConfiguracionModel> {

    public ConfiguracionController(Context context) {
        super(context);
    }

    @Override
    protected ConfiguracionModel instanciarModelo() {
        return new ConfiguracionModel();
    }

    public ConfiguracionesModel getConfiguraciones() {
        // Every key/value row is loaded. If a Clave repeats, the last row read wins in the map.
        List<ConfiguracionModel> listado = query("select Clave, Valor from Configuracion");
        ConfiguracionesModel modelo = new ConfiguracionesModel();
        modelo.setConfiguraciones(listado);
        return modelo;
    }

    public void setConfiguraciones(ConfiguracionesModel model) {
        // Only entries flagged as modified are written. An entry marked for deletion is deleted,
        // even a new one. New keys use insert or replace, so a key already in the table is
        // overwritten instead of failing.
        List<ConfiguracionModel> listado = model.getModificados();
        for (ConfiguracionModel item : listado) {
            if (item.isBorrar()) {
                execute("delete from Configuracion where Clave=?", item.getClave());
            } else if (item.isNuevo()) {
                execute("insert or replace into Configuracion (Clave, Valor) values (?, ?)", item.getClave(), item.getValor());
            } else {
                execute("update Configuracion set Valor=? where Clave=?", item.getValor(), item.getClave());
            }
            // Flags are cleared so a second call writes nothing again. Deleted entries are dropped
            // from the map by quitarBorrados instead.
            item.setModificado(false);
            item.setNuevo(false);
        }
        model.quitarBorrados();
    }
}
