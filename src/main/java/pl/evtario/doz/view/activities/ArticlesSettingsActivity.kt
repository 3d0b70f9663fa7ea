/*
 * Lets the user choose which article categories to follow. onCreate requests the category list
 * through ArticleCategoryListRestGetterController, and updateCategories fills the list once the
 * categories are delivered. This activity is also the checkbox listener. Each toggle finds the row
 * position, stores or removes that category through ArticleCategoryAAWrapper, and reports the
 * change to AmMonitorWrapper. Save finishes with RESULT_OK.
 */
package pl.evtario.doz.view.activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.widget.Button
import android.widget.CompoundButton
import android.widget.ListView

import pl.evtario.doz.R
import pl.evtario.doz.controller.api.manager.ArticleCategoryListRestGetterController
import pl.evtario.doz.controller.orm.ArticleCategoryAAWrapper
import pl.evtario.doz.controller.tools.AmMonitorWrapper
import pl.evtario.doz.controller.viewController.ActionBarController
import pl.evtario.doz.model.api.response.ArticleCategoriesResponse
import pl.evtario.doz.view.activities.abstracts.AbstractAppCompatActivity
import pl.evtario.doz.view.adapters.ArticleCategoriesListAdapter

class ArticlesSettingsActivity : AbstractAppCompatActivity(), CompoundButton.OnCheckedChangeListener {

    lateinit var articleCategoryListAdapter: ArticleCategoriesListAdapter
    /**
     * Stays uninitialised until updateCategories runs, so onCheckedChanged must not fire before
     * then. Positions in the list view index into this list.
     */
    lateinit var articleCategories: List<ArticleCategoriesResponse.Data.ArticleCategory>

    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_article_categories)
        ActionBarController.initActionBarWithTitles(this, supportActionBar, getString(R.string.title_activity_articles_settings))
        ArticleCategoryListRestGetterController.getArticleCategoryList(this)
        findViewById<Button>(R.id.save).setOnClickListener {
            val returnIntent = Intent()
            setResult(Activity.RESULT_OK, returnIntent)
            finish()
        }
    }

    /**
     * Keeps the list and the adapter built from it in step, so a row position resolves to the same
     * category in onCheckedChanged.
     */
    fun updateCategories(articleCategories: List<ArticleCategoriesResponse.Data.ArticleCategory>) {
        this.articleCategories = articleCategories
        articleCategoryListAdapter = ArticleCategoriesListAdapter(this, this.articleCategories as MutableList<ArticleCategoriesResponse.Data.ArticleCategory>)
        findViewById<ListView>(R.id.categories).adapter = articleCategoryListAdapter
    }

    override fun onCheckedChanged(compoundButton: CompoundButton, b: Boolean) {
        val position = findViewById<ListView>(R.id.categories).getPositionForView(compoundButton)
        // INVALID_POSITION means the button is not inside a row of the categories list, so the
        // toggle is ignored.
        if (position != ListView.INVALID_POSITION) {
            val category = articleCategories[position]
            // b is the new checked state: true adds the category by id and title, and false
            // deletes it by id. categoryId and categoryTitle must be non-null here, or the !!
            // throws.
            if (b) {
                ArticleCategoryAAWrapper.addCategory(category.categoryId!!, category.categoryTitle!!)
                AmMonitorWrapper.sendArticleAddCategory(this, category.categoryTitle!!)
            } else {
                ArticleCategoryAAWrapper.deleteCategory(category.categoryId!!)
                AmMonitorWrapper.sendArticleRemoveCategory(this, category.categoryTitle!!)
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

}
