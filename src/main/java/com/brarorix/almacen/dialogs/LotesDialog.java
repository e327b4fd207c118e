/*
 * Shows a dialog where the delivered quantity of one authorized item is entered, either typed
 * directly or split across its lots. The constructor copies the item and each lot through a JSON
 * round trip, and every edit in the dialog goes to those copies. Only guardarYCerrar, reached from
 * aceptar, writes the delivered quantities and the storekeeper note back to the original objects
 * and then calls the listener's aceptar; cancelar leaves the originals untouched. With lots, the
 * delivered field is read-only and holds the sum of the lot quantities, refreshed through the
 * adapter's change callback.
 */
package com.brarorix.almacen.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.brarorix.almacen.R;
import com.brarorix.almacen.adapters.ItemAutorizacionLoteAdapter;
import com.brarorix.almacen.adapters.ItemAutorizacionLoteChangeListener;
import com.brarorix.almacen.db.ItemAutorizacionLoteModel;
import com.brarorix.almacen.db.ItemAutorizacionModel;
import com.brarorix.almacen.utils.AndroidHelper;
import com.brarorix.almacen.utils.ConvHelper;
import com.brarorix.almacen.utils.MensajeHelper;
import com.brarorix.almacen.utils.MensajeListener;

import java.util.ArrayList;
import java.util.List;

public class LotesDialog extends Dialog {
	//Controles
	private TextView txCodigo;
	private TextView txDescripcion;
	private TextView txReferencia;
	private TextView txUbicacion;
	private TextView txCantidadAutorizada;
	private TextView txUnidades;
	private TextView txDestino;

	private TextView txNotaAutorizador;
	private EditText txNotaAlmacenista;

	private TextView lbUsandoLotes;
	private EditText txCantidadEntregada;


	private ListView lvLotes;
	private TextView lbLotes;

	private Button btCancelar;
	private Button btAceptar;
	private Button btAutocompletar;
	private ScrollView svNotaAutorizador;

	private EditText txBuscarLote;
	private Button btBuscarLote;

	//Propiedades
	private ResultadoDialogoListener<Void> listener;
	private Activity actividad;
    private ItemAutorizacionModel item;
    /**
     * Working copy of the item; only its delivered quantity is set, and it is copied back to item
     * on accept.
     */
    private ItemAutorizacionModel itemCopia;
	private List<ItemAutorizacionLoteModel> lotes;
	/**
	 * Working copies of the lots that the list rows edit; their delivered quantities reach lotes
	 * only in guardarYCerrar.
	 */
	private List<ItemAutorizacionLoteModel> lotesCopia;

	public LotesDialog(Activity context,
					   ItemAutorizacionModel item,
					   List<ItemAutorizacionLoteModel> lotes,
					   ResultadoDialogoListener<Void> listener){
		super(context);
		this.actividad  = context;
		this.item = item;
		this.lotes = lotes;
		this.listener = listener;

		//Copia del model
		this.itemCopia = new ItemAutorizacionModel();
		// A failing round trip is ignored, leaving the copy as a freshly constructed model.
		try{this.itemCopia.importarDesdeJson(item.exportarAJson());} catch (Exception ignored){}

		//Copia de los lotes
		this.lotesCopia = new ArrayList<>();
		// Copies are added in the same order as lotes, so index i pairs each original lot with its
		// copy when guardarYCerrar writes back.
		for (ItemAutorizacionLoteModel itemlote : lotes) {
			ItemAutorizacionLoteModel loteCopia = new ItemAutorizacionLoteModel();
			try{
				loteCopia.importarDesdeJson(itemlote.exportarAJson());
			}catch (Exception ignored){}
			this.lotesCopia.add(loteCopia);
		}
	}

