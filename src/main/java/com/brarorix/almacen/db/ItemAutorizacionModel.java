/*
 * Holds one IdItemAutorizacion row of an IdAutorizacion: requested and delivered quantities,
 * stock, the Codigo and Nombre pairs for centro and bodega, dispatch front data, two notes, an
 * edit flag and an in-memory entregaEnCero flag. getDbCampos lists the 25 persisted columns, and
 * setCampo fills a field by column name through ConvHelper. importarDesdeJson and exportarAJson
 * map the same CAMPO_ names to JSON keys. getAppModel reduces the row to id, delivered quantity
 * and NotaAlmacenista for ItemAutorizacionSincAppModel. No method calls another in a required
 * order, since each field is set on its own.
 */
package com.brarorix.almacen.db;

import com.brarorix.almacen.utils.ConvHelper;

import org.json.JSONObject;

public class ItemAutorizacionModel extends BaseModel {

    /**
     * Each constant serves as both the column name, in getDbCampos and setCampo, and the JSON key,
     * in importarDesdeJson and exportarAJson. Adding a field therefore means touching all four
     * methods, or the field is missing from one of the paths.
     */
    private final static String CAMPO_IDITEMAUTORIZACION = "IdItemAutorizacion";
    private final static String CAMPO_IDAUTORIZACION = "IdAutorizacion";
    private final static String CAMPO_IDADVANCE = "IdAdvance";
    private final static String CAMPO_CANTIDADSOLICITADA = "CantidadSolicitada";
    private final static String CAMPO_IDDESTINO = "IdDestino";
    private final static String CAMPO_CANTIDADENTREGADA = "CantidadEntregada";
    private final static String CAMPO_FRENTE = "Frente";
    private final static String CAMPO_IDFRENTEDESPACHO = "IdFrenteDespacho";
    private final static String CAMPO_REFERENCIA = "Referencia";
    private final static String CAMPO_DESCRIPCION = "Descripcion";
    private final static String CAMPO_CODIGOADVANCE = "CodigoAdvance";
    private final static String CAMPO_CODIGOCENTRO = "CodigoCentro";
    private final static String CAMPO_NOMBRECENTRO = "NombreCentro";
    private final static String CAMPO_IDBODEGA = "IdBodega";
    private final static String CAMPO_CODIGOBODEGA = "CodigoBodega";
    private final static String CAMPO_NOMBREBODEGA = "NombreBodega";
    private final static String CAMPO_ABREVIACION = "Abreviacion";
    private final static String CAMPO_STOCK = "Stock";
    private final static String CAMPO_DIRECCIONENTREGA = "DireccionEntrega";
    private final static String CAMPO_NOMBREFRENTEDESPACHO = "NombreFrenteDespacho";
    private final static String CAMPO_DESTINO = "Destino";
    private final static String CAMPO_UBICACION = "Ubicacion";
    private final static String CAMPO_EDITADO = "Editado";
    private final static String CAMPO_NOTAAUTORIZADOR = "NotaAutorizador";
    private final static String CAMPO_NOTAALMACENISTA = "NotaAlmacenista";

    private int idItemAutorizacion;
    private int idAutorizacion;
    private int idAdvance;
    /**
     * The three quantities (CantidadSolicitada, CantidadEntregada, Stock) are doubles declared
     * Float in getDbCampos. They are written with org.json put(String, double), which throws
     * JSONException for NaN or infinite values.
     */
    private double cantidadSolicitada;
    private int idDestino;
    private double cantidadEntregada;
    private String frente;
    private int idFrenteDespacho;
    private String referencia;
    private String descripcion;
    private String codigoAdvance;
    private String codigoCentro;
    private String nombreCentro;
    private int idBodega;
    private String codigoBodega;
    private String nombreBodega;
    private String abreviacion;
    private double stock;
    private String direccionEntrega;
    private String nombreFrenteDespacho;
    private String destino;
    private String ubicacion;
    /**
     * Stored as an int, with isEditado treating only 1 as edited. It is persisted through
     * getDbCampos and setCampo, but the JSON import and export don't touch it, so
     * importarDesdeJson keeps whatever value the object already had.
     */
    private int editado;
    /**
     * The two notes are the only String fields that importarDesdeJson treats as optional. Every
     * other key must be present in the incoming object.
     */
    private String notaAutorizador;
    private String notaAlmacenista;

    /**
     * This flag is neither a column nor a JSON key, so it lives only in this object. It starts
     * false and changes only through setEntregaEnCero, so setCampo and importarDesdeJson never
     * alter it and exportarAJson never sends it.
     */
    private boolean entregaEnCero;

    public int getIdItemAutorizacion() {
        return idItemAutorizacion;
    }

