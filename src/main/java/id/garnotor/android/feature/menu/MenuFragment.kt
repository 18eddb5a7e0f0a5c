/*
 * Runs the menu tab. It links each settings row to the account, password, PIN, web page or logout
 * action and shows the user's name, phone and photo. The host activity must implement MenuClick,
 * and onAttach throws if it doesn't. initAction stores the root view before it wires the rows and
 * tells the presenter, because every later view lookup goes through that field. The account page
 * is started for a result, and a RESULT_OK return reloads the profile.
 */
package id.garnotor.android.feature.menu

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop

import id.garnotor.android.R
import id.garnotor.android.base.BaseFragment
import id.garnotor.android.feature.setting.account.AccountActivity
import id.garnotor.android.feature.setting.password.PasswordActivity
import id.garnotor.android.feature.setting.pin.PinActivity
import id.garnotor.android.feature.webview.WebViewActivity
import id.garnotor.android.rest.entity.RestException
import id.garnotor.android.ui.ext.toast
import id.garnotor.android.utils.AppConstant
import id.garnotor.android.utils.glide.GlideApp

class MenuFragment : BaseFragment<MenuPresenter, MenuContract.View>(), MenuContract.View {

    private var context: Context? = null
    /**
     * Host callback, set in onAttach and cleared in onDetach so the fragment stops holding the
     * activity once it is detached.
     */
    private var onMenu: MenuClick? = null

    /**
     * Request codes that onActivityResult uses to tell which returning page sent a result.
     */
    private val codeProfile = 1001
    private val codeStore = 1002

    /**
     * Root view from onCreateLayout, assigned in initAction; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var _view: View

    companion object {
        @JvmStatic
        fun newInstance(): MenuFragment {
            val fragment = MenuFragment()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }
    }

    @SuppressLint("SetTextI18n")
    private fun renderView() {
        // The version label is fixed text and isn't read from the package, so the lint warning for
        // literal text is suppressed.
        _view.findViewById<TextView>(R.id.tv_version).text = "v1.0.0"

        // The account header and the account button both open the same page.
        _view.findViewById<LinearLayout>(R.id.ll_account).setOnClickListener { openProfilePage() }
        _view.findViewById<LinearLayout>(R.id.btn_account).setOnClickListener { openProfilePage() }
        _view.findViewById<LinearLayout>(R.id.btn_password).setOnClickListener { openPasswordPage() }
        _view.findViewById<LinearLayout>(R.id.btn_pin).setOnClickListener { openPinPage() }
        _view.findViewById<LinearLayout>(R.id.btn_privacy).setOnClickListener { openWebviewPage(getString(R.string.lbl_setting_privacy_title), AppConstant.URL.PRIVACY) }
        _view.findViewById<LinearLayout>(R.id.btn_terms).setOnClickListener { openWebviewPage(getString(R.string.lbl_setting_term_title), AppConstant.URL.TERM) }
        _view.findViewById<LinearLayout>(R.id.btn_help).setOnClickListener { openWebviewPage(getString(R.string.lbl_about), AppConstant.URL.ABOUT) }
        _view.findViewById<LinearLayout>(R.id.btn_logout).setOnClickListener { presenter?.onLogout() }
    }

    override fun onCreateLayout(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_menu, container, false)
    }

    override fun initAction(view: View) {
        // Must come first, because renderView and any setProfile the presenter triggers read
        // _view.
        _view = view
        renderView()
        presenter?.onViewCreated()
    }

    override fun createPresenter(): MenuPresenter {
        // Creating the presenter while detached fails at once with an explicit message instead of
        // passing a null context.
        return MenuPresenter(activity ?: throw NullPointerException("null cannot be cast to non-null type android.content.Context"), this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK returns act; a cancelled page leaves the menu unchanged.
        if (requestCode == codeProfile && resultCode == Activity.RESULT_OK) {
            presenter?.loadProfile()
        } else if (requestCode == codeStore && resultCode == Activity.RESULT_OK) {
            onMenu?.loadStore()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Failing at attach time makes a host without MenuClick show up at once, not later when a
        // store result arrives.
        if (context is MenuClick) {
            this.onMenu = context

        } else {
            throw RuntimeException("$context must implement MenuClick")
        }
        this.context = context
    }

    override fun onDetach() {
        super.onDetach()
        this.onMenu = null
        // The presenter is torn down on detach, not when the view is destroyed.
        presenter?.onDestroy()
    }

    interface MenuClick {
        fun loadStore()
    }

    override fun loadProfile() {
        presenter?.loadProfile()
    }

    override fun openWebviewPage(title: String, url: String) {
        val intent = Intent(activity, WebViewActivity::class.java)
        intent.putExtra(AppConstant.Webview.TITLE, title)
        intent.putExtra(AppConstant.Webview.URL, url)
        startActivity(intent)
    }

    override fun openProfilePage() {
        // Started for a result with codeProfile, so saving on the account page makes
        // onActivityResult reload the profile.
        startActivityForResult(Intent(activity, AccountActivity::class.java), codeProfile)
    }

    override fun openPasswordPage() {
        startActivity(Intent(activity, PasswordActivity::class.java))
    }

    override fun openPinPage() {
        startActivity(Intent(activity, PinActivity::class.java))
    }

    override fun setProfile(name: String?, phone: String?, photoUrl: String?) {
        // Both fields are blanked first, so a null name or phone leaves the field empty instead of
        // showing the previous user's text.
        _view.findViewById<TextView>(R.id.tv_name).text = ""
        _view.findViewById<TextView>(R.id.tv_phone).text = ""

        if (name != null) {
            _view.findViewById<TextView>(R.id.tv_name).text = name
        }
        if (phone != null) {
            _view.findViewById<TextView>(R.id.tv_phone).text = phone
        }

        // The placeholder and the error image are both the user icon, so the photo spot always
        // shows an image; activity!! throws if the fragment is detached.
        GlideApp.with(activity!!)
            .load(photoUrl)
            .error(R.drawable.user)
            .placeholder(R.drawable.user)
            .transform(CenterCrop(), CircleCrop())
            .into(_view.findViewById<ImageView>(R.id.iv_photo))
    }

    override fun onMasterPage() {

    }

    override fun onSalesPage() {

    }

    override fun onPremium(premium: Boolean) {

    }

    override fun onAdminPage() {

    }

    /**
     * User-not-found, maintenance and update-required codes each open their own screen; any other
     * code shows the message as a toast.
     */
    override fun showErrorMessage(code: Int, message: String) {
        when (code) {
            RestException.CODE_USER_NOT_FOUND -> restartLoginActivity()
            RestException.CODE_MAINTENANCE -> openMaintenanceActivity()
            RestException.CODE_UPDATE_APP -> openUpdateActivity()
            else -> toast(message)
        }
    }
}
