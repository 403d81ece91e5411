// Stand-in for Trust Wallet Core's wallet.core.jni.EthereumAbiFunction (native library not served): the function type the app's EthereumAbiEncoder declares; nothing in the app builds or reads one.
package wallet.core.jni;

public class EthereumAbiFunction {
    private EthereumAbiFunction() {
    }
}
