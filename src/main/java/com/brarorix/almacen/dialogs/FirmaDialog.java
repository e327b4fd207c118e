/*
 * Shows a dialog where the receiving person types a cédula and name and signs on a SignaturePad,
 * then stores all three on the current authorization held by SesionHelper. onCreate wires the
 * buttons and pre-fills the fields from the authorization's responsible person. Each focus change
 * on the cédula field looks the employee up and fills in the name. Saving validates in a fixed
 * order, writes to the authorization, calls listener.aceptar and closes; cancelling calls
 * listener.cancelar and closes.
 */
package com.brarorix.almacen.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.brarorix.almacen.R;
import com.brarorix.almacen.db.EmpleadoController;
import com.brarorix.almacen.db.EmpleadoModel;
import com.brarorix.almacen.utils.AndroidHelper;
import com.brarorix.almacen.utils.MensajeHelper;
import com.brarorix.almacen.utils.SesionHelper;
import com.github.gcacace.signaturepad.views.SignaturePad;

public class FirmaDialog extends Dialog {

    private Activity actividad;
    private SignaturePad pad;
    private EditText txCedula;
    private EditText txNombre;
    private Button btCancelar;
    private Button btBorrar;
    private Button btGuardar;
    /**
     * Receives the outcome: cancelar from the cancel button, and aceptar(null) after a successful
     * save.
     */
    private ResultadoDialogoListener<Void> listener;

    public FirmaDialog(Activity actividad, ResultadoDialogoListener<Void> listener) {
        super(actividad);
        this.actividad = actividad;
        this.listener = listener;
    }

    private void cancelar() {
        listener.cancelar();
        dismiss();
    }

    private void borrar() {
        pad.clear();
    }

    /**
     * Checks stop at the first failure and leave the dialog open: a missing authorization returns
     * with no message, then come an empty cédula, an empty name, a blank pad and a cédula not
     * found by EmpleadoController. An exception from any step, including the bitmap work, is shown
     * in an alert and the dialog stays open.
     */
    private void guardar() {
        try {
            if (SesionHelper.getInstancia().getAutorizacion() == null) return;
            if (txCedula.getText().toString().length() == 0) {
                txCedula.setError("Debe escribir la cédula de quien recibe");
                return;
            }
            if (txNombre.getText().toString().length() == 0) {
                txNombre.setError("Debe escribir el nombre de quien recibe");
                return;
            }
            if (pad.isEmpty()) {
                MensajeHelper.toast(actividad, "No ha firmado");
                return;
            }
            EmpleadoController ctrlEmpleado = new EmpleadoController(getContext());
            if (ctrlEmpleado.getPorCedula(txCedula.getText().toString()) == null) {
                txCedula.setError("La cédula no está registrada");
                return;
            }
            // The signature is trimmed by AndroidHelper.quitarEspacioEnBlanco before it is stored
            // on the authorization.
            Bitmap bitmap = pad.getSignatureBitmap();
            bitmap = AndroidHelper.quitarEspacioEnBlanco(bitmap);
            SesionHelper.getInstancia().getAutorizacion().setBitmapFirma(bitmap, 100);
            String cedula = txCedula.getText().toString();
            String nombre = txNombre.getText().toString();
            SesionHelper.getInstancia().getAutorizacion().setCedulaRecibe(cedula);
            SesionHelper.getInstancia().getAutorizacion().setNombreRecibe(nombre);
            // The listener is told only after every field has been written, so it sees the
            // complete authorization.
            listener.aceptar(null);
            dismiss();
        } catch (Exception ex) {
            MensajeHelper.alerta(actividad, "Se presentó un error al capturar la firma: " + ex.getMessage());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come before setContentView, because Android rejects window features requested
        // after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.firma_dialog);

        pad = findViewById(R.id.firmad_spFirma);
        txCedula = findViewById(R.id.firmad_txCedula);
        txNombre = findViewById(R.id.firmad_txNombre);
        btCancelar = findViewById(R.id.firmad_btRegresar);
        btBorrar = findViewById(R.id.firmad_btBorrar);
        btGuardar = findViewById(R.id.firmad_btGuardar);

        btCancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelar();
            }
        });
        btBorrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                borrar();
            }
        });
        btGuardar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                guardar();
            }
        });
        // Fires both on gaining and on losing focus, so cambiaCedula runs each time and can
        // overwrite a name the user has typed.
        txCedula.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                cambiaCedula();
            }
        });
        // Without an authorization the fields start empty. The literal text "null" is treated as a
        // missing value.
        if (SesionHelper.getInstancia().getAutorizacion() != null) {
            String cedula = SesionHelper.getInstancia().getAutorizacion().getCedulaResponsable();
            String nombre = SesionHelper.getInstancia().getAutorizacion().getNombreResponsable();
            if (cedula == null || cedula.equals("null")) cedula = "";
            if (nombre == null || nombre.equals("null")) nombre = "";
            txCedula.setText(cedula);
            txNombre.setText(nombre);
        }
    }

    /**
     * Sets an error for an empty or unregistered cédula. Otherwise it replaces the name field with
     * the employee's registered name.
     */
    private void cambiaCedula() {
        String cedula = txCedula.getText().toString();
        if (cedula.length() == 0) {
            txCedula.setError("Debe escribir la cédula");
            return;
        }
        EmpleadoController ctrlEmpleado = new EmpleadoController(getContext());
        EmpleadoModel empleado = ctrlEmpleado.getPorCedula(cedula);
        if (empleado == null) {
            txCedula.setError("La cédula no está registrada");
            return;
        }
        txNombre.setText(empleado.getNombre());
    }
}
