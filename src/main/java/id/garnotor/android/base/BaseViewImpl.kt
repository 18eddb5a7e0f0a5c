/*
 * Declares the screen actions that any presenter may call, whatever its contract.
 */
package id.garnotor.android.base

/**
 * What every screen contract's View offers to its presenter on top of its own methods.
 * BaseActivity and BaseFragment implement all of it.
 */
interface BaseViewImpl {

    fun showLoadingDialog()

    /**
     * In both bases this does nothing when no spinner is showing.
     */
    fun hideLoadingDialog()

    fun showToast(message: String)

    /**
     * Drops the current task and opens the login screen, e.g. when the session token is rejected.
     */
    fun restartLoginActivity()

    /**
     * Drops the current task and opens the main screen.
     */
    fun restartMainActivity()
}
