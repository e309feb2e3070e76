package com.tf.honourstars.entity.common

/**
 * A skin category, one tab of the home page.
 */
class CategoryTitle {
    var id: Int = 0
    var name: String = ""
    var icon: String = ""
}
