/*
 * Holds one authorization record and moves it between three forms: a local database row, a JSON
 * object, and the smaller payload sent when a delivery is synced through the app. Rows arrive
 * through setCampo, which BaseController calls once per column in the order getDbCampos lists
 * them. JSON goes in through importarDesdeJson and out through exportarAJson, using the same
 * CAMPO_ keys. The signature is kept both as a Base64 string and as a byte array, and the two only
 * agree after convertirABase64 or convertirABytes runs. getAppModel copies the delivery fields
 * into an AutorizacionSincAppModel.
 */
package com.brarorix.almacen.db;

import android.graphics.Bitmap;

import com.brarorix.almacen.utils.AndroidHelper;
import com.brarorix.almacen.utils.ConvHelper;

import java.util.Date;

import org.json.JSONObject;

/**
 * Objeto que representa una autorización
 */
public class AutorizacionModel extends BaseModel implements TipoAutorizacion {

    /**
     * Primary key of the record. getId returns it, and getAppModel sends it in the sync payload.
     */
    private int idAutorizacion;
    /**
     * Date fields are held as Date here but stored as text columns and JSON strings. setCampo and
     * importarDesdeJson parse them with ConvHelper.toDate, and exportarAJson formats them back
     * with ConvHelper.toStr.
     */
    private Date fecha;
    private String nombreUsuario;
    private int idBodega;
    private String cedulaResponsable;
    private String cedulaRecibe;
    private String nombreRecibe;
    private int idSalida;
    private String codigoSalida;
    private String estado;
    private Date fechaEntregado;
    private Date fechaSincronizado;
    private Date fechaSincronizadoAdvance;
    private Date fechaSalida;
    /**
     * Stored as a number, and isTransporte treats exactly 1 as true. A value of 0, 2 or anything
     * else reads as false.
     */
    private int transporte;
    private String nombreResponsable;
    private String nombreCompletoUsuario;
    private String cedulaUsuario;
    /**
     * Signature as a Base64 string. This is the form persisted in the table and JSON, and the form
     * handed to getAppModel.
     */
    private String firma;
    /**
     * Decoded signature bytes. No column or JSON key holds them, so after a row is loaded this
     * stays null until convertirABytes or getBitmapFirma fills it.
     */
    private byte [] bytesFirma;
    /**
     * Read from and written to the table, and isEditado treats 1 as true. importarDesdeJson and
     * exportarAJson skip it, so an import leaves the current value, which is 0 on a new object.
     */
    private int editado;
    /**
     * Held only in memory: no column, JSON key or setCampo case touches it.
     */
    private boolean yaTieneFirma;
    private String cedulaAlmacenista;
    private String nombreAlmacenista;

    public int getIdAutorizacion() {
        return idAutorizacion;
    }

    public void setIdAutorizacion(int idAutorizacion) {
        this.idAutorizacion = idAutorizacion;
    }

    @Override
    public int getId() {
        // Answers the interface's generic id with the authorization id.
        return getIdAutorizacion();
    }

    @Override
    public Date getFecha() {
        return fecha;
    }

    public void setFecha(Date fecha) {
        this.fecha = fecha;
    }

    @Override
    public String getNombreUsuario() {
        return nombreUsuario;
    }

    public void setNombreUsuario(String nombreUsuario) {
        this.nombreUsuario = nombreUsuario;
    }

    @Override
    public int getIdBodega() {
        return idBodega;
    }

    public void setIdBodega(int idBodega) {
        this.idBodega = idBodega;
    }

    @Override
    public String getCedulaResponsable() {
        return cedulaResponsable;
    }

    public void setCedulaResponsable(String cedulaResponsable) {
        this.cedulaResponsable = cedulaResponsable;
    }

    @Override
    public String getCedulaRecibe() {
        return cedulaRecibe;
    }

    @Override
    public void setCedulaRecibe(String cedulaRecibe) {
        this.cedulaRecibe = cedulaRecibe;
    }

    @Override
    public String getNombreRecibe() {
        return nombreRecibe;
    }

    @Override
    public void setNombreRecibe(String nombreRecibe) {
        this.nombreRecibe = nombreRecibe;
    }

    public int getIdSalida() {
        return idSalida;
    }

    public void setIdSalida(int idSalida) {
        this.idSalida = idSalida;
    }

