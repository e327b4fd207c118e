/*
 * Holds one lot line of an IdItemAutorizacion row: lot id, delivered quantity, bodega, advance id,
 * lot text, stock, pending amount, two dates, notes and an edit flag. The same record moves
 * through three forms. getDbCampos names the persisted columns and their types, and setCampo fills
 * one field by column name through ConvHelper conversions. importarDesdeJson and exportarAJson map
 * those names to and from a JSONObject. getAppModel reduces the row to the three values that
 * ItemAutorizacionLoteSincAppModel sends.
 */
package com.brarorix.almacen.db;

import com.brarorix.almacen.utils.ConvHelper;

import java.util.Date;

import org.json.JSONObject;

public class ItemAutorizacionLoteModel extends BaseModel {

    /**
     * Each constant is both a column name, in getDbCampos and setCampo, and a JSON key, in
     * importarDesdeJson and exportarAJson, so renaming one changes the column and the key
     * together.
     */
    private static final String CAMPO_IDITEMAUTORIZACION = "IdItemAutorizacion";
    private static final String CAMPO_IDLOTE = "IdLote";
    private static final String CAMPO_CANTIDADENTREGADA = "CantidadEntregada";
    private static final String CAMPO_LOTE = "Lote";
    private static final String CAMPO_STOCK = "Stock";
    private static final String CAMPO_PENDIENTE = "Pendiente";
    private static final String CAMPO_FECHACREACION = "FechaCreacion";
    private static final String CAMPO_FECHAVENCIMIENTO = "FechaVencimiento";
    private static final String CAMPO_IDBODEGA = "IdBodega";
    private static final String CAMPO_IDADVANCE = "IdAdvance";
    private static final String CAMPO_NOTAS = "Notas";
    private static final String CAMPO_EDITADO = "Editado";

    private int idItemAutorizacion;
    private int idLote;
    private double cantidadEntregada;
    private int idBodega;
    private int idAdvance;
    private String lote;
    private double stock;
    private double pendiente;
    /**
     * The two dates are held as Date but declared as String columns and sent to JSON as text, so
     * every conversion goes through ConvHelper.toDate and ConvHelper.toStr.
     */
    private Date fechaCreacion;
    private Date fechaVencimiento;
    private String notas;
    /**
     * The edit flag is kept as an int, and isEditado treats only 1 as edited. It is persisted
     * through getDbCampos and setCampo, but neither JSON method reads or writes it, so
     * importarDesdeJson leaves its current value as it is.
     */
    private int editado;

    public int getIdItemAutorizacion() {
        return idItemAutorizacion;
    }

    public void setIdItemAutorizacion(int idItemAutorizacion) {
        this.idItemAutorizacion = idItemAutorizacion;
    }

    public int getIdLote() {
        return idLote;
    }

    public void setIdLote(int idLote) {
        this.idLote = idLote;
    }

    public double getCantidadEntregada() {
        return cantidadEntregada;
    }

    public void setCantidadEntregada(double cantidadEntregada) {
        this.cantidadEntregada = cantidadEntregada;
    }

    public int getIdBodega() {
        return idBodega;
    }

    public void setIdBodega(int idBodega) {
        this.idBodega = idBodega;
    }

    public int getIdAdvance() {
        return idAdvance;
    }

    public void setIdAdvance(int idAdvance) {
        this.idAdvance = idAdvance;
    }

    public String getLote() {
        return lote;
    }

    public void setLote(String lote) {
        this.lote = lote;
    }

    public double getStock() {
        return stock;
    }

    public void setStock(double stock) {
        this.stock = stock;
    }

    public double getPendiente() {
        return pendiente;
    }

    public void setPendiente(double pendiente) {
        this.pendiente = pendiente;
    }

    public Date getFechaCreacion() {
        return fechaCreacion;
    }

    public void setFechaCreacion(Date fechaCreacion) {
        this.fechaCreacion = fechaCreacion;
    }

    public Date getFechaVencimiento() {
        return fechaVencimiento;
    }

    public void setFechaVencimiento(Date fechaVencimiento) {
        this.fechaVencimiento = fechaVencimiento;
    }

    public String getNotas() {
        return notas;
    }

    public void setNotas(String notas) {
        this.notas = notas;
    }

    public int getEditado() {
        return editado;
    }

    public void setEditado(int editado) {
        this.editado = editado;
    }

    /**
     * Example: editado 1 gives true, while 0, 2 or -1 give false.
     */
    public boolean isEditado() {
        return getEditado() == 1;
    }

    @Override
    protected DbCampo[] getDbCampos() {
        // Builds a new array on each call with one entry per field: the double fields are declared
        // Float, and the dates are declared String. setCampo matches by name, so it does not
        // depend on the array order, which differs from the order of the constants.
        return new DbCampo[]{
                new DbCampo(CAMPO_IDITEMAUTORIZACION, DbTipoCampo.Integer),
                new DbCampo(CAMPO_IDLOTE, DbTipoCampo.Integer),
                new DbCampo(CAMPO_CANTIDADENTREGADA, DbTipoCampo.Float),
                new DbCampo(CAMPO_IDBODEGA, DbTipoCampo.Integer),
                new DbCampo(CAMPO_IDADVANCE, DbTipoCampo.Integer),
                new DbCampo(CAMPO_LOTE, DbTipoCampo.String),
                new DbCampo(CAMPO_STOCK, DbTipoCampo.Float),
                new DbCampo(CAMPO_PENDIENTE, DbTipoCampo.Float),
                new DbCampo(CAMPO_FECHACREACION, DbTipoCampo.String),
                new DbCampo(CAMPO_FECHAVENCIMIENTO, DbTipoCampo.String),
                new DbCampo(CAMPO_NOTAS, DbTipoCampo.String),
                new DbCampo(CAMPO_EDITADO, DbTipoCampo.Integer),
        };
    }

