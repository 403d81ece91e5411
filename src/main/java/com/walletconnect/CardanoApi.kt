/*
 * Declares the HTTP endpoints the app calls for chain data: balances, UTXOs, nonces, fee and gas
 * figures, chain arguments, address checks and transaction submission across many coins. Each
 * method maps to one request through its Retrofit annotations, and the {coin} path segment chooses
 * the chain for the generic ones. Several methods share one URL but declare different response
 * models, so the caller decides what the same body is parsed into. The companion object holds the
 * service instance, which is created on first use and reached through api. Methods returning
 * JsonObject, and those taking a @Url, leave parsing or URL building to the caller.
 */
package com.walletconnect

import com.google.gson.JsonObject
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.base.http.Page
import com.dallavan.wallet.compose.modules.swap.bean.ContractTransactionsBody
import com.dallavan.wallet.model.address.CheckAddress
import com.dallavan.wallet.model.body.transaction.SignedTxBody
import com.dallavan.wallet.model.body.transaction.TransactionReqBody
import com.dallavan.wallet.model.dapp.DAppRpcUrlItem
import com.dallavan.wallet.model.response.cardano.CardanoChainArgs
import com.dallavan.wallet.model.response.cardano.CardanoUtxo
import com.dallavan.wallet.model.response.cfx.CfxArgs
import com.dallavan.wallet.model.response.cfx.CfxBalance
import com.dallavan.wallet.model.response.cfx.CfxGasInfo
import com.dallavan.wallet.model.response.ckb.CKBFee
import com.dallavan.wallet.model.response.ckb.Cell
import com.dallavan.wallet.model.response.ergo.ErgoChainArgs
import com.dallavan.wallet.model.response.ergo.ErgoUtxo
import com.dallavan.wallet.model.response.kaspa.KaspaFee
import com.dallavan.wallet.model.response.kaspa.KaspaUtxo
import com.dallavan.wallet.model.response.kda.KDAArgs
import com.dallavan.wallet.model.response.kda.KDAGasInfo
import com.dallavan.wallet.model.response.kda.KDATotalBalance
import com.dallavan.wallet.model.response.mina.MinaAccount
import com.dallavan.wallet.model.response.mina.MinaFee
import com.dallavan.wallet.model.response.near.NearAccount
import com.dallavan.wallet.model.response.near.NearArgs
import com.dallavan.wallet.model.response.near.NearBalance
import com.dallavan.wallet.model.response.near.NearGas
import com.dallavan.wallet.model.response.ont.OntBalance
import com.dallavan.wallet.model.response.rose.RoseFee
import com.dallavan.wallet.model.response.rose.RoseUnsignTx
import com.dallavan.wallet.model.response.solana.AssociatedAddress
import com.dallavan.wallet.model.response.solana.SolanaChainArgs
import com.dallavan.wallet.model.response.subaddress.UsedAddress
import com.dallavan.wallet.model.response.sui.CoinOfSuiBean
import com.dallavan.wallet.model.response.sui.SuiArgs
import com.dallavan.wallet.model.response.sui.SuiEstimate
import com.dallavan.wallet.model.response.sui.SuiEstimateBody
import com.dallavan.wallet.model.response.sui.SuiTransactionBody
import com.dallavan.wallet.model.response.transaction.ChainStatusData
import com.dallavan.wallet.model.response.transaction.ChainStatusData2
import com.dallavan.wallet.model.response.transaction.SendTxResponse
import com.dallavan.wallet.model.response.transfer.AccountData
import com.dallavan.wallet.model.response.transfer.BitcoinFeesData
import com.dallavan.wallet.model.response.transfer.ChainArgs
import com.dallavan.wallet.model.response.transfer.CoinBalance
import com.dallavan.wallet.model.response.transfer.NonceBean
import com.dallavan.wallet.model.response.transfer.algo.AlgoArgs
import com.dallavan.wallet.model.response.transfer.atom.GasInfo
import com.dallavan.wallet.model.response.transfer.bitcoin.BitcoinFeesV2
import com.dallavan.wallet.model.response.transfer.ethereum.EstimateEthereumGasInfo
import com.dallavan.wallet.model.response.transfer.ethereum.EthGasInfoV2
import com.dallavan.wallet.model.response.transfer.ethereum.EthereumNonceChainIdInfo
import com.dallavan.wallet.model.response.transfer.polkadot.PolkadotBalance
import com.dallavan.wallet.model.response.transfer.polkadot.PolkadotChainArgs
import com.dallavan.wallet.model.response.transfer.polkadot.PolkadotReplayResp
import com.dallavan.wallet.model.response.trx.TrxBalance
import com.dallavan.wallet.model.response.trx.TrxBlock
import com.dallavan.wallet.model.response.trx.TrxChainArgs
import com.dallavan.wallet.model.response.trx.TrxTokenBalance
import com.dallavan.wallet.model.response.utxo.UTXOItem
import com.dallavan.wallet.model.response.vet.VetArgs
import com.dallavan.wallet.model.response.vet.VetBalance
import com.dallavan.wallet.model.response.wallet.AddressDetailData
import com.dallavan.wallet.model.response.wallet.coinmanage.EthTokenBalanceInfo
import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItem
import com.dallavan.wallet.model.response.xlm.XLMAddressExist
import com.dallavan.wallet.model.response.xlm.XLMBalance
import com.dallavan.wallet.model.response.xlm.XLMBlock
import com.dallavan.wallet.model.response.xrp.XRPBalance
import com.dallavan.wallet.model.response.xrp.XRPChainArgs
import com.dallavan.wallet.model.response.xtz.XTZAccount
import com.dallavan.wallet.model.response.xtz.XTZGas
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Url

