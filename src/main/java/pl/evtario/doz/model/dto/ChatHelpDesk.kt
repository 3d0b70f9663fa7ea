/*
 * Chat entry with text, phone and mail, as a data class extending ChatObject.
 */
package pl.evtario.doz.model.dto

data class ChatHelpDesk(
    val text: String,
    val phone: String,
    val mail: String
) : ChatObject()
