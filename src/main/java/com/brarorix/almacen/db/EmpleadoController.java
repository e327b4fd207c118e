/*
 * Reads and writes the Empleado table, keyed by Cedula, through parameterized SQL handed to the
 * inherited query, queryUno and execute helpers; instanciarModelo tells the base class which model
 * type to create. The list overload of add applies a whole batch of deletes and upserts inside a
 * single transaction.
 */
package com.brarorix.almacen.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

public class EmpleadoController extends BaseController<EmpleadoModel> {
    public EmpleadoController(Context contexto) {
        super(contexto);
    }

    @Override
    protected EmpleadoModel instanciarModelo() {
        return new EmpleadoModel();
    }

    public List<EmpleadoModel> get() {
        String sql = "select Cedula, Nombre from Empleado";
        return query(sql);
    }

    public EmpleadoModel getPorCedula(String cedula) {
        String sql = "select Cedula, Nombre from Empleado where Cedula=?";
        return queryUno(sql, cedula);
    }

    public void add(String cedula, String nombre) {
        String sql = "insert into Empleado (Cedula, Nombre) values (?, ?)";
        execute(sql, cedula, nombre);
    }

    public void set(String cedula, String nombre) {
        String sql = "update Empleado set Nombre=? where Cedula=?";
        // Arguments go as nombre, then cedula, matching the placeholder order of SET before WHERE.
        execute(sql, nombre, cedula);
    }

    public void add(EmpleadoModel item) {
        add(item.getCedula(), item.getNombre());
    }

    public void set(EmpleadoModel item) {
        set(item.getCedula(), item.getNombre());
    }

    public void del(String cedula) {
        String sql = "delete from Empleado where Cedula=?";
        execute(sql, cedula);
    }

    public void delAll() {
        String sql = "delete from Empleado";
        execute(sql);
    }

    /**
     * Entries marked borrado are deleted by Cedula; the others are written with insert or replace.
     * If any statement throws, endTransaction runs without setTransactionSuccessful, so every
     * change in the batch is rolled back. An empty list commits nothing.
     */
    public void add(List<EmpleadoModel> lista) {
        SQLiteDatabase db = getDb().getWritableDatabase();
        db.beginTransaction();
        try {
            for (EmpleadoModel m : lista) {
                if (m.isBorrado()) {
                    String sql = "delete from Empleado where Cedula=?";
                    db.execSQL(sql, new Object[]{m.getCedula()});
                } else {
                    String sql = "insert or replace into Empleado (Cedula, Nombre) values (?, ?)";
                    db.execSQL(sql, new Object[]{m.getCedula(), m.getNombre()});
                }
            }

            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        db.close();
    }

}
