/*
 * Hosts two tabs, a ProposalListFragment and a VoteListFragment, in a pager with swiping turned
 * off, so pages change only through the tab strip. The right toolbar icon opens a bottom dialog
 * showing the voting rules, parsed from an HTML string resource.
 */
package com.dallavan.wallet.main.wallet.proposal.list;

import android.text.Html;
import android.text.Spanned;
import android.view.View;

import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;
import com.dallavan.wallet.R;
import com.dallavan.wallet.base.component.BaseActionbarActivity;
import com.dallavan.wallet.base.component.viewpager.NoScrollViewPager;
import com.dallavan.wallet.widget.CommonBottomDialog;
import com.dallavan.wallet.widget.DialogTagHandler;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

public final class ProposalListActivity extends BaseActionbarActivity {
    /**
     * Has no members and a private constructor, so this field is its only instance.
     */
    public static final Companion Companion = new Companion();
    private HashMap _$_findViewCache;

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
        return R.layout.activity_proposal_list;
    }

    @Override
    public int getRightLastIconId() {
        return R.drawable.drawable_7f080150;
    }

    @Override
    public int getTitleId() {
        return R.string.proposal_vote;
    }

    @Override
    public void initializeView() {
        super.initializeView();
        ((NoScrollViewPager) _$_findCachedViewById(R.id.viewpager)).setPagingEnabled(false);
        // Tabs appear in the order they are added: the proposal list first, the vote list second.
        FragmentPagerItems pagerItems = new FragmentPagerItems(this);
        pagerItems.add(FragmentPagerItem.of(getString(R.string.proposal_list_tab), ProposalListFragment.class));
        pagerItems.add(FragmentPagerItem.of(getString(R.string.proposal_my_votes_tab), VoteListFragment.class));
        NoScrollViewPager noScrollViewPager2 = (NoScrollViewPager) _$_findCachedViewById(R.id.viewpager);
        Intrinsics.checkNotNullExpressionValue(noScrollViewPager2, "viewpager");
        // The adapter must be set before the tab layout is linked, because setViewPager reads the
        // pager's adapter to build the tabs.
        noScrollViewPager2.setAdapter(new FragmentPagerItemAdapter(getSupportFragmentManager(), pagerItems));
        ((SmartTabLayout) _$_findCachedViewById(R.id.tab_layout)).setViewPager((NoScrollViewPager) _$_findCachedViewById(R.id.viewpager));
    }

    @Override
    public void requestData() {
        super.requestData();
    }

    @Override
    public void onRightLastIconClick(View view) {
        // Reached by tapping the icon supplied by getRightLastIconId.
        showVoteRuleDialog();
    }

    @Override
    public void registerListener() {
        super.registerListener();
    }

    private final void showVoteRuleDialog() {
        String title = getString(R.string.proposal_vote);
        Intrinsics.checkNotNullExpressionValue(title, "getString(R.string.proposal_vote)");
        // The rule text is parsed as HTML. DialogTagHandler receives any tags that Html.fromHtml
        // does not handle itself.
        Spanned rule = Html.fromHtml(getString(R.string.proposal_vote_rule), null, new DialogTagHandler());
        Intrinsics.checkNotNullExpressionValue(rule, "Html.fromHtml(getString(…BottomDialogTagHandler())");
        // The link is left empty, its default value.
        new CommonBottomDialog(title, rule, "").show(getSupportFragmentManager());
    }

    public static final class Companion {
        private Companion() {}
    }
}
