// Stand-in for the app's backend REST API: the server's state. Coins, prices and the first balances
// come from the seed file; wallets (wid -> addresses derived from the registered xpubs), the
// ledger (account balances, UTXOs, nonces) and the transaction history change as requests arrive.
package com.dallavan.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

final class Store {

    /** A failure answered in the envelope: code != 0 and a message. */
    static final class ApiError extends RuntimeException {
        final int code;

        ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    static final int FAILED = 1;
    /** The code the app checks for a rejected nonce on broadcast. */
    static final int NONCE_ERROR = 220;

    /** A coin or token the server knows; chain is set only on a chain's native coin. */
    record Asset(String type, String symbol, String address, String name, int decimal, String netName,
                 BigDecimal priceUsd, String change24h, BigDecimal marketCapUsd, JsonObject chain) {
        String key() {
            return assetKey(type, address);
        }

        boolean token() {
            return !address.isEmpty();
        }
    }

    /** One address of a wallet on one chain; btcType is legacy/nested/native/taproot for BTC. */
    record Addr(String coin, String address, String btcType, int change, int index) {
    }

    static final class Wallet {
        final String wid;
        String key = "";
        final Map<String, String> xpubs = new LinkedHashMap<>();
        final List<Addr> addrs = new ArrayList<>();
        final Set<String> acknowledged = new HashSet<>();
        boolean txPush;
        long messagesReadAt;

        Wallet(String wid) {
            this.wid = wid;
        }
    }

    record Out(String address, BigInteger value) {
    }

    static final class Tx {
        String id, chain, asset, from, to, note = "";
        BigInteger value = BigInteger.ZERO, fee = BigInteger.ZERO;
        long time, height, nonce = -1, size;
        /** In the mempool: broadcast, not yet mined (see {@link #mine}). */
        boolean pending;
        /** EVM: the signed gas price and limit and the call data (hex, "0x" for none). */
        BigInteger gasPrice = BigInteger.ZERO, gasLimit = BigInteger.ZERO;
        String input = "0x";
        final Set<String> senders = new HashSet<>();
        final List<Out> outs = new ArrayList<>();
    }

    record Utxo(String txId, int index, String address, BigInteger value, byte[] script, long height) {
    }

    final JsonObject seed;
    final Map<String, Asset> assets = new LinkedHashMap<>();
    final Map<String, BigDecimal> perUsd = new LinkedHashMap<>();
    final Map<String, Wallet> wallets = new HashMap<>();
    final Map<String, String> widByKey = new HashMap<>();
    final Map<String, Map<String, BigInteger>> balances = new HashMap<>();
    final Map<String, Map<String, Utxo>> utxos = new HashMap<>();
    final Map<String, Long> nonces = new HashMap<>();
    final List<Tx> txs = new ArrayList<>();
    final Map<String, JsonObject> deviceConfigs = new HashMap<>();
    final Map<String, List<String>> deviceWids = new HashMap<>();
    final List<JsonObject> pushReports = new ArrayList<>();
    /** Told of each applied EVM broadcast: contract calls the ledger does not read (NFT transfers, approvals). */
    final List<EvmCall> evmCalls = new ArrayList<>();

    interface EvmCall {
        void apply(String chain, String from, String contract, byte[] data, String txId);
    }

    /** Asked to move a token the ledger keeps no balance of (a Solana NFT): false when it does not know it. */
    final List<TokenMove> tokenMoves = new ArrayList<>();

    interface TokenMove {
        boolean apply(String chain, String contract, String from, String to, BigInteger value, String txId);
    }

    /** Prices a TRON transfer (sun) as the chain takes it at broadcast: sender, receiver, TRC-20 contract, bytes. */
    TronFee tronFee;

    interface TronFee {
        BigInteger of(Asset chain, String from, String to, String contract, long bytes);
    }
    long height = 1;

