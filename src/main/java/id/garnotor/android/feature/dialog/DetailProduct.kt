/*
 * Shows one product's name, price, description and image in a bottom sheet that opens fully
 * expanded over the whole screen. A caller creates it with newInstance and hands it the product
 * list and selection through setData before it is shown. Later, onViewCreated reads that stored
 * state to fill the layout that onCreateView inflates. The price text follows the app-wide decimal
 * and currency settings held in AppConstant. A host listener is resolved on attach and dropped on
 * detach.
 */
package id.garnotor.android.feature.dialog

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.text.InputFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import id.garnotor.android.utils.DecimalInputFilter
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import id.garnotor.android.R
import id.garnotor.android.models.productFood.Product
import id.garnotor.android.utils.AppConstant
import id.garnotor.android.utils.glide.GlideApp
import java.text.DecimalFormat
import java.util.regex.PatternSyntaxException

class DetailProduct : BottomSheetDialogFragment() {

    private var mListener: Listener? = null
    private var qrImage: Bitmap? = null
    private var selected: Product? = null
    private var data:List<Product>? = null
    private var type:Int? = -1
    private var title:String = ""

    companion object {
        const val TAG = "DetailProduct"
        fun newInstance(): DetailProduct {
            val fragment = DetailProduct()
            fragment.arguments = Bundle()
            return fragment
        }
    }

    /**
     * Limits the field to the digit counts before and after the decimal point. If building the
     * filter throws PatternSyntaxException, the field is disabled and shows the exception message
     * as its hint instead.
     */
    fun EditText.inputFilterDecimal(before: Int, after: Int) {
        try {
            this.setFilters(arrayOf<InputFilter>(DecimalInputFilter(before, after)))
        } catch (e: PatternSyntaxException) {
            this.setEnabled(false)
            this.setHint(e.message)
        }
    }

    interface Listener {

    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Precondition: the parent fragment, or the host context when there is no parent, must
        // implement Listener, otherwise this cast throws ClassCastException.
        mListener = if (parentFragment != null) parentFragment as Listener else context as Listener
    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Returning here when detached leaves the product fields unfilled and the close button
        // without a handler.
        if (context == null) return


        // The selection only decides whether fields are filled; every shown value comes from the
        // first element of data, so setData must run before the view is created.
        if (selected != null) {
            view.findViewById<TextView>(R.id.et_name).text = data?.get(0)?.name_product
            view.findViewById<TextView>(R.id.et_price).text = data?.get(0)?.selling_price

            view.findViewById<TextView>(R.id.et_detail).text = data?.get(0)?.description

            // Whole-number mode parses and regroups the price. With a comma grouping separator,
            // "1500000" formats as 1,500,000, becomes 1.500.000 and gets the currency prefix and
            // unit. The pattern has no fraction digits, so any fraction is rounded away.
            if (AppConstant.DECIMAL.decimalData == "No Decimal") {
                // an unparsable price is shown as 0
                val amount = try {
                    data?.get(0)?.selling_price!!.toDouble()
                } catch (e: NumberFormatException) {
                    0.0
                }
                view.findViewById<TextView>(R.id.et_price).text = AppConstant.CURRENCY.currencyData + DecimalFormat("#,###,###").format(
                    amount).replace(",", ".").plus(
                    " ").plus(data?.get(0)?.unit)

            }else{
                // In any other decimal mode, the stored price string is shown unchanged between
                // the currency prefix and the unit.
                view.findViewById<TextView>(R.id.et_price).text = AppConstant.CURRENCY.currencyData + data?.get(0)?.selling_price.plus(
                    " ").plus(data?.get(0)?.unit)
            }



            // The logo appears while loading and when loading fails. CenterCrop comes before
            // RoundedCorners so the 10-pixel rounding applies to the cropped image.
            GlideApp.with(view.findViewById<ImageView>(R.id.imageView))
                .load(data?.get(0)?.img)
                .error(R.drawable.logo_bulat)
                .placeholder(R.drawable.logo_bulat)
                .transform(CenterCrop(), RoundedCorners(10))
                .into(view.findViewById(R.id.imageView))
        }

        view.findViewById<ImageView>(R.id.close_btn).setOnClickListener {
            this.dismiss()
        }
    }

    /**
     * Only stores references and redraws nothing, so calling it after the view has been built
     * leaves the shown fields unchanged.
     */
    fun setData (title:String,jenis:Int,list:List<Product>,selected : Product?){
        this.title = title
        this.type = jenis
        this.data = list
        this.selected = selected
    }

    fun setListener(listener: Listener) {
        mListener = listener
    }

    override fun getTheme(): Int = R.style.BottomSheetDialogTheme

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        // Lets the sheet draw beneath a translucent status bar.
        dialog.window?.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)

        // The sheet view exists only once the dialog is shown, so the height and state are set
        // here. MATCH_PARENT plus STATE_EXPANDED makes it open at full height instead of peeking.
        dialog.setOnShowListener {
            val d = (it as BottomSheetDialog)
            val bottomSheet = d.findViewById<View>(R.id.design_bottom_sheet) as FrameLayout?
            bottomSheet?.layoutParams?.height = ViewGroup.LayoutParams.MATCH_PARENT
            BottomSheetBehavior.from(bottomSheet!!).state = BottomSheetBehavior.STATE_EXPANDED
        }

        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        return inflater.inflate(R.layout.fragment_detail_dialog, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDetach() {
        // Clearing the listener stops the fragment from holding a reference to its host after
        // detaching.
        mListener = null
        super.onDetach()
    }




}
