/*
 * Shows a trade form for one pair on a Bancor-style pool and submits the user's order as a signed
 * transaction. Once switchPair has set the pair, a 10-second poll loads pool and pair data into
 * bancorInfo and tradingPair, which most update methods need before they do anything. Text in
 * priceInput is the traded quantity: its watcher turns it, through the pool formulas, into a price
 * bound in amountInput, and that bound then drives the total, the fee and the step for the +/-
 * buttons. Submitting runs balance checks, gas estimation, a confirm dialog, a password check, an
 * account lookup, signing and broadcast. EventBus events for deals, rates, legal unit and wallet
 * changes trigger refreshes.
 */
package com.dallavan.wallet.main.find.dex.trade;

import com.dallavan.wallet.util.BigDecimalUtil;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import com.google.android.material.appbar.AppBarLayout;
import com.dallavan.wallet.R;
import com.dallavan.wallet.api.ApiService;
import com.dallavan.wallet.api.ApiUtil;
import com.dallavan.wallet.api.TxApi;
import com.walletconnect.ApiException;
import com.walletconnect.ServiceLocator;
import com.dallavan.wallet.base.http.HttpResult;
import com.dallavan.wallet.base.widget.EditTextWithCustomFont;
import com.dallavan.wallet.base.widget.TextWithDrawableView;
import com.dallavan.wallet.base.widget.dialog.base.BaseDialog;
import com.dallavan.wallet.base.widget.textview.SimpleTextWatcher;
import com.dallavan.wallet.base.widget.textview.TextViewWithCustomFont;
import com.walletconnect.SwitchWalletEvent;
import com.walletconnect.UpdateLegalUnitEvent;
import com.dallavan.wallet.main.find.dex.DexConfig;
import com.dallavan.wallet.main.find.dex.event.UpdateCollectEvent;
import com.dallavan.wallet.main.find.dex.CollectManager;
import com.dallavan.wallet.main.find.dex.kline.KLineActivity;
import com.dallavan.wallet.main.find.dex.order.OrderActivity;
import com.dallavan.wallet.main.find.dex.trade.popup.PairSelectPopup;
import com.dallavan.wallet.main.dex.trade.TradeTabFragment;
import com.dallavan.wallet.main.find.dex.trade.search.SearchTradePairDialog;
import com.dallavan.wallet.model.body.transaction.SignedTxBody;
import com.dallavan.wallet.mode.response.dex.order.HistoryOrderData;
import com.dallavan.wallet.mode.response.dex.order.OrderItem;
import com.dallavan.wallet.model.response.dex.pair.TradePair;
import com.dallavan.wallet.mode.response.dex.trade.BancorTradePairData;
import com.dallavan.wallet.mode.response.dex.trade.GasData;
import com.dallavan.wallet.mode.response.dex.ws.WsBancorDealData;
import com.dallavan.wallet.model.response.rate.CurrencyItem;
import com.dallavan.wallet.model.response.transaction.SendTxResponse;
import com.dallavan.wallet.model.response.transfer.AccountData;
import com.dallavan.wallet.base.wsmanager.WsManager;
import com.dallavan.wallet.util.AppContext;
import com.dallavan.wallet.util.ClickUtil;
import com.dallavan.wallet.util.CheckDataUtil;
import com.walletconnect.BaseObserver;
import com.dallavan.wallet.util.FontUtil;
import com.dallavan.wallet.util.NumberUtils;
import com.dallavan.wallet.util.MMKVUtil;
import com.dallavan.wallet.util.TextUtil;
import com.dallavan.wallet.util.ToastUtil;
import com.dallavan.wallet.util.LanguageUtil;
import com.dallavan.wallet.util.LogUtil;
import com.dallavan.wallet.common.chain.CoinSigner;
import com.dallavan.wallet.widget.CommonBottomDialog;
import com.dallavan.wallet.widget.DialogTagHandler;
import com.dallavan.wallet.widget.InputPwdDialog;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

import wallet.core.jni.proto.Coinex;

/**
 * Tab fragment for a single Bancor pair, and the click listener for all its buttons; each click is
 * dispatched by view id in onClick.
 */
public class BancorTradeFragment extends TradeTabFragment implements View.OnClickListener {

    private AppBarLayout appBarLayout;
    private TextView buyTab;
    private TextView sellTab;

    /**
     * Shows the pool's current price rounded up to four significant digits; its colour reflects
     * the direction of change since the last value shown.
     */
    private TextViewWithCustomFont latestPriceView;              // 最新成交价
    private TextView legalPriceView;             // 法币价

    /**
     * Label above priceInput; updateTabsAndButtons and updateTabUi set it to the buy or sell
     * amount caption.
     */
    private TextView limitLabel;
    /**
     * Holds the quantity being traded: submitOrder checks it against the stock in the pool or the
     * stock balance, and its watcher recomputes the price bound in amountInput on every edit.
     */
    private EditTextWithCustomFont priceInput;
    private TextView stockSymbolLabel;

    private TextView amountLabel;
    /**
     * Holds the highest buy price or lowest sell price; updateAmountFromPrice fills it from the
     * pool formula, the +/- buttons step it, and the user may edit it.
     */
    private EditTextWithCustomFont amountInput;

    private TextView actionLabel;
    /**
     * Keeps the computed bound on view so that submitOrder can compare the user's edited
     * amountInput against it.
     */
    private TextViewWithCustomFont amountPreview;
    private TextView legalValueLabel;

    /**
     * Quantity times price bound, to 8 decimals, written by updateTotal; the balance checks and
     * the gas estimate read it back as text.
     */
    private TextViewWithCustomFont totalView;
    private TextViewWithCustomFont feeView;                      // 预估手续费
    private TextView feeLabel;
    private FrameLayout increaseButton;
    private FrameLayout decreaseButton;
    private ImageView klineIcon;
    private ImageView favoriteIcon;

    private TextView balanceView;
    private TextViewWithCustomFont gasFeeView;

    private TextWithDrawableView unitSelector;
    private TextViewWithCustomFont submitButton;

    private TextView moneySymbolLabel;
    private TextView feeSymbolLabel;
    private TextWithDrawableView orderListButton;
    private RecyclerView orderRecycler;
    private List<OrderItem> orderItems;
    private BancorOrderAdapter orderAdapter;

    private LinearLayout searchLayout;
    private ImageView searchIcon;

    private TextWithDrawableView pairTitleView;
    private TextView stockNameView;

    /**
     * Kept as a field so the watcher can detach itself while it rewrites the text it is reacting
     * to.
     */
    private TextWatcher priceWatcher;
    private TextWatcher amountWatcher;

    /**
     * Starts as BUY, but requestDatas replaces it with the "tradeType" argument; if that argument
     * is absent, the BUY and SELL branches in the update methods are all skipped.
     */
    private TradeType tradeSide = TradeType.BUY;
    /**
     * Mirrors the focus of amountInput so the +/- buttons move the caret only when the user is
     * editing that field.
     */
    private boolean amountFocused;
    /**
     * Maximum number of decimals allowed in priceInput, taken from the pair's grain size; 0 means
     * only whole numbers are accepted.
     */
    private int pricePrecision;

    private TradePair currentPair;
    /**
     * The running 10-second poll; startPolling disposes it before creating a new one, so at most
     * one poll from this field runs at a time.
     */
    private Disposable pollingDisposable;
    /**
     * Pair data from the latest successful poll; null until then, and most update methods return
     * early or take a fallback branch while it is null.
     */
    private BancorTradePairData.TradingPairBean tradingPair;
    /**
     * Pool parameters from the latest poll (prices, supply, stock and money in the pool, ratio);
     * updateAmountFromPrice does nothing without them.
     */
    private BancorTradePairData.BancorBean bancorInfo;

    /**
     * Set by a pair switch so the next successful poll recomputes the price bound even if the
     * pool's stock has not changed.
     */
    private boolean needReload;

    private CurrencyItem currencyRate;

    private String legalUnit;
    /**
     * Last price shown in latestPriceView; it is the baseline for the up/down colour and is used
     * as the bound when the quantity is empty.
     */
    private String latestPrice = "0";
    /**
     * Set when the pair changes, so the first price update compares against the new pair's
     * previous price instead of the old pair's last price.
     */
    private boolean resetPrice;

    private String stockSymbol;
    private String moneySymbol;
    private String pairName;

