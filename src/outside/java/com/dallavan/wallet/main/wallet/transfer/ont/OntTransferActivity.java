/*
 * Drives an Ontology transfer screen in two modes chosen by TokenUtils.isMainChain: on the main
 * chain the sent amount comes from the ONT balance while the ONG balance must cover the fee, and
 * for other tokens the balance in accountJson must cover amount plus fee. getNetData clears the
 * cached balance and gas fields, merges a balance request with a gas request, and fills the fields
 * as each response arrives, showing content once both are present. The fee, button state,
 * insufficient-ONG message and transfer-all amount are recomputed from those cached fields.
 * sendTransaction fetches gas info again to get a nonce, signs with the cached gas price and
 * limit, and broadcasts the hex-encoded result.
 */
package com.dallavan.wallet.main.wallet.transfer.ont;

import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.dallavan.wallet.R;
import com.walletconnect.ServiceLocator;
import com.walletconnect.ServiceLocator.HttpObserver;
import com.walletconnect.ApiException;
import com.dallavan.wallet.base.http.HttpResult;
import com.dallavan.wallet.main.wallet.transfer.base.BaseTransferActivity;
import com.dallavan.wallet.mode.response.ont.GasInfo;
import com.dallavan.wallet.mode.response.ont.OntBalance;
import com.dallavan.wallet.mode.response.rate.CurrencyItem;
import com.dallavan.wallet.mode.response.wallet.coinmanage.TokenItem;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import common.AmountUtils;
import common.AppContext;
import common.ToastUtils;

import api.ApiService;

import wallet.core.jni.proto.Ontology;

import logging.Logger;

import chain.HexUtils;
import chain.TrxTransactionBuilder;

import token.TokenUtils;

public final class OntTransferActivity extends BaseTransferActivity {
    /**
     * Assigned only in main-chain mode by initializeView, as is ongBalanceText; both stay null for
     * tokens, so setErrorVisible and setOngBalanceText do nothing there.
     */
    private TextView errorText;
    private TextView ongBalanceText;
    /**
     * Main-chain balance response holding the ONT balance, the ONG balance and the ONG contract;
     * null until getNetData receives it, and cleared at the start of each fetch.
     */
    private OntBalance balanceInfo;
    /**
     * Token balance response, read only through its "balance" member; used in place of balanceInfo
     * when not on the main chain.
     */
    private JsonObject accountJson;
    /**
     * Gas price, limit and decimal count from the gas request; while null, the fee is worked out
     * from "0" and "0" at 0 decimals.
     */
    private GasInfo gasInfo;

    /**
     * Falls back to 0 decimals before gas info has loaded.
     */
    private int getGasDecimals() {
        return gasInfo == null ? 0 :gasInfo.getDecimal();
    }

    /**
     * True when the ONG balance covers the fee; a missing response or missing ONG balance counts
     * as "0".
     */
    private boolean hasEnoughOng() {
        String balance =
                balanceInfo == null ? "0" : balanceInfo.getOng_balance();
        balance = balance == null ? "0" : balance;
        return AmountUtils.compare(balance, getFeeValue()) >= 0;

    }

    @Override
    public void updateAmount(String amount) {
    }

    @Override
    public void onAmountTextChanged(String amount) {
        // Refreshes the balance error first, then on the main chain the separate ONG-versus-fee
        // message; the button needs a positive covered amount, a valid address and, only on the
        // main chain, enough ONG.
        setBalanceError(getBalanceError());
        if (TokenUtils.isMainChain(getTokenItem())) {
            setErrorVisible(getInsufficientMessage(getFeeValue()));
        }
        if (getConfirmButton() != null) {
            getConfirmButton().setEnabled(hasSufficientBalance() && isAddressValid() &&
                    (TokenUtils.isMainChain(getTokenItem()) ? hasEnoughOng():true));
        }
    }

    @Override
    public String getFeeValue() {
        // Missing gas fields become "0", so before gasInfo arrives the fee is built from zero and
        // zero at 0 decimals.
        String gasPrice = gasInfo == null || gasInfo.getGas_price() == null ? "0" : gasInfo.getGas_price();
        String gasLimit = gasInfo == null || gasInfo.getGas_limit() == null ? "0" : gasInfo.getGas_limit();
        int decimals = getGasDecimals();
        // Price times limit is formed and then passed through parseCoin2Decimal with the same gas
        // decimals; the result is what setFeeAndSymbol labels as ONG.
        String feeCoin = AmountUtils.mul(gasPrice, gasLimit, decimals);
        String fee = AmountUtils.parseCoin2Decimal(feeCoin, decimals);
        return fee;
    }

