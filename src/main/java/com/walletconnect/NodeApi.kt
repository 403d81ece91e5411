/*
 * Declares Retrofit GET endpoints for staking, balance, account and gas data, most keyed by a coin
 * path segment that picks the chain. Each call returns an RxJava Observable of the shared
 * HttpResult envelope, and with the RxJava call adapter no request goes out until that Observable
 * is subscribed. Calls are independent and need no set order, though transaction and detail
 * lookups take a validator address that callers get from the validator lists.
 */
package com.walletconnect

import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.model.response.Balance
import com.dallavan.wallet.model.response.staking.AuthNodeItem
import com.dallavan.wallet.model.response.staking.MyDelegateItem
import com.dallavan.wallet.model.response.staking.StakingCoin
import com.dallavan.wallet.model.response.staking.node.NodeDetail
import com.dallavan.wallet.model.response.staking.node.RecommendNode
import com.dallavan.wallet.model.response.staking.transactions.TransactionItem
import com.dallavan.wallet.model.response.staking.transactions.TransactionWithNode
import com.dallavan.wallet.model.response.transfer.AccountData
import com.dallavan.wallet.model.response.transfer.GasPriceData
import com.dallavan.wallet.model.response.transfer.atom.GasInfo
import com.dallavan.wallet.model.response.trx.DelegatedResource
import com.dallavan.wallet.model.response.trx.TrxWitnessData
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface NodeApi {

    @GET("res/{coin}/gas")
    fun gas(
            @Path("coin") coin: String,
    ): Observable<HttpResult<GasInfo>>

    @GET("res/{coin}/stake/delegator")
    fun delegators(
            @Path("coin") coin: String,
    ): Observable<HttpResult<List<MyDelegateItem>>>

    @GET("res/{coin}/stake/validator")
    fun validators(
            @Path("coin") coin: String,
    ): Observable<HttpResult<List<AuthNodeItem>>>

    @GET("res/{coin}/wallets/balance")
    fun balance(@Path("coin") coin: String): Observable<HttpResult<Balance>>

    /**
     * Looks up one transaction by its id under a given validator address.
     */
    @GET("res/{coin}/stake/validator/{vaddr}/transactions/{txId}")
    fun validatorTransaction(
            @Path("coin") coin: String,
            @Path("vaddr") vAddr: String,
            @Path("txId") txId: String
    ): Observable<HttpResult<TransactionItem>>

    @GET("res/{coin}/stake/star")
    fun stars(
            @Path("coin") coin: String,
    ): Observable<HttpResult<List<RecommendNode>>>

    /**
     * Takes no coin segment and lists the coins that support staking.
     */
    @GET("res/stake")
    fun stakingCoins(
    ): Observable<HttpResult<List<StakingCoin>>>

    @GET("res/{coin}/wallets/account")
    fun account(@Path("coin") coin: String): Observable<HttpResult<AccountData>>

    /**
     * Paged by the page and limit query values; the result holds the transactions together with
     * their node.
     */
    @GET("res/{coin}/stake/validator/{vaddr}/transactions")
    fun validatorTransactions(
            @Path("coin") coin: String,
            @Path("vaddr") vaddr: String,
            @Query("page") page: Int,
            @Query("limit") limit: Int
    ): Observable<HttpResult<TransactionWithNode>>

    /**
     * Fixed to the trx path, so this endpoint takes no coin argument.
     */
    @GET("res/trx/wallets/delegated")
    fun delegatedResources(): Observable<HttpResult<DelegatedResource>>


    /**
     * Same item type as validators, but from the unbonded path.
     */
    @GET("res/{coin}/stake/unbonded")
    fun unbondedValidators(@Path("coin") coin: String): Observable<HttpResult<List<AuthNodeItem>>>

    /**
     * The leading slash makes Retrofit resolve this path from the host root instead of appending
     * it to the base URL's path. A null memo is left out of the query string, while the source and
     * destination validator addresses are always sent.
     */
    @GET("/res/{coin}/gas/estimate")
    fun gasEstimate(
            @Path("coin") coin: String,
            @Query("type") type: String,
            @Query("validator_src_address") srcAddress: String,
            @Query("validator_dst_address") dstAddress: String,
            @Query("memo") memo: String?,
            @Query("value") sendAmount: String
    ): Observable<HttpResult<GasPriceData>>

    /**
     * Same endpoint as gasEstimate but with a single validator address; a null memo or value is
     * left out of the query string.
     */
    @GET("/res/{coin}/gas/estimate")
    fun gasEstimateForValidator(
            @Path("coin") coin: String,
            @Query("type") type: String,
            @Query("validator_address") validator_address: String,
            @Query("memo") memo: String?,
            @Query("value") sendAmount: String?
    ): Observable<HttpResult<GasPriceData>>

    /**
     * Fetches the full detail record for a single validator.
     */
    @GET("res/{coin}/stake/validator/{vaddr}")
    fun validatorDetail(
            @Path("coin") coin: String,
            @Path("vaddr") vaddr: String
    ): Observable<HttpResult<NodeDetail>>

    //--------- Tron Node interface --------------
    @GET("res/trx/staking/witnesses")
    fun witnesses(
            @Query("vote") vote: Boolean
    ): Observable<HttpResult<TrxWitnessData>>

}
