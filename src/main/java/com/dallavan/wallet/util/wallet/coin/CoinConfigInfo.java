/*
 * Carries one coin's configuration as getters and setters: names, decimals and minimum amount,
 * address-encoding details such as hasher names, hrp and prefix numbers, and the key curve,
 * derivation path and extended-key values. Three getters (derivation path and the two prefixes)
 * check BitcoinUtil's test switch. When it is on and the symbol is BTC, they return testnet values
 * in place of the stored ones. Every other accessor reads or writes its field directly.
 */
package com.dallavan.wallet.util.wallet.coin;

import androidx.annotation.Keep;

import com.dallavan.wallet.util.wallet.BitcoinUtil;

@Keep
public class CoinConfigInfo {
    private String name;
    private String symbol;
    private int decimals;
    private String min;
    private String fullName;
    private String publicKeyHasher;
    private String blockchain;
    private String hrp;
    private String id;
    private String xpub;
    private String retain;
    private String xprv;
    private String explorer;
    private String chainFullName;
    private String base58Hasher;
    private int p2pkhPrefix;
    private int p2shPrefix;
    private String curve;
    private String derivationPath;
    private String publicKeyType;
    /**
     * Starts at -1, so a config that never has setGwei called reports -1 rather than 0.
     */
    private int gwei = -1;


    public String getBase58Hasher() {
        return base58Hasher;
    }

    public String getBlockchain() {
        return blockchain;
    }

    public String getChainFullName() {
        return chainFullName;
    }

    public String getCurve() {
        return curve;
    }

    public int getDecimals() {
        return decimals;
    }

    public String getDerivationPath() {
        // With the test switch on for BTC, the stored path is ignored and a path is built from
        // BitcoinUtil's coin id. If that id were 1, the result would be "m/44'/1'/0'/0/0". A null
        // or non-BTC symbol fails the equals check and gets the stored path.
        if (BitcoinUtil.getBITCOIN_TEST() && CoinConfig.BTC.equals(symbol)) {
            return "m/44'/" + BitcoinUtil.getCOIN_ID() + "'/0'/0/0";
        } else {
            return derivationPath;
        }

    }

    public String getExplorer() {
        return explorer;
    }

    public String getFullName() {
        return fullName;
    }

    public int getGwei() {
        return gwei;
    }

    public String getHrp() {
        return hrp;
    }

    public String getId() {
        return id;
    }

    public String getMin() {
        return min;
    }

    public String getName() {
        return name;
    }

    public int getP2pkhPrefix() {
        // While the override applies, setP2pkhPrefix still stores its value, but this getter never
        // returns it.
        if (BitcoinUtil.getBITCOIN_TEST() && CoinConfig.BTC.equals(symbol)) {
            // Bitcoin testnet P2PKH version byte
            return 111;
        } else {
            return p2pkhPrefix;
        }
    }

    public int getP2shPrefix() {
        // Same BTC test-mode check as getP2pkhPrefix, so the stored P2SH prefix only applies
        // outside that case.
        if (BitcoinUtil.getBITCOIN_TEST() && CoinConfig.BTC.equals(symbol)) {
            // Bitcoin testnet P2SH version byte
            return 196;
        } else {
            return p2shPrefix;
        }
    }

    public String getPublicKeyHasher() {
        return publicKeyHasher;
    }

    public String getPublicKeyType() {
        return publicKeyType;
    }

    public String getRetain() {
        return retain;
    }

    public String getSymbol() {
        return symbol;
    }

    public String getXprv() {
        return xprv;
    }

    public String getXpub() {
        return xpub;
    }

    public void setBase58Hasher(String base58Hasher) {
        this.base58Hasher = base58Hasher;
    }

    public void setBlockchain(String blockchain) {
        this.blockchain = blockchain;
    }

    public void setChainFullName(String chainFullName) {
        this.chainFullName = chainFullName;
    }

    public void setCurve(String curve) {
        this.curve = curve;
    }

    public void setDecimals(int decimals) {
        this.decimals = decimals;
    }

    public void setDerivationPath(String derivationPath) {
        this.derivationPath = derivationPath;
    }

    public void setExplorer(String explorer) {
        this.explorer = explorer;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public void setGwei(int gwei) {
        this.gwei = gwei;
    }

    public void setHrp(String hrp) {
        this.hrp = hrp;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMin(String min) {
        this.min = min;
    }


    public void setName(String name) {
        this.name = name;
    }

    public void setP2pkhPrefix(int p2pkhPrefix) {
        this.p2pkhPrefix = p2pkhPrefix;
    }

    public void setP2shPrefix(int p2shPrefix) {
        this.p2shPrefix = p2shPrefix;
    }

    public void setPublicKeyHasher(String publicKeyHasher) {
        this.publicKeyHasher = publicKeyHasher;
    }

    public void setPublicKeyType(String publicKeyType) {
        this.publicKeyType = publicKeyType;
    }


    public void setRetain(String retain) {
        this.retain = retain;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public void setXprv(String xprv) {
        this.xprv = xprv;
    }

    public void setXpub(String xpub) {
        this.xpub = xpub;
    }
}
