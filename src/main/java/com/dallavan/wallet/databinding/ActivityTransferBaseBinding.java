/*
 * Binds the views of the activity_transfer_base layout to typed fields, so callers can reach each
 * widget without repeated id lookups. inflate builds the view tree from that layout resource,
 * attaches it to a parent if asked, and hands the root to bind. bind looks up every required id
 * beneath the root in a fixed order, wraps the action bar view in its own nested binding, and
 * passes all results to the constructor, which only stores them. If any required view is absent,
 * bind throws and reports the first id that failed; fontText4 is the one view looked up afterwards
 * that may be left null. Apart from these references the instance keeps no state, so each binding
 * belongs to exactly one inflated tree.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.suke.widget.SwitchButton;
import com.dallavan.wallet.R;
import com.dallavan.wallet.base.widget.textview.TextViewWithCustomFont;
import com.dallavan.wallet.module.create.mnemonic.CustomEditText;
import com.dallavan.wallet.widget.StallSeekBarNew;

/**
 * Holds references into one inflated tree. Every field except fontText4 is final and has been
 * checked non-null by bind before construction, so callers may use those fields without null
 * checks. fontText4 must be tested before each use.
 */
public final class ActivityTransferBaseBinding implements ViewBinding {
  /**
   * Outermost view of the layout. bind casts the view it receives to LinearLayout, so the layout's
   * top element must stay a LinearLayout or binding fails with a ClassCastException instead of
   * returning a binding.
   */
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final ConstraintLayout layoutAmount;

  @NonNull
  public final ConstraintLayout layoutAddress;

  @NonNull
  public final ConstraintLayout layoutFee;

  /**
   * Unlike the other layout containers this one is a LinearLayout. The field type and the local
   * variable in bind must match the view class declared in the layout, or the assignment in bind
   * fails with a ClassCastException.
   */
  @NonNull
  public final LinearLayout layoutMemo;

  @NonNull
  public final ConstraintLayout layoutReceiver;

  @NonNull
  public final ConstraintLayout layoutSender;

  @NonNull
  public final ConstraintLayout layoutNetwork;

  @NonNull
  public final ConstraintLayout layoutChain;

  @NonNull
  public final ConstraintLayout layoutRow1;

  @NonNull
  public final ConstraintLayout layoutRow2;

  @NonNull
  public final ConstraintLayout layoutRow3;

  @NonNull
  public final CustomEditText editAmount;

  @NonNull
  public final CustomEditText editAddress;

  @NonNull
  public final CustomEditText editMemo;

  @NonNull
  public final CustomEditText editFee;

  @NonNull
  public final CustomEditText editNonce;

  @NonNull
  public final CustomEditText editSearch;

  /**
   * A ConstraintLayout Group draws nothing itself. Changing its visibility changes the visibility
   * of the views it references, so one call here can show or hide several widgets together.
   */
  @NonNull
  public final Group groupHidden;

  @NonNull
  public final ImageView imageScan;

  @NonNull
  public final ImageView imageContact;

  @NonNull
  public final ImageView imageArrow;

  @NonNull
  public final ImageView imageCopy;

  @NonNull
  public final ImageView imageClear;

  @NonNull
  public final ImageView imageAlert;

  @NonNull
  public final ImageView imageHelp;

  /**
   * Not a view but the binding of the included action bar layout. bind builds it from the view
   * with id action_bar, and the bar's children are reached through this object's own fields.
   */
  @NonNull
  public final LayoutActionbarNewBinding actionBar;

  @NonNull
  public final LinearLayout layoutLeft;

  @NonNull
  public final LinearLayout layoutRight;

  @NonNull
  public final RelativeLayout layoutRelative;

  @NonNull
  public final StallSeekBarNew seekBarStall;

  @NonNull
  public final SwitchButton switchEnable;

  /**
   * textLabel1 through textLabel29 are separate required TextViews. If one of them is missing, the
   * error names that view's own id, for example text_label_12, not the whole group.
   */
  @NonNull
  public final TextView textLabel1;

  @NonNull
  public final TextView textLabel2;

