/*
 * Shows modal alerts with up to two buttons, and short toast messages. The pressed button is
 * reported to an optional MensajeListener as true for the positive button and false for the
 * negative one. The overloads fill in a default title and default buttons.
 */
package com.brarorix.almacen.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Toast;

public class MensajeHelper {

    /**
     * The positive button always exists and is labelled Aceptar when its text is null or empty;
     * the negative button is added only for non-empty text. With a null listener the buttons just
     * close the alert, and dismissing it without a button calls no listener.
     */
    public static void alerta(Activity contexto,
                              String mensaje,
                              String titulo,
                              String txBtAceptar,
                              String txBtCancelar,
                              final MensajeListener listener){
        final AlertDialog.Builder dialogo = new AlertDialog.Builder(contexto);

        dialogo.setMessage(mensaje);
        dialogo.setTitle(titulo);

        //Aceptar
        if(txBtAceptar == null || txBtAceptar.length() == 0){
            txBtAceptar = "Aceptar";
        }
        dialogo.setPositiveButton(txBtAceptar, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogo, int id) {
                if(listener==null){return;}
                listener.clickBoton(true);
            }
        });

        if(txBtCancelar != null && txBtCancelar.length() > 0) {
            dialogo.setNegativeButton(txBtCancelar, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogo, int id) {
                    if(listener==null){return;}
                    listener.clickBoton(false);
                }
            });
        }
        dialogo.create().show();
    }
    public static void alerta(Activity contexto, String mensaje, String titulo, MensajeListener listener){
        alerta(contexto, mensaje, titulo, null, null, listener);
    }
    public static void alerta(Activity contexto, String mensaje, MensajeListener listener){
        alerta(contexto, mensaje, "Atención", listener);
    }
    public static void alerta(Activity contexto, String mensaje, String titulo){
        alerta(contexto, mensaje, titulo, null, null, null);
    }
    public static void alerta(Activity contexto, String mensaje){
        alerta(contexto, mensaje, "Atención", null, null, null);
    }
    /**
     * largo selects the long display duration, otherwise the short one.
     */
    public static void toast(Activity context, String mensaje, boolean largo){
        Toast toast = Toast.makeText(context, mensaje, largo? Toast.LENGTH_LONG: Toast.LENGTH_SHORT);
        toast.show();
    }
    /**
     * Defaults to the long duration.
     */
    public static void toast(Activity context, String mensaje){
        toast(context, mensaje, true);
    }
}
