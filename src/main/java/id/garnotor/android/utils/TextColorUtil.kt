/*
 * Resolves a colour resource through a view's context and applies it to a TextView.
 */
package id.garnotor.android.utils

import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat

/**
 * Colours a list row's text from a colour resource.
 */
object TextColorUtil {

    /**
     * Sets [textView]'s text colour to [colorRes], resolved with [view]'s context.
     */
    fun setTextColor(view: View, colorRes: Int, textView: TextView) {
        // ContextCompat.getColor uses the context's theme on newer platforms and throws
        // Resources.NotFoundException for an unknown id.
        textView.setTextColor(ContextCompat.getColor(view.context, colorRes))
    }
}
