package com.walletconnect

import android.content.Context
import android.content.res.Resources
import android.graphics.Typeface
import android.net.Uri
import android.os.Build
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.dallavan.wallet.util.LogUtil
import com.dallavan.wallet.util.ToastUtil
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import java.math.BigDecimal
import java.math.BigInteger

/**
 * Small helpers shared by screens and view models: toasts, logs tagged with the caller's class,
 * empty checks, dp conversion, colours and highlighted text. The first argument of the toast and
 * log helpers is the caller; its class names the log tag.
 */
object AppLogger {

    private fun tagOf(owner: Any?): String = owner?.javaClass?.simpleName?.takeIf { it.isNotEmpty() } ?: "AppLogger"

    // ---- toasts ----

    @JvmStatic
    fun showToast(owner: Any?, message: String?) = ToastUtil.show(message)

    @JvmStatic
    fun toast(owner: Any?, message: String?) = ToastUtil.show(message)

    @JvmStatic
    fun showMessage(owner: Any?, message: String?) = ToastUtil.show(message)

    @JvmStatic
    fun showToastMessage(owner: Any?, message: String?) = ToastUtil.show(message)

    @JvmStatic
    fun showError(owner: Any?, message: String?) = ToastUtil.show(message)

    @JvmStatic
    fun showErrorMessage(owner: Any?, message: String?) = ToastUtil.show(message)

    @JvmStatic
    fun showErrorToast(owner: Any?, message: String?) = ToastUtil.show(message)

    // ---- logs ----

    @JvmStatic
    fun log(owner: Any?, message: String?) = LogUtil.d(tagOf(owner), message)

    @JvmStatic
    fun log(owner: Any?, tag: String, message: String?) = LogUtil.d(tag, message)

    @JvmStatic
    fun logDebug(owner: Any?, message: String?) = LogUtil.d(tagOf(owner), message)

    @JvmStatic
    fun logDebug(owner: Any?, tag: String, message: String?) = LogUtil.d(tag, message)

    @JvmStatic
    fun logDebugTagged(owner: Any?, tag: String, message: String?) = LogUtil.d(tag, message)

    @JvmStatic
    fun debug(owner: Any?, tag: String, message: String?) = LogUtil.d(tag, message)

    @JvmStatic
    fun info(owner: Any?, tag: String, message: String?) = LogUtil.i(tag, message)

    @JvmStatic
    fun warn(owner: Any?, message: String?) = LogUtil.w(tagOf(owner), message)

    @JvmStatic
    fun warn(owner: Any?, tag: String, message: String?) = LogUtil.w(tag, message)

    @JvmStatic
    fun error(owner: Any?, message: String?) = LogUtil.e(tagOf(owner), message)

    @JvmStatic
    fun error(owner: Any?, tag: String, message: String?) = LogUtil.e(tag, message)

    @JvmStatic
    fun logError(owner: Any?, message: String?) = LogUtil.e(tagOf(owner), message)

    @JvmStatic
    fun logError(owner: Any?, tag: String, message: String?) = LogUtil.e(tag, message)

    @JvmStatic
    fun logException(owner: Any?, e: Throwable?) = LogUtil.e(tagOf(owner), e?.stackTraceToString())

