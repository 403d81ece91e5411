/*
 * Shows the detail panel of the token behind a trading pair and keeps it in step with the pair the
 * screen is showing. The pair first comes from the "tradePair" bundle entry in requestDatas. After
 * that, each UpdateKlineTradePairEvent on EventBus replaces it and starts a new request.
 * requestTokenDetail fetches the token detail through ApiService and switches between the error
 * and content states. showDetail then turns each field into text, yes/no labels or a hidden
 * section. If tradePair is still null when a request is due, nothing is fetched.
 */
package com.dallavan.wallet.main.find.dex.kline

import android.text.Html
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.dallavan.wallet.R
import com.dallavan.wallet.api.ApiService
import com.dallavan.wallet.base.component.tab.BaseTabFragment
import com.walletconnect.ApiException
import com.walletconnect.ServiceLocator
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.base.hybrid.BaseHybridActivity
import com.dallavan.wallet.util.ClickUtil
import com.dallavan.wallet.util.TimeUtil
import com.dallavan.wallet.util.ToastUtil
import com.dallavan.wallet.main.find.dex.DexConfig
import com.dallavan.wallet.mode.response.dex.kline.TokenDetail
import com.dallavan.wallet.model.response.dex.pair.TradePair
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.Locale

class IntroductionFragment : BaseTabFragment() {
    /**
     * Null until the bundle is read or an event arrives; while null, requestTokenDetail returns
     * without a request.
     */
    private var tradePair: TradePair? = null


    override fun getContentLayoutId(): Int {
        return R.layout.fragment_introduction
    }

