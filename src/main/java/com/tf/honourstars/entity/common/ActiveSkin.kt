package com.tf.honourstars.entity.common

/**
 * The limited-time skin activity: the skin on offer until endTime with its prices, the skins to
 * guess from, and the play area the user bound.
 */
class ActiveSkin {
    val article: ConversionInfo? = null
    var endTime: Long = 0
    var beforeNeedIcons: Int = 0
    var currentNeedIcons: Int = 0
    var articles: ArrayList<ConversionInfo> = ArrayList()
    var changeLimit: Int = 0
    var videoLimit: Int = 0
    var showVideo: Boolean = false
    var isShowWzrySelectionHoverBtn: Boolean = false
    var isShowGuessSelectionHoverBtn: Boolean = false
    var channelCont: String = ""
    var areaCont: String = ""
}
