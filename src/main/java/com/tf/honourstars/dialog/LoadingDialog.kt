/*
 * Shows a small, lightly dimmed box whose icon spins. The spin exists only after
 * setILoadingDialogListener has been called, and it has to be called before show for the show
 * listener to catch the opening.
 */
package com.tf.honourstars.dialog

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.ImageView
import com.tf.honourstars.R

/**
 * The "loading" box shown while a request runs.
 */
class LoadingDialog(context: Context?) : CCenterDialog(context) {

    private lateinit var dialog_loading_icon: ImageView

    override fun getContentViewId(savedInstanceState: Bundle?): Int = R.layout.dialog_loading

    override fun initView(savedInstanceState: Bundle?, view: View) {
        dialog_loading_icon = view.findViewById(R.id.dialog_loading_icon)
    }

    override fun getWidthScale(): Float = 0.35f

    override fun getDimAmount(): Float = 0.2f

    /**
     * Turns the icon while the dialog is shown and stops it when the dialog goes away.
     */
    fun setILoadingDialogListener() {
        // Each call replaces any show or dismiss listener set earlier. Each showing starts a fresh
        // animation.
        setOnShowListener {
            // Pivots at half the icon's own width and height, so it turns in place.
            val rotate = RotateAnimation(
                0f, 360f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f
            )
            // One full turn per second, repeated without end at a constant speed.
            rotate.duration = 1000
            rotate.repeatCount = Animation.INFINITE
            rotate.interpolator = LinearInterpolator()
            dialog_loading_icon.startAnimation(rotate)
        }
        setOnDismissListener {
            // Without this the infinite animation would keep running on the hidden icon.
            dialog_loading_icon.clearAnimation()
        }
    }
}
