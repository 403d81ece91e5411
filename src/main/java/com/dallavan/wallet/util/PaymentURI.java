/*
 * Parses, checks and rebuilds payment request URIs of the form scheme:address?amount=..., and maps
 * a token to the scheme used for its chain. The string entry points rewrite the first ':' to '://'
 * so android.net.Uri sees an authority, then the Uri overloads read the scheme, the address
 * through getAddressFromUri, the amount or its 'value' fallback, and for kadena a chainId. parse
 * stores these in an immutable PaymentURI through its Builder, while validate runs the same checks
 * without building anything. getURI formats the stored fields back into a single-colon URI with
 * some address prefixes removed, and getOriginAddress puts those prefixes back.
 */
package com.dallavan.wallet.util;

import android.net.Uri;
import android.text.TextUtils;

import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItemDetail;

import java.io.Serializable;
import java.util.Locale;
import java.util.Set;

/**
 * URI:
 * ethereum:{address}@{chainId}/ERC20?amount=0.02&contractAddress={contractAddress}
 * kadena:k:{publicKey}?amount=0.00001&chainId=3
 */

public class PaymentURI implements Serializable {
    private final String scheme;
    private final String address;
    private final String amount;
    private final String contractAddress;
    /**
     * Holds "" for non-kadena URIs because the Builder starts it as ""; a kadena URI from parse
     * always carries a value, "0" when the query has none.
     */
    private final String chainId;

    private PaymentURI(Builder builder) {
        this.scheme = builder.scheme;
        this.address = builder.address;
        this.amount = builder.amount;
        this.chainId = builder.chainId;
        this.contractAddress = builder.contractAddress;
    }

    public static PaymentURI parse(String uriStr) {
        if (TextUtils.isEmpty(uriStr)) {
            return null;
        }
        uriStr = uriStr.replaceFirst(":", "://");
        Uri uri = Uri.parse(uriStr);
        return parse(uri);
    }

