package com.tf.honourstars.entity.common

/**
 * A banner: type 1 opens bannerUrl as a web page, any other type is routed by openUrl.
 */
class BannerInfo {
    var type: Int = 0
    var bannerUrl: String = ""
    var openUrl: String = ""
}
