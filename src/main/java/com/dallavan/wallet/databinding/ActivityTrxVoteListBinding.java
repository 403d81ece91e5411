/*
 * Holds typed references to the views of the activity_trx_vote_list layout so callers can reach
 * them without repeated lookups. A caller gets an instance from one of the inflate methods, which
 * build the view tree and pass its top view to bind, or calls bind on a tree it already has. bind
 * looks up thirteen children by resource ID in a fixed order and hands them to the constructor.
 * The first child that is absent stops the lookups with a NullPointerException. Every field is
 * final and set once, so an instance describes exactly one view tree.
 */
package com.dallavan.wallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dallavan.wallet.R;
import com.dallavan.wallet.base.widget.textview.TextViewWithCustomFont;

public final class ActivityTrxVoteListBinding implements ViewBinding {
  /**
   * The layout's top view itself, which is never searched by ID; bind gets it by casting the view
   * it is given, and getRoot returns it.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final EditText searchEditText;

  /**
   * Holds the included recycler layout's own binding rather than a view, so its inner views are
   * reached through this object.
   */
  @NonNull
  public final FragmentBaseRecyclerViewBinding baseRecyclerView;

  @NonNull
  public final ImageView primaryIconView;

  @NonNull
  public final ImageView secondaryIconView;

  /**
   * Filled from the add_button_icon ID, not from an ID that matches the field name, so a layout
   * edit must keep that ID in place.
   */
  @NonNull
  public final ImageView tertiaryIconView;

  @NonNull
  public final LinearLayout contentContainer;

  @NonNull
  public final RelativeLayout headerLayout;

  @NonNull
  public final TextView titleTextView;

  @NonNull
  public final TextViewWithCustomFont firstCustomFontText;

  @NonNull
  public final TextView labelTextView;

  @NonNull
  public final TextViewWithCustomFont secondCustomFontText;

  @NonNull
  public final TextView valueTextView;

  @NonNull
  public final TextViewWithCustomFont thirdCustomFontText;

  /**
   * Only stores the references and checks nothing, so calling it directly skips the presence
   * checks that bind makes.
   */
  public ActivityTrxVoteListBinding(@NonNull LinearLayout rootView, @NonNull EditText searchEditText,
      @NonNull FragmentBaseRecyclerViewBinding baseRecyclerView,
      @NonNull ImageView primaryIconView, @NonNull ImageView secondaryIconView,
      @NonNull ImageView tertiaryIconView, @NonNull LinearLayout contentContainer,
      @NonNull RelativeLayout headerLayout, @NonNull TextView titleTextView,
      @NonNull TextViewWithCustomFont firstCustomFontText, @NonNull TextView labelTextView,
      @NonNull TextViewWithCustomFont secondCustomFontText, @NonNull TextView valueTextView,
      @NonNull TextViewWithCustomFont thirdCustomFontText) {
    this.rootView = rootView;
    this.searchEditText = searchEditText;
    this.baseRecyclerView = baseRecyclerView;
    this.primaryIconView = primaryIconView;
    this.secondaryIconView = secondaryIconView;
    this.tertiaryIconView = tertiaryIconView;
    this.contentContainer = contentContainer;
    this.headerLayout = headerLayout;
    this.titleTextView = titleTextView;
    this.firstCustomFontText = firstCustomFontText;
    this.labelTextView = labelTextView;
    this.secondCustomFontText = secondCustomFontText;
    this.valueTextView = valueTextView;
    this.thirdCustomFontText = thirdCustomFontText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTrxVoteListBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the top view gets no layout parameters from a parent, and nothing is
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTrxVoteListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false and then adds the view by hand; a non-null parent
    // still supplies layout parameters. attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_trx_vote_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTrxVoteListBinding bind(@NonNull View rootView) {
    // Holds the ID being checked, so when a lookup fails it still names the failing view for the
    // message after the block.
    int id;
    missingId: {
      id = R.id.custom_edit_text;
      // findChildViewById searches below the root, so a view with this ID must be a descendant,
      // not the root itself.
      EditText searchEditText = ViewBindings.findChildViewById(rootView, id);
      if (searchEditText == null) {
        break missingId;
      }

      id = R.id.base_recycler_view_2;
      View baseRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (baseRecyclerView == null) {
        break missingId;
      }
      // The found view is wrapped in the included layout's binding before the remaining lookups
      // run.
      FragmentBaseRecyclerViewBinding binding_baseRecyclerView = FragmentBaseRecyclerViewBinding.bind(baseRecyclerView);

      id = R.id.primary_icon_view;
      ImageView primaryIconView = ViewBindings.findChildViewById(rootView, id);
      if (primaryIconView == null) {
        break missingId;
      }

      id = R.id.secondary_icon_view;
      ImageView secondaryIconView = ViewBindings.findChildViewById(rootView, id);
      if (secondaryIconView == null) {
        break missingId;
      }

      id = R.id.add_button_icon;
      ImageView tertiaryIconView = ViewBindings.findChildViewById(rootView, id);
      if (tertiaryIconView == null) {
        break missingId;
      }

      id = R.id.content_container;
      LinearLayout contentContainer = ViewBindings.findChildViewById(rootView, id);
      if (contentContainer == null) {
        break missingId;
      }

      id = R.id.header_layout_2;
      RelativeLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.title_text_view;
      TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      id = R.id.first_custom_font_text;
      TextViewWithCustomFont firstCustomFontText = ViewBindings.findChildViewById(rootView, id);
      if (firstCustomFontText == null) {
        break missingId;
      }

      id = R.id.label_text_view;
      TextView labelTextView = ViewBindings.findChildViewById(rootView, id);
      if (labelTextView == null) {
        break missingId;
      }

      id = R.id.second_custom_font_text;
      TextViewWithCustomFont secondCustomFontText = ViewBindings.findChildViewById(rootView, id);
      if (secondCustomFontText == null) {
        break missingId;
      }

      id = R.id.value_text_view;
      TextView valueTextView = ViewBindings.findChildViewById(rootView, id);
      if (valueTextView == null) {
        break missingId;
      }

      id = R.id.third_custom_font_text;
      TextViewWithCustomFont thirdCustomFontText = ViewBindings.findChildViewById(rootView, id);
      if (thirdCustomFontText == null) {
        break missingId;
      }

      // The cast requires the layout's top view to be a LinearLayout; any other root type throws
      // ClassCastException here.
      return new ActivityTrxVoteListBinding((LinearLayout) rootView, searchEditText,
          binding_baseRecyclerView, primaryIconView, secondaryIconView, tertiaryIconView,
          contentContainer, headerLayout, titleTextView, firstCustomFontText, labelTextView,
          secondCustomFontText, valueTextView, thirdCustomFontText);
    }
    // Reached only through a break. For example, if title_text_view is absent, the seven earlier
    // lookups succeed, id still holds R.id.title_text_view, and the message ends with that ID's
    // name in package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
