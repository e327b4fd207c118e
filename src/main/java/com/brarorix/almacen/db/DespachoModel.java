/*
 * Holds one dispatch record and moves it between three forms. It maps to database rows through
 * getDbCampos and setCampo, to JSON through importarDesdeJson and exportarAJson, and to the
 * AutorizacionSincAppModel built by getAppModel. The signature lives in two fields: the base64
 * string firma, which is stored and sent, and the raw bytes bytesFirma, which are not.
 * convertirABytes and convertirABase64 copy one into the other, so after a bitmap is set,
 * convertirABase64 must run before the row is saved or getAppModel is called. Dates are Date
 * objects in memory and strings in the table and in JSON.
 */
package com.brarorix.almacen.db;

import android.graphics.Bitmap;

import com.brarorix.almacen.utils.AndroidHelper;
import com.brarorix.almacen.utils.ConvHelper;

import java.util.Date;

import org.json.JSONObject;

/**
 * The CAMPO_ strings are used both as column names in getDbCampos and setCampo and as keys in the
 * JSON methods, so renaming one changes the table schema and the JSON format together.
 */
public class DespachoModel extends BaseModel implements TipoAutorizacion {

    // nombres de campos
    public static final String CAMPO_ESTADO = "Estado";
    public static final String CAMPO_EDITADO = "Editado";
    public static final String CAMPO_FECHASINCRONIZADO = "FechaSincronizado";
    public static final String CAMPO_IDDESPACHO = "IdDespacho";
    public static final String CAMPO_FECHA = "Fecha";
    public static final String CAMPO_NOMBREUSUARIO = "NombreUsuario";
    public static final String CAMPO_NOMBRECONDUCTOR = "NombreConductor";
    public static final String CAMPO_FIRMA = "Firma"; // en base64
    public static final String CAMPO_CEDULARECIBE = "CedulaRecibe";
    public static final String CAMPO_NOMBRERECIBE = "NombreRecibe";
    public static final String CAMPO_IDBODEGA = "IdBodega";
    public static final String CAMPO_CEDULAALMACENISTA = "CedulaAlmacenista";
    public static final String CAMPO_NOMBREALMACENISTA = "NombreAlmacenista";
    public static final String CAMPO_FECHAENTREGADO = "FechaEntregado";


    private int idDespacho;
    private Date fecha;
    private String nombreUsuario;
    private String nombreConductor;
    private String estado;
    private String firma; // en base64
    private String cedulaRecibe;
    private String nombreRecibe;
    private int idBodega;
    /**
     * Integer flag: isEditado treats only 1 as true, and setEditado(boolean) writes 1 or 0.
     */
    private int editado;
    private Date fechaSincronizado;
    private String cedulaAlmacenista;
    private String nombreAlmacenista;
    private Date fechaEntregado;


    // no esta en la base de datos
    private byte[] bytesFirma;
    private boolean yaTieneFirma;
    private String cedulaUsuario;

    public int getIdDespacho() {
        return idDespacho;
    }

    @Override
    public int getId() {
        // Exposes the dispatch id as the generic id of the overridden contract.
        return getIdDespacho();
    }

