/*
 * Provides typed access to the views of the activity_transfer_kda layout, so callers do not look
 * views up by id themselves. Either inflate method builds the view tree and hands the root to
 * bind. bind looks up every required child by resource id in a fixed order and stops at the first
 * one that is absent. When all are present, it passes them positionally to the constructor, which
 * stores each one in a final public field. If any view is missing, bind throws, and the message
 * names the resource of the first missing id.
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
 * Each field is assigned exactly once, in the constructor, so an instance stays tied to the one
 * view tree it was bound from. The views those fields point to remain mutable, and callers change
 * their text, visibility and state directly.
 */
public final class ActivityTransferKdaBinding implements ViewBinding {
  /**
   * This is the same object that bind received as rootView, cast to LinearLayout. It is also what
   * getRoot returns, so the layout's top element must be a LinearLayout.
   */
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final ConstraintLayout contentLayout1;

  @NonNull
  public final ConstraintLayout contentLayout10;

  @NonNull
  public final ConstraintLayout contentLayout2;

  /**
   * This field is looked up by the id linear_layout2 below the root. It is never the root itself,
   * even though both are LinearLayouts.
   */
  @NonNull
  public final LinearLayout linearLayout2;

  @NonNull
  public final ConstraintLayout contentLayout3;

  @NonNull
  public final ConstraintLayout contentLayout4;

  @NonNull
  public final ConstraintLayout contentLayout5;

  @NonNull
  public final ConstraintLayout contentLayout6;

  @NonNull
  public final ConstraintLayout contentLayout7;

  @NonNull
  public final LinearLayout linearLayout3;

  @NonNull
  public final ConstraintLayout contentLayout8;

  @NonNull
  public final ConstraintLayout contentLayout9;

  /**
   * Each of these CustomEditText fields is required, and bind fails if any one is absent. The
   * numbering has gaps, and each field matches the id with the same name.
   */
  @NonNull
  public final CustomEditText et0;

  @NonNull
  public final CustomEditText et1;

  @NonNull
  public final CustomEditText et10;

  @NonNull
  public final CustomEditText et11;

  @NonNull
  public final CustomEditText et12;

  /**
   * These are ConstraintLayout Group helpers. Setting a Group's visibility applies it to every
   * view the Group references in the XML, so callers can show or hide a whole set of views with
   * one call.
   */
  @NonNull
  public final Group groupFrom;

  @NonNull
  public final Group groupTo;

  @NonNull
  public final ImageView imgBack;

  @NonNull
  public final ImageView imgBack1;

  @NonNull
  public final ImageView imgChain;

  @NonNull
  public final ImageView imgEdit1;

  @NonNull
  public final ImageView imgEdit2;

  /**
   * This field is filled from R.id.image_first, not from an id named after the field. Renaming the
   * id in the layout means changing the lookup in bind, not this field.
   */
  @NonNull
  public final ImageView imgKda;

  @NonNull
  public final ImageView imgTag;

  @NonNull
  public final RelativeLayout rlFrom;

  @NonNull
  public final RelativeLayout rlTo;

  /**
   * This field is filled from R.id.fee_seek_bar, and the view found there must be a
   * StallSeekBarNew or the assignment in bind fails its cast.
   */
  @NonNull
  public final StallSeekBarNew seekBar;

  /**
   * This field is filled from R.id.switch_button_3, and the view there must be a SwitchButton from
   * the com.suke.widget library.
   */
  @NonNull
  public final SwitchButton switchButton;

  @NonNull
  public final TextView tv0;

  @NonNull
  public final TextView tv1;

  @NonNull
  public final TextView tv10;

  @NonNull
  public final TextView tv11;

  @NonNull
  public final TextView tv12;

  /**
   * This field is filled from R.id.address_text rather than an id named tv13.
   */
  @NonNull
  public final TextView tv13;

  /**
   * This field is filled from R.id.chain_text rather than an id named tv14.
   */
  @NonNull
  public final TextView tv14;

  @NonNull
  public final TextView tv15;

  @NonNull
  public final TextView tv16;

