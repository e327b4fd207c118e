/*
 * Delivery screen for an authorization or, when the intent's despachos flag is set, a dispatch.
 * aceptarNumero looks up the number, rejects records for transport, for another warehouse or
 * already delivered, and stores the record, its items and its lots in the SesionHelper singleton,
 * the shared state every other method reads. Item clicks open LotesDialog and firmar opens
 * FirmaDialog, and each time either is accepted, validarSiPuedeAceptar recolours the accept
 * button. aceptar asks for confirmation of zero or short quantities, then guardar writes
 * everything back, clears the session and calls onStart to reset the screen.
 */
package com.brarorix.almacen;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.brarorix.almacen.adapters.ItemAutorizacionAdapter;
import com.brarorix.almacen.adapters.ItemAutorizacionClickListener;
import com.brarorix.almacen.constants.EstadoConst;
import com.brarorix.almacen.db.AutorizacionController;
import com.brarorix.almacen.db.AutorizacionModel;
import com.brarorix.almacen.db.DespachoController;
import com.brarorix.almacen.db.DespachoModel;
import com.brarorix.almacen.db.ItemAutorizacionController;
import com.brarorix.almacen.db.ItemAutorizacionLoteController;
import com.brarorix.almacen.db.ItemAutorizacionLoteModel;
import com.brarorix.almacen.db.ItemAutorizacionModel;
import com.brarorix.almacen.db.TipoAutorizacion;
import com.brarorix.almacen.dialogs.FirmaDialog;
import com.brarorix.almacen.dialogs.LotesDialog;
import com.brarorix.almacen.dialogs.ResultadoDialogoListener;
import com.brarorix.almacen.utils.AndroidHelper;
import com.brarorix.almacen.utils.ConvHelper;
import com.brarorix.almacen.utils.MensajeHelper;
import com.brarorix.almacen.utils.MensajeListener;
import com.brarorix.almacen.utils.SesionHelper;

import java.util.ArrayList;
import java.util.List;

public class EntregaActivity extends AppCompatActivity implements ItemAutorizacionClickListener {

