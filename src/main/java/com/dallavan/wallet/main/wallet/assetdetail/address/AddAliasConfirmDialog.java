/*
 * Shows a centered confirmation dialog that summarizes a new address alias: the alias text, the
 * trade fee and the features fee, each fee labeled with the coin from DexConfig, and a default
 * marker. The constructor stores all shown values up front. requestDatas copies them into the
 * views. registerListener wires the confirm button so that it closes the dialog and then calls the
 * optional OnConfirmClickListener given through setConfirmClickListener.
 */
package com.dallavan.wallet.main.wallet.assetdetail.address;

import android.annotation.SuppressLint;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.dallavan.wallet.R;
import com.dallavan.wallet.base.widget.dialog.base.BaseDialog;
import com.dallavan.wallet.base.widget.textview.TextViewWithCustomFont;
import com.dallavan.wallet.util.ClickUtil;
import com.dallavan.wallet.main.find.dex.DexConfig;

import java.util.HashMap;

@SuppressLint("ValidFragment")
public final class AddAliasConfirmDialog extends BaseDialog {
  private OnConfirmClickListener confirmClickListener;

  private String alias;
  private String tradeFee;
  private String featuresFee;
  private boolean isDefault;
  private HashMap findViewCache;

  /**
   * Values are stored exactly as passed; the fees stay strings and are never parsed or checked
   * here.
   */
  public AddAliasConfirmDialog(
      String alias, String tradeFee, String featuresFee, boolean isDefault) {
    super();
    this.alias = alias;
    this.tradeFee = tradeFee;
    this.featuresFee = featuresFee;
    this.isDefault = isDefault;
  }

  @Override
  public int getContentLayoutId() {
    return R.layout.dialog_add_alias_confirm;
  }

  @Override
  public int getWindowAnimation() {
    return 0;
  }

  @Override
  public int getDialogLocation() {
    return Gravity.CENTER;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Empties findViewCache after the base teardown has run; a null cache is skipped.
    _$_clearFindViewByIdCache();
  }

  @Override
  public void registerListener() {
    super.registerListener();
    View mContainerView = this.mContainerView;
    ((TextView) mContainerView.findViewById(R.id.tx_confirm))
        .setOnClickListener(
            new View.OnClickListener() {
              @Override
              public final void onClick(View view) {
                // A click that ClickUtil.isFastClick flags returns at once, so that click neither
                // dismisses the dialog nor reaches the listener.
                if (ClickUtil.isFastClick(view)) return;
                // Dismissal comes first and the listener is notified afterwards; with no listener
                // set, the click only dismisses.
                AddAliasConfirmDialog.this.dismiss();
                OnConfirmClickListener listener = confirmClickListener;
                if (listener != null) {
                  listener.onConfirmClick();
                }
              }
            });
  }

  @Override
  public void requestDatas() {
    super.requestDatas();
    View mContainerView = this.mContainerView;
    // Each view is looked up fresh in mContainerView. The casts need the layout to use
    // TextViewWithCustomFont for the alias and both fee ids, or a ClassCastException is thrown.
    TextView textView = (TextViewWithCustomFont) mContainerView.findViewById(R.id.tx_address_alias);
    textView.setText(this.alias);
    mContainerView = this.mContainerView;
    textView = (TextViewWithCustomFont) mContainerView.findViewById(R.id.tx_trade_fee);
    textView.setText(this.tradeFee);
    mContainerView = this.mContainerView;
    TextView plainTextView = (TextView) mContainerView.findViewById(R.id.tx_trade_fee_coin_type);
    // Both fee unit labels come from DexConfig.getCoin at display time, not from the constructor
    // arguments.
    plainTextView.setText(DexConfig.getCoin());
    mContainerView = this.mContainerView;
    textView = (TextViewWithCustomFont) mContainerView.findViewById(R.id.tx_features_fee);
    textView.setText(this.featuresFee);
    mContainerView = this.mContainerView;
    plainTextView = (TextView) mContainerView.findViewById(R.id.tx_features_fee_coin_type);
    plainTextView.setText(DexConfig.getCoin());
    mContainerView = this.mContainerView;
    plainTextView = (TextView) mContainerView.findViewById(R.id.tx_is_default);
    int visibility;
    // The default marker takes no layout space when the alias is not the default.
    if (this.isDefault) {
      visibility = View.VISIBLE;
    } else {
      visibility = View.GONE;
    }

    plainTextView.setVisibility(visibility);
  }

  public void _$_clearFindViewByIdCache() {
    HashMap cache = this.findViewCache;
    if (cache != null) {
      cache.clear();
    }
  }

  /**
   * The click handler reads the field when the click happens, so a listener set after the dialog
   * is shown is still used.
   */
  public final void setConfirmClickListener(OnConfirmClickListener onConfirmClickListener) {
    confirmClickListener = onConfirmClickListener;
  }

  public interface OnConfirmClickListener {
    void onConfirmClick();
  }
}
