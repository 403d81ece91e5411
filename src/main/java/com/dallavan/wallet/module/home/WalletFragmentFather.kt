/*
 * Runs a one-time onboarding sequence of five highlight overlays on the wallet page, each built
 * with GuideBuilder around a view found in mRootView. checkAndShowFirstGuide gates the sequence on
 * a stored "guide" flag and then starts it. Each overlay's onDismiss callback opens the next one,
 * so the steps run in order from first to fifth. A step whose target view is missing returns
 * without showing anything, and that ends the sequence there. The fourth step is the exception:
 * when subclasses supply no anchor view, it passes straight to the fifth.
 */
package com.dallavan.wallet.module.home

import android.annotation.SuppressLint
import android.view.View
import android.widget.TextView
import com.dallavan.wallet.R
import com.dallavan.wallet.base.component.BasePageFragment
import com.dallavan.wallet.util.MMKVUtil
import com.walletconnect.GuideMask
import com.binioter.guideview.GuideBuilder
import com.walletconnect.AssetListGuide
import com.walletconnect.BalanceGuide
import com.walletconnect.ManageAssetGuide
import com.walletconnect.AnchorGuide
import com.walletconnect.LastGuide

abstract class WalletFragmentFather : BasePageFragment() {

    /**
     * Subclasses override this to supply the fourth step's target; the default null makes
     * showFourthGuide skip to the fifth step.
     */
    open fun getGuideAnchorView(): View? {
        return null
    }

    fun checkAndShowFirstGuide() {
        // Only a visible, resumed fragment starts the guide, so calls made at other lifecycle
        // points do nothing.
        if (!isVisible || !isResumed) return
        val hasGuide = MMKVUtil.getBoolean2("guide", false)
        if (hasGuide) return
        // The flag is written before the root and assetLL lookups, so the sequence counts as seen
        // even if either lookup returns early.
        MMKVUtil.saveBool("guide", true)
        val root = mRootView
        if (root == null) return
        val assetLL = root.findViewById<View>(R.id.assetLL)
        if (assetLL == null) return
        // Posting to assetLL defers building the overlay to a later main-thread message instead of
        // running it inside this call.
        assetLL.post {
            showFirstGuide()
        }
    }

    @SuppressLint("ResourceType")
    fun showFirstGuide() {
        val root = mRootView
        val assetLL = root?.findViewById<View>(R.id.assetLL) ?: return
        var builder: GuideBuilder = GuideBuilder()
        builder = builder.setTargetView(assetLL)
        builder = builder.setFullingColorId(R.color.color_000000)
        builder = builder.setAlpha(127)
        builder = builder.setOverlayTarget(false)
        // The first and fifth steps are the only ones set outside touchable, and this first step
        // adds no GuideMask.
        builder = builder.setOutsideTouchable(true)
        // Dismissing this overlay is the only path to the second step.
        builder.setOnVisibilityChangedListener(object : GuideBuilder.OnVisibilityChangedListener {
            override fun onShown() {}
            override fun onDismiss() {
                showSecondGuide()
            }
        })

        val target = AssetListGuide()
        builder.addComponent(target)

        val mOverlay = builder.createGuide()
        mOverlay.show(activity)
        // attach runs after show, handing the component the overlay created here.
        target.attach(mOverlay)
    }

    @SuppressLint("ResourceType")
    fun showSecondGuide() {
        val root = mRootView
        val balanceTv = root?.findViewById<TextView>(R.id.balanceTv) ?: return
        var builder: GuideBuilder = GuideBuilder()
        builder = builder.setTargetView(balanceTv)
        builder = builder.setFullingColorId(R.color.color_000000)
        builder = builder.setAlpha(127)
        builder = builder.setOverlayTarget(false)
        // Negative padding pulls the highlight inside balanceTv's bounds, by 10 dp on each side
        // and 7 dp top and bottom, with 7 dp rounded corners.
        builder = builder
            .setHighTargetCorner(com.dallavan.wallet.util.ScreenUtil.dp2px(7f))
            .setHighTargetPaddingLeft(com.dallavan.wallet.util.ScreenUtil.dp2px(-10f))
            .setHighTargetPaddingRight(com.dallavan.wallet.util.ScreenUtil.dp2px(-10f))
            .setHighTargetPaddingTop(com.dallavan.wallet.util.ScreenUtil.dp2px(-7f))
            .setHighTargetPaddingBottom(com.dallavan.wallet.util.ScreenUtil.dp2px(-7f))
        builder.setOnVisibilityChangedListener(object : GuideBuilder.OnVisibilityChangedListener {
            override fun onShown() {}
            override fun onDismiss() {
                showThirdGuide()
            }
        })
        val target = BalanceGuide()
        builder.addComponent(target)
        val mask = GuideMask()
        builder.addComponent(mask)

        val mOverlay = builder.createGuide()
        mOverlay.show(activity)
        target.attach(mOverlay)
        mask.attach(mOverlay)
    }

