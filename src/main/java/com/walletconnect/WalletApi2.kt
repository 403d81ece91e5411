/*
 * Declares the Retrofit endpoints for the wallet backend, plus one shared instance of them that is
 * created lazily. Callers reach that instance through getApi, which builds it with
 * RetrofitManager.createService on first use and returns the same object on every later call. Each
 * method describes one HTTP request: @Path fills URL segments, @Query adds query values, @Header
 * sets headers and @Body supplies the request body. Methods that return Observable send their
 * request when subscribed, and suspend methods send it when called from a coroutine. Several
 * endpoints are declared in both forms.
 */
package com.walletconnect

import com.google.gson.JsonObject
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.base.http.Page
import com.dallavan.wallet.compose.modules.detectionresult.AuthorizationItem
import com.dallavan.wallet.compose.modules.swap.bean.AllowanceBean
import com.dallavan.wallet.compose.modules.swap.bean.ApproveExistsBean
import com.dallavan.wallet.compose.modules.swap.bean.ContractTransactionsBody
import com.dallavan.wallet.compose.modules.swap.bean.CreateOrderBody
import com.dallavan.wallet.compose.modules.swap.bean.SubmitHashBody
import com.dallavan.wallet.compose.modules.swap.bean.SwapCancelBody
import com.dallavan.wallet.compose.modules.swap.bean.SwapCoinData
import com.dallavan.wallet.compose.modules.swap.bean.SwapOrder
import com.dallavan.wallet.compose.modules.swap.bean.SwapOrderBean
import com.dallavan.wallet.compose.modules.swap.bean.SwapQuoteData
import com.dallavan.wallet.compose.modules.swap.bean.SwapSupportChains
import com.dallavan.wallet.model.AppUpdateInfo
import com.dallavan.wallet.model.body.WidBalanceBody
import com.dallavan.wallet.model.body.push.SystemPush
import com.dallavan.wallet.model.body.wallet.GetWidBody
import com.dallavan.wallet.model.body.wallet.IgnoreAssetBody
import com.dallavan.wallet.model.body.wallet.UpdateWalletConfigBody
import com.dallavan.wallet.model.cmc.CMCChartData
import com.dallavan.wallet.model.cmc.CMCCoinInfo
import com.dallavan.wallet.model.currencyunit.CurrencyUnit
import com.dallavan.wallet.model.exchange.ExchangeConfig
import com.dallavan.wallet.model.exchange.ExchangeInfo
import com.dallavan.wallet.model.exchange.ExchangeInfoBody
import com.dallavan.wallet.model.exchange.ExchangeOrder
import com.dallavan.wallet.model.exchange.ExchangeOrderBody
import com.dallavan.wallet.model.exchange.ExchangeOrderConfirmBody
import com.dallavan.wallet.model.exchange.ExchangeRecordDot
import com.dallavan.wallet.model.exchange.ExchangeReportBody
import com.dallavan.wallet.model.mine.MineBanner
import com.dallavan.wallet.model.nameservice.ResolvedName
import com.dallavan.wallet.model.report.ReportBody
import com.dallavan.wallet.model.response.ApiConfig
import com.dallavan.wallet.model.response.Articles
import com.dallavan.wallet.model.response.CheckSecretResp
import com.dallavan.wallet.model.response.SecretResp
import com.dallavan.wallet.model.response.ServerTime
import com.dallavan.wallet.model.response.SystemConfig
import com.dallavan.wallet.model.response.btcacc.BTCAccTxStatus
import com.dallavan.wallet.model.response.btcacc.ExistTxAccel
import com.dallavan.wallet.model.response.dapp.DAppItem
import com.dallavan.wallet.model.response.dapp.DAppType
import com.dallavan.wallet.model.response.dapp.DAppTypeItem
import com.dallavan.wallet.model.response.dapp.DappTypeData
import com.dallavan.wallet.model.response.dapp.DappTypeItemListData
import com.dallavan.wallet.model.response.message.MessageCount
import com.dallavan.wallet.model.response.message.SystemMessageV2
import com.dallavan.wallet.model.response.message.TxMessageItem
import com.dallavan.wallet.model.response.nft.AllNFTList
import com.dallavan.wallet.model.response.nft.HomeNFTList
import com.dallavan.wallet.model.response.nft.NFTInfo
import com.dallavan.wallet.model.response.nft.TokenItemNFT
import com.dallavan.wallet.model.response.rate.CurrencyItem
import com.dallavan.wallet.model.response.transaction.BasePageData
import com.dallavan.wallet.model.response.transaction.SendTxResponse
import com.dallavan.wallet.model.response.transfer.AddressValue
import com.dallavan.wallet.model.response.wallet.AllAssetList
import com.dallavan.wallet.model.response.wallet.CoinBalanceItem
import com.dallavan.wallet.model.response.wallet.HomeAssetList
import com.dallavan.wallet.model.response.wallet.WalletConfig
import com.dallavan.wallet.model.response.wallet.WidData
import com.dallavan.wallet.model.response.wallet.coinmanage.SearchTokens
import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItem
import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItemDetail
import com.dallavan.wallet.model.response.wallet.manage.WalletBalance
import io.reactivex.Observable
import okhttp3.MultipartBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Url

