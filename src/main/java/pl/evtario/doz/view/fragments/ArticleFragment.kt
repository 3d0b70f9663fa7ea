/*
 * Shows one article card built from a serialized article passed in the fragment arguments: title,
 * date, HTML description, images, author line and category, plus save and share actions.
 * onCreateView reads the arguments and makes a tap anywhere on the card open the article URL in
 * ArticleWebViewActivity. onViewCreated then fills the views and wires the save and share buttons.
 * onResume re-reads the favourite state from FavouriteArticleAAWrapper to set the save icon. The
 * article field must be set in onCreateView before onViewCreated or onResume reads it.
 */
package pl.evtario.doz.view.fragments

import android.content.Intent
import android.graphics.Paint
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import de.hdodenhof.circleimageview.CircleImageView
import pl.evtario.doz.R
import pl.evtario.doz.controller.orm.FavouriteArticleAAWrapper
import pl.evtario.doz.controller.tools.AmMonitorWrapper
import pl.evtario.doz.controller.viewController.PicassoLoader
import pl.evtario.doz.model.api.response.ArticlesResponse
import pl.evtario.doz.view.activities.ArticleWebViewActivity

class ArticleFragment : Fragment() {
    /**
     * Set from the "ARTICLE" argument in onCreateView; reading it before that throws, since it is
     * lateinit.
     */
    lateinit var article: ArticlesResponse.Data.Article
    /**
     * True only for the page at position 0, and it makes the read-more image visible.
     */
    var isFirst = false


    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {

        // Requires arguments holding a serializable "ARTICLE" entry, as
        // ScreenSlidePagerAdapter.getItem supplies; with null arguments the !! throws.
        article = arguments!!.getSerializable("ARTICLE") as ArticlesResponse.Data.Article


        // The adapter stores "POS" as a boxed Integer, which getInt reads back; getInt also
        // returns 0 when the key is absent, so a missing position counts as first.
        if (arguments!!.getInt("POS") == 0)
            isFirst = true

        val rootView = inflater.inflate(R.layout.article_fragment, container, false)

        rootView.setOnClickListener {

            val intent = Intent(activity, ArticleWebViewActivity::class.java)

            intent.putExtra("LINK", article.articleUrl)
            startActivity(intent)
        }

        // Returning true marks the long press as handled, so it does not also fire the click
        // listener that opens the web view.
        rootView.setOnLongClickListener { true }
        return rootView

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {


        requireView().findViewById<TextView>(R.id.articleTitle).text = article.articleTitle
        requireView().findViewById<TextView>(R.id.articleDate).text = article.articleDate

        if (isFirst) {
            requireView().findViewById<ImageView>(R.id.readMore).visibility = View.VISIBLE
        }

        // The fromHtml overload with a mode flag exists from API 24 (N) onward; older devices use
        // the single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            requireView().findViewById<TextView>(R.id.articleDescription).text = Html.fromHtml(article.articleDescription, Html.FROM_HTML_MODE_COMPACT)
        } else {
            requireView().findViewById<TextView>(R.id.articleDescription).text = Html.fromHtml(article.articleDescription)
        }

        PicassoLoader.loadImageArticleToArticle(article.articleImageUrl, context, requireView().findViewById<ImageView>(R.id.articleImage))

        PicassoLoader.loadImageView(article.articleAuthorImageUrl, context, requireView().findViewById<CircleImageView>(R.id.pharmacistImage))

        // Builds the author label with an optional prefix on its own line, so prefix "Dr." and an
        // author name give "Dr.\n" followed by the name.
        var text = ""
        if (!article.articleAuthorPrefix.isNullOrEmpty()) {
            text += article.articleAuthorPrefix!! + "\n"
        }
        text += article.articleAuthor
        requireView().findViewById<TextView>(R.id.pharmacistName).text = text
        // ORs the underline flag into the existing paint flags, keeping any flags already set.
        requireView().findViewById<TextView>(R.id.pharmacistName).paintFlags = requireView().findViewById<TextView>(R.id.pharmacistName).paintFlags or Paint.UNDERLINE_TEXT_FLAG
        // When the category title is null or empty, the label is set to GONE so it takes no space.
        if (!article.articleCategoryTitle.isNullOrEmpty()) {
            requireView().findViewById<TextView>(R.id.categoryName).text = article.articleCategoryTitle
        } else {
            requireView().findViewById<TextView>(R.id.categoryName).visibility = View.GONE
        }

        requireView().findViewById<LinearLayout>(R.id.save).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                // addOrRemoveArticle toggles the stored favourite, and the code treats true as
                // meaning the article was just saved.
                if (FavouriteArticleAAWrapper.addOrRemoveArticle(article.articleId, article.articleTitle, article.articleUrl, article.articleImageSquareUrl, article.articleCategoryTitle)) {
                    // The analytics event is sent only on save, and the !! require a non-null id
                    // and title.
                    AmMonitorWrapper.sendArticleSave(context!!, article.articleId!!, article.articleTitle!!)
                    requireView().findViewById<ImageView>(R.id.saveImage).setBackgroundResource(R.drawable.favorite_active)
                    requireView().findViewById<LinearLayout>(R.id.comment).visibility = View.VISIBLE
                    // The confirmation fades in from fully transparent, and the listener is set to
                    // null so no earlier animation listener runs.
                    requireView().findViewById<LinearLayout>(R.id.comment).alpha = 0f
                    requireView().findViewById<LinearLayout>(R.id.comment).animate().alpha(1f).setListener(null)

                    // Hides the confirmation after 2000 ms; the try/catch absorbs the exception
                    // requireView throws if the view is gone by then.
                    Handler().postDelayed({
                        try {
                            requireView().findViewById<LinearLayout>(R.id.comment).visibility = View.GONE
                        } catch (e: Exception) {

                        }
                    }, 2000)
                } else {
                    requireView().findViewById<ImageView>(R.id.saveImage).setBackgroundResource(R.drawable.favourite)
                }
            }
        })

        requireView().findViewById<LinearLayout>(R.id.share).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                val type = "text/plain"
                // The subject and the message share one string, and the message appends the
                // article URL straight after it.
                val subject = context!!.getString(R.string.check_this_article)
                val text: String = context!!.getString(R.string.check_this_article) + article.articleUrl


                val intent = Intent(Intent.ACTION_SEND)
                intent.type = type
                intent.putExtra(Intent.EXTRA_SUBJECT, subject)
                intent.putExtra(Intent.EXTRA_TEXT, text)
                // Wrapping the intent in a chooser makes the user pick the target app on each
                // share.
                startActivity(Intent.createChooser(intent, context!!.getString(R.string.share_via)), null)
                AmMonitorWrapper.sendArticleShare(context!!, article.articleId!!, article.articleTitle!!)

            }
        })

        super.onViewCreated(view, savedInstanceState)
    }

    override fun onResume() {
        super.onResume()

        // The state is re-read on every resume, so the icon matches favourites changed while this
        // page was paused.
        if (FavouriteArticleAAWrapper.isArticleInFavourites(article.articleId!!)) {
            requireView().findViewById<ImageView>(R.id.saveImage).setBackgroundResource(R.drawable.favourite_active)
        } else {
            requireView().findViewById<ImageView>(R.id.saveImage).setBackgroundResource(R.drawable.favourite)
        }
    }
}
