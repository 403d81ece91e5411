/*
 * Gives typed access to the fragment_main_wallet layout: three icon images, a SwipeRefreshLayout,
 * two RelativeLayout sections, a SwipeRecyclerView list, a TextWithDrawableView balance and a
 * divider. Both inflate overloads end in bind. bind looks up nine required views in field order
 * and stops at the first absent one with a NullPointerException naming its id. The root must be a
 * ConstraintLayout, and a binding returned by bind has every field non-null.
 */
package com.dallavan.wallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dallavan.wallet.R;
import com.dallavan.wallet.base.widget.TextWithDrawableView;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

public final class FragmentMainWalletBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView topIconImage;

  @NonNull
  public final ImageView leftIconImage;

  @NonNull
  public final ImageView rightIconImage;

  @NonNull
  public final SwipeRefreshLayout refreshLayout;

  @NonNull
  public final RelativeLayout firstSectionLayout;

  @NonNull
  public final RelativeLayout secondSectionLayout;

  @NonNull
  public final SwipeRecyclerView walletList;

  /**
   * Bound from R.id.total_balance_text.
   */
  @NonNull
  public final TextWithDrawableView balanceText;

  /**
   * Plain View type, so bind requires only that the id exists, whatever widget it is.
   */
  @NonNull
  public final View dividerView;

  /**
   * Stores references without checking; the non-null guarantee comes from bind.
   */
  public FragmentMainWalletBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView topIconImage, @NonNull ImageView leftIconImage,
      @NonNull ImageView rightIconImage, @NonNull SwipeRefreshLayout refreshLayout,
      @NonNull RelativeLayout firstSectionLayout, @NonNull RelativeLayout secondSectionLayout,
      @NonNull SwipeRecyclerView walletList, @NonNull TextWithDrawableView balanceText,
      @NonNull View dividerView) {
    this.rootView = rootView;
    this.topIconImage = topIconImage;
    this.leftIconImage = leftIconImage;
    this.rightIconImage = rightIconImage;
    this.refreshLayout = refreshLayout;
    this.firstSectionLayout = firstSectionLayout;
    this.secondSectionLayout = secondSectionLayout;
    this.walletList = walletList;
    this.balanceText = balanceText;
    this.dividerView = dividerView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMainWalletBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent and no attach, so the root is returned detached and without parent layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMainWalletBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach false defers adding to the explicit addView below; attachToParent true with a null
    // parent throws NullPointerException there.
    View root = inflater.inflate(R.layout.fragment_main_wallet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMainWalletBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    // id is reassigned before each lookup, so after a break it names the first missing view; if
    // refresh_layout is absent, the three icon images were found and the sections, list, balance
    // and divider are never searched.
    missingId: {
      id = R.id.top_icon_image;
      ImageView topIconImage = ViewBindings.findChildViewById(rootView, id);
      if (topIconImage == null) {
        break missingId;
      }

      id = R.id.left_icon_image;
      ImageView leftIconImage = ViewBindings.findChildViewById(rootView, id);
      if (leftIconImage == null) {
        break missingId;
      }

      id = R.id.right_icon_image;
      ImageView rightIconImage = ViewBindings.findChildViewById(rootView, id);
      if (rightIconImage == null) {
        break missingId;
      }

      id = R.id.refresh_layout;
      // findChildViewById searches the subtree under each child of the root, so these views may
      // sit at any depth, though the root itself is never a match.
      SwipeRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.first_section_layout;
      RelativeLayout firstSectionLayout = ViewBindings.findChildViewById(rootView, id);
      if (firstSectionLayout == null) {
        break missingId;
      }

      id = R.id.second_section_layout;
      RelativeLayout secondSectionLayout = ViewBindings.findChildViewById(rootView, id);
      if (secondSectionLayout == null) {
        break missingId;
      }

      id = R.id.wallet_list;
      SwipeRecyclerView walletList = ViewBindings.findChildViewById(rootView, id);
      if (walletList == null) {
        break missingId;
      }

      id = R.id.total_balance_text;
      TextWithDrawableView balanceText = ViewBindings.findChildViewById(rootView, id);
      if (balanceText == null) {
        break missingId;
      }

      id = R.id.divider_view;
      View dividerView = ViewBindings.findChildViewById(rootView, id);
      if (dividerView == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a ConstraintLayout.
      return new FragmentMainWalletBinding((ConstraintLayout) rootView, topIconImage,
          leftIconImage, rightIconImage, refreshLayout, firstSectionLayout, secondSectionLayout,
          walletList, balanceText, dividerView);
    }
    // getResourceName turns the failing id into a resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
