/*
 * Abstract base screen for sending a token: it reads the token from the launching intent, wires
 * the address field, amount field, fee seek bar, scan button and buttons, and leaves coin-specific
 * parsing, fee calculation, signing and navigation to subclasses through its abstract hooks.
 * Amount edits flow through a text watcher that trims bad input, notifies the subclass and
 * recomputes the fiat value from the cached price, which EventBus updates replace. Sending runs as
 * a chain: confirm dialog, password dialog, background password check, subclass signAndBroadcast,
 * then broadcastTransaction posts the signed hex and hands the server's result to
 * forward2TransactionDetail. initData must run before listeners and amount updates rely on
 * tokenItem and currencyItem.
 */
package com.dallavan.wallet.main.wallet.transfer.token

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.RectF
import android.support.v7.app.AlertDialog
import android.text.Editable
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.tbruyelle.rxpermissions2.RxPermissions
import com.trello.rxlifecycle2.android.ActivityEvent
import com.dallavan.wallet.R
import com.dallavan.wallet.api.ApiUtil
import com.dallavan.wallet.api.WalletApi
import com.dallavan.wallet.base.component.BaseActionbarActivity
import com.walletconnect.ApiException
import com.walletconnect.ServiceLocator
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.base.widget.ClearEditText
import com.dallavan.wallet.base.widget.EditTextWithCustomFont
import com.dallavan.wallet.base.widget.seekbar.SignSeekBar
import com.dallavan.wallet.base.widget.seekbar.StallSeekBar
import com.dallavan.wallet.base.widget.textview.SimpleTextWatcher
import com.dallavan.wallet.main.event.WalletRefreshEvent
import com.dallavan.wallet.main.wallet.transfer.TransferConfirmDialog
import com.dallavan.wallet.mode.body.transaction.SignedTxBody
import com.dallavan.wallet.mode.response.rate.CurrencyItem
import com.dallavan.wallet.mode.response.transaction.SendTxResponse
import com.dallavan.wallet.mode.response.wallet.coinmanage.TokenItem
import com.dallavan.wallet.util.AppContext
import com.dallavan.wallet.util.BigDecimalUtil
import com.dallavan.wallet.util.ClickUtils
import com.dallavan.wallet.util.CollectionUtil
import com.dallavan.wallet.util.SimpleObserver
import com.dallavan.wallet.util.SpUtil
import com.dallavan.wallet.util.StringUtil
import com.dallavan.wallet.util.ToastUtil
import com.dallavan.wallet.util.locale.LocaleUtil
import com.dallavan.wallet.util.log.LogUtils
import com.dallavan.wallet.util.wallet.WalletUtil
import com.dallavan.wallet.util.wallet.coin.CoinConfigInfo
import com.dallavan.wallet.util.wallet.coin.CoinTypeUtils
import com.dallavan.wallet.widget.InputPwdDialog
import com.dallavan.wallet.zxing.activity.CaptureActivity

import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

abstract class BaseTokenTransferActivity : BaseActionbarActivity() {

  /**
   * Supplies the decimal limit used by checkAmountDecimals; when it is null no decimal trimming
   * happens at all.
   */
  protected var coinConfigInfo: CoinConfigInfo? = null
  protected var tokenItem: TokenItem? = null
  /**
   * Set only by the transfer-all button and cleared by every user edit of the amount, so
   * subclasses can tell a computed full-balance amount from a typed one.
   */
  protected var isTransferAll: Boolean = false

  /**
   * Price source for fiat conversion; replaced by updateCurrencies, and while null both fiat
   * labels keep their previous text.
   */
  private var currencyItem: CurrencyItem? = null
  /**
   * Balance strings filled in by subclasses and rendered by showTokenAmount and
   * showAvailableAmount; the transfer-all button reads tokenAmount to decide whether it may act.
   */
  protected var tokenAmount: String? = null
  protected var availableAmount: String? = null

  /**
   * Stored bounds for the fee bar; they reach the view only through setSeekRange, and only when
   * the max is not below the min.
   */
  private var maxProgress: Int = 0
  private var minProgress: Int = 0

