/*
 * Holds one dispatch item: the ItemDespacho row plus the authorization item data that
 * ItemDespachoController's queries join onto it. The CAMPO_ constants are the column names those
 * queries select. getDbCampos declares each column's type, and setCampo routes a column name and
 * its raw value to the matching setter, converting through ConvHelper. JSON import and export move
 * only the five columns stored in ItemDespacho, so a model read from JSON carries none of the
 * joined authorization fields.
 */
package com.brarorix.almacen.db;

import com.brarorix.almacen.utils.ConvHelper;

import org.json.JSONObject;

public class ItemDespachoModel extends BaseModel {
    /**
     * Each constant matches, letter for letter, a column name in the select lists of
     * ItemDespachoController.
     */
    public static final String CAMPO_IDDESPACHO = "IdDespacho";
    public static final String CAMPO_IDITEMAUTORIZACION = "IdItemAutorizacion";
    public static final String CAMPO_INDICERUTA = "IndiceRuta";
    public static final String CAMPO_PARADA = "Parada";
    public static final String CAMPO_PESO = "Peso";
    public static final String CAMPO_IDAUTORIZACION = "IdAutorizacion";
    public static final String CAMPO_IDADVANCE = "IdAdvance";
    public static final String CAMPO_CANTIDADSOLICITADA = "CantidadSolicitada";
    public static final String CAMPO_IDDESTINO = "IdDestino";
    public static final String CAMPO_CANTIDADENTREGADA = "CantidadEntregada";
    public static final String CAMPO_REFERENCIA = "Referencia";
    public static final String CAMPO_CODIGOADVANCE = "CodigoAdvance";
    public static final String CAMPO_CODIGOCENTRO = "CodigoCentro";
    public static final String CAMPO_NOMBRECENTRO = "NombreCentro";
    public static final String CAMPO_ABREVIACION = "Abreviacion";
    public static final String CAMPO_DIRECCIONENTREGA = "DireccionEntrega";
    /**
     * The constant's name is shorter than its value; the column itself is NombreFrenteDespacho.
     */
    public static final String CAMPO_NOMBREFRENTE = "NombreFrenteDespacho";
    public static final String CAMPO_UBICACION = "Ubicacion";
    public static final String CAMPO_DESCRIPCION = "Descripcion";

    /**
     * idDespacho and idItemAutorizacion together form the key the controller uses for update,
     * delete and batch upsert; indiceRuta, parada and peso are the values it writes.
     */
    private int idDespacho;
    private int idItemAutorizacion;
    private int indiceRuta;
    private int parada;
    /**
     * Weight is a double; the single-row controller methods bind it with String.valueOf, so 2.5 is
     * sent as "2.5".
     */
    private double peso;

    /**
     * Fields from here down come from the joined ItemAutorizacion columns. Only setCampo fills
     * them; the controller's writes and the JSON methods never read them.
     */
    private int idAutorizacion;
    private int idAdvance;
    /**
     * The quantities are doubles, declared as Float columns in getDbCampos and converted with
     * ConvHelper.toDbl.
     */
    private double cantidadSolicitada;
    private int idDestino;
    private double cantidadEntregada;
    private String referencia;
    private String codigoAdvance;
    private String codigoCentro;
    private String nombreCentro;
    private String abreviacion;
    private String direccionEntrega;

    /**
     * Text columns from the join, filled through ConvHelper.toStr in setCampo; with no initializer
     * they stay null until then.
     */
    private String nombreFrenteDespacho;
    private String ubicacion;
    private String descripcion;

    public int getIdDespacho() {
        return idDespacho;
    }

    public void setIdDespacho(int idDespacho) {
        this.idDespacho = idDespacho;
    }

    public int getIdItemAutorizacion() {
        return idItemAutorizacion;
    }

    public void setIdItemAutorizacion(int idItemAutorizacion) {
        this.idItemAutorizacion = idItemAutorizacion;
    }

    /**
     * Route index and stop are plain ints with no range checks here; whatever value is set is what
     * the controller writes.
     */
    public int getIndiceRuta() {
        return indiceRuta;
    }

    public void setIndiceRuta(int indiceRuta) {
        this.indiceRuta = indiceRuta;
    }

