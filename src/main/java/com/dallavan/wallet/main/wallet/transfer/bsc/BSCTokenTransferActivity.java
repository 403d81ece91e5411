/*
 * Builds and sends a BSC token transfer from the token transfer screen. getNetData loads the token
 * balance, the native BNB balance and gas prices in parallel into three fields, fills the fee
 * slider and shows the form only once all three have arrived. The amount is checked against the
 * token balance, while the fee from getFeeAmount is checked against the BNB balance.
 * sendTransaction encodes the transfer call data, fetches the nonce and a gas-limit estimate
 * together, signs locally with the password and passes the hex result to broadcastTransaction.
 */
package com.dallavan.wallet.main.wallet.transfer.bsc;

import android.text.Editable;
import android.widget.EditText;

import io.reactivex.Observable;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import io.reactivex.functions.BiFunction;

import com.google.gson.JsonObject;
import com.dallavan.wallet.api.WalletApi;
import com.walletconnect.ApiException;
import com.dallavan.wallet.base.http.HttpResult;
import com.walletconnect.ServiceLocator;
import com.dallavan.wallet.util.BigDecimalUtil;
import com.dallavan.wallet.util.ToastUtil;
import com.dallavan.wallet.util.LogUtil;
import com.dallavan.wallet.util.wallet.Numeric;
import com.dallavan.wallet.util.wallet.SignUtil;
import com.dallavan.wallet.module.wallet.transfer.base.BaseTokenTransferActivity;
import com.dallavan.wallet.model.response.bsc.BSCBalance;
import com.dallavan.wallet.model.response.bsc.BSCGasInfo;
import com.dallavan.wallet.model.response.bsc.BSCNonce;
import com.dallavan.wallet.model.response.bsc.BSCTokenBalance;
import com.dallavan.wallet.model.response.bsc.BSCTokenGasLimit;
import com.dallavan.wallet.widget.StallSeekBarNew;

import java.math.BigDecimal;
import java.math.RoundingMode;

import wallet.core.jni.proto.Binance;

/**
 *
 * 描述：币安BSC转账
 *
 */
