/*
 * Starts an APK download into DataConfig.APK_PATH and relays its progress, saved path or failure
 * message to the MainView. A flag makes new requests return early while a download is under way.
 */
package com.tf.honourstars.presenter

import android.app.Activity
import com.tf.honourstars.install.download.DownloadUtil
import com.tf.honourstars.install.download.FileProgressListener
import com.tf.honourstars.view.MainAbstractView

class MainPresenter : ApiPresenter() {

    /**
     * Set in onStart and cleared in onFinish, so it spans the period DownloadUtil reports between
     * those two callbacks.
     */
    private var isDownloading = false

    fun download(activity: Activity, appUrl: String, view: MainAbstractView.MainView) {

        //正在下载
        if (isDownloading) return

        // The listener only relays results to the view. The inherited disposables are passed along
        // with the target path so the download is tracked with the presenter's other work.
        DownloadUtil(object : FileProgressListener {

            override fun onStart() {
                isDownloading = true
            }

            override fun onProgress(progress: Int) {
                view.onDownloadProgressChange(progress)
            }

            override fun onSuccess(savePath: String) {
                view.onDownloadFinish(savePath)
            }

            override fun onFinish() {
                isDownloading = false
            }

            override fun onFail(message: String) {
                view.onDownloadFail(message)
            }
        }).download(activity, appUrl, DataConfig.APK_PATH, disposables)

    }

}