    public void setIdItemAutorizacion(int idItemAutorizacion) {
        this.idItemAutorizacion = idItemAutorizacion;
    }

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

    public String getFrente() {
        return frente;
    }

    public void setFrente(String frente) {
        this.frente = frente;
    }

    public int getIdFrenteDespacho() {
        return idFrenteDespacho;
    }

    public void setIdFrenteDespacho(int idFrenteDespacho) {
        this.idFrenteDespacho = idFrenteDespacho;
    }

    public String getReferencia() {
        return referencia;
    }

    public void setReferencia(String referencia) {
        this.referencia = referencia;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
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

    public int getIdBodega() {
        return idBodega;
    }

    public void setIdBodega(int idBodega) {
        this.idBodega = idBodega;
    }

    public String getCodigoBodega() {
        return codigoBodega;
    }

    public void setCodigoBodega(String codigoBodega) {
        this.codigoBodega = codigoBodega;
    }

    public String getNombreBodega() {
        return nombreBodega;
    }

    public void setNombreBodega(String nombreBodega) {
        this.nombreBodega = nombreBodega;
    }

    public String getAbreviacion() {
        return abreviacion;
    }

    public void setAbreviacion(String abreviacion) {
        this.abreviacion = abreviacion;
    }

    public double getStock() {
        return stock;
    }

    public void setStock(double stock) {
        this.stock = stock;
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

    public String getDestino() {
        return destino;
    }

    public void setDestino(String destino) {
        this.destino = destino;
    }

    public String getUbicacion() {
        return ubicacion;
    }

    public void setUbicacion(String ubicacion) {
        this.ubicacion = ubicacion;
    }

    public boolean isEntregaEnCero() {
        return entregaEnCero;
    }

    public void setEntregaEnCero(boolean entregaEnCero) {
        this.entregaEnCero = entregaEnCero;
    }

    public int getEditado() {
        return editado;
    }

    public void setEditado(int editado) {
        this.editado = editado;
    }

    /**
     * Example: editado 1 gives true, while 0, 2 or -1 give false, so any value other than exactly
     * 1 counts as not edited.
     */
    public boolean isEditado() {
        return getEditado() == 1;
    }

    public String getNotaAutorizador() {
        return notaAutorizador;
    }

    public void setNotaAutorizador(String notaAutorizador) {
        this.notaAutorizador = notaAutorizador;
    }

    public String getNotaAlmacenista() {
        return notaAlmacenista;
    }

    public void setNotaAlmacenista(String notaAlmacenista) {
        this.notaAlmacenista = notaAlmacenista;
    }

    @Override
    protected DbCampo[] getDbCampos() {
        // Builds a new array on each call with 25 entries, one for each CAMPO_ constant, in
        // declaration order. Ids and Editado are Integer, the three quantities are Float, and all
        // text fields are String; entregaEnCero has no entry, so it is never persisted.
        return new DbCampo[]{
                new DbCampo(CAMPO_IDITEMAUTORIZACION, DbTipoCampo.Integer),
                new DbCampo(CAMPO_IDAUTORIZACION, DbTipoCampo.Integer),
                new DbCampo(CAMPO_IDADVANCE, DbTipoCampo.Integer),
                new DbCampo(CAMPO_CANTIDADSOLICITADA, DbTipoCampo.Float),
                new DbCampo(CAMPO_IDDESTINO, DbTipoCampo.Integer),
                new DbCampo(CAMPO_CANTIDADENTREGADA, DbTipoCampo.Float),
                new DbCampo(CAMPO_FRENTE, DbTipoCampo.String),
                new DbCampo(CAMPO_IDFRENTEDESPACHO, DbTipoCampo.Integer),
                new DbCampo(CAMPO_REFERENCIA, DbTipoCampo.String),
                new DbCampo(CAMPO_DESCRIPCION, DbTipoCampo.String),
                new DbCampo(CAMPO_CODIGOADVANCE, DbTipoCampo.String),
                new DbCampo(CAMPO_CODIGOCENTRO, DbTipoCampo.String),
                new DbCampo(CAMPO_NOMBRECENTRO, DbTipoCampo.String),
                new DbCampo(CAMPO_IDBODEGA, DbTipoCampo.Integer),
                new DbCampo(CAMPO_CODIGOBODEGA, DbTipoCampo.String),
                new DbCampo(CAMPO_NOMBREBODEGA, DbTipoCampo.String),
                new DbCampo(CAMPO_ABREVIACION, DbTipoCampo.String),
                new DbCampo(CAMPO_STOCK, DbTipoCampo.Float),
                new DbCampo(CAMPO_DIRECCIONENTREGA, DbTipoCampo.String),
                new DbCampo(CAMPO_NOMBREFRENTEDESPACHO, DbTipoCampo.String),
                new DbCampo(CAMPO_DESTINO, DbTipoCampo.String),
                new DbCampo(CAMPO_UBICACION, DbTipoCampo.String),
                new DbCampo(CAMPO_EDITADO, DbTipoCampo.Integer),
                new DbCampo(CAMPO_NOTAAUTORIZADOR, DbTipoCampo.String),
                new DbCampo(CAMPO_NOTAALMACENISTA, DbTipoCampo.String),
        };
    }

    @Override
    public void setCampo(String campo, Object valor) {
        // The 25 cases mirror getDbCampos, so a column added there also needs a case here or its
        // value is ignored. A name with no case, such as "Color", changes nothing because there is
        // no default branch. Matching is exact and case-sensitive, and a null name throws
        // NullPointerException, as any switch on a String does.
        switch (campo) {
            case CAMPO_IDITEMAUTORIZACION:
                setIdItemAutorizacion(ConvHelper.toInt(valor));
                break;
            case CAMPO_IDAUTORIZACION:
                setIdAutorizacion(ConvHelper.toInt(valor));
                break;
            case CAMPO_IDADVANCE:
                setIdAdvance(ConvHelper.toInt(valor));
                break;
            case CAMPO_CANTIDADSOLICITADA:
                setCantidadSolicitada(ConvHelper.toDbl(valor));
                break;
            case CAMPO_IDDESTINO:
                setIdDestino(ConvHelper.toInt(valor));
                break;
            case CAMPO_CANTIDADENTREGADA:
                setCantidadEntregada(ConvHelper.toDbl(valor));
                break;
            case CAMPO_FRENTE:
                setFrente(ConvHelper.toStr(valor));
                break;
            case CAMPO_IDFRENTEDESPACHO:
                setIdFrenteDespacho(ConvHelper.toInt(valor));
                break;
            case CAMPO_REFERENCIA:
                setReferencia(ConvHelper.toStr(valor));
                break;
            case CAMPO_DESCRIPCION:
                setDescripcion(ConvHelper.toStr(valor));
                break;
            case CAMPO_CODIGOADVANCE:
                setCodigoAdvance(ConvHelper.toStr(valor));
                break;
            case CAMPO_CODIGOCENTRO:
                setCodigoCentro(ConvHelper.toStr(valor));
                break;
            case CAMPO_NOMBRECENTRO:
                setNombreCentro(ConvHelper.toStr(valor));
                break;
            case CAMPO_IDBODEGA:
                setIdBodega(ConvHelper.toInt(valor));
                break;
            case CAMPO_CODIGOBODEGA:
                setCodigoBodega(ConvHelper.toStr(valor));
                break;
            case CAMPO_NOMBREBODEGA:
                setNombreBodega(ConvHelper.toStr(valor));
                break;
            case CAMPO_ABREVIACION:
                setAbreviacion(ConvHelper.toStr(valor));
                break;
            case CAMPO_STOCK:
                setStock(ConvHelper.toDbl(valor));
                break;
            case CAMPO_DIRECCIONENTREGA:
                setDireccionEntrega(ConvHelper.toStr(valor));
                break;
            case CAMPO_NOMBREFRENTEDESPACHO:
                setNombreFrenteDespacho(ConvHelper.toStr(valor));
                break;
            case CAMPO_DESTINO:
                setDestino(ConvHelper.toStr(valor));
                break;
            case CAMPO_UBICACION:
                setUbicacion(ConvHelper.toStr(valor));
                break;
            case CAMPO_EDITADO:
                setEditado(ConvHelper.toInt(valor));
                break;
            case CAMPO_NOTAAUTORIZADOR:
                setNotaAutorizador(ConvHelper.toStr(valor));
                break;
            case CAMPO_NOTAALMACENISTA:
                setNotaAlmacenista(ConvHelper.toStr(valor));
                break;
        }
    }

    @Override
    public void importarDesdeJson(JSONObject json) throws Exception {
        // Reads the keys in declaration order. Each getInt, getDouble or getString throws
        // JSONException when a required key is missing or can't be converted, and fields set
        // before the failure keep their new values. Editado is not read, and entregaEnCero has no
        // key.
        setIdItemAutorizacion(json.getInt(CAMPO_IDITEMAUTORIZACION));
        setIdAutorizacion(json.getInt(CAMPO_IDAUTORIZACION));
        setIdAdvance(json.getInt(CAMPO_IDADVANCE));
        setCantidadSolicitada(json.getDouble(CAMPO_CANTIDADSOLICITADA));
        setIdDestino(json.getInt(CAMPO_IDDESTINO));
        setCantidadEntregada(json.getDouble(CAMPO_CANTIDADENTREGADA));
        setFrente(json.getString(CAMPO_FRENTE));
        setIdFrenteDespacho(json.getInt(CAMPO_IDFRENTEDESPACHO));
        setReferencia(json.getString(CAMPO_REFERENCIA));
        setDescripcion(json.getString(CAMPO_DESCRIPCION));
        setCodigoAdvance(json.getString(CAMPO_CODIGOADVANCE));
        setCodigoCentro(json.getString(CAMPO_CODIGOCENTRO));
        setNombreCentro(json.getString(CAMPO_NOMBRECENTRO));
        setIdBodega(json.getInt(CAMPO_IDBODEGA));
        setCodigoBodega(json.getString(CAMPO_CODIGOBODEGA));
        setNombreBodega(json.getString(CAMPO_NOMBREBODEGA));
        setAbreviacion(json.getString(CAMPO_ABREVIACION));
        setStock(json.getDouble(CAMPO_STOCK));
        setDireccionEntrega(json.getString(CAMPO_DIRECCIONENTREGA));
        setNombreFrenteDespacho(json.getString(CAMPO_NOMBREFRENTEDESPACHO));
        setDestino(json.getString(CAMPO_DESTINO));
        setUbicacion(json.getString(CAMPO_UBICACION));
        // The two notes are optional, each on its own: a missing note becomes null. Example: an
        // object with only "NotaAutorizador":"x" keeps "x" and leaves NotaAlmacenista null.
        setNotaAutorizador(json.has(CAMPO_NOTAAUTORIZADOR) ? json.getString(CAMPO_NOTAAUTORIZADOR) : null);
        setNotaAlmacenista(json.has(CAMPO_NOTAALMACENISTA) ? json.getString(CAMPO_NOTAALMACENISTA) : null);
    }

    @Override
    public void exportarAJson(JSONObject json) throws Exception {
        // Writes the same keys, in the same order, that importarDesdeJson reads, leaving out
        // Editado and entregaEnCero. In org.json, put with a null String value removes the key
        // instead of writing JSON null, so any null text field is absent from the output.
        json.put(CAMPO_IDITEMAUTORIZACION, getIdItemAutorizacion());
        json.put(CAMPO_IDAUTORIZACION, getIdAutorizacion());
        json.put(CAMPO_IDADVANCE, getIdAdvance());
        json.put(CAMPO_CANTIDADSOLICITADA, getCantidadSolicitada());
        json.put(CAMPO_IDDESTINO, getIdDestino());
        json.put(CAMPO_CANTIDADENTREGADA, getCantidadEntregada());
        json.put(CAMPO_FRENTE, getFrente());
        json.put(CAMPO_IDFRENTEDESPACHO, getIdFrenteDespacho());
        json.put(CAMPO_REFERENCIA, getReferencia());
        json.put(CAMPO_DESCRIPCION, getDescripcion());
        json.put(CAMPO_CODIGOADVANCE, getCodigoAdvance());
        json.put(CAMPO_CODIGOCENTRO, getCodigoCentro());
        json.put(CAMPO_NOMBRECENTRO, getNombreCentro());
        json.put(CAMPO_IDBODEGA, getIdBodega());
        json.put(CAMPO_CODIGOBODEGA, getCodigoBodega());
        json.put(CAMPO_NOMBREBODEGA, getNombreBodega());
        json.put(CAMPO_ABREVIACION, getAbreviacion());
        json.put(CAMPO_STOCK, getStock());
        json.put(CAMPO_DIRECCIONENTREGA, getDireccionEntrega());
        json.put(CAMPO_NOMBREFRENTEDESPACHO, getNombreFrenteDespacho());
        json.put(CAMPO_DESTINO, getDestino());
        json.put(CAMPO_UBICACION, getUbicacion());
        // A null note removes its key, and importarDesdeJson's has() checks read a missing note
        // back as null. Example: a null NotaAutorizador and a note "ok" export only
        // "NotaAlmacenista":"ok", and import again as null and "ok".
        json.put(CAMPO_NOTAAUTORIZADOR, getNotaAutorizador());
        json.put(CAMPO_NOTAALMACENISTA, getNotaAlmacenista());
    }

    /**
     * Copies the id, delivered quantity and warehouse note at call time into a new object, so
     * later setters here don't affect it. Example: id 12, CantidadEntregada 4.0 and note "ok" give
     * an app model that exports those three values and no stock, requested quantity or
     * NotaAutorizador.
     */
    public ItemAutorizacionSincAppModel getAppModel() {
        return new ItemAutorizacionSincAppModel(
                idItemAutorizacion,
                cantidadEntregada,
                notaAlmacenista);
    }

}
