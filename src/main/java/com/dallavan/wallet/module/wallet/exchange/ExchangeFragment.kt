/*
 * Drives a two-sided token swap screen: the user picks a from token and a to token, types an
 * amount on either side, and the fragment asks ExchangeViewModel for a quote, then shows the rate,
 * the fee rate and the other side's amount. Both amount fields feed watchers that validate the
 * input and may request a fee, then schedule a delayed quote; any reply is dropped if the field
 * text has changed since the request. The chosen tokens, the loaded config, the latest quote and
 * the transfer-all flag all live in the view model, so every path reads and writes them there.
 * Resume, visibility and event-bus events refresh the config, balances and record dot, and the
 * confirm button checks chain status before the confirmation screen opens.
 */
package com.dallavan.wallet.module.wallet.exchange

import android.annotation.SuppressLint
import android.graphics.drawable.Drawable
import android.os.Handler
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.viewModels
import com.bumptech.glide.request.target.CustomViewTarget
import com.bumptech.glide.request.transition.Transition
import com.dallavan.wallet.R
import com.dallavan.wallet.base.component.BasePageFragment
import com.dallavan.wallet.base.widget.EditTextWithCustomFont
import com.dallavan.wallet.base.widget.textview.AutofitTextViewWithCustomFont
import com.dallavan.wallet.compose.ComposeMainActivity
import com.dallavan.wallet.model.exchange.ExchangeInfo
import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItem
import com.dallavan.wallet.module.home.MainActivity
import com.dallavan.wallet.util.BigDecimalUtil
import com.dallavan.wallet.util.CheckLifecycleUtil
import com.dallavan.wallet.util.FeeUtil
import com.dallavan.wallet.util.HttpCallback
import com.dallavan.wallet.util.ResourceUtil
import com.dallavan.wallet.util.StyleUtil
import com.dallavan.wallet.util.TextUtil
import com.dallavan.wallet.util.ToastUtil
import com.dallavan.wallet.util.wallet.StoredKeyUtil
import com.dallavan.wallet.util.wallet.coin.CoinUtil
import com.dallavan.wallet.widget.CommonBottomDialog
import com.dallavan.wallet.widget.RoundTextView
import com.bumptech.glide.Glide
import com.dallavan.wallet.util.ClickUtil
import com.walletconnect.ExchangeConfigChangeEvent
import com.walletconnect.AppLogger
import com.walletconnect.ExchangeConfirmEvent
import com.walletconnect.SwitchWalletEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Every view is looked up by id on demand through the private findViewById helper below, so code
 * that runs after the view is gone sees no view.
 */
class ExchangeFragment : BasePageFragment() {

    companion object {
        /**
         * Visibility value this class passes in most places where it hides a view.
         */
        private const val GONE = 8
    }

    /**
     * Scoped to this fragment by viewModels(). It holds fromTokenItem and toTokenItem,
     * configLiveData, the latest exchangeInfo quote, the infoLoaded flag and transferAllEnabled.
     */
    private val exchangeViewModel by viewModels<ExchangeViewModel>()

    /**
     * Each call to scheduleEstimate posts a new task here. The check inside each task, which
     * compares the field's current text with the text that was queued, decides which task actually
     * sends a request.
     */
    private var handler = Handler();
    /**
     * Shared by config loading and quote requests. finish shows the content and closes the
     * progress dialog; error switches to the network error page.
     */
    private val httpCallback: HttpCallback = object : HttpCallback {
        override fun finish() {
            showContent()
            dismissProgressDialog()
        }

        override fun error() {
            showNetError()
        }
    }

    override fun getContentLayoutId(): Int = R.layout.fragment_exchange

    /**
     * Arrival of the config drives the first render. Both token rows are drawn before their
     * balances are fetched, because updateTokenUi resets each balance text to "0" and the fetch
     * callback then writes the real value.
     */
    override fun initializeView() {
        super.initializeView()
        exchangeViewModel.configLiveData.observe(this) {
            updateTokenUi(exchangeViewModel.fromTokenItem, true)
            updateTokenUi(exchangeViewModel.toTokenItem, false)
            showContent()
            loadBalances(exchangeViewModel.fromTokenItem, true)
            loadBalances(exchangeViewModel.toTokenItem, false)
        }

        // The red dot on the record icon shows only while the record total is above zero.
        exchangeViewModel.recordDotLiveData.observe(this) {
            val dotView = findViewById<ImageView>(R.id.iv_red_dot)
            dotView?.visibility = if (it.total > 0) View.VISIBLE else GONE
        }

        // Reply to the confirm button's chain check. A toast appears only when both status and
        // enable_transfer are false; every other combination goes on to openConfirm.
        exchangeViewModel.chainStatusLiveData.observe(this) {
            if (!it.status && !it.enable_transfer) {
                ToastUtil.show(getString(R.string.exchange_chain_unavailable))
            }else{
                openConfirm()
            }
        }
    }

