/*
 * Drives the main menu after a login through PruebaBase: the warehouse button, logout, changing
 * warehouse, opening configuration and syncing. Each test first configures the app against the
 * local service and logs in, except the one that opens the menu with no session user. The sync
 * tests depend on a static running flag of the menu screen. PruebaBase clears that flag before
 * each test, so one test's unfinished sync cannot block the next.
 */
package com.brarorix.almacen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.brarorix.almacen.utils.SesionHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class MenuPrincipalTest extends PruebaBase {

    @Test
    public void muestraLaBodegaDeLaSesion() {
        configurarApp(servicio.getUrl(), "");
        MenuPrincipalActivity menu = ingresar("jperez", "1234");
        assertEquals("Bodega Central", ((Button) menu.findViewById(R.id.mp_btBodega)).getText().toString());
    }

    @Test
    public void sinUsuarioVuelveAlIngresoSinSincronizar() {
        // No login happened and PruebaBase cleared the session user, so the menu sends the user
        // back to login at once.
        MenuPrincipalActivity menu = abrir(MenuPrincipalActivity.class);
        Intent login = siguientePantalla(menu);
        assertPantalla(MainActivity.class, login);
        // The extra tells the login screen not to start a sync on the way back.
        assertTrue(login.getBooleanExtra(MainActivity.EXTRA_NO_ACTUALIZAR, false));
    }

    @Test
    public void cerrarSesionMuestraElIngresoSinSincronizar() {
        configurarApp(servicio.getUrl(), "");
        MenuPrincipalActivity menu = ingresar("jperez", "1234");
        clic(menu, "Cerrar sesión");
        assertNull(SesionHelper.getInstancia().getUsuario());
        Intent intent = siguientePantalla(menu);
        assertPantalla(MainActivity.class, intent);
        // The toast count is taken before the login screen opens, so any toast it shows afterwards
        // would fail the last check.
        int toasts = ShadowToast.shownToastCount();
        MainActivity main = abrir(MainActivity.class, intent);
        // Sleeps and idles so that any background request the login screen started has time to
        // finish and post its result.
        dejarTerminar();
        assertEquals(View.VISIBLE, main.findViewById(R.id.login_pnLogin).getVisibility());
        assertNull(siguientePantalla(main));
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    @Test
    public void cambiarBodegaConUnaSolaNoTieneAQueCambiar() {
        configurarApp(servicio.getUrl(), "");
        MenuPrincipalActivity menu = ingresar("jperez", "1234");
        clic(menu, "Bodega Central");
        assertEquals("No hay más bodegas para seleccionar", ShadowToast.getTextOfLatestToast());
        assertNull(siguientePantalla(menu));
    }

    @Test
    public void cambiarBodegaMuestraLasBodegasYCancelarConservaLaActual() {
        configurarApp(servicio.getUrl(), "");
        MainActivity main = abrir(MainActivity.class, new Intent().putExtra(MainActivity.EXTRA_NO_ACTUALIZAR, true));
        // mgomez is logged in by hand rather than with ingresar, because a second step with
        // Aceptar follows the credentials before the menu opens.
        acceder(main, "mgomez", "abcd");
        clic(main, "Aceptar");
        MenuPrincipalActivity menu = abrir(MenuPrincipalActivity.class, siguientePantalla(main));

        clic(menu, "Bodega Central");
        Intent cambio = siguientePantalla(menu);
        assertPantalla(MainActivity.class, cambio);
        MainActivity selector = abrir(MainActivity.class, cambio);
        assertEquals(View.VISIBLE, selector.findViewById(R.id.login_pnBodega).getVisibility());
        assertEquals(View.GONE, selector.findViewById(R.id.login_pnLogin).getVisibility());
        // Cancelar in the warehouse picker goes back to the menu without touching the session's
        // warehouse.
        clic(selector, "Cancelar");
        assertPantalla(MenuPrincipalActivity.class, siguientePantalla(selector));
        assertEquals("Bodega Central", SesionHelper.getInstancia().getBodega().getDescripcion());
    }

    @Test
    public void configuracionAbreLaPantallaDeConfiguracion() {
        configurarApp(servicio.getUrl(), "");
        MenuPrincipalActivity menu = ingresar("jperez", "1234");
        clic(menu, "Configuración");
        assertPantalla(ConfiguracionActivity.class, siguientePantalla(menu));
    }

    @Test
    public void sincronizarDescargaLuegoEnviaYNoSeRepiteMientrasCorre() {
        configurarApp(servicio.getUrl(), "");
        MenuPrincipalActivity menu = ingresar("jperez", "1234");
        clic(menu, "Sincronizar");
        // The second click comes while the first sync still runs, so it only shows the busy toast.
        clic(menu, "Sincronizar");
        assertEquals("El aplicativo se encuentra sincronizando", ShadowToast.getTextOfLatestToast());
        // Polls until the upload toast appears; the download toast must also have been shown by
        // then.
        esperar(() -> "Datos enviados con éxito".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(ShadowToast.showedToast("Datos descargados con éxito"));
        assertFalse(MenuPrincipalActivity.estaSincronizando());
    }

    @Test
    public void sincronizarSinServicioAvisaYLibera() {
        configurarApp(servicio.getUrl(), "");
        MenuPrincipalActivity menu = ingresar("jperez", "1234");
        // Stopping the service before the click makes the sync fail, and the running flag must
        // still be released afterwards.
        servicio.detener();
        clic(menu, "Sincronizar");
        esperar(() -> "No fue posible sincronizar ahora".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(MenuPrincipalActivity.estaSincronizando());
    }
}
