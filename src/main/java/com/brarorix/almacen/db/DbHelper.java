/*
 * Opens the "almacendb" SQLite database at schema version 4 and builds or migrates it from the SQL
 * statements SqlConst returns for a version range.
 */
package com.brarorix.almacen.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DbHelper extends SQLiteOpenHelper {
    public static final String NOMBRE_BASEDEDATOS               = "almacendb";
    public static final int VERSION_BASEDEDATOS                 = 4;

    public DbHelper(Context context) {
        super(context, NOMBRE_BASEDEDATOS, null, VERSION_BASEDEDATOS);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // A new database is treated as an upgrade from version 0, so creation and migration share
        // one path.
        onUpgrade(db, 0, VERSION_BASEDEDATOS);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        for (String sql : SqlConst.getEntreVersiones(oldVersion, newVersion)) {
            // Statements run in the order returned; an exception from execSQL propagates out of
            // onCreate or onUpgrade.
            db.execSQL(sql);
        }
    }
}
