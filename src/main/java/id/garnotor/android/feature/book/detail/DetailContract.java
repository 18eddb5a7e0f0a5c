/*
 * Declares the order-detail and tracking screen. The presenter loads the order by the view's id
 * and pushes its fields to setData and its positions to addMarker. It handles confirm, finish,
 * reorder and next-step requests through the interactor. Results return through InteractorOutput
 * as Tracking lists for the order itself, Book lists for new booking data, or an Order, and the
 * presenter then opens the matching booking, success or tracking screen on the view.
 */
package id.garnotor.android.feature.book.detail;

import android.content.Context;
import java.util.List;
import org.osmdroid.util.GeoPoint;
import id.garnotor.android.base.BaseInteractorImpl;
import id.garnotor.android.base.BaseInteractorOutputImpl;
import id.garnotor.android.base.BasePresenterImpl;
import id.garnotor.android.base.BaseViewImpl;
import id.garnotor.android.models.book.Book;
import id.garnotor.android.models.book.BookRestModel;
import id.garnotor.android.models.tracking.Tracking;
import id.garnotor.android.models.transaction.Order;
import id.garnotor.android.models.transaction.RequestTransaction;
import id.garnotor.android.models.transaction.TransactionRestModel;
import id.garnotor.android.models.user.RequestLogout;
import id.garnotor.android.models.user.UserRestModel;

/**
 * Contracts for the order tracking / detail screen. DetailActivity implements View (getId() is the
 * order id from the "id" extra, read by the presenter as view.id) and creates the Presenter.
 */
public interface DetailContract {
    interface View extends BaseViewImpl {
        String getId();
        /**
         * Twenty-three String parameters with no type help; an argument put in the wrong place
         * still compiles, so the presenter's call and the view's implementation must use this
         * exact order.
         */
        void setData(String totaldriver, String name_pickup, String name_dest, String pickup, String dest, String duration, String distance, String distancemeter, String price, String type, String receiver, String phonereceiver, String goods, String weight, String driver_name, String phone, String image, String image_user, String plate, String no_invoice, String name_user, String phone_user, String chat);
        /**
         * Positions use osmdroid GeoPoint, while SendContract's view takes Google Maps LatLng, so
         * data moving between those screens needs converting.
         */
        void addMarker(GeoPoint driver, GeoPoint locpick, GeoPoint locdes, String plate, String plateLabel, String status, String type, String locationDestination);
        void openOrder(String title, List<Book> list, Book book);
        void openSend(String title, List<Book> list, Book book);
        void openFood(String title, List<Book> list, Book book);
        void openSuccessPage(String id);
        void openTrackPage();
        void reloadData();
        void onCall(String phone);
        void onChat(String phone, String name, String no_invoice, String images);
        void showMessage(int code, String message);
    }

    interface Presenter extends BasePresenterImpl<View> {
        void onViewCreated();
        void onDestroy();
        void onCheckStaff();
        /**
         * Takes no arguments; the interactor version needs a Context, a UserRestModel and a
         * RequestLogout, so the presenter supplies all three.
         */
        void getDeviceToken();
        void loadData();
        void getMarkers();
        /**
         * Both go to the interactor with the invoice number only, and their replies arrive as
         * Tracking lists in onSuccessGetConfirm and onSuccessGetFinis.
         */
        void onConfirmation(String no_invoice);
        void onFinish(String no_invoice);
        void onOrder(String name_pickup, String name_dest, String add_pickup, String add_dest, String duration, String distance, String distancemeter, String price, String type, String latitude, String longitude, String discount);
        void onNext(String name_pickup, String name_dest, String add_pickup, String add_dest, String duration, String distance, String distancemeter, String price, String type, String latitude, String longitude, String no_invoice);
        /**
         * In onSend and onFood the weight name comes before the goods, while onNextSend and
         * callGetDataSendAPI put goods first; keep each call in its own order.
         */
        void onSend(String totaldriver, String name_pickup, String name_dest, String add_pickup, String add_dest, String duration, String distance, String distancemeter, String price, String type, String receiver, String phonereceiver, String nameweigth, String goods, String fee, String latitude, String longitude, String discount);
        /**
         * Same as onSend with id_store inserted after totaldriver.
         */
        void onFood(String totaldriver, String id_store, String name_pickup, String name_dest, String add_pickup, String add_dest, String duration, String distance, String distancemeter, String price, String type, String receiver, String phonereceiver, String nameweigth, String goods, String fee, String latitude, String longitude, String discount);
        void onNextSend(String totaldriver, String name_pickup, String name_dest, String add_pickup, String add_dest, String duration, String distance, String distancemeter, String price, String type, String receiver, String phonereceiver, String name_goods, String name_weigth, String fee, String latitude, String longitude, String no_invoice);
    }

    interface Interactor extends BaseInteractorImpl {
        /**
         * Looks up the order by the id from the view; its reply reaches onSuccessData as a
         * Tracking list.
         */
        void callDataAPI(Context context, BookRestModel restModel, String id);
        void callGetOrderAPI(Context context, TransactionRestModel restModel, RequestTransaction req);
        void callFinishAPI(Context context, BookRestModel restModel, String no_invoice);
        void callConfirmAPI(Context context, BookRestModel restModel, String no_invoice);
        /**
         * Takes no_invoice last, the same field that onNext ends with.
         */
        void callGetDataAPI(Context context, BookRestModel restModel, String name_pickup, String name_dest, String add_pickup, String add_dest, String duration, String distance, String distancemeter, String price, String type, String latitude, String longitude, String no_invoice);
        void callGetDataSendAPI(Context context, BookRestModel restModel, String totaldriver, String name_pickup, String name_dest, String add_pickup, String add_dest, String duration, String distance, String distancemeter, String price, String type, String receiver, String phonereceiver, String name_goods, String name_weigth, String fee, String latitude, String longitude, String no_invoice);
        void getDeviceToken(Context context, UserRestModel restModel, RequestLogout req);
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
        void onSuccessData(List<Tracking> itemResponse);
        void onSuccessGetConfirm(List<Tracking> itemResponse);
        void onSuccessGetFinis(List<Tracking> itemResponse);
        void onSuccessGetData(List<Book> itemResponse);
        void onSuccessGetDataSend(List<Book> itemResponse);
        void onSuccessOrder(Order order);
        /**
         * Named httpStatus and reason here, while the other contracts call the same pair code and
         * msg.
         */
        void onFailedAPI(int httpStatus, String reason);
    }
}
