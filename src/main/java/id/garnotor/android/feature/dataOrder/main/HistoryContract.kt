/*
 * Declares the roles of the history pager screen. The Presenter reads the starting tab from the
 * launch Intent and asks the View to select it. The Interactor only manages disposables, and
 * InteractorOutput declares no callbacks, so neither of them carries a request.
 */
package id.garnotor.android.feature.dataOrder.main

import android.content.Intent
import id.garnotor.android.base.BaseInteractorImpl
import id.garnotor.android.base.BaseInteractorOutputImpl
import id.garnotor.android.base.BasePresenterImpl
import id.garnotor.android.base.BaseViewImpl

/**
 * Contract between Presenter, Interactor and View of the history pager screen.
 */
interface HistoryContract {

    interface Presenter : BasePresenterImpl<View> {
        /**
         * Reads the "position" extra and selects that tab.
         */
        fun onViewCreated(intent: Intent)
        fun onDestroy()
    }

    interface View : BaseViewImpl {
        fun setSelectTab(position: Int)
        /**
         * Selects the tab and reloads its list.
         */
        fun checkTab(position: Int)
    }

    interface Interactor : BaseInteractorImpl {
        fun onDestroy()
        fun onRestartDisposable()
    }

    interface InteractorOutput : BaseInteractorOutputImpl
}
