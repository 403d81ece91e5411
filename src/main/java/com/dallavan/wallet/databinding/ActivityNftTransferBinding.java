/*
 * Turns the activity_nft_transfer layout into a holder of typed, non-null references to its views,
 * so callers read fields instead of calling findViewById. Control runs one way: either inflate
 * overload inflates the layout and passes the root to bind. bind looks up every required child by
 * id in a fixed order, and only when all are present does it call the constructor, which stores
 * them in final fields. A missing view stops the lookup at once and raises a NullPointerException
 * naming that id, so bind never returns a half-filled instance. getRoot hands back the root
 * LinearLayout, and the included action bar is reached through its own nested binding.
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
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.suke.widget.SwitchButton;
import com.dallavan.wallet.R;
import com.dallavan.wallet.base.widget.textview.TextViewWithCustomFont;
import com.dallavan.wallet.module.create.mnemonic.CustomEditText;
import com.dallavan.wallet.widget.StallSeekBarNew;

/**
 * Holds one reference per required view of the layout. Every field is final and set once in the
 * constructor, so the instance is a fixed snapshot of the views found at bind time, and replacing
 * a view in the hierarchy later is not reflected here.
 */
public final class ActivityNftTransferBinding implements ViewBinding {
  /**
   * Root of the layout and the value getRoot returns. bind casts the view it receives to
   * LinearLayout to fill this, so the layout's root element must be a LinearLayout.
   */
  @NonNull
  public final LinearLayout rootView;

  /**
   * First of the ConstraintLayout rows. Like every field below, it is non-null only because bind
   * checks the lookup before construction; the annotation alone is not enforced at runtime.
   */
  @NonNull
  public final ConstraintLayout layoutRow1;

  @NonNull
  public final ConstraintLayout layoutRow2;

  @NonNull
  public final ConstraintLayout layoutRow3;

  /**
   * A LinearLayout that sits between layoutRow3 and layoutRow4 in declaration, constructor and
   * lookup order; keep that position in all three places when editing.
   */
  @NonNull
  public final LinearLayout layoutList;

  @NonNull
  public final ConstraintLayout layoutRow4;

  @NonNull
  public final ConstraintLayout layoutRow5;

  @NonNull
  public final ConstraintLayout layoutRow6;

  @NonNull
  public final ConstraintLayout layoutRow7;

  @NonNull
  public final ConstraintLayout layoutRow8;

  @NonNull
  public final ConstraintLayout layoutRow9;

  @NonNull
  public final ConstraintLayout layoutRow10;

  @NonNull
  public final ConstraintLayout layoutRow11;

  @NonNull
  public final ConstraintLayout layoutRow12;

  /**
   * Typed as CustomEditText, so the lookup in bind must find a view of that class or the
   * assignment there fails with ClassCastException.
   */
  @NonNull
  public final CustomEditText inputField1;

  @NonNull
  public final CustomEditText inputField2;

  @NonNull
  public final CustomEditText inputField3;

  @NonNull
  public final CustomEditText inputField4;

  @NonNull
  public final CustomEditText inputField5;

  @NonNull
  public final CustomEditText inputField6;

  /**
   * A ConstraintLayout Group draws nothing itself and applies the visibility it is given to the
   * views it references. It is still a required view, and bind fails if it is absent.
   */
  @NonNull
  public final Group groupHidden;

  /**
   * Image views are looked up and stored the same way as the rows. Their order in the constructor
   * must match the order bind passes them, because all seven share one type and a swap would still
   * compile.
   */
  @NonNull
  public final ImageView iconImage1;

  @NonNull
  public final ImageView iconImage2;

  @NonNull
  public final ImageView iconImage3;

  @NonNull
  public final ImageView iconImage4;

  @NonNull
  public final ImageView iconImage5;

  @NonNull
  public final ImageView iconImage6;

  @NonNull
  public final ImageView iconImage7;

  /**
   * Unlike the other fields, this is a binding, not a View. It wraps the included action bar
   * layout, and the views inside it are reached through that binding object rather than directly
   * from this one.
   */
  @NonNull
  public final LayoutActionbarNewBinding actionBarLayout;

  @NonNull
  public final LinearLayout linearLayoutExtra;

  @NonNull
  public final RelativeLayout relativeLayout;