	/**
	 * Wires the buttons, fills the fields from the original item and switches between typed and
	 * lot-based entry. Whether there are lots is judged from the original list.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.entrega_item_dialog);

		//Asignación de controles
		this.txCantidadEntregada = findViewById(R.id.itemd_txCantidadEntregada);

		this.btCancelar = findViewById(R.id.itemd_btCancelar);
		this.btAceptar = findViewById(R.id.itemd_btAceptar);
		this.lvLotes = findViewById(R.id.itemd_lvLotes);
		this.lbLotes = findViewById(R.id.itemd_lbLotes);

		this.txCodigo = findViewById(R.id.itemd_txCodigo);
		this.txDescripcion = findViewById(R.id.itemd_txDescripcion);
		this.txReferencia = findViewById(R.id.itemd_txReferencia);
		this.txUbicacion = findViewById(R.id.itemd_txUbicacion);
		this.txCantidadAutorizada = findViewById(R.id.itemd_txCantidadAutorizada);
		this.txUnidades = findViewById(R.id.itemd_lbUnidades);
		this.lbUsandoLotes = findViewById(R.id.itemd_lbMensajeUsandoLote);

		this.txDestino = findViewById(R.id.itemd_txDestino);
		this.txNotaAutorizador = findViewById(R.id.itemd_txNotaAutorizador);
		this.txNotaAlmacenista = findViewById(R.id.itemd_txNotaAlmacenista);
		this.btAutocompletar = findViewById(R.id.itemd_btAutocompletar);
		this.svNotaAutorizador = findViewById(R.id.itemd_swNotaAutorizador);
		this.txBuscarLote = findViewById(R.id.itemd_txBuscarLote);
		this.btBuscarLote = findViewById(R.id.itemd_btBuscarLote);


		//Click
		this.btCancelar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				cancelar();
			}
		});

		this.btAceptar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				aceptar();
			}
		});

		this.btAutocompletar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				autocompletar();
			}
		});

		this.btBuscarLote.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				buscarLote();
			}
		});

		//Llenar información
		this.txCodigo.setText(this.item.getCodigoAdvance());
		String desc = this.item.getDescripcion();
		// Both null and the literal text null are shown as empty; the same rule is applied to the
		// other text fields below.
		if(desc == null || desc.equals("null")){desc = "";}
		this.txDescripcion.setText(desc);

		String ref = this.item.getReferencia();
		if(ref == null || ref.equals("null")){ref = "";}
		this.txReferencia.setText(ref);

		String ubi = this.item.getUbicacion();
		if(ubi == null || ubi.equals("null")){ubi = "";}
		this.txUbicacion.setText(ubi);

		double cantautorizada = this.item.getCantidadSolicitada();
		// Shows at most two decimals and no decimal part for whole numbers, e.g. 12.0 becomes 12
		// and 2.456 becomes 2.46.
		this.txCantidadAutorizada.setText(ConvHelper.dblToStr(cantautorizada, 2, true));

		String unidad = this.item.getAbreviacion();
		if(unidad == null || unidad.equals("null")){unidad = "";}
		this.txUnidades.setText(unidad);

		this.txDestino.setText(this.item.getDestino());

		String notaauto = this.item.getNotaAutorizador();
		if(notaauto == null || notaauto.equals("null")){notaauto = "";}
		this.txNotaAutorizador.setText(notaauto);

		String notaalmacen = this.item.getNotaAlmacenista();
		if(notaalmacen == null || notaalmacen.equals("null")){notaalmacen = "";}
		this.txNotaAlmacenista.setText(notaalmacen);

		// Runs after the authorizer note is set because it sizes the scroll from that text's
		// length.
		ajustarScrollNota();

		//Llena cantidad entregada
		String cantEnt = ConvHelper.dblToStr(this.item.getCantidadEntregada(), 2, true);
		// A delivered quantity of zero leaves the field empty rather than showing 0.
		if (cantEnt.equals("0")) {
			cantEnt = "";
		}
		this.txCantidadEntregada.setText(cantEnt);

		//Llenar lotes
		this.lbUsandoLotes.setVisibility(View.GONE);
		// With lots the total comes only from the lot rows, so typing is disabled. Without lots
		// the user types the total, and the list and the autocomplete button are hidden.
		if (this.conLotes()) {
			this.txCantidadEntregada.setTextColor(actividad.getResources().getColor(R.color.colorGrisTexto));
			this.txCantidadEntregada.setEnabled(false);

			this.lvLotes.setVisibility(View.VISIBLE);
			this.btAutocompletar.setVisibility(View.VISIBLE);
			this.llenarLotes();
		} else {
			this.txCantidadEntregada.setTextColor(actividad.getResources().getColor(R.color.colorPrimary));

			this.txCantidadEntregada.setEnabled(true);
			this.lvLotes.setVisibility(View.GONE);
			this.btAutocompletar.setVisibility(View.GONE);
		}
		this.lbLotes.setVisibility(this.lvLotes.getVisibility());


    }
	/**
	 * Notes over 60 characters get a scroll height of 350, shorter ones 70; these are layout param
	 * heights, which Android reads as pixels.
	 */
	private void ajustarScrollNota (){
		//Ajustar alto del scroll de la nota
		String notaauto = this.txNotaAutorizador.getText().toString();
		int altomin = 70;
		int altomax = 350;

		ViewGroup.LayoutParams params =  this.svNotaAutorizador.getLayoutParams();
		if(notaauto.length() > 60){
			params.height = altomax;
		}else{
			params.height = altomin;
		}
		this.svNotaAutorizador.setLayoutParams(params);
	}
	/**
	 * Rebuilds the adapter from the lot copies, filtered by a case-insensitive substring match on
	 * the lot code; with an empty search the copy list itself is shown. Filtered or not, the rows
	 * are the same copy objects, so edits made in the adapter land on lotesCopia.
	 */
	private void llenarLotes(){
		List<ItemAutorizacionLoteModel> listado = new ArrayList<>();
		String texto = this.txBuscarLote.getText().toString().toLowerCase();
		if(texto.length() == 0){
			listado = this.lotesCopia;
		}else{
			for (ItemAutorizacionLoteModel itemlote : this.lotesCopia) {
				if(itemlote.getLote().toLowerCase().contains(texto)){
					listado.add(itemlote);
				}
			}
		}

		ItemAutorizacionLoteAdapter adaptador = new ItemAutorizacionLoteAdapter(actividad,
										R.layout.item_autorizacion_lote, listado, new ItemAutorizacionLoteChangeListener() {
			@Override
			public void cambiaCantidad() {
				// Recomputes the total from every copy, including rows hidden by the filter.
				cambiaCantidadLote();
			}
			@Override
			public double getRestante() {
				double solicitado = item.getCantidadSolicitada();
				double entregado = ConvHelper.toDbl(txCantidadEntregada.getText().toString());
				if(entregado >= solicitado){
					return 0;
				}else {
					return solicitado - entregado;
				}
			}
		});
		this.lvLotes.setAdapter(adaptador);
	}
	private boolean conLotes(){
    	return this.lotes.size()>0;
	}
	/**
	 * Fills lots greedily in list order, each taking the smaller of its stock and what is still
	 * missing, then refreshes the list and the total. For example, requested 10 with stocks 4, 3
	 * and 8 gives 4, 3 and 3, total 10, and any later lot gets 0. It writes every copy, including
	 * those hidden by the current search.
	 */
	private void autocompletar(){
		// The requested amount is parsed back from the displayed text, which onCreate rounded to
		// two decimals.
		double solicitado  = ConvHelper.toDbl(this.txCantidadAutorizada.getText().toString());
		double cantActual = 0;
		for (ItemAutorizacionLoteModel item : this.lotesCopia) {
			double local = solicitado - cantActual;
			if(item.getStock() < local){
				local = item.getStock();
			}
			item.setCantidadEntregada(local);
			cantActual += local;
		}
		this.llenarLotes();
		this.txCantidadEntregada.setText(ConvHelper.dblToStr(cantActual, 2, true));
	}
	/**
	 * Checks the total against the requested quantity; an excess puts an error on the field and
	 * keeps the dialog open. A zero total, which includes an empty field because it parses as 0,
	 * needs confirmation, and answering No leaves the dialog open.
	 */
	private void aceptar(){
		AndroidHelper.cerrarTeclado(this.actividad, this.getCurrentFocus());

		//Validar entregado menor o igual a solicitado
		double entregado = ConvHelper.toDbl(this.txCantidadEntregada.getText().toString());
		if(entregado > this.item.getCantidadSolicitada()){
			this.txCantidadEntregada.setError("No puede entrgar más de lo solicitado");
			return;
		}

		//Confirmar si la cantidad entregada es cero
		this.itemCopia.setCantidadEntregada(entregado);
		if(this.itemCopia.getCantidadEntregada()==0){
			MensajeHelper.alerta(this.actividad, "¿Desea realizar esta entrega en cero?", "Confirme", "Sí", "No", new MensajeListener() {
				@Override
				public void clickBoton(boolean aceptar) {
					if(aceptar){
						guardarYCerrar();
					}
				}
			});
		} else{
			this.guardarYCerrar();
		}
	}
	/**
	 * Shows the notice when a lot with nothing delivered comes right before one with a positive
	 * quantity, meaning an earlier lot is skipped in favour of a later one. For example,
	 * quantities 0, 2 show it, while 2, 0 hide it.
	 */
	private void validarMostrarMensajeUsandoLote(){
    	for(int i = 1; i < this.lotesCopia.size(); i++){
    		ItemAutorizacionLoteModel item0 = this.lotesCopia.get(i-1);
    		ItemAutorizacionLoteModel item1 = this.lotesCopia.get(i);
    		if(item0.getCantidadEntregada() == 0 && item1.getCantidadEntregada() > 0){
    			this.lbUsandoLotes.setVisibility(View.VISIBLE);
    			return;
			}
		}
    	this.lbUsandoLotes.setVisibility(View.GONE);
	}
	/**
	 * Sums all lot copies into the read-only total field. The notice is checked again only when
	 * the total is positive, so a total of 0 keeps whatever visibility it had.
	 */
	private void cambiaCantidadLote(){
    	double cantidad  = 0;
    	for (ItemAutorizacionLoteModel item : this.lotesCopia){
    		cantidad += item.getCantidadEntregada();
		}
    	this.txCantidadEntregada.setText(ConvHelper.dblToStr(cantidad, 2, true));
    	if(cantidad>0){
    		validarMostrarMensajeUsandoLote();
		}
	}
	/**
	 * Writes the accepted values from the copies into the original item and lots, then notifies
	 * the listener before dismissing.
	 */
	private void guardarYCerrar(){
		//Actualizar fuente desde la copia
		this.item.setCantidadEntregada(this.itemCopia.getCantidadEntregada());
		// Marks a zero delivery explicitly; aceptar has already had the user confirm it.
		this.item.setEntregaEnCero(this.item.getCantidadEntregada() == 0);

		//Nota almacenista
		String nota = this.txNotaAlmacenista.getText().toString();
		// An empty note is stored as null instead of an empty string.
		if(nota == null || nota.length() == 0 || nota.equals("null")) {
			nota = null;
		}
		this.item.setNotaAlmacenista(nota);

		//Lotes
		for (int i=0; i<this.lotes.size(); i++) {
			this.lotes.get(i).setCantidadEntregada(this.lotesCopia.get(i).getCantidadEntregada());
		}

		//Cerrar
		this.listener.aceptar(null);
		dismiss();
	}
	/**
	 * Discards every edit, since the copies are never written back on this path.
	 */
	private void cancelar(){
    	AndroidHelper.cerrarTeclado(this.actividad, this.getCurrentFocus());
		this.listener.cancelar();
		dismiss();
	}
	private void buscarLote(){
		this.llenarLotes();
	}
}
