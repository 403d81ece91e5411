/*
 * Frees the native memory behind NervosCKBAddress objects once the garbage collector finds them
 * unreachable. register pairs each address with its native handle in a phantom reference on a
 * shared queue. doDeletes drains that queue and deletes each handle, so nothing is freed until
 * doDeletes is called.
 */
package wallet.core.jni;

import java.lang.ref.PhantomReference;
import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.util.HashSet;
import java.util.Set;

class NervosCKBAddressPhantomReference extends PhantomReference<NervosCKBAddress> {
    private static ReferenceQueue<NervosCKBAddress> queue = new ReferenceQueue<NervosCKBAddress>();
    /**
     * Holds every reference object strongly; a PhantomReference that is itself collected is never
     * enqueued, and its handle would never be deleted.
     */
    private static Set<NervosCKBAddressPhantomReference> references = new HashSet<NervosCKBAddressPhantomReference>();
    private long nativeHandle;
    
    private NervosCKBAddressPhantomReference(NervosCKBAddress address, long nativeHandle) {
        super(address, queue);
        this.nativeHandle = nativeHandle;
    }

    public static void doDeletes() {
        Reference<? extends NervosCKBAddress> ref;
        // poll does not block and returns null once the queue is empty, which ends the loop.
        while ((ref = queue.poll()) != null) {
            NervosCKBAddressPhantomReference r = (NervosCKBAddressPhantomReference)ref;
            NervosCKBAddress.nativeDelete(r.nativeHandle);
            // Removing the entry after the native delete lets the reference object itself be
            // collected.
            references.remove(r);
        }
    }

    public static void register(NervosCKBAddress address, long nativeHandle) {
        NervosCKBAddressPhantomReference r = new NervosCKBAddressPhantomReference(address, nativeHandle);
        references.add(r);
    }
}
