/*
 * Loads the vouchers with the session token into ChooseDiscountAdapter and shows a pull-to-refresh
 * spinner while a request runs. Each load adds its observer to one CompositeDisposable, which
 * onDestroy disposes so no answer reaches a finished activity.
 */
package id.garnotor.android.feature.choose.discount

import android.app.Activity
import android.os.Bundle
import android.view.MenuItem
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import id.garnotor.android.R
import id.garnotor.android.models.discount.Discount
import id.garnotor.android.models.discount.DiscountRestModel
import id.garnotor.android.rest.entity.RestException
import id.garnotor.android.utils.AppSession
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver

/**
 * Lists the vouchers and returns the tapped one under "data" with RESULT_OK; back returns
 * RESULT_CANCELED.
 */
class ChooseDiscountActivity : AppCompatActivity() {

    private val disposable = CompositeDisposable()
    /**
     * The result is the activity's own launching intent with the voucher added, so any extras the
     * caller sent come back too.
     */
    private val adapter = ChooseDiscountAdapter { data ->
        setResult(Activity.RESULT_OK, intent.putExtra("data", data))
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_choose_discount)
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
            title = getString(R.string.lbl_choose_discount)
            elevation = 0f
        }
        findViewById<RecyclerView>(R.id.rv_list).apply {
            layoutManager = LinearLayoutManager(this@ChooseDiscountActivity, RecyclerView.VERTICAL, false)
            adapter = this@ChooseDiscountActivity.adapter
        }
        findViewById<SwipeRefreshLayout>(R.id.sw_refresh).setOnRefreshListener { loadData() }
        loadData()
    }

    /**
     * Runs on create and on every pull, and an earlier request is not cancelled. Because setItems
     * replaces the list, the answer that arrives last is the one shown.
     */
    private fun loadData() {
        val refresh = findViewById<SwipeRefreshLayout>(R.id.sw_refresh)
        refresh.isRefreshing = true
        val observer = object : DisposableObserver<List<Discount>>() {
            override fun onNext(response: List<Discount>) {
                refresh.isRefreshing = false
                adapter.setItems(response)
            }

            override fun onError(e: Throwable) {
                refresh.isRefreshing = false
                // RestException messages fall back to a fixed text; for other errors a null
                // message becomes the text "null".
                val message = if (e is RestException) e.message ?: "There is an error" else e.message.toString()
                Toast.makeText(this@ChooseDiscountActivity, message, Toast.LENGTH_SHORT).show()
            }

            override fun onComplete() {
            }
        }
        // A new DiscountRestModel and AppSession are built for every load, and the token is read
        // at call time.
        DiscountRestModel(this).gets(AppSession().getToken(this)).subscribeWith(observer)
        disposable.add(observer)
    }

    /**
     * Leaving this way sets no result, so the caller gets RESULT_CANCELED.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onDestroy() {
        disposable.dispose()
        super.onDestroy()
    }
}
