/*
 * Renders each lot of an authorized item as a list row with lot number, stock, creation and expiry
 * dates, notes, and an editable delivered quantity. Typing into the quantity field writes the
 * value back into the lot model and notifies the ItemAutorizacionLoteChangeListener, unless the
 * value exceeds that lot's stock. The complete button asks the listener for the remaining quantity
 * and fills the field with it, capped by stock. That text then flows through the same watcher.
 */
package com.brarorix.almacen.adapters;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.brarorix.almacen.R;
import com.brarorix.almacen.db.ItemAutorizacionLoteModel;
import com.brarorix.almacen.utils.ConvHelper;

import java.util.List;

public class ItemAutorizacionLoteAdapter extends ArrayAdapter<ItemAutorizacionLoteModel> {

    private Context contexto;
    private List<ItemAutorizacionLoteModel> lotes;
    private ItemAutorizacionLoteChangeListener listener;

    public ItemAutorizacionLoteAdapter(Context context, int textViewResourceId,
                                       List<ItemAutorizacionLoteModel> objects,
                                       ItemAutorizacionLoteChangeListener listener) {
        super(context, textViewResourceId, objects);
        this.contexto = context;
        lotes = objects;
        this.listener=listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) contexto.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.item_autorizacion_lote, parent, false);

        TextView txLote = rowView.findViewById(R.id.iteml_txLote);
        TextView txStock=  rowView.findViewById(R.id.iteml_txStock);
        TextView txFechaCreacion= rowView.findViewById(R.id.iteml_txFechaCreacion);
        TextView txFechaVencimiento=rowView.findViewById(R.id.iteml_txFechaVencimiento);
        TextView txNotas = rowView.findViewById(R.id.iteml_txNotas);
        final Button btCompletar = rowView.findViewById(R.id.iteml_btCompletar);
        final EditText txCantidadEntregada = rowView.findViewById(R.id.iteml_txCantidadEntregada);

        final ItemAutorizacionLoteModel lote= lotes.get(position);
        txLote.setText(lote.getLote());
        txStock.setText(ConvHelper.dblToStr(lote.getStock(), 2, true));
        txFechaCreacion.setText(ConvHelper.toFormatDate(lote.getFechaCreacion(), "dd/MM/yyyy"));
        txFechaVencimiento.setText(ConvHelper.toFormatDate(lote.getFechaVencimiento(), "dd/MM/yyyy"));
        txNotas.setText(lote.getNotas()==null || lote.getNotas().equals("null") ? ""
                : lote.getNotas());
        // A zero delivered quantity leaves the field empty, so the "0" hint shows instead of a
        // formatted zero.
        String cantidad= ConvHelper.dblToStr(lote.getCantidadEntregada(), 2, true);
        cantidad= lote.getCantidadEntregada()==0 ? "" : cantidad;
        txCantidadEntregada.setHint("0");
        // The text is set before the watcher is attached, so filling the row neither writes back
        // to the model nor calls the listener.
        txCantidadEntregada.setText(cantidad);

        txCantidadEntregada.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each change is parsed as it happens. A value above stock only shows an error and
                // leaves the model's previous quantity unchanged. Any other value is stored and
                // reported through cambiaCantidad.
                double cantidad=ConvHelper.toDbl(s.toString());
                if (cantidad>lote.getStock()) {
                    txCantidadEntregada.setError("La cantidad entregada no puede superar el stock");
                }
                else {
                    lote.setCantidadEntregada(cantidad);
                    listener.cambiaCantidad();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        btCompletar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The suggested amount is the remaining quantity capped by this lot's stock: 8
                // remaining with 5 in stock fills 5, while 3 remaining fills 3. Setting the text
                // fires the watcher, which stores the amount and notifies the listener.
                double cantidadSol= listener.getRestante();
                double cantidadSug= cantidadSol;
                if (cantidadSol>lote.getStock()) {
                    cantidadSug=lote.getStock();
                }
                txCantidadEntregada.setText(ConvHelper.dblToStr(cantidadSug, 2, true));

            }
        });

        return rowView;

    }


}
