/*
 * Renders each authorization line item as a list row showing code, description, reference,
 * location, destination and requested quantity with its unit, plus a button that reflects the
 * delivered quantity. getView inflates a fresh row on every call and fills it from the item at
 * that position in the list given to the constructor. It then colors the button by delivery state.
 * Tapping the button hands that row's item to the ItemAutorizacionClickListener supplied by the
 * caller, which decides what happens next.
 */
package com.brarorix.almacen.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.brarorix.almacen.R;
import com.brarorix.almacen.db.ItemAutorizacionModel;
import com.brarorix.almacen.utils.ConvHelper;

import java.util.List;

public class ItemAutorizacionAdapter extends ArrayAdapter<ItemAutorizacionModel> {

    private Context contexto;
    /**
     * Holds the list passed to the constructor; getView reads from it by position.
     */
    private List<ItemAutorizacionModel> items;
    private ItemAutorizacionClickListener listener;

    public ItemAutorizacionAdapter(Context context, int textViewResourceId,
                                   List<ItemAutorizacionModel> objects,
                                   ItemAutorizacionClickListener listener) {
        super(context, textViewResourceId, objects);
        this.contexto = context;
        this.items = objects;
        this.listener=listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) contexto.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.item_autorizacion, parent, false);

        TextView txCodigo = rowView.findViewById(R.id.item_txCodigo);
        TextView txDescripcion= rowView.findViewById(R.id.item_txDescripcion);
        TextView txReferencia= rowView.findViewById(R.id.item_txReferencia);
        TextView txUbicacion= rowView.findViewById(R.id.item_txUbicacion);
        TextView txCantidadAutorizada= rowView.findViewById(R.id.item_txCantidadAutorizada);
        TextView txDestino= rowView.findViewById(R.id.item_txDestino);
        final Button btCantidadEntregada= rowView.findViewById(R.id.item_btCantidadEntregada);

        final ItemAutorizacionModel item= items.get(position);
        txCodigo.setText(item.getCodigoAdvance());
        // Text fields treat both null and the literal string "null" as missing and show an empty
        // string instead.
        txDescripcion.setText(item.getDescripcion()==null || item.getDescripcion().equals("null") ? ""
                : item.getDescripcion());
        txReferencia.setText(item.getReferencia()==null || item.getReferencia().equals("null") ? ""
                : item.getReferencia());
        txUbicacion.setText(item.getUbicacion()==null || item.getUbicacion().equals("null") ? ""
                : item.getUbicacion());
        txDestino.setText(item.getDestino()==null || item.getDestino().equals("null") ? ""
                : item.getDestino());
        // The unit abbreviation follows the same null rule and is appended after both quantities;
        // when it is missing, the quantity text ends with a trailing space.
        String unidad="";
        if (item.getAbreviacion()!=null && !item.getAbreviacion().equals("null")) {
            unidad=item.getAbreviacion();
        }
        txCantidadAutorizada.setText(ConvHelper.dblToStr(item.getCantidadSolicitada(), 2, true) + " "
                + unidad);
        // Button label: a nonzero delivered quantity shows that amount with its unit. Zero shows
        // "0" plus the unit when the item is marked as delivered at zero, and otherwise shows the
        // prompt "entregar".
        btCantidadEntregada.setText(item.getCantidadEntregada()==0
                ?(item.isEntregaEnCero()?"0 " + unidad : "entregar")
                : ConvHelper.dblToStr(item.getCantidadEntregada(), 2, true)+ " " + unidad);

        // Color follows delivery state. With 10 requested: 0 delivered and marked entregaEnCero
        // gives dark red, 4 delivered gives the warning color, 10 or more gives primary, and 0 not
        // marked gives light gray with black text.
        if (item.getCantidadEntregada()>0 || item.isEntregaEnCero()) {
            if (item.getCantidadEntregada()==0) {
                btCantidadEntregada.setBackgroundColor(contexto.getResources().getColor(R.color.colorRojoOscuro));
                btCantidadEntregada.setTextColor(contexto.getResources().getColor(R.color.colorBlanco));
            }
            else if (item.getCantidadEntregada()<item.getCantidadSolicitada()) {
                btCantidadEntregada.setBackgroundColor(contexto.getResources().getColor(R.color.colorWarning));
                btCantidadEntregada.setTextColor(contexto.getResources().getColor(R.color.colorBlanco));
            }
            else {
                btCantidadEntregada.setBackgroundColor(contexto.getResources().getColor(R.color.colorPrimary));
                btCantidadEntregada.setTextColor(contexto.getResources().getColor(R.color.colorBlanco));
            }
        }
        else {
            btCantidadEntregada.setBackgroundColor(contexto.getResources().getColor(R.color.colorGrisClaro));
            btCantidadEntregada.setTextColor(contexto.getResources().getColor(R.color.colorNegro));
        }

        // The item is captured as final, so the click passes this row's own model rather than
        // whatever sits at that position later.
        btCantidadEntregada.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.clickEnItem(item);
            }
        });

        return rowView;

    }


}
