/*
 * A plain screen whose title bar shows the name given here.
 */
package com.tf.honourstars.ui.activity

class FeedBackActivity : PlainActivity("意见反馈")
