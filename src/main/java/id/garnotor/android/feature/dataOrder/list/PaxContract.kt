/*
 * Declares the roles of the pax list screen: a Presenter driven by the screen, an Interactor that
 * makes the API calls, an InteractorOutput through which the interactor reports results, and a
 * View that shows them. PaxInteractor takes an InteractorOutput and calls it when a request ends.
 * It uses a success method chosen by which call was made, or onFailedAPI on any error.
 */
package id.garnotor.android.feature.dataOrder.list

import android.content.Context
import android.content.Intent

import id.garnotor.android.base.BaseInteractorImpl
import id.garnotor.android.base.BaseInteractorOutputImpl
import id.garnotor.android.base.BasePresenterImpl
import id.garnotor.android.base.BaseViewImpl
import id.garnotor.android.models.checkIn.CheckIn
import id.garnotor.android.models.checkIn.CheckInRestModel
import id.garnotor.android.models.user.RequestLogout
import id.garnotor.android.models.user.UserRestModel

interface PaxContract {
    interface Presenter : BasePresenterImpl<View> {
        fun onCheckScan()
        fun onFinish()
        fun onViewCreated(intent: Intent)
        fun onStart()
        fun onDestroy()
        fun loadDetail()
        fun loadDetail2()
        fun loadProducts()
        fun getDeviceToken()
        fun searchByBarcode(barcode: String)
    }

    /**
     * Each call takes a Context, from which the implementation reads the stored session token, and
     * a rest model that performs the request. Results come back later through InteractorOutput,
     * not as return values.
     */
    interface Interactor : BaseInteractorImpl {
        fun callGetDetailAPI(context: Context, restModel: CheckInRestModel, id: String)
        fun callGetDetail2API(context: Context, restModel: CheckInRestModel, id: String)
        fun callSearchByBarcodeAPI(context: Context, restModel: CheckInRestModel, search: String)
        fun callStartDrive(
            context: Context,
            restModel: CheckInRestModel,
            id: String,
            latitude: String,
            longitude: String
        )

        fun callFinishDrive(
            context: Context,
            restModel: CheckInRestModel,
            id: String,
            latitude: String,
            longitude: String
        )

        fun callGetCheckInsAPI(context: Context, restModel: CheckInRestModel, id: String)
        fun getDeviceToken(context: Context, restModel: UserRestModel, req: RequestLogout)
        /**
         * onRestartDisposable cancels pending requests but leaves the interactor usable for new
         * calls. onDestroy cancels them without that reset.
         */
        fun onRestartDisposable()
        fun onDestroy()
    }

    interface InteractorOutput : BaseInteractorOutputImpl {
        fun onSuccessGetData(list: List<CheckIn>)
        fun onSuccessByBarcode(list: List<CheckIn>)
        fun onSuccessGetData2(list: List<CheckIn>)
        fun onSuccessGetProducts(list: List<CheckIn>)
        /**
         * code is the RestException error code, or 999 for any other failure, as PaxInteractor
         * maps it.
         */
        fun onFailedAPI(code: Int, error: String)
    }

    interface View : BaseViewImpl {
        fun setData(list: List<CheckIn>)
        fun setData2(list: List<CheckIn>)
        fun setProducts(list: List<CheckIn>)
        fun showErrorMessage(code: Int, message: String)
        fun showSuccessMessage(message: String?)
        fun openSelect(item: CheckIn)
        fun reloadData()
        fun openScanPage()
        fun reloadDetail()
        fun reloadDetail2()
        fun openEditPage(item: CheckIn)
    }
}