/**
 * Retrofit service for the wallet backend, covering many chains despite its name. Blocking-style
 * calls return Observable wrapping HttpResult, while suspend calls return HttpResult or ApiCall directly.
 * Paths without a leading slash are resolved against the base URL's path, while paths starting
 * with "/" replace it and resolve from the host root.
 */
interface CardanoApi {

    /**
     * Because the path starts with a slash, it resolves from the host root and skips any path
     * prefix of the base URL, unlike the relative res/ paths nearby. getAssociatedAddress below
     * requests the same path.
     */
    @GET("/res/sol/associated_address")
    suspend fun getAssociatedAddressSuspend(@Query("contract") contract: String, @Query("address") address: String): ApiCall<AssociatedAddress>

    /**
     * page and limit go out as decimal query values. The result is a Page of NetworkItem rather
     * than a bare list, so callers read the items through Page.
     */
    @GET("res/recommend/network")
    suspend fun getRecommendNetworkSuspend(@Query("page")page: Int, @Query("limit") limit :Int): HttpResult<Page<NetworkItem>>

    /**
     * Holds the shared service instance for callers that use CardanoApi.api instead of creating
     * their own.
     */
    companion object {
        // Kotlin's lazy is synchronized by default, so the first read of api creates the service
        // only once, even if several threads read it at the same time. Later reads return that
        // same object.
        private val apiLazy = lazy {
            RetrofitManager.createService(CardanoApi::class.java)
        }

        // Delegating to apiLazy means that loading the companion does not create the service. Only
        // reading api does.
        val api: CardanoApi by apiLazy
    }

    /**
     * The request carries no address or coin argument, so any wallet selection has to come from
     * how the client is set up, not from this call.
     */
    @GET("res/ada/wallets/utxos")
    fun getCardanoUtxos(): Observable<HttpResult<List<CardanoUtxo>>>

    @GET("res/ada/chainargs")
    fun getCardanoChainArgs(): Observable<HttpResult<CardanoChainArgs>>

    /**
     * The JsonObject result has no fixed shape, so callers must look up the fields they need
     * themselves.
     */
    @GET("res/{coin}/check/pending")
    fun getPendingCheck(@Path("coin") coin: String): Observable<HttpResult<JsonObject>>

    /**
     * This method, getPolkadotChainArgs and getChainArgs all request res/{coin}/chainargs. They
     * differ only in the model the body is parsed into, so the caller must pick the one that
     * matches the coin it passes.
     */
    @GET("res/{coin}/chainargs")
    fun getXrpChainArgs(@Path("coin") coin: String): Observable<HttpResult<XRPChainArgs>>

