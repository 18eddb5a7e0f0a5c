/*
 * One helper that hands back a CompositeDisposable ready for new subscriptions.
 */
package id.garnotor.android.utils

import io.reactivex.disposables.CompositeDisposable

/**
 * Helpers for the interactors' CompositeDisposable.
 */
object DisposableUtil {

    /**
     * A disposed CompositeDisposable disposes anything added to it later, so it is replaced by a
     * new one; an open one is kept.
     */
    fun restart(disposable: CompositeDisposable): CompositeDisposable {
        // Callers must keep the returned object, since for a disposed input it is a different
        // instance: disposable = DisposableUtil.restart(disposable).
        return if (disposable.isDisposed) CompositeDisposable() else disposable
    }
}
