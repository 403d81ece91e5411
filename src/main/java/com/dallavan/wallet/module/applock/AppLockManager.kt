package com.dallavan.wallet.module.applock

import android.os.SystemClock
import com.dallavan.wallet.util.MMKVUtil

/**
 * The app lock: whether it is on, and whether the app has been in the background long enough
 * (the lock time chosen in the safety settings) to ask for the password again.
 */
object AppLockManager {
    private const val KEY_ENABLED = "app_lock_enable"
    private const val KEY_LOCK_TIME = "app_lock_time"

    /** Seconds in the background before the lock applies, by the stored lock-time index. */
    private val LOCK_SECONDS = listOf(0, 60, 300, 3600, 18000)

    private var backgroundSince = 0L

    @JvmStatic
    fun isEnabled(): Boolean = MMKVUtil.getBoolean2(KEY_ENABLED, false)

    @JvmStatic
    fun setEnabled(enabled: Boolean) = MMKVUtil.saveBool(KEY_ENABLED, enabled)

    /** The app has gone to the background now. */
    @JvmStatic
    fun onBackground() {
        backgroundSince = SystemClock.elapsedRealtime()
    }

    /** Whether the last stay in the background lasted at least the lock time. */
    @JvmStatic
    fun needLock(): Boolean {
        if (backgroundSince == 0L) return false
        val seconds = LOCK_SECONDS.getOrElse(MMKVUtil.getInt2(KEY_LOCK_TIME, 2)) { LOCK_SECONDS[2] }
        return SystemClock.elapsedRealtime() - backgroundSince >= seconds * 1000L
    }

    /** The lock has been asked for (or is not needed): the background stay no longer counts. */
    @JvmStatic
    fun reset() {
        backgroundSince = 0L
    }
}
