package com.dallavan.wallet.mode.response.dex.trade;

/**
 * 交易
 */
public class BancorDealData {

}
