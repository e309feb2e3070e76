/*
 * A plain screen with a back button and this page title.
 */
package com.tf.honourstars.ui.activity

class LipstickGameActivity : PlainActivity("口红游戏")