    @Override
    public void setCampo(String campo, Object valor) {
        // A name with no case, such as "Color", changes nothing because there is no default
        // branch. Matching is exact and case-sensitive, and a null name throws
        // NullPointerException, as any switch on a String does.
        switch (campo) {
            case CAMPO_IDITEMAUTORIZACION:
                setIdItemAutorizacion(ConvHelper.toInt(valor));
                break;
            case CAMPO_IDLOTE:
                setIdLote(ConvHelper.toInt(valor));
                break;
            case CAMPO_CANTIDADENTREGADA:
                setCantidadEntregada(ConvHelper.toDbl(valor));
                break;
            case CAMPO_IDBODEGA:
                setIdBodega(ConvHelper.toInt(valor));
                break;
            case CAMPO_IDADVANCE:
                setIdAdvance(ConvHelper.toInt(valor));
                break;
            case CAMPO_LOTE:
                setLote(ConvHelper.toStr(valor));
                break;
            case CAMPO_STOCK:
                setStock(ConvHelper.toDbl(valor));
                break;
            case CAMPO_PENDIENTE:
                setPendiente(ConvHelper.toDbl(valor));
                break;
            case CAMPO_FECHACREACION:
                setFechaCreacion(ConvHelper.toDate(valor));
                break;
            case CAMPO_FECHAVENCIMIENTO:
                setFechaVencimiento(ConvHelper.toDate(valor));
                break;
            case CAMPO_NOTAS:
                setNotas(ConvHelper.toStr(valor));
                break;
            case CAMPO_EDITADO:
                setEditado(ConvHelper.toInt(valor));
                break;
        }
    }

    @Override
    public void importarDesdeJson(JSONObject json) throws Exception {
        // Each org.json getter throws JSONException when its key is missing or can't be converted.
        // Setters that already ran keep their values, so a failure midway leaves the object partly
        // updated. Every key except Editado is required here.
        setIdItemAutorizacion(json.getInt(CAMPO_IDITEMAUTORIZACION));
        setIdLote(json.getInt(CAMPO_IDLOTE));
        setCantidadEntregada(json.getDouble(CAMPO_CANTIDADENTREGADA));
        setIdBodega(json.getInt(CAMPO_IDBODEGA));
        setIdAdvance(json.getInt(CAMPO_IDADVANCE));
        setLote(json.getString(CAMPO_LOTE));
        setStock(json.getDouble(CAMPO_STOCK));
        setPendiente(json.getDouble(CAMPO_PENDIENTE));
        // The dates arrive as text and are parsed with ConvHelper.toDate, the counterpart of the
        // ConvHelper.toStr call in exportarAJson.
        setFechaCreacion(ConvHelper.toDate(json.getString(CAMPO_FECHACREACION)));
        setFechaVencimiento(ConvHelper.toDate(json.getString(CAMPO_FECHAVENCIMIENTO)));
        setNotas(json.getString(CAMPO_NOTAS));
    }

    @Override
    public void exportarAJson(JSONObject json) throws Exception {
        // Writes the same keys, in the same order, that importarDesdeJson reads. In org.json, put
        // with a null value removes the key, so a null Lote or Notas is omitted, and put rejects a
        // NaN or infinite double with JSONException.
        json.put(CAMPO_IDITEMAUTORIZACION, getIdItemAutorizacion());
        json.put(CAMPO_IDLOTE, getIdLote());
        json.put(CAMPO_CANTIDADENTREGADA, getCantidadEntregada());
        json.put(CAMPO_IDBODEGA, getIdBodega());
        json.put(CAMPO_IDADVANCE, getIdAdvance());
        json.put(CAMPO_LOTE, getLote());
        json.put(CAMPO_STOCK, getStock());
        json.put(CAMPO_PENDIENTE, getPendiente());
        json.put(CAMPO_FECHACREACION, ConvHelper.toStr(getFechaCreacion()));
        json.put(CAMPO_FECHAVENCIMIENTO, ConvHelper.toStr(getFechaVencimiento()));
        json.put(CAMPO_NOTAS, getNotas());
    }

    /**
     * Takes a snapshot at call time, so later setter calls on this model don't change the returned
     * object. Example: IdItemAutorizacion 7, IdLote 3 and CantidadEntregada 2.5 give an app model
     * that exports exactly those three values.
     */
    public ItemAutorizacionLoteSincAppModel getAppModel() {
        return new ItemAutorizacionLoteSincAppModel(
                idItemAutorizacion,
                idLote,
                cantidadEntregada);
    }
}
