/*
 * Settings screen: shows the installed version name, requests storage permissions on every start,
 * opens the first-time configuration screen and copies the app's database file to the public
 * Downloads folder. Request code 9901 links the permission request made from onStart to
 * onActivityResult, which asks again while PermisoHelper.validarPermisos still fails.
 */
package com.brarorix.almacen;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.brarorix.almacen.db.DbHelper;
import com.brarorix.almacen.utils.MensajeHelper;
import com.brarorix.almacen.utils.MensajeListener;
import com.brarorix.almacen.utils.PermisoHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;

public class ConfiguracionActivity extends AppCompatActivity {

  private TextView txVersion;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_configuracion);

    txVersion = findViewById(R.id.conf_txVersion);

    // If the package lookup throws, the exception is swallowed and the version label keeps
    // whatever text the layout gives it.
    try {

      PackageInfo pInfo = this.getPackageManager().getPackageInfo(getPackageName(), 0);
      String version = pInfo.versionName;

      txVersion.setText(version);

    } catch (Exception ex) {
    }

  }

  @Override
  protected void onStart() {
    super.onStart();

    // Uses request code 9901, the same code that onActivityResult checks before it validates the
    // permissions again.
    validarPermiso();

  }

  private void validarPermiso() {
    PermisoHelper.getPermisosYSolicitar(this, 9901);
  }

  public void reconfigurar(View view) {
    Intent it = new Intent(this, PrimeraConfiguracionActivity.class);
    startActivity(it);
  }

  /**
   * Returns early with an alert when Downloads does not exist. A missing source file is thrown on
   * purpose so the catch block shows its absolute path in the same failure alert as any copy
   * error.
   */
  public void exportarBD(View view) {

    try {

      File carpetaDescargas = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
      File destino = new File(carpetaDescargas, "almacen.db");
      if (!destino.getParentFile().exists()) {
        MensajeHelper.alerta(this, "Parece que no tiene un almacenamiento externo disponible");
        return;
      }

      File origen = this.getDatabasePath(DbHelper.NOMBRE_BASEDEDATOS);
      if (!origen.exists()) {
        throw new Exception("No se encontró la base de datos " + origen.getAbsolutePath());
      }

      // FileOutputStream replaces any almacen.db already in Downloads. Both channels are closed
      // even when the copy fails.
      try (FileChannel src = new FileInputStream(origen).getChannel();
           FileChannel dst = new FileOutputStream(destino).getChannel()) {
        dst.transferFrom(src, 0, src.size());
      }

      MensajeHelper.alerta(this, "Se copió la base de datos en la carpeta de descargas (Downloads).");

    } catch (Exception ex) {
      MensajeHelper.alerta(this, "No fue posible realizar la exportación: " + ex.getMessage());
    }

  }

  @Override
  protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {

    // Only an OK result for code 9901 is handled here. When permissions are still missing,
    // accepting the dialog repeats the request and cancelling only shows a message, so the loop
    // ends when the user declines.
    if (resultCode == RESULT_OK && requestCode == 9901) {

      if (!PermisoHelper.validarPermisos(this)) {

        // Inside the anonymous listener, this would mean the listener itself, so the activity is
        // captured here for the callbacks.
        final Activity actividad = this;

        MensajeHelper.alerta(this, "Debe permitir la escritura en almacenamiento externo", "Atención", "Aceptar", "Cancelar", new MensajeListener() {
          @Override
          public void clickBoton(boolean aceptar) {
            if (aceptar) {
              PermisoHelper.getPermisosYSolicitar(actividad, 9901);
            } else {
              MensajeHelper.alerta(actividad, "Operación cancelada");
            }
          }
        });

      }

    } else {
      super.onActivityResult(requestCode, resultCode, data);
    }

  }

}
