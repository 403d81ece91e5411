/*
 * Shows the fee breakdown for a DEX order in a dialog and lets the user step the order's retain
 * date through five fixed slots, then reports the choice when the dialog closes. requestDatas
 * loads the coin, legal unit, currency and coin config, and snaps selectedDate onto a slot. It
 * then runs updateCombinationFee, updateRetainFee and updateFeeViews in that order, because the
 * last one sums the fee fields the first two write. The add and sub buttons move selectedDate
 * between slots and recompute only the retain fee and the totals, while an EventBus currency
 * update recomputes all three. The fee strings and selectedDate are state shared with onDismiss,
 * which passes them to the FeesConfirmListener.
 */
package com.dallavan.wallet.main.dex.trade;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;


import com.dallavan.wallet.R;
import com.dallavan.wallet.base.widget.dialog.base.BaseDialog;
import com.dallavan.wallet.base.widget.dialog.base.DialogPaddingParams;
import com.dallavan.wallet.base.widget.textview.TextViewWithCustomFont;
import com.dallavan.wallet.main.find.dex.CollectManager;
import com.dallavan.wallet.main.find.dex.DexConfig;
import com.dallavan.wallet.main.find.dex.trade.TradeType;
import com.dallavan.wallet.model.response.dex.pair.TradePair;
import com.dallavan.wallet.mode.response.dex.trade.GasData;
import com.dallavan.wallet.mode.response.dex.trade.TradePairData;
import com.dallavan.wallet.model.response.rate.CurrencyItem;
import com.dallavan.wallet.util.AppContext;
import com.dallavan.wallet.util.BigDecimalUtil;
import com.dallavan.wallet.util.CheckDataUtil;
import com.dallavan.wallet.util.LogUtil;
import com.dallavan.wallet.util.ScreenUtil;
import com.dallavan.wallet.util.TimeUtil;
import com.dallavan.wallet.util.UnitUtil;
import com.dallavan.wallet.util.wallet.coin.CoinConfigInfo;

import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@SuppressLint("ValidFragment")
public final class SetFeaturesFeeDialog extends BaseDialog {
    /**
     * Companion has no members beyond its two constructors.
     */
    public static final Companion Companion = new Companion((DefaultConstructorMarker) null);
    /**
     * Emptied by clearViewCache when the view is destroyed.
     */
    private HashMap _$_findViewCache;
    /**
     * Market fee as a decimal string, written by updateCombinationFee and shown in
     * tx_tx_combination_fee; starts at "0" so a sum made before any computation still parses.
     */
    private String combinationFee = "0";
    private String dexCoin;
    private SetFeaturesFeeDialog.FeesConfirmListener dismissListener;
    /**
     * Day labels for the five slots, indexed by the slot number from getSelectedDayIndex; valid
     * indexes are 0 to 4 only.
     */
    private int[] dayOptions = new int[]{3, 7, 15, 30, 90};
    /**
     * Total fee as last shown by updateFeeViews; this is the value onDismiss reports.
     */
    private String featuresFee = "0";
    private TradeType mTradeType;
    private GasData mGasData;
    private TradePairData mTradePairData;
    /**
     * Order amount, used only to compute the combination fee.
     */
    private String mAmount;
    /**
     * Supplies display_close, which updateFeeViews multiplies by the total fee to get the
     * legal-currency figure.
     */
    private CurrencyItem legalCurrency;
    private String legalUnit;
    private CoinConfigInfo coinConfig;
    /**
     * The value passed in decides, in requestDatas, whether the passed date is kept;
     * updateRetainFee then overwrites it with the computed fee.
     */
    private String retainFee = "0";
    /**
     * Chosen retain date. onClick changes this Calendar in place, so when the constructor's
     * Calendar is kept, the caller's object moves too.
     */
    private Calendar selectedDate;
    /**
     * Anchor for slot matching, set once in requestDatas; getSelectedDayIndex clones it so its own
     * add calls never shift the anchor.
     */
    private Calendar slotBaseDate;

