/*
 * Declares the Retrofit endpoints for the DEX, alias, gas, order, delegation, message and update
 * calls, each returning an RxJava Observable of an HttpResult; no request is sent until a caller
 * subscribes. Every path is relative ("res/..."), so it resolves against the base URL of the
 * Retrofit instance that builds this interface. Wallet-specific calls send the wallet id as an
 * X-WID header, which Retrofit drops when the value is null, while a null @Path value makes the
 * call fail before anything is sent. Many methods differ only in name and build exactly the same
 * request.
 */
package com.dallavan.wallet.api;

import com.dallavan.wallet.base.http.HttpResult;
import com.dallavan.wallet.model.AppUpdateInfo;
import com.dallavan.wallet.mode.response.dex.IsShowDex;
import com.dallavan.wallet.mode.response.dex.kline.DealsItem;
import com.dallavan.wallet.mode.response.dex.kline.KLineData;
import com.dallavan.wallet.mode.response.dex.kline.TokenDetail;
import com.dallavan.wallet.mode.response.dex.order.HistoryOrderData;
import com.dallavan.wallet.mode.response.dex.order.OrderDetailData;
import com.dallavan.wallet.mode.response.dex.order.OrderItem;
import com.dallavan.wallet.mode.response.dex.quotes.AllTradePairData;
import com.dallavan.wallet.mode.response.dex.searcch.SearchData;
import com.dallavan.wallet.mode.response.dex.trade.BancorTradePairData;
import com.dallavan.wallet.mode.response.dex.trade.GasData;
import com.dallavan.wallet.mode.response.dex.trade.TradePairData;
import com.dallavan.wallet.mode.response.transfer.address.AddressAlias;
import com.dallavan.wallet.mode.response.transfer.address.AddressDetail;
import com.dallavan.wallet.mode.response.transfer.address.LinkAddressData;
import com.dallavan.wallet.model.body.transaction.SignedTxBody;
import com.dallavan.wallet.model.response.Balance;
import com.dallavan.wallet.model.response.dex.pair.TradePair;
import com.dallavan.wallet.model.response.message.MessageItem;
import com.dallavan.wallet.model.response.rate.CurrencyItem;
import com.dallavan.wallet.model.response.staking.MyDelegateItem;
import com.dallavan.wallet.model.response.transaction.SendTxResponse;
import com.dallavan.wallet.model.response.transfer.AccountData;
import io.reactivex.Observable;
import java.util.List;
import java.util.Map;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The backend endpoints of the DEX, alias and update screens.
 */
public interface ApiService {

    /**
     * Unlike most methods here, the X-WID header is the first parameter, so positional arguments
     * must follow this order; TxApi declares the same request as both broadcastTx and sendTx.
     */
    @POST("res/{coin}/transactions")
    Observable<HttpResult<SendTxResponse>> broadcastTx(@Header("X-WID") String xwid, @Path("coin") String coin, @Body SignedTxBody body);

    @GET("res/{coin}/alias/check")
    Observable<HttpResult<LinkAddressData>> checkAlias(@Path("coin") String coin, @Query("alias") String alias, @Header("X-WID") String xwid);

    /**
     * Despite its name, this is a GET on alias/gas, the same path as getAliasGas; it sends a token
     * query where getAliasGas sends type. alias_count and set_default are primitive ints, so they
     * are always sent, 0 included.
     */
    @GET("res/{coin}/alias/gas")
    Observable<HttpResult<GasData>> createAlias(@Path("coin") String coin, @Header("X-WID") String xwid, @Query("token") String token, @Query("alias") String alias, @Query("alias_count") int aliasCount, @Query("set_default") int setDefault);

    /**
     * Retrofit expands a String[] query into one codes parameter per element: coin "CET" with
     * codes {"A","B"} becomes res/CET/pairs?codes=A&codes=B, while an empty or null array sends no
     * codes at all. getCustomPairs, getQuotes, getTradePairs(coin, codes), getTradePairsByCodes
     * and PairApi.getPairsByCodes build the identical request.
     */
    @GET("res/{coin}/pairs")
    Observable<HttpResult<List<TradePair>>> customPairs(@Path("coin") String coin, @Query("codes") String[] codes);

