/*
 * Declares coin symbols and the arrays that decide which coins each wallet feature handles. Fields
 * of an interface are implicitly public, static and final, so callers read them directly. Most
 * arrays are built from the symbol constants, so changing a symbol's string changes every array
 * holding it. No array is derived from another, so a new coin must be added to each array whose
 * feature it should join.
 */
package com.dallavan.wallet.util.wallet.coin;

/**
 * Coins declaration and configuration
 */
public interface CoinConfig {

    // MAX decimal value
    int MAX_COIN_DECIMAL = 18;
    // coin name
    String BTC = "BTC";
    String BCH = "BCH";
    String LTC = "LTC";
    String DOGE = "DOGE";
    String BSV = "BSV";
    String ETH = "ETH";
    String POL = "POL";
    String SONIC = "S";
    /**
     * TAG and MEMO are labels, not coin symbols, and appear in none of the arrays below.
     */
    String TAG = "Tag";
    String MEMO = "Memo";
    String ZIL = "ZIL";
    String TRX = "TRX";
    String ETC = "ETC";
    String ATOM = "ATOM";
    String DASH = "DASH";
    String XRP = "XRP";
    String XLM = "XLM";
    String XTZ = "XTZ";
    String DCR = "DCR";
    String ZEC = "ZEC";
    String KAVA = "KAVA";
    String IRIS = "IRIS";
    String DGB = "DGB";
    String KSM = "KSM";
    String DOT = "DOT";
    String ZEN = "ZEN";
    String RVN = "RVN";
    String XEC = "XEC";
    String HNS = "HNS";
    String ALGO = "ALGO";
    String VET = "VET";
    String VTHO = "VTHO";
    String CFX = "CFX";
    String BNB = "BNB";
    String ONT = "ONT";
    String CET = "CET";
    String NEAR = "NEAR";
    String ICX = "ICX";
    String CKB = "CKB";
    String SYS = "SYS";
    String ERG = "ERG";
    String ADA = "ADA";
    String ONG = "ONG";
    String FTM = "FTM";
    String LUNA = "LUNA";
    String LUNC = "LUNC";
    String AVAX = "AVAX";
    String KDA = "KDA";
    String ROSE = "ROSE";
    String MINA = "MINA";
    String ARB = "ARB";
    String OP = "OP";
    /**
     * These composite symbols name a coin on another chain in parentheses; none of them is listed
     * in SUPPORT_COINS.
     */
    String ETH_ARB = "ETH(ARB)";
    String ETH_BASE = "ETH(BASE)";
    String BASE = "BASE";
    String SOL = "SOL";
    String SUI = "SUI";
    String APT = "APT";
    String TON = "TON";
    String FET = "FET";
    String SEI = "SEI";
    String BTC_MERL = "BTC(MERL)";
    String MERL = "MERL";
    String ETH_OP = "ETH(OP)";
    String KAS = "KAS";
    /**
     * Each of these values joins a chain symbol and an address with a dot; ONG and VTHO are not in
     * SUPPORT_COINS.
     */
    String ONG_ADDRESS = "ONT.0200000000000000000000000000000000000000";
    String VTHO_ADDRESS = "VET.0x0000000000000000000000000000456e65726779";
    String MERL_ADDRESS = "MERL.0x5c46bff4b38dc1eae09c5bac65872a1d8bc87378";
    String ARB_ADDRESS = "ARB.0x912ce59144191c1204e64559fe8253a0e49e6548";
    String OP_ADDRESS = "OP.0x4200000000000000000000000000000000000042";
    String BASE_ADDRESS = "";
    // supported coins
    String[] SUPPORT_COINS = {BTC, BCH, LTC, DOGE, BSV, ETH, ETC, ATOM, DASH, TRX, XRP, XLM,
            XTZ, DCR, KAVA, ZEC, IRIS, DGB, KSM, DOT, ZIL, ALGO, RVN, XEC, VET, ONT, BNB, ICX, CFX, CKB, ZEN, HNS,
            NEAR, CET, SYS, POL, ERG, ADA, FTM, LUNA, LUNC, AVAX, KDA, ROSE, MINA, ARB, OP, BASE, KAS, SOL, SUI, APT, MERL, TON, FET, SEI, SONIC};

    // exportable private key coins
    String[] SUPPORT_PRIVATE_KEY_COIN_EXPORT = {BTC, BCH, LTC, DOGE, CET, BSV, ETH, ETC, ATOM, DASH, TRX, XLM,
            XRP, XTZ, DCR, ZEC, KAVA, IRIS, DGB, ZIL, RVN, XEC, ALGO, ONT, VET, BNB, ICX, CKB, CFX, ZEN, HNS, NEAR, SYS,
            POL, KSM, DOT, ERG, ADA, FTM, LUNA, LUNC, AVAX, KDA, ROSE, MINA, ARB, OP, BASE, KAS, SOL, SUI, APT, MERL, TON, FET, SEI, SONIC};
    // importable private key coins
    String[] SUPPORT_PRIVATE_KEY_COIN_IMPORT = {BTC, BCH, LTC, DOGE, CET, BSV, ETH, ETC, ATOM, DASH, TRX, XLM,
            XRP, XTZ, DCR, ZEC, KAVA, IRIS, DGB, ZIL, RVN, XEC, ALGO, ONT, VET, BNB, ICX, CKB, CFX, ZEN, HNS, NEAR, SYS,
            POL, KSM, DOT, ERG, ADA, FTM, LUNA, LUNC, AVAX, KDA, ROSE, ARB, OP, BASE, KAS, SOL, SUI, APT, MERL, TON, FET, SEI, SONIC};

