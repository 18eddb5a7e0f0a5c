/*
 * Shows an incoming order with a ten-second countdown and a looping alert sound, and lets the user
 * accept it before the countdown ends; if it ends first, the order is cancelled.
 * startingUpActivity starts the sound and the timer, then asks the presenter for the order named
 * by the "id" extra, which comes back through setData. Accepting through the dialog on the
 * countdown text ends in onTracking, which opens the detail screen. The cancel sent by the timer
 * ends in loadBack, which restarts the main screen. The sound player is shared through
 * CoroutineLauncher, and in this class only onTracking stops and releases it.
 */
package id.garnotor.android.feature.incomeOrder

import id.garnotor.android.utils.CoroutineLauncher

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Intent
import android.media.MediaPlayer
import android.os.Bundle
import android.os.CountDownTimer
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import id.garnotor.android.R
import id.garnotor.android.base.BaseActivity
import id.garnotor.android.feature.book.detail.DetailActivity
import id.garnotor.android.rest.entity.RestException
import id.garnotor.android.ui.ext.toast
import id.garnotor.android.utils.AppConstant

import java.text.DecimalFormat

class IncomeOrderActivity : BaseActivity<IncomeOrderPresenter, IncomeOrderContract.View>(), IncomeOrderContract.View {
    /**
     * Request code passed when onTracking starts the detail screen.
     */
    private val CODE_OPEN_TRACK = 1002

    private fun renderView() {
        // Reuses a player left from an earlier run instead of creating a second one. A new player
        // loops, so the alert keeps sounding until onTracking stops it.
        if(CoroutineLauncher.mediaPlayer==null) {
            CoroutineLauncher.mediaPlayer = MediaPlayer.create(this, R.raw.sound)
            CoroutineLauncher.mediaPlayer!!.isLooping = true
            CoroutineLauncher.mediaPlayer!!.start();
        }else{
            CoroutineLauncher.mediaPlayer?.start();
        }
        // Runs ten seconds in one-second steps. onTick shows the whole seconds left, so 7400 ms
        // left shows 7, and onFinish cancels the order.
        timer = object : CountDownTimer(10000, 1000) {
            override fun onFinish() {
                // Hides the button row before the cancel request goes out; the reply to that
                // request arrives in loadBack.
                findViewById<LinearLayout>(R.id.ll_button).visibility = View.GONE
                presenter?.onCancel()
            }

            @SuppressLint("SetTextI18n")
            override fun onTick(millisUntilFinished: Long) {
                findViewById<TextView>(R.id.tv_time).setText(getString(R.string.lbl_canecl_in)+" "+
                        millisUntilFinished / 1000+" "+getString(R.string.lbl_second))
            }
        }.start()
        // The countdown text is the accept control: confirming the dialog calls onConfirm, whose
        // reply arrives in onTracking. Dismissing the dialog any other way leaves the timer
        // running.
        findViewById<TextView>(R.id.tv_time).setOnClickListener {
            val alertDialogBuilder = AlertDialog.Builder(this)
            alertDialogBuilder.setTitle("Info")
            alertDialogBuilder
                .setMessage(getString(R.string.lbl_notif_accept_button))
                .setCancelable(true)
                .setPositiveButton("OK") { dialog, _ ->
                    dialog.dismiss()
                    presenter?.onConfirm()
                }
            alertDialogBuilder.show()
        }
    }
    /**
     * Set by renderView, so startingUpActivity must run first; any method that cancels the timer
     * before then makes the lateinit access throw.
     */
    private lateinit var timer:CountDownTimer
    override fun startingUpActivity(savedInstanceState: Bundle?) {
        // The timer and sound start before the data request, so the countdown runs while the order
        // is still loading.
        renderView()
        presenter?.onViewCreated()
    }

    override fun createLayout(): Int = R.layout.activity_income_order

    override fun createPresenter(): IncomeOrderPresenter = IncomeOrderPresenter(this, this)

    override fun getId(): String {
        // The "id" extra is required; if it is missing, the non-null assertion throws.
        val id = intent.getStringExtra("id")!!
        Log.d("Keynya",id)
        return id
    }