    public int getParada() {
        return parada;
    }

    public void setParada(int parada) {
        this.parada = parada;
    }

    public double getPeso() {
        return peso;
    }

    public void setPeso(double peso) {
        this.peso = peso;
    }

    /**
     * Stays 0 on a model built from JSON, because importarDesdeJson never sets it.
     */
    public int getIdAutorizacion() {
        return idAutorizacion;
    }

    public void setIdAutorizacion(int idAutorizacion) {
        this.idAutorizacion = idAutorizacion;
    }

    public int getIdAdvance() {
        return idAdvance;
    }

    public void setIdAdvance(int idAdvance) {
        this.idAdvance = idAdvance;
    }

    public double getCantidadSolicitada() {
        return cantidadSolicitada;
    }

    public void setCantidadSolicitada(double cantidadSolicitada) {
        this.cantidadSolicitada = cantidadSolicitada;
    }

    public int getIdDestino() {
        return idDestino;
    }

    public void setIdDestino(int idDestino) {
        this.idDestino = idDestino;
    }

    public double getCantidadEntregada() {
        return cantidadEntregada;
    }

    public void setCantidadEntregada(double cantidadEntregada) {
        this.cantidadEntregada = cantidadEntregada;
    }

    public String getReferencia() {
        return referencia;
    }

    public void setReferencia(String referencia) {
        this.referencia = referencia;
    }

    public String getCodigoAdvance() {
        return codigoAdvance;
    }

    public void setCodigoAdvance(String codigoAdvance) {
        this.codigoAdvance = codigoAdvance;
    }

    public String getCodigoCentro() {
        return codigoCentro;
    }

    public void setCodigoCentro(String codigoCentro) {
        this.codigoCentro = codigoCentro;
    }

    public String getNombreCentro() {
        return nombreCentro;
    }

    public void setNombreCentro(String nombreCentro) {
        this.nombreCentro = nombreCentro;
    }

    public String getAbreviacion() {
        return abreviacion;
    }

    public void setAbreviacion(String abreviacion) {
        this.abreviacion = abreviacion;
    }

    public String getDireccionEntrega() {
        return direccionEntrega;
    }

    public void setDireccionEntrega(String direccionEntrega) {
        this.direccionEntrega = direccionEntrega;
    }

    public String getNombreFrenteDespacho() {
        return nombreFrenteDespacho;
    }

    public void setNombreFrenteDespacho(String nombreFrenteDespacho) {
        this.nombreFrenteDespacho = nombreFrenteDespacho;
    }

    public String getUbicacion() {
        return ubicacion;
    }

