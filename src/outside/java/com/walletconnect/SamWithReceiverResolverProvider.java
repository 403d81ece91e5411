/*
 * Holds an iterable of resolvers and a cache taken from the storage manager's f(). Both
 * constructor arguments first go through b13.h with their names.
 */
package com.walletconnect;

public final class SamWithReceiverResolverProvider implements uu5 {
    public final vb0<jj0, kg6> cache;
    public final Iterable<Object> samWithReceiverResolvers;

    public SamWithReceiverResolverProvider(pp6 storageManager, Iterable<? extends Object> samWithReceiverResolvers) {
        b13.h(storageManager, "storageManager");
        b13.h(samWithReceiverResolvers, "samWithReceiverResolvers");
        this.samWithReceiverResolvers = (Iterable<Object>) samWithReceiverResolvers;
        this.cache = storageManager.f();
    }


}
