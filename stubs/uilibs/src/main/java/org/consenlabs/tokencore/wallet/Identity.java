// Stand-in for imToken token-core's org.consenlabs.tokencore.wallet.Identity (the library is not served):
// the app's current wallet, read from the app's own keystore (wallet.core.jni.StoredKey, loaded by the
// app's StoredKeyUtil), with the members the app calls.
package org.consenlabs.tokencore.wallet;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import wallet.core.jni.StoredKey;

public class Identity {
    private final StoredKey storedKey;

    Identity(StoredKey storedKey) {
        this.storedKey = storedKey;
    }

    /**
     * The identity of the app's current wallet, or null when there is none. The keystore is the app's:
     * this module is built before the app, so its loader (StoredKeyUtil.loadStoredKey) is looked up by name.
     */
    public static Identity getCurrentIdentity() {
        try {
            Object key = Class.forName("com.dallavan.wallet.util.wallet.StoredKeyUtil")
                    .getMethod("loadStoredKey").invoke(null);
            return key instanceof StoredKey ? new Identity((StoredKey) key) : null;
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    /** The wallet of a coin symbol (BTC, LTC, ...), or null when the identity has no such account. */
    public Wallet getWallet(String coin) {
        return Wallet.of(storedKey, coin);
    }

    /** One wallet per coin this stand-in signs for that the keystore holds, in the order of its first account. */
    public List<Wallet> getWallets() {
        List<Wallet> wallets = new ArrayList<>();
        List<String> coins = new ArrayList<>();
        for (int i = 0; i < storedKey.accountCount(); i++) {
            for (String coin : new String[]{"BTC", "LTC", "DOGE"}) {
                if (!coins.contains(coin) && storedKey.account(i) != null
                        && storedKey.account(i).coin() == Wallet.coinType(coin)) {
                    coins.add(coin);
                    wallets.add(Wallet.of(storedKey, coin));
                }
            }
        }
        return wallets;
    }

    /** The identity's mnemonic; a wrong password (or a keystore without a mnemonic) throws. */
    public String exportIdentity(String password) {
        String mnemonic = password == null ? null : storedKey.decryptMnemonic(password.getBytes(StandardCharsets.UTF_8));
        if (mnemonic == null || mnemonic.isEmpty()) {
            throw new IllegalArgumentException("password_incorrect");
        }
        return mnemonic;
    }

    public boolean verifyPassword(String password) {
        if (password == null) {
            return false;
        }
        byte[] secret = storedKey.decryptPrivateKey(password.getBytes(StandardCharsets.UTF_8));
        return secret != null && secret.length > 0;
    }
}
