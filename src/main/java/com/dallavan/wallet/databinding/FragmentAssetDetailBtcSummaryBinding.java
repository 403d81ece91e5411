/*
 * Binds fragment_asset_detail_btc_summary, whose SwipeRefreshLayout root holds a Guideline, a
 * LinearLayout, a charting PieChart, a RecyclerView and six text views. bind looks up all ten
 * children in declaration order and returns the binding only if each one is found. The first
 * absent id ends the search and is named in a NullPointerException. Unlike the float bindings,
 * layout here is a child found by id, not the root.
 */
package com.dallavan.wallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.mikephil.charting.charts.PieChart;
import com.dallavan.wallet.R;

public final class FragmentAssetDetailBtcSummaryBinding implements ViewBinding {
  @NonNull
  public final SwipeRefreshLayout rootView;

  @NonNull
  public final Guideline guideline;

  /**
   * Found under the id layout, so it is a separate view from rootView.
   */
  @NonNull
  public final LinearLayout layout;

  @NonNull
  public final PieChart pieChart;

  /**
   * Filled from summary_recycler_view, not from an id named recycler_view.
   */
  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final AppCompatTextView labelOne;

  @NonNull
  public final AppCompatTextView labelTwo;

  @NonNull
  public final AppCompatTextView labelThree;

  @NonNull
  public final AppCompatTextView labelFour;

  @NonNull
  public final TextView headerText;

  @NonNull
  public final TextView footerText;

  public FragmentAssetDetailBtcSummaryBinding(@NonNull SwipeRefreshLayout rootView,
      @NonNull Guideline guideline, @NonNull LinearLayout layout, @NonNull PieChart pieChart,
      @NonNull RecyclerView recyclerView, @NonNull AppCompatTextView labelOne,
      @NonNull AppCompatTextView labelTwo, @NonNull AppCompatTextView labelThree,
      @NonNull AppCompatTextView labelFour, @NonNull TextView headerText,
      @NonNull TextView footerText) {
    this.rootView = rootView;
    this.guideline = guideline;
    this.layout = layout;
    this.pieChart = pieChart;
    this.recyclerView = recyclerView;
    this.labelOne = labelOne;
    this.labelTwo = labelTwo;
    this.labelThree = labelThree;
    this.labelFour = labelFour;
    this.headerText = headerText;
    this.footerText = footerText;
  }

  @Override
  @NonNull
  public SwipeRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAssetDetailBtcSummaryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAssetDetailBtcSummaryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated without attaching, so a given parent only provides layout parameters.
    // attachToParent then adds it by hand, which needs parent to be non-null.
    View root = inflater.inflate(R.layout.fragment_asset_detail_btc_summary, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAssetDetailBtcSummaryBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the error names the first missing view.
    int id;
    missingId: {
      id = R.id.guideline;
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.layout;
      LinearLayout layout = ViewBindings.findChildViewById(rootView, id);
      if (layout == null) {
        break missingId;
      }

      id = R.id.pie_chart;
      PieChart pieChart = ViewBindings.findChildViewById(rootView, id);
      if (pieChart == null) {
        break missingId;
      }

      id = R.id.summary_recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.label_one;
      AppCompatTextView labelOne = ViewBindings.findChildViewById(rootView, id);
      if (labelOne == null) {
        break missingId;
      }

      // The lookups don't depend on each other, so only their order decides which id is reported.
      // For example, if both label_two and footer_text are absent, the block exits at label_two
      // and footer_text is never searched.
      id = R.id.label_two;
      AppCompatTextView labelTwo = ViewBindings.findChildViewById(rootView, id);
      if (labelTwo == null) {
        break missingId;
      }

      id = R.id.label_three;
      AppCompatTextView labelThree = ViewBindings.findChildViewById(rootView, id);
      if (labelThree == null) {
        break missingId;
      }

      id = R.id.label_four;
      AppCompatTextView labelFour = ViewBindings.findChildViewById(rootView, id);
      if (labelFour == null) {
        break missingId;
      }

      id = R.id.header_text;
      TextView headerText = ViewBindings.findChildViewById(rootView, id);
      if (headerText == null) {
        break missingId;
      }

      id = R.id.footer_text;
      TextView footerText = ViewBindings.findChildViewById(rootView, id);
      if (footerText == null) {
        break missingId;
      }

      // The root is cast only here, after all ten lookups. A missing child is therefore reported
      // before a root of the wrong type could raise ClassCastException.
      return new FragmentAssetDetailBtcSummaryBinding((SwipeRefreshLayout) rootView, guideline,
          layout, pieChart, recyclerView, labelOne, labelTwo, labelThree, labelFour, headerText,
          footerText);
    }
    // getResourceName turns the recorded id into a full name of the form package:type/entry. For
    // example, the name ends in id/pie_chart when the chart is the first view absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
