/*
 * Wraps the check-in endpoints for screens: each call turns plain string arguments into a Retrofit
 * request through the inherited restInterface and returns an Observable. As with any Retrofit
 * Observable, no request is sent until a caller subscribes.
 */
package id.garnotor.android.models.checkIn

import io.reactivex.Observable
import android.content.Context
import id.garnotor.android.models.Message
import id.garnotor.android.rest.RestClient
import id.garnotor.android.rest.RestModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import id.garnotor.android.rest.util.RequestBodyUtil

/**
 * Each method passes its arguments straight to CheckInRestInterface and adds the same
 * `.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())` chain. New methods should keep that chain so callers get the same
 * behaviour.
 */
class CheckInRestModel(context: Context) : RestModel<CheckInRestInterface>(context) {
    /**
     * Builds the Retrofit proxy with RestClient.createService; the methods below reach it through
     * restInterface, which is inherited from RestModel.
     */
    override fun createRestInterface(): CheckInRestInterface =
        RestClient.createService(CheckInRestInterface::class.java)

    fun gets(key: String, id: String) : Observable<List<CheckIn>> = restInterface.gets(key, id).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    fun getsdata(key: String, id: String) : Observable<List<CheckIn>> = restInterface.getsdata(key, id).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    /**
     * The parameter is named barcode here but is sent as the code query, so the scanned text goes
     * to getorder.php unchanged.
     */
    fun searchByBarcode(key: String, barcode: String) : Observable<List<CheckIn>> = restInterface.searchByBarcode(key, barcode).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    fun startDrive(key: String, id: String, latitude: String, longitude: String) : Observable<List<CheckIn>> = restInterface.startDrive(key, id, latitude, longitude).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    fun finishDrive(key: String, id: String, latitude: String, longitude: String) : Observable<List<CheckIn>> = restInterface.finishDrive(key, id, latitude, longitude).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    /**
     * Unlike the GET wrappers, add must wrap each string with RequestBodyUtil.toRequestBody
     * because the interface declares multipart parts; the arguments pass by position, so their
     * order must stay key, code, latitude, longitude.
     */
    fun add(key: String, code: String, latitude: String, longitude: String): Observable<Message> = restInterface.add(RequestBodyUtil.toRequestBody(key), RequestBodyUtil.toRequestBody(code), RequestBodyUtil.toRequestBody(latitude), RequestBodyUtil.toRequestBody(longitude)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
}
