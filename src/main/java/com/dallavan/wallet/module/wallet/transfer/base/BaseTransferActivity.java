package com.dallavan.wallet.module.wallet.transfer.base;

import android.content.Context;
import android.content.Intent;
import android.graphics.RectF;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dallavan.wallet.R;
import com.dallavan.wallet.base.component.BaseActionbarActivity;
import com.dallavan.wallet.base.http.HttpResult;
import com.dallavan.wallet.databinding.ActivityTransferBaseBinding;
import com.dallavan.wallet.model.address.AddressV3;
import com.dallavan.wallet.model.response.rate.CurrencyItem;
import com.dallavan.wallet.model.response.transaction.SendTxResponse;
import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItem;
import com.dallavan.wallet.module.wallet.addressbook.AddressListActivity;
import com.dallavan.wallet.module.wallet.transfer.TransferConfirmDialog;
import com.dallavan.wallet.module.wallet.transfer.algo.ALGOTransferActivity;
import com.dallavan.wallet.module.wallet.transfer.apt.AptTokenTransferActivity;
import com.dallavan.wallet.module.wallet.transfer.apt.AptTransferActivity;
import com.dallavan.wallet.module.wallet.transfer.bitcoin.BitcoinTransferActivity;
import com.dallavan.wallet.module.wallet.transfer.cardano.CardanoTransferActivity;
import com.dallavan.wallet.module.wallet.transfer.cfx.CFXTransferActivity;
import com.dallavan.wallet.module.wallet.transfer.ckb.CKBTransferActivity;
import com.dallavan.wallet.module.wallet.transfer.cosmos.CosmosTransferActivity;
import com.dallavan.wallet.module.wallet.transfer.erg.ErgoTransferActivity;
import com.dallavan.wallet.module.wallet.transfer.ethereum.EthereumTokenTransferActivity;
import com.dallavan.wallet.module.wallet.transfer.ethereum.EthereumTransferActivity;
import com.dallavan.wallet.module.wallet.transfer.icx.ICXTransferActivity;
import com.dallavan.wallet.module.wallet.transfer.kaspa.KaspaTransferActivity;
import com.dallavan.wallet.module.wallet.transfer.kda.KDATransferActivity;
import com.dallavan.wallet.module.wallet.transfer.mina.MINATransferActivity;
import com.dallavan.wallet.module.wallet.transfer.near.NEARTransferActivity;
import com.dallavan.wallet.module.wallet.transfer.ont.OntTransferActivity;
import com.dallavan.wallet.module.wallet.transfer.polkadot.PolkadotTransferActivity;
import com.dallavan.wallet.module.wallet.transfer.rose.ROSETransferActivity;
import com.dallavan.wallet.module.wallet.transfer.slp.SLPTokenTransferActivity;
import com.dallavan.wallet.module.wallet.transfer.solana.SolanaTokenTransferActivity;
import com.dallavan.wallet.module.wallet.transfer.solana.SolanaTransferActivity;
import com.dallavan.wallet.module.wallet.transfer.sui.SuiTokenTransferActivity;
import com.dallavan.wallet.module.wallet.transfer.sui.SuiTransferActivity;
import com.dallavan.wallet.module.wallet.transfer.ton.TonTokenTransferActivity;
import com.dallavan.wallet.module.wallet.transfer.ton.TonTransferActivity;
import com.dallavan.wallet.module.wallet.transfer.trx.TrxTokenTransferActivity;
import com.dallavan.wallet.module.wallet.transfer.trx.TrxTransferActivity;
import com.dallavan.wallet.module.wallet.transfer.vet.VetTokenTransferActivity;
import com.dallavan.wallet.module.wallet.transfer.vet.VetTransferActivity;
import com.dallavan.wallet.module.wallet.transfer.xlm.XLMTransferActivity;
import com.dallavan.wallet.module.wallet.transfer.xrp.XRPTransferActivity;
import com.dallavan.wallet.module.wallet.transfer.xtz.XTZTransferActivity;
import com.dallavan.wallet.module.wallet.transfer.zil.ZILTransferActivity;
import com.dallavan.wallet.module.wallet.txdetail.TransactionDetailActivity;
import com.dallavan.wallet.util.AppModule;
import com.dallavan.wallet.util.BigDecimalUtil;
import com.dallavan.wallet.util.LogUtil;
import com.dallavan.wallet.util.ToastUtil;
import com.dallavan.wallet.util.wallet.AddressUtil;
import com.dallavan.wallet.util.wallet.StoredKeyUtil;
import com.dallavan.wallet.util.wallet.coin.CoinConfigInfo;
import com.dallavan.wallet.util.wallet.coin.CoinUtil;
import com.dallavan.wallet.widget.InputPwdDialog;
import com.dallavan.wallet.widget.StallSeekBarNew;
import com.suke.widget.SwitchButton;
import com.google.gson.JsonObject;
import com.walletconnect.ApiException;
import com.walletconnect.CardanoApi;
import com.walletconnect.ServiceLocator;

