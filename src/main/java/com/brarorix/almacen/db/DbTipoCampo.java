/*
 * The value types a DbCampo column can declare.
 */
package com.brarorix.almacen.db;

public enum DbTipoCampo {
    String,
    Integer,
    Float
}
