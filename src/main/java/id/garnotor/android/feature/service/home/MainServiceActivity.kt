/*
 * Runs the service home screen: grids of products, categories and stores, a banner slider, the
 * user's location and photo, and buttons that open listing, voucher, point and search screens. The
 * presenter is built with this activity as both context and view. onViewCreated asks it to load,
 * and it hands results back through the set methods, each of which empties an adapter and refills
 * it. Adapter callbacks wired in renderView route taps to the open and onOrder methods. Those
 * methods pack extras into an Intent and start the target screen for a result. Errors come back
 * through showMessage.
 */
package id.garnotor.android.feature.service.home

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
import id.garnotor.android.feature.food.home.RestoAdapter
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

class MainServiceActivity : BaseActivity<MainServicePresenter, MainServiceContract.View>(), MainServiceContract.View{

    /**
     * Every screen launched from here uses this same request code, so results cannot be told apart
     * by code alone.
     */
    private val CODE_OPEN_ADD = 101

    /**
     * The adapters are fields so that the presenter's set callbacks refill the same instances that
     * renderView attached to the lists.
     */
    private val adapter = ProductAdapter()
    private val adapterresto= RestoAdapter()
    private val adaptercategory = CategoryAdapter()

    /**
     * Override section
     * */
    override fun startingUpActivity(savedInstanceState: Bundle?) {
        // The views and adapter callbacks are set up before loading is requested, so data that
        // arrives has an attached adapter to go into.
        renderView()
        getPresenter()?.onViewCreated()
    }

    override fun createPresenter(): MainServicePresenter = MainServicePresenter(this, this)

    override fun createLayout(): Int = R.layout.activity_main_service

    /**
     * The toolbar home arrow closes the screen. The item is still passed to super, and super's
     * result is returned.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }

    private fun renderView() {
        // The product grid uses 6 spans, and so does the store grid further down. The category
        // grid uses 3.
        val layoutManager = GridLayoutManager(this,6)

        findViewById<RecyclerView>(R.id.rv_list).layoutManager = layoutManager
        findViewById<RecyclerView>(R.id.rv_list).adapter = adapter

        adapter.callback = object : ProductAdapter.ItemClickCallback {
            override fun onClick(data: Product) {
                onOrder(data)
            }
        }
        val layoutManager2 = GridLayoutManager(this,3)

        findViewById<RecyclerView>(R.id.rv_listcategory).layoutManager = layoutManager2
        findViewById<RecyclerView>(R.id.rv_listcategory).adapter = adaptercategory

        // A category tap opens the store list filtered by that category, through openStore.
        adaptercategory.callback = object : CategoryAdapter.ItemClickCallback{
            override fun onClick(data: Category) {
                openStore(data)
            }


        }
        val layoutManagerresto = GridLayoutManager(this,6)

        findViewById<RecyclerView>(R.id.rv_list2).layoutManager = layoutManagerresto
        findViewById<RecyclerView>(R.id.rv_list2).adapter = adapterresto

        adapterresto.callback = object : RestoAdapter.ItemClickCallback {
            override fun onClick(data: Store) {
                onOrderStore(data)
            }
        }


        // The search field works as a button that opens the search screen. It is not typed into
        // here.
        findViewById<TextView>(R.id.et_searc_food).setOnClickListener {
           searchFood()
        }
        findViewById<LinearLayout>(R.id.tv_location).setOnClickListener {
            openPoint()
        }
        findViewById<ImageView>(R.id.btn_close).setOnClickListener {
            finish()
        }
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
     * Presenter callback section
     * */
    override fun setUser(list: List<User>) {
        // Only the first user is used. An empty list makes list[0] throw
        // IndexOutOfBoundsException.
        findViewById<TextView>(R.id.et_location).text = list[0].location
        // The photo is circle-cropped. id_face shows while it loads and if loading fails.
        GlideApp.with(this)
            .load(list[0].img)
            .error(R.drawable.id_face)
            .placeholder(R.drawable.id_face)
            .transform(
                CenterCrop(),
                CircleCrop()
            )
            .into(findViewById<ImageView>(R.id.et_photo))
    }

    override fun onClose(result: Int) {
        // The result is returned with the intent that launched this activity, so its extras go
        // back to the caller.
        setResult(result, intent)
        finish()
    }
    override fun openNearby() {
        val title = getString(R.string.lbl_nearby)

        val model = OrderActivity.data
        val intent = Intent(this, StoreListActivity::class.java)
        intent.putExtra("title", title)
        // The nearby, best, full and category entries all send the same feature and type pair to
        // StoreListActivity. Only "id" tells them apart: the literals "nearby", "best" or "full",
        // or a category id.
        intent.putExtra("feature", "service")
        intent.putExtra("type", "Service products")
        intent.putExtra("id", "nearby")
        startActivityForResult(intent, CODE_OPEN_ADD)

    }

