package com.tf.honourstars.netreq.load

import com.tf.honourstars.base.YXBaseMvpView
import com.tf.honourstars.netreq.callback.ResultState

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

/**
 * Runs the request on io and answers on the main thread, tied to the presenter's disposables.
 * A code-200 answer hands its data to onSuccess; another code shows its message. An answer for
 * which isFiltered returns true is left to the caller and handed to neither. Every answer ends
 * with onCompleted(STATE_SUCCESS), a failed request with onCompleted(STATE_NO_NET).
 */
fun <T> Observable<JsonData<T>>.loadResult(
    disposables: CompositeDisposable,
    view: YXBaseMvpView,
    onSuccess: (T) -> Unit,
    isFiltered: (JsonData<T>) -> Boolean
) {
    loadResultJD(disposables, view, onSuccess, {}, isFiltered)
}

/**
 * As loadResult, and also hands an answer whose code is not 200 to onFail as a whole JsonData.
 */
fun <T> Observable<JsonData<T>>.loadResultJD(
    disposables: CompositeDisposable,
    view: YXBaseMvpView,
    onSuccess: (T) -> Unit,
    onFail: (JsonData<T>) -> Unit,
    isFiltered: (JsonData<T>) -> Boolean
) {
    disposables.add(
        subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : DisposableObserver<JsonData<T>>() {
                override fun onNext(response: JsonData<T>) {
                    if (!isFiltered(response)) {
                        val data = response.data
                        if (response.code != 200) {
                            val message = response.message
                            if (!message.isNullOrEmpty()) view.onShowToast(message)
                            onFail(response)
                        } else if (data != null) {
                            onSuccess(data)
                        }
                    }
                    view.onCompleted(ResultState.STATE_SUCCESS, true)
                }

                override fun onError(e: Throwable) {
                    view.onCompleted(ResultState.STATE_NO_NET, true)
                }

                override fun onComplete() {
                }
            })
    )
}
