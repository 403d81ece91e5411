/*
 * Holds typed references to the views of the third wallet-creation layout, whose root is a
 * LinearLayout. inflate inflates the layout without attaching it, adds it to the parent only when
 * asked, and passes the root to bind. bind looks up thirteen required children in a fixed order
 * and throws, naming the first id it cannot find. Several fields read ids that differ from their
 * names, so renaming an id in the layout means editing the matching lookup in bind.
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
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dallavan.wallet.R;
import com.dallavan.wallet.widget.StepView;

public final class ActivityCreateWallet3Binding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final Group group;

  /**
   * Bound from R.id.imageView2, not R.id.imageView.
   */
  @NonNull
  public final ImageView imageView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final StepView stepView;

  /**
   * firstTextView through fifthTextView are bound from R.id.textView through R.id.textView5, in
   * that order.
   */
  @NonNull
  public final TextView firstTextView;

  @NonNull
  public final TextView secondTextView;

  @NonNull
  public final TextView thirdTextView;

  @NonNull
  public final TextView fourthTextView;

  @NonNull
  public final TextView fifthTextView;

  /**
   * Bound from R.id.view1.
   */
  @NonNull
  public final View view;

  @NonNull
  public final TextView txReplace;

  @NonNull
  public final TextView txComplete;

  @NonNull
  public final View viewLayerWords;

  public ActivityCreateWallet3Binding(@NonNull LinearLayout rootView, @NonNull Group group,
      @NonNull ImageView imageView, @NonNull RecyclerView recyclerView, @NonNull StepView stepView,
      @NonNull TextView firstTextView, @NonNull TextView secondTextView,
      @NonNull TextView thirdTextView, @NonNull TextView fourthTextView,
      @NonNull TextView fifthTextView, @NonNull View view, @NonNull TextView txReplace, @NonNull TextView txComplete, @NonNull View viewLayerWords) {
    this.rootView = rootView;
    this.group = group;
    this.imageView = imageView;
    this.recyclerView = recyclerView;
    this.stepView = stepView;
    this.firstTextView = firstTextView;
    this.secondTextView = secondTextView;
    this.thirdTextView = thirdTextView;
    this.fourthTextView = fourthTextView;
    this.fifthTextView = fifthTextView;
    this.view = view;
    this.txReplace = txReplace;
    this.txComplete = txComplete;
    this.viewLayerWords = viewLayerWords;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCreateWallet3Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCreateWallet3Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for LayoutParams. Attaching happens below, so bind receives the
    // layout root rather than the parent.
    View root = inflater.inflate(R.layout.activity_create_wallet_3, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCreateWallet3Binding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Any failed lookup breaks out of this block to the error below, with id left on the failing
    // lookup. Lookups stop at the first miss, so later ids are not checked once one is absent.
    missingId: {
      id = R.id.group;
      Group group = ViewBindings.findChildViewById(rootView, id);
      if (group == null) {
        break missingId;
      }

      id = R.id.imageView2;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.stepView;
      StepView stepView = ViewBindings.findChildViewById(rootView, id);
      if (stepView == null) {
        break missingId;
      }

      // The first of five text lookups. Ids textView to textView5 fill firstTextView to
      // fifthTextView.
      id = R.id.textView;
      TextView firstTextView = ViewBindings.findChildViewById(rootView, id);
      if (firstTextView == null) {
        break missingId;
      }

      id = R.id.textView2;
      TextView secondTextView = ViewBindings.findChildViewById(rootView, id);
      if (secondTextView == null) {
        break missingId;
      }

      id = R.id.textView3;
      TextView thirdTextView = ViewBindings.findChildViewById(rootView, id);
      if (thirdTextView == null) {
        break missingId;
      }

      id = R.id.textView4;
      TextView fourthTextView = ViewBindings.findChildViewById(rootView, id);
      if (fourthTextView == null) {
        break missingId;
      }

      id = R.id.textView5;
      TextView fifthTextView = ViewBindings.findChildViewById(rootView, id);
      if (fifthTextView == null) {
        break missingId;
      }

      id = R.id.view1;
      View view = ViewBindings.findChildViewById(rootView, id);
      if (view == null) {
        break missingId;
      }

      id = R.id.txReplace;
      TextView txReplace = ViewBindings.findChildViewById(rootView, id);
      if (txReplace == null) {
        break missingId;
      }

      id = R.id.txComplete;
      TextView txComplete = ViewBindings.findChildViewById(rootView, id);
      if (txComplete == null) {
        break missingId;
      }

      id = R.id.viewLayerWords;
      View viewLayerWords = ViewBindings.findChildViewById(rootView, id);
      if (viewLayerWords == null) {
        break missingId;
      }

      // Reached only when all thirteen lookups succeeded. The cast throws ClassCastException if
      // the layout's root is not a LinearLayout.
      return new ActivityCreateWallet3Binding((LinearLayout) rootView, group, imageView,
          recyclerView, stepView, firstTextView, secondTextView, thirdTextView, fourthTextView,
          fifthTextView, view, txReplace, txComplete, viewLayerWords);
    }
    // Converts the int id left by the failed lookup into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
