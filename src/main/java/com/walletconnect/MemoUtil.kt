package com.walletconnect

import android.content.Context
import com.dallavan.wallet.R

/** The memo (or XRP destination tag) row of a coin's transactions. */
object MemoUtil {
    private val MEMO_TYPES = setOf("XLM", "ATOM", "LUNC", "LUNA", "FET", "IRIS", "KAVA", "TON", "SEI", "MINA")

    /** Whether transfers of this chain carry a memo or a destination tag. */
    @JvmStatic
    fun isMemoOrTag(type: String?): Boolean = type in MEMO_TYPES || type == "XRP"

    /** The title of the memo row: "Memo", "Destination tag" for XRP, or the plain remark. */
    @JvmStatic
    fun getMemoTitle(context: Context, type: String?): String = context.getString(
        when {
            type in MEMO_TYPES -> R.string.memo
            type == "XRP" -> R.string.destination_tag
            else -> R.string.remark_1
        }
    )
}
