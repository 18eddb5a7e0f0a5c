/*
 * Shows a list of chat posts and lets the user report, like, comment on and open the images of
 * each post, and compose a new post with an optional compressed photo. Loading goes through the
 * presenter: reloadData calls presenter.loadData, and the results come back through setData,
 * showErrorMessage or showSuccessMessage, which also stop the swipe spinner. A Handler re-runs
 * reloadData every ten seconds. Each path that leaves this screen, and onDestroy, removes all of
 * that handler's pending callbacks. renderView must run before photo results or permission results
 * are forwarded, because it builds the lateinit choosePhotoHelper.
 */
package id.garnotor.android.feature.chat.posting.list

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
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners

import id.garnotor.android.R
import id.garnotor.android.base.BaseActivity
import id.garnotor.android.feature.chat.display.DisplayActivity
import id.garnotor.android.feature.chat.list.ChatListActivity
import id.garnotor.android.feature.chat.posting.coment.ComentListActivity
import id.garnotor.android.feature.choosephotohelper.ChoosePhotoHelperAll
import id.garnotor.android.models.chat.Chat
import id.garnotor.android.rest.entity.RestException
import id.garnotor.android.ui.EndlessRecyclerViewScrollListener
import id.garnotor.android.ui.ext.toast
import id.garnotor.android.utils.AppConstant
import id.garnotor.android.utils.ImageCompression
import id.garnotor.android.utils.glide.GlideApp

import kotlinx.android.synthetic.main.activity_list_post.*

import java.io.File

/**
 * Acts as the presenter's view: every override below is a callback the presenter or the adapter
 * can invoke.
 */