    override fun onDestroyView() {
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    /**
     * Delivered on the main thread because the handler ends in showDetail, which writes views.
     * Unlike requestNetDatas, this path does not call showProgress.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateTradePair(updateKlineTradePair: UpdateKlineTradePairEvent) {
        tradePair = updateKlineTradePair.tradePair
        requestTokenDetail()
    }

    override fun registerListener() {
        super.registerListener()
        // Registration happens here and is undone in onDestroyView.
        EventBus.getDefault().register(this)
    }

    override fun requestDatas() {
        super.requestDatas()
        // The nullable cast turns a missing entry into null. A value of another type would throw
        // ClassCastException.
        tradePair = mBundle.getSerializable("tradePair") as TradePair?
    }

    override fun requestNetDatas() {
        showProgress()
        requestTokenDetail()
    }

    private fun requestTokenDetail() {
        if (null == tradePair) {
            return
        }

        // The pair's stock is sent as the contract; a null stock sends an empty string.
        val contract = tradePair!!.stock ?: ""
        val apiService = ServiceLocator.createService(ApiService::class.java)

        // The coin from DexConfig is lowercased with the default locale before it goes into the
        // request.
        apiService.getTokenDetail(DexConfig.getCoin().lowercase(Locale.getDefault()), contract)
            .compose(ServiceLocator.forProvider<HttpResult<TokenDetail>>(this))
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<TokenDetail>>(this) {
                // A null result shows the network error state. A non-null result with a nonzero
                // code shows content but only toasts the message, so the views keep whatever they
                // held before.
                override fun onSuccess(tokenDetailHttpResult: HttpResult<TokenDetail>?) {
                    // empty data
                    if (tokenDetailHttpResult == null) {
                        showNetError()
                        return
                    }

                    showContent()
                    // normal data
                    if (tokenDetailHttpResult.code == 0) {
                        val tokenDetail = tokenDetailHttpResult.data
                        showDetail(tokenDetail)
                    } else {
                        ToastUtil.show(tokenDetailHttpResult.message)
                    }
                }

                override fun onError(error: ApiException?) {
                    showNetError()
                    ToastUtil.show(error?.message)
                }
            })
    }

    private fun showDetail(detail: TokenDetail?) {
        // The symbol is uppercased and the name is put in brackets, e.g. symbol "abc" and name
        // "Abc" give "ABC(Abc)".
        mRootView.findViewById<TextView>(R.id.tx_coin_name).text = detail?.symbol?.uppercase(Locale.getDefault()) + "(" + detail?.name + ")"

        mRootView.findViewById<TextView>(R.id.tx_issued_time).text =
            TimeUtil.formatLong2Time(detail?.publish_time ?: 0, TimeUtil.TIME_STYLE_1)
        mRootView.findViewById<TextView>(R.id.tx_issue_total).text = detail?.total_supply
        mRootView.findViewById<TextView>(R.id.tx_is_increase).text =
            if (detail?.mintable == true) {
                getString(R.string.yes)
            } else {
                getString(R.string.no)
            }

        mRootView.findViewById<TextView>(R.id.tx_is_burn).text =
            if (detail?.burnable == true) {
                getString(R.string.yes)
            } else {
                getString(R.string.no)
            }

        // Each null flag counts as false, which gives three outcomes. With token_forbid false the
        // row reads "no". With both flags true it shows the introduction_format HTML built from
        // yes and had_forbidden. With only token_forbid true it reads yes followed by no_forbidden
        // in brackets.
        var isTokenForBid = detail?.token_forbid ?: false
        val isBackList = detail?.is_token_forbid ?: false

        if (isTokenForBid) {
            if (isBackList) {
                val tem =
                    getString(R.string.introduction_format, getString(R.string.yes), getString(R.string.had_forbidden))
                mRootView.findViewById<TextView>(R.id.tx_is_forbidden).text =
                    Html.fromHtml(tem)
            } else {
                mRootView.findViewById<TextView>(R.id.tx_is_forbidden).text =
                    getString(R.string.yes) + "(" + getString(R.string.no_forbidden) + ")"
            }
        } else {
            mRootView.findViewById<TextView>(R.id.tx_is_forbidden).text = getString(R.string.no)
        }

        // The same variable is reused for addr_forbid, and the blacklist row follows the same
        // three-way layout with had_set and no_set.
        isTokenForBid = detail?.addr_forbid ?: false
        val isAddrForBid = detail?.is_addr_forbid ?: false
        if (isTokenForBid) {
            if (isAddrForBid) {
                val tem =
                    getString(R.string.introduction_format, getString(R.string.yes), getString(R.string.had_set))
                mRootView.findViewById<TextView>(R.id.tx_is_set_blacklist).text =
                    Html.fromHtml(tem)
            } else {
                mRootView.findViewById<TextView>(R.id.tx_is_set_blacklist).text =
                    getString(R.string.yes) + "(" + getString(R.string.no_set) + ")"
            }
        } else {
            mRootView.findViewById<TextView>(R.id.tx_is_set_blacklist).text = getString(R.string.no)
        }

        val link = detail?.url
        // The text is set even when it is empty, but the container below is hidden whenever the
        // link is null or empty.
        mRootView.findViewById<TextView>(R.id.tx_browser_url).text = link

        if (!TextUtils.isEmpty(link)) {
            mRootView.findViewById<LinearLayout>(R.id.ll_url_container).visibility = View.VISIBLE
            mRootView.findViewById<TextView>(R.id.tx_browser_url).setOnClickListener(View.OnClickListener {
                // Clicks that ClickUtil reports as too fast are dropped, so the page is not opened
                // twice.
                if (ClickUtil.isFastClick(it)) {
                    return@OnClickListener
                }
                BaseHybridActivity.startH5Page(requireContext(), link)
            })
        } else {
            mRootView.findViewById<LinearLayout>(R.id.ll_url_container).visibility = View.GONE
        }

        val projectIntroduce = detail?.description
        // The description and its title are shown or hidden together, so the title never appears
        // without text.
        if (!TextUtils.isEmpty(projectIntroduce)) {
            mRootView.findViewById<TextView>(R.id.tx_project_introduce).visibility = View.VISIBLE
            mRootView.findViewById<TextView>(R.id.tx_project_introduce_title).visibility = View.VISIBLE
            mRootView.findViewById<TextView>(R.id.tx_project_introduce).text = projectIntroduce
        } else {
            mRootView.findViewById<TextView>(R.id.tx_project_introduce).visibility = View.GONE
            mRootView.findViewById<TextView>(R.id.tx_project_introduce_title).visibility = View.GONE
        }
    }
}
