/*
 * Shows the installed version and asks the wallet API for update info, enabling the version row as
 * an update entry only when the server build compares higher than the local one. registerListener
 * subscribes to the default EventBus and gives each row its own click listener. Every listener
 * runs the same repeat-click check against the shared ClickUtil record before opening an update
 * dialog or a hybrid page. The fetched AppUpdateInfo is kept in updateInfo for the version
 * listener, and a DownloadCompleteEvent on the main thread closes the progress dialog.
 */
package com.dallavan.wallet.module.mine

import android.view.View
import android.widget.LinearLayout

import androidx.core.content.ContextCompat

import com.dallavan.wallet.R
import com.dallavan.wallet.base.component.BaseActionbarActivity
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.base.hybrid.BaseHybridActivity
import com.dallavan.wallet.base.update.UpdateDialogActivity
import com.dallavan.wallet.model.AppUpdateInfo
import com.walletconnect.co
import com.walletconnect.dz
import com.dallavan.wallet.util.LogUtil
import org.greenrobot.eventbus.Subscribe
import com.walletconnect.h23
import com.walletconnect.mt3
import com.dallavan.wallet.util.ClickUtil
import com.walletconnect.pd
import org.greenrobot.eventbus.EventBus
import com.walletconnect.ApiException
import com.walletconnect.s42
import com.walletconnect.DownloadCompleteEvent
import com.walletconnect.ServiceLocator
import com.walletconnect.WalletApi2

import kotlinx.android.synthetic.main.activity_about.*

import org.greenrobot.eventbus.ThreadMode

class AboutActivity : BaseActionbarActivity() {

    val tag = "AboutActivity"

    /**
     * Assigned only when a response arrives with code 0, and then set to data even if that is
     * null. It stays null after a failed request, so the version listener opens nothing until a
     * usable response has arrived.
     */
    private var updateInfo: AppUpdateInfo? = null

    override fun getContentLayoutId(): Int {
        return R.layout.activity_about
    }

    override fun getTitleId(): Int {
        return R.string.about
    }

    override fun initializeView() {
        super.initializeView()
    }

    override fun registerListener() {
        super.registerListener()
        // Registering here lets downloadComplete receive DownloadCompleteEvent posts from the
        // default bus.
        EventBus.getDefault().register(this)
        dz.b(this, rl_version)
        dz.b(this, rl_website)
        dz.b(this, rl_user_terms)
        dz.b(this, facebook)
        dz.b(this, twitter)
        dz.b(this, telegram)
        dz.b(this, medium)
        // All rows use the same 500 ms repeat-click interval and share one last-click record in
        // ClickUtil.
        rl_version.setOnClickListener(VersionClickListener(500, this))
        rl_website.setOnClickListener(WebsiteClickListener(500, this))
        rl_user_terms.setOnClickListener(UserTermsClickListener(500, this))
        facebook.setOnClickListener(FacebookClickListener(500, this))
        twitter.setOnClickListener(TwitterClickListener(500, this))
        telegram.setOnClickListener(TelegramClickListener(500, this))
        medium.setOnClickListener(MediumClickListener(500, this))
    }

    override fun requestData() {
        super.requestData()
        tx_current_version.text = h23.g()
        // The progress state started here ends through showContent, which both callbacks in
        // requestUpdateInfo call.
        showProgress()
        loadUpdateInfo()
    }

    private fun loadUpdateInfo() {
        requestUpdateInfo()
    }

    private fun updateVersionView(updateInfo: AppUpdateInfo) {
        val upgradeBuild = updateInfo.upgrade_build
        val upgradeVersion = updateInfo.upgrade_version
        // The row becomes an update entry only when co.g returns a positive value; zero or a
        // negative result takes the "already latest" branch.
        if (co.g(upgradeBuild, h23.f()) > 0) {
            tx_version.setDrawableLeft(ContextCompat.getDrawable(this, R.mipmap.ic_red_dot))
            rl_version.isEnabled = true
            tx_version.text = upgradeVersion
            image_right_arrow.visibility = View.VISIBLE
            // Passes true so updateArrowMargin uses 10f, leaving room for the arrow shown just
            // above; the other branch hides the arrow and uses 20f.
            updateArrowMargin(true)
        } else {
            tx_version.setDrawableLeft(null)
            // A disabled view does not call its click listener on touch, so VersionClickListener
            // cannot open the dialog while the app is current.
            rl_version.isEnabled = false
            tx_version.setText(R.string.already_latest_version)
            image_right_arrow.visibility = View.GONE
            updateArrowMargin(false)
        }
    }