    /**
     * Increment used by the +/- buttons; updatePriceStep derives it from the digits of
     * computedAmount.
     */
    private String amountStep;
    /**
     * Last price bound from updateAmountFromPrice after rounding; it is the limit for the +/-
     * buttons and is shown in amountPreview.
     */
    private String computedAmount;
    /**
     * Holds the network fee in coin units, not a raw gas count: gas_limit times the midpoint of
     * gas_min and gas_max, set by applyGasData or by a fresh estimate.
     */
    private String gasLimit;
    /**
     * Trade fee worked out by updateFee through BancorCalculator.calcFee; it is added to gasLimit
     * in the balance check and shown in the confirm dialog.
     */
    private String estimatedFee;

    private BancorTradePairData pairData;
    /**
     * Gas configuration with gas_min and gas_max already converted to decimal coin units by
     * loadGasData; updateFee returns while it is null.
     */
    private GasData gasData;

    @Override
    public int getContentLayoutId() {
        return R.layout.fragment_dex_bancor_trade;
    }

    @Override
    public void initializeView() {
        super.initializeView();
        bindViews();
        // Order history is a plain vertical list; setHasFixedSize tells RecyclerView that adapter
        // changes do not resize the list itself.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        orderRecycler.setLayoutManager(linearLayoutManager);
        orderRecycler.setHasFixedSize(true);
    }

    /**
     * 找到对应的 View
     */
    private void bindViews() {

        appBarLayout = mRootView.findViewById(R.id.app_bar_layout);
        buyTab = mRootView.findViewById(R.id.bancor_btn_buy_tab);
        sellTab = mRootView.findViewById(R.id.bancor_btn_sell_tab);
        favoriteIcon = mRootView.findViewById(R.id.bancor_favorite_icon);
        klineIcon = mRootView.findViewById(R.id.bancor_kline_icon);

        searchLayout = mRootView.findViewById(R.id.bancor_search_layout);
        pairTitleView = mRootView.findViewById(R.id.bancor_trade_pair_title);
        searchIcon = mRootView.findViewById(R.id.bancor_search_icon);

        limitLabel = mRootView.findViewById(R.id.bancor_label_limit);
        priceInput = mRootView.findViewById(R.id.bancor_price_input);
        stockSymbolLabel = mRootView.findViewById(R.id.bancor_stock_symbol);

        amountLabel = mRootView.findViewById(R.id.bancor_label_amount);
        amountInput = mRootView.findViewById(R.id.bancor_amount_input);

        latestPriceView = mRootView.findViewById(R.id.bancor_latest_price);
        legalPriceView = mRootView.findViewById(R.id.bancor_legal_price);

        actionLabel = mRootView.findViewById(R.id.bancor_label_action);
        amountPreview = mRootView.findViewById(R.id.bancor_amount_preview);
        moneySymbolLabel = mRootView.findViewById(R.id.bancor_quote_symbol);
        legalValueLabel = mRootView.findViewById(R.id.bancor_legal_value);

        totalView = mRootView.findViewById(R.id.bancor_total);
        feeSymbolLabel = mRootView.findViewById(R.id.bancor_fee_symbol);
        balanceView = mRootView.findViewById(R.id.bancor_balance);
        gasFeeView = mRootView.findViewById(R.id.bancor_gas_fee);
        stockNameView = mRootView.findViewById(R.id.bancor_stock_name);

        unitSelector = mRootView.findViewById(R.id.bancor_unit_selector);
        feeView = mRootView.findViewById(R.id.bancor_fee);
        feeLabel = mRootView.findViewById(R.id.bancor_fee_label);
        submitButton = mRootView.findViewById(R.id.bancor_submit);

        orderListButton = mRootView.findViewById(R.id.bancor_order_link);
        orderRecycler = mRootView.findViewById(R.id.bancor_order_list);

        increaseButton = mRootView.findViewById(R.id.bancor_increase_button);
        decreaseButton = mRootView.findViewById(R.id.bancor_decrease_button);
    }

    /**
     * 绑定数据
     */
    @Override
    public void requestDatas() {
        super.requestDatas();

        // A new list is created on each call, and the adapter is bound to that instance;
        // loadHistoryOrders later clears and refills this same list so the adapter sees the
        // change.
        orderItems = new ArrayList<>();
        orderAdapter = new BancorOrderAdapter(getActivity(), orderItems);
        orderRecycler.setAdapter(orderAdapter);

        // Both arguments are read without a null check on getArguments, so the fragment must be
        // created with a bundle holding "tradePair" and "tradeType".
        currentPair = (TradePair) getArguments().getSerializable("tradePair");
        tradeSide   = (TradeType) getArguments().getSerializable("tradeType");

        if (currentPair != null) {
            // switchPair sets the symbols, subscriptions and polling first; the following calls
            // read those symbols. tradingPair is still null here, so updateHeader stops after the
            // labels and updateTabsAndButtons takes its no-data branch.
            switchPair(currentPair);
            updateHeader();
            updateFavoriteIcon();
            updateTabsAndButtons();
            loadLegalUnit();
        }
    }


