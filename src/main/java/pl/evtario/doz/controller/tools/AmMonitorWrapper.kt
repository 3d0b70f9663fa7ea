/*
 * Reports user actions to the AmMonitor analytics library as named custom events. Each method
 * builds an AmProperties bag, initializes the library from the given Context on every call, casts
 * it to AmMonitoring and sends one event. There is no shared state, so the methods can be called
 * in any order. Most methods swallow every exception, so reporting never interrupts the calling
 * screen.
 */
package pl.evtario.doz.controller.tools

import android.content.Context

import com.norrovio.exception.NotFoundRequiredPropertiesException
import com.norrovio.lib.AmMonitor
import com.norrovio.lib.AmMonitoring
import com.norrovio.lib.AmProperties

import kotlin.jvm.JvmStatic

object AmMonitorWrapper {
    /**
     * The email is synced to the library rather than sent as an event; any failure is silently
     * dropped.
     */
    fun sendEmail(emailAddress: String, context: Context) {
        try {
            (AmMonitor.initLibrary(context) as AmMonitoring).syncEmail(emailAddress)
        } catch (e: Exception) {
        }
    }

    fun sendAddNewMedKit(medKitName: String, medKitSex: String, medKitAge: String, context: Context) {
        try {
            // A fresh AmProperties per call keeps the properties of one event out of the next.
            val prop = AmProperties()
            prop.addProperty("medkit_name", medKitName)
            prop.addProperty("medkit_age", medKitAge)
            prop.addProperty("medkit_sex", medKitSex)
            // One instance is kept here because this action is reported twice, as a custom event
            // and as a click, sharing the same properties.
            val amMonitor = AmMonitor.initLibrary(context) as AmMonitoring
            amMonitor.eventCustom("ai_medkit_add_person", prop)
            amMonitor.clicked("u_ai_med_kit_add_person", prop)
        } catch (e: Exception) {
        }
    }

    fun sendAddNewProductToMedKit(medKitName: String, medKitProductId: Int, medKitProductName: String, context: Context) {
        try {
            val prop = AmProperties()
            prop.addProperty("medkit_name", medKitName)
            // The product id is added as an Int, while the reminder methods add their product id
            // as a String.
            prop.addProperty("medkit_product_id", medKitProductId)
            prop.addProperty("medkit_product_name", medKitProductName)
            (AmMonitor.initLibrary(context) as AmMonitoring).eventCustom("ai_medkit_add_product", prop)
        } catch (e: Exception) {
        }
    }

    /**
     * Uses the same keys as sendAddNewProductToMedKit, so add and remove events for a product can
     * be matched on medkit_name and medkit_product_id.
     */
    fun sendRemoveProductFromMedKit(medKitName: String, medKitProductId: Int, medKitProductName: String, context: Context) {
        try {
            val prop = AmProperties()
            prop.addProperty("medkit_name", medKitName)
            prop.addProperty("medkit_product_id", medKitProductId)
            prop.addProperty("medkit_product_name", medKitProductName)
            (AmMonitor.initLibrary(context) as AmMonitoring).eventCustom("ai_medkit_del_product", prop)
        } catch (e: Exception) {
        }
    }

    @JvmStatic
    fun sendRemoveMedKit(medKitName: String, context: Context) {
        try {
            val prop = AmProperties()
            prop.addProperty("medkit_name", medKitName)
            (AmMonitor.initLibrary(context) as AmMonitoring).eventCustom("u_ai_medkit_del_person", prop)
        } catch (e: Exception) {
        }
    }

    /**
     * The three reminder methods send the same three properties and differ only in event name.
     */
    fun sendAddPillsReminder(medKitName: String, reminderProductId: String, reminderProductName: String, context: Context) {
        try {
            val prop = AmProperties()
            prop.addProperty("medkit_name", medKitName)
            prop.addProperty("reminder_product_id", reminderProductId)
            prop.addProperty("reminder_product_name", reminderProductName)
            (AmMonitor.initLibrary(context) as AmMonitoring).eventCustom("ai_reminder_add", prop)
        } catch (e: Exception) {
        }
    }