    public String getCodigoSalida() {
        return codigoSalida;
    }

    public void setCodigoSalida(String codigoSalida) {
        this.codigoSalida = codigoSalida;
    }

    @Override
    public String getEstado() {
        return estado;
    }

    @Override
    public void setEstado(String estado) {
        this.estado = estado;
    }

    public Date getFechaEntregado() {
        return fechaEntregado;
    }

    @Override
    public void setFechaEntregado(Date fechaEntregado) {
        this.fechaEntregado = fechaEntregado;
    }

    public Date getFechaSincronizado() {
        return fechaSincronizado;
    }

    @Override
    public void setFechaSincronizado(Date fechaSincronizado) {
        this.fechaSincronizado = fechaSincronizado;
    }

    public Date getFechaSincronizadoAdvance() {
        return fechaSincronizadoAdvance;
    }

    public void setFechaSincronizadoAdvance(Date fechaSincronizadoAdvance) {
        this.fechaSincronizadoAdvance = fechaSincronizadoAdvance;
    }

    public Date getFechaSalida() {
        return fechaSalida;
    }

    public void setFechaSalida(Date fechaSalida) {
        this.fechaSalida = fechaSalida;
    }

    @Override
    public int getTransporte() {
        return transporte;
    }

    public void setTransporte(int transporte) {
        this.transporte = transporte;
    }


    @Override
    public String getNombreResponsable() {
        return nombreResponsable;
    }

    public void setNombreResponsable(String nombreResponsable) {
        this.nombreResponsable = nombreResponsable;
    }

    @Override
    public String getNombreCompletoUsuario() {
        return nombreCompletoUsuario;
    }

    public void setNombreCompletoUsuario(String nombreCompletoUsuario) {
        this.nombreCompletoUsuario = nombreCompletoUsuario;
    }

    @Override
    public String getCedulaUsuario() {
        return cedulaUsuario;
    }

    public void setCedulaUsuario(String cedulaUsuario) {
        this.cedulaUsuario = cedulaUsuario;
    }

    public boolean isTransporte() {
        return getTransporte() == 1;
    }

    @Override
    public String getFirma() {
        return firma;
    }

    @Override
    public void setFirma(String firma) {
        this.firma = firma;
    }

    @Override
    public byte[] getBytesFirma() {
        return bytesFirma;
    }

    @Override
    public void setBytesFirma(byte[] bytesFirma) {
        this.bytesFirma = bytesFirma;
    }

    @Override
    public void convertirABase64() {
        // Rebuilds firma from the current bytes. Call it after setBytesFirma or setBitmapFirma and
        // before exportarAJson or getAppModel, because those two read only firma.
        setFirma(ConvHelper.byteToBase64(getBytesFirma()));
    }

    @Override
    public void convertirABytes() {
        // Works in the opposite direction: replaces the byte array with the decoded firma string,
        // discarding any bytes set since the last conversion.
        setBytesFirma(ConvHelper.base64ToByte(getFirma()));
    }

    @Override
    public Bitmap getBitmapFirma() {
        // Decodes lazily. Only when no bytes are held (null or length 0) does it rebuild them from
        // firma, and the rebuilt array then stays cached in bytesFirma for later calls.
        byte[] b = getBytesFirma();
        if (b == null || b.length == 0) {
            convertirABytes();
            b = getBytesFirma();
        }
        return ConvHelper.bytesToBitmap(b);
    }

    @Override
    public void setBitmapFirma(Bitmap bitmap, int calidad) {
        // Updates only the byte array, so firma keeps its old string until convertirABase64 runs.
        // The quality value is passed unchanged to AndroidHelper.bitmapABytes.
        setBytesFirma(AndroidHelper.bitmapABytes(bitmap, calidad));
    }

    @Override
    public int getEditado() {
        return editado;
    }

    @Override
    public void setEditado(int editado) {
        this.editado = editado;
    }

    public boolean isEditado() {
        // True only for the value 1.
        return getEditado() == 1;
    }


    @Override
    public String getCedulaAlmacenista() {
        return cedulaAlmacenista;
    }

    @Override
    public void setCedulaAlmacenista(String cedulaAlmacenista) {
        this.cedulaAlmacenista = cedulaAlmacenista;
    }

    @Override
    public String getNombreAlmacenista() {
        return nombreAlmacenista;
    }

