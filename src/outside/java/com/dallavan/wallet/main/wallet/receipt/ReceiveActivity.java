/*
 * Shows a receive screen for one token. It loads the token's detail, works out which address to
 * receive on, and shows that address as text and as a QR code. The user can then copy it, share it
 * or attach an amount. requestData, and onRetryLoadData on retry, call loadTokenDetail. That
 * call's success stores tokenDetail and calls fetchData, so no address is loaded before the detail
 * arrives. fetchData picks one of four address sources, and each ends in displayAddress, which
 * sets the shared address field read by copy, share and the amount flow. For sub-address tokens,
 * the per-type AddressCache (index and count) is read before each list request and saved after a
 * choice, so the chosen address persists.
 */
package com.dallavan.wallet.main.wallet.receipt;

import a8.TokenUtils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import c6.AddressCache;
import c6.AddressManager;

import com.trello.rxlifecycle3.android.ActivityEvent;
import com.dallavan.wallet.R;
import com.dallavan.wallet.base.component.BaseActionbarActivity;
import com.walletconnect.ServiceLocator;
import com.walletconnect.ApiException;
import com.dallavan.wallet.base.http.HttpResult;
import com.dallavan.wallet.mode.response.near.NearAccount;
import com.dallavan.wallet.mode.response.subaddress.SubAddress;
import com.dallavan.wallet.mode.response.subaddress.UsedAddress;
import com.dallavan.wallet.mode.response.wallet.coinmanage.TokenItem;
import com.dallavan.wallet.mode.response.wallet.coinmanage.TokenItemDetail;
import com.dallavan.wallet.widget.AppendViewAfterTextView;
import com.dallavan.wallet.widget.MessageDialog;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.List;
import java.util.Random;

import s7.AppContext;
import s7.ClickUtils;
import s7.ClipboardUtils;
import s7.DefaultObserver;
import s7.DensityUtils;
import s7.ListUtils;
import s7.PaymentUri;
import s7.QrCodeUtils;
import s7.ToastUtils;

import u3.ApiService;
import u3.CoinListApi;

import w7.LanguageUtil;

import x7.Logger;

import z7.WalletManager;

import l9.IoScheduler;
import p8.MainScheduler;

public class ReceiveActivity extends BaseActionbarActivity {
    private TokenItem tokenItem;
    private ImageView qrImage;
    private AppendViewAfterTextView addressView;
    private TextView switchView; // 切换地址
    private View copyView;
    private View amountView;
    private View shareView;
    private TextView chainText; // qrcode区域 名称显示
    private View infoView; // qrcode区域 名称和符号显示
    private TextView nameText;
    private TextView symbolText;
    /**
     * Last address shown, or null until a load succeeds. It is read by copy, share and payment-URI
     * building, and refreshCurrentAddress checks it to decide whether to show the error view.
     */
    private String address;
    /**
     * Set only when the token-detail request succeeds; share and the amount dialog do nothing
     * while it is null.
     */
    private TokenItemDetail tokenDetail;
    /**
     * Label entered in the amount dialog and passed on to the share screen; null until the user
     * enters one.
     */
    private String label;

    /**
     * Chooses the address source. With sub-address support and a ready wallet, the cached
     * auto-switch flag decides between moving to an unused address and re-showing the cached
     * index. Otherwise the switch control and the address label are hidden. The address then comes
     * from the server account when TokenUtils.isNear holds, or else is built at once from the
     * wallet's default address for the type.
     */
    private void fetchData() {
        if (AddressManager.isAddressSupported(tokenItem) && WalletManager.isWalletReady()) {
            AddressCache addressCache = AddressManager.getCache(AppContext.getContext(), tokenItem.getType());
            if (addressCache.isAutoSwitch()) {
                loadUnusedAddress();
            } else {
                refreshCurrentAddress();
            }
        } else {
            switchView.setVisibility(View.INVISIBLE);
            addressView.setTextSpecialVisible(View.INVISIBLE);
            if (TokenUtils.isNear(tokenItem)) {
                loadNearAccount();
            } else {
                address = WalletManager.buildAddress(tokenItem.getType(), WalletManager.getDefaultAddress(tokenItem.getType()));
                displayAddress(address);
            }
        }
    }

    private void displayAddress(String address) {
        showAddressText(addressView, address);
        generateQrCode(address);
    }