    /**
     * 绑定点击事件
     */
    @Override
    public void registerListener() {
        super.registerListener();

        // The guard lets registerListener run more than once without EventBus throwing on a second
        // registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        buyTab.setOnClickListener(this);
        sellTab.setOnClickListener(this);
        // Pull-to-refresh is enabled only while the app bar is fully expanded (offset 0); once it
        // collapses, any running refresh is stopped and the gesture disabled so it cannot clash
        // with scrolling.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (verticalOffset >= 0) {
                    mSwipeRefreshLayout.setEnabled(true);
                } else {
                    mSwipeRefreshLayout.setRefreshing(false);
                    mSwipeRefreshLayout.setEnabled(false);
                }
            }
        });

        // Reacts to quantity edits: it changes font size and typeface between hint and value,
        // enables submit only when both inputs have text, cuts excess decimals, and finally
        // recomputes the price bound.
        priceWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable s) {
                String priceText = s.toString();
                if (TextUtils.isEmpty(priceText)) {
                    priceInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                    priceInput.setTypeface(null, Typeface.NORMAL);
                } else {
                    priceInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                    priceInput.setTypeface(FontUtil.getTypeface(AppContext.getContext()));
                }
                if (TextUtils.isEmpty(priceText) || TextUtil.isEmpty(amountInput.getText().toString())) {
                    submitButton.setEnabled(false);
                } else {
                    submitButton.setEnabled(true);
                }
                // With zero precision everything from the dot onward is dropped, for example
                // "12.5" becomes "12". The watcher is removed around setText so the rewrite does
                // not call it again, and style and button state are reapplied for the shortened
                // text.
                if (pricePrecision == 0) {
                    if (priceText.contains(".")) {
                        priceText = priceText.substring(0, priceText.indexOf("."));
                        priceInput.removeTextChangedListener(priceWatcher);
                        priceInput.setText(priceText);
                        priceInput.setSelection(priceInput.length());
                        if (!TextUtils.isEmpty(priceText)) {
                            priceInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                            priceInput.setTypeface(FontUtil.getTypeface(AppContext.getContext()));
                            submitButton.setEnabled(true);
                        } else {
                            priceInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                            priceInput.setTypeface(null, Typeface.NORMAL);
                            submitButton.setEnabled(false);
                        }
                        priceInput.addTextChangedListener(priceWatcher);
                    }
                } else {
                    // With precision 2, "1.2345" gives ".2345" after the dot, whose length 5
                    // exceeds 3, so the text is cut to "1.23"; text with the allowed number of
                    // decimals or fewer is left alone.
                    if (priceText.contains(".")) {
                        String subString = priceText.substring(priceText.indexOf("."));
                        if (subString.length() > pricePrecision + 1) {
                            priceText = priceText.substring(0, priceText.indexOf(".") + pricePrecision + 1);
                            priceInput.removeTextChangedListener(priceWatcher);
                            priceInput.setText(priceText);
                            priceInput.setSelection(priceInput.length());

                            if (!TextUtils.isEmpty(priceText)) {
                                priceInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                                priceInput.setTypeface(FontUtil.getTypeface(AppContext.getContext()));
                                submitButton.setEnabled(true);
                            } else {
                                priceInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                                priceInput.setTypeface(null, Typeface.NORMAL);
                                submitButton.setEnabled(false);
                            }
                            priceInput.addTextChangedListener(priceWatcher);
                        }
                    }
                }
                // Runs on every edit, with the truncated text when a cut happened, so the bound
                // always matches what the field shows.
                updateAmountFromPrice(priceText);
            }
        };

        // Only refreshes the submit state, the total and the fee; it never rewrites amountInput,
        // so updateAmountFromPrice can set that field without any loop.
        amountWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s.toString()) || TextUtil.isEmpty(priceInput.getText().toString())) {
                    submitButton.setEnabled(false);
                } else {
                    submitButton.setEnabled(true);
                }
                updateTotal();
                updateFee();
            }
        };

        increaseButton.setOnClickListener(this);
        decreaseButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        klineIcon.setOnClickListener(this);
        favoriteIcon.setOnClickListener(this);
        unitSelector.setOnClickListener(this);
        searchLayout.setOnClickListener(this);
        searchIcon.setOnClickListener(this);
        orderListButton.setOnClickListener(this);

        amountInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                amountFocused = hasFocus;
            }
        });
        priceInput.addTextChangedListener(priceWatcher);
        amountInput.addTextChangedListener(amountWatcher);

        // Replaces empty text with the hint string and colours it; the setText call fires this
        // watcher once more, but the text is then non-empty and only the colour changes, so it
        // does not recurse further.
        pairTitleView.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s.toString())) {
                    pairTitleView.setText(getString(R.string.please_input_coin));
                    pairTitleView.setTextColor(Color.parseColor("#989aae"));
                } else {
                    pairTitleView.setTextColor(Color.parseColor("#00093e"));
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        // Pairs with the registration in registerListener, so events stop reaching the fragment
        // once its views are gone.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * 增加数量
     */
    private void increaseAmount() {
        String inputAmount = amountInput.getText().toString();
        if (TradeType.SELL.equals(tradeSide)) {
            int compare = BigDecimalUtil.compare(inputAmount, computedAmount);
            if (compare == 0) { return; }
        }
        String newAmount = BigDecimalUtil.toPlainString(BigDecimalUtil.add(inputAmount, amountStep));
        amountInput.setText(newAmount);
        if (amountFocused) {
            amountInput.setSelection(newAmount.length());
        }
    }

    /**
     * 减少数量
     */
    private void decreaseAmount() {
        String inputAmount = amountInput.getText().toString();
        if (TradeType.BUY.equals(tradeSide)) {
            int compare = BigDecimalUtil.compare(inputAmount, computedAmount);
            if (compare == 0) { return; }
        }
        String newAmount = BigDecimalUtil.toPlainString(BigDecimalUtil.sub(inputAmount, amountStep));
        int sign = BigDecimalUtil.compareWithZero(newAmount);
        if (sign < 0) {
            return;
        }
        amountInput.setText(newAmount);
        if (amountFocused) {
            amountInput.setSelection(newAmount.length());
        }
    }

    @Override
    public void onSwipeRefresh() {
        super.onSwipeRefresh();
        startPolling(stockSymbol, moneySymbol);
        loadHistoryOrders(stockSymbol, moneySymbol);
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        BaseDialog dialog;
        switch (v.getId()) {
            case R.id.bancor_favorite_icon:                 // 收藏和取消收藏
                // Rapid repeat taps are ignored; the favourite toggle also waits for the first
                // poll, even though it only changes currentPair.
                if (ClickUtil.isFastClick(v)) { return; }

                if (tradingPair == null) { return; }

                int resId;
                // Toggles the saved state and sets the same two icons that updateFavoriteIcon
                // uses, then posts UpdateCollectEvent so other subscribers can refresh their
                // lists.
                if (CollectManager.isCollected(currentPair)) {
                    CollectManager.removeCollect(currentPair);
                    favoriteIcon.setImageResource(2131231388);
                    resId = R.string.remove_from_custom;
                } else {
                    CollectManager.addCollect(currentPair);
                    favoriteIcon.setImageResource(2131230903);
                    resId = R.string.add_to_custom;
                }
                ToastUtil.show(getString(resId));
                EventBus.getDefault().post(new UpdateCollectEvent());
                break;
            case R.id.bancor_increase_button:               // + 按钮
                increaseAmount();
                break;
            case R.id.bancor_decrease_button:               // - 按钮
                decreaseAmount();
                break;
            case R.id.bancor_btn_buy_tab:                   // 买入 tab
                if (TradeType.BUY.equals(tradeSide)) { return; }
                tradeSide = TradeType.BUY;
                buyTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                sellTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                updateBalanceText();
                updateTabsAndButtons();
                // Setting the quantity to its own text fires priceWatcher, which recomputes the
                // bound with the other side's formula and rounding; the caret is then moved back
                // to the end.
                priceInput.setText(priceInput.getText().toString());
                priceInput.setSelection(priceInput.length());
                break;
            case R.id.bancor_btn_sell_tab:                  // 卖出 tab
                if (TradeType.SELL.equals(tradeSide)) { return; }
                tradeSide = TradeType.SELL;
                buyTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                sellTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                updateBalanceText();
                updateTabsAndButtons();
                // Same re-trigger as for the buy tab, so the sell-side bound replaces the buy-side
                // one.
                priceInput.setText(priceInput.getText().toString());
                priceInput.setSelection(priceInput.length());
                break;
            case R.id.bancor_submit:                        // 提交按钮
                submitOrder();
                break;
            case R.id.bancor_kline_icon:                    // 打开 k 线
                if (ClickUtil.isFastClick(v)) { return; }
                if (isAdded()) {
                    if (currentPair == null) { return; }
                    KLineActivity.Companion.start(getContext(), currentPair);
                }
                break;
            case R.id.bancor_unit_selector:                 // 说明弹窗
                if (isAdded()) {
                    // Shows the fee tips as HTML, rendered through Html.fromHtml with
                    // DialogTagHandler for its custom tags.
                    dialog = new CommonBottomDialog(
                            getString(R.string.tips),
                            Html.fromHtml(getString(R.string.bancor_trade_features_fee_tips), null, new DialogTagHandler()),
                            ""
                    );
                    dialog.show(getChildFragmentManager());
                }
                break;
            case R.id.bancor_search_layout:                 // 点击搜索框
                if (ClickUtil.isFastClick(v)) { return; }
                SearchTradePairDialog searchTradeDialog = new SearchTradePairDialog();
                // A pair picked in the search dialog is saved through CollectManager and passed to
                // the parent fragment's showPair; this assumes the parent is a DexTradeFragment.
                searchTradeDialog.setOnTradePairSelectedListener(new SearchTradePairDialog.TradePairSelectListener() {
                    @Override
                    public void onTradePairSelected(TradePair pair) {
                        DexTradeFragment parentFragment = (DexTradeFragment) getParentFragment();
                        if (parentFragment == null) { return; }
                        if (parentFragment instanceof DexTradeFragment) {
                            CollectManager.saveSelectedPair(pair);
                            parentFragment.showPair(pair);
                        }
                    }
                });
                dialog = searchTradeDialog;
                dialog.show(getChildFragmentManager());
                break;
            case R.id.bancor_search_icon:                   // 点击搜索图标
                if (ClickUtil.isFastClick(v)) { return; }
                if (tradingPair == null) { return; }
                // Fetches all pairs for the current stock and shows them in a popup anchored to
                // the tapped icon.
                showPairPicker(tradingPair.getStock(), v);
                break;
            case R.id.bancor_order_link:                    // 前往委托列表
                if (ClickUtil.isFastClick(v)) { return; }
                OrderActivity.Companion.start(getActivity(), 1);
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBancorDealUpdate(WsBancorDealData.PayloadBean payload) {
        if (payload != null) {
            loadHistoryOrders(stockSymbol, moneySymbol);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCurrenciesUpdate(Map<String, CurrencyItem> currencies) {
        // The rate is taken again for the configured coin instead of from the event map, and only
        // after the first poll has loaded tradingPair.
        if (CheckDataUtil.hasData(currencies) && tradingPair != null) {
            currencyRate = AppContext.getCurrencyItem(DexConfig.getCoin());
            refreshValues();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLegalUnitUpdate(UpdateLegalUnitEvent event) {
        if (event != null) {
            // Reads the new unit first so both legal-value labels are redrawn with it.
            loadLegalUnit();
            refreshValues();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSwitchWallet(SwitchWalletEvent event) {
        // Clearing the quantity resets the bound to the latest price; the refresh then polls with
        // whatever address ApiUtil now returns.
        priceInput.setText("");
        onSwipeRefresh();
    }

    /**
     * 更新余额，根据买入和卖出状态显示对应币种的余额
     */
    private void updateBalanceText() {

        if (tradingPair == null) { return; }

        if (TradeType.BUY.equals(tradeSide)) {
            balanceView.setText(tradingPair.getMoney_balance() + " " + tradingPair.getMoney().toUpperCase());
        } else if (TradeType.SELL.equals(tradeSide)) {
            balanceView.setText(tradingPair.getStock_balance() + " " + tradingPair.getStock().toUpperCase());
        } else {
            return;
        }
    }

    /**
     * 更新计算结果对应的法币估值
     */
    private void updateStockValueText() {
        if (currencyRate != null && tradingPair != null) {
            String cnyTotal = BancorCalculator.INSTANCE.toLegalValue(computedAmount, tradingPair.getCet_price());
            legalValueLabel.setText("≈" + cnyTotal + " " + legalUnit);
        } else {
            legalValueLabel.setText("≈" + "0.00" + " " + legalUnit);
        }
    }

    /**
     * 更新最新价对应的法币估值
     */
    private void updatePriceValueText() {
        if (currencyRate != null && tradingPair != null) {
            String cnyTotal = BancorCalculator.INSTANCE.toLegalValue(latestPrice, tradingPair.getCet_price());
            legalPriceView.setText("≈" + cnyTotal + " " + legalUnit);
        } else {
            legalPriceView.setText("≈" + "0.00" + " " + legalUnit);
        }
    }

    /**
     * 更新收藏按钮样式
     */
    private void updateFavoriteIcon() {
        if (currentPair == null) { return; }

        if (CollectManager.isCollected(currentPair)) {
            favoriteIcon.setImageResource(2131230903);
        } else {
            favoriteIcon.setImageResource(2131231388);
        }
    }

    /**
     * 更新 header 内容
     */
    private void updateHeader() {
        stockNameView.setText(DexConfig.getCoin());
        feeLabel.setText(DexConfig.getCoin());
        currencyRate = AppContext.getCurrencyItem(DexConfig.getCoin());
        pairTitleView.setText(pairName);
        stockSymbolLabel.setText(stockSymbol.toUpperCase());
        moneySymbolLabel.setText(moneySymbol.toUpperCase());
        feeSymbolLabel.setText(moneySymbol.toUpperCase());

        if (tradingPair == null) { return; }

        pricePrecision = Integer.valueOf(tradingPair.getGrain_size());

        if (bancorInfo != null && tradingPair != null) {
            // Runs on every poll, so the latest price, its colour and its legal value follow the
            // pool's current price.
            updateLatestPrice(bancorInfo.getCurrent_price());
        }
    }

    /**
     * 更新 tab 和按钮样式表现
     */
    private void updateTabsAndButtons() {
        if (tradingPair == null) {
            if (TradeType.BUY.equals(tradeSide)) {
                buyTab.setBackgroundResource(2131231101);
                sellTab.setBackgroundResource(0);
                submitButton.setBackgroundResource(2131231179);
                submitButton.setText(getString(R.string.buy_in));
                limitLabel.setText(getString(R.string.bancor_trade_buy_amount));
                amountLabel.setText(getString(R.string.bancor_trade_highest_buy_price));
                actionLabel.setText(getString(R.string.bancor_trade_estimated_buy_price));
            } else if (TradeType.SELL.equals(tradeSide)) {
                buyTab.setBackgroundResource(0);
                sellTab.setBackgroundResource(2131231102);
                submitButton.setBackgroundResource(2131231199);
                submitButton.setText(getString(R.string.sell_out));
                limitLabel.setText(getString(R.string.bancor_trade_sell_amount));
                amountLabel.setText(getString(R.string.bancor_trade_lowest_sell_price));
                actionLabel.setText(getString(R.string.bancor_trade_estimated_sell_price));
            } else { return; }
            return;
        }

        if (TradeType.BUY.equals(tradeSide)) {
            buyTab.setBackgroundResource(2131231101);
            sellTab.setBackgroundResource(0);
            submitButton.setBackgroundResource(2131231179);
            limitLabel.setText(getString(R.string.bancor_trade_buy_amount));
            amountLabel.setText(getString(R.string.bancor_trade_highest_buy_price));
            actionLabel.setText(getString(R.string.bancor_trade_estimated_buy_price));
            balanceView.setText(tradingPair.getMoney_balance() + " " + moneySymbol.toUpperCase());
            submitButton.setText(getString(R.string.buy_in_2, stockSymbol).toUpperCase());
            buyTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            sellTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        } else if (TradeType.SELL.equals(tradeSide)) {
            buyTab.setBackgroundResource(0);
            sellTab.setBackgroundResource(2131231102);
            submitButton.setBackgroundResource(2131231199);
            submitButton.setText(getString(R.string.sell_out));
            limitLabel.setText(getString(R.string.bancor_trade_sell_amount));
            amountLabel.setText(getString(R.string.bancor_trade_lowest_sell_price));
            actionLabel.setText(getString(R.string.bancor_trade_estimated_sell_price));
            balanceView.setText(tradingPair.getStock_balance() + " " + stockSymbol.toUpperCase());
            submitButton.setText(getString(R.string.sell_out_2, stockSymbol.toUpperCase()));
            buyTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            sellTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        }
    }

    /**
     * 更新最新价格
     *
     * @param newPrice 最新价格
     */
    private void updateLatestPrice(String newPrice) {
        String latestPrice = ceilToDigits(newPrice, 4);

        // 切换交易对时重置为前一价格
        if (resetPrice) {
            // The comparison baseline becomes the new pair's previous price, and this happens once
            // per switch.
            String lastPrice = tradingPair.getPrevious_price();
            this.latestPrice = lastPrice;
            resetPrice = false;
        }

        if (TextUtil.isEmpty(this.latestPrice)) {
            latestPriceView.setTextColor(Color.parseColor("#00b3b4"));
        } else {
            int compare = BigDecimalUtil.compare(latestPrice, this.latestPrice);
            if (compare > 0) {
                latestPriceView.setTextColor(Color.parseColor("#00b3b4"));
            } else if (compare < 0) {
                latestPriceView.setTextColor(Color.parseColor("#ef336f"));
            }
        }

        this.latestPrice = BigDecimalUtil.toPlainString(latestPrice);
        latestPriceView.setText(this.latestPrice);

        updatePriceValueText();

        // With no quantity typed, the bound follows the latest price, so it is refreshed whenever
        // the price changes.
        if (TextUtil.isEmpty(priceInput.getText().toString())) {
            updateAmountFromPrice(priceInput.getText().toString());
        }
    }

    /**
     * 根据输入内容更新计算结果
     *
     * @param priceText 输入内容
     */
    private void updateAmountFromPrice(String priceText) {
        if (bancorInfo == null) { return; }
        if (TextUtil.isEmpty(priceText)) {
            computedAmount = latestPrice;
            amountPreview.setText(computedAmount);
            amountInput.setText(computedAmount);
        } else {
            String price = priceText;
            if (".".equals(price)) {
                price = "0";
            }

            String initPrice  = bancorInfo.getInit_price();
            String maxPrice = bancorInfo.getMax_price();
            String maxSupply = bancorInfo.getMax_supply();
            String stockInPool = bancorInfo.getStock_in_pool();
            String maxMoney = bancorInfo.getMax_money();
            // A zero max_money selects the linear formula: rate = (max_price − init_price) /
            // max_supply, and sold = max_supply − stock_in_pool. The average price over the traded
            // quantity is init_price + rate × (sold ± quantity/2).
            int sign = BigDecimalUtil.compareWithZero(maxMoney);
            if (sign == 0) {
                String symbolInPool = BigDecimalUtil.sub(maxSupply, stockInPool);
                String amount;
                // Example: init 1, max 3, supply 1000, pool 600 gives sold 400 and rate 0.002.
                // Buying 100 gives 0.002 × 450 + 1 = 1.9, which is below the cap 0.002 × (400 +
                // 300) + 1 = 2.4, so the bound is 1.9, rounded up.
                if (TradeType.BUY.equals(tradeSide)) {
                    String rate1 = BigDecimalUtil.sub(maxPrice, initPrice);
                    String rate = BigDecimalUtil.div(rate1, maxSupply, 16);

                    String num1 = BigDecimalUtil.add(symbolInPool, BigDecimalUtil.div(price, "2", 16));
                    amount = BigDecimalUtil.mul(rate, num1);

                    String num2 = BigDecimalUtil.add(symbolInPool, BigDecimalUtil.div(stockInPool, "2"), 16);

                    String num3 = BigDecimalUtil.add(BigDecimalUtil.mul(rate, num2), initPrice);

                    amount = BigDecimalUtil.add(amount, initPrice);
                    int compare = BigDecimalUtil.compare(amount, num3);
                    if (compare > 0) {
                        amount = num3;
                    }

                    computedAmount = ceilToDigits(amount, 4);
                    amount = computedAmount;
                    amountPreview.setText(amount);
                    amountInput.setText(amount);
                } else if (TradeType.SELL.equals(tradeSide)) {
                    String rate1 = BigDecimalUtil.sub(maxPrice, initPrice);
                    String rate = BigDecimalUtil.div(rate1, maxSupply, 16);

                    String num1 = BigDecimalUtil.sub(symbolInPool, BigDecimalUtil.div(price, "2", 16));
                    amount = BigDecimalUtil.mul(rate, num1);

                    String num2 = BigDecimalUtil.div(symbolInPool, "2", 16);

                    String num3 = BigDecimalUtil.add(BigDecimalUtil.mul(rate, num2), initPrice);

                    amount = BigDecimalUtil.add(amount, initPrice);
                    int compare = BigDecimalUtil.compare(amount, num3);
                    if (compare < 0) {
                        amount = num3;
                    }
                    computedAmount = floorToDigits(amount, 4);
                    amount = computedAmount;
                    amountPreview.setText(amount);
                    amountInput.setText(amount);
                }
            } else {
                // A non-zero max_money uses BancorCalculator.calcBancorValue with the reserve
                // ratio; selling passes the quantity negated. Buy results are rounded up and sell
                // results down, so the bound is never more favourable to the user than the formula
                // gives.
                String reserveRatio = bancorInfo.getAr();
                String moneyInPool = bancorInfo.getMoney_in_pool();

                String amount;
                if (TradeType.BUY.equals(tradeSide)) {
                    amount = BancorCalculator.INSTANCE.calcBancorValue(price, initPrice, maxPrice, moneyInPool, stockInPool, maxSupply, reserveRatio);
                    computedAmount = ceilToDigits(amount, 4);
                } else if (TradeType.SELL.equals(tradeSide)) {
                    amount = new BigDecimal(price).negate().toPlainString();
                    amount = BancorCalculator.INSTANCE.calcBancorValue(amount, initPrice, maxPrice, moneyInPool, stockInPool, maxSupply, reserveRatio);
                    computedAmount = floorToDigits(amount, 4);
                }

                amountPreview.setText(computedAmount);
                amountInput.setText(computedAmount);
            }
        }

        // These run after every recompute, including the empty-quantity case: legal value, step
        // size and fee all depend on the new computedAmount.
        updateStockValueText();

        updatePriceStep(computedAmount);

        updateFee();
    }

    /**
     * 根据计算结果的精度更新加减步长
     *
     * @param contributedTradeAmount 计算结果
     */
    private void updatePriceStep(String contributedTradeAmount) {

        if (contributedTradeAmount.contains(".")) {
            String subString = contributedTradeAmount.substring(contributedTradeAmount.indexOf(".") + 1);
            int decimalLength = subString.length();
            amountStep =  new BigDecimal("1e-" + decimalLength).toPlainString();
        } else {
            double pos = Math.pow(10, (contributedTradeAmount.length() - 4));
            amountStep =  BigDecimalUtil.toPlainString(String.valueOf(pos));
        }
    }

    /**
     * 更新预计需要交易对手续费
     */
    private void updateFee() {
        if (currentPair == null || gasData == null) { return; }

        String priceText = priceInput.getText().toString();
        String amount = amountInput.getText().toString();
        String totalText = totalView.getText().toString();

        if (TextUtil.isEmpty(priceText) || ".".equals(priceText)) {
            priceText = "0";
        }
        if (TextUtil.isEmpty(totalText)) { }

        if (TextUtil.isEmpty(amount) || ".".equals(amount)) {
            amount = "0";
        }
        estimatedFee = "0";

        // The trade value comes from the pair data and the two inputs; the displayed result is
        // estimatedFee.
        if (CollectManager.isCetPair(currentPair)) {
            String changeAmt = BancorCalculator.INSTANCE.calcTradeValue(tradingPair, amount, priceText);
            estimatedFee = BancorCalculator.INSTANCE.calcFee(changeAmt, gasData);

            int sign = BigDecimalUtil.compareWithZero(amount);

            String feeRate;
            String cetFee = "0";
            if (sign == 0) { } else {
                feeRate = BigDecimalUtil.div("0.01", gasData.getMarket_fee_rate(), 16);
                cetFee = BigDecimalUtil.div(feeRate, amount, 16);
            }

            int compare = BigDecimalUtil.compare(cetFee, "1");

            int length = 0;
            String res;
            BigDecimal decimal;
            if (compare < 0) {
                res = BigDecimalUtil.toPlainString(cetFee);
                String substring = res.substring(res.indexOf(".") + 1);
                for (int i = 0; i < substring.length(); i++) {
                    char charAt = substring.charAt(i);
                    if ("0".equals(String.valueOf(charAt))) { } else {
                        if ("1".equals(String.valueOf(charAt)) && i == substring.length() - 1) {
                            length = i + 1;
                        } else {
                            length = i;
                        }
                        break;
                    }
                }
                decimal = new BigDecimal("1e-" + length);


            } else {
                String integer;
                if (cetFee.contains(".")) {
                    integer = cetFee.substring(0, cetFee.indexOf("."));
                } else {
                    integer = cetFee;
                }
                String num = BigDecimalUtil.sub(integer, "1");
                String num2;
                int sign2 = BigDecimalUtil.compareWithZero(num);
                if (sign2 == 0) {
                    num2 = "1";
                } else {
                    num2 = num;
                }
                num2 = BigDecimalUtil.toPlainString(num2);

                decimal = new BigDecimal("1e" + num2.length());
            }
            res = decimal.toPlainString();

            res = BigDecimalUtil.toPlainString(estimatedFee);
            feeView.setText(res);
        } else {
            String feeRate;
            String cetValue;
            String cetFee;

            // The trade value and fee are computed the same way here for pairs that
            // CollectManager.isCetPair does not match.
            String changeAmt = BancorCalculator.INSTANCE.calcTradeValue(tradingPair, amount, priceText);
            estimatedFee  = BancorCalculator.INSTANCE.calcFee(changeAmt, gasData);

            feeRate = BigDecimalUtil.div("0.01", gasData.getMarket_fee_rate(), 16);
            cetValue = tradingPair.getStock_cet_price();
            cetFee = BigDecimalUtil.div(feeRate, cetValue, 16);

            int compare = BigDecimalUtil.compare(cetFee, "1");

            int length = 0;
            String res;
            BigDecimal decimal;
            if (compare < 0) {
                res = BigDecimalUtil.toPlainString(cetFee);
                String substring = res.substring(res.indexOf(".") + 1);
                for (int i = 0; i < substring.length(); i++) {
                    char charAt = substring.charAt(i);
                    if ("0".equals(String.valueOf(charAt))) { } else {
                        if ("1".equals(String.valueOf(charAt)) && i == substring.length() - 1) {
                            length = i + 1;
                        } else {
                            length = i;
                        }
                        break;
                    }
                }
                decimal = new BigDecimal("1e-" + length);
            } else {
                String integer;
                if (cetFee.contains(".")) {
                    integer = cetFee.substring(0, cetFee.indexOf("."));
                } else {
                    integer = cetFee;
                }
                String num = BigDecimalUtil.sub(integer, "1");
                String num2;
                int sign2 = BigDecimalUtil.compareWithZero(num);
                if (sign2 == 0) {
                    num2 = "1";
                } else {
                    num2 = num;
                }
                num2 = BigDecimalUtil.toPlainString(num2);

                decimal = new BigDecimal("1e" + num2.length());
            }
            res = decimal.toPlainString();

            res = BigDecimalUtil.toPlainString(estimatedFee);
            feeView.setText(res);
        }
    }

    /**
     * 更新计价币种币的总价 仅显示数值
     */
    private void updateTotal() {
        String priceText = priceInput.getText().toString();
        String amount = amountInput.getText().toString();

        if (".".equals(priceText)) {
            priceText = "0";
        }

        if (".".equals(amount)) {
            amount = "0";
        }

        String total = BigDecimalUtil.toPlainString(BigDecimalUtil.mul(priceText, amount, 8));
        totalView.setText(total);
    }

    /**
     * Reads the stored display currency; if none is stored it falls back to CNY for a Chinese
     * locale and USD otherwise.
     */
    public void loadLegalUnit() {
        String defaultLegalUnit;
        if (LanguageUtil.INSTANCE.isChinese()) {
            defaultLegalUnit = "CNY";
        } else {
            defaultLegalUnit = "USD";
        }

        legalUnit = MMKVUtil.getString2("key4LegalUnit", defaultLegalUnit);
    }


    /**
     * 切换交易对
     *
     * @param pair 交易对
     */
    public void switchPair(TradePair pair) {
        LogUtil.INSTANCE.i("BancorTradeFragment", "market = " + pair.getStock() + "/" + pair.getMoney());
        if (currentPair != null) {
            WsManager.getInstance().unsubscribeDeals(currentPair.getStock(), currentPair.getMoney());
        }
        resetPrice = true;

        currentPair = pair;
        priceInput.setText("");
        stockSymbol = pair.getStock();
        moneySymbol = pair.getMoney();
        pairName = stockSymbol.toUpperCase() + "/" + moneySymbol.toUpperCase();
        WsManager.getInstance().subscribeDeals(stockSymbol, moneySymbol);
        needReload = true;

        startPolling(stockSymbol, moneySymbol);
        loadGasData();
        loadHistoryOrders(stockSymbol, moneySymbol);
    }

    /**
     * Same steps as switchPair, but it first sets the side and restyles the tabs with updateTabUi,
     * which needs no pair data.
     */
    public void switchPairAndSide(TradePair pair, TradeType side) {
        LogUtil.INSTANCE.i("BancorTradeFragment", "market = " + pair.getStock() + "/" + pair.getMoney());
        if (currentPair != null) {
            WsManager.getInstance().unsubscribeDeals(currentPair.getStock(), currentPair.getMoney());
        }

        tradeSide = side;
        updateTabUi();

        resetPrice = true;

        currentPair = pair;
        priceInput.setText("");
        stockSymbol = pair.getStock();
        moneySymbol = pair.getMoney();
        pairName = stockSymbol.toUpperCase() + "/" + moneySymbol.toUpperCase();
        WsManager.getInstance().subscribeDeals(stockSymbol, moneySymbol);
        needReload = true;

        startPolling(stockSymbol, moneySymbol);
        loadGasData();
        loadHistoryOrders(stockSymbol, moneySymbol);
    }

    /**
     * 设置 gas
     */
    public void applyGasData(GasData gasData) {
        String max = gasData.getGas_max();
        String min = gasData.getGas_min();

        String num = BigDecimalUtil.div(BigDecimalUtil.sub(max, min), "2", 8);
        num = BigDecimalUtil.add(min, num);
        gasLimit = BigDecimalUtil.mul(gasData.getGas_limit(), num, 8);
        gasLimit = BigDecimalUtil.subZeroAndDot(gasLimit);

        gasFeeView.setText(BigDecimalUtil.formatCoinAmount(gasLimit));
    }

    /**
     * 获取对应精度的向上取整的数
     */
    public String ceilToDigits(String srcString, int digits) {
        double value = Double.valueOf(srcString);
        if (value == 0) { return "0"; }

        double decValue = value;
        if (decValue < 0) {
            decValue = -decValue;
        }
        int exp = (int) Math.ceil(Math.log10(decValue));
        exp = digits - exp;
        double unit = Math.pow(10, exp);
        double result = Math.ceil(value * unit) / unit;
        return BigDecimalUtil.toPlainString(String.valueOf(result));
    }

    /**
     * 获取对应精度的向下取整的数
     */
    public String floorToDigits(String srcString, int digits) {
        double value = Double.valueOf(srcString);
        if (value == 0) { return "0"; }

        double decValue = value;
        if (decValue < 0) {
            decValue = -decValue;
        }
        int exp = (int) Math.ceil(Math.log10(decValue));
        exp = digits - exp;
        double unit = Math.pow(10, exp);
        double result = Math.floor(value * unit) / unit;
        return BigDecimalUtil.toPlainString(String.valueOf(result));
    }

    /**
     * 更新法币估值
     */
    public void refreshValues() {
        updateStockValueText();
        updatePriceValueText();
    }

    /**
     * 每 10 秒更新详情
     */
    private void startPolling(final String stock, final String money) {
        if (pollingDisposable != null) {
            pollingDisposable.dispose();
        }

        Observable<Long> observable = Observable.interval(0, 10, TimeUnit.SECONDS);
        pollingDisposable = observable.compose(ServiceLocator.forProvider(this)).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long aLong) throws Exception {
                if (!TextUtils.isEmpty(ApiUtil.getAddress())) {
                    ServiceLocator.createService(ApiService.class)
                            .getBancorDetail(DexConfig.getCoin().toLowerCase(), stock, money, ApiUtil.getAddress())
                            .compose(ServiceLocator.forProvider(BancorTradeFragment.this))
                            .subscribe(new ServiceLocator.HttpObserver<HttpResult<BancorTradePairData>>(BancorTradeFragment.this) {
                                @Override
                                protected void onError(ApiException responseThrowable) {
                                    onSwipeRefreshComplete();
                                }

                                @Override
                                protected void onSuccess(HttpResult<BancorTradePairData> result) {
                                    onSwipeRefreshComplete();
                                    if (result == null) { return; }

                                    int code = result.getCode();
                                    if (code == 0) {
                                        // Compared with the new stock_in_pool below; "0" is used
                                        // when no earlier pool is known.
                                        String preStockPool = "0";
                                        pairData = result.getData();

                                        if (pairData == null) {
                                            return;
                                        }

                                        if (bancorInfo != null) {
                                            preStockPool = bancorInfo.getStock_in_pool();
                                        }

                                        bancorInfo = pairData.getBancor();
                                        tradingPair = pairData.getTrading_pair();
                                        LogUtil.INSTANCE.d(String.valueOf(pairData));

                                        if (needReload || ((bancorInfo != null) && !bancorInfo.getStock_in_pool().equals(preStockPool))) {
                                            updateAmountFromPrice(priceInput.getText().toString());
                                            needReload = false;
                                        }
                                        updateBalanceText();

                                        updateHeader();

                                        updateFavoriteIcon();

                                        updateTabsAndButtons();

                                        refreshValues();
                                    } else if (code == 218) {
                                        pollingDisposable.dispose();
                                        CollectManager.reset();
                                        ToastUtil.show(result.getMessage());
                                    } else {
                                        ToastUtil.show(result.getMessage());
                                    }
                                }
                            });
                }
            }
        });
    }


    /**
     * Fetches the pairs sharing the given stock; an empty or missing list still opens the popup,
     * with no entries.
     */
    private void showPairPicker(String currency, View view) {
        ServiceLocator.createService(ApiService.class)
                .getPairsByStock(currency)
                .compose(ServiceLocator.forProvider(this))
                .subscribe(new ServiceLocator.HttpObserver<HttpResult<List<TradePair>>>(this) {
                    @Override
                    protected void onError(ApiException responseThrowable) {
                        ToastUtil.show(responseThrowable == null ? "" : responseThrowable.getMessage());
                    }

                    @Override
                    protected void onSuccess(HttpResult<List<TradePair>> result) {
                        if (result == null) { return; }

                        int code = result.getCode();
                        if (code == 0) {
                            List<TradePair> data = new ArrayList<>();
                            List<TradePair> pairs = result.getData();
                            if (CheckDataUtil.hasData(pairs)) {
                                data.addAll(pairs);
                            }
                            showPairPopup(data, view);
                        } else {
                            ToastUtil.show(result.getMessage());
                        }
                    }
                });
    }

    /**
     * Selecting a pair saves it and hands it to the parent DexTradeFragment, as the search dialog
     * does, and then closes the popup.
     */
    private void showPairPopup(List<TradePair> tradePairs, View pointView) {
        PairSelectPopup selectPopup = new PairSelectPopup(getContext(), tradePairs, pointView);
        selectPopup.setOnPairSelectListener(new PairSelectPopup.OnPairSelectListener() {
            @Override
            public void onPairSelected(TradePair pair) {
                DexTradeFragment parentFragment = (DexTradeFragment) getParentFragment();
                if (parentFragment == null) { return; }
                if (parentFragment instanceof DexTradeFragment) {
                    CollectManager.saveSelectedPair(pair);
                    parentFragment.showPair(pair);
                }
                selectPopup.dismiss();
            }
        });
        selectPopup.show(pointView);
    }

    /**
     * Restyles tabs, button and labels from tradeSide alone, like the no-data branch of
     * updateTabsAndButtons, so it can run before a poll has loaded the pair.
     */
    private void updateTabUi() {
        if (TradeType.BUY.equals(tradeSide)) {
            buyTab.setBackgroundResource(2131231101);
            sellTab.setBackgroundResource(0);
            submitButton.setBackgroundResource(2131231179);
            submitButton.setText(getString(R.string.buy_in));
            limitLabel.setText(getString(R.string.bancor_trade_buy_amount));
            amountLabel.setText(getString(R.string.bancor_trade_highest_buy_price));
            actionLabel.setText(getString(R.string.bancor_trade_estimated_buy_price));
        } else if (TradeType.SELL.equals(tradeSide)) {
            buyTab.setBackgroundResource(0);
            sellTab.setBackgroundResource(2131231102);
            submitButton.setBackgroundResource(2131231199);
            submitButton.setText(getString(R.string.sell_out));
            limitLabel.setText(getString(R.string.bancor_trade_sell_amount));
            amountLabel.setText(getString(R.string.bancor_trade_lowest_sell_price));
            actionLabel.setText(getString(R.string.bancor_trade_estimated_sell_price));
        } else { return; }
    }

    /**
     * 执行提交操作
     */
    private void submitOrder() {
        if (tradingPair == null || bancorInfo == null) { return; }

        String priceText = priceInput.getText().toString();
        String computedTradeAmount  = amountPreview.getText().toString();
        String tradeAmount  = amountInput.getText().toString();

        if (TradeType.BUY.equals(tradeSide)) {
            String stockInPool = BigDecimalUtil.toPlainString(bancorInfo.getStock_in_pool());
            String moneyBalance = tradingPair.getMoney_balance();

            int compare = BigDecimalUtil.compare(totalView.getText().toString(), moneyBalance);
            if (compare > 0) {
                ToastUtil.show(getString(R.string.bancor_trade_balance_not_enough, moneySymbol.toUpperCase()));
                return;
            }

            int cmp = BigDecimalUtil.compare(priceText, stockInPool);
            if (cmp > 0) {
                ToastUtil.show(getString(R.string.bancor_trade_beyond_max_buy_amount, stockInPool));
                return;
            }

            int compare2 = BigDecimalUtil.compare(tradeAmount, computedTradeAmount);
            if (compare2 < 0) {
                ToastUtil.show(getString(R.string.bancor_trade_acceptable_highest_buy_price_invalid));
                return;
            }
        } else {
            String stockBalance = BigDecimalUtil.toPlainString(tradingPair.getStock_balance());
            String usableAmount = BigDecimalUtil.sub(bancorInfo.getMax_supply(), bancorInfo.getStock_in_pool());
            usableAmount = BigDecimalUtil.toPlainString(usableAmount);
            int cmp = BigDecimalUtil.compare(priceText, stockBalance);
            if (cmp > 0) {
                ToastUtil.show(getString(R.string.bancor_trade_beyond_max_sell_amount, stockBalance));
                return;
            }
            int cmp2 = BigDecimalUtil.compare(priceText, usableAmount);
            if (cmp2 > 0) {
                ToastUtil.show(getString(R.string.bancor_trade_beyond_max_sell_amount, usableAmount));
                return;
            }
            int compare2 = BigDecimalUtil.compare(tradeAmount, computedTradeAmount);
            if (compare2 > 0) {
                ToastUtil.show(getString(R.string.bancor_trade_acceptable_lowest_sell_price_invalid));
                return;
            }
        }

        if (!hasEnoughBalance()) {
            ToastUtil.show(getString(R.string.cet_can_not_pay_fee, DexConfig.getCoin()));
            return;
        }

        estimateGasAndSubmit(totalView.getText().toString(), priceInput.getText().toString(), amountInput.getText().toString());
    }


    /**
     * 是否有足够的余额支付手续费
     */
    private boolean hasEnoughBalance() {
        if (TradeType.BUY.equals(tradeSide)) {
            String cetBalance = tradingPair.getCet_balance();
            String moneyBalance = tradingPair.getMoney_balance();
            String totalPrice = totalView.getText().toString();

            if (CollectManager.isCetBased(new TradePair(stockSymbol, moneySymbol))) {
                String fee = BigDecimalUtil.add(gasLimit, estimatedFee);
                return BigDecimalUtil.compare(cetBalance, fee) >= 0;
            } else if (CollectManager.isCetPair(new TradePair(stockSymbol, moneySymbol))) {
                String fee = BigDecimalUtil.add(new String[]{totalPrice, gasLimit, estimatedFee});
                return BigDecimalUtil.compare(cetBalance, fee) >= 0;
            } else {
                String fee = BigDecimalUtil.add(gasLimit, estimatedFee);
                return BigDecimalUtil.compare(cetBalance, fee) >= 0;
            }

        } else {
            String price = priceInput.getText().toString();
            String cetBalance = tradingPair.getCet_balance();
            String moneyBalance = tradingPair.getMoney_balance();
            String totalPrice = totalView.getText().toString();

            if (CollectManager.isCetBased(new TradePair(stockSymbol, moneySymbol))) {
                String fee = BigDecimalUtil.add(new String[]{price, gasLimit, estimatedFee});
                return BigDecimalUtil.compare(cetBalance, fee) >= 0;
            } else if (CollectManager.isCetPair(new TradePair(stockSymbol, moneySymbol))) {
                String fee = BigDecimalUtil.add(gasLimit, estimatedFee);
                return BigDecimalUtil.compare(cetBalance, fee) >= 0;
            } else {
                String fee = BigDecimalUtil.add(gasLimit, estimatedFee);
                return BigDecimalUtil.compare(cetBalance, fee) >= 0;
            }
        }
    }

    /**
     * 评估 gas 并且进行提交
     *
     * @param total 总价
     * @param price 单价
     * @param amount 数量
     */
    private void estimateGasAndSubmit(String total, String price, String amount) {
        showProgressDialog(false);
        String stock = tradingPair.getStock();
        String money = tradingPair.getMoney();
        String side = TradeType.BUY.equals(tradeSide) ? "1" : "2";
        ServiceLocator.createService(ApiService.class)
                .estimateGas(DexConfig.getCoin().toLowerCase(), ApiUtil.getAddress(), DexConfig.getDexName(), stock, money, price, side, total)
                .compose(ServiceLocator.forProvider(this))
                .subscribe(new ServiceLocator.HttpObserver<HttpResult<GasData>>(this) {
                    @Override
                    protected void onError(ApiException responseThrowable) {
                        dismissProgressDialog();
                        ToastUtil.show(responseThrowable.getMessage());
                    }

                    @Override
                    protected void onSuccess(HttpResult<GasData> result) {
                        dismissProgressDialog();
                        if (result == null) { return; }

                        int code = result.getCode();
                        if (code == 0) {
                            String newGasLimit = result.getData().getGas_limit();
                            String originGasLimit;
                            String min;
                            String max, temp;

                            if (gasData == null) {
                                originGasLimit = "1";
                            } else {
                                originGasLimit = gasData.getGas_limit();
                            }

                            // The comparison is numeric, so "200000" is greater than "25000" even
                            // though it sorts lower as text.
                            int cmp = BigDecimalUtil.compare(originGasLimit, newGasLimit);
                            if (cmp >= 0) {
                                showConfirmDialog(newGasLimit, total, price, amount);
                            } else {
                                // Without the gas configuration the fee cannot be derived, so it
                                // is requested again and the order waits for the next submit.
                                if (gasData == null) {
                                    loadGasData();
                                    return;
                                }
                                // Same midpoint gas price as applyGasData, applied to the newly
                                // estimated limit.
                                max = gasData.getGas_max();
                                min = gasData.getGas_min();

                                temp = BigDecimalUtil.sub(max, min);
                                temp = BigDecimalUtil.div(temp, "2", 8);
                                temp = BigDecimalUtil.add(min, temp);
                                temp = BigDecimalUtil.mul(newGasLimit, temp, 8);
                                gasLimit = BigDecimalUtil.subZeroAndDot(temp);
                                gasFeeView.setText(BigDecimalUtil.formatCoinAmount(gasLimit));

                                // 判断余额是否足够
                                String cetBalance = tradingPair.getCet_balance();

                                if (hasEnoughBalance()) {
                                    showConfirmDialog(newGasLimit, total, price, amount);
                                } else {
                                    ToastUtil.show(getString(R.string.cet_can_not_pay_fee, DexConfig.getCoin()));
                                }

                            }

                        } else {
                            ToastUtil.show(result.getMessage());
                        }
                    }
                });
    }

    /**
     * 显示确认对话框
     *
     * @param gasLimit gas 限制
     * @param total 总额
     * @param price 单价
     * @param amount 数量
     */
    private void showConfirmDialog(final String gasLimit, final String total, final String price, final String amount) {
        BancorTradeConfirmDialog confirmDialog = new BancorTradeConfirmDialog(
                tradeSide, tradingPair.getStock(),
                tradingPair.getMoney(), amount,
                price, this.gasLimit, estimatedFee
        );
        confirmDialog.setOnConfirmClickListener(new BancorTradeConfirmDialog.OnConfirmClickListener() {
            @Override
            public void onConfirmClick() {
                InputPwdDialog inputPwdDialog = new InputPwdDialog();
                inputPwdDialog.setOnVerifyListener(new InputPwdDialog.PasswordVerifyCallback() {
                    @Override
                    public void onVerify(boolean isValid, String pwd) {
                        onPasswordVerified(isValid, gasLimit, pwd, total, price);
                    }
                });

                inputPwdDialog.show(getChildFragmentManager());
            }
        });
        confirmDialog.show(getChildFragmentManager());
    }

    /**
     * 准备签名
     *
     * @param gasLimit gas 限制
     * @param total 总额
     * @param price 单价
     * @param pwd 密码
     */
    private void prepareOrder(String gasLimit, String total, String price, String pwd) {
        showProgressDialog();
        ServiceLocator.createService(ApiService.class)
                .getAccountData(DexConfig.getCoin().toLowerCase(), ApiUtil.getXWID())
                .compose(ServiceLocator.forProvider(this))
                .subscribe(new ServiceLocator.HttpObserver<HttpResult<AccountData>>(this) {
                    @Override
                    protected void onError(ApiException responseThrowable) {
                        dismissProgressDialog();
                        ToastUtil.show(responseThrowable.getMessage());
                    }

                    @Override
                    protected void onSuccess(HttpResult<AccountData> result) {
                        if (result == null) {
                            dismissProgressDialog();
                            return;
                        }

                        int code = result.getCode();
                        if (code == 0) {
                            AccountData data = result.getData();

                            signOrder(gasLimit, total, price, data, pwd);
                        } else {
                            dismissProgressDialog();
                            ToastUtil.show(result.getMessage());
                        }
                    }
                });
    }


    /**
     * 进行签名操作
     *
     * @param gasLimit gas 限制
     * @param total 总额
     * @param price 单价
     * @param accountData 账户信息
     * @param pwd 密码
     */
    private void signOrder(String gasLimit, String total, String price, AccountData accountData, String pwd) {

        boolean isBuy = TradeType.BUY.equals(tradeSide);
        String money = tradingPair.getMoney();
        String stock = tradingPair.getStock();
        String amount = String.valueOf(BigDecimalUtil.parseDecimal2Sato(total));
        String price1 = String.valueOf(BigDecimalUtil.parseDecimal2Sato(price));
        long gas = Long.valueOf(gasLimit);
        long feeAmount = BigDecimalUtil.parseDecimal2Sato(this.gasLimit);
        long originNum = accountData.getAccount_number();
        String chainId = accountData.getChain_id();
        long sequence = accountData.getSequence();
        String referee = null;

        if (accountData.isNeed_set_referee()) {
            referee = accountData.getWallet_referee();
        }

        CoinSigner.sign(DexConfig.getCoin(), pwd,
                        price1, isBuy, stock, money, amount, feeAmount, gas, originNum, chainId, sequence, referee
                )
                .compose(ServiceLocator.forProvider(this))
                .subscribe(new BaseObserver<Coinex.SigningOutput>(this) {
                    @Override
                    public void onSuccess(Coinex.SigningOutput signingOutput) {
                        if (signingOutput == null) {
                            dismissProgressDialog();
                            ToastUtil.show(getString(R.string.sign_failed));
                            return;
                        }
                        // The signed JSON is sent as Base64 with DEFAULT flags, which wrap the
                        // output into lines.
                        String signedTx = Base64.encodeToString(signingOutput.getJson().getBytes(), Base64.DEFAULT);
                        broadcastSignedTx(signedTx);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        dismissProgressDialog();
                    }
                });
    }

    /**
     * 将签名事件进行广播
     *
     * @param signedTx 签名事件
     */
    private void broadcastSignedTx(String signedTx) {
        String xwid = ApiUtil.getXWID();
        ServiceLocator.createService(TxApi.class)
                .broadcastTx(xwid, DexConfig.getCoin().toLowerCase(), new SignedTxBody(signedTx))
                .compose(ServiceLocator.forProvider(this))
                .subscribe(new ServiceLocator.HttpObserver<HttpResult<SendTxResponse>>(this) {
                    @Override
                    protected void onError(ApiException responseThrowable) {
                        dismissProgressDialog();
                        ToastUtil.show(responseThrowable.getMessage());
                    }

                    @Override
                    protected void onSuccess(HttpResult<SendTxResponse> result) {
                        dismissProgressDialog();
                        if (result == null) { return; }

                        int code = result.getCode();
                        if (code == 0) {
                            ToastUtil.show(getString(R.string.order_success));
                            LogUtil.INSTANCE.d("txId = " + result.getData().getTx_id() + "\n explorerUrl" + result.getData().getExplorer_url());
                            priceInput.setText("");
                            startPolling(tradingPair.getStock(), tradingPair.getMoney());
                            loadGasData();

                            refreshDelayed(2000);
                        } else {
                            ToastUtil.show(result.getMessage());
                        }
                    }
                });
    }

    /**
     * 加载 gas 信息
     */
    private void loadGasData() {
        ServiceLocator.createService(ApiService.class)
                .getGasConfig(DexConfig.getCoin().toLowerCase())
                .compose(ServiceLocator.forProvider(this))
                .subscribe(new ServiceLocator.HttpObserver<HttpResult<GasData>>(this) {
                    @Override
                    protected void onError(ApiException responseThrowable) {
                        ToastUtil.show(responseThrowable.getMessage());
                    }

                    @Override
                    protected void onSuccess(HttpResult<GasData> result) {

                        if (result == null) { return; }

                        int code = result.getCode();
                        if (code == 0) {
                            GasData data = result.getData();
                            if (data != null) {
                                // The gas prices come in the coin's smallest unit; the fee here is in CET.
                                int gasDecimals = AppContext.getCoinConfig(DexConfig.getCoin()).getDecimals();
                                data.setGas_min(BigDecimalUtil.parseCoin2Decimal(data.getGas_min(), gasDecimals));
                                data.setGas_max(BigDecimalUtil.parseCoin2Decimal(data.getGas_max(), gasDecimals));
                                gasData = data;
                                applyGasData(data);
                            }
                        } else {
                            ToastUtil.show(result.getMessage());
                        }
                    }
                });
    }

    /**
     * 加载历史订单数据
     */
    private void loadHistoryOrders(String stock, String money) {
        int page = 1;
        int type = -1;
        int status = 1;
        int limit = 10;
        String xwid = ApiUtil.getXWID();
        String market = stock + "/" + money;

        ServiceLocator.createService(ApiService.class)
                .getHistoryOrders(DexConfig.getCoin().toLowerCase(), xwid, market, page, type, 0, status, limit)
                .compose(ServiceLocator.forProvider(this))
                .subscribe(new ServiceLocator.HttpObserver<HttpResult<HistoryOrderData>>(this) {
                    @Override
                    protected void onError(ApiException responseThrowable) {
                        ToastUtil.show(responseThrowable.getMessage());
                    }

                    @Override
                    protected void onSuccess(HttpResult<HistoryOrderData> result) {
                        if (result == null) { return; }

                        int code = result.getCode();
                        if (code == 0) {
                            List<OrderItem> data = result.getData().getData();
                            if (data != null) {
                                orderItems.clear();
                                orderItems.addAll(data);
                                orderAdapter.notifyDataSetChanged();
                            }
                        } else {
                            ToastUtil.show(result.getMessage());
                        }
                    }
                });
    }


    /**
     * 密码校验通过后准备下单
     *
     * @param isValid 是否有效
     * @param gasLimit gas 限制
     * @param pwd 密码
     * @param total 总量
     * @param price 单价
     */
    private void onPasswordVerified(Boolean isValid, String gasLimit, String pwd, String total, String price) {
        if (isValid) {
            prepareOrder(gasLimit, total, price, pwd);
        }
    }

    /**
     * Posts through submitButton's handler, so the reload runs on the main thread and uses the
     * pair symbols current at that moment.
     */
    private void refreshDelayed(long delayed) {
        long delay = delayed;
        submitButton.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadHistoryOrders(stockSymbol, moneySymbol);
            }
        }, delay);
    }
}
