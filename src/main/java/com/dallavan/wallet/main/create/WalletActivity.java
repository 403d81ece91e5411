/*
 * Displays the current identity's first wallet: its exported identity string, creation time,
 * current receive address with a QR code, xpub, network, derivation path, and the stored receive
 * and change address histories. On load, wallets are scanned and the current identity read on an
 * io thread, then showIdentity fills the views on the main thread. When opened with operation 1, a
 * sync button searches the address chain in batches of five for the first unused index, saves it
 * as the new receive index and redraws. A WalletRefreshEvent posted on the EventBus also triggers
 * a redraw.
 */
package com.dallavan.wallet.main.create;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.trello.rxlifecycle3.android.ActivityEvent;
import com.dallavan.wallet.R;
import com.dallavan.wallet.base.component.BaseActivity;
import com.walletconnect.ServiceLocator;
import com.dallavan.wallet.base.http.HttpResult;
import com.dallavan.wallet.main.create.api.TransactionApi;
import com.dallavan.wallet.main.event.WalletRefreshEvent;
import com.dallavan.wallet.model.response.Transaction;
import com.dallavan.wallet.util.CheckDataUtil;
import com.dallavan.wallet.util.QRCodeUtil;
import com.dallavan.wallet.util.SimpleObserver;
import com.dallavan.wallet.util.TimeUtil;
import com.dallavan.wallet.util.crypto.KeyGenerator;
import com.dallavan.wallet.util.LogUtil;

import java.io.IOException;
import java.util.List;

