/*
 * Renders the account's QR code screen. The presenter supplies the encoded text, name and photo
 * URL through setQr, and errors through showMessage. setQr draws the code with ZXing's
 * BarcodeEncoder, sets the name text and loads the photo circle-cropped, with a user icon while
 * loading and on failure.
 */
package id.garnotor.android.feature.qrCode

import android.os.Bundle
import android.view.MenuItem
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.google.zxing.BarcodeFormat
import com.journeyapps.barcodescanner.BarcodeEncoder
import id.garnotor.android.R
import id.garnotor.android.base.BaseActivity
import id.garnotor.android.rest.entity.RestException
import id.garnotor.android.ui.ext.toast
import id.garnotor.android.utils.glide.GlideApp

/**
 * Shows the logged-in account's QR code with its name and photo (opened from the home menu).
 */
class QrCodeActivity : BaseActivity<QrCodePresenter, QrCodeContract.View>(), QrCodeContract.View {

    override fun createLayout(): Int = R.layout.activity_qr_code

    override fun createPresenter(): QrCodePresenter = QrCodePresenter(this, this)

    override fun startingUpActivity(savedInstanceState: Bundle?) {
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
            title = getString(R.string.lbl_qr_code)
            elevation = 0f
        }
        // The action bar is ready first; the presenter may call setQr at once from the cached
        // profile, then again after the refresh.
        presenter?.onViewCreated()
    }

    override fun setQr(data: String, name: String?, img: String?) {
        findViewById<TextView>(R.id.tv_name).text = name ?: ""
        // Encoded as a 600 by 600 pixel bitmap on the calling thread.
        findViewById<ImageView>(R.id.imageView_qrCode).setImageBitmap(
            BarcodeEncoder().encodeBitmap(data, BarcodeFormat.QR_CODE, 600, 600)
        )
        GlideApp.with(this)
            .load(img)
            .error(R.drawable.user)
            .placeholder(R.drawable.user)
            .transform(CenterCrop(), CircleCrop())
            .into(findViewById<ImageView>(R.id.iv_photo))
    }

    override fun showMessage(code: Int, message: String) {
        when (code) {
            // Lost login, maintenance and forced update switch screens; any other code is shown as
            // a toast.
            RestException.CODE_USER_NOT_FOUND -> restartLoginActivity()
            RestException.CODE_MAINTENANCE -> openMaintenanceActivity()
            RestException.CODE_UPDATE_APP -> openUpdateActivity()
            else -> toast(this, message)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) finish()
        return super.onOptionsItemSelected(item)
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter?.onDestroy()
    }
}
