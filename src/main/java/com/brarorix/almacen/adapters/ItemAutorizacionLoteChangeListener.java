/*
 * Lets lot rows ask for the quantity still owed and report quantity edits.
 */
package com.brarorix.almacen.adapters;

public interface ItemAutorizacionLoteChangeListener {

        double getRestante();
        void cambiaCantidad();

}
