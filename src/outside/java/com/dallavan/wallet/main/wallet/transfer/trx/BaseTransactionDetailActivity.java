/*
 * Shows the details of one wallet transaction and keeps refreshing them until the transaction is
 * finished. The transaction arrives as a serialized intent extra, or is fetched by message id when
 * a deep link supplies one. Subclasses provide the data fetching, the transaction type, the
 * amounts and the finished test, and pass fetched results back through showTransactionDetail. That
 * method fills the shared views and starts a fixed-rate poll, which calls the fetch methods again
 * until a finished transaction disposes it. The from, to and memo rows stay hidden unless a
 * subclass enables them.
 */
package com.dallavan.wallet.main.wallet.transfer.trx;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.trello.rxlifecycle2.android.ActivityEvent;
import com.dallavan.wallet.R;
import com.dallavan.wallet.base.component.BaseActionbarActivity;
import com.dallavan.wallet.base.hybrid.BaseHybridActivity;
import com.dallavan.wallet.base.widget.textview.TextViewWithCustomFont;
import com.dallavan.wallet.main.wallet.transaction.TransactionStatusHelper;
import com.dallavan.wallet.mode.response.transaction.BaseTransactionsItemData;
import com.dallavan.wallet.util.AppContext;
import com.dallavan.wallet.util.BigDecimalUtil;
import com.dallavan.wallet.util.ClipboardUtils;
import com.dallavan.wallet.util.DensityUtil;
import com.dallavan.wallet.util.TimeUtils;
import com.dallavan.wallet.util.ToastUtil;
import com.dallavan.wallet.util.log.Logger2;
import com.dallavan.wallet.widget.MTextView;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * T is the transaction model shown here; the generic parameter lets subclasses read their own
 * fields without casting.
 */
public abstract class BaseTransactionDetailActivity<T extends BaseTransactionsItemData> extends BaseActionbarActivity {

    protected ImageView statusIcon;
    protected TextViewWithCustomFont titleText;
    private TextView timeView;
    private TextView amountLabel;
    private TextView amountView;
    protected TextView tokenView;
    private MTextView primaryAmountView;
    private MTextView secondaryAmountView;

    private TextView feeView;
    private MTextView txIdView;
    private TextView explorerLink;

    private TextView fromLabel;
    private TextView fromValue;
    private TextView toLabel;
    private TextView toValue;
    private TextView memoLabel;
    private TextView memoValue;

    /**
     * Hash shown to the user; showTransactionDetail replaces it with either the transaction's _id
     * or its tx_id, depending on the block height.
     */
    protected String txId;
    protected String coin;
    protected String token;
    protected String tokenId;
    /**
     * Deep-link message id; when set and no serialized transaction was passed, data is loaded
     * through fetchTransactionByMsgId instead of fetchTransactionDetail.
     */
    protected String msgId;
    /**
     * Deep-link origin; the values "push" and "message" make each poll tick reload by message id.
     */
    protected String from;

    /**
     * Created at most once; it is not cleared after dispose, so polling never restarts on this
     * screen.
     */
    private Disposable pollSubscription;

    protected T transactionData;

    /**
     * These three hooks are read only once, in initializeView, so returning a different value
     * later has no effect on the rows.
     */
    protected boolean shouldShowFromRow() {
        return false;
    }

    protected boolean shouldShowToRow() {
        return false;
    }

