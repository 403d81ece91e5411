// Stand-in for a custom EVM network's JSON-RPC node: the node a user adds as a custom network, which
// the app calls directly (not through the backend). A small HTTP server on 127.0.0.1 answering the
// methods the app calls (eth_chainId, eth_gasPrice, eth_getBalance, eth_call balanceOf,
// eth_estimateGas, eth_getTransactionCount, eth_sendRawTransaction) from its own ledger, seeded from
// seed.json's "custom_networks" entry: the chain coin's and its tokens' balances and the nonces,
// which signed raw transactions change (the sender is recovered from the signature).
package com.dallavan.backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import org.bouncycastle.math.ec.ECAlgorithms;
import org.bouncycastle.math.ec.ECPoint;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;

public final class EvmRpcNode {
    private static final String TRANSFER = "a9059cbb", BALANCE_OF = "70a08231";
    /** Gas a token transfer uses beyond the intrinsic gas: two balance writes. */
    private static final long TOKEN_TRANSFER_GAS = 29_000;

    private final long chainId;
    private final BigInteger gasPrice;
    /** Chain coin balances in wei, by lower-case address. */
    private final Map<String, BigInteger> coin = new HashMap<>();
    /** Token balances in the token's smallest unit, by lower-case contract and address. */
    private final Map<String, Map<String, BigInteger>> tokens = new HashMap<>();
    /** The tokens' name, symbol and decimals, by lower-case contract. */
    private final Map<String, JsonObject> tokenInfo = new HashMap<>();
    private final Map<String, Long> nonces = new HashMap<>();
    private final HttpServer server;

