/*
 * Shows the list of chat conversations, refreshes it every five seconds and lets the user search,
 * delete a conversation, open one, show a QR dialog or start a scan. The activity only sends
 * requests to the presenter, and the presenter answers through the View methods: setData fills the
 * adapter, and showSuccessMessage or showErrorMessage stop the refresh spinner. startingUpActivity
 * must run renderView before presenter.onViewCreated, so that the list, adapter and listeners
 * exist before any answer arrives. The five-second loop runs on the shared handler, and searching,
 * leaving for the posting or contact pages, or destroying the activity clears every callback on
 * it.
 */
package id.garnotor.android.feature.chat.list

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.Menu
import android.view.MenuItem
import android.widget.LinearLayout
import android.widget.Toast

import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import id.garnotor.android.R
import id.garnotor.android.base.BaseActivity
import id.garnotor.android.feature.chat.chatUser.DetailActivity
import id.garnotor.android.feature.chat.contact.ContactActivity
import id.garnotor.android.feature.chat.posting.list.PostingListActivity
import id.garnotor.android.feature.dialog.QrDialog
import id.garnotor.android.feature.scan.ScanCodeActivity
import id.garnotor.android.models.staff.Staff
import id.garnotor.android.rest.entity.RestException
import id.garnotor.android.ui.EndlessRecyclerViewScrollListener
import id.garnotor.android.ui.ext.toast
import id.garnotor.android.utils.AppConstant

class ChatListActivity : BaseActivity<ChatListPresenter, ChatListContract.View>(), ChatListContract.View, QrDialog.Listener {

    /**
     * Set in renderView; the swipe-refresh listener resets it, so it must not be touched before
     * renderView runs.
     */
    private lateinit var scrollListener: EndlessRecyclerViewScrollListener
    val adapter = ChatListAdapter()

    /**
     * Request codes that onActivityResult uses to tell a returning scan from a returning chat
     * page.
     */
    private val CODE_OPEN_TRACK = 1002
    private val CODE_OPEN_SCAN = 1003

    // define the handler
    private val handler = Handler()
    private var myRunnable: Runnable? = null

    private fun renderView() {
        // Reloads the chat list every 5 seconds
        val runnable: Runnable = object : Runnable {
            override fun run() {
                reloadData()
                handler.postDelayed(this, (1000 * 5).toLong())
            }
        }

        handler.postDelayed(runnable, (1000 * 5).toLong())

        setSupportActionBar(findViewById<Toolbar>(R.id.toolbarc))
        val supportActionBar = supportActionBar

        if (supportActionBar != null) {
            supportActionBar.setDisplayUseLogoEnabled(true)
            supportActionBar.setHomeButtonEnabled(false)
            supportActionBar.setDisplayHomeAsUpEnabled(false)
            supportActionBar.setDisplayShowHomeEnabled(true)
            supportActionBar.setTitle(getString(R.string.app_name))
            supportActionBar.setElevation(0.0f)
            supportActionBar.setBackgroundDrawable(ContextCompat.getDrawable(this, R.color.colorPrimaryDark))
        }

        // A manual pull resets the scroll listener's paging state before reloading, so the reload
        // starts from a clean state.
        findViewById<SwipeRefreshLayout>(R.id.sw_refresh).setOnRefreshListener {
            scrollListener.resetState()
            reloadData()
        }
        val llm = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        val rv_list = findViewById<RecyclerView>(R.id.rv_list)
        rv_list.layoutManager = llm
        rv_list.adapter = adapter
        rv_list.layoutManager = llm
        rv_list.setItemViewCacheSize(30)
        rv_list.itemAnimator = DefaultItemAnimator()
        scrollListener = object : EndlessRecyclerViewScrollListener(llm) {
            // Pull-to-refresh is enabled only when the top row is visible and the list has at
            // least one row; on an empty list the swipe gesture stays off.
            override fun onFirstItemVisible(visible: Boolean) {
                findViewById<SwipeRefreshLayout>(R.id.sw_refresh).isEnabled = visible && adapter.getItemCount() > 0
            }

            override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView) {
            }
        }
        rv_list.addOnScrollListener(scrollListener)
        adapter.callback = object : ChatListAdapter.ItemClickCallback {
            override fun onClick(data: Staff) {
                openChatPage(data)
            }

            // A long press asks before deleting the conversation with that contact.
            override fun onDelete(data: Staff) {
                // The dialog can be cancelled, so back or an outside tap dismisses it without
                // deleting; only OK calls presenter.delete.
                val builder = AlertDialog.Builder(this@ChatListActivity)
                builder.setTitle(getString(R.string.lbl_b1_delete))
                builder.setMessage(data.full_name)
                builder.setCancelable(true)
                builder.setPositiveButton("OK") { dialog, which ->
                    dialog.dismiss()
                    // The phone number identifies the conversation to delete; a null number throws
                    // here.
                    presenter?.delete(data.phone_number!!)
                }
                builder.show()
            }
        }

