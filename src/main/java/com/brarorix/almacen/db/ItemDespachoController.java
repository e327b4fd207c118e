/*
 * Reads and writes rows of the ItemDespacho table, each pairing a dispatch with an authorization
 * item plus a route index, stop and weight. The two readers left-join ItemAutorizacion, so every
 * returned model also carries that item's authorization data, while the writers touch only the
 * five ItemDespacho columns. Single-row add, set and del go through the base class's execute with
 * every value bound as a string. The list form of add opens its own transaction and decides per
 * item between update and insert.
 */
package com.brarorix.almacen.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ItemDespachoController extends BaseController<ItemDespachoModel> {
    public ItemDespachoController(Context context) {
        super(context);
    }

    @Override
    protected ItemDespachoModel instanciarModelo() {
        return new ItemDespachoModel();
    }

    /**
     * Returns the items of one dispatch, or of every dispatch when idDespacho is 0. The same value
     * is bound three times: for 0 the binding "0" makes ?='0' true, so all rows pass, while for 12
     * the first tests fail and only rows with IdDespacho=12 remain. The left join keeps
     * ItemDespacho rows with no matching ItemAutorizacion, and their joined columns come back
     * null.
     */
    public List<ItemDespachoModel> get(int idDespacho) {
        return query("select id.IdDespacho, id.IdItemAutorizacion, id.IndiceRuta, id.Parada, id.Peso, " +
                "ia.IdAutorizacion, ia.IdAdvance, ia.CantidadSolicitada, ia.IdDestino, ia.CantidadEntregada, " +
                "ia.Referencia, ia.CodigoAdvance, ia.CodigoCentro, ia.NombreCentro, ia.Abreviacion, " +
                "ia.DireccionEntrega, ia.NombreFrenteDespacho, ia.Ubicacion, ia.Descripcion " +
                "from ItemDespacho as id " +
                "left join ItemAutorizacion as ia on ia.IdItemAutorizacion=id.IdItemAutorizacion " +
                "where (?='0' or ?=0 or id.IdDespacho=?)",
                String.valueOf(idDespacho), String.valueOf(idDespacho), String.valueOf(idDespacho));
    }

    /**
     * Filters by authorization item only, whatever the dispatch, and returns the same joined
     * columns as get.
     */
    public ItemDespachoModel getPorId(int idItemAutorizacion) {
        return queryUno("select id.IdDespacho, id.IdItemAutorizacion, id.IndiceRuta, id.Parada, id.Peso, " +
                "ia.IdAutorizacion, ia.IdAdvance, ia.CantidadSolicitada, ia.IdDestino, ia.CantidadEntregada, " +
                "ia.Referencia, ia.CodigoAdvance, ia.CodigoCentro, ia.NombreCentro, ia.Abreviacion, " +
                "ia.DireccionEntrega, ia.NombreFrenteDespacho, ia.Ubicacion, ia.Descripcion " +
                "from ItemDespacho as id " +
                "left join ItemAutorizacion as ia on ia.IdItemAutorizacion=id.IdItemAutorizacion " +
                "where id.IdItemAutorizacion=?",
                String.valueOf(idItemAutorizacion));
    }

    /**
     * Targets the row identified by the pair (idDespacho, idItemAutorizacion); if no row has that
     * pair, the update changes nothing.
     */
    public void set(int idDespacho, int idItemAutorizacion, int indice, int parada, double peso) {
        execute("update ItemDespacho set IndiceRuta=?, Parada=?, Peso=? " +
                "where IdDespacho=? and IdItemAutorizacion=?",
                String.valueOf(indice), String.valueOf(parada), String.valueOf(peso),
                String.valueOf(idDespacho), String.valueOf(idItemAutorizacion));
    }

    /**
     * Inserts without any existence check; use the list form of add when the pair may already be
     * stored.
     */
    public void add(int idDespacho, int idItemAutorizacion, int indice, int parada, double peso) {
        execute("insert into ItemDespacho (IdDespacho, IdItemAutorizacion, IndiceRuta, Parada, Peso) " +
                "values (?, ?, ?, ?, ?)",
                String.valueOf(idDespacho), String.valueOf(idItemAutorizacion), String.valueOf(indice),
                String.valueOf(parada), String.valueOf(peso));
    }

    public void del(int idDespacho, int idItemAutorizacion) {
        execute("delete from ItemDespacho where IdDespacho=? and IdItemAutorizacion=?",
                String.valueOf(idDespacho), String.valueOf(idItemAutorizacion));
    }

    /**
     * Unpacks the model into the five stored columns; the joined authorization fields are not
     * written.
     */
    public void add(ItemDespachoModel itemDespacho) {
        add(itemDespacho.getIdDespacho(), itemDespacho.getIdItemAutorizacion(), itemDespacho.getIndiceRuta(),
                itemDespacho.getParada(), itemDespacho.getPeso());
    }

    public void set(ItemDespachoModel itemDespacho) {
        set(itemDespacho.getIdDespacho(), itemDespacho.getIdItemAutorizacion(), itemDespacho.getIndiceRuta(),
                itemDespacho.getParada(), itemDespacho.getPeso());
    }

    /**
     * Upserts a batch. It loads every existing row via get(0) and indexes the rows by the key
     * "idDespacho,idItemAutorizacion", for example "7,42". The comma keeps pairs such as (1,23)
     * and (12,3) from colliding. It then updates the items whose key is found and inserts the
     * rest.
     */
    public void add(List<ItemDespachoModel> itemsDespacho) {
        // Obtenemos todos los items de despacho existentes para buscar los duplicados
        List<ItemDespachoModel> itemsDespachoExistentes = get(0);
        Map<String, ItemDespachoModel> itemsDespachoExistentesHashMap = new HashMap<String, ItemDespachoModel>();

        for (ItemDespachoModel itemDespachoLocal : itemsDespachoExistentes)
            itemsDespachoExistentesHashMap.put(String.valueOf(itemDespachoLocal.getIdDespacho())+","+
                    String.valueOf(itemDespachoLocal.getIdItemAutorizacion()), itemDespachoLocal);

        SQLiteDatabase db = getDb().getWritableDatabase();
        // setTransactionSuccessful is reached only after every statement succeeds, so an exception
        // in any execSQL makes endTransaction roll back the whole batch.
        db.beginTransaction();
        try {
            for (ItemDespachoModel itemDespacho : itemsDespacho) {
                // Verificamos si existe en la lista de items de despacho existentes
                String key = String.valueOf(itemDespacho.getIdDespacho())+","
                        +String.valueOf(itemDespacho.getIdItemAutorizacion());
                boolean existe = itemsDespachoExistentesHashMap.containsKey(key);
                ItemDespachoModel itemDespachoExistente = existe ?
                        itemsDespachoExistentesHashMap.get(key) : null;

                // A pair already stored keeps its row, and only its route index, stop and weight
                // are overwritten.
                if (itemDespachoExistente != null) {
                    db.execSQL("update ItemDespacho set IndiceRuta=?, Parada=?, Peso=? " +
                                    "where IdDespacho=? and IdItemAutorizacion=?",
                            new Object[] {itemDespacho.getIndiceRuta(), itemDespacho.getParada(),
                            itemDespacho.getPeso(), itemDespacho.getIdDespacho(),
                            itemDespacho.getIdItemAutorizacion()});
                } else {
                    db.execSQL("insert into ItemDespacho (IdDespacho, IdItemAutorizacion, IndiceRuta, Parada, Peso) " +
                                    "values (?, ?, ?, ?, ?)",
                            new Object[] {itemDespacho.getIdDespacho(), itemDespacho.getIdItemAutorizacion(),
                            itemDespacho.getIndiceRuta(), itemDespacho.getParada(), itemDespacho.getPeso()});
                }
            }

            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
