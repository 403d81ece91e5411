/*
 * Shows the detail screen for one coin or token: a header with symbol, name, copyable wallet
 * address, total amount, available and frozen amounts and a fiat estimate, above tabs of
 * transaction list fragments. parseIntent reads coinCode and tokenItem, initViews binds the views,
 * and initData fills the static text, looks up the currency rate and calls loadBalance.
 * loadBalance requests either a token balance or a plain coin balance, and each response is stored
 * in tokenBalance or balance before updateBalanceViews redraws the numbers. Pull-to-refresh, event
 * bus events and the transfer, receipt, frozen-amount and alias buttons lead to new loads, popups
 * or other screens.
 */
package com.dallavan.wallet.main.wallet.assetdetail;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.constraint.Group;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallavan.wallet.R;
import com.dallavan.wallet.api.ApiService;
import com.dallavan.wallet.api.ApiUtil;
import com.dallavan.wallet.api.WalletApi;
import com.dallavan.wallet.base.component.tab.BaseTabActivity;
import com.dallavan.wallet.base.component.tab.BaseTabFragment;
import com.dallavan.wallet.base.component.tab.model.TabBean;
import com.walletconnect.ApiException;
import com.walletconnect.ServiceLocator;
import com.dallavan.wallet.base.http.HttpResult;
import com.dallavan.wallet.base.widget.span.DrawableSpan;
import com.dallavan.wallet.base.widget.textview.TextViewWithCustomFont;
import com.dallavan.wallet.main.dex.config.DexConfig;
import com.dallavan.wallet.main.event.LegalUnitEvent;
import com.dallavan.wallet.main.event.WalletRefreshEvent;
import com.dallavan.wallet.main.wallet.event.BalanceRefreshEvent;
import com.dallavan.wallet.main.wallet.assetdetail.address.AddressManageActivity;
import com.dallavan.wallet.main.wallet.receipt.ReceiptActivity;
import com.dallavan.wallet.main.wallet.transaction.BaseTransactionFragment;
import com.dallavan.wallet.main.wallet.transfer.atom.AtomTransferActivity;
import com.dallavan.wallet.main.wallet.transfer.bitcoin.BitcoinTransferActivity;
import com.dallavan.wallet.main.wallet.transfer.cet.CETTransferActivity;
import com.dallavan.wallet.main.wallet.transfer.eth.EthTransferActivity;
import com.dallavan.wallet.main.wallet.transfer.token.CetTokenTransferActivity;
import com.dallavan.wallet.mode.response.Balance;
import com.dallavan.wallet.mode.response.rate.CurrencyItem;
import com.dallavan.wallet.mode.response.token.TokenBalance;
import com.dallavan.wallet.mode.response.transfer.address.AddressDetail;
import com.dallavan.wallet.mode.response.wallet.coinmanage.TokenItem;
import com.dallavan.wallet.util.AppContext;
import com.dallavan.wallet.util.BigDecimalUtil;
import com.dallavan.wallet.util.ClickUtils;
import com.dallavan.wallet.util.ClipboardUtils;
import com.dallavan.wallet.util.CollectionUtil;
import com.dallavan.wallet.util.DensityUtil;
import com.dallavan.wallet.util.FontUtil;
import com.dallavan.wallet.util.SimpleObserver;
import com.dallavan.wallet.util.SpUtil;
import com.dallavan.wallet.util.ToastUtil;
import com.dallavan.wallet.util.locale.LocaleUtil;
import com.dallavan.wallet.util.log.Logger;
import com.dallavan.wallet.util.wallet.WalletUtil;
import com.dallavan.wallet.util.wallet.coin.CoinTypeUtils;
import com.dallavan.wallet.widget.MTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import reactive.core.Observable;

public class CoinAssetDetailActivity extends BaseTabActivity {
  /**
   * Intent extra keys. The Eth subclass's launcher writes the same literal strings, so renaming
   * these would stop parseIntent from finding that launcher's extras.
   */
  private static final String KEY_COIN = "coin";
  private static final String KEY_TOKEN = "tokenItem";

