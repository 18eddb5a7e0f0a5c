/*
 * Provides a reusable compose() step for any element type T. It applies the same
 * IO-then-main-thread scheduling that the rest models write out inline.
 */
package id.garnotor.android.rest.util

import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Runs a request on the IO scheduler and delivers its result on the main thread.
 */
object SchedulerTransformer {

    fun <T> get(): ObservableTransformer<T, T> {
        return ObservableTransformer { upstream ->
            upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        }
    }
}
