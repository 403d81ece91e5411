/*
 * Runs one confirmation dialog for the alias operations chosen by OperateType: a memo step,
 * setting an alias as default, or deleting an alias. The constructor stores the address, the alias
 * record, the trade fee and the available balance. requestDatas fills the shared layout for the
 * chosen operation, then fills a fee section common to all of them. That section compares the
 * balance with the fee, and when the balance falls short it shows a warning and disables confirm.
 * Confirm dismisses the dialog and then notifies the optional OnConfirmClickListener; cancel only
 * dismisses.
 */
package com.dallavan.wallet.main.wallet.assetdetail.address;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.dallavan.wallet.R;
import com.dallavan.wallet.base.widget.dialog.base.BaseDialog;
import com.dallavan.wallet.base.widget.dialog.base.DialogPaddingParams;
import com.dallavan.wallet.util.BigDecimalUtil;
import com.dallavan.wallet.util.ScreenUtil;
import com.dallavan.wallet.main.find.dex.DexConfig;
import com.dallavan.wallet.mode.response.transfer.address.AddressAlias;

import java.util.HashMap;

@SuppressLint("ValidFragment")
public final class AliasOperateDialog extends BaseDialog {

  private OnConfirmClickListener confirmClickListener;
  private OperateType operateType;
  private String address;
  /**
   * May be null; the SET_DEFAULT and DELETE branches both check for that before reading it.
   */
  private AddressAlias addressAlias;
  private String tradeFee;
  private String availableBalance;
  /**
   * Only affects the MEMO title, choosing the required text when true and the optional text when
   * false.
   */
  private boolean isEditing;

  private HashMap findViewCache;

  @Override
  public int getContentLayoutId() {
    return R.layout.dialog_alias_operate;
  }

  @SuppressLint("ValidFragment")
  public AliasOperateDialog(
      OperateType operateDef,
      String address,
      AddressAlias addressAlias,
      String tradeFee,
      String available,
      boolean editing) {
    super();
    this.operateType = operateDef;
    this.address = address;
    this.addressAlias = addressAlias;
    this.tradeFee = tradeFee;
    this.availableBalance = available;
    this.isEditing = editing;
    // Sets both cancel flags inherited from BaseDialog to false for every instance of this dialog.
    this.mCanceledTouchOutside = false;
    this.mCanceledOnPressKeyBack = false;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    _$_clearFindViewByIdCache();
  }

  @Override
  public DialogPaddingParams createDialogPaddingParams() {
    DialogPaddingParams params = new DialogPaddingParams();
    // Left and right padding are both built from 0 dp; any other padding keeps what a new
    // DialogPaddingParams starts with.
    params.left = ScreenUtil.dp2px(0.0F);
    params.right = ScreenUtil.dp2px(0.0F);
    return params;
  }

  public final void setConfirmClickListener(OnConfirmClickListener onConfirmClickListener) {
    confirmClickListener = onConfirmClickListener;
  }

  @Override
  public void registerListener() {
    super.registerListener();
    View mContainerView = this.mContainerView;
    ((TextView) mContainerView.findViewById(R.id.tx_confirm))
        .setOnClickListener(
            new View.OnClickListener() {
              @Override
              public final void onClick(View it) {
                // Dismisses first, then notifies; with no listener set, confirm acts just like
                // cancel.
                AliasOperateDialog.this.dismiss();
                OnConfirmClickListener listener = confirmClickListener;
                if (listener != null) {
                  listener.onConfirmClick();
                }
              }
            });
    mContainerView = this.mContainerView;
    ((TextView) mContainerView.findViewById(R.id.tx_cancel))
        .setOnClickListener(
            new View.OnClickListener() {
              @Override
              public final void onClick(View view) {
                AliasOperateDialog.this.dismiss();
              }
            });
  }

