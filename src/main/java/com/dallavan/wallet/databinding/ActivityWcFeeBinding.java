/*
 * Binds the activity_wc_fee layout to typed view references. inflate builds the view tree and
 * hands its root to bind. bind resolves 33 required descendants by resource id and passes them,
 * with the root cast to LinearLayout, to the constructor. Field names do not follow the layout ids
 * (layoutAdvanced comes from content_layout1, feeTextSix from fee_text_six, feeTextFour from tv2),
 * so bind is the only place that ties a field to its id. If any id is absent, bind throws rather
 * than returning a partial binding, so a returned instance always has every field set.
 */
package com.dallavan.wallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.suke.widget.SwitchButton;
import com.dallavan.wallet.R;
import com.dallavan.wallet.module.create.mnemonic.CustomEditText;
import com.dallavan.wallet.widget.StallSeekBarNew;

/**
 * Immutable holder for the views of one inflated activity_wc_fee tree; it keeps no other state,
 * and each bind call creates a new instance over whatever tree it is given.
 */
public final class ActivityWcFeeBinding implements ViewBinding {
  /**
   * Not looked up by id: bind casts the view it receives, so this is the same object the caller
   * passed to bind, and getRoot returns it.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ConstraintLayout layoutAdvanced;

  @NonNull
  public final RelativeLayout layoutBottom;

  @NonNull
  public final ConstraintLayout layoutCustom;

  @NonNull
  public final ConstraintLayout layoutFast;

  @NonNull
  public final ConstraintLayout layoutGasLimit;

  @NonNull
  public final ConstraintLayout layoutNonce;

  @NonNull
  public final ConstraintLayout layoutNormal;

  @NonNull
  public final ConstraintLayout layoutSlow;

  @NonNull
  public final ConstraintLayout layoutTotal;

  /**
   * Bound from R.id.et10, while gasPriceInput is bound from R.id.et11; both are typed as the app's
   * CustomEditText, so a view of another type at those ids fails with ClassCastException during
   * bind.
   */
  @NonNull
  public final CustomEditText gasLimitInput;

  @NonNull
  public final CustomEditText gasPriceInput;

  /**
   * A ConstraintLayout Group, bound from R.id.group_to; changing its visibility changes the
   * visibility of every view the layout lists as referenced by it.
   */
  @NonNull
  public final Group groupHidden;

  /**
   * Guidelines are not drawn and only act as constraint anchors, yet bind still requires both to
   * be present.
   */
  @NonNull
  public final Guideline guidelineEnd;

  @NonNull
  public final Guideline guidelineStart;

  @NonNull
  public final StallSeekBarNew feeSeekBar;

  @NonNull
  public final SwitchButton switchButton;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView valueText;

  @NonNull
  public final TextView labelText;

  @NonNull
  public final TextView feeTextOne;

  @NonNull
  public final TextView feeTextTwo;

  @NonNull
  public final TextView feeTextThree;

  @NonNull
  public final TextView feeTextFour;

  @NonNull
  public final TextView feeTextFive;

  @NonNull
  public final TextView feeTextSix;

  @NonNull
  public final TextView feeTextSeven;

  @NonNull
  public final TextView feeTextEight;

  @NonNull
  public final TextView feeTextNine;

  @NonNull
  public final TextView feeTextTen;

  @NonNull
  public final TextView feeTextEleven;

  @NonNull
  public final TextView feeTextTwelve;

  @NonNull
  public final TextView feeTextThirteen;

  /**
   * Bound from R.id.v_divider and typed only as View, so widget-specific methods need a cast.
   */
  @NonNull
  public final View view;

