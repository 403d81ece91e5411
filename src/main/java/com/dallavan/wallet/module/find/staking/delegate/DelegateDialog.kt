/*
 * Confirmation dialog for a staking action, filled from values handed to one of two constructors,
 * that reports the user's confirm tap. requestDatas picks one branch per businessDef message type
 * and reuses the same views with different meanings in each branch. registerListener wires the
 * confirm button, which dismisses the dialog and then calls the listener set through
 * setConfirmListener. The values live only in fields, so an instance built with the no-argument
 * constructor has a null businessDef and fills nothing.
 */
package com.dallavan.wallet.module.find.staking.delegate

import android.annotation.SuppressLint
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.compose.runtime.internal.StabilityInferred
import com.dallavan.wallet.R
import com.dallavan.wallet.base.widget.dialog.base.BaseBindingDialogFragment
import com.dallavan.wallet.databinding.DialogDelegateBinding
import com.dallavan.wallet.model.response.staking.Staking
import com.dallavan.wallet.util.BigDecimalUtil
import com.dallavan.wallet.util.ClickUtil
import com.dallavan.wallet.util.TimeUtil

@SuppressLint("ValidFragment")
@StabilityInferred(parameters = 0)
class DelegateDialog : BaseBindingDialogFragment<DialogDelegateBinding> {
    private var coin: String? = null
    private var amount: String? = null
    private var fee: String? = null
    private  var businessDef: String? = null
    private  var originNode: String? = null
    /**
     * Set only by the constructor whose last parameter is a Staking; its share feeds the total in
     * the MsgRedelegate branch.
     */
    private  var staking: Staking? = null
    /**
     * Set only by the constructor whose last parameter is a String; the MsgBeginRedelegate branch
     * shows it as the title.
     */
    private  var newNode: String? = null
    private var confirmListener: ConfirmClickListener? = null

    // The system re-creates a shown dialog through this one, e.g. after a rotation.
    constructor() : super()

    /**
     * Leaves newNode null, so the MsgBeginRedelegate branch gets no title text when this
     * constructor is used.
     */
    constructor(
        coin: String?,
        amount: String?,
        fee: String?,
        businessDef: String?,
        originNode: String?,
        staking: Staking?
    ) : super() {
        this.coin = coin
        this.amount = amount
        this.fee = fee
        this.businessDef = businessDef
        this.originNode = originNode
        this.staking = staking
    }

    /**
     * If no listener is set, a confirm tap only dismisses the dialog.
     */
    fun setConfirmListener(confirmClickListener: ConfirmClickListener) {
        this.confirmListener = confirmClickListener
    }

    /**
     * Leaves staking null; the two constructors differ only in the type of their last parameter.
     */
    constructor(
        coin: String?,
        amount: String?,
        fee: String?,
        businessDef: String?,
        originNode: String?,
        newNode: String?
    ) : super() {
        this.coin = coin
        this.amount = amount
        this.fee = fee
        this.businessDef = businessDef
        this.originNode = originNode
        this.newNode = newNode
    }

    override fun getDialogLocation(): Int {
        return Gravity.CENTER
    }

    override fun getWindowAnimation(): Int {
        return 0
    }

