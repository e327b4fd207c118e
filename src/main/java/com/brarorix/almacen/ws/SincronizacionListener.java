package com.brarorix.almacen.ws;

/**
 * Results from a finished request are delivered through runOnUiThread by the helpers in Cliente.
 */
public interface SincronizacionListener {

    void ok(); // indicar que la sincronizacion fue completada con exito

    void error(Exception ex, TipoErrorSincronizacion tipo); // {tipo} indica en que etapa ocurrio el error {ex}

}
