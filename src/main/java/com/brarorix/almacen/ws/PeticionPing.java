/*
 * Calls the service method PingPost. The ping counts as correct only when no error is stored and
 * the reply parsed as a JSON object.
 */
package com.brarorix.almacen.ws;

public class PeticionPing extends PeticionWs {

    private boolean pingCorrecto;

    public PeticionPing(String url) {
        super(url);
    }

    @Override
    protected void procesarResultado() {
        pingCorrecto = isOk() && getRespuesta() != null;
    }

    @Override
    protected String getNombreMetodo() {
        return "PingPost";
    }

    public boolean isPingCorrecto() {
        return pingCorrecto;
    }
}
