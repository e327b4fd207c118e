/*
 * Robolectric tests of the settings screen. They check that it shows the app version and that
 * "Reconfigurar" passes the saved URL, device name and warehouse id on to the first-setup screen.
 * They also check that "Exportar base de datos" copies the database file into the public Downloads
 * folder, or reports in an alert that there is no file to copy. Each test opens the screen through
 * the base-class helpers, then reads its widgets, the next started intent or the latest alert.
 */
package com.brarorix.almacen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;

import java.io.File;

public class ConfiguracionTest extends PruebaBase {

    /**
     * Returns the public Downloads folder and creates it first, so an export into it cannot fail
     * just because the directory is missing in the test environment.
     */
    private static File descargas() {
        File carpeta = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        carpeta.mkdirs();
        return carpeta;
    }

    @Test
    public void muestraLaVersionDelManifiesto() {
        ConfiguracionActivity conf = abrir(ConfiguracionActivity.class);
        assertEquals("1.0", ((TextView) conf.findViewById(R.id.conf_txVersion)).getText().toString());
    }

    @Test
    public void reconfigurarAbreLaConfiguracionInicialConLosValoresGuardados() {
        // The URL and warehouse "2" are passed here, but the expected device name "tableta-1" is
        // not, so that value comes from the shared setup.
        configurarApp(servicio.getUrl(), "2");
        ConfiguracionActivity conf = abrir(ConfiguracionActivity.class);
        clic(conf, "Reconfigurar");
        Intent intent = siguientePantalla(conf);
        assertPantalla(PrimeraConfiguracionActivity.class, intent);
        Activity pc = abrir(PrimeraConfiguracionActivity.class, intent);
        assertEquals(servicio.getUrl(), ((EditText) pc.findViewById(R.id.pc_txUrl)).getText().toString());
        assertEquals("tableta-1", ((EditText) pc.findViewById(R.id.pc_txNombreDispositivo)).getText().toString());
        assertEquals("2", ((EditText) pc.findViewById(R.id.pc_txIdBodega)).getText().toString());
    }

    @Test
    public void exportarCopiaLaBaseDeDatosADescargas() {
        // Unlike the next test, this one configures the app first, which leaves a database file
        // for the export to copy.
        configurarApp(servicio.getUrl(), "");
        File destino = new File(descargas(), "almacen.db");
        ConfiguracionActivity conf = abrir(ConfiguracionActivity.class);
        clic(conf, "Exportar base de datos");
        assertEquals("Se copió la base de datos en la carpeta de descargas (Downloads).", mensajeAlerta());
        assertTrue(destino.exists());
        // Equal lengths show that the whole "almacendb" file was copied, saved under the name
        // "almacen.db".
        assertEquals(conf.getDatabasePath("almacendb").length(), destino.length());
    }

    @Test
    public void exportarSinBaseDeDatosMuestraElError() {
        // Only the Downloads folder is prepared; without configurarApp there is no database file,
        // so the alert must name the missing absolute path.
        descargas();
        ConfiguracionActivity conf = abrir(ConfiguracionActivity.class);
        clic(conf, "Exportar base de datos");
        assertEquals("No fue posible realizar la exportación: No se encontró la base de datos "
                + conf.getDatabasePath("almacendb").getAbsolutePath(), mensajeAlerta());
    }
}
