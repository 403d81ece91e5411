/*
 * Maps coin codes such as "ETH" to the wallet.core.jni CoinType enum and back, and answers yes/no
 * questions about a TokenItem from its type string and whether its address is empty. Throughout,
 * an item with a non-empty address is a token on the chain its type names, and an empty address
 * means that chain's native coin, so most isX/isXToken pairs split on that one test. A few checks
 * read wallet state from StoredKeyUtil, the region from SystemConfigUtil, or coin lists and
 * per-coin settings from CoinConfig and AppModule. getMainName reads and parses a bundled JSON
 * asset on every call. Every method is static, and the class keeps no state of its own.
 */
package com.dallavan.wallet.util.wallet.coin;

import android.text.TextUtils;

import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItem;
import com.dallavan.wallet.util.AppModule;
import com.dallavan.wallet.util.FileUtils;
import com.dallavan.wallet.util.SystemConfigUtil;
import com.dallavan.wallet.util.TextUtil;
import com.dallavan.wallet.util.wallet.AddressUtil;
import com.dallavan.wallet.util.wallet.BitcoinUtil;
import com.dallavan.wallet.util.wallet.StoredKeyUtil;

import java.util.Arrays;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import wallet.core.jni.Blockchain;
import wallet.core.jni.CoinType;

/**
 * No fields are held, so each result depends only on the arguments and on the stores, config lists
 * and assets that the methods call.
 */
public class CoinUtil {

    /**
     * A null item gives "". A token gives the upper-cased type, a dot and the address as stored,
     * e.g. type "eth" with address "0xAbC" gives "ETH.0xAbC". A native coin gives only the
     * upper-cased type, "ETH".
     */
    public static String createCoinIdentify(TokenItem tokenItem) {
        if (tokenItem == null) {
            return "";
        }
        if (isToken(tokenItem)) {
            return createTokenType(tokenItem);
        }
        return tokenItem.getType().toUpperCase(Locale.ROOT);
    }

    /**
     * Has no null guard, so the item and its type must be non-null. Only the type is upper-cased;
     * the address keeps its case, so two spellings of one address give two different identifiers.
     */
    public static String createTokenType(TokenItem tokenItem) {
        return tokenItem.getType().toUpperCase(Locale.ROOT) + "." + tokenItem.getAddress();
    }

    /**
     * For a TRX token this returns the token standard ("TRC20" or "TRC10") from getTRXTokenType.
     * For every other item it returns the raw type, without the upper-casing that
     * createCoinIdentify applies.
     */
    public static String getChainText(TokenItem tokenItem) {
        if (isTRXToken(tokenItem)) {
            return getTRXTokenType(tokenItem.getAddress());
        }
        return tokenItem.getType();
    }

    /**
     * The match is exact and case-sensitive, so "eth" gives null. A null coinName throws
     * NullPointerException, because a Java switch on a null String does. Codes that only some
     * checks use, such as "HT" and "SLP", are not here, so checks based on blockchain() return
     * false for them. Each entry must stay paired with the matching case in getNameByCoinType; as
     * written, the two are inverses, e.g. "AVAX" -> AVALANCHECCHAIN -> "AVAX".
     */
    public static CoinType getCoinTypeByName(String coinName) {
        switch (coinName) {
            case "BTC":
                return CoinType.BITCOIN;
            case "BCH":
                return CoinType.BITCOINCASH;
            case "XEC":
                return CoinType.ECASH;
            case "LTC":
                return CoinType.LITECOIN;
            case "DOGE":
                return CoinType.DOGECOIN;
            case "BSV":
                return CoinType.BITCOINSV;
            case "ETH":
                return CoinType.ETHEREUM;
            case "ETC":
                return CoinType.ETHEREUMCLASSIC;
            case "ATOM":
                return CoinType.COSMOS;
            case "DASH":
                return CoinType.DASH;
            case "TRX":
                return CoinType.TRON;
            case "XRP":
                return CoinType.XRP;
            case "XLM":
                return CoinType.STELLAR;
            case "XTZ":
                return CoinType.TEZOS;
            case "DCR":
                return CoinType.DECRED;
            case "KAVA":
                return CoinType.KAVA;
            case "ZEC":
                return CoinType.ZCASH;
            case "IRIS":
                return CoinType.IRISNET;
            case "DGB":
                return CoinType.DIGIBYTE;
            case "KSM":
                return CoinType.KUSAMA;
            case "DOT":
                return CoinType.POLKADOT;
            case "ZIL":
                return CoinType.ZILLIQA;
            case "ALGO":
                return CoinType.ALGORAND;
            case "RVN":
                return CoinType.RAVENCOIN;
            case "VET":
                return CoinType.VECHAIN;
            case "ONT":
                return CoinType.ONTOLOGY;
            case "BNB":
                return CoinType.SMARTCHAIN;
            case "ICX":
                return CoinType.ICON;
            case "CFX":
                return CoinType.CONFLUXNETWORK;
            case "CKB":
                return CoinType.NERVOSCKB;
            case "ZEN":
                return CoinType.HORIZEN;
            case "HNS":
                return CoinType.HANDSHAKE;
            case "NEAR":
                return CoinType.NEAR;
            case "CET":
                return CoinType.COINEXSMARTCHAIN;
            case "SYS":
                return CoinType.SYSCOIN;
            case "POL":
                return CoinType.POLYGON;
            case "ERG":
                return CoinType.ERGO;
            case "ADA":
                return CoinType.CARDANO;
            case "FTM":
                return CoinType.FANTOM;
            case "LUNA":
                return CoinType.TERRA;
            case "LUNC":
                return CoinType.TERRACLASSIC;
            case "AVAX":
                return CoinType.AVALANCHECCHAIN;
            case "KDA":
                return CoinType.KADENA;
            case "ROSE":
                return CoinType.OASIS;
            case "MINA":
                return CoinType.MINA;
            case "ARB":
                return CoinType.ARBITRUM;
            case "OP":
                return CoinType.OPTIMISM;
            case "BASE":
                return CoinType.BASE;
            case "KAS":
                return CoinType.KASPA;
            case "SOL":
                return CoinType.SOLANA;
            case "SUI":
                return CoinType.SUI;
            case "APT":
                return CoinType.APTOS;
            case "MERL":
                return CoinType.MERLIN;
            case "TON":
                return CoinType.TON;
            case "FET":
                return CoinType.FETCHAI;
            case "SEI":
                return CoinType.SEI;
            case "S":
                return CoinType.SONIC;
        }
        // Unknown codes fall through to null. Callers must test for it, as isBlockchainOfBitcoin
        // and isBlockchainOfCosmos do before calling blockchain().
        return null;
    }

