/*
 * Logs the results of the push client's alias, check-tag and tag operations through one shared
 * instance. Each result goes to the debug log on success and to the error log otherwise, prefixed
 * with the kind of operation.
 */
package com.dallavan.wallet.base.push;

import android.content.Context;

import com.dallavan.wallet.util.LogUtil;

import cn.jpush.android.api.JPushMessage;

/**
 * Receives the results of the push client's alias and tag operations.
 */
public class PushOperatorHelper {
    private static final String TAG = "PushOperatorHelper";
    /**
     * The instance is made eagerly when the class loads, and the private constructor keeps it the
     * only one.
     */
    private static final PushOperatorHelper INSTANCE = new PushOperatorHelper();

    public static PushOperatorHelper getInstance() {
        return INSTANCE;
    }

    private PushOperatorHelper() {
    }

    public void onAliasOperatorResult(Context context, JPushMessage message) {
        log("alias", message);
    }

    public void onCheckTagOperatorResult(Context context, JPushMessage message) {
        log("check tag", message);
    }

    public void onTagOperatorResult(Context context, JPushMessage message) {
        log("tag", message);
    }

    // error code 0 is success
    private void log(String operation, JPushMessage message) {
        // The message must not be null, since it is read here without a check.
        if (message.getErrorCode() == 0) {
            LogUtil.d(TAG, operation + " operation done: " + message);
        } else {
            LogUtil.e(TAG, operation + " operation failed: " + message);
        }
    }
}
