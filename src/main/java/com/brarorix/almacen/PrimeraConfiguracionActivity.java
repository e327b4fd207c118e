/*
 * Runs first-time setup: after a key check unlocks the form, it takes the web service URL, a
 * device name and an optional default warehouse id, saves them, and runs a full sync. Only when
 * that sync succeeds is the configured flag saved and the login screen opened, so a failed sync
 * leaves the device not set up. The warehouse search fetches a JSON list from the URL plus
 * "/GetBodegas" on a background task and shows a dialog whose choice fills the id field.
 * Permissions are requested on each start, and onActivityResult offers to ask again when request
 * 9090 returns without them.
 */
package com.brarorix.almacen;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.brarorix.almacen.db.ConfiguracionController;
import com.brarorix.almacen.db.ConfiguracionesModel;
import com.brarorix.almacen.utils.ClaveHelper;
import com.brarorix.almacen.utils.MensajeHelper;
import com.brarorix.almacen.utils.MensajeListener;
import com.brarorix.almacen.utils.PermisoHelper;
import com.brarorix.almacen.ws.Cliente;
import com.brarorix.almacen.ws.SincronizacionListener;
import com.brarorix.almacen.ws.TipoErrorSincronizacion;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PrimeraConfiguracionActivity extends AppCompatActivity {
    private ConfiguracionesModel confs;
    private ConfiguracionController confCtrl;

    private EditText txUrl, txDispositivo, txIdBodega;

    private LinearLayout pnOk, pnClave;

    private EditText txClave;

    private TextView lbSincronizando;
    private Button btConfigurar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_primera_configuracion);
        confCtrl = new ConfiguracionController(this);
        // Loaded once here and then changed and saved by configurar and finalizaSincronizacion, so
        // values already set are kept.
        confs = confCtrl.getConfiguraciones();
        txClave = findViewById(R.id.pc_txClave);
        txUrl = findViewById(R.id.pc_txUrl);
        txDispositivo = findViewById(R.id.pc_txNombreDispositivo);
        txIdBodega = findViewById(R.id.pc_txIdBodega);
        pnOk = findViewById(R.id.pc_pnOk);
        pnClave = findViewById(R.id.pc_pnClave);
        lbSincronizando = findViewById(R.id.pc_lbMensajeSincronizando);
        btConfigurar = findViewById(R.id.pc_btConfigurar);
        // The setup form stays hidden until validarClave accepts the key.
        pnOk.setVisibility(View.GONE);
        String url = confs.getWsUrl();
        String dispositivo = confs.getDispositivo();
        int idBodega = confs.getIdBodega();
        // Only non-empty stored values are prefilled; a warehouse id of 0 or less leaves its field
        // empty.
        if(url != null && url.length() > 0) txUrl.setText(url);
        if(dispositivo != null && dispositivo.length() > 0) txDispositivo.setText(dispositivo);
        if(idBodega > 0) txIdBodega.setText(String.valueOf(idBodega));
    }

    @Override
    protected void onStart() {
        super.onStart();
        lbSincronizando.setVisibility(View.GONE);
        btConfigurar.setVisibility(View.VISIBLE);
        PermisoHelper.getPermisosYSolicitar(this, 999);
    }

    public void validarClave(View v) {
        String clave = txClave.getText().toString();

        // A valid key swaps the key panel for the setup form; an invalid one keeps the form
        // hidden.
        if(ClaveHelper.validarClaveActual(clave)) {
            pnOk.setVisibility(View.VISIBLE);
            pnClave.setVisibility(View.GONE);
        }
        else {
            pnOk.setVisibility(View.GONE);
            pnClave.setVisibility(View.VISIBLE);
            txClave.setError("La clave no es correcta");
        }
    }

    public void configurar(View v) {
        try {
            String url = txUrl.getText().toString();
            String dispositivo = txDispositivo.getText().toString();
            boolean error = false;

            // Both fields are checked so both errors can show at once; settings are saved only
            // when both are filled.
            if (url.length() == 0) {
                txUrl.setError("Debe escribir la Url del web service");
                error = true;
            }
            if (dispositivo.length() == 0) {
                txDispositivo.setError("Debe escribir el nombre del dispositivo");
            } else if (!error) {
                int idBodega = 0;
                // An empty or non-numeric id leaves 0, which MainActivity treats as having no
                // default warehouse because it filters only for ids above 0.
                try { idBodega = Integer.parseInt(txIdBodega.getText().toString()); } catch(Exception ex) {}

                confs.setWsUrl(url);
                confs.setDispositivo(dispositivo);
                confs.setIdBodega(idBodega);

                // Settings are saved before the sync runs, while the configured flag stays false
                // until finalizaSincronizacion.
                confCtrl.setConfiguraciones(confs);

                iniciarSincronizacion();
            }
        }
        catch(Exception ex) {
            MensajeHelper.alerta(this, "Ocurrió el siguiente error: " + ex.getMessage(), "Error");
        }
    }

    private void iniciarSincronizacion() {
        // Hiding the button while syncing stops a second start; the error path shows it again so
        // the user can retry.
        lbSincronizando.setVisibility(View.VISIBLE);
        btConfigurar.setVisibility(View.GONE);
        final Activity actividad = this;
        Cliente.hacerPingYSincronizar(this, new SincronizacionListener() {
            @Override
            public void ok() {
                finalizaSincronizacion();
            }

            @Override
            public void error(Exception e, TipoErrorSincronizacion tipoError) {
                lbSincronizando.setVisibility(View.GONE);
                btConfigurar.setVisibility(View.VISIBLE);
                // Connection failures name the URL typed in the field, since a wrong URL is the
                // likely cause offered to the user.
                if(tipoError == TipoErrorSincronizacion.Conexion) {
                    String url = txUrl.getText().toString();
                    MensajeHelper.alerta(actividad, "No fue posible establecer conexión con el servidor '" + url + "'. Verifique si la URL es correcta.");
                }
                else
                    MensajeHelper.alerta(actividad, "No fue posible sincronizar los datos por el siguiente error: " + e.getMessage());
            }
        });
    }

    public void cargarProduccion(View v) {
        cargarUrl(R.string.pc_txWsUrl);
    }

    public void cargarPruebas(View v) {
        cargarUrl(R.string.pc_txWsUrlPruebas);
    }

    public void cargarLocal(View v) {
        cargarUrl(R.string.pc_txWsUrlLocal);
    }

    private void cargarUrl(int idurl) {
        txUrl.setText(getString(idurl));
    }

    private void finalizaSincronizacion() {
        // The configured flag is set in this method alone, so MainActivity stops sending the user
        // here only after a successful sync.
        confs.setConfigurado(true);
        confCtrl.setConfiguraciones(confs);
        MensajeHelper.toast(this, "Datos sincronizados correctamente");
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra(MainActivity.EXTRA_NO_ACTUALIZAR, true);
        startActivity(intent);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result for request 9090 is handled here; any other result goes to the
        // default handling.
        if(resultCode == RESULT_OK && requestCode == 9090) {
            if(!PermisoHelper.validarPermisos(this)) {
                final Activity ctx = this;
                MensajeHelper.alerta(this, "Debe otorgarle permisos al aplicativo para funcionar correctamente. ¿Desea otorgar de nuevo los permisos?", "Confirme", "Sí", "No", new MensajeListener() {
                    @Override
                    public void clickBoton(boolean posit) {
                        if(posit) {
                            PermisoHelper.getPermisosYSolicitar(ctx, 9090);
                        }
                    }
                });
            }
        }
        else
            super.onActivityResult(requestCode, resultCode, data);
    }

    private void mostrarDialogoBodegas(List<String> lsBodegas) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Seleccione la bodega");
        // The list is copied to a final array so the click listener can look up the chosen entry
        // by index.
        final String []items = new String[lsBodegas.size()];
        for(int i = 0; i < lsBodegas.size(); i++) items[i] = lsBodegas.get(i);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Cada elemento tiene la forma "Descripcion -> IdBodega"
                String st = items[i];
                // Example: "Central -> 12" finds the separator at index 7, and substring(11) gives
                // "12"; if parsing fails, the id field is left unchanged.
                int pos = st.indexOf(" -> ");
                String strId = st.substring(pos + 4);
                try {
                    int idBodega = Integer.parseInt(strId);
                    txIdBodega.setText(String.valueOf(idBodega));
                }
                catch (Exception ex) {}
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    public void procesarListaDeBodegas(String res) {
        try {
            JSONObject json = new JSONObject(res);
            // When "Ok" is false nothing is shown, and malformed JSON is ignored without any
            // message.
            if(json.getBoolean("Ok")) {
                List<String> lsBodegas = new ArrayList<>();
                JSONArray jsonD = json.getJSONArray("Datos");
                for(int i = 0; i < jsonD.length(); i++) {
                    JSONObject jsonB = jsonD.getJSONObject(i);
                    // Example: description "Central" with id 12 becomes "Central -> 12", the form
                    // the dialog's click handler splits.
                    lsBodegas.add(jsonB.getString("Descripcion") + " -> " + String.valueOf(jsonB.getInt("IdBodega")));
                }
                mostrarDialogoBodegas(lsBodegas);
            }
        }
        catch (JSONException ex) {}
    }

    public void buscarBodega(View v) {
        new AsyncTask<String, String, String>() {
            @Override
            protected String doInBackground(String... strings) {
                HttpURLConnection con = null;
                try {
                    final StringBuilder res = new StringBuilder();
                    con = (HttpURLConnection) new URL(strings[0]).openConnection();
                    // Lines are joined with no separator, which does not matter for parsing JSON.
                    BufferedReader reader = new BufferedReader(new InputStreamReader(con.getInputStream()));
                    String linea;
                    while((linea = reader.readLine()) != null)
                        res.append(linea);
                    reader.close();
                    // The dialog has to be built on the UI thread. On any network or read error,
                    // null is returned and the error is shown in a toast.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            procesarListaDeBodegas(res.toString());
                        }
                    });
                    return res.toString();
                }
                catch(final Exception ex) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            MensajeHelper.toast(PrimeraConfiguracionActivity.this, "No fue posible obtener las bodegas: " + ex.getMessage());
                        }
                    });
                    return null;
                }
                finally {
                    // The connection is closed in both the success and the error path.
                    if(con != null) con.disconnect();
                }
            }
        }.execute(txUrl.getText().toString() + "/GetBodegas");
    }
}
