/*
 * Shows one chat conversation and keeps it current by reloading it through the presenter every 3
 * seconds. startingUpActivity runs renderView first, which fills the header from the "name" and
 * "img" intent extras, starts the polling, wires the list, the buttons and the photo helper; only
 * then is the presenter told the view exists. Each reload ends in setProducts, which refreshes the
 * header and replaces the whole adapter list. A picked photo goes from the chooser through
 * handleImagePath and compression into presenter.setImagePhotoPath, and sendChatMessage then hands
 * the typed text to presenter.onCheck. The shared CoroutineLauncher.mediaPlayer is stopped,
 * released and cleared on every reload or refresh.
 */
package id.garnotor.android.feature.chat.chatUser

import id.garnotor.android.utils.CoroutineLauncher
import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.core.content.ContextCompat
import id.garnotor.android.ui.ext.textString
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import id.garnotor.android.R
import id.garnotor.android.base.BaseActivity
import id.garnotor.android.feature.chat.display.DisplayActivity
import id.garnotor.android.feature.choosephotohelper.ChoosePhotoHelperAll
import id.garnotor.android.models.chat.DetailChat
import id.garnotor.android.rest.entity.RestException
import id.garnotor.android.ui.ext.toast
import id.garnotor.android.utils.ImageCompression
import id.garnotor.android.utils.glide.GlideApp
import kotlinx.android.synthetic.main.activity_chat_user_detail.*
import java.io.File
import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale

class DetailActivity : BaseActivity<DetailPresenter, DetailContract.View>(), DetailContract.View {

    override fun enableBtn(value: String?) {

    }

    /**
     * Bound to the looper of the thread that builds the activity; the polling runnable is posted
     * here, and onDestroy clears every callback on this handler.
     */
    private var handler: Handler = Handler()
    private var myRunnable: Runnable? = null
    /**
     * Kept so that the polling, which calls setProducts every 3 seconds, can see a dialog already
     * on screen and not open another one.
     */
    private var infoDialog: AlertDialog? = null
    val adapter = DetailAdapter()
    /**
     * Request code used when opening DisplayActivity for a chat image.
     */
    private val CODE_OPEN_TRACK = 1002
    /**
     * Assigned at the end of renderView; onActivityResult and onRequestPermissionsResult use it,
     * so they rely on renderView having run.
     */
    private lateinit var choosePhotoHelper: ChoosePhotoHelperAll

