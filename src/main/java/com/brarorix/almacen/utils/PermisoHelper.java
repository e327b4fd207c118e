/*
 * Checks and requests the three Android permissions the app needs: internet, network state and
 * external storage write. getPermisos builds a new PermisoModel for each permission, and each
 * model reads its grant state when it is built. Because of that, validarPermisos and
 * getPermisosYSolicitar see the state at call time and not a cached copy.
 */
package com.brarorix.almacen.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;

import androidx.core.app.ActivityCompat;

import java.util.ArrayList;
import java.util.List;

public class PermisoHelper {

    /**
     * A new array is built on each call. With a null context no entry is queried, so every entry
     * reports not granted.
     */
    public static PermisoModel[] getPermisos(Context context) {
        return new PermisoModel[] {
                new PermisoModel(Manifest.permission.INTERNET, context),
                new PermisoModel(Manifest.permission.ACCESS_NETWORK_STATE, context),
                new PermisoModel(Manifest.permission.WRITE_EXTERNAL_STORAGE, context)
        };
    }

    public static boolean validarPermisos(Activity actividad)
    {
        if(actividad == null) return false;
        boolean ok = true;
        PermisoModel[] permisos = getPermisos(actividad);
        for(PermisoModel p : permisos) {
            // Stops at the first missing permission, because one denial is enough to return false.
            if(!p.isPermitido()) {
                ok = false;
                break;
            }
        }
        return ok;
    }

    public static boolean getPermisosYSolicitar(Activity actividad, int codigo)
    {
        if(actividad == null) return false;
        PermisoModel[] permisos = getPermisos(actividad);
        List<String> pendientes = new ArrayList<String>();
        for(PermisoModel p : permisos) {
            if(!p.isPermitido()) {
                pendientes.add(p.getPermiso());
            }
        }

        // With nothing pending there is nothing to request, so the permissions already count as
        // granted.
        if(pendientes.size() == 0)
            return true;

        // Only the missing permissions are requested. The user's answer comes later through the
        // activity's permission-result callback, tagged with codigo, so false here means
        // "requested" and not "denied".
        ActivityCompat.requestPermissions(actividad, pendientes.toArray(new String[0]), codigo);
        return false;
    }
}
