/*
 * Text layer settings on top of at2<q05>: size, scale, spacing, justification, baseline shift, and
 * fill and stroke types and flags.
 */
package com.walletconnect;

public interface TextLayerProperties extends at2<q05> {

    float getTextRatio();

    float getFontSize();

    boolean isBold();

    float getStrokeWidth();

    p05.a getFillType();

    p05.a getStrokeType();

    float getLetterSpacing();

    int getJustification();

    float getBaselineShift();

    boolean isStrokeEnabled();

    float getScale();

}
