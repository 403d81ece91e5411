/*
 * Shows a receiving address for one token as text and as a QR code, and lets the user copy it,
 * share it, or attach an amount that turns the QR into a payment URI. The static starters put the
 * token and options into a bundle under the same keys that handleIntent reads back. initializeView
 * and registerListener adapt the screen to NFT, KDA and custom tokens. requestData first shows the
 * locally stored address and then calls fetchTokenDetail. On success, fetchData chooses the final
 * address source: a server list of sub-addresses for UTXO coins in mnemonic wallets (the chosen
 * index is kept in CoinConfigStore), a server account for NEAR, or the stored address otherwise.
 * Each source ends in setReceiveAddress, and the shared fields address, amount and tokenDetail
 * feed the copy, share and amount actions.
 */
package com.dallavan.wallet.module.wallet.receipt;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.trello.rxlifecycle3.android.ActivityEvent;
import com.dallavan.wallet.R;
import com.dallavan.wallet.base.component.BaseActionbarActivity;
import com.dallavan.wallet.base.http.HttpResult;
import com.dallavan.wallet.compose.ComposeMainActivity;
import com.dallavan.wallet.model.response.mina.MinaAccount;
import com.dallavan.wallet.model.response.near.NearAccount;
import com.dallavan.wallet.model.response.subaddress.SubAddress;
import com.dallavan.wallet.model.response.subaddress.UsedAddress;
import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItem;
import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItemDetail;
import com.dallavan.wallet.util.AppModule;
import com.dallavan.wallet.util.CheckDataUtil;
import com.dallavan.wallet.util.ClickUtil;
import com.dallavan.wallet.util.CopyUtil;
import com.dallavan.wallet.util.LogUtil;
import com.dallavan.wallet.util.PaymentURI;
import com.dallavan.wallet.util.QRCodeUtil;
import com.dallavan.wallet.util.ScreenUtil;
import com.dallavan.wallet.util.SimpleObserver;
import com.dallavan.wallet.util.TextUtil;
import com.dallavan.wallet.util.ToastUtil;
import com.dallavan.wallet.util.cache.CustomNetCacheUtil;
import com.dallavan.wallet.util.wallet.StoredKeyUtil;
import com.dallavan.wallet.util.wallet.coin.CoinUtil;
import com.dallavan.wallet.widget.AppendViewAfterTextView;
import com.dallavan.wallet.widget.MessageDialog;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;
import com.walletconnect.CardanoApi;
import com.walletconnect.ApiException;
import com.walletconnect.WalletApi2;
import com.walletconnect.ServiceLocator;
import com.walletconnect.SwitchAddrConfig;
import com.walletconnect.CoinConfigStore;

import java.io.Serializable;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * 接收地址
 */
public class ReceiveActivity extends BaseActionbarActivity {
    /**
     * View references filled by findViewById in initializeView. Every other method reads them, so
     * none may run before initializeView.
     */
    public ImageView qrCodeView;
    public AppendViewAfterTextView specialAddressView;
    public TextView switchView;
    public View copyView;
    public View amountView;
    public View amountHintView;
    public View shareView;
    public TextView hintView;
    public View amountInfoView;
    public TextView amountText;
    public TextView symbolText;
    public TextView tipView;
    public TextView chainLabelView;
    public TextView chainNameView;
    public TextView chainIdView;

    /**
     * Token whose address is shown. handleIntent sets it from the "tokenItem" extra, and almost
     * every method dereferences it without a null check.
     */
    public TokenItem tokenItem;
    /**
     * Server-side token detail. Only a successful fetchTokenDetail sets it. While it is null,
     * onShareClick and showAmountInputDialog do nothing.
     */
    public TokenItemDetail tokenDetail;
    /**
     * Address currently shown. The copy, share and payment-URI paths read it, and each address
     * source overwrites it before calling setReceiveAddress.
     */
    public String address;
    /**
     * Last non-empty amount accepted by onAmountInput, passed on to the share screen. It stays
     * null until the user enters one.
     */
    public String amount;
    /**
     * Chain id taken from the "chainId" extra, 0 when absent. It is displayed and added to the
     * payment URI only for KDA tokens.
     */
    public int chainId = 0;

