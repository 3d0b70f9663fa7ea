/*
 * Maps a recently viewed product to an ActiveAndroid row. The four columns are set once by the
 * constructor and read back by getters.
 */
package pl.evtario.doz.model.orm.objects;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * A recently viewed product with the name, price and image shown on the dashboard.
 * RecentProductsAAWrapper selects and deletes rows by the productId column.
 */
@Table(name = "RecentProducts")
public class RecentProductsActiveAndroid extends Model {

    /**
     * The shop product id, separate from the row id that Model keeps.
     */
    @Column(name = "productId")
    private int productId;

    @Column(name = "productName")
    private String productName;

    /**
     * Kept as text exactly as handed in; nothing here parses it.
     */
    @Column(name = "productPrice")
    private String productPrice;

    @Column(name = "productURL")
    private String productURL;

    /**
     * ActiveAndroid uses this constructor when it loads rows.
     */
    public RecentProductsActiveAndroid() {
        super();
    }

    public RecentProductsActiveAndroid(int productId, String productName, String productPrice, String productURL) {
        super();
        this.productId = productId;
        this.productName = productName;
        this.productPrice = productPrice;
        this.productURL = productURL;
    }

    public int getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductPrice() {
        return productPrice;
    }

    public String getProductURL() {
        return productURL;
    }
}
