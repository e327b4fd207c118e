/*
 * Keeps the per-lot delivery rows of authorization items in ItemAutorizacionLote, keyed by the
 * pair IdItemAutorizacion and IdLote. Reads join to ItemAutorizacion, and for dispatches also to
 * ItemDespacho; get and getPorDespacho order by FechaVencimiento. The list add merges an incoming
 * batch in one transaction, keeping the local CantidadEntregada of lots whose Editado flag is set.
 * getEditado and getEditadoPorItems return flagged lots, and marcarSincronizado clears the flag.
 * Dates are turned into text with ConvHelper.toStr before binding.
 */
package com.brarorix.almacen.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.brarorix.almacen.utils.ConvHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ItemAutorizacionLoteController extends BaseController<ItemAutorizacionLoteModel> {


    public ItemAutorizacionLoteController(Context context){
        super(context);
    }

    /**
     * Supplies the concrete empty model that the generic base cannot construct from its type
     * parameter.
     */
    @Override
    protected ItemAutorizacionLoteModel instanciarModelo(){
        return new ItemAutorizacionLoteModel();
    }

    /**
     * Each argument equal to 0 disables its own filter, so get(0,0) returns every lot. The bind
     * order is item id first, then authorization id, matching the SQL rather than the parameter
     * list. The inner join drops lots whose item is missing from ItemAutorizacion, even for
     * get(0,0).
     */
    public List<ItemAutorizacionLoteModel> get(int idAutorizacion, int idItemAutorizacion){
        return query("select ial.IdItemAutorizacion, ial.IdLote, ial.CantidadEntregada, ial.IdBodega, ial.IdAdvance, ial.Lote, ial.Stock, ial.Pendiente, ial.FechaCreacion, ial.FechaVencimiento, ial.Notas, ial.Editado from ItemAutorizacionLote as ial inner join ItemAutorizacion as ia on ia.IdItemAutorizacion=ial.IdItemAutorizacion where (?='0' or ial.IdItemAutorizacion=?) and (?='0' or ia.IdAutorizacion=?) order by ial.FechaVencimiento", String.valueOf(idItemAutorizacion), String.valueOf(idItemAutorizacion), String.valueOf(idAutorizacion), String.valueOf(idAutorizacion));
    }

    /**
     * Looks up one lot by its full key through queryUno. The Editado column is unqualified, which
     * is unambiguous because only one table is read.
     */
    public ItemAutorizacionLoteModel getPorId(int idItemAutorizacion, int lote){
        return queryUno("select ial.IdItemAutorizacion, ial.IdLote, ial.CantidadEntregada, ial.IdBodega, ial.IdAdvance, ial.Lote, ial.Stock, ial.Pendiente, ial.FechaCreacion, ial.FechaVencimiento, ial.Notas, Editado from ItemAutorizacionLote as ial where ial.IdItemAutorizacion=? and ial.IdLote=?", String.valueOf(idItemAutorizacion), String.valueOf(lote));
    }

    /**
     * Follows ItemDespacho to ItemAutorizacion to the lots, so a lot repeats once for each linking
     * ItemDespacho row.
     */
    public List<ItemAutorizacionLoteModel> getPorDespacho(int idDespacho){
        return query("select ial.IdItemAutorizacion, ial.IdLote, ial.CantidadEntregada, ial.IdBodega, ial.IdAdvance, ial.Lote, ial.Stock, ial.Pendiente, ial.FechaCreacion, ial.FechaVencimiento, ial.Notas, ial.Editado from ItemAutorizacionLote as ial inner join ItemAutorizacion as ia on ia.IdItemAutorizacion=ial.IdItemAutorizacion inner join ItemDespacho as id on id.IdItemAutorizacion=ia.IdItemAutorizacion where id.IdDespacho=? order by ial.FechaVencimiento",  String.valueOf(idDespacho));
    }

    /**
     * Inserts with Editado fixed to 0. Numbers are bound as their Java text, and the dates arrive
     * already as strings.
     */
    public void add(int idItemAutorizacion,int idLote,double cantidadEntregada,int idBodega,int idAdvance,String lote,double stock,double pendiente,String fechaCreacion,String fechaVencimiento,String notas){
        execute("insert into ItemAutorizacionLote (IdItemAutorizacion, IdLote, CantidadEntregada, IdBodega, IdAdvance, Lote, Stock, Pendiente, FechaCreacion, FechaVencimiento, Notas, Editado) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, 0)", String.valueOf(idItemAutorizacion), String.valueOf(idLote), String.valueOf(cantidadEntregada), String.valueOf(idBodega), String.valueOf(idAdvance), lote, String.valueOf(stock), String.valueOf(pendiente), fechaCreacion, fechaVencimiento, notas);
    }

    /**
     * Converts both dates with ConvHelper.toStr, the same conversion the list add uses.
     */
    public void add(ItemAutorizacionLoteModel model){
        add(model.getIdItemAutorizacion(), model.getIdLote(), model.getCantidadEntregada(), model.getIdBodega(), model.getIdAdvance(),model.getLote(),model.getStock(),model.getPendiente(),ConvHelper.toStr(model.getFechaCreacion()),ConvHelper.toStr(model.getFechaVencimiento()),model.getNotas());
    }

    /**
     * Rewrites every non-key column of one lot, Editado included; the two key values are bound
     * last for the where clause.
     */
    public void set(int idItemAutorizacion,int idLote,double cantidadEntregada,int idBodega,int idAdvance,String lote,double stock,double pendiente,String fechaCreacion,String fechaVencimiento,String notas,int editado){
        execute("update ItemAutorizacionLote set CantidadEntregada=?, IdBodega=?, IdAdvance=?, Lote=?, Stock=?, Pendiente=?, FechaCreacion=?, FechaVencimiento=?, Notas=?, Editado=? where IdItemAutorizacion=? and IdLote=?", String.valueOf(cantidadEntregada), String.valueOf(idBodega), String.valueOf(idAdvance), lote, String.valueOf(stock), String.valueOf(pendiente), fechaCreacion, fechaVencimiento, notas, String.valueOf(editado), String.valueOf(idItemAutorizacion), String.valueOf(idLote));}

    public void set(ItemAutorizacionLoteModel model){
        set(model.getIdItemAutorizacion(), model.getIdLote(), model.getCantidadEntregada(), model.getIdBodega(), model.getIdAdvance(),model.getLote(),model.getStock(),model.getPendiente(),ConvHelper.toStr(model.getFechaCreacion()),ConvHelper.toStr(model.getFechaVencimiento()),model.getNotas(),model.getEditado());
    }

    /**
     * Merges an incoming list of lots. Existing lots come from get(0,0), so a lot whose item row
     * is absent from ItemAutorizacion is not in the map and goes to the insert branch.
     */
    public void add(List<ItemAutorizacionLoteModel> list){
        List<ItemAutorizacionLoteModel> actuales=get(0,0);
        Map<String,ItemAutorizacionLoteModel> actualesId=new HashMap<>();
        for(ItemAutorizacionLoteModel modelo : actuales){
            // The key joins both ids with a comma so that distinct pairs never collide. Item 1 lot
            // 23 gives "1,23" while item 12 lot 3 gives "12,3"; plain concatenation would give
            // "123" for both.
            actualesId.put(modelo.getIdItemAutorizacion()+","+modelo.getIdLote(), modelo);
        }
        // One writable connection and one transaction serve the whole batch. Unless
        // setTransactionSuccessful is reached, endTransaction rolls every statement back.
        SQLiteDatabase db=getDb().getWritableDatabase();
        db.beginTransaction();
        try {
            for(ItemAutorizacionLoteModel model : list){
                String key=model.getIdItemAutorizacion()+","+model.getIdLote();
                ItemAutorizacionLoteModel actual=actualesId.containsKey(key)?actualesId.get(key):null;
                if(actual!=null){
                    // Only the delivered quantity and the flag are kept from the local lot; Notas
                    // and the other columns take the incoming values. Example: the local lot has
                    // CantidadEntregada 2.5 and Editado set, and the incoming lot has 0, so 2.5 is
                    // written back with Editado 1.
                    if(actual.isEditado()){
                        model.setEditado(1);
                        model.setCantidadEntregada(actual.getCantidadEntregada());
                    }
                    db.execSQL("update ItemAutorizacionLote set CantidadEntregada=?, IdBodega=?, IdAdvance=?, Lote=?, Stock=?, Pendiente=?, FechaCreacion=?, FechaVencimiento=?, Notas=?, Editado=? where IdItemAutorizacion=? and IdLote=?", new Object[]{
                            model.getCantidadEntregada(),
                            model.getIdBodega(),
                            model.getIdAdvance(),
                            model.getLote(),
                            model.getStock(),
                            model.getPendiente(),
                            ConvHelper.toStr(model.getFechaCreacion()),
                            ConvHelper.toStr(model.getFechaVencimiento()),
                            model.getNotas(),
                            model.getEditado(),
                            model.getIdItemAutorizacion(),
                            model.getIdLote()
                    });
                }
                else{
                    // New lots start with Editado 0.
                    db.execSQL("insert into ItemAutorizacionLote (IdItemAutorizacion, IdLote, CantidadEntregada, IdBodega, IdAdvance, Lote, Stock, Pendiente, FechaCreacion, FechaVencimiento, Notas, Editado) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, 0)", new Object[]{
                            model.getIdItemAutorizacion(),
                            model.getIdLote(),
                            model.getCantidadEntregada(),
                            model.getIdBodega(),
                            model.getIdAdvance(),
                            model.getLote(),
                            model.getStock(),
                            model.getPendiente(),
                            ConvHelper.toStr(model.getFechaCreacion()),
                            ConvHelper.toStr(model.getFechaVencimiento()),
                            model.getNotas()
                    });
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Both key parts are required; a lot is never removed by item id alone.
     */
    public void del(int idItemAutorizacion, int idLote){
        execute("delete from ItemAutorizacionLote where IdItemAutorizacion=? and IdLote=?", String.valueOf(idItemAutorizacion), String.valueOf(idLote));
    }

    /**
     * Builds the IN list of authorization ids the same way as
     * ItemAutorizacionController.getEditado, so [3, 8] becomes "(3, 8)" and an empty list matches
     * nothing. Lots are matched through their item's IdAutorizacion.
     */
    public List<ItemAutorizacionLoteModel> getEditado(List<Integer> autorizaciones){
        StringBuilder sb=new StringBuilder("(");
        boolean prim=false;
        for(int ide : autorizaciones){
            if(prim)
                sb.append(", ");
            else
                prim=true;
            sb.append(ide);
        }
        sb.append(")");
        return query("select ial.IdItemAutorizacion, ial.IdLote, ial.CantidadEntregada, ial.IdBodega, ial.IdAdvance, ial.Lote, ial.Stock, ial.Pendiente, ial.FechaCreacion, ial.FechaVencimiento, ial.Notas, ial.Editado from ItemAutorizacionLote as ial inner join ItemAutorizacion as ia on ia.IdItemAutorizacion=ial.IdItemAutorizacion where ial.Editado=1 and ia.IdAutorizacion in {{ids}}".replace("{{ids}}",sb.toString()));
    }
    /**
     * Takes item ids rather than authorization ids and also requires CantidadEntregada>0, so a
     * flagged lot with a delivered quantity of 0 is left out even though it stays flagged.
     */
    public List<ItemAutorizacionLoteModel> getEditadoPorItems(List<Integer> items){
        StringBuilder sb=new StringBuilder("(");
        boolean prim=false;
        for(int ide : items){
            if(prim)
                sb.append(", ");
            else
                prim=true;
            sb.append(ide);
        }
        sb.append(")");
        return query("select ial.IdItemAutorizacion, ial.IdLote, ial.CantidadEntregada, ial.IdBodega, ial.IdAdvance, ial.Lote, ial.Stock, ial.Pendiente, ial.FechaCreacion, ial.FechaVencimiento, ial.Notas, ial.Editado from ItemAutorizacionLote as ial where ial.Editado=1 and ial.IdItemAutorizacion in {{ids}} and ial.CantidadEntregada>0".replace("{{ids}}",sb.toString()));
    }
    /**
     * Clearing the flag lets the next list add overwrite this lot's delivered quantity.
     */
    public void marcarSincronizado(int idItemAutorizacion, int idLote){
        execute("update ItemAutorizacionLote set Editado=0 where IdItemAutorizacion=? and IdLote=?", String.valueOf(idItemAutorizacion), String.valueOf(idLote));
    }
    /**
     * Each array is read as {IdItemAutorizacion, IdLote}. Extra elements are ignored, and an array
     * shorter than two throws ArrayIndexOutOfBoundsException. Updates run one by one, outside any
     * transaction.
     */
    public void marcarSincronizado(List<int[]> items){
        for(int[] item : items)
            marcarSincronizado(item[0],item[1]);
    }
}
