/*
 * Maps between numeric chain ids, coin symbols, chain names and RPC endpoint URLs using fixed
 * tables in when-expressions. Lookups by id tell main and test networks apart. Lookups by coin
 * (chainId, rpcUrl) return only the main-network value, so a round trip loses the test network:
 * findCoinByChainId(3) gives "ETH", and chainId("ETH") then gives 1. Unknown input returns "" or 0
 * rather than throwing, and the object holds no mutable state.
 */
package com.dallavan.wallet.module.walletconnect.browser

import com.dallavan.wallet.util.AppModule
import com.dallavan.wallet.util.TextUtil

object DAppBrowserConfig {
    private const val BASE_CHAIN_ID = 8453
    private const val OP_CHAIN_ID = 10
    private const val MATIC_CHAIN_ID = 137
    private const val ETH_CHAIN_ID = 1
    private const val ETH_CHAIN_ID_TEST = 3
    private const val BNB_CHAIN_ID = 56
    private const val BNB_CHAIN_ID_TEST = 97
    private const val CET_CSC_CHAIN_ID = 52
    private const val CET_CSC_CHAIN_ID_TEST = 53
    private const val TRX_RPC_URL_TEST = "https://staging.provider.example/trxrpc"

    private const val AVAX_CHAIN_ID = 43114
    private const val AVAX_CHAIN_ID_TEST = 43113
    private const val AVAX_RPC_URL = "https://api.provider.example/avaxrpc"
    private const val AVAX_RPC_URL_TEST = "https://staging.provider.example/avaxrpc"

    // ftm id
    private const val FTM_CHAIN_ID = 250
    private const val FTM_CHAIN_ID_TEST = 4002
    private const val FTM_RPC_URL = "https://api.provider.example/ftmrpc"
    private const val FTM_RPC_URL_TEST = "https://rpc.testnet.fantom.network"

    // arb id
    private const val ARB_CHAIN_ID = 42161


    // merlin chain id
    private const val MERL_CHAIN_ID = 4200
    private const val MERL_RPC_URL = "https://rpc.merlinchain.io"

    /**
     * Negative, so it cannot clash with any positive id above; findCoinByChainId and chainId map
     * it to and from "BTC", but it is not in SUPPORT_CHAIN_ID, so supportChainId(-1) is false.
     */
    private const val BTC_CHAIN_ID = -1
    
    private const val SONIC_CHAIN_ID = 146
    private const val SONIC_RPC_URL = "https://api.provider.example/sonicrpc"
    
    private const val SONIC_CHAIN_ID_TEST = 57054
    private const val SONIC_RPC_URL_TEST = "https://rpc.blaze.soniclabs.com"
    
    /**
     * Holds main and test ids alike, so a test id such as 97 passes supportChainId just as 56
     * does.
     */
    val SUPPORT_CHAIN_ID = listOf(
        ETH_CHAIN_ID, ETH_CHAIN_ID_TEST, BNB_CHAIN_ID, BNB_CHAIN_ID_TEST,
        CET_CSC_CHAIN_ID, CET_CSC_CHAIN_ID_TEST, MATIC_CHAIN_ID, AVAX_CHAIN_ID, AVAX_CHAIN_ID_TEST,
        FTM_CHAIN_ID, FTM_CHAIN_ID_TEST, ARB_CHAIN_ID, OP_CHAIN_ID, BASE_CHAIN_ID, MERL_CHAIN_ID, 
        SONIC_CHAIN_ID, SONIC_CHAIN_ID_TEST
    )

    private const val ETH_RPC_URL = "https://api.provider.example/ethrpc"
    private const val ETH_RPC_URL_TEST = "https://staging.provider.example/ethrpc"
    private const val TRX_RPC_URL = "https://api.provider.example/trxrpc"
    private const val BNB_RPC_URL = "https://api.provider.example/bnbrpc"
    private const val OP_RPC_URL = "https://api.provider.example/oprpc"
    private const val ARB_RPC_URL = "https://api.provider.example/arbrpc"
    private const val BASE_RPC_URL = "https://api.provider.example/baserpc"
    private const val BNB_RPC_URL_TEST = "https://staging.provider.example/bnbrpc"
    private const val CET_CSC_RPC_URL = "https://csc.provider.example/"
    private const val CET_CSC_RPC_URL_TEST = "https://csc-staging.provider.example/"
    private const val MATIC_RPC_URL = "https://polygon-rpc.com/"

    /**
     * Kept separately from SUPPORT_CHAIN_ID and not derived from it: it holds "TRX" and "SOL",
     * which no id maps to, and does not hold "S".
     */
    val SUPPORT_CHAIN = listOf(
        "ETH", "BNB", "CET", "POL", "AVAX", "FTM", "ARB", "OP", "BASE", "TRX", "SOL","MERL","BTC"
    )

