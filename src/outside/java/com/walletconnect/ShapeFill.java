/*
 * An immutable description of a fill for an animated shape layer: a name, the fill rule, an
 * optional animated color and opacity, and hidden and enabled flags. toContent wraps this model in
 * a FillContent bound to the given drawable and content builder.
 */
package com.walletconnect;

import android.graphics.Path;

import androidx.annotation.Nullable;

public class ShapeFill implements ContentModel {
   @Nullable
   public final AnimatableColorValue color;
   /**
    * fillEnabled has no getter; within this class only toString reads it.
    */
   public final boolean fillEnabled;
   public final Path.FillType fillType;
   public final boolean hidden;
   public final String name;
   @Nullable
   public final AnimatableIntegerValue opacity;

   public ShapeFill(String name, boolean fillEnabled, Path.FillType fillType, @Nullable AnimatableColorValue color, @Nullable AnimatableIntegerValue opacity, boolean hidden) {
      this.name = name;
      this.fillEnabled = fillEnabled;
      this.fillType = fillType;
      this.color = color;
      this.opacity = opacity;
      this.hidden = hidden;
   }

   @Nullable
   public AnimatableColorValue getColor() {
      return this.color;
   }

   public Path.FillType getFillType() {
      return this.fillType;
   }

   public String getName() {
      return this.name;
   }

   @Nullable
   public AnimatableIntegerValue getOpacity() {
      return this.opacity;
   }

   public boolean isHidden() {
      return this.hidden;
   }

   @Override
   public Content toContent(LottieDrawable drawable, Composition composition, ContentBuilder contentBuilder) {
      return new FillContent(drawable, contentBuilder, this);
   }

   @Override
   public String toString() {
      // Prints only fillEnabled; the color label is left empty and the other fields are omitted.
      return "ShapeFill{color=, fillEnabled=" + this.fillEnabled + '}';
   }
}