    /**
     * Encodes content into a bitmap on the IO scheduler and sets it on the main thread. The chain
     * is bound until DESTROY, so a destroyed activity is not updated. Empty content emits an error
     * carrying the no-wallet string, which ends in the error view. It is called both for the bare
     * address and for the payment URI built by showReceiveInfo.
     */
    private void generateQrCode(String content) {
        Observable.create(new ObservableOnSubscribe<Bitmap>() {
            @Override
            public void subscribe(ObservableEmitter<Bitmap> e) throws Exception {
                if (TextUtils.isEmpty(content)) {
                    e.onError(new Throwable(getString(R.string.have_no_wallet)));
                } else {
                    // Both sides are 150 dp converted to pixels, so the code is square for any
                    // screen density.
                    int width = DensityUtils.dp2px(150.0F);
                    int height = DensityUtils.dp2px(150.0F);
                    Bitmap bitmap = QrCodeUtils.encode(content, width, height);
                    e.onNext(bitmap);
                }
            }
        }).compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(IoScheduler.io())
                .observeOn(MainScheduler.main())
                .subscribe(new DefaultObserver<Bitmap>(this) {
                    @Override
                    public void onSuccess(Bitmap bitmap) {
                        Logger.d("ReceiptActivity", "content = " + content);
                        qrImage.setImageBitmap(bitmap);
                        // Switches from the progress or error state to the loaded content once the
                        // image is in place.
                        showContent();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        showNetError();
                    }
                });
    }

    private void showAddressText(AppendViewAfterTextView view, String address) {
        view.setText(address);
        view.setSpecialViewText(getString(R.string.current_address));
    }

    /**
     * Asks the server for the account and uses its account string unchanged as the address. A
     * nonzero result code or a failed request shows the error view.
     */
    private void loadNearAccount() {
        ServiceLocator
                .createService(ApiService.class)
                .getNearAccount()
                .compose(ServiceLocator.forProvider(this))
                .subscribe(new ServiceLocator.HttpObserver<HttpResult<NearAccount>>(this) {
                    @Override
                    protected void onError(ApiException e) {
                        showNetError();
                    }

                    @Override
                    protected void onSuccess(HttpResult<NearAccount> result) {
                        if (result.getCode() == 0) {
                            NearAccount data = result.getData();
                            String account = data.getAccount();
                            address = account;
                            displayAddress(address);
                        } else {
                            showNetError();
                        }
                    }
                });
    }

    /**
     * First load step and the retry target. It shows progress and fetches the detail by token type
     * and contract address. On code 0 it stores the detail, fills the chain text and only then
     * calls fetchData. On a nonzero code it toasts the server message and shows the error view.
     */
    private void loadTokenDetail() {
        showProgress();
        ServiceLocator
                .createService(ApiService.class)
                .getTokenDetail("", tokenItem.getType(), tokenItem.getAddress())
                .compose(ServiceLocator.forProvider(this))
                .subscribe(new ServiceLocator.HttpObserver<HttpResult<TokenItemDetail>>(this) {
                    @Override
                    protected void onError(ApiException e) {
                        showNetError();
                    }

                    @Override
                    protected void onSuccess(HttpResult<TokenItemDetail> result) {
                        if (result.getCode() == 0) {
                            TokenItemDetail data = result.getData();
                            tokenDetail = data;
                            showChainName(data);
                            fetchData();
                        } else {
                            ToastUtils.show(result.getMessage());
                            showNetError();
                        }
                    }
                });
    }

