/*
 * Transfer screen for ALGO that loads the balance, base reserve and suggested fee together, then
 * keeps the fee display, balance error and confirm button in step with the typed amount.
 * getNetData fills the three string fields that every other method reads; until it succeeds they
 * hold the defaults "0", "0" and "0.1". Sending fetches fresh network arguments, signs the
 * transaction locally through the transaction builder, and passes the encoded hex to the base
 * class to broadcast.
 */
package com.dallavan.wallet.main.wallet.transfer.algo;

import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.dallavan.wallet.R;
import com.walletconnect.ServiceLocator;
import com.walletconnect.ApiException;
import com.dallavan.wallet.main.wallet.transfer.base.BaseTransferActivity;
import com.dallavan.wallet.mode.response.transfer.algo.AlgoArgs;
import com.dallavan.wallet.mode.response.wallet.coinmanage.TokenItem;
import com.dallavan.wallet.util.wallet.coin.CoinConfigInfo;

import io.reactivex.Observable;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import util.AmountUtils;
import util.ToastUtils;

import api.ApiParams;
import api.ApiService;

import wallet.core.jni.proto.Algorand;

import log.Logger;

import debug.LogHelper;

import crypto.HexUtils;
import crypto.TrxTransactionBuilder;

public final class ALGOTransferActivity extends BaseTransferActivity {

  private String balance = "0";
  /**
   * Holds the fee as delivered by BalanceFeeZipper; getFeeValue converts it with the coin's
   * decimals before it is shown or compared.
   */
  private String fee = "0";
  /**
   * Read only by showError, where it fills the account error message.
   */
  private String baseReserve = "0.1";

  @Override
  public void updateAmount(String inputAmount) {}

  @Override
  public void onAmountTextChanged(String inputAmount) {
    // Each edit recomputes the fee, the balance error and the button state. The button needs a
    // positive amount, enough balance for amount plus fee, and a valid address.
    String fee = getFeeValue();
    setFeeAndSymbol(fee);
    setBalanceError(getFeeError(fee));
    TextView confirmButton = getConfirmButton();
    if (confirmButton != null) {
      confirmButton.setEnabled(hasSufficientBalanceForFee(fee) && isAddressValid());
    }
  }

  @Override
  public int getTransferMode() {
    return 0;
  }

  @Override
  public boolean hasSufficientBalance() {
    return false;
  }

  @Override
  public boolean hasSufficientBalanceForFee(String fee) {
    // Returns false when the coin config or its decimals are missing. Otherwise the amount must be
    // above zero and the balance must be at least amount plus fee, summed at the coin's decimals.
    String balance = this.balance;
    EditText amountInput = getAmountInput();
    String amount = String.valueOf(amountInput == null ? null : amountInput.getText());
    CoinConfigInfo info = getCoinConfig();
    Integer decimals = info == null ? null : info.getDecimals();
    if (decimals == null) {
      return false;
    } else {
      int decimal = decimals;
      return AmountUtils.compareToZero(amount) > 0
          && AmountUtils.compareAmounts(balance, AmountUtils.sumAmounts(decimal, amount, fee)) >= 0;
    }
  }

  @Override
  public void showError(String errorMsg) {
    // The toast text is built from baseReserve and the ALGO symbol, not from errorMsg.
    ToastUtils.show(getString(R.string.algo_account_error, baseReserve, "ALGO"));
  }

  @Override
  public String getFeeValue() {
    // Returns "0" without a coin config; otherwise the stored fee goes through parseCoin2Decimal
    // with the coin's decimals.
    CoinConfigInfo info = getCoinConfig();
    Integer decimals = info == null ? null : info.getDecimals();
    if (decimals == null) {
      return "0";
    }
    int decimal = decimals;
    return AmountUtils.parseCoin2Decimal(fee, decimal);
  }

