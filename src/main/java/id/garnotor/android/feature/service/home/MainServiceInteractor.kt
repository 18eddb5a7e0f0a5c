/*
 * Runs the home screen's REST requests for banners, categories, products, stores and the user
 * profile, and hands each result or failure to the InteractorOutput given at construction. Each
 * call method asks the matching rest model for a stream, subscribes an anonymous
 * DisposableObserver to it and registers that observer in the shared CompositeDisposable. A
 * success goes to the matching onSuccess callback, and every error is reduced to a code and a
 * message for onFailedAPI. Every call except the banner one reads the stored session token first.
 * onDestroy cancels whatever is pending, and onRestartDisposable is the only place the container
 * is replaced.
 */
package id.garnotor.android.feature.service.home

import android.content.Context

import io.reactivex.disposables.CompositeDisposable

import id.garnotor.android.models.category.Category
import id.garnotor.android.models.category.CategoryRestModel
import id.garnotor.android.models.news.News
import id.garnotor.android.models.news.NewsRestModel
import id.garnotor.android.models.productFood.Product
import id.garnotor.android.models.productFood.ProductRestModel
import id.garnotor.android.models.store.Store
import id.garnotor.android.models.store.StoreRestModel
import id.garnotor.android.models.user.User
import id.garnotor.android.models.user.UserRestModel
import id.garnotor.android.rest.entity.RestException
import id.garnotor.android.utils.AppSession
import io.reactivex.observers.DisposableObserver

class MainServiceInteractor(output: MainServiceContract.InteractorOutput):MainServiceContract.Interactor
{

    // Nullable, so every callback reaches the presenter through ?.; init fills it from the
    // constructor argument and nothing here clears it.
    var output:MainServiceContract.InteractorOutput?=null
    // Every observer created below is also registered here, so the dispose() in onDestroy and
    // the swap in onRestartDisposable cover all of them.
    private var disposable: CompositeDisposable
        = CompositeDisposable()
    // Supplies the session token that is read before each authenticated request.
    private val appSession = AppSession()
    init {
        this.output=output
    }
    override fun callGetBannerAPI(
        context: Context,
        restModel: NewsRestModel,
        location: String
    ){
        // The banner request is the only one sent without a token; location picks which banners
        // are returned, and the presenter passes "service".
        val banner = restModel.getBanner(location)
        val observer = object : DisposableObserver<List<News>>() {
            override fun onNext(response: List<News>) {
                // Each emitted list is forwarded unchanged, even an empty one; if the stream emits
                // more than once, output is called again for each emission.
                output?.onSuccessGetBanner(response)
            }
            override fun onError(e: Throwable) {
                // A RestException keeps its own code and message, falling back to "There is an
                // error" when its message is null. Any other Throwable gets code 999 and
                // e.message.toString(), which is the text "null" when the message is missing. For
                // example, a non-RestException with message "timeout" ends as onFailedAPI(999,
                // "timeout").
                var errorCode = 0
                e.printStackTrace()
                var errorMessage: String = e.message.toString()
                when (e){
                    is RestException -> {
                        errorCode = e.errorCode
                        errorMessage  = e.message?: "There is an error"
                    }
                    else -> {
                        errorCode = 999
                    }
                }

                output?.onFailedAPI(errorCode,errorMessage)
            }
            // Nothing is sent on completion, so output hears only from onNext and onError.
            override fun onComplete() {
            }
        }
        banner.subscribeWith(observer)
        // Registering the observer is what lets onDestroy cancel this request; without it, a
        // response could still reach output after the screen is gone.
        disposable.add(observer)
    }

