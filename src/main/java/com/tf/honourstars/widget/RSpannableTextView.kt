package com.tf.honourstars.widget

import android.content.Context
import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.widget.TextView

/**
 * A TextView that shows a whole text with some parts of it in the highlight colour: the last
 * argument of setText is the whole text, the ones before it are the parts to colour.
 */
class RSpannableTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : TextView(context, attrs, defStyleAttr) {

    private val spanColor: Int = Color.parseColor("#FF7E00")

    fun setText(highlight: String, whole: String) {
        showSpanned(whole, highlight)
    }

    fun setText(first: String, second: String, whole: String) {
        showSpanned(whole, first, second)
    }

    fun setText(first: String, second: String, third: String, whole: String) {
        showSpanned(whole, first, second, third)
    }

    /**
     * Colours the first occurrence of each part, searching on from the end of the previous one;
     * a part that does not occur is skipped.
     */
    private fun showSpanned(whole: String, vararg parts: String) {
        val spannable = SpannableString(whole)
        var from = 0
        for (part in parts) {
            if (part.isEmpty()) continue
            var start = whole.indexOf(part, from)
            if (start < 0) start = whole.indexOf(part)
            if (start < 0) continue
            spannable.setSpan(
                ForegroundColorSpan(spanColor), start, start + part.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            from = start + part.length
        }
        text = spannable
    }
}
