/*
 * Runs a one-time guide on the wallet home fragment: intro anchor, wallet name, add-asset entry, a
 * token list item, then a closing anchor step. Each overlay's onDismiss starts the next step.
 * showGuideIfNeeded also requires fragment.canShowGuide(), and it checks and saves the same
 * "guide" flag that SingleNoTokenGuideModel uses, so whichever guide runs first suppresses both.
 * The token step jumps to the closing step when the adapter is missing or empty or has no item
 * view. Every step is public and returns early when no fragment is attached.
 */
package com.dallavan.wallet.module.home

import android.annotation.SuppressLint
import android.view.View
import androidx.lifecycle.ViewModel
import com.dallavan.wallet.R
import com.dallavan.wallet.base.widget.TextWithDrawableView
import da.WalletManager
import m8.AddAssetComponent
import m8.FinishComponent
import m8.IndicatorComponent
import m8.IntroComponent
import m8.TokenItemComponent
import m8.WalletNameComponent
import com.dallavan.wallet.util.ScreenUtil
import com.dallavan.wallet.util.MMKVUtil
import com.binioter.guideview.GuideBuilder

/**
 * 钱包首页引导管理器
 *
 * - 不持有引导相关 UI 成员变量
 */
class WalletGuideModel : ViewModel() {
    /**
     * Replaced by each attachFragment call and cleared in onCleared; every step reads it fresh.
     */
    private var fragment: WalletFragment? = null

    fun attachFragment(f: WalletFragment): WalletGuideModel {
        this.fragment = f
        return this
    }

    fun showGuideIfNeeded() {
        val fragment = this.fragment ?: return
        // All four conditions must hold. If any fails, the flag stays unset and a later call can
        // try again.
        if (!(fragment.isVisible && fragment.isResumed
                    && fragment.canShowGuide() && !MMKVUtil.getBoolean2("guide", false))) {
            return
        }
        // Saved before the post, so a repeat call made before the posted step runs finds the flag
        // set and returns.
        MMKVUtil.saveBool("guide", true)
        // The anchor view's post defers the intro step to a later main-thread message.
        fragment.mRootView.findViewById<View>(R.id.view_anchor).post(::showAnchorGuideDeferred)
    }

    /**
     * Private wrapper that post() receives as a function reference to the intro step.
     */
    private fun showAnchorGuideDeferred() {
        showAnchorGuide()
    }

    // 第一个描述的锚点
    @SuppressLint("ResourceType")
    fun showAnchorGuide() {
        val fragment = this.fragment ?: return
        val anchorView = fragment.mRootView.findViewById<View>(R.id.view_anchor)
        val guideBuilder = GuideBuilder()
        // Each let passes the builder returned by the previous setter on to the next setter; this
        // anchor step allows outside touch as the closing step does.
        val guideAb = guideBuilder.setTargetView(anchorView)
        guideAb.setFullingColorId(R.drawable.shape_guide_bubble)
            .let { builder -> builder.setAlpha(127) }
            .let { builder -> builder.setOverlayTarget(false) }
            .let { builder -> builder.setOutsideTouchable(true) }

        guideBuilder.setOnVisibilityChangedListener(object : GuideBuilder.OnVisibilityChangedListener {
            // Dismissing the intro leads to the wallet-name step.
            override fun onDismiss() = showWalletNameGuide()

            override fun onShown() = Unit
        })

        val anchorComponent = IntroComponent()
        guideBuilder.addComponent(anchorComponent)
        val guide = guideBuilder.createGuide()
        guide.show(fragment.activity)
        anchorComponent.setGuide(guide)
    }

    // 指向钱包名称
    @SuppressLint("ResourceType")
    fun showWalletNameGuide() {
        val fragment = this.fragment ?: return
        val viewWalletName = fragment.mRootView.findViewById<TextWithDrawableView>(R.id.tx_wallet_name)
        val guideBuilder = GuideBuilder()
        val guideAb      = guideBuilder.setTargetView(viewWalletName)
        // Paddings of dp2px(-10f) horizontally and dp2px(-7f) vertically pull the highlight inside
        // the wallet name's bounds.
        guideAb.setFullingColorId(R.drawable.shape_guide_bubble)
            .let { builder -> builder.setAlpha(127) }
            .let { builder -> builder.setOverlayTarget(false) }
            .let { builder -> builder.setHighTargetCorner(ScreenUtil.dp2px(7f)) }
            .let { builder -> builder.setHighTargetPaddingLeft(ScreenUtil.dp2px(-10f)) }
            .let { builder -> builder.setHighTargetPaddingRight(ScreenUtil.dp2px(-10f)) }
            .let { builder -> builder.setHighTargetPaddingTop(ScreenUtil.dp2px(-7f)) }
            .let { builder -> builder.setHighTargetPaddingBottom(ScreenUtil.dp2px(-7f)) }

        guideBuilder.setOnVisibilityChangedListener(object : GuideBuilder.OnVisibilityChangedListener {
            // Dismissing this step leads to the add-asset step.
            override fun onDismiss() = showAddAssetGuide()

            override fun onShown() = Unit
        })

        val nameComponent = WalletNameComponent()
        guideBuilder.addComponent(nameComponent)

        val iconComponent = IndicatorComponent()
        guideBuilder.addComponent(iconComponent)

        val guide = guideBuilder.createGuide()
        guide.show(fragment.activity)
        nameComponent.setGuide(guide)
        iconComponent.setGuide(guide)
    }