    /**
     * When the config is loaded and StoredKeyUtil.isMnemonic() holds, only the record dot and both
     * balances are refreshed. Otherwise the whole config is reloaded, and this includes the case
     * where a wallet switch or config change event has cleared infoLoaded.
     */
    override fun onResume() {
        super.onResume()

        if (exchangeViewModel.infoLoaded && StoredKeyUtil.isMnemonic()) {
            exchangeViewModel.fetchExchangeRecordDot()
            loadBalances(exchangeViewModel.fromTokenItem, true)
            loadBalances(exchangeViewModel.toTokenItem, false)
        } else {
            loadExchangeConfig()
        }
    }

    /**
     * Retrying from the error page reloads the config and the record dot together.
     */
    override fun onRetryLoadData() {
        loadExchangeConfig()
        exchangeViewModel.fetchExchangeRecordDot()
    }

    /**
     * Same refresh as onResume but with no config fallback, so a config that is not yet loaded is
     * left to onResume.
     */
    override fun onVisible() {
        super.onVisible()
        if (exchangeViewModel.infoLoaded && StoredKeyUtil.isMnemonic()) {
            exchangeViewModel.fetchExchangeRecordDot()
            loadBalances(exchangeViewModel.fromTokenItem, true)
            loadBalances(exchangeViewModel.toTokenItem, false)
        }
    }

