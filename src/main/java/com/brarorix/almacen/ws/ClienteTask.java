/*
 * Runs one blocking request on an AsyncTask worker thread, then calls the listener from that same
 * thread. params must hold a PeticionWs followed by a ClienteListener.
 */
package com.brarorix.almacen.ws;

import android.os.AsyncTask;

public class ClienteTask extends AsyncTask<Object, Void, Void> {

    @Override
    protected Void doInBackground(Object... params) {

        PeticionWs peticion = (PeticionWs)params[0];
        ClienteListener listener = (ClienteListener)params[1];

        Cliente.realizarPeticion(peticion);
        listener.finalizaPeticion(peticion);

        return null;
    }
}