  private val amountTextWatcher = object :
    SimpleTextWatcher() {

    override fun afterTextChanged(editable: Editable) {
      // Any edit, including one made by a subclass while this watcher is attached, counts as
      // manual input and drops the transfer-all state.
      isTransferAll = false
      LogUtils.d("BaseTokenTransferActivity", "mMyTextWatcher=" + editable.toString(),
        "IsTransferAll=$isTransferAll")
      // A leading dot is removed so the amount always starts with a digit, e.g. ".5" becomes "5".
      if (editable.toString().startsWith(".")) {
        editable.delete(0, 1)
      }

      // Edits made to the Editable inside afterTextChanged cause afterTextChanged to run again, so
      // each trimming step is re-checked on the shortened text.
      checkAmountDecimals(editable)
      onAmountChanged(editable.toString())
      updateLegalAmount()
    }
  }

  override fun getLayoutId(): Int {
    return R.layout.activity_token_transfer
  }

  abstract fun onAmountChanged(value: String)

  abstract fun onSeekProgressChanged(progress: Float, value: String)

  protected fun getSeekProgress(): Float {
    val stallSeekbar = findViewById<StallSeekBar>(R.id.stall_seek_bar)
    return stallSeekbar.progressFloat
  }

  protected fun setSeekRange(min: Int, max: Int) {

    minProgress = min
    maxProgress = max
    // With an inverted range the bar keeps its old bounds while the fields still hold the new
    // values.
    if (maxProgress >= minProgress) {
      findViewById<StallSeekBar>(R.id.stall_seek_bar).setRange(minProgress, maxProgress)
    }
  }

  protected fun setBaseMaxProgress(max: Int) {
    this.maxProgress = max
  }

  protected fun setMinProgress(min: Int) {
    this.minProgress = min
  }

  /**
   * Keeps typed amounts well formed: no leading dot, no leading zero before another digit, and no
   * more fraction digits than the coin allows (8 when its config has no decimals).
   */
  open fun checkAmountDecimals(editable: Editable) {
    if (coinConfigInfo == null) return
    val maxDecimals = coinConfigInfo?.decimals ?: 8

    try {
      val amount = editable.toString()
      if (amount.startsWith(".")) {
        editable.delete(0, 1)
      }

      // A zero followed by anything but a dot cuts the text back to "0", e.g. "05" leaves "0"
      // while "0.5" is kept.
      if (amount.length > 1
        && amount.startsWith("0")
        && (("." != amount[1].toString()))) {
        editable.delete(1, amount.length)
      }

      val index = amount.indexOf(".")
      if (index != -1) {
        if (index + 1 < amount.length) {
          val decimalString = amount.substring(index + 1)
          // Only the last character is removed per pass; with 2 decimals, "1.234" has fraction
          // "234" of length 3, so one delete yields "1.23".
          if (decimalString.length > maxDecimals) {
            editable.delete(amount.length - 1, amount.length)
            return
          }
        }
      }
    } catch (e: Exception) {
      e.printStackTrace()
    }
  }

  override fun initData() {
    super.initData()
    val intent = intent
    // The launching intent must carry a TokenItem under "tokenItem"; the non-null cast fails if
    // the extra is absent.
    tokenItem = intent.getSerializableExtra("tokenItem") as TokenItem
    val symbol = tokenItem?.symbol
    val upperSymbol = symbol?.toUpperCase()
    val coinType = tokenItem?.type

    coinConfigInfo = AppContext.getCoinConfig(coinType)
    // Token coins show the symbol as given, other coins show it upper-cased, in both the title and
    // the type label.
    if (CoinTypeUtils.isTokenCoin(coinType)) {
      val titleStr = getString(R.string.coin_transfer)
      mTxTitle.text = String.format(titleStr, symbol)
      findViewById<TextView>(R.id.tx_token_type).text = symbol
    } else {
      val titleStr = getString(R.string.coin_transfer)
      mTxTitle.text = String.format(titleStr, upperSymbol)
      findViewById<TextView>(R.id.tx_token_type).text = upperSymbol
    }

    // SLP transfers show BCH as the unit for both available balance and fee; every other type
    // shows its own coin type.
    if ("SLP" == coinType) {
      findViewById<TextView>(R.id.tx_available_coin_type).text = "BCH"
      findViewById<TextView>(R.id.tx_fee_coin_type).text = "BCH"
    } else {
      findViewById<TextView>(R.id.tx_available_coin_type).text = coinType
      findViewById<TextView>(R.id.tx_fee_coin_type).text = coinType
    }

    currencyItem = AppContext.getCurrencyItem(CoinTypeUtils.getCurrencyKey(tokenItem))
    // getFee is called here, so subclasses must be able to return a fee string by the time
    // initData runs.
    refreshAmounts()
  }

