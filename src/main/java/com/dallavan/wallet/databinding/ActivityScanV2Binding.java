/*
 * Holds typed references to the views of the scan layout, which include a QRCodeReaderView, a
 * PointsOverlayView and an overlay view along with flash, gallery, back, hint and title views.
 * inflate builds the layout and then calls bind, or bind is called on an existing root. bind
 * resolves the children in a fixed order and returns a binding only when all are found. On the
 * first missing id it throws a NullPointerException naming it. The root doubles as
 * parentContainer, so two fields point at the same RelativeLayout.
 */
package com.dallavan.wallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qrcodeview.PointsOverlayView;
import com.qrcodeview.QRCodeReaderView;
import com.dallavan.wallet.R;

public final class ActivityScanV2Binding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout centerLayout;

  @NonNull
  public final ImageView flashImage;

  @NonNull
  public final ImageView gallery;

  @NonNull
  public final ImageView imageBack;

  /**
   * The same object as rootView; bind fills it by casting the root, not by an id lookup.
   */
  @NonNull
  public final RelativeLayout parentContainer;

  @NonNull
  public final PointsOverlayView pointsOverlayView;

  /**
   * Filled from qrde_reader_view; the view there must be a QRCodeReaderView or the assignment in
   * bind throws ClassCastException.
   */
  @NonNull
  public final QRCodeReaderView qrdeReaderView;

  /**
   * Typed as a plain View, so any view class under qr_overlay_view is accepted.
   */
  @NonNull
  public final View qrOverlayView;

  @NonNull
  public final TextView textHint;

  @NonNull
  public final TextView title;

  public ActivityScanV2Binding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout centerLayout, @NonNull ImageView flashImage,
      @NonNull ImageView gallery, @NonNull ImageView imageBack,
      @NonNull RelativeLayout parentContainer, @NonNull PointsOverlayView pointsOverlayView,
      @NonNull QRCodeReaderView qrdeReaderView, @NonNull View qrOverlayView,
      @NonNull TextView textHint, @NonNull TextView title) {
    this.rootView = rootView;
    this.centerLayout = centerLayout;
    this.flashImage = flashImage;
    this.gallery = gallery;
    this.imageBack = imageBack;
    this.parentContainer = parentContainer;
    this.pointsOverlayView = pointsOverlayView;
    this.qrdeReaderView = qrdeReaderView;
    this.qrOverlayView = qrOverlayView;
    this.textHint = textHint;
    this.title = title;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityScanV2Binding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root has no container layout params and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityScanV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false stops the inflater from attaching; parent only supplies layout params, and addView
    // below requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_scan_v2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityScanV2Binding bind(@NonNull View rootView) {
    // id holds the last looked-up view so a missing one can be named in the exception.
    int id;
    // A null from any lookup breaks out of this block to the throw, leaving id at the failed
    // lookup so the message names it.
    missingId: {
      id = R.id.center_layout;
      RelativeLayout centerLayout = ViewBindings.findChildViewById(rootView, id);
      if (centerLayout == null) {
        break missingId;
      }

      id = R.id.flash_image;
      ImageView flashImage = ViewBindings.findChildViewById(rootView, id);
      if (flashImage == null) {
        break missingId;
      }

      id = R.id.gallery;
      ImageView gallery = ViewBindings.findChildViewById(rootView, id);
      if (gallery == null) {
        break missingId;
      }

      id = R.id.image_back;
      ImageView imageBack = ViewBindings.findChildViewById(rootView, id);
      if (imageBack == null) {
        break missingId;
      }

      // Cast here in the middle of the lookups because findChildViewById searches only beneath the
      // root; if the root is not a RelativeLayout, ClassCastException is thrown here, and any view
      // missing later in the order is not reported.
      RelativeLayout parentContainer = (RelativeLayout) rootView;

      id = R.id.points_overlay_view;
      // Assigning the lookup result casts it to PointsOverlayView, so a different view class under
      // points_overlay_view fails with ClassCastException, not the missing-view message.
      PointsOverlayView pointsOverlayView = ViewBindings.findChildViewById(rootView, id);
      if (pointsOverlayView == null) {
        break missingId;
      }

      id = R.id.qrde_reader_view;
      QRCodeReaderView qrdeReaderView = ViewBindings.findChildViewById(rootView, id);
      if (qrdeReaderView == null) {
        break missingId;
      }

      id = R.id.qr_overlay_view;
      View qrOverlayView = ViewBindings.findChildViewById(rootView, id);
      if (qrOverlayView == null) {
        break missingId;
      }

      id = R.id.text_hint;
      TextView textHint = ViewBindings.findChildViewById(rootView, id);
      if (textHint == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // rootView is passed twice in effect, once as the root and once as parentContainer, after
      // all nine child lookups have succeeded.
      return new ActivityScanV2Binding((RelativeLayout) rootView, centerLayout, flashImage, gallery,
          imageBack, parentContainer, pointsOverlayView, qrdeReaderView, qrOverlayView, textHint,
          title);
    }
    // Example: if title is the only missing view, all earlier lookups pass and the message names
    // title.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
