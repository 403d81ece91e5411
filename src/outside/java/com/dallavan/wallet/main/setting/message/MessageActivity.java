/*
 * Shows a paged list of messages in a LoadMoreRecyclerView. initViews builds the list and initData
 * gives the adapter the same list object that loadMessages later fills. Scrolling to the end
 * advances the page counter and requests that page. Each response either replaces or extends the
 * shared list, or shows an empty or error view for the first page. After a failure the counter
 * steps back, so the next load-more asks for the same page again.
 */
package com.dallavan.wallet.main.setting.message;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.dallavan.wallet.R;
import com.dallavan.wallet.api.ApiService;
import com.dallavan.wallet.base.component.BaseActionbarActivity;
import com.walletconnect.ApiException;
import com.walletconnect.ServiceLocator;
import com.dallavan.wallet.base.http.HttpResult;
import com.dallavan.wallet.base.widget.recyclerview.LinearItemDecoration;
import com.dallavan.wallet.base.widget.recyclerview.LoadMoreRecyclerView;
import com.dallavan.wallet.util.CollectionUtils;
import com.dallavan.wallet.util.DensityUtils;
import com.dallavan.wallet.util.ToastUtils;
import com.dallavan.wallet.mode.response.message.MessageItem;

import java.util.ArrayList;
import java.util.List;

public class MessageActivity extends BaseActionbarActivity {
    private LoadMoreRecyclerView messageList;
    private MessageAdapter adapter;
    private List<MessageItem> messages;
    private LinearLayoutManager layoutManager;
    /**
     * 1-based page counter for loadMessages. It is advanced before each load-more request and
     * stepped back after a failure, so between requests it names the last page that loaded.
     */
    private int page = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_message;
    }

    @Override
    protected void initEvents(View rootView) {
        onInitEventListeners();
    }

    @Override
    protected void onLoadData() {
    }

    @Override
    protected void onRefresh() {

    }

    @Override
    protected void initData() {
        super.initData();
        adapter = new MessageAdapter(this);
        messages = new ArrayList<>();
        // The adapter keeps this same list object, so the clear and addAll calls in loadMessages
        // change what it sees without calling setItems again.
        adapter.setItems(messages);
        // messageList is assigned in initViews, so this needs initViews to have run first.
        messageList.setAdapter(adapter);
    }

    @Override
    protected void initViews() {
        super.initViews();
        messageList = findViewById(R.id.rv_messages);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        messageList.setLayoutManager(layoutManager);
        // Row divider, 12dp converted to pixels.
        messageList.addItemDecoration(new LinearItemDecoration("#ebeef5", DensityUtils.dp2px(12)));
    }

    private void onInitEventListeners() {
    }

    @Override
    protected void addListeners() {
        super.addListeners();
        messageList.setRecyclerViewListener(new LoadMoreRecyclerView.RecyclerViewListener() {
            @Override
            public void onLoadMore() {
                // Page advances before the request, e.g. from 2 to 3. A failed request brings it
                // back to 2 through decrementPage.
                page++;
                loadMessages();
            }
        });
    }

    @Override
    protected int getTitleResId() {
        return R.string.message_center;
    }

    @Override
    protected int getRightTitleResId() {
        return R.string.read_all;
    }

    /**
     * Requests the current page and merges it into the shared list. Page 1 replaces the rows and
     * later pages append. The page counter also decides whether an empty or error view appears.
     */
    private void loadMessages() {
        ServiceLocator.createService(ApiService.class)
                .getMessages(page)
                .compose(ServiceLocator.forProvider(this))
                .subscribe(new ServiceLocator.HttpObserver<HttpResult<List<MessageItem>>>(this) {
                    @Override
                    protected void onSuccess(HttpResult<List<MessageItem>> result) {
                        // The indicators are reset before any check of the result, so a null or
                        // rejected response still clears the spinner, swipe refresh and load-more
                        // footer.
                        showContent();
                        dismissProgressDialog();
                        onSwipeRefreshComplete();
                        messageList.finishLoadMore();
                        if (result == null) {
                            return;
                        }
                        if (result.getCode() == 0) {
                            List<MessageItem> messageItems = result.getData();
                            if (CollectionUtils.isNotEmpty(messageItems)) {
                                // A page with fewer than 10 items counts as the last. Exactly 10
                                // keeps load-more on. For example, 25 messages arrive as 10, 10
                                // and 5, and the third page switches load-more off.
                                if (messageItems.size() < 10) {
                                    messageList.setHasMoreData(false);
                                } else {
                                    messageList.setHasMoreData(true);
                                }
                                // Page 1 replaces whatever rows were there and later pages append.
                                if (page == 1) {
                                    messages.clear();
                                }
                                messages.addAll(messageItems);
                                adapter.refresh();
                            } else {
                                // Only an empty first page shows the empty view. An empty later
                                // page leaves the existing rows and the load-more flag as they
                                // were.
                                if (page == 1) {
                                    showEmpty();
                                }
                            }
                        } else {
                            // A non-zero code means the server refused the page. The counter is
                            // stepped back so the next load-more asks for it again.
                            decrementPage();
                            ToastUtils.show(result.getMessage());
                        }
                    }

                    @Override
                    protected void onError(ApiException e) {
                        dismissProgressDialog();
                        onSwipeRefreshComplete();
                        messageList.finishLoadMore();
                        ToastUtils.show(e.getMessage());
                        // The error view replaces the list only when nothing has loaded yet. On
                        // later pages the rows already shown stay, and only the toast appears.
                        if (page == 1) {
                            showError();
                        }
                        decrementPage();
                    }
                });
    }

    // Steps back after a failed page load so the same page is requested again
    private void decrementPage() {
        // The floor of 1 keeps the counter from reaching 0, so a failure on page 1 leaves it at 1.
        if (page > 1) {
            page--;
        }
    }

    /**
     * Launch helper. The screen needs no extras.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, MessageActivity.class);
        context.startActivity(intent);
    }
}