  @NonNull
  public final TextView textLabel3;

  @NonNull
  public final TextView textLabel4;

  @NonNull
  public final TextView textLabel5;

  @NonNull
  public final TextView textLabel6;

  @NonNull
  public final TextView textLabel7;

  @NonNull
  public final TextView textLabel8;

  @NonNull
  public final TextView textLabel9;

  @NonNull
  public final TextView textLabel10;

  @NonNull
  public final TextView textLabel11;

  @NonNull
  public final TextView textLabel12;

  @NonNull
  public final TextView textLabel13;

  @NonNull
  public final TextView textLabel14;

  @NonNull
  public final TextView textLabel15;

  @NonNull
  public final TextView textLabel16;

  @NonNull
  public final TextView textLabel17;

  @NonNull
  public final TextView textLabel18;

  @NonNull
  public final TextView textLabel19;

  @NonNull
  public final TextView textLabel20;

  @NonNull
  public final TextView textLabel21;

  @NonNull
  public final TextView textLabel22;

  @NonNull
  public final TextView textLabel23;

  @NonNull
  public final TextView textLabel24;

  @NonNull
  public final TextView textLabel25;

  @NonNull
  public final TextView textLabel26;

  @NonNull
  public final TextView textLabel27;

  @NonNull
  public final TextView textLabel28;

  @NonNull
  public final TextView textLabel29;

  /**
   * fontText1 to fontText3 are required like the other fields. The fourth custom-font text is
   * handled differently; see fontText4.
   */
  @NonNull
  public final TextViewWithCustomFont fontText1;

  @NonNull
  public final TextViewWithCustomFont fontText2;

  @NonNull
  public final TextViewWithCustomFont fontText3;

  /**
   * The only optional view. It is not final and is not a constructor parameter: bind assigns it
   * after construction and leaves it null when the tree has no font_text_4. Because it is not
   * final, any holder of the binding can also reassign it.
   */
  @Nullable
  public TextViewWithCustomFont fontText4;

  /**
   * textValue1 to textValue8 are required TextViews, checked in ascending order after the
   * custom-font texts.
   */
  @NonNull
  public final TextView textValue1;

  @NonNull
  public final TextView textValue2;

  @NonNull
  public final TextView textValue3;

  @NonNull
  public final TextView textValue4;

  @NonNull
  public final TextView textValue5;

  @NonNull
  public final TextView textValue6;

  @NonNull
  public final TextView textValue7;

  @NonNull
  public final TextView textValue8;

  /**
   * The dividers are typed as plain View, so only the id's presence is checked; any View subclass
   * carrying that id satisfies bind.
   */
  @NonNull
  public final View dividerTop;

  @NonNull
  public final View dividerMiddle;

  @NonNull
  public final View dividerBottom;

