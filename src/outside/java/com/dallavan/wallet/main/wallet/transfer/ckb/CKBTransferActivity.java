/*
 * Builds and checks a CKB transfer on top of a shared transfer screen. getNetData clears all
 * cached state, then fetches balance, unspent cells and fee bounds in parallel. Each cell becomes
 * a CellInput, and their capacities are summed into totalAmount. Every amount edit or transfer-all
 * refresh asks TrxTransactionBuilder for a transfer plan using the slider-derived fee rate, maps
 * the plan's error to a tip, and enables confirm only when amount, change and the 61 minimum all
 * pass. sendTransaction then signs against the same cell inputs and passes the encoded result to
 * broadcastSignedTx.
 */
package com.dallavan.wallet.main.wallet.transfer.ckb;

import android.text.Editable;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import com.google.protobuf.ByteString;
import com.trello.rxlifecycle3.android.ActivityEvent;
import com.dallavan.wallet.R;
import com.walletconnect.ServiceLocator;
import com.walletconnect.ApiException;
import com.dallavan.wallet.base.http.HttpResult;
import com.dallavan.wallet.main.wallet.transfer.base.BaseTransferActivity;
import com.dallavan.wallet.mode.response.ckb.CKBFee;
import com.dallavan.wallet.mode.response.ckb.Cell;
import com.dallavan.wallet.mode.response.transfer.CoinBalance;
import com.dallavan.wallet.mode.response.wallet.AddressDetailData;
import com.dallavan.wallet.mode.response.wallet.coinmanage.TokenItem;
import com.dallavan.wallet.util.wallet.coin.CoinConfigInfo;
import com.dallavan.wallet.widget.StallSeekBarNew;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.TypeIntrinsics;

import api.ApiService;

import chain.HexUtils;
import chain.TrxTransactionBuilder;

import logging.Logger;

import util.BigDecimalUtil;
import util.DefaultObserver;
import util.ListUtils;
import util.ToastUtils;

import wallet.core.jni.proto.NervosCKB;

/**
 * CKB 转账页面：由未花费的 cell 构建交易输入，并根据转账方案校验金额、找零与手续费
 */
public final class CKBTransferActivity extends BaseTransferActivity {

    /**
     * The 61 minimum converted to smallest units, so it can be compared directly with the plan's
     * change value, which is also in smallest units.
     */
    private static final long MIN_CAPACITY = BigDecimalUtil.parseDecimal2SatoLong("61");
    /**
     * The same minimum as decimal text, compared with the amount typed by the user and inserted
     * into the minimum-amount error tips.
     */
    private static final String MIN_DECIMAL = "61";

    private List<String> txHashes;

    /**
     * Most recent plan. It is set to null at the start of every recalculation and in getNetData,
     * so getFeeValue returns "0" and hasSufficientBalance returns false until a new plan exists.
     */
    private NervosCKB.TransferPlan transferPlan;
    /**
     * Sum of all cell capacities in smallest units, used as the full amount in transfer-all mode
     * and passed to signing.
     */
    private long totalAmount;
    /**
     * List reused across refreshes. It is cleared rather than replaced, so any holder of the
     * reference sees the rebuilt contents.
     */
    private List<NervosCKB.CellInput> cellInputs;
    private CoinBalance balance;
    private List<Cell> cells;
    private CKBFee fee;
    private AddressDetailData addressDetail;

