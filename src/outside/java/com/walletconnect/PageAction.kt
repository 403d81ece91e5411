package com.walletconnect

/**
 * Sealed class which is used for page Actions.
 */
sealed class PageAction {
    /**
     * Actions concerning the state.
     *
     * There are two classes which represent [StateAction]: [StateChange], which carries a new state, and [StateReset], which carries none.
     */
    sealed class StateAction : PageAction() {
        /**
         * State action without a state value
         */
        object StateReset : StateAction()

        /**
         * Carries the new state [state]
         */
        data class StateChange<T : ShutdownReasonBase>(val state: T) : StateAction()
    }

    /**
     * Action without any payload
     */
    object NoAction : PageAction()

    /**
     * Carries a changed [state], separate from the [StateAction] group
     */
    data class OnStateChange<T : ConnectionState>(val state: T) : PageAction()

    /**
     * Actions concerning events.
     */
    sealed class EventAction : PageAction() {
        /**
         * Event action without an event value
         */
        object EventReset : EventAction()

        /**
         * Carries the event [event]
         */
        data class Event<T : com.walletconnect.Event>(val event: T) : EventAction()
    }
}