  /**
   * Only stores the references. It checks no argument for null and looks up no views, so code that
   * calls it directly must pass views that belong together, in exactly this parameter order. bind
   * does that after its lookups. fontText4 is not a parameter, so it stays null until bind sets
   * it.
   */
  public ActivityTransferBaseBinding(@NonNull LinearLayout rootView,
      @NonNull ConstraintLayout layoutAmount, @NonNull ConstraintLayout layoutAddress,
      @NonNull ConstraintLayout layoutFee, @NonNull LinearLayout layoutMemo,
      @NonNull ConstraintLayout layoutReceiver, @NonNull ConstraintLayout layoutSender,
      @NonNull ConstraintLayout layoutNetwork, @NonNull ConstraintLayout layoutChain,
      @NonNull ConstraintLayout layoutRow1, @NonNull ConstraintLayout layoutRow2,
      @NonNull ConstraintLayout layoutRow3, @NonNull CustomEditText editAmount,
      @NonNull CustomEditText editAddress, @NonNull CustomEditText editMemo,
      @NonNull CustomEditText editFee, @NonNull CustomEditText editNonce,
      @NonNull CustomEditText editSearch, @NonNull Group groupHidden, @NonNull ImageView imageScan,
      @NonNull ImageView imageContact, @NonNull ImageView imageArrow, @NonNull ImageView imageCopy,
      @NonNull ImageView imageClear, @NonNull ImageView imageAlert, @NonNull ImageView imageHelp,
      @NonNull LayoutActionbarNewBinding actionBar, @NonNull LinearLayout layoutLeft,
      @NonNull LinearLayout layoutRight, @NonNull RelativeLayout layoutRelative,
      @NonNull StallSeekBarNew seekBarStall, @NonNull SwitchButton switchEnable,
      @NonNull TextView textLabel1, @NonNull TextView textLabel2, @NonNull TextView textLabel3,
      @NonNull TextView textLabel4, @NonNull TextView textLabel5, @NonNull TextView textLabel6,
      @NonNull TextView textLabel7, @NonNull TextView textLabel8, @NonNull TextView textLabel9,
      @NonNull TextView textLabel10, @NonNull TextView textLabel11, @NonNull TextView textLabel12,
      @NonNull TextView textLabel13, @NonNull TextView textLabel14, @NonNull TextView textLabel15,
      @NonNull TextView textLabel16, @NonNull TextView textLabel17, @NonNull TextView textLabel18,
      @NonNull TextView textLabel19, @NonNull TextView textLabel20, @NonNull TextView textLabel21,
      @NonNull TextView textLabel22, @NonNull TextView textLabel23, @NonNull TextView textLabel24,
      @NonNull TextView textLabel25, @NonNull TextView textLabel26, @NonNull TextView textLabel27,
      @NonNull TextView textLabel28, @NonNull TextView textLabel29,
      @NonNull TextViewWithCustomFont fontText1, @NonNull TextViewWithCustomFont fontText2,
      @NonNull TextViewWithCustomFont fontText3, @NonNull TextView textValue1,
      @NonNull TextView textValue2, @NonNull TextView textValue3, @NonNull TextView textValue4,
      @NonNull TextView textValue5, @NonNull TextView textValue6, @NonNull TextView textValue7,
      @NonNull TextView textValue8, @NonNull View dividerTop, @NonNull View dividerMiddle,
      @NonNull View dividerBottom) {
    // The parameter is named rootView but is stored in the field root, which getRoot returns.
    this.root = rootView;
    this.layoutAmount = layoutAmount;
    this.layoutAddress = layoutAddress;
    this.layoutFee = layoutFee;
    this.layoutMemo = layoutMemo;
    this.layoutReceiver = layoutReceiver;
    this.layoutSender = layoutSender;
    this.layoutNetwork = layoutNetwork;
    this.layoutChain = layoutChain;
    this.layoutRow1 = layoutRow1;
    this.layoutRow2 = layoutRow2;
    this.layoutRow3 = layoutRow3;
    this.editAmount = editAmount;
    this.editAddress = editAddress;
    this.editMemo = editMemo;
    this.editFee = editFee;
    this.editNonce = editNonce;
    this.editSearch = editSearch;
    this.groupHidden = groupHidden;
    this.imageScan = imageScan;
    this.imageContact = imageContact;
    this.imageArrow = imageArrow;
    this.imageCopy = imageCopy;
    this.imageClear = imageClear;
    this.imageAlert = imageAlert;
    this.imageHelp = imageHelp;
    // Stores the nested binding rather than the raw action bar view. That view is still reachable
    // through the nested binding's getRoot.
    this.actionBar = actionBar;
    this.layoutLeft = layoutLeft;
    this.layoutRight = layoutRight;
    this.layoutRelative = layoutRelative;
    this.seekBarStall = seekBarStall;
    this.switchEnable = switchEnable;
    this.textLabel1 = textLabel1;
    this.textLabel2 = textLabel2;
    this.textLabel3 = textLabel3;
    this.textLabel4 = textLabel4;
    this.textLabel5 = textLabel5;
    this.textLabel6 = textLabel6;
    this.textLabel7 = textLabel7;
    this.textLabel8 = textLabel8;
    this.textLabel9 = textLabel9;
    this.textLabel10 = textLabel10;
    this.textLabel11 = textLabel11;
    this.textLabel12 = textLabel12;
    this.textLabel13 = textLabel13;
    this.textLabel14 = textLabel14;
    this.textLabel15 = textLabel15;
    this.textLabel16 = textLabel16;
    this.textLabel17 = textLabel17;
    this.textLabel18 = textLabel18;
    this.textLabel19 = textLabel19;
    this.textLabel20 = textLabel20;
    this.textLabel21 = textLabel21;
    this.textLabel22 = textLabel22;
    this.textLabel23 = textLabel23;
    this.textLabel24 = textLabel24;
    this.textLabel25 = textLabel25;
    this.textLabel26 = textLabel26;
    this.textLabel27 = textLabel27;
    this.textLabel28 = textLabel28;
    this.textLabel29 = textLabel29;
    this.fontText1 = fontText1;
    this.fontText2 = fontText2;
    this.fontText3 = fontText3;
    this.textValue1 = textValue1;
    this.textValue2 = textValue2;
    this.textValue3 = textValue3;
    this.textValue4 = textValue4;
    this.textValue5 = textValue5;
    this.textValue6 = textValue6;
    this.textValue7 = textValue7;
    this.textValue8 = textValue8;
    this.dividerTop = dividerTop;
    this.dividerMiddle = dividerMiddle;
    this.dividerBottom = dividerBottom;
  }