/**
 * Relative paths without a leading slash are resolved against the base URL's path. Paths starting
 * with '/' (the swap, approval, allowance and transfer endpoints among them) are resolved from the
 * host root instead. The two kinds reach the same prefix only when the base URL has no path of its
 * own.
 */
interface WalletApi2 {

    companion object {
        /**
         * Kotlin's lazy uses synchronized initialization by default, so concurrent first calls
         * still create a single service instance.
         */
        private val lazyApi = lazy {
            RetrofitManager.createService(WalletApi2::class.java)
        }

        /**
         * Reading value runs the lazy block on the first call only. If createService throws, the
         * exception reaches the caller and nothing is cached, so the next call tries again.
         */
        fun getApi(): WalletApi2 {
            return lazyApi.value
        }
    }

    /**
     * The message comes back as an untyped JsonObject, so the caller picks out its fields.
     */
    @GET("res/wallets/msg/tx/{msg_id}")
    fun getTxMessage(@Path("msg_id") msgId: String): Observable<HttpResult<JsonObject>>

    /**
     * Pages by a time cursor instead of a page number: lastTime is sent as the time query and
     * limit sets the requested count.
     */
    @GET("res/wallets/msg/tx")
    fun getTxMessages(
        @Query("limit") limit: Int,
        @Query("time") lastTime: String
    ): Observable<HttpResult<List<TxMessageItem>>>

    /**
     * The payload is typed Any, so nothing structured is read from the response here.
     */
    @POST("res/exchanges/txhash")
    fun postExchangeTxHash(@Body body: ExchangeReportBody): Observable<HttpResult<Any>>

    /**
     * Uses PUT, while the other exchange order calls use POST.
     */
    @PUT("res/exchanges/orderConfirm")
    fun confirmExchangeOrder(@Body body: ExchangeOrderConfirmBody): Observable<HttpResult<JsonObject>>

    @POST("res/exchanges/createOrder")
    fun createExchangeOrder(@Body body: ExchangeOrderBody): Observable<HttpResult<ExchangeOrder>>

    /**
     * The wallet's coin is empty for a mnemonic wallet and the wallet's single coin otherwise.
     */
    @GET("res/exchanges/config")
    fun getExchangeConfig(
        @Query("wallet_coin") walletCoin: String,
        @Query("coin") coin: String,
        @Query("address") address: String
    ): Observable<HttpResult<ExchangeConfig>>

    /**
     * The info query is sent as a POST body, not as query parameters.
     */
    @POST("res/exchanges/info")
    fun getExchangeInfo(@Body body: ExchangeInfoBody): Observable<HttpResult<ExchangeInfo>>

    @GET("res/exchanges/orders/dot")
    fun getExchangeRecordDot(): Observable<HttpResult<ExchangeRecordDot>>

    @GET("res/exchange")
    fun getCurrencyUnits(): Observable<HttpResult<List<CurrencyUnit>>>

    /**
     * The currency goes in the path and the coin names go in the body as an array.
     */
    @POST("res/exchange/{currency}")
    fun postCurrencyRates(
        @Path("currency") currency: String,
        @Body coins: Array<String>
    ): Observable<HttpResult<List<CurrencyItem>>>

    @GET("res/wallets/msg/unread")
    fun getUnreadMessageCount(): Observable<HttpResult<MessageCount>>

    /**
     * Same path as getUnreadMessageCount; the only difference is the added deviceID query value.
     */
    @GET("res/wallets/msg/unread")
    fun getUnreadMessageCountForDevice(@Query("deviceID") deviceID: String): Observable<HttpResult<MessageCount>>

