/*
 * Shows the coins open for staking and routes a tap to the staking screen for that coin.
 * requestDatas creates an empty list and its adapter once, and fetchCoinList later refills that
 * same list in place and redraws. A tap on a coin with no stored address asks for the password and
 * checks it off the main thread. It then confirms that a wallet address comes back for that
 * password, requests a wid, and only then launches StakingCoinActivity. Coins that already have an
 * address open directly. An action string carried along that chain picks the final step.
 */
package com.dallavan.wallet.main.staking

import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.View
import android.widget.RelativeLayout
import com.trello.rxlifecycle2.android.FragmentEvent
import com.dallavan.wallet.R
import com.dallavan.wallet.api.ApiService2
import com.dallavan.wallet.api.ApiUtil
import com.dallavan.wallet.api.WalletApi
import com.dallavan.wallet.base.component.tab.BaseTabFragment
import com.walletconnect.ServiceLocator
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.mode.response.staking.StakingCoin
import com.dallavan.wallet.mode.response.wallet.WidData
import com.dallavan.wallet.util.CollectionUtil
import com.dallavan.wallet.util.DensityUtil
import com.dallavan.wallet.util.SimpleObserver
import com.dallavan.wallet.util.ToastUtil
import com.dallavan.wallet.util.wallet.WalletUtil
import com.dallavan.wallet.widget.InputPwdDialog
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.fragment_main_staking.view.*

class StakingFragment : BaseTabFragment() {

    // Only ever cleared here, when the view is destroyed; a null map means there is nothing to
    // clear.
    private var cache: HashMap<Any, Any>? = null

    // Shared with the adapter, which reads this exact instance, so fetchCoinList must mutate it
    // rather than replace it.
    private var coinList: ArrayList<StakingCoin>? = null
    private var adapter: StakingCoinsAdapter? = null

    override fun getContentLayoutId(): Int = R.layout.fragment_main_staking

    override fun initializeView() {
        super.initializeView()

        mRootView.image_blue_bg.run {
            (layoutParams as RelativeLayout.LayoutParams).apply {
                // Integer math: a 1080 px wide screen gives a height of 1080 * 177 / 360 = 531 px.
                width = DensityUtil.getScreenWidth()
                // background keeps a 360:177 aspect ratio at full screen width
                height = width * 177 / 360
                // Assigning the params back makes the view lay itself out again at the new size.
                mRootView.image_blue_bg.layoutParams = this
            }
        }

        val linearLayoutManager = LinearLayoutManager(context)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        mRootView.rvStakingCoins.layoutManager = linearLayoutManager
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearCache()
    }

    override fun onRetryLoadData() {
        showProgress()
        fetchCoinList()
    }

    // Unlike a retry, this shows no full-screen progress; both fetch callbacks end the refresh
    // indicator.
    override fun onSwipeRefresh() {
        fetchCoinList()
    }

    fun clearCache() {
        if (cache != null) {
            (cache as HashMap<Any, Any>).clear()
        }
    }

    // The list and adapter are created here, so fetch results arriving earlier find null fields
    // and the safe calls do nothing.
    override fun requestDatas() {
        super.requestDatas()
        coinList = ArrayList()
        adapter = StakingCoinsAdapter(context, coinList)
        mRootView.rvStakingCoins.adapter = adapter
        adapter?.setOnItemClickListener(object : StakingCoinsAdapter.OnItemClickListener {
            override fun onItemClick(view: View, position: Int, coin: StakingCoin?) {
                // Rapid repeated taps are dropped so only one dialog or launch happens.
                if (com.dallavan.wallet.util.ClickUtils.isFastDoubleClick()) {
                    return
                }

                val coinName = coin?.coin

                // With no stored address for the coin, the password is needed before WalletUtil
                // can return one.
                if (com.dallavan.wallet.util.wallet.WalletUtil.getCoinAddress(coinName) == null) {
                    val inputPwdDialog = InputPwdDialog()

                    inputPwdDialog.setPasswordListener(object : InputPwdDialog.OnPasswordListener {
                        override fun onPassword(password: String) {
                            // The action string is matched later in forwardToStakingCoin to decide
                            // what happens once the wid request succeeds.
                            verifyPassword(password, coinName, "forward2StakingCoin")
                        }
                    })
                    inputPwdDialog.showDialog(fragmentManager)
                } else {
                    StakingCoinActivity.launch(context, coinName)
                }
            }
        })
    }

