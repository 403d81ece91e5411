// Stand-in for the app's backend REST API: an HTTP server on 127.0.0.1 that serves the "res/..."
// endpoints of the app's Retrofit interfaces from its own state (Store), seeded from seed.json.
// Every answer is the app's envelope {code, message, data}; code 0 means success. The web site's pages the
// app opens on this host (seed "pages") are served as HTML.
package com.dallavan.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class BackendServer {

    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final String BTC_TYPE = "X-BTC-Address-Type";

    /** One request: path variables, query, headers and body. */
    private record Req(Map<String, String> vars, Map<String, String> query, HttpExchange ex, String body, byte[] raw) {
        String var(String name) {
            return vars.get(name);
        }

        String q(String name, String fallback) {
            String v = query.get(name);
            return v == null || v.isEmpty() ? fallback : v;
        }

        int qi(String name, int fallback) {
            try {
                return Integer.parseInt(q(name, String.valueOf(fallback)));
            } catch (NumberFormatException e) {
                return fallback;
            }
        }

        String header(String name) {
            String v = ex.getRequestHeaders().getFirst(name);
            return v == null || v.isEmpty() ? null : v;
        }

        JsonObject obj() {
            JsonElement e = json();
            if (!e.isJsonObject()) throw new Store.ApiError(Store.FAILED, "request body must be a JSON object");
            return e.getAsJsonObject();
        }

        JsonArray arr() {
            JsonElement e = json();
            if (!e.isJsonArray()) throw new Store.ApiError(Store.FAILED, "request body must be a JSON array");
            return e.getAsJsonArray();
        }

        private JsonElement json() {
            try {
                return JsonParser.parseString(body);
            } catch (RuntimeException e) {
                throw new Store.ApiError(Store.FAILED, "request body is no JSON");
            }
        }
    }

    private interface Handler {
        Object handle(Req r);
    }

    private record Route(String method, Pattern pattern, List<String> names, Handler handler) {
    }

    private final List<Route> routes = new ArrayList<>();
    private final Set<String> systemReadBy = java.util.concurrent.ConcurrentHashMap.newKeySet();
    /** The challenge last handed out per wallet id, and each wallet's hmac key once answered. */
    private final Map<String, String> hmacChallenges = new java.util.concurrent.ConcurrentHashMap<>();
    /** The wallets' cloud-kept secrets (e.g. the encrypted address book), by "w_id|key". */
    private final Map<String, JsonObject> secrets = new java.util.concurrent.ConcurrentHashMap<>();
    private final Map<String, String> hmacKeys = new java.util.concurrent.ConcurrentHashMap<>();
    private final Map<String, java.util.concurrent.CountDownLatch> held = new java.util.concurrent.ConcurrentHashMap<>();
    private final Store store;
    private final HttpServer server;
    private final ExecutorService executor;

    private BackendServer(int port, JsonObject seed) throws IOException {
        store = new Store(seed);
        store.tronFee = (c, from, to, contract, bytes) -> tronFee(c, chainArgs(c), from, to, contract, bytes);
        routes();
        bancorRoutes();
        tokenTxRoutes();
        nftExchangeApprovalRoutes();
        stakingRoutes();
        assetRoutes();
        dappRoutes();
        sendRoutes();
        mineRoutes();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stub");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::serve);
        server.start();
    }

    /** Starts a server with the seed.json bundled in the jar; port 0 picks a free port. */
    public static BackendServer start(int port) throws IOException {
        try (InputStream in = BackendServer.class.getResourceAsStream("/seed.json")) {
            if (in == null) throw new IOException("seed.json is not on the class path");
            return new BackendServer(port, JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject());
        }
    }

    /** Starts a server seeded from the given file; port 0 picks a free port. */
    public static BackendServer start(int port, Path seed) throws IOException {
        return new BackendServer(port, JsonParser.parseString(Files.readString(seed)).getAsJsonObject());
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The base URL the app's Retrofit clients take, ending in "/". */
    public String url() {
        return "http://127.0.0.1:" + port() + "/";
    }

    /** Holds the answers to path (e.g. "res/trx/wallets/balance") back until the latch returned is counted down: a slow network. */
    public java.util.concurrent.CountDownLatch hold(String path) {
        java.util.concurrent.CountDownLatch l = new java.util.concurrent.CountDownLatch(1);
        held.put(path, l);
        return l;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** Usage: BackendServer [port] [seed.json]; port 0 (the default) picks a free port. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        BackendServer s = args.length > 1 ? start(port, Path.of(args[1])) : start(port);
        System.out.println("backend stand-in listening on " + s.url());
        System.out.println("port " + s.port());
    }

    /** One row of a wallet's address list: the address, its index and type, its balance on chain c and whether it was used. */
    private JsonObject addressJson(Store.Asset c, Store.Addr a, int type, boolean used) {
        JsonObject o = new JsonObject();
        o.addProperty("address", a.address());
        o.addProperty("address_index", a.index());
        o.addProperty("address_type", type);
        o.addProperty("balance", Store.show(store.balance(c, a.address()), c.decimal()));
        o.addProperty("used", used);
        return o;
    }

    private static JsonObject addressList(JsonArray list, int last) {
        JsonObject o = new JsonObject();
        o.add("addrlist", list);
        o.addProperty("last_used_index", last);
        return o;
    }

    // ---- HTTP plumbing ----

    private void route(String method, String path, Handler h) {
        List<String> names = new ArrayList<>();
        Matcher m = Pattern.compile("\\{(\\w+)}").matcher(path);
        StringBuilder regex = new StringBuilder();
        int last = 0;
        while (m.find()) {
            regex.append(Pattern.quote(path.substring(last, m.start()))).append("([^/]+)");
            names.add(m.group(1));
            last = m.end();
        }
        regex.append(Pattern.quote(path.substring(last)));
        routes.add(new Route(method, Pattern.compile(regex.toString()), names, h));
    }

    private void serve(HttpExchange ex) throws IOException {
        if (servePage(ex)) return;
        int status = 200;
        JsonObject envelope = new JsonObject();
        try {
            String path = ex.getRequestURI().getRawPath().replaceFirst("^/+", "");
            try {
                if (held.containsKey(path)) held.get(path).await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            byte[] raw = ex.getRequestBody().readAllBytes();
            String body = new String(raw, StandardCharsets.UTF_8);
            Map<String, String> query = new HashMap<>();
            String rawQuery = ex.getRequestURI().getRawQuery();
            if (rawQuery != null) {
                for (String pair : rawQuery.split("&")) {
                    int eq = pair.indexOf('=');
                    if (pair.isEmpty()) continue;
                    query.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
                }
            }
            Route found = null;
            Map<String, String> vars = new HashMap<>();
            Object data = null;
            for (Route r : routes) {
                Matcher m = r.pattern().matcher(path);
                if (r.method().equals(ex.getRequestMethod()) && m.matches()) {
                    for (int i = 0; i < r.names().size(); i++) vars.put(r.names().get(i), decode(m.group(i + 1)));
                    synchronized (store) {
                        data = r.handler().handle(new Req(vars, query, ex, body, raw));
                    }
                    if (data == NEXT_ROUTE) continue;
                    found = r;
                    break;
                }
            }
            if (found == null) {
                status = 404;
                envelope.addProperty("code", 404);
                envelope.addProperty("message", "no such endpoint: " + ex.getRequestMethod() + " /" + path);
                envelope.add("data", JsonNull.INSTANCE);
            } else {
                envelope.addProperty("code", 0);
                envelope.addProperty("message", "OK");
                envelope.add("data", data == null ? JsonNull.INSTANCE : GSON.toJsonTree(data));
            }
        } catch (Store.ApiError e) {
            envelope.addProperty("code", e.code);
            envelope.addProperty("message", e.getMessage());
            envelope.add("data", JsonNull.INSTANCE);
        } catch (RuntimeException e) {
            status = 500;
            envelope.addProperty("code", 500);
            envelope.addProperty("message", "stand-in error: " + e);
            envelope.add("data", JsonNull.INSTANCE);
        }
        byte[] out = GSON.toJson(envelope).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** The web site's pages on this host (the app's Official website "/", Terms of service and Signature verification): the seed's "pages", by path, as HTML. */
    private boolean servePage(HttpExchange ex) throws IOException {
        JsonObject pages = store.seed.getAsJsonObject("pages");
        String path = ex.getRequestURI().getRawPath().replaceFirst("^/+", "");
        if (pages == null || !pages.has(path) || !ex.getRequestMethod().equals("GET")) return false;
        byte[] out = pages.get(path).getAsString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
        return true;
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    // ---- endpoints ----

    private void routes() {
        // app start: time, config, version, legal currencies and rates, device report
        route("GET", "res/servertime", r -> serverTime());
        route("GET", "res/serverconfig", r -> {
            JsonObject o = serverTime();
            JsonArray chains = new JsonArray();
            for (Store.Asset a : store.assets.values()) if (a.chain() != null && a.chain().has("nft")) chains.add(tokenItem(a));
            o.add("nft_support_chains", chains);
            return o;
        });
        route("GET", "res/version", r -> store.seed.get("version"));
        route("GET", "res/support/urls", r -> store.seed.get("support_urls"));
        route("GET", "res/exchange", r -> {
            JsonArray units = new JsonArray();
            for (JsonElement e : store.seed.getAsJsonArray("currencies")) {
                JsonObject u = new JsonObject();
                u.addProperty("currency", e.getAsJsonObject().get("currency").getAsString());
                u.addProperty("symbol", e.getAsJsonObject().get("symbol").getAsString());
                units.add(u);
            }
            return units;
        });
        route("POST", "res/exchange/{currency}", r -> {
            JsonArray out = new JsonArray();
            for (JsonElement id : r.arr()) {
                Store.Asset a = store.asset(id.getAsString());
                if (a == null) continue;
                JsonObject item = new JsonObject();
                item.addProperty("name", id.getAsString());
                item.addProperty("display_close", plain(store.price(a, r.var("currency"))));
                out.add(item);
            }
            return out;
        });
        route("POST", "res/push/report", r -> {
            store.pushReports.add(r.obj());
            return null;
        });
        route("GET", "res/management/config/device/{deviceid}", r -> {
            JsonObject c = store.deviceConfigs.get(r.var("deviceid"));
            if (c != null) return c;
            JsonObject d = new JsonObject();
            d.addProperty("system_push", true);
            d.addProperty("lang", "");
            d.addProperty("push_id", "");
            return d;
        });
        route("POST", "res/management/config/device/{deviceid}", r -> {
            store.deviceConfigs.put(r.var("deviceid"), r.obj());
            return new JsonObject();
        });
        route("POST", "res/management/config/devicewids", r -> {
            List<String> wids = new ArrayList<>();
            for (JsonElement e : r.arr()) wids.add(e.getAsString());
            store.deviceWids.put(r.header("X-DeviceID") == null ? "" : r.header("X-DeviceID"), wids);
            return new JsonObject();
        });
        route("GET", "res/management/config", r -> walletConfig(wallet(r)));
        route("POST", "res/management/config", r -> {
            Store.Wallet w = wallet(r);
            JsonObject b = r.obj();
            if (b.has("txpush")) w.txPush = b.get("txpush").getAsBoolean();
            return walletConfig(w);
        });
        route("GET", "res/chain/status/list", r -> {
            JsonArray out = new JsonArray();
            for (Store.Asset a : store.assets.values()) {
                if (a.chain() == null) continue;
                JsonObject s = chainStatus(a);
                s.addProperty("coin_type", a.type());
                out.add(s);
            }
            return out;
        });
        route("GET", "res/chain/status", r -> chainStatus(store.chain(r.q("type", ""))));
        route("GET", "res/wallets/msg/unread", r -> {
            Store.Wallet w = store.wallets.get(r.header("X-WID"));
            long unread = 0;
            if (w != null) {
                for (Store.Asset a : store.assets.values()) {
                    Set<String> mine = store.addressSet(w, a.type(), null);
                    for (Store.Tx t : store.history(a.key(), mine)) {
                        if (t.time * 1000 > w.messagesReadAt && t.senders.stream().noneMatch(mine::contains)) unread++;
                    }
                }
            }
            JsonObject o = new JsonObject();
            o.addProperty("system", "0");
            o.addProperty("tx", String.valueOf(unread));
            o.addProperty("total", String.valueOf(unread));
            return o;
        });
        // secrets: an encrypted content per wallet and key; check tells whether one is kept, post
        // keeps the given ones, get hands them back (the signature is required but not checked here)
        route("POST", "res/wallets/secret/batchcheck", r -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : r.arr()) {
                JsonObject q = e.getAsJsonObject();
                JsonObject kept = secrets.get(Store.str(q, "w_id", "") + "|" + Store.str(q, "key", ""));
                JsonObject o = new JsonObject();
                o.addProperty("key", Store.str(q, "key", ""));
                o.addProperty("w_id", Store.str(q, "w_id", ""));
                o.addProperty("update_time", kept == null ? 0 : kept.get("update_time").getAsLong());
                o.addProperty("content_is_empty", kept == null || Store.str(kept, "content", "").isEmpty());
                out.add(o);
            }
            return out;
        });
        route("POST", "res/wallets/secret/batchpost", r -> {
            for (JsonElement e : r.arr()) {
                JsonObject q = e.getAsJsonObject();
                if (!q.has("signature")) throw new Store.ApiError(Store.FAILED, "signature is required");
                JsonObject kept = new JsonObject();
                kept.addProperty("key", Store.str(q, "key", ""));
                kept.addProperty("w_id", Store.str(q, "w_id", ""));
                kept.addProperty("content", Store.str(q, "content", ""));
                kept.addProperty("update_time", System.currentTimeMillis() / 1000);
                secrets.put(Store.str(q, "w_id", "") + "|" + Store.str(q, "key", ""), kept);
            }
            return new JsonObject();
        });
        route("POST", "res/wallets/secret/batchget", r -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : r.arr()) {
                JsonObject q = e.getAsJsonObject();
                if (!q.has("signature")) throw new Store.ApiError(Store.FAILED, "signature is required");
                JsonObject kept = secrets.get(Store.str(q, "w_id", "") + "|" + Store.str(q, "key", ""));
                if (kept != null) out.add(kept.deepCopy());
            }
            return out;
        });
        // transaction messages: the wallet's transfers, newest first, older than the "time" cursor
        // (seconds) when one is given, at most "limit"; incoming ones after the last mark-all-read
        // are unread
        route("GET", "res/wallets/msg/tx", r -> {
            Store.Wallet w = store.wallets.get(r.header("X-WID"));
            List<JsonObject> list = new ArrayList<>();
            if (w != null) {
                long before = r.q("time", "").isEmpty() ? Long.MAX_VALUE : Long.parseLong(r.q("time", ""));
                for (Store.Asset a : store.assets.values()) {
                    Set<String> mine = store.addressSet(w, a.type(), null);
                    for (Store.Tx t : store.history(a.key(), mine)) {
                        if (t.time >= before) continue;
                        JsonObject j = txJson(t, mine);
                        boolean in = t.senders.stream().noneMatch(mine::contains);
                        JsonObject m = new JsonObject();
                        m.addProperty("id", t.id + ":" + a.key());
                        m.addProperty("address", j.get("address").getAsString());
                        m.addProperty("coin_type", a.type());
                        m.addProperty("in_out", in ? 1 : 2);
                        m.addProperty("read", !in || t.time * 1000 <= w.messagesReadAt);
                        m.addProperty("time", t.time);
                        m.addProperty("token", a.symbol());
                        m.addProperty("tx_id", t.id);
                        m.addProperty("value", j.get("value").getAsString());
                        m.addProperty("contract", a.address());
                        m.addProperty("type", "");
                        list.add(m);
                    }
                }
            }
            list.sort((x, y) -> Long.compare(y.get("time").getAsLong(), x.get("time").getAsLong()));
            JsonArray out = new JsonArray();
            for (JsonObject m : list.subList(0, Math.min(list.size(), Math.max(1, r.qi("limit", 50))))) out.add(m);
            return out;
        });
        route("POST", "res/wallets/msg/tx", r -> {
            Store.Wallet w = wallet(r);
            w.messagesReadAt = System.currentTimeMillis();
            return new JsonObject();
        });
        // system messages: the seed's announcements, a page of them with the device's read flags,
        // all marked read for a device, one by id
        route("GET", "res/wallets/v2/system/{deviceId}", r -> {
            JsonArray all = store.seed.has("system_messages") ? store.seed.getAsJsonArray("system_messages") : new JsonArray();
            boolean read = systemReadBy.contains(r.var("deviceId"));
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement e : all) {
                JsonObject m = e.getAsJsonObject().deepCopy();
                if (read) m.addProperty("r", true);
                list.add(m);
            }
            return page(list, Math.max(1, r.qi("page", 1)), Math.max(1, r.qi("limit", 20)));
        });
        route("POST", "res/wallets/v2/msg/system/{deviceId}", r -> {
            systemReadBy.add(r.var("deviceId"));
            return new JsonObject();
        });
        route("GET", "res/wallets/v2/system/{deviceId}/{id}", r -> {
            JsonArray all = store.seed.has("system_messages") ? store.seed.getAsJsonArray("system_messages") : new JsonArray();
            for (JsonElement e : all) {
                if (r.var("id").equals(Store.str(e.getAsJsonObject(), "_id"))) return e;
            }
            throw new Store.ApiError(Store.FAILED, "no such message");
        });

        // wallet creation and import: wid, init with xpubs, totals of several wallets
        route("POST", "res/wallets/wid", r -> wid(store.walletId(Store.str(r.obj(), "key"))));
        route("POST", "res/wallets/init", r -> wid(store.initWallet(r.header("X-WID"), r.obj())));
        // hmac keys: GET hands out one challenge per known wallet id; POST takes the challenges back,
        // each with its curve, public key and signature, and answers {w_id: hmac key}. The key is
        // made once per wallet and kept; the signature is required but not checked here.
        route("GET", "res/wallets/hmackey", r -> {
            JsonArray out = new JsonArray();
            for (String w : r.q("wids", "").split(",")) {
                if (w.isEmpty()) continue;
                if (!store.wallets.containsKey(w)) throw new Store.ApiError(Store.FAILED, "unknown wallet: " + w);
                byte[] challenge = new byte[16];
                new java.security.SecureRandom().nextBytes(challenge);
                hmacChallenges.put(w, Codec.hex(challenge));
                JsonObject o = new JsonObject();
                o.addProperty("w_id", w);
                o.addProperty("message", Codec.hex(challenge));
                out.add(o);
            }
            return out;
        });
        route("POST", "res/wallets/hmackey", r -> {
            JsonObject out = new JsonObject();
            for (JsonElement e : r.arr()) {
                JsonObject b = e.getAsJsonObject();
                String w = Store.str(b, "w_id", "");
                String issued = hmacChallenges.get(w);
                if (issued == null || !issued.equals(Store.str(b, "message", ""))
                        || Store.str(b, "message_signature", "").isEmpty() || Store.str(b, "public_key", "").isEmpty()) {
                    throw new Store.ApiError(Store.FAILED, "no answered challenge for wallet: " + w);
                }
                hmacChallenges.remove(w);
                out.addProperty(w, hmacKeys.computeIfAbsent(w, k -> {
                    byte[] key = new byte[32];
                    new java.security.SecureRandom().nextBytes(key);
                    return Codec.hex(key);
                }));
            }
            return out;
        });
        route("POST", "res/v2/management/balances/{currency}", r -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : r.arr()) {
                // the older wallet list posts each wid alone: all the wallet's assets count
                String wid = e.isJsonObject() ? Store.str(e.getAsJsonObject(), "wid") : e.getAsString();
                List<Store.Asset> coins = new ArrayList<>();
                if (e.isJsonObject()) for (JsonElement id : e.getAsJsonObject().getAsJsonArray("coins")) coins.add(store.asset(id.getAsString()));
                else coins.addAll(store.assets.values());
                Store.Wallet w = store.wallets.get(wid);
                BigDecimal total = BigDecimal.ZERO;
                if (w != null) {
                    for (Store.Asset a : coins) {
                        if (a != null) total = total.add(value(a, walletBalance(w, a, null), r.var("currency")));
                    }
                }
                JsonObject o = new JsonObject();
                o.addProperty("wid", wid);
                o.addProperty("currency", r.var("currency").toUpperCase(Locale.ROOT));
                o.addProperty("value", money(total));
                out.add(o);
            }
            return out;
        });

        // assets: home list, all held assets, new-asset acknowledgement, send/receive pickers, tokens
        route("POST", "res/v2/coins/home/{currency}", this::homeAssets);
        route("POST", "res/v2/coins/all/{currency}", r -> {
            Store.Wallet w = wallet(r);
            String currency = r.var("currency");
            JsonArray held = new JsonArray(), fresh = new JsonArray();
            BigDecimal total = BigDecimal.ZERO;
            for (Store.Asset a : store.assets.values()) {
                BigInteger bal = walletBalance(w, a, null);
                if (bal.signum() <= 0) continue;
                total = total.add(value(a, bal, currency));
                held.add(balanceItem(w, a, bal, currency));
                if (!w.acknowledged.contains(a.key())) fresh.add(balanceItem(w, a, bal, currency));
            }
            JsonObject o = new JsonObject();
            o.addProperty("new_balance_count", fresh.size());
            o.addProperty("total_balance", money(total));
            o.add("new_balance", fresh);
            o.add("has_balance", held);
            return o;
        });
        route("POST", "res/tokens/new-balance", r -> {
            Store.Wallet w = wallet(r);
            for (JsonElement e : r.arr()) {
                JsonObject b = e.getAsJsonObject();
                w.acknowledged.add(Store.assetKey(Store.str(b, "type"), Store.str(b, "addr")));
            }
            return null;
        });
        route("POST", "res/v2/coins/transfer/{currency}", this::pickerBalances);
        route("POST", "res/v2/coins/receive/{currency}", this::pickerBalances);
        route("GET", "res/tokens", r -> {
            JsonArray out = new JsonArray();
            // an empty type is every chain ("All" on the manage screen)
            String type = r.q("type", "");
            for (Store.Asset a : store.assets.values()) if (type.isEmpty() || a.type().equalsIgnoreCase(type)) out.add(tokenItem(a));
            return out;
        });
        // part wal: the older coin management and receipt-address screens: the chain types coins are listed for, every
        // coin and token on offer, and the toggle that answers the wallet's balance of the token
        route("GET", "res/coins/main-chain", r -> {
            JsonArray out = new JsonArray();
            for (Store.Asset a : store.assets.values()) if (!a.token()) out.add(a.type());
            return out;
        });
        route("GET", "res/tokens/all", r -> {
            JsonArray out = new JsonArray();
            for (Store.Asset a : store.assets.values()) out.add(tokenItem(a));
            return out;
        });
        route("POST", "res/tokens/toggle", r -> {
            JsonObject b = r.obj();
            Store.Asset a = store.assets.get(Store.assetKey(Store.str(b, "type"), Store.str(b, "address")));
            if (a == null) throw new Store.ApiError(Store.FAILED, "unknown token " + Store.str(b, "type") + "." + Store.str(b, "address"));
            JsonObject o = new JsonObject();
            o.addProperty("balance", Store.show(walletBalance(wallet(r), a, null), a.decimal()));
            return o;
        });
        // the wallet's receive addresses on a chain, index below the limit, whether each was used and
        // its balance
        route("GET", "res/{coin}/wallets/usedaddress", r -> {
            Store.Asset c = store.chain(r.var("coin"));
            int limit = Math.max(1, r.qi("limit", 1)), last = 0;
            JsonArray list = new JsonArray();
            // a BTC-family chain lists the sub-addresses of one type: the header's, else legacy
            List<Store.Addr> addrs = "btc".equals(Store.kind(c))
                ? store.receiveAddresses(wallet(r), c, r.header(BTC_TYPE) == null ? "legacy" : r.header(BTC_TYPE), limit)
                : store.addresses(wallet(r), c.type(), r.header(BTC_TYPE));
            for (Store.Addr a : addrs) {
                if (a.change() != 0 || a.index() >= limit) continue;
                boolean used = !store.history(c.key(), Set.of(Store.norm(a.address()))).isEmpty();
                if (used) last = Math.max(last, a.index());
                list.add(addressJson(c, a, 0, used));
            }
            return addressList(list, last);
        });
        // part wal end
        route("GET", "res/tokens/search/v5", this::searchTokens);
        route("GET", "res/tokens/detail", r -> {
            String name = r.q("name", ""), type = r.q("type", ""), addr = r.q("addr", "");
            for (Store.Asset a : store.assets.values()) {
                boolean match;
                if (!addr.isEmpty()) {
                    match = Store.norm(a.address()).equals(Store.norm(addr)) && (type.isEmpty() || a.type().equalsIgnoreCase(type));
                } else if (!type.isEmpty()) {
                    match = !a.token() && a.type().equalsIgnoreCase(type);
                } else {
                    match = !a.token() && (a.type().equalsIgnoreCase(name) || a.symbol().equalsIgnoreCase(name) || a.name().equalsIgnoreCase(name));
                }
                if (!match) continue;
                JsonObject o = tokenItem(a);
                o.addProperty("chain_name", a.netName());
                o.addProperty("support_exchange", false);
                return o;
            }
            throw new Store.ApiError(Store.FAILED, "token not found");
        });

        // asset detail: balances and history
        // staking: TRX balances carry the account's stake and resources (stakingRoutes)
        route("GET", "res/{coin}/wallets/balance", r -> "trx".equalsIgnoreCase(r.var("coin")) ? NEXT_ROUTE : coinBalance(r));
        route("GET", "res/{coin}/token/{contract}/wallets/balance", r -> {
            Store.Asset a = store.assets.get(Store.assetKey(r.var("coin"), r.var("contract")));
            if (a == null) return NEXT_ROUTE; // an NFT mint (Solana), or no token: the NFT routes answer
            BigInteger bal = walletBalance(wallet(r), a, null);
            JsonObject o = new JsonObject();
            o.addProperty("balance", Store.show(bal, a.decimal()));
            o.addProperty("balance_show", Store.show(bal, a.decimal()));
            // xfer: the older CET token send screen reads the spendable amount as "available"
            o.addProperty("available", Store.show(bal, a.decimal()));
            o.addProperty("contract", a.address());
            o.addProperty("decimal", a.decimal());
            o.addProperty("name", a.name());
            o.addProperty("symbol", a.symbol());
            return o;
        });
        route("GET", "res/{coin}/wallets/transactions", r -> {
            boolean token = "token".equals(r.q("type", "")) && !r.q("token", "").isEmpty();
            return transactions(r, token ? token(r.var("coin"), r.q("token", "")) : store.chain(r.var("coin")));
        });
        route("GET", "res/{coin}/token/{contract}/wallets/transactions", r -> transactions(r, token(r.var("coin"), r.var("contract"))));
        route("GET", "res/{coin}/wallets/transactions/{id}", r -> {
            Store.Tx t = store.findTx(r.var("id"));
            if (t == null || !t.chain.equalsIgnoreCase(r.var("coin"))) throw new Store.ApiError(Store.FAILED, "transaction not found");
            Store.Wallet w = store.wallets.get(r.header("X-WID"));
            return txJson(t, w == null ? Set.of() : store.addressSet(w, t.chain, r.header(BTC_TYPE)));
        });

        // per-address BTC history of the older HD identity screens (TransactionApi)
        route("GET", "res/btc/wallets/address/{address}/received", r -> addressTxs(r.var("address"), false));
        route("GET", "res/btc/wallets/address/{address}/spent", r -> addressTxs(r.var("address"), true));
        route("GET", "res/btc/wallets/address/{address}/detail", r -> addressDetail(r.var("address")));

        // send: chain arguments, nonce, gas and fees, UTXOs, broadcast
        route("GET", "res/{coin}/nonce", r -> {
            Store.Asset c = store.chain(r.var("coin"));
            String address = account(wallet(r), c);
            JsonObject o = new JsonObject();
            o.addProperty("nonce", String.valueOf(store.nonce(c.type(), address)));
            o.addProperty("chain_id", Store.str(c.chain(), "chain_id", "0"));
            return o;
        });
        route("GET", "res/{coin}/v2/gas", r -> gasV2(store.chain(r.var("coin"))));
        route("GET", "res/{coin}/gas", r -> gas(store.chain(r.var("coin"))));
        // staking: a staking message's estimate is answered in stakingRoutes
        route("GET", "res/{coin}/gas/estimate", r -> r.q("type", "").startsWith("cosmos-sdk/") ? NEXT_ROUTE : gas(store.chain(r.var("coin"))));
        route("POST", "res/{coin}/gas/estimate", r -> {
            if (r.json().isJsonArray()) return NEXT_ROUTE; // Coinex messages: the CET routes below
            Store.Asset c = store.chain(r.var("coin"));
            JsonObject b = r.obj();
            String data = Store.str(b, "data").replaceFirst("^0x", "");
            boolean contract = !data.isEmpty() || store.assets.containsKey(Store.assetKey(c.type(), Store.str(b, "to")));
            JsonObject o = new JsonObject();
            o.addProperty("gas_limit", Store.str(c.chain(), contract ? "token_gas_limit" : "gas_limit_min", "21000"));
            return o;
        });
        // step-priced chains (ICX): the chain's step price (coin units) and step limit (hex)
        route("POST", "res/{coin}/step", r -> {
            if (r.json().isJsonArray()) return NEXT_ROUTE; // Coinex messages: the CET routes below
            JsonObject ch = store.chain(r.var("coin")).chain();
            JsonObject o = new JsonObject();
            o.addProperty("step_price", Store.str(ch, "step_price", "0"));
            o.addProperty("step_limit", "0x" + Long.toHexString(Long.parseLong(Store.str(ch, "step_limit", "0"))));
            return o;
        });
        route("GET", "res/{coin}/chainargs", r -> {
            Store.Asset c = store.chain(r.var("coin"));
            JsonObject o = chainArgs(c);
            if ("tron".equals(Store.kind(c)) && r.qi("tx_bytes_size", 0) > 0) {
                o.addProperty("trx_fee", Store.show(tronFee(c, o, r.q("from", ""), r.q("to", ""), r.q("contract", ""), r.qi("tx_bytes_size", 0)), c.decimal()));
            }
            return o;
        });
        route("GET", "res/{coin}/block", r -> block(store.chain(r.var("coin"))));
        route("GET", "res/{coin}/wallets/utxos", r -> {
            Store.Asset c = store.chain(r.var("coin"));
            Store.Wallet w = wallet(r);
            Map<String, Store.Addr> mine = new HashMap<>();
            for (Store.Addr a : store.addresses(w, c.type(), r.header(BTC_TYPE))) mine.put(Store.norm(a.address()), a);
            JsonArray out = new JsonArray();
            for (Store.Utxo u : store.unspent(c.type(), mine.keySet())) {
                Store.Addr a = mine.get(Store.norm(u.address()));
                JsonObject o = new JsonObject();
                o.addProperty("address", u.address());
                o.addProperty("address_index", a.index());
                o.addProperty("address_type", a.change());
                o.addProperty("confirmations", store.height - u.height() + 1);
                o.addProperty("index", u.index());
                o.addProperty("script_asm", "");
                o.addProperty("script_hex", Codec.hex(u.script()));
                o.addProperty("tx_id", u.txId());
                o.addProperty("value", Store.show(u.value(), c.decimal()));
                o.addProperty("value_int", u.value().toString());
                o.addProperty("has_inscription", false);
                out.add(o);
            }
            return out;
        });
        route("GET", "res/fee/{coin}", r -> {
            JsonArray rates = feeRates(store.chain(r.var("coin")));
            JsonObject o = new JsonObject();
            o.addProperty("min_fee", String.valueOf(rates.get(0).getAsLong() * 1000));
            o.addProperty("max_fee", String.valueOf(rates.get(rates.size() - 1).getAsLong() * 1000));
            o.addProperty("time_passed", 0);
            o.addProperty("update_time", System.currentTimeMillis() / 1000);
            return o;
        });
        route("GET", "res/{coin}/v2/fee", r -> {
            JsonArray rates = feeRates(store.chain(r.var("coin")));
            JsonObject o = new JsonObject();
            JsonArray list = new JsonArray();
            for (int i = rates.size() - 1; i >= 0; i--) {
                JsonObject item = new JsonObject();
                item.addProperty("feerate", rates.get(i).getAsLong());
                item.addProperty("waitsecend", 600L * (rates.size() - i));
                list.add(item);
            }
            o.addProperty("size", 0);
            o.addProperty("congestion", false);
            o.add("feelist", list);
            o.addProperty("slow", rates.get(0).getAsLong());
            o.addProperty("average", rates.get(rates.size() / 2).getAsLong());
            o.addProperty("fast", rates.get(rates.size() - 1).getAsLong());
            o.addProperty("update_time", System.currentTimeMillis() / 1000);
            return o;
        });
        route("GET", "res/{coin}/wallets/address", r -> {
            Store.Asset c = store.chain(r.var("coin"));
            int receive = 0, change = 0;
            for (Store.Addr a : store.addresses(wallet(r), c.type(), r.header(BTC_TYPE))) {
                if (a.change() == 0) receive = Math.max(receive, a.index());
                else change = Math.max(change, a.index());
            }
            JsonObject o = new JsonObject();
            o.addProperty("change_index", change);
            o.addProperty("receive_index", receive);
            return o;
        });
        route("GET", "res/{coin}/wallets/account", r -> {
            Store.Asset c = store.chain(r.var("coin"));
            String address = account(wallet(r), c);
            BigInteger bal = store.balance(c, address);
            JsonObject o = new JsonObject();
            o.addProperty("address", address);
            o.addProperty("account_number", 0);
            o.addProperty("sequence", store.nonce(c.type(), address));
            o.addProperty("chain_id", Store.str(c.chain(), "chain_id", c.type().toLowerCase(Locale.ROOT)));
            o.addProperty("denom", c.symbol().toLowerCase(Locale.ROOT));
            o.addProperty("balance", Store.show(bal, c.decimal()));
            o.addProperty("available", Store.show(bal, c.decimal()));
            o.addProperty("active", bal.signum() > 0 || store.nonce(c.type(), address) > 0);
            return o;
        });
        route("GET", "res/{coin}/addrexist", r -> {
            Store.Asset c = store.chain(r.var("coin"));
            String addr = r.q("addr", "");
            boolean exists = activated(c, addr);
            if (c.type().equals("TRX")) return exists;
            JsonObject o = new JsonObject();
            o.addProperty("exist", exists);
            return o;
        });
        // CET (Coinex chain) proposals, votes, deposits and aliases
        // Proposals come from seed "cet_proposals". A broadcast whose tx_raw is a Coinex-signed
        // amino tx (Base64 of {"mode","tx":{fee,memo,msg,signatures}}) has its signature checked
        // against the canonical sign doc (chain id and account number from the account route,
        // sequence = the account's nonce, raised by each accepted tx) and its messages applied: a vote (its fee paid from the voter's balance)
        // is recorded on the proposal, a deposit raises its deposit (paid with its fee from the depositor's balance), an alias update changes the
        // owner's alias list. Other broadcasts go on to the generic route below.
        route("GET", "res/proposals", r -> {
            int page = Math.max(1, r.qi("page", 1)), limit = Math.max(1, r.qi("limit", 20));
            JsonArray all = cetProposals(), data = new JsonArray();
            for (int i = (page - 1) * limit; i < Math.min(all.size(), page * limit); i++) data.add(all.get(i));
            JsonObject o = new JsonObject();
            o.addProperty("curr_page", page);
            o.addProperty("has_next", page * limit < all.size());
            o.addProperty("total", all.size());
            o.addProperty("total_page", (all.size() + limit - 1) / limit);
            o.add("data", data);
            return o;
        });
        route("GET", "res/proposals/votes/{id}", r -> {
            for (JsonObject v : cetVotes) if (Store.str(v, "_id").equals(r.var("id")) || Store.str(v, "tx_id").equals(r.var("id"))) return v;
            throw new Store.ApiError(Store.FAILED, "no such vote");
        });
        route("GET", "res/proposals/{pid}", r -> {
            JsonObject p = cetProposal(r.var("pid"));
            JsonObject voting = new JsonObject();
            voting.addProperty("share", "0");
            voting.addProperty("vote", cetVoteOf.getOrDefault(r.header("X-WID") + "|" + r.var("pid"), ""));
            JsonObject o = new JsonObject();
            o.add("proposal", p);
            o.add("voting", voting);
            return o;
        });
        route("GET", "res/{coin}/alias/list", r -> {
            JsonArray a = new JsonArray();
            for (JsonObject e : cetAliases.getOrDefault(r.header("X-WID"), List.of())) a.add(e);
            return a;
        });
        // alias fees by length (seed "cet_alias_rules"), whether an alias is taken, and the gas limit
        // of an alias update
        // the chain's settings the address screen reads (seed "cet_config", e.g. max_alias_count)
        route("GET", "res/{coin}/config", r -> "exchanges".equals(r.var("coin")) ? NEXT_ROUTE // the exchange's own config route
                : store.seed.has("cet_config") ? store.seed.get("cet_config") : new JsonObject());
        route("GET", "res/{coin}/alias/rules", r -> store.seed.has("cet_alias_rules") ? store.seed.get("cet_alias_rules") : new JsonObject());
        route("GET", "res/{coin}/alias/check", r -> {
            String alias = r.q("alias", "");
            JsonObject o = new JsonObject();
            o.addProperty("used", cetAliases.values().stream().flatMap(List::stream).anyMatch(a -> Store.str(a, "alias").equals(alias)));
            o.addProperty("memo_required", false);
            o.addProperty("address", "");
            return o;
        });
        // the gas limit of unsigned Coinex messages (a vote, a deposit): the alias update's limit
        Handler coinexGas = r -> {
            r.arr();
            JsonObject o = new JsonObject();
            o.addProperty("gas_limit", "200000");
            return o;
        };
        route("POST", "res/{coin}/gas/estimate", coinexGas);
        route("POST", "res/{coin}/step", coinexGas);
        route("GET", "res/{coin}/alias/gas", r -> {
            JsonObject o = new JsonObject();
            o.addProperty("gas_limit", "200000");
            return o;
        });
        route("POST", "res/{coin}/transactions", r -> {
            JsonObject tx = coinexTx(Store.str(r.obj(), "tx_raw"));
            if (tx == null) return NEXT_ROUTE;
            return coinexBroadcast(r, tx);
        });
        route("POST", "res/{coin}/transactions", r -> {
            if (tronStakeContract(r) != null) return NEXT_ROUTE; // staking: TRON stake contracts (stakingRoutes)
            Store.Tx t = store.broadcast(r.var("coin"), r.obj(), store.wallets.get(r.header("X-WID")));
            accelerationPaid(t, Store.str(r.obj(), "tx_accel_serialno"));
            JsonObject o = new JsonObject();
            o.addProperty("_id", t.id);
            o.addProperty("tx_id", t.id);
            o.addProperty("explorer_url", explorer(t.id));
            return o;
        });
        // DEX pairs (seed "dex_pairs"): search by stock or money, and the pairs named by the codes
        // "stock/money" (":bancor" appended for a Bancor pair) the app keeps for its custom list.
        route("GET", "res/{coin}/pairs/search", r -> {
            String key = r.q("key", "").toLowerCase(Locale.ROOT);
            List<JsonObject> hits = new ArrayList<>();
            for (JsonElement e : dexPairs()) {
                JsonObject p = e.getAsJsonObject();
                if (p.get("stock").getAsString().contains(key) || p.get("money").getAsString().contains(key)) hits.add(p);
            }
            return page(hits, Math.max(1, r.qi("page", 1)), Math.max(1, r.qi("limit", 10)));
        });
        route("GET", "res/{coin}/pairs", r -> {
            List<String> codes = new ArrayList<>();
            String raw = r.ex().getRequestURI().getRawQuery();
            if (raw != null) for (String kv : raw.split("&")) {
                if (kv.startsWith("codes=")) for (String c : decode(kv.substring(6)).split(",")) if (!c.isEmpty()) codes.add(c.toLowerCase(Locale.ROOT));
                // kline: the K-line screen names a Bancor pair "B:stock/money"
                codes.replaceAll(c -> c.startsWith("b:") ? c.substring(2) + ":bancor" : c);
            }
            JsonArray out = new JsonArray();
            for (String code : codes) {
                for (JsonElement e : dexPairs()) {
                    JsonObject p = e.getAsJsonObject();
                    String c = p.get("stock").getAsString() + "/" + p.get("money").getAsString() + (p.get("is_bancor").getAsBoolean() ? ":bancor" : "");
                    if (c.equals(code)) out.add(p);
                }
            }
            return out;
        });
        // kline: the older DEX K-line screens. Candles and deals of a pair are computed from its
        // seed entry (open/close/high/low/total, precision), so they agree with the pair's header;
        // the ranking pages the seed pairs by their CET turnover; token details come from the seed
        // "dex_tokens" by symbol.
        route("GET", "res/{coin}/kline", r -> {
            JsonObject p = klinePair(r.q("stock", ""), r.q("money", ""), r.qi("bancor", 0) == 1);
            long step = klinePeriodSeconds(r.q("period", "1min"));
            int n = Math.max(0, Math.min(r.qi("limit", 100), 120));
            long end = Math.min(Long.parseLong(r.q("end", "9999999999")), System.currentTimeMillis() / 1000) / step * step;
            JsonArray lines = new JsonArray();
            if (p != null) {
                BigDecimal open = klineNum(p, "open"), close = klineNum(p, "close"), high = klineNum(p, "high"), low = klineNum(p, "low");
                int scale = p.get("precision").getAsInt();
                BigDecimal prev = open;
                for (int i = 0; i < n; i++) {
                    // a straight walk from the pair's open to its close, swinging inside [low, high]
                    BigDecimal t = n == 1 ? BigDecimal.ONE : BigDecimal.valueOf(i).divide(BigDecimal.valueOf(n - 1), 8, RoundingMode.HALF_UP);
                    BigDecimal swing = high.subtract(low).multiply(BigDecimal.valueOf(((i * 7) % 5 - 2) / 10.0));
                    BigDecimal c = open.add(close.subtract(open).multiply(t)).add(i == n - 1 ? BigDecimal.ZERO : swing).max(low).min(high).setScale(scale, RoundingMode.HALF_UP);
                    JsonObject k = new JsonObject();
                    k.addProperty("time", end - (long) (n - 1 - i) * step);
                    k.addProperty("open", plain(prev));
                    k.addProperty("close", plain(c));
                    k.addProperty("high", plain(prev.max(c)));
                    k.addProperty("low", plain(prev.min(c)));
                    k.addProperty("total", plain(klineNum(p, "total").divide(BigDecimal.valueOf(Math.max(n, 1)), 4, RoundingMode.DOWN)));
                    lines.add(k);
                    prev = c;
                }
            }
            JsonObject o = new JsonObject();
            o.addProperty("is_bancor", p != null && p.get("is_bancor").getAsBoolean());
            o.add("k_lines", lines);
            return o;
        });
        route("GET", "res/{coin}/deals", r -> {
            JsonObject p = klinePair(r.q("stock", ""), r.q("money", ""), r.qi("bancor", 0) == 1);
            JsonArray out = new JsonArray();
            if (p == null) return out;
            int n = Math.max(0, Math.min(r.qi("limit", 20), 100));
            long now = System.currentTimeMillis() / 1000;
            BigDecimal close = klineNum(p, "close");
            BigDecimal tick = BigDecimal.ONE.movePointLeft(p.get("precision").getAsInt());
            for (int i = 0; i < n; i++) {
                // newest first, one a minute, alternating sides a tick around the last price
                BigDecimal price = close.add(tick.multiply(BigDecimal.valueOf(i % 3 - 1)));
                BigDecimal stock = BigDecimal.valueOf(10 + (i * 13) % 50);
                JsonObject d = new JsonObject();
                d.addProperty("time", now - i * 60L);
                d.addProperty("price", plain(price));
                d.addProperty("deal_stock", plain(stock));
                d.addProperty("deal_money", plain(stock.multiply(price)));
                d.addProperty("side", i % 2 == 0 ? 1 : 2);
                d.addProperty("is_bancor", p.get("is_bancor").getAsBoolean());
                d.addProperty("height", String.valueOf(1_000_000 - i));
                out.add(d);
            }
            return out;
        });
        route("GET", "res/{coin}/tokens/detail", r -> {
            String symbol = r.q("contract", "");
            if (store.seed.has("dex_tokens")) for (JsonElement e : store.seed.getAsJsonArray("dex_tokens")) {
                if (e.getAsJsonObject().get("symbol").getAsString().equalsIgnoreCase(symbol)) return e;
            }
            throw new Store.ApiError(404, "no such token: " + symbol);
        });
        route("GET", "res/{coin}/rankings", r -> {
            BigDecimal cetUsd = store.price(store.asset("CET"), "USD"), cetCny = store.price(store.asset("CET"), "CNY");
            List<JsonObject> items = new ArrayList<>();
            for (JsonElement e : store.seed.has("dex_pairs") ? store.seed.getAsJsonArray("dex_pairs") : new JsonArray()) {
                JsonObject p = e.getAsJsonObject();
                // the pair's stock in CET (cet_price) times its 24h stock volume
                BigDecimal cetVolume = klineNum(p, "total").multiply(klineNum(p, "cet_price"));
                JsonObject it = new JsonObject();
                it.addProperty("stock", p.get("stock").getAsString());
                it.addProperty("money", p.get("money").getAsString());
                it.addProperty("is_bancor", p.get("is_bancor").getAsBoolean());
                it.addProperty("price", p.get("close").getAsString());
                it.addProperty("amount", p.get("amount").getAsString());
                it.addProperty("cet_price", p.get("cet_price").getAsString());
                it.addProperty("cet_volume", plain(cetVolume.setScale(2, RoundingMode.DOWN)));
                it.addProperty("usd_price", plain(klineNum(p, "cet_price").multiply(cetUsd).setScale(4, RoundingMode.DOWN)));
                it.addProperty("usd_volume", plain(cetVolume.multiply(cetUsd).setScale(2, RoundingMode.DOWN)));
                it.addProperty("cny_price", plain(klineNum(p, "cet_price").multiply(cetCny).setScale(4, RoundingMode.DOWN)));
                it.addProperty("cny_volume", plain(cetVolume.multiply(cetCny).setScale(2, RoundingMode.DOWN)));
                items.add(it);
            }
            items.sort(Comparator.comparing((JsonObject it) -> new BigDecimal(it.get("cet_volume").getAsString())).reversed());
            return page(items, Math.max(1, r.qi("page", 1)), Math.max(1, r.qi("limit", 10)));
        });
        // kline end
        // dex: the wallet's DEX limit orders, held from the signed market/MsgCreateOrder and
        // market/MsgCancelOrder transactions the app broadcasts (Base64 of the amino JSON tx in
        // tx_raw): checked and counted as the other Coinex transactions are (coinexBroadcast), then
        // applied to the orders; other transactions go on to the next route. The price comes as the
        // trade tab's decimal (as typed, price_precision beside it), quantities in 10^-8 units (1 = 10^8).
        routes.add(0, new Route("POST", Pattern.compile(Pattern.quote("res/") + "([^/]+)" + Pattern.quote("/transactions")), List.of("coin"), r -> {
            JsonObject tx = dexTx(r);
            if (tx == null) return NEXT_ROUTE;
            Object sent = coinexBroadcast(r, tx);
            dexApply(r, tx, ((JsonObject) sent).get("tx_id").getAsString());
            return sent;
        }));
        route("GET", "res/{coin}/orders/pending", r -> {
            // the pending tab passes its filter as cursor (a pair name) and limit (side 1 buy, 2 sell)
            String market = r.q("cursor", "").toLowerCase(Locale.ROOT);
            int side = r.qi("limit", 0);
            JsonArray out = new JsonArray();
            for (JsonObject o : dexOrders(r)) {
                if (o.get("state").getAsInt() != 0) continue;
                if (!market.isEmpty() && !(o.get("stock").getAsString() + "/" + o.get("money").getAsString()).contains(market)) continue;
                if ((side == 1 || side == 2) && o.get("side").getAsInt() != side) continue;
                out.add(o);
            }
            return out;
        });
        // the trade tab's open orders of its pair (market "stock/money"), all on one page
        route("GET", "res/{coin}/orders", r -> {
            String market = r.q("market", "").toLowerCase(Locale.ROOT);
            JsonArray out = new JsonArray();
            for (JsonObject o : dexOrders(r)) {
                if (o.get("state").getAsInt() == 0 && (market.isEmpty() || market.equals(o.get("stock").getAsString() + "/" + o.get("money").getAsString()))) out.add(o);
            }
            return out;
        });
        route("GET", "res/{coin}/orders/history", r -> {
            // the history tab's filter: role is the order state (0 all, 1 done, 2 cancelled, 3 failed),
            // state whether the pair is a Bancor one (-1 all, 0 no, 1 yes), side 1 buy / 2 sell / 0 or -1 all
            String market = r.q("market", "").toLowerCase(Locale.ROOT);
            int status = r.qi("role", 0), bancor = r.qi("state", -1), side = r.qi("side", 0);
            List<JsonObject> hits = new ArrayList<>();
            for (JsonObject o : dexOrders(r)) {
                int st = o.get("state").getAsInt();
                if (st == 0 || (status != 0 && st != status)) continue;
                if (bancor >= 0 && o.get("is_bancor").getAsBoolean() != (bancor == 1)) continue;
                if (!market.isEmpty() && !(o.get("stock").getAsString() + "/" + o.get("money").getAsString()).contains(market)) continue;
                if (side > 0 && o.get("side").getAsInt() != side) continue;
                hits.add(o);
            }
            return page(hits, Math.max(1, r.qi("page", 1)), Math.max(1, r.qi("limit", 10)));
        });
        route("GET", "res/{coin}/orders/{order_id}", r -> {
            if ("exchanges".equals(r.var("coin"))) return NEXT_ROUTE; // res/exchanges/orders/dot
            for (JsonObject o : dexOrders(r)) {
                if (!o.get("order_id").getAsString().equals(r.var("order_id"))) continue;
                JsonObject d = new JsonObject();
                d.add("order", o);
                d.add("deal", new JsonArray());
                return d;
            }
            throw new Store.ApiError(Store.FAILED, "no such order " + r.var("order_id"));
        });
        // the hot pairs: the seeded pairs with the largest 24h volume (total) first, nine at most
        route("GET", "res/{coin}/pairs/hot", r -> {
            List<JsonObject> all = new ArrayList<>();
            for (JsonElement e : dexPairs()) all.add(e.getAsJsonObject());
            all.sort(Comparator.comparing((JsonObject p) -> new BigDecimal(Store.str(p, "total", "0"))).reversed());
            JsonArray out = new JsonArray();
            for (int i = 0; i < Math.min(9, all.size()); i++) out.add(all.get(i));
            return out;
        });
        // trade: the trade tab's pair (a seed "dex_pairs" entry that is not Bancor) with the last
        // price and the wallet's balances of the chain coin, the stock and the money (only the
        // chain coin is held by this stand-in; other coins show 0).
        route("GET", "res/{coin}/pair", r -> {
            JsonObject p = klinePair(r.q("stock", ""), r.q("money", ""), false);
            if (p == null) throw new Store.ApiError(Store.FAILED, "no pair " + r.q("stock", "") + "/" + r.q("money", ""));
            Store.Asset c = store.chain(r.var("coin"));
            String held = Store.show(walletBalance(wallet(r), c, null), c.decimal());
            String coin = r.var("coin").toLowerCase(Locale.ROOT), stock = p.get("stock").getAsString(), money = p.get("money").getAsString();
            JsonObject o = pairHead(p);
            o.addProperty("cet_balance", held);
            o.addProperty("stock_balance", stock.equals(coin) ? held : "0");
            o.addProperty("money_balance", money.equals(coin) ? held : "0");
            o.addProperty("stock_cet_price", p.get("cet_price").getAsString());
            o.addProperty("cet_price", money.equals(coin) ? "1" : p.get("cet_price").getAsString());
            return o;
        });
        route("GET", "res/{coin}/gasprice", r -> dexGas());
        route("GET", "res/{coin}/order/gas", r -> dexGas());
        route("GET", "res/{coin}/order/cancel/gas", r -> {
            String id = r.q("order_id", "");
            for (JsonObject o : dexOrders(r)) if (o.get("order_id").getAsString().equals(id) && o.get("state").getAsInt() == 0) return dexGas();
            throw new Store.ApiError(Store.FAILED, "no open order " + id);
        });
    }

    /** dex: the orders by wallet id, newest first. */
    private final Map<String, List<JsonObject>> dexOrders = new HashMap<>();

    private List<JsonObject> dexOrders(Req r) {
        String wid = r.header("X-WID");
        if (wid == null) throw new Store.ApiError(Store.FAILED, "X-WID is required");
        return dexOrders.computeIfAbsent(wid, k -> new ArrayList<>());
    }

    /** dex: gas of one DEX message: price per gas unit (smallest units) and the limit. */
    private static JsonObject dexGas() {
        JsonObject o = new JsonObject();
        o.addProperty("gas_min", "0.00001");
        o.addProperty("gas_max", "0.00009");
        o.addProperty("gas_limit", "20000");
        return o;
    }

    /** dex: the decoded tx of a broadcast whose messages are market orders, else null. */
    private static JsonObject dexTx(Req r) {
        try {
            String raw = Store.str(r.obj(), "tx_raw");
            JsonObject body = JsonParser.parseString(new String(java.util.Base64.getMimeDecoder().decode(raw), StandardCharsets.UTF_8)).getAsJsonObject();
            JsonObject tx = body.has("tx") ? body.getAsJsonObject("tx") : body;
            for (JsonElement m : tx.getAsJsonArray("msg")) {
                if (m.getAsJsonObject().get("type").getAsString().startsWith("market/")) return tx;
            }
        } catch (RuntimeException e) {
            // not a DEX transaction
        }
        return null;
    }

    private void dexApply(Req r, JsonObject tx, String hash) {
        List<JsonObject> orders = dexOrders(r);
        for (JsonElement e : tx.getAsJsonArray("msg")) {
            JsonObject m = e.getAsJsonObject(), v = m.getAsJsonObject("value");
            switch (m.get("type").getAsString()) {
                case "market/MsgCreateOrder" -> {
                    String[] pair = v.get("trading_pair").getAsString().toLowerCase(Locale.ROOT).split("/");
                    if (pair.length != 2) throw new Store.ApiError(Store.FAILED, "bad trading_pair");
                    int side = v.get("side").getAsInt();
                    if (side != 1 && side != 2) throw new Store.ApiError(Store.FAILED, "bad side " + side);
                    BigDecimal price = new BigDecimal(v.get("price").getAsString());
                    BigDecimal quantity = new BigDecimal(v.get("quantity").getAsString()).movePointLeft(8);
                    if (price.signum() <= 0 || quantity.signum() <= 0) throw new Store.ApiError(Store.FAILED, "price and quantity must be positive");
                    // the chain's order id: sender, the tx's sequence (coinexBroadcast has raised it already), identify
                    long sequence = store.nonce(store.chain(r.var("coin")).type(), v.get("sender").getAsString()) - 1;
                    String id = v.get("sender").getAsString() + "-" + sequence + "-" + v.get("identify").getAsString();
                    for (JsonObject o : orders) if (o.get("order_id").getAsString().equals(id)) throw new Store.ApiError(Store.FAILED, "order " + id + " exists");
                    JsonObject o = new JsonObject();
                    o.addProperty("order_id", id);
                    o.addProperty("stock", pair[0]);
                    o.addProperty("money", pair[1]);
                    o.addProperty("side", side);
                    o.addProperty("state", 0);
                    o.addProperty("price", price.stripTrailingZeros().toPlainString());
                    o.addProperty("quantity", quantity.stripTrailingZeros().toPlainString());
                    o.addProperty("exist_blocks", Long.parseLong(Store.str(v, "exist_blocks", "0")));
                    o.addProperty("deal_stock", "0");
                    o.addProperty("deal_money", "0");
                    o.addProperty("ave_price", "0");
                    o.addProperty("commission", "0");
                    o.addProperty("is_bancor", false);
                    o.addProperty("time", System.currentTimeMillis() / 1000);
                    o.addProperty("tx_hash", hash);
                    o.addProperty("explorer_url", explorer(hash));
                    orders.add(0, o);
                }
                case "market/MsgCancelOrder" -> {
                    JsonObject found = null;
                    for (JsonObject o : orders) if (o.get("order_id").getAsString().equals(v.get("order_id").getAsString())) found = o;
                    if (found == null || found.get("state").getAsInt() != 0) throw new Store.ApiError(Store.FAILED, "no open order " + v.get("order_id").getAsString());
                    found.addProperty("state", 2);
                }
                default -> throw new Store.ApiError(Store.FAILED, "unsupported message " + m.get("type").getAsString());
            }
        }
    }

    /** kline: the seed pair stock/money (the Bancor one when bancor), or null. */
    private JsonObject klinePair(String stock, String money, boolean bancor) {
        if (!store.seed.has("dex_pairs")) return null;
        for (JsonElement e : store.seed.getAsJsonArray("dex_pairs")) {
            JsonObject p = e.getAsJsonObject();
            if (p.get("stock").getAsString().equalsIgnoreCase(stock) && p.get("money").getAsString().equalsIgnoreCase(money)
                    && p.get("is_bancor").getAsBoolean() == bancor) return p;
        }
        return null;
    }

    /** kline: seconds of a K-line period name ("1min" .. "1month"; a month is 30 days). */
    private static long klinePeriodSeconds(String period) {
        switch (period) {
            case "5min": return 300;
            case "15min": return 900;
            case "30min": return 1800;
            case "1hour": return 3600;
            case "4hour": return 14400;
            case "12hour": return 43200;
            case "1day": return 86400;
            case "1week": return 604800;
            case "1month": return 2592000;
            default: return 60;
        }
    }

    private static BigDecimal klineNum(JsonObject o, String key) {
        return new BigDecimal(o.get(key).getAsString());
    }

    private JsonArray dexPairs() {
        return store.seed.has("dex_pairs") ? store.seed.getAsJsonArray("dex_pairs") : new JsonArray();
    }

    // ---- endpoint bodies ----

    private Object homeAssets(Req r) {
        Store.Wallet w = wallet(r);
        String currency = r.var("currency");
        int order = r.qi("order_by", 0);
        Set<String> requested = new LinkedHashSet<>();
        for (JsonElement e : r.arr()) requested.add(e.getAsString());
        List<JsonObject> items = new ArrayList<>();
        BigDecimal total = BigDecimal.ZERO;
        Set<String> shown = new HashSet<>();
        for (String id : requested) {
            Store.Asset a = store.asset(id);
            if (a == null || !shown.add(a.key())) continue;
            BigInteger bal = walletBalance(w, a, null);
            total = total.add(value(a, bal, currency));
            items.add(echoId(balanceItem(w, a, bal, currency), id));
        }
        Comparator<JsonObject> byNumber = Comparator.comparing((JsonObject o) -> new BigDecimal(o.get(order == 1 ? "market_cap" : "market").getAsString()));
        switch (order) {
            case 1, 3 -> items.sort(byNumber.reversed());
            case 2 -> items.sort(Comparator.comparing((JsonObject o) -> o.getAsJsonObject("coin").get("symbol").getAsString().toUpperCase(Locale.ROOT)));
            default -> {
                // 0: the order the app sent
            }
        }
        if (!items.isEmpty()) items.get(items.size() - 1).addProperty("is_last", true);
        // What the home list shows has been seen, so it no longer counts as a new balance.
        w.acknowledged.addAll(shown);
        int fresh = 0;
        for (Store.Asset a : store.assets.values()) {
            if (!w.acknowledged.contains(a.key()) && walletBalance(w, a, null).signum() > 0) fresh++;
        }
        JsonObject o = new JsonObject();
        o.addProperty("wid", w.wid);
        o.addProperty("new_balance_count", fresh);
        o.addProperty("total_balance", money(total));
        JsonArray list = new JsonArray();
        items.forEach(list::add);
        o.add("balance_list", list);
        return o;
    }

    private Object pickerBalances(Req r) {
        Store.Wallet w = wallet(r);
        JsonArray out = new JsonArray();
        for (JsonElement e : r.arr()) {
            Store.Asset a = store.asset(e.getAsString());
            if (a != null) out.add(echoId(balanceItem(w, a, walletBalance(w, a, null), r.var("currency")), e.getAsString()));
        }
        return out;
    }

    private Object searchTokens(Req r) {
        String key = r.q("key", "").toLowerCase(Locale.ROOT), type = r.q("type", "");
        int page = Math.max(1, r.qi("page", 1)), limit = Math.max(1, r.qi("limit", 20));
        Store.Wallet w = store.wallets.get(r.header("X-WID"));
        List<JsonObject> found = new ArrayList<>();
        Set<String> chains = new LinkedHashSet<>();
        for (Store.Asset a : store.assets.values()) {
            boolean match = key.isEmpty() || a.symbol().toLowerCase(Locale.ROOT).contains(key) || a.name().toLowerCase(Locale.ROOT).contains(key)
                || (!a.address().isEmpty() && Store.norm(a.address()).equals(Store.norm(r.q("key", ""))));
            if (!match) continue;
            chains.add(a.type());
            if (!type.isEmpty() && !a.type().equalsIgnoreCase(type)) continue;
            JsonObject item = tokenItem(a);
            if (w != null) item.addProperty("balance", Store.show(walletBalance(w, a, null), a.decimal()));
            found.add(item);
        }
        return filteredPage(found, chains, type, page, limit);
    }

    /** A search's page of what it found, with the chains it found them on as the filters ([type] selected). */
    private JsonObject filteredPage(List<JsonObject> found, Set<String> chains, String type, int page, int limit) {
        JsonArray filters = new JsonArray();
        for (String c : chains) {
            JsonObject f = new JsonObject();
            f.addProperty("coin_type", c);
            f.addProperty("is_select", c.equalsIgnoreCase(type));
            filters.add(f);
        }
        JsonObject o = page(found, page, limit);
        JsonObject data = new JsonObject();
        data.addProperty("current_type", type);
        data.add("token_filter", filters);
        data.add("data", o.remove("data"));
        o.add("data", data);
        return o;
    }

    private Object coinBalance(Req r) {
        Store.Asset c = store.chain(r.var("coin"));
        Store.Wallet w = wallet(r);
        String type = r.header(BTC_TYPE);
        boolean hasLegacy = !store.addresses(w, c.type(), "legacy").isEmpty();
        BigInteger bal = walletBalance(w, c, type != null ? type : hasLegacy ? "legacy" : null);
        JsonObject o = new JsonObject();
        String shown = Store.show(bal, c.decimal());
        for (String f : new String[]{"balance", "balance_show", "available", "available_show", "available_balance", "allbalance", "allbalance_show"}) {
            o.addProperty(f, shown);
        }
        for (String f : new String[]{"share", "lovced", "locked", "not_recovered", "reserve", "freeze_balance"}) o.addProperty(f, "0");
        if ("btc".equals(Store.kind(c))) {
            o.addProperty("balance_49", Store.show(walletBalance(w, c, "nested"), c.decimal()));
            o.addProperty("balance_84", Store.show(walletBalance(w, c, "native"), c.decimal()));
            o.addProperty("balance_86", Store.show(walletBalance(w, c, "taproot"), c.decimal()));
        }
        String address = null;
        for (Store.Addr a : store.addresses(w, c.type(), type)) if (a.change() == 0 && address == null) address = a.address();
        o.addProperty("address", address == null ? "" : address);
        o.addProperty("decimal", c.decimal());
        return o;
    }

    private Object transactions(Req r, Store.Asset a) {
        Store.Wallet w = wallet(r);
        Set<String> mine = store.addressSet(w, a.type(), r.header(BTC_TYPE));
        int io = r.qi("io", 0), status = r.qi("status", 0);
        long begin = r.qi("time_begin", 0), end = r.qi("time_end", 0);
        BigDecimal gte = new BigDecimal(r.q("gte", "0"));
        List<JsonObject> list = new ArrayList<>();
        for (Store.Tx t : store.history(a.key(), mine)) {
            JsonObject j = txJson(t, mine);
            if (io != 0 && j.get("io").getAsInt() != io) continue;
            if (status != 0 && status != 2) continue;
            if (begin > 0 && t.time < begin) continue;
            if (end > 0 && t.time > end) continue;
            if (new BigDecimal(j.get("value").getAsString()).compareTo(gte) < 0) continue;
            list.add(j);
        }
        return page(list, Math.max(1, r.qi("page", 1)), Math.max(1, r.qi("limit", 20)));
    }

    // ---- per-address BTC history ----

    /** {address, network, txs}: the BTC transactions that paid the address, or (spent) that spent from it. */
    private JsonObject addressTxs(String address, boolean spent) {
        Store.Asset btc = store.chain("btc");
        String addr = Store.norm(address);
        JsonArray txs = new JsonArray();
        for (Store.Tx t : store.history(btc.key(), Set.of(addr))) {
            if (spent) {
                if (!t.senders.contains(addr)) continue;
                txs.add(addressTxItem(t, "input_no", 0, t.value, btc));
            } else {
                for (int i = 0; i < t.outs.size(); i++) {
                    if (addr.equals(Store.norm(t.outs.get(i).address()))) txs.add(addressTxItem(t, "output_no", i, t.outs.get(i).value(), btc));
                }
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("address", address);
        o.addProperty("network", "BTC");
        o.add("txs", txs);
        return o;
    }

    private JsonObject addressTxItem(Store.Tx t, String indexName, int index, BigInteger value, Store.Asset btc) {
        JsonObject j = new JsonObject();
        j.addProperty("txid", t.id);
        j.addProperty(indexName, index);
        j.addProperty("value", Store.show(value, btc.decimal()));
        j.addProperty("confirmations", String.valueOf(store.height - t.height + 1));
        j.addProperty("time", String.valueOf(t.time));
        return j;
    }

    /**
     * The address's balance (its unspent outputs), what it received, and each transaction as outgoing (it
     * spent from the address: the outputs) or incoming (the value it got). The ledger keeps no inputs of a
     * transaction, so an incoming one lists none.
     */
    private JsonObject addressDetail(String address) {
        Store.Asset btc = store.chain("btc");
        String addr = Store.norm(address);
        BigInteger balance = BigInteger.ZERO, received = BigInteger.ZERO;
        synchronized (store) {
            for (Store.Utxo u : store.utxos.getOrDefault(btc.type(), Map.of()).values()) {
                if (addr.equals(Store.norm(u.address()))) balance = balance.add(u.value());
            }
        }
        JsonArray txs = new JsonArray();
        for (Store.Tx t : store.history(btc.key(), Set.of(addr))) {
            JsonObject j = new JsonObject();
            j.addProperty("txid", t.id);
            j.addProperty("block_no", String.valueOf(t.height));
            j.addProperty("confirmations", store.height - t.height + 1);
            j.addProperty("time", t.time);
            if (t.senders.contains(addr)) {
                JsonArray outputs = new JsonArray();
                for (int i = 0; i < t.outs.size(); i++) {
                    JsonObject out = new JsonObject();
                    out.addProperty("output_no", i);
                    out.addProperty("address", t.outs.get(i).address());
                    out.addProperty("value", Store.show(t.outs.get(i).value(), btc.decimal()));
                    outputs.add(out);
                }
                JsonObject outgoing = new JsonObject();
                outgoing.addProperty("value", Store.show(t.value, btc.decimal()));
                outgoing.add("outputs", outputs);
                j.add("outgoing", outgoing);
            } else {
                BigInteger in = BigInteger.ZERO;
                int first = -1;
                for (int i = 0; i < t.outs.size(); i++) {
                    if (!addr.equals(Store.norm(t.outs.get(i).address()))) continue;
                    in = in.add(t.outs.get(i).value());
                    if (first < 0) first = i;
                }
                received = received.add(in);
                JsonObject incoming = new JsonObject();
                incoming.addProperty("output_no", Math.max(first, 0));
                incoming.addProperty("value", Store.show(in, btc.decimal()));
                incoming.add("inputs", new JsonArray());
                j.add("incoming", incoming);
            }
            txs.add(j);
        }
        JsonObject o = new JsonObject();
        o.addProperty("network", "BTC");
        o.addProperty("address", address);
        o.addProperty("balance", Store.show(balance, btc.decimal()));
        o.addProperty("received_value", Store.show(received, btc.decimal()));
        o.addProperty("pending_value", "0");
        o.addProperty("total_txs", txs.size());
        o.add("txs", txs);
        return o;
    }


    // ---- views ----

    private JsonObject serverTime() {
        JsonObject o = new JsonObject();
        o.addProperty("now_time", System.currentTimeMillis());
        o.addProperty("is_china_mainland", store.seed.has("is_china_mainland") && store.seed.get("is_china_mainland").getAsBoolean());
        return o;
    }

    private static JsonObject wid(String wid) {
        JsonObject o = new JsonObject();
        o.addProperty("w_id", wid);
        return o;
    }

    private static JsonObject walletConfig(Store.Wallet w) {
        JsonObject o = new JsonObject();
        o.addProperty("txpush", w.txPush);
        return o;
    }

    private static JsonObject chainStatus(Store.Asset c) {
        boolean enabled = !c.chain().has("disabled") || !c.chain().get("disabled").getAsBoolean();
        JsonObject o = new JsonObject();
        o.addProperty("status", enabled);
        o.addProperty("enable_transfer", enabled);
        return o;
    }

    private JsonObject tokenItem(Store.Asset a) {
        JsonObject o = new JsonObject();
        o.addProperty("type", a.type());
        o.addProperty("symbol", a.symbol());
        o.addProperty("address", a.address());
        o.addProperty("name", a.name());
        o.addProperty("logo", "");
        o.addProperty("checked", false);
        o.addProperty("position", "");
        o.addProperty("isCustom", false);
        Store.Asset chain = store.assets.get(Store.assetKey(a.type(), ""));
        o.addProperty("chainId", chain == null || chain.chain() == null ? "" : Store.str(chain.chain(), "chain_id"));
        o.addProperty("net_name", a.netName());
        o.addProperty("isMultiChain", false);
        o.addProperty("balance", "0");
        o.addProperty("decimal", a.decimal());
        o.addProperty("price", "");
        o.addProperty("balance_value", "");
        return o;
    }

    private JsonObject balanceItem(Store.Wallet w, Store.Asset a, BigInteger bal, String currency) {
        long lastReceive = 0;
        Set<String> mine = store.addressSet(w, a.type(), null);
        for (Store.Tx t : store.history(a.key(), mine)) {
            if (t.senders.stream().noneMatch(mine::contains)) lastReceive = Math.max(lastReceive, t.time);
        }
        JsonObject o = new JsonObject();
        o.addProperty("balance", Store.show(bal, a.decimal()));
        o.addProperty("market", money(value(a, bal, currency)));
        o.addProperty("price", plain(store.price(a, currency)));
        o.addProperty("percent_change_24h", a.change24h());
        o.addProperty("market_cap", a.marketCapUsd().multiply(store.rate(currency)).setScale(0, RoundingMode.DOWN).toPlainString());
        o.addProperty("is_last", false);
        o.addProperty("last_receive_time", String.valueOf(lastReceive));
        o.add("coin", tokenItem(a));
        return o;
    }

    /** Gives the coin of a balance item the type and address as the app wrote them, since it matches them exactly. */
    private static JsonObject echoId(JsonObject item, String id) {
        int dot = id.indexOf('.');
        JsonObject coin = item.getAsJsonObject("coin");
        coin.addProperty("type", dot < 0 ? id : id.substring(0, dot));
        if (dot >= 0) coin.addProperty("address", id.substring(dot + 1));
        return item;
    }

    /** A transaction as the app's lists read it, seen from the addresses in mine. */
    private JsonObject txJson(Store.Tx t, Set<String> mine) {
        Store.Asset a = store.assets.get(t.asset);
        boolean sent = t.senders.stream().anyMatch(mine::contains);
        BigInteger value = t.value;
        if (!sent) {
            value = BigInteger.ZERO;
            for (Store.Out o : t.outs) if (mine.contains(Store.norm(o.address()))) value = value.add(o.value());
        }
        Store.Asset chain = store.chain(t.chain);
        String other = sent ? t.to : t.from;
        String own = sent ? t.from : t.to;
        long confirmations = store.height - t.height + 1;
        JsonObject o = new JsonObject();
        o.addProperty("coin", a.token() ? a.symbol() : a.type());
        o.addProperty("tx_id", t.id);
        o.addProperty("_id", t.id);
        o.addProperty("from", t.from);
        o.addProperty("to", t.to);
        o.addProperty("from_address", t.from);
        o.addProperty("to_address", t.to);
        o.addProperty("addr", own);
        o.addProperty("address", own);
        o.addProperty("o_addr", other);
        o.addProperty("other_address", other);
        o.addProperty("value", Store.show(value, a.decimal()));
        o.addProperty("fee", Store.show(t.fee, chain.decimal()));
        o.addProperty("time", t.time);
        o.addProperty("io", sent ? -1 : 1);
        o.addProperty("inout", sent ? -1 : 1);
        o.addProperty("success", true);
        o.addProperty("ismem", t.pending);
        o.addProperty("check", !t.pending);
        o.addProperty("confirmed", !t.pending);
        o.addProperty("confirmations", t.pending ? 0 : confirmations);
        o.addProperty("gas_price", t.gasPrice.toString());
        o.addProperty("gas_limit", t.gasLimit.toString());
        o.addProperty("gas_used", t.gasLimit.toString());
        o.addProperty("input", t.input);
        o.addProperty("status", 1);
        o.addProperty("height", t.height);
        o.addProperty("block_height", t.height);
        o.addProperty("nonce", t.nonce < 0 ? "" : String.valueOf(t.nonce));
        o.addProperty("type", a.token() ? "token" : "normal");
        o.addProperty("is_contract_call", false);
        o.addProperty("note", t.note);
        o.addProperty("memo", t.note);
        o.addProperty("explorer_url", explorer(t.id));
        return o;
    }

    /** The explorer's page of the transaction [hash]: the explorer the support links name, plus the hash. */
    private String explorer(String hash) {
        return store.seed.getAsJsonObject("support_urls").get("explorer").getAsString() + "/tx/" + hash;
    }

    private JsonObject gas(Store.Asset c) {
        JsonObject ch = c.chain();
        JsonArray prices = ch.has("gas_prices") ? ch.getAsJsonArray("gas_prices") : new JsonArray();
        JsonObject o = new JsonObject();
        o.addProperty("gas_price", prices.isEmpty() ? "0" : prices.get(prices.size() / 2).getAsString());
        o.addProperty("gas_limit", Store.str(ch, "gas_limit_min", "0"));
        o.addProperty("gas_min", prices.isEmpty() ? "0" : prices.get(0).getAsString());
        o.addProperty("gas_max", prices.isEmpty() ? "0" : prices.get(prices.size() - 1).getAsString());
        // xfer: the older BSC screen's names for the slowest and fastest price
        o.addProperty("gas_slow", prices.isEmpty() ? "0" : prices.get(0).getAsString());
        o.addProperty("gas_fast", prices.isEmpty() ? "0" : prices.get(prices.size() - 1).getAsString());
        o.addProperty("tax_rate", "0");
        o.addProperty("decimal", c.decimal());
        // bancor: the DEX's market fee rate (of a trade's value) where the chain has one
        if (ch.has("market_fee_rate")) o.addProperty("market_fee_rate", Store.str(ch, "market_fee_rate"));
        // lifetime: the DEX's order fees and lifetime where the chain has them (fees in 10^-8 units,
        // gte_order_lifetime in blocks, block_time in seconds)
        for (String k : List.of("market_fee_min", "gte_order_feature_fee_by_blocks", "gte_order_lifetime", "block_time")) {
            if (ch.has(k)) o.add(k, ch.get(k));
        }
        return o;
    }

    private JsonObject gasV2(Store.Asset c) {
        JsonObject ch = c.chain();
        JsonArray prices = ch.getAsJsonArray("gas_prices");
        if (prices == null || prices.isEmpty()) throw new Store.ApiError(Store.FAILED, c.type() + " has no gas prices");
        JsonObject o = new JsonObject();
        JsonArray list = new JsonArray();
        for (int i = prices.size() - 1; i >= 0; i--) {
            JsonObject item = new JsonObject();
            item.addProperty("gasprice", prices.get(i).getAsString());
            item.addProperty("waitsecend", 15L * (prices.size() - i));
            list.add(item);
        }
        o.add("feelist", list);
        o.addProperty("slow", prices.get(0).getAsString());
        o.addProperty("average", prices.get(prices.size() / 2).getAsString());
        o.addProperty("fast", prices.get(prices.size() - 1).getAsString());
        o.addProperty("limit_min", Store.str(ch, "gas_limit_min", "21000"));
        o.addProperty("limit_max", Store.str(ch, "gas_limit_max", "21000"));
        o.addProperty("token_limit", Store.str(ch, "token_gas_limit", "60000"));
        o.addProperty("gas_price", prices.get(prices.size() / 2).getAsString());
        o.addProperty("congestion", false);
        return o;
    }

    private JsonObject block(Store.Asset c) {
        long h;
        h = store.height;
        JsonObject o = new JsonObject();
        String hash = Store.blockHash(c.type(), h);
        o.addProperty("blockhash", hash);
        o.addProperty("block_hash", hash);
        o.addProperty("number", h);
        o.addProperty("block_height", h);
        o.addProperty("parentHash", Store.blockHash(c.type(), h - 1));
        o.addProperty("timestamp", System.currentTimeMillis());
        o.addProperty("txTrieRoot", Codec.hex(new byte[32]));
        o.addProperty("version", 0);
        o.addProperty("witness_address", "");
        o.addProperty("frozen_duration", 3);
        return o;
    }

    private JsonObject chainArgs(Store.Asset c) {
        JsonObject o = block(c);
        JsonObject gas = gas(c);
        o.addProperty("consensus", "");
        o.addProperty("gas_price", Long.parseLong(gas.get("gas_price").getAsString()));
        o.addProperty("gas_limit_max", Long.parseLong(Store.str(c.chain(), "gas_limit_max", "0")));
        o.addProperty("expiration_time", System.currentTimeMillis() / 1000 + 600);
        if (c.chain().has("chain_id")) o.addProperty("chain_id", c.chain().get("chain_id").getAsLong());
        if (c.chain().has("chain_args")) {
            for (Map.Entry<String, JsonElement> e : c.chain().getAsJsonObject("chain_args").entrySet()) o.add(e.getKey(), e.getValue());
        }
        return o;
    }

    /** An account the chain knows: it holds the coin or a transaction touched it. */
    private boolean activated(Store.Asset c, String addr) {
        return store.balance(c, addr).signum() > 0 || !store.history(c.key(), Set.of(Store.norm(addr))).isEmpty();
    }

    /**
     * TRON's fee (sun) of a transaction of [bytes] bytes from "from" to "to": a TRX (or TRC-10) transfer to an
     * account not yet activated costs createaccount (sun) unless the sender's staked bandwidth covers
     * createaccount / netTrx; otherwise the bandwidth (bytenet a byte) that neither the staked nor the free
     * bandwidth left today covers is burned at netTrx sun each. A TRC-20 transfer also burns, at energyTrx sun each,
     * the energy its contract call uses beyond the sender's staked energy: 14650, and 15000 more to store a
     * receiver who holds none of the token yet.
     */
    private BigInteger tronFee(Store.Asset c, JsonObject args, String from, String to, String contract, long bytes) {
        JsonObject account = new JsonObject();
        account.addProperty("balance", "0");
        tronBalance(account, from, stakeSeed("tron"));
        java.util.function.Function<String, BigInteger> n = k -> new BigInteger(Store.str(args, k, "0"));
        java.util.function.BiFunction<String, String, BigInteger> left = (limit, used) ->
                new BigInteger(Store.str(account, limit, "0")).subtract(new BigInteger(Store.str(account, used, "0")));
        boolean trc20 = contract.startsWith("T");
        BigInteger sun = BigInteger.ZERO, staked = left.apply("net_limit", "net_used");
        if (!trc20 && !activated(c, to)) {
            if (staked.compareTo(n.apply("createaccount").divide(n.apply("netTrx"))) < 0) sun = n.apply("createaccount");
        } else {
            BigInteger bandwidth = n.apply("bytenet").multiply(BigInteger.valueOf(bytes));
            if (staked.compareTo(bandwidth) < 0 && left.apply("free_net_limit", "free_net_used").compareTo(bandwidth) < 0) {
                sun = bandwidth.multiply(n.apply("netTrx"));
            }
        }
        if (trc20) {
            Store.Asset token = store.asset("TRX." + contract);
            long energy = 14650 + (token == null || store.balance(token, to).signum() == 0 ? 15000 : 0);
            BigInteger burned = BigInteger.valueOf(energy).subtract(left.apply("energy_limit", "energy_used")).max(BigInteger.ZERO);
            sun = sun.add(burned.multiply(n.apply("energyTrx")));
        }
        return sun;
    }

    private static JsonArray feeRates(Store.Asset c) {
        JsonArray rates = c.chain().getAsJsonArray("fee_rates");
        if (rates == null || rates.isEmpty()) throw new Store.ApiError(Store.FAILED, c.type() + " has no fee rates");
        return rates;
    }

    private static JsonObject page(List<JsonObject> all, int page, int limit) {
        int from = Math.min(all.size(), (page - 1) * limit), to = Math.min(all.size(), from + limit);
        JsonArray data = new JsonArray();
        all.subList(from, to).forEach(data::add);
        int totalPages = (all.size() + limit - 1) / limit;
        JsonObject o = new JsonObject();
        o.addProperty("count", data.size());
        o.addProperty("curr_page", page);
        o.addProperty("has_next", to < all.size());
        o.addProperty("total", all.size());
        o.addProperty("total_page", totalPages);
        o.add("data", data);
        return o;
    }

    // ---- helpers ----

    // ---- CET (Coinex chain) ----
    /** Returned by a handler to let the next matching route answer the request. */
    private static final Object NEXT_ROUTE = new Object();
    private final List<JsonObject> cetVotes = new ArrayList<>();
    private final Map<String, String> cetVoteOf = new HashMap<>();
    private final Map<String, List<JsonObject>> cetAliases = new HashMap<>();

    private JsonArray cetProposals() {
        JsonElement e = store.seed.get("cet_proposals");
        return e == null ? new JsonArray() : e.getAsJsonArray();
    }

    private JsonObject cetProposal(String id) {
        for (JsonElement e : cetProposals()) if (Store.str(e.getAsJsonObject(), "id").equals(id)) return e.getAsJsonObject();
        throw new Store.ApiError(Store.FAILED, "no such proposal " + id);
    }

    /** The Coinex tx in tx_raw (a Cosmos transfer's "proto#json#sequence": its JSON), or null when tx_raw is not one. */
    private static JsonObject coinexTx(String raw) {
        try {
            String[] parts = raw.split("#");
            JsonObject body = JsonParser.parseString(new String(java.util.Base64.getMimeDecoder().decode(parts.length == 3 ? parts[1] : raw), StandardCharsets.UTF_8)).getAsJsonObject();
            JsonObject tx = body.getAsJsonObject("tx");
            return tx != null && tx.has("msg") && tx.has("signatures") ? tx : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static JsonElement sortedJson(JsonElement e) {
        if (e.isJsonObject()) {
            JsonObject o = new JsonObject();
            e.getAsJsonObject().keySet().stream().sorted().forEach(k -> o.add(k, sortedJson(e.getAsJsonObject().get(k))));
            return o;
        }
        if (e.isJsonArray()) {
            JsonArray a = new JsonArray();
            e.getAsJsonArray().forEach(x -> a.add(sortedJson(x)));
            return a;
        }
        return e;
    }

    private Object coinexBroadcast(Req r, JsonObject tx) {
        Store.Asset chain = store.chain(r.var("coin"));
        String address = account(wallet(r), chain);
        long sequence = store.nonce(chain.type(), address);
        JsonObject doc = new JsonObject();
        doc.addProperty("account_number", "0");
        doc.addProperty("chain_id", Store.str(chain.chain(), "chain_id", chain.type().toLowerCase(Locale.ROOT)));
        doc.add("fee", tx.get("fee"));
        doc.addProperty("memo", Store.str(tx, "memo"));
        doc.add("msgs", tx.get("msg"));
        doc.addProperty("sequence", String.valueOf(sequence));
        byte[] hash = Codec.sha256(new GsonBuilder().disableHtmlEscaping().create().toJson(sortedJson(doc)).getBytes(StandardCharsets.UTF_8));
        JsonObject sig = tx.getAsJsonArray("signatures").get(0).getAsJsonObject();
        byte[] pub = java.util.Base64.getDecoder().decode(sig.getAsJsonObject("pub_key").get("value").getAsString());
        byte[] rs = java.util.Base64.getDecoder().decode(sig.get("signature").getAsString());
        org.bouncycastle.crypto.signers.ECDSASigner verifier = new org.bouncycastle.crypto.signers.ECDSASigner();
        verifier.init(false, new org.bouncycastle.crypto.params.ECPublicKeyParameters(Codec.CURVE.getCurve().decodePoint(pub),
                new org.bouncycastle.crypto.params.ECDomainParameters(Codec.CURVE.getCurve(), Codec.CURVE.getG(), Codec.CURVE.getN(), Codec.CURVE.getH())));
        if (rs.length != 64 || !verifier.verifySignature(hash, new BigInteger(1, java.util.Arrays.copyOf(rs, 32)), new BigInteger(1, java.util.Arrays.copyOfRange(rs, 32, 64)))) {
            throw new Store.ApiError(Store.FAILED, "signature verification failed");
        }
        String txId = Codec.hex(Codec.sha256(r.obj().get("tx_raw").getAsString().getBytes(StandardCharsets.UTF_8)));
        String wid = r.header("X-WID");
        BigInteger fee = new BigInteger(Store.str(tx.getAsJsonObject("fee").getAsJsonArray("amount").get(0).getAsJsonObject(), "amount", "0"));
        for (JsonElement e : tx.getAsJsonArray("msg")) {
            JsonObject m = e.getAsJsonObject(), v = m.getAsJsonObject("value");
            switch (Store.str(m, "type")) {
                case "cosmos-sdk/MsgVote" -> {
                    JsonObject p = cetProposal(Store.str(v, "proposal_id"));
                    // the voter pays the vote's fee, as for a send
                    if (store.balance(chain, address).compareTo(fee) < 0) throw new Store.ApiError(Store.FAILED, "insufficient balance");
                    store.credit(chain.key(), address, fee.negate());
                    JsonObject vote = new JsonObject();
                    vote.addProperty("_id", txId);
                    vote.addProperty("tx_id", txId);
                    vote.addProperty("proposal_id", Store.str(p, "id"));
                    vote.addProperty("proposal_title", Store.str(p, "title"));
                    vote.addProperty("proposal_proposer", Store.str(p, "proposer"));
                    vote.addProperty("proposal_type", Store.str(p, "type"));
                    vote.addProperty("proposal_status", Store.str(p, "status"));
                    vote.addProperty("voting_type", Store.str(v, "option"));
                    vote.addProperty("voting_status", "success");
                    vote.addProperty("voting_time", System.currentTimeMillis() / 1000);
                    vote.addProperty("fee", new BigDecimal(fee).movePointLeft(chain.decimal()).stripTrailingZeros().toPlainString());
                    cetVotes.add(vote);
                    cetVoteOf.put(wid + "|" + Store.str(p, "id"), Store.str(v, "option"));
                }
                case "cosmos-sdk/MsgDeposit" -> {
                    JsonObject p = cetProposal(Store.str(v, "proposal_id"));
                    BigInteger amount = new BigInteger(v.getAsJsonArray("amount").get(0).getAsJsonObject().get("amount").getAsString());
                    // the depositor pays the amount and the fee, as for a send; the proposal holds the amount
                    BigInteger paid = amount.add(fee);
                    if (store.balance(chain, address).compareTo(paid) < 0) throw new Store.ApiError(Store.FAILED, "insufficient balance");
                    store.credit(chain.key(), address, paid.negate());
                    BigDecimal now = new BigDecimal(Store.str(p, "current_deposit", "0")).add(new BigDecimal(amount).movePointLeft(chain.decimal()));
                    p.addProperty("current_deposit", now.stripTrailingZeros().toPlainString());
                    // the deposit is listed with the votes (its detail screen reads it from there)
                    JsonObject deposit = new JsonObject();
                    deposit.addProperty("_id", txId);
                    deposit.addProperty("tx_id", txId);
                    deposit.addProperty("proposal_id", Store.str(p, "id"));
                    deposit.addProperty("proposal_title", Store.str(p, "title"));
                    deposit.addProperty("proposal_proposer", Store.str(p, "proposer"));
                    deposit.addProperty("proposal_type", Store.str(p, "type"));
                    deposit.addProperty("proposal_status", Store.str(p, "status"));
                    deposit.addProperty("voting_type", "Deposit");
                    // held while the proposal is open; refunded once it passes or is rejected, donated once it is removed
                    deposit.addProperty("deposit_status", switch (Store.str(p, "status")) {
                        case "Passed", "Rejected" -> "Refunded";
                        case "Removed" -> "Donated";
                        default -> "Held";
                    });
                    deposit.addProperty("deposit_volume", new BigDecimal(amount).movePointLeft(chain.decimal()).stripTrailingZeros().toPlainString());
                    deposit.addProperty("voting_time", System.currentTimeMillis() / 1000);
                    deposit.addProperty("fee", new BigDecimal(fee).movePointLeft(chain.decimal()).stripTrailingZeros().toPlainString());
                    cetVotes.add(deposit);
                }
                case "alias/MsgAliasUpdate" -> {
                    List<JsonObject> list = cetAliases.computeIfAbsent(wid, k -> new ArrayList<>());
                    String alias = Store.str(v, "alias");
                    boolean asDefault = v.get("as_default").getAsBoolean();
                    list.removeIf(a -> Store.str(a, "alias").equals(alias));
                    if (v.get("is_add").getAsBoolean()) {
                        if (asDefault) list.forEach(a -> a.addProperty("default", false));
                        JsonObject a = new JsonObject();
                        a.addProperty("alias", alias);
                        a.addProperty("default", asDefault || list.isEmpty());
                        list.add(a);
                    }
                }
                case "bancorlite/MsgBancorTrade" -> bancorTrade(r, chain, address, v, txId);
                case "cosmos-sdk/MsgSend" -> cosmosSend(r, address, tx, v);
                default -> stakeMsg(chain, address, tx, m, txId);
            }
        }
        store.nonces.put(chain.type() + "|" + Store.norm(address), sequence + 1);
        JsonObject o = new JsonObject();
        o.addProperty("_id", txId);
        o.addProperty("tx_id", txId);
        o.addProperty("explorer_url", explorer(txId));
        return o;
    }

    // ---- bancor: the DEX's Bancor-lite pairs ----
    // A seed "dex_pairs" entry with is_bancor and a "bancor" object (init_price, max_price, max_supply,
    // ar, stock_in_pool) is a pool that sells its stock along the curve
    // price(s) = init + (max - init) * (s / max_supply)^ar of its sold supply s = max_supply - stock_in_pool,
    // and holds the money of that curve's integral M(s) = init * s + (max - init) * max_supply / (ar + 1) * (s / max_supply)^(ar + 1).
    // A signed bancorlite/MsgBancorTrade (amount and money_limit in 10^-8 units, as the DEX signs them;
    // checked and counted in coinexBroadcast) buys or sells amount stock along the curve within
    // money_limit: the pool's stock, the sender's stock (held here by address) and its money (the
    // chain coin's ledger balance when money is the chain coin) change, and the trade is listed with
    // the wallet's DEX orders as a done Bancor order. Fees are not charged (as for the other Coinex messages).
    private final Map<String, BigDecimal> bancorHeld = new HashMap<>();

    private void bancorRoutes() {
        route("GET", "res/{coin}/bancor/detail", r -> {
            JsonObject p = bancorPair(r.q("stock", ""), r.q("money", ""));
            Store.Asset c = store.chain(r.var("coin"));
            String address = r.q("address", ""), stock = p.get("stock").getAsString(), money = p.get("money").getAsString();
            JsonObject b = p.getAsJsonObject("bancor");
            BigDecimal supply = new BigDecimal(Store.str(b, "max_supply")), sold = supply.subtract(new BigDecimal(Store.str(b, "stock_in_pool")));
            JsonObject bancor = new JsonObject();
            bancor.addProperty("stock", stock);
            bancor.addProperty("money", money);
            for (String k : new String[]{"init_price", "max_price", "max_supply", "ar", "stock_in_pool", "stock_precision"}) bancor.addProperty(k, Store.str(b, k, "0"));
            bancor.addProperty("money_in_pool", plain(bancorMoney(b, sold).setScale(8, RoundingMode.DOWN)));
            bancor.addProperty("max_money", plain(bancorMoney(b, supply).setScale(8, RoundingMode.DOWN)));
            bancor.addProperty("current_price", plain(bancorPrice(b, sold).setScale(8, RoundingMode.DOWN)));
            JsonObject t = pairHead(p);
            t.addProperty("cet_balance", plain(bancorBalance(c, address, c.symbol())));
            t.addProperty("stock_balance", plain(bancorBalance(c, address, stock)));
            t.addProperty("money_balance", plain(bancorBalance(c, address, money)));
            t.addProperty("stock_cet_price", p.get("cet_price").getAsString());
            t.addProperty("cet_price", money.equalsIgnoreCase(c.symbol()) ? "1" : p.get("cet_price").getAsString());
            JsonObject o = new JsonObject();
            o.add("bancor", bancor);
            o.add("trading_pair", t);
            return o;
        });
    }

    /** dex: a pair's names, last and previous price, price precision and grain size, as the trade pages read them. */
    private static JsonObject pairHead(JsonObject p) {
        JsonObject o = new JsonObject();
        o.addProperty("stock", p.get("stock").getAsString());
        o.addProperty("money", p.get("money").getAsString());
        o.addProperty("price", p.get("close").getAsString());
        o.addProperty("previous_price", p.get("open").getAsString());
        o.addProperty("precision", p.get("precision").getAsInt());
        o.addProperty("grain_size", p.get("grain_size").getAsInt());
        return o;
    }

    private JsonObject bancorPair(String stock, String money) {
        JsonObject p = klinePair(stock, money, true);
        if (p == null || !p.has("bancor")) throw new Store.ApiError(Store.FAILED, "no Bancor pair " + stock + "/" + money);
        return p;
    }

    /** bancor: the money the pool holds when s stock units are sold, M(s). */
    private static BigDecimal bancorMoney(JsonObject b, BigDecimal s) {
        BigDecimal init = new BigDecimal(Store.str(b, "init_price")), max = new BigDecimal(Store.str(b, "max_price"));
        BigDecimal supply = new BigDecimal(Store.str(b, "max_supply")), ar = new BigDecimal(Store.str(b, "ar", "1"));
        BigDecimal curve = max.subtract(init).multiply(supply).divide(ar.add(BigDecimal.ONE), java.math.MathContext.DECIMAL64);
        return init.multiply(s).add(curve.multiply(bancorShare(s, supply, ar.add(BigDecimal.ONE)), java.math.MathContext.DECIMAL64));
    }

    /** bancor: the price of the next unit when s are sold. */
    private static BigDecimal bancorPrice(JsonObject b, BigDecimal s) {
        BigDecimal init = new BigDecimal(Store.str(b, "init_price")), max = new BigDecimal(Store.str(b, "max_price"));
        BigDecimal supply = new BigDecimal(Store.str(b, "max_supply")), ar = new BigDecimal(Store.str(b, "ar", "1"));
        return init.add(max.subtract(init).multiply(bancorShare(s, supply, ar), java.math.MathContext.DECIMAL64));
    }

    /** bancor: (s / supply)^e, exact for a whole e. */
    private static BigDecimal bancorShare(BigDecimal s, BigDecimal supply, BigDecimal e) {
        BigDecimal share = s.divide(supply, java.math.MathContext.DECIMAL64);
        if (e.stripTrailingZeros().scale() <= 0) return share.pow(e.intValueExact(), java.math.MathContext.DECIMAL64);
        return BigDecimal.valueOf(Math.pow(share.doubleValue(), e.doubleValue()));
    }

    /** bancor: what address holds of symbol: the chain coin's ledger balance, else the holding kept here. */
    private BigDecimal bancorBalance(Store.Asset chain, String address, String symbol) {
        if (symbol.equalsIgnoreCase(chain.symbol())) return new BigDecimal(store.balance(chain, address)).movePointLeft(chain.decimal());
        return bancorHeld.getOrDefault(symbol.toLowerCase(Locale.ROOT) + "|" + Store.norm(address), BigDecimal.ZERO);
    }

    private void bancorCredit(Store.Asset chain, String address, String symbol, BigDecimal amount) {
        if (symbol.equalsIgnoreCase(chain.symbol())) {
            store.balances.computeIfAbsent(chain.key(), k -> new HashMap<>())
                    .merge(Store.norm(address), amount.movePointRight(chain.decimal()).toBigIntegerExact(), BigInteger::add);
        } else {
            bancorHeld.merge(symbol.toLowerCase(Locale.ROOT) + "|" + Store.norm(address), amount, BigDecimal::add);
        }
    }

    private void bancorTrade(Req r, Store.Asset chain, String address, JsonObject v, String txId) {
        if (!Store.norm(Store.str(v, "sender")).equals(Store.norm(address))) throw new Store.ApiError(Store.FAILED, "the sender is not the signer");
        JsonObject p = bancorPair(Store.str(v, "stock"), Store.str(v, "money"));
        JsonObject b = p.getAsJsonObject("bancor");
        String stock = p.get("stock").getAsString(), money = p.get("money").getAsString();
        BigDecimal q = new BigDecimal(Store.str(v, "amount", "0")).movePointLeft(8);
        BigDecimal limit = new BigDecimal(Store.str(v, "money_limit", "0")).movePointLeft(8);
        boolean buy = v.get("is_buy").getAsBoolean();
        if (q.signum() <= 0) throw new Store.ApiError(Store.FAILED, "the amount must be positive");
        BigDecimal pool = new BigDecimal(Store.str(b, "stock_in_pool")), sold = new BigDecimal(Store.str(b, "max_supply")).subtract(pool);
        BigDecimal paid;
        if (buy) {
            if (q.compareTo(pool) > 0) throw new Store.ApiError(Store.FAILED, "the pool holds " + plain(pool) + " " + stock);
            paid = bancorMoney(b, sold.add(q)).subtract(bancorMoney(b, sold)).setScale(8, RoundingMode.UP);
            if (paid.compareTo(limit) > 0) throw new Store.ApiError(Store.FAILED, "the trade costs " + plain(paid) + " " + money + ", above the money limit");
            if (bancorBalance(chain, address, money).compareTo(paid) < 0) throw new Store.ApiError(Store.FAILED, "insufficient " + money + " balance");
        } else {
            if (q.compareTo(sold) > 0) throw new Store.ApiError(Store.FAILED, "the pool takes back at most " + plain(sold) + " " + stock);
            if (bancorBalance(chain, address, stock).compareTo(q) < 0) throw new Store.ApiError(Store.FAILED, "insufficient " + stock + " balance");
            paid = bancorMoney(b, sold).subtract(bancorMoney(b, sold.subtract(q))).setScale(8, RoundingMode.DOWN);
            if (paid.compareTo(limit) < 0) throw new Store.ApiError(Store.FAILED, "the trade returns " + plain(paid) + " " + money + ", below the money limit");
        }
        bancorCredit(chain, address, stock, buy ? q : q.negate());
        bancorCredit(chain, address, money, buy ? paid.negate() : paid);
        b.addProperty("stock_in_pool", plain(buy ? pool.subtract(q) : pool.add(q)));
        BigDecimal avg = paid.divide(q, 8, RoundingMode.HALF_UP);
        JsonObject o = new JsonObject();
        o.addProperty("order_id", txId);
        o.addProperty("stock", stock);
        o.addProperty("money", money);
        o.addProperty("side", buy ? 1 : 2);
        o.addProperty("state", 1);
        o.addProperty("price", plain(avg));
        o.addProperty("quantity", plain(q));
        o.addProperty("deal_stock", plain(q));
        o.addProperty("deal_money", plain(paid));
        o.addProperty("ave_price", plain(avg));
        o.addProperty("commission", "0");
        o.addProperty("is_bancor", true);
        o.addProperty("time", System.currentTimeMillis() / 1000);
        o.addProperty("tx_hash", txId);
        o.addProperty("explorer_url", explorer(txId));
        dexOrders(r).add(0, o);
    }

    private Store.Wallet wallet(Req r) {
        return store.wallet(r.header("X-WID"));
    }

    private Store.Asset token(String coin, String contract) {
        Store.Asset a = store.assets.get(Store.assetKey(coin, contract));
        if (a == null) throw new Store.ApiError(Store.FAILED, "unknown token " + coin + "." + contract);
        return a;
    }

    private String account(Store.Wallet w, Store.Asset chain) {
        String address = store.mainAddress(w, chain.type());
        if (address == null) throw new Store.ApiError(Store.FAILED, "no " + chain.type() + " address known for this wallet");
        return address;
    }

    private BigInteger walletBalance(Store.Wallet w, Store.Asset a, String btcType) {
        return store.balance(a, store.addressSet(w, a.type(), btcType));
    }

    private BigDecimal value(Store.Asset a, BigInteger bal, String currency) {
        return new BigDecimal(bal).movePointLeft(a.decimal()).multiply(store.price(a, currency));
    }

    private static String plain(BigDecimal d) {
        return d.signum() == 0 ? "0" : d.stripTrailingZeros().toPlainString();
    }

    /** A fiat amount with two decimals, as the app shows totals and values. */
    private static String money(BigDecimal d) {
        return d.setScale(2, RoundingMode.DOWN).toPlainString();
    }

    // ---- NFTs, names, the cross-chain exchange and token approvals ----
    // NFTs: seed "nfts" (collections of a chain: contract, standard and items, each item held by an
    // owner address, count units of it for an ERC-1155) move when an applied EVM broadcast calls
    // transferFrom / safeTransferFrom on their contract as their owner. Approvals: seed "approvals"
    // (owner, token contract, spender, allowance in smallest units) change with an applied
    // approve(spender, amount); an allowance of 0 is no approval. Names: seed "names" (a name to its
    // addresses). Exchange: seed "exchange" (default pair, the coins it swaps, fee rate, order limits
    // in USD, arrival time and its deposit address per chain) quotes at the seed prices less its fee;
    // an order is created, confirmed, and processing once the deposit transaction it is told of is in
    // the ledger (to its deposit address, of its coin and amount).
    private void nftExchangeApprovalRoutes() {
        JsonObject seed = store.seed;
        List<JsonObject> held = new ArrayList<>();
        if (seed.has("nfts")) for (JsonElement c : seed.getAsJsonArray("nfts")) {
            for (JsonElement i : c.getAsJsonObject().getAsJsonArray("items")) {
                JsonObject h = i.getAsJsonObject().deepCopy();
                for (String k : List.of("type", "contract", "standard")) h.add(k, c.getAsJsonObject().get(k));
                held.add(h);
            }
        }
        List<JsonObject> approvals = new ArrayList<>();
        if (seed.has("approvals")) for (JsonElement e : seed.getAsJsonArray("approvals")) approvals.add(e.getAsJsonObject().deepCopy());
        JsonObject names = seed.has("names") ? seed.getAsJsonObject("names") : new JsonObject();
        JsonObject ex = seed.has("exchange") ? seed.getAsJsonObject("exchange") : new JsonObject();
        Map<String, List<JsonObject>> orders = new HashMap<>();

        java.util.function.Function<JsonObject, JsonObject> nftInfo = h -> {
            JsonObject o = new JsonObject();
            for (String k : List.of("contract", "token_id", "name", "description", "image", "count")) o.addProperty(k, Store.str(h, k));
            o.addProperty("opensea_url", "");
            o.addProperty("tx_id", Store.str(h, "tx_id"));
            o.addProperty("is1155", Store.str(h, "standard").contains("1155"));
            return o;
        };
        route("GET", "res/nft/assets", r -> {
            String type = r.q("type", "").toUpperCase(Locale.ROOT);
            Set<String> mine = store.addressSet(wallet(r), type, null);
            List<JsonObject> hits = new ArrayList<>();
            for (JsonObject h : held) {
                if (Store.str(h, "type").equalsIgnoreCase(type) && Store.norm(Store.str(h, "contract")).equals(Store.norm(r.q("contract", "")))
                        && mine.contains(Store.norm(Store.str(h, "owner")))) hits.add(nftInfo.apply(h));
            }
            return page(hits, Math.max(1, r.qi("page", 1)), Math.max(1, r.qi("limit", 20)));
        });
        // one NFT: the wallet's holding of it when it has one, else any holding
        route("GET", "res/nft/asset", r -> {
            Set<String> mine = r.header("X-WID") == null ? Set.of() : store.addressSet(wallet(r), r.q("type", ""), null);
            JsonObject found = null;
            for (JsonObject h : held) {
                if (Store.str(h, "type").equalsIgnoreCase(r.q("type", "")) && Store.norm(Store.str(h, "contract")).equals(Store.norm(r.q("contract", "")))
                        && Store.str(h, "token_id").equals(r.q("token_id", "")) && (found == null || mine.contains(Store.norm(Store.str(h, "owner"))))) found = h;
            }
            if (found == null) throw new Store.ApiError(Store.FAILED, "no such NFT");
            return nftInfo.apply(found);
        });
        // the collections the NFT screens offer
        java.util.function.Function<JsonObject, JsonObject> collection = c -> {
            JsonObject o = new JsonObject();
            for (String[] kv : new String[][]{{"type", "type"}, {"symbol", "name"}, {"address", "contract"}, {"name", "name"}, {"standard", "standard"}}) o.addProperty(kv[0], Store.str(c, kv[1]));
            return o;
        };
        List<JsonObject> collections = new ArrayList<>();
        if (seed.has("nfts")) seed.getAsJsonArray("nfts").forEach(c -> collections.add(c.getAsJsonObject()));
        route("GET", "res/nft/hot", r -> {
            JsonArray out = new JsonArray();
            collections.forEach(c -> out.add(collection.apply(c)));
            return out;
        });
        // the collections whose name holds the key or whose contract it is, with their chains as the filters
        route("GET", "res/nft/search", r -> {
            String key = r.q("key", "").toLowerCase(Locale.ROOT), type = r.q("type", "");
            List<JsonObject> found = new ArrayList<>();
            Set<String> chains = new LinkedHashSet<>();
            for (JsonObject c : collections) {
                if (!Store.str(c, "name").toLowerCase(Locale.ROOT).contains(key) && !Store.norm(Store.str(c, "contract")).equals(Store.norm(key))) continue;
                chains.add(Store.str(c, "type"));
                if (type.isEmpty() || Store.str(c, "type").equalsIgnoreCase(type)) found.add(collection.apply(c));
            }
            return filteredPage(found, chains, type, Math.max(1, r.qi("page", 1)), Math.max(1, r.qi("limit", 20)));
        });
        // a collection's count: the units of its items the wallet's addresses hold
        java.util.function.BiFunction<Store.Wallet, JsonObject, JsonObject> nftBalance = (w, c) -> {
            Set<String> mine = store.addressSet(w, Store.str(c, "type"), null);
            BigInteger n = BigInteger.ZERO;
            for (JsonObject h : held) {
                if (h.get("contract").equals(c.get("contract")) && mine.contains(Store.norm(Store.str(h, "owner")))) n = n.add(new BigInteger(Store.str(h, "count", "1")));
            }
            JsonObject o = new JsonObject();
            o.addProperty("count", n.toString());
            o.add("coin", collection.apply(c));
            return o;
        };
        // the collections the wallet holds; those it hasn't shown or ignored yet are new
        java.util.function.Function<Store.Wallet, JsonObject> allNfts = w -> {
            JsonArray has = new JsonArray(), fresh = new JsonArray();
            for (JsonObject c : collections) {
                JsonObject b = nftBalance.apply(w, c);
                if (new BigInteger(Store.str(b, "count")).signum() <= 0) continue;
                has.add(b);
                if (!w.acknowledged.contains(Store.assetKey(Store.str(c, "type"), Store.str(c, "contract")))) fresh.add(b);
            }
            JsonObject o = new JsonObject();
            o.addProperty("new_balance_count", fresh.size());
            o.add("new_balance", fresh);
            o.add("has_balance", has);
            return o;
        };
        route("POST", "res/nft/all", r -> allNfts.apply(wallet(r)));
        // the home's rows: the counts of the collections asked for, which the home then has shown
        route("POST", "res/nft/home", r -> {
            Store.Wallet w = wallet(r);
            Set<String> asked = new HashSet<>();
            for (JsonElement e : r.arr()) asked.add(Store.normKey(e.getAsString()));
            JsonArray list = new JsonArray();
            for (JsonObject c : collections) if (asked.contains(Store.assetKey(Store.str(c, "type"), Store.str(c, "contract")))) list.add(nftBalance.apply(w, c));
            w.acknowledged.addAll(asked);
            JsonObject o = new JsonObject();
            o.addProperty("wid", w.wid);
            o.addProperty("new_nft_count", allNfts.apply(w).get("new_balance_count").getAsInt());
            o.add("nft_list", list);
            return o;
        });
        route("GET", "res/wallets/v1/addressResolve", r -> {
            JsonElement to = names.get(r.q("domain_name", "").toLowerCase(Locale.ROOT));
            if (to == null) throw new Store.ApiError(Store.FAILED, "no address for " + r.q("domain_name", ""));
            JsonObject o = new JsonObject();
            o.add("address_info", to);
            o.addProperty("source_flag", "ENS");
            return o;
        });
        store.evmCalls.add((chain, from, contract, data, txId) -> {
            String call = data.length < 4 ? "" : Codec.hex(java.util.Arrays.copyOf(data, 4));
            java.util.function.IntFunction<BigInteger> arg = k -> data.length < 36 + 32 * k ? null
                    : new BigInteger(1, java.util.Arrays.copyOfRange(data, 4 + 32 * k, 36 + 32 * k));
            java.util.function.IntFunction<String> address = k -> arg.apply(k) == null ? "" : Codec.checksumEvm(String.format("%040x", arg.apply(k)));
            if ((call.equals("23b872dd") || call.equals("f242432a")) && Store.norm(address.apply(0)).equals(Store.norm(from))) {
                // transferFrom(from, to, id) moves one unit, safeTransferFrom(from, to, id, value, data) value units
                BigInteger n = call.equals("23b872dd") ? BigInteger.ONE : arg.apply(3);
                if (n != null) moveNft(held, chain, contract, String.valueOf(arg.apply(2)), from, address.apply(1), n, txId); // reverted when not held
            } else if (call.equals("095ea7b3") && arg.apply(1) != null) {
                // approve(spender, amount): the sender's allowance for the spender on this token
                approvals.removeIf(a -> Store.str(a, "type").equals(chain) && Store.norm(Store.str(a, "owner")).equals(Store.norm(from))
                        && Store.norm(Store.str(a, "contract")).equals(Store.norm(contract)) && Store.norm(Store.str(a, "spender")).equals(Store.norm(address.apply(0))));
                if (arg.apply(1).signum() == 0) return;
                JsonObject a = new JsonObject();
                for (String[] kv : new String[][]{{"type", chain}, {"owner", from}, {"contract", contract}, {"spender", address.apply(0)},
                        {"value", arg.apply(1).toString()}, {"tx_id", txId}}) a.addProperty(kv[0], kv[1]);
                a.addProperty("time", System.currentTimeMillis() / 1000);
                approvals.add(a);
            }
        });
        // Solana: an NFT is a mint of its own (its token id); the sender's associated account for it
        // holds it, and a signed token transfer of it moves it
        store.tokenMoves.add((chain, mint, from, to, value, txId) -> held.stream().anyMatch(h -> Store.str(h, "type").equals(chain) && Store.str(h, "contract").equals(mint))
                && (moveNft(held, chain, mint, mint, from, to, value, txId) || fail("insufficient token balance")));
        java.util.function.BiPredicate<String, String> holds = (mint, owner) -> held.stream().anyMatch(h -> Store.str(h, "type").equals("SOL")
                && Store.str(h, "contract").equals(mint) && Store.str(h, "owner").equals(owner));
        route("GET", "res/sol/associated_address", r -> {
            String mint = r.q("contract", ""), owner = r.q("address", "");
            Store.Asset t = store.assets.get(Store.assetKey("SOL", mint));
            boolean has = holds.test(mint, owner) || t != null && store.balance(t, owner).signum() > 0;
            JsonObject o = new JsonObject();
            o.addProperty("associated_address", has ? Codec.solanaTokenAccount(mint, owner) : "");
            return o;
        });
        route("GET", "res/{coin}/token/{contract}/wallets/balance", r -> {
            String type = r.var("coin").toUpperCase(Locale.ROOT), mint = r.var("contract");
            List<JsonObject> nft = held.stream().filter(h -> Store.str(h, "type").equals(type) && Store.str(h, "contract").equals(mint)).toList();
            if (nft.isEmpty()) throw new Store.ApiError(Store.FAILED, "unknown token " + type + "." + mint);
            Set<String> mine = store.addressSet(wallet(r), type, null);
            BigInteger n = nft.stream().filter(h -> mine.contains(Store.norm(Store.str(h, "owner")))).map(h -> new BigInteger(Store.str(h, "count", "1"))).reduce(BigInteger.ZERO, BigInteger::add);
            JsonObject o = new JsonObject();
            for (String k : List.of("balance", "balance_show", "available")) o.addProperty(k, n.toString());
            o.addProperty("contract", mint);
            o.addProperty("decimal", 0);
            o.addProperty("name", Store.str(nft.get(0), "name"));
            o.addProperty("symbol", Store.str(nft.get(0), "name"));
            return o;
        });
        route("GET", "res/{coin}/approvals", r -> {
            String type = r.var("coin").toUpperCase(Locale.ROOT), owner = Store.norm(r.q("address", ""));
            List<JsonObject> hits = new ArrayList<>();
            for (JsonObject a : approvals) {
                if (!Store.str(a, "type").equals(type) || !Store.norm(Store.str(a, "owner")).equals(owner)) continue;
                Store.Asset t = token(type, Store.str(a, "contract"));
                JsonObject o = new JsonObject();
                o.addProperty("symbol", t.symbol());
                o.addProperty("name", t.name());
                o.addProperty("logo", "");
                o.addProperty("contract", t.address());
                o.addProperty("contractUrl", "");
                o.addProperty("authAddress", Store.str(a, "spender"));
                o.addProperty("authAddressUrl", "");
                o.addProperty("value", Store.str(a, "value"));
                o.addProperty("valueShow", Store.show(new BigInteger(Store.str(a, "value")), t.decimal()));
                o.addProperty("txId", Store.str(a, "tx_id"));
                o.addProperty("txUrl", "");
                o.addProperty("time", Store.str(a, "time"));
                o.addProperty("address", Store.str(a, "owner"));
                o.addProperty("isCanceling", false);
                hits.add(o);
            }
            return page(hits, Math.max(1, r.qi("page", 1)), Math.max(1, r.qi("limit", 20)));
        });

        // the exchange: a coin it swaps (an id "TYPE" or "TYPE.contract"), else the pair is refused
        // with the code the app reads as "not supported"
        java.util.function.Function<String, Store.Asset> coin = id -> {
            for (JsonElement e : ex.has("coins") ? ex.getAsJsonArray("coins") : new JsonArray()) {
                if (Store.normKey(e.getAsString()).equals(Store.normKey(id))) return store.asset(id);
            }
            throw new Store.ApiError(229, "the exchange does not swap " + id);
        };
        BigDecimal feeRate = new BigDecimal(Store.str(ex, "fee_rate", "0"));
        java.util.function.BiFunction<Store.Asset, Store.Asset, BigDecimal> rate = (from, to) -> from.priceUsd()
                .multiply(BigDecimal.ONE.subtract(feeRate)).divide(to.priceUsd(), 8, RoundingMode.DOWN);
        java.util.function.BiFunction<Store.Asset, String, BigDecimal> limit = (from, usd) ->
                new BigDecimal(Store.str(ex, usd, "0")).divide(from.priceUsd(), Math.min(8, from.decimal()), RoundingMode.UP);
        java.util.function.Function<Req, List<JsonObject>> walletOrders = r -> orders.computeIfAbsent(wallet(r).wid, k -> new ArrayList<>());
        java.util.function.BiFunction<Req, String, JsonObject> order = (r, id) -> walletOrders.apply(r).stream()
                .filter(o -> Store.str(o, "order_id").equals(id)).findFirst().orElseThrow(() -> new Store.ApiError(Store.FAILED, "no such order " + id));
        route("GET", "res/exchanges/config", r -> {
            JsonObject o = new JsonObject();
            o.add("default_from", tokenItem(coin.apply(Store.str(ex, "default_from"))));
            o.add("default_to", tokenItem(coin.apply(Store.str(ex, "default_to"))));
            JsonArray networks = new JsonArray(), support = new JsonArray();
            for (JsonElement e : ex.getAsJsonArray("coins")) {
                Store.Asset a = coin.apply(e.getAsString());
                if (!networks.contains(new com.google.gson.JsonPrimitive(a.type()))) networks.add(a.type());
                JsonObject d = new JsonObject();
                d.addProperty("coin_name", a.symbol());
                JsonArray to = new JsonArray();
                for (JsonElement t : ex.getAsJsonArray("coins")) if (!t.equals(e)) to.add(coin.apply(t.getAsString()).symbol());
                d.add("support_coin", to);
                support.add(d);
            }
            o.add("main_network", networks);
            o.add("support_detail", support);
            return o;
        });
        // a quote: the rate, what the typed amount of one side gives or needs, the limits of the source
        route("POST", "res/exchanges/info", r -> {
            JsonObject b = r.obj();
            Store.Asset from = coin.apply(Store.str(b, "from_coin")), to = coin.apply(Store.str(b, "to_coin"));
            BigDecimal k = rate.apply(from, to);
            String fromAmt = Store.str(b, "from_amt"), toAmt = Store.str(b, "to_amt");
            JsonObject o = new JsonObject();
            o.addProperty("instant_rate", plain(k));
            o.addProperty("fee_rate", plain(feeRate.movePointRight(2)) + "%");
            o.addProperty("arrive_time", Store.str(ex, "arrive_time"));
            o.addProperty("from_min", plain(limit.apply(from, "min_usd")));
            o.addProperty("from_max", plain(limit.apply(from, "max_usd")));
            o.addProperty("expected_value", fromAmt.isEmpty() ? "" : plain(new BigDecimal(fromAmt).multiply(k).setScale(to.decimal(), RoundingMode.DOWN)));
            o.addProperty("expected_need_value", toAmt.isEmpty() ? "" : plain(new BigDecimal(toAmt).divide(k, Math.min(8, from.decimal()), RoundingMode.UP)));
            return o;
        });
        route("POST", "res/exchanges/createOrder", r -> {
            JsonObject b = r.obj();
            Store.Wallet w = wallet(r);
            Store.Asset from = coin.apply(Store.str(b, "from_coin")), to = coin.apply(Store.str(b, "to_coin"));
            BigDecimal amount = new BigDecimal(Store.str(b, "from_amt", "0"));
            if (amount.compareTo(limit.apply(from, "min_usd")) < 0 || amount.compareTo(limit.apply(from, "max_usd")) > 0) {
                throw new Store.ApiError(Store.FAILED, "the amount is outside the exchange's limits");
            }
            String deposit = Store.str(ex.getAsJsonObject("deposit"), from.type());
            if (deposit.isEmpty()) throw new Store.ApiError(Store.FAILED, "no deposit address on " + from.type());
            List<JsonObject> mine = walletOrders.apply(r);
            JsonObject o = new JsonObject();
            o.addProperty("order_id", Codec.hex(Codec.sha256((w.wid + "|exchange|" + mine.size()).getBytes(StandardCharsets.UTF_8))).substring(0, 20));
            o.addProperty("from_coin", from.key());
            o.addProperty("to_coin", to.key());
            o.addProperty("from_amt", plain(amount));
            o.addProperty("from_fee", plain(amount.multiply(feeRate)));
            o.addProperty("to_amt", plain(amount.multiply(rate.apply(from, to)).setScale(to.decimal(), RoundingMode.DOWN)));
            o.addProperty("platform_addr", deposit);
            o.addProperty("from_addr", account(w, store.chain(from.type())));
            o.addProperty("to_addr", account(w, store.chain(to.type())));
            o.addProperty("time_stamp", String.valueOf(System.currentTimeMillis() / 1000));
            o.addProperty("status", "created");
            o.addProperty("hash", "");
            mine.add(0, o);
            return o;
        });
        route("PUT", "res/exchanges/orderConfirm", r -> {
            JsonObject o = order.apply(r, Store.str(r.obj(), "order_id"));
            if (Store.str(o, "status").equals("created")) o.addProperty("status", "confirmed");
            return o;
        });
        route("POST", "res/exchanges/txhash", r -> {
            JsonObject b = r.obj(), o = order.apply(r, Store.str(b, "order_id"));
            Store.Tx t = store.findTx(Store.str(b, "tx_id"));
            Store.Asset from = store.asset(Store.str(o, "from_coin"));
            if (t == null || !t.asset.equals(from.key()) || !Store.norm(t.to).equals(Store.norm(Store.str(o, "platform_addr")))
                    || t.value.compareTo(Store.toBase(Store.str(o, "from_amt"), from.decimal())) < 0) {
                throw new Store.ApiError(Store.FAILED, "no deposit of the order's amount in that transaction");
            }
            o.addProperty("hash", t.id);
            o.addProperty("status", "processing");
            return null;
        });
        route("GET", "res/exchanges/orders/dot", r -> {
            JsonObject o = new JsonObject();
            o.addProperty("total", walletOrders.apply(r).stream().filter(x -> Store.str(x, "status").equals("processing")).count());
            return o;
        });
        // the exchange record: the wallet's orders, "finished" or not yet, newest first, a page at a time
        route("GET", "res/swap/order/list", r -> {
            boolean finished = "finished".equals(r.q("status", ""));
            List<JsonObject> shown = walletOrders.apply(r).stream().filter(o -> finished == Store.str(o, "status").equals("finished")).toList();
            int page = Math.max(1, r.qi("page", 1)), size = Math.max(1, r.qi("limit", 20));
            JsonArray data = new JsonArray();
            for (JsonObject o : shown.stream().skip((long) (page - 1) * size).limit(size).toList()) {
                JsonObject item = new JsonObject();
                item.addProperty("create_time", Long.parseLong(Store.str(o, "time_stamp", "0")));
                JsonObject exchanger = new JsonObject();
                exchanger.addProperty("name", Store.str(ex, "name", "Exchange"));
                item.add("exchanger", exchanger);
                item.add("from_coin", tokenItem(store.asset(Store.str(o, "from_coin"))));
                item.add("to_coin", tokenItem(store.asset(Store.str(o, "to_coin"))));
                for (String[] f : new String[][]{{"order_id", "order_id"}, {"status", "status"}, {"from_addr", "from_addr"}, {"to_addr", "to_addr"},
                        {"from_amt", "from_amt"}, {"from_fee", "from_fee"}, {"to_amt", "to_amt"}, {"hash", "hash"}}) {
                    item.addProperty(f[0], Store.str(o, f[1]));
                }
                for (String f : new String[]{"deposit_hash_explorer", "receive_amt", "receive_hash_explorer", "refund_amt", "refund_fee",
                        "refund_hash", "refund_hash_explorer", "to_hash"}) {
                    item.addProperty(f, "");
                }
                // the exchange's fee: its rate, and the source's fee as the target coin and in USD
                Store.Asset from = store.asset(Store.str(o, "from_coin")), to = store.asset(Store.str(o, "to_coin"));
                BigDecimal usd = new BigDecimal(Store.str(o, "from_fee", "0")).multiply(from.priceUsd());
                item.addProperty("fee", plain(feeRate));
                item.addProperty("to_fee", plain(usd.divide(to.priceUsd(), to.decimal(), RoundingMode.DOWN)));
                item.addProperty("to_fee_value", plain(usd.setScale(2, RoundingMode.HALF_UP)));
                data.add(item);
            }
            JsonObject o = new JsonObject();
            o.addProperty("curr_page", page);
            o.addProperty("has_next", (long) page * size < shown.size());
            o.addProperty("total", shown.size());
            o.addProperty("total_page", (shown.size() + size - 1) / size);
            o.add("data", data);
            return o;
        });
    }

    /** Moves n units of an NFT held by from to to (a holding it had none of is opened); false when from holds fewer. */
    private static boolean moveNft(List<JsonObject> held, String chain, String contract, String id, String from, String to, BigInteger n, String txId) {
        JsonObject src = null, dst = null;
        for (JsonObject h : held) {
            if (!Store.str(h, "type").equals(chain) || !Store.norm(Store.str(h, "contract")).equals(Store.norm(contract)) || !Store.str(h, "token_id").equals(id)) continue;
            if (Store.norm(Store.str(h, "owner")).equals(Store.norm(from))) src = h;
            if (Store.norm(Store.str(h, "owner")).equals(Store.norm(to))) dst = h;
        }
        if (src == null || new BigInteger(Store.str(src, "count", "1")).compareTo(n) < 0) return false;
        if (dst == null) {
            dst = src.deepCopy();
            dst.addProperty("owner", to);
            dst.addProperty("count", "0");
            held.add(dst);
        }
        src.addProperty("count", new BigInteger(Store.str(src, "count", "1")).subtract(n).toString());
        dst.addProperty("count", new BigInteger(Store.str(dst, "count", "0")).add(n).toString());
        dst.addProperty("tx_id", txId);
        if (new BigInteger(Store.str(src, "count")).signum() == 0) held.remove(src);
        return true;
    }

    private static boolean fail(String message) {
        throw new Store.ApiError(Store.FAILED, message);
    }

    // ---- staking: delegate staking (res/stake, res/{coin}/stake/...), TRON votes and resources ----
    // Seed "staking": the staking coins, validators per coin, unbonding days per coin and the first
    // delegations (coin -> delegator -> [{validator, share, reward}], coin units). A signed staking
    // message (checked in coinexBroadcast: Coinex CET and amino-signed Cosmos chains) moves the ledger
    // and the delegations: a delegation takes the amount from the balance, an undelegation unbonds it
    // (paid back once its completion time has passed), a reward withdrawal pays the reward, a
    // redelegation moves shares between validators (the destination cannot be redelegated from until
    // the unbonding time has passed). Seed "tron": the network's resource totals (TRX weights),
    // the free bandwidth, the unfreeze delay, the witnesses, the vote rewards by address and first
    // stakes (address -> [{resource, amount}], Stake 1.0 ones with their expire_time). A signed
    // TRON stake contract moves the ledger and the account's stake: Stake 1.0 freezes (for itself or
    // another address, until the block's frozen_duration in days) and unfreezes after expiry, Stake 2.0
    // freezes, unfreezes (withdrawable after the delay), withdraws, delegates and reclaims resources;
    // votes need frozen TRX (one vote per TRX) and withdrawing pays the vote reward.
    private record Unbond(BigInteger amount, long until) {
    }

    private static final class Delegation {
        BigInteger share = BigInteger.ZERO, reward = BigInteger.ZERO;
        long redelegateUntil;
        final List<Unbond> unbonding = new ArrayList<>();
    }

    /** Delegations by "COIN|delegator|validator". */
    private final Map<String, Delegation> delegations = new java.util.LinkedHashMap<>();
    private final List<JsonObject> stakeTxs = new ArrayList<>();

    private static final class TronStake {
        final Map<String, BigInteger> frozen = new HashMap<>(), frozenV2 = new HashMap<>(), delegated = new HashMap<>(), delegatedV2 = new HashMap<>();
        final Map<String, Long> frozenUntil = new HashMap<>(), delegatedUntil = new HashMap<>();
        final List<Unbond> unfreezing = new ArrayList<>();
        final Map<String, Long> votes = new java.util.LinkedHashMap<>();
        BigInteger reward = BigInteger.ZERO;
    }

    /** TRON stakes by owner address. */
    private final Map<String, TronStake> tronStakes = new HashMap<>();

    private void stakingRoutes() {
        JsonObject seed = stakeSeed("staking");
        JsonObject delegated = seed.has("delegations") ? seed.getAsJsonObject("delegations") : new JsonObject();
        for (Map.Entry<String, JsonElement> c : delegated.entrySet()) {
            Store.Asset chain = store.chain(c.getKey());
            for (Map.Entry<String, JsonElement> a : c.getValue().getAsJsonObject().entrySet()) {
                for (JsonElement e : a.getValue().getAsJsonArray()) {
                    Delegation d = delegation(chain, a.getKey(), Store.str(e.getAsJsonObject(), "validator"));
                    d.share = Store.toBase(Store.str(e.getAsJsonObject(), "share", "0"), chain.decimal());
                    d.reward = Store.toBase(Store.str(e.getAsJsonObject(), "reward", "0"), chain.decimal());
                }
            }
        }
        JsonObject tron = stakeSeed("tron");
        JsonObject rewards = tron.has("rewards") ? tron.getAsJsonObject("rewards") : new JsonObject();
        for (Map.Entry<String, JsonElement> e : rewards.entrySet()) tronStake(e.getKey()).reward = Store.toBase(e.getValue().getAsString(), 6);
        JsonObject frozen = tron.has("frozen") ? tron.getAsJsonObject("frozen") : new JsonObject();
        for (Map.Entry<String, JsonElement> e : frozen.entrySet()) {
            for (JsonElement f : e.getValue().getAsJsonArray()) {
                JsonObject o = f.getAsJsonObject();
                TronStake t = tronStake(e.getKey());
                (o.has("expire_time") ? t.frozen : t.frozenV2).merge(Store.str(o, "resource"), Store.toBase(Store.str(o, "amount"), 6), BigInteger::add);
                if (o.has("expire_time")) t.frozenUntil.put(Store.str(o, "resource"), o.get("expire_time").getAsLong());
            }
        }
        route("GET", "res/stake", r -> seed.has("coins") ? seed.get("coins") : new JsonArray());
        route("GET", "res/{coin}/stake/validator", r -> validatorItems(r, false));
        route("GET", "res/{coin}/stake/unbonded", r -> validatorItems(r, true));
        route("GET", "res/{coin}/stake/star", r -> {
            Store.Asset chain = store.chain(r.var("coin"));
            String me = Store.norm(account(wallet(r), chain));
            JsonArray out = new JsonArray();
            for (JsonObject v : validators(chain)) {
                if (!v.get("star").getAsBoolean()) continue;
                JsonObject status = new JsonObject();
                status.addProperty("is_validator", delegations.containsKey(chain.type() + "|" + me + "|" + Store.str(v, "validator_address")));
                JsonObject o = new JsonObject();
                o.add("status", status);
                o.add("validator", v);
                out.add(o);
            }
            return out;
        });
        route("GET", "res/{coin}/stake/delegator", r -> {
            Store.Asset chain = store.chain(r.var("coin"));
            String me = Store.norm(account(wallet(r), chain));
            JsonArray out = new JsonArray();
            for (JsonObject v : validators(chain)) {
                Delegation d = delegations.get(chain.type() + "|" + me + "|" + Store.str(v, "validator_address"));
                if (d == null || stakingJson(chain, me, d) == null) continue;
                JsonObject o = new JsonObject();
                o.add("validator", v);
                o.add("staking", stakingJson(chain, me, d));
                out.add(o);
            }
            return out;
        });
        route("GET", "res/{coin}/stake/validator/{vaddr}", r -> {
            Store.Asset chain = store.chain(r.var("coin"));
            String me = Store.norm(account(wallet(r), chain));
            JsonObject o = new JsonObject();
            o.add("validator", validator(chain, r.var("vaddr")));
            Delegation d = delegations.get(chain.type() + "|" + me + "|" + r.var("vaddr"));
            o.add("staking", d == null ? null : stakingJson(chain, me, d));
            return o;
        });
        route("GET", "res/{coin}/stake/validator/{vaddr}/transactions", r -> {
            Store.Asset chain = store.chain(r.var("coin"));
            String me = Store.norm(account(wallet(r), chain));
            List<JsonObject> mine = new ArrayList<>();
            for (int i = stakeTxs.size() - 1; i >= 0; i--) {
                JsonObject t = stakeTxs.get(i);
                if (Store.str(t, "coin").equals(chain.type()) && Store.str(t, "delegator_address").equals(me)
                        && (Store.str(t, "validator_address").equals(r.var("vaddr")) || Store.str(t, "validator_dst_address").equals(r.var("vaddr")))) mine.add(t);
            }
            return page(mine, Math.max(1, r.qi("page", 1)), Math.max(1, r.qi("limit", 10)));
        });
        // the gas limit of a staking message: the chain's limit per message (a reinvestment is two)
        route("GET", "res/{coin}/gas/estimate", r -> {
            JsonObject o = new JsonObject();
            long perMessage = Long.parseLong(Store.str(store.chain(r.var("coin")).chain(), "gas_limit_min", "200000"));
            o.addProperty("gas_limit", String.valueOf(perMessage * (r.q("type", "").equals("cosmos-sdk/MsgRedelegate") ? 2 : 1)));
            return o;
        });
        route("GET", "res/{coin}/stake/validator/{vaddr}/transactions/{txId}", r -> {
            for (JsonObject t : stakeTxs) if (Store.str(t, "tx_id").equals(r.var("txId"))) return t;
            throw new Store.ApiError(Store.FAILED, "transaction not found");
        });
        // TRON: the account's stake and resources with its balance, Stake 1.0 delegations to
        // others, Stake 2.0 delegations and what can still be delegated, the witnesses with the
        // wallet's votes, and the signed stake contracts
        route("GET", "res/{coin}/wallets/balance", r -> {
            JsonObject o = (JsonObject) coinBalance(r);
            tronBalance(o, account(wallet(r), store.chain("trx")), tron);
            return o;
        });
        route("GET", "res/trx/wallets/delegated", r -> {
            String me = account(wallet(r), store.chain("trx"));
            TronStake t = tronStake(me);
            Map<String, JsonObject> byReceiver = new java.util.LinkedHashMap<>();
            for (Map.Entry<String, BigInteger> e : t.delegated.entrySet()) {
                String[] k = e.getKey().split("\\|");
                String res = "ENERGY".equals(k[1]) ? "energy" : "bandwidth";
                JsonObject o = byReceiver.computeIfAbsent(k[0], to -> tronDelegation(me, to));
                o.addProperty("frozen_balance_for_" + res, e.getValue().toString());
                o.addProperty("frozen_balance_for_" + res + "_show", Store.show(e.getValue(), 6));
                o.addProperty("expire_time_for_" + res, t.delegatedUntil.get(e.getKey()));
            }
            JsonObject o = new JsonObject();
            JsonArray list = new JsonArray();
            byReceiver.values().forEach(list::add);
            o.add("delegated_resource", list);
            return o;
        });
        route("GET", "res/trx/stake20/delegated/resources", r -> {
            String me = account(wallet(r), store.chain("trx"));
            JsonArray items = new JsonArray();
            for (Map.Entry<String, BigInteger> e : tronStake(me).delegatedV2.entrySet()) {
                String[] k = e.getKey().split("\\|");
                JsonObject o = tronDelegation(me, k[0]);
                String res = "ENERGY".equals(k[1]) ? "energy" : "bandwidth";
                o.addProperty("frozen_balance_for_" + res, e.getValue().toString());
                o.addProperty("frozen_balance_for_" + res + "_show", Store.show(e.getValue(), 6));
                items.add(o);
            }
            JsonObject o = new JsonObject();
            o.addProperty("status", 1);
            o.add("items", items);
            return o;
        });
        route("GET", "res/trx/stake20/delegated/args", r -> {
            TronStake t = tronStake(account(wallet(r), store.chain("trx")));
            BigInteger free = t.frozenV2.getOrDefault(r.qi("resource", 0) == 0 ? "ENERGY" : "BANDWIDTH", BigInteger.ZERO);
            JsonObject o = new JsonObject();
            o.addProperty("can_delegated_max_size", free.toString());
            o.addProperty("can_delegated_max_size_show", Store.show(free, 6));
            o.addProperty("unfreeze_delay_days", Store.str(tron, "unfreeze_delay_days", "14"));
            o.addProperty("available_unfreeze_count", String.valueOf(32 - t.unfreezing.size()));
            for (String k : List.of("total_net_limit", "total_net_weight", "total_energy_limit", "total_energy_weight")) o.addProperty(k, Store.str(tron, k, "0"));
            return o;
        });
        route("GET", "res/trx/staking/witnesses", r -> {
            Map<String, Long> mine = tronStake(account(wallet(r), store.chain("trx"))).votes;
            JsonArray out = new JsonArray();
            for (JsonElement e : tron.has("witnesses") ? tron.getAsJsonArray("witnesses") : new JsonArray()) {
                JsonObject w = e.getAsJsonObject().deepCopy();
                String address = Store.str(w, "address");
                long cast = 0;
                for (TronStake t : tronStakes.values()) cast += t.votes.getOrDefault(address, 0L);
                w.addProperty("vote_count", w.get("vote_count").getAsLong() + cast);
                w.addProperty("user_vote", mine.getOrDefault(address, 0L));
                long myTotal = mine.values().stream().mapToLong(Long::longValue).sum();
                w.addProperty("user_percent", myTotal == 0 ? 0 : mine.getOrDefault(address, 0L) * 100 / myTotal);
                if (!"true".equals(r.q("vote", "false")) || mine.containsKey(address)) out.add(w);
            }
            JsonObject o = new JsonObject();
            o.add("witness", out);
            return o;
        });
        route("POST", "res/{coin}/transactions", r -> {
            Map<Integer, Object> contract = tronStakeContract(r);
            if (contract == null) return NEXT_ROUTE;
            return tronApply(r, contract, tron);
        });
    }

    private JsonObject stakeSeed(String key) {
        return store.seed.has(key) ? store.seed.getAsJsonObject(key) : new JsonObject();
    }

    private Delegation delegation(Store.Asset chain, String delegator, String validator) {
        return delegations.computeIfAbsent(chain.type() + "|" + Store.norm(delegator) + "|" + validator, k -> new Delegation());
    }

    /** The seed's validators of a chain, with the tokens delegated through the stand-in added. */
    private List<JsonObject> validators(Store.Asset chain) {
        JsonObject all = stakeSeed("staking").has("validators") ? stakeSeed("staking").getAsJsonObject("validators") : new JsonObject();
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : all.has(chain.type()) ? all.getAsJsonArray(chain.type()) : new JsonArray()) {
            JsonObject v = e.getAsJsonObject().deepCopy();
            BigInteger tokens = Store.toBase(Store.str(v, "tokens", "0"), chain.decimal());
            int delegators = v.has("delegations_number") ? v.get("delegations_number").getAsInt() : 0;
            for (Map.Entry<String, Delegation> d : delegations.entrySet()) {
                if (d.getKey().startsWith(chain.type() + "|") && d.getKey().endsWith("|" + Store.str(v, "validator_address")) && d.getValue().share.signum() > 0) {
                    tokens = tokens.add(d.getValue().share);
                    delegators++;
                }
            }
            v.addProperty("tokens", Store.show(tokens, chain.decimal()));
            v.addProperty("delegations_number", String.valueOf(delegators));
            out.add(v);
        }
        BigInteger total = BigInteger.ZERO;
        for (JsonObject v : out) total = total.add(Store.toBase(Store.str(v, "tokens"), chain.decimal()));
        for (JsonObject v : out) {
            BigDecimal share = total.signum() == 0 ? BigDecimal.ZERO
                    : new BigDecimal(Store.toBase(Store.str(v, "tokens"), chain.decimal())).multiply(BigDecimal.valueOf(100)).divide(new BigDecimal(total), 2, RoundingMode.DOWN);
            v.addProperty("voting_rights", plain(share));
        }
        return out;
    }

    private JsonObject validator(Store.Asset chain, String address) {
        for (JsonObject v : validators(chain)) if (Store.str(v, "validator_address").equals(address)) return v;
        throw new Store.ApiError(Store.FAILED, "no such validator " + address);
    }

    /** Active validators (unbonded false) or jailed ones (unbonded true), as AuthNodeItem. */
    private JsonArray validatorItems(Req r, boolean unbonded) {
        JsonArray out = new JsonArray();
        for (JsonObject v : validators(store.chain(r.var("coin")))) {
            if (v.get("jailed").getAsBoolean() != unbonded) continue;
            JsonObject o = new JsonObject();
            o.add("validator", v);
            out.add(o);
        }
        return out;
    }

    /** The delegation as the app's Staking, unbonded entries past their time paid out; null when nothing is left. */
    private JsonObject stakingJson(Store.Asset chain, String delegator, Delegation d) {
        long now = System.currentTimeMillis() / 1000;
        for (java.util.Iterator<Unbond> it = d.unbonding.iterator(); it.hasNext(); ) {
            Unbond u = it.next();
            if (u.until() > now) continue;
            store.credit(chain.key(), delegator, u.amount());
            it.remove();
        }
        BigInteger locked = BigInteger.ZERO;
        JsonArray list = new JsonArray();
        for (Unbond u : d.unbonding) {
            locked = locked.add(u.amount());
            JsonObject o = new JsonObject();
            o.addProperty("completion_time", u.until());
            o.addProperty("balance", Store.show(u.amount(), chain.decimal()));
            list.add(o);
        }
        if (d.share.signum() == 0 && d.reward.signum() == 0 && locked.signum() == 0) return null;
        JsonObject o = new JsonObject();
        o.addProperty("share", Store.show(d.share, chain.decimal()));
        o.addProperty("not_recovered", Store.show(d.reward, chain.decimal()));
        o.addProperty("locked", Store.show(locked, chain.decimal()));
        o.add("locked_list", list);
        o.addProperty("re_delegates_time", Math.max(0, d.redelegateUntil - now));
        return o;
    }

    /** Applies one signed staking message of delegator on chain (called from coinexBroadcast); other messages pass. */
    private void stakeMsg(Store.Asset chain, String delegator, JsonObject tx, JsonObject m, String txId) {
        JsonObject v = m.getAsJsonObject("value");
        String type = Store.str(m, "type");
        if (!type.startsWith("cosmos-sdk/Msg") || !v.has("delegator_address")) return;
        if (!Store.norm(Store.str(v, "delegator_address")).equals(Store.norm(delegator))) throw new Store.ApiError(Store.FAILED, "the delegator is not the signer");
        String validator = Store.str(v, "validator_address", Store.str(v, "validator_src_address"));
        validator(chain, validator);
        Delegation d = delegation(chain, delegator, validator);
        BigInteger amount = v.has("amount") ? new BigInteger(Store.str(v.getAsJsonObject("amount"), "amount", "0")) : BigInteger.ZERO;
        long now = System.currentTimeMillis() / 1000;
        switch (type) {
            case "cosmos-sdk/MsgDelegate" -> {
                if (validator(chain, validator).get("jailed").getAsBoolean()) throw new Store.ApiError(Store.FAILED, "validator " + validator + " is jailed");
                if (amount.signum() <= 0 || store.balance(chain, delegator).compareTo(amount) < 0) throw new Store.ApiError(Store.FAILED, "insufficient balance");
                store.credit(chain.key(), delegator, amount.negate());
                d.share = d.share.add(amount);
            }
            case "cosmos-sdk/MsgUndelegate" -> {
                if (amount.signum() <= 0 || d.share.compareTo(amount) < 0) throw new Store.ApiError(Store.FAILED, "insufficient delegation");
                d.share = d.share.subtract(amount);
                JsonObject days = stakeSeed("staking").getAsJsonObject("unbonding_days");
                d.unbonding.add(new Unbond(amount, now + 86400L * (days != null && days.has(chain.type()) ? days.get(chain.type()).getAsLong() : 21)));
            }
            case "cosmos-sdk/MsgWithdrawDelegationReward" -> {
                amount = d.reward;
                store.credit(chain.key(), delegator, d.reward);
                d.reward = BigInteger.ZERO;
            }
            case "cosmos-sdk/MsgBeginRedelegate" -> {
                if (d.redelegateUntil > now) throw new Store.ApiError(Store.FAILED, "redelegation from " + validator + " is not allowed yet");
                if (amount.signum() <= 0 || d.share.compareTo(amount) < 0) throw new Store.ApiError(Store.FAILED, "insufficient delegation");
                Delegation to = delegation(chain, delegator, Store.str(v, "validator_dst_address"));
                validator(chain, Store.str(v, "validator_dst_address"));
                d.share = d.share.subtract(amount);
                to.share = to.share.add(amount);
                JsonObject days = stakeSeed("staking").getAsJsonObject("unbonding_days");
                to.redelegateUntil = now + 86400L * (days != null && days.has(chain.type()) ? days.get(chain.type()).getAsLong() : 21);
            }
            default -> {
                return;
            }
        }
        // a reward withdrawal followed by a delegation to the same validator is listed as one reinvestment
        JsonObject last = stakeTxs.isEmpty() ? null : stakeTxs.get(stakeTxs.size() - 1);
        if (last != null && Store.str(last, "tx_id").equals(txId) && type.equals("cosmos-sdk/MsgDelegate")
                && Store.str(last, "type").equals("cosmos-sdk/MsgWithdrawDelegationReward") && Store.str(last, "validator_address").equals(validator)) {
            last.addProperty("type", "cosmos-sdk/MsgRedelegate");
            last.addProperty("value", Store.show(amount, chain.decimal()));
            return;
        }
        JsonObject fee = tx.getAsJsonObject("fee");
        JsonArray feeAmount = fee == null ? new JsonArray() : fee.getAsJsonArray("amount");
        JsonObject t = new JsonObject();
        t.addProperty("_id", txId + ":" + stakeTxs.size());
        t.addProperty("tx_id", txId);
        t.addProperty("coin", chain.type());
        t.addProperty("type", type);
        t.addProperty("delegator_address", Store.norm(delegator));
        t.addProperty("validator_address", validator);
        t.addProperty("validator_dst_address", Store.str(v, "validator_dst_address"));
        t.addProperty("value", Store.show(amount, chain.decimal()));
        t.addProperty("fee", feeAmount.isEmpty() ? "0" : Store.show(new BigInteger(Store.str(feeAmount.get(0).getAsJsonObject(), "amount", "0")), chain.decimal()));
        t.addProperty("gas_wanted", fee == null ? "0" : Store.str(fee, "gas", "0"));
        t.addProperty("gas_used", fee == null ? "0" : Store.str(fee, "gas", "0"));
        t.addProperty("height", String.valueOf(store.height));
        t.addProperty("memo", Store.str(tx, "memo"));
        t.addProperty("time", now);
        t.addProperty("success", true);
        t.addProperty("check", true);
        t.addProperty("explorer_url", "");
        stakeTxs.add(t);
    }

    private TronStake tronStake(String address) {
        return tronStakes.computeIfAbsent(Store.norm(address), k -> new TronStake());
    }

    private static JsonObject tronDelegation(String from, String to) {
        JsonObject o = new JsonObject();
        o.addProperty("from", from);
        o.addProperty("to", to);
        for (String res : List.of("energy", "bandwidth")) {
            o.addProperty("frozen_balance_for_" + res, "0");
            o.addProperty("frozen_balance_for_" + res + "_show", "0");
            o.addProperty("expire_time_for_" + res, 0);
        }
        return o;
    }

    private static BigInteger sum(java.util.Collection<BigInteger> values) {
        return values.stream().reduce(BigInteger.ZERO, BigInteger::add);
    }

    private static BigInteger ofResource(Map<String, BigInteger> m, String resource) {
        BigInteger s = BigInteger.ZERO;
        for (Map.Entry<String, BigInteger> e : m.entrySet()) if (e.getKey().equals(resource) || e.getKey().endsWith("|" + resource)) s = s.add(e.getValue());
        return s;
    }

    /** TRX staked by the account, one vote per whole TRX. */
    private static long tronPower(TronStake t) {
        BigInteger all = sum(t.frozen.values()).add(sum(t.frozenV2.values())).add(sum(t.delegated.values())).add(sum(t.delegatedV2.values()));
        return all.divide(BigInteger.valueOf(1_000_000)).longValue();
    }

    /** Adds the account's stake, resources and votes to its TRX balance answer (amounts in sun, *_show in TRX). */
    private void tronBalance(JsonObject o, String address, JsonObject tron) {
        TronStake t = tronStake(address);
        long now = System.currentTimeMillis() / 1000;
        BigInteger withdrawable = BigInteger.ZERO, pending = BigInteger.ZERO;
        for (Unbond u : t.unfreezing) if (u.until() <= now) withdrawable = withdrawable.add(u.amount()); else pending = pending.add(u.amount());
        BigInteger acquiredEnergy = BigInteger.ZERO, acquiredNet = BigInteger.ZERO;
        for (Map.Entry<String, TronStake> e : tronStakes.entrySet()) {
            for (Map.Entry<String, BigInteger> d : e.getValue().delegatedV2.entrySet()) {
                if (e.getValue() == t || tronStakes.get(Store.norm(d.getKey().split("\\|")[0])) != t) continue;
                if (d.getKey().endsWith("|ENERGY")) acquiredEnergy = acquiredEnergy.add(d.getValue()); else acquiredNet = acquiredNet.add(d.getValue());
            }
        }
        Map<String, BigInteger> v = new java.util.LinkedHashMap<>();
        v.put("frozen_energy_balance", t.frozen.getOrDefault("ENERGY", BigInteger.ZERO));
        v.put("frozen_net_balance", t.frozen.getOrDefault("BANDWIDTH", BigInteger.ZERO));
        v.put("delegated_frozen_balance_for_energy", ofResource(t.delegated, "ENERGY"));
        v.put("delegated_frozen_balance_for_bandwidth", ofResource(t.delegated, "BANDWIDTH"));
        v.put("frozen_energy_all_balance", v.get("frozen_energy_balance").add(v.get("delegated_frozen_balance_for_energy")));
        v.put("frozen_net_all_balance", v.get("frozen_net_balance").add(v.get("delegated_frozen_balance_for_bandwidth")));
        v.put("frozen_v2_for_energy_balance", t.frozenV2.getOrDefault("ENERGY", BigInteger.ZERO));
        v.put("frozen_v2_for_bandwidth_balance", t.frozenV2.getOrDefault("BANDWIDTH", BigInteger.ZERO));
        v.put("frozen_v2_balance", sum(t.frozenV2.values()));
        v.put("delegated_frozenV2_balance_for_energy", ofResource(t.delegatedV2, "ENERGY"));
        v.put("delegated_frozenV2_balance_for_bandwidth", ofResource(t.delegatedV2, "BANDWIDTH"));
        v.put("acquired_delegated_frozenV2_balance_for_energy", acquiredEnergy);
        v.put("acquired_delegated_frozenV2_balance_for_bandwidth", acquiredNet);
        v.put("unfrozen_v2_balance", pending);
        v.put("can_withdraw_unfreeze_balance", withdrawable);
        v.put("frozen_all_balance", v.get("frozen_energy_all_balance").add(v.get("frozen_net_all_balance")).add(v.get("frozen_v2_balance"))
                .add(v.get("delegated_frozenV2_balance_for_energy")).add(v.get("delegated_frozenV2_balance_for_bandwidth")));
        v.put("reward", t.reward);
        for (Map.Entry<String, BigInteger> e : v.entrySet()) {
            o.addProperty(e.getKey(), e.getValue().toString());
            o.addProperty(e.getKey() + "_show", Store.show(e.getValue(), 6));
        }
        o.addProperty("frozen_energy_expire_time", t.frozenUntil.getOrDefault("ENERGY", 0L));
        o.addProperty("frozen_net_expire_time", t.frozenUntil.getOrDefault("BANDWIDTH", 0L));
        // resources: a stake's share of the network's total weight (TRX) of the total limit
        BigInteger energyStake = v.get("frozen_energy_balance").add(v.get("frozen_v2_for_energy_balance")).add(acquiredEnergy);
        BigInteger netStake = v.get("frozen_net_balance").add(v.get("frozen_v2_for_bandwidth_balance")).add(acquiredNet);
        o.addProperty("energy_limit", tronResource(energyStake, tron, "energy"));
        o.addProperty("net_limit", tronResource(netStake, tron, "net"));
        o.addProperty("energy_used", "0");
        // the bandwidth the account's transactions took today: the staked bandwidth first, then the free one
        long today = java.time.LocalDate.now().atStartOfDay(java.time.ZoneId.systemDefault()).toEpochSecond(), used;
        synchronized (store) {
            used = store.txs.stream().filter(x -> x.time >= today && "TRX".equals(x.chain) && Store.norm(address).equals(Store.norm(x.from))).mapToLong(x -> x.size).sum();
        }
        long staked = Math.min(used, Long.parseLong(o.get("net_limit").getAsString()));
        o.addProperty("net_used", String.valueOf(staked));
        o.addProperty("free_net_limit", Store.str(tron, "free_net_limit", "600"));
        o.addProperty("free_net_used", String.valueOf(Math.min(used - staked, Long.parseLong(Store.str(tron, "free_net_limit", "600")))));
        for (String k : List.of("total_net_limit", "total_net_weight", "total_energy_limit", "total_energy_weight")) o.addProperty(k, Store.str(tron, k, "0"));
        long cast = t.votes.values().stream().mapToLong(Long::longValue).sum();
        o.addProperty("vote_count", String.valueOf(cast));
        o.addProperty("available_power", String.valueOf(tronPower(t) - cast));
        JsonArray votes = new JsonArray();
        for (Map.Entry<String, Long> e : t.votes.entrySet()) {
            JsonObject vote = new JsonObject();
            vote.addProperty("vote_address", e.getKey());
            vote.addProperty("vote_count", String.valueOf(e.getValue()));
            votes.add(vote);
        }
        o.add("votes", votes);
        o.addProperty("can_withdraw", t.reward.signum() > 0);
        BigInteger liquid = new BigDecimal(o.get("balance").getAsString()).movePointRight(6).toBigInteger();
        o.addProperty("allbalance", liquid.add(v.get("frozen_all_balance")).toString());
        o.addProperty("allbalance_show", Store.show(liquid.add(v.get("frozen_all_balance")), 6));
    }

    private static String tronResource(BigInteger stake, JsonObject tron, String kind) {
        BigDecimal weight = new BigDecimal(Store.str(tron, "total_" + kind + "_weight", "0"));
        if (weight.signum() == 0) return "0";
        return new BigDecimal(stake).movePointLeft(6).multiply(new BigDecimal(Store.str(tron, "total_" + kind + "_limit", "0")))
                .divide(weight, 0, RoundingMode.DOWN).toPlainString();
    }

    /** The fields of a TRON broadcast's stake contract (with key 0 its field number), or null when it is none. */
    private static Map<Integer, Object> tronStakeContract(Req r) {
        if (!"trx".equalsIgnoreCase(r.var("coin"))) return null;
        try {
            byte[] signed = Codec.unhex(Store.str(r.obj(), "tx_raw"));
            for (Map.Entry<Integer, Object> f : Codec.protoFields(java.util.Arrays.copyOf(signed, signed.length - 65)).entrySet()) {
                if (f.getKey() < 12 || f.getKey() > 21 || f.getKey() == 16) continue;
                Map<Integer, Object> c = Codec.protoFields((byte[]) f.getValue());
                c.put(0, (long) f.getKey());
                c.put(-1, f.getValue());
                return c;
            }
        } catch (RuntimeException e) {
            // not a signed TRON transaction
        }
        return null;
    }

    private Object tronApply(Req r, Map<Integer, Object> c, JsonObject tron) {
        Store.Asset trx = store.chain("trx");
        String owner = Codec.protoString(c.get(1));
        if (!owner.equals(account(wallet(r), trx))) throw new Store.ApiError(Store.FAILED, "the owner is not this wallet's address");
        TronStake t = tronStake(owner);
        long now = System.currentTimeMillis() / 1000;
        int field = ((Long) c.get(0)).intValue();
        // the contract is recorded as a transfer is: with its amount (to the receiver, or back to the owner), the bandwidth it takes and its fee
        Store.Tx tx = new Store.Tx();
        tx.id = Codec.hex(Codec.sha256(Store.str(r.obj(), "tx_raw").getBytes(StandardCharsets.UTF_8)));
        if (store.findTx(tx.id) != null) throw new Store.ApiError(Store.FAILED, "transaction already known");
        tx.from = tx.to = owner;
        tx.size = Store.str(r.obj(), "tx_raw").length() / 2 + 67;
        tx.fee = tronFee(trx, chainArgs(trx), owner, owner, "", tx.size);
        if (store.balance(trx, owner).compareTo(tx.fee) < 0) throw new Store.ApiError(Store.FAILED, "insufficient balance");
        switch (field) {
            case 12, 17 -> { // freeze (1.0: for itself or a receiver until the frozen duration; 2.0)
                BigInteger amount = BigInteger.valueOf((Long) c.getOrDefault(2, 0L));
                String resource = Codec.protoString(c.get(field == 12 ? 4 : 3)).isEmpty() ? "BANDWIDTH" : Codec.protoString(c.get(field == 12 ? 4 : 3));
                if (amount.compareTo(BigInteger.valueOf(1_000_000)) < 0) throw new Store.ApiError(Store.FAILED, "freeze at least 1 TRX");
                if (store.balance(trx, owner).compareTo(amount.add(tx.fee)) < 0) throw new Store.ApiError(Store.FAILED, "insufficient balance");
                store.credit(trx.key(), owner, amount.negate());
                String receiver = field == 12 ? Codec.protoString(c.get(5)) : "";
                tx.value = amount;
                if (!receiver.isEmpty()) tx.to = receiver;
                long until = field == 12 ? now + 86400L * Math.max(1, (Long) c.getOrDefault(3, 3L)) : 0;
                if (field == 17) {
                    t.frozenV2.merge(resource, amount, BigInteger::add);
                } else if (receiver.isEmpty()) {
                    t.frozen.merge(resource, amount, BigInteger::add);
                    t.frozenUntil.put(resource, until);
                } else {
                    t.delegated.merge(receiver + "|" + resource, amount, BigInteger::add);
                    t.delegatedUntil.put(receiver + "|" + resource, until);
                }
            }
            case 13 -> { // unfreeze (1.0): all of the resource, once its frozen time has passed
                String resource = Codec.protoString(c.get(2)).isEmpty() ? "BANDWIDTH" : Codec.protoString(c.get(2));
                String key = Codec.protoString(c.get(3)).isEmpty() ? resource : Codec.protoString(c.get(3)) + "|" + resource;
                Map<String, BigInteger> from = key.equals(resource) ? t.frozen : t.delegated;
                long until = (key.equals(resource) ? t.frozenUntil : t.delegatedUntil).getOrDefault(key, 0L);
                if (from.getOrDefault(key, BigInteger.ZERO).signum() == 0) throw new Store.ApiError(Store.FAILED, "no frozen " + resource);
                if (until > now) throw new Store.ApiError(Store.NONCE_ERROR, "frozen until " + until);
                tx.value = from.remove(key);
                store.credit(trx.key(), owner, tx.value);
            }
            case 18 -> { // unfreeze (2.0): withdrawable after the delay
                BigInteger amount = BigInteger.valueOf((Long) c.getOrDefault(2, 0L));
                String resource = Codec.protoString(c.get(3)).isEmpty() ? "BANDWIDTH" : Codec.protoString(c.get(3));
                if (amount.signum() <= 0 || t.frozenV2.getOrDefault(resource, BigInteger.ZERO).compareTo(amount) < 0) throw new Store.ApiError(Store.FAILED, "insufficient frozen " + resource);
                if (t.unfreezing.size() >= 32) throw new Store.ApiError(Store.FAILED, "too many unfreezes in progress");
                t.frozenV2.merge(resource, amount.negate(), BigInteger::add);
                tx.value = amount;
                t.unfreezing.add(new Unbond(amount, now + 86400L * Long.parseLong(Store.str(tron, "unfreeze_delay_days", "14"))));
            }
            case 19 -> { // withdraw what has finished unfreezing
                BigInteger paid = BigInteger.ZERO;
                for (java.util.Iterator<Unbond> it = t.unfreezing.iterator(); it.hasNext(); ) {
                    Unbond u = it.next();
                    if (u.until() <= now) {
                        paid = paid.add(u.amount());
                        it.remove();
                    }
                }
                if (paid.signum() == 0) throw new Store.ApiError(Store.FAILED, "nothing to withdraw");
                store.credit(trx.key(), owner, paid);
                tx.value = paid;
            }
            case 14 -> { // withdraw the vote reward
                if (t.reward.signum() == 0) throw new Store.ApiError(206, "no reward to withdraw");
                store.credit(trx.key(), owner, t.reward);
                tx.value = t.reward;
                t.reward = BigInteger.ZERO;
            }
            case 15 -> { // votes replace the account's earlier votes
                Map<String, Long> votes = new java.util.LinkedHashMap<>();
                for (Object[] vote : Codec.protoList((byte[]) c.get(-1))) {
                    if ((Integer) vote[0] != 2) continue;
                    Map<Integer, Object> f = Codec.protoFields((byte[]) vote[1]);
                    String address = Codec.protoString(f.get(1));
                    long count = (Long) f.getOrDefault(2, 0L);
                    if (count <= 0) continue;
                    if (tron.has("witnesses") && tron.getAsJsonArray("witnesses").asList().stream().noneMatch(w -> Store.str(w.getAsJsonObject(), "address").equals(address))) {
                        throw new Store.ApiError(Store.FAILED, address + " is no witness");
                    }
                    votes.merge(address, count, Long::sum);
                }
                if (votes.values().stream().mapToLong(Long::longValue).sum() > tronPower(t)) throw new Store.ApiError(220, "votes exceed the frozen TRX");
                t.votes.clear();
                t.votes.putAll(votes);
            }
            case 20, 21 -> { // delegate (2.0) frozen TRX's resource to a receiver, or take it back
                String resource = Codec.protoString(c.get(2)).isEmpty() ? "BANDWIDTH" : Codec.protoString(c.get(2));
                BigInteger amount = BigInteger.valueOf((Long) c.getOrDefault(3, 0L));
                String key = Codec.protoString(c.get(4)) + "|" + resource;
                Map<String, BigInteger> from = field == 20 ? t.frozenV2 : t.delegatedV2, to = field == 20 ? t.delegatedV2 : t.frozenV2;
                String fromKey = field == 20 ? resource : key, toKey = field == 20 ? key : resource;
                if (amount.signum() <= 0 || from.getOrDefault(fromKey, BigInteger.ZERO).compareTo(amount) < 0) throw new Store.ApiError(Store.FAILED, "insufficient " + resource);
                from.merge(fromKey, amount.negate(), BigInteger::add);
                to.merge(toKey, amount, BigInteger::add);
                from.values().removeIf(x -> x.signum() == 0);
                tx.value = amount;
                if (field == 20) tx.to = Codec.protoString(c.get(4));
            }
            default -> throw new Store.ApiError(Store.FAILED, "unsupported contract " + field);
        }
        // votes beyond what stays frozen are cancelled
        if (t.votes.values().stream().mapToLong(Long::longValue).sum() > tronPower(t)) t.votes.clear();
        store.credit(trx.key(), owner, tx.fee.negate());
        // an unfreeze, a withdrawal or a reclaim comes back to the owner; the rest goes out from it
        if (!List.of(13, 14, 18, 19, 21).contains(field)) tx.senders.add(Store.norm(owner));
        tx.outs.add(new Store.Out(tx.to, tx.value));
        store.height++;
        store.record(tx, trx, trx, r.obj());
        JsonObject o = new JsonObject();
        o.addProperty("_id", tx.id);
        o.addProperty("tx_id", tx.id);
        o.addProperty("explorer_url", "");
        return o;
    }

    // ---- assets: the manage-tokens toggles, the market of a coin ----
    private void assetRoutes() {
        // status 1 shows the asset on the wallet's home list, 2 hides (ignores) it: either way the
        // wallet has decided on it, so it no longer counts as a new balance
        route("POST", "res/nft/ignore", r -> {
            Store.Wallet w = wallet(r);
            for (JsonElement e : r.arr()) {
                JsonObject b = e.getAsJsonObject();
                w.acknowledged.add(Store.assetKey(Store.str(b, "type"), Store.str(b, "addr")));
            }
            return null;
        });
        // the market of a coin or token from the prices the stand-in keeps: the price now and its
        // change over 24 hours, drawn as a line from the price a period ago to the price now
        route("GET", "res/cmc/charts/{currency}", r -> {
            Store.Asset a = cmcAsset(r);
            if (a == null) throw new Store.ApiError(Store.FAILED, "no market for " + r.q("type", "") + " " + r.q("address", ""));
            int[] shape = switch (r.q("period", "day")) {
                case "hour" -> new int[]{12, 300};
                case "week" -> new int[]{28, 21600};
                case "month" -> new int[]{30, 86400};
                case "year" -> new int[]{52, 604800};
                default -> new int[]{24, 3600};
            };
            BigDecimal now = store.price(a, r.var("currency"));
            BigDecimal before = now.divide(BigDecimal.ONE.add(new BigDecimal(a.change24h()).movePointLeft(2)), 8, RoundingMode.HALF_UP);
            long t = System.currentTimeMillis() / 1000;
            JsonArray prices = new JsonArray();
            for (int i = 0; i < shape[0]; i++) {
                BigDecimal share = BigDecimal.valueOf(i).divide(BigDecimal.valueOf(shape[0] - 1), 8, RoundingMode.HALF_UP);
                JsonObject p = new JsonObject();
                p.addProperty("price", plain(before.add(now.subtract(before).multiply(share)).setScale(8, RoundingMode.HALF_UP)));
                p.addProperty("date", t - (long) (shape[0] - 1 - i) * shape[1]);
                prices.add(p);
            }
            JsonObject o = new JsonObject();
            o.add("prices", prices);
            o.addProperty("current_price", plain(now));
            o.addProperty("diff", plain(now.subtract(before).setScale(8, RoundingMode.HALF_UP)));
            o.addProperty("percent", a.change24h());
            return o;
        });
        // EVM networks a user may add as custom networks: the seed's "custom_networks" (their own
        // JSON-RPC nodes are stubs/backend's EvmRpcNode)
        route("GET", "res/recommend/network", r -> {
            List<JsonObject> list = new ArrayList<>();
            if (store.seed.has("custom_networks")) {
                for (JsonElement e : store.seed.getAsJsonArray("custom_networks")) {
                    JsonObject n = e.getAsJsonObject(), o = new JsonObject();
                    o.addProperty("coinSymbol", Store.str(n, "symbol"));
                    o.addProperty("chainFullName", Store.str(n, "name"));
                    o.addProperty("rpc", Store.str(n, "rpc"));
                    o.addProperty("chainId", Store.str(n, "chain_id"));
                    o.addProperty("browser", Store.str(n, "browser"));
                    o.addProperty("logo", Store.str(n, "logo"));
                    list.add(o);
                }
            }
            return page(list, Math.max(1, r.qi("page", 1)), Math.max(1, r.qi("limit", 20)));
        });
        // code 100: the coin has no market information (the market screen shows its empty state)
        route("GET", "res/cmc/info/{currency}", r -> {
            Store.Asset a = cmcAsset(r);
            if (a == null) throw new Store.ApiError(100, "no market information");
            BigDecimal price = store.price(a, r.var("currency"));
            BigDecimal cap = a.marketCapUsd().multiply(store.rate(r.var("currency")));
            JsonObject o = new JsonObject();
            o.addProperty("address", a.address());
            o.addProperty("market_cap", money(cap));
            o.addProperty("circulating_supply", price.signum() == 0 ? "0" : plain(cap.divide(price, 0, RoundingMode.DOWN)));
            o.addProperty("total_supply", "");
            for (String k : new String[]{"explorer", "provider_url", "website", "whitepaper"}) o.addProperty(k, "");
            o.add("links", new JsonArray());
            o.addProperty("is_cmc", true);
            return o;
        });
    }

    private Store.Asset cmcAsset(Req r) {
        return store.assets.get(Store.assetKey(r.q("type", ""), r.q("address", "")));
    }

    // ---- DApps: the seed's dapp_types and dapps; hot lists follow the clicks the app reports ----
    private final Map<String, Integer> dappClicks = new HashMap<>();

    private List<JsonObject> dapps() {
        List<JsonObject> out = new ArrayList<>();
        if (store.seed.has("dapps")) for (JsonElement e : store.seed.getAsJsonArray("dapps")) out.add(e.getAsJsonObject());
        return out;
    }

    private int dappClicks(JsonObject d) {
        int n = 0;
        for (JsonElement e : d.getAsJsonArray("dapp_list")) n += dappClicks.getOrDefault(Store.str(e.getAsJsonObject(), "id"), 0);
        return n;
    }

    /** A DApp as a type's list shows it, with only its entries on [coin] when one is given (null when it has none). */
    private static JsonObject dappTypeItem(JsonObject d, String coin) {
        JsonArray entries = new JsonArray();
        for (JsonElement e : d.getAsJsonArray("dapp_list")) {
            if (coin.isEmpty() || Store.str(e.getAsJsonObject(), "coin_type").equalsIgnoreCase(coin)) entries.add(e);
        }
        if (entries.isEmpty()) return null;
        JsonObject o = new JsonObject();
        for (String k : new String[]{"name", "about", "logo"}) o.addProperty(k, Store.str(d, k));
        o.add("dapp_list", entries);
        return o;
    }

    private List<JsonObject> dappTypeItems(List<JsonObject> from, String coin) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject d : from) {
            JsonObject item = dappTypeItem(d, coin);
            if (item != null) out.add(item);
        }
        return out;
    }

    /** Most clicked first; equal counts keep the seed's order. */
    private List<JsonObject> byClicks(List<JsonObject> list) {
        List<JsonObject> sorted = new ArrayList<>(list);
        sorted.sort(Comparator.comparingInt(d -> -dappClicks(d)));
        return sorted;
    }

    /** Each chain entry of the DApps as one DAppItem (the recommended, collected and recent lists). */
    private List<JsonObject> dappItems(java.util.function.Predicate<JsonObject> which) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject d : dapps()) {
            for (JsonElement e : d.getAsJsonArray("dapp_list")) {
                JsonObject entry = e.getAsJsonObject();
                if (!which.test(entry)) continue;
                JsonObject o = new JsonObject();
                o.addProperty("_id", Store.str(entry, "id"));
                for (String k : new String[]{"name", "about", "logo"}) o.addProperty(k, Store.str(d, k));
                o.addProperty("link", Store.str(entry, "link"));
                o.addProperty("rpc_url", Store.str(entry, "rpc_url"));
                o.addProperty("chain_id", entry.has("chain_id") ? entry.get("chain_id").getAsInt() : 0);
                o.addProperty("coin", Store.str(entry, "coin_type"));
                o.addProperty("coin_type", Store.str(entry, "coin_type"));
                o.addProperty("type_name", dappTypeName(Store.str(d, "type_id")));
                out.add(o);
            }
        }
        return out;
    }

    private JsonObject dappType(String typeId) {
        if (store.seed.has("dapp_types")) {
            for (JsonElement e : store.seed.getAsJsonArray("dapp_types")) {
                if (Store.str(e.getAsJsonObject(), "type_id").equals(typeId)) return e.getAsJsonObject();
            }
        }
        throw new Store.ApiError(Store.FAILED, "no DApp type " + typeId);
    }

    private String dappTypeName(String typeId) {
        try {
            return Store.str(dappType(typeId), "name");
        } catch (Store.ApiError e) {
            return "";
        }
    }

    private List<JsonObject> dappsOfType(String typeId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject d : dapps()) if (Store.str(d, "type_id").equals(typeId)) out.add(d);
        return out;
    }

    private void dappRoutes() {
        route("GET", "res/v2/dapp/type/hot", r -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : store.seed.has("dapp_types") ? store.seed.getAsJsonArray("dapp_types") : new JsonArray()) {
                JsonObject t = e.getAsJsonObject();
                if (!t.has("hot") || !t.get("hot").getAsBoolean()) continue;
                JsonObject o = new JsonObject();
                o.addProperty("type_id", Store.str(t, "type_id"));
                o.addProperty("name", Store.str(t, "name"));
                JsonArray list = new JsonArray();
                dappTypeItems(byClicks(dappsOfType(Store.str(t, "type_id"))), "").stream().limit(4).forEach(list::add);
                o.add("list", list);
                out.add(o);
            }
            return out;
        });
        route("GET", "res/v2/dapp/type/info/{typeId}", r -> {
            JsonObject t = dappType(r.var("typeId"));
            JsonObject page = page(dappTypeItems(dappsOfType(r.var("typeId")), ""), r.qi("page", 1), r.qi("limit", 20));
            JsonObject type = new JsonObject();
            type.addProperty("type_id", Store.str(t, "type_id"));
            type.addProperty("name", Store.str(t, "name"));
            type.add("list", page.get("data"));
            page.add("data", type);
            return page;
        });
        route("GET", "res/v2/dapp/recommend/{coin}", r ->
            page(dappItems(e -> Store.str(e, "coin_type").equalsIgnoreCase(r.var("coin"))), r.qi("page", 1), r.qi("limit", 20)));
        route("GET", "res/v2/dapp/hot", r -> byClicks(dappTypeItems(dapps(), r.q("coin", ""))).stream().limit(8).toList());
        route("GET", "res/v2/dapp/search", r -> {
            String key = r.q("key", "").toLowerCase(Locale.ROOT);
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject d : dapps()) {
                if (Store.str(d, "name").toLowerCase(Locale.ROOT).contains(key) || Store.str(d, "about").toLowerCase(Locale.ROOT).contains(key)) found.add(d);
            }
            return page(dappTypeItems(found, r.q("coin", "")), r.qi("page", 1), r.qi("limit", 20));
        });
        route("GET", "res/v2/dapp/list", r -> {
            List<String> ids = List.of(r.q("ids", "").split(","));
            return dappItems(e -> ids.contains(Store.str(e, "id")));
        });
        route("POST", "res/dapp/click/{coin}/{id}", r -> {
            if (dappItems(e -> Store.str(e, "id").equals(r.var("id")) && Store.str(e, "coin_type").equalsIgnoreCase(r.var("coin"))).isEmpty()) {
                throw new Store.ApiError(Store.FAILED, "no DApp " + r.var("id") + " on " + r.var("coin"));
            }
            dappClicks.merge(r.var("id"), 1, Integer::sum);
            return null;
        });
        route("GET", "res/dapp/rpc/special", r -> store.seed.has("dapp_rpc_special") ? store.seed.get("dapp_rpc_special") : new JsonArray());
        // a contract a DApp names: whether its transactions are time-limited (they then take the fast
        // gas price); the chain's contract gas limit stands for a failed estimate
        route("GET", "res/{coin}/dapp/info", r -> {
            String contract = Store.norm(r.q("contract", ""));
            JsonObject o = new JsonObject();
            o.addProperty("is_time_limit", false);
            o.addProperty("default_gas_limit", Store.str(store.chain(r.var("coin")).chain(), "token_gas_limit", "21000"));
            for (JsonObject d : dapps()) {
                if (!d.has("contracts")) continue;
                for (JsonElement c : d.getAsJsonArray("contracts")) {
                    if (Store.norm(c.getAsString()).equals(contract)) o.addProperty("is_time_limit", d.has("is_time_limit") && d.get("is_time_limit").getAsBoolean());
                }
            }
            return o;
        });
    }

    // ---- send: pending transactions (the mempool) ----

    /** Mines the mempool: every pending broadcast is confirmed in one new block. Returns how many. */
    public int mine() {
        synchronized (store) {
            return store.mine();
        }
    }

    private void sendRoutes() {
        // the wallet's pending outgoing transactions on the chain: whether there are any, the lowest
        // nonce among them and the asset (token_info) of the one with that nonce
        route("GET", "res/{coin}/check/pending", r -> {
            Store.Asset c = store.chain(r.var("coin"));
            String from = Store.norm(account(wallet(r), c));
            Store.Tx first = null;
            for (Store.Tx t : store.txs) {
                if (t.pending && t.chain.equals(c.type()) && t.senders.contains(from) && (first == null || t.nonce < first.nonce)) first = t;
            }
            JsonObject o = new JsonObject();
            o.addProperty("exist_pending", first != null);
            o.addProperty("min_pending_nonce", first == null ? store.nonce(c.type(), from) : first.nonce);
            o.add("token_info", first == null ? JsonNull.INSTANCE : tokenItem(store.assets.get(first.asset)));
            return o;
        });
        accelerationRoutes();
    }

    // ---- BTC transaction accelerator (seed "tx_accelerator") ----

    /** The accelerations by serial number: estimates handed out, and (once "paid_tx" is set) orders. */
    private final Map<String, JsonObject> accelerations = new java.util.LinkedHashMap<>();

    private JsonObject accelerator() {
        if (!store.seed.has("tx_accelerator")) throw new Store.ApiError(Store.FAILED, "no accelerator");
        return store.seed.getAsJsonObject("tx_accelerator");
    }

    /** The estimate of accelerating a pending BTC transaction, priced in payCoin and the legal currency. */
    private JsonObject accelEstimate(Store.Tx t, String payCoin, String currency, String wid) {
        JsonObject cfg = accelerator(), pay = cfg.getAsJsonObject("pay_coins").getAsJsonObject(payCoin);
        if (pay == null) throw new Store.ApiError(Store.FAILED, "unsupported pay coin " + payCoin);
        Store.Asset btc = store.chain("btc"), payAsset = store.asset(payCoin);
        BigDecimal payUsd = payAsset != null ? payAsset.priceUsd() : new BigDecimal(Store.str(pay, "price_usd"));
        long size = Math.max(1, t.size);
        BigInteger target = BigInteger.valueOf(cfg.get("target_fee_rate").getAsLong() * size);
        BigDecimal newBtc = new BigDecimal(target.max(t.fee)).movePointLeft(8), oldBtc = new BigDecimal(t.fee).movePointLeft(8);
        BigDecimal rate = store.rate(currency), toPay = btc.priceUsd().divide(payUsd, 12, RoundingMode.HALF_UP);
        String serial = Codec.hex(Codec.sha256((t.id + "|" + payCoin).getBytes(StandardCharsets.UTF_8))).substring(0, 16);
        long now = System.currentTimeMillis() / 1000;
        JsonObject o = new JsonObject();
        o.addProperty("serialno", serial);
        o.addProperty("accept_addr", Store.str(pay, "address"));
        o.addProperty("ancestorsize", size);
        o.addProperty("vsize", size);
        o.addProperty("forwardsize", 0);
        o.addProperty("price", plain(newBtc.subtract(oldBtc).multiply(toPay).setScale(8, RoundingMode.UP)));
        o.addProperty("price_old", plain(oldBtc.multiply(toPay).setScale(8, RoundingMode.UP)));
        o.addProperty("price_diff", plain(newBtc.multiply(toPay).setScale(8, RoundingMode.UP)));
        o.addProperty("price_btc", plain(newBtc.subtract(oldBtc)));
        o.addProperty("price_btc_old", plain(oldBtc));
        o.addProperty("price_btc_diff", plain(newBtc));
        o.addProperty("btc_currency_price", money(newBtc.subtract(oldBtc).multiply(btc.priceUsd()).multiply(rate)));
        o.addProperty("btc_currency_price_old", money(oldBtc.multiply(btc.priceUsd()).multiply(rate)));
        o.addProperty("btc_currency_price_diff", money(newBtc.multiply(btc.priceUsd()).multiply(rate)));
        o.addProperty("btc_fee_rate", cfg.get("target_fee_rate").getAsString());
        o.addProperty("discount", "1");
        o.addProperty("price_unit", payCoin);
        o.addProperty("transaction_id", t.id);
        o.addProperty("time", now);
        o.addProperty("timeout", now + cfg.get("estimate_timeout").getAsLong());
        o.addProperty("w_id", wid == null ? "" : wid);
        o.addProperty("currency", currency.toUpperCase(Locale.ROOT));
        JsonObject held = accelerations.get(serial);
        if (held != null && held.has("paid_tx")) return held;
        accelerations.put(serial, o);
        return o;
    }

    /** An order as the record list and detail read it: 4 while the BTC transaction is pending, 2 once mined. */
    private JsonObject accelOrder(JsonObject a) {
        JsonObject o = a.deepCopy();
        Store.Tx t = store.findTx(Store.str(a, "transaction_id"));
        o.addProperty("status", t != null && t.pending ? 4 : 2);
        o.addProperty("package_time", Store.str(a, "paid_time", "0"));
        o.addProperty("explorer_url", "");
        return o;
    }

    /** A broadcast naming an estimate's serial number pays it when it sends at least its price to its address. */
    private void accelerationPaid(Store.Tx paid, String serial) {
        JsonObject a = serial.isEmpty() ? null : accelerations.get(serial);
        if (a == null || !paid.chain.equalsIgnoreCase(Store.str(a, "price_unit"))) return;
        Store.Asset coin = store.chain(paid.chain);
        BigInteger due = Store.toBase(Store.str(a, "price"), coin.decimal()), got = BigInteger.ZERO;
        // the ledger's form of the address (a BCH cashaddr without its prefix)
        String accept = store.addressOfScript(paid.chain, store.script(paid.chain, Store.str(a, "accept_addr")));
        for (Store.Out o : paid.outs) if (o.address().equals(accept)) got = got.add(o.value());
        if (got.compareTo(due) < 0) return;
        a.addProperty("paid_tx", paid.id);
        a.addProperty("paid_time", paid.time);
    }

    private void accelerationRoutes() {
        // by txid (an estimate, or the order when one is paid) or by serialno (the order)
        route("GET", "res/btc/txaccelerator/txstatus", r -> {
            String currency = r.q("currency", "USD");
            JsonObject o = new JsonObject();
            String serial = r.q("serialno", "");
            if (!serial.isEmpty()) {
                JsonObject a = accelerations.get(serial);
                if (a == null) throw new Store.ApiError(Store.FAILED, "unknown serial number");
                o.addProperty("tx_status", a.has("paid_tx") ? 3 : 1);
                o.add(a.has("paid_tx") ? "exist_tx_accel" : "tx_accel_estimate", a.has("paid_tx") ? accelOrder(a) : a);
                return o;
            }
            Store.Tx t = store.findTx(r.q("txid", ""));
            if (t == null || !t.chain.equals("BTC")) throw new Store.ApiError(Store.FAILED, "transaction not found");
            JsonObject est = t.pending ? accelEstimate(t, r.q("paycoin", "BCH").toUpperCase(Locale.ROOT), currency, r.header("X-WID")) : null;
            if (est != null && est.has("paid_tx")) {
                o.addProperty("tx_status", 3);
                o.add("exist_tx_accel", accelOrder(est));
            } else if (est != null) {
                o.addProperty("tx_status", 1);
                o.add("tx_accel_estimate", est);
            } else {
                o.addProperty("tx_status", 6); // confirmed: nothing to accelerate
            }
            return o;
        });
        route("GET", "res/btc/txaccelerator/history", r -> {
            String wid = r.header("X-WID");
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject a : accelerations.values()) {
                if (a.has("paid_tx") && Store.str(a, "w_id").equals(wid == null ? "" : wid)) list.add(0, accelOrder(a));
            }
            return page(list, Math.max(1, r.qi("page", 1)), Math.max(1, r.qi("limit", 20)));
        });
    }

    // ---- Mine tab and tools: banners, all used addresses, feedback, scanned-address check ----

    /** One feedback as posted: its text fields and its screenshots (file name to bytes). */
    public record Suggestion(Map<String, String> fields, Map<String, byte[]> images) {
    }

    private final List<Suggestion> suggestions = new java.util.concurrent.CopyOnWriteArrayList<>();

    /** The feedback received so far, oldest first. */
    public List<Suggestion> suggestions() {
        return List.copyOf(suggestions);
    }

    private void mineRoutes() {
        // the seed's "mine_banners" whose start..end (seconds) holds now
        route("GET", "res/banner/list", r -> {
            long now = System.currentTimeMillis() / 1000;
            JsonArray list = new JsonArray();
            for (JsonElement e : store.seed.getAsJsonArray("mine_banners")) {
                JsonObject b = e.getAsJsonObject();
                if (Long.parseLong(Store.str(b, "start", "0")) <= now && now <= Long.parseLong(Store.str(b, "end", "0"))) list.add(b);
            }
            JsonObject o = new JsonObject();
            o.add("data", list);
            return o;
        });
        // the used receive and change addresses of the coin's default address type (native segwit
        // where the chain has one, else legacy), or of the X-BTC-Address-Type given
        route("GET", "res/{coin}/wallets/usedaddressall", r -> {
            Store.Asset c = store.chain(r.var("coin"));
            String type = r.header(BTC_TYPE);
            if (type == null && "btc".equals(Store.kind(c))) type = Store.str(c.chain(), "hrp").isEmpty() ? "legacy" : "native";
            int last = 0;
            JsonArray list = new JsonArray();
            for (Store.Addr a : store.addresses(wallet(r), c.type(), type)) {
                if (store.history(c.key(), Set.of(Store.norm(a.address()))).isEmpty()) continue;
                if (a.change() == 0) last = Math.max(last, a.index());
                list.add(addressJson(c, a, a.change(), true));
            }
            return addressList(list, last);
        });
        // one transaction message of the wallet, by the id the message list gives ("txid:asset")
        route("GET", "res/wallets/msg/tx/{id}", r -> {
            String id = r.var("id");
            Store.Tx t = store.findTx(id.contains(":") ? id.substring(0, id.indexOf(':')) : id);
            if (t == null) throw new Store.ApiError(Store.FAILED, "transaction message not found");
            return txJson(t, store.addressSet(wallet(r), t.chain, null));
        });
        // multipart form: text parts are fields, parts with a file name are screenshots
        route("POST", "res/suggestion", r -> {
            String ct = r.ex().getRequestHeaders().getFirst("Content-Type");
            Matcher m = ct == null ? null : Pattern.compile("boundary=\"?([^\";]+)").matcher(ct);
            if (m == null || !m.find()) throw new Store.ApiError(Store.FAILED, "multipart body expected");
            Map<String, String> fields = new java.util.LinkedHashMap<>();
            Map<String, byte[]> images = new java.util.LinkedHashMap<>();
            String all = new String(r.raw(), StandardCharsets.ISO_8859_1);
            for (String part : all.split("--" + Pattern.quote(m.group(1)))) {
                int split = part.indexOf("\r\n\r\n");
                Matcher name = Pattern.compile("name=\"([^\"]*)\"(; filename=\"([^\"]*)\")?").matcher(part);
                if (split < 0 || !name.find() || name.start() > split) continue;
                String value = part.substring(split + 4, Math.max(split + 4, part.length() - 2));
                if (name.group(3) != null) images.put(name.group(3), value.getBytes(StandardCharsets.ISO_8859_1));
                else fields.put(name.group(1), new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
            suggestions.add(new Suggestion(fields, images));
            return null;
        });
        // a transfer's target on chain `type`: a contract when a token of the chain lives there; status "2"
        // (unknown) when no wallet holds it and no transaction of the chain sent to or from it, else "0"
        route("GET", "res/address/check", r -> {
            String type = r.q("type", "").toUpperCase(Locale.ROOT);
            String address = Store.norm(r.q("address", ""));
            boolean contract = store.assets.values().stream()
                .anyMatch(a -> a.type().equals(type) && a.token() && Store.norm(a.address()).equals(address));
            boolean seen = store.wallets.values().stream().anyMatch(w -> w.addrs.stream().anyMatch(a -> Store.norm(a.address()).equals(address)))
                || store.txs.stream().anyMatch(t -> type.equals(t.chain) && (address.equals(Store.norm(t.from)) || address.equals(Store.norm(t.to))));
            JsonObject o = new JsonObject();
            o.addProperty("is_contract", contract);
            o.addProperty("status", contract || seen ? "0" : "2");
            return o;
        });
        // an address is valid when some chain of the seed can decode it
        route("GET", "res/v2/coins/address/check", r -> {
            String address = r.q("address", "");
            boolean valid = false;
            for (Store.Asset a : store.assets.values()) {
                if (a.chain() == null || address.isEmpty()) continue;
                try {
                    valid |= switch (Store.kind(a)) {
                        case "btc" -> store.script(a.type(), address) != null;
                        case "evm" -> address.matches("0x[0-9a-fA-F]{40}");
                        case "tron" -> {
                            byte[] p = Codec.unbase58Check(address);
                            yield p != null && p.length == 21 && p[0] == 0x41;
                        }
                        default -> false;
                    };
                } catch (RuntimeException e) {
                    // not this chain's form
                }
            }
            JsonObject o = new JsonObject();
            o.addProperty("is_valid", valid);
            return o;
        });
    }

    // ---- send: a Cosmos transfer (cosmos-sdk/MsgSend, its signature checked and sequence counted in coinexBroadcast) ----

    /** Moves the signed amount and fee (smallest units) from the signer to the receiver, recorded with the tx's memo. */
    private void cosmosSend(Req r, String signer, JsonObject tx, JsonObject v) {
        if (!Store.norm(Store.str(v, "from_address")).equals(Store.norm(signer))) throw new Store.ApiError(Store.FAILED, "the sender is not the signer");
        JsonObject body = new JsonObject();
        body.addProperty("tx_raw", Store.str(r.obj(), "tx_raw"));
        body.addProperty("from", signer);
        body.addProperty("to", Store.str(v, "to_address"));
        body.addProperty("value", Store.str(v.getAsJsonArray("amount").get(0).getAsJsonObject(), "amount"));
        body.addProperty("fee", Store.str(tx.getAsJsonObject("fee").getAsJsonArray("amount").get(0).getAsJsonObject(), "amount", "0"));
        body.addProperty("note", Store.str(tx, "memo"));
        store.broadcast(r.var("coin"), body, null);
    }

    /** One token transaction, as the detail page asks it after a token send (res/{coin}/token/{contract}/...). */
    private void tokenTxRoutes() {
        route("GET", "res/{coin}/token/{contract}/wallets/transactions/{id}", r -> {
            Store.Tx t = store.findTx(r.var("id"));
            if (t == null || !t.asset.equals(token(r.var("coin"), r.var("contract")).key())) throw new Store.ApiError(Store.FAILED, "transaction not found");
            Store.Wallet w = store.wallets.get(r.header("X-WID"));
            return txJson(t, w == null ? Set.of() : store.addressSet(w, t.chain, r.header(BTC_TYPE)));
        });
    }
}
