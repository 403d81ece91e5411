/*
 * Receives JPush broadcasts, logs each one with its extras flattened into text, and acts only when
 * a notification is tapped. onReceive dispatches by action. For a tapped notification, the JSON
 * extra is parsed into a PushBean, and its type picks the destination: a transaction detail
 * screen, the system message screen, or only the app entry screen after the message is reported as
 * read. Targets for tx, url and app_msg are launched above a main or splash entry intent, so the
 * new task has that entry screen underneath. Any exception inside onReceive is caught and printed,
 * so one bad message does not crash the receiver.
 */
package com.dallavan.wallet.base.push;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.dallavan.wallet.api.PushApi;
import com.walletconnect.ServiceLocator;
import com.dallavan.wallet.config.route.RouteConfig;
import com.dallavan.wallet.util.ActivityStackUtil;
import com.dallavan.wallet.util.DeviceUtil;
import com.dallavan.wallet.util.LogUtil;
import com.dallavan.wallet.util.wallet.StoredKeyUtil;
import com.dallavan.wallet.module.home.MainActivity;
import com.dallavan.wallet.module.wallet.txdetail.TransactionDetailActivity;

import io.reactivex.schedulers.Schedulers;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Custom receiver for push messages
 */
public class MyReceiver extends BroadcastReceiver {

    private static final String TAG = "MyReceiver";

    /**
     * Fire-and-forget call: a failed or rejected read report is logged and dropped without a
     * retry.
     */
    private void reportMessageRead(String messageId) {
        ServiceLocator.createService(PushApi.class).markMessageRead(DeviceUtil.getDeviceId(), messageId, PushFromEnum.push.name())
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(result -> {
                }, throwable -> LogUtil.d(TAG, "markMessageRead failed: " + throwable));
    }

