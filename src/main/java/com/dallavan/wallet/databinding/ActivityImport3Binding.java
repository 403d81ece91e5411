/*
 * Binds the activity_import3 layout, which has a LinearLayout root and twenty children: two
 * EditText inputs, an ImageView, a RelativeLayout, a RecyclerView, a StepView and fourteen
 * TextViews. Both inflate methods end in bind. bind looks up every child by id in the same order
 * as the constructor parameters and builds the binding only when all twenty are present. In
 * several places the numbered field names do not follow the ids, so bind is where to see which
 * layout view each field holds.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dallavan.wallet.R;
import com.dallavan.wallet.widget.StepView;

public final class ActivityImport3Binding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final EditText inputFirst;

  @NonNull
  public final EditText inputSecond;

  /**
   * Holds the view with id image_first_2.
   */
  @NonNull
  public final ImageView imageFirst;

  /**
   * Holds the RelativeLayout with id fourth_layout.
   */
  @NonNull
  public final RelativeLayout layoutFirst;

  /**
   * Holds the list with id recycler_view_4, a different id from the recycler_view_5 list in
   * ActivityImport2Binding.
   */
  @NonNull
  public final RecyclerView recyclerView;

  /**
   * Holds the view with id step_view, the same id ActivityImport2Binding binds in its own layout.
   */
  @NonNull
  public final StepView stepView;

  @NonNull
  public final TextView textFirst;

  /**
   * textSecond, textThird and textFourth hold the views with ids option1, option2 and option3, in
   * that order.
   */
  @NonNull
  public final TextView textSecond;

  @NonNull
  public final TextView textThird;

  @NonNull
  public final TextView textFourth;

  /**
   * Holds the view with id chain_text.
   */
  @NonNull
  public final TextView textFifth;

  @NonNull
  public final TextView textSixth;

  @NonNull
  public final TextView textSeventh;

  @NonNull
  public final TextView textEighth;

  @NonNull
  public final TextView textNinth;

  @NonNull
  public final TextView textTenth;

  @NonNull
  public final TextView textEleventh;

  /**
   * Holds the view with id tip_one.
   */
  @NonNull
  public final TextView textTwelfth;

  @NonNull
  public final TextView textThirteenth;

  /**
   * Holds the view with id text_fourteenth. ActivityExportPrivateKey3Binding stores a view with
   * that id as an MTextView named textView, in its own layout.
   */
  @NonNull
  public final TextView textFourteenth;

  /**
   * Takes twenty-one views in the same order as the fields. Fourteen of them are TextViews, so
   * swapping two arguments still compiles but stores the wrong views.
   */
  public ActivityImport3Binding(@NonNull LinearLayout rootView, @NonNull EditText inputFirst,
      @NonNull EditText inputSecond, @NonNull ImageView imageFirst,
      @NonNull RelativeLayout layoutFirst, @NonNull RecyclerView recyclerView,
      @NonNull StepView stepView, @NonNull TextView textFirst, @NonNull TextView textSecond,
      @NonNull TextView textThird, @NonNull TextView textFourth, @NonNull TextView textFifth,
      @NonNull TextView textSixth, @NonNull TextView textSeventh, @NonNull TextView textEighth,
      @NonNull TextView textNinth, @NonNull TextView textTenth, @NonNull TextView textEleventh,
      @NonNull TextView textTwelfth, @NonNull TextView textThirteenth,
      @NonNull TextView textFourteenth) {
    this.rootView = rootView;
    this.inputFirst = inputFirst;
    this.inputSecond = inputSecond;
    this.imageFirst = imageFirst;
    this.layoutFirst = layoutFirst;
    this.recyclerView = recyclerView;
    this.stepView = stepView;
    this.textFirst = textFirst;
    this.textSecond = textSecond;
    this.textThird = textThird;
    this.textFourth = textFourth;
    this.textFifth = textFifth;
    this.textSixth = textSixth;
    this.textSeventh = textSeventh;
    this.textEighth = textEighth;
    this.textNinth = textNinth;
    this.textTenth = textTenth;
    this.textEleventh = textEleventh;
    this.textTwelfth = textTwelfth;
    this.textThirteenth = textThirteenth;
    this.textFourteenth = textFourteenth;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityImport3Binding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root has no container LayoutParams and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityImport3Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here, so parent only supplies LayoutParams. Adding the view happens in
    // the check below.
    View root = inflater.inflate(R.layout.activity_import3, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true.
      parent.addView(root);
    }
    // bind runs after the view may have been added, so a missing child throws even though the root
    // already sits in parent.
    return bind(root);
  }

  @NonNull
  public static ActivityImport3Binding bind(@NonNull View rootView) {
    // A missing view leaves the block with its id set for the error below.
    int id;
    // Lookups stop at the first null. If the layout lacks both option2 and text_sixth, only
    // option2 is reported, because it comes earlier.
    missingId: {
      id = R.id.input_first;
      EditText inputFirst = ViewBindings.findChildViewById(rootView, id);
      if (inputFirst == null) {
        break missingId;
      }

      id = R.id.input_second;
      EditText inputSecond = ViewBindings.findChildViewById(rootView, id);
      if (inputSecond == null) {
        break missingId;
      }

      id = R.id.image_first_2;
      ImageView imageFirst = ViewBindings.findChildViewById(rootView, id);
      if (imageFirst == null) {
        break missingId;
      }

      id = R.id.fourth_layout;
      RelativeLayout layoutFirst = ViewBindings.findChildViewById(rootView, id);
      if (layoutFirst == null) {
        break missingId;
      }

      id = R.id.recycler_view_4;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.step_view;
      StepView stepView = ViewBindings.findChildViewById(rootView, id);
      if (stepView == null) {
        break missingId;
      }

      id = R.id.text_first;
      TextView textFirst = ViewBindings.findChildViewById(rootView, id);
      if (textFirst == null) {
        break missingId;
      }

      // From here the TextView ids stop matching the field names. option1 to option3 feed
      // textSecond to textFourth, and chain_text feeds textFifth.
      id = R.id.option1;
      TextView textSecond = ViewBindings.findChildViewById(rootView, id);
      if (textSecond == null) {
        break missingId;
      }

      id = R.id.option2;
      TextView textThird = ViewBindings.findChildViewById(rootView, id);
      if (textThird == null) {
        break missingId;
      }

      id = R.id.option3;
      TextView textFourth = ViewBindings.findChildViewById(rootView, id);
      if (textFourth == null) {
        break missingId;
      }

      id = R.id.chain_text;
      TextView textFifth = ViewBindings.findChildViewById(rootView, id);
      if (textFifth == null) {
        break missingId;
      }

      id = R.id.text_sixth;
      TextView textSixth = ViewBindings.findChildViewById(rootView, id);
      if (textSixth == null) {
        break missingId;
      }

      id = R.id.text_seventh;
      TextView textSeventh = ViewBindings.findChildViewById(rootView, id);
      if (textSeventh == null) {
        break missingId;
      }

      id = R.id.text_eighth;
      TextView textEighth = ViewBindings.findChildViewById(rootView, id);
      if (textEighth == null) {
        break missingId;
      }

      id = R.id.text_ninth;
      TextView textNinth = ViewBindings.findChildViewById(rootView, id);
      if (textNinth == null) {
        break missingId;
      }

      id = R.id.text_tenth;
      TextView textTenth = ViewBindings.findChildViewById(rootView, id);
      if (textTenth == null) {
        break missingId;
      }

      id = R.id.text_eleventh;
      TextView textEleventh = ViewBindings.findChildViewById(rootView, id);
      if (textEleventh == null) {
        break missingId;
      }

      // tip_one feeds textTwelfth, between the text_eleventh and text_thirteenth lookups.
      id = R.id.tip_one;
      TextView textTwelfth = ViewBindings.findChildViewById(rootView, id);
      if (textTwelfth == null) {
        break missingId;
      }

      id = R.id.text_thirteenth;
      TextView textThirteenth = ViewBindings.findChildViewById(rootView, id);
      if (textThirteenth == null) {
        break missingId;
      }

      id = R.id.text_fourteenth;
      TextView textFourteenth = ViewBindings.findChildViewById(rootView, id);
      if (textFourteenth == null) {
        break missingId;
      }

      // The root must be a LinearLayout, otherwise this cast throws ClassCastException after all
      // twenty lookups have succeeded.
      return new ActivityImport3Binding((LinearLayout) rootView, inputFirst, inputSecond, imageFirst,
          layoutFirst, recyclerView, stepView, textFirst, textSecond, textThird, textFourth,
          textFifth, textSixth, textSeventh, textEighth, textNinth, textTenth, textEleventh,
          textTwelfth, textThirteenth, textFourteenth);
    }
    // Produces the full resource name for the failed id; a missing input_second gives a name
    // ending in id/input_second.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
