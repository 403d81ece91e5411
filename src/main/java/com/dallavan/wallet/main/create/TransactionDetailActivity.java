/*
 * Shows, as plain text, the balance and transaction history of every address derived by the
 * current identity's first wallet. requestData picks the wallet and calls loadTransactionDetails.
 * That method reads the keystore's stored receive and change address lists on the calling thread,
 * then queries the transaction API for each address, one at a time, inside an RxJava Observable on
 * an io thread. The collected TxDetail list is delivered on the main thread, where onSuccess
 * formats it into one string for the detail TextView. A progress dialog is shown on subscription
 * and closed on success and on error, and the subscription is bound to the activity's DESTROY
 * event.
 */
package com.dallavan.wallet.main.create;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.trello.rxlifecycle3.android.ActivityEvent;
import com.dallavan.wallet.R;
import com.dallavan.wallet.base.component.BaseActivity;
import com.walletconnect.ApiException;
import com.walletconnect.ServiceLocator;
import com.dallavan.wallet.base.http.HttpResult;
import com.dallavan.wallet.main.create.api.TransactionApi;
import com.dallavan.wallet.model.response.TxDetail;
import com.dallavan.wallet.util.CheckDataUtil;
import com.dallavan.wallet.util.ToastUtil;
import com.dallavan.wallet.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.consenlabs.tokencore.wallet.Identity;
import org.consenlabs.tokencore.wallet.Wallet;
import org.consenlabs.tokencore.wallet.keystore.HDMnemonicKeystore;

public class TransactionDetailActivity extends BaseActivity
{
    /**
     * Set by requestData just before loadTransactionDetails runs; loadTransactionDetails relies on
     * it being non-null.
     */
    private Wallet wallet;
    private TextView detailText;

    /**
     * Starts the screen with no extras; the wallet is looked up again from the current identity in
     * requestData.
     */
    public static void start(Context context)
    {
        context.startActivity(new Intent(context, TransactionDetailActivity.class));
    }

    @Override public void initializeView()
    {
        super.initializeView();
        // The only output view: loadTransactionDetails replaces its whole text with the formatted
        // report.
        detailText = findViewById(R.id.tx_balance_detail);
    }

