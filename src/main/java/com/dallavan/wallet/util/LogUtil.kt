/*
 * Sends app log messages both to logcat and to a text file in a documents directory, but only when
 * LogConfig reports logging enabled. That flag is read once, when the object is first used. The
 * same first use starts a background cleanup that deletes the file once it is more than a day old.
 * Every accepted message starts its own IO coroutine that appends a timestamped line; the file's
 * creation time is kept in MMKV under KEY_LOG_TIME. After the first IOException during a write,
 * file logging stops for the rest of the process, while logcat output continues.
 */
package com.dallavan.wallet.util

import android.os.Environment
import android.text.TextUtils
import android.util.Log

import com.walletconnect.AppLogger
import com.walletconnect.LogConfig

import java.io.BufferedWriter
import java.io.File
import java.io.FileWriter
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object LogUtil {
    private const val TAG = "LogCoinExWallet"
    private const val KEY_LOG_TIME = "TEST_LOG_TIME"
    private const val LOG_FILE_NAME = "cew_log.txt"
    private val ENABLE_LOG = LogConfig.instance.isLogEnabled()
    /**
     * Set only after a file write fails and never cleared.
     */
    private var hasException = false

    init {
        if (ENABLE_LOG) {
            // Clean up old logs
            GlobalScope.launch(Dispatchers.IO) {
                cleanUpOldLogs()
            }
        }
    }

    fun d(msg: String?) {
        d(TAG, msg)
    }

    fun e(msg: String?) {
        e(TAG, msg)
    }

    fun i(msg: String?) {
        i(TAG, msg)
    }

    fun v(msg: String?) {
        v(TAG, msg)
    }

    fun w(msg: String?) {
        w(TAG, msg)
    }

    @JvmStatic
    fun d(tag: String, msg: String?) {
        // Null or empty messages are dropped before reaching logcat or the file; the same check
        // guards each tagged level.
        if (ENABLE_LOG && !TextUtils.isEmpty(msg)) {
            Log.d(tag, msg!!)
            logToFile("$tag D: $msg")
        }
    }

    @JvmStatic
    fun e(tag: String, msg: String?) {
        if (ENABLE_LOG && !TextUtils.isEmpty(msg)) {
            Log.e(tag, msg!!)
            logToFile("$tag E: $msg")
        }
    }

    @JvmStatic
    fun i(tag: String, msg: String?) {
        if (ENABLE_LOG && !TextUtils.isEmpty(msg)) {
            Log.i(tag, msg!!)
            logToFile("$tag I: $msg")
        }
    }

    fun v(tag: String, msg: String?) {
        if (ENABLE_LOG && !TextUtils.isEmpty(msg)) {
            Log.v(tag, msg!!)
            logToFile("$tag V: $msg")
        }
    }

    fun w(tag: String, msg: String?) {
        if (ENABLE_LOG && !TextUtils.isEmpty(msg)) {
            Log.w(tag, msg!!)
            logToFile("$tag W: $msg")
        }
    }

    /**
     * The stack trace is printed and then also logged at error level under the default tag; both
     * steps are skipped when logging is disabled.
     */
    fun e(e: Throwable) {
        if (ENABLE_LOG) {
            e.printStackTrace()
        }
        e(TAG, e.stackTraceToString())
    }

    private fun cleanUpOldLogs() {
        try {
            val logFile = getLogFile()
            val currentTime = System.currentTimeMillis()
            // A missing timestamp reads as 0. getLogFile records a fresh time whenever it creates
            // the file, however, so a newly created file is never deleted here.
            val createTime = MMKVUtil.getLong(KEY_LOG_TIME, 0)

            // Delete the file if it's older than 24 hours
            if (logFile.exists() && currentTime - createTime > 24 * 60 * 60 * 1000) {
                logFile.delete()
                Log.i(TAG, "Old log file deleted.")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @Throws(IOException::class)
    private fun getLogFile(): File  {
        // AppLogger decides between the app's own external documents folder and the shared public
        // one.
        val dir = if (AppLogger.useAppSpecificStorage()) {
            // App-specific external files directory
            AppModule.provideContext().getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS)
        } else {
            // Shared public documents directory
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)
        }
        val file = File(dir, LOG_FILE_NAME)
        // The creation time is saved before the file exists, and cleanUpOldLogs measures the
        // file's age from that time.
        if (!file.exists()) {
            MMKVUtil.saveLong(KEY_LOG_TIME, System.currentTimeMillis())
            file.createNewFile()
        }
        return file
    }

    private fun logToFile(message: String?) {
        if (!hasException) {
            // Dispatchers.IO uses several threads, so lines from messages logged close together
            // may reach the file in a different order than they were logged.
            GlobalScope.launch(Dispatchers.IO) {
                try {
                    val logFile = getLogFile()
                    // A new formatter per message gives lines like "2024-01-31 13:05:09: tag D:
                    // text" in the device's default locale.
                    val timestamp = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(
                        Date()
                    )
                    val logMessage = "$timestamp: $message"
                    // Opens the file in append mode and closes both writers after each line, so
                    // nothing is held open between messages.
                    FileWriter(logFile, true).use { fw ->
                        BufferedWriter(fw).use { bw ->
                            bw.write(logMessage)
                            bw.newLine()
                        }
                    }
                } catch (e: IOException) {
                    e(e.message)
                    hasException = true
                    e.printStackTrace()
                }
            }
        }
    }
}
