/*
 * Shows a bold, wrapping text with a small single-line tag placed just after the end of its last
 * line, both as children of one FrameLayout. setText stores the string and waits for the next
 * global layout, and onGlobalLayout then calls layoutSpecialView and unregisters itself.
 * layoutSpecialView either moves the tag through the shared specialLayoutParams, or, when the tag
 * would not fit beside the last line, inserts a line break before the last two characters and goes
 * through setText again, so placement waits for another layout pass.
 */
package com.dallavan.wallet.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Layout;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.dallavan.wallet.R;
import com.dallavan.wallet.util.ScreenUtil;

public class AppendViewAfterTextView extends FrameLayout implements ViewTreeObserver.OnGlobalLayoutListener {
    public TextView textView;
    public TextView specialTextView;
    /**
     * Kept as a field so layoutSpecialView can change the tag's margins in place and reapply them.
     */
    public FrameLayout.LayoutParams specialLayoutParams;
    /**
     * The current text, including any line break that layoutSpecialView added; it is read back
     * there to build the wrapped version.
     */
    public String fullText;
    /**
     * Gap between the end of the text and the tag, also counted when checking whether the tag fits
     * on the last line.
     */
    public int specialMargin;

    public AppendViewAfterTextView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public final void initViews() {
        specialMargin = ScreenUtil.dp2px(10f);

        textView = new TextView(getContext());
        textView.setTextSize(14);
        textView.setLineSpacing(1, 1.6f);
        textView.setIncludeFontPadding(false);
        textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        setTextColor(ContextCompat.getColor(getContext(), R.color.c_252E60));

        specialTextView = new TextView(getContext());
        specialTextView.setBackgroundResource(R.drawable.bg_coin_tag);
        specialTextView.setTextSize(12);
        specialTextView.setSingleLine();
        specialTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.c_5680F8));
        specialTextView.setPadding(ScreenUtil.dp2px(15f), ScreenUtil.dp2px(5f), ScreenUtil.dp2px(15f), ScreenUtil.dp2px(5f));
        specialLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        specialTextView.setLayoutParams(specialLayoutParams);

        // The text fills the width and wraps its height; the tag is added second, so it draws
        // above the text and is placed only by its margins.
        addView(textView, new FrameLayout.LayoutParams(-1, -2));
        addView(specialTextView);
    }

    public final void layoutSpecialView() {
        // The layout is null until the text has been measured, so nothing is placed before then.
        Layout layout = textView.getLayout();
        if (layout == null) {
            return;
        }

        int lineIndex = layout.getLineCount() - 1;
        final float lastLineWidth = layout.getLineWidth(lineIndex);
        int lineTextLength = layout.getLineEnd(lineIndex);

        //(文本尾巴宽度+显示文字宽度+间隔)-最大宽度, 判断是否超过最大宽度
        float offset = lastLineWidth + specialTextView.getMeasuredWidth() + specialMargin
                - (getWidth() - getPaddingRight() - getPaddingLeft());

        //手动加一个换行,在最后两个字前
        if (offset > 0 && fullText.length() > 2) {
            fullText = fullText.subSequence(0, fullText.length() - 2) + "\n"
                    + fullText.subSequence(fullText.length() - 2, fullText.length());
            setText(fullText);
            return;
        }

        // Average line height, for example 120 px over 3 lines gives 40.
        final int line0Offset = layout.getHeight() / layout.getLineCount();
        int middleLinePos = (int) layout.getSecondaryHorizontal(lineTextLength);

        specialLayoutParams.leftMargin = middleLinePos + specialMargin;
        // Centres the tag on the last line: with height 120, no bottom padding, line height 40 and
        // tag height 30, the top margin is 120 - 0 - 20 - 15 = 85.
        specialLayoutParams.topMargin = layout.getHeight()
                - textView.getPaddingBottom()
                - line0Offset / 2
                - specialTextView.getHeight() / 2;

        specialTextView.setLayoutParams(specialLayoutParams);
    }

    public void setTextSpecialVisible(int visible) {
        specialTextView.setVisibility(visible);
        // A visible or invisible tag keeps the 1.6 multiplier that leaves vertical room for it;
        // only GONE goes back to single spacing.
        float lineSpacing = visible == GONE ? 1.0f : 1.6f;
        textView.setLineSpacing(1, lineSpacing);
    }

    public int getSpecialVisible() {
        return specialTextView.getVisibility();
    }

    public void setText(String msg) {
        this.fullText = msg;
        textView.setText(msg);
        // Placement waits for the next layout pass, when the new text's Layout and widths are
        // known.
        textView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public void setSpecialViewText(String content) {
        specialTextView.setText(content);
    }

    public void setTextColor(int color) {
        textView.setTextColor(color);
    }

    public TextView getSpecialTextView() {
        return specialTextView;
    }

    @Override
    public void onGlobalLayout() {
        layoutSpecialView();
        textView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }
}
