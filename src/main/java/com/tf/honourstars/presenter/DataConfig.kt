/*
 * Builds fixed paths: an HStars folder under external storage, and its apk subfolder.
 */
package com.tf.honourstars.presenter

import android.os.Environment

class DataConfig {
    companion object {
        val BASE_PATH = Environment.getExternalStorageDirectory().absoluteFile.absolutePath + "/HStars"
        val APK_PATH = BASE_PATH+"/apk"
    }
}
