/*
 * Runs the pharmacy home screen. It builds a grid of products and a grid of stores, wires each tap
 * target to launch another screen, and lets the presenter fill the screen through setBanner,
 * setData, setResto and setUser. The presenter is asked to load through onViewCreated at start-up
 * and again on every onResume, so content refreshes whenever the screen returns. Every launch uses
 * the one request code, and errors come back through showMessage, which routes some codes to the
 * login, maintenance or update screens.
 */
package id.garnotor.android.feature.pharmacy.home

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ahmadveb.itdev88.utils.imageslider.ImageSlider

import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop

import id.garnotor.android.R
import id.garnotor.android.base.BaseActivity
import id.garnotor.android.feature.food.main.OrderActivity
import id.garnotor.android.feature.food.search.list.ListActivity
import id.garnotor.android.feature.food.store.list.StoreListActivity
import id.garnotor.android.feature.point.PointActivity
import id.garnotor.android.feature.store.MainStoreActivity
import id.garnotor.android.feature.voucher.list.VoucherListActivity
import id.garnotor.android.models.news.News
import id.garnotor.android.models.productFood.Product
import id.garnotor.android.models.store.Store
import id.garnotor.android.models.user.User
import id.garnotor.android.rest.entity.RestException
import id.garnotor.android.ui.ext.toast
import id.garnotor.android.utils.glide.GlideApp

import com.ahmadveb.itdev88.utils.imageslider.ImageSliderItem

