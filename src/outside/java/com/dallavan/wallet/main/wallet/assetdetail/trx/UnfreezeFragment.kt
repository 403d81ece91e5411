/*
 * Shows how much of a frozen ENERGY or NET balance can be released, either from the account's own
 * balance or from one of its delegated records to other addresses, and reports whether the release
 * is allowed yet. State arrives through the fragment arguments in getBundleData, or later through
 * updateData and setResource, and every change ends in refreshState, which redraws the views from
 * resourceType, receiver, balance, resources and address. The address field is shared:
 * refreshState picks and stores it, and the switch dialog in onClick overwrites it and redraws.
 * The host reads the result through getFreezeAmount and getSelectedAddress and hears the enabled
 * state through OnOperateCallback.
 */
package com.dallavan.wallet.main.wallet.assetdetail.trx

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.dallavan.wallet.R
import com.dallavan.wallet.base.component.BasePageFragment
import com.dallavan.wallet.main.create.mnemonic.CustomEditText
import com.dallavan.wallet.main.wallet.assetdetail.trx.def.Receiver
import com.dallavan.wallet.main.wallet.assetdetail.trx.def.ResourceType
import com.dallavan.wallet.mode.response.trx.DelegatedResourceItem
import com.dallavan.wallet.mode.response.trx.TrxBalance
import com.dallavan.wallet.mode.response.wallet.coinmanage.TokenItem
import log.Logger
import util.AmountUtils
import util.ClickUtils
import util.DateUtils

class UnfreezeFragment : BasePageFragment(), View.OnClickListener {
    /**
     * ENERGY and SELF are only defaults; getBundleData or setResource replace them.
     */
    private var resourceType: ResourceType = ResourceType.ENERGY
    private var receiver: Receiver = Receiver.SELF
    private var balance: TrxBalance? = null
    private var resources: List<DelegatedResourceItem>? = null
    /**
     * Delegate address currently shown; refreshState overwrites it with the chosen record's to, or
     * null when no record qualifies, and keeps it when switching to SELF.
     */
    private var address: String? = null

    /**
     * Stays null until setOperateCallback, so enabled states computed before then are dropped by
     * the safe calls.
     */
    private var callback: OnOperateCallback? = null

    companion object

    override fun getContentLayoutId(): Int {
        return R.layout.page_unfreeze
    }

    override fun getBundleData() {
        // With no arguments the default type, receiver and empty data stay in place.
        val bundle: Bundle = arguments ?: return
        bundle.apply {
            getSerializable("tokenItem") as TokenItem
            // resourceType and receiver are cast to non-null types, so these keys must be present;
            // balance and resources are cast nullable and may be absent.
            resourceType = getSerializable("resourceType") as ResourceType
            receiver = getSerializable("receiver") as Receiver
            balance = getSerializable("balance") as TrxBalance?
            resources = getSerializable("resources") as MutableList<DelegatedResourceItem>?
        }
    }

    override fun registerListener() {
        super.registerListener()
        // Both the switch icon and the whole address row open the same address dialog in onClick.
        mRootView.findViewById<ImageView>(R.id.image_more_address).setOnClickListener(this)
        mRootView.findViewById<ConstraintLayout>(R.id.cl_other_address_container)
            .setOnClickListener(this)
    }

    override fun requestDatas() {
        super.requestDatas()
        // First render: picks the delegate and enabled state, then fills the available amount from
        // balance.
        refreshState()
        updateAvailableAmount()
    }

    /**
     * Returns the raw input text with no parsing or checking.
     */
    fun getFreezeAmount(): String {
        return mRootView.findViewById<CustomEditText>(R.id.et_freeze_amount).text.toString()
    }

    fun getSelectedAddress(): String? {
        // In SELF mode this is null even if address still holds a delegate picked in OTHERS mode.
        return if (receiver == Receiver.SELF) null else address
    }

    fun setOperateCallback(onOperateCallback: OnOperateCallback) {
        this.callback = onOperateCallback
    }

