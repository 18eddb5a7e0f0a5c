/*
 * Wraps one AlertDialog holding a centred ProgressBar, created on demand for the given context.
 */
package id.garnotor.android.base

import android.content.Context
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.appcompat.app.AlertDialog

/**
 * Non-cancelable spinner dialog shared by BaseActivity and BaseFragment. It is built lazily on the
 * first show() and reused afterwards; show() and dismiss() are no-ops when already in that state.
 */
internal class LoadingDialog(private val context: Context) {

    private var dialog: AlertDialog? = null

    fun show() {
        val current = dialog ?: build().also { dialog = it }
        if (!current.isShowing) {
            current.show()
        }
    }

    fun dismiss() {
        dialog?.let {
            if (it.isShowing) it.dismiss()
        }
    }

    private fun build(): AlertDialog {
        // Converts 24 dp to pixels: at density 2.0 this gives 48 px, at 1.5 it gives 36 px; toInt
        // truncates, so at 2.625 it gives 63 px.
        val padding = (24 * context.resources.displayMetrics.density).toInt()
        val container = FrameLayout(context)
        container.setPadding(padding, padding, padding, padding)
        val progressBar = ProgressBar(context)
        // WRAP_CONTENT with Gravity.CENTER keeps the spinner at its own size, centred inside the
        // padded frame.
        container.addView(
            progressBar,
            FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER
            )
        )
        return AlertDialog.Builder(context)
            .setView(container)
            .setCancelable(false)
            .create()
    }
}