  /**
   * Implements the ViewBinding contract. It returns the LinearLayout passed to the constructor,
   * the same object on every call, so it can be given to setContentView or added to a container.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  /**
   * Convenience form for a tree that is not placed into a container yet.
   */
  @NonNull
  public static ActivityTransferBaseBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent and false mean the root gets no LayoutParams derived from any parent and stays
    // unattached. Placing getRoot() somewhere is left to the caller.
    return inflate(inflater, null, false);
  }

  /**
   * Inflates the layout and binds it in one step. parent may be null only when attachToParent is
   * false.
   */
  @NonNull
  public static ActivityTransferBaseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false, even when attachToParent is true. A given parent
    // here only supplies LayoutParams for the new root. With attachToRoot true, LayoutInflater
    // would return the parent instead of the layout's own root, and bind would then look up views
    // and cast the root on the wrong view.
    View root = inflater.inflate(R.layout.activity_transfer_base, parent, false);
    // The root is attached only after inflation. parent must be non-null on this path because
    // addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // The return value is whatever bind produces, so a missing view makes inflate throw as well.
    // When attachToParent is true, the view is already added to parent by the time bind throws.
    return bind(root);
  }

  /**
   * Does not inflate anything, so it also works on a tree inflated elsewhere, as long as the root
   * is a LinearLayout and contains every required id. Lookups follow the order of the fields. The
   * first one that returns null ends the block, and no binding is returned.
   */
  @NonNull
  public static ActivityTransferBaseBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; id then holds the id reported in the exception.
    int id;
    // Control leaves this labeled block in only two ways: the return at its end once all lookups
    // succeed, or a break when a lookup returns null. So the code after the block runs only on
    // failure. Example: if both edit_fee and text_label_3 are missing, edit_fee is checked first,
    // its break skips every later lookup, and the message names edit_fee.
    missingId: {
      // id is assigned before each lookup, so at a break it still holds the id that was not found.
      // If layout_amount is found but layout_address is not, id equals R.id.layout_address when
      // control leaves the block.
      id = R.id.layout_amount;
      // findChildViewById is generic, and its result type comes from the variable it is assigned
      // to. A view with the right id but a different class fails here with a ClassCastException
      // rather than being reported as missing.
      ConstraintLayout layoutAmount = ViewBindings.findChildViewById(rootView, id);
      if (layoutAmount == null) {
        break missingId;
      }

      id = R.id.layout_address;
      ConstraintLayout layoutAddress = ViewBindings.findChildViewById(rootView, id);
      if (layoutAddress == null) {
        break missingId;
      }

      id = R.id.layout_fee;
      ConstraintLayout layoutFee = ViewBindings.findChildViewById(rootView, id);
      if (layoutFee == null) {
        break missingId;
      }

      id = R.id.layout_memo;
      LinearLayout layoutMemo = ViewBindings.findChildViewById(rootView, id);
      if (layoutMemo == null) {
        break missingId;
      }

      id = R.id.layout_receiver;
      ConstraintLayout layoutReceiver = ViewBindings.findChildViewById(rootView, id);
      if (layoutReceiver == null) {
        break missingId;
      }

      id = R.id.layout_sender;
      ConstraintLayout layoutSender = ViewBindings.findChildViewById(rootView, id);
      if (layoutSender == null) {
        break missingId;
      }

      id = R.id.layout_network;
      ConstraintLayout layoutNetwork = ViewBindings.findChildViewById(rootView, id);
      if (layoutNetwork == null) {
        break missingId;
      }

      id = R.id.layout_chain;
      ConstraintLayout layoutChain = ViewBindings.findChildViewById(rootView, id);
      if (layoutChain == null) {
        break missingId;
      }

      id = R.id.layout_row_1;
      ConstraintLayout layoutRow1 = ViewBindings.findChildViewById(rootView, id);
      if (layoutRow1 == null) {
        break missingId;
      }

      id = R.id.layout_row_2;
      ConstraintLayout layoutRow2 = ViewBindings.findChildViewById(rootView, id);
      if (layoutRow2 == null) {
        break missingId;
      }

      id = R.id.layout_row_3;
      ConstraintLayout layoutRow3 = ViewBindings.findChildViewById(rootView, id);
      if (layoutRow3 == null) {
        break missingId;
      }

      // The edit fields are looked up in the order amount, address, memo, fee, nonce, search. That
      // order decides which id is reported when several are absent.
      id = R.id.edit_amount;
      CustomEditText editAmount = ViewBindings.findChildViewById(rootView, id);
      if (editAmount == null) {
        break missingId;
      }

      id = R.id.edit_address;
      CustomEditText editAddress = ViewBindings.findChildViewById(rootView, id);
      if (editAddress == null) {
        break missingId;
      }

      id = R.id.edit_memo;
      CustomEditText editMemo = ViewBindings.findChildViewById(rootView, id);
      if (editMemo == null) {
        break missingId;
      }

      id = R.id.edit_fee;
      CustomEditText editFee = ViewBindings.findChildViewById(rootView, id);
      if (editFee == null) {
        break missingId;
      }

      id = R.id.edit_nonce;
      CustomEditText editNonce = ViewBindings.findChildViewById(rootView, id);
      if (editNonce == null) {
        break missingId;
      }

      id = R.id.edit_search;
      CustomEditText editSearch = ViewBindings.findChildViewById(rootView, id);
      if (editSearch == null) {
        break missingId;
      }

      // The Group is itself a child view with an id, so it is found and checked like any widget.
      id = R.id.group_hidden;
      Group groupHidden = ViewBindings.findChildViewById(rootView, id);
      if (groupHidden == null) {
        break missingId;
      }

      // The image views follow. Each has its own null check, so one missing image stops binding
      // before the rest are looked up.
      id = R.id.image_scan;
      ImageView imageScan = ViewBindings.findChildViewById(rootView, id);
      if (imageScan == null) {
        break missingId;
      }

      id = R.id.image_contact;
      ImageView imageContact = ViewBindings.findChildViewById(rootView, id);
      if (imageContact == null) {
        break missingId;
      }

      id = R.id.image_arrow;
      ImageView imageArrow = ViewBindings.findChildViewById(rootView, id);
      if (imageArrow == null) {
        break missingId;
      }

      id = R.id.image_copy;
      ImageView imageCopy = ViewBindings.findChildViewById(rootView, id);
      if (imageCopy == null) {
        break missingId;
      }

      id = R.id.image_clear;
      ImageView imageClear = ViewBindings.findChildViewById(rootView, id);
      if (imageClear == null) {
        break missingId;
      }

      id = R.id.image_alert;
      ImageView imageAlert = ViewBindings.findChildViewById(rootView, id);
      if (imageAlert == null) {
        break missingId;
      }

      id = R.id.image_help;
      ImageView imageHelp = ViewBindings.findChildViewById(rootView, id);
      if (imageHelp == null) {
        break missingId;
      }

      // The action bar is fetched as a plain View because it is only needed as the root handed to
      // the nested binding below.
      id = R.id.action_bar;
      // A null here means the action_bar view is absent from the tree. The nested binding is then
      // never attempted, and id reports action_bar.
      View actionBar = ViewBindings.findChildViewById(rootView, id);
      if (actionBar == null) {
        break missingId;
      }
      // The nested bind runs at this point, before layout_left and every later view are checked.
      // Whatever it does with the action bar's children happens before those later lookups, and
      // its result is kept only if all of them succeed too.
      LayoutActionbarNewBinding binding_actionBar = LayoutActionbarNewBinding.bind(actionBar);

      // The left, right and relative containers are checked next. Each variable type must match
      // its view's class, as with the other lookups.
      id = R.id.layout_left;
      LinearLayout layoutLeft = ViewBindings.findChildViewById(rootView, id);
      if (layoutLeft == null) {
        break missingId;
      }

      id = R.id.layout_right;
      LinearLayout layoutRight = ViewBindings.findChildViewById(rootView, id);
      if (layoutRight == null) {
        break missingId;
      }

      id = R.id.layout_relative;
      RelativeLayout layoutRelative = ViewBindings.findChildViewById(rootView, id);
      if (layoutRelative == null) {
        break missingId;
      }

      // The seek bar and switch use custom widget classes. A plain SeekBar or switch widget with
      // the same id would fail the cast here.
      id = R.id.seek_bar_stall;
      StallSeekBarNew seekBarStall = ViewBindings.findChildViewById(rootView, id);
      if (seekBarStall == null) {
        break missingId;
      }

      id = R.id.switch_enable;
      SwitchButton switchEnable = ViewBindings.findChildViewById(rootView, id);
      if (switchEnable == null) {
        break missingId;
      }

      // The 29 labels are checked in numeric order, from text_label_1 up to text_label_29.
      id = R.id.text_label_1;
      TextView textLabel1 = ViewBindings.findChildViewById(rootView, id);
      if (textLabel1 == null) {
        break missingId;
      }

      id = R.id.text_label_2;
      TextView textLabel2 = ViewBindings.findChildViewById(rootView, id);
      if (textLabel2 == null) {
        break missingId;
      }

      id = R.id.text_label_3;
      TextView textLabel3 = ViewBindings.findChildViewById(rootView, id);
      if (textLabel3 == null) {
        break missingId;
      }

      id = R.id.text_label_4;
      TextView textLabel4 = ViewBindings.findChildViewById(rootView, id);
      if (textLabel4 == null) {
        break missingId;
      }

      id = R.id.text_label_5;
      TextView textLabel5 = ViewBindings.findChildViewById(rootView, id);
      if (textLabel5 == null) {
        break missingId;
      }

      id = R.id.text_label_6;
      TextView textLabel6 = ViewBindings.findChildViewById(rootView, id);
      if (textLabel6 == null) {
        break missingId;
      }

      id = R.id.text_label_7;
      TextView textLabel7 = ViewBindings.findChildViewById(rootView, id);
      if (textLabel7 == null) {
        break missingId;
      }

      id = R.id.text_label_8;
      TextView textLabel8 = ViewBindings.findChildViewById(rootView, id);
      if (textLabel8 == null) {
        break missingId;
      }

      id = R.id.text_label_9;
      TextView textLabel9 = ViewBindings.findChildViewById(rootView, id);
      if (textLabel9 == null) {
        break missingId;
      }

      id = R.id.text_label_10;
      TextView textLabel10 = ViewBindings.findChildViewById(rootView, id);
      if (textLabel10 == null) {
        break missingId;
      }

      id = R.id.text_label_11;
      TextView textLabel11 = ViewBindings.findChildViewById(rootView, id);
      if (textLabel11 == null) {
        break missingId;
      }

      id = R.id.text_label_12;
      TextView textLabel12 = ViewBindings.findChildViewById(rootView, id);
      if (textLabel12 == null) {
        break missingId;
      }

      id = R.id.text_label_13;
      TextView textLabel13 = ViewBindings.findChildViewById(rootView, id);
      if (textLabel13 == null) {
        break missingId;
      }

      id = R.id.text_label_14;
      TextView textLabel14 = ViewBindings.findChildViewById(rootView, id);
      if (textLabel14 == null) {
        break missingId;
      }

      id = R.id.text_label_15;
      TextView textLabel15 = ViewBindings.findChildViewById(rootView, id);
      if (textLabel15 == null) {
        break missingId;
      }

      id = R.id.text_label_16;
      TextView textLabel16 = ViewBindings.findChildViewById(rootView, id);
      if (textLabel16 == null) {
        break missingId;
      }

      id = R.id.text_label_17;
      TextView textLabel17 = ViewBindings.findChildViewById(rootView, id);
      if (textLabel17 == null) {
        break missingId;
      }

      id = R.id.text_label_18;
      TextView textLabel18 = ViewBindings.findChildViewById(rootView, id);
      if (textLabel18 == null) {
        break missingId;
      }

      id = R.id.text_label_19;
      TextView textLabel19 = ViewBindings.findChildViewById(rootView, id);
      if (textLabel19 == null) {
        break missingId;
      }

      id = R.id.text_label_20;
      TextView textLabel20 = ViewBindings.findChildViewById(rootView, id);
      if (textLabel20 == null) {
        break missingId;
      }

      id = R.id.text_label_21;
      TextView textLabel21 = ViewBindings.findChildViewById(rootView, id);
      if (textLabel21 == null) {
        break missingId;
      }

      id = R.id.text_label_22;
      TextView textLabel22 = ViewBindings.findChildViewById(rootView, id);
      if (textLabel22 == null) {
        break missingId;
      }

      id = R.id.text_label_23;
      TextView textLabel23 = ViewBindings.findChildViewById(rootView, id);
      if (textLabel23 == null) {
        break missingId;
      }

      id = R.id.text_label_24;
      TextView textLabel24 = ViewBindings.findChildViewById(rootView, id);
      if (textLabel24 == null) {
        break missingId;
      }

      id = R.id.text_label_25;
      TextView textLabel25 = ViewBindings.findChildViewById(rootView, id);
      if (textLabel25 == null) {
        break missingId;
      }

      id = R.id.text_label_26;
      TextView textLabel26 = ViewBindings.findChildViewById(rootView, id);
      if (textLabel26 == null) {
        break missingId;
      }

      id = R.id.text_label_27;
      TextView textLabel27 = ViewBindings.findChildViewById(rootView, id);
      if (textLabel27 == null) {
        break missingId;
      }

      id = R.id.text_label_28;
      TextView textLabel28 = ViewBindings.findChildViewById(rootView, id);
      if (textLabel28 == null) {
        break missingId;
      }

      id = R.id.text_label_29;
      TextView textLabel29 = ViewBindings.findChildViewById(rootView, id);
      if (textLabel29 == null) {
        break missingId;
      }

      // Only the first three custom-font texts are required here. font_text_4 is handled after the
      // binding is built.
      id = R.id.font_text_1;
      TextViewWithCustomFont fontText1 = ViewBindings.findChildViewById(rootView, id);
      if (fontText1 == null) {
        break missingId;
      }

      id = R.id.font_text_2;
      TextViewWithCustomFont fontText2 = ViewBindings.findChildViewById(rootView, id);
      if (fontText2 == null) {
        break missingId;
      }

      id = R.id.font_text_3;
      TextViewWithCustomFont fontText3 = ViewBindings.findChildViewById(rootView, id);
      if (fontText3 == null) {
        break missingId;
      }

      // The value texts come next, from text_value_1 to text_value_8.
      id = R.id.text_value_1;
      TextView textValue1 = ViewBindings.findChildViewById(rootView, id);
      if (textValue1 == null) {
        break missingId;
      }

      id = R.id.text_value_2;
      TextView textValue2 = ViewBindings.findChildViewById(rootView, id);
      if (textValue2 == null) {
        break missingId;
      }

      id = R.id.text_value_3;
      TextView textValue3 = ViewBindings.findChildViewById(rootView, id);
      if (textValue3 == null) {
        break missingId;
      }

      id = R.id.text_value_4;
      TextView textValue4 = ViewBindings.findChildViewById(rootView, id);
      if (textValue4 == null) {
        break missingId;
      }

      id = R.id.text_value_5;
      TextView textValue5 = ViewBindings.findChildViewById(rootView, id);
      if (textValue5 == null) {
        break missingId;
      }

      id = R.id.text_value_6;
      TextView textValue6 = ViewBindings.findChildViewById(rootView, id);
      if (textValue6 == null) {
        break missingId;
      }

      id = R.id.text_value_7;
      TextView textValue7 = ViewBindings.findChildViewById(rootView, id);
      if (textValue7 == null) {
        break missingId;
      }

      id = R.id.text_value_8;
      TextView textValue8 = ViewBindings.findChildViewById(rootView, id);
      if (textValue8 == null) {
        break missingId;
      }

      // The dividers are the last required lookups, so if divider_bottom alone is missing, every
      // earlier view has already been found when the block is left.
      id = R.id.divider_top;
      View dividerTop = ViewBindings.findChildViewById(rootView, id);
      if (dividerTop == null) {
        break missingId;
      }

      id = R.id.divider_middle;
      View dividerMiddle = ViewBindings.findChildViewById(rootView, id);
      if (dividerMiddle == null) {
        break missingId;
      }

      id = R.id.divider_bottom;
      View dividerBottom = ViewBindings.findChildViewById(rootView, id);
      if (dividerBottom == null) {
        break missingId;
      }

      // Reached only when every required lookup succeeded, so no constructor argument is null. The
      // cast makes the root's type a precondition. Many arguments share the type TextView, so
      // swapping two in this list would still compile but would connect fields to the wrong views.
      // The order must match the constructor exactly.
      ActivityTransferBaseBinding binding = new ActivityTransferBaseBinding((LinearLayout) rootView, layoutAmount, layoutAddress,
          layoutFee, layoutMemo, layoutReceiver, layoutSender, layoutNetwork, layoutChain,
          layoutRow1, layoutRow2, layoutRow3, editAmount, editAddress, editMemo, editFee, editNonce,
          editSearch, groupHidden, imageScan, imageContact, imageArrow, imageCopy, imageClear,
          imageAlert, imageHelp, binding_actionBar, layoutLeft, layoutRight, layoutRelative,
          seekBarStall, switchEnable, textLabel1, textLabel2, textLabel3, textLabel4, textLabel5,
          textLabel6, textLabel7, textLabel8, textLabel9, textLabel10, textLabel11, textLabel12,
          textLabel13, textLabel14, textLabel15, textLabel16, textLabel17, textLabel18, textLabel19,
          textLabel20, textLabel21, textLabel22, textLabel23, textLabel24, textLabel25, textLabel26,
          textLabel27, textLabel28, textLabel29, fontText1, fontText2, fontText3, textValue1,
          textValue2, textValue3, textValue4, textValue5, textValue6, textValue7, textValue8,
          dividerTop, dividerMiddle, dividerBottom);
      // font_text_4 is looked up without a null check and without updating id, so its absence
      // neither throws nor changes the reported id; the field simply stays null. It is set after
      // construction because it is not a constructor parameter.
      binding.fontText4 = ViewBindings.findChildViewById(rootView, R.id.font_text_4);
      // Returning here skips the failure code below, which is why that code runs only after a
      // break.
      return binding;
    }
    // Runs only after a break. getResourceName turns the numeric id into its package:type/entry
    // form, so the message names something like the edit_fee id by name instead of showing a bare
    // integer.
    String missingId = rootView.getResources().getResourceName(id);
    // An unchecked NullPointerException, so neither bind nor the inflate methods declare a throws
    // clause. A caller that catches it gets no binding and must not use the partly found views.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
