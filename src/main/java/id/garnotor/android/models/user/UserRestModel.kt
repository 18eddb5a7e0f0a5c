package id.garnotor.android.models.user

import a7.d
import android.content.Context
import id.garnotor.android.models.Message
import id.garnotor.android.rest.RestClient
import id.garnotor.android.rest.RestModel
import multipart.MultipartUtil
import unnamed.createService

/**
 * Each method forwards its arguments unchanged to the matching UserRestInterface call and chains
 * the same two calls on the result.
 */
class UserRestModel (context: Context) : RestModel<UserRestInterface>(context) {
    override fun createRestInterface(): UserRestInterface =
        RestClient.createService(UserRestInterface::class.java)

    fun getToken(req: RequestLogout): d<User>{
        return getRestInterface().getToken(req)
            .d(o7.a_2.a)
            .a(b7.a_2.a())
    }

    fun getTokenDevice(req: RequestLogout): d<List<User>>{
        return getRestInterface().getTokenDevice(req)
            .d(o7.a_2.a)
            .a(b7.a_2.a())
    }

    /**
     * Driver login; loginuser is the customer counterpart with the same fields.
     */
    fun login(user: String, password: String): d<List<Login>>{
        return getRestInterface().login(user,password)
            .d(o7.a_2.a)
            .a(b7.a_2.a())
    }

    fun loginuser(user: String, password: String): d<List<Login>>{
        return getRestInterface().loginuser(user,password)
            .d(o7.a_2.a)
            .a(b7.a_2.a())
    }

    fun register(
        type: String, name: String, email: String, telpon: String, password: String, alamat: String,  plate: String, brand: String, color: String, year: String
    ): d<Message>{
        // Every parameter is a String, so passing them in another order still compiles but fills
        // the wrong form fields.
        return getRestInterface().register(type, name, email, telpon, password, alamat,  plate, brand, color, year)
            .d(o7.a_2.a)
            .a(b7.a_2.a())
    }

    fun registeruser(
        name: String, email: String, telpon: String, password: String, alamat: String
    ): d<Message>{
        return getRestInterface().registeruser( name, email, telpon, password, alamat)
            .d(o7.a_2.a)
            .a(b7.a_2.a())
    }

    /**
     * The phone value is posted as the "user" form field.
     */
    fun forgotPassword(
        email: String, phone: String
    ): d<Message>{
        return getRestInterface().forgotPassword(email,phone)
            .d(o7.a_2.a)
            .a(b7.a_2.a())
    }

    fun getProfile(key: String): d<List<User>>{
        return getRestInterface().getProfile(key)
            .d(o7.a_2.a)
            .a(b7.a_2.a())
    }

    fun getProfileUser(key: String): d<List<User>>{
        return getRestInterface().getProfileUser(key)
            .d(o7.a_2.a)
            .a(b7.a_2.a())
    }

    fun getProfileStore(key: String,id_store: String): d<List<User>>{
        return getRestInterface().getProfileStore(key,id_store)
            .d(o7.a_2.a)
            .a(b7.a_2.a())
    }

    fun getSetting(key: String): d<List<User>>{
        return getRestInterface().getSetting(key)
            .d(o7.a_2.a)
            .a(b7.a_2.a())
    }

    fun getChangeAuto(key: String): d<List<User>>{
        return getRestInterface().getChangeAuto(key)
            .d(o7.a_2.a)
            .a(b7.a_2.a())
    }

    /**
     * name, telpon and alamat become full_name, phone_number and address; every value is sent as a
     * text part.
     */
    fun updateProfileDriver( // phone_number, address, fullname, email
        key: String, name: String,
        email: String, telpon: String, alamat: String
    ): d<Message>
    {
        return getRestInterface().updateProfileDriver(
            MultipartUtil.toTextBody(key),
            MultipartUtil.toTextBody(name),
            MultipartUtil.toTextBody(email),
            MultipartUtil.toTextBody(telpon),
            MultipartUtil.toTextBody(alamat)
        )
            .d(o7.a_2.a)
            .a(b7.a_2.a())
    }

    /**
     * img may be null here, yet the interface part is non-null, so toImagePart's result always
     * fills it.
     */
    fun updateProfile( // phone_number, address, fullname, email, img_url
        key: String, name: String,
        email: String, telpon: String, alamat: String, img: String?
    ): d<Message>
    {
        return getRestInterface().updateProfile(
            MultipartUtil.toTextBody(key),
            MultipartUtil.toTextBody(name),
            MultipartUtil.toTextBody(email),
            MultipartUtil.toTextBody(telpon),
            MultipartUtil.toTextBody(alamat),
            MultipartUtil.toImagePart(img)
        )
            .d(o7.a_2.a)
            .a(b7.a_2.a())
    }


    fun changePin(
        key: String,
        lama: String,
        baru: String
    ): d<Message>
    {
        return getRestInterface().changePin(key,lama,baru)
            .d(o7.a_2.a)
            .a(b7.a_2.a())
    }

    /**
     * changePasswordDriver takes the same three values but posts to the driver endpoint.
     */
    fun changePassword(
        key: String,
        lama: String,
        baru: String
    ): d<Message>
    {
        return getRestInterface().changePassword(key,lama,baru)
            .d(o7.a_2.a)
            .a(b7.a_2.a())
    }

    fun changePasswordDriver(
        key: String,
        lama: String,
        baru: String
    ): d<Message>
    {
        return getRestInterface().changePasswordDriver(key,lama,baru)
            .d(o7.a_2.a)
            .a(b7.a_2.a())
    }

    /**
     * latitude and longitude are sent exactly as the caller formats them.
     */
    fun presence(
        key: String,
        latitude: String,
        longitude: String,
        img: String?
    ): d<List<User>>
    {
        return getRestInterface().presence(
            MultipartUtil.toTextBody(key),
            MultipartUtil.toTextBody(latitude),
            MultipartUtil.toTextBody(longitude),
            MultipartUtil.toImagePart(img)
        )
            .d(o7.a_2.a)
            .a(b7.a_2.a())
    }

}
