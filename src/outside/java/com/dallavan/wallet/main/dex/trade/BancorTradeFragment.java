/*
 * Drives a buy/sell form for a pool-priced trading pair. It polls pair and pool data every 10
 * seconds and derives an estimated price, traded volume, fee and minimum amount from the typed
 * amount. A submitted order goes through validation, a gas-limit request, confirmation and
 * password dialogs, account lookup, signing and broadcast. Text watchers chain the recalculation:
 * amount → updateEstimates → price field → updateVolume and updateFee. That chain only yields
 * numbers once polling has filled bancor and tradingPair and fetchGasData has filled gasData.
 * switchPair and switchPairAndType move the websocket subscription and restart polling, gas and
 * history loads, while EventBus handlers refresh legal-currency values, history and the wallet.
 */
package com.dallavan.wallet.main.dex.trade;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import android.graphics.Color;
import android.graphics.Typeface;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.trello.rxlifecycle2.android.FragmentEvent;
import com.dallavan.wallet.R;
import com.dallavan.wallet.api.ApiService;
import com.dallavan.wallet.api.ApiUtil;
import com.dallavan.wallet.api.WalletApi;
import com.walletconnect.ApiException;
import com.walletconnect.ServiceLocator;
import com.dallavan.wallet.base.http.HttpResult;
import com.dallavan.wallet.base.widget.EditTextWithCustomFont;
import com.dallavan.wallet.base.widget.TextWithDrawableView;
import com.dallavan.wallet.base.widget.textview.SimpleTextWatcher;
import com.dallavan.wallet.base.widget.textview.TextViewWithCustomFont;
import com.dallavan.wallet.base.wsmanager.WsManager;
import com.dallavan.wallet.main.event.LegalUnitEvent;
import com.dallavan.wallet.main.create.mnemonic.event.SwitchWalletEvent;
import com.dallavan.wallet.main.dex.DexConfig;
import com.dallavan.wallet.main.dex.TradePairManager;
import com.dallavan.wallet.main.dex.event.CollectChangedEvent;
import com.dallavan.wallet.main.dex.kline.KLineActivity;
import com.dallavan.wallet.main.dex.order.OrderActivity;
import com.dallavan.wallet.main.dex.trade.search.SearchTradePairDialog;
import com.dallavan.wallet.mode.body.transaction.SignedTxBody;
import com.dallavan.wallet.mode.response.dex.order.HistoryOrderData;
import com.dallavan.wallet.mode.response.dex.order.OrderItem;
import com.dallavan.wallet.mode.response.dex.pair.TradePair;
import com.dallavan.wallet.mode.response.dex.trade.BancorTradePairData;
import com.dallavan.wallet.mode.response.dex.trade.GasData;
import com.dallavan.wallet.mode.response.dex.ws.WsBancorDealData;
import com.dallavan.wallet.mode.response.rate.CurrencyItem;
import com.dallavan.wallet.mode.response.transaction.SendTxResponse;
import com.dallavan.wallet.mode.response.transfer.AccountData;
import com.dallavan.wallet.util.AppContext;
import com.dallavan.wallet.util.BigDecimalUtil;
import com.dallavan.wallet.util.ClickUtils;
import com.dallavan.wallet.util.CollectionUtil;
import com.dallavan.wallet.util.FontUtil;
import com.dallavan.wallet.util.SimpleObserver;
import com.dallavan.wallet.util.SpUtil;
import com.dallavan.wallet.util.StringUtil;
import com.dallavan.wallet.util.ToastUtil;
import com.dallavan.wallet.util.locale.LocaleUtil;
import com.dallavan.wallet.util.log.LogUtils;
import com.dallavan.wallet.common.chain.CoinSigner;
import com.dallavan.wallet.util.wallet.WalletUtil;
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
 * Acts as the click listener for all ten clickable views registered in registerListener, and
 * onClick dispatches on their view ids; the base class hooks it overrides (initializeView,
 * requestDatas, registerListener, onSwipeRefresh) set the screen up.
 */
public class BancorTradeFragment extends TradeTabFragment implements View.OnClickListener {

    private TextView buyTab;
    private TextView sellTab;
    private ImageView favoriteIcon;
    private ImageView klineIcon;
    private LinearLayout tradePairLayout;
    private TextWithDrawableView pairSelector;
    private TextView amountLabel;
    private EditTextWithCustomFont amountInput;
    private TextView stockName;
    private TextView acceptablePriceLabel;
    private EditTextWithCustomFont priceInput;
    private TextViewWithCustomFont latestPriceView;
    private TextView latestPriceExchange;
    private TextView estimatedPriceTitle;
    private TextViewWithCustomFont estimatedPriceValue;
    private TextView estimatedPriceUnit;
    private TextView estimatedPriceExchange;
    private TextViewWithCustomFont estimatedVolumeValue;
    private TextView estimatedVolumeUnit;

    private TextView balanceView;
    private TextViewWithCustomFont feeView;
    private TextView feeUnit;
    private TextWithDrawableView feeTipsButton;
    private TextViewWithCustomFont estimatedFeeView;
    private TextView feeSymbol;

    private AppBarLayout appBar;

    private TextViewWithCustomFont submitButton;
    private TextWithDrawableView orderButton;
    private RecyclerView historyList;
    private FrameLayout priceUpButton;
    private FrameLayout priceDownButton;

    private TextWatcher amountWatcher;
    private TextWatcher priceWatcher;

    /**
     * Defaults to BUY, but requestDatas overwrites it from the fragment arguments, and the tab
     * clicks and switchPairAndType change it later.
     */
    private TradeType tradeType = TradeType.BUY;
    private TradePair tradePair;
    private String stockSymbol;
    private String moneySymbol;
    private String pairName;
    /**
     * Replaced on every successful poll; bancor holds the pool parameters that updateEstimates and
     * submitTrade read, and tradingPair holds balances, grain size and conversion prices.
     */
    private BancorTradePairData bancorPair;
    private BancorTradePairData.BancorBean bancor;
    private BancorTradePairData.TradingPairBean tradingPair;
    /**
     * Maximum number of decimals allowed in the amount field, parsed in updatePairHeader; 0 makes
     * the amount watcher cut everything from the dot onward.
     */
    private int grainSize;
    /**
     * Last shown current price; it starts at "0" and is replaced by the pair's previous_price
     * right after a switch, so the first poll colors the price against that. With an empty amount
     * it also becomes the estimated price.
     */
    private String latestPrice = "0";
    /**
     * Written only by updateEstimates; the +/- buttons stop at this value, and submitTrade
     * compares the price field against the text of the estimated-price view.
     */
    private String estimatedPrice;
    /**
     * Always a power of ten, built by updateFee from the fee rate; it stays null until updateFee
     * has run with gasData present.
     */
    private String minAmount; // 最小交易数量
    /**
     * Market fee expressed in the fee coin, set by updateFee; hasEnoughCetForFee adds it to gasFee
     * when checking the fee-coin balance.
     */
    private String estimatedFee;
    private CurrencyItem currencyItem;
    /**
     * Gas limit times the midpoint of the gas price range, normalized; applyGasData sets it, and
     * prepareOrder overwrites it when the server reports a larger limit.
     */
    private String gasFee;
    /**
     * Cached result of fetchGasData; updateFee does nothing while it is null, and prepareOrder
     * refetches it instead of confirming.
     */
    private GasData gasData;
    /**
     * Increment used by the +/- buttons, recomputed from the estimated price's decimals in
     * updatePriceStep.
     */
    private String priceStep;

    /**
     * Tracks focus of the price field so the +/- buttons only move the caret when the user is
     * editing it.
     */
    private boolean priceFocused;
    /**
     * Set by the pair switch methods and cleared by the next successful poll, which forces that
     * poll to recompute the estimates even if the pool stock did not change.
     */
    private boolean pairChanged;
    /**
     * The single live polling subscription; startPolling disposes it before creating the next, and
     * a poll answer with code 218 disposes it.
     */
    private Disposable intervalDisposable;

    // 法币
    private String legalUnit;

    /**
     * The very list handed to the adapter in requestDatas, so loadHistoryOrders must clear and
     * refill it rather than replace the reference.
     */
    private List<OrderItem> orderItems;

