package com.dallavan.wallet.util.rxpermission

import android.content.pm.PackageManager
import android.os.Handler
import android.os.Looper
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import io.reactivex.Observable
import io.reactivex.ObservableEmitter

/**
 * Asks for runtime permissions and emits once whether all of them are granted. The request runs
 * through a headless fragment added to the host's fragment manager.
 */
class RxPermissions private constructor(private val host: () -> FragmentActivity?, private val manager: () -> FragmentManager) {

    constructor(activity: FragmentActivity) : this({ activity }, { activity.supportFragmentManager })

    constructor(fragment: Fragment) : this({ fragment.activity }, { fragment.childFragmentManager })

    fun isGranted(permission: String): Boolean {
        val activity = host() ?: return false
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED
    }

    fun request(vararg permissions: String): Observable<Boolean> = Observable.create { emitter ->
        if (permissions.all { isGranted(it) }) {
            emitter.onNext(true)
            emitter.onComplete()
            return@create
        }
        Handler(Looper.getMainLooper()).post {
            val fm = manager()
            val fragment = (fm.findFragmentByTag(TAG) as? PermissionFragment) ?: PermissionFragment().also {
                fm.beginTransaction().add(it, TAG).commitNow()
            }
            fragment.ask(arrayOf(*permissions), emitter)
        }
    }

    class PermissionFragment : Fragment() {
        private val pending = HashMap<Int, ObservableEmitter<Boolean>>()
        private var nextCode = 42

        fun ask(permissions: Array<String>, emitter: ObservableEmitter<Boolean>) {
            val code = nextCode++
            pending[code] = emitter
            @Suppress("DEPRECATION")
            requestPermissions(permissions, code)
        }

        @Deprecated("Deprecated in Java")
        override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
            val emitter = pending.remove(requestCode) ?: return
            emitter.onNext(grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED })
            emitter.onComplete()
        }
    }

    private companion object {
        const val TAG = "RxPermissions"
    }
}
