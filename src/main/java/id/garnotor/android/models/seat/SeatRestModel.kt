/*
 * Wraps SeatRestInterface so each call hands back an Observable that does its network work on the
 * io scheduler and delivers results on the Android main thread. The methods reach the service
 * through the restInterface property from RestModel, and createRestInterface supplies the service
 * built by RestClient. Plain-string calls pass their arguments straight through. The two multipart
 * calls first wrap each string in a text/plain RequestBody. Nothing is sent until a caller
 * subscribes to the returned Observable.
 */
package id.garnotor.android.models.seat

import io.reactivex.Observable
import android.content.Context
import io.reactivex.android.schedulers.AndroidSchedulers
import id.garnotor.android.models.Message
import id.garnotor.android.rest.RestClient
import id.garnotor.android.rest.RestModel
import io.reactivex.schedulers.Schedulers
import okhttp3.MediaType
import okhttp3.RequestBody

/**
 * Every method ends with the same subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()) chain in the same order; new calls should
 * follow it.
 */
class SeatRestModel(context: Context) : RestModel<SeatRestInterface>(context) {

    /**
     * Returns the Retrofit proxy that RestClient builds for SeatRestInterface; every wrapper below
     * calls through restInterface.
     */
    override fun createRestInterface() : SeatRestInterface {
        return RestClient.createService(SeatRestInterface::class.java)
    }

    /**
     * seat may be null and is forwarded unchanged, so the request then carries no seat field.
     */
    fun addPax(key: String, name: String, old: String, seat: String?, session: String, date: String):Observable<List<Seat>> {
        return restInterface.addPax(key, name, old, seat, session, date).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Same arguments and threading as addPax; only the endpoint differs.
     */
    fun addPaxNoseat(key: String, name: String, old: String, seat: String?, session: String, date: String):Observable<List<Seat>> {
        return restInterface.addPaxNoseat(key, name, old, seat, session, date).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Each string goes through RequestBody.create because the multipart call takes RequestBody parts. The
     * order must match the interface: key, id_seat, price, date_first, date_last.
     */
    fun addSchedule(key: String, id_seat: String, price: String, datefirst: String, datelast: String): Observable<Message> {
        val api = restInterface
        // Each part is sent as text/plain, so price and the dates arrive as plain strings, not
        // numbers or dates.
        val key_body = RequestBody.create(MediaType.parse("text/plain"), key)
        val id_seat_body = RequestBody.create(MediaType.parse("text/plain"), id_seat)
        val price_body = RequestBody.create(MediaType.parse("text/plain"), price)
        val datefirst_body = RequestBody.create(MediaType.parse("text/plain"), datefirst)
        val datelast_body = RequestBody.create(MediaType.parse("text/plain"), datelast)
        // subscribeOn keeps the blocking HTTP call off the main thread, and observeOn lets
        // subscribers touch views in onNext.
        return api.addSchedule(key_body, id_seat_body, price_body, datefirst_body, datelast_body).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }


    /**
     * Books one seat by id_seat for the given date and returns the resulting seat list.
     */
    fun book(key: String, id: String, date:String):Observable<List<Seat>> {
        return restInterface.book(key, id, date).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * id is a car id and is sent as id_car.
     */
    fun delete(key: String, id:String): Observable<List<Seat>> {
        return restInterface.delete(key, id).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * id here is a route id and is sent as id_route.
     */
    fun getSeat(key: String, id:String): Observable<List<Seat>> {
        return restInterface.getSeat(key, id).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Fetches the seats of one car (id_car) for one date.
     */
    fun gets(key: String, id:String, date: String): Observable<List<Seat>> {
        return restInterface.gets(key, id, date).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Same wrapping as addSchedule, with four parts in the interface's order: key, id, name,
     * level.
     */
    fun updateSeat(key: String, id: String, name: String, level: String): Observable<Message> {
        val api = restInterface
        val key_body = RequestBody.create(MediaType.parse("text/plain"), key)
        val id_body = RequestBody.create(MediaType.parse("text/plain"), id)
        val name_body = RequestBody.create(MediaType.parse("text/plain"), name)
        val level_body = RequestBody.create(MediaType.parse("text/plain"), level)
        return api.updateSeat(key_body, id_body, name_body, level_body).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }
}
