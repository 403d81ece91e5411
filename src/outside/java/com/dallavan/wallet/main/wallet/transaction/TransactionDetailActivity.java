/*
 * Shows one transaction's status, addresses, fee, id and amount, reached either by an explicit
 * intent carrying the loaded detail or by a deep-link URI carrying msgId, coin and wId. Without
 * passed detail, it fetches by msgId (through a separate endpoint for ETH tokens), posts a
 * TransactionChangedEvent and renders the result. With passed detail, it renders it and requests a
 * fresh status. showDetail starts a 15-second poll while confirmations are below 6, and ETH token
 * details poll every 10 seconds while in the mempool. Each poll result is rendered again through
 * showDetail. The status icon's frame animation is started on render and resume and stopped on
 * pause.
 */
package com.dallavan.wallet.main.wallet.transaction;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.trello.rxlifecycle2.android.ActivityEvent;
import com.dallavan.wallet.R;
import com.dallavan.wallet.api.ApiUtil;
import com.dallavan.wallet.api.WalletApi;
import com.dallavan.wallet.base.config.AppConfig;
import com.dallavan.wallet.base.component.BaseActionbarActivity;
import com.walletconnect.ApiException;
import com.walletconnect.ServiceLocator;
import com.walletconnect.ServiceLocator.HttpObserver;
import com.dallavan.wallet.base.http.HttpResult;
import com.dallavan.wallet.base.hybrid.BaseHybridActivity;
import com.dallavan.wallet.base.widget.textview.TextViewWithCustomFont;
import com.dallavan.wallet.main.event.TransactionChangedEvent;
import com.dallavan.wallet.mode.response.transaction.EthTokenTransactionDetailData;
import com.dallavan.wallet.mode.response.transaction.TransactionDetailData;
import com.dallavan.wallet.util.AppContext;
import com.dallavan.wallet.util.ClipboardUtils;
import com.dallavan.wallet.util.DensityUtil;
import com.dallavan.wallet.util.StringUtil;
import com.dallavan.wallet.util.TimeUtils;
import com.dallavan.wallet.util.ToastUtil;
import com.dallavan.wallet.util.log.Logger2;
import com.dallavan.wallet.util.wallet.WalletUtil;
import com.dallavan.wallet.util.wallet.coin.CoinTypeUtils;
import com.dallavan.wallet.widget.MTextView;

