/*
 * Lets the user choose how the home token list is sorted and stores that choice as an integer in
 * MMKV, under a key built from TokenUrlBuilder.getXwid() plus "_home_sort_type". When the view is
 * created, the click listeners are bound first. The stored value then decides which check icon is
 * shown and, for every value except 0, greys out the edit entry and makes it unclickable. Each
 * sort row saves its own number, posts UpdateDisplayCoinsEvent so subscribers can react to the new
 * order, and dismisses the dialog. Every click passes through the same 500 ms same-view debounce,
 * which is held in ClickUtil.
 */
package com.dallavan.wallet.module.home

import android.os.Bundle
import android.view.View
import com.dallavan.wallet.R
import com.dallavan.wallet.base.widget.dialog.base.BaseBindingDialogFragment
import com.dallavan.wallet.databinding.DialogSortSelectBinding
import com.dallavan.wallet.module.wallet.assetmanage.AssetSortActivity
import com.dallavan.wallet.util.MMKVUtil
import com.walletconnect.AppLogger
import com.dallavan.wallet.util.ClickUtil
import com.dallavan.wallet.base.widget.dialog.base.DialogPaddingParams
import org.greenrobot.eventbus.EventBus
import com.walletconnect.UpdateDisplayCoinsEvent
import com.walletconnect.TokenUrlBuilder

class SortSelectDialog : BaseBindingDialogFragment<DialogSortSelectBinding>() {

    override fun getDialogStyle(): Int {
        // dialog theme style resource
        return R.style.SortSelectDialogStyle
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This has to run before applyEditStyle. Calling setOnClickListener makes a view clickable
        // again, so binding the listeners afterwards would undo the isClickable = false that
        // applyEditStyle sets.
        bindClickListeners()

        // The key is prefixed with TokenUrlBuilder.getXwid(), so each wallet keeps its own sort choice;
        // a missing entry reads as 0.
        val key = TokenUrlBuilder.getXwid() + "_home_sort_type"
        // The values match what the listeners below write: 0 is the manual order, 1 market, 2 name
        // and 3 value. A stored value outside 0 to 3 matches no branch, so no icon is shown and
        // the edit entry stays enabled.
        when (MMKVUtil.getInt2(key, 0)) {
            0 -> {
                binding.labelIcon?.visibility = View.VISIBLE
            }
            1 -> {
                binding.secondIcon?.visibility = View.VISIBLE
                applyEditStyle()
            }
            2 -> {
                binding.thirdIcon?.visibility = View.VISIBLE
                applyEditStyle()
            }
            3 -> {
                binding.footerIcon?.visibility = View.VISIBLE
                applyEditStyle()
            }
        }
    }

    /**
     * Both insets come from the same AppLogger.dp(10.0f) call, so the horizontal and vertical
     * padding are equal.
     */
    override fun createDialogPaddingParams(paddingParams: DialogPaddingParams) {
        paddingParams.horizontalPadding = AppLogger.dp(10.0f)
        paddingParams.verticalPadding = AppLogger.dp(10.0f)
    }

    /**
     * The drawable needs explicit bounds because setCompoundDrawables draws with the bounds
     * already set on the drawable. Without setBounds it would keep empty bounds and not appear. If
     * the fragment has no context, the restyling is skipped but the entry is still made
     * unclickable.
     */
    fun applyEditStyle() {
        context?.let {
            // color and drawable resources for the disabled edit entry
            binding.txEdit.setTextColor(it.getColor(2131100498))
            val drawable = it.getDrawable(2131231127)
            drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
            binding.txEdit.setCompoundDrawables(null, null, drawable, null)
        }
        binding.txEdit.isClickable = false
    }

    fun bindClickListeners() {
        binding.txEdit.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val now = System.currentTimeMillis()
                // Example: taps on the same view at 1000, 1300 and 1700 ms. The second tap is 300
                // ms after the first and the third is 400 ms after the second, so both are
                // suppressed. A tap on a different view id is never suppressed, and the check is
                // skipped while lastClickTime is still 0.
                val handled = ClickUtil.lastClickTime != 0L &&
                        now - ClickUtil.lastClickTime < 500L &&
                        ClickUtil.lastClickViewId == v.id
                // The time and view id are recorded even for a suppressed tap. As a result, a
                // steady burst of taps closer together than 500 ms keeps being ignored until there
                // is a gap.
                ClickUtil.lastClickTime = now
                ClickUtil.lastClickViewId = v.id
                if (handled) return
                // The activity is started before dismiss(), so requireActivity() runs while the
                // fragment is still attached.
                AssetSortActivity.start(requireActivity())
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
                val key = TokenUrlBuilder.getXwid() + "_home_sort_type"
                // Reading with a default of -1 means a missing entry is not treated as the manual
                // order, so the first manual selection is still saved and announced. If 0 is
                // already stored, the method returns without dismissing and the dialog stays open.
                if (MMKVUtil.getInt2(key, -1) == 0) return
                // Saving 0 switches the list to the manual order. AssetSortActivity is then opened
                // below so the user can arrange that order.
                MMKVUtil.saveInt(key, 0)
                EventBus.getDefault().post(UpdateDisplayCoinsEvent())
                dismiss()
                binding.labelIcon?.visibility = View.VISIBLE
                AssetSortActivity.start(requireActivity())
            }
        })

        binding.marketSort.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val now = System.currentTimeMillis()
                val handled = ClickUtil.lastClickTime != 0L &&
                        now - ClickUtil.lastClickTime < 500L &&
                        ClickUtil.lastClickViewId == v.id
                ClickUtil.lastClickTime = now
                ClickUtil.lastClickViewId = v.id
                if (handled) return
                // onViewCreated maps 1 to secondIcon and greys out the edit entry on the next
                // opening.
                MMKVUtil.saveInt(TokenUrlBuilder.getXwid() + "_home_sort_type", 1)
                EventBus.getDefault().post(UpdateDisplayCoinsEvent())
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
                MMKVUtil.saveInt(TokenUrlBuilder.getXwid() + "_home_sort_type", 2)
                EventBus.getDefault().post(UpdateDisplayCoinsEvent())
                dismiss()
            }
        })

        binding.valueSort.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val now = System.currentTimeMillis()
                val handled = ClickUtil.lastClickTime != 0L &&
                        now - ClickUtil.lastClickTime < 500L &&
                        ClickUtil.lastClickViewId == v.id
                ClickUtil.lastClickTime = now
                ClickUtil.lastClickViewId = v.id
                if (handled) return
                MMKVUtil.saveInt(TokenUrlBuilder.getXwid() + "_home_sort_type", 3)
                EventBus.getDefault().post(UpdateDisplayCoinsEvent())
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
                // Cancel only closes the dialog: the stored sort value is left as it was and no
                // event is posted.
                dismiss()
            }
        })
    }
}
