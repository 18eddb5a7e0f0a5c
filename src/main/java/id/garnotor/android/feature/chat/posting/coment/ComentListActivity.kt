/*
 * Shows one post, passed in the launching intent as a serialized Chat under "data", together with
 * its comments, and lets the user like it, report it, open its image and send a comment of up to
 * 160 characters with an optional compressed photo. renderView wires every view and starts a
 * handler loop that calls reloadData every 10 seconds; reloadData asks the presenter for the post
 * and its comments, and the presenter answers through setData for the header and setComent for the
 * list. The handler, adapter and choosePhotoHelper are shared across callbacks. renderView must
 * run before the presenter starts, because it initializes the lateinit fields the presenter's
 * callbacks use. Every path that leaves the screen clears the handler so the loop stops.
 */
package id.garnotor.android.feature.chat.posting.coment

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import id.garnotor.android.R
import id.garnotor.android.base.BaseActivity
import id.garnotor.android.feature.chat.display.DisplayActivity
import id.garnotor.android.feature.chat.list.ChatListActivity
import id.garnotor.android.feature.choosephotohelper.ChoosePhotoHelperAll
import id.garnotor.android.models.chat.Chat
import id.garnotor.android.rest.entity.RestException
import id.garnotor.android.ui.EndlessRecyclerViewScrollListener
import id.garnotor.android.ui.ext.toast
import id.garnotor.android.utils.AppConstant
import id.garnotor.android.utils.ImageCompression
import id.garnotor.android.utils.glide.GlideApp
import java.io.File
import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale

