package com.walletconnect

import android.view.LayoutInflater
import android.view.View
import com.binioter.guideview.Component
import com.binioter.guideview.Guide
import com.dallavan.wallet.R

/**
 * One view of a home-screen onboarding guide, placed beside the highlighted target; a tap on it
 * closes the guide it is attached to, which moves the chain on to the next step.
 */
open class HomeGuideStep(
    private val layoutId: Int,
    private val anchor: Int,
    private val fitPosition: Int,
    private val xOffset: Int = 0,
    private val yOffset: Int = 0,
) : Component {
    private var guide: Guide? = null

    /** Called once the guide is shown. */
    fun attach(guide: Guide) {
        this.guide = guide
    }

    override fun getView(inflater: LayoutInflater): View {
        val view = inflater.inflate(layoutId, null)
        view.setOnClickListener { guide?.dismiss() }
        return view
    }

    override fun getAnchor(): Int = anchor

    override fun getFitPosition(): Int = fitPosition

    override fun getXOffset(): Int = xOffset

    override fun getYOffset(): Int = yOffset
}

/** Step one: the asset list. */
class AssetListGuide : HomeGuideStep(R.layout.view_guide0, Component.ANCHOR_BOTTOM, Component.FIT_START)

/** Step two: the total balance. */
class BalanceGuide : HomeGuideStep(R.layout.view_guide1, Component.ANCHOR_BOTTOM, Component.FIT_START)

/** Step three: asset management; a mnemonic wallet and a single-coin wallet are told apart. */
class ManageAssetGuide(hasMnemonic: Boolean) :
    HomeGuideStep(if (hasMnemonic) R.layout.view_guide2 else R.layout.view_guide3, Component.ANCHOR_BOTTOM, Component.FIT_END)

/** Step four: the view the wallet screen names as its anchor. */
class AnchorGuide : HomeGuideStep(R.layout.view_guide4, Component.ANCHOR_TOP, Component.FIT_START)

/** Step five: the asset list again, closing the tour. */
class LastGuide : HomeGuideStep(R.layout.view_guide5, Component.ANCHOR_BOTTOM, Component.FIT_CENTER)

/** Shown over the mask with every later step: a tap anywhere on it closes the step. */
class GuideMask : HomeGuideStep(R.layout.view_guide8, Component.ANCHOR_OVER, Component.FIT_CENTER)
