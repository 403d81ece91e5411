/*
 * Holds typed references to the views of the activity_trans_share layout, so callers reach them
 * through final fields instead of repeated ID lookups. A caller either inflates the layout with
 * one of the inflate methods or passes an already inflated hierarchy to bind, and both paths end
 * in bind. bind finds each required child by its R.id value and calls the constructor only when
 * all of them are present. The root must be a RelativeLayout, and a missing child stops binding
 * with a NullPointerException that names the absent ID, so no field is null once an instance
 * exists.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dallavan.wallet.R;
import com.dallavan.wallet.base.widget.textview.TextViewWithCustomFont;
import com.dallavan.wallet.widget.MTextView;

/**
 * Every field is final and set once by the constructor, so a binding keeps pointing at the views
 * it was built with for its whole life.
 */
public final class ActivityTransShareBinding implements ViewBinding {
  /**
   * Top of the bound hierarchy, returned by getRoot; bind fills it by casting the view it was
   * given, so it is the same object the caller passed in or the one inflate created.
   */
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final ConstraintLayout constraintContainer;

  @NonNull
  public final ImageView firstImage;

  @NonNull
  public final ImageView secondImage;

  @NonNull
  public final ImageView thirdImage;

  @NonNull
  public final LinearLayout firstLinearLayout;

  @NonNull
  public final LinearLayout secondLinearLayout;

  @NonNull
  public final LinearLayout thirdLinearLayout;

  @NonNull
  public final LinearLayout fourthLinearLayout;

  @NonNull
  public final TextView firstTitleText;

  @NonNull
  public final TextView secondTitleText;

  /**
   * Not found by ID: bind passes the root view itself here, so this field and rootView refer to
   * the same RelativeLayout object.
   */
  @NonNull
  public final RelativeLayout firstRelativeLayout;

  @NonNull
  public final RelativeLayout secondRelativeLayout;

  @NonNull
  public final TextView firstLabelText;

  @NonNull
  public final TextView secondLabelText;

  @NonNull
  public final TextViewWithCustomFont firstFontText;

  @NonNull
  public final TextViewWithCustomFont secondFontText;

  @NonNull
  public final TextViewWithCustomFont thirdFontText;

  @NonNull
  public final TextView amountText;

  @NonNull
  public final TextView addressText;

  @NonNull
  public final TextView infoText1;

  @NonNull
  public final TextView infoText2;

  @NonNull
  public final TextView infoText3;

  @NonNull
  public final TextView infoText4;

  @NonNull
  public final TextView infoText5;

  @NonNull
  public final TextView infoText6;

  @NonNull
  public final TextView infoText7;

  /**
   * Typed as the app's MTextView, so the view under first_money_text must be of that class for
   * bind to succeed; the same holds for the other two money fields.
   */
  @NonNull
  public final MTextView firstMoneyText;

  @NonNull
  public final TextView infoText8;

  @NonNull
  public final TextView infoText9;

  @NonNull
  public final MTextView secondMoneyText;

  @NonNull
  public final TextView infoText10;

  @NonNull
  public final TextView infoText11;

  @NonNull
  public final TextView infoText12;

  @NonNull
  public final TextView infoText13;

  @NonNull
  public final TextView infoText14;

  @NonNull
  public final TextView infoText15;

  @NonNull
  public final TextView infoText16;

  @NonNull
  public final TextView infoText17;

  @NonNull
  public final TextView infoText18;

  @NonNull
  public final TextView infoText19;

  @NonNull
  public final TextView infoText20;

  @NonNull
  public final MTextView thirdMoneyText;

  @NonNull
  public final TextView infoText21;

  @NonNull
  public final TextView infoText22;

  @NonNull
  public final TextView infoText23;

