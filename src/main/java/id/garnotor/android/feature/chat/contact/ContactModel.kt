/*
 * Holds one contact row's name and number. The getters call toString on nullable fields, so an
 * unset field reads as the text "null".
 */
package id.garnotor.android.feature.chat.contact

class ContactModel {
    var name: String? = null
    var number: String? = null
    fun getNames(): String {
        return name.toString()
    }

    fun  setNames(name: String) {
        this.name = name
    }

    fun getNumbers(): String {
        return number.toString()
    }

    fun setNumbers( number: String) {
        this.number = number
    }

}
