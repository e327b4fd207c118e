/*
 * Holds the SQLite schema statements, grouped into numbered version steps, and the parameterized
 * queries the data layer runs against each table. Version 1 creates seven tables, version 2 adds
 * Empleado, version 3 adds Despacho and ItemDespacho, and version 4 adds two note columns to
 * ItemAutorizacion. getEntreVersiones flattens the steps between two version numbers into one
 * ordered list of statements. Most tables carry an Editado flag: inserts write 0, the
 * *_SELECT_EDITADO queries pick rows holding 1, and the *_SINCRONIZADO updates set it back to 0.
 * Several filters take the same value more than once and treat "0" as "no filter", and some
 * queries contain a {{ids}} token that must be replaced before use.
 */
package com.brarorix.almacen.db;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Contiene todas las constantes relacionadas con Sql, como son las sentencias
 * de crear tablas, insertar, modificar, etc.
 *
 */
public class SqlConst {
    /**
     * Version 1 authorization header table keyed by IdAutorizacion. Editado is declared not null,
     * which is why SQL_AUTORIZACION_INSERT writes a literal 0 for it instead of taking a
     * parameter. The date-like columns are text of at most 14 characters.
     */
    private static final String TABLA_AUTORIZACION_V1 = "" +
            "CREATE TABLE Autorizacion (" +
            "IdAutorizacion int not null primary key," +
            "Fecha varchar(14) not null," +
            "NombreUsuario varchar(200) not null," +
            "IdBodega int not null," +
            "CedulaResponsable varchar(50) null," +
            "CedulaRecibe varchar(50) null," +
            "NombreRecibe varchar(200) null," +
            "IdSalida int not null," +
            "CodigoSalida varchar(50) null," +
            "Estado varchar(50) not null," +
            "FechaEntregado varchar(14) null," +
            "FechaSincronizado varchar(14) null," +
            "FechaSincronizadoAdvance varchar(14) null," +
            "FechaSalida varchar(14) null," +
            "Transporte int not null," +
            "NombreResponsable varchar(200) null," +
            "NombreCompletoUsuario varchar(200) null," +
            "CedulaUsuario varchar(50) null," +
            "Firma text null," +
            "Editado int not null," +
            "CedulaAlmacenista varchar(50) null," +
            "NombreAlmacenista varchar(200) null" +
            ");";

    /**
     * Version 2 employee table keyed by Cedula, so SQL_EMPLEADO_INSERT fails on a Cedula that is
     * already stored, while SQL_EMPLEADO_IMPORT replaces that row.
     */
    private static final String TABLA_EMPLEADO_V2 = "" +
            "CREATE TABLE Empleado (" +
            "Cedula varchar(50) not null primary key," +
            "Nombre varchar(200) not null" +
            ")";

    /**
     * Version 3 dispatch header. Like Autorizacion it carries Editado and FechaSincronizado, which
     * the Despacho insert, edited-row select and synchronized update read and write.
     */
    private static final String TABLA_DESPACHO_V3 = "" +
            "CREATE TABLE Despacho (" +
            "IdDespacho int not null primary key," +
            "Fecha varchar(14) not null," +
            "NombreUsuario varchar(200) null," +
            "NombreConductor varchar(200) null," +
            "Estado varchar(50) not null," +
            "Firma text null," +
            "CedulaRecibe varchar(50) null," +
            "NombreRecibe varchar(200) null," +
            "IdBodega int not null," +
            "Editado int not null," +
            "FechaSincronizado varchar(14) null," +
            "CedulaAlmacenista varchar(50) null," +
            "NombreAlmacenista varchar(200) null," +
            "FechaEntregado varchar(14) null" +
            ")";

    /**
     * Version 3 link between a dispatch and authorization lines. The composite key lets one line
     * belong to several dispatches but only once within the same dispatch, so joins filtered by a
     * single IdDespacho give at most one link row per line.
     */
    private static final String TABLA_ITEMDESPACHO_V3 = "" +
            "CREATE TABLE ItemDespacho (" +
            "IdDespacho int not null," +
            "IdItemAutorizacion int not null," +
            "IndiceRuta int not null," +
            "Parada int not null," +
            "Peso float not null," +
            "primary key(IdDespacho, IdItemAutorizacion)" +
            ")";

    /**
     * Version 4 alters ItemAutorizacion in place. SQL_ITEMAUTORIZACION_INSERT,
     * SQL_ITEMAUTORIZACION_UPDATE and every SQL_ITEMAUTORIZACION_SELECT* query name
     * NotaAutorizador and NotaAlmacenista, so those statements fail on a database that has not run
     * this step.
     */
    private static final String TABLA_ITEMAUTORIZACION_V4_1 = "ALTER TABLE ItemAutorizacion ADD NotaAutorizador TEXT NULL";

    /**
     * SQLite's ALTER TABLE ADD takes one column per statement, so each note column needs its own
     * entry in SQL_V4.
     */
    private static final String TABLA_ITEMAUTORIZACION_V4_2 = "ALTER TABLE ItemAutorizacion ADD NotaAlmacenista TEXT NULL";