    /**
     * Wires each button through isFastDoubleClick with a 500 ms window, registers this fragment
     * for event-bus events, and attaches the two amount watchers.
     */
    override fun registerListener() {
        super.registerListener()
        mRootView.findViewById<ImageView>(R.id.iv_exchange_record).setOnClickListener {
            if (isFastDoubleClick(it, 500L)) return@setOnClickListener
            startRecordActivity()
        }

        mRootView.findViewById<LinearLayout>(R.id.ll_from_coin).setOnClickListener {
            if (isFastDoubleClick(it, 500L)) return@setOnClickListener
            showTokenSearchDialog(true)
        }

        mRootView.findViewById<LinearLayout>(R.id.ll_to_coin).setOnClickListener {
            if (isFastDoubleClick(it, 500L)) return@setOnClickListener
            showTokenSearchDialog(false)
        }

        mRootView.findViewById<TextView>(R.id.tx_exchange_explain).setOnClickListener {
            if (isFastDoubleClick(it, 500L)) return@setOnClickListener
            showExchangeTip()
        }
        mRootView.findViewById<TextView>(R.id.tx_est_amount_title).setOnClickListener {
            if (isFastDoubleClick(it, 500L)) return@setOnClickListener
            showEstAmountTip()
        }
        // Confirm does not open the next screen directly. It asks for the chain status of the from
        // token, and the chainStatusLiveData observer decides whether openConfirm runs.
        mRootView.findViewById<TextView>(R.id.tx_confirm).setOnClickListener {
            if (isFastDoubleClick(it, 500L)) return@setOnClickListener
            exchangeViewModel.fetchChainStatus(exchangeViewModel.fromTokenItem)
        }

        mRootView.findViewById<ImageView>(R.id.iv_swap).setOnClickListener {
            if (isFastDoubleClick(it, 500L)) return@setOnClickListener
            swapTokens()
        }
        // Subscribes the @Subscribe methods below, which run on the main thread.
        EventBus.getDefault().register(this)

        // These same watcher instances are what setTextSilently removes and re-adds, so the same
        // objects must be passed there.
        mRootView.findViewById<EditTextWithCustomFont>(R.id.et_from).addTextChangedListener(fromWatcher);
        mRootView.findViewById<EditTextWithCustomFont>(R.id.et_to).addTextChangedListener(toWatcher);
        // Max fills the from field with the spendable balance. An empty or non-positive balance
        // clears the to field. A balance that fails checkInputAmount hides the details and clears
        // the to field. Otherwise a fee is requested and the resulting amount is written.
        mRootView.findViewById<TextView>(R.id.tx_max).setOnClickListener {
            if (isFastDoubleClick(it, 500L)) return@setOnClickListener
            val tokenBalance = exchangeViewModel.fromTokenItem.balance
            if (ExchangePairUtil.isSupported(
                    exchangeViewModel.fromTokenItem,
                    exchangeViewModel.toTokenItem,
                    exchangeViewModel.configLiveData.value
                )
            ) {
                // There is nothing to exchange here, so the quote details are cleared and the to
                // field is emptied without firing toWatcher.
                if (TextUtils.isEmpty(tokenBalance) || BigDecimalUtil.compareWithZero(tokenBalance) <= 0) {
                    clearErrors()
                    setTextSilently(findViewById<EditTextWithCustomFont>(R.id.et_to), "", toWatcher)
                } else {
                    // checkInputAmount also sets the error tip and the confirm button state, so
                    // when it returns false the reason is already on screen.
                    if (checkInputAmount(tokenBalance)) {
                        activity?.let {
                            // This call passes true as the third argument, unlike the from
                            // watcher's call, which omits it. The callback receives either an
                            // error or the fee.
                            exchangeViewModel.requestFeeByChain(
                                it,
                                tokenBalance,
                                true
                            ) { error, fee ->
                                if (TextUtil.isEmpty(error)) {
                                    // The full balance is used when no fee came back, or when the
                                    // from token is none of these: a VET token, an ONT token, or a
                                    // native coin other than VET and ONT. In those three cases the
                                    // fee is taken off the balance. Example: a balance of 10 and a
                                    // fee of 0.2 give 9.8.
                                    if (TextUtil.isEmpty(fee) || !(CoinUtil.isVETToken(exchangeViewModel.fromTokenItem) || CoinUtil.isONTToken(
                                            exchangeViewModel.fromTokenItem
                                        ) || (!CoinUtil.isToken(exchangeViewModel.fromTokenItem) && !CoinUtil.isVET(
                                            exchangeViewModel.fromTokenItem
                                        ) && !CoinUtil.isONT(exchangeViewModel.fromTokenItem)))
                                    ) {
                                        // Both branches set transferAllEnabled and then write the
                                        // text silently; writing through the watcher would reset
                                        // the flag to false.
                                        exchangeViewModel.transferAllEnabled = true
                                        setTextSilently(
                                            mRootView.findViewById<EditTextWithCustomFont>(R.id.et_from),
                                            tokenBalance,
                                            fromWatcher
                                        )
                                        // The quote is queued with the exact string just written,
                                        // so the staleness check in scheduleEstimate passes unless
                                        // the field is edited within 500 ms.
                                        scheduleEstimate(tokenBalance, true)
                                    } else {
                                        exchangeViewModel.transferAllEnabled = true
                                        val maxAmount = BigDecimalUtil.sub(
                                            tokenBalance,
                                            fee
                                        )
                                        setTextSilently(mRootView.findViewById<EditTextWithCustomFont>(R.id.et_from), maxAmount, fromWatcher)
                                        scheduleEstimate(maxAmount, true)
                                    }
                                    // Reuses the from error tip line for a miner-fee-deducted
                                    // note. It uses a different color resource from the one
                                    // checkInputAmount uses for its errors.
                                    if (FeeUtil.isShowingMinerFeeDeducted(exchangeViewModel.fromTokenItem)) {
                                        mRootView.findViewById<TextView>(R.id.tx_from_error_tip).setTextColor(
                                            resources.getColor(2131100318)
                                        )
                                        mRootView.findViewById<TextView>(R.id.tx_from_error_tip).setText(R.string.exchange_miner_fee_deducted)
                                    }
                                } else {
                                    // A fee error shows under the to field and blocks confirm.
                                    findViewById<TextView>(R.id.tx_to_error_tip).text = error
                                    findViewById<TextView>(R.id.tx_confirm).isEnabled = false
                                }

                            }
                        }
                        // Returning here skips the final disable of confirm. From this point the
                        // fee callback and checkInputAmount own the button's state.
                        return@setOnClickListener
                    }
                    // Reached when checkInputAmount failed. Its error tip is kept, while the quote
                    // details and the to field are cleared.
                    findViewById<LinearLayout>(R.id.ll_detail)?.visibility =
                        GONE
                    setTextSilently(findViewById<EditTextWithCustomFont>(R.id.et_to), "", toWatcher)
                    return@setOnClickListener
                }
            } else {
                // For an unsupported pair only the message is set here; confirm is then disabled
                // below.
                findViewById<TextView>(R.id.tx_to_error_tip).text =
                    getString(R.string.swap_not_support)
            }
            findViewById<TextView>(R.id.tx_confirm).isEnabled = false
        }
    }