import org.greenrobot.eventbus.EventBus;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public class TransactionDetailActivity extends BaseActionbarActivity {
    private String coin;
    /**
     * Transaction id used by pollStatus. It starts from the txId extra and is replaced by the
     * server _id whenever a shown detail carries one.
     */
    private String txId;
    private TransactionDetailData detailData;
    private ImageView statusIcon;
    private TextViewWithCustomFont statusText;
    private TextView timeText;
    private TextView amountText;
    private MTextView fromView;
    private MTextView toView;
    private TextView feeText;
    private MTextView txIdView;
    /**
     * Message id from the deep-link URI. When present and no detail data was passed, the detail is
     * fetched by it.
     */
    private String msgId;
    private TextView explorerButton;
    /**
     * 15-second poll started by showDetail while confirmations are below 6. It is bound to the
     * DESTROY event, so it ends with the activity.
     */
    private Disposable pollSubscription;
    private TextView amountLabel;
    private TextView tokenTagView;
    /**
     * 10-second poll for ETH token transactions still in the mempool. Null means none is running,
     * which startPolling relies on to avoid starting a second one.
     */
    private Disposable detailSubscription;
    /**
     * Wallet id from the URI's wId parameter. Requests fall back to the user id when it is empty.
     */
    private String walletId;
    private TextView txNumView;// 交易id的标题

    @Override
    protected int getLayoutId() {
        return R.layout.activity_transaction_detail;
    }

    @Override
    protected void initData() {
        super.initData();
        Intent intent = getIntent();
        coin = intent.getStringExtra("coin");
        txId = intent.getStringExtra("txId");//for get request
        // Extras are read first and parseIntent runs after. So when the intent carries a URI, its
        // coin parameter replaces the coin extra, becoming null if the query lacks it.
        parseIntent(intent);//parse payload param
        detailData = (TransactionDetailData) intent.getSerializableExtra("transactionDetailData");//前一个页面的数据
        // A passed detail object wins over msgId. Only when none was passed and a msgId exists is
        // the detail fetched; otherwise whatever was passed is rendered, and a null is ignored by
        // showDetail.
        if (detailData == null && !TextUtils.isEmpty(msgId)) {  // 没有交易详情
            showLoading();
            loadDetail();
        } else {
            showDetail(detailData);
        }
    }

    private void parseIntent(Intent intent) {
        Uri uri = intent.getData();
        if (uri != null) {
            msgId = uri.getQueryParameter("msgId");
            coin = uri.getQueryParameter("coin");
            walletId = uri.getQueryParameter("wId");
        }
    }

    @Override
    protected void initView() {
        super.initView();
        statusIcon = findViewById(R.id.image_status);
        statusText = findViewById(R.id.text_status);
        timeText = findViewById(R.id.tx_time);
        amountText = findViewById(R.id.text_amount);
        fromView = findViewById(R.id.tx_from_address);
        toView = findViewById(R.id.tx_to_address);
        feeText = findViewById(R.id.tx_fee);
        txIdView = findViewById(R.id.tx_transaction_number);
        explorerButton = findViewById(R.id.btn_tx_explorer);
        amountLabel = findViewById(R.id.label_tx_amount);
        tokenTagView = findViewById(R.id.tv_token_tag);
        txNumView = findViewById(R.id.tx_transaction_num);
    }

    @Override
    protected void initListener() {
        super.initListener();
        explorerButton.setOnClickListener(this);
    }

    @Override
    protected void loadData() {
        showLoading();
        // Same choice as initData: fetch by msgId when there is no detail, else run one status
        // request for txId. That request re-renders the page and may start the 15-second poll.
        if (detailData == null && !TextUtils.isEmpty(msgId)) {
            loadDetail();
        } else {
            pollStatus();//轮询交易状态
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        switch (id) {
            case R.id.btn_tx_explorer: {
                String transactionId = txId;
                if (detailData != null && !TextUtils.isEmpty(detailData.getTx_id())) {
                    transactionId = detailData.getTx_id();
                }
                // The explorer page opens only once detail data exists, using the URL the detail
                // carries.
                if (detailData != null) {
                    BaseHybridActivity.start(this, detailData.getExplorer_url());
                }
                break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the ETH token poll is disposed here; the 15-second poll ends through its DESTROY
        // binding.
        stopPolling();
    }

    private void loadDetail() {
        // ETH token transactions use a separate endpoint and data type. Everything else is fetched
        // by user id and msgId.
        if (CoinTypeUtils.isEthToken(coin)) {
            loadEthTokenDetail();
            return;
        }
        ServiceLocator.createService(WalletApi.class).getTransactionDetail(ApiUtil.getUserId(), msgId)
                .compose(ServiceLocator.forProvider(this))
                .subscribe(new HttpObserver<HttpResult<TransactionDetailData>>(this) {
                    @Override
                    protected void onSuccess(HttpResult<TransactionDetailData> result) {
                        hideLoading();
                        // A null result only hides the loading view, showing neither detail nor
                        // error.
                        if (result == null) {
                            return;
                        }
                        // Code 0 marks success: the change event is posted with msgId before the
                        // detail is stored and rendered. Any other code shows the server message
                        // and the error view.
                        if (result.getCode() == 0) {
                            EventBus.getDefault().post(new TransactionChangedEvent(msgId));
                            detailData = result.getData();
                            showDetail(detailData);
                        } else {
                            ToastUtil.show(result.getMessage());
                            showError();
                        }
                    }

                    @Override
                    protected void onError(ApiException error) {
                        ToastUtil.show(error.getMessage());
                        showError();
                    }
                });
    }

    private void loadEthTokenDetail() {
        // Uses the wallet id from the URI when given, otherwise the user id.
        String id = TextUtils.isEmpty(walletId) ? ApiUtil.getUserId() : walletId;
        ServiceLocator.createService(WalletApi.class).getEthTokenTransactionDetail(id, msgId)
                .compose(ServiceLocator.forProvider(this))
                .subscribe(new HttpObserver<HttpResult<EthTokenTransactionDetailData>>(this) {
                    @Override
                    protected void onSuccess(HttpResult<EthTokenTransactionDetailData> result) {
                        hideLoading();
                        if (result == null) {
                            return;
                        }
                        if (result.getCode() == 0) {
                            EventBus.getDefault().post(new TransactionChangedEvent(msgId));
                            // The ETH token type is stored in the same field, so showDetail routes
                            // it to showEthTokenDetail through its instanceof check.
                            detailData = result.getData();
                            showDetail(detailData);
                        } else {
                            ToastUtil.show(result.getMessage());
                            showError();
                        }
                    }

                    @Override
                    protected void onError(ApiException error) {
                        ToastUtil.show(error.getMessage());
                        showError();
                    }
                });
    }

    private void pollStatus() {
        String id = TextUtils.isEmpty(walletId) ? ApiUtil.getUserId() : walletId;
        // Queries by the lowercased coin and the current txId, which an earlier showDetail may
        // have swapped for the server _id.
        ServiceLocator.createService(WalletApi.class).getTransactionStatus(id, coin.toLowerCase(), txId)
                .compose(ServiceLocator.forProvider(this))
                .subscribe(new HttpObserver<HttpResult<TransactionDetailData>>(this) {
                    @Override
                    protected void onSuccess(HttpResult<TransactionDetailData> result) {
                        hideLoading();
                        if (result == null) {
                            return;
                        }
                        // Unlike the detail loads, failures here only show a toast and leave the
                        // current content on screen, so a failed poll tick never replaces the page
                        // with the error view.
                        if (result.getCode() == 0) {
                            detailData = result.getData();
                            showDetail(detailData);
                        } else {
                            ToastUtil.show(result.getMessage());
                        }
                    }

                    @Override
                    protected void onError(ApiException error) {
                        hideLoading();
                        ToastUtil.show(error.getMessage());
                    }
                });
    }

    private void stopPolling() {
        // Clearing the field lets startPolling begin a new ETH token poll later.
        if (detailSubscription != null) {
            detailSubscription.dispose();
            detailSubscription = null;
        }
    }

    private void showDetail(TransactionDetailData detailData) {
        if (detailData == null) {
            return;
        }
        // ETH token details use their own address fields and mempool-based status, so they are
        // rendered separately and skip the confirmation-based poll below.
        if (detailData instanceof EthTokenTransactionDetailData) {
            showEthTokenDetail((EthTokenTransactionDetailData) detailData);
            return;
        }

        // When neither the intent nor the URI supplied a coin, the transaction's own coin is used
        // for labels and later requests.
        if (TextUtils.isEmpty(coin)) {
            coin = detailData.getCoin();
        }
        boolean success = detailData.isSuccess();
        String address = detailData.getAddress();
        // For BSV, both the own and the counterpart address are shortened through WalletUtil
        // before display.
        if ("BSV".equals(coin)) {
            address = WalletUtil.shortenAddress(address);
        }
        int io = detailData.getIo();
        int confirmations = detailData.getConfirmations();
        titleView.setText(TransactionStatusHelper.getTitle(this, io, coin));

        statusText.setText(TransactionStatusHelper.getStatusText(this, io, confirmations, coin, success));
        statusIcon.setImageResource(TransactionStatusHelper.getStatusIcon(confirmations, coin, success));
        // Status icons may be frame animations, which do not run until started.
        Drawable drawable = statusIcon.getDrawable();
        if (drawable != null) {
            if (drawable instanceof AnimationDrawable) {
                ((AnimationDrawable) drawable).start();
            }
        }
        String other_address = this.detailData.getOther_address();
        String ohterAddressTmp = other_address;
        if ("BSV".equals(coin)) {
            Logger2.debug("TransactionDetailActivity", other_address);
            ohterAddressTmp = WalletUtil.shortenAddress(other_address);
        }
        // Direction decides which field holds which address. Outgoing puts the own address in From
        // and the counterpart in To; incoming swaps them; io 0 sets neither.
        if (io == -1) { // 转出
            amountLabel.setText(getString(R.string.transfer_amount));
            setCopyableText(fromView, address);
            setCopyableText(toView, ohterAddressTmp);
        } else if (io == 1) { // 转入
            amountLabel.setText(getString(R.string.receipt_amount));
            setCopyableText(fromView, ohterAddressTmp);
            setCopyableText(toView, address);
        }
        feeText.setText(detailData.getFee() + " " + coin);

        String tx_id = detailData.getTx_id();
        String id = detailData.get_id();
        // A non-empty server _id replaces txId, so later pollStatus calls query by it. The
        // displayed and copied id stays tx_id.
        if(!TextUtils.isEmpty(id)) {
            txId = id;
        }
        txIdView.setText(tx_id);
        Logger2.debug("TransactionDetailActivity", "tx_id= " + detailData.getTx_id());
        timeText.setText(TimeUtils.formatTime(detailData.getTime()));
        amountText.setText(this.detailData.getValue() + " " + coin);
        setCopyableText(txIdView, tx_id);

        // Below 6 confirmations, a 15-second poll is started once; the null check keeps the
        // re-render from each poll result from stacking more intervals. At 6 or more, the poll is
        // disposed.
        if (confirmations < 6) {
            if (pollSubscription == null) {
                pollSubscription = Observable.interval(15,15,  TimeUnit.SECONDS).compose(bindUntilEvent(ActivityEvent.DESTROY))
                        .subscribe(new Consumer<Long>() {
                            @Override
                            public void accept(Long aLong) throws Exception {
                                pollStatus();
                            }
                        });
            }

        } else {
            if (pollSubscription != null) {
                pollSubscription.dispose();
            }
        }
    }

    /**
     * This flag drives both the status text and icon and whether startPolling keeps polling.
     */
    private boolean isInMempool(EthTokenTransactionDetailData detailData) {
        return detailData.isIsmem();
    }

    /**
     * Renders the ETH token variant. Status text and icon come from the mempool flag and success
     * instead of confirmations, and polling is handed to startPolling.
     */
    private void showEthTokenDetail(final EthTokenTransactionDetailData detailData) {
        int io = detailData.getIo();
        titleView.setText(TransactionStatusHelper.getTitle(this, io, detailData.getCoin()));
        String address = detailData.getAddr();
        String otherAddress = detailData.getO_addr();

        statusText.setText(TransactionStatusHelper.getStatusText(this, io, detailData.isIsmem(), detailData.isSuccess()));
        statusIcon.setImageResource(TransactionStatusHelper.getStatusIcon(detailData.isIsmem(), detailData.isSuccess()));
        Drawable drawable = statusIcon.getDrawable();
        if (drawable != null) {
            if (drawable instanceof AnimationDrawable) {
                ((AnimationDrawable) drawable).start();
            }
        }
        if (io == -1) { // 转出
            amountLabel.setText(getString(R.string.transfer_amount));
            setCopyableText(fromView, address);
            setCopyableText(toView, otherAddress);
        } else if (io == 1) { // 转入
            amountLabel.setText(getString(R.string.receipt_amount));
            setCopyableText(toView, address);
            String type = detailData.getType();
            // For block and uncle reward types, the From field is switched to default mode and
            // filled with reward text by TransactionStatusHelper. Other incoming types show the
            // counterpart address only when it is non-empty.
            if ("reward_block".equals(type) || "reward_uncle".equals(type)) {
                fromView.setUseDefault(true);
                TransactionStatusHelper.setRewardText(detailData, fromView);
            } else {
                fromView.setUseDefault(false);
                if (!TextUtils.isEmpty(otherAddress)) {
                    setCopyableText(fromView, otherAddress);
                }
            }
        }
        feeText.setText(detailData.getFee() + " " + coin);
        String tx_id = detailData.getTx_id();
        String id = detailData.get_id();

        if(!TextUtils.isEmpty(id)) {
            txId = id;
        }
        txIdView.setText(tx_id);

        Logger2.debug("TransactionDetailActivity", "tx_id= " + detailData.getTx_id());
        timeText.setText(TimeUtils.formatTime(detailData.getTime()));
        // Reads value and coin from the parameter.
        amountText.setText(detailData.getValue() + " " + detailData.getCoin());
        setCopyableText(txIdView, tx_id);
        startPolling(detailData);
        // The token tag appears only for the token type and shows the activity's coin in upper
        // case.
        if ("token".equals(detailData.getType())) {
            tokenTagView.setVisibility(View.VISIBLE);
            tokenTagView.setText(coin.toUpperCase());
        } else {
            tokenTagView.setVisibility(View.GONE);
        }

        // 如果交易号为空，不显示交易号的标题
        if (StringUtil.isEmpty(tx_id)){
            txIdView.setVisibility(View.GONE);
            txNumView.setVisibility(View.GONE);
        }
    }

    /**
     * Starts at most one 10-second poll, and only for a transaction still in the mempool. Each
     * tick requests the token status, and the result is rendered through showDetail. That render
     * calls back into startPolling, which returns early while detailSubscription is set. Once a
     * result leaves the mempool, stopPolling clears the field first, so that render's startPolling
     * finds the transaction out of the mempool and starts nothing.
     */
    private void startPolling(final EthTokenTransactionDetailData detailData) {
        if (detailData == null) {
            return;
        }
        if (detailSubscription != null) {
            return;
        }
        if (isInMempool(detailData)) {
            detailSubscription = Observable.interval(10, 10, TimeUnit.SECONDS)
                    .flatMap(aLong -> {
                        String id = TextUtils.isEmpty(walletId) ? ApiUtil.getUserId() : walletId;
                        return ServiceLocator.createService(WalletApi.class).getEthTokenStatus(id, detailData.getTx_id(), coin.toLowerCase());
                    })
                    .compose(ServiceLocator.forProvider(this))
                    .subscribe(result -> {
                        if (!isInMempool(result.getData())) {
                            stopPolling();
                        }
                        showDetail(result.getData());
                    }, throwable -> {
                        detailSubscription = null;
                        startPolling(detailData);
                    });
        }
    }


    /**
     * Renders text followed by a copy icon and makes the whole view copy the plain text on tap.
     * Two spaces are appended and the icon span replaces the last one: for "abc" the builder is
     * "abc  " and the span covers index 4 to 5, leaving one space before the icon. A null text
     * becomes "null  ". If the icon drawable cannot be loaded, the view is left untouched.
     */
    private void setCopyableText(final MTextView view, final String text) {
        Drawable drawable = ContextCompat.getDrawable(AppContext.getContext(), R.drawable.copy_icon);
        if (drawable == null) {
            return;
        }
        // The icon is a 14dp square, converted to pixels for the current density.
        int copyIconW = DensityUtil.dip2px(14.0F);
        drawable.setBounds(0, 0, copyIconW, copyIconW);
        ImageSpan imageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
        SpannableStringBuilder builder = new SpannableStringBuilder(text + "  ");
        builder.setSpan(imageSpan, builder.length() - 1, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        view.setMText(builder);
        view.setTextColor(0xFF00093E);
        view.setMinHeight(DensityUtil.dip2px(20.0F));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardUtils.copy(text);
                ToastUtil.show(getString(R.string.copy_success));
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the status animation while the page is hidden; onResume restarts it if it is still
        // the current drawable.
        Drawable drawable = statusIcon.getDrawable();
        if (drawable != null) {
            if (drawable instanceof AnimationDrawable) {
                AnimationDrawable animationDrawable = (AnimationDrawable) drawable;
                if (animationDrawable.isRunning()) {
                    Logger2.debug("TransactionDetailActivity", "onPause");
                    animationDrawable.stop();
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Drawable drawable = statusIcon.getDrawable();
        if (drawable != null) {
            if (drawable instanceof AnimationDrawable) {
                AnimationDrawable animationDrawable = (AnimationDrawable) drawable;
                if (!animationDrawable.isRunning()) {
                    Logger2.debug("TransactionDetailActivity", "onResume");
                    animationDrawable.start();
                }
            }
        }
    }

    /**
     * Opens the detail page through a VIEW intent whose URI carries msgId and coin, so parseIntent
     * reads them and the detail is fetched. No wId is added, so requests use the user id.
     */
    public static void forward2TransactionDetail(Context context, String msgId, String coin) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri.Builder builder = new Uri.Builder();
        builder.scheme(AppConfig.SCHEME);
        builder.authority(AppConfig.AUTHORITY);
        builder.appendPath("transaction/detail");
        builder.appendQueryParameter("msgId", msgId);
        builder.appendQueryParameter("coin", coin);
        intent.setData(builder.build());
        context.startActivity(intent);
    }

    /**
     * Opens this activity directly, with the already loaded detail, coin and tx id as extras. With
     * no URI, msgId stays null, so the passed data is rendered and then refreshed by a status
     * request.
     */
    public static void forward2TransactionDetail(Context context,String coin,String tx_id,TransactionDetailData data) {
        Intent intent = new Intent(context,TransactionDetailActivity.class);
        intent.putExtra("coin", coin);
        intent.putExtra("txId", tx_id);
        intent.putExtra("transactionDetailData",data);
        context.startActivity(intent);
    }
}
