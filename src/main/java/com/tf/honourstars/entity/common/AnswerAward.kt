package com.tf.honourstars.entity.common

/**
 * Coins granted for a video; coinsKey is sent back with upCoins.
 */
class AnswerAward {
    var coins: Int = 0
    var coinsKey: String = ""
}
