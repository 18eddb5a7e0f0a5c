/*
 * Presents a bottom-sheet menu of app features that opens fully expanded. onViewCreated reads the
 * user's level from AppSession and wires the buttons of the layout inflated in onCreateView. The
 * QR code and ID card entries start their activities and the close button dismisses the sheet.
 * Which attendance entry is shown depends on whether the level is master. A listener can be
 * supplied through setListener and is cleared on detach.
 */
package id.garnotor.android.feature.dialog

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import id.garnotor.android.R
import id.garnotor.android.feature.idCard.IdCardActivity
import id.garnotor.android.feature.qrCode.QrCodeActivity
import id.garnotor.android.utils.AppSession

class MenuDialog : BottomSheetDialogFragment() {

    private var mListener: Listener? = null


    companion object {
        const val TAG = "MenuDialog"
        fun newInstance(): MenuDialog {
            val fragment = MenuDialog()
            fragment.arguments = Bundle()
            return fragment
        }
    }


    interface Listener {

    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        parentFragment
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Stopping here when detached keeps the context!! below from throwing and leaves every
        // button without a handler.
        if (context == null) return
        val session = AppSession()
        // The level string read from the session decides which attendance entry appears further
        // down.
        val levelUser = session.getLevel(context!!)
        view.findViewById<LinearLayout>(R.id.btn_report).setOnClickListener {
        }
        view.findViewById<LinearLayout>(R.id.btn_manage).setOnClickListener {
        }
        view.findViewById<LinearLayout>(R.id.btn_close_shift).setOnClickListener {
        }
        // The activity is started from the hosting activity while the sheet stays open; it is not
        // dismissed first.
        view.findViewById<LinearLayout>(R.id.btn_qrcode).setOnClickListener {
            startActivity(Intent(activity, QrCodeActivity::class.java))
        }
        view.findViewById<LinearLayout>(R.id.btn_idcard).setOnClickListener {
            startActivity(Intent(activity, IdCardActivity::class.java))
        }
        view.findViewById<LinearLayout>(R.id.btn_afiliate).setOnClickListener {
        }
        view.findViewById<LinearLayout>(R.id.btn_tracking).setOnClickListener {
        }
        // Exactly one attendance entry is visible: btn_absensi when the level equals "master",
        // btn_absensistaff for any other value. The comparison is case-sensitive, so "Master"
        // takes the staff branch.
        if(levelUser == "master"){
            view.findViewById<LinearLayout>(R.id.btn_absensi).visibility = View.VISIBLE
            view.findViewById<LinearLayout>(R.id.btn_absensistaff).visibility = View.GONE
            view.findViewById<LinearLayout>(R.id.btn_absensi).setOnClickListener {
            }

        }else{
            view.findViewById<LinearLayout>(R.id.btn_absensi).visibility = View.GONE
            view.findViewById<LinearLayout>(R.id.btn_absensistaff).visibility = View.VISIBLE
            view.findViewById<LinearLayout>(R.id.btn_absensistaff).setOnClickListener {
            }

        }

        // Dismissing removes the sheet and its fragment, which in turn triggers onDestroyView and
        // onDetach.
        view.findViewById<ImageView>(R.id.close_btn).setOnClickListener {
            this.dismiss()
        }
    }

    /**
     * Stores the listener passed in; onAttach does not assign one, so this is the only place
     * mListener gets set.
     */
    fun setListener(listener: Listener) {
        mListener = listener
    }

    override fun getTheme(): Int = R.style.BottomSheetDialogTheme

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        dialog.window?.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)

        // The bottom sheet view can only be found after the dialog shows. Forcing MATCH_PARENT
        // height and STATE_EXPANDED opens the menu at full screen height.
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

        // Inflated without attaching to the container; the dialog fragment adds the returned view
        // itself.
        return inflater.inflate(R.layout.fragment_menu_dialog, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDetach() {
        // Releasing the listener before detaching avoids keeping the host alive through this
        // fragment.
        mListener = null
        super.onDetach()
    }




}
