package com.dallavan.wallet.util.toast

import android.content.Context
import android.view.Gravity
import android.widget.Toast
import com.dallavan.wallet.util.AppModule

/**
 * Toasts on the application context. Call them on the main thread.
 */
fun toast(message: String) = toastCenter(message, false)

@JvmName("toastText")
fun String.toast() = toast(this)

fun showToast(message: String?) = toast(message.orEmpty())

fun Context.showToast(message: String?) = toast(message.orEmpty())

fun toastCenter(message: String, long: Boolean) = show(message, long, Gravity.CENTER)

fun toastBottom(message: String, long: Boolean) = show(message, long, Gravity.BOTTOM)

private fun show(message: String, long: Boolean, gravity: Int) {
    val toast = Toast.makeText(
        AppModule.provideContext(),
        message,
        if (long) Toast.LENGTH_LONG else Toast.LENGTH_SHORT
    )
    toast.setGravity(gravity, 0, 0)
    toast.show()
}
