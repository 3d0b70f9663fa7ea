/*
 * Holds one search suggestion as Gson reads it: a numeric id and the name, price and image URL
 * shown in the suggestion row. There are only getters, so values come only from the JSON.
 */
package pl.evtario.doz.model.api.response;

/**
 * A product suggested while the search phrase is typed.
 */
public class ProductInAutocompleter {

    /**
     * A number, unlike the string ids of kits; it stays 0 when the key is absent.
     */
    private int id;

    private String name;

    /**
     * Price as sent by the server, shown followed by the currency.
     */
    private String price;

    /**
     * Image URL.
     */
    private String icon;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    public String getIcon() {
        return icon;
    }
}
