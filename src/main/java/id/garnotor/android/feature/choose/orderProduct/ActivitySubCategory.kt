/*
 * Reads the sub category from the intent, then lists its products with ChooseProductAdapter,
 * loading them through the Retrofit Endpoint on create and on every pull-to-refresh. The spinner
 * turns off on every answer and every failure. A tap puts the Product into the launching intent
 * and finishes with RESULT_OK.
 */
package id.garnotor.android.feature.choose.orderProduct

import android.app.Activity
import android.os.Bundle
import android.view.MenuItem
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.gson.Gson
import id.garnotor.android.R
import id.garnotor.android.feature.choose.productOrderFood.ChooseProductAdapter
import id.garnotor.android.models.newProduct.SubCategoryData
import id.garnotor.android.models.productFood.Product
import id.garnotor.android.utils.AppSession
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Products of one sub category of a store, opened by the food OrderActivity with "data" (the sub
 * category as JSON) and "id_store". The tapped product goes back under "data" with RESULT_OK.
 */
class ActivitySubCategory : AppCompatActivity() {

    private val adapter = ChooseProductAdapter()
    private lateinit var subCategory: SubCategoryData

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sub_category)
        // Must run before loadProducts, which reads id_category from subCategory. The "data" extra
        // has to hold the JSON of a SubCategoryData.
        subCategory = Gson().fromJson(intent.getStringExtra("data"), SubCategoryData::class.java)
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
            title = subCategory.name_category
            elevation = 0f
        }
        findViewById<RecyclerView>(R.id.rv_list).apply {
            layoutManager = LinearLayoutManager(this@ActivitySubCategory, RecyclerView.VERTICAL, false)
            adapter = this@ActivitySubCategory.adapter
        }
        adapter.setCallback(object : ChooseProductAdapter.ItemClickCallback {
            override fun onClick(data: Product) {
                // Sending the launching intent back overwrites its "data" JSON with the Product
                // and keeps "id_store".
                setResult(Activity.RESULT_OK, intent.putExtra("data", data))
                finish()
            }
        })
        findViewById<SwipeRefreshLayout>(R.id.sw_refresh).setOnRefreshListener { loadProducts() }
        loadProducts()
    }

    private fun loadProducts() {
        val refresh = findViewById<SwipeRefreshLayout>(R.id.sw_refresh)
        refresh.isRefreshing = true
        val key = AppSession().getToken(this)
        // id_store is read from the intent on each load. A missing extra gives null, which
        // Retrofit leaves out of the query.
        Api.client().getProduct(key, intent.getStringExtra("id_store"), subCategory.id_category)
            .enqueue(object : Callback<Endpoint.ProductList> {
                override fun onResponse(call: Call<Endpoint.ProductList>, response: Response<Endpoint.ProductList>) {
                    refresh.isRefreshing = false
                    val products = response.body()?.data
                    if (response.isSuccessful && products != null) {
                        // ChooseProductAdapter.setItems appends, so the list is cleared first; a
                        // refresh then replaces the rows instead of repeating them.
                        adapter.clearAdapter()
                        adapter.setItems(products)
                    } else {
                        // Shows the HTTP status as text, for example "404"; a 200 whose body has
                        // no data shows "200".
                        Toast.makeText(this@ActivitySubCategory, response.code().toString(), Toast.LENGTH_LONG).show()
                    }
                }

                // Reached only when no usable HTTP answer arrives, such as on a network or parsing
                // failure.
                override fun onFailure(call: Call<Endpoint.ProductList>, t: Throwable) {
                    refresh.isRefreshing = false
                    Toast.makeText(this@ActivitySubCategory, "Network Error...Please try again", Toast.LENGTH_LONG).show()
                }
            })
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }
}