    @Override
    public void setNombreAlmacenista(String nombreAlmacenista) {
        this.nombreAlmacenista = nombreAlmacenista;
    }

    @Override
    public boolean isYaTieneFirma() {
        return yaTieneFirma;
    }

    @Override
    public void setYaTieneFirma(boolean yaTieneFirma) {
        this.yaTieneFirma = yaTieneFirma;
    }


// Propiedades que se importan/exportan a json

    private static final String CAMPO_IDAUTORIZACION = "IdAutorizacion";
    /**
     * Each key serves both as the name setCampo receives through getDbCampos and as the JSON key.
     * Renaming one therefore also changes the JSON format that importarDesdeJson expects and
     * exportarAJson produces.
     */
    private static final String CAMPO_FECHA = "Fecha";
    private static final String CAMPO_NOMBREUSUARIO = "NombreUsuario";
    private static final String CAMPO_IDBODEGA = "IdBodega";
    private static final String CAMPO_CEDULARESPONSABLE = "CedulaResponsable";
    private static final String CAMPO_CEDULARECIBE = "CedulaRecibe";
    private static final String CAMPO_NOMBRERECIBE = "NombreRecibe";
    private static final String CAMPO_IDSALIDA = "IdSalida";
    private static final String CAMPO_CODIGOSALIDA = "CodigoSalida";
    private static final String CAMPO_ESTADO = "Estado";
    private static final String CAMPO_FECHAENTREGADO = "FechaEntregado";
    private static final String CAMPO_FECHASINCRONIZADO = "FechaSincronizado";
    private static final String CAMPO_FECHASINCRONIZADOADVANCE = "FechaSincronizadoAdvance";
    private static final String CAMPO_FECHASALIDA = "FechaSalida";
    private static final String CAMPO_TRANSPORTE = "Transporte";
    private static final String CAMPO_NOMBRERESPONSABLE = "NombreResponsable";
    private static final String CAMPO_NOMBRECOMPLETOUSUARIO = "NombreCompletoUsuario";
    private static final String CAMPO_CEDULAUSUARIO = "CedulaUsuario";
    private static final String CAMPO_FIRMA = "Firma";
    private static final String CAMPO_EDITADO = "Editado";
    private static final String CAMPO_CEDULAALMACENISTA = "CedulaAlmacenista";
    private static final String CAMPO_NOMBREALMACENISTA = "NombreAlmacenista";

    @Override
    protected DbCampo[] getDbCampos() {
        // BaseController.cursorAModelo reads cursor columns by position and pairs column i with
        // entry i here. This order must therefore match the column order of every select that
        // loads authorizations. Each entry's type decides whether getInt, getDouble or getString
        // reads the column. Transporte is listed as String, so it reaches setCampo as text and is
        // then turned into a number by ConvHelper.toInt.
        return new DbCampo[] {
                new DbCampo(CAMPO_IDAUTORIZACION, DbTipoCampo.Integer),
                new DbCampo(CAMPO_FECHA, DbTipoCampo.String),
                new DbCampo(CAMPO_NOMBREUSUARIO, DbTipoCampo.String),
                new DbCampo(CAMPO_IDBODEGA, DbTipoCampo.Integer),
                new DbCampo(CAMPO_CEDULARESPONSABLE, DbTipoCampo.String),
                new DbCampo(CAMPO_CEDULARECIBE, DbTipoCampo.String),
                new DbCampo(CAMPO_NOMBRERECIBE, DbTipoCampo.String),
                new DbCampo(CAMPO_IDSALIDA, DbTipoCampo.Integer),
                new DbCampo(CAMPO_CODIGOSALIDA, DbTipoCampo.String),
                new DbCampo(CAMPO_ESTADO, DbTipoCampo.String),
                new DbCampo(CAMPO_FECHAENTREGADO, DbTipoCampo.String),
                new DbCampo(CAMPO_FECHASINCRONIZADO, DbTipoCampo.String),
                new DbCampo(CAMPO_FECHASINCRONIZADOADVANCE, DbTipoCampo.String),
                new DbCampo(CAMPO_FECHASALIDA, DbTipoCampo.String),
                new DbCampo(CAMPO_TRANSPORTE, DbTipoCampo.String),
                new DbCampo(CAMPO_NOMBRERESPONSABLE, DbTipoCampo.String),
                new DbCampo(CAMPO_NOMBRECOMPLETOUSUARIO, DbTipoCampo.String),
                new DbCampo(CAMPO_CEDULAUSUARIO, DbTipoCampo.String),
                new DbCampo(CAMPO_FIRMA, DbTipoCampo.String),
                new DbCampo(CAMPO_EDITADO, DbTipoCampo.Integer),
                new DbCampo(CAMPO_CEDULAALMACENISTA, DbTipoCampo.String),
                new DbCampo(CAMPO_NOMBREALMACENISTA, DbTipoCampo.String)
        };
    }

