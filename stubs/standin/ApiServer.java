// Stand-in for the shop's REST server, which cannot be had here. It runs on this machine (JDK
// HttpServer), keeps its state in memory, starting from data.json beside it, and computes every
// answer from that state. Every call is a POST of the app's GenericRequest envelope, routed on the
// path alone; every answer is {code, status, message, data}.
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class ApiServer {

    /** One call: its payload and the account that signed it (null when anonymous). */
    public static final class Call {
        public final JsonObject data;
        public final JsonObject account;

        Call(JsonObject data, JsonObject account) {
            this.data = data;
            this.account = account;
        }
    }

    /** An endpoint: the data of a 200 answer, or an ApiError for any other code. */
    public interface Handler {
        JsonElement handle(Call call) throws ApiError;
    }

    public static final class ApiError extends Exception {
        final int code;
        /** The form field a validation error is about, or null. */
        final String field;

        public ApiError(int code, String message) {
            this(code, message, null);
        }

        public ApiError(int code, String message, String field) {
            super(message);
            this.code = code;
            this.field = field;
        }
    }

    /** Paths a signed-in client may call while a required consent waits for acceptance. */
    private static final java.util.Set<String> CONSENT_FREE = new java.util.HashSet<>(java.util.Arrays.asList(
            "/user/change_consent_status", "/user/get_consent_list", "/user/logout", "/system/init_data"));

    private final Gson gson = new Gson();
    final Map<String, Handler> handlers = new HashMap<>();
    /** Whole state: the catalogue and the accounts, loaded from data.json. */
    final JsonObject state;
    private HttpServer server;

    public ApiServer() {
        try (Reader reader = new InputStreamReader(
                ApiServer.class.getResourceAsStream("data.json"), StandardCharsets.UTF_8)) {
            state = JsonParser.parseReader(reader).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        handlers.put("/system/init_data", this::initData);
        handlers.put("/news/get_article_list", this::articleList);
        handlers.put("/user/change_consent_status", this::changeConsentStatus);
        Accounts.register(this);
        Orders.register(this, Shop.register(this));
        Care.register(this);
    }

    /** Serves the path with the handler. */
    void on(String path, Handler handler) {
        handlers.put(path, handler);
    }

    /** Starts serving on the loopback address; port 0 takes a free one. Returns the base URL. */
    public String start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::exchange);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Runs the server until the process is stopped: java standin.ApiServer [port]. */
    public static void main(String[] args) throws IOException {
        System.out.println(new ApiServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 8080));
    }

    private void exchange(HttpExchange exchange) throws IOException {
        JsonObject answer = new JsonObject();
        int code = 200;
        String message = "";
        JsonElement data = JsonNull.INSTANCE;
        Handler handler = handlers.get(exchange.getRequestURI().getPath());
        if (handler == null) {
            code = 404;
            message = "Nieznana operacja";
        } else {
            try {
                JsonObject request;
                try (Reader reader = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
                    JsonElement body = JsonParser.parseReader(reader);
                    request = body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
                }
                JsonObject payload = request.has("data") && request.get("data").isJsonObject()
                        ? request.getAsJsonObject("data") : new JsonObject();
                synchronized (state) {
                    JsonObject account = account(request);
                    JsonObject consent = account == null || CONSENT_FREE.contains(exchange.getRequestURI().getPath())
                            ? null : Accounts.missingConsent(state, account);
                    if (consent != null) {
                        answer.add("data_consent", consent);
                        throw new ApiError(405, "Wymagana jest akceptacja zgody.");
                    }
                    data = handler.handle(new Call(payload, account));
                }
            } catch (ApiError e) {
                code = e.code;
                message = e.getMessage();
                if (e.field != null) {
                    JsonObject error = new JsonObject();
                    error.addProperty("error_code", e.code);
                    error.addProperty("error_description", e.getMessage());
                    error.addProperty("field", e.field);
                    JsonArray errors = new JsonArray();
                    errors.add(error);
                    answer.add("validation_errors", errors);
                }
            } catch (RuntimeException e) {
                code = 500;
                message = String.valueOf(e);
            }
        }
        answer.addProperty("code", code);
        answer.addProperty("status", code == 200 ? "OK" : "ERROR");
        answer.addProperty("message", message);
        answer.add("data", data);
        byte[] bytes = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The account whose client id signed the request with its key, or null. */
    private JsonObject account(JsonObject request) {
        if (!request.has("client_id") || !request.has("hash") || !request.has("timestamp"))
            return null;
        String clientId = request.get("client_id").getAsString();
        for (JsonElement element : state.getAsJsonArray("accounts")) {
            JsonObject account = element.getAsJsonObject();
            if (clientId.equals(account.get("user_id").getAsString())) {
                String expected = sha1(clientId + account.get("user_hash").getAsString()
                        + request.get("timestamp").getAsString());
                return expected.equals(request.get("hash").getAsString()) ? account : null;
            }
        }
        return null;
    }

    static JsonObject signedIn(Call call) throws ApiError {
        if (call.account == null)
            throw new ApiError(403, "Zaloguj się, aby kontynuować.");
        return call.account;
    }

    static String sha1(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%040x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private JsonElement initData(Call call) {
        JsonArray receiptPoints = state.getAsJsonArray("receipt_points");
        String hash = sha1(receiptPoints.toString());
        JsonObject request = call.data.has("data") ? call.data.getAsJsonObject("data") : new JsonObject();
        boolean unchanged = request.has("receipt_point_list_hash")
                && hash.equals(request.get("receipt_point_list_hash").getAsString());
        JsonObject data = new JsonObject();
        data.addProperty("receipt_point_list_hash", hash);
        data.add("receipt_point_list", unchanged ? JsonNull.INSTANCE : receiptPoints);
        return data;
    }

    /** Newest first, from the categories asked for (all when none), offset and limit applied. */
    private JsonElement articleList(Call call) {
        JsonArray categories = call.data.has("categories") ? call.data.getAsJsonArray("categories") : new JsonArray();
        int offset = call.data.has("offset") ? call.data.get("offset").getAsInt() : 0;
        int limit = call.data.has("limit") ? call.data.get("limit").getAsInt() : Integer.MAX_VALUE;
        java.util.List<JsonObject> articles = new java.util.ArrayList<>();
        for (JsonElement element : state.getAsJsonArray("articles")) {
            JsonObject article = element.getAsJsonObject();
            if (categories.size() == 0 || categories.contains(article.get("article_category_id")))
                articles.add(article);
        }
        articles.sort((a, b) -> b.get("article_date_publish").getAsString()
                .compareTo(a.get("article_date_publish").getAsString()));
        JsonArray page = new JsonArray();
        for (int i = offset; i < articles.size() && page.size() < limit; i++)
            page.add(articles.get(i));
        JsonObject data = new JsonObject();
        data.add("articles", page);
        return data;
    }

    private JsonElement changeConsentStatus(Call call) throws ApiError {
        JsonObject account = signedIn(call);
        if (!call.data.has("key"))
            throw new ApiError(400, "Brak klucza zgody.");
        account.getAsJsonObject("consents").addProperty(call.data.get("key").getAsString(),
                call.data.has("status") && call.data.get("status").getAsBoolean());
        return JsonNull.INSTANCE;
    }
}