    /**
     * Only calendar may be null; each other argument is checked and throws on null. No fee is
     * computed here, since that needs the view built later.
     */
    public SetFeaturesFeeDialog(TradeType tradeType, GasData gasData, TradePairData tradePairData, String amount, String retainFee, Calendar calendar) {
        super();
        Intrinsics.checkParameterIsNotNull(tradeType, "tradeType");
        Intrinsics.checkParameterIsNotNull(gasData, "gasData");
        Intrinsics.checkParameterIsNotNull(tradePairData, "tradePairData");
        Intrinsics.checkParameterIsNotNull(amount, "amount");
        Intrinsics.checkParameterIsNotNull(retainFee, "retainFee");
        this.mTradeType = tradeType;
        this.mGasData = gasData;
        this.mTradePairData = tradePairData;
        this.mAmount = amount;
        this.retainFee = retainFee;
        this.selectedDate = calendar;
    }

    // Earliest selectable retain date: four days ahead, at UTC midnight
    private final Calendar getMinCalendar() {
        Calendar minCalendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        Intrinsics.checkExpressionValueIsNotNull(minCalendar, "minCalendar");
        long utcTime = minCalendar.getTimeInMillis();
        LogUtil.d("SetFeaturesFeeDialog", "current utc time : " + TimeUtil.formatLong2Time(utcTime / (long) 1000, "yyyy-MM-dd HH:mm:ss"));
        // This moves four days ahead; add() rolls over month and year ends.
        minCalendar.add(Calendar.DAY_OF_MONTH, 4);
        LogUtil.d("SetFeaturesFeeDialog", "before add utc time : " + minCalendar.getTimeInMillis() / (long) 1000);
        LogUtil.d("SetFeaturesFeeDialog", "utcDate = " + minCalendar.get(Calendar.DAY_OF_MONTH));
        // Zeroing the time of day puts the result at UTC midnight, so getSelectedDayIndex can match
        // dates exactly with compareTo.
        minCalendar.set(Calendar.HOUR_OF_DAY, 0);
        minCalendar.set(Calendar.MINUTE, 0);
        minCalendar.set(Calendar.SECOND, 0);
        minCalendar.set(Calendar.MILLISECOND, 0);
        LogUtil.d("SetFeaturesFeeDialog", "after add utc time : " + minCalendar.get(Calendar.YEAR) + "/" + (minCalendar.get(Calendar.MONTH) + 1) + "/" + minCalendar.get(Calendar.DAY_OF_MONTH) + "/" + minCalendar.get(Calendar.HOUR));
        LogUtil.d("SetFeaturesFeeDialog", "after add utc time : " + TimeUtil.formatLong2Time(minCalendar.getTimeInMillis() / (long) 1000, "yyyy-MM-dd HH:mm:ss"));
        return minCalendar;
    }

