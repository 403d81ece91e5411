package com.dallavan.wallet.api;

import com.dallavan.wallet.base.http.HttpResult;
import com.dallavan.wallet.model.response.message.MessageItem;
import com.dallavan.wallet.model.response.trx.TrxBlock;
import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItem;
import io.reactivex.Observable;
import java.util.List;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The backend endpoints of the TRX transfer, message and coin management screens.
 */
public interface CoinListApi {

    @GET("res/trx/addrexist")
    Observable<HttpResult<Boolean>> checkTrxAddressExist(@Query("addr") String addr);

    @GET("res/wallets/msg")
    Observable<HttpResult<List<MessageItem>>> getMessages(@Query("address") String address, @Query("business") String business, @Query("limit") int limit, @Query("cursor") String cursor);

    @GET("res/trx/block")
    Observable<HttpResult<TrxBlock>> getTrxBlock();

    @POST("res/wallets/msg/read")
    Observable<HttpResult<Object>> markAllMessagesRead(@Query("address") String address);

    /** The chain types the server lists coins for. */
    @GET("res/coins/main-chain")
    Observable<HttpResult<List<String>>> getMainChainCoins();

    /** Every coin and token the server offers for display. */
    @GET("res/tokens/all")
    Observable<HttpResult<List<TokenItem>>> getTokenItems();
}