    /**
     * Keeps only the first char and upper-cases it, e.g. "usdt" gives "U" and "a" gives "A". Null
     * or "" gives "".
     */
    public static String getFirstCharOfSymbol(String symbol) {
        if (TextUtils.isEmpty(symbol)) {
            return "";
        }
        if (symbol.length() > 1) {
            symbol = symbol.substring(0, 1);
        }
        return symbol.toUpperCase(Locale.ROOT);
    }

    /**
     * A null type, or any constant that has no case below, gives null. These are the same codes
     * getCoinTypeByName accepts, so a new coin must be added to both switches.
     */
    public static String getNameByCoinType(CoinType coinType) {
        if (coinType == null) return null;
        switch (coinType) {
            case BITCOIN:
                return "BTC";
            case BITCOINCASH:
                return "BCH";
            case ECASH:
                return "XEC";
            case LITECOIN:
                return "LTC";
            case DOGECOIN:
                return "DOGE";
            case BITCOINSV:
                return "BSV";
            case ETHEREUM:
                return "ETH";
            case ETHEREUMCLASSIC:
                return "ETC";
            case COSMOS:
                return "ATOM";
            case DASH:
                return "DASH";
            case TRON:
                return "TRX";
            case XRP:
                return "XRP";
            case STELLAR:
                return "XLM";
            case TEZOS:
                return "XTZ";
            case DECRED:
                return "DCR";
            case KAVA:
                return "KAVA";
            case ZCASH:
                return "ZEC";
            case IRISNET:
                return "IRIS";
            case DIGIBYTE:
                return "DGB";
            case KUSAMA:
                return "KSM";
            case POLKADOT:
                return "DOT";
            case ZILLIQA:
                return "ZIL";
            case ALGORAND:
                return "ALGO";
            case RAVENCOIN:
                return "RVN";
            case VECHAIN:
                return "VET";
            case ONTOLOGY:
                return "ONT";
            case SMARTCHAIN:
                return "BNB";
            case ICON:
                return "ICX";
            case CONFLUXNETWORK:
                return "CFX";
            case NERVOSCKB:
                return "CKB";
            case HORIZEN:
                return "ZEN";
            case HANDSHAKE:
                return "HNS";
            case NEAR:
                return "NEAR";
            case COINEXSMARTCHAIN:
                return "CET";
            case SYSCOIN:
                return "SYS";
            case POLYGON:
                return "POL";
            case ERGO:
                return "ERG";
            case CARDANO:
                return "ADA";
            case FANTOM:
                return "FTM";
            case TERRA:
                return "LUNA";
            case TERRACLASSIC:
                return "LUNC";
            case AVALANCHECCHAIN:
                return "AVAX";
            case KADENA:
                return "KDA";
            case OASIS:
                return "ROSE";
            case MINA:
                return "MINA";
            case ARBITRUM:
                return "ARB";
            case OPTIMISM:
                return "OP";
            case BASE:
                return "BASE";
            case KASPA:
                return "KAS";
            case SOLANA:
                return "SOL";
            case SUI:
                return "SUI";
            case APTOS:
                return "APT";
            case MERLIN:
                return "MERL";
            case TON:
                return "TON";
            case FETCHAI:
                return "FET";
            case SEI:
                return "SEI";
            case SONIC:
                return "S";
        }
        return null;
    }

    /**
     * Locale.ROOT keeps the upper-casing the same on every device locale. There is no null
     * handling, so the item and its symbol must be non-null.
     */
    public static String getSymbol(TokenItem tokenItem) {
        return tokenItem.getSymbol().toUpperCase(Locale.ROOT);
    }

    /**
     * Any non-empty string that passes AddressUtil's TRX address check counts as a TRC20 contract.
     * Any other non-empty string counts as TRC10. Null or empty gives "".
     */
    public static String getTRXTokenType(String tokenAddress) {
        if (TextUtils.isEmpty(tokenAddress)) {
            return "";
        }

        boolean isTRC20Address = AddressUtil.checkAddress("TRX", tokenAddress);
        if (isTRC20Address) {
            return "TRC20";
        } else {
            return "TRC10";
        }
    }

    /**
     * Has the same shape as createTokenType, but the type is not upper-cased, so "trx" with
     * address "T9y" gives "trx.T9y" here and "TRX.T9y" there. Callers that compare keys must use
     * the same builder on both sides. The item must be non-null: isToken returns false for null,
     * and getType() is then called on it.
     */
    public static String getTypeAddress(TokenItem tokenItem) {
        if (isToken(tokenItem)) {
            return tokenItem.getType() + "." + tokenItem.getAddress();
        }
        return tokenItem.getType();
    }

    /**
     * Rules, in order: with no multi stored key the result is false. A mnemonic wallet goes
     * straight on to the region check. Otherwise the wallet must pass isSingleWalletHasToken and
     * its coin must be "ETH", "TRX" or "BNB", and any other case returns false. Last, the result
     * is false when SystemConfigUtil.isChina() is true. Example: a non-mnemonic TRX wallet with a
     * token, outside that region, gives true; the same wallet for "BTC" gives false.
     */
    public static boolean hasExchange() {
        if (!StoredKeyUtil.isMultiStoredKeyExist()) {
            return false;
        }
        if (StoredKeyUtil.isMnemonic() || StoredKeyUtil.isSingleWalletHasToken()) {
            // Inside this branch one of the two flags is true, so this test only singles out the
            // non-mnemonic, has-token case for the coin check.
            if (!StoredKeyUtil.isMnemonic() && StoredKeyUtil.isSingleWalletHasToken()) {
                String coinName = StoredKeyUtil.getSingleWalletCoin();
                if (TextUtils.isEmpty(coinName)) {
                    return false;
                }
                if (!"ETH".equals(coinName) && !"TRX".equals(coinName) && !"BNB".equals(coinName)) {
                    return false;
                }
            }
        } else {
            return false;
        }
        return !SystemConfigUtil.isChina();
    }