    /**
     * Version 1 authorization line table, later extended by the two version 4 columns.
     * IdAutorizacion ties each line to its header, but no foreign key is declared.
     * SQL_AUTORIZACION_DELETE therefore removes only the header and leaves its lines in place.
     */
    private static final String TABLA_ITEM_V1 = "" +
            "CREATE TABLE ItemAutorizacion (" +
            "IdItemAutorizacion int not null primary key," +
            "IdAutorizacion int not null," +
            "IdAdvance int not null," +
            "CantidadSolicitada float not null," +
            "IdDestino int not null," +
            "CantidadEntregada float not null," +
            "Frente varchar(200) null," +
            "IdFrenteDespacho int not null," +
            "Referencia varchar(200) null," +
            "Descripcion text null," +
            "CodigoAdvance varchar(100) null," +
            "CodigoCentro varchar(100) null," +
            "NombreCentro varchar(200) null," +
            "IdBodega int not null," +
            "CodigoBodega varchar(100) null," +
            "NombreBodega varchar(200) null," +
            "Abreviacion varchar(50) null," +
            "Stock float not null," +
            "DireccionEntrega text null," +
            "NombreFrenteDespacho varchar(200) null," +
            "Destino varchar(200) null," +
            "Ubicacion varchar(200) null," +
            "Editado int not null" +
            ");";
    /**
     * Lots assigned to an authorization line, keyed by the pair (IdItemAutorizacion, IdLote).
     * Editado follows the same 0/1 convention as the header tables.
     */
    private static final String TABLA_ITEM_AUTORIZACION_LOTE_V1 = "" +
            "CREATE TABLE ItemAutorizacionLote (" +
            "IdItemAutorizacion int not null," +
            "IdLote int not null," +
            "CantidadEntregada float not null," +
            "IdBodega int not null" +
            ",IdAdvance int not null" +
            ",Lote varchar(200) null" +
            ",Stock float not null" +
            ",Pendiente float not null" +
            ",FechaCreacion varchar(14) null" +
            ",FechaVencimiento varchar(14) null" +
            ",Notas text" +
            ",Editado int not null" +
            ",primary key (IdItemAutorizacion, IdLote)" +
            ");";
    /**
     * Key/value settings table. Because Clave is the primary key, SQL_CONFIGURACION_INSERT behaves
     * as an upsert.
     */
    private static final String TABLA_CONFIGURACION_V1 = "" +
            "CREATE TABLE Configuracion (" +
            "Clave varchar(100) not null primary key," +
            "Valor text null" +
            ");";


    /**
     * Local users keyed by NombreUsuario. The single required IdBodega lives here, while the list
     * of a user's warehouses lives in UsuarioBodega.
     */
    private static final String TABLA_USUARIO_V1 = "CREATE TABLE Usuario (" +
            "NombreUsuario varchar(200) not null primary key," +
            "Cedula varchar(50) null," +
            "Nombre varchar(200) null," +
            "ClaveApp varchar(100) null," +
            "Telefono varchar(50) null," +
            "Correo varchar(200) null," +
            "IdBodega int not null" +
            ");";
    /**
     * Many-to-many link between users and warehouses. The composite key makes a plain
     * SQL_USUARIOBODEGA_INSERT fail on a pair that is already stored.
     */
    private static final String TABLA_USUARIO_BODEGA_V1 = "CREATE TABLE UsuarioBodega (" +
            "NombreUsuario varchar(200) not null," +
            "IdBodega int not null," +
            "primary key (NombreUsuario, IdBodega)" +
            ");";
    /**
     * Warehouse catalogue keyed by IdBodega; SQL_BODEGA_SELECT_POR_NOMBREUSUARIO joins it with
     * UsuarioBodega.
     */
    private static final String TABLA_BODEGA_V1 = "CREATE TABLE Bodega (" +
            "IdBodega int not null primary key," +
            "CodigoBodega varchar(100) not null," +
            "Descripcion text null" +
            ");";

    /**
     * Step from an empty database to version 1. The statements run in array order, and
     * getEntreVersiones copies them in that same order.
     */
    private static final String[] SQL_V1 = new String[]{
            TABLA_CONFIGURACION_V1,
            TABLA_AUTORIZACION_V1,
            TABLA_ITEM_V1,
            TABLA_ITEM_AUTORIZACION_LOTE_V1,
            TABLA_USUARIO_V1,
            TABLA_BODEGA_V1,
            TABLA_USUARIO_BODEGA_V1
    };

    /**
     * Step from version 1 to version 2: a single statement.
     */
    private static final String[] SQL_V2 = new String[]{
            TABLA_EMPLEADO_V2
    };

    /**
     * Step from version 2 to version 3: creates both dispatch tables.
     */
    private static final String[] SQL_V3 = new String[]{
            TABLA_DESPACHO_V3,
            TABLA_ITEMDESPACHO_V3
    };

    /**
     * Step from version 3 to version 4. Running it again on a database that already has the
     * columns makes SQLite report a duplicate column, so it must run only once per database.
     */
    private static final String[] SQL_V4 = new String[]{
            TABLA_ITEMAUTORIZACION_V4_1,
            TABLA_ITEMAUTORIZACION_V4_2
    };

