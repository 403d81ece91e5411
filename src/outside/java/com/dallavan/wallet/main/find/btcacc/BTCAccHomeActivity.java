/*
 * Lets the user type a transaction id, asks WalletApiNew for that transaction's acceleration
 * status on every edit, and reflects the answer in an error line and a confirm button. Typing
 * calls queryTxStatus(false). On status 1 that call enables confirm and wires it to
 * queryTxStatus(true), and the second query opens BTCAccEstimateActivity with the returned
 * estimate. Each response is checked against the field's current text, so only the latest input
 * updates the views. A DownloadStatusEvent clears the field, and the text watcher then resets the
 * screen. The question text opens an explanation dialog and the right icon opens the record list.
 */
package com.dallavan.wallet.main.find.btcacc;

import events.DownloadStatusEvent;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dallavan.wallet.R;
import com.dallavan.wallet.base.component.BaseActionbarActivity;
import com.walletconnect.ServiceLocator;
import com.walletconnect.ApiException;
import com.walletconnect.ServiceLocator.HttpObserver;
import com.dallavan.wallet.base.http.HttpResult;
import com.dallavan.wallet.mode.response.btcacc.BTCAccTxStatus;
import com.dallavan.wallet.mode.response.btcacc.ExistTxAccel;
import com.dallavan.wallet.mode.response.btcacc.TxAccelEstimate;
import com.dallavan.wallet.widget.CommonBottomDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import extensions.ToastExtensions;

import utils.AppContext;
import utils.ClickUtils;
import utils.SharedPrefsHelper;
import utils.UuidGenerator;

import listeners.SimpleTextWatcher;

