package id.garnotor.android.feature.idCard

import android.content.Context
import c7.a_2
import g4.i_2
import id.garnotor.android.models.user.User
import id.garnotor.android.models.user.UserRestModel
import id.garnotor.android.rest.entity.RestException
import id.garnotor.android.utils.AppSession

class IdCardInteractor(
    var output: IdCardContract.InteractorOutput?
): IdCardContract.Interactor {

    private var disposable = a_2()
    private val appSession = AppSession()

    override fun callGetProfileAPI(context: Context, restModel: UserRestModel) {
        val profile = restModel.getProfile(getToken(context))
        val observer = object: m7.a_2<List<User>>() {
            override fun onNext(response: List<User>) {
                output?.onSuccessGetProfile(response)
            }

            override fun onError(e: Throwable) {
                // 999 is the fallback code for any error that is not a RestException. Because
                // toString is called on a nullable message, the text may be "null".
                var code = 999
                var message = e.message.toString()

                // A RestException carries its own code, which the activity maps to the login,
                // maintenance or update screens.
                if (e is RestException) {
                    code = e.errorCode
                    message = e.message ?: "There is an error"
                }

                e.printStackTrace()
                output?.onFailedAPI(code, message)
            }

            override fun onComplete() {

            }
        }
        profile.b(observer)
        disposable.b(observer)
    }

    override fun onRestartDisposable() {
        disposable = androidx.exifinterface.media.a_2.f(disposable)
    }

    override fun onDestroy() {
        disposable.d()
    }

    override fun getToken(context: Context): String {
        // Precondition: a token is stored. Otherwise !! throws before any request is built.
        return appSession.getToken(context)!!
    }

    override fun saveUser(user: User) {
        appSession.setSharedPreferenceString(
            "user",
            user.json()
        )
    }

    override fun loadProfile(context: Context): User? {
        val json = appSession.getSharedPreferenceString(context, "user")
            ?: return null

        return i_2().c(User::class.java, json)
    }
}