    private EvmRpcNode(int port, JsonObject network) throws IOException {
        chainId = network.get("chain_id").getAsLong();
        gasPrice = new BigInteger(network.get("gas_price").getAsString());
        credit(coin, network.getAsJsonObject("balances"), 18);
        for (JsonElement e : network.getAsJsonArray("tokens")) {
            JsonObject t = e.getAsJsonObject();
            tokenInfo.put(t.get("address").getAsString().toLowerCase(Locale.ROOT), t);
            credit(tokens.computeIfAbsent(t.get("address").getAsString().toLowerCase(Locale.ROOT), k -> new HashMap<>()),
                t.getAsJsonObject("balances"), t.get("decimals").getAsInt());
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setExecutor(Executors.newSingleThreadExecutor(r -> {
            Thread t = new Thread(r, "evm-rpc-stub");
            t.setDaemon(true);
            return t;
        }));
        server.createContext("/", this::serve);
        server.start();
    }

    /** A node for the first of seed.json's "custom_networks"; port 0 picks a free port. */
    public static EvmRpcNode start(int port) throws IOException {
        try (InputStream in = EvmRpcNode.class.getResourceAsStream("/seed.json")) {
            if (in == null) throw new IOException("seed.json is not on the class path");
            JsonObject seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            return new EvmRpcNode(port, seed.getAsJsonArray("custom_networks").get(0).getAsJsonObject());
        }
    }

    /** The URL the app takes as the network's RPC URL. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** The chain coin balance of an address, in wei. */
    public synchronized BigInteger balance(String address) {
        return coin.getOrDefault(address.toLowerCase(Locale.ROOT), BigInteger.ZERO);
    }

    /** A token balance of an address, in the token's smallest unit. */
    public synchronized BigInteger tokenBalance(String contract, String address) {
        return tokens.getOrDefault(contract.toLowerCase(Locale.ROOT), Map.of()).getOrDefault(address.toLowerCase(Locale.ROOT), BigInteger.ZERO);
    }

    /** Usage: EvmRpcNode [port]; port 0 (the default) picks a free port. */
    public static void main(String[] args) throws IOException {
        System.out.println("custom EVM network stand-in listening on " + start(args.length > 0 ? Integer.parseInt(args[0]) : 0).url());
    }

    private static void credit(Map<String, BigInteger> ledger, JsonObject balances, int decimals) {
        if (balances == null) return;
        for (Map.Entry<String, JsonElement> e : balances.entrySet()) {
            ledger.put(e.getKey().toLowerCase(Locale.ROOT), new BigDecimal(e.getValue().getAsString()).movePointRight(decimals).toBigIntegerExact());
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        // A batch request (a JSON array) gets no JSON-RPC answer here, since the body is read as
        // one object, while a real node answers a batch with an array of replies.
        JsonObject req = JsonParser.parseString(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        JsonObject out = new JsonObject();
        out.addProperty("jsonrpc", "2.0");
        out.add("id", req.get("id"));
        try {
            synchronized (this) {
                out.addProperty("result", answer(req.get("method").getAsString(), req.has("params") ? req.getAsJsonArray("params") : new JsonArray()));
            }
        } catch (RuntimeException e) {
            JsonObject err = new JsonObject();
            // An unknown method gets code -32000 here, unlike a real node, which gives -32601
            // (method not found) for it.
            err.addProperty("code", e instanceof IllegalArgumentException ? -32602 : -32000);
            err.addProperty("message", String.valueOf(e.getMessage()));
            out.add("error", err);
        }
        byte[] body = new Gson().toJson(out).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    private String answer(String method, JsonArray p) {
        switch (method) {
            case "eth_chainId":
                return quantity(BigInteger.valueOf(chainId));
            case "eth_gasPrice":
                // Always the gas price fixed in the seed, where a real node's price follows the
                // network.
                return quantity(gasPrice);
            // The block parameter ("latest", "pending" or a number) is ignored here and in
            // eth_getTransactionCount: both read the current ledger, unlike a real node.
            case "eth_getBalance":
                return quantity(balance(p.get(0).getAsString()));
            case "eth_getTransactionCount":
                return quantity(BigInteger.valueOf(nonces.getOrDefault(p.get(0).getAsString().toLowerCase(Locale.ROOT), 0L)));
            case "eth_call": {
                // the ERC-20 views the app reads: balanceOf(address), name(), symbol(), decimals()
                JsonObject call = p.get(0).getAsJsonObject();
                String data = strip(str(call, "data"));
                JsonObject token = tokenInfo.get(str(call, "to").toLowerCase(Locale.ROOT));
                // A call to any address that is not a seeded token reverts here, where a real node
                // runs the contract's code and returns "0x" for an address with no code.
                if (token == null) throw new RuntimeException("execution reverted");
                if (data.startsWith(BALANCE_OF) && data.length() >= 72) return "0x" + word(tokenBalance(str(call, "to"), "0x" + data.substring(32, 72)));
                return switch (data) {
                    case "06fdde03" -> abiString(token.get("name").getAsString());
                    case "95d89b41" -> abiString(token.get("symbol").getAsString());
                    case "313ce567" -> "0x" + word(token.get("decimals").getAsBigInteger());
                    default -> throw new RuntimeException("execution reverted");
                };
            }
            case "eth_estimateGas": {
                JsonObject call = p.get(0).getAsJsonObject();
                String value = str(call, "value");
                byte[] data = Codec.unhex(strip(str(call, "data")));
                check(str(call, "from"), str(call, "to"), value.isEmpty() ? BigInteger.ZERO : new BigInteger(strip(value).isEmpty() ? "0" : strip(value), 16), data, BigInteger.ZERO);
                // The estimate is intrinsic gas plus a fixed 29,000 for a token transfer, not a
                // run of the call as on a real node.
                return quantity(BigInteger.valueOf(gasUsed(str(call, "to"), data)));
            }
            case "eth_sendRawTransaction":
                return broadcast(Codec.unhex(strip(p.get(0).getAsString())));
            default:
                throw new RuntimeException("the method " + method + " does not exist/is not available");
        }
    }

    /** Refuses what the chain would: too little coin for value plus fee, too little token for a transfer. */
    private void check(String from, String to, BigInteger value, byte[] data, BigInteger fee) {
        if (balance(from).compareTo(value.add(fee)) < 0) throw new RuntimeException("insufficient funds for gas * price + value");
        if (isTokenTransfer(to, data) && tokenBalance(to, from).compareTo(new BigInteger(1, Arrays.copyOfRange(data, 36, 68))) < 0) {
            throw new RuntimeException("execution reverted: transfer amount exceeds balance");
        }
    }

    private boolean isTokenTransfer(String to, byte[] data) {
        return data.length == 68 && Codec.hex(Arrays.copyOf(data, 4)).equals(TRANSFER) && tokens.containsKey(to.toLowerCase(Locale.ROOT));
    }

    /** Intrinsic gas (21000 and the call data) plus a token transfer's execution. */
    private long gasUsed(String to, byte[] data) {
        long gas = 21_000;
        for (byte b : data) gas += b == 0 ? 4 : 16;
        return isTokenTransfer(to, data) ? gas + TOKEN_TRANSFER_GAS : gas;
    }

    private String broadcast(byte[] raw) {
        Codec.EvmTx tx = Codec.decodeEvm(raw);
        if (tx.chainId() != chainId) throw new RuntimeException("invalid chain id " + tx.chainId());
        String from = sender(raw);
        long nonce = nonces.getOrDefault(from, 0L);
        // A nonce above the next one is refused here, while a real node keeps such a transaction
        // queued until the gap is filled.
        if (tx.nonce() != nonce) throw new RuntimeException("nonce " + (tx.nonce() < nonce ? "too low" : "too high") + ": next nonce " + nonce);
        long gas = gasUsed(tx.to(), tx.data());
        if (tx.gasLimit().compareTo(BigInteger.valueOf(gas)) < 0) throw new RuntimeException("intrinsic gas too low");
        // A token transfer above the sender's token balance is refused outright here; on a real
        // chain it is accepted, mined as a reverted transaction, and still spends gas and the
        // nonce.
        check(from, tx.to(), tx.value(), tx.data(), tx.gasLimit().multiply(tx.gasPrice()));
        // The transfer takes effect at once, with no mempool or block, so balances and the nonce
        // change before the reply; a real node changes them only once the transaction is mined.
        coin.put(from, balance(from).subtract(tx.value()).subtract(BigInteger.valueOf(gas).multiply(tx.gasPrice())));
        coin.merge(tx.to().toLowerCase(Locale.ROOT), tx.value(), BigInteger::add);
        if (isTokenTransfer(tx.to(), tx.data())) {
            Map<String, BigInteger> ledger = tokens.get(tx.to().toLowerCase(Locale.ROOT));
            BigInteger amount = new BigInteger(1, Arrays.copyOfRange(tx.data(), 36, 68));
            ledger.merge(from, amount.negate(), BigInteger::add);
            ledger.merge("0x" + Codec.hex(Arrays.copyOfRange(tx.data(), 16, 36)), amount, BigInteger::add);
        }
        nonces.put(from, nonce + 1);
        return tx.hash();
    }

    /** The signer of a legacy (EIP-155) or EIP-1559 transaction, recovered from its signature. */
    private static String sender(byte[] raw) {
        boolean typed = (raw[0] & 0xff) < 0x7f;
        List<Codec.Rlp> f = Codec.rlp(raw, typed ? 1 : 0).items();
        int n = f.size();
        BigInteger v = f.get(n - 3).num(), r = f.get(n - 2).num(), s = f.get(n - 1).num();
        ByteArrayOutputStream unsigned = new ByteArrayOutputStream();
        int recId;
        if (typed) {
            unsigned.write(raw[0]);
            unsigned.writeBytes(list(f.subList(0, n - 3).toArray(new Codec.Rlp[0])));
            recId = v.intValue();
        } else if (v.longValue() >= 35) {
            byte[] chain = BigInteger.valueOf((v.longValue() - 35) / 2).toByteArray();
            Codec.Rlp[] items = Arrays.copyOf(f.subList(0, 6).toArray(new Codec.Rlp[0]), 9);
            items[6] = new Codec.Rlp(chain[0] == 0 ? Arrays.copyOfRange(chain, 1, chain.length) : chain, null, 0);
            items[7] = new Codec.Rlp(new byte[0], null, 0);
            items[8] = items[7];
            unsigned.writeBytes(list(items));
            recId = (int) ((v.longValue() - 35) % 2);
        } else {
            unsigned.writeBytes(list(f.subList(0, 6).toArray(new Codec.Rlp[0])));
            recId = v.intValue() - 27;
        }
        BigInteger e = new BigInteger(1, Codec.keccak256(unsigned.toByteArray()));
        BigInteger order = Codec.CURVE.getN();
        byte[] x = Codec.unhex(String.format("%64s", r.toString(16)).replace(' ', '0'));
        ECPoint point = Codec.CURVE.getCurve().decodePoint(Codec.concat(new byte[]{(byte) (2 + recId)}, x));
        BigInteger rInv = r.modInverse(order);
        ECPoint q = ECAlgorithms.sumOfTwoMultiplies(Codec.CURVE.getG(), e.negate().mod(order).multiply(rInv).mod(order), point, s.multiply(rInv).mod(order));
        return Codec.evmAddress(q.normalize().getEncoded(true)).toLowerCase(Locale.ROOT);
    }

    /** The RLP encoding of a list of byte strings (the signed fields). */
    private static byte[] list(Codec.Rlp[] items) {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        for (Codec.Rlp item : items) {
            if (item.items() != null) {
                body.writeBytes(list(item.items().toArray(new Codec.Rlp[0])));
            } else {
                byte[] b = item.bytes();
                if (b.length == 1 && (b[0] & 0xff) < 0x80) body.write(b[0]);
                else body.writeBytes(Codec.concat(length(b.length, 0x80), b));
            }
        }
        return Codec.concat(length(body.size(), 0xc0), body.toByteArray());
    }

    private static byte[] length(int len, int offset) {
        if (len < 56) return new byte[]{(byte) (offset + len)};
        byte[] l = BigInteger.valueOf(len).toByteArray();
        if (l[0] == 0) l = Arrays.copyOfRange(l, 1, l.length);
        return Codec.concat(new byte[]{(byte) (offset + 55 + l.length)}, l);
    }

    private static String word(BigInteger v) {
        return String.format("%64s", v.toString(16)).replace(' ', '0');
    }

    private static String abiString(String value) {
        byte[] b = value.getBytes(StandardCharsets.UTF_8);
        return "0x" + word(BigInteger.valueOf(32)) + word(BigInteger.valueOf(b.length)) + Codec.hex(Arrays.copyOf(b, (b.length + 31) / 32 * 32));
    }

    private static String quantity(BigInteger v) {
        return "0x" + v.toString(16);
    }

    private static String strip(String hex) {
        return hex.startsWith("0x") || hex.startsWith("0X") ? hex.substring(2) : hex;
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }
}