    /**
     * Removes only the header row. Lines in ItemAutorizacion and their lots are removed by their
     * own delete statements.
     */
    public static final String SQL_AUTORIZACION_DELETE = "delete from Autorizacion where IdAutorizacion=?";
    /**
     * Binds 21 values, one for each listed column except Editado, which the literal 0 fixes. A
     * freshly inserted row is therefore not returned by SQL_AUTORIZACION_SELECT_EDITADO until an
     * update sets Editado to 1.
     */
    public static final String SQL_AUTORIZACION_INSERT = "" +
            "insert into Autorizacion (IdAutorizacion, Fecha, NombreUsuario, IdBodega, CedulaResponsable, CedulaRecibe, NombreRecibe, " +
            "IdSalida, CodigoSalida, Estado, FechaEntregado, FechaSincronizado, FechaSincronizadoAdvance, FechaSalida, Transporte, NombreResponsable, " +
            "NombreCompletoUsuario, CedulaUsuario, Firma, Editado, CedulaAlmacenista, NombreAlmacenista) values (?, ?, ?, ?, ?, " +
            "?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, 0, ?, ?)";
    /**
     * Both placeholders take the same warehouse id. The first is compared with the text literal
     * '0', so binding the string "0" disables the filter and returns every authorization. Binding
     * "5" instead returns only rows with IdBodega 5, because the column's integer affinity
     * converts the text.
     */
    public static final String SQL_AUTORIZACION_SELECT = "" +
            "select IdAutorizacion, Fecha, NombreUsuario, IdBodega, CedulaResponsable, CedulaRecibe, NombreRecibe, " +
            "IdSalida, CodigoSalida, Estado, FechaEntregado, FechaSincronizado, FechaSincronizadoAdvance, FechaSalida, Transporte, NombreResponsable, " +
            "NombreCompletoUsuario, CedulaUsuario, Firma, Editado, CedulaAlmacenista, NombreAlmacenista from Autorizacion where (?='0' or IdBodega=?)";
    /**
     * Returns at most 10 edited rows: limit 0, 10 means offset 0 and count 10. There is no order
     * by, so which 10 rows come back is unspecified. A sync loop must clear each returned row with
     * SQL_AUTORIZACION_SINCRONIZADO, or the same rows come back on the next call.
     */
    public static final String SQL_AUTORIZACION_SELECT_EDITADO = "" +
            "select IdAutorizacion, Fecha, NombreUsuario, IdBodega, CedulaResponsable, CedulaRecibe, NombreRecibe, " +
            "IdSalida, CodigoSalida, Estado, FechaEntregado, FechaSincronizado, FechaSincronizadoAdvance, FechaSalida, Transporte, NombreResponsable, " +
            "NombreCompletoUsuario, CedulaUsuario, Firma, Editado, CedulaAlmacenista,NombreAlmacenista from Autorizacion where Editado=1 limit 0, 10";
    /**
     * Primary-key lookup. It yields one row, or an empty result when the id is absent.
     */
    public static final String SQL_AUTORIZACION_SELECT_UNO = "" +
            "select IdAutorizacion, Fecha, NombreUsuario, IdBodega, CedulaResponsable, CedulaRecibe, NombreRecibe, " +
            "IdSalida, CodigoSalida, Estado, FechaEntregado, FechaSincronizado, FechaSincronizadoAdvance, FechaSalida, Transporte, NombreResponsable, " +
            "NombreCompletoUsuario, CedulaUsuario, Firma, Editado,CedulaAlmacenista, NombreAlmacenista from Autorizacion where IdAutorizacion=?";
    /**
     * Marks a row as synchronized by clearing Editado and stamping FechaSincronizado. The date is
     * bound first and the id second.
     */
    public static final String SQL_AUTORIZACION_SINCRONIZADO = "" +
            "update Autorizacion set Editado=0, FechaSincronizado=? where IdAutorizacion=?";
    /**
     * Rewrites every non-key column. Here Editado is a parameter the caller chooses, unlike the
     * insert. The id is the 22nd and last parameter.
     */
    public static final String SQL_AUTORIZACION_UPDATE = "" +
            "update Autorizacion set Fecha=?, NombreUsuario=?, IdBodega=?, CedulaResponsable=?, CedulaRecibe=?, NombreRecibe=?, " +
            "IdSalida=?, CodigoSalida=?, Estado=?, FechaEntregado=?, FechaSincronizado=?, FechaSincronizadoAdvance=?, FechaSalida=?, Transporte=?, NombreResponsable=?, " +
            "NombreCompletoUsuario=?, CedulaUsuario=?, Firma=?, Editado=?, CedulaAlmacenista=?,NombreAlmacenista=? where IdAutorizacion=?";

