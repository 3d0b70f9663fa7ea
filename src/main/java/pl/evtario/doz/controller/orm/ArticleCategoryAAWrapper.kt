/*
 * Stores favourite article categories in an ActiveAndroid table keyed by categoryId. Each method
 * runs its own query: reads load full rows and then map or count them, while add and delete write
 * rows directly.
 */
package pl.evtario.doz.controller.orm

import com.activeandroid.query.Delete
import com.activeandroid.query.Select
import pl.evtario.doz.model.orm.objects.ArticleCategoryActiveAndroid

object ArticleCategoryAAWrapper {

    fun categoriesSize() : Int {
        // Loads every row only to count them.
        var categories : List<ArticleCategoryActiveAndroid> = Select().from(ArticleCategoryActiveAndroid::class.java).execute()

        return categories.size
    }

    fun getAllCategories() : List<Int> {
        var categories : List<ArticleCategoryActiveAndroid> = Select().from(ArticleCategoryActiveAndroid::class.java).execute()

        var arrayOfCategories : MutableList<Int> = mutableListOf()

        categories.forEach {
            arrayOfCategories.add(it.categoryId)
        }

        return arrayOfCategories
    }

    fun addCategory(categoryId: Int, categoryName : String) {
        // There is no duplicate check, so adding an id that is already stored saves another row.
        // deleteCategory later removes all such rows together.
        ArticleCategoryActiveAndroid(categoryId, categoryName).save()
    }

    fun deleteCategory(categoryId: Int) {
        Delete().from(ArticleCategoryActiveAndroid::class.java).where("categoryId = " + categoryId).execute<ArticleCategoryActiveAndroid>()
    }

    fun isCategoryInFavourites(categoryId: Int) : Boolean {
        // Any matching row counts as a favourite, duplicates included.
        return Select().from(ArticleCategoryActiveAndroid::class.java).where("categoryId = " + categoryId).execute<ArticleCategoryActiveAndroid>().size > 0
    }

}
