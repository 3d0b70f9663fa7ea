/*
 * Product card in chat; as a data class, its equality and copy use only these constructor fields,
 * not inherited ChatObject metadata.
 */
package pl.evtario.doz.model.dto

data class ChatProduct(
        val id: Int,
        val active: Boolean,
        val name: String,
        val price: Float,
        val available: Boolean,
        val refunded: Boolean,
        val icon: String,
        val recommend: Boolean,
        val promotion: Boolean,
        val news: Boolean,
        val bestseller: Boolean,
        val gift: Boolean,
        val favorite: Boolean,
        val url: String):ChatObject()