    /**
     * A wallet switch marks the config as not loaded, so the next onResume reloads it. It also
     * clears both tips and disables confirm.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSwitchWallet(switchWalletEvent: SwitchWalletEvent) {
        exchangeViewModel.infoLoaded = false
        findViewById<TextView>(R.id.tx_from_error_tip).text = ""
        findViewById<TextView>(R.id.tx_to_error_tip).text = ""
        findViewById<TextView>(R.id.tx_confirm).isEnabled = false
    }

    /**
     * A config change only marks the config stale; the reload waits for onResume.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSwitchWallet(exchangeConfigChange: ExchangeConfigChangeEvent) {
        exchangeViewModel.infoLoaded = false
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onExchangeConfirmEvent(event: ExchangeConfirmEvent) {
        // reset from and to token amount
        clearErrors()
        // Unlike setTextSilently, this fires both watchers with empty text. They clear the
        // details, reset transferAllEnabled and disable confirm.
        clearAmountInputs()
        findViewById<TextView>(R.id.tx_to_error_tip).setText("")
        // A confirmed exchange changes the balances and the record list, so both are fetched
        // again.
        loadBalances(exchangeViewModel.fromTokenItem, true)
        loadBalances(exchangeViewModel.toTokenItem, false)
        exchangeViewModel.fetchExchangeRecordDot()
    }

    // Looks a view up in the fragment's view; null while there is no view
    @Suppress("UNCHECKED_CAST")
    private fun <T : View?> findViewById(id: Int): T = view?.findViewById<View>(id) as T

    // Ignores a second click on the same view that comes within the interval
    private fun isFastDoubleClick(view: View, interval: Long): Boolean {
        // The last click is stored in ClickUtil's fields, not in this fragment. A click counts as
        // fast only if the previous click was on the same view id less than interval ms earlier.
        // Every call records its time, even a rejected one. Example: taps on one view at 1000 and
        // 1300 ms with a 500 ms window reject the second tap; a tap at 1900 is 600 ms after 1300
        // and is accepted.
        val currentTimeMillis = System.currentTimeMillis()
        val isFast = ClickUtil.lastClickTime != 0L && currentTimeMillis - ClickUtil.lastClickTime < interval && ClickUtil.lastClickViewId == view.id
        ClickUtil.lastClickTime = currentTimeMillis
        ClickUtil.lastClickViewId = view.id
        return isFast
    }

    /**
     * Writes text without running the given watcher. Without this, a programmatic fill would reset
     * transferAllEnabled, run validation again and start yet another quote.
     */
    private fun setTextSilently(
        editText: EditText,
        text: String,
        textWatcher: TextWatcher,
    ) {
        editText.removeTextChangedListener(textWatcher)
        editText.setText(text)
        editText.addTextChangedListener(textWatcher)
    }

    private fun showExchangeTip() {
        val dialog = ExchangeTipDialog.create()
        dialog.show(childFragmentManager)
    }

    private fun showEstAmountTip() {
        val message1 = getString(R.string.exchange_est_amount)
        val message2 = getString(R.string.exchange_est_amount_tip)
        val dialog = CommonBottomDialog.newInstance(
            message1, message2
        )
        dialog.show(childFragmentManager)
    }