    @GET("res/{coin}/chainargs")
    fun getPolkadotChainArgs(@Path("coin") coin: String): Observable<HttpResult<PolkadotChainArgs>>

    @GET("res/{coin}/chainargs")
    fun getChainArgs(@Path("coin") coin: String): Observable<HttpResult<ChainArgs>>

    /**
     * The Kotlin parameter is named type, but it is sent as the token_id query parameter.
     */
    @GET("res/{coin}/gas")
    fun getGasInfo(@Path("coin") coin: String, @Query("token_id") type: String): Observable<HttpResult<GasInfo>>

    @GET("res/trx/block")
    fun getTrxBlock(): Observable<HttpResult<TrxBlock>>

    /**
     * The return type is written out in full because the imported GasInfo is the atom package's
     * class, and the ont model has the same simple name.
     */
    @GET("res/{coin}/gasprice")
    fun getOntGasPrice(@Path("coin") coin: String): Observable<HttpResult<com.dallavan.wallet.model.response.ont.GasInfo>>

    @GET("res/{coin}/wallets/balance")
    fun getOntBalance(@Path("coin") coin: String): Observable<HttpResult<OntBalance>>

    /**
     * The from argument is sent as contract and to is sent as address, so callers passing
     * arguments by position must give the contract first. Like the suspend variant, this path is
     * absolute.
     */
    @GET("/res/sol/associated_address")
    fun getAssociatedAddress(@Query("contract") from: String, @Query("address") to: String): Observable<HttpResult<AssociatedAddress>>


    /**
     * All five values become query parameters, with txSize sent as tx_bytes_size. The returned TRX
     * arguments therefore belong to this specific transfer's contract, parties, value and size.
     */
    @GET("res/trx/chainargs")
    fun getTrxChainArgsByTx(
        @Query("contract") contract: String,
        @Query("from") from: String,
        @Query("to") to: String,
        @Query("value") value: String,
        @Query("tx_bytes_size") txSize: Int
    ): Observable<HttpResult<TrxChainArgs>>

    @GET("res/trx/addrexist")
    fun checkTrxAddressExist(@Query("addr") addr: String): Observable<HttpResult<Boolean>>

    @GET("res/sol/chainargs")
    fun getSolanaChainArgs(): Observable<HttpResult<SolanaChainArgs>>
    /**
     * Same endpoint as getSolanaChainArgs, returning ApiCall instead of Observable.
     */
    @GET("res/sol/chainargs")
    suspend fun getSolanaChainArgsSuspend(): ApiCall<SolanaChainArgs>

    @GET("res/{coin}/hint")
    fun getPolkadotHint(
        @Path("coin") coin: String
    ): Observable<HttpResult<PolkadotReplayResp>>

    @GET("res/{coin}/wallets/balance")
    fun getPolkadotBalance(
        @Path("coin") coin: String,
        @Query("addr") address: String?
    ): Observable<HttpResult<PolkadotBalance>>

    @GET("res/{coin}/v2/gas")
    fun getEthGasV2(@Path("coin") coin: String): Observable<HttpResult<EthGasInfoV2>>

    @GET("res/kas/fee")
    fun getKaspaFee(): Observable<HttpResult<KaspaFee>>

    @GET("res/kas/wallets/utxos")
    fun getKaspaUtxos(): Observable<HttpResult<List<KaspaUtxo>>>

    /**
     * This overload posts an arbitrary JsonObject. sendSignedTransaction and
     * sendTransactionSuspend post typed bodies to the same res/{coin}/transactions path.
     * btcAddressType defaults to null, and Retrofit omits a header whose value is null, so
     * X-BTC-Address-Type is sent only when a value is given.
     */
    @POST("res/{coin}/transactions")
    fun sendTransaction(
        @Path("coin") coin: String,
        @Body jsonObject: JsonObject,
        @Header("X-BTC-Address-Type") btcAddressType: String? = null
    ): Observable<HttpResult<SendTxResponse>>

