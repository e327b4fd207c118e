/*
 * Derives a four-character daily code from the lowercase MD5 hex digest of a fixed seed joined
 * with the current date in yyyyMMdd form. The date is computed in the America/Bogota time zone, so
 * the code changes at that zone's midnight whatever the device's zone is. validarClaveActual
 * compares a typed code against it, ignoring the case of the input.
 */
package com.brarorix.almacen.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class ClaveHelper {
    private static String getClaveActualStr(){
        String tipo = "SEMILLA_CLAVE";

        Calendar mCalendar = Calendar.getInstance();
        mCalendar.setTimeZone(TimeZone.getTimeZone("America/Bogota"));

        Date ahora = mCalendar.getTime();
        SimpleDateFormat sdf  = new SimpleDateFormat("yyyyMMdd", Locale.US);
        String fecha = sdf.format(ahora);
        return tipo + " " + fecha;
    }

    public static String getClaveActual() {
        String clave = getMd5(getClaveActualStr());
        // If MD5 is unavailable, a fixed four-digit value is used instead.
        return clave == null? "0000": clave.substring(0,4);
    }

    public static boolean validarClaveActual(String clave){
        return clave.toLowerCase().equals(getClaveActual());
    }

    /**
     * The message bytes use the platform default charset, and the digest is returned as lowercase
     * hex.
     */
    public static String getMd5(String mensaje) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(mensaje.getBytes());
            return ConvHelper.toStr(md.digest()).toLowerCase();
        } catch (NoSuchAlgorithmException ignored) {}
        return null;
    }
}
