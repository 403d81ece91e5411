/*
 * Compound view that inflates a title-and-amount layout into itself and fills both text views from
 * StakingAmountView styleable attributes, falling back to color resources when no colors are
 * given. After construction, setAmount and setAmountTitle replace the texts, while the colors stay
 * as read at inflation.
 */
package com.dallavan.wallet.main.wallet.assetdetail.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.dallavan.wallet.R;

import kotlin.jvm.internal.Intrinsics;

@SuppressWarnings("unused")
public final class StakingAmountView extends LinearLayout {

    /**
     * Constructor used for XML inflation; the chain passes 0 for both the style attribute and the
     * style resource.
     */
    public StakingAmountView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StakingAmountView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public StakingAmountView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int
            defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context, attrs, defStyleAttr, defStyleRes);
    }

    @SuppressLint("CustomViewStyleable")
    private void initView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // Attaches the inflated layout as children of this view, which is why the findViewById
        // calls below find the two text views.
        inflate(context, 2131493221, this);
        // Indices are positions in the styleable: 2 is the title text, 0 the amount text, 3 the
        // title color and 1 the amount color. An absent text attribute gives null, which setText
        // shows as empty.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.StakingAmountView);
        String amountTitle = ta.getString(2);
        String amount = ta.getString(0);
        int amountTitleColor = ta.getColor(3, ContextCompat.getColor(context,
                2131099762));
        int amountColor = ta.getColor(1, ContextCompat.getColor(context,
                2131099681));
        // Recycled only after all four values have been copied out, because a TypedArray must not
        // be read after recycle.
        ta.recycle();
        ((TextView) findViewById(R.id.tx_amount_title)).setText(amountTitle);
        ((TextView) findViewById(R.id.tx_amount)).setText(amount);
        ((TextView) findViewById(R.id.tx_amount_title)).setTextColor(amountTitleColor);
        ((TextView) findViewById(R.id.tx_amount)).setTextColor(amountColor);
    }

    /**
     * Intrinsics rejects null; only the text changes, not the color read at inflation.
     */
    public final void setAmount(String amount) {
        Intrinsics.checkNotNullParameter(amount, "amount");
        ((TextView) findViewById(R.id.tx_amount)).setText(amount);
    }

    public final void setAmountTitle(String title) {
        Intrinsics.checkNotNullParameter(title, "title");
        ((TextView) findViewById(R.id.tx_amount_title)).setText(title);
    }
}
