package com.walletconnect

import android.util.Base64
import com.dallavan.wallet.util.MMKVUtil
import com.dallavan.wallet.util.TextUtil
import com.dallavan.wallet.util.wallet.Numeric

/** Keeps each wallet's v2 secret key (see KeyUtils) and the scheme version it was made for. */
object WalletStorage {

    @JvmStatic
    fun saveKey(wid: String, b64Key: String) {
        MMKVUtil.saveString("wallet_key_$wid", b64Key)
    }

    @JvmStatic
    fun saveKeyVersion(wid: String, version: Int, schemeName: String) {
        MMKVUtil.saveInt("wallet_key_version_${schemeName}_$wid", version)
    }

    /** The key of wallet wid for a scheme as hex, or "" when none was saved for that scheme. */
    @JvmStatic
    fun loadKey(wid: String, schemeName: String): String {
        if (MMKVUtil.getInt2("wallet_key_version_${schemeName}_$wid", 0) == 0) return ""
        val b64Key = MMKVUtil.getString2("wallet_key_$wid", "") ?: ""
        if (TextUtil.isEmpty(b64Key)) return ""
        return Numeric.toHexString(Base64.decode(b64Key, Base64.NO_WRAP), false)
    }
}