    private BancorOrderAdapter orderAdapter;
    /**
     * Set by the switch methods so that updateLatestPrice compares the first price of a new pair
     * with its previous_price instead of the old pair's price.
     */
    private boolean needsPriceReset;


    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_dex_bancor_trade;
    }

    @Override
    protected void initializeView() {
        // The list setup below needs historyList, which bindViews assigns.
        super.initializeView();
        bindViews();

        //初始化orders列表
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        historyList.setLayoutManager(layoutManager);
        historyList.setHasFixedSize(true);
    }

    @Override
    protected void requestDatas() {
        super.requestDatas();

        //初始化data
        orderItems = new ArrayList<>();
        orderAdapter = new BancorOrderAdapter(getActivity(), orderItems);
        historyList.setAdapter(orderAdapter);

        // The pair and the side come from the "tradePair" and "tradeType" arguments; without a
        // pair, nothing is polled until a switch method is called.
        tradePair = (TradePair) getArguments().getSerializable("tradePair");
        tradeType = (TradeType) getArguments().getSerializable("tradeType");
        if (tradePair != null) {
            // Until the first poll answer arrives tradingPair is null. updatePairHeader then only
            // sets symbols and units, and updateBalanceAndButtons only styles the tabs and labels.
            switchPair(tradePair);
            updatePairHeader();
            updateFavoriteIcon();
            updateBalanceAndButtons();
            loadLegalUnit();
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCurrenciesUpdate(Map<String, CurrencyItem> currencies) {
        // An empty or null map ends here; otherwise the map only acts as a trigger, since the
        // currency is read back from AppContext for the configured coin.
        if (!CollectionUtil.isNotEmpty(currencies)) {
            return;
        }

        // Legal values need tradingPair's conversion price, so nothing is refreshed before the
        // first poll.
        if (tradingPair == null) {
            return;
        }

        currencyItem = AppContext.getCurrency(DexConfig.Companion.getCoin());
        refreshPriceViews();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBancorDealUpdate(WsBancorDealData.PayloadBean payloadBean) {
        if (payloadBean != null) {
            loadHistoryOrders(stockSymbol, moneySymbol);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLegalUnitUpdate(LegalUnitEvent legalUnitEvent) {
        if (legalUnitEvent != null) {
            loadLegalUnit();
            // The unit is reloaded from preferences first, because both legal-value texts append
            // legalUnit.
            refreshPriceViews();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSwitchWallet(SwitchWalletEvent event) {
        // Clearing the amount fires the amount watcher and resets the estimate; the swipe refresh
        // path then restarts polling and history for the newly selected address.
        amountInput.setText("");
        onSwipeRefresh();
    }

    @Override
    protected void onSwipeRefresh() {
        super.onSwipeRefresh();
        // Polling restarts with an immediate first tick, so a refresh gets fresh pair data without
        // waiting 10 seconds.
        startPolling(stockSymbol, moneySymbol);
        loadHistoryOrders(stockSymbol, moneySymbol);
    }


    @Override
    protected void registerListener() {
        super.registerListener();

        if (!EventBus.a().b(this)) {
            EventBus.a().a(this);
        }

        buyTab.setOnClickListener(this);
        sellTab.setOnClickListener(this);
        appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
                // An offset of 0 means the app bar is fully expanded; pull-to-refresh is allowed
                // only then, and collapsing also cancels a refresh in progress.
                if (offset >= 0) {
                    mSwipeRefreshLayout.setEnabled(true);
                } else {
                    mSwipeRefreshLayout.setRefreshing(false);
                    mSwipeRefreshLayout.setEnabled(false);
                }
            }
        });

        amountWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                //金额
                String content = editable.toString();
                // An empty field gets the smaller hint style, and any content gets the larger
                // custom font.
                if (TextUtils.isEmpty(content)) {
                    amountInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                    amountInput.setTypeface(null, Typeface.NORMAL);
                } else {
                    amountInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                    amountInput.setTypeface(FontUtil.getTypeface(AppContext.getContext()));
                }

                // Submit is enabled only when both the amount and the price field have text.
                if (TextUtils.isEmpty(content) || StringUtil.isEmpty(priceInput.getText().toString())) {
                    submitButton.setEnabled(false);
                } else {
                    submitButton.setEnabled(true);
                }

                //验证小数
                if (grainSize == 0) {
                    if (content.contains(".")) {
                        content = content.substring(0, content.indexOf("."));
                        // The watcher detaches itself before rewriting the text, so setText does
                        // not re-enter afterTextChanged; `this` re-added below is the same object
                        // as amountWatcher.
                        amountInput.removeTextChangedListener(amountWatcher);
                        amountInput.setText(content);
                        amountInput.setSelection(amountInput.length());
                        if (!TextUtils.isEmpty(content)) {
                            amountInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                            amountInput.setTypeface(FontUtil.getTypeface(AppContext.getContext()));
                            submitButton.setEnabled(true);
                        } else {
                            amountInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                            amountInput.setTypeface(null, Typeface.NORMAL);
                            submitButton.setEnabled(false);
                        }
                        amountInput.addTextChangedListener(this);
                    }
                } else {
                    // Extra decimals are cut: with grainSize 2, "1.2345" has the fraction ".2345"
                    // (5 characters > 3) and becomes "1.23".
                    if (content.contains(".")) {
                        String dot = content.substring(content.indexOf("."));
                        if (dot.length() > (grainSize + 1)) {
                            content = content.substring(0, content.indexOf(".") + grainSize + 1);
                            amountInput.removeTextChangedListener(amountWatcher);
                            amountInput.setText(content);
                            amountInput.setSelection(amountInput.length());
                            if (!TextUtils.isEmpty(content)) {
                                amountInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                                amountInput.setTypeface(FontUtil.getTypeface(AppContext.getContext()));
                                submitButton.setEnabled(true);
                            } else {
                                amountInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                                amountInput.setTypeface(null, Typeface.NORMAL);
                                submitButton.setEnabled(false);
                            }
                            amountInput.addTextChangedListener(this);
                        }
                    }
                }

                // The possibly truncated text drives the estimates, which also rewrites the price
                // field and so triggers the price watcher.
                updateEstimates(content);
            }
        };

        priceWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                final String content = editable.toString();
                // Same enabling rule as the amount watcher, checked from the price side.
                if (TextUtils.isEmpty(content) || StringUtil.isEmpty(amountInput.getText().toString())) {
                    submitButton.setEnabled(false);
                } else {
                    submitButton.setEnabled(true);
                }
                // Volume goes first because updateFee reads the estimated volume text that
                // updateVolume writes.
                updateVolume();
                updateFee();
            }
        };

        priceUpButton.setOnClickListener(this);
        priceDownButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        klineIcon.setOnClickListener(this);
        favoriteIcon.setOnClickListener(this);
        feeTipsButton.setOnClickListener(this);
        tradePairLayout.setOnClickListener(this);
        orderButton.setOnClickListener(this);

        priceInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Read by increasePrice and decreasePrice to decide whether to move the caret.
                priceFocused = hasFocus;
            }
        });

        amountInput.addTextChangedListener(amountWatcher);
        priceInput.addTextChangedListener(priceWatcher);

        pairSelector.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                // An empty selector shows the placeholder text in the hint color, and real text
                // switches to the normal color.
                if (TextUtils.isEmpty(editable.toString())) {
                    pairSelector.setText(getString(R.string.please_input_coin));
                    pairSelector.setTextColor(Color.parseColor("#989aae"));
                } else {
                    pairSelector.setTextColor(Color.parseColor("#00093e"));
                }
            }
        });

    }


    /**
     * Disposing the previous subscription keeps one poll loop per fragment. The interval fires at
     * once and then every 10 seconds, bound to the fragment lifecycle through
     * ServiceLocator.forProvider.
     */
    private void startPolling(final String stockSymbol, final String moneySymbol) {

        if (intervalDisposable != null) {
            intervalDisposable.dispose();
        }

        intervalDisposable = Observable.interval(0, 10, TimeUnit.SECONDS).compose(ServiceLocator.forProvider(this)).subscribe(new Consumer<Long>() {


            @Override
            public void accept(Long aLong) throws Exception {

                // Without a wallet address the tick is skipped, but the loop keeps running and
                // retries on the next tick.
                if (TextUtils.isEmpty(ApiUtil.getAddress())) {
                    return;
                }

                ServiceLocator.createService(ApiService.class)
                        .getBancorTradeInfo(DexConfig.Companion.getCoin().toLowerCase(), stockSymbol, moneySymbol, ApiUtil.getAddress())
                        .compose(ServiceLocator.forProvider(BancorTradeFragment.this))
                        .subscribe(new ServiceLocator.HttpObserver<HttpResult<BancorTradePairData>>(BancorTradeFragment.this) {
                            @Override
                            protected void onSuccess(HttpResult<BancorTradePairData> result) {
                                // Every answer ends a pending swipe refresh, whatever its code.
                                onSwipeRefreshComplete();
                                if (result == null) return;
                                int code = result.getCode();
                                if (code == 0) {
                                    bancorPair = result.getData();

                                    if (bancorPair == null) return;
                                    // The old pool stock is captured before bancor is replaced,
                                    // using "0" on the first poll, so the change check below can
                                    // compare against it.
                                    String oldStockInPool = bancor == null ? "0" : bancor.getStock_in_pool();

                                    bancor = bancorPair.getBancor();
                                    tradingPair = bancorPair.getTrading_pair();
                                    LogUtils.log(bancorPair);

                                    // Estimates are recomputed only after a pair switch or when
                                    // the pool stock moved, because updateEstimates overwrites the
                                    // price field and doing it on every tick would discard the
                                    // user's edited price.
                                    if (pairChanged || (bancor != null && !bancor.getStock_in_pool().equals(oldStockInPool))) {
                                        updateEstimates(amountInput.getText().toString());
                                        // Cleared even when bancor is null, in which case
                                        // updateEstimates returned without computing anything.
                                        pairChanged = false;
                                    }
                                    updateBalanceText();
                                    updatePairHeader();
                                    updateFavoriteIcon();
                                    updateBalanceAndButtons();
                                    refreshPriceViews();

                                } else if (result.getCode() == 218) {
                                    // Code 218 stops this poll loop before
                                    // TradePairManager.handleUnauthorized runs and the server
                                    // message is shown; other non-zero codes only show the message
                                    // and polling continues.
                                    intervalDisposable.dispose();
                                    TradePairManager.Companion.handleUnauthorized();
                                    ToastUtil.show(result.getMessage());
                                } else {
                                    ToastUtil.show(result.getMessage());
                                }
                            }

                            @Override
                            protected void onError(ApiException e) {
                                // A failed poll only ends the refresh indicator; the next tick
                                // tries again.
                                onSwipeRefreshComplete();
                            }

                        });
            }
        });

    }


    /**
     * Asks the server for the gas limit of this exact order. If that limit exceeds the cached one,
     * the gas fee is recomputed and the CET check is repeated before confirming. With no cached
     * gasData the baseline is "1", and a higher limit fetches the gas info again instead of
     * confirming.
     */
    private void prepareOrder(final String stockVolume, final String moneyVolume, final String price) {

        showProgressDialog(false);

        // Symbols come from the polled tradingPair, so this method requires a poll to have
        // succeeded, which submitTrade checks.
        final String stock = tradingPair.getStock();
        final String money = tradingPair.getMoney();
        // The gas request encodes the side as "1" for buy and "2" for sell.
        final String side = TradeType.BUY.equals(tradeType) ? "1" : "2";
        ServiceLocator.createService(ApiService.class)
                .getBancorTradeGas(DexConfig.Companion.getCoin().toLowerCase(), ApiUtil.getAddress(), DexConfig.Companion.getBancorTradeType(), stock, money, moneyVolume, side, stockVolume)
                .compose(ServiceLocator.forProvider(this))
                .subscribe(new ServiceLocator.HttpObserver<HttpResult<GasData>>(BancorTradeFragment.this) {
                    @Override
                    protected void onSuccess(HttpResult<GasData> result) {
                        dismissProgressDialog();
                        if (result == null) return;
                        if (result.getCode() == 0) {
                            final String newGasLimit = result.getData().getGas_limit();
                            String gasLimit = gasData == null ? "1" : gasData.getGas_limit();
                            // A negative result means the server's limit is larger than the cached
                            // one; for example, cached 200000 and new 250000 gives −1.
                            int compare = BigDecimalUtil.compare(gasLimit, newGasLimit);
                            if (compare < 0) {
                                // Without the gas configuration the fee cannot be derived, so it
                                // is requested again and the order waits for the next submit.
                                if (gasData == null) {
                                    fetchGasData();
                                    return;
                                }
                                String maxGas = gasData.getGas_max();
                                String minGas = gasData.getGas_min();
                                String deltaPrice = BigDecimalUtil.sub(maxGas, minGas);
                                // The fee uses the midpoint gas price: with min 2 and max 4 the
                                // midpoint is 3, so a limit of 250000 costs 750000.
                                final String newGasFee = BigDecimalUtil.mulWithScale(newGasLimit,
                                        BigDecimalUtil.add(minGas,
                                                BigDecimalUtil.divWithScale(deltaPrice, "2", 8)), 8);
                                gasFee = BigDecimalUtil.normalize(newGasFee);
                                feeView.setText(BigDecimalUtil.formatDisplay(gasFee));

                                tradingPair.getCet_balance();

                                // The balance check is repeated because gasFee has just grown.
                                if (!hasEnoughCetForFee()) {
                                    ToastUtil.show(getString(R.string.cet_can_not_pay_fee, DexConfig.Companion.getCoin()));
                                    return;
                                }
                                showConfirmDialog(newGasLimit, stockVolume, moneyVolume, price);
                            } else {
                                // When the new limit is equal or smaller, the dialog receives the
                                // new limit while gasFee keeps the value computed from the cached
                                // limit.
                                showConfirmDialog(newGasLimit, stockVolume, moneyVolume, price);
                            }
                        } else {
                            ToastUtil.show(result.getMessage());
                        }
                    }

                    @Override
                    protected void onError(ApiException e) {
                        dismissProgressDialog();
                        ToastUtil.show(e.getMessage());
                    }


                });

    }

    private void showConfirmDialog(final String gasLimit, final String stockVolume, final String moneyVolume, String price) {
        // The dialog shows price, money volume, gasFee and estimatedFee as they are at this
        // moment; confirming opens the password dialog, and the entered password continues the
        // order with the gas limit prepareOrder received.
        BancorTradeConfirmDialog confirmDialog = new BancorTradeConfirmDialog(tradeType, tradingPair.getStock(), tradingPair.getMoney(),
                price, moneyVolume, gasFee, estimatedFee);
        confirmDialog.setOnConfirmClickListener(new BancorTradeConfirmDialog.OnConfirmClickListener() {
            @Override
            public void onConfirmClick() {
                InputPwdDialog inputPwdDialog = new InputPwdDialog();
                inputPwdDialog.setOnPasswordListener(new InputPwdDialog.OnPasswordListener() {
                    @Override
                    public void onPasswordInput(String password) {
                        verifyPasswordAndOrder(gasLimit, password, stockVolume, moneyVolume);
                    }
                });
                inputPwdDialog.show(getChildFragmentManager());
            }
        });
        confirmDialog.show(getChildFragmentManager());
    }

    private void verifyPasswordAndOrder(final String finalGasLimit, final String password, final String stockVolume, final String moneyVolume) {

        // The password check emits one Boolean; the progress dialog opens on subscribe, and the
        // result is handled on the main thread.
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                emitter.onNext(WalletUtil.checkPassword(password));
            }
        }).subscribeOn(Schedulers.b())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        showProgressDialog(false);
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<Boolean>() {
                    @Override
                    public void onNext(Boolean isValid) {
                        // A valid password leaves the progress dialog open; the account lookup,
                        // signing and broadcast steps close it when they finish or fail.
                        if (isValid) {
                            fetchAccountAndOrder(finalGasLimit, stockVolume, moneyVolume, password);
                        } else {
                            dismissProgressDialog();
                            ToastUtil.show(getString(R.string.pwd_error));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        dismissProgressDialog();
                    }
                });

    }

    /**
     * The step is one unit of the last decimal: "12.345" gives "0.001". A whole number of length n
     * gives 10^(n−4): "12345" gives 10 and "12" gives 0.01.
     */
    private void updatePriceStep(String price) {
        if (price.contains(".")) {
            String decimalPart = price.substring(price.indexOf(".") + 1);
            priceStep = new BigDecimal("1e-" + decimalPart.length()).toPlainString();
        } else {
            priceStep = BigDecimalUtil.toPlainString(String.valueOf(Math.pow(10, price.length() - 4)));
        }
    }

    /**
     * Account number, chain id and sequence are fetched fresh for every order because the signer
     * needs the current values.
     */
    private void fetchAccountAndOrder(final String gasLimit, final String stockVolume, final String moneyVolume, final String password) {
        ServiceLocator.createService(ApiService.class)
                .getAccountInfo(DexConfig.Companion.getCoin().toLowerCase(), ApiUtil.getAddress())
                .compose(ServiceLocator.forProvider(this))
                .subscribe(new ServiceLocator.HttpObserver<HttpResult<AccountData>>(this) {
                    @Override
                    protected void onSuccess(HttpResult<AccountData> result) {
                        if (result == null) {
                            dismissProgressDialog();
                            return;
                        }

                        if (result.getCode() == 0) {
                            AccountData accountData = result.getData();
                            signAndBroadcast(gasLimit, stockVolume, moneyVolume, accountData, password);
                        } else {
                            dismissProgressDialog();
                            ToastUtil.show(result.getMessage());
                        }
                    }

                    @Override
                    protected void onError(ApiException e) {
                        dismissProgressDialog();
                        ToastUtil.show(e.getMessage());
                    }
                });
    }

    private void signAndBroadcast(String gasLimit, String stockVolume, String moneyVolume, AccountData account, String password) {
        final boolean isBuy = TradeType.BUY.equals(tradeType);
        final String stock = tradingPair.getStock();
        final String money = tradingPair.getMoney();
        // Amounts are turned into long integers by BigDecimalUtil.toLongAmount before signing.
        final String price = String.valueOf(BigDecimalUtil.toLongAmount(stockVolume));
        final String quantity = String.valueOf(BigDecimalUtil.toLongAmount(moneyVolume));
        final String gasLimitValue = gasLimit;

        // The signed fee is the gasFee field at signing time, converted the same way as the
        // amounts.
        final long gasFee = BigDecimalUtil.toLongAmount(this.gasFee);
        final long accountNumber = account.getAccount_number();
        final String chainId = account.getChain_id();
        final long sequence = account.getSequence();

        // Long.valueOf throws NumberFormatException if the gas limit string is not an integer.
        CoinSigner.signBancorOrder(DexConfig.Companion.getCoin(), password, quantity, isBuy, stock, money, price, gasFee, Long.valueOf(gasLimitValue), accountNumber, chainId, sequence)
                .compose(ServiceLocator.forProvider(this))
                .subscribe(new SimpleObserver<Coinex.SigningOutput>() {
                    @Override
                    public void onNext(Coinex.SigningOutput signingOutput) {
                        if (signingOutput == null) {
                            dismissProgressDialog();
                            ToastUtil.show(getString(R.string.sign_failed));
                            return;
                        }

                        // The signing output's JSON is Base64-encoded and sent as the body of the
                        // broadcast request.
                        String signedTx = Base64.encodeToString(signingOutput.getJson().getBytes(), Base64.DEFAULT);
                        broadcastSignedTx(signedTx);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        dismissProgressDialog();
                    }
                });
    }

    private void broadcastSignedTx(String signedTx) {
        // The wallet address from ApiUtil serves as the token argument of the send request.
        final String token = ApiUtil.getAddress();
        ServiceLocator.createService(WalletApi.class).sendTransaction(token, DexConfig.Companion.getCoin().toLowerCase(), new SignedTxBody(signedTx))
                .compose(ServiceLocator.forProvider(this))
                .subscribe(new ServiceLocator.HttpObserver<HttpResult<SendTxResponse>>(this) {
                    @Override
                    protected void onSuccess(HttpResult<SendTxResponse> result) {
                        dismissProgressDialog();
                        if (result == null) return;
                        // After a successful broadcast, the amount is cleared, polling restarts,
                        // gas data is refetched, and history reloads after 2000 ms.
                        if (result.getCode() == 0) {
                            ToastUtil.show(getString(R.string.order_success));
                            LogUtils.log("txId = " + result.getData().getTx_id() + "\n explorerUrl" + result.getData().getExplorer_url());
                            amountInput.setText("");
                            startPolling(tradingPair.getStock(), tradingPair.getMoney());
                            fetchGasData();
                            refreshLater(2000);
                        } else {
                            ToastUtil.showLong(result.getMessage());
                        }
                    }

                    @Override
                    protected void onError(ApiException e) {
                        dismissProgressDialog();
                        ToastUtil.show(e.getMessage());
                    }

                });
    }

    /**
     * The runnable reads stockSymbol and moneySymbol when it runs, not when it is posted, so a
     * pair switch during the delay loads the new pair's history.
     */
    private void refreshLater(long delayMillis) {
        submitButton.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadHistoryOrders(stockSymbol, moneySymbol);
            }
        }, delayMillis);
    }

    private void loadHistoryOrders(final String stockSymbol, final String moneySymbol) {
        ServiceLocator.createService(ApiService.class)
                .getHistoryOrders(DexConfig.Companion.getCoin().toLowerCase(), ApiUtil.getAddress(), stockSymbol + "/" + moneySymbol, 1, -1, 0, 1, 10)
                .compose(ServiceLocator.forProvider(this))
                .subscribe(new ServiceLocator.HttpObserver<HttpResult<HistoryOrderData>>(this) {
                    @Override
                    protected void onSuccess(HttpResult<HistoryOrderData> result) {

                        if (result == null) {
                            return;
                        }
                        if (result.getCode() == 0) {
                            List<OrderItem> orderData = result.getData().getData();
                            // A null order list leaves the shown history unchanged; otherwise the
                            // shared list is refilled in place so the adapter sees the new rows.
                            if (orderData != null) {
                                orderItems.clear();
                                orderItems.addAll(orderData);
                                orderAdapter.notifyDataSetChanged();
                            }
                        } else {
                            ToastUtil.show(result.getMessage());
                        }

                    }

                    @Override
                    protected void onError(ApiException e) {
                        ToastUtil.show(e.getMessage());
                    }
                });
    }

    private void updateEstimates(String stockVolume) {
        // Nothing is estimated before the first poll supplies pool parameters.
        if (bancor == null) return;
        if (StringUtil.isEmpty(stockVolume)) {
            // With no amount, the estimate falls back to the latest price, and that price is also
            // pushed into the acceptable-price field.
            estimatedPrice = latestPrice;
            estimatedPriceValue.setText(estimatedPrice);
            priceInput.setText(estimatedPrice);
        } else {
            // A lone "." counts as 0 so the decimal arithmetic below gets a number.
            stockVolume = ".".equals(stockVolume) ? "0" : stockVolume;
            String init_price = bancor.getInit_price();
            String max_price = bancor.getMax_price();
            String max_supply = bancor.getMax_supply();
            String stock_in_pool = bancor.getStock_in_pool();
            // Sellable supply is the part of max_supply outside the pool: max 1000 with 600 in the
            // pool leaves 400.
            String sellableSupply = BigDecimalUtil.sub(max_supply, stock_in_pool);

            String result1;
            String result2;
            if (TradeType.BUY.equals(tradeType)) {
                // Buy price is the average along a straight line: slope × (sellable + amount/2) +
                // init. With init 1, max price 2, max supply 1000 and 600 in the pool, the slope
                // is 0.001 and buying 100 gives 0.001 × 450 + 1 = 1.45.
                String slope = BigDecimalUtil.divWithScale(BigDecimalUtil.sub(max_price, init_price), max_supply, 16);
                result1 = BigDecimalUtil.mul(slope, BigDecimalUtil.add(sellableSupply, BigDecimalUtil.divWithScale(stockVolume, "2", 16)));
                result2 = BigDecimalUtil.add(BigDecimalUtil.mul(slope, BigDecimalUtil.addWithScale(sellableSupply, BigDecimalUtil.div(stock_in_pool, "2"), 16)), init_price);

                estimatedPrice = BigDecimalUtil.add(result1, init_price);
                // The buy estimate is capped at the average for buying everything in the pool (1.7
                // in the example), which the formula exceeds only once the amount is larger than
                // stock_in_pool.
                if (BigDecimalUtil.compare(estimatedPrice, result2) > 0) {
                    estimatedPrice = result2;
                }
                // Buy estimates round up to four significant digits and sell estimates round down,
                // so the suggested limit stays on the user's side of the curve.
                estimatedPrice = roundUp(estimatedPrice, 4);
                estimatedPriceValue.setText(estimatedPrice);
                priceInput.setText(estimatedPrice);
            } else if (TradeType.SELL.equals(tradeType)) {
                String slope = BigDecimalUtil.divWithScale(BigDecimalUtil.sub(max_price, init_price), max_supply, 16);
                // Sell price is slope × (sellable − amount/2) + init: in the same example, selling
                // 100 gives 0.001 × 350 + 1 = 1.35.
                result1 = BigDecimalUtil.mul(slope, BigDecimalUtil.sub(sellableSupply, BigDecimalUtil.divWithScale(stockVolume, "2", 16)));
                result2 = BigDecimalUtil.add(BigDecimalUtil.mul(slope, BigDecimalUtil.divWithScale(sellableSupply, "2", 16)), init_price);

                estimatedPrice = BigDecimalUtil.add(result1, init_price);
                // The sell estimate is floored at the average for selling the whole sellable
                // supply (0.001 × 200 + 1 = 1.2); selling 600 would otherwise give 1.1.
                if (BigDecimalUtil.compare(estimatedPrice, result2) < 0) {
                    estimatedPrice = result2;
                }
                estimatedPrice = roundDown(estimatedPrice, 4);
                estimatedPriceValue.setText(estimatedPrice);
                priceInput.setText(estimatedPrice);
            }
        }

        // These follow-ups run for empty and non-empty amounts alike, after the price field has
        // already fired the price watcher.
        updatePriceLegalValue();
        updatePriceStep(estimatedPrice);
        updateFee();
    }

    private void updatePairHeader() {
        // Fee units and the pair label are set even before tradingPair exists.
        feeUnit.setText(DexConfig.Companion.getCoin()); //手续费单位
        feeSymbol.setText(DexConfig.Companion.getCoin());
        currencyItem = AppContext.getCurrency(DexConfig.Companion.getCoin());
        pairSelector.setText(pairName);

        stockName.setText(stockSymbol.toUpperCase());
        estimatedPriceUnit.setText(moneySymbol.toUpperCase());
        estimatedVolumeUnit.setText(moneySymbol.toUpperCase());

        if (tradingPair == null) return;
        // Integer.valueOf throws if the grain size is not an integer string.
        grainSize = Integer.valueOf(tradingPair.getGrain_size());

        if (bancor != null) {
            if (tradingPair != null) {
                // The pool's current price feeds the latest-price display on every poll.
                String currencyPrice = bancor.getCurrent_price();
                updateLatestPrice(currencyPrice);
            }
        }
    }

    private void updateLatestPrice(String currencyPrice) {
        // The price is rounded up to four significant digits before it is shown or compared.
        currencyPrice = roundUp(currencyPrice, 4);
        if (needsPriceReset) {
            // After a switch, the comparison base becomes the new pair's previous_price instead of
            // the last price of the old pair.
            latestPrice = tradingPair.getPrevious_price();
            needsPriceReset = false;
        }
        if (!StringUtil.isEmpty(latestPrice)) {
            // A rise and a fall get different colors; an equal price keeps whatever color is
            // already set, and an empty base uses the rise color.
            int compare = BigDecimalUtil.compare(currencyPrice, latestPrice);
            if (compare > 0) {
                latestPriceView.setTextColor(Color.parseColor("#00b3b4"));
            } else if (compare < 0) {
                latestPriceView.setTextColor(Color.parseColor("#ef336f"));
            }
        } else {
            latestPriceView.setTextColor(Color.parseColor("#00b3b4"));
        }
        // Stored after the comparison so the next poll compares against this value.
        latestPrice = BigDecimalUtil.toPlainString(currencyPrice);
        latestPriceView.setText(latestPrice);
        updateLegalValue();

        // Only with an empty amount does the estimate follow the latest price; a typed amount
        // keeps its own estimate.
        if (StringUtil.isEmpty(amountInput.getText().toString())) {
            updateEstimates(amountInput.getText().toString());
        }
    }

    private void updateFavoriteIcon() {
        if (tradePair == null) return;
        if (TradePairManager.Companion.isCollected(tradePair)) {
            favoriteIcon.setImageResource(R.drawable.collected_icon);
        } else {
            favoriteIcon.setImageResource(R.drawable.white_star);
        }
    }

    private void updateLegalValue() {
        if (currencyItem == null || tradingPair == null) {
            // The fallback text still appends legalUnit, which is null until loadLegalUnit has
            // run.
            latestPriceExchange.setText("≈0.00 " + legalUnit);
            return;
        }

        String usdOfCurrency = currencyItem.getDisplay_close();
        String usdOfStockCoin = tradingPair.getMoney_cet_price();
        String currencyAmount = latestPrice;
        // Legal value = latest price × the money coin's conversion price × the currency's close,
        // rounded to 2 places: 1.5 × 2 × 0.5 gives 1.50.
        String legalValue = BigDecimalUtil.round(BigDecimalUtil.product(new String[]{currencyAmount, usdOfStockCoin, usdOfCurrency}), 2);
        latestPriceExchange.setText("≈" + legalValue + " " + legalUnit);
    }

    private void updateBalanceAndButtons() {

        // Without pair data only the side's styling and labels are set; the balance and the
        // symbol-specific button text need tradingPair.
        if (tradingPair == null) {

            if (TradeType.BUY.equals(tradeType)) {
                buyTab.setBackgroundResource(R.drawable.layer_list_dex_trade_buy_bg);
                sellTab.setBackgroundResource(0);
                submitButton.setBackgroundResource(R.drawable.selector_buy_in_btn);
                submitButton.setText(getString(R.string.buy_in));
                amountLabel.setText(getString(R.string.bancor_trade_buy_amount));
                acceptablePriceLabel.setText(getString(R.string.bancor_trade_highest_buy_price));
                estimatedPriceTitle.setText(getString(R.string.bancor_trade_estimated_buy_price));

            } else if (TradeType.SELL.equals(tradeType)) {
                buyTab.setBackgroundResource(0);
                sellTab.setBackgroundResource(R.drawable.layer_list_dex_trade_sell_bg);
                submitButton.setBackgroundResource(R.drawable.selector_sell_out_btn);
                submitButton.setText(getString(R.string.sell_out));
                amountLabel.setText(getString(R.string.bancor_trade_sell_amount));
                acceptablePriceLabel.setText(getString(R.string.bancor_trade_lowest_sell_price));
                estimatedPriceTitle.setText(getString(R.string.bancor_trade_estimated_sell_price));
            }

            return;
        }

        if (TradeType.BUY.equals(tradeType)) {
            buyTab.setBackgroundResource(R.drawable.layer_list_dex_trade_buy_bg);
            sellTab.setBackgroundResource(0);
            submitButton.setBackgroundResource(R.drawable.selector_buy_in_btn);
            amountLabel.setText(getString(R.string.bancor_trade_buy_amount));
            acceptablePriceLabel.setText(getString(R.string.bancor_trade_highest_buy_price));
            estimatedPriceTitle.setText(getString(R.string.bancor_trade_estimated_buy_price));
            // Buying spends the money coin, so its balance is shown; selling shows the stock
            // balance.
            balanceView.setText(tradingPair.getMoney_balance() + " " + moneySymbol.toUpperCase());
            submitButton.setText(getString(R.string.buy_in_2, stockSymbol).toUpperCase());
            buyTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            sellTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        } else if (TradeType.SELL.equals(tradeType)) {
            buyTab.setBackgroundResource(0);
            sellTab.setBackgroundResource(R.drawable.layer_list_dex_trade_sell_bg);
            submitButton.setBackgroundResource(R.drawable.selector_sell_out_btn);
            submitButton.setText(getString(R.string.sell_out));
            amountLabel.setText(getString(R.string.bancor_trade_sell_amount));
            acceptablePriceLabel.setText(getString(R.string.bancor_trade_lowest_sell_price));
            estimatedPriceTitle.setText(getString(R.string.bancor_trade_estimated_sell_price));
            balanceView.setText(tradingPair.getStock_balance() + " " + stockSymbol.toUpperCase());
            submitButton.setText(getString(R.string.sell_out_2, stockSymbol.toUpperCase()));
            buyTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            sellTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        }


    }


    /**
     * A successful answer replaces the cached gasData and recomputes gasFee; failures or null data
     * keep the previous cache.
     */
    private void fetchGasData() {
        ServiceLocator.createService(ApiService.class)
                .getGasInfo(DexConfig.Companion.getCoin().toLowerCase())
                .compose(ServiceLocator.forProvider(this))
                .subscribe(new ServiceLocator.HttpObserver<HttpResult<GasData>>(this) {
                    @Override
                    protected void onSuccess(HttpResult<GasData> result) {
                        if (result == null) return;
                        if (result.getCode() == 0) {
                            GasData gasData = result.getData();
                            if (gasData != null) {
                                BancorTradeFragment.this.gasData = gasData;
                                applyGasData(gasData);
                            }
                        } else {
                            ToastUtil.show(result.getMessage());
                        }
                    }

                    @Override
                    protected void onError(ApiException e) {
                        ToastUtil.show(e.getMessage());
                    }
                });
    }

    public void applyGasData(GasData gasData) {
        String max = gasData.getGas_max();
        String min = gasData.getGas_min();
        String deltaPrice = BigDecimalUtil.sub(max, min);
        // gasFee = gas_limit × (min + (max − min)/2) at scale 8: a limit of 1000 with min 2 and
        // max 4 gives 3000.
        String gasFee = BigDecimalUtil.mulWithScale(gasData.getGas_limit(),
                BigDecimalUtil.add(min,
                        BigDecimalUtil.divWithScale(deltaPrice, "2", 8)), 8);

        this.gasFee = BigDecimalUtil.normalize(gasFee);
        feeView.setText(BigDecimalUtil.formatDisplay(this.gasFee));
    }

    private void updateBalanceText() {
        if (tradingPair == null) return;
        if (TradeType.BUY.equals(tradeType)) {
            // Same balance rule as updateBalanceAndButtons, but with symbols taken from
            // tradingPair instead of the switched symbols.
            balanceView.setText(tradingPair.getMoney_balance() + " " + tradingPair.getMoney().toUpperCase());
        } else if (TradeType.SELL.equals(tradeType)) {
            balanceView.setText(tradingPair.getStock_balance() + " " + tradingPair.getStock().toUpperCase());
        }
    }


    private void updatePriceLegalValue() {
        if (currencyItem == null || tradingPair == null) {
            estimatedPriceExchange.setText("≈0.00 " + legalUnit);
            return;
        }

        String usdOfCurrency = currencyItem.getDisplay_close();
        String usdOfStockCoin = tradingPair.getMoney_cet_price();
        // Mirrors updateLegalValue, using the estimated price instead of the latest one.
        String currencyAmount = estimatedPrice;
        String legalValue = BigDecimalUtil.round(BigDecimalUtil.product(new String[]{currencyAmount, usdOfStockCoin, usdOfCurrency}), 2);
        estimatedPriceExchange.setText("≈" + legalValue + " " + legalUnit);

    }

    private void updateVolume() {
        String stockValue = amountInput.getText().toString();
        String priceStr = priceInput.getText().toString();
        // A lone "." counts as 0 so the multiplication gets a number.
        stockValue = ".".equals(stockValue) ? "0" : stockValue;
        priceStr = ".".equals(priceStr) ? "0" : priceStr;
        // Volume is amount × price at scale 8: 2 × 1.45 gives 2.9.
        String volumeValue = BigDecimalUtil.mulWithScale(stockValue, priceStr, 8);
        volumeValue = BigDecimalUtil.toPlainString(volumeValue);
        estimatedVolumeValue.setText(volumeValue);
    }


    private void increasePrice() {
        String cur = priceInput.getText().toString();
        // When selling, the price may not be stepped up once it equals the estimate, since
        // submitTrade rejects a sell limit above it.
        if (TradeType.SELL.equals(tradeType) && BigDecimalUtil.compare(cur, estimatedPrice) == 0) {
            return;
        }
        cur = BigDecimalUtil.toPlainString(BigDecimalUtil.add(cur, priceStep));
        priceInput.setText(cur);
        if (priceFocused) {
            priceInput.setSelection(cur.length());
        }
    }

    private void decreasePrice() {
        String cur = priceInput.getText().toString();
        // When buying, the price may not be stepped down once it equals the estimate, since
        // submitTrade rejects a buy limit below it.
        if (TradeType.BUY.equals(tradeType) && BigDecimalUtil.compare(cur, estimatedPrice) == 0) {
            return;
        }

        cur = BigDecimalUtil.toPlainString(BigDecimalUtil.sub(cur, priceStep));
        // A step that would go below zero is ignored and leaves the field unchanged.
        if (BigDecimalUtil.signum(cur) < 0) {
            return;
        }
        priceInput.setText(cur);
        if (priceFocused) {
            priceInput.setSelection(cur.length());
        }
    }

    private void updateFee() {
        if (tradePair == null) return;
        if (gasData == null) return;

        String stockVolume = amountInput.getText().toString();
        String price = priceInput.getText().toString();
        String volumeMoney = estimatedVolumeValue.getText().toString();

        // Empty fields and a lone "." count as 0.
        stockVolume = StringUtil.isEmpty(stockVolume) || ".".equals(stockVolume) ? "0" : stockVolume;
        volumeMoney = StringUtil.isEmpty(volumeMoney) ? "0" : volumeMoney;
        price = StringUtil.isEmpty(price) || ".".equals(price) ? "0" : price;
        String valueBasedOnCET = "0";
        String feeRate = "0";
        estimatedFee = valueBasedOnCET;
        // Pairs whose money side is the fee coin take the fee from the money volume (volume ×
        // market_fee_rate); others convert the stock amount through stock_cet_price first.
        if (TradePairManager.Companion.isMoneyCet(tradePair)) {
            valueBasedOnCET = BigDecimalUtil.mul(volumeMoney, gasData.getMarket_fee_rate());
            estimatedFee = valueBasedOnCET;
            if (BigDecimalUtil.signum(price) != 0) {
                // feeRate here is the smallest amount whose fee reaches 0.01 of the fee coin: 0.01
                // / rate / price. A rate of 0.002 at price 5 gives 1. A zero price leaves feeRate
                // at "0", which later yields a minimum of 1.
                feeRate = BigDecimalUtil.divWithScale("0.01", gasData.getMarket_fee_rate(), 16);
                feeRate = BigDecimalUtil.divWithScale(feeRate, price, 16);
            }
        } else {
            if (tradingPair == null) return;
            valueBasedOnCET = BigDecimalUtil.mulAll(new String[]{stockVolume, tradingPair.getStock_cet_price(), gasData.getMarket_fee_rate()});
            estimatedFee = valueBasedOnCET;
            feeRate = BigDecimalUtil.divWithScale("0.01", gasData.getMarket_fee_rate(), 16);
            feeRate = BigDecimalUtil.divWithScale(feeRate, tradingPair.getStock_cet_price(), 16);
        }
        // Below 1, the minimum is a power of ten taken from the first non-zero decimal. "0.0025"
        // has '2' at index 2 and gives 0.01. When that digit is a final '1', one more place is
        // used, so "0.01" also gives 0.01.
        if (BigDecimalUtil.compare(feeRate, "1") < 0) {
            feeRate = BigDecimalUtil.toPlainString(feeRate);
            String decimalPart = feeRate.substring(feeRate.indexOf(".") + 1);
            int pos = 0;
            for (int i = 0; i < decimalPart.length(); i++) {
                String subStr = String.valueOf(decimalPart.charAt(i));
                if (!"0".equals(subStr)) {
                    if ("1".equals(subStr) && i == decimalPart.length() - 1) {
                        pos = i + 1;
                    } else {
                        pos = i;
                    }
                    break;
                }
            }
            minAmount = new BigDecimal("1e-" + pos).toPlainString();
        } else {
            // At 1 or more, the integer part minus 1 sets the digit count: 250.3 → 249 → 1000. A
            // result of 0 is counted as "1", so a rate of 1 gives 10.
            feeRate = feeRate.contains(".") ? feeRate.substring(0, feeRate.indexOf(".")) : feeRate;
            feeRate = BigDecimalUtil.toPlainString(BigDecimalUtil.sub(feeRate, "1"));
            feeRate = BigDecimalUtil.signum(feeRate) == 0 ? "1" : feeRate;
            minAmount = new BigDecimal("1e" + feeRate.length()).toPlainString();
        }
        // Only the fee is shown; minAmount is checked later, when the order is submitted.
        estimatedFeeView.setText(BigDecimalUtil.toPlainString(estimatedFee));
    }

    private void submitTrade() {
        if (tradingPair == null) return;
        if (bancor == null) return;
        String stock = amountInput.getText().toString();
        // Amounts below minAmount are rejected before any balance check.
        if (BigDecimalUtil.compare(stock, minAmount) < 0) {
            ToastUtil.show(getString(R.string.bancor_trade_limit_amount, minAmount));
            return;
        }
        String current = estimatedPriceValue.getText().toString();
        String itemPrice = priceInput.getText().toString();
        if (TradeType.BUY.equals(tradeType)) {
            String max_can_buy = BigDecimalUtil.toPlainString(bancor.getStock_in_pool()); //可买量
            String balance = tradingPair.getMoney_balance();
            String volume = estimatedVolumeValue.getText().toString();
            // For buys, the checks run in order: the volume must fit the money balance, the amount
            // must not exceed the pool stock, and the limit price must not be below the estimated
            // price.
            int compare = BigDecimalUtil.compare(volume, balance);
            if (compare > 0) {
                ToastUtil.show(getString(R.string.bancor_trade_balance_not_enough, moneySymbol.toUpperCase()));
                return;
            }
            if (BigDecimalUtil.compare(stock, max_can_buy) > 0) {
                ToastUtil.show(getString(R.string.bancor_trade_beyond_max_buy_amount, max_can_buy));
                return;
            } else if (BigDecimalUtil.compare(itemPrice, current) < 0) {
                ToastUtil.show(getString(R.string.bancor_trade_acceptable_highest_buy_price_invalid));
                return;
            }
        } else {
            String balance = BigDecimalUtil.toPlainString(tradingPair.getStock_balance());    //持有量
            // Sellable amount is capped both by the user's stock balance and by max_supply −
            // stock_in_pool; the limit price may not exceed the estimate.
            String max_can_sell = BigDecimalUtil.toPlainString(BigDecimalUtil.sub(bancor.getMax_supply(), bancor.getStock_in_pool())); //最大可卖
            if (BigDecimalUtil.compare(stock, balance) > 0) {
                ToastUtil.show(getString(R.string.bancor_trade_beyond_max_sell_amount, balance));
                return;
            } else if (BigDecimalUtil.compare(stock, max_can_sell) > 0) {
                ToastUtil.show(getString(R.string.bancor_trade_beyond_max_sell_amount, max_can_sell));
                return;
            } else if (BigDecimalUtil.compare(itemPrice, current) > 0) {
                ToastUtil.show(getString(R.string.bancor_trade_acceptable_lowest_sell_price_invalid));
                return;
            }
        }

        if (!hasEnoughCetForFee()) {
            ToastUtil.show(getString(R.string.cet_can_not_pay_fee, DexConfig.Companion.getCoin()));
            return;
        }
        // The order continues through the gas request; this call passes the estimated volume first
        // and the typed amount second.
        prepareOrder(estimatedVolumeValue.getText().toString(), amountInput.getText().toString(), priceInput.getText().toString());

    }

    private boolean hasEnoughCetForFee() {
        if (TradeType.BUY.equals(tradeType)) {
            String cetBalance = tradingPair.getCet_balance();
            tradingPair.getMoney_balance();
            String volume = estimatedVolumeValue.getText().toString();
            // When buying, the fee coin must cover gasFee + estimatedFee, plus the money volume if
            // the money side is the fee coin itself.
            boolean result = TradePairManager.Companion.isStockCet(new TradePair(stockSymbol, moneySymbol))
                    ? BigDecimalUtil.compare(cetBalance, BigDecimalUtil.add(gasFee, estimatedFee)) < 0
                    : TradePairManager.Companion.isMoneyCet(new TradePair(stockSymbol, moneySymbol))
                    ? BigDecimalUtil.compare(cetBalance, BigDecimalUtil.addAll(new String[]{volume, gasFee, estimatedFee})) < 0
                    : BigDecimalUtil.compare(cetBalance, BigDecimalUtil.add(gasFee, estimatedFee)) < 0;
            if (result) return false;
        } else {
            String stock = amountInput.getText().toString();
            String cetBalance = tradingPair.getCet_balance();
            tradingPair.getMoney_balance();
            estimatedVolumeValue.getText().toString();
            // When selling, the fee coin must cover gasFee + estimatedFee, plus the sold amount if
            // the stock side is the fee coin itself.
            boolean result =
                    TradePairManager.Companion.isStockCet(new TradePair(stockSymbol, moneySymbol))
                            ? BigDecimalUtil.compare(cetBalance, BigDecimalUtil.addAll(new String[]{
                            stock, gasFee, estimatedFee
                    })) < 0
                            :

                            TradePairManager.Companion.isMoneyCet(new TradePair(stockSymbol, moneySymbol))
                                    ? BigDecimalUtil.compare(cetBalance, BigDecimalUtil.add(gasFee, estimatedFee)) < 0
                                    :
                                    BigDecimalUtil.compare(cetBalance, BigDecimalUtil.add(gasFee, estimatedFee)) < 0; //默认
            if (result) return false;
        }
        return true;

    }

    /**
     * Rounds up to `cursor` significant digits using doubles: 123.456 with 4 gives pow = 4 − 3 = 1
     * and ceil(1234.56)/10 = 123.5; 0.012345 gives pow 5 and 0.01235. Zero returns "0", and a
     * non-numeric string throws NumberFormatException.
     */
    public String roundUp(String value, int cursor) {
        final double number = Double.valueOf(value);
        if (number == 0d) return "0";
        double pow = cursor - (int) Math.ceil(Math.log10(number < 0 ? -number : number));
        double rounded = Math.ceil(number * Math.pow(10, pow)) / Math.pow(10, pow);
        return BigDecimalUtil.toPlainString(String.valueOf(rounded));
    }

    /**
     * Same digit logic as roundUp but with floor: 123.456 with 4 gives 123.4.
     */
    public String roundDown(String value, int cursor) {
        final double number = Double.valueOf(value);
        if (number == 0d) return "0";
        double pow = cursor - (int) Math.ceil(Math.log10(number < 0 ? -number : number));
        double rounded = Math.floor(number * Math.pow(10, pow)) / Math.pow(10, pow);
        return BigDecimalUtil.toPlainString(String.valueOf(rounded));
    }

    public void switchPair(TradePair tradePair) {
        LogUtils.d("BancorTradeFragment", "market = " + tradePair.getStock() + "/" + tradePair.getMoney());
        // The old pair's websocket subscription is dropped before the field is overwritten, since
        // afterwards its symbols are gone.
        if (this.tradePair != null) {
            WsManager.getInstance().unsubscribe(this.tradePair.getStock(), this.tradePair.getMoney()); //解除订阅旧交易对
        }
        needsPriceReset = true;
        this.tradePair = tradePair;

        // Clearing the amount runs the amount watcher against the old pool data; the pairChanged
        // flag set below makes the next poll recompute with the new pool.
        amountInput.setText("");

        stockSymbol = tradePair.getStock();
        moneySymbol = tradePair.getMoney();
        pairName = stockSymbol.toUpperCase() + "/" + moneySymbol.toUpperCase();

        WsManager.getInstance().subscribe(stockSymbol, moneySymbol);
        pairChanged = true;

        // The new pair gets its own poll loop, a fresh gas fetch and its order history
        // immediately.
        startPolling(stockSymbol, moneySymbol);
        fetchGasData();
        loadHistoryOrders(stockSymbol, moneySymbol);
    }

    public void switchPairAndType(TradePair tradePair, TradeType tradeType) {

        LogUtils.d("BancorTradeFragment", "market = " + tradePair.getStock() + "/" + tradePair.getMoney());
        if (this.tradePair != null) {
            WsManager.getInstance().unsubscribe(this.tradePair.getStock(), this.tradePair.getMoney()); //解除订阅旧交易对
        }

        // The side and tab styling change before the amount is cleared, so the watcher's
        // recalculation already uses the new side.
        this.tradeType = tradeType;
        updateTabStyle();
        needsPriceReset = true;
        this.tradePair = tradePair;
        amountInput.setText("");
        stockSymbol = tradePair.getStock();
        moneySymbol = tradePair.getMoney();
        pairName = stockSymbol.toUpperCase() + "/" + moneySymbol.toUpperCase();

        WsManager.getInstance().subscribe(stockSymbol, moneySymbol);
        pairChanged = true;

        startPolling(stockSymbol, moneySymbol);
        fetchGasData();
        loadHistoryOrders(stockSymbol, moneySymbol);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_trade_pair:
                if (ClickUtils.isFastClick(view)) {
                    return;
                }
                // The chosen pair is saved and handed to the parent DexTradeFragment's selectPair;
                // this fragment does not switch itself here.
                SearchTradePairDialog dialog = new SearchTradePairDialog();
                dialog.setOnTradePairSelectedListener(new SearchTradePairDialog.OnTradePairSelectedListener() {
                    @Override
                    public void onTradePairSelected(TradePair tradePair) {
                        DexTradeFragment parentFrag = (DexTradeFragment) getParentFragment();
                        if (parentFrag != null && parentFrag instanceof DexTradeFragment) {
                            TradePairManager.Companion.saveSelectedPair(tradePair);
                            parentFrag.selectPair(tradePair);
                        }
                    }
                });
                dialog.show(getChildFragmentManager());
                break;
            case R.id.tx_buy_tab:
                // Repeated clicks on the active tab do nothing.
                if (TradeType.BUY.equals(tradeType)) return;
                tradeType = TradeType.BUY;
                buyTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                sellTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                updateBalanceText();
                updateBalanceAndButtons();
                // Re-setting the same text fires the amount watcher, which recomputes estimates,
                // volume and fee for the new side.
                amountInput.setText(amountInput.getText().toString());
                amountInput.setSelection(amountInput.length());
                break;
            case R.id.tx_sell_tab:
                if (TradeType.SELL.equals(tradeType)) return;
                tradeType = TradeType.SELL;
                buyTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                sellTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                updateBalanceText();
                updateBalanceAndButtons();
                amountInput.setText(amountInput.getText().toString());
                amountInput.setSelection(amountInput.length());
                break;
            case R.id.btn_price_add:
                increasePrice();
                break;
            case R.id.btn_price_minus:
                decreasePrice();
                break;
            case R.id.submit:
                submitTrade();
                break;
            case R.id.ib_favorite:
                if (ClickUtils.isFastClick(view)) {
                    return;
                }
                // Toggling needs a completed poll, although the collection itself is keyed by
                // tradePair.
                if (tradingPair == null) return;
                if (TradePairManager.Companion.isCollected(tradePair)) {
                    TradePairManager.Companion.removeCollected(tradePair);
                    favoriteIcon.setImageResource(R.drawable.white_star);
                    ToastUtil.show(getString(R.string.remove_from_custom));
                } else {
                    TradePairManager.Companion.addCollected(tradePair);
                    favoriteIcon.setImageResource(R.drawable.collected_icon);
                    ToastUtil.show(getString(R.string.add_to_custom));
                }
                EventBus.a().d(new CollectChangedEvent());
                break;
            case R.id.ib_klinechart:
                if (ClickUtils.isFastClick(view)) {
                    return;
                }
                // Opening the chart needs an attached fragment and a selected pair.
                if (!isAdded()) return;
                if (tradePair == null) return;
                KLineActivity.Companion.start(getContext(), tradePair);
                break;
            case R.id.tx_history_order:
                if (ClickUtils.isFastClick(view)) {
                    return;
                }
                OrderActivity.Companion.start(getActivity(), 1);
                break;
            case R.id.order_fee_tips:
                if (!isAdded()) return;
                int[] pos = new int[2];
                view.getLocationOnScreen(pos);
                // The fee explanation pops up as a dropdown anchored below the tips button.
                DropdownPopup popup = new DropdownPopup(getContext());
                popup.setContent(getString(R.string.bancor_trade_features_fee_tips));
                popup.showAsDropDown(view);
                break;
        }
    }

    /**
     * Styling only, with no balance, so it can run before any pair data has loaded.
     */
    private void updateTabStyle() {
        if (TradeType.BUY.equals(tradeType)) {
            buyTab.setBackgroundResource(R.drawable.layer_list_dex_trade_buy_bg);
            sellTab.setBackgroundResource(0);
            submitButton.setBackgroundResource(R.drawable.selector_buy_in_btn);
            submitButton.setText(getString(R.string.buy_in));
            amountLabel.setText(getString(R.string.bancor_trade_buy_amount));
            acceptablePriceLabel.setText(getString(R.string.bancor_trade_highest_buy_price));
            estimatedPriceTitle.setText(getString(R.string.bancor_trade_estimated_buy_price));
        } else if (TradeType.SELL.equals(tradeType)) {
            buyTab.setBackgroundResource(0);
            sellTab.setBackgroundResource(R.drawable.layer_list_dex_trade_sell_bg);
            submitButton.setBackgroundResource(R.drawable.selector_sell_out_btn);
            submitButton.setText(getString(R.string.sell_out));
            amountLabel.setText(getString(R.string.bancor_trade_sell_amount));
            acceptablePriceLabel.setText(getString(R.string.bancor_trade_lowest_sell_price));
            estimatedPriceTitle.setText(getString(R.string.bancor_trade_estimated_sell_price));
        }
    }

    public void loadLegalUnit() {
        // The unit is read from the "key4LegalUnit" preference, defaulting to CNY under a Chinese
        // locale and to USD otherwise.
        String defaultUnit = LocaleUtil.isChinese() ? "CNY" : "USD";
        legalUnit = SpUtil.getInstance(AppContext.getContext()).getPreferences().getString("key4LegalUnit", defaultUnit);
    }

    public void refreshPriceViews() {
        // Recomputes both legal-currency texts, for the estimated and the latest price.
        updatePriceLegalValue();
        updateLegalValue();
    }

    /**
     * Assigns every view field from mRootView, so every method that touches a view needs this to
     * have run first.
     */
    private void bindViews() {
        appBar = mRootView.findViewById(R.id.app_bar);
        buyTab = mRootView.findViewById(R.id.tx_buy_tab);
        sellTab = mRootView.findViewById(R.id.tx_sell_tab);
        favoriteIcon = mRootView.findViewById(R.id.ib_favorite);
        klineIcon = mRootView.findViewById(R.id.ib_klinechart);
        tradePairLayout = mRootView.findViewById(R.id.ll_trade_pair);
        pairSelector = mRootView.findViewById(R.id.tx_trade_pair_selector);
        amountLabel = mRootView.findViewById(R.id.tx_item_amount);
        amountInput = mRootView.findViewById(R.id.et_item_amount);
        stockName = mRootView.findViewById(R.id.tx_stock_name);
        acceptablePriceLabel = mRootView.findViewById(R.id.tx_acceptable_price);
        priceInput = mRootView.findViewById(R.id.et_acceptable_price);
        latestPriceView = mRootView.findViewById(R.id.tx_latest_price);
        latestPriceExchange = mRootView.findViewById(R.id.tx_latest_price_exchange);
        estimatedPriceTitle = mRootView.findViewById(R.id.tx_estimated_price_title);
        estimatedPriceValue = mRootView.findViewById(R.id.tx_estimated_price_value);
        estimatedPriceUnit = mRootView.findViewById(R.id.tx_estimated_price_unit);
        estimatedPriceExchange = mRootView.findViewById(R.id.tx_estimated_price_exchange);
        estimatedVolumeValue = mRootView.findViewById(R.id.tx_estimated_trade_volume_value);
        estimatedVolumeUnit = mRootView.findViewById(R.id.tx_estimated_trade_volume_unit);

        balanceView = mRootView.findViewById(R.id.tx_available_balance);
        feeView = mRootView.findViewById(R.id.tx_maximum_expense);
        feeUnit = mRootView.findViewById(R.id.tx_maximum_expense_cet);
        feeTipsButton = mRootView.findViewById(R.id.order_fee_tips);
        estimatedFeeView = mRootView.findViewById(R.id.tx_maintenance_expense);
        feeSymbol = mRootView.findViewById(R.id.tx_maintenance_expense_cet);

        submitButton = mRootView.findViewById(R.id.submit);
        orderButton = mRootView.findViewById(R.id.tx_history_order);
        historyList = mRootView.findViewById(R.id.rv_history_delegate);
        priceUpButton = mRootView.findViewById(R.id.btn_price_add);
        priceDownButton = mRootView.findViewById(R.id.btn_price_minus);
    }

}
