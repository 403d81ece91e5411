/*
 * Gives typed access to the activity_app_lock layout: a RelativeLayout root with a ClearEditText
 * password field, a lock ImageView, two LinearLayouts and four TextViews. inflate creates the tree
 * and passes it to bind. bind resolves each required child by id and throws, naming the first one
 * it cannot find. Callers reach the views through final fields that share the root with whoever
 * attached it.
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
import com.dallavan.wallet.base.widget.ClearEditText;

public final class ActivityAppLockBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final ClearEditText passwordInput;

  @NonNull
  public final ImageView lockIcon;

  @NonNull
  public final LinearLayout firstLayout;

  @NonNull
  public final LinearLayout secondLayout;

  /**
   * Holds the same object as rootView, because bind takes it from the root itself rather than from
   * an id lookup.
   */
  @NonNull
  public final RelativeLayout container;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView descriptionText;

  @NonNull
  public final TextView hintText;

  @NonNull
  public final TextView actionText;

  /**
   * Assigns the views without checks; a binding built here directly skips the presence checks that
   * bind makes.
   */
  public ActivityAppLockBinding(@NonNull RelativeLayout rootView,
      @NonNull ClearEditText passwordInput, @NonNull ImageView lockIcon,
      @NonNull LinearLayout firstLayout, @NonNull LinearLayout secondLayout,
      @NonNull RelativeLayout container, @NonNull TextView titleText,
      @NonNull TextView descriptionText, @NonNull TextView hintText, @NonNull TextView actionText) {
    this.rootView = rootView;
    this.passwordInput = passwordInput;
    this.lockIcon = lockIcon;
    this.firstLayout = firstLayout;
    this.secondLayout = secondLayout;
    this.container = container;
    this.titleText = titleText;
    this.descriptionText = descriptionText;
    this.hintText = hintText;
    this.actionText = actionText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAppLockBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAppLockBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is left to the branch below, so parent is used only for layout params;
    // attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.activity_app_lock, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAppLockBinding bind(@NonNull View rootView) {
    // A missing child view breaks out to the error below with its id.
    int id;
    // id always holds the id being searched for, so after a break it names the first absent view
    // in the order passwordInput, lock_icon, first_layout, second_layout, title_text,
    // description_text, lock_hint_text, lock_action_text.
    missingId: {
      id = R.id.passwordInput;
      ClearEditText passwordInput = ViewBindings.findChildViewById(rootView, id);
      if (passwordInput == null) {
        break missingId;
      }

      id = R.id.lock_icon;
      ImageView lockIcon = ViewBindings.findChildViewById(rootView, id);
      if (lockIcon == null) {
        break missingId;
      }

      id = R.id.first_layout;
      LinearLayout firstLayout = ViewBindings.findChildViewById(rootView, id);
      if (firstLayout == null) {
        break missingId;
      }

      id = R.id.second_layout;
      LinearLayout secondLayout = ViewBindings.findChildViewById(rootView, id);
      if (secondLayout == null) {
        break missingId;
      }

      // No lookup or null check is made here, so this step can never raise the missing-view error;
      // a root that is not a RelativeLayout fails with ClassCastException instead.
      RelativeLayout container = (RelativeLayout) rootView;

      id = R.id.title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.description_text;
      TextView descriptionText = ViewBindings.findChildViewById(rootView, id);
      if (descriptionText == null) {
        break missingId;
      }

      // Field names differ from the ids here: hintText comes from lock_hint_text and actionText
      // from lock_action_text, so renaming an id in the layout means changing these constants.
      id = R.id.lock_hint_text;
      TextView hintText = ViewBindings.findChildViewById(rootView, id);
      if (hintText == null) {
        break missingId;
      }

      id = R.id.lock_action_text;
      TextView actionText = ViewBindings.findChildViewById(rootView, id);
      if (actionText == null) {
        break missingId;
      }

      // rootView is cast again and passed alongside container, so both fields end up pointing at
      // one RelativeLayout.
      return new ActivityAppLockBinding((RelativeLayout) rootView, passwordInput, lockIcon,
          firstLayout, secondLayout, container, titleText, descriptionText, hintText, actionText);
    }
    // getResourceName converts the int id left by the failed step into a readable name for the
    // exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
