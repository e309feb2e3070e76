/*
 * Robolectric tests that drive the app's ad code against the test server. They cover a feed ad
 * placed in the search screen's banner, reward video delivery to listeners, and the ylh adapter
 * classes run through the mediation SDK's custom-adapter callbacks. Calls records each listener
 * callback and EventBus event as a short string, so a test can compare exact order. Each test
 * idles the main looper until the expected callback arrives, bounded by idleUntil's timeout.
 */
package com.tf.honourstars

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.bytedance.msdk.api.v2.ad.custom.GMCustomAdError
import com.bytedance.msdk.api.v2.ad.custom.bean.GMCustomInitConfig
import com.bytedance.msdk.api.v2.ad.custom.bean.GMCustomServiceConfig
import com.bytedance.msdk.api.v2.ad.custom.init.GMCustomAdapterConfiguration
import com.bytedance.msdk.api.v2.ad.custom.nativeAd.GMCustomNativeAd
import com.bytedance.msdk.api.v2.ad.custom.nativeAd.GMCustomNativeAdapter
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAd
import com.bytedance.msdk.api.v2.slot.GMAdSlotNative
import com.tf.honourstars.adlib.ADConfig
import com.tf.honourstars.adlib.adc.IAdInteractionListener
import com.tf.honourstars.adlib.adc.IAdRewardVideoListener
import com.tf.honourstars.adlib.adnadapter.ylh.FeedNativeAdapter
import com.tf.honourstars.adlib.adnadapter.ylh.GlobalAdapter
import com.tf.honourstars.adlib.adnadapter.ylh.NativeExpressAd
import com.tf.honourstars.entity.common.AdPlot
import com.tf.honourstars.entity.event.CommonEvent
import com.tf.honourstars.ui.activity.MainActivity
import com.tf.honourstars.ui.activity.SerchConverActivity
import com.tf.honourstars.utils.CommonInfo
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean

class AdsTest : AppTestBase() {