    private fun renderView() {
        setSupportActionBar(toolbars)
        val title = intent.getStringExtra("name")
        val photo = intent.getStringExtra("img")
        val ab = supportActionBar
        if (ab != null) {
            ab.setDisplayUseLogoEnabled(true)
            ab.setHomeButtonEnabled(true)
            ab.setDisplayHomeAsUpEnabled(true)
            ab.setDisplayShowHomeEnabled(true)
            ab.title = title
            ab.elevation = 0f//noinspection deprecation
            val statusColor = ContextCompat.getDrawable(this, R.color.colorPrimaryDark)
            ab.setBackgroundDrawable(statusColor)
        }
        et_name.text = title

        GlideApp.with(this)
            .load(photo)
            .error(R.drawable.id_face)
            .placeholder(R.drawable.id_face)
            .transform(CenterCrop(), CircleCrop())
            .into(et_photo)



        // Stops and releases any player left in the shared holder, then clears it so later checks
        // skip it.
        if (CoroutineLauncher.mediaPlayer!= null)
        {
            CoroutineLauncher.mediaPlayer!!.stop()
            CoroutineLauncher.mediaPlayer!!.release()
            CoroutineLauncher.mediaPlayer = null
        }



        // The runnable reposts itself after each reload, so reloadData repeats every 3000 ms until
        // onDestroy removes it from the handler.
        val runnable = object : Runnable {
            override fun run() {
                reloadData()
                handler.postDelayed(this, 3000)
            }

        }

        handler.postDelayed(runnable, 3000)// initial timeout


        val mLayoutManager = androidx.recyclerview.widget.LinearLayoutManager(this, androidx.recyclerview.widget.LinearLayoutManager.VERTICAL, false)
        rv_list.adapter = adapter
        rv_list.layoutManager = mLayoutManager
        rv_list.setItemViewCacheSize(30)
        rv_list.itemAnimator = androidx.recyclerview.widget.DefaultItemAnimator()
        // stackFromEnd anchors the content to the bottom, so the latest messages stay in view.
        mLayoutManager.stackFromEnd = true
        mLayoutManager.stackFromEnd = true
        rv_list.layoutManager = mLayoutManager
        //once data is loaded while entering the activity, it moves focus to the last item
        mLayoutManager.scrollToPosition(adapter.itemCount -1)
        // Posted with a 500 ms delay so the scroll runs after the list has been laid out; with no
        // adapter the target falls back to -1.
        rv_list.postDelayed({ rv_list.smoothScrollToPosition(rv_list.adapter?.itemCount ?: -1) }, 500)


        // Copy forwards the message text to the presenter; an image tap opens the viewer only when
        // chat_images is non-null.
        adapter.callback = object : DetailAdapter.ItemClickCallback {
            override fun getCopy(data: DetailChat.Data) {
                Log.d("tes",data.detail!!)
                presenter?.onCopy(data.detail!!)
            }

            override fun getImage(data: DetailChat.Data) {
                if (data.chat_images!=null){
                    onCheckDownload(data.chat_images!!)
                }
            }

            override fun onClick(data: DetailChat.Data) {

            }

        }

        frameLayout!!.setOnClickListener { hideChatLayout(it) }
        btn_camera.setOnClickListener { checkPhoto(it) }

        btn_send.setOnClickListener { sendChatMessage(it) }

        btn_featured!!.setOnClickListener { toggleChatLayout(it) }
        et_chat.setImeActionLabel("Custom text", KeyEvent.KEYCODE_ENTER)

        // Built with asFilePath, so the chosen image reaches handleImagePath as a path string, or
        // as null or empty when nothing usable came back.
        choosePhotoHelper = ChoosePhotoHelperAll.with(this)
            .asFilePath()
            .build { imagePath -> handleImagePath(imagePath) }
    }

    /**
     * Applies the same action bar style as renderView, but with an empty title.
     */
    private fun setupToolbar(){
        val statusBarTitle=""
        val ab = supportActionBar
        if (ab != null) {
            ab.setDisplayUseLogoEnabled(true)
            ab.setHomeButtonEnabled(true)
            ab.setDisplayHomeAsUpEnabled(true)
            ab.setDisplayShowHomeEnabled(true)
            ab.title = statusBarTitle
            ab.elevation = 0f//noinspection deprecation
            val statusColor= ContextCompat.getDrawable(this,R.color.colorPrimaryDark)
            ab.setBackgroundDrawable(statusColor)
        }


    }

    /**
     * The header fields come from the first element; an empty conversation keeps the header from the
     * extras.
     */
    override fun setProducts(list: List<DetailChat.Data>) {
        hideLoadingDialog()
        if (list.isEmpty()) return
        // Status time, photo, active flag, name and detail are all read from the first element
        // only.
        val datetime = list[0].chat
        val photo = list[0].photo
        val active = list[0].active
        val memberName = list[0].name
        val detail = list[0].detail


        // An active value of "0" hides the input row and shows the detail text in a dialog whose
        // OK button closes the screen.
        if (active =="0"){
            ll_button.visibility = View.GONE
            if (infoDialog?.isShowing != true) {
                val dialog = AlertDialog.Builder(this)
                dialog.setTitle("Info")
                dialog.setMessage(detail)
                dialog.setCancelable(true)
                dialog.setPositiveButton("OK") { di, which -> finishOnDialogOk(di, which) }
                infoDialog = dialog.show()
            }
        }else{
            ll_button.visibility = View.VISIBLE
        }



        // Reparses a "yyyy-MM-dd HH:mm:ss" string into weekday, day, month name and time in
        // English; if parsing fails, goal stays null and the status text is cleared.
        et_status.text = if (datetime == null) null else {
            val inFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            val outFormat: DateFormat = SimpleDateFormat("EEEE, dd MMMM HH:mm", Locale("en", "EN"))
            var goal: String? = null
            try {
                val date = inFormat.parse(datetime)
                goal = outFormat.format(date)

            } catch (e: ParseException) {
                e.printStackTrace()
            }
            goal


        }

        et_name.text = memberName

        GlideApp.with(this)
            .load(photo)
            .error(R.drawable.id_face)
            .placeholder(R.drawable.id_face)
            .transform(CenterCrop(), CircleCrop())
            .into(et_photo)

        // Clearing before setItems means each poll replaces the list instead of appending the same
        // messages again.
        adapter.clearAdapter()
        adapter.setItems(list)

    }

