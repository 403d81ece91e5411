// Stand-in for Trust Wallet Core's wallet.core.jni.CoinType (native library not served): the coins the app names, with their SLIP-44 number, chain family, curve, default path and address parameters.
package wallet.core.jni;

/**
 * This stub defines only the coins listed here, a small part of Wallet Core's CoinType. It also
 * leaves out that class's other methods, such as deriving an address from a private key or
 * validating an address string.
 */
public enum CoinType {
    BITCOIN(0, Blockchain.BITCOIN, Curve.SECP256K1, "m/84'/0'/0'/0/0", "bc", 0x00),
    BITCOINCASH(145, Blockchain.BITCOIN, Curve.SECP256K1, "m/44'/145'/0'/0/0", "bitcoincash", 0x00),
    ECASH(899, Blockchain.BITCOIN, Curve.SECP256K1, "m/44'/899'/0'/0/0", "ecash", 0x00),
    LITECOIN(2, Blockchain.BITCOIN, Curve.SECP256K1, "m/84'/2'/0'/0/0", "ltc", 0x30),
    DOGECOIN(3, Blockchain.BITCOIN, Curve.SECP256K1, "m/44'/3'/0'/0/0", null, 0x1e),
    BITCOINSV(236, Blockchain.BITCOIN, Curve.SECP256K1, "m/44'/236'/0'/0/0", null, 0x00),
    DASH(5, Blockchain.BITCOIN, Curve.SECP256K1, "m/44'/5'/0'/0/0", null, 0x4c),
    DIGIBYTE(20, Blockchain.BITCOIN, Curve.SECP256K1, "m/84'/20'/0'/0/0", "dgb", 0x1e),
    RAVENCOIN(175, Blockchain.BITCOIN, Curve.SECP256K1, "m/44'/175'/0'/0/0", null, 0x3c),
    SYSCOIN(57, Blockchain.BITCOIN, Curve.SECP256K1, "m/84'/57'/0'/0/0", "sys", 0x3f),
    DECRED(42, Blockchain.DECRED, Curve.SECP256K1, "m/44'/42'/0'/0/0", null, 0x073f),
    ZCASH(133, Blockchain.ZCASH, Curve.SECP256K1, "m/44'/133'/0'/0/0", null, 0x1cb8),
    HORIZEN(121, Blockchain.HORIZEN, Curve.SECP256K1, "m/44'/121'/0'/0/0", null, 0x2089),
    HANDSHAKE(5353, Blockchain.HANDSHAKE, Curve.SECP256K1, "m/44'/5353'/0'/0/0", "hs", 0),
    ETHEREUM(60, Blockchain.ETHEREUM, Curve.SECP256K1, "m/44'/60'/0'/0/0", null, 0),
    ETHEREUMCLASSIC(61, Blockchain.ETHEREUM, Curve.SECP256K1, "m/44'/61'/0'/0/0", null, 0),
    SMARTCHAIN(20000714, Blockchain.ETHEREUM, Curve.SECP256K1, "m/44'/60'/0'/0/0", null, 0),
    COINEXSMARTCHAIN(52, Blockchain.ETHEREUM, Curve.SECP256K1, "m/44'/60'/0'/0/0", null, 0),
    POLYGON(966, Blockchain.ETHEREUM, Curve.SECP256K1, "m/44'/60'/0'/0/0", null, 0),
    FANTOM(1007, Blockchain.ETHEREUM, Curve.SECP256K1, "m/44'/60'/0'/0/0", null, 0),
    AVALANCHECCHAIN(10009000, Blockchain.ETHEREUM, Curve.SECP256K1, "m/44'/60'/0'/0/0", null, 0),
    ARBITRUM(10042221, Blockchain.ETHEREUM, Curve.SECP256K1, "m/44'/60'/0'/0/0", null, 0),
    OPTIMISM(10000070, Blockchain.ETHEREUM, Curve.SECP256K1, "m/44'/60'/0'/0/0", null, 0),
    BASE(8453, Blockchain.ETHEREUM, Curve.SECP256K1, "m/44'/60'/0'/0/0", null, 0),
    MERLIN(4200, Blockchain.ETHEREUM, Curve.SECP256K1, "m/44'/60'/0'/0/0", null, 0),
    SONIC(10000146, Blockchain.ETHEREUM, Curve.SECP256K1, "m/44'/60'/0'/0/0", null, 0),
    ECOCHAIN(10000553, Blockchain.ETHEREUM, Curve.SECP256K1, "m/44'/60'/0'/0/0", null, 0),
    TRON(195, Blockchain.TRON, Curve.SECP256K1, "m/44'/195'/0'/0/0", null, 0x41),
    VECHAIN(818, Blockchain.VECHAIN, Curve.SECP256K1, "m/44'/818'/0'/0/0", null, 0),
    ICON(74, Blockchain.ICON, Curve.SECP256K1, "m/44'/74'/0'/0/0", null, 0),
    CONFLUXNETWORK(503, Blockchain.CONFLUX, Curve.SECP256K1, "m/44'/503'/0'/0/0", null, 0),
    COSMOS(118, Blockchain.COSMOS, Curve.SECP256K1, "m/44'/118'/0'/0/0", "cosmos", 0),
    KAVA(459, Blockchain.COSMOS, Curve.SECP256K1, "m/44'/459'/0'/0/0", "kava", 0),
    IRISNET(566, Blockchain.COSMOS, Curve.SECP256K1, "m/44'/118'/0'/0/0", "iaa", 0),
    TERRA(330, Blockchain.COSMOS, Curve.SECP256K1, "m/44'/330'/0'/0/0", "terra", 0),
    TERRACLASSIC(330, Blockchain.COSMOS, Curve.SECP256K1, "m/44'/330'/0'/0/0", "terra", 0),
    FETCHAI(118, Blockchain.COSMOS, Curve.SECP256K1, "m/44'/118'/0'/0/0", "fetch", 0),
    SEI(118, Blockchain.COSMOS, Curve.SECP256K1, "m/44'/118'/0'/0/0", "sei", 0),
    XRP(144, Blockchain.RIPPLE, Curve.SECP256K1, "m/44'/144'/0'/0/0", null, 0),
    ZILLIQA(313, Blockchain.ZILLIQA, Curve.SECP256K1, "m/44'/313'/0'/0/0", "zil", 0),
    NERVOSCKB(309, Blockchain.NERVOS, Curve.SECP256K1, "m/44'/309'/0'/0/0", "ckb", 0),
    ERGO(429, Blockchain.ERGO, Curve.SECP256K1, "m/44'/429'/0'/0/0", null, 0x01),
    KASPA(111111, Blockchain.KASPA, Curve.SECP256K1, "m/44'/111111'/0'/0/0", "kaspa", 0),
    KADENA(626, Blockchain.KADENA, Curve.ED25519, "m/44'/626'/0'/0'/0'", null, 0),
    POLKADOT(354, Blockchain.POLKADOT, Curve.SR25519, "m/44'/354'/0'/0'/0'", null, 0),
    KUSAMA(434, Blockchain.KUSAMA, Curve.SR25519, "m/44'/434'/0'/0'/0'", null, 2),
    STELLAR(148, Blockchain.STELLAR, Curve.ED25519, "m/44'/148'/0'", null, 0),
    TEZOS(1729, Blockchain.TEZOS, Curve.ED25519, "m/44'/1729'/0'/0'", null, 0),
    ALGORAND(283, Blockchain.ALGORAND, Curve.ED25519, "m/44'/283'/0'/0'/0'", null, 0),
    OASIS(474, Blockchain.OASISNETWORK, Curve.ED25519, "m/44'/474'/0'", "oasis", 0),
    NEAR(397, Blockchain.NEAR, Curve.ED25519, "m/44'/397'/0'", null, 0),
    SOLANA(501, Blockchain.SOLANA, Curve.ED25519, "m/44'/501'/0'/0'", null, 0),
    SUI(784, Blockchain.SUI, Curve.ED25519, "m/44'/784'/0'/0'/0'", null, 0),
    APTOS(637, Blockchain.APTOS, Curve.ED25519, "m/44'/637'/0'/0'/0'", null, 0),
    TON(607, Blockchain.THEOPENNETWORK, Curve.ED25519, "m/44'/607'/0'", null, 0),
    CARDANO(1815, Blockchain.CARDANO, Curve.ED25519EXTENDEDCARDANO, "m/1852'/1815'/0'/0/0", "addr", 0),
    ONTOLOGY(1024, Blockchain.ONTOLOGY, Curve.NIST256P1, "m/44'/1024'/0'/0/0", null, 0x17),
    MINA(12586, Blockchain.MINA, Curve.SECP256K1, "m/44'/12586'/0'/0/0", null, 0);