  /**
   * Chain code taken from the intent. It drives address lookup, balance requests and transfer
   * routing, and is protected so subclasses can pass it into fragment arguments.
   */
  protected String coinCode;
  protected Group availableGroup;
  protected Group freezeGroup;
  protected TextViewWithCustomFont fiatAmountText;
  /**
   * Rate entry from AppContext for this asset. While it is null, updateBalanceViews skips the fiat
   * line and leaves its previous text.
   */
  protected CurrencyItem currency;
  protected TextView transferText;
  protected List<BaseTabFragment> fragments;
  /**
   * Read from the intent; initData calls getSymbol and getName on it unconditionally, so the
   * screen expects it to be present.
   */
  protected TokenItem tokenItem;
  protected AppCompatTextView coinAmountText;

  /**
   * Last coin balance response; only the non-token branch of updateBalanceViews and the
   * frozen-amount popup read it.
   */
  private Balance balance;
  private TextViewWithCustomFont availableText;
  private TextView nameText;
  private TextView typeText;
  private ImageView editAliasImage;
  private TextView cetAddressDesText;
  private TextView legalUnitText;
  private MTextView addressText;
  private TextView receiptText;
  private TextView symbolText;
  private AppBarLayout appBarLayout;
  private TextView freezeTitleText;
  private View backgroundView;
  private TextViewWithCustomFont freezeAmountText;
  /**
   * Last token balance response; only used when tokenItem is a token.
   */
  private TokenBalance tokenBalance;

  /**
   * Single reload entry used by initData, onRefresh and onUpdateBalance. Tokens and plain coins
   * use different endpoints. For CET the address activation status is fetched as well, because it
   * decides whether the alias edit icon is shown.
   */
  private void loadBalance() {
    if (CoinTypeUtils.isToken(tokenItem)) {
      fetchTokenBalance();
    } else {
      fetchBalance();
    }

    if (CoinTypeUtils.isCet(coinCode)) {
      String address = WalletUtil.getAddress(coinCode);
      loadAddressStatus(address);
    }
  }

  /**
   * Puts both values into the intent under KEY_COIN and KEY_TOKEN, which parseIntent reads back
   * when the activity is created.
   */
  public static void start(Context context, String coin, TokenItem tokenItem) {
    Intent intent = new Intent(context, CoinAssetDetailActivity.class);
    intent.putExtra(KEY_COIN, coin);
    intent.putExtra(KEY_TOKEN, tokenItem);
    context.startActivity(intent);
  }

  /**
   * Queries the address detail for the DEX chain, with the chain name lower-cased. On code 0 with
   * data, an active address hides the description and shows the edit icon, and an inactive one
   * does the reverse. A non-zero code or a request error hides the icon and toasts the message. A
   * null result or null data changes nothing.
   */
  private void loadAddressStatus(String address) {
    ServiceLocator.createService(ApiService.class)
        .getAddressDetail(DexConfig.getChainName().toLowerCase(), address, ApiUtil.getAccessToken())
        .compose(ServiceLocator.forProvider(this))
        .subscribe(
            new ServiceLocator.HttpObserver<HttpResult<AddressDetail>>(this) {
              private void handleResult(HttpResult<AddressDetail> result) {
                if (result == null) return;
                if (result.getCode() == 0) {
                  AddressDetail data = result.getData();
                  if (data != null) {
                    if (data.getActive()) {
                      cetAddressDesText.setVisibility(View.GONE);
                      editAliasImage.setVisibility(View.VISIBLE);
                    } else {
                      cetAddressDesText.setVisibility(View.VISIBLE);
                      editAliasImage.setVisibility(View.GONE);
                    }
                  }
                } else {
                  editAliasImage.setVisibility(View.GONE);
                  ToastUtil.show(result.getMessage());
                }
              }

              @Override
              protected void onSuccess(HttpResult<AddressDetail> result) {
                handleResult(result);
              }

              @Override
              protected void onError(ApiException e) {
                editAliasImage.setVisibility(View.GONE);
                ToastUtil.show(e.getMessage());
              }
            });
  }

