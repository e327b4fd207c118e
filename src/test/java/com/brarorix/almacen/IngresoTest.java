/*
 * Tests of the login screen and of the data download it starts when it opens. The download tests
 * change the test service's tables, wait for the toast or alert that ends the sync, and then read
 * the local tables through the db controllers. The login tests open the screen with
 * EXTRA_NO_ACTUALIZAR so no download runs, then check field errors, the warehouse choice and the
 * next screen started.
 */
package com.brarorix.almacen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.brarorix.almacen.db.BodegaController;
import com.brarorix.almacen.db.ItemAutorizacionController;
import com.brarorix.almacen.db.UsuarioController;
import com.brarorix.almacen.utils.SesionHelper;
import com.brarorix.almacen.ws.PeticionSincronizacionWs;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class IngresoTest extends PruebaBase {

    private MainActivity login() {
        // The extra stops the screen from downloading, so these tests see no sync toast or alert.
        return abrir(MainActivity.class, new Intent().putExtra(MainActivity.EXTRA_NO_ACTUALIZAR, true));
    }

    private static String error(MainActivity main, int id) {
        CharSequence error = ((EditText) main.findViewById(id)).getError();
        return error == null ? null : error.toString();
    }

    @Test
    public void abrirElIngresoDescargaLosDatos() throws Exception {
        configurarApp(servicio.getUrl(), "");
        // This user is added to the service only after setup, so it can reach the local db only
        // through the download that opening the screen starts.
        servicio.tabla("Usuarios").put(new JSONObject().put("NombreUsuario", "nuevo").put("Cedula", "4040")
                .put("Nombre", "Nuevo").put("ClaveApp", "1").put("Telefono", JSONObject.NULL)
                .put("Correo", JSONObject.NULL).put("IdBodega", 1));
        abrir(MainActivity.class);
        // The download ends asynchronously, so the test polls until the success toast appears.
        esperar(() -> "Aplicativo sincronizado".equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull(new UsuarioController(RuntimeEnvironment.getApplication()).getPorNombreUsuario("nuevo"));
    }

    @Test
    public void datosQueNoSePuedenLeerSeAvisanYNoSeGuarda() throws Exception {
        configurarApp(servicio.getUrl(), "");
        // The user row lacks most fields, so conversion fails. The valid warehouse 9 from the same
        // download is not stored either, so a failed conversion keeps the whole download out.
        servicio.tabla("Usuarios").put(new JSONObject().put("NombreUsuario", "nuevo"));
        servicio.tabla("Bodegas").put(new JSONObject().put("IdBodega", 9).put("CodigoBodega", "B9").put("Descripcion", "Nueva"));
        abrir(MainActivity.class);
        esperar(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertTrue(mensajeAlerta().startsWith("Error al procesar datos sincronizados: No se pudo realizar la conversión de datos obtenidos"));
        assertNull(new BodegaController(RuntimeEnvironment.getApplication()).getPorId(9));
    }

    /** Opens the login screen, which downloads, and returns the alert that it shows or its last toast. */
    private static String descargar() {
        // The latest alert and the toast count are recorded first, so the wait ends only on a
        // message from this download and not one left by the previous pass.
        Dialog antes = ShadowAlertDialog.getLatestAlertDialog();
        int toasts = ShadowToast.shownToastCount();
        abrir(MainActivity.class);
        esperar(() -> ShadowToast.shownToastCount() > toasts || ShadowAlertDialog.getLatestAlertDialog() != antes);
        return ShadowAlertDialog.getLatestAlertDialog() != antes ? mensajeAlerta() : ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void unaDescargaQueFallaEnCualquierTablaNoBloqueaLaSiguiente() throws Exception {
        configurarApp(servicio.getUrl(), "");
        String[][] tablas = {{"Autorizaciones", "IdAutorizacion"}, {"Items", "IdItemAutorizacion"}, {"Lotes", "IdLote"},
                {"Usuarios", null}, {"Bodegas", null}, {"UsuariosBodegas", null}, {"Despachos", "IdDespacho"},
                {"ItemsDespachos", "IdItemAutorizacion"}};
        for (String[] tabla : tablas) {
            // A row that the table already holds, or a new one twice, breaks its key
            JSONArray filas = servicio.tabla(tabla[0]);
            JSONObject copia = new JSONObject(filas.getJSONObject(0).toString());
            // With an id column, the same copy is given id 99999 and added twice, so the two rows
            // clash; without one, the copy repeats row 0. Removing the last entry leaves a valid
            // table, and the next download must succeed right after the failed one.
            if (tabla[1] != null) filas.put(copia.put(tabla[1], 99999));
            filas.put(copia);
            assertTrue(tabla[0], descargar().startsWith("Error al procesar datos sincronizados: "));
            filas.remove(filas.length() - 1);
            assertEquals(tabla[0], "Aplicativo sincronizado", descargar());
        }
        // The service keeps the 99999 rows added in earlier passes, and a successful download has
        // stored an item with id 99999 locally.
        assertEquals(99999, new ItemAutorizacionController(RuntimeEnvironment.getApplication()).getPorId(99999).get(0).getIdItemAutorizacion());
    }

    @Test
    public void unaNotaDelAutorizadorSinNotaDelAlmacenistaSeConserva() throws Exception {
        // NotaAlmacenista is removed from item 1001 before setup downloads it, so the authorizer's
        // note must still be stored on its own.
        servicio.tabla("Items").getJSONObject(0).remove("NotaAlmacenista");
        configurarApp(servicio.getUrl(), "");
        assertEquals("Entregar primero el lote que vence antes",
                new ItemAutorizacionController(RuntimeEnvironment.getApplication()).getPorId(1001).get(0).getNotaAutorizador());
    }

    @Test
    public void unaRespuestaQueNoEsJsonEsUnError() {
        PeticionSincronizacionWs peticion = new PeticionSincronizacionWs(servicio.getUrl(), null, 0);
        // Only the response body is set, with HTML, so isOk judges that text and reports failure.
        peticion.setRespuestaString("<html>Error interno</html>");
        assertFalse(peticion.isOk());
    }

    @Test
    public void sinServicioElIngresoAvisaYFuncionaSinConexion() {
        configurarApp(servicio.getUrl(), "");
        // The service stops after setup has stored the data, so after the "No fue posible
        // sincronizar ahora" toast the login still works from local data.
        servicio.detener();
        MainActivity main = abrir(MainActivity.class);
        esperar(() -> "No fue posible sincronizar ahora".equals(ShadowToast.getTextOfLatestToast()));
        acceder(main, "jperez", "1234");
        assertPantalla(MenuPrincipalActivity.class, siguientePantalla(main));
    }

    @Test
    public void elIngresoMarcaNombreYClaveVaciosYLaClaveErronea() {
        configurarApp(servicio.getUrl(), "");
        MainActivity main = login();
        clic(main, "Ingresar");
        // The checks run in order: empty user name, empty password, then wrong password. Each
        // error is set on its own field and no next screen starts.
        assertEquals("Debe escribir el nombre de usuario", error(main, R.id.login_txNombreUsuario));
        acceder(main, "jperez", "");
        assertEquals("Debe escribir la contraseña", error(main, R.id.login_txContrasena));
        acceder(main, "jperez", "9999");
        assertEquals("Nombre de usuario o clave errónea", error(main, R.id.login_txContrasena));
        assertNull(siguientePantalla(main));
    }

    @Test
    public void unUsuarioSinBodegasRecibeElAviso() {
        configurarApp(servicio.getUrl(), "");
        MainActivity main = login();
        acceder(main, "lruiz", "0000");
        // lruiz has no warehouses, so an alert refuses entry instead of a field error.
        assertEquals("Usted no tiene bodegas asociadas, por lo tanto no puede ingresar al aplicativo",
                mensajeAlerta());
        assertNull(siguientePantalla(main));
    }

    @Test
    public void unUsuarioConUnaBodegaEntraAlMenuConElla() {
        configurarApp(servicio.getUrl(), "");
        // "JPerez" logs in as jperez, so the user name match ignores case. His only warehouse, 1,
        // goes into the session without any choice.
        ingresar("JPerez", "1234");
        assertEquals("jperez", SesionHelper.getInstancia().getUsuario().getNombreUsuario());
        assertEquals(1, SesionHelper.getInstancia().getBodega().getIdBodega());
    }

    @Test
    public void unUsuarioConVariasBodegasLaEligeOCancela() {
        configurarApp(servicio.getUrl(), "");
        MainActivity main = login();
        acceder(main, "mgomez", "abcd");
        // mgomez has two warehouses, so the login panel is swapped for a picker. Cancelar swaps
        // back, Ingresar shows the picker again, and entry 1 is "Bodega Norte".
        assertEquals(View.VISIBLE, main.findViewById(R.id.login_pnBodega).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.login_pnLogin).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.login_lbMensajeBodega).getVisibility());
        Spinner bodegas = main.findViewById(R.id.login_spBodega);
        assertEquals(2, bodegas.getCount());

        clic(main, "Cancelar");
        assertEquals(View.GONE, main.findViewById(R.id.login_pnBodega).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.login_pnLogin).getVisibility());

        clic(main, "Ingresar");
        bodegas.setSelection(1);
        clic(main, "Aceptar");
        assertPantalla(MenuPrincipalActivity.class, siguientePantalla(main));
        assertEquals("Bodega Norte", SesionHelper.getInstancia().getBodega().getDescripcion());
    }

    @Test
    public void quienEsRechazadoOCancelaLaBodegaVuelveAlIngresoAlAbrirDeNuevo() {
        configurarApp(servicio.getUrl(), "");
        acceder(login(), "lruiz", "0000");
        // A fresh login screen after a refusal or a cancelled choice starts no next screen, so
        // neither case leaves a session that skips the login.
        assertNull(siguientePantalla(login()));

        MainActivity main = login();
        acceder(main, "mgomez", "abcd");
        clic(main, "Cancelar");
        assertNull(siguientePantalla(login()));
    }

    @Test
    public void conBodegaPredeterminadaSoloSeOfreceEsaYSeAceptaSola() {
        // With default warehouse "2", mgomez is offered only that one, with a message, and reaches
        // the menu without pressing Aceptar.
        configurarApp(servicio.getUrl(), "2");
        MainActivity main = login();
        acceder(main, "mgomez", "abcd");
        assertEquals(1, ((Spinner) main.findViewById(R.id.login_spBodega)).getCount());
        assertEquals(View.VISIBLE, main.findViewById(R.id.login_lbMensajeBodega).getVisibility());
        assertPantalla(MenuPrincipalActivity.class, siguientePantalla(main));
        assertEquals(2, SesionHelper.getInstancia().getBodega().getIdBodega());
    }
}