  /**
   * Stores each argument in the field of the same name and does no lookup or null check of its
   * own; the NonNull annotations state a contract that bind meets by checking every lookup before
   * it calls this.
   */
  public ActivityTransShareBinding(@NonNull RelativeLayout rootView,
      @NonNull ConstraintLayout constraintContainer, @NonNull ImageView firstImage,
      @NonNull ImageView secondImage, @NonNull ImageView thirdImage,
      @NonNull LinearLayout firstLinearLayout, @NonNull LinearLayout secondLinearLayout,
      @NonNull LinearLayout thirdLinearLayout, @NonNull LinearLayout fourthLinearLayout,
      @NonNull TextView firstTitleText, @NonNull TextView secondTitleText,
      @NonNull RelativeLayout firstRelativeLayout, @NonNull RelativeLayout secondRelativeLayout,
      @NonNull TextView firstLabelText, @NonNull TextView secondLabelText,
      @NonNull TextViewWithCustomFont firstFontText,
      @NonNull TextViewWithCustomFont secondFontText,
      @NonNull TextViewWithCustomFont thirdFontText, @NonNull TextView amountText,
      @NonNull TextView addressText, @NonNull TextView infoText1, @NonNull TextView infoText2,
      @NonNull TextView infoText3, @NonNull TextView infoText4, @NonNull TextView infoText5,
      @NonNull TextView infoText6, @NonNull TextView infoText7,
      @NonNull MTextView firstMoneyText, @NonNull TextView infoText8, @NonNull TextView infoText9,
      @NonNull MTextView secondMoneyText, @NonNull TextView infoText10,
      @NonNull TextView infoText11, @NonNull TextView infoText12, @NonNull TextView infoText13,
      @NonNull TextView infoText14, @NonNull TextView infoText15, @NonNull TextView infoText16,
      @NonNull TextView infoText17, @NonNull TextView infoText18, @NonNull TextView infoText19,
      @NonNull TextView infoText20, @NonNull MTextView thirdMoneyText,
      @NonNull TextView infoText21, @NonNull TextView infoText22, @NonNull TextView infoText23) {
    this.rootView = rootView;
    this.constraintContainer = constraintContainer;
    this.firstImage = firstImage;
    this.secondImage = secondImage;
    this.thirdImage = thirdImage;
    this.firstLinearLayout = firstLinearLayout;
    this.secondLinearLayout = secondLinearLayout;
    this.thirdLinearLayout = thirdLinearLayout;
    this.fourthLinearLayout = fourthLinearLayout;
    this.firstTitleText = firstTitleText;
    this.secondTitleText = secondTitleText;
    this.firstRelativeLayout = firstRelativeLayout;
    this.secondRelativeLayout = secondRelativeLayout;
    this.firstLabelText = firstLabelText;
    this.secondLabelText = secondLabelText;
    this.firstFontText = firstFontText;
    this.secondFontText = secondFontText;
    this.thirdFontText = thirdFontText;
    this.amountText = amountText;
    this.addressText = addressText;
    this.infoText1 = infoText1;
    this.infoText2 = infoText2;
    this.infoText3 = infoText3;
    this.infoText4 = infoText4;
    this.infoText5 = infoText5;
    this.infoText6 = infoText6;
    this.infoText7 = infoText7;
    this.firstMoneyText = firstMoneyText;
    this.infoText8 = infoText8;
    this.infoText9 = infoText9;
    this.secondMoneyText = secondMoneyText;
    this.infoText10 = infoText10;
    this.infoText11 = infoText11;
    this.infoText12 = infoText12;
    this.infoText13 = infoText13;
    this.infoText14 = infoText14;
    this.infoText15 = infoText15;
    this.infoText16 = infoText16;
    this.infoText17 = infoText17;
    this.infoText18 = infoText18;
    this.infoText19 = infoText19;
    this.infoText20 = infoText20;
    this.thirdMoneyText = thirdMoneyText;
    this.infoText21 = infoText21;
    this.infoText22 = infoText22;
    this.infoText23 = infoText23;
  }

