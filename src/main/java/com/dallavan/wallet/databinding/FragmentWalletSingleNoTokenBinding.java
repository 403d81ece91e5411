/*
 * Binds the views of fragment_wallet_single_no_token, a layout with a FrameLayout root. The
 * inflate overloads inflate the layout and defer to bind. bind looks up fourteen children by id in
 * a fixed order and either builds the binding or throws an error naming the first id it could not
 * find. contentFrame is never looked up: bind passes the root itself, so as bound, rootView and
 * contentFrame are the same object.
 */
package com.dallavan.wallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dallavan.wallet.R;
import com.dallavan.wallet.base.widget.TextWithDrawableView;
import com.dallavan.wallet.base.widget.recyclerview.LoadMoreRecyclerView;

public final class FragmentWalletSingleNoTokenBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final ConstraintLayout headerLayout;

  /**
   * Through bind, this refers to the same view as rootView. bind assigns the root to it instead of
   * searching for a child.
   */
  @NonNull
  public final FrameLayout contentFrame;

  @NonNull
  public final ImageView firstIcon;

  @NonNull
  public final ImageView secondIcon;

  @NonNull
  public final ImageView thirdIcon;

  @NonNull
  public final ImageView fourthIcon;

  @NonNull
  public final ImageView fifthIcon;

  @NonNull
  public final RelativeLayout topLayout;

  @NonNull
  public final RelativeLayout emptyLayout;

  @NonNull
  public final LoadMoreRecyclerView recyclerView;

  @NonNull
  public final TextView firstText;

  @NonNull
  public final TextView secondText;

  @NonNull
  public final TextView thirdText;

  @NonNull
  public final TextWithDrawableView drawableText;

  @NonNull
  public final View dividerView;

  /**
   * contentFrame is accepted separately from rootView even though bind passes the same view for
   * both. Code calling the constructor directly could pass different views, and getRoot would
   * still return rootView.
   */
  public FragmentWalletSingleNoTokenBinding(@NonNull FrameLayout rootView,
      @NonNull ConstraintLayout headerLayout, @NonNull FrameLayout contentFrame,
      @NonNull ImageView firstIcon, @NonNull ImageView secondIcon, @NonNull ImageView thirdIcon,
      @NonNull ImageView fourthIcon, @NonNull ImageView fifthIcon, @NonNull RelativeLayout topLayout,
      @NonNull RelativeLayout emptyLayout, @NonNull LoadMoreRecyclerView recyclerView,
      @NonNull TextView firstText, @NonNull TextView secondText, @NonNull TextView thirdText,
      @NonNull TextWithDrawableView drawableText, @NonNull View dividerView) {
    this.rootView = rootView;
    this.headerLayout = headerLayout;
    this.contentFrame = contentFrame;
    this.firstIcon = firstIcon;
    this.secondIcon = secondIcon;
    this.thirdIcon = thirdIcon;
    this.fourthIcon = fourthIcon;
    this.fifthIcon = fifthIcon;
    this.topLayout = topLayout;
    this.emptyLayout = emptyLayout;
    this.recyclerView = recyclerView;
    this.firstText = firstText;
    this.secondText = secondText;
    this.thirdText = thirdText;
    this.drawableText = drawableText;
    this.dividerView = dividerView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWalletSingleNoTokenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWalletSingleNoTokenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so that bind is given the layout's root and not the parent.
    View root = inflater.inflate(R.layout.fragment_wallet_single_no_token, parent, false);
    if (attachToParent) {
      // Throws NullPointerException if attachToParent is true but parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWalletSingleNoTokenBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // id is set before every lookup, so after a break it names the view that was missing.
    missingId: {
      id = R.id.header_layout;
      // findChildViewById searches the children of the root only, so header_layout must be below
      // the root and not on it.
      ConstraintLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      // The cast comes after the header lookup. A root that is not a FrameLayout therefore throws
      // ClassCastException here only when header_layout was found; otherwise the missing-id error
      // is thrown first.
      FrameLayout contentFrame = (FrameLayout) rootView;

      // No id is set for contentFrame, because it cannot be missing, so the error path never
      // reports it.
      id = R.id.first_icon;
      ImageView firstIcon = ViewBindings.findChildViewById(rootView, id);
      if (firstIcon == null) {
        break missingId;
      }

      id = R.id.second_icon;
      ImageView secondIcon = ViewBindings.findChildViewById(rootView, id);
      if (secondIcon == null) {
        break missingId;
      }

      id = R.id.third_icon;
      ImageView thirdIcon = ViewBindings.findChildViewById(rootView, id);
      if (thirdIcon == null) {
        break missingId;
      }

      id = R.id.fourth_icon;
      ImageView fourthIcon = ViewBindings.findChildViewById(rootView, id);
      if (fourthIcon == null) {
        break missingId;
      }

      id = R.id.fifth_icon;
      ImageView fifthIcon = ViewBindings.findChildViewById(rootView, id);
      if (fifthIcon == null) {
        break missingId;
      }

      id = R.id.top_layout;
      RelativeLayout topLayout = ViewBindings.findChildViewById(rootView, id);
      if (topLayout == null) {
        break missingId;
      }

      id = R.id.empty_layout;
      RelativeLayout emptyLayout = ViewBindings.findChildViewById(rootView, id);
      if (emptyLayout == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      // LoadMoreRecyclerView and TextWithDrawableView are app classes. A view of another class at
      // these ids fails the assignment with ClassCastException.
      LoadMoreRecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.first_text;
      TextView firstText = ViewBindings.findChildViewById(rootView, id);
      if (firstText == null) {
        break missingId;
      }

      id = R.id.second_text;
      TextView secondText = ViewBindings.findChildViewById(rootView, id);
      if (secondText == null) {
        break missingId;
      }

      id = R.id.third_text;
      TextView thirdText = ViewBindings.findChildViewById(rootView, id);
      if (thirdText == null) {
        break missingId;
      }

      id = R.id.drawable_text;
      TextWithDrawableView drawableText = ViewBindings.findChildViewById(rootView, id);
      if (drawableText == null) {
        break missingId;
      }

      id = R.id.divider_view;
      View dividerView = ViewBindings.findChildViewById(rootView, id);
      if (dividerView == null) {
        break missingId;
      }

      // The second cast of the same root cannot fail once the cast for contentFrame has succeeded.
      return new FragmentWalletSingleNoTokenBinding((FrameLayout) rootView, headerLayout,
          contentFrame, firstIcon, secondIcon, thirdIcon, fourthIcon, fifthIcon, topLayout,
          emptyLayout, recyclerView, firstText, secondText, thirdText, drawableText, dividerView);
    }
    // Reached only by a break, so id holds the id of the first view in lookup order that was not
    // found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
