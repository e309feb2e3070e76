// Stand-in for the GroMore mediation SDK's GMCustomAdError (com.bytedance.msdk), which no registry
// serves: the error a custom adapter reports with callLoadFail.
package com.bytedance.msdk.api.v2.ad.custom

class GMCustomAdError(val code: Int, val message: String?)