class MainPharmacyActivity:
        BaseActivity<MainPharmacyPresenter, MainPharmacyContract.View>(),
        MainPharmacyContract.View{

    /**
     * Every startActivityForResult call here uses this request code, so a returned result cannot
     * be told apart by request code alone.
     */
    private val CODE_OPEN_ADD = 101
    private val adapter = ProductAdapter()
    private val adapterresto = RestoAdapter()

    /**
     * Views and click handlers are wired before the presenter is asked to load, so the grids
     * already have their adapters when data arrives.
     */
    override fun startingUpActivity(savedInstanceState: Bundle?) {
        renderView()
        presenter?.onViewCreated()

    }
    private fun renderView() {
        // Six spans per row. With no span-size lookup set, each item fills one span, so six items
        // fit on a row.
        val layoutManager = GridLayoutManager(this, 6)
        findViewById<RecyclerView>(R.id.rv_list).layoutManager = layoutManager
        findViewById<RecyclerView>(R.id.rv_list).adapter = adapter
        adapter.callback = object : ProductAdapter.ItemClickCallback {
            override fun onClick(data: Product) {
                onOrder(data)
            }
        }

        val layoutManagerResto = GridLayoutManager(this, 6)
        findViewById<RecyclerView>(R.id.rv_list2).layoutManager = layoutManagerResto
        findViewById<RecyclerView>(R.id.rv_list2).adapter = adapterresto
        adapterresto.callback = object : RestoAdapter.ItemClickCallback {
            override fun onClick(data: Store) {
                onOrderStore(data)
            }

        }


        findViewById<TextView>(R.id.et_searc_food).setOnClickListener {
            searchFood()
        }
        findViewById<LinearLayout>(R.id.tv_location).setOnClickListener {
            openPoint()
        }
        findViewById<ImageView>(R.id.btn_close).setOnClickListener {
            finish()
        }

        // These three buttons all open StoreListActivity and differ only in the title and id
        // extras.
        findViewById<LinearLayout>(R.id.btn_nearby).setOnClickListener {
            openNearby()
        }
        findViewById<LinearLayout>(R.id.btn_best).setOnClickListener {
            openBest()
        }
        findViewById<LinearLayout>(R.id.btn_full).setOnClickListener {
            openFull()
        }
        findViewById<LinearLayout>(R.id.btn_voucher).setOnClickListener {
            openVoucher()
        }
    }

    /**
     * Passes the whole product to OrderActivity as the data extra. The product's store name
     * becomes the title and its store id becomes the id.
     */
    override fun onOrder(data: Product) {
        var cat = data.name_store
        var id = data.id_store
        OrderActivity.data
        val fitur = "health"
        val intent = Intent(this, OrderActivity::class.java)
        intent.putExtra("data", data)
        intent.putExtra("title", cat)
        intent.putExtra("feature", fitur)
        intent.putExtra("id", id)
        startActivityForResult(intent, CODE_OPEN_ADD)
    }

    /**
     * Sends the same title, feature and id extras as onOrder, but it opens MainStoreActivity and
     * passes no data object.
     */
    override fun onOrderStore(data: Store) {
        var cat = data.name_store
        var id = data.id_store
        OrderActivity.data
        val fitur = "health"
        val intent = Intent(this, MainStoreActivity::class.java)
        intent.putExtra("title", cat)
        intent.putExtra("feature", fitur)
        intent.putExtra("id", id)
        startActivityForResult(intent, CODE_OPEN_ADD)
    }

    override fun openPoint() {
        startActivityForResult(Intent(this,PointActivity::class.java), CODE_OPEN_ADD)
    }

    /**
     * The id extra holds a fixed key, here "nearby", and type is "Healthcare". openBest and
     * openFull send "best" and "full" in the same way.
     */
    override fun openNearby() {
        var cat = getString(R.string.lbl_nearby)
        OrderActivity.data
        val fitur = "health"
        var id = "nearby"
        var type = "Healthcare"
        val intent = Intent(this, StoreListActivity::class.java)
        intent.putExtra("title", cat)
        intent.putExtra("feature", fitur)
        intent.putExtra("type", type)
        intent.putExtra("id", id)
        startActivityForResult(intent, CODE_OPEN_ADD)
    }
    override fun openBest() {
        var cat = getString(R.string.lbl_best_seller)
        OrderActivity.data
        val fitur = "health"
        var id = "best"
        var type = "Healthcare"
        val intent = Intent(this, StoreListActivity::class.java)
        intent.putExtra("title", cat)
        intent.putExtra("feature", fitur)
        intent.putExtra("type", type)
        intent.putExtra("id", id)
       startActivityForResult(intent, CODE_OPEN_ADD)
    }

    override fun openFull() {
           var cat = getString(R.string.lbl_open23)
        val fitur = "health"
        var id = "full"
        var type = "Healthcare"
        val intent = Intent(this, StoreListActivity::class.java)
        intent.putExtra("title", cat)
        intent.putExtra("feature", fitur)
        intent.putExtra("type", type)
        intent.putExtra("id", id)
        startActivityForResult(intent, CODE_OPEN_ADD)

    }

    override fun openVoucher() {
        val intent = Intent(this, VoucherListActivity::class.java)
        startActivityForResult(intent, CODE_OPEN_ADD)
    }

    /**
     * The search extra carries the lbl_search_drugs resource text, not anything the user typed.
     */
    override fun searchFood() {
        var search = getString(R.string.lbl_search_drugs)
        val fitur = "health"
        var type = "Healthcare"
        val intent = Intent(this, ListActivity::class.java)
        intent.putExtra("feature", fitur)
        intent.putExtra("search", search)
        intent.putExtra("type", type)
        startActivityForResult(intent, CODE_OPEN_ADD)

    }

    /**
     * Returns the given result code with the intent this activity was started with, then closes
     * the screen.
     */
    override fun onClose(code: Int){
        setResult(code, getIntent())
        finish()
    }

    override fun createPresenter(): MainPharmacyPresenter = MainPharmacyPresenter(this, this)

    override fun createLayout(): Int = R.layout.activity_main_pharmacy

    /**
     * Loads again on each resume, so the data refreshes after returning from any screen launched
     * here.
     */
    override fun onResume() {
        super.onResume()
        presenter?.onViewCreated()
    }

    override fun setBanner(list: List<News>) {
        val imageList = ArrayList<ImageSliderItem>() // Create image list
        // Each news item becomes one slide made of its img and title, in list order. For an empty
        // list the range 0..-1 is empty, so the slider gets an empty list.
        for (i in 0..list.size - 1) {
            val title = list[i].title
            val image = list[i]?.img
            imageList.add(ImageSliderItem(image, title))
        }
        findViewById<ImageSlider>(R.id.imageSlider).setImageList(imageList)
    }

    override fun setData(list: List<Product>) {
        // Clears before setting, so the grid shows only the items of this call.
        adapter.clearAdapter()
        adapter.setItems(list)
    }
    override fun setResto(list: List<Store>) {
        adapterresto.clearAdapter()
        adapterresto.setItems(list)
    }
    override fun setUser(user: List<User>) {
        // Only the first user is read, so the list must hold at least one entry or the indexing
        // throws.
        findViewById<TextView>(R.id.et_location).setText(user[0].location)
        val foto = user[0].img

        // Shows id_face while the photo loads and if loading fails. CenterCrop followed by
        // CircleCrop fills the view and then cuts the image to a circle.
        GlideApp.with(this@MainPharmacyActivity)
            .load(foto)
            .error(R.drawable.id_face)
            .placeholder(R.drawable.id_face)

            .transform(CenterCrop(), CircleCrop())
            .into(findViewById<ImageView>(R.id.et_photo))
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter?.onDestroy()
    }

    override fun showMessage(code: Int, message: String?) {
        // The loading dialog is hidden for every code. Codes are checked in order: user not found
        // restarts login, maintenance and update open their own screens, and any other code only
        // toasts a non-null message, so another code with a null message shows nothing.
        hideLoadingDialog()
        if (code == RestException.CODE_USER_NOT_FOUND) {
            restartLoginActivity()
        } else if (code == RestException.CODE_MAINTENANCE) { // open maintenance activity
            openMaintenanceActivity()
        } else if (code == RestException.CODE_UPDATE_APP) { // open update activity
            openUpdateActivity()
        } else if (message != null) {
            toast(this, message)
        }
    }
    fun hideLoading() {
        hideLoadingDialog()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar home button closes the screen, but the event still goes to super, and
        // super's return value is passed back.
        if (item.itemId == android.R.id.home) {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }
}
