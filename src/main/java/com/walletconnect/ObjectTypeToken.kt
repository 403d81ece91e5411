/*
 * Gson TypeToken that captures the Any (Object) type for reflection-based parsing.
 */
package com.walletconnect

import com.google.gson.reflect.TypeToken

class ObjectTypeToken : TypeToken<Any>()
