/*
 * Reacts only when an animation ends, calling CommonHandlerPresenter.sendWhatHandler with 4 and
 * 1500; start and repeat events are ignored.
 */
package com.tf.honourstars.ui.fragment

import android.view.animation.Animation
import com.tf.honourstars.presenter.CommonHandlerPresenter

class LoadInAnimationListener : Animation.AnimationListener {
    override fun onAnimationRepeat(animation: Animation?) {

    }

    override fun onAnimationEnd(animation: Animation?) {
        CommonHandlerPresenter.sendWhatHandler(4, 1500)
    }

    override fun onAnimationStart(animation: Animation?) {

    }
}
