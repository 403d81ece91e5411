package com.walletconnect

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import java.lang.reflect.ParameterizedType

/**
 * Inflates the ViewBinding class that the receiver's class (or one of its superclasses) names as a
 * type argument, e.g. MyActivity : BaseBindingActivity<ActivityMyBinding>.
 */
@Suppress("UNCHECKED_CAST")
fun <VB : ViewBinding> Any.inflateActivityBinding(inflater: LayoutInflater): VB =
    bindingClass(javaClass).getMethod("inflate", LayoutInflater::class.java).invoke(null, inflater) as VB

@Suppress("UNCHECKED_CAST")
fun <VB : ViewBinding> Any.inflateFragmentBinding(inflater: LayoutInflater, container: ViewGroup?, attachToParent: Boolean): VB =
    bindingClass(javaClass)
        .getMethod("inflate", LayoutInflater::class.java, ViewGroup::class.java, Boolean::class.javaPrimitiveType)
        .invoke(null, inflater, container, attachToParent) as VB

/** Whether the receiver's class names a concrete ViewBinding type argument (not the plain ViewBinding). */
fun Any.hasActivityBinding(): Boolean =
    runCatching { bindingClass(javaClass) != ViewBinding::class.java }.getOrDefault(false)

private fun bindingClass(type: Class<*>): Class<*> {
    var current: Class<*>? = type
    while (current != null) {
        val superType = current.genericSuperclass
        if (superType is ParameterizedType) {
            superType.actualTypeArguments.forEach { arg ->
                if (arg is Class<*> && ViewBinding::class.java.isAssignableFrom(arg)) return arg
            }
        }
        current = current.superclass
    }
    throw IllegalStateException("${type.name} names no ViewBinding type argument")
}