  /**
   * Styles the custom tab text: the selected tab gets dark bold 16sp text and unselected tabs get
   * grey normal 14sp text. Tabs without a custom view are left alone.
   */
  @Override
  protected BaseTabActivity.BaseTabListener createTabListener() {
    return new BaseTabActivity.BaseTabListener() {
      @Override
      public void onTabSelected(TabLayout.Tab tab) {
        View customView = tab.getCustomView();
        if (customView != null) {
          TextView nameText = customView.findViewById(R.id.tx_tab_name);
          nameText.setTextColor(Color.parseColor("#00093e"));
          nameText.setTypeface(null, Typeface.BOLD);
          nameText.setTextSize(16);
        }
      }

      @Override
      public void onTabUnselected(TabLayout.Tab tab) {
        View customView = tab.getCustomView();
        if (customView != null) {
          TextView nameText = customView.findViewById(R.id.tx_tab_name);
          nameText.setTextColor(Color.parseColor("#8589a0"));
          nameText.setTypeface(null, Typeface.NORMAL);
          nameText.setTextSize(14);
        }
      }
    };
  }

  /**
   * The order of the checks decides the screen. Bitcoin-family codes are matched first, even for
   * tokens. Any other token reaches the second branch and opens a screen only on CET, so tokens on
   * other chains open nothing. Only non-token assets reach the CET, ETH and ATOM branches.
   */
  protected void openTransfer() {
    if (CoinTypeUtils.isBitcoinFamily(coinCode)) {
      BitcoinTransferActivity.start(this, coinCode, tokenItem);
    } else if (CoinTypeUtils.isToken(tokenItem)) {
      if (CoinTypeUtils.isCet(coinCode)) {
        CetTokenTransferActivity.companion.start(this, tokenItem);
      }
    } else if (CoinTypeUtils.isCet(coinCode) && !CoinTypeUtils.isToken(tokenItem)) {
      CETTransferActivity.start(this, coinCode, tokenItem);
    } else if (CoinTypeUtils.isEth(coinCode)) {
      EthTransferActivity.launcher.start(this, coinCode, tokenItem);
    } else if (CoinTypeUtils.isAtom(coinCode) && !CoinTypeUtils.isToken(tokenItem)) {
      AtomTransferActivity.Companion.start(this, coinCode, tokenItem);
    }
  }

  /**
   * Token type and symbol are lower-cased before the request. In both outcomes loadBalanceDone
   * runs first. A response, even a null one or one with a non-zero code, switches to the content
   * view. A network error shows the error view.
   */
  protected void fetchTokenBalance() {
    String account = ApiUtil.getAccessToken();
    String type = tokenItem.getType().toLowerCase();
    String symbol = tokenItem.getSymbol().toLowerCase();
    ServiceLocator.createService(WalletApi.class)
        .getTokenBalance(account, type, symbol)
        .compose(ServiceLocator.forProvider(this))
        .subscribe(
            new ServiceLocator.HttpObserver<HttpResult<TokenBalance>>(this) {
              private void handleResult(HttpResult<TokenBalance> result) {
                loadBalanceDone();
                showContent();
                if (result == null) return;
                if (result.getCode() == 0) {
                  TokenBalance data = result.getData();
                  if (data != null) {
                    // The balance is stored before the redraw so later currency updates and the
                    // frozen-amount popup use the same data.
                    tokenBalance = data;
                    updateBalanceViews();
                  }
                } else {
                  ToastUtil.show(result.getMessage());
                }
              }

              @Override
              protected void onSuccess(HttpResult<TokenBalance> result) {
                handleResult(result);
              }

              @Override
              protected void onError(ApiException e) {
                ToastUtil.show(e.getMessage());
                loadBalanceDone();
                showError();
              }
            });
  }

