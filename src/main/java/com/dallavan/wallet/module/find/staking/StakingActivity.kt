package com.dallavan.wallet.module.find.staking

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.dallavan.wallet.R
import com.dallavan.wallet.base.component.BaseBindingActivity
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.base.widget.recyclerview.LinearItemDecoration
import com.dallavan.wallet.databinding.ActivityStakingBinding
import com.dallavan.wallet.model.response.dapp.DAppItem
import com.dallavan.wallet.model.response.staking.StakingCoin
import com.dallavan.wallet.module.walletconnect.browser.browser.BrowserActivity
import com.dallavan.wallet.util.CheckDataUtil
import com.dallavan.wallet.util.ClickUtil
import com.dallavan.wallet.util.PasswordUtil
import com.dallavan.wallet.util.ScreenUtil
import com.dallavan.wallet.util.ToastUtil
import com.dallavan.wallet.util.wallet.StoredKeyUtil
import com.walletconnect.ApiException
import com.walletconnect.WalletApi2
import com.walletconnect.TokenUrlBuilder
import com.walletconnect.ServiceLocator

class StakingActivity : BaseBindingActivity<ActivityStakingBinding>() {
    /**
     * This is the same instance the adapter was built with, so updates must mutate it rather than
     * reassign it. It stays null until requestData, and the safe calls below skip any work while
     * it is null.
     */
    private var coins: ArrayList<StakingCoin>? = null
    private var adapter: StakingCoinsAdapter? = null
    private val viewModel: StakingViewModel by viewModels()

    override fun getTitleId(): Int = R.string.staking

    override fun initializeView() {
        super.initializeView()
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        binding.recyclerView.layoutManager = layoutManager
        val decoration = LinearItemDecoration(
            resources.getColor(R.color.color_divider),
            ScreenUtil.dp2px(1F), false, true)
        binding.recyclerView.addItemDecoration(decoration)
    }

    /**
     * When the data is empty, showEmpty runs and the earlier entries stay in the list untouched.
     */
    private fun showCoins(result: HttpResult<List<StakingCoin>>) {
        showContent()
        result.data.let {
            if (CheckDataUtil.hasData(it)) {
                coins?.clear()
                coins?.addAll(it)
                adapter?.refresh()
            } else {
                showEmpty()
            }
        }
    }

    /**
     * A code of 0 counts as success, and any other code only shows its message. onError changes
     * the screen only while the list is empty, for example on the first load. Once items are
     * shown, an error leaves them as they are.
     */
    private fun requestCoins() {
        StakingCoinsObservable().asObservable()
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<List<StakingCoin>>>(this) {
                override fun onSuccess(result: HttpResult<List<StakingCoin>>) {
                    showContent()
                    onSwipeRefreshComplete()
                    if (result.code == 0) {
                        showCoins(result)
                    } else {
                        ToastUtil.show(result.message)
                    }
                }

                override fun onError(responseThrowable: ApiException) {
                    if (coins?.size == 0) {
                        showError(responseThrowable.message)
                        onSwipeRefreshComplete()
                        ToastUtil.show(responseThrowable.message)
                    }
                }
            })
    }

    /**
     * The progress view is shown again before reloading, because the retry comes from the error
     * page that showError put up.
     */
    override fun onRetryLoadData() {
        showProgress()
        requestCoins()
    }

    override fun onSwipeRefresh() {
        requestCoins()
    }

    /**
     * A failed or cancelled check does nothing, so no account is created.
     */
    fun onPasswordChecked(pass: Boolean, password: String?, coin: String?, business: String) {
        if (pass) {
            addAccountAndForward(password, coin, business)
        }
    }

    /**
     * An empty or null address means no account was added, and navigation stops there.
     */
    private fun addAccountAndForward(password: String?, coin: String?, business: String) {
        val address = StoredKeyUtil.addAccount(password, coin)
        if (!TextUtils.isEmpty(address)) {
            forwardToCoinPage(coin, business)
        }
    }

    /**
     * After initWallet answers with code 0, the business string picks the destination. Only
     * "forward2StakingCoin" is routed, and any other value closes the progress dialog and does
     * nothing more.
     */
    private fun forwardToCoinPage(coin: String?, business: String) {
        ServiceLocator.createService(WalletApi2::class.java)
            .initWallet(TokenUrlBuilder.getXpubJson(true))
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<*>>(this) {
                override fun onSuccess(httpResult: HttpResult<*>) {
                    dismissProgressDialog()
                    if (httpResult.code == 0) {
                        when (business) {
                            "forward2StakingCoin" -> StakingCoinActivity.start(this@StakingActivity, coin)
                        }
                    } else {
                        ToastUtil.show(httpResult.message)
                    }
                }

                override fun onError(responseThrowable: ApiException) {
                    dismissProgressDialog()
                    ToastUtil.show(responseThrowable.message)
                }
            })
    }

    override fun registerListener() {
        super.registerListener()
        binding.textWithDrawable.setOnClickListener {
            if (ClickUtil.isFastClick(it)) return@setOnClickListener
            StakingExplainDialog().show(supportFragmentManager)
        }
    }

    /**
     * The list and adapter must exist before requestCoins, or showCoins would find nothing to
     * fill. The chain statuses load alongside the coin list.
     */
    override fun requestData() {
        super.requestData()
        coins = ArrayList()
        adapter = StakingCoinsAdapter(this, coins)
        binding.recyclerView.adapter = adapter
        adapter?.setOnItemClickListener(object : StakingCoinsAdapter.OnItemClickListener {
            // The checks run in order: double tap, then a multi stored key, then a non-null coin,
            // then the view model's availability check. A tapped coin with no account always goes
            // through the password path, even BTC. With an account, BTC with a dappUrl opens the
            // browser, and every other coin, such as ETH, opens StakingCoinActivity.
            override fun onItemClick(view: View, position: Int, stakingCoin: StakingCoin?) {
                if (ClickUtil.isFastClick(view)) return
                if (StoredKeyUtil.isMultiStoredKeyExist().not()) {
                    ToastUtil.showInCenter(getString(R.string.add_multi_participate_tips))
                    return
                }
                stakingCoin?.let {
                    val coin = stakingCoin.coin ?: return
                    if (viewModel.isCoinAvailable(coin).not()) {
                        ToastUtil.show(getString(R.string.coming_soon))
                        return
                    }
                    if (StoredKeyUtil.getAccountByCoin(stakingCoin.coin) == null) {
                        PasswordUtil.showDialog(this@StakingActivity) { pass, password ->
                            onPasswordChecked(pass, password, coin, "forward2StakingCoin")
                        }
                    } else {
                        if ("BTC" == coin && !stakingCoin.dappUrl.isNullOrEmpty()) {
                            // dappUrl was checked as non-empty just above, so the keyword is
                            // always the URL itself, used as both name and link.
                            val keyword = stakingCoin.dappUrl ?: ""
                            val dApp = DAppItem().apply {
                                name = keyword
                                link = keyword
                                this.coin = coin
                            }
                            BrowserActivity.forward2Browser(this@StakingActivity,
                                dApp, coin, false)
                        } else {
                            StakingCoinActivity.start(this@StakingActivity, coin)
                        }
                    }
                }
            }
        })
        showProgress()
        requestCoins()
        viewModel.loadChainStatuses()
    }

    companion object {
        fun start(context: Context) {
            Intent(context, StakingActivity::class.java).also {
                context.startActivity(it)
            }
        }
    }
}