    /**
     * Only four coins, a small subset of SUPPORT_COINS.
     */
    String[] DEFAULT_DISPLAY_COINS = {BTC, ETH, SOL, CET};
    /**
     * Holds the same symbols as SUPPORT_COINS; only the order of the first few entries differs.
     */
    String[] ADDRESS_BOOK_COINS = {BTC, BCH, LTC, ETH, BSV, ATOM, TRX, ETC, DASH, DOGE, XRP, XLM, XTZ,
            DCR, KAVA, ZEC, IRIS, DGB, KSM, DOT, ZIL, ALGO, RVN, XEC, VET, ONT, BNB, ICX, CFX, CKB, ZEN, HNS,
            NEAR, CET, SYS, POL, ERG, ADA, FTM, LUNA, LUNC, AVAX, KDA, ROSE, MINA, ARB, OP, BASE, KAS, SOL, SUI, APT, MERL, TON, FET, SEI, SONIC};

    /**
     * Kept as a string rather than a number, so callers must parse it before comparing.
     */
    String FEE_LEGAL_LIMIT = "50";

    /**
     * Membership here marks a coin as UTXO-based; ADA and KAS sit alongside the Bitcoin-family
     * coins.
     */
    String[] SUPPORT_UTXO_COINS = {BTC, BCH, LTC, DOGE, BSV, DASH, DCR, ZEC, DGB, RVN,
            XEC, ZEN, HNS, SYS, ERG, ADA, KAS};
    /**
     * Memo coins and tag coins are kept in separate lists, and XRP is the only tag coin.
     */
    String[] SUPPORT_MEMO_COINS = {XLM, ATOM, KAVA, IRIS, LUNA, LUNC, MINA, TON, FET, SEI};
    String[] SUPPORT_TAG_COINS = {XRP};

    /**
     * SONIC is here but not in DApp_COINS, so adding a coin to one list never adds it to the
     * other.
     */
    String[] EVM_COINS = {ETH, BNB, CET, POL, AVAX, FTM, ARB, OP, BASE, MERL, SONIC};

    /**
     * DApp_COINS and DApp_CHAIN_NAMES both have 13 entries that pair up by position; for example,
     * index 1 pairs BNB with "BSC" and index 3 pairs CET with "CSC". Keep the two arrays in the
     * same order when editing.
     */
    String[] DApp_COINS = {ETH, BNB, SOL, CET, BTC, MERL, TRX, POL, AVAX, FTM, ARB, OP, BASE};

    String[] DApp_CHAIN_NAMES = {"ETH", "BSC", "SOL", "CSC", "BTC", "Merlin", "TRON", "Polygon", "AVAX", "Fantom", "Arbitrum", "Optimism", "Base"};
    /**
     * Narrower than the export list: ONT, VET and ICX, among others, cannot sign messages.
     */
    String[] SUPPORT_MESSAGE_SIGN = {BTC, BCH, LTC, DOGE, CET, BSV, ETH, ETC, ATOM, DASH, TRX, XLM,
            XRP, XTZ, DCR, ZEC, KAVA, IRIS, DGB, ZIL, RVN, XEC, ALGO, BNB, CKB, CFX, ZEN, HNS, NEAR, POL, ADA, FTM, AVAX, MERL, FET, SEI, SONIC};

    /**
     * Plain lowercase chain names rather than symbols, with many names in both spaced and joined
     * forms ("bitcoin cash" and "bitcoincash"). That way text written either way finds a match.
     */
    String[] SUPPORT_PAYMENT_COIN = {"ethereum", "kusama", "zcash", "bitcoin sv", "bitcoinsv", "zilliqa", "cardano", "kava", "tron",
            "polkadot", "bitcoin cash", "bitcoincash", "bitcoin", "litecoin", "polygon", "horizen", "ecash", "irisnet", "algorand",
            "conflux", "ethereum classic", "ethereumclassic", "digibyte", "near", "dogecoin", "vechain token", "vechaintoken",
            "cosmos", "ontology", "syscoin", "binance smart chain", "binancesmartchain", "bitcoin cash abc", "bitcoincashabc",
            "nervos", "mirana", "tezos", "ergo", "ravencoin", "handshake", "dash", "ripple", "conflux", "stellar","coinex smart chain","coinexsmartchain",
            "icon", "decred", "fantom", "terra", "terraclassic", "avalanche", "kadena", "oasisnetwork", "oasis network", "mina", "arbitrum", "optimism",
            "base", "kaspa", "solana", "sui", "aptos", "merlin","SEI"};
}
