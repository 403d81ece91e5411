/*
 * Checked exception for bad JSON-RPC parameters that keeps the numeric id of the request it was
 * raised for, readable through getRequestId.
 */
package com.dallavan.wallet.walletconnect.exceptions;

public final class InvalidJsonRpcParamsException extends Exception {
    private final long requestId;

    public InvalidJsonRpcParamsException(long requestId) {
        super("Invalid JSON RPC Request");
        this.requestId = requestId;
    }

    public final long getRequestId() {
        return requestId;
    }

}
