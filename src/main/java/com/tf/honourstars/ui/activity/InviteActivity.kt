/*
 * A plain screen with a back button and this page title.
 */
package com.tf.honourstars.ui.activity

class InviteActivity : PlainActivity("邀请好友")
