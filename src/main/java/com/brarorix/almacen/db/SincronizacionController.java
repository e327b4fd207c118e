/*
 * Moves data between the local database and a web service's JSON. sincronizarDesdeWs converts nine
 * incoming arrays into models, stores them through one controller per table, and then stamps the
 * last-sync time. sincronizarHaciaWs gathers locally edited authorizations, items, lots and
 * dispatches into four outgoing arrays. marcarComoSincronizados reads the same four array keys and
 * marks the listed records as synchronized. The table controllers and the configuration object are
 * created once in the constructor and shared by all three methods.
 */
package com.brarorix.almacen.db;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SincronizacionController {
    private AutorizacionController autorizacionCtrl;
    private ItemAutorizacionController itemAutorizacionCtrl;
    private ItemAutorizacionLoteController itemAutorizacionLoteCtrl;
    private UsuarioController usuarioCtrl;
    private BodegaController bodegaCtrl;
    private UsuarioBodegaController usuarioBodegaCtrl;
    private EmpleadoController empleadoCtrl;
    private ConfiguracionController confCtrl;
    /**
     * Loaded once in the constructor; every sincronizarDesdeWs call modifies and saves this same
     * instance.
     */
    private ConfiguracionesModel confs;
    private DespachoController despachoCtrl;
    private ItemDespachoController itemDespachoCtrl;

    public SincronizacionController(Context context) {
        autorizacionCtrl = new AutorizacionController(context);
        itemAutorizacionCtrl = new ItemAutorizacionController(context);
        itemAutorizacionLoteCtrl = new ItemAutorizacionLoteController(context);
        usuarioCtrl = new UsuarioController(context);
        bodegaCtrl = new BodegaController(context);
        usuarioBodegaCtrl = new UsuarioBodegaController(context);
        empleadoCtrl = new EmpleadoController(context);
        confCtrl = new ConfiguracionController(context);
        confs = confCtrl.getConfiguraciones();
        despachoCtrl = new DespachoController(context);
        itemDespachoCtrl = new ItemDespachoController(context);
    }

    /**
     * All nine keys must be present, because org.json's getJSONArray throws on a missing key, and
     * nothing has been stored at that point.
     */
    public void sincronizarDesdeWs(JSONObject jsonObject) throws Exception {
        // Se convierte el Json a los respectivos objetos de la BD local y se guardan éstos
        try {
            JSONArray jsonAutorizaciones = jsonObject.getJSONArray("Autorizaciones");
            JSONArray jsonItems = jsonObject.getJSONArray("Items");
            JSONArray jsonLotes = jsonObject.getJSONArray("Lotes");
            JSONArray jsonUsuarios = jsonObject.getJSONArray("Usuarios");
            JSONArray jsonBodegas = jsonObject.getJSONArray("Bodegas");
            JSONArray jsonUsuariosBodegas = jsonObject.getJSONArray("UsuariosBodegas");
            JSONArray jsonEmpleados = jsonObject.getJSONArray("Empleados");
            JSONArray jsonDespachos = jsonObject.getJSONArray("Despachos");
            JSONArray jsonItemsDespachos = jsonObject.getJSONArray("ItemsDespachos");

            // Every conversion runs before the first add call, so a conversion error in any array
            // stops the sync before any add runs.
            List<AutorizacionModel> autorizaciones = autorizacionCtrl.importarDesdeJson(jsonAutorizaciones);
            List<ItemAutorizacionModel> items = itemAutorizacionCtrl.importarDesdeJson(jsonItems);
            List<ItemAutorizacionLoteModel> lotes = itemAutorizacionLoteCtrl.importarDesdeJson(jsonLotes);
            List<UsuarioModel> usuarios = usuarioCtrl.importarDesdeJson(jsonUsuarios);
            List<BodegaModel> bodegas = bodegaCtrl.importarDesdeJson(jsonBodegas);
            List<UsuarioBodegaModel> usuariosBodegas = usuarioBodegaCtrl.importarDesdeJson(jsonUsuariosBodegas);
            List<EmpleadoModel> empleados = empleadoCtrl.importarDesdeJson(jsonEmpleados);
            List<DespachoModel> despachos = despachoCtrl.importarDesdeJson(jsonDespachos);
            List<ItemDespachoModel> itemsDespachos = itemDespachoCtrl.importarDesdeJson(jsonItemsDespachos);

            // The adds run in a fixed order: authorizations before their items and lots, and
            // dispatches before dispatch items. If one add throws, this method does not undo the
            // adds that came before it, and the sync date is not updated.
            autorizacionCtrl.add(autorizaciones);
            itemAutorizacionCtrl.add(items);
            itemAutorizacionLoteCtrl.add(lotes);
            usuarioCtrl.add(usuarios);
            bodegaCtrl.add(bodegas);
            usuarioBodegaCtrl.add(usuariosBodegas);
            empleadoCtrl.add(empleados);
            despachoCtrl.add(despachos);
            itemDespachoCtrl.add(itemsDespachos);

            // Se actualiza la fecha de última sincronización en el modelo de configuración
            confs.setUltimaActualizacion();
            // Saving the stamped configuration is the last step, reached only when every add
            // returned normally.
            confCtrl.setConfiguraciones(confs);
        } catch (Exception e) {
            // Any failure, in parsing or in storing, is rethrown as a plain Exception whose
            // message appends the original message text.
            throw new Exception("No se pudo realizar la conversión de datos obtenidos: " + e.getMessage());
        }
    }

    /**
     * Fills jsonObject with the four arrays only when there is something to send, and returns
     * whether it did. When it returns false the object is left untouched, so the caller must check
     * the result before sending.
     */
    public boolean sincronizarHaciaWs(JSONObject jsonObject) throws Exception {
        try {
            // Obtenemos las autorizaciones editadas
            List<AutorizacionModel> autorizaciones = autorizacionCtrl.getEditado();
            List<Integer> idAutorizaciones = new ArrayList<>();

            for (AutorizacionModel autorizacion : autorizaciones)
                idAutorizaciones.add(autorizacion.getIdAutorizacion());

            // Items are requested with the ids of the edited authorizations only.
            List<ItemAutorizacionModel> items = itemAutorizacionCtrl.getEditado(idAutorizaciones);

            // Obtenemos los despachos editados y sus respectivos ítems editados
            List<DespachoModel> despachos = despachoCtrl.getEditado();
            List<Integer> idDespachos = new ArrayList<>();

            for (DespachoModel despacho : despachos)
                idDespachos.add(despacho.getIdDespacho());

            List<ItemAutorizacionModel> itemsPorDespacho = itemAutorizacionCtrl.getEditadoPorDespacho(idDespachos);

            // Filtramos los duplicados (los ítems de autorizaciones editadas por despacho) para que no se
            // repitan en los ítems de autorizaciones editadas
            Map<Integer, Boolean> idsExistentes = new HashMap<>();

            // The map serves as a set of ids. For example, items 3 and 5 plus dispatch items 5 and
            // 8 leave items holding 3, 5 and 8, with 5 taken from the first list.
            for (ItemAutorizacionModel itemExistente : items)
                idsExistentes.put(itemExistente.getIdItemAutorizacion(), true);

            for (ItemAutorizacionModel itemPorDespacho : itemsPorDespacho) {
                // Si no existe el id, el ítem por despacho es agregado a la lista de ítems autorizados
                if (!idsExistentes.containsKey(itemPorDespacho.getIdItemAutorizacion()))
                    items.add(itemPorDespacho);
            }

            // Obtenemos todos los lotes de los ítems obtenidos
            List<Integer> idItemsObtenidos = new ArrayList<>();

            for (ItemAutorizacionModel item : items)
                idItemsObtenidos.add(item.getIdItemAutorizacion());

            // Lots are gathered for the merged list, so items reached only through a dispatch also
            // contribute their lots.
            List<ItemAutorizacionLoteModel> lotes = itemAutorizacionLoteCtrl.getEditadoPorItems(idItemsObtenidos);

            // Se verifica si existen autorizaciones, items, lotes o despachos para sincronizar
            boolean haySincronizadoHaciaWebService =((autorizaciones.size()>0)||
                    (items.size()>0)||(lotes.size()>0)||(despachos.size()>0));

            // Edited dispatches alone also trigger an export. Dispatch items are not sent.
            if (haySincronizadoHaciaWebService) {
                JSONArray jsonAutorizaciones = new JSONArray();
                JSONArray jsonItems = new JSONArray();
                JSONArray jsonLotes = new JSONArray();
                JSONArray jsonDespachos = new JSONArray();

                // Each record becomes one JSON object, written by the exportarAJson of the object
                // returned by getAppModel().
                for (AutorizacionModel autorizacion : autorizaciones) {
                    JSONObject objetoJsonAutorizacion = new JSONObject();
                    autorizacion.getAppModel().exportarAJson(objetoJsonAutorizacion);
                    jsonAutorizaciones.put(objetoJsonAutorizacion);
                }

                for (ItemAutorizacionModel item : items) {
                    JSONObject objetoJsonItemAutorizacion = new JSONObject();
                    item.getAppModel().exportarAJson(objetoJsonItemAutorizacion);
                    jsonItems.put(objetoJsonItemAutorizacion);
                }

                for (ItemAutorizacionLoteModel lote : lotes) {
                    JSONObject objetoJsonLote = new JSONObject();
                    lote.getAppModel().exportarAJson(objetoJsonLote);
                    jsonLotes.put(objetoJsonLote);
                }

                for (DespachoModel despacho : despachos) {
                    JSONObject objetoJsonDespacho = new JSONObject();
                    despacho.getAppModel().exportarAJson(objetoJsonDespacho);
                    jsonDespachos.put(objetoJsonDespacho);
                }

                // These put calls replace any arrays already stored under the same keys in the
                // caller's object.
                jsonObject.put("Autorizaciones", jsonAutorizaciones);
                jsonObject.put("Items", jsonItems);
                jsonObject.put("Lotes", jsonLotes);
                jsonObject.put("Despachos", jsonDespachos);
            }

            return haySincronizadoHaciaWebService;
        } catch (Exception e) {
            throw new Exception("No se pudo realizar la conversión de datos a exportar: " + e.getMessage());
        }
    }

    /**
     * Collects every id from the four arrays before marking anything, so a missing key or a
     * non-integer value throws JSONException before any record is marked.
     */
    public void marcarComoSincronizados(JSONObject jsonObject) throws JSONException {
        // Marcamos las autorizaciones, ítems, lotes y despachos como sincronizados
        List<Integer> idAutorizaciones = new ArrayList<>();
        List<Integer> idItems = new ArrayList<>();
        // A lot is identified by a pair, held as a two-element array {IdItemAutorizacion, IdLote},
        // for example {42, 7}.
        List<int[]> idLotes = new ArrayList<>();
        List<Integer> idDespachos = new ArrayList<>();

        JSONArray jsonAutorizaciones = jsonObject.getJSONArray("Autorizaciones");
        JSONArray jsonItems = jsonObject.getJSONArray("Items");
        JSONArray jsonLotes = jsonObject.getJSONArray("Lotes");
        JSONArray jsonDespachos = jsonObject.getJSONArray("Despachos");

        for (int i = 0; i < jsonAutorizaciones.length(); i++)
            idAutorizaciones.add(jsonAutorizaciones.getJSONObject(i).getInt("IdAutorizacion"));

        for (int i = 0; i < jsonItems.length(); i++)
            idItems.add(jsonItems.getJSONObject(i).getInt("IdItemAutorizacion"));

        for (int i = 0; i < jsonLotes.length(); i++) {
            JSONObject obj = jsonLotes.getJSONObject(i);
            int[] vectorIdItemYLote = {obj.getInt("IdItemAutorizacion"), obj.getInt("IdLote")};
            idLotes.add(vectorIdItemYLote);
        }

        for (int i = 0; i < jsonDespachos.length(); i++)
            idDespachos.add(jsonDespachos.getJSONObject(i).getInt("IdAutorizacion"));

        // The four marking calls are independent of one another; if a later one fails, the earlier
        // markings stay in place.
        autorizacionCtrl.marcarSincronizado(idAutorizaciones);
        itemAutorizacionCtrl.marcarSincronizado(idItems);
        itemAutorizacionLoteCtrl.marcarSincronizado(idLotes);
        despachoCtrl.marcarSincronizado(idDespachos);
    }
}
