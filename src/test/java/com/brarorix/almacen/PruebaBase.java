package com.brarorix.almacen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.brarorix.almacen.utils.SesionHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.ServerSocket;
import java.util.function.BooleanSupplier;

import servicio.ServicioAlmacen;

/**
 * Starts the web-service stand-in on a free loopback port for each test, and drives the screens as
 * a person does: typing into fields and clicking the layout's buttons.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PruebaBase {
    protected ServicioAlmacen servicio;

    @Before
    public void iniciarServicio() throws Exception {
        servicio = ServicioAlmacen.iniciar(0, "stubs/datos.json");
        SesionHelper.getInstancia().borrarUsuario();
        SesionHelper.getInstancia().borrarAutorizacion();
        MenuPrincipalActivity.terminaDeSincronizar();
    }

    @After
    public void detenerServicio() {
        servicio.detener();
    }

    /** A loopback URL where nothing listens. */
    protected static String urlSinServicio() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return "http://127.0.0.1:" + socket.getLocalPort() + "/ws";
        }
    }

    /** Requests run in the background and come back to the main looper: this runs it until the condition holds. */
    protected static void esperar(BooleanSupplier condicion) {
        long limite = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condicion.getAsBoolean()) return;
            if (System.currentTimeMillis() > limite) fail("La condición no se cumplió a tiempo");
            try { Thread.sleep(10); } catch (InterruptedException ex) { throw new RuntimeException(ex); }
        }
    }

    /** Lets a request that shows nothing end. */
    protected static void dejarTerminar() {
        try { Thread.sleep(500); } catch (InterruptedException ex) { throw new RuntimeException(ex); }
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String mensajeAlerta() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /** Clicks a button of the latest alert, such as AlertDialog.BUTTON_POSITIVE. */
    protected static void responderAlerta(int boton) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(boton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static <T extends Activity> T abrir(Class<T> clase, Intent intent) {
        T actividad = Robolectric.buildActivity(clase, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return actividad;
    }

    protected static <T extends Activity> T abrir(Class<T> clase) {
        return abrir(clase, new Intent());
    }

    /** The next screen of this app that the activity started; other apps' intents (the permission prompt) are passed over. */
    protected static Intent siguientePantalla(Activity actividad) {
        Intent intent;
        while ((intent = shadowOf(actividad).getNextStartedActivity()) != null)
            if (intent.getComponent() != null) return intent;
        return null;
    }

    protected static void assertPantalla(Class<?> clase, Intent intent) {
        assertNotNull("No se abrió ninguna pantalla", intent);
        assertEquals(clase.getName(), intent.getComponent().getClassName());
    }

    protected static void escribir(Activity actividad, int id, String texto) {
        ((EditText) actividad.findViewById(id)).setText(texto);
    }

    /** Clicks the button that shows this text, in the activity or a dialog's view. */
    protected static void clic(View raiz, String texto) {
        View boton = buscarBoton(raiz, texto);
        assertNotNull("No hay botón '" + texto + "'", boton);
        boton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void clic(Activity actividad, String texto) {
        clic(actividad.getWindow().getDecorView(), texto);
    }

    private static View buscarBoton(View vista, String texto) {
        if (vista instanceof Button && texto.contentEquals(((Button) vista).getText())) return vista;
        if (vista instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) vista).getChildCount(); i++) {
                View encontrado = buscarBoton(((ViewGroup) vista).getChildAt(i), texto);
                if (encontrado != null) return encontrado;
            }
        return null;
    }

    /**
     * Configures the app as the setup screen does, from behind its key check: the form panel is
     * shown as validarClave shows it after a right key. Returns the login screen's intent.
     */
    protected Intent configurarApp(String url, String idBodega) {
        PrimeraConfiguracionActivity pc = abrir(PrimeraConfiguracionActivity.class);
        pc.findViewById(R.id.pc_pnClave).setVisibility(View.GONE);
        pc.findViewById(R.id.pc_pnOk).setVisibility(View.VISIBLE);
        escribir(pc, R.id.pc_txUrl, url);
        escribir(pc, R.id.pc_txNombreDispositivo, "tableta-1");
        escribir(pc, R.id.pc_txIdBodega, idBodega);
        clic(pc, "Configurar");
        Intent[] login = new Intent[1];
        esperar(() -> (login[0] = siguientePantalla(pc)) != null);
        return login[0];
    }

    /** Types the name and password on the login screen and clicks Ingresar. */
    protected static void acceder(MainActivity main, String usuario, String clave) {
        escribir(main, R.id.login_txNombreUsuario, usuario);
        escribir(main, R.id.login_txContrasena, clave);
        clic(main, "Ingresar");
    }

    /** Logs in from the login screen with a one-warehouse user and returns the menu. */
    protected MenuPrincipalActivity ingresar(String usuario, String clave) {
        Intent intent = new Intent().putExtra(MainActivity.EXTRA_NO_ACTUALIZAR, true);
        MainActivity main = abrir(MainActivity.class, intent);
        acceder(main, usuario, clave);
        Intent menu = siguientePantalla(main);
        assertPantalla(MenuPrincipalActivity.class, menu);
        return abrir(MenuPrincipalActivity.class, menu);
    }
}