    /**
     * Replaces both data sets and redraws; the stored address is kept, so the same delegate stays
     * selected if it still has a positive balance for the current type.
     */
    fun updateData(balance: TrxBalance?, resources: List<DelegatedResourceItem>?) {
        Logger.d("UnfreezeFragment", "updateData")
        this.balance = balance
        this.resources = resources
        refreshState()
        updateAvailableAmount()
    }

    @SuppressLint("SetTextI18n")
    private fun updateAvailableAmount() {
        // Falls back to "0" when no balance has been set.
        mRootView.findViewById<TextView>(R.id.tx_available_amount).text =
            balance?.balance_show ?: "0"
    }

    /**
     * Only refreshState runs here, because the available amount depends on balance alone.
     */
    fun setResource(resourceType: ResourceType, receiver: Receiver) {
        this.resourceType = resourceType
        this.receiver = receiver
        refreshState()
    }

    @SuppressLint("SetTextI18n")
    private fun refreshState() {
        val root = mRootView
        if (resourceType == ResourceType.ENERGY && receiver == Receiver.SELF) {
            root.findViewById<ConstraintLayout>(R.id.cl_other_address_container).visibility =
                View.GONE
            // A null balance yields "0", which takes the disabled path below.
            val energyAmount: String = balance?.frozen_energy_balance_show ?: "0"
            root.findViewById<TextView>(R.id.tx_expected_amount_1).text = "${energyAmount} TRX"
            // A non-positive amount hides the expiry row, replaces the shown amount with 0 and
            // disables the action.
            if (AmountUtils.compareToZero(energyAmount) <= 0) {
                root.findViewById<ConstraintLayout>(R.id.cl_expected_container_2).visibility =
                    View.GONE
                root.findViewById<TextView>(R.id.tx_expected_amount_1).text = "${0} TRX"
                callback?.onEnabledChanged(false)
            } else {
                root.findViewById<ConstraintLayout>(R.id.cl_expected_container_2).visibility =
                    View.VISIBLE
                val unfreezeTime: Long = balance?.frozen_energy_expire_time ?: 0L
                root.findViewById<TextView>(R.id.tx_expected_amount_2).text =
                    DateUtils.format(unfreezeTime, "yyyy/MM/dd HH:mm:ss")
                // Enabled only once the frozen energy's expire time has passed.
                callback?.onEnabledChanged(System.currentTimeMillis() / 1000 > unfreezeTime)
            }
        } else if (resourceType == ResourceType.ENERGY && receiver == Receiver.OTHERS) {
            val resourceItems: List<DelegatedResourceItem>? = resources
            // Without delegated records the address row, the expiry row and the action are all
            // hidden or disabled.
            if (resourceItems.isNullOrEmpty()) {
                root.findViewById<ConstraintLayout>(R.id.cl_other_address_container).visibility =
                    View.GONE
                root.findViewById<ConstraintLayout>(R.id.cl_expected_container_2).visibility =
                    View.GONE
                root.findViewById<TextView>(R.id.tx_expected_amount_1).text = "${0} TRX"
                callback?.onEnabledChanged(false)
            } else {
                var resourceItem: DelegatedResourceItem? = null
                // Selection example with records A(0), B(5), C(3) energy: empty address picks B;
                // address C picks C; address A has zero, so it falls back to B.
                resourceItem = if (address.isNullOrEmpty()) {
                    resourceItems.firstOrNull { i: DelegatedResourceItem ->
                        AmountUtils.compareToZero(i.frozen_balance_for_energy) > 0
                    }
                } else {
                    resourceItems.firstOrNull { i: DelegatedResourceItem ->
                        (i.to == address) &&
                                AmountUtils.compareToZero(i.frozen_balance_for_energy) > 0
                    }
                        ?: //第一个有能量的冻结记录
                        resourceItems.firstOrNull { i: DelegatedResourceItem ->
                            AmountUtils.compareToZero(i.frozen_balance_for_energy) > 0
                        }
                }
                // Stored back so getSelectedAddress and the next refresh see the same choice.
                address = resourceItem?.to
                if (resourceItem == null) {
                    root.findViewById<ConstraintLayout>(R.id.cl_other_address_container).visibility =
                        View.GONE
                    root.findViewById<ConstraintLayout>(R.id.cl_expected_container_2).visibility =
                        View.GONE
                    root.findViewById<TextView>(R.id.tx_expected_amount_1).text = "${0} TRX"
                    callback?.onEnabledChanged(false)
                } else {
                    root.findViewById<ConstraintLayout>(R.id.cl_other_address_container).visibility =
                        View.VISIBLE
                    root.findViewById<TextView>(R.id.et_others_address).text =
                        resourceItem.to
                    val unfreezeTime: Long = resourceItem.expire_time_for_energy
                    root.findViewById<TextView>(R.id.tx_expected_amount_1).text =
                        "${resourceItem.frozen_balance_for_energy_show} TRX"
                    root.findViewById<TextView>(R.id.tx_expected_amount_2).text =
                        DateUtils.format(unfreezeTime, "yyyy/MM/dd HH:mm:ss")
                    root.findViewById<ConstraintLayout>(R.id.cl_expected_container_2).visibility =
                        View.VISIBLE
                    //多于一个可选地址时才显示切换按钮
                    val validItems: List<DelegatedResourceItem> =
                        resourceItems.filter { i: DelegatedResourceItem ->
                            AmountUtils.compareToZero(
                                i.frozen_balance_for_energy
                            ) > 0
                        }
                    // With B and C positive the icon shows; with only B it hides, matching the
                    // size check in onClick.
                    root.findViewById<ImageView>(R.id.image_more_address).visibility =
                        if (validItems.size > 1) View.VISIBLE else View.GONE
                    // Same time check as the own-balance branch, using the record's energy expire
                    // time.
                    callback?.onEnabledChanged(System.currentTimeMillis() / 1000 > unfreezeTime)
                }
            }
        } else if (resourceType == ResourceType.NET && receiver == Receiver.SELF) {
            root.findViewById<ConstraintLayout>(R.id.cl_other_address_container).visibility =
                View.GONE
            val bandwidthAmount: String = balance?.frozen_net_balance_show ?: "0"
            // Unlike the energy branch, a non-positive amount keeps this text as received rather
            // than forcing 0.
            root.findViewById<TextView>(R.id.tx_expected_amount_1).text = "${bandwidthAmount} TRX"
            if (AmountUtils.compareToZero(bandwidthAmount) <= 0) {
                root.findViewById<ConstraintLayout>(R.id.cl_expected_container_2).visibility =
                    View.GONE
                callback?.onEnabledChanged(false)
            } else {
                root.findViewById<ConstraintLayout>(R.id.cl_expected_container_2).visibility =
                    View.VISIBLE
                // Only reached with a positive amount, so a missing balance would already have
                // disabled the action.
                val unfreezeTime: Long = balance?.frozen_net_expire_time ?: 0L
                root.findViewById<TextView>(R.id.tx_expected_amount_2).text =
                    DateUtils.format(unfreezeTime, "yyyy/MM/dd HH:mm:ss")
                // Enabled only once the frozen bandwidth's expire time has passed.
                callback?.onEnabledChanged(System.currentTimeMillis() / 1000 > unfreezeTime)
            }
        } else if (resourceType == ResourceType.NET && receiver == Receiver.OTHERS) {
            val resourceItems: List<DelegatedResourceItem>? = resources
            // Mirrors the ENERGY and OTHERS branch but reads the bandwidth fields throughout.
            if (resourceItems.isNullOrEmpty()) {
                root.findViewById<ConstraintLayout>(R.id.cl_other_address_container).visibility =
                    View.GONE
                root.findViewById<ConstraintLayout>(R.id.cl_expected_container_2).visibility =
                    View.GONE
                root.findViewById<TextView>(R.id.tx_expected_amount_1).text = "${0} TRX"
                callback?.onEnabledChanged(false)
            } else {
                var resourceItem: DelegatedResourceItem? = null
                // Same lookup order as for energy: matching address with positive bandwidth, else
                // the first positive record.
                resourceItem = if (address.isNullOrEmpty()) {
                    resourceItems.firstOrNull { i: DelegatedResourceItem ->
                        AmountUtils.compareToZero(i.frozen_balance_for_bandwidth) > 0
                    }
                } else {
                    resourceItems.firstOrNull { i: DelegatedResourceItem ->
                        (i.to == address) &&
                                AmountUtils.compareToZero(i.frozen_balance_for_bandwidth) > 0
                    }
                        ?: //第一个有NET的冻结记录
                        resourceItems.firstOrNull { i: DelegatedResourceItem ->
                            AmountUtils.compareToZero(i.frozen_balance_for_bandwidth) > 0
                        }
                }
                // Stored back so the NET selection survives later refreshes.
                address = resourceItem?.to
                if (resourceItem == null) {
                    root.findViewById<ConstraintLayout>(R.id.cl_other_address_container).visibility =
                        View.GONE
                    root.findViewById<ConstraintLayout>(R.id.cl_expected_container_2).visibility =
                        View.GONE
                    root.findViewById<TextView>(R.id.tx_expected_amount_1).text = "${0} TRX"
                    callback?.onEnabledChanged(false)
                } else {
                    root.findViewById<ConstraintLayout>(R.id.cl_other_address_container).visibility =
                        View.VISIBLE
                    root.findViewById<TextView>(R.id.et_others_address).text =
                        resourceItem.to
                    val unfreezeTime: Long = resourceItem.expire_time_for_bandwidth
                    root.findViewById<TextView>(R.id.tx_expected_amount_1).text =
                        "${resourceItem.frozen_balance_for_bandwidth_show} TRX"
                    root.findViewById<TextView>(R.id.tx_expected_amount_2).text =
                        DateUtils.format(unfreezeTime, "yyyy/MM/dd HH:mm:ss")
                    root.findViewById<ConstraintLayout>(R.id.cl_expected_container_2).visibility =
                        View.VISIBLE
                    //多于一个可选地址时才显示切换按钮
                    val validItems: List<DelegatedResourceItem> =
                        resourceItems.filter { i: DelegatedResourceItem ->
                            AmountUtils.compareToZero(
                                i.frozen_balance_for_bandwidth
                            ) > 0
                        }
                    // The switch icon only shows when more than one record has positive bandwidth.
                    root.findViewById<ImageView>(R.id.image_more_address).visibility =
                        if (validItems.size > 1) View.VISIBLE else View.GONE
                    // Same time check, using the record's bandwidth expire time.
                    callback?.onEnabledChanged(System.currentTimeMillis() / 1000 > unfreezeTime)
                }
            }
        }
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.image_more_address, R.id.cl_other_address_container -> {
                // Rapid repeat taps are ignored so only one dialog opens.
                if (ClickUtils.isFastDoubleClick(view)) return
                val resourceItems: List<DelegatedResourceItem>? = resources
                if (resourceItems.isNullOrEmpty()) return
                // Keeps the addresses of records with a positive balance for the current type; in
                // SELF mode neither condition holds, so the list is empty.
                val validItems: MutableList<String> =
                    resourceItems.filter { i: DelegatedResourceItem ->
                        (resourceType == ResourceType.ENERGY && receiver == Receiver.OTHERS && AmountUtils.compareToZero(
                            i.frozen_balance_for_energy
                        ) > 0) ||
                                (resourceType == ResourceType.NET && receiver == Receiver.OTHERS && AmountUtils.compareToZero(
                                    i.frozen_balance_for_bandwidth
                                ) > 0)
                    }.map { it.to } as MutableList<String>
                // With one or no candidates there is nothing to switch to.
                if (validItems.size <= 1) return
                val switchAddressDialog = SwitchAddressDialog.newInstance(validItems)
                switchAddressDialog.setListener(object : SwitchAddressDialog.OnAddressSelectListener {
                    override fun onAddressSelected(position: Int, address: String) {
                        // The chosen address came from the positive list, so the next refresh
                        // finds it directly instead of falling back.
                        this@UnfreezeFragment.address = address
                        refreshState()
                    }
                })
                // Shown through the child fragment manager, so the dialog belongs to this
                // fragment.
                switchAddressDialog.show(childFragmentManager)
            }

            else -> {}
        }
    }

    /**
     * Receives every enabled decision refreshState makes, including the disabled results for empty
     * or non-positive data.
     */
    interface OnOperateCallback {
        fun onEnabledChanged(enabled: Boolean)
    }
}
