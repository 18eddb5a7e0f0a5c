/*
 * Gives every activity screen one lifecycle: set the layout, create the presenter, attach the
 * view, then run the subclass's own start-up, with the reverse teardown in onDestroy. It also
 * carries the shared view methods (spinner, toasts, keyboard hiding) and the screen switches that
 * wipe the task through restartTo, which BaseFragment reuses on its host activity.
 */
package id.garnotor.android.base

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import id.garnotor.android.feature.login.LoginActivity
import id.garnotor.android.feature.main.MainActivity
import id.garnotor.android.feature.maintenance.MaintenanceActivity
import id.garnotor.android.feature.update.UpdateActivity

/**
 * Superclass of every screen. onCreate sets the layout from createLayout(), builds the presenter
 * with createPresenter(), attaches this activity to it as its view and then hands over to
 * startingUpActivity(). The presenter is reachable as `presenter` or `getPresenter()`; it stays
 * set after onDestroy so subclasses can still release it after calling super.onDestroy().
 */
abstract class BaseActivity<P : BasePresenter<V>?, V : BaseViewImpl?> : AppCompatActivity(), BaseViewImpl {

    /**
     * Renamed JVM getter: without it the property's getter getPresenter() would clash with the
     * explicit getPresenter() function below.
     */
    @get:JvmName("presenterOrNull")
    var presenter: P? = null
        private set

    /**
     * Lazy, so onDestroy's dismiss() on an activity that never showed the spinner only builds the
     * light wrapper; LoadingDialog creates its AlertDialog on the first show().
     */
    private val loadingDialog by lazy { LoadingDialog(this) }

    protected abstract fun createLayout(): Int

    protected abstract fun createPresenter(): P

    protected abstract fun startingUpActivity(savedInstanceState: Bundle?)

    fun getPresenter(): P? = presenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // createLayout() runs before the content is set, so a subclass may still request window
        // features there.
        setContentView(createLayout())
        presenter = createPresenter()
        // The cast to a type parameter is unchecked at runtime, so a subclass that does not
        // implement V fails only later, when the presenter uses its view.
        @Suppress("UNCHECKED_CAST")
        presenter?.attachView(this as V)
        startingUpActivity(savedInstanceState)
    }

    override fun onDestroy() {
        // A dialog still showing when the window goes away would leak it.
        loadingDialog.dismiss()
        // Detaching drops the presenter's reference to this activity, so the presenter does not
        // hold it after destruction.
        presenter?.detachView()
        super.onDestroy()
    }

    override fun showLoadingDialog() {
        // A finishing activity's window is about to go, so the spinner is not shown then; hiding
        // needs no such check because dismiss() acts only on a showing dialog.
        if (!isFinishing) {
            loadingDialog.show()
        }
    }

    override fun hideLoadingDialog() {
        loadingDialog.dismiss()
    }

    override fun showToast(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    override fun restartLoginActivity() {
        restartTo(LoginActivity::class.java)
    }

    override fun restartMainActivity() {
        restartTo(MainActivity::class.java)
    }

    /**
     * The backend reported maintenance: every open screen is closed and the maintenance screen
     * becomes the only one.
     */
    fun openMaintenanceActivity() {
        restartTo(MaintenanceActivity::class.java)
    }

    /**
     * The backend requires a newer app version: every open screen is closed and the update
     * screen becomes the only one.
     */
    fun openUpdateActivity() {
        restartTo(UpdateActivity::class.java)
    }

    fun hideKeyboard() {
        val inputManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // currentFocus is null when no view has focus; the decor view still supplies this window's
        // token.
        val focused = currentFocus ?: window.decorView
        inputManager.hideSoftInputFromWindow(focused.windowToken, 0)
    }
}

/**
 * Starts [target] as the root of a fresh task and finishes this activity.
 */
internal fun Activity.restartTo(target: Class<out Activity>) {
    val intent = Intent(this, target)
    // CLEAR_TASK removes every activity of the task before the target starts, and it only takes
    // effect together with NEW_TASK, so both flags are set.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
    startActivity(intent)
    finish()
}