    /**
     * Fetches the sub-address list for the type, sending the lowercased type and the cached count.
     * It takes the unused entry nearest the end of the list. For example, with indices 0 to 4
     * where 3 and 4 are used, the scan checks 4, then 3, and picks 2. The picked index is saved
     * into the cache so that a later refreshCurrentAddress shows the same address.
     */
    private void loadUnusedAddress() {
        AddressCache addressCache;
        addressCache = AddressManager.getCache(AppContext.getContext(), tokenItem.getType());
        ServiceLocator.createService(CoinListApi.class)
                .getUsedAddress(tokenItem.getType().toLowerCase(), addressCache.getCount())
                .compose(ServiceLocator.forProvider(this))
                .subscribe(new ServiceLocator.HttpObserver<HttpResult<UsedAddress>>(this) {
                    @Override
                    protected void onError(ApiException e) {
                        showNetError();
                    }

                    @Override
                    protected void onSuccess(HttpResult<UsedAddress> result) {
                        if (result.getCode() == 0) {
                            boolean alluse = true;
                            UsedAddress data = result.getData();
                            final List<SubAddress> addrlist = data.getAddrlist();
                            // 切换一个未使用的地址
                            if (ListUtils.isNotEmpty(addrlist)) {
                                // Scans from the last entry backwards, so later entries are
                                // preferred over earlier ones.
                                for (int i = addrlist.size()-1; i >= 0; i--) {
                                    SubAddress subAddress = addrlist.get(i);
                                    if (!subAddress.getUsed()) {
                                        alluse = false;
                                        addressView.setTextSpecialVisible(View.VISIBLE);
                                        addressView.setSpecialViewText(getString(R.string.current_address));
                                        switchView.setVisibility(View.VISIBLE);
                                        // Only the index is updated; the count in the cache stays
                                        // as it was.
                                        addressCache.setIndex(subAddress.getAddress_index());
                                        AddressManager.saveCache(AppContext.getContext(), tokenItem.getType(), addressCache);
                                        address = WalletManager.buildAddress(tokenItem.getType(), subAddress.getAddress());
                                        displayAddress(address);
                                        break;
                                    }
                                }
                                // Every entry is used, so a random one is reused and given the
                                // random_address label. The switch button later checks that label
                                // to decide whether to route back here.
                                if (alluse) {
                                    // random a account
                                    addressView.setSpecialViewText(getString(R.string.random_address));
                                    addressView.setTextSpecialVisible(View.VISIBLE);
                                    switchView.setVisibility(View.VISIBLE);
                                    // nextInt(size) yields 0 to size-1, and size is at least 1
                                    // because of the isNotEmpty check above.
                                    SubAddress subAddress = addrlist.get(new Random().nextInt(addrlist.size()));
                                    addressCache.setIndex(subAddress.getAddress_index());
                                    AddressManager.saveCache(AppContext.getContext(), tokenItem.getType(), addressCache);
                                    address = WalletManager.buildAddress(tokenItem.getType(), subAddress.getAddress());
                                    displayAddress(address);
                                }
                            } else {
                                showNetError();
                            }
                        } else {
                            showNetError();
                        }
                    }
                });
    }

    /**
     * Re-queries the list without moving the cached index, so the cached address is shown with its
     * fresh used status. It also raises the cached count to the list size but never lowers it. For
     * example, a cached count of 3 and five returned entries save 5, which the next request then
     * sends.
     */
    private void refreshCurrentAddress() {
        AddressCache addressCache;
        addressCache = AddressManager.getCache(AppContext.getContext(), tokenItem.getType());
        ServiceLocator.createService(CoinListApi.class)
                .getUsedAddress(tokenItem.getType().toLowerCase(), addressCache.getCount())
                .compose(ServiceLocator.forProvider(this))
                .subscribe(new ServiceLocator.HttpObserver<HttpResult<UsedAddress>>(this) {
                    @Override
                    protected void onError(ApiException e) {
                        showNetError();
                    }

                    @Override
                    protected void onSuccess(HttpResult<UsedAddress> result) {
                        if (result.getCode() == 0) {
                            UsedAddress data = result.getData();
                            // A null list counts as zero entries, so the count is not raised.
                            final int addrCount = data.getAddrlist() == null ? 0 : data.getAddrlist().size();
                            if (addressCache.getCount() < addrCount) {
                                addressCache.setCount(addrCount);
                                AddressManager.saveCache(AppContext.getContext(), tokenItem.getType(), addressCache);
                            }
                            final List<SubAddress> addrlist = data.getAddrlist();
                            // 仅更新当前地址状态
                            if (ListUtils.isNotEmpty(addrlist)) {
                                // Only the entry whose index equals the cached index is shown. Its
                                // used flag picks the label. If no entry matches, an address already
                                // shown is left as it was; with none shown, the error view appears.
                                for (int i = 0; i < addrlist.size(); i++) {
                                    SubAddress subAddress = addrlist.get(i);
                                    if (subAddress.getAddress_index() == addressCache.getIndex()) {
                                        boolean used = subAddress.getUsed();
                                        addressView.setTextSpecialVisible(View.VISIBLE);
                                        addressView.setSpecialViewText(getString(used ? R.string.random_address : R.string.current_address));
                                        switchView.setVisibility(View.VISIBLE);
                                        address = WalletManager.buildAddress(tokenItem.getType(), subAddress.getAddress());
                                        displayAddress(address);
                                        break;
                                    }
                                }
                                if (TextUtils.isEmpty(address)) {
                                    showNetError();
                                }
                            } else {
                                showNetError();
                            }
                        } else {
                            showNetError();
                        }
                    }
                });
    }