    Store(JsonObject seed) {
        this.seed = seed;
        for (JsonElement e : seed.getAsJsonArray("currencies")) {
            JsonObject c = e.getAsJsonObject();
            perUsd.put(c.get("currency").getAsString().toUpperCase(Locale.ROOT), new BigDecimal(c.get("per_usd").getAsString()));
        }
        for (JsonElement e : seed.getAsJsonArray("coins")) {
            JsonObject c = e.getAsJsonObject();
            Asset a = new Asset(c.get("type").getAsString().toUpperCase(Locale.ROOT), c.get("symbol").getAsString(),
                str(c, "address"), str(c, "name"), c.get("decimal").getAsInt(), str(c, "net_name"),
                new BigDecimal(str(c, "price_usd", "0")), str(c, "change_24h", "0"), new BigDecimal(str(c, "market_cap_usd", "0")),
                c.has("chain") ? c.getAsJsonObject("chain") : null);
            assets.put(a.key(), a);
        }
        long now = System.currentTimeMillis() / 1000;
        JsonObject seeded = seed.has("balances") ? seed.getAsJsonObject("balances") : new JsonObject();
        for (Map.Entry<String, JsonElement> e : seeded.entrySet()) {
            Asset a = assets.get(normKey(e.getKey()));
            if (a == null) throw new IllegalArgumentException("seed balance of unknown asset " + e.getKey());
            for (Map.Entry<String, JsonElement> b : e.getValue().getAsJsonObject().entrySet()) {
                BigInteger amount = toBase(b.getValue().getAsString(), a.decimal());
                Tx tx = new Tx();
                tx.id = Codec.hex(Codec.sha256d(("seed|" + a.key() + "|" + b.getKey()).getBytes(StandardCharsets.UTF_8)));
                tx.chain = a.type();
                tx.asset = a.key();
                tx.from = "";
                tx.to = b.getKey();
                tx.value = amount;
                tx.time = now;
                tx.height = height;
                tx.outs.add(new Out(b.getKey(), amount));
                if (isUtxo(a)) {
                    byte[] script = script(a.type(), b.getKey());
                    if (script == null) throw new IllegalArgumentException("seed address " + b.getKey() + " is no " + a.type() + " address");
                    utxos.computeIfAbsent(a.type(), k -> new LinkedHashMap<>()).put(tx.id + ":0", new Utxo(tx.id, 0, b.getKey(), amount, script, height));
                } else {
                    credit(a.key(), b.getKey(), amount);
                }
                txs.add(tx);
            }
        }
    }

    // ---- helpers ----

    static String str(JsonObject o, String name) {
        return str(o, name, "");
    }

    static String str(JsonObject o, String name, String fallback) {
        JsonElement e = o == null ? null : o.get(name);
        return e == null || e.isJsonNull() ? fallback : e.getAsString();
    }

    /** EVM addresses compare without case; other address forms are case-sensitive. */
    static String norm(String address) {
        if (address == null) return "";
        String a = address.trim();
        return a.startsWith("0x") || a.startsWith("0X") ? a.toLowerCase(Locale.ROOT) : a;
    }

    static String assetKey(String type, String address) {
        String t = type.toUpperCase(Locale.ROOT);
        return address == null || address.isEmpty() ? t : t + "." + norm(address);
    }

    /** Normalizes an app identifier such as "btc", "ETH.0xAbC" or "TRX.Txyz". */
    static String normKey(String id) {
        int dot = id.indexOf('.');
        return dot < 0 ? assetKey(id, "") : assetKey(id.substring(0, dot), id.substring(dot + 1));
    }

    static BigInteger toBase(String amount, int decimal) {
        return new BigDecimal(amount.trim()).movePointRight(decimal).setScale(0, RoundingMode.DOWN).toBigIntegerExact();
    }

    static String show(BigInteger base, int decimal) {
        BigDecimal d = new BigDecimal(base).movePointLeft(decimal).stripTrailingZeros();
        return d.signum() == 0 ? "0" : d.toPlainString();
    }

    Asset asset(String id) {
        return assets.get(normKey(id));
    }

    /** The native coin of a chain, or an error when the server does not serve it. */
    Asset chain(String coin) {
        // xfer: the older send screens' API names BNB Smart Chain "bsc" in its paths (res/bsc/...)
        if ("bsc".equalsIgnoreCase(coin)) coin = "BNB";
        Asset a = assets.get(assetKey(coin, ""));
        if (a == null || a.chain() == null) throw new ApiError(FAILED, "unsupported coin: " + coin);
        return a;
    }

    static String kind(Asset chain) {
        return str(chain.chain(), "kind", "account");
    }

    boolean isUtxo(Asset a) {
        Asset c = assets.get(assetKey(a.type(), ""));
        return !a.token() && c != null && c.chain() != null && "btc".equals(kind(c));
    }