    /**
     * Writes a SystemPush to the device config path that getDeviceConfig reads with GET.
     */
    @POST("res/management/config/device/{deviceid}")
    fun postDeviceConfig(
        @Path("deviceid") deviceid: String,
        @Body body: SystemPush
    ): Observable<HttpResult<JsonObject>>

    @GET("res/management/config/device/{deviceid}")
    fun getDeviceConfig(@Path("deviceid") deviceid: String): Observable<HttpResult<SystemPush>>

    /**
     * The string array is the whole body; no device id appears in the path.
     */
    @POST("res/management/config/devicewids")
    fun postDeviceWids(@Body data: Array<String>): Observable<HttpResult<JsonObject>>

    @POST("res/wallets/v2/msg/system/{deviceId}")
    fun postSystemMessageAck(@Path("deviceId") deviceId: String): Observable<HttpResult<JsonObject>>

    /**
     * Both deviceId and id are path segments, and from is an extra query value.
     */
    @GET("res/wallets/v2/system/{deviceId}/{id}")
    fun getSystemMessage(
        @Path("deviceId") deviceId: String,
        @Path("id") id: String,
        @Query("from") from: String
    ): Observable<HttpResult<SystemMessageV2>>

    /**
     * Kotlin callers that omit limit send limit=20, because the default is filled in before
     * Retrofit sees the call.
     */
    @GET("res/wallets/v2/system/{deviceId}")
    fun fetchSystemMessageList(
        @Path("deviceId") deviceId: String,
        @Query("page") page: Int,
        @Query("limit") limit: Int = 20
    ): Observable<HttpResult<Page<SystemMessageV2>>>

    /**
     * POST with no body or parameters to the same path that getTxMessages reads with GET.
     */
    @POST("res/wallets/msg/tx")
    fun postTxMessageRead(): Observable<HttpResult<JsonObject>>

    @POST("res/push/report")
    fun reportPush(@Body body: ReportBody): Observable<HttpResult<Any>>

    @GET("res/support/urls")
    fun getSupportUrls(): Observable<HttpResult<Articles>>

    /**
     * When xwid is null, the X-WID header is left out, because Retrofit skips null header values.
     */
    @GET("res/management/config")
    suspend fun getWalletConfig(@Header("X-WID") xwid: String?): ApiCall<WalletConfig>

    @POST("res/wallets/init")
    fun initWallet(
        @Body initWalletBody: JsonObject
    ): Observable<HttpResult<WidData.Wid>>

    /**
     * Same endpoint and body as initWallet, with an optional X-WID header; a null xwid gives the
     * same request as initWallet.
     */
    @POST("res/wallets/init")
    fun initWalletWithWid(
        @Header("X-WID") xwid: String?,
        @Body initWalletBody: JsonObject
    ): Observable<HttpResult<WidData.Wid>>

    /**
     * POSTs to the same path that getWalletConfig reads with GET, and returns the updated
     * WalletConfig.
     */
    @POST("res/management/config")
    fun updateWalletConfig(
        @Header("X-WID") xwid: String?,
        @Body updateWalletConfigBody: UpdateWalletConfigBody
    ): Observable<HttpResult<WalletConfig>>

    /**
     * Takes the same body type as ignoreAssets but posts to the tokens path; postNewBalanceAsync
     * is the suspend form of this call.
     */
    @POST("res/tokens/new-balance")
    fun postNewBalance(@Body body: List<IgnoreAssetBody>): Observable<HttpResult<Any>>

    /**
     * Each Part in the list becomes one section of the multipart body, so fields and files must
     * already be built as MultipartBody.Part.
     */
    @POST("res/suggestion")
    @Multipart
    fun postSuggestion(@Part partList: MutableList<MultipartBody.Part>): Observable<HttpResult<Any>>

    /**
     * url gives the whole address and replaces any annotation path; a relative value is resolved
     * against the base URL.
     */
    @GET
    fun getApiConfig(@Url url: String): Observable<HttpResult<ApiConfig>>

    // dapp主页
    @GET("res/v2/dapp/hot")
    fun getHotDapps(@Query("coin") coin: String): Observable<HttpResult<List<DAppTypeItem>>>

    /**
     * coin and id are both path segments; the payload is typed Any.
     */
    @POST("res/dapp/click/{coin}/{id}")
    fun postDappClick(
        @Path("coin") coin: String,
        @Path("id") id: String
    ): Observable<HttpResult<Any>>

