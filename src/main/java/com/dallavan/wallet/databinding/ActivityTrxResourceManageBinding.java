/*
 * Gives typed access to the views of R.layout.activity_trx_resource_manage. inflate creates the
 * view tree from that layout and passes its root to bind, and a tree inflated elsewhere can go to
 * bind directly. bind looks up every required child by id in a fixed sequence and, only when all
 * are present, passes them to the constructor. The fields are final, so a binding always points at
 * the one tree it was built from. The first absent id ends bind with a NullPointerException naming
 * that id.
 */
package com.dallavan.wallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.tabs.TabLayout;
import com.dallavan.wallet.R;
import com.dallavan.wallet.base.widget.textview.AutofitTextViewWithCustomFont;
import com.dallavan.wallet.base.widget.textview.TextViewWithCustomFont;
import com.dallavan.wallet.widget.DexNoScrollViewPager;

/**
 * Binds the views of the activity_trx_resource_manage layout. The constructor takes the child
 * views in a fixed order that matches the field list. Reordering parameters of the same type, such
 * as the many TextViews, would compile but bind the wrong views.
 */
public final class ActivityTrxResourceManageBinding implements ViewBinding {
  /**
   * Typed as LinearLayout because bind casts its root argument to that class. A layout whose top
   * element is another class fails with ClassCastException instead of the missing-view error.
   */
  @NonNull
  public final LinearLayout rootView;

  /**
   * findChildViewById is generic, so its result is cast to this declared type at the assignment in
   * bind. If the layout declares cll_first as an unrelated class, binding fails there with
   * ClassCastException.
   */
  @NonNull
  public final ConstraintLayout cllFirst;

  @NonNull
  public final ConstraintLayout cllSecond;

  @NonNull
  public final FrameLayout flNet;

  /**
   * imgEq, imgFirst and imgSecond come from the ids img_eq, img_first and img_second. Each is
   * found separately, so removing any one of them from the layout makes bind throw.
   */
  @NonNull
  public final ImageView imgEq;

  @NonNull
  public final ImageView imgFirst;

  @NonNull
  public final ImageView imgSecond;

  @NonNull
  public final ProgressBar progressFirst;

  @NonNull
  public final ProgressBar progressSecond;

  /**
   * bind looks up each of these radio buttons from rootView, not through rgFirst or rgSecond. They
   * are found wherever they sit in the tree.
   */
  @NonNull
  public final RadioButton rbEnergy;

  @NonNull
  public final RadioButton rbFirstEnergy;

  @NonNull
  public final RadioButton rbFirstResource;

  @NonNull
  public final RadioButton rbResource;

  @NonNull
  public final RadioGroup rgFirst;

  @NonNull
  public final RadioGroup rgSecond;

  @NonNull
  public final RelativeLayout rllLock;

  /**
   * Declared as the Material TabLayout. The element under tab_layout must be that class or a
   * subclass for the cast in bind to pass.
   */
  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final TextView tvAvailable;

  @NonNull
  public final TextView tvAvailableContent;

  /**
   * Bound from the id tv_band__ex. The doubled underscore disappears in the camel-case field name,
   * so search the layout for the id, not for this name.
   */
  @NonNull
  public final TextView tvBandEx;

  /**
   * Bound from tv_band__ex0. The digit suffix stays in the field name.
   */
  @NonNull
  public final TextView tvBandEx0;

  /**
   * Bound from tv_band__ex1.
   */
  @NonNull
  public final TextView tvBandEx1;

  @NonNull
  public final TextViewWithCustomFont tvEnergyCompare;

  @NonNull
  public final TextView tvEq;

  @NonNull
  public final TextView tvExEnergy;

  @NonNull
  public final TextView tvExEnergy0;

  /**
   * Declared as AutofitTextViewWithCustomFont rather than TextView. The layout must use that class
   * under tv_first_available, or bind throws ClassCastException before reaching the later ids.
   */
  @NonNull
  public final AutofitTextViewWithCustomFont tvFirstAvailable;

  @NonNull
  public final TextView tvFirstAvailableContent;

  @NonNull
  public final TextView tvFirstEq;

  @NonNull
  public final TextViewWithCustomFont tvFirstValue;

  @NonNull
  public final TextView tvFirstValueTitle;

  @NonNull
  public final TextView tvFirstValueUnit;

