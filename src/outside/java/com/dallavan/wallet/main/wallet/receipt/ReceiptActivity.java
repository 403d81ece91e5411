/*
 * Shows a receiving address and its QR code for one token, and lets the user copy the address or
 * share it as a saved image. The token arrives as the "tokenItem" extra, and requestData sets the
 * title and description before calling fetchData, which picks one of two paths. When
 * ReceiptAddressStore supports the token and sub-addresses are enabled, the address comes from a
 * sub-address list fetched through ReceiptApi. The chosen index and the count to request are kept
 * in a ReceiptAddressState stored per token type. Otherwise the address is the wallet's own
 * address, or for isNear tokens an account fetched through NearApi. Each successful path sets the
 * shared address field and calls showAddressQrCode, and saveQrImage later draws and shares that
 * same field.
 */
package com.dallavan.wallet.main.wallet.receipt;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.trello.rxlifecycle3.android.ActivityEvent;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.dallavan.wallet.R;
import com.dallavan.wallet.api.NearApi;
import com.dallavan.wallet.api.ReceiptApi;
import com.dallavan.wallet.base.component.BaseActionbarActivity;
import com.walletconnect.ApiException;
import com.walletconnect.ServiceLocator;
import com.walletconnect.ServiceLocator.HttpObserver;
import com.dallavan.wallet.base.http.HttpResult;
import com.dallavan.wallet.common.AppContext;
import com.dallavan.wallet.common.ClipboardUtils;
import com.dallavan.wallet.common.DensityUtils;
import com.dallavan.wallet.common.ImageUtils;
import com.dallavan.wallet.common.ListUtils;
import com.dallavan.wallet.common.ProgressSubscriber;
import com.dallavan.wallet.common.QrCodeUtils;
import com.dallavan.wallet.common.StringUtils;
import com.dallavan.wallet.common.ToastUtils;
import com.dallavan.wallet.common.ViewUtils;
import com.dallavan.wallet.common.log.Logger;
import com.dallavan.wallet.common.language.LanguageUtils;
import com.dallavan.wallet.common.wallet.AddressUtils;
import com.dallavan.wallet.mode.response.near.NearAccount;
import com.dallavan.wallet.mode.response.subaddress.SubAddress;
import com.dallavan.wallet.mode.response.subaddress.UsedAddress;
import com.dallavan.wallet.mode.response.wallet.coinmanage.TokenItem;
import com.dallavan.wallet.util.wallet.coin.CoinUtils;
import com.dallavan.wallet.view.capture.ScreenshotUtils;
import com.dallavan.wallet.widget.MTextView;
import com.dallavan.wallet.widget.MessageDialog;

import java.io.File;
import java.util.List;
import java.util.Random;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * 收款二维码页面
 */

public class ReceiptActivity extends BaseActionbarActivity {

    private ImageView qrImage;
    private MTextView addressView;
    private TextView descView;
    /**
     * Filled by handleIntent and dereferenced by requestData, fetchData and every address loader,
     * so the "tokenItem" extra must be present before requestData runs.
     */
    private TokenItem tokenItem;
    /**
     * The address currently on screen: each loader writes it before calling showAddressQrCode.
     * saveQrImage reads it, and refreshAddress checks it to decide whether anything is being shown
     * at all.
     */
    private String address;
    /**
     * Its text doubles as state: the change-address click compares it with
     * receipt_address_is_not_use_first to choose between selectUnusedAddress and
     * generateNewAddress.
     */
    private TextView statusView;
    private TextView changeAddressView;

    @Override
    protected int getRightLastIconId() {
        // This condition matches fetchData and onRightLastIconClick. A more-operations icon
        // appears only when sub-addresses apply, and a plain share icon appears otherwise;
        // changing one copy alone would give an icon that opens the wrong action.
        if (ReceiptAddressStore.isSupported(tokenItem) && AddressUtils.isSubAddressEnabled()) {
            return R.mipmap.ic_more;
        } else {
            return R.mipmap.ic_share;
        }
    }

