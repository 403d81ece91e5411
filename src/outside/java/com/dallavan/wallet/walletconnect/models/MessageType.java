/*
 * Two message kinds, which Gson writes as "pub" and "sub".
 */
package com.dallavan.wallet.walletconnect.models;

import com.google.gson.annotations.SerializedName;

public enum MessageType {
    @SerializedName("pub")
    PUB,
    @SerializedName("sub")
    SUB;
}
