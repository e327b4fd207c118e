/*
 * Robolectric tests that drive the app's main menu through the EntregaBase helpers against the
 * in-memory warehouse service in servicio, then check both the service's tables and the local
 * database. Each test logs in, records a delivery or dispatch with signature, and syncs. After a
 * sync, uploaded values should appear in the service's rows and local edit marks should be
 * cleared, unless the upload is refused. The @Before and @After pair switches the default time
 * zone to UTC around every test, so stored delivery dates are compared under a zone other than
 * Bogota.
 */
package com.brarorix.almacen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;

import com.brarorix.almacen.db.AutorizacionController;
import com.brarorix.almacen.db.AutorizacionModel;
import com.brarorix.almacen.db.DbHelper;
import com.brarorix.almacen.db.DespachoController;
import com.brarorix.almacen.db.ItemAutorizacionController;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.TimeZone;

public class SincronizacionAppTest extends EntregaBase {
    /**
     * Default zone saved before each test so restaurarZona can put it back; without it, UTC would
     * stay in effect for later tests in the same JVM.
     */
    private TimeZone zona;

    /** Dates are kept as America/Bogota text; a machine in another zone must not move them. */
    @Before
    public void zonaDistintaDeBogota() {
        zona = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
    }

    @After
    public void restaurarZona() {
        TimeZone.setDefault(zona);
    }

    /** The delivery date as the delivery wrote it on the local record. */
    private static String fechaGuardada(Context contexto, String tabla, String campoId, int id) {
        // The cursor is closed by try-with-resources; the row for id is expected to exist, and the
        // first row's date text is returned as stored.
        try (Cursor c = new DbHelper(contexto).getReadableDatabase().rawQuery(
                "select FechaEntregado from " + tabla + " where " + campoId + "=?", new String[]{String.valueOf(id)})) {
            c.moveToFirst();
            return c.getString(0);
        }
    }

    /** The stand-in's record with these ids. */
    private JSONObject registro(String tabla, String campo, int id, String campo2, int id2) throws Exception {
        JSONArray filas = servicio.tabla(tabla);
        for (int i = 0; i < filas.length(); i++) {
            JSONObject fila = filas.getJSONObject(i);
            // With campo2 null only campo is matched; Lotes needs both, e.g. IdItemAutorizacion
            // 1032 with IdLote 3. The first matching row wins.
            if (fila.getInt(campo) == id && (campo2 == null || fila.getInt(campo2) == id2)) return fila;
        }
        // Thrown as AssertionError so a missing row fails the test naming the table and id.
        throw new AssertionError("No está en " + tabla + ": " + id);
    }