    byte[] script(String chain, String address) {
        JsonObject c = chain(chain).chain();
        return Codec.scriptOf(base58Of(c, address), c.get("p2pkh").getAsInt(), c.get("p2sh").getAsInt(), str(c, "hrp"));
    }

    String addressOfScript(String chain, byte[] script) {
        JsonObject c = chain(chain).chain();
        return cashaddrOf(c, Codec.addressOf(script, c.get("p2pkh").getAsInt(), c.get("p2sh").getAsInt(), str(c, "hrp")));
    }

    /** A chain with a "cashaddr" prefix (BCH): the Base58 address of a cashaddr, with or without its prefix; other addresses as given. */
    private static String base58Of(JsonObject c, String address) {
        String prefix = str(c, "cashaddr");
        byte[] p = prefix.isEmpty() ? null : wallet.core.jni.Codec.uncashaddr(prefix, address);
        if (p == null || p.length != 21) return address;
        int version = (p[0] & 0x78) == 0x08 ? c.get("p2sh").getAsInt() : c.get("p2pkh").getAsInt();
        return Codec.base58Check(Codec.concat(new byte[]{(byte) version}, java.util.Arrays.copyOfRange(p, 1, 21)));
    }

    /** A chain with a "cashaddr" prefix (BCH): the cashaddr of a Base58 address, without the prefix, as the app shows it. */
    private static String cashaddrOf(JsonObject c, String base58) {
        String prefix = str(c, "cashaddr");
        byte[] b = prefix.isEmpty() || base58 == null ? null : Codec.unbase58Check(base58);
        if (b == null || b.length != 21) return base58;
        byte type = (byte) ((b[0] & 0xff) == c.get("p2sh").getAsInt() ? 0x08 : 0);
        return wallet.core.jni.Codec.cashaddr(prefix, Codec.concat(new byte[]{type}, java.util.Arrays.copyOfRange(b, 1, 21))).substring(prefix.length() + 1);
    }

    BigDecimal rate(String currency) {
        BigDecimal r = perUsd.get(currency.toUpperCase(Locale.ROOT));
        if (r == null) throw new ApiError(FAILED, "unsupported currency: " + currency);
        return r;
    }

    BigDecimal price(Asset a, String currency) {
        return a.priceUsd().multiply(rate(currency));
    }

    // ---- wallets ----

    /** Issues the wallet id of a wallet identifier; the same identifier always gets the same wid. */
    synchronized String walletId(String key) {
        if (key == null || key.isBlank()) throw new ApiError(FAILED, "key is required");
        String wid = widByKey.computeIfAbsent(key, k -> Codec.hex(Codec.sha256(("wid|" + k).getBytes(StandardCharsets.UTF_8))).substring(0, 32));
        Wallet w = wallets.computeIfAbsent(wid, Wallet::new);
        w.key = key;
        int colon = key.indexOf(':');
        if (colon > 0) {
            String name = key.substring(0, colon);
            String value = key.substring(colon + 1);
            if (name.endsWith("_XPUB")) {
                addXPub(w, name.substring(0, name.length() - 5).toLowerCase(Locale.ROOT) + "_xpub", value);
            } else if (assets.containsKey(assetKey(name, ""))) {
                addAddress(w, new Addr(name.toUpperCase(Locale.ROOT), value, btcTypeOf(name, value), 0, 0));
            }
        }
        return wid;
    }

    /** Registers the xpubs of a wallet (keys like eth_xpub, btc_xpub_84) and derives its addresses. */
    synchronized String initWallet(String wid, JsonObject body) {
        if (wid == null || wid.isBlank()) {
            wid = Codec.hex(Codec.sha256(("init|" + body).getBytes(StandardCharsets.UTF_8))).substring(0, 32);
        }
        Wallet w = wallets.computeIfAbsent(wid, Wallet::new);
        for (Map.Entry<String, JsonElement> e : body.entrySet()) {
            if (e.getValue().isJsonPrimitive() && !e.getValue().getAsString().isEmpty()) addXPub(w, e.getKey(), e.getValue().getAsString());
        }
        return wid;
    }

    Wallet wallet(String wid) {
        Wallet w = wid == null ? null : wallets.get(wid);
        if (w == null) throw new ApiError(FAILED, "unknown wallet (X-WID)");
        return w;
    }

