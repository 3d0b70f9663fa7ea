/*
 * Maps a favourite shop category to an ActiveAndroid row holding its id and name.
 */
package pl.evtario.doz.model.orm.objects;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * A favourite shop category. CategoryAAWrapper selects and deletes rows by the categoryId column.
 */
@Table(name = "Categories")
public class CategoryActiveAndroid extends Model {

    /**
     * The shop's category id, separate from the row id that Model keeps; it is the value rows are
     * matched on.
     */
    @Column(name = "categoryId")
    private int categoryId;

    @Column(name = "categoryName")
    private String categoryName;

    /**
     * ActiveAndroid uses this constructor when it loads rows.
     */
    public CategoryActiveAndroid() {
        super();
    }

    public CategoryActiveAndroid(int categoryId, String categoryName) {
        super();
        this.categoryId = categoryId;
        this.categoryName = categoryName;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }
}