class ComentListActivity : BaseActivity<ComentListPresenter, ComentListContract.View>(),
    ComentListContract.View {

    private var myRunnable: Runnable? = null
    /**
     * Created with the no-argument constructor during field initialization, so it is bound to the
     * main thread's looper and posted runnables may touch views.
     */
    private var handler: Handler = Handler()

    /**
     * Request code for opening DisplayActivity; onActivityResult does not check it and forwards
     * every result to choosePhotoHelper.
     */
    private val CODE_OPEN_TRACK = 1002

    val adapter = ComentListAdapter()
    private lateinit var scrollListener:EndlessRecyclerViewScrollListener
    private lateinit var choosePhotoHelper: ChoosePhotoHelperAll

    /**
     * Precondition: the intent must carry a Chat under "data", otherwise the cast to the non-null
     * Chat type throws before any view is wired.
     */
    private fun renderView(){
        val data = intent.getSerializableExtra("data") as Chat

        // Reload the post and its comments every 10 seconds
        val refreshRunnable = object : Runnable {
            override fun run() {
                reloadData()
                handler.postDelayed(this, 10000)
            }
        }
        handler.postDelayed(refreshRunnable, 10000)

        findViewById<SwipeRefreshLayout>(R.id.sw_refresh).setOnRefreshListener {
            // Resets the endless-scroll counters before reloading, since the comment list is
            // replaced rather than appended on each load.
            scrollListener.resetState()
            reloadData()
        }

        val layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.rv_list).layoutManager = layoutManager
        findViewById<RecyclerView>(R.id.rv_list).adapter = adapter
        findViewById<RecyclerView>(R.id.rv_list).layoutManager = layoutManager
        findViewById<RecyclerView>(R.id.rv_list).setItemViewCacheSize(30)
        findViewById<RecyclerView>(R.id.rv_list).itemAnimator = DefaultItemAnimator()

        scrollListener = object : EndlessRecyclerViewScrollListener(layoutManager) {
            // Pull-to-refresh is enabled only while the top item is visible and the list is
            // non-empty, so a downward drag in the middle of the list scrolls instead of
            // refreshing.
            override fun onFirstItemVisible(isFirstItem: Boolean) {
                findViewById<SwipeRefreshLayout>(R.id.sw_refresh).isEnabled =
                    isFirstItem && this@ComentListActivity.adapter.itemCount > 0
            }

            override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView) {
            }
        }
        findViewById<RecyclerView>(R.id.rv_list).addOnScrollListener(scrollListener)

        adapter.callback = object : ComentListAdapter.ItemClickCallback {
            override fun onClick(data: Chat) {

            }

            override fun onImages(data: Chat) {

            }

            override fun onLike(data: Chat) {
            }

            override fun onReport(data: Chat) {
            }

            override fun onComent(data: Chat) {

            }

        }

        // The preview stays hidden until the photo chooser delivers a compressed image.
        findViewById<ImageView>(R.id.iv_images).visibility = View.GONE

        findViewById<ImageView>(R.id.iv_camera).setOnClickListener {
            presenter?.onCheckPhoto()
        }

        findViewById<ImageView>(R.id.iv_images).setOnClickListener {
            presenter?.onCheckPhoto()
        }

        findViewById<TextView>(R.id.tv_report).setOnClickListener {
            val materialDialog=  AlertDialog.Builder(this)
            materialDialog.setTitle(getString(R.string.lbl_select_report))

            val categories = arrayOf(
                getString(R.string.lbl_report_hoax),
                getString(R.string.lbl_report_violent),
                getString(R.string.lbl_report_rasism),
                getString(R.string.lbl_report_other)
            )

            // The index `which` follows the order of `categories`, and the localized label itself
            // is sent as the reason with the post id; tapping the second item sends
            // lbl_report_violent.
            materialDialog.setItems(categories) { _, which ->
                when(which){
                    0->{ presenter?.onCheckReport(data.id, getString(R.string.lbl_report_hoax))}
                    1->{ presenter?.onCheckReport(data.id, getString(R.string.lbl_report_violent))}
                    2->{ presenter?.onCheckReport(data.id, getString(R.string.lbl_report_rasism))}
                    3->{ presenter?.onCheckReport(data.id, getString(R.string.lbl_report_other))}
                }
            }

            val dialog = materialDialog.create()
            dialog.show()
        }

        findViewById<ImageView>(R.id.tv_like).setOnClickListener {
            presenter?.onLike()
        }

        findViewById<ImageView>(R.id.tv_detailimages).setOnClickListener {
            presenter?.onCheckDownload()
        }

        // Clears the photo preview and brings the camera button back before handing the text to
        // the presenter; the text field itself is cleared later in onCloses.
        findViewById<ImageView>(R.id.btn_send).setOnClickListener {
            hideKeyboard()
            loadPhoto("")
            findViewById<ImageView>(R.id.iv_camera).visibility = View.VISIBLE
            val comment = findViewById<EditText>(R.id.et_chat).text.toString()
            presenter?.onCheck(comment)
        }

        findViewById<EditText>(R.id.et_chat).addTextChangedListener(object :
            TextWatcher {
            override fun afterTextChanged(s: Editable) {
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            @SuppressLint("SetTextI18n")
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // The remaining count uses the total length, but the branch tests `count`, the
                // number of characters this edit inserted. For example, typing one character into
                // 40 characters gives count 1 and shows 119 followed by lbl_again. The maximum
                // message appears only when a single edit inserts 160 or more.
                val textLeft = (160 - s.length)
                if(count<160){
                    findViewById<TextView>(R.id.et_count).text = "$textLeft ${getString(R.string.lbl_again)}"
                }else{
                    findViewById<TextView>(R.id.et_count).text = "${getString(R.string.lbl_maximal)}: 160 ${getString(R.string.lbl_character)}"
                }
            }
        })

        // Delivers a file path for the picked photo; a non-blank path is compressed off the main
        // thread, and anything else resets the attachment state.
        choosePhotoHelper = ChoosePhotoHelperAll.with(this)
            .asFilePath()
            .build { filePath: String? ->
                if (!filePath.isNullOrEmpty() && !filePath.isNullOrBlank()) {
                    // Compress the chosen photo before attaching it
                    object : ImageCompression(this) {
                        @SuppressLint("LongLogTag")
                        override fun onPostExecute(imagePath: String) {
                            super.onPostExecute(imagePath)

                            when {
                                // The compressed output is checked on disk. On success the
                                // presenter stores the path and the preview replaces the camera
                                // button. Otherwise the attachment is dropped and an error is
                                // shown through showErrorMessage.
                                File(imagePath).exists() -> {
                                    // The size is logged in whole KiB by integer division; 250000
                                    // bytes logs 244.
                                    Log.d("choosePhotoHelper compressed size", "${(File(imagePath).length() / 1024).toInt()}")
                                    presenter?.setImagePhotoPath(imagePath)
                                    loadPhoto(imagePath)
                                    findViewById<ImageView>(R.id.iv_camera).visibility = View.GONE
                                    findViewById<ImageView>(R.id.iv_images).visibility = View.VISIBLE
                                }
                                else -> {
                                    presenter?.setImagePhotoPath(null)
                                    loadPhoto("")
                                    findViewById<ImageView>(R.id.iv_images).visibility = View.GONE
                                    findViewById<ImageView>(R.id.iv_camera).visibility = View.VISIBLE
                                    showErrorMessage(999, "Photo not found")
                                }
                            }
                        }
                    }.execute(filePath)
                } else {
                    // Clears any earlier attachment so a cancelled pick does not leave a stale
                    // photo path in the presenter.
                    presenter?.setImagePhotoPath(null)
                    loadPhoto("")
                    findViewById<ImageView>(R.id.iv_images).visibility = View.GONE
                    findViewById<ImageView>(R.id.iv_camera).visibility = View.VISIBLE
                }
            }

    }
    /**
     * Called from onResume, so the up button and title are reapplied each time the screen returns
     * to the foreground.
     */
    private fun setupToolbar(){
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        supportActionBar?.title = getString(R.string.lbl_posting)
        supportActionBar?.elevation = 0f
    }

    /**
     * renderView comes first so that scrollListener and choosePhotoHelper exist before the
     * presenter can call back into openImageChooser or reloadData.
     */
    override fun startingUpActivity(savedInstanceState: Bundle?) {
        renderView()
        presenter?.onViewCreated(intent)
    }
    override fun createPresenter(): ComentListPresenter = ComentListPresenter(this, this)
    override fun createLayout(): Int = R.layout.activity_list_coment

    /**
     * Runs after the presenter finishes a send. It reloads the post and comments, empties the
     * input and resets the preview; `code` is not read.
     */
    override fun onCloses(code: Int) {
        reloadData()
        findViewById<EditText>(R.id.et_chat).setText("")
        loadPhoto("")
    }

    override fun onContactPage() {
        // Clearing all callbacks and messages also removes the self-reposting refresh runnable,
        // stopping the 10-second loop.
        handler.removeCallbacksAndMessages(null)
        myRunnable?.let { handler.removeCallbacks(it) }
        hideKeyboard()
        findViewById<EditText>(R.id.et_chat).setText("")
    }

    /**
     * Stops the refresh loop and opens ChatListActivity with CODE_OPEN_VIEW. This activity is not
     * finished, so it stays on the back stack with its loop stopped.
     */
    override fun onPostPage() {
        handler.removeCallbacksAndMessages(null)
        myRunnable?.let { handler.removeCallbacks(it) }
        val intent = Intent(this, ChatListActivity::class.java)
        intent.putExtra("code", AppConstant.Code.CODE_OPEN_VIEW)
        startActivity(intent)
    }

    override fun onResume() {
        super.onResume()
        setupToolbar()
    }
    /**
     * Turns the spinner on, then requests the post and its comments. The spinner is turned off
     * again by setData, setComent or showErrorMessage.
     */
    override fun reloadData() {
        findViewById<SwipeRefreshLayout>(R.id.sw_refresh).isRefreshing = true
        presenter?.loadData()
        presenter?.loadComent()
    }

    /**
     * Precondition: `list` must be non-empty, because only list[0] is read and an empty list
     * throws. Its image, text, date, counters and like state fill the header.
     */
    override fun setData(list: List<Chat>) {
        hideLoadingDialog()
        findViewById<SwipeRefreshLayout>(R.id.sw_refresh).isRefreshing = false
        GlideApp.with(this).load(list[0].img)
            .error(R.drawable.id_face)
            .transform(CenterCrop(), CircleCrop())
            .into(findViewById<ImageView>(R.id.iv_photo))
        findViewById<TextView>(R.id.tv_name).text = list[0].name
        findViewById<TextView>(R.id.tv_chat).text = list[0].detail
        // The image view is hidden only when detail_images equals ""; any other value, including
        // null, shows the view and loads that value through Glide.
        if(list[0].detail_images == ""){
            findViewById<ImageView>(R.id.tv_detailimages).visibility = View.GONE
        }else{
            findViewById<ImageView>(R.id.tv_detailimages).visibility = View.VISIBLE
            GlideApp.with(this)
                .load(list[0].detail_images)
                .transform(CenterCrop(), RoundedCorners(15))
                .placeholder(R.drawable.ic_download)
                .into(findViewById<ImageView>(R.id.tv_detailimages))
        }
        val date = list[0].date
        var formattedDate: String? = null
        if (date != null) {
            // The input pattern uses the device's default locale, and the output is an English day
            // name and time such as "Monday, 14:05". A null or unparsable date leaves
            // formattedDate null, so the date view shows no text.
            val inputFormat: DateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            val outputFormat: DateFormat = SimpleDateFormat("EEEE, HH:mm", Locale("en", "EN"))
            try {
                formattedDate = outputFormat.format(inputFormat.parse(date))
            } catch (e: ParseException) {
                e.printStackTrace()
            }
        }
        findViewById<TextView>(R.id.tv_date).text = formattedDate
        findViewById<TextView>(R.id.tv_amountlike).text = list[0].like
        findViewById<TextView>(R.id.tv_amountcomment).text = list[0].coment
        // Only mylike equal to 1 shows the red icon; every other value shows the plain icon.
        if(list[0].mylike != 1){
            findViewById<ImageView>(R.id.tv_like).background = ContextCompat.getDrawable(this, R.drawable.ic_like)
        }else{
            findViewById<ImageView>(R.id.tv_like).background = ContextCompat.getDrawable(this, R.drawable.ic_like_red)
        }
    }

    /**
     * Each load clears the adapter and sets the full list, so the periodic reload replaces
     * comments rather than appending them.
     */
    override fun setComent(list: List<Chat>) {
        hideLoadingDialog()
        findViewById<SwipeRefreshLayout>(R.id.sw_refresh).isRefreshing = false
        adapter.clearAdapter()
        adapter.setItems(list)
    }
    /**
     * A null message skips the toast but still triggers a reload, so counts and comments reflect
     * the action that succeeded.
     */
    override fun showSuccessMessage(data: String?) {
        hideLoadingDialog()
        findViewById<SwipeRefreshLayout>(R.id.sw_refresh).isRefreshing = false
        data?.let { Toast.makeText(this, it, Toast.LENGTH_SHORT).show() }
        reloadData()
    }
    /**
     * Three RestException codes leave this screen for login, maintenance or update; every other
     * code, including 999 from a missing compressed photo, shows `msg` as a toast.
     */
    override fun showErrorMessage(code: Int, msg: String) {
        hideLoadingDialog()
        findViewById<SwipeRefreshLayout>(R.id.sw_refresh).isRefreshing = false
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
            else -> {
                toast(this, msg)
            }
        }
    }
    /**
     * Callers pass "" to reset the preview, and a real file path after compression.
     */
    override fun loadPhoto(path: String) {
        GlideApp.with(this)
            .load(path)
            .transform(CenterCrop(), RoundedCorners(4))
            .into(findViewById<ImageView>(R.id.iv_images))
    }
    /**
     * The user, domain and source arguments are not read; this only opens the chooser built in
     * renderView.
     */
    override fun openImageChooser(user: String, domain: String, source: String) {
        choosePhotoHelper.showChooser()
    }
    /**
     * Sends the same image string under both "data" and "img" to DisplayActivity.
     */
    override fun onCheckDownload(images: String) {
        val rightintent = Intent(this, DisplayActivity::class.java)
        rightintent.putExtra("data", images)
        rightintent.putExtra("img", images)
        startActivityForResult(rightintent, CODE_OPEN_TRACK)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_page_post, menu)
        return true
    }

    /**
     * Home finishes the activity, and the item is still passed to super.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                finish()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Every result is forwarded to choosePhotoHelper whatever the request code, including the
     * result from DisplayActivity.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        choosePhotoHelper.onActivityResult(requestCode, resultCode, data)
    }
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        choosePhotoHelper.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * Stops the refresh loop and finishes directly without calling super.onBackPressed.
     */
    override fun onBackPressed() {
        handler.removeCallbacksAndMessages(null)
        myRunnable?.let { handler.removeCallbacks(it) }
        finish()
    }

    /**
     * Clearing the handler here keeps the refresh runnable from touching views or the presenter
     * after the activity is gone, before the presenter is released.
     */
    override fun onDestroy() {
        super.onDestroy()
        handler.removeCallbacksAndMessages(null)
        myRunnable?.let { handler.removeCallbacks(it) }
        presenter?.onDestroy()
    }

}
