/*
 * Binds the views of the activity_walletconnect_2 layout to typed final fields, so callers reach
 * each child without doing their own lookups. The inflate methods build the view tree from the
 * layout and pass its root to bind. bind finds the twenty-three required children by id inside the
 * root in a fixed order, then hands them and the root to the constructor. If any child is missing,
 * bind throws a NullPointerException that names the first missing id, so a returned binding never
 * holds a null field. The root must be a LinearLayout, because bind casts it to one.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dallavan.wallet.R;
import com.dallavan.wallet.base.widget.TextWithDrawableView;

/**
 * Immutable holder: every field is final and set once in the constructor, so a binding stays tied
 * to the single view tree it was built from.
 */
public final class ActivityWalletconnect2Binding implements ViewBinding {
  /**
   * Top of the inflated tree, returned by getRoot; every other field is a descendant found under
   * it.
   */
  @NonNull
  public final LinearLayout rootView;

  /**
   * Filled from the child whose id is imageViewStart, not an id named imageViewFirst, so searching
   * the layout for the field name will not find it.
   */
  @NonNull
  public final ImageView imageViewFirst;

  @NonNull
  public final ImageView imageViewSecond;

  @NonNull
  public final LinearLayout linearLayoutContent;

  @NonNull
  public final RelativeLayout relativeLayout;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView textViewOne;

  @NonNull
  public final TextView textViewTwo;

  @NonNull
  public final TextView textViewThree;

  @NonNull
  public final TextView textViewFour;

  @NonNull
  public final TextView textViewFive;

  @NonNull
  public final TextView textViewSix;

  @NonNull
  public final TextView textViewSeven;

  @NonNull
  public final TextView textViewEight;

  @NonNull
  public final TextView textViewNine;

  @NonNull
  public final TextView textViewTen;

  @NonNull
  public final TextView textViewEleven;

  @NonNull
  public final TextView textViewTwelve;

  @NonNull
  public final TextWithDrawableView textWithDrawableView;

  @NonNull
  public final TextView textViewThirteen;

  @NonNull
  public final TextView txConfirm;

  @NonNull
  public final TextView txCancel;

  @NonNull
  public final RelativeLayout rlChains;

  @NonNull
  public final TextView txDisconnect;

  /**
   * Stores the views as given, with no lookup and no null check. bind is the path that makes sure
   * each one exists, so direct callers must pass views from the same tree themselves.
   */
  public ActivityWalletconnect2Binding(@NonNull LinearLayout rootView,
      @NonNull ImageView imageViewFirst, @NonNull ImageView imageViewSecond,
      @NonNull LinearLayout linearLayoutContent, @NonNull RelativeLayout relativeLayout,
      @NonNull RecyclerView recyclerView, @NonNull TextView textViewOne,
      @NonNull TextView textViewTwo, @NonNull TextView textViewThree, @NonNull TextView textViewFour,
      @NonNull TextView textViewFive, @NonNull TextView textViewSix, @NonNull TextView textViewSeven,
      @NonNull TextView textViewEight, @NonNull TextView textViewNine, @NonNull TextView textViewTen,
      @NonNull TextView textViewEleven, @NonNull TextView textViewTwelve,
      @NonNull TextWithDrawableView textWithDrawableView, @NonNull TextView textViewThirteen, @NonNull TextView txConfirm, @NonNull TextView txCancel, @NonNull RelativeLayout rlChains, @NonNull TextView txDisconnect) {
    this.rootView = rootView;
    this.imageViewFirst = imageViewFirst;
    this.imageViewSecond = imageViewSecond;
    this.linearLayoutContent = linearLayoutContent;
    this.relativeLayout = relativeLayout;
    this.recyclerView = recyclerView;
    this.textViewOne = textViewOne;
    this.textViewTwo = textViewTwo;
    this.textViewThree = textViewThree;
    this.textViewFour = textViewFour;
    this.textViewFive = textViewFive;
    this.textViewSix = textViewSix;
    this.textViewSeven = textViewSeven;
    this.textViewEight = textViewEight;
    this.textViewNine = textViewNine;
    this.textViewTen = textViewTen;
    this.textViewEleven = textViewEleven;
    this.textViewTwelve = textViewTwelve;
    this.textWithDrawableView = textWithDrawableView;
    this.textViewThirteen = textViewThirteen;
    this.txConfirm = txConfirm;
    this.txCancel = txCancel;
    this.rlChains = rlChains;
    this.txDisconnect = txDisconnect;
  }