    /**
     * Sums combinationFee and retainFee, shows the total and its legal-currency value, and shows
     * an error when the total exceeds the CET balance. legalUnit must already be set by
     * requestDatas, or this throws. Example: a combination fee of 0.2 and a retain fee of 1.3 give
     * 1.5; with display_close 0.05 the legal fee is 0.075 before setScale cuts it to two places.
     */
    private final void updateFeeViews() {
        String cetBalance = this.mTradePairData.getCet_balance();
        String totalFee = BigDecimalUtil.add(this.combinationFee, this.retainFee);
        String featuresFee = BigDecimalUtil.formatCoinAmount(totalFee);
        CurrencyItem currencyItem = this.legalCurrency;
        String display_close = currencyItem != null ? currencyItem.getDisplay_close() : null;
        String legalFee = BigDecimalUtil.mul(featuresFee, display_close);
        legalFee = BigDecimalUtil.setScale(legalFee, 2);
        View mContainerView = this.mContainerView;
        Intrinsics.checkExpressionValueIsNotNull(mContainerView, "mContainerView");
        TextViewWithCustomFont txFeesFee = (TextViewWithCustomFont) mContainerView.findViewById( R.id.tx_features_fee);
        Intrinsics.checkExpressionValueIsNotNull(txFeesFee, "mContainerView.tx_features_fee");
        txFeesFee.setText(featuresFee);
        Intrinsics.checkExpressionValueIsNotNull(featuresFee, "featuresFee");
        // Stored so onDismiss reports exactly the figure on screen.
        this.featuresFee = featuresFee;
        mContainerView = this.mContainerView;
        Intrinsics.checkExpressionValueIsNotNull(mContainerView, "mContainerView");
        TextView txFeesFeeLegal = (TextView) mContainerView.findViewById(R.id.tx_features_fee_legal);
        Intrinsics.checkExpressionValueIsNotNull(txFeesFeeLegal, "mContainerView.tx_features_fee_legal");
        txFeesFeeLegal.setText(legalFee);
        mContainerView = this.mContainerView;
        Intrinsics.checkExpressionValueIsNotNull(mContainerView, "mContainerView");
        TextView txFeesFeeLegalUnit = (TextView) mContainerView.findViewById(R.id.tx_features_fee_legal_unit);
        Intrinsics.checkExpressionValueIsNotNull(txFeesFeeLegalUnit, "mContainerView.tx_features_fee_legal_unit");
        String legalUnit = this.legalUnit;
        if (legalUnit == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mLegalUnit");
        }

        txFeesFeeLegalUnit.setText(legalUnit);
        // A total equal to the balance passes; only a strictly larger one shows the error, and the
        // else branch clears a message left by an earlier pass.
        if (BigDecimalUtil.compare(this.featuresFee, cetBalance) > 0) {
            mContainerView = this.mContainerView;
            Intrinsics.checkExpressionValueIsNotNull(mContainerView, "mContainerView");
            TextView txError = (TextView) mContainerView.findViewById(R.id.tx_error);
            Intrinsics.checkExpressionValueIsNotNull(txError, "mContainerView.tx_error");
            txError.setText(getString(R.string.can_not_pay_features_fee));
        } else {
            mContainerView = this.mContainerView;
            Intrinsics.checkExpressionValueIsNotNull(mContainerView, "mContainerView");
            TextView txError = (TextView) mContainerView.findViewById(R.id.tx_error);
            Intrinsics.checkExpressionValueIsNotNull(txError, "mContainerView.tx_error");
            txError.setText((CharSequence) null);
        }
    }

    /**
     * Derives the retain fee from the time between now and one day before selectedDate. If that
     * point is already past, or the date is null and read as time 0, the gap stays 0.
     */
    private final void updateRetainFee() {
        Calendar currentCalendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        Calendar skipCalendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        Intrinsics.checkExpressionValueIsNotNull(skipCalendar, "skipCalendar");
        Calendar selected = this.selectedDate;
        skipCalendar.setTimeInMillis(selected != null ? selected.getTimeInMillis() : 0L);
        skipCalendar.add(Calendar.DAY_OF_MONTH, -1);
        long skipTime = 0;
        if (currentCalendar.before(skipCalendar)) {
            long skipMillis = skipCalendar.getTimeInMillis();
            Intrinsics.checkExpressionValueIsNotNull(currentCalendar, "currentCalendar");
            skipTime = skipMillis - currentCalendar.getTimeInMillis();
        }

        // Fee per block unit from GasData, converted by parseSato2Decimal.
        String gte_order_feature_fee_by_blocks = BigDecimalUtil.parseSato2Decimal(this.mGasData.getGte_order_feature_fee_by_blocks());
        String blocks = this.mGasData.getBlock_time();
        String operand = String.valueOf(skipTime);
        String divisor = String.valueOf(1000);
        // The result of this five-argument div on the gap in milliseconds, 1000 and the block time
        // is used below as the number of blocks.
        blocks = BigDecimalUtil.div(8, 4, operand, divisor, blocks);
        long lifetime = this.mGasData.getGte_order_lifetime();
        divisor = String.valueOf(10000);
        // Blocks beyond the order lifetime, divided by 10000, are multiplied by the per-blocks
        // fee. Example: 250000 blocks, a lifetime of 50000 and a fee of 0.01 give (200000 / 10000)
        // * 0.01 = 0.2.
        operand = BigDecimalUtil.div(BigDecimalUtil.sub(blocks.toString(), String.valueOf(lifetime)), divisor);
        String retain = BigDecimalUtil.mul(operand, gte_order_feature_fee_by_blocks);
        // A block count at or below the lifetime gives zero or less, which is clamped to "0".
        if (BigDecimalUtil.compareWithZero(retain) <= 0) {
            retain = "0";
        }

        CoinConfigInfo coinConfig = this.coinConfig;
        // Without a coin config, the amount is formatted to 8 decimals.
        String retainFee = BigDecimalUtil.formatCoinAmount(retain, coinConfig != null ? coinConfig.getDecimals() : 8);
        View mContainerView = this.mContainerView;
        Intrinsics.checkExpressionValueIsNotNull(mContainerView, "mContainerView");
        TextViewWithCustomFont txRetainFee = (TextViewWithCustomFont) mContainerView.findViewById(R.id.tx_retain_fee);
        Intrinsics.checkExpressionValueIsNotNull(txRetainFee, "mContainerView.tx_retain_fee");
        txRetainFee.setText(retainFee);
        Intrinsics.checkExpressionValueIsNotNull(retainFee, "retainFee");
        // Stored for updateFeeViews, which must run after this method to include the new value.
        this.retainFee = retainFee;
    }

