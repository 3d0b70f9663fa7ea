/*
 * Holds the payload of an autocomplete response: matching products plus plain-text suggestions.
 * There are no setters, so only deserialization fills both lists.
 */
package pl.evtario.doz.model.api.response;

import java.util.List;

public class AutocompleteProducts extends GenericMethodResponse<AutocompleteProducts.Data> {
    public static class Data{
        private List<ProductInAutocompleter> products;
        private List<String> suggestions;

        public List<ProductInAutocompleter> getProducts() {
            return products;
        }

        public List<String> getSuggestions() {
            return suggestions;
        }
    }
}
