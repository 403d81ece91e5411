/*
 * Gives typed access to the activity_asset_manage layout: a ConstraintLayout root with three
 * icons, two LinearLayout panels, three RelativeLayout bars, two TextViews and four plain divider
 * views. Two included sub-layouts are exposed as their own binding objects rather than as raw
 * views. bind resolves each child in a fixed order and wraps the two included roots by calling the
 * nested classes' bind methods. It then assembles this object, or throws for the first view it
 * cannot find.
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

public final class ActivityAssetManageBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * A nested binding for the layout found under recycler_container; its inner views are reached
   * through this object, not through fields here.
   */
  @NonNull
  public final FragmentBaseRecyclerViewBinding recyclerContainer;

  @NonNull
  public final ImageView searchIcon;

  @NonNull
  public final ImageView filterIcon;

  @NonNull
  public final ImageView sortIcon;

  /**
   * A nested binding for the view under chain_selector, built with LlSelectChainBinding.bind while
   * this binding is being bound.
   */
  @NonNull
  public final LlSelectChainBinding chainSelector;

  @NonNull
  public final LinearLayout leftPanel;

  @NonNull
  public final LinearLayout rightPanel;

  @NonNull
  public final RelativeLayout topBar;

  @NonNull
  public final RelativeLayout bottomBar;

  @NonNull
  public final RelativeLayout footer;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView subtitleText;

  /**
   * The four dividers are typed only as View, so the lookups confirm that a view with each id
   * exists, not what class it is.
   */
  @NonNull
  public final View dividerTop;

  @NonNull
  public final View dividerMiddle;

  @NonNull
  public final View dividerBottom;

  @NonNull
  public final View divider;

  /**
   * Takes the nested bindings, not their root views, and stores every argument unchecked; bind is
   * the path that checks presence.
   */
  public ActivityAssetManageBinding(@NonNull ConstraintLayout rootView,
      @NonNull FragmentBaseRecyclerViewBinding recyclerContainer, @NonNull ImageView searchIcon,
      @NonNull ImageView filterIcon, @NonNull ImageView sortIcon,
      @NonNull LlSelectChainBinding chainSelector, @NonNull LinearLayout leftPanel,
      @NonNull LinearLayout rightPanel, @NonNull RelativeLayout topBar,
      @NonNull RelativeLayout bottomBar, @NonNull RelativeLayout footer,
      @NonNull TextView titleText, @NonNull TextView subtitleText, @NonNull View dividerTop,
      @NonNull View dividerMiddle, @NonNull View dividerBottom, @NonNull View divider) {
    this.rootView = rootView;
    this.recyclerContainer = recyclerContainer;
    this.searchIcon = searchIcon;
    this.filterIcon = filterIcon;
    this.sortIcon = sortIcon;
    this.chainSelector = chainSelector;
    this.leftPanel = leftPanel;
    this.rightPanel = rightPanel;
    this.topBar = topBar;
    this.bottomBar = bottomBar;
    this.footer = footer;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.dividerTop = dividerTop;
    this.dividerMiddle = dividerMiddle;
    this.dividerBottom = dividerBottom;
    this.divider = divider;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAssetManageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAssetManageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params only; the root is added to it below when attachToParent is
    // true, which then requires parent to be non-null.
    View root = inflater.inflate(R.layout.activity_asset_manage, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAssetManageBinding bind(@NonNull View rootView) {
    // A missing child view breaks out to the error below with its id.
    int id;
    // id is set before each search, so a break leaves it on the first missing id in the order
    // recycler_container, search_icon, filter_icon, sort_icon, chain_selector, left_panel,
    // right_panel, top_bar, bottom_bar, footer, asset_title_text, subtitle_text, then the three
    // dividers and divider.
    missingId: {
      id = R.id.recycler_container;
      // Looked up as a plain View because only the included layout's root is needed here; a null
      // result breaks out before any nested bind is tried.
      View recyclerContainer = ViewBindings.findChildViewById(rootView, id);
      if (recyclerContainer == null) {
        break missingId;
      }
      // The nested bind runs before the remaining lookups, so anything it throws about the
      // included layout appears ahead of missing views later in this list.
      FragmentBaseRecyclerViewBinding binding_recyclerContainer = FragmentBaseRecyclerViewBinding.bind(recyclerContainer);

      id = R.id.search_icon;
      ImageView searchIcon = ViewBindings.findChildViewById(rootView, id);
      if (searchIcon == null) {
        break missingId;
      }

      id = R.id.filter_icon;
      ImageView filterIcon = ViewBindings.findChildViewById(rootView, id);
      if (filterIcon == null) {
        break missingId;
      }

      id = R.id.sort_icon;
      ImageView sortIcon = ViewBindings.findChildViewById(rootView, id);
      if (sortIcon == null) {
        break missingId;
      }

      id = R.id.chain_selector;
      View chainSelector = ViewBindings.findChildViewById(rootView, id);
      if (chainSelector == null) {
        break missingId;
      }
      // Like the recycler container, the included chain selector is wrapped as soon as it is
      // found, before the panels and bars are checked.
      LlSelectChainBinding binding_chainSelector = LlSelectChainBinding.bind(chainSelector);

      id = R.id.left_panel;
      LinearLayout leftPanel = ViewBindings.findChildViewById(rootView, id);
      if (leftPanel == null) {
        break missingId;
      }

      id = R.id.right_panel;
      LinearLayout rightPanel = ViewBindings.findChildViewById(rootView, id);
      if (rightPanel == null) {
        break missingId;
      }

      id = R.id.top_bar;
      RelativeLayout topBar = ViewBindings.findChildViewById(rootView, id);
      if (topBar == null) {
        break missingId;
      }

      id = R.id.bottom_bar;
      RelativeLayout bottomBar = ViewBindings.findChildViewById(rootView, id);
      if (bottomBar == null) {
        break missingId;
      }

      id = R.id.footer;
      RelativeLayout footer = ViewBindings.findChildViewById(rootView, id);
      if (footer == null) {
        break missingId;
      }

      // The titleText field comes from asset_title_text rather than an id matching its name, so
      // that constant must follow any rename in the layout.
      id = R.id.asset_title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.subtitle_text;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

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

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout or this cast throws; the two nested bindings are
      // passed in place of the raw included views.
      return new ActivityAssetManageBinding((ConstraintLayout) rootView, binding_recyclerContainer,
          searchIcon, filterIcon, sortIcon, binding_chainSelector, leftPanel, rightPanel, topBar,
          bottomBar, footer, titleText, subtitleText, dividerTop, dividerMiddle, dividerBottom,
          divider);
    }
    // Reached only by a break; the name of the id that failed replaces the bare integer in the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