    /**
     * Rebuilds cellInputs and totalAmount from the given cells; a null or empty list changes
     * nothing. Each cell value is converted to smallest units, a null index becomes 0 and a null
     * tx id becomes empty bytes. A non-numeric index makes Integer.parseInt throw. Example: cells
     * valued "100" and "50.5" give totalAmount equal to parseDecimal2SatoLong("100") plus
     * parseDecimal2SatoLong("50.5").
     */
    private void buildCellInputs(List<Cell> cells) {
        if (ListUtils.isNotEmpty(cells)) {
            // Reset before summing so repeated calls do not accumulate capacity.
            totalAmount = 0;
            if (cellInputs == null) {
                cellInputs = new ArrayList<>();
            } else {
                cellInputs.clear();
            }
            if (txHashes == null) {
                txHashes = new ArrayList<>();
            } else {
                txHashes.clear();
            }
            for (Cell cell : cells) {
                String txHash = cell.getTx_id();
                String outIdx = cell.getIndex();
                long amount = BigDecimalUtil.parseDecimal2SatoLong(cell.getValue());
                totalAmount = totalAmount + amount;
                // The outpoint names the earlier output being spent by its transaction hash and
                // output index.
                NervosCKB.OutPoint outPoint = NervosCKB.OutPoint.newBuilder()
                        .setIndex(outIdx == null ? 0 : Integer.parseInt(outIdx))
                        .setTxHash(ByteString.copyFrom(HexUtils.hexToBytes(txHash == null ? "" : txHash)))
                        .build();
                // Capacity carries the cell's own amount, and since is always 0 here.
                NervosCKB.CellInput cellInput = NervosCKB.CellInput.newBuilder()
                        .setCapacity(amount)
                        .setPreviousOutput(outPoint)
                        .setSince(0)
                        .build();
                if (cellInputs != null) {
                    cellInputs.add(cellInput);
                }
            }
        }
    }

    //费率 = minFee +（maxFee - minFee）* 当前进度条百分比，差值小于0时为0
    private long calculateFeeRate() {
        // Without fee bounds no rate can be derived, so 0 is returned; onFeeChanged then shows its
        // fallback rate.
        if (this.fee == null) {
            return 0;
        }

        StallSeekBarNew feeSeekBar = getFeeSeekBar();
        // Slider progress is scaled down by 100, so a progress of 50 gives 0.5; a missing slider
        // counts as 0, which yields the minimum fee.
        double progress = (feeSeekBar == null ? 0.0 : feeSeekBar.getProgressInt()) / 100f;
        Logger.d("CKBTransferActivity", "mStallSeekBar.progressInt()=" + progress);

        String maxFee = this.fee == null ? null : this.fee.getMax_fee();
        String minFee = this.fee == null ? null : this.fee.getMin_fee();

        String diffNum = BigDecimalUtil.subtract(maxFee, minFee);
        // When max is below min, the rate is 0 instead of a value below the minimum.
        if (BigDecimalUtil.compareWithZero(diffNum) < 0) {
            return 0;
        }
        // Example: min "1000", max "3000", progress 0.5 gives diff 2000, then 1000 + 2000 × 0.5 =
        // 2000. Scale 0 produces integer text, which Long.parseLong needs.
        String feeRate = BigDecimalUtil.add(minFee, BigDecimalUtil.multiply(diffNum, progress + ""), 0);
        Logger.d("CKBTransferActivity", "feeRate= " + feeRate);
        return Long.parseLong(feeRate);
    }


    @Override
    public void onFeeChanged(String fee) {
        //手续费费率转为文本显示
        CoinConfigInfo coinConfigInfo = getCoinConfig();
        // Decimal places for the fee conversion, 8 when no coin config is available.
        int scale = coinConfigInfo == null ? 8 : coinConfigInfo.getDecimals();
        String calculateFeeRate = String.valueOf(calculateFeeRate());
        // The computed rate is divided by 1000 for display, so 2000 becomes 2.
        String feeRate = BigDecimalUtil.divideWithRounding(calculateFeeRate, "1000.0",
                0, 4);
        // A zero or negative result, including when calculateFeeRate returns 0 because bounds are
        // missing, is replaced by "2", so the division below never divides by zero.
        if (BigDecimalUtil.compareWithZero(feeRate) <= 0) {
            feeRate = "2";
        }

        // The fee, converted with toSmallestUnit at the coin's scale, is divided by the display
        // rate; both values fill the transfer_capacity text.
        String feeRateText = BigDecimalUtil.divide(BigDecimalUtil.toSmallestUnit(fee, scale),
                feeRate, 0);

        TextView maxAmountView = getMaxAmountView();
        if (maxAmountView != null) {
            maxAmountView.setText(getString(R.string.transfer_capacity, feeRate, feeRateText));
        }
    }


