package com.brarorix.almacen.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Base de los controladores de las tablas de la base de datos local
 */

public abstract class BaseController<T extends BaseModel> {


    /**
     * Each controller owns its own DbHelper, created from the context passed in.
     */
    private DbHelper db;

    public BaseController(Context context) {
        db = new DbHelper(context);
    }

    protected DbHelper getDb() {
        return db;
    }

    protected SQLiteDatabase getLectura() {
        return getDb().getReadableDatabase();
    }

    protected SQLiteDatabase getEscritura() {
        return getDb().getWritableDatabase();
    }

    /***
     * Obtiene un objeto desde el cursor
     * @param c Cursor con los datos
     * @return Objeto
     */
    protected T cursorAModelo(Cursor c) {
        // Column i of the cursor is assigned to field i of getDbCampos. The SELECT must return the
        // columns in exactly that order and have at least that many columns.
        T objeto = instanciarModelo();
        DbCampo [] campos = objeto.getDbCampos();
        for (int i = 0; i < campos.length; i++) {
            DbCampo campo = campos[i];
            Object valor;
            // The value type handed to setCampo follows the declared field type: Double for Float,
            // Integer for Integer, and String for everything else.
            if (campo.getTipo() == DbTipoCampo.Float) {
                valor = c.getDouble(i);
            }
            else if (campo.getTipo() == DbTipoCampo.Integer) {
                valor = c.getInt(i);
            }
            else {
                valor = c.getString(i);
            }
            objeto.setCampo(campo.getNombre(), valor);
        }
        return objeto;
    }

    /***
     * Obtiene la lista de objetos desde el cursor
     * @param cursor Cursor con los datos
     * @return Lista de objetos
     */
    protected List<T> cursorAModelos(Cursor cursor) {
        List<T> lista = new ArrayList<>();
        // A null cursor or a cursor with no rows gives an empty list, never null.
        if (cursor != null && cursor.moveToFirst()) {
            do {
                lista.add(cursorAModelo(cursor));
            } while (cursor.moveToNext());
        }
        return lista;
    }

    /***
     * Consulta la lista de objetos
     * @param sql Sql para consultar los datos
     * @return Lista de objetos
     */
    protected List<T> query(String sql, String ... params) {
        Cursor c = getLectura().rawQuery(sql, params);
        try {
            return cursorAModelos(c);
        } finally {
            c.close();
        }
    }

    /***
     * Ejecuta un sql de insert/update/delete
     * @param sql Sql a ejecutar
     */
    protected void execute(String sql, String ... params) {
        getEscritura().execSQL(sql, params);
    }

    /***
     * Obtiene el primer objeto de la consulta
     * @param sql Sql para consultar los datos
     * @return Objeto, o null si no hay resultados
     */
    protected T queryUno(String sql, String ... params) {
        List<T> lista = query(sql, params);
        // Every row is still converted even though only the first is returned. Returns null when
        // there are no rows.
        return lista.size() == 0 ? null : lista.get(0);
    }



    /*** Convierte un json a una lista de datos */
    public List<T> importarDesdeJson(JSONArray jsonArray) throws Exception {
        List<T> lst = new ArrayList<>();
        for (int i = 0, l = jsonArray.length(); i < l; i++) {
            // Each element must be a JSON object, otherwise getJSONObject throws and nothing is
            // returned.
            JSONObject json = jsonArray.getJSONObject(i);
            T item = instanciarModelo();
            item.importarDesdeJson(json);
            lst.add(item);
        }
        return lst;
    }

    /*** Convierte los datos a un json array */
    public JSONArray exportarAJson(List<T> lst) throws Exception {
        JSONArray ja = new JSONArray();
        for (T item : lst) {
            ja.put(item.exportarAJson());
        }
        return ja;
    }

    protected abstract T instanciarModelo();
}