    @Override
    public int getTransferMode() {
        return 0;
    }
    /**
     * Runs inside sendTransaction's flatMap with the fresh gas response: only its nonce is taken
     * from it, while gas price and limit still come from the gasInfo cached by getNetData. A
     * non-zero code becomes an error, and parse failures thrown here also reach the observer's
     * onError, since RxJava routes exceptions from a flatMap mapper there.
     */
    private static ObservableSource<Ontology.SigningOutput> buildSigningRequest(OntTransferActivity obj,
                                            String sendAmount, String pwd, String toAddress, HttpResult<GasInfo> it) {
        if (it.getCode() == 0) {
            long gasPrice = Long.parseLong(obj.gasInfo == null || obj.gasInfo.getGas_price() == null ? "0" : obj.gasInfo.getGas_price());
            long gasLimit = Long.parseLong(obj.gasInfo == null || obj.gasInfo.getGas_limit() == null ? "0" : obj.gasInfo.getGas_limit());
            int nonce = Integer.parseInt(it.getData().getNonce());
            // The amount is scaled by the coin config decimals on the main chain and by the gas
            // decimals for tokens; Long.parseLong then needs the scaled string to be a whole
            // number.
            int decimals = TokenUtils.isMainChain(obj.getTokenItem()) ?
                    obj.getCoinConfig() == null ? 0 : obj.getCoinConfig().getDecimals() : obj.getGasDecimals();
            sendAmount = AmountUtils.parseDecimal2Coin(sendAmount,decimals);
            long amount = Long.parseLong(sendAmount);
            // The token type is passed in its original case here, whereas the gas request used the
            // lowercased type.
            return TrxTransactionBuilder.signOntTransaction(obj.getTokenItem() == null || obj.getTokenItem().getType() == null ? "" : obj.getTokenItem().getType(),
                    pwd, toAddress, amount, gasPrice, gasLimit,nonce,TokenUtils.getOntAsset(obj.getTokenItem())
                    );
        }else{
            return Observable.error(new Throwable(it.getMessage()));
        }
    }


    @Override
    public void sendTransaction(String pwd, String toAddress, String sendAmount, String fee) {
        // Only onError dismisses this dialog within this method; the success path hands over to
        // broadcastSignedTx.
        showProgressDialog(false);
        ServiceLocator.createService(ApiService.class)
                .getGasInfo(getTokenItem() == null || getTokenItem().getType() == null ? "" : getTokenItem().getType().toLowerCase())
                .flatMap(it -> buildSigningRequest(OntTransferActivity.this,sendAmount, pwd, toAddress, it))
                .compose(ServiceLocator.forProvider(this))
                .subscribe(new HttpObserver<Ontology.SigningOutput>(this) {
                    @Override
                    protected void onSuccess(Ontology.SigningOutput t) {
                        // The signed bytes are hex-encoded and passed on with the original amount
                        // and fee strings.
                        String encoded = HexUtils.toHexString(t.getEncoded().toByteArray(),false);
                        Logger.d("BaseTransferActivity", "encoded = " + encoded);
                        broadcastSignedTx(encoded, "", toAddress, sendAmount, fee);
                    }

                    @Override
                    protected void onError(ApiException e) {
                        dismissProgressDialog();
                        ToastUtils.showToast(e == null ? null : e.getMessage());
                    }
                });
    }

    @Override
    public void refreshTransferAll() {
        // The fee is read once and reused both for the token deduction and for the ONG message
        // below.
        String feeCoin = getFeeValue();
        int decimals = TokenUtils.isMainChain(getTokenItem()) ?
                getCoinConfig() == null ? 0 : getCoinConfig().getDecimals() : getGasDecimals();
        String inputAmount;
        // On the main chain the fee is paid in ONG, so the whole ONT balance can be sent; for
        // tokens the fee is first taken out of the same balance.
        if (TokenUtils.isMainChain(getTokenItem())) {
            inputAmount = balanceInfo == null ? "0" : balanceInfo.getBalance();
            inputAmount = null == inputAmount ? "0": inputAmount;
        }else {
            String balance = accountJson == null || accountJson.get("balance") == null ?
                    "0" : accountJson.get("balance").getAsString();
            inputAmount = AmountUtils.sub(balance, feeCoin, decimals);
        }
        // A token balance smaller than the fee gives a negative result, which is clamped to "0";
        // rounding down rather than up keeps the filled amount from exceeding what is held.
        inputAmount = AmountUtils.compareToZero(inputAmount) >= 0 ?inputAmount:"0";
        inputAmount = AmountUtils.format(AmountUtils.roundDown(inputAmount,decimals),decimals);
        setInputAmount(inputAmount);
        // Repeats the checks of onAmountTextChanged against the filled amount.
        setBalanceError(getBalanceError());
        if (TokenUtils.isMainChain(getTokenItem())) {
            setErrorVisible(getInsufficientMessage(feeCoin));
        }
        if (getConfirmButton() != null) {
            getConfirmButton().setEnabled(hasSufficientBalance() && isAddressValid() &&
                    (TokenUtils.isMainChain(getTokenItem()) ? hasEnoughOng():true));
        }
    }

