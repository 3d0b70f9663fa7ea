// Stand-in for the marketing platform's in-app messaging service that the SDK's
// InAppOperationsManager calls (registered into SdkPlatform). Its data is sdk_inapp.json: the
// campaigns (in-app definitions) of each application and the global control groups. A client gets
// the definitions of its application; it is in a campaign's segment when it has sent an event with
// the segment's action; an ABx campaign's variant and a control group's membership are drawn from
// the client's uuid (the same for the same client); a rendered variant has the {{app.key}} and
// {{event.key}} placeholders of its HTML filled from the request's context.
package standin;

import static standin.SdkPlatform.decode;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class SdkInApp {
    private static final Pattern PLACEHOLDER = Pattern.compile("\\{\\{(app|event)\\.(\\w+)}}");

    private final SdkPlatform platform;
    private final JsonObject data;

    private SdkInApp(SdkPlatform platform) {
        this.platform = platform;
        try (Reader reader = new InputStreamReader(
                SdkInApp.class.getResourceAsStream("sdk_inapp.json"), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(reader).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    static void register(SdkPlatform platform) {
        SdkInApp inApp = new SdkInApp(platform);
        Map<String, SdkPlatform.Route> routes = platform.routes;
        routes.put("GET /communication/v1/in-app/campaigns/definitions", (exchange, body) -> inApp.definitions(exchange));
        routes.put("POST /communication/v1/in-app/campaigns/variants-and-segment-check", inApp::segmentCheck);
        routes.put("GET /communication/v1/in-app/client-details/global-control-groups", (exchange, body) -> inApp.controlGroups(exchange));
        routes.put("POST /communication/v1/in-app/campaigns/check-segment-and-render", inApp::render);
    }

    /** The definitions of the calling client's application (without the stand-in's own keys). */
    private JsonElement definitions(HttpExchange exchange) throws SdkPlatform.Failure {
        JsonObject client = platform.client(exchange);
        JsonArray definitions = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("campaigns")) {
            JsonObject campaign = element.getAsJsonObject().deepCopy();
            if (campaign.remove("apiKey").getAsString().equals(client.get("api_key").getAsString())) {
                campaign.getAsJsonObject("audience").remove("segmentAction");
                definitions.add(campaign);
            }
        }
        return data("data", definitions);
    }

    /** Per asked campaign: whether the client is in its segment, and the variant an ABx campaign gives it. */
    private JsonElement segmentCheck(HttpExchange exchange, JsonElement body) throws SdkPlatform.Failure {
        JsonObject client = platform.client(exchange);
        JsonObject request = body.getAsJsonObject();
        JsonObject asked = new JsonObject();
        for (String list : new String[]{"segments", "abx"})
            for (JsonElement hash : request.getAsJsonArray(list))
                asked.add(hash.getAsString(), campaign(hash.getAsString()));
        JsonArray campaigns = new JsonArray();
        for (Map.Entry<String, JsonElement> entry : asked.entrySet()) {
            JsonObject campaign = entry.getValue().getAsJsonObject();
            JsonObject details = new JsonObject();
            details.addProperty("campaignHash", entry.getKey());
            details.addProperty("isSegment", inSegment(client, campaign));
            if ("ABx".equals(campaign.getAsJsonObject("contents").get("type").getAsString()))
                details.addProperty("variantId", drawVariant(client, campaign).get("id").getAsString());
            campaigns.add(details);
        }
        return data("data", data("campaigns", campaigns));
    }

    /** Whether the client is in each asked global control group (groupId query parameters). */
    private JsonElement controlGroups(HttpExchange exchange) throws SdkPlatform.Failure {
        JsonObject client = platform.client(exchange);
        JsonObject groups = new JsonObject();
        String query = exchange.getRequestURI().getRawQuery();
        for (String parameter : query == null ? new String[0] : query.split("&")) {
            String[] pair = parameter.split("=", 2);
            String id = decode(pair.length > 1 ? pair[1] : "");
            JsonObject group = data.getAsJsonObject("controlGroups").getAsJsonObject(id);
            if (!"groupId".equals(pair[0]) || group == null)
                throw new SdkPlatform.Failure(404, "No such control group: " + id);
            groups.addProperty(id, draw(client, id) < group.get("percent").getAsInt());
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("clientKnown", true);
        answer.add("controlGroups", groups);
        return data("data", answer);
    }

    /** The campaign's variant rendered with the context, or only the segment check when shouldRender is false. */
    private JsonElement render(HttpExchange exchange, JsonElement body) throws SdkPlatform.Failure {
        JsonObject client = platform.client(exchange);
        JsonObject request = body.getAsJsonObject();
        JsonObject asked = request.getAsJsonObject("campaign");
        JsonObject campaign = campaign(asked.get("campaignHash").getAsString());
        boolean test = exchange.getRequestURI().getRawQuery() != null && exchange.getRequestURI().getRawQuery().contains("test=true");
        if (!test && !inSegment(client, campaign))
            throw new SdkPlatform.Failure(403, "The client is not in the campaign's segment.");
        JsonObject variant = null;
        for (JsonElement element : campaign.getAsJsonObject("contents").getAsJsonArray("variants"))
            if (element.getAsJsonObject().get("id").getAsString().equals(asked.get("variantId").getAsString()))
                variant = element.getAsJsonObject().deepCopy();
        if (variant == null)
            throw new SdkPlatform.Failure(404, "No such variant: " + asked.get("variantId"));
        JsonObject context = request.getAsJsonObject("context");
        JsonObject value = variant.getAsJsonObject("value");
        value.addProperty("html", fill(value.get("html").getAsString(), context));
        JsonObject answer = new JsonObject();
        answer.addProperty("campaignHash", asked.get("campaignHash").getAsString());
        answer.add("variant", variant);
        return data("data", answer);
    }

    private JsonObject campaign(String hash) throws SdkPlatform.Failure {
        for (JsonElement element : data.getAsJsonArray("campaigns"))
            if (element.getAsJsonObject().get("campaignHash").getAsString().equals(hash))
                return element.getAsJsonObject();
        throw new SdkPlatform.Failure(404, "No such campaign: " + hash);
    }

    /** In the segment: the client has sent an event with the segment's action (no action: everyone). */
    private boolean inSegment(JsonObject client, JsonObject campaign) {
        JsonElement action = campaign.getAsJsonObject("audience").get("segmentAction");
        if (action == null)
            return true;
        for (JsonArray batch : platform.batches(client.get("uuid").getAsString()))
            for (JsonElement event : batch)
                if (action.getAsString().equals(event.getAsJsonObject().get("action").getAsString()))
                    return true;
        return false;
    }

    /** The variant whose percent range holds the client's draw for this campaign. */
    private static JsonObject drawVariant(JsonObject client, JsonObject campaign) {
        int draw = draw(client, campaign.get("campaignHash").getAsString()), upper = 0;
        JsonArray variants = campaign.getAsJsonObject("contents").getAsJsonArray("variants");
        for (JsonElement variant : variants) {
            upper += variant.getAsJsonObject().get("percent").getAsInt();
            if (draw < upper)
                return variant.getAsJsonObject();
        }
        return variants.get(variants.size() - 1).getAsJsonObject();
    }

    /** 0..99, the same for the same client and key. */
    private static int draw(JsonObject client, String key) {
        return Math.floorMod((client.get("uuid").getAsString() + key).hashCode(), 100);
    }

    private static String fill(String html, JsonObject context) {
        Matcher matcher = PLACEHOLDER.matcher(html);
        StringBuffer text = new StringBuffer();
        while (matcher.find()) {
            JsonObject part = context.getAsJsonObject(matcher.group(1));
            if ("event".equals(matcher.group(1)) && part != null)
                part = part.getAsJsonObject("params");
            JsonElement value = part == null ? null : part.get(matcher.group(2));
            matcher.appendReplacement(text, Matcher.quoteReplacement(value == null || value.isJsonNull() ? "" : value.getAsString()));
        }
        matcher.appendTail(text);
        return text.toString();
    }

    private static JsonObject data(String key, JsonElement value) {
        JsonObject object = new JsonObject();
        object.add(key, value);
        return object;
    }
}