  @Override
  public void requestDatas() {
    super.requestDatas();
    String suffix;
    // Starts true, and only the balance comparison after the switch can make it false; it drives
    // both the warning text and the confirm button.
    boolean isPayFeeEnough = true;
    int visible = View.VISIBLE;
    int gone = View.GONE;
    View mContainerView;
    TextView tvDefault;
    TextView textView;
    // A null operateType throws NullPointerException here. Any value not listed falls to default,
    // which leaves the operation-specific views as the layout defines them.
    switch (this.operateType) {
      case MEMO:
        mContainerView = this.mContainerView;
        textView = (TextView) mContainerView.findViewById(R.id.tx_title);
        textView.setText(getString(this.isEditing ? R.string.memo_required : R.string.memo_optional));
        mContainerView = this.mContainerView;
        textView = (TextView) mContainerView.findViewById(R.id.tx_operate_title);
        textView.setText(getString(R.string.address));
        mContainerView = this.mContainerView;
        textView = (TextView) mContainerView.findViewById(R.id.tx_operate_content);
        textView.setText(this.address);
        mContainerView = this.mContainerView;
        textView = (TextView) mContainerView.findViewById(R.id.tx_operate_content);
        textView.setVisibility(visible);
        mContainerView = this.mContainerView;
        textView = (TextView) mContainerView.findViewById(R.id.tx_default);
        textView.setVisibility(gone);
        break;
      case SET_DEFAULT:
        mContainerView = this.mContainerView;
        mContainerView = mContainerView.findViewById(R.id.tx_operate_title);
        TextView operateTitle = (TextView) mContainerView;
        // Only this branch resizes the operation title, to 14sp; the other branches keep the
        // layout's size.
        operateTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0F);
        mContainerView = this.mContainerView;
        textView = (TextView) mContainerView.findViewById(R.id.tx_title);
        textView.setText(this.getString(R.string.alias_set_default));
        mContainerView = this.mContainerView;
        textView = (TextView) mContainerView.findViewById(R.id.tx_operate_content);
        textView.setVisibility(gone);
        mContainerView = this.mContainerView;
        tvDefault = (TextView) mContainerView.findViewById(R.id.tx_default);
        tvDefault.setVisibility(gone);
        String prefix = this.getString(R.string.alias_set_default_prefix) + " ";
        AddressAlias currentAlias = this.addressAlias;
        String alias;
        // A missing alias record or a null alias becomes an empty string, so the text never shows
        // null and the alias span becomes zero-length.
        if (currentAlias == null || (alias = currentAlias.getAlias()) == null) {
          alias = "";
        }
        suffix = " " + this.getString(R.string.alias_set_default_suffix);
        int normalColor = Color.parseColor("#464c71");
        int aliasColor = Color.parseColor("#00093e");
        // The alias is highlighted between the surrounding prefix and suffix texts
        SpannableString spannable = new SpannableString(prefix + alias + suffix);
        int start = 0;
        int end = prefix.length();
        // The three spans tile the text without gaps; for
        // prefix "Set " (4) and alias "abc" (3), the ranges are [0,4), [4,7) and [7,end).
        spannable.setSpan(new ForegroundColorSpan(normalColor), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(
            new ForegroundColorSpan(aliasColor),
            prefix.length(),
            prefix.length() + alias.length(),
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Starts where the alias ends and runs to the full length, covering the space and the
        // suffix text.
        spannable.setSpan(
            new ForegroundColorSpan(normalColor),
            alias.length() + prefix.length(),
            spannable.length(),
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mContainerView = this.mContainerView;
        operateTitle = (TextView) mContainerView.findViewById(R.id.tx_operate_title);
        operateTitle.setText(spannable);
        break;
      case DELETE:
        mContainerView = this.mContainerView;
        tvDefault = (TextView) mContainerView.findViewById(R.id.tx_title);
        tvDefault.setText(getString(R.string.delete));
        mContainerView = this.mContainerView;
        tvDefault = (TextView) mContainerView.findViewById(R.id.tx_operate_title);
        tvDefault.setText(getString(R.string.delete));
        mContainerView = this.mContainerView;
        tvDefault = (TextView) mContainerView.findViewById(R.id.tx_operate_content);
        AddressAlias addressAlias = this.addressAlias;
        // With no alias record the content is set to null, which TextView shows as empty text.
        tvDefault.setText(addressAlias != null ? addressAlias.getAlias() : null);
        mContainerView = this.mContainerView;
        tvDefault = (TextView) mContainerView.findViewById(R.id.tx_operate_content);
        tvDefault.setVisibility(View.VISIBLE);
        mContainerView = this.mContainerView;
        tvDefault = (TextView) mContainerView.findViewById(R.id.tx_default);
        AddressAlias aliasInfo = this.addressAlias;
        int defaultVisibility;
        // The default marker shows only when an alias record exists and its getDefault returns
        // true.
        if (aliasInfo != null && aliasInfo.getDefault()) {
          defaultVisibility = visible;
        } else {
          defaultVisibility = gone;
        }

        tvDefault.setVisibility(defaultVisibility);
        break;
      default:
        break;
    }

    mContainerView = this.mContainerView;
    tvDefault = (TextView) mContainerView.findViewById(R.id.tx_trade_fee);
    // The fee and available rows are filled after the switch, so every operation type gets them,
    // each followed by the coin from DexConfig.
    tvDefault.setText(this.tradeFee + " " + DexConfig.getCoin());
    mContainerView = this.mContainerView;
    tvDefault = (TextView) mContainerView.findViewById(R.id.tx_available);
    tvDefault.setText(this.getString(R.string.available) + "： " + this.availableBalance + " " + DexConfig.getCoin());
    // Only a negative compare result counts as too little balance; a result of 0 leaves the fee
    // payable.
    if (BigDecimalUtil.compare(this.availableBalance, this.tradeFee) < 0) {
      isPayFeeEnough = false;
    }

    mContainerView = this.mContainerView;
    tvDefault = (TextView) mContainerView.findViewById(R.id.tx_can_not_pay_fee);
    int feeHintVisibility;
    if (isPayFeeEnough) {
      // 4 is View.INVISIBLE, so the hidden warning keeps its space and the layout does not shift
      // when the warning appears.
      feeHintVisibility = 4;
    } else {
      feeHintVisibility = visible;
    }

    tvDefault.setVisibility(feeHintVisibility);
    mContainerView = this.mContainerView;
    tvDefault = (TextView) mContainerView.findViewById(R.id.tx_confirm);
    // This enabled state is the only balance gate before the listener; the confirm click handler
    // does not check the balance again.
    tvDefault.setEnabled(isPayFeeEnough);
  }

  public void _$_clearFindViewByIdCache() {
    HashMap cache = this.findViewCache;
    if (cache != null) {
      cache.clear();
    }
  }

  public interface OnConfirmClickListener {
    void onConfirmClick();
  }
}
