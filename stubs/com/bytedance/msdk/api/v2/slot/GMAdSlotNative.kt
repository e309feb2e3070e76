// Stand-in for the GroMore mediation SDK's GMAdSlotNative (com.bytedance.msdk), which no registry
// serves: the size asked for a feed ad.
package com.bytedance.msdk.api.v2.slot

class GMAdSlotNative(val width: Int, val height: Int)
