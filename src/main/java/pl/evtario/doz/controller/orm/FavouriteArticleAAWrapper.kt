/*
 * Manages favourite articles in an ActiveAndroid table keyed by articleId. addOrRemoveArticle
 * toggles membership: it checks isArticleInFavourites, then either deletes or saves. The other
 * methods run single queries of their own.
 */
package pl.evtario.doz.controller.orm

import com.activeandroid.query.Delete
import com.activeandroid.query.Select
import pl.evtario.doz.model.orm.objects.FavouriteArticlesActiveAndroid

object FavouriteArticleAAWrapper {

    fun getAllArticles() : List<FavouriteArticlesActiveAndroid> {
        return Select().from(FavouriteArticlesActiveAndroid::class.java).execute()
    }

    /**
     * Returns true when the article ends up added and false when it is removed. A null articleId
     * throws at the non-null assertion before any query runs.
     */
    fun addOrRemoveArticle(articleId: Int?, articleTitle: String?, articleURL: String?, imageURL: String?, category : String?) : Boolean {

        if (isArticleInFavourites(articleId!!)) {
            deleteArticle(articleId)
            return false
        } else {
            addArticle(articleId, articleTitle, articleURL, imageURL, category)
            return true
        }
    }

    fun addArticle(articleId: Int?, articleTitle: String?, articleURL: String?, imageURL: String?, category : String?) {
        // Saves without checking for an existing row, so direct calls can create duplicates. The
        // toggle avoids this by checking first.
        FavouriteArticlesActiveAndroid(articleId!!, articleTitle, articleURL, imageURL, category).save()
    }

    fun deleteArticle(articleId: Int) {
        // Removes every row with this id, duplicates included.
        Delete().from(FavouriteArticlesActiveAndroid::class.java).where("articleId = " + articleId).execute<FavouriteArticlesActiveAndroid>()
    }

    fun isArticleInFavourites(articleId: Int) : Boolean {
        return Select().from(FavouriteArticlesActiveAndroid::class.java).where("articleId = " + articleId).execute<FavouriteArticlesActiveAndroid>().size > 0
    }
}
