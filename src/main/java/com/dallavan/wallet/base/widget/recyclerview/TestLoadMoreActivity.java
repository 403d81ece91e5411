/*
 * Tests LoadMoreRecyclerView with fake paged data. requestData sets a vertical layout, binds a
 * CheckWordsAdapter and loads page 1. Reaching the end of the list increments page and loads
 * again, and swipe refresh resets page to 1. loadWords mimics a slow request on a worker thread.
 * It then applies the results on the UI thread, replacing the words for page 1 and appending them
 * for other pages.
 */
package com.dallavan.wallet.base.widget.recyclerview;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.dallavan.wallet.R;
import com.dallavan.wallet.base.component.BaseActionbarActivity;
import com.dallavan.wallet.module.create.mnemonic.CheckWordsAdapter;

import java.util.ArrayList;
import java.util.List;

public class TestLoadMoreActivity extends BaseActionbarActivity {
    public LoadMoreRecyclerView recyclerView;

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_test_load_more;
    }

    @Override
    public void initializeView() {
        super.initializeView();
        recyclerView = (LoadMoreRecyclerView) findViewById(R.id.recycler_view);
    }

    @Override
    public void requestData() {
        super.requestData();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new CheckWordsAdapter(this, new String[]{"1", "2"});
        words = new ArrayList<>();
        // The cast holds because words was just created as an ArrayList.
        adapter.setData((ArrayList<String>) words);
        recyclerView.setAdapter(adapter);
        recyclerView.setRecyclerViewListener(new LoadMoreRecyclerView.RecyclerViewListener() {
            @Override public void onLoadMore() {
                // page is raised before loadWords, so the request captures the new page number.
                page++;
                loadWords(10);
            }
        });
        showProgress();
        loadWords(10);
    }

    @Override
    public void onSwipeRefresh() {
        page = 1;
        loadWords(10);
    }

    public CheckWordsAdapter adapter;
    public List<String> words;

    public int page = 1;

    public final void loadWords(final int count) {
        // Captured now, so a page change during the five-second wait does not change whether this
        // result clears the list.
        final int requestPage = page;
        new Thread(new Runnable() {
            @Override public void run() {
                try {
                    Thread.sleep(5 * 1000);
                    final List<String> list = new ArrayList<>();
                    // Builds count items; e.g. count 10 gives "0word" through "9word".
                    for (int i = 0; i < count; i++) {
                        String item = i + "word";
                        list.add(item);
                    }
                    // Views may only be touched on the main thread, so all UI updates are posted
                    // there.
                    runOnUiThread(new Runnable() {
                        @Override public void run() {
                            recyclerView.finishLoading();
                            onSwipeRefreshComplete();
                            showContent();

                            // 1. load data complete
                            // 2. show content
                            // 3. is has more data
                            recyclerView.setHasMoreData(list.size() >= 10);

                            // Page 1, from the first load or a refresh, replaces the old words;
                            // later pages append.
                            if (requestPage == 1) {
                                words.clear();
                            }
                            words.addAll(list);
                            adapter.refresh();
                        }
                    });
                } catch (InterruptedException e) {
                    // When interrupted, nothing is posted, so the progress, refresh and loading
                    // states stay as they were.
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
