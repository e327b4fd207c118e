/*
 * Talks to the web service. Each call builds a PeticionWs subclass from the stored configuration
 * and runs it on an AsyncTask through realizarPeticionAsync; the finished request is then passed
 * to a ClienteListener. realizarPeticion performs the blocking HTTP POST of the request's JSON and
 * stores either the reply or an error message on the request object, and that object is the only
 * place results come back. The static helpers wrap this for activities, move back to the UI
 * thread, and turn each outcome into a SincronizacionListener ok or error call tagged with the
 * stage that failed.
 */
package com.brarorix.almacen.ws;

import android.app.Activity;
import android.content.Context;

import com.brarorix.almacen.db.ConfiguracionController;
import com.brarorix.almacen.db.ConfiguracionesModel;
import com.brarorix.almacen.db.SincronizacionController;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class Cliente {

    /**
     * Used as both the connect timeout and the read timeout, in milliseconds (60000 = 60 s).
     */
    public static final int TIMEOUT_CONEXION = 60000;

    private Context contexto;
    private ConfiguracionController confCtrl;
    private ConfiguracionesModel confs;

    /**
     * Configuration is fetched once here, and every request built by this instance reuses it.
     */
    public Cliente(Context contexto) {
        this.contexto = contexto;
        confCtrl = new ConfiguracionController(contexto);
        confs = confCtrl.getConfiguraciones();
    }

    public void ping(ClienteListener listener) {
        PeticionWs peticion = new PeticionPing(confs.getWsUrl());
        realizarPeticionAsync(peticion, listener);
    }

    public void sincronizarWs(ClienteListener listener) {
        PeticionSincronizacionWs ps = new PeticionSincronizacionWs(confs.getWsUrl(), confs.getUltimaActualizacion(), confs.getIdBodega());
        realizarPeticionAsync(ps, listener);
    }

    /**
     * Builds the upload payload first. If that fails, the request is not sent. It is marked
     * noUsado instead, which also makes it count as ok, and the listener is called at once on the
     * calling thread. Returns whether the request was actually sent.
     */
    public boolean sincronizarApp(Context contexto, ClienteListener listener) {
        PeticionSincronizacionApp psa = new PeticionSincronizacionApp(confs.getWsUrl(), confs.getDispositivo());
        boolean ok = prepararSincronizarApp(contexto, psa);
        if(ok) {
            sincronizarApp(psa, listener);
        }
        else {
            psa.setNoUsado();
            listener.finalizaPeticion(psa);
        }
        return ok;
    }

    /**
     * Fills datos through sincronizarHaciaWs. Any exception counts as failure, and the payload is
     * attached to the request only on success.
     */
    public boolean prepararSincronizarApp(Context contexto, PeticionSincronizacionApp peticion) {
        SincronizacionController sincCtrl = new SincronizacionController(contexto);
        JSONObject datos = new JSONObject();
        boolean ok;
        try {
            ok = sincCtrl.sincronizarHaciaWs(datos);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            ok = false;
        }

        if(ok) {
            peticion.setDatosSinc(datos);
        }
        return ok;
    }

    public void sincronizarApp(PeticionSincronizacionApp peticion, ClienteListener listener) {
        realizarPeticionAsync(peticion, listener);
    }

    /**
     * Returns immediately. ClienteTask reads its params by position, so the request must come
     * first and the listener second.
     */
    public static void realizarPeticionAsync(PeticionWs peticion, ClienteListener listener) {
        ClienteTask task = new ClienteTask();
        task.execute(peticion, listener);
    }

    /**
     * This call blocks and must run off the main thread, because Android rejects network calls
     * there. Exceptions are not passed up: each one is stored with setError, and callers check
     * isOk instead.
     */
    public static void realizarPeticion(PeticionWs peticion) {
        HttpURLConnection connection = null;
        try {
            // conectar con el servicio
            URL url = new URL(peticion.getUrlMetodo());
            connection = (HttpURLConnection) url.openConnection();
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setRequestMethod("POST");
            connection.setUseCaches(false);
            connection.setConnectTimeout(TIMEOUT_CONEXION);
            connection.setReadTimeout(TIMEOUT_CONEXION);
            // adjuntar los encabezados
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setRequestProperty("Host", url.getHost());
            connection.connect();

            // adjuntar los datos a enviar
            String strDatos = peticion.getDatosString();
            if(strDatos == null || strDatos.length() == 0) strDatos = "{}";
            OutputStreamWriter osw = new OutputStreamWriter(connection.getOutputStream());
            osw.write(strDatos);
            osw.flush();
            osw.close();

            // Validar que realmente la respuesta fue valida
            if(connection.getResponseCode() != 200) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getErrorStream()));
                StringBuilder buffer = new StringBuilder();
                String linea;
                while ((linea = reader.readLine()) != null)
                {
                    // Newlines are kept here so the error text stays readable. The success path
                    // below joins lines without separators, which JSON parsing does not need.
                    buffer.append(linea).append("\n");
                }
                throw new Exception(connection.getResponseMessage() + "\n" + buffer.toString());
            }

            // leer los datos obtenidos desde el servicio
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            StringBuilder buffer = new StringBuilder();
            String linea;
            while ((linea = reader.readLine()) != null)
            {
                buffer.append(linea);
            }
            reader.close();
            // Parses the reply as JSON and runs the subclass's procesarResultado. A reply that
            // does not parse becomes the error.
            peticion.setRespuestaString(buffer.toString());
        }
        catch (Exception ex) {
            peticion.setError(ex.getMessage());
        }
        finally {
            try {
                if(connection != null) {
                    connection.disconnect();
                }
            }
            catch (Exception ignored) {}
        }

    }

    //
    //  FUNCIONES GLOBALES PARA LA SINCRONIZACION
    //
    public static void hacerPing(final Activity actividad, final SincronizacionListener listener) {
        // A new Cliente is created on each call, so the configuration is read again every time.
        Cliente c = new Cliente(actividad);
        try {
            c.ping(new ClienteListener() {
                @Override
                public void finalizaPeticion(final PeticionWs peticion) {
                    // finalizaPeticion runs on the worker thread. The result is posted to the UI
                    // thread before the SincronizacionListener is called.
                    actividad.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                PeticionPing ping = (PeticionPing) peticion;
                                // An HTTP failure, a parse failure and an empty reply all end up
                                // reported as error with Respuesta.
                                if(ping.isPingCorrecto()) {
                                    listener.ok();
                                }
                                else {
                                    throw new Exception("No se obtuvo respuesta");
                                }
                            }
                            catch (final Exception ex) {
                                listener.error(ex, TipoErrorSincronizacion.Respuesta);
                            }
                        }
                    });
                }
            });
        }
        catch (final Exception ex) {
            // Catches only exceptions thrown while the request is being built or started. Network
            // failures arrive later through the callback.
            listener.error(ex, TipoErrorSincronizacion.Conexion);
        }
    }

    /**
     * Chains a ping and then a download. sincronizacionDesdeWs runs only after a successful ping,
     * and any ping failure is reported as Conexion, whatever stage it came from.
     */
    public static void hacerPingYSincronizar(final Activity actividad, final SincronizacionListener listener) {
        hacerPing(actividad, new SincronizacionListener() {
            @Override
            public void ok() {
                sincronizacionDesdeWs(actividad, listener);
            }

            @Override
            public void error(Exception error, TipoErrorSincronizacion tipo) {
                listener.error(error, TipoErrorSincronizacion.Conexion);
            }
        });
    }

    public static void sincronizacionDesdeWs(final Activity actividad, final SincronizacionListener listener) {
        Cliente c = new Cliente(actividad);
        try {
            c.sincronizarWs(new ClienteListener() {
                @Override
                public void finalizaPeticion(final PeticionWs peticion) {
                    actividad.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                final PeticionSincronizacionWs ps = (PeticionSincronizacionWs)peticion;
                                if(ps.isOk())
                                {
                                    try {
                                        SincronizacionController sCtrl = new SincronizacionController(actividad);
                                        // Applies the downloaded Datos object to the local
                                        // database. A failure here is reported as BaseDeDatos,
                                        // which sets it apart from transport or reply errors.
                                        sCtrl.sincronizarDesdeWs(ps.getDatosRespuesta());
                                        listener.ok();
                                    }
                                    catch (Exception ex) {
                                        listener.error(ex, TipoErrorSincronizacion.BaseDeDatos);
                                    }
                                }
                                else {
                                    // Thrown so that the outer catch reports it as Respuesta,
                                    // carrying the request's error text.
                                    throw new Exception(ps.getError());
                                }
                            }
                            catch (final Exception ex) {
                                listener.error(ex, TipoErrorSincronizacion.Respuesta);
                            }
                        }
                    });
                }
            });
        }
        catch (final Exception ex) {
            listener.error(ex, TipoErrorSincronizacion.Conexion);
        }
    }

    public static void sincronizarTodoDesdeApp(final Activity actividad, final SincronizacionListener listener) {
    }

    /**
     * Returns false when the payload could not be built, in which case the listener still gets ok,
     * or when starting the request threw. True means the upload was sent and its outcome is still
     * pending.
     */
    public static boolean sincronizarDesdeApp(final Activity actividad, final SincronizacionListener listener) {
        Cliente c = new Cliente(actividad);

        try {
            return c.sincronizarApp(actividad, new ClienteListener() {
                @Override
                public void finalizaPeticion(final PeticionWs peticion) {
                    actividad.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                final PeticionSincronizacionApp psa = (PeticionSincronizacionApp)peticion;
                                if (psa.isOk()) {
                                    // si la peticion fue exitosa marcar todo lo enviado como sincronizado
                                    if(!psa.isNoUsado()) {
                                        SincronizacionController sCtrl = new SincronizacionController(actividad);
                                        // Passes back the Datos object that was sent. If
                                        // dispositivo was empty, Datos was never added, so
                                        // getJSONObject throws and the failure is reported as
                                        // Respuesta.
                                        sCtrl.marcarComoSincronizados(
                                                peticion.getDatos().getJSONObject("Datos"));
                                    }
                                    listener.ok();
                                } else {
                                    throw new Exception(psa.getError());
                                }
                            }
                            catch (final Exception ex) {
                                listener.error(ex, TipoErrorSincronizacion.Respuesta);
                            }
                        }
                    });
                }
            });
        }
        catch (final Exception ex) {
            listener.error(ex, TipoErrorSincronizacion.Conexion);
            return false;
        }
    }
}