    public static final String SQL_EMPLEADO_DELETE = "delete from Empleado where Cedula=?";
    /**
     * Has no WHERE clause, so every employee row is removed.
     */
    public static final String SQL_EMPLEADO_DELETE_ALL = "delete from Empleado";
    public static final String SQL_EMPLEADO_INSERT = "insert into Empleado (Cedula, Nombre) values (?, ?)";
    /**
     * Unlike SQL_EMPLEADO_INSERT, a repeated Cedula replaces the stored row instead of failing.
     * Importing the same list twice still leaves one row per Cedula.
     */
    public static final String SQL_EMPLEADO_IMPORT = "insert or replace into Empleado (Cedula, Nombre) values (?, ?)";
    public static final String SQL_EMPLEADO_SELECT = "select Cedula, Nombre from Empleado";
    public static final String SQL_EMPLEADO_SELECT_UNO = "select Cedula, Nombre from Empleado where Cedula=?";
    public static final String SQL_EMPLEADO_UPDATE = "update Empleado set Nombre=? where Cedula=?";

    public static final String SQL_DESPACHO_DELETE = "delete from Despacho where IdDespacho=?";
    /**
     * Binds 13 values. Editado, the tenth column, is fixed to 0 by the literal, so
     * FechaSincronizado is bound straight after IdBodega.
     */
    public static final String SQL_DESPACHO_INSERT = "" +
            "insert into Despacho (IdDespacho, Fecha, NombreUsuario, NombreConductor, Estado, Firma, " +
            "CedulaRecibe, NombreRecibe, IdBodega, Editado, FechaSincronizado,CedulaAlmacenista, NombreAlmacenista, FechaEntregado) values (?, ?, ?, ?, ?, ?, ?, ?, ?, 0, ?, ?, ?, ?)";
    /**
     * Uses the same sentinel pattern as SQL_AUTORIZACION_SELECT: bind the warehouse id twice, and
     * bind the string "0" to list every dispatch.
     */
    public static final String SQL_DESPACHO_SELECT = "" +
            "select IdDespacho, Fecha, NombreUsuario, NombreConductor, Estado, Firma, " +
            "CedulaRecibe, NombreRecibe, IdBodega, Editado, FechaSincronizado, CedulaAlmacenista, NombreAlmacenista, FechaEntregado from Despacho where (?='0' or IdBodega=?)";
    /**
     * Returns at most 10 rows with Editado=1, in unspecified order. The returned rows must be
     * cleared with SQL_DESPACHO_SINCRONIZADO before the next batch can differ.
     */
    public static final String SQL_DESPACHO_SELECT_EDITADO = "" +
            "select IdDespacho, Fecha, NombreUsuario, NombreConductor, Estado, Firma, " +
            "CedulaRecibe, NombreRecibe, IdBodega, Editado, FechaSincronizado, CedulaAlmacenista, NombreAlmacenista, FechaEntregado from Despacho where Editado=1 limit 0, 10";
    public static final String SQL_DESPACHO_SELECT_UNO = "" +
            "select IdDespacho, Fecha, NombreUsuario, NombreConductor, Estado, Firma, " +
            "CedulaRecibe, NombreRecibe, IdBodega, Editado, FechaSincronizado, CedulaAlmacenista, NombreAlmacenista, FechaEntregado from Despacho where IdDespacho=?";
    /**
     * The date is bound first and the dispatch id second.
     */
    public static final String SQL_DESPACHO_SINCRONIZADO = "update Despacho set Editado=0, FechaSincronizado=? where IdDespacho=?";
    /**
     * The dispatch id is the 14th and last parameter. Editado is set from the caller's value.
     */
    public static final String SQL_DESPACHO_UPDATE = "" +
            "update Despacho set Fecha=?, NombreUsuario=?, NombreConductor=?, Estado=?, Firma=?, " +
            "CedulaRecibe=?, NombreRecibe=?, IdBodega=?, Editado=?, FechaSincronizado=?, CedulaAlmacenista=?, NombreAlmacenista=?, FechaEntregado=? where IdDespacho=?";

