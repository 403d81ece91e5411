/*
 * Lets the user send KDA from one chain index to another, optionally cross-chain. fetchBalances
 * loads the total balance and gas info in parallel into shared fields. The fee, the maximum amount
 * and the Next-button checks are all derived from those fields. Sending runs in order: confirm
 * dialog, then password, then sendTransaction, which fetches a nonce, signs with chainId and
 * targetChainId, Base64-encodes the signed JSON and passes it to broadcastTransaction. Changing
 * either chain triggers a full reload, because both the gas info and the source balance depend on
 * the pair.
 */
package com.dallavan.wallet.module.wallet.transfer.kda

import android.Manifest
import android.annotation.SuppressLint
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Base64
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.trello.rxlifecycle3.android.ActivityEvent
import com.dallavan.wallet.R
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.databinding.ActivityTransferKdaBinding
import com.dallavan.wallet.model.address.AddressV3
import com.dallavan.wallet.model.response.kda.KDAArgs
import com.dallavan.wallet.model.response.kda.KDAChainBalance
import com.dallavan.wallet.model.response.kda.KDAGasInfo
import com.dallavan.wallet.model.response.kda.KDATotalBalance
import com.dallavan.wallet.module.scan.ScanV2Activity
import com.dallavan.wallet.module.wallet.assetdetail.base.KDAChainDialog
import com.dallavan.wallet.module.wallet.transfer.TransferConfirmDialog
import com.dallavan.wallet.module.wallet.transfer.base.BaseTransferActivity
import com.dallavan.wallet.util.BigDecimalUtil
import com.dallavan.wallet.util.CheckDataUtil
import com.dallavan.wallet.util.ClickUtil
import com.dallavan.wallet.util.LogUtil
import com.dallavan.wallet.util.PasswordUtil
import com.dallavan.wallet.util.ToastUtil
import com.dallavan.wallet.util.rxpermission.RxPermissions
import com.dallavan.wallet.util.wallet.SignUtil
import com.dallavan.wallet.util.wallet.StoredKeyUtil
import com.walletconnect.AppLogger
import io.reactivex.schedulers.Schedulers
import com.walletconnect.CardanoApi
import com.walletconnect.ApiException
import com.walletconnect.ScanBusiness
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Observable
import com.walletconnect.ServiceLocator
import wallet.core.jni.proto.Kadena

class KDATransferActivity : BaseTransferActivity() {

  companion object {
    /**
     * Intentionally empty; AlertDialog dismisses itself after any button click, so the OK button
     * only closes the warning.
     */
    private fun onDialogPositiveClick(dialog: DialogInterface, which: Int) {
    }
  }

  private lateinit var mBinding: ActivityTransferKdaBinding
  /**
   * Source chain index, used directly as an index into balanceDetails by getChainBalance; defaults
   * to 0 when the intent has no extra.
   */
  private var chainId: Int = 0
  /**
   * Destination chain index; when it equals chainId the transfer is same-chain, which changes the
   * fallback gas limit and enables the self-send check in confirmTransfer.
   */
  private var targetChainId: Int = 0
  /**
   * Null until the gas request succeeds; while null, getFeeAmount and sendTransaction fall back to
   * built-in price and limit values.
   */
  private var gasInfo: KDAGasInfo? = null
  /**
   * Null until the balance request succeeds and cleared on every reload, so balance checks return
   * false or "0" during a refresh.
   */
  private var totalBalance: KDATotalBalance? = null

  override fun useBinding(): Boolean = false

  /**
   * Shown when the camera permission is refused. The positive button is restyled after show(),
   * because getButton returns null before the dialog is shown.
   */
  private fun showContractWarningDialog() {
    val builder = AlertDialog.Builder(this)
    builder
      .setMessage(resources.getString(R.string.scan_contract_warning))
      .setPositiveButton(resources.getString(R.string.ok)) { dialog, which ->
        onDialogPositiveClick(
          dialog,
          which
        )
      }
    val dialog: AlertDialog = builder.create()
    dialog.show()
    val textButton: Button? = dialog.getButton(DialogInterface.BUTTON_POSITIVE)
    if (textButton != null) {
      textButton.isAllCaps = false
      textButton.setTextColor(getColor(R.color.color_2b32ee))
    }
  }

