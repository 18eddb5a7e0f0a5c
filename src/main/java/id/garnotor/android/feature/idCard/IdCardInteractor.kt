/*
 * Fetches the staff profile through UserRestModel using the stored session token. Each outcome is
 * reported to output: a user list on success, or a code and message on error. Each subscription
 * joins a CompositeDisposable that onDestroy disposes. onRestartDisposable replaces that container
 * with the result of DisposableUtil.restart. The user is cached as JSON under "user" in shared
 * preferences and read back with Gson.
 */
package id.garnotor.android.feature.idCard

import android.content.Context
import io.reactivex.disposables.CompositeDisposable
import com.google.gson.Gson
import id.garnotor.android.models.user.User
import id.garnotor.android.models.user.UserRestModel
import id.garnotor.android.rest.entity.RestException
import id.garnotor.android.utils.AppSession
import io.reactivex.observers.DisposableObserver

class IdCardInteractor(
    var output: IdCardContract.InteractorOutput?
): IdCardContract.Interactor {

    private var disposable = CompositeDisposable()
    private val appSession = AppSession()

    override fun callGetProfileAPI(context: Context, restModel: UserRestModel) {
        val profile = restModel.getProfile(getToken(context))
        val observer = object: DisposableObserver<List<User>>() {
            override fun onNext(response: List<User>) {
                output?.onSuccessGetProfile(response)
            }

            override fun onError(e: Throwable) {
                // Any throwable that is not a RestException gets code 999. Its message is
                // stringified, so an exception with a null message gives the text "null".
                var code = 999
                var message = e.message.toString()

                if (e is RestException) {
                    code = e.errorCode
                    // A RestException supplies its own errorCode, and a missing message falls back
                    // to the fixed text.
                    message = e.message ?: "There is an error"
                }

                e.printStackTrace()
                output?.onFailedAPI(code, message)
            }

            override fun onComplete() {

            }
        }
        profile.subscribeWith(observer)
        // The observer is added to the container, so onDestroy also cancels a request still in
        // flight.
        disposable.add(observer)
    }

    override fun onRestartDisposable() {
        disposable = id.garnotor.android.utils.DisposableUtil.restart(disposable)
    }

    override fun onDestroy() {
        disposable.dispose()
    }

    override fun getToken(context: Context): String {
        // A token must already be stored in the session, or the non-null assertion throws.
        return appSession.getToken(context)!!
    }

    override fun saveUser(user: User) {
        appSession.setSharedPreferenceString(
            "user",
            user.json()
        )
    }

    override fun loadProfile(context: Context): User? {
        // If no string is stored, this returns null before parsing.
        val json = appSession.getSharedPreferenceString(context, "user")
            ?: return null

        return Gson().fromJson(json, User::class.java)
    }
}
