/*
 * Reads and writes the Bodega table and its link to users through UsuarioBodega, turning rows into
 * BodegaModel objects through the BaseController query helpers. Each single-row method runs one
 * statement. The list overload of add replaces the whole table inside one transaction.
 */
package com.brarorix.almacen.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

/**
 * Controlador de la tabla bodega
 */

public class BodegaController extends BaseController<BodegaModel> {


    public BodegaController(Context context) {
        super(context);
    }

    /*** Crea el objeto BodegaModel */
    @Override
    protected BodegaModel instanciarModelo() {
        return new BodegaModel();
    }

    /*** Obtiene la lista de bodegas */
    public List<BodegaModel> get() {
        // Columns are listed as IdBodega, CodigoBodega, Descripcion because cursorAModelo maps
        // them by position against BodegaModel's field list.
        String sql = "select IdBodega, CodigoBodega, Descripcion from Bodega";
        return query(sql);
    }

    /*** Obtiene una bodega por su Id */
    public BodegaModel getPorId(int idBodega) {
        String sql = "select IdBodega, CodigoBodega, Descripcion from Bodega where IdBodega=?";
        // Returns null when no row has this id, since queryUno gives null for an empty result.
        return queryUno(sql, String.valueOf(idBodega));
    }

    /*** Obtiene la lista de bodegas del usuario */
    public List<BodegaModel> getPorNombreUsuario(String nombreUsuario) {
        String sql = "select b.IdBodega, b.CodigoBodega, b.Descripcion from Bodega as b " +
                "inner join UsuarioBodega as ub on ub.IdBodega=b.IdBodega where ub.NombreUsuario=?";
        return query(sql, nombreUsuario);
    }

    /*** Inserta una bodega */
    public void add(int idBodega, String codigoBodega, String descripcion) {
        String sql = "insert into Bodega (IdBodega, CodigoBodega, Descripcion) values (?, ?, ?)";
        // execute takes String arguments, so the numeric id is passed as text.
        execute(sql, String.valueOf(idBodega), codigoBodega, descripcion);
    }

    /*** Actualiza una bodega */
    public void set(int idBodega, String codigoBodega, String descripcion) {
        String sql = "update Bodega set CodigoBodega=?, Descripcion=? where IdBodega=?";
        // Parameters follow the placeholder order, so the id moves to the end. An id with no
        // matching row updates nothing and raises no error.
        execute(sql, codigoBodega, descripcion, String.valueOf(idBodega));
    }

    /*** Elimina una bodega por su Id */
    public void del(int idBodega) {
        String sql = "delete from Bodega where IdBodega=?";
        execute(sql, String.valueOf(idBodega));
    }



    public void add(BodegaModel item) {
        add(item.getIdBodega(), item.getCodigoBodega(), item.getDescripcion());
    }

    public void set(BodegaModel item) {
        set(item.getIdBodega(), item.getCodigoBodega(), item.getDescripcion());
    }

    /*** Reemplaza los items */
    public void add(List<BodegaModel> lista) {
        // The delete and all inserts share one transaction. If any insert throws,
        // setTransactionSuccessful is skipped and endTransaction rolls back, leaving the old rows
        // in place. An empty list simply clears the table.
        SQLiteDatabase db = getDb().getWritableDatabase();
        db.beginTransaction();
        try {
            String sql = "delete from Bodega";
            db.execSQL(sql);
            for (BodegaModel it : lista) {
                sql = "insert into Bodega (IdBodega, CodigoBodega, Descripcion) values (?, ?, ?)";
                db.execSQL(sql, new Object[] {it.getIdBodega(), it.getCodigoBodega(), it.getDescripcion()});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }


}