  /**
   * The NestedScrollView is required like any other view; bind does not treat container views
   * differently from leaves.
   */
  @NonNull
  public final NestedScrollView scrollView;

  /**
   * Declared as StallSeekBarNew, so the assignment in bind only succeeds when the view with id
   * seek_bar is that class or a subclass.
   */
  @NonNull
  public final StallSeekBarNew seekBar;

  /**
   * Typed as the library SwitchButton; the same class-match rule applies here.
   */
  @NonNull
  public final SwitchButton switchButton;

  /**
   * The plain TextView labels are numbered 1 to 31 but are split by the three custom-font fields,
   * which sit between labelText24 and labelText25 in every list. A new view must be added at the
   * same position in the fields, the constructor and the call in bind.
   */
  @NonNull
  public final TextView labelText1;

  @NonNull
  public final TextView labelText2;

  @NonNull
  public final TextView labelText3;

  @NonNull
  public final TextView labelText4;

  @NonNull
  public final TextView labelText5;

  @NonNull
  public final TextView labelText6;

  @NonNull
  public final TextView labelText7;

  @NonNull
  public final TextView labelText8;

  @NonNull
  public final TextView labelText9;

  @NonNull
  public final TextView labelText10;

  @NonNull
  public final TextView labelText11;

  @NonNull
  public final TextView labelText12;

  @NonNull
  public final TextView labelText13;

  @NonNull
  public final TextView labelText14;

  @NonNull
  public final TextView labelText15;

  @NonNull
  public final TextView labelText16;

  @NonNull
  public final TextView labelText17;

  @NonNull
  public final TextView labelText18;

  @NonNull
  public final TextView labelText19;

  @NonNull
  public final TextView labelText20;

  @NonNull
  public final TextView labelText21;

  @NonNull
  public final TextView labelText22;

  @NonNull
  public final TextView labelText23;

  @NonNull
  public final TextView labelText24;

  /**
   * TextViewWithCustomFont views are stored by their own class, so callers can use that class's
   * members without casting.
   */
  @NonNull
  public final TextViewWithCustomFont customFontText1;

  @NonNull
  public final TextViewWithCustomFont customFontText2;

  @NonNull
  public final TextViewWithCustomFont customFontText3;

  @NonNull
  public final TextView labelText25;

  @NonNull
  public final TextView labelText26;

  @NonNull
  public final TextView labelText27;

  @NonNull
  public final TextView labelText28;

  @NonNull
  public final TextView labelText29;

  @NonNull
  public final TextView labelText30;

  @NonNull
  public final TextView labelText31;

  /**
   * Plain View, so a view of any class with this id passes the lookup; only its presence is
   * checked.
   */
  @NonNull
  public final View dividerView1;

  @NonNull
  public final View dividerView2;

  @NonNull
  public final View dividerView3;

