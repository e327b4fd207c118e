/*
 * Collects static Android helpers: hiding the soft keyboard, launching an external barcode scanner
 * activity for a result, trimming a uniform border colour from a bitmap and encoding a bitmap as
 * PNG bytes. The methods share no state and can be called in any order.
 */
package com.brarorix.almacen.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.io.ByteArrayOutputStream;

public class AndroidHelper {

    /**
     * Any failure, including a null focus view, is caught and ignored, so the call then does
     * nothing.
     */
    public static void cerrarTeclado(Context activity, View currentFocus) {
        try {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
        }catch (Exception ex){}
    }

    //BARCODE SCANNER
    public static final String BARCODE_SCANNER = "com.google.zxing.client.android.SCAN";
    public static final String BARCODE_FORMATS = "QR_CODE,PDF417";
    /**
     * Request code that the calling activity gets back in onActivityResult to recognise the scan
     * result.
     */
    public static final int CODIGO_BARCODE_SCANNER = 9901;
    /**
     * Starts whatever activity handles the scan action and passes the formats as a comma-separated
     * list in the SCAN_FORMATS extra.
     */
    public static void abrirBarcodeScanner(Activity actividad, int codigo, String formato){
        Intent intent = new Intent(BARCODE_SCANNER);
        intent.putExtra("SCAN_FORMATS",formato);
        actividad.startActivityForResult(intent, codigo);
    }
    public static void abrirBarcodeScanner(Activity actividad){
        abrirBarcodeScanner(actividad, CODIGO_BARCODE_SCANNER, BARCODE_FORMATS);
    }

    //Imagenes
    public static Bitmap quitarEspacioEnColor(Bitmap imagen, int color){
        int w = imagen.getWidth();
        int h = imagen.getHeight();

        // -1 indica que no se encontró; 0 es una columna o fila real
        int xmin = -1;
        int xmax = -1;
        int ymin = -1;
        int ymax = -1;

        //Detectar xmin
        for (int x=0; x<w && xmin==-1; x++){
            for (int y=0; y<h; y++){
                if(imagen.getPixel(x, y)!=color){
                    xmin = x;
                    break;
                }
            }
        }

        //Detectar xmax
        for (int x=w-1; x>=0 && xmax==-1; x--){
            for (int y=0; y<h; y++){
                if(imagen.getPixel(x, y)!=color){
                    xmax = x;
                    break;
                }
            }
        }

        //Detectar ymin
        for (int y=0; y<h && ymin==-1; y++){
            for (int x=0; x<w; x++){
                if(imagen.getPixel(x, y)!=color){
                    ymin = y;
                    break;
                }
            }
        }

        //Detectar ymax
        for (int y=h-1; y>=0 && ymax==-1; y--){
            for (int x=0; x<w; x++){
                if(imagen.getPixel(x, y)!=color){
                    ymax = y;
                    break;
                }
            }
        }

        //Devolver recorte, con la última columna y fila del contenido; sin contenido, la imagen
        if(xmin == -1) return imagen;
        return Bitmap.createBitmap(imagen, xmin, ymin, xmax-xmin+1, ymax-ymin+1);
    }
    public static Bitmap quitarEspacioEnBlanco(Bitmap imagen){
        return quitarEspacioEnColor(imagen, Color.WHITE);
    }

    /**
     * Returns null for a null image or if compression throws.
     */
    public static byte[] bitmapABytes(Bitmap imagen, int calidad){
        try {
            if (imagen != null) {
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                imagen.compress(Bitmap.CompressFormat.PNG, calidad, stream);
                return stream.toByteArray();
            } else {
                return null;
            }
        }catch (Exception ignored){
            return null;
        }
    }
}
