/*
 * Shows the signed-in staff member's virtual ID card: name, role, phone, email, round photo and a
 * QR code built from the subdomain. startingUpActivity wires the QR tap and hands control to the
 * presenter. The presenter fills the card twice: first through setInfo from the stored user, then
 * through setProfile from the API result. showMessage sends three error codes to their own screens
 * and shows any other message as a toast. Tapping the QR code asks the presenter to check write
 * permission and then share a screenshot of parentLayout.
 */
package id.garnotor.android.feature.idCard

import android.graphics.Bitmap
import android.graphics.Paint
import android.os.Bundle
import android.view.MenuItem
import android.widget.ImageView
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import id.garnotor.android.R
import id.garnotor.android.base.BaseActivity
import id.garnotor.android.models.user.User
import id.garnotor.android.rest.entity.RestException
import id.garnotor.android.ui.ext.toast
import id.garnotor.android.utils.glide.GlideApp
import id.garnotor.android.utils.QrColors
import id.garnotor.android.utils.QrBuilder

class IdCardActivity: BaseActivity<IdCardPresenter, IdCardContract.View>(),
    IdCardContract.View {

    /**
     * Holds the QR bitmap from the latest setProfile call.
     */
    private var  qrImage : Bitmap? = null

    override fun createLayout(): Int = R.layout.activity_idcard
    /**
     * This is looked up on each access. The presenter passes it to ScreenshotHelper, so
     * screenshots cover this scroll view.
     */
    override val parentLayout: NestedScrollView
        get() {
            return findViewById<NestedScrollView>(R.id.ns_scroll)
        }

    /**
     * The activity serves as both the Context and the View of its presenter.
     */
    override fun createPresenter(): IdCardPresenter = IdCardPresenter(this, this)

    override fun startingUpActivity(bundle: Bundle?) {
        renderView()
        // This shows the cached user at once and then starts the profile API call.
        presenter?.onViewCreated()
    }

    private fun renderView() {
        findViewById<ImageView>(R.id.imageView_qrCode).setOnClickListener {
            presenter?.onCheckShare()
        }
    }

    override fun showMessage(code: Int, message: String?) {
        // The loading dialog is hidden for every code, before the code decides what follows.
        hideLoadingDialog()

        when(code) {
            RestException.CODE_USER_NOT_FOUND -> restartLoginActivity()
            RestException.CODE_MAINTENANCE -> openMaintenanceActivity()
            RestException.CODE_UPDATE_APP -> openUpdateActivity()
            else -> {
                // For codes without their own screen, a null message shows nothing.
                message?.let {
                    toast(this, it)
                }
            }
        }
    }

    override fun setInfo(user: User) {
        // Each field is cleared before the optional value is set, so a null value leaves it blank
        // instead of keeping older text.
        findViewById<TextView>(R.id.tv_name_staff).text = ""
        user.full_name?.let {
            findViewById<TextView>(R.id.tv_name_staff).text = it.uppercase()
            findViewById<TextView>(R.id.tv_name_staff).setPaintFlags(Paint.UNDERLINE_TEXT_FLAG)
        }

        findViewById<TextView>(R.id.tv_job).text = ""
        user.level?.let {
            // Here the job line comes from level, while setProfile fills it from userpanel.
            findViewById<TextView>(R.id.tv_job).text = it.uppercase()
        }

        findViewById<TextView>(R.id.tv_phone).text = ""
        user.phone_number?.let {
            findViewById<TextView>(R.id.tv_phone).text = it
        }

        findViewById<TextView>(R.id.tv_email).text = ""
        user.email?.let {
            findViewById<TextView>(R.id.tv_email).text = it
        }

        // CenterCrop fills the view before CircleCrop rounds it. The user drawable shows while
        // loading and when loading fails.
        GlideApp.with(this).load(user.img)
            .error(R.drawable.user)
            .placeholder(R.drawable.user)
            .transform(CenterCrop(), CircleCrop())
            .into(findViewById<ImageView>(R.id.iv_photo))
    }

    override fun setProfile(
        subdomain: String?,
        nameStore: String?,
        fullName: String?,
        level: String?,
        idStaff: String?,
        phoneNumber: String?,
        email: String?,
        img: String?,
        userpanel: String?
    ) {
        // The same clear-then-set pattern as setInfo, so these values replace the cached ones once
        // the API answers.
        findViewById<TextView>(R.id.tv_name_staff).text = ""
        fullName?.let {
            findViewById<TextView>(R.id.tv_name_staff).text = it.uppercase()
            findViewById<TextView>(R.id.tv_name_staff).setPaintFlags(Paint.UNDERLINE_TEXT_FLAG)
        }

        findViewById<TextView>(R.id.tv_job).text = ""
        userpanel?.let {
            findViewById<TextView>(R.id.tv_job).text = it.uppercase()
        }

        findViewById<TextView>(R.id.tv_phone).text = ""
        phoneNumber?.let {
            findViewById<TextView>(R.id.tv_phone).text = it
        }

        findViewById<TextView>(R.id.tv_email).text = ""
        email?.let {
            findViewById<TextView>(R.id.tv_email).text = it
        }

        // 300x300 QR code of the subdomain
        val qrCode = QrBuilder(subdomain)
        qrCode.colors = QrColors(-7844862, 16777130)
        qrCode.width = 300
        qrCode.height = 300
        // The built bitmap is kept in qrImage and shown in the tappable QR view.
        qrImage = qrCode.build()
        findViewById<ImageView>(R.id.imageView_qrCode).setImageBitmap(qrImage)

        GlideApp.with(this).load(img)
            .error(R.drawable.user)
            .placeholder(R.drawable.user)
            .transform(CenterCrop(), CircleCrop())
            .into(findViewById<ImageView>(R.id.iv_photo))
    }

    override fun loadProfile() {
        // Asks the presenter to request the profile from the API again.
        presenter?.loadProfile()
    }

    /**
     * Shows the up arrow and the virtual card title, and removes the action bar shadow with
     * elevation 0.
     */
    private fun setupToolbar() {
        supportActionBar?.let {
            it.setDisplayHomeAsUpEnabled(true)
            it.setDisplayShowHomeEnabled(true)
            it.title = getString(R.string.lbl_virtual_card)
            it.elevation = 0f
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when(item.itemId) {
            android.R.id.home -> {
                // The up arrow closes the screen, but the item is still passed to super, whose
                // result is returned.
                finish()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        // The toolbar is configured again on every resume, not once at startup.
        setupToolbar()
    }


}
