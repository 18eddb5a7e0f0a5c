/*
 * Activity that keeps the product from its intent in product and one CompositeDisposable for the
 * order request. onCreate fills the views from the product. The order button calls handleClick,
 * which checks the number, sends the order and, on success, sets the result and finishes;
 * onDestroy disposes any request still running.
 */
package id.garnotor.android.feature.pulsaPpob.order

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import id.garnotor.android.R
import id.garnotor.android.models.Message
import id.garnotor.android.models.pulsaPpob.PulsaPpob
import id.garnotor.android.models.pulsaPpob.PulsaPpobRestModel
import id.garnotor.android.ui.ext.toast
import id.garnotor.android.utils.AppConstant
import id.garnotor.android.utils.AppSession
import id.garnotor.android.utils.glide.GlideApp
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver
import java.text.DecimalFormat

/**
 * Order form of one PPOB product (extra "data" = PulsaPpob): shows the product and asks for the
 * phone / customer number. The order button buys it from the balance (PulsaPpobRestModel.order)
 * and hands both back to the list screen as the result (extras "data" and "phone").
 */
class OrderActivity : AppCompatActivity() {

    private var product: PulsaPpob? = null
    private val disposable = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order_ppob)
        product = intent.getSerializableExtra("data") as? PulsaPpob
        // Without a PulsaPpob extra, or with one of another type, the screen finishes before any
        // view is filled.
        val data = product ?: run { finish(); return }

        findViewById<TextView>(R.id.tv_name).text = data.product_name
        findViewById<TextView>(R.id.tv_info).text = data.desc?.trim() ?: ""
        // A null or non-numeric price shows as 0.
        val amount = data.price?.toDoubleOrNull() ?: 0.0
        findViewById<TextView>(R.id.tv_price).text =
            AppConstant.CURRENCY.currencyData + DecimalFormat("#,###,###").format(amount).replace(",", ".")
        // When gbr is null, the logo drawable is loaded in its place.
        GlideApp.with(this)
            .load(data.gbr ?: R.drawable.logo_bulat)
            .error(R.drawable.logo_bulat)
            .transform(CenterCrop(), RoundedCorners(8))
            .into(findViewById<ImageView>(R.id.iv_photo))
        // The static handleClick gets this activity and the button so it can reach the form and
        // the disposable.
        findViewById<View>(R.id.btn_order).setOnClickListener { handleClick(this, it) }

        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            title = data.product_name
            elevation = 0f
        }
    }

    override fun onDestroy() {
        // Disposing ends a request still in flight, so its callbacks do not touch a finished
        // activity.
        disposable.dispose()
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) finish()
        return super.onOptionsItemSelected(item)
    }

    companion object {
        /**
         * Order button: needs a phone / customer number; once the backend takes the order, returns
         * RESULT_OK with the product and the number.
         */
        @JvmStatic
        fun handleClick(activity: OrderActivity, view: View) {
            // Spaces around the number are trimmed, so a number made only of spaces counts as
            // empty.
            val phone = activity.findViewById<EditText>(R.id.et_phone).text.toString().trim()
            if (phone.isEmpty()) {
                toast(activity, activity.getString(R.string.err_phone))
                return
            }
            // The button stays disabled while the order runs so one tap sends one order; only a
            // failure enables it again.
            view.isEnabled = false
            activity.disposable.add(PulsaPpobRestModel(activity)
                .order(AppSession().getToken(activity), activity.product?.product_name ?: "", phone)
                .subscribeWith(object : DisposableObserver<Message>() {
                    override fun onNext(message: Message) {
                        val result = Intent()
                        result.putExtra("data", activity.product)
                        result.putExtra("phone", phone)
                        activity.setResult(Activity.RESULT_OK, result)
                        // An empty server message is replaced by the order_sent text.
                        toast(activity, message.message.ifEmpty { activity.getString(R.string.order_sent) })
                        activity.finish()
                    }

                    override fun onError(e: Throwable) {
                        view.isEnabled = true
                        toast(activity, e.message ?: activity.getString(R.string.err_order))
                    }

                    override fun onComplete() {}
                }))
        }
    }
}
