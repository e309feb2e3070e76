package com.tf.honourstars.entity.common

/**
 * One line of the roll of skins other users already got.
 */
class SkinRewardRoll {
    var userId: String = ""
    var avatarUrl: String = ""
    var articleName: String = ""
    var date: String = ""
}