    /**
     * side is typed Object, so Retrofit writes its toString text; any String query left null, such
     * as price, is dropped from the URL.
     */
    @GET("res/{coin}/gas/estimate")
    Observable<HttpResult<GasData>> estimateGas(@Path("coin") String coin, @Query("address") String address, @Query("dex") String dex, @Query("stock") String stock, @Query("money") String money, @Query("price") String price, @Query("side") Object side, @Query("amount") String amount);

    /**
     * getAccount and getAccountData build the same request and identify the wallet only by the
     * X-WID header.
     */
    @GET("res/{coin}/wallets/account")
    Observable<HttpResult<AccountData>> getAccount(@Path("coin") String coin, @Header("X-WID") String xwid);

    @GET("res/{coin}/wallets/account")
    Observable<HttpResult<AccountData>> getAccountData(@Path("coin") String coin, @Header("X-WID") String xwid);

    /**
     * Same path as getAccount, but the account is named by the addr query instead of the X-WID
     * header.
     */
    @GET("res/{coin}/wallets/account")
    Observable<HttpResult<AccountData>> getAccountInfo(@Path("coin") String coin, @Query("addr") String addr);

    @GET("res/{coin}/alias/list")
    Observable<HttpResult<List<AddressAlias>>> getAddressAliases(@Path("coin") String coin, @Header("X-WID") String xwid);

    @GET("res/{coin}/wallets/address")
    Observable<HttpResult<AddressDetail>> getAddressDetail(@Path("coin") String coin, @Query("addr") String addr, @Header("X-WID") String xwid);

    @GET("res/{coin}/alias/gas")
    Observable<HttpResult<GasData>> getAliasGas(@Path("coin") String coin, @Header("X-WID") String xwid, @Query("type") String type, @Query("alias") String alias, @Query("alias_count") int aliasCount, @Query("set_default") int setDefault);

    @GET("res/{coin}/alias/rules")
    Observable<HttpResult<Map<String, String>>> getAliasRules(@Path("coin") String coin);

    /**
     * The sort, page and limit values are primitive ints, so each is sent on every call, even when
     * it is 0.
     */
    @GET("res/{coin}/pairs/all")
    Observable<HttpResult<AllTradePairData>> getAllTradePairs(@Path("coin") String coin, @Query("sort_type") int sortType, @Query("sort_order") int sortOrder, @Query("page") int page, @Query("limit") int limit);

    @GET("res/version")
    Observable<HttpResult<AppUpdateInfo>> getAppUpdateInfo();

    @GET("res/{coin}/wallets/balance")
    Observable<HttpResult<Balance>> getBalance(@Path("coin") String coin, @Header("X-WID") String xwid);

    /**
     * getBancorDetail and getBancorTradeInfo build the identical request.
     */
    @GET("res/{coin}/bancor/detail")
    Observable<HttpResult<BancorTradePairData>> getBancorDetail(@Path("coin") String coin, @Query("stock") String stock, @Query("money") String money, @Query("address") String address);

    /**
     * type is an Object written as its toString text; side is a String here, whereas estimateGas
     * takes side as an Object.
     */
    @GET("res/{coin}/bancor/gas")
    Observable<HttpResult<GasData>> getBancorTradeGas(@Path("coin") String coin, @Query("address") String address, @Query("type") Object type, @Query("stock") String stock, @Query("money") String money, @Query("money_volume") String moneyVolume, @Query("side") String side, @Query("stock_volume") String stockVolume);

    @GET("res/{coin}/bancor/detail")
    Observable<HttpResult<BancorTradePairData>> getBancorTradeInfo(@Path("coin") String coin, @Query("stock") String stock, @Query("money") String money, @Query("address") String address);

