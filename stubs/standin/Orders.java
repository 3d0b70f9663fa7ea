// Stand-in for the shop's REST server (see ApiServer): the basket — kept per account, and for a
// guest under the basket id the app stores — with its totals, discounts, promotion code and
// delivery options, then the checkout (delivery method, availability, replacements, invoice data,
// placing the order), the order history, an order's status, confirming or cancelling it.
// Prices, promotions, delivery types and pickup points come from catalogue.json (see Shop).
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import standin.ApiServer.ApiError;
import standin.ApiServer.Call;

final class Orders {
    private final JsonObject state;
    private final Shop shop;

    private Orders(JsonObject state, Shop shop) {
        this.state = state;
        this.shop = shop;
    }

    static void register(ApiServer server, Shop shop) {
        Orders orders = new Orders(server.state, shop);
        server.on("/basket/basket", orders::basket);
        server.on("/basket/add_item", orders::addItem);
        server.on("/basket/update_item", call -> orders.changeItem(call, "quantity"));
        server.on("/basket/update_item_add_to_order", call -> orders.changeItem(call, "add_to_order"));
        server.on("/basket/delete_item", call -> orders.changeItem(call, null));
    }

    private JsonObject catalogue() {
        return state.getAsJsonObject("catalogue");
    }

    // ---- the basket ----

    private static JsonObject newBasket(String id) {
        JsonObject basket = new JsonObject();
        basket.addProperty("basket_id", id);
        basket.addProperty("next_hash", 1);
        basket.addProperty("discount_code", "");
        basket.add("items", new JsonArray());
        return basket;
    }

    private static JsonObject guestBaskets(JsonObject state) {
        if (!state.has("baskets"))
            state.add("baskets", new JsonObject());
        return state.getAsJsonObject("baskets");
    }

    /**
     * The caller's basket: the account's (a guest basket the app still names joins it at the
     * first call after logging in), else the guest basket of the sent id; a new one when none.
     */
    static JsonObject basketOf(JsonObject state, Call call) {
        String id = Accounts.text(call.data, "basket_id");
        JsonObject guests = guestBaskets(state);
        if (call.account != null) {
            if (!call.account.has("basket"))
                call.account.add("basket", guests.has(id) ? guests.remove(id).getAsJsonObject()
                        : newBasket("k" + Accounts.text(call.account, "user_id")));
            return call.account.getAsJsonObject("basket");
        }
        if (!guests.has(id)) {
            id = "g" + (guests.size() + 1);
            guests.add(id, newBasket(id));
        }
        return guests.getAsJsonObject(id);
    }

    /** The caller's basket items, for the promotion screen. */
    static JsonArray items(JsonObject state, Call call) {
        return basketOf(state, call).getAsJsonArray("items");
    }

    static int quantity(JsonArray items, int productId) {
        int quantity = 0;
        for (JsonElement element : items)
            if (element.getAsJsonObject().get("item_id").getAsInt() == productId)
                quantity += element.getAsJsonObject().get("quantity").getAsInt();
        return quantity;
    }

    private JsonObject item(JsonObject basket, String hash) throws ApiError {
        for (JsonElement element : basket.getAsJsonArray("items"))
            if (element.getAsJsonObject().get("hash").getAsString().equals(hash))
                return element.getAsJsonObject();
        throw new ApiError(404, "Tego produktu nie ma już w koszyku.");
    }

    private JsonElement basket(Call call) {
        JsonObject basket = basketOf(state, call);
        if (call.data.has("discount_code"))
            basket.addProperty("discount_code", Accounts.text(call.data, "discount_code").trim());
        return priced(basket);
    }

    private JsonElement addItem(Call call) throws ApiError {
        JsonObject product = shop.productById(call.data.has("item_id") ? call.data.get("item_id").getAsInt() : 0);
        if (product == null)
            throw new ApiError(404, "Nie znaleziono produktu.");
        if (!Shop.available(product))
            throw new ApiError(1005, "Ten produkt jest chwilowo niedostępny.");
        int quantity = call.data.has("quantity") ? Math.max(1, call.data.get("quantity").getAsInt()) : 1;
        String refund = Accounts.text(call.data, "refund_type");
        if (Shop.flag(product, "refunded") && refund.isEmpty())
            throw new ApiError(400, "Wybierz poziom refundacji.");
        JsonObject basket = basketOf(state, call);
        JsonObject same = null;
        for (JsonElement element : basket.getAsJsonArray("items")) {
            JsonObject item = element.getAsJsonObject();
            if (item.get("item_id").getAsInt() == product.get("id").getAsInt() && Accounts.text(item, "refund_type").equals(refund))
                same = item;
        }
        if (same != null) {
            same.addProperty("quantity", same.get("quantity").getAsInt() + quantity);
        } else {
            int hash = basket.get("next_hash").getAsInt();
            basket.addProperty("next_hash", hash + 1);
            JsonObject item = new JsonObject();
            item.addProperty("hash", basket.get("basket_id").getAsString() + "-" + hash);
            item.addProperty("item_id", product.get("id").getAsInt());
            item.addProperty("quantity", quantity);
            item.addProperty("refund_type", refund);
            item.addProperty("add_to_order", true);
            basket.getAsJsonArray("items").add(item);
        }
        return priced(basket);
    }

