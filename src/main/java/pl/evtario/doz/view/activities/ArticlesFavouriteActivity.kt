/*
 * Lists the saved favourite articles read through FavouriteArticleAAWrapper, or shows an empty
 * card when there are none. updateAdapter builds a fresh adapter and attaches the swipe menu, the
 * menu state listener, the menu item listener and the row click listener to the list. Those
 * listeners index the article list fetched in the same call. Deleting through the swipe menu calls
 * updateAdapter again, so row positions stay matched to the current data. Tapping a row opens the
 * article URL in ArticleWebViewActivity.
 */
package pl.evtario.doz.view.activities

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.ImageView

import androidx.cardview.widget.CardView

import com.baoyz.swipemenulistview.SwipeMenu
import com.baoyz.swipemenulistview.SwipeMenuListView

import pl.evtario.doz.R
import pl.evtario.doz.controller.builders.SwipeArticlesMenuBuilder
import pl.evtario.doz.controller.orm.FavouriteArticleAAWrapper
import pl.evtario.doz.controller.viewController.ActionBarController
import pl.evtario.doz.controller.viewController.CroutonMaker
import pl.evtario.doz.model.orm.objects.FavouriteArticlesActiveAndroid
import pl.evtario.doz.view.activities.abstracts.AbstractAppCompatActivity
import pl.evtario.doz.view.adapters.ArticleFavouriteListAdapter
import pl.evtario.doz.view.extensions.LoadMoreListView

class ArticlesFavouriteActivity : AbstractAppCompatActivity() {

    /**
     * Reassigned on every updateAdapter call that finds articles. The swipe state listeners read
     * it to find the row view.
     */
    lateinit var articleFavouriteListAdapter: ArticleFavouriteListAdapter

    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_favourite_articles)
        ActionBarController.initActionBarWithTitles(this, supportActionBar, getString(R.string.saved_articles))
        updateAdapter()
    }

    /**
     * Can be called repeatedly: each call re-reads the stored articles and replaces the adapter
     * and all four listeners. For example, with three saved articles, deleting the one at position
     * 1 leaves two, and the next call rebinds positions 0 and 1 to those two.
     */
    fun updateAdapter() {
        val articles = FavouriteArticleAAWrapper.getAllArticles()
        if (articles.size > 0) {
            articleFavouriteListAdapter = ArticleFavouriteListAdapter(this, FavouriteArticleAAWrapper.getAllArticles() as MutableList<FavouriteArticlesActiveAndroid>)
            val emptyView = findViewById<CardView>(R.id.emptyView)
            emptyView.visibility = View.GONE
            val articlesList = findViewById<LoadMoreListView>(R.id.articlesList)
            articlesList.adapter = articleFavouriteListAdapter
            findViewById<LoadMoreListView>(R.id.articlesList).setMenuCreator(SwipeArticlesMenuBuilder.createMenu(applicationContext))
            findViewById<LoadMoreListView>(R.id.articlesList).setOnMenuStateChangeListener(object : SwipeMenuListView.OnMenuStateChangeListener {
                override fun onMenuOpen(position: Int) {
                    // Any exception while finding the row's slider image is swallowed, so the
                    // slider keeps its previous look and the swipe is not interrupted.
                    try {
                        val slider = articleFavouriteListAdapter.getViewByPosition(position, findViewById(R.id.articlesList)).findViewById<ImageView>(R.id.slider)
                        slider.setImageResource(R.drawable.slider_open)
                        slider.setBackgroundColor(resources.getColor(R.color.orange))
                    } catch (ignored: Exception) {
                    }

                }

                // Mirrors onMenuOpen: it restores the closed slider image and the white
                // background.
                override fun onMenuClose(position: Int) {
                    try {
                        val slider = articleFavouriteListAdapter.getViewByPosition(position, findViewById(R.id.articlesList)).findViewById<ImageView>(R.id.slider)
                        slider.setImageResource(R.drawable.slider)
                        slider.setBackgroundColor(resources.getColor(R.color.white))
                    } catch (ignored: Exception) {
                    }

                }
            })
            findViewById<LoadMoreListView>(R.id.articlesList).setOnMenuItemClickListener(object : SwipeMenuListView.OnMenuItemClickListener {
                override fun onMenuItemClick(position: Int, menu: SwipeMenu, index: Int): Boolean {
                    // articles is the list captured when these listeners were set. It matches the
                    // adapter because both come from the same updateAdapter call.
                    FavouriteArticleAAWrapper.deleteArticle(articles[position].articleId)
                    updateAdapter()
                    CroutonMaker.makePositiveNotyfication("Usunięto poradę", this@ArticlesFavouriteActivity)
                    return false
                }
            })
            findViewById<LoadMoreListView>(R.id.articlesList).setOnItemClickListener { parent, view, position, id ->
                val intent = Intent(this@ArticlesFavouriteActivity, ArticleWebViewActivity::class.java)
                intent.putExtra("LINK", articles[position].articleURL)
                startActivity(intent)
            }
        } else {
            val emptyView = findViewById<CardView>(R.id.emptyView)
            emptyView.visibility = View.VISIBLE
            val articlesList = findViewById<LoadMoreListView>(R.id.articlesList)
            articlesList.visibility = View.GONE
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                // Home is routed through onBackPressed, so both exits share the same behaviour.
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

}
