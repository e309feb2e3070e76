package com.tf.honourstars.netreq.load

/**
 * The envelope of every answer of the app's server: code 200 means success and data holds the
 * answer; any other code carries the reason in message.
 */
class JsonData<T>(var code: Int = 0, var message: String? = null, var data: T? = null)
