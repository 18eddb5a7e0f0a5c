/*
 * Wraps each UserRestInterface call so the request runs on RxJava's IO scheduler and its result or
 * error is delivered on the Android main thread. The interface comes from RestClient.createService
 * through the createRestInterface override, and every method reaches it through getRestInterface.
 * Plain string arguments go straight into form or query calls, while the multipart calls first
 * convert each string with RequestBodyUtil and turn the img string into a MultipartBody.Part with
 * toImagePart. No request is sent until a caller subscribes to the returned Observable.
 */
package id.garnotor.android.models.user

import io.reactivex.Observable
import android.content.Context
import id.garnotor.android.models.Message
import id.garnotor.android.rest.RestClient
import id.garnotor.android.rest.RestModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import id.garnotor.android.rest.util.RequestBodyUtil

class UserRestModel (context: Context) : RestModel<UserRestInterface>(context) {
    override fun createRestInterface(): UserRestInterface =
        RestClient.createService(UserRestInterface::class.java)

    /**
     * subscribeOn moves the network call off the main thread, where Android refuses network
     * access; observeOn hands the User back on the main thread so callers can update views
     * directly.
     */
    fun getToken(req: RequestLogout): Observable<User>{
        return getRestInterface().getToken(req)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Same body as getToken, but the device endpoint answers with a list of User.
     */
    fun getTokenDevice(req: RequestLogout): Observable<List<User>>{
        return getRestInterface().getTokenDevice(req)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * An empty list from the server is passed through unchanged, so a caller reading the first
     * Login must check the size first.
     */
    fun login(user: String, password: String): Observable<List<Login>>{
        return getRestInterface().login(user,password)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun loginuser(user: String, password: String): Observable<List<Login>>{
        return getRestInterface().loginuser(user,password)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Arguments are forwarded by position, so the order must match the interface exactly: type,
     * name, email, telpon, password, alamat, plate, brand, color, year. Swapping two strings still
     * compiles but sends values under the wrong fields.
     */
    fun register(
        type: String, name: String, email: String, telpon: String, password: String, alamat: String,  plate: String, brand: String, color: String, year: String
    ): Observable<Message>{
        return getRestInterface().register(type, name, email, telpon, password, alamat,  plate, brand, color, year)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun registeruser(
        name: String, email: String, telpon: String, password: String, alamat: String
    ): Observable<Message>{
        return getRestInterface().registeruser( name, email, telpon, password, alamat)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * The phone argument is sent under the form name user.
     */
    fun forgotPassword(
        email: String, phone: String
    ): Observable<Message>{
        return getRestInterface().forgotPassword(email,phone)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun getProfile(key: String): Observable<List<User>>{
        return getRestInterface().getProfile(key)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun getProfileUser(key: String): Observable<List<User>>{
        return getRestInterface().getProfileUser(key)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Both values go out as the query parameters key and id_store.
     */
    fun getProfileStore(key: String,id_store: String): Observable<List<User>>{
        return getRestInterface().getProfileStore(key,id_store)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun getSetting(key: String): Observable<List<User>>{
        return getRestInterface().getSetting(key)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun getChangeAuto(key: String): Observable<List<User>>{
        return getRestInterface().getChangeAuto(key)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Each string becomes a RequestBody before the multipart call.
     */
    fun updateProfileDriver( // phone_number, address, fullname, email
        key: String, name: String,
        email: String, telpon: String, alamat: String
    ): Observable<Message>
    {
        return getRestInterface().updateProfileDriver(
            RequestBodyUtil.toRequestBody(key),
            RequestBodyUtil.toRequestBody(name),
            RequestBodyUtil.toRequestBody(email),
            RequestBodyUtil.toRequestBody(telpon),
            RequestBodyUtil.toRequestBody(alamat)
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * img is nullable and is handed unchanged to RequestBodyUtil.toImagePart, whose
     * MultipartBody.Part becomes the sixth part of the request.
     */
    fun updateProfile( // phone_number, address, fullname, email, img_url
        key: String, name: String,
        email: String, telpon: String, alamat: String, img: String?
    ): Observable<Message>
    {
        return getRestInterface().updateProfile(
            RequestBodyUtil.toRequestBody(key),
            RequestBodyUtil.toRequestBody(name),
            RequestBodyUtil.toRequestBody(email),
            RequestBodyUtil.toRequestBody(telpon),
            RequestBodyUtil.toRequestBody(alamat),
            RequestBodyUtil.toImagePart(img)
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }


    /**
     * lama is the old value and baru the new one, sent as old_password and new_password.
     */
    fun changePin(
        key: String,
        lama: String,
        baru: String
    ): Observable<Message>
    {
        return getRestInterface().changePin(key,lama,baru)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Same three fields as changePin, posted to the account password endpoint; the driver variant
     * below uses its own path.
     */
    fun changePassword(
        key: String,
        lama: String,
        baru: String
    ): Observable<Message>
    {
        return getRestInterface().changePassword(key,lama,baru)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun changePasswordDriver(
        key: String,
        lama: String,
        baru: String
    ): Observable<Message>
    {
        return getRestInterface().changePasswordDriver(key,lama,baru)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * The coordinates arrive as strings, so callers format the numbers themselves; for example, a
     * latitude of -6.2 must already be the text -6.2. key, latitude and longitude become text
     * parts, and img goes through toImagePart as in updateProfile.
     */
    fun presence(
        key: String,
        latitude: String,
        longitude: String,
        img: String?
    ): Observable<List<User>>
    {
        return getRestInterface().presence(
            RequestBodyUtil.toRequestBody(key),
            RequestBodyUtil.toRequestBody(latitude),
            RequestBodyUtil.toRequestBody(longitude),
            RequestBodyUtil.toImagePart(img)
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

}
