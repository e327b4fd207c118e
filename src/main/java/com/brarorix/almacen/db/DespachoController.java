/*
 * Reads and writes dispatch rows in the Despacho table, either from separate values or from
 * DespachoModel objects. The Editado flag and FechaSincronizado drive synchronisation. getEditado
 * fetches up to ten locally edited rows, marcarSincronizado clears the flag and stamps a time, and
 * the bulk add merges downloaded rows while keeping local edits. Dates are turned into text with
 * ConvHelper before they reach SQL.
 */
package com.brarorix.almacen.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.brarorix.almacen.utils.ConvHelper;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class DespachoController extends BaseController<DespachoModel> {
    public DespachoController(Context context) {
        super(context);
    }

    @Override
    protected DespachoModel instanciarModelo() {
        return new DespachoModel();
    }

    /**
     * Devuelve los despachos de la bodega indicada.
     * Si el id es 0 devuelve todos.
     *
     * @param id id de la bodega
     * @return listado de despachos
     */
    public List<DespachoModel> get(int id) {
        // The id is bound twice. The first placeholder is compared as text with '0', so passing 0
        // makes the condition true for every row. For example, get(3) binds "3","3": '3'='0' is
        // false, so only rows with IdBodega=3 match.
        String sql = "select IdDespacho, Fecha, NombreUsuario, NombreConductor, Estado, Firma, CedulaRecibe, NombreRecibe, IdBodega, Editado, FechaSincronizado, CedulaAlmacenista, NombreAlmacenista, FechaEntregado from Despacho where (?='0' or IdBodega=?)";
        return query(sql, String.valueOf(id), String.valueOf(id));
    }

    public DespachoModel getPorId(int id) {
        String sql = "select IdDespacho, Fecha, NombreUsuario, NombreConductor, Estado, Firma, CedulaRecibe, NombreRecibe, IdBodega, Editado, FechaSincronizado, CedulaAlmacenista, NombreAlmacenista, FechaEntregado from Despacho where IdDespacho=?";
        return queryUno(sql, String.valueOf(id));
    }

    public void set(int IdDespacho, String Fecha, String NombreUsuario, String NombreConductor, String Estado, String Firma, String CedulaRecibe, String NombreRecibe, int IdBodega, int Editado, String FechaSincronizado, String CedulaAlmacenista, String NombreAlmacenista, String FechaEntregado) {
        String sql = "update Despacho set Fecha=?, NombreUsuario=?, NombreConductor=?, Estado=?, Firma=?, CedulaRecibe=?, NombreRecibe=?, IdBodega=?, Editado=?, FechaSincronizado=?, CedulaAlmacenista=?, NombreAlmacenista=?, FechaEntregado=? where IdDespacho=?";
        // Arguments follow the placeholders: the thirteen set columns first, then IdDespacho for
        // the where clause. Integer values are passed as strings.
        execute(sql, Fecha,NombreUsuario,NombreConductor,Estado,Firma,CedulaRecibe,NombreRecibe,String.valueOf(IdBodega),String.valueOf(Editado), FechaSincronizado, CedulaAlmacenista, NombreAlmacenista, FechaEntregado,String.valueOf(IdDespacho));
    }

    public void add(int IdDespacho, String Fecha, String NombreUsuario, String NombreConductor, String Estado, String Firma, String CedulaRecibe, String NombreRecibe, int IdBodega, int Editado, String FechaSincronizado, String CedulaAlmacenista, String NombreAlmacenista, String FechaEntregado) {
        // Editado se inserta siempre como 0
        String sql = "insert into Despacho (IdDespacho, Fecha, NombreUsuario, NombreConductor, Estado, Firma, CedulaRecibe, NombreRecibe, IdBodega, Editado, FechaSincronizado,CedulaAlmacenista, NombreAlmacenista, FechaEntregado) values (?, ?, ?, ?, ?, ?, ?, ?, ?, 0, ?, ?, ?, ?)";
        execute(sql, String.valueOf(IdDespacho), Fecha,NombreUsuario,NombreConductor,Estado,Firma,CedulaRecibe,NombreRecibe,String.valueOf(IdBodega), FechaSincronizado, CedulaAlmacenista, NombreAlmacenista, FechaEntregado);
    }

    public void del(int IdDespacho) {
        String sql = "delete from Despacho where IdDespacho=?";
        execute(sql, String.valueOf(IdDespacho));
    }

    public void add(DespachoModel modelo) {
        // Unpacks the model into the positional overload and converts the three dates to text on
        // the way.
        add(modelo.getIdDespacho(), ConvHelper.toStr(modelo.getFecha()), modelo.getNombreUsuario(), modelo.getNombreConductor(),
                modelo.getEstado(), modelo.getFirma(), modelo.getCedulaRecibe(), modelo.getNombreRecibe(), modelo.getIdBodega(),
                modelo.getEditado(), ConvHelper.toStr(modelo.getFechaSincronizado()), modelo.getCedulaAlmacenista(),
                modelo.getNombreAlmacenista(), ConvHelper.toStr(modelo.getFechaEntregado()));
    }

    public void set(DespachoModel modelo) {
        set(modelo.getIdDespacho(), ConvHelper.toStr(modelo.getFecha()), modelo.getNombreUsuario(), modelo.getNombreConductor(),
                modelo.getEstado(), modelo.getFirma(), modelo.getCedulaRecibe(), modelo.getNombreRecibe(), modelo.getIdBodega(),
                modelo.getEditado(), ConvHelper.toStr(modelo.getFechaSincronizado()), modelo.getCedulaAlmacenista(),
                modelo.getNombreAlmacenista(), ConvHelper.toStr(modelo.getFechaEntregado()));
    }

    public void add(List<DespachoModel> listado) {
        // Loads every stored dispatch (id 0 matches all warehouses) and indexes it by IdDespacho.
        // Each incoming row then chooses update or insert without a query of its own. This read
        // happens before the transaction starts.
        List<DespachoModel> listadoActual = get(0);
        HashMap<Integer, DespachoModel> mapa = new HashMap<>();
        for (DespachoModel item : listadoActual) {
            mapa.put(item.getIdDespacho(), item);
        }

        // All writes share one transaction. If any statement throws, setTransactionSuccessful is
        // skipped and endTransaction rolls the batch back, leaving the table as it was before.
        SQLiteDatabase db = getDb().getWritableDatabase();
        db.beginTransaction();
        try {
            for (DespachoModel item : listado) {
                DespachoModel existente = null;
                if (mapa.containsKey(item.getIdDespacho())) {
                    existente = mapa.get(item.getIdDespacho());
                }

                if (existente != null) {
                    //Si el registro fue editado localmente, mantenemos los datos editados
                    if (existente.isEditado()) {
                        // The row stays Editado=1 and loses its sync time, so getEditado still
                        // reports it. The delivery fields (receiver, signature, warehouse keeper,
                        // state and delivery date) come from the local copy; date, names of user
                        // and driver, and IdBodega come from the download.
                        item.setEditado(1);
                        item.setFechaSincronizado(null);
                        item.setCedulaRecibe(existente.getCedulaRecibe());
                        item.setNombreRecibe(existente.getNombreRecibe());
                        item.setFirma(existente.getFirma());

                        item.setCedulaAlmacenista(existente.getCedulaAlmacenista());
                        item.setNombreAlmacenista(existente.getNombreAlmacenista());
                        item.setEstado(existente.getEstado());
                        item.setFechaEntregado(existente.getFechaEntregado());
                    }
                    // Same statement and parameter order as the positional set, but bound as
                    // Object values, so integers go to SQLite as numbers rather than text.
                    String sql = "update Despacho set Fecha=?, NombreUsuario=?, NombreConductor=?, Estado=?, Firma=?, CedulaRecibe=?, NombreRecibe=?, IdBodega=?, Editado=?, FechaSincronizado=?, CedulaAlmacenista=?, NombreAlmacenista=?, FechaEntregado=? where IdDespacho=?";
                    db.execSQL(sql, new Object[]{
                            ConvHelper.toStr(item.getFecha()),
                            item.getNombreUsuario(),
                            item.getNombreConductor(),
                            item.getEstado(),
                            item.getFirma(),
                            item.getCedulaRecibe(),
                            item.getNombreRecibe(),
                            item.getIdBodega(),
                            item.getEditado(),
                            ConvHelper.toStr(item.getFechaSincronizado()),
                            item.getCedulaAlmacenista(),
                            item.getNombreAlmacenista(),
                            ConvHelper.toStr(item.getFechaEntregado()),
                            item.getIdDespacho()
                    });
                } else {
                    // New rows always get Editado 0 and a null FechaEntregado, whatever the
                    // incoming model holds.
                    String sql = "insert into Despacho (IdDespacho, Fecha, NombreUsuario, NombreConductor, Estado, Firma, CedulaRecibe, NombreRecibe, IdBodega, Editado, FechaSincronizado,CedulaAlmacenista, NombreAlmacenista, FechaEntregado) values (?, ?, ?, ?, ?, ?, ?, ?, ?, 0, ?, ?, ?, ?)";
                    db.execSQL(sql, new Object[]{
                            item.getIdDespacho(),
                            ConvHelper.toStr(item.getFecha()),
                            item.getNombreUsuario(),
                            item.getNombreConductor(),
                            item.getEstado(),
                            item.getFirma(),
                            item.getCedulaRecibe(),
                            item.getNombreRecibe(),
                            item.getIdBodega(),
                            ConvHelper.toStr(item.getFechaSincronizado()),
                            item.getCedulaAlmacenista(),
                            item.getNombreAlmacenista(),
                            null
                    });
                }
            }

            // Reached only when every statement succeeded; without this call endTransaction would
            // discard all changes.
            db.setTransactionSuccessful();
        } finally {
            // Runs in finally so the transaction is closed even when a statement throws.
            db.endTransaction();
        }
    }

    public void marcarSincronizado(int IdDespacho, Date fechaSincronizado) {
        // Clearing Editado removes the row from getEditado's results until it is edited again.
        String sql = "update Despacho set Editado=0, FechaSincronizado=? where IdDespacho=?";
        // A null date is replaced by the current time.
        execute(sql,
                ConvHelper.toStr(fechaSincronizado == null ? ConvHelper.getAhora() : fechaSincronizado),
                String.valueOf(IdDespacho));
    }

    public void marcarSincronizado(List<Integer> listado) {
        // One timestamp is taken before the loop, so every row in the batch gets the same
        // FechaSincronizado. Each update is a separate execute call rather than one shared
        // transaction.
        Date fecha = ConvHelper.getAhora();
        for (Integer id : listado) {
            marcarSincronizado(id, fecha);
        }
    }

    public List<DespachoModel> getEditado() {
        // "limit 0, 10" skips nothing and returns at most ten rows, with no order by. Further
        // edited rows are returned only after earlier ones are marked synchronised and so drop out
        // of Editado=1.
        String sql = "select IdDespacho, Fecha, NombreUsuario, NombreConductor, Estado, Firma, CedulaRecibe, NombreRecibe, IdBodega, Editado, FechaSincronizado, CedulaAlmacenista, NombreAlmacenista, FechaEntregado from Despacho where Editado=1 limit 0, 10";
        return query(sql);
    }
}
