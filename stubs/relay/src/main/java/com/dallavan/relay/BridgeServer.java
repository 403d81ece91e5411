package com.dallavan.relay;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

/**
 * Stand-in for the WalletConnect v1 bridge: a WebSocket server on 127.0.0.1 that passes the frames of
 * the v1 clients ({"topic", "type", "payload", "silent"}). "sub" subscribes the socket to the topic and
 * hands it what was published there while nobody listened; "pub" reaches the topic's subscribers, or
 * waits for the first one.
 */
public final class BridgeServer extends WebSocketServer {

    private final Map<String, Set<WebSocket>> subscribers = new HashMap<>();
    private final Map<String, List<String>> waiting = new HashMap<>();
    private final CountDownLatch started = new CountDownLatch(1);

    public BridgeServer(int port) {
        super(new InetSocketAddress("127.0.0.1", port));
        setReuseAddr(true);
    }

    /** Starts the bridge and waits until it listens. */
    public BridgeServer startAndWait() throws InterruptedException {
        start();
        started.await();
        return this;
    }

    /** The URL a client connects to (the bridge of a wc: URI). */
    public String url() {
        return "ws://127.0.0.1:" + getPort();
    }

    @Override
    public void onStart() {
        started.countDown();
    }

    @Override
    public void onOpen(WebSocket socket, ClientHandshake handshake) {
    }

    @Override
    public void onClose(WebSocket socket, int code, String reason, boolean remote) {
        synchronized (waiting) {
            subscribers.values().forEach(sockets -> sockets.remove(socket));
        }
    }

    @Override
    public void onError(WebSocket socket, Exception e) {
        System.err.println("bridge: " + e);
    }

    @Override
    public void onMessage(WebSocket socket, String text) {
        JsonObject frame = JsonParser.parseString(text).getAsJsonObject();
        String topic = frame.get("topic").getAsString();
        // a lock of its own: stop() holds the server's while it waits for the sockets to close
        synchronized (waiting) {
            Set<WebSocket> sockets = subscribers.computeIfAbsent(topic, t -> new HashSet<>());
            switch (frame.get("type").getAsString()) {
                case "sub" -> {
                    sockets.add(socket);
                    waiting.getOrDefault(topic, List.of()).forEach(socket::send);
                    waiting.remove(topic);
                }
                case "pub" -> {
                    if (sockets.isEmpty()) waiting.computeIfAbsent(topic, t -> new ArrayList<>()).add(text);
                    sockets.forEach(s -> s.send(text));
                }
                default -> { }
            }
        }
    }

    /** By hand: java -cp ... com.dallavan.relay.BridgeServer [port] */
    public static void main(String[] args) throws Exception {
        System.out.println("bridge listening on " + new BridgeServer(args.length > 0 ? Integer.parseInt(args[0]) : 0).startAndWait().url());
    }
}
