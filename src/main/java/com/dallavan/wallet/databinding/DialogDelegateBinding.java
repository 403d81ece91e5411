/*
 * Holds direct references to the views of the dialog_delegate layout so that callers can fill them
 * in without looking them up again. A caller either inflates the layout through one of the two
 * inflate methods, both of which end in bind, or hands an already inflated root straight to bind.
 * bind looks up sixteen child views in a fixed order and builds the binding only when every one of
 * them is found. The first absent view stops the search and raises an exception that names its
 * resource. The root must be a LinearLayout, because bind casts it to one.
 */
package com.dallavan.wallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dallavan.wallet.R;
import com.dallavan.wallet.base.widget.textview.TextViewWithCustomFont;

/**
 * Immutable once built: all seventeen fields are final and are set once by the constructor.
 */
public final class DialogDelegateBinding implements ViewBinding {
  /**
   * The layout's top view; getRoot hands back this same instance.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final RelativeLayout container;

  @NonNull
  public final TextViewWithCustomFont titleText;

  @NonNull
  public final TextView labelFirst;

  @NonNull
  public final TextView labelSecond;

  @NonNull
  public final TextView labelThird;

  @NonNull
  public final TextView valueFirst;

  @NonNull
  public final TextView valueSecond;

  @NonNull
  public final TextViewWithCustomFont amountText;

  @NonNull
  public final TextView feeText;

  @NonNull
  public final TextViewWithCustomFont balanceText;

  @NonNull
  public final TextView addressText;

  @NonNull
  public final TextView timeText;

  @NonNull
  public final TextViewWithCustomFont statusText;

  @NonNull
  public final TextView noteText;

  @NonNull
  public final TextView txConfirm;

  /**
   * Stores the given views exactly as passed and checks none of them; bind is the path that
   * ensures each argument was actually found.
   */
  public DialogDelegateBinding(@NonNull LinearLayout rootView, @NonNull ImageView icon,
      @NonNull RelativeLayout container, @NonNull TextViewWithCustomFont titleText,
      @NonNull TextView labelFirst, @NonNull TextView labelSecond, @NonNull TextView labelThird,
      @NonNull TextView valueFirst, @NonNull TextView valueSecond,
      @NonNull TextViewWithCustomFont amountText, @NonNull TextView feeText,
      @NonNull TextViewWithCustomFont balanceText, @NonNull TextView addressText,
      @NonNull TextView timeText, @NonNull TextViewWithCustomFont statusText,
      @NonNull TextView noteText,
      @NonNull TextView txConfirm) {
    this.rootView = rootView;
    this.icon = icon;
    this.container = container;
    this.titleText = titleText;
    this.labelFirst = labelFirst;
    this.labelSecond = labelSecond;
    this.labelThird = labelThird;
    this.valueFirst = valueFirst;
    this.valueSecond = valueSecond;
    this.amountText = amountText;
    this.feeText = feeText;
    this.balanceText = balanceText;
    this.addressText = addressText;
    this.timeText = timeText;
    this.statusText = statusText;
    this.noteText = noteText;
    this.txConfirm = txConfirm;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogDelegateBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout_ attributes get no container to resolve
    // against and are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogDelegateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that inflate returns the layout's own root and not parent. When a
    // parent is given, it still supplies the layout params.
    View root = inflater.inflate(R.layout.dialog_delegate, parent, false);
    // Attaching is done by hand after inflation and before binding. If bind then throws, the root
    // has already been added to parent.
    if (attachToParent) {
      parent.addView(root);
    }
    // A binding is returned only if bind finds every required child, so a caller never receives
    // one with a field left unset.
    return bind(root);
  }

  @NonNull
  public static DialogDelegateBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that the first missing view can be reported by name.
    int id;
    // Each failed lookup breaks out of this labelled block straight to the error path below. The
    // only other way out of the block is the return, so the throw runs only when a view was
    // missing.
    missingId: {
      id = R.id.icon;
      // findChildViewById searches below rootView rather than rootView itself, and returns null
      // when no view has the id.
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.container;
      RelativeLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.title_text;
      TextViewWithCustomFont titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.label_first;
      TextView labelFirst = ViewBindings.findChildViewById(rootView, id);
      if (labelFirst == null) {
        break missingId;
      }

      id = R.id.label_second;
      TextView labelSecond = ViewBindings.findChildViewById(rootView, id);
      if (labelSecond == null) {
        break missingId;
      }

      id = R.id.label_third;
      TextView labelThird = ViewBindings.findChildViewById(rootView, id);
      if (labelThird == null) {
        break missingId;
      }

      id = R.id.value_first;
      TextView valueFirst = ViewBindings.findChildViewById(rootView, id);
      if (valueFirst == null) {
        break missingId;
      }

      id = R.id.value_second;
      TextView valueSecond = ViewBindings.findChildViewById(rootView, id);
      if (valueSecond == null) {
        break missingId;
      }

      id = R.id.amount_text;
      TextViewWithCustomFont amountText = ViewBindings.findChildViewById(rootView, id);
      if (amountText == null) {
        break missingId;
      }

      id = R.id.fee_text;
      TextView feeText = ViewBindings.findChildViewById(rootView, id);
      if (feeText == null) {
        break missingId;
      }

      id = R.id.balance_text;
      TextViewWithCustomFont balanceText = ViewBindings.findChildViewById(rootView, id);
      if (balanceText == null) {
        break missingId;
      }

      id = R.id.address_text;
      TextView addressText = ViewBindings.findChildViewById(rootView, id);
      if (addressText == null) {
        break missingId;
      }

      id = R.id.time_text;
      TextView timeText = ViewBindings.findChildViewById(rootView, id);
      if (timeText == null) {
        break missingId;
      }

      id = R.id.status_text;
      TextViewWithCustomFont statusText = ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      id = R.id.note_text;
      TextView noteText = ViewBindings.findChildViewById(rootView, id);
      if (noteText == null) {
        break missingId;
      }

      id = R.id.tx_confirm;
      TextView txConfirm = ViewBindings.findChildViewById(rootView, id);
      if (txConfirm == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's top view is not a LinearLayout. The
      // arguments must stay in constructor order, because most of them share the TextView type and
      // a swapped pair would still compile.
      return new DialogDelegateBinding((LinearLayout) rootView, icon, container, titleText,
          labelFirst, labelSecond, labelThird, valueFirst, valueSecond, amountText, feeText,
          balanceText, addressText, timeText, statusText, noteText,
          txConfirm);
    }
    // id still holds the id of the lookup that failed. For example, if only tx_confirm is missing,
    // every earlier check passes and the message carries tx_confirm's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
