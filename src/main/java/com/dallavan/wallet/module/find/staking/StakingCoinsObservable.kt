/*
 * Describes the staking-coin list request for NetworkBoundResource: createCall calls
 * NodeApi.stakingCoins(), and getType supplies the full generic response type.
 */
package com.dallavan.wallet.module.find.staking

import com.google.gson.reflect.TypeToken
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.model.response.staking.StakingCoin
import io.reactivex.Observable
import com.walletconnect.NodeApi
import com.walletconnect.NetworkBoundResource
import com.walletconnect.ServiceLocator
import java.lang.reflect.Type

class StakingCoinsObservable : NetworkBoundResource<HttpResult<List<StakingCoin>>>() {
    override fun createCall(): Observable<HttpResult<List<StakingCoin>>> {
        return ServiceLocator.createService(NodeApi::class.java)
            .stakingCoins()
    }

    override fun getType(): Type {
        return StakingCoinsTypeToken().type
    }

    /**
     * Subclassing TypeToken keeps HttpResult<List<StakingCoin>> available at runtime, which a
     * plain class literal would erase.
     */
    class StakingCoinsTypeToken : TypeToken<HttpResult<List<StakingCoin>>>()
}
