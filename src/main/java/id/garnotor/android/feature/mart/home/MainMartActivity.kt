/*
 * Mart home screen: renderView attaches three grids for products, categories and stores and wires
 * the buttons, then the presenter loads data and pushes it back through the View methods here.
 * onViewCreated is called from startingUpActivity and again from every onResume, which also
 * follows the first start, so each set method clears its adapter before adding rows to keep
 * reloads from duplicating them. Every tap launches another screen through startActivityForResult
 * with one shared request code, mostly tagging it with the feature extra mart.
 */
package id.garnotor.android.feature.mart.home

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem

import androidx.recyclerview.widget.GridLayoutManager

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
import id.garnotor.android.models.category.Category
import id.garnotor.android.models.news.News
import id.garnotor.android.models.productFood.Product
import id.garnotor.android.models.store.Store
import id.garnotor.android.models.user.User
import id.garnotor.android.rest.entity.RestException
import id.garnotor.android.ui.ext.toast
import id.garnotor.android.utils.glide.GlideApp

import com.ahmadveb.itdev88.utils.imageslider.ImageSliderItem

import kotlinx.android.synthetic.main.activity_main_mart.*

class MainMartActivity : BaseActivity<MainMartPresenter, MainMartContract.View>(), MainMartContract.View {

    // Single request code for every screen launched from here, so a returned result cannot be told
    // apart by its code.
    private val CODE_OPEN_ADD = 101

    // Adapters live as long as the activity and are reused across reloads; renderView attaches
    // them to their lists.
    private val adapter: ProductAdapter = ProductAdapter()
    private val adapterresto: RestoAdapter = RestoAdapter()
    private val adaptercategory: CategoryAdapter = CategoryAdapter()

    override fun createPresenter(): MainMartPresenter {
        return MainMartPresenter(this, this)
    }

    override fun createLayout(): Int {
        return R.layout.activity_main_mart
    }

    // renderView runs first so each list has its adapter and click callback before the presenter
    // delivers any data.
    override fun startingUpActivity(savedInstanceState: Bundle?) {
        renderView()
        presenter?.onViewCreated()
    }

    // Reloads the screen's data each time the user comes back to it.
    override fun onResume() {
        super.onResume()
        presenter?.onViewCreated()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter?.onDestroy()
    }

