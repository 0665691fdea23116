/*
 * Checks each permission first and reports at once when none is missing. Otherwise it adds a
 * PermissionFragment and asks for the missing permissions. The fragment removes itself and calls
 * back when the system answers.
 */
package com.lornelio.zekj.utils

import android.content.pm.PackageManager
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.support.v4.content.ContextCompat

/**
 * Asks for permissions and reports once whether all of them are granted. Those not yet granted are
 * asked for through a small fragment without a view, which hears the answer.
 */
object RxPerUtils {
    private const val TAG = "RxPerUtils"

    fun requestPermission(activity: FragmentActivity, vararg permissions: String, callback: (Boolean) -> Unit) {
        val denied = permissions.filter { ContextCompat.checkSelfPermission(activity, it) != PackageManager.PERMISSION_GRANTED }
        if (denied.isEmpty()) {
            callback(true)
            return
        }
        val fm = activity.supportFragmentManager
        val fragment = PermissionFragment()
        fragment.callback = callback
        // commitNow attaches the fragment before requestPermissions on the next line, which needs
        // it to be added to the activity.
        fm.beginTransaction().add(fragment, TAG).commitNowAllowingStateLoss()
        fragment.requestPermissions(denied.toTypedArray(), 1)
    }

    fun requestPermission(fragment: Fragment, vararg permissions: String, callback: (Boolean) -> Unit) {
        requestPermission(fragment.activity!!, *permissions, callback = callback)
    }

    class PermissionFragment : Fragment() {
        var callback: ((Boolean) -> Unit)? = null

        override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
            val result = callback
            // The callback is cleared before it runs, so a second result for the same fragment
            // calls nothing.
            callback = null
            fragmentManager?.beginTransaction()?.remove(this)?.commitAllowingStateLoss()
            // An empty grantResults, as when the request is interrupted, counts as refused.
            result?.invoke(grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED })
        }
    }
}
