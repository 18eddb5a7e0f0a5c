/*
 * Does the menu screen's data work. Profile and store requests run as RxJava observables, and each
 * result goes to output. Login and user records are read as JSON from SharedPreferences through
 * AppSession and Gson. Every subscription goes into one CompositeDisposable: onDestroy disposes it
 * and onRestartDisposable replaces it. A failure becomes a code and a message, with RestException
 * supplying its own errorCode and any other Throwable getting 999.
 */
package id.garnotor.android.feature.menu

import android.content.Context

import com.google.gson.Gson

import id.garnotor.android.models.store.Store
import id.garnotor.android.models.store.StoreRestModel
import id.garnotor.android.models.user.Login
import id.garnotor.android.models.user.User
import id.garnotor.android.models.user.UserRestModel
import id.garnotor.android.rest.entity.RestException
import id.garnotor.android.utils.AppSession
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver

class MenuInteractor(output: MenuContract.InteractorOutput?) : MenuContract.Interactor {

    /**
     * Every callback goes through ?., so while output is null, results and failures are dropped
     * silently.
     */
    var output: MenuContract.InteractorOutput? = output
    private val appSession = AppSession()
    /**
     * A var because onRestartDisposable replaces it; RxJava disposes anything added to an already
     * disposed CompositeDisposable straight away, so calls after onDestroy are cancelled until a
     * restart.
     */
    private var disposable = CompositeDisposable()

    override fun callGetProfileAPI(context: Context, restModel: UserRestModel) {
        // getToken throws a NullPointerException when the session holds no token.
        val profileUser = restModel.getProfileUser(getToken(context))
        val observer = object : DisposableObserver<List<User>>() {
            override fun onNext(t: List<User>) {
                output?.onSuccessGetProfile(t)
            }

            override fun onComplete() {}

            override fun onError(e: Throwable) {
                e.printStackTrace()
                // Example: an IOException with message "timeout" gives (999, "timeout"), while a
                // RestException with a null message gives its errorCode and "There is an error".
                var code = 999
                var message = e.message.toString()
                if (e is RestException) {
                    code = e.errorCode
                    message = e.message ?: "There is an error"
                }
                output?.onFailedAPI(code, message)
            }
        }
        // The request is subscribed before it is tracked; adding it to disposable is what lets
        // onDestroy cancel it.
        profileUser.subscribeWith(observer)
        disposable.add(observer)
    }

    override fun callGetProfileVendorAPI(context: Context, restModel: UserRestModel) {
        // Same error mapping as callGetProfileAPI, using getProfile; both report to
        // onSuccessGetProfile.
        val profile = restModel.getProfile(getToken(context))
        val observer = object : DisposableObserver<List<User>>() {
            override fun onNext(t: List<User>) {
                output?.onSuccessGetProfile(t)
            }

            override fun onComplete() {}

            override fun onError(e: Throwable) {
                e.printStackTrace()
                var code = 999
                var message = e.message.toString()
                if (e is RestException) {
                    code = e.errorCode
                    message = e.message ?: "There is an error"
                }
                output?.onFailedAPI(code, message)
            }
        }
        profile.subscribeWith(observer)
        disposable.add(observer)
    }

    override fun callGetStoreAPI(context: Context, restModel: StoreRestModel) {
        // Only failures reach output here; the store lists this observer receives are not passed
        // on.
        val store = restModel.getStore(appSession.getToken(context)!!)
        val observer = object : DisposableObserver<List<Store>>() {
            override fun onNext(t: List<Store>) {}

            override fun onError(e: Throwable) {
                e.printStackTrace()
                var code = 999
                var message = e.message.toString()
                if (e is RestException) {
                    code = e.errorCode
                    message = e.message ?: "There is an error"
                }
                output?.onFailedAPI(code, message)
            }

            override fun onComplete() {}
        }
        store.subscribeWith(observer)
        disposable.add(observer)
    }

    override fun getSessionLogin(context: Context): Login? {
        val session = appSession.getSharedPreferenceString(context, "login")
        // A null or empty stored string gives null without calling Gson.
        return if (session.isNullOrEmpty()) null
        else Gson().fromJson(session, Login::class.java)
    }

    override fun getSessionUser(context: Context): User? {
        val session = appSession.getSharedPreferenceString(context, "user")
        return if (session.isNullOrEmpty()) null
        else Gson().fromJson(session, User::class.java)
    }

    override fun getToken(context: Context): String {
        // !! throws when no token is stored, which the profile calls inherit.
        return appSession.getToken(context)!!
    }

    override fun onLogout() {
        // The session is cleared before output hears about the logout.
        appSession.clearSession()
        output?.onLogoutSuccess()
    }

    override fun onRestartDisposable() {
        disposable = id.garnotor.android.utils.DisposableUtil.restart(disposable)
    }

    override fun onDestroy() {
        // After this, new calls are cancelled at once until onRestartDisposable runs.
        disposable.dispose()
    }

    override fun saveUser(user: User) {
        // Written under "user", the same key getSessionUser reads back.
        appSession.setSharedPreferenceString("user", user.json())
    }
}
