/*
 * Keeps a product count as a row of the ActiveAndroid table ProductsCount.
 */
package pl.evtario.doz.model.orm.objects;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "ProductsCount")
public class ProductsCountActiveAndroid extends Model {

    /**
     * Stored and returned as a string, not a number; nothing here parses it.
     */
    @Column(name = "count")
    private String count;

    public ProductsCountActiveAndroid() {
        super();
    }

    public ProductsCountActiveAndroid(String count) {
        super();
        this.count = count;
    }

    public String getCount() {
        return count;
    }
}