    private void addXPub(Wallet w, String name, String xpub) {
        w.xpubs.put(name, xpub);
        int at = name.indexOf("_xpub");
        if (at <= 0) return;
        String coin = name.substring(0, at).toUpperCase(Locale.ROOT);
        if (coin.equals("LUNA2")) coin = "LUNA";
        Asset chain = assets.get(assetKey(coin, ""));
        // staking: Cosmos chains send the address's public key in bech32 (amino prefix, then 33 bytes)
        byte[] cosmosKey = chain != null && chain.chain() != null && "cosmos".equals(kind(chain)) ? Codec.bech32Decode(xpub) : null;
        if (cosmosKey != null && cosmosKey.length >= 33) {
            byte[] pub = java.util.Arrays.copyOfRange(cosmosKey, cosmosKey.length - 33, cosmosKey.length);
            addAddress(w, new Addr(coin, Codec.bech32(str(chain.chain(), "hrp"), Codec.hash160(pub)), "", 0, 0));
            return;
        }
        Codec.XPub key = Codec.parseXPub(xpub);
        if (chain == null || chain.chain() == null) return;
        if (key == null) {
            // the ed25519 chains' accounts (SOL, ...) send their address in the xpub's place
            if ("account".equals(kind(chain)) || "solana".equals(kind(chain))) addAddress(w, new Addr(coin, xpub, "", 0, 0));
            return;
        }
        JsonObject c = chain.chain();
        switch (kind(chain)) {
            case "evm" -> addAddress(w, new Addr(coin, Codec.evmAddress(key.child(0).child(0).key()), "", 0, 0));
            case "tron" -> addAddress(w, new Addr(coin, Codec.tronAddress(key.child(0).child(0).key()), "", 0, 0));
            case "btc" -> {
                String type = btcTypeOfXPub(name.substring(at + 5), key);
                for (int change = 0; change <= 1; change++) addAddress(w, btcAddr(coin, c, key, type, change, 0));
            }
            default -> {
                // Chains whose addresses the server cannot derive keep only the xpub.
            }
        }
    }

    private void addAddress(Wallet w, Addr a) {
        w.addrs.removeIf(o -> o.coin().equals(a.coin()) && o.btcType().equals(a.btcType()) && o.change() == a.change() && o.index() == a.index());
        w.addrs.add(a);
    }

    /** The BTC address type of an address given in a private-key wallet identifier. */
    private String btcTypeOf(String coin, String address) {
        Asset chain = assets.get(assetKey(coin, ""));
        if (chain == null || chain.chain() == null || !"btc".equals(kind(chain))) return "";
        byte[] s = script(chain.type(), address);
        if (s == null) return "legacy";
        if (s[0] == 0x51) return "taproot";
        if (s[0] == 0) return "native";
        return (s[0] & 0xff) == 0xa9 ? "nested" : "legacy";
    }

    /** The wallet's addresses on a chain; a non-empty btcType keeps only that BTC address type. */
    List<Addr> addresses(Wallet w, String chain, String btcType) {
        List<Addr> r = new ArrayList<>();
        for (Addr a : w.addrs) {
            if (a.coin().equalsIgnoreCase(chain) && (btcType == null || btcType.isEmpty() || a.btcType().equals(btcType))) r.add(a);
        }
        return r;
    }

    Set<String> addressSet(Wallet w, String chain, String btcType) {
        Set<String> r = new HashSet<>();
        for (Addr a : addresses(w, chain, btcType)) r.add(norm(a.address()));
        return r;
    }

    /** The receive address a wallet sends from on an account chain. */
    String mainAddress(Wallet w, String chain) {
        for (Addr a : addresses(w, chain, null)) if (a.change() == 0) return a.address();
        return null;
    }

    // ---- ledger ----

    synchronized BigInteger balance(Asset a, Set<String> addresses) {
        BigInteger sum = BigInteger.ZERO;
        if (isUtxo(a)) {
            for (Utxo u : utxos.getOrDefault(a.type(), Map.of()).values()) {
                if (addresses.contains(norm(u.address()))) sum = sum.add(u.value());
            }
        } else {
            Map<String, BigInteger> m = balances.getOrDefault(a.key(), Map.of());
            for (String address : addresses) sum = sum.add(m.getOrDefault(address, BigInteger.ZERO));
        }
        return sum;
    }