    // The home arrow closes the screen, and the event is still passed on to the base class.
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }

    // Returns the activity's own launching intent as the result data.
    override fun onClose(resultCode: Int) {
        setResult(resultCode, intent)
        finish()
    }

    fun hideLoading() {
        hideLoadingDialog()
    }

    // openFull, openNearby and openBest build the same StoreListActivity intent and differ only in
    // title and in the fixed id word (full, nearby, best), where openStore puts a category id
    // instead.
    override fun openFull() {
        val title = getString(R.string.lbl_open23)

        val next = Intent(this, StoreListActivity::class.java)
        next.putExtra("title", title)
        next.putExtra("feature", "mart")
        next.putExtra("type", "General store")
        next.putExtra("id", "full")
        startActivityForResult(next, CODE_OPEN_ADD)
    }

    override fun openNearby() {
        val title = getString(R.string.lbl_nearby)

        val data = OrderActivity.data

        val next = Intent(this, StoreListActivity::class.java)
        next.putExtra("title", title)
        next.putExtra("feature", "mart")
        next.putExtra("type", "General store")
        next.putExtra("id", "nearby")
        startActivityForResult(next, CODE_OPEN_ADD)
    }

    override fun openBest() {
        val title = getString(R.string.lbl_best_seller)

        val data = OrderActivity.data

        val next = Intent(this, StoreListActivity::class.java)
        next.putExtra("title", title)
        next.putExtra("feature", "mart")
        next.putExtra("type", "General store")
        next.putExtra("id", "best")
        startActivityForResult(next, CODE_OPEN_ADD)
    }

    override fun openVoucher() {
        val next = Intent(this, VoucherListActivity::class.java)
        startActivityForResult(next, CODE_OPEN_ADD)
    }

    override fun openPoint() {
        val next = Intent(this, PointActivity::class.java)
        startActivityForResult(next, CODE_OPEN_ADD)
    }

    // The localized label is passed as the search extra, not text typed by the user.
    override fun searchFood() {
        val data = getString(R.string.lbl_search_product)
        val next = Intent(this, ListActivity::class.java)
        next.putExtra("feature", "mart")
        next.putExtra("type", "General store")
        next.putExtra("search", data)
        startActivityForResult(next, CODE_OPEN_ADD)
    }

    // Passes the whole product along with its store name and store id, so the order screen opens
    // on that product's store.
    override fun onOrder(data: Product) {
        val title = data?.name_store

        val id = data?.id_store

        OrderActivity.data

        val next = Intent(this, OrderActivity::class.java)
        next.putExtra("data", data)
        next.putExtra("title", title)
        next.putExtra("feature", "mart")
        next.putExtra("id", id)
        startActivityForResult(next, CODE_OPEN_ADD)
    }

    // Opens the store page with the store's name and id; unlike the store lists it sends no type
    // extra.
    override fun onOrderStore(data: Store) {
        val title = data?.name_store

        val id = data?.id_store

        val data = OrderActivity.data

        val next = Intent(this, MainStoreActivity::class.java)
        next.putExtra("title", title)
        next.putExtra("id", id)
        next.putExtra("feature", "mart")
        startActivityForResult(next, CODE_OPEN_ADD)
    }

    // Lists the stores of one category, using its name as the title and its id as the id extra.
    override fun openStore(data: Category) {
        val title = data?.name_category

        val id = data?.id_category

        val data = OrderActivity.data

        val next = Intent(this, StoreListActivity::class.java)
        next.putExtra("title", title)
        next.putExtra("feature", "mart")
        next.putExtra("type", "General store")
        next.putExtra("id", id)
        startActivityForResult(next, CODE_OPEN_ADD)
    }

    // Only the first user is read, so the list must hold at least one entry.
    override fun setUser(list: List<User>) {
        et_location.text = list[0].location
        // id_face serves as both placeholder and error image; CenterCrop then CircleCrop fills the
        // square and cuts it to a circle.
        GlideApp.with(this)
                .load(list[0].img)
                .error(R.drawable.id_face)
                .placeholder(R.drawable.id_face)
                .transform(CenterCrop(), CircleCrop())
                .into(et_photo)
    }

    override fun setBanner(list: List<News>) {
        val imageSlider = findViewById<ImageSlider>(R.id.imageSlider)
        val news : MutableList<ImageSliderItem> = mutableListOf()
        // One slider item per news entry, in list order, carrying its image and title; an empty
        // list gives the range 0..-1, which has no steps, so the slider is set to an empty list.
        for(k in 0 .. list.size - 1){
            news.add(ImageSliderItem(list[k].img,list[k].title))
        }
        imageSlider.setImageList(news)
    }

    // Clearing first makes each delivery replace the grid; setItems then reports an insert
    // starting at position 0.
    override fun setData(list: List<Product>) {
        adapter.clearAdapter()
        adapter.setItems(list)
    }

    override fun setResto(list: List<Store>) {
        adapterresto.clearAdapter()
        adapterresto.setItems(list)
    }

    override fun setCategory(list: List<Category>) {
        adaptercategory.clearAdapter()
        adaptercategory.setItems(list)
    }

    // The loading dialog is dismissed before anything else; three codes send the user to login,
    // maintenance or update screens, and any other code shows a toast only when a message exists.
    override fun showMessage(code: Int, msg: String?) {
        hideLoadingDialog()
        if (code == RestException.CODE_USER_NOT_FOUND) {
            restartLoginActivity()
        } else if (code == RestException.CODE_MAINTENANCE) {
            openMaintenanceActivity()
        } else if (code == RestException.CODE_UPDATE_APP) {
            openUpdateActivity()
        } else {
            if (msg != null) {
                toast(this@MainMartActivity, this, msg)
            }
        }
    }

    private fun renderView() {
        // Products use a 6-column grid, categories 9 columns and stores 6; each adapter's callback
        // forwards to the matching View method so taps and the presenter share one navigation
        // path.
        val layoutManager2 = GridLayoutManager(this, 6)
        rv_list.layoutManager = layoutManager2
        rv_list.adapter = adapter
        adapter.callback = object : ProductAdapter.ItemClickCallback {
            override fun onClick(data: Product) {
                onOrder(data)
            }
        }

        val layoutManager4 = GridLayoutManager(this, 9)
        rv_listcategory.layoutManager = layoutManager4
        rv_listcategory.adapter = adaptercategory
        adaptercategory.callback = object : CategoryAdapter.ItemClickCallback {
            override fun onClick(data: Category) {
                openStore(data)
            }
        }

        val layoutManager1 = GridLayoutManager(this, 6)
        rv_list2.layoutManager = layoutManager1
        rv_list2.adapter = adapterresto
        adapterresto.callback = object : RestoAdapter.ItemClickCallback {
            override fun onClick(data: Store) {
                onOrderStore(data)
            }
        }

        // The location text opens the point screen, and the close button finishes the activity
        // directly without setting a result.
        et_searc_food.setOnClickListener { searchFood() }
        tv_location.setOnClickListener { openPoint() }
        btn_close.setOnClickListener { finish() }
        btn_nearby.setOnClickListener { openNearby() }
        btn_best.setOnClickListener { openBest() }
        btn_full.setOnClickListener { openFull() }
        btn_voucher.setOnClickListener { openVoucher() }
    }

}