    @Override
    public void setFeeAndSymbol(String fee) {
        if (getFeeView() != null) {
            // The fee is labelled ONG in both modes, and the fiat estimate is refreshed each time
            // it is set.
            getFeeView().setText(fee + "  ONG");
        }
        updateFeeLegal(fee);
    }

    @Override
    public void updateFeeLegal(String fee) {
        boolean mainChain = TokenUtils.isMainChain(getTokenItem());
        String tokenType = getTokenItem() == null || getTokenItem().getType() == null ?
                "" : getTokenItem().getType();
        // The rate key is "<type>.<contract>": the ONG contract on the main chain, the token address otherwise
        String contract;
        if (mainChain) {
            contract = balanceInfo == null || balanceInfo.getOng_contract() == null ?
                    "" : balanceInfo.getOng_contract();
        } else {
            contract = getTokenItem() == null || getTokenItem().getAddress() == null ?
                    "" : getTokenItem().getAddress();
        }
        CurrencyItem currencyItem = AppContext.getCurrencyItem(tokenType + "." + contract);
        // display_close is the rate the fee is multiplied by; with no currency entry for the key,
        // null is passed to multiply.
        String curlocale = currencyItem == null ? null : currencyItem.getDisplay_close();

        String feeLegal = AmountUtils.multiply(fee, curlocale);
        // Rounded to two places for display, then shown with an approximation sign.
        feeLegal = AmountUtils.round(feeLegal, 2);
        Logger.d("BaseTransferActivity", "feeLegal = " + feeLegal);
        if (getFeeLegalView() != null) {
            getFeeLegalView().setText("≈" + feeLegal);
        }
    }

    @Override
    protected void initializeView() {
        super.initializeView();
        // The ONG balance and error container is made visible and bound only for the main chain.
        if(TokenUtils.isMainChain(getTokenItem())){
            findViewById(R.id.cl_main_chain_balance_and_error_container).setVisibility(View.VISIBLE);
            errorText = findViewById(R.id.error_text);
            ongBalanceText = findViewById(R.id.balance_text);
        }
    }

    private void setErrorVisible(String error) {
        if(errorText != null){
            errorText.setVisibility(TextUtils.isEmpty(error) ? View.GONE : View.VISIBLE);
        }
    }

    private void setOngBalanceText(String ongBalance) {
        if(ongBalanceText != null){
            ongBalanceText.setText(getString(R.string.wallet_balance_error,"ONG", ongBalance));
        }
    }

    /**
     * Returns the empty string, which setErrorVisible treats as hidden, when the input is empty,
     * zero or negative, or when the ONG balance covers the fee. Example: input "1", ONG balance
     * "0.005", fee "0.01" gives the insufficient-balance text.
     */
    private String getInsufficientMessage(String fee) {
        EditText editText = getAmountInput();

        Editable text = editText != null ? editText.getText() : null;
        String inputAmount = text != null ? text.toString() : null;

        if (TextUtils.isEmpty(inputAmount) || AmountUtils.compareToZero(inputAmount) <= 0) {
            return "";
        }
        String ongBalance= this.balanceInfo != null && this.balanceInfo.getOng_balance() != null ?this.balanceInfo.getOng_balance():"0";

        if (AmountUtils.compare(ongBalance, fee) < 0) {
            return getString(R.string.insufficient_balance);
        }
        return "";
    }

