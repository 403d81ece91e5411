/*
 * Declares one Retrofit POST that marks a pushed message read, with the device id in the path.
 */
package com.dallavan.wallet.api;

import com.dallavan.wallet.base.http.HttpResult;
import io.reactivex.Observable;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Marks a pushed message read.
 */
public interface PushApi {

    @POST("res/push/read/{deviceId}")
    Observable<HttpResult<Object>> markMessageRead(@Path("deviceId") String deviceid, @Query("id") String id, @Query("from") String from);
}
