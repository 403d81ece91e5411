/*
 * Builds a dialog fragment of extra actions for one asset, showing only the options that fit the
 * token's coin type. newInstance packs the token and trade pair into the arguments Bundle.
 * requestDatas reads them back into fields and runs a chain of coin checks that calls the
 * visibility setters, each of which toggles one option and the divider paired with it.
 * registerListener sends most option clicks to the host's OnOperateClickListener; the
 * asset-management option opens an activity itself, and the signature-verification option uses
 * ThrottledClickListener to open a web page built from the token's type.
 */
package com.dallavan.wallet.module.wallet.assetdetail

import android.os.Bundle
import android.view.View
import com.dallavan.wallet.R
import com.dallavan.wallet.base.hybrid.BaseHybridActivity
import com.dallavan.wallet.base.widget.dialog.base.BaseBindingDialogFragment
import com.dallavan.wallet.databinding.DialogMoreOperateBinding
import com.dallavan.wallet.model.response.dex.pair.TradePair
import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItem
import com.dallavan.wallet.module.find.btcacc.BTCAccHomeActivity
import com.dallavan.wallet.util.ClickUtil
import com.dallavan.wallet.util.MMKVUtil
import com.dallavan.wallet.util.SystemConfigUtil
import com.dallavan.wallet.util.ToastUtil
import com.dallavan.wallet.util.wallet.StoredKeyUtil
import com.dallavan.wallet.util.wallet.coin.CoinConfig
import com.dallavan.wallet.util.wallet.coin.CoinUtil
import com.walletconnect.AppLogger
import com.dallavan.wallet.base.widget.dialog.base.DialogPaddingParams
import java.util.Locale

class MoreOperateDialog : BaseBindingDialogFragment<DialogMoreOperateBinding>() {
    
    /**
     * Host callback set through setOnOperateClickListener; while it is null, the option clicks
     * that delegate to it do nothing.
     */
    private var operateListener: OnOperateClickListener? = null
    
    /**
     * Loaded from the arguments in requestDatas and read later by the seventh option's click and
     * by ThrottledClickListener.
     */
    private var tokenItem: TokenItem? = null
    
    /**
     * Restored from the arguments alongside tokenItem.
     */
    private var tradePair: TradePair? = null
    
    companion object {
        
        /**
         * Used as the hidden value by every visibility setter below.
         */
        private const val VIEW_GONE = 8
        
        /**
         * Both values go into the fragment's arguments rather than fields and are read back in
         * requestDatas, so the keys here must match the ones used there; either value may be null.
         */
        fun newInstance(tokenItem: TokenItem?, tradePair: TradePair?): MoreOperateDialog {
            val dialog = MoreOperateDialog()
            val bundle = Bundle()
            bundle.putSerializable("tokenItem", tokenItem)
            bundle.putSerializable("tradePair", tradePair)
            dialog.arguments = bundle
            return dialog
        }
        
    }
    
    /**
     * Sets the dialog's outer padding to 10 on two sides, with the value converted through AppLogger.dpToPx.
     */
    override fun createDialogPaddingParams(paddingParams: DialogPaddingParams) {
        paddingParams.left = AppLogger.dpToPx(10f)
        paddingParams.right = AppLogger.dpToPx(10f)
    }
    
    /**
     * Toggles the header entry whose click reports authorization detection; unlike the options
     * below, it has no paired divider.
     */
    fun setAuthorizationDetectionVisible(isVisible: Boolean) {
        binding.headerText?.visibility = if (isVisible) View.VISIBLE else VIEW_GONE
    }
    
    /**
     * Returns this dialog so the call can be chained after newInstance.
     */
    fun setOnOperateClickListener(listener: OnOperateClickListener): MoreOperateDialog {
        operateListener = listener
        return this
    }
    
    /**
     * This and the setters below each show or hide one option and its divider. The divider is
     * shown only when the option is visible and isNotLastElement is true, so passing false for the
     * last visible option avoids a trailing separator; for example (true, false) shows the option
     * but hides its divider.
     */
    fun setAccVisibility(isVisible: Boolean, isNotLastElement: Boolean = true) {
        binding.thirdOptionText?.visibility = if (isVisible) View.VISIBLE else VIEW_GONE
        binding.fifthDivider?.visibility =
            if (isVisible && isNotLastElement) View.VISIBLE else VIEW_GONE
    }
    
