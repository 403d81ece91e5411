package com.walletconnect

import androidx.annotation.StringRes
import com.dallavan.wallet.R
import java.io.IOException

/** An error a screen shows with one of the app's strings. */
class ResErrorException(@StringRes val resId: Int, cause: Throwable? = null) : Exception(cause) {
    fun messageResId(): Int = resId
}

/** Turns a failed request into the error a screen shows. */
object ErrorMapper {

    /** Network failures become the network error text, a server refusal keeps its message. */
    @JvmStatic
    fun map(throwable: Throwable): Exception = when (throwable) {
        is ResErrorException -> throwable
        is MessageException -> throwable
        is ApiException -> if (throwable.message.isNotEmpty()) MessageException(throwable.message) else toError(throwable)
        else -> toError(throwable)
    }

    /** The app string for the failure: the network error text for I/O failures. */
    @JvmStatic
    fun toError(throwable: Throwable): ResErrorException = when {
        throwable is ResErrorException -> throwable
        throwable is IOException || throwable.cause is IOException -> ResErrorException(R.string.network_error, throwable)
        else -> ResErrorException(R.string.common_data_error, throwable)
    }
}
