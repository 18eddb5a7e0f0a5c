/*
 * Bridges the drawer screen to the session store and the REST models. Each API call subscribes a
 * DisposableObserver that forwards results or errors to the nullable output, and the observer is
 * kept in one CompositeDisposable that onDestroy releases. The stored profile comes from shared
 * preferences as JSON, and logout clears the session before notifying the output.
 */
package id.garnotor.android.feature.drawer

import android.content.Context
import io.reactivex.disposables.CompositeDisposable
import com.google.gson.Gson
import id.garnotor.android.models.city.CityRestModel
import id.garnotor.android.models.city.Type
import id.garnotor.android.models.user.User
import id.garnotor.android.models.user.UserRestModel
import id.garnotor.android.rest.entity.RestException
import id.garnotor.android.utils.AppConstant
import id.garnotor.android.utils.AppSession
import io.reactivex.observers.DisposableObserver

class DrawerInteractor(var output : DrawerContract.InteractorOutput?) : DrawerContract.Interactor {
    private var appSession : AppSession = AppSession()
    private var appConstant = AppConstant
    private var disposable = CompositeDisposable()

    override fun callGetTypeAPI(context: Context, restModel: CityRestModel) {
        val token = appSession.getToken(context)
        // The token is force-unwrapped, so a missing session token throws NullPointerException
        // before any request is made.
        val call = restModel.getType(token!!)

        val observer = object : DisposableObserver<List<Type>>(){
            override fun onError(e: Throwable) {
                e.printStackTrace()

                val errorCode : Int
                val keyMsg : String

                // A RestException keeps its own error code, and a null message falls back to the
                // fixed text. Any other error becomes code 999 with its message text, which reads
                // "null" when the message is absent.
                if (e is RestException){
                    errorCode = e.errorCode
                    keyMsg = e.message ?: "There is an error"
                } else {
                    errorCode = 999
                    keyMsg = e.message.toString()
                }

                output?.onFailedAPI(errorCode, keyMsg)
            }
            // Completion needs no action because results are delivered in onNext.
            override fun onComplete() {
            }

            override fun onNext(response: List<Type>) {
                output?.onSuccessGetType(response)
            }

        }
        call.subscribeWith(observer)
        // Adding the observer lets onDestroy cancel a request still in flight. Once the composite
        // is disposed, RxJava disposes anything added to it immediately, so calls made after
        // onDestroy deliver nothing.
        disposable.add(observer)
    }

    override fun getToken(context: Context): String = appSession.getToken(context)!!

    override fun loadProfile(context: Context): User? {
        // No stored "user" string means there is no profile, and the method returns null without
        // parsing.
        val json = appSession.getSharedPreferenceString(context, "user") ?: return null
        return Gson().fromJson(json, User::class.java)
    }

    override fun onLogout() {
        // The session is cleared before the output is told, so the login screen it opens never
        // sees the old session.
        appSession.clearSession()
        output?.onLogoutSuccess()
    }

    override fun callGetSettingAPI(context: Context, restModel: UserRestModel) {
        val call = restModel.getSetting(getToken(context))

        val observer = object : DisposableObserver<List<User>>(){
            override fun onError(e: Throwable) {
                e.printStackTrace()

                val errorCode : Int
                val keyMsg : String

                if (e is RestException){
                    errorCode = e.errorCode
                    keyMsg = e.message ?: "There is an error"
                } else {
                    errorCode = 999
                    keyMsg = e.message.toString()
                }

                output?.onFailedAPI(errorCode, keyMsg)
            }

            override fun onComplete() {
            }

            override fun onNext(response: List<User>) {
                output?.onSuccessGetProfile(response)
            }

        }
        call.subscribeWith(observer)
        disposable.add(observer)
    }

    override fun onDestroy() {
        // Disposes every pending API observer so no callback reaches the output afterwards.
        disposable.dispose()
    }

}
