/*
 * Stand-in for the app's backend, which can't be had: a small HTTP server on 127.0.0.1 that
 * answers every call of webservice/WSCallback with the JSON its callers read, serves the media
 * the player streams and the downloads fetch, and the pages that stories, info entries and
 * adverts link to. Its state lives in memory, seeded from stubs/api-server/data/api-server.json.
 *
 * Tests and the start command call ApiServer.start() before the app's WSConstants class is
 * loaded: it sets the system property "zenderex.server" that WSConstants reads.
 */
package com.zenderex.apiserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ApiServer {

    public static final String SERVER_PROPERTY = "zenderex.server";

    /** The status code the app treats as "session ended, log out". */
    static final int SESSION_ENDED = 3000;

    private static final Map<String, Route> ROUTES = new HashMap<>();
    private static String url;
    private static Store store;

    static {
        // Accounts
        route("POST", "register", false, AccountApi::register);
        route("POST", "login", false, AccountApi::login);
        route("POST", "socialAccess", false, AccountApi::socialAccess);
        route("POST", "forgotPasswordMail", false, AccountApi::forgotPassword);
        route("POST", "logOut", false, AccountApi::logOut);
        route("POST", "changePassword", true, AccountApi::changePassword);
        route("GET", "user", true, AccountApi::profile);
        route("POST", "user", true, AccountApi::updateProfile);
        route("POST", "changeSettings", true, AccountApi::changeSettings);
        // Catalogue and purchases
        route("GET", "categoryData", true, CatalogueApi::categories);
        route("GET", "tracks", true, CatalogueApi::tracks);
        route("GET", "tunes", true, CatalogueApi::tunes);
        route("GET", "searchTracks", true, CatalogueApi::search);
        route("POST", "purchaseTrack", true, CatalogueApi::purchaseTrack);
        route("GET", "plans", false, CatalogueApi::plans);
        route("POST", "plan", true, CatalogueApi::subscribe);
        route("GET", "purchasedPlanDetails", true, CatalogueApi::purchasedPlan);
        route("POST", "addPurchaseToken", true, CatalogueApi::addPurchaseTokens);
        route("POST", "autoRenewVerification", true, CatalogueApi::autoRenewVerification);
        // Playlists
        route("GET", "playlistsNew", true, PlaylistApi::list);
        route("POST", "createPlayList", true, PlaylistApi::create);
        route("PUT", "renamePlayList", true, PlaylistApi::rename);
        route("DELETE", "deletePlayList", true, PlaylistApi::delete);
        route("PUT", "addTrackToPlayList", true, PlaylistApi::addTrack);
        route("DELETE", "TrackFromPlayList", true, PlaylistApi::removeTrack);
        route("GET", "playListTracks", true, PlaylistApi::tracks);
        route("PUT", "reorderPlayList", true, PlaylistApi::reorder);
        // Content
        route("GET", "storiesCategory", true, ContentApi::stories);
        route("GET", "info", true, ContentApi::info);
        route("GET", "getShopCategories", true, ContentApi::shopCategories);
        route("GET", "getCategoriesAdvertisements", true, ContentApi::adverts);
        route("GET", "getCategoriesAdvertisementDetail", true, ContentApi::advert);
        route("GET", "addAdvertisementCount", true, ContentApi::countAdvertVisit);
        route("GET", "notifications", true, ContentApi::notifications);
        route("GET", "liveEvent", false, ContentApi::liveEvent);
        route("GET", "help", true, ContentApi::help);
        route("POST", "cmsDetail", false, ContentApi::cmsDetail);
        route("POST", "sendFeedback", true, ContentApi::sendFeedback);
    }

    private ApiServer() {
    }

    // ---- entry points --------------------------------------------------------------------

    /**
     * Starts the server once per class loader on a free port of 127.0.0.1, sets the system
     * property "zenderex.server" to its address and returns it, e.g. "http://127.0.0.1:41234/".
     */
    public static synchronized String start() {
        if (url == null) {
            try {
                ServerSocket socket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
                String address = "http://127.0.0.1:" + socket.getLocalPort() + "/";
                store = Store.load(address);
                ExecutorService workers = Executors.newFixedThreadPool(4, r -> daemon(r, "api-server"));
                daemon(() -> accept(socket, workers), "api-server-accept").start();
                url = address;
            } catch (IOException | JSONException e) {
                throw new IllegalStateException("The API server could not start", e);
            }
        }
        System.setProperty(SERVER_PROPERTY, url);
        return url;
    }

    /**
     * Starts or stops the live event that liveEvent reports.
     */
    public static void setLiveEventStarted(boolean started) {
        Store s = state();
        synchronized (s) {
            s.liveEventStarted = started;
        }
    }

    /**
     * Puts the state back as the data file seeds it: users, sessions, playlists, purchases, visits,
     * feedback and the live event.
     */
    public static void reset() {
        try {
            synchronized (ApiServer.class) {
                store = Store.load(start());
            }
        } catch (IOException | JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Ends every session, so the next call that needs a user answers with the forced logout.
     */
    public static void expireSessions() {
        Store s = state();
        synchronized (s) {
            s.sessions.clear();
        }
    }

    /**
     * Takes every notification away, so that notifications answers an empty list.
     */
    public static void clearNotifications() {
        Store s = state();
        synchronized (s) {
            try {
                s.data.put("notifications", new JSONArray());
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * Takes every music category away, so that categoryData answers an empty list.
     */
    public static void clearCategories() {
        Store s = state();
        synchronized (s) {
            try {
                s.data.put("categories", new JSONArray());
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * How often addAdvertisementCount was called for an advert.
     */
    public static int advertisementVisits(String advertId) {
        Store s = state();
        synchronized (s) {
            Integer visits = s.advertVisits.get(advertId);
            return visits == null ? 0 : visits;
        }
    }

    /**
     * A copy of a user's record (plan, purchases, settings, receipts, ...), or null.
     */
    public static JSONObject user(String email) {
        Store s = state();
        synchronized (s) {
            JSONObject user = s.userByEmail(email);
            return user == null ? null : copy(user);
        }
    }

    /**
     * A copy of the feedback sent so far: {userId, mailId, message}.
     */
    public static JSONArray feedback() {
        Store s = state();
        synchronized (s) {
            try {
                return new JSONArray(s.feedback.toString());
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private static synchronized Store state() {
        start();
        return store;
    }

    // ---- dispatcher ----------------------------------------------------------------------

    /**
     * A handler of one backend call: reads the request, changes the state, returns the reply.
     */
    interface Handler {
        JSONObject handle(Store store, Request request) throws JSONException;
    }

    private static final class Route {
        final boolean needsUser;
        final Handler handler;

        Route(boolean needsUser, Handler handler) {
            this.needsUser = needsUser;
            this.handler = handler;
        }
    }

    private static void route(String method, String name, boolean needsUser, Handler handler) {
        ROUTES.put(method + " " + name, new Route(needsUser, handler));
    }

    /**
     * Answers one call: the media files, the pages, or a backend call through its route.
     */
    private static Reply handle(String method, String target, Map<String, String> headers, byte[] body)
            throws IOException, JSONException {
        int q = target.indexOf('?');
        String rawPath = q < 0 ? target : target.substring(0, q);
        String rawQuery = q < 0 ? null : target.substring(q + 1);
        // Repeated slashes ("//tracks") count as one.
        List<String> path = new ArrayList<>();
        for (String segment : rawPath.split("/+")) {
            if (!segment.isEmpty()) {
                path.add(URLDecoder.decode(segment, "UTF-8"));
            }
        }
        String name = path.isEmpty() ? "" : path.get(0);
        boolean read = method.equals("GET") || method.equals("HEAD");
        if (name.equals("media") && read) {
            return media("/" + String.join("/", path.subList(1, path.size())));
        }
        if (name.equals("pages") && read) {
            return page(path.size() > 1 ? path.get(1) : "");
        }
        Route route = ROUTES.get(method + " " + name);
        if (route == null) {
            return json(404, fail(404, "No such call: " + method + " /" + String.join("/", path)));
        }
        Store s = state();
        synchronized (s) {
            String token = headers.get("authorization");
            Request request = new Request(method, path, rawQuery, parseBody(body), token, s.userByToken(token));
            if (route.needsUser && request.user == null) {
                return json(200, reply(1, SESSION_ENDED, "Your session has ended. Please log in again."));
            }
            return json(200, route.handler.handle(s, request));
        }
    }

    /**
     * The audio, MIDI and PDF files named by the data file, made on request. Anything else (the
     * images) is not found, so the app shows its placeholders.
     */
    private static Reply media(String path) throws JSONException {
        Store s = state();
        synchronized (s) {
            for (JSONObject track : s.tracks()) {
                if (track.getString("file").equals(path)) {
                    return path.endsWith(".mid") ? new Reply(200, "audio/midi", MediaFiles.midi(path))
                            : new Reply(200, "audio/wav", MediaFiles.wav(path, track.getString("duration")));
                }
            }
            for (JSONObject document : Store.list(s.data.getJSONArray("documents"))) {
                if (document.getString("path").equals(path)) {
                    return new Reply(200, "application/pdf", MediaFiles.pdf(document.getString("title")));
                }
            }
        }
        return new Reply(404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The pages that stories, info entries and adverts link to.
     */
    private static Reply page(String name) {
        Store s = state();
        String html;
        synchronized (s) {
            html = s.data.optJSONObject("pages").optString(name, null);
        }
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body>"
                + (html == null ? "<p>Not found</p>" : html) + "</body></html>";
        return new Reply(html == null ? 404 : 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    private static JSONObject parseBody(byte[] body) {
        String text = new String(body, StandardCharsets.UTF_8).trim();
        try {
            // GETs come with a form Content-Type and no body; every body the app sends is JSON.
            return text.startsWith("{") ? new JSONObject(text) : new JSONObject();
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    private static Reply json(int code, JSONObject reply) {
        return new Reply(code, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    // ---- HTTP ----------------------------------------------------------------------------
    // A minimal HTTP/1.1 server: one request per connection, bodies sized by Content-Length (the
    // app sends no chunked bodies).

    private static final class Reply {
        final int code;
        final String type;
        final byte[] body;

        Reply(int code, String type, byte[] body) {
            this.code = code;
            this.type = type;
            this.body = body;
        }
    }

    private static Thread daemon(Runnable r, String name) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        return t;
    }

    private static void accept(ServerSocket socket, ExecutorService workers) {
        while (true) {
            try {
                Socket connection = socket.accept();
                workers.execute(() -> serve(connection));
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
        }
    }

    private static void serve(Socket connection) {
        try (Socket c = connection) {
            InputStream in = new BufferedInputStream(c.getInputStream());
            String[] requestLine = readLine(in).split(" ");
            if (requestLine.length < 2) {
                return;
            }
            Map<String, String> headers = new HashMap<>();
            for (String line = readLine(in); !line.isEmpty(); line = readLine(in)) {
                int colon = line.indexOf(':');
                if (colon > 0) {
                    headers.put(line.substring(0, colon).trim().toLowerCase(Locale.ROOT), line.substring(colon + 1).trim());
                }
            }
            String length = headers.get("content-length");
            byte[] body = new byte[length == null ? 0 : Integer.parseInt(length)];
            for (int read = 0, n; read < body.length && (n = in.read(body, read, body.length - read)) > 0; read += n) {
                // reads the whole body
            }
            Reply answer;
            try {
                answer = handle(requestLine[0], requestLine[1], headers, body);
            } catch (Exception e) {
                e.printStackTrace();
                answer = json(500, reply(0, 500, "Server error: " + e));
            }
            OutputStream out = c.getOutputStream();
            String head = "HTTP/1.1 " + answer.code + (answer.code < 400 ? " OK" : " Error") + "\r\n"
                    + "Content-Type: " + answer.type + "\r\n"
                    + "Content-Length: " + answer.body.length + "\r\n"
                    + "Connection: close\r\n\r\n";
            out.write(head.getBytes(StandardCharsets.ISO_8859_1));
            if (!requestLine[0].equals("HEAD")) {
                out.write(answer.body);
            }
            out.flush();
        } catch (IOException | RuntimeException | JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * One line without its CRLF; "" at the end of the stream.
     */
    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int b = in.read(); b != -1 && b != '\n'; b = in.read()) {
            if (b != '\r') {
                line.write(b);
            }
        }
        return new String(line.toByteArray(), StandardCharsets.ISO_8859_1);
    }

    // ---- replies -------------------------------------------------------------------------

    /**
     * Every reply carries status (1 = done, 0 = refused), statusCode and message.
     */
    static JSONObject reply(int status, int statusCode, String message) throws JSONException {
        JSONObject j = new JSONObject();
        j.put("status", status);
        j.put("statusCode", statusCode);
        j.put("message", message);
        return j;
    }

    static JSONObject ok(String message) throws JSONException {
        return reply(1, 200, message);
    }

    static JSONObject fail(int statusCode, String message) throws JSONException {
        return reply(0, statusCode, message);
    }

    static JSONObject copy(JSONObject o) {
        try {
            return new JSONObject(o.toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * One call as the handlers see it. The Authorization header carries the raw access token; the
     * user is the one it names, or null.
     */
    static final class Request {
        final String method;
        final List<String> path;
        final Map<String, String> query = new HashMap<>();
        final JSONObject body;
        final String token;
        final JSONObject user;

        Request(String method, List<String> path, String rawQuery, JSONObject body, String token, JSONObject user)
                throws IOException {
            this.method = method;
            this.path = path;
            this.body = body;
            this.token = token;
            this.user = user;
            if (rawQuery != null) {
                for (String pair : rawQuery.split("&")) {
                    String[] kv = Arrays.copyOf(pair.split("=", 2), 2);
                    query.put(URLDecoder.decode(kv[0], "UTF-8"), kv[1] == null ? "" : URLDecoder.decode(kv[1], "UTF-8"));
                }
            }
        }

        /** The path segment after the call's name, as in getCategoriesAdvertisements/{id}. */
        String pathId() {
            return path.size() > 1 ? path.get(1) : "";
        }

        String param(String name) {
            String value = query.get(name);
            return value == null ? "" : value;
        }

        String field(String name) {
            return body.isNull(name) ? "" : body.optString(name).trim();
        }
    }
}