    // dapp页
    @GET("res/v2/dapp/type/hot")
    fun getHotDappTypes(): Observable<HttpResult<List<DAppType>>>

    /**
     * typeId selects the category, and page and limit are sent as plain query values.
     */
    @GET("res/v2/dapp/type/info/{typeId}")
    fun getDappTypeInfo(
        @Path("typeId") typeId: String,
        @Query("page") page: Int,
        @Query("limit") limit: Int
    ): Observable<HttpResult<DappTypeData>>

    /**
     * All requested ids travel in a single ids query value.
     */
    @GET("res/v2/dapp/list")
    fun getDappList(@Query("ids") ids: String): Observable<HttpResult<List<DAppItem>>>

    /**
     * The leading slash resolves this path from the host root, not from the base URL's path.
     */
    @GET("/res/{coin}/dapp/info")
    fun getDappInfo(
        @Path("coin") coin: String,
        @Query("contract") contract: String
    ): Observable<HttpResult<JsonObject>>

    /**
     * key and coin are nullable and are left out of the query when null.
     */
    @GET("res/v2/dapp/search")
    fun searchDapps(
        @Query("key") filter: String?,
        @Query("page") page: Int,
        @Query("limit") limit: Int,
        @Query("coin") coin: String?
    ): Observable<HttpResult<DappTypeItemListData>>

    @GET("res/v2/dapp/recommend/{coin}")
    fun getRecommendedDapps(
        @Path("coin") coin: String,
        @Query("page") page: Int,
        @Query("limit") limit: Int
    ): Observable<HttpResult<BasePageData<DAppItem>>>

    /**
     * Same ids query as getDappList, with the coin added as a path segment.
     */
    @GET("res/v2/dapp/{coin}")
    fun getDappsByCoin(
        @Path("coin") coin: String,
        @Query("ids") ids: String
    ): Observable<HttpResult<List<DAppItem>>>

    /**
     * Returns a single DAppTypeItem, not a list.
     */
    @GET("res/v2/dapp/same")
    fun getSimilarDapps(
        @Query("coin") coin: String,
        @Query("id") id: String
    ): Observable<HttpResult<DAppTypeItem>>

    /**
     * url replaces any path. io, status, time_begin, time_end, gte, page and limit are non-null
     * primitives and are always sent. The X-BTC-Address-Type header is added only when a value is
     * given.
     */
    @GET
    fun transactions(
        @Url url: String,
        @Query("io") business: Int,
        @Query("status") status: Int,
        @Query("time_begin") timeBegin: Int,
        @Query("time_end") timeEnd: Int,
        @Query("gte") gte: Float,
        @Query("page") page: Int,
        @Query("limit") limit: Int,
        @Header("X-BTC-Address-Type") btcAddressType: String? = null
    ): Observable<HttpResult<BasePageData<JsonObject>>>

    /** One transaction of a coin or token; url is the asset path TxParser's buildTxUrl makes (e.g. "eth/token/0x..."). */
    @GET("res/{url}/wallets/transactions/{id}")
    fun getTokenDetail(
        @Path(value = "url", encoded = true) url: String,
        @Path("id") id: String
    ): Observable<HttpResult<JsonObject>>

    /**
     * Unlike getTokenDetail(url, id), coin is not marked encoded, so a '/' in it is
     * percent-escaped instead of splitting the path into segments.
     */
    @GET("res/{coin}/wallets/transactions/{id}")
    fun transactionDetail(
        @Path("coin") coin: String,
        @Path("id") id: String,
        @Header("X-BTC-Address-Type") btcAddressType: String? = null
    ): Observable<HttpResult<JsonObject>>

    @GET("res/serverconfig")
    fun getSystemConfig(): Observable<HttpResult<SystemConfig>>

    /**
     * Shares its path with btcAccTxStatus but identifies the transaction by serialno instead of
     * txid.
     */
    @GET("res/btc/txaccelerator/txstatus")
    fun getAccelerationStatus(
        @Query("serialno") serialno: String,
        @Query("currency") currency: String,
        @Query("paycoin") paycoin: String,
    ): Observable<HttpResult<BTCAccTxStatus>>


    /**
     * The parameter named type is sent under the query key address, and the leading slash resolves
     * from the host root.
     */
    @GET("/res/v2/coins/address/check")
    fun checkAddress(@Query("address") type: String): Observable<HttpResult<AddressValue>>


