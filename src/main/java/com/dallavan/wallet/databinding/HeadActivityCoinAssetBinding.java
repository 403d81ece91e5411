/*
 * Gives typed access to the views of the head_activity_coin_asset layout, so callers hold direct
 * references instead of repeating ID lookups. Both inflate methods build the view tree from that
 * layout, attach it to a parent only when asked, and then hand the root to bind. bind finds each
 * required child by ID in a fixed order, and it either builds the binding or throws with the
 * resource name of the first ID it could not find. Every field is final and set once by the
 * constructor. The root of the layout must be a LinearLayout, because bind casts it to one.
 */
package com.dallavan.wallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dallavan.wallet.R;
import com.dallavan.wallet.base.widget.textview.TextViewWithCustomFont;
import com.dallavan.wallet.module.marketinfo.ChartView;
import com.dallavan.wallet.module.wallet.assetdetail.base.StakingAmountView;
import com.dallavan.wallet.widget.RoundTextView;

/**
 * Each instance belongs to one inflated view tree. All of its fields point into that tree, and
 * getRoot returns the top of it.
 */
public final class HeadActivityCoinAssetBinding implements ViewBinding {
  /**
   * Holds the same object that bind received, already cast to LinearLayout. Every other field is a
   * view found below it.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ChartView chartView;

  @NonNull
  public final ConstraintLayout constraintLayout;

  @NonNull
  public final FrameLayout frameLayout;

  @NonNull
  public final ImageView ivAsset;

  @NonNull
  public final ImageView ivTokenDetail;

  @NonNull
  public final ImageView ivTransfer;

  @NonNull
  public final ImageView ivUp;

  /**
   * Typed as a plain View, so only View methods are available on it without a cast.
   */
  @NonNull
  public final View line;

  @NonNull
  public final LinearLayout llAsset;

  @NonNull
  public final LinearLayout llRule;

  @NonNull
  public final LinearLayout llTokenDetail;

  @NonNull
  public final LinearLayout llTokenInfo;

  @NonNull
  public final LinearLayout llTransfer;

  @NonNull
  public final LinearLayout llUp;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final RelativeLayout rlAssetInfo;

  @NonNull
  public final RelativeLayout rlInfo;

  /**
   * Declared with the fully qualified name, but this is the same imported StakingAmountView type
   * that the constructor parameter uses.
   */
  @NonNull
  public final com.dallavan.wallet.module.wallet.assetdetail.base.StakingAmountView tvAmount;

  @NonNull
  public final TextViewWithCustomFont tvAmountCny;

  /**
   * This field is bound to the ID tv_aseet_price. It is a separate view from tvAssetPrice, which
   * is bound to tv_asset_price, so keep the two apart when editing either the layout or this
   * class.
   */
  @NonNull
  public final TextView tvAseetPrice;

  @NonNull
  public final TextView tvAsset;

  @NonNull
  public final TextView tvAssetPrice;

  @NonNull
  public final TextViewWithCustomFont tvAssetUamount;

  @NonNull
  public final TextView tvAvailable;

  @NonNull
  public final TextView tvAvailableTitle;

  @NonNull
  public final TextView tvEntrust;

  @NonNull
  public final TextView tvFreeze;

  @NonNull
  public final TextView tvFreezeTitle;

  @NonNull
  public final TextView tvLockTitle;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvSell;

  @NonNull
  public final StakingAmountView tvSysAsset;

  @NonNull
  public final TextView tvSysAvailable;

  @NonNull
  public final StakingAmountView tvSysFreeze;

  @NonNull
  public final TextViewWithCustomFont tvSysFreezeCny;

  @NonNull
  public final TextViewWithCustomFont tvSysTotalCny;

  @NonNull
  public final StakingAmountView tvTokenAsset;

  @NonNull
  public final TextView tvTokenAvailableTitle;

  @NonNull
  public final StakingAmountView tvTokenFreeze;

  @NonNull
  public final TextView tvTokenFreezeTitle;

  @NonNull
  public final TextView tvTokenName;