    BigInteger balance(Asset a, String address) {
        return balance(a, Set.of(norm(address)));
    }

    void credit(String assetKey, String address, BigInteger amount) {
        balances.computeIfAbsent(assetKey, k -> new HashMap<>()).merge(norm(address), amount, BigInteger::add);
    }

    synchronized long nonce(String chain, String address) {
        return nonces.getOrDefault(chain + "|" + norm(address), 0L);
    }

    synchronized List<Utxo> unspent(String chain, Set<String> addresses) {
        List<Utxo> r = new ArrayList<>();
        for (Utxo u : utxos.getOrDefault(chain, Map.of()).values()) if (addresses.contains(norm(u.address()))) r.add(u);
        return r;
    }

    synchronized Tx findTx(String id) {
        for (Tx t : txs) if (t.id.equalsIgnoreCase(id)) return t;
        return null;
    }

    /**
     * Checks and applies a broadcast: the coin must be served, the transfer must name a sender, a
     * receiver and an amount, the sender must hold amount plus fee, and an EVM nonce must be the
     * sender's next one. Then the ledger moves and the transaction is recorded.
     */
    synchronized Tx broadcast(String coin, JsonObject body, Wallet w) {
        Asset chain = chain(coin);
        String raw = str(body, "tx_raw");
        if (raw.isEmpty()) throw new ApiError(FAILED, "tx_raw is required");
        return switch (kind(chain)) {
            case "btc" -> broadcastUtxo(chain, raw, body);
            case "evm" -> broadcastEvm(chain, raw, body, w);
            default -> broadcastAccount(chain, raw, body, w);
        };
    }

    private Tx broadcastUtxo(Asset chain, String raw, JsonObject body) {
        Codec.BtcTx btx;
        try {
            btx = Codec.decodeBtc(Codec.unhex(raw));
        } catch (RuntimeException e) {
            throw new ApiError(FAILED, "cannot decode transaction: " + e.getMessage());
        }
        if (findTx(btx.txId()) != null) throw new ApiError(FAILED, "transaction already known");
        Map<String, Utxo> set = utxos.computeIfAbsent(chain.type(), k -> new LinkedHashMap<>());
        Tx tx = new Tx();
        BigInteger in = BigInteger.ZERO;
        List<String> spent = new ArrayList<>();
        for (Codec.BtcIn i : btx.ins()) {
            Utxo u = set.get(i.prevTxId() + ":" + i.index());
            if (u == null || spent.contains(i.prevTxId() + ":" + i.index())) {
                throw new ApiError(FAILED, "input " + i.prevTxId() + ":" + i.index() + " is unknown or spent");
            }
            spent.add(i.prevTxId() + ":" + i.index());
            in = in.add(u.value());
            tx.senders.add(norm(u.address()));
            if (tx.from == null) tx.from = u.address();
        }
        BigInteger out = BigInteger.ZERO, toOthers = BigInteger.ZERO;
        for (Codec.BtcOut o : btx.outs()) {
            String address = addressOfScript(chain.type(), o.script());
            BigInteger v = BigInteger.valueOf(o.value());
            out = out.add(v);
            tx.outs.add(new Out(address == null ? "" : address, v));
            if (address != null && !tx.senders.contains(norm(address))) {
                toOthers = toOthers.add(v);
                if (tx.to == null) tx.to = address;
            }
        }
        if (out.compareTo(in) > 0) throw new ApiError(FAILED, "insufficient balance: outputs exceed inputs");
        if (tx.to == null) {
            tx.to = tx.outs.get(0).address();
            toOthers = out;
        }
        for (String s : spent) set.remove(s);
        height++;
        for (int n = 0; n < btx.outs().size(); n++) {
            Out o = tx.outs.get(n);
            if (!o.address().isEmpty()) set.put(btx.txId() + ":" + n, new Utxo(btx.txId(), n, o.address(), o.value(), btx.outs().get(n).script(), height));
        }
        tx.id = btx.txId();
        tx.size = raw.length() / 2;
        tx.value = toOthers;
        tx.fee = in.subtract(out);
        return record(tx, chain, chain, body);
    }