    /**
     * Builds MainActivity through its whole lifecycle and waits until the home search bar exists,
     * so later taps on it find a view.
     */
    private fun startApp(): MainActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertTrue(idleUntil { main.findViewById<View>(R.id.home_serch_layout) != null })
        return main
    }

    /**
     * One recorder serves as reward, feed and config listener and, once registered, as EventBus
     * subscriber. onCSJInteractionSelected records nothing, so the lists hold only the events the
     * tests assert on.
     */
    class Calls : IAdRewardVideoListener, IAdInteractionListener, ADConfig.IADConfigListener {
        val calls = ArrayList<String>()
        override fun onCSJRewardVerify(rewardVerify: Boolean, rewardAmount: Float, rewardName: String) { calls += "verify $rewardVerify" }
        override fun onCSJRewardVAdClose() { calls += "close" }
        override fun onLoadAd(adPlot: AdPlot) { calls += "loaded" }
        override fun onCSJInteractionError(code: Int, message: String) { calls += "feed error" }
        override fun onCSJInteractionSelected(position: Int, value: String) {}
        override fun onNativeAdRenderSuccess(ecpm: Int, adPlat: Int, adPlatCode: String, view: View, ad: GMNativeAd?) { calls += "feed $adPlatCode" }
        @Subscribe fun onLoading(event: CommonEvent.ADLoadingEvent) { calls += "loading ended" }
    }

    @Test
    fun feedAdLandsInTheSearchBanner() {
        val main = startApp()
        main.findViewById<View>(R.id.home_serch_layout).performClick()
        // Under Robolectric the click only records the intent, so the search activity is built
        // from that intent to receive the same extras.
        val search = Robolectric.buildActivity(SerchConverActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        val banner = search.findViewById<ViewGroup>(R.id.serch_convered_banner)
        // The banner must end up with exactly one child, the rendered feed ad, whose only shown
        // text is the expected label.
        assertTrue(idleUntil { banner.childCount == 1 })
        assertEquals(listOf("广告"), texts(banner))
    }

    @Test
    fun rewardVideoGoesToTheLastListenerAndEndsTheLoadingAndABlankCodePlaysNothing() {
        val main = startApp()
        val ads = ADConfig()
        val first = Calls()
        val last = Calls()
        EventBus.getDefault().register(last)
        ads.setIADConfigListener(last)
        // Two listeners are registered for the same slot; only the last one is expected to receive
        // callbacks, while the first one's list stays empty.
        ads.setIAdRewardVideoListener(first, 100071, 10007)
        ads.setIAdRewardVideoListener(last, 100071, 10007)
        ads.showRewardAD(main)
        assertTrue(idleUntil { "close" in last.calls })
        // Order matters here: the loading event comes before the load callback, then reward
        // verification, then close.
        assertEquals(listOf("loading ended", "loaded", "verify true", "close"), last.calls)
        assertEquals(emptyList<String>(), first.calls)

        // A slot that the config names no code for: no video, but the loading still ends.
        last.calls.clear()
        ads.setIAdRewardVideoListener(last, 1, 99999)
        ads.showRewardAD(main)
        assertTrue(idleUntil { last.calls.isNotEmpty() })
        // The extra idle lets any late callback arrive, so the check below proves that nothing
        // follows the loading event.
        idle()
        assertEquals(listOf("loading ended"), last.calls)

        // Feed ads: the unit in mInfoFeedAdId is loaded; a blank unit reports the error.
        last.calls.clear()
        // Takes the merge code that the loaded app config gives for 10001, so this load's render
        // callback reports that code.
        ads.mInfoFeedAdId = CommonInfo.getAppConfig()!!.getSingleAdCode(10001).csjMergeCode
        ads.loadInfoFeedAdConfig(main, 100164, FrameLayout(main), 10001, 300, 160, last)
        ads.mInfoFeedAdId = ""
        // The second load runs with an empty unit and is expected to report an error after the
        // first load's render.
        ads.loadInfoFeedAdConfig(main, 100164, FrameLayout(main), 10001, 300, 160, last)
        assertTrue(idleUntil { last.calls.size == 2 })
        assertEquals(listOf("feed csj10001", "feed error"), last.calls)
        // Unregistering keeps this recorder from receiving default-bus events in later tests.
        EventBus.getDefault().unregister(last)
    }

    /** The mediation's part for the ylh plug-ins: init, then one express ad per GDT view, rendered. */
    @Test
    fun ylhAdaptersRunUnderTheMediationExample() {
        val inited = AtomicBoolean()
        val globalAdapter = GlobalAdapter()
        // The flag and the ad list are thread-safe types, so callbacks made on another thread are
        // seen by the polling loop.
        globalAdapter.initCallback = GMCustomAdapterConfiguration.InitCallback { inited.set(true) }
        globalAdapter.initializeADN(app, GMCustomInitConfig("gdt-app"), null)
        assertTrue(idleUntil { inited.get() })

        val ads = CopyOnWriteArrayList<GMCustomNativeAd>()
        val feedAdapter = FeedNativeAdapter()
        feedAdapter.loadCallback = object : GMCustomNativeAdapter.LoadCallback {
            override fun onLoadSuccess(ads0: List<GMCustomNativeAd>) { ads.addAll(ads0) }
            override fun onLoadFail(error: GMCustomAdError) {}
        }
        // Requests a native slot 300 wide with height 0; exactly one express ad is expected back.
        feedAdapter.load(app, GMAdSlotNative(300, 0), GMCustomServiceConfig("gdt-slot"))
        assertTrue(idleUntil { ads.isNotEmpty() })
        assertEquals(1, ads.size)

        val rendered = ArrayList<Float>()
        val ad = ads[0] as NativeExpressAd
        ad.nativeAdCallback = object : GMCustomNativeAd.NativeAdCallback {
            override fun onRenderSuccess(width: Float, height: Float) { rendered.add(width) }
        }
        ad.render()
        // Render success arrives through the looper, so it is idled before the check; the only
        // width reported must be -1f.
        idle()
        assertEquals(listOf(-1f), rendered)
    }
}
