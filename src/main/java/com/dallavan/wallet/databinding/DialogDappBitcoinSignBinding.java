/*
 * Wraps an inflated dialog_dapp_bitcoin_sign layout, holding its LinearLayout root and fourteen
 * child views found by id: two LinearLayouts, one ImageView and eleven TextViews. Callers get a
 * binding from either inflate overload or from bind on an existing view. All three paths end in
 * bind, the only caller of the private constructor. Every child is required, so a layout missing
 * any one of them yields no binding at all.
 */
package com.dallavan.wallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dallavan.wallet.R;

/**
 * Binds dialog_dapp_bitcoin_sign: a PSBT signing request with its fee, inputs and outputs.
 */
public final class DialogDappBitcoinSignBinding implements ViewBinding {
  /**
   * The root is kept private and final and is reached only through getRoot, typed as LinearLayout
   * so callers need no cast.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Like every child field, this one is public, final and set once in the constructor, and bind
   * has already checked that it is non-null.
   */
  @NonNull
  public final ImageView e;

  @NonNull
  public final TextView L;

  @NonNull
  public final TextView H;

  @NonNull
  public final TextView V0;

  @NonNull
  public final TextView X;

  @NonNull
  public final TextView M;

  @NonNull
  public final LinearLayout g;

  @NonNull
  public final TextView r;

  @NonNull
  public final TextView Q;

  @NonNull
  public final TextView Y;

  @NonNull
  public final LinearLayout q;

  @NonNull
  public final TextView Z;

  @NonNull
  public final TextView s;

  @NonNull
  public final TextView y;

  /**
   * Arguments arrive in the same order bind looks them up. Several share a type, so adding or
   * moving a view means changing this list, the field list and the final call in bind together, or
   * same-typed views would silently trade places.
   */
  private DialogDappBitcoinSignBinding(@NonNull LinearLayout rootView, @NonNull ImageView e, @NonNull TextView L, @NonNull TextView H, @NonNull TextView V0, @NonNull TextView X, @NonNull TextView M, @NonNull LinearLayout g, @NonNull TextView r, @NonNull TextView Q, @NonNull TextView Y, @NonNull LinearLayout q, @NonNull TextView Z, @NonNull TextView s, @NonNull TextView y) {
    this.rootView = rootView;
    this.e = e;
    this.L = L;
    this.H = H;
    this.V0 = V0;
    this.X = X;
    this.M = M;
    this.g = g;
    this.r = r;
    this.Q = Q;
    this.Y = Y;
    this.q = q;
    this.Z = Z;
    this.s = s;
    this.y = y;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With a null parent the root is left detached, and any layout params declared on it in XML are
   * not applied.
   */
  @NonNull
  public static DialogDappBitcoinSignBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogDappBitcoinSignBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached so the parent can supply layout params. When attachToParent is true,
    // parent must be non-null or addView throws.
    View root = inflater.inflate(R.layout.dialog_dapp_bitcoin_sign, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogDappBitcoinSignBinding bind(@NonNull View rootView) {
    // Lookups run in field order and stop at the first absent view. For example, if both R.id.H
    // and R.id.y are missing, the message names only H. The name is resolved through the root's
    // own Resources.
    ImageView e = ViewBindings.findChildViewById(rootView, R.id.e);
    if (e == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.e));
    }
    TextView L = ViewBindings.findChildViewById(rootView, R.id.L);
    if (L == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.L));
    }
    TextView H = ViewBindings.findChildViewById(rootView, R.id.H);
    if (H == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.H));
    }
    TextView V0 = ViewBindings.findChildViewById(rootView, R.id.V0);
    if (V0 == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.V0));
    }
    TextView X = ViewBindings.findChildViewById(rootView, R.id.X);
    if (X == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.X));
    }
    TextView M = ViewBindings.findChildViewById(rootView, R.id.M);
    if (M == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.M));
    }
    LinearLayout g = ViewBindings.findChildViewById(rootView, R.id.g);
    if (g == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.g));
    }
    TextView r = ViewBindings.findChildViewById(rootView, R.id.r);
    if (r == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.r));
    }
    TextView Q = ViewBindings.findChildViewById(rootView, R.id.Q);
    if (Q == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.Q));
    }
    TextView Y = ViewBindings.findChildViewById(rootView, R.id.Y);
    if (Y == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.Y));
    }
    LinearLayout q = ViewBindings.findChildViewById(rootView, R.id.q);
    if (q == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.q));
    }
    TextView Z = ViewBindings.findChildViewById(rootView, R.id.Z);
    if (Z == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.Z));
    }
    TextView s = ViewBindings.findChildViewById(rootView, R.id.s);
    if (s == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.s));
    }
    TextView y = ViewBindings.findChildViewById(rootView, R.id.y);
    if (y == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.y));
    }
    // The cast expects the layout's top view to be a LinearLayout. Any other root type fails here
    // with ClassCastException, even after all fourteen children were found.
    return new DialogDappBitcoinSignBinding((LinearLayout) rootView, e, L, H, V0, X, M, g, r, Q, Y, q, Z, s, y);
  }
}