  /**
   * Intent extra with the number to load at start; a missing extra gives 0, which leaves the field
   * empty.
   */
  public static final String EXTRA_NUMERO_AUTORIZACION = "numeroautorizacion";
  /**
   * Boolean intent extra choosing dispatch mode; when absent the screen works on authorizations.
   */
  public static final String EXTRA_DESPACHOS = "despachos";
  private EditText txNumero;
  private Button btAceptar;
  private LinearLayout pnEntrega;
  private ListView lvItems;
  private ImageButton btFirma;
  private TextView lbNumero;
  private TextView txAutorizador;
  /**
   * Chooses the controller used for lookups and the wording of every label and message; it is
   * re-read from the intent on each onStart.
   */
  private boolean despachos;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_entrega);

    txNumero = findViewById(R.id.ent_txNumero);
    pnEntrega = findViewById(R.id.ent_pnEntrega);
    lvItems = findViewById(R.id.ent_lvItems);
    btAceptar = findViewById(R.id.ent_btAceptar);
    btFirma = findViewById(R.id.ent_btFirma);
    lbNumero = findViewById(R.id.ent_lbNumero);
    txAutorizador = findViewById(R.id.ent_txAutorizador);

  }

  @Override
  protected void onStart() {
    super.onStart();

    setDespachos(getIntent().getBooleanExtra(EXTRA_DESPACHOS, false));

    lbNumero.setText(getString(!isDespachos() ? R.string.ent_lbNumero : R.string.ent_lbNumeroDespacho));
    txNumero.setHint(getString(!isDespachos() ? R.string.ent_txNumeroHint : R.string.ent_txNumeroHintDespacho));

    // While a record is loaded in the session, onStart reloads nothing. Returning from the
    // scanner, the dialogs or another screen therefore keeps the quantities already entered; a
    // screen created anew (after a rotation) shows that same record.
    if(SesionHelper.getInstancia().getAutorizacion() != null) {
      if(lvItems.getAdapter() == null) {
        // The signature's bytes may be newer than the Base64 text that mostrarAutorizacion reads.
        SesionHelper.getInstancia().getAutorizacion().convertirABase64();
        mostrarAutorizacion();
      }
      return;
    }

    // A number passed in the intent loads at once, and the delivery panel shows only once it is
    // accepted. A missing extra or 0 hides the panel until the user enters a number.
    setNumero(getIntent().getIntExtra(EXTRA_NUMERO_AUTORIZACION, 0));
    // Hiding the panel first keeps the "already shown" shortcut in aceptarNumero from skipping the
    // lookup.
    pnEntrega.setVisibility(View.GONE);
    if(getNumero() > 0) {
      aceptarNumero(null);
    }

  }

  /**
   * Parses the field each time it is called; empty, non-numeric or out-of-range text gives 0, for
   * example "12a" becomes 0, and aceptarNumero then shows its error for a missing number.
   */
  private int getNumero() {
    String texto = txNumero.getText().toString();
    try {
      return Integer.parseInt(texto);
    } catch (Exception ex) {
      return 0;
    }
  }

  private void setNumero(int numero) {
    // Zero or negative numbers clear the field, so getNumero then returns 0.
    txNumero.setText(numero <= 0 ? "" : String.valueOf(numero));
  }

  public void leerQr(View view) {
    AndroidHelper.abrirBarcodeScanner(this);
  }

  public boolean isDespachos() {
    return despachos;
  }

  public void setDespachos(boolean despachos) {
    this.despachos = despachos;
  }

  /**
   * Called from the button and with a null view from onStart and the scanner result. Each failed
   * check shows a toast and leaves the session untouched; only a record that passes all checks
   * replaces the session contents.
   */
  public void aceptarNumero(View view) {

    try {

      AndroidHelper.cerrarTeclado(this, getCurrentFocus());

      if (getNumero() == 0) {
        txNumero.setError(isDespachos() ?
          getString(R.string.ent_mensajeDebeEscribirNumeroDespacho) :
          getString(R.string.ent_mensajeDebeEscribirNumeroAutorizacion));
        return;
      }

      if (pnEntrega.getVisibility() == View.VISIBLE) {
        if (getNumero() == SesionHelper.getInstancia().getIdAutorizacion()) {
          //Si ya se muestra y es el mismo número solicitado, no volver a consultar
          return;
        }
      }

      AutorizacionController autorizacionController = new AutorizacionController(this);
      DespachoController despachoController = new DespachoController(this);

      // Both models share TipoAutorizacion, so the checks below run the same way in either mode.
      TipoAutorizacion autorizacion = isDespachos() ?
        despachoController.getPorId(getNumero()) :
        autorizacionController.getPorId(getNumero());

      if(autorizacion == null) {
        MensajeHelper.toast(this, "No se enconrtó " + (isDespachos() ? "ningún despacho" : "ninguna autorización") + " con el número " + String.valueOf(getNumero()));
        return;
      }

      // The transport check applies only in authorization mode: an authorization with transporte 1
      // can be delivered only through dispatch mode.
      if (autorizacion.getTransporte() == 1 && !isDespachos()) {
        MensajeHelper.toast(this, "Esta autorización es para transporte, se debe entregar por 'Despachar'");
        return;
      }

      if (autorizacion.getIdBodega() != SesionHelper.getInstancia().getBodega().getIdBodega()) {
        MensajeHelper.toast(this, (!isDespachos() ? "Esta autorización" : "Este despacho") + " pertenece a otra bodega");
        return;
      }

      // Only the ENALMACEN and PENDIENTE states may be delivered; any other state is reported as
      // already delivered.
      String estado = autorizacion.getEstado();
      if (!estado.equals(EstadoConst.ESTADO_ENALMACEN) && !estado.equals(EstadoConst.ESTADO_PENDIENTE)) {
        MensajeHelper.toast(this, (!isDespachos() ? "Esta autorización" : "Este despacho") + " ya fue entregad" + (isDespachos() ? "o" : "a"));
        return;
      }

      ItemAutorizacionController itemAutorizacionController = new ItemAutorizacionController(this);
      List<ItemAutorizacionModel> items;
      // A dispatch loads its items and lots by dispatch id; an authorization loads them by its own
      // id, with 0 as the second argument for lots.
      if(autorizacion instanceof DespachoModel) {
        items = itemAutorizacionController.getPorDespacho(autorizacion.getId());
      } else {
        items = itemAutorizacionController.get(autorizacion.getId());
      }

      ItemAutorizacionLoteController itemAutorizacionLoteController = new ItemAutorizacionLoteController(this);
      List<ItemAutorizacionLoteModel> lotes;
      if(autorizacion instanceof  DespachoModel) {
        lotes = itemAutorizacionLoteController.getPorDespacho(autorizacion.getId());
      } else {
        lotes = itemAutorizacionLoteController.get(autorizacion.getId(), 0);
      }

      // The session must be filled before mostrarAutorizacion, which reads the record and items
      // from it rather than from local variables.
      SesionHelper.getInstancia().setAutorizacion(autorizacion);
      SesionHelper.getInstancia().setItems(items);
      SesionHelper.getInstancia().setLotes(lotes);

      // Cedula and name are each skipped when null, empty or the literal text "null"; for example
      // cedula "null" and name "X" give " X", with a leading space.
      String cedula = autorizacion.getCedulaUsuario();
      String nombre = autorizacion.getNombreCompletoUsuario();
      String autorizador = "";
      if(cedula != null && cedula.length() > 0 && !cedula.equals("null")) autorizador = cedula;
      if(nombre != null && nombre.length() > 0 && !nombre.equals("null")) autorizador = autorizador + " " + nombre;
      txAutorizador.setText(autorizador);

      mostrarAutorizacion();

    } catch (Exception ex) {
      MensajeHelper.alerta(this, "Se presentó un error al obtener " + (isDespachos() ? "el despacho" : "la autorización") + ": " + ex.getMessage());
    }

  }

  private void mostrarAutorizacion() {

    // Rebuilds the signature bytes from the Base64 text, which is why onStart first calls
    // convertirABase64 on a reloaded screen.
    SesionHelper.getInstancia().getAutorizacion().convertirABytes();

    Bitmap bitmapFirma = SesionHelper.getInstancia().getAutorizacion().getBitmapFirma();
    // Without a signature the button shows the edit icon centred instead of a fitted image.
    if(bitmapFirma != null) {
      btFirma.setImageBitmap(bitmapFirma);
      btFirma.setScaleType(ImageView.ScaleType.FIT_CENTER);
    } else {
      btFirma.setImageResource(R.drawable.ic_baseline_edit_24);
      btFirma.setScaleType(ImageView.ScaleType.CENTER);
    }

    // The adapter gets the session's item list and this activity as its click listener, so item
    // taps reach clickEnItem.
    ItemAutorizacionAdapter adapter = new ItemAutorizacionAdapter(this, R.layout.item_autorizacion, SesionHelper.getInstancia().getItems(), this);
    lvItems.setAdapter(adapter);

    pnEntrega.setVisibility(View.VISIBLE);

    validarSiPuedeAceptar();

  }

  /**
   * Results of validarSiPuedeAceptar, in the order they are checked: missing items win over a
   * missing signature.
   */
  private enum ResultadoValidacion {
    Ok, FaltanItems, FaltaFirma
  }

  /**
   * An item blocks acceptance when it has 0 delivered and is not marked entregaEnCero; only when
   * no item blocks is the signature checked. For example, all items filled but unsigned gives
   * FaltaFirma and a dark red button.
   */
  private ResultadoValidacion validarSiPuedeAceptar() {
    ResultadoValidacion oPuede = ResultadoValidacion.Ok;

    int colorOk = getResources().getColor(R.color.colorPrimaryDark);
    int colorNO = getResources().getColor(R.color.colorRojoOscuro);

    for (ItemAutorizacionModel item : SesionHelper.getInstancia().getItems()) {
      if(item.getCantidadEntregada() == 0 && !item.isEntregaEnCero()) {
        oPuede = ResultadoValidacion.FaltanItems;
        break;
      }
    }

    if(oPuede == ResultadoValidacion.Ok) {
      if(!SesionHelper.getInstancia().getAutorizacion().isYaTieneFirma()) {
        oPuede = ResultadoValidacion.FaltaFirma;
      }
    }

    btAceptar.setBackgroundColor(oPuede == ResultadoValidacion.Ok ? colorOk : colorNO);

    return oPuede;

  }

  public void cancelar(View view) {
    // Clearing the session means this screen starts empty the next time it is shown.
    SesionHelper.getInstancia().borrarAutorizacion();
    Intent it = new Intent(this, MenuPrincipalActivity.class);
    startActivity(it);
  }

  public void aceptar(View view) {

    // Brings the Base64 text up to date with the signature bytes before the record is validated
    // and saved.
    SesionHelper.getInstancia().getAutorizacion().convertirABase64();

    final ResultadoValidacion r = validarSiPuedeAceptar();
    if(r != ResultadoValidacion.Ok) {
      MensajeHelper.toast(this, r == ResultadoValidacion.FaltaFirma ? "Falta firmar la entrega" : "Faltan ítems por entregar");
      return;
    }

    final Activity esta = this;

    final List<ItemAutorizacionModel> items = SesionHelper.getInstancia().getItems();
    final List<ItemAutorizacionModel> itemsWarning = new ArrayList<>();
    boolean warning = false;

    boolean hayCeros = false;
    // Items with 0 delivered set hayCeros; items with fewer delivered than requested go to the
    // warning list. For example, requested 5 and delivered 3 warns, while delivered 5 or 6 does
    // not.
    for (ItemAutorizacionModel item : items) {
      if(item.getCantidadEntregada() == 0) {
        hayCeros = true;
      } else if(item.getCantidadEntregada() < item.getCantidadSolicitada()) {
        itemsWarning.add(item);
      }
    }
    if(itemsWarning.size() > 0) warning = true;

    // Shows up to two confirmations, zeros first and then the short items; answering No to either
    // stops without saving.
    if(hayCeros) {
      // Copied into a final local so the anonymous listener can read it.
      final boolean fwarning = warning;
      MensajeHelper.alerta(this, "Está entregando ítems en cero. ¿Desea continuar?", "Confirme", "Sí", "No", new MensajeListener() {
        @Override
        public void clickBoton(boolean aceptar) {
          if(!aceptar) return;
          if(fwarning) {
            MensajeHelper.alerta(
              esta,
              getMensajeItemsWarning(itemsWarning),
              "Confirme",
              "Sí",
              "No",
              new MensajeListener() {
                @Override
                public void clickBoton(boolean aceptar) {
                  if (!aceptar) return;
                  guardar();
                }
              }
            );
          } else {
            guardar();
          }
        }
      });
    } else {
      if(warning) {
        MensajeHelper.alerta(
          this,
          getMensajeItemsWarning(itemsWarning),
          "Confirme",
          "Sí",
          "No",
          new MensajeListener() {
            @Override
            public void clickBoton(boolean aceptar) {
              if (!aceptar) return;
              guardar();
            }
          }
        );
      } else {
        guardar();
      }
    }

  }

  /**
   * Builds one line per short item as "code - description: requested / delivered", headed by the
   * item count and ending with the question.
   */
  private String getMensajeItemsWarning(List<ItemAutorizacionModel> itemsWarning) {
    StringBuilder sb = new StringBuilder();
    sb.append("Está entregando ");
    sb.append(itemsWarning.size());
    sb.append(" ítems con menor cantidad que la solicitada:\n\n");
    sb.append("Ítem: solicitado / entregado");
    for (ItemAutorizacionModel item : itemsWarning) {
      sb.append("\n- ");
      sb.append(item.getCodigoAdvance());
      sb.append(" - ");
      sb.append(item.getDescripcion());
      sb.append(": ");
      sb.append(item.getCantidadSolicitada());
      sb.append(" / ");
      sb.append(item.getCantidadEntregada());
    }
    sb.append("\n\n¿Desea continuar?");
    return sb.toString();
  }

  /**
   * A separated-in-warehouse flag wins, then dispatched; otherwise the record is complete only
   * when no item has less delivered than requested. For example 5/5 and 2/3 gives
   * RECIBIDOINCOMPLETO, and an empty list counts as complete.
   */
  private String getEstadoAutorizacion(List<ItemAutorizacionModel> items, boolean separadoEnAlmacen, boolean despachadoEncomienda) {

    boolean completo = true;
    for (ItemAutorizacionModel item : items) {
      if(item.getCantidadSolicitada() > item.getCantidadEntregada()) {
        completo = false;
        break;
      }
    }

    if(separadoEnAlmacen) {
      return EstadoConst.ESTADO_SEPARADOENALMACEN;
    } else if(despachadoEncomienda) {
      return EstadoConst.ESTADO_DESPACHADO;
    } else {
      return completo ? EstadoConst.ESTADO_RECIBIDOCOMPLETO : EstadoConst.ESTADO_RECIBIDOINCOMPLETO;
    }

  }

  private void guardar() {
    try {

      AutorizacionController autorizacionController = new AutorizacionController(this);
      DespachoController despachoController = new DespachoController(this);
      ItemAutorizacionController itemAutorizacionController = new ItemAutorizacionController(this);
      ItemAutorizacionLoteController itemAutorizacionLoteController = new ItemAutorizacionLoteController(this);

      TipoAutorizacion autorizacion = SesionHelper.getInstancia().getAutorizacion();
      List<ItemAutorizacionModel> items = SesionHelper.getInstancia().getItems();
      List<ItemAutorizacionLoteModel> lotes = SesionHelper.getInstancia().getLotes();

      // Stamps the delivery time, the user who delivered, editado 1 and a cleared sincronizado
      // date on the record.
      autorizacion.setFechaEntregado(ConvHelper.getAhora());
      autorizacion.setFechaSincronizado(null);
      autorizacion.setEditado(1);
      autorizacion.setCedulaAlmacenista(SesionHelper.getInstancia().getUsuario().getCedula());
      autorizacion.setNombreAlmacenista(SesionHelper.getInstancia().getUsuario().getNombre());
      // separadoEnAlmacen is always false here, so a record with transporte 1 becomes DESPACHADO
      // and the rest are complete or incomplete.
      autorizacion.setEstado(getEstadoAutorizacion(items, false, autorizacion.getTransporte() == 1));

      // The record is saved through the controller that matches its runtime type.
      if(autorizacion instanceof DespachoModel) {
        despachoController.set((DespachoModel)autorizacion);
      } else {
        autorizacionController.set((AutorizacionModel)autorizacion);
      }

      // Every item and lot is marked editado and saved, including those whose quantities did not
      // change.
      for (ItemAutorizacionModel item : items) {
        item.setEditado(1);
        itemAutorizacionController.set(item);
      }

      for (ItemAutorizacionLoteModel lote : lotes) {
        lote.setEditado(1);
        itemAutorizacionLoteController.set(lote);
      }

      // The session is cleared only after every write succeeds, so on an error the record stays
      // loaded for another attempt. Clearing it also makes onStart reset the screen instead of
      // taking its early return.
      SesionHelper.getInstancia().borrarAutorizacion();

      MensajeHelper.toast(this, (isDespachos() ? "Despacho entregado" : "Autorización entregada") + " con éxito");

      onStart();

    } catch (Exception ex) {
      MensajeHelper.alerta(this, "Se presentó el siguiete error al guardar la entrega: " + ex.getMessage());
    }

  }

  /**
   * Passes LotesDialog only the session lots whose item id matches the tapped item. On accept, the
   * list is redrawn and the button recoloured; cancelling changes nothing.
   */
  @Override
  public void clickEnItem(ItemAutorizacionModel item) {

    List<ItemAutorizacionLoteModel> lotesDialog = new ArrayList<>();
    for (ItemAutorizacionLoteModel lote : SesionHelper.getInstancia().getLotes()) {
      if(lote.getIdItemAutorizacion() == item.getIdItemAutorizacion()) {
        lotesDialog.add(lote);
      }
    }

    LotesDialog dialog = new LotesDialog(this, item, lotesDialog, new ResultadoDialogoListener<Void>() {
      @Override
      public void aceptar(Void resultado) {
        ((ItemAutorizacionAdapter)lvItems.getAdapter()).notifyDataSetChanged();
        validarSiPuedeAceptar();
      }
      @Override public void cancelar() { /* No aplica */ }
    });
    dialog.show();

    // The window size is set after show so the dialog spans the full screen width.
    dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Scanner results come back under CODIGO_BARCODE_SCANNER in SCAN_RESULT. Values that are not
    // above 0 are ignored, and the field keeps its text.
    if (resultCode == RESULT_OK && requestCode == AndroidHelper.CODIGO_BARCODE_SCANNER && data != null) {
      int numero = ConvHelper.toInt(data.getStringExtra("SCAN_RESULT"));
      if(numero > 0) {
        txNumero.setText(String.valueOf(numero));
        aceptarNumero(null);
      }
    } else {
      super.onActivityResult(requestCode, resultCode, data);
    }
  }

  /**
   * Opens the signature dialog full screen; accepting it calls recibeFirma, and cancelling leaves
   * the current signature state.
   */
  public void firmar(View view) {
    FirmaDialog dialog = new FirmaDialog(this, new ResultadoDialogoListener<Void>() {
      @Override
      public void aceptar(Void resultado) {
        recibeFirma();
      }
      @Override
      public void cancelar() { /* No se aplica */ }
    });
    dialog.show();
    dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
  }

  /**
   * Redraws the signature button from the session record and then marks the record as signed even
   * when no bitmap was found, which is what validarSiPuedeAceptar checks.
   */
  private void recibeFirma() {
    Bitmap bitmapFirma = SesionHelper.getInstancia().getAutorizacion().getBitmapFirma();
    if(bitmapFirma != null) {
      btFirma.setImageBitmap(bitmapFirma);
      btFirma.setScaleType(ImageView.ScaleType.FIT_CENTER);
    } else {
      btFirma.setImageResource(R.drawable.ic_baseline_edit_24);
      btFirma.setScaleType(ImageView.ScaleType.CENTER);
    }
    SesionHelper.getInstancia().getAutorizacion().setYaTieneFirma(true);
    validarSiPuedeAceptar();
  }

}
