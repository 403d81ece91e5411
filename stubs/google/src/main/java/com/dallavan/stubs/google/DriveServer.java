// Stand-in for Google Drive (a store): a small HTTP server on 127.0.0.1 that keeps files in memory and
// answers the Drive v3 calls the app makes through the served Drive client, whose root URL the app
// takes from the setting wallet.drive.url: files.create with content (the client's resumable upload:
// the metadata first, then the content), files.list of a space, files.get of the metadata or the
// content (alt=media) and files.delete. Only the access token PlayServices grants is accepted.
package com.dallavan.stubs.google;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.zip.GZIPInputStream;

public final class DriveServer {
    private static final Gson GSON = new Gson();
    private final HttpServer http;
    /** The files by id: their metadata (id, name, mimeType, parents, createdTime) and content. */
    private final Map<String, JsonObject> files = new LinkedHashMap<>();
    private final Map<String, byte[]> contents = new HashMap<>();
    /** Resumable uploads begun: the metadata sent and the content received so far, by upload id. */
    private final Map<String, JsonObject> uploads = new HashMap<>();
    private final Map<String, ByteArrayOutputStream> received = new HashMap<>();

    private DriveServer(HttpServer http) {
        this.http = http;
        http.createContext("/", this::serve);
        http.start();
    }

    /** Starts on a free port of 127.0.0.1. */
    public static DriveServer start() throws IOException {
        return new DriveServer(HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0));
    }

    /** The Drive client's root URL. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    private synchronized void serve(HttpExchange ex) throws IOException {
        try {
            if (!("Bearer " + PlayServices.ACCESS_TOKEN).equals(ex.getRequestHeaders().getFirst("Authorization"))) {
                error(ex, 401, "Invalid Credentials");
                return;
            }
            String method = ex.getRequestMethod();
            String path = ex.getRequestURI().getPath();
            Map<String, String> query = query(ex.getRequestURI().getRawQuery());
            byte[] body = body(ex);
            // Only resumable uploads are served here, so a POST with uploadType media or multipart
            // gets a 404, unlike Drive, which accepts all three.
            if (path.equals("/upload/drive/v3/files") && method.equals("POST") && "resumable".equals(query.get("uploadType"))) {
                String uploadId = UUID.randomUUID().toString();
                uploads.put(uploadId, GSON.fromJson(new String(body, StandardCharsets.UTF_8), JsonObject.class));
                received.put(uploadId, new ByteArrayOutputStream());
                ex.getResponseHeaders().set("Location", url() + "upload/drive/v3/files?uploadType=resumable&upload_id=" + uploadId);
                send(ex, 200, new byte[0]);
            } else if (path.equals("/upload/drive/v3/files") && method.equals("PUT")) {
                upload(ex, query.get("upload_id"), body);
            } else if (path.equals("/drive/v3/files") && method.equals("GET")) {
                String space = query.getOrDefault("spaces", "drive");
                JsonArray list = new JsonArray();
                // The list ignores q, pageSize, pageToken and fields and never returns
                // nextPageToken, unlike Drive, which filters by q and pages its results.
                for (JsonObject f : files.values()) if (space.equals(space(f))) list.add(f);
                JsonObject out = new JsonObject();
                out.addProperty("kind", "drive#fileList");
                out.add("files", list);
                json(ex, 200, out);
            } else if (path.matches("/(download/)?drive/v3/files/[^/]+")) {
                String id = path.substring(path.lastIndexOf('/') + 1);
                if (!files.containsKey(id)) {
                    error(ex, 404, "File not found: " + id + ".");
                } else if (method.equals("DELETE")) {
                    files.remove(id);
                    contents.remove(id);
                    ex.sendResponseHeaders(204, -1);
                } else if (method.equals("GET") && "media".equals(query.get("alt"))) {
                    send(ex, 200, contents.get(id));
                } else if (method.equals("GET")) {
                    // The whole stored metadata is returned whatever fields asks for, unlike Drive
                    // v3, which by default returns only kind, id, name and mimeType.
                    json(ex, 200, files.get(id));
                } else {
                    // PATCH (files.update) gets a 405 here, unlike Drive, which updates the file's
                    // metadata or content.
                    error(ex, 405, "Method not allowed");
                }
            } else {
                error(ex, 404, "Not found: " + method + " " + path);
            }
        } finally {
            ex.close();
        }
    }

    /** A piece of an upload's content (Content-Range bytes first-last/total); the last piece creates the file. */
    private void upload(HttpExchange ex, String uploadId, byte[] piece) throws IOException {
        ByteArrayOutputStream got = received.get(uploadId);
        if (got == null) {
            error(ex, 404, "No such upload: " + uploadId);
            return;
        }
        got.write(piece);
        String range = ex.getRequestHeaders().getFirst("Content-Range");
        // A Content-Range header is required, and its first byte offset is ignored, since each
        // piece is simply appended, unlike Drive, which places a piece by its range.
        long total = Long.parseLong(range.substring(range.indexOf('/') + 1));
        if (got.size() < total) {
            ex.getResponseHeaders().set("Range", "bytes=0-" + (got.size() - 1));
            ex.sendResponseHeaders(308, -1);
            return;
        }
        JsonObject file = uploads.remove(uploadId);
        received.remove(uploadId);
        String id = UUID.randomUUID().toString().replace("-", "");
        file.addProperty("kind", "drive#file");
        file.addProperty("id", id);
        if (!file.has("mimeType")) file.addProperty("mimeType", "application/octet-stream");
        file.addProperty("createdTime", Instant.now().truncatedTo(ChronoUnit.MILLIS).toString());
        files.put(id, file);
        contents.put(id, got.toByteArray());
        json(ex, 200, file);
    }

    /** A file in the app's hidden folder is in the space appDataFolder, any other in drive. */
    private static String space(JsonObject file) {
        return file.has("parents") && file.getAsJsonArray("parents").toString().contains("\"appDataFolder\"") ? "appDataFolder" : "drive";
    }

    private static byte[] body(HttpExchange ex) throws IOException {
        InputStream in = ex.getRequestBody();
        List<String> encoding = ex.getRequestHeaders().getOrDefault("Content-Encoding", List.of());
        if (encoding.contains("gzip")) in = new GZIPInputStream(in);
        return in.readAllBytes();
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> out = new HashMap<>();
        if (raw == null) return out;
        for (String pair : raw.split("&")) {
            String[] kv = Arrays.copyOf(pair.split("=", 2), 2);
            out.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv[1] == null ? "" : URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
        }
        return out;
    }

    private static void error(HttpExchange ex, int code, String message) throws IOException {
        JsonObject error = new JsonObject();
        error.addProperty("code", code);
        error.addProperty("message", message);
        JsonObject out = new JsonObject();
        out.add("error", error);
        json(ex, code, out);
    }

    private static void json(HttpExchange ex, int code, JsonObject body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        send(ex, code, GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, byte[] body) throws IOException {
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }
}
