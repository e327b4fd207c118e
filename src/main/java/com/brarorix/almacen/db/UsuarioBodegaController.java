/*
 * Reads and writes the UsuarioBodega table, which links user names to warehouse ids, through the
 * BaseController helpers query, queryUno and execute, binding every parameter as a string. get and
 * del share one filter in which an empty user or an id of 0 matches everything. add(List) swaps
 * the whole table contents inside one transaction.
 */
package com.brarorix.almacen.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

public class UsuarioBodegaController extends BaseController<UsuarioBodegaModel> {

    public UsuarioBodegaController(Context context) {
        super(context);
    }

    @Override
    protected UsuarioBodegaModel instanciarModelo() {
        return new UsuarioBodegaModel();
    }

    /**
     * A null user becomes "" so the ?='' test matches every user, and idBodega 0 binds as "0" and
     * matches every warehouse. Example: get(null, 5) returns every row with IdBodega 5, and
     * get("u1", 0) returns every warehouse of u1.
     */
    public List<UsuarioBodegaModel> get(String usuario, int idBodega) {
        if (usuario == null) usuario = "";
        return query("select NombreUsuario, IdBodega from UsuarioBodega where (? is null or ?='' or NombreUsuario=?) and (?='0' or IdBodega=?)",
                usuario, usuario, usuario, String.valueOf(idBodega), String.valueOf(idBodega));
    }

    public UsuarioBodegaModel getPorId(String usuario, int idBodega) {
        return queryUno("select NombreUsuario, IdBodega from UsuarioBodega where NombreUsuario=? and IdBodega=?", usuario, String.valueOf(idBodega));
    }

    public void add(String usuario, int idBodega) {
        execute("insert into UsuarioBodega (NombreUsuario, IdBodega) values (?, ?)", usuario, String.valueOf(idBodega));
    }

    public void add(UsuarioBodegaModel modelo) {
        add(modelo.getNombreUsuario(), modelo.getIdBodega());
    }

    /**
     * Uses the same wildcard filter as get, so del(null, 0) empties the table.
     */
    public void del(String usuario, int idBodega) {
        if (usuario == null) usuario = "";
        execute("delete from UsuarioBodega where (? is null or ?='' or NombreUsuario=?) and (?='0' or IdBodega=?)", usuario, usuario, usuario, String.valueOf(idBodega), String.valueOf(idBodega));
    }

    /**
     * Replaces all rows with the list. If any insert throws, endTransaction runs without
     * setTransactionSuccessful, so the delete is rolled back too.
     */
    public void add(List<UsuarioBodegaModel> usuarios) {
        SQLiteDatabase db = getDb().getWritableDatabase(); // Obtenemos base de datos en modo escritura
        db.beginTransaction(); // Comenzamos una transacción
        try {
            db.execSQL("delete from UsuarioBodega");
            for (UsuarioBodegaModel usuario : usuarios) {
                db.execSQL("insert into UsuarioBodega (NombreUsuario, IdBodega) values (?, ?)", new Object[]{usuario.getNombreUsuario(), usuario.getIdBodega()});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

}
