/*
 * Gives screens typed calls for cities, routes and types. Each method forwards its strings to
 * CityRestInterface and returns the Observable for the caller to subscribe to. Only add and update
 * first wrap their strings as multipart bodies.
 */
package id.garnotor.android.models.city

import io.reactivex.Observable
import android.content.Context
import id.garnotor.android.models.Message
import id.garnotor.android.rest.RestClient
import id.garnotor.android.rest.RestModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import id.garnotor.android.rest.util.RequestBodyUtil

/**
 * Each method forwards to CityRestInterface and adds the same `.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())` chain
 * as the other rest models.
 */
class CityRestModel(context: Context) : RestModel<CityRestInterface>(context) {
    /**
     * Builds the Retrofit proxy with RestClient.createService; restInterface, inherited from
     * RestModel, is what every method below calls.
     */
    override fun createRestInterface(): CityRestInterface =
        RestClient.createService(CityRestInterface::class.java)

    fun gets(key: String) : Observable<List<City>> = restInterface.gets(key).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    fun search(key: String, search: String) : Observable<List<City>> = restInterface.search(key, search).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    /**
     * Returns Route items even though it sits in the city model, because the interface maps
     * city/route.php to Route.
     */
    fun getRoute(key: String, id_car: String) : Observable<List<Route>> = restInterface.getRoute(key, id_car).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    /**
     * id is passed by position and ends up as the id_customer query.
     */
    fun detail(key: String, id: String) : Observable<City> = restInterface.detail(key, id).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    fun getType(key: String) : Observable<List<Type>> = restInterface.getType(key).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    /**
     * getTypes sends no key, so it can be called before a key is known.
     */
    fun getTypes() : Observable<List<Type>> = restInterface.getTypes().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    fun delete(key: String, id: String): Observable<Message> = restInterface.delete(key, id).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    /**
     * Nine strings are each converted with RequestBodyUtil.toRequestBody and passed by position,
     * so swapping two String arguments at a call site still compiles but posts them under the
     * wrong part names.
     */
    fun add(key: String, id_car: String, departure: String, departuredetail: String, departurehour: String, destination: String, destinationdetail: String, destinationhour: String, driver: String
    ): Observable<Message> = restInterface.add(RequestBodyUtil.toRequestBody(key), RequestBodyUtil.toRequestBody(id_car), RequestBodyUtil.toRequestBody(departure), RequestBodyUtil.toRequestBody(departuredetail), RequestBodyUtil.toRequestBody(departurehour), RequestBodyUtil.toRequestBody(destination), RequestBodyUtil.toRequestBody(destinationdetail), RequestBodyUtil.toRequestBody(destinationhour), RequestBodyUtil.toRequestBody(driver)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    /**
     * Mirrors add with id in place of id_car; keep both parameter lists in step with the part
     * order declared in CityRestInterface.
     */
    fun update(key: String, id: String, departure: String, departuredetail: String, departurehour: String, destination: String, destinationdetail: String, destinationhour: String, driver: String
    ): Observable<Message> = restInterface.update(RequestBodyUtil.toRequestBody(key), RequestBodyUtil.toRequestBody(id), RequestBodyUtil.toRequestBody(departure), RequestBodyUtil.toRequestBody(departuredetail), RequestBodyUtil.toRequestBody(departurehour), RequestBodyUtil.toRequestBody(destination), RequestBodyUtil.toRequestBody(destinationdetail), RequestBodyUtil.toRequestBody(destinationhour), RequestBodyUtil.toRequestBody(driver)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
}