    /**
     * Observable form of fetchAccelerationHistory; both hit the same path with the same three
     * query values.
     */
    @GET("res/btc/txaccelerator/history")
    fun getAccelerationHistory(
        @Query("currency") currency: String,
        @Query("page") page: Int,
        @Query("limit") limit: Int
    ): Observable<HttpResult<Page<ExistTxAccel>>>

    /**
     * Suspend form that returns HttpResult directly instead of an ApiCall.
     */
    @GET("res/btc/txaccelerator/history")
    suspend fun fetchAccelerationHistory(
        @Query("currency") currency: String,
        @Query("page") page: Int,
        @Query("limit") limit: Int
    ): HttpResult<Page<ExistTxAccel>>


    /***
     * 解析域名
     */
    @GET("res/wallets/v1/addressResolve")
    fun resolveName(
        @Query("coin_type") coin_type: String,
        @Query("domain_name") domain_name: String
    ): Observable<HttpResult<ResolvedName>>


    /**
     * All wids are sent in one query value, and the reply is a list of raw JsonObjects.
     */
    @GET("res/wallets/hmackey")
    fun getHmacKeys(@Query("wids") wids: String): Observable<HttpResult<List<JsonObject>>>

    /**
     * The reply is parsed as a map of string keys to string values.
     */
    @POST("res/wallets/hmackey")
    fun postHmacKeys(@Body array: List<JsonObject>): Observable<HttpResult<Map<String, String>>>

    /**
     * The Long in X-TIME is sent as its decimal text.
     */
    @POST("res/wallets/secret/batchpost")
    fun postSecretBatch(
        @Header("X-TIME") time: Long,
        @Body jsonObject: List<JsonObject>
    ): Observable<HttpResult<Any>>

    /**
     * Reads secrets with a POST, with the request list in the body and the same X-TIME header as
     * postSecretBatch.
     */
    @POST("res/wallets/secret/batchget")
    fun getSecrets(
        @Header("X-TIME") time: Long,
        @Body jsonObject: List<JsonObject>
    ): Observable<HttpResult<List<SecretResp>>>

    /**
     * Unlike batchpost and batchget, this call sends no X-TIME header.
     */
    @POST("res/wallets/secret/batchcheck")
    fun checkSecrets(
        @Body jsonObject: List<JsonObject>
    ): Observable<HttpResult<List<CheckSecretResp>>>

    @POST("res/wallets/wid")
    fun fetchWid(
        @Body getWidBody: GetWidBody
    ): Observable<HttpResult<WidData.Wid>>

    @POST("res/v2/coins/all/{currency}")
    fun postAllAssets(
        @Path("currency") currency: String
    ): Observable<HttpResult<AllAssetList>>

    /**
     * Suspend form of postAllAssets; neither sends a body, only the currency path segment.
     */
    @POST("res/v2/coins/all/{currency}")
    suspend fun fetchAllAssets(
        @Path("currency") currency: String
    ): ApiCall<AllAssetList>

    /**
     * The coin array is the body, currency is a path segment and order_by is an integer query
     * value.
     */
    @POST("res/v2/coins/home/{currency}")
    fun postHomeAssets(
        @Body coinsBody: Array<String>,
        @Path("currency") currency: String,
        @Query("order_by") order_by: Int
    ): Observable<HttpResult<HomeAssetList>>

    /**
     * Overloads getTokenDetail(url, id) by parameter list. A null name or addr is left out of the
     * query.
     */
    @GET("res/tokens/detail")
    fun getTokenDetail(
        @Query("name") name: String?,
        @Query("type") type: String,
        @Query("addr") addr: String?,
    ): Observable<HttpResult<TokenItemDetail>>

    /**
     * Suspend twin of the query-based getTokenDetail, taking the same three query values.
     */
    @GET("res/tokens/detail")
    suspend fun getTokenDetailAsync(
        @Query("name") name: String?,
        @Query("type") type: String,
        @Query("addr") addr: String?,
    ): ApiCall<TokenItemDetail>

    @GET("res/tokens")
    suspend fun getTokens(@Query("type") type: String): ApiCall<List<TokenItem>>


    @GET("res/nft/hot")
    fun getHotNfts(): Observable<HttpResult<MutableList<TokenItemNFT>>>