    @POST("res/{coin}/transactions")
    fun sendSignedTransaction(
        @Path("coin") coin: String,
        @Body signedTx: SignedTxBody
    ): Observable<HttpResult<SendTxResponse>>

    @POST("res/{coin}/transactions")
    suspend fun sendTransactionSuspend(
        @Path("coin") coin: String,
        @Body body: TransactionReqBody
    ): ApiCall<SendTxResponse>

    /**
     * The request body is a JsonObject built by the caller. The shape of that body is not checked
     * here.
     */
    @POST("res/{coin}/gas/estimate")
    fun estimateEthereumGas(
        @Path("coin") coin: String,
        @Body data: JsonObject
    ): Observable<HttpResult<EstimateEthereumGasInfo>>

    @GET("res/vet/tokens/gas")
    fun getVetTokenGas(): Observable<HttpResult<VetArgs>>

    @GET("res/cfx/gas")
    fun getCfxGas(): Observable<HttpResult<CfxGasInfo>>

    /**
     * getEthNonce and getNonce share res/{coin}/nonce. getEthNonce parses the body into
     * EthereumNonceChainIdInfo, while getNonce parses it into NonceBean.
     */
    @GET("res/{coin}/nonce")
    fun getEthNonce(@Path("coin") coin: String): Observable<HttpResult<EthereumNonceChainIdInfo>>

    @GET("res/{coin}/nonce")
    fun getNonce(@Path("coin") coin: String): Observable<HttpResult<NonceBean>>

    @GET("res/{coin}/wallets/balance")
    fun getTrxBalance(
        @Path("coin") coin: String,
    ): Observable<HttpResult<TrxBalance>>

    @GET("res/{coin}/wallets/balance")
    fun getXrpBalance(@Path("coin") coin: String): Observable<HttpResult<XRPBalance>>

    /**
     * Like getXrpBalance, this parses into XRPBalance. The difference is that this call names the
     * account explicitly through the addr query instead of sending no address.
     */
    @GET("res/{coin}/accountinfo")
    fun getXrpAccountInfo(
        @Path("coin") coin: String,
        @Query("addr") addr: String
    ): Observable<HttpResult<XRPBalance>>

    @GET("res/{coin}/wallets/account")
    fun getAccount(@Path("coin") coin: String): Observable<HttpResult<AccountData>>

    @GET("res/fee/rose")
    fun getRoseFee(): Observable<HttpResult<RoseFee>>

    /**
     * Inserts tokenAddr as a path segment after the coin. The suspend variant below builds exactly
     * the same URL.
     */
    @GET("res/{coin}/token/{tokenAddr}/wallets/balance")
    fun getEthTokenBalance(
        @Path("coin") coin: String,
        @Path("tokenAddr") tokenAddr: String,
    ): Observable<HttpResult<EthTokenBalanceInfo>>

    @GET("res/{coin}/token/{tokenAddr}/wallets/balance")
    suspend fun getEthTokenBalanceSuspend(
        @Path("coin") coin: String,
        @Path("tokenAddr") tokenAddr: String,
    ): ApiCall<EthTokenBalanceInfo>

    /**
     * getTrxTokenBalance, getTokenBalanceJson, getSlpTokenBalance and the two getEthTokenBalance
     * methods all share the res/{coin}/token/{id}/wallets/balance pattern. getTokenBalanceJson
     * alone returns raw JSON.
     */
    @GET("res/{coin}/token/{tokenId}/wallets/balance")
    fun getTrxTokenBalance(
        @Path("coin") coin: String,
        @Path("tokenId") tokenId: String,
    ): Observable<HttpResult<TrxTokenBalance>>

    @GET("res/{coin}/token/{tokenId}/wallets/balance")
    fun getTokenBalanceJson(
        @Path("coin") coin: String,
        @Path("tokenId") tokenId: String,
    ): Observable<HttpResult<JsonObject>>

    @GET
    fun getJsonByUrl(@Url url: String): Observable<HttpResult<JsonObject>>

