/*
 * Declares the Retrofit endpoints used by the address-alias screens, each returning an RxJava
 * Observable of an HttpResult that is requested on subscribe. Alias checking, alias gas, account,
 * balance and broadcast carry the wallet id as an X-WID header, while the rules and gas-config
 * reads take only the coin.
 */
package com.dallavan.wallet.api;

import com.dallavan.wallet.base.http.HttpResult;
import com.dallavan.wallet.mode.response.dex.trade.GasData;
import com.dallavan.wallet.mode.response.transfer.address.LinkAddressData;
import com.dallavan.wallet.model.body.transaction.SignedTxBody;
import com.dallavan.wallet.model.response.Balance;
import com.dallavan.wallet.model.response.transaction.SendTxResponse;
import com.dallavan.wallet.model.response.transfer.AccountData;
import io.reactivex.Observable;
import java.util.Map;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The backend endpoints of the address-alias screens: alias rules and gas, account, balance, broadcast.
 */
public interface TxApi {

    /**
     * broadcastTx and sendTx build the identical POST, with X-WID first and the signed body last.
     */
    @POST("res/{coin}/transactions")
    Observable<HttpResult<SendTxResponse>> broadcastTx(@Header("X-WID") String xwid, @Path("coin") String coin, @Body SignedTxBody body);

    @GET("res/{coin}/alias/check")
    Observable<HttpResult<LinkAddressData>> checkAlias(@Path("coin") String coin, @Query("alias") String alias, @Header("X-WID") String xwid);

    /**
     * A GET on alias/gas despite its name; alias_count and set_default are primitive ints, always
     * sent.
     */
    @GET("res/{coin}/alias/gas")
    Observable<HttpResult<GasData>> createAlias(@Path("coin") String coin, @Header("X-WID") String xwid, @Query("token") String token, @Query("alias") String alias, @Query("alias_count") int aliasCount, @Query("set_default") int setDefault);

    @GET("res/{coin}/wallets/account")
    Observable<HttpResult<AccountData>> getAccount(@Path("coin") String coin, @Header("X-WID") String xwid);

    @GET("res/{coin}/alias/rules")
    Observable<HttpResult<Map<String, String>>> getAliasRules(@Path("coin") String coin);

    /**
     * The header comes before the coin here, the reverse of ApiService.getBalance, so callers must
     * not swap these arguments when moving between the two interfaces.
     */
    @GET("res/{coin}/wallets/balance")
    Observable<HttpResult<Balance>> getBalance(@Header("X-WID") String xwid, @Path("coin") String coin);

    @GET("res/{coin}/gas")
    Observable<HttpResult<GasData>> getGasConfig(@Path("coin") String coin);

    @POST("res/{coin}/transactions")
    Observable<HttpResult<SendTxResponse>> sendTx(@Header("X-WID") String xwid, @Path("coin") String coin, @Body SignedTxBody body);
}