    public static final String SQL_ITEMDESPACHO_DELETE = "delete from ItemDespacho where IdDespacho=? and IdItemAutorizacion=?";
    /**
     * Removes every line link of one dispatch. The table is written Itemdespacho, which SQLite
     * matches to ItemDespacho because table names are case-insensitive.
     */
    public static final String SQL_ITEMDESPACHO_DELETE_PORDESPACHO = "delete from Itemdespacho where IdDespacho=?";
    /**
     * Five values in column order. A pair (IdDespacho, IdItemAutorizacion) that already exists
     * makes the insert fail.
     */
    public static final String SQL_ITEMDESPACHO_INSERT = "insert into ItemDespacho (IdDespacho, IdItemAutorizacion, IndiceRuta, Parada, Peso) values (?, ?, ?, ?, ?)";
    /**
     * Three placeholders take the dispatch id. The filter is off when the first equals the text
     * '0' or the second equals the number 0, so a zero works whether it is bound as text or as an
     * integer. Binding 12 three times returns only dispatch 12's lines. The left join keeps links
     * whose ItemAutorizacion row is missing, with the ia columns null.
     */
    public static final String SQL_ITEMDESPACHO_SELECT = "" +
            "select id.IdDespacho, id.IdItemAutorizacion, id.IndiceRuta, id.Parada, id.Peso, " +
            "ia.IdAutorizacion, ia.IdAdvance, ia.CantidadSolicitada, ia.IdDestino, ia.CantidadEntregada, " +
            "ia.Referencia, ia.CodigoAdvance, ia.CodigoCentro, ia.NombreCentro, ia.Abreviacion, " +
            "ia.DireccionEntrega, ia.NombreFrenteDespacho, ia.Ubicacion, ia.Descripcion " +
            "from ItemDespacho as id " +
            "left join ItemAutorizacion as ia on ia.IdItemAutorizacion=id.IdItemAutorizacion " +
            "where (?='0' or ?=0 or id.IdDespacho=?)";
    /**
     * Filters only by line, so a line linked to several dispatches returns one row per dispatch.
     */
    public static final String SQL_ITEMDESPACHO_SELECT_UNO = "" +
            "select id.IdDespacho, id.IdItemAutorizacion, id.IndiceRuta, id.Parada, id.Peso, " +
            "ia.IdAutorizacion, ia.IdAdvance, ia.CantidadSolicitada, ia.IdDestino, ia.CantidadEntregada, " +
            "ia.Referencia, ia.CodigoAdvance, ia.CodigoCentro, ia.NombreCentro, ia.Abreviacion, " +
            "ia.DireccionEntrega, ia.NombreFrenteDespacho, ia.Ubicacion, ia.Descripcion " +
            "from ItemDespacho as id " +
            "left join ItemAutorizacion as ia on ia.IdItemAutorizacion=id.IdItemAutorizacion " +
            "where id.IdItemAutorizacion=?";
    /**
     * Only the route fields can change. The key pair comes last, dispatch first.
     */
    public static final String SQL_ITEMDESPACHO_UPDATE = "update ItemDespacho set IndiceRuta=?, Parada=?, Peso=? where IdDespacho=? and IdItemAutorizacion=?";