    override fun onRefresh() {
        if (CoroutineLauncher.mediaPlayer!= null)
        {
            CoroutineLauncher.mediaPlayer!!.stop()
            CoroutineLauncher.mediaPlayer!!.release()
            CoroutineLauncher.mediaPlayer = null
        }
        hideLoadingDialog()

    }

    /**
     * Called by the polling runnable and by onCloses; it stops any playing audio before asking the
     * presenter for fresh data.
     */
    override fun reloadData() {
        if (CoroutineLauncher.mediaPlayer!= null)
        {
            CoroutineLauncher.mediaPlayer!!.stop()
            CoroutineLauncher.mediaPlayer!!.release()
            CoroutineLauncher.mediaPlayer = null
        }
        hideLoadingDialog()
        presenter?.loadDetail()
    }

    /**
     * Returns the "phone" extra from the launching intent, which the presenter asks for through
     * the view contract.
     */
    override fun getPhone(): String {
        val phone = intent.getStringExtra("phone")
        Log.d("phone",phone!!)
        return phone
    }

    /**
     * The code argument is ignored; the list is reloaded and the input field is emptied.
     */
    override fun onCloses(code: Int) {
        reloadData()
        et_chat.setText("")
    }

    /**
     * Passing an empty path loads nothing, which is how the other methods clear the preview.
     */
    override fun loadPhoto(path: String) {
        GlideApp.with(this)
            .load(path)
            .transform(CenterCrop(), RoundedCorners(4))
            .into(iv_photo)
    }

    /**
     * The arguments are ignored; the chooser is opened the same way every time.
     */
    override fun openImageChooser(
        user: String,
        domain: String,
        source: String
    ) {
        choosePhotoHelper.showChooser()
    }

