/*
 * Shared base of all chat entries, holding mutable message metadata set after construction.
 */
package pl.evtario.doz.model.dto

open class ChatObject {
    var messageId:Int? = null
    var pharmacistName:String? = null
    var dateMessage:String? = null
    var pharmacistImage:String? = null
    var userText:String? = null
    var isFromUser:Boolean = false
}
