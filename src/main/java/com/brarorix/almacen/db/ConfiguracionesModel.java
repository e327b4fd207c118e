/*
 * Keeps the settings in a map from key to row and records pending changes on the rows themselves
 * instead of writing them at once. setValor and borrar only set flags. getModificados hands the
 * flagged rows to the controller, which writes them, clears modificado and nuevo, and then calls
 * quitarBorrados to drop the deleted entries from the map. The typed accessors store each known
 * setting as text under a fixed key.
 */
package com.brarorix.almacen.db;

import com.brarorix.almacen.utils.ConvHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ConfiguracionesModel {
    private static final String CLAVE_WS_URL            = "wsurl";
    private static final String CLAVE_IDBODEGA          = "idbodega";
    private static final String CLAVE_DISPOSITIVO       = "dispositivo";
    private static final String CLAVE_CONFIGURADO       = "configurado";
    private static final String CLAVE_ULTIMA_ACTUALIZACION = "ultimaactualizacion";

    /**
     * Each key maps to at most one row, so a setting exists at most once in memory.
     */
    private HashMap<String, ConfiguracionModel> configuraciones = new HashMap<>();

    public void setConfiguraciones(List<ConfiguracionModel> configuraciones) {
        // A later row with the same key replaces an earlier one in the map.
        for (ConfiguracionModel conf : configuraciones) {
            this.configuraciones.put(conf.getClave(), conf);
        }
    }

    public ConfiguracionModel getConfiguracion(String clave) {
        ConfiguracionModel conf = null;
        if (configuraciones.containsKey(clave)) {
            conf = configuraciones.get(clave);
        }
        return conf;
    }

    public String getValor(String clave, String porDefecto) {
        // A key that exists but whose row holds a null value returns null, not porDefecto.
        String resultado = porDefecto;
        ConfiguracionModel conf = getConfiguracion(clave);
        if (conf != null) {
            resultado = conf.getValor();
        }
        return resultado;
    }

    public String getValor(String clave) {
        return getValor(clave, null);
    }

    public void setValor(String clave, String valor) {
        // An unknown key creates an entry flagged nuevo so it is inserted. An existing key is only
        // flagged for update, and a deletion marked before is undone.
        ConfiguracionModel conf = getConfiguracion(clave);
        if (conf == null) {
            conf = new ConfiguracionModel();
            conf.setClave(clave);
            conf.setNuevo(true);
            configuraciones.put(clave, conf);
        }
        conf.setModificado(true);
        conf.setBorrar(false);
        conf.setValor(valor);
    }

    public void borrar(String clave) {
        ConfiguracionModel conf = getConfiguracion(clave);
        // For an unknown key no entry is created, so nothing is queued for deletion.
        if (conf == null) {
            return;
        }
        conf.setBorrar(true);
        conf.setModificado(true);
    }

    public List<ConfiguracionModel> getModificados() {
        List<ConfiguracionModel> listado = new ArrayList<>();
        // Rows come out in HashMap iteration order, so the controller writes them in no defined
        // key order.
        for (String clave : configuraciones.keySet()) {
            ConfiguracionModel conf = configuraciones.get(clave);
            if (conf.isModificado()) {
                listado.add(conf);
            }
        }
        return listado;
    }

    public void quitarBorrados() {
        // Keys are collected first and removed in a second loop, because removing from the map
        // while iterating its keySet would throw ConcurrentModificationException.
        List<String> borrados = new ArrayList<>();
        for (String clave : configuraciones.keySet()) {
            ConfiguracionModel conf = configuraciones.get(clave);
            if (conf.isBorrar()) {
                borrados.add(clave);
            }
        }
        for (String clave : borrados) {
            configuraciones.remove(clave);
        }
    }

    public String getWsUrl() {
        return getValor(CLAVE_WS_URL);
    }

    public void setWsUrl(String value) {
        setValor(CLAVE_WS_URL, value);
    }

    public String getDispositivo() {
        return getValor(CLAVE_DISPOSITIVO);
    }

    public void setDispositivo(String value) {
        setValor(CLAVE_DISPOSITIVO, value);
    }

    public boolean isConfigurado() {
        boolean resultado = false;
        // Only the exact text "1" counts as configured; a missing key, "0", "true" or any other
        // value gives false.
        String valor = getValor(CLAVE_CONFIGURADO);
        if (valor != null) {
            resultado = valor.equals("1");
        }
        return resultado;
    }

    public void setConfigurado(boolean value) {
        setValor(CLAVE_CONFIGURADO, value ? "1" : "0");
    }

    public String getUltimaActualizacion() {
        return getValor(CLAVE_ULTIMA_ACTUALIZACION);
    }

    public void setUltimaActualizacion(String value) {
        setValor(CLAVE_ULTIMA_ACTUALIZACION, value);
    }

    public void setUltimaActualizacion() {
        // Stores the current time, turned into text by ConvHelper, through the same setValor path
        // as the other settings.
        setUltimaActualizacion(ConvHelper.toStr(ConvHelper.getAhora()));
    }

    public int getIdBodega() {
        String valor = getValor(CLAVE_IDBODEGA);
        int resultado = 0;
        // Integer.parseInt does not trim, so a stored "12" gives 12 but " 12" falls into the catch
        // and gives 0.
        try {
            resultado = Integer.parseInt(valor);
        } catch(Exception ex) {
            // Valor ausente o no numérico: se devuelve 0
        }
        return resultado;
    }
    public void setIdBodega(int value) {
        // The value is stored as decimal text. Writing 0 reads back as 0, which getIdBodega also
        // returns for a missing or unreadable value, so the two cases cannot be told apart.
        setValor(CLAVE_IDBODEGA, String.valueOf(value));
    }
}