    /** Logs go to the app's own files directory from Android 10, where shared storage is scoped. */
    @JvmStatic
    fun useAppSpecificStorage(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q

    // ---- text checks ----

    @JvmStatic
    fun isEmpty(text: CharSequence?): Boolean = text.isNullOrEmpty()

    @JvmStatic
    fun isEmptyText(text: CharSequence?): Boolean = text.isNullOrEmpty()

    @JvmStatic
    fun isEmptyString(text: CharSequence?): Boolean = text.isNullOrEmpty()

    @JvmStatic
    fun isBlankOrNull(text: CharSequence?): Boolean = text.isNullOrBlank()

    /** A native coin's entry carries no token type. */
    @JvmStatic
    fun isNativeCoin(tokenType: String?): Boolean = tokenType.isNullOrEmpty()

    /** A blank address can't be looked up. */
    @JvmStatic
    fun isAddressInvalid(address: String?): Boolean = address.isNullOrBlank()

    /** Whether an amount, decimal or "0x" hex, is missing or zero. */
    @JvmStatic
    fun isZeroValue(value: String?): Boolean {
        val text = value?.trim().orEmpty()
        if (text.isEmpty()) return true
        return try {
            if (text.startsWith("0x") || text.startsWith("0X")) {
                text.length == 2 || BigInteger(text.substring(2), 16).signum() == 0
            } else {
                BigDecimal(text).signum() == 0
            }
        } catch (e: NumberFormatException) {
            false
        }
    }

    // ---- numbers ----

    @JvmStatic
    fun <T> sumBigDecimal(items: Iterable<T>, selector: (T) -> BigDecimal): BigDecimal =
        items.fold(BigDecimal.ZERO) { sum, item -> sum.add(selector(item)) }

    /** A copy of the bytes with one byte inserted at index. */
    @JvmStatic
    fun insertByte(bytes: ByteArray, value: Byte, index: Int): ByteArray {
        val out = ByteArray(bytes.size + 1)
        System.arraycopy(bytes, 0, out, 0, index)
        out[index] = value
        System.arraycopy(bytes, index, out, index + 1, bytes.size - index)
        return out
    }

    // ---- dimensions and colours ----

    private val density: Float get() = Resources.getSystem().displayMetrics.density

    @JvmStatic
    fun dpToPxF(dp: Float): Float = dp * density

    @JvmStatic
    fun dpToPx(dp: Float): Int = (dp * density + 0.5f).toInt()

    @JvmStatic
    fun dp(dp: Float): Int = dpToPx(dp)

    @JvmStatic
    fun dp2px(dp: Float): Int = dpToPx(dp)

    @JvmStatic
    fun dpIntToPx(dp: Int): Int = dpToPx(dp.toFloat())

    /** The colour of a resource, read through the caller (a Context, Fragment or View). */
    @JvmStatic
    fun getColor(owner: Any, colorRes: Int): Int {
        val context: Context = when (owner) {
            is Context -> owner
            is Fragment -> owner.requireContext()
            is View -> owner.context
            else -> throw IllegalArgumentException("No context in ${owner.javaClass.name}")
        }
        return ContextCompat.getColor(context, colorRes)
    }

    /** The text with the first occurrence of the keyword coloured (and bold, for a link). */
    @JvmStatic
    fun highlightText(text: String, keyword: String, color: Int): Spannable {
        val span = SpannableString(text)
        val start = text.indexOf(keyword)
        if (keyword.isNotEmpty() && start >= 0) {
            span.setSpan(ForegroundColorSpan(color), start, start + keyword.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return span
    }

    @JvmStatic
    fun highlightLink(text: String, linkText: String, color: Int): Spannable {
        val span = highlightText(text, linkText, color)
        val start = text.indexOf(linkText)
        if (linkText.isNotEmpty() && start >= 0) {
            span.setSpan(android.text.style.StyleSpan(Typeface.BOLD), start, start + linkText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return span
    }

    /** Collects the flow while the owner is at least started. */
    @JvmStatic
    fun <T> collectFlow(owner: LifecycleOwner, flow: Flow<T>, block: suspend (T) -> Unit) {
        owner.lifecycleScope.launch {
            owner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                flow.collect { block(it) }
            }
        }
    }

    /** A builder of the uri that navigates to [route] in the app's Compose graph (as UriBuilder.buildRouthUri). */
    @JvmStatic
    fun uriBuilder(route: String): Uri.Builder =
        Uri.Builder().scheme("android-app").authority("androidx.navigation").appendEncodedPath(route)
}
