/*
 * Converts loosely typed values into double, int, String, boolean and Date, returning a default
 * when the input is null, of an unhandled type or unparsable. It also formats doubles and dates
 * and converts between Base64, byte arrays and bitmaps. Dates are read and written as
 * yyyyMMddHHmmss in the America/Bogota zone.
 */
package com.brarorix.almacen.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class ConvHelper {
    /**
     * Accepts Double, Float, Integer or String; any other type, such as Long, gives the default.
     * Commas become dots before parsing, so 2,5 reads as 2.5, but 1,234.5 becomes 1.234.5 and
     * gives the default.
     */
    public static double toDbl(Object dato, double porDefecto){
        if(dato==null){return porDefecto;}
        if(dato instanceof Double){
            return (double) dato;
        }
        if(dato instanceof Float){
            return ((Float) dato).doubleValue();
        }
        if(dato instanceof Integer){
            return ((Integer) dato).doubleValue();
        }
        if(dato instanceof String){
            try{
                return Double.parseDouble(dato.toString().replace(",", "."));
            }catch (Exception ignored){ }
        }
        return porDefecto;
    }

    public static double toDbl(Object dato){
        return toDbl(dato, 0);
    }

    /**
     * Doubles and Floats are truncated toward zero, so 7.9 gives 7. A String must be a plain
     * integer, so 12.5 gives the default.
     */
    public static int toInt(Object dato, int porDefecto){
        if(dato==null){return porDefecto;}
        if(dato instanceof Integer){
            return (Integer) dato;
        }
        if(dato instanceof Double){
            return ((Double) dato).intValue();
        }
        if(dato instanceof Float){
            return ((Float) dato).intValue();
        }
        if(dato instanceof String){
            try{ return Integer.parseInt(dato.toString()); }catch (Exception ignored){ }
        }
        return porDefecto;
    }

    public static int toInt(Object dato){
        return toInt(dato, 0);
    }

    /**
     * Dates use the yyyyMMddHHmmss pattern in the America/Bogota zone; other objects use their
     * toString.
     */
    public static String toStr(Object dato, String porDefecto){
        if(dato==null){return porDefecto;}
        if(dato instanceof Date){
            SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
            df.setTimeZone(TimeZone.getTimeZone("America/Bogota"));
            return df.format((Date) dato);
        }
        if(dato instanceof byte[]){
            byte[] bytes = (byte[]) dato;
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < bytes.length; i++) {
                // OR-ing with 0x100 forces three hex digits, so substring(1,3) keeps two with a
                // leading zero; byte 0x0A gives 10a and then 0a.
                sb.append(Integer.toHexString((bytes[i] & 0xFF) | 0x100).substring(1,3));
            }
            return sb.toString();
        }
        return dato.toString();
    }

    public static String toStr(Object dato){
        return toStr(dato, null);
    }

    /**
     * Numbers are true only when equal to 1. A String is true only for 1, true, True or TRUE, and
     * any other String is false rather than the default.
     */
    public static boolean toBool(Object dato, boolean porDefecto){
        if(dato==null){return porDefecto;}
        if(dato instanceof Integer){
            return (Integer) dato == 1;
        }
        if(dato instanceof Double){
            return (Double) dato == 1;
        }
        if(dato instanceof Float){
            return (Float) dato == 1;
        }
        if (dato instanceof String) {
            String tmp = dato.toString();
            return tmp.equals("1") || tmp.equals("true") || tmp.equals("True") || tmp.equals("TRUE");
        }
        return porDefecto;
    }

    public static boolean toBool(Object dato){
        return toBool(dato, false);
    }

    public static Date toDate(Object dato, Date porDefecto){
        if(dato==null){return porDefecto;}
        if(dato instanceof Date){
            return (Date) dato;
        }
        // Reads a yyyyMMdd or yyyyMMddHHmmss string as local time in America/Bogota; Calendar
        // months start at 0, hence the minus 1.
        if (dato instanceof String){
            int[] partes = getPartesFecha(dato.toString());
            if(partes==null || partes.length<6){return porDefecto;}

            Calendar mCalendar = Calendar.getInstance();
            mCalendar.setTimeZone(TimeZone.getTimeZone("America/Bogota"));
            mCalendar.set(partes[0], partes[1]-1, partes[2], partes[3], partes[4], partes[5]);
            return mCalendar.getTime();
        }
        return porDefecto;
    }

    public static Date toDate(Object dato){
        return toDate(dato, null);
    }

    /**
     * Returns null for fewer than 8 characters. With 8 to 13 characters the time is midnight, and
     * hours, minutes and seconds are read only from 14 characters on. Any part that is not a
     * number becomes 0 through toInt.
     */
    public static int[] getPartesFecha(String cadena){
        if(cadena.length()<8){return null;}
        int anio = toInt(cadena.substring(0,4));
        int mes = toInt(cadena.substring(4,6));
        int dia = toInt(cadena.substring(6,8));

        int hor = 0;
        int min = 0;
        int seg = 0;

        if (cadena.length()>=14) {
            hor = toInt(cadena.substring(8,10));
            min = toInt(cadena.substring(10,12));
            seg = toInt(cadena.substring(12,14));
        }

        return new int[]{anio, mes, dia, hor, min, seg};
    }

    /**
     * decimales of 0 or less always give the value truncated to an int, and with enteroSiEsEntero
     * so does any whole value. Otherwise the pattern 0. followed by decimales hash signs rounds
     * and drops trailing zeros, so 3.456 with 2 decimals gives 3.46 and 2.50 gives 2.5. The
     * decimal separator follows the default locale.
     */
    public static String dblToStr(double valor, int decimales, boolean enteroSiEsEntero) {
        int valorEntero = (int) valor;

        //1- Validar si se devuelve entero o no
        if(enteroSiEsEntero){
            if(valor-valorEntero == 0 || decimales <=0){
                return String.valueOf(valorEntero);
            }
        }else{
            if(decimales <=0){
                return String.valueOf(valorEntero);
            }
        }

        //2- Devolver con la cantidad de decimales
        StringBuffer patron = new StringBuffer("0.");
        for (int i=0; i<decimales; i++){
            patron.append("#");
        }
        DecimalFormat formato  = new DecimalFormat(patron.toString());
        return formato.format(valor);
    }

    public static String dblToStr(double valor, int decimales) {
        return dblToStr(valor, decimales, false) ;
    }

    /**
     * An unparsable string gives an empty result. The Date overload formats in the device's
     * default time zone, since no zone is set on its formatter.
     */
    public static String toFormatDate(String fecha, String formato) {
        Date aux = toDate(fecha);
        return aux==null? "": toFormatDate(aux, formato);
    }

    public static String toFormatDate(Date fecha, String formato) {
        SimpleDateFormat sdf  = new SimpleDateFormat(formato, Locale.US);
        return sdf.format(fecha);
    }

    public static Date getAhora(){
        return new Date(System.currentTimeMillis());
    }

    //Conversiones entre base64, bytes e imagen
    public static byte[] base64ToByte(String base64){
        try {
            return base64 == null || base64.length() == 0 ? null : Base64.decode(base64, Base64.DEFAULT);
        }catch(Exception ignored){
            return null;
        }
    }
    /**
     * Base64.DEFAULT output is wrapped with line breaks; null or empty input gives null.
     */
    public static String byteToBase64(byte[] imagen){
        return imagen == null || imagen.length == 0?   null : Base64.encodeToString(imagen, Base64.DEFAULT);
    }
    public static Bitmap bytesToBitmap(byte[] imagen) {
        try {
            return imagen == null || imagen.length == 0 ? null : BitmapFactory.decodeByteArray(imagen, 0, imagen.length);
        } catch (Exception ex) {
            return null;
        }
    }
}