  @Override
  public void sendTransaction(String pwd, String toAddress, String sendAmount, String fee) {
    showProgressDialog(false);
    // Network arguments are fetched again for each send, so the genesis data and the valid round
    // window used for signing are current.
    ServiceLocator.createService(ApiService.class)
        .getAlgoArgs()
        .flatMap(
            t -> {
              // A non-zero response code becomes an error that carries the server message and ends
              // in onError below.
              if (t.getCode() != 0) {
                return Observable.error(new Throwable(t.getMessage()));
              }
              AlgoArgs data = t.getData();
              CoinConfigInfo info = getCoinConfig();
              // Falls back to 6 decimals when the config is missing, where the other methods
              // return early instead.
              int decimal = info == null ? 6 : info.getDecimals();
              TokenItem tokenItem = getTokenItem();
              String curve = tokenItem == null ? null : tokenItem.getType();
              // Amounts are converted to integer strings and parsed as longs. If Long.parseLong
              // throws inside flatMap, RxJava routes the exception to onError.
              return TrxTransactionBuilder.signAlgoTransaction(
                  curve,
                  pwd,
                  data.getGenesis_id(),
                  data.getGenesis_hash(),
                  toAddress,
                  Long.parseLong(AmountUtils.parseDecimal2Coin(sendAmount, decimal)),
                  Long.parseLong(AmountUtils.parseDecimal2Coin(fee, decimal)),
                  data.getFirst_round_valid(),
                  data.getLast_round_valid());
            })
        .compose(ServiceLocator.forProvider(this))
        .subscribe(
            new ServiceLocator.HttpObserver<Algorand.SigningOutput>(this) {
              @Override
              protected void onError(ApiException responseThrowable) {
                // The progress dialog is dismissed on this error path only.
                dismissProgressDialog();
                ToastUtils.show(responseThrowable == null ? null : responseThrowable.getMessage());
              }

              @Override
              protected void onSuccess(Algorand.SigningOutput data) {
                // The signed bytes are hex-encoded and passed, with the original recipient, amount
                // and fee, to the base broadcast step.
                String encodedHex = HexUtils.toHex(data.getEncoded().toByteArray());
                LogHelper.logDebug(this, "ALGOTransferActivity", "onSuccess, encodedHex: " + encodedHex + " ");
                broadcastSignedTx(encodedHex, "", toAddress, sendAmount, fee);
              }
            });
  }

  @Override
  public void refreshTransferAll() {
    // Fills the amount field with the largest amount the balance allows after the fee. A negative
    // result, for example when the balance is smaller than the fee, is replaced by "0". The fee,
    // error and button are then refreshed the same way as on an edit.
    CoinConfigInfo info = getCoinConfig();
    Integer decimals = info == null ? null : info.getDecimals();
    if (decimals == null) {
      return;
    }
    int decimal = decimals;
    String fee = getFeeValue();
    Logger.debug("ALGOTransferActivity", "transferAll  fee = " + fee);
    String inputAmount = AmountUtils.trimAmount(AmountUtils.calculateMaxAmount(decimal, this.balance, fee));
    inputAmount = AmountUtils.compareToZero(inputAmount) >= 0 ? inputAmount : "0";
    setInputAmount(inputAmount);
    setFeeAndSymbol(fee);
    setBalanceError(getFeeError(fee));
    TextView confirmButton = getConfirmButton();
    if (confirmButton != null) {
      confirmButton.setEnabled(hasSufficientBalanceForFee(fee) && isAddressValid());
    }
  }

  @Override
  public void getNetData(Function0<Unit> callback) {
    ApiService apiService = ServiceLocator.createService(ApiService.class);
    // Both requests run in parallel and BalanceFeeZipper merges them. A non-zero code from either
    // one reaches onError and shows the network error view.
    Observable.zip(
            apiService.getAccountBalance(ApiParams.ApiParamsEntry.fromTokenItem(getTokenItem())),
            apiService.getAlgoArgs(),
            new BalanceFeeZipper())
        .compose(ServiceLocator.forProvider(this))
        .subscribe(
            new ServiceLocator.HttpObserver<JsonObject>(this) {
              @Override
              protected void onError(ApiException responseThrowable) {
                showNetError();
                LogHelper.logError(this, responseThrowable == null ? null : responseThrowable.getMessage());
              }

              @Override
              protected void onSuccess(JsonObject json) {
                // The fields are assigned before the display updates, so getFeeValue and later
                // checks see the new values; the callback runs before the content is shown.
                balance = json.get("balance").getAsString();
                baseReserve = json.get("base_reserve").getAsString();
                fee = json.get("fee").getAsString();
                setBalanceText(balance);
                setFeeAndSymbol(getFeeValue());
                callback.invoke();
                showContent();
              }
            });
  }

  public static final Companion Companion = new Companion();

  public static final class Companion {

    private Companion() {
    }
  }
}
