/*
 * A plain screen showing only a back button and its fixed title.
 */
package com.tf.honourstars.ui.activity

class MineConverActivity : PlainActivity("我的兑换")
