/*
 * Callback that receives which alert button was pressed: true for the positive one, false for the
 * negative one.
 */
package com.brarorix.almacen.utils;

public interface MensajeListener {
    void clickBoton(boolean aceptar);
}
