/*
 * Callback through which a dialog reports acceptance with a result of type T, or cancellation.
 */
package com.brarorix.almacen.dialogs;

public interface ResultadoDialogoListener<T> {
    void aceptar(T res);
    void cancelar();
}