    @Override
    public void updateAmount(String dAmount) {
        // Forwards to onAmountTextChanged, so a programmatic amount update is checked exactly like
        // a typed one.
        onAmountTextChanged(dAmount);
    }

    /**
     * 金额输入框内容改变时，更新状态
     *
     * @param dAmount
     */
    @Override
    public void onAmountTextChanged(String dAmount) {
        // The plan is cleared before any early return, so a stale plan cannot reach
        // hasSufficientBalance or getFeeValue.
        transferPlan = null;
        if (BigDecimalUtil.compareWithZero(dAmount) <= 0) {
            setFeeAndSymbol("0");
            setBalanceError(null);
            TextView confirmButton = getConfirmButton();
            if (confirmButton != null) {
                confirmButton.setEnabled(false);
            }
            return;
        } else if (BigDecimalUtil.compareWithZero(balance == null ? null : balance.getBalance()) <= 0) {
            setFeeAndSymbol("0");
            setBalanceError(getString(R.string.insufficient_balance));
            TextView confirmButton = getConfirmButton();
            if (confirmButton != null) {
                confirmButton.setEnabled(false);
            }
            return;
        }

        // Without cell inputs no plan can be built, so confirm stays disabled.
        if (ListUtils.isNotEmpty(cellInputs)) {
            // Decimal input converted to smallest-unit text, the same unit as the plan amount it
            // is compared with.
            String sendAmount = BigDecimalUtil.parseDecimal2Sato(dAmount);
            Logger.d("CKBTransferActivity", "sendAmountSato=" + sendAmount);

            TokenItem tokenItem = getTokenItem();
            String symbol = tokenItem == null ? null : tokenItem.getType();
            long feeRate = calculateFeeRate();
            AppCompatEditText addressInput = getAddressInput();
            Editable addressText = addressInput == null ? null : addressInput.getText();
            String toAddress = addressText == null ? "" : addressText.toString();
            // Builds the plan from the token type, the transfer-all flag, the current address text
            // (empty when there is none), the slider fee rate and all cell inputs.
            transferPlan = TrxTransactionBuilder.getCkbTransferPlan(symbol, sendAmount, isTransferAll(), toAddress, feeRate, cellInputs);

            long amount = transferPlan == null ? 0 : transferPlan.getAmount();
            long estimatedFee = transferPlan == null ? 0 : transferPlan.getFee();
            Logger.d("CKBTransferActivity", "fee = " + estimatedFee);
            long change = transferPlan == null ? 0 : transferPlan.getChange();

            // Compares the decimal text with "61", so 60.9 fails and 61 passes.
            boolean ckbNum = BigDecimalUtil.compare(dAmount, MIN_DECIMAL) >= 0;
            //error为1，代表转账金额小于资产类型最小值，2代表找零金额小于资产类型最小值，3代表余额不足
            NervosCKB.TransferError txError = transferPlan == null ? null : transferPlan.getError();
            // The code stays -1 when there is no plan; 0 covers NONE and any other error value.
            // Both fall to the default tip branch.
            int error = -1;
            if (txError != null) {
                switch (txError) {
                    case TransferAmountLessThanMinCapacity:
                        error = 1;
                        break;
                    case ChangeAmountLessThanMinCapacity:
                        error = 2;
                        break;
                    case InsufficientBalance:
                        error = 3;
                        break;
                    default:
                        error = 0;
                        break;
                }
            }
            String txErrorTips;
            switch (error) {
                case 1: {
                    TokenItem item = getTokenItem();
                    String type = item == null || item.getType() == null ? "" : item.getType();
                    txErrorTips = getString(R.string.min_transfer_amount, MIN_DECIMAL, type);
                    break;
                }
                case 2: {
                    TokenItem item = getTokenItem();
                    String type = item == null || item.getType() == null ? "" : item.getType();
                    txErrorTips = getString(R.string.min_change_amount, MIN_DECIMAL, type);
                    break;
                }
                case 3:
                    txErrorTips = getString(R.string.insufficient_balance);
                    break;
                default:
                    // Even with no mapped error, a plan amount below the request shows
                    // insufficient balance. Example: sending 100 when the plan can only cover 99
                    // shows the tip.
                    txErrorTips = BigDecimalUtil.compare(String.valueOf(amount), sendAmount) < 0 ? getString(R.string.insufficient_balance) : "";
                    break;
            }

            // Every condition must hold. In particular, change must be at least MIN_CAPACITY, so a
            // plan whose change is below 61 keeps confirm disabled even when the plan reports no
            // error.
            boolean enableTransfer = TextUtils.isEmpty(txErrorTips) && amount > 0
                    && BigDecimalUtil.compare(String.valueOf(amount), sendAmount) >= 0
                    && change >= MIN_CAPACITY
                    && ckbNum;

            Logger.d("CKBTransferActivity", "txError = " + txError);
            String feeDecimal = BigDecimalUtil.parseSato2Decimal(String.valueOf(estimatedFee));
            setFeeAndSymbol(feeDecimal);
            setBalanceError(txErrorTips);
            TextView confirmButton = getConfirmButton();
            if (confirmButton != null) {
                // Confirm also needs a valid address, checked by the base class.
                confirmButton.setEnabled(enableTransfer && isAddressValid());
            }
        } else {
            TextView confirmButton = getConfirmButton();
            if (confirmButton != null) {
                confirmButton.setEnabled(false);
            }
        }
    }

