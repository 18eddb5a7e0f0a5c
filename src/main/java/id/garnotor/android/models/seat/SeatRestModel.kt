package id.garnotor.android.models.seat

import a7.d
import android.content.Context
import b7.a_2
import id.garnotor.android.models.Message
import id.garnotor.android.rest.RestClient
import id.garnotor.android.rest.RestModel

/**
 * Every method ends with the same d(o7.a_2.a).a(a_2.a()) chain in the same order; new calls should
 * follow it.
 */
class SeatRestModel(context: Context) : RestModel<SeatRestInterface>(context) {

    override fun createRestInterface() : SeatRestInterface {
        return RestClient.createRestInterface(SeatRestInterface::class.java)
    }

    fun addPax(key: String, name: String, old: String, seat: String?, session: String, date: String):d<List<Seat>> {
        return restInterface.addPax(key, name, old, seat, session, date).d(o7.a_2.a).a(a_2.a())
    }

    fun addPaxNoseat(key: String, name: String, old: String, seat: String?, session: String, date: String):d<List<Seat>> {
        return restInterface.addPaxNoseat(key, name, old, seat, session, date).d(o7.a_2.a).a(a_2.a())
    }

    /**
     * Each string goes through f.a_2.c because the multipart call takes RequestBody parts. The
     * order must match the interface: key, id_seat, price, date_first, date_last.
     */
    fun addSchedule(key: String, id_seat: String, price: String, datefirst: String, datelast: String): d<Message> {
        val api = restInterface
        val key_body = f.a_2.c(key)
        val id_seat_body = f.a_2.c(id_seat)
        val price_body = f.a_2.c(price)
        val datefirst_body = f.a_2.c(datefirst)
        val datelast_body = f.a_2.c(datelast)
        return api.addSchedule(key_body, id_seat_body, price_body, datefirst_body, datelast_body).d(o7.a_2.a).a(a_2.a())
    }


    fun book(key: String, id: String, date:String):d<List<Seat>> {
        return restInterface.book(key, id, date).d(o7.a_2.a).a(a_2.a())
    }

    fun delete(key: String, id:String): d<List<Seat>> {
        return restInterface.delete(key, id).d(o7.a_2.a).a(a_2.a())
    }

    fun getSeat(key: String, id:String): d<List<Seat>> {
        return restInterface.getSeat(key, id).d(o7.a_2.a).a(a_2.a())
    }

    fun gets(key: String, id:String, date: String): d<List<Seat>> {
        return restInterface.gets(key, id, date).d(o7.a_2.a).a(a_2.a())
    }

    /**
     * Wrapped the same way and passed in the declared order key, id, name, level. Swapping two
     * RequestBody values still compiles but sends them under the wrong part names.
     */
    fun updateSeat(key: String, id: String, name: String, level: String): d<Message> {
        val api = restInterface
        val key_body = f.a_2.c(key)
        val id_body = f.a_2.c(id)
        val name_body = f.a_2.c(name)
        val level_body = f.a_2.c(level)
        return api.updateSeat(key_body, id_body, name_body, level_body).d(o7.a_2.a).a(a_2.a())
    }
}
