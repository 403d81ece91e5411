/*
 * Binds the view_share_content layout, a ConstraintLayout root with two ImageViews, two
 * LinearLayouts, several TextViews and one TextViewWithCustomFont. inflate creates the tree and
 * delegates to bind. bind resolves twelve children by ID in a fixed order and returns a holder
 * exposing all of them, or throws naming the first one absent. Every field is required; none is
 * optional.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dallavan.wallet.R;
import com.dallavan.wallet.base.widget.textview.TextViewWithCustomFont;

public final class ViewShareContentBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView logoIcon;

  @NonNull
  public final ImageView qrCodeIcon;

  @NonNull
  public final LinearLayout leftPanel;

  @NonNull
  public final LinearLayout rightPanel;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView description;

  /**
   * The view under font_text must be a TextViewWithCustomFont or a subclass. Otherwise the
   * assignment in bind throws ClassCastException.
   */
  @NonNull
  public final TextViewWithCustomFont brandText;

  @NonNull
  public final TextView amount;

  @NonNull
  public final TextView date;

  @NonNull
  public final TextView address;

  @NonNull
  public final TextView hint;

  public ViewShareContentBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView logoIcon,
      @NonNull ImageView qrCodeIcon, @NonNull LinearLayout leftPanel,
      @NonNull LinearLayout rightPanel, @NonNull TextView title, @NonNull TextView subtitle,
      @NonNull TextView description, @NonNull TextViewWithCustomFont brandText,
      @NonNull TextView amount, @NonNull TextView date, @NonNull TextView address,
      @NonNull TextView hint) {
    this.rootView = rootView;
    this.logoIcon = logoIcon;
    this.qrCodeIcon = qrCodeIcon;
    this.leftPanel = leftPanel;
    this.rightPanel = rightPanel;
    this.title = title;
    this.subtitle = subtitle;
    this.description = description;
    this.brandText = brandText;
    this.amount = amount;
    this.date = date;
    this.address = address;
    this.hint = hint;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewShareContentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewShareContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflated root is never attached during inflation, only afterwards on request, so when
    // attachToParent is true parent must not be null.
    View root = inflater.inflate(R.layout.view_share_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewShareContentBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before each of the twelve lookups, and the first null breaks out with id
    // naming that view. If both description and address are missing, description is reported.
    missingId: {
      id = R.id.logo_icon;
      ImageView logoIcon = ViewBindings.findChildViewById(rootView, id);
      if (logoIcon == null) {
        break missingId;
      }

      // Several fields take IDs whose names differ from the field: qrCodeIcon from third_image,
      // rightPanel from container_layout and subtitle from warning_text. Likewise brandText comes
      // from font_text, amount from detail_text05, date from txt_account_name and hint from
      // coin_name_tv.
      id = R.id.third_image;
      ImageView qrCodeIcon = ViewBindings.findChildViewById(rootView, id);
      if (qrCodeIcon == null) {
        break missingId;
      }

      id = R.id.left_panel;
      LinearLayout leftPanel = ViewBindings.findChildViewById(rootView, id);
      if (leftPanel == null) {
        break missingId;
      }

      id = R.id.container_layout;
      LinearLayout rightPanel = ViewBindings.findChildViewById(rootView, id);
      if (rightPanel == null) {
        break missingId;
      }

      id = R.id.title_2;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.warning_text;
      TextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.font_text;
      TextViewWithCustomFont brandText = ViewBindings.findChildViewById(rootView, id);
      if (brandText == null) {
        break missingId;
      }

      id = R.id.detail_text05;
      TextView amount = ViewBindings.findChildViewById(rootView, id);
      if (amount == null) {
        break missingId;
      }

      id = R.id.txt_account_name;
      TextView date = ViewBindings.findChildViewById(rootView, id);
      if (date == null) {
        break missingId;
      }

      id = R.id.address;
      TextView address = ViewBindings.findChildViewById(rootView, id);
      if (address == null) {
        break missingId;
      }

      id = R.id.coin_name_tv;
      TextView hint = ViewBindings.findChildViewById(rootView, id);
      if (hint == null) {
        break missingId;
      }

      // The root cast to ConstraintLayout runs only after all children are found, so a missing
      // child is reported ahead of a wrong root type.
      return new ViewShareContentBinding((ConstraintLayout) rootView, logoIcon, qrCodeIcon,
          leftPanel, rightPanel, title, subtitle, description, brandText, amount, date, address,
          hint);
    }
    // getResourceName converts the numeric ID into its resource name for the message. Only one
    // missing view is ever reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
