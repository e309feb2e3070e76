// Stand-in for the Tencent GDT SDK's AdError (com.qq.e.comm.util), which no registry serves.
package com.qq.e.comm.util

class AdError(val errorCode: Int, val errorMsg: String)
