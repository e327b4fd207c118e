/*
 * Checks which runtime permissions the two setup screens request when opened, and how each one
 * responds to a result while permissions are still missing. Robolectric records each request. The
 * tests read its code and permission list, or grant permissions beforehand through the application
 * shadow.
 */
package com.brarorix.almacen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

public class PermisosTest extends PruebaBase {
    /**
     * The three permissions both screens need, in the order the setup screen requests them.
     */
    private static final String[] PERMISOS = {Manifest.permission.INTERNET,
            Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private static int ultimoCodigo(Activity actividad) {
        return shadowOf(actividad).getLastRequestedPermission().requestCode;
    }

    @Test
    public void laConfiguracionInicialPideLosPermisosYOfreceVolverAPedirlos() {
        PrimeraConfiguracionActivity pc = abrir(PrimeraConfiguracionActivity.class);
        ShadowActivity.PermissionsRequest pedido = shadowOf(pc).getLastRequestedPermission();
        assertEquals(999, pedido.requestCode);
        assertArrayEquals(PERMISOS, pedido.requestedPermissions);

        // Delivering a result with code 9090 while nothing is granted brings up the alert, and a
        // positive answer requests the permissions again under that same code.
        shadowOf(pc).callOnActivityResult(9090, Activity.RESULT_OK, null);
        assertEquals("Debe otorgarle permisos al aplicativo para funcionar correctamente. ¿Desea otorgar de nuevo los permisos?", mensajeAlerta());
        responderAlerta(AlertDialog.BUTTON_POSITIVE);
        assertEquals(9090, ultimoCodigo(pc));
    }

    @Test
    public void conTodosLosPermisosNoSePideNada() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISOS);
        // Neither screen requests anything once all three permissions are granted.
        assertNull(shadowOf(abrir(PrimeraConfiguracionActivity.class)).getLastRequestedPermission());
        assertNull(shadowOf(abrir(ConfiguracionActivity.class)).getLastRequestedPermission());
    }

    @Test
    public void laConfiguracionPideLosPermisosYOfreceVolverAPedirlos() {
        ConfiguracionActivity conf = abrir(ConfiguracionActivity.class);
        assertEquals(9901, ultimoCodigo(conf));

        // Only INTERNET is granted, so the alert is about the storage permission still missing,
        // and the renewed request lists just the two permissions not yet granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        shadowOf(conf).callOnActivityResult(9901, Activity.RESULT_OK, null);
        assertEquals("Debe permitir la escritura en almacenamiento externo", mensajeAlerta());
        // Declining shows a cancellation alert instead of asking again.
        responderAlerta(AlertDialog.BUTTON_NEGATIVE);
        assertEquals("Operación cancelada", mensajeAlerta());

        shadowOf(conf).callOnActivityResult(9901, Activity.RESULT_OK, null);
        responderAlerta(AlertDialog.BUTTON_POSITIVE);
        ShadowActivity.PermissionsRequest pedido = shadowOf(conf).getLastRequestedPermission();
        assertEquals(9901, pedido.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                pedido.requestedPermissions);
    }
}
