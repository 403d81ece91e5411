/*
 * Base fragment for token-management screens. It holds the selected token and currency, a position
 * index and a shared view model, and it sets up the token list, the title-bar margin and a
 * two-step onboarding guide. showGuideIfNeeded posts the first guide onto the add-token view.
 * Dismissing that guide opens the second, which highlights the search layout. Every helper looks
 * views up through mRootView, so it must be called only after the root view exists.
 */
package com.dallavan.wallet.module.home

import android.annotation.SuppressLint
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.dallavan.wallet.R
import com.dallavan.wallet.base.component.BasePageFragment
import com.dallavan.wallet.base.widget.recyclerview.LinearItemDecoration
import com.dallavan.wallet.base.widget.recyclerview.LoadMoreRecyclerView
import com.dallavan.wallet.model.response.rate.CurrencyItem
import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItem
import com.dallavan.wallet.util.MMKVUtil
import com.dallavan.wallet.util.ScreenUtil
import com.walletconnect.GuideMask
import com.binioter.guideview.GuideBuilder
import com.walletconnect.AssetListGuide
import com.walletconnect.BalanceGuide

abstract class SingleNoTokenFragmentFather : BasePageFragment() {
    var tokenItem: TokenItem? = null
    var currencyItem: CurrencyItem? = null

    /**
     * viewModels() scopes this view model to the fragment instance, so subclasses share one
     * instance per fragment.
     */
    val viewModel: SingleNoTokenViewModel by viewModels()

    var position: Int = 0

    @SuppressLint("ResourceType")
    private fun showFirstGuide() {
        val builder = GuideBuilder().apply {
            setTargetView(mRootView.findViewById(R.id.layout_managetoken_addtoken))
                .setFullingColorId(R.color.guide_background)
                .setAlpha(127)
                .setOverlayTarget(false)
                .setOutsideTouchable(true)

            // The guides form a chain: closing the first one by any means, including an outside
            // touch, starts the second.
            setOnVisibilityChangedListener(object : GuideBuilder.OnVisibilityChangedListener {
                override fun onDismiss() {
                    showSecondGuide()
                }

                override fun onShown() {}
            })
        }
        val guideShape = AssetListGuide()
        val chainConfig = builder.apply {
            addComponent(guideShape)
        }.createGuide()

        chainConfig.show(activity)
        // Each component is attached to the guide after show, using the same guide object that was
        // shown.
        guideShape.attach(chainConfig)
    }

    @SuppressLint("ResourceType")
    private fun showSecondGuide() {
        val builder = GuideBuilder().apply {
            // The negative paddings shrink the highlight inward by 10dp on the left and right and
            // 7dp on the top and bottom, with 7dp rounded corners.
            setTargetView(mRootView.findViewById(R.id.layout_managetoken_search))
                .setFullingColorId(R.color.guide_background)
                .setAlpha(127)
                .setOverlayTarget(false)
                .setHighTargetCorner(ScreenUtil.dp2px(7F))
                .setHighTargetPaddingLeft(ScreenUtil.dp2px(-10F))
                .setHighTargetPaddingRight(ScreenUtil.dp2px(-10F))
                .setHighTargetPaddingTop(ScreenUtil.dp2px(-7F))
                .setHighTargetPaddingBottom(ScreenUtil.dp2px(-7F))

            setOnVisibilityChangedListener(object : GuideBuilder.OnVisibilityChangedListener {
                // Nothing follows the second guide, so the chain ends here.
                override fun onDismiss() {
                }

                override fun onShown() {}
            })
        }
        val rect = BalanceGuide()
        builder.addComponent(rect)
        val oval = GuideMask()
        builder.addComponent(oval)
        val chainConfig = builder.createGuide()

        chainConfig.show(activity)
        rect.attach(chainConfig)
        oval.attach(chainConfig)
    }

    fun setupRecyclerView() {
        val linearLayoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        // Each lookup is null-safe, so a layout without the list skips that step silently.
        mRootView.findViewById<LoadMoreRecyclerView>(R.id.rv_manage_token_list)?.layoutManager =
            linearLayoutManager
        val linearItemDecoration = LinearItemDecoration(
            ContextCompat.getColor(
                requireContext(), R.color.background_gray
            ),
            ScreenUtil.dp2px(1f),
            false,
            false
        )
        mRootView.findViewById<LoadMoreRecyclerView>(R.id.rv_manage_token_list)
            ?.addItemDecoration(linearItemDecoration)
        mRootView.findViewById<LoadMoreRecyclerView>(R.id.rv_manage_token_list)?.setHasFixedSize(true)
    }

    fun applyStatusBarMargin() {
        val titleBar = mRootView.findViewById<RelativeLayout>(R.id.rl_title_bar)
        // The cast needs the title bar's parent to be a LinearLayout, or it throws
        // ClassCastException.
        val params = titleBar.layoutParams as LinearLayout.LayoutParams
        params.topMargin = ScreenUtil.getSafeStatusBarHeight()
        titleBar.layoutParams = params
    }

    // Shows the guide only once; the "guide" flag remembers that it was shown.
    fun showGuideIfNeeded() {
        // The guide needs a resumed, visible fragment because it is shown over the activity.
        if (isVisible && isResumed) {
            if (!MMKVUtil.getBoolean2("guide", false)) {
                // post defers the guide until after layout, so the target view has a measured size
                // to highlight.
                mRootView.findViewById<View>(R.id.layout_managetoken_addtoken).post {
                    showFirstGuide()
                }
                // The flag is saved as soon as the guide is queued, not when it is dismissed, so a
                // later call skips it even if the user leaves mid-guide.
                MMKVUtil.saveBool("guide", true)
            }
        }
    }

}
