package com.tf.honourstars.entity.common

/**
 * What device login issues: the token and the user id that later requests send as headers.
 */
class UserToken {
    var token: String = ""
    var userId: Long = 0
}
