/*
 * Declares the four roles of the food product picker for one store. The View shows products and
 * messages, and the Presenter is driven by the View's lifecycle and search input. The Interactor
 * runs the product requests against a ProductRestModel, and InteractorOutput carries their results
 * back. ChooseProductInteractor turns every request into exactly one of onSuccessGetProducts,
 * onSuccessGetProductsVariable or onFailedAPI. The plain list and the search both answer through
 * onSuccessGetProducts, so a receiver cannot tell them apart by callback.
 */
package id.garnotor.android.feature.choose.productOrderFood;

import android.content.Context;
import android.content.Intent;

import java.util.List;

import id.garnotor.android.base.BaseInteractorImpl;
import id.garnotor.android.base.BaseInteractorOutputImpl;
import id.garnotor.android.base.BasePresenterImpl;
import id.garnotor.android.base.BaseViewImpl;
import id.garnotor.android.models.productFood.Product;
import id.garnotor.android.models.productFood.ProductRestModel;

/**
 * Contract of the food product picker of one store. It is a Java interface so the presenter can
 * read the view's store id as the property {@code view.id}.
 */
public interface ChooseProductContract {

    interface View extends BaseViewImpl {
        /** The store whose products are listed (extra "id_store"). */
        String getId();

        void setProducts(List<Product> list);

        /** Shows the variants of a product; selectedProduct, when given, is the current choice. */
        void openProducts(String title, List<Product> list, Product selectedProduct);

        void openAddProduct();

        void reloadData();

        void onSelected(Product data);

        /** True blocks taps on tracked products that have no stock left. */
        void checkStockProducts(boolean needCheck);

        void showMessage(int code, String message);

        void showErrorMessage(int code, String msg);

        void showSuccessMessage(String message);
    }

    interface Presenter extends BasePresenterImpl<View> {
        void onViewCreated(Intent intent);

        void loadProducts();

        void searchProduct(String search);

        void onCheckVariable(String id_product);

        void setSelectedProduct(Product data);

        void onDestroy();
    }

    interface Interactor extends BaseInteractorImpl {
        /** id "" lists every product, "1" only those in stock. */
        void callGetProductsAPI(Context context, ProductRestModel restModel, String id, String idStore);

        void callSearchProductAPI(Context context, ProductRestModel restModel, String search, String id, String idStore);

        /**
         * haveStok is passed to the rest model unchanged next to the product id. The result comes
         * back through onSuccessGetProductsVariable and a failure through onFailedAPI.
         */
        void callGetProductsVariableAPI(Context context, ProductRestModel restModel, String idProduct, String haveStok);

        /** Drops the running calls; later calls go to a fresh container. */
        void onRestartDisposable();

        /**
         * Disposes the running calls without opening a new container, so any call made afterwards
         * is cancelled at once.
         */
        void onDestroy();
    }

    interface InteractorOutput extends BaseInteractorOutputImpl {
        void onSuccessGetProducts(List<Product> list);

        void onSuccessGetProductsVariable(List<Product> list);

        /** code is the RestException code, or 999 for any other failure. */
        void onFailedAPI(int code, String msg);
    }
}
