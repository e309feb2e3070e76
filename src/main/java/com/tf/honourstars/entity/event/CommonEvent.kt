package com.tf.honourstars.entity.event

import android.app.Activity
import android.content.Context

/**
 * The events the screens post and subscribe to through EventBus.
 */
class CommonEvent {

    /** An ad has loaded: pages close their loading dialog. */
    class ADLoadingEvent

    /** A reward video of type is to be preloaded on activity. */
    class ADVideoLoadEvent(val type: Int, val activity: Activity)

    /** A video ad event of type on activity, with its ad code. */
    class ADVideoEvent(val type: Int, val activity: Activity, val adCode: String)

    /** A coin or conversion changed the user: pages reload the user info. */
    class ArcConverEvent(val type: Int)

    /** Selects the home tab of the category id index. */
    class SkinSignTabEvent(val index: Int)

    /** The egg result dialog closed. */
    class SkinFireDialogDismissEvent(val type: Int)

    /** The home list has no more pages. */
    class HomeDataFinishEvent

    /** Asks for the update check of type from context. */
    class AppUpdateEvent(val type: Int, val context: Context)
}