    @Override
    public void setCampo(String nombreCampo, Object valor) {
        // Routes one column value to its setter, converting it with ConvHelper into the field's
        // own type. A name with no matching case is ignored without error.
        switch (nombreCampo) {
            case CAMPO_IDAUTORIZACION:  setIdAutorizacion(ConvHelper.toInt(valor)); break;
            case CAMPO_FECHA:  setFecha(ConvHelper.toDate(valor  )); break;
            case CAMPO_NOMBREUSUARIO:  setNombreUsuario(ConvHelper.toStr(valor)); break;
            case CAMPO_IDBODEGA:  setIdBodega(ConvHelper.toInt(valor)); break;
            case CAMPO_CEDULARESPONSABLE:  setCedulaResponsable(ConvHelper.toStr(valor)); break;
            case CAMPO_CEDULARECIBE:  setCedulaRecibe(ConvHelper.toStr(valor)); break;
            case CAMPO_NOMBRERECIBE:  setNombreRecibe(ConvHelper.toStr(valor)); break;
            case CAMPO_IDSALIDA:  setIdSalida(ConvHelper.toInt(valor)); break;
            case CAMPO_CODIGOSALIDA:  setCodigoSalida(ConvHelper.toStr(valor)); break;
            case CAMPO_ESTADO:  setEstado(ConvHelper.toStr(valor)); break;
            case CAMPO_FECHAENTREGADO:  setFechaEntregado(ConvHelper.toDate(valor  )); break;
            case CAMPO_FECHASINCRONIZADO:  setFechaSincronizado(ConvHelper.toDate(valor  )); break;
            case CAMPO_FECHASINCRONIZADOADVANCE:  setFechaSincronizadoAdvance(ConvHelper.toDate(valor)); break;
            case CAMPO_FECHASALIDA:  setFechaSalida(ConvHelper.toDate(valor  )); break;
            case CAMPO_TRANSPORTE:  setTransporte(ConvHelper.toInt(valor)); break;
            case CAMPO_NOMBRERESPONSABLE:  setNombreResponsable(ConvHelper.toStr(valor)); break;
            case CAMPO_NOMBRECOMPLETOUSUARIO:  setNombreCompletoUsuario(ConvHelper.toStr(valor)); break;
            case CAMPO_CEDULAUSUARIO:  setCedulaUsuario(ConvHelper.toStr(valor)); break;
            case CAMPO_FIRMA:  setFirma(ConvHelper.toStr(valor)); break;
            case CAMPO_EDITADO:  setEditado(ConvHelper.toInt(valor)); break;
            case CAMPO_CEDULAALMACENISTA:  setCedulaAlmacenista(ConvHelper.toStr(valor)); break;
            case CAMPO_NOMBREALMACENISTA:  setNombreAlmacenista(ConvHelper.toStr(valor)); break;
        }
    }