  @NonNull
  public final RoundTextView tvTokenSymbol;

  @NonNull
  public final TextView tvTokenTotalTitle;

  @NonNull
  public final StakingAmountView tvTotalAmount;

  /**
   * Bound to an ID written in camel case, tvTokenTotalRate, while the other IDs use underscores. A
   * rename in the layout must keep the two in step.
   */
  @NonNull
  public final TextView tvTokenTotalRate;

  /**
   * Stores each argument as given and checks none of them. bind is the path that guarantees every
   * argument was found before this constructor runs.
   */
  public HeadActivityCoinAssetBinding(@NonNull LinearLayout rootView, @NonNull ChartView chartView,
      @NonNull ConstraintLayout constraintLayout, @NonNull FrameLayout frameLayout,
      @NonNull ImageView ivAsset, @NonNull ImageView ivTokenDetail, @NonNull ImageView ivTransfer,
      @NonNull ImageView ivUp, @NonNull View line, @NonNull LinearLayout llAsset,
      @NonNull LinearLayout llRule, @NonNull LinearLayout llTokenDetail,
      @NonNull LinearLayout llTokenInfo, @NonNull LinearLayout llTransfer,
      @NonNull LinearLayout llUp, @NonNull ProgressBar progress,
      @NonNull RelativeLayout rlAssetInfo, @NonNull RelativeLayout rlInfo,
      @NonNull StakingAmountView tvAmount, @NonNull TextViewWithCustomFont tvAmountCny,
      @NonNull TextView tvAseetPrice, @NonNull TextView tvAsset, @NonNull TextView tvAssetPrice,
      @NonNull TextViewWithCustomFont tvAssetUamount, @NonNull TextView tvAvailable,
      @NonNull TextView tvAvailableTitle, @NonNull TextView tvEntrust, @NonNull TextView tvFreeze,
      @NonNull TextView tvFreezeTitle, @NonNull TextView tvLockTitle, @NonNull TextView tvName,
      @NonNull TextView tvSell, @NonNull StakingAmountView tvSysAsset,
      @NonNull TextView tvSysAvailable, @NonNull StakingAmountView tvSysFreeze,
      @NonNull TextViewWithCustomFont tvSysFreezeCny,
      @NonNull TextViewWithCustomFont tvSysTotalCny, @NonNull StakingAmountView tvTokenAsset,
      @NonNull TextView tvTokenAvailableTitle, @NonNull StakingAmountView tvTokenFreeze,
      @NonNull TextView tvTokenFreezeTitle, @NonNull TextView tvTokenName,
      @NonNull RoundTextView tvTokenSymbol, @NonNull TextView tvTokenTotalTitle,
      @NonNull StakingAmountView tvTotalAmount, @NonNull TextView tvTokenTotalRate) {
    this.rootView = rootView;
    this.chartView = chartView;
    this.constraintLayout = constraintLayout;
    this.frameLayout = frameLayout;
    this.ivAsset = ivAsset;
    this.ivTokenDetail = ivTokenDetail;
    this.ivTransfer = ivTransfer;
    this.ivUp = ivUp;
    this.line = line;
    this.llAsset = llAsset;
    this.llRule = llRule;
    this.llTokenDetail = llTokenDetail;
    this.llTokenInfo = llTokenInfo;
    this.llTransfer = llTransfer;
    this.llUp = llUp;
    this.progress = progress;
    this.rlAssetInfo = rlAssetInfo;
    this.rlInfo = rlInfo;
    this.tvAmount = tvAmount;
    this.tvAmountCny = tvAmountCny;
    this.tvAseetPrice = tvAseetPrice;
    this.tvAsset = tvAsset;
    this.tvAssetPrice = tvAssetPrice;
    this.tvAssetUamount = tvAssetUamount;
    this.tvAvailable = tvAvailable;
    this.tvAvailableTitle = tvAvailableTitle;
    this.tvEntrust = tvEntrust;
    this.tvFreeze = tvFreeze;
    this.tvFreezeTitle = tvFreezeTitle;
    this.tvLockTitle = tvLockTitle;
    this.tvName = tvName;
    this.tvSell = tvSell;
    this.tvSysAsset = tvSysAsset;
    this.tvSysAvailable = tvSysAvailable;
    this.tvSysFreeze = tvSysFreeze;
    this.tvSysFreezeCny = tvSysFreezeCny;
    this.tvSysTotalCny = tvSysTotalCny;
    this.tvTokenAsset = tvTokenAsset;
    this.tvTokenAvailableTitle = tvTokenAvailableTitle;
    this.tvTokenFreeze = tvTokenFreeze;
    this.tvTokenFreezeTitle = tvTokenFreezeTitle;
    this.tvTokenName = tvTokenName;
    this.tvTokenSymbol = tvTokenSymbol;
    this.tvTokenTotalTitle = tvTokenTotalTitle;
    this.tvTotalAmount = tvTotalAmount;
    this.tvTokenTotalRate = tvTokenTotalRate;
  }

