/*
 * Shows one check-in record passed in by the launching intent and lets the user confirm a payment
 * for it. The presenter from createPresenter receives the intent in startingUpActivity and pushes
 * the record's fields back through the set methods. The pay button shows a loading dialog, asks
 * for confirmation, and then hands the invoice code read from et_id to presenter.onCheck. Results
 * return through showMessage, which sends some error codes to the login, maintenance or update
 * screens, and through onClose, which finishes with a result code.
 */
package id.garnotor.android.feature.checkIn.edit

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.widget.TextView
import com.google.android.material.button.MaterialButton
import id.garnotor.android.R
import id.garnotor.android.base.BaseActivity
import id.garnotor.android.rest.entity.RestException
import id.garnotor.android.utils.AppSession
import id.garnotor.android.utils.Helper
import java.text.DecimalFormat

class DetailCheckInActivity : BaseActivity<DetailCheckInPresenter, DetailCheckInContract.View>(), DetailCheckInContract.View {

    override fun createLayout(): Int {
        return R.layout.activity_detail_checkin
    }

    override fun startingUpActivity(savedInstanceState: Bundle?) {
        renderView()
        // renderView runs first so the pay button listener is in place before the presenter fills
        // the fields from the "data" extra.
        presenter?.onViewCreated(intent)
    }

    override fun onResume() {
        super.onResume()

        // The toolbar is set up in onResume, so the up arrow and pay title are applied again each
        // time the activity comes back to the foreground.
        setupToolbar()
    }

    override fun onDestroy() {
        super.onDestroy()
        // This disposes the interactor's observers, which stops callbacks from requests still in
        // flight.
        presenter?.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        //If menu item == Home
        if (id == android.R.id.home) {
            // super is still called after finish, so the base class also sees the home selection.
            finish()
        }
        return super.onOptionsItemSelected(item)
    }

    fun hideLoading() {

        hideLoadingDialog()
    }

    override fun showMessage(code: Int, message: String?) {
        // The loading dialog is closed for every code, including the success code 200 sent by the
        // presenter.
        hideLoadingDialog()
        if (code == RestException.CODE_USER_NOT_FOUND) {
            this.restartLoginActivity()
        } else if (code == RestException.CODE_MAINTENANCE) {
            openMaintenanceActivity()
        } else if (code == RestException.CODE_UPDATE_APP) {
            openUpdateActivity()
        } else {
            // If the code matches none of the special cases and the message is null, only the
            // loading dialog closes and nothing is shown.
            if (message != null) {
                var dialog: AlertDialog.Builder = AlertDialog.Builder(this)
                dialog.setTitle("Info")
                dialog.setMessage(message)
                dialog.setCancelable(true)
                dialog.setPositiveButton("OK") { dialogInterface, i ->
                    this.onDismissMessage(dialogInterface, i)
                }
                dialog.show()
            }

        }
    }

    override fun onClose(resultCode: Int) {
        val intent: Intent = getIntent()
        // The same intent that started the activity is returned with the result, so the caller
        // gets its own extras back alongside the code.
        setResult(resultCode, intent)
        finish()
    }

    /**
     * et_id holds the invoice number, and onPayButtonClick later reads this text as the code it
     * sends.
     */
    override fun setCode(value: String) {
        //no_inv
        findViewById<TextView>(R.id.et_id).text = value
    }

    @SuppressLint("SetTextI18n")
    override fun setUser(value: String) {
        var session: AppSession = AppSession()
        // The session currency text is used as a prefix in both branches.
        var amountText = session.getCurrency(this)

        // Only the exact string "No Decimal" selects whole-number formatting, and any other
        // setting shows the value unchanged.
        if (session.getDecimal(this).equals("No Decimal")){
            // Whole amount with dots as thousands separators
            val formatter = DecimalFormat("#,###,###")
            var amount = 0.0
            // A value that is not numeric shows as 0. For example, "1500000" formats as
            // "1,500,000" in a locale whose grouping separator is a comma, and then becomes
            // "1.500.000" after the currency prefix.
            amount = try {
                value.toDouble()
            } catch (e: NumberFormatException) {
                0.0
            }

            amountText += formatter.format(amount).replace(",", ".")

            findViewById<TextView>(R.id.et_user).setText(amountText)
        }else{
            findViewById<TextView>(R.id.et_user).text = "$amountText$value"

        }

    }

    /**
     * The route is received but not displayed.
     */
    override fun setRoute(value: String) {

    }

    /**
     * Helper converts the stored date pattern into a full weekday, day, month name and year.
     */
    override fun setDate(value: String) {
        //yyyy-MM-dd
        findViewById<TextView>(R.id.et_date).text = Helper.getDateFormat(this, value, "yyyy-MM-dd", "EEEE, dd MMMM yyyy")
    }

    override fun setPax(value: String) {
        findViewById<TextView>(R.id.et_pax).text = value
    }

    protected fun onDismissMessage(dialogInterface: DialogInterface, id: Int) {
        dialogInterface.dismiss()
    }

    private fun setupToolbar() {
        val actionBar = supportActionBar
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true)
            actionBar.setDisplayShowHomeEnabled(true)
            actionBar.title = getString(R.string.lbl_pay)
            actionBar.elevation = 0f
        }
    }

    private fun renderView() {
        findViewById<MaterialButton>(R.id.btn_pay).setOnClickListener({
            onPayButtonClick()
        })

    }

    private fun onPayButtonClick() {
        // Loading is shown before the confirmation dialog. Cancelling hides it, while the pay path
        // leaves it up until showMessage hides it.
        showLoadingDialog()
        // The code is captured when the button is pressed, not when the user confirms.
        var code: String = findViewById<TextView>(R.id.et_id).text.toString()

        var dialog: AlertDialog.Builder = AlertDialog.Builder(this)
        dialog.setTitle("Info")
        dialog.setMessage(getString(R.string.lbl_notif_confirm_pay))
        dialog.setCancelable(true)
        dialog.setOnCancelListener { hideLoadingDialog() }
        dialog.setPositiveButton(getString(R.string.lbl_pay)) { dialogInterface, i ->
            this.onConfirmPayment(code, dialogInterface, i)
        }
        dialog.show()
    }

    private fun onConfirmPayment(code: String, dialog: DialogInterface, id: Int) {
        // onCheck starts the location permission check, and the API call only follows once a
        // location is obtained.
        dialog.dismiss()
        presenter?.onCheck(code)
    }

    override fun createPresenter(): DetailCheckInPresenter {
        return DetailCheckInPresenter(this, this)
    }

}