    private fun requestUpdateInfo() {
        // The request is built and subscribed in one expression, and the result is handled only
        // through the two callbacks below.
        ServiceLocator.createService(WalletApi2::class.java).getAppVersion()
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<AppUpdateInfo?>>(this) {
                override fun onError(throwable: ApiException) {
                    LogUtil.d(tag, throwable.message)
                    // Ends the progress state on failure too, so the screen leaves the loading
                    // state whatever the outcome.
                    showContent()
                }

                override fun onSuccess(result: HttpResult<AppUpdateInfo?>) {
                    showContent()
                    // Only code 0 counts as success; any other code logs the server message and
                    // leaves updateInfo and the version row unchanged.
                    if (result.code == 0) {
                        val data = result.data
                        updateInfo = data
                        // With code 0 and null data, updateInfo is cleared but the version row
                        // keeps its layout defaults.
                        data?.let {
                            updateVersionView(it)
                        }
                    } else {
                        LogUtil.d(tag, result.message)
                    }
                }
            })
    }

    private fun updateArrowMargin(isDotShow: Boolean) {
        // The cast holds only while tx_version sits in a LinearLayout; another parent type throws
        // ClassCastException. Assigning layoutParams back makes the view apply the new margin.
        val layoutParam = tx_version.layoutParams as LinearLayout.LayoutParams
        layoutParam.rightMargin = mt3.a(if (isDotShow) 10f else 20f)
        tx_version.layoutParams = layoutParam
    }

    /**
     * Runs on the main thread because it touches dialog UI. The event's contents are ignored, and
     * a null event is accepted.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun downloadComplete(completeEvent: DownloadCompleteEvent?) {
        dismissProgressDialog()
    }

    // Each listener ignores a repeated click on the same view within the given interval.
    private class VersionClickListener(private val interval: Long, private val activity: AboutActivity) : View.OnClickListener {

        override fun onClick(v: View) {
            val actionTime = System.currentTimeMillis()
            // The shared time and view id in ClickUtil are read before being overwritten, so a click is
            // dropped only if the previous click was on this same view less than interval ms ago;
            // with interval 500, clicks at 1000 and 1400 on one view run only the first.
            var shouldPerformClick = true
            if (ClickUtil.lastClickTime != 0L
                && actionTime - ClickUtil.lastClickTime < interval
                && ClickUtil.lastClickViewId == v.id
            ) {
                shouldPerformClick = false
            }
            ClickUtil.lastClickTime = actionTime
            ClickUtil.lastClickViewId = v.id
            // A click that passes the interval check is still recorded in ClickUtil but does
            // nothing until updateInfo holds a fetched value.
            if (shouldPerformClick && activity.updateInfo != null) {
                UpdateDialogActivity.o(pd.a.h(), activity.updateInfo, "1")
            }
        }
    }

    /**
     * Unlike the version listener, this one has no data precondition, so any click that passes the
     * interval check opens the page.
     */
    private class WebsiteClickListener(private val interval: Long, private val activity: AboutActivity) : View.OnClickListener {

        override fun onClick(v: View) {
            val actionTime = System.currentTimeMillis()
            var shouldPerformClick = true
            if (ClickUtil.lastClickTime != 0L
                && actionTime - ClickUtil.lastClickTime < interval
                && ClickUtil.lastClickViewId == v.id
            ) {
                shouldPerformClick = false
            }
            // The record is updated even when the click is dropped, so rapid taps keep extending
            // the blocked window. With interval 500, taps at 1000, 1400 and 1800 on one row run
            // only the first, since each gap is 400.
            ClickUtil.lastClickTime = actionTime
            ClickUtil.lastClickViewId = v.id
            if (shouldPerformClick) {
                BaseHybridActivity.l(activity, s42.b)
            }
        }
    }

    /**
     * This listener uses the three-argument m instead of l and passes a localized title from
     * R.string.user_agreement along with the page argument.
     */
    private class UserTermsClickListener(private val interval: Long, private val activity: AboutActivity) : View.OnClickListener {

        override fun onClick(v: View) {
            val actionTime = System.currentTimeMillis()
            var shouldPerformClick = true
            if (ClickUtil.lastClickTime != 0L
                && actionTime - ClickUtil.lastClickTime < interval
                && ClickUtil.lastClickViewId == v.id
            ) {
                shouldPerformClick = false
            }
            ClickUtil.lastClickTime = actionTime
            ClickUtil.lastClickViewId = v.id
            if (shouldPerformClick) {
                BaseHybridActivity.m(activity, s42.a, activity.getString(R.string.user_agreement))
            }
        }
    }

    /**
     * Switching rows resets the check: a tap here 100 ms after a tap on another row still runs,
     * because the stored view id differs.
     */
    private class FacebookClickListener(private val interval: Long, private val activity: AboutActivity) : View.OnClickListener {

        override fun onClick(v: View) {
            val actionTime = System.currentTimeMillis()
            var shouldPerformClick = true
            if (ClickUtil.lastClickTime != 0L
                && actionTime - ClickUtil.lastClickTime < interval
                && ClickUtil.lastClickViewId == v.id
            ) {
                shouldPerformClick = false
            }
            ClickUtil.lastClickTime = actionTime
            ClickUtil.lastClickViewId = v.id
            if (shouldPerformClick) {
                BaseHybridActivity.l(activity, "https://www.facebook.com/ExampleApp")
            }
        }
    }

    private class TwitterClickListener(private val interval: Long, private val activity: AboutActivity) : View.OnClickListener {

        override fun onClick(v: View) {
            val actionTime = System.currentTimeMillis()
            var shouldPerformClick = true
            // While ClickUtil.lastClickTime is 0 the first condition fails, and the click runs
            // regardless of interval or view id.
            if (ClickUtil.lastClickTime != 0L && actionTime - ClickUtil.lastClickTime < interval && ClickUtil.lastClickViewId == v.id) {
                shouldPerformClick = false
            }
            ClickUtil.lastClickTime = actionTime
            ClickUtil.lastClickViewId = v.id
            if (shouldPerformClick) {
                BaseHybridActivity.l(activity, "https://twitter.com/exampleapp")
            }
        }
    }

    private class TelegramClickListener(private val interval: Long, private val activity: AboutActivity) : View.OnClickListener {

        override fun onClick(v: View) {
            val actionTime = System.currentTimeMillis()
            var shouldPerformClick = true
            // If the system clock moves backwards, the difference is negative and so below
            // interval, and a same-view click is dropped. The record then takes the new time, so
            // the next click is judged against it.
            if (ClickUtil.lastClickTime != 0L && actionTime - ClickUtil.lastClickTime < interval && ClickUtil.lastClickViewId == v.id) {
                shouldPerformClick = false
            }
            ClickUtil.lastClickTime = actionTime
            ClickUtil.lastClickViewId = v.id
            if (shouldPerformClick) {
                BaseHybridActivity.l(activity, "https://t.me/ExampleApp")
            }
        }
    }

    /**
     * The listener keeps a strong reference to the activity passed at construction for as long as
     * the medium view holds it.
     */
    private class MediumClickListener(private val interval: Long, private val activity: AboutActivity) : View.OnClickListener {

        override fun onClick(v: View) {
            val actionTime = System.currentTimeMillis()
            var shouldPerformClick = true
            if (ClickUtil.lastClickTime != 0L && actionTime - ClickUtil.lastClickTime < interval && ClickUtil.lastClickViewId == v.id) {
                shouldPerformClick = false
            }
            ClickUtil.lastClickTime = actionTime
            ClickUtil.lastClickViewId = v.id
            if (shouldPerformClick) {
                BaseHybridActivity.l(activity, "https://medium.com/@ExampleApp")
            }
        }
    }
}