    /**
     * A null key is left out of the query. limit comes before page here, the reverse of
     * searchNfts, so positional arguments must follow this order.
     */
    @GET("res/tokens/search/v5")
    fun searchTokens(
        @Query("key") key: String?,
        @Query("limit") limit: Int,
        @Query("page") page: Int,
        @Query("type") type: String,
        @Query("filter_type") filter_type: Int
    ): Observable<HttpResult<SearchTokens>>

    /**
     * Leading slash. address is nullable and is left out when null, which is where this call
     * differs from postReceiveBalances.
     */
    @POST("/res/v2/coins/transfer/{currency}")
    fun postTransferBalances(
        @Body coinsBody: Array<String>,
        @Path("currency") currency: String,
        @Query("type") type: String,
        @Query("address") address: String?
    ): Observable<HttpResult<List<CoinBalanceItem>>>

    @POST("/res/v2/coins/receive/{currency}")
    fun postReceiveBalances(
        @Body coinsBody: Array<String>,
        @Path("currency") currency: String,
        @Query("type") type: String
    ): Observable<HttpResult<List<CoinBalanceItem>>>

    /**
     * Same array body as postAllNfts, but returns the home list shape.
     */
    @POST("res/nft/home")
    fun postHomeNfts(@Body coinsBody: Array<String>): Observable<HttpResult<HomeNFTList>>

    /**
     * Pages the NFTs of one contract of the given type.
     */
    @GET("res/nft/assets")
    fun getNftAssets(
        @Query("page") page: Int,
        @Query("limit") limit: Int,
        @Query("type") type: String,
        @Query("contract") contract: String
    ): Observable<HttpResult<Page<NFTInfo>>>

    /**
     * type, contract and token_id together select a single NFT.
     */
    @GET("res/nft/asset")
    fun getNftAsset(
        @Query("type") type: String,
        @Query("contract") contract: String,
        @Query("token_id") tokenId: String
    ): Observable<HttpResult<NFTInfo>>

    /**
     * Returns SearchTokens, the same type that searchTokens returns.
     */
    @GET("res/nft/search")
    fun searchNfts(
        @Query("key") key: String,
        @Query("page") page: Int,
        @Query("limit") limit: Int,
        @Query("type") type: String
    ): Observable<HttpResult<SearchTokens>>

    @POST("res/nft/all")
    fun postAllNfts(@Body coinsBody: Array<String>): Observable<HttpResult<AllNFTList>>

    /**
     * Same body type as postNewBalance, but sent to the NFT ignore path.
     */
    @POST("res/nft/ignore")
    fun ignoreAssets(@Body body: List<IgnoreAssetBody>): Observable<HttpResult<Any>>

    /**
     * Suspend form of postNewBalance; the payload is typed Any?.
     */
    @POST("res/tokens/new-balance")
    suspend fun postNewBalanceAsync(@Body body: List<IgnoreAssetBody>): ApiCall<Any?>

    /**获取交易哈希**/
    @POST("/res/{coin}/contract/transactions")
    suspend fun postContractTransactions(
        @Path("coin") coin: String,
        @Body body: ContractTransactionsBody
    ): ApiCall<SendTxResponse>


    /**
     * The wallet list is the body and currency is the path segment.
     */
    @POST("res/v2/management/balances/{currency}")
    fun postWidBalances(
        @Body body: List<WidBalanceBody>,
        @Path("currency") currency: String
    ): Observable<HttpResult<List<WalletBalance>>>

    @GET("res/version")
    fun getAppVersion(): Observable<HttpResult<AppUpdateInfo>>

    @GET("res/servertime")
    fun getServerTime(): Observable<HttpResult<ServerTime>>

    /**
     * Suspend call that returns HttpResult directly and resolves from the host root.
     */
    @GET("/res/{coin}/approvals")
    suspend fun getApprovals(
        @Path("coin") coin: String,
        @Query("address") address: String,
        @Query("page") page: Int,
        @Query("limit") limit: Int
    ): HttpResult<Page<AuthorizationItem>>

    /**
     * key, type, page and limit are nullable and are left out of the query when null; currency is
     * always sent.
     */
    @GET("res/swap/coin/list")
    suspend fun searchSwapCoins(
        @Query("key") key: String?,
        @Query("type") type: String?,
        @Query("currency") currency: String,
        @Query("page") page: Int?,
        @Query("limit") limit: Int?
    ): ApiCall<Page<TokenItem>>

