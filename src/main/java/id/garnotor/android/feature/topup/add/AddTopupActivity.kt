/*
 * Screen for entering a top-up amount, either typed or picked from a three-column grid of preset
 * prices, and submitting it. It forwards user actions to AddTopupPresenter and receives results
 * through the AddTopupContract.View methods. Each request path shows the loading dialog first, and
 * each result method hides it. Picking a preset asks the presenter, which writes the preset
 * nominal back into the amount field through updatePrice. A successful submit opens DetailActivity
 * with the new transaction code.
 */
package id.garnotor.android.feature.topup.add

import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.view.MenuItem
import android.view.View
import android.widget.EditText

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.button.MaterialButton

import id.garnotor.android.utils.DecimalInputFilter

import id.garnotor.android.R
import id.garnotor.android.base.BaseActivity
import id.garnotor.android.feature.topup.data.DetailActivity
import id.garnotor.android.models.price.Price
import id.garnotor.android.rest.entity.RestException
import id.garnotor.android.ui.NumberTextWatcher
import id.garnotor.android.ui.ext.toast
import id.garnotor.android.utils.AppConstant

import java.util.regex.PatternSyntaxException

class AddTopupActivity : BaseActivity<AddTopupPresenter, AddTopupContract.View>(), AddTopupContract.View {

    private val adapter: PriceAdapter = PriceAdapter()
    private val CODE_OPEN_TRACK = 1002

    /**
     * Views must be wired before the presenter starts, because its first price load ends in
     * setPrice on the adapter.
     */
    override fun startingUpActivity(savedState: Bundle?) {
        renderView()
        presenter?.onViewCreated()
    }

    private fun renderView() {
        // Read once here. The same value decides both the input handling set up below and how
        // onApplyClick cleans up the amount, so the two stay in step.
        val decimal = AppConstant.DECIMAL.getDecimalData()
        val layoutManager = GridLayoutManager(this, 3)
        findViewById<RecyclerView>(R.id.rv_list).layoutManager = layoutManager
        findViewById<RecyclerView>(R.id.rv_list).adapter = adapter

        adapter.callback = object : PriceAdapter.ItemClickCallback {
            override fun onClick(data: Price) {
                showLoadingDialog()
                presenter?.setSelectedPrice(data)
            }
        }

        findViewById<MaterialButton>(R.id.btn_next).setOnClickListener { onApplyClick(this, decimal, it) }

        // Whole-number mode formats the input while typing. Decimal mode instead limits input to 9
        // digits before and 2 after the separator.
        if (decimal == "No Decimal"){
            findViewById<EditText>(R.id.et_nominal).addTextChangedListener(NumberTextWatcher(findViewById<EditText>(R.id.et_nominal)))
        }else{
            findViewById<EditText>(R.id.et_nominal).inputFilterDecimal(9, 2)
        }
    }

    private fun setupToolbar(){
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
            title = getString(R.string.lbl_balance)
            elevation = 0f
        }
    }

    /**
     * If building the filter throws a PatternSyntaxException, the field is disabled and shows the
     * exception message as its hint.
     */
    fun EditText.inputFilterDecimal(max_before_decimal: Int, max_after_decimal: Int) {
        try {
            this.filters = arrayOf<InputFilter>(DecimalInputFilter(max_before_decimal, max_after_decimal))
        } catch (pse: PatternSyntaxException) {
            this.isEnabled = false
            this.hint = pse.message
        }
    }

    /**
     * Returns the given code to the caller along with the intent that started this screen, then
     * closes.
     */
    override fun onClose(code: Int) {
        setResult(code, intent)
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter?.onDestroy()
    }

    /**
     * The transaction code is passed under both the data and code extras.
     */
    override fun onDetail(transactionCode: String) {
        hideLoading()
        val intent = Intent(this, DetailActivity::class.java)
        intent.putExtra("data", transactionCode)
        intent.putExtra("code", transactionCode)
        startActivityForResult(intent, CODE_OPEN_TRACK)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) finish()

        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        setupToolbar()
    }

    override fun setPrice(data: List<Price>) {
        hideLoading()
        adapter.setItems(data)
    }

    /**
     * Session, maintenance and update codes each route to their own screen. Any other code only
     * shows the message, and a null message shows nothing.
     */
    override fun showMessage(code: Int, message: String?) {
        hideLoading()
        if (code == RestException.CODE_USER_NOT_FOUND) {
            restartLoginActivity()
        }else if (code == RestException.CODE_MAINTENANCE){
            openMaintenanceActivity()
        }else if (code == RestException.CODE_UPDATE_APP){
            openUpdateActivity()
        } else {
            message?.let { toast(this, it) }
        }
    }

    override fun updatePrice(nominal: String) {
        findViewById<EditText>(R.id.et_nominal).setText(nominal)
        hideLoading()
    }

    override fun createPresenter(): AddTopupPresenter {
        return AddTopupPresenter(this, this)
    }

    override fun createLayout(): Int {
        return R.layout.activity_add_topup
    }

    fun hideLoading() {
        hideLoadingDialog()
    }

    companion object {
        /**
         * Shows the loading dialog before any validation. The presenter reports an empty amount
         * through showMessage, which hides the dialog again.
         */
        private fun onApplyClick(activity: AddTopupActivity, decimal: String, it: View) {
            activity.hideKeyboard()
            activity.showLoadingDialog()

            if (decimal == "No Decimal") {
                // The text watcher inserts "." as thousands separator; strip it before sending
                val moneyString: String = activity.findViewById<EditText>(R.id.et_nominal).text.toString().trim()
                val moneyValue: String = moneyString.replace(".", "")
                activity.presenter?.onCheck(moneyValue)
            } else {
                // Decimal input is sent exactly as typed, without trimming.
                val moneyValue = activity.findViewById<EditText>(R.id.et_nominal).text.toString()
                activity?.presenter?.onCheck(moneyValue)
            }
        }
    }
}
