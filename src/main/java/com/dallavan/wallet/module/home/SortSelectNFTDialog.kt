/*
 * Offers the same sort picker for the home NFT list. It keeps its own per-wallet integer under
 * TokenUrlBuilder.getXwid() plus "_home_nft_sort_type", posts NftDisplayEvent after a change, and
 * opens NFTSortActivity for manual ordering. The valid values are 0, 2 and 4 rather than a
 * continuous range. When the view is created, the listeners are bound, then the stored value picks
 * the check icon and decides whether the edit entry is disabled. The ClickUtil debounce state is
 * the same shared state that the token sort dialog uses.
 */
package com.dallavan.wallet.module.home

import android.os.Bundle
import android.view.View
import com.dallavan.wallet.R
import com.dallavan.wallet.base.widget.dialog.base.BaseBindingDialogFragment
import com.dallavan.wallet.databinding.DialogSortSelectNftBinding
import com.dallavan.wallet.module.wallet.assetmanage.NFTSortActivity
import com.dallavan.wallet.util.MMKVUtil
import com.walletconnect.AppLogger
import com.dallavan.wallet.util.ClickUtil
import com.dallavan.wallet.base.widget.dialog.base.DialogPaddingParams
import org.greenrobot.eventbus.EventBus
import com.walletconnect.NftDisplayEvent
import com.walletconnect.TokenUrlBuilder

class SortSelectNFTDialog : BaseBindingDialogFragment<DialogSortSelectNftBinding>() {

    override fun getDialogStyle(): Int {
        // dialog theme style resource
        return R.style.SortSelectDialogStyle
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Listeners are bound first because setOnClickListener would make txEdit clickable again
        // after applyEditStyle disabled it.
        bindClickListeners()

        val key = TokenUrlBuilder.getXwid() + "_home_nft_sort_type"
        // The manual order is 0, name is 2 and number is 4; 1 and 3 are never written here. Any
        // other stored value shows no icon and leaves the edit entry enabled.
        when (MMKVUtil.getInt2(key, 0)) {
            0 -> {
                binding.labelIcon?.visibility = View.VISIBLE
                dismiss()
            }
            2 -> {
                binding.secondIcon?.visibility = View.VISIBLE
                applyEditStyle()
            }
            4 -> {
                binding.thirdIcon?.visibility = View.VISIBLE
                applyEditStyle()
            }
        }
    }

    override fun createDialogPaddingParams(paddingParams: DialogPaddingParams) {
        paddingParams.horizontalPadding = AppLogger.dp(10.0f)
        paddingParams.verticalPadding = AppLogger.dp(10.0f)
    }

    /**
     * This applies the same greyed style as in the token dialog, using explicit bounds because
     * setCompoundDrawables uses the drawable's own bounds. With no context, only the clickability
     * is changed.
     */
    private fun applyEditStyle() {
        context?.let {
            // color and drawable resources for the disabled edit entry
            binding.txEdit.setTextColor(it.getColor(2131100498))
            val drawable = it.getDrawable(2131231127)
            drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
            binding.txEdit.setCompoundDrawables(null, null, drawable, null)
        }
        binding.txEdit.isClickable = false
    }

    private fun bindClickListeners() {
        binding.txEdit.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val now = System.currentTimeMillis()
                // The 500 ms same-view debounce state is shared through ClickUtil, so a tap in
                // another screen with the same view id also counts.
                val handled = ClickUtil.lastClickTime != 0L &&
                        now - ClickUtil.lastClickTime < 500L &&
                        ClickUtil.lastClickViewId == v.id
                ClickUtil.lastClickTime = now
                ClickUtil.lastClickViewId = v.id
                if (handled) return
                // The activity is launched while the fragment is still attached, before dismiss(),
                // so requireActivity() can return it.
                NFTSortActivity.start(requireActivity())
                dismiss()
            }
        })

        binding.rlManagerSort.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val now = System.currentTimeMillis()
                val handled = ClickUtil.lastClickTime != 0L &&
                        now - ClickUtil.lastClickTime < 500L &&
                        ClickUtil.lastClickViewId == v.id
                ClickUtil.lastClickTime = now
                ClickUtil.lastClickViewId = v.id
                if (handled) return
                val key = TokenUrlBuilder.getXwid() + "_home_nft_sort_type"
                // The default of -1 lets a missing entry still be saved as 0 and announced. An
                // existing 0 returns early and leaves the dialog open.
                if (MMKVUtil.getInt2(key, -1) == 0) return
                MMKVUtil.saveInt(key, 0)
                // NFT changes post NftDisplayEvent rather than SortTypeChangedEvent, so
                // token-list subscribers are not triggered.
                EventBus.getDefault().post(NftDisplayEvent())
                dismiss()
                binding.labelIcon?.visibility = View.VISIBLE
                NFTSortActivity.start(requireActivity())
            }
        })

        binding.numSort.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val now = System.currentTimeMillis()
                val handled = ClickUtil.lastClickTime != 0L &&
                        now - ClickUtil.lastClickTime < 500L &&
                        ClickUtil.lastClickViewId == v.id
                ClickUtil.lastClickTime = now
                ClickUtil.lastClickViewId = v.id
                if (handled) return
                // The value 4 shows thirdIcon the next time the dialog opens.
                MMKVUtil.saveInt(TokenUrlBuilder.getXwid() + "_home_nft_sort_type", 4)
                EventBus.getDefault().post(NftDisplayEvent())
                dismiss()
            }
        })

        binding.nameSort.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val now = System.currentTimeMillis()
                val handled = ClickUtil.lastClickTime != 0L &&
                        now - ClickUtil.lastClickTime < 500L &&
                        ClickUtil.lastClickViewId == v.id
                ClickUtil.lastClickTime = now
                ClickUtil.lastClickViewId = v.id
                if (handled) return
                // The value 2 shows secondIcon, and the edit entry is disabled on the next
                // opening.
                MMKVUtil.saveInt(TokenUrlBuilder.getXwid() + "_home_nft_sort_type", 2)
                EventBus.getDefault().post(NftDisplayEvent())
                dismiss()
            }
        })

        binding.txCancel.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val now = System.currentTimeMillis()
                val handled = ClickUtil.lastClickTime != 0L &&
                        now - ClickUtil.lastClickTime < 500L &&
                        ClickUtil.lastClickViewId == v.id
                ClickUtil.lastClickTime = now
                ClickUtil.lastClickViewId = v.id
                if (handled) return
                // Cancel only dismisses; neither the stored value nor any subscriber is touched.
                dismiss()
            }
        })
    }
}