  @NonNull
  public final TextView tv17;

  @NonNull
  public final TextView tv18;

  @NonNull
  public final TextView tv19;

  @NonNull
  public final TextView tv2;

  @NonNull
  public final TextView tv20;

  /**
   * This field is filled from R.id.detail_text08 rather than an id named tv21.
   */
  @NonNull
  public final TextView tv21;

  @NonNull
  public final TextView tv22;

  @NonNull
  public final TextView tv23;

  @NonNull
  public final TextView tv24;

  @NonNull
  public final TextView tv25;

  @NonNull
  public final TextView tv26;

  @NonNull
  public final TextView tv27;

  @NonNull
  public final TextView tv28;

  @NonNull
  public final TextView tv29;

  @NonNull
  public final TextView tv3;

  @NonNull
  public final TextView tv30;

  @NonNull
  public final TextView tv31;

  @NonNull
  public final TextView tv32;

  @NonNull
  public final TextView tv33;

  /**
   * The fields tv36 to tv40 come before tv34 and tv35, and the constructor parameters and the
   * arguments in bind follow the same order. Any reordering must change all three places together.
   */
  @NonNull
  public final TextView tv36;

  @NonNull
  public final TextView tv37;

  @NonNull
  public final TextView tv38;

  @NonNull
  public final TextView tv39;

  @NonNull
  public final TextView tv40;

  /**
   * The fields tv34, tv35 and tv9 are typed TextViewWithCustomFont. The views behind those ids
   * must be that class, not a plain TextView, or bind throws a ClassCastException.
   */
  @NonNull
  public final TextViewWithCustomFont tv34;

  @NonNull
  public final TextViewWithCustomFont tv35;

  @NonNull
  public final TextView tv4;

  @NonNull
  public final TextView tv5;

  @NonNull
  public final TextView tv6;

  @NonNull
  public final TextView tv7;

  @NonNull
  public final TextView tv8;

  @NonNull
  public final TextViewWithCustomFont tv9;

  @NonNull
  public final TextView tvTransfer;

  /**
   * Because this field is typed as plain View, any widget carrying the id v_divider satisfies the
   * lookup.
   */
  @NonNull
  public final View vDivider;

