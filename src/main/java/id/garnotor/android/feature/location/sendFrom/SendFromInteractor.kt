package id.garnotor.android.feature.location.sendFrom

import a7.d

import android.content.Context

import c7.a_2

import id.garnotor.android.models.Message
import id.garnotor.android.models.store.StoreRestModel
import id.garnotor.android.rest.entity.RestException
import id.garnotor.android.utils.AppSession

class SendFromInteractor(var output: SendFromContract.InteractorOutput?) : SendFromContract.Interactor {

    private val appSession = AppSession()
    private var disposable = a_2()

    override fun getToken(context: Context) = appSession.getToken(context)

    override fun getUserLevel(context: Context) = appSession.getLevel(context)

    override fun getUserPaket(context: Context) = appSession.getPackage(context)

    override fun callSaveAPI(
        context: Context,
        model: StoreRestModel,
        location: String,
        latitude: String,
        longitude: String
    ) {
        val token = appSession.getToken(context)
        val observer = object : m7.a_2<Message>() {
            override fun onNext(t: Message) {
                // Only the message text is passed on. The rest of the Message is dropped.
                output?.onSuccessSave(t.message)
            }

            override fun onError(e: Throwable) {
                e.printStackTrace()

                val errorCode: Int
                val errorMessage: String

                if (e is RestException) {
                    errorCode = e.errorCode
                    // Falls back to a fixed text when the REST error carries no message.
                    errorMessage = e.message ?: "There is an error"
                } else {
                    // 999 marks failures with no server error code. The presenter uses the same
                    // code for location and input errors.
                    errorCode = 999
                    errorMessage = e.message.toString()
                }

                output?.onFailedAPI(errorCode, errorMessage)
            }

            override fun onComplete() {}

        }

        // A stored token is required here. If the session holds none, this throws before any
        // request is sent.
        val call: d<Message> = model.saveLocation(token!!, location, latitude, longitude)
        call.b(observer)
        disposable.b(observer)
    }

    override fun onRestartDisposable() {
        disposable = androidx.exifinterface.media.a_2.f(disposable)
    }

    override fun onDestroy() {
        disposable.d()
    }

}