    /**
     * Picks the market fee by pair type. For a CET pair it is amount times market_fee_rate.
     * Otherwise, with a positive stock_cet_price, it is price times amount times rate. With no
     * positive price it falls back to market_fee_min, converted by parseSato2Decimal. Example: an
     * amount of 100, a price of 0.5 and a rate of 0.001 give 0.05.
     */
    private final void updateCombinationFee() {
        String stockCetPrice = this.mTradePairData.getStock_cet_price();
        String combinationFee;
        TradePair tradePair = new TradePair(this.mTradePairData.getStock(), this.mTradePairData.getMoney());
        if (CollectManager.INSTANCE.isCetPair(tradePair)) {
            combinationFee = BigDecimalUtil.mul(this.mAmount, this.mGasData.getMarket_fee_rate());
            combinationFee = BigDecimalUtil.formatCoinAmount(combinationFee);
            Intrinsics.checkExpressionValueIsNotNull(combinationFee, "BigDecimalUtil.formatCoi\u2026GasData.market_fee_rate))");
        } else if (BigDecimalUtil.compareWithZero(stockCetPrice) > 0) {
            combinationFee = BigDecimalUtil.mul(stockCetPrice, this.mAmount, this.mGasData.getMarket_fee_rate());
            combinationFee = BigDecimalUtil.formatCoinAmount(combinationFee);
            Intrinsics.checkExpressionValueIsNotNull(combinationFee, "BigDecimalUtil.formatCoi\u2026GasData.market_fee_rate))");
        } else {
            combinationFee = this.mGasData.getMarket_fee_min();
            combinationFee = BigDecimalUtil.parseSato2Decimal(combinationFee);
            combinationFee = BigDecimalUtil.formatCoinAmount(combinationFee);
            Intrinsics.checkExpressionValueIsNotNull(combinationFee, "BigDecimalUtil.formatCoi\u2026arseSato2Decimal(minFee))");
        }

        this.combinationFee = combinationFee;
        View mContainerView = this.mContainerView;
        Intrinsics.checkExpressionValueIsNotNull(mContainerView, "mContainerView");
        TextViewWithCustomFont txCombinationFee = (TextViewWithCustomFont) mContainerView.findViewById(R.id.tx_tx_combination_fee);
        Intrinsics.checkExpressionValueIsNotNull(txCombinationFee, "mContainerView.tx_tx_combination_fee");
        txCombinationFee.setText(combinationFee);
    }

    /**
     * Maps selectedDate to slot 0 to 4 by an exact millisecond match against the anchor plus
     * cumulative offsets of 0, 4, 12, 27 and 87 days. A null date, or one that matches no slot,
     * also returns 0, so callers must compare with the anchor to tell slot 0 from no match, as
     * requestDatas does. Example: the anchor plus 12 days gives index 2.
     */
    private final int getSelectedDayIndex() {
        int dayIndex = 0;
        if (this.selectedDate == null) {
            return 0;
        } else {
            // Falls back to a fresh getMinCalendar if requestDatas has not set the anchor yet.
            // Either way this is a private copy, because the add calls below mutate it.
            Calendar minCalendar = this.slotBaseDate != null ? (Calendar) this.slotBaseDate.clone() : this.getMinCalendar();
            Calendar selected = this.selectedDate;
            if (selected != null) {
                if (selected.compareTo(minCalendar) == 0) {
                    dayIndex = 0;
                    return dayIndex;
                }
            }

            // Each add builds on the previous one, so the offsets accumulate: 4, then 12, 27 and
            // 87.
            minCalendar.add(Calendar.DAY_OF_MONTH, 4);
            selected = this.selectedDate;
            if (selected != null) {
                if (selected.compareTo(minCalendar) == 0) {
                    dayIndex = 1;
                    return dayIndex;
                }
            }

            minCalendar.add(Calendar.DAY_OF_MONTH, 8);
            selected = this.selectedDate;
            if (selected != null) {
                if (selected.compareTo(minCalendar) == 0) {
                    dayIndex = 2;
                    return dayIndex;
                }
            }

            minCalendar.add(Calendar.DAY_OF_MONTH, 15);
            selected = this.selectedDate;
            if (selected != null) {
                if (selected.compareTo(minCalendar) == 0) {
                    dayIndex = 3;
                    return dayIndex;
                }
            }

            minCalendar.add(Calendar.DAY_OF_MONTH, 60);
            selected = this.selectedDate;
            if (selected != null) {
                if (selected.compareTo(minCalendar) == 0) {
                    dayIndex = 4;
                    return dayIndex;
                }
            }

            return dayIndex;
        }
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.dialog_set_features_fee;
    }

