/*
 * Drives a send-funds form shared by chain-specific subclasses. It binds the form views, holds the
 * chosen token, receiving address, amount and fee, and keeps the fiat estimates and the confirm
 * button in step with what the user types. handleIntent reads the token extras, initializeView and
 * bindViews look up views and pick a fee layout from getTransferMode, registerListener wires
 * clicks and text watchers, and requestData loads coin config and prices before calling the
 * subclass's getNetData. Confirming runs checkFeeLimit, TransferConfirmDialog and InputPwdDialog
 * before the subclass's sendTransaction. broadcastSignedTx posts an encoded transaction, and on
 * success it posts BalanceUpdateEvent, opens TransactionDetailActivity with a locally built record
 * and finishes; the companion object maps a TokenItem to the subclass that handles it.
 */
package com.dallavan.wallet.main.wallet.transfer.base

import addresses.AddressManager
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.RectF
import android.os.Bundle
import android.text.Editable
import android.text.Html
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import apis.ApiService
import coins.TokenUtils
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.tbruyelle.rxpermissions2.RxPermissions
import com.trello.rxlifecycle3.android.ActivityEvent
import com.dallavan.wallet.R
import com.dallavan.wallet.base.component.BaseActionbarActivity
import com.walletconnect.ServiceLocator
import com.walletconnect.ApiException
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.main.create.mnemonic.CustomEditText
import com.dallavan.wallet.main.wallet.addressbook.AddressListActivity
import com.dallavan.wallet.main.wallet.transfer.TransferConfirmDialog
import com.dallavan.wallet.main.wallet.transfer.algo.ALGOTransferActivity
import com.dallavan.wallet.main.wallet.transfer.bitcoin.BitcoinTransferActivity
import com.dallavan.wallet.main.wallet.transfer.cardano.CardanoTransferActivity
import com.dallavan.wallet.main.wallet.transfer.cfx.CFXTransferActivity
import com.dallavan.wallet.main.wallet.transfer.ckb.CKBTransferActivity
import com.dallavan.wallet.main.wallet.transfer.cosmos.CosmosTransferActivity
import com.dallavan.wallet.main.wallet.transfer.erg.ErgoTransferActivity
import com.dallavan.wallet.main.wallet.transfer.ethereum.EthereumTokenTransferActivity
import com.dallavan.wallet.main.wallet.transfer.ethereum.EthereumTransferActivity
import com.dallavan.wallet.main.wallet.transfer.icx.ICXTransferActivity
import com.dallavan.wallet.main.wallet.transfer.near.NEARTransferActivity
import com.dallavan.wallet.main.wallet.transfer.ont.OntTransferActivity
import com.dallavan.wallet.main.wallet.transfer.polkadot.PolkadotTransferActivity
import com.dallavan.wallet.main.wallet.transfer.slp.SLPTokenTransferActivity
import com.dallavan.wallet.main.wallet.transfer.trx.TrxTokenTransferActivity
import com.dallavan.wallet.main.wallet.transfer.trx.TrxTransferActivity
import com.dallavan.wallet.main.wallet.transfer.vet.VetTokenTransferActivity
import com.dallavan.wallet.main.wallet.transfer.vet.VetTransferActivity
import com.dallavan.wallet.main.wallet.transfer.xlm.XLMTransferActivity
import com.dallavan.wallet.main.wallet.transfer.xrp.XRPTransferActivity
import com.dallavan.wallet.main.wallet.transfer.xtz.XTZTransferActivity
import com.dallavan.wallet.main.wallet.transfer.zil.ZILTransferActivity
import com.dallavan.wallet.main.wallet.txdetail.TransactionDetailActivity
import com.dallavan.wallet.mode.address.AddressV3
import com.dallavan.wallet.mode.response.rate.CurrencyItem
import com.dallavan.wallet.mode.response.transaction.SendTxResponse
import com.dallavan.wallet.mode.response.wallet.coinmanage.TokenItem
import com.dallavan.wallet.mode.response.wallet.coinmanage.TokenItemDetail
import com.dallavan.wallet.scan.ScanBusiness
import com.dallavan.wallet.scan.ScanV2Activity
import com.dallavan.wallet.util.wallet.coin.CoinConfigInfo
import com.dallavan.wallet.widget.InputPwdDialog
import com.dallavan.wallet.widget.StallSeekBarNew
import events.BalanceUpdateEvent
import java.util.Locale
import logging.Logger
import mainthread.MainScheduler
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import schedulers.IoScheduler
import utils.AmountUtils
import utils.AppContext
import utils.ClickUtils
import utils.CurrencyUtils
import utils.DensityUtils
import utils.ListUtils
import utils.PaymentUri
import utils.StringUtils
import utils.ToastUtils
import wallets.AddressValidator
import wallets.WalletManager
import watchers.SimpleTextWatcher

/**
 * Base class for the chain-specific transfer screens. Provides shared UI, validation, and send-flow logic.
 *
 * Subclasses implement fee calculation, balance checks and transaction signing
 * via the abstract methods below.
 */
abstract class BaseTransferActivity : BaseActionbarActivity() {

    private var mAddressBookIcon: ImageView? = null
    private var mAddressInput: CustomEditText? = null
    private var mAddressNameView: BubbleTextView? = null
    private var mAddressErrorView: TextView? = null
    private var mAmountUnitView: TextView? = null
    private var mBalanceView: TextView? = null
    private var mTransferAllLayout: ConstraintLayout? = null
    private var mFeeSettingLayout: ConstraintLayout? = null
    private var mAmountInput: EditText? = null
    private var mAmountTipView: TextView? = null
    private var mAmountLegalView: TextView? = null
    private var mCurrencyUnitView: TextView? = null
    private var mRemarkInput: CustomEditText? = null
    private var mFeeView: TextView? = null
    private var mFeeLegalView: TextView? = null
    private var mFeeCurrencyUnitView: TextView? = null
    private var mExpandIcon: ImageView? = null
    private var mFeeSeekBar: StallSeekBarNew? = null
    private var mConfirmView: TextView? = null
    /**
     * Token being sent, read from the intent in handleIntent. Most methods return early or disable
     * the confirm button while it is null, and its type selects the chain-specific branches
     * throughout.
     */
    private var mTokenItem: TokenItem? = null
    /**
     * Price entry for the token, looked up in requestData and replaced by updateCurrencies. Its
     * display_close multiplies amounts and fees into the fiat estimates; while it is null those
     * estimates keep their last text.
     */
    private var mCurrencyItem: CurrencyItem? = null
    /**
     * Set at the start of requestData. trimAmountInput does nothing until it is set, and
     * getCoinDecimals dereferences it.
     */
    private var mCoinConfigInfo: CoinConfigInfo? = null
    /**
     * True after the user taps the transfer-all area. Any edit of the amount text clears it
     * through mMyTextWatcher, and while it is true a fee slider move recomputes the maximum
     * instead of the typed amount.
     */
    private var mIsTransferAll: Boolean = false
    /**
     * Whether the fee panel is in its expanded state; toggleFeeExpand flips it only when the
     * rotation finishes, never when the rotation is cancelled.
     */
    private var feeExpanded: Boolean = false
    /**
     * Blocks the expand icon while its 200 ms rotation runs, so a second tap cannot start an
     * overlapping animation; it is reset on both end and cancel.
     */
    private var expandEnabled = true
    /**
     * Address-book entry matching the typed address, used for the name label and the confirm
     * dialog. Every address edit clears it, so code that sets the address text must assign it
     * afterwards.
     */
    private var mSelectedAddress: AddressV3? = null
    private var mFeeExplainView: TextView? = null
    private var mTipView: TextView? = null
    private var mScanIcon: ImageView? = null
    private var mScanRemarkIcon: ImageView? = null
    private var mFeeNormalLayout: ConstraintLayout? = null
    private var mSecondaryWalletLayout: ConstraintLayout? = null
    private var mSecondaryFeeView: TextView? = null
    private var mSecondaryFeeLegalView: TextView? = null
    private var mSecondaryCurrencyUnitView: TextView? = null
    private var mMaxAmountView: TextView? = null
    private var mAmountLabelView: TextView? = null
    private var mCustomInput1: CustomEditText? = null
    private var mSecondaryLabelView: TextView? = null
    private var mCustomInput1Layout: ConstraintLayout? = null
    private var mCustomInput2: CustomEditText? = null
    private var mFeeSwitch: Switch? = null
    private var mAcOnlyLayout: ConstraintLayout? = null
    private var mCongestionView: TextView? = null
    private var mSecondaryWalletGroup: LinearLayout? = null
    private var mEosFeeView: TextView? = null
    private var mFeeLayout: ConstraintLayout? = null
    private var mFeeGroup: Group? = null
    private var mTimeHintView: TextView? = null
    private var mFeeTitleLayout: ConstraintLayout? = null
    private var mCustomError1View: TextView? = null
    private var mMemoErrorView: TextView? = null
    private var mEosFeeValueView: TextView? = null
    private var mEosFeeDescriptionView: TextView? = null
    private var mNetworkGroup: Group? = null
    private var mDivider: View? = null
    /**
     * Watches the amount field. Each change clears the transfer-all flag first, so only
     * setTransferAllInternal, which detaches this watcher, can write the amount and keep the flag.
     * The text is then trimmed, the subclass is told, and the fiat estimate is refreshed.
     */
    private val mMyTextWatcher = object : SimpleTextWatcher() {
        override fun afterTextChanged(editable: Editable) {
            setTransferAll(false)
            Logger.d("BaseTransferActivity", "mMyTextWatcher=$editable", "IsTransferAll=${isTransferAll()}")
            // trimAmountInput may edit the Editable, and each edit makes Android call
            // afterTextChanged again with the shortened text before this call goes on.
            trimAmountInput(editable)
            onAmountTextChanged(editable.toString())
            updateTransferLegal()
        }
    }
    /**
     * Applies an address-book or intent address only when its type equals the current token's
     * type; any other entry is ignored silently. The text is set before mSelectedAddress because
     * setText fires onAddressTextChanged, which clears the selection.
     */
    private fun fillAddress(addressV3: AddressV3?) {
        if (addressV3 == null) {
            return
        }
        val type = addressV3.type
        if (mTokenItem?.type == type) {
            val address = addressV3.address
            mAddressInput?.setText(address)
            mAddressInput?.setSelection(address.length)
            mSelectedAddress = addressV3
            // With the selection already set, fetchAddressInfo (called from checkAddress on a
            // valid address) shows the saved name without a network request.
            checkAddress(address)
            val memo = addressV3.memo
            if (TextUtils.isEmpty(memo)) {
                return
            }
            // A saved memo is applied only when it is non-empty and the token passes supportsMemo
            // or isXrp, the same rule that shows the memo scan icon.
            if (TokenUtils.supportsMemo(mTokenItem) || TokenUtils.isXrp(mTokenItem)) {
                mRemarkInput?.setText(memo)
            }
        }
    }

