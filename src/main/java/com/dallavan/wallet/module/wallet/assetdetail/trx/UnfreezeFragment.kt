/*
 * Shows how much TRX can be unfrozen for one resource (energy or bandwidth) and one receiver (the
 * wallet itself or the addresses it delegated to). It also tells its host, through
 * OperateCallback, whether submitting is allowed yet. Arguments read in getBundleData seed the
 * state. requestDatas, updateData and switchResource then re-render through updateResourceView,
 * which picks a display path from resourceType and receiver. In the delegated paths, the shown
 * address lives in selectedAddress: the address dialog changes it and getTargetAddress reports it.
 */
package com.dallavan.wallet.module.wallet.assetdetail.trx

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.dallavan.wallet.R
import com.dallavan.wallet.base.component.BasePageFragment
import com.dallavan.wallet.model.response.trx.DelegatedResourceItem
import com.dallavan.wallet.model.response.trx.TrxBalance
import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItem
import com.dallavan.wallet.module.create.mnemonic.CustomEditText
import com.dallavan.wallet.util.BigDecimalUtil
import com.dallavan.wallet.util.ClickUtil
import com.dallavan.wallet.util.LogUtil
import com.dallavan.wallet.util.TimeUtil
import com.walletconnect.Receiver
import com.walletconnect.ResourceType

class UnfreezeFragment : BasePageFragment(), View.OnClickListener {
    private var tokenItem: TokenItem? = null
    private var resourceType = ResourceType.ENERGY
    private var receiver = Receiver.SELF
    private var balance: TrxBalance? = null
    private var resources: List<DelegatedResourceItem>? = null
    /**
     * Delegate address shown in the delegated view; showOthers rewrites it to the address it
     * actually displays, or null when no entry qualifies.
     */
    private var selectedAddress: String? = null
    /**
     * Receives the submit-enabled state on every render that reaches a branch; a render before it
     * is set goes unreported.
     */
    private var operateCallback: OperateCallback? = null

    /** The page sits in the resource screen's scrolling column, where a refresh layout (it can't wrap its content) would measure it 0 high. */
    override fun wrapContentView(content: View): View {
        super.wrapContentView(content)
        // The progress layout is detached from the refresh layout so it can be returned on its
        // own, since a view cannot have two parents.
        mSwipeRefreshLayout.removeView(mProgressLayout)
        return mProgressLayout
    }

    override fun getContentLayoutId(): Int {
        return R.layout.fragment_unfreeze
    }

    override fun getBundleData() {
        val arguments = arguments ?: return
        // tokenItem, resourceType and receiver use non-null casts, so they must be present in the
        // arguments; balance and resources may be absent.
        tokenItem = arguments.getSerializable("tokenItem") as TokenItem
        resourceType = arguments.getSerializable("resourceType") as ResourceType
        receiver = arguments.getSerializable("receiver") as Receiver
        balance = arguments.getSerializable("balance") as TrxBalance?
        resources = arguments.getSerializable("resources") as MutableList<DelegatedResourceItem>?
    }

    override fun onClick(v: View?) {
        val viewId = v?.id ?: return
        if (viewId == R.id.btnArrow || viewId == R.id.layoutAddress) {
            if (ClickUtil.isFastClick(v)) return
            // With no delegations there is nothing to switch between, so the click does nothing.
            val list = resources ?: return
            if (list.isEmpty()) return

            // filter addresses with frozen balance > 0
            val filtered = list.filter {
                when {
                    // Only positive frozen amounts count. For example, energy balances of 5, 0 and
                    // 3 leave two addresses. For a SELF receiver the else branch drops every item,
                    // so the dialog never opens there.
                    resourceType == ResourceType.ENERGY && receiver == Receiver.OTHERS -> BigDecimalUtil.compareWithZero(it.frozen_balance_for_energy) > 0
                    resourceType == ResourceType.NET && receiver == Receiver.OTHERS -> BigDecimalUtil.compareWithZero(it.frozen_balance_for_bandwidth) > 0
                    else -> false
                }
            }
            val switchAddresses = filtered.map { it.to } as MutableList<String>?
            if (switchAddresses != null && switchAddresses.size > 1) {
                val fragment = SwitchAddressDialog.newInstance(switchAddresses)
                fragment.setListener(object : SwitchAddressDialog.OnAddressSelectedListener {
                    override fun onAddressSelected(position: Int, address: String) {
                        // This is only a preference: updateResourceView re-checks it through
                        // showOthers and falls back to the first qualifying entry if it no longer
                        // has a frozen balance.
                        selectedAddress = address
                        updateResourceView()
                    }
                })
                fragment.show(childFragmentManager)
            }
        }
    }

    override fun registerListener() {
        super.registerListener()
        mRootView.findViewById<ImageView>(R.id.btnArrow).setOnClickListener(this)
        mRootView.findViewById<ConstraintLayout>(R.id.layoutAddress).setOnClickListener(this)
    }

