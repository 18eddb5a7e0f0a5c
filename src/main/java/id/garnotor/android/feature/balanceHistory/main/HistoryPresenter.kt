/*
 * Passes the tab position from the launch intent to the view, and on destroy lets the interactor
 * dispose its subscriptions.
 */
package id.garnotor.android.feature.balanceHistory.main

import android.content.Context
import android.content.Intent

import id.garnotor.android.base.BasePresenter

class HistoryPresenter(val context: Context, val view: HistoryContract.View) : BasePresenter<HistoryContract.View>(), HistoryContract.Presenter, HistoryContract.InteractorOutput {
    private var interactor: HistoryInteractor = HistoryInteractor(this)

    override fun onViewCreated(intent: Intent) {
        // An intent without a "position" extra yields 0, the first tab.
        val position = intent.getIntExtra("position", 0)
        view.setSelectTab(position)
    }

    override fun onDestroy() {
        interactor.onDestroy()
    }

}
