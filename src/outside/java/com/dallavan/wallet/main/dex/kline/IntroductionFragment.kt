/*
 * Shows the token details for a trading pair inside a tab, and fetches them again whenever a
 * KLinePairEvent names a new pair. The pair first comes from the "tradePair" argument in
 * requestDatas, and each event posted on EventBus replaces it. requestTokenDetail sends the
 * lowercased base coin and the pair's stock to getTokenDetail. A reply with code 0 goes to
 * showTokenDetail, which fills every text field and shows or hides the link and description
 * blocks. Until a pair is set, requestTokenDetail does nothing.
 */
package com.dallavan.wallet.main.dex.kline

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
import com.dallavan.wallet.main.dex.DexConfig
import com.dallavan.wallet.mode.response.dex.kline.TokenDetail
import com.dallavan.wallet.mode.response.dex.pair.TradePair
import com.dallavan.wallet.util.ClickUtils
import com.dallavan.wallet.util.TimeUtils
import com.dallavan.wallet.util.ToastUtil
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class IntroductionFragment : BaseTabFragment() {
    /**
     * The pair whose token is shown. While it is null no request is sent; each KLinePairEvent
     * replaces it.
     */
    private var tradePair: TradePair? = null

    override fun getContentLayoutId(): Int {
        return R.layout.fragment_introduction
    }

    /**
     * Unregisters before the views go, matching the register in registerListener, so later events
     * do not reach a fragment whose views are destroyed.
     */
    override fun onDestroyView() {
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    /**
     * Delivered on the main thread, so the handler and the views it updates run there; unlike
     * requestNetDatas, it refetches without calling showProgress.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateTradePair(updateKlineTradePair: KLinePairEvent) {

        tradePair = updateKlineTradePair.tradePair

        requestTokenDetail() //选中后，再次请求网络
    }

    override fun registerListener() {
        super.registerListener()

        EventBus.getDefault().register(this)
    }

    override fun requestDatas() {
        super.requestDatas()
        // A missing "tradePair" argument gives null here, which keeps requestTokenDetail a no-op
        // until an event supplies a pair.
        tradePair = mBundle.getSerializable("tradePair") as TradePair?
    }

    override fun requestNetDatas() {
        // Puts up the loading state; onSuccess or onError later swaps it for content or an error.
        showProgress()
        requestTokenDetail()
    }

    private fun requestTokenDetail() {
        if (tradePair == null) {
            return
        }

        // A missing stock becomes an empty string, so the non-null assertion on quote below does
        // not throw.
        val quote = if (tradePair?.stock != null) tradePair?.stock else ""

        // For example, a base coin "ABC" with stock "xyz" requests the path values "abc" and
        // "xyz".
        ServiceLocator.createService(ApiService::class.java)
            .getTokenDetail(DexConfig.getBaseCoin().toLowerCase(), quote!!)
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object :
                ServiceLocator.HttpObserver<HttpResult<TokenDetail>>(this@IntroductionFragment) {
                override fun onSuccess(result: HttpResult<TokenDetail>?) {
                    // A null body is treated the same as a network failure.
                    if (result == null) {
                        showNetError()
                        return
                    }
                    // Content is shown for any non-null reply, but only code 0 refills the fields;
                    // any other code leaves earlier values and shows the server's message.
                    showContent()
                    if (result.code == 0) {
                        showTokenDetail(result.data)

                    } else {

                        ToastUtil.show(result.message)

                    }
                }

                // Switches to the error state and shows the exception's message, if any.
                override fun onError(e: ApiException?) {
                    showNetError()
                    ToastUtil.show(e?.message)

                }
            })
    }

    /**
     * detail may be null. Each yes/no row then falls back to "no", the time formats 0L, and the
     * link and description blocks are hidden.
     */
    private fun showTokenDetail(detail: TokenDetail?) {

        mRootView.findViewById<TextView>(R.id.tx_coin_name).apply {
            val trade_pair = detail?.symbol?.toUpperCase()
            // String concatenation keeps nulls as text: symbol "abc" with name "Alpha" gives
            // "ABC(Alpha)", and a null detail gives "null(null)".
            val coinName: String = trade_pair + "(" + detail?.name + ")"
            this.text = coinName
        }

        mRootView.findViewById<TextView>(R.id.tx_issued_time).apply {
            this.text = TimeUtils.formatTime(detail?.publish_time ?: 0L)
        }

        mRootView.findViewById<TextView>(R.id.tx_issue_total).apply {
            this.text = detail?.total_supply

        }

        mRootView.findViewById<TextView>(R.id.tx_is_increase).apply {
            this.text =
                detail?.let { if (it.mintable) getString(R.string.yes) else getString(R.string.no) }
                    ?: getString(R.string.no)

        }
        mRootView.findViewById<TextView>(R.id.tx_is_burn).apply {
            this.text =
                detail?.let { if (it.burnable) getString(R.string.yes) else getString(R.string.no) }
                    ?: getString(R.string.no)

        }
        // There are three outcomes. token_forbid false gives "no". token_forbid with
        // is_token_forbid renders introduction_format as HTML from yes and had_forbidden.
        // token_forbid without is_token_forbid gives plain "yes(no_forbidden)".
        mRootView.findViewById<TextView>(R.id.tx_is_forbidden).apply {

            this.text = detail?.let {
                if (it.token_forbid) {
                    if (it.is_token_forbid) {
                        val content = getString(
                            R.string.introduction_format,
                            getString(R.string.yes),
                            getString(R.string.had_forbidden)
                        )

                        Html.fromHtml(content)
                    } else {
                        getString(R.string.yes) + "(" + getString(R.string.no_forbidden) + ")"
                    }

                } else {
                    getString(R.string.no)
                }
            } ?: getString(R.string.no)

        }
        mRootView.findViewById<TextView>(R.id.tx_is_set_blacklist).apply {

            // This follows the same pattern for the address blacklist, with the branches in
            // reverse order: a set blacklist renders the HTML format with had_set, and an unset
            // one gives "yes(no_set)".
            this.text = detail?.let {
                if (it.addr_forbid) {
                    if (!it.is_addr_forbid) {
                        getString(R.string.yes) + "(" + getString(R.string.no_set) + ")"
                    } else {

                        val content = getString(
                            R.string.introduction_format,
                            getString(R.string.yes),
                            getString(R.string.had_set)
                        )

                        Html.fromHtml(content)
                    }

                } else {
                    getString(R.string.no)
                }
            } ?: getString(R.string.no)

        }

        val url = detail?.url
        mRootView.findViewById<TextView>(R.id.tx_browser_url).apply {
            this.text = url

        }
        // The link row is shown only for a non-empty URL. A click opens it in BaseHybridActivity,
        // and ClickUtils.isFastClick drops rapid repeat taps.
        if (!TextUtils.isEmpty(url)) {
            mRootView.findViewById<LinearLayout>(R.id.ll_url_container)
                .visibility = View.VISIBLE
            val finalHref = url
            mRootView.findViewById<TextView>(R.id.tx_browser_url).apply {
                this.setOnClickListener {
                    if (ClickUtils.isFastClick(it)) {
                        return@setOnClickListener
                    }
                    BaseHybridActivity.start(this@IntroductionFragment.context, finalHref)
                }
            }
        } else {
            mRootView.findViewById<LinearLayout>(R.id.ll_url_container)
                .visibility = View.GONE
        }
        val description = detail?.description

        // The title and body are shown or hidden together, so a title never appears without a
        // description.
        if (!TextUtils.isEmpty(description)) {
            mRootView.findViewById<TextView>(R.id.tx_project_introduce).apply {
                visibility = View.VISIBLE

            }
            mRootView.findViewById<TextView>(R.id.tx_project_introduce_title).apply {
                visibility = View.VISIBLE

            }

            mRootView.findViewById<TextView>(R.id.tx_project_introduce).apply {
                this.text = description
            }

        } else {
            mRootView.findViewById<TextView>(R.id.tx_project_introduce).apply {
                visibility = View.GONE
            }
            mRootView.findViewById<TextView>(R.id.tx_project_introduce_title).apply {
                visibility = View.GONE
            }

        }

    }


}
