package com.walletconnect

import com.binioter.guideview.Component
import com.dallavan.wallet.R

// The steps of the asset management guide: a mark on the highlighted target and a text bubble
// beside it; a tap on either closes the step (see HomeGuideStep).

/** Mark under the chain selector. */
class GuideHighlightBottom : HomeGuideStep(R.layout.view_asset_guide_highlight, Component.ANCHOR_BOTTOM, Component.FIT_CENTER)

/** Mark left of the search input. */
class GuideHighlightLeft : HomeGuideStep(R.layout.view_asset_guide_highlight, Component.ANCHOR_LEFT, Component.FIT_CENTER)

/** Mark over the "my assets" footer. */
class GuideHighlightFooter : HomeGuideStep(R.layout.view_asset_guide_highlight, Component.ANCHOR_OVER, Component.FIT_CENTER)

/** Mark on the add-coin row. */
class GuideHighlightMiddle : HomeGuideStep(R.layout.view_asset_guide_highlight, Component.ANCHOR_OVER, Component.FIT_CENTER)

/** Mark above the last target. */
class GuideHighlightTop : HomeGuideStep(R.layout.view_asset_guide_highlight, Component.ANCHOR_TOP, Component.FIT_CENTER)

/** Text bubble under the target. */
class GuideTextBubble : HomeGuideStep(R.layout.view_asset_guide_text, Component.ANCHOR_BOTTOM, Component.FIT_START)

/** Text bubble left of the target. */
class GuideTextBubbleLeft : HomeGuideStep(R.layout.view_asset_guide_text, Component.ANCHOR_LEFT, Component.FIT_START)