    /**
     * Unlike hasExchange, a mnemonic wallet returns true before any region check. A single-coin
     * wallet with an empty coin name gives false. Inside the region that isChina reports, only
     * "TRX" passes. Elsewhere "TRX" or any code in CoinConfig.EVM_COINS passes.
     */
    public static boolean hasFind() {
        if (!StoredKeyUtil.isMultiStoredKeyExist()) {
            return false;
        }
        boolean isMnemonic = StoredKeyUtil.isMnemonic();
        if (isMnemonic) {
            return true;
        }
        String coinName = StoredKeyUtil.getSingleWalletCoin();
        if (TextUtils.isEmpty(coinName)) {
            return false;
        }
        if (SystemConfigUtil.isChina()) {
            return "TRX".equals(coinName);
        }
        // Arrays.asList wraps the array on every call, and contains() matches exact strings, so
        // the case of the coin name must match the list.
        boolean inEvm = Arrays.asList(CoinConfig.EVM_COINS).contains(coinName);
        return "TRX".equals(coinName)
                || inEvm;
    }

    /**
     * The listed codes match on type alone, as does TON through isBlockChainOfTheOpenNetwork, so a
     * TON token gives true. FET and SEI go through the TokenItem overloads, which require an empty
     * address, so a SEI token gives false. This set is kept in code and is separate from
     * CoinConfig.SUPPORT_MEMO_COINS, which isSupportMemo reads.
     */
    public static boolean hasMemo(TokenItem tokenItem) {
        String coinName = tokenItem.getType();
        return "ATOM".equals(coinName)
                || "XLM".equals(coinName)
                || "KAVA".equals(coinName)
                || "IRIS".equals(coinName)
                || "MINA".equals(coinName)
                || "LUNA".equals(coinName)
                || "LUNC".equals(coinName)
                || isBlockChainOfTheOpenNetwork(tokenItem)
                || isFET(tokenItem)
                || isSEI(tokenItem);
    }

    /**
     * Ordinals follow the declaration order of the CoinType enum, so any change to that order
     * changes which coins answer true, and the compiler does not catch it. getNameByCoinType, by
     * contrast, matches constants by name. A null coinType throws NullPointerException.
     */
    public static boolean hasTokenByCoinType(CoinType coinType) {
        // Matched by the ordinal of the CoinType constant
        switch (coinType.ordinal()) {
            case 16:
            case 17:
            case 43:
            case 165:
            case 66:
            case 75:
            case 54:
            case 73:
            case 168:
            case 72:
            case 44:
            case 32:
            case 63:
            case 71:
            case 69:
            case 140:
            case 36:
            case 111:
            case 104:
            case 153:
            case 110:
                return true;
        }
        return false;
    }

    public static boolean isADA(TokenItem tokenItem) {
        return "ADA".equals(tokenItem.getType());
    }

    public static boolean isALGO(TokenItem tokenItem) {
        return "ALGO".equals(tokenItem.getType());
    }

    /**
     * Native APT is the same type with an empty address. isAPTToken tests the negation, so for any
     * item of type "APT" exactly one of the two is true. The same pairing holds for ARB, AVAX,
     * BASE, BNB, CET, HT, FTM, MERL, ONT, OP, POL, SOL, SUI, S and TON below.
     */
    public static boolean isAPT(TokenItem tokenItem) {
        return "APT".equals(tokenItem.getType()) && TextUtils.isEmpty(tokenItem.getAddress());
    }

    public static boolean isAPTToken(TokenItem tokenItem) {
        return "APT".equals(tokenItem.getType()) && !TextUtils.isEmpty(tokenItem.getAddress());
    }

    public static boolean isARB(TokenItem tokenItem) {
        return "ARB".equals(tokenItem.getType()) && TextUtils.isEmpty(tokenItem.getAddress());
    }

    public static boolean isARBToken(TokenItem tokenItem) {
        return "ARB".equals(tokenItem.getType()) && !TextUtils.isEmpty(tokenItem.getAddress());
    }

    public static boolean isATOM(TokenItem tokenItem) {
        return "ATOM".equals(tokenItem.getType());
    }

    public static boolean isAVAX(TokenItem tokenItem) {
        return "AVAX".equals(tokenItem.getType()) && TextUtils.isEmpty(tokenItem.getAddress());
    }

    public static boolean isAVAXToken(TokenItem tokenItem) {
        return "AVAX".equals(tokenItem.getType()) && !TextUtils.isEmpty(tokenItem.getAddress());
    }

    /**
     * An account counts as created when StoredKeyUtil holds an account for the item's type.
     */
    public static boolean isAlreadyCreateAccount(TokenItem tokenItem) {
        String coinName = tokenItem.getType();
        boolean isAlready = StoredKeyUtil.getAccountByCoin(coinName) != null;
        // For BTC in a wallet that is not private-key based, the stored account is ignored and
        // BitcoinUtil decides. So a mnemonic wallet that has a BTC account but still needs its
        // accounts initialised gives false.
        if ("BTC".equals(coinName) && !StoredKeyUtil.isPrivateKey()) {
            return !BitcoinUtil.isNeedInitAccounts();
        }
        return isAlready;
    }

    public static boolean isBASE(TokenItem tokenItem) {
        return "BASE".equals(tokenItem.getType()) && TextUtils.isEmpty(tokenItem.getAddress());
    }

    public static boolean isBASEToken(TokenItem tokenItem) {
        return "BASE".equals(tokenItem.getType()) && !TextUtils.isEmpty(tokenItem.getAddress());
    }

    public static boolean isBCH(TokenItem tokenItem) {
        return "BCH".equals(tokenItem.getType());
    }

