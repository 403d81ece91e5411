/*
 * Shows the list of stakeable coins and sends a tap on a coin to StakingCoinActivity. requestDatas
 * creates the list and its adapter. loadCoins runs on first load, retry and swipe refresh, and
 * replaces the list's contents from the node API. A tap opens the coin screen directly when l85.q
 * returns a value for the coin. Otherwise wp3.h shows a password prompt, and the chain
 * onPasswordResult, verifyPassword, verifyWalletThenOpen opens the same screen only after every
 * step succeeds.
 */
package com.dallavan.wallet.module.find.staking

import android.text.TextUtils
import android.view.View
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.dallavan.wallet.R
import com.dallavan.wallet.base.component.tab.BaseTabFragment
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.model.response.staking.StakingCoin
import com.walletconnect.NodeApi
import com.walletconnect.jl4
import com.dallavan.wallet.util.CheckDataUtil
import com.walletconnect.l85
import com.dallavan.wallet.util.ToastUtil
import com.walletconnect.WalletApi2
import com.walletconnect.ApiException
import com.walletconnect.v60
import com.walletconnect.wp3
import com.walletconnect.ServiceLocator
import com.walletconnect.zh
import androidx.recyclerview.widget.RecyclerView

/**
 * Each access calls findViewById on the root view again; the result is not cached.
 */
private val View.image_blue_bg: View get() = findViewById(R.id.image_blue_bg)
private val View.rvStakingCoins: RecyclerView get() = findViewById(R.id.rvStakingCoins)

class StakingFragment : BaseTabFragment() {
    private var coins: ArrayList<StakingCoin>? = null
    private var adapter: StakingCoinsAdapter? = null

    override fun getContentLayoutId(): Int {
        return R.layout.fragment_find_staking
    }

    override fun initializeView() {
        super.initializeView()
        val imageBlueBg = mRootView.image_blue_bg
        var imageLayoutParams = imageBlueBg.layoutParams as RelativeLayout.LayoutParams
        imageLayoutParams.width = jl4.f()
        // Keeps a 360:177 aspect ratio with integer division, e.g. a width of 1080 gives a height
        // of 1080 * 177 / 360 = 531.
        imageLayoutParams.height = imageLayoutParams.width * 177 / 360
        mRootView.image_blue_bg.layoutParams = imageLayoutParams
        val linearLayoutManager = LinearLayoutManager(context)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        mRootView.rvStakingCoins.layoutManager = linearLayoutManager
    }

    override fun requestDatas() {
        super.requestDatas()
        // A new list and adapter replace any earlier ones. coins is the list handed to the
        // adapter, and loadCoins clears and refills it before calling adapter.refresh(), so a
        // reply arriving while these are still null changes nothing.
        coins = ArrayList()
        adapter = StakingCoinsAdapter(context, coins)
        mRootView.rvStakingCoins.adapter = adapter

        val adapter = adapter
        adapter?.setOnItemClickListener(object : StakingCoinsAdapter.ItemClickListener {
            override fun onItemClick(view: View, position: Int, coin: StakingCoin?) {
                if (v60.a()) return

                val coinName = coin?.coin

                val wallet = l85.q(coin?.coin)
                // When l85.q returns null the screen does not open yet; the password result
                // decides. The route string passed here must equal the one verifyWalletThenOpen
                // compares against.
                if (wallet == null) {
                    wp3.h(requireActivity()) { success, password ->
                        onPasswordResult(success, password, coinName, "forward2StakingCoin")
                    }
                    return
                } else {
                    StakingCoinActivity.prepareLaunch(
                        context,
                        coinName
                    )

                }
            }

        })

    }

    override fun requestNetDatas() {
        // First load and retry show the progress view; swipe refresh does not, and both observer
        // callbacks stop the refresh indicator.
        showProgress()
        loadCoins()

    }

    override fun onRetryLoadData() {
        showProgress()
        loadCoins()

    }

    override fun onSwipeRefresh() {
        loadCoins()
    }

    private fun loadCoins() {
        val observable = ServiceLocator.createService(NodeApi::class.java).stakingCoins()
        observable.compose(ServiceLocator.forProvider(this)).subscribe(object :
            ServiceLocator.HttpObserver<HttpResult<List<StakingCoin>>>(
                this
            ) {
            override fun onError(responseThrowable: ApiException?) {
                showNetError()
                onSwipeRefreshComplete()
                ToastUtil.show(responseThrowable?.message)
            }

            override fun onSuccess(temp: HttpResult<List<StakingCoin>>?) {
                showContent()
                onSwipeRefreshComplete()
                // A null result or a non-zero code leaves the list untouched and toasts
                // temp?.message.
                if (temp != null && temp.code == 0) {
                    val result = temp.data
                    // Only a result passing CheckDataUtil.hasData replaces the list; otherwise the empty state is
                    // shown and old items stay.
                    if (CheckDataUtil.hasData(result)) {
                        coins?.clear()
                        coins?.addAll(result)
                        adapter?.refresh()
                    } else showEmpty()
                } else ToastUtil.show(temp?.message)
            }
        })

    }

    private fun verifyWalletThenOpen(coinName: String?, targetRoute: String?) {
        val api = ServiceLocator.createService(WalletApi2::class.java)
        // The reply code alone decides whether the coin screen opens.
        val body = zh.c(true)
        api.initWallet(body).compose(ServiceLocator.forProvider(this)).subscribe(object : ServiceLocator.HttpObserver<HttpResult<*>>(this) {
            override fun onSuccess(result: HttpResult<*>) {
                dismissProgressDialog()
                if (result.code == 0) {
                    // Only the route sent from onItemClick opens a screen; any other route ends
                    // here, with nothing shown after a successful reply.
                    if ("forward2StakingCoin" == targetRoute) {
                        StakingCoinActivity.prepareLaunch(context, coinName)
                    }
                } else {
                    ToastUtil.show(result.message)
                }
            }

            override fun onError(responseThrowable: ApiException) {
                // The progress dialog is dismissed on both the success and the error path.
                dismissProgressDialog()
                ToastUtil.show(responseThrowable.message)
            }
        })
    }

    private fun verifyPassword(password: String?, coinName: String?, targetRoute: String?) {
        // Goes on only if the password check for the coin returns a value
        if (!TextUtils.isEmpty(l85.a(password, coinName))) {
            verifyWalletThenOpen(coinName, targetRoute)
        }
    }

    private fun onPasswordResult(success: Boolean, password: String?, coinName: String?, targetRoute: String?) {
        // When success is false the password is ignored and no screen opens.
        if (success) {
            verifyPassword(password, coinName, targetRoute)
        }
    }

    companion object

}
