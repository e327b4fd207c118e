/*
 * Exercises the dialog that records how much of an authorization item is handed out, opened from a
 * row of the delivery screen's item list. Each test builds and loads the delivery screen with
 * helpers from EntregaBase, opens an item's dialog, and types or clicks in it. It then reads the
 * outcome back from the session singleton's items and lots and from the row's quantity button.
 * Item 1 has no lots and its quantity is typed directly. Item 0 has two lots, and their amounts
 * add up into a read-only total.
 */
package com.brarorix.almacen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.brarorix.almacen.db.ItemAutorizacionLoteModel;
import com.brarorix.almacen.db.ItemAutorizacionModel;
import com.brarorix.almacen.utils.SesionHelper;

import org.junit.Test;

public class LotesDialogTest extends EntregaBase {

    /**
     * Reads the item from the session singleton, which is where an accepted dialog leaves its
     * values, so this shows what Aceptar stored.
     */
    private static ItemAutorizacionModel item(int posicion) {
        return SesionHelper.getInstancia().getItems().get(posicion);
    }

    /**
     * The quantity button of one row in the delivery screen's list; its text and colours reflect
     * the accepted quantity.
     */
    private static Button botonItem(EntregaActivity entrega, int posicion) {
        return fila(entrega.findViewById(R.id.ent_lvItems), posicion).findViewById(R.id.item_btCantidadEntregada);
    }

    /**
     * PruebaBase.clic searches only the dialog's own view tree, so this dialog's Aceptar is
     * clicked and the main looper is idled afterwards.
     */
    private static void aceptar(Dialog dialogo) {
        clic(dialogo.getWindow().getDecorView(), "Aceptar");
    }

    @Test
    public void sinLotesSeEscribeLaCantidadSinPasarDeLaSolicitadaYSeGuardaLaNota() {
        EntregaActivity entrega = entrega(false);
        cargar(entrega, "100");
        Dialog dialogo = abrirItem(entrega, 1);
        View vista = dialogo.getWindow().getDecorView();
        assertEquals("GUA-01", texto(vista, R.id.itemd_txCodigo));
        assertEquals("5", texto(vista, R.id.itemd_txCantidadAutorizada));
        assertEquals("par", texto(vista, R.id.itemd_lbUnidades));
        assertEquals(View.GONE, dialogo.findViewById(R.id.itemd_lvLotes).getVisibility());

        // Item 1 asks for 5, so 6 is rejected with a field error and the dialog stays open.
        escribir(dialogo, R.id.itemd_txCantidadEntregada, "6");
        aceptar(dialogo);
        assertEquals("No puede entrgar más de lo solicitado",
                ((EditText) dialogo.findViewById(R.id.itemd_txCantidadEntregada)).getError().toString());
        assertTrue(dialogo.isShowing());

        // 3 of the 5 is accepted: the dialog closes, and the quantity and the note reach the
        // session item.
        escribir(dialogo, R.id.itemd_txCantidadEntregada, "3");
        escribir(dialogo, R.id.itemd_txNotaAlmacenista, "Faltan dos pares");
        aceptar(dialogo);
        assertFalse(dialogo.isShowing());
        assertEquals(3, item(1).getCantidadEntregada(), 0);
        assertEquals("Faltan dos pares", item(1).getNotaAlmacenista());
        Button boton = botonItem(entrega, 1);
        assertEquals("3 par", boton.getText().toString());
        // With 3 of the 5 delivered, the button takes the warning colour with white text.
        assertEquals(entrega.getColor(R.color.colorWarning), ((ColorDrawable) boton.getBackground()).getColor());
        assertEquals(entrega.getColor(R.color.colorBlanco), boton.getCurrentTextColor());
    }

    @Test
    public void unaEntregaEnCeroSeConfirma() {
        EntregaActivity entrega = entrega(false);
        cargar(entrega, "100");
        Dialog dialogo = abrirItem(entrega, 1);
        // Accepting with nothing typed asks whether this is a zero delivery, and only the positive
        // answer marks the item as one.
        aceptar(dialogo);
        assertEquals("¿Desea realizar esta entrega en cero?", mensajeAlerta());
        responderAlerta(AlertDialog.BUTTON_POSITIVE);
        assertTrue(item(1).isEntregaEnCero());
        Button boton = botonItem(entrega, 1);
        assertEquals("0 par", boton.getText().toString());
        // A zero delivery shows as a dark red button, not the warning colour of the partial
        // delivery above.
        assertEquals(entrega.getColor(R.color.colorRojoOscuro), ((ColorDrawable) boton.getBackground()).getColor());
    }

    @Test
    public void cancelarNoCambiaNada() {
        EntregaActivity entrega = entrega(false);
        cargar(entrega, "100");
        // The note is read before the dialog opens, so its loaded value can be compared after
        // cancelling.
        String nota = item(0).getNotaAlmacenista();
        Dialog dialogo = abrirItem(entrega, 0);
        escribirLote(dialogo, 0, "4");
        escribir(dialogo, R.id.itemd_txNotaAlmacenista, "nota");
        clic(dialogo.getWindow().getDecorView(), "Cancelar");
        assertFalse(dialogo.isShowing());
        assertEquals(0, item(0).getCantidadEntregada(), 0);
        assertEquals(nota, item(0).getNotaAlmacenista());
        // Cancelar leaves every lot of the session at zero, not just the one typed into.
        for (ItemAutorizacionLoteModel lote : SesionHelper.getInstancia().getLotes())
            assertEquals(0, lote.getCantidadEntregada(), 0);
        assertEquals("entregar", botonItem(entrega, 0).getText().toString());
    }

