/*
 * Declares the Retrofit endpoints of the wallet backend, grouped by chain: accounts, balances,
 * fees and gas, tokens, transaction lists and details, broadcasting, and trade pairs. Each method
 * returns an RxJava Observable of an HttpResult around a Gson model, so the request is made only
 * when the Observable is subscribed to. Paths have no leading slash, so Retrofit resolves them
 * against the path of the base URL. Many methods share one path and differ only in which model the
 * reply is parsed into, or in whether they send an X-WID header, so a caller chooses the overload
 * whose model fits the coin.
 */
package com.dallavan.wallet.api;

import com.dallavan.wallet.base.http.HttpResult;
import com.dallavan.wallet.mode.response.dex.searcch.SearchData;
import com.dallavan.wallet.mode.response.transfer.MemoBalance;
import com.dallavan.wallet.mode.response.transfer.address.AddressDetail;
import com.dallavan.wallet.mode.response.transfer.address.LinkAddressData;
import com.dallavan.wallet.model.body.transaction.SignedTxBody;
import com.dallavan.wallet.model.body.wallet.GetWidBody;
import com.dallavan.wallet.model.response.Balance;
import com.dallavan.wallet.model.response.bsc.BSCBalance;
import com.dallavan.wallet.model.response.bsc.BSCGasInfo;
import com.dallavan.wallet.model.response.bsc.BSCNonce;
import com.dallavan.wallet.model.response.bsc.BSCTokenBalance;
import com.dallavan.wallet.model.response.bsc.BSCTokenGasLimit;
import com.dallavan.wallet.model.response.dex.pair.TradePair;
import com.dallavan.wallet.model.response.proposal.Vote;
import com.dallavan.wallet.model.response.rate.CurrencyItem;
import com.dallavan.wallet.model.response.staking.transactions.TransactionItem;
import com.dallavan.wallet.model.response.token.TokenBalance;
import com.dallavan.wallet.model.response.token.slp.SLPTokenBalance;
import com.dallavan.wallet.model.response.transaction.BaseTransactionsData;
import com.dallavan.wallet.model.response.transaction.EthTokenTransactionDetailData;
import com.dallavan.wallet.model.response.transaction.EthTransactionData;
import com.dallavan.wallet.model.response.transaction.SendTxResponse;
import com.dallavan.wallet.model.response.transaction.TransactionData;
import com.dallavan.wallet.model.response.transaction.TransactionDetailData;
import com.dallavan.wallet.model.response.transfer.AccountData;
import com.dallavan.wallet.model.response.transfer.BitcoinFeesData;
import com.dallavan.wallet.model.response.transfer.CoinBalance;
import com.dallavan.wallet.model.response.transfer.GasPriceData;
import com.dallavan.wallet.model.response.transfer.atom.GasInfo;
import com.dallavan.wallet.model.response.trx.TrxBalance;
import com.dallavan.wallet.model.response.trx.TrxBlock;
import com.dallavan.wallet.model.response.trx.TrxChainArgs;
import com.dallavan.wallet.model.response.trx.TrxTokenBalance;
import com.dallavan.wallet.model.response.trx.TrxTransactionsItemData;
import com.dallavan.wallet.model.response.utxo.UTXOItem;
import com.dallavan.wallet.model.response.wallet.AddressDetailData;
import com.dallavan.wallet.model.response.wallet.FeesData;
import com.dallavan.wallet.model.response.wallet.WidData;
import com.dallavan.wallet.model.response.wallet.coinmanage.EthTokenBalanceInfo;
import com.dallavan.wallet.model.response.wallet.coinmanage.EthTokenGasAmountInfo;
import com.dallavan.wallet.model.response.wallet.coinmanage.EthTransactionResultInfo;
import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItem;
import com.dallavan.wallet.model.response.wallet.manage.WalletBalance;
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
 * The wallet backend's per-chain account, fee, token and transaction endpoints that the older screens call.
 */
public interface WalletApi {

