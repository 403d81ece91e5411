/*
 * Holds direct references to the views of the R.layout.fragment_mine hierarchy, so callers reach
 * them without repeated lookups. Callers get an instance through inflate, which builds the
 * hierarchy and hands its root to bind, or through bind alone when the hierarchy already exists.
 * bind looks up sixteen child views by id in a fixed order. Either all of them are found and
 * passed to the constructor, or the first missing id ends the lookup with an exception. Every
 * field is final and set once in the constructor, so an instance never changes which views it
 * points to.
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
import com.dallavan.wallet.base.widget.SettingItemView;
import com.dallavan.wallet.widget.banner.BannerView;

public final class FragmentMineBinding implements ViewBinding {
  /**
   * Root of the inflated hierarchy and the value getRoot returns. bind gets it by casting the view
   * it receives, so the layout's top-level element has to be a LinearLayout.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final BannerView bannerView;

  @NonNull
  public final ImageView logoImage;

  @NonNull
  public final RelativeLayout headerLayout;

  @NonNull
  public final SettingItemView settingItemOne;

  @NonNull
  public final SettingItemView settingItemTwo;

  @NonNull
  public final SettingItemView settingItemThree;

  @NonNull
  public final SettingItemView settingItemFour;

  @NonNull
  public final SettingItemView settingItemFive;

  @NonNull
  public final SettingItemView settingItemSix;

  @NonNull
  public final SettingItemView settingItemSeven;

  @NonNull
  public final SettingItemView settingItemEight;

  @NonNull
  public final SettingItemView settingItemNine;

  /**
   * bind looks this up between settingItemNine and settingItemTen, in the same order the fields
   * are declared. If both this view and settingItemTen are missing, the exception names
   * versionText.
   */
  @NonNull
  public final TextView versionText;

  @NonNull
  public final SettingItemView settingItemTen;

  @NonNull
  public final SettingItemView settingItemEleven;

  @NonNull
  public final TextView nicknameText;

  /**
   * Stores the views exactly as given, with no lookups or checks of its own. bind is the path that
   * guarantees each argument was found; a direct caller must supply the non-null views itself.
   */
  public FragmentMineBinding(@NonNull LinearLayout rootView, @NonNull BannerView bannerView,
      @NonNull ImageView logoImage, @NonNull RelativeLayout headerLayout,
      @NonNull SettingItemView settingItemOne, @NonNull SettingItemView settingItemTwo,
      @NonNull SettingItemView settingItemThree, @NonNull SettingItemView settingItemFour,
      @NonNull SettingItemView settingItemFive, @NonNull SettingItemView settingItemSix,
      @NonNull SettingItemView settingItemSeven, @NonNull SettingItemView settingItemEight,
      @NonNull SettingItemView settingItemNine, @NonNull TextView versionText,
      @NonNull SettingItemView settingItemTen, @NonNull SettingItemView settingItemEleven,
      @NonNull TextView nicknameText) {
    this.rootView = rootView;
    this.bannerView = bannerView;
    this.logoImage = logoImage;
    this.headerLayout = headerLayout;
    this.settingItemOne = settingItemOne;
    this.settingItemTwo = settingItemTwo;
    this.settingItemThree = settingItemThree;
    this.settingItemFour = settingItemFour;
    this.settingItemFive = settingItemFive;
    this.settingItemSix = settingItemSix;
    this.settingItemSeven = settingItemSeven;
    this.settingItemEight = settingItemEight;
    this.settingItemNine = settingItemNine;
    this.versionText = versionText;
    this.settingItemTen = settingItemTen;
    this.settingItemEleven = settingItemEleven;
    this.nicknameText = nicknameText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMineBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is inflated detached and gets no layout parameters from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false because passing true would make inflate return parent instead of
    // the layout root that bind needs. A non-null parent still supplies layout parameters for the
    // root.
    View root = inflater.inflate(R.layout.fragment_mine, parent, false);
    if (attachToParent) {
      // Reached only when attachToParent is true, in which case parent has to be non-null or this
      // call throws NullPointerException. The root is added before bind runs, so bind sees the
      // same hierarchy either way.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMineBinding bind(@NonNull View rootView) {
    // Each lookup leaves the block with the id of the first view that is missing.
    int id;
    // Labeled block: a break jumps past the return to the code that reports the missing id.
    // Finding all sixteen views reaches the return inside the block instead.
    missingId: {
      id = R.id.bannerView;
      // findChildViewById searches the children of rootView and returns null when none has the id.
      // The generic result is assigned to the declared type, so a view of the wrong class at this
      // id throws ClassCastException.
      BannerView bannerView = ViewBindings.findChildViewById(rootView, id);
      if (bannerView == null) {
        break missingId;
      }

      id = R.id.logoImage;
      ImageView logoImage = ViewBindings.findChildViewById(rootView, id);
      if (logoImage == null) {
        break missingId;
      }

      id = R.id.headerLayout;
      RelativeLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.settingItemOne;
      SettingItemView settingItemOne = ViewBindings.findChildViewById(rootView, id);
      if (settingItemOne == null) {
        break missingId;
      }

      id = R.id.settingItemTwo;
      SettingItemView settingItemTwo = ViewBindings.findChildViewById(rootView, id);
      if (settingItemTwo == null) {
        break missingId;
      }

      id = R.id.settingItemThree;
      SettingItemView settingItemThree = ViewBindings.findChildViewById(rootView, id);
      if (settingItemThree == null) {
        break missingId;
      }

      id = R.id.settingItemFour;
      SettingItemView settingItemFour = ViewBindings.findChildViewById(rootView, id);
      if (settingItemFour == null) {
        break missingId;
      }

      id = R.id.settingItemFive;
      SettingItemView settingItemFive = ViewBindings.findChildViewById(rootView, id);
      if (settingItemFive == null) {
        break missingId;
      }

      id = R.id.settingItemSix;
      SettingItemView settingItemSix = ViewBindings.findChildViewById(rootView, id);
      if (settingItemSix == null) {
        break missingId;
      }

      id = R.id.settingItemSeven;
      SettingItemView settingItemSeven = ViewBindings.findChildViewById(rootView, id);
      if (settingItemSeven == null) {
        break missingId;
      }

      id = R.id.settingItemEight;
      SettingItemView settingItemEight = ViewBindings.findChildViewById(rootView, id);
      if (settingItemEight == null) {
        break missingId;
      }

      id = R.id.settingItemNine;
      SettingItemView settingItemNine = ViewBindings.findChildViewById(rootView, id);
      if (settingItemNine == null) {
        break missingId;
      }

      id = R.id.versionText;
      TextView versionText = ViewBindings.findChildViewById(rootView, id);
      if (versionText == null) {
        break missingId;
      }

      id = R.id.settingItemTen;
      SettingItemView settingItemTen = ViewBindings.findChildViewById(rootView, id);
      if (settingItemTen == null) {
        break missingId;
      }

      id = R.id.settingItemEleven;
      SettingItemView settingItemEleven = ViewBindings.findChildViewById(rootView, id);
      if (settingItemEleven == null) {
        break missingId;
      }

      id = R.id.nicknameText;
      TextView nicknameText = ViewBindings.findChildViewById(rootView, id);
      if (nicknameText == null) {
        break missingId;
      }

      // Reached only after every lookup succeeded. A root that is not a LinearLayout throws
      // ClassCastException here.
      return new FragmentMineBinding((LinearLayout) rootView, bannerView, logoImage, headerLayout,
          settingItemOne, settingItemTwo, settingItemThree, settingItemFour, settingItemFive,
          settingItemSix, settingItemSeven, settingItemEight, settingItemNine, versionText,
          settingItemTen, settingItemEleven, nicknameText);
    }
    // Example: if bannerView and logoImage are found but headerLayout is not, id still holds
    // R.id.headerLayout at the break. getResourceName then returns its full package:type/entry
    // name, and the message ends with that name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