public final  class BSCTokenTransferActivity extends BaseTokenTransferActivity {
    /**
     * Last gas quote from getNetData; it stays null until that response arrives, and while null
     * getFeeAmount returns "0".
     */
    private BSCGasInfo gasInfo;
    /**
     * Native BNB balance, used here only to check that the fee is covered.
     */
    private BSCBalance balance;
    /**
     * Token balance; it also supplies the contract address and the decimals used by
     * sendTransaction and both scale getters.
     */
    private BSCTokenBalance tokenBalance;
    private final String tag = BSCTokenTransferActivity.class.getSimpleName()+"1";
    @Override
    public void sendTransaction(final String pwd, String toAddress, String sendAmount, String fee) {
        // The dialog is dismissed in both onSuccess and onError of the signing stream below.
        showProgressDialog(false);
        // Falls back to 18 decimals when the token balance has not loaded; the amount is converted
        // at this scale before encoding, so a wrong scale changes the amount sent.
        int decimals = 18;

        if (tokenBalance != null) {
            decimals = tokenBalance.getDecimal();
        }

        String contractAddress = null;
        if (tokenBalance != null) {
            contractAddress = tokenBalance.getContract();
        }
        // Effectively final copy so the anonymous BiFunction below can capture it.
        final String contract = contractAddress;
        String amountCoin = BigDecimalUtil.parseDecimal2Coin(sendAmount, decimals);
        String encodeTransfer = encodeTransfer(toAddress, amountCoin);

        WalletApi walletApi = ServiceLocator.createService(WalletApi.class);
        Observable<HttpResult<BSCNonce>> nonceObservable = walletApi.getBscNonce();
        // Asks the server to estimate gas for calling the contract with this call data.
        JsonObject param = new JsonObject();
        param.addProperty("to",contractAddress);
        param.addProperty("data",encodeTransfer);
        Observable<HttpResult<BSCTokenGasLimit>> gasLimitObservable =walletApi.getBscTokenGasLimit(param);
        // zip waits for one response from each request and combines them in one step, so signing
        // starts only when both the nonce and the gas limit are known.
        Observable<Binance.SigningOutput> observable = Observable.zip(nonceObservable, gasLimitObservable, new BiFunction<HttpResult<BSCNonce>, HttpResult<BSCTokenGasLimit>, Binance.SigningOutput>() {
            @Override
            public Binance.SigningOutput apply(HttpResult<BSCNonce> t1, HttpResult<BSCTokenGasLimit> t2) throws Exception {
                // A nonzero code from either response throws, which ends the stream in onError
                // with both messages joined by " & ".
                if (t1.getCode() != 0 || t2.getCode() != 0) {
                    throw new IllegalArgumentException(t1.getMessage() + " & " + t2.getMessage());
                }
                BSCNonce nonceData = t1.getData();
                BSCTokenGasLimit gasData = t2.getData();
                String gasLimit = gasData.getGas_limit();
                StallSeekBarNew gasSeekBar = getFeeSeekBar();
                String gasPrice;
                // Gas price is the fee slider's integer position, or 20 when there is no slider;
                // it is converted with 9 decimals before signing.
                if (gasSeekBar != null) {
                    gasPrice = String.valueOf(gasSeekBar.getProgressInt());
                } else {
                    gasPrice = "20";
                }

                String gasPriceWei = BigDecimalUtil.parseDecimal2Coin(gasPrice, 9);

                String chain_id = nonceData.getChain_id();
                String nonce = nonceData.getNonce();
               // sign4BSCToken may throw any Throwable, so it is wrapped to fit the throws
               // Exception clause of apply and reach onError.
               try {
                    return SignUtil.sign4BSCToken("BNB",pwd, contract, gasLimit, gasPriceWei, chain_id, nonce, encodeTransfer);
                } catch (Throwable t) {
                    throw new Exception(t);
                }
            }
        });
        observable.compose(ServiceLocator.forProvider(this))
                .subscribe(new ServiceLocator.HttpObserver<Binance.SigningOutput>(this) {
                    @Override
                    protected void onSuccess(Binance.SigningOutput signingOutput) {
                        dismissProgressDialog();
                        // The encoded bytes of the signed transaction become a hex string and are
                        // broadcast with the original address, amount and fee.
                        String toHexString = Numeric.toHexString(signingOutput.getEncoded().toByteArray(), true);
                        LogUtil.d("BSCTransferActivity", "encoded= " + toHexString);

                        broadcastTransaction(toHexString,"",toAddress,sendAmount,fee);
                    }

                    @Override
                    protected void onError(ApiException error) {
                        dismissProgressDialog();

                        ToastUtil.show(error!=null?error.getMessage():null);

                    }

                });
    }
    // ERC20-style transfer(address,uint256) call data: selector, then address and amount padded to 32 bytes each
    private String encodeTransfer(String address,String amt){
        String transferString = "0xa9059cbb";
        String addstring = Numeric.hexWithZeroPadded(address, 64);
        // new BigDecimal(amt).toBigInteger() drops any fractional part, so amt must already be an
        // integer string in the token's smallest unit.
        String amtstring = Numeric.bigIntegerToHexWithZeroPadded(new BigDecimal(amt).toBigInteger(), 64);

        return transferString+addstring+amtstring;
    }
    @Override
    public int getTokenScale() {
        // Defaults to 8 decimals until the token balance loads; after that the token's own
        // decimals are returned without the cap applied in getTokenInputScale.
        int decimal = 8;

        if (tokenBalance != null) {
            decimal = tokenBalance.getDecimal();
        }
        return decimal;
    }

    @Override
    public String getInputAmount() {
        // Returns the token's display balance, or "0" when it has not loaded or the server sent
        // none.
        String showBalance = "0";

        if (tokenBalance != null) {
            showBalance = tokenBalance.getBalance_show();
            showBalance = showBalance != null ? showBalance : "0";
        }
        return showBalance;
    }

