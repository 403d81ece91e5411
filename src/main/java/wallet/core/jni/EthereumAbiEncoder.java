/*
 * Declares static native entry points around an EthereumAbiFunction object: one builds it from a
 * name string, and the others take that object to produce bytes, pair it with an encoded byte
 * array, or delete it.
 */
package wallet.core.jni;

public class EthereumAbiEncoder {
    private long nativeHandle = 0;

    private EthereumAbiEncoder() {}

    /**
     * The private constructor leaves this factory as the only way to get an instance, which holds
     * nothing but the given handle.
     */
    static EthereumAbiEncoder createFromNative(long h) {
        EthereumAbiEncoder res = new EthereumAbiEncoder();
        res.nativeHandle = h;
        return res;
    }

    public static native EthereumAbiFunction buildFunction(String function_name);
    public static native boolean decodeOutput(EthereumAbiFunction function, byte[] encoded);
    public static native byte[] encode(EthereumAbiFunction function);
    public static native void deleteFunction(EthereumAbiFunction function);
}