    /**
     * NFT mode, read from "key_is_nft". It hides the amount controls, skips the switch and amount
     * listeners, and changes the title and chain-name texts.
     */
    public boolean isNft = false;

    /**
     * Returns silently on a null argument, or when the token has no created account and is not
     * custom. Otherwise it opens the "wallet/receiving_address" route with the token under the
     * "tokenItem" key.
     */
    public static void start(Context context, TokenItem tokenItem) {
        if (context == null || tokenItem == null) {
            return;
        }
        if (!CoinUtil.isAlreadyCreateAccount(tokenItem) && !tokenItem.isCustom()) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("tokenItem", tokenItem);
        ComposeMainActivity.Companion.start(context, "wallet/receiving_address", bundle, null);
    }

    /**
     * Same guards as start, plus the "chainId" int that handleIntent reads into chainId. Only KDA
     * tokens display or use that value.
     */
    public static void startWithChainId(Context context, TokenItem tokenItem, int chainId) {
        if (context == null || tokenItem == null) {
            return;
        }
        if (!CoinUtil.isAlreadyCreateAccount(tokenItem) && !tokenItem.isCustom()) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("tokenItem", tokenItem);
        bundle.putInt("chainId", chainId);

        ComposeMainActivity.Companion.start(context, "wallet/receiving_address", bundle, null);
    }

    /**
     * Same guards as start, plus the "key_is_nft" flag that handleIntent reads into isNft.
     */
    public static void startForNft(Context context, TokenItem tokenItem, boolean isNft) {
        if (context == null || tokenItem == null) {
            return;
        }
        if (!CoinUtil.isAlreadyCreateAccount(tokenItem) && !tokenItem.isCustom()) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("tokenItem", tokenItem);
        bundle.putBoolean("key_is_nft", isNft);

        ComposeMainActivity.Companion.start(context, "wallet/receiving_address", bundle, null);
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_receive;
    }

    /**
     * The extra toolbar icon only appears when CoinConfigStore.isUtxoCoin accepts the token and the wallet is
     * mnemonic-based (multi or single). It is never shown in NFT mode, and 0 means no icon.
     * onRightLastIconClick checks the same conditions again.
     */
    @Override
    public int getRightLastIconId() {
        if (CoinConfigStore.INSTANCE.isUtxoCoin(tokenItem)) {
            if (StoredKeyUtil.isMnemonic() || StoredKeyUtil.isMnemonicSingle()) {
                return isNft ? 0 : 2131231166;
            }
        }
        return 0;
    }

    @Override
    public boolean handleIntent(Intent intent) {
        if (intent == null) {
            return false;
        }
        Serializable serializable = intent.getSerializableExtra("tokenItem");
        if (serializable == null) {
            return false;
        }
        this.tokenItem = (TokenItem) serializable;
        this.chainId = intent.getIntExtra("chainId", 0);
        this.isNft = intent.getBooleanExtra("key_is_nft", false);
        return true;
    }

