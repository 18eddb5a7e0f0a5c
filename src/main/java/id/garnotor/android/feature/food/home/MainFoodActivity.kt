/*
 * Runs the food home screen: it wires two six-span grids (products and restaurants), a search
 * field, a location frame, a close button and four shortcut buttons, then asks the presenter to
 * load, both at startup and again on every resume. Results come back through the View methods
 * setData, setResto, setUser and setBanner, and failures come back through showMessage. Every
 * click opens another screen with startActivityForResult under the same request code, passing
 * string extras such as feature "food" and type "Culinary". The activity keeps its two adapters
 * for its whole life and calls the presenter's onDestroy when it is destroyed.
 */
package id.garnotor.android.feature.food.home

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.widget.FrameLayout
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

class MainFoodActivity : BaseActivity<MainFoodPresenter, MainFoodContract.View>(), MainFoodContract.View {

    /**
     * Request code shared by every screen launched from here, so the code alone does not show
     * which screen sent a result back.
     */
    private val CODE_OPEN_ADD = 101
    /**
     * Both adapters are created once per activity and reused; each load replaces their items
     * rather than building new adapters.
     */
    private val adapter = ProductAdapter()
    private val adapterresto = RestoAdapter()

    /**
     * Wires the views and click callbacks first, then starts loading; presenter is nullable, so
     * with no presenter the load is silently skipped.
     */
    override fun startingUpActivity(savedInstanceState: Bundle?) {
        renderView()
        presenter?.onViewCreated()
    }

    override fun createPresenter(): MainFoodPresenter = MainFoodPresenter(this, this)

    override fun createLayout(): Int = R.layout.activity_main_food

    private fun renderView(){
        // Six spans per row; with GridLayoutManager's default span lookup each item takes one
        // span, which gives six columns.
        val mLayoutManager = GridLayoutManager(this, 6)
        findViewById<RecyclerView>(R.id.rv_list).layoutManager = mLayoutManager
        findViewById<RecyclerView>(R.id.rv_list).adapter = adapter
        // Product taps go to onOrder and store taps further down go to onOrderStore; both open a
        // new screen for result.
        adapter.callback = object: ProductAdapter.ItemClickCallback {
            override fun onClick(data: Product) {
                onOrder(data)
            }
        }

        val mLayoutManager2 = GridLayoutManager(this, 6)
        findViewById<RecyclerView>(R.id.rv_list2).layoutManager = mLayoutManager2
        findViewById<RecyclerView>(R.id.rv_list2).adapter = adapterresto
        adapterresto.callback = object: RestoAdapter.ItemClickCallback {
            override fun onClick(data: Store) {
                onOrderStore(data)
            }
        }

        findViewById<TextView>(R.id.et_searc_food).setOnClickListener { searchFood() }
        // Tapping the location frame opens PointActivity.
        findViewById<FrameLayout>(R.id.tv_location).setOnClickListener { openPoint() }

        findViewById<ImageView>(R.id.btn_close).setOnClickListener { finish() }
        findViewById<LinearLayout>(R.id.btn_nearby).setOnClickListener { openNearby() }
        findViewById<LinearLayout>(R.id.btn_best).setOnClickListener { openBest() }
        findViewById<LinearLayout>(R.id.btn_full).setOnClickListener { openFull() }
        findViewById<LinearLayout>(R.id.btn_voucher).setOnClickListener { openVoucher() }

    }

    /**
     * openBest, openNearby and openFull build the same StoreListActivity intent and differ only in
     * the title string and the id extra, which is "best", "nearby" or "full".
     */
    override fun openBest() {
        val name = this.getString(R.string.lbl_best_seller)
        OrderActivity.data
        val intent = Intent(this, StoreListActivity::class.java)
        intent.putExtra("title", name)
        intent.putExtra("feature", "food")
        intent.putExtra("type","Culinary")
        intent.putExtra("id","best")
        startActivityForResult(intent, CODE_OPEN_ADD)
    }

    override fun openNearby() {
        val name = this.getString(R.string.lbl_nearby)
        OrderActivity.data
        val intent = Intent(this, StoreListActivity::class.java)
        intent.putExtra("title", name)
        intent.putExtra("feature", "food")
        intent.putExtra("type","Culinary")
        intent.putExtra("id","nearby")
        startActivityForResult(intent, CODE_OPEN_ADD)
    }

    override fun openFull() {
        val name = this.getString(R.string.lbl_open23)
        val intent = Intent(this, StoreListActivity::class.java)
        intent.putExtra("title", name)
        intent.putExtra("feature", "food")
        intent.putExtra("type","Culinary")
        intent.putExtra("id","full")
        startActivityForResult(intent, CODE_OPEN_ADD)
    }

