/*
 * Shows one saved address-book entry for a wallet and lets the user open it for editing.
 * handleIntent stores the entry and the wallet id from the intent extras, and requestData draws
 * them through bindAddress. bindAddress fills in the coin icon, the type, the copyable address,
 * the name, an optional tag or memo row and, for KDA only, a chain id row. Once the screen is
 * registered on EventBus, a sticky UpdateAddressEvent makes it refetch the entry from
 * AddressBookRepository, replace the held address and bind it again. The edit button then passes
 * the latest loaded copy to AddressEditActivity.
 */
package com.dallavan.wallet.module.wallet.addressbook

import android.content.Context
import android.content.Intent
import android.view.View
import com.dallavan.wallet.R
import com.dallavan.wallet.base.component.BaseBindingActivity
import com.dallavan.wallet.databinding.ActivityAddressDetailBinding
import com.dallavan.wallet.model.address.AddressV3
import com.dallavan.wallet.util.ClickUtil
import com.dallavan.wallet.util.CoinDisplayUtil
import com.dallavan.wallet.util.EmptyUtil
import com.dallavan.wallet.util.ResourceUtil
import com.dallavan.wallet.util.TextUtil
import com.dallavan.wallet.util.wallet.coin.CoinConfig
import com.walletconnect.AddressBookRepository
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import com.walletconnect.ApiException
import com.walletconnect.ServiceLocator
import com.walletconnect.UpdateAddressEvent
import org.greenrobot.eventbus.ThreadMode
import com.walletconnect.AppLogger

class AddressDetailActivity : BaseBindingActivity<ActivityAddressDetailBinding>() {

    /**
     * Null until handleIntent runs. Each successful refetch in onUpdateAddressEvent replaces it,
     * so later edit clicks and refetches use the newest data.
     */
    private var address: AddressV3? = null
    /**
     * Set to an empty string when the intent lacks it, so this lateinit field is assigned whenever
     * handleIntent runs; the return value then rejects that empty case.
     */
    private lateinit var wid: String

    override fun getTitleId(): Int = R.string.detail

    override fun getRightTitleId(): Int = R.string.edit

    override fun handleIntent(intent: Intent?): Boolean {
        // Read through getSerializableExtra, so the key must match what start puts in; a null
        // intent or a missing extra leaves address null.
        address = intent?.getSerializableExtra("address") as AddressV3?
        wid = intent?.getStringExtra("wid") ?: ""
        // True only when an entry arrived and the wallet id is not empty.
        return address != null && !TextUtil.isEmpty(wid)
    }

    override fun initializeView() {
        super.initializeView()
        mTxRightTitle.setTextColor(resources.getColor(R.color.colorBlue))
    }

    override fun onRightTitleClick(v: View) {
        // Ignores taps that ClickUtil reports as too fast, so a double tap does not start the
        // editor twice.
        if (ClickUtil.isFastClick(v)) return
        AddressEditActivity.start(this, address, true, wid = wid)
    }

    override fun registerListener() {
        super.registerListener()
        // The update handler is a sticky subscriber, so registering also delivers the last posted
        // UpdateAddressEvent at once, if one is held, and that starts a refetch.
        EventBus.getDefault().register(this)
    }

    override fun requestData() {
        bindAddress(address)
        super.requestData()
    }


    private fun bindAddress(address: AddressV3?) {
        address?.let {
            // The type is lowercased for the icon lookup but uppercased for the tag and memo lists
            // below; for a type "Abc" the icon key is "abc" and the lists are checked for "ABC".
            val blockchain = it.type.lowercase()
            val resId = ResourceUtil.getResourceId(blockchain, true)
            binding.secondIcon.setImageResource(resId)
            binding.valueText.text = it.type
            CoinDisplayUtil.setCopyTx(this, binding.addressView, it.address)
            binding.firstLabelView.text = it.name

            // The extra row shows only when the memo is not empty and the coin is in one of the
            // two lists; in every other case it is set to GONE, which also hides a row left
            // visible by an earlier bind.
            if (!AppLogger.isEmptyText(it.memo)) {
                val coinUpper = it.type.uppercase()
                // Tag coins are checked first, so a coin in both lists gets the tag label.
                if (CoinConfig.SUPPORT_TAG_COINS.contains(coinUpper)) {
                    binding.infoLayout.visibility = View.VISIBLE
                    binding.firstValueView.text = it.memo
                    CoinDisplayUtil.setCopyTx(this, binding.firstValueView, it.memo)
                    binding.copyText.text = getString(R.string.tag)
                } else if (CoinConfig.SUPPORT_MEMO_COINS.contains(coinUpper)) {
                    binding.infoLayout.visibility = View.VISIBLE
                    binding.firstValueView.text = it.memo
                    CoinDisplayUtil.setCopyTx(this, binding.firstValueView, it.memo)
                    binding.copyText.text = getString(R.string.memo)
                } else {
                    binding.infoLayout.visibility = View.GONE
                }
            } else {
                binding.infoLayout.visibility = View.GONE
            }

            /// kadena 多了一个chain_id
            if ("KDA" == it.type) {
                // The type is compared with "KDA" exactly, with no case change, unlike the memo
                // checks above.
                binding.detailLayout.visibility = View.VISIBLE
                binding.labelView.text = it.chainId.toString()
            } else {
                binding.detailLayout.visibility = View.GONE
            }
        }
    }

    /**
     * Reloads the shown address and binds it again.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onUpdateAddressEvent(event: UpdateAddressEvent) {
        // Does nothing while no address is held; the lookup uses the held address and type, not
        // data carried by the event.
        address?.let {
            AddressBookRepository.getAddress(wid, it.address, it.type, true)
                    .compose(ServiceLocator.forProvider(this))
                    .subscribe(object : ServiceLocator.HttpObserver<AddressV3>(this) {
                        override fun onSuccess(result: AddressV3) {
                            // An empty result is ignored, so the current data stays on screen.
                            if (EmptyUtil.hasNotValue(result)) return
                            address = result
                            bindAddress(result)
                        }

                        // Failures leave the previous entry displayed.
                        override fun onError(responseThrowable: ApiException) {}
                    })
        }
    }

    companion object {

        /**
         * Puts the entry and the wallet id under the "address" and "wid" keys that handleIntent
         * reads back.
         */
        fun start(context: Context, address: AddressV3, wid: String) {
            val i = Intent(context, AddressDetailActivity::class.java)
            i.putExtra("address", address)
            i.putExtra("wid", wid)
            context.startActivity(i)
        }

    }

}
