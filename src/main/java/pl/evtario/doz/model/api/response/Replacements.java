/*
 * Response with two lists of BasketProduct, which Gson fills from the JSON keys replacements and
 * similars and which Data returns as they are.
 */
package pl.evtario.doz.model.api.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Replacements extends GenericMethodResponse<Replacements.Data> {
    public static class Data {
        @SerializedName("replacements")
        private List<BasketProduct> replacements;
        @SerializedName("similars")
        private List<BasketProduct> similars;

        public List<BasketProduct> getReplacements() {
            return replacements;
        }

        public List<BasketProduct> getSimilars() {
            return similars;
        }
    }


}
