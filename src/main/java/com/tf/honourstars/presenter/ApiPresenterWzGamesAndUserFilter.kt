/*
 * A predicate over JsonData<CDKeyGames> responses that rejects every input by returning false.
 */
package com.tf.honourstars.presenter

import com.tf.honourstars.entity.common.CDKeyGames
import com.tf.honourstars.netreq.load.JsonData

object ApiPresenterWzGamesAndUserFilter : (JsonData<CDKeyGames>) -> Boolean {

    override fun invoke(p1: JsonData<CDKeyGames>): Boolean {
        return false
    }
}
