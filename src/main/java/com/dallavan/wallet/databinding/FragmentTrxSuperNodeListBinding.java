/*
 * Binds fragment_trx_super_node_list, whose only bound child is a nested layout reached through
 * the view with id recyclerBinding. bind finds that view and hands it to
 * FragmentBaseRecyclerViewBinding.bind, so callers reach the inner views through the
 * recyclerBinding field.
 */
package com.dallavan.wallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dallavan.wallet.R;

public final class FragmentTrxSuperNodeListBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * A whole binding for the included layout rather than a single view. Its own bind resolves its
   * views.
   */
  @NonNull
  public final FragmentBaseRecyclerViewBinding recyclerBinding;

  public FragmentTrxSuperNodeListBinding(@NonNull LinearLayout rootView,
      @NonNull FragmentBaseRecyclerViewBinding recyclerBinding) {
    this.rootView = rootView;
    this.recyclerBinding = recyclerBinding;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTrxSuperNodeListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTrxSuperNodeListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so that bind receives the layout's root; attaching is left to addView.
    View root = inflater.inflate(R.layout.fragment_trx_super_node_list, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTrxSuperNodeListBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.recyclerBinding;
      View recyclerBinding = ViewBindings.findChildViewById(rootView, id);
      if (recyclerBinding == null) {
        break missingId;
      }
      // Runs only after the included root was found. Whatever checks that bind makes happen before
      // the outer binding is built.
      FragmentBaseRecyclerViewBinding binding_recyclerBinding = FragmentBaseRecyclerViewBinding.bind(recyclerBinding);

      return new FragmentTrxSuperNodeListBinding((LinearLayout) rootView, binding_recyclerBinding);
    }
    // Reached only through the break, with id still R.id.recyclerBinding.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
