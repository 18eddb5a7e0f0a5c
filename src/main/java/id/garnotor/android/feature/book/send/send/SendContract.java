/*
 * Declares the goods-delivery booking flow. The view sends route, receiver, goods and price fields
 * as strings, and the presenter forwards them with a Context and REST model to the interactor.
 * InteractorOutput returns Book lists, Price data or the created Order. The view also takes a
 * location as a Google Maps LatLng, and its rates come without a base fare.
 */
package id.garnotor.android.feature.book.send.send;

import android.content.Context;
import java.util.List;
import com.google.android.gms.maps.model.LatLng;
import id.garnotor.android.base.BaseInteractorImpl;
import id.garnotor.android.base.BaseInteractorOutputImpl;
import id.garnotor.android.base.BasePresenterImpl;
import id.garnotor.android.base.BaseViewImpl;
import id.garnotor.android.models.book.Book;
import id.garnotor.android.models.book.BookRestModel;
import id.garnotor.android.models.price.Price;
import id.garnotor.android.models.price.PriceRestModel;
import id.garnotor.android.models.transaction.Order;
import id.garnotor.android.models.transaction.RequestTransaction;
import id.garnotor.android.models.transaction.TransactionRestModel;

/**
 * Contracts for the goods delivery (send) booking screen. SendActivity implements View and
 * creates the Presenter.
 */
public interface SendContract {
    interface View extends BaseViewImpl {
        /**
         * Uses Google Maps LatLng, while DetailContract's view uses osmdroid GeoPoint.
         */
        void setLocation(LatLng latlong);
        void openOrder(String title, List<Book> list, Book book);
        void openSuccessPage(String id);
        /**
         * Price per distance unit, area code and maximum distance of the send service.
         */
        void setPrice(double price, String code, int max);
        void showMessage(int code, String message);
    }

    interface Presenter extends BasePresenterImpl<View> {
        void onViewCreated();
        void onDestroy();
        void onCheckStaff();
        void getMarkers();
        void loadData();
        void loadPrice();
        /**
         * Seventeen Strings with goods before weight, in the same order as callGetDataAPI after
         * its context and REST model; swapped arguments still compile.
         */
        void onNext(String totaldriver, String name_pickup, String name_dest, String add_pickup, String add_dest, String duration, String distance, String distancemeter, String price, String type, String receiver, String phonereceiver, String name_goods, String name_weigth, String fee, String latitude, String longitude);
        /**
         * The weight name comes before goods here, in onOrder and in callGetVoucherAPI, the
         * reverse of onNext; keep each call in its own order.
         */
        void checkVoucher(String totaldriver, String name_pickup, String name_dest, String add_pickup, String add_dest, String duration, String distance, String distancemeter, String price, String type, String receiver, String phonereceiver, String nameweigth, String goods, String fee, String latitude, String longitude, String voucher);
        /**
         * The interactor's order call takes only a RequestTransaction, so the presenter builds it
         * from these strings, discount and payment included.
         */
        void onOrder(String totaldriver, String name_pickup, String name_dest, String add_pickup, String add_dest, String duration, String distance, String distancemeter, String price, String type, String receiver, String phonereceiver, String nameweigth, String goods, String fee, String latitude, String longitude, String discount, String payment);
    }

    interface Interactor extends BaseInteractorImpl {
        void callGetDataAPI(Context context, BookRestModel restModel, String totaldriver, String name_pickup, String name_dest, String add_pickup, String add_dest, String duration, String distance, String distancemeter, String price, String type, String receiver, String phonereceiver, String name_goods, String name_weigth, String fee, String latitude, String longitude);
        /**
         * Unlike FoodContract's order call, no separate JSON string goes with the request.
         */
        void callGetOrderAPI(Context context, TransactionRestModel restModel, RequestTransaction req);
        void callGetPriceAPI(Context context, PriceRestModel restModel, String type);
        /**
         * Same fields as checkVoucher; the reply arrives as onSuccessGetVoucher with a Book list.
         */
        void callGetVoucherAPI(Context context, BookRestModel restModel, String totaldriver, String name_pickup, String name_dest, String add_pickup, String add_dest, String duration, String distance, String distancemeter, String price, String type, String receiver, String phonereceiver, String nameweigth, String goods, String fee, String latitude, String longitude, String voucher);
        void onRestartDisposable();
        /**
         * No nullability marks, so Kotlin callers see platform types and must check for null
         * themselves.
         */
        String getToken(Context context);
        String getUserLevel(Context context);
        String getUserPaket(Context context);
        void onDestroy();
    }

    /**
     * Interactor results come back through here. Failures carry a code (999 when not a
     * RestException) and a message.
     */
    interface InteractorOutput extends BaseInteractorOutputImpl {
        void onFailedAPI(int code, String msg);
        void onSuccessGetData(List<Book> list);
        void onSuccessGetPrice(List<Price> list);
        void onSuccessGetVoucher(List<Book> list);
        void onSuccessOrder(Order order);
    }
}
