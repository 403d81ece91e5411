/*
 * Gson type token for Any; the subclass keeps the type argument available at runtime.
 */
package com.walletconnect

import com.google.gson.reflect.TypeToken

class ObjectTypeToken3 : TypeToken<Any>()
