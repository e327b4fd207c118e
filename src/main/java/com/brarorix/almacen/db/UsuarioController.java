/*
 * Reads and writes the Usuario table of user accounts through the BaseController helpers, and
 * every select lists the same seven columns that UsuarioModel declares. Single-row operations bind
 * idBodega as a string, while add(List) clears the table and reloads it from a list inside one
 * transaction. getLogin looks a user up by name and ClaveApp together.
 */
package com.brarorix.almacen.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

public class UsuarioController extends BaseController<UsuarioModel> {

    public UsuarioController(Context context) {
        super(context);
    }

    @Override
    protected UsuarioModel instanciarModelo() {
        return new UsuarioModel();
    }

    public List<UsuarioModel> get() {
        return query("select NombreUsuario, Cedula, Nombre, ClaveApp, Telefono, Correo, IdBodega from Usuario");
    }

    public UsuarioModel getPorNombreUsuario(String nombre) {
        // Looks the user up by NombreUsuario, the same key that set and del use to pick the row.
        return queryUno("select NombreUsuario, Cedula, Nombre, ClaveApp, Telefono, Correo, IdBodega from Usuario where NombreUsuario=?", nombre);
    }

    public void add(String nombreUsuario, String cedula, String nombre, String claveApp, String telefono, String correo, int idBodega) {
        execute("insert into Usuario (NombreUsuario, Cedula, Nombre, ClaveApp, Telefono, Correo, IdBodega) values (?, ?, ?, ?, ?, ?, ?)",
                nombreUsuario, cedula, nombre, claveApp, telefono, correo, String.valueOf(idBodega));
    }

    /**
     * Updates every column except the key NombreUsuario, which selects the row. A name with no row
     * changes nothing.
     */
    public void set(String nombreUsuario, String cedula, String nombre, String claveApp, String telefono, String correo, int idBodega) {
        execute("update Usuario set Cedula=?, Nombre=?, ClaveApp=?, Telefono=?, Correo=?, IdBodega=? where NombreUsuario=?",
                cedula, nombre, claveApp, telefono, correo, String.valueOf(idBodega), nombreUsuario);
    }

    public void add(UsuarioModel u) {
        add(u.getNombreUsuario(), u.getCedula(), u.getNombre(), u.getClaveApp(), u.getTelefono(), u.getCorreo(), u.getIdBodega());
    }

    public void set(UsuarioModel u) {
        set(u.getNombreUsuario(), u.getCedula(), u.getNombre(), u.getClaveApp(), u.getTelefono(), u.getCorreo(), u.getIdBodega());
    }

    /**
     * Deletes all users and then inserts the list. A failure before setTransactionSuccessful rolls
     * back the delete as well and leaves the old rows. An empty list leaves the table empty.
     */
    public void add(List<UsuarioModel> usuarios) {
        SQLiteDatabase db = getDb().getWritableDatabase(); // Obtenemos base de datos en modo escritura
        db.beginTransaction(); // Comenzamos una transacción
        try {
            db.execSQL("delete from Usuario");
            for (UsuarioModel u : usuarios) {
                db.execSQL("insert into Usuario (NombreUsuario, Cedula, Nombre, ClaveApp, Telefono, Correo, IdBodega) values (?, ?, ?, ?, ?, ?, ?)",
                        new Object[]{u.getNombreUsuario(), u.getCedula(), u.getNombre(), u.getClaveApp(), u.getTelefono(), u.getCorreo(), u.getIdBodega()});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public void del(String nombreUsuario) {
        execute("delete from Usuario where NombreUsuario=?", nombreUsuario);
    }

    /**
     * Matches only a row where both the name and ClaveApp equal the stored values exactly.
     */
    public UsuarioModel getLogin(String nombreUsuario, String claveApp) {
        return queryUno("select NombreUsuario, Cedula, Nombre, ClaveApp, Telefono, Correo, IdBodega from Usuario where NombreUsuario=? and ClaveApp=?", nombreUsuario, claveApp);
    }

}
