package com.tf.honourstars.base

import io.reactivex.disposables.CompositeDisposable

/**
 * Holds the requests a presenter starts, so they end with its screen.
 */
open class NBasePresenter<V> {

    @JvmField
    val disposables = CompositeDisposable()

    fun getDisposables(): CompositeDisposable = disposables

    open fun onDestroy() {
        disposables.dispose()
    }
}
