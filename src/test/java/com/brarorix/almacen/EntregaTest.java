package com.brarorix.almacen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brarorix.almacen.utils.SesionHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class EntregaTest extends EntregaBase {

    private static String texto(View raiz, int id) {
        return ((TextView) raiz.findViewById(id)).getText().toString();
    }

    private static int fondo(View vista) {
        return ((ColorDrawable) vista.getBackground()).getColor();
    }

    @Test
    public void buscarPorNumeroMuestraLaAutorizacionYSusItems() {
        EntregaActivity entrega = entrega(false);
        assertEquals("Número de autorización", texto(entrega.getWindow().getDecorView(), R.id.ent_lbNumero));
        assertEquals(View.GONE, entrega.findViewById(R.id.ent_pnEntrega).getVisibility());
        cargar(entrega, "100");
        assertEquals(View.VISIBLE, entrega.findViewById(R.id.ent_pnEntrega).getVisibility());
        assertEquals("7001 Diana Salazar", texto(entrega.getWindow().getDecorView(), R.id.ent_txAutorizador));
        ListView items = entrega.findViewById(R.id.ent_lvItems);
        assertEquals(2, items.getAdapter().getCount());
        View fila = fila(items, 0);
        assertEquals("CEM-50", texto(fila, R.id.item_txCodigo));
        assertEquals("Cemento gris 50 kg", texto(fila, R.id.item_txDescripcion));
        assertEquals("12 bto", texto(fila, R.id.item_txCantidadAutorizada));
        Button boton = fila.findViewById(R.id.item_btCantidadEntregada);
        assertEquals("entregar", boton.getText().toString());
        assertEquals(entrega.getColor(R.color.colorGrisClaro), fondo(boton));
        assertEquals(entrega.getColor(R.color.colorNegro), boton.getCurrentTextColor());
        assertEquals("", texto(fila(items, 1), R.id.item_txReferencia));
    }

    @Test
    public void elLectorDeCodigosCargaElNumeroLeido() {
        EntregaActivity entrega = entrega(false);
        clic(entrega, "QR");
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
        clic(entrega, "Buscar");
        assertEquals("Debe escribir el número de la autorización",
                ((EditText) entrega.findViewById(R.id.ent_txNumero)).getError().toString());
        cargar(entrega, "999");
        assertEquals("No se enconrtó ninguna autorización con el número 999", ShadowToast.getTextOfLatestToast());
        cargar(entrega, "103");
        assertEquals("Esta autorización es para transporte, se debe entregar por 'Despachar'", ShadowToast.getTextOfLatestToast());
        cargar(entrega, "200");
        assertEquals("Esta autorización pertenece a otra bodega", ShadowToast.getTextOfLatestToast());
        cargar(entrega, "102");
        assertEquals("Esta autorización ya fue entregada", ShadowToast.getTextOfLatestToast());
        assertNull(SesionHelper.getInstancia().getAutorizacion());
        assertEquals(View.GONE, entrega.findViewById(R.id.ent_pnEntrega).getVisibility());
    }
}
