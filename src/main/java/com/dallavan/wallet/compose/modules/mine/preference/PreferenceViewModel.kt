/*
 * Backs the preferences screen for language, market visibility, hiding small transactions and
 * system push notifications. Each setting is mirrored in a LiveData for the UI and in MMKV
 * storage, and most LiveData start from the stored value. Push state is also synced with the
 * server by device id, and the OS notification permission takes precedence over it. Switching
 * language resets the locale and restarts MainActivity in a fresh task. Network calls sit in a
 * CompositeDisposable that onCleared releases.
 */
package com.dallavan.wallet.compose.modules.mine.preference

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.dallavan.wallet.R
import com.dallavan.wallet.model.body.push.SystemPush
import com.dallavan.wallet.module.home.MainActivity
import com.dallavan.wallet.util.AppModule
import com.dallavan.wallet.util.DeviceUtil
import com.dallavan.wallet.util.LanguageUtil
import com.dallavan.wallet.util.MMKVUtil
import com.dallavan.wallet.util.MarketUtil
import com.dallavan.wallet.util.SystemConfigUtil
import com.dallavan.wallet.util.ToastUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import com.walletconnect.ServiceLocator
import com.walletconnect.AppLogger
import io.reactivex.disposables.CompositeDisposable
import org.greenrobot.eventbus.EventBus
import com.walletconnect.UpdateMarketInfoEvent
import io.reactivex.schedulers.Schedulers
import com.walletconnect.WalletApi2

class PreferenceViewModel : ViewModel() {
    private val disposables = CompositeDisposable()

    // 选中语言选项的字符串资源 id
    val languageChecked =

        MutableLiveData(0)
    /**
     * Read once at construction and not refreshed by this class.
     */
    val chinaMode = MutableLiveData(SystemConfigUtil.isChina())
    val marketShow = MutableLiveData(MarketUtil.isMarketShow())
    /**
     * Defaults to true when nothing is stored. fetchSystemPush may then overwrite it from the OS
     * permission or the server.
     */
    val systemPushEnabled = MutableLiveData(MMKVUtil.getBool("key_system_msg_enable", true))
    /**
     * Set to true only by toggleSystemPush. Nothing here resets it to false.
     */
    val permissionDenied = MutableLiveData(false) // 权限是否被拒绝
    val hideSmallTransactions = MutableLiveData(
        MMKVUtil.getBool("key_hide_small_transactions", false)
    )

    init {
        fetchSystemPush()
        updateLanguageChecked()
    }

    /**
     * Must use the same language codes as switchLanguage. An unknown code selects language_1, the
     * same as "english".
     */
    fun updateLanguageChecked() {
        languageChecked.value = when (LanguageUtil.getAppLanguage()) {
            "english" -> R.string.language_1
            "simple_chinese" -> R.string.language_2
            "traditional_chinese" -> R.string.language_3
            "japanese" -> R.string.language_4
            "german" -> R.string.language_5
            "russia" -> R.string.language_6
            "spanish" -> R.string.language_7
            else -> R.string.language_1
        }
    }

