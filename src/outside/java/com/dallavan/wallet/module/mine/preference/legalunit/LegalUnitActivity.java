/*
 * Shows the currency units fetched through WalletApi2, lets the user jump by index letter or type
 * a search keyword, and stores the tapped unit as the new legal unit. requestData builds the units
 * list and the yi2 adapter and starts the request; the network callback refills that list, and the
 * index bar, search box and item clicks all read it. A tap on an unchecked unit saves it with
 * MMKVUtil, posts an UpdateLegalUnitEvent on the default EventBus and closes the screen.
 */
package com.dallavan.wallet.module.mine.preference.legalunit;

import android.text.Editable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dallavan.wallet.R;
import com.dallavan.wallet.base.component.BaseActionbarActivity;
import com.dallavan.wallet.base.http.HttpResult;
import com.dallavan.wallet.base.widget.QuickIndexBar;
import com.dallavan.wallet.model.currencyunit.CurrencyUnit;
import com.dallavan.wallet.module.mine.preference.legalunit.model.LegalUnit;
import com.walletconnect.av5;
import org.greenrobot.eventbus.EventBus;
import com.dallavan.wallet.util.CheckDataUtil;
import com.dallavan.wallet.util.ToastUtil;
import com.dallavan.wallet.util.MMKVUtil;
import com.walletconnect.WalletApi2;
import com.walletconnect.AppLogger;
import com.walletconnect.sz2;
import com.walletconnect.UpdateLegalUnitEvent;
import com.walletconnect.ApiException;
import com.walletconnect.yi2;
import com.walletconnect.ServiceLocator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LegalUnitActivity extends BaseActionbarActivity {
    public ListView listView;
    public TextView overlayView;
    public QuickIndexBar quickIndexBar;
    public List<LegalUnit> units;
    public yi2 adapter;
    public EditText searchEdit;

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_legal_unit;
    }

    @Override
    public int getTitleId() {
        return R.string.title_legal_unit;
    }

    @Override
    public void initializeView() {
        super.initializeView();
        overlayView = (TextView) findViewById(R.id.tv_overlay);
        quickIndexBar = (QuickIndexBar) findViewById(R.id.quick_index_bar);
        listView = (ListView) findViewById(R.id.list_view);
        searchEdit = (EditText) findViewById(R.id.edit);
    }

    /**
     * Wraps each CurrencyUnit's currency in a LegalUnit, marked checked when it equals av5.a(),
     * then sorts by LegalUnit's own ordering; for example USD and EUR with av5.a() returning EUR
     * give two entries with only EUR checked. Null or empty input returns null rather than an
     * empty list, which onSuccess screens out with hasData.
     */
    public final List<LegalUnit> buildUnits(List<CurrencyUnit> units) {
        String currentUnit = av5.a();
        if (CheckDataUtil.hasData(units)) {
            List<LegalUnit> legalUnits = new ArrayList<>();
            for (int i = 0; i < units.size(); i++) {
                String unit = units.get(i).getCurrency();
                legalUnits.add(new LegalUnit(unit, currentUnit.equals(unit)));
            }
            Collections.sort(legalUnits);
            return legalUnits;
        }
        return null;
    }

    public final void loadCurrencyUnits() {
        ServiceLocator.createService(WalletApi2.class)
                .getCurrencyUnits()
                .compose(ServiceLocator.forProvider(this))
                .subscribe(new ServiceLocator.HttpObserver<HttpResult<List<CurrencyUnit>>>(this) {
                    @Override
                    public void onError(ApiException error) {
                        LegalUnitActivity.this.showError(error.getMessage());
                        ToastUtil.show(error.getMessage());
                    }

                    @Override
                    public void onSuccess(HttpResult<List<CurrencyUnit>> result) {
                        // Content is shown for every delivered response, including a nonzero code,
                        // so the progress state started in requestData ends either here or in
                        // onError.
                        LegalUnitActivity.this.showContent();
                        if (result.getCode() == 0) {
                            List<CurrencyUnit> units = result.getData();
                            List<LegalUnit> legalUnits = buildUnits(units);
                            if (CheckDataUtil.hasData(legalUnits)) {
                                // The list is cleared and refilled rather than reassigned, keeping
                                // the same object requestData handed to yi2 and the listeners
                                // read; an empty result leaves the old entries in place.
                                LegalUnitActivity.this.units.clear();
                                LegalUnitActivity.this.units.addAll(legalUnits);
                                adapter.notifyDataSetChanged();
                            }
                        } else {
                            ToastUtil.show(result.getMessage());
                        }
                    }
                });
    }

    @Override
    public void registerListener() {
        super.registerListener();
        quickIndexBar.setOnTouchIndexListener(
                new QuickIndexBar.OnTouchIndexListener() {
                    @Override
                    public void onTouchEnd() {
                        if (null != overlayView) {
                            // Hides the index overlay when the finger leaves the bar.
                            overlayView.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onTouchIndex(String index) {
                        if (null == adapter) {
                            return;
                        }
                        if (!CheckDataUtil.hasData(units)) {
                            return;
                        }

                        if (null != overlayView && null != listView) {
                            // Selects the first row whose group equals the touched index: if rows
                            // 0 to 2 have groups A, C and C, touching C selects row 1; with no
                            // match the list stays put but the overlay still shows the index.
                            for (int i = 0; i < units.size(); i++) {
                                if (index.equals(units.get(i).group)) {
                                    listView.setSelection(i);
                                    break;
                                }
                            }

                            if (overlayView.getVisibility() != View.VISIBLE) {
                                overlayView.setVisibility(View.VISIBLE);
                            }

                            overlayView.setText(index);
                        }
                    }
                });

        searchEdit.addTextChangedListener(
                new sz2() {
                    @Override
                    public void afterTextChanged(final Editable editable) {
                        // Each change schedules its own run 500 ms later; the text is read from
                        // the Editable when the run fires, so it reflects what the field holds
                        // then, not at the keystroke.
                        searchEdit.postDelayed(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        if (null == adapter) {
                                            return;
                                        }
                                        String keyWord = editable.toString();
                                        // The keyword goes to adapter.a before the adapter is told
                                        // to refresh.
                                        adapter.a(keyWord);
                                        adapter.notifyDataSetChanged();
                                    }
                                },
                                500);
                    }
                });

        listView.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        LegalUnit legalUnit = units.get(i);
                        // Taps on a missing row, on the unit already checked, or on one
                        // AppLogger.isEmpty flags do nothing, so choosing the current unit does
                        // not save, toast or close.
                        if (legalUnit == null
                                || legalUnit.checked
                                || AppLogger.isEmpty(legalUnit.unit)) {
                            return;
                        }
                        // The choice is stored under key4LegalUnit and announced through
                        // UpdateLegalUnitEvent before the screen finishes.
                        MMKVUtil.saveString("key4LegalUnit", legalUnit.unit);
                        EventBus.getDefault().post(new UpdateLegalUnitEvent(legalUnit.unit));
                        ToastUtil.show(getString(R.string.save_legal_unit_success));
                        finish();
                    }
                });
    }

    @Override
    public void requestData() {
        super.requestData();
        // A fresh list and adapter are made on each call and the request then fills this list; the
        // null check on adapter and the emptiness check on units in the listeners cover touches
        // before this runs or before data arrives.
        units = new ArrayList<>();
        adapter = new yi2(this, units);
        listView.setAdapter(adapter);
        showProgress();
        loadCurrencyUnits();
    }
}
