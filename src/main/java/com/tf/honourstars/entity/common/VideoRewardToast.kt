package com.tf.honourstars.entity.common

/**
 * Progress of the video task: videos watched (currentTimes) towards targetTimes, the coins of the
 * box, the phases finished so far (null while not) and the text to show.
 */
class VideoRewardToast {
    var info: String = ""
    var isShow: Boolean = false
    var currentTimes: Int = 0
    var targetTimes: Int = 0
    var coinNum: Int = 0
    var firstPhaseFinished: Int? = null
    var secondPhaseFinished: Int? = null
}