    /**
     * A null or unlisted id falls to else and yields "", which findChainByChainId treats as not
     * found; main and test ids share a symbol, e.g. both 250 and 4002 give "FTM".
     */
    fun findCoinByChainId(chainId: Int?): String {
        return when (chainId) {
            ETH_CHAIN_ID, ETH_CHAIN_ID_TEST -> "ETH"
            BNB_CHAIN_ID, BNB_CHAIN_ID_TEST -> "BNB"
            CET_CSC_CHAIN_ID, CET_CSC_CHAIN_ID_TEST -> "CET"
            MATIC_CHAIN_ID -> "POL"
            AVAX_CHAIN_ID, AVAX_CHAIN_ID_TEST -> "AVAX"
            FTM_CHAIN_ID, FTM_CHAIN_ID_TEST -> "FTM"
            ARB_CHAIN_ID -> "ARB"
            OP_CHAIN_ID -> "OP"
            BASE_CHAIN_ID -> "BASE"
            MERL_CHAIN_ID -> "MERL"

            BTC_CHAIN_ID -> "BTC"
            SONIC_CHAIN_ID, SONIC_CHAIN_ID_TEST -> "S"
            else -> ""
        }
    }

    /**
     * Asks AppModule for the coin config only when the id resolved to a non-empty symbol; a null
     * name in that config also becomes "".
     */
    fun findChainByChainId(chainId: Int?): String {
        val coin = findCoinByChainId(chainId)
        return if (TextUtil.isEmpty(coin)) {
            ""
        } else AppModule.provideCoinConfigInfo(coin).name ?: ""
    }

    /**
     * Some chain codes differ from the coin symbol ("BNB" to "BSC", "POL" to "MATIC", "S" to
     * "SONIC"); "BTC" and "SOL" fall to else and give "".
     */
    fun findChainByCoin(coin: String): String {
        return when (coin) {
            "ETH" -> "ETH"
            "BNB" -> "BSC"
            "TRX" -> "TRON"
            "CET" -> "CSC"
            "POL" -> "MATIC"
            "AVAX" -> "AVAX"
            "FTM" -> "FTM"
            "ARB" -> "ARB"
            "OP" -> "OP"
            "BASE" -> "BASE"
            "MERL" -> "MERL"
            "S" -> "SONIC"
            else -> ""
        }
    }

    /**
     * Each test id has its own endpoint here, so 97 gives the BNB test URL while rpcUrl("BNB")
     * gives the main one.
     */
    fun findRpcUrlByChainId(chainId: Int?): String {
        return when (chainId) {
            ETH_CHAIN_ID -> ETH_RPC_URL
            ETH_CHAIN_ID_TEST -> ETH_RPC_URL_TEST
            BNB_CHAIN_ID -> BNB_RPC_URL
            BNB_CHAIN_ID_TEST -> BNB_RPC_URL_TEST
            CET_CSC_CHAIN_ID -> CET_CSC_RPC_URL
            CET_CSC_CHAIN_ID_TEST -> CET_CSC_RPC_URL_TEST
            MATIC_CHAIN_ID -> MATIC_RPC_URL
            AVAX_CHAIN_ID -> AVAX_RPC_URL
            AVAX_CHAIN_ID_TEST -> AVAX_RPC_URL_TEST
            FTM_CHAIN_ID -> FTM_RPC_URL
            FTM_CHAIN_ID_TEST -> FTM_RPC_URL_TEST
            ARB_CHAIN_ID -> ARB_RPC_URL
            OP_CHAIN_ID -> OP_RPC_URL
            BASE_CHAIN_ID -> BASE_RPC_URL
            MERL_CHAIN_ID -> MERL_RPC_URL
            SONIC_CHAIN_ID -> SONIC_RPC_URL
            SONIC_CHAIN_ID_TEST -> SONIC_RPC_URL_TEST
            else -> ""
        }
    }

    /**
     * Main-network ids only; the fallback 0 is in no table, so supportChainId(chainId(x)) is false
     * for an unknown symbol.
     */
    fun chainId(coin: String) = when (coin) {
        "ETH" -> ETH_CHAIN_ID
        "BNB" -> BNB_CHAIN_ID
        "CET" -> CET_CSC_CHAIN_ID
        "POL" -> MATIC_CHAIN_ID
        "AVAX" -> AVAX_CHAIN_ID
        "FTM" -> FTM_CHAIN_ID
        "ARB" -> ARB_CHAIN_ID
        "OP" -> OP_CHAIN_ID
        "BASE" -> BASE_CHAIN_ID
        "MERL" -> MERL_CHAIN_ID
        "BTC" -> BTC_CHAIN_ID
        "S" -> SONIC_CHAIN_ID
        else -> 0
    }

    /**
     * "TRX" has no chain id, so this and trxRpcUrl are the only way to reach its endpoint; "SOL"
     * and "BTC" give "".
     */
    fun rpcUrl(coin: String) = when (coin) {
        "ETH" -> ETH_RPC_URL
        "BNB" -> BNB_RPC_URL
        "TRX" -> trxRpcUrl()
        "CET" -> CET_CSC_RPC_URL
        "POL" -> MATIC_RPC_URL
        "AVAX" -> AVAX_RPC_URL
        "FTM" -> FTM_RPC_URL
        "ARB" -> ARB_RPC_URL
        "OP" -> OP_RPC_URL
        "BASE" -> BASE_RPC_URL
        "MERL" -> MERL_RPC_URL
        "S" -> SONIC_RPC_URL
        else -> ""
    }

    fun supportChainId(chainId: Int): Boolean {
        return SUPPORT_CHAIN_ID.contains(chainId)
    }

    fun trxRpcUrl(): String {
        return TRX_RPC_URL
    }
}