  @NonNull
  public final TextView tvFirstDesc;

  @NonNull
  public final TextView tvFirstExEnergy;

  @NonNull
  public final TextView tvFirstUseExEnergy;

  @NonNull
  public final TextViewWithCustomFont tvFirstUseGas;

  @NonNull
  public final TextViewWithCustomFont tvFirstUseTopGas;

  /**
   * Bound from tv_frozen__ex_resource, another id with a doubled underscore that the field name
   * drops.
   */
  @NonNull
  public final TextView tvFrozenExResource;

  @NonNull
  public final TextView tvLockTime;

  @NonNull
  public final TextView tvPopHide;

  @NonNull
  public final TextViewWithCustomFont tvPopTotal0;

  @NonNull
  public final TextViewWithCustomFont tvPopTotal1;

  /**
   * R.id.tv_total is also used by the vote-list binding, where it is a TextViewWithCustomFont.
   * Each binding searches only under its own root, so the two classes do not need to agree.
   */
  @NonNull
  public final AutofitTextViewWithCustomFont tvTotal;

  @NonNull
  public final TextView tvTotalTitle;

  /**
   * vpNet and viewPager are both DexNoScrollViewPager but come from different ids, vp_net and
   * view_pager. The constructor takes them at separate positions, so swapping the two arguments
   * compiles but crosses the pagers.
   */
  @NonNull
  public final DexNoScrollViewPager vpNet;

  /**
   * Typed as ImageView, so switch_resource_usage and switch_resource_stock must be ImageViews or
   * subclasses in the layout.
   */
  @NonNull
  public final ImageView switchResourceUsage;

  @NonNull
  public final ImageView switchResourceStock;

  /**
   * txFreeze and txThaw share the Autofit type with tvTotal and tvFirstAvailable, so any of these
   * four can stand in for another in the constructor without a compile error.
   */
  @NonNull
  public final AutofitTextViewWithCustomFont txFreeze;

  @NonNull
  public final AutofitTextViewWithCustomFont txThaw;

  @NonNull
  public final TextView txConfirm;

  @NonNull
  public final RadioGroup rgResourceType;

  @NonNull
  public final RadioGroup rgReceiver;

  @NonNull
  public final DexNoScrollViewPager viewPager;

  /**
   * Typed as a plain View, so any view class is accepted under view_indicator; bind checks only
   * that it is present.
   */
  @NonNull
  public final View viewIndicator;

  @NonNull
  public final TextView txWarn;

  @NonNull
  public final TextView txBalanceTitle;

  /**
   * Both resource-usage and resource-stock containers are required. A layout variant that omits
   * either one cannot be bound by this class.
   */
  @NonNull
  public final ConstraintLayout layoutResourceUsage;

  @NonNull
  public final ConstraintLayout layoutResourceStock;

  /**
   * The energy and net text fields form parallel sets of value, unit, remain and limit. Each is
   * looked up by its own id, and the constructor expects the energy view before the matching net
   * view within each set.
   */
  @NonNull
  public final TextView txSelfEnergy;

  @NonNull
  public final TextView txOthersEnergy;

  @NonNull
  public final TextView txEnergyAll;

  @NonNull
  public final TextView txSelfNet;

  @NonNull
  public final TextView txOthersNet;

  @NonNull
  public final TextView txNetAll;

  @NonNull
  public final TextView txEnergySelfUnit;

  @NonNull
  public final TextView txEnergyOthersUnit;

  @NonNull
  public final TextView txEnergyAllUnit;

  @NonNull
  public final TextView txNetSelfUnit;

  @NonNull
  public final TextView txNetOthersUnit;

  @NonNull
  public final TextView txNetAllUnit;

  @NonNull
  public final TextView txEnergyRemain;

  @NonNull
  public final TextView txEnergyLimit;

  @NonNull
  public final TextView txNetRemain;

  @NonNull
  public final TextView txNetLimit;

  /**
   * progressEnergy and progressNet are the last two constructor parameters and the last two
   * lookups in bind, so they are the final ids checked.
   */
  @NonNull
  public final ProgressBar progressEnergy;

  @NonNull
  public final ProgressBar progressNet;

