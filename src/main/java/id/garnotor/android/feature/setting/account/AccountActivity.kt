/*
 * Lets the user edit their profile fields and photo, acting as the view of a presenter that does
 * the validation, permission checks and network calls. On start it wires the Save and photo taps,
 * builds the photo chooser and then asks the presenter to fill the form, first from the cached
 * user and then from the server. A chosen photo is compressed, previewed and handed to the
 * presenter to go with the next save. Every presenter outcome arrives through showMessage, which
 * also clears the loading dialog, and a successful save ends in onClose.
 */
package id.garnotor.android.feature.setting.account

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import id.garnotor.android.R
import id.garnotor.android.base.BaseActivity
import id.garnotor.android.feature.choosephotohelper.ChoosePhotoHelperAll
import id.garnotor.android.rest.entity.RestException
import id.garnotor.android.ui.ext.toast
import id.garnotor.android.utils.ImageCompression
import id.garnotor.android.utils.glide.GlideApp

/**
 * Account screen opened from the menu tab (for result): edit and save the profile and its photo;
 * RESULT_OK after a successful save.
 */
class AccountActivity : BaseActivity<AccountPresenter, AccountContract.View>(), AccountContract.View {

    /**
     * Built in startingUpActivity; the result and permission callbacks below forward to it, so
     * they rely on that setup having run.
     */
    private lateinit var choosePhotoHelper: ChoosePhotoHelperAll

    override fun createLayout(): Int = R.layout.activity_account

    override fun createPresenter(): AccountPresenter = AccountPresenter(this, this)

    override fun startingUpActivity(savedInstanceState: Bundle?) {
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
            title = getString(R.string.account)
            elevation = 0f
        }
        // The loading dialog shown here is cleared by showMessage, which every presenter outcome
        // reaches: a failed check, an API error, or the success toast before onClose.
        findViewById<Button>(R.id.btn_save).setOnClickListener {
            hideKeyboard()
            showLoadingDialog()
            presenter?.onCheck(
                findViewById<EditText>(R.id.et_name).text.toString().trim(),
                findViewById<EditText>(R.id.et_mail).text.toString().trim(),
                findViewById<EditText>(R.id.et_phone).text.toString().trim(),
                findViewById<EditText>(R.id.et_address).text.toString().trim()
            )
        }
        // The tap goes through the presenter's camera permission check, which calls
        // openImageChooser only when permission is granted.
        findViewById<ImageView>(R.id.iv_photo).setOnClickListener { presenter?.onCheckPhoto() }
        // Built before onViewCreated so the helper exists before the presenter can ask for the
        // chooser; the picked file arrives as a path.
        choosePhotoHelper = ChoosePhotoHelperAll.with(this).asFilePath().build { path -> onPhotoPathReceived(path) }
        presenter?.onViewCreated()
    }

    /**
     * The chosen photo is compressed, shown and kept for Save; a cancelled choice keeps the current one.
     */
    private fun onPhotoPathReceived(path: String?) {
        if (path.isNullOrBlank()) return
        val compressImage = object : ImageCompression(this@AccountActivity) {
            // Receives the compressed file's path, which is both stored for Save and previewed.
            override fun onPostExecute(imagePath: String) {
                super.onPostExecute(imagePath)
                presenter?.setImagePhotoPath(imagePath)
                loadPhoto(imagePath)
            }
        }
        compressImage.execute(path)
    }

    override fun openImageChooser() {
        choosePhotoHelper.showChooser()
    }

    override fun setProfile(name: String?, email: String?, phone: String?, address: String?, img: String?) {
        // Called with the cached user and again with the fetched one, so a null field becomes
        // empty text rather than keeping an older value.
        findViewById<EditText>(R.id.et_name).setText(name ?: "")
        findViewById<EditText>(R.id.et_mail).setText(email ?: "")
        findViewById<EditText>(R.id.et_phone).setText(phone ?: "")
        findViewById<EditText>(R.id.et_address).setText(address ?: "")
        loadPhoto(img)
    }

    private fun loadPhoto(img: String?) {
        // A null or failing source shows the user drawable; CenterCrop then CircleCrop gives a
        // round avatar.
        GlideApp.with(this)
            .load(img)
            .error(R.drawable.user)
            .placeholder(R.drawable.user)
            .transform(CenterCrop(), CircleCrop())
            .into(findViewById<ImageView>(R.id.iv_photo))
    }

    override fun showMessage(code: Int, message: String?) {
        hideLoadingDialog()
        // Three codes leave for the login, maintenance or update screens; any other code,
        // including 200 and 999, only toasts a non-null message.
        when (code) {
            RestException.CODE_USER_NOT_FOUND -> restartLoginActivity()
            RestException.CODE_MAINTENANCE -> openMaintenanceActivity()
            RestException.CODE_UPDATE_APP -> openUpdateActivity()
            else -> message?.let { toast(this, it) }
        }
    }

    override fun onClose(resultCode: Int) {
        // The launching intent is passed back as the result data.
        setResult(resultCode, intent)
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        choosePhotoHelper.onActivityResult(requestCode, resultCode, data)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        choosePhotoHelper.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Leaving by the home button sets no result, so the caller gets RESULT_CANCELED.
        if (item.itemId == android.R.id.home) finish()
        return super.onOptionsItemSelected(item)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Lets the presenter dispose the interactor's pending calls so no response reaches this
        // finished screen.
        presenter?.onDestroy()
    }
}