  /**
   * Same flow as fetchTokenBalance, but uses the lower-cased coin code and stores the result in
   * the balance field.
   */
  protected void fetchBalance() {
    String account = ApiUtil.getAccessToken();
    ServiceLocator.createService(WalletApi.class)
        .getBalance(account, coinCode.toLowerCase())
        .compose(ServiceLocator.forProvider(this))
        .subscribe(
            new ServiceLocator.HttpObserver<HttpResult<Balance>>(this) {
              private void handleResult(HttpResult<Balance> result) {
                loadBalanceDone();
                showContent();
                if (result == null) return;
                if (result.getCode() == 0) {
                  Balance data = result.getData();
                  if (data != null) {
                    balance = data;
                    updateBalanceViews();
                  }
                } else {
                  ToastUtil.show(result.getMessage());
                }
              }

              @Override
              protected void onSuccess(HttpResult<Balance> result) {
                handleResult(result);
              }

              @Override
              protected void onError(ApiException e) {
                ToastUtil.show(e.getMessage());
                loadBalanceDone();
                showError();
              }
            });
  }

  /**
   * Totals and frozen amounts are summed as decimal strings. For a token with available 10,
   * locked_warehouse 2, pending_order 1 and bancor 0, the total is 13 and the frozen sum is 3, so
   * the freeze row is shown with 3. The fiat line is the total times display_close, rounded to two
   * places: 13 × 0.25 gives "≈3.25".
   */
  protected void updateBalanceViews() {
    if (CoinTypeUtils.isToken(tokenItem)) {
      if (tokenBalance == null) {
        return;
      }
      String available = tokenBalance.getAvailable();
      String lockedWarehouse = tokenBalance.getLocked_warehouse();
      String pendingOrder = tokenBalance.getPending_order();
      String bancor = tokenBalance.getBancor_pending();

      String amount = BigDecimalUtil.add(new String[]{available, lockedWarehouse, pendingOrder, bancor});
      availableText.setText(BigDecimalUtil.formatDisplay(available));

      String freezeAmount = BigDecimalUtil.add(new String[]{lockedWarehouse, pendingOrder, bancor});

      // A frozen sum of zero or less hides the whole freeze group. requestLayout is called after
      // each visibility change so the constrained views are laid out again.
      if (BigDecimalUtil.signum(freezeAmount) <= 0) {
        Logger.d("CoinAssetDetailActivity", "freezeAsset <= 0");
        freezeGroup.setVisibility(View.GONE);
        freezeGroup.requestLayout();
      } else {
        freezeGroup.setVisibility(View.VISIBLE);
        freezeGroup.requestLayout();
        freezeAmountText.setText(BigDecimalUtil.formatDisplay(freezeAmount));
      }

      coinAmountText.setText(BigDecimalUtil.formatDisplay(amount));

      // Amounts are shown before this check, so a missing rate still leaves the coin amounts up to
      // date.
      if (currency == null) {
        return;
      }

      String rate = currency.getDisplay_close();
      // This local shadows the balance field up to the end of the block, so from here on balance
      // is the fiat string, not the response.
      String balance = BigDecimalUtil.multiply(amount, rate);
      Logger.d("CoinAssetDetailActivity", "balance=" + balance);

      fiatAmountText.setText("≈" + BigDecimalUtil.round(balance, 2));

    } else {
      if (balance == null) {
        return;
      }
      String amount;
      // Coins with freeze fields sum seven parts for the total. The frozen amount is the same sum
      // without available. Other coins show the single balance value and never show the freeze
      // row.
      if (CoinTypeUtils.hasFreezeBalance(coinCode)) {
        String available = balance.getAvailable();
        String lock = balance.getLocked();
        String lockedWarehouse = balance.getLocked_warehouse();
        String not_recovered = balance.getNot_recovered();
        String pending_order = balance.getPending_order();
        String share = balance.getShare();
        String bancor_pending = balance.getBancor_pending();

        amount =
            BigDecimalUtil.add(
                new String[]{available, lock, lockedWarehouse, not_recovered, pending_order, share, bancor_pending});

        availableText.setText(BigDecimalUtil.formatDisplay(available));
        String freezeAmount =
            BigDecimalUtil.add(
                new String[]{lock, lockedWarehouse, not_recovered, pending_order, share, bancor_pending});

        if (BigDecimalUtil.signum(freezeAmount) <= 0) {
          freezeGroup.setVisibility(View.GONE);
          freezeGroup.requestLayout();
        } else {
          freezeGroup.setVisibility(View.VISIBLE);
          freezeGroup.requestLayout();
          freezeAmountText.setText(BigDecimalUtil.formatDisplay(freezeAmount));
        }
      } else {
        amount = balance.getBalance();
        freezeGroup.setVisibility(View.GONE);
      }

      coinAmountText.setText(BigDecimalUtil.formatDisplay(amount));

      if (currency == null) {
        return;
      }
      String rate = currency.getDisplay_close();
      // The same local shadowing as in the token branch: from here balance is the fiat product
      // string.
      String balance = BigDecimalUtil.multiply(amount, rate);
      Logger.d("CoinAssetDetailActivity", "balance=" + balance);
      fiatAmountText.setText("≈" + BigDecimalUtil.round(balance, 2));
    }

  }

