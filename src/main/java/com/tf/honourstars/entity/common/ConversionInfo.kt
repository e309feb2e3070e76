package com.tf.honourstars.entity.common

/**
 * A skin that can be converted: what it costs in coins (needIcons) and activity (needActivity),
 * how it is claimed (visitType 1 opens contentUrl) and how it is shown.
 */
class ConversionInfo {
    var id: Int = 0
    var categoryId: Int = 0
    var title: String = ""
    var arcImg: String = ""
    var arcType: Int = 0
    var arcDes: String = ""
    var needIcons: Int = 0
    var needActivity: Int = 0
    var originCoin: Int = 0
    var hasChange: Int = 0
    var hasChangeIcons: String = ""
    var hasSigned: Boolean = false
    var isCollect: Int = 0
    var visitType: Int = 0
    var contentUrl: String = ""
}
