/*
 * Callback the authorization row adapter invokes with the tapped item.
 */
package com.brarorix.almacen.adapters;

import com.brarorix.almacen.db.ItemAutorizacionModel;

public interface ItemAutorizacionClickListener {

        void clickEnItem(ItemAutorizacionModel item);

}