  /**
   * style 0 edits the source chain and style 1 the target chain; does nothing silently until
   * balances have loaded with at least one entry.
   */
  private fun showChainSelector(style: Int) {
    val balance = totalBalance?.balanceDetails ?: return
    if (!CheckDataUtil.hasData(balance)) {
      return
    }
    val currentChain = if (style == 0) chainId else targetChainId
    val dialog = KDAChainDialog.newInstance(currentChain, style, balance)
    dialog.setListener(ChainSelectListener(style, this))
    dialog.show(supportFragmentManager)
  }

  private fun launchScanActivity() {
    if (getTokenItem() == null) {
      return
    }
    try {
      val business = ScanBusiness.ADDRESS_OR_PAYMENT
      val bundle = Bundle()
      bundle.putSerializable("business", business)
      bundle.putSerializable("tokenItem", getTokenItem())
      val intent = Intent(this, ScanV2Activity::class.java)
      intent.putExtras(bundle)
      // The scan result comes back under request code 2222.
      startActivityForResult(intent, 2222)
    } catch (e: Exception) {
      LogUtil.e("BaseTransferActivity", "launchScanActivity:${e.message}")
    }
  }

  private fun showExplainDialog() {
    KDAChainExplainDialog.newInstance().show(supportFragmentManager)
  }

  @SuppressLint("CheckResult")
  private fun scanQRCode() {
    // The permission result is delivered on the main thread, and the subscription is dropped at
    // DESTROY so no dialog opens on a dead activity.
    RxPermissions(this).request(Manifest.permission.CAMERA)
      .compose(bindUntilEvent(ActivityEvent.DESTROY))
      .subscribeOn(Schedulers.io())
      .observeOn(AndroidSchedulers.mainThread())
      .subscribe { granted: Boolean ->
        if (granted) {
          launchScanActivity()
        } else {
          showContractWarningDialog()
        }
      }
  }

  override fun loadIntentExtras() {
    super.loadIntentExtras()
    // Needs mBinding to be inflated already by getCompatibleContentView; otherwise the lateinit
    // access throws.
    targetChainId = intent?.getIntExtra("targetChainId", 0) ?: 0
    mBinding.tv4.text = getString(R.string.kda_chain_token_name, targetChainId)
  }

  override fun showTransferConfirm(toAddress: String, sendAmount: String, remark: String) {
    // The fee is computed once and reused for both the dialog and the signing call, so the user
    // confirms the same value that is sent.
    val fee = getFeeAmount()
    val dialog = TransferConfirmDialog.newInstance(
      getTokenItem()!!, sendAmount, toAddress, fee, remark,
      getSelectedAddress()?.name, chainId, targetChainId, stripAccountPrefix(toAddress)
    )
    dialog.setOnConfirmClickListener(object : TransferConfirmDialog.OnConfirmClickListener {
      override fun onModifyFeeClick() {
      }

      override fun onConfirmClick() {
        // Hides this part of the layout before the password prompt; isPasswordCompliant and the
        // password are passed on together with the confirmed address, amount and fee.
        mBinding.contentLayout7?.visibility = View.GONE
        PasswordUtil.showDialog(this@KDATransferActivity) { isPasswordCompliant, password ->
          onPasswordVerified(isPasswordCompliant, password, toAddress, sendAmount, fee)
        }
      }
    })
    dialog.show(supportFragmentManager)
  }

  override fun confirmTransfer(toAddress: String, sendAmount: String, remark: String) {
    // Blocks sending to the wallet's own KDA address on the same chain only; sending to itself
    // across chains is allowed.
    if(toAddress == StoredKeyUtil.getReceiptAddressByCoin("KDA") && chainId == targetChainId) {
      AppLogger.showToast(this, getString(R.string.address_error))
    } else {
      super.confirmTransfer(toAddress, sendAmount, remark)
    }
  }