    /**
     * GETs one staking transaction, with coin, the validator address vaddr and txId all filled
     * into the path; Retrofit refuses a null path value before any request is made, so all three
     * must be set.
     */
    @GET("res/{coin}/stake/validator/{vaddr}/transactions/{txId}")
    Observable<HttpResult<TransactionItem>> a(@Header("X-WID") String xwid, @Path("coin") String coin, @Path("vaddr") String vaddr, @Path("txId") String txid);

    /**
     * Posts a prebuilt JSON body to the coin's transactions path and parses the reply as
     * EthTransactionResultInfo; the overload below posts to the same path with a SignedTxBody and
     * an X-WID header instead.
     */
    @POST("res/{coin}/transactions")
    Observable<HttpResult<EthTransactionResultInfo>> broadcast(@Body JsonObject body, @Header("Accept-Language") String language, @Path("coin") String coin);

    @POST("res/{coin}/transactions")
    Observable<HttpResult<SendTxResponse>> broadcast(@Header("X-WID") String xwid, @Path("coin") String coin, @Body SignedTxBody body);

    /**
     * Sends no address or amount: the check carries only the coin in the path and the
     * Accept-Language header.
     */
    @GET("res/{coin}/transfer/check")
    Observable<HttpResult<EthTokenGasAmountInfo>> checkTransfer(@Header("Accept-Language") String language, @Path("coin") String coin);

    /**
     * The address goes out as the addr query, and the boolean comes back inside HttpResult.
     */
    @GET("res/trx/addrexist")
    Observable<HttpResult<Boolean>> checkTrxAddressExist(@Query("addr") String addr);

    /**
     * All five estimateGas overloads hit res/{coin}/gas/estimate and differ in method, query names
     * and reply type. Retrofit leaves out a query whose value is null, so a null
     * validator_dst_address is simply missing from the URL.
     */
    @GET("res/{coin}/gas/estimate")
    Observable<HttpResult<GasPriceData>> estimateGas(@Path("coin") String coin, @Header("X-WID") String xwid, @Query("type") String type, @Query("validator_address") String validatorAddress, @Query("validator_dst_address") String validatorDstAddress, @Query("value") String value);

    /**
     * The only estimateGas that POSTs, so its fields travel in the JSON body rather than in the
     * query string.
     */
    @POST("res/{coin}/gas/estimate")
    Observable<HttpResult<EthTokenGasAmountInfo>> estimateGas(@Body JsonObject body, @Header("Accept-Language") String language, @Path("coin") String coin);

    @GET("res/{coin}/gas/estimate")
    Observable<HttpResult<GasInfo>> estimateGas(@Path("coin") String coin, @Query("type") String type, @Query("memo") String memo, @Query("value") String value);

    @GET("res/{coin}/gas/estimate")
    Observable<HttpResult<GasInfo>> estimateGas(@Path("coin") String coin, @Query("type") String type, @Query("address") String address, @Query("memo") String memo, @Query("value") String value);

    /**
     * token_id is added to the address, memo and value queries; with tokenId null the URL matches
     * the overload above, which differs only by sending no X-WID header.
     */
    @GET("res/{coin}/gas/estimate")
    Observable<HttpResult<GasPriceData>> estimateGas(@Path("coin") String coin, @Header("X-WID") String xwid, @Query("type") String type, @Query("address") String address, @Query("memo") String memo, @Query("value") String value, @Query("token_id") String tokenId);

    /**
     * getAccount, getAccountData and getAccountInfo all GET this path and parse AccountData; the
     * one-argument forms send no X-WID header.
     */
    @GET("res/{coin}/wallets/account")
    Observable<HttpResult<AccountData>> getAccount(@Path("coin") String coin);

    @GET("res/{coin}/wallets/account")
    Observable<HttpResult<AccountData>> getAccount(@Path("coin") String coin, @Header("X-WID") String xwid);

    @GET("res/{coin}/wallets/account")
    Observable<HttpResult<AccountData>> getAccountData(@Path("coin") String coin);

