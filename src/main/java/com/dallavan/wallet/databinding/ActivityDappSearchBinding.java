/*
 * Binds the activity_dapp_search layout to one final field per view: a LinearLayout root holding
 * an edit field, a grid, two recycler views, a scroll view, two relative layouts and several text
 * and image views. Both inflate overloads inflate without attaching and then call bind. bind
 * resolves thirteen ids in field order and either returns a fully populated binding or throws for
 * the first id it cannot find. A binding from bind therefore has every view field pointing into
 * the tree that getRoot returns.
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
import androidx.core.widget.NestedScrollView;
import androidx.gridlayout.widget.GridLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dallavan.wallet.R;
import com.dallavan.wallet.base.widget.recyclerview.LoadMoreRecyclerView;
import com.dallavan.wallet.module.create.mnemonic.CustomEditText;

public final class ActivityDappSearchBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ConstraintLayout constraintLayout;

  @NonNull
  public final CustomEditText customEditText;

  @NonNull
  public final GridLayout gridLayout;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final NestedScrollView nestedScrollView;

  @NonNull
  public final RelativeLayout relativeLayout;

  @NonNull
  public final RelativeLayout secondRelativeLayout;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final LoadMoreRecyclerView loadMoreRecyclerView;

  @NonNull
  public final TextView textView;

  @NonNull
  public final ImageView secondImageView;

  @NonNull
  public final TextView secondTextView;

  @NonNull
  public final TextView thirdTextView;

  /**
   * Stores the references as given; the NonNull annotations are not checked at runtime, so
   * building an instance directly skips the lookups that bind performs.
   */
  public ActivityDappSearchBinding(@NonNull LinearLayout rootView,
      @NonNull ConstraintLayout constraintLayout, @NonNull CustomEditText customEditText,
      @NonNull GridLayout gridLayout, @NonNull ImageView imageView,
      @NonNull NestedScrollView nestedScrollView, @NonNull RelativeLayout relativeLayout,
      @NonNull RelativeLayout secondRelativeLayout, @NonNull RecyclerView recyclerView,
      @NonNull LoadMoreRecyclerView loadMoreRecyclerView, @NonNull TextView textView,
      @NonNull ImageView secondImageView, @NonNull TextView secondTextView,
      @NonNull TextView thirdTextView) {
    this.rootView = rootView;
    this.constraintLayout = constraintLayout;
    this.customEditText = customEditText;
    this.gridLayout = gridLayout;
    this.imageView = imageView;
    this.nestedScrollView = nestedScrollView;
    this.relativeLayout = relativeLayout;
    this.secondRelativeLayout = secondRelativeLayout;
    this.recyclerView = recyclerView;
    this.loadMoreRecyclerView = loadMoreRecyclerView;
    this.textView = textView;
    this.secondImageView = secondImageView;
    this.secondTextView = secondTextView;
    this.thirdTextView = thirdTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDappSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDappSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only provides layout params during inflation, and addView runs afterwards so the
    // returned binding wraps the inflated root itself; passing true with a null parent throws.
    View root = inflater.inflate(R.layout.activity_dapp_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDappSearchBinding bind(@NonNull View rootView) {
    // A missing view stores its id and breaks out to the error below.
    int id;
    missingId: {
      // findChildViewById is generic, so its result is cast to the declared type here; an id that
      // names a view of another type throws ClassCastException rather than reaching the null
      // check.
      ConstraintLayout constraintLayout = ViewBindings.findChildViewById(rootView, R.id.constraintLayout);
      if (constraintLayout == null) {
        id = R.id.constraintLayout;
        break missingId;
      }

      CustomEditText customEditText = ViewBindings.findChildViewById(rootView, R.id.custom_edit_text);
      if (customEditText == null) {
        id = R.id.custom_edit_text;
        break missingId;
      }

      GridLayout gridLayout = ViewBindings.findChildViewById(rootView, R.id.gridLayout);
      if (gridLayout == null) {
        id = R.id.gridLayout;
        break missingId;
      }

      ImageView imageView = ViewBindings.findChildViewById(rootView, R.id.image_view);
      if (imageView == null) {
        id = R.id.image_view;
        break missingId;
      }

      NestedScrollView nestedScrollView = ViewBindings.findChildViewById(rootView, R.id.nestedScrollView);
      if (nestedScrollView == null) {
        id = R.id.nestedScrollView;
        break missingId;
      }

      // relativeLayout is bound to relative_layout_2, not to an id matching the field name, so
      // renaming ids in the layout has to be followed by these lookups.
      RelativeLayout relativeLayout = ViewBindings.findChildViewById(rootView, R.id.relative_layout_2);
      if (relativeLayout == null) {
        id = R.id.relative_layout_2;
        break missingId;
      }

      RelativeLayout secondRelativeLayout = ViewBindings.findChildViewById(rootView, R.id.secondRelativeLayout);
      if (secondRelativeLayout == null) {
        id = R.id.secondRelativeLayout;
        break missingId;
      }

      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, R.id.recyclerView);
      if (recyclerView == null) {
        id = R.id.recyclerView;
        break missingId;
      }

      LoadMoreRecyclerView loadMoreRecyclerView = ViewBindings.findChildViewById(rootView, R.id.load_more_recycler_view_2);
      if (loadMoreRecyclerView == null) {
        id = R.id.load_more_recycler_view_2;
        break missingId;
      }

      // textView, secondTextView and thirdTextView map to amount_text, field_text11 and
      // third_text_view_4; the field names do not reveal which text each holds.
      TextView textView = ViewBindings.findChildViewById(rootView, R.id.amount_text);
      if (textView == null) {
        id = R.id.amount_text;
        break missingId;
      }

      ImageView secondImageView = ViewBindings.findChildViewById(rootView, R.id.secondImageView);
      if (secondImageView == null) {
        id = R.id.secondImageView;
        break missingId;
      }

      TextView secondTextView = ViewBindings.findChildViewById(rootView, R.id.field_text11);
      if (secondTextView == null) {
        id = R.id.field_text11;
        break missingId;
      }

      TextView thirdTextView = ViewBindings.findChildViewById(rootView, R.id.third_text_view_4);
      if (thirdTextView == null) {
        id = R.id.third_text_view_4;
        break missingId;
      }

      // Reached only when all thirteen lookups succeed; the root cast throws ClassCastException if
      // the layout root is not a LinearLayout.
      return new ActivityDappSearchBinding((LinearLayout) rootView, constraintLayout, customEditText,
          gridLayout, imageView, nestedScrollView, relativeLayout, secondRelativeLayout, recyclerView,
          loadMoreRecyclerView, textView, secondImageView, secondTextView, thirdTextView);
    }
    // getResourceName turns the numeric id into its full package:type/entry name, so the message
    // names the first missing view, for example one ending in id/gridLayout when only the grid is
    // absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