  public ActivityTrxResourceManageBinding(@NonNull LinearLayout rootView,
      @NonNull ConstraintLayout cllFirst, @NonNull ConstraintLayout cllSecond,
      @NonNull FrameLayout flNet, @NonNull ImageView imgEq, @NonNull ImageView imgFirst,
      @NonNull ImageView imgSecond, @NonNull ProgressBar progressFirst,
      @NonNull ProgressBar progressSecond, @NonNull RadioButton rbEnergy,
      @NonNull RadioButton rbFirstEnergy, @NonNull RadioButton rbFirstResource,
      @NonNull RadioButton rbResource, @NonNull RadioGroup rgFirst, @NonNull RadioGroup rgSecond,
      @NonNull RelativeLayout rllLock, @NonNull TabLayout tabLayout, @NonNull TextView tvAvailable,
      @NonNull TextView tvAvailableContent, @NonNull TextView tvBandEx, @NonNull TextView tvBandEx0,
      @NonNull TextView tvBandEx1, @NonNull TextViewWithCustomFont tvEnergyCompare,
      @NonNull TextView tvEq, @NonNull TextView tvExEnergy, @NonNull TextView tvExEnergy0,
      @NonNull AutofitTextViewWithCustomFont tvFirstAvailable,
      @NonNull TextView tvFirstAvailableContent, @NonNull TextView tvFirstEq,
      @NonNull TextViewWithCustomFont tvFirstValue, @NonNull TextView tvFirstValueTitle,
      @NonNull TextView tvFirstValueUnit, @NonNull TextView tvFirstDesc,
      @NonNull TextView tvFirstExEnergy, @NonNull TextView tvFirstUseExEnergy,
      @NonNull TextViewWithCustomFont tvFirstUseGas, @NonNull TextViewWithCustomFont tvFirstUseTopGas,
      @NonNull TextView tvFrozenExResource, @NonNull TextView tvLockTime, @NonNull TextView tvPopHide,
      @NonNull TextViewWithCustomFont tvPopTotal0, @NonNull TextViewWithCustomFont tvPopTotal1,
      @NonNull AutofitTextViewWithCustomFont tvTotal, @NonNull TextView tvTotalTitle,
      @NonNull DexNoScrollViewPager vpNet,
      @NonNull ImageView switchResourceUsage,
      @NonNull ImageView switchResourceStock,
      @NonNull AutofitTextViewWithCustomFont txFreeze,
      @NonNull AutofitTextViewWithCustomFont txThaw,
      @NonNull TextView txConfirm,
      @NonNull RadioGroup rgResourceType,
      @NonNull RadioGroup rgReceiver,
      @NonNull DexNoScrollViewPager viewPager,
      @NonNull View viewIndicator,
      @NonNull TextView txWarn,
      @NonNull TextView txBalanceTitle,
      @NonNull ConstraintLayout layoutResourceUsage,
      @NonNull ConstraintLayout layoutResourceStock,
      @NonNull TextView txSelfEnergy,
      @NonNull TextView txOthersEnergy,
      @NonNull TextView txEnergyAll,
      @NonNull TextView txSelfNet,
      @NonNull TextView txOthersNet,
      @NonNull TextView txNetAll,
      @NonNull TextView txEnergySelfUnit,
      @NonNull TextView txEnergyOthersUnit,
      @NonNull TextView txEnergyAllUnit,
      @NonNull TextView txNetSelfUnit,
      @NonNull TextView txNetOthersUnit,
      @NonNull TextView txNetAllUnit,
      @NonNull TextView txEnergyRemain,
      @NonNull TextView txEnergyLimit,
      @NonNull TextView txNetRemain,
      @NonNull TextView txNetLimit,
      @NonNull ProgressBar progressEnergy,
      @NonNull ProgressBar progressNet) {
    // Each field is final, so this constructor is the only place it can be set. The assignments
    // mirror the parameter list one to one.
    this.rootView = rootView;
    this.cllFirst = cllFirst;
    this.cllSecond = cllSecond;
    this.flNet = flNet;
    this.imgEq = imgEq;
    this.imgFirst = imgFirst;
    this.imgSecond = imgSecond;
    this.progressFirst = progressFirst;
    this.progressSecond = progressSecond;
    this.rbEnergy = rbEnergy;
    this.rbFirstEnergy = rbFirstEnergy;
    this.rbFirstResource = rbFirstResource;
    this.rbResource = rbResource;
    this.rgFirst = rgFirst;
    this.rgSecond = rgSecond;
    this.rllLock = rllLock;
    this.tabLayout = tabLayout;
    this.tvAvailable = tvAvailable;
    this.tvAvailableContent = tvAvailableContent;
    this.tvBandEx = tvBandEx;
    this.tvBandEx0 = tvBandEx0;
    this.tvBandEx1 = tvBandEx1;
    this.tvEnergyCompare = tvEnergyCompare;
    this.tvEq = tvEq;
    this.tvExEnergy = tvExEnergy;
    this.tvExEnergy0 = tvExEnergy0;
    this.tvFirstAvailable = tvFirstAvailable;
    this.tvFirstAvailableContent = tvFirstAvailableContent;
    this.tvFirstEq = tvFirstEq;
    this.tvFirstValue = tvFirstValue;
    this.tvFirstValueTitle = tvFirstValueTitle;
    this.tvFirstValueUnit = tvFirstValueUnit;
    this.tvFirstDesc = tvFirstDesc;
    this.tvFirstExEnergy = tvFirstExEnergy;
    this.tvFirstUseExEnergy = tvFirstUseExEnergy;
    this.tvFirstUseGas = tvFirstUseGas;
    this.tvFirstUseTopGas = tvFirstUseTopGas;
    this.tvFrozenExResource = tvFrozenExResource;
    this.tvLockTime = tvLockTime;
    this.tvPopHide = tvPopHide;
    this.tvPopTotal0 = tvPopTotal0;
    this.tvPopTotal1 = tvPopTotal1;
    this.tvTotal = tvTotal;
    this.tvTotalTitle = tvTotalTitle;
    this.vpNet = vpNet;
    this.switchResourceUsage = switchResourceUsage;
    this.switchResourceStock = switchResourceStock;
    this.txFreeze = txFreeze;
    this.txThaw = txThaw;
    this.txConfirm = txConfirm;
    this.rgResourceType = rgResourceType;
    this.rgReceiver = rgReceiver;
    this.viewPager = viewPager;
    this.viewIndicator = viewIndicator;
    this.txWarn = txWarn;
    this.txBalanceTitle = txBalanceTitle;
    this.layoutResourceUsage = layoutResourceUsage;
    this.layoutResourceStock = layoutResourceStock;
    this.txSelfEnergy = txSelfEnergy;
    this.txOthersEnergy = txOthersEnergy;
    this.txEnergyAll = txEnergyAll;
    this.txSelfNet = txSelfNet;
    this.txOthersNet = txOthersNet;
    this.txNetAll = txNetAll;
    this.txEnergySelfUnit = txEnergySelfUnit;
    this.txEnergyOthersUnit = txEnergyOthersUnit;
    this.txEnergyAllUnit = txEnergyAllUnit;
    this.txNetSelfUnit = txNetSelfUnit;
    this.txNetOthersUnit = txNetOthersUnit;
    this.txNetAllUnit = txNetAllUnit;
    this.txEnergyRemain = txEnergyRemain;
    this.txEnergyLimit = txEnergyLimit;
    this.txNetRemain = txNetRemain;
    this.txNetLimit = txNetLimit;
    this.progressEnergy = progressEnergy;
    this.progressNet = progressNet;
  }