    @GET("res/{coin}/wallets/account")
    Observable<HttpResult<AccountData>> getAccountData(@Path("coin") String coin, @Header("X-WID") String xwid);

    @GET("res/{coin}/wallets/account")
    Observable<HttpResult<AccountData>> getAccountInfo(@Path("coin") String coin);

    /**
     * With no addr query the reply parses as AddressDetailData; the overload below adds an addr
     * query and parses AddressDetail instead.
     */
    @GET("res/{coin}/wallets/address")
    Observable<HttpResult<AddressDetailData>> getAddressDetail(@Path("coin") String coin);

    @GET("res/{coin}/wallets/address")
    Observable<HttpResult<AddressDetail>> getAddressDetail(@Path("coin") String coin, @Query("addr") String addr);

    /**
     * getBalance, getCoinBalance, getMemoBalance and getTrxBalance all read
     * res/{coin}/wallets/balance; only the model the reply is parsed into and the optional X-WID
     * header differ.
     */
    @GET("res/{coin}/wallets/balance")
    Observable<HttpResult<CoinBalance>> getBalance(@Path("coin") String coin);

    @GET("res/{coin}/wallets/balance")
    Observable<HttpResult<Balance>> getBalance(@Header("X-WID") String xwid, @Path("coin") String coin);

    /**
     * The bsc calls fix the coin in the path, so none of them takes a coin, and none sends an
     * X-WID header.
     */
    @GET("res/bsc/wallets/balance")
    Observable<HttpResult<BSCBalance>> getBscBalance();

    @GET("res/bsc/gas")
    Observable<HttpResult<BSCGasInfo>> getBscGasInfo();

    @GET("res/bsc/nonce")
    Observable<HttpResult<BSCNonce>> getBscNonce();

    @GET("res/bsc/token/{contract}/wallets/balance")
    Observable<HttpResult<BSCTokenBalance>> getBscTokenBalance(@Path("contract") String contract);

    /**
     * Unlike the GET gas endpoints, the token gas limit is requested with a POSTed JSON body.
     */
    @POST("res/bsc/gas/estimate")
    Observable<HttpResult<BSCTokenGasLimit>> getBscTokenGasLimit(@Body JsonObject body);

    @GET("res/{coin}/wallets/balance")
    Observable<HttpResult<CoinBalance>> getCoinBalance(@Path("coin") String coin);

    /**
     * The currency fills the path and the String array is sent as the request body; Retrofit
     * refuses a null body before sending.
     */
    @POST("res/exchange/{currency}")
    Observable<HttpResult<List<CurrencyItem>>> getCurrencyRates(@Path("currency") String currency, @Body String[] body);

    @GET("res/eth/wallets/balance")
    Observable<HttpResult<CoinBalance>> getEthBalance(@Header("Accept-Language") String language, @Query("symbol") String symbol);

    /**
     * The address is a query and the contract a path segment, so a null address is dropped from
     * the URL while a null contract fails the call.
     */
    @GET("res/eth/token/{contract}/wallets/balance")
    Observable<HttpResult<EthTokenBalanceInfo>> getEthTokenBalance(@Query("address") String address, @Header("X-WID") String xwid, @Path("contract") String contract);

    /**
     * Despite the token in its name, this GETs the coin-level transaction path, the same request
     * as getTransactionDetail(xwid, coin, txid) and getTransactionStatus.
     */
    @GET("res/{coin}/wallets/transactions/{txId}")
    Observable<HttpResult<TransactionDetailData>> getEthTokenStatus(@Header("X-WID") String xwid, @Path("txId") String txid, @Path("coin") String coin);

    @GET("res/eth/token/wallets/transactions/{msgId}")
    Observable<HttpResult<EthTokenTransactionDetailData>> getEthTokenTransactionDetail(@Header("X-WID") String xwid, @Path("msgId") String msgid);

