// Stand-in for the shop's REST server (see ApiServer): the care endpoints — med kits with their
// products and the pharmacist's verification, the age dictionary, pill reminders, favourite
// pharmacies, article categories and the chat with a pharmacist — over the accounts in its state
// and care.json beside it (ages, article categories, a few products, known interactions, the
// pharmacist). Per account it keeps "medkits", "pills_reminders", "favourite_pharmacies" (receipt
// point ids, the default first) and "chat_messages".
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
import java.text.Normalizer;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import standin.ApiServer.ApiError;
import standin.ApiServer.Call;

import static standin.Accounts.text;

final class Care {
    /** Months ahead within which an expiry date counts as near. */
    private static final int NEAR_EXPIRY_MONTHS = 3;
    private static final int CHAT_PAGE = 10;

    private final ApiServer server;
    private final JsonObject care;

    private Care(ApiServer server) {
        this.server = server;
        try (Reader reader = new InputStreamReader(
                Care.class.getResourceAsStream("care.json"), StandardCharsets.UTF_8)) {
            care = JsonParser.parseReader(reader).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    static void register(ApiServer server) {
        Care care = new Care(server);
        server.on("/medkit/get_age_dictionary", call -> care.ages());
        server.on("/medkit/dashboard", call -> care.dashboard(ApiServer.signedIn(call)));
        server.on("/medkit/get_medkit_list", call -> care.kitList(ApiServer.signedIn(call)));
        server.on("/medkit/add_medkit", call -> care.saveKit(call, null));
        server.on("/medkit/update_medkit", call -> care.saveKit(call, care.kit(call, text(call.data, "medkit_id"))));
        server.on("/medkit/get_medkit", call -> care.kitAnswer(ApiServer.signedIn(call), care.seen(care.kit(call, text(call.data, "medkit_id")))));
        server.on("/medkit/remove_medkit", care::removeKit);
        server.on("/medkit/verify_medkit", care::verifyKit);
        server.on("/medkit/add_product", care::addKitProduct);
        server.on("/medkit/update_product", care::updateKitProduct);
        server.on("/medkit/remove_product", care::removeKitProduct);
        server.on("/medkit/expiry_date_notice_shown", call -> care.noticeShown(call, "expiry_notice_shown"));
        server.on("/medkit/expired_notice_shown", call -> care.noticeShown(call, "expired_notice_shown"));
        server.on("/reminder/get_pills_reminder_list", call -> care.reminderList(ApiServer.signedIn(call)));
        server.on("/reminder/get_pills_reminder", care::reminderOne);
        server.on("/reminder/add_pills_reminder", call -> care.saveReminder(call, null));
        server.on("/reminder/update_pills_reminder", call -> care.saveReminder(call, care.reminder(call)));
        server.on("/reminder/remove_pills_reminder", care::removeReminder);
        server.on("/user/get_favourite_receipt_points", call -> care.favouritePharmacies(ApiServer.signedIn(call)));
        server.on("/user/add_receipt_point_to_favourites", care::addFavouritePharmacy);
        server.on("/user/remove_receipt_point_from_favourites", care::removeFavouritePharmacy);
        server.on("/user/set_receipt_point_as_default", care::setDefaultPharmacy);
        server.on("/news/get_article_category_list", call -> care.articleCategories());
        server.on("/chat/get_messages", care::chatMessages);
        server.on("/chat/add_message", care::addChatMessage);
    }

    // ---- helpers ----

    private static JsonArray list(JsonObject account, String key) {
        if (!account.has(key))
            account.add(key, new JsonArray());
        return account.getAsJsonArray(key);
    }

    private static JsonObject find(JsonArray array, String key, String value) {
        for (JsonElement element : array)
            if (text(element.getAsJsonObject(), key).equals(value))
                return element.getAsJsonObject();
        return null;
    }

    /** One more than the largest numeric id under the key (ids stay short: the app appends digits). */
    private static String nextId(JsonArray array, String key) {
        int max = 0;
        for (JsonElement element : array)
            max = Math.max(max, Integer.parseInt(text(element.getAsJsonObject(), key)));
        return String.valueOf(max + 1);
    }

    private static ApiError invalid(String field, String description) {
        return new ApiError(400, description, field);
    }

    private static JsonObject object(JsonObject data, String key) {
        return data.has(key) && data.get(key).isJsonObject() ? data.getAsJsonObject(key) : new JsonObject();
    }

    /**
     * A shop product's fields: the catalogue's own answer to /shop/get_product when the server has
     * it and knows the id, else one of care.json's products; null when neither knows it.
     */
    private JsonObject product(String id) {
        ApiServer.Handler shop = server.handlers.get("/shop/get_product");
        if (shop != null) {
            try {
                JsonObject request = new JsonObject();
                request.addProperty("item_id", Integer.parseInt(id));
                JsonElement answer = shop.handle(new Call(request, null));
                if (answer != null && answer.isJsonObject() && answer.getAsJsonObject().has("name"))
                    return answer.getAsJsonObject();
            } catch (ApiError | RuntimeException e) {
                // not in the catalogue: care.json may know it
            }
        }
        return find(care.getAsJsonArray("products"), "id", id);
    }

    private static String isPill(String name) {
        return name.toLowerCase(Locale.ROOT).matches(".*\\b(tabl|kaps|draż|pastyl).*") ? "1" : "0";
    }

    // ---- med kits ----

    private JsonElement ages() {
        JsonObject data = new JsonObject();
        data.add("medkit_age_dictionary", care.getAsJsonArray("medkit_ages"));
        return data;
    }

    private JsonObject kit(Call call, String id) throws ApiError {
        JsonObject kit = find(list(ApiServer.signedIn(call), "medkits"), "id", id);
        if (kit == null)
            throw new ApiError(404, "Nie znaleziono apteczki.");
        return kit;
    }

    private String ageName(String ageId) {
        JsonObject age = find(care.getAsJsonArray("medkit_ages"), "medkit_age_id", ageId);
        return age == null ? "" : text(age, "medkit_age_name");
    }

    private static String sexName(String sex) {
        return "F".equals(sex) ? "Kobieta" : "Mężczyzna";
    }

    private JsonElement saveKit(Call call, JsonObject kit) throws ApiError {
        JsonObject account = ApiServer.signedIn(call);
        JsonObject form = object(call.data, "medkit");
        String name = text(form, "name").trim();
        String sex = text(form, "sex");
        String ageId = text(form, "medkit_age_id");
        if (name.isEmpty())
            throw invalid("name", "Podaj imię osoby, dla której jest apteczka.");
        if (!sex.equals("F") && !sex.equals("M"))
            throw invalid("sex", "Wybierz płeć.");
        if (ageName(ageId).isEmpty())
            throw invalid("medkit_age_id", "Wybierz wiek.");
        if (kit == null) {
            JsonArray kits = list(account, "medkits");
            kit = new JsonObject();
            kit.addProperty("id", nextId(kits, "id"));
            kit.addProperty("status", "not_verified");
            kit.addProperty("verification_seen", true);
            kit.add("products", new JsonArray());
            kit.add("interactions", new JsonArray());
            kits.add(kit);
        }
        kit.addProperty("name", name);
        kit.addProperty("sex", sex);
        kit.addProperty("medkit_age_id", ageId);
        return kitAnswer(account, kit);
    }

    private static JsonObject seen(JsonObject kit) {
        kit.addProperty("verification_seen", true);
        return kit;
    }

    private JsonObject kitSummary(JsonObject kit) {
        JsonObject summary = new JsonObject();
        summary.addProperty("id", text(kit, "id"));
        summary.addProperty("name", text(kit, "name"));
        summary.addProperty("product_count", String.valueOf(kit.getAsJsonArray("products").size()));
        summary.addProperty("status", text(kit, "status"));
        summary.addProperty("verification_seen", kit.get("verification_seen").getAsBoolean());
        return summary;
    }

    private JsonElement kitList(JsonObject account) {
        JsonArray kits = new JsonArray();
        for (JsonElement kit : list(account, "medkits"))
            kits.add(kitSummary(kit.getAsJsonObject()));
        JsonObject data = new JsonObject();
        data.add("medkit_list", kits);
        return data;
    }

    private JsonElement kitAnswer(JsonObject account, JsonObject kit) {
        JsonObject data = kitSummary(kit);
        data.addProperty("medkit_age_id", text(kit, "medkit_age_id"));
        data.addProperty("age_name", ageName(text(kit, "medkit_age_id")));
        data.addProperty("sex", text(kit, "sex"));
        data.addProperty("sex_name", sexName(text(kit, "sex")));
        JsonArray products = new JsonArray();
        for (JsonElement item : kit.getAsJsonArray("products"))
            products.add(kitProduct(account, kit, item.getAsJsonObject()));
        data.add("medkit_products", products);
        JsonArray reminders = new JsonArray();
        for (JsonElement reminder : list(account, "pills_reminders"))
            if (text(reminder.getAsJsonObject(), "medkit_id").equals(text(kit, "id")))
                reminders.add(reminderAnswer(account, reminder.getAsJsonObject()));
        data.add("pills_reminder_list", reminders);
        data.add("medkit_interactions", kit.getAsJsonArray("interactions"));
        data.addProperty("pharmacist_comments", text(kit, "pharmacist_comments"));
        data.addProperty("pharmacist_icon", text(care.getAsJsonObject("pharmacist"), "photo"));
        data.addProperty("pharmacist_name", text(care.getAsJsonObject("pharmacist"), "name"));
        return data;
    }

    /** The expiry month of a kit product, or null when none is set. */
    private static YearMonth expiry(JsonObject item) {
        String date = text(item, "expiration_date");
        return date.length() >= 7 ? YearMonth.parse(date.substring(0, 7)) : null;
    }

    private JsonObject kitProduct(JsonObject account, JsonObject kit, JsonObject item) {
        JsonObject product = new JsonObject();
        for (String key : new String[]{"medkit_product_id", "product_id", "product_name", "product_icon",
                "product_type_id", "available", "price", "is_pill", "user_comments", "pharmacist_comments"})
            product.addProperty(key, text(item, key));
        product.addProperty("product_count", item.get("product_count").getAsInt());
        YearMonth expiry = expiry(item);
        YearMonth now = YearMonth.now();
        if (expiry != null)
            product.addProperty("expiration_date", text(item, "expiration_date"));
        product.addProperty("year_expiry", expiry == null ? "" : String.valueOf(expiry.getYear()));
        product.addProperty("month_expiry", expiry == null ? "" : String.format("%02d", expiry.getMonthValue()));
        product.addProperty("show_expired_notice", expiry != null && expiry.isBefore(now)
                && !item.has("expired_notice_shown"));
        product.addProperty("show_expiry_date_notice", expiry != null && !expiry.isBefore(now)
                && expiry.isBefore(now.plusMonths(NEAR_EXPIRY_MONTHS)) && !item.has("expiry_notice_shown"));
        product.addProperty("medkit_name", text(kit, "name"));
        List<String> reminders = new ArrayList<>();
        for (JsonElement reminder : list(account, "pills_reminders"))
            if (text(reminder.getAsJsonObject(), "medkit_id").equals(text(kit, "id"))
                    && text(reminder.getAsJsonObject(), "shop_item_id").equals(text(item, "product_id")))
                reminders.add(text(reminder.getAsJsonObject(), "id"));
        if (!reminders.isEmpty())
            product.addProperty("pills_reminder_id", reminders.size() == 1 ? reminders.get(0) : "many");
        return product;
    }

    private static String letterGroup(String name) {
        String first = Normalizer.normalize(name.isEmpty() ? "A" : name.substring(0, 1), Normalizer.Form.NFD)
                .toUpperCase(Locale.ROOT).replace('Ł', 'L');
        char letter = first.charAt(0);
        return letter <= 'G' ? "A - G" : letter <= 'M' ? "H - M" : letter <= 'T' ? "N - T" : "U - Z";
    }

    /**
     * The kits, the products of every kit whose expiry date is near or past (until its notice is
     * dismissed) and all products by initial. The pharmacist's verdict on kits sent for
     * verification has come in by the time the kit list is looked at again.
     */
    private JsonElement dashboard(JsonObject account) {
        JsonArray shortExpiry = new JsonArray();
        JsonObject all = new JsonObject();
        for (String group : new String[]{"A - G", "H - M", "N - T", "U - Z"})
            all.add(group, new JsonArray());
        int count = 0;
        for (JsonElement element : list(account, "medkits")) {
            JsonObject kit = element.getAsJsonObject();
            if (kit.has("verdict")) {
                JsonObject verdict = kit.remove("verdict").getAsJsonObject();
                kit.add("interactions", verdict.get("interactions"));
                kit.addProperty("status", text(verdict, "status"));
                kit.addProperty("pharmacist_comments", text(verdict, "comment"));
                kit.addProperty("verification_seen", false);
            }
            for (JsonElement item : kit.getAsJsonArray("products")) {
                JsonObject product = kitProduct(account, kit, item.getAsJsonObject());
                if (product.get("show_expired_notice").getAsBoolean() || product.get("show_expiry_date_notice").getAsBoolean())
                    shortExpiry.add(product);
                all.getAsJsonArray(letterGroup(text(product, "product_name"))).add(product);
                count++;
            }
        }
        JsonObject data = (JsonObject) kitList(account);
        data.add("short_expiry_date_medkit_products", shortExpiry);
        data.addProperty("all_medkit_products_count", count);
        data.add("all_medkit_products", all);
        return data;
    }

    private JsonElement removeKit(Call call) throws ApiError {
        JsonObject account = ApiServer.signedIn(call);
        JsonObject kit = kit(call, text(call.data, "medkit_id"));
        list(account, "medkits").remove(kit);
        // the kit's reminders go with it
        JsonArray reminders = list(account, "pills_reminders");
        for (int i = reminders.size() - 1; i >= 0; i--)
            if (text(reminders.get(i).getAsJsonObject(), "medkit_id").equals(text(kit, "id")))
                reminders.remove(i);
        return JsonNull.INSTANCE;
    }

    /**
     * Sends the kit to the pharmacist, who checks every pair of its products against the known
     * interactions; the verdict is kept until the kit list is next looked at (see dashboard).
     */
    private JsonElement verifyKit(Call call) throws ApiError {
        JsonObject kit = kit(call, text(call.data, "medkit_id"));
        JsonArray products = kit.getAsJsonArray("products");
        if (products.size() == 0)
            throw new ApiError(400, "Dodaj produkty do apteczki, zanim wyślesz ją do weryfikacji.");
        JsonArray interactions = new JsonArray();
        for (JsonElement known : care.getAsJsonArray("interactions")) {
            JsonObject interaction = known.getAsJsonObject();
            String first = null;
            String second = null;
            for (JsonElement item : products) {
                String name = text(item.getAsJsonObject(), "product_name");
                if (name.toLowerCase(Locale.ROOT).contains(text(interaction, "first"))) first = name;
                if (name.toLowerCase(Locale.ROOT).contains(text(interaction, "second"))) second = name;
            }
            if (first != null && second != null) {
                JsonObject found = new JsonObject();
                found.addProperty("product_name_first", first);
                found.addProperty("product_name_second", second);
                found.addProperty("general_comment", text(interaction, "comment"));
                interactions.add(found);
            }
        }
        JsonObject verdict = new JsonObject();
        verdict.add("interactions", interactions);
        verdict.addProperty("status", interactions.size() == 0 ? "verified" : "found_problem");
        verdict.addProperty("comment", interactions.size() == 0
                ? "Sprawdziłam apteczkę: produkty można stosować razem."
                : "Sprawdziłam apteczkę i znalazłam interakcje (" + interactions.size() + "), szczegóły poniżej.");
        kit.add("verdict", verdict);
        kit.addProperty("status", "in_verification");
        return JsonNull.INSTANCE;
    }

    private String expirationDate(JsonObject form) throws ApiError {
        String date = text(form, "expiration_date");
        if (date.isEmpty())
            return "";
        try {
            return LocalDate.parse(date).withDayOfMonth(1).toString();
        } catch (DateTimeParseException e) {
            throw invalid("expiration_date", "Nieprawidłowa data ważności.");
        }
    }

    private JsonElement addKitProduct(Call call) throws ApiError {
        JsonObject account = ApiServer.signedIn(call);
        JsonObject kit = kit(call, text(call.data, "id"));
        JsonObject form = object(call.data, "product");
        JsonObject product = product(text(form, "product_id"));
        if (product == null)
            throw new ApiError(404, "Nie znaleziono produktu.");
        JsonArray all = new JsonArray();
        for (JsonElement element : list(account, "medkits"))
            all.addAll(element.getAsJsonObject().getAsJsonArray("products"));
        JsonObject item = new JsonObject();
        item.addProperty("medkit_product_id", nextId(all, "medkit_product_id"));
        item.addProperty("product_id", text(product, "id"));
        item.addProperty("product_name", text(product, "name"));
        item.addProperty("product_icon", text(product, "icon"));
        item.addProperty("product_type_id", text(product, "type").isEmpty() ? "OTC" : text(product, "type"));
        item.addProperty("available", product.has("available") && product.get("available").getAsBoolean() ? "available" : "not_available");
        item.addProperty("price", String.format(Locale.ROOT, "%.2f", product.has("price") ? product.get("price").getAsDouble() : 0));
        item.addProperty("is_pill", product.has("is_pill") ? text(product, "is_pill") : isPill(text(product, "name")));
        item.addProperty("product_count", Math.max(1, form.has("product_count") ? form.get("product_count").getAsInt() : 1));
        item.addProperty("expiration_date", expirationDate(form));
        item.addProperty("user_comments", text(form, "user_comments"));
        kit.getAsJsonArray("products").add(item);
        if (!text(kit, "status").equals("not_verified")) {
            // a changed kit needs a new verification
            kit.remove("verdict");
            kit.addProperty("status", "not_verified");
        }
        return productResponse(account, kit, item);
    }

    /** A kit product as add and update answer it: availability as 1 or 0, with its kit. */
    private JsonObject productResponse(JsonObject account, JsonObject kit, JsonObject item) {
        JsonObject product = kitProduct(account, kit, item);
        product.addProperty("available", text(item, "available").equals("available") ? 1 : 0);
        product.addProperty("product_type", text(item, "product_type_id"));
        product.addProperty("medkit_id", text(kit, "id"));
        return product;
    }

    /** The kit product with that id and the kit holding it. */
    private JsonObject[] kitItem(Call call) throws ApiError {
        for (JsonElement element : list(ApiServer.signedIn(call), "medkits")) {
            JsonObject item = find(element.getAsJsonObject().getAsJsonArray("products"), "medkit_product_id", text(call.data, "id"));
            if (item != null)
                return new JsonObject[]{element.getAsJsonObject(), item};
        }
        throw new ApiError(404, "Nie znaleziono produktu w apteczce.");
    }

    /** Changes the expiry date and the comment; a new date shows its notices again. */
    private JsonElement updateKitProduct(Call call) throws ApiError {
        JsonObject[] found = kitItem(call);
        JsonObject form = object(call.data, "product");
        String date = expirationDate(form);
        if (!date.equals(text(found[1], "expiration_date"))) {
            found[1].remove("expiry_notice_shown");
            found[1].remove("expired_notice_shown");
        }
        found[1].addProperty("expiration_date", date);
        found[1].addProperty("user_comments", text(form, "user_comments"));
        return productResponse(call.account, found[0], found[1]);
    }

    private JsonElement removeKitProduct(Call call) throws ApiError {
        JsonObject[] found = kitItem(call);
        found[0].getAsJsonArray("products").remove(found[1]);
        return JsonNull.INSTANCE;
    }

    private JsonElement noticeShown(Call call, String key) throws ApiError {
        kitItem(call)[1].addProperty(key, true);
        return JsonNull.INSTANCE;
    }

    // ---- pill reminders ----

    private JsonObject reminder(Call call) throws ApiError {
        String id = call.data.has("pills_reminder_id") ? text(call.data, "pills_reminder_id")
                : text(object(call.data, "pills_reminder"), "id");
        JsonObject reminder = find(list(ApiServer.signedIn(call), "pills_reminders"), "id", id);
        if (reminder == null)
            throw new ApiError(404, "Nie znaleziono przypomnienia.");
        return reminder;
    }

    /** The stored reminder with its kit's person as the kit is now. */
    private JsonObject reminderAnswer(JsonObject account, JsonObject reminder) {
        JsonObject answer = reminder.deepCopy();
        JsonObject kit = find(list(account, "medkits"), "id", text(reminder, "medkit_id"));
        if (kit != null) {
            answer.addProperty("medkit_name", text(kit, "name"));
            answer.addProperty("medkit_sex", sexName(text(kit, "sex")));
            answer.addProperty("medkit_age", ageName(text(kit, "medkit_age_id")));
        }
        return answer;
    }

    private JsonElement reminderOne(Call call) throws ApiError {
        JsonObject data = new JsonObject();
        data.add("pills_reminder", reminderAnswer(call.account, reminder(call)));
        return data;
    }

    private JsonElement reminderList(JsonObject account) {
        JsonArray reminders = new JsonArray();
        for (JsonElement reminder : list(account, "pills_reminders"))
            reminders.add(reminderAnswer(account, reminder.getAsJsonObject()));
        JsonObject data = new JsonObject();
        data.add("pills_reminder_list", reminders);
        data.addProperty("pills_reminder_hash", ApiServer.sha1(reminders.toString()));
        return data;
    }

    private JsonElement reminderHash(JsonObject account, String id, String newId) {
        JsonObject data = new JsonObject();
        data.addProperty("id", id);
        data.addProperty("new_id", newId);
        data.addProperty("pills_reminder_hash", ((JsonObject) reminderList(account)).get("pills_reminder_hash").getAsString());
        return data;
    }

    private static LocalDate date(String field, String value, String description) throws ApiError {
        try {
            return LocalDate.parse(value);
        } catch (DateTimeParseException e) {
            throw invalid(field, description);
        }
    }

    private static int number(JsonObject object, String key, int min, int max, String description) throws ApiError {
        try {
            int value = Integer.parseInt(text(object, key).trim());
            if (value >= min && value <= max)
                return value;
        } catch (NumberFormatException e) {
            // refused below
        }
        throw invalid(key, description);
    }

    /**
     * Checks the form and stores it as a reminder: doses at "HH:mm" with a positive amount, and
     * repeats every whole number of days, at least one, on any day ("0") or on a weekday (1-7).
     */
    private JsonElement saveReminder(Call call, JsonObject reminder) throws ApiError {
        JsonObject account = ApiServer.signedIn(call);
        JsonObject form = object(call.data, "pills_reminder");
        JsonObject kit = text(form, "medkit_id").isEmpty() ? null : kit(call, text(form, "medkit_id"));
        String productId = text(form, "shop_item_id");
        if (productId.isEmpty() || "0".equals(productId))
            throw invalid("shop_item_id", "Wybierz lek.");
        JsonArray doses = new JsonArray();
        for (JsonElement element : form.has("dose_list") ? form.getAsJsonArray("dose_list") : new JsonArray()) {
            JsonObject dose = element.getAsJsonObject().deepCopy();
            String[] time = text(dose, "time_of_taking").split(":");
            try {
                int hour = Integer.parseInt(time[0].trim());
                int minute = Integer.parseInt(time[1].trim());
                if (time.length != 2 || hour > 23 || minute > 59 || hour < 0 || minute < 0
                        || Double.parseDouble(text(dose, "amount")) <= 0)
                    throw new NumberFormatException();
                dose.addProperty("time_of_taking", String.format("%02d:%02d", hour, minute));
            } catch (RuntimeException e) {
                throw invalid("dose_list", "Nieprawidłowa dawka lub godzina dawki.");
            }
            doses.add(dose);
        }
        if (doses.size() == 0)
            throw invalid("dose_list", "Dodaj co najmniej jedną dawkę.");
        JsonArray frequencies = new JsonArray();
        for (JsonElement element : form.has("frequency_list") ? form.getAsJsonArray("frequency_list") : new JsonArray()) {
            JsonObject frequency = new JsonObject();
            frequency.addProperty("day_interval", String.valueOf(number(element.getAsJsonObject(), "day_interval", 1, 3650,
                    "Przypomnienie może się powtarzać najczęściej raz dziennie.")));
            frequency.addProperty("day_of_the_week", String.valueOf(number(element.getAsJsonObject(), "day_of_the_week", 0, 7,
                    "Nieprawidłowy dzień tygodnia.")));
            frequencies.add(frequency);
        }
        if (frequencies.size() == 0)
            throw invalid("frequency_list", "Wybierz, jak często przypominać.");
        LocalDate from = date("date_from", text(form, "date_from"), "Wybierz datę rozpoczęcia.");
        String dateTo = text(form, "date_to").trim();
        if (!dateTo.isEmpty() && !dateTo.equals("0000-00-00")
                && date("date_to", dateTo, "Nieprawidłowa data zakończenia.").isBefore(from))
            throw invalid("date_to", "Data zakończenia jest wcześniejsza niż data rozpoczęcia.");

        JsonObject item = kit == null ? null : find(kit.getAsJsonArray("products"), "product_id", productId);
        JsonObject product = item == null ? product(productId) : null;
        JsonArray reminders = list(account, "pills_reminders");
        if (reminder == null) {
            reminder = new JsonObject();
            reminder.addProperty("id", nextId(reminders, "id"));
            reminders.add(reminder);
        }
        reminder.addProperty("shop_item_id", productId);
        reminder.addProperty("shop_item_name", item != null ? text(item, "product_name") : product != null ? text(product, "name") : "");
        reminder.addProperty("shop_item_image", item != null ? text(item, "product_icon") : product != null ? text(product, "icon") : "");
        reminder.addProperty("is_pill", item != null ? text(item, "is_pill") : isPill(text(reminder, "shop_item_name")));
        if (kit != null)
            reminder.addProperty("medkit_id", text(kit, "id"));
        reminder.addProperty("date_from", from.toString());
        reminder.addProperty("date_to", dateTo.equals("0000-00-00") ? "" : dateTo);
        reminder.addProperty("dose_text", text(form, "dose_text").trim());
        reminder.addProperty("frequency_text", text(form, "frequency_text"));
        reminder.add("dose_list", doses);
        reminder.add("frequency_list", frequencies);
        return reminderHash(account, text(reminder, "id"), text(reminder, "id"));
    }

    private JsonElement removeReminder(Call call) throws ApiError {
        JsonObject reminder = reminder(call);
        list(call.account, "pills_reminders").remove(reminder);
        return reminderHash(call.account, text(reminder, "id"), "");
    }

    // ---- favourite pharmacies ----

    private JsonObject receiptPoint(int id) throws ApiError {
        for (JsonElement point : server.state.getAsJsonArray("receipt_points"))
            if (point.getAsJsonObject().get("id").getAsInt() == id)
                return point.getAsJsonObject();
        throw new ApiError(404, "Nie znaleziono apteki.");
    }

    private JsonElement favouritePharmacies(JsonObject account) throws ApiError {
        JsonArray points = new JsonArray();
        for (JsonElement id : list(account, "favourite_pharmacies"))
            points.add(receiptPoint(id.getAsInt()));
        JsonObject data = new JsonObject();
        data.add("receipt_point_list", points);
        return data;
    }

    private static int receiptPointId(Call call) throws ApiError {
        if (!call.data.has("receipt_point_id"))
            throw new ApiError(400, "Nie wybrano apteki.");
        return call.data.get("receipt_point_id").getAsInt();
    }

    private JsonElement addFavouritePharmacy(Call call) throws ApiError {
        JsonArray favourites = list(ApiServer.signedIn(call), "favourite_pharmacies");
        int id = receiptPointId(call);
        receiptPoint(id);
        for (JsonElement favourite : favourites)
            if (favourite.getAsInt() == id)
                throw new ApiError(400, "Ta apteka jest już w ulubionych.");
        favourites.add(id);
        return JsonNull.INSTANCE;
    }

    private static int favouriteIndex(Call call) throws ApiError {
        JsonArray favourites = list(ApiServer.signedIn(call), "favourite_pharmacies");
        int id = receiptPointId(call);
        for (int i = 0; i < favourites.size(); i++)
            if (favourites.get(i).getAsInt() == id)
                return i;
        throw new ApiError(404, "Tej apteki nie ma w ulubionych.");
    }

    private JsonElement removeFavouritePharmacy(Call call) throws ApiError {
        int index = favouriteIndex(call);
        list(call.account, "favourite_pharmacies").remove(index);
        return JsonNull.INSTANCE;
    }

    /** The default pharmacy is the first favourite. */
    private JsonElement setDefaultPharmacy(Call call) throws ApiError {
        int index = favouriteIndex(call);
        JsonArray favourites = list(call.account, "favourite_pharmacies");
        JsonArray ordered = new JsonArray();
        ordered.add(favourites.remove(index));
        ordered.addAll(favourites);
        call.account.add("favourite_pharmacies", ordered);
        return JsonNull.INSTANCE;
    }

    // ---- articles ----

    private JsonElement articleCategories() {
        JsonObject data = new JsonObject();
        data.add("categories", care.getAsJsonArray("article_categories"));
        return data;
    }

    // ---- chat ----

    /**
     * The newest messages first, offset and limit applied. Answers the pharmacist has written
     * since the last look are in the list from now on.
     */
    private JsonElement chatMessages(Call call) throws ApiError {
        JsonObject account = ApiServer.signedIn(call);
        JsonArray messages = released(account);
        int offset = call.data.has("offset") ? call.data.get("offset").getAsInt() : 0;
        int limit = call.data.has("limit") ? call.data.get("limit").getAsInt() : CHAT_PAGE;
        JsonArray page = new JsonArray();
        for (int i = messages.size() - 1 - offset; i >= 0 && page.size() < limit; i--)
            page.add(messages.get(i));
        JsonObject data = new JsonObject();
        data.add("messages", page);
        data.addProperty("count", messages.size());
        return data;
    }

    /** The messages, with the answers written so far. */
    private static JsonArray released(JsonObject account) {
        JsonArray messages = list(account, "chat_messages");
        messages.addAll(list(account, "chat_pending"));
        account.add("chat_pending", new JsonArray());
        return messages;
    }

    private static JsonObject message(JsonObject account, boolean fromUser, JsonObject pharmacist) {
        JsonArray all = new JsonArray();
        all.addAll(list(account, "chat_messages"));
        all.addAll(list(account, "chat_pending"));
        JsonObject message = new JsonObject();
        message.addProperty("id", Integer.parseInt(nextId(all, "id")));
        message.addProperty("is_from_user", fromUser);
        message.addProperty("date_message", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")));
        message.addProperty("pharmacist_name", fromUser ? "" : text(pharmacist, "name"));
        message.addProperty("pharmacist_photo", fromUser ? "" : text(pharmacist, "photo"));
        message.add("data", new JsonArray());
        return message;
    }

    private static void part(JsonObject message, String type, JsonObject value) {
        JsonObject part = new JsonObject();
        part.addProperty("type", type);
        part.add("value", value);
        message.getAsJsonArray("data").add(part);
    }

    private static JsonObject chatProduct(JsonObject product) {
        JsonObject card = new JsonObject();
        card.addProperty("id", Integer.parseInt(text(product, "id")));
        card.addProperty("name", text(product, "name"));
        card.addProperty("icon", text(product, "icon"));
        card.addProperty("price", product.has("price") ? product.get("price").getAsDouble() : 0);
        card.addProperty("available", product.has("available") && product.get("available").getAsBoolean());
        for (String flag : new String[]{"active", "refunded", "recommend", "promotion", "news", "bestseller", "gift", "favorite"})
            card.addProperty(flag, flag.equals("active") || product.has(flag) && product.get(flag).getAsBoolean());
        card.addProperty("url", "/produkt/" + text(product, "id"));
        return card;
    }

    /**
     * Stores the user's message: an attachment (a product, one of the user's kits or orders) and
     * its text. The pharmacist's answer, computed from it, comes with the next look at the chat
     * (the app hears of it by a push); the answer to this call is the list without it.
     */
    private JsonElement addChatMessage(Call call) throws ApiError {
        JsonObject account = ApiServer.signedIn(call);
        JsonObject pharmacist = care.getAsJsonObject("pharmacist");
        JsonObject message = message(account, true, pharmacist);
        released(account);
        String text = "";
        JsonObject attached = null;
        JsonObject kit = null;
        for (JsonElement element : call.data.has("message") ? call.data.getAsJsonArray("message") : new JsonArray()) {
            JsonObject part = element.getAsJsonObject();
            String value = text(part, "value");
            JsonObject card = new JsonObject();
            switch (text(part, "type")) {
                case "text":
                    text = value.trim();
                    card.addProperty("text", text);
                    break;
                case "product":
                    attached = product(value);
                    if (attached == null)
                        throw new ApiError(404, "Nie znaleziono produktu.");
                    card.addProperty("id", Integer.parseInt(text(attached, "id")));
                    card.addProperty("name", text(attached, "name"));
                    card.addProperty("icon", text(attached, "icon"));
                    break;
                case "medkit":
                    kit = kit(call, value);
                    card.addProperty("id", text(kit, "id"));
                    card.addProperty("name", text(kit, "name"));
                    card.addProperty("sex_name", sexName(text(kit, "sex")));
                    card.addProperty("age_name", ageName(text(kit, "medkit_age_id")));
                    card.addProperty("product_count", String.valueOf(kit.getAsJsonArray("products").size()));
                    card.addProperty("interactions_count", String.valueOf(kit.getAsJsonArray("interactions").size()));
                    break;
                case "order":
                    JsonObject order = find(list(account, "orders"), "order_id", value);
                    if (order == null)
                        throw new ApiError(404, "Nie znaleziono zamówienia.");
                    card.addProperty("id", value);
                    card.addProperty("total_value", order.has("value") ? order.get("value").getAsDouble() : 0);
                    card.addProperty("product_count", text(order, "items_count"));
                    card.addProperty("quantity", text(order, "items_count"));
                    card.addProperty("date_add", text(order, "date"));
                    card.addProperty("status", text(order, "status"));
                    break;
                default:
                    throw new ApiError(400, "Nieznany rodzaj wiadomości.");
            }
            part(message, text(part, "type"), card);
        }
        if (text.isEmpty())
            throw invalid("message", "Wpisz treść wiadomości.");
        list(account, "chat_messages").add(message);
        JsonElement page = chatMessages(new Call(new JsonObject(), account));
        list(account, "chat_pending").add(answer(account, pharmacist, text, attached, kit));
        return page;
    }

    /**
     * The pharmacist's answer: an acknowledgement naming what was asked about, and a card of
     * each known product the question names, with its category.
     */
    private JsonObject answer(JsonObject account, JsonObject pharmacist, String text, JsonObject attached, JsonObject kit) {
        JsonObject answer = message(account, false, pharmacist);
        List<JsonObject> named = new ArrayList<>();
        if (attached != null)
            named.add(attached);
        String question = text.toLowerCase(Locale.ROOT);
        for (JsonElement element : care.getAsJsonArray("products")) {
            String word = text(element.getAsJsonObject(), "name").split(" ")[0].toLowerCase(Locale.ROOT);
            if (question.contains(word) && (attached == null || !text(attached, "id").equals(text(element.getAsJsonObject(), "id"))))
                named.add(element.getAsJsonObject());
        }
        StringBuilder reply = new StringBuilder("Dzień dobry! Dziękujemy za pytanie");
        if (kit != null)
            reply.append(" o apteczkę „").append(text(kit, "name")).append("”");
        else if (!named.isEmpty())
            reply.append(" o „").append(text(named.get(0), "name")).append("”");
        reply.append(". Farmaceuta odpowie szczegółowo najszybciej, jak to możliwe.");
        JsonObject value = new JsonObject();
        value.addProperty("text", reply.toString());
        part(answer, "text", value);
        for (JsonObject product : named) {
            part(answer, "product", chatProduct(product));
            if (product.has("category"))
                part(answer, "category", chatCategory(product.getAsJsonObject("category")));
        }
        return answer;
    }

    private JsonObject chatCategory(JsonObject category) {
        JsonArray products = new JsonArray();
        for (JsonElement element : care.getAsJsonArray("products"))
            if (element.getAsJsonObject().has("category")
                    && element.getAsJsonObject().getAsJsonObject("category").get("id").equals(category.get("id")))
                products.add(chatProduct(element.getAsJsonObject()));
        JsonObject card = new JsonObject();
        card.addProperty("id", category.get("id").getAsInt());
        card.addProperty("name", text(category, "name"));
        card.addProperty("products_count", products.size());
        card.add("data", products);
        card.addProperty("url", text(category, "url"));
        return card;
    }
}
