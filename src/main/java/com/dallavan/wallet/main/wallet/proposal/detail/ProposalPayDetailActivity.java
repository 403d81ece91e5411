/*
 * Shows a single proposal deposit payment, loaded from the "txId" intent extra, and reloads it
 * until the vote reports it has been checked. requestData, retry and swipe-refresh all call
 * fetchData. A successful response goes to bindVote, which stores the vote, sets the state icon,
 * text and detail rows, and schedules another fetchData while the vote is unchecked. Fetch and
 * bind therefore take turns until check becomes true. The state icon's frame animation starts on
 * bind and on resume and stops on pause. The stored vote lets the back button return to the
 * proposal detail screen.
 */
package com.dallavan.wallet.main.wallet.proposal.detail;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dallavan.wallet.R;
import com.dallavan.wallet.api.ApiService2;
import android.text.TextUtils;
import com.dallavan.wallet.util.LogUtil;
import com.dallavan.wallet.base.component.BaseActionbarActivity;
import com.walletconnect.ApiException;
import com.walletconnect.ServiceLocator;
import com.dallavan.wallet.base.http.HttpResult;
import com.dallavan.wallet.base.hybrid.BaseHybridActivity;
import com.dallavan.wallet.base.widget.textview.TextViewWithCustomFont;
import com.dallavan.wallet.util.AppContext;
import com.dallavan.wallet.util.ClickUtil;
import com.dallavan.wallet.util.CopyUtil;
import com.dallavan.wallet.util.TimeUtil;
import com.dallavan.wallet.util.ScreenUtil;
import com.dallavan.wallet.util.ToastUtil;
import com.dallavan.wallet.main.wallet.proposal.ProposalFormatter;
import com.dallavan.wallet.model.response.proposal.Vote;
import com.dallavan.wallet.widget.CommonBottomDialog;
import com.dallavan.wallet.widget.DialogTagHandler;
import com.dallavan.wallet.widget.MTextView;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public final class ProposalPayDetailActivity extends BaseActionbarActivity {
    /**
     * The most recently bound vote, or null until the first successful fetch. onBackClick reads it
     * to get the proposal id.
     */
    private Vote vote;
    /**
     * Maps view ids to views found earlier; created on first lookup.
     */
    private HashMap cachedViews;

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_proposal_pay_detail;
    }

    @Override
    public int getTitleId() {
        return R.string.proposal_pay_detail_title;
    }

    @Override
    public void initializeView() {
        // The superclass runs first, which lets the header view exist before the listener is
        // attached.
        super.initializeView();
        ((TextView) _$_findCachedViewById(R.id.tx_deposit_status_title)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // isFastClick drops repeated taps, so a quick double tap does not open two
                // dialogs.
                if (!ClickUtil.isFastClick(view)) {
                    String title = ProposalPayDetailActivity.this.getString(R.string.proposal_deposit_status);
                    Intrinsics.checkNotNullExpressionValue(title, "getString(R.string.proposal_deposit_status)");
                    // The rule string is parsed as HTML, and DialogTagHandler handles tags that
                    // Html.fromHtml does not support itself. The dialog gets an empty string as
                    // its third argument.
                    Spanned rule = Html.fromHtml(ProposalPayDetailActivity.this.getString(R.string.proposal_deposit_status_rule), null, new DialogTagHandler());
                    Intrinsics.checkNotNullExpressionValue(rule, "Html.fromHtml(getString(\u2026BottomDialogTagHandler())");
                    new CommonBottomDialog(title, rule, "").show(ProposalPayDetailActivity.this.getSupportFragmentManager());
                }
            }
        });
    }

    @Override
    public void onBackClick(View view) {
        // Takes the default back action unless two things are true: the "backDetail" extra is
        // true, and a vote has already been loaded. Without a loaded vote there is no proposal id
        // to return to.
        if (!getIntent().getBooleanExtra("backDetail", false) || this.vote == null) {
            super.onBackClick(view);
            return;
        }
        Intent intent = new Intent(this, ProposalDetailActivity.class);
        // FLAG_ACTIVITY_CLEAR_TOP lets an existing proposal detail instance in the task be reused,
        // and the activities above it are removed.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Vote vote2 = this.vote;
        if (vote2 != null) {
            intent.putExtra("pid", vote2.getProposal_id());
            startActivity(intent);
            return;
        }
        Intrinsics.throwNpe();
        throw null;
    }

    @SuppressLint({"CheckResult"})
    private final void bindVote(Vote vote) {
        // Stored before anything else so that back navigation works even if a later step fails.
        this.vote = vote;
        // Starts from the pending icon and switches only when the vote is checked. For example,
        // check=true and success=false selects the failed icon, while check=false keeps the
        // pending icon whatever success holds.
        int stateIcon = R.drawable.drawable_7f080091;
        if (vote.getCheck()) {
            stateIcon = vote.getSuccess() ? R.drawable.drawable_7f08015c : R.drawable.drawable_7f080280;
        }
        ((ImageView) _$_findCachedViewById(R.id.iv_state)).setImageResource(stateIcon);
        // Called after the image is replaced, because only the newly set drawable can be started.
        // Non-animated icons are ignored.
        startStateAnimation();
        // Same three-way choice as the icon: pending when unchecked, otherwise success or failed.
        int stateText = vote.getCheck() ? vote.getSuccess() ? R.string.proposal_deposit_success : R.string.proposal_deposit_failed : R.string.proposal_state_pending;
        TextView tx_state = (TextView) _$_findCachedViewById(R.id.tv_state);
        Intrinsics.checkNotNullExpressionValue(tx_state, "tv_state");
        tx_state.setText(getString(stateText));
        TextViewWithCustomFont tx_amount = (TextViewWithCustomFont) _$_findCachedViewById(R.id.tx_amount);
        Intrinsics.checkNotNullExpressionValue(tx_amount, "tx_amount");
        // The raw volume is followed by a fixed " CET" suffix. For example, 100 is shown as "100
        // CET".
        tx_amount.setText(vote.getDeposit_volume() + " CET");
        ((TextView) _$_findCachedViewById(R.id.tx_view_detail)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                if (!ClickUtil.isFastClick(view)) {
                    ProposalPayDetailActivity.this.startActivity(new Intent(ProposalPayDetailActivity.this, ProposalDetailActivity.class).putExtra("pid", vote.getProposal_id()));
                }
            }
        });
        TextView tx_id = (TextView) _$_findCachedViewById(R.id.tx_id);
        Intrinsics.checkNotNullExpressionValue(tx_id, "tx_id");
        // Shown as "# " plus the id. For example, id 42 is shown as "# 42".
        tx_id.setText("# " + vote.getProposal_id());
        TextView tx_proposal_title = (TextView) _$_findCachedViewById(R.id.tx_proposal_title);
        Intrinsics.checkNotNullExpressionValue(tx_proposal_title, "tx_proposal_title");
        tx_proposal_title.setText(vote.getProposal_title());
        TextView tx_submitter = (TextView) _$_findCachedViewById(R.id.tx_submitter);
        Intrinsics.checkNotNullExpressionValue(tx_submitter, "tx_submitter");
        tx_submitter.setText(vote.getProposal_proposer());
        TextView tx_op_type = (TextView) _$_findCachedViewById(R.id.tx_op_type);
        Intrinsics.checkNotNullExpressionValue(tx_op_type, "tx_op_type");
        tx_op_type.setText(ProposalFormatter.INSTANCE.formatVotingType(this, vote.getVoting_type()));
        // Three layouts follow. When the vote is checked but failed, every detail row is hidden.
        // When it is checked and succeeded, every row is shown, with the donation reason only for
        // the "Donated" status. When it is unchecked, the deposit status and donation rows are
        // hidden, and participation time, fee and transaction rows are shown.
        if (vote.getCheck()) {
            if (!vote.getSuccess()) {
                TextView tx_deposit_status_title = (TextView) _$_findCachedViewById(R.id.tx_deposit_status_title);
                Intrinsics.checkNotNullExpressionValue(tx_deposit_status_title, "tx_deposit_status_title");
                tx_deposit_status_title.setVisibility(View.GONE);
                TextView tx_deposit_status = (TextView) _$_findCachedViewById(R.id.tx_deposit_status);
                Intrinsics.checkNotNullExpressionValue(tx_deposit_status, "tx_deposit_status");
                tx_deposit_status.setVisibility(View.GONE);
                TextView tx_proposal_donate_reason_title = (TextView) _$_findCachedViewById(R.id.tx_proposal_donate_reason_title);
                Intrinsics.checkNotNullExpressionValue(tx_proposal_donate_reason_title, "tx_proposal_donate_reason_title");
                tx_proposal_donate_reason_title.setVisibility(View.GONE);
                TextView tx_proposal_donate_reason = (TextView) _$_findCachedViewById(R.id.tx_proposal_donate_reason);
                Intrinsics.checkNotNullExpressionValue(tx_proposal_donate_reason, "tx_proposal_donate_reason");
                tx_proposal_donate_reason.setVisibility(View.GONE);
                TextView tx_participate_time_title = (TextView) _$_findCachedViewById(R.id.tx_participate_time_title);
                Intrinsics.checkNotNullExpressionValue(tx_participate_time_title, "tx_participate_time_title");
                tx_participate_time_title.setVisibility(View.GONE);
                TextView tx_participate_time = (TextView) _$_findCachedViewById(R.id.tx_participate_time);
                Intrinsics.checkNotNullExpressionValue(tx_participate_time, "tx_participate_time");
                tx_participate_time.setVisibility(View.GONE);
                TextView tx_fee_title = (TextView) _$_findCachedViewById(R.id.tx_fee_title);
                Intrinsics.checkNotNullExpressionValue(tx_fee_title, "tx_fee_title");
                tx_fee_title.setVisibility(View.GONE);
                TextView tx_fee = (TextView) _$_findCachedViewById(R.id.tx_fee);
                Intrinsics.checkNotNullExpressionValue(tx_fee, "tx_fee");
                tx_fee.setVisibility(View.GONE);
                TextView tx_transaction_id_title = (TextView) _$_findCachedViewById(R.id.tx_transaction_id_title);
                Intrinsics.checkNotNullExpressionValue(tx_transaction_id_title, "tx_transaction_id_title");
                tx_transaction_id_title.setVisibility(View.GONE);
                MTextView tx_transaction_id = (MTextView) _$_findCachedViewById(R.id.tx_transaction_id);
                Intrinsics.checkNotNullExpressionValue(tx_transaction_id, "tx_transaction_id");
                tx_transaction_id.setVisibility(View.GONE);
                TextView tx_search_for_more = (TextView) _$_findCachedViewById(R.id.tx_search_for_more);
                Intrinsics.checkNotNullExpressionValue(tx_search_for_more, "tx_search_for_more");
                tx_search_for_more.setVisibility(View.GONE);
            } else {
                TextView tx_deposit_status_title2 = (TextView) _$_findCachedViewById(R.id.tx_deposit_status_title);
                Intrinsics.checkNotNullExpressionValue(tx_deposit_status_title2, "tx_deposit_status_title");
                tx_deposit_status_title2.setVisibility(View.VISIBLE);
                TextView tx_deposit_status2 = (TextView) _$_findCachedViewById(R.id.tx_deposit_status);
                Intrinsics.checkNotNullExpressionValue(tx_deposit_status2, "tx_deposit_status");
                tx_deposit_status2.setVisibility(View.VISIBLE);
                TextView tx_deposit_status3 = (TextView) _$_findCachedViewById(R.id.tx_deposit_status);
                Intrinsics.checkNotNullExpressionValue(tx_deposit_status3, "tx_deposit_status");
                tx_deposit_status3.setText(ProposalFormatter.INSTANCE.formatDepositStatus(this, vote.getDeposit_status()));
                // The literal goes first in areEqual, so a null deposit status compares unequal
                // and the donation rows are hidden instead of throwing.
                if (Intrinsics.areEqual("Donated", vote.getDeposit_status())) {
                    TextView tx_proposal_donate_reason_title2 = (TextView) _$_findCachedViewById(R.id.tx_proposal_donate_reason_title);
                    Intrinsics.checkNotNullExpressionValue(tx_proposal_donate_reason_title2, "tx_proposal_donate_reason_title");
                    tx_proposal_donate_reason_title2.setVisibility(View.VISIBLE);
                    TextView tx_proposal_donate_reason2 = (TextView) _$_findCachedViewById(R.id.tx_proposal_donate_reason);
                    Intrinsics.checkNotNullExpressionValue(tx_proposal_donate_reason2, "tx_proposal_donate_reason");
                    tx_proposal_donate_reason2.setVisibility(View.VISIBLE);
                    TextView tx_proposal_donate_reason3 = (TextView) _$_findCachedViewById(R.id.tx_proposal_donate_reason);
                    Intrinsics.checkNotNullExpressionValue(tx_proposal_donate_reason3, "tx_proposal_donate_reason");
                    // The proposal id is passed along with the reasons so the formatter can build
                    // the reason text for this proposal.
                    tx_proposal_donate_reason3.setText(ProposalFormatter.INSTANCE.formatDonationReasons(this, vote.getDonation_reasons(), vote.getProposal_id()));
                } else {
                    TextView tx_proposal_donate_reason_title3 = (TextView) _$_findCachedViewById(R.id.tx_proposal_donate_reason_title);
                    Intrinsics.checkNotNullExpressionValue(tx_proposal_donate_reason_title3, "tx_proposal_donate_reason_title");
                    tx_proposal_donate_reason_title3.setVisibility(View.GONE);
                    TextView tx_proposal_donate_reason4 = (TextView) _$_findCachedViewById(R.id.tx_proposal_donate_reason);
                    Intrinsics.checkNotNullExpressionValue(tx_proposal_donate_reason4, "tx_proposal_donate_reason");
                    tx_proposal_donate_reason4.setVisibility(View.GONE);
                }
                TextView tx_participate_time_title2 = (TextView) _$_findCachedViewById(R.id.tx_participate_time_title);
                Intrinsics.checkNotNullExpressionValue(tx_participate_time_title2, "tx_participate_time_title");
                tx_participate_time_title2.setVisibility(View.VISIBLE);
                TextView tx_participate_time2 = (TextView) _$_findCachedViewById(R.id.tx_participate_time);
                Intrinsics.checkNotNullExpressionValue(tx_participate_time2, "tx_participate_time");
                tx_participate_time2.setVisibility(View.VISIBLE);
                TextView tx_fee_title2 = (TextView) _$_findCachedViewById(R.id.tx_fee_title);
                Intrinsics.checkNotNullExpressionValue(tx_fee_title2, "tx_fee_title");
                tx_fee_title2.setVisibility(View.VISIBLE);
                TextView tx_fee2 = (TextView) _$_findCachedViewById(R.id.tx_fee);
                Intrinsics.checkNotNullExpressionValue(tx_fee2, "tx_fee");
                tx_fee2.setVisibility(View.VISIBLE);
                TextView tx_transaction_id_title2 = (TextView) _$_findCachedViewById(R.id.tx_transaction_id_title);
                Intrinsics.checkNotNullExpressionValue(tx_transaction_id_title2, "tx_transaction_id_title");
                tx_transaction_id_title2.setVisibility(View.VISIBLE);
                MTextView tx_transaction_id2 = (MTextView) _$_findCachedViewById(R.id.tx_transaction_id);
                Intrinsics.checkNotNullExpressionValue(tx_transaction_id2, "tx_transaction_id");
                tx_transaction_id2.setVisibility(View.VISIBLE);
                TextView tx_search_for_more2 = (TextView) _$_findCachedViewById(R.id.tx_search_for_more);
                Intrinsics.checkNotNullExpressionValue(tx_search_for_more2, "tx_search_for_more");
                tx_search_for_more2.setVisibility(View.VISIBLE);
                TextView tx_participate_time3 = (TextView) _$_findCachedViewById(R.id.tx_participate_time);
                Intrinsics.checkNotNullExpressionValue(tx_participate_time3, "tx_participate_time");
                tx_participate_time3.setText(TimeUtil.INSTANCE.formatLong2Time(vote.getVoting_time()));
                TextView tx_fee3 = (TextView) _$_findCachedViewById(R.id.tx_fee);
                Intrinsics.checkNotNullExpressionValue(tx_fee3, "tx_fee");
                tx_fee3.setText(vote.getFee() + " CET");
                MTextView tx_transaction_id3 = (MTextView) _$_findCachedViewById(R.id.tx_transaction_id);
                Intrinsics.checkNotNullExpressionValue(tx_transaction_id3, "tx_transaction_id");
                // Transaction ids go through the local bindCopyText, so an empty id or a reward
                // marker is shown without a copy icon.
                bindCopyText(tx_transaction_id3, vote.getTx_id());
                ((TextView) _$_findCachedViewById(R.id.tx_search_for_more)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        if (!ClickUtil.isFastClick(view)) {
                            // Opens the vote's explorer URL in the in-app web page. The vote is
                            // captured when the listener is made, so the URL is the one from that
                            // bind.
                            BaseHybridActivity.startH5Page(ProposalPayDetailActivity.this, vote.getExplorer_url());
                        }
                    }
                });
            }
        } else {
            // Unchecked-vote layout. The rows for deposit status and donation reason stay hidden
            // until a checked result arrives.
            TextView tx_deposit_status_title4 = (TextView) _$_findCachedViewById(R.id.tx_deposit_status_title);
            Intrinsics.checkNotNullExpressionValue(tx_deposit_status_title4, "tx_deposit_status_title");
            tx_deposit_status_title4.setVisibility(View.GONE);
            TextView tx_deposit_status4 = (TextView) _$_findCachedViewById(R.id.tx_deposit_status);
            Intrinsics.checkNotNullExpressionValue(tx_deposit_status4, "tx_deposit_status");
            tx_deposit_status4.setVisibility(View.GONE);
            TextView tx_proposal_donate_reason_title5 = (TextView) _$_findCachedViewById(R.id.tx_proposal_donate_reason_title);
            Intrinsics.checkNotNullExpressionValue(tx_proposal_donate_reason_title5, "tx_proposal_donate_reason_title");
            tx_proposal_donate_reason_title5.setVisibility(View.GONE);
            TextView tx_proposal_donate_reason5 = (TextView) _$_findCachedViewById(R.id.tx_proposal_donate_reason);
            Intrinsics.checkNotNullExpressionValue(tx_proposal_donate_reason5, "tx_proposal_donate_reason");
            tx_proposal_donate_reason5.setVisibility(View.GONE);
            TextView tx_participate_time_title3 = (TextView) _$_findCachedViewById(R.id.tx_participate_time_title);
            Intrinsics.checkNotNullExpressionValue(tx_participate_time_title3, "tx_participate_time_title");
            tx_participate_time_title3.setVisibility(View.VISIBLE);
            TextView tx_participate_time4 = (TextView) _$_findCachedViewById(R.id.tx_participate_time);
            Intrinsics.checkNotNullExpressionValue(tx_participate_time4, "tx_participate_time");
            tx_participate_time4.setVisibility(View.VISIBLE);
            TextView tx_fee_title3 = (TextView) _$_findCachedViewById(R.id.tx_fee_title);
            Intrinsics.checkNotNullExpressionValue(tx_fee_title3, "tx_fee_title");
            tx_fee_title3.setVisibility(View.VISIBLE);
            TextView tx_fee4 = (TextView) _$_findCachedViewById(R.id.tx_fee);
            Intrinsics.checkNotNullExpressionValue(tx_fee4, "tx_fee");
            tx_fee4.setVisibility(View.VISIBLE);
            TextView tx_transaction_id_title3 = (TextView) _$_findCachedViewById(R.id.tx_transaction_id_title);
            Intrinsics.checkNotNullExpressionValue(tx_transaction_id_title3, "tx_transaction_id_title");
            tx_transaction_id_title3.setVisibility(View.VISIBLE);
            MTextView tx_transaction_id4 = (MTextView) _$_findCachedViewById(R.id.tx_transaction_id);
            Intrinsics.checkNotNullExpressionValue(tx_transaction_id4, "tx_transaction_id");
            tx_transaction_id4.setVisibility(View.VISIBLE);
            TextView tx_search_for_more3 = (TextView) _$_findCachedViewById(R.id.tx_search_for_more);
            Intrinsics.checkNotNullExpressionValue(tx_search_for_more3, "tx_search_for_more");
            tx_search_for_more3.setVisibility(View.VISIBLE);
            TextView tx_participate_time5 = (TextView) _$_findCachedViewById(R.id.tx_participate_time);
            Intrinsics.checkNotNullExpressionValue(tx_participate_time5, "tx_participate_time");
            tx_participate_time5.setText(TimeUtil.INSTANCE.formatLong2Time(vote.getVoting_time()));
            TextView tx_fee5 = (TextView) _$_findCachedViewById(R.id.tx_fee);
            Intrinsics.checkNotNullExpressionValue(tx_fee5, "tx_fee");
            tx_fee5.setText(vote.getFee() + " CET");
            MTextView tx_transaction_id5 = (MTextView) _$_findCachedViewById(R.id.tx_transaction_id);
            Intrinsics.checkNotNullExpressionValue(tx_transaction_id5, "tx_transaction_id");
            bindCopyText(tx_transaction_id5, vote.getTx_id());
            ((TextView) _$_findCachedViewById(R.id.tx_search_for_more)).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    if (!ClickUtil.isFastClick(view)) {
                        BaseHybridActivity.startH5Page(ProposalPayDetailActivity.this, vote.getExplorer_url());
                    }
                }
            });
        }
        // Vote not checked yet: reload after two seconds.
        if (!vote.getCheck()) {
            // Emits one value after two seconds and then fetches again. Each fetch that returns an
            // unchecked vote schedules the next one, so reloading stops only once check is true.
            // Each cycle is composed with ServiceLocator.forProvider(this).
            Observable.just(1).delay(2, TimeUnit.SECONDS).compose(ServiceLocator.forProvider(this)).subscribe(new Consumer<Integer>() {
                @Override
                public final void accept(Integer it) {
                    ProposalPayDetailActivity.this.fetchData();
                }
            });
        }
    }

    /**
     * Unlike the message screen's version, this one first sets the size, colour and minimum
     * height, even when no icon is added. It also shows some values as plain text.
     */
    private final void bindCopyText(final MTextView textView, final String text) {
        textView.setTextSize(14.0f);
        textView.setTextColor(getColor(R.color.color_7f06007e));
        textView.setMinHeight(ScreenUtil.dp2px(20.0f));
        // Empty text and the two reward markers are shown as they are, with no copy icon and no
        // new click listener. For example, "reward_block" is displayed but cannot be copied
        // through this call.
        if (TextUtils.isEmpty(text) || Intrinsics.areEqual("reward_block", text) || Intrinsics.areEqual("reward_uncle", text)) {
            textView.setText(text);
            return;
        }
        Drawable drawable = ContextCompat.getDrawable(AppContext.getContext(), R.drawable.ic_copy_green);
        if (drawable != null) {
            Intrinsics.checkNotNullExpressionValue(drawable, "ContextCompat.getDrawabl….ic_copy_green) ?: return");
            // The icon is 14dp square in pixels, smaller than the 16dp icon on the message screen,
            // to match the 14sp text.
            drawable.setBounds(0, 0, ScreenUtil.dp2px(14.0f), ScreenUtil.dp2px(14.0f));
            // For example, "0xab" becomes "0xab  " of length 6, and the icon span covers index 5
            // to 6.
            SpannableStringBuilder builder = new SpannableStringBuilder(text + "  ");
            // The span replaces the final padding
            // space as in the message screen. If the icon cannot be loaded, the text is left
            // unchanged.
            builder.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE), builder.length() - 1, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setMText(builder);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // Copies the unpadded text captured by the listener, not the displayed
                    // builder.
                    CopyUtil.copy(text);
                    ToastUtil.show(ProposalPayDetailActivity.this.getString(R.string.copy_success));
                }
            });
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the state animation while the screen is not visible. onResume restarts it.
        stopStateAnimation();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts the animation stopped in onPause. It has no effect when the icon is not
        // animated or is already running.
        startStateAnimation();
    }

    @Override
    public void onRetryLoadData() {
        // Shows the progress state again before retrying, because the screen is in its error state
        // at this point.
        showProgress();
        fetchData();
    }

    @Override
    public void onSwipeRefresh() {
        // Calls fetchData without showProgress. onSwipeRefreshComplete in both response paths ends
        // the refresh.
        fetchData();
    }

    @Override
    public void registerListener() {
        super.registerListener();
    }

    @Override
    public void requestData() {
        super.requestData();
        // First load: shows progress, then fetches. The response switches to content or the error
        // state.
        showProgress();
        fetchData();
    }

    /**
     * Safe to call more than once: it acts only when the icon's drawable is an AnimationDrawable
     * that is not running yet.
     */
    private final void startStateAnimation() {
        ImageView iv_state = (ImageView) _$_findCachedViewById(R.id.iv_state);
        Intrinsics.checkNotNullExpressionValue(iv_state, "iv_state");
        Drawable drawable = iv_state.getDrawable();
        if (drawable != null && (drawable instanceof AnimationDrawable)) {
            AnimationDrawable animationDrawable = (AnimationDrawable) drawable;
            if (!animationDrawable.isRunning()) {
                animationDrawable.start();
                LogUtil.INSTANCE.d("anim.start");
            }
        }
    }

    /**
     * Mirror of startStateAnimation: stops only a running AnimationDrawable, so extra calls do
     * nothing.
     */
    private final void stopStateAnimation() {
        ImageView iv_state = (ImageView) _$_findCachedViewById(R.id.iv_state);
        Intrinsics.checkNotNullExpressionValue(iv_state, "iv_state");
        Drawable drawable = iv_state.getDrawable();
        if (drawable != null && (drawable instanceof AnimationDrawable)) {
            AnimationDrawable animationDrawable = (AnimationDrawable) drawable;
            if (animationDrawable.isRunning()) {
                animationDrawable.stop();
                LogUtil.INSTANCE.d("anim.stop");
            }
        }
    }

    private final void fetchData() {
        // Without a "txId" extra no request is made, and none of the response callbacks below run.
        String stringExtra = getIntent().getStringExtra("txId");
        if (stringExtra != null) {
            // Each call builds a new ApiService2 from ServiceLocator and requests the vote for
            // this transaction id.
            ServiceLocator.createService(ApiService2.class).getVote(stringExtra).compose(ServiceLocator.forProvider(this))
                    .subscribe(new ServiceLocator.HttpObserver<HttpResult<Vote>>(this) {
                @Override
                protected void onError(ApiException error) {
                    // The error message is shown in a toast (null when there is no error object).
                    // The screen then switches to its error state and any swipe refresh is ended.
                    ToastUtil.show(error != null ? error.getMessage() : null);
                    ProposalPayDetailActivity.this.showNetError();
                    ProposalPayDetailActivity.this.onSwipeRefreshComplete();
                }

                @Override
                protected void onSuccess(HttpResult<Vote> result) {
                    // Only code 0 counts as success. Any other code shows the server message and
                    // the error state, even though the request itself completed.
                    if (result.getCode() == 0) {
                        Vote data = result.getData();
                        // Binding comes before showContent, so the content appears already filled
                        // in. For an unchecked vote, bindVote also schedules the next fetch.
                        ProposalPayDetailActivity.this.bindVote(data);
                        ProposalPayDetailActivity.this.showContent();
                    } else {
                        ToastUtil.show(result.getMessage());
                        ProposalPayDetailActivity.this.showNetError();
                    }
                    // Runs for both result codes, so a swipe refresh always ends once a response
                    // arrives.
                    ProposalPayDetailActivity.this.onSwipeRefreshComplete();
                }
            });
        }
    }

    /**
     * A null lookup result is also stored. Because get then returns null, the id is searched again
     * on the next call instead of being served from the cache.
     */
    public View _$_findCachedViewById(int i) {
        if (this.cachedViews == null) {
            this.cachedViews = new HashMap();
        }
        View view = (View) this.cachedViews.get(Integer.valueOf(i));
        if (view == null) {
            view = findViewById(i);
            this.cachedViews.put(Integer.valueOf(i), view);
        }
        return view;
    }
}
