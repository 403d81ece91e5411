/*
 * Captures the full generic type HttpResult<Page<SystemMessageV2>> at runtime so Gson can
 * deserialize a paged message response.
 */
package com.dallavan.wallet.module.wallet.message

import com.google.gson.reflect.TypeToken
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.base.http.Page
import com.dallavan.wallet.model.response.message.SystemMessageV2

class HttpPageTypeToken : TypeToken<HttpResult<Page<SystemMessageV2>>>()