    override fun requestNetDatas() {
        showProgress()
        fetchCoinList()
    }

    // Code 0 with coins replaces the list and redraws, and code 0 with no coins shows the empty
    // state. Any other code, or a null result, shows a toast with the message.
    private fun fetchCoinList() {
        ServiceLocator.createService(ApiService2::class.java).getStakingCoins()
                .compose(ServiceLocator.forProvider(this))
                .subscribe(object : ServiceLocator.HttpObserver<HttpResult<List<StakingCoin>>>(this) {
                    override fun onSuccess(result: HttpResult<List<StakingCoin>>?) {
                        showContent()
                        onSwipeRefreshComplete()
                        if (result != null && result.code == 0) {
                            val coins = result.data

                            if (CollectionUtil.isNotEmpty(coins)) {
                                coinList?.clear()
                                coinList?.addAll(coins as Collection<StakingCoin>)
                                adapter?.refresh()
                            } else {
                                // The earlier entries stay in coinList, because clear is only
                                // called when new coins arrive.
                                showEmpty()
                            }
                        } else {
                            ToastUtil.show(result?.message)
                        }
                    }

                    override fun onError(responseThrowable: com.walletconnect.ApiException?) {
                        showNetError()
                        onSwipeRefreshComplete()
                        ToastUtil.show(responseThrowable?.message)
                    }
                })
    }

    // A null or empty address just closes the progress dialog, without any message.
    private fun forwardIfWalletExistsFor(password: String?, coinName: String?, action: String?) {
        val address  = WalletUtil.getWalletAddress(password, coinName)
        if (!TextUtils.isEmpty(address)) {
            forwardToStakingCoin(coinName, action)
        } else {
            dismissProgressDialog()
        }
    }

    // The wid response body is not used. Only code 0 lets navigation go ahead.
    private fun forwardToStakingCoin(coinName: String?, action: String?) {
        val observable = ServiceLocator.createService(WalletApi::class.java)
                .getWid(ApiUtil.getAppId(), ApiUtil.getSecret())

        observable.compose(ServiceLocator.forProvider(this))
                .subscribe(object : ServiceLocator.HttpObserver<HttpResult<WidData.Wid>>(this) {
                    override fun onSuccess(result: HttpResult<WidData.Wid>?) {
                        dismissProgressDialog()
                        // A null result closes the dialog and stops silently.
                        if (result == null) {
                            return
                        }
                        if (result.code == 0) {
                            // Any action other than "forward2StakingCoin" does nothing once the
                            // request succeeds.
                            when (action) {
                                "forward2StakingCoin" -> StakingCoinActivity.launch(context, coinName)
                            }
                        } else {
                            ToastUtil.show(result.message)
                        }
                    }

                    override fun onError(responseThrowable: com.walletconnect.ApiException) {
                        dismissProgressDialog()
                        ToastUtil.show(responseThrowable.message)
                    }
                })
    }

    private fun verifyPassword(password: String?, coinName: String?, action: String?) {
        // The subscribeOn(io) nearest the source decides where the password check runs. The later
        // subscribeOn(mainThread) makes doOnSubscribe show the dialog on the UI thread. Binding to
        // DESTROY stops delivery after the fragment is destroyed.
        Observable.create(PasswordVerifier(password))
                .subscribeOn(Schedulers.io())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .doOnSubscribe {
                    showProgressDialog()
                }
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : SimpleObserver<Boolean>() {
                    override fun onNext(verified: Boolean) {
                        // On success the progress dialog stays open until forwardIfWalletExistsFor
                        // or the wid callbacks close it. On failure it is closed here.
                        if (verified) {
                            forwardIfWalletExistsFor(password, coinName, action)
                        } else {
                            dismissProgressDialog()
                            ToastUtil.show(getString(R.string.pwd_error))
                        }
                    }
                })
    }

    companion object {}
}
