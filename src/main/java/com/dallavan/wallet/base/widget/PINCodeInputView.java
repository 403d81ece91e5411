/*
 * Text field that shows its content as a row of dots instead of characters. Each text change
 * stores the text in code and redraws. When the text length equals codeLength, the completion
 * listener gets the value. onDraw paints a white background, then codeLength light gray slots,
 * then one dark dot over each slot for each entered character.
 */
package com.dallavan.wallet.base.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.EditText;

import com.walletconnect.AppLogger;
@SuppressLint("AppCompatCustomView")
public class PINCodeInputView extends EditText {

    public Paint emptyDotPaint;
    public Paint dotPaint;
    public Paint backgroundPaint;

    public String code;

    public int codeLength = 6;
    public int dotMargin;

    /**
     * May stay null; onTextChanged checks for null before calling it.
     */
    private OnInputCompleteListener completeListener;

    public PINCodeInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // An 8dp gap converted to pixels; e.g. 16 at density 2.
        dotMargin = (int) (8 * getResources().getDisplayMetrics().density);
        emptyDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        emptyDotPaint.setColor(Color.LTGRAY);
        dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dotPaint.setColor(Color.DKGRAY);
        backgroundPaint = new Paint();
        backgroundPaint.setColor(Color.WHITE);
    }

    public String getCode() {
        return code;
    }

    public void setOnInputCompleteListener(OnInputCompleteListener completeListener) {
        this.completeListener = completeListener;
    }

    /** Empties the input, so the dots show empty again. */
    public void clear() {
        setText("");
    }

    public interface OnInputCompleteListener {
        void onInputComplete(String value);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int width = getWidth();
        int height = getHeight();

        RectF bgRect = new RectF(0, 0, width, height);
        // This runs after super.onDraw, so the white fill covers the field's own text rendering.
        canvas.drawRect(bgRect, backgroundPaint);

        // Slot width per digit; e.g. width 600 with codeLength 6 gives 100.
        int singleWidth = width / codeLength;

        // dot
        int radius = singleWidth - dotMargin * 2;
        // This compares the would-be diameter with the height. With slot 100 and dotMargin 16, the
        // diameter is 68: at height 50 the radius becomes 25, and at height 120 it becomes 34.
        if (radius > height) {
            radius = height / 2;
        } else {
            radius /= 2;
        }

        for (int i = 0; i < codeLength; i++) {
            canvas.drawCircle(i * singleWidth + singleWidth / 2, height / 2, radius, emptyDotPaint);
        }

        dotPaint.getFontMetrics();

        if (!AppLogger.isEmpty(code)) {
            for (int i = 0; i < code.length(); i++) {
                canvas.drawCircle(i * singleWidth + singleWidth / 2, height / 2, radius, dotPaint);
            }
        }
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {
        super.onTextChanged(text, start, before, count);

        // code is updated before invalidate, so the next onDraw uses the new text.
        code = text.toString();
        invalidate();

        // Fires on each change that leaves the length exactly codeLength, e.g. typing the sixth
        // digit.
        if (!AppLogger.isEmpty(code) && code.length() == codeLength && completeListener != null) {
            completeListener.onInputComplete(code);
        }
    }
}
