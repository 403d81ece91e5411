/*
 * Detail screen for one coin, named by the "coin" intent extra. initViews reads that extra and
 * builds three transaction tabs. initData uses it to show the wallet address with a tappable copy
 * icon, the legal-currency unit and the stored balance. The balance is fetched from the server
 * only when the coin is BTC. The legal value is the balance multiplied by the coin's rate entry
 * from the currency map. EventBus subscribers refresh the balance, unit and rates.
 * Pull-to-refresh, which is allowed only while the app bar is fully expanded, posts a refresh
 * event and reloads the balance.
 */
package com.dallavan.wallet.main.wallet;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dallavan.wallet.R;
import com.dallavan.wallet.api.ApiService;
import com.dallavan.wallet.base.component.BaseActionbarActivity;
import com.dallavan.wallet.base.component.tab.BaseTabFragment;
import com.walletconnect.ApiException;
import com.walletconnect.ServiceLocator;
import com.dallavan.wallet.base.http.HttpResult;
import com.dallavan.wallet.base.widget.span.DrawableClickSpan;
import com.dallavan.wallet.base.widget.span.SpanMovementMethod;
import com.dallavan.wallet.base.widget.textview.TextViewWithCustomFont;
import com.dallavan.wallet.util.AmountUtils;
import com.dallavan.wallet.util.AppContext;
import com.dallavan.wallet.util.ClickUtils;
import com.dallavan.wallet.util.ClipboardUtils;
import com.dallavan.wallet.util.CollectionUtils;
import com.dallavan.wallet.util.DensityUtils;
import com.dallavan.wallet.util.SpUtils;
import com.dallavan.wallet.util.SpanUtils;
import com.dallavan.wallet.util.ToastUtils;
import com.dallavan.wallet.util.language.LanguageUtils;
import com.dallavan.wallet.util.log.LogUtils;
import com.dallavan.wallet.main.event.UpdateBalanceEvent;
import com.dallavan.wallet.main.event.UpdateLegalUnitEvent;
import com.dallavan.wallet.main.wallet.event.RefreshBalanceEvent;
import com.dallavan.wallet.main.wallet.receipt.ReceiptActivity;
import com.dallavan.wallet.main.wallet.transaction.BaseTransactionFragment;
import com.dallavan.wallet.main.wallet.transaction.TransactionFragmentAdapter;
import com.dallavan.wallet.main.wallet.transfer.TransferActivity;
import com.dallavan.wallet.mode.response.Balance;
import com.dallavan.wallet.mode.response.rate.CurrencyItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.consenlabs.tokencore.wallet.Identity;
import org.consenlabs.tokencore.wallet.Wallet;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CoinAssetDetailActivity extends BaseActionbarActivity {
    /**
     * Coin code read from the intent in initViews. It is the key into the currency map and the
     * test for whether a balance is fetched.
     */
    private String coin;
    /**
     * The current identity's BTC wallet. It is null when there is no identity or no such wallet,
     * and loadBalance then sends no xpub.
     */
    private Wallet wallet;
    private TextView legalUnitText;
    private TextViewWithCustomFont amountText;
    private TextView coinTypeText;
    private TextViewWithCustomFont legalAmountText;
    private TextView addressText;
    private TextView transferButton;
    private TextView receiptButton;
    private TabLayout tabs;
    private ViewPager viewPager;
    private List<BaseTabFragment> fragments;
    private AppBarLayout appBarLayout;
    /**
     * Balance text, "0" until a server response replaces it with the formatted amount. It feeds
     * both the coin amount and the legal-value multiplication.
     */
    private String balance = "0";
    /**
     * Rate entry for this coin. While it is null, updateBalanceView leaves the legal amount
     * untouched.
     */
    private CurrencyItem currency;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_coin_asset_detail;
    }

    @Override
    protected void initData() {
        super.initData();
        // coin is set in initViews, so this depends on initViews having run first.
        coinTypeText.setText(coin);
        SpannableString spannableString = SpanUtils.getSpannable(coin, "   Bitcoin",
                30, 20, "#00093e", "#8589a0");
        titleView.setText(spannableString);
        Identity identity = Identity.getCurrentIdentity();
        if (identity != null) {
            wallet = identity.getWallet("BTC");
            if (wallet != null) {
                String address = wallet.getAddress();
                addressText.setText(address);
                Drawable d = ContextCompat.getDrawable(AppContext.getContext(), R.drawable.copy_icon);
                // Gives the copy icon a 14dp square size.
                d.setBounds(0, 0, DensityUtils.dp2px(14), DensityUtils.dp2px(14));
                DrawableClickSpan clickSpan = new DrawableClickSpan(d) {
                    @Override
                    public void onSpanClick(View widget) {
                        ClipboardUtils.copy(address);
                        ToastUtils.show(getString(R.string.address_already_copy));
                    }
                };
                // The copy icon is drawn over the last of the trailing spaces
                SpannableStringBuilder sb = new SpannableStringBuilder(address + "   ");
                // The span covers only the final character. For example, a 34-character address
                // becomes 37 characters, and the span runs from 36 to 37, over the last added
                // space.
                sb.setSpan(clickSpan, sb.length() - 1, sb.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                addressText.setText(sb);
                // The custom movement method passes taps to the span. The transparent highlight
                // stops the tapped text from being tinted.
                addressText.setMovementMethod(SpanMovementMethod.getInstance());
                addressText.setHighlightColor(getResources().getColor(android.R.color.transparent));
            }
        }
        // Unit preference: the stored "key4LegalUnit" value if present, otherwise CNY for Chinese
        // and USD for other languages.
        String defaultLegalUnit = LanguageUtils.isChinese() ? "CNY" : "USD";
        String legalUnit = SpUtils.getDefault(AppContext.getContext()).getPreferences()
                .getString("key4LegalUnit", defaultLegalUnit);
        legalUnitText.setText(legalUnit.toUpperCase());
        Map<String, CurrencyItem> currencyMap = AppContext.getCurrencies();
        if (CollectionUtils.isMapNotEmpty(currencyMap)) {
            // currency stays null when the map is empty or has no entry for this coin.
            currency = currencyMap.get(coin);
        }
        // Shows the current balance text right away. A later server response for BTC replaces it.
        updateBalanceView();
        refreshBalanceIfBtc();
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Read here because initData and the tab arguments below both need it.
        coin = getIntent().getStringExtra("coin");
        legalUnitText = findViewById(R.id.tx_legal_unit);
        amountText = findViewById(R.id.tx_coin_amount);
        coinTypeText = findViewById(R.id.tx_coin_type);
        legalAmountText = findViewById(R.id.tx_legal_amount);
        addressText = findViewById(R.id.tx_address);
        transferButton = findViewById(R.id.tx_transfer);
        receiptButton = findViewById(R.id.tx_receipt);
        tabs = findViewById(R.id.tabs);
        viewPager = findViewById(R.id.vp_transaction_content);
        fragments = new ArrayList<>();
        List<String> tabNames = new ArrayList<>();
        tabNames.add(getString(R.string.all));
        tabNames.add(getString(R.string.transfer));
        tabNames.add(getString(R.string.receipt));
        List<String> business = new ArrayList<>();
        business.add("all");
        business.add("transfer");
        business.add("receipt");
        // tabNames and business are parallel lists, so tab i gets the business key at index i, for
        // example index 1 pairs the transfer title with "transfer".
        for (int i = 0; i < tabNames.size(); i++) {
            BaseTransactionFragment fragment = new BaseTransactionFragment();
            Bundle params = new Bundle();
            params.putString("business", business.get(i));
            params.putString("coin", coin);
            fragment.setArguments(params);
            fragments.add(fragment);
        }
        TransactionFragmentAdapter adapter = new TransactionFragmentAdapter(getSupportFragmentManager(), fragments, tabNames);
        viewPager.setAdapter(adapter);
        // setupWithViewPager creates the tabs from the adapter. The loop below then replaces each
        // tab's look with a custom view.
        tabs.setupWithViewPager(viewPager);
        // getCustomView is null until the loop below sets it, for example if tab.select() fires
        // before tab 0 has its view. The null checks skip styling in that case.
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                View view = tab.getCustomView();
                if (view != null) {
                    TextView textView = view.findViewById(R.id.tx_title);
                    textView.setTextColor(Color.parseColor("#00093e"));
                    textView.setTypeface(null, Typeface.BOLD);
                    textView.setTextSize(16);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                View view = tab.getCustomView();
                if (view != null) {
                    TextView textView = view.findViewById(R.id.tx_title);
                    textView.setTextColor(Color.parseColor("#8589a0"));
                    textView.setTypeface(null, Typeface.NORMAL);
                    textView.setTextSize(14);
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // The TabLayout's first child is the strip that holds the tab views. It is used only as
        // the inflation parent, so custom tabs get its layout params.
        LinearLayout tabStrip = ((LinearLayout) ((LinearLayout) tabs.getChildAt(0)));
        for (int i = 0; i < tabs.getTabCount(); i++) {
            TabLayout.Tab tab = tabs.getTabAt(i);
            if (tab != null) {
                // Tab 0 is selected before its view is built, so isSelected below gives it the
                // bold, larger style.
                if (i == 0) {
                    tab.select();
                }
                View tabView = LayoutInflater.from(this)
                        .inflate(R.layout.view_asset_detail_custom_tab, tabStrip, false);
                TextView tx_title = tabView.findViewById(R.id.tx_title);
                tx_title.setText(tabNames.get(i));
                int textSize = 14;
                if (tab.isSelected()) {
                    tx_title.setTextColor(Color.parseColor("#00093e"));
                    tx_title.setTypeface(null, Typeface.BOLD);
                    textSize = 16;
                } else {
                    tx_title.setTextColor(Color.parseColor("#8589a0"));
                    tx_title.setTypeface(null, Typeface.NORMAL);
                }
                tx_title.setTextSize(textSize);
                tab.setCustomView(tabView);
            }
        }
        appBarLayout = findViewById(R.id.appbar_layout);
    }

    @Override
    protected void addListeners() {
        super.addListeners();
        // Registration makes the @Subscribe methods below receive events on the main thread.
        EventBus.getDefault().register(this);
        transferButton.setOnClickListener(this);
        receiptButton.setOnClickListener(this);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Pull-to-refresh only while the app bar is fully expanded
                if (verticalOffset >= 0) {
                    swipeRefreshLayout.setEnabled(true);
                } else {
                    // Any running refresh indicator is stopped before disabling, so it does not
                    // stay visible while collapsed.
                    swipeRefreshLayout.setRefreshing(false);
                    swipeRefreshLayout.setEnabled(false);
                }
            }
        });
    }

    @Override
    protected void onRefresh() {
        // The event is posted for other subscribers, and this screen also reloads its own balance.
        EventBus.getDefault().post(new RefreshBalanceEvent());
        refreshBalanceIfBtc();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Rapid repeated taps are dropped, so one tap cannot open the transfer or receipt screen
        // twice.
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.tx_transfer:
                TransferActivity.start(this, coin);
                break;
            case R.id.tx_receipt:
                ReceiptActivity.start(this, coin);
                break;
            default:

        }
    }

    public static void start(Context context, String coin) {
        Intent intent = new Intent(context, CoinAssetDetailActivity.class);
        intent.putExtra("coin", coin);
        context.startActivity(intent);
    }

    /**
     * Only BTC is fetched. Other coins keep whatever balance text they already show.
     */
    private void refreshBalanceIfBtc() {
        if ("BTC".equals(coin)) {
            loadBalance();
        }
    }

    private void loadBalance() {
        String xpub = null;
        if (wallet != null) {
            xpub = wallet.getXPub();
            LogUtils.debug("CoinAssetDetailActivity", "xpub=" + xpub);
        }
        // Wallet id stored under "x_wid" in its own preferences file. It is null when absent.
        String xWid = SpUtils.getInstance(AppContext.getContext(), "x_wid").getPreferences()
                .getString("x_wid", null);
        // A stored wallet id takes the place of the xpub in the query
        if (!TextUtils.isEmpty(xWid)) {
            xpub = null;
        }
        ServiceLocator.createService(ApiService.class)
                .getBalance(xpub, xWid)
                .compose(ServiceLocator.forProvider(this))
                .subscribe(new ServiceLocator.HttpObserver<HttpResult<Balance>>(this) {
                    @Override
                    protected void onSuccess(HttpResult<Balance> result) {
                        onSwipeRefreshComplete();
                        showContent();
                        if (result == null) {
                            return;
                        }
                        if (result.getCode() == 0) {
                            Balance balance = result.getData();
                            if (balance != null) {
                                // The stored value is the formatted string, and updateBalanceView
                                // multiplies that string by the rate.
                                CoinAssetDetailActivity.this.balance = balance.getBalance();
                                CoinAssetDetailActivity.this.balance = AmountUtils.formatAmount(CoinAssetDetailActivity.this.balance);
                                updateBalanceView();
                            }
                        } else {
                            ToastUtils.show(result.getMessage());
                        }
                    }

                    @Override
                    protected void onError(ApiException e) {
                        ToastUtils.show(e.getMessage());
                        onSwipeRefreshComplete();
                        // On failure the error view is shown and the balance text keeps its
                        // previous value.
                        showError();
                    }
                });
    }

    private void updateBalanceView() {
        amountText.setText(balance);
        if (currency != null) {
            // Legal value is balance times the rate's display close. For example, balance "0.5"
            // with a rate of "60000" gives 30000, which is shown formatted after "≈".
            String legalBalance = AmountUtils.multiply(balance, currency.getDisplay_close());
            LogUtils.debug("CoinAssetDetailActivity", "balance=" + legalBalance);
            legalAmountText.setText("≈" + AmountUtils.formatLegalAmount(legalBalance));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateBalance(UpdateBalanceEvent event) {
        // Any balance-update event triggers a re-fetch, which only happens for BTC.
        refreshBalanceIfBtc();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateLegalUnit(UpdateLegalUnitEvent event) {
        // A null event is ignored. Otherwise the new unit is shown upper-cased.
        if (event == null) {
            return;
        }
        legalUnitText.setText(" " + event.getLegalUnit().toUpperCase());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateCurrencies(Map<String, CurrencyItem> currencyMap) {
        // An empty or null map keeps the current rate. Otherwise the rate is looked up again by
        // coin and the legal amount is recomputed.
        if (CollectionUtils.isMapNotEmpty(currencyMap)) {
            currency = currencyMap.get(coin);
            updateBalanceView();
        }
    }
}
