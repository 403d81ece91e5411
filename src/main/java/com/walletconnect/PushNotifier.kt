/*
 * Posts one notification per call. It makes sure the "push" channel exists, picks the tap intent,
 * and wraps that intent in a PendingIntent that uses the notification's own id as its request
 * code.
 */
package com.walletconnect

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import androidx.core.app.NotificationCompat

/**
 * Shows a push message as a system notification. A tap opens its url when it has one, else the
 * app's launcher screen; the extras string rides along on the intent.
 */
object PushNotifier {
    private const val CHANNEL_ID = "push"

    @JvmStatic
    fun showNotification(context: Context, title: String?, body: String?, url: String?, extras: String?) {
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Channels exist only from Android O on, and creating one that already exists does not add
        // a second.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(
                NotificationChannel(CHANNEL_ID, CHANNEL_ID, NotificationManager.IMPORTANCE_DEFAULT)
            )
        }
        val intent = (if (url.isNullOrEmpty()) {
            // getLaunchIntentForPackage can return null, in which case the notification is posted
            // without a tap action.
            context.packageManager.getLaunchIntentForPackage(context.packageName)
        } else {
            Intent(Intent.ACTION_VIEW, Uri.parse(url))
        })?.apply {
            // The activity is started from a non-activity context, so it needs a new task.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            putExtra("extras", extras)
        }
        // The clock-based id keeps notifications from replacing each other, and as the request
        // code it stops FLAG_UPDATE_CURRENT from overwriting another notification's extras. Two
        // calls in the same millisecond share an id.
        val id = System.currentTimeMillis().toInt()
        val notification = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(context.applicationInfo.icon)
            .setContentTitle(title)
            .setContentText(body)
            .setAutoCancel(true)
            .apply {
                if (intent != null) {
                    setContentIntent(
                        PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
                    )
                }
            }
            .build()
        manager.notify(id, notification)
    }
}
