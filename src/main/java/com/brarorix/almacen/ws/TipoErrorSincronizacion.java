/*
 * Stage at which a sync failed: the connection, the service reply, or applying the data locally.
 */
package com.brarorix.almacen.ws;

public enum TipoErrorSincronizacion {
    Conexion,
    Respuesta,
    BaseDeDatos
}
