/*
 * Same shape as ChatText, yet a separate type, so they never compare equal.
 */
package pl.evtario.doz.model.dto

data class ChatTextFromUser(val text:String):ChatObject()
