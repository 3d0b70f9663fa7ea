/*
 * Builds the home screen: a grid of tiles that open app sections, footer links that open web pages
 * or social apps, an article preview, and a cart badge in the action bar. onCreate sets every
 * click handler, sizes the tiles from the display metrics, then starts three REST requests whose
 * results return through the PillsReminderListInterface and ArticleInterface callbacks. Most tiles
 * go through the private startActivity(String), which opens MainActivity with a boolean extra
 * whose key names the section. The cart badge is bound in onCreateOptionsMenu and refreshed in
 * onResume, which can run before the menu exists.
 */
package pl.evtario.doz.view.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Menu
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import kotlinx.android.synthetic.main.activity_dashboard.*

import pl.evtario.doz.R
import pl.evtario.doz.controller.api.manager.ArticleListRestGetterController
import pl.evtario.doz.controller.api.manager.InitDataRestGetterController
import pl.evtario.doz.controller.api.manager.PillsReminderListRestGetterController
import pl.evtario.doz.controller.gcmServices.GoogleAnalyticsTracker
import pl.evtario.doz.controller.orm.ProductsCountAAWrapper
import pl.evtario.doz.controller.tools.PillReminderHashController
import pl.evtario.doz.controller.tools.StartExternalLinkController
import pl.evtario.doz.controller.viewController.ActionBarController
import pl.evtario.doz.controller.viewController.PicassoLoader
import pl.evtario.doz.enums.ProfileSingleton
import pl.evtario.doz.model.api.response.ArticlesResponse
import pl.evtario.doz.model.api.response.Consent
import pl.evtario.doz.model.api.response.PillsReminderList
import pl.evtario.doz.view.activities.abstracts.AbstractAppCompatActivity
import pl.evtario.doz.view.interfaces.ArticleInterface
import pl.evtario.doz.view.interfaces.PillsReminderListInterface

class DashboardActivity : AbstractAppCompatActivity(), PillsReminderListInterface, ArticleInterface {

