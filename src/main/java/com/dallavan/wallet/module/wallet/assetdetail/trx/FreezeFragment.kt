/*
 * Hosts the input page for freezing TRX to gain energy or bandwidth, either for the wallet's own
 * account or for another address. A parent screen passes the token, resource type, receiver and
 * balance in the arguments. It then drives the page through setBalance, setResourceAndReceiver and
 * clearInputs, and reads the inputs back through the getters. Text watchers on the amount and
 * address fields filter input, refresh the hint and the resource estimate, and report through
 * OperateCallback whether submit is allowed. The shared fields resourceType, receiver and
 * trxBalance decide which rows show, which estimate formula runs and which checks the submit state
 * needs.
 */
package com.dallavan.wallet.module.wallet.assetdetail.trx

import android.Manifest.permission
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import com.trello.rxlifecycle3.android.FragmentEvent
import com.dallavan.wallet.R
import com.dallavan.wallet.base.component.BasePageFragment
import com.dallavan.wallet.model.response.trx.TrxBalance
import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItem
import com.dallavan.wallet.module.create.mnemonic.CustomEditText
import com.dallavan.wallet.module.scan.ScanV2Activity
import com.dallavan.wallet.util.AppModule
import com.dallavan.wallet.util.BigDecimalUtil
import com.dallavan.wallet.util.ClickUtil
import com.dallavan.wallet.util.LogUtil
import com.dallavan.wallet.util.ToastUtil
import com.dallavan.wallet.util.rxpermission.RxPermissions
import com.dallavan.wallet.util.wallet.AddressUtil
import com.dallavan.wallet.util.wallet.coin.CoinConfigInfo
import com.walletconnect.ScanBusiness
import io.reactivex.android.schedulers.AndroidSchedulers
import com.walletconnect.Receiver
import com.walletconnect.ResourceType
import com.dallavan.wallet.base.widget.textview.SimpleTextWatcher
import io.reactivex.schedulers.Schedulers

