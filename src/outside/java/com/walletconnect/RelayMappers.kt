/*
 * Converts relay transport DTOs and internal relay events into RelayModels types. Each function is
 * a one-step field copy. The nested ones compose: a subscription request maps its params, which in
 * turn map their data.
 */
package com.walletconnect

import com.walletconnect.foundation.network.model.RelayDTO

/**
 * The result type is the bare Acknowledgement, not a RelayModels type like the other
 * acknowledgements.
 */
internal fun RelayDTO.BatchSubscribe.Result.Acknowledgement.toBatchSubscribeAck(): Acknowledgement = Acknowledgement(id, jsonrpc, result)

internal fun RelayDTO.Publish.Result.Acknowledgement.toPublishAck(): RelayModels.PublishAck = RelayModels.PublishAck(id, jsonrpc, result)

/**
 * Only the id inside result is carried over, not the whole result object.
 */
internal fun RelayDTO.Subscribe.Result.Acknowledgement.toSubscribeAck(): RelayModels.SubscribeAck = RelayModels.SubscribeAck(id, jsonrpc, result.id)

/**
 * The topic wrapper is unwrapped to its value.
 */
internal fun RelayDTO.Subscription.Request.Params.SubscriptionData.toSubscriptionData(): RelayModels.SubscriptionData = RelayModels.SubscriptionData(topic.value, message, publishedAt, tag)

/**
 * The params id is unwrapped through its long property.
 */
internal fun RelayDTO.Subscription.Request.Params.toSubscriptionParams(): RelayModels.SubscriptionParams = RelayModels.SubscriptionParams(id.long, data.toSubscriptionData())

internal fun RelayDTO.Subscription.Request.toSubscriptionRequest(): RelayModels.SubscriptionRequest = RelayModels.SubscriptionRequest(id, jsonrpc, method, params.toSubscriptionParams())

internal fun RelayDTO.Unsubscribe.Result.Acknowledgement.toUnsubscribeAck(): RelayModels.UnsubscribeAck = RelayModels.UnsubscribeAck(id, jsonrpc, result)

/**
 * Err and Ok each keep only the id, and the exhaustive when means a new SubscriptionEvent subtype
 * fails to compile until it is mapped here.
 */
internal fun SubscriptionEvent.toSubscriptionEvent(): RelayModels.SubscriptionEventData = when(this) {
    is SubscriptionEvent.Err -> RelayModels.SubscriptionEventData.Err(id)
    is SubscriptionEvent.Ok -> RelayModels.SubscriptionEventData.Ok(id)
}

internal fun ErrorInfo.toErrorInfo(): RelayModels.ErrorData =
    RelayModels.ErrorData(code, message)

/**
 * throwable must be an ErrorInfo for toErrorInfo to apply, so Error and PublishError become
 * code-and-message pairs.
 */
internal fun RelayEvent.Event.toRelayEvent(): RelayModels.RelayEventData = when(this) {

    is RelayEvent.Event.Data -> RelayModels.RelayEventData.Data(topic)
    is RelayEvent.Event.Error -> RelayModels.RelayEventData.Error(throwable.toErrorInfo())
    is RelayEvent.Event.Other -> RelayModels.RelayEventData.Other(topic)
    is RelayEvent.Event.PublishError -> RelayModels.RelayEventData.PublishError(throwable.toErrorInfo())
    is RelayEvent.Event.Subscription -> RelayModels.RelayEventData.Subscription(ack.toSubscriptionEvent())
}
