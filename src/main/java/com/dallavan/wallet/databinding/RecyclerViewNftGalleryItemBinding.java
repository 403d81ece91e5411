/*
 * Holds references to fourteen views in the recycler_view_nft_gallery_item row under a
 * LinearLayout root: two ConstraintLayout containers, four images, two RelativeLayouts, two
 * custom-font text views and four text views. inflate builds the tree and passes it to bind. bind
 * walks the fourteen IDs in the listed order and throws on the first that is absent, so a binding
 * is returned only with every field filled. Fields whose names end in Four or To pair off by name,
 * but the IDs they read do not all follow that pattern.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dallavan.wallet.R;
import com.dallavan.wallet.base.widget.textview.TextViewWithCustomFont;

public final class RecyclerViewNftGalleryItemBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ConstraintLayout containerFour;

  @NonNull
  public final ConstraintLayout containerTo;

  @NonNull
  public final ImageView imgAvatarFour;

  @NonNull
  public final ImageView imgAvatarToOne;

  @NonNull
  public final ImageView imgAvatarToThree;

  @NonNull
  public final ImageView imgAvatarToTwo;

  @NonNull
  public final RelativeLayout layout;

  @NonNull
  public final RelativeLayout layoutTopView;

  @NonNull
  public final TextViewWithCustomFont owner;

  @NonNull
  public final TextViewWithCustomFont ownerTo;

  @NonNull
  public final TextView txtAmount;

  @NonNull
  public final TextView txtAmountFour;

  @NonNull
  public final TextView txtValue;

  @NonNull
  public final TextView txtValueFour;

  public RecyclerViewNftGalleryItemBinding(@NonNull LinearLayout rootView,
      @NonNull ConstraintLayout containerFour, @NonNull ConstraintLayout containerTo,
      @NonNull ImageView imgAvatarFour, @NonNull ImageView imgAvatarToOne,
      @NonNull ImageView imgAvatarToThree, @NonNull ImageView imgAvatarToTwo,
      @NonNull RelativeLayout layout, @NonNull RelativeLayout layoutTopView,
      @NonNull TextViewWithCustomFont owner, @NonNull TextViewWithCustomFont ownerTo,
      @NonNull TextView txtAmount, @NonNull TextView txtAmountFour, @NonNull TextView txtValue,
      @NonNull TextView txtValueFour) {
    this.rootView = rootView;
    this.containerFour = containerFour;
    this.containerTo = containerTo;
    this.imgAvatarFour = imgAvatarFour;
    this.imgAvatarToOne = imgAvatarToOne;
    this.imgAvatarToThree = imgAvatarToThree;
    this.imgAvatarToTwo = imgAvatarToTwo;
    this.layout = layout;
    this.layoutTopView = layoutTopView;
    this.owner = owner;
    this.ownerTo = ownerTo;
    this.txtAmount = txtAmount;
    this.txtAmountFour = txtAmountFour;
    this.txtValue = txtValue;
    this.txtValueFour = txtValueFour;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecyclerViewNftGalleryItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecyclerViewNftGalleryItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters at inflation time. A true attachToParent adds the
    // view afterwards and then requires a non-null parent.
    View root = inflater.inflate(R.layout.recycler_view_nft_gallery_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecyclerViewNftGalleryItemBinding bind(@NonNull View rootView) {
    // id tracks the lookup in progress. With fourteen sequential checks, the order of these blocks
    // decides which missing ID is reported when several are absent.
    int id;
    missingId: {
      id = R.id.container_four;
      ConstraintLayout containerFour = ViewBindings.findChildViewById(rootView, id);
      if (containerFour == null) {
        break missingId;
      }

      id = R.id.container_to;
      ConstraintLayout containerTo = ViewBindings.findChildViewById(rootView, id);
      if (containerTo == null) {
        break missingId;
      }

      id = R.id.img_avatar_four;
      ImageView imgAvatarFour = ViewBindings.findChildViewById(rootView, id);
      if (imgAvatarFour == null) {
        break missingId;
      }

      id = R.id.img_avatar_to_one;
      ImageView imgAvatarToOne = ViewBindings.findChildViewById(rootView, id);
      if (imgAvatarToOne == null) {
        break missingId;
      }

      // imgAvatarToThree reads copy_image rather than an img_avatar_to_ ID, unlike its two
      // neighbours.
      id = R.id.copy_image;
      ImageView imgAvatarToThree = ViewBindings.findChildViewById(rootView, id);
      if (imgAvatarToThree == null) {
        break missingId;
      }

      id = R.id.img_avatar_to_two;
      ImageView imgAvatarToTwo = ViewBindings.findChildViewById(rootView, id);
      if (imgAvatarToTwo == null) {
        break missingId;
      }

      // layout reads layout_4 and layoutTopView reads layout_top_view. Both are children, separate
      // from the LinearLayout root returned by getRoot.
      id = R.id.layout_4;
      RelativeLayout layout = ViewBindings.findChildViewById(rootView, id);
      if (layout == null) {
        break missingId;
      }

      id = R.id.layout_top_view;
      RelativeLayout layoutTopView = ViewBindings.findChildViewById(rootView, id);
      if (layoutTopView == null) {
        break missingId;
      }

      // owner and ownerTo are both TextViewWithCustomFont, so the views under owner and owner_to
      // must be of that class or the assignment throws ClassCastException.
      id = R.id.owner;
      TextViewWithCustomFont owner = ViewBindings.findChildViewById(rootView, id);
      if (owner == null) {
        break missingId;
      }

      id = R.id.owner_to;
      TextViewWithCustomFont ownerTo = ViewBindings.findChildViewById(rootView, id);
      if (ownerTo == null) {
        break missingId;
      }

      // txtAmount and txtValue read detail_text31 and detail_text32, while their Four counterparts
      // read txt_amount_four and txt_value_four.
      id = R.id.detail_text31;
      TextView txtAmount = ViewBindings.findChildViewById(rootView, id);
      if (txtAmount == null) {
        break missingId;
      }

      id = R.id.txt_amount_four;
      TextView txtAmountFour = ViewBindings.findChildViewById(rootView, id);
      if (txtAmountFour == null) {
        break missingId;
      }

      id = R.id.detail_text32;
      TextView txtValue = ViewBindings.findChildViewById(rootView, id);
      if (txtValue == null) {
        break missingId;
      }

      id = R.id.txt_value_four;
      TextView txtValueFour = ViewBindings.findChildViewById(rootView, id);
      if (txtValueFour == null) {
        break missingId;
      }

      // The LinearLayout cast comes only after all fourteen lookups pass. A root of another type
      // fails here with ClassCastException.
      return new RecyclerViewNftGalleryItemBinding((LinearLayout) rootView, containerFour,
          containerTo, imgAvatarFour, imgAvatarToOne, imgAvatarToThree, imgAvatarToTwo, layout,
          layoutTopView, owner, ownerTo, txtAmount, txtAmountFour, txtValue, txtValueFour);
    }
    // Example: if container_four and container_to resolve but img_avatar_four does not, id holds
    // img_avatar_four's ID and the message ends with its resource name. The remaining eleven IDs
    // are never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
