// Stand-in for LoadSir's com.kingja.loadsir.callback.Callback (the library is not served here).
// A callback names the layout that LoadService shows in place of the target view.
package com.kingja.loadsir.callback

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

abstract class Callback {

    /** The layout shown for this state. */
    protected abstract fun onCreateView(): Int

    /** Inflates this callback's layout into [parent] (not attached); LoadService calls it. */
    fun inflate(context: Context, parent: ViewGroup): View =
        LayoutInflater.from(context).inflate(onCreateView(), parent, false)

    /** Called when the shown callback layout is tapped. */
    fun interface OnReloadListener {
        fun onReload(v: View?)
    }
}
