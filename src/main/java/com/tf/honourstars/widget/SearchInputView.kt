package com.tf.honourstars.widget

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView

/**
 * The one-line search box: the keyboard shows a search action, the text is reported when a
 * listener is added and after every change, and the text can be read and set as a plain string.
 */
class SearchInputView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : EditText(context, attrs) {

    init {
        setSingleLine(true)
        imeOptions = EditorInfo.IME_ACTION_SEARCH
    }

    fun addOnTextChangeListener(listener: (view: View, text: String) -> Unit) {
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                listener(this@SearchInputView, s?.toString() ?: "")
            }
        })
        listener(this, getTextValue())
    }

    fun setOnEidtorActionListener(listener: (view: TextView, actionId: Int, event: KeyEvent?) -> Boolean) {
        setOnEditorActionListener { v, actionId, event -> listener(v, actionId, event) }
    }

    fun getTextValue(): String = text?.toString() ?: ""

    fun setTextValue(value: String) {
        setText(value)
        setSelection(value.length)
    }
}
