/*
 * Gson TypeToken for Any, exposing the captured generic type.
 */
package com.walletconnect

import com.google.gson.reflect.TypeToken

class ObjectTypeToken2 : TypeToken<Any>()