    fun setDAppVisibility(isVisible: Boolean, isNotLastElement: Boolean = true) {
        binding.fourthOptionText?.visibility = if (isVisible) View.VISIBLE else VIEW_GONE
        binding.sixthDivider?.visibility =
            if (isVisible && isNotLastElement) View.VISIBLE else VIEW_GONE
    }
    
    fun setMessageSignVisibility(isVisible: Boolean, isNotLastElement: Boolean = true) {
        binding.fifthOptionText?.visibility = if (isVisible) View.VISIBLE else VIEW_GONE
        binding.fourthDivider?.visibility =
            if (isVisible && isNotLastElement) View.VISIBLE else VIEW_GONE
    }
    
    /**
     * Drives both stake options and their two dividers together, so this setter cannot show one
     * stake option without the other.
     */
    fun setStakeVisibility(isVisible: Boolean, isNotLastElement: Boolean = true) {
        binding.firstOptionText?.visibility = if (isVisible) View.VISIBLE else VIEW_GONE
        binding.secondDivider?.visibility =
            if (isVisible && isNotLastElement) View.VISIBLE else VIEW_GONE
        binding.secondOptionText?.visibility = if (isVisible) View.VISIBLE else VIEW_GONE
        binding.thirdDivider?.visibility =
            if (isVisible && isNotLastElement) View.VISIBLE else VIEW_GONE
    }
    
    /**
     * The seventh option is the one whose click reports a vote for TRX and a staking click for
     * other tokens.
     */
    fun setStakingVisibility(isVisible: Boolean, isNotLastElement: Boolean = true) {
        binding.seventhOptionText?.visibility = if (isVisible) View.VISIBLE else VIEW_GONE
        binding.firstDivider?.visibility =
            if (isVisible && isNotLastElement) View.VISIBLE else VIEW_GONE
    }
    
    fun setVoteVisibility(isVisible: Boolean, isNotLastElement: Boolean = true) {
        binding.eighthOptionText?.visibility = if (isVisible) View.VISIBLE else VIEW_GONE
        binding.seventhDivider?.visibility =
            if (isVisible && isNotLastElement) View.VISIBLE else VIEW_GONE
    }
    
    /**
     * The sixth option is the one wired to ThrottledClickListener; every branch in requestDatas
     * except the EVM one passes false for its divider.
     */
    fun setSignatureVerificationVisibility(isVisible: Boolean, isNotLastElement: Boolean = true) {
        binding.sixthOptionText?.visibility = if (isVisible) View.VISIBLE else VIEW_GONE
        binding.eighthDivider?.visibility =
            if (isVisible && isNotLastElement) View.VISIBLE else VIEW_GONE
    }
    