import org.consenlabs.tokencore.wallet.Identity;
import org.consenlabs.tokencore.wallet.Wallet;
import org.consenlabs.tokencore.wallet.WalletManager;
import org.consenlabs.tokencore.wallet.keystore.HDMnemonicKeystore;
import org.consenlabs.tokencore.wallet.keystore.IMTKeystore;
import org.consenlabs.tokencore.wallet.model.Metadata;
import org.consenlabs.tokencore.wallet.model.MnemonicAndPath;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WalletActivity extends BaseActivity
{
    private TextView mnemonicView;
    private TextView createTimeView;
    private TextView receiveAddressView;
    private ImageView qrImageView;
    private TextView xpubView;
    private TextView netView;
    private TextView receivePathView;
    /**
     * Set by showIdentity to the identity's first wallet; it stays null until the first load
     * succeeds, which the sync click handler checks.
     */
    private Wallet wallet;
    private Button syncButton;
    /**
     * Launch mode taken from the intent extra in requestData.
     */
    private int operationType;
    private TextView receiveHistoryView;
    private TextView changeHistoryView;

    @Override public void initializeView()
    {
        super.initializeView();
        mnemonicView = (TextView) findViewById(R.id.tx_mnemonic_words);
        createTimeView = (TextView) findViewById(R.id.tx_create_time);
        receiveAddressView = (TextView) findViewById(R.id.btn_receive_address);
        qrImageView = (ImageView) findViewById(R.id.image_qr_receive_address);
        xpubView = (TextView) findViewById(R.id.tx_xpub);
        netView = (TextView) findViewById(R.id.tx_net);
        receivePathView = (TextView) findViewById(R.id.tx_receive_address_path);
        syncButton = (Button) findViewById(R.id.btn_sync_data);
        syncButton.setOnClickListener(new View.OnClickListener()
        {
            @Override public void onClick(View v)
            {
                // Before loadIdentity has delivered, wallet is still null and the tap does
                // nothing. Otherwise the dialog shown here is closed by syncWalletIndex's observer
                // on either outcome.
                if (wallet == null)
                {
                    return;
                }
                //先自旋
                showProgressDialog();
                syncWalletIndex();
            }
        });

        receiveHistoryView = (TextView) findViewById(R.id.tx_history_receive_address);
        changeHistoryView = (TextView) findViewById(R.id.tx_history_change_address);

        // Registers this activity so onUpdateWallet receives WalletRefreshEvent posts on the main
        // thread.
        EventBus.getDefault().register(this);
    }

    /**
     * Checks batch number index, which is addresses index*5 through index*5+4; batch 2, for
     * example, is 10–14. Each step derives both the receive and the change address at i. It
     * returns the first i whose receive address has no transactions, or whose change lookup
     * returns an empty list. It returns -1 when nothing in the batch qualifies, and throws
     * IOException when a receive lookup fails.
     */
    private int findEmptyAddressIndex(int index, HDMnemonicKeystore keystore) throws IOException
    {
        int receiveIndex = -1;
        for (int i = index * 5; i < (index + 1) * 5; i++)
        {
            // Both addresses at i are derived on every step, although the change address is
            // queried only when the receive address already has transactions.
            String address = keystore.newReceiveAddress(i);
            String changeAddress = keystore.newChangeAddress(i);
            HttpResult<Transaction> receiveResult = (HttpResult)
                    ServiceLocator.createService(TransactionApi.class).getReceiveTransactions(address)
                            .execute().body();
            if (receiveResult == null || receiveResult.getCode() != 0)
            {
                throw new IOException("查询交易记录失败");
            }
            if (receiveResult != null)
            {
                if (receiveResult.getCode() == 0)
                {
                    Transaction transaction = receiveResult.getData();
                    // A successful receive lookup whose data is null neither qualifies the index
                    // nor triggers the change lookup, and the loop moves on to i + 1.
                    if (transaction != null)
                    {
                        if (CheckDataUtil.isEmpty(transaction.getTxs()))
                        {
                            receiveIndex = i;
                            break;
                        }
                        else
                        {
                            HttpResult<Transaction> changeResult = (HttpResult)
                                    ServiceLocator.createService(TransactionApi.class).getChangeTransactions(changeAddress)
                                            .execute().body();
                            // A null or non-zero change result does not throw; it just lets the
                            // loop try the next index.
                            if (changeResult != null)
                            {
                                if (changeResult.getCode() == 0)
                                {
                                    Transaction transactionChange = changeResult.getData();
                                    if (transactionChange != null && CheckDataUtil.isEmpty(
                                            transactionChange.getTxs()))
                                    {
                                        receiveIndex = i;
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return receiveIndex;
    }

    private void showIdentity(Identity identity)
    {
        // Uses only the first wallet. An empty list or a null first entry returns before any view
        // changes, leaving wallet at its previous value.
        List<Wallet> wallets = identity.getWallets();
        if (CheckDataUtil.isEmpty(wallets))
        {
            return;
        }
        Wallet currentWallet = wallets.get(0);
        if (currentWallet == null)
        {
            return;
        }
        wallet = currentWallet;
        LogUtil.INSTANCE.d("wallet_size=", String.valueOf(identity.getWallets().size()));
        // Exports the identity with a fixed password and shows the exported string unchanged in
        // the mnemonic view.
        String identityString = identity.exportIdentity("Insecure Pa55w0rd");
        mnemonicView.setText(identityString);

        String address = wallet.getAddress();
        receiveAddressView.setText("当前收款地址：" + address);
        LogUtil.INSTANCE.d("address = " + address);

        // Shows the raw getCreatedAt value, a label, then TimeUtil's formatted form of the same
        // value.
        String createTime = wallet.getCreatedAt() + "时间：" + TimeUtil.INSTANCE.formatLong2Time(wallet.getCreatedAt());

        createTimeView.setText(createTime);

        // keystore stays null unless the wallet's keystore is an HDMnemonicKeystore, and in that
        // case the xpub view is left unchanged.
        HDMnemonicKeystore keystore = null;
        IMTKeystore imtKeystore = wallet.getKeystore();
        if (imtKeystore instanceof HDMnemonicKeystore)
        {
            keystore = ((HDMnemonicKeystore) imtKeystore);
            String xpub = keystore.getXpub();
            LogUtil.INSTANCE.d("xpub = " + xpub);
            xpubView.setText(xpub);
        }

        /* mnemonic And Path*/
        MnemonicAndPath mnemonicAndPath =
                WalletManager.exportMnemonic(wallet.getId(), "Insecure Pa55w0rd");
        LogUtil.INSTANCE.d("path：" + mnemonicAndPath.getPath());

        // Encodes the receive address as a 500 by 500 QR bitmap.
        Bitmap qrBitmap = QRCodeUtil.INSTANCE.createQRImage(address, 500, 500);
        qrImageView.setImageBitmap(qrBitmap);

        // Only TESTNET and MAINNET get a label; any other value, or null metadata, leaves
        // netView's text as it was.
        Metadata metadata = imtKeystore.getMetadata();
        if (metadata != null)
        {
            String net = metadata.getNetwork();
            if ("TESTNET".equals(net))
            {
                netView.setText("测试网络");
            }
            else if ("MAINNET".equals(net))
            {
                netView.setText("主网");
            }
        }
        // The exported path is the base for every path shown here. The receive path appends branch
        // 0 and the receive index, so path P with receive index 3 shows P/0/3.
        String receiveAddressPath =
                mnemonicAndPath.getPath() + "/" + "0" + "/" + wallet.getReceiveIndex();
        receivePathView.setText(receiveAddressPath);

        // keystore is still null when the keystore is not an HDMnemonicKeystore, so the address
        // history is skipped in that case.
        if (keystore == null)
        {
            return;
        }
        List<String> receiveList = keystore.reloadReceiveAddresses();
        if (CheckDataUtil.hasData(receiveList))
        {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("History Receive Address:" + "\r\n");
            // Each entry is the address, then a path whose last element is the address's position
            // in the list, so list order is taken as the derivation index. Entries are separated
            // by a dashed rule with no newline after it.
            for (int i = 0; i < receiveList.size(); i++)
            {
                stringBuilder.append(receiveList.get(i));
                stringBuilder.append("\r\n");
                stringBuilder.append(mnemonicAndPath.getPath()
                        + "/"
                        + 0
                        + "/"
                        + i
                        + "\r\n");
                stringBuilder.append("------------------------------------------------------");
            }
            receiveHistoryView.setText(stringBuilder.toString());
        }

        List<String> changeList = keystore.reloadChangeAddresses();
        if (CheckDataUtil.hasData(changeList))
        {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("History Change Address:" + "\r\n");
            for (int i = 0; i < changeList.size(); i++)
            {
                stringBuilder.append(changeList.get(i));
                stringBuilder.append("\r\n");
                // Change addresses use branch 1, so the third change entry shows P/1/2.
                stringBuilder.append(mnemonicAndPath.getPath()
                        + "/"
                        + 1
                        + "/"
                        + i
                        + "\r\n");
                stringBuilder.append("------------------------------------------------------");
            }
            changeHistoryView.setText(stringBuilder.toString());
        }
    }

    private void loadIdentity()
    {
        // scanWallets runs first so the current identity is read after the scan. A null identity
        // becomes an error, and the error callback only passes it to the base observer and closes
        // the dialog.
        Observable.create((ObservableOnSubscribe<Identity>) emitter -> {
            WalletManager.scanWallets();
            Identity identity = Identity.getCurrentIdentity();
            if (identity == null)
            {
                emitter.onError(new Throwable("生成identity失败"));
                return;
            }
            emitter.onNext(identity);
        })
                .subscribeOn(Schedulers.io())
                .compose(this.<Identity>bindUntilEvent(ActivityEvent.DESTROY))
                .doOnSubscribe(new Consumer<Disposable>()
        {
            // Runs on the main thread because of the subscribeOn(mainThread) below, while the
            // earlier subscribeOn(io) still runs the scan off the main thread.
            @Override public void accept(Disposable disposable) throws Exception
            {
                showProgressDialog();
            }
        })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<Identity>(this)
                {
                    @Override public void onError(Throwable e)
                    {
                        super.onError(e);
                        dismissProgressDialog();
                    }

                    // Redraws all wallet views on the main thread before closing the dialog.
                    @Override public void onSuccess(Identity value)
                    {
                        Identity identity = (Identity) value;
                        showIdentity(identity);
                        dismissProgressDialog();
                    }
                });
    }

    /**
     * Runs the index search on an io thread and redraws on the main thread. There is no
     * doOnSubscribe, because the click handler has already shown the progress dialog; both
     * observer callbacks close it.
     */
    private void syncWalletIndex()
    {
        Observable.create(new ObservableOnSubscribe<Identity>()
        {
            @Override public void subscribe(ObservableEmitter<Identity> emitter) throws Exception
            {
                // Runs on an io thread and reads the wallet field, which the click handler has
                // already checked for null.
                IMTKeystore keystore = wallet.getKeystore();
                HDMnemonicKeystore walletKeystore = null;
                if (keystore instanceof HDMnemonicKeystore)
                {
                    walletKeystore = (HDMnemonicKeystore) keystore;
                }
                if (walletKeystore == null)
                {
                    //这里可能有的话，就表示有地址指定的是非确定性钱包
                    emitter.onError(new Throwable("不是确定性钱包"));
                    return;
                }

                // temp counts batches from 0 and is incremented after every call, so the search
                // scans upward through consecutive batches until one returns an index.
                int receiveIndex = -1;
                int temp = 0;
                // Loops until a batch yields an index. A failed request throws and ends the loop
                // with an error.
                while (receiveIndex == -1)
                {
                    receiveIndex = findEmptyAddressIndex(temp, walletKeystore);
                    temp += 1;
                }

                if (receiveIndex == -1)
                {
                    emitter.onError(new Throwable("未找到 receiveIndex"));
                    return;
                }
                // The found index becomes the new receive index.
                wallet.setReceiveIndex(receiveIndex);

                // The change index is set one below the receive index: a receive index of 7 stores
                // change index 6, and 0 stores -1.
                int changeIndex = receiveIndex - 1;
                wallet.setChangeIndex(changeIndex);

                // The keystore's stored address is replaced by the receive address derived at the
                // new index.
                keystore.setAddress(walletKeystore.newReceiveAddress(receiveIndex));

                // Saves both indexes for this wallet through WalletManager before the identity is
                // read back for display.
                WalletManager.updateIndex(wallet.getId(), receiveIndex, changeIndex);

                // The identity is fetched again so that showIdentity renders the updated wallet.
                Identity identity = Identity.getCurrentIdentity();
                emitter.onNext(identity);
            }
        })
                .compose(bindUntilEvent(ActivityEvent.DESTROY)).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<Identity>(this)
                {
                    @Override public void onError(Throwable e)
                    {
                        super.onError(e);
                        dismissProgressDialog();
                    }

                    @Override public void onSuccess(Identity value)
                    {
                        Identity identity = (Identity) value;
                        showIdentity(identity);
                        dismissProgressDialog();
                    }
                });
    }

    @Override public int getContentLayoutId()
    {
        return R.layout.activity_wallet;
    }

    @Override public void requestData()
    {
        super.requestData();
        // Only operation 1 shows the sync button; any other value, including -1 for a missing
        // extra, hides it.
        operationType = getIntent().getIntExtra("operation", -1);
        if (operationType == 1)
        {
            syncButton.setVisibility(View.VISIBLE);
        }
        else
        {
            syncButton.setVisibility(View.GONE);
        }

        String key = KeyGenerator.generate(128);
        LogUtil.INSTANCE.d("WalletActivity",
                "key=" + key + "length=" + key.length());

        LogUtil.INSTANCE.d("WalletActivity",
                "length=" + HDMnemonicKeystore.XPubCommonKey128.length());

        // Starts the asynchronous load, and the views fill in when the Observable delivers.
        loadIdentity();
    }

    /**
     * Opens the transaction detail screen, which loads the wallet itself from the current
     * identity.
     */
    public void toBalanceDetail(View view)
    {
        TransactionDetailActivity.start(this);
    }

    /**
     * 刷新钱包UI
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateWallet(WalletRefreshEvent walletRefreshEvent)
    {
        // Redraws from the current identity on the main thread. showIdentity uses the identity
        // directly, so it must be non-null when an event arrives.
        showIdentity(Identity.getCurrentIdentity());
    }
}
