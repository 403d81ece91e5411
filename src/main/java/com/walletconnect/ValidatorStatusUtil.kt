package com.walletconnect

import android.content.Context
import com.dallavan.wallet.R
import com.dallavan.wallet.model.response.staking.Validator
import java.util.Locale

/** The status label of a staking validator; a bonded validator (or one without a status) has none. */
object ValidatorStatusUtil {
    @JvmStatic
    fun getStatusText(context: Context?, validator: Validator?): String {
        val status = validator?.status?.uppercase(Locale.ROOT) ?: return ""
        return when {
            status.contains("UNBONDING") -> context?.getString(R.string.validator_status_unbonding) ?: ""
            status.contains("UNBONDED") -> context?.getString(R.string.validator_status_unbonded) ?: ""
            else -> ""
        }
    }
}