    override fun registerListener() {
        super.registerListener()
        binding.txConfirm.setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(view: View) {
                    // Taps that ClickUtil.isFastClick flags are ignored, so neither dismiss nor
                    // the listener runs for them.
                    if (ClickUtil.isFastClick(view)) return
                    // Dismissal happens before the callback, so the listener cannot rely on the
                    // dialog still being shown.
                    dismiss()
                    confirmListener?.onConfirmClick()
                }
            })
    }

    override fun requestDatas() {
        super.requestDatas()
        if (businessDef != null) {
            // A businessDef that matches no branch leaves every view with its layout text.
            when (businessDef) {
                "add/delegate" -> {
                    // Same layout as the MsgDelegate branch; only the type string shown differs.
                    binding.valueSecond.text = getString(R.string.staking_delegate)
                    binding.labelFirst.text = getString(R.string.validator)
                    binding.statusText.text = originNode
                    binding.titleText.text = amount
                    binding.labelThird.text = coin
                    binding.balanceText.text = fee
                    binding.addressText.text = coin
                }
                "cosmos-sdk/MsgDelegate" -> {
                    binding.valueSecond.text = getString(R.string.staking_detail_staking)
                    binding.labelFirst.text = getString(R.string.validator)
                    binding.statusText.text = originNode
                    binding.titleText.text = amount
                    binding.labelThird.text = coin
                    binding.balanceText.text = fee
                    binding.addressText.text = coin
                }
                "cosmos-sdk/MsgRedelegate" -> {
                    binding.valueSecond.text = getString(R.string.staking_redelegate)
                    binding.labelFirst.text = getString(R.string.staking_redelegate_from)
                    binding.statusText.text = originNode
                    binding.titleText.text = amount
                    binding.labelThird.text = coin
                    binding.balanceText.text = fee
                    binding.addressText.text = coin
                    binding.feeText.text = getString(R.string.total_amount)
                    // Example: amount "10" and share "5" give a total of 15, then formatted by
                    // formatCoinAmount. This branch and the next two are the only ones that make
                    // the container row visible.
                    val totalAmount = BigDecimalUtil.add(amount, staking?.share)
                    binding.amountText.text = BigDecimalUtil.formatCoinAmount(totalAmount)
                    binding.labelSecond.text = coin
                    binding.feeText.visibility = View.VISIBLE
                    binding.container.visibility = View.VISIBLE
                }
                "cosmos-sdk/MsgBeginRedelegate" -> {
                    binding.valueSecond.text = getString(R.string.validator_set_select2)
                    binding.noteText.text = getString(R.string.title_unstaking_note)
                    binding.statusText.text = originNode
                    binding.labelFirst.text = getString(R.string.redelegate_from)
                    // Here the title shows the new validator, and the amount moves into
                    // balanceText, where other branches put the fee.
                    binding.titleText.text = newNode
                    binding.timeText.text = getString(R.string.validator)
                    binding.balanceText.text = amount
                    binding.addressText.text = coin
                    // the fee row shows the amount here, the fee goes to the row below
                    binding.root.findViewById<TextView>(R.id.tx_fee_title).text = getString(R.string.amount)
                    binding.feeText.text = getString(R.string.home_tx_detail_fee)
                    binding.amountText.text = fee
                    binding.labelSecond.text = coin
                    binding.feeText.visibility = View.VISIBLE
                    binding.container.visibility = View.VISIBLE
                }
                "cosmos-sdk/MsgUndelegate" -> {
                    binding.valueSecond.text = getString(R.string.staking_undelegate)
                    binding.labelFirst.text = getString(R.string.validator_original)
                    binding.statusText.text = originNode
                    binding.titleText.text = amount
                    binding.labelThird.text = coin
                    binding.balanceText.text = fee
                    binding.addressText.text = coin
                    // 21 days from now, in seconds
                    val endTime = System.currentTimeMillis() / 1000 + 1814400
                    binding.amountText.text = TimeUtil.formatLong2Time(endTime)
                    binding.feeText.visibility = View.VISIBLE
                    binding.container.visibility = View.VISIBLE
                }
                "cosmos-sdk/MsgWithdrawDelegationReward" -> {
                    binding.valueSecond.text = getString(R.string.staking_reward_withdraw)
                    binding.labelFirst.text = getString(R.string.staking_delegator)
                    binding.statusText.text = originNode
                    binding.titleText.text = amount
                    binding.labelThird.text = coin
                    binding.balanceText.text = fee
                    binding.addressText.text = coin
                }
            }
        }
    }

    /**
     * Called once for each confirm tap that passes the fast-click check, after the dialog is
     * dismissed.
     */
    interface ConfirmClickListener {
        fun onConfirmClick()
    }
}