    /** Sets the item's count or add_to_order flag, or removes it when field is null. */
    private JsonElement changeItem(Call call, String field) throws ApiError {
        JsonObject basket = basketOf(state, call);
        JsonObject item = item(basket, Accounts.text(call.data, "item_hash"));
        if (field == null) {
            basket.getAsJsonArray("items").remove(item);
        } else if (field.equals("quantity")) {
            int quantity = call.data.has("quantity") ? call.data.get("quantity").getAsInt() : 0;
            if (quantity < 1)
                throw new ApiError(400, "Liczba sztuk musi być większa od zera.");
            item.addProperty("quantity", quantity);
        } else {
            item.addProperty("add_to_order", call.data.has("add_to_order") && call.data.get("add_to_order").getAsBoolean());
        }
        return priced(basket);
    }

    private JsonObject discountCode(String code) {
        for (JsonElement element : catalogue().getAsJsonArray("discount_codes"))
            if (element.getAsJsonObject().get("code").getAsString().equalsIgnoreCase(code))
                return element.getAsJsonObject();
        return null;
    }

    private static String money(float value) {
        return String.format(Locale.US, "%.2f", value);
    }

    /** The unit price before discounts: the chosen refund level's price or the shop price. */
    private static float unitPrice(JsonObject product, String refund) {
        if (product.has("refunds_list"))
            for (JsonElement element : product.getAsJsonArray("refunds_list"))
                if (element.getAsJsonObject().get("refund_type").getAsString().equals(refund))
                    return element.getAsJsonObject().get("price").getAsFloat();
        return Shop.price(product);
    }

    /**
     * The basket as the app reads it: the items grouped by promotion, each priced with its
     * promotion (2 or 3 pieces of a per-quantity one; a cross item while a base item is in the
     * basket) and the promotion code, then the summary and the delivery groups.
     */
    JsonObject priced(JsonObject basket) {
        JsonArray stored = basket.getAsJsonArray("items");
        JsonObject code = discountCode(basket.get("discount_code").getAsString());
        float codePercent = code == null ? 0 : code.get("percent").getAsFloat();
        List<JsonObject> items = new ArrayList<>();
        float total = 0, before = 0;
        int count = 0;
        for (JsonElement element : stored) {
            JsonObject entry = element.getAsJsonObject();
            JsonObject product = shop.productById(entry.get("item_id").getAsInt());
            int quantity = entry.get("quantity").getAsInt();
            String refund = Accounts.text(entry, "refund_type");
            float unit = unitPrice(product, refund);
            JsonObject promotion = shop.promotionOf(product.get("id").getAsInt());
            float percent = 0;
            if (promotion != null && promotion.has("percent_for_two") && quantity >= 2)
                percent = promotion.get(quantity >= 3 ? "percent_for_three" : "percent_for_two").getAsFloat();
            else if (promotion != null && Shop.ids(promotion, "cross_items").contains(product.get("id").getAsInt())) {
                for (int base : Shop.ids(promotion, "base_items"))
                    if (quantity(stored, base) > 0)
                        percent = promotion.get("percent").getAsFloat();
            }
            float promoted = Shop.round(unit * (100 - percent) / 100);
            float itemBefore = Shop.round(promoted * quantity);
            float itemDiscount = Shop.round(itemBefore * codePercent / 100);
            JsonObject item = new JsonObject();
            item.addProperty("item_id", product.get("id").getAsInt());
            item.addProperty("name", product.get("name").getAsString());
            item.addProperty("info", Accounts.text(product, "producer"));
            item.addProperty("type", percent > 0 ? "standard_discounted" : "standard");
            item.addProperty("code", code != null);
            item.addProperty("quantity", quantity);
            item.addProperty("max_stock_in_warehouse", product.get("stock").getAsInt());
            item.addProperty("stock_available", quantity <= product.get("stock").getAsInt());
            item.addProperty("replacements_count", Shop.ids(product, "replacements").size());
            item.addProperty("similar_count", Shop.ids(product, "similar").size());
            item.addProperty("price_gross", money(promoted));
            item.addProperty("price_gross_before_discount", money(unit));
            item.addProperty("total_price_gross", Shop.round(itemBefore - itemDiscount));
            item.addProperty("total_discount_value", itemDiscount);
            item.addProperty("add_to_order", entry.get("add_to_order").getAsBoolean());
            item.addProperty("hash", entry.get("hash").getAsString());
            item.addProperty("refund_type", refund);
            item.addProperty("refunded", !refund.isEmpty());
            item.addProperty("payment", refund.isEmpty() ? "" : "Refundacja: " + refund);
            if (promotion != null) {
                item.addProperty("discount_id", promotion.get("id").getAsInt());
                item.addProperty("discount_type", promotion.get("type").getAsString());
                item.addProperty("discount_key", promotion.get("type").getAsString() + "_" + promotion.get("id").getAsInt());
                item.addProperty("discount_name", promotion.get("name").getAsString());
                item.addProperty("discount_prefix", "Promocja");
            }
            items.add(item);
            total += itemBefore - itemDiscount;
            before += itemBefore;
            count += quantity;
        }
        // Rows of one promotion follow each other under their header.
        items.sort(java.util.Comparator.comparing(item -> Accounts.text(item, "discount_key")));
        JsonArray itemArray = new JsonArray();
        items.forEach(itemArray::add);
        total = Shop.round(total);
        JsonObject summary = new JsonObject();
        summary.addProperty("total", total);
        summary.addProperty("total_before_discount", Shop.round(before));
        summary.addProperty("total_discount", Shop.round(before - total));
        summary.addProperty("items_count", String.valueOf(count));
        summary.addProperty("minimum_order_value", catalogue().get("minimum_order_value").getAsFloat());
        summary.addProperty("discount_code", code == null ? "" : code.get("code").getAsString());
        summary.addProperty("delivery_fee", 0);
        JsonObject discount = new JsonObject();
        String sent = basket.get("discount_code").getAsString();
        discount.addProperty("active", code != null);
        discount.addProperty("code", sent);
        if (code != null) {
            discount.addProperty("name", code.get("name").getAsString());
            discount.addProperty("description", code.get("description").getAsString());
        } else if (!sent.isEmpty()) {
            discount.addProperty("message", "Kod " + sent + " jest nieprawidłowy lub wygasł.");
        }
        JsonObject data = new JsonObject();
        data.addProperty("basket_id", basket.get("basket_id").getAsString());
        data.add("items", itemArray);
        data.add("summary", summary);
        data.add("discount", discount);
        data.add("delivery", deliveryGroups(itemArray, total));
        data.add("messages", new JsonArray());
        return data;
    }

