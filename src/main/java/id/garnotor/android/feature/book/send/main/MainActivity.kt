/*
 * Shows the send-goods form: a three-column grid of weight options filled by the presenter, plus
 * receiver, phone and goods fields. Startup renders the views and then asks the presenter to load
 * weights, which come back through setWeight. Tapping a weight goes through the presenter to
 * updateWeight, which fills the fee and weight fields. The Next button hands all fields to the
 * presenter, which either answers with showMessage or calls onData to open the sender-location
 * screen for a result.
 */
package id.garnotor.android.feature.book.send.main

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import id.garnotor.android.R
import id.garnotor.android.base.BaseActivity
import id.garnotor.android.feature.location.sendFrom.SendFromActivity
import id.garnotor.android.models.book.Weight
import id.garnotor.android.rest.entity.RestException
import id.garnotor.android.ui.ext.toast

class MainActivity : BaseActivity<MainPresenter, MainContract.View>(), MainContract.View{
    /**
     * Request code used when onData starts the sender-location screen.
     */
    private val CODE_OPEN_ADD = 101

    override fun onDestroy() {
        super.onDestroy()
        // Passes destruction on to the presenter, which disposes the interactor's pending
        // requests.
        presenter?.onDestroy()
    }

    override fun createLayout(): Int {
        return R.layout.activity_send
    }

    override fun startingUpActivity(savedInstanceState: Bundle?) {
        renderView()
        // The weight request starts only after the grid and its click callback are in place.
        presenter?.onViewCreated()
    }



    fun hideLoading() {
        hideLoadingDialog()
    }

    override fun createPresenter(): MainPresenter {
        return MainPresenter(this,this)
    }

    private fun renderView() {
        val manager = GridLayoutManager(this, 3)
        findViewById<RecyclerView>(R.id.rv_listweight).run {
            layoutManager = manager
            adapter = this@MainActivity.adapter
        }
        // A tap shows the loading dialog, and updateWeight hides it again once the presenter hands
        // the chosen weight back.
        adapter.callback = object : WeightAdapter.ItemClickCallback {
            override fun onClick(data: Weight, i: Int) {
                showLoadingDialog()
                presenter?.setSelectedWeight(data)
            }

        }

        findViewById<MaterialButton>(R.id.btn_next).setOnClickListener { onNextClick(it) }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the title and up arrow are applied again each time the screen
        // returns.
        setupToolbar()

    }
    private val adapter = WeightAdapter()


    private fun onNextClick(view: View) {
        this.hideKeyboard()
        val receiver = findViewById<EditText>(R.id.et_receiver).text.toString()
        var phone = findViewById<EditText>(R.id.et_phonereceiver).text.toString()
        var goodsname = findViewById<EditText>(R.id.et_name_goods).text.toString()
        // Fee and weight name are read from fields that only updateWeight fills, so they stay
        // empty until a weight is tapped, and an empty weight name makes the presenter reject the
        // form.
        var pricegoods = findViewById<TextView>(R.id.et_fee).getText().toString()
        var weigthgoods = findViewById<TextView>(R.id.et_name_weigth).getText().toString()

        presenter?.onCheck(receiver, phone,goodsname,pricegoods,weigthgoods)



    }

    override fun onData(
        receiver: String,
        phonereceiver: String,
        name_goods: String,
        fee: String,
        name_weigth: String
    ) {
        // Passes the form values under fixed keys, with feature set to send, and waits for a
        // result under CODE_OPEN_ADD.
        val intenst = Intent(this,SendFromActivity::class.java)
        intenst.putExtra("feature","send")
        intenst.putExtra("receiver",receiver)
        intenst.putExtra("phonereceiver",phonereceiver)
        intenst.putExtra("name_goods",name_goods)
        intenst.putExtra("fee",fee)
        intenst.putExtra("name_weigth",name_weigth)
        startActivityForResult(intenst, CODE_OPEN_ADD)
    }

    override fun setWeight(list: List<Weight>) {
        hideLoadingDialog()
        // Clearing first makes setItems replace the grid rather than append to it.
        adapter.clearAdapter()
        adapter.setItems(list)
    }

    override fun updateWeight(weight: Weight) {
        // The weight field shows the name and detail on two lines, while et_fee and et_name_weigth
        // hold the raw values that onNextClick reads later.
        val weightstr = weight.name_weight + "\n" + weight.detail
        findViewById<TextView>(R.id.et_weight).setText(weightstr)
        findViewById<TextView>(R.id.et_fee).setText(weight.fee)
        findViewById<TextView>(R.id.et_id_weigth).setText(weight.id_weight)
        findViewById<TextView>(R.id.et_name_weigth).setText(weight.name_weight)
        // The grid position is the weight id minus one, so id "3" maps to position 2, and
        // clickItem then redraws the grid.
        val posisi = (weight.id_weight!!.toInt() - 1)
        adapter.clickItem(posisi)
        hideLoadingDialog()

    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when(item.itemId){
            // The up arrow closes this screen, and the item is still passed to the superclass.
            android.R.id.home -> finish()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onClose(resultCode: Int) {
        // Returns the result with this activity's own launch intent as its data.
        setResult(resultCode,intent)
        finish()
    }

    private fun setupToolbar() {
        val notificationTitle : String = getString(R.string.lbl_order_send_goods)
        supportActionBar?.run {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
            title = notificationTitle
            elevation = 0f
        }
    }

    override fun showMessage(code: Int, message: String?) {
        hideLoadingDialog()
        // Session, maintenance and update codes go to their own screens. Any other code, including
        // the presenter's 999 validation code and its 200 success code, only shows the message as
        // a toast, and a null message shows nothing.
        when(code){
            RestException.CODE_USER_NOT_FOUND -> restartLoginActivity()
            RestException.CODE_MAINTENANCE -> openMaintenanceActivity()
            RestException.CODE_UPDATE_APP -> openUpdateActivity()
            else -> message?.let { this.toast(this, it) }
        }
    }


}
