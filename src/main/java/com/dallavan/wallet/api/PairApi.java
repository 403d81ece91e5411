/*
 * Declares two Retrofit trade-pair lookups: a codes array expanded into repeated codes queries,
 * and a paged key search parsed as SearchData.
 */
package com.dallavan.wallet.api;

import com.dallavan.wallet.base.http.HttpResult;
import com.dallavan.wallet.mode.response.dex.searcch.SearchData;
import com.dallavan.wallet.model.response.dex.pair.TradePair;
import io.reactivex.Observable;
import java.util.List;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The backend's trade-pair lookups.
 */
public interface PairApi {

    @GET("res/{coin}/pairs")
    Observable<HttpResult<List<TradePair>>> getPairsByCodes(@Path("coin") String coin, @Query("codes") String[] codes);

    /**
     * page and limit are primitive ints, so both are always sent; a null key is dropped from the
     * URL.
     */
    @GET("res/{coin}/pairs/search")
    Observable<HttpResult<SearchData>> searchPairs(@Path("coin") String coin, @Query("key") String key, @Query("page") int page, @Query("limit") int limit);
}