    override fun getType(): String {
        // The "type" extra is required in the same way and is read only for the cancel request.
        val type = intent.getStringExtra("type")!!
        Log.d("type",type)
        return type
    }

    override fun loadData() {
        presenter?.loadData()
    }

    override fun loadBack() {
        // Reached from onSuccessCancel after the timer has already finished; the sound player is
        // not stopped here.
        timer.cancel()
        restartMainActivity()
    }

    override fun onTracking(invoice: String?) {
        timer.cancel()
        // Stops and frees the shared player and clears the reference, so the next incoming order
        // creates a fresh one in renderView.
        if(CoroutineLauncher.mediaPlayer!=null){
            CoroutineLauncher.mediaPlayer?.stop()
            CoroutineLauncher.mediaPlayer!!.release()
            CoroutineLauncher.mediaPlayer = null;
        }
        val tracking = Intent(this,DetailActivity::class.java)
        // The invoice number goes into both the "data" and the "id" extras of the detail screen.
        tracking.putExtra("data",invoice)
        tracking.putExtra("id",invoice)
        startActivityForResult(tracking, CODE_OPEN_TRACK)
    }

    /**
     * Each field is cleared first, so a null value shows empty text instead of text left from
     * before. addPickup and addDest are not displayed.
     */
    @SuppressLint("SetTextI18n")
    override fun setData(type: String?, namePickup: String?, addPickup: String?, nameDest: String?, addDest: String?, price: String?) {
        findViewById<TextView>(R.id.tv_type).text = ""
        if (type!=null){
            findViewById<TextView>(R.id.tv_type).text = type.uppercase()
        }
        findViewById<TextView>(R.id.tv_pickup).text = ""
        if(namePickup!=null){
            findViewById<TextView>(R.id.tv_pickup).text = namePickup
        }
        findViewById<TextView>(R.id.tv_destination).text = ""
        if(nameDest!=null){
            findViewById<TextView>(R.id.tv_destination).text = nameDest
        }
        findViewById<TextView>(R.id.tv_fee).text = ""
        if (price != null) {
            // With the "No Decimal" setting, the price is rounded to a whole number with
            // dot-grouped thousands. In a locale that groups with commas, "15000" becomes 15.000,
            // and "1500.5" becomes 1.500 because DecimalFormat rounds half to even. Text that is
            // not a number shows as 0.
            if (AppConstant.DECIMAL.getDecimalData() == "No Decimal") {
                val amount = try {
                    price.toDouble()
                } catch (e: NumberFormatException) {
                    0.0
                }
                // thousands are separated by dots
                findViewById<TextView>(R.id.tv_fee).text = AppConstant.CURRENCY.getCurrencyData() + "" +
                        DecimalFormat("#,###,###").format(amount).replace(",", ".")
            } else {
                // Otherwise the price text is shown exactly as received, after the currency text.
                findViewById<TextView>(R.id.tv_fee).text = AppConstant.CURRENCY.getCurrencyData() + "" + price
            }
        }
    }

    /**
     * The user-not-found, maintenance and update codes open their own screens. Any other code,
     * including 999 from the interactor and presenter, shows the message as a toast when there is
     * one.
     */
    override fun showMessage(code: Int, message: String?) {
        hideLoadingDialog()
        if (code == RestException.CODE_USER_NOT_FOUND) {
            restartLoginActivity()
        } else if (code == RestException.CODE_MAINTENANCE) {
            openMaintenanceActivity()
        }else if (code == RestException.CODE_UPDATE_APP) {
            openUpdateActivity()
        } else {
            message?.let { toast(this, it) }
        }
    }

    /**
     * Stopping the timer here means onFinish never runs, so leaving with back sends no cancel
     * request.
     */
    override fun onBackPressed() {
        timer.cancel()
        restartMainActivity()
    }

    private fun setupToolbar() {
        supportActionBar?.run {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
            title = getString(R.string.lbl_virtual_card)
            elevation = 0f
        }
    }

    public override fun onDestroy() {
        super.onDestroy()
        // Cancelling here stops onFinish from sending a cancel after the screen is gone, for
        // example after the home button finishes the activity.
        timer.cancel()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                finish()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        setupToolbar()
    }
}
