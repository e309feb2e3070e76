package com.tf.honourstars.entity.common

/**
 * One day of the seven-day sign-in: its status (0 not signed, 1 or more signed), its coin reward
 * and, on a skin day, the skin. The server sends article as null on a coin day, and callers test
 * it for null although it reads as present.
 */
class SevenDays {
    var status: Int = 0
    var coins: Int = 0
    var article: ConversionInfo = ConversionInfo()
}
