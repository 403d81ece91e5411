/*
 * Shows and edits the user's preferences for fiat unit, language, system push messages and market
 * info. requestData fills each row from local storage and starts the push-status request, and the
 * click handlers change one setting each. The push switch is moved only by the results of server
 * calls, or forced off when OS notifications are disabled. The market-info switch is written
 * straight to local storage. The fiat-unit subtitle is also refreshed by an EventBus event, which
 * needs the registration done in registerListener.
 */
package com.dallavan.wallet.main.setting.preference

import android.view.View
import androidx.core.app.NotificationManagerCompat
import com.google.gson.JsonObject
import com.dallavan.wallet.R
import com.dallavan.wallet.base.component.BaseActionbarActivity
import com.walletconnect.ServiceLocator
import com.walletconnect.ApiException
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.base.widget.SettingItemView
import com.dallavan.wallet.base.widget.SettingSwitchItemView
import com.dallavan.wallet.main.setting.LanguageActivity
import com.dallavan.wallet.main.setting.preference.legalunit.LegalUnitActivity
import com.dallavan.wallet.mode.body.push.SystemPush
import com.dallavan.wallet.widget.MessageDialog
import event.MarketInfoChangedEvent
import event.UpdateLegalUnitEvent
import ui.ToastUtils
import java.util.Locale
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import notification.NotificationSettings
import util.AppContext
import util.ChainInfo
import util.ClickUtils
import util.FeatureFlags
import util.MarketInfoSetting
import util.SharedPrefsHelper
import api.ApiService
import language.LanguageUtil

class PreferenceActivity : BaseActionbarActivity() {

    override fun getContentLayoutId(): Int {
        return R.layout.activity_preference
    }

    override fun getTitleId(): Int {
        return R.string.preference
    }

    fun onLegalUnitClick(v: View) {
        if (ClickUtils.isFastClick(v)) return
        LegalUnitActivity.start(this)
    }

    fun onLanguageClick(v: View) {
        if (ClickUtils.isFastClick(v)) return
        LanguageActivity.launch(this)
    }

    fun onSystemMessageClick(v: View) {
        if (ClickUtils.isFastClick(v)) return
        // isOpen is the requested new state, the inverse of what the switch now shows; the switch
        // itself is not flipped here and moves only if the server accepts the change.
        val isOpen: Boolean = !findViewById<SettingSwitchItemView>(R.id.setting_item_system_message).isChecked()
        val enabled = NotificationManagerCompat.from(this).areNotificationsEnabled()
        // Only turning push on is blocked by disabled OS notifications, and then the user is sent
        // to the dialog; turning it off always goes to the server.
        if (isOpen && !enabled) {
            showNotificationDialog()
            return
        }
        updateSystemPush(isOpen)
    }

    fun onMarketInfoClick(v: View) {
        if (ClickUtils.isFastClick(v)) return
        // Unlike system push, this setting is local only: it is saved, confirmed by a toast and
        // broadcast before the switch is updated to match.
        val marketInfoSetting = !findViewById<SettingSwitchItemView>(R.id.setting_item_market_info).isChecked()
        MarketInfoSetting.setEnabled(marketInfoSetting)
        ToastUtils.show(
            this,
            if (marketInfoSetting) getString(R.string.open) else
                getString(R.string.closed)
        )
        // Posted so other subscribers can react to the new market-info setting.
        EventBus.getDefault().post(MarketInfoChangedEvent())
        findViewById<SettingSwitchItemView>(R.id.setting_item_market_info).setChecked(marketInfoSetting)
    }

    private fun updateLegalUnitSubTitle() {
        // The fallback applies only when no unit is stored: a Chinese locale shows "CNY", any
        // other shows "USD"; a stored "eur" would show as "EUR".
        var defaultSelected = "USD"
        if (LanguageUtil.isChinese()) {
            defaultSelected = "CNY"
        }
        val perf = SharedPrefsHelper.getInstance(AppContext.getContext()).getPreferences()
        val unit = perf.getString("key4LegalUnit", defaultSelected)
        findViewById<SettingItemView>(R.id.setting_item_legal_unit).setSubTitle(unit!!.uppercase(Locale.getDefault()))
    }

