// Stand-in for the marketing platform's content and promotion services that the SDK's Content and
// Promotions call (registered into SdkPlatform). Its data is sdk_content.json: products, a
// recommendation feed, documents, screen views, brickworks records, promotions and voucher pools.
// Documents are generated from their content with the request's parameters filled into their
// {{placeholders}}; a screen view is the generated documents it names; recommendations are the
// products of the requested product's category (any product without one); a brickworks record
// is its fields (those in fieldContext, when given). Each client's promotion activations and
// assigned vouchers are kept in memory; a pool's code goes to one client only.
package standin;

import static standin.SdkPlatform.decode;
import static standin.SdkPlatform.object;
import static standin.SdkPlatform.text;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class SdkContent {
    private static final Pattern PLACEHOLDER = Pattern.compile("\\{\\{(\\w+)}}");

    private final SdkPlatform platform;
    private final JsonObject data;
    /** Per client uuid: activated promotion uuid -> the activation's limit (null: none). */
    private final Map<String, Map<String, JsonElement>> activations = new HashMap<>();
    /** Per client uuid: the vouchers assigned to it, oldest first: {code, poolUuid}. */
    private final Map<String, JsonArray> vouchers = new HashMap<>();

    private SdkContent(SdkPlatform platform) {
        this.platform = platform;
        try (Reader reader = new InputStreamReader(
                SdkContent.class.getResourceAsStream("sdk_content.json"), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(reader).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    static void register(SdkPlatform platform) {
        SdkContent content = new SdkContent(platform);
        Map<String, SdkPlatform.Route> routes = platform.routes;
        routes.put("GET /schema-service/v2/documents/", (exchange, body) -> content.document(exchange, new JsonObject()));
        routes.put("POST /schema-service/v2/documents/", (exchange, body) -> content.document(exchange, object(body)));
        routes.put("GET /schema-service/v3/screen-views/", (exchange, body) -> content.screenView(exchange, new JsonObject()));
        routes.put("POST /schema-service/v3/screen-views/", (exchange, body) ->
                content.screenView(exchange, object(object(body).get("params"))));
        routes.put("POST /brickworks/v1/schemas/", content::brickworks);
        routes.put("GET /v4/promotions/promotion/get-for-client", (exchange, body) -> content.promotions(exchange));
        routes.put("GET /v4/promotions/promotion/get-item-for-client/", (exchange, body) -> content.promotion(exchange));
        routes.put("POST /v4/promotions/promotion/activate", (exchange, body) -> content.activate(exchange, body));
        routes.put("POST /v4/promotions/promotion/deactivate", (exchange, body) -> content.deactivate(exchange, body));
        routes.put("POST /v4/promotions/promotion/batch-activate", (exchange, body) -> content.batch(exchange, body, true));
        routes.put("POST /v4/promotions/promotion/batch-deactivate", (exchange, body) -> content.batch(exchange, body, false));
        routes.put("POST /v4/vouchers/item/get-or-assign", (exchange, body) -> content.voucher(exchange, body, false));
        routes.put("POST /v4/vouchers/item/assign", (exchange, body) -> content.voucher(exchange, body, true));
        routes.put("GET /v4/vouchers/item/get-assigned", (exchange, body) -> content.assignedVouchers(exchange));
    }

    /** A document, or the recommendations of a feed, by the slug in .../{slug}/generate. */
    private JsonElement document(HttpExchange exchange, JsonObject params) throws SdkPlatform.Failure {
        platform.client(exchange);
        String slug = segment(exchange, 3);
        JsonObject feed = find("feeds", "slug", slug);
        return feed != null ? recommendations(feed, params) : generate(slug, params);
    }

    /** The document with this slug, its content's placeholders filled from the parameters. */
    private JsonObject generate(String slug, JsonObject params) throws SdkPlatform.Failure {
        JsonObject document = find("documents", "slug", slug);
        if (document == null)
            throw new SdkPlatform.Failure(404, "No such document: " + slug);
        JsonObject generated = new JsonObject();
        for (String key : new String[]{"uuid", "slug", "schema"})
            generated.add(key, document.get(key));
        generated.add("content", fill(document.get("content"), params));
        return generated;
    }

    private static JsonElement fill(JsonElement element, JsonObject params) throws SdkPlatform.Failure {
        if (element.isJsonObject()) {
            JsonObject filled = new JsonObject();
            for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet())
                filled.add(entry.getKey(), fill(entry.getValue(), params));
            return filled;
        }
        if (element.isJsonArray()) {
            JsonArray filled = new JsonArray();
            for (JsonElement item : element.getAsJsonArray())
                filled.add(fill(item, params));
            return filled;
        }
        if (!element.isJsonPrimitive() || !element.getAsJsonPrimitive().isString())
            return element;
        Matcher matcher = PLACEHOLDER.matcher(element.getAsString());
        StringBuffer text = new StringBuffer();
        while (matcher.find()) {
            String value = text(params, matcher.group(1));
            if (value == null)
                throw new SdkPlatform.Failure(400, "Missing parameter: " + matcher.group(1));
            matcher.appendReplacement(text, Matcher.quoteReplacement(value));
        }
        matcher.appendTail(text);
        return new JsonPrimitive(text.toString());
    }

    /** The feed's products for the requested product (its category, less itself), up to the feed's limit. */
    private JsonElement recommendations(JsonObject feed, JsonObject params) throws SdkPlatform.Failure {
        String productId = text(params, "productId");
        JsonObject product = productId == null ? null : find("items", "itemId", productId);
        if (productId != null && product == null)
            throw new SdkPlatform.Failure(404, "No such product: " + productId);
        JsonArray recommended = new JsonArray();
        for (JsonElement item : data.getAsJsonArray("items")) {
            JsonObject candidate = item.getAsJsonObject();
            if (recommended.size() < feed.get("limit").getAsInt() && (product == null
                    || candidate.get("category").equals(product.get("category")) && !candidate.equals(product)))
                recommended.add(candidate);
        }
        JsonObject extras = new JsonObject();
        extras.addProperty("correlationId", UUID.randomUUID().toString());
        extras.add("campaignId", feed.get("campaign_id"));
        extras.add("campaignHash", feed.get("campaign_hash"));
        JsonObject answer = new JsonObject();
        answer.add("data", recommended);
        answer.add("extras", extras);
        return answer;
    }

    /** The screen view by the slug in .../{slug}/generate: its documents, generated with the parameters. */
    private JsonElement screenView(HttpExchange exchange, JsonObject params) throws SdkPlatform.Failure {
        platform.client(exchange);
        String slug = segment(exchange, 3);
        JsonObject view = find("screen_views", "slug", slug);
        if (view == null)
            throw new SdkPlatform.Failure(404, "No such screen view: " + slug);
        JsonArray documents = new JsonArray();
        for (JsonElement document : view.getAsJsonArray("documents"))
            documents.add(generate(document.getAsString(), params));
        JsonObject answer = new JsonObject();
        for (String key : new String[]{"id", "name", "priority", "audience"})
            answer.add(key, view.get(key));
        answer.add("data", documents);
        return answer;
    }

    /** The record of /brickworks/v1/schemas/{schema}/records/{id or slug}/generate: its fields. */
    private JsonElement brickworks(HttpExchange exchange, JsonElement body) throws SdkPlatform.Failure {
        platform.client(exchange);
        String schema = segment(exchange, 3), record = segment(exchange, 5);
        JsonObject found = null;
        for (JsonElement element : data.getAsJsonArray("brickworks")) {
            JsonObject candidate = element.getAsJsonObject();
            if (candidate.get("schema").getAsString().equals(schema) && (candidate.get("id").getAsString().equals(record)
                    || candidate.get("slug").getAsString().equals(record)))
                found = candidate;
        }
        if (found == null)
            throw new SdkPlatform.Failure(404, "No such record: " + schema + "/" + record);
        JsonElement fieldContext = object(body).get("fieldContext");
        JsonObject answer = new JsonObject();
        answer.add("id", found.get("id"));
        answer.add("slug", found.get("slug"));
        for (Map.Entry<String, JsonElement> field : found.getAsJsonObject("fields").entrySet())
            if (fieldContext == null || fieldContext.getAsJsonArray().contains(new JsonPrimitive(field.getKey())))
                answer.add(field.getKey(), field.getValue());
        return answer;
    }

    /** The calling client's promotions: filtered by status and type, sorted, one page of them. */
    private JsonElement promotions(HttpExchange exchange) throws SdkPlatform.Failure {
        String uuid = platform.client(exchange).get("uuid").getAsString();
        Map<String, List<String>> query = query(exchange);
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement promotion : data.getAsJsonArray("promotions")) {
            JsonObject forClient = forClient(uuid, promotion.getAsJsonObject());
            if (matches(query, "status", forClient) && matches(query, "type", forClient))
                found.add(forClient);
        }
        List<String> sorts = query.getOrDefault("sort", new ArrayList<>());
        for (int i = sorts.size() - 1; i >= 0; i--) { // stable sorts, the first field last
            String sort = sorts.get(i), field = sort.startsWith("-") ? sort.substring(1) : sort;
            Comparator<JsonObject> order = Comparator.comparing(promotion -> String.valueOf(text(promotion, field)));
            found.sort(sort.startsWith("-") ? order.reversed() : order);
        }
        int limit = Integer.parseInt(first(query, "limit", "100")), page = Integer.parseInt(first(query, "page", "1"));
        if (limit < 1 || page < 1)
            throw new SdkPlatform.Failure(400, "The limit and the page start at 1.");
        JsonArray answered = new JsonArray();
        for (JsonObject promotion : found.subList(Math.min(found.size(), (page - 1) * limit), Math.min(found.size(), page * limit)))
            answered.add(promotion);
        JsonObject answer = new JsonObject();
        answer.add("data", answered);
        return answer;
    }

    /** One promotion by .../get-item-for-client/uuid/{uuid} or .../code/{code}. */
    private JsonElement promotion(HttpExchange exchange) throws SdkPlatform.Failure {
        String uuid = platform.client(exchange).get("uuid").getAsString();
        String key = segment(exchange, 4), value = segment(exchange, 5);
        if (!key.equals("uuid") && !key.equals("code"))
            throw new SdkPlatform.Failure(404, "No such endpoint: " + exchange.getRequestURI().getPath());
        return single(forClient(uuid, promotion(key, value)));
    }

    /** Activates the promotion (its uuid or code) for the calling client; answers with it. */
    private JsonElement activate(HttpExchange exchange, JsonElement body) throws SdkPlatform.Failure {
        String uuid = caller(exchange, body);
        JsonObject promotion = promotion(object(body));
        activations.computeIfAbsent(uuid, client -> new HashMap<>())
                .put(promotion.get("uuid").getAsString(), object(body).has("limit") ? object(body).get("limit") : JsonNull.INSTANCE);
        return single(forClient(uuid, promotion));
    }

    private JsonElement deactivate(HttpExchange exchange, JsonElement body) throws SdkPlatform.Failure {
        String uuid = caller(exchange, body);
        deactivate(uuid, promotion(object(body)));
        return null;
    }

    private void deactivate(String uuid, JsonObject promotion) throws SdkPlatform.Failure {
        Map<String, JsonElement> active = activations.getOrDefault(uuid, new HashMap<>());
        if (!active.containsKey(promotion.get("uuid").getAsString()))
            throw new SdkPlatform.Failure(409, "The promotion is not active: " + promotion.get("code").getAsString());
        active.remove(promotion.get("uuid").getAsString());
    }

    /** (De)activates every promotion of the list [{key: UUID|CODE, value}], or none when one is unknown. */
    private JsonElement batch(HttpExchange exchange, JsonElement body, boolean activate) throws SdkPlatform.Failure {
        String uuid = platform.client(exchange).get("uuid").getAsString();
        if (!body.isJsonArray())
            throw new SdkPlatform.Failure(400, "A batch is a list of promotion identifiers.");
        List<JsonObject> promotions = new ArrayList<>();
        for (JsonElement identifier : body.getAsJsonArray()) {
            String key = String.valueOf(text(object(identifier), "key")).toLowerCase();
            if (!key.equals("uuid") && !key.equals("code"))
                throw new SdkPlatform.Failure(400, "An identifier's key is UUID or CODE.");
            promotions.add(promotion(key, text(object(identifier), "value")));
        }
        for (JsonObject promotion : promotions)
            if (activate)
                activations.computeIfAbsent(uuid, client -> new HashMap<>()).put(promotion.get("uuid").getAsString(), JsonNull.INSTANCE);
            else
                deactivate(uuid, promotion);
        return null;
    }

    /** The client's voucher from the pool (get-or-assign), or a further one (assign). */
    private JsonElement voucher(HttpExchange exchange, JsonElement body, boolean further) throws SdkPlatform.Failure {
        String uuid = caller(exchange, body);
        String poolUuid = text(object(body), "poolUuid");
        JsonObject pool = find("voucher_pools", "uuid", poolUuid);
        if (pool == null)
            throw new SdkPlatform.Failure(404, "No such voucher pool: " + poolUuid);
        JsonArray held = vouchers.computeIfAbsent(uuid, client -> new JsonArray());
        if (!further)
            for (JsonElement voucher : held)
                if (voucher.getAsJsonObject().get("poolUuid").getAsString().equals(poolUuid))
                    return voucher;
        JsonArray codes = pool.getAsJsonArray("codes");
        if (codes.size() == 0)
            throw new SdkPlatform.Failure(409, "The pool has no codes left.");
        JsonObject voucher = new JsonObject();
        voucher.add("code", codes.remove(0));
        voucher.addProperty("poolUuid", poolUuid);
        held.add(voucher);
        return voucher;
    }

    private JsonElement assignedVouchers(HttpExchange exchange) throws SdkPlatform.Failure {
        String uuid = platform.client(exchange).get("uuid").getAsString();
        JsonObject answer = new JsonObject();
        answer.add("data", vouchers.getOrDefault(uuid, new JsonArray()).deepCopy());
        return answer;
    }

    /** The calling client's uuid; the body's clientUuid must be it. */
    private String caller(HttpExchange exchange, JsonElement body) throws SdkPlatform.Failure {
        String uuid = platform.client(exchange).get("uuid").getAsString();
        if (!uuid.equals(text(object(body), "clientUuid")))
            throw new SdkPlatform.Failure(403, "The request is for another client.");
        return uuid;
    }

    /** The promotion of an activation body: its uuid or code in promotionId. */
    private JsonObject promotion(JsonObject body) throws SdkPlatform.Failure {
        String id = String.valueOf(text(body, "promotionId"));
        JsonObject promotion = find("promotions", "uuid", id);
        return promotion != null ? promotion : promotion("code", id);
    }

    private JsonObject promotion(String key, String value) throws SdkPlatform.Failure {
        JsonObject promotion = find("promotions", key, value);
        if (promotion == null)
            throw new SdkPlatform.Failure(404, "No such promotion: " + value);
        return promotion;
    }

    /** The promotion as the client sees it: ACTIVE once it activated it (with the activation's limit), else ASSIGNED. */
    private JsonObject forClient(String uuid, JsonObject promotion) {
        JsonObject seen = promotion.deepCopy();
        JsonElement limit = activations.getOrDefault(uuid, new HashMap<>()).get(promotion.get("uuid").getAsString());
        seen.addProperty("status", limit != null ? "ACTIVE" : "ASSIGNED");
        seen.add("limit", limit != null ? limit : JsonNull.INSTANCE);
        return seen;
    }

    private static JsonObject single(JsonObject promotion) {
        JsonObject answer = new JsonObject();
        answer.add("data", promotion);
        return answer;
    }

    private JsonObject find(String list, String key, String value) {
        for (JsonElement element : data.getAsJsonArray(list))
            if (element.getAsJsonObject().get(key).getAsString().equals(value))
                return element.getAsJsonObject();
        return null;
    }

    private static boolean matches(Map<String, List<String>> query, String key, JsonObject promotion) {
        String wanted = first(query, key, null);
        return wanted == null || wanted.equals(text(promotion, key));
    }

    /** The path's segment at this index (0 is the first after "/"), decoded. */
    private static String segment(HttpExchange exchange, int index) throws SdkPlatform.Failure {
        String[] segments = exchange.getRequestURI().getPath().substring(1).split("/");
        if (segments.length <= index)
            throw new SdkPlatform.Failure(404, "No such endpoint: " + exchange.getRequestURI().getPath());
        return segments[index];
    }

    private static Map<String, List<String>> query(HttpExchange exchange) {
        Map<String, List<String>> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null)
            for (String pair : raw.split("&")) {
                int equals = pair.indexOf('=');
                if (equals > 0)
                    query.computeIfAbsent(decode(pair.substring(0, equals)), key -> new ArrayList<>())
                            .add(decode(pair.substring(equals + 1)));
            }
        return query;
    }

    private static String first(Map<String, List<String>> query, String key, String otherwise) {
        return query.containsKey(key) ? query.get(key).get(0) : otherwise;
    }

}
