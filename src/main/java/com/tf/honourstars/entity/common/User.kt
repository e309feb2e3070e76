package com.tf.honourstars.entity.common

/**
 * The signed-in user as the server reports it.
 */
class User {
    var nickname: String = ""
    var avatar: String = ""
    var useHeader: String = ""
    var totalCoins: Int = 0
    var totalActivite: Int = 0
}
