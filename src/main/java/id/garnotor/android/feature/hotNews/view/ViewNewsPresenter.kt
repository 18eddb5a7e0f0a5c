/*
 * Shows one news item passed in the launching intent. The interactor is kept only so that
 * onDestroy can dispose its subscriptions.
 */
package id.garnotor.android.feature.hotNews.view

import android.content.Context
import android.content.Intent
import id.garnotor.android.base.BasePresenter
import id.garnotor.android.models.news.News
import id.garnotor.android.models.news.NewsRestModel

class ViewNewsPresenter(
    val context: Context,
    val view: ViewNewsContract.View
): BasePresenter<ViewNewsContract.View>()
, ViewNewsContract.Presenter, ViewNewsContract.InteractorOutput {

    private var interactor = ViewNewsInteractor(this)
    private var categoryRestModel = NewsRestModel(context)

    private var data: News? = null

    override fun onViewCreated(intent: Intent) {
        // The intent must carry a News under "data", or the non-null cast throws. After a
        // successful cast, the let below always runs.
        data = intent.getSerializableExtra("data") as News

        data?.let { view.setNews(it.title, it.detail, it.img) }
    }

    override fun onDestroy() {
        interactor.onDestroy()
    }
}