    /**
     * Sends the same request but skips the entry at the cached index, so the user moves to a
     * different unused address, again scanning from the end. Unlike loadUnusedAddress, it leaves
     * the address label and the switch visibility as they are. If every other entry is used, it
     * shows a dialog with a single acknowledge button and leaves the address unchanged.
     */
    private void switchToUnusedAddress() {
        AddressCache addressCache;
        addressCache = AddressManager.getCache(AppContext.getContext(), tokenItem.getType());
        ServiceLocator.createService(CoinListApi.class)
                .getUsedAddress(tokenItem.getType().toLowerCase(), addressCache.getCount())
                .compose(ServiceLocator.forProvider(this))
                .subscribe(new ServiceLocator.HttpObserver<HttpResult<UsedAddress>>(this) {
                    @Override
                    protected void onError(ApiException e) {
                        showNetError();
                    }

                    @Override
                    protected void onSuccess(HttpResult<UsedAddress> result) {
                        if (result.getCode() == 0) {
                            boolean alluse = true;
                            UsedAddress data = result.getData();
                            final List<SubAddress> addrlist = data.getAddrlist();
                            // 切换一个未使用的地址
                            if (ListUtils.isNotEmpty(addrlist)) {
                                for (int i = addrlist.size() - 1; i >= 0; i--) {
                                    SubAddress subAddress = addrlist.get(i);
                                    if (addressCache.getIndex() != subAddress.getAddress_index()) {
                                        if (!subAddress.getUsed()) {
                                            alluse = false;
                                            addressCache.setIndex(subAddress.getAddress_index());
                                            AddressManager.saveCache(AppContext.getContext(), tokenItem.getType(), addressCache);
                                            address = WalletManager.buildAddress(tokenItem.getType(), subAddress.getAddress());
                                            displayAddress(address);
                                            break;
                                        }
                                    }
                                }
                                if (alluse) {
                                    // The final false argument is passed to MessageDialog as it
                                    // stands; confirming only dismisses the dialog.
                                    MessageDialog dialog = new MessageDialog(getString(R.string.tip), "", getString(R.string.btn_know), false);
                                    dialog
                                            .setConfirmListener(v -> dialog.dismiss())
                                            .show(getSupportFragmentManager());
                                }

                            } else {
                                showNetError();
                            }
                        }
                    }
                });
    }

    /**
     * Puts the chain name from the detail into a localized format string, using the Chinese
     * variant when LanguageUtil reports Chinese.
     */
    private void showChainName(TokenItemDetail tokenItemDetail) {
        if (LanguageUtil.isChinese()) {
            chainText.setText(String.format(getString(R.string.qrcode_tip_cny), tokenItemDetail.getChain_name()));
        } else {
            chainText.setText(String.format(getString(R.string.qrcode_tip), tokenItemDetail.getChain_name()));
        }
    }

    /**
     * Passes the token as a Serializable extra under the key tokenItem, which handleIntent reads
     * back.
     */
    public static void start(Context context, TokenItem tokenItem) {
        Intent starter = new Intent(context, ReceiveActivity.class);
        starter.putExtra("tokenItem", tokenItem);
        context.startActivity(starter);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_receive;
    }

    @Override
    protected void handleIntent(Intent intent) {
        // Every later step reads this field, including the title, the requests and the cache keys
        // by type.
        tokenItem = ((TokenItem) intent.getSerializableExtra("tokenItem"));
    }

    @Override
    protected int getRightLastIconId() {
        // The more icon is offered only under the same condition that selects the sub-address path
        // in fetchData. Otherwise 0 is returned.
        return AddressManager.isAddressSupported(tokenItem) && WalletManager.isWalletReady()
                ? R.drawable.ic_action_bar_more
                : 0;
    }

    @Override
    protected void initializeView() {
        super.initializeView();
        qrImage = findViewById(R.id.wallet_receive_code);
        addressView = findViewById(R.id.address);
        chainText = findViewById(R.id.tv_chain);
        switchView = findViewById(R.id.tx_switch_address);
        copyView = findViewById(R.id.view_copy);
        amountView = findViewById(R.id.view_amount);
        shareView = findViewById(R.id.view_share);
        infoView = findViewById(R.id.ll_info);
        nameText = findViewById(R.id.tv_name);
        symbolText = findViewById(R.id.tv_symbol);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with request code 100 and RESULT_OK reloads from the cache's current index
        // through refreshCurrentAddress. The shown address then matches what the cache now holds.
        if (requestCode == 100 && resultCode == RESULT_OK) { // refresh
            refreshCurrentAddress();
        }
    }