    /**
     * "BNB" is the code that getCoinTypeByName maps to SMARTCHAIN, so this is the native coin of
     * that chain, and isBSCToken covers its tokens.
     */
    public static boolean isBSC(TokenItem tokenItem) {
        return "BNB".equals(tokenItem.getType()) && TextUtils.isEmpty(tokenItem.getAddress());
    }

    public static boolean isBSCToken(TokenItem tokenItem) {
        return "BNB".equals(tokenItem.getType()) && !TextUtils.isEmpty(tokenItem.getAddress());
    }

    public static boolean isBSV(TokenItem tokenItem) {
        return "BSV".equals(tokenItem.getType());
    }

    public static boolean isBTC(TokenItem tokenItem) {
        return "BTC".equals(tokenItem.getType());
    }

    /**
     * Null-safe on the item. It goes through CoinType.blockchain(), so any mapped code in the
     * POLKADOT or KUSAMA family passes, e.g. both "DOT" and "KSM". Unmapped codes give false.
     */
    public static boolean isBlockChainOfPolkadot(TokenItem tokenItem) {
        if (tokenItem == null) {
            return false;
        }
        CoinType coinType = getCoinTypeByName(tokenItem.getType());
        if (coinType == null) return false;
        Blockchain blockchain = coinType.blockchain();
        return Blockchain.POLKADOT == blockchain || Blockchain.KUSAMA == blockchain;
    }

    /**
     * Matches on type alone, so native TON and TON tokens both pass, unlike isTON.
     */
    public static boolean isBlockChainOfTheOpenNetwork(TokenItem tokenItem) {
        return "TON".equals(tokenItem.getType());
    }

    /**
     * The isBlockchainOfX checks that follow ignore the address, so they are true for the chain's
     * native coin and for its tokens alike.
     */
    public static boolean isBlockchainOfAPT(TokenItem tokenItem) {
        return "APT".equals(tokenItem.getType());
    }

    public static boolean isBlockchainOfARB(TokenItem tokenItem) {
        return "ARB".equals(tokenItem.getType());
    }

    public static boolean isBlockchainOfAVAX(TokenItem tokenItem) {
        return "AVAX".equals(tokenItem.getType());
    }

    public static boolean isBlockchainOfBASE(TokenItem tokenItem) {
        return "BASE".equals(tokenItem.getType());
    }

    public static boolean isBlockchainOfBSC(TokenItem tokenItem) {
        return "BNB".equals(tokenItem.getType());
    }

    /**
     * Decides by CoinType.blockchain() rather than by code, so which codes count as Bitcoin-family
     * is set by that enum. A null item or an unmapped type gives false.
     */
    public static boolean isBlockchainOfBitcoin(TokenItem tokenItem) {
        if (tokenItem == null) {
            return false;
        }
        CoinType coinType = getCoinTypeByName(tokenItem.getType());
        if (coinType == null) return false;
        Blockchain blockchain = coinType.blockchain();
        return Blockchain.BITCOIN == blockchain;
    }

    public static boolean isBlockchainOfCET(TokenItem tokenItem) {
        return "CET".equals(tokenItem.getType());
    }

    /**
     * An unknown type makes getCoinTypeByName return null, and the result is then false.
     */
    public static boolean isBlockchainOfCosmos(TokenItem tokenItem) {
        // Unlike isBlockChainOfPolkadot, there is no guard for a null item, so the item must be
        // non-null.
        CoinType coinType = getCoinTypeByName(tokenItem.getType());
        if (coinType == null) return false;
        return Blockchain.COSMOS == coinType.blockchain();
    }

    /**
     * Ignores case, so "dcr" passes here but fails isDCR, which is case-sensitive. The same split
     * holds for HNS, ONT, ZEC and ZEN.
     */
    public static boolean isBlockchainOfDCR(TokenItem tokenItem) {
        return "DCR".equalsIgnoreCase(tokenItem.getType());
    }

    /**
     * Delegates to the String checks isEth and isETC, which are case-sensitive, and ignores the
     * address, so ETH and ETC tokens pass too.
     */
    public static boolean isBlockchainOfEthereum(TokenItem tokenItem) {
        return isEth(tokenItem.getType()) || isETC(tokenItem.getType());
    }

    public static boolean isBlockchainOfFTM(TokenItem tokenItem) {
        return "FTM".equals(tokenItem.getType());
    }

    public static boolean isBlockchainOfHNS(TokenItem tokenItem) {
        return "HNS".equalsIgnoreCase(tokenItem.getType());
    }

    public static boolean isBlockchainOfLUNA(TokenItem tokenItem) {
        return "LUNA".equals(tokenItem.getType());
    }

    public static boolean isBlockchainOfLUNC(TokenItem tokenItem) {
        return "LUNC".equals(tokenItem.getType());
    }

    /**
     * Polygon's code here is "POL", the same one getCoinTypeByName maps to POLYGON.
     */
    public static boolean isBlockchainOfMATIC(TokenItem tokenItem) {
        return "POL".equals(tokenItem.getType());
    }

    public static boolean isBlockchainOfMERL(TokenItem tokenItem) {
        return "MERL".equals(tokenItem.getType());
    }

    public static boolean isBlockchainOfONT(TokenItem tokenItem) {
        return "ONT".equalsIgnoreCase(tokenItem.getType());
    }

    public static boolean isBlockchainOfOP(TokenItem tokenItem) {
        return "OP".equals(tokenItem.getType());
    }

    public static boolean isBlockchainOfSOLANA(TokenItem tokenItem) {
        return "SOL".equals(tokenItem.getType());
    }

    public static boolean isBlockchainOfSUI(TokenItem tokenItem) {
        return "SUI".equals(tokenItem.getType());
    }

    /**
     * Ignores case, as isTRX(TokenItem) and isTRXToken do, while isTRX(String) does not.
     */
    public static boolean isBlockchainOfTRX(TokenItem tokenItem) {
        return "TRX".equalsIgnoreCase(tokenItem.getType());
    }