    /**
     * The caller supplies the whole balance URL, so it controls the coin and any query string. The
     * optional header follows the same rule as in sendTransaction: it is omitted when null.
     */
    @GET
    fun balance(@Url url: String, @Header("X-BTC-Address-Type") btcAddressType: String? = null): Observable<HttpResult<JsonObject>>

    @GET
    fun getXtzAccount(@Url url: String): Observable<HttpResult<XTZAccount>>

    /**
     * Fetches statuses for all chains in one list of ChainStatusData2. getChainStatus below
     * instead asks for a single entry by type and uses ChainStatusData.
     */
    @GET("res/chain/status/list")
    fun getChainStatusList(
    ): Observable<HttpResult<List<ChainStatusData2>>>

    @GET("res/chain/status")
    fun getChainStatus(
        @Query("type") type: String
    ): Observable<HttpResult<ChainStatusData>>
    /**
     * Suspend form of getChainStatus, sending the same type query.
     */
    @GET("res/chain/status")
    suspend fun getChainStatusSuspend(
        @Query("type") type: String
    ): ApiCall<ChainStatusData>

    /**
     * Generic model for res/{coin}/wallets/balance. getTrxBalance, getXrpBalance, getOntBalance,
     * getPolkadotBalance and getXlmBalance request the same path but parse into chain-specific
     * types.
     */
    @GET("res/{coin}/wallets/balance")
    fun getBalance(
        @Path("coin") coin: String,
        @Header("X-BTC-Address-Type") btcAddressType: String? = null
    ): Observable<HttpResult<CoinBalance>>

    /**
     * getCkbFee reads this same res/fee/{coin} path into CKBFee. bitcoinFeesV2 uses the separate
     * res/{coin}/v2/fee path.
     */
    @GET("res/fee/{coin}")
    fun getBitcoinFees(
        @Path("coin") coin: String,
        @Header("X-BTC-Address-Type") btcAddressType: String? = null
    ): Observable<HttpResult<BitcoinFeesData>>

    @GET("res/fee/{coin}")
    fun getCkbFee(@Path("coin") coin: String): Observable<HttpResult<CKBFee>>

    /**
     * The result is always parsed into XLMAddressExist, whatever coin is passed. Other chains can
     * use this call only if their response fits that model.
     */
    @GET("res/{coin}/addrexist")
    fun checkAddressExist(
        @Path("coin") coin: String,
        @Query("addr") addr: String
    ): Observable<HttpResult<XLMAddressExist>>

    @GET("res/{coin}/gas")
    fun getXtzGas(
        @Path("coin") coin: String,
        ): Observable<HttpResult<XTZGas>>

    /**
     * xwid is non-null and is sent as the X-WID header. No other method here sends that header.
     */
    @GET("res/{coin}/wallets/usedaddressall")
    fun getAllUsedAddresses(
        @Header("X-WID") xwid: String,
        @Path("coin") coin: String,
    ): Observable<HttpResult<UsedAddress>>

    @GET("res/{coin}/v2/fee")
    fun bitcoinFeesV2(
        @Path("coin") coin: String,
        @Header("X-BTC-Address-Type") btcAddressType: String? = null
    ): Observable<HttpResult<BitcoinFeesV2>>

    /**
     * Suspend form of getEthGasV2, using the same path.
     */
    @GET("res/{coin}/v2/gas")
    suspend fun getEthGasV2Suspend(@Path("coin") coin: String): ApiCall<EthGasInfoV2>

    @GET
    fun getJson(@Url url: String): Observable<HttpResult<JsonObject>>

    /**
     * This call hits usedaddress with a limit query, whereas getAllUsedAddresses hits
     * usedaddressall with no limit. Both parse into UsedAddress.
     */
    @GET("res/{coin}/wallets/usedaddress")
    fun getUsedAddresses(
        @Path("coin") coin: String,
        @Query("limit") limit: Int
    ): Observable<HttpResult<UsedAddress>>

    /**
     * getUtxos and getCoinUtxos request the same path into the same model. Only getUtxos can add
     * the X-BTC-Address-Type header.
     */
    @GET("res/{coin}/wallets/utxos")
    fun getUtxos(
        @Path("coin") coin: String,
        @Header("X-BTC-Address-Type") btcAddressType: String? = null
    ): Observable<HttpResult<List<UTXOItem>>>

