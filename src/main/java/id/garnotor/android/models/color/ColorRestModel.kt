/*
 * Wraps the RestClient-built ColorRestInterface service and moves its one call off the main
 * thread.
 */
package id.garnotor.android.models.color

import android.content.Context
import id.garnotor.android.rest.RestClient
import id.garnotor.android.rest.RestModel
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * The vehicle colours to pick from, on the IO scheduler, answered on the main thread.
 */
class ColorRestModel(context: Context) : RestModel<ColorRestInterface>(context) {

    override fun createRestInterface(): ColorRestInterface =
        RestClient.createService(ColorRestInterface::class.java)

    /**
     * Each subscription sends the request again, and observers receive the colour list on the main
     * thread, so views can be updated directly.
     */
    fun gets(key: String): Observable<List<Color>> {
        return getRestInterface().gets(key)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }
}
