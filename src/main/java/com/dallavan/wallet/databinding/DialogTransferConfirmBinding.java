/*
 * Gives typed, final references to the LinearLayout root of the dialog_transfer_confirm layout and
 * its twenty-one child views, so callers can fill in and wire up the dialog without repeated
 * lookups. Either inflate overload builds the view tree and hands it to bind. bind finds each
 * required child by id in a fixed order and calls the constructor only once all of them are
 * present. A caller that already holds an inflated tree can call bind directly. If any child is
 * absent, no instance is built and a NullPointerException names the first missing id; otherwise
 * every field is set once in the constructor and never changes.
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
 * An instance holds references into one specific view tree, so it keeps every one of those views
 * reachable for as long as the binding itself is referenced.
 */
public final class DialogTransferConfirmBinding implements ViewBinding {
  /**
   * Root of the bound tree; getRoot returns it, and every other field is a view found beneath it.
   */
  @NonNull
  public final LinearLayout rootView;

  /**
   * Filled from R.id.leadingView, not from an id named after the field, so renaming that id in the
   * layout must be matched in bind.
   */
  @NonNull
  public final ImageView firstImage;

  @NonNull
  public final ImageView secondImage;

  @NonNull
  public final RelativeLayout containerLayout;

  /**
   * Typed as the app's TextViewWithCustomFont; if the layout puts a plain TextView under
   * R.id.titleText, the typed assignment in bind throws ClassCastException.
   */
  @NonNull
  public final TextViewWithCustomFont titleText;

  @NonNull
  public final TextView labelFirst;

  @NonNull
  public final TextView labelSecond;

  @NonNull
  public final TextView labelThird;

  @NonNull
  public final TextView labelFourth;

  @NonNull
  public final TextView amountValue;

  @NonNull
  public final TextView feeValue;

  @NonNull
  public final TextView addressValue;

  @NonNull
  public final TextView totalValue;

  @NonNull
  public final TextView noteValue;

  @NonNull
  public final TextView timeValue;

  @NonNull
  public final TextView statusValue;

  @NonNull
  public final TextView extraValue;

  @NonNull
  public final TextView footerLabel;

  @NonNull
  public final TextView footerValue;

  @NonNull
  public final TextView cancelText;

  @NonNull
  public final TextView confirmText;

  @NonNull
  public final TextView helperText;

  /**
   * Only stores its arguments and makes no null or type checks, so code that calls it directly
   * instead of going through bind must supply all twenty-two views itself.
   */
  public DialogTransferConfirmBinding(@NonNull LinearLayout rootView, @NonNull ImageView firstImage,
      @NonNull ImageView secondImage, @NonNull RelativeLayout containerLayout,
      @NonNull TextViewWithCustomFont titleText, @NonNull TextView labelFirst,
      @NonNull TextView labelSecond, @NonNull TextView labelThird, @NonNull TextView labelFourth,
      @NonNull TextView amountValue, @NonNull TextView feeValue, @NonNull TextView addressValue,
      @NonNull TextView totalValue, @NonNull TextView noteValue, @NonNull TextView timeValue,
      @NonNull TextView statusValue, @NonNull TextView extraValue, @NonNull TextView footerLabel,
      @NonNull TextView footerValue, @NonNull TextView cancelText, @NonNull TextView confirmText,
      @NonNull TextView helperText) {
    this.rootView = rootView;
    this.firstImage = firstImage;
    this.secondImage = secondImage;
    this.containerLayout = containerLayout;
    this.titleText = titleText;
    this.labelFirst = labelFirst;
    this.labelSecond = labelSecond;
    this.labelThird = labelThird;
    this.labelFourth = labelFourth;
    this.amountValue = amountValue;
    this.feeValue = feeValue;
    this.addressValue = addressValue;
    this.totalValue = totalValue;
    this.noteValue = noteValue;
    this.timeValue = timeValue;
    this.statusValue = statusValue;
    this.extraValue = extraValue;
    this.footerLabel = footerLabel;
    this.footerValue = footerValue;
    this.cancelText = cancelText;
    this.confirmText = confirmText;
    this.helperText = helperText;
  }

