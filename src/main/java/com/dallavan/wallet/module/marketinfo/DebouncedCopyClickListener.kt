package com.dallavan.wallet.module.marketinfo

import android.view.View
import com.dallavan.wallet.R
import com.dallavan.wallet.util.CopyUtil
import com.dallavan.wallet.util.ToastUtil
import com.dallavan.wallet.util.ClickUtil
/**
 * 同一控件在 spanTime 内的重复点击会被忽略
 */
class DebouncedCopyClickListener(
    private val spanTime: Long,
    private val address: String?,
    private val dialog: ContractAddressDialog
) : View.OnClickListener {
    override fun onClick(v: View) {
        val curTime = System.currentTimeMillis()
        // Shares ClickUtil state with the dismiss listener; a tap on a different view id is never
        // treated as a fast click.
        val isFastClick = (ClickUtil.lastClickTime != 0L
                && curTime - ClickUtil.lastClickTime < spanTime
                && ClickUtil.lastClickViewId == v.id)
        ClickUtil.lastClickTime = curTime
        ClickUtil.lastClickViewId = v.id
        // Copies the address, which may be null if the argument was absent, shows a toast, then
        // closes the dialog.
        if (!isFastClick) {
            CopyUtil.copy(address)
            ToastUtil.show(dialog.getString(R.string.copy_successfully))
            dialog.dismiss()
        }
    }
}
