/*
 * A plain screen with a back button and this page title.
 */
package com.tf.honourstars.ui.activity

class HomeConveredActivity : PlainActivity("兑换成功")