  /**
   * All arguments are positional, and many share a type: five CustomEditText, about forty TextView
   * and several ConstraintLayout. Swapping two same-typed arguments would still compile but would
   * wire fields to the wrong views. In this file, bind is the caller and supplies them in this
   * exact order.
   */
  public ActivityTransferKdaBinding(@NonNull LinearLayout root,
      @NonNull ConstraintLayout contentLayout1, @NonNull ConstraintLayout contentLayout10,
      @NonNull ConstraintLayout contentLayout2, @NonNull LinearLayout linearLayout2,
      @NonNull ConstraintLayout contentLayout3, @NonNull ConstraintLayout contentLayout4,
      @NonNull ConstraintLayout contentLayout5, @NonNull ConstraintLayout contentLayout6,
      @NonNull ConstraintLayout contentLayout7, @NonNull LinearLayout linearLayout3,
      @NonNull ConstraintLayout contentLayout8, @NonNull ConstraintLayout contentLayout9,
      @NonNull CustomEditText et0, @NonNull CustomEditText et1, @NonNull CustomEditText et10,
      @NonNull CustomEditText et11, @NonNull CustomEditText et12, @NonNull Group groupFrom,
      @NonNull Group groupTo, @NonNull ImageView imgBack, @NonNull ImageView imgBack1,
      @NonNull ImageView imgChain, @NonNull ImageView imgEdit1, @NonNull ImageView imgEdit2,
      @NonNull ImageView imgKda, @NonNull ImageView imgTag, @NonNull RelativeLayout rlFrom,
      @NonNull RelativeLayout rlTo, @NonNull StallSeekBarNew seekBar,
      @NonNull SwitchButton switchButton, @NonNull TextView tv0, @NonNull TextView tv1,
      @NonNull TextView tv10, @NonNull TextView tv11, @NonNull TextView tv12,
      @NonNull TextView tv13, @NonNull TextView tv14, @NonNull TextView tv15,
      @NonNull TextView tv16, @NonNull TextView tv17, @NonNull TextView tv18,
      @NonNull TextView tv19, @NonNull TextView tv2, @NonNull TextView tv20,
      @NonNull TextView tv21, @NonNull TextView tv22, @NonNull TextView tv23,
      @NonNull TextView tv24, @NonNull TextView tv25, @NonNull TextView tv26,
      @NonNull TextView tv27, @NonNull TextView tv28, @NonNull TextView tv29,
      @NonNull TextView tv3, @NonNull TextView tv30, @NonNull TextView tv31,
      @NonNull TextView tv32, @NonNull TextView tv33, @NonNull TextView tv36,
      @NonNull TextView tv37, @NonNull TextView tv38, @NonNull TextView tv39,
      @NonNull TextView tv40, @NonNull TextViewWithCustomFont tv34,
      @NonNull TextViewWithCustomFont tv35, @NonNull TextView tv4, @NonNull TextView tv5,
      @NonNull TextView tv6, @NonNull TextView tv7, @NonNull TextView tv8,
      @NonNull TextViewWithCustomFont tv9, @NonNull TextView tvTransfer, @NonNull View vDivider) {
    // These are plain assignments with no checks. The non-null guarantee comes from bind, which
    // never reaches the constructor with a null view.
    this.root = root;
    this.contentLayout1 = contentLayout1;
    this.contentLayout10 = contentLayout10;
    this.contentLayout2 = contentLayout2;
    this.linearLayout2 = linearLayout2;
    this.contentLayout3 = contentLayout3;
    this.contentLayout4 = contentLayout4;
    this.contentLayout5 = contentLayout5;
    this.contentLayout6 = contentLayout6;
    this.contentLayout7 = contentLayout7;
    this.linearLayout3 = linearLayout3;
    this.contentLayout8 = contentLayout8;
    this.contentLayout9 = contentLayout9;
    this.et0 = et0;
    this.et1 = et1;
    this.et10 = et10;
    this.et11 = et11;
    this.et12 = et12;
    this.groupFrom = groupFrom;
    this.groupTo = groupTo;
    this.imgBack = imgBack;
    this.imgBack1 = imgBack1;
    this.imgChain = imgChain;
    this.imgEdit1 = imgEdit1;
    this.imgEdit2 = imgEdit2;
    this.imgKda = imgKda;
    this.imgTag = imgTag;
    this.rlFrom = rlFrom;
    this.rlTo = rlTo;
    this.seekBar = seekBar;
    this.switchButton = switchButton;
    this.tv0 = tv0;
    this.tv1 = tv1;
    this.tv10 = tv10;
    this.tv11 = tv11;
    this.tv12 = tv12;
    this.tv13 = tv13;
    this.tv14 = tv14;
    this.tv15 = tv15;
    this.tv16 = tv16;
    this.tv17 = tv17;
    this.tv18 = tv18;
    this.tv19 = tv19;
    this.tv2 = tv2;
    this.tv20 = tv20;
    this.tv21 = tv21;
    this.tv22 = tv22;
    this.tv23 = tv23;
    this.tv24 = tv24;
    this.tv25 = tv25;
    this.tv26 = tv26;
    this.tv27 = tv27;
    this.tv28 = tv28;
    this.tv29 = tv29;
    this.tv3 = tv3;
    this.tv30 = tv30;
    this.tv31 = tv31;
    this.tv32 = tv32;
    this.tv33 = tv33;
    this.tv36 = tv36;
    this.tv37 = tv37;
    this.tv38 = tv38;
    this.tv39 = tv39;
    this.tv40 = tv40;
    this.tv34 = tv34;
    this.tv35 = tv35;
    this.tv4 = tv4;
    this.tv5 = tv5;
    this.tv6 = tv6;
    this.tv7 = tv7;
    this.tv8 = tv8;
    this.tv9 = tv9;
    this.tvTransfer = tvTransfer;
    this.vDivider = vDivider;
  }

