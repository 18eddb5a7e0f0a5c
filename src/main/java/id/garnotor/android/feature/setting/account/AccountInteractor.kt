/*
 * Reads and writes the cached user as JSON in shared preferences and runs the profile fetch and
 * update calls, choosing the endpoint by the stored account type. Each call is an RxJava stream
 * whose observer is kept in one CompositeDisposable, and every result or error is handed to
 * output, errors first mapped to a code and a message.
 */
package id.garnotor.android.feature.setting.account

import android.content.Context
import com.google.gson.Gson
import id.garnotor.android.models.Message
import id.garnotor.android.models.user.User
import id.garnotor.android.models.user.UserRestModel
import id.garnotor.android.rest.entity.RestException
import id.garnotor.android.utils.AppSession
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver

/**
 * Drivers read and write their account on the driver endpoints (profile/dataaccount.php,
 * settings/updateaccountdriver.php), other accounts on the user ones (profile/datauser.php,
 * settings/updateaccount.php, which alone takes the photo).
 */
class AccountInteractor(var output: AccountContract.InteractorOutput?) : AccountContract.Interactor {

    /**
     * Holds every subscription so onDestroy cancels them all; anything added after that is
     * disposed at once.
     */
    private val disposable = CompositeDisposable()
    private val appSession = AppSession()

    /**
     * Any stored type other than exactly "driver", null included, takes the user endpoints.
     */
    private fun isDriver(context: Context) = appSession.getTypeStore(context) == "driver"

    override fun loadProfile(context: Context): User? {
        val json = appSession.getSharedPreferenceString(context, "user")
        // A missing or empty entry gives null; otherwise Gson rebuilds the User from the same JSON
        // that saveUser writes under "user".
        return if (json.isNullOrEmpty()) null else Gson().fromJson(json, User::class.java)
    }

    override fun saveUser(user: User) {
        appSession.setSharedPreferenceString("user", user.json())
    }

    override fun callGetProfileAPI(context: Context, model: UserRestModel) {
        val token = appSession.getToken(context)
        val call = if (isDriver(context)) model.getProfile(token) else model.getProfileUser(token)
        disposable.add(call.subscribeWith(object : DisposableObserver<List<User>>() {
            override fun onNext(response: List<User>) {
                output?.onSuccessGetProfile(response)
            }

            override fun onError(e: Throwable) = failed(e)

            override fun onComplete() {}
        }))
    }

    override fun callUpdateAPI(context: Context, model: UserRestModel, name: String, email: String, phone: String, address: String, img: String?) {
        val token = appSession.getToken(context)
        // The driver update has no photo parameter, so img is sent only for other accounts.
        val call = if (isDriver(context)) model.updateProfileDriver(token, name, email, phone, address)
        else model.updateProfile(token, name, email, phone, address, img)
        disposable.add(call.subscribeWith(object : DisposableObserver<Message>() {
            override fun onNext(response: Message) {
                output?.onSuccessUpdate(response.message)
            }

            override fun onError(e: Throwable) = failed(e)

            override fun onComplete() {}
        }))
    }

    private fun failed(e: Throwable) {
        e.printStackTrace()
        // Errors that are not RestException get code 999 and e.message as text, so a null message
        // becomes the string "null"; a RestException keeps its own code and falls back to a fixed
        // text.
        var code = 999
        var message = e.message.toString()
        if (e is RestException) {
            code = e.errorCode
            message = e.message ?: "There is an error"
        }
        output?.onFailedAPI(code, message)
    }

    override fun onDestroy() {
        disposable.dispose()
    }
}
