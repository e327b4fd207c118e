/*
 * Holds a single shared string constant named CLAVE_UNICA_INSTALACION.
 */
package com.brarorix.almacen.constants;

public class ClaveConst {

    public static final String CLAVE_UNICA_INSTALACION = "<CLAVE_UNICA_INSTALACION>";

}
