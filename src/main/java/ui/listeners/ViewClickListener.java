/*
 * Routes a view click to a static handler chosen by kind, passing the bound target and data
 * objects along with the clicked view. Most branches reach an adapter's ViewHolder.onItemClick
 * with the row model; kind 12 reaches RegisterActivity instead. Unlike the other listeners, the
 * constructor takes kind first, and data is typed Object, so it need not be Serializable.
 */
package ui.listeners;

import android.view.View;
import android.widget.CheckBox;

import id.garnotor.android.feature.chat.chatUser.ChatAdapter;
import id.garnotor.android.feature.chat.chatUser.DetailAdapter;
import id.garnotor.android.feature.chat.list.ChatListAdapter;
import id.garnotor.android.feature.choose.city.ChooseCityAdapter;
import id.garnotor.android.feature.choose.kurir.ChooseKurirAdapter;
import id.garnotor.android.feature.food.home.RestoAdapter;
import id.garnotor.android.feature.food.store.list.ListAdapter;
import id.garnotor.android.feature.history.transaction.TransactionAdapter;
import id.garnotor.android.feature.home.MenuAdapter;
import id.garnotor.android.feature.hotNews.list.NewsListAdapter;
import id.garnotor.android.feature.pulsaPpob.paketData.PaketDataListAdapter;
import id.garnotor.android.feature.register.RegisterActivity;
import id.garnotor.android.feature.topup.add.PriceAdapter;
import id.garnotor.android.models.chat.DetailChat;
import id.garnotor.android.models.city.City;
import id.garnotor.android.models.news.News;
import id.garnotor.android.models.price.Price;
import id.garnotor.android.models.pulsaPpob.PulsaPpob;
import id.garnotor.android.models.staff.Staff;
import id.garnotor.android.models.store.Store;
import id.garnotor.android.models.transaction.Transaction;

/** Shared click listener; {@code kind} selects which handler receives the click. */
public final class ViewClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;
    /**
     * Row model for the handler. Its class must match the cast for the kind, and one class can
     * serve several kinds: Store for 6 and 7, Staff for 3 and 5, and News for 9 and 10.
     */
    public final Object data;

    public ViewClickListener(int kind, Object target, Object data) {
        this.kind = kind;
        this.target = target;
        this.data = data;
    }

    @Override
    public final void onClick(View view) {
        // Kinds 0 to 12 each have a branch. Any other value falls to the default PriceAdapter
        // handler, which expects a Price, as kind 0 does.
        switch (kind) {
            case 0:
                ChatAdapter.ViewHolder.onItemClick((ChatAdapter) target, (Price) data, view);
                break;
            case 1:
                DetailAdapter.ViewHolder.onContentClick((DetailAdapter) target, (DetailChat.Data) data, view);
                break;
            case 2:
                // Written out in full because the imported DetailAdapter used by kind 1 comes from
                // the chatUser package, while this branch needs the chat.detail adapter.
                id.garnotor.android.feature.chat.detail.DetailAdapter.ViewHolder.onItemClick((id.garnotor.android.feature.chat.detail.DetailAdapter) target,
                        (DetailChat.Data) data, view);
                break;
            case 3:
                ChatListAdapter.ViewHolder.onItemClick((ChatListAdapter) target, (Staff) data, view);
                break;
            case 4:
                ChooseCityAdapter.ViewHolder.onItemClick((ChooseCityAdapter) target, (City) data, view);
                break;
            case 5:
                ChooseKurirAdapter.ViewHolder.onItemClick((ChooseKurirAdapter) target, (Staff) data, view);
                break;
            case 6:
                RestoAdapter.ViewHolder.onItemClick((RestoAdapter) target, (Store) data, view);
                break;
            case 7:
                ListAdapter.ViewHolder.onItemClick((ListAdapter) target, (Store) data, view);
                break;
            case 8:
                TransactionAdapter.ViewHolder.onItemClick((TransactionAdapter) target, (Transaction) data, view);
                break;
            case 9:
                MenuAdapter.ViewHolder.onItemClick((MenuAdapter) target, (News) data, view);
                break;
            case 10:
                NewsListAdapter.ViewHolder.onItemClick((NewsListAdapter) target, (News) data, view);
                break;
            case 11:
                PaketDataListAdapter.ViewHolder.onItemClick((PaketDataListAdapter) target, (PulsaPpob) data, view);
                break;
            case 12:
                // The roles are swapped here. Code creating a kind 12 listener has to pass the
                // CheckBox as target and the RegisterActivity as data, or the casts throw
                // ClassCastException.
                RegisterActivity.onCheckBoxClick((CheckBox) target, (RegisterActivity) data, view);
                break;
            default:
                PriceAdapter.ViewHolder.onItemClick((PriceAdapter) target, (Price) data, view);
                break;
        }
    }
}
