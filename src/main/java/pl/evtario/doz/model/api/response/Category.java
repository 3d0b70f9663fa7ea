/*
 * Represents one category node, either parsed from JSON or built by hand with only an id, a name
 * and a url.
 */
package pl.evtario.doz.model.api.response;

import com.google.gson.annotations.SerializedName;

public class Category {
    @SerializedName("category_id")
    private int categoryId;

    @SerializedName("parent_id")
    private int parentId;

    private String name;

    @SerializedName("name_extended")
    private String longName;

    @SerializedName("has_children")
    private boolean hasChildren;

    /**
     * active_products fills productsCount, which is read through getProductCount().
     */
    @SerializedName("active_products")
    private int productsCount;

    private String url;

    /**
     * Gson uses this no-argument constructor when it creates instances from JSON.
     */
    public Category() {
    }

    /**
     * Manual construction leaves parentId at 0, longName at null, hasChildren at false and
     * productsCount at 0.
     */
    public Category(int categoryId, String name, String url) {
        this.categoryId = categoryId;
        this.name = name;
        this.url = url;
    }

    public boolean hasChildren() {
        return hasChildren;
    }

    public int getProductCount() {
        return productsCount;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public String getName() {
        return name;
    }

    public void setName(String categoryName) {
        this.name = categoryName;
    }

    public String getLongName() {
        return longName;
    }

    public String getUrl() {
        return url;
    }

}
