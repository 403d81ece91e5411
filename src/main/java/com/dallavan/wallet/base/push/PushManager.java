package com.dallavan.wallet.base.push;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;

/**
 * Sends the push client's alias operations: the alias binds this device's pushes to a wallet id.
 * Each operation carries a sequence number, which comes back with its result in
 * MyJPushMessageReceiver.onAliasOperatorResult.
 */
public class PushManager {
    public static final int ACTION_SET = 2;
    public static final int ACTION_DELETE = 3;

    /** Sequence number of the last operation; callers raise it before each one. */
    public static int sequence = 1;

    private static final PushManager INSTANCE = new PushManager();

    public static PushManager getInstance() {
        return INSTANCE;
    }

    /** One alias operation: the action (ACTION_SET or ACTION_DELETE) and the alias it sets. */
    public static class AliasInfo {
        public int action;
        public String alias;
        public boolean aliasAction;
    }

    public void handleAction(Context context, int sequence, AliasInfo aliasInfo) {
        if (aliasInfo == null || !aliasInfo.aliasAction) {
            return;
        }
        switch (aliasInfo.action) {
            case ACTION_SET:
                JPushInterface.setAlias(context, sequence, aliasInfo.alias);
                break;
            case ACTION_DELETE:
                JPushInterface.deleteAlias(context, sequence);
                break;
            default:
                break;
        }
    }
}
