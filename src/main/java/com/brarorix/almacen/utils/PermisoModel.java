/*
 * Holds one permission name and its grant state as last read from the platform. The state is read
 * in the constructor when a context is given, or later through consultar. consultado shows whether
 * any read has happened yet.
 */
package com.brarorix.almacen.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

public class PermisoModel {

    private String permiso;
    private boolean permitido;
    private boolean consultado;

    public PermisoModel(String permiso, Context context){
        this.permiso = permiso;
        if(context != null) consultar(context);
    }

    public String getPermiso() {
        return permiso;
    }

    public boolean isPermitido() {
        return permitido;
    }

    public boolean isConsultado() {
        return consultado;
    }

    public boolean consultar(Context context)
    {
        boolean concedido = ContextCompat.checkSelfPermission(context, getPermiso()) == PackageManager.PERMISSION_GRANTED;
        consultado = true;
        permitido = concedido;
        return concedido;
    }

}
