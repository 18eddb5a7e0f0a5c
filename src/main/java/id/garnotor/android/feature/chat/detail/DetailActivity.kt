/*
 * Shows one chat thread keyed by the no_invoice extra, with messages in rv_list and a grid of
 * quick replies in rv_list1. A handler loop asks DetailPresenter to reload the thread every 3
 * seconds, and typed or tapped text goes to it through onCheck. The contract callbacks
 * setProducts, setChat, updateChat, onCloses and showMessage update the screen. Loads and
 * refreshes first stop and release the shared CoroutineLauncher.mediaPlayer, and onDestroy stops
 * the loop before releasing the presenter.
 */
package id.garnotor.android.feature.chat.detail

import id.garnotor.android.utils.CoroutineLauncher

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.view.View

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop

import id.garnotor.android.R
import id.garnotor.android.base.BaseActivity
import id.garnotor.android.models.chat.DetailChat
import id.garnotor.android.models.price.Price
import id.garnotor.android.rest.entity.RestException
import id.garnotor.android.ui.ext.toast
import id.garnotor.android.utils.glide.GlideApp

import kotlinx.android.synthetic.main.activity_chat_detail.*

class DetailActivity : BaseActivity<DetailPresenter, DetailContract.View>(), DetailContract.View{
    private var myRunnable: Runnable? = null
    val adapter = DetailAdapter()
    private val adapter1 = ChatAdapter()
    // A no-argument Handler uses the looper of the thread that creates it, the main thread for an
    // activity field, so the polled reloadData runs on the UI thread.
    private var handler = Handler()

    override fun startingUpActivity(savedInstanceState: Bundle?) {
        // renderView attaches both adapters and their callbacks before the presenter sees the
        // intent, so any data it delivers has lists to land in.
        renderView()
        presenter?.onViewCreated(intent)
    }
    private fun renderView(){
            setSupportActionBar(toolbars)
            val name = intent.getStringExtra("name")
            val idinvoice = intent.getStringExtra("no_invoice")
            val img = intent.getStringExtra("img")
        supportActionBar?.apply {
            setDisplayUseLogoEnabled(true)
            setHomeButtonEnabled(true)
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
            // A missing extra is rendered as the text null, so with name A and no invoice the
            // title reads A (null).
            title = "$name ($idinvoice)"
            elevation = 0f
            setBackgroundDrawable(ContextCompat.getDrawable(this@DetailActivity, R.color.colorPrimaryDark))
        }
        et_name.text=name
        GlideApp.with(this).load(img).error(R.drawable.id_face).placeholder(
            R.drawable.id_face
        ).transform(CenterCrop(), CircleCrop()).into(iv_photo)

        // Stops and releases the sound held in the shared CoroutineLauncher.mediaPlayer, then
        // clears the reference so later code finds no released player; reloadData and onRefresh
        // repeat this.
        val media = CoroutineLauncher.mediaPlayer
        media?.stop()
        media?.release()
        CoroutineLauncher.mediaPlayer = null

        // Poll the chat every 3 seconds
        var myRunnable = object : Runnable {
            override fun run() {
                reloadData()
                // Reposting itself keeps the loop going until onDestroy clears the handler; the
                // first reload comes 3 seconds after opening, not at once.
                handler.postDelayed(this, 3000)
            }
        }
        handler.postDelayed(myRunnable,3000)
        val linearLayoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        rv_list.adapter = adapter
        rv_list.layoutManager = linearLayoutManager
        rv_list.setItemViewCacheSize(30)
        rv_list.itemAnimator = DefaultItemAnimator()
        // Stacking from the end keeps the newest rows, the last in the list, pinned to the bottom
        // as messages are appended.
        linearLayoutManager.stackFromEnd = true
        linearLayoutManager.setStackFromEnd(true)
        rv_list.layoutManager = linearLayoutManager
        linearLayoutManager?.scrollToPosition(adapter.itemCount - 1)

        rv_list.postDelayed({
            rv_list.smoothScrollToPosition(rv_list.adapter?.itemCount ?: -1)
        }, 500)
        adapter.callback = object : DetailAdapter.ItemClickCallback {
            override fun onClick(data: DetailChat.Data) {

            }

        }


        val gridLayoutManager = GridLayoutManager(this, 3)
        rv_list1.layoutManager = gridLayoutManager
        rv_list1.adapter = adapter1

        adapter1.callback = object : ChatAdapter.ItemClickCallback {
            override fun onClick(data: Price) {
                this@DetailActivity.showLoadingDialog()
                // A tapped reply goes through the same onCheck path as typed text; a null
                // name_price makes the !! throw. The panel is closed right after.
                presenter?.onCheck(data.name_price!!)
                ll_chat.visibility = View.GONE
            }
        }
        btn_send.setOnClickListener {
            hideKeyboard()
            var msg = et_chat.text.toString()
            presenter?.onCheck(msg)
        }
        btn_featured.setOnClickListener {
            // btn_featured toggles the quick-reply panel between visible and gone.
            if (ll_chat.visibility == View.VISIBLE) {
                ll_chat.visibility = View.GONE
            } else {
                ll_chat.visibility = View.VISIBLE
            }
        }
        et_chat?.setImeActionLabel("Custom text", KeyEvent.KEYCODE_ENTER)
    }



