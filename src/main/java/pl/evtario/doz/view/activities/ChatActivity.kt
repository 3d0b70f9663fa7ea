/*
 * Runs the pharmacist chat screen. It loads conversation pages through ChatRestGetterController,
 * turns each returned message into ChatObject items in the messages list shown by ChatListAdapter,
 * and sends user text with an optional product, order or med kit attachment through
 * ChatRestSetterController. Each trigger (resume, pull to refresh, send, ChatBus event) sets the
 * shared fields offset, shouldScroll and shouldLoad just before its request. messagesReceived
 * later reads offset to decide where parsed items go, and shouldScroll to decide where to scroll.
 * The screen also handles medkit, favourites and cart callbacks, opening a kit picker dialog and
 * updating the cart badge.
 */
package pl.evtario.doz.view.activities

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.google.gson.Gson

import io.reactivex.functions.Consumer

import kotlinx.android.synthetic.main.activity_chat.*

import pl.evtario.doz.DozApplication
import pl.evtario.doz.R
import pl.evtario.doz.controller.api.manager.ChatRestGetterController
import pl.evtario.doz.controller.api.manager.ChatRestSetterController
import pl.evtario.doz.controller.api.manager.MedKitListRestGetterController
import pl.evtario.doz.controller.builders.ProductKitSetAlertBuilder
import pl.evtario.doz.controller.bus.ChatBus
import pl.evtario.doz.controller.gcmServices.GoogleAnalyticsTracker
import pl.evtario.doz.controller.orm.ProductsCountAAWrapper
import pl.evtario.doz.controller.tools.AmMonitorWrapper
import pl.evtario.doz.controller.viewController.ActionBarController
import pl.evtario.doz.controller.viewController.CroutonMaker
import pl.evtario.doz.controller.viewController.KeyboardHider
import pl.evtario.doz.controller.viewController.PicassoLoader
import pl.evtario.doz.enums.ChatTypes
import pl.evtario.doz.model.api.request.ChatAddMessageRequest
import pl.evtario.doz.model.api.response.Basket
import pl.evtario.doz.model.api.response.ChatResponse
import pl.evtario.doz.model.api.response.MedKit
import pl.evtario.doz.model.api.response.MedKitList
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
import pl.evtario.doz.view.activities.abstracts.AbstractAppCompatActivity
import pl.evtario.doz.view.adapters.ChatListAdapter
import pl.evtario.doz.view.interfaces.FavouritesOrReplacementsInterface
import pl.evtario.doz.view.interfaces.MedKitListInterface
import pl.evtario.doz.view.interfaces.ProductAddToCartInterface

/**
 * Implements the three callback interfaces so shared controllers and dialogs can report med kit
 * lists, favourites results and basket changes back to this screen.
 */
