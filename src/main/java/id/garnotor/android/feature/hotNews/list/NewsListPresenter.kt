/*
 * Connects the news list view to NewsListInteractor: loadNews starts the request, and the
 * interactor's answers come back here as the InteractorOutput and become setNews or
 * showErrorMessage calls.
 */
package id.garnotor.android.feature.hotNews.list

import android.content.Context
import id.garnotor.android.base.BasePresenter
import id.garnotor.android.models.news.News
import id.garnotor.android.models.news.NewsRestModel

class NewsListPresenter(val context: Context, val view: NewsListContract.View) : BasePresenter<NewsListContract.View>(), NewsListContract.Presenter, NewsListContract.InteractorOutput {

    private val interactor = NewsListInteractor(this)
    private val restModel = NewsRestModel(context)

    override fun onViewCreated() {
        // Loading is started by the view itself through reloadData, which lets it reset its list
        // before loadNews runs.
        view.reloadData()
    }

    override fun loadNews() {
        interactor.callGetNewsAPI(context, restModel)
    }

    override fun onSuccessGetNews(list: List<News>) {
        // Copied into an ArrayList because the view takes a MutableList.
        view.setNews(ArrayList(list))
    }

    override fun onFailedAPI(code: Int, message: String) {
        view.showErrorMessage(code, message)
    }

    override fun onDestroy() {
        interactor.onDestroy()
    }
}
