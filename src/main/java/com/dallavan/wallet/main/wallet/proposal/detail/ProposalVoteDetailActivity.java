/*
 * Shows the details of one proposal vote, identified by the txId intent extra. requestData and
 * onRetryLoadData show a progress indicator and then call fetchData. onSwipeRefresh calls
 * fetchData directly. A successful response goes to renderVote; a failure turns into the error
 * state. renderVote picks a state icon and label and fills the rows. While the vote is unchecked,
 * it schedules another fetchData two seconds later, so the screen keeps polling until the server
 * reports the vote as checked. The state icon may be an AnimationDrawable: it starts when the icon
 * is set and on resume, and stops on pause.
 */
package com.dallavan.wallet.main.wallet.proposal.detail;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dallavan.wallet.R;
import com.dallavan.wallet.api.WalletApi;
import com.dallavan.wallet.base.component.BaseActionbarActivity;
import com.walletconnect.ApiException;
import com.walletconnect.ServiceLocator;
import com.dallavan.wallet.base.http.HttpResult;
import com.dallavan.wallet.base.hybrid.BaseHybridActivity;
import android.text.TextUtils;
import com.dallavan.wallet.util.LogUtil;
import com.dallavan.wallet.main.wallet.proposal.ProposalFormatter;
import com.dallavan.wallet.model.response.proposal.Vote;
import com.dallavan.wallet.util.AppContext;
import com.dallavan.wallet.util.ClickUtil;
import com.dallavan.wallet.util.CopyUtil;
import com.dallavan.wallet.util.TimeUtil;
import com.dallavan.wallet.util.ScreenUtil;
import com.dallavan.wallet.util.ToastUtil;
import com.dallavan.wallet.widget.MTextView;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public final class ProposalVoteDetailActivity extends BaseActionbarActivity {
    /**
     * Views keyed by id, so repeated lookups skip findViewById. The map is created on first use.
     */
    private HashMap _$_findViewCache;

    /**
     * Returns the cached view for the id, or calls findViewById on a miss and stores the result. A
     * null result is stored too, but get returns null for it again, so such ids are looked up on
     * every call.
     */
    public View _$_findCachedViewById(int i) {
        if (_$_findViewCache == null) {
            _$_findViewCache = new HashMap<>();
        }
        View view = (View) _$_findViewCache.get(i);
        if (view == null) {
            view = findViewById(i);
            _$_findViewCache.put(i, view);
        }
        return view;
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_proposal_vote_detail;
    }

    @Override
    public int getTitleId() {
        return R.string.proposal_vote_detail_title;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the state icon's animation while the screen is not visible. onResume starts it
        // again.
        stopStateAnimation();
    }

    @Override
    protected void onResume() {
        super.onResume();
        startStateAnimation();
    }

    /**
     * Acts only when the icon's drawable is an AnimationDrawable that is not already running;
     * static icons are left untouched.
     */
    private final void startStateAnimation() {
        ImageView imageView = (ImageView) _$_findCachedViewById(R.id.iv_state);
        Intrinsics.checkNotNullExpressionValue(imageView, "iv_state");
        Drawable drawable = imageView.getDrawable();
        if (drawable != null && (drawable instanceof AnimationDrawable)) {
            AnimationDrawable animationDrawable = (AnimationDrawable) drawable;
            if (!animationDrawable.isRunning()) {
                animationDrawable.start();
                LogUtil.INSTANCE.d("anim.start");
            }
        }
    }

    /**
     * Mirror of startStateAnimation: only a running AnimationDrawable is stopped.
     */
    private final void stopStateAnimation() {
        ImageView imageView = (ImageView) _$_findCachedViewById(R.id.iv_state);
        Intrinsics.checkNotNullExpressionValue(imageView, "iv_state");
        Drawable drawable = imageView.getDrawable();
        if (drawable != null && (drawable instanceof AnimationDrawable)) {
            AnimationDrawable animationDrawable = (AnimationDrawable) drawable;
            if (animationDrawable.isRunning()) {
                animationDrawable.stop();
                LogUtil.INSTANCE.d("anim.stop");
            }
        }
    }

    @Override
    public void requestData() {
        super.requestData();
        // The initial load shows the progress indicator before fetching. onSwipeRefresh skips it,
        // and both fetch callbacks close the swipe indicator.
        showProgress();
        fetchData();
    }

    @Override
    public void onSwipeRefresh() {
        fetchData();
    }

    @Override
    public void onRetryLoadData() {
        showProgress();
        fetchData();
    }

    /**
     * Requests the vote detail for the txId extra and routes the result; it does nothing when the
     * extra is absent. Every callback path ends with onSwipeRefreshComplete, so a pull-to-refresh
     * spinner is cleared on success, on a server error code and on a network error alike.
     */
    private final void fetchData() {
        String txId = getIntent().getStringExtra("txId");
        if (txId != null) {
            ServiceLocator.createService(WalletApi.class).getVoteDetail(txId).compose(ServiceLocator.forProvider(this))
                    .subscribe(new ServiceLocator.HttpObserver<HttpResult<Vote>>(this) {
                @Override
                protected void onError(ApiException error) {
                    // If the exception is null, null is passed to the toast.
                    ToastUtil.show(error != null ? error.getMessage() : null);
                    ProposalVoteDetailActivity.this.showNetError();
                    ProposalVoteDetailActivity.this.onSwipeRefreshComplete();
                }

                @Override
                protected void onSuccess(HttpResult<Vote> result) {
                    Intrinsics.checkNotNullParameter(result, "result");
                    // Only code 0 counts as success. Any other code shows the server's message and
                    // the error state instead of the content.
                    if (result.getCode() == 0) {
                        Vote data = result.getData();
                        Intrinsics.checkNotNullExpressionValue(data, "dataItem");
                        ProposalVoteDetailActivity.this.renderVote(data);
                        ProposalVoteDetailActivity.this.showContent();
                    } else {
                        ToastUtil.show(result.getMessage());
                        ProposalVoteDetailActivity.this.showNetError();
                    }
                    ProposalVoteDetailActivity.this.onSwipeRefreshComplete();
                }
            });
        }
    }

    /**
     * Fills every field of the screen from the vote. It runs again on each poll, so each view is
     * set in both branches of every condition rather than relying on layout defaults. For example,
     * the rows hidden for a failed vote are made visible again in the other branch.
     */
    @SuppressLint("CheckResult")
    private final void renderVote(Vote vote) {
        int stateIcon;
        int stateText;
        // There are three states: checked and successful, checked and failed, or not yet checked
        // (pending). The label below uses the same rule.
        if (vote.getCheck()) {
            stateIcon = vote.getSuccess() ? R.drawable.drawable_7f08015c : R.drawable.drawable_7f080280;
        } else {
            stateIcon = R.drawable.drawable_7f080091;
        }
        ((ImageView) _$_findCachedViewById(R.id.iv_state)).setImageResource(stateIcon);
        // A newly set drawable is not running, so the animation starts here rather than waiting
        // for the next onResume.
        startStateAnimation();
        if (vote.getCheck()) {
            stateText = vote.getSuccess() ? R.string.vote_success : R.string.proposal_vote_failed;
        } else {
            stateText = R.string.proposal_state_pending;
        }
        TextView textView = (TextView) _$_findCachedViewById(R.id.tv_state);
        Intrinsics.checkNotNullExpressionValue(textView, "tv_state");
        textView.setText(getString(stateText));
        TextView textView2 = (TextView) _$_findCachedViewById(R.id.tx_vote_status);
        Intrinsics.checkNotNullExpressionValue(textView2, "tx_vote_status");
        textView2.setText(ProposalFormatter.INSTANCE.formatVotingStatus(this, vote.getVoting_status()));
        ((TextView) _$_findCachedViewById(R.id.tx_view_detail)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Taps that ClickUtil.isFastClick flags are ignored, so a quick double tap does
                // not open two screens.
                if (ClickUtil.isFastClick(view)) {
                    return;
                }
                // Opens the proposal this vote belongs to, passing its id as the pid extra.
                ProposalVoteDetailActivity.this.startActivity(new Intent(ProposalVoteDetailActivity.this, ProposalDetailActivity.class).putExtra("pid", vote.getProposal_id()));
            }
        });
        TextView textView3 = (TextView) _$_findCachedViewById(R.id.tx_id);
        Intrinsics.checkNotNullExpressionValue(textView3, "tx_id");
        StringBuilder sb = new StringBuilder();
        // Shown as "# " followed by the id; for example, id 12 becomes "# 12".
        sb.append("# ");
        sb.append(vote.getProposal_id());
        textView3.setText(sb.toString());
        TextView textView4 = (TextView) _$_findCachedViewById(R.id.tx_proposal_title);
        Intrinsics.checkNotNullExpressionValue(textView4, "tx_proposal_title");
        textView4.setText(vote.getProposal_title());
        TextView textView5 = (TextView) _$_findCachedViewById(R.id.tx_proposal_submitter);
        Intrinsics.checkNotNullExpressionValue(textView5, "tx_proposal_submitter");
        textView5.setText(vote.getProposal_proposer());
        TextView textView6 = (TextView) _$_findCachedViewById(R.id.tx_op_type);
        Intrinsics.checkNotNullExpressionValue(textView6, "tx_op_type");
        textView6.setText(ProposalFormatter.INSTANCE.formatVotingType(this, vote.getVoting_type()));
        // A checked but failed vote hides the participation time, fee, transaction id and
        // explorer-link rows, together with their titles.
        if (vote.getCheck() && !vote.getSuccess()) {
            TextView textView7 = (TextView) _$_findCachedViewById(R.id.tx_participate_time_title);
            Intrinsics.checkNotNullExpressionValue(textView7, "tx_participate_time_title");
            textView7.setVisibility(View.GONE);
            TextView textView8 = (TextView) _$_findCachedViewById(R.id.tx_participate_time);
            Intrinsics.checkNotNullExpressionValue(textView8, "tx_participate_time");
            textView8.setVisibility(View.GONE);
            TextView textView9 = (TextView) _$_findCachedViewById(R.id.tx_fee_title);
            Intrinsics.checkNotNullExpressionValue(textView9, "tx_fee_title");
            textView9.setVisibility(View.GONE);
            TextView textView10 = (TextView) _$_findCachedViewById(R.id.tx_fee);
            Intrinsics.checkNotNullExpressionValue(textView10, "tx_fee");
            textView10.setVisibility(View.GONE);
            TextView textView11 = (TextView) _$_findCachedViewById(R.id.tx_transaction_id_title);
            Intrinsics.checkNotNullExpressionValue(textView11, "tx_transaction_id_title");
            textView11.setVisibility(View.GONE);
            MTextView mTextView = (MTextView) _$_findCachedViewById(R.id.tx_transaction_id);
            Intrinsics.checkNotNullExpressionValue(mTextView, "tx_transaction_id");
            mTextView.setVisibility(View.GONE);
            TextView textView12 = (TextView) _$_findCachedViewById(R.id.tx_search_for_more);
            Intrinsics.checkNotNullExpressionValue(textView12, "tx_search_for_more");
            textView12.setVisibility(View.GONE);
        } else {
            TextView textView13 = (TextView) _$_findCachedViewById(R.id.tx_participate_time_title);
            Intrinsics.checkNotNullExpressionValue(textView13, "tx_participate_time_title");
            textView13.setVisibility(View.VISIBLE);
            TextView textView14 = (TextView) _$_findCachedViewById(R.id.tx_participate_time);
            Intrinsics.checkNotNullExpressionValue(textView14, "tx_participate_time");
            textView14.setVisibility(View.VISIBLE);
            TextView textView15 = (TextView) _$_findCachedViewById(R.id.tx_fee_title);
            Intrinsics.checkNotNullExpressionValue(textView15, "tx_fee_title");
            textView15.setVisibility(View.VISIBLE);
            TextView textView16 = (TextView) _$_findCachedViewById(R.id.tx_fee);
            Intrinsics.checkNotNullExpressionValue(textView16, "tx_fee");
            textView16.setVisibility(View.VISIBLE);
            TextView textView17 = (TextView) _$_findCachedViewById(R.id.tx_transaction_id_title);
            Intrinsics.checkNotNullExpressionValue(textView17, "tx_transaction_id_title");
            textView17.setVisibility(View.VISIBLE);
            MTextView mTextView2 = (MTextView) _$_findCachedViewById(R.id.tx_transaction_id);
            Intrinsics.checkNotNullExpressionValue(mTextView2, "tx_transaction_id");
            mTextView2.setVisibility(View.VISIBLE);
            TextView textView18 = (TextView) _$_findCachedViewById(R.id.tx_search_for_more);
            Intrinsics.checkNotNullExpressionValue(textView18, "tx_search_for_more");
            textView18.setVisibility(View.VISIBLE);
            TextView textView19 = (TextView) _$_findCachedViewById(R.id.tx_participate_time);
            Intrinsics.checkNotNullExpressionValue(textView19, "tx_participate_time");
            textView19.setText(TimeUtil.INSTANCE.formatLong2Time(vote.getVoting_time()));
            TextView textView20 = (TextView) _$_findCachedViewById(R.id.tx_fee);
            Intrinsics.checkNotNullExpressionValue(textView20, "tx_fee");
            StringBuilder sb2 = new StringBuilder();
            // The fee is shown with " CET" appended; a fee that prints as 0.5 is displayed as "0.5
            // CET".
            sb2.append(vote.getFee());
            sb2.append(" CET");
            textView20.setText(sb2.toString());
            MTextView mTextView3 = (MTextView) _$_findCachedViewById(R.id.tx_transaction_id);
            Intrinsics.checkNotNullExpressionValue(mTextView3, "tx_transaction_id");
            // The transaction id gets a trailing copy icon and copies itself on tap through
            // bindCopyableText.
            bindCopyableText(mTextView3, vote.getTx_id());
            ((TextView) _$_findCachedViewById(R.id.tx_search_for_more)).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    if (ClickUtil.isFastClick(view)) {
                        return;
                    }
                    // Passes the vote's explorer URL to BaseHybridActivity.startH5Page.
                    BaseHybridActivity.startH5Page(ProposalVoteDetailActivity.this, vote.getExplorer_url());
                }
            });
        }
        if (!vote.getCheck()) {
            // The vote is still being checked: reload the details after a short delay
            Observable.just(1).delay(2L, TimeUnit.SECONDS).compose(ServiceLocator.forProvider(this))
                    .subscribe(new Consumer<Integer>() {
                @Override
                public final void accept(Integer integer) {
                    // Each reload that still returns an unchecked vote schedules another one.
                    // Polling therefore repeats every two seconds until the vote is checked.
                    ProposalVoteDetailActivity.this.fetchData();
                }
            });
        }
    }

    /**
     * Applies a fixed text size, colour and minimum height, then sets the text. Empty text and the
     * literal values reward_block and reward_uncle are shown plain, with no copy action. Any other
     * text gets a trailing copy icon and copies the full text on tap. If the icon cannot be
     * loaded, only the styling is applied and the view's text and listener stay as they were.
     */
    private final void bindCopyableText(MTextView mTextView, String text) {
        mTextView.setTextSize(14.0f);
        mTextView.setTextColor(getColor(R.color.color_7f06007e));
        mTextView.setMinHeight(ScreenUtil.dp2px(20.0f));
        if (TextUtils.isEmpty(text) || Intrinsics.areEqual("reward_block", text) || Intrinsics.areEqual("reward_uncle", text)) {
            mTextView.setText(text);
            return;
        }
        Drawable drawable = ContextCompat.getDrawable(AppContext.getContext(), R.drawable.ic_copy_green);
        if (drawable != null) {
            Intrinsics.checkNotNullExpressionValue(drawable, "ContextCompat.getDrawabl….ic_copy_green) ?: return");
            // The icon is sized to 14dp square, matching the 14-unit text size set above.
            drawable.setBounds(0, 0, ScreenUtil.dp2px(14.0f), ScreenUtil.dp2px(14.0f));
            // Two spaces are appended and the icon replaces the last one, leaving a one-space gap
            // before it. For example, "ab" becomes "ab  " of length 4, with the span on [3, 4).
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(text + "  ");
            // The span is exclusive at both ends, so text inserted at the span edges does not take
            // on the icon.
            spannableStringBuilder.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE), spannableStringBuilder.length() - 1, spannableStringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mTextView.setMText(spannableStringBuilder);
            mTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // Copies the original text, without the spaces added for the icon.
                    CopyUtil.copy(text);
                    ToastUtil.show(ProposalVoteDetailActivity.this.getString(R.string.copy_success));
                }
            });
        }
    }

    @Override
    public void registerListener() {
        super.registerListener();
    }
}