import api.WalletApiNew;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class BTCAccHomeActivity
    extends BaseActionbarActivity
{
    public static final BTCAccHomeActivity.Companion companion;
    /**
     * Generated once per activity instance in the constructor and sent with every status query
     * made from this screen.
     */
    private final String requestTag;

    static {
        companion = new BTCAccHomeActivity.Companion(null);
    }

    public BTCAccHomeActivity() {
        this.requestTag = UuidGenerator.generate();
    }

    public static final void launch(Context context) {
        companion.launch(context);
    }

    /**
     * Maps the server status code to the error line and the confirm button. Codes 2, 3 and 6 show
     * a message and disable confirm. Code 1 hides the message and enables confirm. Any other code
     * leaves both views as they were. z decides whether a status-1 answer launches the estimate
     * screen or only arms the confirm button.
     */
    private final void showTxStatus(BTCAccTxStatus txStatus, boolean z) {
        switch (txStatus.getTx_status()) {
            default: {
                break;
            }
            case 6: {
                ((TextView)this.findViewById(R.id.tx_error)).setText(this.getString(2131755187));
                ((TextView)this.findViewById(R.id.tx_error)).setVisibility(0);
                ((TextView)this.findViewById(R.id.tx_confirm)).setEnabled(false);
                return;
            }
            // For code 3 the message depends on the existing acceleration: its status 4 or 5 picks
            // a separate string. Any other status, or a missing acceleration, falls through to the
            // same message that code 6 uses.
            case 3: {
                ExistTxAccel existTxAccel = txStatus.getExist_tx_accel();
                if (existTxAccel != null) {
                    switch (existTxAccel.getStatus()) {
                        default: {
                            break;
                        }
                        case 4:
                        case 5: {
                            ((TextView)this.findViewById(R.id.tx_error)).setText(this.getString(2131755189));
                            ((TextView)this.findViewById(R.id.tx_error)).setVisibility(0);
                            ((TextView)this.findViewById(R.id.tx_confirm)).setEnabled(false);
                            return;
                        }
                    }
                }
                ((TextView)this.findViewById(R.id.tx_error)).setText(this.getString(2131755187));
                ((TextView)this.findViewById(R.id.tx_error)).setVisibility(0);
                ((TextView)this.findViewById(R.id.tx_confirm)).setEnabled(false);
                return;
            }
            case 2: {
                ((TextView)this.findViewById(R.id.tx_error)).setText(this.getString(2131755188));
                ((TextView)this.findViewById(R.id.tx_error)).setVisibility(0);
                ((TextView)this.findViewById(R.id.tx_confirm)).setEnabled(false);
                return;
            }
            // Visibility 4 is View.INVISIBLE, so the error line keeps its space in the layout. If
            // the estimate is missing, confirm stays enabled but this branch sets no click
            // listener on it.
            case 1: {
                ((TextView)this.findViewById(R.id.tx_error)).setVisibility(4);
                ((TextView)this.findViewById(R.id.tx_confirm)).setEnabled(true);
                TxAccelEstimate txAccelEstimate = txStatus.getTx_accel_estimate();
                if (txAccelEstimate != null) {
                    // z is true only for queries started from the confirm button, so the estimate
                    // screen opens on confirm and never while the user is typing.
                    if (z) {
                        BTCAccEstimateActivity.companion.launch(this, txAccelEstimate);
                        return;
                    }
                    // Only the local millisecond clock is divided by 1000 before the subtraction.
                    // For example, a getTime of 1500 with a local 1498000 ms stores 1500 - 1498 =
                    // 2.
                    long l = txAccelEstimate.getTime();
                    long l1 = System.currentTimeMillis();
                    // offset in seconds between the server time and the local clock
                    SharedPrefsHelper.getInstance(AppContext.get())
                            .edit()
                            .putLong("sp_diff_time", l - l1 / 1000)
                            .apply();
                    ((TextView)this.findViewById(R.id.tx_confirm)).setOnClickListener(view -> BTCAccHomeActivity.onConfirmClick(this, view));
                    return;
                }
            }
        }
    }

    private static final void onConfirmClick(BTCAccHomeActivity activity, View view) {
        activity.queryTxStatus(true);
    }

    /**
     * Taps that ClickUtils.isFastClick reports as too quick are dropped before the dialog is
     * built.
     */
    private static final void onQuestionClick(BTCAccHomeActivity activity, View view) {
        if (ClickUtils.isFastClick(view)) {
            return;
        }
        new CommonBottomDialog(
                        activity.getString(R.string.btc_acc),
                        activity.getString(R.string.btc_acc_explain),
                        null,
                        4,
                        null)
                .show(activity.getSupportFragmentManager());
    }

/**
 * Delivered on the main thread, so it may touch views. Clearing the field fires the watcher's
 * afterTextChanged, which calls queryTxStatus(false) with an empty id and so hides the error and
 * disables confirm.
 */
@Subscribe(
      threadMode = ThreadMode.MAIN
   )
   public final void downloadStatusError(DownloadStatusEvent event) {
      ((EditText)this.findViewById(R.id.et_tx_id)).getText().clear();
   }

   /**
    * Reads the id from et_tx_id and treats a missing view, editable or string as an empty id. An
    * empty id only resets the two views and sends no request. isShow is carried unchanged to
    * showTxStatus.
    */
   public final void queryTxStatus(final boolean isShow) {
      String txId = "";
      EditText txIdView = (EditText)this.findViewById(R.id.et_tx_id);
      if (txIdView != null) {
         Editable editable = txIdView.getText();
         if (editable != null) {
            String text = editable.toString();
            if (text != null) {
               txId = text;
            }
         }
      }

      if (TextUtils.isEmpty(txId)) {
         ((TextView)this.findViewById(R.id.tx_error)).setVisibility(4);
         ((TextView)this.findViewById(R.id.tx_confirm)).setEnabled(false);
      } else {
         WalletApiNew api = ServiceLocator.createService(WalletApiNew.class);
         // Captured so the callback can compare the id this request was made for with the field's
         // text at the time the response arrives.
         final String requestedTxId = txId;
         WalletApiNew.DefaultImpls.getTxStatus$default(api, txId, this.requestTag, "BCH", false, 8, null)
               .compose(ServiceLocator.forProvider(this))
               .subscribe(new HttpObserver<HttpResult<BTCAccTxStatus>>(this) {
               // A failed request shows the error text and leaves the screen in the same reset
               // state as an empty id.
               @Override
               protected void onError(ApiException responseThrowable) {
                  ToastExtensions.showToast(this, responseThrowable.getMessage());
                  ((TextView)BTCAccHomeActivity.this.findViewById(R.id.tx_error)).setVisibility(4);
                  ((TextView)BTCAccHomeActivity.this.findViewById(R.id.tx_confirm)).setEnabled(false);
               }

               @Override
               protected void onSuccess(HttpResult<BTCAccTxStatus> httpResult) {
                  String currentTxId = ((EditText)BTCAccHomeActivity.this.findViewById(R.id.et_tx_id)).getText().toString();
                  // ignore responses for an input that has changed meanwhile
                  if (Intrinsics.areEqual(requestedTxId, currentTxId)) {
                     // Code 0 hands the data to showTxStatus. Any other code shows the server
                     // message and resets the views, the same way the error path does.
                     if (httpResult.getCode() == 0) {
                        BTCAccTxStatus data = httpResult.getData();
                        BTCAccHomeActivity.this.showTxStatus(data, isShow);
                     } else {
                        ToastExtensions.showToast(this, httpResult.getMessage());
                        ((TextView)BTCAccHomeActivity.this.findViewById(R.id.tx_error)).setVisibility(4);
                        ((TextView)BTCAccHomeActivity.this.findViewById(R.id.tx_confirm)).setEnabled(false);
                     }
                  }

               }
            });
      }

   }

   @Override
   protected int getContentLayoutId() {
      return 2131492903;
   }

   @Override
   protected int getRightLastIconId() {
      return 2131230939;
   }

   @Override
   protected int getTitleId() {
      return R.string.btc_acc;
   }

   /**
    * The right action bar icon opens the acceleration record list.
    */
   @Override
   protected void onRightLastIconClick(View view) {
      BTCAccRecordListActivity.companion.launch(this);
   }

   /**
    * The watcher queries on every edit, so each keystroke issues its own request, and responses
    * for older text are dropped in onSuccess.
    */
   @Override
   protected void registerListener() {
      super.registerListener();
      ((TextView)this.findViewById(R.id.tx_question)).setOnClickListener(view -> BTCAccHomeActivity.onQuestionClick(this, view));
      ((EditText)this.findViewById(R.id.et_tx_id)).addTextChangedListener(new SimpleTextWatcher() {
         @Override
         public void afterTextChanged(Editable editable) {
            BTCAccHomeActivity.this.queryTxStatus(false);
         }

         @Override
         public void onTextChanged(CharSequence sequence, int start, int before, int count) {
         }
      });
      EventBus.c().r(this);
   }

   public static final class Companion {
      private Companion() {
      }

      public Companion(DefaultConstructorMarker marker) {
         this();
      }

      /**
       * A null context is ignored rather than used to build the intent.
       */
      public final void launch(Context context) {
         if (context == null) {
            return;
         }
         Intent intent = new Intent(context, BTCAccHomeActivity.class);
         context.startActivity(intent);
      }
   }
}
