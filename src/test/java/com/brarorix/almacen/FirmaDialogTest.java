/*
 * Tests of the signature dialog on the delivery screen and of the bitmap trimming applied to
 * signature images. The dialog proposes the authorization's receiver. When focus leaves the cédula
 * field it checks that the cédula is registered and fills in the name. On Guardar it requires a
 * registered cédula, a name and a stroke, then copies the cédula, name and signature bytes into
 * the session's authorization and closes.
 */
package com.brarorix.almacen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.brarorix.almacen.db.TipoAutorizacion;
import com.brarorix.almacen.utils.AndroidHelper;
import com.brarorix.almacen.utils.SesionHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class FirmaDialogTest extends EntregaBase {

    /**
     * Returns the field's error text, or null when none is set, so the assertions can compare
     * plain strings.
     */
    private static String error(EditText campo) {
        return campo.getError() == null ? null : campo.getError().toString();
    }

    @Test
    public void laFirmaPideCedulaRegistradaNombreYTrazoYDejaListoElBotonAceptar() {
        EntregaActivity entrega = entrega(false);
        cargar(entrega, "101");
        entregarItem(entrega, 0, "4");
        entrega.findViewById(R.id.ent_btFirma).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialogo = ShadowDialog.getLatestDialog();
        View vista = dialogo.getWindow().getDecorView();
        EditText cedula = dialogo.findViewById(R.id.firmad_txCedula);
        EditText nombre = dialogo.findViewById(R.id.firmad_txNombre);
        // The authorization's responsible person is proposed
        assertEquals("5002", cedula.getText().toString());
        assertEquals("Ana Torres", nombre.getText().toString());

        // Moving focus off the cédula is what runs the lookup: the unknown 5003 gets an error,
        // while the registered 5001 replaces the proposed name.
        cedula.requestFocus();
        cedula.setText("5003");
        nombre.requestFocus();
        assertEquals("La cédula no está registrada", error(cedula));
        cedula.requestFocus();
        cedula.setText("5001");
        nombre.requestFocus();
        assertEquals("Carlos Rodríguez", nombre.getText().toString());

        // Guardar checks the name before the stroke, and the dialog stays open while either one is
        // missing.
        nombre.setText("");
        clic(vista, "Guardar");
        assertEquals("Debe escribir el nombre de quien recibe", error(nombre));
        nombre.setText("Carlos Rodríguez");
        clic(vista, "Guardar");
        assertEquals("No ha firmado", ShadowToast.getTextOfLatestToast());
        assertTrue(dialogo.isShowing());

        trazar(dialogo.findViewById(R.id.firmad_spFirma));
        clic(vista, "Guardar");
        assertFalse(dialogo.isShowing());
        TipoAutorizacion autorizacion = SesionHelper.getInstancia().getAutorizacion();
        assertEquals("5001", autorizacion.getCedulaRecibe());
        assertEquals("Carlos Rodríguez", autorizacion.getNombreRecibe());
        assertNotNull(autorizacion.getBytesFirma());
        // A saved signature turns Aceptar the dark primary colour, the same button the
        // missing-signature check turned dark red.
        assertEquals(entrega.getColor(R.color.colorPrimaryDark),
                ((ColorDrawable) entrega.findViewById(R.id.ent_btAceptar).getBackground()).getColor());
    }

    @Test
    public void unaCedulaNoRegistradaNoSeGuarda() {
        EntregaActivity entrega = entrega(false);
        cargar(entrega, "101");
        entrega.findViewById(R.id.ent_btFirma).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialogo = ShadowDialog.getLatestDialog();
        EditText cedula = dialogo.findViewById(R.id.firmad_txCedula);
        // The registration check also runs on Guardar, without any change of focus. Nothing is
        // copied: the session has no signature and its receiver stays the string "null".
        cedula.setText("9999");
        trazar(dialogo.findViewById(R.id.firmad_spFirma));
        clic(dialogo.getWindow().getDecorView(), "Guardar");
        assertEquals("La cédula no está registrada", error(cedula));
        assertTrue(dialogo.isShowing());
        assertFalse(SesionHelper.getInstancia().getAutorizacion().isYaTieneFirma());
        assertEquals("null", SesionHelper.getInstancia().getAutorizacion().getCedulaRecibe());
    }

    @Test
    public void elRecorteDeLaFirmaConservaElTrazoDeBordeABorde() {
        // A 10x10 white bitmap gets black pixels at (0,0) and (4,6). Trimming keeps columns 0 to 4
        // and rows 0 to 6, giving 5 wide by 7 high, so strokes touching the edges survive.
        Bitmap imagen = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        imagen.eraseColor(Color.WHITE);
        imagen.setPixel(0, 0, Color.BLACK);
        imagen.setPixel(4, 6, Color.BLACK);
        Bitmap recorte = AndroidHelper.quitarEspacioEnBlanco(imagen);
        assertEquals(5, recorte.getWidth());
        assertEquals(7, recorte.getHeight());
        assertEquals(Color.BLACK, recorte.getPixel(4, 6));
        // A blank pad has nothing to cut
        imagen.eraseColor(Color.WHITE);
        assertEquals(10, AndroidHelper.quitarEspacioEnBlanco(imagen).getWidth());
    }
}
