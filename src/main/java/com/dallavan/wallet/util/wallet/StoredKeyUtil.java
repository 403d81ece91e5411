/*
 * Manages encrypted wallet key files, which are wallet-core StoredKey objects, and the per-wallet
 * metadata kept beside them. Each wallet is stored as <identifier>.json in one directory, and
 * createStorePath maps an id to that file. loadStoredKey resolves the current id, which is
 * persisted in MMKV and has fallbacks, then loads that wallet. The create and import methods
 * derive accounts through createAccount, store the file and then append the id to a saved order
 * list. Side tables keyed by wallet id (order list, wid map, backup flags, backup-prompt times)
 * are JSON strings in MMKV, each mirrored in a lazily filled static cache shared by its getters
 * and setters.
 */
package com.dallavan.wallet.util.wallet;

import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItem;
import com.dallavan.wallet.util.AppModule;
import com.dallavan.wallet.util.BackupUtil;
import com.dallavan.wallet.util.BigDecimalUtil;
import com.dallavan.wallet.util.CheckDataUtil;
import com.dallavan.wallet.util.LogUtil;
import com.dallavan.wallet.util.MMKVUtil;
import com.dallavan.wallet.util.TextUtil;
import com.dallavan.wallet.util.ToastUtil;
import com.dallavan.wallet.util.crypto.aes.AESUtil;
import com.dallavan.wallet.util.crypto.aes.NumericUtil;
import com.dallavan.wallet.util.wallet.coin.CoinConfig;
import com.dallavan.wallet.util.wallet.coin.CoinConfigInfo;
import com.dallavan.wallet.util.wallet.coin.CoinUtil;
import com.dallavan.wallet.util.wallet.coin.PersonalDisplayUtil;
import com.walletconnect.DebugConfig;
import org.greenrobot.eventbus.EventBus;
import com.walletconnect.HmacKeyStore;
import com.walletconnect.SwitchWalletEvent;
import com.walletconnect.WalletUpdatedEvent;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import wallet.core.jni.Account;
import wallet.core.jni.AnyAddress;
import wallet.core.jni.BitcoinAddress;
import wallet.core.jni.Blockchain;
import wallet.core.jni.CoinType;
import wallet.core.jni.CosmosAddress;
import wallet.core.jni.CosmosPublicKey;
import wallet.core.jni.Derivation;
import wallet.core.jni.DerivationPath;
import wallet.core.jni.HDVersion;
import wallet.core.jni.HDWallet;
import wallet.core.jni.HRP;
import wallet.core.jni.PrivateKey;
import wallet.core.jni.PublicKey;
import wallet.core.jni.Purpose;
import wallet.core.jni.SegwitAddress;
import wallet.core.jni.StoredKey;

/**
 * Every member is static. Two path fields call AppModule.provideContext() during class
 * initialisation, so the class must not be loaded before that context is available.
 */
public class StoredKeyUtil {
    private static final String TAG = "StoredKeyUtil";

    private static final String DEFAULT_NAME = "default_name";
    /**
     * Absolute path of the single-file wallet format, wallets.json in the files directory. It is
     * read only by the deprecated existence check and by the migration in update2MultiWallets.
     */
    private static final String DEFAULT_PATH = new File(AppModule.provideContext().getFilesDir(), "wallets.json").getAbsolutePath();

    /**
     * Cache of the persisted "statuses" map from wallet id to backed-up flag. Accessors treat it
     * as unloaded whenever CheckDataUtil.hasData rejects it, so they reread MMKV until at least
     * one entry exists.
     */
    private static Map<String, Boolean> S_BACK_UP_STATUS;
    /**
     * Cache of the wallet-id-to-wid map filled by getWids. addWid and removeWid mutate the
     * returned map in place before persisting it, so the cache and MMKV stay in step.
     */
    private static Map<String, String> S_WIDS;
    /**
     * Cache of backup-prompt times per wallet id, stored in seconds (saveBackupShowTime divides
     * the millisecond argument by 1000).
     */
    private static Map<String, Long> S_BACKUP_SHOW_TIME;
    /**
     * Ordered list of registered wallet ids. It stays null until first read from MMKV, gets new
     * ids appended at the end by addStoredKeyId, and its order is the order loadSortStoredKeys
     * returns.
     */
    private static List<String> S_IDS;

    /**
     * Directory holding one <identifier>.json per wallet. isMultiStoredKeyExist,
     * getMultiWalletsCount and loadStoredKeys judge what wallets exist purely from its listing.
     */
    public static final String MULTI_DICTIONARY = AppModule.provideContext().getFilesDir().getAbsolutePath() + File.separator + "wallets1";

    /**
     * Prefix of generated wallet names. createDefaultMultiWalletName appends a number to it, and
     * isDefaultName recognises names of that form by a literal copy of the same text in its regex.
     */
    private static final String DEFAULT_WALLET_NAME_PREFIX = "CoinEx Wallet-";


    /**
     * Checks only for the legacy single-file wallet at DEFAULT_PATH, not the per-wallet directory.
     */
    @Deprecated
    public static boolean isStoredKeyExist() {
        return isStoredKeyExist(DEFAULT_PATH);
    }

    /**
     * Reports whether the path exists on disk; it does not check that the file parses as a key.
     */
    public static boolean isStoredKeyExist(String path) {
        LogUtil.d(TAG, "path =" + path);
        File file = new File(path);
        LogUtil.d(TAG, "file =" + file.getAbsolutePath());
        return file.exists();
    }


    /**
     * Creates a wallet with accounts for every coin in CoinConfig.SUPPORT_COINS.
     */
    public static StoredKey createWallet(String password) {
        return createWallet(password, CoinConfig.SUPPORT_COINS);
    }

    /**
     * Generates the next free default name before creating, so a new wallet gets the prefix plus
     * one more than the highest numbered default name already on disk.
     */
    public static StoredKey createWallet(String password, String[] coins) {
        String name = createDefaultMultiWalletName();
        return createWalletWithName(name, password, MULTI_DICTIONARY, coins);
    }

