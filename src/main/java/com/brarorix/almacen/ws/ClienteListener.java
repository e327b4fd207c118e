/*
 * Receives a finished request; its isOk, error and reply carry the outcome.
 */
package com.brarorix.almacen.ws;

public interface ClienteListener {

    void finalizaPeticion(PeticionWs peticion);

}
