package com.tf.honourstars.entity.common

/**
 * A play channel (question) and its areas (answers); an area's parentId is the index of its
 * channel in the list.
 */
class PlayAreaInfo {
    var question: String = ""
    var answers: ArrayList<AreaInfo> = ArrayList()

    class AreaInfo {
        var parentId: Int = 0
        var content: String = ""
    }
}
