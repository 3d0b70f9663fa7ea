/*
 * Stores one article category as a row of the ActiveAndroid table ArticleCategories, with the
 * category's id and name as columns.
 */
package pl.evtario.doz.model.orm.objects;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "ArticleCategories")
public class ArticleCategoryActiveAndroid extends Model {

    @Column(name = "categoryId")
    private int categoryId;

    @Column(name = "categoryName")
    private String categoryName;

    /**
     * ActiveAndroid creates loaded rows through this constructor and then sets their columns.
     */
    public ArticleCategoryActiveAndroid() {
        super();
    }

    public ArticleCategoryActiveAndroid(int categoryId, String categoryName) {
        super();
        this.categoryId = categoryId;
        this.categoryName = categoryName;
    }

    public int getCategoryId() {
        return categoryId;
    }
}
