/*
 * Holds a category listing: the category itself plus its child categories, which Gson reads from
 * the JSON key "children" into list.
 */
package pl.evtario.doz.model.api.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Categories extends GenericMethodResponse<Categories.Data> {
    public static class Data {
        @SerializedName("children")
        private List<Category> list;

        private Category category;

        public List<Category> getList() {
            return list;
        }

        public Category getCategory() {
            return category;
        }
    }
}
