/*
 * Shows one category of wallet messages, chosen by the "business" argument, as a paged list
 * fetched for the current wallet address. requestDatas, swipe refresh and retry all call
 * loadMessages, which requests pages of 50 using pageCursor. A first-page result replaces items
 * and later pages are appended, and the adapter displays the same items list. Tapping a row marks
 * it read locally and opens the transaction detail screen. An UpdateUnreadMsgCountEvent with a
 * message id marks the matching row read, and markAllRead asks the server to mark everything read
 * and then flags every loaded row.
 */
package com.dallavan.wallet.main.wallet.message;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.dallavan.wallet.R;
import com.dallavan.wallet.api.CoinListApi;
import com.dallavan.wallet.api.WalletHelper;
import com.dallavan.wallet.base.component.tab.BaseTabFragment;
import com.walletconnect.ApiException;
import com.dallavan.wallet.base.http.HttpResult;
import com.walletconnect.ServiceLocator;
import com.dallavan.wallet.base.widget.recyclerview.LinearItemDecoration;
import com.dallavan.wallet.base.widget.recyclerview.LoadMoreRecyclerView;
import com.dallavan.wallet.event.wallet.UpdateUnreadMsgCountEvent;
import com.dallavan.wallet.util.ClickUtil;
import com.dallavan.wallet.util.CollectionUtil;
import com.dallavan.wallet.util.DimensUtils;
import com.dallavan.wallet.util.ToastUtil;
import com.dallavan.wallet.util.log.AppLogger;
import com.dallavan.wallet.main.wallet.txdetail.TransactionDetailActivity;
import com.dallavan.wallet.mode.response.message.MessageItem;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class MessageFragment extends BaseTabFragment {
    /**
     * Set once a load attempt finishes, whether it succeeds or fails. markAllRead does nothing
     * until then.
     */
    private boolean loaded = false;
    // time of the last loaded message, sent as the paging cursor; null or empty means first page
    private String pageCursor;
    private MessageAdapter adapter;
    /**
     * Shared with the adapter by reference, so every change here must be followed by refresh or
     * refreshItem for the list to update on screen.
     */
    private List<MessageItem> items;
    /**
     * Overwritten in initializeData and sent unchanged as the category of every message request.
     */
    private String business = "";

    @Override
    protected void initializeView() {
        super.initializeView();
        ((LoadMoreRecyclerView) mRootView.findViewById(R.id.rv_messages)).setHasMoreData(false);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        ((LoadMoreRecyclerView) mRootView.findViewById(R.id.rv_messages)).setLayoutManager(linearLayoutManager);
        ((LoadMoreRecyclerView) mRootView.findViewById(R.id.rv_messages)).addItemDecoration(new LinearItemDecoration("#ebeef5", DimensUtils.dp2px(12.0F)));
    }

    @Override
    protected int getContentLayoutId() {
        return 2131493025;
    }

    @Override
    protected void initializeData() {
        super.initializeData();
        // MessageActivity puts "trade" under this key in this fragment's arguments.
        business = mBundle.getString("business");
        AppLogger.debug("MessageFragment", "business = " + business);
        adapter = new MessageAdapter(getContext());
        items = new ArrayList<>();
        // The adapter holds this exact list, so the clear and addAll calls made later change what
        // the adapter shows.
        adapter.setMessages(items);
        ((LoadMoreRecyclerView) mRootView.findViewById(R.id.rv_messages)).setAdapter(adapter);
        adapter.setOnItemClickListener(new MessageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, final int pos, String msgId, MessageItem messageItem) {
                if (ClickUtil.isFastClick(view)) {
                    return;
                }
                // The row is marked read in the shared list and only that row is redrawn before
                // navigating away, so its unread marker is already gone.
                items.get(pos).setRead(true);
                adapter.refreshItem(pos);
                Context context = getContext();
                if (context == null) {
                    // A detached fragment has no context; the code throws here instead of
                    // navigating.
                    throw new NullPointerException();
                }
                // The detail screen receives the message converted by toTokenItem, together with
                // the message id.
                TransactionDetailActivity.Companion.jump(
                        context,
                        messageItem.toTokenItem(),
                        msgId);
            }
        });
    }

    @Override
    protected void requestDatas() {
        // The initial load shows the full loading state; onSwipeRefresh calls loadMessages without
        // it.
        showLoading();
        loadMessages();
    }

    @Override
    protected void onSwipeRefresh() {
        // Clearing the cursor makes the next request start from the first page and makes the
        // success path clear items before adding the new rows.
        pageCursor = null;
        loadMessages();
    }

    @Override
    protected void registerListener() {
        super.registerListener();
        EventBus.getDefault().d(this);
    }

    @Override
    protected void onRetryLoadData() {
        showLoading();
        loadMessages();
    }

    private void loadMessages() {
        String address = WalletHelper.getAddress();
        // Requests up to 50 messages for this wallet address and category, continuing after
        // pageCursor.
        ServiceLocator.createService(CoinListApi.class).getMessages(address, business, 50, pageCursor)
                .compose(ServiceLocator.forProvider(this))
                .subscribe(new ServiceLocator.HttpObserver<HttpResult<List<MessageItem>>>(this) {
                    @Override
                    protected void onSuccess(HttpResult<List<MessageItem>> messageItemHttpResult) {
                        // All loading indicators are cleared before the result is checked, so even
                        // a null or non-zero response ends them.
                        loaded = true;
                        showContent();
                        dismissProgressDialog();
                        onSwipeRefreshComplete();
                        ((LoadMoreRecyclerView) mRootView.findViewById(R.id.rv_messages)).finishLoadMore();
                        if (messageItemHttpResult == null) {
                            return;
                        }
                        if (messageItemHttpResult.getCode() == 0) {
                            List<MessageItem> messageItems = messageItemHttpResult.getData();
                            // Load-more stays on only when a full page of 50 arrived; a shorter,
                            // empty or null page turns it off.
                            if (CollectionUtil.isNotEmpty(messageItems)) {
                                // An empty cursor means this is the first page, so the old rows
                                // are dropped only once replacement data has arrived.
                                if (TextUtils.isEmpty(pageCursor)) {
                                    items.clear();
                                }
                                items.addAll(messageItems);
                                // The next cursor is the time of the last item in this page. For
                                // example, if the last message's time is 12345, the next request
                                // sends "12345".
                                pageCursor = String.valueOf(messageItems.get(messageItems.size() - 1).getTime());
                                adapter.refresh();
                            } else {
                                // An empty first page shows the empty state. An empty later page
                                // keeps the rows already shown.
                                if (TextUtils.isEmpty(pageCursor)) {
                                    showEmpty();
                                }
                            }
                            ((LoadMoreRecyclerView) mRootView.findViewById(R.id.rv_messages))
                                    .setHasMoreData(messageItems != null && messageItems.size() >= 50);
                        } else {
                            // A non-zero code only shows a toast; items and the cursor stay as
                            // they were.
                            ToastUtil.showShort(messageItemHttpResult.getMessage());
                        }
                    }

                    @Override
                    protected void onError(ApiException responseThrowable) {
                        // Errors also set loaded, so markAllRead can run afterwards. The
                        // network-error screen appears only when the first page fails; a failed
                        // later page leaves the current rows visible.
                        loaded = true;
                        dismissProgressDialog();
                        onSwipeRefreshComplete();
                        ((LoadMoreRecyclerView) mRootView.findViewById(R.id.rv_messages)).finishLoadMore();
                        ToastUtil.showShort(responseThrowable.getMessage());
                        if (TextUtils.isEmpty(pageCursor)) {
                            showNetError();
                        }
                    }
                });
    }

    /**
     * Runs on the main thread. It marks the first loaded item whose id matches the event's message
     * id as read and redraws that row. An empty id, or an id not in the loaded pages, changes
     * nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateUnreadMsg(UpdateUnreadMsgCountEvent updateUnreadMsgCountEvent) {
        String msgId = updateUnreadMsgCountEvent.getMsgId();
        if (!TextUtils.isEmpty(msgId)) {
            if (CollectionUtil.isNotEmpty(items)) {
                for (int i = 0, size = items.size(); i < size; i++) {
                    MessageItem item = items.get(i);
                    if (item != null && msgId.equals(item.getId())) {
                        item.setRead(true);
                        adapter.refreshItem(i);
                        return;
                    }
                }
            }
        }
    }

    public void markAllRead() {
        // Nothing happens before the first load finishes, or when no rows are loaded, so no
        // request is sent for an empty list.
        if (loaded) {
            if (CollectionUtil.isNotEmpty(items)) {
                showProgressDialog(false);
                String address = WalletHelper.getAddress();
                ServiceLocator.createService(CoinListApi.class).markAllMessagesRead(address)
                        .compose(ServiceLocator.forProvider(this))
                        .subscribe(new ServiceLocator.HttpObserver<HttpResult<?>>(this) {
                            @Override
                            protected void onSuccess(HttpResult<?> httpResult) {
                                dismissProgressDialog();
                                if (httpResult == null) {
                                    return;
                                }
                                if (httpResult.getCode() == 0) {
                                    EventBus.getDefault().b(new UpdateUnreadMsgCountEvent(true));
                                    // Local items are flagged only after the server returns code
                                    // 0. The whole list is then redrawn once instead of row by
                                    // row.
                                    if (CollectionUtil.isNotEmpty(items)) {
                                        for (int i = 0, size = items.size(); i < size; i++) {
                                            MessageItem item = items.get(i);
                                            if (item != null) {
                                                if (!item.isRead()) {
                                                    item.setRead(true);
                                                }
                                            }
                                        }
                                        adapter.refresh();
                                    }
                                } else {
                                    ToastUtil.showShort(httpResult.getMessage());
                                }
                            }

                            @Override
                            protected void onError(ApiException responseThrowable) {
                                // A failure only shows a toast; the local read flags are left
                                // unchanged.
                                dismissProgressDialog();
                                ToastUtil.showShort(responseThrowable.getMessage());
                            }
                        });
            }
        }
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
