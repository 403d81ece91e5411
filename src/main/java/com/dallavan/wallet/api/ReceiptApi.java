/*
 * Declares Retrofit reads of a coin's used addresses, capped by limit and parsed as UsedAddress.
 */
package com.dallavan.wallet.api;

import com.dallavan.wallet.base.http.HttpResult;
import com.dallavan.wallet.model.response.subaddress.UsedAddress;
import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The backend's used (sub-)addresses of a coin.
 */
public interface ReceiptApi {

    /**
     * getSubAddresses and getUsedAddress build the identical request; limit is a primitive int, so
     * it is always sent.
     */
    @GET("res/{coin}/wallets/usedaddress")
    Observable<HttpResult<UsedAddress>> getSubAddresses(@Path("coin") String coin, @Query("limit") int limit);

    @GET("res/{coin}/wallets/usedaddress")
    Observable<HttpResult<UsedAddress>> getUsedAddress(@Path("coin") String coin, @Query("limit") int limit);
}
