// Stand-in for Trust Wallet Core's wallet.core.jni.Blockchain (native library not served): the chain families the app switches on.
package wallet.core.jni;

public enum Blockchain {
    BITCOIN, ETHEREUM, TRON, VECHAIN, ICON, KADENA, COSMOS, DECRED, ZCASH, HANDSHAKE, HORIZEN,
    NERVOS, RIPPLE, ZILLIQA, ERGO, KASPA, POLKADOT, KUSAMA, STELLAR, TEZOS, ALGORAND,
    OASISNETWORK, NEAR, SOLANA, SUI, APTOS, THEOPENNETWORK, CARDANO, ONTOLOGY, MINA, CONFLUX
}