    private fun setupToolbar(){
        val name = intent.getStringExtra("name")
        val idinvoice = intent.getStringExtra("no_invoice")
        supportActionBar?.apply {
            setDisplayUseLogoEnabled(true)
            setHomeButtonEnabled(true)
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
            title = "$name ($idinvoice)"
            elevation = 0f
            setBackgroundDrawable(ContextCompat.getDrawable(this@DetailActivity, R.color.colorPrimaryDark))
        }
    }


    override val id: String get() {
        // Both getters read intent extras on every access and log them; a missing extra makes the
        // !! throw, so the intent must carry no_invoice and phone.
        val id = intent.getStringExtra("no_invoice")!!
        Log.d("no_invoice", id)
        return id

    }
    override val phone: String get() {
        val phone = intent.getStringExtra("phone")!!
        Log.d("phone", phone)
        return phone

    }

    @SuppressLint("SetTextI18n")
    override fun setInfo(name: String?, detail: String?, info: String?, status: String?) {
    }

    override fun enableBtn(status: String?) {
    }

    override fun updateChat(success: String) {
        et_chat.setText(success)
    }

    override fun onMasterPage() {
    }

    override fun onStaffPage() {
    }

    override fun onPremiumPage(status: Boolean) {
    }

    // An empty list changes nothing; otherwise the first entry's chat field decides the screen state.
    // "finish" shows the closed panel, and any other value shows the input panel. Every poll
    // replaces the whole list rather than appending.
    override fun setProducts(products: List<DetailChat.Data>) {
        // The dialog is hidden before the empty check, so a poll that returns nothing still closes
        // it.
        hideLoadingDialog()
        if (products.isEmpty()) return

        val status = products[0].chat
        if("finish".equals(status)) {
            ll_open.visibility = View.GONE
            ll_close.visibility = View.VISIBLE
        } else {
            ll_open.visibility = View.VISIBLE
            ll_close.visibility = View.GONE
        }
        et_status.setText(status)
        adapter.clearAdapter()
        adapter.setItems(products)
    }
    override fun setChat(products: List<Price>) {
        hideLoadingDialog()
        // ChatAdapter.setItems appends, so each call adds its replies after those already shown.
        adapter1.setItems(products)
    }
    override fun createLayout(): Int {
        return R.layout.activity_chat_detail
    }
    override fun createPresenter(): DetailPresenter {
        return DetailPresenter(this, this)
    }
    override fun hideShowActionButton(visibility: Int) {
        ll_button.visibility = visibility
    }
    override fun showMessage(responseCode: Int, message: String?) {
        hideLoadingDialog()
        // The three known codes leave for the login, maintenance or update screen; any other code
        // shows the message as a toast, and a null message shows nothing.
        when (responseCode) {
            RestException.CODE_USER_NOT_FOUND -> restartLoginActivity()
            RestException.CODE_MAINTENANCE -> openMaintenanceActivity()
            RestException.CODE_UPDATE_APP -> openUpdateActivity()
            else -> if (message != null) toast(this, message)
        }
    }

    override fun openSuccessPage(order: String) {
    }
    override fun openShare(id: String) {
        val sendIntent: Intent = Intent().apply {
            action = Intent.ACTION_SEND
            putExtra(Intent.EXTRA_TEXT, "Check your Order Status at: $id")
            type = "text/plain"
        }

        val shareIntent = Intent.createChooser(sendIntent, "Send to")
        startActivity(shareIntent)
    }
    override fun openChat(){
        var noinvoice = intent.getStringExtra("no_invoice")
        val builder = AlertDialog.Builder(this)
        builder.setTitle("Info")
        builder.setMessage(getString(R.string.lbl_notif_chat) + "\n"+ getString(R.string.lbl_invoice) + ": " + noinvoice)
        builder.setCancelable(true)
        builder.setPositiveButton(
            "OK"
        ) { dialog, _ -> dialog.dismiss() }
        builder.show()
    }
    override fun reloadData() {
        // Called by the poll loop and by onCloses: silences the shared player, closes any loading
        // dialog and asks the presenter for the thread again.
        val media = CoroutineLauncher.mediaPlayer
        media?.stop()
        media?.release()
        CoroutineLauncher.mediaPlayer = null
        hideLoadingDialog()
        presenter?.loadDetail()
    }
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> finish()
            R.id.action_info -> openChat()
        }

        return super.onOptionsItemSelected(item)
    }
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_chat, menu)
        return super.onCreateOptionsMenu(menu)
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onBackPressed() {
        // Back simply finishes, skipping any back handling in the base class.
        finish()
    }

    public override fun onResume() {
        super.onResume()

    }

    override fun onDestroy() {
        super.onDestroy()
        // removeCallbacksAndMessages(null) drops every pending post on this handler, which stops
        // the 3-second poll and the reposting it does.
        handler.removeCallbacksAndMessages(null);
        myRunnable?.let { handler.removeCallbacks(it) };
        // The presenter is released after the loop stops, so no queued reload reaches it
        // afterwards.
        presenter?.onDestroy()
    }

    override fun onRefresh() {
        // Only silences the player and closes the dialog; unlike reloadData it does not ask for
        // new data.
        val media = CoroutineLauncher.mediaPlayer
        media?.stop()
        media?.release()
        CoroutineLauncher.mediaPlayer = null
        hideLoadingDialog()
    }

    override fun onCloses(status: Int) {
        // Reloads at once rather than waiting for the next poll, then empties the input field.
        reloadData()
        et_chat.setText("")
    }

}