    public static boolean isBlockchainOfVET(TokenItem tokenItem) {
        return "VET".equalsIgnoreCase(tokenItem.getType());
    }

    public static boolean isBlockchainOfZEC(TokenItem tokenItem) {
        return "ZEC".equalsIgnoreCase(tokenItem.getType());
    }

    public static boolean isBlockchainOfZEN(TokenItem tokenItem) {
        return "ZEN".equalsIgnoreCase(tokenItem.getType());
    }

    public static boolean isCET(TokenItem tokenItem) {
        return "CET".equals(tokenItem.getType()) && TextUtils.isEmpty(tokenItem.getAddress());
    }

    public static boolean isCEToken(TokenItem tokenItem) {
        return "CET".equals(tokenItem.getType()) && !TextUtils.isEmpty(tokenItem.getAddress());
    }

    public static boolean isCFX(TokenItem tokenItem) {
        return "CFX".equals(tokenItem.getType());
    }

    /**
     * "HT" has no entry in getCoinTypeByName, so only the string tests in this class recognise it.
     */
    public static boolean isHT(TokenItem tokenItem) {
        return "HT".equals(tokenItem.getType()) && TextUtils.isEmpty(tokenItem.getAddress());
    }

    public static boolean isHTToken(TokenItem tokenItem) {
        return "HT".equals(tokenItem.getType()) && !TextUtils.isEmpty(tokenItem.getAddress());
    }

    /**
     * Only the native form is tested here; no CKB token check appears alongside it.
     */
    public static boolean isCKB(TokenItem tokenItem) {
        return "CKB".equals(tokenItem.getType()) && TextUtils.isEmpty(tokenItem.getAddress());
    }

    public static boolean isDASH(TokenItem tokenItem) {
        return "DASH".equals(tokenItem.getType());
    }

    public static boolean isDCR(TokenItem tokenItem) {
        return "DCR".equals(tokenItem.getType());
    }

    public static boolean isDGB(TokenItem tokenItem) {
        return "DGB".equalsIgnoreCase(tokenItem.getType());
    }

    public static boolean isDOGE(TokenItem tokenItem) {
        return "DOGE".equals(tokenItem.getType());
    }

    public static boolean isDOT(TokenItem tokenItem) {
        return "DOT".equals(tokenItem.getType());
    }

    public static boolean isERG(TokenItem tokenItem) {
        return "ERG".equals(tokenItem.getType());
    }

    public static boolean isETC(TokenItem tokenItem) {
        return "ETC".equals(tokenItem.getType());
    }

    /**
     * Ignores case, while isETC(TokenItem) and isETC(String) match only "ETC" exactly.
     */
    public static boolean isETCToken(TokenItem tokenItem) {
        return "ETC".equalsIgnoreCase(tokenItem.getType()) && !TextUtils.isEmpty(tokenItem.getAddress());
    }

    /**
     * && binds tighter than ||, so this reads (native ETH) or (native ETC). Example: type "ETH"
     * with an empty address gives true, and type "ETC" with an address gives false.
     */
    public static boolean isETHorETC(TokenItem tokenItem) {
        return isEth(tokenItem.getType()) && !isEthToken(tokenItem) || isETC(tokenItem.getType()) && !isETCToken(tokenItem);
    }

    public static boolean isETHorETCToken(TokenItem tokenItem) {
        return isEthToken(tokenItem) || isETCToken(tokenItem);
    }

    public static boolean isEth(String coinName) {
        return "ETH".equals(coinName);
    }

    /**
     * Ignores case on the type, while isEth(String) and isEth(TokenItem) need exactly "ETH".
     */
    public static boolean isEthToken(TokenItem tokenItem) {
        return "ETH".equalsIgnoreCase(tokenItem.getType()) && !TextUtils.isEmpty(tokenItem.getAddress());
    }

    /**
     * Without a config for the type the result is 2. The config check runs first, so "OP" or
     * "BASE" without a config also gives 2, not 8. With a config, OP and BASE always give 8. Any
     * other type gives the config's gwei value, and -1 there falls back to 2, e.g. gwei 4 gives 4.
     */
    public static int getGweiPrecision(String type) {
        CoinConfigInfo coinConfigInfo = AppModule.provideCoinConfigInfo(type);
        if (coinConfigInfo == null) {
            return 2;
        }
        if (type.equals("OP") || type.equals("BASE")) {
            return 8;
        }
        return coinConfigInfo.getGwei() != -1 ? coinConfigInfo.getGwei() : 2;
    }

    /**
     * Follows the same rules as the String overload, with a null item also giving 2. The item's
     * type must be non-null once a config exists, since equals is then called on it.
     */
    public static int getGweiPrecision(TokenItem tokenItem) {
        if (tokenItem == null) {
            return 2;
        }
        CoinConfigInfo coinConfigInfo = AppModule.provideCoinConfigInfo(tokenItem.getType());
        if (coinConfigInfo == null) {
            return 2;
        }
        if (tokenItem.getType().equals("OP") || tokenItem.getType().equals("BASE")) {
            return 8;
        }
        return coinConfigInfo.getGwei() != -1 ? coinConfigInfo.getGwei() : 2;
    }

    /**
     * Reads and parses coins/coin_main_default.json on every call and returns the "name" of the
     * first "data" entry whose "type" equals the argument exactly. Entries without "type" are
     * skipped.
     */
    public static String getMainName(String type) {
        String mainName = "";
        try {
            String result = FileUtils.readAssetJsonData(AppModule.provideContext(), "coins/coin_main_default.json");
            JSONObject jsonObject = new JSONObject(result);
            JSONArray data = (JSONArray) jsonObject.opt("data");
            for (int i = 0; i < data.length(); i++) {
                JSONObject jsonObject1 = (JSONObject) data.get(i);
                // The cast assumes "type" holds a string. Any other value throws
                // ClassCastException, which the catch below turns into "".
                if (jsonObject1.has("type") && ((String) jsonObject1.opt("type")).equals(type)) {
                    if (jsonObject1.has("name")) {
                        mainName = (String) jsonObject1.opt("name");
                    }
                }
                // Returns as soon as a non-empty name is found. A matching entry with an empty or
                // missing name leaves mainName as "", and the scan goes on to later entries.
                if (!TextUtil.isEmpty(mainName)) {
                    return mainName;
                }
            }
            return mainName;
        } catch (Exception e) {
            return mainName;
        }
    }