    protected boolean shouldShowMemoRow() {
        return false;
    }


    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_transaction_detail_base;
    }

    /**
     * The base class treats -1 as an outgoing transfer and 1 as a receipt; for any other value the
     * amount label and the primary and secondary amount views are left as the layout defines them.
     */
    protected abstract int getTransactionType(T transaction);

    @Override
    protected void handleIntent() {
        super.handleIntent();
        Intent intent = getIntent();
        // Extras are read first; parseDeepLinkParams then overwrites coin and token whenever the
        // intent has a data URI, even with null if the query lacks them.
        coin = intent.getStringExtra("coin");
        token = intent.getStringExtra("token");
        tokenId = intent.getStringExtra("token_id");
        txId = intent.getStringExtra("txId");
        parseDeepLinkParams(intent);
        // The unchecked cast relies on the caller putting a T under this key; a wrong type fails
        // with ClassCastException here.
        transactionData = (T) intent.getSerializableExtra("transactionDetailData");
        // With no serialized data but a msgId, a progress indicator covers the fetch; if both are
        // missing, showTransactionDetail returns at once and the screen stays empty.
        if (transactionData == null && !TextUtils.isEmpty(msgId)) {
            showProgress();
            fetchTransactionByMsgId();
        } else {
            showTransactionDetail(transactionData);
        }
    }

    protected abstract void bindTransactionData(T transaction);

    @Override
    protected void initializeView() {
        super.initializeView();
        statusIcon = (ImageView) findViewById(R.id.icon_status);
        titleText = (TextViewWithCustomFont) findViewById(R.id.text_title);
        timeView = (TextView) findViewById(R.id.text_time);
        amountLabel = (TextView) findViewById(R.id.text_amount_label);
        amountView = (TextView) findViewById(R.id.text_amount);
        primaryAmountView = (MTextView) findViewById(R.id.text_primary_amount);
        secondaryAmountView = (MTextView) findViewById(R.id.text_secondary_amount);
        feeView = (TextView) findViewById(R.id.text_fee);
        txIdView = (MTextView) findViewById(R.id.text_txid);
        explorerLink = (TextView) findViewById(R.id.text_block_browser);
        tokenView = (TextView) findViewById(R.id.text_token);

        fromLabel = (TextView) findViewById(R.id.text_from_label);
        fromValue = (TextView) findViewById(R.id.text_from);
        toLabel = (TextView) findViewById(R.id.text_to_label);
        toValue = (TextView) findViewById(R.id.text_to);
        memoLabel = (TextView) findViewById(R.id.text_memo_label);
        memoValue = (TextView) findViewById(R.id.text_memo);

        if (shouldShowFromRow()) {
            fromLabel.setVisibility(View.VISIBLE);
            fromValue.setVisibility(View.VISIBLE);
        } else {
            fromLabel.setVisibility(View.GONE);
            fromValue.setVisibility(View.GONE);
        }

        if (shouldShowToRow()) {
            toLabel.setVisibility(View.VISIBLE);
            toValue.setVisibility(View.VISIBLE);
        } else {
            toLabel.setVisibility(View.GONE);
            toValue.setVisibility(View.GONE);
        }

        if (shouldShowMemoRow()) {
            memoLabel.setVisibility(View.VISIBLE);
            memoValue.setVisibility(View.VISIBLE);
        } else {
            memoLabel.setVisibility(View.GONE);
            memoValue.setVisibility(View.GONE);
        }
    }

    protected abstract String getPrimaryAmount(T transaction);

    @Override
    protected void registerListener() {
        super.registerListener();
        explorerLink.setOnClickListener(this);
    }


    protected abstract boolean isTransactionFinished(T transaction);

    /**
     * Depends only on the token_id extra, not on the transaction passed in; overriding methods may
     * inspect the transaction.
     */
    protected boolean hasTokenId(T transaction) {
        return !TextUtils.isEmpty(tokenId);
    }

    protected void showToken(T transaction) {
        tokenView.setText(token);
    }

    protected void showTransactionDetail(T transaction) {
        if (transaction == null) {
            return;
        }
        // Stored before binding so the explorer link click and requestData see the newest data.
        transactionData = transaction;
        AnimationDrawable drawable;

        int type = getTransactionType(transaction);
        actionBarTitle.setText(TransactionStatusHelper.getTypeTitle(this, type,
                hasTokenId(transaction) ? token : coin));

        bindTransactionData(transaction);

        // The status icon is set by bindTransactionData, so the animation check must follow it.
        Drawable sourceDrawable = statusIcon.getDrawable();
        if (sourceDrawable != null && sourceDrawable instanceof AnimationDrawable) {
            drawable = (AnimationDrawable) sourceDrawable;
            drawable.start();
        }

        String primaryAmount = getPrimaryAmount(transaction);
        String secondaryAmount = getSecondaryAmount(transaction);
        if (type == -1) {
            amountLabel.setText(getString(R.string.transfer_amount));
            bindCopyableText(primaryAmountView, primaryAmount);
            bindCopyableText(secondaryAmountView, secondaryAmount);
        } else if (type == 1) {
            amountLabel.setText(getString(R.string.receipt_amount));
            // For a receipt the two amounts swap places, so the value from getSecondaryAmount is
            // shown in the primary view.
            bindCopyableText(primaryAmountView, secondaryAmount);
            bindCopyableText(secondaryAmountView, primaryAmount);
        }
        // The fee is always labelled with the coin, even for token transfers, while the amount
        // below uses the token when a token id exists.
        feeView.setText(transaction.getFee() + " " + coin);
        String txId = transaction.getTx_id();
        String _id = transaction.get_id();
        String height = transaction.getHeight();
        // Example: with _id "abc" and height "120", compareWithZero is positive, so the field
        // takes "abc"; with height "0" or an empty _id it takes tx_id. The local txId displayed
        // below is always the transaction's tx_id.
        if (!TextUtils.isEmpty(_id) && BigDecimalUtil.compareWithZero(height) > 0) {
            this.txId = _id;
        } else {
            this.txId = txId;
        }

        txIdView.setText(txId);

        Logger2.d("TransactionDetailActivity", "tx_id= " + txId);
        timeView.setText(TimeUtils.formatTime(transaction.getTime()));
        amountView.setText(transaction.getValue() + " "
                + (hasTokenId(transaction) ? token : coin));
        bindCopyableText(txIdView, txId);

        if (hasTokenId(transaction)) {
            tokenView.setVisibility(View.VISIBLE);
            showToken(transaction);
        } else {
            tokenView.setVisibility(View.GONE);
        }

        onDataBound(transaction);

        // Keep polling until the transaction is finished
        if (!isTransactionFinished(transaction)) {
            // The null check prevents starting a second timer each time a poll result comes back
            // unfinished.
            if (null == pollSubscription) {
                pollSubscription = Observable.interval(getPollDelay(), getPollPeriod(),
                        TimeUnit.SECONDS)
                        .compose(bindUntilEvent(ActivityEvent.DESTROY))
                        .subscribe(new Consumer<Long>() {
                            @Override
                            public void accept(Long aLong) throws Exception {
                                if ("push".equals(from)
                                        || "message".equals(from)) {
                                    fetchTransactionByMsgId();
                                } else {
                                    fetchTransactionDetail();
                                }
                            }
                        });
            }
        } else {
            if (null != pollSubscription) {
                // Stops the ticks once a refresh reports the transaction finished.
                pollSubscription.dispose();
            }
        }
    }

    /**
     * Called after all shared views are filled, so subclasses can override any of them here.
     */
    protected void onDataBound(T transaction) {

    }

    protected abstract String getSecondaryAmount(T transaction);

    @Override
    protected void requestData() {
        // Unlike handleIntent, a missing msgId falls through to fetchTransactionDetail, which
        // relies on the extras.
        showProgress();
        if (transactionData == null && !TextUtils.isEmpty(msgId)) {
            fetchTransactionByMsgId();
        } else {
            fetchTransactionDetail();
        }
    }

    protected abstract void fetchTransactionByMsgId();

    protected abstract void fetchTransactionDetail();

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.text_block_browser:
                if (transactionData != null) {
                    // Does nothing before any transaction has been loaded.
                    BaseHybridActivity.start(this, transactionData.getExplorer_url());
                }
                break;
        }
    }

    /**
     * Appends two spaces and replaces only the last one with a 14dp copy icon, keeping one space
     * of gap; ImageSpan alignment 1 is ALIGN_BASELINE. If the drawable cannot be loaded, the view
     * keeps its old text and gets no click listener.
     */
    private void bindCopyableText(MTextView displayView, String text) {
        Drawable purseDrawable = ContextCompat.getDrawable(AppContext.getContext(),
                R.drawable.copy_icon);
        if (purseDrawable == null) {
            return;
        }
        purseDrawable.setBounds(0, 0, DensityUtil.dp2px(14.0F), DensityUtil.dp2px(14.0F));
        ImageSpan imageSpan = new ImageSpan(purseDrawable, 1);
        SpannableStringBuilder spannableStringBuilder =
                new SpannableStringBuilder(text + "  ");
        spannableStringBuilder.setSpan(imageSpan,
                spannableStringBuilder.length() - 1,
                spannableStringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        displayView.setMText(spannableStringBuilder);

        displayView.setTextColor(0xFF00093E);
        displayView.setMinHeight(DensityUtil.dp2px(20.0F));
        displayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the original text without the padding spaces that carry the icon.
                ClipboardUtils.copy(text);
                ToastUtil.showToast(BaseTransactionDetailActivity.this
                        .getString(R.string.copy_success));
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The icon animation is stopped while the screen is in the background and started again in
        // onResume, and only when its state actually needs to change.
        Drawable sourceDrawable = statusIcon.getDrawable();
        if (sourceDrawable != null && sourceDrawable instanceof AnimationDrawable) {
            AnimationDrawable animationDrawable = (AnimationDrawable) sourceDrawable;
            if (animationDrawable.isRunning()) {
                Logger2.d("TransactionDetailActivity", "onPause");
                animationDrawable.stop();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Drawable sourceDrawable = statusIcon.getDrawable();
        if (sourceDrawable != null && sourceDrawable instanceof AnimationDrawable) {
            AnimationDrawable animationDrawable = (AnimationDrawable) sourceDrawable;
            if (!animationDrawable.isRunning()) {
                Logger2.d("TransactionDetailActivity", "onResume");
                animationDrawable.start();
            }
        }
    }

    /**
     * Only runs when the activity was opened through a URI; all four fields are set from its query
     * parameters.
     */
    private void parseDeepLinkParams(Intent intent) {
        Uri uri = intent.getData();
        if (uri != null) {
            msgId = uri.getQueryParameter("msgId");
            coin = uri.getQueryParameter("coin");
            token = uri.getQueryParameter("token");
            from = uri.getQueryParameter("from");
        }
    }

    /**
     * Delay and period are both in seconds; subclasses can override them to poll at another rate.
     */
    protected long getPollDelay() {
        return 10;
    }

    protected long getPollPeriod() {
        return 15;
    }

}
