/*
 * Screen for submitting a car verification. It collects a type code, a type chosen from a bottom
 * dialog and a compressed photo, and passes each user action to VerifyCarPresenter. The presenter
 * answers through the VerifyCarContract.View methods here to fill the type fields, open the type
 * dialog or photo chooser, show photos and messages, or close the screen with a result. Clicks on
 * save and on the type field show a loading dialog, which openType and showMessage hide again.
 * renderView must run before activity or permission results arrive, because it builds the photo
 * helper those results are forwarded to.
 */
package id.garnotor.android.feature.verify.add

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.google.android.material.button.MaterialButton

import id.garnotor.android.R
import id.garnotor.android.base.BaseActivity
import id.garnotor.android.feature.choosephotohelper.ChoosePhotoHelperAll
import id.garnotor.android.feature.dialog.BottomDialogTwo
import id.garnotor.android.models.DialogModelTwo
import id.garnotor.android.models.city.Type
import id.garnotor.android.models.verify.Verify
import id.garnotor.android.rest.entity.RestException
import id.garnotor.android.ui.ext.toast
import id.garnotor.android.utils.ImageCompression
import id.garnotor.android.utils.glide.GlideApp

import id.garnotor.android.utils.DecimalInputFilter

import java.io.File
import java.util.regex.PatternSyntaxException

class VerifyCarActivity : BaseActivity<VerifyCarPresenter, VerifyCarContract.View>(), VerifyCarContract.View, BottomDialogTwo.Listener {
    /**
     * A single dialog instance is created with the activity and reused by every openType call.
     */
    private val typeDialog = BottomDialogTwo.newInstance()
    /**
     * Assigned in renderView; onActivityResult and onRequestPermissionsResult throw
     * UninitializedPropertyAccessException if they run before it is set.
     */
    private lateinit var choosePhotoHelper: ChoosePhotoHelperAll

    /**
     * Request code checked in onActivityResult; a matching OK result that carries a usable Type
     * asks the presenter to load the types again.
     */
    private val CODE_OPEN_TYPE = 1003

    /**
     * Listeners and the photo helper are set up before the presenter is told the view exists, so
     * anything it triggers from onViewCreated finds the helper already built.
     */
    override fun startingUpActivity(bundle: Bundle?) {
        renderView()
        presenter?.onViewCreated()
    }

    override fun createPresenter(): VerifyCarPresenter {
        return VerifyCarPresenter(this, this)
    }

    override fun createLayout(): Int {
        return R.layout.activity_add_verify
    }


    private fun renderView() {
        findViewById<MaterialButton>(R.id.btn_save).setOnClickListener {
            showLoadingDialog()
            // The code sent for checking is whatever et_code holds, and setTypeName fills it when
            // a type is chosen.
            val code = findViewById<TextView>(R.id.et_code).text.toString()
            presenter?.onCheck(code)
        }

        findViewById<FrameLayout>(R.id.btn_camera).setOnClickListener {
            presenter?.onCheckPhoto()
        }

        findViewById<TextView>(R.id.et_type).setOnClickListener {
            showLoadingDialog()
            presenter?.onCheckType()
        }

        // Chosen photos arrive as a file path, which may be null, and are compressed before the
        // presenter receives them.
        choosePhotoHelper = ChoosePhotoHelperAll.with(this).asFilePath().build { photo ->
            onPhotoPathReceived(photo)
        }
    }

    /**
     * A null, empty or whitespace-only path clears the stored photo and shows the camera icon
     * again.
     */
    private fun onPhotoPathReceived(path: String?) {
        if (path.isNullOrEmpty() || path.isNullOrBlank()) {
            presenter?.setImagePhotoPath(null)
            loadPhoto("")

            findViewById<ImageView>(R.id.iv_camera).visibility = View.VISIBLE
            return
        }

        // Compress the chosen photo before handing its path to the presenter
        val compressImage = object : ImageCompression(this@VerifyCarActivity) {
            @SuppressLint("LongLogTag")
            override fun onPostExecute(imagePath: String) {
                super.onPostExecute(imagePath)
                // The compressed photo is kept only if its output file exists; otherwise the photo
                // is cleared and code 999, which matches none of the special cases in showMessage,
                // shows the text as a toast.
                if (File(imagePath).exists()) {
                    // Logs the size in whole KiB, e.g. 2,560,000 bytes / 1024 = 2500.
                    Log.d("choosePhotoHelper compressed size", "${(File(imagePath).length() / 1024).toInt()}")
                    presenter?.setImagePhotoPath(imagePath)
                    loadPhoto(imagePath)

                    findViewById<ImageView>(R.id.iv_camera).visibility = View.GONE
                } else {
                    presenter?.setImagePhotoPath(null)
                    loadPhoto("")

                    findViewById<ImageView>(R.id.iv_camera).visibility = View.VISIBLE
                    showMessage(999, "Photo not found")
                }
            }
        }

        // Compression runs asynchronously, so the presenter's stored path stays as it was until
        // onPostExecute runs.
        compressImage.execute(path)
    }