  /**
   * Satisfies ViewBinding by returning the exact view bind received, so the whole dialog tree
   * hangs from this one view.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attachment, so the root's layout_ attributes are not applied
   * until some container adds it.
   */
  @NonNull
  public static DialogTransferConfirmBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogTransferConfirmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false and attaching by hand keeps the parent's layout params for the root while
    // leaving attachment optional; passing true to inflate would return the parent rather than the
    // root, and bind would then search the wrong view.
    View root = inflater.inflate(R.layout.dialog_transfer_confirm, parent, false);
    // attachToParent true needs a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Assumes rootView is the root of this layout. Children are searched only beneath it and in the
   * order listed below, so when several ids are missing the one reported is the earliest in this
   * sequence.
   */
  @NonNull
  public static DialogTransferConfirmBinding bind(@NonNull View rootView) {
    // Look up every required child; the first missing one leaves the block with its id set.
    int id;
    missingId: {
      id = R.id.leadingView;
      ImageView firstImage = ViewBindings.findChildViewById(rootView, id);
      if (firstImage == null) {
        break missingId;
      }

      id = R.id.secondImage;
      ImageView secondImage = ViewBindings.findChildViewById(rootView, id);
      if (secondImage == null) {
        break missingId;
      }

      id = R.id.containerLayout;
      RelativeLayout containerLayout = ViewBindings.findChildViewById(rootView, id);
      if (containerLayout == null) {
        break missingId;
      }

      id = R.id.titleText;
      TextViewWithCustomFont titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.labelFirst;
      TextView labelFirst = ViewBindings.findChildViewById(rootView, id);
      if (labelFirst == null) {
        break missingId;
      }

      id = R.id.labelSecond;
      TextView labelSecond = ViewBindings.findChildViewById(rootView, id);
      if (labelSecond == null) {
        break missingId;
      }

      id = R.id.labelThird;
      TextView labelThird = ViewBindings.findChildViewById(rootView, id);
      if (labelThird == null) {
        break missingId;
      }

      id = R.id.labelFourth;
      TextView labelFourth = ViewBindings.findChildViewById(rootView, id);
      if (labelFourth == null) {
        break missingId;
      }

      id = R.id.amountValue;
      TextView amountValue = ViewBindings.findChildViewById(rootView, id);
      if (amountValue == null) {
        break missingId;
      }

      id = R.id.feeValue;
      TextView feeValue = ViewBindings.findChildViewById(rootView, id);
      if (feeValue == null) {
        break missingId;
      }

      id = R.id.addressValue;
      TextView addressValue = ViewBindings.findChildViewById(rootView, id);
      if (addressValue == null) {
        break missingId;
      }

      id = R.id.totalValue;
      TextView totalValue = ViewBindings.findChildViewById(rootView, id);
      if (totalValue == null) {
        break missingId;
      }

      id = R.id.noteValue;
      TextView noteValue = ViewBindings.findChildViewById(rootView, id);
      if (noteValue == null) {
        break missingId;
      }

      id = R.id.timeValue;
      TextView timeValue = ViewBindings.findChildViewById(rootView, id);
      if (timeValue == null) {
        break missingId;
      }

      id = R.id.statusValue;
      TextView statusValue = ViewBindings.findChildViewById(rootView, id);
      if (statusValue == null) {
        break missingId;
      }

      id = R.id.extraValue;
      TextView extraValue = ViewBindings.findChildViewById(rootView, id);
      if (extraValue == null) {
        break missingId;
      }

      id = R.id.footerLabel;
      TextView footerLabel = ViewBindings.findChildViewById(rootView, id);
      if (footerLabel == null) {
        break missingId;
      }

      id = R.id.footerValue;
      TextView footerValue = ViewBindings.findChildViewById(rootView, id);
      if (footerValue == null) {
        break missingId;
      }

      id = R.id.cancelText;
      TextView cancelText = ViewBindings.findChildViewById(rootView, id);
      if (cancelText == null) {
        break missingId;
      }

      id = R.id.confirmText;
      TextView confirmText = ViewBindings.findChildViewById(rootView, id);
      if (confirmText == null) {
        break missingId;
      }

      // helperText is the last check, so reaching the return means all twenty-one lookups
      // succeeded.
      id = R.id.helperText;
      TextView helperText = ViewBindings.findChildViewById(rootView, id);
      if (helperText == null) {
        break missingId;
      }

      // The cast to LinearLayout comes only after every child is found, so a root of the wrong
      // type surfaces as a ClassCastException rather than as a missing-view error.
      return new DialogTransferConfirmBinding((LinearLayout) rootView, firstImage, secondImage,
          containerLayout, titleText, labelFirst, labelSecond, labelThird, labelFourth, amountValue,
          feeValue, addressValue, totalValue, noteValue, timeValue, statusValue, extraValue,
          footerLabel, footerValue, cancelText, confirmText, helperText);
    }
    // Every value id can hold here was taken from R.id above, so getResourceName receives an id
    // that the app's resources define.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing child is reported as a NullPointerException carrying the full resource name, for
    // example "com.dallavan.wallet:id/feeValue".
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