  /**
   * Only assigns values; it does no null or type checks, so code that calls it directly instead of
   * through bind must pass non-null views itself. Its parameter order must match the argument
   * order in bind exactly, because long runs of same-typed parameters such as the labels would
   * accept a swap without a compile error.
   */
  public ActivityNftTransferBinding(@NonNull LinearLayout rootView,
      @NonNull ConstraintLayout layoutRow1, @NonNull ConstraintLayout layoutRow2,
      @NonNull ConstraintLayout layoutRow3, @NonNull LinearLayout layoutList,
      @NonNull ConstraintLayout layoutRow4, @NonNull ConstraintLayout layoutRow5,
      @NonNull ConstraintLayout layoutRow6, @NonNull ConstraintLayout layoutRow7,
      @NonNull ConstraintLayout layoutRow8, @NonNull ConstraintLayout layoutRow9,
      @NonNull ConstraintLayout layoutRow10, @NonNull ConstraintLayout layoutRow11,
      @NonNull ConstraintLayout layoutRow12, @NonNull CustomEditText inputField1,
      @NonNull CustomEditText inputField2, @NonNull CustomEditText inputField3,
      @NonNull CustomEditText inputField4, @NonNull CustomEditText inputField5,
      @NonNull CustomEditText inputField6, @NonNull Group groupHidden,
      @NonNull ImageView iconImage1, @NonNull ImageView iconImage2, @NonNull ImageView iconImage3,
      @NonNull ImageView iconImage4, @NonNull ImageView iconImage5, @NonNull ImageView iconImage6,
      @NonNull ImageView iconImage7, @NonNull LayoutActionbarNewBinding actionBarLayout,
      @NonNull LinearLayout linearLayoutExtra, @NonNull RelativeLayout relativeLayout,
      @NonNull NestedScrollView scrollView, @NonNull StallSeekBarNew seekBar,
      @NonNull SwitchButton switchButton, @NonNull TextView labelText1, @NonNull TextView labelText2,
      @NonNull TextView labelText3, @NonNull TextView labelText4, @NonNull TextView labelText5,
      @NonNull TextView labelText6, @NonNull TextView labelText7, @NonNull TextView labelText8,
      @NonNull TextView labelText9, @NonNull TextView labelText10, @NonNull TextView labelText11,
      @NonNull TextView labelText12, @NonNull TextView labelText13, @NonNull TextView labelText14,
      @NonNull TextView labelText15, @NonNull TextView labelText16, @NonNull TextView labelText17,
      @NonNull TextView labelText18, @NonNull TextView labelText19, @NonNull TextView labelText20,
      @NonNull TextView labelText21, @NonNull TextView labelText22, @NonNull TextView labelText23,
      @NonNull TextView labelText24, @NonNull TextViewWithCustomFont customFontText1,
      @NonNull TextViewWithCustomFont customFontText2, @NonNull TextViewWithCustomFont customFontText3,
      @NonNull TextView labelText25, @NonNull TextView labelText26, @NonNull TextView labelText27,
      @NonNull TextView labelText28, @NonNull TextView labelText29, @NonNull TextView labelText30,
      @NonNull TextView labelText31, @NonNull View dividerView1, @NonNull View dividerView2,
      @NonNull View dividerView3) {
    // These assignments are the only writes to the final fields, so the references never change
    // after construction.
    this.rootView = rootView;
    this.layoutRow1 = layoutRow1;
    this.layoutRow2 = layoutRow2;
    this.layoutRow3 = layoutRow3;
    this.layoutList = layoutList;
    this.layoutRow4 = layoutRow4;
    this.layoutRow5 = layoutRow5;
    this.layoutRow6 = layoutRow6;
    this.layoutRow7 = layoutRow7;
    this.layoutRow8 = layoutRow8;
    this.layoutRow9 = layoutRow9;
    this.layoutRow10 = layoutRow10;
    this.layoutRow11 = layoutRow11;
    this.layoutRow12 = layoutRow12;
    this.inputField1 = inputField1;
    this.inputField2 = inputField2;
    this.inputField3 = inputField3;
    this.inputField4 = inputField4;
    this.inputField5 = inputField5;
    this.inputField6 = inputField6;
    this.groupHidden = groupHidden;
    this.iconImage1 = iconImage1;
    this.iconImage2 = iconImage2;
    this.iconImage3 = iconImage3;
    this.iconImage4 = iconImage4;
    this.iconImage5 = iconImage5;
    this.iconImage6 = iconImage6;
    this.iconImage7 = iconImage7;
    this.actionBarLayout = actionBarLayout;
    this.linearLayoutExtra = linearLayoutExtra;
    this.relativeLayout = relativeLayout;
    this.scrollView = scrollView;
    this.seekBar = seekBar;
    this.switchButton = switchButton;
    this.labelText1 = labelText1;
    this.labelText2 = labelText2;
    this.labelText3 = labelText3;
    this.labelText4 = labelText4;
    this.labelText5 = labelText5;
    this.labelText6 = labelText6;
    this.labelText7 = labelText7;
    this.labelText8 = labelText8;
    this.labelText9 = labelText9;
    this.labelText10 = labelText10;
    this.labelText11 = labelText11;
    this.labelText12 = labelText12;
    this.labelText13 = labelText13;
    this.labelText14 = labelText14;
    this.labelText15 = labelText15;
    this.labelText16 = labelText16;
    this.labelText17 = labelText17;
    this.labelText18 = labelText18;
    this.labelText19 = labelText19;
    this.labelText20 = labelText20;
    this.labelText21 = labelText21;
    this.labelText22 = labelText22;
    this.labelText23 = labelText23;
    this.labelText24 = labelText24;
    this.customFontText1 = customFontText1;
    this.customFontText2 = customFontText2;
    this.customFontText3 = customFontText3;
    this.labelText25 = labelText25;
    this.labelText26 = labelText26;
    this.labelText27 = labelText27;
    this.labelText28 = labelText28;
    this.labelText29 = labelText29;
    this.labelText30 = labelText30;
    this.labelText31 = labelText31;
    this.dividerView1 = dividerView1;
    this.dividerView2 = dividerView2;
    this.dividerView3 = dividerView3;
  }