    /**
     * Called from onResume, so the title, the up arrow and the zero elevation are applied again
     * each time the screen returns to the foreground.
     */
    private fun setupToolbar() {
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)

            title = getString(R.string.lbl_verify)
            elevation = 0f
        }
    }

    /**
     * Replaces every existing filter on the field with a single DecimalInputFilter; if building it
     * throws PatternSyntaxException, the field is disabled and the error text becomes its hint.
     */
    fun EditText.inputFilterDecimal(digits: Int, decimals: Int) {
        try {
            filters = arrayOf<InputFilter>(DecimalInputFilter(digits, decimals))
        } catch (e: PatternSyntaxException) {
            isEnabled = false
            hint = e.message
        }
    }

    override fun openType(title: String, list: List<DialogModelTwo>, two: DialogModelTwo?) {
        hideLoadingDialog()
        // Ignores repeat requests while the shared dialog is already showing, so the same dialog
        // fragment is not shown twice.
        if (typeDialog?.dialog?.isShowing == true) return

        typeDialog.setData(title, 1, list, two)
        typeDialog.show(supportFragmentManager, "type")
    }

    override fun setTypeName(name: String, code: String) {
        findViewById<TextView>(R.id.et_type).text = name

        findViewById<TextView>(R.id.et_code).text = code
    }

    override fun showMessage(code: Int, message: String?) {
        hideLoadingDialog()
        // Session, maintenance and update codes send the user to those screens instead of showing
        // a toast; any other code, including 999, only shows a toast when the message is not null.
        when (code) {
            RestException.CODE_USER_NOT_FOUND -> restartLoginActivity()
            RestException.CODE_MAINTENANCE -> openMaintenanceActivity()
            RestException.CODE_UPDATE_APP -> openUpdateActivity()
            else -> {
                message?.let {
                    toast(this, this, it)
                }
            }
        }
    }

    override fun onPremiumPage(isPremium: Boolean) {}

    override fun openEditPage(product: Verify) {
        // Returns the product to the caller inside this screen's own launch intent, under the key
        // data, with RESULT_OK.
        intent.putExtra("data", product)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun openAddCategory() {}


    /**
     * All three arguments are ignored; only the helper's chooser is opened.
     */
    override fun openImageChooser(user: String, domain: String, source: String) {
        choosePhotoHelper.showChooser()
    }

    override fun loadPhoto(path: String) {
        GlideApp.with(this)
            .load(path)
            .transform(CenterCrop(), RoundedCorners(4))
            .into(findViewById<ImageView>(R.id.iv_photo))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwarded first so the photo helper can handle its own request codes; the check below
        // only acts on CODE_OPEN_TYPE.
        choosePhotoHelper.onActivityResult(requestCode, resultCode, data)

        Log.d("request code", requestCode.toString())

        if (requestCode == CODE_OPEN_TYPE && resultCode == Activity.RESULT_OK) {
            if (data == null) {
                toast(this, this, "Data not found")
            } else {
                // A missing intent, a missing extra, or a Type without code_type each end in the
                // same toast instead of reloading the types.
                if (data.getSerializableExtra("data") == null) {
                    toast(this, this, "Data not found")
                } else {
                    val model = (data.getSerializableExtra("data") as Type)

                    if (model.code_type == null) {
                        toast(this, this, "Data not found")
                    } else {
                        presenter?.onCheckType()
                    }
                }
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        choosePhotoHelper.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Up navigation finishes the screen, but the method still returns the superclass
            // result.
            android.R.id.home -> finish()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onClose(code: Int) {
        // The presenter-supplied code becomes the result code, returned along with the launch
        // intent.
        setResult(code, intent)
        finish()
    }

    fun hideLoading() {
        hideLoadingDialog()
    }

    override fun onDestroy() {
        super.onDestroy()

        // Presenter cleanup runs after the superclass teardown.
        presenter?.onDestroy()
    }

    override fun onResume() {
        super.onResume()

        setupToolbar()
    }

    override fun onItemClickedTwo(data: DialogModelTwo, index: Int) {
        // The clicked index is unused; only the selected item reaches the presenter.
        presenter?.setSelectedType(data)
    }

}
