/*
 * Turns an inflated dialog_custom_fee_more_than_limit layout into a holder of its LinearLayout
 * root and two required TextViews. Both inflate overloads end in bind. It looks up each child by
 * id and throws a NullPointerException naming the first id it cannot find.
 */
package com.dallavan.wallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dallavan.wallet.R;

public final class DialogCustomFeeMoreThanLimitBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView txRemind;

  @NonNull
  public final TextView txBaseAlertPositive;

  private DialogCustomFeeMoreThanLimitBinding(@NonNull LinearLayout rootView,
      @NonNull TextView txRemind, @NonNull TextView txBaseAlertPositive) {
    this.rootView = rootView;
    this.txRemind = txRemind;
    this.txBaseAlertPositive = txBaseAlertPositive;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogCustomFeeMoreThanLimitBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCustomFeeMoreThanLimitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so the parent can supply layout params. If attachToParent is true and
    // parent is null, the call fails at addView.
    View root = inflater.inflate(R.layout.dialog_custom_fee_more_than_limit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCustomFeeMoreThanLimitBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets both lookups share one throw. Each break leaves id set to the view
    // that was missing; for example, a layout lacking only tx_base_alert_positive leaves id at
    // that id.
    missingId: {
      id = R.id.tx_remind;
      TextView txRemind = ViewBindings.findChildViewById(rootView, id);
      if (txRemind == null) {
        break missingId;
      }

      id = R.id.tx_base_alert_positive;
      TextView txBaseAlertPositive = ViewBindings.findChildViewById(rootView, id);
      if (txBaseAlertPositive == null) {
        break missingId;
      }

      return new DialogCustomFeeMoreThanLimitBinding((LinearLayout) rootView, txRemind,
          txBaseAlertPositive);
    }
    // The id is turned into its resource name only on this failure path, so a successful bind does
    // no name lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
