package com.dallavan.wallet.api;

import com.dallavan.wallet.base.http.HttpResult;
import com.dallavan.wallet.model.response.near.NearAccount;
import io.reactivex.Observable;
import retrofit2.http.GET;

/**
 * The backend's NEAR account of the wallet.
 */
public interface NearApi {

    @GET("res/near/account")
    Observable<HttpResult<NearAccount>> getNearAccount();
}