    @Override
    public void getNetData(Function0<Unit> callback) {
        // Clearing all three first stops data from an earlier fetch from passing the completeness
        // check below before the new responses arrive.
        this.balanceInfo = null;
        this.gasInfo = null;
        this.accountJson = null;
        String tokenType = getTokenItem() == null || getTokenItem().getType() == null ?
                "" : getTokenItem().getType().toLowerCase();
        ApiService apiService = ServiceLocator.createService(ApiService.class);
        Observable<HttpResult<OntBalance>> balanceReq0 =
                apiService.getOntBalance(tokenType);
        Observable<HttpResult<JsonObject>> tokenBalanceReq =
                apiService.getTokenBalance(tokenType, getTokenItem() == null || getTokenItem().getAddress() == null ?
                        "" : getTokenItem().getAddress());
        Observable<HttpResult<GasInfo>> gasReq =
                apiService.getGasInfo(tokenType);
        // Only two of the three built requests are merged: the ONT balance on the main chain or
        // the token balance otherwise, each paired with the gas request.
        Observable<HttpResult<?>> configReq = TokenUtils.isMainChain(getTokenItem()) ?
                Observable.merge(balanceReq0, gasReq):
                Observable.merge(tokenBalanceReq, gasReq);

        configReq.compose(ServiceLocator.forProvider(this))
                .subscribe(new HttpObserver<HttpResult<?>>(this) {
                    @Override
                    protected void onError(ApiException e) {
                        showNetError();
                        ToastUtils.showToast(e == null ? null : e.getMessage());
                    }

                    @Override
                    protected void onSuccess(HttpResult<?> it) {
                        // Each merged response arrives here separately and is told apart by the
                        // type of its data, so the order in which balance and gas arrive does not
                        // matter.
                        if (it.getCode() == 0) {
                            Object object = it.getData();
                            if (object instanceof OntBalance) {
                                balanceInfo = (OntBalance) object;
                                setBalanceText(balanceInfo == null || balanceInfo.getBalance() == null ? "0" : balanceInfo.getBalance());
                                setOngBalanceText(balanceInfo == null || balanceInfo.getOng_balance() == null ? "0" : balanceInfo.getOng_balance());
                            }

                            if (object instanceof GasInfo) {
                                gasInfo = (GasInfo) object;
                                setFeeAndSymbol(getFeeValue());
                            }

                            if (object instanceof JsonObject) {
                                accountJson= (JsonObject) object;
                                setBalanceText(accountJson == null || accountJson.get("balance") == null
                                        ? "0" : accountJson.get("balance").getAsString());
                            }

                            // The ONG message needs the fee, so it is evaluated only once gasInfo
                            // has been stored.
                            if (TokenUtils.isMainChain(getTokenItem())) {
                                if (gasInfo != null) {
                                    String errorMessage = getInsufficientMessage(getFeeValue());
                                    setErrorVisible(errorMessage);
                                }
                            }
                            // Content is shown only once the gas info and the matching balance have both arrived
                            if (gasInfo == null || (TokenUtils.isMainChain(getTokenItem()) ? balanceInfo == null : accountJson == null)) {
                                return;
                            }
                            // The token balance error is set here; on the main chain
                            // getBalanceError runs in the amount-change and transfer-all paths
                            // instead.
                            if (!TokenUtils.isMainChain(getTokenItem())) {
                                String balanceError = getBalanceError();
                                setBalanceError(balanceError);
                            }
                            // The caller's callback runs before the content is shown.
                            callback.invoke();
                            showContent();
                        } else {
                            // A non-zero code on either response switches to the network error
                            // view.
                            showNetError();
                            ToastUtils.showToast(it.getMessage());
                        }
                    }
                });

    }

    /**
     * Returns the gas decimals in both modes, so it is 0 until gasInfo has loaded.
     */
    @Override
    public int getTokenDecimals() {
        return getGasDecimals();
    }

    @Override
    public boolean hasSufficientBalance() {
        // A null input view or text counts as "0", and any non-positive amount returns false.
        EditText editText = getAmountInput();
        Editable text = editText == null ? null : editText.getText();
        String inputAmount = text == null ? "0" : text.toString();
        if (AmountUtils.compareToZero(inputAmount) <= 0) {
            return false;
        }
        boolean hasSufficientBalance;
        // Main chain: the ONT balance need only cover the amount, since hasEnoughOng checks the
        // fee separately. Tokens: the balance must cover amount plus fee, added at the gas
        // decimals.
        if (TokenUtils.isMainChain(getTokenItem())) {
            String tokenBalance = balanceInfo == null ? "0" : balanceInfo.getBalance();
            tokenBalance = tokenBalance == null ? "0" : tokenBalance;
            hasSufficientBalance = (AmountUtils.compare(tokenBalance, inputAmount) >= 0);
        } else {
            String balance = accountJson == null || accountJson.get("balance") == null ?
                    "0" : accountJson.get("balance").getAsString();
            int decimals = getGasDecimals();
            hasSufficientBalance = (AmountUtils.compare(balance, AmountUtils.add(inputAmount, getFeeValue(), decimals)) >= 0);
        }
        return hasSufficientBalance;
    }
}