    /**
     * io, page and limit are ints, so they are sent on every call, zero included; type is a String
     * and is omitted when null.
     */
    @GET("res/{coin}/wallets/transactions")
    Observable<HttpResult<EthTransactionData>> getEthTransactions(@Header("X-WID") String xwid, @Path("coin") String coin, @Query("type") String type, @Query("io") int io, @Query("page") int page, @Query("limit") int limit);

    /**
     * getFees and the one-argument getFeesData make the same request; the two-argument getFeesData
     * adds X-WID and parses FeesData instead of BitcoinFeesData.
     */
    @GET("res/fee/{coin}")
    Observable<HttpResult<BitcoinFeesData>> getFees(@Path("coin") String coin);

    @GET("res/fee/{coin}")
    Observable<HttpResult<BitcoinFeesData>> getFeesData(@Path("coin") String coin);

    @GET("res/fee/{coin}")
    Observable<HttpResult<FeesData>> getFeesData(@Header("X-WID") String xwid, @Path("coin") String coin);

    @GET("res/{coin}/gas")
    Observable<HttpResult<GasInfo>> getGasInfo(@Path("coin") String coin);

    /**
     * Reads res/{coin}/gasprice, a different path from the gas/estimate calls, with type, memo and
     * value as queries.
     */
    @GET("res/{coin}/gasprice")
    Observable<HttpResult<GasPriceData>> getGasPrice(@Path("coin") String coin, @Header("X-WID") String xwid, @Query("type") String type, @Query("memo") String memo, @Query("value") String value);

    @GET("res/{coin}/pairs/hot")
    Observable<HttpResult<List<TradePair>>> getHotPairs(@Path("coin") String coin);

    @GET("res/exchange/units")
    Observable<HttpResult<List<String>>> getLegalUnits();

    @GET("res/{coin}/alias/link")
    Observable<HttpResult<LinkAddressData>> getLinkAddress(@Path("coin") String coin, @Query("addr") String addr);

    @GET("res/{coin}/wallets/balance")
    Observable<HttpResult<MemoBalance>> getMemoBalance(@Path("coin") String coin);

    /**
     * getMemoTransaction, getTransactionByMsgId, getTransactionDetail(xwid, msgid) and
     * getTransactionDetailByMsgId all GET res/wallets/transactions/{msgId}, with no coin in the
     * path, and parse TransactionDetailData.
     */
    @GET("res/wallets/transactions/{msgId}")
    Observable<HttpResult<TransactionDetailData>> getMemoTransaction(@Header("X-WID") String xwid, @Path("msgId") String msgid);

    /**
     * Four methods read res/{coin}/token/{tokenId}/wallets/balance into three models
     * (SLPTokenBalance, TokenBalance, TrxTokenBalance); only this one and getTokenBalance(xwid,
     * coin, tokenid) send X-WID.
     */
    @GET("res/{coin}/token/{tokenId}/wallets/balance")
    Observable<HttpResult<SLPTokenBalance>> getSlpTokenBalance(@Path("coin") String coin, @Path("tokenId") String tokenid, @Header("X-WID") String xwid);

    /**
     * getSlpTokenTransactions and getTokenTransactionList send the same request and parse
     * TransactionData; getTokenTransactions also sends type and parses EthTransactionData.
     */
    @GET("res/{coin}/token/{tokenId}/wallets/transactions")
    Observable<HttpResult<TransactionData>> getSlpTokenTransactions(@Header("X-WID") String xwid, @Path("coin") String coin, @Path("tokenId") String tokenid, @Query("io") int io, @Query("page") int page, @Query("limit") int limit);

    @GET("res/{coin}/token/{tokenId}/wallets/balance")
    Observable<HttpResult<SLPTokenBalance>> getTokenBalance(@Path("coin") String coin, @Path("tokenId") String tokenid);

    @GET("res/{coin}/token/{tokenId}/wallets/balance")
    Observable<HttpResult<TokenBalance>> getTokenBalance(@Header("X-WID") String xwid, @Path("coin") String coin, @Path("tokenId") String tokenid);

