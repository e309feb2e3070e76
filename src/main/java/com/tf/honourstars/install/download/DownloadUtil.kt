/*
 * download derives the file name from the URL's last path segment. It wraps the blocking request
 * and copy in an Observable that runs on the io scheduler and reports on the main thread. The
 * subscription goes into the caller's CompositeDisposable, so disposing it ends the copy loop at
 * the next chunk. The listener gets onStart synchronously, then progress values, then onSuccess or
 * onFail, each followed by onFinish.
 */
package com.tf.honourstars.install.download

import android.app.Activity
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import java.io.IOException

/**
 * Streams a file from a URL into a folder (the file keeps the URL's name) on the io scheduler,
 * reporting to the listener on the main thread.
 */
class DownloadUtil(private val listener: FileProgressListener) {

    fun download(activity: Activity, url: String, dir: String, disposables: CompositeDisposable) {
        // A URL that cannot be parsed, or has no path, leaves the name empty; that case fails
        // inside the Observable.
        val name = HttpUrl.parse(url)?.pathSegments()?.lastOrNull().orEmpty()
        val file = File(dir, name)
        // Runs on the caller's thread before any network work begins.
        listener.onStart()
        val progress = Observable.create<Int> { emitter ->
            try {
                // Throwing inside the try sends the problem to onFail. The catch then skips the
                // delete, because with no name the file would be the folder itself.
                if (name.isEmpty()) throw IOException("No file name in $url")
                File(dir).mkdirs()
                // Uses a new OkHttpClient for each call rather than RetrofitManagerUtil's client,
                // so CommonInterceptor is not applied. execute blocks, which the io scheduler
                // allows.
                val response = OkHttpClient().newCall(Request.Builder().url(url).build()).execute()
                response.use {
                    val body = it.body()
                    if (!it.isSuccessful || body == null) throw IOException("HTTP ${it.code()}")
                    // A length of -1 (unknown) means no progress is ever emitted, only the
                    // completion.
                    val total = body.contentLength()
                    var done = 0L
                    var percent = -1
                    body.byteStream().use { input ->
                        file.outputStream().use { output ->
                            val buffer = ByteArray(8192)
                            // Checked before each read, so disposing stops the copy within one
                            // 8192-byte chunk.
                            while (!emitter.isDisposed) {
                                val read = input.read(buffer)
                                if (read == -1) break
                                output.write(buffer, 0, read)
                                done += read
                                // Only a changed percentage goes to the main thread.
                                if (total > 0 && (done * 100 / total).toInt() != percent) {
                                    // For example, with total 20000: after 8192 bytes the value is
                                    // 40, after 16384 it is 81, and at 20000 it is 100. Starting
                                    // from -1 means the first chunk is always reported.
                                    percent = (done * 100 / total).toInt()
                                    emitter.onNext(percent)
                                }
                            }
                        }
                    }
                }
                // A download stopped half-way leaves no file behind.
                if (emitter.isDisposed) file.delete() else emitter.onComplete()
            } catch (e: Exception) {
                // The partial file is removed only when a name exists.
                if (name.isNotEmpty()) file.delete()
                // If the subscriber has already disposed, tryOnError drops the error instead of
                // passing it to RxJava's global error handler.
                emitter.tryOnError(e)
            }
        }
        disposables.add(
            progress.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { listener.onProgress(it) },
                    {
                        // onFinish follows both failure and success. A disposed download calls
                        // neither.
                        listener.onFail(it.message ?: it.toString())
                        listener.onFinish()
                    },
                    {
                        listener.onSuccess(file.absolutePath)
                        listener.onFinish()
                    })
        )
    }
}
