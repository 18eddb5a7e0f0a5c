/*
 * Every check goes one way: check tests the permissions with isGranted and, when they are missing,
 * adds a headless PermissionRequestFragment that requests them and reports back. The fragment gets
 * the permissions, the any-of flag and the callback in plain fields set before the add is
 * committed and read in its onCreate. Those fields are not saved with the fragment, so after the
 * activity is recreated the fragment finds no callback and removes itself without asking, and the
 * caller gets no answer.
 */
package id.garnotor.android.utils

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import id.garnotor.android.callback.PermissionCallback

/**
 * Checks a runtime permission group and asks for it when missing. The callback gets onSuccess
 * when the permission is (or becomes) granted and onFailed when the user refuses it. [context]
 * must be a FragmentActivity for the request to be shown; from any other context a missing
 * permission fails at once.
 */
class PermissionUtil(private val context: Context) {

    fun checkCameraPermission(callback: PermissionCallback) {
        check(arrayOf(Manifest.permission.CAMERA), false, callback)
    }

    /**
     * Either precise or approximate location is enough.
     */
    fun checkLocationPermission(callback: PermissionCallback) {
        // With anyOf true both are requested, and granting only approximate location counts as
        // success.
        check(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION), true, callback)
    }

    /**
     * From Android 10 apps write their own and shared media files without this permission.
     */
    fun checkWriteExternalPermission(callback: PermissionCallback) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            callback.onSuccess()
            return
        }
        check(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), false, callback)
    }

    /**
     * Before Android 12 Bluetooth needs no runtime permission.
     */
    fun checkBluetoothPermission(callback: PermissionCallback) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            callback.onSuccess()
            return
        }
        check(arrayOf(Manifest.permission.BLUETOOTH_CONNECT), false, callback)
    }

    private fun check(permissions: Array<String>, anyOf: Boolean, callback: PermissionCallback) {
        // When already granted the callback runs synchronously inside this call; otherwise it runs
        // later, after the user answers.
        if (isGranted(context, permissions, anyOf)) {
            callback.onSuccess()
            return
        }
        val activity = context as? FragmentActivity
        // A fragment transaction committed after the state is saved throws IllegalStateException,
        // and a finishing activity would never show the request, so both report failure at once.
        if (activity == null || activity.isFinishing || activity.supportFragmentManager.isStateSaved) {
            callback.onFailed()
            return
        }
        val fragment = PermissionRequestFragment()
        fragment.permissions = permissions
        fragment.anyOf = anyOf
        fragment.callback = callback
        // commit() is asynchronous: the fragment's onCreate, and with it the request, runs on a
        // later main-loop pass.
        activity.supportFragmentManager.beginTransaction().add(fragment, PermissionRequestFragment.TAG).commit()
    }

    /**
     * Invisible fragment that asks for the permissions and reports the answer to the callback,
     * then removes itself.
     */
    class PermissionRequestFragment : Fragment() {
        /**
         * The defaults mean "not set"; check fills all three before adding the fragment.
         */
        var permissions: Array<String> = emptyArray()
        var anyOf = false
        var callback: PermissionCallback? = null

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            if (callback == null) {
                // recreated after a configuration change: nobody waits for this answer any more
                parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
                return
            }
            @Suppress("DEPRECATION")
            requestPermissions(permissions, REQUEST_CODE)
        }

        @Deprecated("Deprecated in Java")
        override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
            if (requestCode != REQUEST_CODE) return
            // For anyOf one granted entry is enough; a cancelled request delivers an empty
            // grantResults, which is failure in both modes because any() on an empty array is
            // false.
            val granted = if (anyOf) {
                grantResults.any { it == PackageManager.PERMISSION_GRANTED }
            } else {
                grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }
            }
            // The callback is cleared before reporting, so a second delivery finds null and
            // reports nothing; the listener runs after the fragment's removal is scheduled.
            val listener = callback
            callback = null
            parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
            if (granted) listener?.onSuccess() else listener?.onFailed()
        }

        companion object {
            const val TAG = "PermissionUtil"
            /**
             * Codes of a fragment's permission requests must fit in the lower 16 bits; 4242 does.
             */
            private const val REQUEST_CODE = 4242
        }
    }

    companion object {
        private fun isGranted(context: Context, permissions: Array<String>, anyOf: Boolean): Boolean {
            // Each permission is checked: fine denied and coarse granted gives [false, true],
            // which passes the any-of location check but would fail an all-of check.
            val granted = permissions.map {
                ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
            }
            return if (anyOf) granted.any { it } else granted.all { it }
        }
    }
}
