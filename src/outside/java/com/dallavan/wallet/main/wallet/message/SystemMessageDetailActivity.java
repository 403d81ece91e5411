/*
 * Shows a system message in a hybrid web screen, opened through an app link whose query carries
 * from, msgId and title. handleIntent parses those values into fields. loadContent then either
 * hands an already known url or page to the base class or, when both are empty, fetches the
 * message by device id, msgId and from. A successful fetch sets page or url from the response,
 * calls loadContent again so the base class loads it, and posts a MessageRefreshEvent on the
 * default EventBus. Errors and non-zero result codes call onLoadFailed and show the server message
 * as a toast. Factory.openMessage builds the link for messages opened inside the app.
 */
package com.dallavan.wallet.main.wallet.message;

import event.MessageRefreshEvent;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.dallavan.wallet.R;
import com.walletconnect.ServiceLocator;
import com.walletconnect.ApiException;
import com.dallavan.wallet.base.http.HttpResult;
import com.dallavan.wallet.base.hybrid.BaseHybridActivity;
import com.dallavan.wallet.base.push.PushFromEnum;
import com.dallavan.wallet.mode.response.message.SystemMessageV2;

import toast.ToastUtils;

import org.greenrobot.eventbus.EventBus;

import utils.ChainInfo;
import utils.StringUtils;

