// Stand-in for the shop's REST server (see ApiServer): the catalogue endpoints — home dashboard,
// categories, product search with facets, sorting and paging, autocomplete, a product with its
// attributes and related products, promotions, replacements, favourite products and availability
// notices — computed from catalogue.json beside it and the accounts in the server's state.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import standin.ApiServer.ApiError;
import standin.ApiServer.Call;

final class Shop {
    private final JsonObject state;
    private final JsonObject catalogue;

    private Shop(JsonObject state) {
        this.state = state;
        try (Reader reader = new InputStreamReader(
                Shop.class.getResourceAsStream("catalogue.json"), StandardCharsets.UTF_8)) {
            catalogue = JsonParser.parseReader(reader).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        // Orders prices the basket from the same catalogue.
        state.add("catalogue", catalogue);
    }

    static Shop register(ApiServer server) {
        Shop shop = new Shop(server.state);
        server.on("/system/dashboard", shop::dashboard);
        server.on("/shop/get_category", shop::category);
        server.on("/shop/search_products", shop::search);
        server.on("/shop/get_facets", shop::facets);
        server.on("/shop/search_products_autocomplete", shop::autocomplete);
        server.on("/shop/get_product", call -> shop.view(shop.product(call.data), call.account, true));
        server.on("/shop/attributes_for_product", shop::attributes);
        server.on("/promotion/promotion", shop::promotion);
        server.on("/user/get_favourite_products", shop::favourites);
        server.on("/user/add_product_to_favourites", call -> shop.favourite(call, true));
        server.on("/user/remove_product_from_favourites", call -> shop.favourite(call, false));
        server.on("/shop/inform_about_availability", shop::notifyAboutAvailability);
        return shop;
    }

    // ---- catalogue ----

    private JsonArray products() {
        return catalogue.getAsJsonArray("products");
    }

    JsonObject productById(int id) {
        for (JsonElement element : products())
            if (element.getAsJsonObject().get("id").getAsInt() == id)
                return element.getAsJsonObject();
        return null;
    }

    private JsonObject product(JsonObject data) throws ApiError {
        JsonObject product = data.has("item_id") ? productById(data.get("item_id").getAsInt()) : null;
        if (product == null)
            throw new ApiError(404, "Nie znaleziono produktu.");
        return product;
    }

    private JsonObject categoryById(int id) {
        for (JsonElement element : catalogue.getAsJsonArray("categories"))
            if (element.getAsJsonObject().get("category_id").getAsInt() == id)
                return element.getAsJsonObject();
        return null;
    }

    private JsonObject promotionById(int id) {
        for (JsonElement element : catalogue.getAsJsonArray("promotions"))
            if (element.getAsJsonObject().get("id").getAsInt() == id)
                return element.getAsJsonObject();
        return null;
    }

    /** The promotion a product takes part in (as an item, a base or a cross item), or null. */
    JsonObject promotionOf(int productId) {
        for (JsonElement element : catalogue.getAsJsonArray("promotions")) {
            JsonObject promotion = element.getAsJsonObject();
            for (String list : new String[]{"items", "base_items", "cross_items"})
                if (promotion.has(list) && ids(promotion, list).contains(productId))
                    return promotion;
        }
        return null;
    }

    static List<Integer> ids(JsonObject object, String key) {
        List<Integer> ids = new ArrayList<>();
        if (object.has(key))
            for (JsonElement element : object.getAsJsonArray(key))
                ids.add(element.getAsInt());
        return ids;
    }

    static boolean flag(JsonObject object, String key) {
        return object.has(key) && object.get(key).getAsBoolean();
    }

    static boolean available(JsonObject product) {
        return product.get("stock").getAsInt() > 0;
    }

    static float price(JsonObject product) {
        return product.get("price").getAsFloat();
    }

    static float round(double value) {
        return Math.round(value * 100) / 100f;
    }

    /** A category and every category below it. */
    private List<Integer> subtree(int categoryId) {
        List<Integer> ids = new ArrayList<>();
        ids.add(categoryId);
        for (int i = 0; i < ids.size(); i++)
            for (JsonElement element : catalogue.getAsJsonArray("categories"))
                if (element.getAsJsonObject().get("parent_id").getAsInt() == ids.get(i))
                    ids.add(element.getAsJsonObject().get("category_id").getAsInt());
        return ids;
    }

    private static List<Integer> favouriteIds(JsonObject account) {
        return account == null ? new ArrayList<>() : ids(account, "favourite_products");
    }

    /** The product as the app reads it; related products only in full, one level deep. */
    JsonObject view(JsonObject product, JsonObject account, boolean full) {
        int id = product.get("id").getAsInt();
        JsonObject view = new JsonObject();
        view.addProperty("id", String.valueOf(id));
        view.addProperty("name", product.get("name").getAsString());
        // The catalogue has no pictures; the app loads none for an empty address.
        view.addProperty("icon", "");
        view.addProperty("price", price(product));
        view.addProperty("producer", Accounts.text(product, "producer"));
        view.addProperty("type", Accounts.text(product, "type"));
        view.addProperty("available", available(product));
        for (String key : new String[]{"prescription", "refunded", "bestseller", "news", "recommend", "gift"})
            view.addProperty(key, flag(product, key));
        JsonObject promotion = promotionOf(id);
        view.addProperty("promotion", promotion != null);
        view.addProperty("short_date", false);
        view.addProperty("favorite", favouriteIds(account).contains(id));
        view.addProperty("replacements_count", ids(product, "replacements").size());
        view.add("refunds_list", product.has("refunds_list") ? product.get("refunds_list") : new JsonArray());
        view.add("short_date_items", new JsonArray());
        view.add("images", new JsonArray());
        view.add("description", product.has("description") ? product.get("description") : new JsonArray());
        JsonObject encyclopedia = product.has("encyclopedia") ? product.getAsJsonObject("encyclopedia").deepCopy() : new JsonObject();
        if (!encyclopedia.has("description"))
            encyclopedia.add("description", new JsonArray());
        view.add("encyclopedia", encyclopedia);
        JsonObject related = new JsonObject();
        for (String[] list : new String[][]{{"bought_together", "bought_together"}, {"replacements", "replacements"},
                {"similar", "similar"}, {"other_doses", "other_doses"}}) {
            JsonArray items = new JsonArray();
            if (full)
                for (int relatedId : ids(product, list[1]))
                    items.add(view(productById(relatedId), account, false));
            related.add(list[0], items);
        }
        view.add("related_items", related);
        JsonArray deliveryTypes = new JsonArray();
        for (JsonElement element : catalogue.getAsJsonArray("delivery_types")) {
            JsonObject type = element.getAsJsonObject();
            JsonObject productType = new JsonObject();
            productType.addProperty("id", type.get("id").getAsInt());
            productType.addProperty("name", type.get("name").getAsString());
            productType.addProperty("delivery_fee", String.format(Locale.US, "%.2f", type.get("fee").getAsFloat()));
            productType.addProperty("active", !flag(product, "prescription") || "PICKUP_PHARMACY".equals(type.get("group").getAsString()));
            productType.addProperty("visible", true);
            deliveryTypes.add(productType);
        }
        view.add("delivery_types", deliveryTypes);
        if (promotion != null)
            view.add("discount", discount(promotion, product));
        if (product.has("attributes"))
            view.add("attributes", attributes(product, new ArrayList<>()));
        return view;
    }

    private JsonObject discount(JsonObject promotion, JsonObject product) {
        String type = promotion.get("type").getAsString();
        JsonObject inner = new JsonObject();
        inner.addProperty("id", promotion.get("id").getAsInt());
        inner.addProperty("name", promotion.get("name").getAsString());
        if (type.equals("discount_per_quantity")) {
            float two = promotion.get("percent_for_two").getAsFloat(), three = promotion.get("percent_for_three").getAsFloat();
            inner.addProperty("percent_discount_for_two", two);
            inner.addProperty("percent_discount_for_three", three);
            inner.addProperty("price_for_two", round(price(product) * (100 - two) / 100));
            inner.addProperty("price_for_three", round(price(product) * (100 - three) / 100));
        }
        JsonObject discount = new JsonObject();
        discount.addProperty("type", type);
        discount.add(type, inner);
        return discount;
    }

    /** The attributes of a product with variants; a full choice names the variant and its price. */
    private JsonObject attributes(JsonObject product, List<Integer> selected) {
        JsonObject view = new JsonObject();
        view.addProperty("id", product.get("id").getAsString());
        view.addProperty("name", product.get("name").getAsString());
        float min = Float.MAX_VALUE, max = 0;
        JsonArray attributes = new JsonArray();
        for (JsonElement element : product.getAsJsonArray("attributes")) {
            JsonObject attribute = element.getAsJsonObject().deepCopy();
            JsonArray values = new JsonArray();
            for (JsonElement valueElement : attribute.getAsJsonArray("values")) {
                JsonObject value = valueElement.getAsJsonObject();
                JsonObject variant = productById(value.get("product_id").getAsInt());
                min = Math.min(min, price(variant));
                max = Math.max(max, price(variant));
                if (selected.contains(value.get("id").getAsInt())) {
                    view.addProperty("product_id", variant.get("id").getAsString());
                    view.addProperty("product_price", String.valueOf(price(variant)));
                }
                JsonObject valueView = new JsonObject();
                valueView.addProperty("id", value.get("id").getAsString());
                valueView.addProperty("name", value.get("name").getAsString());
                valueView.addProperty("value", value.get("name").getAsString());
                valueView.addProperty("available", available(variant) ? 1 : 0);
                values.add(valueView);
            }
            attribute.add("values", values);
            attributes.add(attribute);
        }
        view.addProperty("min_price", min);
        view.addProperty("max_price", max);
        view.add("attributes", attributes);
        return view;
    }

    private JsonElement attributes(Call call) throws ApiError {
        JsonObject product = product(call.data);
        if (!product.has("attributes"))
            throw new ApiError(400, "Ten produkt nie ma wariantów.");
        List<Integer> selected = ids(call.data, "selected_values");
        return attributes(product, selected);
    }

    // ---- home and categories ----

    private JsonElement dashboard(Call call) {
        JsonObject dashboard = catalogue.getAsJsonObject("dashboard");
        JsonArray placements = new JsonArray();
        for (JsonElement element : dashboard.getAsJsonArray("placements")) {
            JsonObject placement = element.getAsJsonObject().deepCopy();
            JsonArray products = new JsonArray();
            for (int id : ids(placement, "products"))
                products.add(view(productById(id), call.account, false));
            placement.add("products", products);
            placements.add(placement);
        }
        JsonObject data = new JsonObject();
        data.add("teasers", dashboard.get("teasers"));
        data.add("placements", placements);
        return data;
    }

    private JsonObject categoryView(JsonObject category) {
        int id = category.get("category_id").getAsInt();
        JsonObject view = category.deepCopy();
        if (!view.has("name_extended"))
            view.addProperty("name_extended", category.get("name").getAsString());
        boolean children = false;
        for (JsonElement element : catalogue.getAsJsonArray("categories"))
            children |= element.getAsJsonObject().get("parent_id").getAsInt() == id;
        view.addProperty("has_children", children);
        List<Integer> subtree = subtree(id);
        int count = 0;
        for (JsonElement element : products())
            for (int categoryId : ids(element.getAsJsonObject(), "categories"))
                if (subtree.contains(categoryId)) {
                    count++;
                    break;
                }
        view.addProperty("active_products", count);
        view.addProperty("url", "/kategoria/" + id);
        return view;
    }

    private JsonElement category(Call call) throws ApiError {
        int id = call.data.has("category_id") ? call.data.get("category_id").getAsInt() : 1;
        JsonObject category = categoryById(id);
        if (category == null)
            throw new ApiError(404, "Nie znaleziono kategorii.");
        JsonArray children = new JsonArray();
        for (JsonElement element : catalogue.getAsJsonArray("categories"))
            if (element.getAsJsonObject().get("parent_id").getAsInt() == id)
                children.add(categoryView(element.getAsJsonObject()));
        JsonObject data = new JsonObject();
        data.add("category", categoryView(category));
        data.add("children", children);
        return data;
    }

    // ---- search, facets and sorting ----

    /** The values of a filter of the request; empty when it has no such filter. */
    private static List<String> filter(JsonObject request, String key) {
        List<String> values = new ArrayList<>();
        if (request.has("filters"))
            for (JsonElement element : request.getAsJsonArray("filters")) {
                JsonObject filter = element.getAsJsonObject();
                if (key.equalsIgnoreCase(Accounts.text(filter, "filter_key")) && filter.has("filter_value"))
                    for (JsonElement value : filter.getAsJsonArray("filter_value"))
                        if (!value.getAsString().isEmpty())
                            values.add(value.getAsString());
            }
        return values;
    }

    /** Whether a product meets every filter of the request but the one named by skip. */
    private boolean matches(JsonObject product, JsonObject request, String skip) {
        if (product.has("variant_of"))
            return false;
        int id = product.get("id").getAsInt();
        String phrase = Accounts.text(request, "phrase").trim().toLowerCase(Locale.ROOT);
        if (!phrase.isEmpty() && !product.get("name").getAsString().toLowerCase(Locale.ROOT).contains(phrase))
            return false;
        for (String ean : filter(request, "ean"))
            if (!ean.equals(Accounts.text(product, "ean")))
                return false;
        for (String category : filter(request, "category_id"))
            if (!containsAny(subtree(Integer.parseInt(category)), ids(product, "categories")))
                return false;
        for (String link : filter(request, "promotion_link_id")) {
            JsonObject promotion = promotionOf(id);
            if (promotion == null || promotion.get("id").getAsInt() != Integer.parseInt(link))
                return false;
        }
        for (String from : filter(request, "price_from"))
            if (price(product) < Float.parseFloat(from))
                return false;
        for (String to : filter(request, "price_to"))
            if (price(product) > Float.parseFloat(to))
                return false;
        if (!"available".equals(skip) && !filter(request, "available").isEmpty() && !available(product))
            return false;
        if (!"promotion".equals(skip) && !filter(request, "promotion").isEmpty() && promotionOf(id) == null)
            return false;
        List<String> producers = filter(request, "producer");
        return "producer".equals(skip) || producers.isEmpty() || producers.contains(Accounts.text(product, "producer"));
    }

    private static boolean containsAny(List<Integer> a, List<Integer> b) {
        for (int value : b)
            if (a.contains(value))
                return true;
        return false;
    }

    private List<JsonObject> found(JsonObject request, String skip) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement element : products())
            if (matches(element.getAsJsonObject(), request, skip))
                found.add(element.getAsJsonObject());
        return found;
    }

    private JsonElement search(Call call) {
        List<JsonObject> found = found(call.data, null);
        List<String> sort = filter(call.data, "sort_by");
        if (!sort.isEmpty()) {
            Comparator<JsonObject> order = sort.get(0).startsWith("price")
                    ? Comparator.comparingDouble(Shop::price)
                    : Comparator.comparing(product -> product.get("name").getAsString().toLowerCase(Locale.ROOT));
            found.sort(sort.get(0).endsWith("desc") ? order.reversed() : order);
        }
        JsonObject options = call.data.has("options") ? call.data.getAsJsonObject("options") : new JsonObject();
        int offset = options.has("offset") ? options.get("offset").getAsInt() : 0;
        int limit = options.has("limit") ? options.get("limit").getAsInt() : 20;
        JsonArray page = new JsonArray();
        for (int i = offset; i < found.size() && i < offset + limit; i++)
            page.add(view(found.get(i), call.account, false));
        JsonObject info = new JsonObject();
        info.addProperty("count", found.size());
        info.addProperty("title", title(call.data));
        JsonObject data = new JsonObject();
        data.add("products", page);
        data.add("info", info);
        return data;
    }

    /** The listing's name: its category, its promotion or the phrase. */
    private String title(JsonObject request) {
        for (String category : filter(request, "category_id")) {
            JsonObject found = categoryById(Integer.parseInt(category));
            if (found != null)
                return found.get("name").getAsString();
        }
        for (String link : filter(request, "promotion_link_id")) {
            JsonObject found = promotionById(Integer.parseInt(link));
            if (found != null)
                return found.get("name").getAsString();
        }
        return Accounts.text(request, "phrase");
    }

    private JsonElement facets(Call call) {
        JsonArray oneCheckbox = new JsonArray();
        oneCheckbox.add(checkboxFacet(call.data, "available", "Dostępne od ręki", Shop::available));
        oneCheckbox.add(checkboxFacet(call.data, "promotion", "W promocji",
                product -> promotionOf(product.get("id").getAsInt()) != null));
        List<String> producers = new ArrayList<>();
        List<String> chosen = filter(call.data, "producer");
        List<JsonObject> found = found(call.data, "producer");
        for (JsonObject product : found)
            if (!producers.contains(Accounts.text(product, "producer")))
                producers.add(Accounts.text(product, "producer"));
        producers.sort(null);
        JsonArray properties = new JsonArray();
        for (String producer : producers) {
            int count = 0;
            for (JsonObject product : found)
                if (producer.equals(Accounts.text(product, "producer")))
                    count++;
            properties.add(property(producer, producer, count, chosen.contains(producer)));
        }
        JsonArray listBox = new JsonArray();
        listBox.add(facet("producer", "Producent", found(call.data, null).size(), properties));
        JsonObject range = new JsonObject();
        List<String> from = filter(call.data, "price_from"), to = filter(call.data, "price_to");
        range.addProperty("from", from.isEmpty() ? "" : from.get(0));
        range.addProperty("to", to.isEmpty() ? "" : to.get(0));
        JsonObject rangeInfo = new JsonObject();
        rangeInfo.add("requested_range", range);
        JsonObject priceRange = new JsonObject();
        priceRange.add("info", rangeInfo);
        JsonObject filters = new JsonObject();
        filters.add("one_checkbox", oneCheckbox);
        filters.add("list_box", listBox);
        filters.add("price_range", priceRange);
        JsonObject data = new JsonObject();
        data.add("filters", filters);
        return data;
    }

    private JsonObject checkboxFacet(JsonObject request, String key, String name, java.util.function.Predicate<JsonObject> test) {
        int count = 0;
        List<JsonObject> found = found(request, key);
        for (JsonObject product : found)
            if (test.test(product))
                count++;
        JsonArray properties = new JsonArray();
        properties.add(property("1", name, count, !filter(request, key).isEmpty()));
        return facet(key, name, found.size(), properties);
    }

    private static JsonObject facet(String key, String name, int count, JsonArray properties) {
        JsonObject info = new JsonObject();
        info.addProperty("filter_key", key);
        info.addProperty("display_name", name);
        info.addProperty("count", count);
        JsonObject facet = new JsonObject();
        facet.add("info", info);
        facet.add("properties", properties);
        return facet;
    }

    private static JsonObject property(String value, String name, int count, boolean selected) {
        JsonObject property = new JsonObject();
        property.addProperty("value", value);
        property.addProperty("name", name);
        property.addProperty("count", count);
        property.addProperty("selected", selected);
        return property;
    }

    private JsonElement autocomplete(Call call) {
        String phrase = Accounts.text(call.data, "phrase").trim().toLowerCase(Locale.ROOT);
        int limit = call.data.has("limit") ? call.data.get("limit").getAsInt() : 3;
        JsonArray products = new JsonArray();
        JsonArray suggestions = new JsonArray();
        for (JsonElement element : products()) {
            JsonObject product = element.getAsJsonObject();
            String name = product.get("name").getAsString();
            if (product.has("variant_of") || !name.toLowerCase(Locale.ROOT).contains(phrase))
                continue;
            if (products.size() < limit) {
                JsonObject item = new JsonObject();
                item.addProperty("id", product.get("id").getAsInt());
                item.addProperty("name", name);
                item.addProperty("price", String.format(Locale.US, "%.2f", price(product)));
                products.add(item);
            }
            // The words of the matching names that hold the phrase are offered as phrases.
            for (String word : name.toLowerCase(Locale.ROOT).split("[ ,]+"))
                if (word.contains(phrase) && suggestions.size() < limit
                        && !suggestions.contains(new com.google.gson.JsonPrimitive(word)))
                    suggestions.add(word);
        }
        JsonObject data = new JsonObject();
        data.add("products", products);
        data.add("suggestions", suggestions);
        return data;
    }

    // ---- promotions ----

    private JsonElement promotion(Call call) throws ApiError {
        JsonObject promotion = call.data.has("promotion_id") ? promotionById(call.data.get("promotion_id").getAsInt()) : null;
        if (promotion == null)
            throw new ApiError(404, "Ta promocja już się zakończyła.");
        JsonArray basket = Orders.items(state, call);
        String type = promotion.get("type").getAsString();
        JsonObject view = new JsonObject();
        for (String key : new String[]{"id", "name", "description", "type", "date_from", "date_to"})
            view.add(key, promotion.get(key));
        JsonObject details = new JsonObject();
        if (type.equals("discount_per_quantity")) {
            details.add("base_items", promotionProducts(promotion, "items", basket));
        } else {
            boolean fulfilled = false;
            for (int id : ids(promotion, "base_items"))
                fulfilled |= Orders.quantity(basket, id) > 0;
            details.addProperty("base_items_title", "Kup jeden z produktów");
            details.addProperty("cross_items_title", "a ten dostaniesz " + promotion.get("percent").getAsInt() + "% taniej");
            details.addProperty("base_items_message", fulfilled ? "Warunek promocji spełniony" : "Dodaj produkt do koszyka, aby otrzymać rabat");
            details.addProperty("base_products_conditions_fulfilled", fulfilled);
            details.addProperty("discount_granted", fulfilled);
            details.addProperty("cross_items_button_add_to_basket", true);
            details.add("base_items", promotionProducts(promotion, "base_items", basket));
            details.add("cross_items", promotionProducts(promotion, "cross_items", basket));
        }
        view.add(type, details);
        JsonObject data = new JsonObject();
        data.add("promotion", view);
        return data;
    }

    private JsonArray promotionProducts(JsonObject promotion, String list, JsonArray basket) {
        JsonArray items = new JsonArray();
        for (int id : ids(promotion, list)) {
            JsonObject product = productById(id);
            float price = price(product);
            JsonObject item = new JsonObject();
            item.addProperty("id", id);
            item.addProperty("name", product.get("name").getAsString());
            item.addProperty("available", available(product));
            item.addProperty("price_gross", String.format(Locale.US, "%.2f", price));
            int quantity = Orders.quantity(basket, id);
            item.addProperty("in_basket", quantity > 0);
            item.addProperty("in_basket_quantity", quantity);
            if (promotion.has("percent_for_two")) {
                float two = promotion.get("percent_for_two").getAsFloat(), three = promotion.get("percent_for_three").getAsFloat();
                item.addProperty("discount_for_two", (int) two + "%");
                item.addProperty("price_gross_for_two", String.format(Locale.US, "%.2f", price * (100 - two) / 100));
                item.addProperty("discount_for_three", (int) three + "%");
                item.addProperty("price_gross_for_three", String.format(Locale.US, "%.2f", price * (100 - three) / 100));
            } else if (list.equals("cross_items")) {
                item.addProperty("discounted", true);
                item.addProperty("discounted_price_gross",
                        String.format(Locale.US, "%.2f", price * (100 - promotion.get("percent").getAsFloat()) / 100));
            }
            items.add(item);
        }
        return items;
    }

    // ---- favourites and availability notices ----

    private static JsonArray list(JsonObject account, String key) {
        if (!account.has(key))
            account.add(key, new JsonArray());
        return account.getAsJsonArray(key);
    }

    private JsonElement favourites(Call call) throws ApiError {
        JsonObject account = ApiServer.signedIn(call);
        JsonArray products = new JsonArray();
        for (int id : favouriteIds(account))
            products.add(view(productById(id), account, false));
        JsonObject data = new JsonObject();
        data.add("favourite_product_list", products);
        return data;
    }

    private JsonElement favourite(Call call, boolean add) throws ApiError {
        JsonObject account = ApiServer.signedIn(call);
        JsonObject product = product(call.data);
        JsonArray favourites = list(account, "favourite_products");
        favourites.remove(product.get("id"));
        if (add)
            favourites.add(product.get("id"));
        return JsonNull.INSTANCE;
    }

    private JsonElement notifyAboutAvailability(Call call) throws ApiError {
        JsonObject account = ApiServer.signedIn(call);
        JsonObject product = product(call.data);
        if (available(product))
            throw new ApiError(400, "Ten produkt jest dostępny.");
        JsonArray notices = list(account, "availability_notices");
        if (!notices.contains(product.get("id")))
            notices.add(product.get("id"));
        return JsonNull.INSTANCE;
    }
}
