/*
 * Gson JsonParseException thrown for a required field; it keeps the field name, and the message
 * quotes it, so "to" gives "'to' is required".
 */
package com.dallavan.wallet.walletconnect.exceptions;

import com.google.gson.JsonParseException;

import u9.DefaultConstructorMarker;

public final class RequiredFieldException extends JsonParseException {
    private final String field;

    public RequiredFieldException(String field) {
        super("'" + field + "' is required");
        this.field = field;
    }

    public final String getField() {
        return this.field;
    }

    public RequiredFieldException() {
        // Passes mask 1, so bit 0 is set and the null argument is replaced by the fallback before
        // the main constructor runs.
        this((String) null, 1, (DefaultConstructorMarker) null);
    }

    // Default-argument constructor: bit 0 of the mask means "field" falls back to an empty string
    public RequiredFieldException(String str, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        this((mask & 1) != 0 ? "" : str);
    }
}