  override fun initListeners() {
    super.initListeners()
    // Registration makes this activity receive the currency map posted to updateCurrencies.
    EventBus.getDefault().register(this)
    val imageScan = findViewById<ImageView>(R.id.image_scan_for_address)
      imageScan.setOnClickListener(this)

    findViewById<TextView>(R.id.tx_transfer_all).setOnClickListener(this)
    findViewById<TextView>(R.id.tx_next).setOnClickListener(this)
    findViewById<EditTextWithCustomFont>(R.id.et_amount).addTextChangedListener(
      amountTextWatcher)

    val stallSeekbar = findViewById<StallSeekBar>(R.id.stall_seek_bar)
    // The seek bar hook passes the current amount text along, so the subclass can recompute the
    // fee for the same amount at the new speed.
    stallSeekbar.setOnProgressChangedListener(
      object :
        StallSeekBar.OnFeeChangedListener {
        override fun onProgressChanged(seekBar: SignSeekBar?, progress: Int, progressFloat: Float) {
          val value = findViewById<EditTextWithCustomFont>(R.id.et_amount).text
          onSeekProgressChanged(progressFloat, value.toString())
        }
      })

    val addressEditText = findViewById<ClearEditText>(R.id.et_address)
    // Losing focus on the address field is the point where the typed address is trimmed and handed
    // to onAddressInput.
    addressEditText.onFocusChangeListener =
      View.OnFocusChangeListener { view, b -> onAddressFocusChanged(view, b) }

    findViewById<ClearEditText>(R.id.et_address).addTextChangedListener(
      object : SimpleTextWatcher() {
        override fun afterTextChanged(s: Editable) {
          onAddressTextChanged(s)
        }
      })
  }

  open fun onAddressTextChanged(s: Editable) {
  }

  /**
   * Trims characters at or below a space from both ends before calling onAddressInput; "  abc \n"
   * becomes "abc", and an empty or all-blank field yields an empty string.
   */
  open fun onAddressFocusChanged(view: View, b: Boolean) {
    if (!b) {
      val addressEditText = findViewById<ClearEditText>(R.id.et_address)
      val address = addressEditText.text.toString()
      val content: CharSequence = address

      // Strip leading and trailing whitespace from the address
      var startIndex = 0
      var endIndex = content.length - 1
      var startFlag = false
      // The first phase advances startIndex past leading blanks; once a visible character is
      // found, the second phase moves endIndex back over trailing blanks.
      while (startIndex <= endIndex) {
        val c = if (!startFlag) content[startIndex] else content[endIndex]
        if (!startFlag) {
          if (c <= ' ') {
            startIndex++
          } else {
            startFlag = true
          }
        } else {
          if (c <= ' ') {
            endIndex--
          } else {
            break
          }
        }
      }

      val s = content.subSequence(startIndex, endIndex + 1).toString()
      onAddressInput(s)
    }
  }

  abstract fun onAddressInput(address: String)

  /**
   * Shows the amount's fiat value using display_close as the price, with the unit taken from the
   * "key4LegalUnit" preference, defaulting to CNY in a Chinese locale and USD otherwise.
   */
  protected fun updateLegalAmount() {
    if (currencyItem == null) {
      return
    }

    val price = currencyItem?.let { it.display_close }
    val defaultLegalUnit =  if (LocaleUtil.isChinese()) "CNY" else "USD"
    val legalUnit = SpUtil.getInstance(AppContext.getContext()).preferences.getString("key4LegalUnit", defaultLegalUnit)

    val editText = findViewById<EditTextWithCustomFont>(R.id.et_amount)
    val value = editText.text.toString()
    // An empty amount is priced as "0"; an amount of 1.5 at a display_close of 2 gives the product
    // 3, which is then rounded to two places.
    val legal = BigDecimalUtil.multiply(if (StringUtil.isEmpty(value)) "0" else value, price)
    val legalRound = BigDecimalUtil.round(legal, 2)

    LogUtils.d("BaseTokenTransferActivity", "transferLegal=$legalRound")
    val legalAmount = findViewById<TextView>(R.id.tx_transfer_legal_amount)
    legalAmount.text = "≈$legalRound$legalUnit"
  }

