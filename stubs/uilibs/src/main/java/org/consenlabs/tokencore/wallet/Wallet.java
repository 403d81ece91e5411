// Stand-in for imToken token-core's org.consenlabs.tokencore.wallet.Wallet (the library is not served):
// one coin's account of the app's keystore (wallet.core.jni.StoredKey), with the members the app calls.
package org.consenlabs.tokencore.wallet;

import org.consenlabs.tokencore.wallet.model.Metadata;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import wallet.core.jni.Account;
import wallet.core.jni.CoinType;
import wallet.core.jni.HDWallet;
import wallet.core.jni.StoredKey;

public class Wallet {
    private final StoredKey storedKey;
    private final Account account;
    private final List<Account> accounts;
    private final Metadata metadata = new Metadata(true);

    private Wallet(StoredKey storedKey, List<Account> accounts) {
        this.storedKey = storedKey;
        this.account = accounts.get(0);
        this.accounts = accounts;
    }

    static Wallet of(StoredKey storedKey, String coin) {
        CoinType type = coinType(coin);
        if (type == null) {
            return null;
        }
        // The coin's first account is the wallet's; a Bitcoin keystore also holds accounts of the other
        // address types (BIP49/84/86), whose outputs are signed too.
        List<Account> accounts = new ArrayList<>();
        for (int i = 0; i < storedKey.accountCount(); i++) {
            Account a = storedKey.account(i);
            if (a != null && a.coin() == type) {
                accounts.add(a);
            }
        }
        return accounts.isEmpty() ? null : new Wallet(storedKey, accounts);
    }

    /** The coin symbols of the Bitcoin-family chains this stand-in signs for. */
    static CoinType coinType(String coin) {
        if (coin == null) {
            return null;
        }
        switch (coin.toUpperCase()) {
            case "BTC":
            case "BITCOIN":
                return CoinType.BITCOIN;
            case "LTC":
            case "LITECOIN":
                return CoinType.LITECOIN;
            case "DOGE":
            case "DOGECOIN":
                return CoinType.DOGECOIN;
            default:
                return null;
        }
    }

    public String getAddress() {
        return account.address();
    }

    public String getXPub() {
        return account.extendedPublicKey();
    }

    public Metadata getMetadata() {
        return metadata;
    }

    // Not token-core members: what this stand-in's BitcoinTransaction signs with.

    /** The coin of this wallet's account. */
    public CoinType coinType() {
        return account.coin();
    }

    /** The HD wallet of the keystore, or null for a wrong password or a private-key keystore. */
    public HDWallet hdWallet(String password) {
        return password == null ? null : storedKey.wallet(password.getBytes(StandardCharsets.UTF_8));
    }

    /** The account-level path of the wallet's account (its receive path without the change and index steps). */
    public String accountPath() {
        return accountPath(account);
    }

    /** The account-level paths of all the coin's accounts, the wallet's first. */
    public List<String> accountPaths() {
        List<String> paths = new ArrayList<>();
        for (Account a : accounts) {
            String path = accountPath(a);
            if (!paths.contains(path)) {
                paths.add(path);
            }
        }
        return paths;
    }

    private static String accountPath(Account account) {
        String path = account.derivationPath();
        if (path == null || path.isEmpty()) {
            path = account.coin().derivationPath();
        }
        String[] parts = path.split("/");
        if (parts.length <= 4) {
            return path;
        }
        StringBuilder sb = new StringBuilder(parts[0]);
        for (int i = 1; i < parts.length - 2; i++) {
            sb.append('/').append(parts[i]);
        }
        return sb.toString();
    }
}
