/*
 * Captures the generic type ArrayList<PlayAreaInfo> so Gson can deserialise such lists.
 */
package com.tf.honourstars.ui.fragment

import com.google.gson.reflect.TypeToken
import com.tf.honourstars.entity.common.PlayAreaInfo

class PlayAreaListType : TypeToken<ArrayList<PlayAreaInfo>>()