    /**
     * Deletes one line only. Its ItemAutorizacionLote rows and ItemDespacho links stay.
     */
    public static final String SQL_ITEMAUTORIZACION_DELETE = "delete from ItemAutorizacion where IdItemAutorizacion=?";
    /**
     * Editado is fixed to 0 by the literal that sits between Ubicacion and the two version 4 note
     * columns. The two notes are therefore bound right after the Ubicacion value.
     */
    public static final String SQL_ITEMAUTORIZACION_INSERT = "" +
            "insert into ItemAutorizacion (IdItemAutorizacion, IdAutorizacion, IdAdvance, CantidadSolicitada, IdDestino, CantidadEntregada, " +
            "Frente, IdFrenteDespacho, Referencia, Descripcion, CodigoAdvance, CodigoCentro, NombreCentro, IdBodega, CodigoBodega, " +
            "NombreBodega, Abreviacion, Stock, DireccionEntrega, NombreFrenteDespacho, Destino, Ubicacion, Editado" +
            ", NotaAutorizador, NotaAlmacenista" +
            ") values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, 0, ?, ?)";
    /**
     * Bind the authorization id twice, or the string "0" to get the lines of every authorization.
     */
    public static final String SQL_ITEMAUTORIZACION_SELECT = "select IdItemAutorizacion, IdAutorizacion, IdAdvance, CantidadSolicitada, IdDestino, " +
            "CantidadEntregada, Frente, IdFrenteDespacho, Referencia, Descripcion, CodigoAdvance, CodigoCentro, NombreCentro, " +
            "IdBodega, CodigoBodega, NombreBodega, Abreviacion, Stock, DireccionEntrega, NombreFrenteDespacho, Destino, Ubicacion, Editado" +
            ", NotaAutorizador, NotaAlmacenista" +
            " from ItemAutorizacion where (?='0' or IdAutorizacion=?)";
    /**
     * {{ids}} is not SQL. It must be replaced in the string with a parenthesised list such as (3,
     * 8) before the statement is prepared. Unlike the header edited selects, this query has no row
     * limit.
     */
    public static final String SQL_ITEMAUTORIZACION_SELECT_EDITADO = "select IdItemAutorizacion, IdAutorizacion, IdAdvance, CantidadSolicitada, IdDestino, " +
            "CantidadEntregada, Frente, IdFrenteDespacho, Referencia, Descripcion, CodigoAdvance, CodigoCentro, NombreCentro, " +
            "IdBodega, CodigoBodega, NombreBodega, Abreviacion, Stock, DireccionEntrega, NombreFrenteDespacho, Destino, Ubicacion, Editado" +
            ", NotaAutorizador, NotaAlmacenista" +
            " from ItemAutorizacion where Editado=1 and IdAutorizacion IN {{ids}}";
    /**
     * The inner join returns only lines linked to the given dispatch.
     */
    public static final String SQL_ITEMAUTORIZACION_SELECT_PORDESPACHO = "" +
            "select ia.IdItemAutorizacion, ia.IdAutorizacion, ia.IdAdvance, ia.CantidadSolicitada, ia.IdDestino, ia.CantidadEntregada, ia.Frente, " +
            "ia.IdFrenteDespacho, ia.Referencia, ia.Descripcion, ia.CodigoAdvance, ia.CodigoCentro, ia.NombreCentro, ia.IdBodega, ia.CodigoBodega, " +
            "ia.NombreBodega, ia.Abreviacion, ia.Stock, ia.DireccionEntrega, ia.NombreFrenteDespacho, ia.Destino, ia.Ubicacion, ia.Editado" +
            ", ia.NotaAutorizador, ia.NotaAlmacenista" +
            " from ItemAutorizacion as ia " +
            "inner join ItemDespacho as id on id.IdItemAutorizacion=ia.IdItemAutorizacion " +
            "where id.IdDespacho=?";
    /**
     * Combines the edited flag with a {{ids}} list of dispatch ids. A line linked to two of the
     * listed dispatches is returned twice.
     */
    public static final String SQL_ITEMAUTORIZACION_SELECT_EDITADO_PORDESPACHO = "" +
            "select ia.IdItemAutorizacion, ia.IdAutorizacion, ia.IdAdvance, ia.CantidadSolicitada, ia.IdDestino, ia.CantidadEntregada, ia.Frente, " +
            "ia.IdFrenteDespacho, ia.Referencia, ia.Descripcion, ia.CodigoAdvance, ia.CodigoCentro, ia.NombreCentro, ia.IdBodega, ia.CodigoBodega, " +
            "ia.NombreBodega, ia.Abreviacion, ia.Stock, ia.DireccionEntrega, ia.NombreFrenteDespacho, ia.Destino, ia.Ubicacion, ia.Editado" +
            ", ia.NotaAutorizador, ia.NotaAlmacenista" +
            " from ItemAutorizacion as ia " +
            "inner join ItemDespacho as d on d.IdItemAutorizacion=ia.IdItemAutorizacion " +
            "where ia.Editado=1 and d.IdDespacho IN {{ids}}";
    /**
     * Primary-key lookup. The result is empty when the line is absent.
     */
    public static final String SQL_ITEMAUTORIZACION_SELECT_UNO = "select IdItemAutorizacion, IdAutorizacion, IdAdvance, CantidadSolicitada, IdDestino, " +
            "CantidadEntregada, Frente, IdFrenteDespacho, Referencia, Descripcion, CodigoAdvance, CodigoCentro, NombreCentro, " +
            "IdBodega, CodigoBodega, NombreBodega, Abreviacion, Stock, DireccionEntrega, NombreFrenteDespacho, Destino, Ubicacion, Editado" +
            ", NotaAutorizador, NotaAlmacenista" +
            " from ItemAutorizacion where IdItemAutorizacion=?";
    /**
     * Clears only Editado. ItemAutorizacion has no FechaSincronizado column to stamp.
     */
    public static final String SQL_ITEMAUTORIZACION_SINCRONIZADO = "update ItemAutorizacion set Editado=0 where IdItemAutorizacion=?";
    /**
     * Twenty-four set values, including Editado and both notes, followed by IdItemAutorizacion as
     * the 25th parameter.
     */
    public static final String SQL_ITEMAUTORIZACION_UPDATE = "update ItemAutorizacion set IdAutorizacion=?, IdAdvance=?, CantidadSolicitada=?, IdDestino=?, " +
            "CantidadEntregada=?, Frente=?, IdFrenteDespacho=?, Referencia=?, Descripcion=?, CodigoAdvance=?, CodigoCentro=?, " +
            "NombreCentro=?, IdBodega=?, CodigoBodega=?, NombreBodega=?, Abreviacion=?, Stock=?, DireccionEntrega=?, " +
            "NombreFrenteDespacho=?, Destino=?, Ubicacion=?, Editado=?, NotaAutorizador=?, NotaAlmacenista=? where IdItemAutorizacion=?";

