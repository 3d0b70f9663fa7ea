/*
 * Hosts a pager of article pages. It requests the list through ArticleListRestGetterController,
 * passing itself as the ArticleInterface receiver whose updateArticles gets the results. Each
 * update refills the shared articles list and installs a fresh ScreenSlidePagerAdapter that reads
 * that list. On first use with no stored categories, it opens ArticlesSettingsActivity, and an OK
 * result from that screen triggers a reload.
 */
package pl.evtario.doz.view.fragments

import android.app.Activity.RESULT_OK
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import java.io.Serializable
import pl.evtario.doz.R
import pl.evtario.doz.controller.api.manager.ArticleListRestGetterController
import pl.evtario.doz.controller.gcmServices.GoogleAnalyticsTracker
import pl.evtario.doz.controller.orm.ArticleCategoryAAWrapper
import pl.evtario.doz.controller.viewController.ActionBarController
import pl.evtario.doz.model.api.response.ArticlesResponse
import pl.evtario.doz.view.activities.ArticlesSettingsActivity
import pl.evtario.doz.view.activities.MainActivity
import pl.evtario.doz.view.extensions.YViewPager
import pl.evtario.doz.view.interfaces.ArticleInterface

class ArticlesFragment : AbstractFragment(), ArticleInterface {


    /**
     * Set when settings return RESULT_OK, which stops settings from opening again during that
     * reload; updateArticles clears it after each update.
     */
    var isInterestedChange = false
    lateinit var rootView: View


    /**
     * Backing list the adapter reads for its count and pages.
     */
    private var articles = mutableListOf<ArticlesResponse.Data.Article>()


    /**
     * Request code for ArticlesSettingsActivity, matched in onActivityResult.
     */
    private val SETTINGS = 1

    /**
     * Stays true until the settings screen has been opened once, and while true each update keeps
     * the current first article.
     */
    private var isFirstUse = true

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(R.layout.activity_articles, container, false)
        // Issued on every view creation, so returning to this fragment reloads the list.
        getArticleList()

        return rootView

    }

    fun getArticleList() {
        ArticleListRestGetterController.getArticleList(this, 100, 0)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        ActionBarController.initActionBarWithTitlesInFragments(context!!, (activity as MainActivity).supportActionBar, getString(R.string.title_activity_articles))
    }

    override fun onResume() {

        // The screen view is tracked on each resume, before the superclass call.
        GoogleAnalyticsTracker.sendTrackScreen("ai_articles", activity as AppCompatActivity?)
        super.onResume()
    }


    override fun updateArticles(articles: List<ArticlesResponse.Data.Article>) {


        try {

            var tempResponse = articles


            // Example: current [A, B] and new [C, A, D] trim the list to [A], filter the new list
            // to [C, D], and give [A, C, D] after addAll.
            if (isFirstUse && this.articles.size > 0) {
                this.articles = this.articles.subList(0, 1)

                // keep the current first article and drop its duplicate from the new list
                tempResponse = articles.filter { article -> article.articleId != this.articles[0].articleId }
            } else {
                // Outside first use, or when the list is empty, the new results replace the old
                // list entirely.
                this.articles.clear()
            }


            this.articles.addAll(tempResponse)


            val managerFragment = childFragmentManager
            // A new adapter on each update makes the pager rebuild its pages from the refilled
            // list.
            val mPagerAdapter = ScreenSlidePagerAdapter(managerFragment)
            requireView().findViewById<YViewPager>(R.id.mPager).adapter = mPagerAdapter
            requireView().findViewById<YViewPager>(R.id.mPager).setDirection(0)


            if (isFirstUse) {
                if (!isInterestedChange)
                    // Settings open only when no categories are stored and this update is not the
                    // reload after settings, and this is the only place isFirstUse is cleared.
                    if (ArticleCategoryAAWrapper.categoriesSize() == 0) {
                        startActivityForResult(Intent(activity, ArticlesSettingsActivity::class.java), SETTINGS)
                        isFirstUse = false
                    }
            }

            isInterestedChange = false


        } catch (e: Exception) {
        }


    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)


        // Only an OK result reloads; a cancelled settings screen leaves the current list as it is.
        if (requestCode == SETTINGS && resultCode == RESULT_OK) {
            isInterestedChange = true
            getArticleList()
        }
    }

    private inner class ScreenSlidePagerAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {
        /**
         * Reads the list's size at call time, so the count always follows the current contents.
         */
        override fun getCount(): Int = articles.size

        override fun getItem(position: Int): Fragment {
            val fragment = ArticleFragment()
            val bundle = Bundle()
            // Passes the article and position under the same keys that
            // ArticleFragment.onCreateView reads back.
            bundle.putSerializable("ARTICLE", articles.get(position) as Serializable)
            bundle.putSerializable("POS", position as Serializable)
            fragment.arguments = bundle
            return fragment
        }
    }
}
