// Stand-in for com.tbruyelle.rxpermissions2.RxPermissions (the library is not served here).
// request(...) emits true when every permission is granted: those not yet granted are asked for
// through a headless fragment, and the answer is emitted once its permission result arrives.
package com.tbruyelle.rxpermissions2

import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import io.reactivex.Observable
import io.reactivex.subjects.AsyncSubject

class RxPermissions private constructor(private val fragmentManager: () -> FragmentManager) {

    constructor(activity: FragmentActivity) : this({ activity.supportFragmentManager })

    constructor(fragment: Fragment) : this({ fragment.childFragmentManager })

    fun request(vararg permissions: String): Observable<Boolean> = Observable.defer {
        val fragment = permissionsFragment()
        val missing = permissions.filter {
            ContextCompat.checkSelfPermission(fragment.requireContext(), it) != PackageManager.PERMISSION_GRANTED
        }
        if (missing.isEmpty()) Observable.just(true) else fragment.ask(missing.toTypedArray())
    }

    private fun permissionsFragment(): RxPermissionsFragment {
        val manager = fragmentManager()
        val found = manager.findFragmentByTag(TAG) as RxPermissionsFragment?
        if (found != null) return found
        val fragment = RxPermissionsFragment()
        manager.beginTransaction().add(fragment, TAG).commitNowAllowingStateLoss()
        return fragment
    }

    private companion object {
        const val TAG = "RxPermissions"
    }
}

/** Headless fragment that asks for permissions and receives their result. */
class RxPermissionsFragment : Fragment() {
    private val pending = HashMap<Int, AsyncSubject<Boolean>>()
    private var nextCode = 1

    internal fun ask(permissions: Array<String>): Observable<Boolean> {
        val code = nextCode++
        val result = AsyncSubject.create<Boolean>()
        pending[code] = result
        requestPermissions(permissions, code)
        return result
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        val result = pending.remove(requestCode) ?: return
        result.onNext(grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED })
        result.onComplete()
    }
}