    @GET("res/{coin}/wallets/utxos")
    fun getCoinUtxos(
        @Path("coin") coin: String
    ): Observable<HttpResult<List<UTXOItem>>>

    @GET("res/fee/mina")
    fun getMinaFee(): Observable<HttpResult<MinaFee>>

    @GET("res/mina/wallets/account")
    fun minaAccount(
        @Query("account") from: String = ""
    ): Observable<HttpResult<MinaAccount>>

    /**
     * Ergo chain arguments live under wallets/chainargs, not under the plain chainargs path that
     * the other chains use here.
     */
    @GET("res/erg/wallets/chainargs")
    fun getErgoChainArgs(): Observable<HttpResult<ErgoChainArgs>>

    @GET("res/erg/wallets/utxos")
    fun getErgoUtxos(): Observable<HttpResult<List<ErgoUtxo>>>

    @GET("res/kda/nonce")
    fun getKdaNonce(): Observable<HttpResult<KDAArgs>>

    /**
     * Both chain indexes are sent as decimal query values.
     */
    @GET("res/kda/v2/gas")
    fun getKdaGasV2(
        @Query("from_chain") fromChain: Int, @Query("to_chain") toChain: Int
    ): Observable<HttpResult<KDAGasInfo>>

    @GET("res/kda/wallets/balance")
    fun getKdaBalance(): Observable<HttpResult<KDATotalBalance>>

    /**
     * from, to and value are passed through as raw strings, so any amount formatting must happen
     * before this call.
     */
    @GET("res/rose/txconfirm")
    fun getRoseUnsignedTx(
        @Query("from") from: String,
        @Query("to") to: String,
        @Query("value") value: String
    ): Observable<HttpResult<RoseUnsignTx>>

    @GET("res/{coin}/wallets/cells")
    fun getCells(@Path("coin") coin: String): Observable<HttpResult<List<Cell>>>

    @GET("res/algo/gasprice")
    fun getAlgoGasPrice(): Observable<HttpResult<AlgoArgs>>

    @GET("res/zil/nonce")
    fun getZilNonce(): Observable<HttpResult<JsonObject>>

    @GET("res/zil/gasprice")
    fun getZilGasPrice(): Observable<HttpResult<JsonObject>>

    @GET("res/{coin}/wallets/address")
    fun getAddressDetail(
        @Path("coin") coin: String
    ): Observable<HttpResult<AddressDetailData>>

    @GET("res/address/check")
    fun checkAddress(
        @Query("type") type: String, @Query("address") address: String
    ): Observable<HttpResult<CheckAddress>>

    /**
     * Posts a JsonObject built by the caller to res/{coin}/step and returns raw JSON. Nothing in
     * the signature fixes the shape of either side.
     */
    @POST("res/{coin}/step")
    fun postStep(@Path("coin") coin: String, @Body jsonObject: JsonObject): Observable<HttpResult<JsonObject>>

    /**
     * All four strings are non-null, so callers must supply a value even when a memo or token does
     * not apply. Each one becomes a query parameter, with sendAmount sent as value and tokenId
     * sent as token_id.
     */
    @GET("res/{coin}/gas/estimate")
    fun estimateFee(
        @Path("coin") coin: String,
        @Query("type") type: String,
        @Query("memo") memo: String,
        @Query("value") sendAmount: String,
        @Query("token_id") tokenId: String
    ): Observable<HttpResult<GasInfo>>

    @GET("res/{coin}/wallets/balance")
    fun getXlmBalance(
        @Path("coin") coin: String
    ): Observable<HttpResult<XLMBalance>>

    /**
     * Unlike the {coin} balance calls, the VET balance uses a fixed path.
     */
    @GET("res/vet/wallets/balance")
    fun getVetBalance(
    ): Observable<HttpResult<VetBalance>>

    @GET("res/{coin}/block")
    fun getXlmBlock(
        @Path("coin") coin: String
    ): Observable<HttpResult<XLMBlock>>

