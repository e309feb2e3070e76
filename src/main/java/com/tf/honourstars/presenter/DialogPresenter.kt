package com.tf.honourstars.presenter

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.res.Resources

/**
 * Shows the app's simple dialogs.
 */
object DialogPresenter {

    /**
     * A dialog with title, message and the two buttons; each button hands the dialog to its
     * callback. iconId 0 shows no icon, another id the drawable it names in resources.
     */
    fun showConfirmCancleDialog(
        iconId: Int,
        cancleText: String,
        confirmText: String,
        title: String,
        message: String,
        activity: Activity,
        resources: Resources,
        onCancle: (Dialog) -> Unit,
        onConfirm: (Dialog) -> Unit
    ): Dialog {
        val builder = AlertDialog.Builder(activity)
            .setTitle(title)
            .setMessage(message)
            .setNegativeButton(cancleText) { dialog, _ -> onCancle(dialog as Dialog) }
            .setPositiveButton(confirmText) { dialog, _ -> onConfirm(dialog as Dialog) }
        if (iconId != 0) {
            builder.setIcon(resources.getDrawable(iconId, activity.theme))
        }
        return builder.show()
    }
}
