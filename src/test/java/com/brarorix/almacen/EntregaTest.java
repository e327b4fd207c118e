/*
 * Robolectric tests of the delivery screen in its two modes: "Entregar" hands out authorizations
 * and "Despachar" hands out dispatches. Each test logs in as the clerk through EntregaBase and
 * loads a number by typing it, scanning it or passing an intent extra. It then fills item
 * quantities in the item dialog, signs and presses Aceptar. Finally it checks toasts, alerts, row
 * widgets, the authorization held by SesionHelper and the rows stored by the db controllers. Each
 * number used (100 to 103, 200, 500, 999) is a fixture row chosen to reach one branch of the
 * loading and saving rules.
 */
package com.brarorix.almacen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.brarorix.almacen.db.AutorizacionController;
import com.brarorix.almacen.db.AutorizacionModel;
import com.brarorix.almacen.db.DespachoController;
import com.brarorix.almacen.db.DespachoModel;
import com.brarorix.almacen.db.ItemAutorizacionController;
import com.brarorix.almacen.db.ItemAutorizacionLoteController;
import com.brarorix.almacen.db.ItemAutorizacionModel;
import com.brarorix.almacen.utils.ConvHelper;
import com.brarorix.almacen.utils.SesionHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class EntregaTest extends EntregaBase {

    /**
     * Reads a view's solid background colour, which is how the button states are compared; it
     * casts to ColorDrawable, so any other background would throw ClassCastException.
     */
    private static int fondo(View vista) {
        return ((ColorDrawable) vista.getBackground()).getColor();
    }

    @Test
    public void buscarPorNumeroMuestraLaAutorizacionYSusItems() {
        EntregaActivity entrega = entrega(false);
        assertEquals("Número de autorización", texto(entrega.getWindow().getDecorView(), R.id.ent_lbNumero));
        // The delivery panel stays hidden until a number loads successfully.
        assertEquals(View.GONE, entrega.findViewById(R.id.ent_pnEntrega).getVisibility());
        cargar(entrega, "100");
        assertEquals(View.VISIBLE, entrega.findViewById(R.id.ent_pnEntrega).getVisibility());
        assertEquals("7001 Diana Salazar", texto(entrega.getWindow().getDecorView(), R.id.ent_txAutorizador));
        ListView items = entrega.findViewById(R.id.ent_lvItems);
        // Authorization 100 has two items. Row 0 is CEM-50, authorized at 12 with unit "bto". Its
        // quantity button starts as "entregar" on light grey with black text, which is how an item
        // not yet delivered looks.
        assertEquals(2, items.getAdapter().getCount());
        View fila = fila(items, 0);
        assertEquals("CEM-50", texto(fila, R.id.item_txCodigo));
        assertEquals("Cemento gris 50 kg", texto(fila, R.id.item_txDescripcion));
        assertEquals("12 bto", texto(fila, R.id.item_txCantidadAutorizada));
        Button boton = fila.findViewById(R.id.item_btCantidadEntregada);
        assertEquals("entregar", boton.getText().toString());
        assertEquals(entrega.getColor(R.color.colorGrisClaro), fondo(boton));
        assertEquals(entrega.getColor(R.color.colorNegro), boton.getCurrentTextColor());
        // The second item has no reference, and the row shows an empty string for it.
        assertEquals("", texto(fila(items, 1), R.id.item_txReferencia));
    }

    @Test
    public void elLectorDeCodigosCargaElNumeroLeido() {
        EntregaActivity entrega = entrega(false);
        clic(entrega, "QR");
        // "QR" starts the ZXing scan intent for a result. The test answers it directly with
        // SCAN_RESULT "101", which both fills the number field and loads authorization 101 into
        // the session.
        Intent lector = shadowOf(entrega).getNextStartedActivityForResult().intent;
        assertEquals("com.google.zxing.client.android.SCAN", lector.getAction());
        shadowOf(entrega).receiveResult(lector, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "101"));
        assertEquals("101", ((EditText) entrega.findViewById(R.id.ent_txNumero)).getText().toString());
        assertEquals(101, SesionHelper.getInstancia().getIdAutorizacion());
        assertEquals(View.VISIBLE, entrega.findViewById(R.id.ent_pnEntrega).getVisibility());
    }

    @Test
    public void losNumerosQueNoSePuedenEntregarSeRechazan() {
        EntregaActivity entrega = entrega(false);
        // An empty number is marked as an error on the field itself, while each refused number
        // below gives a toast instead.
        clic(entrega, "Buscar");
        assertEquals("Debe escribir el número de la autorización",
                ((EditText) entrega.findViewById(R.id.ent_txNumero)).getError().toString());
        // Each number reaches one refusal: 999 does not exist, 103 is a transport authorization
        // that belongs to Despachar, 200 belongs to another warehouse, and 102 was already
        // delivered.
        cargar(entrega, "999");
        assertEquals("No se enconrtó ninguna autorización con el número 999", ShadowToast.getTextOfLatestToast());
        cargar(entrega, "103");
        assertEquals("Esta autorización es para transporte, se debe entregar por 'Despachar'", ShadowToast.getTextOfLatestToast());
        cargar(entrega, "200");
        assertEquals("Esta autorización pertenece a otra bodega", ShadowToast.getTextOfLatestToast());
        cargar(entrega, "102");
        assertEquals("Esta autorización ya fue entregada", ShadowToast.getTextOfLatestToast());
        // After a refusal no authorization is held in the session and the panel stays hidden.
        assertNull(SesionHelper.getInstancia().getAutorizacion());
        assertEquals(View.GONE, entrega.findViewById(R.id.ent_pnEntrega).getVisibility());
    }

    @Test
    public void aceptarPideItemsYFirmaYGuardaLaEntrega() {
        EntregaActivity entrega = entrega(false);
        cargar(entrega, "101");
        // Aceptar checks the items before the signature. It first reports missing items; once the
        // item has a quantity it reports the missing signature, and that also turns the Aceptar
        // button dark red.
        clic(entrega, "Aceptar");
        assertEquals("Faltan ítems por entregar", ShadowToast.getTextOfLatestToast());
        entregarItem(entrega, 0, "4");
        Button boton = fila(entrega.findViewById(R.id.ent_lvItems), 0).findViewById(R.id.item_btCantidadEntregada);
        // The delivered 4 is shown with the item's unit "und", and the button turns the primary
        // colour, marking the item as done.
        assertEquals("4 und", boton.getText().toString());
        assertEquals(entrega.getColor(R.color.colorPrimary), fondo(boton));
        clic(entrega, "Aceptar");
        assertEquals("Falta firmar la entrega", ShadowToast.getTextOfLatestToast());
        assertEquals(entrega.getColor(R.color.colorRojoOscuro), fondo(entrega.findViewById(R.id.ent_btAceptar)));
        firmar(entrega, "5002", "Ana Torres");
        clic(entrega, "Aceptar");
        assertEquals("Autorización entregada con éxito", ShadowToast.getTextOfLatestToast());

        // The stored authorization carries the clerk's cédula and name from the login (1010, Juan
        // Pérez) and the receiver from the signature dialog. Its signature is base64 that must
        // decode back into a bitmap.
        AutorizacionModel guardada = new AutorizacionController(entrega).getPorId(101);
        assertEquals("RecibidoCompleto", guardada.getEstado());
        assertEquals(1, guardada.getEditado());
        assertNotNull(guardada.getFechaEntregado());
        assertEquals("1010", guardada.getCedulaAlmacenista());
        assertEquals("Juan Pérez", guardada.getNombreAlmacenista());
        assertEquals("5002", guardada.getCedulaRecibe());
        assertEquals("Ana Torres", guardada.getNombreRecibe());
        assertNotNull(ConvHelper.bytesToBitmap(ConvHelper.base64ToByte(guardada.getFirma())));
        // getPorId returns a list; its first row is item 1011, which keeps the delivered 4 and its
        // own edited flag.
        ItemAutorizacionModel item = new ItemAutorizacionController(entrega).getPorId(1011).get(0);
        assertEquals(4, item.getCantidadEntregada(), 0);
        assertEquals(1, item.getEditado());

        // Ready for the next number
        assertNull(SesionHelper.getInstancia().getAutorizacion());
        // After a successful save the screen resets: the session holds nothing, the panel is
        // hidden and the number field is empty. Loading 101 again is then refused as already
        // delivered.
        assertEquals(View.GONE, entrega.findViewById(R.id.ent_pnEntrega).getVisibility());
        assertEquals("", ((EditText) entrega.findViewById(R.id.ent_txNumero)).getText().toString());
        cargar(entrega, "101");
        assertEquals("Esta autorización ya fue entregada", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void losItemsEnCeroYParcialesSeConfirmanAntesDeGuardar() {
        EntregaActivity entrega = entrega(false);
        cargar(entrega, "100");
        Dialog dialogo = abrirItem(entrega, 0);
        // Item 0 of authorization 100 is delivered by lot. The stored values below show that the
        // first lot row shown is lot 2 of item 1001, which receives the 4.
        escribirLote(dialogo, 0, "4");
        clic(dialogo.getWindow().getDecorView(), "Aceptar");
        // Item 1 is accepted with nothing typed. That raises an alert, and answering it positively
        // accepts the item at zero.
        clic(abrirItem(entrega, 1).getWindow().getDecorView(), "Aceptar");
        responderAlerta(AlertDialog.BUTTON_POSITIVE);
        firmar(entrega, "5001", "Carlos Rodríguez");

        // Saving asks two confirmations in order. Answering no to the first, about items at zero,
        // saves nothing and leaves the state EnAlmacén.
        clic(entrega, "Aceptar");
        assertEquals("Está entregando ítems en cero. ¿Desea continuar?", mensajeAlerta());
        responderAlerta(AlertDialog.BUTTON_NEGATIVE);
        assertEquals("EnAlmacén", new AutorizacionController(entrega).getPorId(100).getEstado());

        clic(entrega, "Aceptar");
        // A yes to the zero-items question leads to a second alert. It lists each short item as
        // requested / delivered, here CEM-50 at 12.0 / 4.0.
        responderAlerta(AlertDialog.BUTTON_POSITIVE);
        assertEquals("Está entregando 1 ítems con menor cantidad que la solicitada:\n\n"
                + "Ítem: solicitado / entregado\n- CEM-50 - Cemento gris 50 kg: 12.0 / 4.0\n\n¿Desea continuar?", mensajeAlerta());
        responderAlerta(AlertDialog.BUTTON_POSITIVE);

        // Because one item is short, the state becomes RecibidoIncompleto. Both lots of item 1001
        // are marked edited, the untouched lot at 0, and so is the zero item 1002.
        assertEquals("RecibidoIncompleto", new AutorizacionController(entrega).getPorId(100).getEstado());
        ItemAutorizacionLoteController lotes = new ItemAutorizacionLoteController(entrega);
        assertEquals(4, lotes.getPorId(1001, 2).getCantidadEntregada(), 0);
        assertEquals(1, lotes.getPorId(1001, 2).getEditado());
        assertEquals(0, lotes.getPorId(1001, 1).getCantidadEntregada(), 0);
        assertEquals(1, lotes.getPorId(1001, 1).getEditado());
        ItemAutorizacionModel enCero = new ItemAutorizacionController(entrega).getPorId(1002).get(0);
        assertEquals(0, enCero.getCantidadEntregada(), 0);
        assertEquals(1, enCero.getEditado());
    }

    @Test
    public void cancelarVuelveAlMenuYSueltaLaAutorizacion() {
        EntregaActivity entrega = entrega(false);
        cargar(entrega, "100");
        // Cancelar returns to the menu and also drops the loaded authorization from the session.
        clic(entrega, "Cancelar");
        assertPantalla(MenuPrincipalActivity.class, siguientePantalla(entrega));
        assertNull(SesionHelper.getInstancia().getAutorizacion());
    }

    @Test
    public void despacharEntregaElDespachoYLoGuardaDespachado() {
        EntregaActivity entrega = entrega(true);
        // In dispatch mode the label, the empty-number error and the not-found toast all speak of
        // a despacho rather than an autorización.
        assertEquals("Número de despacho", texto(entrega.getWindow().getDecorView(), R.id.ent_lbNumero));
        clic(entrega, "Buscar");
        assertEquals("Debe escribir el número del despacho",
                ((EditText) entrega.findViewById(R.id.ent_txNumero)).getError().toString());
        cargar(entrega, "999");
        assertEquals("No se enconrtó ningún despacho con el número 999", ShadowToast.getTextOfLatestToast());

        // Dispatch 500 has two items, VAR-12 first and a second authorized at 10 m3. Item 0 gets 3
        // typed in. Item 1 is filled with Autocompletar, which stores the full 10 on lot 3 of item
        // 1032.
        cargar(entrega, "500");
        ListView items = entrega.findViewById(R.id.ent_lvItems);
        assertEquals("VAR-12", texto(fila(items, 0), R.id.item_txCodigo));
        assertEquals("10 m3", texto(fila(items, 1), R.id.item_txCantidadAutorizada));
        entregarItem(entrega, 0, "3");
        Dialog dialogo = abrirItem(entrega, 1);
        clic(dialogo.getWindow().getDecorView(), "Autocompletar");
        clic(dialogo.getWindow().getDecorView(), "Aceptar");
        firmar(entrega, "5001", "Carlos Rodríguez");
        clic(entrega, "Aceptar");
        assertEquals("Despacho entregado con éxito", ShadowToast.getTextOfLatestToast());

        // The dispatch is saved as Despachado and marked edited, with the receiver's and the
        // clerk's cédulas and a delivery date.
        DespachoModel despacho = new DespachoController(entrega).getPorId(500);
        assertEquals("Despachado", despacho.getEstado());
        assertEquals(1, despacho.getEditado());
        assertEquals("5001", despacho.getCedulaRecibe());
        assertEquals("1010", despacho.getCedulaAlmacenista());
        assertNotNull(despacho.getFechaEntregado());
        assertEquals(3, new ItemAutorizacionController(entrega).getPorId(1031).get(0).getCantidadEntregada(), 0);
        assertEquals(10, new ItemAutorizacionLoteController(entrega).getPorId(1032, 3).getCantidadEntregada(), 0);
        cargar(entrega, "500");
        // A delivered dispatch is refused on reload, just as a delivered authorization is.
        assertEquals("Este despacho ya fue entregado", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unNumeroRecibidoAlAbrirSeCargaYTrasEntregarloSeOcultaElPanel() {
        configurarApp(servicio.getUrl(), "");
        ingresar("jperez", "1234");
        // The EXTRA_NUMERO_AUTORIZACION extra loads 101 as the screen opens, without typing or
        // scanning.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EntregaActivity.class)
                .putExtra(EntregaActivity.EXTRA_NUMERO_AUTORIZACION, 101);
        EntregaActivity entrega = abrir(EntregaActivity.class, intent);
        assertEquals(View.VISIBLE, entrega.findViewById(R.id.ent_pnEntrega).getVisibility());
        entregarItem(entrega, 0, "4");
        firmar(entrega, "5002", "Ana Torres");
        clic(entrega, "Aceptar");
        assertEquals("RecibidoCompleto", new AutorizacionController(entrega).getPorId(101).getEstado());
        // The number reloads, is refused as delivered, and the emptied delivery is not left on show
        assertEquals("Esta autorización ya fue entregada", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, entrega.findViewById(R.id.ent_pnEntrega).getVisibility());
    }

    @Test
    public void unaPantallaRecreadaMuestraElDespachoCargadoYGuardaSuFirma() {
        configurarApp(servicio.getUrl(), "");
        MenuPrincipalActivity menu = ingresar("jperez", "1234");
        clic(menu, "Despachar");
        // The ActivityController is kept so that the same screen can be recreated, as happens on a
        // configuration change, after a quantity and a signature were entered.
        ActivityController<EntregaActivity> pantalla = Robolectric.buildActivity(EntregaActivity.class, siguientePantalla(menu)).setup();
        cargar(pantalla.get(), "500");
        entregarItem(pantalla.get(), 0, "3");
        firmar(pantalla.get(), "5001", "Carlos Rodríguez");

        // The recreated screen must show the same mode label, number, visible panel, both rows and
        // the typed 3 und.
        EntregaActivity entrega = pantalla.recreate().get();
        assertEquals("Número de despacho", texto(entrega.getWindow().getDecorView(), R.id.ent_lbNumero));
        assertEquals(View.VISIBLE, entrega.findViewById(R.id.ent_pnEntrega).getVisibility());
        assertEquals("500", ((EditText) entrega.findViewById(R.id.ent_txNumero)).getText().toString());
        ListView items = entrega.findViewById(R.id.ent_lvItems);
        assertEquals(2, items.getAdapter().getCount());
        assertEquals("3 und", ((Button) fila(items, 0).findViewById(R.id.item_btCantidadEntregada)).getText().toString());
        Dialog dialogo = abrirItem(entrega, 1);
        clic(dialogo.getWindow().getDecorView(), "Autocompletar");
        clic(dialogo.getWindow().getDecorView(), "Aceptar");
        clic(entrega, "Aceptar");
        assertEquals("Despacho entregado con éxito", ShadowToast.getTextOfLatestToast());
        // A signature drawn before recreation is still saved with the dispatch.
        assertNotNull(new DespachoController(entrega).getPorId(500).getFirma());
    }
}