    fun fetchSystemPush() {
        // When the OS blocks notifications, push is forced off locally and the server is not
        // asked.
        if (!NotificationManagerCompat.from(AppModule.provideContext()).areNotificationsEnabled()) {
            systemPushEnabled.value = false
            MMKVUtil.saveBool("key_system_msg_enable", false)
            return
        }

        val deviceId = DeviceUtil.getDeviceId()
        val observable = ServiceLocator.createService(WalletApi2::class.java)
            .getDeviceConfig(deviceId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        disposables.add(observable.subscribe({ result ->
            if (result.code == 0) {
                // On success the server's flag overrides the stored one. Errors and non-zero codes
                // are ignored, so the stored value stays.
                systemPushEnabled.postValue(result.data.system_push)
                MMKVUtil.saveBool("key_system_msg_enable", result.data.system_push)
            }
        }, { }))
    }

    fun toggleHideSmallTransactions() {
        val isHiding = MMKVUtil.getBool("key_hide_small_transactions", false)
        // newState holds the value before flipping, with the stored flag used only if the LiveData
        // is null. For example, false picks the first toast string, then true is shown and saved.
        val newState = hideSmallTransactions.value ?: isHiding
        hideSmallTransactions.value = !newState
        ToastUtil.show(
            if (!newState) AppModule.provideContext().getString(2131886699) else AppModule.provideContext().getString(2131886697)
        )
        MMKVUtil.saveBool("key_hide_small_transactions", !newState)
    }

    fun toggleMarketShow(context: Context) {
        // A null value counts as off, so the first toggle turns the market on.
        val isMarketOn = marketShow.value ?: false
        val newState = !isMarketOn
        MarketUtil.setMarketShow(newState)
        AppLogger.log(
            this,
            context.getString(if (newState) 2131886894 else 2131886889)
        )
        // Listeners are notified before marketShow changes.
        EventBus.getDefault().post(UpdateMarketInfoEvent())
        marketShow.value = newState
    }

    // 切换系统推送
    fun toggleSystemPush() {
        val currentEnabled = MMKVUtil.getBool("key_system_msg_enable", true)
        // The LiveData value is preferred, and the stored flag is used only when it is null.
        val newEnabled = !(systemPushEnabled.value ?: currentEnabled)

        // 检查通知权限
        val areNotificationsEnabled =
            NotificationManagerCompat.from(AppModule.provideContext()).areNotificationsEnabled()

        // Turning push off is always sent. Turning it on without OS permission only raises
        // permissionDenied; nothing is saved or sent.
        if (newEnabled && !areNotificationsEnabled) {
            // 如果用户想要开启通知，但通知权限未开启，则标记权限被拒绝
            permissionDenied.value = true
        } else {
            // 否则，更新系统推送状态
            updateSystemPush(newEnabled)
        }
    }

    // 更新系统推送状态到服务器和本地
    fun updateSystemPush(enabled: Boolean) {
        val pushId = MMKVUtil.getString2("push_id", "")
        val deviceId = DeviceUtil.getDeviceId()
        // Sends the flag together with the API language code and the stored push id.
        val observable = ServiceLocator.createService(WalletApi2::class.java)
            .postDeviceConfig(deviceId, SystemPush(enabled, LanguageUtil.getLanguage4Api(), pushId))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

        disposables.add(observable.subscribe({ result ->
            if (result.code == 0) {
                // Local state and storage change only after the server accepts. On failure the
                // switch keeps its old value.
                systemPushEnabled.value = enabled
                MMKVUtil.saveBool("key_system_msg_enable", enabled)
            }
        }, { }))
    }

    fun switchLanguage(activity: Activity, checkedId: Int) {
        // Re-selecting the current language returns early, so the app is not restarted for no
        // change.
        if (languageChecked.value != null && languageChecked.value == checkedId) return
        languageChecked.value = checkedId
        val lang: String
        val language: String?
        when (checkedId) {
            R.string.language_1 -> {
                lang = "english"
                language = activity.getString(2131887387)
            }

            R.string.language_2 -> {
                lang = "simple_chinese"
                language = activity.getString(2131887391)
            }

            R.string.language_3 -> {
                lang = "traditional_chinese"
                language = activity.getString(2131887392)
            }

            R.string.language_4 -> {
                lang = "japanese"
                language = activity.getString(2131887389)
            }

            R.string.language_5 -> {
                lang = "german"
                language = activity.getString(2131887386)
            }

            R.string.language_6 -> {
                lang = "russia"
                language = activity.getString(2131887390)
            }

            R.string.language_7 -> {
                lang = "spanish"
                language = activity.getString(2131887388)
            }

            else -> {
                // An unknown id falls back to "simple_chinese" and passes null as the toast text.
                lang = "simple_chinese"
                language = null
            }
        }
        // The language is stored first, then the current configuration is passed to the
        // Application's onConfigurationChanged before the restart.
        LanguageUtil.setLanguage(lang)
        AppModule.provideApplication()
            .onConfigurationChanged(AppModule.provideContext().getResources().getConfiguration())
        ToastUtil.showInCenter(language)
        val intent = Intent(activity, MainActivity::class.java)
        // CLEAR_TASK with NEW_TASK drops the existing back stack, so every screen is rebuilt under
        // the new language. MainActivity receives "checked" = "mine".
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        intent.putExtra("checked", "mine")
        activity.startActivity(intent)
    }

    override fun onCleared() {
        super.onCleared()
        // Cancels any pending device-config request.
        disposables.dispose()
    }
}
