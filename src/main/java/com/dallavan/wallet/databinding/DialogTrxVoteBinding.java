/*
 * Gives typed references to the dialog_trx_vote layout: a LinearLayout root, an included block
 * wrapped in its own FragmentBaseRecyclerViewBinding, and nine further views, some of them the
 * app's own text widget types. inflate builds the tree and passes it to bind. bind finds the
 * children in a fixed order and builds the nested binding for the included block. It constructs
 * this binding only after every lookup succeeds, and a missing child ends it with a
 * NullPointerException naming that child's id.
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
import com.dallavan.wallet.base.widget.TextWithDrawableView;
import com.dallavan.wallet.base.widget.textview.TextViewWithCustomFont;

public final class DialogTrxVoteBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * Holds a nested binding rather than a view. It is built from the view found under
   * R.id.recyclerBlock, and the included block's children are reached through it.
   */
  @NonNull
  public final FragmentBaseRecyclerViewBinding recyclerBlock;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final RelativeLayout headerLayout;

  @NonNull
  public final TextView titleText;

  /**
   * amountText and percentText are typed TextViewWithCustomFont, and drawableText is typed
   * TextWithDrawableView. The typed assignments in bind throw ClassCastException if the layout
   * declares other classes under those ids.
   */
  @NonNull
  public final TextViewWithCustomFont amountText;

  @NonNull
  public final TextView leftText;

  @NonNull
  public final TextView rightText;

  @NonNull
  public final TextViewWithCustomFont percentText;

  @NonNull
  public final TextWithDrawableView drawableText;

  /**
   * Takes the nested binding that is already built, not the raw included view, and makes no checks
   * of its own.
   */
  public DialogTrxVoteBinding(@NonNull LinearLayout rootView,
      @NonNull FragmentBaseRecyclerViewBinding recyclerBlock, @NonNull ImageView iconImage,
      @NonNull LinearLayout contentLayout, @NonNull RelativeLayout headerLayout,
      @NonNull TextView titleText, @NonNull TextViewWithCustomFont amountText,
      @NonNull TextView leftText, @NonNull TextView rightText,
      @NonNull TextViewWithCustomFont percentText, @NonNull TextWithDrawableView drawableText) {
    this.rootView = rootView;
    this.recyclerBlock = recyclerBlock;
    this.iconImage = iconImage;
    this.contentLayout = contentLayout;
    this.headerLayout = headerLayout;
    this.titleText = titleText;
    this.amountText = amountText;
    this.leftText = leftText;
    this.rightText = rightText;
    this.percentText = percentText;
    this.drawableText = drawableText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogTrxVoteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogTrxVoteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_trx_vote, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogTrxVoteBinding bind(@NonNull View rootView) {
    // Look up every required child; the first missing one leaves the block with its id set.
    int id;
    missingId: {
      id = R.id.recyclerBlock;
      // The included block is first found as a plain View, because the field stores its binding
      // class, not a widget type.
      View recyclerBlock = ViewBindings.findChildViewById(rootView, id);
      if (recyclerBlock == null) {
        break missingId;
      }
      // This nested bind runs before iconImage and the rest are looked up, so any exception it
      // raises leaves this method ahead of the checks below and skips the outer missing-id report.
      FragmentBaseRecyclerViewBinding binding_recyclerBlock = FragmentBaseRecyclerViewBinding.bind(recyclerBlock);

      id = R.id.iconImage;
      ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      // Several fields read ids with other names: contentLayout reads voteContentLayout, titleText
      // reads voteTitleText and leftText reads hintText.
      id = R.id.voteContentLayout;
      LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.headerLayout;
      RelativeLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.voteTitleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.amountText;
      TextViewWithCustomFont amountText = ViewBindings.findChildViewById(rootView, id);
      if (amountText == null) {
        break missingId;
      }

      id = R.id.hintText;
      TextView leftText = ViewBindings.findChildViewById(rootView, id);
      if (leftText == null) {
        break missingId;
      }

      id = R.id.rightText;
      TextView rightText = ViewBindings.findChildViewById(rootView, id);
      if (rightText == null) {
        break missingId;
      }

      id = R.id.percentText;
      TextViewWithCustomFont percentText = ViewBindings.findChildViewById(rootView, id);
      if (percentText == null) {
        break missingId;
      }

      id = R.id.drawableText;
      TextWithDrawableView drawableText = ViewBindings.findChildViewById(rootView, id);
      if (drawableText == null) {
        break missingId;
      }

      return new DialogTrxVoteBinding((LinearLayout) rootView, binding_recyclerBlock, iconImage,
          contentLayout, headerLayout, titleText, amountText, leftText, rightText, percentText,
          drawableText);
    }
    // Reached only through a break, so id names the outer lookup, from recyclerBlock through
    // drawableText, that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