  /**
   * Returns the root with its concrete RelativeLayout type, narrowing the View return type that
   * ViewBinding declares.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Overload for a binding with no parent: the inflated root takes no layout params from a parent
   * and is not added anywhere, so placing it is left to the caller.
   */
  @NonNull
  public static ActivityTransShareBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with attachToRoot false so that LayoutInflater returns the layout's own root rather
   * than the parent, which is the view bind needs; a given parent still supplies layout params.
   * Attaching is then done by hand with addView, so attachToParent true needs a non-null parent.
   */
  @NonNull
  public static ActivityTransShareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_trans_share, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Every path to a binding passes through bind, so a layout that lacks a required ID fails here
    // with the same exception as a direct bind call.
    return bind(root);
  }

  /**
   * Resolves the required children in a fixed order and stops at the first one that is missing.
   * For example, if info_text5 and info_text9 are both absent, only info_text5 is reported,
   * because the lookups end at the first gap.
   */
  @NonNull
  public static ActivityTransShareBinding bind(@NonNull View rootView) {
    // id is written before each lookup so that, when the block is left early, it still holds the
    // ID that was not found and can be turned into a name for the error.
    int id;
    // The labeled block works as a forward jump: each failed lookup breaks out to the throw below
    // and skips the constructor. The block ends in a return, so success never reaches the throw.
    missingId: {
      id = R.id.constraintContainer;
      // findChildViewById searches the views below rootView and returns null if none has the ID.
      // The generic result is cast to the declared type, so a view of another class under that ID
      // raises ClassCastException rather than taking the null path.
      ConstraintLayout constraintContainer = ViewBindings.findChildViewById(rootView, id);
      if (constraintContainer == null) {
        break missingId;
      }

      id = R.id.firstImage;
      ImageView firstImage = ViewBindings.findChildViewById(rootView, id);
      if (firstImage == null) {
        break missingId;
      }

      id = R.id.secondImage;
      ImageView secondImage = ViewBindings.findChildViewById(rootView, id);
      if (secondImage == null) {
        break missingId;
      }

      id = R.id.thirdImage;
      ImageView thirdImage = ViewBindings.findChildViewById(rootView, id);
      if (thirdImage == null) {
        break missingId;
      }

      id = R.id.first_linear_layout;
      LinearLayout firstLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (firstLinearLayout == null) {
        break missingId;
      }

      id = R.id.second_linear_layout;
      LinearLayout secondLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (secondLinearLayout == null) {
        break missingId;
      }

      id = R.id.third_linear_layout;
      LinearLayout thirdLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (thirdLinearLayout == null) {
        break missingId;
      }

      id = R.id.fourth_linear_layout;
      LinearLayout fourthLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (fourthLinearLayout == null) {
        break missingId;
      }

      id = R.id.first_title_text;
      TextView firstTitleText = ViewBindings.findChildViewById(rootView, id);
      if (firstTitleText == null) {
        break missingId;
      }

      id = R.id.second_title_text;
      TextView secondTitleText = ViewBindings.findChildViewById(rootView, id);
      if (secondTitleText == null) {
        break missingId;
      }

      // The root itself fills the firstRelativeLayout slot. This cast throws ClassCastException if
      // the view passed to bind is not a RelativeLayout, before the remaining lookups run.
      RelativeLayout rootLayout = (RelativeLayout) rootView;

      id = R.id.second_relative_layout;
      RelativeLayout secondRelativeLayout = ViewBindings.findChildViewById(rootView, id);
      if (secondRelativeLayout == null) {
        break missingId;
      }

      id = R.id.first_label_text;
      TextView firstLabelText = ViewBindings.findChildViewById(rootView, id);
      if (firstLabelText == null) {
        break missingId;
      }

      id = R.id.second_label_text;
      TextView secondLabelText = ViewBindings.findChildViewById(rootView, id);
      if (secondLabelText == null) {
        break missingId;
      }

      id = R.id.first_font_text;
      TextViewWithCustomFont firstFontText = ViewBindings.findChildViewById(rootView, id);
      if (firstFontText == null) {
        break missingId;
      }

      id = R.id.second_font_text;
      TextViewWithCustomFont secondFontText = ViewBindings.findChildViewById(rootView, id);
      if (secondFontText == null) {
        break missingId;
      }

      id = R.id.third_font_text;
      TextViewWithCustomFont thirdFontText = ViewBindings.findChildViewById(rootView, id);
      if (thirdFontText == null) {
        break missingId;
      }

      id = R.id.amountText;
      TextView amountText = ViewBindings.findChildViewById(rootView, id);
      if (amountText == null) {
        break missingId;
      }

      id = R.id.addressText;
      TextView addressText = ViewBindings.findChildViewById(rootView, id);
      if (addressText == null) {
        break missingId;
      }

      id = R.id.info_text1;
      TextView infoText1 = ViewBindings.findChildViewById(rootView, id);
      if (infoText1 == null) {
        break missingId;
      }

      id = R.id.info_text2;
      TextView infoText2 = ViewBindings.findChildViewById(rootView, id);
      if (infoText2 == null) {
        break missingId;
      }

      id = R.id.info_text3;
      TextView infoText3 = ViewBindings.findChildViewById(rootView, id);
      if (infoText3 == null) {
        break missingId;
      }

      id = R.id.info_text4;
      TextView infoText4 = ViewBindings.findChildViewById(rootView, id);
      if (infoText4 == null) {
        break missingId;
      }

      id = R.id.info_text5;
      TextView infoText5 = ViewBindings.findChildViewById(rootView, id);
      if (infoText5 == null) {
        break missingId;
      }

      id = R.id.info_text6;
      TextView infoText6 = ViewBindings.findChildViewById(rootView, id);
      if (infoText6 == null) {
        break missingId;
      }

      id = R.id.info_text7;
      TextView infoText7 = ViewBindings.findChildViewById(rootView, id);
      if (infoText7 == null) {
        break missingId;
      }

      // Lookups resume after the seven info texts; the money views are found the same way, and
      // only the expected class differs.
      id = R.id.first_money_text;
      MTextView firstMoneyText = ViewBindings.findChildViewById(rootView, id);
      if (firstMoneyText == null) {
        break missingId;
      }

      id = R.id.info_text8;
      TextView infoText8 = ViewBindings.findChildViewById(rootView, id);
      if (infoText8 == null) {
        break missingId;
      }

      id = R.id.info_text9;
      TextView infoText9 = ViewBindings.findChildViewById(rootView, id);
      if (infoText9 == null) {
        break missingId;
      }

      id = R.id.second_money_text;
      MTextView secondMoneyText = ViewBindings.findChildViewById(rootView, id);
      if (secondMoneyText == null) {
        break missingId;
      }

      id = R.id.info_text10;
      TextView infoText10 = ViewBindings.findChildViewById(rootView, id);
      if (infoText10 == null) {
        break missingId;
      }

      id = R.id.info_text11;
      TextView infoText11 = ViewBindings.findChildViewById(rootView, id);
      if (infoText11 == null) {
        break missingId;
      }

      id = R.id.info_text12;
      TextView infoText12 = ViewBindings.findChildViewById(rootView, id);
      if (infoText12 == null) {
        break missingId;
      }

      id = R.id.info_text13;
      TextView infoText13 = ViewBindings.findChildViewById(rootView, id);
      if (infoText13 == null) {
        break missingId;
      }

      id = R.id.info_text14;
      TextView infoText14 = ViewBindings.findChildViewById(rootView, id);
      if (infoText14 == null) {
        break missingId;
      }

      id = R.id.info_text15;
      TextView infoText15 = ViewBindings.findChildViewById(rootView, id);
      if (infoText15 == null) {
        break missingId;
      }

      id = R.id.info_text16;
      TextView infoText16 = ViewBindings.findChildViewById(rootView, id);
      if (infoText16 == null) {
        break missingId;
      }

      id = R.id.info_text17;
      TextView infoText17 = ViewBindings.findChildViewById(rootView, id);
      if (infoText17 == null) {
        break missingId;
      }

      id = R.id.info_text18;
      TextView infoText18 = ViewBindings.findChildViewById(rootView, id);
      if (infoText18 == null) {
        break missingId;
      }

      id = R.id.info_text19;
      TextView infoText19 = ViewBindings.findChildViewById(rootView, id);
      if (infoText19 == null) {
        break missingId;
      }

      id = R.id.info_text20;
      TextView infoText20 = ViewBindings.findChildViewById(rootView, id);
      if (infoText20 == null) {
        break missingId;
      }

      // Third of the MTextView lookups; the three info texts after it are the last required
      // children.
      id = R.id.third_money_text;
      MTextView thirdMoneyText = ViewBindings.findChildViewById(rootView, id);
      if (thirdMoneyText == null) {
        break missingId;
      }

      id = R.id.info_text21;
      TextView infoText21 = ViewBindings.findChildViewById(rootView, id);
      if (infoText21 == null) {
        break missingId;
      }

      id = R.id.info_text22;
      TextView infoText22 = ViewBindings.findChildViewById(rootView, id);
      if (infoText22 == null) {
        break missingId;
      }

      id = R.id.info_text23;
      TextView infoText23 = ViewBindings.findChildViewById(rootView, id);
      if (infoText23 == null) {
        break missingId;
      }

      // Reached only when every lookup returned non-null. The root is cast again for rootView, and
      // rootLayout, the same object, goes in as firstRelativeLayout.
      return new ActivityTransShareBinding((RelativeLayout) rootView, constraintContainer,
          firstImage, secondImage, thirdImage, firstLinearLayout, secondLinearLayout,
          thirdLinearLayout, fourthLinearLayout, firstTitleText, secondTitleText, rootLayout,
          secondRelativeLayout, firstLabelText, secondLabelText, firstFontText, secondFontText,
          thirdFontText, amountText, addressText, infoText1, infoText2, infoText3, infoText4,
          infoText5, infoText6, infoText7, firstMoneyText, infoText8, infoText9, secondMoneyText,
          infoText10, infoText11, infoText12, infoText13, infoText14, infoText15, infoText16,
          infoText17, infoText18, infoText19, infoText20, thirdMoneyText, infoText21, infoText22,
          infoText23);
    }
    // getResourceName turns the numeric ID into its full name for the message, so a missing
    // info_text5 yields "Missing required view with ID: <package>:id/info_text5". It throws
    // Resources.NotFoundException if the root's resources do not know the ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
