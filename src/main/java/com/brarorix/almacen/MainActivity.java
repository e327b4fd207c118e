/*
 * Runs the login screen: it checks that the device has been set up, may sync with the web service,
 * checks credentials against local data, and settles which warehouse the session will use before
 * opening the main menu. onStart sends a device that is not set up to the first-setup screen.
 * Otherwise it reads two boolean intent extras, one that skips the sync and one that reopens
 * warehouse selection for a user already in session. acceder and aceptarBodega fill the
 * SesionHelper singleton with the user, the user's warehouses and the chosen warehouse. Only one
 * of pnLogin and pnBodega is visible at a time.
 */
package com.brarorix.almacen;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.brarorix.almacen.db.BodegaController;
import com.brarorix.almacen.db.BodegaModel;
import com.brarorix.almacen.db.ConfiguracionController;
import com.brarorix.almacen.db.ConfiguracionesModel;
import com.brarorix.almacen.db.UsuarioController;
import com.brarorix.almacen.db.UsuarioModel;
import com.brarorix.almacen.utils.MensajeHelper;
import com.brarorix.almacen.utils.SesionHelper;
import com.brarorix.almacen.ws.Cliente;
import com.brarorix.almacen.ws.SincronizacionListener;
import com.brarorix.almacen.ws.TipoErrorSincronizacion;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity {
    /**
     * Intent extra key: when true, onStart skips the web service sync. Every caller shown that
     * returns to this screen from inside the app sets it.
     */
    public static final String EXTRA_NO_ACTUALIZAR = "noactualizar";
    /**
     * Intent extra key: when true and a user is in session, onStart shows the warehouse panel
     * instead of going to the menu, and cancelarBodega returns to the menu instead of logging out.
     */
    public static final String EXTRA_CAMBIAR_BODEGA = "cambiarbodega";

    /**
     * Read again in each onStart, so a setup finished on another screen is seen on return.
     */
    private ConfiguracionesModel confs;
    private ConfiguracionController confCtrl;

    private EditText txNombreUsuario, txContrasena;
    private LinearLayout pnBodega, pnLogin;
    private Spinner spBodega;
    private TextView lbMensajeBodega;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        txNombreUsuario = findViewById(R.id.login_txNombreUsuario);
        txContrasena = findViewById(R.id.login_txContrasena);
        pnBodega = findViewById(R.id.login_pnBodega);
        spBodega = findViewById(R.id.login_spBodega);
        pnLogin = findViewById(R.id.login_pnLogin);
        lbMensajeBodega = findViewById(R.id.login_lbMensajeBodega);
        confCtrl = new ConfiguracionController(this);
        // onStart hides this panel again on every start, so a screen brought back to front always
        // opens on the login panel.
        pnBodega.setVisibility(View.GONE);
    }

    @Override
    protected void onStart() {
        super.onStart();
        confs = confCtrl.getConfiguraciones();
        pnLogin.setVisibility(View.VISIBLE);
        pnBodega.setVisibility(View.GONE);
        // A device that is not set up only gets the first-setup screen; no sync or session check
        // runs on this pass.
        if(!confs.isConfigurado()) {
            startActivity(new Intent(this, PrimeraConfiguracionActivity.class));
        }
        else {
            boolean noActualizar = getIntent().getBooleanExtra(EXTRA_NO_ACTUALIZAR, false);
            boolean cambiarBodega = getIntent().getBooleanExtra(EXTRA_CAMBIAR_BODEGA, false);
            // The lines below do not depend on the sync result, which arrives later through the
            // listener as a toast or alert.
            if(!noActualizar)
                sincronizarDesdeWs();
            // A user still in session means the screen was reached from the menu, so the
            // credentials are not asked again.
            if(SesionHelper.getInstancia().getUsuario() != null) {
                if(cambiarBodega) {
                    List<String> lsBodegas = new ArrayList<>();
                    List<BodegaModel> bds = SesionHelper.getInstancia().getBodegasUsuario();
                    int idBodegaPred = confs.getIdBodega();
                    // Example: warehouses with ids 3, 5 and 7 and default id 5 give a single
                    // entry; with default 0 all three are listed.
                    for(BodegaModel bd : bds) {
                        // Con una bodega predeterminada solo se ofrece esa
                        if(idBodegaPred > 0) {
                            if(bd.getIdBodega() != idBodegaPred)
                                continue;
                        }
                        lsBodegas.add(bd.getDescripcion());
                    }
                    // The label is shown only when exactly one option is left after filtering.
                    lbMensajeBodega.setVisibility(lsBodegas.size() == 1 ? View.VISIBLE : View.GONE);
                    ArrayAdapter adaptadorBodegas = new ArrayAdapter<String>(this, R.layout.spinner_item, lsBodegas);
                    spBodega.setAdapter(adaptadorBodegas);
                    pnBodega.setVisibility(View.VISIBLE);
                    pnLogin.setVisibility(View.GONE);
                }
                else
                    irAMenu();
            }
        }
    }

    private void sincronizarDesdeWs() {
        final Activity ctx = this;
        Cliente.hacerPingYSincronizar(this, new SincronizacionListener() {
            @Override
            public void ok() {
                MensajeHelper.toast(ctx, "Aplicativo sincronizado");
            }

            @Override
            public void error(Exception e, TipoErrorSincronizacion tipoError) {
                // A connection failure only gives a short toast, while any other failure shows an
                // alert with the exception message.
                if(tipoError != TipoErrorSincronizacion.Conexion)
                    MensajeHelper.alerta(ctx, "Error al procesar datos sincronizados: " + e.getMessage());
                else
                    MensajeHelper.toast(ctx, "No fue posible sincronizar ahora");
            }
        });
    }

    private void irAMenu() {
        startActivity(new Intent(this, MenuPrincipalActivity.class));
    }

    public void acceder(View v) {
        // The user name is lowercased and is used in that form for both the login and the
        // warehouse lookup, while the password is kept as typed.
        String nombreUsuario = txNombreUsuario.getText().toString().toLowerCase();
        String contrasena = txContrasena.getText().toString();

        // Only the first empty field gets an error, so an empty password is reported only once a
        // user name is filled.
        if(nombreUsuario.length() == 0)
            txNombreUsuario.setError("Debe escribir el nombre de usuario");
        else if(contrasena.length() == 0)
            txContrasena.setError("Debe escribir la contraseña");
        else {
            UsuarioController ctrlU = new UsuarioController(this);
            UsuarioModel usuario = ctrlU.getLogin(nombreUsuario, contrasena);
            // A null result covers both an unknown user and a wrong password, so one message
            // serves both.
            if(usuario == null)
                txContrasena.setError("Nombre de usuario o clave errónea");
            else
            {
                // The user is stored before the warehouses load; the early returns below take the
                // user out of the session again.
                SesionHelper.getInstancia().setUsuario(usuario);
                try {
                    BodegaController ctrlB = new BodegaController(this);
                    SesionHelper.getInstancia().setBodegasUsuario(ctrlB.getPorNombreUsuario(nombreUsuario));
                    // A user with zero warehouses cannot work, so the session is emptied and the
                    // panel is never shown.
                    if(SesionHelper.getInstancia().getBodegasUsuario().size() == 0) {
                        SesionHelper.getInstancia().borrarUsuario();
                        MensajeHelper.alerta(this, "Usted no tiene bodegas asociadas, por lo tanto no puede ingresar al aplicativo");
                        return;
                    }
                }
                catch (Exception ex) {
                    // Any failure while loading warehouses also empties the session, so no
                    // half-filled login remains.
                    SesionHelper.getInstancia().borrarUsuario();
                    MensajeHelper.alerta(this, "Ocurrió el siguiente error al tratar de cargar sus bodegas: " + ex.getMessage());
                    return;
                }
                // With exactly one warehouse, selection is skipped and that warehouse goes
                // straight into the session.
                if(SesionHelper.getInstancia().getBodegasUsuario().size() == 1)
                {
                    SesionHelper.getInstancia().setBodega(SesionHelper.getInstancia().getBodegasUsuario().get(0));
                    irAMenu();
                }
                else
                {
                    List<String> lsBodegas = new ArrayList<>();
                    List<BodegaModel> bds = SesionHelper.getInstancia().getBodegasUsuario();
                    // The default warehouse id is read again from stored configuration here, since
                    // acceder can run without a fresh onStart.
                    int idBodegaPred = new ConfiguracionController(this).getConfiguraciones().getIdBodega();
                    // The same filter as in onStart: if the default id matches none of the user's
                    // warehouses, the list is empty, the spinner has no selection and
                    // aceptarBodega reports that nothing was chosen.
                    for(BodegaModel bd : bds) {
                        if(idBodegaPred > 0) {
                            if(bd.getIdBodega() != idBodegaPred)
                                continue;
                        }
                        lsBodegas.add(bd.getDescripcion());
                    }
                    ArrayAdapter adaptadorBodegas = new ArrayAdapter<String>(this, R.layout.spinner_item, lsBodegas);
                    lbMensajeBodega.setVisibility(lsBodegas.size() == 1 ? View.VISIBLE : View.GONE);
                    spBodega.setAdapter(adaptadorBodegas);
                    pnBodega.setVisibility(View.VISIBLE);
                    pnLogin.setVisibility(View.GONE);
                    // When filtering leaves one option, it is accepted at once with a null view,
                    // and the user never has to press the button.
                    if(lsBodegas.size() == 1)
                        aceptarBodega(null);
                }
            }
        }
    }

    public void aceptarBodega(View v) {
        // A null selection, as with an empty spinner, gives a null value that no description
        // equals.
        Object seleccionado = spBodega.getSelectedItem();
        String valor = seleccionado == null ? null : seleccionado.toString();

        BodegaModel bodega = null;
        // Matching is by description text, and the first match wins, so duplicate descriptions
        // always resolve to the earliest warehouse in the list.
        for(BodegaModel b : SesionHelper.getInstancia().getBodegasUsuario()) {
            if(b.getDescripcion().equals(valor)) {
                bodega = b;
                break;
            }
        }
        if(bodega == null)
            MensajeHelper.alerta(this, "No seleccionó una bodega");
        else
        {
            SesionHelper.getInstancia().setBodega(bodega);
            irAMenu();
        }
    }

    public void cancelarBodega(View v) {
        // While changing warehouse, cancel keeps the session and current warehouse and goes back
        // to the menu; at login it drops the user and shows the login panel again.
        if(getIntent().getBooleanExtra(EXTRA_CAMBIAR_BODEGA, false)) {
            irAMenu();
        }
        else {
            SesionHelper.getInstancia().borrarUsuario();
            pnBodega.setVisibility(View.GONE);
            pnLogin.setVisibility(View.VISIBLE);
        }
    }
}