    // 指向添加资产
    @SuppressLint("ResourceType")
    fun showAddAssetGuide() {
        val fragment = this.fragment ?: return
        val viewAddAsset = fragment.mRootView.findViewById<TextWithDrawableView>(R.id.tx_add_asset)
        val addAssetGuideBuilder = GuideBuilder()
        val addAssetAb = addAssetGuideBuilder.setTargetView(viewAddAsset)
        addAssetAb.setFullingColorId(R.drawable.shape_guide_bubble)
            .let { builder -> builder.setAlpha(127) }
            .let { builder -> builder.setOverlayTarget(false) }
            .let { builder -> builder.setHighTargetCorner(ScreenUtil.dp2px(7f)) }
            .let { builder -> builder.setHighTargetPadding(0) }

        addAssetGuideBuilder.setOnVisibilityChangedListener(object : GuideBuilder.OnVisibilityChangedListener {
            override fun onDismiss() = showTokenTabGuide()

            override fun onShown() = Unit
        })

        // WalletManager.isAddAssetEnabled() is evaluated once, when this step is built, and handed
        // to the component.
        val addAssetComponent = AddAssetComponent(WalletManager.isAddAssetEnabled())
        addAssetGuideBuilder.addComponent(addAssetComponent)

        val iconComponent = IndicatorComponent()
        addAssetGuideBuilder.addComponent(iconComponent)

        val guide = addAssetGuideBuilder.createGuide()
        guide.show(fragment.activity)
        addAssetComponent.setGuide(guide)
        iconComponent.setGuide(guide)
    }

    // 指向代币列表项
    @SuppressLint("ResourceType")
    fun showTokenTabGuide() {
        val fragment = this.fragment ?: return
        // A missing or empty token adapter skips straight to the closing step.
        if (fragment.getTokenAdapter() == null || fragment.getTokenAdapter()!!.getCount() == 0) {
            showFallbackGuide()
            return
        }
        // Targets the adapter's item view at index 1; when that view is null, the closing step is
        // shown instead.
        val accountView = fragment.getTokenAdapter()!!.getItemView(1) ?: run { 
            showFallbackGuide()
            return
        }

        val accountGuideBuilder = GuideBuilder()
        val accountAb = accountGuideBuilder.setTargetView(accountView)
        accountAb.setFullingColorId(R.drawable.shape_guide_bubble)
            .let { builder -> builder.setAlpha(127) }
            .let { builder -> builder.setOverlayTarget(false) }
            .let { builder -> builder.setHighTargetCorner(ScreenUtil.dp2px(7f)) }
            .let { builder -> builder.setHighTargetPadding(10) }

        accountGuideBuilder.setOnVisibilityChangedListener(object : GuideBuilder.OnVisibilityChangedListener {
            // Dismissing this step reaches the closing step, the same place the skips above go.
            override fun onDismiss() = showFallbackGuide()

            override fun onShown() = Unit
        })

        val accountComponent = TokenItemComponent()
        accountGuideBuilder.addComponent(accountComponent)

        val iconComponent = IndicatorComponent()
        accountGuideBuilder.addComponent(iconComponent)

        val guide = accountGuideBuilder.createGuide()
        guide.show(fragment.activity)
        accountComponent.setGuide(guide)
        iconComponent.setGuide(guide)
    }

    // 最后一步引导，前面的步骤无法展示时也直接走这里
    @SuppressLint("ResourceType")
    fun showFallbackGuide() {
        val fragment = this.fragment ?: return
        val anchorView = fragment.mRootView.findViewById<View>(R.id.view_anchor)
        val fallbackGuideBuilder = GuideBuilder()
        // The let block ignores its argument and sets the no-op WalletDismissListener on the
        // builder, so dismissing this last step starts nothing.
        fallbackGuideBuilder.setTargetView(anchorView)
            .setFullingColorId(R.drawable.shape_guide_bubble)
            .setAlpha(127)
            .setOverlayTarget(false)
            .setOutsideTouchable(true)
            .let { builder -> fallbackGuideBuilder.setOnVisibilityChangedListener(WalletDismissListener()) }

        val fallbackComponent = FinishComponent()
        fallbackGuideBuilder.addComponent(fallbackComponent)
        val iconComponent = IndicatorComponent()
        fallbackGuideBuilder.addComponent(iconComponent)

        val guide = fallbackGuideBuilder.createGuide()
        guide.show(fragment.activity)
        fallbackComponent.setGuide(guide)
        iconComponent.setGuide(guide)
    }

    override fun onCleared() {
        super.onCleared()
        // After clearing, any pending dismiss listener or posted call returns early at its null
        // check.
        fragment = null
    }
}