    @GET("res/{coin}/order/cancel/gas")
    Observable<HttpResult<GasData>> getCancelOrderGasLimit(@Path("coin") String coin, @Header("X-WID") String xwid, @Query("address") String address, @Query("order_id") String orderId);

    @GET("res/{coin}/config")
    Observable<HttpResult<Map<String, String>>> getConfigs(@Path("coin") String coin);

    /**
     * The currency goes into the path and is URL-encoded; a null currency fails the call before
     * any request is made.
     */
    @GET("res/exchange/{currency}")
    Observable<HttpResult<List<CurrencyItem>>> getCurrencyList(@Path("currency") String currency);

    @GET("res/{coin}/pairs")
    Observable<HttpResult<List<TradePair>>> getCustomPairs(@Path("coin") String coin, @Query("codes") String[] codes);

    /**
     * bancor is a primitive int flag, so it is sent on every call; getKLineData sends the same
     * flag.
     */
    @GET("res/{coin}/deals")
    Observable<HttpResult<List<DealsItem>>> getDeals(@Path("coin") String coin, @Query("stock") String stock, @Query("money") String money, @Query("limit") int limit, @Query("bancor") int bancor);

    /**
     * Names the delegator by the address query; ApiService2.getDelegateList hits the same path but
     * sends X-WID instead.
     */
    @GET("res/{coin}/stake/delegator")
    Observable<HttpResult<List<MyDelegateItem>>> getDelegations(@Path("coin") String coin, @Query("address") String address);

    /**
     * getGasConfig, getGasData and getGasInfo build the identical request; ApiService2 reads the
     * same path into GasInfo rather than GasData.
     */
    @GET("res/{coin}/gas")
    Observable<HttpResult<GasData>> getGasConfig(@Path("coin") String coin);

    @GET("res/{coin}/gas")
    Observable<HttpResult<GasData>> getGasData(@Path("coin") String coin);

    @GET("res/{coin}/gas")
    Observable<HttpResult<GasData>> getGasInfo(@Path("coin") String coin);

    /**
     * Same order/gas path as getOrderGas, but it sends only type (written as its toString) and
     * order_id.
     */
    @GET("res/{coin}/order/gas")
    Observable<HttpResult<GasData>> getGasLimit(@Path("coin") String coin, @Header("X-WID") String xwid, @Query("type") Object type, @Query("order_id") String orderId);

    @GET("res/{coin}/gasprice")
    Observable<HttpResult<GasData>> getGasPrice(@Path("coin") String coin);

    @GET("res/{coin}/orders/history")
    Observable<HttpResult<HistoryOrderData>> getHistoryOrders(@Path("coin") String coin, @Header("X-WID") String xwid, @Query("market") String market, @Query("state") int state, @Query("side") int side, @Query("role") int role, @Query("page") int page, @Query("limit") int limit);

    @GET("res/{coin}/pairs/hot")
    Observable<HttpResult<List<TradePair>>> getHotPairs(@Path("coin") String coin);

    /**
     * end may be null, which drops it from the URL; period is an Object written as its toString
     * text.
     */
    @GET("res/{coin}/kline")
    Observable<HttpResult<KLineData>> getKLineData(@Path("coin") String coin, @Query("stock") String stock, @Query("money") String money, @Query("end") String end, @Query("limit") int limit, @Query("period") Object period, @Query("bancor") int bancor);

    @GET("res/{coin}/alias/link")
    Observable<HttpResult<LinkAddressData>> getLinkAddress(@Path("coin") String coin, @Query("alias") String alias, @Header("X-WID") String xwid);

    /**
     * Paged by page number alone, with no coin or header; CoinListApi.getMessages reads the same
     * path using address, business, limit and cursor.
     */
    @GET("res/wallets/msg")
    Observable<HttpResult<List<MessageItem>>> getMessages(@Query("page") int page);