    /**
     * Every result is passed to the photo helper, which picks out its own request codes.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        choosePhotoHelper.onActivityResult(requestCode, resultCode, intent)

    }


    /**
     * removeCallbacksAndMessages(null) drops everything queued on this handler, which stops the 3
     * second polling.
     */
    override fun onDestroy() {
        super.onDestroy()
        handler!!.removeCallbacksAndMessages(null)
        if (myRunnable != null)
            handler!!.removeCallbacks(myRunnable!!)
        presenter?.onDestroy()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        choosePhotoHelper.onRequestPermissionsResult(requestCode, permissions, grantResults)


    }


    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_chat, menu)
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Home closes the screen, and the info item opens the notice dialog from openChat.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> finish()
            R.id.action_info -> openChat()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun openSuccessPage(id: String) {
    }

    /**
     * Builds a plain-text share with the code appended to a fixed prefix and lets the user pick a
     * target app.
     */
    override fun openShare(code: String) {
        val sendIntent: Intent = Intent().apply {
            action = Intent.ACTION_SEND
            putExtra(Intent.EXTRA_TEXT, "Check your Order Status at: "+code)
            type = "text/plain"
        }

        val shareIntent = Intent.createChooser(sendIntent, "Send to")
        startActivity(shareIntent)

    }

    /**
     * The same image string is sent under both the "data" and "img" keys.
     */
    override fun onCheckDownload(images: String) {
        val intent = Intent(this, DisplayActivity::class.java)
        intent.putExtra("data", images)
        intent.putExtra("img", images)
        startActivityForResult(intent, CODE_OPEN_TRACK)


    }



    @SuppressLint("SetTextI18n")
    override fun setInfo(name: String, detail: String, photo: String?, status: String) {

    }

    private fun hideChatLayout(view: View) {
        hideKeyboard()
        if (ll_chat!!.visibility == View.VISIBLE) {
            ll_chat!!.visibility = View.GONE
        }
    }

    /**
     * Used by the inactive-chat dialog: OK dismisses it and closes the activity.
     */
    private fun finishOnDialogOk(di: DialogInterface, arg1: Int) {
        di.dismiss()
        finish()
    }

    /**
     * Closes the attachment panel and clears the preview before sending; any photo path was stored
     * earlier in the presenter through setImagePhotoPath.
     */
    private fun sendChatMessage(view: View) {
        hideKeyboard()
        ll_chat!!.visibility = View.GONE
        loadPhoto("")
        iv_camera.visibility = View.VISIBLE
        val message = et_chat.textString()
        presenter?.onCheck(message)
    }

    /**
     * Toggles the attachment panel between shown and gone, hiding the keyboard first.
     */
    private fun toggleChatLayout(view: View) {
        hideKeyboard()
        if (ll_chat!!.visibility == View.VISIBLE) {
            ll_chat!!.visibility = View.GONE
        } else {
            ll_chat!!.visibility = View.VISIBLE
        }
    }

    // CLICK LISTENER
    private fun checkPhoto(view: View) {
        presenter?.onCheckPhoto()
    }

    /**
     * A null, empty or blank path resets the presenter's photo, clears the preview and shows the
     * camera icon again.
     */
    private fun handleImagePath(imagePath: String?) {
        if (imagePath.isNullOrEmpty() || imagePath.isNullOrBlank()) {
            presenter?.setImagePhotoPath(null)
            loadPhoto("")
            iv_camera.visibility = View.VISIBLE
            return
        }

        // Compression goes through ImageCompression, and its onPostExecute decides the outcome
        // from the file that was produced.
        @SuppressLint("StaticFieldLeak")
        val compress = object : ImageCompression(this@DetailActivity) {
            @SuppressLint("LongLogTag")
            override fun onPostExecute(imageNewPath: String) {
                super.onPostExecute(imageNewPath)

                // When the file exists, its size is logged in KB, so 250000 bytes logs 244; the
                // path is stored, previewed and the camera icon is hidden.
                if (File(imageNewPath).exists()) {
                    Log.d("choosePhotoHelper compressed size", "" + (File(imageNewPath).length() / 1024).toInt())
                    presenter?.setImagePhotoPath(imageNewPath)
                    loadPhoto(imageNewPath)
                    iv_camera.visibility = View.GONE
                } else {
                    // When no file is produced, the photo state is reset and "Photo not found"
                    // goes through showMessage with code 999.
                    presenter?.setImagePhotoPath(null)
                    loadPhoto("")
                    iv_camera.visibility = View.VISIBLE
                    showMessage(999, "Photo not found")
                }
            }
        }
        compress.execute(imagePath)
    }

    /**
     * Shows a dismiss-only info dialog with the chat notice string.
     */
    override fun openChat() {
        val dialog = AlertDialog.Builder(this)
        dialog.setTitle("Info")
        dialog.setMessage(getString(R.string.lbl_notif_chat_user))
        dialog.setCancelable(true)
        dialog.setPositiveButton("OK") { dialog, _ ->
            dialog.dismiss()
        }
        dialog.show()
    }


    /**
     * The user-not-found, maintenance and update-app codes each open their own screen; any other
     * code shows a toast when the message is non-null and does nothing when it is null.
     */
    override fun showMessage(code: Int, message: String?) {
        hideLoadingDialog()
        if (code == RestException.CODE_USER_NOT_FOUND) {
            restartLoginActivity()
        } else if (code == RestException.CODE_MAINTENANCE) {
            openMaintenanceActivity()
        } else if (code == RestException.CODE_UPDATE_APP) {
            openUpdateActivity()
        } else if (message != null) {
            toast(this, message)
        }
    }

    override fun createLayout(): Int = R.layout.activity_chat_user_detail

    /**
     * renderView must come first so the views, polling and photo helper exist before the presenter
     * starts working with the view.
     */
    override fun startingUpActivity(savedInstanceState: Bundle?) {
        renderView()
        presenter?.onViewCreated(intent);
    }

    /**
     * Back closes the activity directly.
     */
    override fun onBackPressed() {
        finish()
    }

    override fun onMasterPage() {

    }

    override fun onStaffPage() {

    }


    override fun onPremiumPage(isMember: Boolean) {
    }

    /**
     * The activity is passed as both the context and the contract view.
     */
    override fun createPresenter(): DetailPresenter {
        return DetailPresenter(this, this)
    }

    override fun onResume() {
        super.onResume()
    }

    override fun hideShowActionButton(active: Int) {

    }

}