class ChatActivity : AbstractAppCompatActivity(), FavouritesOrReplacementsInterface, MedKitListInterface,
    ProductAddToCartInterface {

    private lateinit var linearLayoutManager: LinearLayoutManager
    /**
     * Display order, top to bottom. Each parsed item carries the server messageId it came from,
     * and one server message can yield several items, so size can exceed the number of server
     * messages.
     */
    private var messages = ArrayList<ChatObject>()
    /**
     * Index in messages where messagesReceived inserts the next batch. messages.size appends newer
     * messages, while 0 places an older page at the top.
     */
    private var offset = 0

    /**
     * Passed as the last argument of getChatMessages on resume and on ChatBus events;
     * messagesReceived itself does not read it.
     */
    private var shouldLoad = true
    /**
     * When true, messagesReceived scrolls to the last item. Pull to refresh clears it so the view
     * stays near the top, where the older page was inserted.
     */
    private var shouldScroll = true

    private lateinit var adapter:ChatListAdapter
    /**
     * Set once messagesReceived finds the conversation empty and adds the greeting. While true,
     * each press of the send button also reports a first chat message to AmMonitorWrapper.
     */
    private var isFirstUse=false


    /**
     * Attachment data read from intent extras by initItemToSend. A product id of null or 0, or an
     * order or med kit id that is null or empty, means no attachment of that kind.
     */
    private var productId: Int? = null
    private var productNameS: String? = null
    private var productIconS: String? = null

    private var orderId: String? = null
    private var orderStatus: String? = null
    private var orderAmount: String? = null
    private var orderProducts: String? = null

    private var medKitId: String? = null
    private var medKitNameS: String? = null
    private var medKitAgeS: String? = null
    private var medKitSexS: String? = null
    private var medKitProductsCountS: String? = null
    private var medKitInteractionsCountS: String? = null

    /**
     * Product chosen for adding to a med kit, kept between addProductToMedKit and the
     * updateMedKitList callback.
     */
    var currentProductId: Int? = null
    var currentProductName: String? = null
    /**
     * Cart badge text from the options menu. It stays null until onCreateOptionsMenu runs, which
     * is why updateBasket checks it.
     */
    var cartCountText: TextView? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chat)
        val context = this
        linearLayoutManager = LinearLayoutManager(context)
        chatList.layoutManager = linearLayoutManager
        // The adapter is given the same messages list instance, so messagesReceived only mutates
        // the list and then calls notifyDataSetChanged.
        adapter = ChatListAdapter(this,messages)
        chatList.adapter=adapter
        sendButton.setOnClickListener {
            if(isFirstUse)AmMonitorWrapper.sendChatFirstMessage(this)
            if (!textToSendEditText.text.toString().isNullOrBlank() && textToSendEditText.text.toString().isNotEmpty()) {
                val arr = arrayListOf<ChatAddMessageRequest.MessageObject>()
                // At most one attachment is sent, checked in the order product, med kit, order,
                // and only while its card is still visible. A card hidden with its close button is
                // not sent even though its id is kept. The attachment goes first and the text
                // last. Example: product 42 with text hi sends [PRODUCT_FROM_USER 42,
                // TEXT_FROM_USER hi], the layout messagesReceived folds back into one item.
                if (productToSend.visibility == View.VISIBLE && (productId != null && productId != 0 ) ) {
                    arr.add(ChatAddMessageRequest.MessageObject(ChatTypes.PRODUCT_FROM_USER.type, "$productId"))
                }else if (medKitToSend.visibility == View.VISIBLE && medKitId != null && medKitId != "" ) {
                    arr.add(ChatAddMessageRequest.MessageObject(ChatTypes.MEDKIT.type, "$medKitId"))
                }else if (orderToSend.visibility == View.VISIBLE && orderId != null && orderId != "" ) {
                    arr.add(ChatAddMessageRequest.MessageObject(ChatTypes.ORDER.type, orderId ?: ""))
                }
                arr.add(ChatAddMessageRequest.MessageObject(ChatTypes.TEXT_FROM_USER.type, textToSendEditText.text.toString()))
                textToSendEditText.text.clear()
                KeyboardHider.hideKeyboard(this)
                shouldScroll=true
                shouldLoad=false
                // Points offset at the current end of the list with scrolling on, so whatever
                // messagesReceived parses next is appended at the bottom and scrolled to.
                offset=messages.size
                ChatRestSetterController.setChatMessage(this, arr)
                // Clears the ids as well as hiding the cards, so later sends carry text only.
                setItemToSendInvisible()
            }
        }

        chatRefresh.setOnRefreshListener {
            shouldScroll=false
            shouldLoad=false
            // offset 0 inserts the fetched page above the current messages, while the number of
            // server messages shown is passed as the paging start so the server returns the next
            // older page.
            offset=0
            // Distinct ids are counted rather than messages.size because a pharmacist message with
            // several objects becomes several list items.
            ChatRestGetterController.getChatMessages(this, messages.mapNotNull { it.messageId }.distinct().size,false)
        }

        chatRefresh.setColorSchemeResources(R.color.orange)
        closeProduct.setOnClickListener {
            productToSend.visibility = View.GONE
        }

        closeOrder.setOnClickListener {
            orderToSend.visibility = View.GONE
        }

        closeMedKit.setOnClickListener {
            medKitToSend.visibility = View.GONE
        }
        // Runs after the close listeners are set and shows at most one preview card, filled from
        // the intent extras.
        initItemToSend()


        val NAME_ACTIVITY = getString(R.string.title_activity_chat)
        ActionBarController.initActionBarWithTitles(context, supportActionBar, NAME_ACTIVITY)


        // The subscription lives from onCreate or onRestart until onStop, so bus events only
        // trigger reloads while the activity is started.
        subscribeToChatBus()
        val nMgr = this.getContext().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Removes all notifications this app currently shows once the chat opens.
        nMgr.cancelAll()
    }

    override fun onStop() {
        super.onStop()
        ChatBus.unsubscribe()
    }

    override fun onRestart() {
        super.onRestart()
        subscribeToChatBus()
    }

    private fun subscribeToChatBus() {
        // On each bus event the newest page (start 0) is fetched and unseen items are appended.
        // Messages already present are dropped by the id filter in messagesReceived.
        ChatBus.subscribe(Consumer<String> {
            shouldScroll=true
            shouldLoad=false
            offset=messages.size
            ChatRestGetterController.getChatMessages(this, 0,shouldLoad)

        })
    }

    private fun initItemToSend() {
        if (intent.extras != null) {
            // Bundle.getInt returns 0 for a missing key, so 0 rather than null marks the absence
            // of a product.
            productId = intent.extras!!.getInt("PRODUCT_ID")
            productNameS = intent.extras!!.getString("PRODUCT_NAME")
            productIconS = intent.extras!!.getString("PRODUCT_ICON")

            orderId = intent.extras!!.getString("ORDER_ID")
            orderAmount = intent.extras!!.getString("ORDER_AMOUNT")
            orderProducts = intent.extras!!.getString("ORDER_PRODUCTS_COUNT")
            orderStatus = intent.extras!!.getString("ORDER_STATUS")

            medKitId = intent.extras!!.getString("MED_KIT_ID")
            medKitNameS = intent.extras!!.getString("MED_KIT_NAME")
            medKitAgeS = intent.extras!!.getString("MED_KIT_AGE")
            medKitSexS = intent.extras!!.getString("MED_KIT_SEX")
            medKitProductsCountS = intent.extras!!.getString("MED_KIT_PRODUCTS_COUNT")
            medKitInteractionsCountS = intent.extras!!.getString("MED_KIT_INTERACTIONS_COUNT")

        }
        // If the extras carry more than one kind, product wins over order and order wins over med
        // kit.
        if (productId != null && productId != 0 ) {
            productToSend.visibility = View.VISIBLE
            productName.text = productNameS
            PicassoLoader.loadImageView(productIconS, this, productIcon)
        } else if (orderId != null && orderId != "") {
            orderToSend.visibility = View.VISIBLE
            orderId_.text = orderId
            orderProducts_.text = orderProducts
            // The currency suffix is appended only when an amount exists; a null amount leaves the
            // text null.
            orderValue_.text = orderAmount?.plus(getString(R.string.currency))
            orderStatus_.text = orderStatus
        } else if (medKitId != null && medKitId != "") {
            medKitToSend.visibility = View.VISIBLE
            medKitName_.text = medKitNameS
            medKitAge.text = medKitAgeS
            medKitSex.text = medKitSexS
            medkitProductsCount.text = medKitProductsCountS
            medkitInteractionsCount.text = medKitInteractionsCountS
        }

    }

    private fun setItemToSendInvisible() {

        productToSend.visibility = View.GONE
        medKitToSend.visibility = View.GONE
        orderToSend.visibility = View.GONE

        productId = null
        orderId = null
        medKitId = null
    }

    override fun onResume() {
        super.onResume()
        GoogleAnalyticsTracker.sendTrackScreen("ai_chat", this)
        shouldScroll=true
        // Fetches the newest page and appends only what is not yet shown, so returning to the
        // screen does not duplicate items.
        shouldLoad=true
        offset=messages.size
        ChatRestGetterController.getChatMessages(this, 0,shouldLoad)
    }

    fun messagesReceived(chatResponse: ChatResponse) {

        // Stops the refresh spinner no matter which trigger caused the load, and passes 0 to the
        // application's setChatCouter.
        chatRefresh.isRefreshing = false
        (applicationContext as DozApplication).setChatCouter(0)
        val gson = Gson()
        // data is asserted non-null, so a response without data throws here.
        var responseMessages: List<ChatResponse.Data.Message>? = chatResponse.data!!.messages
        if (responseMessages != null) {
            // skip messages already shown and those without content
            responseMessages = responseMessages.filter {
                // The id is asserted non-null, so a message without one throws inside the filter.
                val chatId = it.id!!
                val objects = it.objects
                return@filter !isObjectInMessages(chatId) && objects != null && objects.isNotEmpty()
            }
            // Every item is inserted at the same offset, so later messages in the response end up
            // above earlier ones. Example: with offset 5 and messages [A, B], A goes to 5, then B
            // goes to 5 and pushes A to 6.
            for (i in 0 until responseMessages.size) {
                val dateMessage = responseMessages[i].dateMessage
                val pharmacistName = responseMessages[i].pharmacistName
                val pharmacistPhoto = responseMessages[i].pharmacistPhoto
                val id = responseMessages[i].id
                if (responseMessages[i].isFromUser == true) {
                    val objects = responseMessages[i].objects
                    // Only the first object sets the type of a user message. A second
                    // TEXT_FROM_USER object, if present, becomes its userText below.
                    val type = objects?.get(0)?.type
                    val value = objects?.get(0)?.value

                    var obj: Any?
                    if (type == ChatTypes.TEXT_FROM_USER.type) {
                        obj = gson.fromJson(value, ChatTextFromUser::class.java)
                    } else if (type == ChatTypes.PRODUCT_FROM_USER.type) {
                        obj = gson.fromJson(value, ChatProductFromUser::class.java)
                    } else if (type == ChatTypes.MEDKIT.type) {
                        obj = gson.fromJson(value, ChatMedKit::class.java)
                    } else if (type == ChatTypes.ORDER.type) {
                        obj = gson.fromJson(value, ChatOrder::class.java)
                    } else {
                        // Unknown types parse to a generic Gson value, which fails the ChatObject
                        // check below and is skipped.
                        obj = gson.fromJson(value, Any::class.java)
                    }

                    if (obj is ChatObject) {
                        // Matches the [attachment, text] layout built by the send button. For a
                        // plain text message the first object is already the text and this branch
                        // is not taken.
                        if (responseMessages[i].objects!!.size == 2 && responseMessages[i].objects?.get(1)?.type == ChatTypes.TEXT_FROM_USER.type) {
                            val dupa = gson.fromJson(
                                responseMessages[i].objects?.get(1)?.value,
                                ChatTextFromUser::class.java
                            )
                            obj.userText = dupa.text
                        }
                        obj.dateMessage = dateMessage
                        obj.isFromUser = true
                        obj.messageId = id
                        messages.add(offset, obj)
                    }
                } else {
                    val objects = responseMessages[i].objects
                    if (objects != null) {
                        // Objects are walked in reverse because each is inserted at the same
                        // offset, which restores their original order. Example: objects [x, y]
                        // insert y at 5, then x at 5, giving x then y.
                        for (objectApi in objects.asReversed()) {
                            val type = objectApi.type
                            var obj: Any?
                            if (type == ChatTypes.TEXT.type) {
                                obj = gson.fromJson(objectApi.value, ChatText::class.java)
                            } else if (type == ChatTypes.PRODUCT.type) {
                                obj = gson.fromJson(objectApi.value, ChatProduct::class.java)
                            } else if (type == ChatTypes.ARTICLE.type) {
                                obj = gson.fromJson(objectApi.value, ChatNews::class.java)
                            } else if (type == ChatTypes.HELPDESK.type) {
                                obj = gson.fromJson(objectApi.value, ChatHelpDesk::class.java)
                            } else if (type == ChatTypes.CATEGORY.type) {
                                obj = gson.fromJson(objectApi.value, ChatCategory::class.java)
                            } else {
                                obj = gson.fromJson(objectApi.value, Any::class.java)
                            }

                            if (obj is ChatObject) {
                                obj.dateMessage = dateMessage
                                obj.isFromUser = false
                                obj.pharmacistName = pharmacistName
                                obj.pharmacistImage = pharmacistPhoto
                                obj.messageId = id
                                messages.add(offset, obj)
                            }
                        }
                    }
                }

            }
        }

        // Reached only when nothing showable exists after parsing. The greeting is built locally
        // with an empty date, image and user text, and no messageId is assigned to it.
        if (messages.isEmpty()){ //first use
            isFirstUse=true
            AmMonitorWrapper.sendChatFirstEntry(this)
            val obj = ChatText("Witaj na naszym czacie!\nDzięki niemu możesz w dowolnym momencie zasięgnąć porady naszych farmaceutów. Opcję chata możesz wywołać także bezpośrednio z karty produktu, zamówienia lub swojej mobilnej apteczki.\nJeśli masz pytania lub wątpliwości dotyczące stosowania swoich leków napisz do nas!")
            obj.isFromUser=false
            obj.dateMessage=""
            obj.pharmacistImage=""
            obj.pharmacistName="TWÓJ MOBILNY FARMACEUTA"
            obj.userText=""
            messages.add(offset, obj)

        }






        adapter.notifyDataSetChanged()
        if (shouldScroll)chatList.scrollToPosition(messages.size - 1)
        else chatList.scrollToPosition(9)

    }

    /**
     * Compares by server id, so every item from one message counts as present once any one of them
     * is in the list.
     */
    private fun isObjectInMessages(chatId: Int): Boolean {
      return  messages.any {it.messageId == chatId}
    }


    /**
     * The fetched list arrives in updateMedKitList, which reads the product stored here to build
     * the picker dialog.
     */
    fun addProductToMedKit(productId: Int, productName: String) {
        MedKitListRestGetterController.getMedKitList(this)
        currentProductId = productId
        currentProductName = productName

    }

    override fun updateMedKitList(medKitList: MedKitList?) {
        val medKits = ArrayList<MedKit>()
        // A null or empty list leaves medKits empty, and the dialog is still built if a product is
        // pending.
        if (medKitList?.data?.medKitList != null && medKitList.data.medKitList.size > 0) {
            medKits.addAll(medKitList.data.medKitList)
        }
        if (currentProductId != null)
            ProductKitSetAlertBuilder.buildKitSetAlertDialog(
                this,
                currentProductName,
                currentProductId!!,
                medKitList,
                medKits,
                this,
                "ai_chat"
            )

    }

    override fun successAddedProductToSet() {
        CroutonMaker.makePositiveNotyfication(getString(R.string.added_to_set), this)
    }

    override fun afterAddOrRemoveToFavorites(code: String, isInWaiting: Boolean) {
        CroutonMaker.makePositiveNotyfication(code, this)
    }

    override fun afterNotyfiIfAvailable(code: String) {}

    /**
     * Refetching sends a fresh list to updateMedKitList, which builds the picker again while
     * currentProductId is still set.
     */
    override fun addedMedKitSet(medKitId: String?) {
        MedKitListRestGetterController.getMedKitList(this)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val menuInflater = menuInflater
        menuInflater.inflate(R.menu.menu_search, menu)
        val menuItem = menu.findItem(R.id.action_cart)
        // The cart item uses a custom action view. Both the icon and its surrounding layout open
        // BasketActivity.
        val counter = menuItem.actionView as RelativeLayout
        cartCountText = counter.findViewById(R.id.count_menu_text)

        cartCountText?.text = ProductsCountAAWrapper.getCount()
        val basketIcon = counter.findViewById(R.id.cart_menu_image) as ImageView
        basketIcon.setOnClickListener {
            val intent = Intent(this@ChatActivity.applicationContext, BasketActivity::class.java)
            startActivity(intent)
        }
        val basketLayout = counter.findViewById(R.id.cart_menu_layout) as RelativeLayout
        basketLayout.setOnClickListener {
            val intent = Intent(this@ChatActivity.applicationContext, BasketActivity::class.java)
            startActivity(intent)
        }
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        when (item.itemId) {

            // Home goes back through onBackPressed and the event counts as handled; other items go
            // to the superclass.
            android.R.id.home -> onBackPressed()

            else -> return super.onOptionsItemSelected(item)
        }

        return true
    }

    override fun updateBasket(basket: Basket.Data) {
        if (cartCountText != null)
            // The badge text is read from ProductsCountAAWrapper rather than from the basket
            // argument.
            cartCountText!!.text = ProductsCountAAWrapper.getCount()
        CroutonMaker.makePositiveNotyficationWithBasket(R.string.added_to_cart, this);

        basket.basketItemDiscount


    }



}
