/*
 * Gives typed access to the activity_address_edit layout: a RecyclerViewMaxHeight list, three
 * EditTexts, six ImageViews, two LinearLayouts, two RelativeLayouts and eight TextViews under a
 * LinearLayout root. Either inflate overload creates the view tree and passes it to bind. bind
 * looks up all twenty-two children by ID in field order and builds the binding only when every
 * lookup succeeds; the first one missing stops the search and becomes a NullPointerException
 * naming that ID.
 */
package com.dallavan.wallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dallavan.wallet.R;
import com.dallavan.wallet.base.component.recyclerView.RecyclerViewMaxHeight;

public final class ActivityAddressEditBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final RecyclerViewMaxHeight suggestionList;

  @NonNull
  public final EditText nameInput;

  @NonNull
  public final EditText addressInput;

  @NonNull
  public final EditText memoInput;

  @NonNull
  public final ImageView nameClearIcon;

  @NonNull
  public final ImageView addressClearIcon;

  @NonNull
  public final ImageView memoClearIcon;

  @NonNull
  public final ImageView scanIcon;

  @NonNull
  public final ImageView pasteIcon;

  @NonNull
  public final ImageView contactIcon;

  @NonNull
  public final LinearLayout nameLayout;

  @NonNull
  public final RelativeLayout addressLayout;

  @NonNull
  public final LinearLayout memoLayout;

  @NonNull
  public final RelativeLayout actionLayout;

  @NonNull
  public final TextView nameLabel;

  @NonNull
  public final TextView addressLabel;

  @NonNull
  public final TextView memoLabel;

  @NonNull
  public final TextView errorText;

  @NonNull
  public final TextView tipText;

  @NonNull
  public final TextView saveText;

  @NonNull
  public final TextView cancelText;

  @NonNull
  public final TextView deleteText;

  public ActivityAddressEditBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerViewMaxHeight suggestionList, @NonNull EditText nameInput,
      @NonNull EditText addressInput, @NonNull EditText memoInput,
      @NonNull ImageView nameClearIcon, @NonNull ImageView addressClearIcon,
      @NonNull ImageView memoClearIcon, @NonNull ImageView scanIcon, @NonNull ImageView pasteIcon,
      @NonNull ImageView contactIcon, @NonNull LinearLayout nameLayout,
      @NonNull RelativeLayout addressLayout, @NonNull LinearLayout memoLayout,
      @NonNull RelativeLayout actionLayout, @NonNull TextView nameLabel,
      @NonNull TextView addressLabel, @NonNull TextView memoLabel, @NonNull TextView errorText,
      @NonNull TextView tipText, @NonNull TextView saveText, @NonNull TextView cancelText,
      @NonNull TextView deleteText) {
    this.rootView = rootView;
    this.suggestionList = suggestionList;
    this.nameInput = nameInput;
    this.addressInput = addressInput;
    this.memoInput = memoInput;
    this.nameClearIcon = nameClearIcon;
    this.addressClearIcon = addressClearIcon;
    this.memoClearIcon = memoClearIcon;
    this.scanIcon = scanIcon;
    this.pasteIcon = pasteIcon;
    this.contactIcon = contactIcon;
    this.nameLayout = nameLayout;
    this.addressLayout = addressLayout;
    this.memoLayout = memoLayout;
    this.actionLayout = actionLayout;
    this.nameLabel = nameLabel;
    this.addressLabel = addressLabel;
    this.memoLabel = memoLabel;
    this.errorText = errorText;
    this.tipText = tipText;
    this.saveText = saveText;
    this.cancelText = cancelText;
    this.deleteText = deleteText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAddressEditBinding inflate(@NonNull LayoutInflater inflater) {
    // Used when there is no parent: the root gets no parent-derived layout params and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAddressEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching while parent still supplies layout params;
    // the root is added only on request, and a null parent with attachToParent true throws at
    // addView.
    View root = inflater.inflate(R.layout.activity_address_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAddressEditBinding bind(@NonNull View rootView) {
    int id;
    // Every lookup follows one pattern: on null it stores the ID and breaks out of this labelled
    // block, so no later lookup runs and control reaches the throw after it.
    missingId: {
      // findChildViewById searches the descendants of rootView, not rootView itself, and its
      // generic result is cast to the declared type, so a view of another class under the ID
      // throws ClassCastException instead of the missing-view error.
      RecyclerViewMaxHeight suggestionList = ViewBindings.findChildViewById(rootView, R.id.suggestion_list);
      if (suggestionList == null) {
        id = R.id.suggestion_list;
        break missingId;
      }

      // The order of these lookups decides which ID is reported when several are absent; e.g. with
      // both name_input and save_text missing, only name_input appears in the message.
      EditText nameInput = ViewBindings.findChildViewById(rootView, R.id.name_input);
      if (nameInput == null) {
        id = R.id.name_input;
        break missingId;
      }

      EditText addressInput = ViewBindings.findChildViewById(rootView, R.id.address_input);
      if (addressInput == null) {
        id = R.id.address_input;
        break missingId;
      }

      EditText memoInput = ViewBindings.findChildViewById(rootView, R.id.memo_input);
      if (memoInput == null) {
        id = R.id.memo_input;
        break missingId;
      }

      // The three clear icons are resolved in input order, name, address, memo, each under its own
      // ID.
      ImageView nameClearIcon = ViewBindings.findChildViewById(rootView, R.id.name_clear_icon);
      if (nameClearIcon == null) {
        id = R.id.name_clear_icon;
        break missingId;
      }

      ImageView addressClearIcon = ViewBindings.findChildViewById(rootView, R.id.address_clear_icon);
      if (addressClearIcon == null) {
        id = R.id.address_clear_icon;
        break missingId;
      }

      ImageView memoClearIcon = ViewBindings.findChildViewById(rootView, R.id.memo_clear_icon);
      if (memoClearIcon == null) {
        id = R.id.memo_clear_icon;
        break missingId;
      }

      // The scan, paste and contact icons follow; all three are required, so a layout without one
      // of them cannot be bound.
      ImageView scanIcon = ViewBindings.findChildViewById(rootView, R.id.scan_icon);
      if (scanIcon == null) {
        id = R.id.scan_icon;
        break missingId;
      }

      ImageView pasteIcon = ViewBindings.findChildViewById(rootView, R.id.paste_icon);
      if (pasteIcon == null) {
        id = R.id.paste_icon;
        break missingId;
      }

      ImageView contactIcon = ViewBindings.findChildViewById(rootView, R.id.contact_icon);
      if (contactIcon == null) {
        id = R.id.contact_icon;
        break missingId;
      }

      // Container layouts mix classes: name and memo are LinearLayouts, address and action are
      // RelativeLayouts, and a mismatch with the layout XML fails at the cast.
      LinearLayout nameLayout = ViewBindings.findChildViewById(rootView, R.id.name_layout);
      if (nameLayout == null) {
        id = R.id.name_layout;
        break missingId;
      }

      RelativeLayout addressLayout = ViewBindings.findChildViewById(rootView, R.id.address_layout);
      if (addressLayout == null) {
        id = R.id.address_layout;
        break missingId;
      }

      LinearLayout memoLayout = ViewBindings.findChildViewById(rootView, R.id.memo_layout);
      if (memoLayout == null) {
        id = R.id.memo_layout;
        break missingId;
      }

      RelativeLayout actionLayout = ViewBindings.findChildViewById(rootView, R.id.action_layout);
      if (actionLayout == null) {
        id = R.id.action_layout;
        break missingId;
      }

      // Labels, error, tip and the three action texts are all plain TextViews, so any TextView
      // subclass in the layout also satisfies these lookups.
      TextView nameLabel = ViewBindings.findChildViewById(rootView, R.id.name_label);
      if (nameLabel == null) {
        id = R.id.name_label;
        break missingId;
      }

      TextView addressLabel = ViewBindings.findChildViewById(rootView, R.id.address_label);
      if (addressLabel == null) {
        id = R.id.address_label;
        break missingId;
      }

      TextView memoLabel = ViewBindings.findChildViewById(rootView, R.id.memo_label);
      if (memoLabel == null) {
        id = R.id.memo_label;
        break missingId;
      }

      TextView errorText = ViewBindings.findChildViewById(rootView, R.id.error_text);
      if (errorText == null) {
        id = R.id.error_text;
        break missingId;
      }

      TextView tipText = ViewBindings.findChildViewById(rootView, R.id.tip_text);
      if (tipText == null) {
        id = R.id.tip_text;
        break missingId;
      }

      // save, cancel and delete are looked up last, so one of them is reported missing only if
      // every earlier view is present.
      TextView saveText = ViewBindings.findChildViewById(rootView, R.id.save_text);
      if (saveText == null) {
        id = R.id.save_text;
        break missingId;
      }

      TextView cancelText = ViewBindings.findChildViewById(rootView, R.id.cancel_text);
      if (cancelText == null) {
        id = R.id.cancel_text;
        break missingId;
      }

      TextView deleteText = ViewBindings.findChildViewById(rootView, R.id.delete_text);
      if (deleteText == null) {
        id = R.id.delete_text;
        break missingId;
      }

      // Reached only when all twenty-two lookups succeed; the root is cast to LinearLayout without
      // a check.
      return new ActivityAddressEditBinding((LinearLayout) rootView, suggestionList, nameInput,
          addressInput, memoInput, nameClearIcon, addressClearIcon, memoClearIcon, scanIcon,
          pasteIcon, contactIcon, nameLayout, addressLayout, memoLayout, actionLayout, nameLabel,
          addressLabel, memoLabel, errorText, tipText, saveText, cancelText, deleteText);
    }
    // getResourceName converts the stored integer ID to its resource name so the message
    // identifies the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