    /**
     * SLP-type symbols keep their case; all others are upper-cased with the default locale, so a
     * symbol "abc" shows as "ABC".
     */
    private fun updateSymbol() {
        val tokenItem = mTokenItem ?: return
        val type: String? = tokenItem.type
        val symbol: String? = mTokenItem?.symbol
        if (TokenUtils.isSlpType(type)) {
            mAmountUnitView?.setText(symbol)
        } else {
            mAmountUnitView?.setText(symbol?.uppercase(Locale.getDefault()))
        }
    }

    /**
     * Recomputes both fiat estimates after the price entry changes. The fee estimate uses
     * getFeeValue rather than the text shown in the fee view.
     */
    private fun refreshFeeLegal() {
        updateTransferLegal()
        updateFeeLegal(getFeeValue())
    }

    /**
     * The same SLP case rule as updateSymbol applies. The hint is written to the amount field.
     */
    private fun updateAmountHint() {
        val tokenItem = mTokenItem ?: return
        val type: String? = tokenItem.type
        val symbol: String? = mTokenItem?.symbol
        if (TokenUtils.isSlpType(type)) {
            mAmountInput?.hint = getString(R.string.transfer_receipt_amount_hint1, symbol)
        } else {
            mAmountInput?.hint = getString(R.string.transfer_receipt_amount_hint1, symbol?.uppercase(Locale.getDefault()))
        }
    }

    /**
     * The display-currency label goes beside the amount and fee estimates, and also beside the
     * secondary fee row in any mode other than 0.
     */
    private fun updateBalanceText() {
        val formattedBal = CurrencyUtils.getDisplayCurrency()
        mCurrencyUnitView?.text = formattedBal
        mFeeCurrencyUnitView?.text = formattedBal
        if (getTransferMode() != 0) {
            mSecondaryCurrencyUnitView?.text = formattedBal
        }
    }

    /**
     * Used for scanned plain addresses, and empty text is ignored. The text change clears any
     * selection through onAddressTextChanged, then checkAddress validates the new value and may
     * enable confirm.
     */
    private fun setAddressText(text: String) {
        if (TextUtils.isEmpty(text)) {
            return
        }
        mAddressInput?.setText(text)
        mAddressInput?.setSelection(text.length)
        checkAddress(text)
    }