  override fun sendTransaction(pwd: String, toAddress: String, sendAmount: String,
      fee: String) {
    showProgressDialog(false)

    // The nonce request runs first, and signing is chained with flatMap. A non-zero response code
    // becomes an Observable error, so onError handles both API and signing failures.
    ServiceLocator.createService(CardanoApi::class.java).getKdaNonce()
        .flatMap { response: HttpResult<KDAArgs> ->
          if (response.code == 0) {
            val timeData = response.data
            val nonceStr = timeData.nonceStr
            val createTime = timeData.createTime
            val ttl = timeData.ttl
            val gasPrice = gasInfo?.gasPrice ?: "0.000001"
            // Fallback limits are 1500 for same-chain and 3000 for cross-chain, both used only
            // when gasInfo is null; the server value overrides them otherwise.
            var gasLimit: Long = if (chainId == targetChainId) 1500L else 3000L
            if (gasInfo != null) {
              gasLimit = gasInfo!!.gasLimit
            }
            val tmpChainFrom = chainId.toString()
            val tmpChainTo = targetChainId.toString()
            // The receiver key is the address without "k:", or an empty string when the address
            // has no such prefix.
            val receiverKey = stripAccountPrefix(toAddress)
            val fromAddress = StoredKeyUtil.getReceiptAddressByCoin("KDA")
            SignUtil.sign4KDA("KDA",
              pwd,
              sendAmount,
              "mainnet01",
              fromAddress, toAddress, gasPrice, gasLimit, nonceStr, createTime, ttl, tmpChainFrom, tmpChainTo, "keys-all", receiverKey)
          } else {
            Observable.error<Kadena.SigningOutput>(Throwable(response.message))
          }
        }
        .compose(ServiceLocator.forProvider(this))
        .subscribe(object :
            ServiceLocator.HttpObserver<Kadena.SigningOutput>(this) {
          override fun onSuccess(t: Kadena.SigningOutput) {
            AppLogger.log(this, "NEARTransferActivity", "json= ${t.json}")
            // NO_WRAP keeps the Base64 output on one line before broadcasting; the empty second
            // argument is passed as-is.
            val data = Base64.encodeToString(t.json.toByteArray(Charsets.UTF_8), Base64.NO_WRAP )
            AppLogger.log(this, "NEARTransferActivity", "encoded= $data")
            broadcastTransaction(data, "", toAddress, sendAmount, fee)
          }

          override fun onError(error: ApiException?) {
            dismissProgressDialog()
            ToastUtil.show(error?.message)
          }
        })
  }

  /**
   * The maximum is the source-chain balance minus the fee, formatted to the coin's decimals and
   * clamped at 0. For example, a balance of 1.5 with a fee of 0.0015 gives 1.4985, and a balance
   * of 0.001 gives 0.
   */
  override fun calculateMaxAmount() {
    LogUtil.d("NEARTransferActivity", "transferAll")
    if (totalBalance == null) {
      return
    }
    val nearConfigInfo = getCoinConfigInfo()
    val decimal: Int =
      if (nearConfigInfo != null) nearConfigInfo.decimals else 24
    val fee = getFeeAmount()
    var maxAmount: String? = BigDecimalUtil.sub(getChainBalance(chainId), fee, decimal.toInt())
    maxAmount = BigDecimalUtil.formatCoinAmount(maxAmount, decimal.toInt())
    if (BigDecimalUtil.compareWithZero(maxAmount) < 0) {
      maxAmount = "0"
    }
    setInputAmount(maxAmount)
    // Update fee display after auto-filling MAX input
    updateFeeView(fee)
    updateAmountError(getInsufficientBalanceErrorWithFee(fee))
    // Next is enabled only if input plus fee fits in the balance and the address is valid.
    getNextButton()?.isEnabled = isFeeSufficient(fee) && isAddressValid()
  }

  override fun getNetData(callback: () -> Unit) {
    fetchBalances(callback)
  }

  override fun bindViews() {
    super.bindViews()
    chainId = intent?.getIntExtra("chainId", 0) ?: 0
    if (intent?.getSerializableExtra("targetChainId") != null) {
      // The cast throws if the extra is serializable but not an Int. When present, it overrides
      // the value read in loadIntentExtras.
      targetChainId = intent?.getSerializableExtra("targetChainId") as Int
    }
    mBinding.tv4.text = getString(R.string.kda_chain_token_name, targetChainId)
    mBinding.tv28.text = getString(R.string.kda_chain_token_name, chainId)
  }

