/*
 * Gives fragment screens the same presenter wiring and shared view methods as BaseActivity, tied
 * to the view lifecycle rather than the fragment's. Each onViewCreated builds a fresh presenter
 * and attaches this fragment, and onDestroyView closes the spinner and detaches. Screen switches
 * run restartTo on the host activity and do nothing while the fragment is detached.
 */
package id.garnotor.android.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import id.garnotor.android.feature.login.LoginActivity
import id.garnotor.android.feature.main.MainActivity
import id.garnotor.android.feature.maintenance.MaintenanceActivity
import id.garnotor.android.feature.update.UpdateActivity

/**
 * Superclass of every fragment screen. The view comes from onCreateLayout(); once it exists the
 * presenter is built with createPresenter(), this fragment is attached to it as its view, and
 * initAction() receives the created view. The presenter stays set after the view is destroyed so
 * subclasses can still release it in onDetach().
 */
abstract class BaseFragment<P : BasePresenter<V>?, V : BaseViewImpl?> : Fragment(), BaseViewImpl {

    @get:JvmName("presenterOrNull")
    var presenter: P? = null
        private set

    /**
     * Nullable and dropped with each view because it keeps the Context it was built from; the next
     * showLoadingDialog builds a new one.
     */
    private var loadingDialog: LoadingDialog? = null

    protected abstract fun onCreateLayout(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View

    protected abstract fun createPresenter(): P

    protected abstract fun initAction(view: View)

    fun getPresenter(): P? = presenter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return onCreateLayout(inflater, container, savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs on every view creation, so a fragment whose view is rebuilt, e.g. on return from
        // the back stack, gets a new presenter that replaces the old one.
        presenter = createPresenter()
        @Suppress("UNCHECKED_CAST")
        presenter?.attachView(this as V)
        initAction(view)
    }

    override fun onDestroyView() {
        loadingDialog?.dismiss()
        // Cleared so that no dialog outlives the view it was shown for.
        loadingDialog = null
        presenter?.detachView()
        super.onDestroyView()
    }

    override fun showLoadingDialog() {
        // Before attach or after detach there is no context, so the spinner, like the toast below,
        // is silently skipped.
        val context = context ?: return
        val dialog = loadingDialog ?: LoadingDialog(context).also { loadingDialog = it }
        dialog.show()
    }

    override fun hideLoadingDialog() {
        loadingDialog?.dismiss()
    }

    override fun showToast(message: String) {
        val context = context ?: return
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }

    override fun restartLoginActivity() {
        activity?.restartTo(LoginActivity::class.java)
    }

    override fun restartMainActivity() {
        activity?.restartTo(MainActivity::class.java)
    }

    /**
     * Same as BaseActivity.openMaintenanceActivity, run on the host activity.
     */
    fun openMaintenanceActivity() {
        activity?.restartTo(MaintenanceActivity::class.java)
    }

    /**
     * Same as BaseActivity.openUpdateActivity, run on the host activity.
     */
    fun openUpdateActivity() {
        activity?.restartTo(UpdateActivity::class.java)
    }
}
