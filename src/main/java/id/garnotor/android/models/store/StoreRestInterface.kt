package id.garnotor.android.models.store

import a7.d

import id.garnotor.android.models.Message

import kc.c
import kc.e_2
import kc.f_2
import kc.l_2
import kc.o_2
import kc.q_2
import kc.t_2

import za.e0_2
import za.w_2

interface StoreRestInterface {

    /**
     * Unlike updateStore, this sends plain String fields with no image and no "shift". It also has
     * no "id", since the record is new.
     */
    @e_2
    @o_2("settings/addstore.php")
    abstract fun add(
        @c("key") key: String,
        @c("name_store") nama: String,
        @c("email") email: String,
        @c("nohp") hp: String,
        @c("address") alamat: String,
        @c("tax") pajak: String,
        @c("service_charge") service: String,
        @c("currency") currency: String,
        @c("footer") footer: String
    ): d<Message>

    /**
     * key is nullable here, but StoreRestModel only ever passes a non-null String.
     */
    @f_2("settings/listservice.php")
    abstract fun getService(
        @t_2("key") key: String?,
    ): d<MutableList<Store>>

    @f_2("settings/listresto.php")
    abstract fun getResto(
        @t_2("key") key: String?,
    ): d<MutableList<Store>>

    @f_2("settings/listmart.php")
    abstract fun getMart(
        @t_2("key") key: String?,
    ): d<MutableList<Store>>

    @f_2("settings/listpharmacy.php")
    abstract fun getPharmacy(
        @t_2("key") key: String?,
    ): d<MutableList<Store>>

    @f_2("settings/detaildata.php")
    abstract fun getData(
        @t_2("key") key: String?,
    ): d<MutableList<Store>>

    /**
     * Posted despite the get prefix, and the reply is a Store list, not a Message.
     */
    @e_2
    @o_2("settings/action.php")
    abstract fun getAction(
        @c("key") key: String,
        @c("action") action: String,
    ): d<MutableList<Store>>

    /**
     * Coordinates travel as strings, so callers format latitude and longitude themselves.
     */
    @e_2
    @o_2("settings/savemylocation.php")
    abstract fun saveLocation(
        @c("key") key: String,
        @c("location") location: String,
        @c("latitude") latitude: String,
        @c("longitude") longitude: String
    ): d<Message>

    @f_2("settings/liststore.php")
    abstract fun gets(
        @t_2("key") key: String,
        @t_2("feature") feature: String,
        @t_2("identity") identity: String
    ): d<MutableList<Store>>

    /**
     * Takes feature like gets, but no identity.
     */
    @f_2("settings/searchliststore.php")
    abstract fun searchResto(
        @t_2("key") key: String,
        @t_2("search") search: String,
        @t_2("feature") feature: String
    ): d<MutableList<Store>>

    /**
     * img is nullable while every other part is required.
     */
    @l_2
    @o_2("settings/updatestore.php")
    abstract fun updateStore(
        @q_2("key") key: e0_2,
        @q_2("id") id: e0_2,
        @q_2("name_store") nama: e0_2,
        @q_2("email") email: e0_2,
        @q_2("nohp") hp: e0_2,
        @q_2("address") alamat: e0_2,
        @q_2("tax") pajak: e0_2,
        @q_2("service_charge") service: e0_2,
        @q_2("currency") currency: e0_2,
        @q_2("footer") footer: e0_2,
        @q_2("shift") shift: e0_2,
        @q_2 img: w_2.b_2?
    ): d<Message>

    @f_2("settings/detailstore.php")
    abstract fun getStore(
        @t_2("key") key: String,
    ): d<MutableList<Store>>

    /**
     * Removes a store by "id", unlike the staff delete, which goes by "phone_number".
     */
    @f_2("settings/deletestore.php")
    abstract fun delete(
        @t_2("key") key: String,
        @t_2("id") id: String,
    ): d<Message>

}