    /**
     * Renders a successful quote as, for example, "1 A=2 B" for a rate of 2. When from is true,
     * the from amount was typed, so expectedValue fills the to field. When from is false,
     * expectedNeedValue fills the from field and is then checked.
     */
    @SuppressLint("SetTextI18n")
    private fun showExchangeInfo(exchangeInfo: ExchangeInfo, from: Boolean) {
        findViewById<TextView>(R.id.tx_proposed_price).text = "1 ${
            CoinUtil.getSymbol(
                exchangeViewModel.fromTokenItem
            )
        }=${exchangeInfo.instantRate} ${CoinUtil.getSymbol(exchangeViewModel.toTokenItem)}"
        findViewById<TextView>(R.id.tx_fee_rate).text = exchangeInfo.feeRate
        findViewById<LinearLayout>(R.id.ll_detail)?.visibility =
            View.VISIBLE
        if (from) {
            findViewById<TextView>(R.id.tx_est_amount).text =
                "${exchangeInfo.expectedValue} ${CoinUtil.getSymbol(exchangeViewModel.toTokenItem)}"
            setTextSilently(
                findViewById<EditTextWithCustomFont>(R.id.et_to),
                exchangeInfo.expectedValue,
                toWatcher
            );
        } else {
            // The estimated amount shows the to text the user typed, not a value taken from the
            // quote.
            val curto =
                findViewById<EditTextWithCustomFont>(R.id.et_to).text.toString()
            findViewById<TextView>(R.id.tx_est_amount).text =
                "${curto} ${CoinUtil.getSymbol(exchangeViewModel.toTokenItem)}"
            setTextSilently(
                findViewById<EditTextWithCustomFont>(R.id.et_from),
                exchangeInfo.expectedNeedValue,
                fromWatcher
            );
            // The computed from amount was written silently, so it is validated here; that call
            // sets the balance or limit error and the confirm state.
            checkInputAmount(exchangeInfo.expectedNeedValue);
        }
    }

    /**
     * Draws one token row. For the from row it also stores the token through changeFromToken; for
     * the to row it sets toTokenItem. A token gets a letter badge, a chain label and, if it has a
     * logo URL, a Glide image that replaces the badge once loaded. A native coin shows only the
     * resource icon.
     */
    private fun updateTokenUi(tokenItem: TokenItem, from: Boolean) {
        val iconId: Int
        if (from) {
            iconId = R.id.iv_from_icon
            exchangeViewModel.changeFromToken(tokenItem)
            findViewById<AutofitTextViewWithCustomFont>(R.id.tx_balance_from).text = "0"
            findViewById<TextView>(R.id.tv_from_symbol).text = CoinUtil.getSymbol(tokenItem)
            if (CoinUtil.isToken(tokenItem)) {
                findViewById<View?>(iconId)?.visibility = GONE
                findViewById<View?>(R.id.tx_from_token_icon)?.visibility = View.VISIBLE
                findViewById<RoundTextView>(R.id.tx_from_token_icon).text =
                    CoinUtil.getFirstCharOfSymbol(tokenItem.symbol)
                findViewById<RoundTextView>(R.id.tx_from_token_icon).setRoundBgColor(
                    StyleUtil.getTokenBgColor(
                        context,
                        tokenItem
                    )
                )
                findViewById<TextView>(R.id.tv_from_chain)?.visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_from_chain).text = CoinUtil.getChainText(tokenItem)
                val logo: String = tokenItem.logo ?: ""
                // With no logo the method returns early, so the resource icon set at the end is
                // skipped and the letter badge stays visible.
                if (TextUtil.isEmpty(logo)) return
                val viewFuture: CustomViewTarget<ImageView, Drawable> =
                    object : CustomViewTarget<ImageView, Drawable>(
                        findViewById<ImageView>(
                            iconId
                        )
                    ) {
                        override fun onResourceReady(
                            resource: Drawable,
                            transition: Transition<in Drawable>?,
                        ) {
                            findViewById<View?>(R.id.tx_from_token_icon)?.visibility =
                                GONE
                            findViewById<View?>(R.id.iv_from_icon)?.visibility = View.VISIBLE
                            findViewById<ImageView>(R.id.iv_from_icon)
                                .setImageDrawable(resource)
                        }

                        // A failed or cleared load changes nothing, so the letter badge keeps
                        // showing.
                        override fun onLoadFailed(errorDrawable: Drawable?) {
                        }

                        override fun onResourceCleared(placeholder: Drawable?) {

                        }
                    }
                // The load is asynchronous. The method goes on to set the resource icon on the
                // still-hidden image view, and onResourceReady later replaces that image and shows
                // the view.
                Glide.with(this@ExchangeFragment).load(logo).into(viewFuture)
            } else {
                findViewById<View?>(iconId)?.visibility = View.VISIBLE
                findViewById<TextView?>(R.id.tx_from_token_icon)?.visibility = GONE
                findViewById<TextView?>(R.id.tv_from_chain)?.visibility = GONE
            }
        } else {
            // Unlike the from branch, the to token is stored as a plain property.
            exchangeViewModel.toTokenItem = tokenItem;
            iconId = R.id.iv_to_icon
            findViewById<AutofitTextViewWithCustomFont>(R.id.tx_balance_to).text = "0"
            findViewById<TextView>(R.id.tv_to_symbol).text = CoinUtil.getSymbol(tokenItem)
            if (CoinUtil.isToken(tokenItem)) {
                findViewById<View?>(iconId)?.visibility = GONE
                findViewById<View?>(R.id.tx_to_token_icon)?.visibility = View.VISIBLE
                findViewById<RoundTextView>(R.id.tx_to_token_icon).text =
                    CoinUtil.getFirstCharOfSymbol(tokenItem.symbol)
                findViewById<RoundTextView>(R.id.tx_to_token_icon).setRoundBgColor(
                    StyleUtil.getTokenBgColor(
                        context,
                        tokenItem
                    )
                )
                findViewById<TextView>(R.id.tv_to_chain)?.visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_to_chain).text = CoinUtil.getChainText(tokenItem)
                val logo: String = tokenItem.logo ?: ""
                // Same early return as the from row: without a logo, the resource icon below is
                // not set.
                if (TextUtil.isEmpty(logo)) return
                val viewFuture: CustomViewTarget<ImageView, Drawable> =
                    object : CustomViewTarget<ImageView, Drawable>(
                        findViewById<ImageView>(iconId)
                    ) {
                        override fun onResourceReady(
                            resource: Drawable,
                            transition: Transition<in Drawable>?,
                        ) {
                            findViewById<View?>(R.id.tx_to_token_icon)?.visibility =
                                GONE
                            findViewById<View?>(R.id.iv_to_icon)?.visibility = View.VISIBLE
                            findViewById<ImageView>(R.id.iv_to_icon).setImageDrawable(resource)
                        }

                        override fun onLoadFailed(errorDrawable: Drawable?) {
                        }

                        override fun onResourceCleared(placeholder: Drawable?) {

                        }
                    }
                Glide.with(this@ExchangeFragment).load(logo).into(viewFuture)
            } else {
                findViewById<View?>(iconId)?.visibility = View.VISIBLE
                findViewById<TextView?>(R.id.tx_to_token_icon)?.visibility = GONE
                findViewById<TextView?>(R.id.tv_to_chain)?.visibility = GONE
            }
        }
        // Reached for native coins and for tokens that have a logo; the icon resource is looked up
        // from the token's type.
        val coinPicId = ResourceUtil.getResourceId(tokenItem.type)
        findViewById<ImageView>(iconId).setImageResource(coinPicId)
    }

    /**
     * Clears the quote details and both tips, but leaves the amount fields and the confirm button
     * alone.
     */
    private fun clearErrors() {
        findViewById<TextView>(R.id.tx_proposed_price).text = ""
        findViewById<TextView>(R.id.tx_fee_rate).text = ""
        findViewById<TextView>(R.id.tx_est_amount).text = ""
        findViewById<TextView>(R.id.tx_from_error_tip).text = ""
        findViewById<TextView>(R.id.tx_to_error_tip).text = ""
        findViewById<LinearLayout>(R.id.ll_detail)?.visibility = GONE
    }

    /**
     * Uses plain setText, so both watchers run on the now-empty text.
     */
    private fun clearAmountInputs() {
        findViewById<EditTextWithCustomFont>(R.id.et_from).setText("")
        findViewById<EditTextWithCustomFont>(R.id.et_to).setText("")
    }

    /**
     * The host must be MainActivity, which supplies the starting from and to parameters; the cast
     * throws otherwise.
     */
    private fun loadExchangeConfig() {
        if (!isProgressDialogShowing) showProgress()
        exchangeViewModel.loadExchangeConfig(
            (activity as MainActivity).getExchangeFromParam(),
            (activity as MainActivity).getExchangeToParam(),
            httpCallback
        )
    }

    /**
     * Fetches a quote for the current pair through loadExchangeInfo(false, ...) after a token
     * change. The progress dialog is shown only if it is not already showing.
     */
    private fun requestQuote() {
        if (!isProgressDialogShowing) showProgressDialog()
        exchangeViewModel.loadExchangeInfo(false, httpCallback)
    }

    /**
     * The view model's tokens are swapped first, and then both rows are redrawn from the swapped
     * values. A quote is requested only when the new pair is supported.
     */
    private fun swapTokens() {
        val oldFrom = exchangeViewModel.fromTokenItem
        exchangeViewModel.changeFromToken(exchangeViewModel.toTokenItem)
        exchangeViewModel.toTokenItem = oldFrom
        clearErrors()
        clearAmountInputs()
        updateTokenUi(exchangeViewModel.fromTokenItem, true)
        updateTokenUi(exchangeViewModel.toTokenItem, false)
        loadBalances(exchangeViewModel.fromTokenItem, true)
        loadBalances(exchangeViewModel.toTokenItem, false)

        if (!ExchangePairUtil.isSupported(
                exchangeViewModel.fromTokenItem,
                exchangeViewModel.toTokenItem,
                exchangeViewModel.configLiveData.value
            )
        ) {
            findViewById<TextView>(R.id.tx_to_error_tip).text =
                getString(R.string.swap_not_support)
            return
        }
        findViewById<TextView>(R.id.tx_to_error_tip).text = ""
        requestQuote()
    }

    /**
     * Both fields must be filled. The from text goes through BigDecimalUtil.safeValue and
     * subZeroAndDot before being handed on together with transferAllEnabled.
     */
    private fun openConfirm() {
        val fromValue =
            findViewById<EditTextWithCustomFont>(R.id.et_from).text.toString()
        val toValue =
            findViewById<EditTextWithCustomFont>(R.id.et_to).text.toString()
        if (TextUtil.isEmpty(fromValue) || TextUtil.isEmpty(toValue)) return

        activity?.let {
            val safeInputValue = BigDecimalUtil.safeValue(fromValue);
            val formatAmount = BigDecimalUtil.subZeroAndDot(safeInputValue)
            ExchangeConfirmActivity.start(
                it,
                exchangeViewModel.fromTokenItem,
                exchangeViewModel.toTokenItem,
                formatAmount,
                exchangeViewModel.transferAllEnabled
            )
        }
    }

    /**
     * Picking the token already in that slot does nothing. Otherwise the slot is updated in the
     * view model before onTokenSelected redraws the row.
     */
    private fun showTokenSearchDialog(from: Boolean) {
        val curToken =
            if (from) exchangeViewModel.fromTokenItem else exchangeViewModel.toTokenItem
        val dialog = ExchangeSearchDialog.newInstance(curToken)
        dialog.setItemSelectedCallback { it ->
            if (from) {
                if (it == exchangeViewModel.fromTokenItem) return@setItemSelectedCallback
                exchangeViewModel.changeFromToken(it);
            } else {
                if (it == exchangeViewModel.toTokenItem) return@setItemSelectedCallback
                exchangeViewModel.toTokenItem = it;
            }
            onTokenSelected(it, from)
        }
        dialog.show(childFragmentManager)
    }

    /**
     * Only the changed row is redrawn and its balance reloaded. An unsupported pair shows the
     * message; a supported one gets a fresh quote.
     */
    private fun onTokenSelected(tokenItem: TokenItem, from: Boolean) {
        clearErrors()
        clearAmountInputs()
        updateTokenUi(tokenItem, from)
        loadBalances(tokenItem, from)

        if (!ExchangePairUtil.isSupported(
                exchangeViewModel.fromTokenItem,
                exchangeViewModel.toTokenItem,
                exchangeViewModel.configLiveData.value
            )
        ) {
            findViewById<TextView>(R.id.tx_to_error_tip).text =
                getString(R.string.swap_not_support)
            return
        }
        findViewById<TextView>(R.id.tx_to_error_tip).text = ""
        requestQuote()
    }

    /**
     * Debounces quotes by 500 ms. A task runs only if the fragment is alive and the field still
     * holds queryKey. It sends only the typed side, with the other side empty. Example: typing "1"
     * then "12" within 500 ms posts two tasks; the first sees "12" instead of "1" and quits, and
     * the second sends its request.
     */
    fun scheduleEstimate(queryKey: String, from: Boolean) {
        handler.postDelayed({
            if (!CheckLifecycleUtil.isAlive(this)) return@postDelayed
            val curValue = if (from) findViewById<EditTextWithCustomFont>(R.id.et_from).text.toString() else findViewById<EditTextWithCustomFont>(R.id.et_to).text.toString()
            if (queryKey != curValue) return@postDelayed

            val fromFixVal = if (from) findViewById<EditTextWithCustomFont>(R.id.et_from).text.toString() else ""
            val toFixVal = if (from) "" else findViewById<EditTextWithCustomFont>(R.id.et_to).text.toString()

            exchangeViewModel.queryExchangeInfo(fromFixVal, toFixVal) { result ->
                if (!CheckLifecycleUtil.isAlive(this)) return@queryExchangeInfo
                // Code 0 shows the quote and 229 calls resetDetail. Any other code shows the
                // server message as a toast and skips showContent.
                when (result.code) {
                    0 -> run {
                        if (from) {
                            val curFromVal =
                                findViewById<EditTextWithCustomFont>(R.id.et_from).text.toString()
                            // A reply for text that the user has since changed is dropped.
                            if (fromFixVal != curFromVal) return@queryExchangeInfo
                        } else {
                            val curToVal =
                                findViewById<EditTextWithCustomFont>(R.id.et_to).text.toString()
                            if (toFixVal != curToVal) return@queryExchangeInfo
                        }
                        showExchangeInfo(result.data, from)
                    }

                    229 -> resetDetail()
                    else -> {
                        AppLogger.showToast(this, result.message)
                        return@queryExchangeInfo
                    }
                }
                showContent()
            }
        }, 500)
    }

    /**
     * Unlike clearErrors, this sets the unsupported message and disables confirm, and it leaves
     * the estimated amount and the from tip as they are.
     */
    @SuppressLint("SetTextI18n")
    private fun resetDetail() {
        findViewById<TextView>(R.id.tx_to_error_tip).text =
            getString(R.string.swap_not_support)
        findViewById<TextView>(R.id.tx_confirm).isEnabled = false
        findViewById<TextView>(R.id.tx_proposed_price).text = ""
        findViewById<TextView>(R.id.tx_fee_rate).text = ""
        findViewById<LinearLayout>(R.id.ll_detail)?.visibility = GONE
    }

    /**
     * The balance is written in the callback, so when it arrives it overwrites the "0" placeholder
     * set by updateTokenUi.
     */
    private fun loadBalances(tokenItem: TokenItem, from: Boolean) {
        exchangeViewModel.fetchTokenBalance(tokenItem) { balance ->
            findViewById<AutofitTextViewWithCustomFont>(if (from) R.id.tx_balance_from else R.id.tx_balance_to).text =
                balance
        }
    }

    /**
     * Checks the balance first, then the quote's fromMin and fromMax. The first failure sets the
     * from tip, disables confirm and returns false; only a full pass enables confirm. Example:
     * with a balance of 5, a min of 1 and a max of 100, an input of 6 fails on balance, 0.5 fails
     * on the minimum, and 3 passes.
     */
    private fun checkInputAmount(inputAmount: String): Boolean {
        if (BigDecimalUtil.compare(
                inputAmount,
                exchangeViewModel.fromTokenItem.balance
            ) > 0
        ) {
            findViewById<TextView>(R.id.tx_from_error_tip).setTextColor(resources.getColor(2131100288))
            findViewById<TextView>(R.id.tx_from_error_tip).text =
                getString(R.string.balance_insufficient)
            findViewById<TextView>(R.id.tx_confirm).isEnabled = false
            return false
        }
        // With no quote there are no limits to check, so the tip is cleared and confirm stays off.
        val exchangeInfo = exchangeViewModel.exchangeInfo ?: run {
            findViewById<TextView>(R.id.tx_from_error_tip).text = ""
            findViewById<TextView>(R.id.tx_confirm).isEnabled = false
            return false
        }

        if (BigDecimalUtil.compare(inputAmount, exchangeInfo.fromMin) < 0) {
            findViewById<TextView>(R.id.tx_from_error_tip).setTextColor(resources.getColor(2131100288))
            findViewById<TextView>(R.id.tx_from_error_tip).text =
                getString(R.string.exchange_amount_min, exchangeInfo.fromMin)
            findViewById<TextView>(R.id.tx_confirm).isEnabled = false
            return false
        }

        if (BigDecimalUtil.compare(inputAmount, exchangeInfo.fromMax) > 0) {
            findViewById<TextView>(R.id.tx_from_error_tip).setTextColor(resources.getColor(2131100288))
            findViewById<TextView>(R.id.tx_from_error_tip).text =
                getString(R.string.exchange_amount_max, exchangeInfo.fromMax)
            findViewById<TextView>(R.id.tx_confirm).isEnabled = false
            return false
        }

        findViewById<TextView>(R.id.tx_from_error_tip).text = ""
        findViewById<TextView>(R.id.tx_confirm).isEnabled = true
        return true
    }

    /**
     * Opens the swap record screen through a route string in ComposeMainActivity.
     */
    private fun startRecordActivity() {
        activity?.let {
            ComposeMainActivity.start(it, "swap/record")
        }
    }

    /**
     * Watcher for the from field. Any edit clears transferAllEnabled and limits decimals to the
     * from token's decimal. After that, an unsupported pair shows the message; empty, trailing-dot
     * or non-positive input clears the quote and the to field; any other input is validated, a fee
     * is requested, and a quote is scheduled.
     */
    class AmountTextWatcher(private val fragment: ExchangeFragment) : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(s: Editable?) {
            fragment.exchangeViewModel.transferAllEnabled = false
            val fromToken = fragment.exchangeViewModel.fromTokenItem
            val inputStr = s?.toString() ?: ""
            fragment.exchangeViewModel.limitDecimalInput(s, fromToken.decimal)
            if (!ExchangePairUtil.isSupported(
                    fromToken,
                    fragment.exchangeViewModel.toTokenItem,
                    fragment.exchangeViewModel.configLiveData.value
                )
            ) {
                fragment.findViewById<TextView>(R.id.tx_to_error_tip).text =
                    fragment.getString(R.string.swap_not_support)
            } else if (TextUtils.isEmpty(inputStr) || inputStr.endsWith(".") || BigDecimalUtil.compareWithZero(
                    inputStr
                ) <= 0
            ) {
                // Reached for empty input, input like "1." or a non-positive value. No quote is
                // requested, the details are cleared, the to field is emptied silently, and
                // confirm is disabled at the end.
                fragment.clearErrors()
                fragment.setTextSilently(
                    fragment.findViewById<EditTextWithCustomFont>(R.id.et_to),
                    "",
                    fragment.toWatcher
                )
            } else {
                // The fee request runs before the quote, so a fee error shows under the to field
                // and no estimate is scheduled.
                if (fragment.checkInputAmount(inputStr)) {
                    fragment.activity?.let {
                        fragment.exchangeViewModel.requestFeeByChain(
                            it,
                            inputStr
                        ) { error, _ ->
                            if (TextUtil.isEmpty(error)) {
                                fragment.scheduleEstimate(inputStr, true)
                            } else {
                                fragment.findViewById<TextView>(R.id.tx_to_error_tip).text = error
                                fragment.findViewById<TextView>(
                                    R.id.tx_confirm
                                ).isEnabled = false
                            }
                        }
                    }

                } else {
                    fragment.findViewById<LinearLayout>(R.id.ll_detail)?.visibility =
                        View.GONE
                    fragment.setTextSilently(
                        fragment.findViewById<EditTextWithCustomFont>(R.id.et_to),
                        "",
                        fragment.toWatcher
                    )
                }
                // Only the branch that validates the input returns here, leaving confirm to
                // checkInputAmount and the fee callback. The other two branches fall through and
                // disable the button.
                return
            }
            fragment.findViewById<TextView>(R.id.tx_confirm).isEnabled = false
        }
    }

    private val fromWatcher = AmountTextWatcher(this)
    /**
     * Edits to the to field ask for the from amount needed. There is no balance or fee check
     * before scheduling, because showExchangeInfo checks the returned from amount.
     */
    private val toWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(s: Editable?) {
            exchangeViewModel.transferAllEnabled = false
            val inputStr = s?.toString() ?: ""
            exchangeViewModel.limitDecimalInput(s, exchangeViewModel.toTokenItem.decimal)
            if (!ExchangePairUtil.isSupported(
                    exchangeViewModel.fromTokenItem,
                    exchangeViewModel.toTokenItem,
                    exchangeViewModel.configLiveData.value
                )
            ) {
                findViewById<TextView>(R.id.tx_to_error_tip).text =
                    getString(R.string.swap_not_support)
                findViewById<TextView>(R.id.tx_confirm).isEnabled = false
                return
            }
            // Same incomplete-input rule as the from field, except that the from field is not
            // emptied.
            if (TextUtils.isEmpty(inputStr) || inputStr.endsWith(".") || BigDecimalUtil.compareWithZero(
                    inputStr
                ) <= 0
            ) {
                clearErrors()
                findViewById<TextView>(R.id.tx_confirm).isEnabled = false
                return
            }
            // Passing false makes the quote carry only the to amount.
            scheduleEstimate(inputStr, false)
        }
    }
}