    override fun openBest() {
        val title = getString(R.string.lbl_best_seller)

        val model = OrderActivity.data
        val intent = Intent(this, StoreListActivity::class.java)
        intent.putExtra("title", title)
        intent.putExtra("feature", "service")
        intent.putExtra("type", "Service products")
        intent.putExtra("id", "best")
        startActivityForResult(intent, CODE_OPEN_ADD)
    }

    override fun openFull() {
        val title = getString(R.string.lbl_open23)

        val intent = Intent(this, StoreListActivity::class.java)
        intent.putExtra("title", title)
        intent.putExtra("feature", "service")
        intent.putExtra("type", "Service products")
        intent.putExtra("id", "full")
        startActivityForResult(intent, CODE_OPEN_ADD)
    }

    override fun openStore(data:Category) {
        val title = data.name_category
        val id = data.id_category
        val model = OrderActivity.data
        val intent = Intent(this, StoreListActivity::class.java)
        intent.putExtra("title", title)
        intent.putExtra("feature", "service")
        intent.putExtra("type", "Service products")
        // Here the category's id_category takes the place of the literal used by the other three
        // list entries.
        intent.putExtra("id", id)
        startActivityForResult(intent, CODE_OPEN_ADD)
    }

    override fun openVoucher() {
        // Voucher and point screens open with no extras.
        Intent(this, VoucherListActivity::class.java).apply {
            startActivityForResult(this, CODE_OPEN_ADD)
        }

    }

    override fun openPoint() {
        Intent(this, PointActivity::class.java).apply {
            startActivityForResult(this, CODE_OPEN_ADD)
        }

    }
    override fun setBanner(list: List<News>) {
        val imageSlider = findViewById<ImageSlider>(R.id.imageSlider)
        val imageList = ArrayList<ImageSliderItem>() // Create image list
        // Each News item becomes one slide made from its img and title, in list order, and
        // setImageList replaces the slider's contents.
        for (i in list.indices) {
            val title = list[i].title
            val image = list[i].img
            imageList.add(ImageSliderItem(image, title))
        }
        imageSlider.setImageList(imageList)
    }
    override fun setCategory(list: List<Category>) {
        // clearAdapter notifies a full data change, then setItems inserts from position 0. For 5
        // categories that is an insert of rows 0 to 4.
        adaptercategory.clearAdapter()
        adaptercategory.setItems(list)
    }
    override fun setResto(list: List<Store>) {
        adapterresto.clearAdapter()
        adapterresto.setItems(list)
    }

    override fun setData(list: List<Product>) {
        adapter.clearAdapter()
        adapter.setItems(list)
    }

    override fun searchFood() {
        val title = getString(R.string.lbl_search_service)

        val intent = Intent(this, ListActivity::class.java)
        // The search screen gets the localized search label under the key "search". It gets no
        // "title" extra.
        intent.putExtra("feature", "service")
        intent.putExtra("type", "Service products")
        intent.putExtra("search", title)
        startActivityForResult(intent, CODE_OPEN_ADD)
    }
    override fun onDestroy() {
        super.onDestroy()
        getPresenter()?.onDestroy()
    }

    override fun showMessage(code: Int, message: String?) {
        // The loading dialog is hidden for every code before the message is routed.
        hideLoadingDialog()
        // Checked in order. Session, maintenance and update codes move to another screen and
        // ignore the message. Any other code shows a toast, and only when message is not null.
        if (code == RestException.CODE_USER_NOT_FOUND) {
            restartLoginActivity()
        }
        else if (code == RestException.CODE_MAINTENANCE) {
            openMaintenanceActivity()
        } else if (code == RestException.CODE_UPDATE_APP) {
            openUpdateActivity()
        } else if (message != null) {
            this.toast(this@MainServiceActivity, message)
        }
    }


    fun hideLoading() {
        hideLoadingDialog()
    }

    override fun onOrder(data: Product) {
        val title = data.name_store
        val id = data.id_store
        val model = OrderActivity.data
        val intent = Intent(this, OrderActivity::class.java)
        // The whole Product goes under "data", together with its store's name and id, so the order
        // screen opens in the context of the product's store.
        intent.putExtra("data", data)
        intent.putExtra("title", title)
        intent.putExtra("feature", "service")
        intent.putExtra("id", id)
        startActivityForResult(intent, CODE_OPEN_ADD)
    }

    override fun onOrderStore(data: Store) {
        val title = data.name_store
        val id = data.id_store
        val model = OrderActivity.data
        // A store tap opens the store screen with the store's name and id and the "service"
        // feature, but no "type" extra.
        val intent = Intent(this, MainStoreActivity::class.java)
        intent.putExtra("title", title)
        intent.putExtra("id", id)
        intent.putExtra("feature", "service")
        startActivityForResult(intent, CODE_OPEN_ADD)
    }

    override fun onResume() {
        super.onResume()
        // onViewCreated runs again on every resume, so the lists, banner and user data are
        // requested again when the user returns from any launched screen.
        getPresenter()?.onViewCreated()

    }
}
