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
import y5.h_2

/**
 * 钱包首页引导管理器
 *
 * - 不持有引导相关 UI 成员变量
 */
class WalletGuideModel : ViewModel() {
    private var fragment: WalletFragment? = null

    fun attachFragment(f: WalletFragment): WalletGuideModel {
        if (this.fragment == null) {
            this.fragment = f
        }
        return this
    }

    fun showGuideIfNeeded() {
        val fragment = this.fragment ?: return
        // Besides visible and resumed, the fragment must allow it through canShowGuide, and the
        // shared "guide" flag must still be unset.
        if (!(fragment.isVisible && fragment.isResumed
                    && fragment.canShowGuide() && !MMKVUtil.getBoolean2("guide", false))) {
            return
        }
        // The flag is written before the first step is posted, so the guide runs at most once even
        // if it is interrupted.
        MMKVUtil.saveBool("guide", true)
        fragment.mRootView.findViewById<View>(R.id.view_anchor).post(::showAnchorGuideDeferred)
    }

    private fun showAnchorGuideDeferred() {
        showAnchorGuide()
    }

    // 第一个描述的锚点
    @SuppressLint("ResourceType")
    fun showAnchorGuide() {
        val fragment = this.fragment ?: return
        val anchorView = fragment.mRootView.findViewById<View>(R.id.view_anchor)
        val guideBuilder = h_2()
        val guideAb = guideBuilder.o(anchorView)
        guideAb.f(R.drawable.shape_guide_bubble)
            .let { builder -> builder.d(127) }
            .let { builder -> builder.e(false) }
            .let { builder -> builder.n(true) }

        // Order of steps is anchor, wallet name, add asset, token item, then the final step.
        guideBuilder.m(object : h_2.b_2 {
            override fun onDismiss() = showWalletNameGuide()

            override fun onShown() = Unit
        })

        val anchorComponent = IntroComponent()
        guideBuilder.b(anchorComponent)
        val guide = guideBuilder.c()
        guide.m(fragment.activity)
        anchorComponent.setGuide(guide)
    }

    // 指向钱包名称
    @SuppressLint("ResourceType")
    fun showWalletNameGuide() {
        val fragment = this.fragment ?: return
        val viewWalletName = fragment.mRootView.findViewById<TextWithDrawableView>(R.id.tx_wallet_name)
        val guideBuilder = h_2()
        val guideAb      = guideBuilder.o(viewWalletName)
        guideAb.f(R.drawable.shape_guide_bubble)
            .let { builder -> builder.d(127) }
            .let { builder -> builder.e(false) }
            .let { builder -> builder.g(ScreenUtil.dp2px(7f)) }
            .let { builder -> builder.j(ScreenUtil.dp2px(-10f)) }
            .let { builder -> builder.k(ScreenUtil.dp2px(-10f)) }
            .let { builder -> builder.l(ScreenUtil.dp2px(-7f)) }
            .let { builder -> builder.i(ScreenUtil.dp2px(-7f)) }

        guideBuilder.m(object : h_2.b_2 {
            override fun onDismiss() = showAddAssetGuide()

            override fun onShown() = Unit
        })

        val nameComponent = WalletNameComponent()
        guideBuilder.b(nameComponent)

        val iconComponent = IndicatorComponent()
        guideBuilder.a(iconComponent)

        val guide = guideBuilder.c()
        guide.m(fragment.activity)
        nameComponent.setGuide(guide)
        iconComponent.setGuide(guide)
    }

    // 指向添加资产
    @SuppressLint("ResourceType")
    fun showAddAssetGuide() {
        val fragment = this.fragment ?: return
        val viewAddAsset = fragment.mRootView.findViewById<TextWithDrawableView>(R.id.tx_add_asset)
        val addAssetGuideBuilder = h_2()
        val addAssetAb = addAssetGuideBuilder.o(viewAddAsset)
        addAssetAb.f(R.drawable.shape_guide_bubble)
            .let { builder -> builder.d(127) }
            .let { builder -> builder.e(false) }
            .let { builder -> builder.g(ScreenUtil.dp2px(7f)) }
            .let { builder -> builder.h(0) }

        addAssetGuideBuilder.m(object : h_2.b_2 {
            override fun onDismiss() = showTokenTabGuide()

            override fun onShown() = Unit
        })

        // The component is built with the current add-asset setting from WalletManager.
        val addAssetComponent = AddAssetComponent(WalletManager.isAddAssetEnabled())
        addAssetGuideBuilder.b(addAssetComponent)

        val iconComponent = IndicatorComponent()
        addAssetGuideBuilder.a(iconComponent)

        val guide = addAssetGuideBuilder.c()
        guide.m(fragment.activity)
        addAssetComponent.setGuide(guide)
        iconComponent.setGuide(guide)
    }

    // 指向代币列表项
    @SuppressLint("ResourceType")
    fun showTokenTabGuide() {
        val fragment = this.fragment ?: return
        // With no adapter or an empty list there is no item to point at, so the chain jumps
        // straight to the final step.
        if (fragment.getTokenAdapter() == null || fragment.getTokenAdapter()!!.getCount() == 0) {
            showFallbackGuide()
            return
        }
        // Position 1 is used; if that item has no view, the final step is shown instead so the
        // chain does not stop early.
        val accountView = fragment.getTokenAdapter()!!.getItemView(1) ?: run { 
            showFallbackGuide()
            return
        }

        val accountGuideBuilder = h_2()
        val accountAb = accountGuideBuilder.o(accountView)
        accountAb.f(R.drawable.shape_guide_bubble)
            .let { builder -> builder.d(127) }
            .let { builder -> builder.e(false) }
            .let { builder -> builder.g(ScreenUtil.dp2px(7f)) }
            .let { builder -> builder.h(10) }

        accountGuideBuilder.m(object : h_2.b_2 {
            override fun onDismiss() = showFallbackGuide()

            override fun onShown() = Unit
        })

        val accountComponent = TokenItemComponent()
        accountGuideBuilder.b(accountComponent)

        val iconComponent = IndicatorComponent()
        accountGuideBuilder.a(iconComponent)

        val guide = accountGuideBuilder.c()
        guide.m(fragment.activity)
        accountComponent.setGuide(guide)
        iconComponent.setGuide(guide)
    }

    // 最后一步引导，前面的步骤无法展示时也直接走这里
    @SuppressLint("ResourceType")
    fun showFallbackGuide() {
        val fragment = this.fragment ?: return
        val anchorView = fragment.mRootView.findViewById<View>(R.id.view_anchor)
        val fallbackGuideBuilder = h_2()
        fallbackGuideBuilder.o(anchorView)
            .f(R.drawable.shape_guide_bubble)
            .d(127)
            .e(false)
            .n(true)
            .let { builder -> fallbackGuideBuilder.m(WalletDismissListener()) }

        val fallbackComponent = FinishComponent()
        fallbackGuideBuilder.b(fallbackComponent)
        val iconComponent = IndicatorComponent()
        fallbackGuideBuilder.a(iconComponent)

        val guide = fallbackGuideBuilder.c()
        guide.m(fragment.activity)
        fallbackComponent.setGuide(guide)
        iconComponent.setGuide(guide)
    }

    override fun onCleared() {
        super.onCleared()
        fragment = null
    }
}
