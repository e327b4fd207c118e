/*
 * Stand-in for the warehouse web service that the app syncs with. The real server cannot be had
 * here: this one keeps a store of records in memory, loaded from a data file (stubs/datos.json by
 * default), answers the four methods the app calls (PingPost, GetSincronizacionWS,
 * GetSincronizacionApp, GetBodegas) from that store and applies the deliveries it receives to it.
 * It listens on loopback only. The Clave field is passed through: it is neither computed nor checked.
 *
 * Standalone: java servicio.ServicioAlmacen [puerto] [archivo de datos]
 */
package servicio;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashSet;
import java.util.Set;

public class ServicioAlmacen {
    public static final int PUERTO_POR_DEFECTO = 8765;
    public static final String DATOS_POR_DEFECTO = "stubs/datos.json";

    private static final String[] TABLAS = {"Autorizaciones", "Items", "Lotes", "Usuarios", "Bodegas",
            "UsuariosBodegas", "Empleados", "Despachos", "ItemsDespachos"};

    private final JSONObject datos;
    private final HttpServer servidor;

    private ServicioAlmacen(int puerto, String archivo) throws IOException, JSONException {
        datos = new JSONObject(new String(Files.readAllBytes(Paths.get(archivo)), StandardCharsets.UTF_8));
        servidor = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), puerto), 0);
        servidor.createContext("/", this::atender);
        servidor.start();
    }

    /** Starts the service on loopback; port 0 takes a free one. */
    public static ServicioAlmacen iniciar(int puerto, String archivo) throws IOException, JSONException {
        return new ServicioAlmacen(puerto, archivo);
    }

    public static void main(String[] args) throws Exception {
        int puerto = args.length > 0 ? Integer.parseInt(args[0]) : PUERTO_POR_DEFECTO;
        ServicioAlmacen servicio = iniciar(puerto, args.length > 1 ? args[1] : DATOS_POR_DEFECTO);
        System.out.println("Servicio de almacén escuchando en " + servicio.getUrl());
    }

    public int getPuerto() {
        return servidor.getAddress().getPort();
    }

    /** Base URL to save as the app's wsurl. */
    public String getUrl() {
        return "http://127.0.0.1:" + getPuerto() + "/ws";
    }

    public void detener() {
        servidor.stop(0);
    }

    /** One table of the store, as the download sends it. */
    public synchronized JSONArray tabla(String nombre) throws JSONException {
        return datos.getJSONArray(nombre);
    }

    private void atender(HttpExchange intercambio) throws IOException {
        String ruta = intercambio.getRequestURI().getPath();
        String metodo = ruta.substring(ruta.lastIndexOf('/') + 1);
        int estado = 200;
        String respuesta;
        try {
            String cuerpo = leer(intercambio.getRequestBody());
            JSONObject peticion = cuerpo.trim().isEmpty() ? new JSONObject() : new JSONObject(cuerpo);
            switch (metodo) {
                case "PingPost": respuesta = ok().toString(); break;
                case "GetBodegas": respuesta = bodegas().toString(); break;
                case "GetSincronizacionWS": respuesta = sincronizacionWs(peticion).toString(); break;
                case "GetSincronizacionApp": respuesta = sincronizacionApp(peticion).toString(); break;
                default: estado = 404; respuesta = "{\"Ok\":false,\"Mensaje\":\"Método desconocido\"}";
            }
        } catch (JSONException ex) {
            estado = 400;
            respuesta = "{\"Ok\":false,\"Mensaje\":" + JSONObject.quote(ex.getMessage()) + "}";
        }
        byte[] bytes = respuesta.getBytes(StandardCharsets.UTF_8);
        intercambio.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        intercambio.sendResponseHeaders(estado, bytes.length);
        try (OutputStream salida = intercambio.getResponseBody()) {
            salida.write(bytes);
        }
    }

    private static String leer(InputStream entrada) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        entrada.transferTo(buffer);
        return buffer.toString(StandardCharsets.UTF_8);
    }

    private static JSONObject ok() throws JSONException {
        return new JSONObject().put("Ok", true);
    }

    private synchronized JSONObject bodegas() throws JSONException {
        JSONArray lista = new JSONArray();
        JSONArray bodegas = datos.getJSONArray("Bodegas");
        for (int i = 0; i < bodegas.length(); i++) {
            JSONObject b = bodegas.getJSONObject(i);
            lista.put(new JSONObject().put("IdBodega", b.getInt("IdBodega")).put("Descripcion", b.get("Descripcion")));
        }
        return ok().put("Datos", lista);
    }

    /**
     * The authorizations of the warehouse with their items and lots, its dispatches with their
     * items (all of them for IdBodega 0), and the whole of the tables the app replaces.
     */
    private synchronized JSONObject sincronizacionWs(JSONObject peticion) throws JSONException {
        int idBodega = peticion.optInt("IdBodega", 0);
        JSONObject salida = new JSONObject();
        for (String tabla : TABLAS)
            salida.put(tabla, new JSONArray());
        for (String tabla : new String[]{"Usuarios", "Bodegas", "UsuariosBodegas", "Empleados"})
            salida.put(tabla, datos.getJSONArray(tabla));

        Set<Integer> autorizaciones = filtrar("Autorizaciones", "IdBodega", null, idBodega, "IdAutorizacion", salida);
        Set<Integer> items = filtrar("Items", "IdAutorizacion", autorizaciones, 0, "IdItemAutorizacion", salida);
        filtrar("Lotes", "IdItemAutorizacion", items, 0, "IdLote", salida);
        Set<Integer> despachos = filtrar("Despachos", "IdBodega", null, idBodega, "IdDespacho", salida);
        filtrar("ItemsDespachos", "IdDespacho", despachos, 0, "IdItemAutorizacion", salida);
        return ok().put("Datos", salida);
    }

    /**
     * Copies into salida the rows of tabla whose campo is in ids, or, without ids, equals valor
     * (every row for valor 0), and returns the idCampo of the rows copied.
     */
    private Set<Integer> filtrar(String tabla, String campo, Set<Integer> ids, int valor, String idCampo,
                                 JSONObject salida) throws JSONException {
        Set<Integer> elegidos = new HashSet<>();
        JSONArray filas = datos.getJSONArray(tabla);
        for (int i = 0; i < filas.length(); i++) {
            JSONObject fila = filas.getJSONObject(i);
            int v = fila.getInt(campo);
            if (ids != null ? ids.contains(v) : valor == 0 || v == valor) {
                salida.getJSONArray(tabla).put(fila);
                elegidos.add(fila.getInt(idCampo));
            }
        }
        return elegidos;
    }

    /**
     * Applies the deliveries sent by the app. Every record is looked up first, so an unknown id
     * changes nothing and is answered with Ok false.
     */
    private synchronized JSONObject sincronizacionApp(JSONObject peticion) throws JSONException {
        JSONObject envio = peticion.optJSONObject("Datos");
        if (envio == null)
            return new JSONObject().put("Ok", false).put("Mensaje", "No se recibieron datos del dispositivo");
        JSONArray autorizaciones = envio.optJSONArray("Autorizaciones");
        JSONArray items = envio.optJSONArray("Items");
        JSONArray lotes = envio.optJSONArray("Lotes");
        JSONArray despachos = envio.optJSONArray("Despachos");

        JSONObject[][] destinos = new JSONObject[4][];
        try {
            destinos[0] = buscarTodos(autorizaciones, "Autorizaciones", "IdAutorizacion", "IdAutorizacion", null);
            destinos[1] = buscarTodos(items, "Items", "IdItemAutorizacion", "IdItemAutorizacion", null);
            destinos[2] = buscarTodos(lotes, "Lotes", "IdItemAutorizacion", "IdItemAutorizacion", "IdLote");
            destinos[3] = buscarTodos(despachos, "Despachos", "IdAutorizacion", "IdDespacho", null);
        } catch (IllegalArgumentException ex) {
            return new JSONObject().put("Ok", false).put("Mensaje", ex.getMessage());
        }

        for (int i = 0; i < destinos[0].length; i++)
            aplicarEntrega(autorizaciones.getJSONObject(i), destinos[0][i]);
        for (int i = 0; i < destinos[3].length; i++)
            aplicarEntrega(despachos.getJSONObject(i), destinos[3][i]);
        for (int i = 0; i < destinos[1].length; i++) {
            JSONObject item = items.getJSONObject(i);
            destinos[1][i].put("CantidadEntregada", item.getDouble("CantidadEntregada"));
            copiar(item, "NotaAlmacenista", destinos[1][i], "NotaAlmacenista");
        }
        for (int i = 0; i < destinos[2].length; i++)
            destinos[2][i].put("CantidadEntregada", lotes.getJSONObject(i).getDouble("CantidadEntregada"));
        return ok();
    }

    private static void aplicarEntrega(JSONObject entrega, JSONObject registro) throws JSONException {
        String[][] campos = {{"Estado", "Estado"}, {"CedulaRecibe", "CedulaRecibe"}, {"NombreRecibe", "NombreRecibe"},
                {"DatosArchivoFirma", "Firma"}, {"FechaEntregado", "FechaEntregado"},
                {"CedulaAlmacenista", "CedulaAlmacenista"}, {"NombreAlmacenista", "NombreAlmacenista"}};
        for (String[] c : campos)
            copiar(entrega, c[0], registro, c[1]);
    }

    /** A key the app left out (org.json drops nulls) is stored as JSON null. */
    private static void copiar(JSONObject desde, String campoDesde, JSONObject hacia, String campoHacia) throws JSONException {
        Object valor = desde.opt(campoDesde);
        hacia.put(campoHacia, valor == null ? JSONObject.NULL : valor);
    }

    /** The store's row for each record sent, matched on one or two id fields. */
    private JSONObject[] buscarTodos(JSONArray enviados, String tabla, String campoEnviado, String campo,
                                     String segundoCampo) throws JSONException {
        if (enviados == null)
            return new JSONObject[0];
        JSONArray filas = datos.getJSONArray(tabla);
        JSONObject[] encontrados = new JSONObject[enviados.length()];
        for (int i = 0; i < enviados.length(); i++) {
            JSONObject enviado = enviados.getJSONObject(i);
            for (int j = 0; j < filas.length() && encontrados[i] == null; j++) {
                JSONObject fila = filas.getJSONObject(j);
                if (fila.getInt(campo) == enviado.getInt(campoEnviado)
                        && (segundoCampo == null || fila.getInt(segundoCampo) == enviado.getInt(segundoCampo)))
                    encontrados[i] = fila;
            }
            if (encontrados[i] == null)
                throw new IllegalArgumentException("No existe en " + tabla + ": " + enviado.getInt(campoEnviado));
        }
        return encontrados;
    }
}