  /**
   * Returns the same LinearLayout passed to the constructor; for an activity, this is the view to
   * hand to setContentView.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Convenience form with no parent. The layout root's layout_ attributes are not resolved against
   * any container, because LayoutInflater ignores them when the parent is null.
   */
  @NonNull
  public static ActivityNftTransferBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing false with a null parent is required; asking to attach with a null parent would fail
    // in the three-argument form at parent.addView.
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only when attachToParent is false. With a non-null parent, the inflater
   * uses it to build layout params for the root even though it does not attach the view.
   */
  @NonNull
  public static ActivityNftTransferBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false and adding the view by hand keeps root pointing at the
    // layout's own root. Inflating with attach set to true would return the parent instead, and
    // bind would then be handed the wrong view.
    View root = inflater.inflate(R.layout.activity_nft_transfer, parent, false);
    if (attachToParent) {
      // Adds the root as the parent's last child, keeping the layout params created during
      // inflation; a null parent here throws NullPointerException.
      parent.addView(root);
    }
    // Binding happens after attaching, so when attachToParent is true the view is already in the
    // parent even if bind then throws for a missing id.
    return bind(root);
  }

  /**
   * Accepts a view already inflated from this layout elsewhere. rootView must be that layout's
   * LinearLayout root, because the final construction casts it.
   */
  @NonNull
  public static ActivityNftTransferBinding bind(@NonNull View rootView) {
    // Holds the id currently being looked up, so after a break the error path still knows which id
    // was missing.
    int id;
    // Labeled block: each failed lookup breaks out of it, skipping the remaining lookups and the
    // constructor, and control falls through to the error path below the block.
    missingId: {
      id = R.id.layout_row_1;
      // findChildViewById searches the views below rootView and returns null when none has the id.
      // The result type is inferred from the variable, so a view with the right id but a different
      // class fails with ClassCastException on this assignment rather than taking the null branch.
      ConstraintLayout layoutRow1 = ViewBindings.findChildViewById(rootView, id);
      // The checks run in a fixed order and stop at the first gap. If both layout_row_2 and
      // label_text_5 are missing, only layout_row_2 is reported, and the next run reports the next
      // gap.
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

      id = R.id.layout_list;
      LinearLayout layoutList = ViewBindings.findChildViewById(rootView, id);
      if (layoutList == null) {
        break missingId;
      }

      id = R.id.layout_row_4;
      ConstraintLayout layoutRow4 = ViewBindings.findChildViewById(rootView, id);
      if (layoutRow4 == null) {
        break missingId;
      }

      id = R.id.layout_row_5;
      ConstraintLayout layoutRow5 = ViewBindings.findChildViewById(rootView, id);
      if (layoutRow5 == null) {
        break missingId;
      }

      id = R.id.layout_row_6;
      ConstraintLayout layoutRow6 = ViewBindings.findChildViewById(rootView, id);
      if (layoutRow6 == null) {
        break missingId;
      }

      id = R.id.layout_row_7;
      ConstraintLayout layoutRow7 = ViewBindings.findChildViewById(rootView, id);
      if (layoutRow7 == null) {
        break missingId;
      }

      id = R.id.layout_row_8;
      ConstraintLayout layoutRow8 = ViewBindings.findChildViewById(rootView, id);
      if (layoutRow8 == null) {
        break missingId;
      }

      id = R.id.layout_row_9;
      ConstraintLayout layoutRow9 = ViewBindings.findChildViewById(rootView, id);
      if (layoutRow9 == null) {
        break missingId;
      }

      id = R.id.layout_row_10;
      ConstraintLayout layoutRow10 = ViewBindings.findChildViewById(rootView, id);
      if (layoutRow10 == null) {
        break missingId;
      }

      id = R.id.layout_row_11;
      ConstraintLayout layoutRow11 = ViewBindings.findChildViewById(rootView, id);
      if (layoutRow11 == null) {
        break missingId;
      }

      id = R.id.layout_row_12;
      ConstraintLayout layoutRow12 = ViewBindings.findChildViewById(rootView, id);
      if (layoutRow12 == null) {
        break missingId;
      }

      // The six input fields are found by the ids input_field_1 to input_field_6, and each must be
      // a CustomEditText.
      id = R.id.input_field_1;
      CustomEditText inputField1 = ViewBindings.findChildViewById(rootView, id);
      if (inputField1 == null) {
        break missingId;
      }

      id = R.id.input_field_2;
      CustomEditText inputField2 = ViewBindings.findChildViewById(rootView, id);
      if (inputField2 == null) {
        break missingId;
      }

      id = R.id.input_field_3;
      CustomEditText inputField3 = ViewBindings.findChildViewById(rootView, id);
      if (inputField3 == null) {
        break missingId;
      }

      id = R.id.input_field_4;
      CustomEditText inputField4 = ViewBindings.findChildViewById(rootView, id);
      if (inputField4 == null) {
        break missingId;
      }

      id = R.id.input_field_5;
      CustomEditText inputField5 = ViewBindings.findChildViewById(rootView, id);
      if (inputField5 == null) {
        break missingId;
      }

      id = R.id.input_field_6;
      CustomEditText inputField6 = ViewBindings.findChildViewById(rootView, id);
      if (inputField6 == null) {
        break missingId;
      }

      // The Group is found here like any other view; bind does not inspect which views it
      // references.
      id = R.id.group_hidden;
      Group groupHidden = ViewBindings.findChildViewById(rootView, id);
      if (groupHidden == null) {
        break missingId;
      }

      id = R.id.icon_image_1;
      ImageView iconImage1 = ViewBindings.findChildViewById(rootView, id);
      if (iconImage1 == null) {
        break missingId;
      }

      id = R.id.icon_image_2;
      ImageView iconImage2 = ViewBindings.findChildViewById(rootView, id);
      if (iconImage2 == null) {
        break missingId;
      }

      id = R.id.icon_image_3;
      ImageView iconImage3 = ViewBindings.findChildViewById(rootView, id);
      if (iconImage3 == null) {
        break missingId;
      }

      id = R.id.icon_image_4;
      ImageView iconImage4 = ViewBindings.findChildViewById(rootView, id);
      if (iconImage4 == null) {
        break missingId;
      }

      id = R.id.icon_image_5;
      ImageView iconImage5 = ViewBindings.findChildViewById(rootView, id);
      if (iconImage5 == null) {
        break missingId;
      }

      id = R.id.icon_image_6;
      ImageView iconImage6 = ViewBindings.findChildViewById(rootView, id);
      if (iconImage6 == null) {
        break missingId;
      }

      id = R.id.icon_image_7;
      ImageView iconImage7 = ViewBindings.findChildViewById(rootView, id);
      if (iconImage7 == null) {
        break missingId;
      }

      id = R.id.action_bar_layout;
      // The included action bar is looked up as a plain View because only its root id is known
      // here; the typed views inside it are resolved by LayoutActionbarNewBinding.bind.
      View actionBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (actionBarLayout == null) {
        break missingId;
      }
      // Runs only once the root of the included layout is known to exist. Whatever that bind
      // checks is handled there, and any exception from it passes through unchanged, never
      // reaching the missing-id message below.
      LayoutActionbarNewBinding binding_actionBarLayout = LayoutActionbarNewBinding.bind(actionBarLayout);

      // The ids from here to switchButton are in camelCase while the rest use snake_case. The
      // lookup uses each R.id constant exactly as declared, so renaming an id in the layout means
      // changing the constant here.
      id = R.id.linearLayoutExtra;
      LinearLayout linearLayoutExtra = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutExtra == null) {
        break missingId;
      }

      id = R.id.relativeLayout;
      RelativeLayout relativeLayout = ViewBindings.findChildViewById(rootView, id);
      if (relativeLayout == null) {
        break missingId;
      }

      id = R.id.scroll_view;
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.seek_bar;
      StallSeekBarNew seekBar = ViewBindings.findChildViewById(rootView, id);
      if (seekBar == null) {
        break missingId;
      }

      id = R.id.switchButton;
      SwitchButton switchButton = ViewBindings.findChildViewById(rootView, id);
      if (switchButton == null) {
        break missingId;
      }

      // Example: if label_text_5 is absent, label_text_1 to label_text_4 pass, id is set to
      // R.id.label_text_5, and the lookup returns null. The break then jumps past the constructor
      // call, and the exception reads "Missing required view with ID: " followed by the resource
      // name ending in id/label_text_5.
      id = R.id.label_text_1;
      TextView labelText1 = ViewBindings.findChildViewById(rootView, id);
      if (labelText1 == null) {
        break missingId;
      }

      id = R.id.label_text_2;
      TextView labelText2 = ViewBindings.findChildViewById(rootView, id);
      if (labelText2 == null) {
        break missingId;
      }

      id = R.id.label_text_3;
      TextView labelText3 = ViewBindings.findChildViewById(rootView, id);
      if (labelText3 == null) {
        break missingId;
      }

      id = R.id.label_text_4;
      TextView labelText4 = ViewBindings.findChildViewById(rootView, id);
      if (labelText4 == null) {
        break missingId;
      }

      id = R.id.label_text_5;
      TextView labelText5 = ViewBindings.findChildViewById(rootView, id);
      if (labelText5 == null) {
        break missingId;
      }

      id = R.id.label_text_6;
      TextView labelText6 = ViewBindings.findChildViewById(rootView, id);
      if (labelText6 == null) {
        break missingId;
      }

      id = R.id.label_text_7;
      TextView labelText7 = ViewBindings.findChildViewById(rootView, id);
      if (labelText7 == null) {
        break missingId;
      }

      id = R.id.label_text_8;
      TextView labelText8 = ViewBindings.findChildViewById(rootView, id);
      if (labelText8 == null) {
        break missingId;
      }

      id = R.id.label_text_9;
      TextView labelText9 = ViewBindings.findChildViewById(rootView, id);
      if (labelText9 == null) {
        break missingId;
      }

      id = R.id.label_text_10;
      TextView labelText10 = ViewBindings.findChildViewById(rootView, id);
      if (labelText10 == null) {
        break missingId;
      }

      id = R.id.label_text_11;
      TextView labelText11 = ViewBindings.findChildViewById(rootView, id);
      if (labelText11 == null) {
        break missingId;
      }

      id = R.id.label_text_12;
      TextView labelText12 = ViewBindings.findChildViewById(rootView, id);
      if (labelText12 == null) {
        break missingId;
      }

      id = R.id.label_text_13;
      TextView labelText13 = ViewBindings.findChildViewById(rootView, id);
      if (labelText13 == null) {
        break missingId;
      }

      id = R.id.label_text_14;
      TextView labelText14 = ViewBindings.findChildViewById(rootView, id);
      if (labelText14 == null) {
        break missingId;
      }

      id = R.id.label_text_15;
      TextView labelText15 = ViewBindings.findChildViewById(rootView, id);
      if (labelText15 == null) {
        break missingId;
      }

      id = R.id.label_text_16;
      TextView labelText16 = ViewBindings.findChildViewById(rootView, id);
      if (labelText16 == null) {
        break missingId;
      }

      id = R.id.label_text_17;
      TextView labelText17 = ViewBindings.findChildViewById(rootView, id);
      if (labelText17 == null) {
        break missingId;
      }

      id = R.id.label_text_18;
      TextView labelText18 = ViewBindings.findChildViewById(rootView, id);
      if (labelText18 == null) {
        break missingId;
      }

      id = R.id.label_text_19;
      TextView labelText19 = ViewBindings.findChildViewById(rootView, id);
      if (labelText19 == null) {
        break missingId;
      }

      id = R.id.label_text_20;
      TextView labelText20 = ViewBindings.findChildViewById(rootView, id);
      if (labelText20 == null) {
        break missingId;
      }

      id = R.id.label_text_21;
      TextView labelText21 = ViewBindings.findChildViewById(rootView, id);
      if (labelText21 == null) {
        break missingId;
      }

      id = R.id.label_text_22;
      TextView labelText22 = ViewBindings.findChildViewById(rootView, id);
      if (labelText22 == null) {
        break missingId;
      }

      id = R.id.label_text_23;
      TextView labelText23 = ViewBindings.findChildViewById(rootView, id);
      if (labelText23 == null) {
        break missingId;
      }

      id = R.id.label_text_24;
      TextView labelText24 = ViewBindings.findChildViewById(rootView, id);
      if (labelText24 == null) {
        break missingId;
      }

      // The custom-font texts are checked between label_text_24 and label_text_25, matching their
      // place in the constructor.
      id = R.id.custom_font_text_1;
      TextViewWithCustomFont customFontText1 = ViewBindings.findChildViewById(rootView, id);
      if (customFontText1 == null) {
        break missingId;
      }

      id = R.id.custom_font_text_2;
      TextViewWithCustomFont customFontText2 = ViewBindings.findChildViewById(rootView, id);
      if (customFontText2 == null) {
        break missingId;
      }

      id = R.id.custom_font_text_3;
      TextViewWithCustomFont customFontText3 = ViewBindings.findChildViewById(rootView, id);
      if (customFontText3 == null) {
        break missingId;
      }

      id = R.id.label_text_25;
      TextView labelText25 = ViewBindings.findChildViewById(rootView, id);
      if (labelText25 == null) {
        break missingId;
      }

      id = R.id.label_text_26;
      TextView labelText26 = ViewBindings.findChildViewById(rootView, id);
      if (labelText26 == null) {
        break missingId;
      }

      id = R.id.label_text_27;
      TextView labelText27 = ViewBindings.findChildViewById(rootView, id);
      if (labelText27 == null) {
        break missingId;
      }

      id = R.id.label_text_28;
      TextView labelText28 = ViewBindings.findChildViewById(rootView, id);
      if (labelText28 == null) {
        break missingId;
      }

      id = R.id.label_text_29;
      TextView labelText29 = ViewBindings.findChildViewById(rootView, id);
      if (labelText29 == null) {
        break missingId;
      }

      id = R.id.label_text_30;
      TextView labelText30 = ViewBindings.findChildViewById(rootView, id);
      if (labelText30 == null) {
        break missingId;
      }

      id = R.id.label_text_31;
      TextView labelText31 = ViewBindings.findChildViewById(rootView, id);
      if (labelText31 == null) {
        break missingId;
      }

      // Divider lookups come last, so a missing divider is reported only after every view above it
      // has been found.
      id = R.id.divider_view_1;
      View dividerView1 = ViewBindings.findChildViewById(rootView, id);
      if (dividerView1 == null) {
        break missingId;
      }

      id = R.id.divider_view_2;
      View dividerView2 = ViewBindings.findChildViewById(rootView, id);
      if (dividerView2 == null) {
        break missingId;
      }

      id = R.id.divider_view_3;
      View dividerView3 = ViewBindings.findChildViewById(rootView, id);
      if (dividerView3 == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded. The cast to LinearLayout throws
      // ClassCastException if rootView is another type, and the action bar argument is the nested
      // binding, not the raw view found for action_bar_layout.
      return new ActivityNftTransferBinding((LinearLayout) rootView, layoutRow1, layoutRow2,
          layoutRow3, layoutList, layoutRow4, layoutRow5, layoutRow6, layoutRow7, layoutRow8,
          layoutRow9, layoutRow10, layoutRow11, layoutRow12, inputField1, inputField2, inputField3,
          inputField4, inputField5, inputField6, groupHidden, iconImage1, iconImage2, iconImage3,
          iconImage4, iconImage5, iconImage6, iconImage7, binding_actionBarLayout, linearLayoutExtra,
          relativeLayout, scrollView, seekBar, switchButton, labelText1, labelText2, labelText3,
          labelText4, labelText5, labelText6, labelText7, labelText8, labelText9, labelText10,
          labelText11, labelText12, labelText13, labelText14, labelText15, labelText16, labelText17,
          labelText18, labelText19, labelText20, labelText21, labelText22, labelText23, labelText24,
          customFontText1, customFontText2, customFontText3, labelText25, labelText26, labelText27,
          labelText28, labelText29, labelText30, labelText31, dividerView1, dividerView2,
          dividerView3);
    }
    // Reached only through a break, with id holding the failing id. getResourceName turns the
    // number into a "package:type/entry" name for the message, and throws
    // Resources.NotFoundException instead if the id is not a known resource.
    String missingId = rootView.getResources().getResourceName(id);
    // The missing view is reported as a NullPointerException whose message carries the readable id
    // name rather than the raw number; nothing is returned on this path.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
