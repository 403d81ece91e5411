/*
 * Checks whether a typed transaction can be accelerated and shows the result. Each edit of
 * addressInput calls requestStatus(false), which queries WalletApi2.btcAccTxStatus and passes a
 * code-0 result to renderStatus. renderStatus picks the message in balanceText and whether
 * titleText is enabled from tx_status. Clicking an enabled titleText runs the query again with
 * jump=true, which opens BTCAccEstimateActivity with the fresh estimate. A BtcAccStatusErrorEvent
 * clears the input, and the watcher then resets the screen.
 */
package com.dallavan.wallet.module.find.btcacc

import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.view.View
import com.dallavan.wallet.R
import com.dallavan.wallet.base.component.BaseBindingActivity
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.databinding.ActivityBtcAccBinding
import com.dallavan.wallet.model.response.btcacc.BTCAccTxStatus
import com.dallavan.wallet.util.ClickUtil
import com.dallavan.wallet.util.MMKVUtil
import com.dallavan.wallet.util.UnitUtil
import com.dallavan.wallet.widget.CommonBottomDialog
import com.dallavan.wallet.util.ToastUtil
import com.walletconnect.WalletApi2
import com.dallavan.wallet.base.widget.textview.SimpleTextWatcher
import org.greenrobot.eventbus.Subscribe
import com.walletconnect.BtcAccStatusErrorEvent
import com.walletconnect.ApiException
import com.walletconnect.ServiceLocator
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.ThreadMode

class BTCAccHomeActivity : BaseBindingActivity<ActivityBtcAccBinding>() {

    /**
     * Read once when the activity is created and sent with every status query.
     */
    private val legalUnit = UnitUtil.legalUnit()

    companion object {
        fun start(context: Context?) {
            // A null context makes start do nothing.
            context ?: return
            val intent = Intent(context, BTCAccHomeActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun getTitleId(): Int {
        return R.string.btc_acc
    }

    override fun getRightLastIconId(): Int {
        return R.drawable.icon_history;
    }

    override fun onRightLastIconClick(v: View?) {
        BTCAccRecordListActivity.start(this)
    }

    override fun registerListener() {
        super.registerListener()
        binding.feeText.setOnClickListener {
            // Drops rapid repeat taps so only one explanation dialog opens.
            if (ClickUtil.isFastClick(it)) {
                return@setOnClickListener
            }
            val title = getString(R.string.btc_acc)
            val info = getString(R.string.btc_acc_explain)
            CommonBottomDialog.newInstance(title, info).show(supportFragmentManager)
        }
        binding.addressInput.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                // Runs on every change, including clearing the field, which takes the
                // empty-address branch of requestStatus.
                requestStatus(false)
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
        // Lets downloadStatusError receive events, delivered on the main thread.
        EventBus.getDefault().register(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun downloadStatusError(event: BtcAccStatusErrorEvent) {
        // Clearing fires afterTextChanged, so requestStatus(false) hides balanceText and disables
        // titleText.
        binding.addressInput.text.clear()
    }

    /**
     * jump is false for typing and true only for a titleText click. With true, a status-1 result
     * with an estimate navigates instead of re-arming the click.
     */
    fun requestStatus(jump: Boolean) {
        // A null text counts as an empty address.
        val address = binding.addressInput.text?.toString() ?: ""
        if (TextUtils.isEmpty(address)) {
            binding.balanceText.visibility = View.INVISIBLE
            binding.titleText.isEnabled = false
            return
        }
        ServiceLocator.createService(WalletApi2::class.java)
            .btcAccTxStatus(address, legalUnit, "BCH")
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<BTCAccTxStatus>>(this) {

                override fun onError(responseThrowable: ApiException) {
                    ToastUtil.show(responseThrowable.message)
                    binding.balanceText.visibility = View.INVISIBLE
                    binding.titleText.isEnabled = false
                }

                override fun onSuccess(httpResult: HttpResult<BTCAccTxStatus>) {
                    // Ignore responses for an address that is no longer in the input
                    val current = binding.addressInput.text.toString()
                    // Example: the user types "ab" and then "abc". The reply for "ab" arrives
                    // late, does not match "abc", and is dropped. onError makes no such check.
                    if (address != current) {
                        return
                    }
                    if (httpResult.code == 0) {
                        val data = httpResult.data
                        renderStatus(data, jump)
                    } else {
                        ToastUtil.show(httpResult.message)
                        binding.balanceText.visibility = View.INVISIBLE
                        binding.titleText.isEnabled = false
                    }
                }
            })
    }

    private fun renderStatus(data: BTCAccTxStatus, jump: Boolean) {
        // Any tx_status other than 1, 2, 3 or 6 changes nothing, so the previous state stays on
        // screen.
        when (data.tx_status) {
            1 -> {
                binding.balanceText.visibility = View.INVISIBLE
                binding.titleText.isEnabled = true
                // If there is no estimate, titleText is enabled but gets no new click listener.
                data.tx_accel_estimate?.let {
                    if (jump) {
                        BTCAccEstimateActivity.start(this, it)
                    } else {
                        // Treats time as epoch seconds. Example: time 1000 when now is 940 stores
                        // 60 under "sp_diff_time".
                        val time = it.time - System.currentTimeMillis() / 1000
                        MMKVUtil.saveLong("sp_diff_time", time)
                        // Set on each non-jump result. A click re-checks the status instead of
                        // using this possibly stale estimate.
                        binding.titleText.setOnClickListener {
                            requestStatus(true)
                        }
                    }
                }
            }

            2 -> {
                binding.balanceText.text = getString(R.string.waiting_payment)
                binding.balanceText.visibility = View.VISIBLE
                binding.titleText.isEnabled = false
            }

            3 -> {
                data.exist_tx_accel?.let {
                    // Status 4 or 5 shows the "already exists" message. Any other status shows
                    // "can't be accelerated".
                    val title = if (it.status == 4 || it.status == 5) {
                        R.string.the_accelerator_order_already_exists_in_the_system
                    } else {
                        R.string.transaction_cant_accelerated
                    }
                    binding.balanceText.text = getString(title)
                    binding.balanceText.visibility = View.VISIBLE
                    binding.titleText.isEnabled = false
                } ?: kotlin.run {
                    binding.balanceText.text =
                        getString(R.string.transaction_cant_accelerated)
                    binding.balanceText.visibility = View.VISIBLE
                    binding.titleText.isEnabled = false
                }
            }

            6 -> {
                binding.balanceText.text = getString(R.string.transaction_cant_accelerated)
                binding.balanceText.visibility = View.VISIBLE
                binding.titleText.isEnabled = false
            }
        }
    }

}