    @Override
    public void initializeView() {
        super.initializeView();
        qrCodeView = findViewById(R.id.iv_receipt_qr_code);
        specialAddressView = findViewById(R.id.asfv_address);
        chainNameView = findViewById(R.id.tv_recipt_chain_value);
        switchView = findViewById(R.id.tv_switch);
        copyView = findViewById(R.id.btn_copy);
        amountView = findViewById(R.id.amount_view);
        amountHintView = findViewById(R.id.amount_layout);
        shareView = findViewById(R.id.share_btn);
        hintView = findViewById(R.id.tv_finger);
        amountInfoView = findViewById(R.id.layout_amount_info);
        amountText = findViewById(R.id.tv_amount);
        symbolText = findViewById(R.id.tv_symbol);
        tipView = findViewById(R.id.tv_tip);
        chainLabelView = findViewById(R.id.recipt_chain_title);
        chainIdView = findViewById(R.id.tv_recipt_chain_id_value);

        // NFT mode hides both the amount button and its layout and swaps in the NFT hint and tip
        // strings. Coin mode shows both with the coin strings.
        if (isNft) {
            amountView.setVisibility(View.GONE);
            amountHintView.setVisibility(View.GONE);
            hintView.setText(2131887326);
            tipView.setText(2131887246);
        } else {
            amountView.setVisibility(View.VISIBLE);
            amountHintView.setVisibility(View.VISIBLE);
            hintView.setText(2131887325);
            tipView.setText(2131887242);
        }

        // The chain id row and its label appear only for KDA, matching setReceiveAddress, which
        // fills that row only for KDA.
        if (CoinUtil.isKDA(tokenItem)) {
            chainIdView.setVisibility(View.VISIBLE);
            chainLabelView.setVisibility(View.VISIBLE);
        } else {
            chainIdView.setVisibility(View.GONE);
            chainLabelView.setVisibility(View.GONE);
        }

        // This runs after the NFT/coin branch, so a custom token loses the amount button even when
        // coin mode has just made it visible.
        if (tokenItem.isCustom()) {
            amountView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100 && resultCode == RESULT_OK) {
            refreshAddressStatus();
        }
    }

    @Override
    public void onRetryLoadData() {
        fetchTokenDetail();
    }