    private Tx broadcastEvm(Asset chain, String raw, JsonObject body, Wallet w) {
        Codec.EvmTx etx;
        try {
            etx = Codec.decodeEvm(Codec.unhex(raw));
        } catch (RuntimeException e) {
            throw new ApiError(FAILED, "cannot decode transaction: " + e.getMessage());
        }
        long chainId = chain.chain().get("chain_id").getAsLong();
        if (etx.chainId() != 0 && etx.chainId() != chainId) throw new ApiError(FAILED, "wrong chain id " + etx.chainId());
        if (findTx(etx.hash()) != null) throw new ApiError(FAILED, "transaction already known");
        String from = sender(chain, body, w);
        Tx tx = new Tx();
        tx.id = etx.hash();
        tx.from = from;
        tx.fee = etx.gasPrice().multiply(etx.gasLimit());
        Asset asset = chain;
        byte[] data = etx.data();
        if (data.length == 68 && Codec.hex(data).startsWith("a9059cbb")) {
            asset = assets.get(assetKey(chain.type(), etx.to()));
            if (asset == null) throw new ApiError(FAILED, "unknown token contract " + etx.to());
            tx.to = Codec.checksumEvm(Codec.hex(java.util.Arrays.copyOfRange(data, 16, 36)));
            tx.value = new BigInteger(1, java.util.Arrays.copyOfRange(data, 36, 68));
        } else {
            tx.to = etx.to();
            tx.value = etx.value();
        }
        if (tx.to == null || tx.to.isEmpty()) throw new ApiError(FAILED, "transaction has no receiver");
        long expected = nonce(chain.type(), from);
        tx.gasPrice = etx.gasPrice();
        tx.gasLimit = etx.gasLimit();
        tx.input = "0x" + Codec.hex(data);
        tx.nonce = etx.nonce();
        Tx replaced = etx.nonce() < expected ? pendingWithNonce(chain.type(), from, etx.nonce()) : null;
        if (replaced != null) {
            // a replacement (speed-up or cancel) must pay a higher gas price than the pending one
            if (etx.gasPrice().compareTo(replaced.gasPrice) <= 0) throw new ApiError(FAILED, "replacement transaction underpriced");
            unmove(replaced);
            try {
                move(asset, chain, tx);
            } catch (ApiError e) {
                redo(replaced);
                throw e;
            }
            txs.remove(replaced);
            return record(tx, chain, asset, body);
        }
        if (etx.nonce() != expected) throw new ApiError(NONCE_ERROR, "nonce " + etx.nonce() + " is not the next nonce " + expected);
        move(asset, chain, tx);
        nonces.put(chain.type() + "|" + norm(from), expected + 1);
        for (EvmCall c : evmCalls) c.apply(chain.type(), from, etx.to(), data, tx.id);
        return record(tx, chain, asset, body);
    }

