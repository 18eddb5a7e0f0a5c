/*
 * Builds the request for an order or a payment, with every field starting as null. The same object
 * is sent whole as the @Body of orderDirect, or as the JSON "order" form field of orderDirectFood.
 */
package id.garnotor.android.models.transaction

import java.io.Serializable

/**
 * Body of an order (ride, car, send, food delivery) or of a top-up payment. key is the session
 * token; payment_type 1 is the only type the app sends; latitude/longitude carry the pickup and
 * destination points.
 */
class RequestTransaction : Serializable {

    /**
     * By default Gson skips null fields, so when orderDirectFood turns this object into JSON, only
     * the fields a screen has set are sent.
     */
    var key: String? = null
    var token: String? = null
    var id: String? = null
    var bank: String? = null
    var payment_type: Int? = null
    var payment_amount: Double? = null
    var id_discount: String? = null
    var id_store: String? = null
    var type: String? = null
    var name_pickup: String? = null
    var name_dest: String? = null
    var add_pickup: String? = null
    var add_dest: String? = null
    var duration: String? = null
    var distance: String? = null
    var distancemeter: String? = null
    var receiver: String? = null
    var phonereceiver: String? = null
    var nameweigth: String? = null
    var goods: String? = null
    var fee: String? = null
    var latitude: String? = null
    var longitude: String? = null
    var total_order: Double? = null
    var totaldriver: Double? = null
    var discount: Double? = null
    var payment: String? = null
}