  /**
   * Returns the same LinearLayout for the life of the binding, since rootView is final.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Without a parent, the inflater has no container to build layout params from, so the root's
   * layout_ attributes are not turned into params until the view is added somewhere.
   */
  @NonNull
  public static ActivityTrxResourceManageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTrxResourceManageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the inflater can create layout params for the root, but attachToRoot
    // is false. With true, inflate would return the parent instead of the inflated root that bind
    // needs.
    View root = inflater.inflate(R.layout.activity_trx_resource_manage, parent, false);
    // parent is dereferenced only on this branch, so attachToParent true with a null parent throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // Lookup and validation happen in bind, so both inflate overloads and direct bind callers
    // share one error path.
    return bind(root);
  }

  /**
   * Accepts any view, but the tree under it must contain every id below and the view itself must
   * be a LinearLayout. A failed check throws and never returns a partial binding.
   */
  @NonNull
  public static ActivityTrxResourceManageBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Each failed lookup breaks out of this labeled block to the error code after it. Reaching the
    // return inside means every view was found.
    missingId: {
      // Lookups run in this fixed sequence and stop at the first miss, so only one absent id is
      // ever reported. For example, if both tv_eq and tx_warn are absent, the message names tv_eq.
      id = R.id.cll_first;
      ConstraintLayout cllFirst = ViewBindings.findChildViewById(rootView, id);
      if (cllFirst == null) {
        break missingId;
      }

      id = R.id.cll_second;
      ConstraintLayout cllSecond = ViewBindings.findChildViewById(rootView, id);
      if (cllSecond == null) {
        break missingId;
      }

      id = R.id.fl_net;
      FrameLayout flNet = ViewBindings.findChildViewById(rootView, id);
      if (flNet == null) {
        break missingId;
      }

      id = R.id.img_eq;
      ImageView imgEq = ViewBindings.findChildViewById(rootView, id);
      if (imgEq == null) {
        break missingId;
      }

      id = R.id.img_first;
      ImageView imgFirst = ViewBindings.findChildViewById(rootView, id);
      if (imgFirst == null) {
        break missingId;
      }

      id = R.id.img_second;
      ImageView imgSecond = ViewBindings.findChildViewById(rootView, id);
      if (imgSecond == null) {
        break missingId;
      }

      id = R.id.progress_first;
      ProgressBar progressFirst = ViewBindings.findChildViewById(rootView, id);
      if (progressFirst == null) {
        break missingId;
      }

      id = R.id.progress_second;
      ProgressBar progressSecond = ViewBindings.findChildViewById(rootView, id);
      if (progressSecond == null) {
        break missingId;
      }

      id = R.id.rb_energy;
      RadioButton rbEnergy = ViewBindings.findChildViewById(rootView, id);
      if (rbEnergy == null) {
        break missingId;
      }

      id = R.id.rb_first_energy;
      RadioButton rbFirstEnergy = ViewBindings.findChildViewById(rootView, id);
      if (rbFirstEnergy == null) {
        break missingId;
      }

      id = R.id.rb_first_resource;
      RadioButton rbFirstResource = ViewBindings.findChildViewById(rootView, id);
      if (rbFirstResource == null) {
        break missingId;
      }

      id = R.id.rb_resource;
      RadioButton rbResource = ViewBindings.findChildViewById(rootView, id);
      if (rbResource == null) {
        break missingId;
      }

      id = R.id.rg_first;
      RadioGroup rgFirst = ViewBindings.findChildViewById(rootView, id);
      if (rgFirst == null) {
        break missingId;
      }

      id = R.id.rg_second;
      RadioGroup rgSecond = ViewBindings.findChildViewById(rootView, id);
      if (rgSecond == null) {
        break missingId;
      }

      id = R.id.rll_lock;
      RelativeLayout rllLock = ViewBindings.findChildViewById(rootView, id);
      if (rllLock == null) {
        break missingId;
      }

      id = R.id.tab_layout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.tv_available;
      TextView tvAvailable = ViewBindings.findChildViewById(rootView, id);
      if (tvAvailable == null) {
        break missingId;
      }

      id = R.id.tv_available_content;
      TextView tvAvailableContent = ViewBindings.findChildViewById(rootView, id);
      if (tvAvailableContent == null) {
        break missingId;
      }

      // The id is spelled tv_band__ex with two underscores, while the field is tvBandEx.
      id = R.id.tv_band__ex;
      TextView tvBandEx = ViewBindings.findChildViewById(rootView, id);
      if (tvBandEx == null) {
        break missingId;
      }

      id = R.id.tv_band__ex0;
      TextView tvBandEx0 = ViewBindings.findChildViewById(rootView, id);
      if (tvBandEx0 == null) {
        break missingId;
      }

      id = R.id.tv_band__ex1;
      TextView tvBandEx1 = ViewBindings.findChildViewById(rootView, id);
      if (tvBandEx1 == null) {
        break missingId;
      }

      id = R.id.tv_energy_compare;
      TextViewWithCustomFont tvEnergyCompare = ViewBindings.findChildViewById(rootView, id);
      if (tvEnergyCompare == null) {
        break missingId;
      }

      id = R.id.tv_eq;
      TextView tvEq = ViewBindings.findChildViewById(rootView, id);
      if (tvEq == null) {
        break missingId;
      }

      id = R.id.tv_ex_energy;
      TextView tvExEnergy = ViewBindings.findChildViewById(rootView, id);
      if (tvExEnergy == null) {
        break missingId;
      }

      id = R.id.tv_ex_energy0;
      TextView tvExEnergy0 = ViewBindings.findChildViewById(rootView, id);
      if (tvExEnergy0 == null) {
        break missingId;
      }

      // A class mismatch here throws ClassCastException at once. It is not turned into the
      // missing-view message that the null check produces.
      id = R.id.tv_first_available;
      AutofitTextViewWithCustomFont tvFirstAvailable = ViewBindings.findChildViewById(rootView, id);
      if (tvFirstAvailable == null) {
        break missingId;
      }

      id = R.id.tv_first_available_content;
      TextView tvFirstAvailableContent = ViewBindings.findChildViewById(rootView, id);
      if (tvFirstAvailableContent == null) {
        break missingId;
      }

      id = R.id.tv_first_eq;
      TextView tvFirstEq = ViewBindings.findChildViewById(rootView, id);
      if (tvFirstEq == null) {
        break missingId;
      }

      id = R.id.tv_first_value;
      TextViewWithCustomFont tvFirstValue = ViewBindings.findChildViewById(rootView, id);
      if (tvFirstValue == null) {
        break missingId;
      }

      id = R.id.tv_first_value_title;
      TextView tvFirstValueTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvFirstValueTitle == null) {
        break missingId;
      }

      id = R.id.tv_first_value_unit;
      TextView tvFirstValueUnit = ViewBindings.findChildViewById(rootView, id);
      if (tvFirstValueUnit == null) {
        break missingId;
      }

      id = R.id.tv_first_desc;
      TextView tvFirstDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvFirstDesc == null) {
        break missingId;
      }

      id = R.id.tv_first_ex_energy;
      TextView tvFirstExEnergy = ViewBindings.findChildViewById(rootView, id);
      if (tvFirstExEnergy == null) {
        break missingId;
      }

      id = R.id.tv_first_use_ex_energy;
      TextView tvFirstUseExEnergy = ViewBindings.findChildViewById(rootView, id);
      if (tvFirstUseExEnergy == null) {
        break missingId;
      }

      id = R.id.tv_first_use_gas;
      TextViewWithCustomFont tvFirstUseGas = ViewBindings.findChildViewById(rootView, id);
      if (tvFirstUseGas == null) {
        break missingId;
      }

      id = R.id.tv_first_use_top_gas;
      TextViewWithCustomFont tvFirstUseTopGas = ViewBindings.findChildViewById(rootView, id);
      if (tvFirstUseTopGas == null) {
        break missingId;
      }

      id = R.id.tv_frozen__ex_resource;
      TextView tvFrozenExResource = ViewBindings.findChildViewById(rootView, id);
      if (tvFrozenExResource == null) {
        break missingId;
      }

      id = R.id.tv_lock_time;
      TextView tvLockTime = ViewBindings.findChildViewById(rootView, id);
      if (tvLockTime == null) {
        break missingId;
      }

      id = R.id.tv_pop_hide;
      TextView tvPopHide = ViewBindings.findChildViewById(rootView, id);
      if (tvPopHide == null) {
        break missingId;
      }

      id = R.id.tv_pop_total0;
      TextViewWithCustomFont tvPopTotal0 = ViewBindings.findChildViewById(rootView, id);
      if (tvPopTotal0 == null) {
        break missingId;
      }

      id = R.id.tv_pop_total1;
      TextViewWithCustomFont tvPopTotal1 = ViewBindings.findChildViewById(rootView, id);
      if (tvPopTotal1 == null) {
        break missingId;
      }

      // Uses the shared id tv_total but expects the Autofit class. In this layout the id must name
      // that class, whatever other layouts do with it.
      id = R.id.tv_total;
      AutofitTextViewWithCustomFont tvTotal = ViewBindings.findChildViewById(rootView, id);
      if (tvTotal == null) {
        break missingId;
      }

      id = R.id.tv_total_title;
      TextView tvTotalTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalTitle == null) {
        break missingId;
      }

      id = R.id.vp_net;
      DexNoScrollViewPager vpNet = ViewBindings.findChildViewById(rootView, id);
      if (vpNet == null) {
        break missingId;
      }

      // The remaining lookups run only after every id above has been found, so an error about one
      // of these ids means all the earlier ones were present.
      id = R.id.switch_resource_usage;
      ImageView switchResourceUsage = ViewBindings.findChildViewById(rootView, id);
      if (switchResourceUsage == null) {
        break missingId;
      }

      id = R.id.switch_resource_stock;
      ImageView switchResourceStock = ViewBindings.findChildViewById(rootView, id);
      if (switchResourceStock == null) {
        break missingId;
      }

      id = R.id.tx_freeze;
      AutofitTextViewWithCustomFont txFreeze = ViewBindings.findChildViewById(rootView, id);
      if (txFreeze == null) {
        break missingId;
      }

      id = R.id.tx_thaw;
      AutofitTextViewWithCustomFont txThaw = ViewBindings.findChildViewById(rootView, id);
      if (txThaw == null) {
        break missingId;
      }

      id = R.id.tx_confirm;
      TextView txConfirm = ViewBindings.findChildViewById(rootView, id);
      if (txConfirm == null) {
        break missingId;
      }

      id = R.id.rg_resource_type;
      RadioGroup rgResourceType = ViewBindings.findChildViewById(rootView, id);
      if (rgResourceType == null) {
        break missingId;
      }

      id = R.id.rg_receiver;
      RadioGroup rgReceiver = ViewBindings.findChildViewById(rootView, id);
      if (rgReceiver == null) {
        break missingId;
      }

      // view_pager is a different id from vp_net above, even though both views are the same pager
      // class.
      id = R.id.view_pager;
      DexNoScrollViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // Assigned to a plain View, so no cast can fail here; only null is checked.
      id = R.id.view_indicator;
      View viewIndicator = ViewBindings.findChildViewById(rootView, id);
      if (viewIndicator == null) {
        break missingId;
      }

      id = R.id.tx_warn;
      TextView txWarn = ViewBindings.findChildViewById(rootView, id);
      if (txWarn == null) {
        break missingId;
      }

      id = R.id.tx_balance_title;
      TextView txBalanceTitle = ViewBindings.findChildViewById(rootView, id);
      if (txBalanceTitle == null) {
        break missingId;
      }

      // The usage and stock containers are looked up from rootView like every other view, not from
      // a parent field, so they may sit at any depth in the tree.
      id = R.id.layout_resource_usage;
      ConstraintLayout layoutResourceUsage = ViewBindings.findChildViewById(rootView, id);
      if (layoutResourceUsage == null) {
        break missingId;
      }

      id = R.id.layout_resource_stock;
      ConstraintLayout layoutResourceStock = ViewBindings.findChildViewById(rootView, id);
      if (layoutResourceStock == null) {
        break missingId;
      }

      // These energy and net text views are found one by one; a single missing unit label is
      // enough to abort the whole binding.
      id = R.id.tx_self_energy;
      TextView txSelfEnergy = ViewBindings.findChildViewById(rootView, id);
      if (txSelfEnergy == null) {
        break missingId;
      }

      id = R.id.tx_others_energy;
      TextView txOthersEnergy = ViewBindings.findChildViewById(rootView, id);
      if (txOthersEnergy == null) {
        break missingId;
      }

      id = R.id.tx_energy_all;
      TextView txEnergyAll = ViewBindings.findChildViewById(rootView, id);
      if (txEnergyAll == null) {
        break missingId;
      }

      id = R.id.tx_self_net;
      TextView txSelfNet = ViewBindings.findChildViewById(rootView, id);
      if (txSelfNet == null) {
        break missingId;
      }

      id = R.id.tx_others_net;
      TextView txOthersNet = ViewBindings.findChildViewById(rootView, id);
      if (txOthersNet == null) {
        break missingId;
      }

      id = R.id.tx_net_all;
      TextView txNetAll = ViewBindings.findChildViewById(rootView, id);
      if (txNetAll == null) {
        break missingId;
      }

      id = R.id.tx_energy_self_unit;
      TextView txEnergySelfUnit = ViewBindings.findChildViewById(rootView, id);
      if (txEnergySelfUnit == null) {
        break missingId;
      }

      id = R.id.tx_energy_others_unit;
      TextView txEnergyOthersUnit = ViewBindings.findChildViewById(rootView, id);
      if (txEnergyOthersUnit == null) {
        break missingId;
      }

      id = R.id.tx_energy_all_unit;
      TextView txEnergyAllUnit = ViewBindings.findChildViewById(rootView, id);
      if (txEnergyAllUnit == null) {
        break missingId;
      }

      id = R.id.tx_net_self_unit;
      TextView txNetSelfUnit = ViewBindings.findChildViewById(rootView, id);
      if (txNetSelfUnit == null) {
        break missingId;
      }

      id = R.id.tx_net_others_unit;
      TextView txNetOthersUnit = ViewBindings.findChildViewById(rootView, id);
      if (txNetOthersUnit == null) {
        break missingId;
      }

      id = R.id.tx_net_all_unit;
      TextView txNetAllUnit = ViewBindings.findChildViewById(rootView, id);
      if (txNetAllUnit == null) {
        break missingId;
      }

      id = R.id.tx_energy_remain;
      TextView txEnergyRemain = ViewBindings.findChildViewById(rootView, id);
      if (txEnergyRemain == null) {
        break missingId;
      }

      id = R.id.tx_energy_limit;
      TextView txEnergyLimit = ViewBindings.findChildViewById(rootView, id);
      if (txEnergyLimit == null) {
        break missingId;
      }

      id = R.id.tx_net_remain;
      TextView txNetRemain = ViewBindings.findChildViewById(rootView, id);
      if (txNetRemain == null) {
        break missingId;
      }

      id = R.id.tx_net_limit;
      TextView txNetLimit = ViewBindings.findChildViewById(rootView, id);
      if (txNetLimit == null) {
        break missingId;
      }

      // The last two lookups. Reaching the return below requires both progress bars to be present.
      id = R.id.progress_energy;
      ProgressBar progressEnergy = ViewBindings.findChildViewById(rootView, id);
      if (progressEnergy == null) {
        break missingId;
      }

      id = R.id.progress_net;
      ProgressBar progressNet = ViewBindings.findChildViewById(rootView, id);
      if (progressNet == null) {
        break missingId;
      }

      // The argument order must match the constructor's parameter order. The cast to LinearLayout
      // happens only here, after every lookup succeeds, so a wrong root class is reported only
      // once all children are found.
      return new ActivityTrxResourceManageBinding((LinearLayout) rootView, cllFirst, cllSecond,
          flNet, imgEq, imgFirst, imgSecond, progressFirst, progressSecond, rbEnergy, rbFirstEnergy,
          rbFirstResource, rbResource, rgFirst, rgSecond, rllLock, tabLayout, tvAvailable,
          tvAvailableContent, tvBandEx, tvBandEx0, tvBandEx1, tvEnergyCompare, tvEq, tvExEnergy,
          tvExEnergy0, tvFirstAvailable, tvFirstAvailableContent, tvFirstEq, tvFirstValue,
          tvFirstValueTitle, tvFirstValueUnit, tvFirstDesc, tvFirstExEnergy,
          tvFirstUseExEnergy, tvFirstUseGas, tvFirstUseTopGas, tvFrozenExResource, tvLockTime,
          tvPopHide, tvPopTotal0, tvPopTotal1, tvTotal, tvTotalTitle, vpNet,
          switchResourceUsage,
          switchResourceStock,
          txFreeze,
          txThaw,
          txConfirm,
          rgResourceType,
          rgReceiver,
          viewPager,
          viewIndicator,
          txWarn,
          txBalanceTitle,
          layoutResourceUsage,
          layoutResourceStock,
          txSelfEnergy,
          txOthersEnergy,
          txEnergyAll,
          txSelfNet,
          txOthersNet,
          txNetAll,
          txEnergySelfUnit,
          txEnergyOthersUnit,
          txEnergyAllUnit,
          txNetSelfUnit,
          txNetOthersUnit,
          txNetAllUnit,
          txEnergyRemain,
          txEnergyLimit,
          txNetRemain,
          txNetLimit,
          progressEnergy,
          progressNet);
    }
    // id still holds the value assigned just before the break. For example, an absent progress_net
    // leaves id equal to R.id.progress_net, and the message ends with a name of the form
    // package:id/progress_net.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as NullPointerException, so callers that catch only other exception types will not
    // intercept a layout that lacks a required view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