class FreezeFragment : BasePageFragment(),
    View.OnClickListener {

    /**
     * Set only in getBundleData. initializeView, the checks and the estimates all read it, so the
     * arguments must carry a tokenItem before the view is built.
     */
    private lateinit var mTokenItem: TokenItem
    private var trxBalance: TrxBalance? = null  // 余额信息
    /**
     * These defaults hold until the arguments or setResourceAndReceiver replace them; together
     * with receiver they pick one of four layouts in updateResourceView.
     */
    private var resourceType: ResourceType = ResourceType.ENERGY
    private var receiver: Receiver = Receiver.SELF

    /**
     * Optional listener; while it is null, every submit-state report is skipped.
     */
    private var operateCallback: OperateCallback? = null

    companion object {
        private const val TAG = "FreezeFragment"
    }

    /**
     * Implemented by the host to enable or disable its submit action. It is called after amount
     * edits, address edits, address checks and each layout update.
     */
    interface OperateCallback {
        fun onSubmitStateChanged(canSubmit: Boolean)
    }

    /**
     * Each argument is cast directly, so a missing tokenItem, resourceType or receiver throws;
     * only the balance may be absent, and then it stays null. With no arguments at all, the
     * defaults hold and mTokenItem stays unset.
     */
    override fun getBundleData() {
        arguments?.let {
            mTokenItem = it.getSerializable("tokenItem") as TokenItem
            resourceType = it.getSerializable("resourceType") as ResourceType
            receiver = it.getSerializable("receiver") as Receiver
            trxBalance = it.getSerializable("balance") as TrxBalance?
        }
    }

    /** The page sits in the resource screen's scrolling column, where a refresh layout (it can't wrap its content) would measure it 0 high. */
    override fun wrapContentView(content: View): View {
        // The base call builds the progress and refresh layouts; the progress layout is then
        // detached from the refresh layout so it can be returned alone as the page root.
        super.wrapContentView(content)
        mSwipeRefreshLayout.removeView(mProgressLayout)
        return mProgressLayout
    }

    override fun getContentLayoutId(): Int {
        return R.layout.fragment_trx_freeze
    }

    override fun initializeView() {
        super.initializeView()
        val title: String = mTokenItem.type
        mRootView.findViewById<TextView>(R.id.tvTitle).text = title
    }

    /**
     * Opens the scanner in address mode with the token attached. Any exception while starting it
     * is only logged, so a failed launch leaves the page unchanged.
     */
    private fun launchScanActivity(requestCode: Int) {
        try {
            val bundle = Bundle()
            bundle.putSerializable("business", ScanBusiness.ADDRESS)
            bundle.putSerializable("tokenItem", mTokenItem)
            val intent = Intent(context, ScanV2Activity::class.java)
            intent.putExtras(bundle)
            startActivityForResult(intent, requestCode)
        } catch (e: Exception) {
            LogUtil.e(TAG, "launchScanActivity:" + e.message)
        }
    }

    /**
     * Reads the field itself rather than a stored value, so it reflects the latest edit; an empty
     * field fails before the per-chain check.
     */
    private fun isOthersAddressValid(): Boolean {
        val address = mRootView.findViewById<CustomEditText>(R.id.et_others_address).text.toString()
        if (TextUtils.isEmpty(address)) return false
        return AddressUtil.checkAddress(mTokenItem.type, address)
    }

    private fun isAmountValid(): Boolean {
        val amount = mRootView.findViewById<CustomEditText>(R.id.et_freeze_amount).text.toString()
        val balance = trxBalance?.balance_show ?: "0"
        // The amount must be at least 1 and no more than the shown balance. With no balance
        // loaded, the balance counts as "0", so no amount passes.
        return BigDecimalUtil.compare(amount, "1") >= 0 && BigDecimalUtil.compare(balance, amount) >= 0
    }

    /**
     * Runs on focus loss and after a scan. An empty address clears the error and allows submit
     * only for SELF with a valid amount. A non-empty one shows or clears the checksum error, then
     * recomputes submit, requiring a valid address only for OTHERS.
     */
    private fun onCheckAddress(address: String) {
        LogUtil.d(TAG, "onCheckAddress")
        if (TextUtils.isEmpty(address)) {
            operateCallback?.let {
                // For OTHERS, an empty address always blocks submit.
                val canSubmit = if (receiver != Receiver.OTHERS) isAmountValid() else false
                it.onSubmitStateChanged(canSubmit)
            }
            showAddressError(null)
            // Returns early so the general recomputation below does not report a second time.
            return
        } else if (AddressUtil.checkAddress(mTokenItem.type, address)) {
            showAddressError(null)
        } else {
            showAddressError(getString(R.string.address_error_checksum))
        }
        operateCallback?.let {
            val canSubmit = if (receiver == Receiver.OTHERS) {
                isAmountValid() && isOthersAddressValid()
            } else {
                isAmountValid()
            }
            it.onSubmitStateChanged(canSubmit)
        }
    }

    /**
     * Asks for the camera and opens the scanner with the given request code only when the
     * permission is granted. The subscription is bound to the fragment until DESTROY, so an answer
     * arriving after that is not handled.
     */
    private fun requestCameraPermission(requestCode: Int) {
        RxPermissions(this)
            .request(permission.CAMERA)
            .compose(bindUntilEvent(FragmentEvent.DESTROY))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { granted ->
                if (granted) {
                    launchScanActivity(requestCode)
                } else {
                    showWarningDialog()
                }
            }
    }

    /**
     * Tells the user the permission is needed; the button only dismisses the dialog. The button is
     * styled after show(), because getButton returns null before the dialog is shown.
     */
    private fun showWarningDialog() {
        val dialog: AlertDialog.Builder = AlertDialog.Builder(requireContext())
        dialog.setMessage(resources.getString(R.string.permission_reminder))
            .setPositiveButton(resources.getString(com.dallavan.wallet.R.string.confirm)) { _, _ -> }
        val tipsDialog: AlertDialog = dialog.create()
        tipsDialog.show()
        val button = tipsDialog.getButton(AlertDialog.BUTTON_POSITIVE)
        if (button != null) {
            button.isAllCaps = false
            button.setTextColor(resources.getColor(R.color.color_negotiate_blue))
        }
    }

    /**
     * A null or empty message hides the error line; any other text shows it.
     */
    private fun showAddressError(error: String?) {
        val view = mRootView.findViewById<TextView>(R.id.tvAddressError)
        view.text = error
        view.visibility = if (TextUtils.isEmpty(error)) View.GONE else View.VISIBLE
    }

    /* 金额输入过滤器 */
    private fun filterAmountInput(editable: Editable) {
        val coinConfigInfo = AppModule.provideCoinConfigInfo("TRX")
        try {
            val temp = editable.toString()
            if (temp.startsWith(".")) {
                editable.delete(0, 1)
            }
            if (temp.length > 1 && temp.startsWith("0") && "." != temp[1].toString()) {
                editable.delete(1, temp.length)
            }
            val posDot: Int = temp.indexOf(".")
            if (posDot != -1) {
                val mDecimalDigits: Int = coinConfigInfo.decimals
                if (posDot + 1 < temp.length) {
                    val digits: String = temp.substring(posDot + 1)
                    if (digits.length > mDecimalDigits) {
                        editable.delete(temp.length - 1, temp.length)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Handles only the scanner result sent with request code 2222 and RESULT_OK. A missing
     * scanData is ignored and an empty one shows a wrong-QR toast. Otherwise the address is filled
     * in, the cursor is moved to its end and the address is checked at once, since no focus change
     * follows.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (data != null && requestCode == 2222) {
                val bundle = data.extras ?: return
                val scanData = bundle.getString("scanData")
                if (scanData != null) {
                    if (TextUtils.isEmpty(scanData)) {
                        ToastUtil.show(getString(com.dallavan.wallet.R.string.wrong_qr_code_tips))
                        return
                    }
                    mRootView.findViewById<CustomEditText>(R.id.et_others_address).setText(scanData)
                    mRootView.findViewById<CustomEditText>(R.id.et_others_address).setSelection(scanData.length)
                    // setText has just fired the address watcher, which disabled submit for
                    // OTHERS; this check restores submit if the scanned address is valid.
                    onCheckAddress(scanData)
                }
            }
        }
    }

    /**
     * All fills the amount with the shown balance, or "0" with none loaded. This fires the amount
     * watcher, so the hint, estimate and submit state update too. The explain and scan actions
     * ignore rapid repeat taps.
     */
    override fun onClick(v: View?) {
        if (v == null) return
        when (v.id) {
            R.id.tvAmountAll -> {
                val balance = trxBalance?.balance_show ?: "0"
                mRootView.findViewById<CustomEditText>(R.id.et_freeze_amount).setText(balance)
                mRootView.findViewById<CustomEditText>(R.id.et_freeze_amount).setSelection(balance.length)
            }
            // The title text and the info icon share one dialog builder, which picks its texts by
            // the tapped view's id.
            R.id.tvOperateTitle /*能量规则说明文字*/, R.id.ivOperateInfo -> {
                if (ClickUtil.isFastClick(v)) return
                showExplainDialog(v)
            }
            R.id.ivScan -> {
                if (ClickUtil.isFastClick(v)) return
                requestCameraPermission(2222)
            }
        }
    }

    /**
     * Puts the balance on the All button, showing "0" until a balance arrives.
     */
    private fun updateBalanceText() {
        val tvBalance = mRootView.findViewById<TextView>(R.id.tvAmountAll)
        val balance = trxBalance?.balance_show ?: "0"
        tvBalance.text = balance
    }

    /**
     * Sets the layout for the four resource and receiver pairs: the address row shows only for
     * OTHERS, while the title and estimate follow the resource type. Submit is then recomputed,
     * because a change of receiver changes which checks apply.
     */
    private fun updateResourceView() {
        if (resourceType == ResourceType.ENERGY && receiver == Receiver.SELF) {
            mRootView.findViewById<ConstraintLayout>(R.id.clInputAddress).visibility = View.GONE // 隐藏输入转账地址
            mRootView.findViewById<TextView>(R.id.tvOperateTitle).text = getString(R.string.freeze_self_energy_explain_title)
            updateEnergyEstimate()
        } else if (resourceType == ResourceType.ENERGY && receiver == Receiver.OTHERS) {
            mRootView.findViewById<ConstraintLayout>(R.id.clInputAddress).visibility = View.VISIBLE // 显示输入转账地址
            mRootView.findViewById<TextView>(R.id.tvOperateTitle).text = getString(R.string.freeze_self_energy_explain_title)
            updateEnergyEstimate()
        } else if (resourceType == ResourceType.NET && receiver == Receiver.SELF) {
            mRootView.findViewById<ConstraintLayout>(R.id.clInputAddress).visibility = View.GONE // 隐藏输入转账地址
            mRootView.findViewById<TextView>(R.id.tvOperateTitle).text = getString(R.string.freeze_self_bandwidth_explain_title)
            updateNetEstimate()
        } else if (resourceType == ResourceType.NET && receiver == Receiver.OTHERS) {
            mRootView.findViewById<ConstraintLayout>(R.id.clInputAddress).visibility = View.VISIBLE // 显示输入转账地址
            mRootView.findViewById<TextView>(R.id.tvOperateTitle).text = getString(R.string.freeze_self_bandwidth_explain_title)
            updateNetEstimate()
        }
        operateCallback?.let {
            val canSubmit = if (receiver == Receiver.OTHERS) {
                isAmountValid() && isOthersAddressValid()
            } else {
                isAmountValid()
            }
            it.onSubmitStateChanged(canSubmit)
        }
    }

    /**
     * Shows the typed amount at scale 0 after a ≈ sign, treating an empty field as "0".
     */
    fun updateFiatValue() {
        val input = mRootView.findViewById<CustomEditText>(R.id.et_freeze_amount).text.toString()
        val amount = if (input.isEmpty()) "0" else input
        mRootView.findViewById<TextView>(R.id.tvFiatValue).text = "≈" + BigDecimalUtil.setScale(amount, 0)
    }

    /**
     * Submit states reported before the callback is set are not replayed, so it should be set
     * before the user edits.
     */
    fun setOperateCallback(onOperateCallback: OperateCallback) {
        this.operateCallback = onOperateCallback
    }

    /*
    * info: 帮助说明
    * content: 说明标题
    * */
    private fun showExplainDialog(v: View) {
        val info = when (v.id) {
            R.id.tvOperateTitle -> {
                val trxInfo = if (resourceType == ResourceType.NET) R.string.freeze_self_bandwidth_explain_msg else R.string.freeze_self_energy_explain_msg
                getString(trxInfo)
            }
            else -> {
                getString(R.string.freeze_others_address_info)
            }
        }

        val content = getString(
            when (v.id) {
                R.id.tvOperateTitle -> {
                    if (resourceType == ResourceType.NET) R.string.freeze_self_bandwidth_explain_title else R.string.freeze_self_energy_explain_title
                }
                else -> {
                    R.string.freezing_amount
                }
            }
        )
        ExpectExplainDialog.Factory.newInstance(content, info).show(childFragmentManager)
    }

    /**
     * Stores the balance, then rebuilds the layout so the estimate and submit state use the new
     * totals and balance, and refreshes the All text.
     */
    fun setBalance(balance: TrxBalance?) {
        trxBalance = balance
        updateResourceView()
        updateBalanceText()
    }

    /**
     * Switches mode and rebuilds the layout, estimate and submit state at once; typed inputs are
     * kept.
     */
    fun setResourceAndReceiver(resourceType: ResourceType, receiver: Receiver) {
        this.resourceType = resourceType
        this.receiver = receiver
        updateResourceView()
    }

    /**
     * Setting null text fires both watchers, so the hint, estimate and submit state are refreshed
     * for the empty fields.
     */
    fun clearInputs() {
        mRootView.findViewById<CustomEditText>(R.id.et_freeze_amount).setText(null)
        mRootView.findViewById<CustomEditText>(R.id.et_others_address).setText(null)
    }

    /**
     * 最小转账1 TRX，小于1 TRX显示警告文字
     * @param inputAmount 输入的金额
     */
    fun updateAmountHint(inputAmount: String) {
        val balance = trxBalance?.balance_show ?: "0"
        val tvAmountHint = mRootView.findViewById<TextView>(R.id.tvAmountHint)
        if (inputAmount.isEmpty() || (BigDecimalUtil.compare(inputAmount, balance) <= 0 && BigDecimalUtil.compare(inputAmount, "1") >= 0)) {
            tvAmountHint.text = null
            tvAmountHint.visibility = View.GONE
        } else {
            val hintText = if (BigDecimalUtil.compare(inputAmount, "1") < 0) getString(R.string.send_min_amount_hint, "1") else getString(R.string.amount_not_enough)
            tvAmountHint.text = hintText
            tvAmountHint.visibility = View.VISIBLE
        }
    }

    /**
     * Recomputes only the estimate for the current resource type; the when covers both enum
     * values.
     */
    fun refreshEstimate() {
        when (resourceType) {
            ResourceType.ENERGY -> updateEnergyEstimate()
            ResourceType.NET -> updateNetEstimate()
        }
    }

    /*
    * total_energy_limit: 全网总消耗能量
    * total_energy_weight: 全网总抵押能量
    * 冻结所获能量=(冻结TRX金额/全网总抵押TRX)*全网总消耗能量
    * */
    fun updateEnergyEstimate() {
        val totalEnergyLimit = trxBalance?.total_energy_limit ?: "0"
        val totalEnergyWeight = trxBalance?.total_energy_weight ?: "0"
        // Without a coin config for the type, the estimate and fiat text stay as they were.
        val coinConfigInfo: CoinConfigInfo = AppModule.provideCoinConfigInfo(mTokenItem.type) ?: return
        val decimals = coinConfigInfo.decimals
        val depositAmount = BigDecimalUtil.parseDecimal2Coin(
            mRootView.findViewById<CustomEditText>(R.id.et_freeze_amount).text.toString(), decimals)  // 转换成sun单位
        val result = BigDecimalUtil.mul(
            BigDecimalUtil.div(depositAmount, totalEnergyWeight, 10), totalEnergyLimit, 10)
        val parseResult = BigDecimalUtil.parseCoin2DecimalCanShowZero(result, decimals)
        mRootView.findViewById<TextView>(R.id.tvEnergyEstimate).text = "≈$parseResult"
        updateFiatValue()
    }

    /*
    * total_net_limit: 全网总消耗带宽
    * total_net_weight: 全网总抵押带宽
    * 冻结所获带宽=(冻结TRX金额/全网总抵押TRX)*全网总消耗带宽
    * */
    fun updateNetEstimate() {
        val totalNetLimit = trxBalance?.total_net_limit ?: "0"
        val totalNetWeight = trxBalance?.total_net_weight ?: "0"
        val coinConfigInfo: CoinConfigInfo = AppModule.provideCoinConfigInfo(mTokenItem.type) ?: return
        val decimals = coinConfigInfo.decimals
        val depositAmount = BigDecimalUtil.parseDecimal2Coin(
            mRootView.findViewById<CustomEditText>(R.id.et_freeze_amount).text.toString(), decimals)  // 转换成sun单位
        val result = BigDecimalUtil.mul(
            BigDecimalUtil.div(depositAmount, totalNetWeight, 10), totalNetLimit, 10)
        val parseResult = BigDecimalUtil.parseCoin2DecimalCanShowZero(result, decimals)
        mRootView.findViewById<TextView>(R.id.tvEnergyEstimate).text = "≈$parseResult"
        updateFiatValue()
    }

    /**
     * These getters look the view up on each call, so they work only once the view exists.
     */
    fun getOthersAddressEditText(): EditText {
        return mRootView.findViewById<CustomEditText>(R.id.et_others_address)
    }

    fun getAmountEditText(): EditText {
        return mRootView.findViewById<CustomEditText>(R.id.et_freeze_amount)
    }

    fun getAmountText(): String {
        return mRootView.findViewById<CustomEditText>(R.id.et_freeze_amount).text.toString()
    }

    fun getOthersAddressText(): String {
        return mRootView.findViewById<CustomEditText>(R.id.et_others_address).text.toString()
    }

    override fun registerListener() {
        super.registerListener()
        // 输入转账地址
        mRootView.findViewById<CustomEditText>(R.id.et_others_address).addTextChangedListener(object: SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                showAddressError(null)
                operateCallback?.let {
                    // Any edit of the address disables submit for OTHERS until it is checked again
                    // on focus loss or after a scan. SELF follows the amount.
                    it.onSubmitStateChanged(receiver != Receiver.OTHERS && isAmountValid())
                }
            }
        })
        // Leaving the address field runs the full check, which shows any checksum error and can
        // re-enable submit.
        mRootView.findViewById<CustomEditText>(R.id.et_others_address).onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            if (!hasFocus)
                onCheckAddress(mRootView.findViewById<CustomEditText>(R.id.et_others_address).text.toString())
        }
        // 输入抵押数量
        mRootView.findViewById<CustomEditText>(R.id.et_freeze_amount).addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable) {
                // Filtering runs first, so the hint, estimate and submit checks below see the
                // trimmed text.
                filterAmountInput(s)  // 限制输入
                val inputAmount = s.toString()
                updateAmountHint(inputAmount)
                refreshEstimate()
                operateCallback?.let {
                    val canSubmit = if (receiver == Receiver.OTHERS) {
                        isAmountValid() && isOthersAddressValid()
                    } else {
                        isAmountValid()
                    }
                    it.onSubmitStateChanged(canSubmit)
                }
            }
        })
        // 全部
        mRootView.findViewById<TextView>(R.id.tvAmountAll).setOnClickListener(this)
        // 说明文字
        mRootView.findViewById<TextView>(R.id.tvOperateTitle).setOnClickListener(this)
        // 说明图标
        mRootView.findViewById<TextView>(R.id.ivOperateInfo).setOnClickListener(this)
        // 扫码图标
        mRootView.findViewById<ImageView>(R.id.ivScan).setOnClickListener(this)
    }

    /**
     * Lays out the page when data loading starts, using the resource, receiver and balance from
     * the arguments.
     */
    override fun requestDatas() {
        super.requestDatas()
        updateResourceView()
    }
}
