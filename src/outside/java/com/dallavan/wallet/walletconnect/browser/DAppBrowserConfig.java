/*
 * Maps between coin symbols, chain names, numeric chain ids and RPC endpoints for the DApp
 * browser, as a stateless singleton reached through INSTANCE. findCoinByChainId accepts both
 * mainnet and test ids, but chainId and rpcUrl return only mainnet values through private helpers.
 * Unknown input gives "" or 0 rather than an exception. TRX has an RPC endpoint and a chain name
 * but no chain id.
 */
package com.dallavan.wallet.walletconnect.browser;

import java.util.List;

import kotlin.collections.CollectionsKt;

import kotlin.jvm.internal.Intrinsics;

public final class DAppBrowserConfig {
    private static final int BNB_CHAIN_ID = 56;
    private static final int BNB_CHAIN_ID_TEST = 97;
    private static final String BNB_RPC_URL = "https://node.example/bnbrpc";
    private static final String BNB_RPC_URL_TEST = "http://203.0.113.10:8080/bnbrpc";
    private static final int CET_CSC_CHAIN_ID = 52;
    private static final int CET_CSC_CHAIN_ID_TEST = 53;
    private static final String CET_CSC_RPC_URL = "https://rpc.coinex.net/";
    private static final String CET_CSC_RPC_URL_TEST = "https://testnet-rpc.coinex.net/";
    /**
     * The constructor is private, so this is the only instance this class creates.
     */
    public static final DAppBrowserConfig INSTANCE = new DAppBrowserConfig();
    private static final int ETH_CHAIN_ID = 1;
    private static final int ETH_CHAIN_ID_TEST = 3;
    private static final String ETH_RPC_URL = "https://mainnet.infura.io/v3/YOUR_INFURA_PROJECT_ID";
    private static final String ETH_RPC_URL_TEST = "http://203.0.113.10:8080/ethrpc";
    private static final int HECO_CHAIN_ID = 128;
    private static final int HECO_CHAIN_ID_TEST = 256;
    private static final String HECO_RPC_URL = "https://node.example/htrpc";
    private static final String HECO_RPC_URL_TEST = "https://http-testnet.hecochain.com";
    /**
     * A fixed list of four symbols, ETH, BNB, HT and CET, which are the same four that chainId
     * maps to a nonzero id.
     */
    private static final List<String> ETH_SERIES_COINS;
    /**
     * Holds eight ids, one mainnet id and one test id for each of those four coins, paired as in
     * findCoinByChainId.
     */
    private static final List<Integer> SUPPORT_CHAIN_ID;
    private static final String TRX_RPC_URL = "https://node.example/trxrpc";
    private static final String TRX_RPC_URL_TEST = "http://203.0.113.10:8080/trxrpc";

    private DAppBrowserConfig() {
    }

    /**
     * The id helpers return literals that equal the mainnet constants above, so changing a
     * constant does not change what they return.
     */
    private final int ethChainId() {
        return 1;
    }

    private final String ethRpcUrl() {
        return ETH_RPC_URL;
    }

    private final int bnbChainId() {
        return 56;
    }

    private final String bnbRpcUrl() {
        return BNB_RPC_URL;
    }

    private final int hecoChainId() {
        return 128;
    }

    private final String hecoRpcUrl() {
        return HECO_RPC_URL;
    }

    private final int cetcscChainId() {
        return 52;
    }

    private final String cetcscRpcUrl() {
        return CET_CSC_RPC_URL;
    }

    private final String trxRpcUrl() {
        return TRX_RPC_URL;
    }

    static {
        // Built once when the class is initialised; listOf returns a fixed-size list, so callers
        // of the getter cannot add or remove ids through it.
        List<Integer> list = CollectionsKt.listOf(1, 3, 56, 97, HECO_CHAIN_ID, HECO_CHAIN_ID_TEST, 52, 53);
        SUPPORT_CHAIN_ID = list;
        ETH_SERIES_COINS = CollectionsKt.listOf("ETH", "BNB", "HT",
                "CET");
    }

    // Mainnet and testnet chain ids resolve to the same coin.
    public final String findCoinByChainId(Integer chainId) {
        // A null id fails every check and reaches the empty-string return, as does any id outside
        // the eight supported ones, for example 2.
        if (chainId != null && (chainId.intValue() == 1 || chainId.intValue() == 3)) {
            return "ETH";
        }
        if (chainId != null && (chainId.intValue() == 56 || chainId.intValue() == 97)) {
            return "BNB";
        }
        if (chainId != null && (chainId.intValue() == 128 || chainId.intValue() == 256)) {
            return "HT";
        }
        if (chainId != null && (chainId.intValue() == 52 || chainId.intValue() == 53)) {
            return "CET";
        }
        return "";
    }

    public final String findChainByCoin(String coin) {
        Intrinsics.checkNotNullParameter(coin, "coin");
        // The hash is compared first and equals then confirms it, so only the exact upper-case
        // symbols match and "bnb" returns "". For example, "BNB" gives "BSC", "HT" gives "HECO"
        // and "TRX" gives "TRON".
        int hashCode = coin.hashCode();
        if (hashCode == 65910) {
            if (coin.equals("BNB")) {
                return "BSC";
            }
        } else if (hashCode == 66610) {
            if (coin.equals("CET")) {
                return "CSC";
            }
        } else if (hashCode == 68985) {
            if (coin.equals("ETH")) {
                return "ETH";
            }
        } else if (hashCode == 2316) {
            if (coin.equals("HT")) {
                return "HECO";
            }
        } else if (hashCode == 83354 && coin.equals("TRX")) {
            return "TRON";
        }
        return "";
    }

    public final int chainId(String coin) {
        Intrinsics.checkNotNullParameter(coin, "coin");
        // Uses the same hash-then-equals lookup. Only BNB, CET, ETH and HT give a nonzero id,
        // always the mainnet one, so "CET" gives 52. TRX and unknown symbols give 0.
        int hashCode = coin.hashCode();
        if (hashCode != 65910) {
            if (hashCode != 66610) {
                if (hashCode != 68985) {
                    if (hashCode == 2316 && coin.equals("HT")) {
                        return hecoChainId();
                    }
                } else if (coin.equals("ETH")) {
                    return ethChainId();
                }
            } else if (coin.equals("CET")) {
                return cetcscChainId();
            }
        } else if (coin.equals("BNB")) {
            return bnbChainId();
        }
        return 0;
    }

    public final String rpcUrl(String coin) {
        Intrinsics.checkNotNullParameter(coin, "coin");
        // Covers the four chain-id coins plus TRX; a coin with no entry, or one whose hash matches
        // but whose text differs, falls through to "".
        int hashCode = coin.hashCode();
        if (hashCode != 65910) {
            if (hashCode != 66610) {
                if (hashCode != 68985) {
                    if (hashCode == 2316 && coin.equals("HT")) {
                        return hecoRpcUrl();
                    } else if (hashCode == 83354 && coin.equals("TRX")) {
                        return trxRpcUrl();
                    }
                } else if (coin.equals("ETH")) {
                    return ethRpcUrl();
                }
            } else if (coin.equals("CET")) {
                return cetcscRpcUrl();
            }
        } else if (coin.equals("BNB")) {
            return bnbRpcUrl();
        }
        return "";
    }

    public final List<Integer> getSUPPORT_CHAIN_ID() {
        // Returns the same shared list on every call.
        return SUPPORT_CHAIN_ID;
    }

    public final List<String> getETH_SERIES_COINS() {
        return ETH_SERIES_COINS;
    }
}
