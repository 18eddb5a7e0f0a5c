/*
 * Reads and writes the current user as JSON in shared preferences through AppSession, and fetches
 * the profile over REST using the stored token. Results and failures go to the optional output.
 * Each request's observer is kept in a CompositeDisposable, which onRestartDisposable replaces and
 * onDestroy disposes.
 */
package id.garnotor.android.feature.qrCode

import android.content.Context
import com.google.gson.Gson
import id.garnotor.android.models.user.User
import id.garnotor.android.models.user.UserRestModel
import id.garnotor.android.rest.entity.RestException
import id.garnotor.android.utils.AppSession
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver

class QrCodeInteractor : QrCodeContract.Interactor{

    private var disposable : CompositeDisposable = CompositeDisposable()
    private val appSession = AppSession()
    var output: QrCodeContract.InteractorOutput?

    constructor(output: QrCodeContract.InteractorOutput?){

        this.output = output
    }

    override fun getToken(context : Context) : String{
        // The !! throws when no token is stored, so callGetProfileAPI fails before subscribing.
        return appSession.getToken(context)!!
    }

    override fun loadProfile(context : Context): User? {

        // Returns null when no user has been saved.
        val data = appSession.getSharedPreferenceString(context, "user") ?: return null

        return Gson().fromJson(data, User::class.java)
    }

    override fun callGetProfileAPI(context : Context , restModel : UserRestModel){

        val observer = object : DisposableObserver<List<User>>(){

                    override fun onNext(response: List<User>) {
                        output?.onSuccessGetProfile(response)
                    }

                    override fun onError(e: Throwable) {
                        e.printStackTrace()

                        // Errors other than RestException report code 999, and a null message
                        // becomes the text "null".
                        var errorCode   = 999
                        var message     = e.message.toString()

                        if(e is RestException){
                            errorCode   = e.getErrorCode()
                            message     = e.message ?: "There is an error"
                        }

                        output?.onFailedAPI(errorCode, message)
                    }

                    override fun onComplete() {

                    }
                }

        restModel.getProfile(getToken(context)).subscribeWith(observer)
        // The observer is tracked so that onDestroy can cancel a pending request.
        disposable.add(observer)
    }

    override fun onRestartDisposable() {
        // Later requests are added to whichever container restart returns.
        disposable = id.garnotor.android.utils.DisposableUtil.restart(disposable)
    }

    override fun onDestroy() {
        disposable.dispose()
    }

    override fun saveUser(user: User) {
        // Uses the "user" key that loadProfile reads.
        appSession.setSharedPreferenceString("user", user.json())
    }

}