    fun sendRemovePillsReminder(medKitName: String, reminderProductId: String, reminderProductName: String, context: Context) {
        try {
            val prop = AmProperties()
            prop.addProperty("medkit_name", medKitName)
            prop.addProperty("reminder_product_id", reminderProductId)
            prop.addProperty("reminder_product_name", reminderProductName)
            (AmMonitor.initLibrary(context) as AmMonitoring).eventCustom("ai_reminder_del", prop)
        } catch (e: Exception) {
        }
    }

    /**
     * Skip is reported with the same keys as add and remove, so the three are told apart only by
     * event name.
     */
    fun sendSkipPillsReminder(medKitName: String, reminderProductId: String, reminderProductName: String, context: Context) {
        try {
            val prop = AmProperties()
            prop.addProperty("medkit_name", medKitName)
            prop.addProperty("reminder_product_id", reminderProductId)
            prop.addProperty("reminder_product_name", reminderProductName)
            (AmMonitor.initLibrary(context) as AmMonitoring).eventCustom("ai_reminder_skip", prop)
        } catch (e: Exception) {
        }
    }

    /**
     * Passes null instead of a properties bag, so this event carries only its name.
     */
    fun sendChatFirstEntry(context: Context) {
        try {
            (AmMonitor.initLibrary(context) as AmMonitoring).eventCustom("ai_chat_first_entry", null)
        } catch (e: Exception) {
        }
    }

    /**
     * Each call sends a new event; nothing here tracks whether the first message was already
     * reported.
     */
    fun sendChatFirstMessage(context: Context) {
        try {
            (AmMonitor.initLibrary(context) as AmMonitoring).eventCustom("ai_chat_first_message", null)
        } catch (e: Exception) {
        }
    }

    fun sendArticleAddCategory(context: Context, articleCategoryName: String) {
        try {
            val prop = AmProperties()
            prop.addProperty("article_category_name", articleCategoryName)
            (AmMonitor.initLibrary(context) as AmMonitoring).eventCustom("ai_articles_add_category", null)
        } catch (e: Exception) {
        }
    }

    fun sendArticleRemoveCategory(context: Context, articleCategoryName: String) {
        try {
            val prop = AmProperties()
            prop.addProperty("article_category_name", articleCategoryName)
            (AmMonitor.initLibrary(context) as AmMonitoring).eventCustom("ai_articles_del_category", null)
        } catch (e: Exception) {
        }
    }

    fun sendArticleSave(context: Context, articleId: Int, articleName: String) {
        try {
            val prop = AmProperties()
            prop.addProperty("article_id", articleId)
            prop.addProperty("article_title", articleName)
            (AmMonitor.initLibrary(context) as AmMonitoring).eventCustom("ai_articles_save", null)
        } catch (e: Exception) {
        }
    }

    /**
     * Only NotFoundRequiredPropertiesException is caught here, so any other exception from init,
     * the cast or the send reaches the caller.
     */
    fun sendArticleShare(context: Context, articleId: Int, articleName: String) {
        try {
            val prop = AmProperties()
            prop.addProperty("article_id", articleId)
            prop.addProperty("article_title", articleName)
            (AmMonitor.initLibrary(context) as AmMonitoring).eventCustom("ai_articles_share", null)
        } catch (e: NotFoundRequiredPropertiesException) {
        }
    }

    /**
     * As in sendArticleShare, only NotFoundRequiredPropertiesException is swallowed; other
     * exceptions propagate.
     */
    fun sendAddPharmacyToFavourites(context: Context, pharmacyId: Int, pharmacyAddress: String) {
        try {
            val prop = AmProperties()
            prop.addProperty("pharmacy_id", pharmacyId)
            prop.addProperty("pharmacy_address", pharmacyAddress)
            (AmMonitor.initLibrary(context) as AmMonitoring).eventCustom("ai_pharmacy_add_fav", null)
        } catch (e: NotFoundRequiredPropertiesException) {
        }
    }

    /**
     * This one catches Exception, so every failure is swallowed as in most methods.
     */
    fun sendRemovePharmacyFromFavourites(context: Context, pharmacyId: Int, pharmacyAddress: String) {
        try {
            val prop = AmProperties()
            prop.addProperty("pharmacy_id", pharmacyId)
            prop.addProperty("pharmacy_address", pharmacyAddress)
            (AmMonitor.initLibrary(context) as AmMonitoring).eventCustom("ai_pharmacy_del_fav", null)
        } catch (e: Exception) {
        }
    }
}