    @Override
    protected void onRightLastIconClick(View view) {
        // Repeated fast taps are dropped so the dialog does not open twice.
        if (ClickUtils.isFastClick(view)) return;
        if (AddressManager.isAddressSupported(tokenItem) && WalletManager.isWalletReady()) {
            ReceiveMoreOperateDialog instance = ReceiveMoreOperateDialog.factory.newInstance(tokenItem);
            // The two callbacks open the UTXO list and the receive-address switch list. Which
            // dialog row fires which callback is decided in ReceiveMoreOperateDialog.onClick.
            instance.setOperateListener(new ReceiveMoreOperateDialog.OperateListener() {
                @Override
                public void onSwitchAddress() {
                    UTXOListActivity.start(ReceiveActivity.this, tokenItem);
                }

                @Override
                public void onOpenUtxo() {
                    SwitchReceiveListActivity.start(ReceiveActivity.this, tokenItem);
                }
            });
            instance.show(getSupportFragmentManager());
        }
    }

    @Override
    protected void registerListener() {
        super.registerListener();
        switchView.setOnClickListener(new View.OnClickListener() {

            // Used as the confirm action of the single-address hint, so confirming leads to the
            // switch list.
            private void openSwitchList(View view) {
                SwitchReceiveListActivity.start(ReceiveActivity.this, tokenItem);
            }

            @Override
            public void onClick(View view) {
                // The cache is read fresh on every tap, so it reflects indices saved by the
                // loaders.
                AddressCache cache = AddressManager.getCache(AppContext.getContext(), tokenItem.getType());
                if (cache == null) return;
                // With a cached count of 1 there is no other address to move to, so a hint dialog
                // offers the switch list instead.
                if (cache.getCount() == 1) {
                    MessageDialog dialog = new MessageDialog(getString(R.string.hint),
                            getString(R.string.no_more_addr),
                            getString(R.string.confirm));
                    dialog.setConfirmListener(this::openSwitchList)
                            .show(getSupportFragmentManager());
                } else if (addressView.getSpecialVisible() == View.VISIBLE
                        && addressView.getSpecialTextView().getText().toString().equals(getString(R.string.random_address))) {
                    loadUnusedAddress();
                } else {
                    switchToUnusedAddress();
                }
            }
        });
        copyView.setOnClickListener(this::onCopyClick);
        amountView.setOnClickListener(this::onAmountClick);
        shareView.setOnClickListener(this::onShareClick);
    }

    private void onCopyClick(View v) {
        // Copies whatever address is currently shown.
        ClipboardUtils.copy(address);
        ToastUtils.show(getString(R.string.copy_suc));
    }

    private void onAmountClick(View v) {
        showAmountDialog();
    }

    private void onShareClick(View v) {
        // Sharing needs both a loaded address and the token detail; until then the tap does
        // nothing.
        if (!TextUtils.isEmpty(address) && tokenDetail != null) {
            ReceiveShareActivity.h(this, tokenDetail, address, label);
        }
    }

    private void showAmountDialog() {
        if (tokenDetail == null) return;
        InputReceiveAmountDialog dialog = new InputReceiveAmountDialog(tokenDetail);
        // The dialog's entered label is passed to showReceiveInfo, which ignores an empty value.
        dialog.setListener(label -> showReceiveInfo(label));
        dialog.show(getSupportFragmentManager());
    }

    /**
     * Stores the label and shows it next to the uppercased symbol. It then rebuilds the QR
     * content. If PaymentUri yields a prefix for this detail, the content is a payment URI made of
     * the prefix, address and label, plus the token contract when that is non-empty; otherwise it
     * is the plain address. The address text itself is not changed.
     */
    private void showReceiveInfo(String label) {
        if (TextUtils.isEmpty(label)) return;
        this.label = label;
        String name = tokenDetail.getSymbol().toUpperCase();
        nameText.setText(label);
        symbolText.setText(name);
        infoView.setVisibility(View.VISIBLE);
        String code = null;
        final String prefix = PaymentUri.getPrefix(tokenDetail);
        if (prefix != null) {
            PaymentUri.Builder builder = new PaymentUri.Builder()
                    .withPrefix(prefix)
                    .withAddress(address)
                    .withLabel(label);
            final String contract = tokenDetail.getAddress();
            if (!TextUtils.isEmpty(contract)) {
                builder.withContract(contract);
            }
            PaymentUri paymentUri = builder.build();
            code = paymentUri.toUri();
        } else {
            code = address;
        }
        generateQrCode(code);
    }

    @Override
    protected void onRetryLoadData() {
        loadTokenDetail();
    }

    @Override
    protected void requestData() {
        super.requestData();
        String symbol = tokenItem.getSymbol();
        // 部分token 保持大小写不变
        if (TokenUtils.isKeepSymbolCase(tokenItem)) {
            mTxTitle.setText(String.format(getString(R.string.receive_title), symbol));
        } else {
            mTxTitle.setText(String.format(getString(R.string.receive_title), symbol.toUpperCase()));
        }
        loadTokenDetail();
    }
}
