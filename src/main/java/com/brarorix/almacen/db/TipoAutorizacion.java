/*
 * Declares a common contract for authorization-type records. It covers the id, estado, IdBodega,
 * fecha and transporte, the editado flag, the cedula and name of each person involved, and a
 * signature exposed as a string, as bytes or as a Bitmap.
 */
package com.brarorix.almacen.db;

import android.graphics.Bitmap;

import java.util.Date;

public interface TipoAutorizacion {
    public int getId();
    public String getEstado();
    public void setEstado(String estado);
    public int getIdBodega();
    public Date getFecha();

    public int getTransporte();

    public int getEditado();
    public void setEditado(int editado);
    public boolean isYaTieneFirma();
    public void setYaTieneFirma(boolean yaTieneFirma);
    public String getFirma();
    public void setFirma(String firma);
    public String getCedulaUsuario();
    public String getNombreUsuario();
    public String getNombreCompletoUsuario();
    public String getCedulaResponsable();
    public String getNombreResponsable();
    public String getCedulaRecibe();
    public String getNombreRecibe();
    public void setNombreRecibe(String nombreRecibe);

    public String getCedulaAlmacenista();
    public String getNombreAlmacenista();

    public void setCedulaRecibe(String cedulaRecibe);
    /**
     * convertirABase64 and convertirABytes take no arguments, so they work on the signature the
     * object already holds; setBitmapFirma also takes a compression quality.
     */
    public void convertirABase64();
    public void convertirABytes();
    public byte[] getBytesFirma();
    public Bitmap getBitmapFirma();
    public void setFechaSincronizado(Date fechaSincronizado);
    public void setFechaEntregado(Date fechaEntregado);
    public void setBytesFirma(byte[] bytesFirma);
    public void setBitmapFirma(Bitmap bitmapFirma, int compressQuality);

    public void setCedulaAlmacenista(String cedulaAlmacenista);
    public void setNombreAlmacenista(String nombreAlmacenista);
}