    /**
     * The first intent opens the main route when MainActivity is already in the stack and the
     * splash route otherwise. The second intent, built per type, is stacked above it by
     * startActivities. Types other than tx, url, app_msg and none open nothing.
     */
    private void handleNotificationOpened(Context context, Bundle bundle) {
        String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
        LogUtil.d(TAG, "extras:" + extras);
        PushBean pushBean;
        try {
            // Gson returns null for a null or empty extra instead of throwing, and the null check
            // below covers that case. Malformed JSON throws and ends handling here.
            pushBean = new Gson().fromJson(extras, PushBean.class);
        } catch (Exception ex) {
            LogUtil.d(TAG, "Unexpected: extras is not a valid json");
            return;
        }

        if (pushBean != null) {
            Uri.Builder builder;
            Intent splashIntent = new Intent();
            if (ActivityStackUtil.isActivityInStack(context, MainActivity.class)) {
                builder = new Uri.Builder();
                builder.scheme(RouteConfig.SCHEME);
                builder.authority(RouteConfig.HOST);
                builder.appendPath("main");
            } else {
                builder = new Uri.Builder();
                builder.scheme(RouteConfig.SCHEME);
                builder.authority(RouteConfig.HOST);
                builder.appendPath("splash");
            }
            builder.appendQueryParameter("from", "push");
            splashIntent.setAction(Intent.ACTION_VIEW);
            splashIntent.setData(builder.build());
            // NEW_TASK together with CLEAR_TASK starts a fresh task, so any screens already open
            // are dropped before the entry screen and the target are launched.
            splashIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

            Intent[] intents = new Intent[2];
            intents[0] = splashIntent;

            Intent intent = new Intent();
            String type = pushBean.getType();
            String msgId = pushBean.getMsg_id();
            // A null type makes this String switch throw a NullPointerException, which onReceive
            // catches, so nothing is opened.
            switch (type) {
                case "tx":
                    String pushWid = pushBean.getWid();
                    String currentWid = StoredKeyUtil.getCurrentWid();

                    // A transaction push is acted on only for the wallet currently selected. With
                    // no wid or a different one, the notification is removed and nothing is
                    // launched. Example: pushWid "w2" while the current wid is "w1" clears the
                    // notification and returns.
                    if (TextUtils.isEmpty(pushWid) || !pushWid.equals(currentWid)) {
                        try {
                            // -1 is the fallback when the bundle carries no notification id, and
                            // only a real id is cleared.
                            int notificationId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID, -1);
                            LogUtil.d(TAG, "notificationId = " + notificationId);
                            if (notificationId != -1) {
                                JPushInterface.clearNotificationById(context, notificationId);
                            }
                        } catch (Exception e) {
                            LogUtil.d(TAG, e.getMessage());
                        }
                        return;
                    }

                    intent.setComponent(new ComponentName(context, TransactionDetailActivity.class));
                    intent.putExtra("token_item", pushBean.toTokenItem());
                    intent.putExtra("msgId", msgId);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intents[1] = intent;
                    // 打开主界面，并显示交易详情
                    context.startActivities(intents);
                    break;
                // url and app_msg build the same systemMessage deep link carrying the message id
                // and from=push, so both land on the same route.
                case "url": {
                    // 链接
                    intent.setAction(Intent.ACTION_VIEW);
                    Uri.Builder systemMessageUri = new Uri.Builder();
                    systemMessageUri.scheme(RouteConfig.SCHEME);
                    systemMessageUri.authority(RouteConfig.HOST);
                    systemMessageUri.appendPath("systemMessage");
                    systemMessageUri.appendQueryParameter("msgId", msgId);
                    systemMessageUri.appendQueryParameter("from", PushFromEnum.push.name());
                    intent.setData(systemMessageUri.build());

                    intents[1] = intent;
                    context.startActivities(intents);
                }
                break;
                case "app_msg": {
                    // 站内信
                    intent.setAction(Intent.ACTION_VIEW);
                    Uri.Builder systemMessageUri = new Uri.Builder();
                    systemMessageUri.scheme(RouteConfig.SCHEME);
                    systemMessageUri.authority(RouteConfig.HOST);
                    systemMessageUri.appendPath("systemMessage");
                    systemMessageUri.appendQueryParameter("msgId", msgId);
                    systemMessageUri.appendQueryParameter("from", PushFromEnum.push.name());
                    intent.setData(systemMessageUri.build());

                    intents[1] = intent;
                    context.startActivities(intents);
                }
                break;
                // Only the entry intent is started here and intents[1] stays null. This is the
                // only type that reports the read itself; the other types pass msgId on to the
                // screen they open.
                case "none":
                    // 无跳转-上报已读，界面直接打开
                    reportMessageRead(msgId);
                    context.startActivity(splashIntent);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Turns a bundle into one "\nkey:..., value:..." line per entry for logging. The notification
     * id and the connection flag are read with their typed getters, and the JSON extra is expanded
     * into one line per inner key. For an extra of {"type":"tx"}, that line ends with "value:
     * [type - tx]". An empty extra is skipped and invalid JSON only logs an error, so neither one
     * adds a line.
     */
    private static String formatExtras(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals(JPushInterface.EXTRA_EXTRA)) {
                if (TextUtils.isEmpty(bundle.getString(JPushInterface.EXTRA_EXTRA))) {
                    Log.d(TAG, "This message has no Extra data");
                    continue;
                }

                try {
                    JSONObject json = new JSONObject(
                            bundle.getString(JPushInterface.EXTRA_EXTRA));
                    Iterator<String> it = json.keys();

                    while (it.hasNext()) {
                        String myKey = it.next();
                        sb.append("\nkey:" + key + ", value: [" +
                                myKey + " - " + json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                    Log.e(TAG, "Get message extra JSON error!");
                }

            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.get(key));
            }
        }
        return sb.toString();
    }

    /**
     * Each action is compared by calling equals on the constant, so a null action falls through to
     * the unhandled branch.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // Catching everything keeps a malformed broadcast, such as one with no extras that would
        // fail in formatExtras, from crashing the process.
        try {
            Bundle bundle = intent.getExtras();
            LogUtil.d(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + formatExtras(bundle));
            if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
                String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
                LogUtil.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);

            } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
                LogUtil.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));

            } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
                LogUtil.d(TAG, "[MyReceiver] 接收到推送下来的通知");
                // getInt returns 0 when the id is absent.
                int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
                LogUtil.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);

            } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
                LogUtil.d(TAG, "[MyReceiver] 用户点击打开了通知");
                handleNotificationOpened(context, bundle);
            } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
                LogUtil.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));
            } else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
                // The connection flag is read from the intent itself rather than the bundle, and
                // defaults to false when absent.
                boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
                LogUtil.i(TAG, "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
            } else {
                LogUtil.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
