/*
 * Requests the news list and reports it to output: a list on success, or an error code and message
 * on failure. The observer is kept in a CompositeDisposable that onDestroy disposes, ending any
 * request still running.
 */
package id.garnotor.android.feature.hotNews.list

import android.content.Context
import id.garnotor.android.models.news.News
import id.garnotor.android.models.news.NewsRestModel
import id.garnotor.android.rest.entity.RestException
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver

/**
 * Fetches every news item (news/list.php without a location); null entries of the answer are
 * dropped.
 */
class NewsListInteractor(var output: NewsListContract.InteractorOutput?) : NewsListContract.Interactor {

    private val disposable = CompositeDisposable()

    override fun callGetNewsAPI(context: Context, restModel: NewsRestModel) {
        // When the rest model gives no Observable, the method returns without calling output.
        val call = restModel.getNewsHome() ?: return
        val observer = object : DisposableObserver<List<News>>() {
            override fun onNext(response: List<News>) {
                output?.onSuccessGetNews(response)
            }

            override fun onError(e: Throwable) {
                e.printStackTrace()
                // A failure that is not a RestException keeps code 999 and its message as text,
                // which is "null" when it has none.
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
        // A null list becomes empty and null entries are removed, so [a, null, b] arrives as [a,
        // b].
        call.map { it.orEmpty().filterNotNull() }.subscribeWith(observer)
        disposable.add(observer)
    }

    override fun onDestroy() {
        disposable.dispose()
    }
}