  /**
   * Meets the ViewBinding contract, with the return type narrowed to LinearLayout so callers need
   * no cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and attaches nothing, so the root's layout params come only from the
   * layout file.
   */
  @NonNull
  public static ActivityWalletconnect2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because parent.addView is called on it.
   */
  @NonNull
  public static ActivityWalletconnect2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent goes to the inflater with attach set to false, so it is used only to build
    // matching layout params. The view is then attached below by addView only when the caller
    // asks, and it is bound either way.
    View root = inflater.inflate(R.layout.activity_walletconnect_2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any view tree that holds these ids, whether or not it came from inflate. A tree that
   * lacks one of them fails with an exception instead of returning a partial binding.
   */
  @NonNull
  public static ActivityWalletconnect2Binding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one leaves the block with its id.
    int id;
    // The labeled block gives failure a single exit: a break skips the return and falls through to
    // the throw, with id still set to the lookup that failed. The order of checks decides which id
    // is reported; for example, if both recyclerView and txCancel are missing, the message names
    // recyclerView's id, because it is checked first.
    missingId: {
      // The key here is imageViewStart, even though the local variable and the field are named
      // imageViewFirst.
      id = R.id.imageViewStart;
      ImageView imageViewFirst = ViewBindings.findChildViewById(rootView, id);
      if (imageViewFirst == null) {
        break missingId;
      }

      id = R.id.imageViewSecond;
      ImageView imageViewSecond = ViewBindings.findChildViewById(rootView, id);
      if (imageViewSecond == null) {
        break missingId;
      }

      id = R.id.linearLayout_content;
      LinearLayout linearLayoutContent = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutContent == null) {
        break missingId;
      }

      id = R.id.relativeLayout;
      RelativeLayout relativeLayout = ViewBindings.findChildViewById(rootView, id);
      if (relativeLayout == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.textViewOne;
      TextView textViewOne = ViewBindings.findChildViewById(rootView, id);
      if (textViewOne == null) {
        break missingId;
      }

      id = R.id.textViewTwo;
      TextView textViewTwo = ViewBindings.findChildViewById(rootView, id);
      if (textViewTwo == null) {
        break missingId;
      }

      id = R.id.textViewThree;
      TextView textViewThree = ViewBindings.findChildViewById(rootView, id);
      if (textViewThree == null) {
        break missingId;
      }

      id = R.id.textViewFour;
      TextView textViewFour = ViewBindings.findChildViewById(rootView, id);
      if (textViewFour == null) {
        break missingId;
      }

      id = R.id.textViewFive;
      TextView textViewFive = ViewBindings.findChildViewById(rootView, id);
      if (textViewFive == null) {
        break missingId;
      }

      id = R.id.textViewSix;
      TextView textViewSix = ViewBindings.findChildViewById(rootView, id);
      if (textViewSix == null) {
        break missingId;
      }

      id = R.id.textViewSeven;
      TextView textViewSeven = ViewBindings.findChildViewById(rootView, id);
      if (textViewSeven == null) {
        break missingId;
      }

      id = R.id.textViewEight;
      TextView textViewEight = ViewBindings.findChildViewById(rootView, id);
      if (textViewEight == null) {
        break missingId;
      }

      id = R.id.textViewNine;
      TextView textViewNine = ViewBindings.findChildViewById(rootView, id);
      if (textViewNine == null) {
        break missingId;
      }

      id = R.id.textViewTen;
      TextView textViewTen = ViewBindings.findChildViewById(rootView, id);
      if (textViewTen == null) {
        break missingId;
      }

      id = R.id.textViewEleven;
      TextView textViewEleven = ViewBindings.findChildViewById(rootView, id);
      if (textViewEleven == null) {
        break missingId;
      }

      id = R.id.textViewTwelve;
      TextView textViewTwelve = ViewBindings.findChildViewById(rootView, id);
      if (textViewTwelve == null) {
        break missingId;
      }

      // The lookup is typed to the app's TextWithDrawableView widget, so the view under this id
      // must be that class or a subclass.
      id = R.id.textWithDrawableView;
      TextWithDrawableView textWithDrawableView = ViewBindings.findChildViewById(rootView, id);
      if (textWithDrawableView == null) {
        break missingId;
      }

      id = R.id.textViewThirteen;
      TextView textViewThirteen = ViewBindings.findChildViewById(rootView, id);
      if (textViewThirteen == null) {
        break missingId;
      }

      id = R.id.txConfirm;
      TextView txConfirm = ViewBindings.findChildViewById(rootView, id);
      if (txConfirm == null) {
        break missingId;
      }

      id = R.id.txCancel;
      TextView txCancel = ViewBindings.findChildViewById(rootView, id);
      if (txCancel == null) {
        break missingId;
      }

      id = R.id.rlChains;
      RelativeLayout rlChains = ViewBindings.findChildViewById(rootView, id);
      if (rlChains == null) {
        break missingId;
      }

      // Last of the twenty-three checks; only when this passes can the return below run.
      id = R.id.txDisconnect;
      TextView txDisconnect = ViewBindings.findChildViewById(rootView, id);
      if (txDisconnect == null) {
        break missingId;
      }

      // The cast makes LinearLayout a precondition: any other root type throws ClassCastException
      // here, even after every child was found.
      return new ActivityWalletconnect2Binding((LinearLayout) rootView, imageViewFirst,
          imageViewSecond, linearLayoutContent, relativeLayout, recyclerView, textViewOne,
          textViewTwo, textViewThree, textViewFour, textViewFive, textViewSix, textViewSeven,
          textViewEight, textViewNine, textViewTen, textViewEleven, textViewTwelve, textWithDrawableView,
          textViewThirteen, txConfirm, txCancel, rlChains, txDisconnect);
    }
    // Reached only through a break. getResourceName turns the numeric id into its
    // package:type/name form, so a missing txDisconnect gives a message ending in id/txDisconnect
    // rather than a raw number.
    String resourceName = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
  }
}