    // 加载隐私地址
    private void fetchData() {
        if (ReceiptAddressStore.isSupported(tokenItem) && AddressUtils.isSubAddressEnabled()) {
            // When the stored state reports isNew, an address is picked from the list; otherwise
            // refreshAddress shows the saved index again with its current used status.
            ReceiptAddressState addressState = ReceiptAddressStore.get(AppContext.getContext(), tokenItem.getType());
           if (addressState.isNew()) {
               selectUnusedAddress();
            } else {
               refreshAddress();
            }
        } else {
            // Without sub-addresses there is no status and no switching, so both views are hidden;
            // INVISIBLE keeps their space in the layout.
            changeAddressView.setVisibility(View.INVISIBLE);
            statusView.setVisibility(View.INVISIBLE);
            if (CoinUtils.isNear(tokenItem)) {
                loadNearAccount();
            } else {
                address = AddressUtils.formatAddress(tokenItem.getType(), AddressUtils.getAddress(tokenItem.getType()));
                showAddressQrCode(address);
            }
        }
    }

    private void loadNearAccount() {
        showProgress();
        // Only a result code of 0 counts as success; any other code is treated like a transport
        // failure and shows the network-error view.
        ServiceLocator.createService(NearApi.class).getNearAccount()
                .compose(ServiceLocator.forProvider(this))
                .subscribe(new HttpObserver<HttpResult<NearAccount>>(this) {
                    @Override
                    protected void onError(ApiException responseThrowable) {
                        showNetError();
                    }

                    @Override
                    protected void onSuccess(HttpResult<NearAccount> result) {
                        if (result.getCode() == 0) {
                            NearAccount account = result.getData();
                            address = account.getAccount();
                            showAddressQrCode(address);
                        } else {
                            showNetError();
                        }
                    }
                });
    }

    public static void start(Context context, TokenItem tokenItem) {
        // The token travels under the "tokenItem" key that handleIntent reads back with
        // getSerializableExtra.
        Intent starter = new Intent(context, ReceiptActivity.class);
        starter.putExtra("tokenItem", tokenItem);
        context.startActivity(starter);
    }

    /**
     * Binds the copy row first, then builds a 200dp by 200dp QR bitmap inside Observable.create.
     * An empty address is emitted as an error instead of a bitmap, so the error view appears
     * rather than a blank code.
     */
    private void showAddressQrCode(String address) {
        bindAddressView(addressView, address);
        Observable.create(new ObservableOnSubscribe<Bitmap>() {
            @Override
            public void subscribe(ObservableEmitter<Bitmap> emitter) throws Exception {
                if (TextUtils.isEmpty(address)) {
                    emitter.onError(new Throwable(getString(R.string.error_address_is_null)));
                } else {
                    Bitmap qrBitmap = QrCodeUtils.createQrCode(address, DensityUtils.dp2px(200.0F), DensityUtils.dp2px(200.0F));
                    emitter.onNext(qrBitmap);
                }
            }
        })
                .compose(this.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(b.a.f0.a_2.b())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        showProgress();
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber<Bitmap>(this) {
                    @Override
                    public void onSuccess(Bitmap bitmap) {
                        showContent();
                        Logger.d("ReceiptActivity", "address = " + address);
                        qrImage.setImageBitmap(bitmap);
                        addressView.setText(address);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Runs the base subscriber's error handling before switching to the error
                        // view.
                        super.onError(e);
                        showNetError();
                    }
                });

    }