    @Test
    public void conLotesLaCantidadEsLaSumaDeLosLotesSinPasarDeSuStock() {
        EntregaActivity entrega = entrega(false);
        cargar(entrega, "100");
        Dialog dialogo = abrirItem(entrega, 0);
        // With lots, the total field is disabled; it only shows the sum of the lot fields.
        assertFalse(dialogo.findViewById(R.id.itemd_txCantidadEntregada).isEnabled());
        assertEquals("L-2026B", texto(lote(dialogo, 0), R.id.iteml_txLote));
        assertEquals("31/12/2026", texto(lote(dialogo, 0), R.id.iteml_txFechaVencimiento));
        assertEquals("L-2027A", texto(lote(dialogo, 1), R.id.iteml_txLote));

        // 11 is over lot 0's stock, so the lot field gets an error and the value is not counted:
        // the total stays empty rather than showing 11.
        escribirLote(dialogo, 0, "11");
        assertEquals("La cantidad entregada no puede superar el stock",
                ((EditText) lote(dialogo, 0).findViewById(R.id.iteml_txCantidadEntregada)).getError().toString());
        assertEquals("", texto(dialogo.getWindow().getDecorView(), R.id.itemd_txCantidadEntregada));

        escribirLote(dialogo, 0, "4");
        assertEquals("4", texto(dialogo.getWindow().getDecorView(), R.id.itemd_txCantidadEntregada));
        // Completar takes what remains (8), up to the lot's stock (6)
        lote(dialogo, 1).findViewById(R.id.iteml_btCompletar).performClick();
        // 4 from lot 0 plus the 6 that Completar put in lot 1 gives 10, two short of the 12
        // requested.
        assertEquals("10", texto(dialogo.getWindow().getDecorView(), R.id.itemd_txCantidadEntregada));

        aceptar(dialogo);
        // Aceptar splits the total back into the session lots: 4 in the first and 6 in the second.
        assertEquals(10, item(0).getCantidadEntregada(), 0);
        assertEquals(4, SesionHelper.getInstancia().getLotes().get(0).getCantidadEntregada(), 0);
        assertEquals(6, SesionHelper.getInstancia().getLotes().get(1).getCantidadEntregada(), 0);
        assertEquals("10 bto", botonItem(entrega, 0).getText().toString());
    }

    @Test
    public void autocompletarLlenaEnOrdenDeVencimientoYAvisaSiSeSaltaUnLote() {
        EntregaActivity entrega = entrega(false);
        cargar(entrega, "100");
        Dialog dialogo = abrirItem(entrega, 0);
        clic(dialogo.getWindow().getDecorView(), "Autocompletar");
        // Item 0 asks for 12: lot 0 is used up to its stock of 10, and lot 1 supplies the
        // remaining 2.
        assertEquals("12", texto(dialogo.getWindow().getDecorView(), R.id.itemd_txCantidadEntregada));
        assertEquals("10", texto(lote(dialogo, 0), R.id.iteml_txCantidadEntregada));
        assertEquals("2", texto(lote(dialogo, 1), R.id.iteml_txCantidadEntregada));
        assertEquals(View.GONE, dialogo.findViewById(R.id.itemd_lbMensajeUsandoLote).getVisibility());

        // Emptying lot 0 leaves only lot 1's 2 in the total and shows the warning, since the later
        // lot is now used while the earlier one is not.
        escribirLote(dialogo, 0, "");
        assertEquals("2", texto(dialogo.getWindow().getDecorView(), R.id.itemd_txCantidadEntregada));
        assertEquals(View.VISIBLE, dialogo.findViewById(R.id.itemd_lbMensajeUsandoLote).getVisibility());
    }

    @Test
    public void autocompletarDejaEnCeroLosLotesQueNoNecesita() throws Exception {
        // Changes the served item data before the screen loads, so item 0 asks for 8, which lot
        // 0's 10 alone can cover.
        servicio.tabla("Items").getJSONObject(0).put("CantidadSolicitada", 8);
        EntregaActivity entrega = entrega(false);
        cargar(entrega, "100");
        Dialog dialogo = abrirItem(entrega, 0);
        escribirLote(dialogo, 1, "3");
        clic(dialogo.getWindow().getDecorView(), "Autocompletar");
        assertEquals("8", texto(dialogo.getWindow().getDecorView(), R.id.itemd_txCantidadEntregada));
        // The 3 typed in lot 1 is cleared rather than kept on top, because 8 from lot 0 already
        // covers the request.
        assertEquals("", texto(lote(dialogo, 1), R.id.iteml_txCantidadEntregada));

        aceptar(dialogo);
        double suma = 0;
        for (ItemAutorizacionLoteModel lote : SesionHelper.getInstancia().getLotes())
            suma += lote.getCantidadEntregada();
        // After Aceptar, the lot amounts in the session add up to exactly the item's delivered
        // quantity, so no cleared lot keeps an old value.
        assertEquals(item(0).getCantidadEntregada(), suma, 0);
    }

    @Test
    public void buscarLoteFiltraLaLista() {
        EntregaActivity entrega = entrega(false);
        cargar(entrega, "100");
        Dialog dialogo = abrirItem(entrega, 0);
        // Searching for 2027 leaves only L-2027A of the two lots.
        escribir(dialogo, R.id.itemd_txBuscarLote, "2027");
        clic(dialogo.getWindow().getDecorView(), "Buscar");
        ListView lotes = dialogo.findViewById(R.id.itemd_lvLotes);
        assertEquals(1, lotes.getAdapter().getCount());
        assertEquals("L-2027A", texto(lote(dialogo, 0), R.id.iteml_txLote));
    }
}