    /**
     * Both coin and order_id are path segments and are URL-encoded, so a slash inside an id is
     * sent as %2F rather than as an extra segment.
     */
    @GET("res/{coin}/orders/{order_id}")
    Observable<HttpResult<OrderDetailData>> getOrderDetail(@Path("coin") String coin, @Path("order_id") String orderId, @Header("X-WID") String xwid);

    /**
     * life_time is a primitive long and precision an int, so both are always sent; the String
     * amounts are sent as their plain text.
     */
    @GET("res/{coin}/order/gas")
    Observable<HttpResult<GasData>> getOrderGas(@Path("coin") String coin, @Header("X-WID") String xwid, @Query("market") String market, @Query("life_time") long lifeTime, @Query("price") String price, @Query("side") int side, @Query("exchange") String exchange, @Query("precision") int precision, @Query("amount") String amount, @Query("total") String total, @Query("fee") String fee);

    @GET("res/{coin}/orders")
    Observable<HttpResult<List<OrderItem>>> getOrders(@Path("coin") String coin, @Header("X-WID") String xwid, @Query("market") String market, @Query("page") int page);

    @GET("res/pairs/stock/{stock}")
    Observable<HttpResult<List<TradePair>>> getPairsByStock(@Path("stock") String stock);

    /**
     * Paged by a cursor String instead of a page number; a null cursor is dropped, and limit is
     * always sent.
     */
    @GET("res/{coin}/orders/pending")
    Observable<HttpResult<List<OrderItem>>> getPendingOrders(@Path("coin") String coin, @Header("X-WID") String xwid, @Query("cursor") String cursor, @Query("limit") int limit);

    @GET("res/{coin}/pairs")
    Observable<HttpResult<List<TradePair>>> getQuotes(@Path("coin") String coin, @Query("codes") String[] codes);

    @GET("res/{coin}/tokens/detail")
    Observable<HttpResult<TokenDetail>> getTokenDetail(@Path("coin") String coin, @Query("contract") String contract);

    @GET("res/{coin}/pair")
    Observable<HttpResult<TradePairData>> getTradePair(@Path("coin") String coin, @Query("stock") String stock, @Query("money") String money, @Header("X-WID") String xwid);

    /**
     * With no codes this is the plain pairs request; the overload below adds the codes array.
     */
    @GET("res/{coin}/pairs")
    Observable<HttpResult<List<TradePair>>> getTradePairs(@Path("coin") String coin);

    @GET("res/{coin}/pairs")
    Observable<HttpResult<List<TradePair>>> getTradePairs(@Path("coin") String coin, @Query("codes") String[] codes);

    @GET("res/{coin}/pairs")
    Observable<HttpResult<List<TradePair>>> getTradePairsByCodes(@Path("coin") String coin, @Query("codes") String[] codes);

    @GET("res/{coin}/pairs/hot")
    Observable<HttpResult<List<TradePair>>> hotPairs(@Path("coin") String coin);

    @GET("res/dex/show")
    Observable<HttpResult<IsShowDex>> isShowDex(@Query("params") String params);

    /**
     * search, searchPair, searchPairs and searchTradePairs build the identical request and parse
     * it as SearchData, as PairApi.searchPairs does; ApiService2.searchTradePairs parses the same
     * path as BasePageData of TradePair.
     */
    @GET("res/{coin}/pairs/search")
    Observable<HttpResult<SearchData>> search(@Path("coin") String coin, @Query("key") String key, @Query("page") int page, @Query("limit") int limit);

    @GET("res/{coin}/pairs/search")
    Observable<HttpResult<SearchData>> searchPair(@Path("coin") String coin, @Query("key") String key, @Query("page") int page, @Query("limit") int limit);

    @GET("res/{coin}/pairs/search")
    Observable<HttpResult<SearchData>> searchPairs(@Path("coin") String coin, @Query("key") String key, @Query("page") int page, @Query("limit") int limit);

    @GET("res/{coin}/pairs/search")
    Observable<HttpResult<SearchData>> searchTradePairs(@Path("coin") String coin, @Query("key") String key, @Query("page") int page, @Query("limit") int limit);
}
