/*
 * Shows toast messages from any thread, routing each one through runOnMainThread. Null or empty
 * messages are dropped silently. The centered variants call toastCenter and showInBottom calls
 * toastBottom.
 */
package com.dallavan.wallet.util

import android.os.Looper
import android.widget.Toast
import com.dallavan.wallet.util.toast.toastBottom
import com.dallavan.wallet.util.toast.toastCenter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object ToastUtil {
    private fun runOnMainThread(action: () -> Unit) {
        // On the main thread the toast is shown synchronously; from another thread a coroutine on
        // Dispatchers.Main posts it, so the call returns before the toast appears.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action()
        } else {
            CoroutineScope(Dispatchers.Main).launch {
                action()
            }
        }
    }

    @JvmStatic
    fun show(message: String?) {
        message?.let {
            if (it.isNotEmpty()) {
                runOnMainThread {
                    toastCenter(it, false)
                }
            }
        }
    }

    fun show(message: String?, duration: Int) {
        message?.let {
            if (it.isNotEmpty()) {
                runOnMainThread {
                    // Only LENGTH_LONG maps to a long toast; any other duration value, including
                    // LENGTH_SHORT, gives the short form.
                    toastCenter(it, duration == Toast.LENGTH_LONG)
                }
            }
        }
    }

    fun showInBottom(message: String?) {
        message?.let {
            if (it.isNotEmpty()) {
                runOnMainThread {
                    toastBottom(it, false)
                }
            }
        }
    }

    fun showInCenter(message: String?) {
        message?.let {
            if (it.isNotEmpty()) {
                runOnMainThread {
                    // Delegates to show, which repeats the null and empty check; because this
                    // already runs on the main thread, show acts directly.
                    show(it)
                }
            }
        }
    }
}
