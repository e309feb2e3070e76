package com.tf.honourstars.install.download

/**
 * What a download reports, on the main thread: start, progress in percent, the saved file's path
 * or the failure, and then the finish either way.
 */
interface FileProgressListener {
    fun onStart()
    fun onProgress(progress: Int)
    fun onSuccess(savePath: String)
    fun onFinish()
    fun onFail(message: String)
}
