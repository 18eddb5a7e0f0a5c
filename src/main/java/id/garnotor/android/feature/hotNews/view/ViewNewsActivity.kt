/*
 * Screen that displays a single news item. The presenter reads the launching intent in
 * onViewCreated and calls back setNews to fill the views, or showMessage on errors. The screen
 * returns to the caller through onClose, which sets the result and finishes.
 */
package id.garnotor.android.feature.hotNews.view

import android.os.Bundle
import android.view.MenuItem
import android.widget.ImageView
import android.widget.TextView
import androidx.core.text.HtmlCompat
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import id.garnotor.android.R
import id.garnotor.android.base.BaseActivity
import id.garnotor.android.rest.entity.RestException
import id.garnotor.android.ui.ext.toast
import id.garnotor.android.utils.glide.GlideApp

/**
 * Shows one news item passed as the Serializable News extra "data": image, title and the detail
 * text (which the server sends as HTML).
 */
class ViewNewsActivity : BaseActivity<ViewNewsPresenter, ViewNewsContract.View>(), ViewNewsContract.View {

    override fun createLayout(): Int = R.layout.activity_view_news

    override fun createPresenter(): ViewNewsPresenter = ViewNewsPresenter(this, this)

    override fun startingUpActivity(savedInstanceState: Bundle?) {
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
            title = getString(R.string.tab_news)
            elevation = 0f
        }
        presenter?.onViewCreated(intent)
    }

    override fun setNews(title: String?, detail: String?, img: String?) {
        findViewById<TextView>(R.id.tv_title).text = title ?: ""
        // FROM_HTML_MODE_LEGACY puts two newlines between block elements, and a null detail shows
        // as empty text.
        findViewById<TextView>(R.id.tv_detail).text = HtmlCompat.fromHtml(detail ?: "", HtmlCompat.FROM_HTML_MODE_LEGACY)
        GlideApp.with(this)
            .load(img)
            .error(R.drawable.logo_bulat)
            .placeholder(R.drawable.logo_bulat)
            .transform(CenterCrop())
            .into(findViewById<ImageView>(R.id.iv_photo))
    }

    override fun showMessage(code: Int, message: String?) {
        hideLoadingDialog()
        // The three special codes leave this screen for login, maintenance or update. Any other
        // code only shows its message, and a null message shows nothing.
        when (code) {
            RestException.CODE_USER_NOT_FOUND -> restartLoginActivity()
            RestException.CODE_MAINTENANCE -> openMaintenanceActivity()
            RestException.CODE_UPDATE_APP -> openUpdateActivity()
            else -> message?.let { toast(this, it) }
        }
    }

    override fun onClose(id: Int) {
        // The id becomes the result code and the launching intent is passed back; NewsFragment
        // reloads when the code is RESULT_OK.
        setResult(id, intent)
        finish()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The up arrow finishes the screen, and the call still falls through to the superclass.
        if (item.itemId == android.R.id.home) finish()
        return super.onOptionsItemSelected(item)
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter?.onDestroy()
    }
}
