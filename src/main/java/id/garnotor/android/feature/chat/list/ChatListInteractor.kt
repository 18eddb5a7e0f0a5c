/*
 * Runs the chat list's network requests (delete, full list, search, scan lookup and the user
 * profile) as RxJava subscriptions and passes each outcome to the output. Each call method reads
 * the session token, subscribes a DisposableObserver to the request built by the rest model, and
 * adds that observer to one shared CompositeDisposable. That shared container is what
 * onRestartDisposable replaces and onDestroy disposes. All five observers turn errors into a code
 * and message in the same way and report them through onFailedAPI.
 */
package id.garnotor.android.feature.chat.list

import android.content.Context
import io.reactivex.disposables.CompositeDisposable
import id.garnotor.android.models.Message
import id.garnotor.android.models.staff.Staff
import id.garnotor.android.models.staff.StaffRestModel
import id.garnotor.android.models.user.User
import id.garnotor.android.models.user.UserRestModel
import id.garnotor.android.rest.entity.RestException
import id.garnotor.android.utils.AppSession
import io.reactivex.observers.DisposableObserver

/**
 * Every result and error goes through a safe call on output, so with a null output they are
 * dropped silently.
 */
class ChatListInteractor(var output: ChatListContract.InteractorOutput?) :
    ChatListContract.Interactor {

    /**
     * This is a var because onRestartDisposable swaps in a new container; observers added after
     * that go into the new one.
     */
    private var disposable = CompositeDisposable()
    private val appSession = AppSession()

    override fun callDeleteAPI(context: Context, restModel: StaffRestModel, id: String) {
        // A stored token is a precondition here: `!!` throws before any request is made if
        // getToken returns null.
        val call = restModel.delete(appSession.getToken(context)!!, id)
        val observer = object : DisposableObserver<Message>() {
            override fun onError(e: Throwable) {
                e.printStackTrace()
                val errCode: Int
                val msg: String
                // A RestException keeps its own error code, and a null message becomes the
                // fallback text. For example, code 401 with no message reaches the output as (401,
                // "There is an error").
                if (e is RestException) {
                    errCode = e.errorCode
                    msg = e.message ?: "There is an error"
                } else {
                    // Any other throwable is reported with code 999. If it has no message,
                    // `toString()` on null gives the literal text "null".
                    errCode = 999
                    msg = e.message.toString()
                }

                output?.onFailedAPI(errCode, msg)
            }

            override fun onNext(res: Message) {
                output?.onSuccessDelete(res.message)
            }

            // Completion is ignored, so the output hears only from onNext or onError.
            override fun onComplete() {
            }
        }
        call.subscribeWith(observer)
        // The observer is registered so that disposing the shared container also cancels this
        // request.
        disposable.add(observer)
    }


    override fun callGetDataAPI(context: Context, restModel: StaffRestModel) {
        // Results go to onSuccessGetData, the same callback that search results use.
        val call = restModel.getsChat(appSession.getToken(context)!!)
        val observer = object : DisposableObserver<List<Staff>>() {
            override fun onError(e: Throwable) {
                e.printStackTrace()
                val errCode: Int
                val msg: String
                if (e is RestException) {
                    errCode = e.errorCode
                    msg = e.message ?: "There is an error"
                } else {
                    errCode = 999
                    msg = e.message.toString()
                }

                output?.onFailedAPI(errCode, msg)
            }

            override fun onNext(list: List<Staff>) {
                output?.onSuccessGetData(list)
            }

            override fun onComplete() {
            }
        }
        call.subscribeWith(observer)
        disposable.add(observer)
    }

    override fun callSearchAPI(context: Context, restModel: StaffRestModel, search: String) {
        // Search results share onSuccessGetData with the full list load, so the receiver cannot
        // tell the two apart.
        val call = restModel.searchChat(appSession.getToken(context)!!,search)
        val observer = object : DisposableObserver<List<Staff>>() {
            override fun onError(e: Throwable) {
                e.printStackTrace()
                val errCode: Int
                val msg: String
                if (e is RestException) {
                    errCode = e.errorCode
                    msg = e.message ?: "There is an error"
                } else {
                    errCode = 999
                    msg = e.message.toString()
                }

                output?.onFailedAPI(errCode, msg)
            }

            override fun onNext(list: List<Staff>) {
                output?.onSuccessGetData(list)
            }

            override fun onComplete() {
            }
        }
        call.subscribeWith(observer)
        disposable.add(observer)
    }

    override fun callScanAPI(context: Context, restModel: StaffRestModel, scan: String) {
        // Scan results go to their own callback, onSuccessGScan, not to onSuccessGetData.
        val call = restModel.scanUser(appSession.getToken(context)!!,scan)
        val observer = object : DisposableObserver<List<Staff>>() {
            override fun onError(e: Throwable) {
                e.printStackTrace()
                val errCode: Int
                val msg: String
                if (e is RestException) {
                    errCode = e.errorCode
                    msg = e.message ?: "There is an error"
                } else {
                    errCode = 999
                    msg = e.message.toString()
                }

                output?.onFailedAPI(errCode, msg)
            }

            override fun onNext(list: List<Staff>) {
                output?.onSuccessGScan(list)
            }

            override fun onComplete() {
            }
        }
        call.subscribeWith(observer)
        disposable.add(observer)
    }


    override fun callGetSettingAPI(context: Context, restModel: UserRestModel) {
        // This uses the user rest model, not the staff one. It returns a list, and the presenter
        // reads only its first entry.
        val call = restModel.getProfileUser(appSession.getToken(context)!!)
        val observer = object : DisposableObserver<List<User>>() {
            override fun onError(e: Throwable) {
                e.printStackTrace()
                val errCode: Int
                val msg: String
                if (e is RestException) {
                    errCode = e.errorCode
                    msg = e.message ?: "There is an error"
                } else {
                    errCode = 999
                    msg = e.message.toString()
                }

                output?.onFailedAPI(errCode, msg)
            }

            override fun onNext(list: List<User>) {
                output?.onSuccessGetProfile(list)
            }

            override fun onComplete() {
            }
        }
        call.subscribeWith(observer)
        disposable.add(observer)
    }


    override fun onRestartDisposable() {
        // The field now holds whatever DisposableUtil.restart returns, and later calls add their
        // observers to that object.
        disposable = id.garnotor.android.utils.DisposableUtil.restart(disposable)
    }

    override fun onDestroy() {
        // After this, RxJava's CompositeDisposable disposes any observer added later right away,
        // so later calls on this interactor deliver nothing.
        disposable.dispose()
    }
}
