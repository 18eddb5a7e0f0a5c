/*
 * Connects the history view to a HistoryInteractor that reports back to this presenter.
 */
package id.garnotor.android.feature.history.main

import android.content.Context
import android.content.Intent

import id.garnotor.android.base.BasePresenter

class HistoryPresenter(val context: Context, val view: HistoryContract.View) : BasePresenter<HistoryContract.View>(), HistoryContract.Presenter, HistoryContract.InteractorOutput {

    private var interactor : HistoryInteractor =  HistoryInteractor(this)

    override fun onViewCreated(intent: Intent) {

        // A missing "position" extra defaults to 0, the first tab, before it is handed to the
        // view.
        intent.getIntExtra("position", 0).run {
            view.setSelectTab(this)
        }
    }

    override fun onDestroy() {
        interactor.onDestroy()
    }
}
