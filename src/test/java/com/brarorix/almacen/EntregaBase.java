package com.brarorix.almacen;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.github.gcacace.signaturepad.views.SignaturePad;

import org.robolectric.shadows.ShadowDialog;

/** Delivery screens reached from the menu of a clerk of Bodega Central. */
public abstract class EntregaBase extends PruebaBase {

    protected EntregaActivity entrega(boolean despachos) {
        configurarApp(servicio.getUrl(), "");
        MenuPrincipalActivity menu = ingresar("jperez", "1234");
        clic(menu, despachos ? "Despachar" : "Entregar");
        Intent intent = siguientePantalla(menu);
        assertPantalla(EntregaActivity.class, intent);
        return abrir(EntregaActivity.class, intent);
    }

    protected static void cargar(EntregaActivity entrega, String numero) {
        escribir(entrega, R.id.ent_txNumero, numero);
        clic(entrega, "Buscar");
    }

    protected static String texto(View raiz, int id) {
        return ((TextView) raiz.findViewById(id)).getText().toString();
    }

    /** The row of the items list at this position, as the list shows it. */
    protected static View fila(ListView lista, int posicion) {
        shadowOf(Looper.getMainLooper()).idle();
        View fila = lista.getChildAt(posicion);
        assertNotNull("La lista no muestra la fila " + posicion, fila);
        return fila;
    }

    /** Clicks the delivered-quantity button of an item and returns the item's dialog. */
    protected static Dialog abrirItem(EntregaActivity entrega, int posicion) {
        fila(entrega.findViewById(R.id.ent_lvItems), posicion).findViewById(R.id.item_btCantidadEntregada).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    protected static void escribir(Dialog dialogo, int id, String texto) {
        ((EditText) dialogo.findViewById(id)).setText(texto);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A lot's row in the item's dialog. */
    protected static View lote(Dialog dialogo, int posicion) {
        return fila(dialogo.findViewById(R.id.itemd_lvLotes), posicion);
    }

    protected static void escribirLote(Dialog dialogo, int posicion, String cantidad) {
        ((EditText) lote(dialogo, posicion).findViewById(R.id.iteml_txCantidadEntregada)).setText(cantidad);
    }

    /** Types a quantity in the item's dialog and accepts it. */
    protected static void entregarItem(EntregaActivity entrega, int posicion, String cantidad) {
        Dialog dialogo = abrirItem(entrega, posicion);
        escribir(dialogo, R.id.itemd_txCantidadEntregada, cantidad);
        clic(dialogo.getWindow().getDecorView(), "Aceptar");
    }

    /** Draws a stroke on the signature pad with the finger. */
    protected static void trazar(SignaturePad pad) {
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
        for (int i = 1; i <= 10; i++)
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, 20 + i * 20, 20 + i * 10, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 220, 120, 0));
    }

    /** Signs in the signature dialog as the receiver with this cédula and name. */
    protected static void firmar(EntregaActivity entrega, String cedula, String nombre) {
        entrega.findViewById(R.id.ent_btFirma).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialogo = ShadowDialog.getLatestDialog();
        ((EditText) dialogo.findViewById(R.id.firmad_txCedula)).setText(cedula);
        ((EditText) dialogo.findViewById(R.id.firmad_txNombre)).setText(nombre);
        trazar(dialogo.findViewById(R.id.firmad_spFirma));
        clic(dialogo.getWindow().getDecorView(), "Guardar");
    }
}
