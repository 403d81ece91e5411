// Stand-in for Scarlet's type helper (see ../Scarlet.kt).
@file:JvmName("TypeUtils")
package com.tinder.scarlet.utils

import java.lang.reflect.GenericArrayType
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.lang.reflect.TypeVariable
import java.lang.reflect.WildcardType

/** The class a type names: List for List<String>, the bound of a wildcard or variable. */
fun getRawType(type: Type): Class<*> = when (type) {
    is Class<*> -> type
    is ParameterizedType -> type.rawType as Class<*>
    is GenericArrayType -> java.lang.reflect.Array.newInstance(getRawType(type.genericComponentType), 0).javaClass
    is WildcardType -> getRawType(type.upperBounds[0])
    is TypeVariable<*> -> Any::class.java
    else -> throw IllegalArgumentException("Unexpected type $type")
}
