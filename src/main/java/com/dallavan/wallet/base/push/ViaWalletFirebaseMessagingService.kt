/*
 * Handles Firebase Cloud Messaging callbacks. The data map of each incoming message becomes a
 * notification through PushNotifier, and each new registration token is stored and then announced.
 * The token is saved under "push_id" before PushIdChangedEvent is posted, so storage already holds
 * the new value when subscribers hear of it.
 */
package com.dallavan.wallet.base.push

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.dallavan.wallet.util.AppModule
import com.dallavan.wallet.util.LogUtil
import com.dallavan.wallet.util.MMKVUtil
import org.greenrobot.eventbus.EventBus
import com.walletconnect.PushIdChangedEvent
import com.walletconnect.PushNotifier

class ViaWalletFirebaseMessagingService : FirebaseMessagingService() {

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)
        val dataMap = remoteMessage.data
        LogUtil.d("fcm_push", "onMessageReceived, dataMap: $dataMap")
        // A key that is absent from the data map yields null, and that null is passed on as it is.
        PushNotifier.showNotification(
            AppModule.provideContext(),
            dataMap["title"],
            dataMap["body"],
            dataMap["url"],
            dataMap["extras"]
        )
    }

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        LogUtil.d("fcm_push", "onNewToken, token: $token")
        MMKVUtil.saveString("push_id", token)
        EventBus.getDefault().post(PushIdChangedEvent())
    }
}
