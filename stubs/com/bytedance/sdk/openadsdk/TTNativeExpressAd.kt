// Stand-in for the Pangle SDK's TTNativeExpressAd (com.bytedance.sdk.openadsdk), which no registry
// serves: the app only destroys one it holds.
package com.bytedance.sdk.openadsdk

interface TTNativeExpressAd {
    fun destroy()
}
