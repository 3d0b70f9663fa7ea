/*
 * Maps the stored basket id to a one-column ActiveAndroid table.
 */
package pl.evtario.doz.model.orm.objects;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * The basket id the server handed out; BasketIdAAWrapper keeps a single row.
 */
@Table(name = "BasketId")
public class BasketIdActiveAndroid extends Model {

    @Column(name = "basketId")
    private String basketId;

    /**
     * ActiveAndroid uses this constructor when it loads the row.
     */
    public BasketIdActiveAndroid() {
        super();
    }

    /**
     * The value reaches the table only when save is called on the row.
     */
    public BasketIdActiveAndroid(String basketId) {
        super();
        this.basketId = basketId;
    }

    public String getBasketId() {
        return basketId;
    }
}
