/*
 * Plain activity without a presenter: onCreate sets the layout, then attaches one click listener
 * per product button, each starting its list screen.
 */
package id.garnotor.android.feature.pulsaPpob.main

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import id.garnotor.android.R
import id.garnotor.android.feature.pulsaPpob.paketData.PaketDataActivity
import id.garnotor.android.feature.pulsaPpob.pulsa.PulsaActivity
import id.garnotor.android.feature.pulsaPpob.smsTelpon.SmsTelponActivity
import id.garnotor.android.feature.pulsaPpob.tokenPln.TokenPlnActivity

/**
 * Bill-payment (PPOB) menu opened from the home "other" button: each entry opens one product list.
 */
class PulsaPpobActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pulsa_ppob)
        open(R.id.btn_pulsa, PulsaActivity::class.java)
        open(R.id.btn_paketdata, PaketDataActivity::class.java)
        open(R.id.btn_smstelpon, SmsTelponActivity::class.java)
        open(R.id.btn_token, TokenPlnActivity::class.java)
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            title = getString(R.string.lbl_ppob)
            elevation = 0f
        }
    }

    /**
     * Each button just starts the screen with no extras and no result expected, so the opened
     * screen needs nothing from here.
     */
    private fun open(buttonId: Int, screen: Class<out Activity>) {
        findViewById<View>(buttonId).setOnClickListener { startActivity(Intent(this, screen)) }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The up arrow finishes this screen, and the superclass still gets the item.
        if (item.itemId == android.R.id.home) finish()
        return super.onOptionsItemSelected(item)
    }
}
