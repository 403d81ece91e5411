/*
 * Lets the user pick a currency unit from a list fetched over the network. requestData creates the
 * shared units list and the adapter, then starts requestUnits. On success, buildUnits turns the
 * returned currencies into sorted LegalUnit rows, marks the one that matches the current setting,
 * and refills the list in place. An index bar jumps to the first row of a letter group, and the
 * search box filters the adapter after a delay. Tapping an unselected row saves it to preferences,
 * posts an UpdateLegalUnitEvent and closes the screen.
 */
package com.dallavan.wallet.main.setting.preference.legalunit;

import event.UpdateLegalUnitEvent;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dallavan.wallet.R;
import com.dallavan.wallet.base.component.BaseActionbarActivity;
import com.walletconnect.ServiceLocator;
import com.walletconnect.ApiException;
import com.dallavan.wallet.base.http.HttpResult;
import com.dallavan.wallet.base.widget.QuickIndexBar;
import com.dallavan.wallet.main.setting.preference.legalunit.model.LegalUnit;
import com.dallavan.wallet.mode.currencyunit.CurrencyUnit;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import adapters.LegalUnitAdapter;

import utils.AppContext;
import utils.ListUtils;
import utils.SharedPrefsHelper;
import utils.StringUtils;
import utils.ToastUtils;
import utils.UuidGenerator;

import watcher.SimpleTextWatcher;

import api.CurrencyApi;

public class LegalUnitActivity extends BaseActionbarActivity {
    /**
     * Created in requestData and handed to the adapter. Later loads clear and refill it rather
     * than reassign it, so the adapter keeps using this same instance.
     */
    private List<LegalUnit> units;
    private LegalUnitAdapter adapter;
    private TextView groupIndicator;
    private QuickIndexBar indexBar;
    private ListView listView;
    private EditText searchEdit;

    public static void start(Context context) {
        Intent intent = new Intent(context, LegalUnitActivity.class);
        context.startActivity(intent);
    }

    /**
     * Returns null, not an empty list, when ListUtils.isNotEmpty rejects the input, and the caller
     * checks for that. A row is checked when its currency equals the current setting: with the
     * setting "USD", the USD row is checked and all others are not. The rows are then sorted with
     * LegalUnit.compareTo.
     */
    private List<LegalUnit> buildUnits(List<CurrencyUnit> units) {
        String settingUnit = UuidGenerator.getCurrentUnit();
        if (ListUtils.isNotEmpty(units)) {
            List<LegalUnit> legalUnits = new ArrayList<>();
            for (int index = 0; index < units.size(); index++) {
                CurrencyUnit unit = units.get(index);
                String currency = unit.getCurrency();
                // Needs a non-null current unit for equals. Each currency must also be non-empty,
                // because the LegalUnit constructor takes its first character.
                legalUnits.add(new LegalUnit(currency, settingUnit.equals(currency)));
            }
            Collections.sort(legalUnits);
            return legalUnits;
        }
        return null;
    }

    private void requestUnits() {
        ServiceLocator.createService(CurrencyApi.class).getCurrencyList()
                .compose(ServiceLocator.forProvider(this)).subscribe(new ServiceLocator.HttpObserver<HttpResult<List<CurrencyUnit>>>(this) {
            @Override
            protected void onError(ApiException responseThrowable) {
                // Switches the screen to the network-error state and shows the error message as a
                // toast.
                LegalUnitActivity.this.showNetError();
                ToastUtils.showToast(responseThrowable.getMessage());
            }

            @Override
            protected void onSuccess(HttpResult<List<CurrencyUnit>> result) {
                // The content state is shown before any check, so a null result or a nonzero code
                // leaves the list visible with whatever rows it already had.
                LegalUnitActivity.this.showContent();
                if (result == null) {
                    return;
                }
                // Only code 0 counts as success. Any other code shows the server message and keeps
                // the current rows.
                if (result.getCode() == 0) {
                    List<CurrencyUnit> units = result.getData();
                    List<LegalUnit> legalUnits = buildUnits(units);
                    // A null or empty result from buildUnits leaves the previous rows in place.
                    if (ListUtils.isNotEmpty(legalUnits)) {
                        // Refills the same list object the adapter was built with, then
                        // notifyDataSetChanged redraws the list.
                        LegalUnitActivity.this.units.clear();
                        LegalUnitActivity.this.units.addAll(legalUnits);
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    ToastUtils.showToast(result.getMessage());
                }
            }
        });
    }

    @Override
    protected int getContentLayoutId() {
        return 2131492927;
    }

    @Override
    protected int getTitleId() {
        return 2131755716;
    }

    @Override
    protected void initializeView() {
        super.initializeView();
        groupIndicator = findViewById(R.id.group_indicator);
        indexBar = findViewById(R.id.index_bar);
        listView = findViewById(R.id.list_view);
        searchEdit = findViewById(R.id.search_edit);
    }

    @Override
    protected void registerListener() {
        super.registerListener();
        indexBar.setOnTouchIndexListener(new QuickIndexBar.OnTouchIndexListener() {
            @Override
            public void onTouchEnd() {
                // Hides the floating letter as soon as the finger leaves the index bar.
                if (groupIndicator != null) {
                    groupIndicator.setVisibility(View.GONE);
                }
            }

            @Override
            public void onIndexChanged(String index) {
                if (adapter == null) {
                    return;
                }
                if (!ListUtils.isNotEmpty(units)) {
                    return;
                }
                if (groupIndicator != null && listView != null) {
                    for (int j = 0; j < units.size(); j++) {
                        LegalUnit bean = units.get(j);
                        if (index.equals(bean.group)) {
                            listView.setSelection(j);
                            break;
                        }
                    }
                    if (groupIndicator.getVisibility() != View.VISIBLE) {
                        groupIndicator.setVisibility(View.VISIBLE);
                    }
                    groupIndicator.setText(index);
                }
            }
        });
        searchEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(final Editable editable) {
                // Each edit posts its own runnable 500 ms later, and none of them is cancelled.
                // The Editable is read when a runnable runs, so every pending run filters on the
                // text current at that moment.
                searchEdit.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (adapter == null) {
                            return;
                        }
                        String key = editable.toString();
                        adapter.filter(key);
                        adapter.notifyDataSetChanged();
                    }
                }, 500);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Indexes units directly by the clicked position, so it assumes the adapter's rows
                // line up one-to-one with units.
                LegalUnit unit = units.get(position);
                // Tapping the unit that is already selected, or a row with an empty code, does
                // nothing and leaves the screen open.
                if (unit != null && !unit.checked && !StringUtils.isEmpty(unit.unit)) {
                    // The preference is written before the event is posted and before the activity
                    // finishes.
                    SharedPrefsHelper.getInstance(AppContext.getContext()).edit()
                            .putString("key4LegalUnit", unit.unit).commit();
                    EventBus.getDefault().post(new UpdateLegalUnitEvent(unit.unit));
                    ToastUtils.showLongToast(getString(2131755941));
                    finish();
                }
            }
        });
    }

    @Override
    protected void requestData() {
        super.requestData();
        // The listeners check adapter for null because the list and adapter are only created here.
        units = new ArrayList<>();
        adapter = new LegalUnitAdapter(this, units);
        listView.setAdapter(adapter);
        // The progress state stays until a requestUnits callback switches to content or to the
        // error state.
        showProgress();
        requestUnits();
    }
}
