/*
 * Shows the list of fiat units fetched from the wallet API and lets the user pick one as the price
 * unit. initData creates the shared units list and its adapter, then loadUnits fetches the codes.
 * buildUnitList turns them into sorted LegalUnit rows with the stored choice checked, and the
 * adapter is refreshed in place. The quick index bar jumps to the first row of a letter group, and
 * the search box filters the adapter after a delay. Tapping an unchecked row saves it under
 * "key4LegalUnit", posts a LegalUnitEvent and closes the screen.
 */
package com.dallavan.wallet.main.setting.legalunit;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dallavan.wallet.R;
import com.dallavan.wallet.api.WalletApi;
import com.dallavan.wallet.base.component.BaseActionbarActivity;
import com.walletconnect.ApiException;
import com.walletconnect.ServiceLocator;
import com.dallavan.wallet.base.http.HttpResult;
import com.dallavan.wallet.base.widget.QuickIndexBar;
import com.dallavan.wallet.base.widget.textview.SimpleTextWatcher;
import com.dallavan.wallet.main.event.LegalUnitEvent;
import com.dallavan.wallet.main.setting.legalunit.model.LegalUnit;
import com.dallavan.wallet.util.AppContext;
import com.dallavan.wallet.util.CollectionUtil;
import com.dallavan.wallet.util.SpUtil;
import com.dallavan.wallet.util.StringUtil;
import com.dallavan.wallet.util.ToastUtil;
import com.dallavan.wallet.util.language.LanguageUtil;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 法币单位
 */
public class LegalUnitActivity extends BaseActionbarActivity {
  /**
   * The same list instance is held by the adapter, and it is only changed in place with clear and
   * addAll, so the adapter always sees the current rows.
   */
  private List<LegalUnit> units;
  private LegalUnitAdapter adapter;
  private QuickIndexBar quickIndexBar;
  private TextView indexText;
  private ListView listView;
  private EditText searchInput;

  /**
   * @param list 构造排好序，带上组标题的 list
   */
  private List<LegalUnit> buildUnitList(List<String> list) {
    // This fallback applies only when no unit has been saved yet: CNY under a Chinese locale, USD
    // otherwise.
    String defaultUnit;
    if (LanguageUtil.isChinese()) {
      defaultUnit = "CNY";
    } else {
      defaultUnit = "USD";
    }
    String currentLegalUnit = SpUtil.with(AppContext.get()).getPreferences().getString("key4LegalUnit", defaultUnit);
    if (CollectionUtil.isNotEmpty(list)) {
      List<LegalUnit> lst = new ArrayList<>();
      for (int i = 0; i < list.size(); i++) {
        String data = list.get(i);
        // Rows whose code equals the saved code exactly are marked checked.
        boolean checked = currentLegalUnit.equals(data);
        LegalUnit unit = new LegalUnit(data, checked);
        lst.add(unit);
      }
      // Sorting uses LegalUnit.compareTo on the code, so USD, CNY, AUD become AUD, CNY, USD, and
      // rows sharing a first letter end up next to each other.
      Collections.sort(lst);
      return lst;
    }

    // A null or empty input yields null, which onSuccess treats as nothing to show.
    return null;
  }

  public static void start(Context context) {
    Intent intent = new Intent(context, LegalUnitActivity.class);
    context.startActivity(intent);
  }

  private void loadUnits() {
    ServiceLocator.createService(WalletApi.class)
        .getLegalUnits()
        .compose(ServiceLocator.forProvider(this))
        .subscribe(new ServiceLocator.HttpObserver<HttpResult<List<String>>>(this) {
          @Override
          protected void onSuccess(HttpResult<List<String>> result) {
            // The progress view gives way to the content before the result is checked, so a null
            // result or an error code still leaves the content shown.
            showContent();
            if (result == null) {
              return;
            }
            if (result.getCode() == 0) {
              List<String> rs = result.getData();
              List<LegalUnit> hotCoins = buildUnitList(rs);
              // An empty or missing list keeps the rows already shown instead of clearing them.
              if (CollectionUtil.isNotEmpty(hotCoins)) {
                units.clear();
                units.addAll(hotCoins);
                adapter.notifyDataSetChanged();
              }
            } else {
              ToastUtil.show(result.getMessage());
            }
          }

          @Override
          protected void onError(ApiException exception) {
            showError();
            ToastUtil.show(exception.getMessage());
          }
        });
  }

  @Override
  protected int getLayoutId() {
    return R.layout.activity_legal_unit;
  }

  @Override
  protected void initData() {
    super.initData();
    // The list and adapter must exist before loadUnits, whose callback fills them, and listView
    // must already have been found by initViews.
    this.units = new ArrayList<>();
    adapter = new LegalUnitAdapter(this, units);
    listView.setAdapter(adapter);
    showProgress();
    loadUnits();
  }

  @Override
  protected void initViews() {
    super.initViews();
    this.indexText = (TextView) findViewById(R.id.tv_index_text);
    this.quickIndexBar = (QuickIndexBar) findViewById(R.id.quick_index_bar);
    this.listView = (ListView) findViewById(R.id.listview);
    this.searchInput = (EditText) findViewById(R.id.search_input);
  }

  @Override
  protected void initListeners() {
    super.initListeners();
    quickIndexBar.setOnTouchIndexListener(new QuickIndexBar.OnTouchIndexListener() {
      @Override
      public void onIndexTouched(String text) {
        if (adapter == null || !CollectionUtil.isNotEmpty(units)) {
          return;
        }
        if (indexText == null || listView == null) {
          return;
        }
        //根据字母位置显示位置
        int position = -1;
        // Because units is sorted, the first row whose group equals the touched letter starts that
        // group; touching U over AUD, CNY, USD selects position 2. A letter with no rows leaves
        // the scroll where it is but still shows the letter.
        for (int p = 0; p < units.size(); p++) {
          if (text.equals(units.get(p).group)) {
            position = p;
            break;
          }
        }
        if (position != -1) listView.setSelection(position);
        if (indexText.getVisibility() != View.VISIBLE) {
          indexText.setVisibility(View.VISIBLE);
        }
        indexText.setText(text);
      }

      @Override
      public void onIndexReleased() {
        if (indexText != null) indexText.setVisibility(View.GONE);
      }
    });

    searchInput.addTextChangedListener(new SimpleTextWatcher() {
      @Override
      public void afterTextChanged(final Editable editable) {
        // Each text change schedules its own filter run 500 ms later, and each run reads the
        // editable as it is at that moment, so quick typing causes several runs with the latest
        // text.
        searchInput.postDelayed(new Runnable() {
          @Override
          public void run() {
            if (adapter == null) return;
            String filterWords = editable.toString();
            adapter.filter(filterWords);
            adapter.notifyDataSetChanged();
          }
        }, 500);
      }
    });

    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Tapping the unit that is already checked does nothing, and the screen stays open.
        LegalUnit selectUnit = units.get(position);
        if (selectUnit != null && !selectUnit.checked) {
          if (StringUtil.isEmpty(selectUnit.unit)) return;
          // commit writes the preference synchronously, so the new unit is stored before the event
          // is posted and the screen finishes.
          SpUtil.with(AppContext.get())
              .getEditor()
              .putString("key4LegalUnit", selectUnit.unit)
              .commit();
          EventBus.getDefault().post(new LegalUnitEvent(selectUnit.unit));
          ToastUtil.showSuccess(getString(R.string.setting_success));
          finish();
        }
      }
    });
  }

  @Override
  protected int getTitleResId() {
    return R.string.price_unit;
  }
}