    @Override
    public void importarDesdeJson(JSONObject json) throws Exception {
        // Every key is required: getInt and getString throw JSONException when a key is absent.
        // That aborts the import, but the fields set before the missing key have already changed.
        setIdAutorizacion(json.getInt(CAMPO_IDAUTORIZACION));
        setFecha(ConvHelper.toDate(json.getString(CAMPO_FECHA)));
        setNombreUsuario(json.getString(CAMPO_NOMBREUSUARIO));
        setIdBodega(json.getInt(CAMPO_IDBODEGA));
        setCedulaResponsable(json.getString(CAMPO_CEDULARESPONSABLE));
        setCedulaRecibe(json.getString(CAMPO_CEDULARECIBE));
        setNombreRecibe(json.getString(CAMPO_NOMBRERECIBE));
        setIdSalida(json.getInt(CAMPO_IDSALIDA));
        setCodigoSalida(json.getString(CAMPO_CODIGOSALIDA));
        setEstado(json.getString(CAMPO_ESTADO));
        setFechaEntregado(ConvHelper.toDate(json.getString(CAMPO_FECHAENTREGADO)));
        setFechaSincronizado(ConvHelper.toDate(json.getString(CAMPO_FECHASINCRONIZADO)));
        setFechaSincronizadoAdvance(ConvHelper.toDate(json.getString(CAMPO_FECHASINCRONIZADOADVANCE)));
        setFechaSalida(ConvHelper.toDate(json.getString(CAMPO_FECHASALIDA)));
        setTransporte(json.getInt(CAMPO_TRANSPORTE));
        setNombreResponsable(json.getString(CAMPO_NOMBRERESPONSABLE));
        setNombreCompletoUsuario(json.getString(CAMPO_NOMBRECOMPLETOUSUARIO));
        setCedulaUsuario(json.getString(CAMPO_CEDULAUSUARIO));
        // Only the Base64 string is loaded and bytesFirma is left as it was. If it already held
        // data, getBitmapFirma keeps returning that older image until convertirABytes runs.
        setFirma(json.getString(CAMPO_FIRMA));
        setCedulaAlmacenista(json.getString(CAMPO_CEDULAALMACENISTA));
        setNombreAlmacenista(json.getString(CAMPO_NOMBREALMACENISTA));
    }

    @Override
    public void exportarAJson(JSONObject json) throws Exception {
        // Writes the same keys importarDesdeJson reads, with dates formatted by ConvHelper.toStr
        // so the output parses back through ConvHelper.toDate. org.json removes a key when put
        // receives null, so re-importing this output needs every String field to be non-null.
        json.put(CAMPO_IDAUTORIZACION, getIdAutorizacion());
        json.put(CAMPO_FECHA, ConvHelper.toStr(getFecha()));
        json.put(CAMPO_NOMBREUSUARIO, getNombreUsuario());
        json.put(CAMPO_IDBODEGA, getIdBodega());
        json.put(CAMPO_CEDULARESPONSABLE, getCedulaResponsable());
        json.put(CAMPO_CEDULARECIBE, getCedulaRecibe());
        json.put(CAMPO_NOMBRERECIBE, getNombreRecibe());
        json.put(CAMPO_IDSALIDA, getIdSalida());
        json.put(CAMPO_CODIGOSALIDA, getCodigoSalida());
        json.put(CAMPO_ESTADO, getEstado());
        json.put(CAMPO_FECHAENTREGADO, ConvHelper.toStr(getFechaEntregado()));
        json.put(CAMPO_FECHASINCRONIZADO, ConvHelper.toStr(getFechaSincronizado()));
        json.put(CAMPO_FECHASINCRONIZADOADVANCE, ConvHelper.toStr(getFechaSincronizadoAdvance()));
        json.put(CAMPO_FECHASALIDA, ConvHelper.toStr(getFechaSalida()));
        json.put(CAMPO_TRANSPORTE, getTransporte());
        json.put(CAMPO_NOMBRERESPONSABLE, getNombreResponsable());
        json.put(CAMPO_NOMBRECOMPLETOUSUARIO, getNombreCompletoUsuario());
        json.put(CAMPO_CEDULAUSUARIO, getCedulaUsuario());
        json.put(CAMPO_FIRMA, getFirma());
        json.put(CAMPO_CEDULAALMACENISTA, getCedulaAlmacenista());
        json.put(CAMPO_NOMBREALMACENISTA, getNombreAlmacenista());
    }


    /***
     * Obtiene un objeto AutorizacionSincAppModel para sincronizar la autorización por medio de la app
     */
    public AutorizacionSincAppModel getAppModel() {
        // Builds the sync payload from the current fields. The delivery date is sent as text via
        // ConvHelper.toStr and the signature as the firma string, so convertirABase64 must run
        // first if the signature was last set as bytes. The arguments are positional Strings, so
        // swapping two of them would still compile.
        return new AutorizacionSincAppModel(idAutorizacion, cedulaRecibe, nombreRecibe, ConvHelper.toStr(getFechaEntregado()), firma, getCedulaAlmacenista(), getNombreAlmacenista(), getEstado());
    }


}
