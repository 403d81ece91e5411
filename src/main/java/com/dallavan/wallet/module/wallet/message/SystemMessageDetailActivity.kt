/*
 * Opens one system message from an app deep link and shows it in the hybrid web view. handleIntent
 * reads the from, msgId and title query parameters and rejects the intent when from or msgId is
 * empty. loadContent then either hands over to the base class, when a url or html is already set,
 * or fetches the message by id. A successful fetch fills url or html, calls loadContent again and
 * posts an unread-count event. start builds the matching link, so handleIntent must succeed before
 * loadContent reads the lateinit messageId.
 */
package com.dallavan.wallet.module.wallet.message

import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.webkit.WebView
import android.widget.LinearLayout
import com.dallavan.wallet.R
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.base.hybrid.BaseHybridActivity
import com.dallavan.wallet.model.response.message.SystemMessageV2
import com.dallavan.wallet.util.DeviceUtil
import com.dallavan.wallet.util.TextUtil
import org.greenrobot.eventbus.EventBus
import com.walletconnect.UpdateUnreadMsgCountEvent
import com.walletconnect.WalletApi2
import com.walletconnect.ServiceLocator
import com.walletconnect.AppLogger
import com.walletconnect.ApiException

class SystemMessageDetailActivity : BaseHybridActivity() {
    /**
     * Both lateinit fields are set only by a successful handleIntent; reading them earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var messageId: String
    private lateinit var from: String
    override fun handleIntent(intent: Intent?): Boolean {
        if (intent == null) {
            return false
        }
        val data = intent.data ?: return false
        // orEmpty turns a missing parameter into an empty string, so one emptiness check rejects
        // both a missing and an empty value.
        val fromParameter = data.getQueryParameter("from").orEmpty()
        val msgIdParameter = data.getQueryParameter("msgId").orEmpty()
        if (TextUtil.isEmpty(fromParameter) || TextUtil.isEmpty(msgIdParameter)) {
            return false
        }
        from = fromParameter
        messageId = msgIdParameter
        // getQueryParameter returns null when the link has no title, and the default detail string
        // is used instead.
        title = data.getQueryParameter("title")
        if (TextUtil.isEmpty(title)) {
            title = getString(R.string.system_message_detail)
        }
        return super.handleIntent(intent)
    }

    // Without a url or a page the message detail has to be fetched first
    override fun loadContent() {
        // After loadDetail has set url or html, calling this again goes to the base class instead
        // of fetching a second time.
        if (TextUtil.isEmpty(url) && TextUtil.isEmpty(html)) {
            loadDetail(messageId)
        } else {
            super.loadContent()
        }
    }

    fun loadDetail(msgId: String?) {
        // A null id does nothing at all: no progress is shown and no request is sent.
        msgId?.let { msgId ->
            if (!isProgressShowing()) showProgress()
            ServiceLocator.createService(WalletApi2::class.java)
                .getSystemMessage(DeviceUtil.getDeviceId(), msgId, from)
                .compose(ServiceLocator.forProvider(this))
                .subscribe(object : ServiceLocator.HttpObserver<HttpResult<SystemMessageV2>>(this) {
                    override fun onSuccess(result: HttpResult<SystemMessageV2>) {
                        if (result.code == 0) {
                            with(result.data) {
                                // Type 1 opened from a push loads the remote url, while type 1
                                // from the app and every type 2 render the page html. Any other
                                // type changes no view and loads nothing, yet the unread event
                                // below is still posted.
                                when (type) {
                                    1 -> {
                                        if (from == "push") {
                                            findViewById<WebView>(R.id.webview).visibility = View.VISIBLE
                                            findViewById<LinearLayout>(R.id.ll_container).visibility = View.GONE
                                            this@SystemMessageDetailActivity.url = url
                                        } else {
                                            findViewById<WebView>(R.id.webview).visibility = View.VISIBLE
                                            findViewById<LinearLayout>(R.id.ll_container).visibility = View.GONE
                                            this@SystemMessageDetailActivity.html = page
                                        }
                                        this@SystemMessageDetailActivity.loadContent()
                                    }
                                    2 -> {
                                        findViewById<WebView>(R.id.webview).visibility = View.VISIBLE
                                        findViewById<LinearLayout>(R.id.ll_container).visibility = View.GONE
                                        this@SystemMessageDetailActivity.html = page
                                        this@SystemMessageDetailActivity.loadContent()
                                    }
                                }
                            }
                            // This is posted for every code-0 response, whatever the message type.
                            EventBus.getDefault().post(UpdateUnreadMsgCountEvent())
                        } else {
                            // A non-zero code is treated like a network failure: the error state
                            // is shown along with the server message.
                            this@SystemMessageDetailActivity.showError()
                            AppLogger.showToast(this, result.message)
                        }
                    }

                    override fun onError(responseThrowable: ApiException) {
                        this@SystemMessageDetailActivity.showError()
                        AppLogger.showToast(this, responseThrowable.message)
                    }
                })
        }
    }

    override fun getContentLayoutId(): Int {
        return R.layout.activity_system_message_detail
    }

    override fun getTitleId(): Int {
        return R.string.system_message_detail
    }

    companion object {
        fun start(context: Context, msgId: String, title: String) {
            val builder = Uri.Builder()
            builder.scheme("app")
            builder.authority("wallet.dallavan.com")
            builder.appendPath("systemMessage")
            builder.appendQueryParameter("title", title)
            builder.appendQueryParameter("msgId", msgId)
            builder.appendQueryParameter("from", "app")
            val intent = Intent()
            intent.action = Intent.ACTION_VIEW
            intent.data = builder.build()
            // An Application context has no task of its own, so Android requires
            // FLAG_ACTIVITY_NEW_TASK to start an activity from it.
            if (context is Application) intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
        }
    }
}
