/*
 * Shows one photo whose address comes from the "img" intent extra, loads it with Glide into the
 * photo view, and wires the close, share and download buttons. Share and download go to
 * DisplayPresenter, which checks storage permission and then shares or saves a screenshot of the
 * ns_parent scroll view returned by getParentLayout. Failures come back through showMessage, which
 * sends a few RestException codes to their own screens and otherwise shows the message as a toast.
 */
package id.garnotor.android.feature.chat.display

import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.widget.ImageView
import androidx.core.widget.NestedScrollView
import id.garnotor.android.R
import id.garnotor.android.base.BaseActivity
import id.garnotor.android.rest.entity.RestException
import id.garnotor.android.ui.ext.toast
import id.garnotor.android.utils.glide.GlideApp

class DisplayActivity : BaseActivity<DisplayPresenter, DisplayContract.View>(), DisplayContract.View {

    override fun getParentLayout(): NestedScrollView {
        return findViewById<NestedScrollView>(R.id.ns_parent)
    }

    override fun createLayout(): Int = R.layout.fragment_display

    override fun createPresenter(): DisplayPresenter = DisplayPresenter(this, this)

    /**
     * onViewCreated builds the permission callbacks that the share and download buttons rely on,
     * so it has to run during startup before either button can be used.
     */
    override fun startingUpActivity(savedInstanceState: Bundle?) {
        renderView()

        presenter?.onViewCreated()
    }

    private fun renderView() {
        // This is null when the extra is absent; only a non-null value is logged, but Glide's load
        // receives it either way.
        val image = intent.getStringExtra("img")
        image?.let { Log.d("Gambar", it) }

        GlideApp.with(this)
            .load(image)
            .placeholder(R.drawable.ic_download)
            .into(findViewById<ImageView>(R.id.iv_photo))
        findViewById<ImageView>(R.id.btn_close).setOnClickListener {
            finish()
        }
        findViewById<ImageView>(R.id.btn_share).setOnClickListener {
            presenter?.onCheckShare()
        }
        findViewById<ImageView>(R.id.btn_download).setOnClickListener {
            presenter?.onCheckDownload()
        }
    }

    private fun setupToolbar() {
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
            title = getString(R.string.lbl_photo_detail)
            elevation = 0f
        }
    }

    /**
     * The home item finishes the activity, and the event still falls through to the superclass
     * afterwards.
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
     * The toolbar is set up on every resume rather than once at startup, so the title, up arrow
     * and zero elevation are applied again each time the activity returns to the foreground.
     */
    override fun onResume() {
        super.onResume()
        setupToolbar()
    }

    /**
     * Any loading dialog is hidden first. The when takes only the first matching branch, so a
     * special code opens its screen and no toast is shown, and an ordinary code with a null
     * message shows nothing.
     */
    override fun showMessage(code: Int, message: String?) {
        hideLoadingDialog()
        when {
            code == RestException.CODE_USER_NOT_FOUND -> restartLoginActivity()
            code == RestException.CODE_MAINTENANCE -> openMaintenanceActivity()
            code == RestException.CODE_UPDATE_APP -> openUpdateActivity()
            message != null -> toast(this, message)
        }
    }
}
