/*
 * Declares the Retrofit endpoints for staking, proposals, rankings, balances, gas estimation and
 * broadcasting, each returning an RxJava Observable of an HttpResult that is requested on
 * subscribe. Most methods declare no X-WID header and take only the coin path plus queries;
 * getDelegateList, getNodeDetail and getNodeTransactions are the only ones that declare it.
 * Several paths are shared with ApiService but parsed into different models here, so a change to
 * one interface's model does not carry over to the other.
 */
package com.dallavan.wallet.api;

import com.dallavan.wallet.base.http.HttpResult;
import com.dallavan.wallet.base.http.Page;
import com.dallavan.wallet.mode.response.dex.quotes.RankingItem;
import com.dallavan.wallet.mode.response.transfer.MemoBalance;
import com.dallavan.wallet.mode.response.transfer.address.AddressDetail;
import com.dallavan.wallet.mode.response.transfer.address.LinkAddressData;
import com.dallavan.wallet.model.body.transaction.SignedTxBody;
import com.dallavan.wallet.model.response.dex.pair.TradePair;
import com.dallavan.wallet.model.response.proposal.Proposal;
import com.dallavan.wallet.model.response.proposal.ProposalVoting;
import com.dallavan.wallet.model.response.proposal.Vote;
import com.dallavan.wallet.model.response.staking.AuthNodeItem;
import com.dallavan.wallet.model.response.staking.MyDelegateItem;
import com.dallavan.wallet.model.response.staking.StakingCoin;
import com.dallavan.wallet.model.response.staking.node.NodeDetail;
import com.dallavan.wallet.model.response.staking.node.RecommendNode;
import com.dallavan.wallet.model.response.staking.transactions.TransactionWithNode;
import com.dallavan.wallet.model.response.token.TokenBalance;
import com.dallavan.wallet.model.response.transaction.BasePageData;
import com.dallavan.wallet.model.response.transaction.SendTxResponse;
import com.dallavan.wallet.model.response.transfer.AccountData;
import com.dallavan.wallet.model.response.transfer.atom.GasInfo;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import io.reactivex.Observable;
import java.util.List;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The backend endpoints of the staking, proposal and ranking screens.
 */
public interface ApiService2 {

    /**
     * Same POST as ApiService.broadcastTx but without the X-WID parameter; sendTx below builds the
     * identical request.
     */
    @POST("res/{coin}/transactions")
    Observable<HttpResult<SendTxResponse>> broadcast(@Path("coin") String coin, @Body SignedTxBody body);

    /**
     * This POST overload sends a JSON array body and gets back raw JSON, while the GET overload
     * below sends queries and parses GasInfo; Java picks between them by their parameter types.
     */
    @POST("res/{coin}/gas/estimate")
    Observable<HttpResult<JsonObject>> estimateGas(@Path("coin") String coin, @Body JsonArray body);

    @GET("res/{coin}/gas/estimate")
    Observable<HttpResult<GasInfo>> estimateGas(@Path("coin") String coin, @Query("type") String type, @Query("address") String address, @Query("memo") String memo, @Query("value") String value);

    /**
     * fetchAccountData, getAccount and getAccountData build the identical request, naming the coin
     * only.
     */
    @GET("res/{coin}/wallets/account")
    Observable<HttpResult<AccountData>> fetchAccountData(@Path("coin") String coin);

    @GET("res/{coin}/wallets/address")
    Observable<HttpResult<AddressDetail>> fetchAddressDetail(@Path("coin") String coin, @Query("addr") String addr);

    @GET("res/{coin}/wallets/balance")
    Observable<HttpResult<TokenBalance>> fetchChainBalance(@Path("coin") String coin);

    @GET("res/{coin}/gas")
    Observable<HttpResult<GasInfo>> fetchGasInfo(@Path("coin") String coin);

    @GET("res/{coin}/alias/link")
    Observable<HttpResult<LinkAddressData>> fetchLinkAddress(@Path("coin") String coin, @Query("addr") String addr);

    /**
     * Both coin and symbol are URL-encoded path segments, so a null symbol fails the call before
     * any request is sent.
     */
    @GET("res/{coin}/token/{symbol}/wallets/balance")
    Observable<HttpResult<MemoBalance>> fetchSymbolBalance(@Path("coin") String coin, @Path("symbol") String symbol);

    @GET("res/{coin}/wallets/account")
    Observable<HttpResult<AccountData>> getAccount(@Path("coin") String coin);

    @GET("res/{coin}/wallets/account")
    Observable<HttpResult<AccountData>> getAccountData(@Path("coin") String coin);

    @GET("res/{coin}/stake/validator")
    Observable<HttpResult<List<AuthNodeItem>>> getAuthNodes(@Path("coin") String coin);

    @GET("res/{coin}/stake/delegator")
    Observable<HttpResult<List<MyDelegateItem>>> getDelegateList(@Path("coin") String coin, @Header("X-WID") String xwid);

    @GET("res/{coin}/gas")
    Observable<HttpResult<GasInfo>> getGasInfo(@Path("coin") String coin);

    @GET("res/{coin}/wallets/balance")
    Observable<HttpResult<MemoBalance>> getMemoBalance(@Path("coin") String coin);

    /**
     * The validator address vaddr is a path segment, URL-encoded, with X-WID sent alongside it.
     */
    @GET("res/{coin}/stake/validator/{vaddr}")
    Observable<HttpResult<NodeDetail>> getNodeDetail(@Path("coin") String coin, @Path("vaddr") String vaddr, @Header("X-WID") String xwid);

    @GET("res/{coin}/stake/validator/{vaddr}/transactions")
    Observable<HttpResult<TransactionWithNode>> getNodeTransactions(@Path("coin") String coin, @Path("vaddr") String vaddr, @Header("X-WID") String xwid, @Query("page") int page, @Query("limit") int limit);

    @GET("res/proposals/{pid}")
    Observable<HttpResult<ProposalVoting>> getProposalDetail(@Path("pid") String pid);

    /**
     * Paging values are primitive ints, always sent; the result is wrapped in Page, whereas
     * getRankings uses BasePageData.
     */
    @GET("res/proposals")
    Observable<HttpResult<Page<Proposal>>> getProposalList(@Query("page") int page, @Query("limit") int limit);

    @GET("res/{coin}/rankings")
    Observable<HttpResult<BasePageData<RankingItem>>> getRankings(@Path("coin") String coin, @Query("page") int page, @Query("limit") int limit);

    @GET("res/{coin}/stake/star")
    Observable<HttpResult<List<RecommendNode>>> getRecommendNodes(@Path("coin") String coin);

    @GET("res/stake")
    Observable<HttpResult<List<StakingCoin>>> getStakingCoins();

    @GET("res/proposals/votes/{id}")
    Observable<HttpResult<Vote>> getVote(@Path("id") String id);

    /**
     * Posts a JSON array to the coin's step path and returns the raw JSON object without mapping
     * it to a model.
     */
    @POST("res/{coin}/step")
    Observable<HttpResult<JsonObject>> postMessage(@Path("coin") String coin, @Body JsonArray body);

    /**
     * Same path and queries as ApiService.searchTradePairs, but the response is parsed as
     * BasePageData of TradePair.
     */
    @GET("res/{coin}/pairs/search")
    Observable<HttpResult<BasePageData<TradePair>>> searchTradePairs(@Path("coin") String coin, @Query("key") String key, @Query("page") int page, @Query("limit") int limit);

    @POST("res/{coin}/transactions")
    Observable<HttpResult<SendTxResponse>> sendTx(@Path("coin") String coin, @Body SignedTxBody body);
}
