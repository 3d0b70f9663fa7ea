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
        server.on("/basket/change_delivery_type", orders::changeDeliveryType);
        server.on("/basket/get_pickup_points", call -> orders.pickupPoints());
        server.on("/basket/basket_check_availability", call -> orders.checkAvailability(call, false));
        server.on("/basket/place_order", call -> orders.checkAvailability(call, true));
        server.on("/basket/get_replacements", orders::replacements);
        server.on("/basket/invoice_data", call -> orders.invoiceData(ApiServer.signedIn(call)));
        server.on("/user/get_order_list", orders::orderList);
        server.on("/user/get_order", call -> orders.orderView(orders.order(call)));
        server.on("/user/confirm_order", call -> orders.setStatus(call, 90, 70, 75));
        server.on("/user/cancel_order", call -> orders.setStatus(call, 99, 10, 20, 70, 75));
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

    // ---- checkout ----

    private JsonObject deliveryType(String key, String value) throws ApiError {
        for (JsonElement element : catalogue().getAsJsonArray("delivery_types"))
            if (element.getAsJsonObject().get(key).getAsString().equals(value))
                return element.getAsJsonObject();
        throw new ApiError(400, "Wybierz sposób dostawy.");
    }

    private static JsonArray list(JsonObject account, String key) {
        if (!account.has(key))
            account.add(key, new JsonArray());
        return account.getAsJsonArray(key);
    }

    private JsonObject receiptPoint(int id) {
        for (JsonElement element : state.getAsJsonArray("receipt_points"))
            if (element.getAsJsonObject().get("id").getAsInt() == id)
                return element.getAsJsonObject();
        return null;
    }

    private JsonObject pickupPoint(String id) {
        for (JsonElement element : catalogue().getAsJsonArray("pickup_points"))
            if (element.getAsJsonObject().get("id").getAsString().equals(id))
                return element.getAsJsonObject();
        return null;
    }

    /** The basket summary with the fee of the delivery type. */
    private JsonObject summary(JsonObject priced, JsonObject type) {
        JsonObject summary = priced.getAsJsonObject("summary");
        float total = summary.get("total").getAsFloat();
        float fee = type == null || total >= type.get("free_from").getAsFloat() ? 0 : type.get("fee").getAsFloat();
        summary.addProperty("delivery_fee", fee);
        summary.addProperty("total", Shop.round(total + fee));
        return summary;
    }

    /**
     * The chosen delivery: the client's favourite and last used pharmacies, PL delivery addresses
     * or last used pickup points (the first points of the list before any was used).
     */
    private JsonElement changeDeliveryType(Call call) throws ApiError {
        JsonObject account = ApiServer.signedIn(call);
        JsonObject type = deliveryType("type", Accounts.text(call.data, "delivery_type"));
        JsonObject basket = basketOf(state, call);
        basket.addProperty("delivery_type_id", type.get("id").getAsInt());
        JsonObject priced = priced(basket);
        JsonArray pharmacies = new JsonArray();
        for (JsonElement id : list(account, "favourite_receipt_points")) {
            JsonObject point = receiptPoint(id.isJsonObject() ? id.getAsJsonObject().get("id").getAsInt() : id.getAsInt());
            if (point != null && !pharmacies.contains(point))
                pharmacies.add(point);
        }
        JsonObject last = account.has("last_receipt_point") ? receiptPoint(account.get("last_receipt_point").getAsInt()) : null;
        if (last != null && !pharmacies.contains(last))
            pharmacies.add(last);
        JsonArray addresses = new JsonArray();
        for (JsonElement element : list(account, "delivery_addresses"))
            if (Accounts.text(element.getAsJsonObject(), "country_code").isEmpty()
                    || "PL".equals(Accounts.text(element.getAsJsonObject(), "country_code")))
                addresses.add(element);
        JsonArray points = new JsonArray();
        for (JsonElement id : list(account, "last_pickup_points"))
            points.add(pickupPoint(id.getAsString()));
        if (points.size() == 0)
            points = catalogue().getAsJsonArray("pickup_points");
        JsonObject typeData = new JsonObject();
        typeData.add("user_favourites_receipt_points", pharmacies);
        typeData.add("user_delivery_addresses", addresses);
        typeData.add("user_last_pickup_points", points);
        JsonArray types = new JsonArray();
        for (JsonElement group : priced.getAsJsonArray("delivery"))
            if (group.getAsJsonObject().get("group").getAsString().equals(type.get("group").getAsString()))
                types = group.getAsJsonObject().getAsJsonArray("types");
        JsonObject data = new JsonObject();
        data.addProperty("delivery_type", type.get("type").getAsString());
        data.add("delivery_types", types);
        data.add("delivery_type_data", typeData);
        data.add("basket_summary", summary(priced, type));
        return data;
    }

    private JsonElement pickupPoints() {
        JsonObject data = new JsonObject();
        data.add("pickup_point_list", catalogue().getAsJsonArray("pickup_points"));
        return data;
    }

    /**
     * Checks the basket for the chosen delivery; with place set, refuses what cannot be ordered,
     * checks the buyer's and invoice data and turns the basket into an order.
     */
    private JsonElement checkAvailability(Call call, boolean place) throws ApiError {
        JsonObject account = ApiServer.signedIn(call);
        JsonObject order = call.data.has("data") ? call.data.getAsJsonObject("data") : new JsonObject();
        JsonObject type = deliveryType("id", Accounts.text(order, "delivery_type_id"));
        String group = type.get("group").getAsString();
        JsonObject delivery = order.has("delivery") ? order.getAsJsonObject("delivery") : new JsonObject();
        JsonObject point = null;
        if (group.equals("PICKUP_PHARMACY")) {
            point = receiptPoint(order.has("receipt_point_id") ? order.get("receipt_point_id").getAsInt() : 0);
            if (point == null)
                throw new ApiError(400, "Wybierz aptekę odbioru.");
        } else if (group.equals("PICKUP_POINT")) {
            point = pickupPoint(Accounts.text(order, "parcel_shop_id"));
            if (point == null)
                throw new ApiError(400, "Wybierz punkt odbioru.");
        } else if (Accounts.text(delivery, "street").isEmpty() || Accounts.text(delivery, "city").isEmpty()
                || !Accounts.text(delivery, "zip_code").matches("\\d{2}-?\\d{3}")) {
            throw new ApiError(400, "Podaj pełny adres dostawy.");
        }
        JsonObject basket = basketOf(state, call);
        if (order.has("discount_code"))
            basket.addProperty("discount_code", Accounts.text(order, "discount_code"));
        JsonObject priced = priced(basket);
        JsonArray items = new JsonArray();
        boolean canBuy = true;
        for (JsonElement element : priced.getAsJsonArray("items")) {
            JsonObject item = element.getAsJsonObject();
            boolean blocked = !group.equals("PICKUP_PHARMACY") && item.get("refunded").getAsBoolean();
            if (blocked)
                item.addProperty("stock_available", false);
            if (item.get("add_to_order").getAsBoolean()) {
                canBuy &= item.get("stock_available").getAsBoolean();
                items.add(item);
            }
        }
        JsonObject summary = summary(priced, type);
        JsonArray messages = new JsonArray();
        if (!canBuy) {
            JsonObject warning = new JsonObject();
            warning.addProperty("type", "warning");
            warning.addProperty("message", "Części produktów nie ma w potrzebnej ilości. Usuń je lub zamień na dostępne.");
            messages.add(warning);
        }
        if (place)
            return placeOrder(account, basket, order, type, point, items, summary, canBuy);
        JsonObject data = new JsonObject();
        data.addProperty("can_buy", canBuy && items.size() > 0);
        data.addProperty("stock_check_success", true);
        data.addProperty("basket_warehouse_realization_mode", group.equals("PICKUP_PHARMACY") ? "pharmacy" : "warehouse");
        data.addProperty("receipt_point_id", point == null ? "" : Accounts.text(point, "id"));
        data.add("summary", summary);
        data.add("items", items);
        data.add("messages", messages);
        return data;
    }

    private static ApiError invalid(String field, String description) {
        return new ApiError(400, description, field);
    }

    /** The PESEL checksum: weights 1,3,7,9 over the first ten digits. */
    private static boolean validPesel(String pesel) {
        if (!pesel.matches("\\d{11}"))
            return false;
        int[] weights = {1, 3, 7, 9, 1, 3, 7, 9, 1, 3};
        int sum = 0;
        for (int i = 0; i < 10; i++)
            sum += weights[i] * (pesel.charAt(i) - '0');
        return (10 - sum % 10) % 10 == pesel.charAt(10) - '0';
    }

    private JsonElement placeOrder(JsonObject account, JsonObject basket, JsonObject request, JsonObject type, JsonObject point,
                                   JsonArray items, JsonObject summary, boolean canBuy) throws ApiError {
        if (items.size() == 0)
            throw new ApiError(400, "Koszyk jest pusty.");
        if (!canBuy)
            throw new ApiError(1005, "Części produktów nie ma w potrzebnej ilości.");
        float minimum = catalogue().get("minimum_order_value").getAsFloat();
        if (summary.get("total").getAsFloat() - summary.get("delivery_fee").getAsFloat() < minimum)
            throw new ApiError(400, "Minimalna wartość zamówienia to " + money(minimum) + " zł.");
        JsonObject delivery = request.has("delivery") ? request.getAsJsonObject("delivery") : new JsonObject();
        if (Accounts.text(delivery, "first_name").isEmpty())
            throw invalid("first_name", "Podaj imię odbiorcy.");
        if (Accounts.text(delivery, "last_name").isEmpty())
            throw invalid("last_name", "Podaj nazwisko odbiorcy.");
        if (!Accounts.text(delivery, "phone_number").replaceAll("\\D", "").matches("(48)?\\d{9}"))
            throw invalid("phone_number", "Podaj poprawny numer telefonu.");
        JsonObject invoice = request.has("invoice") && request.get("invoice").isJsonObject() ? request.getAsJsonObject("invoice") : null;
        if (invoice != null) {
            String kind = Accounts.text(invoice, "invoice_type");
            if (!Accounts.text(invoice, "zip_code").matches("\\d{2}-?\\d{3}"))
                throw invalid("zip_code", "Niepoprawny kod pocztowy.");
            if (!kind.equals("P") && !Accounts.text(invoice, "nip").matches("\\d{10}"))
                throw invalid("nip", "Niepoprawny NIP.");
            if (!Accounts.text(invoice, "pesel").isEmpty() && !validPesel(Accounts.text(invoice, "pesel")))
                throw invalid("pesel", "Niepoprawny numer PESEL.");
            JsonObject saved = invoice.deepCopy();
            saved.addProperty("is_invoice", true);
            JsonObject invoices = account.has("invoice_data") ? account.getAsJsonObject("invoice_data") : new JsonObject();
            invoices.add(kind, saved);
            account.add("invoice_data", invoices);
        }
        if (!state.has("next_order_id"))
            state.addProperty("next_order_id", 5001);
        int id = state.get("next_order_id").getAsInt();
        state.addProperty("next_order_id", id + 1);
        String group = type.get("group").getAsString();
        boolean online = !group.equals("PICKUP_PHARMACY");
        JsonObject order = new JsonObject();
        order.addProperty("order_id", id);
        order.addProperty("order_number", "DOZ/" + id);
        order.addProperty("date", java.time.LocalDate.now().toString());
        order.addProperty("status_id", online ? 10 : 70);
        order.addProperty("delivery_type_id", type.get("id").getAsInt());
        order.addProperty("delivery_type_name", type.get("name").getAsString());
        order.add("delivery", delivery);
        order.add("summary", summary);
        order.add("items", items);
        if (invoice != null)
            order.add("invoice", invoice);
        if (group.equals("PICKUP_PHARMACY")) {
            order.addProperty("pharmacy_id", point.get("id").getAsInt());
            account.addProperty("last_receipt_point", point.get("id").getAsInt());
        } else if (group.equals("PICKUP_POINT")) {
            JsonArray last = list(account, "last_pickup_points");
            last.remove(point.get("id"));
            JsonArray reordered = new JsonArray();
            reordered.add(point.get("id"));
            reordered.addAll(last);
            account.add("last_pickup_points", reordered);
        }
        list(account, "orders").add(order);
        for (JsonElement element : items) {
            JsonObject product = shop.productById(element.getAsJsonObject().get("item_id").getAsInt());
            product.addProperty("stock", product.get("stock").getAsInt() - element.getAsJsonObject().get("quantity").getAsInt());
        }
        basket.add("items", new JsonArray());
        basket.addProperty("discount_code", "");
        JsonObject data = new JsonObject();
        data.addProperty("order_id", id);
        return data;
    }

    /** The replacements and similar products of a basket item, priced for its quantity. */
    private JsonElement replacements(Call call) throws ApiError {
        ApiServer.signedIn(call);
        JsonObject product = shop.productById(call.data.has("shop_item_id") ? call.data.get("shop_item_id").getAsInt() : 0);
        if (product == null)
            throw new ApiError(404, "Nie znaleziono produktu.");
        int quantity = call.data.has("quantity") ? Math.max(1, call.data.get("quantity").getAsInt()) : 1;
        JsonObject data = new JsonObject();
        for (String[] list : new String[][]{{"replacements", "replacements"}, {"similar", "similars"}}) {
            JsonArray items = new JsonArray();
            for (int id : Shop.ids(product, list[0])) {
                JsonObject other = shop.productById(id);
                if (!Shop.available(other))
                    continue;
                JsonObject item = new JsonObject();
                item.addProperty("item_id", id);
                item.addProperty("name", other.get("name").getAsString());
                item.addProperty("info", Accounts.text(other, "producer"));
                item.addProperty("type", "standard");
                item.addProperty("code", false);
                item.addProperty("refunded", false);
                item.addProperty("quantity", quantity);
                item.addProperty("max_stock_in_warehouse", other.get("stock").getAsInt());
                item.addProperty("stock_available", quantity <= other.get("stock").getAsInt());
                item.addProperty("price_gross", money(Shop.price(other)));
                item.addProperty("total_price_gross", Shop.round(Shop.price(other) * quantity));
                items.add(item);
            }
            data.add(list[1], items);
        }
        return data;
    }

    /** The invoice kinds and the data the client last used for each. */
    private JsonElement invoiceData(JsonObject account) {
        JsonObject types = new JsonObject();
        types.addProperty("P", "Osoba prywatna");
        types.addProperty("S", "Jednoosobowa działalność gospodarcza");
        types.addProperty("C", "Firma");
        JsonObject saved = account.has("invoice_data") ? account.getAsJsonObject("invoice_data") : new JsonObject();
        JsonObject personal = new JsonObject();
        for (String kind : new String[]{"P", "S", "C"}) {
            JsonArray list = new JsonArray();
            if (saved.has(kind)) {
                list.add(saved.get(kind));
            } else if (kind.equals("P")) {
                JsonObject person = new JsonObject();
                person.addProperty("first_name", Accounts.text(account, "first_name"));
                person.addProperty("last_name", Accounts.text(account, "last_name"));
                person.addProperty("invoice_type", "P");
                person.addProperty("is_invoice", false);
                list.add(person);
            }
            personal.add(kind, list);
        }
        JsonObject data = new JsonObject();
        data.add("invoice_type", types);
        data.add("personal_data", personal);
        return data;
    }

    // ---- orders ----

    private static final String[][] STATUSES = {{"10", "Oczekuje na płatność"}, {"20", "Oczekuje na potwierdzenie płatności"},
            {"70", "Oczekuje na potwierdzenie"}, {"75", "Braki w asortymencie"}, {"90", "W realizacji"},
            {"99", "Anulowane"}, {"100", "Zrealizowane"}};

    private static String statusName(int id) {
        for (String[] status : STATUSES)
            if (Integer.parseInt(status[0]) == id)
                return status[1];
        return "";
    }

    private JsonObject order(Call call) throws ApiError {
        JsonObject account = ApiServer.signedIn(call);
        int id = call.data.has("order_id") ? call.data.get("order_id").getAsInt() : 0;
        for (JsonElement element : list(account, "orders"))
            if (element.getAsJsonObject().get("order_id").getAsInt() == id)
                return element.getAsJsonObject();
        throw new ApiError(404, "Nie znaleziono zamówienia.");
    }

    private JsonElement setStatus(Call call, int status, int... from) throws ApiError {
        JsonObject order = order(call);
        int current = order.get("status_id").getAsInt();
        for (int allowed : from)
            if (current == allowed) {
                order.addProperty("status_id", status);
                return JsonNull.INSTANCE;
            }
        throw new ApiError(400, "Zamówienia w stanie „" + statusName(current) + "” nie można zmienić.");
    }

    private static String paymentLink(JsonObject order, String page) {
        return "https://www.pharmacy-shop.example/" + page + "/" + order.get("order_id").getAsInt();
    }

    private JsonObject historyView(JsonObject order) {
        int status = order.get("status_id").getAsInt();
        JsonObject view = new JsonObject();
        view.addProperty("order_id", order.get("order_id").getAsInt());
        view.addProperty("order_number", order.get("order_number").getAsString());
        view.addProperty("number", order.get("order_number").getAsString());
        view.addProperty("date", order.get("date").getAsString());
        view.addProperty("delivery_type_description", order.get("delivery_type_name").getAsString());
        view.addProperty("status", statusName(status));
        view.addProperty("status_id", status);
        view.addProperty("deficiency_flag", false);
        view.addProperty("items_count", String.valueOf(order.getAsJsonArray("items").size()));
        view.addProperty("value", money(order.getAsJsonObject("summary").get("total").getAsFloat()));
        view.addProperty("pharmacy_id", order.has("pharmacy_id") ? order.get("pharmacy_id").getAsInt() : 0);
        view.addProperty("login_hash_link", paymentLink(order, "logowanie"));
        view.addProperty("payment_link", paymentLink(order, "platnosc"));
        view.addProperty("thank_you_page_link", paymentLink(order, "dziekujemy"));
        return view;
    }

    /** Orders in progress apart from the finished ones, newest first; the finished ones paged. */
    private JsonElement orderList(Call call) throws ApiError {
        JsonObject account = ApiServer.signedIn(call);
        int offset = call.data.has("offset") ? call.data.get("offset").getAsInt() : 0;
        int limit = call.data.has("limit") ? call.data.get("limit").getAsInt() : 100;
        JsonArray current = new JsonArray(), finished = new JsonArray();
        JsonArray orders = list(account, "orders");
        for (int i = orders.size() - 1; i >= 0; i--) {
            JsonObject order = orders.get(i).getAsJsonObject();
            (order.get("status_id").getAsInt() >= 99 ? finished : current).add(historyView(order));
        }
        JsonArray page = new JsonArray();
        for (int i = offset; i < finished.size() && page.size() < limit; i++)
            page.add(finished.get(i));
        JsonObject data = new JsonObject();
        data.add("orders", current);
        data.add("orders_history", page);
        data.addProperty("orders_history_count", finished.size());
        return data;
    }

    private JsonElement orderView(JsonObject order) {
        int status = order.get("status_id").getAsInt();
        JsonObject view = historyView(order);
        view.addProperty("order_id", String.valueOf(order.get("order_id").getAsInt()));
        view.addProperty("pharmacy_id", view.get("pharmacy_id").getAsString());
        JsonObject delivery = order.getAsJsonObject("delivery");
        for (String key : new String[]{"first_name", "last_name", "building_number"})
            view.addProperty(key, Accounts.text(delivery, key));
        view.addProperty("phone", Accounts.text(delivery, "phone_number"));
        String address = Accounts.text(delivery, "display_address");
        view.addProperty("delivery_address", (Accounts.text(delivery, "display_name") + (address.isEmpty() ? "" : ", " + address)).trim());
        view.addProperty("date_add", order.get("date").getAsString());
        view.addProperty("delivery_type_id", order.get("delivery_type_id").getAsInt());
        view.addProperty("delivery_type_name", order.get("delivery_type_name").getAsString());
        boolean online = order.get("delivery_type_id").getAsInt() != 1;
        view.addProperty("payment_type_name", online ? "Płatność online" : "Płatność przy odbiorze");
        view.addProperty("show_payment_option", status == 10 || status == 20);
        view.addProperty("price_total", money(order.getAsJsonObject("summary").get("total").getAsFloat()));
        view.addProperty("message", status == 70 ? "Potwierdź zamówienie, aby apteka zaczęła je kompletować." : "");
        JsonArray items = new JsonArray();
        int quantity = 0;
        for (JsonElement element : order.getAsJsonArray("items")) {
            JsonObject item = element.getAsJsonObject();
            JsonObject view2 = new JsonObject();
            view2.addProperty("shop_item_id", String.valueOf(item.get("item_id").getAsInt()));
            view2.addProperty("name", item.get("name").getAsString());
            view2.addProperty("quantity", String.valueOf(item.get("quantity").getAsInt()));
            view2.addProperty("quantity_realized", String.valueOf(item.get("quantity").getAsInt()));
            view2.addProperty("price_gross", item.get("price_gross").getAsString());
            view2.addProperty("price_total", money(item.get("total_price_gross").getAsFloat()));
            view2.addProperty("image", "");
            view2.addProperty("virtual", false);
            view2.addProperty("type", item.get("type").getAsString());
            items.add(view2);
            quantity += item.get("quantity").getAsInt();
        }
        view.add("order_items", items);
        view.addProperty("quantity", String.valueOf(quantity));
        view.addProperty("position_count", String.valueOf(items.size()));
        JsonObject invoice = order.has("invoice") ? order.getAsJsonObject("invoice") : null;
        view.addProperty("invoice", invoice != null);
        if (invoice != null)
            for (String key : new String[]{"pesel", "nip", "company_name", "first_name", "last_name", "street",
                    "building_number", "place_number", "zip_code", "city"})
                view.addProperty("invoice_" + key, Accounts.text(invoice, key));
        JsonArray workflow = new JsonArray();
        int[] steps = online ? new int[]{10, 90, 100} : new int[]{70, 90, 100};
        for (int step : steps) {
            JsonObject item = new JsonObject();
            item.addProperty("id", String.valueOf(step));
            item.addProperty("name", statusName(step));
            item.addProperty("icon", "");
            item.addProperty("status", status >= step && status != 99 ? 1 : 0);
            workflow.add(item);
        }
        view.add("order_status_workflow", workflow);
        return view;
    }
}
