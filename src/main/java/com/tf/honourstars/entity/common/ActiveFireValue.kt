package com.tf.honourstars.entity.common

/**
 * The fire value (in hundredths) towards maxFireValue, the percent still missing, and the egg
 * draw: chooseEgg 1 offers eggs, isZero means the drawn egg was empty.
 */
class ActiveFireValue {
    var fireValue: Int = 0
    var maxFireValue: Int = 0
    var leftRate: Double = 0.0
    var chooseEgg: Int = 0
    var isZero: Boolean = false
    var eggZero: Double = 0.0
    var eggValue: Double = 0.0
    var eggBigValue: Double = 0.0
}
