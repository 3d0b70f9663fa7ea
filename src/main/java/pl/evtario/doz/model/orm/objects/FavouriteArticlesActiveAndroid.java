/*
 * ActiveAndroid table FavouriteArticles that stores one saved article per row: its id, title, URL,
 * image and category, each field mapped to the column of the same name. Instances are built either
 * empty, through the no-argument constructor, or fully filled, through the five-argument one.
 * Every column has a plain getter and setter.
 */
package pl.evtario.doz.model.orm.objects;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "FavouriteArticles")
public class FavouriteArticlesActiveAndroid extends Model {

    @Column(name = "articleId")
    private int articleId;

    @Column(name = "articleTitle")
    private String articleTitle;

    @Column(name = "articleURL")
    private String articleURL;

    @Column(name = "articleImage")
    private String articleImage;

    @Column(name = "articleCategory")
    private String articleCategory;

    /**
     * ActiveAndroid creates rows through this no-argument constructor when loading and then fills
     * the columns.
     */
    public FavouriteArticlesActiveAndroid() {
        super();
    }

    /**
     * Sets every column; the row is only written once the Model's save is called.
     */
    public FavouriteArticlesActiveAndroid(int articleId, String articleTitle, String articleURL, String articleImage, String articleCategory) {
        super();
        this.articleId = articleId;
        this.articleTitle = articleTitle;
        this.articleURL = articleURL;
        this.articleImage = articleImage;
        this.articleCategory = articleCategory;

    }

    public int getArticleId() {
        return articleId;
    }

    public void setArticleId(int articleId) {
        this.articleId = articleId;
    }

    public String getArticleTitle() {
        return articleTitle;
    }

    public void setArticleTitle(String articleTitle) {
        this.articleTitle = articleTitle;
    }

    public String getArticleURL() {
        return articleURL;
    }

    public void setArticleURL(String articleURL) {
        this.articleURL = articleURL;
    }

    public String getArticleImage() {
        return articleImage;
    }

    public void setArticleImage(String articleImage) {
        this.articleImage = articleImage;
    }

    public String getArticleCategory() {
        return articleCategory;
    }

    public void setArticleCategory(String articleCategory) {
        this.articleCategory = articleCategory;
    }
}