    /**
     * Bound only in onCreateOptionsMenu; being lateinit, any read before the menu is built throws,
     * so other callers must check isInitialized first.
     */
    lateinit var cartCountText: TextView
    /**
     * Assigned only by updateArticles from the first element of a non-empty list; it stays unset
     * if the list arrives empty.
     */
    lateinit var article: ArticlesResponse.Data.Article

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_dashboard, menu)
        val menuItem = menu.findItem(R.id.action_cart)
        // The cart item carries a custom action view, so its clicks are caught by a listener on
        // the inner layout below.
        val card = menuItem.actionView as RelativeLayout
        cartCountText = card.findViewById(R.id.count_menu_text) as TextView
        // The badge shows whatever ProductsCountAAWrapper.getCount() returns, set directly as the
        // text.
        cartCountText.text = ProductsCountAAWrapper.getCount()
        (card.findViewById(R.id.cart_menu_layout) as RelativeLayout).setOnClickListener {
            val intent = Intent(applicationContext, BasketActivity::class.java)
            startActivity(intent)
        }
        super.onCreateOptionsMenu(menu)
        // Returning true keeps the menu shown.
        return true
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dashboard)


        val searchLayout = findViewById<LinearLayout>(R.id.search)
        searchLayout.setOnClickListener {
            val intent = Intent(applicationContext, SearchActivity::class.java)
            startActivity(intent)

            // startActivity only queues the launch, so the analytics event still fires from this
            // handler.
            GoogleAnalyticsTracker.sendTrackDashboardEvent("search", this)
        }

        val todayRecommendsLayout = findViewById<LinearLayout>(R.id.todayRecommends)
        todayRecommendsLayout.setOnClickListener {
            startActivity("")

            GoogleAnalyticsTracker.sendTrackDashboardEvent("today_recommended", this)
        }

        val medKitLayout = findViewById<LinearLayout>(R.id.medKit)
        medKitLayout.setOnClickListener {
            startActivity("MEDKIT_DASHBOARD")

            GoogleAnalyticsTracker.sendTrackDashboardEvent("med_kit", this)
        }

        val pillsReminderLayout = findViewById<LinearLayout>(R.id.pillsReminder)
        pillsReminderLayout.setOnClickListener {
            startActivity("PILLS_REMINDER")

            GoogleAnalyticsTracker.sendTrackDashboardEvent("pills_reminder", this)
        }

        val favouritesLayout = findViewById<LinearLayout>(R.id.favourites)
        favouritesLayout?.setOnClickListener {
            startActivity("FAVOURITES")

            GoogleAnalyticsTracker.sendTrackDashboardEvent("favorite_products", this)
        }

        val ordersLayout = findViewById<LinearLayout>(R.id.orders)
        ordersLayout?.setOnClickListener {
            startActivity("ORDERS")

            GoogleAnalyticsTracker.sendTrackDashboardEvent("orders", this)
        }

        val categoriesLayout = findViewById<LinearLayout>(R.id.categories)
        categoriesLayout?.setOnClickListener {
            startActivity("CATEGORIES")

            GoogleAnalyticsTracker.sendTrackDashboardEvent("categories", this)
        }

        val pharmaciesLayout = findViewById<LinearLayout>(R.id.pharmacies)
        pharmaciesLayout?.setOnClickListener {
            startActivity("PHARMACIES")

            GoogleAnalyticsTracker.sendTrackDashboardEvent("pharmacies", this)
        }

        val settingsLayout = findViewById<ImageView>(R.id.settings)
        settingsLayout?.setOnClickListener {
            startActivity("SETTINGS")

            GoogleAnalyticsTracker.sendTrackDashboardEvent("settings", this)
        }

        val chatLayout = findViewById<LinearLayout>(R.id.chat)
        chatLayout?.setOnClickListener {
            startActivity("CHAT")

            GoogleAnalyticsTracker.sendTrackDashboardEvent("chat", this)
        }

        val profileLayout = findViewById<LinearLayout>(R.id.profile)
        profileLayout?.setOnClickListener {
            startActivity("PROFILE")

            // The label is chosen at click time, so the same tile reports profile for a logged-in
            // client and log_in otherwise.
            if (ProfileSingleton.getInstance().isClientLogged) {
                GoogleAnalyticsTracker.sendTrackDashboardEvent("profile", this)
            } else {
                GoogleAnalyticsTracker.sendTrackDashboardEvent("log_in", this)
            }
        }

        val aboutUsTextView = findViewById<TextView>(R.id.aboutUs)
        aboutUsTextView?.setOnClickListener {
            // The four footer links open web pages through StartExternalLinkController and send no
            // analytics event.
            StartExternalLinkController.startExternalLink(this, ABOUT_US_URL)
        }

        val regulationsTextView = findViewById<TextView>(R.id.regulations)
        regulationsTextView?.setOnClickListener {
            StartExternalLinkController.startExternalLink(this, REGULATION_URL)
        }

        val deliveryPriceTextView = findViewById<TextView>(R.id.deliveryPrice)
        deliveryPriceTextView?.setOnClickListener {
            StartExternalLinkController.startExternalLink(this, PAYMET_URL)
        }

        val contactTextView = findViewById<TextView>(R.id.contact)
        contactTextView?.setOnClickListener {
            StartExternalLinkController.startExternalLink(this, CONTACT_URL)
        }

        val facebookLayout = findViewById<LinearLayout>(R.id.facebook)
        facebookLayout?.setOnClickListener {
            // Both the page web address and the app-scheme page id are passed;
            // StartExternalLinkController decides which intent comes back.
            startActivity(StartExternalLinkController.openFacebookIntent(this, FACEBOOK_URL, FACEBOOK_ID))

            GoogleAnalyticsTracker.sendTrackDashboardEvent("fb", this)
        }

        val instagramLayout = findViewById<LinearLayout>(R.id.instagram)
        instagramLayout?.setOnClickListener {
            StartExternalLinkController.startExternalLink(this, INSTAGRAM_URL)

            GoogleAnalyticsTracker.sendTrackDashboardEvent("instagram", this)
        }

        val articleLayout = findViewById<LinearLayout>(R.id.articleLayout)
        articleLayout.setOnClickListener {
            // Here the event is sent before the launch, unlike the other tiles; both run in the
            // same click.
            GoogleAnalyticsTracker.sendTrackDashboardEvent("article", this)

            startActivity("ARTICLES")
        }

        // Layout sizing reads the inflated rows and articleLayout, so it must follow
        // setContentView; the REST calls come last so their callbacks find the views ready.
        ActionBarController.initActionBarDashboard(this, supportActionBar)
        setLayoutParams()
        InitDataRestGetterController.getInitData(this)
        PillsReminderListRestGetterController.getPillsReminderList(this)
        // Only the first article of the response is used, by updateArticles.
        ArticleListRestGetterController.getArticleList(this, 1, 0)

        GoogleAnalyticsTracker.sendTrackUser(ProfileSingleton.getInstance().clientIdNew, this)
    }

    override fun updateArticles(articles: List<ArticlesResponse.Data.Article>) {
        try {
            // An empty list leaves the previous image and title as they were.
            if (articles.isEmpty()) {
                return
            } else {
                article = articles[0]

                // The square image URL of the first article fills articleImage.
                PicassoLoader.loadImageArticleToDashboard(article.articleImageSquareUrl, this,
                        articleImage)
                articleTitle.text = article.articleTitle
            }
        } catch (e: Exception) {
        }
    }

    override fun onResume() {
        super.onResume()

        GoogleAnalyticsTracker.sendTrackScreen("ai_dashboard", this)
        // The basket may have changed on another screen; the badge exists once the menu is there.
        if (::cartCountText.isInitialized) cartCountText.text = ProductsCountAAWrapper.getCount()

        // Recomputed on every resume so that logging in or out on another screen changes the label
        // when the user returns.
        if (ProfileSingleton.getInstance().isClientLogged){
            profileName.text = getString(R.string.my_profile)
        } else {
            profileName.text = getString(R.string.action_log_in)
        }
    }

    // Opens MainActivity with the given section passed as an extra key
    private fun startActivity(name: String) {
        val intent = Intent(this, MainActivity::class.java)
        // The value is always false; callers differ only by the key they pass.
        intent.putExtra(name, false)
        startActivity(intent)
    }

    // Sizes the dashboard tiles to a third of the screen width and a sixth of its height
    private fun setLayoutParams() {
        val wm = getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = wm.defaultDisplay
        val metrics = DisplayMetrics()
        display.getMetrics(metrics)

        // For a 1080 by 1920 pixel display each tile gets 1080 / 3 - 10 = 350 pixels wide and 1920
        // / 6 = 320 pixels high.
        val widthOfView = (metrics.widthPixels / 3) - 10
        val heightOfView = metrics.heightPixels / 6

        // Indices 2, 1 and 0 cover three children in each of the three rows, so each row must hold
        // at least three children.
        for (i in 2 downTo 0) {
            firstRow.getChildAt(i).layoutParams = LinearLayout.LayoutParams(widthOfView, heightOfView)
            secondRow.getChildAt(i).layoutParams = LinearLayout.LayoutParams(widthOfView, heightOfView)
            thirdRow.getChildAt(i).layoutParams = LinearLayout.LayoutParams(widthOfView, heightOfView)
        }

        // The article card gets the same height as one tile; requestLayout is needed because
        // changing layoutParams in place does not trigger a new layout on its own.
        articleLayout.layoutParams.height = heightOfView
        articleLayout.requestLayout()
    }


    override fun updatePillsReminder(pillReminderList: PillsReminderList) {
        // The fetched list goes to PillReminderHashController.checkHash with this activity as
        // context; no view on this screen changes here.
        PillReminderHashController.checkHash(this, pillReminderList)
    }

    override fun consentRequired(consent: Consent) {
    }

    override fun unauthorized() {

    }

    /**
     * Link targets for the footer text views and the social tiles, read only inside this class.
     */
    companion object {
        private var ABOUT_US_URL = "https://www.pharmacy-shop.example/strona/s0-O_naszym_portalu"
        private var REGULATION_URL = "https://www.pharmacy-shop.example/strona/s0-regulamin"
        private var CONTACT_URL = "https://www.pharmacy-shop.example/strona/s0-Kontakt"
        private var PAYMET_URL = "https://www.pharmacy-shop.example/info/Koszty_dostawy"
        private var FACEBOOK_URL = "https://www.facebook.com/pharmacyshop"
        private var FACEBOOK_ID = "fb://page/FACEBOOK_PAGE_ID"
        private var INSTAGRAM_URL = "https://www.instagram.com/pharmacyshop/"

    }
}
