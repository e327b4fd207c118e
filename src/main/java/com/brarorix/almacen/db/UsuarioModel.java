/*
 * Holds one user account row with its seven fields and converts it to and from database values and
 * JSON. The CAMPO_ constants are the single source of column and JSON key names for getDbCampos,
 * setCampo, importarDesdeJson and exportarAJson, so renaming one here changes it in all four. The
 * select lists in UsuarioController are written separately and must keep the same names.
 */
package com.brarorix.almacen.db;

import com.brarorix.almacen.utils.ConvHelper;

import org.json.JSONObject;

public class UsuarioModel extends BaseModel {

    private static final String CAMPO_NOMBREUSUARIO = "NombreUsuario";
    private static final String CAMPO_CEDULA = "Cedula";
    private static final String CAMPO_NOMBRE = "Nombre";
    private static final String CAMPO_CLAVEAPP = "ClaveApp";
    private static final String CAMPO_TELEFONO = "Telefono";
    private static final String CAMPO_CORREO = "Correo";
    private static final String CAMPO_IDBODEGA = "IdBodega";

    private String nombreUsuario;
    private String cedula;
    private String nombre;
    private String claveApp;
    private String telefono;
    private String correo;
    /**
     * This is the only numeric field: it is declared as Integer and read through ConvHelper.toInt,
     * while the other six are strings.
     */
    private int idBodega;

    public String getNombreUsuario() {
        return nombreUsuario;
    }

    public void setNombreUsuario(String nombreUsuario) {
        this.nombreUsuario = nombreUsuario;
    }

    public String getCedula() {
        return cedula;
    }

    public void setCedula(String cedula) {
        this.cedula = cedula;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public String getClaveApp() {
        return claveApp;
    }

    public void setClaveApp(String claveApp) {
        this.claveApp = claveApp;
    }

    public String getTelefono() {
        return telefono;
    }

    public void setTelefono(String telefono) {
        this.telefono = telefono;
    }

    public String getCorreo() {
        return correo;
    }

    public void setCorreo(String correo) {
        this.correo = correo;
    }

    public int getIdBodega() {
        return idBodega;
    }

    public void setIdBodega(int idBodega) {
        this.idBodega = idBodega;
    }

    /**
     * Lists the columns in the same order as the UsuarioController select lists, with IdBodega as
     * the only Integer type.
     */
    @Override
    protected DbCampo[] getDbCampos() {
        return new DbCampo[]{
                new DbCampo(CAMPO_NOMBREUSUARIO, DbTipoCampo.String),
                new DbCampo(CAMPO_CEDULA, DbTipoCampo.String),
                new DbCampo(CAMPO_NOMBRE, DbTipoCampo.String),
                new DbCampo(CAMPO_CLAVEAPP, DbTipoCampo.String),
                new DbCampo(CAMPO_TELEFONO, DbTipoCampo.String),
                new DbCampo(CAMPO_CORREO, DbTipoCampo.String),
                new DbCampo(CAMPO_IDBODEGA, DbTipoCampo.Integer)
        };
    }

    /**
     * Routes a column value to its setter after ConvHelper conversion. A name outside the seven
     * constants is ignored because the switch has no default.
     */
    @Override
    public void setCampo(String campo, Object valor) {
        switch (campo) {
            case CAMPO_NOMBREUSUARIO -> setNombreUsuario(ConvHelper.toStr(valor));
            case CAMPO_CEDULA -> setCedula(ConvHelper.toStr(valor));
            case CAMPO_NOMBRE -> setNombre(ConvHelper.toStr(valor));
            case CAMPO_CLAVEAPP -> setClaveApp(ConvHelper.toStr(valor));
            case CAMPO_TELEFONO -> setTelefono(ConvHelper.toStr(valor));
            case CAMPO_CORREO -> setCorreo(ConvHelper.toStr(valor));
            case CAMPO_IDBODEGA -> setIdBodega(ConvHelper.toInt(valor));
        }
    }

    /**
     * All seven keys are required. org.json throws on the first missing one, and any fields set
     * before it have already changed.
     */
    @Override
    public void importarDesdeJson(JSONObject obj) throws Exception {
        setNombreUsuario(obj.getString(CAMPO_NOMBREUSUARIO));
        setCedula(obj.getString(CAMPO_CEDULA));
        setNombre(obj.getString(CAMPO_NOMBRE));
        setClaveApp(obj.getString(CAMPO_CLAVEAPP));
        setTelefono(obj.getString(CAMPO_TELEFONO));
        setCorreo(obj.getString(CAMPO_CORREO));
        setIdBodega(obj.getInt(CAMPO_IDBODEGA));
    }

    /**
     * Writes each field under its column name, with IdBodega as a number.
     */
    @Override
    public void exportarAJson(JSONObject obj) throws Exception {
        obj.put(CAMPO_NOMBREUSUARIO, getNombreUsuario());
        obj.put(CAMPO_CEDULA, getCedula());
        obj.put(CAMPO_NOMBRE, getNombre());
        obj.put(CAMPO_CLAVEAPP, getClaveApp());
        obj.put(CAMPO_TELEFONO, getTelefono());
        obj.put(CAMPO_CORREO, getCorreo());
        obj.put(CAMPO_IDBODEGA, getIdBodega());
    }


}