    /**
     * The amount is passed as text in value, and the result may be null.
     */
    @GET("/res/{coin}/check/pending_approve")
    suspend fun getPendingApprovals(
        @Path("coin") coin: String,
        @Query("contract") contract: String,
        @Query("address") address: String,
        @Query("auth_address") authAddress: String,
        @Query("value") value: String,
    ): ApiCall<ApproveExistsBean?>

    /**
     * Same contract, address and auth_address keys as getPendingApprovals, without a value.
     */
    @GET("/res/{coin}/allowance")
    suspend fun getAllowance(
        @Path("coin") coin: String,
        @Query("contract") contract: String,
        @Query("address") address: String,
        @Query("auth_address") authAddress: String,
    ): ApiCall<AllowanceBean?>

    /**
     * fromAmount is text, so the caller controls its formatting and precision.
     */
    @GET("/res/swap/quote")
    suspend fun getSwapQuote(
        @Query("from_coin") fromCoin: String,
        @Query("to_coin") toCoin: String,
        @Query("from_amount") fromAmount: String,
        @Query("currency") currency: String
    ): ApiCall<MutableList<SwapQuoteData>>

    // 获取默认币种
    @GET("res/swap/coin/default")
    suspend fun getDefaultSwapCoins(
        @Query("currency") currency: String,
        @Query("type") type: String,
    ): ApiCall<SwapCoinData?>


    // 创建订单接口
    @POST("/res/swap/order/create")
    suspend fun createSwapOrder(@Body body: CreateOrderBody): ApiCall<SwapOrder?>

    @GET("res/cmc/info/{currency}")
    fun getCmcCoinInfo(
        @Path("currency") currency: String,
        @Query("type") type: String,
        @Query("address") address: String,
    ): Observable<HttpResult<CMCCoinInfo>>

    /**
     * Same keys as getCmcCoinInfo, plus a period query value.
     */
    @GET("res/cmc/charts/{currency}")
    fun getCmcCharts(
        @Path("currency") currency: String,
        @Query("type") type: String,
        @Query("address") address: String,
        @Query("period") period: String,
    ): Observable<HttpResult<CMCChartData>>

    /**
     * page and limit are nullable and are left out when null; status is always sent.
     */
    @GET("/res/swap/order/list")
    suspend fun getSwapOrders(
        @Query("status") status: String,
        @Query("currency") currency: String,
        @Query("page") page: Int?,
        @Query("limit") limit: Int?
    ): ApiCall<Page<SwapOrderBean>>

    /**
     * The result is typed Any?, unlike submitSwapHash's Any.
     */
    @POST("/res/swap/order/cancel")
    suspend fun cancelSwapOrder(@Body body: SwapCancelBody): ApiCall<Any?>

    @POST("/res/swap/order/submit_hash")
    suspend fun submitSwapHash(@Body body: SubmitHashBody): ApiCall<Any>

    /**
     * A null type is left out of the query.
     */
    @GET("res/swap/coin/chains")
    suspend fun getSwapSupportChains(
        @Query("type") type: String?,
    ): ApiCall<SwapSupportChains>

    @GET("res/banner/list")
    suspend fun getMineBanners(): ApiCall<MineBanner>

    /**
     * Observable form of getMineBanners, on the same path.
     */
    @GET("res/banner/list")
    fun getMineBanner(): Observable<HttpResult<MineBanner>>

    /**
     * url replaces any path; the payload is untyped.
     */
    @GET
    suspend fun fetchByUrl(@Url url: String): ApiCall<Any?>

    /**
     * Same path as getAccelerationStatus but keyed by txid. Kotlin callers that omit notestimate
     * send notestimate=false.
     */
    @GET("res/btc/txaccelerator/txstatus")
    fun btcAccTxStatus(
        @Query("txid") txid: String,
        @Query("currency") currency: String,
        @Query("paycoin") paycoin: String,
        @Query("notestimate") notestimate: Boolean = false,
    ): Observable<HttpResult<BTCAccTxStatus>>

    /**trx 可委托资源查询
     */
    @GET("res/trx/stake20/delegated/resources")
    fun getTrxDelegatedResources(): Observable<HttpResult<DelegatedResources?>>

    /**可委托资源的参数**/
    @GET("res/trx/stake20/delegated/args")
    fun getTrxStakeArgs(@Query("resource") resource: Int): Observable<HttpResult<ProxyData?>>
}
