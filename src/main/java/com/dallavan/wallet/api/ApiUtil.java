package com.dallavan.wallet.api;

import com.dallavan.wallet.util.LanguageUtil;
import com.dallavan.wallet.util.UnitUtil;
import com.dallavan.wallet.util.wallet.StoredKeyUtil;
import com.walletconnect.TokenUrlBuilder;

import java.util.List;

import wallet.core.jni.StoredKey;

/**
 * Request values of the current wallet: the wallet id the backend knows it by (every older
 * "token"/"access key"/"user id" name is that id), the legal currency, the API language and the
 * wallet's DEX-chain address.
 */
public final class ApiUtil {

    /** The chain the DEX screens trade on. */
    private static final String DEX_COIN = "CET";

    private ApiUtil() {
    }

    public static String getXWID() {
        return TokenUrlBuilder.INSTANCE.getXwid();
    }

    public static String getWalletId() {
        return getXWID();
    }

    public static String defaultWalletId() {
        return getXWID();
    }

    public static String getUserId() {
        return getXWID();
    }

    public static String getToken() {
        return getXWID();
    }

    public static String getAccessToken() {
        return getXWID();
    }

    public static String getAccessKey() {
        return getXWID();
    }

    public static String getAccessId() {
        return getXWID();
    }

    public static String getAuthToken() {
        return getXWID();
    }

    public static String getAuthorization() {
        return getXWID();
    }

    public static String getHeader() {
        return getXWID();
    }

    public static String[] getWalletIds(List<StoredKey> storedKeys) {
        return TokenUrlBuilder.INSTANCE.getWidsForStoredKeys(storedKeys);
    }

    /** The key a wallet id is issued for: the wallet's extended public key of the coin. */
    public static String getWidParams(String coin) {
        return TokenUrlBuilder.INSTANCE.getXpub(coin);
    }

    public static String getCommonParams() {
        return TokenUrlBuilder.INSTANCE.getWalletIdentifier();
    }

    public static String getAccountParams() {
        return TokenUrlBuilder.INSTANCE.getXpubJson(true).toString();
    }

    public static String getLegalCurrency() {
        return UnitUtil.legalUnit();
    }

    public static String getLegalUnit() {
        return UnitUtil.legalUnit();
    }

    public static String getLanguage() {
        return LanguageUtil.INSTANCE.getLanguage4Api();
    }

    public static String getAddress() {
        return StoredKeyUtil.getReceiptAddressByCoin(DEX_COIN);
    }
}