    private void requestStoragePermission() {
        RxPermissions rxPermissions = new RxPermissions(this);
        // Saving and sharing continue only when write-storage permission is granted; a denial ends
        // here with no message.
        rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(b.a.f0.a_2.b())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber<Boolean>(this) {
                    @Override
                    public void onSuccess(Boolean granted) {
                        if (granted) {
                            //获取存储权限成功
                            saveQrImage();
                        }
                    }
                });
    }

    /**
     * Renders the address followed by a 14dp copy icon, plus an optional type suffix, and makes
     * the whole row copy the address on click.
     */
    private void bindAddressView(MTextView btnPaste, String address) {
        Drawable icon = ContextCompat.getDrawable(AppContext.getContext(), R.mipmap.ic_copy);
        // If the icon cannot be loaded, it returns before setting text or the click listener, so
        // the row keeps whatever it showed before.
        if (icon == null) {
            return;
        }
        icon.setBounds(0, 0, DensityUtils.dp2px(14.0F), DensityUtils.dp2px(14.0F));
        ImageSpan imageSpan = new ImageSpan(icon, ImageSpan.ALIGN_BASELINE);

        SpannableStringBuilder spanStr = new SpannableStringBuilder(address + "  ");
        // The icon replaces the last of the two appended spaces; the first space is the gap. For
        // example, "abc" becomes "abc  " (length 5), and the span covers index 4 to 5.
        spanStr.setSpan(imageSpan, spanStr.length() - 1, spanStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // BCH通证添加显示当前类型
        if (CoinUtils.showsAddressType(tokenItem)) {
            // The suffix is "BCH" for BCH tokens, or the type parsed from the token's own address
            // when the coin has several address types, and otherwise the token type. For example,
            // "abc" on a BCH token reads "abc <icon>   (BCH)".
            String displaySymbol = tokenItem.getType();
            if (CoinUtils.isBchToken(tokenItem)) {
                displaySymbol = "BCH";
            } else if (CoinUtils.hasMultipleAddressTypes(tokenItem)) {
                displaySymbol = CoinUtils.getAddressType(tokenItem.getAddress());
            }
            spanStr.append("   ").append("(" + displaySymbol + ")");
        }

        btnPaste.setMText(spanStr);//显示内容
        btnPaste.setTextColor(getColor(R.color.colorText6));
        btnPaste.setMinHeight(DensityUtils.dp2px(20.0F));
        btnPaste.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the parameter captured at bind time, not the field, so it copies the
                // address that was bound.
                ClipboardUtils.copy(address);
                ToastUtils.show(getString(R.string.copy_success));
            }
        });
    }

    // 将二维码信息渲染为图片并保存，然后分享
    private void saveQrImage() {

        // Builds the share card off-screen: it inflates dialog_qr_code without a parent and fills
        // in the symbol, the address and a fresh 200dp QR code. It then captures the view as a
        // bitmap, saves it and emits the file path.
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                LayoutInflater layoutInflater = LayoutInflater.from(ReceiptActivity.this);
                View view = layoutInflater.inflate(R.layout.dialog_qr_code, null, false);
                TextView qrInfo = (TextView) view.findViewById(R.id.qr_info);
                String upperSymbol = tokenItem.getSymbol();
                // Same rule as the title: the symbol is upper-cased except for BCH tokens, whose
                // symbol is kept as given.
                if (!CoinUtils.isBchToken(tokenItem)) {
                    upperSymbol = upperSymbol.toUpperCase();
                }
                qrInfo.setText(String.format(getString(R.string.qr_code_info), upperSymbol));
                TextView qrAddress = (TextView) view.findViewById(R.id.addr);
                qrAddress.setText(address);
                ImageView qrCode = (ImageView) view.findViewById(R.id.qr_code);
                Bitmap qrBitmap = QrCodeUtils.createQrCode(address, DensityUtils.dp2px(200.0F), DensityUtils.dp2px(200.0F));
                qrCode.setImageBitmap(qrBitmap);
                Bitmap printBitmap = ScreenshotUtils.capture(view);
                String imagePath = ImageUtils.saveBitmap(AppContext.getContext(), printBitmap);
                emitter.onNext(imagePath);
            }
        })
                .compose(ServiceLocator.forProvider(this))
                .subscribe(new ProgressSubscriber<String>(this) {
                    @Override
                    public void onSuccess(String path) {
                        // An empty path from saveBitmap means nothing is shared.
                        if (StringUtils.isEmpty(path)) {
                            return;
                        }
                        Logger.e("ReceiptActivity", path);
                        shareImage(path);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        Logger.e("ReceiptActivity", e.getMessage());
                    }
                });

    }

    // 选择未使用过的隐私地址
    private void selectUnusedAddress() {
        ReceiptAddressState addressState = ReceiptAddressStore.get(AppContext.getContext(), tokenItem.getType());
        // Requests as many sub-addresses as the stored count, passing the token type in lower
        // case.
        ServiceLocator.createService(ReceiptApi.class).getSubAddresses(tokenItem.getType().toLowerCase(), addressState.getAddressCount())
                .compose(ServiceLocator.forProvider(this))
                .subscribe(new HttpObserver<HttpResult<UsedAddress>>(this) {
                    @Override
                    protected void onError(ApiException responseThrowable) {
                        showNetError();
                    }

                    @Override
                    protected void onSuccess(HttpResult<UsedAddress> result) {
                        if (result.getCode() == 0) {
                            List<SubAddress> addrlist = result.getData().getAddrlist();
                            if (ListUtils.isNotEmpty(addrlist)) {
                                // 循环逆序检测地址是否有过交易
                                boolean isFound = true;
                                // Scans from the end and takes the last unused entry. For example,
                                // with used flags [true, false, true], index 2 is skipped and
                                // index 1 is chosen, saved and shown.
                                for (int i = addrlist.size() - 1; i >= 0; i--) {
                                    SubAddress subAddress = addrlist.get(i);
                                    if (subAddress.getUsed()) {
                                        continue;
                                    }
                                    isFound = false;
                                    statusView.setText(getString(R.string.receipt_address_unused));
                                    statusView.setVisibility(View.VISIBLE);
                                    changeAddressView.setVisibility(View.VISIBLE);
                                    addressState.setAddressIndex(subAddress.getAddress_index());
                                    ReceiptAddressStore.save(AppContext.getContext(), tokenItem.getType(), addressState);
                                    address = AddressUtils.formatAddress(tokenItem.getType(), subAddress.getAddress());
                                    showAddressQrCode(address);
                                    break;
                                }
                                // If every entry has been used, a random one is shown with the
                                // receipt_address_is_not_use_first status, which makes the next
                                // switch click run this method again.
                                if (isFound) {
                                    statusView.setText(getString(R.string.receipt_address_is_not_use_first));
                                    statusView.setVisibility(View.VISIBLE);
                                    changeAddressView.setVisibility(View.VISIBLE);
                                    // 随机选择一个
                                    SubAddress subAddress = addrlist.get(new Random().nextInt(addrlist.size()));
                                    addressState.setAddressIndex(subAddress.getAddress_index());
                                    ReceiptAddressStore.save(AppContext.getContext(), tokenItem.getType(), addressState);
                                    address = AddressUtils.formatAddress(tokenItem.getType(), subAddress.getAddress());
                                    showAddressQrCode(address);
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

    // 刷新地址
    private void refreshAddress() {
        ReceiptAddressState addressState = ReceiptAddressStore.get(AppContext.getContext(), tokenItem.getType());
        ServiceLocator.createService(ReceiptApi.class).getSubAddresses(tokenItem.getType().toLowerCase(), addressState.getAddressCount())
                .compose(ServiceLocator.forProvider(this))
                .subscribe(new HttpObserver<HttpResult<UsedAddress>>(this) {
                    @Override
                    protected void onError(ApiException responseThrowable) {
                        showNetError();
                    }

                    @Override
                    protected void onSuccess(HttpResult<UsedAddress> result) {
                        if (result.getCode() == 0) {
                            // 根据addressIndex刷新地址状态
                            int addressIndex = result.getData().getAddrlist() == null ? 0 : result.getData().getAddrlist().size();
                            if (addressState.getAddressCount() < addressIndex) {
                                // 更新保存的地址数量
                                addressState.setAddressCount(addressIndex);
                                ReceiptAddressStore.save(AppContext.getContext(), tokenItem.getType(), addressState);
                            }
                            List<SubAddress> addrlist = result.getData().getAddrlist();
                            if (ListUtils.isNotEmpty(addrlist)) {
                                for (int i = 0; i < addrlist.size(); i++) {
                                    SubAddress subAddress = addrlist.get(i);
                                    // If no entry matches the saved index, an address already shown
                                    // stays as it was; with none shown, the error page appears.
                                    if (subAddress.getAddress_index() == addressState.getAddressIndex()) {
                                        boolean used = subAddress.getUsed();
                                        // The status text shows whether the saved address has
                                        // received anything, and that text later decides which
                                        // method the switch click runs.
                                        statusView.setText(used ? getString(R.string.receipt_address_is_not_use_first) : getString(R.string.receipt_address_unused));
                                        statusView.setVisibility(View.VISIBLE);
                                        changeAddressView.setVisibility(View.VISIBLE);
                                        address = AddressUtils.formatAddress(tokenItem.getType(), subAddress.getAddress());
                                        showAddressQrCode(address);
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

    // 选择另一个未使用过的隐私地址
    private void generateNewAddress() {
        ReceiptAddressState addressState = ReceiptAddressStore.get(AppContext.getContext(), tokenItem.getType());
        // Like selectUnusedAddress, but it also skips the index currently shown, so it always
        // moves to a different unused address or to none.
        ServiceLocator.createService(ReceiptApi.class).getSubAddresses(tokenItem.getType().toLowerCase(), addressState.getAddressCount())
                .compose(ServiceLocator.forProvider(this))
                .subscribe(new HttpObserver<HttpResult<UsedAddress>>(this) {
                    @Override
                    protected void onError(ApiException responseThrowable) {
                        showNetError();
                    }

                    @Override
                    protected void onSuccess(HttpResult<UsedAddress> result) {
                        if (result.getCode() == 0) {
                            List<SubAddress> addrlist = result.getData().getAddrlist();
                            if (ListUtils.isNotEmpty(addrlist)) {
                                // 循环逆序检测地址是否有过交易
                                boolean isFound = true;
                                // For example, if the current index is 4 and entry 3 is used, the
                                // scan skips 4 and 3 and picks entry 2, then saves and shows it.
                                for (int i = addrlist.size() - 1; i >= 0; i--) {
                                    SubAddress subAddress = addrlist.get(i);
                                    // 如果该地址是当前使用的地址或已使用过则继续下一轮循环
                                    if (addressState.getAddressIndex() == subAddress.getAddress_index() || subAddress.getUsed()) {
                                        continue;
                                    }
                                    isFound = false;
                                    addressState.setAddressIndex(subAddress.getAddress_index());
                                    ReceiptAddressStore.save(AppContext.getContext(), tokenItem.getType(), addressState);
                                    address = AddressUtils.formatAddress(tokenItem.getType(), subAddress.getAddress());
                                    showAddressQrCode(address);
                                    break;
                                }
                                // If no other unused address exists, the shown address and saved
                                // index stay unchanged and only a notice dialog appears.
                                if (isFound) {
                                    // 未找到时提示用户已经不存在未使用的地址
                                    MessageDialog dialog = new MessageDialog(getString(R.string.receipt_address_tip), "", getString(R.string.i_know), false);
                                    dialog.setOnConfirmListener(v -> dialog.dismiss()).show(getSupportFragmentManager());
                                }
                            } else {
                                showNetError();
                            }
                        }
                    }
                });
    }

    @Override
    protected void requestData() {
        super.requestData();
        // The title upper-cases the symbol except for BCH tokens; upperSymbol is then converted
        // the same way for the description.
        String upperSymbol = tokenItem.getSymbol();
        if (CoinUtils.isBchToken(tokenItem)) {
            mTxTitle.setText(String.format(getString(R.string.receipt_title), upperSymbol));
        } else {
            mTxTitle.setText(String.format(getString(R.string.receipt_title), upperSymbol.toUpperCase()));
        }
        if (!CoinUtils.isBchToken(tokenItem)) {
            upperSymbol = upperSymbol.toUpperCase();
        }
        // The English description format takes the symbol twice, and the other format takes it
        // once.
        if (LanguageUtils.isEnglish()) {
            descView.setText(String.format(getString(R.string.receipt_desc_en), upperSymbol, upperSymbol));
        } else {
            descView.setText(String.format(getString(R.string.receipt_desc), upperSymbol));
        }
        fetchData();
    }

    @Override
    protected void handleIntent(Intent intent) {
        // Reads the token stored by start under the same key.
        tokenItem = (TokenItem) intent.getSerializableExtra("tokenItem");
    }


    @Override
    protected void registerListener() {
        super.registerListener();

        changeAddressView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A count of 1 gets a first-time explanation before opening the switch list.
                // Otherwise the status text picks the method: after the "not use first" status, a
                // fresh unused address is searched, and in any other case it moves to the next
                // unused one.
                ReceiptAddressState addressState = ReceiptAddressStore.get(AppContext.getContext(), tokenItem.getType());
                if (addressState != null) {
                    if (addressState.getAddressCount() == 1) { // 第一次使用
                        new MessageDialog(getString(R.string.tip), getString(R.string.receipt_address_first_tip), getString(R.string.i_see))
                                .setOnConfirmListener(v -> SwitchReceiptListActivity.start(ReceiptActivity.this, tokenItem))
                                .show(getSupportFragmentManager());
                    } else {
                        if (statusView.getVisibility() == View.VISIBLE && statusView.getText().toString().equals(getString(R.string.receipt_address_is_not_use_first))) {
                            selectUnusedAddress();
                        } else {
                            generateNewAddress();
                        }

                    }
                }

            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 返回结果成功后刷新当前地址
        if (requestCode == 100) {
            // Only a successful result for request code 100 refreshes. refreshAddress reads the
            // index from ReceiptAddressStore again, so whatever was saved there is what appears.
            if (resultCode == RESULT_OK) {
                refreshAddress();
            }
        }
    }

    @Override
    protected void onRetryLoadData() {
        // Retrying restarts from fetchData, so the path is chosen again from the current store
        // state.
        fetchData();
    }

    public void shareImage(String imagePath) {
        File imageFile = new File(imagePath);
        Uri imageUri; //图片地址
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            imageUri = FileProvider.getUriForFile(this, "com.dallavan.wallet.fileProvider", imageFile); // 传入FileProvider的第二个参数为实际的ContentProvider的地址（参数2）
        } else {
            imageUri = Uri.fromFile(imageFile);
        }
        Logger.d("ReceiptActivity", "imageUri = " + imageUri.getPath());
        Logger.d("ReceiptActivity", "mimeType = " + this.getContentResolver().getType(imageUri));
        Intent shareIntent = new Intent();
        // Lets the receiving app read the content URI it is handed.
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shareIntent.setAction(Intent.ACTION_SEND);//设置分享行为
        shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);//添加分享内容
        shareIntent.setType("image/*");//设置分享内容的类型
        //创建分享的Dialog
        startActivity(Intent.createChooser(shareIntent, getString(R.string.share_to)));
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_receipt;
    }

    @Override
    protected void initializeView() {
        super.initializeView();
        qrImage = findViewById(R.id.qr_img);
        addressView = findViewById(R.id.address_tv);
        descView = findViewById(R.id.desc_tv);
        statusView = findViewById(R.id.status_tv);
        changeAddressView = findViewById(R.id.tx_switch_address);
    }

    @Override
    protected void onRightLastIconClick(View v) {

       // Ignores rapid repeat taps so the dialog or permission request is not opened twice.
       if (ViewUtils.isFastClick(v)) {
            return;
        }

        // Uses the same condition as getRightLastIconId: the menu dialog for sub-address tokens,
        // and a direct share otherwise.
        if (ReceiptAddressStore.isSupported(tokenItem) && AddressUtils.isSubAddressEnabled()) {
            ReceiptMoreOperateDialog dialog = ReceiptMoreOperateDialog.Companion.newInstance(tokenItem);
            dialog.setOnMoreOperateListener(new ReceiptMoreOperateDialog.OnMoreOperateListener() {
                @Override
                public void onUtxoClick() {
                    UTXOListActivity.start(ReceiptActivity.this, tokenItem);
                }

                @Override
                public void onSwitchAddressClick() {
                    SwitchReceiptListActivity.start(ReceiptActivity.this, tokenItem);
                }

                @Override
                public void onShareClick() {
                    requestStoragePermission();
                }
            });
            dialog.show(getSupportFragmentManager());

        } else {
           requestStoragePermission();
       }
    }

}
