/*
 * Routes a click either to FoodActivity or to the item-click handler of one of four product
 * adapters, chosen by the type fixed at construction. The untyped owner, item and extra fields
 * carry whatever that case needs. onClick casts each field to the types the case expects, then
 * calls the static handler with them and the view.
 */
package id.garnotor.android.feature.book.food;

import android.view.View;

import id.garnotor.android.feature.mart.home.ProductAdapter;
import id.garnotor.android.models.productFood.Product;

import java.io.Serializable;

public final class FoodClickListener implements View.OnClickListener {

    // Selects which handler onClick dispatches to.
    public final int type;
    /**
     * Owner, item and extra are cast per case. For type 0 they are a FoodActivity and two Strings.
     * For types 1 to 4 they are an adapter, a Product and that adapter's ViewHolder.
     */
    public final Object owner;
    public final Serializable item;
    public final Object extra;

    public FoodClickListener(Object owner, Serializable item, Object extra,int type) {
        this.type = type;
        this.owner = owner;
        this.item = item;
        this.extra = extra;
    }



    @Override
    public void onClick(View view) {
        switch (this.type){
            // Item and extra are cast to String here, so this route needs two strings; a null
            // passes the cast.
            case 0: FoodActivity.onNextClick((FoodActivity)this.owner,(String) this.item,(String)this.extra,view); break;
            case 1: ProductAdapter.ViewHolder.onItemClick((ProductAdapter)this.owner,(Product) this.item, (ProductAdapter.ViewHolder) this.extra,view); break;
            // Cases 2, 3 and the default name their adapters by full package path because those
            // classes share the simple name ProductAdapter with the imported one.
            case 2: id.garnotor.android.feature.pharmacy.home.ProductAdapter.ViewHolder.bindDataClick((id.garnotor.android.feature.pharmacy.home.ProductAdapter)this.owner, (Product) this.item, (id.garnotor.android.feature.pharmacy.home.ProductAdapter.ViewHolder) this.extra,view); break;
            case 3: id.garnotor.android.feature.service.home.ProductAdapter.ViewHolder.onItemClick((id.garnotor.android.feature.service.home.ProductAdapter)this.owner, (Product) this.item,(id.garnotor.android.feature.service.home.ProductAdapter.ViewHolder)this.extra,view); break;
            default: id.garnotor.android.feature.store.ProductAdapter.ViewHolder.handleItemClick((id.garnotor.android.feature.store.ProductAdapter)this.owner, (Product) this.item,(id.garnotor.android.feature.store.ProductAdapter.ViewHolder)this.extra,view); break;
        }
    }

}