    /**
     * Has no coin in the path: it reads res/tokens, the same root that toggleToken posts to at
     * res/tokens/toggle.
     */
    @GET("res/tokens")
    Observable<HttpResult<List<TokenItem>>> getTokenList();

    /**
     * getTokenTransactionDetail, getTransactionByTxId and getTransactionDetailByTxId share this
     * path; the first parses TrxTransactionsItemData, the other two TransactionDetailData.
     */
    @GET("res/{coin}/token/{tokenId}/wallets/transactions/{txId}")
    Observable<HttpResult<TrxTransactionsItemData>> getTokenTransactionDetail(@Header("X-WID") String xwid, @Path("coin") String coin, @Path("tokenId") String tokenid, @Path("txId") String txid);

    @GET("res/{coin}/token/{tokenId}/wallets/transactions")
    Observable<HttpResult<TransactionData>> getTokenTransactionList(@Header("X-WID") String xwid, @Path("coin") String coin, @Path("tokenId") String tokenid, @Query("io") int io, @Query("page") int page, @Query("limit") int limit);

    @GET("res/{coin}/token/{tokenId}/wallets/transactions")
    Observable<HttpResult<EthTransactionData>> getTokenTransactions(@Header("X-WID") String xwid, @Path("coin") String coin, @Path("tokenId") String tokenid, @Query("io") int io, @Query("type") String type, @Query("page") int page, @Query("limit") int limit);

    /**
     * Token UTXOs come from the token path, while getUtxos reads the coin's own
     * res/{coin}/wallets/utxos.
     */
    @GET("res/{coin}/token/{tokenId}/wallets/utxos")
    Observable<HttpResult<List<UTXOItem>>> getTokenUtxos(@Path("coin") String coin, @Path("tokenId") String tokenid);

    @GET("res/wallets/transactions/{msgId}")
    Observable<HttpResult<TransactionDetailData>> getTransactionByMsgId(@Header("X-WID") String xwid, @Path("msgId") String msgid);

    @GET("res/{coin}/token/{tokenId}/wallets/transactions/{txId}")
    Observable<HttpResult<TransactionDetailData>> getTransactionByTxId(@Header("X-WID") String xwid, @Path("coin") String coin, @Path("tokenId") String tokenid, @Path("txId") String txid);

    @GET("res/wallets/transactions/{msgId}")
    Observable<HttpResult<TransactionDetailData>> getTransactionDetail(@Header("X-WID") String xwid, @Path("msgId") String msgid);

    @GET("res/{coin}/wallets/transactions/{txId}")
    Observable<HttpResult<TransactionDetailData>> getTransactionDetail(@Header("X-WID") String xwid, @Path("coin") String coin, @Path("txId") String txid);

    @GET("res/wallets/transactions/{msgId}")
    Observable<HttpResult<TransactionDetailData>> getTransactionDetailByMsgId(@Header("X-WID") String xwid, @Path("msgId") String msgid);

    @GET("res/{coin}/token/{tokenId}/wallets/transactions/{txId}")
    Observable<HttpResult<TransactionDetailData>> getTransactionDetailByTxId(@Header("X-WID") String xwid, @Path("coin") String coin, @Path("tokenId") String tokenid, @Path("txId") String txid);

    /**
     * Pages through a coin's transactions; getTransactions sends the same queries but parses the
     * items as TrxTransactionsItemData inside BaseTransactionsData.
     */
    @GET("res/{coin}/wallets/transactions")
    Observable<HttpResult<TransactionData>> getTransactionList(@Header("X-WID") String xwid, @Path("coin") String coin, @Query("io") int io, @Query("page") int page, @Query("limit") int limit);

    @GET("res/{coin}/wallets/transactions/{txId}")
    Observable<HttpResult<TransactionDetailData>> getTransactionStatus(@Header("X-WID") String xwid, @Path("coin") String coin, @Path("txId") String txid);

    @GET("res/{coin}/wallets/transactions")
    Observable<HttpResult<BaseTransactionsData<TrxTransactionsItemData>>> getTransactions(@Header("X-WID") String xwid, @Path("coin") String coin, @Query("io") int io, @Query("page") int page, @Query("limit") int limit);

