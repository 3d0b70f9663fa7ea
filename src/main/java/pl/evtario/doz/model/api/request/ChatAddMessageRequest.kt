/*
 * Gson body whose "message" key holds a list of type/value string pairs. The no-arg constructor
 * starts with an empty list, and the other stores the given list itself, so later changes to it
 * show here.
 */
package pl.evtario.doz.model.api.request

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class ChatAddMessageRequest:Serializable{
    @SerializedName("message")
    var messageObjects = arrayListOf<MessageObject>()

    constructor()

    constructor(messageObjects:ArrayList<MessageObject>){
        this.messageObjects = arrayListOf<MessageObject>()
        this.messageObjects = messageObjects
    }

    class MessageObject{
        constructor(type:String,value:String){
            this.type= type
            this.value=value
        }
        var type:String = ""
        var value:String = ""
    }
}
