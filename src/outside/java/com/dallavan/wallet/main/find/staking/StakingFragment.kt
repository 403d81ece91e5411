/*
 * Tab fragment that lists staking coins and opens a coin's staking screen when its row is tapped.
 * requestDatas creates the `coins` list and gives it to the adapter. Later loads from StakingApi
 * refill that same list in place and call refresh. If no password is cached for the tapped coin,
 * InputPwdDialog must verify one. The password must then yield a non-empty mnemonic, and a device
 * report must succeed before StakingCoinActivity starts. With a cached password the screen opens
 * at once.
 */
package com.dallavan.wallet.main.find.staking

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dallavan.wallet.R
import com.dallavan.wallet.base.component.tab.BaseTabFragment
import com.walletconnect.ServiceLocator
import com.walletconnect.ApiException
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.mode.response.staking.StakingCoin
import com.dallavan.wallet.widget.InputPwdDialog

import utils.ClickUtils
import utils.DensityUtils
import utils.ListUtils
import utils.ToastUtils

import api.CurrencyApi
import api.DeviceUtils
import api.StakingApi

import wallet.WalletManager

class StakingFragment : BaseTabFragment() {
    /**
     * Created in requestDatas; until then the null-safe calls in loadStakingCoins leave it
     * untouched.
     */
    private var coins: ArrayList<StakingCoin>? = null
    private var adapter: StakingCoinsAdapter? = null

    override fun getContentLayoutId(): Int {
        return R.layout.fragment_staking
    }

    override fun initializeView() {
        super.initializeView()
        val layoutParams = mRootView.findViewById<ImageView>(R.id.image_blue_bg).layoutParams as RelativeLayout.LayoutParams
        layoutParams.width = DensityUtils.getScreenWidth()
        // Keeps a 360:177 aspect ratio using integer math; for example, a width of 1080 gives
        // 1080*177/360 = 531.
        layoutParams.height = layoutParams.width * 177 / 360
        mRootView.findViewById<ImageView>(R.id.image_blue_bg).layoutParams = layoutParams
        val manager = LinearLayoutManager(context)
        manager.orientation = LinearLayoutManager.VERTICAL
        mRootView.findViewById<RecyclerView>(R.id.rvStakingCoins).layoutManager = manager
    }

    override fun requestDatas() {
        super.requestDatas()
        coins = arrayListOf()
        // The adapter receives this list instance, which is why loadStakingCoins refills it
        // instead of replacing it.
        adapter = StakingCoinsAdapter(context, coins)
        mRootView.findViewById<RecyclerView>(R.id.rvStakingCoins).adapter = adapter
        adapter?.setOnCoinClickListener(object : StakingCoinsAdapter.OnCoinClickListener {
            override fun onItemClick(view: View, position: Int, item: StakingCoin?) {
                if (ClickUtils.isFastClick()) {
                    return
                }
                val coin = item?.coin
                // A null item gives a null coin, which is looked up and passed on as is.
                if (WalletManager.getCachedPwd(item?.coin) == null) {
                    val dialog = InputPwdDialog()
                    dialog.setOnVerifyListener(object : InputPwdDialog.OnVerifyListener {
                        override fun onVerify(verified: Boolean, pwd: String) {
                            forwardIfVerified(verified, pwd, coin, FORWARD_STAKING_ACTION)
                        }
                    })
                    dialog.show(fragmentManager)
                    // Returns so the screen is not opened until the password flow finishes.
                    return
                }
                StakingCoinActivity.start(context, coin)
            }

        })
    }

    /**
     * A failed verification ends here with no message.
     */
    private fun forwardIfVerified(verified: Boolean, pwd: String?, coin: String?, action: String?) {
        if (verified) {
            forwardIfValid(pwd, coin, action)
        }
    }

    private fun forwardIfValid(pwd: String?, coin: String?, action: String?) {
        // An empty or null mnemonic stops the flow silently, so no device report is sent.
        val mnemonic = WalletManager.getMnemonic(pwd, coin)
        if (TextUtils.isEmpty(mnemonic)) {
            return
        }
        openStakingCoin(coin, action)
    }

    override fun onRetryLoadData() {
        showProgress()
        loadStakingCoins()
    }

    override fun requestNetDatas() {
        showProgress()
        loadStakingCoins()
    }

    private fun loadStakingCoins() {
        ServiceLocator.createService(StakingApi::class.java).getStakingCoins()
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<MutableList<StakingCoin>?>?>(this) {
                override fun onError(responseThrowable: ApiException?) {
                    showNetError()
                    onSwipeRefreshComplete()
                    ToastUtils.show(responseThrowable?.message)
                }

                override fun onSuccess(result: HttpResult<MutableList<StakingCoin>?>?) {
                    showContent()
                    onSwipeRefreshComplete()
                    // The content view is already shown, so a null result or non-zero code only
                    // toasts, and the previous list stays on screen.
                    if (result == null || result.code != 0) {
                        ToastUtils.show(result?.message)
                        return
                    }
                    val sourceList = result.data
                    // A non-empty list replaces the contents in place. An empty one switches to
                    // the empty view but leaves the old entries in `coins`.
                    if (ListUtils.isNotEmpty(sourceList)) {
                        coins?.clear()
                        coins?.addAll(sourceList!!)
                        adapter?.refresh()
                    } else {
                        showEmpty()
                    }
                }
            })
    }

    override fun onSwipeRefresh() {
        loadStakingCoins()
    }

    private fun openStakingCoin(coin: String?, action: String?) {
        val api = ServiceLocator.createService(CurrencyApi::class.java)
        // The device id and name are reported first, and navigation waits for that call to
        // succeed.
        api.reportDevice(DeviceUtils.getDeviceId(), DeviceUtils.getDeviceName()).compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<Any?>?>(this) {
                override fun onError(responseThrowable: ApiException) {
                    dismissProgressDialog()
                    ToastUtils.show(responseThrowable.message)
                }

                override fun onSuccess(t: HttpResult<Any?>?) {
                    dismissProgressDialog()
                    // A null response only dismisses the progress dialog.
                    if (t == null) return
                    if (t.code == 0) {
                        // The only caller passes FORWARD_STAKING_ACTION, so a code of 0 opens the
                        // coin's staking screen.
                        if (FORWARD_STAKING_ACTION == action) {
                            StakingCoinActivity.start(context, coin)
                        }
                    } else {
                        ToastUtils.show(t.message)
                    }
                }
            })
    }

    companion object {
        /**
         * Passed through the password flow to openStakingCoin to decide whether to open the
         * staking screen.
         */
        private const val FORWARD_STAKING_ACTION = "forward2StakingCoin"
    }
}
