/*
 * Collects small view helpers: short toasts that ignore null messages, reachable from any object
 * or from a fragment; HTML text on a TextView; and a TextView's text as a String.
 */
package id.garnotor.android.ui.ext

import android.content.Context
import android.widget.TextView
import android.widget.Toast
import androidx.core.text.HtmlCompat
import androidx.fragment.app.Fragment

/**
 * Shows [message] as a short toast in [context]; a null or empty message shows nothing. Callable
 * from any class, e.g. `toast(this, message)` inside an Activity.
 */
fun Any.toast(context: Context, message: String?) {
    if (message.isNullOrEmpty()) return
    Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
}

/**
 * The same toast with the calling object passed explicitly: `toast(this, this, message)`.
 */
@JvmName("toastFrom")
fun toast(caller: Any, context: Context, message: String?) {
    // Delegates to the Any extension with caller as the receiver; that function never uses its
    // receiver.
    caller.toast(context, message)
}

/**
 * Shows [message] as a short toast in the fragment's context; nothing when the fragment is
 * detached.
 */
fun Fragment.toast(message: String?) {
    // Reads the fragment's context once, so a detached fragment returns before any toast is built.
    val context = context ?: return
    toast(context, message)
}

/**
 * Renders [html] as styled text.
 */
fun TextView.htmlText(html: String) {
    // Legacy mode separates block elements such as paragraphs with blank lines.
    text = HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY)
}

/**
 * The text shown, as a String.
 */
fun TextView.textString(): String = text.toString()
