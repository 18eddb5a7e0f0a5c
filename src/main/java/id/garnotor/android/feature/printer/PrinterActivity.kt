/*
 * Screen side of printing: it shows the device names the presenter gives it, passes the tapped
 * position back to onPrint, and closes with the result code the presenter chooses.
 */
package id.garnotor.android.feature.printer

import android.os.Bundle
import android.view.MenuItem
import android.widget.ArrayAdapter
import android.widget.ListView
import id.garnotor.android.R
import id.garnotor.android.base.BaseActivity
import id.garnotor.android.ui.ext.toast

/**
 * Prints the receipt passed as the String extra "data": the user picks one of the paired Bluetooth
 * printers; RESULT_OK once the text was sent. Callers check the Bluetooth permission and state
 * first.
 */
class PrinterActivity : BaseActivity<PrinterPresenter, PrinterContract.View>(), PrinterContract.View {

    override fun createLayout(): Int = R.layout.activity_printer

    override fun createPresenter(): PrinterPresenter = PrinterPresenter(this, this)

    override fun startingUpActivity(savedInstanceState: Bundle?) {
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
            title = getString(R.string.lbl_printer)
            elevation = 0f
        }
        // Positions match the presenter's device list, since setPrinters receives names built from
        // it in the same order.
        findViewById<ListView>(R.id.lv_printer).setOnItemClickListener { _, _, position, _ ->
            presenter?.onPrint(position)
        }
        // A missing extra becomes an empty receipt rather than null.
        presenter?.onViewCreated(intent.getStringExtra("data") ?: "")
    }

    override fun setPrinters(names: List<String>) {
        findViewById<ListView>(R.id.lv_printer).adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, names)
    }

    override fun showMessage(code: Int, message: String) {
        // The code is ignored here, and every message is a plain toast.
        toast(this, message)
    }

    override fun onClose(resultCode: Int) {
        // The launching intent is sent back as the result data.
        setResult(resultCode, intent)
        finish()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) finish()
        return super.onOptionsItemSelected(item)
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter?.onDestroy()
    }
}
