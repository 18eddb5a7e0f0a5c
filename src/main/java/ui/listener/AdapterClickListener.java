/*
 * Routes a click on a list row, or on part of a row, to a static handler picked by kind. It passes
 * a target object, the row's data item and the clicked view. Both objects are fixed at
 * construction, so each row needs its own listener carrying its item. The kinds 0 to 20 each
 * select one handler, and any other value goes to VoucherListAdapter's handler. The casts happen
 * only on click, so a wrong pairing of kind with target or item shows up then as a
 * ClassCastException.
 */
package ui.listener;

import android.view.View;

import id.garnotor.android.feature.balanceHistory.transaction.TransactionAdapter;
import id.garnotor.android.feature.chat.chatUser.DetailAdapter;
import id.garnotor.android.feature.chat.detail.ChatAdapter;
import id.garnotor.android.feature.chat.posting.coment.ComentListActivity;
import id.garnotor.android.feature.chat.posting.coment.ComentListAdapter;
import id.garnotor.android.feature.choose.discount.ChooseDiscountAdapter;
import id.garnotor.android.feature.choose.orderProduct.SubCategoryAdapter;
import id.garnotor.android.feature.choose.store.ChooseStoreAdapter;
import id.garnotor.android.feature.dataOrder.list.PaxAdapter;
import id.garnotor.android.feature.filterDate.monthly.MonthlyAdapter;
import id.garnotor.android.feature.filterDate.weekly.WeeklyAdapter;
import id.garnotor.android.feature.home.DriverAdapter;
import id.garnotor.android.feature.home.OrderAdapter;
import id.garnotor.android.feature.news.NewsAdapter;
import id.garnotor.android.feature.pulsaPpob.dataPpob.DataPpobAdapter;
import id.garnotor.android.feature.pulsaPpob.dataProduct.DataProductAdapter;
import id.garnotor.android.feature.pulsaPpob.detailProduct.DetailProductAdapter;
import id.garnotor.android.feature.pulsaPpob.productPpob.ProductPpobAdapter;
import id.garnotor.android.feature.pulsaPpob.pulsa.PulsaListAdapter;
import id.garnotor.android.feature.pulsaPpob.smsTelpon.SmsTelponListAdapter;
import id.garnotor.android.feature.pulsaPpob.tokenPln.TokenPlnListAdapter;
import id.garnotor.android.feature.voucher.list.VoucherListAdapter;
import id.garnotor.android.models.FilterDialogDate;
import id.garnotor.android.models.chat.Chat;
import id.garnotor.android.models.chat.DetailChat;
import id.garnotor.android.models.checkIn.CheckIn;
import id.garnotor.android.models.discount.Discount;
import id.garnotor.android.models.newProduct.SubCategoryData;
import id.garnotor.android.models.news.News;
import id.garnotor.android.models.order.Order;
import id.garnotor.android.models.price.Price;
import id.garnotor.android.models.productPpob.ProductPpob;
import id.garnotor.android.models.pulsaPpob.DetailPpob;
import id.garnotor.android.models.pulsaPpob.PulsaPpob;
import id.garnotor.android.models.store.Store;
import id.garnotor.android.models.transaction.Transaction;

public final class AdapterClickListener implements View.OnClickListener {
    /**
     * Chooses the handler in onClick; its number has meaning only through the switch below.
     */
    public final int kind;
    /**
     * Usually the adapter that owns the row; for kind 3 it is a ComentListActivity, and for kind 6
     * it is a SubCategoryData.
     */
    public final Object  target;
    /**
     * Data object of the clicked row, cast to the type the chosen handler expects, for example
     * Order for kinds 11 and 12.
     */
    public final Object  item;

    /**
     * The parameter order is kind, target, item, whereas ActionClickListener and DispatchCallback
     * take the receiver first and kind second.
     */
    public AdapterClickListener(int kind, Object target, Object item) {
        this.kind = kind;
        this.target = target;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        switch (kind) {
            case 0: TransactionAdapter.ViewHolder.onItemClick((TransactionAdapter) this.target, (Transaction) this.item, v); break;
            case 1: DetailAdapter.ViewHolder.onImageClick((DetailAdapter) this.target, (DetailChat.Data) this.item, v); break;
            case 2: ChatAdapter.ViewHolder.onItemClick((ChatAdapter) this.target, (Price) this.item, v); break;
            // Kind 3 goes to an activity rather than an adapter's ViewHolder, so target must be
            // the ComentListActivity itself.
            case 3: ComentListActivity.onReportClick((ComentListActivity) this.target, (Chat) this.item, v); break;
            case 4: ComentListAdapter.ViewHolder.dispatchImages((ComentListAdapter) this.target, (Chat) this.item, v); break;
            case 5: ChooseDiscountAdapter.ViewHolder.onItemClick((ChooseDiscountAdapter) this.target, (Discount) this.item, v); break;
            // Kind 6 swaps the roles: target is cast to SubCategoryData and item to
            // SubCategoryAdapter, matching the handler's parameter order, so the creator must pass
            // them that way round.
            case 6: SubCategoryAdapter.handleItemClick((SubCategoryData) this.target, (SubCategoryAdapter) this.item, v); break;
            case 7: ChooseStoreAdapter.ViewHolder.dispatchItemClick((ChooseStoreAdapter)this.target, (Store)this.item, v);break;
            case 8: PaxAdapter.ViewHolder.handleItemClick((PaxAdapter)this.target, (CheckIn)this.item, v);break;
            case 9: MonthlyAdapter.ViewHolder.onItemClick((MonthlyAdapter) this.target, (FilterDialogDate) this.item, v); break;
            case 10: WeeklyAdapter.ViewHolder.onItemClick((WeeklyAdapter) this.target, (FilterDialogDate) this.item, v); break;
            case 11: DriverAdapter.ViewHolder.onItemClick((DriverAdapter) this.target, (Order) this.item, v);break;
            case 12: OrderAdapter.ViewHolder.onItemClick((OrderAdapter) this.target, (Order) this.item, v); break;
            case 13: NewsAdapter.ViewHolder.onItemClick((NewsAdapter) this.target, (News) this.item, v);break;
            // Kinds 14 and 17 both carry a ProductPpob item, and kinds 15, 18, 19 and 20 a
            // PulsaPpob, so the item type alone does not identify the kind.
            case 14: DataPpobAdapter.ViewHolder.onItemClick((DataPpobAdapter) this.target, (ProductPpob) this.item, v); break;
            case 15: DataProductAdapter.ViewHolder.onItemClick((DataProductAdapter) this.target, (PulsaPpob) this.item, v); break;
            case 16: DetailProductAdapter.ViewHolder.onItemClick((DetailProductAdapter) this.target, (DetailPpob) this.item, v); break;
            case 17: ProductPpobAdapter.ViewHolder.onItemClick((ProductPpobAdapter) this.target, (ProductPpob) this.item, v); break;
            case 18: PulsaListAdapter.ViewHolder.onItemClick((PulsaListAdapter) this.target, (PulsaPpob) this.item, v); break;
            case 19: SmsTelponListAdapter.ViewHolder.onItemClick((SmsTelponListAdapter) this.target, (PulsaPpob) this.item, v); break;
            case 20: TokenPlnListAdapter.ViewHolder.onRowClick((TokenPlnListAdapter) this.target, (PulsaPpob) this.item, v); break;
            // Any kind outside 0..20 ends here, with target cast to VoucherListAdapter and item to
            // Discount, the same item type as kind 5.
            default: VoucherListAdapter.ViewHolder.handleItemClick((VoucherListAdapter) this.target, (Discount) this.item, v); break;
        }
    }
}
