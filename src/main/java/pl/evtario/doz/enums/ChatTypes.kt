/*
 * Chat entry kinds, each with a string and a distinct int; the FROM_USER pairs share their string,
 * so only typeI separates them.
 */
package pl.evtario.doz.enums

enum class ChatTypes(val type:String,val typeI:Int) {
    TEXT("text",0),
    TEXT_FROM_USER("text",1),
    PRODUCT("product",2),
    PRODUCT_FROM_USER("product",3),
    MEDKIT("medkit",4),
    ORDER("order",5),
    ARTICLE("article",6),
    HELPDESK("helpdesk",7),
    CATEGORY("category",8),
}