    private static void sincronizar(MenuPrincipalActivity menu) {
        // The toast count is taken before the click, so only toasts raised by this sync are
        // counted.
        int toasts = ShadowToast.shownToastCount();
        clic(menu, "Sincronizar");
        // Waits until at least two new toasts have appeared, then requires the latest to be the
        // success message.
        esperar(() -> ShadowToast.shownToastCount() > toasts + 1);
        assertEquals("Datos enviados con éxito", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sincronizarEnviaLasEntregasYLaDescargaLasDevuelve() throws Exception {
        Context contexto = RuntimeEnvironment.getApplication();
        configurarApp(servicio.getUrl(), "");
        MenuPrincipalActivity menu = ingresar("jperez", "1234");

        clic(menu, "Entregar");
        EntregaActivity entrega = abrir(EntregaActivity.class, siguientePantalla(menu));
        cargar(entrega, "101");
        Dialog dialogo = abrirItem(entrega, 0);
        escribir(dialogo, R.id.itemd_txCantidadEntregada, "4");
        escribir(dialogo, R.id.itemd_txNotaAlmacenista, "Entregado en portería");
        clic(dialogo.getWindow().getDecorView(), "Aceptar");
        firmar(entrega, "5002", "Ana Torres");
        clic(entrega, "Aceptar");

        clic(menu, "Despachar");
        EntregaActivity despacho = abrir(EntregaActivity.class, siguientePantalla(menu));
        cargar(despacho, "500");
        entregarItem(despacho, 0, "3");
        dialogo = abrirItem(despacho, 1);
        clic(dialogo.getWindow().getDecorView(), "Autocompletar");
        clic(dialogo.getWindow().getDecorView(), "Aceptar");
        firmar(despacho, "5001", "Carlos Rodríguez");
        clic(despacho, "Aceptar");
        // Dates are read locally before syncing so the service's copies can be compared as
        // identical text under the UTC default zone.
        String entregada = fechaGuardada(contexto, "Autorizacion", "IdAutorizacion", 101);
        String despachada = fechaGuardada(contexto, "Despacho", "IdDespacho", 500);

        sincronizar(menu);
        JSONObject autorizacion = registro("Autorizaciones", "IdAutorizacion", 101, null, 0);
        assertEquals("RecibidoCompleto", autorizacion.getString("Estado"));
        assertEquals("5002", autorizacion.getString("CedulaRecibe"));
        assertEquals("Juan Pérez", autorizacion.getString("NombreAlmacenista"));
        assertNotEquals(JSONObject.NULL, autorizacion.get("Firma"));
        assertEquals(entregada, autorizacion.getString("FechaEntregado"));
        JSONObject item = registro("Items", "IdItemAutorizacion", 1011, null, 0);
        assertEquals(4, item.getDouble("CantidadEntregada"), 0);
        assertEquals("Entregado en portería", item.getString("NotaAlmacenista"));
        JSONObject despachoEnviado = registro("Despachos", "IdDespacho", 500, null, 0);
        assertEquals("Despachado", despachoEnviado.getString("Estado"));
        assertEquals(despachada, despachoEnviado.getString("FechaEntregado"));
        assertEquals(3, registro("Items", "IdItemAutorizacion", 1031, null, 0).getDouble("CantidadEntregada"), 0);
        // Lot 3 of item 1032 was filled by Autocompletar, and the test expects 10 there.
        assertEquals(10, registro("Lotes", "IdItemAutorizacion", 1032, "IdLote", 3).getDouble("CantidadEntregada"), 0);

        // A successful upload must leave no authorization or dispatch pending, and item 1031 must
        // have its edit mark reset to 0.
        assertTrue(new AutorizacionController(contexto).getEditado().isEmpty());
        assertTrue(new DespachoController(contexto).getEditado().isEmpty());
        assertEquals(0, new ItemAutorizacionController(contexto).getPorId(1031).get(0).getEditado());

        // The next download brings the delivered state back from the service
        sincronizar(menu);
        AutorizacionModel descargada = new AutorizacionController(contexto).getPorId(101);
        assertEquals("RecibidoCompleto", descargada.getEstado());
        assertEquals(0, descargada.getEditado());
        clic(menu, "Entregar");
        entrega = abrir(EntregaActivity.class, siguientePantalla(menu));
        cargar(entrega, "101");
        // Reloading 101 is refused because the downloaded state is RecibidoCompleto.
        assertEquals("Esta autorización ya fue entregada", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unEnvioRechazadoAvisaYDejaLaEntregaPorEnviar() throws Exception {
        configurarApp(servicio.getUrl(), "");
        MenuPrincipalActivity menu = ingresar("jperez", "1234");
        clic(menu, "Entregar");
        EntregaActivity entrega = abrir(EntregaActivity.class, siguientePantalla(menu));
        cargar(entrega, "101");
        entregarItem(entrega, 0, "4");
        firmar(entrega, "5002", "Ana Torres");
        clic(entrega, "Aceptar");
        // The service no longer knows the authorization, so it refuses the upload
        servicio.tabla("Autorizaciones").remove(1);

        // A refused upload produces the failure toast rather than the success message, so this
        // waits on the text directly instead of using sincronizar.
        clic(menu, "Sincronizar");
        esperar(() -> "No fue posible sincronizar ahora".equals(ShadowToast.getTextOfLatestToast()));
        AutorizacionModel local = new AutorizacionController(menu).getPorId(101);
        // The authorization and item stay marked as edited (1), and the service's item 1011 still
        // shows 0 delivered, because the service looks up every record before applying any.
        assertEquals(1, local.getEditado());
        assertEquals(1, new ItemAutorizacionController(menu).getPorId(1011).get(0).getEditado());
        assertEquals(0, registro("Items", "IdItemAutorizacion", 1011, null, 0).getDouble("CantidadEntregada"), 0);
    }

    @Test
    public void unDespachoSinItemsSeEnviaSolo() throws Exception {
        // Dispatch 500 is copied through its JSON text into a separate object, given IdDespacho
        // 501 and appended to Despachos. No ItemsDespachos rows refer to 501, so this dispatch has
        // no items.
        servicio.tabla("Despachos").put(new JSONObject(registro("Despachos", "IdDespacho", 500, null, 0).toString()).put("IdDespacho", 501));
        configurarApp(servicio.getUrl(), "");
        MenuPrincipalActivity menu = ingresar("jperez", "1234");
        clic(menu, "Despachar");
        EntregaActivity despacho = abrir(EntregaActivity.class, siguientePantalla(menu));
        cargar(despacho, "501");
        firmar(despacho, "5001", "Carlos Rodríguez");
        clic(despacho, "Aceptar");
        // The dispatch is accepted with only a signature, since there are no items to fill in.
        assertEquals("Despacho entregado con éxito", ShadowToast.getTextOfLatestToast());

        sincronizar(menu);
        assertEquals("Despachado", registro("Despachos", "IdDespacho", 501, null, 0).getString("Estado"));
        // After sync, no dispatch remains pending locally.
        assertTrue(new DespachoController(menu).getEditado().isEmpty());
    }
}
