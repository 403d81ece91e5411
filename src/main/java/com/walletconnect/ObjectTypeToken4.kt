/*
 * Gson type token that captures the Any type, used for untyped JSON parsing.
 */
package com.walletconnect

import com.google.gson.reflect.TypeToken

public class ObjectTypeToken4 : TypeToken<Any>() {

}
