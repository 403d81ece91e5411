/*
 * Collects an amount of the token to freeze for energy or bandwidth, either for the wallet itself
 * or for another address, and shows the resource and voting rights that amount is estimated to
 * yield. The host passes the token, resource type, receiver and optional balance as arguments, and
 * can later push a new balance through setBalance or switch mode through setResource. Both of
 * those re-run updateViewState. Text watchers, focus loss on the address field and the scan result
 * all end in OperateCallback.onValidityChanged, so the host learns only whether the form can be
 * submitted. Scanning an address first asks for camera permission on Android M and above, or
 * probes the camera below M, then starts the scan screen for a result.
 */
package com.dallavan.wallet.main.wallet.assetdetail.trx

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.hardware.Camera
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import com.tbruyelle.rxpermissions2.RxPermissions
import com.trello.rxlifecycle3.android.FragmentEvent
import com.dallavan.wallet.R
import com.dallavan.wallet.base.component.BasePageFragment
import com.dallavan.wallet.main.wallet.assetdetail.trx.def.Receiver
import com.dallavan.wallet.main.wallet.assetdetail.trx.def.ResourceType
import com.dallavan.wallet.mode.response.trx.TrxBalance
import com.dallavan.wallet.mode.response.wallet.coinmanage.TokenItem
import com.dallavan.wallet.scan.ScanBusiness
import com.dallavan.wallet.scan.ScanV2Activity
import kotlinx.android.synthetic.main.fragment_freeze.view.*
import s7.AmountUtils
import s7.AppContext
import s7.ClickUtils
import s7.ToastUtils
import t4.SimpleTextWatcher
import x7.Logger
import z7.AddressValidator
import l9.IoScheduler
import p8.MainScheduler

class FreezeFragment : BasePageFragment(), View.OnClickListener {
    private lateinit var tokenItem: TokenItem
    /**
     * Starts as SELF and is replaced by the "receiver" argument or by setResource. OTHERS also
     * requires a valid address before the form counts as valid.
     */
    private var receiver = Receiver.SELF
    private var resourceType: ResourceType = ResourceType.ENERGY
    /**
     * Null until supplied by arguments or setBalance. Every read falls back to "0" for the shown
     * balance and for the network totals.
     */
    private var balance: TrxBalance? = null
    /**
     * Until setOperateCallback is called, validity reports are silently dropped.
     */
    private var operateCallback:OperateCallback? = null

    /**
     * Cast without checks: a missing "tokenItem", "resourceType" or "receiver" yields null cast to
     * a non-null type, which throws. Only "balance" may be absent. tokenItem is lateinit, so this
     * must run before any method that reads it.
     */
    override fun getBundleData() {
        arguments?.run {
            tokenItem = getSerializable("tokenItem") as TokenItem
            resourceType = getSerializable("resourceType") as ResourceType
            receiver = getSerializable("receiver") as Receiver
            balance = getSerializable("balance") as TrxBalance?
        }
    }

    override fun getContentLayoutId(): Int = R.layout.fragment_freeze

    override fun initializeView() {
        super.initializeView()
        val type = tokenItem.type
        mRootView.tx_input_amount_unit.text = type
    }

    /**
     * Setting the text fires both text watchers, so formatting, validation and the validity report
     * run again for the emptied fields.
     */
    fun clearInputs() {
        mRootView.et_freeze_amount.setText(null)
        mRootView.et_others_address.setText(null)
    }