    @Override
    public void initializeViews(View view) {
        super.initializeViews(view);
    }

    /**
     * Called from onDismiss; setting a new listener replaces the earlier one.
     */
    public final void setOnDismissListener(SetFeaturesFeeDialog.FeesConfirmListener onDismissListener) {
        Intrinsics.checkParameterIsNotNull(onDismissListener, "onDismissListener");
        this.dismissListener = onDismissListener;
    }

    @Override
    public DialogPaddingParams createDialogPaddingParams() {
        // Both horizontal paddings are 0 dp.
        DialogPaddingParams dialogParams = new DialogPaddingParams();
        dialogParams.left = ScreenUtil.dp2px(0.0F);
        dialogParams.right = ScreenUtil.dp2px(0.0F);
        return dialogParams;
    }

    @Override
    public void registerListener() {
        super.registerListener();
        // Registers so updateCurrencies receives posted currency maps; onDestroyView unregisters
        // it.
        EventBus.getDefault().register(this);
        View mContainerView = this.mContainerView;
        Intrinsics.checkExpressionValueIsNotNull(mContainerView, "mContainerView");
        ((FrameLayout) mContainerView.findViewById(R.id.fl_add)).setOnClickListener(this);
        mContainerView = this.mContainerView;
        Intrinsics.checkExpressionValueIsNotNull(mContainerView, "mContainerView");
        ((FrameLayout) mContainerView.findViewById(R.id.fl_sub)).setOnClickListener(this);
    }

