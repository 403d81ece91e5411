/*
 * Binds the activity_private_key_export layout, which contains two images, several text views and
 * one MTextView. inflate inflates the layout and passes its root to bind. bind resolves the ten
 * required children by id in a fixed sequence and returns a fully populated binding, or throws
 * with the resource name of the first id it could not find.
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

public final class ActivityPrivateKeyExportBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView qrCodeImage;

  @NonNull
  public final ImageView copyImage;

  @NonNull
  public final TextView warningText;

  @NonNull
  public final TextView keyText;

  @NonNull
  public final TextView titleText;

  /**
   * Declared as the app's MTextView, so the view with id text_fourteenth must be of that class, or
   * the lookup in bind fails with ClassCastException.
   */
  @NonNull
  public final MTextView privateKeyText;

  @NonNull
  public final TextView passwordText;

  @NonNull
  public final TextView tipText;

  @NonNull
  public final TextView copyButtonText;

  @NonNull
  public final TextView exportButtonText;

  public ActivityPrivateKeyExportBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView qrCodeImage, @NonNull ImageView copyImage, @NonNull TextView warningText,
      @NonNull TextView keyText, @NonNull TextView titleText, @NonNull MTextView privateKeyText,
      @NonNull TextView passwordText, @NonNull TextView tipText, @NonNull TextView copyButtonText,
      @NonNull TextView exportButtonText) {
    this.rootView = rootView;
    this.qrCodeImage = qrCodeImage;
    this.copyImage = copyImage;
    this.warningText = warningText;
    this.keyText = keyText;
    this.titleText = titleText;
    this.privateKeyText = privateKeyText;
    this.passwordText = passwordText;
    this.tipText = tipText;
    this.copyButtonText = copyButtonText;
    this.exportButtonText = exportButtonText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPrivateKeyExportBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPrivateKeyExportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching returns the layout root itself. Passing parent still lets its
    // layout params apply.
    View root = inflater.inflate(R.layout.activity_private_key_export, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPrivateKeyExportBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // Ids here are positional names such as image_first and txt_five. Each field's link to the
      // layout is only the id assigned right before its lookup, for example qrCodeImage to
      // image_first and copyImage to image_second.
      id = R.id.image_first;
      ImageView qrCodeImage = ViewBindings.findChildViewById(rootView, id);
      if (qrCodeImage == null) {
        break missingId;
      }

      id = R.id.image_second;
      ImageView copyImage = ViewBindings.findChildViewById(rootView, id);
      if (copyImage == null) {
        break missingId;
      }

      id = R.id.warning_text;
      TextView warningText = ViewBindings.findChildViewById(rootView, id);
      if (warningText == null) {
        break missingId;
      }

      id = R.id.text_second;
      TextView keyText = ViewBindings.findChildViewById(rootView, id);
      if (keyText == null) {
        break missingId;
      }

      // address_text is also the id that ActivityPrivateKeyAddressListBinding uses for its
      // titleText. Each binding searches only its own root, so the shared id causes no clash.
      id = R.id.address_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.text_fourteenth;
      MTextView privateKeyText = ViewBindings.findChildViewById(rootView, id);
      if (privateKeyText == null) {
        break missingId;
      }

      id = R.id.txt_five;
      TextView passwordText = ViewBindings.findChildViewById(rootView, id);
      if (passwordText == null) {
        break missingId;
      }

      id = R.id.txt_six;
      TextView tipText = ViewBindings.findChildViewById(rootView, id);
      if (tipText == null) {
        break missingId;
      }

      id = R.id.txt_seven;
      TextView copyButtonText = ViewBindings.findChildViewById(rootView, id);
      if (copyButtonText == null) {
        break missingId;
      }

      id = R.id.txt_eight;
      TextView exportButtonText = ViewBindings.findChildViewById(rootView, id);
      if (exportButtonText == null) {
        break missingId;
      }

      // Argument order must match the constructor. Seven of the arguments are plain TextViews, so
      // a misordering compiles and silently binds the wrong text.
      return new ActivityPrivateKeyExportBinding((LinearLayout) rootView, qrCodeImage, copyImage,
          warningText, keyText, titleText, privateKeyText, passwordText, tipText, copyButtonText,
          exportButtonText);
    }
    // If txt_eight is missing while all earlier views exist, id holds txt_eight's value and the
    // message ends in id/txt_eight.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
