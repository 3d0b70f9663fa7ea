/*
 * Response payload for chat messages: a list of Message entries plus a count that only Gson or
 * this class can set. Each message holds sender details, a date string, an is_from_user flag and a
 * list of typed parts.
 */
package pl.evtario.doz.model.api.response

import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class ChatResponse : GenericMethodResponse<ChatResponse.Data>(), Serializable {
    class Data {
        var messages = ArrayList<Message>()

        var count: Int? = null
            private set

        class Message {
            var id: Int? = null

            @SerializedName("pharmacist_name")
            var pharmacistName: String? = null

            @SerializedName("pharmacist_photo")
            var pharmacistPhoto: String? = null

            @SerializedName("date_message")
            var dateMessage: String? = null

            @SerializedName("is_from_user")
            var isFromUser: Boolean? = null

            /**
             * The JSON key data maps to objects. Each part pairs a type string with an untyped
             * JsonObject value.
             */
            @SerializedName("data")
            var objects: ArrayList<MessageObject>? = null

            class MessageObject {
                var type: String? = null

                /**
                 * Kept as a raw JsonObject, so its shape can differ per type and is read later.
                 */
                var value: JsonObject? = null
            }
        }
    }
}