  /**
   * Same conversion as updateLegalAmount but for the fee string passed in, written to the fee fiat
   * label.
   */
  open fun updateFeeLegal(fee :String) {
    if (currencyItem == null) {
      return
    }

    val price = currencyItem?.let { it.display_close }
    val defaultLegalUnit =  if (LocaleUtil.isChinese()) "CNY" else "USD"
    val legalUnit = SpUtil.getInstance(AppContext.getContext()).preferences.getString("key4LegalUnit", defaultLegalUnit)
    val feeLegal = BigDecimalUtil.round(BigDecimalUtil.multiply(fee, price), 2)

    val feeEdittext = findViewById<TextView>(R.id.tx_fee_legal_amount)
    feeEdittext.text = "≈$feeLegal$legalUnit"
  }

  protected fun showTokenAmount() {
    val tokenAmount = findViewById<TextView>(R.id.tx_token_amount)
    tokenAmount.text = BigDecimalUtil.formatAmount(this.tokenAmount)
  }

  protected fun showAvailableAmount() {
    val availableAmount = findViewById<TextView>(R.id.tx_available_amount)
    availableAmount.text = BigDecimalUtil.formatAmount(this.availableAmount)
  }

  /**
   * The address and amount are captured when the dialog is built, so later edits do not change
   * what the confirmed send uses.
   */
  protected open fun showConfirmDialog() {

    val addressEditText = findViewById<ClearEditText>(R.id.et_address)
    val address = addressEditText.text.toString().trim()

    val amountEditText = findViewById<EditTextWithCustomFont>(R.id.et_amount)
    val amount = amountEditText.text.toString()
    val tokenType = tokenItem?.type?.toUpperCase()
    val fee = getFee()
    val dialog =
      TransferConfirmDialog(tokenItem, amount, address, WalletUtil.getTokenName(tokenType), fee)
    dialog.setOnConfirmListener(
      object :
        TransferConfirmDialog.OnConfirmListener {
        // Confirming only opens the password dialog; nothing is signed until a password is
        // entered.
        override fun onConfirmClick() {
          val pwdDialog = InputPwdDialog()
          pwdDialog.setOnPasswordListener(
            object :
              InputPwdDialog.OnPasswordListener {
              override fun onPasswordInput(pwd: String) {
                checkPasswordThenSend(pwd, address, amount, fee)
              }
            })
          val fm = supportFragmentManager
          pwdDialog.show(fm)
        }
      })
    val fm = supportFragmentManager
    dialog.show(fm)
  }

  /**
   * Checks the password on the io scheduler and, on the main thread, either proceeds to
   * signAndBroadcast or hides loading and shows the password error toast.
   */
  private fun checkPasswordThenSend(pwd: String, toAddress: String,
    amount: String, fee: String) {
    Observable
      .create<Boolean>(
        AddressValidator<Boolean>(
          pwd))
      .subscribeOn(Schedulers.io())
      .compose(
        this
          .bindUntilEvent<Boolean>(ActivityEvent.DESTROY))
      .doOnSubscribe(object : Consumer<Disposable> {
        @Throws(Exception::class)
        override fun accept(disposable: Disposable) {
          setLoading(false)
        }
      })
      .subscribeOn(AndroidSchedulers.mainThread())
      .observeOn(AndroidSchedulers.mainThread())
      .subscribe(object : SimpleObserver<Boolean>() {
        override fun onNext(t: Boolean) {
          if (t) {
            signAndBroadcast(pwd, toAddress, amount, fee)
          } else {
            hideLoading()
            ToastUtil.show(getString(R.string.pwd_error))
          }
        }

        override fun onError(e: Throwable) {
          super.onError(e)
          hideLoading()
        }
      })
  }

  abstract fun getFee():String

  protected abstract fun signAndBroadcast(pwd: String?, toAddress: String,
    sendAmount: String?,
    fee: String?)

  abstract fun onNextClicked()