    @Override
    public void getNetData(Function0<Unit> callback) {
        // Clearing all three fields first makes a reload wait for fresh data before showContent
        // runs again.
        balance = null;
        tokenBalance = null;
        gasInfo = null;

        WalletApi walletApi = ServiceLocator.createService(WalletApi.class);
        Observable<HttpResult<BSCGasInfo>> gasObservable =  walletApi.getBscGasInfo();
        Observable<HttpResult<BSCBalance>> balanceObservable = walletApi.getBscBalance();
        Observable<HttpResult<BSCTokenBalance>> tokenBalanceObservable = walletApi.getBscTokenBalance(getTokenItem().getAddress());

        // merge subscribes to all three requests at once and passes each response to onSuccess as
        // it arrives, in no fixed order, so the handler tells them apart by the type of their
        // data.
        Observable.merge(
                tokenBalanceObservable,
                gasObservable,
                balanceObservable)
                .compose(ServiceLocator.forProvider(this))
                .subscribe(new ServiceLocator.HttpObserver<HttpResult<?>>(this) {
                    @Override
                    protected void onError(ApiException error) {
                        // An error from any of the merged requests ends the whole stream, so the
                        // screen falls back to the network-error view.
                        ToastUtil.show(error!=null?error.getMessage():null);
                        showNetError();
                    }

                    @Override
                    protected void onSuccess(HttpResult<?> result) {
                        if (result == null) {
                            return;
                        }
                        if (result.getCode() == 0) {
                            try {
                                Object data = result.getData();
                                if (data == null) {
                                    return;
                                }

                                // Each branch tests the runtime type of data, so a response fills
                                // at most one of the fields.
                                if (data instanceof BSCTokenBalance) {
                                    tokenBalance = (BSCTokenBalance) data;
                                    String available = tokenBalance.getBalance_show();
                                    setTransferBalance(available != null ? available : "0");
                                }

                                if (data instanceof BSCBalance) {
                                    balance = (BSCBalance) data;
                                    String available = balance.getBalance();
                                    showBalance(available != null ? available : "0");
                                }

                                if (data instanceof BSCGasInfo) {
                                    gasInfo = (BSCGasInfo)data;

                                    // Slider labels: the fast and slow gas prices converted with 9
                                    // decimals, plus a middle value averaged from them.
                                    String fast = BigDecimalUtil.parseCoin2Decimal(gasInfo.getGas_fast(), 9);
                                    String BY = BigDecimalUtil.parseCoin2Decimal(gasInfo.getGas_slow(), 9);
                                    // The division keeps the scale of the sum, so whole-number
                                    // inputs 10 and 5 give 7.5, rounded half-even to 8; intValue
                                    // drops any fraction left when the inputs carry decimals.
                                    String STD= String.valueOf(new BigDecimal(fast).add(new BigDecimal(BY)).divide(BigDecimal.valueOf(2),RoundingMode.HALF_EVEN).intValue());

                                    StallSeekBarNew gasSeekBar = getFeeSeekBar();
                                    if (gasSeekBar != null) {
                                        gasSeekBar.setBubbleVisible(false);
                                    }
                                    if (gasSeekBar != null) {
                                        gasSeekBar.setCustomData(fast,BY,STD , "", 0);
                                    }
                                    // Refreshes the fee as soon as the gas quote is known, even
                                    // before the other responses arrive.
                                    updateFeeView(getFeeAmount());
                                }

                                // Only when all three responses are stored is the fee recomputed
                                // and the form shown; until then the loading state stays.
                                if (tokenBalance != null
                                        && gasInfo != null
                                        && balance != null) {
                                    updateFeeView(getFeeAmount());
                                    showContent();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                showNetError();
                                ToastUtil.show(e.getMessage());
                            }
                        } else {
                            showNetError();
                            ToastUtil.show(result.getMessage());
                        }
                    }
                });
    }

    @Override
    public boolean isFeeEnough(String fee) {
        String available = "0";

        if (balance != null) {
            available = balance.getBalance();
            available = available != null ? available : "0";
        }

        // True when the BNB balance is at least the fee, including when both are "0".
        return BigDecimalUtil.compare(available, fee) >= 0;
    }

    @Override
    public String getFeeAmount() {
        if (gasInfo == null) {
            return "0";
        }

        StallSeekBarNew gasSeekBar = getFeeSeekBar();
        String gasPrice;

        if (gasSeekBar != null) {
            gasPrice = String.valueOf(gasSeekBar.getProgressInt());
        } else {
            gasPrice = "20";
        }

        // The limit is the quote's token_limit with 60000 as fallback, not the estimate fetched in
        // sendTransaction; e.g. 60000 at a slider price of 20 multiplies to 1200000, which
        // parseCoin2Decimal converts at 9 decimals and subZeroAndDot trims.
        String gasLimit = "60000";

        if (gasInfo != null) {
            gasLimit = gasInfo.getToken_limit();
            gasLimit = gasLimit != null ? gasLimit : "60000";
        }

        String fee = BigDecimalUtil.subZeroAndDot(BigDecimalUtil.parseCoin2Decimal(BigDecimalUtil.mul(
                gasLimit, gasPrice), 9));

        return fee;
    }

    @Override
    public boolean hasSufficientBalance() {
        // Reads the amount straight from the input field; a missing field or text counts as "0".
        String inputAmount = "0";
        EditText amountInput = getAmountInput();
        if (amountInput != null) {
            Editable editable = amountInput.getText();
            inputAmount = editable != null ? editable.toString() : "0";
        }

        String available = "0";

        if (tokenBalance != null) {
            available = tokenBalance.getBalance_show();
            available = available != null ? available : "0";
        }

        // Passes only for a positive amount not above the token's display balance: 5 against 5
        // passes, 0 fails; the fee is checked separately in isFeeEnough.
        return BigDecimalUtil.compareWithZero(inputAmount) > 0 &&
                BigDecimalUtil.compare(available, inputAmount) >= 0;
    }

    @Override
    public int getTokenInputScale() {
        // Token decimals capped at 8 for input: 18 becomes 8 while 6 stays 6; 8 is also the
        // default before the balance loads.
        int decimal = 8;

        if (tokenBalance != null) {
            decimal = tokenBalance.getDecimal();
        }

        decimal = decimal <= 8 ? decimal : 8;

        return decimal;
    }
}
