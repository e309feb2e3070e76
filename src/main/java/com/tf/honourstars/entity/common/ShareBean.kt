package com.tf.honourstars.entity.common

/**
 * What a share sends.
 */
class ShareBean {
    var shareTitle: String = ""
    var shareDescription: String = ""
    var shareUrl: String = ""
}
