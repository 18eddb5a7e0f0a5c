package id.garnotor.android.models.news

import a7.d
import android.content.Context
import id.garnotor.android.rest.RestClient
import id.garnotor.android.rest.RestModel

/**
 * Each method chains the same .d(...) and .a(...) calls onto its interface call, as every
 * RestModel in this package does.
 */
class NewsRestModel(context: Context) : RestModel<NewsRestInterface>(context) {

    override fun createRestInterface(): NewsRestInterface {
        return RestClient.create(NewsRestInterface::class.java)
    }

    fun getNewsHome(): d<List<News?>?>? {
        return getRestInterface().getNewsHome()
                .d(o7.a_2.a)
                    .a(b7.a_2.a())
    }

    fun getNews(location: String): d<List<News?>?>? {
        return getRestInterface().getNews(location)
                .d(o7.a_2.a)
                    .a(b7.a_2.a())
    }

    fun getBanner(location: String): d<List<News?>?>? {
        return getRestInterface().getBanner(location)
            .d(o7.a_2.a)
            .a(b7.a_2.a())
    }
}