  /**
   * This returns the stored top-level LinearLayout. An activity hands this to setContentView so
   * that the bound views are the ones on screen.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  /**
   * This passes a null parent and false, so the inflated root is not attached anywhere. Without a
   * parent, the inflater builds no LayoutParams from the root element's layout_ attributes.
   */
  @NonNull
  public static ActivityTransferKdaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Use this form when the layout goes inside an existing ViewGroup. When attachToParent is true,
   * parent must be non-null, because addView is then called on it directly.
   */
  @NonNull
  public static ActivityTransferKdaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot set to false keeps the return value as the inflated layout root.
    // With true, LayoutInflater would return the parent instead, and bind would search the wrong
    // tree. Passing the parent still lets the inflater build matching LayoutParams for the root.
    View root = inflater.inflate(R.layout.activity_transfer_kda, parent, false);
    // Attaching here, after inflation, gives the same end result as attaching during inflation,
    // while root still refers to the layout's own top view.
    if (attachToParent) {
      parent.addView(root);
    }
    // The binding is built from the inflated root whether or not it was attached. Any missing
    // required view surfaces as the NullPointerException thrown in bind.
    return bind(root);
  }

  /**
   * rootView must be the top element of this layout, a LinearLayout, and it must contain every
   * required id somewhere beneath it. The method either returns a fully populated binding or
   * throws; it never returns one with null fields.
   */
  @NonNull
  public static ActivityTransferKdaBinding bind(@NonNull View rootView) {
    // id is declared outside the labeled block so that the failure path after the block still
    // knows which lookup failed last.
    int id;
    // This labeled block lets each failed lookup jump straight past the return to the error path
    // with one break. The String variable below shares the name missingId legally, because Java
    // keeps labels in a separate namespace.
    missingId: {
      // For example, if content_layout1 is found but content_layout10 is not, id holds
      // R.id.content_layout10 at the break, and the thrown message names that resource.
      id = R.id.content_layout1;
      // ViewBindings.findChildViewById searches the children below rootView and returns null when
      // nothing has the id. The generic result is cast to the declared type on assignment, so a
      // view of another class throws ClassCastException here instead of reaching the null check.
      ConstraintLayout contentLayout1 = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout1 == null) {
        break missingId;
      }

      id = R.id.content_layout10;
      ConstraintLayout contentLayout10 = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout10 == null) {
        break missingId;
      }

      id = R.id.content_layout2;
      ConstraintLayout contentLayout2 = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout2 == null) {
        break missingId;
      }

      id = R.id.linear_layout2;
      LinearLayout linearLayout2 = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout2 == null) {
        break missingId;
      }

      id = R.id.content_layout3;
      ConstraintLayout contentLayout3 = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout3 == null) {
        break missingId;
      }

      id = R.id.content_layout4;
      ConstraintLayout contentLayout4 = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout4 == null) {
        break missingId;
      }

      id = R.id.content_layout5;
      ConstraintLayout contentLayout5 = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout5 == null) {
        break missingId;
      }

      id = R.id.content_layout6;
      ConstraintLayout contentLayout6 = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout6 == null) {
        break missingId;
      }

      id = R.id.content_layout7;
      ConstraintLayout contentLayout7 = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout7 == null) {
        break missingId;
      }

      id = R.id.linear_layout3;
      LinearLayout linearLayout3 = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout3 == null) {
        break missingId;
      }

      id = R.id.content_layout8;
      ConstraintLayout contentLayout8 = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout8 == null) {
        break missingId;
      }

      id = R.id.content_layout9;
      ConstraintLayout contentLayout9 = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout9 == null) {
        break missingId;
      }

      // The edit fields are checked in field order (et0, et1, et10, et11, et12), so when several
      // are missing, the error names the first one in this order.
      id = R.id.et0;
      CustomEditText et0 = ViewBindings.findChildViewById(rootView, id);
      if (et0 == null) {
        break missingId;
      }

      id = R.id.et1;
      CustomEditText et1 = ViewBindings.findChildViewById(rootView, id);
      if (et1 == null) {
        break missingId;
      }

      id = R.id.et10;
      CustomEditText et10 = ViewBindings.findChildViewById(rootView, id);
      if (et10 == null) {
        break missingId;
      }

      id = R.id.et11;
      CustomEditText et11 = ViewBindings.findChildViewById(rootView, id);
      if (et11 == null) {
        break missingId;
      }

      id = R.id.et12;
      CustomEditText et12 = ViewBindings.findChildViewById(rootView, id);
      if (et12 == null) {
        break missingId;
      }

      id = R.id.group_from;
      Group groupFrom = ViewBindings.findChildViewById(rootView, id);
      if (groupFrom == null) {
        break missingId;
      }

      id = R.id.group_to;
      Group groupTo = ViewBindings.findChildViewById(rootView, id);
      if (groupTo == null) {
        break missingId;
      }

      id = R.id.img_back;
      ImageView imgBack = ViewBindings.findChildViewById(rootView, id);
      if (imgBack == null) {
        break missingId;
      }

      id = R.id.img_back1;
      ImageView imgBack1 = ViewBindings.findChildViewById(rootView, id);
      if (imgBack1 == null) {
        break missingId;
      }

      id = R.id.img_chain;
      ImageView imgChain = ViewBindings.findChildViewById(rootView, id);
      if (imgChain == null) {
        break missingId;
      }

      id = R.id.img_edit1;
      ImageView imgEdit1 = ViewBindings.findChildViewById(rootView, id);
      if (imgEdit1 == null) {
        break missingId;
      }

      id = R.id.img_edit2;
      ImageView imgEdit2 = ViewBindings.findChildViewById(rootView, id);
      if (imgEdit2 == null) {
        break missingId;
      }

      // This lookup uses image_first but stores the result in the imgKda local, keeping the field
      // name and the layout id independent.
      id = R.id.image_first;
      ImageView imgKda = ViewBindings.findChildViewById(rootView, id);
      if (imgKda == null) {
        break missingId;
      }

      id = R.id.img_tag;
      ImageView imgTag = ViewBindings.findChildViewById(rootView, id);
      if (imgTag == null) {
        break missingId;
      }

      id = R.id.rl_from;
      RelativeLayout rlFrom = ViewBindings.findChildViewById(rootView, id);
      if (rlFrom == null) {
        break missingId;
      }

      id = R.id.rl_to;
      RelativeLayout rlTo = ViewBindings.findChildViewById(rootView, id);
      if (rlTo == null) {
        break missingId;
      }

      // This lookup uses the fee_seek_bar id, the value that becomes the seekBar field.
      id = R.id.fee_seek_bar;
      StallSeekBarNew seekBar = ViewBindings.findChildViewById(rootView, id);
      if (seekBar == null) {
        break missingId;
      }

      // This lookup uses the switch_button_3 id for the switchButton field.
      id = R.id.switch_button_3;
      SwitchButton switchButton = ViewBindings.findChildViewById(rootView, id);
      if (switchButton == null) {
        break missingId;
      }

      id = R.id.tv0;
      TextView tv0 = ViewBindings.findChildViewById(rootView, id);
      if (tv0 == null) {
        break missingId;
      }

      id = R.id.tv1;
      TextView tv1 = ViewBindings.findChildViewById(rootView, id);
      if (tv1 == null) {
        break missingId;
      }

      id = R.id.tv10;
      TextView tv10 = ViewBindings.findChildViewById(rootView, id);
      if (tv10 == null) {
        break missingId;
      }

      id = R.id.tv11;
      TextView tv11 = ViewBindings.findChildViewById(rootView, id);
      if (tv11 == null) {
        break missingId;
      }

      id = R.id.tv12;
      TextView tv12 = ViewBindings.findChildViewById(rootView, id);
      if (tv12 == null) {
        break missingId;
      }

      // From here, tv13, tv14 and tv21 are found through the address_text, chain_text and
      // detail_text08 ids, not ids named after the locals.
      id = R.id.address_text;
      TextView tv13 = ViewBindings.findChildViewById(rootView, id);
      if (tv13 == null) {
        break missingId;
      }

      id = R.id.chain_text;
      TextView tv14 = ViewBindings.findChildViewById(rootView, id);
      if (tv14 == null) {
        break missingId;
      }

      id = R.id.tv15;
      TextView tv15 = ViewBindings.findChildViewById(rootView, id);
      if (tv15 == null) {
        break missingId;
      }

      id = R.id.tv16;
      TextView tv16 = ViewBindings.findChildViewById(rootView, id);
      if (tv16 == null) {
        break missingId;
      }

      id = R.id.tv17;
      TextView tv17 = ViewBindings.findChildViewById(rootView, id);
      if (tv17 == null) {
        break missingId;
      }

      id = R.id.tv18;
      TextView tv18 = ViewBindings.findChildViewById(rootView, id);
      if (tv18 == null) {
        break missingId;
      }

      id = R.id.tv19;
      TextView tv19 = ViewBindings.findChildViewById(rootView, id);
      if (tv19 == null) {
        break missingId;
      }

      id = R.id.tv2;
      TextView tv2 = ViewBindings.findChildViewById(rootView, id);
      if (tv2 == null) {
        break missingId;
      }

      id = R.id.tv20;
      TextView tv20 = ViewBindings.findChildViewById(rootView, id);
      if (tv20 == null) {
        break missingId;
      }

      id = R.id.detail_text08;
      TextView tv21 = ViewBindings.findChildViewById(rootView, id);
      if (tv21 == null) {
        break missingId;
      }

      id = R.id.tv22;
      TextView tv22 = ViewBindings.findChildViewById(rootView, id);
      if (tv22 == null) {
        break missingId;
      }

      id = R.id.tv23;
      TextView tv23 = ViewBindings.findChildViewById(rootView, id);
      if (tv23 == null) {
        break missingId;
      }

      id = R.id.tv24;
      TextView tv24 = ViewBindings.findChildViewById(rootView, id);
      if (tv24 == null) {
        break missingId;
      }

      id = R.id.tv25;
      TextView tv25 = ViewBindings.findChildViewById(rootView, id);
      if (tv25 == null) {
        break missingId;
      }

      id = R.id.tv26;
      TextView tv26 = ViewBindings.findChildViewById(rootView, id);
      if (tv26 == null) {
        break missingId;
      }

      id = R.id.tv27;
      TextView tv27 = ViewBindings.findChildViewById(rootView, id);
      if (tv27 == null) {
        break missingId;
      }

      id = R.id.tv28;
      TextView tv28 = ViewBindings.findChildViewById(rootView, id);
      if (tv28 == null) {
        break missingId;
      }

      id = R.id.tv29;
      TextView tv29 = ViewBindings.findChildViewById(rootView, id);
      if (tv29 == null) {
        break missingId;
      }

      id = R.id.tv3;
      TextView tv3 = ViewBindings.findChildViewById(rootView, id);
      if (tv3 == null) {
        break missingId;
      }

      id = R.id.tv30;
      TextView tv30 = ViewBindings.findChildViewById(rootView, id);
      if (tv30 == null) {
        break missingId;
      }

      id = R.id.tv31;
      TextView tv31 = ViewBindings.findChildViewById(rootView, id);
      if (tv31 == null) {
        break missingId;
      }

      id = R.id.tv32;
      TextView tv32 = ViewBindings.findChildViewById(rootView, id);
      if (tv32 == null) {
        break missingId;
      }

      id = R.id.tv33;
      TextView tv33 = ViewBindings.findChildViewById(rootView, id);
      if (tv33 == null) {
        break missingId;
      }

      // tv36 to tv40 are looked up before tv34 and tv35, so the error for a layout missing both
      // tv34 and tv36 names tv36.
      id = R.id.tv36;
      TextView tv36 = ViewBindings.findChildViewById(rootView, id);
      if (tv36 == null) {
        break missingId;
      }

      id = R.id.tv37;
      TextView tv37 = ViewBindings.findChildViewById(rootView, id);
      if (tv37 == null) {
        break missingId;
      }

      id = R.id.tv38;
      TextView tv38 = ViewBindings.findChildViewById(rootView, id);
      if (tv38 == null) {
        break missingId;
      }

      id = R.id.tv39;
      TextView tv39 = ViewBindings.findChildViewById(rootView, id);
      if (tv39 == null) {
        break missingId;
      }

      id = R.id.tv40;
      TextView tv40 = ViewBindings.findChildViewById(rootView, id);
      if (tv40 == null) {
        break missingId;
      }

      // The declared type TextViewWithCustomFont is enforced by the implicit cast on this
      // assignment, not by the lookup itself.
      id = R.id.tv34;
      TextViewWithCustomFont tv34 = ViewBindings.findChildViewById(rootView, id);
      if (tv34 == null) {
        break missingId;
      }

      id = R.id.tv35;
      TextViewWithCustomFont tv35 = ViewBindings.findChildViewById(rootView, id);
      if (tv35 == null) {
        break missingId;
      }

      id = R.id.tv4;
      TextView tv4 = ViewBindings.findChildViewById(rootView, id);
      if (tv4 == null) {
        break missingId;
      }

      id = R.id.tv5;
      TextView tv5 = ViewBindings.findChildViewById(rootView, id);
      if (tv5 == null) {
        break missingId;
      }

      id = R.id.tv6;
      TextView tv6 = ViewBindings.findChildViewById(rootView, id);
      if (tv6 == null) {
        break missingId;
      }

      id = R.id.tv7;
      TextView tv7 = ViewBindings.findChildViewById(rootView, id);
      if (tv7 == null) {
        break missingId;
      }

      id = R.id.tv8;
      TextView tv8 = ViewBindings.findChildViewById(rootView, id);
      if (tv8 == null) {
        break missingId;
      }

      // tv9 is the last view that must be a TextViewWithCustomFont. The remaining lookups expect a
      // plain TextView and a plain View.
      id = R.id.tv9;
      TextViewWithCustomFont tv9 = ViewBindings.findChildViewById(rootView, id);
      if (tv9 == null) {
        break missingId;
      }

      id = R.id.tv_transfer;
      TextView tvTransfer = ViewBindings.findChildViewById(rootView, id);
      if (tvTransfer == null) {
        break missingId;
      }

      // This is the final lookup. Reaching the return below means all required ids resolved to
      // non-null views of the expected types.
      id = R.id.v_divider;
      View vDivider = ViewBindings.findChildViewById(rootView, id);
      if (vDivider == null) {
        break missingId;
      }

      // The cast assumes the layout's top element is a LinearLayout, or it throws
      // ClassCastException. The arguments follow the constructor's parameter order exactly,
      // including tv36 to tv40 before tv34 and tv35.
      return new ActivityTransferKdaBinding((LinearLayout) rootView, contentLayout1, contentLayout10,
          contentLayout2, linearLayout2, contentLayout3, contentLayout4, contentLayout5,
          contentLayout6, contentLayout7, linearLayout3, contentLayout8, contentLayout9, et0, et1,
          et10, et11, et12, groupFrom, groupTo, imgBack, imgBack1, imgChain, imgEdit1, imgEdit2,
          imgKda, imgTag, rlFrom, rlTo, seekBar, switchButton, tv0, tv1, tv10, tv11, tv12, tv13,
          tv14, tv15, tv16, tv17, tv18, tv19, tv2, tv20, tv21, tv22, tv23, tv24, tv25, tv26, tv27,
          tv28, tv29, tv3, tv30, tv31, tv32, tv33, tv36, tv37, tv38, tv39, tv40, tv34, tv35, tv4,
          tv5, tv6, tv7, tv8, tv9, tvTransfer, vDivider);
    }
    // This is reached only through a break, with id holding the first missing view's id in lookup
    // order. getResourceName turns that id into the package:type/entry form so the message is
    // readable.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException is used so that a layout missing a view fails immediately at bind
    // time, instead of leaving a null field to fail later at first use.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