    @Override
    public void requestDatas() {
        super.requestDatas();
        // Reads mContainerView, so it must run after the view exists. dexCoin, legalUnit and
        // coinConfig are set here before any fee method runs.
        dexCoin = DexConfig.getCoin();
        String legalUnit = UnitUtil.legalUnit();
        Intrinsics.checkExpressionValueIsNotNull(legalUnit, "Sp.from(AppModule.provid\u2026_LEGAL_UNIT, defaultUnit)");
        this.legalUnit = legalUnit;
        this.legalCurrency = AppContext.getCurrencyItem(this.dexCoin);
        this.coinConfig = AppContext.getCoinConfig(dexCoin);
        View containerView = this.mContainerView;
        Intrinsics.checkExpressionValueIsNotNull(containerView, "mContainerView");
        TextView txCombinationFeeCoin = (TextView) containerView.findViewById(R.id.tx_tx_combination_fee_coin);
        Intrinsics.checkExpressionValueIsNotNull(txCombinationFeeCoin, "mContainerView.tx_tx_combination_fee_coin");
        txCombinationFeeCoin.setText(dexCoin);
        containerView = this.mContainerView;
        Intrinsics.checkExpressionValueIsNotNull(containerView, "mContainerView");
        TextView txRetainFeeCoin = (TextView) containerView.findViewById(R.id.tx_retain_fee_coin);
        Intrinsics.checkExpressionValueIsNotNull(txRetainFeeCoin, "mContainerView.tx_retain_fee_coin");
        txRetainFeeCoin.setText(dexCoin);
        containerView = this.mContainerView;
        Intrinsics.checkExpressionValueIsNotNull(containerView, "mContainerView");
        TextView txFeesFeeCoin = (TextView) containerView.findViewById(R.id.tx_features_fee_coin);
        Intrinsics.checkExpressionValueIsNotNull(txFeesFeeCoin, "mContainerView.tx_features_fee_coin");
        txFeesFeeCoin.setText(dexCoin);
        // A missing date or a zero retain fee resets the choice to the first slot. Otherwise the
        // date passed in is kept only if it lands exactly on a slot.
        this.slotBaseDate = getMinCalendar();
        if (BigDecimalUtil.compareWithZero(this.retainFee) <= 0 || this.selectedDate == null
                || (this.getSelectedDayIndex() == 0 && this.selectedDate.compareTo(this.slotBaseDate) != 0)) {
            this.selectedDate = (Calendar) this.slotBaseDate.clone();
        }

        Calendar selected = this.selectedDate;
        // Converted to seconds for TimeUtil.formatLong2Time.
        long selectedTime = (selected != null ? selected.getTimeInMillis() : 0L) / 1000 ;
        int dayIndex = this.getSelectedDayIndex();
        containerView = this.mContainerView;
        Intrinsics.checkExpressionValueIsNotNull(containerView, "mContainerView");
        TextView txRetainTime = (TextView) containerView.findViewById(R.id.tx_retain_time);
        Intrinsics.checkExpressionValueIsNotNull(txRetainTime, "mContainerView.tx_retain_time");
        StringBuilder builder = new StringBuilder();
        builder.append("");
        builder.append(TimeUtil.formatLong2Time(selectedTime, "yyyy-MM-dd HH:mm"));
        // The day label follows the slot index found for the possibly reset date.
        builder.append(this.getString(R.string.days, new Object[]{this.dayOptions[dayIndex]}));
        txRetainTime.setText(builder.toString());
        String cetBalance = this.mTradePairData.getCet_balance();
        String availableText = null;
        containerView = this.mContainerView;
        Intrinsics.checkExpressionValueIsNotNull(containerView, "mContainerView");
        TextView txAvailable = (TextView) containerView.findViewById(R.id.tx_available);
        Intrinsics.checkExpressionValueIsNotNull(txAvailable, "mContainerView.tx_available");
        Context context = this.getContext();
        if (context != null) {
            String template = context.getString(R.string.available_and_legal);
            if (template != null) {
                String pattern = template;
                String balance = cetBalance;
                String coin = this.dexCoin;
                if (coin == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mDexCoin");
                }

                Object[] args = new Object[]{balance, coin};
                // The template takes the CET balance and the coin name; with no context, the
                // available text is set to null.
                String formatted = String.format(pattern, Arrays.copyOf(args, args.length));
                Intrinsics.checkExpressionValueIsNotNull(formatted, "java.lang.String.format(this, *args)");
                availableText = formatted;
            }
        }

        txAvailable.setText(availableText);
        // Order matters: updateFeeViews sums the two fields that the first two calls write.
        this.updateCombinationFee();
        this.updateRetainFee();
        this.updateFeeViews();
    }

