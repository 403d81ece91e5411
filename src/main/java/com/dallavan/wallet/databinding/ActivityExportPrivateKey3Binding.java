/*
 * Gives typed access to the views of the activity_export_private_key3 layout: a LinearLayout root
 * and fifteen children found by id. Both inflate methods create the view tree and pass it to bind.
 * A caller that already has a root can call bind directly. bind looks up every child in a fixed
 * order and builds the object only when all fifteen are found. The fields are final and set once
 * in the constructor, so a binding never changes which views it points at.
 */
package com.dallavan.wallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dallavan.wallet.R;
import com.dallavan.wallet.widget.MTextView;

public final class ActivityExportPrivateKey3Binding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView imageFirst;

  @NonNull
  public final ImageView imageSecond;

  @NonNull
  public final LinearLayout contentLayout;

  /**
   * Holds the view with id warning_text, not a text_first id. Field names in this class often
   * differ from the layout ids, so check bind before renaming either one.
   */
  @NonNull
  public final TextView textFirst;

  @NonNull
  public final TextView textSecond;

  /**
   * Holds the view with id address_text. txAddress is a separate view with its own txAddress id.
   */
  @NonNull
  public final TextView textThird;

  /**
   * Holds the view with id text_fourteenth, typed as the app's MTextView rather than a plain
   * TextView.
   */
  @NonNull
  public final MTextView textView;

  @NonNull
  public final TextView txtFive;

  @NonNull
  public final TextView txtSix;

  @NonNull
  public final TextView txtSeven;

  @NonNull
  public final TextView txtEight;

  /**
   * Typed as MTextView, so code using this field can rely on MTextView members as well as TextView
   * ones.
   */
  @NonNull
  public final MTextView txPrivateKey;

  @NonNull
  public final TextView txAddress;

  @NonNull
  public final LinearLayout llLockTip;

  /**
   * Holds the view with id textSixth. It is looked up last in bind, after llLockTip.
   */
  @NonNull
  public final TextView textSixth;

  /**
   * Stores the views exactly as given and checks nothing. Only bind guarantees that each view was
   * found, so direct callers must supply non-null views themselves.
   */
  public ActivityExportPrivateKey3Binding(@NonNull LinearLayout rootView,
      @NonNull ImageView imageFirst, @NonNull ImageView imageSecond,
      @NonNull LinearLayout contentLayout, @NonNull TextView textFirst,
      @NonNull TextView textSecond, @NonNull TextView textThird, @NonNull MTextView textView,
      @NonNull TextView txtFive, @NonNull TextView txtSix, @NonNull TextView txtSeven,
      @NonNull TextView txtEight, @NonNull MTextView txPrivateKey, @NonNull TextView txAddress, @NonNull LinearLayout llLockTip, @NonNull TextView textSixth) {
    this.rootView = rootView;
    this.imageFirst = imageFirst;
    this.imageSecond = imageSecond;
    this.contentLayout = contentLayout;
    this.textFirst = textFirst;
    this.textSecond = textSecond;
    this.textThird = textThird;
    this.textView = textView;
    this.txtFive = txtFive;
    this.txtSix = txtSix;
    this.txtSeven = txtSeven;
    this.txtEight = txtEight;
    this.txPrivateKey = txPrivateKey;
    this.txAddress = txAddress;
    this.llLockTip = llLockTip;
    this.textSixth = textSixth;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the same LinearLayout that was passed to bind as the root.
    return rootView;
  }

  @NonNull
  public static ActivityExportPrivateKey3Binding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no LayoutParams from a container and is not attached anywhere.
    // The caller then sets it as content or adds it itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityExportPrivateKey3Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build LayoutParams that suit
    // parent. Adding the view is left to the check below.
    View root = inflater.inflate(R.layout.activity_export_private_key3, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true.
      parent.addView(root);
    }
    // bind runs after the view may have been added, so a missing child still throws even though
    // the root already sits in parent.
    return bind(root);
  }

  @NonNull
  public static ActivityExportPrivateKey3Binding bind(@NonNull View rootView) {
    // A missing view leaves the block with its id set for the error below.
    int id;
    // Lookups follow the constructor's field order and stop at the first null. If both image_first
    // and image_second are absent, only image_first is reported.
    missingId: {
      id = R.id.image_first;
      ImageView imageFirst = ViewBindings.findChildViewById(rootView, id);
      if (imageFirst == null) {
        break missingId;
      }

      id = R.id.image_second;
      ImageView imageSecond = ViewBindings.findChildViewById(rootView, id);
      if (imageSecond == null) {
        break missingId;
      }

      id = R.id.content_layout;
      LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.warning_text;
      TextView textFirst = ViewBindings.findChildViewById(rootView, id);
      if (textFirst == null) {
        break missingId;
      }

      id = R.id.text_second;
      TextView textSecond = ViewBindings.findChildViewById(rootView, id);
      if (textSecond == null) {
        break missingId;
      }

      id = R.id.address_text;
      TextView textThird = ViewBindings.findChildViewById(rootView, id);
      if (textThird == null) {
        break missingId;
      }

      id = R.id.text_fourteenth;
      MTextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      id = R.id.txt_five;
      TextView txtFive = ViewBindings.findChildViewById(rootView, id);
      if (txtFive == null) {
        break missingId;
      }

      id = R.id.txt_six;
      TextView txtSix = ViewBindings.findChildViewById(rootView, id);
      if (txtSix == null) {
        break missingId;
      }

      id = R.id.txt_seven;
      TextView txtSeven = ViewBindings.findChildViewById(rootView, id);
      if (txtSeven == null) {
        break missingId;
      }

      id = R.id.txt_eight;
      TextView txtEight = ViewBindings.findChildViewById(rootView, id);
      if (txtEight == null) {
        break missingId;
      }

      id = R.id.txPrivateKey;
      MTextView txPrivateKey = ViewBindings.findChildViewById(rootView, id);
      if (txPrivateKey == null) {
        break missingId;
      }

      id = R.id.txAddress;
      TextView txAddress = ViewBindings.findChildViewById(rootView, id);
      if (txAddress == null) {
        break missingId;
      }

      id = R.id.llLockTip;
      LinearLayout llLockTip = ViewBindings.findChildViewById(rootView, id);
      if (llLockTip == null) {
        break missingId;
      }

      id = R.id.textSixth;
      TextView textSixth = ViewBindings.findChildViewById(rootView, id);
      if (textSixth == null) {
        break missingId;
      }

      // The root of the layout must be a LinearLayout. Any other type throws ClassCastException
      // here, after every lookup has succeeded.
      return new ActivityExportPrivateKey3Binding((LinearLayout) rootView, imageFirst, imageSecond,
          contentLayout, textFirst, textSecond, textThird, textView, txtFive, txtSix, txtSeven,
          txtEight, txPrivateKey, txAddress, llLockTip, textSixth);
    }
    // getResourceName turns the numeric id into its full package:type/entry name. If txt_five is
    // the first view not found, the name ends in id/txt_five.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here means a caller never receives a binding with an empty field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