    /**
     * A null key throws here, before the try block, so it surfaces as an exception instead of a
     * false result. Any exception raised while decrypting, such as a wrong password, is turned
     * into false.
     */
    public static boolean verifyPassword(String password, StoredKey storedKey) {
        if (storedKey == null) {
            throw new IllegalStateException("StoredKey is null.");
        }
        try {
            // HD wallets (full or single-coin mnemonic) are verified by decrypting the mnemonic;
            // other keys by decrypting the raw private key. A non-empty result counts as a match.
            if (storedKey.isMnemonic() || storedKey.isMnemonicSingle()) {
                String mnemonic = storedKey.decryptMnemonic(password.getBytes(StandardCharsets.UTF_8));
                return !TextUtils.isEmpty(mnemonic);
            } else {
                byte[] keyBytes = storedKey.decryptPrivateKey(password.getBytes(StandardCharsets.UTF_8));
                return keyBytes != null && keyBytes.length > 0;
            }
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Verifies against the current wallet; if none loads, the overload above throws
     * IllegalStateException.
     */
    public static boolean verifyPassword(String password) {
        StoredKey storedKey = loadStoredKey();
        return verifyPassword(password, storedKey);
    }

    /**
     * Scans every loaded wallet for names of the form prefix plus a positive integer and keeps the
     * largest suffix via BigDecimalUtil.max, starting from "0". For example, wallets named with
     * suffixes 1 and 3 plus one custom name give maxName "3" and a result ending in 4. With no
     * wallets the result ends in 1.
     */
    public static String createDefaultMultiWalletName() {
        List<StoredKey> storedKeyList = loadStoredKeys();
        String maxName = "0";
        if (CheckDataUtil.hasData(storedKeyList)) {
            for (int i = 0; i < storedKeyList.size(); i++) {
                StoredKey storedKey = storedKeyList.get(i);
                if (storedKey != null) {
                    String name = storedKey.name();

                    if (isDefaultName(name)) {
                        // isDefaultName has already guaranteed the name starts with the prefix,
                        // whose hyphen is its last character, so the first hyphen marks where the
                        // numeric suffix begins.
                        int index = name.indexOf("-");
                        if (index != -1) {
                            String lastName = name.substring(index + 1);
                            maxName = BigDecimalUtil.max(maxName, lastName);
                        }
                    }
                }
            }
        }

        return DEFAULT_WALLET_NAME_PREFIX + BigDecimalUtil.addNoScale(maxName, "1");
    }

    private static boolean isDefaultName(String name) {
        // Full-string match. The suffix must be a positive integer without leading zeros, so a
        // suffix of "0" or "07" is not treated as a default name and does not affect numbering.
        return Pattern.compile("CoinEx Wallet-[1-9][0-9]*").matcher(name).matches();
    }

    public static StoredKey loadStoredKey() {
        try {
            // getCurrentStoredKeyId may itself pick and persist an id, and post wallet-switch
            // events, when none was saved.
            String walletId = getCurrentStoredKeyId();
            // When wallet files exist, the saved id is repaired before loading. An empty id, or
            // one whose <id>.json file is gone (for example after deleteWallet), is replaced by
            // the identifier of the first loaded key and persisted. That first key follows
            // File.list order, which Java does not specify.
            if (isMultiStoredKeyExist()) {
                List<StoredKey> storedKeys = loadStoredKeys();
                if (CheckDataUtil.hasData(storedKeys)) {
                    if (TextUtils.isEmpty(walletId)) {
                        StoredKey storedKey = storedKeys.get(0);
                        if (storedKey != null) {
                            walletId = storedKey.identifier();
                            //保存下
                            setCurrentStoredKeyId(walletId);
                        }
                    } else {
                        // Checks the file directly, because a stale current id would otherwise
                        // make loading fail after the wallet was deleted.
                        File differentWalletFileTmp = new File(MULTI_DICTIONARY, walletId + ".json");
                        if (!differentWalletFileTmp.exists()) {
                            StoredKey storedKey = storedKeys.get(0);
                            if (storedKey != null) {
                                walletId = storedKey.identifier();
                                //保存下
                                setCurrentStoredKeyId(walletId);
                            }
                        }
                    }
                }
            }
            // createStorePath returns null for an empty id, so when no wallet exists at all this
            // method ends with null.
            String storePath = createStorePath(walletId);
            if (!TextUtils.isEmpty(storePath)) {
                return loadStoredKey(storePath);
            }
        } catch (Exception e) {
            // Any failure, including the RuntimeException from createStorePath when the directory
            // cannot be created, is shown as a toast and turned into a null result.
            e.printStackTrace();
            ToastUtil.show(e.getMessage());
        }
        return null;
    }

    public static StoredKey loadStoredKey(String storePath) {
        // An empty path short-circuits to null; otherwise the result is whatever StoredKey.load
        // returns for that file.
        if (TextUtils.isEmpty(storePath)) {
            return null;
        }
        return StoredKey.load(storePath);
    }


    /**
     * 解密助记词
     */
    public static String decryptMnemonic(String password) {
        // Uses the current wallet. Returns an empty string when no wallet loads or when it holds a
        // raw private key instead of a mnemonic.
        StoredKey storedKey = loadStoredKey();
        if (storedKey == null) {
            return "";
        }
        if (!storedKey.isMnemonic() && !storedKey.isMnemonicSingle()) {
            return "";
        }
        return storedKey.decryptMnemonic(password.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * 解密助记词
     */
    public static String decryptMnemonic(String walletId, String password) {
        // Loads a specific wallet by id. An empty id gives "", but a missing or unreadable file
        // throws IllegalStateException, unlike the no-argument overload. updatePwd and
        // rollbackStoredKeys rely on this to read each wallet with a given password.
        String storePath = createStorePath(walletId);
        if (TextUtils.isEmpty(storePath)) {
            return "";
        }
        StoredKey storedKey = loadStoredKey(storePath);
        if (storedKey == null) {
            throw new IllegalStateException("StoredKey is null.");
        }
        if (!storedKey.isMnemonic() && !storedKey.isMnemonicSingle()) {
            return "";
        }
        return storedKey.decryptMnemonic(password.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Throws IllegalStateException when no current wallet can be loaded; the values computed in
     * that branch do not change the outcome.
     */
    public static boolean isMnemonic() {
        StoredKey storedKey = loadStoredKey();
        if (storedKey != null) {
            return storedKey.isMnemonic();
        } else {
            String walletId = getCurrentStoredKeyId();
            String storePath = createStorePath(walletId);
            File directory = new File(MULTI_DICTIONARY);
            boolean multiWalletExist = directory.exists();
            String[] wallets = directory.list();
            throw new IllegalStateException("StoredKey can not be null");
        }
    }

    public static boolean isMnemonicSingle() {
        // Same contract as isMnemonic but reports the single-coin mnemonic flag of the current
        // wallet.
        StoredKey storedKey = loadStoredKey();
        if (storedKey == null) {
            throw new IllegalStateException("StoredKey can not be null");
        }
        return storedKey.isMnemonicSingle();
    }

    public static boolean isSingleWalletHasToken() {
        // Only non-mnemonic keys qualify. The answer is taken from the first account's coin type,
        // and is false when there is no account or when CoinUtil has no name for that coin type.
        StoredKey storedKey = loadStoredKey();
        if (storedKey == null) {
            throw new IllegalStateException("StoredKey can not be null");
        }
        if (storedKey.isMnemonic()) {
            return false;
        } else {
            if (storedKey.accountCount() < 1) {
                return false;
            } else {
                Account account = storedKey.account(0);
                CoinType coinType = account.coin();
                if (TextUtils.isEmpty(CoinUtil.getNameByCoinType(coinType)))
                    return false;
                return CoinUtil.hasTokenByCoinType(coinType);
            }
        }
    }


    public static String getSingleWalletAddress(StoredKey storedKey) {
        // For keys whose isMnemonic() is false, the address of account 0 is the wallet's address.
        // Mnemonic keys and keys without accounts give null; a null key throws.
        if (storedKey == null) {
            throw new IllegalStateException("StoredKey can not be null");
        }
        if (storedKey.isMnemonic()) {
            return null;
        } else {
            if (storedKey.accountCount() < 1) {
                return null;
            } else {
                Account account = storedKey.account(0);
                return account.address();
            }
        }
    }

    public static String getSingleWalletCoin() {
        // Resolves the coin code of the current wallet; throws if no wallet loads.
        StoredKey storedKey = loadStoredKey();
        return getSingleWalletCoin(storedKey);
    }

    /**
     * 获取私钥钱包的coinCode
     */
    public static String getSingleWalletCoin(StoredKey storedKey) {
        // Returns null for mnemonic keys or keys without accounts; otherwise the coin code of
        // account 0 as mapped by CoinUtil, which may be empty for unknown coin types.
        if (storedKey == null) {
            throw new IllegalStateException("StoredKey can not be null");
        }
        if (storedKey.isMnemonic()) {
            return null;
        } else {
            if (storedKey.accountCount() < 1) {
                return null;
            } else {
                Account account = storedKey.account(0);
                CoinType coinType = account.coin();
                return CoinUtil.getNameByCoinType(coinType);
            }
        }
    }

    public static boolean isPrivateKey() {
        // Throws when no current wallet loads, so callers need at least one wallet on disk.
        StoredKey storedKey = loadStoredKey();
        if (storedKey == null) {
            throw new IllegalStateException("StoredKey can not be null");
        }
        return storedKey.isPrivateKey();
    }

    public static boolean deleteWallet(String walletId) {
        // Returns false for an empty id, an unloadable file or a file that is already gone.
        // Metadata cleanup happens only after the file was actually deleted, so a failed delete
        // leaves the wallet and its side tables consistent.
        if (TextUtils.isEmpty(walletId)) {
            return false;
        }
        String storePath = createStorePath(walletId);
        if (TextUtils.isEmpty(storePath)) {
            return false;
        }
        StoredKey key = loadStoredKey(storePath);
        if (key != null) {
            File file = new File(storePath);
            if (file.exists()) {
                boolean delete = file.delete();
                if (delete) {
                    // The wid is removed from the map first because the HMAC key is stored under
                    // the wid, not the wallet id.
                    String wid = removeWid(walletId);
                    if (!TextUtil.isEmpty(wid)) {
                        HmacKeyStore.removeHmacKey(wid);
                    }
                    BackupUtil.removeEncryptedBackupStatus(walletId);
                    BackupUtil.removeCloudBackupStatus(walletId);
                    removeBackupStatus(walletId);
                    PersonalDisplayUtil.removeAccountDisplay(walletId);
                    // The current-wallet id is not changed here; the next loadStoredKey sees that
                    // the file is missing and falls back to the first remaining wallet.
                    removeStoredKeyId(walletId);
                }
                return delete;
            }
        }
        return false;
    }

    public static String getWalletName() {
        // Name of the current wallet, or null when none loads.
        StoredKey storedKey = loadStoredKey();
        if (storedKey != null) {
            return storedKey.name();
        }
        return null;
    }

    /**
     * Imports a mnemonic as a single-coin HD wallet with accounts for one coin only. The mnemonic
     * is trimmed first, and a failure anywhere is toasted and yields null.
     */
    public static StoredKey importWallet(String mnemonic, String name, String password, String coin) {
        LogUtil.d(TAG, "*********************************importWallet***************************************");
        try {
            StoredKey storedKey = createEmptyStoredKeySingle(mnemonic.trim(), name, password);
            if (storedKey == null) {
                return null;
            }

            // The password encrypting the new key also unlocks its HDWallet, which addAccounts
            // uses to derive addresses and extended public keys.
            HDWallet wallet = storedKey.wallet(password.getBytes(StandardCharsets.UTF_8));

            addAccounts(storedKey, wallet, new String[]{coin});

            // 可以用来打log看创建了哪些账户，枚举的结果会生成类似的结构
            if (DebugConfig.isDebug()) {
                LogUtil.d(TAG, "Account Count = " + storedKey.accountCount());
                int accCount = storedKey.accountCount();
                for (int i = 0; i < accCount; i++) {
                    Account account = storedKey.account(i);
                    if (account != null) {
                        String address = account.address();
                        LogUtil.d(TAG, "derivationPath= "
                                + account.derivationPath() + "|address= "
                                + address + "|extendedPublicKey= "
                                + account.extendedPublicKey() + "|isMnemonic = "
                                + storedKey.isMnemonic() + "|isPrivateKey = "
                                + storedKey.isPrivateKey() + "|isMnemonicSingle = "
                                + storedKey.isMnemonicSingle());
                    }
                }
            }

            String id = storedKey.identifier();
            // The file name is the key's own identifier, so this wallet is found later by
            // createStorePath(id). The id is registered in the order list only after the store
            // succeeded.
            boolean result = storedKey.store(createStorePath(id));
            if (result) {
                addStoredKeyId(id);
                // Marks the wallet in MMKV under the key "<id>isSingleImport" so it can be
                // distinguished from multi-coin imports later.
                MMKVUtil.saveBool(id + "isSingleImport", true);
                return storedKey;
            } else {
                LogUtil.d(TAG, "*********************************importWallet***************************************");
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.show(e.getMessage());
        }
        return null;
    }

    private static StoredKey createEmptyStoredKeySingle(String mnemonic, String name, String password) {
        // Builds the single-coin HD key with BITCOIN as the seed coin, then removes from its
        // exported JSON the first active account whose derivation path equals the literal path
        // below. The key is re-imported from the edited JSON, so it carries no such account until
        // addAccounts adds the ones wanted.
        StoredKey importWallet = StoredKey.importHDWalletSingle(mnemonic, name, password.getBytes(StandardCharsets.UTF_8), CoinType.BITCOIN);
        if (importWallet == null) {
            return null;
        }

        byte[] jsonBytes = importWallet.exportJSON();
        String jsonStr = new String(jsonBytes);
        JsonElement jsonElement = JsonParser.parseString(jsonStr);

        JsonObject jsonObject = jsonElement.getAsJsonObject();
        // Each activeAccounts entry is expected to carry a derivationPath string; a missing one
        // raises an exception that the callers' try blocks catch. Breaking after the first removal
        // also avoids walking a list whose indices just shifted.
        if (jsonObject.has("activeAccounts")) {
            JsonArray jsonArray = jsonObject.getAsJsonArray("activeAccounts");
            if (jsonArray != null && jsonArray.size() > 0) {
                for (int i = 0; i < jsonArray.size(); i++) {
                    JsonObject jsonObjectTmp = jsonArray.get(i).getAsJsonObject();
                    if (jsonObjectTmp != null) {
                        String derivationPath = jsonObjectTmp.get("derivationPath").getAsString();
                        if ("m/84'/0'/0'/0/0".equals(derivationPath)) {
                            jsonArray.remove(i);
                            break;
                        }
                    }
                }
            }
        }

        return StoredKey.importJSON(jsonObject.toString().getBytes());
    }

    /**
     * Multi-coin counterpart of the single-coin import: one HD key with accounts for every coin in
     * coins that addAccounts can build.
     */
    public static StoredKey importWallet(String mnemonic, String name, String password, String[] coins) {
        LogUtil.d(TAG, "*********************************importWallet***************************************");
        try {
            StoredKey storedKey = createEmptyStoredKey(mnemonic.trim(), name, password);
            if (storedKey == null) {
                return null;
            }

            HDWallet wallet = storedKey.wallet(password.getBytes(StandardCharsets.UTF_8));

            addAccounts(storedKey, wallet, coins);

            // 可以用来打log看创建了哪些账户，枚举的结果会生成类似的结构
            if (DebugConfig.isDebug()) {
                LogUtil.d(TAG, "Account Count = " + storedKey.accountCount());
                int accCount = storedKey.accountCount();
                for (int i = 0; i < accCount; i++) {
                    Account account = storedKey.account(i);
                    if (account != null) {
                        String address = account.address();
                        LogUtil.d(TAG, "derivationPath= "
                                + account.derivationPath() + "|address= "
                                + address + "|extendedPublicKey= "
                                + account.extendedPublicKey() + "|isMnemonic = "
                                + storedKey.isMnemonic() + "|isPrivateKey = "
                                + storedKey.isPrivateKey() + "|isMnemonicSingle = "
                                + storedKey.isMnemonicSingle());
                    }
                }
            }

            String id = storedKey.identifier();
            boolean result = storedKey.store(createStorePath(id));
            if (result) {
                addStoredKeyId(id);
                return storedKey;
            } else {
                LogUtil.d(TAG, "*********************************importWallet***************************************");
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.show(e.getMessage());
        }
        return null;
    }

    public static StoredKey createEmptyStoredKey(String mnemonic, String name, String password) {
        // Same as createEmptyStoredKeySingle, but uses importHDWallet and takes the path to remove
        // from BitcoinUtil.getDefaultBip84Path(). updatePwd also uses it to rebuild HD keys under
        // a new password.
        StoredKey importWallet = StoredKey.importHDWallet(mnemonic, name, password.getBytes(StandardCharsets.UTF_8), CoinType.BITCOIN);
        if (importWallet == null) {
            return null;
        }

        byte[] jsonBytes = importWallet.exportJSON();
        String jsonStr = new String(jsonBytes);
        JsonElement jsonElement = JsonParser.parseString(jsonStr);

        JsonObject jsonObject = jsonElement.getAsJsonObject();
        if (jsonObject.has("activeAccounts")) {
            JsonArray jsonArray = jsonObject.getAsJsonArray("activeAccounts");
            if (jsonArray != null && jsonArray.size() > 0) {
                for (int i = 0; i < jsonArray.size(); i++) {
                    JsonObject jsonObjectTmp = jsonArray.get(i).getAsJsonObject();
                    if (jsonObjectTmp != null) {
                        String derivationPath = jsonObjectTmp.get("derivationPath").getAsString();
                        if (BitcoinUtil.getDefaultBip84Path().equals(derivationPath)) {
                            jsonArray.remove(i);
                            break;
                        }
                    }
                }
            }
        }

        return StoredKey.importJSON(jsonObject.toString().getBytes());
    }

    private static void addAccounts(StoredKey storedKey, HDWallet wallet, String[] coins) {
        // Skips empty codes, coins without CoinConfigInfo, unknown coin types and accounts
        // createAccount cannot build, so a bad entry does not abort the others. For "BTC" it also
        // adds one account per extra purpose from BitcoinUtil.
        for (String coin : coins) {
            if (TextUtil.isEmpty(coin)) {
                continue;
            }

            CoinConfigInfo coinConfigInfo = AppModule.provideCoinConfigInfo(coin);
            if (coinConfigInfo == null) {
                continue;
            }
            CoinType coinType = CoinUtil.getCoinTypeByName(coin);
            if (coinType == null) {
                continue;
            }
            Account account = createAccount(coinConfigInfo, coinType, wallet, null);
            if (account == null) {
                continue;
            }
            storedKey.addAccount(account.address(), coinType, account.derivationPath(),
                    account.publicKey(), account.extendedPublicKey());

            if ("BTC".equals(coin)) {
                // Bitcoin gets several address styles from the same seed; the extra ones are added
                // right after the account built from the configured path.
                addBtcOtherAccount(coinConfigInfo, wallet, storedKey);
            }
        }

        LogUtil.d(TAG, "account count = " + storedKey.accountCount());
    }

    private static void addBtcOtherAccount(CoinConfigInfo coinConfigInfo, HDWallet wallet, StoredKey storedKey) {
        // Adds one Bitcoin account per purpose in BitcoinUtil.getAdditionalSupportPurpose(),
        // skipping purposes for which createBtcOtherAccount returns null.
        List<Purpose> list = BitcoinUtil.getAdditionalSupportPurpose();
        for (Purpose purpose : list) {
            Account account = createBtcOtherAccount(coinConfigInfo, wallet, purpose);
            if (account == null) {
                continue;
            }
            if (DebugConfig.isEnabled()) {
                LogUtil.d(TAG, "CoinType = " + account.coin() + "|derivationPath= "
                        + account.derivationPath() + "|address= "
                        + account.address() + "|extendedPublicKey= "
                        + account.extendedPublicKey());
            }

            storedKey.addAccount(account.address(), CoinType.BITCOIN, account.derivationPath(),
                    account.publicKey(), account.extendedPublicKey());
        }
    }

    /**
     * Builds an Account for one coin from either an HD wallet or a raw private key. The private
     * key is derived or transformed first, then the public key, address and extended-public-key
     * field are computed by a switch on the coin's blockchain. Returns null if the key is null or
     * any of path, address or extended key ends up empty, and throws for blockchains without a
     * branch.
     */
    public static Account createAccount(CoinConfigInfo coinConfigInfo, CoinType coinType, HDWallet wallet, byte[] privateKey) {
        String derivationPath = coinConfigInfo.getDerivationPath();
        Blockchain blockchain = coinType.blockchain();


        String address;
        String extendedPublicKey;
        PrivateKey keyTemp;
        PublicKey publicKey = null;
        // A non-null wallet takes precedence: the key is derived at the configured path. Otherwise
        // the raw bytes are transformed for the coin's curve.
        if (wallet != null) {
            keyTemp = wallet.getKey(coinType, derivationPath);
        } else {
            keyTemp = new PrivateKey(PrivateKey.transform(privateKey, coinType.curve()));
        }
        if (keyTemp == null) {
            return null;
        }
        switch (blockchain) {
            case BITCOIN:
                // Bitcoin-family coins use the compressed secp256k1 public key.
                PublicKey pubKey = keyTemp.getPublicKeySecp256k1(true);
                publicKey = pubKey;
                switch (coinType) {
                    case BITCOINCASH:
                        // Bitcoin Cash addresses get their configured hrp and a leading colon
                        // stripped by updateAddress, e.g. "bitcoincash:qabc" with hrp
                        // "bitcoincash" becomes "qabc".
                        AnyAddress bchAdd = new AnyAddress(pubKey, CoinType.BITCOINCASH);
                        String desc = bchAdd.description();
                        String hrp = coinConfigInfo.getHrp();
                        address = updateAddress(desc, hrp);
                        break;
                    case ECASH:
                        AnyAddress anyAddress = new AnyAddress(pubKey, coinType);
                        address = anyAddress.description();
                        break;
                    default:
                        // Other Bitcoin-family coins get a legacy P2PKH address built with the
                        // coin's configured version prefix, narrowed to one byte.
                        int p2pkhPrefix = coinConfigInfo.getP2pkhPrefix();
                        LogUtil.d(TAG, "prefix = " + p2pkhPrefix);
                        address = new BitcoinAddress(pubKey, (byte) p2pkhPrefix).description();
                        break;
                }
                if (wallet != null) {
                    // eCash's account-level xpub is computed with the BITCOINCASH coin type at
                    // BIP44, while its address above uses ECASH itself.
                    if (coinType == CoinType.ECASH) {
                        extendedPublicKey = wallet.getExtendedPublicKey(Purpose.BIP44, CoinType.BITCOINCASH, HDVersion.XPUB);
                    } else {
                        extendedPublicKey = wallet.getExtendedPublicKey(Purpose.BIP44, coinType, HDVersion.XPUB);
                    }
                } else {
                    // A private-key-only account has no HD extended key, so the address is stored
                    // in that field instead. The same pattern appears in the branches below.
                    extendedPublicKey = address;
                }
                break;
            case ETHEREUM:
            case TRON:
            case VECHAIN:
            case ICON:
                // These chains derive addresses from the uncompressed secp256k1 public key.
                publicKey = keyTemp.getPublicKeySecp256k1(false);
                address = new AnyAddress(publicKey, coinType).description();
                if (wallet != null) {
                    CoinType finalCoinType = coinType;
                    // For these EVM-style chains the xpub is computed with the ETHEREUM coin type;
                    // only the address uses the actual coinType.
                    if (finalCoinType == CoinType.SMARTCHAIN || finalCoinType == CoinType.ECOCHAIN
                            || finalCoinType == CoinType.COINEXSMARTCHAIN
                            || finalCoinType == CoinType.FANTOM || finalCoinType == CoinType.AVALANCHECCHAIN
                            || finalCoinType == CoinType.POLYGON) {
                        finalCoinType = CoinType.ETHEREUM;
                    }
                    extendedPublicKey = wallet.getExtendedPublicKey(Purpose.BIP44, finalCoinType, HDVersion.XPUB);
                } else {
                    extendedPublicKey = address;
                }
                break;
            case KADENA:
                publicKey = keyTemp.getPublicKeyKadena();
                address = new AnyAddress(publicKey, coinType).description();
                extendedPublicKey = address;
                break;
            case COSMOS:
                publicKey = keyTemp.getPublicKeySecp256k1(true);
                // Cosmos-style chains get a bech32 address with the configured hrp. The
                // extended-key field holds the bech32 public key with hrp + "pub", e.g. "cosmos"
                // gives "cosmospub", except IRISNET which uses "iap".
                address = new CosmosAddress(coinConfigInfo.getHrp(), publicKey).description();

                String txHrp = coinConfigInfo.getHrp() + "pub";
                if (CoinType.IRISNET == coinType) {
                    txHrp = "iap";
                }
                CosmosPublicKey cosmosPublicKey = new CosmosPublicKey(txHrp, publicKey.data());
                if (wallet != null) {
                    extendedPublicKey = cosmosPublicKey.description();
                } else {
                    extendedPublicKey = address;
                }
                break;
            case DECRED:
            case ZCASH:
            case HANDSHAKE:
            case HORIZEN:
                publicKey = keyTemp.getPublicKeySecp256k1(true);
                address = new AnyAddress(publicKey, coinType).description();
                if (wallet != null) {
                    extendedPublicKey = wallet.getExtendedPublicKey(Purpose.BIP44, coinType, HDVersion.XPUB);
                } else {
                    extendedPublicKey = address;
                }
                break;
            case NERVOS:
            case RIPPLE:
            case ZILLIQA:
            case ERGO:
            case KASPA:
                publicKey = keyTemp.getPublicKeySecp256k1(true);
                address = new AnyAddress(publicKey, coinType).description();
                if (wallet != null) {
                    extendedPublicKey = wallet.getExtendedPublicKey(Purpose.BIP44, coinType, HDVersion.XPUB);
                } else {
                    extendedPublicKey = address;
                }
                break;
            case POLKADOT:
            case KUSAMA:
                // Polkadot and Kusama use sr25519 keys and no HD xpub. The extended-key field is
                // the address prefixed with "sr25519:", so it differs from the plain address.
                publicKey = keyTemp.getPublicKeySr25519();
                address = new AnyAddress(publicKey, coinType).description();
                extendedPublicKey = "sr25519:" + address;
                break;
            case STELLAR:
            case TEZOS:
            case ALGORAND:
            case OASISNETWORK:
            case NEAR:
            case SOLANA:
            case SUI:
            case APTOS:
            case THEOPENNETWORK:
                // Ed25519 chains store the address itself in the extended-key field, both for HD
                // wallets and raw keys.
                publicKey = keyTemp.getPublicKeyEd25519();
                address = new AnyAddress(publicKey, coinType).description();
                extendedPublicKey = address;
                break;
            case CARDANO:
                // For HD wallets the extended-key field is "apub:" plus the hex of the first 64
                // bytes of the Cardano public key derived at the fixed account path. The address
                // comes from the key at the configured path.
                if (wallet != null) {
                    PrivateKey cardanoKey = wallet.getKey(coinType, "m/1852'/1815'/0'");
                    byte[] extPublic = cardanoKey.getPublicKeyEd25519Cardano().data();
                    String extPublicHex = Numeric.toHexString(Arrays.copyOfRange(extPublic, 0, 64), false);
                    extendedPublicKey = "apub:" + extPublicHex;


                    publicKey = keyTemp.getPublicKeyEd25519Cardano();
                    address = new AnyAddress(publicKey, coinType).description();
                } else {
                    // A raw Cardano private key must be exactly 192 bytes; any other length throws
                    // IllegalArgumentException.
                    if (privateKey.length != 192) {
                        throw new IllegalArgumentException("Invalid length of privateKey bytes for Cardano.");
                    }

                    publicKey = keyTemp.getPublicKeyEd25519Cardano();
                    AnyAddress anyAddress = new AnyAddress(publicKey, coinType);
                    address = anyAddress.description();
                    extendedPublicKey = address;
                }
                break;
            case ONTOLOGY:
                publicKey = keyTemp.getPublicKeyNist256p1();
                address = new AnyAddress(publicKey, coinType).description();
                extendedPublicKey = address;
                break;
            case MINA:
                publicKey = keyTemp.getPublicKeyMina();
                address = new AnyAddress(publicKey, coinType).description();
                extendedPublicKey = address;
                break;
            case CONFLUX:
                publicKey = keyTemp.getPublicKeySecp256k1(false);
                address = new AnyAddress(publicKey, coinType).description();
                extendedPublicKey = address;
                break;
            default:
                // Blockchains without a branch throw. The create and import methods in this class
                // call this inside try blocks, so for them this becomes a toast and a null result.
                throw new IllegalStateException("Unexpected value: " + blockchain + "， coinType: " + coinType);
        }
        LogUtil.d(TAG, "******************************" + " createAccount " + "********************************************");
        LogUtil.d(TAG, "CoinType = " + coinType.name() + "|derivationPath= "
                + derivationPath + "|address= "
                + address + "|extendedPublicKey= "
                + extendedPublicKey);
        String publicKeyStr = publicKey == null ? "" : publicKey.description();
        // An account is returned only when path, address and extended key are all non-empty. A
        // coin whose config has no derivation path therefore yields null, and callers skip it.
        if (!TextUtils.isEmpty(derivationPath)
                && !TextUtils.isEmpty(address) && !TextUtils.isEmpty(extendedPublicKey)) {
            Account account = new Account(address, coinType,
                    Derivation.DEFAULT,
                    derivationPath, publicKeyStr, extendedPublicKey);
            return account;
        } else {
            return null;
        }
    }

    /**
     * Strips the given prefix if the address starts with it, then one leading colon. For example
     * "bitcoincash:qxyz" with prefix "bitcoincash" gives "qxyz", and an empty prefix only removes
     * a leading colon. The prefix goes through replaceFirst, so it is read as a regular
     * expression.
     */
    public static String updateAddress(String desc, String prefix) {
        String address = desc;
        if (!TextUtils.isEmpty(prefix)) {
            if (desc.startsWith(prefix)) {
                address = desc.replaceFirst(prefix, "");
            }
        }
        if (address.startsWith(":")) {
            address = address.replaceFirst(":", "");
        }
        return address;
    }

    private static Account createBtcOtherAccount(CoinConfigInfo coinConfigInfo, HDWallet wallet, Purpose purpose) {
        // Derives the first receive key (account 0, change 0, index 0) for the given purpose on
        // Bitcoin's coin id.
        DerivationPath derivationPath = new DerivationPath(purpose, BitcoinUtil.getCOIN_ID(), 0, 0, 0);
        CoinType coinType = CoinType.BITCOIN;
        PrivateKey privateKey = wallet.getKey(coinType, derivationPath.description());
        PublicKey publicKey = privateKey.getPublicKeySecp256k1(true);
        String address = "";
        HDVersion hdVersion = HDVersion.XPUB;
        // BIP49 accounts export a ypub and BIP84 a zpub; other purposes keep the xpub version.
        switch (purpose) {
            case BIP49:
                hdVersion = HDVersion.YPUB;
                break;
            case BIP84:
                hdVersion = HDVersion.ZPUB;
                break;
            default:
                break;
        }
        String extendedPublicKey = wallet.getExtendedPublicKey(purpose, coinType, hdVersion);
        // BIP49 yields a P2SH-wrapped address with the configured P2SH prefix, and BIP84 a native
        // segwit address. BIP86 stores the extended public key as the address. Any other purpose
        // leaves the address empty, so the check below returns null for it.
        switch (purpose) {
            case BIP49:
                address = BitcoinUtil.compatibleAddress(publicKey, (byte) coinConfigInfo.getP2shPrefix()).description();
                break;
            case BIP84:
                address = new SegwitAddress(HRP.BITCOIN, publicKey).description();
                break;
            case BIP86:
                address = extendedPublicKey;
                break;
            default:
                break;
        }

        if (!TextUtils.isEmpty(derivationPath.description())
                && !TextUtils.isEmpty(address) && !TextUtils.isEmpty(extendedPublicKey)) {
            Account acct = new Account(address, coinType,
                    Derivation.DEFAULT,
                    derivationPath.description(), publicKey.description(), extendedPublicKey);
            return acct;
        } else {
            return null;
        }
    }

    /**
     * Expects "viamnemonic:<base64>[,<reminder>]". The Base64 part decodes to ciphertext followed
     * by a 16-byte IV. Returns "" for a missing prefix, bad Base64, a wrong password or any other
     * failure; the exception is only logged.
     */
    public static String decryptQRMnemonic(String mnemonic, String password) {
        try {
            if (TextUtils.isEmpty(mnemonic)) {
                return "";
            }
            if (!mnemonic.startsWith("viamnemonic:")) {
                return "";
            }
            String mnemonicTmp = mnemonic.replaceFirst("viamnemonic:", "");
            String name;
            // The Base64 alphabet has no comma, so the first comma reliably separates the
            // encrypted part from the optional reminder text.
            int indexOfTmp = mnemonicTmp.indexOf(",");
            if (indexOfTmp != -1) {
                name = mnemonicTmp.substring(0, indexOfTmp);
            } else {
                name = mnemonicTmp;
            }

            byte[] mnemonicArray = Base64.decode(name, Base64.NO_WRAP);
            // The last 16 bytes are the IV and the rest is ciphertext; e.g. 48 decoded bytes give
            // 32 bytes of ciphertext and the IV. Fewer than 16 bytes makes the array size
            // negative, which is caught and yields "".
            byte[] bytes = new byte[mnemonicArray.length - 16];
            byte[] keyIv = new byte[16];
            System.arraycopy(mnemonicArray, 0, bytes, 0, mnemonicArray.length - 16);
            System.arraycopy(mnemonicArray, mnemonicArray.length - 16, keyIv, 0, 16);

            // The AES key is derived from the password with NumericUtil.stringToMD5, the same
            // derivation encryptQRMnemonic uses, so both sides must keep it in step.
            byte[] pwd = NumericUtil.stringToMD5(password);
            byte[] result = AESUtil.decryptByCBC(bytes, pwd, keyIv);
            return new String(result, StandardCharsets.UTF_8);
        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage());
        }
        return "";
    }

    //    viamnemonic:xxxxxx,"助记词备注
    public static String QRMnemonicPwdRemind(String mnemonic) {
        // Returns everything after the first comma, or "" when there is none. The prefix is not
        // checked here, so it should be paired with isValidQRMnemonic.
        try {
            if (TextUtils.isEmpty(mnemonic)) {
                return "";
            }
            int indexOfFirst = mnemonic.indexOf(",");
            if (indexOfFirst != -1) {
                return mnemonic.substring(indexOfFirst + 1);
            }
        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage());
        }
        return "";
    }

    //    viamnemonic:xxxxxx,"助记词备注
    public static Boolean isValidQRMnemonic(String mnemonic) {
        // Recognises the QR format by its prefix alone; the payload is not decoded or validated.
        try {
            if (TextUtils.isEmpty(mnemonic)) {
                return false;
            }
            return mnemonic.startsWith("viamnemonic:");
        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage());
        }
        return false;
    }

    public static String encryptQRMnemonic(String mnemonic, String remind, String password) {
        try {
            // Both mnemonic and password must be non-empty, otherwise "" is returned. The output
            // is the prefix plus Base64 of ciphertext followed by IV, with ",reminder" appended
            // only when a reminder is given.
            if (!TextUtils.isEmpty(mnemonic) && !TextUtils.isEmpty(password)) {
                // A fresh random IV on every call means the same mnemonic and password give
                // different strings; decryptQRMnemonic reads the IV back from the last 16 bytes.
                byte[] keyIv = NumericUtil.generateRandomBytes(16);
                byte[] encPwd = NumericUtil.stringToMD5(password);
                byte[] bytes = AESUtil.encryptByCBC(mnemonic.getBytes(StandardCharsets.UTF_8), encPwd, keyIv);
                //把 IV 拼接在密文后面
                byte[] decrptData = new byte[bytes.length + keyIv.length];
                System.arraycopy(bytes, 0, decrptData, 0, bytes.length);
                System.arraycopy(keyIv, 0, decrptData, bytes.length, keyIv.length);
                String source = Base64.encodeToString(decrptData, Base64.NO_WRAP);
                if (TextUtils.isEmpty(remind)) {
                    return "viamnemonic:" + source;
                } else {
                    return "viamnemonic:" + source + "," + remind;
                }
            } else {
                return "";
            }
        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage());
        }
        return "";
    }

    /**
     * Creates a new HD key with the given name and password, adds accounts for the coins, and
     * stores it under createStorePath(identifier). The id is registered only when storing
     * succeeds, and any exception is toasted and yields null.
     */
    public static StoredKey createWalletWithName(String name, String password, String path, String[] coins) {
        LogUtil.d(TAG, "*********************************createWallet***************************************");
        try {
            StoredKey storedKey = new StoredKey(name, password.getBytes(StandardCharsets.UTF_8));

            HDWallet wallet = storedKey.wallet(password.getBytes(StandardCharsets.UTF_8));
            addAccounts(storedKey, wallet, coins);

            // 可以用来打log看创建了哪些账户，枚举的结果会生成类似的结构
            if (DebugConfig.isDebug()) {
                int accCount = storedKey.accountCount();
                for (int i = 0; i < accCount; i++) {
                    Account account = storedKey.account(i);
                    if (account != null) {
                        String address = account.address();
                        LogUtil.d(TAG, "derivationPath= "
                                + account.derivationPath() + "|address= "
                                + address + "|extendedPublicKey= "
                                + account.extendedPublicKey());
                    }
                }
            }

            String id = storedKey.identifier();
            boolean result = storedKey.store(createStorePath(id));
            LogUtil.d(TAG, "Create wallet result=" + result);
            if (result) {
                addStoredKeyId(id);
                return storedKey;
            } else {
                LogUtil.d(TAG, "*********************************createWallet***************************************");
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.show(e.getMessage());
        }
        return null;
    }

    public static StoredKey createWallet(StoredKey storedKey, String password, String name, String[] coins) {
        LogUtil.d(TAG, "*********************************createWallet***************************************");
        try {
            // Adds accounts for the coins to the given in-memory key, which must be an HD key the
            // password can unlock. It then stores it under its identifier and registers the id,
            // overwriting an existing file with that id.
            String oldName = storedKey.name();
            HDWallet wallet = storedKey.wallet(password.getBytes(StandardCharsets.UTF_8));
            addAccounts(storedKey, wallet, coins);


            // 可以用来打log看创建了哪些账户，枚举的结果会生成类似的结构
            if (DebugConfig.isDebug()) {
                int accCount = storedKey.accountCount();
                for (int i = 0; i < accCount; i++) {
                    Account account = storedKey.account(i);
                    if (account != null) {
                        String address = account.address();
                        LogUtil.d(TAG, "derivationPath= "
                                + account.derivationPath() + "|address= "
                                + address + "|extendedPublicKey= "
                                + account.extendedPublicKey());
                    }
                }
            }

            String id = storedKey.identifier();
            boolean result = storedKey.store(createStorePath(id));
            LogUtil.d(TAG, "Create wallet result=" + result);
            if (result) {
                addStoredKeyId(id);
                return storedKey;
            } else {
                LogUtil.d(TAG, "*********************************createWallet***************************************");
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.show(e.getMessage());
        }
        return null;
    }

    public static Map<Purpose, String> getBitcoinOtherXPUBs() {
        // Returns an empty map or at most one entry. The BTC account found by getAccountByCoin
        // uses the configured path, and its xpub is reported under BIP49 or BIP84 only when that
        // path equals the account-0 path of that purpose.
        StoredKey storedKey = loadStoredKey();
        Map<Purpose, String> map = new HashMap<>();
        if (storedKey == null) {
            return map;
        }

        Account account = getAccountByCoin("BTC");
        if (account == null) {
            return map;
        }

        String derivation = account.derivationPath();
        if (TextUtil.isEmpty(derivation)) {
            return map;
        }

        Purpose purpose = Purpose.BIP49;
        CoinType coinType = CoinType.BITCOIN;
        DerivationPath derivationPath = new DerivationPath(purpose, coinType.value(), 0, 0, 0);
        String bip49Str = derivationPath.description();
        if (derivation.equals(bip49Str)) {
            map.put(purpose, account.extendedPublicKey());
        }
        purpose = Purpose.BIP84;
        derivationPath = new DerivationPath(purpose, coinType.value(), 0, 0, 0);
        String bip84Str = derivationPath.description();
        if (derivation.equals(bip84Str)) {
            map.put(purpose, account.extendedPublicKey());
        }
        return map;
    }

    public static StoredKey importWallet(byte[] privateKey, String name, String password, String coin) {
        LogUtil.d(TAG, "*********************************importWallet***************************************");
        try {


            // Raw-key import for a single coin. Empty key bytes, an empty or unknown coin, or a
            // coin without config return null before anything is written.
            if (privateKey == null || privateKey.length == 0) {
                return null;
            }

            if (TextUtils.isEmpty(coin)) {
                return null;
            }
            CoinType coinType = CoinUtil.getCoinTypeByName(coin);
            if (coinType == null) {
                return null;
            }
            CoinConfigInfo coinConfigInfo = AppModule.provideCoinConfigInfo(coin);
            if (coinConfigInfo == null) {
                return null;
            }
            StoredKey storedKey = StoredKey.importPrivateKey(privateKey, name, password.getBytes(StandardCharsets.UTF_8), coinType);
            if (storedKey == null) {
                return null;
            }
            // Drops any account the import created for this coin, so the account built by
            // createAccount (configured path and address format) is the only one for it.
            storedKey.removeAccountForCoin(coinType);
            Account account = createAccount(coinConfigInfo, coinType, null, privateKey);
            if (account == null) {
                return null;
            }

            if (DebugConfig.isDebug()) {
                LogUtil.d(TAG, "Account Count = " + storedKey.accountCount());
                String address = account.address();
                LogUtil.d(TAG, "derivationPath= "
                        + account.derivationPath() + "|address= "
                        + address + "|extendedPublicKey= "
                        + account.extendedPublicKey() + "|isMnemonic = "
                        + storedKey.isMnemonic() + "|isPrivateKey = "
                        + storedKey.isPrivateKey() + "|isMnemonicSingle = "
                        + storedKey.isMnemonicSingle());
            }
            storedKey.addAccount(account.address(), coinType, account.derivationPath(),
                    account.publicKey(), account.extendedPublicKey());

            String id = storedKey.identifier();
            boolean result = storedKey.store(createStorePath(id));
            if (result) {
                addStoredKeyId(id);
                return storedKey;
            } else {
                LogUtil.d(TAG, "*********************************importWallet***************************************");
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.show(e.getMessage());
        }
        return null;
    }

    public static String parseBSVAddress(String coin, String address) {
        // Null or empty input returns the address, or "" for null. Only BSV addresses starting
        // with "q" are rewritten: they are read as bitcoincash-prefixed addresses and re-described
        // through BitcoinAddress. A missing BCH config gives "".
        if (TextUtils.isEmpty(coin) || TextUtils.isEmpty(address)) {
            return address == null ? "" : address;
        }
        if (!"BSV".equalsIgnoreCase(coin)) {
            return address;
        }
        if (address.startsWith("q")) {
            CoinConfigInfo bchConfigInfo = AppModule.provideCoinConfigInfo("BCH");
            if (bchConfigInfo == null) {
                return "";
            }
            String hrp = "bitcoincash";
            BitcoinAddress anyAddress = new BitcoinAddress(hrp, address);

            return anyAddress.description();
        } else {
            return address;
        }
    }

    /**
     * 更新秘钥名字
     */
    public static boolean updateWalletName(String walletId, String name) {
        // Renames by editing the exported JSON and re-importing it, because the new StoredKey
        // built from it is stored back to the same path. An empty name, an unloadable wallet or an
        // empty export returns false.
        if (TextUtils.isEmpty(name)) {
            return false;
        }
        String storePath = createStorePath(walletId);
        StoredKey storedKey = loadStoredKey(storePath);
        if (storedKey != null) {
            byte[] jsonBytes = storedKey.exportJSON();
            if (jsonBytes == null || jsonBytes.length <= 0) {
                return false;
            }
            JsonParser jsonParser = new JsonParser();
            JsonObject jsonObject = jsonParser.parse(new String(jsonBytes)).getAsJsonObject();

            // The name is replaced only when the JSON already has a "name" field; otherwise the
            // key is stored back unchanged.
            if (jsonObject.has("name")) {
                jsonObject.remove("name");
                jsonObject.addProperty("name", name);
            }

            // The JSON keeps its id field, so the re-imported key keeps the identifier that names
            // its file and keys the side tables.
            StoredKey newStoredKey = StoredKey.importJSON(jsonObject.toString().getBytes());
            return newStoredKey.store(storePath);
        } else {
            return false;
        }
    }

    /**
     * 更新秘钥密码
     */
    public static void updatePwd(String oldPwd, String newPwd) {
        // Re-encrypts every wallet with newPwd. Each key is decrypted with oldPwd and rebuilt
        // under newPwd, then gets the old id and active accounts grafted onto its JSON before
        // overwriting the same file. The first failure triggers rollbackStoredKeys and rethrows,
        // so callers see the exception.
        StoredKey storedKeyOldTmp = null;
        StoredKey storedKeyNewTmp = null;
        try {
            List<StoredKey> storedKeys = loadStoredKeys();
            if (CheckDataUtil.hasData(storedKeys)) {
                for (StoredKey key : storedKeys) {
                    storedKeyOldTmp = key;
                    if (storedKeyOldTmp == null) {
                        throw new RuntimeException("update pwd failed");
                    }


                    String id = storedKeyOldTmp.identifier();
                    String name = storedKeyOldTmp.name();
                    if (storedKeyOldTmp.isMnemonic() || storedKeyOldTmp.isMnemonicSingle()) {
                        // Reads the mnemonic back from disk by id with the old password. HD keys
                        // are rebuilt through the same empty-key helpers used on import, matching
                        // the single-coin flag.
                        String mnemonic = decryptMnemonic(id, oldPwd);

                        storedKeyNewTmp = storedKeyOldTmp.isMnemonicSingle()
                                ? createEmptyStoredKeySingle(mnemonic, name, newPwd)
                                : createEmptyStoredKey(mnemonic, name, newPwd);
                    } else {
                        // Raw-key wallets are re-imported with the coin type of account 0; a key
                        // without accounts cannot be rebuilt and counts as a failure.
                        byte[] bytes = storedKeyOldTmp.decryptPrivateKey(oldPwd.getBytes(StandardCharsets.UTF_8));

                        if (storedKeyOldTmp.accountCount() > 0) {
                            Account account = storedKeyOldTmp.account(0);
                            CoinType coinType = account.coin();
                            storedKeyNewTmp = StoredKey.importPrivateKey(bytes, name, newPwd.getBytes(StandardCharsets.UTF_8), coinType);
                        } else {
                            storedKeyNewTmp = null;
                        }
                    }

                    if (storedKeyNewTmp == null) {
                        throw new RuntimeException("update pwd failed");
                    }


                    byte[] jsonBytesOld = storedKeyOldTmp.exportJSON();
                    if (jsonBytesOld == null || jsonBytesOld.length <= 0) {
                        throw new RuntimeException("update pwd failed");
                    }

                    byte[] jsonBytesNew = storedKeyNewTmp.exportJSON();
                    if (jsonBytesNew == null || jsonBytesNew.length <= 0) {
                        throw new RuntimeException("update pwd failed");
                    }

                    JsonParser jsonParser = new JsonParser();
                    // The old activeAccounts array replaces the rebuilt one, so every account
                    // derived so far survives the password change with the same paths and
                    // addresses.
                    JsonArray accounts = jsonParser.parse(new String(jsonBytesOld)).getAsJsonObject().get("activeAccounts").getAsJsonArray();


                    JsonObject jsonObject = jsonParser.parse(new String(jsonBytesNew)).getAsJsonObject();
                    // The rebuilt key's id is overwritten with the old one so the stored JSON
                    // keeps the id that names its file and keys the order list, wid map and backup
                    // maps.
                    if (jsonObject.has("id")) {
                        jsonObject.remove("id");
                        jsonObject.addProperty("id", id);
                    }
                    jsonObject.remove("activeAccounts");
                    jsonObject.add("activeAccounts", accounts);


                    String storePath = createStorePath(id);
                    boolean result = StoredKey.importJSON(jsonObject.toString().getBytes()).store(storePath);

                    if (!result) {
                        throw new RuntimeException("update pwd failed");
                    }
                }
            }
        } catch (Exception e) {
            // Rollback runs before rethrowing, so wallets already rewritten with newPwd go back to
            // oldPwd.
            e.printStackTrace();
            rollbackStoredKeys(oldPwd, newPwd);
            throw e;
        }
    }


    /**
     * 如果重置失败，这里要恢复导入
     */
    private static void rollbackStoredKeys(String oldPwd, String newPwd) {
        // Reloads every wallet and decides its state by trial decryption. A key that opens with
        // oldPwd was never rewritten and is skipped. A key that opens only with newPwd is rebuilt
        // under oldPwd, with the same id and accounts graft as updatePwd. For example, if the
        // third of three wallets failed, the first two are restored and the third left alone.
        StoredKey storedKeyOldTmp;
        StoredKey storedKeyNewTmp;
        try {
            List<StoredKey> storedKeys = loadStoredKeys();
            if (CheckDataUtil.hasData(storedKeys)) {
                for (StoredKey key : storedKeys) {
                    storedKeyOldTmp = key;

                    String id = storedKeyOldTmp.identifier();
                    String name = storedKeyOldTmp.name();
                    if (storedKeyOldTmp.isMnemonic() || storedKeyOldTmp.isMnemonicSingle()) {
                        String mnemonic = decryptMnemonic(id, oldPwd);
                        if (!TextUtils.isEmpty(mnemonic)) {
                            continue;
                        }
                        mnemonic = decryptMnemonic(id, newPwd);
                        if (TextUtils.isEmpty(mnemonic)) {
                            continue;
                        }
                        storedKeyNewTmp = storedKeyOldTmp.isMnemonicSingle()
                                ? createEmptyStoredKeySingle(mnemonic, name, oldPwd)
                                : createEmptyStoredKey(mnemonic, name, oldPwd);
                    } else {

                        byte[] bytes = storedKeyOldTmp.decryptPrivateKey(oldPwd.getBytes(StandardCharsets.UTF_8));
                        if (bytes != null && bytes.length > 0) {
                            continue;
                        }
                        bytes = storedKeyOldTmp.decryptPrivateKey(newPwd.getBytes(StandardCharsets.UTF_8));
                        if (bytes == null || bytes.length <= 0) {
                            continue;
                        }
                        if (storedKeyOldTmp.accountCount() > 0) {
                            Account account = storedKeyOldTmp.account(0);
                            CoinType coinType = account.coin();
                            storedKeyNewTmp = StoredKey.importPrivateKey(bytes, name, oldPwd.getBytes(StandardCharsets.UTF_8), coinType);
                        } else {
                            storedKeyNewTmp = null;
                        }
                    }

                    if (storedKeyNewTmp == null) {
                        continue;
                    }


                    byte[] jsonBytesOld = storedKeyOldTmp.exportJSON();
                    if (jsonBytesOld == null || jsonBytesOld.length <= 0) {
                        continue;
                    }

                    byte[] jsonBytesNew = storedKeyNewTmp.exportJSON();
                    if (jsonBytesNew == null || jsonBytesNew.length <= 0) {
                        continue;
                    }

                    JsonParser jsonParser = new JsonParser();
                    JsonArray accounts = jsonParser.parse(new String(jsonBytesOld)).getAsJsonObject().get("activeAccounts").getAsJsonArray();


                    JsonObject jsonObject = jsonParser.parse(new String(jsonBytesNew)).getAsJsonObject();
                    if (jsonObject.has("id")) {
                        jsonObject.remove("id");
                        jsonObject.addProperty("id", id);
                    }
                    jsonObject.remove("activeAccounts");
                    jsonObject.add("activeAccounts", accounts);

                    String storePath = createStorePath(id);
                    boolean result = StoredKey.importJSON(jsonObject.toString().getBytes()).store(storePath);
                    // A failed store during rollback is only logged; the method does not throw, so
                    // updatePwd can rethrow its original exception.
                    if (!result) {
                        LogUtil.d(TAG, "rollback failed");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Removes the wallet's wid from the map returned by getWids, which may be the shared cache,
     * and persists the map only if a wid was present. Returns the removed wid or null.
     */
    private static String removeWid(String walletId) {
        Map<String, String> wids = getWids();
        String wid = null;
        if (wids != null) {
            wid = wids.remove(walletId);
            if (!TextUtils.isEmpty(wid)) {
                MMKVUtil.saveString("wids",
                        new Gson().toJson(wids, new TypeToken<Map<String, String>>() {
                        }.getType()), "wids");
            }
        }
        return wid;
    }

    private static void removeBackupStatus(String walletId) {
        if (TextUtils.isEmpty(walletId)) {
            return;
        }
        // When the cache is unloaded, it is filled from MMKV before removing. The map is then
        // written back even if the id was absent.
        if (!CheckDataUtil.hasData(S_BACK_UP_STATUS)) {
            String statusStr = MMKVUtil.getString2("statuses", null, "backupStatuses");
            if (!TextUtil.isEmpty(statusStr)) {
                S_BACK_UP_STATUS = new Gson().fromJson(statusStr,
                        new TypeToken<Map<String, Boolean>>() {
                        }.getType());
            }
            if (CheckDataUtil.hasData(S_BACK_UP_STATUS)) {
                S_BACK_UP_STATUS.remove(walletId);
            }
        } else {
            S_BACK_UP_STATUS.remove(walletId);
        }

        MMKVUtil.saveString("statuses",
                new Gson().toJson(S_BACK_UP_STATUS, new TypeToken<Map<String, Boolean>>() {
                }.getType()), "backupStatuses");
    }


    /**
     * Derives an address for a child path of the current wallet's coin account, using only its
     * stored extended public key, so no password is needed. Returns null when the coin, config,
     * wallet, account or extended key is missing. Throws IllegalAccessException for blockchains
     * other than those listed.
     */
    public static String derivationAddress(String coin, String derivationPath) throws IllegalAccessException {
        CoinType coinType = CoinUtil.getCoinTypeByName(coin);
        if (coinType == null) {
            return null;
        }
        CoinConfigInfo coinConfigInfo = AppModule.provideCoinConfigInfo(coin);
        if (coinConfigInfo == null) {
            return null;
        }
        Blockchain blockchain = coinType.blockchain();

        StoredKey storedKey = loadStoredKey();
        if (storedKey == null) {
            return null;
        }

        Account account = getAccountByCoin(coin);
        if (account == null) {
            return null;
        }
        String extendedPublicKey = account.extendedPublicKey();
        if (TextUtils.isEmpty(extendedPublicKey)) {
            return null;
        }
        // The derivation path is applied relative to the stored extended public key, so the path
        // given here must fit the level at which that xpub was exported.
        PublicKey publicKey = HDWallet.getPublicKeyFromExtended(extendedPublicKey, coinType, derivationPath);
        AnyAddress anyAddress;
        String address = null;
        // The Bitcoin-family address rules mirror createAccount: Bitcoin Cash strips its hrp,
        // eCash uses AnyAddress, and other coins use P2PKH with the configured prefix.
        switch (blockchain) {
            case BITCOIN:
                BitcoinAddress bitcoinAddress;
                switch (coinType) {
                    case BITCOINCASH:
                        AnyAddress bchAdd = new AnyAddress(publicKey, CoinType.BITCOINCASH);
                        address = bchAdd.description();
                        String hrp = coinConfigInfo.getHrp();
                        address = updateAddress(address, hrp);
                        break;
                    case ECASH:
                        AnyAddress anyAddress1 = new AnyAddress(publicKey, coinType);
                        address = anyAddress1.description();
                        break;
                    default:
                        int p2pkhPrefix = coinConfigInfo.getP2pkhPrefix();
                        bitcoinAddress = new BitcoinAddress(publicKey, (byte) p2pkhPrefix);
                        address = bitcoinAddress.description();
                        break;
                }
                break;
            case ZCASH:
            case HORIZEN:
            case HANDSHAKE:
            case DECRED:
            case ERGO:
                anyAddress = new AnyAddress(publicKey, coinType);
                address = anyAddress.description();
                break;
            default:
                throw new IllegalAccessException("not support");
        }
        return address;
    }

    /**
     * Adds accounts for the given coins to the current HD wallet and stores it. It returns the
     * key, or null when no wallet loads, the password does not open its HDWallet, storing fails or
     * an exception is toasted.
     */
    public static StoredKey addAccounts(String password, String[] coins) {
        try {
            StoredKey storedKey = loadStoredKey();
            if (storedKey == null) {
                return null;
            }
            LogUtil.d(TAG, "account count = " + storedKey.accountCount());

            HDWallet wallet = storedKey.wallet(password.getBytes(StandardCharsets.UTF_8));
            if (wallet == null) {
                return null;
            }
            for (String coin : coins) {
                if (TextUtil.isEmpty(coin)) {
                    continue;
                }

                CoinConfigInfo coinConfigInfo = AppModule.provideCoinConfigInfo(coin);
                if (coinConfigInfo == null) {
                    continue;
                }
                CoinType coinType = CoinUtil.getCoinTypeByName(coin);
                if (coinType == null) {
                    continue;
                }

                // For BTC, BitcoinUtil.getNeedInitAccounts names which address styles to add:
                // "legacy" (configured path), "nested" (BIP49), "native" (BIP84) and "taproot"
                // (BIP86).
                if ("BTC".equals(coin)) {
                    List<String> accounts = BitcoinUtil.getNeedInitAccounts();
                    if (accounts == null) {
                        continue;
                    }
                    if (accounts.contains("legacy")) {
                        Account account = createAccount(coinConfigInfo, coinType, wallet, null);
                        // This continue leaves the coin loop, so when the legacy account cannot be
                        // built, the nested, native and taproot accounts are not added either.
                        if (account == null) {
                            continue;
                        }
                        storedKey.addAccount(account.address(), coinType, account.derivationPath(),
                                account.publicKey(), account.extendedPublicKey());
                    }
                    if (accounts.contains("nested")) {
                        Account account = createBtcOtherAccount(coinConfigInfo, wallet, Purpose.BIP49);
                        if (account != null) {
                            storedKey.addAccount(account.address(), CoinType.BITCOIN, account.derivationPath(),
                                    account.publicKey(), account.extendedPublicKey());
                        }
                    }
                    if (accounts.contains("native")) {
                        Account account = createBtcOtherAccount(coinConfigInfo, wallet, Purpose.BIP84);
                        if (account != null) {
                            storedKey.addAccount(account.address(), CoinType.BITCOIN, account.derivationPath(),
                                    account.publicKey(), account.extendedPublicKey());
                        }
                    }
                    if (accounts.contains("taproot")) {
                        Account account = createBtcOtherAccount(coinConfigInfo, wallet, Purpose.BIP86);
                        if (account == null) {
                            continue;
                        }
                        storedKey.addAccount(account.address(), CoinType.BITCOIN, account.derivationPath(),
                                account.publicKey(), account.extendedPublicKey());
                    }
                } else {
                    Account account = createAccount(coinConfigInfo, coinType, wallet, null);
                    if (account == null) {
                        continue;
                    }
                    storedKey.addAccount(account.address(), coinType, account.derivationPath(),
                            account.publicKey(), account.extendedPublicKey());
                }
            }

            LogUtil.d(TAG, "account count = " + storedKey.accountCount());
            String walletId = storedKey.identifier();
            boolean result = storedKey.store(createStorePath(walletId));
            if (result) {
                addStoredKeyId(walletId);
                return storedKey;
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.show(e.getMessage());
        }
        return null;
    }

    /**
     * 给当前钱包添加一个币种账户，返回扩展公钥
     */
    public static String addAccount(String password, String coin) {
        try {
            if (TextUtils.isEmpty(coin)) {
                return null;
            }
            CoinConfigInfo coinConfigInfo = AppModule.provideCoinConfigInfo(coin);
            if (coinConfigInfo == null) {
                return null;
            }
            CoinType coinType = CoinUtil.getCoinTypeByName(coin);
            if (coinType == null) {
                return null;
            }
            StoredKey storedKey = loadStoredKey();
            if (storedKey == null) {
                return null;
            }
            LogUtil.d(TAG, "account count = " + storedKey.accountCount());
            Account account;
            // Raw-key wallets build the account from the decrypted private key; HD wallets derive
            // it from their HDWallet. A wrong password therefore fails in different places for the
            // two kinds.
            if (!storedKey.isMnemonic() && !storedKey.isMnemonicSingle()) {
                account = createAccount(coinConfigInfo, coinType, null,
                        storedKey.decryptPrivateKey(password.getBytes(StandardCharsets.UTF_8)));
            } else {
                HDWallet wallet = storedKey.wallet(password.getBytes(StandardCharsets.UTF_8));
                if (wallet == null) {
                    return null;
                }
                account = createAccount(coinConfigInfo, coinType, wallet, null);
            }
            if (account == null) {
                return null;
            }
            String extendedPublicKey = account.extendedPublicKey();
            storedKey.addAccount(account.address(), coinType, account.derivationPath(),
                    account.publicKey(), extendedPublicKey);
            LogUtil.d(TAG, "account count = " + storedKey.accountCount());
            storedKey.store(createStorePath(storedKey.identifier()));
            return extendedPublicKey;
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.show(e.getMessage());
            return null;
        }
    }


    /**
     * 获取当前用户信息
     */
    public static Account getAccountByCoin(String coinCode) {
        // Looks up the account in the current wallet; null when none loads.
        StoredKey storedKey = loadStoredKey();
        if (storedKey == null) {
            return null;
        }
        return getAccountByCoin(coinCode, storedKey);
    }

    /**
     * 获取当前用户信息
     */
    public static Account getAccountByCoin(String coinCode, StoredKey storedKey) {
        if (storedKey == null) {
            return null;
        }
        CoinConfigInfo coinConfigInfo = AppModule.provideCoinConfigInfo(coinCode);
        if (coinConfigInfo == null) {
            LogUtil.d(TAG, "CoinConfigInfo is null for " + coinCode);
            return null;
        }
        CoinType coinType = CoinUtil.getCoinTypeByName(coinCode);
        if (coinType == null) {
            LogUtil.d(TAG, "CoinType is null for " + coinCode);
            return null;
        }
        // Matches the first account whose derivation path equals the coin's configured path and
        // whose coin type equals the requested one. An empty configured path never matches. A coin
        // added under a different path (for example the extra Bitcoin purposes) is not returned
        // here.
        String derivationPath = coinConfigInfo.getDerivationPath();
        int accountCount = storedKey.accountCount();
        for (int j = 0; j < accountCount; j++) {
            Account accountTmp = storedKey.account(j);
            if (accountTmp == null) {
                continue;
            }
            String pathTmp = accountTmp.derivationPath();
            //IRIS 地址以 iaa 开头时按 IRISNET 处理
            String addressTemp = accountTmp.address();
            CoinType coinTypeTmp;
            if ("IRIS".equals(coinCode) && !TextUtils.isEmpty(addressTemp)
                    && addressTemp.startsWith("iaa")) {
                coinTypeTmp = CoinType.IRISNET;
            } else {
                coinTypeTmp = accountTmp.coin();
            }
            if (coinTypeTmp == null) {
                continue;
            }
            if (!TextUtils.isEmpty(derivationPath)
                    && derivationPath.equals(pathTmp)
                    && coinType == coinTypeTmp) {
                return accountTmp;
            }
        }
        return null;
    }

    public static TokenItem getCurrentSingleWalletTokenItem() {
        // Builds a TokenItem whose type and symbol are both the current raw-key wallet's coin
        // code. It is null for mnemonic wallets or when there are no accounts, and throws when no
        // wallet loads.
        String coin = getSingleWalletCoin();
        if (coin == null) {
            return null;
        }
        TokenItem tokenItem = new TokenItem();
        tokenItem.setType(coin);
        tokenItem.setSymbol(coin);
        return tokenItem;
    }

    public static String getReceiptAddressByCoin(String coinType) {
        if (TextUtils.isEmpty(coinType)) {
            return null;
        }
        // The receive address is the address of the account matched by getAccountByCoin, so it
        // reflects the configured derivation path.
        Account account = getAccountByCoin(coinType);
        if (account == null) {
            return null;
        }
        return account.address();
    }

    public static void update2MultiWallets() {
        try {
            // Migrates the legacy single-file wallet into the per-wallet directory. It does
            // nothing when DEFAULT_PATH does not load; failures are toasted.
            String path = DEFAULT_PATH;
            StoredKey oldStoredKey = loadStoredKey(path);
            if (oldStoredKey == null) {
                return;
            }
            LogUtil.d(TAG, "oldName = " + oldStoredKey.name());
            byte[] jsonBytes = oldStoredKey.exportJSON();
            if (jsonBytes != null && jsonBytes.length > 0) {
                JsonParser jsonParser = new JsonParser();
                JsonObject jsonObject = jsonParser.parse(new String(jsonBytes)).getAsJsonObject();
                // The migrated wallet is named with the default prefix and suffix 1, which
                // isDefaultName accepts, so the next generated name continues at 2.
                if (jsonObject.has("name")) {
                    jsonObject.remove("name");
                    jsonObject.addProperty("name", "CoinEx Wallet-1");
                }
                StoredKey newStoredKey = StoredKey.importJSON(jsonObject.toString().getBytes());
                String identifier = newStoredKey.identifier();

                LogUtil.d(TAG, "newName = " + newStoredKey.name());
                String dir = MULTI_DICTIONARY;
                LogUtil.d(TAG, dir);
                File directory = new File(dir);
                if (!directory.exists()) {
                    boolean mkdir = directory.mkdir();
                    if (!mkdir) {
                        ToastUtil.show("mkdir failed");
                        return;
                    }
                }
                File file = new File(directory, identifier + ".json");
                String storePath = file.getAbsolutePath();
                LogUtil.d(TAG, "storePath = " + storePath);
                boolean result = newStoredKey.store(storePath);
                LogUtil.d(TAG, "store result = " + result);
                // The legacy file is deleted only after the new file was stored and confirmed on
                // disk, so an interrupted migration can run again from the old file.
                if (result) {
                    if (file.exists()) {
                        File deleteFile = new File(path);
                        if (deleteFile.exists()) {
                            boolean deleteResult = deleteFile.delete();
                            LogUtil.d(TAG, "deleteResult = " + deleteResult);
                        }
                        setCurrentStoredKeyId(identifier);
                        addStoredKeyId(identifier);

                        // Legacy values move into the per-wallet tables: the old x_wid becomes
                        // this wallet's wid and the old backup flag its backup status. After that
                        // the old "spOfWallet" store is cleared.
                        String xWid = MMKVUtil.getString2("x_wid", null, "x_wid");
                        if (!TextUtil.isEmpty(xWid)) {
                            addWid(identifier, xWid);
                        }
                        boolean backUp = MMKVUtil.getBoolean2("backUpWords", false, "spOfWallet");
                        saveBackupStatus(identifier, backUp);
                        LogUtil.d("CreateWalletBaseActivity", "backup = true" + backUp);
                        MMKVUtil.clearData2("spOfWallet");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.show(e.getMessage());
        }
    }

    public static boolean hasSameWalletName(String name) {
        // Exact, case-sensitive comparison over wallets in the saved order list; wallet files
        // whose id is not in that list are not checked.
        List<StoredKey> storedKeys = loadSortStoredKeys();
        if (CheckDataUtil.hasData(storedKeys)) {
            for (StoredKey key : storedKeys) {
                String keyName = key.name();
                if (TextUtils.isEmpty(keyName)) {
                    continue;
                }
                if (keyName.equals(name)) {
                    return true;
                }
            }
        }
        return false;
    }

    // -------------------------------- 为多钱包而准备的一些方法 --------------------------------

    /**
     * 如果存在多个钱包
     */
    public static boolean isMultiStoredKeyExist() {
        // Despite the name, this is true as soon as the directory exists and lists at least one
        // entry of any kind.
        File multiWalletDictionary = new File(MULTI_DICTIONARY);
        boolean multiWalletExist = multiWalletDictionary.exists();
        String[] wallets = multiWalletDictionary.list();
        LogUtil.d(TAG, "wallets = " + Arrays.toString(wallets));
        return multiWalletExist && wallets != null && wallets.length > 0;
    }

    /**
     * 以StoredKeyId作为文件名，目前是一个wallet一个文件
     */
    public static String createStorePath(String walletId) {
        // Returns null for an empty id. As a side effect it creates the wallet directory (one
        // level, via mkdir) and throws RuntimeException if that fails. For example, id "abc" maps
        // to <files>/wallets1/abc.json.
        if (TextUtils.isEmpty(walletId)) {
            return null;
        }

        File directory = new File(MULTI_DICTIONARY);
        if (!directory.exists()) {
            boolean mkdir = directory.mkdir();
            if (!mkdir) {
                throw new RuntimeException("mkdir failed");
            }
        }
        File file = new File(directory, walletId + ".json");
        return file.getAbsolutePath();
    }

    public static int getMultiWalletsCount() {
        // Counts every directory entry, not only .json files.
        File multiWalletDictionary = new File(MULTI_DICTIONARY);
        boolean multiWalletExist = multiWalletDictionary.exists();
        String[] wallets = multiWalletDictionary.list();
        LogUtil.d(TAG, "wallets = " + Arrays.toString(wallets));
        if (multiWalletExist && wallets.length > 0) {
            return wallets.length;
        }
        return 0;
    }


    /**
     * 加载所有的StoredKey
     */
    public static List<StoredKey> loadStoredKeys() {
        // Loads every entry in the directory in File.list order, which Java leaves unspecified.
        // Entries that load as null are skipped, and a missing directory gives an empty list.
        File multiWalletDictionary = new File(MULTI_DICTIONARY);
        boolean multiWalletExist = multiWalletDictionary.exists();
        String[] wallets = multiWalletDictionary.list();
        LogUtil.d(TAG, "wallets = " + Arrays.toString(wallets));
        List<StoredKey> storedKeys = new ArrayList<>();
        if (!multiWalletExist) {
            return storedKeys;
        }

        for (String name : wallets) {
            File file = new File(multiWalletDictionary, name);
            String storePath = file.getAbsolutePath();
            StoredKey storedKey = loadStoredKey(storePath);
            if (storedKey != null) {
                storedKeys.add(storedKey);
            }
        }
        return storedKeys;
    }

    public static List<StoredKey> loadSortStoredKeys() {
        // Returns wallets in the saved id order from addStoredKeyId, skipping ids whose file loads
        // as null. Files whose id was never registered are left out, and an absent directory or
        // empty listing gives an empty list.
        File multiWalletDictionary = new File(MULTI_DICTIONARY);
        boolean multiWalletExist = multiWalletDictionary.exists();
        String[] wallets = multiWalletDictionary.list();
        LogUtil.d(TAG, "wallets = " + Arrays.toString(wallets));
        List<StoredKey> storedKeys = new ArrayList<>();
        List<String> walletIds = getSavedStoredKeyIds();
        if (!multiWalletExist || wallets.length <= 0) {
            return storedKeys;
        }

        if (CheckDataUtil.hasData(walletIds)) {
            for (int i = 0; i < walletIds.size(); i++) {
                String id = walletIds.get(i);
                String storePath = createStorePath(id);
                if (TextUtils.isEmpty(storePath)) {
                    continue;
                }
                StoredKey storedKey = loadStoredKey(storePath);
                if (storedKey != null) {
                    storedKeys.add(storedKey);
                }
            }
        }
        return storedKeys;
    }

    public static void setCurrentStoredKeyId(String storedKeyId) {
        // Persists the current wallet id under "current_id" in the "sp4CurrentStoredKey" store;
        // loadStoredKey and getCurrentStoredKeyId read it back.
        MMKVUtil.saveString("current_id", storedKeyId, "sp4CurrentStoredKey");
    }

    public static String getCurrentStoredKeyId() {
        // A saved value is returned as is. Without one, the id is inferred from the directory: a
        // lone wallet file gives its name minus ".json", persisted as current. Several files are
        // resolved by the last known wid from AppModule.
        String value = MMKVUtil.getString2("current_id", null, "sp4CurrentStoredKey");
        if (TextUtil.isEmpty(value)) {
            File multiWalletDictionary = new File(MULTI_DICTIONARY);
            if (!multiWalletDictionary.exists()) {
                return value;
            }
            String[] wallets = multiWalletDictionary.list();
            if (wallets == null || wallets.length < 1) {
                return value;
            }
            if (wallets.length == 1) {
                String idFileName = wallets[0];
                int index = idFileName.indexOf(".json");
                if (index != -1) {
                    String id = idFileName.substring(0, index);
                    setCurrentStoredKeyId(id);
                    return id;
                }
            } else {
                //根据以前存储的xWid拿到当前钱包
                String lastXWid = AppModule.provideXWID();
                if (!TextUtil.isEmpty(lastXWid)) {
                    StoredKey storedKey = getStoredKeyByWid(lastXWid);
                    if (storedKey != null) {
                        String walletId = storedKey.identifier();
                        setCurrentStoredKeyId(walletId);
                        return walletId;
                    }
                } else {
                    // With several wallets and no known wid, the first listed file becomes
                    // current. Its wid is pushed to AppModule, and a sticky WalletUpdatedEvent
                    // plus a SwitchWalletEvent are posted so listeners react to the switch. This
                    // can happen inside loadStoredKey.
                    String walletId = wallets[0];
                    int index = walletId.indexOf(".json");
                    if (index != -1) {
                        String id = walletId.substring(0, index);
                        String wid = getWidByStoredKeyId(id);
                        setCurrentStoredKeyId(id);
                        AppModule.setXWID(wid);
                        EventBus.getDefault().postSticky(new WalletUpdatedEvent());
                        EventBus.getDefault().post(new SwitchWalletEvent("wallet", false));
                        value = id;
                    }
                }
            }
        }
        return value;
    }

    private static void removeStoredKeyId(String walletId) {
        // Loads the id list into the cache if needed, then removes the id and persists only when
        // it was present. Nothing happens when no list was ever saved.
        List<String> ids;
        if (S_IDS != null) {
            ids = S_IDS;
        } else {
            String idsStr2 = MMKVUtil.getString2("storedKeyIds", null, "config");
            if (TextUtil.isEmpty(idsStr2)) {
                return;
            }
            ids = new Gson().fromJson(idsStr2, new TypeToken<List<String>>() {
            }.getType());
            S_IDS = ids;
        }
        if (ids == null) {
            return;
        }
        if (ids.contains(walletId)) {
            ids.remove(walletId);
            MMKVUtil.saveString("storedKeyIds", new Gson().toJson(ids), "config");
        }
    }

    private static void addStoredKeyId(String walletId) {
        // Appends the id at the end of the ordered list unless it is already there, so registering
        // the same wallet twice, as update2MultiWallets and addAccounts may, keeps a single entry.
        // The cache is filled from MMKV on first use.
        List<String> ids;
        if (S_IDS != null) {
            ids = S_IDS;
            if (ids.contains(walletId)) {
                return;
            }
            ids.add(walletId);
            MMKVUtil.saveString("storedKeyIds", new Gson().toJson(ids), "config");
        } else {
            String idsStr2 = MMKVUtil.getString2("storedKeyIds", null, "config");
            if (TextUtil.isEmpty(idsStr2)) {
                ids = new ArrayList<>();
                ids.add(walletId);
                MMKVUtil.saveString("storedKeyIds", new Gson().toJson(ids), "config");

                S_IDS = ids;
            } else {
                ids = new Gson().fromJson(idsStr2, new TypeToken<List<String>>() {
                }.getType());
                S_IDS = ids;
                if (ids == null) {
                    return;
                }
                if (ids.contains(walletId)) {
                    return;
                }
                ids.add(walletId);
                MMKVUtil.saveString("storedKeyIds", new Gson().toJson(ids), "config");
            }
        }
    }

    private static List<String> getSavedStoredKeyIds() {
        // May return null when no list was ever saved; loadSortStoredKeys handles that through
        // CheckDataUtil.hasData.
        List<String> ids = S_IDS;
        if (ids == null) {
            String idsStr2 = MMKVUtil.getString2("storedKeyIds", null, "config");
            if (!TextUtil.isEmpty(idsStr2)) {
                ids = new Gson().fromJson(idsStr2, new TypeToken<List<String>>() {
                }.getType());
                S_IDS = ids;
            }
        }
        return ids;
    }

    public static String getWidByStoredKeyId(String storedKeyId) {
        // Returns "" when the wid map is empty, but null when the map exists and has no entry for
        // this id.
        Map<String, String> wids = getWids();
        if (CheckDataUtil.hasData(wids)) {
            return wids.get(storedKeyId);
        }
        return "";
    }

    public static StoredKey getStoredKeyByStoredKeyId(String storedKeyId) {
        // Loads a wallet by id without touching the current-wallet setting; null for an empty id.
        String storePath = createStorePath(storedKeyId);
        if (TextUtils.isEmpty(storePath)) {
            return null;
        }
        return loadStoredKey(storePath);
    }

    public static StoredKey getStoredKeyByWid(String wid) {
        // Reverse lookup over the wid map: the first wallet id whose wid equals the argument is
        // loaded. Returns null when no entry matches.
        if (TextUtil.isEmpty(wid)) {
            return null;
        }
        Map<String, String> wids = getWids();
        if (CheckDataUtil.hasData(wids)) {
            for (String key : wids.keySet()) {
                String widTmp = wids.get(key);
                if (wid.equals(widTmp)) {
                    String storePath = createStorePath(key);
                    return loadStoredKey(storePath);
                }
            }
        }
        return null;
    }

    public static String getXPUBByCoin(String coinTypeName) {
        // Extended public key of the current wallet's account for the coin, or "" when there is no
        // wallet or no matching account.
        StoredKey storedKey = loadStoredKey();
        if (storedKey == null) {
            return "";
        }
        Account account = getAccountByCoin(coinTypeName);
        if (account == null) {
            return "";
        }
        return account.extendedPublicKey();
    }

    public static String getXPUBByCoin(String coinTypeName, String storeKeyId) {
        // Same lookup as above for a given wallet id instead of the current wallet.
        String storePath = createStorePath(storeKeyId);
        if (TextUtils.isEmpty(storePath)) {
            return "";
        }
        StoredKey storedKey = loadStoredKey(storePath);
        if (storedKey == null) {
            return "";
        }
        Account account = getAccountByCoin(coinTypeName, storedKey);
        if (account == null) {
            return "";
        }
        return account.extendedPublicKey();
    }

    public static String getInitWalletXPUBByCoin(String coinTypeName) {
        // Like getXPUBByCoin, except that for BTC it returns "" when the matched account sits on
        // the BIP49 or BIP84 account-0 path, so only other Bitcoin account xpubs are reported.
        StoredKey storedKey = loadStoredKey();
        if (storedKey == null) {
            return "";
        }
        Account account = getAccountByCoin(coinTypeName);
        if (account == null) {
            return "";
        }
        if ("BTC".equals(coinTypeName)) {
            String derivationPath = account.derivationPath();
            if (TextUtil.isEmpty(derivationPath)) {
                return "";
            }
            Purpose purpose = Purpose.BIP49;
            CoinType coinType = CoinType.BITCOIN;
            DerivationPath derivationPathBip49 = new DerivationPath(purpose, coinType.value(), 0, 0, 0);
            String bip49Str = derivationPathBip49.description();
            if (derivationPath.equals(bip49Str)) {
                return "";
            }
            purpose = Purpose.BIP84;
            coinType = CoinType.BITCOIN;
            DerivationPath derivationPathBip84 = new DerivationPath(purpose, coinType.value(), 0, 0, 0);
            String bip84Str = derivationPathBip84.description();
            if (derivationPath.equals(bip84Str)) {
                return "";
            }
        }
        return account.extendedPublicKey();
    }

    public static void saveBackupStatus(String walletId, boolean isBackup) {
        // createStorePath is called for its check and its side effect of creating the directory;
        // an empty id is ignored. The whole status map is rewritten to MMKV after each update.
        if (TextUtils.isEmpty(walletId)) {
            return;
        }
        String walletPath = createStorePath(walletId);
        if (TextUtils.isEmpty(walletPath)) {
            return;
        }
        if (CheckDataUtil.hasData(S_BACK_UP_STATUS)) {
            S_BACK_UP_STATUS.put(walletId, isBackup);
        } else {
            String statusStr = MMKVUtil.getString2("statuses", null, "backupStatuses");
            if (TextUtil.isEmpty(statusStr)) {
                S_BACK_UP_STATUS = new HashMap<>();
            } else {
                S_BACK_UP_STATUS = new Gson().fromJson(statusStr,
                        new TypeToken<Map<String, Boolean>>() {
                        }.getType());
            }
            if (S_BACK_UP_STATUS != null) {
                S_BACK_UP_STATUS.put(walletId, isBackup);
            }
        }
        MMKVUtil.saveString("statuses",
                new Gson().toJson(S_BACK_UP_STATUS, new TypeToken<Map<String, Boolean>>() {
                }.getType()), "backupStatuses");
    }

    public static boolean getBackupStatus(String walletId) {
        // Returns false for an empty id, an empty or missing status map, or an id without an
        // entry; otherwise the stored flag.
        if (TextUtils.isEmpty(walletId)) {
            return false;
        }
        if (CheckDataUtil.hasData(S_BACK_UP_STATUS)) {
            if (!S_BACK_UP_STATUS.containsKey(walletId)) {
                return false;
            }
        } else {
            String statusStr = MMKVUtil.getString2("statuses", null, "backupStatuses");
            if (TextUtil.isEmpty(statusStr)) {
                return false;
            } else {
                S_BACK_UP_STATUS = new Gson().fromJson(statusStr,
                        new TypeToken<Map<String, Boolean>>() {
                        }.getType());
            }
            if (!CheckDataUtil.hasData(S_BACK_UP_STATUS)) {
                return false;
            } else {
                if (!S_BACK_UP_STATUS.containsKey(walletId)) {
                    return false;
                }
            }
        }
        return S_BACK_UP_STATUS.get(walletId);
    }

    /**
     * The timestamp is stored in seconds: 12345 ms is saved as 12. The whole map is rewritten to
     * MMKV after each update.
     */
    public static void saveBackupShowTime(String walletId, long timestamp) {
        if (TextUtils.isEmpty(walletId)) {
            return;
        }
        String walletPath = createStorePath(walletId);
        if (TextUtils.isEmpty(walletPath)) {
            return;
        }
        if (CheckDataUtil.hasData(S_BACKUP_SHOW_TIME)) {
            S_BACKUP_SHOW_TIME.put(walletId, timestamp / 1000);
        } else {
            String timesStr = MMKVUtil.getString("backup_times", null, "backup_times");
            if (TextUtil.isEmpty(timesStr)) {
                S_BACKUP_SHOW_TIME = new HashMap<>();
            } else {
                S_BACKUP_SHOW_TIME = new Gson().fromJson(timesStr,
                        new TypeToken<Map<String, Long>>() {
                        }.getType());
            }
            if (S_BACKUP_SHOW_TIME != null) {
                S_BACKUP_SHOW_TIME.put(walletId, timestamp / 1000);
            }
        }
        MMKVUtil.saveString("backup_times",
                new Gson().toJson(S_BACKUP_SHOW_TIME, new TypeToken<Map<String, Long>>() {
                }.getType()), "backup_times");
    }

    public static Long getBackupShowTime(String walletId) {
        // Returns 0 when nothing is recorded for the wallet, so callers can treat 0 as never
        // shown.
        if (TextUtils.isEmpty(walletId)) {
            return 0L;
        }
        if (CheckDataUtil.hasData(S_BACKUP_SHOW_TIME)) {
            if (!S_BACKUP_SHOW_TIME.containsKey(walletId)) {
                return 0L;
            }
        } else {
            String timesStr = MMKVUtil.getString("backup_times", null, "backup_times");
            if (TextUtil.isEmpty(timesStr)) {
                return 0L;
            } else {
                S_BACKUP_SHOW_TIME = new Gson().fromJson(timesStr,
                        new TypeToken<Map<String, Long>>() {
                        }.getType());
            }
            if (!CheckDataUtil.hasData(S_BACKUP_SHOW_TIME) || !S_BACKUP_SHOW_TIME.containsKey(walletId)) {
                return 0L;
            }
        }
        return S_BACKUP_SHOW_TIME.get(walletId);
    }

    public static boolean getCurrentBackupStatus() {
        // Returns true when no current wallet loads, and false when the wallet has no recorded
        // status; otherwise its stored flag.
        StoredKey storedKey = loadStoredKey();
        if (storedKey == null) {
            return true;
        }
        String walletId = storedKey.identifier();
        if (CheckDataUtil.hasData(S_BACK_UP_STATUS)) {
            if (!S_BACK_UP_STATUS.containsKey(walletId)) {
                return false;
            }
        } else {
            String statusStr = MMKVUtil.getString2("statuses", null, "backupStatuses");
            if (TextUtil.isEmpty(statusStr)) {
                return false;
            } else {
                S_BACK_UP_STATUS = new Gson().fromJson(statusStr,
                        new TypeToken<Map<String, Boolean>>() {
                        }.getType());
            }
            if (!CheckDataUtil.hasData(S_BACK_UP_STATUS)) {
                return false;
            } else {
                if (!S_BACK_UP_STATUS.containsKey(walletId)) {
                    return false;
                }
            }
        }
        return S_BACK_UP_STATUS.get(walletId);
    }

    public static Map<String, String> getWids() {
        Map<String, String> wids;
        // Reloads from MMKV while the cache is empty. When nothing is stored it returns a new
        // empty map that is not cached, so writes to it are kept only once addWid saves them.
        if (!CheckDataUtil.hasData(S_WIDS)) {
            String widsStr = MMKVUtil.getString2("wids", null, "wids");
            if (TextUtil.isEmpty(widsStr)) {
                return new HashMap<>();
            }
            wids = new Gson().fromJson(widsStr,
                    new TypeToken<Map<String, String>>() {
                    }.getType());
            S_WIDS = wids;
        } else {
            wids = S_WIDS;
        }
        return wids;
    }

    public static List<String> getWidList() {
        // Collects the wid of every wallet in the map's iteration order.
        Map<String, String> wids = getWids();
        List<String> list = new ArrayList<>();
        for (String s : wids.keySet()) {
            list.add(wids.get(s));
        }
        return list;
    }

    public static String getCurrentWid() {
        // Returns the current wallet's wid, or "" when there is no wid map, no wallet loads or the
        // wallet has no wid.
        String wid = "";
        Map<String, String> wids = getWids();
        if (CheckDataUtil.hasData(wids)) {
            StoredKey storedKey = loadStoredKey();
            if (storedKey != null) {
                String widTmp = wids.get(storedKey.identifier());
                if (!TextUtils.isEmpty(widTmp)) {
                    wid = widTmp;
                }
            }
        }
        return wid;
    }

    public static String[] getWids4SaveStoredKeys(List<StoredKey> storedKeys) {
        // Returns null when the wid map or the key list is empty. Otherwise it returns the wids of
        // the given keys in list order, skipping keys without one.
        Map<String, String> wids = getWids();
        if (!CheckDataUtil.hasData(wids)) {
            return null;
        }
        if (!CheckDataUtil.hasData(storedKeys)) {
            return null;
        }
        List<String> list = new ArrayList<>();
        for (int i = 0; i < storedKeys.size(); i++) {
            String walletId = storedKeys.get(i).identifier();
            String wid = wids.get(walletId);
            if (TextUtils.isEmpty(wid)) {
                continue;
            }
            list.add(wid);
        }
        return list.toArray(new String[list.size()]);
    }

    public static void addWid(String walletId, String wid) {
        // Stores or replaces the wid for the wallet id in the map from getWids, then persists the
        // whole map under "wids".
        Map<String, String> wids = getWids();
        if (wids != null) {
            wids.put(walletId, wid);
        }
        MMKVUtil.saveString("wids", new Gson().toJson(wids, new TypeToken<Map<String, String>>() {
        }.getType()), "wids");
    }

    public static String[] getUncreatedAccounts() {
        // Lists supported coins that the current wallet lacks, judged by getAccountByCoin. BTC is
        // always included while BitcoinUtil.isNeedInitAccounts() is true. Returns null when no
        // wallet loads.
        StoredKey storedKey = loadStoredKey();
        if (storedKey == null) {
            return null;
        }

        List<String> list = new ArrayList<>();
        for (String coinCode : CoinConfig.SUPPORT_COINS) {
            if ("BTC".equals(coinCode) && BitcoinUtil.isNeedInitAccounts()) {
                list.add(coinCode);
            } else {
                Account account = getAccountByCoin(coinCode, storedKey);
                if (account == null) {
                    list.add(coinCode);
                }
            }
        }
        return list.toArray(new String[list.size()]);
    }

    public static String[] getCreatedAccounts() {
        // Lists address-book coins for which the current wallet already has a matching account;
        // null when no wallet loads.
        StoredKey storedKey = loadStoredKey();
        if (storedKey == null) {
            return null;
        }

        List<String> list = new ArrayList<>();
        for (String coinCode : CoinConfig.ADDRESS_BOOK_COINS) {
            Account account = getAccountByCoin(coinCode, storedKey);
            if (account != null) {
                list.add(coinCode);
            }
        }
        return list.toArray(new String[list.size()]);
    }
}
