/*
 * Helpers over the reflection wrappers that list non-extension member properties, test for
 * extension callables and find the primary constructor.
 */
package com.walletconnect

internal fun <T> KClassRef<T>.getMemberProperties(): Collection<MemberPropertyRef<T, *>> {
    // The cast means any `KClassRef` that is not a `KClassRefImpl` throws `ClassCastException`.
    return (this as KClassRefImpl<T>).data.invoke().allMembers
        .filter { it.isNotExtension() }
        .filterIsInstance<MemberPropertyRef<T, *>>()
}

internal fun CallableRef<*>.isNotExtension() = !isExtension()

internal fun CallableRef<*>.isExtension(): Boolean {
    return descriptor.extensionReceiverParameter != null
}

internal fun <T> KClassRef<T>.getPrimaryConstructor(): FunctionRef<T>? {
    // Returns null when no constructor is marked primary.
    return (this as KClassRefImpl<T>).constructors.firstOrNull {
        ((it as FunctionRefImpl).descriptor as ConstructorInfo).isPrimary
    }
}
