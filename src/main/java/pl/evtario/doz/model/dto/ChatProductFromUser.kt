/*
 * A minimal product entry with only id, name and icon, built on ChatObject.
 */
package pl.evtario.doz.model.dto

data class ChatProductFromUser(
        val id: Int,
        val name: String,
        val icon: String):ChatObject()