    /**
     * Both address lists are read here, before the Observable is created, and captured as finals
     * by the subscribe callback. Either may be empty, in which case its loop is skipped. No
     * request is made until the chain is subscribed at its end.
     */
    private void loadTransactionDetails()
    {
        //1. 读取所有的receiveAddress和所有的changeAddress
        if (!(wallet.getKeystore() instanceof HDMnemonicKeystore))
        {
            return;
        }
        final HDMnemonicKeystore keystore = (HDMnemonicKeystore) wallet.getKeystore();
        // Only HDMnemonicKeystore wallets have receive and change addresses; wallets of any other
        // keystore type are skipped above.
        final List<String> receiveAddresses = keystore.reloadReceiveAddresses();
        if (!CheckDataUtil.isEmpty(receiveAddresses))
        {
            LogUtil.d("receiveAddresses=", receiveAddresses.toString());
        }
        final List<String> changeAddresses = keystore.reloadChangeAddresses();
        if (!CheckDataUtil.isEmpty(changeAddresses))
        {
            LogUtil.d("changeAddresses=", changeAddresses.toString());
        }
        //2. 遍历所有的地址，查询它关联的交易记录
        Observable.create(new ObservableOnSubscribe<List<TxDetail>>()
        {
            @Override public void subscribe(ObservableEmitter<List<TxDetail>> emitter)
                    throws Exception
            {
                // Results accumulate in address order: every receive address first, then every
                // change address. An address whose request yields a null body adds nothing. One
                // whose code is non-zero adds nothing but shows the server message as a toast.
                List<TxDetail> txDetails = new ArrayList<>();
                if (!CheckDataUtil.isEmpty(receiveAddresses))
                {
                    for (int i = 0; i < receiveAddresses.size(); i++)
                    {
                        String receiveAddr = receiveAddresses.get(i);
                        LogUtil.d("TransactionDetailActivity", "receiveAddr = " + receiveAddr);
                        // execute() runs the request synchronously and blocks this io thread until
                        // the body is read, so addresses are queried strictly one after another.
                        // An exception thrown here ends both loops and goes to the observer's
                        // error path instead of onNext.
                        HttpResult<TxDetail> result = (HttpResult)
                                ServiceLocator.createService(TransactionApi.class).getTxDetail(receiveAddr)
                                        .execute().body();
                        if (result != null)
                        {
                            if (result.getCode() == 0)
                            {
                                txDetails.add(result.getData());
                            }
                            else
                            {
                                ToastUtil.show(result.getMessage());
                            }
                        }
                    }
                }

                // Handled the same way as the receive loop, so every change address result lands
                // after all receive results in the list.
                if (!CheckDataUtil.isEmpty(changeAddresses))
                {
                    for (int i = 0; i < changeAddresses.size(); i++)
                    {
                        String changeAddr = changeAddresses.get(i);
                        LogUtil.d("TransactionDetailActivity", "changeAddr = " + changeAddr);
                        HttpResult<TxDetail> result = (HttpResult)
                                ServiceLocator.createService(TransactionApi.class).getTxDetail(changeAddr)
                                        .execute().body();
                        if (result != null)
                        {
                            if (result.getCode() == 0)
                            {
                                txDetails.add(result.getData());
                            }
                            else
                            {
                                ToastUtil.show(result.getMessage());
                            }
                        }
                    }
                }
                // The list is emitted once, after both loops finish, so the UI sees nothing until
                // every request has returned; an empty list still reaches onSuccess.
                emitter.onNext(txDetails);
            }
        })
                .compose(this.<List<TxDetail>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.io()).doOnSubscribe(new Consumer<Disposable>()
        {
            // Runs on the main thread because of the subscribeOn(mainThread) further down the
            // chain. The subscribeOn(io) nearer the source still decides where the network loop
            // runs.
            @Override public void accept(Disposable disposable) throws Exception
            {
                showProgressDialog();
            }
        }).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ServiceLocator.HttpObserver<List<TxDetail>>(this)
                {
                    // Runs on the main thread. The dialog is closed before the empty check, so an
                    // empty result leaves the dialog closed and the text unchanged.
                    @Override protected void onSuccess(List<TxDetail> txDetails)
                    {
                        dismissProgressDialog();
                        if (CheckDataUtil.isEmpty(txDetails))
                        {
                            //List<TxDetail> 对象为空
                            return;
                        }
                        // For each non-null TxDetail the report holds its list position and
                        // address, a dashed rule, total_txs, balance, received_value and
                        // pending_value, another rule, then one block per transaction. Every line
                        // ends with CRLF.
                        StringBuilder sb = new StringBuilder();
                        for (int i = 0; i < txDetails.size(); i++)
                        {
                            TxDetail txDetail = txDetails.get(i);
                            if (txDetail != null)
                            {
                                String address = txDetail.getAddress();
                                // i is the position in the combined result list, not a derivation
                                // index: with two receive results and one change result, the
                                // change address is numbered 2.
                                sb.append(i + ":\r\n");
                                sb.append(address + "\r\n");

                                String balance = txDetail.getBalance();
                                String receivedValue = txDetail.getReceived_value();
                                String pendingValue = txDetail.getPending_value();
                                int totalTxs = txDetail.getTotal_txs();
                                sb.append("-------------------------------------------------------\r\n");
                                sb.append("total_txs : " + totalTxs + "\r\n");
                                sb.append("balance : "
                                        + balance
                                        + "\r\n"
                                        + "received_value : "
                                        + receivedValue
                                        + "\r\n"
                                        + "pending_value : "
                                        + pendingValue
                                        + "\r\n");
                                sb.append("-------------------------------------------------------\r\n");

                                List<TxDetail.TxDetailItem> txs = txDetail.getTxs();
                                if (!CheckDataUtil.isEmpty(txs))
                                {
                                    for (int j = 0; j < txs.size(); j++)
                                    {
                                        TxDetail.TxDetailItem txDetailItem = txs.get(j);
                                        String txId = txDetailItem.getTxid();
                                        int confirmations = txDetailItem.getConfirmations();
                                        sb.append("tx id : " + txId + "\r\n");
                                        sb.append("confirmations :" + confirmations + "\r\n");
                                        if (txDetailItem != null)
                                        {
                                            TxDetail.TxDetailItem.Outgoing outgoing =
                                                    txDetailItem.getOutgoing();
                                            TxDetail.TxDetailItem.Incoming incoming =
                                                    txDetailItem.getIncoming();
                                            // A transaction block is completed only when exactly
                                            // one of outgoing and incoming is set. If both are set
                                            // or both are null, the final else skips it without
                                            // the closing rule, although its tx id and
                                            // confirmations lines are already written.
                                            if (outgoing != null && incoming == null)
                                            {
                                                //发送
                                                sb.append("发送: \r\n");
                                                List<TxDetail.TxDetailItem.Outgoing.OutputItem>
                                                        outputItems = outgoing.getOutputs();
                                                if (CheckDataUtil.isEmpty(outputItems))
                                                {
                                                    // An outgoing entry with no outputs prints only its
                                                    // heading, and continue also skips the closing rule
                                                    // below.
                                                    continue;
                                                }
                                                for (int k = 0; k < outputItems.size(); k++)
                                                {
                                                    TxDetail.TxDetailItem.Outgoing.OutputItem
                                                            outputItem = outputItems.get(k);
                                                    if (outputItem != null)
                                                    {
                                                        // A rule is drawn before every output except the
                                                        // first and the last. With three outputs (k = 0, 1,
                                                        // 2) only k = 1 gets one, and with two outputs none
                                                        // is drawn.
                                                        if (k != 0 && k != outputItems.size() - 1)
                                                        {
                                                            sb.append(
                                                                    "-------------------------------------------------------\r\n");
                                                        }
                                                        int outputNo = outputItem.getOutput_no();
                                                        String sendToAddr = outputItem.getAddress();
                                                        String sendValue = outputItem.getValue();
                                                        sb.append("output_no : " + outputNo + "\r\n");
                                                        sb.append(
                                                                "send to address :" + sendToAddr + "\r\n");
                                                        sb.append("send value : " + sendValue + "\r\n");
                                                    }
                                                }
                                            }
                                            else if (outgoing == null && incoming != null)
                                            {
                                                //收款
                                                sb.append("收款 : \r\n");
                                                // An incoming entry shows one total amount, then,
                                                // for each input, its address and the txid it was
                                                // received from.
                                                sb.append("amount : " + incoming.getValue() + "\r\n");
                                                List<TxDetail.TxDetailItem.Incoming.InputItem> inputItem =
                                                        incoming.getInputs();
                                                if (CheckDataUtil.isEmpty(inputItem))
                                                {
                                                    continue;
                                                }
                                                for (int k = 0; k < inputItem.size(); k++)
                                                {
                                                    TxDetail.TxDetailItem.Incoming.InputItem item =
                                                            inputItem.get(k);
                                                    if (item != null)
                                                    {
                                                        if (k != 0 && k != inputItem.size() - 1)
                                                        {
                                                            sb.append(
                                                                    "-------------------------------------------------------\r\n");
                                                        }
                                                        String fromAddress = item.getAddress();
                                                        String receivedFromTxId =
                                                                item.getReceived_from().getTxid();
                                                        sb.append("input address : "
                                                                + fromAddress
                                                                + "\r\n");
                                                        sb.append("received from tx id :"
                                                                + receivedFromTxId
                                                                + "\r\n");
                                                    }
                                                }
                                            }
                                            else
                                            {
                                                continue;
                                            }
                                            // Closes each transaction block; it is reached only
                                            // when the outgoing or incoming branch finished
                                            // without continue.
                                            sb.append("-------------------------------------------------------\r\n");
                                        }
                                    }
                                    // Ends the address's transaction section. An address whose txs
                                    // list is empty gets neither transaction lines nor this
                                    // closing rule.
                                    sb.append("-------------------------------------------------------\r\n");
                                }
                            }
                        }
                        // Replaces the text even when every entry was null, in which case the text
                        // becomes empty.
                        detailText.setText(sb.toString());
                    }

                    // An error only closes the dialog, and the previous text stays.
                    @Override protected void onError(ApiException e)
                    {
                        dismissProgressDialog();
                    }
                });
    }

    @Override public int getContentLayoutId()
    {
        // This layout must contain tx_balance_detail, which initializeView looks up.
        return R.layout.activity_balance_detail;
    }

    @Override public void requestData()
    {
        super.requestData();
        // A missing identity, an empty wallet list or a null first wallet each return before any
        // request, leaving the view as inflated.
        Identity identity = Identity.getCurrentIdentity();
        if (identity == null)
        {
            return;
        }
        List<Wallet> wallets = identity.getWallets();
        // Only the first wallet is used. An identity with no wallets shows nothing.
        if (CheckDataUtil.isEmpty(wallets))
        {
            return;
        }
        wallet = wallets.get(0);
        if (wallet == null)
        {
            return;
        }
        loadTransactionDetails();
    }
}
