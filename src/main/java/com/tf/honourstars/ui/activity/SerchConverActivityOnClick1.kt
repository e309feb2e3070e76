/*
 * Singleton Dialog callback that dismisses whichever dialog it is handed.
 */
package com.tf.honourstars.ui.activity

import android.app.Dialog

internal object SerchConverActivityOnClick1 : (Dialog) -> Unit {
    override fun invoke(it: Dialog) {
        it.dismiss()
    }
}