    /** Prescription drugs can only be collected in a pharmacy: they block the other groups. */
    private JsonArray deliveryGroups(JsonArray items, float total) {
        JsonArray groups = new JsonArray();
        for (JsonElement element : catalogue().getAsJsonArray("delivery_types")) {
            JsonObject type = element.getAsJsonObject();
            boolean pharmacy = "PICKUP_PHARMACY".equals(type.get("group").getAsString());
            JsonArray blocking = new JsonArray();
            if (!pharmacy)
                for (JsonElement item : items)
                    if (item.getAsJsonObject().get("refunded").getAsBoolean()
                            || Shop.flag(shop.productById(item.getAsJsonObject().get("item_id").getAsInt()), "prescription"))
                        blocking.add(item);
            float fee = total >= type.get("free_from").getAsFloat() ? 0 : type.get("fee").getAsFloat();
            JsonObject deliveryType = new JsonObject();
            deliveryType.addProperty("id", type.get("id").getAsInt());
            deliveryType.addProperty("type", type.get("type").getAsString());
            deliveryType.addProperty("group", type.get("group").getAsString());
            deliveryType.addProperty("name", type.get("name").getAsString());
            deliveryType.addProperty("full_name", type.get("name").getAsString());
            deliveryType.addProperty("info", fee == 0 ? "Bezpłatnie" : "Bezpłatnie od " + money(type.get("free_from").getAsFloat()) + " zł");
            deliveryType.addProperty("delivery_fee", fee);
            deliveryType.addProperty("delivery_fee_to_value", type.get("free_from").getAsFloat());
            deliveryType.addProperty("available", blocking.size() == 0);
            deliveryType.add("blocking_items", blocking);
            deliveryType.addProperty("blocking_message", blocking.size() == 0 ? "" : "Leki na receptę odbierzesz tylko w aptece.");
            deliveryType.addProperty("show_invoice_form", true);
            deliveryType.addProperty("show_personal_data_form", true);
            JsonArray types = new JsonArray();
            types.add(deliveryType);
            JsonObject group = new JsonObject();
            group.addProperty("group", type.get("group").getAsString());
            group.addProperty("name", type.get("name").getAsString());
            group.addProperty("available", blocking.size() == 0);
            group.addProperty("availableAll", blocking.size() == 0);
            group.addProperty("min_delivery_fee", fee);
            group.addProperty("min_delivery_fee_to_value", type.get("free_from").getAsFloat());
            group.add("types", types);
            groups.add(group);
        }
        return groups;
    }
}
