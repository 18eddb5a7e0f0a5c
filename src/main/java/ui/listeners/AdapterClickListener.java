/*
 * Forwards a view click, together with the row's data, to a static item-click handler of one of
 * several list adapters or to the top-up price list. The integer kind picks the handler, target
 * supplies the adapter or activity, and data supplies the Serializable row object; both are cast
 * inside the branch for that kind. All three fields are set once in the constructor, so one
 * instance is bound to one row and one handler.
 */
package ui.listeners;

import android.view.View;

import id.garnotor.android.feature.chat.chatUser.DetailAdapter;
import id.garnotor.android.feature.chat.posting.coment.ComentListAdapter;
import id.garnotor.android.feature.chat.posting.list.PostingListAdapter;
import id.garnotor.android.feature.choose.color.ChooseColorAdapter;
import id.garnotor.android.feature.dataOrder.transaction.TransactionAdapter;
import id.garnotor.android.feature.food.search.list.ListAdapter;
import id.garnotor.android.feature.mart.home.CategoryAdapter;
import id.garnotor.android.feature.mart.home.RestoAdapter;
import id.garnotor.android.feature.pulsaPpob.detailProduct.DetailProductAdapter;
import id.garnotor.android.feature.topup.add.AddTopupActivity;
import id.garnotor.android.models.category.Category;
import id.garnotor.android.models.chat.Chat;
import id.garnotor.android.models.chat.DetailChat;
import id.garnotor.android.models.color.Color;
import id.garnotor.android.models.pulsaPpob.DetailPpob;
import id.garnotor.android.models.store.Store;
import id.garnotor.android.models.transaction.Transaction;

import java.io.Serializable;

/** Shared click listener; {@code kind} selects which handler receives the click. */
public final class AdapterClickListener implements View.OnClickListener {
    /**
     * Values 0 to 11 each map to their own handler. Any other value, for example 12 or -1, takes
     * the default AddTopupActivity branch.
     */
    public final int kind;
    public final Object target;
    /**
     * Row payload. Its runtime class must match the cast in the kind's branch: DetailChat.Data,
     * Chat, Color, Transaction, Store, Category, DetailPpob, or String for the default. Otherwise
     * onClick throws ClassCastException.
     */
    public final Serializable data;

    public AdapterClickListener(Object target, Serializable data, int kind) {
        this.kind = kind;
        this.target = target;
        this.data = data;
    }

    @Override
    public final void onClick(View view) {
        // Several adapters share a simple name across feature packages. Kinds 8, 10 and 11
        // therefore use fully qualified names to reach the pharmacy and service variants, rather
        // than the imported mart classes used by kinds 6 and 7.
        switch (kind) {
            case 0:
                DetailAdapter.ViewHolder.onItemClick((DetailAdapter) target, (DetailChat.Data) data, view);
                break;
            case 1:
                ComentListAdapter.ViewHolder.onItemClick((ComentListAdapter) target, (Chat) data, view);
                break;
            case 2:
                PostingListAdapter.ViewHolder.onItemClick((PostingListAdapter) target, (Chat) data, view);
                break;
            case 3:
                ChooseColorAdapter.ViewHolder.onItemClick((ChooseColorAdapter) target, (Color) data, view);
                break;
            case 4:
                TransactionAdapter.ViewHolder.onItemClick((TransactionAdapter) target, (Transaction) data, view);
                break;
            case 5:
                ListAdapter.ViewHolder.onItemClick((ListAdapter) target, (Store) data, view);
                break;
            case 6:
                CategoryAdapter.ViewHolder.onItemClick((CategoryAdapter) target, (Category) data, view);
                break;
            case 7:
                RestoAdapter.ViewHolder.onItemClick((RestoAdapter) target, (Store) data, view);
                break;
            case 8:
                id.garnotor.android.feature.pharmacy.home.RestoAdapter.ViewHolder.onItemClick((id.garnotor.android.feature.pharmacy.home.RestoAdapter) target,
                        (Store) data, view);
                break;
            case 9:
                DetailProductAdapter.ViewHolder.onItemClick((DetailProductAdapter) target, (DetailPpob) data, view);
                break;
            case 10:
                id.garnotor.android.feature.service.home.CategoryAdapter.ViewHolder.onItemClick((id.garnotor.android.feature.service.home.CategoryAdapter) target,
                        (Category) data, view);
                break;
            case 11:
                id.garnotor.android.feature.service.home.RestoAdapter.ViewHolder.onItemClick((id.garnotor.android.feature.service.home.RestoAdapter) target,
                        (Store) data, view);
                break;
            default:
                // The default branch targets an activity rather than an adapter, and it expects
                // data to be a String rather than a model object.
                AddTopupActivity.onPriceListClick((AddTopupActivity) target, (String) data, view);
                break;
        }
    }
}