  /**
   * Posts the signed hex for the lower-cased coin type with the current access id; result code 0
   * means success, 220 shows the same-address message, and any other code shows the server
   * message.
   */
  protected open fun broadcastTransaction(encodedHex: String, txId: String,
    toAddress: String, sendAmount: String, fee: String) {
    val accessId = ApiUtil.getAccessId()
    val coinName = tokenItem?.type?.toLowerCase()
    ServiceLocator.createService(
      WalletApi::class.java)
      .sendTransaction(accessId, coinName, SignedTxBody(encodedHex))
      .compose(ServiceLocator.forProvider(this))
      .subscribe(object : ServiceLocator.HttpObserver<HttpResult<SendTxResponse>>(this) {
        override fun onSuccess(httpResult: HttpResult<SendTxResponse>) {
          hideLoading()
          if (httpResult.code == 0) {
            // The refresh event is posted on success even when the response has no data, so wallet
            // balances update regardless.
            EventBus.getDefault().post(WalletRefreshEvent())
            val data = httpResult.data
            if (data != null) {
              val explorerUrl = data.explorer_url
              val txid = data.tx_id
              // Navigation uses the server's tx_id and explorer_url from the response.
              forward2TransactionDetail(txid, toAddress, sendAmount, fee,
                explorerUrl)
            }
          } else if (httpResult.code == 220) {
            ToastUtil.show(getString(R.string.send_and_receive_can_not_same))
          } else {
            ToastUtil.showError(httpResult.message)
          }
        }

        override fun onError(responseThrowable: ApiException) {
          hideLoading()
          ToastUtil.show(responseThrowable.message)
        }
      })
  }

  protected abstract fun forward2TransactionDetail(txId: String,
    toAddress: String?,
    sendAmount: String?,
    fee: String?,
    explorerUrl: String)

  protected fun showAvailableError(msg: String?) {
    val txvAvailableError = findViewById<TextView>(R.id.tx_available_error_msg)
    txvAvailableError.text = msg
  }

  protected fun showTokenAmountError(msg: String?) {
    val txvTokenAmountError = findViewById<TextView>(R.id.tx_token_amount_error_msg)
    txvTokenAmountError.text = msg
  }

  protected fun showAddressError(msg: String?) {
    val txvAddressError = findViewById<TextView>(R.id.tx_address_error_msg)
    txvAddressError.text = msg
  }

  protected fun showFee(fee: String) {
    val txvFee = findViewById<TextView>(R.id.tx_fee_amount)
    txvFee.text = BigDecimalUtil.formatAmount(fee)
  }

  abstract fun onTransferAllRequested()

  /**
   * Returns the view's bounds in screen coordinates; a 100×50 view at (10, 20) gives RectF(10, 20,
   * 110, 70).
   */
  protected fun getViewRect(view: View): RectF {
    val location = IntArray(2)
    view.getLocationOnScreen(location)
    return RectF(
      location[0].toFloat(),
      location[1].toFloat(),
      (
        location[0] + view.width).toFloat(),
      (
        location[1] + view.height).toFloat())
  }

  override fun onClick(view: View?) {
    super.onClick(view)
    when (view?.id) {
      R.id.image_scan_for_address -> {
        // Each button ignores rapid repeat taps through ClickUtils.isFastClick.
        if (ClickUtils.isFastClick(view)) {
          return
        }
        requestCameraPermission()
      }
      R.id.tx_transfer_all -> {
        if (ClickUtils.isFastClick(view)) {
          return
        }
        // Transfer-all does nothing when the balance is empty, zero or negative.
        if (!TextUtils.isEmpty(tokenAmount)) {
          if (BigDecimalUtil.compareToZero(tokenAmount) <= 0) {
            return
          }
          isTransferAll = true
          // The watcher is detached while the subclass fills in the full amount, so that
          // programmatic text change does not clear isTransferAll or re-run the amount hooks.
          findViewById<EditTextWithCustomFont>(R.id.et_amount).removeTextChangedListener(
            amountTextWatcher)
          onTransferAllRequested()
          findViewById<EditTextWithCustomFont>(R.id.et_amount).addTextChangedListener(
            amountTextWatcher)
        }
      }
      R.id.tx_next -> {
        if (ClickUtils.isFastClick(view)) {
          return
        }
        onNextClicked()
      }
    }
  }

