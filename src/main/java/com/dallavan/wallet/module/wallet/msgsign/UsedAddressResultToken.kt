/*
 * Captures the generic type HttpResult<UsedAddress> so Gson can parse the used-address response.
 */
package com.dallavan.wallet.module.wallet.msgsign

import com.google.gson.reflect.TypeToken
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.model.response.subaddress.UsedAddress

internal class UsedAddressResultToken : TypeToken<HttpResult<UsedAddress>>()
