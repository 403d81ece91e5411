package com.dallavan.wallet.base.push;

import android.text.TextUtils;

import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItem;

/**
 * The extras of a push notification: its kind (tx, url, app_msg, none), the message id, the wallet
 * a transaction push belongs to and, for a transaction, the coin and token it moved.
 */
public class PushBean {
    private String type;
    private String msg_id;
    private String wid;
    private String coin_type;
    private String token;
    private String contract;

    public String getType() {
        return type;
    }

    public String getMsg_id() {
        return msg_id;
    }

    public String getWid() {
        return wid;
    }

    /**
     * The asset of a transaction push, as the transaction detail screen takes it; a native coin has
     * no contract and gets an empty address.
     */
    public TokenItem toTokenItem() {
        TokenItem tokenItem = new TokenItem();
        tokenItem.setType(coin_type == null ? "" : coin_type);
        tokenItem.setSymbol(token == null ? "" : token);
        tokenItem.setAddress(TextUtils.isEmpty(contract) ? "" : contract);
        return tokenItem;
    }
}
