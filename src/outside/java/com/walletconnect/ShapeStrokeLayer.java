/*
 * Stroke layer that takes its cap, join and other stroke settings from an mb6 and draws with a
 * color driven by an animation, plus an optional color-filter animation. The constructor and f
 * hand each animation this object via a(this) and attach it to the layer with i. e writes the
 * current animated color and filter into the inherited field i before the superclass draws, and
 * draws nothing when the stroke is hidden.
 */
package com.walletconnect;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;

import androidx.annotation.Nullable;

public class ShapeStrokeLayer extends oz {
    public final cz layer;
    public final az<Integer, Integer> colorAnimation;
    @Nullable public az<ColorFilter, ColorFilter> colorFilterAnimation;
    public final String name;
    public final boolean hidden;

    public ShapeStrokeLayer(lp3 drawable, cz layer, mb6 stroke) {
        super(drawable, layer, stroke.b().toPaintCap(), stroke.e().toPaintJoin(),
            stroke.g(), stroke.i(), stroke.j(), stroke.f(), stroke.d());
        this.layer = layer;
        this.name = stroke.h();
        this.hidden = stroke.k();

        this.colorAnimation = stroke.c().l();
        colorAnimation.a(this);
        layer.i(colorAnimation);

    }

    @Override public void e(Canvas canvas, Matrix parentMatrix, int parentAlpha) {
        if (hidden) {
            return;
        }

        this.i.setColor(((sn0)colorAnimation).p());
        if (colorFilterAnimation != null) {
            this.i.setColorFilter(colorFilterAnimation.h());
        }
        super.e(canvas, parentMatrix, parentAlpha);
    }

    @Override public <T> void f(T property, @Nullable fq3<T> callback) {
        super.f(property, callback);
        // xp3.b retargets the color animation's callback. xp3.K replaces the color-filter
        // animation, first removing the old one from the layer with G so it is not left attached.
        if (property == xp3.b) {
            //noinspection unchecked
            colorAnimation.n((fq3<Integer>) callback);
        } else if (property == xp3.K) {
            if (colorFilterAnimation != null) {
                layer.G(colorFilterAnimation);
            }

            // A null callback leaves no color-filter animation at all.
            if (callback == null) {
                colorFilterAnimation = null;
            } else {
                colorFilterAnimation = new zk7<>(callback);
                colorFilterAnimation.a(this);
                layer.i(colorFilterAnimation);
            }
        }
    }

    @Override public String getName() {
        return name;
    }
}
