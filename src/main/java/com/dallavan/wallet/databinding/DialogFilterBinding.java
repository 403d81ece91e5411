/*
 * Binds the dialog_filter layout, whose root holds an icon, two RelativeLayout containers and
 * eighteen text views, so that code can read and set them directly. Both inflate methods pass the
 * inflated root to bind. bind looks up the twenty children in a fixed order and returns a binding
 * only when all of them exist; otherwise it throws, naming the first missing id. The root is cast
 * to LinearLayout and each child to its field's type, so a layout using other view classes fails
 * at bind time.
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

/**
 * Every field is final and non-null once bind succeeds, so callers can use any of them without a
 * null check.
 */
public final class DialogFilterBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final TextView valueText;

  /**
   * Typed as RelativeLayout, so the view with id first_container must be a RelativeLayout or a
   * subclass of it. findChildViewById's result is cast on assignment, and any other class throws
   * ClassCastException in bind.
   */
  @NonNull
  public final RelativeLayout firstContainer;

  @NonNull
  public final RelativeLayout secondContainer;

  @NonNull
  public final TextView typeText;

  @NonNull
  public final TextView sortText;

  @NonNull
  public final TextView statusText;

  @NonNull
  public final TextView amountText;

  @NonNull
  public final TextView timeText;

  @NonNull
  public final TextView addressText;

  @NonNull
  public final TextView categoryText;

  @NonNull
  public final TextView priceText;

  @NonNull
  public final TextView sizeText;

  @NonNull
  public final TextView colorText;

  @NonNull
  public final TextView tagText;

  /**
   * The four option views are looked up in order 1 to 4. If several are absent, the message names
   * option_1_text first.
   */
  @NonNull
  public final TextView option1Text;

  @NonNull
  public final TextView option2Text;

  @NonNull
  public final TextView option3Text;

  @NonNull
  public final TextView option4Text;

  /**
   * Plain field assignment with no checks; only bind verifies that each view exists.
   */
  public DialogFilterBinding(@NonNull LinearLayout rootView, @NonNull ImageView icon,
      @NonNull TextView nameText, @NonNull TextView valueText,
      @NonNull RelativeLayout firstContainer, @NonNull RelativeLayout secondContainer,
      @NonNull TextView typeText, @NonNull TextView sortText, @NonNull TextView statusText,
      @NonNull TextView amountText, @NonNull TextView timeText, @NonNull TextView addressText,
      @NonNull TextView categoryText, @NonNull TextView priceText, @NonNull TextView sizeText,
      @NonNull TextView colorText, @NonNull TextView tagText, @NonNull TextView option1Text,
      @NonNull TextView option2Text, @NonNull TextView option3Text, @NonNull TextView option4Text) {
    this.rootView = rootView;
    this.icon = icon;
    this.nameText = nameText;
    this.valueText = valueText;
    this.firstContainer = firstContainer;
    this.secondContainer = secondContainer;
    this.typeText = typeText;
    this.sortText = sortText;
    this.statusText = statusText;
    this.amountText = amountText;
    this.timeText = timeText;
    this.addressText = addressText;
    this.categoryText = categoryText;
    this.priceText = priceText;
    this.sizeText = sizeText;
    this.colorText = colorText;
    this.tagText = tagText;
    this.option1Text = option1Text;
    this.option2Text = option2Text;
    this.option3Text = option3Text;
    this.option4Text = option4Text;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogFilterBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root's layout_ attributes are not applied until it is added to a
    // container elsewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that inflate returns the layout's root, which bind needs, rather
    // than parent.
    View root = inflater.inflate(R.layout.dialog_filter, parent, false);
    // Adding the view by hand here keeps parent's layout params on the root while still giving
    // bind the root itself.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind either returns a binding with all twenty-one fields set or throws; it never returns a
    // partial one.
    return bind(root);
  }

  @NonNull
  public static DialogFilterBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that the first missing view can be reported by name.
    int id;
    // A failed lookup at any step breaks out of this block past the constructor call. Only the
    // throw below follows the block.
    missingId: {
      // The icon field comes from filter_icon. Status, amount and address also use
      // filter_-prefixed ids whose prefix the field names drop.
      id = R.id.filter_icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.name_text;
      TextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      id = R.id.value_text;
      TextView valueText = ViewBindings.findChildViewById(rootView, id);
      if (valueText == null) {
        break missingId;
      }

      id = R.id.first_container;
      RelativeLayout firstContainer = ViewBindings.findChildViewById(rootView, id);
      if (firstContainer == null) {
        break missingId;
      }

      id = R.id.second_container;
      RelativeLayout secondContainer = ViewBindings.findChildViewById(rootView, id);
      if (secondContainer == null) {
        break missingId;
      }

      id = R.id.type_text;
      TextView typeText = ViewBindings.findChildViewById(rootView, id);
      if (typeText == null) {
        break missingId;
      }

      id = R.id.sort_text;
      TextView sortText = ViewBindings.findChildViewById(rootView, id);
      if (sortText == null) {
        break missingId;
      }

      id = R.id.filter_status_text;
      TextView statusText = ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      id = R.id.filter_amount_text;
      TextView amountText = ViewBindings.findChildViewById(rootView, id);
      if (amountText == null) {
        break missingId;
      }

      id = R.id.value_first;
      TextView timeText = ViewBindings.findChildViewById(rootView, id);
      if (timeText == null) {
        break missingId;
      }

      id = R.id.filter_address_text;
      TextView addressText = ViewBindings.findChildViewById(rootView, id);
      if (addressText == null) {
        break missingId;
      }

      id = R.id.category_text;
      TextView categoryText = ViewBindings.findChildViewById(rootView, id);
      if (categoryText == null) {
        break missingId;
      }

      id = R.id.price_text;
      TextView priceText = ViewBindings.findChildViewById(rootView, id);
      if (priceText == null) {
        break missingId;
      }

      id = R.id.size_text;
      TextView sizeText = ViewBindings.findChildViewById(rootView, id);
      if (sizeText == null) {
        break missingId;
      }

      id = R.id.color_text;
      TextView colorText = ViewBindings.findChildViewById(rootView, id);
      if (colorText == null) {
        break missingId;
      }

      id = R.id.tag_text;
      TextView tagText = ViewBindings.findChildViewById(rootView, id);
      if (tagText == null) {
        break missingId;
      }

      // The option lookups run last, so a layout that lacks both tag_text and option_1_text
      // reports tag_text.
      id = R.id.option_1_text;
      TextView option1Text = ViewBindings.findChildViewById(rootView, id);
      if (option1Text == null) {
        break missingId;
      }

      id = R.id.option_2_text;
      TextView option2Text = ViewBindings.findChildViewById(rootView, id);
      if (option2Text == null) {
        break missingId;
      }

      id = R.id.option_3_text;
      TextView option3Text = ViewBindings.findChildViewById(rootView, id);
      if (option3Text == null) {
        break missingId;
      }

      id = R.id.option_4_text;
      TextView option4Text = ViewBindings.findChildViewById(rootView, id);
      if (option4Text == null) {
        break missingId;
      }

      // Argument order has to match the constructor, since nineteen of the parameters are plain
      // TextViews and a swap would compile unnoticed.
      return new DialogFilterBinding((LinearLayout) rootView, icon, nameText, valueText,
          firstContainer, secondContainer, typeText, sortText, statusText, amountText, timeText,
          addressText, categoryText, priceText, sizeText, colorText, tagText, option1Text,
          option2Text, option3Text, option4Text);
    }
    // id is the id of the first lookup that returned null. getResourceName expands it into a full
    // resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
