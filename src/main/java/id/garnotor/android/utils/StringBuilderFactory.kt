/*
 * One helper that looks up a drawable through a view's context and sets it as a TextView's
 * background.
 */
package id.garnotor.android.utils

import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat

/**
 * Sets a list row's status badge background.
 */
object StringBuilderFactory {

    /**
     * Sets [textView]'s background to the drawable [drawableRes], resolved with [view]'s context.
     */
    fun setBackground(view: View, drawableRes: Int, textView: TextView) {
        // The view only supplies the context for the theme-aware lookup; textView may be a
        // different view.
        textView.background = ContextCompat.getDrawable(view.context, drawableRes)
    }
}
