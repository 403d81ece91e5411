/*
 * Runs a one-time home-screen guide on the attached fragment as a chain of GuideBuilder overlays:
 * intro anchor, wallet name, receipt button, transfer button, the more container, then a closing
 * anchor step. Each step's onDismiss listener starts the next, so only one overlay is up at a time
 * and those listeners fix the order. Every step re-reads the fragment field and returns silently
 * if it is null, which it becomes in onCleared. A persisted "guide" flag makes showGuideIfNeeded a
 * no-op after the first run.
 */
package com.dallavan.wallet.module.home

import android.annotation.SuppressLint
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModel
import com.dallavan.wallet.R
import com.dallavan.wallet.base.widget.TextWithDrawableView
import m8.FinishComponent
import m8.IndicatorComponent
import m8.IntroComponent
import m8.MoreComponent
import m8.ReceiptComponent
import m8.TransferComponent
import m8.WalletNameComponent
import com.dallavan.wallet.util.ScreenUtil
import com.dallavan.wallet.util.MMKVUtil
import com.binioter.guideview.GuideBuilder

/**
 * 首页引导，按顺序依次展示各个引导步骤。
 */
class SingleNoTokenGuideModel : ViewModel() {
    /**
     * Set by attachFragment and cleared in onCleared. Each step reads this field afresh rather
     * than capturing the fragment, so clearing it ends the chain at the next step.
     */
    private var fragment: SingleNoTokenFragment? = null

    /**
     * The most recently attached fragment is kept; later calls replace it and return this
     * model.
     */
    fun attachFragment(f: SingleNoTokenFragment): SingleNoTokenGuideModel {
        this.fragment = f
        return this
    }

    fun showGuideIfNeeded() {
        // No fragment, a hidden fragment or one that is not resumed returns before the flag is
        // saved, so a later call can still show the guide.
        val fragment = this.fragment ?: return
        if (!fragment.isVisible || !fragment.isResumed) return
        // Once the flag is true, this method never shows the guide again.
        if (MMKVUtil.getBoolean2("guide", false)) return
        // Posting defers the first step to a later main-thread message, giving the anchor view a
        // chance to be laid out before the overlay targets it.
        fragment.mRootView.findViewById<View>(R.id.view_anchor).post { showAnchorGuide() }
        // The flag is saved right away, before the posted step runs, so a second call in the
        // meantime returns early instead of queueing a duplicate guide.
        MMKVUtil.saveBool("guide", true)
    }

    // 第一个描述的锚点
    @SuppressLint("ResourceType")
    private fun showAnchorGuide() {
        val fragment = this.fragment ?: return
        val anchorView = fragment.mRootView.findViewById<View>(R.id.view_anchor)
        // Only the intro and closing anchor steps call setOutsideTouchable(true); all steps use
        // the bubble drawable, alpha 127 and no target overlay.
        val builder = GuideBuilder()
        builder.setTargetView(anchorView)
            .setFullingColorId(R.drawable.shape_guide_bubble)
            .setAlpha(127)
            .setOverlayTarget(false)
            .setOutsideTouchable(true)
        // Dismissing the intro starts the wallet-name step; this listener is the only link between
        // the two.
        builder.setOnVisibilityChangedListener(object : GuideBuilder.OnVisibilityChangedListener {
            override fun onDismiss() { showWalletNameGuide() }
            override fun onShown() = Unit
        })

        val anchorComponent = IntroComponent()
        builder.addComponent(anchorComponent)

        val guide = builder.createGuide()
        guide.show(fragment.activity)
        // The guide exists only after createGuide, so components added to the builder receive
        // their reference to it afterwards.
        anchorComponent.setGuide(guide)
    }

    // 指向钱包名称
    @SuppressLint("ResourceType")
    private fun showWalletNameGuide() {
        val fragment = this.fragment ?: return
        val viewWalletName = fragment.mRootView.findViewById<TextWithDrawableView>(R.id.tx_wallet_name)
        val builder = GuideBuilder()
        // Negative paddings pull the highlight edges inward by dp2px(10f) on the left and right
        // and dp2px(7f) on the top and bottom, with dp2px(7f) rounded corners.
        builder.setTargetView(viewWalletName)
            .setFullingColorId(R.drawable.shape_guide_bubble)
            .setAlpha(127)
            .setOverlayTarget(false)
            .setHighTargetCorner(ScreenUtil.dp2px(7f))
            .setHighTargetPaddingLeft(ScreenUtil.dp2px(-10f))
            .setHighTargetPaddingRight(ScreenUtil.dp2px(-10f))
            .setHighTargetPaddingTop(ScreenUtil.dp2px(-7f))
            .setHighTargetPaddingBottom(ScreenUtil.dp2px(-7f))
        builder.setOnVisibilityChangedListener(object : GuideBuilder.OnVisibilityChangedListener {
            // Dismissing this step leads to the receipt step.
            override fun onDismiss() { showReceiptGuide() }
            override fun onShown() = Unit
        })

        val nameComponent = WalletNameComponent()
        builder.addComponent(nameComponent)
        val iconComponent = IndicatorComponent()
        builder.addComponent(iconComponent)

        val guide = builder.createGuide()
        guide.show(fragment.activity)
        nameComponent.setGuide(guide)
        iconComponent.setGuide(guide)
    }

