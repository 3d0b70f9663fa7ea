/*
 * Maps a recently opened shop category to an ActiveAndroid row holding its id, both names and
 * whether it has subcategories.
 */
package pl.evtario.doz.model.orm.objects;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * A recently opened shop category. RecentCategoriesAAWrapper selects and deletes rows by the
 * categoryId column.
 */
@Table(name = "RecentCategories")
public class RecentCategoriesActiveAndroid extends Model {

    @Column(name = "categoryId")
    private int categoryId;

    /**
     * 1 when the category has subcategories, 0 when it is a leaf.
     */
    @Column(name = "childCount")
    private int childCount;

    @Column(name = "name")
    private String name;

    /**
     * A second name kept beside name; both are stored exactly as given.
     */
    @Column(name = "longName")
    private String longName;

    /**
     * ActiveAndroid uses this constructor when it loads rows.
     */
    public RecentCategoriesActiveAndroid() {
        super();
    }

    public RecentCategoriesActiveAndroid(int categoryId, boolean hasChildren, String name, String longName) {
        super();
        this.categoryId = categoryId;
        // The flag is stored as an int: true gives 1 and false gives 0. getChildCount returns that
        // stored value, not a real number of children.
        this.childCount = hasChildren ? 1 : 0;
        this.name = name;
        this.longName = longName;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public int getChildCount() {
        return childCount;
    }

    public String getName() {
        return name;
    }

    public String getLongName() {
        return longName;
    }
}
