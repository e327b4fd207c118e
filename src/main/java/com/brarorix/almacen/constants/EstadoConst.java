/*
 * Groups fixed status texts as public constants: pending, separated in warehouse, with exit,
 * dispatched, in warehouse, and received complete or incomplete. Comparisons against them must
 * match the exact text, accents included.
 */
package com.brarorix.almacen.constants;

public class EstadoConst {

    public static final String ESTADO_PENDIENTE = "Pendiente";
    public static final String ESTADO_SEPARADOENALMACEN = "SeparadoEnAlmacén";
    public static final String ESTADO_CONSALIDA= "ConSalida";
    public static final String ESTADO_DESPACHADO = "Despachado";
    public static final String ESTADO_ENALMACEN = "EnAlmacén";
    public static final String ESTADO_RECIBIDOCOMPLETO ="RecibidoCompleto";
    public static final String ESTADO_RECIBIDOINCOMPLETO ="RecibidoIncompleto";

}
