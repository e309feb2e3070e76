package com.tf.honourstars.entity.common

/**
 * The ad unit codes of one ad slot (adCode), per ad network. The codes are plain fields with a
 * getter beside them, since callers read them both ways.
 */
class AdCode {
    @JvmField
    var adCode: Int = 0
    @JvmField
    var csjMergeCode: String = ""
    @JvmField
    var ylhCode: String = ""

    fun getCsjMergeCode(): String = csjMergeCode
}