    /**
     * Passes the whole Product as the "data" extra, which needs Product to be Serializable or
     * Parcelable for this putExtra overload to compile. The title and id come from the product's
     * store fields, so the order screen opens on that product's store.
     */
    override fun onOrder(data: Product) {
        val title = data.name_store
        val id = data.id_store
        OrderActivity.data
        val intent = Intent(this, OrderActivity::class.java)
        intent.putExtra("data", data)
        intent.putExtra("title", title)
        intent.putExtra("feature", "food")
        intent.putExtra("id",id)
        startActivityForResult(intent, CODE_OPEN_ADD)
    }

    /**
     * Opens the store screen with only the title, feature and id extras; unlike onOrder, no model
     * object is passed.
     */
    override fun onOrderStore(data: Store) {
        val title = data.name_store
        val id = data.id_store
        OrderActivity.data
        val intent = Intent(this, MainStoreActivity::class.java)
        intent.putExtra("title", title)
        intent.putExtra("feature", "food")
        intent.putExtra("id",id)
        startActivityForResult(intent, CODE_OPEN_ADD)
    }



    /**
     * Hands back the activity's own launching intent (Activity.getIntent) as result data with the
     * given code, then closes.
     */
    override fun onClose(code: Int) {
        setResult(code, intent)
        finish()
    }

    override fun setData(list: List<Product>) {
        adapter.clearAdapter()
        adapter.setItems(list)
    }

    override fun setResto(list: List<Store>) {
        adapterresto.clearAdapter()
        adapterresto.setItems(list)
    }

    /**
     * Reads only the first user, so the list must hold at least one entry or list[0] throws
     * IndexOutOfBoundsException. The id_face drawable shows while the photo loads and on error,
     * and the image is center-cropped then circle-cropped, in that order.
     */
    override fun setUser(list: List<User>) {
        findViewById<TextView>(R.id.et_location).setText(list[0].location)
        val photo = list[0].img
        GlideApp.with(this).load(photo)
            .error(R.drawable.id_face)
            .placeholder(R.drawable.id_face)
            .transform(CenterCrop(), CircleCrop())
            .into(findViewById<ImageView>(R.id.et_photo))
    }

    /**
     * Each News becomes one ImageSliderItem of (img, title) in list order. An empty list gives the
     * slider an empty list.
     */
    override fun setBanner(list: List<News>) {
        val imageSlider = findViewById<ImageSlider>(R.id.imageSlider)
        val imgListSlider = arrayListOf<ImageSliderItem>()
        for (i in 0..list.size - 1) {
            val name = list.get(i).title
            val img = list.get(i).img
            imgListSlider.add(
                ImageSliderItem(
                    img,
                    name
                )
            )
        }
        imageSlider.setImageList(imgListSlider)
    }


    /**
     * Opens the list screen with a fixed label as the "search" extra; text in the TextView is
     * never read, so the field works only as a button.
     */
    override fun searchFood() {
        val name = this.getString(R.string.lbl_search_menu_food)
        val intent = Intent(this, ListActivity::class.java)
        intent.putExtra("feature", "food")
        intent.putExtra("type","Culinary")
        intent.putExtra("search",name)
        startActivityForResult(intent, CODE_OPEN_ADD)
    }

    /**
     * The voucher and point screens get no extras.
     */
    override fun openVoucher() {
        val intent = Intent(this, VoucherListActivity::class.java)
        startActivityForResult(intent, CODE_OPEN_ADD)
    }

    override fun openPoint() {
        val intent = Intent(this, PointActivity::class.java)
        startActivityForResult(intent, CODE_OPEN_ADD)
    }

    /**
     * Repeats the presenter request each time the activity returns to the foreground, including
     * after any screen opened from here finishes.
     */
    override fun onResume() {
        super.onResume()
        presenter?.onViewCreated()
    }

    /**
     * The loading dialog is hidden for every code. Three RestException codes leave this screen for
     * login, maintenance or update; any other code only shows a toast, and a null message shows
     * nothing. For example, code 999 with "There is an error" just toasts that text.
     */
    override fun showMessage(code: Int, message: String?) {
        hideLoadingDialog()
        when (code) {
            RestException.CODE_USER_NOT_FOUND -> {
                restartLoginActivity()
            }
            RestException.CODE_MAINTENANCE -> {
                openMaintenanceActivity()
            }
            RestException.CODE_UPDATE_APP -> {
                openUpdateActivity()
            }
            else -> if (message != null) {
                toast(this, message)
            }
        }
    }

    /**
     * Super runs first, then the presenter's onDestroy is called if a presenter exists.
     */
    override fun onDestroy() {
        super.onDestroy()
        presenter?.onDestroy()
    }

    /**
     * The toolbar home button finishes the activity, but the super result is still returned rather
     * than true.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Public entry point to hideLoadingDialog.
     */
    fun hideLoading() {
        hideLoadingDialog()
    }
}
