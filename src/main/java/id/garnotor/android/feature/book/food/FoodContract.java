/*
 * Declares the food-delivery booking flow. The view gathers store, route, receiver, goods and
 * price fields as strings, together with the food order JSON. The presenter passes them to the
 * interactor with a Context and REST model. InteractorOutput returns Book lists, rate data or the
 * created Order, and rates from loadPrice reach the view through setPrice.
 */
package id.garnotor.android.feature.book.food;

import android.content.Context;
import java.util.List;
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
 * Contracts for the food delivery booking screen. FoodActivity implements View and creates the
 * Presenter; req/data is the food order (RequestTransactionFood) as JSON.
 */
public interface FoodContract {
    interface View extends BaseViewImpl {
        void openOrder(String title, List<Book> list, Book book);
        void openSuccessPage(String id);
        /**
         * Takes a base fare as well as the per-unit price, like the car and ride views;
         * SendContract's setPrice has no base fare.
         */
        void setPrice(double basic_price, double price, String code, int max);
        void showMessage(int errorCode, String message);
    }

    interface Presenter extends BasePresenterImpl<View> {
        void onViewCreated();
        void onDestroy();
        void onCheckStaff();
        void getMarkers();
        void loadData();
        void loadPrice();
        /**
         * req sits between totaldriver and id_store here and in callGetDataAPI; there are nineteen
         * Strings in all, so keep the order exactly when calling.
         */
        void onNext(String totaldriver, String req, String id_store, String name_pickup, String name_dest, String add_pickup, String add_dest, String duration, String distance, String distancemeter, String price, String type, String receiver, String phonereceiver, String name_goods, String name_weigth, String fee, String latitude, String longitude);
        /**
         * The weight name comes before goods here and in onOrder, the reverse of onNext's
         * name_goods, name_weigth order; swapping them still compiles.
         */
        void checkVoucher(String totaldriver, String req, String id_store, String name_pickup, String name_dest, String add_pickup, String add_dest, String duration, String distance, String distancemeter, String price, String type, String receiver, String phonereceiver, String nameweigth, String goods, String fee, String latitude, String longitude, String voucher);
        /**
         * The JSON parameter is named data here; the interactor's order call takes a
         * RequestTransaction plus this data string, so the presenter builds the request from the
         * remaining fields and passes the JSON beside it.
         */
        void onOrder(String totaldriver, String data, String id_store, String name_pickup, String name_dest, String add_pickup, String add_dest, String duration, String distance, String distancemeter, String price, String type, String receiver, String phonereceiver, String nameweigth, String goods, String fee, String latitude, String longitude, String discount, String payment);
    }

    interface Interactor extends BaseInteractorImpl {
        void callGetDataAPI(Context context, BookRestModel restModel, String totaldriver, String req, String id_store, String name_pickup, String name_dest, String add_pickup, String add_dest, String duration, String distance, String distancemeter, String price, String type, String receiver, String phonereceiver, String name_goods, String name_weigth, String fee, String latitude, String longitude);
        /**
         * Unlike the other booking contracts, this order call also takes the food order JSON as
         * its own argument.
         */
        void callGetOrderAPI(Context context, TransactionRestModel restModel, RequestTransaction req, String data);
        void callGetPriceAPI(Context context, PriceRestModel restModel, String type);
        void callGetVoucherAPI(Context context, BookRestModel restModel, String totaldriver, String req, String id_store, String name_pickup, String name_dest, String add_pickup, String add_dest, String duration, String distance, String distancemeter, String price, String type, String receiver, String phonereceiver, String nameweigth, String goods, String fee, String latitude, String longitude, String voucher);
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
        void onSuccessGetData(List<Book> data);
        void onSuccessGetPrice(List<Price> price);
        void onSuccessGetVoucher(List<Book> data);
        void onSuccessOrder(Order order);
    }
}
