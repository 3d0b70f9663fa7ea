/*
 * Plain text entry; only text counts toward its data-class equality.
 */
package pl.evtario.doz.model.dto

data class ChatText(val text:String):ChatObject()
