package com.tf.honourstars.entity.common

/**
 * A search kept on the device. Two entries are equal when their text (cont) is, whatever the time.
 */
class SerchHistory {
    var cont: String = ""
    var serchTime: Long = 0

    override fun equals(other: Any?): Boolean = other is SerchHistory && other.cont == cont

    override fun hashCode(): Int = cont.hashCode()
}