    /** Chains whose raw transactions the server does not read: the body names to, value and the token. */
    private Tx broadcastAccount(Asset chain, String raw, JsonObject body, Wallet w) {
        // xfer: a TRON body without "to" carries only the signed transaction; its transfer is read from it
        if ("tron".equals(kind(chain)) && str(body, "to").isEmpty()) {
            Codec.TronTransfer t;
            try {
                t = Codec.decodeTron(Codec.unhex(raw));
            } catch (RuntimeException e) {
                throw new ApiError(FAILED, "cannot decode transaction: " + e.getMessage());
            }
            body.addProperty("to", t.to());
            body.addProperty("value", t.amount().toString());
            body.addProperty("from", t.from());
            if (!t.contract().isEmpty()) body.addProperty("contract", t.contract());
        }
        // a Solana body names the receiver only: the amount, sender and mint are read from the signed transaction
        if ("solana".equals(kind(chain)) && str(body, "value").isEmpty()) {
            Codec.SolTransfer t;
            try {
                t = Codec.decodeSolana(raw);
            } catch (RuntimeException e) {
                throw new ApiError(FAILED, "cannot decode transaction: " + e.getMessage());
            }
            // its recent blockhash must be one of the chain's last 150 blocks
            long h = height;
            while (h > Math.max(0, height - 150) && !blockHash(chain.type(), h).equals(t.blockhash())) h--;
            if (h == Math.max(0, height - 150)) throw new ApiError(FAILED, "blockhash not found");
            if (str(body, "to").isEmpty()) body.addProperty("to", t.to());
            body.addProperty("value", t.amount().toString());
            body.addProperty("from", t.from());
            if (!t.mint().isEmpty()) body.addProperty("contract", t.mint());
            // the network takes its fee per signature (the chain's gas_limit, in lamports) from the sender
            JsonObject args = chain.chain().getAsJsonObject("chain_args");
            if (str(body, "fee").isEmpty() && args != null) body.addProperty("fee", str(args, "gas_limit", "0"));
        }
        String to = str(body, "to");
        String value = str(body, "value", str(body, "amount"));
        if (to.isEmpty() || value.isEmpty()) throw new ApiError(FAILED, "to and value are required for " + chain.type());
        String contract = str(body, "contract", str(body, "token"));
        Asset asset = contract.isEmpty() ? chain : assets.get(assetKey(chain.type(), contract));
        if (asset == null && tokenMoves.isEmpty()) throw new ApiError(FAILED, "unknown token " + contract);
        if ("tron".equals(kind(chain))) {
            byte[] a = Codec.unbase58Check(to);
            if (a == null || a.length != 21 || a[0] != 0x41) throw new ApiError(FAILED, "invalid TRON address " + to);
        }
        Tx tx = new Tx();
        tx.id = Codec.hex(Codec.sha256(raw.getBytes(StandardCharsets.UTF_8)));
        if (findTx(tx.id) != null) throw new ApiError(FAILED, "transaction already known");
        tx.from = sender(chain, body, w);
        tx.to = to;
        // TRON: the bandwidth the transaction takes, its signed bytes and the result's 67
        if ("tron".equals(kind(chain))) tx.size = raw.length() / 2 + 67;
        try {
            tx.value = new BigInteger(value.trim());
            tx.fee = new BigInteger(str(body, "fee", "0").trim());
        } catch (NumberFormatException e) {
            throw new ApiError(FAILED, "value and fee must be integers in the coin's smallest unit");
        }
        if ("tron".equals(kind(chain)) && tronFee != null) tx.fee = tronFee.of(chain, tx.from, to, contract, tx.size);
        long n = nonce(chain.type(), tx.from);
        tx.nonce = n;
        if (asset == null) {
            // the fee is checked before the token moves, so a refused transfer leaves it where it was
            if (balance(chain, tx.from).compareTo(tx.fee) < 0) throw new ApiError(FAILED, "insufficient balance");
            boolean moved = false;
            for (TokenMove m : tokenMoves) moved = moved || m.apply(chain.type(), contract, tx.from, to, tx.value, tx.id);
            if (!moved) throw new ApiError(FAILED, "unknown token " + contract);
            tx.value = BigInteger.ZERO;
            asset = chain;
        }
        move(asset, chain, tx);
        nonces.put(chain.type() + "|" + norm(tx.from), n + 1);
        return record(tx, chain, asset, body);
    }

    /** The hash of the chain's block at height [h] (its chain args and block routes hand it out). */
    static String blockHash(String type, long h) {
        return Codec.hex(Codec.sha256((type + "|block|" + h).getBytes(StandardCharsets.UTF_8)));
    }

    private String sender(Asset chain, JsonObject body, Wallet w) {
        String from = str(body, "from");
        if (from.isEmpty() && w != null) from = mainAddress(w, chain.type());
        if (from == null || from.isEmpty()) throw new ApiError(FAILED, "sender unknown: no from and no " + chain.type() + " address for X-WID");
        return from;
    }

    private void move(Asset asset, Asset chain, Tx tx) {
        if (tx.value.signum() < 0 || tx.fee.signum() < 0) throw new ApiError(FAILED, "negative amount");
        BigInteger needNative = tx.fee.add(asset == chain ? tx.value : BigInteger.ZERO);
        if (balance(chain, tx.from).compareTo(needNative) < 0) throw new ApiError(FAILED, "insufficient balance");
        if (asset != chain && balance(asset, tx.from).compareTo(tx.value) < 0) throw new ApiError(FAILED, "insufficient token balance");
        credit(chain.key(), tx.from, needNative.negate());
        if (asset != chain) credit(asset.key(), tx.from, tx.value.negate());
        credit(asset.key(), tx.to, tx.value);
        tx.senders.add(norm(tx.from));
        tx.outs.add(new Out(tx.to, tx.value));
        height++;
    }

    /** The sender's pending transaction on the chain with that nonce, or null. */
    synchronized Tx pendingWithNonce(String chain, String from, long nonce) {
        for (Tx t : txs) if (t.pending && t.nonce == nonce && t.chain.equals(chain) && t.senders.contains(norm(from))) return t;
        return null;
    }