    /**
     * Same lookup keyed on the item's type. A null item throws inside the try only when an entry
     * has a "type", and that case is caught, so a null item gives "" too.
     */
    public static String getMainName(TokenItem tokenItem) {
        String mainName = "";
        try {
            String result = FileUtils.readAssetJsonData(AppModule.provideContext(), "coins/coin_main_default.json");
            JSONObject jsonObject = new JSONObject(result);
            JSONArray data = (JSONArray) jsonObject.opt("data");
            for (int i = 0; i < data.length(); i++) {
                JSONObject jsonObject1 = (JSONObject) data.get(i);
                if (jsonObject1.has("type") && ((String) jsonObject1.opt("type")).equals(tokenItem.getType())) {
                    if (jsonObject1.has("name")) {
                        mainName = (String) jsonObject1.opt("name");
                    }
                }
                if (!TextUtil.isEmpty(mainName)) {
                    return mainName;
                }
            }
            return mainName;
        } catch (Exception e) {
            return mainName;
        }
    }

    public static boolean isATOM(String coinName) {
        return "ATOM".equals(coinName);
    }

    /**
     * coinName must not be null, because getCoinTypeByName switches on it. An unmapped code gives
     * false.
     */
    public static boolean isBlockChainOfPolkadot(String coinName) {
        CoinType coinType = getCoinTypeByName(coinName);
        if (coinType == null) return false;
        Blockchain blockchain = coinType.blockchain();
        return Blockchain.POLKADOT == blockchain || Blockchain.KUSAMA == blockchain;
    }

    /**
     * Exact-case match on the code alone, with no address involved.
     */
    public static boolean isBlockchainOfEthereum(String coinName) {
        return "ETH".equals(coinName) || "ETC".equals(coinName);
    }

    public static boolean isBlockchainOfLUNA(String coinName) {
        return "LUNA".equals(coinName);
    }

    public static boolean isBlockchainOfLUNC(String coinName) {
        return "LUNC".equals(coinName);
    }

    public static boolean isDOT(String coinName) {
        return "DOT".equals(coinName);
    }

    public static boolean isETC(String coinName) {
        return "ETC".equals(coinName);
    }

    /**
     * Case-sensitive, and ignores the address, so native ETH and ETH tokens both pass.
     */
    public static boolean isEth(TokenItem tokenItem) {
        return "ETH".equals(tokenItem.getType());
    }

    /**
     * Matches any FET code. The TokenItem overload further down also requires an empty address.
     */
    public static boolean isFET(String coinName) {
        return "FET".equals(coinName);
    }

    public static boolean isFTM(TokenItem tokenItem) {
        return "FTM".equals(tokenItem.getType()) && TextUtils.isEmpty(tokenItem.getAddress());
    }

    public static boolean isFTMToken(TokenItem tokenItem) {
        return "FTM".equals(tokenItem.getType()) && !TextUtils.isEmpty(tokenItem.getAddress());
    }

    public static boolean isHNS(String coinName) {
        return "HNS".equals(coinName);
    }

    public static boolean isHNS(TokenItem tokenItem) {
        return "HNS".equals(tokenItem.getType());
    }

    public static boolean isICX(TokenItem tokenItem) {
        return "ICX".equals(tokenItem.getType());
    }

    public static boolean isKAS(TokenItem tokenItem) {
        return "KAS".equals(tokenItem.getType());
    }

    public static boolean isKAVA(String coinName) {
        return "KAVA".equals(coinName);
    }

    /**
     * Ignores case, while isKAVA(String) needs exactly "KAVA".
     */
    public static boolean isKAVA(TokenItem tokenItem) {
        return "KAVA".equalsIgnoreCase(tokenItem.getType());
    }

    public static boolean isKDA(TokenItem tokenItem) {
        return "KDA".equals(tokenItem.getType());
    }

    public static boolean isKSM(TokenItem tokenItem) {
        return "KSM".equals(tokenItem.getType());
    }

    /**
     * Ignores case and requires an empty address. No LUNA token check appears alongside it.
     */
    public static boolean isLUNA(TokenItem tokenItem) {
        return "LUNA".equalsIgnoreCase(tokenItem.getType()) && TextUtils.isEmpty(tokenItem.getAddress());
    }

    public static boolean isLUNC(TokenItem tokenItem) {
        return "LUNC".equalsIgnoreCase(tokenItem.getType()) && TextUtils.isEmpty(tokenItem.getAddress());
    }

    /**
     * Case-sensitive, while isLUNC ignores case. So type "lunc" with an address passes neither
     * check.
     */
    public static boolean isLUNCToken(TokenItem tokenItem) {
        return "LUNC".equals(tokenItem.getType()) && !TextUtils.isEmpty(tokenItem.getAddress());
    }

    public static boolean isLTC(TokenItem tokenItem) {
        return "LTC".equals(tokenItem.getType());
    }

    public static boolean isMATIC(TokenItem tokenItem) {
        return "POL".equals(tokenItem.getType()) && TextUtils.isEmpty(tokenItem.getAddress());
    }

    public static boolean isMATICToken(TokenItem tokenItem) {
        return "POL".equals(tokenItem.getType()) && !TextUtils.isEmpty(tokenItem.getAddress());
    }

    public static boolean isMERL(TokenItem tokenItem) {
        return "MERL".equals(tokenItem.getType()) && TextUtils.isEmpty(tokenItem.getAddress());
    }

    public static boolean isMERLToken(TokenItem tokenItem) {
        return "MERL".equals(tokenItem.getType()) && !TextUtils.isEmpty(tokenItem.getAddress());
    }

    public static boolean isMINA(TokenItem tokenItem) {
        return "MINA".equals(tokenItem.getType());
    }

    public static boolean isNEAR(TokenItem tokenItem) {
        return "NEAR".equals(tokenItem.getType());
    }

