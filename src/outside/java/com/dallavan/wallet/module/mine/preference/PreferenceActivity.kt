/*
 * Drives a settings screen with rows for language, legal unit, system push messages and market
 * info. requestData fills each row's subtitle or switch from local storage, the locale and a push
 * API call, while the on...Click handlers open another activity, call the push API or flip a
 * stored flag. The push switch changes only after the server answers with code 0, whereas the
 * market info switch is saved locally and flipped at once. registerListener subscribes the
 * activity to EventBus so onUpdateLegalUnit can refresh the legal unit subtitle when an
 * UpdateLegalUnitEvent is posted.
 */
package com.dallavan.wallet.module.mine.preference

import android.annotation.SuppressLint
import android.view.View
import androidx.core.app.NotificationManagerCompat
import com.google.gson.JsonObject
import com.dallavan.wallet.R
import com.dallavan.wallet.base.component.BaseActionbarActivity
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.base.widget.SettingItemView
import com.dallavan.wallet.base.widget.SettingSwitchItemView
import com.dallavan.wallet.model.body.push.SystemPush
import com.dallavan.wallet.module.mine.LanguageActivity
import com.dallavan.wallet.module.mine.preference.legalunit.LegalUnitActivity
import com.dallavan.wallet.widget.MessageDialog
import com.walletconnect.AppHolder
import com.dallavan.wallet.util.ClickUtil
import com.dallavan.wallet.util.DeviceUtil
import com.walletconnect.ApiException
import com.walletconnect.ServiceLocator
import com.dallavan.wallet.util.LanguageUtil
import com.walletconnect.MarketInfoSetting
import com.walletconnect.MarketInfoVisibility
import com.walletconnect.NotificationSettings
import com.walletconnect.PushApi
import com.dallavan.wallet.util.MMKVUtil
import com.dallavan.wallet.util.ToastUtil
import com.walletconnect.AppLogger
import com.walletconnect.UpdateLegalUnitEvent
import com.walletconnect.UpdateMarketInfoEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class PreferenceActivity : BaseActionbarActivity() {

    override fun getContentLayoutId(): Int {
        return 2131558499
    }

    override fun getTitleId(): Int {
        return 2131821656
    }

    /**
     * Each helper reads its current value itself, so calling requestData again refreshes every
     * row.
     */
    override fun requestData() {
        super.requestData()
        updateLegalUnitSubtitle()
        updateLanguageSubtitle()
        loadSystemPushState()

        // When market info is hidden, the row is removed from the layout and its switch is never
        // set. Otherwise the switch mirrors the stored MarketInfoSetting flag.
        if (MarketInfoVisibility.isHidden()) {
            findViewById<SettingSwitchItemView>(R.id.setting_item_market_info).visibility = View.GONE
        } else {
            findViewById<SettingSwitchItemView>(R.id.setting_item_market_info).setChecked(MarketInfoSetting.isEnabled())
        }
    }

    override fun registerListener() {
        super.registerListener()
        // Registration is what lets the @Subscribe method onUpdateLegalUnit receive posted events.
        EventBus.getDefault().register(this)
    }

    fun loadSystemPushState() {
        val areNotificationsEnabled = NotificationManagerCompat.from(this).areNotificationsEnabled()
        // If notifications are turned off for the app, the switch is shown off without asking the
        // server, so a server-side true is not shown while permission is missing.
        if (!areNotificationsEnabled) {
            findViewById<SettingSwitchItemView>(R.id.setting_item_system_message).setChecked(false)
            return
        }
        ServiceLocator.createService(PushApi::class.java).getSystemPush(DeviceUtil.getDeviceId())
                .compose(ServiceLocator.forProvider(this))
                .subscribe(object : ServiceLocator.HttpObserver<HttpResult<SystemPush>>(this) {
                    override fun onError(responseThrowable: ApiException) {
                        AppLogger.showToast(this, responseThrowable.message)
                    }

                    override fun onSuccess(result: HttpResult<SystemPush>) {
                        // Code 0 marks success. Any other code leaves the switch untouched and
                        // shows the server message instead.
                        if (result.code == 0) {
                            findViewById<SettingSwitchItemView>(R.id.setting_item_system_message).setChecked(result.data.system_push)
                        } else {
                            AppLogger.showToast(this, result.message)
                        }
                    }
                })
    }

    fun updateLanguageSubtitle() {
        val language = LanguageUtil.getLocaleLanguage(AppHolder.instance.getContext())
        val subTitle = findViewById<SettingItemView>(R.id.setting_item_language)
        // Only the exact tags zh_Hans_CN and zh_Hant_HK get their own name string. Any other
        // value, including other Chinese tags, falls back to the default string.
        val languageNameId = when (language) {
            "zh_Hans_CN" -> 2131821316
            "zh_Hant_HK" -> 2131821317
            else -> 2131821314
        }
        subTitle.setSubTitle(getString(languageNameId))
    }

    fun updateLegalUnitSubtitle() {
        // With nothing stored under key4LegalUnit, the subtitle shows CNY for Chinese and USD
        // otherwise. A stored value such as usd is shown upper-cased as USD.
        val defaultLegalUnit = if (LanguageUtil.isChinese()) "CNY" else "USD"
        val legalUnit = MMKVUtil.getString2("key4LegalUnit", defaultLegalUnit)
        val subTitle = findViewById<SettingItemView>(R.id.setting_item_legal_unit)
        subTitle.setSubTitle(legalUnit!!.toUpperCase())
    }

    fun onLanguageClick(v: View) {
        if (ClickUtil.isFastClick(v)) return
        LanguageActivity.start(this)
    }

    fun onLegalUnitClick(v: View) {
        if (ClickUtil.isFastClick(v)) return
        LegalUnitActivity.start(this)
    }

    fun onSystemMessageClick(v: View) {
        if (ClickUtil.isFastClick(v)) return
        // swRes is the state the user wants, the inverse of what the switch shows now. The switch
        // itself is not flipped here.
        val swRes = !findViewById<SettingSwitchItemView>(R.id.setting_item_system_message).isChecked()
        val areNotificationsEnabled = NotificationManagerCompat.from(this).areNotificationsEnabled()
        // Turning push on without notification permission opens the permission dialog instead of
        // calling the server. Turning it off always goes to the server, even without permission.
        if (swRes && !areNotificationsEnabled) {
            showPushPermissionDialog()
        } else {
            submitSystemPush(swRes)
        }
    }

    @SuppressLint("CheckResult")
    fun onMarketInfoClick(v: View) {
        if (ClickUtil.isFastClick(v)) return

        val isChecked = !findViewById<SettingSwitchItemView>(R.id.setting_item_market_info).isChecked()
        // The flag is saved before the event is posted, so a subscriber that reads
        // MarketInfoSetting on the event sees the new value. No server call is made for this
        // setting.
        MarketInfoSetting.setEnabled(isChecked)
        AppLogger.showToast(this, if (isChecked) getString(2131821384) else getString(2131821379))
        EventBus.getDefault().post(UpdateMarketInfoEvent())
        findViewById<SettingSwitchItemView>(R.id.setting_item_market_info).setChecked(isChecked)
    }

    @SuppressLint("CheckResult")
    fun submitSystemPush(system_push: Boolean) {
        // An empty push id is sent when none has been stored under push_id.
        val pushId = MMKVUtil.getString2("push_id", "")
        val language = LanguageUtil.getLanguage4Api()
        ServiceLocator.createService(PushApi::class.java)
                .updateSystemPush(DeviceUtil.getDeviceId(), SystemPush(system_push, language, pushId))
                .compose(ServiceLocator.forProvider(this))
                .subscribe(object : ServiceLocator.HttpObserver<HttpResult<JsonObject>>(this) {
                    override fun onError(responseThrowable: ApiException) {
                        AppLogger.showToast(this, responseThrowable.message)
                    }

                    override fun onSuccess(result: HttpResult<JsonObject>) {
                        if (result.code == 0) {
                            // The switch is set to the requested value only on code 0, so a failed
                            // request leaves the previous state shown.
                            findViewById<SettingSwitchItemView>(R.id.setting_item_system_message).setChecked(system_push)
                        } else {
                            AppLogger.showToast(this, result.message)
                        }
                    }
                })
    }

    fun showPushPermissionDialog() {
        // Confirming calls NotificationSettings.open. The dialog itself never changes the push
        // switch, so the user must tap the row again after granting permission.
        MessageDialog(
            getString(2131821721),
            getString(2131821566),
            getString(2131821565)
        ).setOnConfirmClickListener { NotificationSettings.open(this) }
            .show(supportFragmentManager)
    }

    /**
     * Runs on the main thread because it updates a view. The new unit comes from the event, so
     * storage is not read again here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateLegalUnit(updateLegalUnitEvent: UpdateLegalUnitEvent) {
        val subTitle = findViewById<SettingItemView>(R.id.setting_item_legal_unit)
        subTitle.setSubTitle(updateLegalUnitEvent.legalUnit.toUpperCase())
    }
}
