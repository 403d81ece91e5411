/*
 * Declares a native static method that returns a String, and wraps raw native handles in instances
 * that only code in this package can create.
 */
package wallet.core.jni;

public class SignKey {
    public static native String getKey();

    private SignKey() {
    }

    /**
     * Wraps an existing native object.
     */
    static SignKey createFromNative(long rawHandle) {
        SignKey obj = new SignKey();
        obj.nativeHandle = rawHandle;
        return obj;
    }

    private long nativeHandle = 0;

}
