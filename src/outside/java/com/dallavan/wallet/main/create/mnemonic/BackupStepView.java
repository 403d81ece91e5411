/*
 * Compound view for one backup step that inflates its own layout into itself. It fills a number
 * badge, a step label colour and a detail text from XML attributes. The two- and three-argument
 * constructors chain to the four-argument one, which does all of the setup.
 */
package com.dallavan.wallet.main.create.mnemonic;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dallavan.wallet.R;

public final class BackupStepView extends LinearLayout {
    public BackupStepView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BackupStepView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public BackupStepView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttributes(context, attrs, defStyleAttr, defStyleRes);
    }

    private final void initAttributes(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // Inflation must come before the findViewById calls below, because the child views exist
        // only after it.
        inflate(context, 2131493198, this);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BackupStepView);
        // Styleable indices: 1 is the badge text, 0 the detail text, 2 the badge background and 3
        // the label colour, which falls back to -1 when absent.
        String stepInfo = typedArray.getString(1);
        String detailInfo = typedArray.getString(0);
        Drawable drawable = typedArray.getDrawable(2);
        int stepTextColor = typedArray.getColor(3, -1);
        // Values are copied out before recycling, since the TypedArray may not be read after
        // recycle.
        typedArray.recycle();

        TextView stepView = findViewById(R.id.backup_step_step);
        TextView stepNum = findViewById(R.id.backup_step_step_num);
        TextView detailView = findViewById(R.id.backup_step_detail);
        stepNum.setText(stepInfo);
        stepNum.setBackground(drawable);
        // The colour applies to the step label, not to the number badge.
        stepView.setTextColor(stepTextColor);
        detailView.setText(detailInfo);
    }
}