    /**
     * Only a successful result for the address scan request is handled. Missing extras or a
     * missing "scanData" are ignored, and an empty string shows a toast.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && null != data) {
            if (requestCode == REQUEST_CODE_SCAN_BY_OTHERS_ADDRESS) {
                val bundle = data.extras ?: return
                val scanData = bundle.getString("scanData") ?: return
                if (scanData.isEmpty()) {
                    ToastUtils.show(getString(R.string.scan_result_empty))
                    return
                }
                mRootView.et_others_address.setText(scanData)
                mRootView.et_others_address.setSelection(scanData.length)
                // Setting the text fires the address watcher, which reports invalid for OTHERS.
                // checkAddress must run afterwards to report the real validity, because focus
                // never leaves the field here.
                checkAddress(scanData)
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tx_available_amount -> {
                // Fills in the whole shown balance, or "0" when none is known. The amount watcher
                // then formats and validates it.
                val amount = balance?.balance_show ?: "0"
                mRootView.et_freeze_amount.setText(amount)
                mRootView.et_freeze_amount.setSelection(amount.length)
            }
            R.id.tx_expected_title_1, R.id.tx_expected_title_2 -> {
                // Taps that ClickUtils.isFastClick flags are dropped; this applies to the scan
                // icon below as well.
                if (ClickUtils.isFastClick(v)) return
                showExpectExplain(v)
            }
            R.id.image_scan_4_address -> {
                if (ClickUtils.isFastClick(v)) return
                requestCameraAndScan(REQUEST_CODE_SCAN_BY_OTHERS_ADDRESS)
            }
            else -> {
            }
        }
    }

    override fun registerListener() {
        super.registerListener()
        mRootView.et_others_address.apply {
            addTextChangedListener(object : SimpleTextWatcher() {
                override fun afterTextChanged(s: Editable?) {
                    showOthersAddressError(null)
                    // Any edit clears the shown error and reports valid only for SELF with a valid
                    // amount; for OTHERS the form stays invalid until focus leaves the field and
                    // checkAddress runs.
                    operateCallback?.onValidityChanged(receiver != Receiver.OTHERS && isAmountValid())
                }
            })
            // The address is validated only when focus leaves the field, so no error appears while
            // the user is still typing.
            onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
                if (!hasFocus) checkAddress(mRootView.et_others_address.text.toString())
            }
        }
        mRootView.et_freeze_amount.addTextChangedListener(object : SimpleTextWatcher() {
            // formatAmount edits the same Editable, which re-enters this watcher with the
            // corrected text. The later steps therefore also run for the formatted value.
            override fun afterTextChanged(s: Editable) {
                formatAmount(s)
                val amount = s.toString()
                validateAmountText(amount)
                updateExpectedAmountByType()
                // Unlike the address watcher, this one also checks the address when the receiver
                // is OTHERS.
                operateCallback?.onValidityChanged(if (receiver == Receiver.OTHERS) isAmountValid() && isOthersAddressValid() else isAmountValid())
            }
        })
        mRootView.tx_available_amount.setOnClickListener(this)
        mRootView.tx_expected_title_1.setOnClickListener(this)
        mRootView.tx_expected_title_2.setOnClickListener(this)
        mRootView.image_scan_4_address.setOnClickListener(this)
    }

    /**
     * Builds the initial visibility, estimate and validity report from the bundle arguments.
     */
    override fun requestDatas() {
        super.requestDatas()
        updateViewState()
    }

    fun getOthersAddressView(): EditText = mRootView.et_others_address

    fun getAmountView(): EditText = mRootView.et_freeze_amount

    fun getAmountText(): String = mRootView.et_freeze_amount.text.toString()

    fun getOthersAddressText(): String = mRootView.et_others_address.text.toString()

    /**
     * An empty address is invalid without consulting AddressValidator.
     */
    private fun isOthersAddressValid(): Boolean {
        val address = mRootView.et_others_address.text.toString()
        if (address.isEmpty()) return false
        return AddressValidator.validate(tokenItem.type, address)
    }

