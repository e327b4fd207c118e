/*
 * Runs the main menu after login: it shows the current warehouse, opens delivery, dispatch,
 * configuration and warehouse change, logs out, and runs a two-step sync of download then upload.
 * A static timestamp is shared across instances as a busy flag. It is set before the download
 * starts and cleared when either step fails or the upload succeeds. It is treated as expired after
 * 120 seconds, so a sync whose callback never arrives blocks new ones only for that long. onStart
 * sends the user back to login when the session has no user.
 */
package com.brarorix.almacen;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.brarorix.almacen.db.BodegaModel;
import com.brarorix.almacen.utils.MensajeHelper;
import com.brarorix.almacen.utils.SesionHelper;
import com.brarorix.almacen.ws.Cliente;
import com.brarorix.almacen.ws.SincronizacionListener;
import com.brarorix.almacen.ws.TipoErrorSincronizacion;

import java.util.Date;

public class MenuPrincipalActivity extends AppCompatActivity {

    private Button btBodega;

    /**
     * Holds the start time of the running sync, or null when none runs; being static, it outlives
     * each activity instance.
     */
    private static Date ultimaSincronizacion = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_principal);
        btBodega = findViewById(R.id.mp_btBodega);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // With no user in session, such as after logout, login opens without a sync.
        if(SesionHelper.getInstancia().getUsuario() == null) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra(MainActivity.EXTRA_NO_ACTUALIZAR, true);
            startActivity(intent);
        }
        else
        {
            BodegaModel bodega = SesionHelper.getInstancia().getBodega();
            // A missing warehouse shows as empty button text.
            btBodega.setText(bodega == null ? "" : bodega.getDescripcion());
        }
    }

    public void irALogin(View v) {
        // The user is removed before login opens, so MainActivity's onStart shows the login panel
        // instead of coming straight back here.
        SesionHelper.getInstancia().borrarUsuario();
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra(MainActivity.EXTRA_NO_ACTUALIZAR, true);
        startActivity(intent);
    }

    public void irAConfiguracion(View v) {
        startActivity(new Intent(this, ConfiguracionActivity.class));
    }

    public void sincronizar(View v) {
        // The flag stops a second sync from starting while one is in flight or started less than
        // 120 seconds ago.
        if(estaSincronizando())
            MensajeHelper.toast(this, "El aplicativo se encuentra sincronizando");
        else {
            sincronizando();
            final MenuPrincipalActivity actividad = this;
            Cliente.hacerPingYSincronizar(this, new SincronizacionListener() {
                @Override
                public void ok() {
                    MensajeHelper.toast(actividad, "Datos descargados con éxito");
                    // The upload starts only after a successful download, and the busy flag stays
                    // set across both steps.
                    sincronizarDesdeApp();
                }

                @Override
                public void error(Exception e, TipoErrorSincronizacion tipoError) {
                    terminaDeSincronizar();
                    MensajeHelper.toast(actividad, "No fue posible sincronizar ahora");
                }
            });
        }
    }

    private void sincronizarDesdeApp() {
        final MenuPrincipalActivity actividad = this;
        Cliente.sincronizarDesdeApp(this, new SincronizacionListener() {
            @Override
            public void ok() {
                terminaDeSincronizar();
                MensajeHelper.toast(actividad, "Datos enviados con éxito");
            }

            @Override
            public void error(Exception e, TipoErrorSincronizacion tipoError) {
                terminaDeSincronizar();
                MensajeHelper.toast(actividad, "No fue posible sincronizar ahora");
            }
        });
    }

    public void irAEntregar(View v) {
        // The authorization is cleared before each delivery or dispatch; the EXTRA_DESPACHOS extra
        // tells EntregaActivity which mode to use.
        SesionHelper.getInstancia().borrarAutorizacion();
        Intent intent = new Intent(this, EntregaActivity.class);
        intent.putExtra(EntregaActivity.EXTRA_DESPACHOS, false);
        startActivity(intent);
    }

    public void cambiarBodega(View v) {
        // With fewer than two warehouses there is nothing to switch to, so the login screen is not
        // reopened.
        if(SesionHelper.getInstancia().getBodegasUsuario().size() < 2) {
            MensajeHelper.toast(this, "No hay más bodegas para seleccionar");
        }
        else {
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra(MainActivity.EXTRA_CAMBIAR_BODEGA, true);
            intent.putExtra(MainActivity.EXTRA_NO_ACTUALIZAR, true);
            startActivity(intent);
        }
    }

    public void despachar(View v) {
        // Same steps as irAEntregar, but the extra set to true opens EntregaActivity in dispatch
        // mode.
        SesionHelper.getInstancia().borrarAutorizacion();
        Intent intent = new Intent(this, EntregaActivity.class);
        intent.putExtra(EntregaActivity.EXTRA_DESPACHOS, true);
        startActivity(intent);
    }

    // Una sincronización que lleva más de 120 segundos se da por terminada
    public static Date getUltimaSincronizacion() {
        if(ultimaSincronizacion == null)
            return null;
        else {
            Date ac = new Date();
            // Example: a sync started 130000 ms ago gives 130 seconds, which is over 120, so the
            // field is reset to null and null is returned; at 60 seconds the stored date is
            // returned.
            int seg = (int)(ac.getTime() - ultimaSincronizacion.getTime()) / 1000;
            return seg > 120 ? (ultimaSincronizacion = null) : ultimaSincronizacion;
        }
    }

    public static void sincronizando() {
        ultimaSincronizacion = new Date();
    }

    public static void terminaDeSincronizar() {
        ultimaSincronizacion = null;
    }

    public static boolean estaSincronizando() {
        // Goes through getUltimaSincronizacion, so checking an expired timestamp also clears it.
        return getUltimaSincronizacion() != null;
    }
}