    override fun callGetCategoryAPI(
        context: Context,
        restModel: CategoryRestModel,
        type: String
    ) {
        // getToken may return null; the !! then throws NullPointerException in the caller before
        // any request is built, and onFailedAPI is not called.
        val token = appSession.getToken(context)
        // type filters the categories; the presenter passes "Service products".
        val categoryStore = restModel.getCategoryStore(token!!,type)
        val observer = object : DisposableObserver<List<Category>>() {
            override fun onNext(response: List<Category>) {
                output?.onSuccessGetCategory(response)
            }
            override fun onError(e: Throwable) {
                var errorCode = 0
                e.printStackTrace()
                var errorMessage: String = e.message.toString()
                when (e){
                    is RestException -> {
                        errorCode = e.errorCode
                        errorMessage  = e.message?: "There is an error"
                    }
                    else -> {
                        errorCode = 999
                    }
                }

                output?.onFailedAPI(errorCode,errorMessage)
            }

            override fun onComplete() {
            }
        }
        categoryStore.subscribeWith(observer)
        disposable.add(observer)
    }
    override fun callGetProductAPI(context: Context, restModel: ProductRestModel) {
        val token = appSession.getToken(context)
        val products = restModel.getsService(token!!)
        val observer = object : DisposableObserver<List<Product>>() {
            override fun onNext(response: List<Product>) {
                output?.onSuccessGetProduct(response)

            }
            override fun onError(e: Throwable) {
                var errorCode = 0
                e.printStackTrace()
                var errorMessage: String = e.message.toString()
                when (e){
                    is RestException -> {
                        errorCode = e.errorCode
                        errorMessage  = e.message?: "There is an error"
                    }
                    else -> {
                        errorCode = 999
                    }
                }

                output?.onFailedAPI(errorCode,errorMessage)
            }

            override fun onComplete() {
            }
        }
        products.subscribeWith(observer)
        disposable.add(observer)
    }

    override fun callGetRestoAPI(context: Context, restModel: StoreRestModel) {
        val token = appSession.getToken(context)
        // Store list request; its results reach output as onSuccessGetResto.
        val service = restModel.getService(token!!)
        val observer = object : DisposableObserver<List<Store>>() {
            override fun onNext(response: List<Store>) {
                output?.onSuccessGetResto(response)

            }

            override fun onError(e: Throwable) {
                var errorCode = 0
                e.printStackTrace()
                var errorMessage: String = e.message.toString()
                when (e){
                    is RestException -> {
                        errorCode = e.errorCode
                        errorMessage  = e.message?: "There is an error"
                    }
                    else -> {
                        errorCode = 999
                    }
                }

                output?.onFailedAPI(errorCode,errorMessage)
            }

            override fun onComplete() {
            }
        }
        service.subscribeWith(observer)
        disposable.add(observer)
    }

    override fun callGetUserAPI(
        context: Context,
        restModel: UserRestModel
    ) {
        val token = appSession.getToken(context)
        // The profile arrives as a list of User and is passed whole to onSuccessGetUser.
        val profileUser = restModel.getProfileUser(token!!)
        val observer = object : DisposableObserver<List<User>>() {
            override fun onNext(response: List<User>) {
                output?.onSuccessGetUser(response)

            }

            override fun onError(e: Throwable) {
                var errorCode = 0
                e.printStackTrace()
                var errorMessage: String = e.message.toString()
                when (e){
                    is RestException -> {
                        errorCode = e.errorCode
                        errorMessage  = e.message?: "There is an error"
                    }
                    else -> {
                        errorCode = 999
                    }
                }

                output?.onFailedAPI(errorCode,errorMessage)
            }

            override fun onComplete() {
            }
        }
        profileUser.subscribeWith(observer)
        disposable.add(observer)
    }

    override fun onDestroy() {
        // Disposing cancels every registered request. In RxJava, any observer added to a disposed
        // CompositeDisposable is disposed at once, so later calls deliver nothing until
        // onRestartDisposable replaces the container.
        disposable.dispose()

    }
    override fun onRestartDisposable() {
        // Whatever DisposableUtil.restart returns becomes the container that later calls register
        // with.
        disposable = id.garnotor.android.utils.DisposableUtil.restart(disposable)
    }

    // Sends the same profile request as callGetUserAPI, with the same token, and also reports
    // through onSuccessGetUser; the presenter calls it after a location fix.
    override fun getDeviceToken(context: Context, restModel: UserRestModel) {
        val token = appSession.getToken(context)
        val profileUser = restModel.getProfileUser(token!!)
        val observer = object : DisposableObserver<List<User>>() {
            override fun onNext(response: List<User>) {
                output?.onSuccessGetUser(response)

            }

            override fun onError(e: Throwable) {
                var errorCode = 0
                e.printStackTrace()
                var errorMessage: String = e.message.toString()
                when (e){
                    is RestException -> {
                        errorCode = e.errorCode
                        errorMessage  = e.message?: "There is an error"
                    }
                    else -> {
                        errorCode = 999
                    }
                }

                output?.onFailedAPI(errorCode,errorMessage)
            }

            override fun onComplete() {
            }
        }
        profileUser.subscribeWith(observer)
        disposable.add(observer)
    }

}
