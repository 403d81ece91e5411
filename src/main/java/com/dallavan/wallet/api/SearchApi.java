/*
 * Declares a paged Retrofit token search on the v5 path, parsed as SearchTokens.
 */
package com.dallavan.wallet.api;

import com.dallavan.wallet.base.http.HttpResult;
import com.dallavan.wallet.model.response.wallet.coinmanage.SearchTokens;
import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The backend's token search.
 */
public interface SearchApi {

    @GET("res/tokens/search/v5")
    Observable<HttpResult<SearchTokens>> searchTokens(@Query("key") String key, @Query("page") int page, @Query("limit") int limit);
}
