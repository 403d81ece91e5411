package com.walletconnect

import com.dallavan.wallet.util.MMKVUtil

/** Address book backup preferences. */
object AddrBookUtil {

    /** Whether the "all backups cleared" explanation is still to be shown (once). */
    @JvmStatic
    fun needShowTip(): Boolean = MMKVUtil.getBoolean2("addr_book_clear_tip", true)

    @JvmStatic
    fun setNeedShowTip(show: Boolean) {
        MMKVUtil.saveBool("addr_book_clear_tip", show)
    }

    /** Whether wallet wid is still reminded to back up its address book. */
    @JvmStatic
    fun shouldRemindBackup(wid: String): Boolean = MMKVUtil.getBoolean2("addr_book_remind_$wid", true)

    @JvmStatic
    fun setRemindBackup(wid: String, remind: Boolean) {
        MMKVUtil.saveBool("addr_book_remind_$wid", remind)
    }
}