    public void setIdDespacho(int idDespacho) {
        this.idDespacho = idDespacho;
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

    public String getNombreConductor() {
        return nombreConductor;
    }

    public void setNombreConductor(String nombreConductor) {
        this.nombreConductor = nombreConductor;
    }

    @Override
    public String getEstado() {
        return estado;
    }

    @Override
    public String getNombreCompletoUsuario() {
        // There is no separate full-name field; the stored user name is returned as is.
        return getNombreUsuario();
    }

    @Override
    public String getCedulaUsuario() {
        return cedulaUsuario;
    }

    @Override
    public void setEstado(String estado) {
        this.estado = estado;
    }

    @Override
    public void setBitmapFirma(Bitmap bitmap, int calidad) {
        // Compresses the bitmap at the given quality into bytesFirma only. firma keeps its
        // previous base64 value until convertirABase64 runs.
        setBytesFirma(AndroidHelper.bitmapABytes(bitmap, calidad));
    }

    @Override
    public String getFirma() {
        return firma;
    }

    @Override
    public byte[] getBytesFirma() {
        return bytesFirma;
    }

    @Override
    public void setFirma(String firma) {
        this.firma = firma;
    }

    @Override
    public void setBytesFirma(byte[] bytes) {
        this.bytesFirma = bytes;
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

    @Override
    public int getIdBodega() {
        return idBodega;
    }

    @Override
    public String getCedulaResponsable() {
        return "";
    }

    @Override
    public String getNombreResponsable() {
        // For a dispatch the responsible person is the driver, so the driver name is returned.
        return getNombreConductor();
    }

    public void setIdBodega(int idBodega) {
        this.idBodega = idBodega;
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
        // Any value other than 1, for example 0 or 2, reads as not edited.
        return getEditado() == 1;
    }

    public void setEditado(boolean editado) {
        setEditado(editado ? 1 : 0);
    }

    public Date getFechaSincronizado() {
        return fechaSincronizado;
    }

    @Override
    public void setFechaSincronizado(Date fechaSincronizado) {
        this.fechaSincronizado = fechaSincronizado;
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

    @Override
    public void convertirABytes() {
        // Decodes firma into bytesFirma, overwriting any bytes that came from a bitmap.
        setBytesFirma(ConvHelper.base64ToByte(getFirma()));
    }

    @Override
    public Bitmap getBitmapFirma() {

        // Decodes lazily. When no bytes are cached (null or length 0), firma is decoded and cached
        // in bytesFirma, so later calls skip the decode. When bytes already exist, firma is not
        // consulted even if it has changed since.
        byte[] bytes = getBytesFirma();
        if (bytes == null || bytes.length == 0) {
            convertirABytes();
            bytes = getBytesFirma();
        }

        return ConvHelper.bytesToBitmap(bytes);
    }

    @Override
    public void convertirABase64() {
        // Encodes the current bytes into firma, the only signature form that getDbCampos persists
        // and getAppModel sends.
        setFirma(ConvHelper.byteToBase64(getBytesFirma()));
    }

    @Override
    public void setFechaEntregado(Date fechaEntregado) {
        this.fechaEntregado = fechaEntregado;
    }

    public Date getFechaEntregado() {
        return fechaEntregado;
    }

    @Override
    protected DbCampo[] getDbCampos() {
        // Column list for this model. The three dates are declared as strings, and setCampo turns
        // them back into Date with ConvHelper.toDate when rows are read. bytesFirma has no column,
        // so the signature reaches the table only through firma.
        return new DbCampo[] {
                new DbCampo(CAMPO_IDDESPACHO, DbTipoCampo.Integer),
                new DbCampo(CAMPO_FECHA, DbTipoCampo.String),
                new DbCampo(CAMPO_NOMBREUSUARIO, DbTipoCampo.String),
                new DbCampo(CAMPO_NOMBRECONDUCTOR, DbTipoCampo.String),
                new DbCampo(CAMPO_ESTADO, DbTipoCampo.String),
                new DbCampo(CAMPO_FIRMA, DbTipoCampo.String),
                new DbCampo(CAMPO_CEDULARECIBE, DbTipoCampo.String),
                new DbCampo(CAMPO_NOMBRERECIBE, DbTipoCampo.String),
                new DbCampo(CAMPO_IDBODEGA, DbTipoCampo.Integer),
                new DbCampo(CAMPO_EDITADO, DbTipoCampo.Integer),
                new DbCampo(CAMPO_FECHASINCRONIZADO, DbTipoCampo.String),
                new DbCampo(CAMPO_CEDULAALMACENISTA, DbTipoCampo.String),
                new DbCampo(CAMPO_NOMBREALMACENISTA, DbTipoCampo.String),
                new DbCampo(CAMPO_FECHAENTREGADO, DbTipoCampo.String)
        };
    }

    @Override
    public void setCampo(String nombreCampo, Object valor) {
        // Names without a case are ignored, so a new column needs both a DbCampo entry and a case
        // here.
        switch (nombreCampo) {
            case CAMPO_IDDESPACHO:
                setIdDespacho(ConvHelper.toInt(valor));
                break;
            case CAMPO_FECHA:
                setFecha(ConvHelper.toDate(valor));
                break;
            case CAMPO_NOMBREUSUARIO:
                setNombreUsuario(ConvHelper.toStr(valor));
                break;
            case CAMPO_NOMBRECONDUCTOR:
                setNombreConductor(ConvHelper.toStr(valor));
                break;
            case CAMPO_ESTADO:
                setEstado(ConvHelper.toStr(valor));
                break;
            case CAMPO_FIRMA:
                setFirma(ConvHelper.toStr(valor));
                break;
            case CAMPO_CEDULARECIBE:
                setCedulaRecibe(ConvHelper.toStr(valor));
                break;
            case CAMPO_NOMBRERECIBE:
                setNombreRecibe(ConvHelper.toStr(valor));
                break;
            case CAMPO_IDBODEGA:
                setIdBodega(ConvHelper.toInt(valor));
                break;
            case CAMPO_EDITADO:
                setEditado(ConvHelper.toInt(valor));
                break;
            case CAMPO_FECHASINCRONIZADO:
                setFechaSincronizado(ConvHelper.toDate(valor));
                break;
            case CAMPO_CEDULAALMACENISTA:
                setCedulaAlmacenista(ConvHelper.toStr(valor));
                break;
            case CAMPO_NOMBREALMACENISTA:
                setNombreAlmacenista(ConvHelper.toStr(valor));
                break;
            case CAMPO_FECHAENTREGADO:
                setFechaEntregado(ConvHelper.toDate(valor));
                break;
        }
    }

    @Override
    public void importarDesdeJson(JSONObject json) throws Exception {
        // Reads only the ten fields shared with exportarAJson; firma, editado, fechaSincronizado
        // and fechaEntregado keep whatever values the object already had. org.json's getInt and
        // getString throw when a key is missing. In that case the import stops partway, and the
        // fields read before the missing key stay set.
        setIdDespacho(json.getInt(CAMPO_IDDESPACHO));
        setFecha(ConvHelper.toDate(json.getString(CAMPO_FECHA)));
        setNombreUsuario(json.getString(CAMPO_NOMBREUSUARIO));
        setNombreConductor(json.getString(CAMPO_NOMBRECONDUCTOR));
        setEstado(json.getString(CAMPO_ESTADO));
        setCedulaRecibe(json.getString(CAMPO_CEDULARECIBE));
        setNombreRecibe(json.getString(CAMPO_NOMBRERECIBE));
        setIdBodega(json.getInt(CAMPO_IDBODEGA));
        setCedulaAlmacenista(json.getString(CAMPO_CEDULAALMACENISTA));
        setNombreAlmacenista(json.getString(CAMPO_NOMBREALMACENISTA));
    }

    @Override
    public void exportarAJson(JSONObject json) throws Exception {
        json.put(CAMPO_IDDESPACHO, getIdDespacho());
        // Fecha goes out as a string through ConvHelper.toStr and comes back through
        // ConvHelper.toDate on import.
        json.put(CAMPO_FECHA, ConvHelper.toStr(getFecha()));
        json.put(CAMPO_NOMBREUSUARIO, getNombreUsuario());
        json.put(CAMPO_NOMBRECONDUCTOR, getNombreConductor());
        json.put(CAMPO_ESTADO, getEstado());
        json.put(CAMPO_CEDULARECIBE, getCedulaRecibe());
        json.put(CAMPO_NOMBRERECIBE, getNombreRecibe());
        json.put(CAMPO_IDBODEGA, getIdBodega());
        json.put(CAMPO_CEDULAALMACENISTA, getCedulaAlmacenista());
        json.put(CAMPO_NOMBREALMACENISTA, getNombreAlmacenista());
    }

    @Override
    public int getTransporte() {
        return 1;
    }

    public AutorizacionSincAppModel getAppModel() {
        // Packs the delivery result. The signature is passed as the base64 firma, not bytesFirma,
        // and fechaEntregado is converted to a string. A bitmap set since the last
        // convertirABase64 is therefore not included.
        return new AutorizacionSincAppModel(
                getIdDespacho(),
                getCedulaRecibe(),
                getNombreRecibe(),
                ConvHelper.toStr(getFechaEntregado()),
                getFirma(),
                getCedulaAlmacenista(),
                getNombreAlmacenista(),
                getEstado()
        );
    }

}