    /**
     * Both key parts are required, so only one lot of one line is removed.
     */
    public static final String SQL_ITEMAUTORIZACIONLOTE_DELETE = "delete from ItemAutorizacionLote where " +
            "IdItemAutorizacion=? and IdLote=?";
    /**
     * Binds 11 values. Editado, the last column, is fixed to 0.
     */
    public static final String SQL_ITEMAUTORIZACIONLOTE_INSERT = "" +
            "insert into ItemAutorizacionLote (IdItemAutorizacion, IdLote, CantidadEntregada, IdBodega" +
            ", IdAdvance, Lote, Stock, Pendiente, FechaCreacion, FechaVencimiento, Notas, Editado) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, 0)";
    /**
     * Four placeholders in two pairs: the first pair filters by line and the second by
     * authorization, and binding the string "0" disables either pair. For example, ("0", "0", "7",
     * "7") returns every lot of authorization 7. The inner join drops lots whose line is missing.
     * Rows are sorted by FechaVencimiento as text, ascending, with null dates first.
     */
    public static final String SQL_ITEMAUTORIZACIONLOTE_SELECT = "" +
            "select ial.IdItemAutorizacion, ial.IdLote, ial.CantidadEntregada, ial.IdBodega" +
            ", ial.IdAdvance, ial.Lote, ial.Stock, ial.Pendiente, ial.FechaCreacion, ial.FechaVencimiento, ial.Notas, ial.Editado from ItemAutorizacionLote as ial " +
            "inner join ItemAutorizacion as ia on ia.IdItemAutorizacion=ial.IdItemAutorizacion " +
            "where (?='0' or ial.IdItemAutorizacion=?) and (?='0' or ia.IdAutorizacion=?) " +
            "order by ial.FechaVencimiento";
    /**
     * Reaches lots through their line and the dispatch link. A lot is returned only when its line
     * belongs to the given dispatch, and rows use the same sort by expiry text.
     */
    public static final String SQL_ITEMAUTORIZACIONLOTE_SELECT_PORDESPACHO = "" +
            "select ial.IdItemAutorizacion, ial.IdLote, ial.CantidadEntregada, ial.IdBodega" +
            ", ial.IdAdvance, ial.Lote, ial.Stock, ial.Pendiente, ial.FechaCreacion, ial.FechaVencimiento, ial.Notas, ial.Editado from ItemAutorizacionLote as ial " +
            "inner join ItemAutorizacion as ia on ia.IdItemAutorizacion=ial.IdItemAutorizacion inner join ItemDespacho as id on " +
            "id.IdItemAutorizacion=ia.IdItemAutorizacion where id.IdDespacho=? " +
            "order by ial.FechaVencimiento";
    /**
     * Lookup by the full key; it yields one row or none.
     */
    public static final String SQL_ITEMAUTORIZACIONLOTE_SELECT_UNO = "" +
            "select ial.IdItemAutorizacion, ial.IdLote, ial.CantidadEntregada, ial.IdBodega" +
            ", ial.IdAdvance, ial.Lote, ial.Stock, ial.Pendiente, ial.FechaCreacion, ial.FechaVencimiento, ial.Notas, " +
            "Editado from ItemAutorizacionLote as ial " +
            "where ial.IdItemAutorizacion=? and ial.IdLote=?";
    /**
     * Edited lots of the authorizations in {{ids}}, which must be replaced with a parenthesised id
     * list first.
     */
    public static final String SQL_ITEMAUTORIZACIONLOTE_SELECT_EDITADO = "select ial.IdItemAutorizacion, ial.IdLote, ial.CantidadEntregada, ial.IdBodega" +
            ", ial.IdAdvance, ial.Lote, ial.Stock, ial.Pendiente, ial.FechaCreacion, ial.FechaVencimiento, ial.Notas, ial.Editado from ItemAutorizacionLote as ial " +
            "inner join ItemAutorizacion as ia on ia.IdItemAutorizacion=ial.IdItemAutorizacion where ial.Editado=1 and ia.IdAutorizacion in {{ids}}";
    /**
     * Filters by line ids rather than authorization ids. It also skips lots whose
     * CantidadEntregada is 0 or less, so such a lot stays at Editado=1 unless something else
     * clears it.
     */
    public static final String SQL_ITEMAUTORIZACIONLOTE_SELECT_EDITADO_PORITEMS = "select ial.IdItemAutorizacion, ial.IdLote, ial.CantidadEntregada, ial.IdBodega" +
            ", ial.IdAdvance, ial.Lote, ial.Stock, ial.Pendiente, ial.FechaCreacion, ial.FechaVencimiento, ial.Notas, ial.Editado from ItemAutorizacionLote as ial " +
            "where ial.Editado=1 and ial.IdItemAutorizacion in {{ids}} and ial.CantidadEntregada>0";
    /**
     * Needs both key parts, line first.
     */
    public static final String SQL_ITEMAUTORIZACIONLOTE_SINCRONIZADO = "update ItemAutorizacionLote set Editado=0 where IdItemAutorizacion=? and IdLote=?";
    /**
     * Ten set values, with the key pair bound last as line then lot.
     */
    public static final String SQL_ITEMAUTORIZACIONLOTE_UPDATE = "update ItemAutorizacionLote set CantidadEntregada=?, IdBodega=?" +
            ", IdAdvance=?, Lote=?, Stock=?, Pendiente=?, FechaCreacion=?, FechaVencimiento=?, " +
            "Notas=?, Editado=? where IdItemAutorizacion=? and IdLote=?";

    public static final String SQL_CONFIGURACION_DELETE = "delete from Configuracion where Clave=?";
    /**
     * Upsert: writes a new key or overwrites the value of an existing one.
     */
    public static final String SQL_CONFIGURACION_INSERT = "insert or replace into Configuracion (Clave, Valor) values (?, ?)";
    public static final String SQL_CONFIGURACION_SELECT = "select Clave, Valor from Configuracion";
    /**
     * Affects no row when Clave is absent, unlike SQL_CONFIGURACION_INSERT.
     */
    public static final String SQL_CONFIGURACION_UPDATE = "update Configuracion set Valor=? where Clave=?";

