/*
 * Ties the news list screen together: the View shows data and routes errors, the Presenter starts
 * loading, the Interactor calls the news API, and the InteractorOutput carries its answer back to
 * the Presenter. onDestroy on the Presenter and the Interactor ends running requests.
 */
package id.garnotor.android.feature.hotNews.list

import android.content.Context
import id.garnotor.android.base.BaseInteractorImpl
import id.garnotor.android.base.BaseInteractorOutputImpl
import id.garnotor.android.base.BasePresenterImpl
import id.garnotor.android.base.BaseViewImpl
import id.garnotor.android.models.news.News
import id.garnotor.android.models.news.NewsRestModel

/**
 * Contract of the news list (NewsListActivity and the news tab NewsFragment).
 */
interface NewsListContract {

    interface View : BaseViewImpl {
        fun setData(list: MutableList<News>)
        fun setNews(list: MutableList<News>)
        /**
         * In NewsFragment this clears the list and asks the presenter to load, so setData or
         * setNews must follow.
         */
        fun reloadData()
        fun openViewNewsPage(data: News)
        fun showErrorMessage(code: Int, message: String?)
        fun showSuccessMessage(message: String?)
    }

    interface Presenter : BasePresenterImpl<View> {
        fun onViewCreated()
        fun loadNews()
        fun onDestroy()
    }

    interface Interactor : BaseInteractorImpl {
        fun callGetNewsAPI(context: Context, restModel: NewsRestModel)
        fun onDestroy()
    }

    interface InteractorOutput : BaseInteractorOutputImpl {
        fun onSuccessGetNews(list: List<News>)
        fun onFailedAPI(code: Int, message: String)
    }
}
