/*
 * Centered alert dialog that shows a message given at creation and reports a confirm tap to a
 * listener. newInstance stores the message in the arguments bundle, requestDatas reads it into the
 * tips view, and onClick dismisses the dialog before calling the listener.
 */
package com.dallavan.wallet.main.wallet.transfer.base;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.dallavan.wallet.R;
import com.dallavan.wallet.base.widget.dialog.base.BaseDialog;
import com.dallavan.wallet.base.widget.dialog.base.DialogPaddingParams;

import util.DensityUtils;

public final class CustomFeeMoreThanLimitDialog extends BaseDialog {
  /**
   * Bundle key shared by newInstance and requestDatas.
   */
  private static final String MESSAGE_KEY = "remind";
  /**
   * Optional; when it is unset, the confirm button only dismisses the dialog.
   */
  private ConfirmClickListener confirmListener;

  public final void setConfirmListener(ConfirmClickListener confirmListener) {
    this.confirmListener = confirmListener;
  }

  @Override
  protected int getWindowAnimation() {
    return 0;
  }

  @Override
  protected int getDialogLocation() {
    return Gravity.CENTER;
  }

  @Override
  protected int getContentLayoutId() {
    return R.layout.dialog_custom_gaslimit_more_limit_alert;
  }

  @Override
  protected void requestDatas() {
    super.requestDatas();
    Bundle bundle = getArguments();
    // A missing bundle or key sets the tips text to null.
    String remind = bundle == null ? null : bundle.getString(MESSAGE_KEY);
    TextView txAlertTips = mContainerView.findViewById(R.id.tx_base_alert_tips);
    txAlertTips.setText(remind);
  }

  @Override
  protected void registerListener() {
    super.registerListener();
    TextView txAlertPositive = mContainerView.findViewById(R.id.tx_base_alert_positive);
    // Clicks go to this dialog's own onClick.
    txAlertPositive.setOnClickListener(this);
  }

  @Override
  protected DialogPaddingParams createDialogPaddingParams() {
    DialogPaddingParams params = new DialogPaddingParams();
    // Only the left and right padding are set, each 30dp.
    params.left = DensityUtils.dp2px(30.0F);
    params.right = DensityUtils.dp2px(30.0F);
    return params;
  }

  @Override
  public void onClick(View v) {
    int viewId = v.getId();
    if (viewId == R.id.cancel_btn) {
      dismiss();
    } else if (viewId == R.id.tx_base_alert_positive) {
      // dismiss is called before the callback, so the listener runs with the dialog already
      // closing.
      dismiss();
      if (confirmListener != null) {
        confirmListener.onConfirmClick();
      }
    }
  }

  public interface ConfirmClickListener {
    void onConfirmClick();
  }

  public static final Companion Companion = new Companion();

  public static final class Companion {

    private Companion() {
    }

    /**
     * Creates the dialog with the message in its arguments, where requestDatas later reads it.
     */
    public final CustomFeeMoreThanLimitDialog newInstance(String remind) {
      CustomFeeMoreThanLimitDialog remindDialog = new CustomFeeMoreThanLimitDialog();
      Bundle bundle = new Bundle();
      bundle.putString(MESSAGE_KEY, remind);
      remindDialog.setArguments(bundle);
      return remindDialog;
    }
  }
}
