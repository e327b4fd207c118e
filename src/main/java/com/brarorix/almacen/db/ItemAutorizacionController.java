/*
 * Reads and writes the local ItemAutorizacion table through the query and execute helpers of
 * BaseController; the single-row methods bind every value as text. Rows can be fetched by
 * authorization, by item id, or through ItemDespacho by dispatch. The list add merges an incoming
 * batch into the table inside one transaction, keeping the local delivered quantity and warehouse
 * note of any row whose Editado flag is set. getEditado and getEditadoPorDespacho pick out the
 * rows with Editado=1, and marcarSincronizado clears that flag, so a row stays protected from
 * overwrite until it is marked synchronized.
 */
package com.brarorix.almacen.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ItemAutorizacionController extends BaseController<ItemAutorizacionModel> {


    public ItemAutorizacionController(Context context){
        super(context);
    }

    /**
     * Gives the generic base a fresh, empty ItemAutorizacionModel; because of type erasure,
     * BaseController cannot call new on its type parameter itself.
     */
    @Override
    protected ItemAutorizacionModel instanciarModelo(){
        return new ItemAutorizacionModel();
    }

    /**
     * Passing 0 returns every row. The id is bound twice as text, so for 0 the test '0'='0' is
     * true and the IdAutorizacion filter is skipped; for 15 it becomes '15'='0' (false) or
     * IdAutorizacion=15. add(List) relies on get(0) to load the whole table.
     */
    public List<ItemAutorizacionModel> get(int idAutorizacion){
        return query("select IdItemAutorizacion, IdAutorizacion, IdAdvance, CantidadSolicitada, IdDestino, CantidadEntregada, Frente, IdFrenteDespacho, Referencia, Descripcion, CodigoAdvance, CodigoCentro, NombreCentro, IdBodega, CodigoBodega, NombreBodega, Abreviacion, Stock, DireccionEntrega, NombreFrenteDespacho, Destino, Ubicacion, Editado, NotaAutorizador, NotaAlmacenista from ItemAutorizacion where (?='0' or IdAutorizacion=?)", String.valueOf(idAutorizacion), String.valueOf(idAutorizacion));
    }

    /**
     * Returns a list rather than a single model; the list is empty when no row has this id.
     */
    public List<ItemAutorizacionModel> getPorId(int idItemAutorizacion){
        return query("select IdItemAutorizacion, IdAutorizacion, IdAdvance, CantidadSolicitada, IdDestino, CantidadEntregada, Frente, IdFrenteDespacho, Referencia, Descripcion, CodigoAdvance, CodigoCentro, NombreCentro, IdBodega, CodigoBodega, NombreBodega, Abreviacion, Stock, DireccionEntrega, NombreFrenteDespacho, Destino, Ubicacion, Editado, NotaAutorizador, NotaAlmacenista from ItemAutorizacion where IdItemAutorizacion=?", String.valueOf(idItemAutorizacion));
    }
    /**
     * Rows are reached through ItemDespacho, so an item appears once for each ItemDespacho row
     * that links it to this dispatch.
     */
    public List<ItemAutorizacionModel> getPorDespacho(int idDespacho){
        return query("select ia.IdItemAutorizacion, ia.IdAutorizacion, ia.IdAdvance, ia.CantidadSolicitada, ia.IdDestino, ia.CantidadEntregada, ia.Frente, ia.IdFrenteDespacho, ia.Referencia, ia.Descripcion, ia.CodigoAdvance, ia.CodigoCentro, ia.NombreCentro, ia.IdBodega, ia.CodigoBodega, ia.NombreBodega, ia.Abreviacion, ia.Stock, ia.DireccionEntrega, ia.NombreFrenteDespacho, ia.Destino, ia.Ubicacion, ia.Editado, ia.NotaAutorizador, ia.NotaAlmacenista from ItemAutorizacion as ia inner join ItemDespacho as id on id.IdItemAutorizacion=ia.IdItemAutorizacion where id.IdDespacho=?",  String.valueOf(idDespacho));
    }

    /**
     * Inserts a new row with Editado fixed to the literal 0 in the SQL, so 24 placeholders fill 25
     * columns. Numbers are bound as their Java text; for example, a quantity of 3.0 is sent as
     * "3.0".
     */
    public void add(int idItemAutorizacion,int idAutorizacion,int idAdvance,double cantidadSolicitada,int idDestino,double cantidadEntregada,String frente,int idFrenteDespacho,String referencia,String descripcion,String codigoAdvance,String codigoCentro,String nombreCentro,int idBodega,String codigoBodega,String nombreBodega,String abreviacion,double stock,String direccionEntrega,String nombreFrenteDespacho,String destino, String ubicacion,String notaAutorizador, String notaAlmacenista){
        execute("insert into ItemAutorizacion (IdItemAutorizacion, IdAutorizacion, IdAdvance, CantidadSolicitada, IdDestino, CantidadEntregada, Frente, IdFrenteDespacho, Referencia, Descripcion, CodigoAdvance, CodigoCentro, NombreCentro, IdBodega, CodigoBodega, NombreBodega, Abreviacion, Stock, DireccionEntrega, NombreFrenteDespacho, Destino, Ubicacion, Editado, NotaAutorizador, NotaAlmacenista) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, 0, ?, ?)",  String.valueOf(idItemAutorizacion), String.valueOf(idAutorizacion), String.valueOf(idAdvance), String.valueOf(cantidadSolicitada), String.valueOf(idDestino), String.valueOf(cantidadEntregada), frente, String.valueOf(idFrenteDespacho), referencia, descripcion, codigoAdvance, codigoCentro, nombreCentro, String.valueOf(idBodega), codigoBodega, nombreBodega, abreviacion, String.valueOf(stock), direccionEntrega, nombreFrenteDespacho, destino, ubicacion, notaAutorizador, notaAlmacenista);
    }

    /**
     * Overwrites every column of the row with this id, including Editado, which the caller
     * supplies. The id is the last bound argument because it fills the where clause. If no row has
     * that id, the update changes nothing.
     */
    public void set(int idItemAutorizacion,int idAutorizacion,int idAdvance,double cantidadSolicitada,int idDestino,double cantidadEntregada,String frente,int idFrenteDespacho,String referencia,String descripcion,String codigoAdvance,String codigoCentro,String nombreCentro,int idBodega,String codigoBodega,String nombreBodega,String abreviacion,double stock,String direccionEntrega,String nombreFrenteDespacho,String destino, String ubicacion,int editado,String notaAutorizador, String notaAlmacenista){
        execute("update ItemAutorizacion set IdAutorizacion=?, IdAdvance=?, CantidadSolicitada=?, IdDestino=?, CantidadEntregada=?, Frente=?, IdFrenteDespacho=?, Referencia=?, Descripcion=?, CodigoAdvance=?, CodigoCentro=?, NombreCentro=?, IdBodega=?, CodigoBodega=?, NombreBodega=?, Abreviacion=?, Stock=?, DireccionEntrega=?, NombreFrenteDespacho=?, Destino=?, Ubicacion=?, Editado=?, NotaAutorizador=?, NotaAlmacenista=? where IdItemAutorizacion=?", String.valueOf(idAutorizacion), String.valueOf(idAdvance), String.valueOf(cantidadSolicitada), String.valueOf(idDestino), String.valueOf(cantidadEntregada), frente, String.valueOf(idFrenteDespacho), referencia, descripcion, codigoAdvance, codigoCentro, nombreCentro, String.valueOf(idBodega), codigoBodega, nombreBodega, abreviacion, String.valueOf(stock), direccionEntrega, nombreFrenteDespacho, destino, ubicacion, String.valueOf(editado), notaAutorizador, notaAlmacenista, String.valueOf(idItemAutorizacion));
    }

    /**
     * Any Editado value held by the model is ignored, because the insert always writes 0.
     */
    public void add(ItemAutorizacionModel model){
        add(model.getIdItemAutorizacion(), model.getIdAutorizacion(), model.getIdAdvance(), model.getCantidadSolicitada(), model.getIdDestino(), model.getCantidadEntregada(), model.getFrente(), model.getIdFrenteDespacho(), model.getReferencia(), model.getDescripcion(), model.getCodigoAdvance(), model.getCodigoCentro(), model.getNombreCentro(), model.getIdBodega(), model.getCodigoBodega(), model.getNombreBodega(), model.getAbreviacion(),model.getStock(),model.getDireccionEntrega(),model.getNombreFrenteDespacho(),model.getDestino(),model.getUbicacion(), model.getNotaAutorizador(), model.getNotaAlmacenista());
    }
    /**
     * Unlike add(model), this passes the model's Editado value through, so it can either set or
     * clear the flag.
     */
    public void set(ItemAutorizacionModel model){
        set(model.getIdItemAutorizacion(), model.getIdAutorizacion(), model.getIdAdvance(), model.getCantidadSolicitada(), model.getIdDestino(), model.getCantidadEntregada(), model.getFrente(), model.getIdFrenteDespacho(), model.getReferencia(), model.getDescripcion(), model.getCodigoAdvance(), model.getCodigoCentro(), model.getNombreCentro(), model.getIdBodega(), model.getCodigoBodega(), model.getNombreBodega(), model.getAbreviacion(),model.getStock(),model.getDireccionEntrega(),model.getNombreFrenteDespacho(),model.getDestino(),model.getUbicacion(),model.getEditado(), model.getNotaAutorizador(), model.getNotaAlmacenista());
    }

    /**
     * Merges an incoming list into the table. The current table is loaded and indexed by
     * IdItemAutorizacion before the transaction starts. Rows that are in the table but absent from
     * the list are left as they are.
     */
    public void add(List<ItemAutorizacionModel> list){
        List<ItemAutorizacionModel> actuales=get(0);
        Map<Integer,ItemAutorizacionModel> actualesId=new HashMap<>();
        for(ItemAutorizacionModel modelo : actuales){
            actualesId.put(modelo.getIdItemAutorizacion(),modelo);
        }
        // Every statement of the batch runs on one writable database inside one transaction,
        // bypassing execute so the statements can share it. If any statement throws,
        // endTransaction runs without setTransactionSuccessful and the whole batch is rolled back.
        SQLiteDatabase db=getDb().getWritableDatabase();
        db.beginTransaction();
        try {
            for(ItemAutorizacionModel model : list){
                // actualesId is filled once before the loop, so it reflects the table as it was
                // before this batch.
                ItemAutorizacionModel actual=actualesId.containsKey(model.getIdItemAutorizacion())?actualesId.get(model.getIdItemAutorizacion()):null;
                if(actual!=null){
                    // A locally edited row keeps its own delivered quantity and warehouse note and
                    // stays flagged. Example: row 7 was edited locally to CantidadEntregada 4 and
                    // the batch brings 0. The model is changed to 4 with Editado 1 before the
                    // update, so the local edit survives until marcarSincronizado clears the flag.
                    // The caller's model objects are mutated here.
                    if(actual.isEditado()){
                        model.setEditado(1);
                        model.setCantidadEntregada(actual.getCantidadEntregada());
                        model.setNotaAlmacenista(actual.getNotaAlmacenista());
                    }
                    // Values are bound as Object values, unlike the String arguments of set; the
                    // where id comes last.
                    db.execSQL("update ItemAutorizacion set IdAutorizacion=?, IdAdvance=?, CantidadSolicitada=?, IdDestino=?, CantidadEntregada=?, Frente=?, IdFrenteDespacho=?, Referencia=?, Descripcion=?, CodigoAdvance=?, CodigoCentro=?, NombreCentro=?, IdBodega=?, CodigoBodega=?, NombreBodega=?, Abreviacion=?, Stock=?, DireccionEntrega=?, NombreFrenteDespacho=?, Destino=?, Ubicacion=?, Editado=?, NotaAutorizador=?, NotaAlmacenista=? where IdItemAutorizacion=?", new Object[]{
                            model.getIdAutorizacion(),
                            model.getIdAdvance(),
                            model.getCantidadSolicitada(),
                            model.getIdDestino(),
                            model.getCantidadEntregada(),
                            model.getFrente(),
                            model.getIdFrenteDespacho(),
                            model.getReferencia(),
                            model.getDescripcion(),
                            model.getCodigoAdvance(),
                            model.getCodigoCentro(),
                            model.getNombreCentro(),
                            model.getIdBodega(),
                            model.getCodigoBodega(),
                            model.getNombreBodega(),
                            model.getAbreviacion(),
                            model.getStock(),
                            model.getDireccionEntrega(),
                            model.getNombreFrenteDespacho(),
                            model.getDestino(),
                            model.getUbicacion(),
                            model.getEditado(),
                            model.getNotaAutorizador(),
                            model.getNotaAlmacenista(),
                            model.getIdItemAutorizacion()
                    });
                }
                else{
                    // New rows start unflagged with Editado 0, whatever the model holds.
                    db.execSQL("insert into ItemAutorizacion (IdItemAutorizacion, IdAutorizacion, IdAdvance, CantidadSolicitada, IdDestino, CantidadEntregada, Frente, IdFrenteDespacho, Referencia, Descripcion, CodigoAdvance, CodigoCentro, NombreCentro, IdBodega, CodigoBodega, NombreBodega, Abreviacion, Stock, DireccionEntrega, NombreFrenteDespacho, Destino, Ubicacion, Editado, NotaAutorizador, NotaAlmacenista) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, 0, ?, ?)", new Object[]{
                            model.getIdItemAutorizacion(),
                            model.getIdAutorizacion(),
                            model.getIdAdvance(),
                            model.getCantidadSolicitada(),
                            model.getIdDestino(),
                            model.getCantidadEntregada(),
                            model.getFrente(),
                            model.getIdFrenteDespacho(),
                            model.getReferencia(),
                            model.getDescripcion(),
                            model.getCodigoAdvance(),
                            model.getCodigoCentro(),
                            model.getNombreCentro(),
                            model.getIdBodega(),
                            model.getCodigoBodega(),
                            model.getNombreBodega(),
                            model.getAbreviacion(),
                            model.getStock(),
                            model.getDireccionEntrega(),
                            model.getNombreFrenteDespacho(),
                            model.getDestino(),
                            model.getUbicacion(),
                            model.getNotaAutorizador(),
                            model.getNotaAlmacenista()
                    });
                }
            }
            // Reached only when every row of the list was written; it marks the transaction so
            // that endTransaction commits it.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Removes only the ItemAutorizacion row; no other table is touched here.
     */
    public void del(int idItemAutorizacion){
        execute("delete from ItemAutorizacion where IdItemAutorizacion=?",  String.valueOf(idItemAutorizacion));
    }

    /**
     * Returns the flagged rows of the given authorizations. The ids are written straight into an
     * IN list: prim stays false until the first id, so no separator precedes it, turning [3, 8]
     * into "(3, 8)". An empty list gives "()", which SQLite accepts and which matches no row. A
     * null element throws NullPointerException when unboxed to int.
     */
    public List<ItemAutorizacionModel> getEditado(List<Integer> autorizaciones){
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
        return query("select IdItemAutorizacion, IdAutorizacion, IdAdvance, CantidadSolicitada, IdDestino, CantidadEntregada, Frente, IdFrenteDespacho, Referencia, Descripcion, CodigoAdvance, CodigoCentro, NombreCentro, IdBodega, CodigoBodega, NombreBodega, Abreviacion, Stock, DireccionEntrega, NombreFrenteDespacho, Destino, Ubicacion, Editado, NotaAutorizador, NotaAlmacenista from ItemAutorizacion where Editado=1 and IdAutorizacion IN {{ids}}".replace("{{ids}}",sb.toString()));
    }
    /**
     * Builds the list the same way as getEditado, but the ids are dispatch ids matched through
     * ItemDespacho, so an item linked to two listed dispatches comes back twice.
     */
    public List<ItemAutorizacionModel> getEditadoPorDespacho(List<Integer> despachos){
        StringBuilder sb=new StringBuilder("(");
        boolean prim=false;
        for(int ide : despachos){
            if(prim)
                sb.append(", ");
            else
                prim=true;
            sb.append(ide);
        }
        sb.append(")");
        return query("select ia.IdItemAutorizacion, ia.IdAutorizacion, ia.IdAdvance, ia.CantidadSolicitada, ia.IdDestino, ia.CantidadEntregada, ia.Frente, ia.IdFrenteDespacho, ia.Referencia, ia.Descripcion, ia.CodigoAdvance, ia.CodigoCentro, ia.NombreCentro, ia.IdBodega, ia.CodigoBodega, ia.NombreBodega, ia.Abreviacion, ia.Stock, ia.DireccionEntrega, ia.NombreFrenteDespacho, ia.Destino, ia.Ubicacion, ia.Editado, ia.NotaAutorizador, ia.NotaAlmacenista from ItemAutorizacion as ia inner join ItemDespacho as d on d.IdItemAutorizacion=ia.IdItemAutorizacion where ia.Editado=1 and d.IdDespacho IN {{ids}}".replace("{{ids}}",sb.toString()));
    }
    /**
     * Clears the flag, so the row drops out of getEditado and the next add(List) may overwrite its
     * delivered quantity and note.
     */
    public void marcarSincronizado(int idItemAutorizacion){
        execute("update ItemAutorizacion set Editado=0 where IdItemAutorizacion=?", String.valueOf(idItemAutorizacion));
    }
    /**
     * Issues one separate update per id with no shared transaction, so a failure partway leaves
     * the earlier ids already cleared.
     */
    public void marcarSincronizado(List<Integer> items){
        for(int ide : items)
            marcarSincronizado(ide);
    }
}
