/*
 * Turns a list of chat messages into rows of a scrolling chat, with one layout and one view holder
 * per kind of message: text, product, article, medkit, order, helpdesk and category, from the
 * pharmacist or from the user. The adapter picks a type number from each message's runtime class
 * and uses it to pick the layout when a row is created. When a row is bound, it passes the message
 * to that holder along with the previous message's id. Every holder extends ChatViewHolder, whose
 * bind sets the time and, for messages not from the user, shows or hides the pharmacist header so
 * that messages sharing an id form one group. Clicks on rows and their buttons open the product,
 * medkit, order or category screen, share a link, call, email, or send basket and favourite
 * requests.
 */
package pl.evtario.doz.view.adapters

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import de.hdodenhof.circleimageview.CircleImageView

import java.io.Serializable
import java.util.ArrayList

import org.lucasr.twowayview.TwoWayView

import pl.evtario.doz.R
import pl.evtario.doz.controller.api.manager.AddToBasketRestSetterController
import pl.evtario.doz.controller.api.manager.ChatRestGetterController
import pl.evtario.doz.controller.api.manager.ProductToFavoriteRestSetterController
import pl.evtario.doz.controller.orm.CategoryAAWrapper
import pl.evtario.doz.controller.tools.EmailSendController
import pl.evtario.doz.controller.tools.PhoneCallController
import pl.evtario.doz.controller.tools.StartExternalLinkController
import pl.evtario.doz.controller.viewController.CroutonMaker
import pl.evtario.doz.controller.viewController.PicassoLoader
import pl.evtario.doz.enums.ChatTypes
import pl.evtario.doz.model.dto.ChatCategory
import pl.evtario.doz.model.dto.ChatHelpDesk
import pl.evtario.doz.model.dto.ChatMedKit
import pl.evtario.doz.model.dto.ChatNews
import pl.evtario.doz.model.dto.ChatObject
import pl.evtario.doz.model.dto.ChatOrder
import pl.evtario.doz.model.dto.ChatProduct
import pl.evtario.doz.model.dto.ChatProductFromUser
import pl.evtario.doz.model.dto.ChatText
import pl.evtario.doz.model.dto.ChatTextFromUser
import pl.evtario.doz.view.activities.ChatActivity
import pl.evtario.doz.view.activities.MainActivity
import pl.evtario.doz.view.activities.MedKitSetActivity
import pl.evtario.doz.view.activities.ProductActivity

/**
 * Keeps the activity as the Context for inflating, image loading and starting activities, and for
 * the casts to ChatActivity in ProductViewHolder. The list may be null, which the adapter treats
 * as empty; it reads the list but never changes it.
 */
