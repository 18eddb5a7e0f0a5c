/*
 * Callbacks that report a Bluetooth connection with its socket and status, an error message, and
 * power turning off or on.
 */
package id.garnotor.android.callback;

import android.bluetooth.BluetoothSocket;
import android.content.Intent;

public interface BluetoothCallback {
    void onConnected(BluetoothSocket bluetoothSocket, int status);
    void onError(String message);
    void onPowerOff(Intent data);
    void onPowerOn(Intent data);
}