  @Override
  protected int getLayoutId() {
    return R.layout.activity_coin_asset_detail;
  }

  /**
   * Builds one transaction fragment per tab. The business argument is taken by index from a fixed
   * three-entry array ("all", "transfer", "receipt"), so the tab list must hold at most three
   * entries in that order. An empty or null list returns null.
   */
  @Override
  protected List<BaseTabFragment> createFragments(List<TabBean> list) {
    if (CollectionUtil.isNotEmpty(list)) {
      fragments = new ArrayList<>();
      String[] businessArray = new String[]{"all", "transfer", "receipt"};
      for (int i = 0; i < list.size(); i++) {
        BaseTransactionFragment transactionFragment = new BaseTransactionFragment();
        Bundle args = new Bundle();
        args.putString("business", businessArray[i]);
        args.putString("coin", coinCode);
        args.putSerializable("tokenItem", tokenItem);
        transactionFragment.setArguments(args);
        fragments.add(transactionFragment);
      }
      return fragments;
    } else {
      return null;
    }
  }

  /**
   * Fills the header once the views are bound. loadBalance runs last so that views, currency and
   * visibility groups are ready before any response arrives.
   */
  @Override
  protected void initData() {
    super.initData();

    String name = tokenItem.getSymbol();
    String nickname = tokenItem.getName();

    // Some tokens keep the symbol's original case; all others are shown upper-cased in both the
    // header and the title.
    if (CoinTypeUtils.keepsSymbolCase(tokenItem)) {
      symbolText.setText(name);
      this.titleView.setText(name);
    } else {
      symbolText.setText(name.toUpperCase());
      this.titleView.setText(name.toUpperCase());
    }
    nameText.setText(nickname);
    String address = WalletUtil.getAddress(coinCode);
    Drawable copyDrawable = ContextCompat.getDrawable(AppContext.getContext(), R.drawable.copy_icon);
    if (copyDrawable != null) {
      copyDrawable.setBounds(0, 0, DensityUtil.dp2px(14), DensityUtil.dp2px(14));
    }
    DrawableSpan span = new DrawableSpan(copyDrawable);
    // Three spaces are appended and the last one is covered by the 14dp copy icon span, so the
    // icon sits after a two-space gap. The click listener copies the plain address, not the
    // spanned text.
    SpannableStringBuilder builder = new SpannableStringBuilder(address + "   ");
    builder.setSpan(span, builder.length() - 1, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    addressText.setMText(builder);
    addressText.setTextColor(0xFF464C71);
    addressText.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            ClipboardUtils.copy(address);
            ToastUtil.show(getString(R.string.copy_success));
          }
        });
    addressText.setMinHeight(DensityUtil.dp2px(20));

    // The legal unit comes from the saved preference, and falls back to CNY for a Chinese locale
    // and USD otherwise.
    String localTitle = LocaleUtil.isChinese() ? "CNY" : "USD";
    String legalUnit = SpUtil.getInstance(AppContext.getContext()).getPreferences().getString("key4LegalUnit", localTitle);
    legalUnitText.setText(legalUnit.toUpperCase());
    currency = AppContext.getCurrency(CoinTypeUtils.getCurrencyCode(tokenItem));
    backgroundView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

    // Only coins with freeze fields show the available row, matching the branch in
    // updateBalanceViews that fills it.
    if (CoinTypeUtils.hasFreezeBalance(coinCode)) {
      availableGroup.setVisibility(View.VISIBLE);
    } else {
      availableGroup.setVisibility(View.GONE);
    }

    if (CoinTypeUtils.isToken(tokenItem)) {
      String type = tokenItem.getType();
      typeText.setVisibility(View.VISIBLE);
      // SLP tokens are labelled BCH. Other tokens use the type derived from their address when one
      // can be derived, and otherwise their upper-cased type.
      if ("SLP".equals(type)) {
        typeText.setText("BCH");
      } else {
        if (CoinTypeUtils.hasTypeFromAddress(tokenItem)) {
          typeText.setText(CoinTypeUtils.getTypeFromAddress(tokenItem.getAddress()));
        } else {
          typeText.setText(type.toUpperCase());
        }
      }
    } else {
      typeText.setVisibility(View.GONE);
    }
    loadBalance();
  }

  /**
   * Binds every view field. initData and initListeners use these fields, so this must run before
   * them; super runs first so the base tab views exist.
   */
  @Override
  protected void initViews() {
    super.initViews();
    legalUnitText = findViewById(R.id.tx_legal_unit);
    coinAmountText = findViewById(R.id.tx_coin_amount);
    coinAmountText.setTypeface(FontUtil.getTypeface(this));
    symbolText = findViewById(R.id.tx_coin_symbol);
    fiatAmountText = findViewById(R.id.tx_fiat_amount);
    addressText = findViewById(R.id.tx_address);
    addressText.setLineSpacingDP(DensityUtil.convertDp(8));
    transferText = findViewById(R.id.tx_transfer);
    receiptText = findViewById(R.id.tx_receipt);
    appBarLayout = findViewById(R.id.appbar);
    availableText = findViewById(R.id.tx_available_amount);
    freezeAmountText = findViewById(R.id.tx_freeze_amount);
    freezeTitleText = findViewById(R.id.tx_freeze_title);
    backgroundView = findViewById(R.id.view_background);
    availableGroup = findViewById(R.id.group_available);
    freezeGroup = findViewById(R.id.group_freeze);
    nameText = findViewById(R.id.tx_coin_name);
    editAliasImage = findViewById(R.id.image_edit_alias);
    typeText = findViewById(R.id.tx_coin_type);
    cetAddressDesText = findViewById(R.id.tx_cet_address_des);
  }

  @Override
  protected void initListeners() {
    super.initListeners();
    EventBus.getDefault().a(this);
    transferText.setOnClickListener(this);
    receiptText.setOnClickListener(this);
    freezeTitleText.setOnClickListener(this);
    // A vertical offset of zero means the header is fully expanded. Any upward scroll stops a
    // running refresh and disables the gesture, so pull-to-refresh works only while the header is
    // fully open.
    appBarLayout.addOnOffsetChangedListener(
        new AppBarLayout.OnOffsetChangedListener() {
          @Override
          public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
            if (verticalOffset >= 0) {
              swipeRefreshLayout.setEnabled(true);
            } else {
              swipeRefreshLayout.setRefreshing(false);
              swipeRefreshLayout.setEnabled(false);
            }
          }
        });
    editAliasImage.setOnClickListener(this);
  }

  /**
   * Hands a new BalanceRefreshEvent to the default EventBus, then reloads this screen's balance
   * and CET address status.
   */
  @Override
  protected void onRefresh() {
    EventBus.getDefault().d(new BalanceRefreshEvent());
    loadBalance();
  }

  /**
   * The transfer, receipt and alias actions ignore taps that ClickUtils counts as too fast. The
   * frozen-amount popup opens only while tradePairData is true and the matching balance (token or
   * coin) has loaded, and it is anchored below the tapped title.
   */
  @Override
  public void onClick(View view) {
    super.onClick(view);
    switch (view.getId()) {
      case R.id.tx_transfer:
        if (ClickUtils.isFastClick(view)) return;
        openTransfer();
        break;
      case R.id.tx_receipt:
        if (ClickUtils.isFastClick(view)) return;
        ReceiptActivity.start(this, coinCode, tokenItem);
        break;
      case R.id.tx_freeze_title:
        if (CoinTypeUtils.isToken(tokenItem)) {
          if (!tradePairData) {
            return;
          }
          if (tokenBalance == null) {
            return;
          }
          new AssetPopupWindow(this, tokenBalance).showAsDropDown(view);
        } else {
          if (!tradePairData) {
            return;
          }
          if (balance == null) {
            return;
          }
          new AssetPopupWindow(this, balance).showAsDropDown(view);
        }
        break;
      case R.id.image_edit_alias:
        if (ClickUtils.isFastClick(view)) return;
        AddressManageActivity.companion.start(this, tokenItem);
        break;
    }
  }

  /**
   * Coins with freeze fields wait two seconds before reloading; all other assets reload at once on
   * the main thread.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onUpdateBalance(WalletRefreshEvent event) {
    if (CoinTypeUtils.hasFreezeBalance(coinCode)) {
      Observable.timer(2, TimeUnit.SECONDS)
          .compose(ServiceLocator.forProvider(this))
          .subscribe(
              new SimpleObserver<Long>() {

                @Override
                public void onNext(Long aLong) {
                  loadBalance();
                }
              });
    } else {
      loadBalance();
    }
  }

  /**
   * A null event is ignored. The new unit is shown upper-cased with a leading space, unlike the
   * text set in initData.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onUpdateLegalUnit(LegalUnitEvent event) {
    if (event != null) {
      legalUnitText.setText(" " + event.getLegalUnit().toUpperCase());
    }
  }

  /**
   * The map's contents are not read; a non-empty map only triggers a fresh lookup of this asset's
   * rate from AppContext and a redraw of the amounts. A null or empty map, or a missing tokenItem,
   * changes nothing.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void updateCurrencies(Map<String, CurrencyItem> currencyMap) {
    if (CollectionUtil.isMapNotEmpty(currencyMap)) {
      if (tokenItem != null) {
        currency = AppContext.getCurrency(CoinTypeUtils.getCurrencyCode(tokenItem));
        updateBalanceViews();
      }
    }
  }

  /**
   * Reads the two extras written by start. tokenItem is null if the launcher did not supply one.
   */
  @Override
  protected void parseIntent() {
    Intent intent = getIntent();
    coinCode = intent.getStringExtra(KEY_COIN);
    tokenItem = (TokenItem) intent.getSerializableExtra(KEY_TOKEN);
  }

  /**
   * Creates one tab per string in the asset_detail_tabs array. An empty array returns null, and
   * createFragments answers a null list with null.
   */
  @Override
  protected List<TabBean> createTabs() {
    String[] tabNames = getResources().getStringArray(R.array.asset_detail_tabs);
    if (CollectionUtil.isArrayNotEmpty(tabNames)) {
      List<TabBean> list = new ArrayList<>();
      for (String tabName : tabNames) {
        list.add(new TabBean(tabName));
      }
      return list;
    }
    return null;
  }

  @Override
  protected int getTabLayoutId() {
    return R.layout.view_asset_detail_custom_tab;
  }
}
