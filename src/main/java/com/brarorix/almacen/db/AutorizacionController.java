/*
 * Reads and writes rows of the local Autorizacion table through the query, queryUno and execute
 * helpers inherited from BaseController, mapping rows to AutorizacionModel. Single-row add and set
 * bind every value as a string. The bulk add merges a list into the table inside one transaction,
 * updating known IDs and inserting new ones. The Editado flag marks rows changed on the device:
 * the bulk merge keeps their delivery data, getEditado picks them up in batches of ten, and
 * marcarSincronizado clears the flag and stamps the sync time.
 */
package com.brarorix.almacen.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.brarorix.almacen.utils.ConvHelper;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AutorizacionController extends BaseController<AutorizacionModel>{


    public AutorizacionController(Context context) {
        super(context);
    }

    /**
     * Returns a fresh, empty AutorizacionModel on every call; this is the model type the inherited
     * queries in this controller work with.
     */
    @Override
    protected AutorizacionModel instanciarModelo() {
        return new AutorizacionModel();
    }


    /**
     * Passing 0 returns every row, because the id is bound to both placeholders and '0'='0' holds
     * for all rows. Any other value, such as 3, makes '3'='0' false and filters to IdBodega=3.
     */
    public List<AutorizacionModel> get(int idbodega) {
        String sql="select IdAutorizacion, Fecha, NombreUsuario, IdBodega, CedulaResponsable, " +
                "CedulaRecibe, NombreRecibe, IdSalida, CodigoSalida, Estado, FechaEntregado, " +
                "FechaSincronizado, FechaSincronizadoAdvance, FechaSalida, Transporte, " +
                "NombreResponsable, NombreCompletoUsuario, CedulaUsuario, Firma, " +
                "Editado, CedulaAlmacenista, NombreAlmacenista from Autorizacion" +
                " where (?='0' or IdBodega=?)";
        String idbod= String.valueOf(idbodega);
        return query(sql, idbod, idbod);
    }

    /**
     * Looks up one authorization by id through queryUno, using the same column list as get.
     */
    public AutorizacionModel getPorId(int idautorizacion) {
        String sql="select IdAutorizacion, Fecha, NombreUsuario, IdBodega, CedulaResponsable, " +
                "CedulaRecibe, NombreRecibe, IdSalida, CodigoSalida, Estado, FechaEntregado, " +
                "FechaSincronizado, FechaSincronizadoAdvance, FechaSalida, Transporte, " +
                "NombreResponsable, NombreCompletoUsuario, CedulaUsuario, Firma, Editado," +
                "CedulaAlmacenista, NombreAlmacenista from Autorizacion where IdAutorizacion=?";
        return queryUno(sql, String.valueOf(idautorizacion));
    }

    /**
     * Inserts one row with every value bound as a string. Editado is written as the literal 0, so
     * a row added here starts as not edited.
     */
    public void add(int idautorizacion, String fecha, String username, int idbodega,
                String cedularesponsable, String cedularecibe, String nombrerecibe,
                int idsalida, String codigosalida, String estado, String fechaentregado,
                String fechasincronizado, String fechasincronizadoadvance, String fechasalida,
                int transporte, String nombreresponsable, String nombrecompletousuario,
                String cedulausuario, String firma, String cedulaalmacenista,
                String nombrealmacenista) {
        String sql="insert into Autorizacion (IdAutorizacion, Fecha, NombreUsuario, IdBodega, "+
                "CedulaResponsable, CedulaRecibe, NombreRecibe, IdSalida, CodigoSalida, " +
                "Estado, FechaEntregado, FechaSincronizado, FechaSincronizadoAdvance, "+
                "FechaSalida, Transporte, NombreResponsable, NombreCompletoUsuario, " +
                "CedulaUsuario, Firma, Editado, CedulaAlmacenista, NombreAlmacenista) values " +
                "(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, 0, ?, ?)";
        execute(sql, String.valueOf(idautorizacion), fecha, username, String.valueOf(idbodega),
                cedularesponsable, cedularecibe, nombrerecibe, String.valueOf(idsalida),
                codigosalida, estado, fechaentregado, fechasincronizado, fechasincronizadoadvance,
                fechasalida, String.valueOf(transporte), nombreresponsable, nombrecompletousuario,
                cedulausuario, firma, cedulaalmacenista, nombrealmacenista);
    }

    /**
     * Converts the model's Date fields to text with ConvHelper.toStr and delegates to the
     * positional add, so the argument order must follow that method's parameter list.
     */
    public void add(AutorizacionModel autorizacion) {

        add(autorizacion.getIdAutorizacion(),
                ConvHelper.toStr(autorizacion.getFecha()),
                autorizacion.getNombreUsuario(),
                autorizacion.getIdBodega(),
                autorizacion.getCedulaResponsable(),
                autorizacion.getCedulaRecibe(),
                autorizacion.getNombreRecibe(),
                autorizacion.getIdSalida(),
                autorizacion.getCodigoSalida(),
                autorizacion.getEstado(),
                ConvHelper.toStr(autorizacion.getFechaEntregado()),
                ConvHelper.toStr(autorizacion.getFechaSincronizado()),
                ConvHelper.toStr(autorizacion.getFechaSincronizadoAdvance()),
                ConvHelper.toStr(autorizacion.getFechaSalida()),
                autorizacion.getTransporte(),
                autorizacion.getNombreResponsable(),
                autorizacion.getNombreCompletoUsuario(),
                autorizacion.getCedulaUsuario(),
                autorizacion.getFirma(),
                autorizacion.getCedulaAlmacenista(),
                autorizacion.getNombreAlmacenista());

    }

    /**
     * Merges the given list into the table. Existing rows are loaded once with get(0) and keyed by
     * IdAutorizacion, and each incoming model is then either updated in place or inserted. Stored
     * rows absent from the list are left untouched.
     */
    public void add(List<AutorizacionModel> autorizaciones) {
        List<AutorizacionModel> actuales=get(0);
        Map<Integer, AutorizacionModel> mapa=new HashMap<Integer, AutorizacionModel>();
        for (AutorizacionModel aut : actuales) {
            mapa.put(aut.getIdAutorizacion(), aut);
        }
        // All updates and inserts run in one transaction. If any statement throws, endTransaction
        // in finally runs without setTransactionSuccessful, so none of the batch is kept.
        SQLiteDatabase db=getDb().getWritableDatabase();
        db.beginTransaction();
        try {
            for(AutorizacionModel autorizacion: autorizaciones) {
                // The map holds only rows present before the loop, so each incoming id is matched
                // only against what was stored before this call.
                AutorizacionModel vieja= mapa.containsKey(autorizacion.getIdAutorizacion())
                        ? mapa.get(autorizacion.getIdAutorizacion()) : null;
                if (vieja!=null) {
                    String sql="update Autorizacion set Fecha=?, NombreUsuario=?, IdBodega=?, " +
                            "CedulaResponsable=?, CedulaRecibe=?, NombreRecibe=?, IdSalida=?, " +
                            "CodigoSalida=?, Estado=?, FechaEntregado=?, FechaSincronizado=?, " +
                            "FechaSincronizadoAdvance=?, FechaSalida=?, Transporte=?, " +
                            "NombreResponsable=?, NombreCompletoUsuario=?, CedulaUsuario=?, " +
                            "Firma=?, Editado=?, CedulaAlmacenista=?,NombreAlmacenista=? " +
                            "where IdAutorizacion=?";
                    // Conserva los datos de entrega editados localmente que aún no se sincronizaron
                    if (vieja.isEditado()==true) {
                        // Keeping Editado at 1 and clearing FechaSincronizado leaves the row in
                        // getEditado's results. Fields not restored here, such as Fecha or
                        // IdBodega, still take the incoming values.
                        autorizacion.setEditado(1);
                        autorizacion.setFechaEntregado(vieja.getFechaEntregado());
                        autorizacion.setFechaSincronizado(null);
                        autorizacion.setCedulaRecibe(vieja.getCedulaRecibe());
                        autorizacion.setNombreRecibe(vieja.getNombreRecibe());
                        autorizacion.setFirma(vieja.getFirma());
                        autorizacion.setCedulaAlmacenista(vieja.getCedulaAlmacenista());
                        autorizacion.setNombreAlmacenista(vieja.getNombreAlmacenista());
                        autorizacion.setEstado(vieja.getEstado());
                    }
                    // Values bind in placeholder order, with IdAutorizacion last for the where
                    // clause. Numeric fields are passed as numbers here, unlike the positional add
                    // and set, which convert them with String.valueOf. For rows not edited
                    // locally, Editado takes whatever the incoming model carries.
                    Object[] datos={
                            ConvHelper.toStr(autorizacion.getFecha()),
                            autorizacion.getNombreUsuario(),
                            autorizacion.getIdBodega(),
                            autorizacion.getCedulaResponsable(),
                            autorizacion.getCedulaRecibe(),
                            autorizacion.getNombreRecibe(),
                            autorizacion.getIdSalida(),
                            autorizacion.getCodigoSalida(),
                            autorizacion.getEstado(),
                            ConvHelper.toStr(autorizacion.getFechaEntregado()),
                            ConvHelper.toStr(autorizacion.getFechaSincronizado()),
                            ConvHelper.toStr(autorizacion.getFechaSincronizadoAdvance()),
                            ConvHelper.toStr(autorizacion.getFechaSalida()),
                            autorizacion.getTransporte(),
                            autorizacion.getNombreResponsable(),
                            autorizacion.getNombreCompletoUsuario(),
                            autorizacion.getCedulaUsuario(),
                            autorizacion.getFirma(),
                            autorizacion.getEditado(),
                            autorizacion.getCedulaAlmacenista(),
                            autorizacion.getNombreAlmacenista(),
                            autorizacion.getIdAutorizacion(),
                    };
                    db.execSQL(sql, datos);
                }
                else {
                    String sql="insert into Autorizacion (IdAutorizacion, Fecha, NombreUsuario, IdBodega, "+
                            "CedulaResponsable, CedulaRecibe, NombreRecibe, IdSalida, CodigoSalida, " +
                            "Estado, FechaEntregado, FechaSincronizado, FechaSincronizadoAdvance, "+
                            "FechaSalida, Transporte, NombreResponsable, NombreCompletoUsuario, " +
                            "CedulaUsuario, Firma, Editado, CedulaAlmacenista, NombreAlmacenista) values " +
                            "(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, 0, ?, ?)";
                    // Insert values skip Editado, which the SQL fixes at 0, so this array has 21
                    // entries for 22 columns.
                    Object[] datos={
                            autorizacion.getIdAutorizacion(),
                            ConvHelper.toStr(autorizacion.getFecha()),
                            autorizacion.getNombreUsuario(),
                            autorizacion.getIdBodega(),
                            autorizacion.getCedulaResponsable(),
                            autorizacion.getCedulaRecibe(),
                            autorizacion.getNombreRecibe(),
                            autorizacion.getIdSalida(),
                            autorizacion.getCodigoSalida(),
                            autorizacion.getEstado(),
                            ConvHelper.toStr(autorizacion.getFechaEntregado()),
                            ConvHelper.toStr(autorizacion.getFechaSincronizado()),
                            ConvHelper.toStr(autorizacion.getFechaSincronizadoAdvance()),
                            ConvHelper.toStr(autorizacion.getFechaSalida()),
                            autorizacion.getTransporte(),
                            autorizacion.getNombreResponsable(),
                            autorizacion.getNombreCompletoUsuario(),
                            autorizacion.getCedulaUsuario(),
                            autorizacion.getFirma(),
                            autorizacion.getCedulaAlmacenista(),
                            autorizacion.getNombreAlmacenista(),
                    };
                    db.execSQL(sql, datos);
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Overwrites every column of the row matching idautorizacion, including Editado, with the
     * given values bound as strings. If no row has that id, nothing changes.
     */
    public void set(int idautorizacion, String fecha, String username, int idbodega,
                    String cedularesponsable, String cedularecibe, String nombrerecibe,
                    int idsalida, String codigosalida, String estado, String fechaentregado,
                    String fechasincronizado, String fechasincronizadoadvance, String fechasalida,
                    int transporte, String nombreresponsable, String nombrecompletousuario,
                    String cedulausuario, String firma, int editado, String cedulaalmacenista,
                    String nombrealmacenista) {
        String sql="update Autorizacion set Fecha=?, NombreUsuario=?, IdBodega=?, " +
                "CedulaResponsable=?, CedulaRecibe=?, NombreRecibe=?, IdSalida=?, " +
                "CodigoSalida=?, Estado=?, FechaEntregado=?, FechaSincronizado=?, " +
                "FechaSincronizadoAdvance=?, FechaSalida=?, Transporte=?, " +
                "NombreResponsable=?, NombreCompletoUsuario=?, CedulaUsuario=?, Firma=?, " +
                "Editado=?, CedulaAlmacenista=?,NombreAlmacenista=? " +
                "where IdAutorizacion=?";
        execute(sql, fecha, username, String.valueOf(idbodega), cedularesponsable, cedularecibe,
                nombrerecibe, String.valueOf(idsalida), codigosalida, estado, fechaentregado,
                fechasincronizado, fechasincronizadoadvance, fechasalida, String.valueOf(transporte),
                nombreresponsable, nombrecompletousuario, cedulausuario, firma,
                String.valueOf(editado), cedulaalmacenista, nombrealmacenista,
                String.valueOf(idautorizacion));
    }

    /**
     * Model-based form of set. Unlike the model-based add, it also carries the model's Editado
     * value into the row.
     */
    public void set(AutorizacionModel autorizacion) {

        set(autorizacion.getIdAutorizacion(),
                ConvHelper.toStr(autorizacion.getFecha()),
                autorizacion.getNombreUsuario(),
                autorizacion.getIdBodega(),
                autorizacion.getCedulaResponsable(),
                autorizacion.getCedulaRecibe(),
                autorizacion.getNombreRecibe(),
                autorizacion.getIdSalida(),
                autorizacion.getCodigoSalida(),
                autorizacion.getEstado(),
                ConvHelper.toStr(autorizacion.getFechaEntregado()),
                ConvHelper.toStr(autorizacion.getFechaSincronizado()),
                ConvHelper.toStr(autorizacion.getFechaSincronizadoAdvance()),
                ConvHelper.toStr(autorizacion.getFechaSalida()),
                autorizacion.getTransporte(),
                autorizacion.getNombreResponsable(),
                autorizacion.getNombreCompletoUsuario(),
                autorizacion.getCedulaUsuario(),
                autorizacion.getFirma(),
                autorizacion.getEditado(),
                autorizacion.getCedulaAlmacenista(),
                autorizacion.getNombreAlmacenista());

    }

    /**
     * Removes the row with that id; an unknown id deletes nothing.
     */
    public void del(int idautorizacion) {
        execute("delete from Autorizacion where IdAutorizacion=?", String.valueOf(idautorizacion));
    }

    /**
     * Returns at most 10 rows flagged Editado=1 (offset 0, count 10), in no guaranteed order.
     * Further edited rows are only reached once these are marked synchronized, which clears their
     * flag.
     */
    public List<AutorizacionModel> getEditado() {
        String sql="select IdAutorizacion, Fecha, NombreUsuario, IdBodega, CedulaResponsable, "+
                "CedulaRecibe, NombreRecibe, IdSalida, CodigoSalida, Estado, FechaEntregado, "+
                "FechaSincronizado, FechaSincronizadoAdvance, FechaSalida, Transporte, " +
                "NombreResponsable, NombreCompletoUsuario, CedulaUsuario, Firma, Editado, "+
                "CedulaAlmacenista,NombreAlmacenista from Autorizacion "+
                "where Editado=1 limit 0, 10";
        return query(sql);
    }

    /**
     * Clears the edited flag and records the sync time. When no date is given, it uses the current
     * time from ConvHelper.getAhora.
     */
    public void marcarSincronizado(int id, Date fechasincronizado){
        Date fecha= fechasincronizado==null ? ConvHelper.getAhora() : fechasincronizado;
        execute("update Autorizacion set Editado=0, FechaSincronizado=? where IdAutorizacion=?",
                ConvHelper.toStr(fecha), String.valueOf(id));
    }

    public void marcarSincronizado(List<Integer> IDs) {
        // One timestamp is taken before the loop, so every id in the list gets the same
        // FechaSincronizado. Each update runs as its own statement, outside any transaction.
        Date ahora= ConvHelper.getAhora();
        for(Integer id : IDs) {
            marcarSincronizado(id, ahora);
        }
    }


}