  /**
   * The permission result is delivered on the main thread and bound to DESTROY; a grant opens the
   * scanner, a denial shows the settings prompt.
   */
  private fun requestCameraPermission() {
    RxPermissions(this)
      .request(Manifest.permission.CAMERA)
      .compose(bindUntilEvent<Boolean>(ActivityEvent.DESTROY))
      .subscribeOn(Schedulers.io())
      .observeOn(AndroidSchedulers.mainThread())
      .subscribe(object : Consumer<Boolean> {
        @Throws(Exception::class)
        override fun accept(aBoolean: Boolean) {
          if (aBoolean) {
            launchCapture()
            return
          }
          showPermissionDialog()
        }
      })
  }

  private fun launchCapture() {
    val intent = Intent(this, CaptureActivity::class.java)
    // The coin type goes to the scanner as "coin"; 2222 is the request code that onActivityResult
    // matches.
    intent.putExtra("coin", tokenItem?.type)
    try {
      startActivityForResult(intent, 2222)
    } catch (e: Exception) {
      LogUtils.d("BaseTokenTransferActivity", "launchCaptureActivity$e")
    }
  }

  private fun showPermissionDialog() {
    val dialogBuilder = AlertDialog.Builder(this)
    dialogBuilder.setMessage(resources.getString(R.string.please_open_permission))
      .setPositiveButton(resources.getString(R.string.confirm),
        DialogInterface.OnClickListener { dialog, which -> })
    val dialog = dialogBuilder.create()
    dialog.show()

    // The button is styled only after show(), because its view exists only once the dialog is
    // displayed; the null check covers the case where it is still missing.
    val positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE)
    if (positiveButton != null) {
      positiveButton.isAllCaps = false
      positiveButton.setTextColor(Color.parseColor("#27ADC7"))
    }
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    if (requestCode == 2222) {
      if (resultCode != Activity.RESULT_OK || data == null) {
        return
      }

      val bundle = data.extras ?: return
      // result_type 1 carries the decoded text in "result_string"; 2 means the QR could not be
      // parsed; other values are ignored.
      when (bundle.getInt("result_type")) {
        1 -> {
          var content = bundle.getString("result_string") ?: return
          if (!TextUtils.isEmpty(content)) {
            if (content.startsWith("bitcoin:")) {
              // replace with a regex strips every occurrence of "bitcoin:", not only the leading
              // one.
              content = content.replace("bitcoin:".toRegex(), "")
            }
            findViewById<ClearEditText>(R.id.et_address).setText(content)
            findViewById<ClearEditText>(R.id.et_address).setSelection(content.length)
            // If the field had focus, clearing it also runs onAddressFocusChanged, so
            // onAddressInput can receive the scanned address twice.
            findViewById<ClearEditText>(R.id.et_address).clearFocus()
            onAddressScanned(content)
          }
        }
        2 -> ToastUtil.show(getString(R.string.parse_qr_failed))
      }
    }
  }

  open fun onAddressScanned(address: String) {
    onAddressInput(address)
  }

  /**
   * Runs on the main thread for each posted currency map; empty maps are ignored, and a map
   * without this token's key sets currencyItem to null, leaving the fiat labels unchanged.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  fun updateCurrencies(currencyItemsMap: Map<String, CurrencyItem>) {
    if (CollectionUtil.isNotEmpty(currencyItemsMap)) {
      currencyItem = currencyItemsMap[CoinTypeUtils.getCurrencyKey(tokenItem)]
      refreshAmounts()
    }
  }

  /**
   * Recomputes both fiat labels after the price changes, using the current amount text and the
   * subclass's current fee.
   */
  private fun refreshAmounts() {
    updateLegalAmount()
    updateFeeLegal(getFee())
  }

  /**
   * Emits a single Boolean from WalletUtil.verifyPassword for the given password, run on whichever
   * scheduler the chain subscribes on.
   */
  private class AddressValidator<T>(private val value: String) : ObservableOnSubscribe<Boolean> {

    override fun subscribe(emitter: ObservableEmitter<Boolean>) {
      val result = WalletUtil.verifyPassword(value)
      emitter.onNext(result)
    }
  }

  companion object
}
