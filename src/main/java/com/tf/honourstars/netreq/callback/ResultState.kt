package com.tf.honourstars.netreq.callback

/**
 * How a request ended, as a page shows it: answered, no network, or left as it is.
 */
enum class ResultState {
    STATE_SUCCESS,
    STATE_NO_NET,
    STATE_UNKNOWN
}