import java.io.Serializable;
import java.util.Locale;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Common send screen of every chain: amount, receiver address, memo and fee on one page. A chain
 * subclass loads its chain data ({@link #getNetData}), computes the fee and the maximum amount,
 * signs ({@link #sendTransaction}) and hands the signed transaction to
 * {@link #broadcastTransaction}, which posts it to the backend and opens the transaction detail.
 * The companion-style static methods pick the chain's screen for a token.
 */
public abstract class BaseTransferActivity extends BaseActionbarActivity {

    public static final String EXTRA_TOKEN_ITEM = "tokenItem";
    public static final String EXTRA_ADDRESS = "address";
    public static final String EXTRA_AMOUNT = "amount";
    public static final String EXTRA_ADDRESS_STRING = "address_string";
    public static final String EXTRA_CHAIN_ID = "chainId";
    public static final String EXTRA_BTC_ADDRESS_TYPE = "btcAddressType";

    private static final String TAG = "BaseTransferActivity";
    /** Fiat value of a fee above which the user is asked to confirm it. */
    private static final String MAX_FEE_LEGAL = "50";
    private static final int TRANSACTION_CONFLICT = 220;
    private static final int REQUEST_ADDRESS_BOOK = 2224;

    public static final Launcher launcher = new Launcher();

    private ActivityTransferBaseBinding binding;
    protected TokenItem mTokenItem;
    protected TextView mNextButton;
    protected EditText mAmountInput;
    protected EditText mMemoInput;
    protected TextView mMinerFeeView;
    private CoinConfigInfo mCoinConfigInfo;
    private AddressV3 mSelectedAddress;
    private String mTransferBalance = "0";
    private boolean mIsTransferAll;
    private boolean mAddressLocked;
    private boolean mEnableAutoRefresh = true;
    private boolean mFeeExpanded;
    private final InputTextWatcher mTextWatcher = new InputTextWatcher(this);

    // ---- chain contract ----

    public abstract void getNetData(Function0<Unit> callback);

    public abstract boolean hasSufficientBalance();

    public abstract String getFeeAmount();

    public abstract void sendTransaction(String walletPwd, String toAddress, String amount, String fee);

    public abstract void calculateAmountForFee(String inputAmount);

    /** The fee changed for the typed amount; a chain whose fee doesn't depend on it checks the amount again. */
    public void calculateFeeForAmount(String inputAmount) {
        calculateAmountForFee(inputAmount);
    }

    public abstract void calculateMaxAmount();

    /** Whether the balance covers the amount with this fee; a chain that checks both in one place answers here. */
    public boolean isFeeSufficient(String fee) {
        return hasSufficientBalance();
    }

    /** 0: the fee comes from the chain; other values are the chain's own fee panels. */
    public int getFeeMode() {
        return 0;
    }

    public int getCoinDecimals() {
        return mCoinConfigInfo == null ? 8 : mCoinConfigInfo.getDecimals();
    }

    public int getTokenDecimals() {
        return getCoinDecimals();
    }

    public int getTokenInputScale() {
        return getTokenDecimals();
    }

    /** Called once the chain data has arrived and the page shows. */
    public void onRequestDataReady() {
    }

    public void onFeeChanged(String fee) {
        updateFeeView(fee);
    }

    // ---- screen ----

    /** A chain with its own layout answers false and inflates it in {@link #getCompatibleContentView}. */
    public boolean useBinding() {
        return true;
    }

    public View getCompatibleContentView() {
        return null;
    }

    /** The content always comes from {@link #getContentView}: the binding, or the chain's own one. */
    @Override
    protected View inflateContentView() {
        return getContentView();
    }

    @Override
    public View getContentView() {
        if (useBinding()) {
            binding = ActivityTransferBaseBinding.inflate(getLayoutInflater());
            return binding.getRoot();
        }
        return getCompatibleContentView();
    }

    public ActivityTransferBaseBinding getBinding() {
        return binding;
    }

    /** A screen started without a token has nothing to send and closes. */
    @Override
    public boolean handleIntent(Intent intent) {
        loadIntentExtras();
        return mTokenItem != null;
    }

    public void loadIntentExtras() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        mTokenItem = (TokenItem) intent.getSerializableExtra(EXTRA_TOKEN_ITEM);
        Serializable address = intent.getSerializableExtra(EXTRA_ADDRESS);
        if (address instanceof AddressV3) {
            mSelectedAddress = (AddressV3) address;
        }
        if (mTokenItem != null) {
            mCoinConfigInfo = AppModule.provideCoinConfigInfo(mTokenItem.getType());
        }
    }

    @Override
    public CharSequence getTitleCharSequence() {
        return mTokenItem == null ? "" : String.format(getString(R.string.coin_transfer), mTokenItem.getSymbol());
    }

    @Override
    public void initializeView() {
        super.initializeView();
        if (binding != null) {
            mNextButton = binding.textLabel1;
            mAmountInput = binding.editAmount;
            mMemoInput = binding.editNonce;
            mMinerFeeView = binding.textValue5;
        }
        bindViews();
    }

    /** Fills the fields that the intent brings (an address book entry, a scanned amount and address). */
    public void bindViews() {
        if (binding == null) {
            return;
        }
        if (mSelectedAddress != null) {
            binding.editAddress.setText(mSelectedAddress.getAddress());
            if (!TextUtils.isEmpty(mSelectedAddress.getMemo())) {
                binding.editNonce.setText(mSelectedAddress.getMemo());
            }
        }
        Intent intent = getIntent();
        String address = intent == null ? null : intent.getStringExtra(EXTRA_ADDRESS_STRING);
        if (mSelectedAddress == null && !TextUtils.isEmpty(address)) {
            binding.editAddress.setText(address);
        }
        String amount = intent == null ? null : intent.getStringExtra(EXTRA_AMOUNT);
        if (!TextUtils.isEmpty(amount)) {
            setInputAmount(amount);
        }
        setMemoVisible(CoinUtil.isSupportMemoOrTag(mTokenItem));
        getNextButton().setEnabled(false);
        // an estimated EVM fee (modes 2 and 3) reads the fee bar only once its panel is open: until
        // then the bar is not shown, and the fee is chosen through the confirm dialog's fee entry;
        // the UTXO chains' mode 3 (BTC, ZEC) picks its fee rate on the bar
        if (isEstimatedFeeMode() && !mFeeExpanded && !CoinUtil.isBTC(mTokenItem) && !CoinUtil.isZEC(mTokenItem)) {
            binding.seekBarStall.setVisibility(View.GONE);
        }
    }

    public void setMemoVisible(boolean visible) {
        binding.layoutMemo.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** The memo changed; a chain with a memo limit cuts it here. */
    public void onMemoChanged(Editable editable) {
    }

    /** The custom fee switch: on shows the fee inputs, off goes back to the fee bar. */
    public void onFeeSwitchToggled(boolean checked) {
        binding.editMemo.setVisibility(checked ? View.VISIBLE : View.GONE);
        binding.seekBarStall.setVisibility(checked ? View.GONE : View.VISIBLE);
    }

    @Override
    public void registerListener() {
        super.registerListener();
        if (binding == null) {
            return;
        }
        binding.editAmount.addTextChangedListener(mTextWatcher);
        binding.editAddress.addTextChangedListener(new InputTextWatcherAddress());
        binding.textLabel6.setOnClickListener(new TransferAllClickListener(500L, this));
        binding.imageContact.setOnClickListener(new ShortcutClickListener(500L, this));
        binding.switchEnable.setOnCheckedChangeListener((view, isChecked) -> onFeeSwitchToggled(isChecked));
        binding.seekBarStall.setOnProgressChangedListener(this::updateFeeView);
        binding.editNonce.addTextChangedListener(new com.dallavan.wallet.base.widget.textview.SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                onMemoChanged(s);
            }
        });
        getNextButton().setOnClickListener(v -> proceedWithCurrentInput());
    }

    @Override
    public void requestData() {
        super.requestData();
        showProgress();
        getNetData(() -> {
            onRequestDataReady();
            return Unit.INSTANCE;
        });
    }

    @Override
    public void onRetryLoadData() {
        requestData();
    }

    /** Loads the chain data again, e.g. after the chain or the receiver changed. */
    public void getNetData() {
        getNetData(() -> Unit.INSTANCE);
    }

    public void setEnableAutoRefresh(boolean enable) {
        mEnableAutoRefresh = enable;
    }

    public boolean isEnableAutoRefresh() {
        return mEnableAutoRefresh;
    }

    // ---- accessors the chains use ----

    public TokenItem getTokenItem() {
        return mTokenItem;
    }

    public CoinConfigInfo getCoinConfigInfo() {
        return mCoinConfigInfo;
    }

    public AddressV3 getSelectedAddress() {
        return mSelectedAddress;
    }

    public TextView getNextButton() {
        return binding.textLabel1;
    }

    public EditText getAmountInput() {
        return binding.editAmount;
    }

    /** The custom fee input (fee rate or gas price) shown by the fee switch. */
    public EditText getExtraInput() {
        return binding.editMemo;
    }

    public EditText getGasPriceInput() {
        return binding.editMemo;
    }

    public EditText getGasLimitInput() {
        return binding.editFee;
    }

    public StallSeekBarNew getFeeSeekBar() {
        return binding.seekBarStall;
    }

    public TextView getFeeView() {
        return binding.textValue5;
    }

    public TextView getFeeLegalView() {
        return binding.textValue1;
    }

    /** The custom fee switch: on, the fee comes from the typed gas price / fee rate. */
    public SwitchButton getCustomFeeSwitch() {
        return binding.switchEnable;
    }

    /** The label of the fee unit row ("Gwei", "sat/b"). */
    public TextView getRecommendedGasView() {
        return binding.textLabel9;
    }

    /** The label of the fee row. */
    public TextView getEstimatedFeeView() {
        return binding.textLabel10;
    }

    /** The fee line with its price and limit, e.g. "= Gas price x Gas limit". */
    public TextView getMinerFeeView() {
        return binding.textLabel11;
    }

    public android.widget.ImageView getAddressIconView() {
        return binding.imageHelp;
    }

    /** The BTC address type the screen was started for ("legacy", "native", "nested", "taproot"), or null. */
    public String getBtcAddressType() {
        Intent intent = getIntent();
        return intent == null ? null : intent.getStringExtra(EXTRA_BTC_ADDRESS_TYPE);
    }

    public boolean isAddressLocked() {
        return mAddressLocked;
    }

    /** True while none of the amount, address and memo inputs has the focus. */
    public boolean isNoViewFocused() {
        if (binding == null) {
            return true;
        }
        return !binding.editAmount.hasFocus() && !binding.editAddress.hasFocus() && !binding.editNonce.hasFocus();
    }

    /** Fee modes 2 and 3 show an estimated fee whose price and limit can be opened for editing. */
    public boolean isEstimatedFeeMode() {
        return getFeeMode() == 2 || getFeeMode() == 3;
    }

    /** Whether the confirm dialog offers to change the fee. */
    public boolean needChooseFee() {
        return isEstimatedFeeMode();
    }

    /** Whether the fee panel with the gas price and limit inputs is open. */
    public boolean isExpanded() {
        return mFeeExpanded;
    }

    /** Opens the fee panel with the custom inputs. */
    public void showNormalFeeLayout() {
        mFeeExpanded = true;
        binding.editFee.setVisibility(View.VISIBLE);
        binding.editMemo.setVisibility(View.VISIBLE);
        binding.seekBarStall.setVisibility(View.GONE);
    }

    public InputTextWatcher getTextWatcher() {
        return mTextWatcher;
    }

    public String getReceiverAddress() {
        return binding.editAddress.getText().toString().trim();
    }

    /** The sender: the current wallet's address for this coin. */
    public String getReceiptAddress() {
        return StoredKeyUtil.getReceiptAddressByCoin(mTokenItem.getType());
    }

    public String getMemo() {
        return binding.editNonce.getText().toString();
    }

    public boolean isTransferAll() {
        return mIsTransferAll;
    }

    public void setTransferAll(boolean transferAll) {
        boolean turnedOn = transferAll && !mIsTransferAll;
        mIsTransferAll = transferAll;
        if (turnedOn) {
            onTransferAllClicked();
        }
    }

    /** "Transfer all" was tapped: a chain puts its fee back to the recommended one before the maximum is computed. */
    public void onTransferAllClicked() {
    }

    /** While "transfer all" is on, the address can't be edited, so the maximum stays for it. */
    public void setAddressLocked(boolean locked) {
        mAddressLocked = locked;
        binding.editAddress.setEnabled(!locked);
    }

    public RectF getViewRect(View view) {
        if (view == null) {
            return new RectF();
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return new RectF(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
    }

    // ---- amounts and fee ----

    public void setTransferBalance(String balance) {
        mTransferBalance = TextUtils.isEmpty(balance) ? "0" : balance;
        String symbol = mTokenItem == null ? "" : mTokenItem.getSymbol();
        binding.textLabel4.setText(getString(R.string.can_use_amount, symbol, BigDecimalUtil.subZeroAndDot(mTransferBalance)));
    }

    public String getTransferBalance() {
        return mTransferBalance;
    }

    public void setInputAmount(String amount) {
        binding.editAmount.setText(amount);
        binding.editAmount.setSelection(binding.editAmount.getText().length());
    }

    /** Cuts the typed amount to the token's input scale. */
    public void trimAmountDecimals(Editable editable) {
        String value = editable.toString();
        int dot = value.indexOf('.');
        int scale = getTokenInputScale();
        if (dot >= 0 && value.length() - dot - 1 > scale) {
            editable.delete(dot + 1 + scale, value.length());
        }
    }

    public void updateFeeView(String fee) {
        String unit = mTokenItem == null ? "" : mTokenItem.getType();
        getFeeView().setText(BigDecimalUtil.subZeroAndDot(fee) + " " + unit);
        updateFeeLegal(fee);
        String tip = getFeeTipText();
        binding.textLabel8.setVisibility(TextUtils.isEmpty(tip) ? View.GONE : View.VISIBLE);
        binding.textLabel8.setText(tip);
    }

    /** The fee was changed (seek bar, fee rate or gas inputs): shows it and checks the amount again. */
    public void updateFeeView() {
        String fee = getFeeAmount();
        updateFeeView(fee);
        onFeeChanged(fee);
        calculateFeeForAmount(binding.editAmount.getText().toString());
    }

    /** Shows the recommended fee price with its unit. */
    public void updateFeeLabel(String value, String unit) {
        binding.textValue3.setText(value + " " + unit);
    }

    /** Shows that the chain is congested. */
    public void setCongestion(boolean congested) {
        binding.textLabel13.setVisibility(congested ? View.VISIBLE : View.GONE);
        binding.textLabel13.setText(R.string.congestion);
    }

    public void showEstimatedTime(String time) {
        binding.textLabel8.setVisibility(TextUtils.isEmpty(time) ? View.GONE : View.VISIBLE);
        binding.textLabel8.setText(time);
    }

    /** The error under the custom gas price input. */
    public void updateCustomInput1Error(String error) {
        binding.textLabel14.setVisibility(TextUtils.isEmpty(error) ? View.GONE : View.VISIBLE);
        binding.textLabel14.setText(error);
    }

    /** A chain's notice about the fee or the receiver (e.g. an account that must be activated). */
    public void setNotice(String notice) {
        binding.textLabel5.setVisibility(TextUtils.isEmpty(notice) ? View.GONE : View.VISIBLE);
        binding.textLabel5.setText(notice);
    }

    /** "12." is read as "12". */
    public String removeTrailingDot(String value) {
        if (value != null && value.endsWith(".")) {
            return value.substring(0, value.length() - 1);
        }
        return value;
    }

    /** The typed amount plus the given fee. */
    public String getTotalWithFee(String fee) {
        String amount = binding.editAmount.getText().toString();
        return BigDecimalUtil.add(TextUtils.isEmpty(amount) ? "0" : amount, TextUtils.isEmpty(fee) ? "0" : fee);
    }

    public String getTotal() {
        return getTotalWithFee(getFeeAmount());
    }

    public void updateTotalView(String total) {
        String symbol = mTokenItem == null ? "" : mTokenItem.getSymbol();
        binding.textValue4.setText(BigDecimalUtil.subZeroAndDot(total) + " " + symbol);
    }

    /** The line under the fee, e.g. the expected confirmation time. */
    public String getFeeTipText() {
        return getEstimatedWaitTime();
    }

    public String getEstimatedWaitTime() {
        return "";
    }

    /** Shows the fee in the chosen fiat currency ("≈" and two decimals); no price counts as 0. */
    public void updateFeeLegal(String fee) {
        getFeeLegalView().setText("≈" + BigDecimalUtil.formatLegal(toLegal(fee, mTokenItem == null ? null : mTokenItem.getType()), 2));
    }

    /** The amount field's fiat value. */
    public void updateTransferLegal() {
        String amount = binding.editAmount.getText().toString();
        if (TextUtils.isEmpty(amount)) {
            binding.textValue2.setText("");
            return;
        }
        binding.textValue2.setText("≈" + BigDecimalUtil.formatLegal(toLegal(amount, mTokenItem == null ? null : mTokenItem.getType()), 2));
    }

    private String toLegal(String amount, String coin) {
        CurrencyItem currency = AppModule.provideCurrentCurrency(coin);
        String price = currency == null || TextUtils.isEmpty(currency.getDisplay_close()) ? "0" : currency.getDisplay_close();
        return BigDecimalUtil.mulNoScale(TextUtils.isEmpty(amount) ? "0" : amount, price);
    }

    /** Empty when the typed amount is empty, not positive, or covered by the balance. */
    public String getInsufficientBalanceError() {
        String amount = binding.editAmount.getText().toString();
        if (TextUtils.isEmpty(amount) || BigDecimalUtil.compareWithZero(amount) <= 0 || hasSufficientBalance()) {
            return "";
        }
        return getString(R.string.insufficient_balance);
    }

    /** Empty when the balance covers the typed amount plus the fee. */
    public String getInsufficientBalanceErrorWithFee(String fee) {
        String amount = binding.editAmount.getText().toString();
        if (TextUtils.isEmpty(amount) || BigDecimalUtil.compareWithZero(amount) <= 0 || isFeeSufficient(fee)) {
            return "";
        }
        return getString(R.string.insufficient_balance);
    }

    public void updateAmountError(String error) {
        binding.textLabel3.setVisibility(TextUtils.isEmpty(error) ? View.GONE : View.VISIBLE);
        binding.textLabel3.setText(error);
    }

    public void setErrorMessage(String error) {
        binding.textLabel2.setVisibility(TextUtils.isEmpty(error) ? View.GONE : View.VISIBLE);
        binding.textLabel2.setText(error);
    }

    /** Asks before a fee worth more than {@link #MAX_FEE_LEGAL} in fiat; a smaller fee goes on at once. */
    public void checkFeeLegalLimit(String fee, Function0<Unit> block) {
        String legal = toLegal(fee, mTokenItem == null ? null : mTokenItem.getType());
        if (BigDecimalUtil.compare(legal, MAX_FEE_LEGAL) <= 0) {
            block.invoke();
            return;
        }
        FeeMoreThanLimitDialog dialog = FeeMoreThanLimitDialog.Companion.create(BigDecimalUtil.formatLegal(legal, 2));
        dialog.setOnOperationClickListener(new FeeLimitConfirmListener(block));
        dialog.show(getSupportFragmentManager());
    }

    // ---- address ----

    public boolean isAddressValid() {
        String address = getReceiverAddress();
        return !TextUtils.isEmpty(address) && AddressUtil.checkAddress(mTokenItem.getType(), address);
    }

    public void checkAddress(String address) {
        if (TextUtils.isEmpty(address)) {
            setErrorMessage(null);
            getNextButton().setEnabled(false);
        } else if (AddressUtil.checkAddress(mTokenItem.getType(), address)) {
            setErrorMessage(null);
            fetchAddressInfo(address);
            calculateAmountForFee(binding.editAmount.getText().toString());
        } else {
            getNextButton().setEnabled(false);
            setErrorMessage(getString(R.string.invalid_address));
        }
    }

    /** A new address drops the address book entry chosen for the old one. */
    public void onAddressChangedReset(String address) {
        if (mSelectedAddress != null && !TextUtils.equals(mSelectedAddress.getAddress(), address)) {
            mSelectedAddress = null;
        }
    }

    /** Shows the address book name of the typed address when the book holds it. */
    public void fetchAddressInfo(String address) {
        if (TextUtils.isEmpty(address)) {
            return;
        }
        AddressV3 selected = mSelectedAddress;
        boolean named = selected != null && TextUtils.equals(selected.getAddress(), address)
                && !TextUtils.isEmpty(selected.getName());
        binding.textLabel7.setVisibility(named ? View.VISIBLE : View.GONE);
        binding.textLabel7.setText(named ? selected.getName() : "");
    }

    /** Opens the address book to pick the receiver; the pick comes back in {@link #onActivityResult}. */
    public void openAddressSelect() {
        AddressListActivity.Companion.launchForResult(this, mTokenItem.getType(), REQUEST_ADDRESS_BOOK,
                StoredKeyUtil.getCurrentWid());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_ADDRESS_BOOK && resultCode == RESULT_OK && data != null) {
            Serializable picked = data.getSerializableExtra(EXTRA_ADDRESS);
            if (picked instanceof AddressV3) {
                onAddressSelected((AddressV3) picked);
            }
        }
    }

    /** An address book entry was picked for the receiver. */
    public void onAddressSelected(AddressV3 address) {
        mSelectedAddress = address;
        bindViews();
    }

    // ---- confirm, sign, broadcast ----

    /** The next button: checks the input once more, then confirms the transfer. */
    public void proceedWithCurrentInput() {
        if (!isAddressValid()) {
            setErrorMessage(getString(R.string.invalid_address));
            return;
        }
        String amount = binding.editAmount.getText().toString();
        if (TextUtils.isEmpty(amount) || BigDecimalUtil.compareWithZero(amount) <= 0) {
            return;
        }
        confirmTransfer(getReceiverAddress(), amount, getMemo());
    }

    public void confirmTransfer(String toAddress, String amount, String memo) {
        String fee = getFeeAmount();
        checkFeeLegalLimit(fee, () -> {
            showTransferConfirm(toAddress, amount, memo);
            return Unit.INSTANCE;
        });
    }

    public void showTransferConfirm(String toAddress, String amount, String remark) {
        String fee = getFeeAmount();
        TransferConfirmDialog dialog = TransferConfirmDialog.Companion.newInstanceWithFeeOption(mTokenItem, amount, toAddress,
                fee, remark, mSelectedAddress == null ? null : mSelectedAddress.getName(), false, getBtcAddressType());
        dialog.setOnConfirmClickListener(new TransferConfirmDialog.OnConfirmClickListener() {
            @Override
            public void onModifyFeeClick() {
            }

            @Override
            public void onConfirmClick() {
                InputPwdDialog pwdDialog = new InputPwdDialog(true);
                pwdDialog.setOnVerifyListener((pass, pwd) ->
                        new PasswordConfirmListener(BaseTransferActivity.this, toAddress, amount, fee).invoke(pass, pwd));
                pwdDialog.show(getSupportFragmentManager());
            }
        });
        dialog.show(getSupportFragmentManager());
    }

    /** A verified password signs and sends; a wrong one does nothing (the dialog tells the user). */
    public void onPasswordVerified(Boolean verified, String password, String toAddress, String amount, String fee) {
        if (Boolean.TRUE.equals(verified)) {
            sendTransaction(password, toAddress, amount, fee);
        }
    }

    /** The body of {@code res/{coin}/transactions}; otherParams carries a chain's extra fields. */
    public JsonObject buildTxBody(String txId, String encodedHex, String toAddress, String amount, String fee,
                                  JsonObject otherParams) {
        JsonObject body = otherParams == null ? new JsonObject() : otherParams.deepCopy();
        body.addProperty("tx_raw", encodedHex);
        body.addProperty("note", getMemo());
        if (!TextUtils.isEmpty(txId)) {
            body.addProperty("tx_id", txId);
        }
        return body;
    }

    /**
     * Posts a signed transaction to the backend ({@code res/{coin}/transactions}); on success the
     * transaction detail opens and this screen closes.
     */
    public void broadcastTransaction(String encodedHex, String txId, String toAddress, String amount, String fee) {
        broadcastTransaction(encodedHex, txId, toAddress, amount, fee, new JsonObject());
    }

    public void broadcastTransaction(String encodedHex, String txId, String toAddress, String amount, String fee,
                                     JsonObject otherParams) {
        String coin = CoinUtil.isToken(mTokenItem) && CoinUtil.isBCH(mTokenItem)
                ? "bch" : mTokenItem.getType().toLowerCase(Locale.ROOT);
        JsonObject body = buildTxBody(txId, encodedHex, toAddress, amount, fee, otherParams);
        LogUtil.d(TAG, "sendTxBody = " + body);
        showProgressDialog(false);
        ServiceLocator.createService(CardanoApi.class)
                .sendTransaction(coin, body, null)
                .compose(ServiceLocator.<HttpResult<SendTxResponse>>forProvider(this))
                .subscribe(new ServiceLocator.HttpObserver<HttpResult<SendTxResponse>>(this) {
                    @Override
                    protected void onSuccess(HttpResult<SendTxResponse> result) {
                        dismissProgressDialog();
                        if (result.getCode() == 0 && result.getData() != null) {
                            onTransactionSent(result.getData(), toAddress, amount, fee);
                        } else if (result.getCode() == TRANSACTION_CONFLICT) {
                            ToastUtil.show(getString(R.string.zil_conflict));
                        } else {
                            showErrorToast(result.getMessage());
                        }
                    }

                    @Override
                    protected void onError(ApiException e) {
                        dismissProgressDialog();
                        showErrorToast(e.getMessage());
                    }
                });
    }

    /** A refused broadcast; a chain with a known cause (e.g. a reserve rule) shows its own text. */
    public void showErrorToast(String errorMsg) {
        ToastUtil.show(errorMsg);
    }

    public void onTransactionSent(SendTxResponse response, String toAddress, String amount, String fee) {
        onTransactionSent(response.getTx_id(), toAddress, amount, fee, response.getExplorer_url());
    }

    /** A chain that broadcasts through its own endpoint reports the sent transaction here. */
    public void onTransactionSent(String txId, String toAddress, String amount, String fee, String explorerUrl) {
        JsonObject tx = new JsonObject();
        tx.addProperty("tx_id", txId);
        tx.addProperty("explorer_url", explorerUrl);
        tx.addProperty("to", toAddress);
        tx.addProperty("from", getReceiptAddress());
        tx.addProperty("amount", amount);
        tx.addProperty("fee", fee);
        tx.addProperty("memo", getMemo());
        tx.addProperty("status", "pending");
        TransactionDetailActivity.Companion.startWithTxJson(this, mTokenItem, tx.toString());
        finish();
    }

    // ---- starting the screen ----

    /** The chain's send screen for a token, or null for a coin that has none. */
    public static Class<?> resolveActivityClass(TokenItem tokenItem) {
        if (tokenItem == null) {
            return null;
        }
        boolean token = CoinUtil.isToken(tokenItem);
        if (CoinUtil.isBCH(tokenItem) && token) return SLPTokenTransferActivity.class;
        if (CoinUtil.isBlockchainOfBitcoin(tokenItem)) return BitcoinTransferActivity.class;
        if (CoinUtil.isTRX(tokenItem) || CoinUtil.isTRXToken(tokenItem)) return token ? TrxTokenTransferActivity.class : TrxTransferActivity.class;
        if (CoinUtil.isVET(tokenItem)) return token ? VetTokenTransferActivity.class : VetTransferActivity.class;
        if (CoinUtil.isSOLANA(tokenItem)) return token ? SolanaTokenTransferActivity.class : SolanaTransferActivity.class;
        if (CoinUtil.isSUI(tokenItem)) return token ? SuiTokenTransferActivity.class : SuiTransferActivity.class;
        if (CoinUtil.isTON(tokenItem)) return token ? TonTokenTransferActivity.class : TonTransferActivity.class;
        if (CoinUtil.isAPT(tokenItem)) return token ? AptTokenTransferActivity.class : AptTransferActivity.class;
        if (CoinUtil.isONT(tokenItem)) return OntTransferActivity.class;
        if (CoinUtil.isBlockchainOfCosmos(tokenItem)) return CosmosTransferActivity.class;
        if (CoinUtil.isXRP(tokenItem)) return XRPTransferActivity.class;
        if (CoinUtil.isXLM(tokenItem)) return XLMTransferActivity.class;
        if (CoinUtil.isXTZ(tokenItem)) return XTZTransferActivity.class;
        if (CoinUtil.isZIL(tokenItem)) return ZILTransferActivity.class;
        if (CoinUtil.isALGO(tokenItem)) return ALGOTransferActivity.class;
        if (CoinUtil.isBlockChainOfPolkadot(tokenItem)) return PolkadotTransferActivity.class;
        if (CoinUtil.isICX(tokenItem)) return ICXTransferActivity.class;
        if (CoinUtil.isCFX(tokenItem)) return CFXTransferActivity.class;
        if (CoinUtil.isCKB(tokenItem)) return CKBTransferActivity.class;
        if (CoinUtil.isNEAR(tokenItem)) return NEARTransferActivity.class;
        if (CoinUtil.isERG(tokenItem)) return ErgoTransferActivity.class;
        if (CoinUtil.isADA(tokenItem)) return CardanoTransferActivity.class;
        if (CoinUtil.isKDA(tokenItem)) return KDATransferActivity.class;
        if (CoinUtil.isMINA(tokenItem)) return MINATransferActivity.class;
        if (CoinUtil.isKAS(tokenItem)) return KaspaTransferActivity.class;
        if (CoinUtil.isROSE(tokenItem)) return ROSETransferActivity.class;
        // The rest are EVM chains (ETH and the chains that share its accounts).
        return token ? EthereumTokenTransferActivity.class : EthereumTransferActivity.class;
    }

    public static Intent createTransferIntent(Context context, TokenItem tokenItem, String amount, String address) {
        Class<?> cls = resolveActivityClass(tokenItem);
        if (cls == null) {
            return null;
        }
        Intent intent = new Intent(context, cls);
        intent.putExtra(EXTRA_TOKEN_ITEM, tokenItem);
        intent.putExtra(EXTRA_AMOUNT, amount);
        intent.putExtra(EXTRA_ADDRESS_STRING, address);
        return intent;
    }

    public static void start(Context context, TokenItem tokenItem, AddressV3 address) {
        Class<?> cls = resolveActivityClass(tokenItem);
        if (cls == null) {
            return;
        }
        Intent intent = new Intent(context, cls);
        intent.putExtra(EXTRA_TOKEN_ITEM, tokenItem);
        intent.putExtra(EXTRA_ADDRESS, address);
        context.startActivity(intent);
    }

    /** Opens the send screen with a scanned receiver address. */
    public static void jump(Context context, TokenItem tokenItem, String address) {
        Intent intent = createTransferIntent(context, tokenItem, "", address);
        if (intent != null) {
            context.startActivity(intent);
        }
    }

    /** Opens the send screen for a payment URI: its token, amount, address and chain id. */
    public static void jumpWithDetail(Context context, TokenItem tokenItem, String amount, String address, int chainId) {
        Intent intent = createTransferIntent(context, tokenItem, amount, address);
        if (intent != null) {
            intent.putExtra(EXTRA_CHAIN_ID, chainId);
            context.startActivity(intent);
        }
    }

    public static void startTransferActivity(Context context, TokenItem tokenItem, int chainId) {
        launcher.startTransferActivity(context, tokenItem, chainId, null);
    }

    /** Starts the send screen of a token, with the chain id (KDA) and the BTC address type when given. */
    public static final class Launcher {
        public void startTransferActivity(Context context, TokenItem tokenItem, int chainId) {
            startTransferActivity(context, tokenItem, chainId, null);
        }

        public void startTransferActivity(Context context, TokenItem tokenItem, int chainId, String btcAddressType) {
            Class<?> cls = resolveActivityClass(tokenItem);
            if (cls == null) {
                return;
            }
            Intent intent = new Intent(context, cls);
            intent.putExtra(EXTRA_TOKEN_ITEM, tokenItem);
            intent.putExtra(EXTRA_CHAIN_ID, chainId);
            if (btcAddressType != null) {
                intent.putExtra(EXTRA_BTC_ADDRESS_TYPE, btcAddressType);
            }
            context.startActivity(intent);
        }
    }

    /** Re-checks the address on each edit; a locked address (transfer all) is left alone. */
    private final class InputTextWatcherAddress extends com.dallavan.wallet.base.widget.textview.SimpleTextWatcher {
        @Override
        public void afterTextChanged(Editable s) {
            if (mAddressLocked) {
                return;
            }
            String address = s.toString().trim();
            onAddressChangedReset(address);
            checkAddress(address);
        }
    }
}