    @SuppressLint("ResourceType")
    fun showThirdGuide() {
        val root = mRootView
        val manageAssetTv = root?.findViewById<TextView>(R.id.manageAssetTv) ?: return
        var builder: GuideBuilder = GuideBuilder()
        builder = builder.setTargetView(manageAssetTv)
        builder = builder.setFullingColorId(R.color.color_000000)
        builder = builder.setAlpha(127)
        builder = builder.setOverlayTarget(false)
        builder = builder.setHighTargetCorner(com.dallavan.wallet.util.ScreenUtil.dp2px(7f)).setHighTargetPadding(0)
        builder.setOnVisibilityChangedListener(object : GuideBuilder.OnVisibilityChangedListener {
            override fun onShown() {}
            override fun onDismiss() {
                showFourthGuide()
            }
        })
        // Whether the stored key is a mnemonic is read each time this step opens and is passed to
        // ManageAssetGuide's constructor.
        val hasMnemonic = com.dallavan.wallet.util.wallet.StoredKeyUtil.isMnemonic()
        val target = ManageAssetGuide(hasMnemonic)
        builder.addComponent(target)
        val mask = GuideMask()
        builder.addComponent(mask)

        val mOverlay = builder.createGuide()
        mOverlay.show(activity)
        target.attach(mOverlay)
        mask.attach(mOverlay)
    }

    @SuppressLint("ResourceType")
    fun showFourthGuide() {
        // With no anchor view the fourth overlay is skipped and the sequence continues at the
        // fifth.
        val anchorView = getGuideAnchorView() ?: run {
            showFifthGuide()
            return
        }
        var builder: GuideBuilder = GuideBuilder()
        builder = builder.setTargetView(anchorView)
        builder = builder.setFullingColorId(R.color.color_000000)
        builder = builder.setAlpha(127)
        builder = builder.setOverlayTarget(false)
        builder = builder.setHighTargetCorner(com.dallavan.wallet.util.ScreenUtil.dp2px(7f)).setHighTargetPadding(10)
        builder.setOnVisibilityChangedListener(object : GuideBuilder.OnVisibilityChangedListener {
            override fun onShown() {}
            override fun onDismiss() {
                showFifthGuide()
            }
        })
        val target = AnchorGuide()
        builder.addComponent(target)
        val mask = GuideMask()
        builder.addComponent(mask)

        val mOverlay = builder.createGuide()
        mOverlay.show(activity)
        target.attach(mOverlay)
        mask.attach(mOverlay)
    }

    @SuppressLint("ResourceType")
    fun showFifthGuide() {
        val root = mRootView
        val assetLL = root?.findViewById<View>(R.id.assetLL) ?: return
        var builder: GuideBuilder = GuideBuilder()
        builder = builder.setTargetView(assetLL)
        builder = builder.setFullingColorId(R.color.color_000000)
        builder = builder.setAlpha(127)
        builder = builder.setOverlayTarget(false)
        builder = builder.setOutsideTouchable(true)
        // The last step ends the chain, because its listener does nothing on dismiss.
        builder.setOnVisibilityChangedListener(EmptyDismissListener())

        val target = LastGuide()
        builder.addComponent(target)
        val mask = GuideMask()
        builder.addComponent(mask)

        val mOverlay = builder.createGuide()
        mOverlay.show(activity)
        target.attach(mOverlay)
        mask.attach(mOverlay)
    }
}