  override fun hasSufficientBalance(): Boolean {
    val fee = getFeeAmount()
    return isFeeSufficient(fee)
  }

  /**
   * Returns true only when input > 0, balance > 0 and balance ≥ input + fee. For example, a
   * balance of 1 and a fee of 0.0015 accept 0.9985 but reject 0.999. A missing input field counts
   * as "0" and returns false.
   */
  override fun isFeeSufficient(fee: String): Boolean {
    if (totalBalance == null) {
      return false
    }
    val inputAmount = getAmountInput()?.text?.toString() ?: "0"
    val balance = getChainBalance(chainId)
    return (BigDecimalUtil.compareWithZero(inputAmount) > 0 &&
      BigDecimalUtil.compareWithZero(balance) > 0 &&
      BigDecimalUtil.compare(balance, BigDecimalUtil.add(inputAmount, fee)) >= 0)
  }

  override fun onAddressSelected(address: AddressV3?) {
    super.onAddressSelected(address)
    if (address == null) {
      return
    }

    val type = address.type
    // Only an address whose type matches the token's type changes the target chain and reloads
    // fees and balances.
    if (getTokenItem()?.type == type) {
      targetChainId = address.chainId
      mBinding.tv4.text = getString(R.string.kda_chain_token_name, targetChainId)
      getNetData()
    }
  }

  /**
   * Empty because the fee does not depend on the amount.
   */
  override fun calculateFeeForAmount(inputAmount: String) {

  }

  /**
   * Runs on each amount change and refreshes the fee text, the error message and the Next button
   * from the current fee.
   */
  override fun calculateAmountForFee(inputAmount: String) {
    LogUtil.d("NEARTransferActivity", "onInputAmountChanged")
    val fee = getFeeAmount()
    updateFeeView(fee)
    updateAmountError(getInsufficientBalanceErrorWithFee(fee))
    getNextButton()?.isEnabled = isFeeSufficient(fee) && isAddressValid()
  }

  /**
   * Drops a click on the same view that arrives within delayMillis of the previous one. The
   * timestamp is updated even for dropped clicks, so steady rapid tapping stays suppressed. The
   * state in ClickUtil is shared with other listeners.
   */
  inner class ThrottledClickListener(
    private val delayMillis: Long,
    private val activity: KDATransferActivity
  ) : View.OnClickListener {
    override fun onClick(view: View) {
      var isRepeat = false
      val currentTime = System.currentTimeMillis()
      if (ClickUtil.lastClickTime != 0L
        && currentTime - ClickUtil.lastClickTime < delayMillis && ClickUtil.lastClickViewId == view.id
      ) {
        isRepeat = true
      }
      ClickUtil.lastClickTime = currentTime
      ClickUtil.lastClickViewId = view.id
      if (!isRepeat) {
        activity.showChainSelector(0)
      }
    }
  }

  private inner class ChainSelectListener(
    private val style: Int,
    private val activity: KDATransferActivity
  ) : KDAChainDialog.OnBalanceSelectedListener {

    override fun onBalanceSelected(balance: KDAChainBalance) {
      val label: TextView
      val text: String
      // style 1 writes the target chain and its label, and any other style writes the source
      // chain. getNetData then refetches, because both gas info and balance depend on the chain
      // pair.
      if (style == 1) {
        activity.targetChainId = balance.chainId
        label = activity.mBinding.tv4
        text = activity.getString(R.string.kda_chain_token_name, activity.targetChainId)
      } else {
        activity.chainId = balance.chainId
        label = activity.mBinding.tv28
        text = activity.getString(R.string.kda_chain_token_name, activity.chainId)
      }
      label.text = text
      activity.getNetData()
    }
  }

  override fun setMemoVisible(visible: Boolean) {

  }

  override fun getCoinDecimals(): Int {
    return 8
  }

