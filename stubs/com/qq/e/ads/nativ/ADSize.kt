// Stand-in for the Tencent GDT SDK's ADSize (com.qq.e.ads.nativ), which no registry serves: the
// size of an express ad in dp, -1 for the full width and -2 for the height the ad needs.
package com.qq.e.ads.nativ

class ADSize(val width: Int, val height: Int)
