package com.dallavan.wallet.api;

import com.dallavan.wallet.util.DeviceUtil;
import com.google.gson.JsonObject;
import com.walletconnect.TokenUrlBuilder;

/**
 * Request values of the newer wallet calls: the wallet id, the device id and the body that
 * registers the wallet's extended public keys.
 */
public final class ApiUtilNew {

    private ApiUtilNew() {
    }

    public static String getXWID() {
        return ApiUtil.getXWID();
    }

    public static String getDeviceId() {
        return DeviceUtil.getDeviceId();
    }

    public static JsonObject getInitWalletBody() {
        return TokenUrlBuilder.INSTANCE.getXpubJson(false);
    }
}
