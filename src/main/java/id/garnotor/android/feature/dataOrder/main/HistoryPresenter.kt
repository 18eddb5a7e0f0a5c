/*
 * Connects the history screen to its interactor. When the view is created it reads the "position"
 * int extra from the intent, using 0 when the extra is absent, and passes it to the view's
 * setSelectTab. onDestroy forwards to the interactor, which disposes its subscriptions.
 */
package id.garnotor.android.feature.dataOrder.main

import android.content.Context
import android.content.Intent

import id.garnotor.android.base.BasePresenter

class HistoryPresenter(val context: Context, private val view: HistoryContract.View) :
    BasePresenter<HistoryContract.View>(), HistoryContract.Presenter, HistoryContract.InteractorOutput {

    private var interactor = HistoryInteractor(this)

    override fun onViewCreated(intent: Intent) {
        val pos = intent.getIntExtra("position", 0)
        view.setSelectTab(pos)
    }

    override fun onDestroy() {
        interactor.onDestroy()
    }
}
