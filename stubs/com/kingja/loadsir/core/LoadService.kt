// Stand-in for LoadSir's com.kingja.loadsir.core.LoadService (the library is not served here).
// The target view is moved into a FrameLayout that takes its place in the parent; a callback's
// layout is shown in that frame instead of the target, and showSuccess shows the target again.
package com.kingja.loadsir.core

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.kingja.loadsir.callback.Callback

class LoadService<T> internal constructor(
    target: Any,
    private val onReloadListener: Callback.OnReloadListener?,
    private val callbacks: List<Callback>
) {
    private val content: View = when (target) {
        is Activity -> target.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0)
        is View -> target
        else -> throw IllegalArgumentException("LoadSir cannot register $target")
    }

    /** The frame that now stands where the target stood. */
    private val loadLayout = FrameLayout(content.context)

    private val callbackViews = HashMap<Class<out Callback>, View>()

    init {
        val parent = content.parent as ViewGroup?
        if (parent != null) {
            val index = parent.indexOfChild(content)
            val params = content.layoutParams
            parent.removeViewAt(index)
            parent.addView(loadLayout, index, params)
        }
        loadLayout.addView(
            content,
            FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        )
    }

    fun showSuccess() {
        show(content)
    }

    /** Shows the layout of the callback of class [callback] (a registered one, else a new one). */
    fun showCallback(callback: Class<out Callback>) {
        val view = callbackViews.getOrPut(callback) {
            val instance = callbacks.firstOrNull { it.javaClass == callback }
                ?: callback.getDeclaredConstructor().newInstance()
            val v = instance.inflate(loadLayout.context, loadLayout)
            v.setOnClickListener { onReloadListener?.onReload(it) }
            loadLayout.addView(v)
            v
        }
        show(view)
    }

    private fun show(view: View) {
        for (i in 0 until loadLayout.childCount) {
            val child = loadLayout.getChildAt(i)
            child.visibility = if (child === view) View.VISIBLE else View.GONE
        }
    }
}
