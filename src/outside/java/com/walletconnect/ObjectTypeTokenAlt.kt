/*
 * Another Gson TypeToken over Any; subclassing it captures the type argument.
 */
package com.walletconnect

import com.google.gson.reflect.TypeToken

internal class ObjectTypeToken4 : TypeToken<Any>()
