/*
 * Fetches the signed-in user's data through UserRestModel and passes it to a
 * MainContract.InteractorOutput. It also reads the cached profile and clears the session. Both API
 * calls follow the same path. Each builds an Observable using the stored token and subscribes a
 * DisposableObserver, which sends each list to onSuccessGetProfile or an error to onFailedAPI.
 * Each observer is kept in a shared CompositeDisposable: onDestroy disposes that container, and
 * onRestartDisposable replaces it.
 */
package id.garnotor.android.feature.main

import io.reactivex.Observable
import android.content.Context
import io.reactivex.disposables.CompositeDisposable
import com.google.gson.Gson
import id.garnotor.android.models.user.User
import id.garnotor.android.models.user.UserRestModel
import id.garnotor.android.rest.entity.RestException
import id.garnotor.android.utils.AppConstant
import id.garnotor.android.utils.AppSession
import io.reactivex.observers.DisposableObserver

class MainInteractor(var output: MainContract.InteractorOutput?) : MainContract.Interactor {
    /**
     * Holds every API observer added by the two calls so that onDestroy can cancel them together.
     * It is a var because onRestartDisposable reassigns it.
     */
    private var disposable: CompositeDisposable = CompositeDisposable()
    private val appSession: AppSession = AppSession()
    private val appConstant: AppConstant = AppConstant

    override fun callGetSettingAPI(context: Context, restModel: UserRestModel) {
        val request: Observable<List<User>> = restModel.getProfileUser(getToken(context))
        val observer = object : DisposableObserver<List<User>>() {
            override fun onError(e: Throwable) {
                e.printStackTrace()
                // A failure that is not a RestException reports code 999 with the throwable's
                // message. A RestException supplies its own code, plus fallback text when its
                // message is null.
                var errorCode = 999
                var message = e.message.toString()
                if (e is RestException) {
                    errorCode = e.errorCode
                    message = e.message ?: "There is an error"
                }
                output?.onFailedAPI(errorCode, message)
            }

            override fun onNext(response: List<User>) {
                output?.onSuccessGetProfile(response)
            }

            override fun onComplete() {

            }
        }
        request.subscribe(observer)
        // The observer is added after subscribing, so disposing the container cancels the running
        // request. Once the container is disposed, RxJava disposes any observer added to it at
        // once.
        disposable.add(observer)
    }

    override fun callGetSettingDriverAPI(context: Context, restModel: UserRestModel) {
        val request: Observable<List<User>> = restModel.getSetting(getToken(context))
        val observer = object : DisposableObserver<List<User>>() {
            override fun onError(e: Throwable) {
                e.printStackTrace()
                var errorCode = 999
                var message = e.message.toString()
                if (e is RestException) {
                    errorCode = e.errorCode
                    message = e.message ?: "There is an error"
                }
                output?.onFailedAPI(errorCode, message)
            }

            override fun onNext(response: List<User>) {
                // This uses the same success callback as callGetSettingAPI.
                output?.onSuccessGetProfile(response)
            }

            override fun onComplete() {

            }
        }
        request.subscribe(observer)
        disposable.add(observer)
    }

    override fun getToken(context: Context): String {
        // The !! makes a missing token throw NullPointerException, so both API calls need a saved
        // session.
        return appSession.getToken(context)!!
    }

    override fun loadProfile(context: Context): User? {
        // Returns null when no "user" preference is stored; otherwise Gson maps the stored JSON
        // onto User.
        val userString = appSession.getSharedPreferenceString(context, "user") ?: return null
        return Gson().fromJson(userString, User::class.java)
    }

    override fun onLogout() {
        appSession.clearSession()
        // The output hears of the logout only after the session is cleared.
        output?.onLogoutSuccess()
    }

    override fun onRestartDisposable() {
        disposable = id.garnotor.android.utils.DisposableUtil.restart(disposable)
    }

    override fun onDestroy() {
        disposable.dispose()
    }
}