    override fun registerListener() {
        super.registerListener()
        val listener: View.OnClickListener = object : View.OnClickListener {
            override fun onClick(v: View) {
                // ClickUtil.isFastClick drops rapid repeat clicks before any callback fires; the
                // same guard opens every handler here except the sixth option's.
                if (ClickUtil.isFastClick(v)) return
                operateListener?.onAuthorizationDetectionClick(v)
            }
        }
        binding.headerText.setOnClickListener(listener)
        // Unlike the other options, this one opens the signature page itself and uses its own 500
        // ms throttle instead of ClickUtil.isFastClick.
        binding.sixthOptionText.setOnClickListener(ThrottledClickListener(500, this@MoreOperateDialog))
        binding.fifthOptionText.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (ClickUtil.isFastClick(v)) return
                operateListener?.onMessageSignClick(v)
            }
        })
        binding.firstOptionText.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (ClickUtil.isFastClick(v)) return
                operateListener?.onStake1Click(v)
            }
        })
        binding.secondOptionText.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (ClickUtil.isFastClick(v)) return
                operateListener?.onStake2Click(v)
            }
        })
        binding.seventhOptionText.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (ClickUtil.isFastClick(v)) return
                // CoinUtil.isTRX decides which callback this option fires: a TRX token reports a
                // vote, and any other token reports staking.
                if (CoinUtil.isTRX(tokenItem)) {
                    operateListener?.onVote(v)
                } else {
                    operateListener?.onStakingClick(v)
                }
            }
        })
        binding.thirdOptionText.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (ClickUtil.isFastClick(v)) return
                // Asset management is handled here rather than by the host: it needs a multi
                // stored key, and without one a centered toast says the asset is unsupported.
                if (StoredKeyUtil.isMultiStoredKeyExist()) {
                    BTCAccHomeActivity.start(activity)
                } else {
                    ToastUtil.showInCenter(getString(R.string.no_support_asset_management))
                }
            }
        })
        binding.fourthOptionText.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (ClickUtil.isFastClick(v)) return
                operateListener?.onDAppClick(v)
            }
        })
        binding.eighthOptionText.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (ClickUtil.isFastClick(v)) return
                operateListener?.onVote(v)
            }
        })
    }
    
    override fun requestDatas() {
        super.requestDatas()
        // With no arguments, or no token, the method returns early and every option keeps the
        // visibility defined in the layout.
        val args = arguments ?: return
        // The fields must be filled here before any click, since the seventh option and
        // ThrottledClickListener read tokenItem.
        tokenItem = args.getSerializable("tokenItem") as TokenItem?
        tradePair = args.getSerializable("tradePair") as TradePair?
        val tokenItem = this.tokenItem ?: return
        // Branches are tested top to bottom and only the first match applies, so a coin that
        // passes several checks gets the earlier branch's layout. A token that matches none keeps
        // the layout defaults.
        if (CoinUtil.isATOM(tokenItem) ||
            CoinUtil.isKAVA(tokenItem) ||
            CoinUtil.isIRIS(tokenItem) ||
            CoinUtil.isFET(tokenItem) ||
            CoinUtil.isSEI(tokenItem)
        ) {
            setStakingVisibility(true)
            setMessageSignVisibility(true)
            setStakeVisibility(false)
            setAccVisibility(false)
            setDAppVisibility(false)
            setVoteVisibility(false)
            // Signature verification appears for ATOM, KAVA and IRIS but not for FET or SEI; for a
            // FET token, !isFET is false, so the whole argument is false and the option is hidden.
            setSignatureVerificationVisibility(!CoinUtil.isFET(tokenItem) && !CoinUtil.isSEI(tokenItem), false)
            setAuthorizationDetectionVisible(false)
        } else if (CoinUtil.isTRX(tokenItem)) {
            setStakingVisibility(false)
            setMessageSignVisibility(true)
            setStakeVisibility(true)
            setAccVisibility(false)
            // The DApp option appears only when SystemConfigUtil.isChina() returns false.
            setDAppVisibility(!SystemConfigUtil.isChina())
            setVoteVisibility(true)
            setSignatureVerificationVisibility(true, false)
            setAuthorizationDetectionVisible(false)
        } else if (CoinUtil.isBlockchainOfTRX(tokenItem)) {
            // Tokens on the TRX chain that are not TRX itself get message signing, signature
            // verification and, outside China, DApp, but no stake or vote.
            setStakingVisibility(false)
            setMessageSignVisibility(true)
            setStakeVisibility(false)
            setAccVisibility(false)
            setDAppVisibility(!SystemConfigUtil.isChina())
            setVoteVisibility(false)
            setSignatureVerificationVisibility(true, false)
            setAuthorizationDetectionVisible(false)
        } else if (CoinUtil.isDOGE(tokenItem) ||
            CoinUtil.isBCH(tokenItem) ||
            CoinUtil.isBSV(tokenItem) ||
            CoinUtil.isLTC(tokenItem) ||
            CoinUtil.isXLM(tokenItem) ||
            CoinUtil.isXRP(tokenItem) ||
            CoinUtil.isXTZ(tokenItem) ||
            CoinUtil.isZIL(tokenItem) ||
            CoinUtil.isCFX(tokenItem) ||
            CoinUtil.isALGO(tokenItem) ||
            CoinUtil.isNEAR(tokenItem) ||
            CoinUtil.isADA(tokenItem) ||
            CoinUtil.isKDA(tokenItem) ||
            CoinUtil.isDASH(tokenItem) ||
            CoinUtil.isZEC(tokenItem) ||
            CoinUtil.isDCR(tokenItem) ||
            CoinUtil.isDGB(tokenItem) ||
            CoinUtil.isXEC(tokenItem) ||
            CoinUtil.isRVN(tokenItem) ||
            CoinUtil.isZEN(tokenItem) ||
            CoinUtil.isHNS(tokenItem) ||
            CoinUtil.isCKB(tokenItem) ||
            CoinUtil.isETC(tokenItem) ||
            CoinUtil.isATOM(tokenItem)
        ) {
            setStakingVisibility(false)
            setMessageSignVisibility(true)
            setStakeVisibility(false)
            setAccVisibility(false)
            setDAppVisibility(false)
            setVoteVisibility(false)
            setSignatureVerificationVisibility(true, false)
            setAuthorizationDetectionVisible(false)
        } else if (CoinUtil.isBTC(tokenItem)) {
            // BTC is the only branch that shows the asset-management option, whose click then
            // checks for a multi stored key.
            setStakingVisibility(true)
            setMessageSignVisibility(true)
            setStakeVisibility(false)
            setAccVisibility(true)
            setDAppVisibility(false)
            setVoteVisibility(false)
            setSignatureVerificationVisibility(true, false)
            setAuthorizationDetectionVisible(false)
        } else if (CoinConfig.EVM_COINS.contains(tokenItem.type) ||
            CoinUtil.isSonic(tokenItem) ||
            CoinUtil.isSonicToken(tokenItem)
        ) {
            // EVM types match by membership of tokenItem.type in CoinConfig.EVM_COINS, alongside
            // the two Sonic checks; this is the only branch that shows the authorization-detection
            // header.
            setStakingVisibility(false)
            setMessageSignVisibility(true)
            setStakeVisibility(false)
            setAccVisibility(false)
            setDAppVisibility(!SystemConfigUtil.isChina())
            setVoteVisibility(false)
            // Sonic coins and tokens hide signature verification; other EVM types show it together
            // with its divider, because the default isNotLastElement is used.
            setSignatureVerificationVisibility(
                !(CoinUtil.isSonic(tokenItem) || CoinUtil.isSonicToken(tokenItem))
            )
            setAuthorizationDetectionVisible(true)
        }
    }
    
    // Opens the signature verification page, ignoring repeated clicks on the same view within mExpectMs
    class ThrottledClickListener(
        private val mExpectMs: Long,
        private val mMoreOperateDialog: MoreOperateDialog
    ) : View.OnClickListener {
        override fun onClick(view: View) {
            // Throttle state lives in ClickUtil's shared lastClickTime and lastClickViewId rather
            // than in this instance, so any other code that writes those fields also affects this
            // check.
            val nowClickTime = System.currentTimeMillis()
            // A click passes when no click has been recorded yet (lastClickTime is 0), when at
            // least mExpectMs have elapsed, or when the previous click was on a different view.
            // With 500 ms, a click at 1300 that follows one on the same view at 1000 is dropped.
            val mShouldClick: Boolean =
                ClickUtil.lastClickTime == 0L || (nowClickTime - ClickUtil.lastClickTime >= mExpectMs || ClickUtil.lastClickViewId != view.id)
            // The time is recorded even for dropped clicks, so tapping continuously within the
            // interval keeps being ignored: a further click at 1700 is only 400 ms after 1300 and
            // is dropped too.
            ClickUtil.lastClickTime = nowClickTime
            ClickUtil.lastClickViewId = view.id
            // Nothing opens when the dialog has no token or the token's type is null.
            if (mShouldClick && mMoreOperateDialog.tokenItem != null) {
                val type = mMoreOperateDialog.tokenItem!!.type
                if (type != null) {
                    // The type comparisons below are exact and case-sensitive; a type that is
                    // neither an EVM type nor one of the listed coin codes falls to the last
                    // branch.
                    if (CoinConfig.EVM_COINS.contains(type)) {
                        // Builds the signer page address with the chain parameter set to the
                        // lowercased type. Locale.ROOT keeps the result the same under any device
                        // locale, so a type ABC becomes abc.
                        val url = StringBuilder().append(
                            "https://signer.sample.example/signature?chain=".plus(
                                type.lowercase(
                                    Locale.ROOT
                                )
                            )
                        ).toString()
                        BaseHybridActivity.startH5Page(
                            mMoreOperateDialog.activity,
                            url
                        )
                    } else if (type == "DOGE") {
                        // The base address comes from MMKVUtil.getString with a fallback value,
                        // and a per-coin tool path is appended directly, so the base must end with
                        // a slash for the joined address to be well formed.
                        val baseUrl =
                            MMKVUtil.getString("https://explorer.coinex.com/", "https://explorer.sample.example/")
                        val signatureUrl = "$baseUrl"
                            .plus("doge/tool/signature")
                        BaseHybridActivity.startH5Page(mMoreOperateDialog.activity, signatureUrl)
                    } else if (type == "BTC") {
                        // Follows the same pattern as DOGE with the btc path; the BCH, BSV, XEC
                        // and LTC branches below differ only in the path segment.
                        val baseUrl =
                            MMKVUtil.getString("https://explorer.coinex.com/", "https://explorer.sample.example/")
                        val signatureUrl = "$baseUrl"
                            .plus("btc/tool/signature")
                        BaseHybridActivity.startH5Page(mMoreOperateDialog.activity, signatureUrl)
                    } else if (type == "BCH") {
                        val baseUrl =
                            MMKVUtil.getString("https://explorer.coinex.com/", "https://explorer.sample.example/")
                        val signatureUrl =
                            "$baseUrl".plus("bch/tool/signature")
                        BaseHybridActivity.startH5Page(mMoreOperateDialog.activity, signatureUrl)
                    } else if (type == "BSV") {
                        val baseUrl =
                            MMKVUtil.getString("https://explorer.coinex.com/", "https://explorer.sample.example/")
                        val signatureUrl = "$baseUrl"
                            .plus("bsv/tool/signature")
                        BaseHybridActivity.startH5Page(mMoreOperateDialog.activity, signatureUrl)
                    } else if (type == "XEC") {
                        val baseUrl =
                            MMKVUtil.getString("https://explorer.coinex.com/", "https://explorer.sample.example/")
                        val signatureUrl = "$baseUrl"
                            .plus("xec/tool/signature")
                        BaseHybridActivity.startH5Page(mMoreOperateDialog.activity, signatureUrl)
                    } else if (type == "LTC") {
                        val baseUrl =
                            MMKVUtil.getString("https://explorer.coinex.com/", "https://explorer.sample.example/")
                        val signatureUrl =
                            "$baseUrl".plus("ltc/tool/signature")
                        BaseHybridActivity.startH5Page(mMoreOperateDialog.activity, signatureUrl)
                    } else {
                        // Uses the same signer address as the EVM branch, so other coin types
                        // reach the signer page with their own lowercased type.
                        val url = StringBuilder().append(
                            "https://signer.sample.example/signature?chain=".plus(
                                type.lowercase(
                                    Locale.ROOT
                                )
                            )
                        ).toString()
                        BaseHybridActivity.startH5Page(
                            mMoreOperateDialog.activity,
                            url
                        )
                    }
                }
            }
        }
    }
    
    /**
     * Host callbacks, each receiving the clicked view: onStake1Click and onStake2Click come from
     * the first and second options, and onVote comes from the eighth option and from the seventh
     * when the token is TRX.
     */
    interface OnOperateClickListener {
        
        fun onVote(view: View)
        
        fun onAuthorizationDetectionClick(view: View)
        
        fun onStakingClick(view: View)
        
        fun onDAppClick(view: View)
        
        fun onMessageSignClick(view: View)
        
        fun onStake2Click(view: View)
        
        fun onStake1Click(view: View)
        
    }
}