    public void clearViewCache() {
        if (this._$_findViewCache != null) {
            this._$_findViewCache.clear();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        Integer viewId = v != null ? v.getId() : null;
        int dayIndex;
        View containerView;
        TextView txRetainTime;
        StringBuilder builder;
        long selectedTime;
        long millis;
        Calendar selected;
        long addedMillis;
        byte dayStep;
        if (viewId == null || viewId.intValue() != R.id.fl_add) {
            if (viewId == null) {
                return;
            }

            if (viewId.intValue() != R.id.fl_sub) {
                return;
            }

            dayIndex = this.getSelectedDayIndex();
            // Already at the first slot, so there is nothing to step back to.
            if (dayIndex == 0) {
                return;
            }

            // Each step undoes the offset that led into the current slot. Example: from slot 3
            // (the anchor plus 27 days), subtracting 15 gives the anchor plus 12, which is slot 2.
            switch(dayIndex) {
                case 1:
                    dayStep = 4;
                    break;
                case 2:
                    dayStep = 8;
                    break;
                case 3:
                    dayStep = 15;
                    break;
                case 4:
                    dayStep = 60;
                    break;
                default:
                    dayStep = 0;
            }

            selected = this.selectedDate;
            if (selected != null) {
                selected.add(Calendar.DAY_OF_MONTH, -dayStep);
            }

            selected = this.selectedDate;
            if (selected != null) {
                millis = selected.getTimeInMillis();
            } else {
                millis = 0L;
            }

            selectedTime = millis / (long) 1000;
            containerView = this.mContainerView;
            Intrinsics.checkExpressionValueIsNotNull(containerView, "mContainerView");
            txRetainTime = (TextView) containerView.findViewById(R.id.tx_retain_time);
            Intrinsics.checkExpressionValueIsNotNull(txRetainTime, "mContainerView.tx_retain_time");
            builder = new StringBuilder();
            builder.append("");
            builder.append(TimeUtil.formatLong2Time(selectedTime, "yyyy-MM-dd HH:mm"));
            // The label is for the slot just entered, one below the old index.
            builder.append(this.getString(R.string.days, new Object[]{this.dayOptions[dayIndex - 1]}));
            txRetainTime.setText(builder.toString());
        } else {
            dayIndex = this.getSelectedDayIndex();
            // Already at the last slot, so there is no further step.
            if (dayIndex == 4) {
                return;
            }

            // The step is the gap to the next slot: from slot 0, adding 4 reaches the anchor plus
            // 4, which is slot 1. An unmatched date also reads as index 0 and takes this default
            // step of 4 days.
            switch(dayIndex) {
                case 1:
                    dayStep = 8;
                    break;
                case 2:
                    dayStep = 15;
                    break;
                case 3:
                    dayStep = 60;
                    break;
                default:
                    dayStep = 4;
                    break;
            }

            selected = this.selectedDate;
            if (selected != null) {
                selected.add(Calendar.DAY_OF_MONTH, dayStep);
            }

            Calendar addedDate = this.selectedDate;
            if (addedDate != null) {
                addedMillis = addedDate.getTimeInMillis();
            } else {
                addedMillis = 0L;
            }

            selectedTime = addedMillis / (long) 1000 ;
            LogUtil.d("SetFeaturesFeeDialog", "afterAddUtcTime=" + TimeUtil.formatLong2Time(selectedTime, "yyyy-MM-dd HH:mm:ss"));
            selected = this.selectedDate;
            if (selected != null) {
                millis = selected.getTimeInMillis();
            } else {
                millis = 0L;
            }

            selectedTime = millis / (long) 1000 ;
            containerView = this.mContainerView;
            Intrinsics.checkExpressionValueIsNotNull(containerView, "mContainerView");
            txRetainTime = (TextView) containerView.findViewById(R.id.tx_retain_time);
            Intrinsics.checkExpressionValueIsNotNull(txRetainTime, "mContainerView.tx_retain_time");
            builder = new StringBuilder();
            builder.append("");
            builder.append(TimeUtil.formatLong2Time(selectedTime, "yyyy-MM-dd HH:mm"));
            // The label is for the slot just entered, one above the old index.
            builder.append(this.getString(R.string.days, new Object[]{this.dayOptions[dayIndex + 1]}));
            txRetainTime.setText(builder.toString());
        }

        // The combination fee does not depend on the date, so it is not recomputed here.
        this.updateRetainFee();
        this.updateFeeViews();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in registerListener.
        EventBus.getDefault().unregister(this);
        this.clearViewCache();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Reports the final date and fees to the listener after the base dismissal. An
        // IllegalStateException from either step is printed, not rethrown.
        try {
            super.onDismiss(dialog);
            SetFeaturesFeeDialog.FeesConfirmListener listener = this.dismissListener;
            if (listener != null) {
                listener.onFeesConfirmed(this.selectedDate, this.combinationFee, this.retainFee, this.featuresFee);
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void updateCurrencies(Map<String, ? extends CurrencyItem> currencyItemsMap) {
        Intrinsics.checkParameterIsNotNull(currencyItemsMap, "currencyItemsMap");
        if (CheckDataUtil.hasData(currencyItemsMap)) {
            this.legalCurrency = currencyItemsMap.get(DexConfig.getCoin());
            this.updateCombinationFee();
            this.updateRetainFee();
            this.updateFeeViews();
        }
    }

    public interface FeesConfirmListener {
        /**
         * Receives the chosen retain date and the three fee strings as shown when the dialog
         * closes.
         */
        void onFeesConfirmed(Calendar retainDate, String combinationFee, String retainFee, String featuresFee);
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