    @Override
    public String getFeeValue() {
        // "0" while no plan exists, matching the fee shown after an early return.
        if (transferPlan == null) {
            return "0";
        } else {
            long fee = transferPlan == null ? 0 : transferPlan.getFee();
            String feeDecimal = BigDecimalUtil.parseSato2Decimal(String.valueOf(fee));
            return feeDecimal;
        }
    }


    @Override
    public int getTransferMode() {
        return 1;
    }

    @Override
    public String getReceiptAddress() {
        String address = "";
        // Uses the address on the first loaded cell; returns an empty string when cells are null
        // or that address is null.
        Cell cell = cells == null ? null : cells.get(0);
        if (cell != null) {
            address = cell.getAddress() == null ? "" : cell.getAddress();
        }
        return address;
    }

    @Override
    public void sendTransaction(String pw, String toAddress, String sendAmount, String fee) {
        TokenItem tokenItem = getTokenItem();
        String dsymbol = tokenItem == null ? null : tokenItem.getType();
        // Shown before signing starts; onError dismisses it.
        showProgressDialog(false);
        long amountValue = BigDecimalUtil.parseDecimal2SatoLong(sendAmount);
        // Signs with the cell inputs and totalAmount as they are now, and with a fee rate
        // recomputed from the current slider position rather than one read from transferPlan.
        // Signing runs on the io scheduler, results arrive on the main thread, and the
        // subscription ends on DESTROY.
        TrxTransactionBuilder.signCkbTransaction(dsymbol, isTransferAll(), pw, totalAmount,
                amountValue, toAddress, calculateFeeRate(), cellInputs)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultObserver<String>(this) {
                    @Override
                    protected void onSuccess(String encoded) {
                        broadcastSignedTx(encoded, "", toAddress, sendAmount, fee);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The default error handling runs before the dialog is dismissed.
                        super.onError(e);
                        dismissProgressDialog();
                    }
                });
    }

    @Override
    public void refreshTransferAll() {
        Logger.d("CKBTransferActivity", "transferAll");
        // Cleared first for the same reason as in onAmountTextChanged.
        transferPlan = null;
        if (BigDecimalUtil.compareWithZero(balance == null ? null : balance.getBalance()) <= 0) {
            setFeeAndSymbol("0");
            setBalanceError(getString(R.string.insufficient_balance));
            TextView confirmButton = getConfirmButton();
            if (confirmButton != null) {
                confirmButton.setEnabled(false);
            }
            return;
        }

        if (ListUtils.isNotEmpty(cellInputs)) {
            TokenItem tokenItem = getTokenItem();
            String symbol = tokenItem == null ? null : tokenItem.getType();
            Logger.d("CKBTransferActivity", "TotalAmount = " + totalAmount);
            AppCompatEditText addressInput = getAddressInput();
            Editable addressText = addressInput == null ? null : addressInput.getText();
            String toAddress = addressText == null ? "" : addressText.toString();
            //以全部金额构建转账方案，得到扣除手续费后的可转金额
            transferPlan = TrxTransactionBuilder.getCkbTransferPlan(symbol, String.valueOf(totalAmount), isTransferAll(), toAddress, calculateFeeRate(), cellInputs);

            long amount = transferPlan == null ? 0 : transferPlan.getAmount();
            Long fee = transferPlan == null ? null : transferPlan.getFee();
            //可用金额
            long availableAmount = transferPlan == null ? 0 : transferPlan.getAvailableAmount();
            //找零金额
            long change = transferPlan == null ? 0 : transferPlan.getChange();

            // A negative plan amount is shown as 0 in the amount field.
            String amountDecimal = String.valueOf(amount < 0 ? 0 : amount);
            setInputAmount(BigDecimalUtil.formatCoinAmount(BigDecimalUtil.parseSato2Decimal(amountDecimal)));
            EditText amountInput = getAmountInput();
            Editable amountText = amountInput == null ? null : amountInput.getText();
            // Reads the amount back from the field after formatting, so the 61 check uses the text
            // the user sees.
            String sendAmount = amountText == null ? "0" : amountText.toString();
            boolean ckbNum = BigDecimalUtil.compare(sendAmount, MIN_DECIMAL) >= 0;

            //error为1，代表转账金额小于资产类型最小值，2代表找零金额小于资产类型最小值，3代表余额不足
            NervosCKB.TransferError txError = transferPlan == null ? null : transferPlan.getError();
            int error = -1;
            if (txError != null) {
                switch (txError) {
                    case TransferAmountLessThanMinCapacity:
                        error = 1;
                        break;
                    case ChangeAmountLessThanMinCapacity:
                        error = 2;
                        break;
                    case InsufficientBalance:
                        error = 3;
                        break;
                    default:
                        error = 0;
                        break;
                }
            }
            //全部转账无找零判断
            String txErrorTips;
            // The change error, code 2, falls to the default branch and gives an empty tip here.
            // Instead, availableAmount must be positive.
            switch (error) {
                case 1: {
                    TokenItem item = getTokenItem();
                    String type = item == null || item.getType() == null ? "" : item.getType();
                    txErrorTips = getString(R.string.min_transfer_amount, MIN_DECIMAL, type);
                    break;
                }
                case 3:
                    txErrorTips = getString(R.string.insufficient_balance);
                    break;
                default:
                    txErrorTips = "";
                    break;
            }
            boolean enableTransfer = TextUtils.isEmpty(txErrorTips) && amount > 0
                    && availableAmount > 0
                    && ckbNum;


            Logger.d("CKBTransferActivity", "txError = " + txError);

            // The plan's fee is converted to decimal text for display.
            String feeDecimal = BigDecimalUtil.parseSato2Decimal(String.valueOf(fee));
            setFeeAndSymbol(feeDecimal);
            setBalanceError(txErrorTips);
            TextView confirmButton = getConfirmButton();
            if (confirmButton != null) {
                confirmButton.setEnabled(enableTransfer && isAddressValid());
            }
        } else {
            TextView confirmButton = getConfirmButton();
            if (confirmButton != null) {
                confirmButton.setEnabled(false);
            }
        }
    }

    @Override
    public void getNetData(Function0<Unit> callback) {
        // Everything cached is cleared first, so old data cannot satisfy the readiness check below
        // before fresh responses arrive.
        balance = null;
        cells = null;
        fee = null;
        totalAmount = 0;
        if (cellInputs != null) {
            cellInputs.clear();
        }
        if (txHashes != null) {
            txHashes.clear();
        }
        transferPlan = null;
        TokenItem tokenItem = getTokenItem();
        // The token type is lowercased for the requests; a missing token type becomes "".
        String symbol = tokenItem == null || tokenItem.getType() == null ? "" : tokenItem.getType().toLowerCase();
        ApiService apiService = ServiceLocator.createService(ApiService.class);
        // The three requests run merged, so results arrive in any order and each one is identified
        // by the type of its data.
        Observable.merge(apiService.getCoinBalance(symbol),
                apiService.getCkbCells(symbol),
                apiService.getCkbFee(symbol))
                .compose(ServiceLocator.forProvider(this))
                .subscribe(new ServiceLocator.HttpObserver<HttpResult<?>>(this) {
                    @Override
                    protected void onError(ApiException error) {
                        showNetError();
                        ToastUtils.show(error == null ? null : error.getMessage());
                    }

                    @Override
                    protected void onSuccess(HttpResult<?> result) {
                        if (result == null) {
                            return;
                        }
                        if (result.getCode() == 0) {
                            Object data = result.getData();
                            if (data == null) {
                                return;
                            }
                            if (data instanceof CoinBalance) {
                                Logger.d("CKBTransferActivity", "onSuccess->CoinBalance");
                                balance = (CoinBalance) data;
                                applyBalance(balance == null || balance.getBalance() == null ? "0" : balance.getBalance());
                            } else if (TypeIntrinsics.isMutableList(data)) {
                                Logger.d("CKBTransferActivity", "onSuccess->cells");
                                List<Cell> cells = TypeIntrinsics.asMutableList(data);
                                CKBTransferActivity.this.cells = cells;
                                buildCellInputs(cells);
                            } else if (data instanceof CKBFee) {
                                Logger.d("CKBTransferActivity", "onSuccess->CKBFee");
                                fee = (CKBFee) data;
                            } else if (data instanceof AddressDetailData) {
                                Logger.d("CKBTransferActivity", "onSuccess->AddressDetailData");
                                addressDetail = (AddressDetailData) data;
                            }

                            // Content is shown only when balance, cells and fee are all set, which
                            // with these three requests happens when the last one arrives. A
                            // non-zero code shows the network error instead.
                            if (balance != null && cells != null && fee != null) {
                                callback.invoke();
                                showContent();
                            }
                        } else {
                            showNetError();
                            ToastUtils.show(result.getMessage());
                        }
                    }
                });
    }

    @Override
    public boolean hasSufficientBalance() {
        // Without a plan the transfer is never treated as covered.
        if (transferPlan == null) {
            return false;
        }
        EditText amountInput = getAmountInput();
        // The field text is converted to smallest units so it can be compared with the plan
        // amount.
        String sendAmount = String.valueOf(amountInput == null ? null : amountInput.getText());
        String dAmount = BigDecimalUtil.parseDecimal2Sato(sendAmount);
        long amount = transferPlan == null ? 0 : transferPlan.getAmount();
        long change = transferPlan == null ? 0 : transferPlan.getChange();
        NervosCKB.TransferError txError = transferPlan == null ? null : transferPlan.getError();
        // Both modes require error NONE and a decimal amount of at least 61. Only a normal
        // transfer also requires change of at least MIN_CAPACITY, in line with refreshTransferAll
        // ignoring change.
        if (isTransferAll()) {
            //1.可转金额大于0；2.可转金额不小于转账金额；
            // 3.转账金额大于等于61；4.txError为none
            return amount > 0
                    && BigDecimalUtil.compare(String.valueOf(amount), dAmount) >= 0
                    && BigDecimalUtil.compare(sendAmount, MIN_DECIMAL) >= 0
                    && txError == NervosCKB.TransferError.NONE;
        } else {
            //1.可转金额大于0；2.可转金额不小于转账金额；3.找零数量大于等于61；
            // 4.转账金额大于等于61；5.txError为none
            return amount > 0
                    && BigDecimalUtil.compare(String.valueOf(amount), dAmount) >= 0
                    && BigDecimalUtil.compare(sendAmount, MIN_DECIMAL) >= 0
                    && change >= MIN_CAPACITY
                    && txError == NervosCKB.TransferError.NONE;
        }
    }
}
