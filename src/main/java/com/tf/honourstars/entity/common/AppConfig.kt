package com.tf.honourstars.entity.common

/**
 * The app's configuration from the server: ad codes, share texts, contact and protocol links,
 * the seven sign-in rewards and the latest version.
 */
class AppConfig {
    var adCodes: ArrayList<AdCode> = ArrayList()
    var everyVideoDuration: Int = 0
    var shareTitle: String = ""
    var shareDesc: String = ""
    var shareUrl: String = ""
    var fireValueShareUrl: String = ""
    var avatarUrl: String = ""
    var email: String = ""
    var qqGroup: String = ""
    var appDes: String = ""
    var userProtocol: String = ""
    var privacyPolicy: String = ""
    var signConfigV2: ArrayList<SevenDays> = ArrayList()
    var versionName: String = ""
    var apkUrl: String = ""

    /**
     * The codes of the slot adCode; a slot the config lacks gets empty codes.
     */
    fun getSingleAdCode(adCode: Int): AdCode = adCodes.firstOrNull { it.adCode == adCode } ?: AdCode()
}