    /**
     * getVetGas and getVetTokenGas both parse into VetArgs, but they request different paths.
     */
    @GET("res/vet/gas")
    fun getVetGas(): Observable<HttpResult<VetArgs>>

    @GET("res/near/account")
    fun getNearAccount(): Observable<HttpResult<NearAccount>>

    @GET("res/near/wallets/balance")
    fun getNearBalance(): Observable<HttpResult<NearBalance>>

    @GET("res/near/nonce")
    fun getNearNonce(): Observable<HttpResult<NearArgs>>

    /**
     * type defaults to transfer, so callers only need to pass it for another kind of NEAR
     * operation.
     */
    @GET("res/near/gas")
    fun nearGas(
        @Query("type") type: String = "transfer"
    ): Observable<HttpResult<NearGas>>

    /**
     * The leading slash resolves this path from the host root, while sendTransaction's path is
     * relative. If the base URL has a path prefix, the two therefore reach different locations.
     */
    @POST("/res/{coin}/contract/transactions")
    fun sendContractTransaction(
        @Path("coin") coin: String,
        @Body body: ContractTransactionsBody
    ): Observable<HttpResult<SendTxResponse>>

    /**
     * sendSuiTransaction, getSuiChainArgs and getSuiCoins use absolute paths, whereas
     * estimateSuiGas below is relative to the base URL.
     */
    @POST("/res/sui/transactions")
    fun sendSuiTransaction(@Body body: SuiTransactionBody): Observable<HttpResult<SendTxResponse>>

    @GET("/res/sui/chainargs")
    fun getSuiChainArgs(): Observable<HttpResult<SuiArgs>>

    /**
     * The contract query decides which coin objects are listed. The result is a plain list.
     */
    @GET("/res/sui/coinobject/list")
    fun getSuiCoins(@Query("contract") contract: String): Observable<HttpResult<List<CoinOfSuiBean>>>

    @POST("res/sui/gas/estimate")
    fun estimateSuiGas(@Body body: SuiEstimateBody): Observable<HttpResult<SuiEstimate>>

    @GET("res/cfx/wallets/balance")
    fun getCfxBalance(): Observable<HttpResult<CfxBalance>>

    @GET("res/cfx/nonce")
    fun getCfxNonce(): Observable<HttpResult<CfxArgs>>

    /**
     * Posts a JsonObject carrying the PSBT and returns the decoded form as raw JSON.
     */
    @POST("/res/btc/psbt/decode")
    fun decodePsbt(@Body psbt: JsonObject): Observable<HttpResult<JsonObject>>

    @GET("/res/dapp/rpc/special")
    fun getDappRpcUrls(): Observable<HttpResult<List<DAppRpcUrlItem>>>

    /**
     * Posts a JsonObject built by the caller and receives a list of TokenItem.
     */
    @POST("/res/token/sync")
    fun syncTokens(@Body jsonObject: JsonObject): Observable<HttpResult<List<TokenItem>>>

    /** The coin's UTXOs with their SLP token values. */
    @GET("res/{coin}/wallets/utxos")
    fun getBchUtxos(
        @Path("coin") coin: String
    ): Observable<HttpResult<MutableList<com.dallavan.wallet.model.response.wallet.UTXOItem>>>

    /**
     * The return type is written by full name because no SLP model is imported.
     */
    @GET("res/{coin}/token/{tokenId}/wallets/balance")
    fun getSlpTokenBalance(
        @Path("coin") coin: String,
        @Path("tokenId") tokenId: String
    ): Observable<HttpResult<com.dallavan.wallet.model.response.token.slp.SLPTokenBalance>>

    /**
     * The wallet.UTXOItem model is named in full because the imported UTXOItem is the utxo
     * package's class. The result type matches that of getBchUtxos.
     */
    @GET("res/{coin}/token/{tokenId}/wallets/utxos")
    fun getSlpUtxos(
        @Path("coin") coin: String,
        @Path("tokenId") tokenId: String
    ): Observable<HttpResult<MutableList<com.dallavan.wallet.model.response.wallet.UTXOItem>>>
}