    public static final String SQL_USUARIO_DELETE = "delete from Usuario where NombreUsuario=?";
    public static final String SQL_USUARIO_DELETE_ALL = "delete from Usuario";
    public static final String SQL_USUARIO_INSERT = "insert into Usuario (NombreUsuario, Cedula, Nombre, ClaveApp, Telefono, Correo, IdBodega) values (?, ?, ?, ?, ?, ?, ?)";
    public static final String SQL_USUARIO_SELECT = "select NombreUsuario, Cedula, Nombre, ClaveApp, Telefono, Correo, IdBodega from Usuario";
    /**
     * Compares user name and ClaveApp with the stored values as they are. An empty result means no
     * user has that exact pair.
     */
    public static final String SQL_USUARIO_GET_LOGIN = "select NombreUsuario, Cedula, Nombre, ClaveApp, Telefono, Correo, IdBodega from Usuario where NombreUsuario=? and ClaveApp=?";
    public static final String SQL_USUARIO_SELECT_UNO = "select NombreUsuario, Cedula, Nombre, ClaveApp, Telefono, Correo, IdBodega from Usuario where NombreUsuario=?";
    /**
     * NombreUsuario, the key, is the seventh and last parameter.
     */
    public static final String SQL_USUARIO_UPDATE = "update Usuario set Cedula=?, Nombre=?, ClaveApp=?, Telefono=?, Correo=?, IdBodega=? where NombreUsuario=?";

    /**
     * The first three placeholders take the user name, and binding null or an empty string drops
     * the user filter. The warehouse test also matches any stored row whose IdBodega is 0, so
     * binding user u1 and warehouse 4 deletes u1's rows for warehouse 4 and for warehouse 0.
     */
    public static final String SQL_USUARIOBODEGA_DELETE = "delete from UsuarioBodega where (? is null or ?='' or NombreUsuario=?) and " +
            "(" +
                "IdBodega=0 or IdBodega=?" +
            ")";
    /**
     * Has no WHERE clause, so every user-warehouse link is removed.
     */
    public static final String SQL_USUARIOBODEGA_DELETE_ALL = "delete from UsuarioBodega";
    public static final String SQL_USUARIOBODEGA_INSERT = "insert into UsuarioBodega (NombreUsuario, IdBodega) values (?, ?)";
    /**
     * Five placeholders: three for the user, where null or empty means any user, then two for the
     * warehouse, where the string "0" means any warehouse.
     */
    public static final String SQL_USUARIOBODEGA_SELECT = "select NombreUsuario, IdBodega from UsuarioBodega " +
            "where (? is null or ?='' or NombreUsuario=?) and " +
            "(?='0' or IdBodega=?)";
    /**
     * Both parts are required. An empty result means the pair is not linked.
     */
    public static final String SQL_USUARIOBODEGA_SELECT_UNO = "select NombreUsuario, IdBodega from UsuarioBodega where " +
            "NombreUsuario=? and IdBodega=?";

    public static final String SQL_BODEGA_DELETE = "delete from Bodega where IdBodega=?";
    public static final String SQL_BODEGA_DELETE_ALL = "delete from Bodega";
    public static final String SQL_BODEGA_INSERT = "insert into Bodega (IdBodega, CodigoBodega, Descripcion) values (?, ?, ?)";
    /**
     * The inner join returns only warehouses linked to the user. A link pointing at a warehouse
     * absent from Bodega is dropped.
     */
    public static final String SQL_BODEGA_SELECT_POR_NOMBREUSUARIO = "" +
            "select b.IdBodega, b.CodigoBodega, b.Descripcion from Bodega as b "
            + "inner join UsuarioBodega as ub on ub.IdBodega=b.IdBodega "
            + "where ub.NombreUsuario=?";
    public static final String SQL_BODEGA_SELECT = "select IdBodega, CodigoBodega, Descripcion from Bodega";
    public static final String SQL_BODEGA_SELECT_UNO = "select IdBodega, CodigoBodega, Descripcion from Bodega where IdBodega=?";
    /**
     * IdBodega is bound last.
     */
    public static final String SQL_BODEGA_UPDATE = "update Bodega set CodigoBodega=?, Descripcion=? where IdBodega=?";

    /**
     * Index i holds the statements that move the schema from version i to version i+1. A new
     * version must be appended here for getEntreVersiones to return it.
     */
    private static String[][] getVersiones() {
        return new String[][]{
                SQL_V1,
                SQL_V2,
                SQL_V3,
                SQL_V4
        };
    }

    /**
     * Collects, in order, the statements for versions versionInicial+1 through versionFinal. For
     * example, (1, 4) gives the V2, V3 and V4 statements, five in all, and (0, 1) gives the seven
     * V1 statements. When versionFinal is not above versionInicial the list is empty.
     */
    public static List<String> getEntreVersiones(int versionInicial, int versionFinal){
        String[][] versiones = getVersiones();
        // A negative start is treated as an empty database, so the run begins with version 1.
        if(versionInicial < 0) versionInicial = 0;
        // A target above the newest known version is capped, so (2, 9) returns only the V3 and V4
        // statements.
        if(versionFinal > versiones.length) versionFinal = versiones.length;
        List<String> filtradas = new ArrayList<>();
        // The pre-increment makes the first pass handle version versionInicial+1. That version
        // sits at index versionInicial because the array is zero-based, and the loop ends after
        // versionFinal.
        while (++versionInicial <= versionFinal) {
            Collections.addAll(filtradas, versiones[versionInicial-1]);
        }
        // A new list is built on each call, so callers may add to or remove from it without
        // touching the version arrays.
        return filtradas;
    }
}