  /**
   * Only stores its arguments and checks none of them, so the non-null guarantee on the fields
   * comes from bind. Parameter order differs from field order (layoutBottom follows layoutTotal
   * here). Many parameters share the ConstraintLayout or TextView type, so two swapped arguments
   * would still compile.
   */
  public ActivityWcFeeBinding(@NonNull LinearLayout rootView,
      @NonNull ConstraintLayout layoutAdvanced, @NonNull ConstraintLayout layoutCustom,
      @NonNull ConstraintLayout layoutFast, @NonNull ConstraintLayout layoutGasLimit,
      @NonNull ConstraintLayout layoutNonce, @NonNull ConstraintLayout layoutNormal,
      @NonNull ConstraintLayout layoutSlow, @NonNull ConstraintLayout layoutTotal,
      @NonNull RelativeLayout layoutBottom, @NonNull CustomEditText gasLimitInput,
      @NonNull CustomEditText gasPriceInput, @NonNull Group groupHidden,
      @NonNull Guideline guidelineEnd, @NonNull Guideline guidelineStart,
      @NonNull StallSeekBarNew feeSeekBar, @NonNull SwitchButton switchButton,
      @NonNull TextView titleText, @NonNull TextView valueText, @NonNull TextView labelText,
      @NonNull TextView feeTextOne, @NonNull TextView feeTextTwo, @NonNull TextView feeTextThree,
      @NonNull TextView feeTextFour, @NonNull TextView feeTextFive, @NonNull TextView feeTextSix,
      @NonNull TextView feeTextSeven, @NonNull TextView feeTextEight, @NonNull TextView feeTextNine,
      @NonNull TextView feeTextTen, @NonNull TextView feeTextEleven, @NonNull TextView feeTextTwelve,
      @NonNull TextView feeTextThirteen, @NonNull View view) {
    this.rootView = rootView;
    this.layoutAdvanced = layoutAdvanced;
    this.layoutBottom = layoutBottom;
    this.layoutCustom = layoutCustom;
    this.layoutFast = layoutFast;
    this.layoutGasLimit = layoutGasLimit;
    this.layoutNonce = layoutNonce;
    this.layoutNormal = layoutNormal;
    this.layoutSlow = layoutSlow;
    this.layoutTotal = layoutTotal;
    this.gasLimitInput = gasLimitInput;
    this.gasPriceInput = gasPriceInput;
    this.groupHidden = groupHidden;
    this.guidelineEnd = guidelineEnd;
    this.guidelineStart = guidelineStart;
    this.feeSeekBar = feeSeekBar;
    this.switchButton = switchButton;
    this.titleText = titleText;
    this.valueText = valueText;
    this.labelText = labelText;
    this.feeTextOne = feeTextOne;
    this.feeTextTwo = feeTextTwo;
    this.feeTextThree = feeTextThree;
    this.feeTextFour = feeTextFour;
    this.feeTextFive = feeTextFive;
    this.feeTextSix = feeTextSix;
    this.feeTextSeven = feeTextSeven;
    this.feeTextEight = feeTextEight;
    this.feeTextNine = feeTextNine;
    this.feeTextTen = feeTextTen;
    this.feeTextEleven = feeTextEleven;
    this.feeTextTwelve = feeTextTwelve;
    this.feeTextThirteen = feeTextThirteen;
    this.view = view;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Narrows the ViewBinding contract's View return type to LinearLayout.
    return rootView;
  }

