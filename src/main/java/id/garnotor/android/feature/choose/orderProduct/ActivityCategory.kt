/*
 * Shows a store's product categories in a vertical list. On creation it sets up the toolbar and
 * list, reads the session token, and requests the categories for the store id passed in the intent
 * extra "id_store". The asynchronous callback fills the list with a CategoryAdapter on success,
 * toasts the HTTP status code on an error response, and toasts a message for unknown-host or
 * timeout failures. The up button finishes the activity.
 */
package id.garnotor.android.feature.choose.orderProduct

import android.os.Bundle
import android.view.MenuItem
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import id.garnotor.android.R
import id.garnotor.android.models.newProduct.Category
import id.garnotor.android.utils.AppSession

import java.net.SocketTimeoutException
import java.net.UnknownHostException

class ActivityCategory : AppCompatActivity() {
    private val appSession = AppSession()
    private lateinit var key: String

    private fun setupToolbar() {
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
            title = getString(R.string.lbl_category_title)
            elevation = 0f
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_categoryorder)
        setupToolbar()

        // The !! throws if the session holds no token, so this screen expects a signed-in user.
        // The same token authorizes the request and is handed to the adapter.
        key = appSession.getToken(this)!!
        val idStore = intent.getStringExtra("id_store")
        findViewById<RecyclerView>(R.id.category).apply {
            layoutManager = LinearLayoutManager(this@ActivityCategory, LinearLayoutManager.VERTICAL, false)
            setHasFixedSize(true)
        }
        val obj = Api.client().getCategory(key, idStore)
        obj.enqueue(object : Callback<Category> {
            override fun onFailure(call: Call<Category>, t:Throwable) {
                if(t is UnknownHostException) {
                    Toast.makeText(this@ActivityCategory, "Network Error...Please try again", Toast.LENGTH_LONG).show()
                } else if(t is SocketTimeoutException) {
                    Toast.makeText(this@ActivityCategory, "A connection timeout occurred", Toast.LENGTH_LONG).show()
                }
            }
            override fun onResponse(call: Call<Category>, response: Response<Category>) {
                if (response.isSuccessful) {
                    // If the intent had no "id_store", let yields null and the list gets no
                    // adapter. The successful body is asserted non-null with !!.
                    findViewById<RecyclerView>(R.id.category).adapter = idStore?.let { CategoryAdapter(response.body()!!.data, key, it) }
                } else {
                    Toast.makeText(this@ActivityCategory, response.code().toString(), Toast.LENGTH_LONG).show()
                }
            }
        })
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                finish()
            }
        }
        return super.onOptionsItemSelected(item)
    }
}