    @Override
    public void registerListener() {
        super.registerListener();
        if (!isNft) {
            switchView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The per-coin switch config is read again on every click, so it reflects any
                    // index saved by earlier selections. A null config makes the click do nothing.
                    SwitchAddrConfig switchAddrConfig = CoinConfigStore.INSTANCE.getConfig(AppModule.provideContext(), tokenItem.getType());
                    if (switchAddrConfig == null) {
                        return;
                    }
                    // With a configured total of exactly 1, the click does not switch. A dialog
                    // offers to open the sub-address list screen instead.
                    if (switchAddrConfig.getTotal() == 1) {
                        MessageDialog messageDialog = new MessageDialog(
                                getString(2131886265), getString(2131887251),
                                getString(2131887241));
                        messageDialog.setClickListener(v1 -> openSwitchReceiveList(v1));
                        messageDialog.show(getSupportFragmentManager());
                        return;
                    }

                    // The label beside the address chooses the path. If it is visible and shows
                    // the string that the random fallback and refreshAddressStatus set,
                    // selectRandomAddress runs; in every other case, selectAvailableAddress moves
                    // to a different unused index.
                    int specialVisible = specialAddressView.getSpecialVisible();
                    String specialText = specialAddressView.getSpecialTextView().getText().toString();
                    if (specialVisible == View.VISIBLE && specialText.equals(getString(2131887443))) {
                        selectRandomAddress();
                    } else {
                        selectAvailableAddress();
                    }
                }
            });
            amountView.setOnClickListener(view -> onAmountViewClick(view));
        }
        copyView.setOnClickListener(view -> onCopyClick(view));
        shareView.setOnClickListener(view -> onShareClick(view));
    }

    @Override
    public void requestData() {
        super.requestData();
        // Custom tokens use the stored "ETH" receipt address and the chain name cached for their
        // chain id. The method returns before fetchTokenDetail, so no server lookup happens on
        // this path.
        if (tokenItem.isCustom()) {
            mTxTitle.setText(String.format(getString(2131886382), tokenItem.getSymbol()));
            switchView.setVisibility(View.GONE);
            specialAddressView.setTextSpecialVisible(View.GONE);
            address = StoredKeyUtil.getReceiptAddressByCoin("ETH");
            setReceiveAddress(address);

            // 显示链名称
            chainNameView.setText(String.format(getString(2131887244),
                    CustomNetCacheUtil.getCustomNetByChainId(tokenItem.getChainId()).getChainFullName()));

            return;
        }
        final String symbol = tokenItem.getSymbol();
        // The NFT title uses a fixed string. The coin title formats the upper-cased symbol with
        // the root locale, so case conversion does not depend on the device language.
        if (isNft) {
            TextUtil.ellipsisMiddle(tokenItem.getName(), 23);
            mTxTitle.setText(getString(2131887064));
        } else {
            mTxTitle.setText(String.format(getString(2131886382), symbol.toUpperCase(Locale.ROOT)));
        }
        specialAddressView.setTextSpecialVisible(View.GONE);
        // The stored receipt address for the coin type is passed through parseBSVAddress with that
        // type before display, the same conversion used for every server sub-address.
        address = StoredKeyUtil.parseBSVAddress(tokenItem.getType(),
                StoredKeyUtil.getReceiptAddressByCoin(tokenItem.getType()));
        setReceiveAddress(address);
        fetchTokenDetail();
    }

    public final void setReceiveAddress(String address) {
        // Common endpoint for every address source. It updates the text, fills the chain id row
        // for KDA, and renders a new QR. A null or empty address ends in showError through
        // createQrImage.
        setViewText(specialAddressView, address);
        if (CoinUtil.isKDA(tokenItem)) {
            chainIdView.setText(String.valueOf(chainId));
        }
        showQrCode(address);
    }

    /**
     * The QR bitmap is built on the Schedulers scheduler and delivered on ng. The stream is bound to
     * DESTROY, so no view is touched after the activity is destroyed. showContent only runs after
     * a successful render.
     */
    public final void showQrCode(String content) {
        // createQrImage either emits one bitmap or signals an error. Both reach the subscriber
        // below.
        Observable.<Bitmap>create(emitter -> createQrImage(content, emitter))
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<Bitmap>(this) {
                    @Override
                    public void onSuccess(Bitmap bitmap) {
                        LogUtil.d("ReceiptActivity", "content = " + content);
                        qrCodeView.setImageBitmap(bitmap);
                        showContent();
                    }

                    @Override
                    public void onError(Throwable t) {
                        // An empty address arrives here with the message built in createQrImage,
                        // and the screen switches to its error state instead of showing content.
                        super.onError(t);
                        showError(t.getMessage());
                    }
                });
    }

    private void selectRandomAddress() {
        // Queries the used-address list for the lower-cased coin type, asking for as many entries
        // as the saved total. The picked index is written back to the same config object.
        SwitchAddrConfig switchAddrConfig = CoinConfigStore.INSTANCE.getConfig(AppModule.provideContext(), tokenItem.getType());
        ServiceLocator.createService(CardanoApi.class)
                .getUsedAddresses(tokenItem.getType().toLowerCase(Locale.ROOT), switchAddrConfig.getTotal())
                .compose(ServiceLocator.forProvider(this))
                .subscribe(new ServiceLocator.HttpObserver<HttpResult<UsedAddress>>(this) {
                    @Override
                    public void onError(ApiException error) {
                        showError(error.getMessage());
                    }

                    @Override
                    public void onSuccess(HttpResult<UsedAddress> result) {
                        // A non-zero result code is ignored without any message. Only an empty
                        // list with code 0 reaches showError.
                        if (result.getCode() == 0) {
                            List<SubAddress> addrList = result.getData().getAddrlist();
                            if (CheckDataUtil.hasData(addrList)) {
                                boolean found = false;
                                // Scans the list from the end backwards, so the highest position
                                // in the list that is not yet used wins. The chosen index is saved
                                // through CoinConfigStore.saveConfig, so later reloads show the same address.
                                for (int i = addrList.size() - 1; i >= 0; i--) {
                                    SubAddress subAddress = addrList.get(i);
                                    if (subAddress.getUsed()) {
                                        continue;
                                    }
                                    // An unused entry gets the label that, on the next switch
                                    // click, makes the code take selectAvailableAddress. The
                                    // switch control is made visible so the user can move on.
                                    specialAddressView.setTextSpecialVisible(View.VISIBLE);
                                    specialAddressView.setSpecialViewText(getString(2131887442));
                                    switchView.setVisibility(View.VISIBLE);
                                    switchAddrConfig.setIndex(subAddress.getAddress_index());
                                    CoinConfigStore.INSTANCE.saveConfig(AppModule.provideContext(), tokenItem.getType(), switchAddrConfig);
                                    address = StoredKeyUtil.parseBSVAddress(tokenItem.getType(), subAddress.getAddress());
                                    found = true;
                                    break;
                                }

                                // 没有未使用的地址时随机选择一个
                                if (!found) {
                                    // With every entry used, a uniformly random entry is taken.
                                    // For example, with 4 entries nextInt(4) gives 0 to 3. The
                                    // label is set to the string that routes the next switch click
                                    // back into this method.
                                    int index = new Random().nextInt(addrList.size());
                                    SubAddress subAddress = addrList.get(index);
                                    specialAddressView.setSpecialViewText(getString(2131887443));
                                    specialAddressView.setTextSpecialVisible(View.VISIBLE);
                                    switchView.setVisibility(View.VISIBLE);
                                    switchAddrConfig.setIndex(subAddress.getAddress_index());
                                    CoinConfigStore.INSTANCE.saveConfig(AppModule.provideContext(), tokenItem.getType(), switchAddrConfig);
                                    address = StoredKeyUtil.parseBSVAddress(tokenItem.getType(), subAddress.getAddress());
                                }

                                // Runs for both outcomes. address was just replaced by the unused
                                // or random pick, and the new QR is shown.
                                setReceiveAddress(address);
                            } else {
                                showError(result.getMessage());
                            }
                        }
                    }
                });
    }

    private void selectAvailableAddress() {
        // Fetches the same list as selectRandomAddress but must move away from the saved index.
        // The index is saved only when a different unused entry exists.
        SwitchAddrConfig switchAddrConfig = CoinConfigStore.INSTANCE.getConfig(AppModule.provideContext(), tokenItem.getType());
        ServiceLocator.createService(CardanoApi.class)
                .getUsedAddresses(tokenItem.getType().toLowerCase(Locale.ROOT), switchAddrConfig.getTotal())
                .compose(ServiceLocator.forProvider(this))
                .subscribe(new ServiceLocator.HttpObserver<HttpResult<UsedAddress>>(this) {
                    @Override
                    public void onError(ApiException error) {
                        showError(error.getMessage());
                    }

                    @Override
                    public void onSuccess(HttpResult<UsedAddress> result) {
                        if (result.getCode() == 0) {
                            List<SubAddress> addrList = result.getData().getAddrlist();
                            if (CheckDataUtil.hasData(addrList)) {
                                // Backwards scan that skips the current index and any used entry.
                                // Example: with indices 0 to 3, used flags true, false, false,
                                // true, and saved index 2, entry 3 is skipped as used, 2 as
                                // current, and 1 is chosen and saved.
                                for (int i = addrList.size() - 1; i >= 0; i--) {
                                    SubAddress subAddress = addrList.get(i);
                                    if (switchAddrConfig.getIndex() == subAddress.getAddress_index()) {
                                        continue;
                                    }
                                    if (subAddress.getUsed()) {
                                        continue;
                                    }
                                    switchAddrConfig.setIndex(subAddress.getAddress_index());
                                    CoinConfigStore.INSTANCE.saveConfig(AppModule.provideContext(), tokenItem.getType(), switchAddrConfig);
                                    specialAddressView.setTextSpecialVisible(View.VISIBLE);
                                    specialAddressView.setSpecialViewText(getString(2131887442));

                                    address = StoredKeyUtil.parseBSVAddress(tokenItem.getType(), subAddress.getAddress());
                                    setReceiveAddress(address);
                                    return;
                                }
                                // 没有可用地址
                                specialAddressView.setTextSpecialVisible(View.VISIBLE);
                                specialAddressView.setSpecialViewText(getString(2131887443));
                                MessageDialog dialog = new MessageDialog(getString(2131887252), "", getString(2131886316), false);
                                dialog.setClickListener(v -> {
                                    dialog.dismiss();
                                }).show(getSupportFragmentManager());
                            } else {
                                showError(result.getMessage());
                            }
                        }
                    }
                });
    }

    /**
     * For NEAR the shown address is the account returned by the server, not a locally stored one.
     * A non-zero code shows the server message instead.
     */
    public final void fetchNearAccount() {
        ServiceLocator.createService(CardanoApi.class)
                .getNearAccount()
                .compose(ServiceLocator.forProvider(this))
                .subscribe(new ServiceLocator.HttpObserver<HttpResult<NearAccount>>(this) {
                    @Override
                    public void onError(ApiException error) {
                        showError(error.getMessage());
                    }

                    @Override
                    public void onSuccess(HttpResult<NearAccount> result) {
                        if (result.getCode() == 0) {
                            final NearAccount nearAccount = result.getData();
                            address = nearAccount.getAccount();
                            setReceiveAddress(address);
                        } else {
                            showError(result.getMessage());
                        }
                    }
                });
    }

    public final void fetchTokenDetail() {
        // The progress state stays until one of showError, showContent (after the QR renders) or a
        // silent return ends the request.
        showProgress();
        // The first argument is an empty string. The token is identified by its type and contract
        // address.
        ServiceLocator.createService(WalletApi2.class).getTokenDetail("", tokenItem.getType(), tokenItem.getAddress())
                .compose(ServiceLocator.forProvider(this))
                .subscribe(new ServiceLocator.HttpObserver<HttpResult<TokenItemDetail>>(this) {
                    @Override
                    public void onError(ApiException error) {
                        showError(error.getMessage());
                    }

                    @Override
                    public void onSuccess(HttpResult<TokenItemDetail> result) {
                        if (result.getCode() == 0) {
                            TokenItemDetail tokenDetail = result.getData();
                            // A missing detail or an empty type ends the request silently.
                            // tokenDetail is not set and fetchData does not run, so the address
                            // from requestData stays on screen.
                            if (tokenDetail == null) {
                                return;
                            }
                            if (TextUtil.isEmpty(tokenDetail.getType())) {
                                return;
                            }
                            // The outer field is assigned explicitly, because the local variable
                            // shadows it. Share and amount input depend on this field being
                            // non-null.
                            ReceiveActivity.this.tokenDetail = tokenDetail;
                            setChainNameText(tokenDetail);
                            fetchData();
                        } else {
                            // A non-zero code is reported twice: as a toast and as the screen's
                            // error state.
                            ToastUtil.show(result.getMessage());
                            showError(result.getMessage());
                        }
                    }
                });
    }

    /**
     * Picks the NFT or the coin format string and fills it with the chain's full name for the
     * detail's type.
     */
    public final void setChainNameText(TokenItemDetail tp) {
        // 显示链名称
        if (isNft) {
            chainNameView.setText(String.format(getString(2131887247), AppModule.getChainFullName(tp.getType())));
        } else {
            chainNameView.setText(String.format(getString(2131887244), AppModule.getChainFullName(tp.getType())));
        }
    }

    private void fetchData() {
        // UTXO coins in mnemonic wallets take their address from the server list. With auto-switch
        // on, a fresh unused (or random) index is picked on each load; otherwise the saved index
        // is shown with its used state.
        if (CoinConfigStore.INSTANCE.isUtxoCoin(tokenItem)) {
            if (StoredKeyUtil.isMnemonic() || StoredKeyUtil.isMnemonicSingle()) {
                SwitchAddrConfig switchAddrConfig = CoinConfigStore.INSTANCE.getConfig(AppModule.provideContext(), tokenItem.getType());
                if (switchAddrConfig.getAutoSwitch()) {
                    selectRandomAddress();
                } else {
                    refreshAddressStatus();
                }
                return;
            }
        }
        // Other coins have nothing to switch. INVISIBLE hides the switch control but keeps its
        // space in the layout, unlike the GONE used for custom tokens.
        switchView.setVisibility(View.INVISIBLE);

        specialAddressView.setTextSpecialVisible(View.GONE);
        if (CoinUtil.isNEAR(tokenItem)) {
            fetchNearAccount();
        } else {
            // Same local address as requestData shows, so the QR is rebuilt with unchanged
            // content. For MINA an activation check then follows.
            address = StoredKeyUtil.parseBSVAddress(tokenItem.getType(), StoredKeyUtil.getReceiptAddressByCoin(tokenItem.getType()));
            setReceiveAddress(address);
            if (CoinUtil.isMINA(tokenItem)) {
                checkMinaActivation();
            }
        }
    }

    public final void createQrImage(String content, ObservableEmitter emitter) throws Exception {
        // An empty or null content becomes an error carrying a localized message. Otherwise a 150
        // by 150 dp QR bitmap is built for the device density and emitted.
        if (TextUtils.isEmpty(content)) {
            emitter.onError(new Throwable(getString(2131886669)));
        } else {
            Bitmap qrCodeBitmap = QRCodeUtil.createQRImage(content, ScreenUtil.dp2px(150.0F), ScreenUtil.dp2px(150.0F));
            emitter.onNext(qrCodeBitmap);
        }
    }

    public final void onAmountViewClick(View v) {
        showAmountInputDialog();
    }

    public final void onCopyClick(View v) {
        // Copies the address as it is now, which may already be a switched sub-address, and
        // confirms with a toast.
        CopyUtil.copy(address);
        ToastUtil.show(getString(2131886449));
    }

    public final void onShareClick(View v) {
        // Share needs both a non-empty address and the loaded detail. Until fetchTokenDetail
        // succeeds, the tap does nothing.
        if (!TextUtils.isEmpty(address) && tokenDetail != null) {
            ReceiveShareActivity.start(ReceiveActivity.this, tokenDetail, address, amount, chainId, isNft);
        }
    }

    private void showAmountInputDialog() {
        // The dialog is built from the token detail, so nothing opens before that detail has
        // loaded.
        if (tokenDetail == null) {
            return;
        }
        InputReceiveAmountDialog dialog = new InputReceiveAmountDialog(tokenDetail);
        dialog.setListener(amount -> {
            onAmountInput(amount);
        });
        dialog.show(getSupportFragmentManager());
    }

    public final void onAmountInput(String amount) {
        // An empty entry keeps the previous amount, label and QR unchanged.
        if (TextUtils.isEmpty(amount)) {
            return;
        }
        this.amount = amount;
        final String symbol = tokenDetail.getSymbol().toUpperCase(Locale.ROOT);
        amountText.setText(amount);
        symbolText.setText(symbol);
        amountInfoView.setVisibility(View.VISIBLE);
        // The address text stays as it is; only the QR content changes. It defaults to the bare
        // address when PaymentURI has no scheme for this token.
        String qrCodeContent = address;

        String scheme = PaymentURI.parseScheme(tokenDetail);
        if (scheme != null) {
            // The URI carries the scheme, address and amount, plus the contract address for tokens
            // that have one and the chain id for KDA. For example, a KDA coin on chain 3 with
            // amount 1.5 gets chainId "3" added.
            PaymentURI.Builder builder = new PaymentURI.Builder()
                    .scheme(scheme)
                    .address(address)
                    .amount(amount);
            String contractAddress = tokenDetail.getAddress();
            if (!TextUtils.isEmpty(contractAddress)) {
                builder.contractAddress(contractAddress);
            }
            if (CoinUtil.isKDA(tokenItem)) {
                builder.chainId(String.valueOf(chainId));
            }
            qrCodeContent = builder.build().getURI();
        }
        showQrCode(qrCodeContent);
    }

    public final void setViewText(AppendViewAfterTextView view, String text) {
        view.setText(text);
    }

    public final void showMinaInactiveDialog() {
        // The final false argument matches the other single-button dialog in
        // selectAvailableAddress. No click listener is attached here.
        MessageDialog messageDialog = new MessageDialog(getString(2131886265),
                getString(2131886934), getString(2131886714), false);
        messageDialog.show(getSupportFragmentManager());
    }

    public final void refreshAddressStatus() {
        // Re-reads the saved index and total, asks the server for that many entries, and shows the
        // entry whose index matches the saved one.
        SwitchAddrConfig config = CoinConfigStore.INSTANCE.getConfig(AppModule.provideContext(), tokenItem.getType());
        String tokenName = tokenItem.getType();
        ServiceLocator.createService(CardanoApi.class)
                .getUsedAddresses(tokenName.toLowerCase(Locale.ROOT), config.getTotal())
                .compose(ServiceLocator.forProvider(this))
                .subscribe(new ServiceLocator.HttpObserver<HttpResult<UsedAddress>>(this) {
                    @Override
                    public void onError(ApiException error) {
                        showError(error.getMessage());
                    }

                    @Override
                    public void onSuccess(HttpResult<UsedAddress> result) {
                        if (result.getCode() == 0) {
                            // This line reads the list size before the hasData check below,
                            // counting a missing list as empty.
                            int total = result.getData().getAddrlist() == null ? 0 : result.getData().getAddrlist().size();
                            // The saved total only grows. Example: a saved total of 5 and a
                            // returned list of 7 entries save 7, while a list of 3 leaves it at 5.
                            if (config.getTotal() < total) {
                                config.setTotal(total);
                                CoinConfigStore.INSTANCE.saveConfig(AppModule.provideContext(), tokenItem.getType(), config);
                            }

                            List<SubAddress> addrList = result.getData().getAddrlist();
                            if (CheckDataUtil.hasData(addrList)) {
                                for (int i = 0; i < addrList.size(); i++) {
                                    SubAddress subAddress = addrList.get(i);
                                    // The label shows whether the saved address has already
                                    // received funds, which selects the path the next switch click
                                    // takes. When no entry has the saved index, nothing on screen
                                    // changes.
                                    if (subAddress.getAddress_index() == config.getIndex()) {
                                        boolean used = subAddress.getUsed();
                                        specialAddressView.setTextSpecialVisible(View.VISIBLE);
                                        specialAddressView.setSpecialViewText(used ? getString(2131887443) : getString(2131887442));

                                        switchView.setVisibility(View.VISIBLE);
                                        address = StoredKeyUtil.parseBSVAddress(tokenItem.getType(), subAddress.getAddress());
                                        setReceiveAddress(address);
                                        return;
                                    }
                                }
                            } else {
                                showError(result.getMessage());
                            }
                        }
                    }
                });
    }

    public final void checkMinaActivation() {
        // The request passes an empty string as its argument. Errors are ignored, so a failed
        // check leaves the address screen as it is.
        ServiceLocator.createService(CardanoApi.class)
                .minaAccount("")
                .compose(ServiceLocator.forProvider(this))
                .subscribe(new ServiceLocator.HttpObserver<HttpResult<MinaAccount>>(this) {
                    @Override
                    public void onError(ApiException error) {
                    }

                    @Override
                    public void onSuccess(HttpResult<MinaAccount> result) {
                        if (result.getCode() == 0) {
                            MinaAccount minaAccount = result.getData();
                            // A dialog appears only when the server answers with code 0 and the
                            // account is inactive.
                            if (!minaAccount.getActive()) {
                                showMinaInactiveDialog();
                            }
                        }
                    }
                });
    }

    private void openSwitchReceiveList(View v) {
        // The view argument is unused; the menu passes null, and the dialog passes its clicked
        // view.
        if (tokenItem != null) {
            SwitchReceiveListActivity.start(ReceiveActivity.this, tokenItem);
        }
    }

    @Override
    public void onRightLastIconClick(View view) {
        // Fast repeated taps are dropped before the dialog is built, so a double tap does not
        // stack two dialogs.
        if (ClickUtil.isFastClick(view)) {
            return;
        }

        if (CoinConfigStore.INSTANCE.isUtxoCoin(tokenItem)) {
            if (StoredKeyUtil.isMnemonic() || StoredKeyUtil.isMnemonicSingle()) {
                // The dialog offers two actions: the UTXO list for this token, and the same
                // sub-address list screen that the switch dialog opens.
                ReceiveMoreOperateDialog receiveMoreOperateDialog = ReceiveMoreOperateDialog.Companion.newInstance(tokenItem);
                receiveMoreOperateDialog.setOperateListener(new ReceiveMoreOperateDialog.OperateListener() {
                    @Override
                    public void onUtxoClick() {
                        UTXOListActivity.start(ReceiveActivity.this, tokenItem);
                    }

                    @Override
                    public void onSwitchAddressClick() {
                        openSwitchReceiveList(null);
                    }
                });
                receiveMoreOperateDialog.show(getSupportFragmentManager());
            }
        }
    }
}
