package com.dallavan.relay;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashSet;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;
import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

/**
 * Stand-in for the WalletConnect relay: a WebSocket server on 127.0.0.1 that speaks the relay's
 * JSON-RPC as the SDK calls it. irn_subscribe / irn_batchSubscribe / irn_unsubscribe keep a
 * client's topics; irn_publish keeps the message for its ttl and delivers it as irn_subscription
 * to the other clients subscribed to its topic, now or when they subscribe later, until each has
 * acknowledged it. A client is the issuer of the JWT in its "auth" parameter (the relay's own
 * authentication: the token is accepted as given, its signature is not checked).
 */
public final class RelayServer extends WebSocketServer {

    /** A published message, kept until its ttl ends. */
    private record Stored(String topic, String message, int tag, long publishedAt, long expiresAt,
                          String publisher, Set<String> acknowledged) { }

    private final Map<String, Set<WebSocket>> subscribers = new ConcurrentHashMap<>();
    private final List<Stored> mailbox = new ArrayList<>();
    /** Outgoing irn_subscription id -> the message it delivers. */
    private final Map<Long, Stored> inFlight = new ConcurrentHashMap<>();
    private final AtomicLong ids = new AtomicLong(System.currentTimeMillis() * 1000);
    private final CountDownLatch started = new CountDownLatch(1);
    /**
     * Answers to a client's requests leave after a round trip, as from a relay across the network: the
     * SDK starts waiting for an answer only after it has sent its request, and drops one that comes first.
     */
    private static final long ROUND_TRIP_MILLIS = 200;
    private final ScheduledExecutorService answers = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "relay-answers");
        thread.setDaemon(true);
        return thread;
    });

    public RelayServer(int port) {
        super(new InetSocketAddress("127.0.0.1", port));
        setReuseAddr(true);
    }

    /** Starts the relay and waits until it listens. */
    public RelayServer startAndWait() throws InterruptedException {
        start();
        started.await();
        return this;
    }

    /** The URL a client connects to, with the project id the SDK sends. */
    public String url(String projectId) {
        return "ws://127.0.0.1:" + getPort() + "?projectId=" + projectId;
    }

    /** Topics a client (by its JWT issuer) is subscribed to. */
    public Set<String> topicsOf(String clientId) {
        Set<String> topics = new HashSet<>();
        subscribers.forEach((topic, sockets) -> sockets.forEach(s -> {
            if (clientId.equals(s.getAttachment())) topics.add(topic);
        }));
        return topics;
    }

    @Override
    public void onStart() {
        started.countDown();
    }

    @Override
    public void onOpen(WebSocket socket, ClientHandshake handshake) {
        socket.setAttachment(clientId(handshake.getResourceDescriptor()));
    }

    @Override
    public void onClose(WebSocket socket, int code, String reason, boolean remote) {
        subscribers.values().forEach(sockets -> sockets.remove(socket));
    }

    @Override
    public void onError(WebSocket socket, Exception e) {
        System.err.println("relay: " + e);
    }

    @Override
    public void onMessage(WebSocket socket, String text) {
        JsonObject rpc = JsonParser.parseString(text).getAsJsonObject();
        if (!rpc.has("method")) {
            onAcknowledgement(socket, rpc);
            return;
        }
        long id = rpc.get("id").getAsLong();
        JsonObject params = rpc.getAsJsonObject("params");
        switch (rpc.get("method").getAsString()) {
            case "irn_subscribe" -> reply(socket, id, subscribe(socket, params.get("topic").getAsString()));
            case "irn_batchSubscribe" -> {
                JsonArray result = new JsonArray();
                for (JsonElement topic : params.getAsJsonArray("topics")) {
                    result.add(subscribe(socket, topic.getAsString()));
                }
                reply(socket, id, result);
            }
            case "irn_unsubscribe" -> {
                Set<WebSocket> sockets = subscribers.get(params.get("topic").getAsString());
                if (sockets != null) sockets.remove(socket);
                reply(socket, id, true);
            }
            case "irn_publish" -> {
                reply(socket, id, true);
                publish(socket, params);
            }
            default -> error(socket, id, -32601, "Method not found");
        }
    }

    private String subscribe(WebSocket socket, String topic) {
        subscribers.computeIfAbsent(topic, t -> ConcurrentHashMap.newKeySet()).add(socket);
        List<Stored> waiting = new ArrayList<>();
        synchronized (mailbox) {
            long now = System.currentTimeMillis();
            mailbox.removeIf(m -> m.expiresAt() < now);
            for (Stored m : mailbox) {
                if (m.topic().equals(topic) && !m.publisher().equals(socket.getAttachment())
                        && !m.acknowledged().contains(socket.getAttachment())) {
                    waiting.add(m);
                }
            }
        }
        waiting.forEach(m -> deliver(socket, m));
        return subscriptionId(topic);
    }

    private void publish(WebSocket from, JsonObject params) {
        long now = System.currentTimeMillis();
        long ttl = params.has("ttl") ? params.get("ttl").getAsLong() : 300;
        Stored message = new Stored(params.get("topic").getAsString(), params.get("message").getAsString(),
                params.has("tag") ? params.get("tag").getAsInt() : 0, now, now + ttl * 1000,
                from.getAttachment(), ConcurrentHashMap.newKeySet());
        synchronized (mailbox) {
            mailbox.add(message);
        }
        // it reaches the subscribers across the network as well: after the publisher's answer
        for (WebSocket socket : subscribers.getOrDefault(message.topic(), Set.of())) {
            if (!message.publisher().equals(socket.getAttachment())) {
                answers.schedule(() -> deliver(socket, message), ROUND_TRIP_MILLIS, TimeUnit.MILLISECONDS);
            }
        }
    }

    private void deliver(WebSocket socket, Stored m) {
        long id = ids.incrementAndGet();
        inFlight.put(id, m);
        JsonObject data = new JsonObject();
        data.addProperty("topic", m.topic());
        data.addProperty("message", m.message());
        data.addProperty("publishedAt", m.publishedAt());
        data.addProperty("tag", m.tag());
        JsonObject params = new JsonObject();
        params.addProperty("id", subscriptionId(m.topic()));
        params.add("data", data);
        JsonObject rpc = envelope(id);
        rpc.addProperty("method", "irn_subscription");
        rpc.add("params", params);
        send(socket, rpc);
    }

    /** A client's answer to irn_subscription: the message is not delivered to that client again. */
    private void onAcknowledgement(WebSocket socket, JsonObject rpc) {
        Stored m = inFlight.remove(rpc.get("id").getAsLong());
        if (m != null && rpc.has("result")) m.acknowledged().add(socket.getAttachment());
    }

    private void reply(WebSocket socket, long id, Object result) {
        JsonObject rpc = envelope(id);
        if (result instanceof JsonElement element) rpc.add("result", element);
        else if (result instanceof Boolean b) rpc.addProperty("result", b);
        else rpc.addProperty("result", result.toString());
        answers.schedule(() -> send(socket, rpc), ROUND_TRIP_MILLIS, TimeUnit.MILLISECONDS);
    }

    private void error(WebSocket socket, long id, int code, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("code", code);
        error.addProperty("message", message);
        JsonObject rpc = envelope(id);
        rpc.add("error", error);
        answers.schedule(() -> send(socket, rpc), ROUND_TRIP_MILLIS, TimeUnit.MILLISECONDS);
    }

    private static JsonObject envelope(long id) {
        JsonObject rpc = new JsonObject();
        rpc.addProperty("id", id);
        rpc.addProperty("jsonrpc", "2.0");
        return rpc;
    }

    private static void send(WebSocket socket, JsonObject rpc) {
        if (socket.isOpen()) socket.send(rpc.toString());
    }

    private static String subscriptionId(String topic) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(topic.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The "iss" of the JWT in the URL's auth parameter; the whole URL when there is none. */
    static String clientId(String resource) {
        String query = URI.create(resource).getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                if (pair.startsWith("auth=")) {
                    String[] parts = pair.substring(5).split("\\.");
                    if (parts.length == 3) {
                        String payload = new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8);
                        JsonObject claims = JsonParser.parseString(payload).getAsJsonObject();
                        if (claims.has("iss")) return claims.get("iss").getAsString();
                    }
                }
            }
        }
        return resource;
    }

    /** By hand: java -cp ... com.dallavan.relay.RelayServer [port] */
    public static void main(String[] args) throws Exception {
        RelayServer relay = new RelayServer(args.length > 0 ? Integer.parseInt(args[0]) : 0).startAndWait();
        System.out.println("relay listening on " + relay.url("<projectId>"));
    }
}