    private fun updateLanguageSubTitle() {
        val language = LanguageUtil.getLanguage(AppContext.getContext())
        // Any language tag other than the three listed falls back to the English label.
        val stringId = when (language) {
            "en_US" -> R.string.language_en
            "zh_Hans_CN" -> R.string.language_simple
            "zh_Hant_HK" -> R.string.language_traditional
            else -> R.string.language_en
        }
        findViewById<SettingItemView>(R.id.setting_item_language).setSubTitle(getString(stringId))
    }

    /**
     * Delivered on the main thread because it touches views; it fires only after the EventBus
     * registration in registerListener.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateLegalUnit(updateLegalUnitEvent: UpdateLegalUnitEvent) {
        findViewById<SettingItemView>(R.id.setting_item_legal_unit).setSubTitle(updateLegalUnitEvent.legalUnit.uppercase(Locale.getDefault()))
    }

    override fun registerListener() {
        super.registerListener()
        EventBus.getDefault().register(this)
    }

    /**
     * The subtitles come synchronously from local state, while the push switch is filled in later
     * when the async request returns.
     */
    override fun requestData() {
        super.requestData()
        updateLegalUnitSubTitle()
        updateLanguageSubTitle()
        fetchSystemPushStatus()
        // When the flag hides market info, the row is removed from the layout and its switch is
        // never set.
        if (FeatureFlags.isMarketInfoHidden()) {
            findViewById<SettingSwitchItemView>(R.id.setting_item_market_info).visibility = View.GONE
        } else {
            findViewById<SettingSwitchItemView>(R.id.setting_item_market_info).setChecked(
                MarketInfoSetting.isEnabled()
            )
        }
    }

    private fun updateSystemPush(isOpen: Boolean) {
        val perf = SharedPrefsHelper.getInstance(AppContext.getContext()).getPreferences()
        // When no push_id is stored, an empty string is sent in the request.
        val push_id = perf.getString("push_id", "")
        ServiceLocator.createService(ApiService::class.java)
            .updateSystemPush(ChainInfo.getDeviceId(), SystemPush(isOpen, LanguageUtil.getLanguageTag(), push_id))
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<JsonObject>>(this) {
                override fun onError(responseThrowable: ApiException) {
                    ToastUtils.show(this@PreferenceActivity, responseThrowable.message)
                }

                override fun onSuccess(result: HttpResult<JsonObject>) {
                    // A code of 0 means the server accepted the change. Any other code shows the
                    // server message and leaves the switch in its old state.
                    if (result.code == 0) {
                        findViewById<SettingSwitchItemView>(R.id.setting_item_system_message).setChecked(isOpen)
                    } else {
                        ToastUtils.show(this@PreferenceActivity, result.message)
                    }
                }
            })
    }

    private fun fetchSystemPushStatus() {
        val enabled = NotificationManagerCompat.from(this).areNotificationsEnabled()
        // With OS notifications disabled, the server is not asked and the switch is shown off
        // regardless of the stored server value.
        if (!enabled) {
            findViewById<SettingSwitchItemView>(R.id.setting_item_system_message).setChecked(false)
            return
        }
        ServiceLocator.createService(ApiService::class.java)
            .getSystemPush(ChainInfo.getDeviceId()).compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<SystemPush>>(this) {
                override fun onError(responseThrowable: ApiException) {
                    ToastUtils.show(this@PreferenceActivity, responseThrowable.message)
                }

                override fun onSuccess(result: HttpResult<SystemPush>) {
                    if (result.code == 0) {
                        // On success the switch reflects the server's stored system_push value,
                        // not any local state.
                        findViewById<SettingSwitchItemView>(R.id.setting_item_system_message).setChecked(result.data.system_push)
                    } else {
                        ToastUtils.show(this@PreferenceActivity, result.message)
                    }
                }
            })
    }

    private fun showNotificationDialog() {
        val dialog = MessageDialog(
            getString(R.string.open_notification),
            getString(R.string.confirm), getString(R.string.cancel)
        )
        // Confirming only opens the notification settings; the push switch is not changed, so the
        // user must tap the row again after enabling notifications.
        dialog.setOnConfirmListener {
            NotificationSettings.open(this@PreferenceActivity)
        }
        dialog.show(supportFragmentManager)
    }

}
