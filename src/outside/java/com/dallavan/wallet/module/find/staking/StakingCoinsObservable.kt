package com.dallavan.wallet.module.find.staking

import com.google.gson.reflect.TypeToken
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.model.response.staking.StakingCoin
import com.walletconnect.on6
import io.reactivex.Observable
import com.walletconnect.sf4
import com.walletconnect.vr2
import java.lang.reflect.Type

/**
 * Loads the staking coin list; getType supplies the full generic type so the nested
 * List<StakingCoin> keeps its element type when parsed.
 */
class StakingCoinsObservable : sf4<HttpResult<List<StakingCoin>>>() {
    override fun createCall(): Observable<HttpResult<List<StakingCoin>>> {
        return vr2.c(on6::class.java)
            .g()
    }

    override fun getType(): Type {
        return StakingCoinsTypeToken().type
    }

    /**
     * A subclass keeps the generic arguments that erasure would otherwise drop.
     */
    class StakingCoinsTypeToken : TypeToken<HttpResult<List<StakingCoin>>>()
}