    public static boolean isONT(TokenItem tokenItem) {
        return "ONT".equals(tokenItem.getType()) && TextUtils.isEmpty(tokenItem.getAddress());
    }

    public static boolean isONTToken(TokenItem tokenItem) {
        return "ONT".equals(tokenItem.getType()) && !TextUtils.isEmpty(tokenItem.getAddress());
    }

    public static boolean isOP(TokenItem tokenItem) {
        return "OP".equals(tokenItem.getType()) && TextUtils.isEmpty(tokenItem.getAddress());
    }

    public static boolean isOPToken(TokenItem tokenItem) {
        return "OP".equals(tokenItem.getType()) && !TextUtils.isEmpty(tokenItem.getAddress());
    }

    public static boolean isROSE(TokenItem tokenItem) {
        return "ROSE".equals(tokenItem.getType());
    }

    public static boolean isRVN(TokenItem tokenItem) {
        return "RVN".equals(tokenItem.getType());
    }

    public static boolean isSEI(String coinName) {
        return "SEI".equals(coinName);
    }

    /**
     * Native SEI only. isSEI(String) matches the code alone, and hasMemo relies on this stricter
     * form.
     */
    public static boolean isSEI(TokenItem tokenItem) {
        return "SEI".equals(tokenItem.getType()) && TextUtils.isEmpty(tokenItem.getAddress());
    }

    public static boolean isSOLANA(TokenItem tokenItem) {
        return "SOL".equals(tokenItem.getType()) && TextUtils.isEmpty(tokenItem.getAddress());
    }

    public static boolean isSOLANAToken(TokenItem tokenItem) {
        return "SOL".equals(tokenItem.getType()) && !TextUtils.isEmpty(tokenItem.getAddress());
    }

    public static boolean isSUI(TokenItem tokenItem) {
        return "SUI".equals(tokenItem.getType()) && TextUtils.isEmpty(tokenItem.getAddress());
    }

    public static boolean isSUIToken(TokenItem tokenItem) {
        return "SUI".equals(tokenItem.getType()) && !TextUtils.isEmpty(tokenItem.getAddress());
    }

    public static boolean isSYS(TokenItem tokenItem) {
        return "SYS".equals(tokenItem.getType());
    }

    /**
     * Sonic's code is the single letter "S", the same one getCoinTypeByName uses.
     */
    public static boolean isSonic(TokenItem tokenItem) {
        return "S".equals(tokenItem.getType()) && TextUtils.isEmpty(tokenItem.getAddress());
    }

    public static boolean isSonicToken(TokenItem tokenItem) {
        return "S".equals(tokenItem.getType()) && !TextUtils.isEmpty(tokenItem.getAddress());
    }

    /**
     * Exact-case match against five codes. A null name gives false.
     */
    public static boolean isStaking(String coinName) {
        return "ATOM".equals(coinName)
                || "KAVA".equals(coinName)
                || "IRIS".equals(coinName)
                || "LUNA".equals(coinName)
                || "LUNC".equals(coinName);
    }

    /**
     * Returns a boxed Boolean. getType() must be non-null, since equals is called on it. The
     * address is ignored, so tokens of these chains pass as well.
     */
    public static Boolean isSupportAcc(TokenItem tokenItem) {
        return tokenItem.getType().equals("ETH")
                || tokenItem.getType().equals("BNB")
                || tokenItem.getType().equals("CET")
                || tokenItem.getType().equals("POL")
                || tokenItem.getType().equals("FTM")
                || tokenItem.getType().equals("AVAX")
                || tokenItem.getType().equals("ARB")
                || tokenItem.getType().equals("OP")
                || tokenItem.getType().equals("BASE")
                || tokenItem.getType().equals("MERL");
    }

    /**
     * Linear scan with an exact, case-sensitive match against CoinConfig.SUPPORT_MEMO_COINS,
     * returning on the first hit. isMemoCoin reads the same list but ignores case and adds CET.
     */
    public static boolean isSupportMemo(TokenItem tokenItem) {
        boolean isSupport = false;
        for (int i = 0; i < CoinConfig.SUPPORT_MEMO_COINS.length; i++) {
            if (tokenItem.getType().equals(CoinConfig.SUPPORT_MEMO_COINS[i])) {
                return true;
            }
        }
        return isSupport;
    }

    public static boolean isSupportMemoOrTag(TokenItem tokenItem) {
        return isSupportMemo(tokenItem) || isSupportTag(tokenItem);
    }

    /**
     * Same scan over CoinConfig.SUPPORT_TAG_COINS. The item's type must be non-null.
     */
    public static boolean isSupportTag(TokenItem tokenItem) {
        boolean isSupport = false;
        for (int i = 0; i < CoinConfig.SUPPORT_TAG_COINS.length; i++) {
            if (tokenItem.getType().equals(CoinConfig.SUPPORT_TAG_COINS[i])) {
                return true;
            }
        }
        return isSupport;
    }

    public static boolean isTON(TokenItem tokenItem) {
        return "TON".equals(tokenItem.getType()) && TextUtils.isEmpty(tokenItem.getAddress());
    }

    public static boolean isTONToken(TokenItem tokenItem) {
        return "TON".equals(tokenItem.getType()) && !TextUtils.isEmpty(tokenItem.getAddress());
    }

    /**
     * Native TRX: the type in any case and an empty address. isTRXToken is its complement for TRX
     * items.
     */
    public static boolean isTRX(TokenItem tokenItem) {
        return "TRX".equalsIgnoreCase(tokenItem.getType()) && TextUtils.isEmpty(tokenItem.getAddress());
    }

    public static boolean isTRX(String coinName) {
        return "TRX".equals(coinName);
    }

    public static boolean isTRXToken(TokenItem tokenItem) {
        return "TRX".equalsIgnoreCase(tokenItem.getType()) && !TextUtils.isEmpty(tokenItem.getAddress());
    }

