/*
 * Declares the view, presenter and interactor roles for showing one news item. The presenter reads
 * the item from an intent and passes its title, detail and image to the view. The interactor only
 * manages its subscriptions.
 */
package id.garnotor.android.feature.hotNews.view

import android.content.Intent
import id.garnotor.android.base.BaseInteractorImpl
import id.garnotor.android.base.BaseInteractorOutputImpl
import id.garnotor.android.base.BasePresenterImpl
import id.garnotor.android.base.BaseViewImpl

interface ViewNewsContract {

    interface View: BaseViewImpl {

        fun setNews(title: String?, detail: String?, img: String?)
        fun showMessage(code: Int, message: String?)
        fun onClose(id: Int)
    }

    interface Presenter: BasePresenterImpl<View> {

        fun onViewCreated(intent: Intent)
        fun onDestroy()
    }

    interface InteractorOutput: BaseInteractorOutputImpl {

    }

    interface Interactor: BaseInteractorImpl {

        fun onRestartDisposable()
        fun onDestroy()
    }
}
