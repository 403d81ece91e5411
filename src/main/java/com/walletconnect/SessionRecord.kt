/*
 * Holds one stored session: its topic, expiry, relay settings, participants, acknowledgement flag,
 * pairing topic and optional properties. Equality and hashing are written out field by field over
 * all eleven properties, and they agree with each other. `toString` gives a labelled multi-line
 * dump.
 */
package com.walletconnect

data class SessionRecord(
    val id: Long,
    val topic: String,
    val expiry: Long,
    val relayProtocol: String,
    val relayData: String?,
    val controllerKey: String?,
    val selfParticipant: String,
    val peerParticipant: String?,
    val isAcknowledged: Boolean,
    val pairingTopic: String,
    val properties: Map<String, String>?
){
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SessionRecord) return false

        if (id != other.id) return false
        if (topic != other.topic) return false
        if (expiry != other.expiry) return false
        if (relayProtocol != other.relayProtocol) return false
        if (relayData != other.relayData) return false
        if (controllerKey != other.controllerKey) return false
        if (selfParticipant != other.selfParticipant) return false
        if (peerParticipant != other.peerParticipant) return false
        if (isAcknowledged != other.isAcknowledged) return false
        if (pairingTopic != other.pairingTopic) return false
        // Maps compare by entries, regardless of order. A null map and an empty map are not equal.
        if (properties != other.properties) return false

        return true
    }

    override fun hashCode(): Int {
        // Each step multiplies the running value by 31 and adds the next field's hash. For
        // example, starting from 1 and adding a hash of 2 gives 33.
        var result = id.hashCode()
        result = 31 * result + topic.hashCode()
        result = 31 * result + expiry.hashCode()
        result = 31 * result + relayProtocol.hashCode()
        // A null nullable field adds 0, matching `equals`, which treats two nulls as equal.
        result = 31 * result + (relayData?.hashCode() ?: 0)
        result = 31 * result + (controllerKey?.hashCode() ?: 0)
        result = 31 * result + selfParticipant.hashCode()
        result = 31 * result + (peerParticipant?.hashCode() ?: 0)
        // The Boolean adds 1 for true and 0 for false.
        result = 31 * result + (if (isAcknowledged) 1 else 0)
        result = 31 * result + pairingTopic.hashCode()
        result = 31 * result + (properties?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        // `trimMargin` strips leading spaces and the `|` from each line and drops the blank first
        // and last lines. The result therefore begins with "GetListOfSessionDaos [".
        return ("\n" +
                "  |GetListOfSessionDaos [\n" +
                "  |  id: $id\n" +
                "  |  topic: $topic\n" +
                "  |  expiry: $expiry\n" +
                "  |  relay_protocol: $relayProtocol\n" +
                "  |  relay_data: $relayData\n" +
                "  |  controller_key: $controllerKey\n" +
                "  |  self_participant: $selfParticipant\n" +
                "  |  peer_participant: $peerParticipant\n" +
                "  |  is_acknowledged: $isAcknowledged\n" +
                "  |  pairingTopic: $pairingTopic\n" +
                "  |  properties: $properties\n" +
                "  |]\n" +
                "  ").trimMargin()
    }
}