  @NonNull
  public static ActivityWcFeeBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means LayoutInflater has no container from which to build the root's layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWcFeeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The third argument is always false. parent is used only so the root's layout attributes are
    // read into that parent's LayoutParams type. Attaching is done separately below, so bind sees
    // the same detached-then-added root either way.
    View root = inflater.inflate(R.layout.activity_wc_fee, parent, false);
    // When attachToParent is true, parent must be non-null or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be the root of a tree containing every required id and must itself be a
   * LinearLayout. When several views are missing, only the first one in lookup order is reported.
   */
  @NonNull
  public static ActivityWcFeeBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one is reported by its resource name.
    int id;
    // Each failed lookup breaks out of this labeled block while id still holds the id it just
    // tried. The successful path returns from inside the block, so any code after it runs only for
    // a missing view.
    missingId: {
      id = R.id.content_layout1;
      // ViewBindings.findChildViewById searches below rootView and returns null when nothing
      // matches, which is what each null check relies on.
      ConstraintLayout layoutAdvanced = ViewBindings.findChildViewById(rootView, id);
      if (layoutAdvanced == null) {
        break missingId;
      }

      id = R.id.content_layout10;
      ConstraintLayout layoutCustom = ViewBindings.findChildViewById(rootView, id);
      if (layoutCustom == null) {
        break missingId;
      }

      id = R.id.content_layout2;
      ConstraintLayout layoutFast = ViewBindings.findChildViewById(rootView, id);
      if (layoutFast == null) {
        break missingId;
      }

      id = R.id.linear_layout2;
      ConstraintLayout layoutGasLimit = ViewBindings.findChildViewById(rootView, id);
      if (layoutGasLimit == null) {
        break missingId;
      }

      id = R.id.content_layout3;
      ConstraintLayout layoutNonce = ViewBindings.findChildViewById(rootView, id);
      if (layoutNonce == null) {
        break missingId;
      }

      id = R.id.content_layout4;
      ConstraintLayout layoutNormal = ViewBindings.findChildViewById(rootView, id);
      if (layoutNormal == null) {
        break missingId;
      }

      id = R.id.content_layout6;
      ConstraintLayout layoutSlow = ViewBindings.findChildViewById(rootView, id);
      if (layoutSlow == null) {
        break missingId;
      }

      id = R.id.content_layout7;
      ConstraintLayout layoutTotal = ViewBindings.findChildViewById(rootView, id);
      if (layoutTotal == null) {
        break missingId;
      }

      id = R.id.linear_layout3;
      RelativeLayout layoutBottom = ViewBindings.findChildViewById(rootView, id);
      if (layoutBottom == null) {
        break missingId;
      }

      id = R.id.et10;
      CustomEditText gasLimitInput = ViewBindings.findChildViewById(rootView, id);
      if (gasLimitInput == null) {
        break missingId;
      }

      id = R.id.et11;
      CustomEditText gasPriceInput = ViewBindings.findChildViewById(rootView, id);
      if (gasPriceInput == null) {
        break missingId;
      }

      id = R.id.group_to;
      Group groupHidden = ViewBindings.findChildViewById(rootView, id);
      if (groupHidden == null) {
        break missingId;
      }

      id = R.id.guideline_end;
      Guideline guidelineEnd = ViewBindings.findChildViewById(rootView, id);
      if (guidelineEnd == null) {
        break missingId;
      }

      id = R.id.guideline_start;
      Guideline guidelineStart = ViewBindings.findChildViewById(rootView, id);
      if (guidelineStart == null) {
        break missingId;
      }

      id = R.id.fee_seek_bar;
      StallSeekBarNew feeSeekBar = ViewBindings.findChildViewById(rootView, id);
      if (feeSeekBar == null) {
        break missingId;
      }

      id = R.id.switch_button_3;
      SwitchButton switchButton = ViewBindings.findChildViewById(rootView, id);
      if (switchButton == null) {
        break missingId;
      }

      id = R.id.chain_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.tv15;
      TextView valueText = ViewBindings.findChildViewById(rootView, id);
      if (valueText == null) {
        break missingId;
      }

      id = R.id.tv16;
      TextView labelText = ViewBindings.findChildViewById(rootView, id);
      if (labelText == null) {
        break missingId;
      }

      id = R.id.tv17;
      TextView feeTextOne = ViewBindings.findChildViewById(rootView, id);
      if (feeTextOne == null) {
        break missingId;
      }

      id = R.id.tv18;
      TextView feeTextTwo = ViewBindings.findChildViewById(rootView, id);
      if (feeTextTwo == null) {
        break missingId;
      }

      id = R.id.tv19;
      TextView feeTextThree = ViewBindings.findChildViewById(rootView, id);
      if (feeTextThree == null) {
        break missingId;
      }

      // Lookup order, not id number, decides what is reported: if both tv2 and tv40 are absent,
      // the exception names tv2, because feeTextFour is checked before feeTextTwelve.
      id = R.id.tv2;
      TextView feeTextFour = ViewBindings.findChildViewById(rootView, id);
      if (feeTextFour == null) {
        break missingId;
      }

      id = R.id.tv20;
      TextView feeTextFive = ViewBindings.findChildViewById(rootView, id);
      if (feeTextFive == null) {
        break missingId;
      }

      id = R.id.fee_text_six;
      TextView feeTextSix = ViewBindings.findChildViewById(rootView, id);
      if (feeTextSix == null) {
        break missingId;
      }

      id = R.id.tv22;
      TextView feeTextSeven = ViewBindings.findChildViewById(rootView, id);
      if (feeTextSeven == null) {
        break missingId;
      }

      id = R.id.tv25;
      TextView feeTextEight = ViewBindings.findChildViewById(rootView, id);
      if (feeTextEight == null) {
        break missingId;
      }

      id = R.id.tv31;
      TextView feeTextNine = ViewBindings.findChildViewById(rootView, id);
      if (feeTextNine == null) {
        break missingId;
      }

      id = R.id.tv38;
      TextView feeTextTen = ViewBindings.findChildViewById(rootView, id);
      if (feeTextTen == null) {
        break missingId;
      }

      id = R.id.fee_text_eleven;
      TextView feeTextEleven = ViewBindings.findChildViewById(rootView, id);
      if (feeTextEleven == null) {
        break missingId;
      }

      id = R.id.tv40;
      TextView feeTextTwelve = ViewBindings.findChildViewById(rootView, id);
      if (feeTextTwelve == null) {
        break missingId;
      }

      id = R.id.tv4;
      TextView feeTextThirteen = ViewBindings.findChildViewById(rootView, id);
      if (feeTextThirteen == null) {
        break missingId;
      }

      id = R.id.v_divider;
      View view = ViewBindings.findChildViewById(rootView, id);
      if (view == null) {
        break missingId;
      }

      // Reached only when all 33 lookups succeeded. A root that is not a LinearLayout throws
      // ClassCastException here, not the missing-view error.
      return new ActivityWcFeeBinding((LinearLayout) rootView, layoutAdvanced, layoutCustom,
          layoutFast, layoutGasLimit, layoutNonce, layoutNormal, layoutSlow, layoutTotal,
          layoutBottom, gasLimitInput, gasPriceInput, groupHidden, guidelineEnd, guidelineStart,
          feeSeekBar, switchButton, titleText, valueText, labelText, feeTextOne, feeTextTwo,
          feeTextThree, feeTextFour, feeTextFive, feeTextSix, feeTextSeven, feeTextEight,
          feeTextNine, feeTextTen, feeTextEleven, feeTextTwelve, feeTextThirteen, view);
    }
    // Example: if R.id.et10 is absent, every earlier lookup has passed and id still holds
    // R.id.et10. getResourceName turns it into a name of the form package:id/et10, so the message
    // ends in id/et10.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null keeps the @NonNull promise on the result.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
