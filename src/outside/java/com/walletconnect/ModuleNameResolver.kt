/*
 * Finds the Java module name of a continuation's class by reflection through Class.getModule,
 * Module.getDescriptor and ModuleDescriptor.name. The Method lookups run on the first call and the
 * results are cached. If any lookup throws, a holder with no methods is cached instead, so every
 * later call returns null at once.
 */
package com.walletconnect

import java.lang.reflect.Method

object ModuleNameResolver {
    private class MethodHolder(
        val getModuleMethod: Method?,
        val getDescriptorMethod: Method?,
        val nameMethod: Method?
    )

    private var cachedMethods: MethodHolder? = null
    private val fallback = MethodHolder(null, null, null)

    private fun resolveMethods(continuation: CoroutineContinuation): MethodHolder {
        try {
            val getModuleMethod = Class::class.java
                .getDeclaredMethod("getModule")
            val moduleClass = continuation::class.java.classLoader
                .loadClass("java.lang.Module")
            val getDescriptorMethod = moduleClass
                .getDeclaredMethod("getDescriptor")
            val moduleDescriptorClass = continuation::class.java.classLoader
                .loadClass("java.lang.module.ModuleDescriptor")
            val nameMethod = moduleDescriptorClass.getDeclaredMethod("name")

            val holder = MethodHolder(getModuleMethod, getDescriptorMethod, nameMethod)
            cachedMethods = holder
            return holder
        } catch (e: Exception) {
            cachedMethods = fallback
            return fallback
        }
    }

    fun getModuleName(continuation: CoroutineContinuation): String? {
        // There is no lock, so concurrent first calls may each resolve the methods; each stores an
        // equivalent holder.
        val methods = cachedMethods ?: resolveMethods(continuation)
        // The identity check against fallback tells a failed lookup apart from a resolved one.
        if (methods === fallback) return null

        val module = methods.getModuleMethod?.invoke(continuation::class.java) ?: return null
        // An unnamed module has a null descriptor, and in that case null is returned.
        val descriptor = methods.getDescriptorMethod?.invoke(module) ?: return null
        return methods.nameMethod?.invoke(descriptor) as? String
    }
}