    /**
     * Used only below Android M, where permission is granted at install. Opening the camera and
     * writing its parameters back throws if it cannot be used. A null return from open fails at
     * camera!!, and that failure is caught as unavailable.
     */
    private fun isCameraAvailable(): Boolean {
        var result = true
        var camera: Camera? = null
        try {
            camera = Camera.open()
            val parameters = camera!!.parameters
            camera.parameters = parameters
        } catch (e: Exception) {
            result = false
        }
        // Releases any camera that was opened, whether or not the parameter round trip succeeded.
        if (null != camera) {
            try {
                camera.release()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return result
    }

    fun setOperateCallback(operateCallback: OperateCallback) {
        this.operateCallback = operateCallback
    }

    private fun isAmountValid(): Boolean {
        val inputAmount: String = mRootView.et_freeze_amount.text.toString()
        val balanceAmount = balance?.balance_show ?: "0"
        // Valid means strictly positive and not above the shown balance; a missing balance counts
        // as "0", so nothing is valid until setBalance supplies one. The minimum of 1 shown in the
        // error text is enforced here as well.
        return AmountUtils.signum(inputAmount) > 0
                &&
                AmountUtils.compare(inputAmount, "1") >= 0
                &&
                AmountUtils.compare(balanceAmount, inputAmount) >= 0
    }

    /**
     * Uses the TRX coin config for the decimal limit whatever the token is, and does nothing if
     * that config is missing. temp is captured before any edit, so every check sees the original
     * text.
     */
    private fun formatAmount(editable: Editable) {
        val trxConfig = AppContext.getCoinConfig("TRX") ?: return
        try {
            val temp = editable.toString()
            // A leading dot is dropped: ".5" becomes "5".
            if (temp.startsWith(".")) {
                editable.delete(0, 1)
            }
            // A leading zero not followed by a dot keeps only the zero: "0123" becomes "0", while
            // "0.5" is left alone.
            if (temp.length > 1 && temp.startsWith("0") && temp[1].toString() != ".") {
                editable.delete(1, temp.length)
            }
            val index = temp.indexOf(".")
            if (index != -1) {
                val maxDecimal: Int = trxConfig.decimals
                if (index + 1 < temp.length) {
                    val decimalPart = temp.substring(index + 1)
                    // Removes one trailing digit per call. With decimals 6, "1.1234567" becomes
                    // "1.123456", and re-entry repeats the check on the new text.
                    if (decimalPart.length > maxDecimal) {
                        editable.delete(temp.length - 1, temp.length)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Empty input hides the error. The minimum-of-1 message takes precedence over the balance
     * message. With balance "10": "0.5" shows the minimum message, "12" shows not enough balance,
     * and "5" hides the error.
     */
    private fun validateAmountText(amount: String) {
        val balance = balance?.balance_show ?: "0"
        val errorView = mRootView.tx_input_amount_error
        if (amount.isNotEmpty()
                &&
        (AmountUtils.compare(amount,balance) > 0 || AmountUtils.compare(amount,"1") < 0)) {
            if (AmountUtils.compare(amount,"1")<0)errorView.text = getString(R.string.balance_not_enough_trx,"1")
            else errorView.text = (getString(R.string.balance_not_enough))
            errorView.visibility = View.VISIBLE
        } else {
            errorView.text = null
            errorView.visibility = View.GONE
        }
    }

    private fun updateAvailableAmount() {
        val available = balance?.balance_show ?: "0"
        mRootView.tx_available_amount.text = available
    }

    /**
     * Any other resource type leaves the expected text untouched.
     */
    private fun updateExpectedAmountByType() {
        if (resourceType == ResourceType.ENERGY) {
            updateEnergyExpected()
        } else if (resourceType == ResourceType.NET) {
            updateNetExpected()
        }
    }

    /**
     * Estimates the user's share of network energy as amount / total weight * total limit,
     * dividing at scale 10. For example, amount 100, weight 1000 and limit 50000 give 0.1 * 50000
     * = 5000. If the token has no coin config, nothing is updated, including the rights line.
     */
    private fun updateEnergyExpected() {
        // Energy
        val energyWeight = balance?.total_energy_weight ?: "0"
        val energyLimit = balance?.total_energy_limit ?: "0"
        val decimal = AppContext.getCoinConfig(tokenItem.type)?.decimals ?: return
        val amount = AmountUtils.setScale(mRootView.et_freeze_amount.text.toString(), decimal)
        val expectedEnergy = AmountUtils.multiply(
                AmountUtils.divide(amount, energyWeight, 10),
                energyLimit,
                10
        )
        // Rounded down to the token decimals so the shown estimate never exceeds the computed
        // value.
        val expectedEnergyShow = AmountUtils.roundDown(expectedEnergy, decimal)
        mRootView.tx_expected_amount_1.text = "≈$expectedEnergyShow"
        updateRightsAmount()
    }

    /**
     * Same share formula as updateEnergyExpected, using the network bandwidth totals instead.
     */
    private fun updateNetExpected() {
        // Net
        val netWeight = balance?.total_net_weight ?: "0"
        val netLimit = balance?.total_net_limit ?: "0"
        val decimal = AppContext.getCoinConfig(tokenItem.type)?.decimals ?: return
        val amount = AmountUtils.setScale(mRootView.et_freeze_amount.text.toString(), decimal)
        val expectedNet = AmountUtils.multiply(AmountUtils.divide(amount, netWeight, 10), netLimit, 10)
        val expectedNetShow = AmountUtils.roundDown(expectedNet, decimal)
        mRootView.tx_expected_amount_1.text = "≈$expectedNetShow"
        updateRightsAmount()
    }

    /**
     * SELF and OTHERS show the same estimate and differ only in whether the address container is
     * visible. Every case ends with a fresh validity report.
     */
    private fun updateViewState() {
        when {
            resourceType == ResourceType.ENERGY && receiver == Receiver.SELF -> {
                mRootView.cl_other_address_container.visibility = View.GONE
                mRootView.tx_expected_title_1.text = getString(R.string.expect_energy)
                updateEnergyExpected()
            }

            resourceType == ResourceType.ENERGY && receiver == Receiver.OTHERS -> {
                mRootView.cl_other_address_container.visibility = View.VISIBLE
                mRootView.tx_expected_title_1.text = getString(R.string.expect_energy)
                updateEnergyExpected()
            }

            resourceType == ResourceType.NET && receiver == Receiver.SELF -> {
                mRootView.cl_other_address_container.visibility = View.GONE
                mRootView.tx_expected_title_1.text = getString(R.string.expect_broadband)
                updateNetExpected()
            }

            resourceType == ResourceType.NET && receiver == Receiver.OTHERS -> {
                mRootView.cl_other_address_container.visibility = View.VISIBLE
                mRootView.tx_expected_title_1.text = getString(R.string.expect_broadband)
                updateNetExpected()
            }
        }
        updateViewState(operateCallback)
    }

    /**
     * Expected voting rights are the entered amount formatted with zero decimals. Empty input
     * shows "≈0".
     */
    private fun updateRightsAmount() {
        val amount = mRootView.et_freeze_amount.text.toString()
        mRootView.tx_expected_amount_2.text = "≈" + AmountUtils.format(
                        if (amount.isEmpty()) "0" else amount, 0 )
    }

    /**
     * Uses the same validity rule as the amount watcher, applied to whichever callback is passed
     * in.
     */
    private fun updateViewState(operateCallback: OperateCallback?) {
        val isValid = if (receiver == Receiver.OTHERS) isAmountValid() && isOthersAddressValid()
        else isAmountValid()
        operateCallback?.onValidityChanged(isValid)
    }

    /**
     * On Android M and above, camera permission is requested at runtime. The subscription is bound
     * to DESTROY, so no result arrives after the fragment is destroyed, and the result is handled
     * on the main scheduler. A denial shows the permission dialog.
     */
    private fun requestCameraAndScan(requestCode: Int) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (isCameraAvailable()) {
                launchScanActivity(requestCode)
            } else {
                showCameraPermissionDialog()
            }
        } else {
            RxPermissions(this)
                    .request(Manifest.permission.CAMERA)
                    .compose(bindUntilEvent(FragmentEvent.DESTROY))
                    .subscribeOn(IoScheduler.io())
                    .observeOn(MainScheduler.main())
                    .subscribe { aBoolean ->
                        if (aBoolean) launchScanActivity(requestCode)
                        else showCameraPermissionDialog()
                    }
        }
    }

    /**
     * The scan screen receives ScanBusiness.ADDRESS and the token. Its answer returns through
     * onActivityResult under the same request code, and a failure to start is only logged.
     */
    private fun launchScanActivity(requestCode: Int) {
        try {
            val bundle = Bundle()
            bundle.putSerializable("business", ScanBusiness.ADDRESS)
            bundle.putSerializable("tokenItem", tokenItem)
            val intent = Intent(context, ScanV2Activity::class.java)
            intent.putExtras(bundle)
            startActivityForResult(intent, requestCode)
        } catch (e: Exception) {
            Logger.e("FreezeFragment", "launchScanActivity:" + e.message)
        }
    }

    /**
     * The first title explains energy or bandwidth according to resourceType. The second title
     * always explains voting rights.
     */
    private fun showExpectExplain(v: View) {
        val expectedValue: Int
        val expectedExplain: Int
        if (v.id == R.id.tx_expected_title_1) {
            expectedValue = if (resourceType == ResourceType.NET) R.string.expect_broadband
            else R.string.expect_energy
            expectedExplain = if (resourceType == ResourceType.NET) R.string.expected_net_explain
            else R.string.expected_energy_explain
        } else {
            expectedValue = R.string.expected_voting_rights
            expectedExplain = R.string.expected_rights_explain
        }
        ExpectExplainDialog.newInstance(getString(expectedValue), getString(expectedExplain))
                .show(childFragmentManager)
    }

    private fun showCameraPermissionDialog() {
        // context!! throws if the fragment is detached. The OK button only closes the dialog.
        val builder = AlertDialog.Builder(context!!)
        builder.setMessage(resources.getString(R.string.camera_permission_request_message))
                .setPositiveButton(resources.getString(R.string.ok)) { _, _ -> }
        val dialog = builder.create()
        dialog.show()
        // The button exists only after show(), which is why styling happens here and is
        // null-guarded.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE)?.run {
            isAllCaps = false
            setTextColor(Color.parseColor("#27ADC7"))
        }
    }

    /**
     * Null or empty text hides the label; any other text shows it.
     */
    private fun showOthersAddressError(errorMsg: String?) {
        mRootView.tx_others_address_error.apply {
            text = errorMsg
            visibility = if (errorMsg.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
    }

    /**
     * An empty address clears the error and reports the amount alone for SELF, or invalid for
     * OTHERS. Otherwise the error follows AddressValidator, and validity is reported with the same
     * rule as the amount watcher.
     */
    private fun checkAddress(address: String?) {
        Logger.d("FreezeFragment", "onCheckAddress")
        if (address.isNullOrEmpty()) {
            operateCallback?.onValidityChanged(if (receiver != Receiver.OTHERS) isAmountValid() else false)
            showOthersAddressError(null)
            return
        }
        if (AddressValidator.validate(tokenItem.type, address)) {
            showOthersAddressError(null)
        } else {
            showOthersAddressError(getString(R.string.invalid_otheraddress))
        }
        operateCallback?.onValidityChanged(
                if (receiver == Receiver.OTHERS) isAmountValid() && isOthersAddressValid()
                else isAmountValid()
        )
    }

    /**
     * Null is accepted, and all figures then fall back to "0". The estimate and validity are
     * refreshed before the available amount label.
     */
    fun setBalance(balance: TrxBalance?) {
        this.balance = balance
        updateViewState()
        updateAvailableAmount()
    }

    /**
     * Changing either value re-runs the full view state, including address visibility, estimate
     * and validity.
     */
    fun setResource(resourceType: ResourceType, receiver: Receiver) {
        this.resourceType = resourceType
        this.receiver = receiver
        updateViewState()
    }

    companion object {
        /**
         * Must match the code checked in onActivityResult.
         */
        private const val REQUEST_CODE_SCAN_BY_OTHERS_ADDRESS = 2222
    }

    /**
     * The host's only feedback channel: called on every edit, scan, focus loss, balance change and
     * mode change with the current overall validity.
     */
    interface OperateCallback {
        fun onValidityChanged(isValid: Boolean)
    }
}