    private final int value;
    private final Blockchain blockchain;
    private final Curve curve;
    private final String derivationPath;
    private final String hrp;
    private final int prefix;

    CoinType(int value, Blockchain blockchain, Curve curve, String derivationPath, String hrp, int prefix) {
        this.value = value;
        this.blockchain = blockchain;
        this.curve = curve;
        this.derivationPath = derivationPath;
        this.hrp = hrp;
        this.prefix = prefix;
    }

    /** SLIP-44 coin number (chain id for EVM chains without one). */
    public int value() {
        return value;
    }

    public Blockchain blockchain() {
        return blockchain;
    }

    public Curve curve() {
        return curve;
    }

    public String derivationPath() {
        return derivationPath;
    }

    /** Bech32 / cashaddr human-readable part, or null. */
    String hrp() {
        // The human-readable part is kept as a plain string and is null for coins without one, and
        // only code in this package can read it. Wallet Core instead has a public hrp() that
        // returns an HRP enum value.
        return hrp;
    }

    /** Base58 version prefix (one or two bytes), or the SS58 network for Polkadot chains. */
    int prefix() {
        return prefix;
    }

    public int ss58Prefix() {
        return blockchain == Blockchain.POLKADOT || blockchain == Blockchain.KUSAMA ? prefix : 0;
    }

    public String deriveAddressFromPublicKey(PublicKey publicKey) {
        return new AnyAddress(publicKey, this).description();
    }
}
