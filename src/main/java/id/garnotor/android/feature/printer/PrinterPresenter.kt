/*
 * The presenter fills its device list in onViewCreated, and onPrint uses a position from that
 * list. The socket work runs on its own thread, and the result is posted back to the main thread
 * for the view.
 */
package id.garnotor.android.feature.printer

import android.annotation.SuppressLint
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.Context
import android.os.Handler
import android.os.Looper
import id.garnotor.android.base.BasePresenter
import java.io.IOException
import java.util.UUID

/**
 * Lists the paired Bluetooth devices and prints the receipt text on the chosen one over the serial
 * port profile, the way ESC/POS receipt printers take plain text.
 */
@SuppressLint("MissingPermission")
class PrinterPresenter(val context: Context, val view: PrinterContract.View) : BasePresenter<PrinterContract.View>(), PrinterContract.Presenter, PrinterContract.InteractorOutput {

    private val interactor = PrinterInteractor(this)
    private val devices = ArrayList<BluetoothDevice>()
    private var receipt = ""
    private val mainHandler = Handler(Looper.getMainLooper())

    override fun onViewCreated(receipt: String) {
        this.receipt = receipt
        val adapter = BluetoothAdapter.getDefaultAdapter()
        if (adapter == null || !adapter.isEnabled) {
            view.showMessage(999, "Bluetooth is off")
            return
        }
        devices.clear()
        devices.addAll(adapter.bondedDevices)
        // The list is still set, empty, so an earlier list does not stay on screen.
        if (devices.isEmpty()) view.showMessage(999, "No paired printer")
        view.setPrinters(devices.map { it.name ?: it.address })
    }

    override fun onPrint(position: Int) {
        // A position outside the list is ignored without a message.
        val device = devices.getOrNull(position) ?: return
        view.showLoadingDialog()
        // Connecting and writing block, so they run off the main thread.
        Thread {
            val error = try {
                device.createRfcommSocketToServiceRecord(SPP_UUID).use { socket ->
                    BluetoothAdapter.getDefaultAdapter()?.cancelDiscovery()
                    // Discovery was cancelled just before this, as a running discovery slows the
                    // connection.
                    socket.connect()
                    socket.outputStream.write(INIT)
                    // Three line feeds after the receipt advance the paper past the last printed
                    // line.
                    socket.outputStream.write((receipt + "\n\n\n").toByteArray())
                    socket.outputStream.flush()
                }
                null
            } catch (e: IOException) {
                e.printStackTrace()
                e.message ?: "Printing failed"
            }
            // View calls must run on the main thread. An error of null means the print went
            // through, and the screen closes with RESULT_OK.
            mainHandler.post {
                view.hideLoadingDialog()
                if (error == null) view.onClose(Activity.RESULT_OK) else view.showMessage(999, error)
            }
        }.start()
    }

    override fun onDestroy() {
        interactor.onDestroy()
    }

    companion object {
        private val SPP_UUID: UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB")
        /** ESC @ : resets the printer before the text. */
        private val INIT = byteArrayOf(0x1B, 0x40)
    }
}
