package com.tf.honourstars.base

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Base of the screens: sets the layout from getLayoutId (none for 0), then calls initPresenter and
 * init. A screen with @Subscribe methods is registered on EventBus while it lives.
 */
abstract class YXBaseActivity : AppCompatActivity() {

    abstract fun getLayoutId(): Int

    abstract fun init(savedInstanceState: Bundle?)

    abstract fun initPresenter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (getLayoutId() != 0) {
            setContentView(getLayoutId())
        }
        initPresenter()
        init(savedInstanceState)
        // EventBus refuses a subscriber without @Subscribe methods, and a screen may have
        // registered itself in init.
        if (hasSubscribers() && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    private fun hasSubscribers(): Boolean {
        var type: Class<*>? = javaClass
        while (type != null && type != YXBaseActivity::class.java) {
            if (type.declaredMethods.any { it.isAnnotationPresent(Subscribe::class.java) }) {
                return true
            }
            type = type.superclass
        }
        return false
    }
}