    public void setUbicacion(String ubicacion) {
        this.ubicacion = ubicacion;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    @Override
    protected DbCampo[] getDbCampos() {
        return new DbCampo[]{
                new DbCampo(CAMPO_IDDESPACHO, DbTipoCampo.Integer),
                new DbCampo(CAMPO_IDITEMAUTORIZACION, DbTipoCampo.Integer),
                new DbCampo(CAMPO_INDICERUTA, DbTipoCampo.Integer),
                new DbCampo(CAMPO_PARADA, DbTipoCampo.Integer),
                new DbCampo(CAMPO_PESO, DbTipoCampo.Float),
                new DbCampo(CAMPO_IDAUTORIZACION, DbTipoCampo.Integer),
                new DbCampo(CAMPO_IDADVANCE, DbTipoCampo.Integer),
                new DbCampo(CAMPO_CANTIDADSOLICITADA, DbTipoCampo.Float),
                new DbCampo(CAMPO_IDDESTINO, DbTipoCampo.Integer),
                new DbCampo(CAMPO_CANTIDADENTREGADA, DbTipoCampo.Float),
                new DbCampo(CAMPO_REFERENCIA, DbTipoCampo.String),
                new DbCampo(CAMPO_CODIGOADVANCE, DbTipoCampo.String),
                new DbCampo(CAMPO_CODIGOCENTRO, DbTipoCampo.String),
                new DbCampo(CAMPO_NOMBRECENTRO, DbTipoCampo.String),
                new DbCampo(CAMPO_ABREVIACION, DbTipoCampo.String),
                new DbCampo(CAMPO_DIRECCIONENTREGA, DbTipoCampo.String),
                new DbCampo(CAMPO_NOMBREFRENTE, DbTipoCampo.String),
                new DbCampo(CAMPO_UBICACION, DbTipoCampo.String),
                new DbCampo(CAMPO_DESCRIPCION, DbTipoCampo.String)
        };
    }

    @Override
    public void setCampo(String campo, Object valor) {
        // Matches the column name exactly and case-sensitively; a name not listed falls to default
        // and is ignored, leaving every field unchanged.
        switch (campo) {
            case CAMPO_IDDESPACHO:
                // ConvHelper.toInt turns the raw column value into an int; the other cases follow
                // the same pattern with toDbl and toStr.
                setIdDespacho(ConvHelper.toInt(valor)); break;
            case CAMPO_IDITEMAUTORIZACION:
                setIdItemAutorizacion(ConvHelper.toInt(valor)); break;
            case CAMPO_INDICERUTA:
                setIndiceRuta(ConvHelper.toInt(valor)); break;
            case CAMPO_PARADA:
                setParada(ConvHelper.toInt(valor)); break;
            case CAMPO_PESO:
                setPeso(ConvHelper.toDbl(valor)); break;
            case CAMPO_IDAUTORIZACION:
                setIdAutorizacion(ConvHelper.toInt(valor)); break;
            case CAMPO_IDADVANCE:
                setIdAdvance(ConvHelper.toInt(valor)); break;
            case CAMPO_CANTIDADSOLICITADA:
                setCantidadSolicitada(ConvHelper.toDbl(valor)); break;
            case CAMPO_IDDESTINO:
                setIdDestino(ConvHelper.toInt(valor)); break;
            case CAMPO_CANTIDADENTREGADA:
                setCantidadEntregada(ConvHelper.toDbl(valor)); break;
            case CAMPO_REFERENCIA:
                setReferencia(ConvHelper.toStr(valor)); break;
            case CAMPO_CODIGOADVANCE:
                setCodigoAdvance(ConvHelper.toStr(valor)); break;
            case CAMPO_CODIGOCENTRO:
                setCodigoCentro(ConvHelper.toStr(valor)); break;
            case CAMPO_NOMBRECENTRO:
                setNombreCentro(ConvHelper.toStr(valor)); break;
            case CAMPO_ABREVIACION:
                setAbreviacion(ConvHelper.toStr(valor)); break;
            case CAMPO_DIRECCIONENTREGA:
                setDireccionEntrega(ConvHelper.toStr(valor)); break;
            case CAMPO_NOMBREFRENTE:
                setNombreFrenteDespacho(ConvHelper.toStr(valor)); break;
            case CAMPO_UBICACION:
                setUbicacion(ConvHelper.toStr(valor)); break;
            case CAMPO_DESCRIPCION:
                setDescripcion(ConvHelper.toStr(valor)); break;
            default:
                break;
        }
    }

    @Override
    public void importarDesdeJson(JSONObject objeto) throws Exception {
        // Reads the five stored columns in order. org.json's getInt and getDouble throw if a key
        // is missing or its value cannot be converted, so one bad field aborts the import with the
        // earlier setters already applied to this instance.
        setIdDespacho(objeto.getInt(CAMPO_IDDESPACHO));
        setIdItemAutorizacion(objeto.getInt(CAMPO_IDITEMAUTORIZACION));
        setIndiceRuta(objeto.getInt(CAMPO_INDICERUTA));
        setParada(objeto.getInt(CAMPO_PARADA));
        setPeso(objeto.getDouble(CAMPO_PESO));
    }

    @Override
    public void exportarAJson(JSONObject objeto) throws Exception {
        // Writes the same five keys that importarDesdeJson reads, so an export followed by an
        // import restores the stored columns; the joined fields are left out.
        objeto.put(CAMPO_IDDESPACHO, getIdDespacho());
        objeto.put(CAMPO_IDITEMAUTORIZACION, getIdItemAutorizacion());
        objeto.put(CAMPO_INDICERUTA, getIndiceRuta());
        objeto.put(CAMPO_PARADA, getParada());
        objeto.put(CAMPO_PESO, getPeso());
    }
}