class ChatListAdapter(private val chatActivity: ChatActivity, private val messages: ArrayList<ChatObject>?)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Called by RecyclerView with the number getItemViewType returned, so each branch must match a
     * type that getItemViewType can produce and the cast in onBindViewHolder for that type.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder
    {
        // Each ChatTypes.typeI value maps to one layout and its holder class; every holder gets
        // the activity so it can start screens and load images.
        return when(viewType){
            ChatTypes.PRODUCT.typeI -> { //product
               val itemView : View = LayoutInflater.from(chatActivity)
                        .inflate(R.layout.chat_product_holder, parent, false)

                ProductViewHolder(itemView, chatActivity)
            }

            ChatTypes.PRODUCT_FROM_USER.typeI -> { // product from user
                val itemView : View = LayoutInflater.from(chatActivity)
                        .inflate(R.layout.chat_product_from_user_holder, parent, false)

                ProductFromUserViewHolder(itemView, chatActivity)
            }

            ChatTypes.ARTICLE.typeI -> { // article
                val itemView : View = LayoutInflater.from(chatActivity)
                        .inflate(R.layout.chat_news_holder, parent, false)

                NewsViewHolder(itemView, chatActivity)
            }

            ChatTypes.MEDKIT.typeI -> { // medkit
                val itemView : View = LayoutInflater.from(chatActivity)
                        .inflate(R.layout.chat_medkit_holder, parent, false)

                MedKitViewHolder(itemView, chatActivity)
            }

            ChatTypes.TEXT_FROM_USER.typeI -> { //text from user
                val itemView : View = LayoutInflater.from(chatActivity)
                        .inflate(R.layout.chat_text_from_user_holder, parent, false)

                TextFromUserViewHolder(itemView, chatActivity)
            }

            ChatTypes.ORDER.typeI -> { //order
                val itemView : View = LayoutInflater.from(chatActivity)
                        .inflate(R.layout.chat_order_holder, parent, false)

                OrderViewHolder(itemView, chatActivity)
            }

            ChatTypes.HELPDESK.typeI -> { //helpdesk
                val itemView : View = LayoutInflater.from(chatActivity)
                        .inflate(R.layout.chat_helpdesk_holder, parent, false)

                HelpDeskViewHolder(itemView, chatActivity)
            }

            ChatTypes.TEXT.typeI -> { //text
                val itemView : View = LayoutInflater.from(chatActivity)
                        .inflate(R.layout.chat_text_holder, parent, false)

                TextViewHolder(itemView, chatActivity)
            }

            ChatTypes.CATEGORY.typeI -> { //category
                val itemView : View = LayoutInflater.from(chatActivity)
                        .inflate(R.layout.chat_category_holder, parent, false)

                CategoryViewHolder(itemView, chatActivity)
            }

            else -> {
                // Any other number, such as the -2 getItemViewType gives for an unknown message
                // class, falls back to the plain text layout. onBindViewHolder has no branch for
                // -2, so such a row is never bound and keeps its layout's default contents.
                val itemView : View = LayoutInflater.from(chatActivity)
                        .inflate(R.layout.chat_text_holder, parent, false)

                TextViewHolder(itemView, chatActivity)
            }
        }
    }


    /**
     * Finds the type again for this position, so the cast of the holder agrees with the class
     * onCreateViewHolder built for it. It then casts the message to the matching subclass and
     * calls that holder's bind.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val itemViewType = getItemViewType(position)
        // The previous message's id lets the holder hide the repeated pharmacist header. For
        // example, with ids 7, 7, 8 at positions 0 to 2, position 0 gets -1, position 1 gets 7 (a
        // match, so no header), and position 2 gets 7 (no match, so a header).
        val previousMessageId = if(position == 0) {
            -1
        }else{
            messages?.get(position - 1)?.messageId ?: -1
        }

        // Types without a branch here are left unbound.
        when(itemViewType){
            ChatTypes.PRODUCT.typeI -> (holder as ProductViewHolder).bind(messages?.get(position) as ChatProduct, previousMessageId)
            ChatTypes.PRODUCT_FROM_USER.typeI -> (holder as ProductFromUserViewHolder).bind(messages?.get(position) as ChatProductFromUser, previousMessageId)
            ChatTypes.ARTICLE.typeI -> (holder as NewsViewHolder).bind(messages?.get(position) as ChatNews, previousMessageId)
            ChatTypes.MEDKIT.typeI -> (holder as MedKitViewHolder).bind(messages?.get(position) as ChatMedKit, previousMessageId)
            ChatTypes.TEXT.typeI -> (holder as TextViewHolder).bind(messages?.get(position) as ChatText, previousMessageId)
            ChatTypes.TEXT_FROM_USER.typeI -> (holder as TextFromUserViewHolder).bind(messages?.get(position) as ChatTextFromUser, previousMessageId)
            ChatTypes.ORDER.typeI -> (holder as OrderViewHolder).bind(messages?.get(position) as ChatOrder, previousMessageId)
            ChatTypes.HELPDESK.typeI -> (holder as HelpDeskViewHolder).bind(messages?.get(position) as ChatHelpDesk, previousMessageId)
            ChatTypes.CATEGORY.typeI -> (holder as CategoryViewHolder).bind(messages?.get(position) as ChatCategory, previousMessageId)
        }
    }

    /**
     * A null list counts as zero rows.
     */
    override fun getItemCount(): Int {
        return messages?.size ?: 0
    }

    /**
     * Chooses the type from the message's runtime class, testing the classes in a fixed order, so
     * a class matching several tests gets the first one that fits.
     */
    override fun getItemViewType(position: Int): Int {

        val message = messages?.get(position)
        // A null message or a ChatText both give TEXT, so the `message == null` tests in the later
        // branches can never be reached.
        return if((message == null || message is ChatText) ){ //text
            ChatTypes.TEXT.typeI
        }else if(message == null || message is ChatTextFromUser){ //text from user
            ChatTypes.TEXT_FROM_USER.typeI
        }else if(message == null || message is ChatProduct){ //product
            ChatTypes.PRODUCT.typeI
        }else if(message == null || message is ChatProductFromUser){ //product from user
            ChatTypes.PRODUCT_FROM_USER.typeI
        }else if(message == null || message is ChatMedKit){// medka
            ChatTypes.MEDKIT.typeI
        }else if(message == null || message is ChatOrder){ //order
            ChatTypes.ORDER.typeI
        }else if(message == null || message is ChatNews){ //article
            ChatTypes.ARTICLE.typeI
        }else if(message == null || message is ChatHelpDesk){ //helpdesk
            ChatTypes.HELPDESK.typeI
        }else if(message == null || message is ChatCategory){ //category
            ChatTypes.CATEGORY.typeI
        }else{
            -2
        }
    }

    /**
     * A row that loads more messages when tapped. It keeps the count given when it was created and
     * passes that count to the request, so a new count needs a new holder.
     */
    class MoreViewHolder(view : View, val context: ChatActivity, val messagesCount : Int)
        : RecyclerView.ViewHolder(view), View.OnClickListener{

        init {
            view.setOnClickListener(this)
        }
        override fun onClick(v: View?) {
            // Asks ChatRestGetterController for chat messages using the activity, the stored count
            // and the flag true.
            ChatRestGetterController.getChatMessages(context, messagesCount, true)
        }
    }


    /**
     * Base for all message holders. It keeps the row view and a Context for subclasses, which all
     * call its bind before filling in their own fields.
     */
    abstract class ChatViewHolder(val view : View, val context: Context) : RecyclerView.ViewHolder(view) {

        /**
         * Looked up once per holder, since every chat layout may include a time view; if the
         * layout has none it stays null and the time is skipped.
         */
        private var time : TextView? = view.findViewById(R.id.time)

        /**
         * These header views are looked up again on each bind, only for messages not from the
         * user, so rows from the user never touch them.
         */
        private var pharmacistName : TextView? = null
        private var pharmacistImage : CircleImageView? = null
        private var contentCardView : CardView? = null

        /**
         * Shows the time, then, when isFromUser is exactly false, decides whether this message
         * starts a new pharmacist group. A null or true isFromUser skips the header logic
         * entirely.
         */
        @SuppressLint("SetTextI18n")
        fun bind(message: ChatObject, previousMessageId: Int){
            time?.text = message.dateMessage

            // Any exception thrown while finding or styling the header views is caught and
            // dropped, so the subclass bind that called this still goes on to fill its own fields.
            if(message.isFromUser == false){
                try {
                    pharmacistName = view.findViewById(R.id.pharmacistName)
                    pharmacistImage = view.findViewById(R.id.pharmacistImage)
                    contentCardView = view.findViewById(R.id.content)

                    // Same non-null id as the previous row means the message continues that
                    // pharmacist's group. The card gets no top margin and the name and photo are
                    // hidden, so the messages stack under one header. -1, used for the first row,
                    // matches only a message whose id is -1.
                    if(message.messageId != null && message.messageId == previousMessageId){
                        (contentCardView?.layoutParams as ViewGroup.MarginLayoutParams).setMargins(
                                0 ,0 ,50 ,0)
                        // Both branches set the margins and visibility each time, because holders
                        // are reused. A view last bound as a continued message would otherwise
                        // keep its hidden header and zero margin.
                        contentCardView?.requestLayout()
                        pharmacistName?.visibility = View.GONE
                        pharmacistImage?.visibility = View.GONE
                    }else{
                        (contentCardView?.layoutParams as ViewGroup.MarginLayoutParams).setMargins(
                                0 ,30 ,50 ,0)
                        contentCardView?.requestLayout()
                        pharmacistName?.visibility = View.VISIBLE
                        pharmacistImage?.visibility = View.VISIBLE

                        // Name and photo are only set when the header is shown. A hidden header
                        // keeps the text and image from an earlier bind, and they are never seen.
                        pharmacistName?.text = message.pharmacistName

                        PicassoLoader.loadImageView(
                                message.pharmacistImage,
                                context,
                                pharmacistImage
                        )

                    }


                }catch (e : Exception){

                }
            }
        }

    }


    /**
     * Holder for plain text from the pharmacist side. It sets the text after the shared header
     * logic.
     */
    class TextViewHolder(view : View, context: Context) : ChatViewHolder(view, context) {


        private var text : TextView? = view.findViewById(R.id.text)

        @SuppressLint("SetTextI18n")
        fun bind(message: ChatText, previousMessageId: Int){
            // Resolves to ChatViewHolder.bind, because ChatText is passed where a ChatObject is
            // expected.
            super.bind(message, previousMessageId)

            text?.text = message.text
        }

    }


    /**
     * Holder for text typed by the user. Its content binding matches TextViewHolder, but it uses a
     * different layout.
     */
    class TextFromUserViewHolder(view : View, context: Context) : ChatViewHolder(view, context) {


        private var text : TextView? = view.findViewById(R.id.text)

        @SuppressLint("SetTextI18n")
        fun bind(message: ChatTextFromUser, previousMessageId: Int){
            super.bind(message, previousMessageId)

            text?.text = message.text
        }

    }

    /**
     * Article row. Tapping the row opens the article's url; tapping the share area sends the
     * article's url to another app.
     */
    class NewsViewHolder(view : View, context: ChatActivity) : ChatViewHolder(view, context),  View.OnClickListener {

        private var newsText : TextView? = null
        private var newsTitle : TextView? = view.findViewById(R.id.newsTitle)
        private var newsIcon : ImageView? = view.findViewById(R.id.newsIcon)

        private var authorName : TextView? = view.findViewById(R.id.authorName)
        private var authorIcon : CircleImageView? = view.findViewById(R.id.authorImage)

        private var shareLayout : LinearLayout? = view.findViewById(R.id.shareLayout)

        /**
         * Set on each bind so the row click handler, which is fixed in init, opens the article now
         * shown rather than the one the holder was created for.
         */
        private var chatNews : ChatNews? = null

        init {
            view.setOnClickListener(this)
        }

        @SuppressLint("SetTextI18n")
        fun bind(message: ChatNews, previousMessageId: Int){
            super.bind(message, previousMessageId)

            newsText?.text = message.text
            newsTitle?.text = message.name

            // Stored before the images load, so a click during loading already uses the current
            // article.
            chatNews = message

            // The article icon is loaded without fitting, while the author photo below uses the
            // plain loader.
            PicassoLoader.loadImageViewWithoutFit(
                    message.icon,
                    context,
                    newsIcon
            )

            authorName?.text = message.authorName

            PicassoLoader.loadImageView(
                    message.authorIcon,
                    context,
                    authorIcon
            )

            // A new listener is set on each bind. It captures this bind's message, so a reused
            // holder shares the current article and not an earlier one.
            shareLayout?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    val sharingIntent = Intent(Intent.ACTION_SEND)
                    sharingIntent.type = "text/plain"
                    val shareBody = context.getString(R.string.check_this_article)

                    sharingIntent.putExtra(Intent.EXTRA_SUBJECT, shareBody)
                    // The body is the localized prompt followed directly by the url, with nothing
                    // between them. For example, prompt "P" and url "U" give "PU". A null url
                    // would be added as the text "null".
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.check_this_article) + message.url)
                    ContextCompat.startActivity(context, Intent.createChooser(sharingIntent, context.getString(R.string.share_via)),null)

                }
            })

        }

        /**
         * Does nothing when the stored article has no url, or when no article has been bound yet.
         */
        override fun onClick(v: View) {
            if(chatNews?.url != null){
                StartExternalLinkController.startExternalLink(context, chatNews?.url!!)
            }
        }
    }


    /**
     * Helpdesk row with phone and email buttons. The row itself is registered for clicks, but its
     * click handler does nothing.
     */
    class HelpDeskViewHolder(view : View, context: Context) : ChatViewHolder(view, context), View.OnClickListener  {


        private var helpdeskPhone : Button? = view.findViewById(R.id.helpdeskPhone)
        private var helpdeskEmail : Button? = view.findViewById(R.id.helpdeskEmail)


        init {
            view.setOnClickListener(this)
        }

        @SuppressLint("SetTextI18n")
        fun bind(message: ChatHelpDesk, previousMessageId: Int){
            super.bind(message, previousMessageId)

            // The phone and email listeners are reset on each bind, so a reused holder always
            // calls or mails the contact of the message it shows.
            helpdeskPhone?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    PhoneCallController.makePhoneCall(message.phone, context)
                }
            })

            helpdeskEmail?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    EmailSendController.sendEmail(message.mail, context)
                }
            })

        }

        override fun onClick(v: View) {
        }
    }


    /**
     * Category row with a horizontal strip of the category's products. A row click opens the
     * category in MainActivity, and the buttons save it as a favourite or share it.
     */
    class CategoryViewHolder(view : View, context: Context) : ChatViewHolder(view, context), View.OnClickListener {

        private var categoryName : TextView? = view.findViewById(R.id.categoryName)
        private var productsCount : TextView? = view.findViewById(R.id.productsCount)
        private var productsListView : TwoWayView? = view.findViewById(R.id.products)

        private var favouriteLayout : LinearLayout? = view.findViewById(R.id.favouriteLayout)
        private var shareLayout : LinearLayout? = view.findViewById(R.id.shareLayout)

        private var chatCategory : ChatCategory? = null

        init {
            view.setOnClickListener(this)
        }

        @SuppressLint("SetTextI18n")
        fun bind(message: ChatCategory, previousMessageId: Int){
            super.bind(message, previousMessageId)

            categoryName?.text = message.name


            productsCount?.text = message.productsCount.toString()


            chatCategory = message

            // The product strip gets a new adapter on each bind, built from this message's product
            // list.
            populateProducts(productsListView!!, message.data)

            // The listener is set again on each bind so it saves the category of the message now
            // shown.
            favouriteLayout?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    // Saves the category's id with the name read back from the on-screen label,
                    // then shows a success notice. The notice is shown after the call returns,
                    // whatever the call did.
                    CategoryAAWrapper.addCategory(message.id, categoryName?.text.toString())
                    CroutonMaker.makePositiveNotyfication(R.string.added_to_favourites, context)
                }
            })

            // Shares the category prompt followed by the url, in the same way as the article and
            // product share actions.
            shareLayout?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    val sharingIntent = Intent(Intent.ACTION_SEND)
                    sharingIntent.type = "text/plain"
                    val shareBody = context.getString(R.string.check_this_category)

                    sharingIntent.putExtra(Intent.EXTRA_SUBJECT, shareBody)
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.check_this_category)+ message.url)
                    ContextCompat.startActivity(context, Intent.createChooser(sharingIntent, context.getString(R.string.share_via)),null)

                }
            })
        }

        /**
         * Sends the category id to MainActivity as a string extra under "CATEGORY_ID_CHAT". A
         * holder with no category bound yet sends the text "null", because toString on a null
         * value gives that string.
         */
        override fun onClick(v: View) {
            val intent = Intent(context, MainActivity::class.java)
            intent.putExtra("CATEGORY_ID_CHAT", chatCategory?.id.toString())
            ContextCompat.startActivity(context, intent, null)
        }

        /**
         * Sets the strip's adapter and a click handler that opens ProductActivity for the tapped
         * product. Any exception while doing so is caught and dropped, leaving the strip as it
         * was.
         */
        private fun populateProducts(productsListView : TwoWayView, productsList : ArrayList<ChatProduct>){
            try {
                productsListView.adapter = ChatTwoWayProductsGridAdapter(context, productsList)
                // The click looks up the product by position in the list captured at this bind, so
                // the positions must match the order ChatTwoWayProductsGridAdapter shows them in.
                productsListView.setOnItemClickListener(object : AdapterView.OnItemClickListener {
                    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, rowId: Long) {
                        val intent = Intent(context, ProductActivity::class.java)
                        intent.putExtra("PRODUCT_ID", productsList[position].id)
                        ContextCompat.startActivity(context, intent, null)
                    }
                })

            } catch (ignored: Exception) {
            }
        }
    }


    /**
     * Order summary row. A tap opens the order in MainActivity by its numeric id.
     */
    class OrderViewHolder(view : View, context: Context) : ChatViewHolder(view, context), View.OnClickListener {

        private var chatOrder : ChatOrder? = null

        private var orderId : TextView? = view.findViewById(R.id.orderId)
        private var orderStatus : TextView? = view.findViewById(R.id.orderStatus)

        private var totalValue : TextView? = view.findViewById(R.id.orderValue)
        private var productsCount : TextView? = view.findViewById(R.id.orderProducts)

        private var text : TextView? = view.findViewById(R.id.text)

        init {
            view.setOnClickListener(this)
        }

        @SuppressLint("SetTextI18n")
        fun bind(message: ChatOrder, previousMessageId : Int){
            super.bind(message, previousMessageId)

            orderId?.text = message.id
            orderStatus?.text = message.status

            // The value is followed straight by the localized currency text, with no space. For
            // example, totalValue 12.5 and currency "X" give "12.5X".
            totalValue?.text = "${message.totalValue}${context.getString(R.string.currency)}"
            productsCount?.text = message.productCount

            text?.text = message.userText
            chatOrder = message

        }

        /**
         * Before any order is bound, or when the order has no id, the tap does nothing.
         */
        override fun onClick(v: View) {
            if(chatOrder?.id == null) return

            val intent = Intent(context, MainActivity::class.java)

            // The id is held as text and turned into an Int for the "ORDER_ID_CHAT" extra. Text
            // that is not a valid integer makes toInt throw NumberFormatException.
            intent.putExtra("ORDER_ID_CHAT", chatOrder?.id!!.toInt())
            ContextCompat.startActivity(context, intent, null)
        }

    }



    /**
     * Product card from the pharmacist, with price, badge icons, an add-to-basket button and
     * favourite, medkit and share actions. It takes a ChatActivity, so the casts of context to
     * ChatActivity below always succeed.
     */
    class ProductViewHolder(view : View, context: ChatActivity) : ChatViewHolder(view, context), View.OnClickListener{


        /**
         * The row click handler in init reads this stored product to choose which product to open.
         */
        private var chatProduct : ChatProduct? = null

        private var name : TextView? = view.findViewById(R.id.productName)
        private var icon : ImageView? = view.findViewById(R.id.productIcon)

        private var price : TextView? = view.findViewById(R.id.productPrice)
        private var addToBasket : Button? = view.findViewById(R.id.addToBasket)

        private var giftIcon : ImageView? = view.findViewById(R.id.giftIcon)
        private var recommendIcon : ImageView? = view.findViewById(R.id.recommendIcon)
        private var promotionIcon : ImageView? = view.findViewById(R.id.promotionIcon)
        private var newsIcon : ImageView? = view.findViewById(R.id.newsIcon)
        private var favoriteIcon : ImageView? = view.findViewById(R.id.favoriteIcon)
        private var bestsellerIcon : ImageView? = view.findViewById(R.id.bestsellerIcon)


        private var favouriteLayout : LinearLayout? = view.findViewById(R.id.favouriteLayout)
        private var medKitLayout : LinearLayout? = view.findViewById(R.id.medkitLayout)
        private var shareLayout : LinearLayout? = view.findViewById(R.id.shareLayout)

        init {
            view.setOnClickListener(this)
        }

        @SuppressLint("SetTextI18n")
        fun bind(message: ChatProduct, previousMessageId: Int){
            super.bind(message, previousMessageId)

            name?.text = message.name

            price?.text = "${message.price}${context.getString(R.string.currency)}"

            PicassoLoader.loadImageView(
                    message.icon,
                    context,
                    icon
            )

            chatProduct = message

            // Shows the added-to-cart notice first, then sends the basket request with the
            // product's id, name and price, tagged with the source "ai_chat".
            addToBasket?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    CroutonMaker.makePositiveNotyficationWithBasket(R.string.added_to_cart, context)
                    AddToBasketRestSetterController.addToBasket((context as ChatActivity), message.id, message.name, message.price, "ai_chat")
                }
            })

            // Each badge flag sets its icon to VISIBLE or GONE on every bind, so badges from an
            // earlier product do not stay on a reused card.
            if(message.gift){
                giftIcon?.visibility = View.VISIBLE
            }else{
                giftIcon?.visibility = View.GONE
            }


            if(message.recommend){
                recommendIcon?.visibility = View.VISIBLE
            }else{
                recommendIcon?.visibility = View.GONE
            }

            if(message.promotion){
                promotionIcon?.visibility = View.VISIBLE
            }else{
                promotionIcon?.visibility = View.GONE
            }

            if(message.news){
                newsIcon?.visibility = View.VISIBLE
            }else{
                newsIcon?.visibility = View.GONE
            }

            if(message.favorite){
                favoriteIcon?.visibility = View.VISIBLE
            }else{
                favoriteIcon?.visibility = View.GONE
            }

            if(message.bestseller){
                bestsellerIcon?.visibility = View.VISIBLE
            }else{
                bestsellerIcon?.visibility = View.GONE
            }



            // The button is enabled only when the product is available and not refunded. For
            // example, available=true and refunded=false enable it, while refunded=true disables
            // it whatever the availability.
            addToBasket?.isEnabled = !message.refunded && message.available

            // For a refunded product, the check-price text replaces the formatted price set above.
            // This line must come after that assignment or it would be overwritten.
            if(message.refunded){
                price?.text = context.getString(R.string.check_price)
            }

            // Availability sets both the price text colour and the button background on every
            // bind: gray when unavailable, orange when available. A refunded but available product
            // therefore keeps an orange, though disabled, button.
            if(!message.available){
                price?.setTextColor(context.resources.getColor(R.color.gray))
                addToBasket?.setBackgroundColor(context.resources.getColor(R.color.gray))
            }else{
                price?.setTextColor(context.resources.getColor(R.color.orange))
                addToBasket?.setBackgroundColor(context.resources.getColor(R.color.orange))
            }

            // Sends a favourite request for this product through the activity, tagged "ai_chat",
            // with no local notice shown here.
            favouriteLayout?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    ProductToFavoriteRestSetterController.addProductToFavorites(message.id, (context as ChatActivity), "ai_chat")
                }
            })
            // Hands the product's id and name to ChatActivity.addProductToMedKit, which runs the
            // medkit step.
            medKitLayout?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    (context as ChatActivity).addProductToMedKit(productId = message.id, productName = message.name)
                }
            })
            // Shares the product prompt followed directly by the product url.
            shareLayout?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    val sharingIntent = Intent(Intent.ACTION_SEND)
                    sharingIntent.type = "text/plain"
                    val shareBody = context.getString(R.string.check_this_product)

                    sharingIntent.putExtra(Intent.EXTRA_SUBJECT, shareBody)
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.check_this_product) + message.url)
                    ContextCompat.startActivity(context, Intent.createChooser(sharingIntent, context.getString(R.string.share_via)),null)

                }
            })
        }

        /**
         * Opens ProductActivity for the stored product. With no product bound yet, the extra is
         * null.
         */
        override fun onClick(v: View) {
            val intent = Intent(context, ProductActivity::class.java)

            // The cast to Serializable? makes the call pick the putExtra overload that takes a
            // Serializable for this id value.
            intent.putExtra("PRODUCT_ID", chatProduct?.id as Serializable?)
            ContextCompat.startActivity(context, intent, null)
        }

    }


    /**
     * Card for a product the user sent, showing its name, the user's text and an icon. A tap opens
     * that product in ProductActivity.
     */
    class ProductFromUserViewHolder(view : View, context: Context) : ChatViewHolder(view, context), View.OnClickListener {

        private var chatProduct : ChatProductFromUser? = null

        private var name : TextView? = view.findViewById(R.id.productName)
        private var text : TextView? = view.findViewById(R.id.text)

        private var icon : ImageView? = view.findViewById(R.id.productIcon)

        init {
            view.setOnClickListener(this)
        }

        @SuppressLint("SetTextI18n")
        fun bind(message: ChatProductFromUser, previousMessageId: Int){
            super.bind(message, previousMessageId)


            name?.text = message.name
            text?.text = message.userText

            PicassoLoader.loadImageView(
                    message.icon,
                    context,
                    icon
            )


            chatProduct = message
        }

        /**
         * Uses the same "PRODUCT_ID" extra as ProductViewHolder, so ProductActivity handles both
         * cards the same way.
         */
        override fun onClick(v: View) {
            val intent = Intent(context, ProductActivity::class.java)

            intent.putExtra("PRODUCT_ID", chatProduct?.id as Serializable?)
            ContextCompat.startActivity(context, intent, null)
        }

    }

    /**
     * Medkit summary row showing name, user text, sex and age labels, and the product and
     * interaction counts. The counts are set as text just as they arrive in the message.
     */
    class MedKitViewHolder(view : View, context: Context) : ChatViewHolder(view, context), View.OnClickListener {

        private var chatMedKit : ChatMedKit? = null


        private var medKitName : TextView? = view.findViewById(R.id.medKitName)
        private var medKitText : TextView? = view.findViewById(R.id.text)

        private var medKitSex : TextView? = view.findViewById(R.id.medKitSex)
        private var medKitAge : TextView? = view.findViewById(R.id.medKitAge)

        private var medKitProductsCount : TextView? = view.findViewById(R.id.productsCount)
        private var medKitInteractionsCount : TextView? = view.findViewById<View>(R.id.interactionsCount) as TextView

        init {
            view.setOnClickListener(this)
        }

        @SuppressLint("SetTextI18n")
        fun bind(message: ChatMedKit, previousMessageId: Int){
            super.bind(message, previousMessageId)


            medKitName?.text = message.name
            medKitText?.text = message.userText

            medKitSex?.text = message.sexName
            medKitAge?.text = message.ageName

            medKitProductsCount?.text = message.productsCount
            medKitInteractionsCount?.text = message.interactionsCount

            chatMedKit = message
        }

        /**
         * Opens MedKitSetActivity with the stored medkit's id under "MEDKIT_ID". Before any bind,
         * that id is null.
         */
        override fun onClick(v: View) {
            val intent = Intent(context, MedKitSetActivity::class.java)

            intent.putExtra("MEDKIT_ID", chatMedKit?.id)
            ContextCompat.startActivity(context, intent, null)
        }
    }

}
