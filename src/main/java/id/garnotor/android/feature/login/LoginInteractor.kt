/*
 * Runs the login and banner REST calls and manages the stored session. Each call subscribes a
 * DisposableObserver, adds it to a shared CompositeDisposable and sends its result to the nullable
 * output. Errors become an (errorCode, message) pair for onFailedAPI. saveSession writes the parts
 * of a Login to shared preferences, clearSession wipes them, and saveDeviceToken stores the push
 * token separately. onDestroy disposes every pending call.
 */
package id.garnotor.android.feature.login

import android.content.Context
import id.garnotor.android.models.news.News
import id.garnotor.android.models.news.NewsRestModel
import id.garnotor.android.models.user.Login
import id.garnotor.android.models.user.User
import id.garnotor.android.models.user.UserRestModel
import id.garnotor.android.rest.entity.RestException
import id.garnotor.android.utils.AppSession
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver

class LoginInteractor(var output: LoginContract.InteractorOutput?) : LoginContract.Interactor {

    /**
     * One AppSession instance does all the preference reads and writes for this interactor.
     */
    private val appSession = AppSession()

    private var disposable: CompositeDisposable = CompositeDisposable()

    override fun callLoginAPI(
        context: Context,
        restModel: UserRestModel,
        phone: String,
        password: String
    ) {

        val observer = object : DisposableObserver<List<Login>>() {

                override fun onNext(response: List<Login>) {
                    // The whole list is passed on, even if it is empty, so whoever handles the
                    // output decides what an empty reply means.
                    output?.onSuccessLogin(response)
                }

                override fun onError(e: Throwable) {
                    e.printStackTrace()

                    var errorCode: Int
                    var message: String

                    // A RestException with errorCode 401 and no message gives (401, "There is an
                    // error"). An IOException with no message gives (999, "null").
                    when (e) {
                        is RestException -> {
                            errorCode = e.errorCode
                            message = e.message ?: "There is an error"
                        }
                        else -> {
                            errorCode = 999
                            message = e.message.toString()
                        }
                    }


                    output?.onFailedAPI(errorCode, message)
                }

                override fun onComplete() {

                }
            }
        // Subscribe first, then track the observer, so onDestroy can cancel a login still in
        // progress.
        restModel.loginuser(phone, password).subscribeWith(observer)
        disposable.add(observer)
    }

    override fun callGetBannerAPI(context: Context, restModel: NewsRestModel) {
        val observer = object : DisposableObserver<List<News>>() {
                override fun onNext(response: List<News>) {
                    output?.onSuccessGetBanner(response)
                }

                override fun onError(e: Throwable) {
                    e.printStackTrace()

                    var errorCode: Int
                    var message: String

                    when (e) {
                        is RestException -> {
                            errorCode = e.errorCode
                            message = e.message ?: "There is an error"
                        }
                        else -> {
                            errorCode = 999
                            message = e.message.toString()
                        }
                    }


                    output?.onFailedAPI(errorCode, message)

                }

                override fun onComplete() {

                }
            }
        // Banners for this screen are requested with the fixed key "login".
        restModel.getBanner("login").subscribeWith(observer)
        disposable.add(observer)

    }



    fun callGetProfileAPI(context: Context, restModel: UserRestModel, key: String)
    {
        val observer = object : DisposableObserver<List<User>>() {
                override fun onNext(response: List<User>) {

                }

                override fun onError(e: Throwable) {
                    e.printStackTrace()

                    var errorCode: Int
                    var message: String

                    when (e) {
                        is RestException -> {
                            errorCode = e.errorCode
                            message = e.message ?: "There is an error"
                        }
                        else -> {
                            errorCode = 999
                            message = e.message.toString()
                        }
                    }


                    output?.onFailedAPI(errorCode, message)

                }

                override fun onComplete() {

                }
            }
        restModel.getProfileUser(key).subscribeWith(observer)
        disposable.add(observer)
    }


    override fun onRestartDisposable() {
        // This is needed if requests will follow onDestroy, because the disposed composite would
        // cancel new observers as soon as they are added.
        disposable = id.garnotor.android.utils.DisposableUtil.restart(disposable)
    }

    override fun saveSession(user: Login) {

        val key = user.key
        val currency = user.currency
        val typestore = user.typestore
        val decimal = user.decimal
        val id_store = user.id_store

        // Each field is stored under its own preference key, and the whole Login is also stored as
        // JSON under "login".
        appSession.setSharedPreferenceString("token", key)
        appSession.setSharedPreferenceString("currency", currency)
        appSession.setSharedPreferenceString("typestore", typestore)
        appSession.setSharedPreferenceString("decimal", decimal)
        appSession.setSharedPreferenceString("idstore", id_store)
        appSession.setSharedPreferenceString("login", user.json())
    }

    fun Failed() {
        output?.onFailedAPI(999, "Username Atau Password Salah")
    }

    fun Success(response: List<Login>) {
        output?.onSuccessLogin(response)
    }

    override fun clearSession() {
        appSession.clearSession()
    }

    override fun onDestroy() {
        disposable.dispose()
    }

    override fun saveDeviceToken(deviceToken: String?) {
        // A null token is ignored, so any device_token stored earlier stays as it was.
        if (deviceToken != null) {
            appSession.setSharedPreferenceString("device_token", deviceToken.toString())
        }
    }
}