    /** Takes a pending account transfer's moves back out of the ledger (it is being replaced). */
    private void unmove(Tx t) {
        shift(t, BigInteger.ONE.negate());
        t.senders.clear();
        t.outs.clear();
    }

    private void redo(Tx t) {
        shift(t, BigInteger.ONE);
        t.senders.add(norm(t.from));
        t.outs.add(new Out(t.to, t.value));
    }

    private void shift(Tx t, BigInteger sign) {
        Asset chain = chain(t.chain), asset = assets.get(t.asset);
        credit(chain.key(), t.from, t.fee.add(asset == chain ? t.value : BigInteger.ZERO).multiply(sign).negate());
        if (asset != chain) credit(asset.key(), t.from, t.value.multiply(sign).negate());
        credit(asset.key(), t.to, t.value.multiply(sign));
    }

    /** Mines the mempool into one new block; returns how many transactions it confirmed. */
    synchronized int mine() {
        height++;
        int n = 0;
        for (Tx t : txs) {
            if (!t.pending) continue;
            t.pending = false;
            t.height = height;
            n++;
        }
        return n;
    }

    Tx record(Tx tx, Asset chain, Asset asset, JsonObject body) {
        tx.pending = true;
        tx.chain = chain.type();
        tx.asset = asset.key();
        tx.note = str(body, "note", str(body, "memo"));
        tx.time = System.currentTimeMillis() / 1000;
        tx.height = height;
        txs.add(tx);
        return tx;
    }

    /** The transactions of an asset that touch the given addresses, newest first. */
    synchronized List<Tx> history(String assetKey, Set<String> addresses) {
        List<Tx> r = new ArrayList<>();
        for (int i = txs.size() - 1; i >= 0; i--) {
            Tx t = txs.get(i);
            if (!t.asset.equals(assetKey)) continue;
            boolean mine = t.senders.stream().anyMatch(addresses::contains);
            for (Out o : t.outs) mine |= addresses.contains(norm(o.address()));
            if (mine) r.add(t);
        }
        return r;
    }

    private static String btcTypeOfXPub(String suffix, Codec.XPub key) {
        return switch (suffix) {
            case "_49" -> "nested";
            case "_84" -> "native";
            case "_86" -> "taproot";
            default -> key.version() == 0x049d7cb2 || key.version() == 0x01b26ef6 ? "nested"
                : key.version() == 0x04b24746 ? "native" : "legacy";
        };
    }

    private static Addr btcAddr(String coin, JsonObject c, Codec.XPub key, String type, int change, int index) {
        byte[] pub = key.child(change).child(index).key();
        String address = switch (type) {
            case "nested" -> Codec.p2shP2wpkh(c.get("p2sh").getAsInt(), pub);
            case "native" -> Codec.p2wpkh(str(c, "hrp"), pub);
            case "taproot" -> Codec.p2tr(str(c, "hrp"), pub);
            default -> cashaddrOf(c, Codec.p2pkh(c.get("p2pkh").getAsInt(), pub));
        };
        return new Addr(coin, address, type, change, index);
    }

    /**
     * assets: a BTC-family wallet's receive addresses of one address type with an index below limit
     * (its sub-addresses), derived from the registered xpub as the app asks for more; once derived
     * they count as the wallet's addresses.
     */
    synchronized List<Addr> receiveAddresses(Wallet w, Asset chain, String btcType, int limit) {
        String coin = chain.type();
        for (Map.Entry<String, String> e : w.xpubs.entrySet()) {
            int at = e.getKey().indexOf("_xpub");
            Codec.XPub key = Codec.parseXPub(e.getValue());
            if (at <= 0 || key == null || !e.getKey().substring(0, at).equalsIgnoreCase(coin)) continue;
            if (!btcTypeOfXPub(e.getKey().substring(at + 5), key).equals(btcType)) continue;
            for (int i = 0; i < limit; i++) addAddress(w, btcAddr(coin, chain.chain(), key, btcType, 0, i));
        }
        List<Addr> r = new ArrayList<>();
        for (Addr a : addresses(w, coin, btcType)) if (a.change() == 0 && a.index() < limit) r.add(a);
        r.sort(java.util.Comparator.comparingInt(Addr::index));
        return r;
    }
}
