/*
 * Maps the basket's promotion code to a one-column ActiveAndroid row.
 */
package pl.evtario.doz.model.orm.objects;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * The promotion code entered in the basket; PromotionCodeAAWrapper keeps a single row.
 */
@Table(name = "PromotionCode")
public class PromotionCodeActiveAndroid extends Model {

    @Column(name = "code")
    private String code;

    public PromotionCodeActiveAndroid() {
        super();
    }

    /**
     * The code reaches the table only when save is called on the row.
     */
    public PromotionCodeActiveAndroid(String code) {
        super();
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
