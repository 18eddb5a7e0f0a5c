package id.garnotor.android.models.city

import a7.d
import android.content.Context
import id.garnotor.android.models.Message
import id.garnotor.android.rest.RestClient
import id.garnotor.android.rest.RestModel
import unnamed.TextColorUtil
import util.RequestBodyUtil

/**
 * Each method forwards to CityRestInterface and adds the same `.d(o7.a_2.a).a(b7.a_2.a())` chain
 * as the other rest models.
 */
class CityRestModel(context: Context) : RestModel<CityRestInterface>(context) {
    override fun createRestInterface(): CityRestInterface =
        TextColorUtil.createService(RestClient.Companion, CityRestInterface::class.java) as CityRestInterface

    fun gets(key: String) : d<List<City>> = restInterface.gets(key).d(o7.a_2.a).a(b7.a_2.a())

    fun search(key: String, search: String) : d<List<City>> = restInterface.search(key, search).d(o7.a_2.a).a(b7.a_2.a())

    fun getRoute(key: String, id_car: String) : d<List<Route>> = restInterface.getRoute(key, id_car).d(o7.a_2.a).a(b7.a_2.a())

    fun detail(key: String, id: String) : d<City> = restInterface.detail(key, id).d(o7.a_2.a).a(b7.a_2.a())

    fun getType(key: String) : d<List<Type>> = restInterface.getType(key).d(o7.a_2.a).a(b7.a_2.a())

    fun getTypes() : d<List<Type>> = restInterface.getTypes().d(o7.a_2.a).a(b7.a_2.a())

    fun delete(key: String, id: String): d<Message> = restInterface.delete(key, id).d(o7.a_2.a).a(b7.a_2.a())

    /**
     * Nine strings become nine RequestBody parts in parameter order. Swapping two arguments of the
     * same type compiles but sends values under the wrong keys.
     */
    fun add(key: String, id_car: String, departure: String, departuredetail: String, departurehour: String, destination: String, destinationdetail: String, destinationhour: String, driver: String
    ): d<Message> = restInterface.add(RequestBodyUtil.toRequestBody(key), RequestBodyUtil.toRequestBody(id_car), RequestBodyUtil.toRequestBody(departure), RequestBodyUtil.toRequestBody(departuredetail), RequestBodyUtil.toRequestBody(departurehour), RequestBodyUtil.toRequestBody(destination), RequestBodyUtil.toRequestBody(destinationdetail), RequestBodyUtil.toRequestBody(destinationhour), RequestBodyUtil.toRequestBody(driver)).d(o7.a_2.a).a(b7.a_2.a())

    /**
     * Same conversion as add, with id in place of id_car.
     */
    fun update(key: String, id: String, departure: String, departuredetail: String, departurehour: String, destination: String, destinationdetail: String, destinationhour: String, driver: String
    ): d<Message> = restInterface.update(RequestBodyUtil.toRequestBody(key), RequestBodyUtil.toRequestBody(id), RequestBodyUtil.toRequestBody(departure), RequestBodyUtil.toRequestBody(departuredetail), RequestBodyUtil.toRequestBody(departurehour), RequestBodyUtil.toRequestBody(destination), RequestBodyUtil.toRequestBody(destinationdetail), RequestBodyUtil.toRequestBody(destinationhour), RequestBodyUtil.toRequestBody(driver)).d(o7.a_2.a).a(b7.a_2.a())
}
