/*
 * Covers the first-time setup screen: the key check, the address buttons, fetching warehouses,
 * validation, and the full configure run that saves settings and downloads every table. Most tests
 * skip the key with formulario, which shows the form panel directly, and then type and click as a
 * user would. Requests go either to the local service started by PruebaBase or to a loopback port
 * with nothing listening. Saved state is read back through the database controllers built on the
 * application context.
 */
package com.brarorix.almacen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.brarorix.almacen.db.AutorizacionController;
import com.brarorix.almacen.db.BodegaController;
import com.brarorix.almacen.db.ConfiguracionController;
import com.brarorix.almacen.db.ConfiguracionesModel;
import com.brarorix.almacen.db.DespachoController;
import com.brarorix.almacen.db.EmpleadoController;
import com.brarorix.almacen.db.ItemAutorizacionController;
import com.brarorix.almacen.db.ItemAutorizacionLoteController;
import com.brarorix.almacen.db.ItemDespachoController;
import com.brarorix.almacen.db.UsuarioBodegaController;
import com.brarorix.almacen.db.UsuarioController;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class PrimeraConfiguracionTest extends PruebaBase {

    /**
     * Application context that the controllers use to reach the same stored data the screen
     * writes.
     */
    private final Context contexto = RuntimeEnvironment.getApplication();

    /** The setup screen with its form panel shown, as after a right key. */
    private PrimeraConfiguracionActivity formulario() {
        PrimeraConfiguracionActivity pc = abrir(PrimeraConfiguracionActivity.class);
        // Swapping the panels by hand skips validarClave, so these tests need no right key.
        pc.findViewById(R.id.pc_pnClave).setVisibility(View.GONE);
        pc.findViewById(R.id.pc_pnOk).setVisibility(View.VISIBLE);
        return pc;
    }

    private static String texto(PrimeraConfiguracionActivity pc, int id) {
        return ((EditText) pc.findViewById(id)).getText().toString();
    }

    @Test
    public void unaClaveErroneaDejaElFormularioOculto() {
        PrimeraConfiguracionActivity pc = abrir(PrimeraConfiguracionActivity.class);
        // zzzz only has to be a wrong key.
        escribir(pc, R.id.pc_txClave, "zzzz");
        clic(pc, "Validar clave");
        assertEquals(View.GONE, pc.findViewById(R.id.pc_pnOk).getVisibility());
        assertEquals(View.VISIBLE, pc.findViewById(R.id.pc_pnClave).getVisibility());
        assertEquals("La clave no es correcta", ((EditText) pc.findViewById(R.id.pc_txClave)).getError().toString());
    }

    @Test
    public void losBotonesDeUrlLlenanElCampo() {
        PrimeraConfiguracionActivity pc = formulario();
        // Each button replaces the field with its own address, so the last one clicked wins.
        clic(pc, "Producción");
        assertEquals("https://almacen.example.com/ws", texto(pc, R.id.pc_txUrl));
        clic(pc, "Pruebas");
        assertEquals("https://pruebas.almacen.example.com/ws", texto(pc, R.id.pc_txUrl));
        clic(pc, "Local");
        assertEquals("http://127.0.0.1:8765/ws", texto(pc, R.id.pc_txUrl));
    }

    @Test
    public void buscarBodegaListaLasDelServicioYLlenaLaElegida() {
        PrimeraConfiguracionActivity pc = formulario();
        escribir(pc, R.id.pc_txUrl, servicio.getUrl());
        clic(pc, "Buscar bodega");
        // The warehouse request runs in the background, so the list dialog only appears after
        // esperar has let its reply reach the main looper.
        esperar(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
        // Each entry shows a warehouse's name followed by its id, and choosing entry 1 puts only
        // its id, 2, into the field.
        assertArrayEquals(new String[]{"Bodega Central -> 1", "Bodega Norte -> 2", "Bodega Sur -> 3"},
                shadowOf(dialogo).getItems());
        shadowOf(dialogo).clickOnItem(1);
        assertEquals("2", texto(pc, R.id.pc_txIdBodega));
        // The URL is only typed, not saved
        assertNull(new ConfiguracionController(contexto).getConfiguraciones().getWsUrl());
    }

    @Test
    public void buscarBodegaSinServicioLoAvisa() throws Exception {
        PrimeraConfiguracionActivity pc = formulario();
        escribir(pc, R.id.pc_txUrl, urlSinServicio());
        clic(pc, "Buscar bodega");
        // A failed fetch ends in a toast whose text begins with the fixed prefix and continues
        // with the error, and no list dialog is shown.
        esperar(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("No fue posible obtener las bodegas: "));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void configurarMarcaLaUrlYElDispositivoVacios() {
        PrimeraConfiguracionActivity pc = formulario();
        // With every field empty, both required fields get an error; the warehouse id gets none,
        // and configurarApp leaves it empty and still succeeds.
        clic(pc, "Configurar");
        assertEquals("Debe escribir la Url del web service", ((EditText) pc.findViewById(R.id.pc_txUrl)).getError().toString());
        assertEquals("Debe escribir el nombre del dispositivo", ((EditText) pc.findViewById(R.id.pc_txNombreDispositivo)).getError().toString());
        // Nothing is saved when validation fails.
        assertNull(new ConfiguracionController(contexto).getConfiguraciones().getWsUrl());
    }

    @Test
    public void configurarGuardaDescargaTodoYAbreElIngreso() {
        // An empty warehouse id is accepted and stored as 0, as the check on getIdBodega below
        // shows.
        Intent login = configurarApp(servicio.getUrl(), "");
        assertPantalla(MainActivity.class, login);
        assertTrue(login.getBooleanExtra(MainActivity.EXTRA_NO_ACTUALIZAR, false));
        assertEquals("Datos sincronizados correctamente", ShadowToast.getTextOfLatestToast());

        ConfiguracionesModel confs = new ConfiguracionController(contexto).getConfiguraciones();
        assertTrue(confs.isConfigurado());
        assertEquals(servicio.getUrl(), confs.getWsUrl());
        assertEquals("tableta-1", confs.getDispositivo());
        assertEquals(0, confs.getIdBodega());
        assertNotNull(confs.getUltimaActualizacion());

        // The row counts match what the service serves from stubs/datos.json, so every table was
        // downloaded and not just the settings.
        assertEquals(3, new UsuarioController(contexto).get().size());
        assertEquals(3, new BodegaController(contexto).get().size());
        assertEquals(3, new UsuarioBodegaController(contexto).get(null, 0).size());
        assertEquals(2, new EmpleadoController(contexto).get().size());
        assertEquals(5, new AutorizacionController(contexto).get(0).size());
        assertEquals(7, new ItemAutorizacionController(contexto).get(0).size());
        assertEquals(3, new ItemAutorizacionLoteController(contexto).get(0, 0).size());
        assertEquals(1, new DespachoController(contexto).get(0).size());
        assertEquals(2, new ItemDespachoController(contexto).get(0).size());
    }

    @Test
    public void configurarSinServicioAvisaYConservaLosValores() throws Exception {
        String url = urlSinServicio();
        PrimeraConfiguracionActivity pc = formulario();
        escribir(pc, R.id.pc_txUrl, url);
        escribir(pc, R.id.pc_txNombreDispositivo, "tableta-1");
        clic(pc, "Configurar");
        // The connection failure comes back as an alert that quotes the typed address.
        esperar(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("No fue posible establecer conexión con el servidor '" + url + "'. Verifique si la URL es correcta.",
                mensajeAlerta());
        // The configure button is back and the syncing label is hidden, so the user can try again.
        assertEquals(View.VISIBLE, pc.findViewById(R.id.pc_btConfigurar).getVisibility());
        assertEquals(View.GONE, pc.findViewById(R.id.pc_lbMensajeSincronizando).getVisibility());
        assertFalse(new ConfiguracionController(contexto).getConfiguraciones().isConfigurado());

        // A new instance of the screen shows the typed address and device name again, so a failed
        // run keeps them even though nothing is marked configured.
        PrimeraConfiguracionActivity otra = abrir(PrimeraConfiguracionActivity.class);
        assertEquals(url, texto(otra, R.id.pc_txUrl));
        assertEquals("tableta-1", texto(otra, R.id.pc_txNombreDispositivo));
    }

    @Test
    public void elIngresoQueAbrioLaConfiguracionNoLaPideOtraVezAlVolver() {
        // The controller is kept so that this same login screen can be taken through its lifecycle
        // after setup.
        ActivityController<MainActivity> inicio = Robolectric.buildActivity(MainActivity.class).setup();
        assertPantalla(PrimeraConfiguracionActivity.class, siguientePantalla(inicio.get()));
        configurarApp(servicio.getUrl(), "");
        // Cycling the screen back to resumed, as when returning from setup, makes it sync instead
        // of opening setup a second time.
        inicio.pause().stop().restart().start().resume();
        esperar(() -> "Aplicativo sincronizado".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(siguientePantalla(inicio.get()));
    }
}