    public static PaymentURI parse(Uri uri) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        String address = getAddressFromUri(uri);
        Set<String> params = uri.getQueryParameterNames();
        // Rejects the URI before any parameter is read when CheckDataUtil.hasData does not accept
        // the set of query parameter names.
        if (!CheckDataUtil.hasData(params)) return null;
        String amount = uri.getQueryParameter("amount");
        String value = uri.getQueryParameter("value");
        String contractAddress = uri.getQueryParameter("contractAddress");
        // A result needs a scheme, an address and at least one of amount or value; "ethereum:0xab"
        // with no query therefore yields null.
        if (TextUtils.isEmpty(scheme) || TextUtils.isEmpty(address) || (TextUtils.isEmpty(amount) && TextUtils.isEmpty(value))) {
            return null;
        } else {
            // "value" is only a fallback, so "?amount=1&value=2" keeps amount 1.
            if (TextUtils.isEmpty(amount)) {
                amount = value;
            }
            Builder builder = new PaymentURI.Builder()
                    .scheme(scheme)
                    .address(address)
                    .amount(amount)
                    .contractAddress(contractAddress);

            // A kadena URI without chainId still parses and gets chain "0", whereas validate
            // rejects the same URI.
            if ("kadena".equals(scheme)) {
                String chainId = uri.getQueryParameter("chainId");
                builder.chainId(TextUtil.isEmpty(chainId) ? "0" : chainId);
            }

            return builder.build();
        }
    }


    private static String getAddressFromUri(Uri uri) {
        String address;
        if ("kadena".equals(uri.getScheme())) {
            String uriStr = uri.toString();
            int queryIdx = uriStr.indexOf("?");
            if (queryIdx == -1) {
                address = uriStr.substring(9);
            } else {
                address = uriStr.substring(9, queryIdx);
            }
        } else {
            // With a chain part such as "0xab@1" the address is the user info; a plain "0xab" has
            // no user info and is read as the host.
            String userInfo = uri.getUserInfo();
            address = TextUtils.isEmpty(userInfo) ? uri.getHost() : userInfo;
        }
        return address;
    }

    /**
     * Starts from the lower-cased chain name and lets the token type override it, so chain
     * "Ethereum" with type "OP" gives "optimism"; if several checks matched, the last one would
     * win, but each compares the same type so at most one does.
     */
    public static String parseScheme(TokenItemDetail tokenItem) {
        if (tokenItem == null) return null;

        String scheme = tokenItem.getChain_name().toLowerCase(Locale.ROOT);
        if ("LUNA".equals(tokenItem.getType())) scheme = "terra";
        if ("LUNC".equals(tokenItem.getType())) scheme = "terraclassic";
        if ("MERL".equals(tokenItem.getType())) scheme = "merlin";
        if ("OP".equals(tokenItem.getType())) scheme = "optimism";
        if ("ARB".equals(tokenItem.getType())) scheme = "arbitrum";
        if ("BASE".equals(tokenItem.getType())) scheme = "base";
        return scheme;
    }

    public static boolean validate(String uriStr) {
        if (TextUtils.isEmpty(uriStr)) {
            return false;
        }
        uriStr = uriStr.replaceFirst(":", "://");
        Uri uri = Uri.parse(uriStr);
        return validate(uri);
    }

    public static boolean validate(Uri uri) {
        if (uri == null) {
            return false;
        }
        String scheme = uri.getScheme();
        String address = getAddressFromUri(uri);
        String amount = uri.getQueryParameter("amount");
        String value = uri.getQueryParameter("value");

        if (TextUtils.isEmpty(scheme) || TextUtils.isEmpty(address) || (TextUtils.isEmpty(amount) && TextUtils.isEmpty(value))) {
            return false;
        }

        // Unlike parse, which falls back to chain "0", validate treats a kadena URI without
        // chainId as invalid.
        if ("kadena".equals(scheme)) {
            String chainId = uri.getQueryParameter("chainId");
            return !TextUtils.isEmpty(chainId);
        }

        return true;
    }

    /**
     * Strips "cfx:" or "ecash:" when the address starts with "cfx" or "ecash", so "ecash:qq12"
     * becomes "qq12"; String.replace removes every occurrence, and an address starting with "cfx"
     * but lacking "cfx:" comes back unchanged.
     */
    private String removePrefix(String address) {
        String prefix = "";
        if (address.startsWith("cfx")) {
            prefix = "cfx:";
        } else if (address.startsWith("ecash")) {
            prefix = "ecash:";
        } else return address;

        return address.replace(prefix, "");
    }

    /**
     * Chooses the prefix from the scheme, not the address: exactly "conflux" gets "cfx:" and any
     * scheme starting with "ecash" gets "ecash:"; other schemes return the address as given.
     */
    private String restorePrefix(String scheme, String address) {
        String prefix = "";
        if (scheme.equals("conflux")) {
            prefix = "cfx:";
        } else if (scheme.startsWith("ecash")) {
            prefix = "ecash:";
        } else return address;

        return prefix + address;
    }

    private String removeSpace(String address) {
        return address.replace(" ", "");
    }

    public String getAddress() {
        return address;
    }

    public String getAmount() {
        return amount;
    }

    public String getChainId() {
        return chainId;
    }

    public String getContractAddress() {
        return contractAddress;
    }

    /**
     * Undoes removePrefix for display or sending, e.g. scheme "conflux" and address "abc" give
     * "cfx:abc".
     */
    public String getOriginAddress() {
        return restorePrefix(getScheme(), getAddress());
    }

    public String getScheme() {
        return scheme;
    }

    /**
     * Spaces are dropped from the scheme and the address loses its cfx/ecash prefix, so scheme
     * "conflux" with address "cfx:abc" and amount 1 gives "conflux:abc?amount=1". kadena always
     * appends chainId, and a token contract puts contractAddress before amount, e.g.
     * "ethereum:0xab?contractAddress=0xcd&amount=0.02".
     */
    public String getURI() {
        String scheme = removeSpace(getScheme());
        String address = removePrefix(getAddress());
        String amount = getAmount();
        StringBuilder uri = new StringBuilder();
        if ("kadena".equals(scheme)) {
            uri.append(String.format("%s:%s?amount=%s&chainId=%s", scheme, address, amount, getChainId()));
        } else if (TextUtils.isEmpty(contractAddress)) {
            uri.append(String.format("%s:%s?amount=%s", scheme, address, amount));
        } else {
            uri.append(String.format("%s:%s?contractAddress=%s&amount=%s", scheme, address, getContractAddress(), amount));
        }
        return uri.toString();
    }

    /**
     * Fields stay null until set, except chainId which starts as ""; build copies the current
     * values into a new PaymentURI, so a Builder can be reused afterwards without changing earlier
     * results.
     */
    public static class Builder {
        private String address;
        private String amount;
        private String chainId = "";
        private String contractAddress;
        private String scheme;

        public Builder() {
        }

        public Builder address(String address) {
            this.address = address;
            return this;
        }

        public Builder amount(String amount) {
            this.amount = amount;
            return this;
        }

        public PaymentURI build() {
            return new PaymentURI(this);
        }

        public Builder chainId(String chainId) {
            this.chainId = chainId;
            return this;
        }

        public Builder contractAddress(String contractAddress) {
            this.contractAddress = contractAddress;
            return this;
        }

        public Builder scheme(String scheme) {
            this.scheme = scheme;
            return this;
        }
    }
}