    /**
     * Visibility changes at once, but feeExpanded changes only after the rotation ends. Example:
     * with feeExpanded false the icon turns from 0 to 180 degrees, the normal fee layout shows,
     * the fee group and divider hide, and feeExpanded then becomes true; the next tap reverses all
     * of this.
     */
    private fun toggleFeeExpand(view: View?) {
        expandEnabled = false
        val set = AnimatorSet()
        if (feeExpanded) {
            val rorateAnim = ObjectAnimator.ofFloat(view, "rotation", -180f, 0f)
            mFeeNormalLayout?.visibility = View.GONE
            mFeeGroup?.visibility = View.VISIBLE
            mDivider?.visibility = View.VISIBLE
            set.playSequentially(rorateAnim)
            set.duration = 200
            set.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationCancel(animation: Animator) {
                    expandEnabled = true
                }

                override fun onAnimationEnd(animation: Animator) {
                    expandEnabled = true
                    feeExpanded = !feeExpanded
                }
            })
        } else {
            val rorateAnim = ObjectAnimator.ofFloat(view, "rotation", 0f, 180f)
            mFeeNormalLayout?.visibility = View.VISIBLE
            mFeeGroup?.visibility = View.GONE
            mDivider?.visibility = View.GONE
            set.playSequentially(rorateAnim)
            set.duration = 200
            set.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationCancel(animation: Animator) {
                    expandEnabled = true
                }

                override fun onAnimationEnd(animation: Animator) {
                    expandEnabled = true
                    feeExpanded = !feeExpanded
                }
            })
        }
        set.start()
    }

    /**
     * Checks a scanned payment URI against the server's token info before filling the form, so a
     * URI for another coin cannot fill this screen. The type must match case-insensitively, and
     * for tokens the contract address must match too; for non-tokens the address check always
     * passes.
     */
    private fun handlePaymentUri(paymentUri: PaymentUri) {
        showProgressDialog()
        val chainName = paymentUri.getChainName()
        val tokenAddress = paymentUri.getTokenAddress() ?: ""
        val amount = paymentUri.getAmount()
        val address = paymentUri.getAddress()
        val service = ServiceLocator.createService(ApiService::class.java)
        service.getTokenInfo(chainName, "", tokenAddress).compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<TokenItemDetail>>(this) {
                override fun onError(responseThrowable: ApiException) {
                    ToastUtils.showToast(responseThrowable.message)
                    dismissProgressDialog()
                }

                override fun onSuccess(httpResult: HttpResult<TokenItemDetail>) {
                    dismissProgressDialog()
                    if (httpResult.code == 0) {
                        val tokenItemDetail: TokenItem = httpResult.data
                        // If no token is loaded, the result is dropped and no message is shown.
                        if (getTokenItem() == null) {
                            return
                        }
                        val v = tokenItemDetail.type.equals(getTokenItem()?.type, true)
                        val v2 = if (TokenUtils.isToken(tokenItemDetail)) tokenItemDetail.address.equals(getTokenItem()?.address, true) else true
                        if (!v || !v2) {
                            ToastUtils.showTip(getString(R.string.coin_not_match_uri))
                        } else {
                            setAddressAndAmount(amount, address)
                        }
                    } else {
                        ToastUtils.showToast(httpResult.message)
                    }
                }
            })
    }

    /**
     * Formats coin_transfer with the symbol into the action-bar title, using the same SLP case
     * rule as updateSymbol.
     */
    private fun updateTitle() {
        val tokenItem = mTokenItem ?: return
        val type: String? = tokenItem.type
        val symbol: String? = mTokenItem?.symbol
        val formatted: String? = String.format(
            getString(R.string.coin_transfer),
            if (TokenUtils.isSlpType(type)) symbol else symbol?.uppercase(Locale.getDefault())
        )
        mTxTitle.text = formatted
    }

    /**
     * Puts scanned text in the memo field and moves the cursor to its end. The length is read back
     * from the field after setText, so the selection matches what the field now holds.
     */
    private fun setMemoText(text: String) {
        if (TextUtils.isEmpty(text)) {
            return
        }
        mRemarkInput?.setText(text)
        val editText = mRemarkInput
        var t = ""
        if (editText != null) {
            val text = editText.text
            if (text != null) {
                t = text.toString()
            }
        }
        mRemarkInput?.setSelection(t.length)
    }

    /**
     * Sets the fee title to its collapsed size, 44dp high with 10dp top padding, the same values
     * expandFeePanel uses when collapsed. The cast needs the title's parent to be a LinearLayout.
     */
    private fun applyHeaderLayout() {
        val layoutParams = mFeeTitleLayout?.layoutParams as LinearLayout.LayoutParams
        val dp44 = DensityUtils.dp2px(44.0f)
        layoutParams.height = dp44
        mFeeTitleLayout?.setPadding(0, DensityUtils.dp2px(10.0f), 0, 0)
        mFeeTitleLayout?.layoutParams = layoutParams
    }

    /**
     * Mode 0 hides every fee area and the expand icon; the iv_expand click handler also ignores
     * taps in this mode.
     */
    private fun applyLayoutMode0() {
        mTimeHintView?.visibility = View.GONE
        mFeeNormalLayout?.visibility = View.GONE
        mSecondaryWalletLayout?.visibility = View.GONE
        mSecondaryWalletGroup?.visibility = View.GONE
        mFeeLayout?.visibility = View.GONE
        mFeeSettingLayout?.visibility = View.GONE
        mExpandIcon?.visibility = View.GONE
        applyHeaderLayout()
    }

    /**
     * Mode 1 shows only the secondary wallet layout and the expand icon; the fee layout and fee
     * settings stay hidden.
     */
    private fun applyLayoutMode1() {
        mTimeHintView?.visibility = View.GONE
        mFeeNormalLayout?.visibility = View.GONE
        mSecondaryWalletLayout?.visibility = View.VISIBLE
        mSecondaryWalletGroup?.visibility = View.GONE
        mFeeLayout?.visibility = View.GONE
        mFeeSettingLayout?.visibility = View.GONE
        mExpandIcon?.visibility = View.VISIBLE
        applyHeaderLayout()
    }

    /**
     * Mode 2 is mode 1 plus the fee layout, with the eos fee description and value inside it
     * hidden.
     */
    private fun applyLayoutMode2() {
        mTimeHintView?.visibility = View.GONE
        mFeeNormalLayout?.visibility = View.GONE
        mSecondaryWalletLayout?.visibility = View.VISIBLE
        mSecondaryWalletGroup?.visibility = View.GONE
        mFeeLayout?.visibility = View.VISIBLE
        mEosFeeDescriptionView?.visibility = View.GONE
        mEosFeeValueView?.visibility = View.GONE
        mFeeSettingLayout?.visibility = View.GONE
        mExpandIcon?.visibility = View.VISIBLE
        applyHeaderLayout()
    }

    /**
     * Mode 3, the advanced mode, shows every fee area, including the time hint and fee settings,
     * and leaves the title height as it is.
     */
    private fun applyLayoutMode3() {
        mTimeHintView?.visibility = View.VISIBLE
        mFeeNormalLayout?.visibility = View.GONE
        mSecondaryWalletLayout?.visibility = View.VISIBLE
        mSecondaryWalletGroup?.visibility = View.VISIBLE
        mFeeLayout?.visibility = View.VISIBLE
        mEosFeeDescriptionView?.visibility = View.VISIBLE
        mEosFeeValueView?.visibility = View.VISIBLE
        mFeeSettingLayout?.visibility = View.VISIBLE
        mExpandIcon?.visibility = View.VISIBLE

        if (TokenUtils.isBitcoin(mTokenItem)) {
            mCustomInput1Layout?.visibility = View.GONE
        }

        // This check runs after the isBitcoin one, so a token that matches both ends with the
        // custom input shown.
        if (TokenUtils.usesCustomInput(mTokenItem)) {
            mCustomInput1Layout?.visibility = View.VISIBLE
        }
    }

    /**
     * The watcher is detached while refreshTransferAll runs, so the subclass can write the maximum
     * amount into the field without clearing mIsTransferAll. Reattaching it afterwards means the
     * next user edit clears the flag again.
     */
    private fun setTransferAllInternal() {
        mIsTransferAll = true
        mAmountInput?.removeTextChangedListener(mMyTextWatcher)
        refreshTransferAll()
        mAmountInput?.addTextChangedListener(mMyTextWatcher)
    }

    /**
     * Opens the scanner with the token and a business chosen from the request code: SCAN_ADDRESS
     * (2222) asks for an address or payment URI, and any other code asks for memo text. The result
     * comes back through onActivityResult under the same code. Nothing happens while no token is
     * loaded.
     */
    private fun launchScan(requestCode: Int) {
        if (mTokenItem != null) {
            try {
                val business =
                    if (requestCode == 2222) ScanBusiness.ADDRESS_OR_PAYMENT else ScanBusiness.REMARK
                val bundle: Bundle = Bundle().apply {
                    putSerializable(EXTRA_BUSINESS, business)
                    putSerializable(EXTRA_TOKEN_ITEM, mTokenItem)
                }
                val intent = Intent(this, ScanV2Activity::class.java)
                intent.putExtras(bundle)
                startActivityForResult(intent, requestCode)
            } catch (e: Exception) {
                Logger.e("BaseTransferActivity", "launchScanActivity:${e.message}")
            }

        }
    }

    /**
     * Shows the locally built record right after broadcast, using the memo still in the field,
     * then finishes so Back does not return to the filled form.
     */
    private fun openTxDetail(
        hash: String?,
        address: String,
        amount: String,
        fee: String,
        explorerUrl: String?
    ) {
        val memo = mRemarkInput?.text.toString()
        val json = buildTxJson(hash, address, amount, fee, explorerUrl, memo)
        Logger.d("BaseTransferActivity", "txJson = $json")
        TransactionDetailActivity.startWithTxJson(this, mTokenItem!!, json)
        finish()
    }

    /**
     * Called only in mode 3, before toggleFeeExpand flips feeExpanded, so it reads the state from
     * before the tap. When true, the fee group shows and the title grows to 55dp with 7dp padding;
     * otherwise the group hides and the title goes back to 44dp with 10dp.
     */
    private fun expandFeePanel() {
        val layoutParams = mFeeTitleLayout?.layoutParams as LinearLayout.LayoutParams
        if (feeExpanded) {
            mFeeGroup?.visibility = View.VISIBLE
            val dp55 = DensityUtils.dp2px(55.0f)
            layoutParams.height = dp55
            mFeeTitleLayout?.setPadding(0, DensityUtils.dp2px(7.0f), 0, 0)
        } else {
            mFeeGroup?.visibility = View.GONE
            val dp44 = DensityUtils.dp2px(44.0f)
            layoutParams.height = dp44
            mFeeTitleLayout?.setPadding(0, DensityUtils.dp2px(10.0f), 0, 0)
        }
        mFeeTitleLayout?.layoutParams = layoutParams
    }

    /**
     * The request is bound to the DESTROY event, so no result is handled after the activity is
     * gone. The answer is observed on the main thread because it either starts the scanner or
     * shows a dialog.
     */
    @SuppressLint("CheckResult")
    private fun requestCameraPermission(requestCode: Int) {
        RxPermissions(this)
            .request("android.permission.CAMERA")
            .compose(bindUntilEvent(ActivityEvent.DESTROY))
            .subscribeOn(IoScheduler.io())
            .observeOn(MainScheduler.mainThread())
            .subscribe { granted ->
                if (granted) {
                    launchScan(requestCode)
                } else {
                    showCameraDeniedDialog()
                }
            }
    }

    /**
     * Tells the user that camera access was refused; the OK button only closes the dialog. The
     * button is styled after show() because AlertDialog.getButton returns null until the dialog is
     * shown.
     */
    private fun showCameraDeniedDialog() {
        val builder = AlertDialog.Builder(this)
        builder.setMessage(resources.getString(R.string.permissions_camera)).setPositiveButton(
            resources.getString(R.string.ok)
        ) { _, _ -> }
        val dialog = builder.create()
        dialog.show()
        val button = dialog.getButton(AlertDialog.BUTTON_POSITIVE)
        button?.apply {
            isAllCaps = false
            setTextColor(Color.parseColor("#27ADC7"))
        }
    }

    /**
     * The amount is set first, and its watcher clears transfer-all and trims the value. The
     * address change then clears any selection, and checkAddress re-validates and may enable
     * confirm.
     */
    private fun setAddressAndAmount(amount: String, address: String) {
        mAmountInput?.setText(amount)
        mAddressInput?.setText(address)
        mAddressInput?.setSelection(address.length)
        checkAddress(address)
    }

    /**
     * Only a successful password check goes on to the subclass's sendTransaction; a failed check
     * does nothing here.
     */
    private fun handleVerifyResult(
        valid: Boolean?,
        pwd: String,
        address: String,
        amount: String,
        fee: String
    ) {
        if (valid!!) {
            sendTransaction(pwd, address, amount, fee)
        }
    }

    /**
     * Adds the field names the detail screen reads, chosen by token family. The families are
     * tested in order and the first match wins; a token that matches none keeps only the common
     * fields from buildTxJson. The sender comes from WalletManager, except in the isBitcoin/isSlp
     * branch, which uses the overridable getReceiptAddress.
     */
    private fun fillTxJsonByType(
        jsonObject: JsonObject,
        address: String,
        amount: String,
        memo: String
    ) {
        val coinAddress = WalletManager.getReceiptAddressByCoin(mTokenItem?.type)
        if (TokenUtils.isBitcoin(mTokenItem) || TokenUtils.isSlp(mTokenItem)) {
            jsonObject.addProperty("note", memo)
            jsonObject.addProperty("address", getReceiptAddress())
            jsonObject.addProperty("other_address", address)
            jsonObject.addProperty("confirmations", 0)
            jsonObject.addProperty("io", -1)
        } else if (TokenUtils.isCosmos(mTokenItem) || TokenUtils.isCosmosLike(mTokenItem) || TokenUtils.isCosmosCompatible(mTokenItem) || TokenUtils.isPolkadot(mTokenItem)) {
            jsonObject.addProperty("io", -1)
            jsonObject.addProperty("other_address", address)
            jsonObject.addProperty("check", false)
            jsonObject.addProperty("success", false)
            val addressArray = JsonArray()
            val addrObj = JsonObject().apply {
                addProperty("from_address", coinAddress)
                addProperty("to_address", address)
                addProperty("value", amount)
            }
            addressArray.add(addrObj)
            jsonObject.add("addresses", addressArray)
            jsonObject.addProperty("memo", memo)
        } else if (TokenUtils.isEthFamilyType(mTokenItem?.type) || TokenUtils.isZil(mTokenItem) || TokenUtils.isAlgo(mTokenItem) || TokenUtils.isVetFamily(mTokenItem)
            || TokenUtils.isOntFamily(mTokenItem)
        ) {
            jsonObject.addProperty("note", memo)
            jsonObject.addProperty("io", -1)
            jsonObject.addProperty("addr", coinAddress)
            jsonObject.addProperty("o_addr", address)
            jsonObject.addProperty("ismem", true)
            jsonObject.addProperty("success", false)
            // Both checks run. Gson's addProperty replaces an existing key, so a token that
            // satisfies both ends with type "token".
            if (TokenUtils.isEth(mTokenItem)) {
                jsonObject.addProperty("type", "normal")
            }
            if (TokenUtils.isEthToken(mTokenItem)) {
                jsonObject.addProperty("type", "token")
            }
        } else if (TokenUtils.isTrx(mTokenItem) || TokenUtils.isTrxToken(mTokenItem)) {
            jsonObject.addProperty("note", memo)
            jsonObject.addProperty("address", coinAddress)
            jsonObject.addProperty("o_addr", address)
            jsonObject.addProperty("confirmed", false)
            jsonObject.addProperty("success", false)
            jsonObject.addProperty("inout", -1)
        } else if (TokenUtils.isXrp(mTokenItem)) {
            jsonObject.addProperty("tag", memo)
            jsonObject.addProperty("address", coinAddress)
            jsonObject.addProperty("o_addr", address)
            jsonObject.addProperty("success", false)
            jsonObject.addProperty("inout", -1)
        } else if (TokenUtils.isXlm(mTokenItem)) {
            jsonObject.addProperty("address", coinAddress)
            jsonObject.addProperty("o_addr", address)
            jsonObject.addProperty("memo", memo)
            jsonObject.addProperty("memo_type", "text")
            jsonObject.addProperty("inout", -1)
            jsonObject.addProperty("status", 0)
        } else if (TokenUtils.isXtz(mTokenItem)) {
            jsonObject.addProperty("note", memo)
            jsonObject.addProperty("from_address", coinAddress)
            jsonObject.addProperty("to_address", address)
            jsonObject.addProperty("io", -1)
            jsonObject.addProperty("check", false)
            jsonObject.addProperty("success", false)
        }
    }

    /**
     * Fills address and amount from the string extras set by startWithAmount or createIntent.
     * Nothing happens without an address, and a missing amount becomes an empty field. requestData
     * passes this as the block to getNetData.
     */
    private fun loadIntentAddress() {
        val address = intent?.getStringExtra(EXTRA_ADDRESS_STRING) ?: ""
        if (!TextUtils.isEmpty(address)) {
            val stringExtra: String = getIntent().getStringExtra(EXTRA_AMOUNT) ?: ""
            setAddressAndAmount(stringExtra, address)
        }
    }

    /**
     * A mode outside 0 to 3 leaves every view at its layout XML visibility.
     */
    private fun updateLayoutMode() {
        when (getTransferMode()) {
            0 -> applyLayoutMode0()
            1 -> applyLayoutMode1()
            2 -> applyLayoutMode2()
            3 -> applyLayoutMode3()
        }
    }

    /**
     * Normalises typed amounts in place. value is read once before any edit, and every later check
     * uses that snapshot. Examples: "007" keeps its first zero and loses the rest, leaving "0";
     * for a coin with 8 decimals, "1.123456789" loses its last digit and becomes "1.12345678".
     */
    private fun trimAmountInput(editable: Editable) {
        if (mCoinConfigInfo == null) {
            return
        }
        try {
            val value = editable.toString()
            if (value.startsWith(".")) {
                editable.delete(0, 1)
            }
            if (value.length > 1 && value.startsWith("0") && value[1] != '.') {
                editable.delete(1, value.length)
            }
            val dotIndex = value.indexOf(".")
            if (dotIndex != -1) {
                // Tokens are limited by getTokenDecimals and coins by getCoinDecimals. Only the
                // last character is removed, which matches one keystroke adding one digit. A
                // trailing dot, as in "1.", is allowed.
                if (TokenUtils.isToken(mTokenItem)) {
                    val remainder =
                        value.substring(dotIndex + 1).length <= getTokenDecimals()
                    if (dotIndex + 1 >= value.length || remainder) {
                        return
                    }
                    editable.delete(value.length - 1, value.length)
                } else if (dotIndex + 1 < value.length && value.substring(dotIndex + 1).length > getCoinDecimals()) {
                    editable.delete(value.length - 1, value.length)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Builds the record passed to TransactionDetailActivity. coin is the symbol for tokens and the
     * chain type otherwise. time is in whole seconds, so 1,700,000,123 ms becomes 1,700,000. A
     * null hash or explorer URL becomes an empty string.
     */
    private fun buildTxJson(
        hash: String?,
        address: String,
        amount: String,
        fee: String,
        explorerUrl: String?,
        memo: String
    ): String {
        val jsonObject = JsonObject()
        jsonObject.addProperty("coin", if (TokenUtils.isToken(mTokenItem)) mTokenItem?.symbol else mTokenItem?.type)
        jsonObject.addProperty("tx_id", hash ?: "")
        jsonObject.addProperty("value", amount)
        jsonObject.addProperty("fee", fee)
        jsonObject.addProperty("time", System.currentTimeMillis() / 1000)
        jsonObject.addProperty("explorer_url", explorerUrl ?: "")
        fillTxJsonByType(jsonObject, address, amount, memo)
        return jsonObject.toString()
    }

    // ---- Default no-op / simple callbacks ----

    /** Hook for subclasses to perform extra work after the token is loaded. */
    open fun onTokenLoaded() {
    }

    /**
     * Validate the recipient address for the current chain.
     * If valid, fetches address info (e.g. label); otherwise displays an error message.
     */
    open fun checkAddress(address: String) {
        Logger.d("BaseTransferActivity", "onCheckAddress")
        // Without a token the button stays disabled, whatever the address is.
        if (mTokenItem == null) {
            mConfirmView?.isEnabled = false
            return
        }
        if (TextUtils.isEmpty(address)) {
            setErrorText(null)
            mConfirmView?.isEnabled = false
        } else {
            if (AddressValidator.isValidAddress(mTokenItem?.type, address)) {
                setErrorText(null)
                fetchAddressInfo(address)
                // Confirm is enabled only for a valid address when the subclass also reports
                // enough balance. The name lookup runs on its own and does not affect the button.
                mConfirmView?.isEnabled = hasSufficientBalance()
            } else {
                mConfirmView?.isEnabled = false
                setErrorText(getString(R.string.error_address_format))
            }
        }
    }

    /** Display the time hint; cleared unless the transfer mode is advanced. */
    open fun setTimeHint(time: String) {
        if (getTransferMode() == TRANSFER_MODE_ADVANCED) {
            // Both the time hint and the eos fee view get the same HTML built from
            // eosio_mem_key_tip with the given time.
            val html = Html.fromHtml(getString(R.string.eosio_mem_key_tip, time))
            mEosFeeView?.text = html
            mTimeHintView?.text = html
        } else {
            mTimeHintView?.text = ""
            mEosFeeView?.text = ""
        }
    }

    /** Called when the address input gains or loses focus. Re-validates on focus loss. */
    open fun onFocusChanged(view: View, hasFocus: Boolean) {
        if (!hasFocus) {
            checkAddress(mAddressInput?.text.toString())
        }
    }

    /** Optional post-processing after the secondary fee text is set. */
    open fun onFeeChanged(fee: String) {
    }

    // ---- Abstract methods: must be implemented by each chain-specific subclass ----

    /** Called with the current amount input when the fee changes. */
    abstract fun updateAmount(amount: String)

    /** Called whenever the user types in the recipient address field. Default: reset validation. */
    open fun onAddressTextChanged(text: String?) {
        // Every edit lands here, including a programmatic setText, so the button stays disabled
        // until checkAddress runs again after focus loss or a fill.
        mSelectedAddress = null
        mAddressNameView?.visibility = View.GONE
        mAddressErrorView?.visibility = View.GONE
        mConfirmView?.isEnabled = false
    }

    /** Toggle the congestion indicator text. */
    open fun setCrowdedState(crowded: Boolean) {
        // Outside mode 3 the indicator is hidden whatever crowded says. In mode 3 a colour string
        // and a state text are formatted into the congestion_state HTML resource, with a different
        // pair for each state.
        if (isSecondaryMode()) {
            val text = getString(if (crowded) R.string.crowded else R.string.unblocked)
            val color = if (crowded) "#eb5943" else "#11b979"
            mCongestionView?.text =
                Html.fromHtml(getString(R.string.congestion_state, color, text))
            mCongestionView?.visibility = View.VISIBLE
        } else {
            mCongestionView?.visibility = View.GONE
        }
    }

    /** Called on each keystroke in the amount field. */
    abstract fun onAmountTextChanged(text: String)

    /** Refresh the secondary fee display row. */
    open fun setFeeDisplay(fee: String, unit: String) {
        // Filled only in mode 3; in other modes both views are blanked.
        if (isMode3()) {
            mEosFeeDescriptionView?.text = getString(R.string.fee_eos_description)
            mEosFeeValueView?.text = "$fee $unit"
        } else {
            mEosFeeDescriptionView?.text = ""
            mEosFeeValueView?.text = ""
        }
    }

    /** Hook to process memo text changes. */
    open fun onMemoChanged(memo: String?) {
    }

    /** Set the memo field hint. */
    open fun updateMemoHint() {
        mRemarkInput?.hint =
            getString(R.string.characters_limit_hint, getString(R.string.remark))
    }

    /** Called when the user taps the fee help icon. Override to show chain-specific info. */
    open fun onFeeTipClicked() {
    }

    /** Handle fee slider changes: switch to transfer-all mode or recalculate amount inline. */
    open fun onFeeSeekBarChanged() {
        // In transfer-all mode the maximum is recomputed for the new fee; otherwise the subclass
        // recalculates from the typed amount. Mode 3 also refreshes the time hint from
        // getTimeText, which returns an empty string unless overridden.
        if (mIsTransferAll) {
            Logger.d("BaseTransferActivity", "onFeeSeekBarChanged->onTransferAll")
            setTransferAllInternal()
        } else {
            val amount = mAmountInput?.text.toString()
            Logger.d("BaseTransferActivity", "onFeeSeekBarChanged")
            updateAmount(amount)
        }
        if (getTransferMode() == TRANSFER_MODE_ADVANCED) {
            setTimeHint(getTimeText())
        }
    }

    /** Show/hide the network group when the Switch is toggled in advanced mode. */
    open fun updateSecondaryGroup(masked: Boolean) {
        if (getTransferMode() == TRANSFER_MODE_ADVANCED) {
            // masked is the fee Switch's checked state, so checking the Switch hides the network
            // group. Other modes leave the group alone.
            mNetworkGroup?.visibility = if (masked) View.GONE else View.VISIBLE
        }
    }

    /** Set the amount input field programmatically. */
    open fun setInputAmount(inputAmount: String) {
        // setText runs mMyTextWatcher, so this clears transfer-all unless it is called while
        // setTransferAllInternal has the watcher detached. The cursor moves to the end only for
        // non-empty text.
        mAmountInput?.setText(inputAmount)
        val text = mAmountInput?.text.toString()
        if (!StringUtils.isEmpty(text)) {
            mAmountInput?.setSelection(text.length)
        }
        updateTransferLegal()
    }

    /** Generic error toast display. Override to show inline UI instead. */
    open fun showError(errorMsg: String) {
        ToastUtils.showToast(errorMsg)
    }

    open fun getCoinDecimals(): Int {
        // Valid only after requestData has loaded the coin config.
        return mCoinConfigInfo!!.decimals
    }

    open fun getTimeText(): String {
        return ""
    }

    /** Return the transfer fee string for the current fee slider position. */
    abstract fun getFeeValue(): String

    /** Current transfer mode. Subclasses override to declare special layouts. */
    open fun getTransferMode(): Int {
        return TRANSFER_MODE_STANDARD
    }

    open fun getReceiptAddress(): String {
        return WalletManager.getReceiptAddressByCoin(mTokenItem?.type)
    }

    protected fun getSelectedAddress(): AddressV3? {
        return mSelectedAddress
    }

    protected fun setSelectedAddress(addressV3: AddressV3?) {
        mSelectedAddress = addressV3
    }

    protected fun getCoinConfig(): CoinConfigInfo? {
        return mCoinConfigInfo
    }

    protected fun setTransferAll(transferAll: Boolean) {
        mIsTransferAll = transferAll
    }

    protected fun getAddressInput(): CustomEditText? {
        return mAddressInput
    }

    /** Show the transfer confirmation dialog. Override for chains with non-standard layouts. */
    open fun showConfirmDialog(toAddress: String, sendAmount: String, remark: String) {
        // The fee is read once here and carried through both dialogs to sendTransaction, so slider
        // moves after the dialog opens do not change the fee that is sent. The flow is confirm
        // dialog, then password dialog, then handleVerifyResult. The name shown is the one on
        // mSelectedAddress, if any.
        val feeValue = getFeeValue()
        TransferConfirmDialog.newInstance(
            mTokenItem!!,
            sendAmount,
            toAddress,
            feeValue,
            remark,
            mSelectedAddress?.name
        ).also { dialog ->
            dialog.setOnConfirmClickListener(object : TransferConfirmDialog.OnConfirmClickListener {
                override fun onConfirmClick() {
                    InputPwdDialog().also { dialog ->
                        dialog.setOnVerifyListener(
                            object : InputPwdDialog.OnVerifyListener {
                                override fun onVerify(success: Boolean, password: String) {
                                    handleVerifyResult(
                                        success,
                                        password,
                                        toAddress,
                                        sendAmount,
                                        feeValue
                                    )
                                }
                            })
                    }.show(supportFragmentManager)
                }
            })
        }.show(supportFragmentManager)
    }

    protected fun getAmountInput(): EditText? {
        return mAmountInput
    }

    protected fun getCustomInput1(): CustomEditText? {
        return mCustomInput1
    }

    protected fun getCustomInput2(): CustomEditText? {
        return mCustomInput2
    }

    /** Sign and broadcast the transaction. Called after user password verification. */
    abstract fun sendTransaction(
        password: String,
        address: String,
        amount: String,
        fee: String
    )

    protected fun getMemoInput(): CustomEditText? {
        return mRemarkInput
    }

    /** Update the transfer-all fee calculation and amount display. */
    abstract fun refreshTransferAll()

    protected fun isTransferAll(): Boolean {
        return mIsTransferAll
    }

    open fun setErrorText(text: String?) {
        mAddressErrorView?.text = text
        mAddressErrorView?.visibility = if (TextUtils.isEmpty(text)) View.GONE else View.VISIBLE
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Clear the address focus on touches outside it, unless another input is focused
        if (!getViewRect(mAddressInput).contains(ev.rawX, ev.rawY)) {
            if (mAmountInput?.hasFocus() == false) {
                if (mRemarkInput?.hasFocus() == false) {
                    // Losing focus calls onFocusChanged, which runs checkAddress on the current
                    // text.
                    mAddressInput?.clearFocus()
                }
            }
        }
        // The event is always passed on, so the touch still reaches its target after focus is
        // cleared.
        return super.dispatchTouchEvent(ev)
    }

    protected fun getFeeSeekBar(): StallSeekBarNew? {
        return mFeeSeekBar
    }

    open fun setMemoError(errorMsg: String?) {
        // A null or empty message hides the memo error view; any other text shows it.
        if (errorMsg == null || errorMsg.isEmpty()) {
            mMemoErrorView?.visibility = View.GONE
        } else {
            mMemoErrorView?.visibility = View.VISIBLE
            mMemoErrorView?.text = errorMsg
        }
    }

    protected fun getFeeSwitch(): Switch? {
        return mFeeSwitch
    }

    /**
     * SLP fees are labelled BCH and all other fees use the raw token type, so a fee "0.0002" for
     * type "abc" shows "0.0002  abc". In any mode other than 0 the secondary row gets the same
     * text and onFeeChanged runs.
     */
    open fun setFeeAndSymbol(fee: String) {
        val symbol = if (TokenUtils.isSlp(mTokenItem)) "BCH" else mTokenItem?.type
        mFeeView?.text = "$fee  $symbol"
        updateFeeLegal(fee)
        if (getTransferMode() != TRANSFER_MODE_STANDARD) {
            mSecondaryFeeView?.text = "$fee  $symbol"
            onFeeChanged(fee)
        }
    }

    protected fun getTokenItem(): TokenItem? {
        return mTokenItem
    }

    open fun updateFeeLegal(fee: String) {
        // Fiat estimate of the fee: fee × display_close rounded to 2 places, so 0.0005 × 3000
        // gives 1.5. The views are left unchanged while no price entry is known.
        val currencyItem = mCurrencyItem ?: return
        val price = currencyItem.display_close
        var feeLegalValue = AmountUtils.multiply(fee, price)
        feeLegalValue = AmountUtils.round(feeLegalValue, 2)
        Logger.d("BaseTransferActivity", "feeLegal = $feeLegalValue")
        mFeeLegalView?.text = "≈$feeLegalValue"
        if (getTransferMode() != TRANSFER_MODE_STANDARD) {
            mSecondaryFeeLegalView?.text = "≈$feeLegalValue"
        }
    }

    override fun getContentLayoutId(): Int {
        return R.layout.activity_transfer
    }

    protected fun getAddressNameView(): BubbleTextView? {
        return mAddressNameView
    }

    /**
     * Same arithmetic as updateFeeLegal, applied to the amount. An empty field counts as "0", so
     * clearing the field shows the zero estimate instead of keeping the old one.
     */
    open fun updateTransferLegal() {
        val currencyItem = mCurrencyItem ?: return
        val display_close = currencyItem.display_close
        val amount = mAmountInput?.text.toString()
        var transferLegalValue =
            AmountUtils.multiply(if (amount.isEmpty()) "0" else amount, display_close)
        transferLegalValue = AmountUtils.round(transferLegalValue, 2)
        Logger.d("BaseTransferActivity", "transferInputLegal = $transferLegalValue")
        mAmountLegalView?.text = "≈$transferLegalValue"
    }

    override fun handleIntent(intent: Intent?) {
        // A null intent or missing extras leave both fields null. An AddressV3 extra comes from
        // startWithAddress and is applied in requestData through fillAddress.
        mTokenItem =
            if (intent != null) intent.getSerializableExtra(EXTRA_TOKEN_ITEM) as TokenItem? else null
        mSelectedAddress =
            if (intent != null) intent.getSerializableExtra(EXTRA_ADDRESS) as AddressV3? else null
    }

    protected fun getConfirmButton(): TextView? {
        return mConfirmView
    }

    /** Show the tip text, or hide it when empty. */
    open fun setTipText(str: String?) {
        mTipView?.apply {
            if (TextUtils.isEmpty(str)) {
                visibility = View.GONE
            } else {
                visibility = View.VISIBLE
                text = str
            }
        }
    }

    override fun initializeView() {
        super.initializeView()
        findViewById<TextView>(R.id.tx_receipt_address)
        mAddressBookIcon = findViewById(R.id.cl_address_book)
        mAddressInput = findViewById(R.id.et_address)
        mAddressNameView = findViewById(R.id.tx_address_name)
        mAddressErrorView = findViewById(R.id.tx_address_error)
        mAmountUnitView = findViewById(R.id.tx_amount_unit)
        mBalanceView = findViewById(R.id.tx_balance)
        mTransferAllLayout = findViewById(R.id.cl_transfer_all)
        mFeeSettingLayout = findViewById(R.id.cl_fee_setting)
        mAmountInput = findViewById(R.id.et_amount)
        mAmountTipView = findViewById(R.id.tx_amount_tip)
        mAmountLegalView = findViewById(R.id.tx_amount_legal)
        mCurrencyUnitView = findViewById(R.id.tx_currency_unit)
        mRemarkInput = findViewById(R.id.et_remark)
        // bindViews is open and runs in the middle of the lookups, so a subclass can bind its own
        // fee views; the base version also applies the mode layout.
        bindViews()
        mConfirmView = findViewById(R.id.btn_confirm)
        mFeeExplainView = findViewById(R.id.tx_fee_explain)
        mTipView = findViewById(R.id.tx_tip)
        mScanIcon = findViewById(R.id.iv_scan)
        val scanRemarkIcon = findViewById<ImageView?>(R.id.iv_scan_remark)
        mScanRemarkIcon = scanRemarkIcon
        // The memo scan icon shows only for tokens with supportsMemo or isXrp, the same rule
        // fillAddress uses for saved memos.
        scanRemarkIcon?.visibility =
            if (!TokenUtils.supportsMemo(mTokenItem) && !TokenUtils.isXrp(mTokenItem)) View.GONE else View.VISIBLE
    }

    protected fun getAmountLabel(): TextView? {
        return mAmountLabelView
    }

    protected fun getSecondaryLabel(): TextView? {
        return mSecondaryLabelView
    }

    open fun setBalanceError(error: String?) {
        // There are three outcomes. An empty error outside transfer-all hides the tip. An empty
        // error in transfer-all shows the max-amount note in balance_primary. Any error text shows
        // in red_d.
        if (TextUtils.isEmpty(error)) {
            if (!mIsTransferAll) {
                mAmountTipView?.visibility = View.GONE
                return
            } else {
                mAmountTipView?.setTextColor(
                    getColor(R.color.balance_primary)
                )
                mAmountTipView?.text = getString(R.string.error_max_amount_tips)
            }
        } else {
            mAmountTipView?.setTextColor(
                getColor(R.color.red_d)
            )
            mAmountTipView?.text = error
        }
        mAmountTipView?.visibility = View.VISIBLE
    }

    fun getFeeView(): TextView? {
        return mFeeView
    }

    protected fun setBalanceText(
        transferCoinBalance: String
    ) {
        // The raw balance string is shown through AmountUtils.formatBalance.
        mBalanceView?.text = AmountUtils.formatBalance(transferCoinBalance)
    }

    protected fun getMaxAmountView(): TextView? {
        return mMaxAmountView
    }

    protected fun getFeeLegalView(): TextView? {
        return mFeeLegalView
    }

    protected fun getFeeSecondaryLegalView(): TextView? {
        return mSecondaryFeeLegalView
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // -1 is Activity.RESULT_OK, so cancelled results and results without data are ignored.
        // Code 100 carries an address-book entry under KEY_ADDRESS. For either scan code, empty
        // scan data falls out of the when and shows the invalid_address toast, while missing
        // extras return without a message.
        if (resultCode == -1 && data != null) {
            when (requestCode) {
                100 -> {
                    fillAddress(data.getSerializableExtra(KEY_ADDRESS) as AddressV3?)
                    return
                }

                SCAN_ADDRESS -> {
                    val bundle2 = data.extras ?: return
                    val str = bundle2.getString(KEY_SCAN_DATA) ?: return
                    if (!TextUtils.isEmpty(str)) {
                        // A payment URI goes through the server check in handlePaymentUri; any
                        // other text is treated as a bare address.
                        if (PaymentUri.isPaymentUri(str)) {
                            val paymentURI = PaymentUri.parse(str)
                            handlePaymentUri(paymentURI)
                            return
                        }
                        setAddressText(str)
                        return
                    }
                }

                REQUEST_SCAN_REMARK -> {
                    val bundle = data.extras ?: return
                    val str = bundle.getString(KEY_SCAN_DATA) ?: return
                    if (!TextUtils.isEmpty(str)) {
                        setMemoText(str)
                        return
                    }
                }

                else -> return
            }
            ToastUtils.showToast(getString(R.string.invalid_address))
        }
    }

    override fun onClick(view: View?) {
        super.onClick(view)
        // Every branch except iv_expand is guarded by ClickUtils.isFastClick; iv_expand uses
        // expandEnabled instead, which holds for the whole animation.
        when (view?.id) {
            R.id.btn_confirm -> {
                if (ClickUtils.isFastClick(view)) {
                    return
                }
                if (mTokenItem == null) {
                    return
                }
                // The raw field texts are passed as they stand; the address was checked when
                // checkAddress enabled this button.
                confirmTransfer(
                    mAddressInput?.text.toString(),
                    mAmountInput?.text.toString(),
                    mRemarkInput?.text.toString()
                )
            }

            R.id.cl_address_book -> {
                if (ClickUtils.isFastClick(view)) {
                    return
                }
                AddressListActivity.startForResult(
                    this,
                    mTokenItem?.type
                )
            }

            R.id.tx_fee_explain -> {
                if (ClickUtils.isFastClick(view)) {
                    return
                }
                val tokenItem = mTokenItem ?: return
                FeeExplainDialog.newInstance(tokenItem).show(supportFragmentManager)
            }

            R.id.eosFeeValue -> {
                if (ClickUtils.isFastClick(view)) {
                    return
                }
                if (getTransferMode() == TRANSFER_MODE_ADVANCED) {
                    onFeeTipClicked()
                }
            }

            R.id.iv_scan -> {
                if (ClickUtils.isFastClick(view)) {
                    return
                }
                requestCameraPermission(SCAN_ADDRESS)
            }

            R.id.iv_scan_remark -> {
                if (ClickUtils.isFastClick(view)) {
                    return
                }
                requestCameraPermission(REQUEST_SCAN_REMARK)
            }

            R.id.iv_expand -> {
                // Mode 0 ignores the tap. Mode 3 also resizes the title through expandFeePanel
                // before the rotation toggle.
                if (!expandEnabled) {
                    return
                }
                if (getTransferMode() == 0) {
                    return
                }
                if (getTransferMode() == 3) {
                    expandFeePanel()
                }
                toggleFeeExpand(view)
            }

            R.id.cl_transfer_all -> {
                if (ClickUtils.isFastClick(view)) {
                    return
                }
                setTransferAllInternal()
            }

            else -> {}
        }
    }

    /**
     * Reloads with getNetData's default empty block, so loadIntentAddress does not run again on
     * retry.
     */
    override fun onRetryLoadData() {
        showProgress()
        getNetData()
    }

    /**
     * Posts the signed transaction under a lowercase chain key: "bch" for SLP types, otherwise the
     * token type lowercased, so "XYZ" becomes "xyz". Progress is dismissed on every outcome.
     */
    open fun broadcastSignedTx(
        encodedHex: String,
        txId: String,
        toAddress: String,
        sendAmount: String,
        fee: String
    ) {
        val type = mTokenItem?.type
        val symbol = if (TokenUtils.isSlpType(type)) {
            "BCH".lowercase(Locale.getDefault())
        } else {
            type?.lowercase(Locale.getDefault()) ?: ""
        }
        // The body's shape depends on the chain; see buildSendTxBody, which subclasses may
        // override.
        val txBody = buildSendTxBody(txId, encodedHex, toAddress, sendAmount, fee)
        Logger.d("BaseTransferActivity", "sendTxBody = $txBody")
        ServiceLocator.createService(ApiService::class.java).sendTx(
            symbol,
            txBody
        ).compose(ServiceLocator.forProvider(this))
            .subscribe(object :
                ServiceLocator.HttpObserver<HttpResult<SendTxResponse>>(this) {
                override fun onError(responseThrowable: ApiException) {
                    dismissProgressDialog()
                    ToastUtils.showToast(responseThrowable.message)
                }

                override fun onSuccess(httpResult: HttpResult<SendTxResponse>) {
                    dismissProgressDialog()
                    // On success, BalanceUpdateEvent tells balance listeners to refresh, then the
                    // detail screen opens and this one finishes. If data is null, only the event
                    // is posted and the form stays open.
                    if (httpResult.code == 0) {
                        EventBus.getDefault().post(BalanceUpdateEvent())
                        val sendTxResponse = httpResult.data
                        if (sendTxResponse != null) {
                            openTxDetail(
                                sendTxResponse.tx_id,
                                toAddress,
                                sendAmount,
                                fee,
                                sendTxResponse.explorer_url
                            )
                        }
                    } else {
                        // Code 220 (TRANSACTION_CONFLICT) shows the zil_conflict text, and 221
                        // (UNSTAKE_FUND_SHORTAGE) goes to showError, which subclasses may
                        // override. Any other code shows the server's message.
                        var message = if (httpResult.code == TRANSACTION_CONFLICT) {
                            getString(R.string.zil_conflict)
                        } else {
                            if (httpResult.code == UNSTAKE_FUND_SHORTAGE) {
                                showError(httpResult.message)
                                return
                            }
                            httpResult.message
                        }
                        ToastUtils.showToast(message)
                    }
                }
            })
    }

    /**
     * Subclasses load balance and fee data here. requestData passes loadIntentAddress as block,
     * and onRetryLoadData passes the empty default.
     */
    abstract fun getNetData(block: () -> Unit = {
    })

    /**
     * Bounds in screen coordinates, matching MotionEvent rawX/rawY. For a null view the location
     * stays 0,0 and the size is 0, which gives an empty RectF that contains no point, so every
     * touch counts as outside.
     */
    open fun getViewRect(view: View?): RectF {
        val location = IntArray(2)
        view?.getLocationOnScreen(location)
        val left = location[0].toFloat()
        val top = location[1].toFloat()
        val right = (location[0] + (view?.width ?: 0)).toFloat()
        val bottom = (location[1] + (view?.height ?: 0)).toFloat()
        return RectF(left, top, right, bottom)
    }

    /**
     * Decimal limit for token amounts in trimAmountInput. With this default of 0, typing "1.5" for
     * a token leaves "1.".
     */
    open fun getTokenDecimals(): Int {
        return 0
    }

    /**
     * Registers with EventBus so updateCurrencies receives price maps. The activity handles clicks
     * for the icons, transfer-all, expand, confirm, fee explanation, scan and eos fee views, and
     * text watchers send address and memo edits to the open hooks.
     */
    override fun registerListener() {
        super.registerListener()
        EventBus.getDefault().register(this)
        mAddressBookIcon?.setOnClickListener(this)
        mTransferAllLayout?.setOnClickListener(this)
        mExpandIcon?.setOnClickListener(this)
        mConfirmView?.setOnClickListener(this)
        mFeeExplainView?.setOnClickListener(this)
        mAmountInput?.addTextChangedListener(mMyTextWatcher)
        mFeeSeekBar?.setOnProgressChangedListener {
            onFeeSeekBarChanged()
        }
        mAddressInput?.setOnFocusChangeListener { view, hasFocus ->
            onFocusChanged(view, hasFocus)
        }
        mAddressInput?.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(editable: Editable) {
                onAddressTextChanged(editable.toString())
            }
        })
        mRemarkInput?.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(editable: Editable) {
                onMemoChanged(editable.toString())
            }
        })
        mScanIcon?.setOnClickListener(this)
        mScanRemarkIcon?.setOnClickListener(this)
        mEosFeeValueView?.setOnClickListener(this)
    }

    /**
     * The order matters. The coin config comes first because trimming and decimals need it, and a
     * preselected address is filled before the hints. The price entry is set before
     * setFeeAndSymbol and refreshFeeLegal so their estimates can be computed. Nothing runs without
     * a token.
     */
    override fun requestData() {
        super.requestData()
        val tokenItem = mTokenItem ?: return
        mCoinConfigInfo = AppContext.getCoinConfig(tokenItem.type)
        val addressV3 = mSelectedAddress
        if (addressV3 != null) {
            fillAddress(addressV3)
        }
        updateTitle()
        onTokenLoaded()
        updateSymbol()
        updateBalanceText()
        updateAmountHint()
        updateMemoHint()
        mCurrencyItem =
            AppContext.getCurrencyItem(TokenUtils.getCurrencyKey(mTokenItem))
        setFeeAndSymbol(getFeeValue())
        refreshFeeLegal()
        showProgress()
        // The intent's address and amount are handed to getNetData as its block instead of being
        // applied here.
        getNetData(block = {
            loadIntentAddress()
        })
    }

    /**
     * Warns before sending when the fee, valued by the ratio of the fee coin's price to the CNY
     * entry's price, is above MAX_FEEL_LEGAL. The fee coin is BCH for SLP, VTHO for the VET
     * family, ONG for the ONT family, and otherwise the upper-cased type.
     */
    open fun checkFeeLimit(
        fee: String,
        block: () -> Unit
    ) {
        val type = if (TokenUtils.isSlp(mTokenItem)) "BCH" else {
            if (TokenUtils.isVetFamily(mTokenItem)) "VTHO" else {
                if (TokenUtils.isOntFamily(mTokenItem)) "ONG" else mTokenItem?.type?.uppercase(Locale.getDefault())
            }
        }
        val currencyPrice = AppContext.getCurrencyItem(type)?.display_close ?: "0"
        val nativeCoinPrice = AppContext.getCurrencyItem("CNY")?.display_close ?: "0"
        // A missing or non-positive CNY price becomes 1, so the divide never sees zero. A missing
        // fee-coin price becomes 0, which gives a zero value and no warning.
        val price = if (AmountUtils.signum(nativeCoinPrice) > 0) nativeCoinPrice else "1"
        // Example: fee 0.01, fee-coin price 20000, CNY price 2. 20000 / 2 = 10000.000000 and ×
        // 0.01 gives 100, which is above 50, so FeeMoreThanLimitDialog opens showing 50 × 2 =
        // 100.00. block runs only if the user confirms.
        val feeLegalLimit =
                AmountUtils.multiply(fee, AmountUtils.divide(currencyPrice, price, 6))
        Logger.d("BaseTransferActivity", "checkFeeLegalLimit = $feeLegalLimit")
        val shouldRemindUser = AmountUtils.compare(feeLegalLimit, MAX_FEEL_LEGAL) > 0

        if (shouldRemindUser) {
            val fee4CurrentLegalLimit = AmountUtils.multiplyWithScale(MAX_FEEL_LEGAL, price, 2)
            val newInstance = FeeMoreThanLimitDialog.newInstance(fee4CurrentLegalLimit)
            newInstance.setListener(object : FeeMoreThanLimitDialog.OnConfirmClickListener {
                override fun onConfirmClick() {
                    block()
                }
            })
            newInstance.show(supportFragmentManager)
        } else {
            block()
        }
    }

    open fun bindViews() {
        // An override that does not call super leaves these fields null and skips
        // updateLayoutMode.
        mFeeView = findViewById<TextView?>(R.id.send_fee)
        mFeeLegalView = findViewById<TextView?>(R.id.send_fee_legal)
        mFeeCurrencyUnitView = findViewById<TextView?>(R.id.user_balance)
        mDivider = findViewById<View?>(R.id.divider)
        mExpandIcon = findViewById<ImageView?>(R.id.iv_expand)
        mFeeSeekBar = findViewById<StallSeekBarNew?>(R.id.seek_bar)
        mFeeNormalLayout = findViewById<ConstraintLayout?>(R.id.cl_fee_normal)
        mSecondaryWalletLayout = findViewById<ConstraintLayout?>(R.id.cl_secondary_wallet)
        mSecondaryWalletGroup = findViewById<LinearLayout?>(R.id.group_secondary_wallet)
        mAcOnlyLayout = findViewById<ConstraintLayout?>(R.id.cl_ac_only)
        mFeeSwitch = findViewById<Switch?>(R.id.switcher)
        // Checked: the seek bar hides and the fee settings and ac-only area show. Unchecked: the
        // seek bar comes back only in mode 3 and the ac-only area hides. The fee settings end
        // visible either way, and the state is then passed to updateSecondaryGroup.
        mFeeSwitch?.setOnCheckedChangeListener { _, isChecked ->
            val mode = getTransferMode()
            if (isChecked) {
                getFeeSeekBar()?.visibility = View.GONE
                mFeeSettingLayout?.visibility = View.VISIBLE
                mAcOnlyLayout?.visibility = View.VISIBLE
            } else {
                if (mode == TRANSFER_MODE_ADVANCED) {
                    getFeeSeekBar()?.visibility = View.VISIBLE
                }
                mFeeSettingLayout?.visibility = View.VISIBLE
                mAcOnlyLayout?.visibility = View.GONE
            }
            updateSecondaryGroup(isChecked)
        }
        mFeeGroup = findViewById<Group?>(R.id.group_fee)
        mFeeTitleLayout = findViewById<ConstraintLayout?>(R.id.cl_fee_title)
        mTimeHintView = findViewById<TextView?>(R.id.timeHint)
        mFeeLayout = findViewById<ConstraintLayout?>(R.id.cl_fee)
        mSecondaryFeeView = findViewById<TextView?>(R.id.fee)
        mSecondaryFeeLegalView = findViewById<TextView?>(R.id.fee_legal)
        mSecondaryCurrencyUnitView = findViewById<TextView?>(R.id.user_wallet_balance)
        mMaxAmountView = findViewById<TextView?>(R.id.max_amount)
        mAmountLabelView = findViewById<TextView?>(R.id.transfer_amount_unit)
        mCustomInput1 = findViewById<CustomEditText?>(R.id.transfer_amount_input1)
        mSecondaryLabelView = findViewById<TextView?>(R.id.transfer_amount_text)
        mCustomInput1Layout = findViewById<ConstraintLayout?>(R.id.cl_custom_input1)
        mCustomInput2 = findViewById<CustomEditText?>(R.id.transfer_amount_input2)
        mCustomError1View = findViewById<TextView?>(R.id.customError1)
        mMemoErrorView = findViewById<TextView?>(R.id.memoError)
        mCongestionView = findViewById<TextView?>(R.id.tv_congestion)
        mEosFeeView = findViewById<TextView?>(R.id.eosFee)
        mEosFeeDescriptionView = findViewById<TextView?>(R.id.eosFeeDescription)
        mEosFeeValueView = findViewById<TextView?>(R.id.eosFeeValue)
        mNetworkGroup = findViewById<Group?>(R.id.group_network)

        updateLayoutMode()
    }

    protected open fun buildSendTxBody(
        txId: String,
        encodedHex: String,
        toAddress: String,
        sendAmount: String,
        fee: String
    ): JsonObject {
        // Request body for sendTx, shaped by chain. isCosmos, isXrp and isXlm send only tx_raw.
        // isPolkadot adds the memo, sender, recipient and, when decimals are known, a value from
        // AmountUtils.toMinUnit. Every other chain sends tx_raw and the memo, and isAda also adds
        // recipient, value, fee and txId.
        val memo = mRemarkInput?.text.toString()
        val jsonObject = JsonObject()

        if (TokenUtils.isCosmos(mTokenItem) || TokenUtils.isXrp(mTokenItem) || TokenUtils.isXlm(
                mTokenItem
            )
        ) {
            jsonObject.addProperty("tx_raw", encodedHex)
        } else if (TokenUtils.isPolkadot(mTokenItem)) {
            jsonObject.addProperty("tx_raw", encodedHex)
            jsonObject.addProperty("note", memo)
            jsonObject.addProperty("from", getReceiptAddress())
            jsonObject.addProperty("to", toAddress)
            val decimals: Int? = mCoinConfigInfo?.decimals
            if (decimals != null) {
                jsonObject.addProperty("value", AmountUtils.toMinUnit(sendAmount, decimals))
            }
        } else {
            val isAda = TokenUtils.isAda(mTokenItem)
            jsonObject.addProperty("tx_raw", encodedHex)
            jsonObject.addProperty("note", memo)
            if (isAda) {
                jsonObject.addProperty("to", toAddress)
                jsonObject.addProperty(
                    "value",
                    AmountUtils.toMinUnit(sendAmount, mCoinConfigInfo?.decimals ?: DECIMALS_ADA)
                )
                // Kotlin's toLong throws NumberFormatException for a string such as "0.17", so the
                // fee passed in for this branch must be a whole-number string.
                jsonObject.addProperty("fee", fee.toLong())
                jsonObject.addProperty("tx_id", txId)
            }
        }

        return jsonObject
    }

    /**
     * EventBus delivers price maps on the main thread. A map without an entry for this token sets
     * mCurrencyItem to null, and the fiat estimates then keep their last text.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateCurrencies(currencyItemsMap: Map<String, CurrencyItem>) {
        if (ListUtils.isNotEmpty(currencyItemsMap)) {
            val tokenItem = mTokenItem ?: return
            mCurrencyItem = currencyItemsMap[TokenUtils.getCurrencyKey(
                tokenItem
            )]
            refreshFeeLegal()
        }
    }

    open fun updateCustomInput1Error(errorMsg: String?) {
        // A null or empty message hides the custom input error view; any other text shows it.
        if (errorMsg == null || errorMsg.isEmpty()) {
            mCustomError1View?.visibility = View.GONE
        } else {
            mCustomError1View?.visibility = View.VISIBLE
            mCustomError1View?.text = errorMsg
        }
    }

    open fun confirmTransfer(
        toAddress: String,
        sendAmount: String,
        remark: String
    ) {
        // The fee check may stop here behind a warning dialog; the confirm dialog opens only after
        // the check passes or the user accepts the warning.
        checkFeeLimit(
            getFeeValue(),
            block = {
                showConfirmDialog(
                    toAddress,
                    sendAmount,
                    remark
                )
            })
    }

    /**
     * Same format rule as checkAddress, without touching any view.
     */
    open fun isAddressValid(): Boolean {
        val text = mAddressInput?.text.toString()
        return if (TextUtils.isEmpty(text)) {
            false
        } else {
            AddressValidator.isValidAddress(mTokenItem?.type, text)
        }
    }

    abstract fun hasSufficientBalance(): Boolean

    /**
     * An empty, zero or negative amount gives no error, so "0" returns ""; otherwise the
     * subclass's hasSufficientBalance decides.
     */
    open fun getBalanceError(): String {
        val amount = mAmountInput?.text.toString()
        return if (TextUtils.isEmpty(amount) || AmountUtils.signum(amount) <= 0 || hasSufficientBalance()) {
            ""
        } else {
            getString(R.string.insufficient_balance)
        }
    }

    /**
     * With this default of false, getFeeError reports insufficient balance for any positive amount
     * unless a subclass overrides it.
     */
    open fun hasSufficientBalanceForFee(fee: String): Boolean {
        return false
    }

    open fun getFeeError(fee: String): String {
        val text = mAmountInput?.text.toString()
        return if (TextUtils.isEmpty(text) || AmountUtils.signum(text) <= 0 || hasSufficientBalanceForFee(
                fee
            )
        ) {
            ""
        } else {
            getString(R.string.insufficient_balance)
        }
    }

    /**
     * Same test as isMode3; both are true only in mode 3.
     */
    open fun isSecondaryMode(): Boolean {
        return getTransferMode() == TRANSFER_MODE_ADVANCED
    }

    /**
     * Shows a saved name for the typed address. If the current selection already matches the text,
     * its name is used with no request. Otherwise the selection is dropped and AddressManager is
     * asked, with caching allowed.
     */
    open fun fetchAddressInfo(address: String?) {
        if (TextUtils.isEmpty(address)) {
            return
        }
        val addressV3 = mSelectedAddress
        if (addressV3 != null) {
            val addr = addressV3.address
            val text = mAddressInput?.text.toString()
            if (!TextUtils.isEmpty(text) && text == addr) {
                val name2 = mSelectedAddress?.name
                if (!TextUtils.isEmpty(name2)) {
                    mAddressNameView?.visibility = View.VISIBLE
                    mAddressNameView?.text = name2
                } else {
                    mAddressNameView?.visibility = View.GONE
                }
                return
            }
            mSelectedAddress = null
        }
        AddressManager.getAddressInfo(
            address = address!!,
            coin = mTokenItem!!.type,
            useCache = true
        ).compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<AddressV3?>(this) {
                override fun onSuccess(addressV3: AddressV3?) {
                    val addr = addressV3?.address
                    val text = getAddressInput()
                    // The input may have changed while the request ran. A reply for an older
                    // address is dropped, so the label never names a different address.
                    if (java.lang.String.valueOf(
                            text?.text
                        ) != addr
                    ) {
                        return
                    }
                    setSelectedAddress(addressV3)
                    val selectedAddress = getSelectedAddress()
                    val name = selectedAddress?.name
                    if (!TextUtils.isEmpty(name)) {
                        val addressNameView = getAddressNameView()
                        addressNameView?.visibility = View.VISIBLE
                        addressNameView?.text = name
                        return
                    } else {
                        getAddressNameView()?.visibility = View.GONE
                        return
                    }
                }

                // Lookup errors are only logged, and the name label keeps its current state.
                override fun onError(responseThrowable: ApiException) {
                    Logger.e("BaseTransferActivity", responseThrowable.message)
                }
            })
    }

    open fun isMode3(): Boolean {
        return getTransferMode() == TRANSFER_MODE_ADVANCED
    }

    companion object {
        private const val EXTRA_TOKEN_ITEM: String = "tokenItem"
        /**
         * EXTRA_ADDRESS and KEY_ADDRESS share the key "address". One is read from the launching
         * intent, the other from the address-book result.
         */
        private const val EXTRA_ADDRESS = "address"
        private const val EXTRA_AMOUNT = "amount"
        private const val EXTRA_ADDRESS_STRING = "address_string"
        private const val EXTRA_BUSINESS = "business"
        /**
         * Request codes for the scanner. launchScan picks the scan business by comparing the code
         * with SCAN_ADDRESS.
         */
        private const val SCAN_ADDRESS = 2222
        private const val REQUEST_SCAN_REMARK = 2223

        /**
         * Server result codes handled separately in broadcastSignedTx.
         */
        private const val UNSTAKE_FUND_SHORTAGE = 221
        private const val TRANSACTION_CONFLICT = 220
        /**
         * Only modes 3 and 0 have constants; modes 1 and 2 are compared as literals.
         */
        private const val TRANSFER_MODE_ADVANCED = 3

        private const val TRANSFER_MODE_STANDARD = 0

        private const val DECIMALS_ADA = 6


        private const val KEY_ADDRESS = "address"
        private const val KEY_SCAN_DATA = "scanData"

        /**
         * Fee limit for checkFeeLimit, compared as a decimal string through AmountUtils.compare.
         */
        private const val MAX_FEEL_LEGAL = "50"

        /**
         * The first matching predicate wins, so the order settles overlaps. isEth and the
         * isEthLike/isEvm coin checks come before the token checks, and only the isCosmos test
         * excludes tokens. Returns null for a token no subclass handles.
         */
        private fun resolveActivityClass(tokenItem: TokenItem): Class<*>? {
            return when {
                TokenUtils.isBitcoin(tokenItem) -> BitcoinTransferActivity::class.java
                TokenUtils.isEth(tokenItem) -> EthereumTransferActivity::class.java
                (TokenUtils.isEthLike(tokenItem) || TokenUtils.isEthCompatible(tokenItem) ||
                        TokenUtils.isEvmCoin(tokenItem) || TokenUtils.isEvmChainCoin(tokenItem)) ->
                    EthereumTransferActivity::class.java
                TokenUtils.isEthToken(tokenItem) || TokenUtils.isEthLikeToken(tokenItem) ||
                        TokenUtils.isEthCompatibleToken(tokenItem) || TokenUtils.isEvmToken(tokenItem) ||
                        TokenUtils.isEvmChainToken(tokenItem) -> EthereumTokenTransferActivity::class.java
                (TokenUtils.isCosmos(tokenItem) && !TokenUtils.isToken(tokenItem)) ||
                        TokenUtils.isCosmosLike(tokenItem) || TokenUtils.isCosmosCompatible(tokenItem) ->
                    CosmosTransferActivity::class.java
                TokenUtils.isSlp(tokenItem) -> SLPTokenTransferActivity::class.java
                TokenUtils.isTrx(tokenItem) -> TrxTransferActivity::class.java
                TokenUtils.isTrxToken(tokenItem) -> TrxTokenTransferActivity::class.java
                TokenUtils.isXrp(tokenItem) -> XRPTransferActivity::class.java
                TokenUtils.isXlm(tokenItem) -> XLMTransferActivity::class.java
                TokenUtils.isXtz(tokenItem) -> XTZTransferActivity::class.java
                TokenUtils.isZil(tokenItem) -> ZILTransferActivity::class.java
                TokenUtils.isAlgo(tokenItem) -> ALGOTransferActivity::class.java
                TokenUtils.isVet(tokenItem) -> VetTransferActivity::class.java
                TokenUtils.isVetToken(tokenItem) -> VetTokenTransferActivity::class.java
                TokenUtils.isPolkadot(tokenItem) -> PolkadotTransferActivity::class.java
                TokenUtils.isOnt(tokenItem) || TokenUtils.isOntToken(tokenItem) -> OntTransferActivity::class.java
                TokenUtils.isIcx(tokenItem) -> ICXTransferActivity::class.java
                TokenUtils.isCfx(tokenItem) -> CFXTransferActivity::class.java
                TokenUtils.isCkb(tokenItem) -> CKBTransferActivity::class.java
                TokenUtils.isNear(tokenItem) -> NEARTransferActivity::class.java
                TokenUtils.isErgo(tokenItem) -> ErgoTransferActivity::class.java
                TokenUtils.isAda(tokenItem) -> CardanoTransferActivity::class.java
                else -> null
            }
        }

        fun start(context: Context, tokenItem: TokenItem) {
            // Does nothing when no subclass handles the token.
            val activityClass = resolveActivityClass(tokenItem) ?: return
            val intent = Intent(context, activityClass)
            intent.putExtra(EXTRA_TOKEN_ITEM, tokenItem)
            context.startActivity(intent)
        }

        fun startWithAddress(context: Context, tokenItem: TokenItem, address: AddressV3) {
            // The address extra is applied in requestData through fillAddress, and only if its
            // type matches the token's type.
            val activityClass = resolveActivityClass(tokenItem) ?: return
            val intent = Intent(context, activityClass)
            intent.putExtra(EXTRA_TOKEN_ITEM, tokenItem)
            intent.putExtra(EXTRA_ADDRESS, address)
            context.startActivity(intent)
        }

        fun startWithAmount(context: Context, tokenItem: TokenItem, amount: String, address: String) {
            // The amount and address strings are applied through loadIntentAddress, which
            // requestData passes as the block to getNetData.
            val activityClass = resolveActivityClass(tokenItem) ?: return
            val intent = Intent(context, activityClass)
            intent.putExtra(EXTRA_TOKEN_ITEM, tokenItem)
            intent.putExtra(EXTRA_AMOUNT, amount)
            intent.putExtra(EXTRA_ADDRESS_STRING, address)
            context.startActivity(intent)
        }

        fun createIntent(context: Context, tokenItem: TokenItem, amount: String, address: String): Intent? {
            // Same extras as startWithAmount, but the intent is returned for the caller to start;
            // null when no subclass handles the token.
            val activityClass = resolveActivityClass(tokenItem) ?: return null
            val intent = Intent(context, activityClass)
            intent.putExtra(EXTRA_TOKEN_ITEM, tokenItem)
            intent.putExtra(EXTRA_AMOUNT, amount)
            intent.putExtra(EXTRA_ADDRESS_STRING, address)
            return intent
        }
    }
}
