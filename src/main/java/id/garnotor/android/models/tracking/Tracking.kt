/*
 * Holds one tracking record per trip, with every field kept as a nullable string so Gson can fill
 * it from the tracking endpoint's JSON and write it back out with json(). Being Serializable, a
 * record can also be passed whole between Android components.
 */
package id.garnotor.android.models.tracking

import com.google.gson.Gson
import java.io.Serializable

class Tracking : Serializable {
    /**
     * Unlike the other fields, which start as empty strings, this one starts null, so Gson's
     * default toJson leaves it out of json() output until it is set.
     */
    var full_name: String? = null
    var phone_number: String? = ""
    var img: String? = ""
    var imguser: String? = ""
    var date_update: String? = ""
    var latlong: String? = ""
    var latitude: String? = ""
    var longitude: String? = ""
    var locpicka: String? = ""
    var locpickb: String? = ""
    var locdesa: String? = ""
    var locdesb: String? = ""
    var route: String? = ""
    var plate: String? = ""
    var date: String? = ""
    var status: String? = ""
    var type: String? = ""
    var name_pickup: String? = ""
    var name_dest: String? = ""
    var add_pickup: String? = ""
    var add_dest: String? = ""
    var duration: String? = ""
    var distance: String? = ""
    var distancemeter: String? = ""
    var subtotal: String? = ""
    var admin: String? = ""
    var price: String? = ""
    var balance: String? = ""
    var sender: String? = ""
    var phonesender: String? = ""
    var chat: String? = ""
    var receiver: String? = ""
    var phonereceiver: String? = ""
    var name_goods: String? = ""
    var name_weigth: String? = ""
    var fee: String? = ""
    var no_invoice: String? = ""
    var totaldriver: String? = ""
    fun json(): String {
        return Gson().toJson(this)
    }
}