        findViewById<LinearLayout>(R.id.btn_contact).setOnClickListener { onContactPage() }
        findViewById<LinearLayout>(R.id.btn_posting).setOnClickListener { onPostPage() }
    }

    private fun setupToolbar() {
        val actionBar = getSupportActionBar()
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true)
            actionBar.setDisplayShowHomeEnabled(true)
            actionBar.setTitle(getString(R.string.lbl_chat_history))
            actionBar.setElevation(0F)
        }
    }

    override fun createLayout(): Int {
        return R.layout.activity_list_chat
    }

    override fun createPresenter(): ChatListPresenter {
        return ChatListPresenter(this, this)
    }

    /**
     * Whatever the outcome, the spinner is stopped first. Three server codes send the user to the
     * login, maintenance or update screens, and any other code just shows the message.
     */
    override fun showErrorMessage(code: Int, msg: String) {
        hideLoadingDialog()

        findViewById<SwipeRefreshLayout>(R.id.sw_refresh).isRefreshing = false
        if (code == RestException.CODE_USER_NOT_FOUND) {
            restartLoginActivity()
        } else if (code == RestException.CODE_MAINTENANCE) {
            openMaintenanceActivity()
        } else if (code == RestException.CODE_UPDATE_APP) {
            openUpdateActivity()
        } else {
            toast(this, msg)
        }
    }

    /**
     * The list reloads even when message is null, so it shows the change after a delete or similar
     * action.
     */
    override fun showSuccessMessage(message: String?) {
        hideLoadingDialog()
        findViewById<SwipeRefreshLayout>(R.id.sw_refresh).isRefreshing = false
        if (message != null) {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
        }

        reloadData()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_page_chat, menu)
        val menuItem = menu.findItem(R.id.action_search)
        val searchView = menuItem.actionView as SearchView
        searchView.queryHint = getString(R.string.lbl_search)
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            // Each keystroke first clears every handler callback, which ends the five-second
            // reload loop so it stops calling reloadData during a search. It then empties the
            // list, shows the spinner and asks the presenter for matches to newText.
            override fun onQueryTextChange(newText: String): Boolean {

                handler.removeCallbacksAndMessages(null);
                myRunnable?.let { handler.removeCallbacks(it) };

                adapter.clearAdapter()
                findViewById<SwipeRefreshLayout>(R.id.sw_refresh).isRefreshing = true
                presenter?.search(newText);
                // Returning false leaves the SearchView's default handling in place.
                return false
            }

            override fun onQueryTextSubmit(query: String): Boolean {
                return false
            }
        })

        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                restartMainActivity()
            }
            R.id.action_qr -> {
                presenter?.getDataUser()
            }
            R.id.action_scan -> {
                presenter?.onCheckScan()
            }
        }
        // The super result is returned for every item, including the ones handled above.
        return super.onOptionsItemSelected(item)
    }

    /**
     * The phone number goes under both the "data" and "phone" extras. The CODE_OPEN_TRACK request
     * makes onActivityResult reload the list when the chat page returns RESULT_OK.
     */
    override fun openChatPage(data: Staff) {
        val id_sender = data.phone_number
        val sender = data.full_name
        val intent = Intent(this, DetailActivity::class.java)
        intent.putExtra("data", id_sender)
        intent.putExtra("phone", id_sender)
        intent.putExtra("name", sender)
        intent.putExtra("img", data.img)
        this.startActivityForResult(intent, CODE_OPEN_TRACK)
    }

    override fun openUserPage(data: Staff) {
        val id_sender = data.phone_number
        val sender = data.full_name
        val intent = Intent(this, DetailActivity::class.java)
        intent.putExtra("data", id_sender)
        intent.putExtra("phone", id_sender)
        intent.putExtra("name", sender)
        intent.putExtra("img", data.img)
        this.startActivityForResult(intent, CODE_OPEN_TRACK)
    }

    override fun openQr(data: String, name: String) {
        val fragment = QrDialog.newInstance()
        fragment.setDataQr(data, name)
        // The fragment tag is "PaymentDialog".
        fragment.show(supportFragmentManager, "PaymentDialog")
    }

    override fun openScanPage() {
        val intent = Intent(this, ScanCodeActivity::class.java)
        startActivityForResult(intent, CODE_OPEN_SCAN)
    }

    override fun reloadData() {
        findViewById<SwipeRefreshLayout>(R.id.sw_refresh).isRefreshing = true
        presenter?.loadData()
    }

    /**
     * setItems in the adapter appends, so the list is cleared first to replace it. For example,
     * with 3 rows shown and 5 received, it clears to 0 and then inserts positions 0 to 4.
     */
    override fun setData(list: List<Staff>) {
        hideLoadingDialog()

        findViewById<SwipeRefreshLayout>(R.id.sw_refresh).isRefreshing = false
        adapter.clearAdapter()
        adapter.setItems(list)
    }

    override fun onPostPage() {
        // Clears every pending handler callback, which ends the reload loop; only renderView posts
        // that loop, and nothing here restarts it.
        handler.removeCallbacksAndMessages(null);
        myRunnable?.let { handler.removeCallbacks(it) };

        val intent = Intent(this, PostingListActivity::class.java)
        intent.putExtra("code", AppConstant.Code.CODE_OPEN_VIEW)
        startActivity(intent)
    }

    override fun onContactPage() {
        handler.removeCallbacksAndMessages(null);
        myRunnable?.let { handler.removeCallbacks(it) };

        val intent = Intent(this, ContactActivity::class.java)
        intent.putExtra("code", AppConstant.Code.CODE_OPEN_VIEW)
        startActivity(intent)
    }

    override fun startingUpActivity(bundle: Bundle?) {
        // renderView must come first, so the adapter, scroll listener and reload loop exist before
        // the presenter starts.
        renderView()

        presenter?.onViewCreated()
    }

    override fun onPay(selected: Staff, position: Int, value: String) {

    }

    override fun onResume() {
        super.onResume()
    }

    override fun onBackPressed() {
        // Back does not simply finish this screen; it restarts the main activity.
        restartMainActivity()
    }

    public override fun onDestroy() {
        super.onDestroy()
        // Stops the self-reposting reload so it no longer runs against a destroyed activity, then
        // lets the presenter release its own work.
        handler.removeCallbacksAndMessages(null);
        myRunnable?.let { handler.removeCallbacks(it) };

        presenter?.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A scan returning RESULT_OK with a non-null "data" extra starts a lookup of that code; a
        // cancelled scan or a missing extra does nothing.
        if (requestCode == CODE_OPEN_SCAN) {
            if (resultCode == Activity.RESULT_OK) {
                var result: String? = null
                if (data != null) {
                    result = data.getStringExtra("data")
                }
                if (result != null) {
                    presenter?.searchByScan(result)
                }
            }
        } else {
            // Any other request, such as a chat page opened with CODE_OPEN_TRACK, triggers a
            // reload only when it returns RESULT_OK.
            if (resultCode == Activity.RESULT_OK) {
                reloadData()
            }
        }
    }
}