    // 指向收款按钮
    @SuppressLint("ResourceType")
    private fun showReceiptGuide() {
        val fragment = this.fragment ?: return
        val receiptTv = fragment.mRootView.findViewById<TextView>(R.id.tx_receipt)
        val builder = GuideBuilder()
        // The receipt, transfer and more steps share this style: dp2px(22f) corners and zero
        // padding, so the highlight matches the view bounds.
        builder.setTargetView(receiptTv)
            .setFullingColorId(R.drawable.shape_guide_bubble)
            .setAlpha(127)
            .setOverlayTarget(false)
            .setHighTargetCorner(ScreenUtil.dp2px(22f))
            .setHighTargetPadding(0)
        builder.setOnVisibilityChangedListener(object : GuideBuilder.OnVisibilityChangedListener {
            // Dismissing this step leads to the transfer step.
            override fun onDismiss() { showTransferGuide() }
            override fun onShown() = Unit
        })

        val receiptComponent = ReceiptComponent()
        builder.addComponent(receiptComponent)
        val receiptIconComponent = IndicatorComponent()
        builder.addComponent(receiptIconComponent)

        val guide = builder.createGuide()
        guide.show(fragment.activity)
        receiptComponent.setGuide(guide)
        receiptIconComponent.setGuide(guide)
    }

    // 指向转账按钮
    @SuppressLint("ResourceType")
    private fun showTransferGuide() {
        val fragment = this.fragment ?: return
        val transferTv = fragment.mRootView.findViewById<TextView>(R.id.tx_transfer)
        val builder = GuideBuilder()
        builder.setTargetView(transferTv)
            .setFullingColorId(R.drawable.shape_guide_bubble)
            .setAlpha(127)
            .setOverlayTarget(false)
            .setHighTargetCorner(ScreenUtil.dp2px(22f))
            .setHighTargetPadding(0)
        builder.setOnVisibilityChangedListener(object : GuideBuilder.OnVisibilityChangedListener {
            // Dismissing this step leads to the more step, which may skip itself.
            override fun onDismiss() { showMoreGuide() }
            override fun onShown() = Unit
        })

        val transferComponent = TransferComponent()
        builder.addComponent(transferComponent)
        val transferIconComponent = IndicatorComponent()
        builder.addComponent(transferIconComponent)

        val guide = builder.createGuide()
        guide.show(fragment.activity)
        transferComponent.setGuide(guide)
        transferIconComponent.setGuide(guide)
    }

    // 指向更多入口，入口不可见时直接进入最后一步
    @SuppressLint("ResourceType")
    private fun showMoreGuide() {
        val fragment = this.fragment ?: return
        val moreContainer = fragment.mRootView.findViewById<ConstraintLayout>(R.id.cl_more_container)
        // When the more container is GONE or INVISIBLE, this step is skipped and the closing step
        // is shown directly, so the chain still finishes.
        if (moreContainer.visibility != View.VISIBLE) {
            showAnchorFallbackGuide()
            return
        }

        val builder = GuideBuilder()
        builder.setTargetView(moreContainer)
            .setFullingColorId(R.drawable.shape_guide_bubble)
            .setAlpha(127)
            .setOverlayTarget(false)
            .setHighTargetCorner(ScreenUtil.dp2px(22f))
            .setHighTargetPadding(0)
        builder.setOnVisibilityChangedListener(object : GuideBuilder.OnVisibilityChangedListener {
            // Both ways out of this step, skip or dismiss, end at showAnchorFallbackGuide.
            override fun onDismiss() { showAnchorFallbackGuide() }
            override fun onShown() = Unit
        })

        val moreComponent = MoreComponent()
        builder.addComponent(moreComponent)
        val moreIconComponent = IndicatorComponent()
        builder.addComponent(moreIconComponent)

        val guide = builder.createGuide()
        guide.show(fragment.activity)
        moreComponent.setGuide(guide)
        moreIconComponent.setGuide(guide)
    }

    @SuppressLint("ResourceType")
    private fun showAnchorFallbackGuide() {
        val fragment = this.fragment ?: return
        val anchorView = fragment.mRootView.findViewById<View>(R.id.view_anchor)
        val builder = GuideBuilder()
        builder.setTargetView(anchorView)
            .setFullingColorId(R.drawable.shape_guide_bubble)
            .setAlpha(127)
            .setOverlayTarget(false)
            .setOutsideTouchable(true)
        // The no-op listener makes this the last step: dismissing it starts nothing further.
        builder.setOnVisibilityChangedListener(SingleNoTokenDismissListener())

        // Targets the same anchor view as the intro, but with FinishComponent plus an indicator.
        val anchorComponent = FinishComponent()
        builder.addComponent(anchorComponent)
        val anchorIconComponent = IndicatorComponent()
        builder.addComponent(anchorIconComponent)

        val guide = builder.createGuide()
        guide.show(fragment.activity)
        anchorComponent.setGuide(guide)
        anchorIconComponent.setGuide(guide)
    }

    override fun onCleared() {
        super.onCleared()
        // Dropping the reference means a pending dismiss listener or posted step returns early at
        // its null check instead of touching the fragment's views.
        fragment = null
    }
}