    override fun requestDatas() {
        super.requestDatas()
        // The resource view is rendered first, then the spendable balance text, both from the
        // current fields.
        updateResourceView()
        updateBalanceText()
    }

    private fun updateResourceView() {
        when {
            // Each resource and receiver pair has its own renderer; a pair not listed leaves the
            // views as they were.
            resourceType == ResourceType.ENERGY && receiver == Receiver.SELF -> showEnergySelf()
            resourceType == ResourceType.ENERGY && receiver == Receiver.OTHERS -> showOthers(true)
            resourceType == ResourceType.NET && receiver == Receiver.SELF -> showNetSelf()
            resourceType == ResourceType.NET && receiver == Receiver.OTHERS -> showOthers(false)
        }
    }

    private fun showEnergySelf() {
        val layoutAddress = mRootView.findViewById<ConstraintLayout>(R.id.layoutAddress)
        layoutAddress.visibility = View.GONE

        // When balance is null, "0" is used, so the comparison below takes the empty branch.
        val frozenBalanceForEnergy = balance?.frozen_energy_balance_show ?: "0"
        val txtFrozenBalance = mRootView.findViewById<TextView>(R.id.txtFrozenBalance)
        txtFrozenBalance.text = "$frozenBalanceForEnergy TRX"

        if (BigDecimalUtil.compareWithZero(frozenBalanceForEnergy) > 0) {
            // has frozen balance that could be unfrozen
            val layoutUnfreezeTime = mRootView.findViewById<ConstraintLayout>(R.id.layoutUnfreezeTime)
            layoutUnfreezeTime.visibility = View.VISIBLE

            val expireTimeForBalance = balance?.frozen_energy_expire_time ?: 0L
            val unfreezeTime = mRootView.findViewById<TextView>(R.id.txtUnfreezeTime)
            unfreezeTime.text = TimeUtil.formatLong2Time(expireTimeForBalance, "yyyy/MM/dd HH:mm:ss")

            // The expiry is compared in seconds. With an expiry of 1000 and a clock of 1001000 ms,
            // 1001 > 1000 enables submit; at exactly 1000 it stays disabled.
            operateCallback?.onCanSubmitChanged(System.currentTimeMillis() / 1000 > expireTimeForBalance)
        } else {
            // nothing to unfreeze
            val layoutUnfreezeTime = mRootView.findViewById<ConstraintLayout>(R.id.layoutUnfreezeTime)
            layoutUnfreezeTime.visibility = View.GONE

            val txtFrozenBalanceZero = mRootView.findViewById<TextView>(R.id.txtFrozenBalance)
            // This overwrites the text set above, so a zero or negative amount reads as 0 TRX.
            txtFrozenBalanceZero.text = "0 TRX"

            operateCallback?.onCanSubmitChanged(false)
        }
    }

    private fun showNetSelf() {
        val layoutAddress = mRootView.findViewById<ConstraintLayout>(R.id.layoutAddress)
        layoutAddress.visibility = View.GONE

        val frozenBalanceForNet = balance?.frozen_net_balance_show ?: "0"
        val txtFrozenBalance = mRootView.findViewById<TextView>(R.id.txtFrozenBalance)
        txtFrozenBalance.text = "$frozenBalanceForNet TRX"

        if (BigDecimalUtil.compareWithZero(frozenBalanceForNet) > 0) {
            val layoutUnfreezeTime = mRootView.findViewById<ConstraintLayout>(R.id.layoutUnfreezeTime)
            layoutUnfreezeTime.visibility = View.VISIBLE

            val expireTimeForBalance = balance?.frozen_net_expire_time ?: 0L
            val unfreezeTime = mRootView.findViewById<TextView>(R.id.txtUnfreezeTime)
            unfreezeTime.text = TimeUtil.formatLong2Time(expireTimeForBalance, "yyyy/MM/dd HH:mm:ss")

            operateCallback?.onCanSubmitChanged(System.currentTimeMillis() / 1000 > expireTimeForBalance)
        } else {
            val layoutUnfreezeTime = mRootView.findViewById<ConstraintLayout>(R.id.layoutUnfreezeTime)
            layoutUnfreezeTime.visibility = View.GONE

            operateCallback?.onCanSubmitChanged(false)
        }
    }

