/*
 * Serializable, so a cart line can be put into intents and bundles. count is a Double starting at
 * 0.0, while nominal_addon and new_price are amounts kept as strings defaulting to "0".
 */
package id.garnotor.android.models.cartFood

import id.garnotor.android.models.productFood.Product
import java.io.Serializable

/**
 * One line of the food/mart order cart: the product, its quantity, the note (chosen add-ons are
 * appended to it) and the sum of the chosen add-ons' prices. new_price is the unit price of the
 * quantity tier reached, "0" while the product's selling_price applies.
 */
class Cart : Serializable {

    var product: Product? = null
    var count: Double? = 0.0
    var id_store: String? = ""
    var note: String? = ""
    var nominal_addon: String? = "0"
    var new_price: String? = "0"
}
