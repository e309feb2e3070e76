// Stand-in for the Tencent GDT SDK's GlobalSetting (com.qq.e.comm.managers.setting), which no
// registry serves: keeps the personalised-ads state; the stand-in ads do not differ by it.
package com.qq.e.comm.managers.setting

object GlobalSetting {
    @Volatile
    private var personalizedState = 0

    @JvmStatic
    fun setPersonalizedState(state: Int) {
        personalizedState = state
    }
}