    /**
     * The one token test here that is null-safe: a null item is not a token. Token-ness is
     * whatever TextUtil.isEmpty reports for the address, while most type-specific checks use
     * Android's TextUtils.isEmpty.
     */
    public static boolean isToken(TokenItem tokenItem) {
        return tokenItem != null && !TextUtil.isEmpty(tokenItem.getAddress());
    }

    /**
     * VET is decided by symbol, not by address. The native coin is any VET-typed item whose symbol
     * is "VET" in any case.
     */
    public static boolean isVET(TokenItem tokenItem) {
        return "VET".equalsIgnoreCase(tokenItem.getType()) && "VET".equalsIgnoreCase(tokenItem.getSymbol());
    }

    /**
     * Needs a symbol other than VET and a non-empty address. So a VET-typed item with another
     * symbol and an empty address passes neither this nor isVET.
     */
    public static boolean isVETToken(TokenItem tokenItem) {
        return "VET".equalsIgnoreCase(tokenItem.getType())
                && !"VET".equalsIgnoreCase(tokenItem.getSymbol())
                && !TextUtil.isEmpty(tokenItem.getAddress());
    }

    public static boolean isXEC(TokenItem tokenItem) {
        return "XEC".equals(tokenItem.getType());
    }

    /**
     * Ignores case, while isXLM(String) needs exactly "XLM". The XRP and XTZ TokenItem checks
     * below also ignore case.
     */
    public static boolean isXLM(TokenItem tokenItem) {
        return "XLM".equalsIgnoreCase(tokenItem.getType());
    }

    public static boolean isXLM(String coinName) {
        return "XLM".equals(coinName);
    }

    public static boolean isXRP(TokenItem tokenItem) {
        return "XRP".equalsIgnoreCase(tokenItem.getType());
    }

    public static boolean isXRP(String coinName) {
        return "XRP".equals(coinName);
    }

    public static boolean isXTZ(TokenItem tokenItem) {
        return "XTZ".equalsIgnoreCase(tokenItem.getType());
    }

    public static boolean isZEC(TokenItem tokenItem) {
        return "ZEC".equals(tokenItem.getType());
    }

    public static boolean isZEC(String coinName) {
        return "ZEC".equals(coinName);
    }

    public static boolean isZEN(TokenItem tokenItem) {
        return "ZEN".equals(tokenItem.getType());
    }

    public static boolean isZEN(String coinName) {
        return "ZEN".equals(coinName);
    }

    public static boolean isZIL(TokenItem tokenItem) {
        return "ZIL".equals(tokenItem.getType());
    }

    /**
     * Prefix match, case-sensitive. If the list holds a code X, then an identifier such as
     * "X.<address>" built by createTokenType also matches. A null coinName throws.
     */
    public static boolean startWithPaymentChain(String coinName) {
        for (int i = 0; i < CoinConfig.SUPPORT_PAYMENT_COIN.length; i++) {
            if (coinName.startsWith(CoinConfig.SUPPORT_PAYMENT_COIN[i])) {
                return true;
            }
        }
        return false;
    }

    public static boolean isIRIS(String coinName) {
        return "IRIS".equals(coinName);
    }

    public static boolean isIRIS(TokenItem tokenItem) {
        return "IRIS".equals(tokenItem.getType());
    }

    /**
     * Native FET only: the type "FET" and an empty address. hasMemo uses this, so FET tokens get
     * no memo there.
     */
    public static boolean isFET(TokenItem tokenItem) {
        return "FET".equals(tokenItem.getType()) && TextUtils.isEmpty(tokenItem.getAddress());
    }

    // The coin-type checks below are the ones the older asset-detail, transaction and receipt
    // screens call; they take the coin code those screens pass around ("CET", "BTC", ...).

    public static boolean isCET(String coinName) {
        // Ignores case. A null name gives false, because String.equalsIgnoreCase returns false for
        // null.
        return "CET".equalsIgnoreCase(coinName);
    }

    /**
     * CET balances split into available, locked, warehouse, pending-order, share and bancor parts,
     * so its asset screens show a frozen amount.
     */
    public static boolean hasFreezeBalance(String coinName) {
        return isCET(coinName);
    }

    /**
     * Coins whose balance and list reload wait 2 seconds after a wallet refresh: those whose
     * balance has frozen parts, which the chain settles after the broadcast.
     */
    public static boolean isDelayedCoin(String coinName) {
        return hasFreezeBalance(coinName);
    }

    /**
     * Coins whose transactions carry a memo and open the memo detail screen: the memo coins of
     * CoinConfig and CET. The match ignores case, since the list pages pass the coin code as given.
     */
    public static boolean isMemoCoin(String coinName) {
        // CET is checked before the list, so it counts even though SUPPORT_MEMO_COINS is not
        // consulted for it.
        if (isCET(coinName)) {
            return true;
        }
        // Each list entry is the receiver, so a null coinName compares as false and the method
        // returns false.
        for (String memoCoin : CoinConfig.SUPPORT_MEMO_COINS) {
            if (memoCoin.equalsIgnoreCase(coinName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * CET transaction records may come with an "id" instead of "_id".
     */
    public static boolean hasAlternateId(String coinName) {
        return isCET(coinName);
    }

    /**
     * SLP tokens of the BCH chain, which the coin list types "SLP".
     */
    public static boolean isSlpToken(TokenItem tokenItem) {
        // Needs a non-empty address and the type "SLP" in any case. "SLP" has no entry in
        // getCoinTypeByName, so blockchain-based checks do not see these tokens.
        return isToken(tokenItem) && "SLP".equalsIgnoreCase(tokenItem.getType());
    }

    /**
     * UTXO coins: those of CoinConfig.SUPPORT_UTXO_COINS, as CoinConfigStore.isUtxoCoin reads them.
     * Their transactions list from and to addresses instead of one other address. A null or unknown
     * coin is not one.
     */
    public static boolean isUtxo(String coinName) {
        // The name is upper-cased with Locale.ROOT before an exact lookup, so "ltc" is checked as
        // "LTC". A list entry stored in lower case could never match.
        return coinName != null && Arrays.asList(CoinConfig.SUPPORT_UTXO_COINS).contains(coinName.toUpperCase(Locale.ROOT));
    }
}