  /**
   * fee = gasLimit × gasPrice; with no gas info this is 1500 × 0.000001 = 0.0015.
   */
  override fun getFeeAmount(): String {
    val gasPrice = gasInfo?.gasPrice ?: "0.000001"
    val gasLimitString = gasInfo?.let { "${it.gasLimit}" } ?: "1500"
    return BigDecimalUtil.formatCoinAmount(BigDecimalUtil.mulNoScale(gasLimitString, gasPrice))
  }

  override fun getFeeMode(): Int {
    return 4
  }

  override fun getCompatibleContentView(): View {
    // Inflated here rather than through the base class's binding path, since useBinding returns
    // false.
    mBinding = ActivityTransferKdaBinding.inflate(layoutInflater)
    return mBinding.root
  }

  override fun getContentLayoutId(): Int {
    return R.layout.activity_transfer_kda
  }

  override fun registerListener() {
    super.registerListener()
    mBinding.tv5.setOnClickListener(object : View.OnClickListener {
      override fun onClick(v: View) {
        if (!ClickUtil.isFastClick(v)) {
          showExplainDialog()
        }
      }
    })
    mBinding.rlTo.setOnClickListener(object: View.OnClickListener {
      override fun onClick(v: View) {
        if (!ClickUtil.isFastClick(v)) {
          showChainSelector(1)
        }
      }
    })
    // The source selector uses its own 500 ms throttle, while the other views use
    // ClickUtil.isFastClick.
    mBinding.rlFrom.setOnClickListener(ThrottledClickListener(500L, this))
    mBinding.imgTag.setOnClickListener(object : View.OnClickListener {
      override fun onClick(v: View) {
        if (!ClickUtil.isFastClick(v)) {
          scanQRCode()
        }
      }
    })
  }

  private fun fetchBalances(d: () -> Unit) {
    // Both fields are cleared so that the check at the end waits for fresh results from this
    // round.
    totalBalance = null
    gasInfo = null
    val walletApi = ServiceLocator.createService(CardanoApi::class.java)
    // Merging emits each response separately, in whatever order they arrive; each is routed by its
    // data type, and a failure of either request goes to onError.
    Observable.merge(
      walletApi.getKdaBalance(),
      walletApi.getKdaGasV2(chainId, targetChainId))
      .compose(ServiceLocator.forProvider(this))
      .subscribe(object : ServiceLocator.HttpObserver<HttpResult<*>>(this) {
        override fun onError(responseThrowable: ApiException?) {
          ToastUtil.show(responseThrowable?.message)
          showError(responseThrowable?.message)
        }

        override fun onSuccess(t: HttpResult<*>?) {
          if (t == null) {
            showError()
            return
          }
          var message: String?
          if (t.code == 0) {
            try {
              // A successful code with null data is shown as an error.
              val data: Any = t.data ?: run {
                showError()
                return
              }
              if (data is KDATotalBalance) {
                totalBalance = data
                setTransferBalance(getChainBalance(chainId))
              }
              if (data is KDAGasInfo) {
                gasInfo = data
                updateFeeView(getFeeAmount())
              }
              // The callback and showContent run only after both balance and gas info have
              // arrived.
              if (totalBalance != null && gasInfo != null) {
                d.invoke()
                showContent()
              }
              // Returning here skips the toast, which is reached only on the failure paths.
              return
            } catch (e: java.lang.Exception) {
              e.printStackTrace()
              message = e.message
              showError(message)
            }
          } else {
            message = t.message
            showError(t.message)
          }
          ToastUtil.show(message)
        }
      })
  }

  private fun getChainBalance(chainId: Int): String {
    val totalBalance = this.totalBalance ?: return "0"
    val details = totalBalance.balanceDetails
    // An empty list or a chainId past the end yields "0" instead of throwing.
    return if (CheckDataUtil.hasData(details) && chainId < details.size) {
      details[chainId].balance
    } else {
      "0"
    }
  }

  private fun stripAccountPrefix(address: String): String {
    // "k:abc" becomes "abc". Both "k:" alone and addresses without the prefix return "", because
    // the length must exceed 2.
    if (!TextUtils.isEmpty(address) && address.length > 2 && address.startsWith("k:")
    ) {
      return address.substring(2)
    }
    return ""
  }
}