    /**
     * Adds an address query to the getTransactions request; with a null address the two become the
     * same request.
     */
    @GET("res/{coin}/wallets/transactions")
    Observable<HttpResult<BaseTransactionsData<TrxTransactionsItemData>>> getTransactionsByAddress(@Header("X-WID") String xwid, @Path("coin") String coin, @Query("address") String address, @Query("io") int io, @Query("page") int page, @Query("limit") int limit);

    @GET("res/{coin}/wallets/balance")
    Observable<HttpResult<TrxBalance>> getTrxBalance(@Path("coin") String coin);

    @GET("res/{coin}/wallets/balance")
    Observable<HttpResult<TrxBalance>> getTrxBalance(@Header("X-WID") String xwid, @Path("coin") String coin);

    /**
     * getTrxBlock and getTrxChainArgs take no arguments and send no X-WID header.
     */
    @GET("res/trx/block")
    Observable<HttpResult<TrxBlock>> getTrxBlock();

    @GET("res/trx/chainargs")
    Observable<HttpResult<TrxChainArgs>> getTrxChainArgs();

    @GET("res/{coin}/token/{tokenId}/wallets/balance")
    Observable<HttpResult<TrxTokenBalance>> getTrxTokenBalance(@Path("coin") String coin, @Path("tokenId") String tokenid);

    @GET("res/{coin}/wallets/utxos")
    Observable<HttpResult<List<UTXOItem>>> getUtxos(@Path("coin") String coin);

    @GET("res/proposals/votes/{id}")
    Observable<HttpResult<Vote>> getVoteDetail(@Path("id") String id);

    /**
     * The one v2 path here: the currency fills the path and the String array is the body, with the
     * arguments in the reverse order of getCurrencyRates.
     */
    @POST("res/v2/management/balances/{currency}")
    Observable<HttpResult<List<WalletBalance>>> getWalletBalances(@Body String[] body, @Path("currency") String currency);

    /**
     * Three methods POST to res/wallets/wid and parse WidData.Wid: this one with a GetWidBody, the
     * other two with query parameters and no body.
     */
    @POST("res/wallets/wid")
    Observable<HttpResult<WidData.Wid>> getWid(@Body GetWidBody body);

    @POST("res/wallets/wid")
    Observable<HttpResult<WidData.Wid>> getWid(@Query("app_id") String appId, @Query("secret") String secret);

    @POST("res/wallets/wid")
    Observable<HttpResult<WidData.Wid>> getWidByAccount(@Query("params") String params, @Query("account") String account);

    @GET("res/{coin}/gas/estimate")
    Observable<HttpResult<GasInfo>> postTransaction(@Path("coin") String coin, @Query("type") String type, @Query("address") String address, @Query("memo") String memo, @Query("value") String value);

    /**
     * Searches pairs by key, paged with int page and limit like the transaction lists.
     */
    @GET("res/{coin}/pairs/search")
    Observable<HttpResult<SearchData>> searchPairs(@Path("coin") String coin, @Query("key") String key, @Query("page") int page, @Query("limit") int limit);

    /**
     * sendTransaction, sendTx and the SignedTxBody form of broadcast make the same request: POST
     * res/{coin}/transactions with X-WID and the signed body, parsed as SendTxResponse.
     */
    @POST("res/{coin}/transactions")
    Observable<HttpResult<SendTxResponse>> sendTransaction(@Header("X-WID") String xwid, @Path("coin") String coin, @Body SignedTxBody body);

    @POST("res/{coin}/transactions")
    Observable<HttpResult<SendTxResponse>> sendTx(@Header("X-WID") String xwid, @Path("coin") String coin, @Body SignedTxBody body);

    /**
     * Posts a JSON body and hands back the reply as a raw JsonObject rather than a model class.
     */
    @POST("res/tokens/toggle")
    Observable<HttpResult<JsonObject>> toggleToken(@Body JsonObject body);
}