class PostingListActivity : BaseActivity<PostingListPresenter, PostingListContract.View>(),
        PostingListContract.View {

    /**
     * Assigned at the end of renderView. onActivityResult and onRequestPermissionsResult read it,
     * so they throw UninitializedPropertyAccessException if they fire before startingUpActivity
     * has run.
     */
    private lateinit var choosePhotoHelper: ChoosePhotoHelperAll
    private var myRunnable: Runnable? = null
    /**
     * Assigned in renderView after the swipe listener that uses it is registered. That works
     * because the swipe lambda reads it only when a refresh gesture happens.
     */
    private lateinit var scrollListener: EndlessRecyclerViewScrollListener

    /**
     * Shared by the RecyclerView and the item callbacks. setData replaces its whole content on
     * every load.
     */
    val adapter: PostingListAdapter = PostingListAdapter()
    /**
     * Request code for both the image viewer and the comment screen. Their results are only passed
     * on to choosePhotoHelper here.
     */
    private val CODE_OPEN_TRACK = 1002

    /**
     * The no-argument Handler binds to the Looper of the thread that builds the activity, so the
     * reload posts run on that thread.
     */
    private var handler = Handler()


    override fun createPresenter(): PostingListPresenter = PostingListPresenter(this, this)

    override fun createLayout(): Int = R.layout.activity_list_post

    /**
     * Views, adapter and listeners are wired before onViewCreated, so any presenter callback finds
     * them ready.
     */
    override fun startingUpActivity(savedInstanceState: Bundle?) {


        renderView()

        presenter?.onViewCreated()
    }

    private fun renderView() {
        // Reload the list every 10 seconds
        run {

            // Each run posts itself again. Reloads therefore happen at 10 s, 20 s, 30 s after
            // renderView, until the handler's callbacks are removed.
            val runnable = object : Runnable {
                override fun run() {
                    reloadData()
                    handler?.postDelayed(this, 10000)
                }
            }
            // Only schedules the first tick. Nothing is loaded by this loop at start-up.
            handler?.postDelayed(runnable, 10000)
        }


        setSupportActionBar(findViewById(R.id.toolbarp))

        supportActionBar?.apply {
            setDisplayUseLogoEnabled(true)
            setHomeButtonEnabled(false)
            setDisplayHomeAsUpEnabled(false)
            setDisplayShowHomeEnabled(true)
            title = getString(R.string.app_name)
            elevation = 0f
            setBackgroundDrawable(ContextCompat.getDrawable(this@PostingListActivity, R.color.colorPrimaryDark))
        }

        // Resets the endless-scroll listener's state before reloading, so its paging state starts
        // again at the top of the freshly replaced list.
        sw_refresh.setOnRefreshListener {
            scrollListener.resetState()
            reloadData()

        }


        val layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        rv_list.apply {
            this@apply.layoutManager = layoutManager
            this@apply.adapter = this@PostingListActivity.adapter
            this@apply.layoutManager = layoutManager
            // Keeps up to 30 off-screen item views bound, so they are not rebound on scroll-back.
            this@apply.setItemViewCacheSize(30)
            this@apply.itemAnimator = DefaultItemAnimator()
        }

        this.scrollListener = object : EndlessRecyclerViewScrollListener(layoutManager) {
            override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView) {

            }

            // Pull-to-refresh is allowed only when the first row is visible and the list has
            // items. An empty list leaves it disabled until data arrives.
            override fun onFirstItemVisible(isFirstItemVisible: Boolean) {
                sw_refresh.isEnabled = isFirstItemVisible && adapter.itemCount > 0

            }
        }

        rv_list.addOnScrollListener(scrollListener)

        adapter.callback = object : PostingListAdapter.ItemClickCallback {
            override fun onReport(data: Chat) {
                val builder = AlertDialog.Builder(this@PostingListActivity)
                builder.setTitle(
                    getString(R.string.lbl_select_report))


                // The index of each label here must match the branches of the when below. The
                // reason sent to the presenter is the same localized label, so it is in the
                // device's language.
                val lists = arrayOf(
                    getString(R.string.lbl_report_hoax),
                    getString(R.string.lbl_report_violent),
                    getString(R.string.lbl_report_rasism),
                    getString(R.string.lbl_report_other)
                )


                builder.setItems(lists) { dialog, which ->
                    when (which) {
                        0 -> presenter?.onCheckReport(data.id, getString(R.string.lbl_report_hoax))
                        1 -> presenter?.onCheckReport(data.id, getString(R.string.lbl_report_violent))
                        2 -> presenter?.onCheckReport(data.id, getString(R.string.lbl_report_rasism))
                        3 -> presenter?.onCheckReport(data.id, getString(R.string.lbl_report_other))
                    }

                }
                builder.create().show()
            }

            override fun onClick(data: Chat) {
                onComents(data)
            }

            override fun onComent(data: Chat) {
                onComents(data)
            }

            // Posts without detail_images do nothing on an image tap.
            override fun onImages(data: Chat) {
                if (data.detail_images != null) {
                    onCheckDownload(data.detail_images ?: "")
                }
            }

            override fun onLike(data: Chat) {
                presenter?.onLike(data)
            }

        }


        btn_camera.setOnClickListener {
            presenter?.onCheckPhoto()
        }


        et_chat_home.setOnClickListener { onPostPage() }

        btn_posting.setOnClickListener { onContactPage() }

        // The composed text goes to presenter.onCheck. The photo path was already stored in the
        // presenter by setImagePhotoPath, and loadPhoto("") here only resets the preview view.
        btn_send.setOnClickListener {
            hideKeyboard()
            ll_chat.visibility = View.GONE
            loadPhoto("")
            iv_camera.visibility = View.VISIBLE
            val messageChat = et_chat.text.toString()

            presenter?.onCheck(messageChat)


        }


        et_chat.addTextChangedListener(object : TextWatcher {
            @SuppressLint("SetTextI18n")
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Characters left out of 160: 150 typed gives "10 " plus the label, and 170 gives
                // "-10".
                val counts = 160 - s.length
                // The test uses count, the number of characters inserted by this single edit, not
                // the total length. Typing one key at a time takes the first branch; a paste of
                // 160 or more characters at once takes the second.
                if (count < 160) {
                    et_count.text = counts.toString() + " " + getString(R.string.lbl_again)
                } else {
                    et_count.text = getString(R.string.lbl_maximal) + ": 160 " + getString(R.string.lbl_character)
                }
            }

            override fun afterTextChanged(s: Editable) {
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

        })



        // Starts in the collapsed state: compose panel closed, close button hidden.
        btn_close.visibility = View.GONE

        // Flips between the open compose panel (ll_chat) and the collapsed bar (et_content plus
        // btn_posting). The draft text is cleared on either direction. btn_close and onContactPage
        // run the same toggle.
        iv_close.setOnClickListener {
            hideKeyboard()

            if (ll_chat.visibility == View.VISIBLE) {
                ll_chat.visibility = View.GONE
                et_content.visibility = View.VISIBLE
                btn_posting.visibility = View.VISIBLE
                btn_close.visibility = View.GONE
            } else {
                ll_chat.visibility = View.VISIBLE
                et_content.visibility = View.GONE
                btn_posting.visibility = View.GONE
                btn_close.visibility = View.VISIBLE
            }
            et_chat.setText("")
        }

        btn_close.setOnClickListener {
            hideKeyboard()

            if (ll_chat.visibility == View.VISIBLE) {
                ll_chat.visibility = View.GONE
                et_content.visibility = View.VISIBLE
                btn_posting.visibility = View.VISIBLE
                btn_close.visibility = View.GONE
            } else {
                ll_chat.visibility = View.VISIBLE
                et_content.visibility = View.GONE
                btn_posting.visibility = View.GONE
                btn_close.visibility = View.VISIBLE
            }
            et_chat.setText("")
        }




        // Delivers the chosen photo as a file path. A null or blank path resets the stored path,
        // the preview and the camera icon. Any other path is compressed first, and the compressed
        // output path arrives in onPostExecute.
        choosePhotoHelper = ChoosePhotoHelperAll.with(this)
            .asFilePath()
            .build {
                if (!it.isNullOrEmpty() && !it.isNullOrBlank()) {
                    object : ImageCompression(this@PostingListActivity) {
                        @SuppressLint("LongLogTag")
                        override fun onPostExecute(imagePath: String) {
                            super.onPostExecute(imagePath)

                            val imgFile = File(imagePath)
                            // Only an existing compressed file is stored in the presenter and
                            // previewed. Otherwise the state is reset as if no photo was chosen,
                            // and an error is shown.
                            if (imgFile.exists()) {

                                // Logs the size in whole kilobytes: 153600 bytes logs 150.
                                Log.d(
                                    "choosePhotoHelper compressed size",
                                    "" + (File(imagePath).length() / 1024).toInt()
                                )
                                presenter?.setImagePhotoPath(imagePath)
                                loadPhoto(imagePath)
                                iv_camera.visibility = View.GONE
                            } else {
                                presenter?.setImagePhotoPath(null)
                                loadPhoto("")
                                iv_camera.visibility = View.VISIBLE
                                showErrorMessage(999, "Photo not found")
                            }
                        }
                    }.execute(it)
                } else {
                    presenter?.setImagePhotoPath(null)
                    loadPhoto("")
                    iv_camera.visibility = View.VISIBLE
                }
            }


    }

    private fun setupToolbar() {

        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
            title = getString(R.string.lbl_posting)
            elevation = 0f
        }
    }


    /**
     * Crops the image to fill iv_images and rounds its corners by 4 pixels. Callers pass "" to
     * reset the preview.
     */
    override fun loadPhoto(path: String) {
        GlideApp.with(this)
            .load(path
            ).transform(
                CenterCrop(),
                RoundedCorners(4)
            )
            .into(iv_images)
    }


    /**
     * Forwarded so the photo helper receives camera or gallery results.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        choosePhotoHelper.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * removeCallbacksAndMessages(null) drops every pending post, which ends the reload loop. super
     * is not called, so this activity is not finished; ChatListActivity is started on top of it.
     */
    override fun onBackPressed() {

        if (handler != null) {
            handler?.removeCallbacksAndMessages(null)
        }
        if (handler != null && myRunnable != null) {
            handler?.removeCallbacks(myRunnable!!)
        }
        startActivity(Intent(this@PostingListActivity, ChatListActivity::class.java))
    }


    override fun onCheckDownload(images: String) {
        val intent = Intent(this@PostingListActivity, DisplayActivity::class.java)
        // Both extras carry the same image string.
        intent.putExtra("data", images)
        intent.putExtra("img", images)
        startActivityForResult(intent, CODE_OPEN_TRACK)
    }

    /**
     * Runs after a post is handled: reloads the list and returns the compose area to its
     * collapsed, empty, photo-less state. The code argument is not read.
     */
    override fun onCloses(code: Int) {
        reloadData()
        et_chat.setText("")
        et_content.visibility = View.VISIBLE
        btn_posting.visibility = View.VISIBLE
        btn_close.visibility = View.GONE
        loadPhoto("")
    }

    /**
     * Stops the reload loop before opening comments. onResume only calls super, so the loop does
     * not restart on return; the list then updates through swipe or presenter callbacks.
     */
    override fun onComents(data: Chat) {
        if (handler != null) {
            handler?.removeCallbacksAndMessages(null)
        }
        if (handler != null && myRunnable != null) {
            handler?.removeCallbacks(myRunnable!!)
        }
        val intent = Intent(this@PostingListActivity, ComentListActivity::class.java)
        intent.putExtra("data", data)
        startActivityForResult(intent, CODE_OPEN_TRACK)
    }

    /**
     * Stops the reload loop, then toggles the compose panel the same way as the close buttons.
     */
    override fun onContactPage() {
        if(handler != null) {
            handler?.removeCallbacksAndMessages(null)
        }
        if(handler!= null && myRunnable != null){
            handler?.removeCallbacks(myRunnable!!)
        }
        hideKeyboard()

        if (ll_chat.visibility == View.VISIBLE) {
            ll_chat.visibility = View.GONE
            et_content.visibility = View.VISIBLE
            btn_posting.visibility = View.VISIBLE
            btn_close.visibility = View.GONE
        } else {
            ll_chat.visibility = View.VISIBLE
            et_content.visibility = View.GONE
            btn_posting.visibility = View.GONE
            btn_close.visibility = View.VISIBLE
        }
        et_chat.setText("")
    }

    /**
     * Cancelling pending posts here stops the runnable from calling reloadData on views of a
     * destroyed activity and from keeping the activity referenced.
     */
    override fun onDestroy() {
        super.onDestroy()
        if(handler != null) {
            handler?.removeCallbacksAndMessages(null)
        }
        if(handler!= null && myRunnable != null){
            handler?.removeCallbacks(myRunnable!!)
        }
        presenter?.onDestroy()
    }

    /**
     * The home item restarts the main activity, and the event is still passed to super.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> restartMainActivity()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_page_post, menu)
        return true
    }


    /**
     * Stops the reload loop, then opens ChatListActivity with CODE_OPEN_VIEW as its "code" extra.
     */
    override fun onPostPage() {
        if(handler != null) {
            handler?.removeCallbacksAndMessages(null)
        }
        if(handler!= null && myRunnable != null){
            handler?.removeCallbacks(myRunnable!!)
        }
        val intent = Intent(this@PostingListActivity, ChatListActivity::class.java)
        intent.putExtra("code", AppConstant.Code.CODE_OPEN_VIEW)
        startActivity(intent)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Lets the photo helper continue after a permission prompt it raised.
        choosePhotoHelper.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onResume() {
        super.onResume()
    }


    /**
     * The user, domain and source arguments are not used; this only opens the chooser.
     */
    override fun openImageChooser(user: String, domain: String, source: String) {
        choosePhotoHelper.showChooser()
    }

    /**
     * Shows the spinner before loading. setData, showErrorMessage and showSuccessMessage each turn
     * it off again.
     */
    override fun reloadData() {
        sw_refresh.isRefreshing = true
        presenter?.loadData()
    }


    override fun setData(list: List<Chat>) {
        hideLoadingDialog()
        sw_refresh.isRefreshing = false
        // Clearing before setting makes each load a full replacement, so the ten-second reloads
        // never duplicate rows.
        adapter.clearAdapter()
        adapter.setItems(list)

    }

    override fun showErrorMessage(code: Int, msg: String) {
        hideLoadingDialog()

        sw_refresh.isRefreshing = false
        // Account, maintenance and update codes leave this screen for their dedicated activities.
        // Any other code only shows msg as a toast.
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
                toast(this@PostingListActivity, msg)
            }
        }
    }

    /**
     * Shows message when it is not null, then always reloads, so an action such as a like or a
     * report appears in the list.
     */
    override fun showSuccessMessage(message: String?) {
        hideLoadingDialog()
        sw_refresh.isRefreshing = false
        if (message != null) {
            Toast.makeText(this@PostingListActivity, message, Toast.LENGTH_SHORT).show()
        }
        reloadData()
    }


}
