// Stand-in for LoadSir's com.kingja.loadsir.core.LoadSir (the library is not served here).
// Holds the registered callbacks and wraps targets in LoadServices.
package com.kingja.loadsir.core

import com.kingja.loadsir.callback.Callback

class LoadSir private constructor(internal val callbacks: List<Callback>) {

    /**
     * Wraps [target] (an Activity's content view or a View) so that a callback layout can be
     * shown in its place; a tap on that layout calls [onReloadListener].
     */
    fun <T> register(target: Any, onReloadListener: Callback.OnReloadListener?): LoadService<T> =
        LoadService(target, onReloadListener, callbacks)

    class Builder internal constructor() {
        private val callbacks = ArrayList<Callback>()

        fun addCallback(callback: Callback): Builder {
            callbacks.add(callback)
            return this
        }

        /** Makes these callbacks the default LoadSir's. */
        fun commit() {
            default = LoadSir(ArrayList(callbacks))
        }
    }

    companion object {
        private var default = LoadSir(emptyList())

        @JvmStatic
        fun getDefault(): LoadSir = default

        @JvmStatic
        fun beginBuilder(): Builder = Builder()
    }
}
