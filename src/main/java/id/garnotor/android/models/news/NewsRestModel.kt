/*
 * Wraps NewsRestInterface so callers get news and banner lists whose request runs on the IO
 * scheduler and whose result is delivered on the Android main thread. Each method calls the
 * service returned by the inherited getRestInterface. createRestInterface is the override that
 * gives RestModel a service built by RestClient.createService.
 */
package id.garnotor.android.models.news

import io.reactivex.Observable
import android.content.Context
import id.garnotor.android.rest.RestClient
import id.garnotor.android.rest.RestModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Each method chains the same .subscribeOn(...) and .observeOn(...) calls onto its interface call, as every
 * RestModel in this package does.
 */
class NewsRestModel(context: Context) : RestModel<NewsRestInterface>(context) {

    override fun createRestInterface(): NewsRestInterface {
        return RestClient.createService(NewsRestInterface::class.java)
    }

    /**
     * Requests list.php with no location query, the same endpoint getNews uses.
     */
    fun getNewsHome(): Observable<List<News>> {
        return getRestInterface().getNewsHome()
                .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * The non-null location narrows the interface's String?, so this wrapper always sends a
     * location query.
     */
    fun getNews(location: String): Observable<List<News>> {
        return getRestInterface().getNews(location)
                .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * The request is only sent when the returned Observable is subscribed; errors also reach
     * onError on the main thread.
     */
    fun getBanner(location: String): Observable<List<News>> {
        return getRestInterface().getBanner(location)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }
}
