/*
 * Hosts a decorated barcode view that reads one code and hands it back to the caller. decodeSingle
 * stops after the first result, which is put in the result intent before finish. The camera
 * preview runs only between onResume and onPause.
 */
package id.garnotor.android.feature.scan

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import com.journeyapps.barcodescanner.BarcodeCallback
import com.journeyapps.barcodescanner.BarcodeResult
import com.journeyapps.barcodescanner.DecoratedBarcodeView
import id.garnotor.android.R

/**
 * Camera scanner for QR and bar codes. The first code read is returned as the String extra "data"
 * with RESULT_OK; leaving without a code returns RESULT_CANCELED. Callers check the camera
 * permission before starting it.
 */
class ScanCodeActivity : AppCompatActivity() {

    private lateinit var barcodeView: DecoratedBarcodeView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_scan_code)
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
            title = getString(R.string.lbl_scan_code)
            elevation = 0f
        }
        barcodeView = findViewById(R.id.barcode_scanner)
        // Only the first decoded code reaches this callback, so one scan ends the screen.
        barcodeView.decodeSingle(object : BarcodeCallback {
            override fun barcodeResult(result: BarcodeResult) {
                setResult(Activity.RESULT_OK, Intent().putExtra("data", result.text))
                finish()
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // Starts the camera preview; without it no frame is decoded.
        barcodeView.resume()
    }

    override fun onPause() {
        super.onPause()
        // Releases the camera while the screen is hidden.
        barcodeView.pause()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            // Handled here, so the superclass never sees the home press and the result stays
            // RESULT_CANCELED.
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
