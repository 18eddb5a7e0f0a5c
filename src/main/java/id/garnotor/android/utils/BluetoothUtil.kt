/*
 * Two stateless helpers around the default BluetoothAdapter: one reports whether it is on, the
 * other starts the system request to turn it on.
 */
package id.garnotor.android.utils

import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.Intent

object BluetoothUtil {

    /**
     * True when the device has Bluetooth and it is switched on.
     */
    @SuppressLint("MissingPermission")
    fun isBluetoothOn(): Boolean {
        // getDefaultAdapter() is null on a device without Bluetooth, which counts as off.
        val adapter = BluetoothAdapter.getDefaultAdapter() ?: return false
        return adapter.isEnabled
    }

    /**
     * Asks the user to switch Bluetooth on (system dialog).
     */
    @SuppressLint("MissingPermission")
    fun openBluetooth(context: Context) {
        val intent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK; no result
        // comes back to the caller, since this is not startActivityForResult.
        if (context !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}
