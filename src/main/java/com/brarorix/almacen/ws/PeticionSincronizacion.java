/*
 * Base for sync requests. The JSON body is rebuilt on each getDatosString call: it starts with the
 * current Clave from ClaveHelper, and then prepararDatos lets the subclass add its own fields. The
 * result replaces the stored datos.
 */
package com.brarorix.almacen.ws;

import com.brarorix.almacen.utils.ClaveHelper;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class PeticionSincronizacion extends PeticionWs {

    public PeticionSincronizacion(String url){
        super(url);
    }

    @Override
    public String getDatosString() {
        crearDatos();
        return super.getDatosString();
    }

    private void crearDatos() {
        String clave = ClaveHelper.getClaveActual();
        JSONObject datos = new JSONObject();
        try {
            datos.put("Clave", clave);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        prepararDatos(datos);
        setDatos(datos);
    }

    protected abstract void prepararDatos(JSONObject datos);
}