    private fun showOthers(isEnergy: Boolean) {
        val list = resources
        // A null or empty list hides the address and time rows and blocks submitting.
        if (list.isNullOrEmpty()) {
            mRootView.findViewById<ConstraintLayout>(R.id.layoutAddress).visibility = View.GONE
            mRootView.findViewById<ConstraintLayout>(R.id.layoutUnfreezeTime).visibility = View.GONE

            mRootView.findViewById<TextView>(R.id.txtFrozenBalance).text = "0 TRX"

            operateCallback?.onCanSubmitChanged(false)
            return
        }

        // These local helpers pick the energy or the bandwidth field, so one selection routine
        // serves both resources.
        fun frozenBalance(item: DelegatedResourceItem): String? {
            return if (isEnergy) item.frozen_balance_for_energy else item.frozen_balance_for_bandwidth
        }

        fun frozenShow(item: DelegatedResourceItem): String? {
            return if (isEnergy) item.frozen_balance_for_energy_show else item.frozen_balance_for_bandwidth_show
        }

        fun expireTime(item: DelegatedResourceItem): Long {
            return if (isEnergy) item.expire_time_for_energy else item.expire_time_for_bandwidth
        }

        // prefer the selected address, otherwise the first one with a frozen balance
        val selected = if (!selectedAddress.isNullOrEmpty()) {
            // If the chosen address now has a zero balance, selection falls back to the first
            // positive entry. For example, with selected B (0) and list A (0), B (0), C (2), C is
            // shown.
            list.firstOrNull { it.to == selectedAddress && BigDecimalUtil.compareWithZero(frozenBalance(it)) > 0 }
                ?: list.firstOrNull { BigDecimalUtil.compareWithZero(frozenBalance(it)) > 0 }
        } else {
            list.firstOrNull { BigDecimalUtil.compareWithZero(frozenBalance(it)) > 0 }
        }

        // Storing what is displayed keeps getTargetAddress in step with the screen.
        selectedAddress = selected?.to

        val layoutAddress = mRootView.findViewById<ConstraintLayout>(R.id.layoutAddress)

        if (selected != null) {
            layoutAddress.visibility = View.VISIBLE
            mRootView.findViewById<TextView>(R.id.txtAddress).text = selected.to

            val expireTimeForBalance = expireTime(selected)

            mRootView.findViewById<TextView>(R.id.txtFrozenBalance).text = "${frozenShow(selected)} TRX"

            val txtUnfreezeTime = mRootView.findViewById<TextView>(R.id.txtUnfreezeTime)
            txtUnfreezeTime.text = TimeUtil.formatLong2Time(expireTimeForBalance, "yyyy/MM/dd HH:mm:ss")
            mRootView.findViewById<ConstraintLayout>(R.id.layoutUnfreezeTime).visibility = View.VISIBLE

            // The arrow appears only when more than one entry has a positive balance.
            val canSwitch = list.count { BigDecimalUtil.compareWithZero(frozenBalance(it)) > 0 } > 1
            mRootView.findViewById<ImageView>(R.id.btnArrow).visibility = if (canSwitch) View.VISIBLE else View.GONE

            // As in the self paths, submitting waits until the current time in seconds is past
            // this entry's expiry.
            operateCallback?.onCanSubmitChanged(System.currentTimeMillis() / 1000 > expireTimeForBalance)
        } else {
            // Every entry has a zero balance, so the page shows nothing to unfreeze.
            layoutAddress.visibility = View.GONE
            mRootView.findViewById<ConstraintLayout>(R.id.layoutUnfreezeTime).visibility = View.GONE
            mRootView.findViewById<TextView>(R.id.txtFrozenBalance).text = "0 TRX"

            operateCallback?.onCanSubmitChanged(false)
        }
    }

    private fun updateBalanceText() {
        val txtBalance = mRootView.findViewById<TextView>(R.id.txtBalance)
        // A missing balance shows "0".
        txtBalance.text = "${balance?.balance_show ?: "0"}"
    }

    /**
     * This replaces both data sets and redraws the resource view and the balance; the previous
     * selectedAddress is kept and re-checked against the new list.
     */
    fun updateData(trxBalance: TrxBalance?, delegatedResource: List<DelegatedResourceItem>?) {
        LogUtil.d("UnfreezeFragment", "updateData")
        balance = trxBalance
        resources = delegatedResource
        updateResourceView()
        updateBalanceText()
    }

    /**
     * This redraws only the resource view; the balance text is unchanged because the balance
     * itself is the same.
     */
    fun switchResource(resourceType: ResourceType, receiver: Receiver) {
        this.resourceType = resourceType
        this.receiver = receiver
        updateResourceView()
    }

    fun getInputAmount(): String {
        // Returns the raw typed text, without trimming or number checks.
        val editAmount = mRootView.findViewById<CustomEditText>(R.id.editAmount)
        return editAmount.text.toString()
    }

    fun getTargetAddress(): String? {
        // Self-unfreezing has no target, so null is returned even when an address was selected
        // earlier.
        if (receiver == Receiver.SELF) return null
        return selectedAddress
    }

    fun setOnOperateCallback(onOperateCallback: OperateCallback) {
        this.operateCallback = onOperateCallback
    }

    /**
     * Implemented by the host to enable or disable its submit control.
     */
    interface OperateCallback {
        fun onCanSubmitChanged(canSubmit: Boolean)
    }

    companion object
}