  /**
   * Returns the LinearLayout passed in at construction, which is the view that callers attach or
   * display.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent and false, so the tree is inflated without a parent. LayoutInflater then
   * ignores the layout_ attributes on the layout's root, and nothing is attached.
   */
  @NonNull
  public static HeadActivityCoinAssetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HeadActivityCoinAssetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false as the attach flag, even when attachToParent is true. This way the
    // parent can supply layout params for the root, and inflate returns the layout's own root
    // rather than the parent. bind needs that root to find the child views.
    View root = inflater.inflate(R.layout.head_activity_coin_asset, parent, false);
    // If attachToParent is true and parent is null, the addView call throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // The root is attached before bind runs. If a required view is missing, bind throws and leaves
    // the root already added to the parent.
    return bind(root);
  }

  /**
   * Precondition: every ID listed below must exist under rootView with a compatible type. rootView
   * itself must be a LinearLayout, or the cast in the return statement throws ClassCastException.
   */
  @NonNull
  public static HeadActivityCoinAssetBinding bind(@NonNull View rootView) {
    // Holds the ID of the lookup in progress. When a lookup fails, the code after the block reads
    // this value to name the missing view.
    int id;
    // A labeled block, so any break jumps past the return statement straight to the throw at the
    // end.
    missingId: {
      id = R.id.chartView;
      // findChildViewById searches the views below rootView. It returns a generic type, so a view
      // with this ID but a different class fails with ClassCastException on this assignment, not
      // with a null.
      ChartView chartView = ViewBindings.findChildViewById(rootView, id);
      if (chartView == null) {
        // Lookups run in the listed order and stop at the first failure. For example, if iv_up and
        // tv_name are both absent, only iv_up is reported.
        break missingId;
      }

      id = R.id.constraintLayout;
      ConstraintLayout constraintLayout = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout == null) {
        break missingId;
      }

      id = R.id.frameLayout;
      FrameLayout frameLayout = ViewBindings.findChildViewById(rootView, id);
      if (frameLayout == null) {
        break missingId;
      }

      id = R.id.iv_asset;
      ImageView ivAsset = ViewBindings.findChildViewById(rootView, id);
      if (ivAsset == null) {
        break missingId;
      }

      id = R.id.iv_token_detail;
      ImageView ivTokenDetail = ViewBindings.findChildViewById(rootView, id);
      if (ivTokenDetail == null) {
        break missingId;
      }

      id = R.id.iv_transfer;
      ImageView ivTransfer = ViewBindings.findChildViewById(rootView, id);
      if (ivTransfer == null) {
        break missingId;
      }

      id = R.id.iv_up;
      ImageView ivUp = ViewBindings.findChildViewById(rootView, id);
      if (ivUp == null) {
        break missingId;
      }

      // Typed as View, so any kind of view carrying this ID will match.
      id = R.id.line;
      View line = ViewBindings.findChildViewById(rootView, id);
      if (line == null) {
        break missingId;
      }

      id = R.id.ll_asset;
      LinearLayout llAsset = ViewBindings.findChildViewById(rootView, id);
      if (llAsset == null) {
        break missingId;
      }

      id = R.id.ll_rule;
      LinearLayout llRule = ViewBindings.findChildViewById(rootView, id);
      if (llRule == null) {
        break missingId;
      }

      id = R.id.ll_token_detail;
      LinearLayout llTokenDetail = ViewBindings.findChildViewById(rootView, id);
      if (llTokenDetail == null) {
        break missingId;
      }

      id = R.id.ll_token_info;
      LinearLayout llTokenInfo = ViewBindings.findChildViewById(rootView, id);
      if (llTokenInfo == null) {
        break missingId;
      }

      id = R.id.ll_transfer;
      LinearLayout llTransfer = ViewBindings.findChildViewById(rootView, id);
      if (llTransfer == null) {
        break missingId;
      }

      id = R.id.ll_up;
      LinearLayout llUp = ViewBindings.findChildViewById(rootView, id);
      if (llUp == null) {
        break missingId;
      }

      // The ProgressBar has to exist in the layout even if a caller never shows it, because a null
      // here aborts the whole bind.
      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.rl_asset_info;
      RelativeLayout rlAssetInfo = ViewBindings.findChildViewById(rootView, id);
      if (rlAssetInfo == null) {
        break missingId;
      }

      id = R.id.rl_info;
      RelativeLayout rlInfo = ViewBindings.findChildViewById(rootView, id);
      if (rlInfo == null) {
        break missingId;
      }

      // The found view must be a StakingAmountView. A plain TextView with this ID would fail the
      // assignment.
      id = R.id.tv_amount;
      StakingAmountView tvAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvAmount == null) {
        break missingId;
      }

      id = R.id.tv_amount_cny;
      TextViewWithCustomFont tvAmountCny = ViewBindings.findChildViewById(rootView, id);
      if (tvAmountCny == null) {
        break missingId;
      }

      // Looks up tv_aseet_price, which is a different ID from tv_asset_price further down. Both
      // must be present.
      id = R.id.tv_aseet_price;
      TextView tvAseetPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvAseetPrice == null) {
        break missingId;
      }

      id = R.id.tv_asset;
      TextView tvAsset = ViewBindings.findChildViewById(rootView, id);
      if (tvAsset == null) {
        break missingId;
      }

      id = R.id.tv_asset_price;
      TextView tvAssetPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvAssetPrice == null) {
        break missingId;
      }

      id = R.id.tv_asset_uamount;
      TextViewWithCustomFont tvAssetUamount = ViewBindings.findChildViewById(rootView, id);
      if (tvAssetUamount == null) {
        break missingId;
      }

      id = R.id.tv_available;
      TextView tvAvailable = ViewBindings.findChildViewById(rootView, id);
      if (tvAvailable == null) {
        break missingId;
      }

      id = R.id.tv_available_title;
      TextView tvAvailableTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvAvailableTitle == null) {
        break missingId;
      }

      id = R.id.tv_entrust;
      TextView tvEntrust = ViewBindings.findChildViewById(rootView, id);
      if (tvEntrust == null) {
        break missingId;
      }

      id = R.id.tv_freeze;
      TextView tvFreeze = ViewBindings.findChildViewById(rootView, id);
      if (tvFreeze == null) {
        break missingId;
      }

      id = R.id.tv_freeze_title;
      TextView tvFreezeTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvFreezeTitle == null) {
        break missingId;
      }

      id = R.id.tv_lock_title;
      TextView tvLockTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvLockTitle == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_sell;
      TextView tvSell = ViewBindings.findChildViewById(rootView, id);
      if (tvSell == null) {
        break missingId;
      }

      // tv_sys_asset, tv_sys_freeze, tv_token_asset, tv_token_freeze, tv_amount and
      // tv_total_amount are all typed as StakingAmountView. Changing their class in the layout
      // means changing the declarations here as well.
      id = R.id.tv_sys_asset;
      StakingAmountView tvSysAsset = ViewBindings.findChildViewById(rootView, id);
      if (tvSysAsset == null) {
        break missingId;
      }

      id = R.id.tv_sys_available;
      TextView tvSysAvailable = ViewBindings.findChildViewById(rootView, id);
      if (tvSysAvailable == null) {
        break missingId;
      }

      id = R.id.tv_sys_freeze;
      StakingAmountView tvSysFreeze = ViewBindings.findChildViewById(rootView, id);
      if (tvSysFreeze == null) {
        break missingId;
      }

      id = R.id.tv_sys_freeze_cny;
      TextViewWithCustomFont tvSysFreezeCny = ViewBindings.findChildViewById(rootView, id);
      if (tvSysFreezeCny == null) {
        break missingId;
      }

      id = R.id.tv_sys_total_cny;
      TextViewWithCustomFont tvSysTotalCny = ViewBindings.findChildViewById(rootView, id);
      if (tvSysTotalCny == null) {
        break missingId;
      }

      id = R.id.tv_token_asset;
      StakingAmountView tvTokenAsset = ViewBindings.findChildViewById(rootView, id);
      if (tvTokenAsset == null) {
        break missingId;
      }

      id = R.id.tv_token_available_title;
      TextView tvTokenAvailableTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTokenAvailableTitle == null) {
        break missingId;
      }

      id = R.id.tv_token_freeze;
      StakingAmountView tvTokenFreeze = ViewBindings.findChildViewById(rootView, id);
      if (tvTokenFreeze == null) {
        break missingId;
      }

      id = R.id.tv_token_freeze_title;
      TextView tvTokenFreezeTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTokenFreezeTitle == null) {
        break missingId;
      }

      id = R.id.tv_token_name;
      TextView tvTokenName = ViewBindings.findChildViewById(rootView, id);
      if (tvTokenName == null) {
        break missingId;
      }

      // This view must be a RoundTextView; an ordinary TextView with this ID would throw on
      // assignment.
      id = R.id.tv_token_symbol;
      RoundTextView tvTokenSymbol = ViewBindings.findChildViewById(rootView, id);
      if (tvTokenSymbol == null) {
        break missingId;
      }

      id = R.id.tv_token_total_title;
      TextView tvTokenTotalTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTokenTotalTitle == null) {
        break missingId;
      }

      id = R.id.tv_total_amount;
      StakingAmountView tvTotalAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalAmount == null) {
        break missingId;
      }

      // This is the last lookup. If it succeeds, all required views were found and control reaches
      // the return statement.
      id = R.id.tvTokenTotalRate;
      TextView tvTokenTotalRate = ViewBindings.findChildViewById(rootView, id);
      if (tvTokenTotalRate == null) {
        break missingId;
      }

      // Arguments must follow the constructor's parameter order exactly. Many of them share the
      // TextView type, so swapping two would still compile but would bind fields to the wrong
      // views.
      return new HeadActivityCoinAssetBinding((LinearLayout) rootView, chartView, constraintLayout,
          frameLayout, ivAsset, ivTokenDetail, ivTransfer, ivUp, line, llAsset, llRule,
          llTokenDetail, llTokenInfo, llTransfer, llUp, progress, rlAssetInfo, rlInfo, tvAmount,
          tvAmountCny, tvAseetPrice, tvAsset, tvAssetPrice, tvAssetUamount, tvAvailable,
          tvAvailableTitle, tvEntrust, tvFreeze, tvFreezeTitle, tvLockTitle, tvName, tvSell,
          tvSysAsset, tvSysAvailable, tvSysFreeze, tvSysFreezeCny, tvSysTotalCny, tvTokenAsset,
          tvTokenAvailableTitle, tvTokenFreeze, tvTokenFreezeTitle, tvTokenName, tvTokenSymbol,
          tvTokenTotalTitle, tvTotalAmount, tvTokenTotalRate);
    }
    // Reached only through a break, so id holds the ID whose lookup failed. getResourceName
    // returns the full package:type/entry form, such as a name ending in id/tv_name.
    String missingId = rootView.getResources().getResourceName(id);
    // Builds the message from the fixed prefix plus that name. It is thrown as a
    // NullPointerException, so a caller sees a missing layout view as that exception type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