import api.ApiService;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class SystemMessageDetailActivity extends BaseHybridActivity {

 public static final Factory factory = new Factory((DefaultConstructorMarker) null);
 /**
  * Name of a PushFromEnum value taken from the link; it decides between url and page for type 1
  * messages.
  */
 private String from;
 private String msgId;

 /**
  * These static accessors let the anonymous observer read from and write the inherited page and
  * url fields.
  */
 public static final String getFrom(SystemMessageDetailActivity systemMessageDetailActivity) {
   return systemMessageDetailActivity.from;
  }

 public static final void setPage(SystemMessageDetailActivity systemMessageDetailActivity, String str) {
   systemMessageDetailActivity.page = str;
  }

 public static final void setUrl(SystemMessageDetailActivity systemMessageDetailActivity, String str) {
   systemMessageDetailActivity.url = str;
  }

 @Override
 protected int getContentLayoutId() {
   return 2131492957;
  }

 @Override
 protected int getTitleId() {
   return 2131755984;
  }

 // Without a url or page to show, the message content is fetched first.
 @Override
 protected void loadContent() {
   // Example: the first call, with no url or page, triggers the fetch. After onSuccess sets page,
   // the same call goes to super.loadContent.
   if (StringUtils.isEmpty(url) && StringUtils.isEmpty(page)) {
    String msgId = this.msgId;
    // msgId is set only by handleIntent, so a link must have been handled before a fetch is
    // needed.
    if (msgId == null) {
     Intrinsics.throwUninitializedPropertyAccessException("msgId");
     throw null;
    }
    loadMessage(msgId);
   } else {
    super.loadContent();
   }
  }

 private final void loadMessage(String str) {
   if (str != null) {
    // Progress is shown only when isLoading reports false.
    if (!isLoading()) {
       showProgress();
    }
    ApiService apiService = (ApiService) ServiceLocator.createService(ApiService.class);
    String deviceId = ChainInfo.getDeviceId();
    Intrinsics.checkNotNullExpressionValue(deviceId, "getDeviceId()");
    String str2 = this.from;
     if (str2 == null) {
      Intrinsics.throwUninitializedPropertyAccessException("mFrom");
      throw null;
    }
    apiService.getSystemMessage(deviceId, str, str2).compose(ServiceLocator.forProvider(this)).subscribe(new ServiceLocator.HttpObserver<HttpResult<SystemMessageV2>>(this) {
     @Override
     protected void onError(ApiException responseThrowable) {
      Intrinsics.checkNotNullParameter(responseThrowable, "responseThrowable");
      SystemMessageDetailActivity.this.onLoadFailed();
      ToastUtils.showToast(SystemMessageDetailActivity.this, responseThrowable.getMessage());
     }

     @Override
     protected void onSuccess(HttpResult<SystemMessageV2> httpResult) {
      Intrinsics.checkNotNullParameter(httpResult, "httpResult");
      // Only code 0 counts as success; any other code is handled like a failed load.
      if (httpResult.getCode() == 0) {
       SystemMessageV2 data = httpResult.getData();
       int type = data.getType();
       // Type 2 always loads a page. A type other than 1 or 2 loads nothing but still posts the
       // refresh event.
       if (type != 1) {
        if (type == 2) {
         ((WebView) SystemMessageDetailActivity.this.findViewById(R.id.webview)).setVisibility(0);
         ((LinearLayout) SystemMessageDetailActivity.this.findViewById(R.id.ll_container)).setVisibility(8);
         setPage(SystemMessageDetailActivity.this, data.getPage());
         SystemMessageDetailActivity.this.loadContent();
        }
       } else {
        String from = getFrom(SystemMessageDetailActivity.this);
        if (from == null) {
         Intrinsics.throwUninitializedPropertyAccessException("mFrom");
         throw null;
        }
        // A type 1 message from a push uses the response url. From anywhere else, such as the
        // in-app link, it uses the page.
        if (Intrinsics.areEqual(from, PushFromEnum.push.name())) {
         ((WebView) SystemMessageDetailActivity.this.findViewById(R.id.webview)).setVisibility(0);
         ((LinearLayout) SystemMessageDetailActivity.this.findViewById(R.id.ll_container)).setVisibility(8);
         setUrl(SystemMessageDetailActivity.this, data.getUrl());
        } else {
         ((WebView) SystemMessageDetailActivity.this.findViewById(R.id.webview)).setVisibility(0);
         ((LinearLayout) SystemMessageDetailActivity.this.findViewById(R.id.ll_container)).setVisibility(8);
         setPage(SystemMessageDetailActivity.this, data.getPage());
        }
        SystemMessageDetailActivity.this.loadContent();
       }
       // Sent after any code 0 response so listeners can refresh message state.
       EventBus.getDefault().post(new MessageRefreshEvent());
      } else {
       SystemMessageDetailActivity.this.onLoadFailed();
       ToastUtils.showToast(SystemMessageDetailActivity.this, httpResult.getMessage());
      }
     }
    });
   }
  }

 @Override
 protected void handleIntent(Intent intent) {
   super.handleIntent(intent);
   Uri uri;
   if (intent == null) {
    uri = null;
   } else {
    uri = intent.getData();
   }
   // Without link data the fields stay unset, and a later fetch throws on msgId.
   if (uri == null) {
    return;
   }
   String fromParameter = uri.getQueryParameter("from");
   // from and msgId are both required; a link missing either one throws here.
   Intrinsics.checkNotNull(fromParameter);
   Intrinsics.checkNotNullExpressionValue(fromParameter, "uri.getQueryParameter(LinkInfo.PARAM_FROM)!!");
   this.from = fromParameter;
   String msgIdParameter = uri.getQueryParameter("msgId");
   Intrinsics.checkNotNull(msgIdParameter);
   Intrinsics.checkNotNullExpressionValue(msgIdParameter, "uri.getQueryParameter(LinkInfo.PARAM_MSG_ID)!!");
   this.msgId = msgIdParameter;
   title = uri.getQueryParameter("title");
   // A missing or empty title falls back to the default title string.
   if (StringUtils.isEmpty(title)) {
    title = getString(2131755984);
   }
  }

 public static final class Factory {
  private Factory() {
   }

  public Factory(DefaultConstructorMarker defaultConstructorMarker) {
    this();
   }

  public final void openMessage(Context context, String msgId, String title) {
   Intrinsics.checkNotNullParameter(context, "context");
   Intrinsics.checkNotNullParameter(msgId, "msgId");
   Intrinsics.checkNotNullParameter(title, "title");
   Uri.Builder builder = new Uri.Builder();
   builder.scheme("app");
   builder.authority("links.example");
   builder.appendPath("systemMessage");
   builder.appendQueryParameter("title", title);
   builder.appendQueryParameter("msgId", msgId);
   builder.appendQueryParameter("from", PushFromEnum.app.name());
   Intent intent = new Intent();
   intent.setAction("android.intent.action.VIEW");
   intent.setData(builder.build());
    // Only an Application context gets the extra launch flag; activity contexts start it with no
    // flags.
    if (context instanceof Application) {
    intent.setFlags(268435456);
   }
   context.startActivity(intent);
  }
 }

}
